/*
 * Requests the current-day balance of one account and maps the single reply into one balance
 * record. pack logs in and sends the account number, currency and cash/remit code. parse validates
 * the front envelope and then the inner bank message, and only then reads the fields of the
 * response element. Unlike the historical query, the reply is read as one flat record rather than
 * LIST1 groups, and its timestamp is the moment of parsing.
 */
package kd.ebg.aqap.banks.cexim.dc.services.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cexim.dc.services.login.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.CEXIMDCBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cexim.dc.util.CommonParser;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        LoginUtils.login();
        // Only the first account of the request is used and any others are ignored; an empty list
        // makes get(0) throw.
        BankAcnt acnt = bankBalanceRequest.getBankAcntList().get(0);
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        Element header = CommonPacker.createSystemHead(getBizCode());
        // The header is appended after Transaction_Body, so it follows the body in the serialized
        // XML.
        root.addContent(header);
        Element request = CommonPacker.packInfoComEntity();
        body.addContent(request);
        JDomExtUtils.addChildCDData(request, "Cst_AccNo", acnt.getAccNo());
        //币种
        JDomExtUtils.addChildCDData(request, "CcyCd", bankBalanceRequest.getBankCurrency());
        //钞汇类型
        boolean isCNY = "156".equals(bankBalanceRequest.getBankCurrency());
        // Same rule as the historical query: "1" only when the currency equals "156", otherwise
        // "2".
        JDomExtUtils.addChildCDData(request,
                "CshEx_Cd", isCNY ? "1" : "2");

        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {

        CEXIMDCBankResponse bankResponse = CommonParser.getFrontResponse(rspStr);
        if (!bankResponse.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }
        // rspStr now holds the inner bank message, and both the pre-response check and the XML
        // parsing below work on it.
        rspStr = bankResponse.getBankMsg();
        CEXIMDCBankResponse bankResp = CommonParser.getBankPreResponse(rspStr);
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResp.getResponseCode(), bankResp.getResponseMessage()));
        }
        Element root = JDomExtUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
        Element response = JDomExtUtils.getChildElement(body, "response");

        //封装结果
        EBBankBalanceResponse rsp = new EBBankBalanceResponse();
        BalanceInfo info = new BalanceInfo();

        // Fields are read directly under response, and their names differ from the historical
        // reply: Cst_AccNo, Avl_Bal and Dep_AcBa instead of AccNo, Acc_Avl_Bal and AcBa.
        String accNo = JDomExtUtils.getChildText(response, "Cst_AccNo");//账号
        setBankAcnt(info, bankBalanceRequest.getBankAcntList(), accNo);

        String currency = JDomExtUtils.getChildText(response, "CcyCd");//币种
        setBankCurrency(info, bankBalanceRequest.getBankCurrency(), currency);

        String accAvlBal = JDomExtUtils.getChildText(response, "Avl_Bal");//可用余额
        setAvailableBalance(info, accAvlBal);

        String accBal = JDomExtUtils.getChildText(response, "Dep_AcBa");//账面余额
        setCurrentBalance(info, accBal);

        // No date is read from the reply, so the balance is stamped with the local clock at parse
        // time.
        info.setBalanceDateTime(LocalDateTime.now());

        List<BalanceInfo> infos = new ArrayList<BalanceInfo>(16);
        // The list always holds exactly one entry for this query, whatever the request contained.
        infos.add(info);
        rsp.setBalances(infos);
        return rsp;
    }

    @Override
    public String getDeveloper() {
        return "ht";
    }

    @Override
    public String getBizCode() {
        return "P1CMSER43";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额", "TodayBalanceImpl_4", "ebg-aqap-banks-cexim-dc");
    }
}

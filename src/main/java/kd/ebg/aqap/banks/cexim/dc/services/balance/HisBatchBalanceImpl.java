/*
 * Builds the bank request for historical balances of several accounts over a date range, and turns
 * the bank's reply into balance records. pack logs in first, then writes a Transaction document
 * with one LIST1 group per requested account, plus the currency, the cash/remit code and the start
 * and end dates. parse checks two response layers in turn: first the front envelope, then the bank
 * message inside it. Only after both pass does it read every LIST1 entry of the bank message into
 * a BalanceInfo.
 */
package kd.ebg.aqap.banks.cexim.dc.services.balance;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cexim.dc.services.login.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.CEXIMDCBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cexim.dc.util.CommonParser;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;

import org.jdom2.Element;

public class HisBatchBalanceImpl extends AbstractBalanceImpl implements IHisBatchBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // LoginUtils.login() is called before the message is built, and pack does no other session
        // handling.
        LoginUtils.login();
        List<BankAcnt> acnts = bankBalanceRequest.getBankAcntList();

        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        Element header = CommonPacker.createSystemHead(getBizCode());
        // The header is appended to root after Transaction_Body, so in the serialized XML the
        // system head follows the body.
        root.addContent(header);
        Element request = CommonPacker.packInfoComEntity();
        body.addContent(request);
        int size = acnts.size();
        // Rvl_Rcrd_Num carries the count of LIST1 groups that follow. With three accounts it is
        // "3" and three groups are written, while an empty account list gives "0" and no groups.
        JDomExtUtils.addChildCDData(request, "Rvl_Rcrd_Num", String.valueOf(size));
        for (int i = 0; i < size; i++) {
            Element list1 = JDomExtUtils.addChild(request, "LIST1");
            list1.setAttribute("type", "G");
            JDomExtUtils.addChildCDData(list1, "AccNo", acnts.get(i).getAccNo());
            // Every group repeats the same two bank parameters, read from the context on each
            // pass, so only AccNo differs between groups.
            JDomExtUtils.addChildCDData(list1, "CCstTr_ID", EBContext.getContext().getParameter().getBankParameter("ccsttr_id"));
            JDomExtUtils.addChildCDData(list1, "CCstTrNdID", EBContext.getContext().getParameter().getBankParameter("ccsttrndd_id"));
        }
        //币种
        JDomExtUtils.addChildCDData(request, "CcyCd", bankBalanceRequest.getBankCurrency());
        //钞汇类型
        boolean isCNY = "156".equals(bankBalanceRequest.getBankCurrency());
        // CshEx_Cd is "1" when the currency code equals "156", and "2" for any other value,
        // including null.
        JDomExtUtils.addChildCDData(request, "CshEx_Cd", isCNY ? "1" : "2");

        // Dates are sent as yyyyMMdd, the same form that parse later reads back from Txn_Dt.
        JDomExtUtils.addChildCDData(request, "StDt", LocalDateUtil.formatDate(bankBalanceRequest.getStartDate(), "yyyyMMdd"));//开始日期 yyyyMMdd
        JDomExtUtils.addChildCDData(request, "EdDt", LocalDateUtil.formatDate(bankBalanceRequest.getEndDate(), "yyyyMMdd"));//结束日期 yyyyMMdd
        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {

        // The reply is unwrapped in two stages: the outer front response must succeed before its
        // inner bank message is checked. Either failure throws a service exception built from that
        // layer's code and message.
        CEXIMDCBankResponse bankResponse = CommonParser.getFrontResponse(rspStr);
        if (!bankResponse.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }
        // From here on, rspStr holds the inner bank message, which is the XML parsed below.
        rspStr = bankResponse.getBankMsg();
        CEXIMDCBankResponse bankResp = CommonParser.getBankPreResponse(bankResponse.getBankMsg());
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResp.getResponseCode(), bankResp.getResponseMessage()));
        }

        Element root = JDomExtUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
        Element response = JDomExtUtils.getChildElement(body, "response");

        //封装结果
        EBBankBalanceResponse rsp = new EBBankBalanceResponse();
        BalanceInfo info = null;

        // Each LIST1 becomes one BalanceInfo, so the result has one entry per returned group,
        // which may not match the number of accounts requested. A reply with no LIST1 yields an
        // empty list.
        List<Element> list = response.getChildren("LIST1");
        int size = list.size();

        List<BalanceInfo> infos = new ArrayList<BalanceInfo>(16);
        for (int i = 0; i < size; i++) {
            Element ele = list.get(i);
            String currency = JDomExtUtils.getChildText(ele, "CcyCd");//币种
            String accAvlBal = JDomExtUtils.getChildText(ele, "Acc_Avl_Bal");//可用余额
            String accBal = JDomExtUtils.getChildText(ele, "AcBa");//账面余额
            String accNo = JDomExtUtils.getChildText(ele, "AccNo");//账号
            String transDateStr = JDomExtUtils.getChildText(ele, "Txn_Dt");//交易日期

            info = new BalanceInfo();
            infos.add(info);

            // The request's account list and the returned account number are both handed to the
            // inherited helper to fill the account on this record.
            setBankAcnt(info, bankBalanceRequest.getBankAcntList(), accNo);
            setBankCurrency(info, bankBalanceRequest.getBankCurrency(), currency);
            // Txn_Dt carries only a date, so six zeros are appended to fit the 14-character
            // pattern, putting every balance at midnight of its transaction day.
            setBalanceDateTime(info, transDateStr + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            setCurrentBalance(info, accBal);
            setAvailableBalance(info, accAvlBal);
        }
        rsp.setBalances(infos);
        return rsp;
    }

    @Override
    public String getDeveloper() {
        return "ht";
    }

    @Override
    public String getBizCode() {
        // Business code passed to createSystemHead when pack builds the header.
        return "P1CMSER47";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HisBatchBalanceImpl_5", "ebg-aqap-banks-cexim-dc");
    }
}

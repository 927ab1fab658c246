/*
 * Signs in by sending a LOGIN message whose request carries the ccsttr_id bank parameter, then
 * checks the reply in two layers: first the front's own code through
 * CommonParser.getFrontResponse, then the bank's head inside BankMsg through getBankPreResponse. A
 * failure at either layer throws a service exception built from that layer's code and message.
 * Only when both layers pass is SESSION_ID read from Transaction_Body/response.
 */
package kd.ebg.aqap.banks.cexim.dc.services.login;

import kd.ebg.aqap.banks.cexim.dc.util.CEXIMDCBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cexim.dc.util.CommonParser;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.util.FrontSender;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

/**
 * Sign-in: the bank's session id is kept in the running params, where every message head reads it.
 */
public class LoginUtils {

    public static void login() {
        Element root = new Element("Transaction");
        // This head is built from whatever session the running params hold at this moment; on a
        // fresh context that is null, which addChildCDData turns into an empty SESSION_ID element.
        root.addContent(CommonPacker.createSystemHead("LOGIN"));
        Element request = CommonPacker.packInfoComEntity();
        JDomExtUtils.addChild(root, "Transaction_Body").addContent(request);
        JDomExtUtils.addChildCDData(request, "CCstTr_ID", EBContext.getContext().getParameter().getBankParameter("ccsttr_id"));
        // The context's charset both encodes this message and decodes the reply below, so the two
        // must agree.
        String rspStr = FrontSender.send(JDomExtUtils.root2String(root, RequestContextUtils.getCharset()));

        CEXIMDCBankResponse frontResp = CommonParser.getFrontResponse(rspStr);
        if (!frontResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(frontResp.getResponseCode(), frontResp.getResponseMessage()));
        }
        // This runs only after the front reported "0". If BankMsg were missing, string2Root would
        // throw an IllegalArgumentException that hides the front's error, so the order of the two
        // checks matters.
        CEXIMDCBankResponse bankResp = CommonParser.getBankPreResponse(frontResp.getBankMsg());
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResp.getResponseCode(), bankResp.getResponseMessage()));
        }
        // BankMsg is parsed a second time because getBankPreResponse keeps only head fields, not
        // the body.
        Element body = JDomExtUtils.getChildElement(JDomExtUtils.string2Root(frontResp.getBankMsg(), RequestContextUtils.getCharset()), "Transaction_Body");
        String sessionId = JDomExtUtils.getChildText(JDomExtUtils.getChildElement(body, "response"), "SESSION_ID");
        // This replaces any earlier session. Every later createSystemHead in the same context
        // reads it, so login must come before other messages. A reply without SESSION_ID stores
        // null, because JDOM's getChildText gives null for a missing child.
        EBContext.getContext().getRunningParams().put("SESSION_ID", sessionId);
    }
}

package kd.ebg.aqap.banks.cexim.dc.util;

import kd.ebg.egf.common.context.RequestContextUtils;

import org.jdom2.Element;

/**
 * Reads the front's reply and the bank's head.
 */
public class CommonParser {

    /**
     * The front's own code and message, and the bank's message that it passed on. Code "0" is
     * success.
     */
    public static CEXIMDCBankResponse getFrontResponse(String rspStr) {
        Element root = JDomExtUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        CEXIMDCBankResponse response = new CEXIMDCBankResponse();
        response.setResponseCode(JDomExtUtils.getChildText(root, "Code"));
        response.setResponseMessage(JDomExtUtils.getChildText(root, "Message"));
        response.setBankMsg(JDomExtUtils.getChildText(root, "BankMsg"));
        response.setSuccess("0".equals(response.getResponseCode()));
        return response;
    }

    /**
     * The bank's return code and message, trace id and total pages. Code "000000" is success.
     */
    public static CEXIMDCBankResponse getBankPreResponse(String bankMsg) {
        Element root = JDomExtUtils.string2Root(bankMsg, RequestContextUtils.getCharset());
        Element header = JDomExtUtils.getChildElement(root, "Transaction_Header");
        CEXIMDCBankResponse response = new CEXIMDCBankResponse();
        response.setResponseCode(JDomExtUtils.getChildText(header, "RESP_CODE"));
        response.setResponseMessage(JDomExtUtils.getChildText(header, "RESP_MSG"));
        response.setStsTraceId(JDomExtUtils.getChildText(header, "STS_TRACE_ID"));
        response.setTotalPage(JDomExtUtils.getChildText(header, "TOTAL_PAGE"));
        response.setSuccess("000000".equals(response.getResponseCode()));
        return response;
    }
}

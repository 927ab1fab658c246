package kd.ebg.aqap.banks.cexim.dc.util;

import kd.ebg.egf.common.context.EBContext;

import org.jdom2.Element;

/**
 * The parts every message to the bank shares: the head and the request element.
 */
public class CommonPacker {

    /**
     * The head with the transaction code and the session that sign-in stored.
     */
    public static Element createSystemHead(String bizCode) {
        Element header = new Element("Transaction_Header");
        JDomExtUtils.addChildCDData(header, "SYS_TX_CODE", bizCode);
        JDomExtUtils.addChildCDData(header, "SESSION_ID", (String) EBContext.getContext().getRunningParams().get("SESSION_ID"));
        return header;
    }

    /**
     * The head of a paged query.
     */
    public static Element createSystemHead(String bizCode, String pageSize, String pageNo, String traceId) {
        Element header = createSystemHead(bizCode);
        JDomExtUtils.addChildCDData(header, "PAGE_SIZE", pageSize);
        JDomExtUtils.addChildCDData(header, "PAGE_NO", pageNo);
        JDomExtUtils.addChildCDData(header, "STS_TRACE_ID", traceId);
        return header;
    }

    public static Element packInfoComEntity() {
        return new Element("request");
    }
}

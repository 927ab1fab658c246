package kd.ebg.aqap.banks.cexim.dc.util;

import lombok.Data;

/**
 * One side's answer: the front's reply (with the bank's message inside) or the bank's head.
 */
@Data
public class CEXIMDCBankResponse {
    private boolean success;
    private String responseCode;
    private String responseMessage;
    private String bankMsg;
    private String stsTraceId;
    private String totalPage;
}

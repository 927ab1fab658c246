/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

public interface IHisDetail {
    String pack(BankDetailRequest request);

    EBBankDetailResponse parse(BankDetailRequest request, String rspStr);
}

/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

public interface IBalance {
    String pack(BankBalanceRequest request);

    EBBankBalanceResponse parse(BankBalanceRequest request, String rspStr);
}

/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import lombok.Data;

@Data
public class EBBankBalanceResponse {
    private List<BalanceInfo> balances;
}

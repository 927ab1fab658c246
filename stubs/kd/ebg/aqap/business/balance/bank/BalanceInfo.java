/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

@Data
public class BalanceInfo {
    private BankAcnt bankAcnt;
    private String bankCurrency;
    private BigDecimal availableBalance;
    private BigDecimal currentBalance;
    private LocalDateTime balanceDateTime;
}

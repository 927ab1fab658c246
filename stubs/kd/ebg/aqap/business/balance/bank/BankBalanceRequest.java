/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankBalanceRequest {
    private List<BankAcnt> bankAcntList;
    private String bankCurrency;
    private LocalDate startDate;
    private LocalDate endDate;
}

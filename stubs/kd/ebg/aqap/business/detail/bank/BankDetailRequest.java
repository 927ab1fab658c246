/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankDetailRequest {
    private BankAcnt acnt;
    private String bankCurrency;
    private LocalDate startDate;
    private LocalDate endDate;

    /** The request's header: here the request itself, which holds the account. */
    public BankDetailRequest getHeader() {
        return this;
    }
}

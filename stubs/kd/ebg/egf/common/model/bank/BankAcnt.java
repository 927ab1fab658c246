/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.egf.common.model.bank;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankAcnt {
    private String accNo;
    private String accName;
}

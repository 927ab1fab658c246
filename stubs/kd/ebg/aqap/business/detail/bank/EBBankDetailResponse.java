/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.detail.bank;

import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import lombok.Data;

@Data
public class EBBankDetailResponse {
    private List<DetailInfo> details;
}

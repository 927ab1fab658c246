/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.detail.atomic;

import lombok.Getter;
import lombok.Setter;

/** Keeps a paged query's state: a new query starts at page "0". */
@Getter
public abstract class AbstractDetailImpl {
    private String currentPage = "0";
    @Setter
    private boolean lastPage;

    public void setCurrentPage(String page) {
        currentPage = page;
    }

    public void setCurrentPage(int page) {
        currentPage = String.valueOf(page);
    }
}

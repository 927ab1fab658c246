/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractBalanceImpl {
    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    protected void setBankAcnt(BalanceInfo info, List<BankAcnt> acnts, String accNo) {
        acnts.stream().filter(a -> a.getAccNo().equals(accNo)).findFirst().ifPresent(info::setBankAcnt);
    }

    protected void setBankCurrency(BalanceInfo info, String requestCurrency, String currency) {
        info.setBankCurrency(StringUtils.isEmpty(currency) ? requestCurrency : currency);
    }

    protected void setAvailableBalance(BalanceInfo info, String amount) {
        info.setAvailableBalance(new BigDecimal(amount));
    }

    protected void setCurrentBalance(BalanceInfo info, String amount) {
        info.setCurrentBalance(new BigDecimal(amount));
    }

    protected void setBalanceDateTime(BalanceInfo info, String text, DateTimeFormatter formatter) {
        info.setBalanceDateTime(LocalDateTime.parse(text, formatter));
    }
}

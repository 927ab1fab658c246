/*
 * The gateway host's part, and no more: runs one job of the plug-in against the front machine
 * (the stand-in front.FrontServer) and prints each result, or the error's message.
 * Arguments: today|history|detail CURRENCY ACCOUNT[,ACCOUNT...] [START END], dates as yyyyMMdd.
 */
package example;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.cexim.dc.services.balance.HisBatchBalanceImpl;
import kd.ebg.aqap.banks.cexim.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.cexim.dc.services.detail.DetailImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.util.FrontSender;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class Example {

    public static void main(String[] args) {
        try {
            run(args).forEach(System.out::println);
        } catch (RuntimeException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    /** Sets a fresh context for one query, as the host does. */
    public static void newContext() {
        EBContext context = new EBContext();
        context.setCharsetName("UTF-8");
        context.getParameter().getBankParameters().put("ccsttr_id", "C0001");
        context.getParameter().getBankParameters().put("ccsttrndd_id", "N0001");
        EBContext.setContext(context);
    }

    public static List<Object> run(String... args) {
        newContext();
        List<BankAcnt> acnts = Arrays.stream(args[2].split(",")).map(no -> new BankAcnt(no, null)).collect(Collectors.toList());
        LocalDate start = args.length > 3 ? LocalDate.parse(args[3], DateTimeFormatter.BASIC_ISO_DATE) : null;
        LocalDate end = args.length > 4 ? LocalDate.parse(args[4], DateTimeFormatter.BASIC_ISO_DATE) : null;
        BankBalanceRequest balanceRequest = new BankBalanceRequest(acnts, args[1], start, end);
        List<Object> results = new ArrayList<>();
        if ("today".equals(args[0])) {
            TodayBalanceImpl service = new TodayBalanceImpl();
            results.addAll(service.parse(balanceRequest, FrontSender.send(service.pack(balanceRequest))).getBalances());
        } else if ("history".equals(args[0])) {
            HisBatchBalanceImpl service = new HisBatchBalanceImpl();
            results.addAll(service.parse(balanceRequest, FrontSender.send(service.pack(balanceRequest))).getBalances());
        } else {
            BankDetailRequest detailRequest = new BankDetailRequest(acnts.get(0), args[1], start, end);
            DetailImpl service = new DetailImpl();
            do {
                results.addAll(service.parse(detailRequest, FrontSender.send(service.pack(detailRequest))).getDetails());
            } while (!service.isLastPage());
        }
        return results;
    }
}

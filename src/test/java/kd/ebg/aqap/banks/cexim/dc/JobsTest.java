package kd.ebg.aqap.banks.cexim.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.cexim.dc.services.balance.HisBatchBalanceImpl;
import kd.ebg.aqap.banks.cexim.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.cexim.dc.services.detail.DetailImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.util.FrontSender;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

import com.sun.net.httpserver.HttpServer;
import example.Example;
import front.FrontServer;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs each job as the example does, against the front stand-in with stubs/bank.xml. */
public class JobsTest {
    private static HttpServer front;

    @BeforeClass
    public static void startFront() throws Exception {
        // Port 0 lets the system choose a free port, so a front already running on 8090 does not
        // clash; the actual port is read back for the URL.
        front = FrontServer.start(0, "stubs/bank.xml");
        // FrontSender reads front.url on every send, so it must be set before any test runs; the
        // property stays set for the rest of the JVM.
        System.setProperty("front.url", "http://localhost:" + front.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopFront() {
        front.stop(0);
    }

    @Test
    public void todayBalance() {
        List<Object> balances = Example.run("today", "156", "11001");
        assertEquals(1, balances.size());
        BalanceInfo balance = (BalanceInfo) balances.get(0);
        assertEquals("11001", balance.getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("1950.00"), balance.getAvailableBalance());
        assertEquals(new BigDecimal("2050.00"), balance.getCurrentBalance());
    }

    @Test
    public void historicalBalancesPerAccountAndDay() {
        // Two accounts over two days give four balances. The front adds rows account by account,
        // in LIST1 order, and day by day in file order, so index 3 should be 11002 on 20261202.
        List<Object> balances = Example.run("history", "156", "11001,11002", "20261201", "20261202");
        assertEquals(4, balances.size());
        BalanceInfo last = (BalanceInfo) balances.get(3);
        assertEquals("11002", last.getBankAcnt().getAccNo());
        assertEquals(LocalDateTime.of(2026, 12, 2, 0, 0), last.getBalanceDateTime());
        assertEquals(new BigDecimal("490.00"), last.getAvailableBalance());
        assertEquals(new BigDecimal("510.00"), last.getCurrentBalance());
        // A range with no balance rows gives an empty list, not a refusal.
        assertEquals(Collections.emptyList(), Example.run("history", "156", "11001", "20261210", "20261211"));
    }

    /**
     * The timeout guards the do/while loop in Example.run, which never ends if isLastPage stays
     * false.
     */
    @Test(timeout = 30000)
    public void detailsOverAllPages() {
        // The five numbers must arrive in order across however many pages the front's capped page
        // size yields, so a skipped or repeated page fails here.
        List<Object> rows = Example.run("detail", "156", "11001", "20261201", "20261203");
        assertEquals("[D0001, D0002, D0003, D0004, D0005]",
                rows.stream().map(row -> ((DetailInfo) row).getBankDetailNo()).collect(Collectors.toList()).toString());
        DetailInfo first = (DetailInfo) rows.get(0);
        DetailInfo second = (DetailInfo) rows.get(1);
        DetailInfo third = (DetailInfo) rows.get(2);
        assertEquals(LocalDateTime.of(2026, 12, 1, 9, 30), first.getTransTime());
        assertEquals(new BigDecimal("1000.00"), first.getCreditAmount());
        assertEquals(new BigDecimal("200.00"), second.getDebitAmount());
        assertEquals("Harbour Bank", first.getOppBankName());
        // jsonMap comes from the MatchRule stub, which maps each child element's name to its text,
        // so the bank's own element names such as CntprtAcc are kept as keys.
        assertEquals("22001", new JSONObject(first.getJsonMap()).getString("CntprtAcc"));
        // The KD_ flag comes from the journal number, or from the remark, which wins when both have one.
        assertEquals("1001", first.getKdFlag());
        assertEquals("1002", second.getPayBankDetailSeqID());
        assertEquals("1004", third.getKdFlag());
        // Rmrk is preferred to Smy.
        assertEquals("Invoice 17", first.getExplanation());
        assertEquals("Utility fee", second.getExplanation());
        assertEquals(LocalDate.of(2026, 12, 2), third.getTransDate());
    }

    @Test
    public void refusalsReachTheCallerWithCodeAndMessage() {
        assertEquals("E102 account not held: 99999", refusal(() -> Example.run("today", "156", "99999")));
        // One unknown account among several refuses the whole query, because the front checks
        // every account before it builds any row.
        assertEquals("E102 account not held: 99999", refusal(() -> Example.run("history", "156", "11001,99999", "20261201", "20261201")));
        // The detail job words its refusal differently from ShowTipUtil's "code message" form,
        // with text ahead of it and no space after the code, so only the end is compared.
        assertTrue(refusal(() -> Example.run("detail", "156", "99999", "20261201", "20261201")).endsWith("。E102account not held: 99999"));

        // These direct calls skip Example.run, so they need a context set up first, as run does
        // for each job.
        Example.newContext();
        BankBalanceRequest balanceRequest = new BankBalanceRequest(Collections.singletonList(new BankAcnt("11001", null)), "156", null, null);
        // Text that is not XML makes the front answer F001 with no BankMsg. That one reply is then
        // fed to each parser to check that it reports the front's code.
        String frontRefusal = FrontSender.send("not a message");
        assertTrue(refusal(() -> new TodayBalanceImpl().parse(balanceRequest, frontRefusal)).startsWith("F001 message unreadable"));
        assertTrue(refusal(() -> new HisBatchBalanceImpl().parse(balanceRequest, frontRefusal)).startsWith("F001 message unreadable"));
        // The request is null here, so the test expects the front failure to be raised before the
        // request is read.
        assertTrue(refusal(() -> new DetailImpl().parse(null, frontRefusal)).contains("。F001message unreadable"));
    }

    @Test
    public void detailRowOfAnotherAccountThrowsAndZeroCountGivesNoRows() {
        Example.newContext();
        BankDetailRequest request = new BankDetailRequest(new BankAcnt("11001", null), "156", LocalDate.of(2026, 12, 1), LocalDate.of(2026, 12, 1));
        // This fetches a single page for 11001 on 20261201, whose text the next two assertions
        // edit.
        String reply = FrontSender.send(new DetailImpl().pack(request));
        assertEquals("请求账号(11001)与返回账号(11002)不一致",
                refusal(() -> new DetailImpl().parse(request, reply.replace("<AccNo>11001<", "<AccNo>11002<"))));
        // The edit matches only if the page says exactly 2 records; otherwise replace changes
        // nothing and the assertion fails. With the count at 0 but the rows left in place, no
        // details are expected, so the count decides.
        assertEquals(0, new DetailImpl().parse(request, reply.replace("<Rvl_Rcrd_Num>2<", "<Rvl_Rcrd_Num>0<")).getDetails().size());
    }

    /**
     * Only EBServiceException counts as a refusal; any other exception propagates and fails the
     * test, and a normal return fails with "not refused".
     */
    private static String refusal(Runnable job) {
        try {
            job.run();
        } catch (EBServiceException e) {
            return e.getMessage();
        }
        throw new AssertionError("not refused");
    }
}

/*
 * Stand-in for the front machine and the bank behind it: a small HTTP server that computes every
 * answer from its data file (stubs/bank.xml, or the file named on the command line) and the
 * request. It listens on this machine, on the port of the setting front.port (8090 by default),
 * and answers in UTF-8.
 */
package front;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;

import com.sun.net.httpserver.HttpServer;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class FrontServer {
    private final Element data;
    private final Set<String> sessions = new HashSet<>();
    private final Set<String> traces = new HashSet<>();

    private FrontServer(Element data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("front.port", 8090), args.length > 0 ? args[0] : "stubs/bank.xml");
    }

    public static HttpServer start(int port, String dataFile) throws Exception {
        FrontServer front = new FrontServer(new SAXBuilder().build(new File(dataFile)).getRootElement());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] reply = front.answer(exchange.getRequestBody()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    /** The front's reply: its own code and message and, when it could read the message, the bank's answer. */
    private synchronized String answer(InputStream message) {
        Element reply = new Element("Front");
        try {
            Element bankAnswer = bank(new SAXBuilder().build(message).getRootElement());
            add(reply, "Code", "0");
            add(reply, "Message", "OK");
            JDomExtUtils.addChildCDData(reply, "BankMsg", JDomExtUtils.root2String(bankAnswer, "UTF-8"));
        } catch (Exception e) {
            add(reply, "Code", "F001");
            add(reply, "Message", "message unreadable: " + e);
        }
        return JDomExtUtils.root2String(reply, "UTF-8");
    }

    private Element bank(Element message) {
        Element head = message.getChild("Transaction_Header");
        Element request = message.getChild("Transaction_Body").getChild("request");
        Element root = new Element("Transaction");
        Element header = JDomExtUtils.addChild(root, "Transaction_Header");
        Element response = JDomExtUtils.addChild(JDomExtUtils.addChild(root, "Transaction_Body"), "response");
        String code = head.getChildText("SYS_TX_CODE");
        List<String> accNos = request.getChildren("LIST1").stream().map(e -> e.getChildText("AccNo")).collect(Collectors.toList());
        if (request.getChild("Cst_AccNo") != null) {
            accNos.add(request.getChildText("Cst_AccNo"));
        }
        String start = request.getChildText("StDt");
        String end = request.getChildText("EdDt");

        if ("LOGIN".equals(code)) {
            add(response, "SESSION_ID", issue(sessions));
            return answered(root, "000000", "OK");
        }
        if (!sessions.contains(head.getChildText("SESSION_ID"))) {
            return answered(root, "E101", "session not issued");
        }
        for (String accNo : accNos) {
            if (account(accNo) == null) {
                return answered(root, "E102", "account not held: " + accNo);
            }
        }
        if ("P1CMSER43".equals(code)) {
            copyAttributes(account(accNos.get(0)), response);
        } else if ("P1CMSER47".equals(code)) {
            for (String accNo : accNos) {
                Element account = account(accNo);
                for (Element day : account.getChildren("balance")) {
                    if (within(day.getAttributeValue("Txn_Dt"), start, end)) {
                        Element list1 = JDomExtUtils.addChild(response, "LIST1");
                        add(list1, "AccNo", accNo);
                        add(list1, "CcyCd", account.getAttributeValue("CcyCd"));
                        copyAttributes(day, list1);
                    }
                }
            }
        } else if ("P1CMSER65".equals(code)) {
            List<Element> rows = account(accNos.get(0)).getChildren("LIST1").stream()
                    .filter(row -> within(row.getChildText("Txn_Dt"), start, end)).collect(Collectors.toList());
            int pageSize = Math.min(Integer.parseInt(head.getChildText("PAGE_SIZE")), Integer.parseInt(data.getAttributeValue("maxPageSize")));
            int pageNo = Integer.parseInt(head.getChildText("PAGE_NO"));
            String traceId = pageNo == 1 ? issue(traces) : head.getChildText("STS_TRACE_ID");
            if (!traces.contains(traceId)) {
                return answered(root, "E103", "trace id not issued");
            }
            List<Element> page = rows.subList(Math.min(rows.size(), (pageNo - 1) * pageSize), Math.min(rows.size(), pageNo * pageSize));
            add(header, "STS_TRACE_ID", traceId);
            add(header, "TOTAL_PAGE", String.valueOf((rows.size() + pageSize - 1) / pageSize));
            add(response, "Rvl_Rcrd_Num", String.valueOf(page.size()));
            page.forEach(row -> response.addContent(row.clone()));
        }
        return answered(root, "000000", "OK");
    }

    private static Element answered(Element root, String code, String message) {
        Element header = root.getChild("Transaction_Header");
        add(header, "RESP_CODE", code);
        add(header, "RESP_MSG", message);
        return root;
    }

    private Element account(String accNo) {
        return data.getChildren("account").stream().filter(a -> a.getAttributeValue("Cst_AccNo").equals(accNo)).findFirst().orElse(null);
    }

    private static String issue(Set<String> issued) {
        String id = UUID.randomUUID().toString();
        issued.add(id);
        return id;
    }

    private static boolean within(String date, String start, String end) {
        return date.compareTo(start) >= 0 && date.compareTo(end) <= 0;
    }

    private static void copyAttributes(Element from, Element to) {
        for (Attribute attribute : from.getAttributes()) {
            add(to, attribute.getName(), attribute.getValue());
        }
    }

    private static void add(Element parent, String name, String text) {
        JDomExtUtils.addChild(parent, name).setText(text);
    }
}

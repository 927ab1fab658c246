/* Stand-in for the gateway host's send: posts a message to the front machine and returns its reply. */
package kd.ebg.aqap.business.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import kd.ebg.egf.common.context.RequestContextUtils;

public class FrontSender {
    /** The front's address comes from the setting front.url; by default, this machine. */
    public static String send(String message) {
        String charset = RequestContextUtils.getCharset();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("front.url", "http://localhost:8090/")).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(message.getBytes(charset));
            return new Scanner(connection.getInputStream(), charset).useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

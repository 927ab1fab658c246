/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.business.util;

public class ShowTipUtil {
    public static String getResponseErrorTips(String code, String message) {
        return code + " " + message;
    }
}

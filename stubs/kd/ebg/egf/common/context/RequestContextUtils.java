/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    public static String getCharset() {
        return EBContext.getContext().getCharsetName();
    }
}

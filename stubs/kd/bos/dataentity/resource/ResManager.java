/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}

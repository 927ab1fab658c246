/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/** The current query's context: charset, bank parameters and running params. */
@Data
public class EBContext {
    private static EBContext context;
    private String charsetName;
    private Parameter parameter = new Parameter();
    private Map<String, Object> runningParams = new HashMap<>();

    public static EBContext getContext() {
        return context;
    }

    public static void setContext(EBContext current) {
        context = current;
    }

    @Data
    public static class Parameter {
        private Map<String, String> bankParameters = new HashMap<>();

        public String getBankParameter(String key) {
            return bankParameters.get(key);
        }
    }
}

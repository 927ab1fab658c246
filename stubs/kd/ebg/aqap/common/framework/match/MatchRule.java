/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.aqap.common.framework.match;

import org.jdom2.Element;
import org.json.JSONObject;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** The row's child elements as one JSON object, name to text. */
    public String getDetailJsonWithStructuredData(Element row) {
        JSONObject json = new JSONObject();
        for (Element child : row.getChildren()) {
            json.put(child.getName(), child.getText());
        }
        return json.toString();
    }
}

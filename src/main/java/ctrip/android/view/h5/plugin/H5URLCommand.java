package ctrip.android.view.h5.plugin;

import org.json.JSONObject;

/**
 * A call from the page to a plugin method: a JSON object with the arguments ("param") and the
 * tag the answer is sent back under ("callback_tagname").
 */
public class H5URLCommand {
    private final JSONObject argumentsDict;
    private final String callbackTagName;

    public H5URLCommand(String commandString) {
        JSONObject command = null;
        try {
            command = new JSONObject(commandString);
        } catch (Exception e) {
            // not a JSON command: no arguments, no callback
        }
        JSONObject args = command == null ? null : command.optJSONObject("param");
        argumentsDict = args == null ? new JSONObject() : args;
        callbackTagName = command == null ? "" : command.optString("callback_tagname", "");
    }

    public JSONObject getArgumentsDict() {
        return argumentsDict;
    }

    public String getCallbackTagName() {
        return callbackTagName;
    }
}

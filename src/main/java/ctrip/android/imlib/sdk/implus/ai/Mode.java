package ctrip.android.imlib.sdk.implus.ai;

import com.alibaba.fastjson.JSONObject;

/** Chat modes: what a start request asks for, and what a group is configured with. */
public class Mode {

    public static class RequestMode {
        public JSONObject extraInfo;
        public int agentMode;
        public int aiMode;

        public RequestMode(JSONObject extraInfo) {
            this.extraInfo = extraInfo;
        }
    }

    public static class ConfigMode {
        public int chatMode;
        public int agentMode;
        public String ext;
    }
}

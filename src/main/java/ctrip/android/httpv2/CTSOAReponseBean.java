/*
 * Holds a SOA response status envelope: an Ack string, error entries, id/value extensions and a
 * timestamp, plus two package-private helpers that read them.
 */
package ctrip.android.httpv2;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.foundation.util.StringUtil;

import java.util.List;

public class CTSOAReponseBean {
    public String Ack;
    public List<SOAReponseErrors> Errors;
    public List<SOAReponseExtension> Extension;
    public String Timestamp;

    public static class SOAReponseErrors {
        public String ErrorClassification;
        public String ErrorCode;
        public String Message;
        public String SeverityCode;
    }

    public static class SOAReponseExtension {
        public String Id;
        public String Value;
    }

    boolean isSuccess() {
        if (ASMUtils.getInterface("62f1407568b9b4c966c6a9b7159fec82", 1) != null) {
            return (Boolean) ASMUtils.getInterface("62f1407568b9b4c966c6a9b7159fec82", 1).accessFunc(1, new Object[0], this);
        }
        // Any Ack other than "failure", in any letter case, counts as success; for example,
        // "Failure" gives false and "Warning" gives true.
        return !StringUtil.equalsIgnoreCase(Ack, "failure");
    }

    String getSauthValue() {
        if (ASMUtils.getInterface("62f1407568b9b4c966c6a9b7159fec82", 2) != null) {
            return (String) ASMUtils.getInterface("62f1407568b9b4c966c6a9b7159fec82", 2).accessFunc(2, new Object[0], this);
        }
        // Returns the Value of the first extension whose Id equals "sauth". A null list or no
        // match gives null.
        if (Extension != null) {
            for (SOAReponseExtension e : Extension) {
                if (StringUtil.equals(e.Id, "sauth")) {
                    return e.Value;
                }
            }
        }
        return null;

    }
}

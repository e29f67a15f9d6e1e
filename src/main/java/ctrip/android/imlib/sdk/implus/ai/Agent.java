/*
 * Describes an agent as public fields with nested AgentExt and AgentDetail types, all declared
 * Serializable. For the whole object to pass through Java serialization, the elements of the gifts
 * list must be serializable too.
 */
package ctrip.android.imlib.sdk.implus.ai;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A customer-service agent's profile. */
public class Agent implements Serializable {
    public String uid;
    public String nick;
    public String avatar;
    public int status;
    public AgentExt ext;
    public List<String> images;
    public List<GiftInfo> gifts;

    public static class AgentExt implements Serializable {
        public String tags;
        public String positiveRate;
        public String serveCount;
        public String serveCountForMe;
        public String constellation;
        public String hobby;
        public String hometown;
        public List<AgentDetail> details;

        public List<AgentDetail> getDetails() {
            return details;
        }

        /** The positive rate as a whole percentage, e.g. "0.95" gives "95%"; "" when unknown. */
        public String getPositiveRateStr() {
            try {
                // BigDecimal parses the text exactly, multiplies it by 100 and rounds half up to a
                // whole number. For example, "0.955" becomes 95.500 and is rounded to "96%". A
                // null or non-numeric positiveRate throws, and the catch turns that into the empty
                // result.
                return new BigDecimal(positiveRate).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP) + "%";
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class AgentDetail implements Serializable {
        public String name;
        public String data;
        public String identifier;
    }
}

/*
 * Covers the two scoring calls of a chat. CheckScoreStatusRequest queries score flags for a group,
 * session, agent and score type. PostScoreRequest submits one rating wrapped in a nested Score
 * object. ScoreType supplies the string sent as the score type. Both requests pick their endpoint
 * from the SDK environment, and both responses return score flags and a status; PostScoreResponse
 * adds a chatFinished flag.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class ChatScoreAPI {

    public enum ScoreType {
        WORKSHEET("WORKSHEET"),
        ROBOT("ROBOT"),
        MESSAGE("MESSAGE");

        /**
         * Wire string for the type, equal to the constant's name; for example, ROBOT sends
         * "ROBOT".
         */
        public String value;

        ScoreType(String value) {
            this.value = value;
        }
    }

    public static class CheckScoreStatusRequest extends BaseHTTPRequest {
        public String groupId;
        public String sessionId;
        public String agentId;
        /**
         * A plain string rather than a ScoreType, so the caller supplies the text itself, for
         * example ScoreType.MESSAGE.value.
         */
        public String scoreType;

        public CheckScoreStatusRequest(String groupId, String sessionId, String agentId, String scoreType) {
            this.groupId = groupId;
            this.sessionId = sessionId;
            this.agentId = agentId;
            this.scoreType = scoreType;

            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                // FAT and UAT go to their test gateways; any other env type goes to the HTTPS
                // mobile host.
                return "http://gateway.fws.example/restapi/soa2/13500/json/checkScoreStatus";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/checkScoreStatus";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/checkScoreStatus";
            }
        }

        @Override
        public String getPath() {
            return "13500/checkScoreStatus.json";
        }
    }

    public static class CheckScoreStatusResponse extends BaseHTTPResponse {
        public List<ScoreFlag> scoreFlags;
        public Status status;
    }


    /**
     * Nested payload of PostScoreRequest; the rating itself travels as a string.
     */
    public static class Score {
        public String scoreType;
        public String agentId;
        public String messageId;
        public String workSheetId;
        public String sessionId;
        public String score;
        public String suggestion;
        public String tags;
        /**
         * Boxed so that it can be left null, which is distinct from an explicit false.
         */
        public Boolean isSolved;
        /**
         * The default of false is always overwritten by the PostScoreRequest constructor.
         */
        public boolean isAutoReturnScore = false;
    }

    public static class PostScoreRequest extends BaseHTTPRequest {
        public String groupId;
        public Score score;
        /**
         * Not set by the constructor, so it stays false unless a caller assigns it before sending.
         */
        public boolean finishChat;

        /**
         * Flattens its arguments into a new Score. A null scoreType throws a NullPointerException
         * when its value is read.
         */
        public PostScoreRequest(ScoreType scoreType, String agentId, String groupId,
                                String sessionId, String messageId, String workSheetId,
                                int score, String suggestion, String tags, Boolean isSolved,
                                boolean isAutoReturnScore) {
            this.groupId = groupId;
            Score score1 = new Score();
            score1.scoreType = scoreType.value;
            score1.agentId = agentId;
            score1.workSheetId = workSheetId;
            score1.sessionId = sessionId;
            score1.messageId = messageId;
            // Converts the int rating to text because Score.score is a String; for example, 4
            // becomes "4".
            score1.score = String.valueOf(score);
            score1.suggestion = suggestion;
            score1.tags = tags;
            score1.isSolved = isSolved;
            score1.isAutoReturnScore = isAutoReturnScore;

            this.score = score1;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                // Resolved on every call from the configured envType. FAT and UAT map to test
                // gateways, and anything else maps to the HTTPS mobile host.
                return "http://gateway.fws.example/restapi/soa2/13500/json/postScore";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/postScore";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/postScore";
            }
        }

        @Override
        public String getPath() {
            // Relative path for postScore; it is the same in every environment.
            return "13500/postScore.json";
        }
    }

    public static class PostScoreResponse extends BaseHTTPResponse {
        public boolean chatFinished;
        public List<ScoreFlag> scoreFlags;
        public Status status;
    }
}

/*
 * Defines three favorite-agent calls on one service: listing the user's favorites, adding or
 * removing one agent, and checking whether one agent is a favorite. Every request sets its JSON
 * head in its constructor and picks the FAT, UAT or HTTPS production endpoint from the SDK
 * environment each time getUrl runs. Each response carries a Status, and the list call returns
 * Favorite entries, which are Parcelable.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class FavoriteAPI {

    public static class GetFavoritesRequest extends BaseHTTPRequest {

        /**
         * Declares no fields of its own; only the head is set.
         */
        public GetFavoritesRequest() {
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getPath() {
            return "13500/getFavorites.json";
        }

        @Override
        public String getUrl() {
            // Falls back to production for any environment other than FAT or UAT.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/getFavorites";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/getFavorites";
            } else {
                return "https://m.app.example/restapi/soa2/13500/json/getFavorites";
            }
        }
    }

    public static class GetFavoriteResponse extends BaseHTTPResponse {
        public Status status;
        public List<Favorite> favorites;
    }

    public static class AddFavoriteRequest extends BaseHTTPRequest {
        public String agentId;
        public int favorite; // 1为加入收藏，0为取消收藏

        /**
         * favorite is stored unchecked, so values other than 1 and 0 are kept as given.
         */
        public AddFavoriteRequest(String agentId, int favorite) {
            this.agentId = agentId;
            this.favorite = favorite;

            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getPath() {
            return "13500/addFavorite.json";
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/addFavorite";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/addFavorite";
            } else {
                return "https://m.app.example/restapi/soa2/13500/json/addFavorite";
            }
        }
    }

    public static class AddFavoriteResponse extends BaseHTTPResponse {
        public Status status;
        public String msg;
    }

    public static class CheckFavoriteRequest extends BaseHTTPRequest {
        public String agentUid;

        /**
         * This field is named agentUid, while AddFavoriteRequest names its id agentId.
         */
        public CheckFavoriteRequest(String agentUid) {
            this.agentUid = agentUid;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getPath() {
            return "13500/isFavorite.json";
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/isFavorite";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/isFavorite";
            } else {
                return "https://m.app.example/restapi/soa2/13500/json/isFavorite";
            }
        }
    }

    public static class CheckFavoriteResponse extends BaseHTTPResponse {
        public Status status;
        public int isFavorite; // 1 为已收藏， 0为未收藏
    }
}

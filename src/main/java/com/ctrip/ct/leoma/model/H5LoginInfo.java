package com.ctrip.ct.leoma.model;

/**
 * The IM account a page hands to CorpConversation.conversation_land.
 */
public class H5LoginInfo {

    private String userId;
    private String auth;
    private String ticket;

    public String getUserId() {
        return userId;
    }

    public String getAuth() {
        return auth;
    }

    public String getTicket() {
        return ticket;
    }
}

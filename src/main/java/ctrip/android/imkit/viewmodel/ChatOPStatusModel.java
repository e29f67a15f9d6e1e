/*
 * Pairs a partner id with an operator category and status; the setters take raw code strings and
 * convert them through the enums' lookup methods.
 */
package ctrip.android.imkit.viewmodel;

public class ChatOPStatusModel {
    private String partnerID;
    private ChatOPCategory category;
    private ChatOPStatus status;

    public ChatOPCategory getCategory() {
        return category;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public ChatOPStatus getStatus() {
        return status;
    }

    /**
     * Unknown or empty codes become UNKNOWN here and ONLINE in setStatus, never null; a getter
     * returns null only before its setter runs.
     */
    public void setCategory(String category) {
        this.category = ChatOPCategory.getCategoryByCode(category);
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    public void setStatus(String status) {
        this.status = ChatOPStatus.getOPStatusByCode(status);
    }
}

package ct.feedback.model;

/**
 * The page a screenshot was taken on, as the page's getPageID answers it (pageID, token, sToken),
 * with the page URL added by the screenshot observer.
 */
public class PageModel {
    private String pageID = "";
    private String token = "";
    private String sToken = "";
    private String pageUrl = "";

    public String getPageID() {
        return pageID;
    }

    public String getToken() {
        return token;
    }

    public String getSToken() {
        return sToken;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}

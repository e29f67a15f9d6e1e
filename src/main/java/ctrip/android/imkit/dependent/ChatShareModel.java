/*
 * Carries the four strings of a share with a getter and setter each. It is Serializable, so it can
 * be passed whole in a Bundle or Intent extra.
 */
package ctrip.android.imkit.dependent;

/** Content shared into a chat: title, message, web page and image. */
public class ChatShareModel implements java.io.Serializable {
    /**
     * The constructor checks nothing, so any of the four may be null.
     */
    private String title;
    private String message;
    private String webpageUrl;
    private String imageUrl;

    public ChatShareModel(String title, String message, String webpageUrl, String imageUrl) {
        this.title = title;
        this.message = message;
        this.webpageUrl = webpageUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

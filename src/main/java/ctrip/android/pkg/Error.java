package ctrip.android.pkg;

/**
 * An error of a package request or download: a code, the domain it belongs to and a description.
 * Made with one text, that text is both the domain and the description.
 */
public class Error {
    public int code;
    public String domain;
    public String desc;

    public Error(int code, String domain) {
        this(code, domain, domain);
    }

    public Error(int code, String domain, String desc) {
        this.code = code;
        this.domain = domain;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "Error{" + code + ", " + domain + ", " + desc + "}";
    }
}

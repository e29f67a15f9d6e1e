/*
 * A plain holder for the tapped card's texts, picture, link, price and send flag, set field by
 * field.
 */
package ctrip.android.imkit.viewmodel.events;

/** A home-stay card was tapped. */
public class BNBCardMessageClickEvent {
    public String title;
    public String description;
    public String imageUrl;
    public String jumpUrl;
    public String price;
    public boolean isSend;
}

package ctrip.android.imkit.widget.customai;

/**
 * One order of the "choose an order" menu as the order service returns it: its title and the
 * arguments that pick it.
 */
public class OrderDetailCommandModel {
    public String title;
    public String args;
}

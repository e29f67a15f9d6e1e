package ctrip.android.imkit.widget.customai;

/**
 * One question of an FAQ section: the text shown and the question's guid.
 */
public class FLTRightSectionTipModel {
    public String itemName;
    public String itemValue;
}

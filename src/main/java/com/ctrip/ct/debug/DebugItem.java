/*
 * One debug-menu row: a fixed id and title, whether the row shows a switch, and the switch state,
 * which is the only field that can change after construction.
 */
package com.ctrip.ct.debug;

/**
 * One row of the debug menu: an action, or a switch when hasSwitch.
 */
public class DebugItem {
    private final int id;
    private final String title;
    private final boolean hasSwitch;
    private boolean switchChecked;

    public DebugItem(int id, String title, boolean hasSwitch, boolean switchChecked) {
        this.id = id;
        this.title = title;
        this.hasSwitch = hasSwitch;
        this.switchChecked = switchChecked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasSwitch() {
        return hasSwitch;
    }

    public boolean isSwitchChecked() {
        return switchChecked;
    }

    /**
     * This setter does not check hasSwitch, so the state is only meaningful for rows that have a
     * switch.
     */
    public void setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
    }
}

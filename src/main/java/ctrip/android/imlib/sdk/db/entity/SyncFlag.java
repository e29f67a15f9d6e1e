/*
 * Holds one named value as a pair of Strings plus a nullable Long id, with getters, setters and
 * two constructors that store values unchecked.
 */
package ctrip.android.imlib.sdk.db.entity;

/** A row of the SYNC_FLAG table (greenDAO entity; SyncFlagDao maps it). */
public class SyncFlag {
    private Long id;
    private String syncFlagName;
    private String syncFlagValue;

    public SyncFlag() {
    }

    /**
     * The arguments are positional, so swapping syncFlagName and syncFlagValue compiles but stores
     * the name as the value.
     */
    public SyncFlag(Long id, String syncFlagName, String syncFlagValue) {
        this.id = id;
        this.syncFlagName = syncFlagName;
        this.syncFlagValue = syncFlagValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSyncFlagName() {
        return syncFlagName;
    }

    public void setSyncFlagName(String syncFlagName) {
        this.syncFlagName = syncFlagName;
    }

    public String getSyncFlagValue() {
        return syncFlagValue;
    }

    public void setSyncFlagValue(String syncFlagValue) {
        this.syncFlagValue = syncFlagValue;
    }
}

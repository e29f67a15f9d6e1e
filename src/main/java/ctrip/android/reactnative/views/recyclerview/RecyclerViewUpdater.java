package ctrip.android.reactnative.views.recyclerview;

/**
 * The data a list update hands to the list view.
 */
public class RecyclerViewUpdater {
    public DataSource dataSource;

    public RecyclerViewUpdater(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}

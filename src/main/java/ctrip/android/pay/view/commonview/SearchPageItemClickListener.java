package ctrip.android.pay.view.commonview;

/**
 * The item picked on a list's search page.
 */
public interface SearchPageItemClickListener<T> {
    void searchPageItemClick(T dataItem);
}

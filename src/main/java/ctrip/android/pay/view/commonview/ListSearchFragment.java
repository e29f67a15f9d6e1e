/*
 * Serves as the generic search page of a choice list. Each text change trims the input, asks the
 * subclass for matches and copies their row texts into a plain string adapter. The matching items
 * are kept in a parallel list. A row tap maps its position back to that list, lets the subclass
 * react, requests that the page be popped and then hands the item to the listener. The subclass
 * supplies the lookup and the row text, and can optionally react to a pick.
 */
package ctrip.android.pay.view.commonview;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.R;
import ctrip.base.component.CtripServiceFragment;

/**
 * The search page of a choice list: the items matching what is typed, one row each; the item
 * tapped goes to the listener and the page closes. Nothing typed shows no rows.
 */
public abstract class ListSearchFragment<T> extends CtripServiceFragment {

    protected SearchPageItemClickListener<T> mItemClickListener;
    protected String mActionCodePrefix = "";
    /**
     * Kept parallel to the adapter's strings: row i shows getItemText(mResults.get(i)), which is
     * how a tapped row finds its item.
     */
    private final List<T> mResults = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    public ListSearchFragment() {
    }

    public ListSearchFragment(SearchPageItemClickListener<T> listener, String actionCodePrefix) {
        this.mItemClickListener = listener;
        // A null prefix becomes an empty string, so subclasses can concatenate or test it without
        // a null check.
        this.mActionCodePrefix = actionCodePrefix == null ? "" : actionCodePrefix;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_layout_list_search, container, false);
        EditText input = view.findViewById(R.id.pay_list_search_input);
        mEmptyView = view.findViewById(R.id.pay_list_search_empty);
        ListView list = view.findViewById(R.id.pay_list_search_list);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Ignores positions outside the current results, so a stale or invalid position
                // never indexes past the list.
                if (position < 0 || position >= mResults.size()) {
                    return;
                }
                T item = mResults.get(position);
                onItemPicked(item);
                // The pop is skipped when no fragment manager is attached, but the listener below
                // is still told of the item.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                if (mItemClickListener != null) {
                    mItemClickListener.searchPageItemClick(item);
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Surrounding spaces are dropped, so input made only of spaces counts as empty and
                // shows no rows.
                showResults(s.toString().trim());
            }
        });
        return view;
    }

    /**
     * Rebuilds both lists from scratch on every change. For a keyword "ab" with two matches,
     * mResults holds the two items and the adapter their two texts. A null result from search
     * counts as no matches.
     */
    private void showResults(String keyword) {
        mResults.clear();
        if (keyword.length() > 0) {
            List<T> found = search(keyword);
            if (found != null) {
                mResults.addAll(found);
            }
        }
        mAdapter.clear();
        for (T item : mResults) {
            mAdapter.add(getItemText(item));
        }
        mAdapter.notifyDataSetChanged();
        // The empty message shows only when something was typed and nothing matched, so blank
        // input hides it along with the rows.
        mEmptyView.setVisibility(keyword.length() > 0 && mResults.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The items matching the keyword. */
    protected abstract List<T> search(String keyword);

    /** The text of an item's row. */
    protected abstract String getItemText(T item);

    /** An item is picked (before the page closes and the listener hears of it). */
    protected void onItemPicked(T item) {
    }
}

/*
 * Shows a vertical list of index letters and reports which one the user taps. bind fills a fresh
 * ArrayAdapter with the given strings, installs it on the list and registers this view as the
 * click listener. onItemClick then passes the tapped string and its position to the stored
 * callback. The overload without a list uses the 26 letters A to Z.
 */
package com.renbevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renbevo.app.R;

import java.util.Arrays;
import java.util.List;

public class AlphabetSearchView extends BaseLinearLayout implements AdapterView.OnItemClickListener {

    private String[] mAlphabets = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private ListView mListView;
    private AlphabetSearchViewCallback mCallback;

    public AlphabetSearchView(Context context) {
        super(context);
    }

    public AlphabetSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_alphabet_search;
    }

    @Override
    protected void onAfterViews() {
        mListView = (ListView) findViewById(R.id.alphabet_list_view);
    }

    public void bind(List<String> alphabet, AlphabetSearchViewCallback callback) {
        mCallback = callback;
        AlphabetAdapter alphabetAdapter = new AlphabetAdapter(getContext());
        // The strings are added in list order, so a row's position equals its index in the given
        // list.
        alphabetAdapter.addAll(alphabet);
        mListView.setAdapter(alphabetAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void bind(AlphabetSearchViewCallback callback) {
        bind(Arrays.asList(mAlphabets), callback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCallback != null) {
            // The text is read from the adapter, not from mAlphabets, so a custom list reports its
            // own strings; tapping the third row of the default list sends ("C", 2).
            mCallback.onAlphabetItemSelected((String) parent.getAdapter().getItem(position), position);
        }
    }

    private class AlphabetAdapter extends ArrayAdapter<String> {

        public AlphabetAdapter(Context context) {
            // Given only a layout id, ArrayAdapter expects that layout's root to be a TextView,
            // which it fills with each string.
            super(context, R.layout.view_selection_alphabet);
        }
    }

    public abstract static class AlphabetSearchViewCallback {
        public abstract void onAlphabetItemSelected(String alphabet, int position);
    }
}

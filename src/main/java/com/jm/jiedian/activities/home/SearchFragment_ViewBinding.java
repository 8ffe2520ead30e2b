/*
 * Connects SearchFragment's views and handlers: the constructor finds each required view by id in
 * the inflated layout, stores it on the fragment, and attaches a text watcher and two click
 * listeners that call back into it. unbind reverses every step and can succeed only once per
 * binding object.
 */
package com.jm.jiedian.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.EmptyView;

public class SearchFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses null here to detect a second
     * call.
     */
    private SearchFragment target;

    /**
     * Views that received listeners are kept so that unbind can detach those same listeners.
     */
    private View searchTextView;
    private TextWatcher searchTextViewTextWatcher;
    private View deleteView;

    private View cancelView;

    @UiThread
    public SearchFragment_ViewBinding(final SearchFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw with the quoted description if the id is missing from the
        // layout or the view has the wrong type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.search_text, "field 'mEtSearchText' and method 'onSearchTextChanged'");
        target.mEtSearchText = Utils.castView(view, R.id.search_text, "field 'mEtSearchText'", EditText.class);
        searchTextView = view;
        // Only onTextChanged is forwarded, so the fragment sees each change as soon as the text is
        // replaced, whether it was typed or set from code.
        searchTextViewTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onSearchTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextViewTextWatcher);
        view = Utils.findRequiredView(source, R.id.delete, "field 'mImgDelete' and method 'onDeleteClicked'");
        target.mImgDelete = Utils.castView(view, R.id.delete, "field 'mImgDelete'", ImageView.class);
        deleteView = view;
        // The debouncing base class ignores clicks that follow too quickly after an earlier one,
        // so a double tap clears only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onDeleteClicked();
            }
        });
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'mEmptyView'", EmptyView.class);
        target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
        // The cancel view has no field on the fragment; it is found only to attach the click
        // handler.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFragment target = this.target;
        // A second unbind throws instead of clearing views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the fragment from holding views after unbind; hideKeyboard's
        // null check depends on this.
        target.mRecyclerView = null;
        target.mEtSearchText = null;
        target.mImgDelete = null;
        target.mEmptyView = null;
        target.searchLl = null;

        ((TextView) searchTextView).removeTextChangedListener(searchTextViewTextWatcher);
        searchTextViewTextWatcher = null;
        searchTextView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}

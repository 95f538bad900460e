/*
 * Feeds a list view with one row per LandingOption: it inflates a row layout, styles the label and
 * count, and shows either a spinner or a number depending on each option's loading state. The list
 * is kept by reference, so edits made through the caller's list appear the next time the rows are
 * redrawn.
 */
package com.ralrolix.falcon.falconphys.login;

import android.content.Context;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.LandingOption;
import com.ralrolix.falcon.falconphys.util.TypefaceManager;

import java.util.ArrayList;
import java.util.Locale;

public class LandingOptionAdapter extends BaseAdapter {

    /**
     * Kept as given; each row position is the index into this list.
     */
    private final ArrayList<LandingOption> options;

    private final TypefaceManager styler;
    private final LayoutInflater inflater;

    public LandingOptionAdapter(Context context, ArrayList<LandingOption> options) {
        this.options = options;

        this.inflater = LayoutInflater.from(context);
        this.styler = TypefaceManager.getInstance();
    }

    @Override
    public int getCount() {
        return this.options.size();
    }

    @Override
    public Object getItem(int index) {
        return this.getOption(index);
    }

    public LandingOption getOption(int index) {
        return this.options.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an id stays with the same option only while the list
        // order is unchanged.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LandingOption option = this.getOption(position);
        // Rows are recycled. A non-null convertView still shows the previous option's state, so
        // every visible property below is set on each call.
        View view = convertView;

        if (view == null) {
            view = this.inflater.inflate(R.layout.row_item_landing_option, parent, false);
        }

        // Tagging the row with its option lets code that holds only the row view get back the
        // bound item.
        view.setTag(option);

        final TextView optionLabel = (TextView) view.findViewById(R.id.option_label);
        final TextView optionCount = (TextView) view.findViewById(R.id.option_count);

        styler.applyTypefaceWithStyle(optionLabel, 2, 1);
        styler.applyTypeface(optionCount, 2);

        final ProgressBar progress = (ProgressBar) view.findViewById(android.R.id.progress);

        // Tint the spinner with the landing progress colour.
        DrawableCompat.setTint(progress.getIndeterminateDrawable(), android.support.v4.content.ContextCompat.getColor(inflater.getContext(), R.color.landing_foreground_progress_bar));

        optionLabel.setText(option.getLabel());

        // Loading shows the spinner and hides the count. Otherwise the count shows only if
        // shouldShowCount is true; with loading false and shouldShowCount false, both are hidden.
        progress.setVisibility(option.isLoading() ? View.VISIBLE : View.GONE);
        optionCount.setVisibility(!option.isLoading() && option.shouldShowCount() ? View.VISIBLE : View.GONE);

        optionLabel.setEnabled(option.isEnabled());

        // While loading, a recycled row keeps its old count text, but the count is hidden in that
        // state. The %d format uses the default locale, so 12 renders as "12" where Western digits
        // are used.
        if (!option.isLoading()) {
            optionCount.setText(String.format(Locale.getDefault(), "%d", option.getCount()));
            optionCount.setEnabled(option.isEnabled());
        }

        return view;
    }
}

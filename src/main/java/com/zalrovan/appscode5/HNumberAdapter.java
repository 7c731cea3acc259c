/*
 * Filters a fixed master copy of the numbers by prefix and republishes the matches into the
 * adapter's own list, which the dropdown reads. Picking a match puts the bare number in the field.
 */
package com.zalrovan.appscode5;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the digit fields: the numbers of the list that start with the typed text.
 */
public class HNumberAdapter extends ArrayAdapter<HNumberModel> {
    /**
     * A separate copy from the adapter's list, because publishResults clears that list; filtering
     * always reads this untouched one.
     */
    private final List<HNumberModel> mAllNumbers;

    public HNumberAdapter(Context context, int resource, ArrayList<HNumberModel> numbers) {
        super(context, resource, new ArrayList<>(numbers));
        mAllNumbers = new ArrayList<>(numbers);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<HNumberModel> found = new ArrayList<>();
                // A null constraint becomes empty, and every string starts with the empty string,
                // so all numbers match.
                String typed = constraint == null ? "" : constraint.toString();
                for (HNumberModel model : mAllNumbers) {
                    if (model.getNumber().startsWith(typed)) {
                        found.add(model);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                addAll((List<HNumberModel>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking the model for "123" writes 123 into the field.
                return ((HNumberModel) resultValue).getNumber();
            }
        };
    }
}

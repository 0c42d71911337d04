package search;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

/**
 * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so the
 * query stays off the UI thread.
 */
public final class SuggestionFilter extends Filter {
    public final FilterOwner owner;

    public SuggestionFilter(FilterOwner owner) {
        this.owner = owner;
    }

    @Override
    public final CharSequence convertResultToString(Object value) {
        Cursor cursor = (Cursor)value;
        return ((SuggestionsAdapter)owner).d(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = null;
        final String constraintString = constraint == null ?
                "" : constraint.toString();
        // The owner must be a SuggestionsAdapter, and publishResults also needs it to be a
        // CursorAdapter, or the casts throw.
        SuggestionsAdapter sugAdapter = ((SuggestionsAdapter)owner);

        // Only query while the view is shown
        if (sugAdapter.q.getVisibility() != View.VISIBLE
                || sugAdapter.q.getWindowVisibility() != View.VISIBLE) {
            // A hidden view or window gets an empty result, and no query is made.
            cursor = null;
        } else {
            try {
                cursor = sugAdapter.h(sugAdapter.r, constraintString);
                if (cursor != null) {
                    // Read the count so the query runs here
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A failing query is logged and treated as no results, so the filter thread keeps
                // running.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        }

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        FilterOwner owner = this.owner;
        Cursor oldCursor = ((CursorAdapter)owner).i;
        // A null result keeps the cursor already shown, and the same cursor is never applied
        // twice.
        if (results.values != null && results.values != oldCursor) {
            ((SuggestionsAdapter)owner).c((Cursor)results.values);
        }
    }

    public interface FilterOwner {}
}

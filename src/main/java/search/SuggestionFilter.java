/*
 * Filters suggestions by running the owner's query for the constraint on the filter thread, then
 * swapping the returned cursor into that adapter. The cursor passes from performFiltering to
 * publishResults through FilterResults.values.
 */
package search;

import android.database.Cursor;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

public final class SuggestionFilter extends Filter {
    public final FilterOwner owner;

    public SuggestionFilter(FilterOwner owner) {
        this.owner = owner;
    }

    @Override
    public final CharSequence convertResultToString(Object value) {
        Cursor cursor = (Cursor)value;
        return ((CursorAdapter)owner).convertToString(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        // The owner must be a CursorAdapter, or the casts throw.
        Cursor cursor = ((CursorAdapter)owner).runQueryOnBackgroundThread(constraint);

        FilterResults results = new FilterResults();
        // A null cursor reports zero results and no values.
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
        Cursor oldCursor = ((CursorAdapter)owner).getCursor();
        // A null result keeps the current cursor, and a result that is the same cursor is skipped,
        // because changeCursor closes the old cursor.
        if (results.values != null && results.values != oldCursor) {
            ((CursorAdapter)owner).changeCursor((Cursor)results.values);
        }
    }

    /**
     * Declares no members; an owner is used only after a cast to CursorAdapter.
     */
    public interface FilterOwner {}
}

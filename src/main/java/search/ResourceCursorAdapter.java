package search;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class ResourceCursorAdapter extends CursorAdapter {
    /** Layout resource id passed to the constructor. */
    public final int o;

    /** Same layout resource id as {@link #o}. */
    public final int n;

    /** Layout inflater taken from the context. */
    public final LayoutInflater p;

    /**
     * Constructor
     *
     * @param context The context the adapter runs in
     * @param layout resource identifier of the layout file for the list items.
     */
    @Deprecated
    public ResourceCursorAdapter(Context context, int layout) {
        // The context is used again for the inflater, so it must not be null.
        super(context, null);
        o = layout;
        n = layout;
        // The inflater is looked up once here and reused for every list item.
        p = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}

/*
 * Cursor adapter that inflates one layout resource both for list rows and for drop-down rows,
 * leaving the binding of cursor data to subclasses.
 */
package org.elvatro;

import androidx.cursoradapter.widget.CursorAdapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutCursorAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private int layout;
    private int dropDownLayout;
    @Deprecated
    public LayoutCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.layout = layout;
        dropDownLayout = layout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates against parent without attaching, so the parent's layout params apply while the
        // adapter view decides where the row goes.
        return inflater.inflate(layout, parent, false);
    }
    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropDownLayout, parent, false);
    }
}

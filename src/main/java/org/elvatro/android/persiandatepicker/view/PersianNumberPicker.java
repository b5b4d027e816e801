package org.elvatro.android.persiandatepicker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.elvatro.android.persiandatepicker.PersianDatePickerDialog;

/**
 * NumberPicker builds its wheel from child views; every TextView child gets the picker's own
 * typeface, or else the shared dialog typeface, as soon as it is attached.
 */
public class PersianNumberPicker extends NumberPicker {

	public Typeface typeFace;

	public PersianNumberPicker(Context context) {
		super(context);
	}

	public PersianNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersianNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		updateView(child);
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		updateView(child);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, params);
		updateView(child);
	}

	/**
	 * Uses the typeface set on this picker, else the one held by PersianDatePickerDialog. When both
	 * are null, the child keeps its default font.
	 */
	private void updateView(View view) {
		if (view instanceof TextView) {
			Typeface font = typeFace != null ? typeFace : PersianDatePickerDialog.typeFace;
			if (font != null) {
				((TextView) view).setTypeface(font);
			}
		}
	}

	public void setTypeFace(Typeface typeFace) {
		this.typeFace = typeFace;
		for (int i = 0; i < getChildCount(); i++) {
			updateView(getChildAt(i));
		}
		this.invalidate();
	}

}

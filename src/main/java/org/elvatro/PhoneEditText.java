package org.elvatro;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** A one-line field for a phone number, written left to right. */
public class PhoneEditText extends EditText {
    public PhoneEditText(Context context) {
        super(context);
        setSingleLine(true);
        setTextDirection(View.TEXT_DIRECTION_LTR);
    }
}

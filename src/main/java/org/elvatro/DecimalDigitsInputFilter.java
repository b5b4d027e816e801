/*
 * Builds the text the edit would produce, normalises it with FormatUtil, and accepts the edit only
 * if the result fits the digit limits.
 */
package org.elvatro;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a typed number to at most so many digits before and after its decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int digitsBeforePoint;
    private final int digitsAfterPoint;

    public DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {
        this.digitsBeforePoint = digitsBeforePoint;
        this.digitsAfterPoint = digitsAfterPoint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The candidate text is the old text with the replaced range [dstart, dend) swapped for
        // the new characters.
        String result = FormatUtil.normalizeDecimal(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()));
        String pattern = "\\d{0," + digitsBeforePoint + "}(\\.\\d{0," + digitsAfterPoint + "})?";
        // Returning null keeps the edit as typed; returning an empty string drops it. With limits
        // 3 and 2, "12.34" passes, while "1234" or "1.234" is rejected.
        return result.matches(pattern) ? null : "";
    }
}

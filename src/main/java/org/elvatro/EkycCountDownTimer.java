/*
 * Drives the recording indicator from a CountDownTimer. Each tick turns the remaining time into
 * elapsed time and shows it, and onFinish shows the full length. The progress bar is set in
 * milliseconds, so it fills only if its maximum equals lengthMillis; the label shows whole
 * seconds.
 */
package org.elvatro;

import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.android.ui.activity.EkycActivity;

/** Shows how much of the video is recorded, on the progress bar and in seconds. */
public class EkycCountDownTimer extends CountDownTimer {
    public final EkycActivity activity;
    public final long lengthMillis;

    public EkycCountDownTimer(EkycActivity activity, long lengthMillis, long intervalMillis) {
        super(lengthMillis, intervalMillis);
        this.activity = activity;
        this.lengthMillis = lengthMillis;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, a 10000 ms recording with 3500 ms left sets the bar to 6500 and shows "6"
        // seconds.
        show(lengthMillis - millisUntilFinished);
    }

    @Override
    public void onFinish() {
        show(lengthMillis);
    }

    private void show(long recordedMillis) {
        ((ProgressBar) activity.findViewById(R.id.recordProgressBar)).setProgress((int) recordedMillis);
        ((TextView) activity.findViewById(R.id.textView_time)).setText(String.format(Locale.ENGLISH, "%d", recordedMillis / 1000));
    }
}

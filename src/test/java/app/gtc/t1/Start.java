/*
 * Starts both local servers, builds MainActivity under Robolectric and lays its window out at a
 * fixed 720×1280 pixels. It then prints every visible, non-empty TextView in reading order and
 * draws the same view tree into a PNG file.
 */
package app.gtc.t1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.ui.activity.MainActivity;
import ir.garlenix.stub.AppServer;
import ir.garlenix.stub.MsauServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the servers' stand-ins (stubs/), runs the app in its
 * host, Robolectric, against it, prints the texts of the
 * first screen top to bottom and writes target/screen.png. Not a test (surefire runs it only
 * when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The servers start before the activity is built, because startServer and startSdkServer
        // set the base URLs and clear the singletons the app picks up when it starts.
        AppServer server = AppTestSupport.startServer();
        System.out.println("=== app server stand-in at " + server.baseUrl());
        MsauServer signatureServers = AppTestSupport.startSdkServer();
        System.out.println("=== signature servers stand-in at " + signatureServers.configBaseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // 720×1280 px is the configured 360×640 dp at xhdpi, which is a factor of 2. EXACTLY fixes
        // that size whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Layout has to follow measure, because collect and the sort both read each view's
        // laid-out position through getGlobalVisibleRect.
        root.layout(0, 0, 720, 1280);
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        // Sorts top to bottom. Views sharing a top edge go by descending left edge, so right to
        // left: lefts 0 and 300 put the one at 300 first.
        texts.sort((a, b) -> {
            Rect ra = new Rect(), rb = new Rect();
            a.getGlobalVisibleRect(ra);
            b.getGlobalVisibleRect(rb);
            return ra.top != rb.top ? Integer.compare(ra.top, rb.top) : Integer.compare(rb.left, ra.left);
        });
        System.out.println("=== screen: " + activity.actionBarLayout.getLastFragment());
        for (TextView text : texts) {
            System.out.println(text.getText());
        }
        // The bitmap matches the measured 720×1280, so the whole laid-out tree fits when drawn.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        // try-with-resources closes the file even if compress throws. PNG is lossless, so the
        // quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + file.getAbsolutePath());
    }

    /**
     * Skips a hidden view (INVISIBLE or GONE) together with all its children. A TextView counts
     * only if it has text and some part of it is visible on screen.
     */
    private static void collect(View view, List<TextView> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Wraps one image resource in a frame that the image fills. The CENTER scale type leaves the icon
 * at its own size, centred in the item.
 */
package ir.garlenix.ui.ActionBar;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** One icon of an ActionBarMenu. */
public class ActionBarMenuItem extends FrameLayout {
    private final ImageView imageView;

    public ActionBarMenuItem(Context context, int icon) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(icon);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Exposes the inner ImageView so callers can change the icon after the item is created.
     */
    public ImageView getImageView() {
        return imageView;
    }
}

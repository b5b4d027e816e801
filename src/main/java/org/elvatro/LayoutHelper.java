/*
 * Builds FrameLayout, LinearLayout and RelativeLayout parameter objects from sizes in dp. Every
 * width and height passes through toPixels, which converts non-negative values with
 * DimensionUtils.dpToPx and keeps negative ones, so MATCH_PARENT and WRAP_CONTENT can be passed as
 * they are. Margins are always converted as dp. The relativeSize and relativeMargins shortcuts
 * pass -1 for every rule argument to relativeParams, so no rule is added.
 */
package org.elvatro;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutHelper {

    /**
     * The height may be a fractional dp value; the width is a whole number of dp.
     */
    public static FrameLayout.LayoutParams frameParams(int width, float height) {
        return new FrameLayout.LayoutParams(toPixels(width), toPixels(height));
    }

    /**
     * Example: width MATCH_PARENT (-1) stays -1, height 130 becomes dpToPx(130), and each margin
     * is converted on its own.
     */
    public static FrameLayout.LayoutParams frameParamsWithMargins(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toPixels(width), toPixels(height), gravity);
        params.setMargins(
                DimensionUtils.dpToPx(leftMargin),
                DimensionUtils.dpToPx(topMargin),
                DimensionUtils.dpToPx(rightMargin),
                DimensionUtils.dpToPx(bottomMargin));
        return params;
    }
    public static FrameLayout.LayoutParams frameParamsWithGravity(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(toPixels(width), toPixels(height), gravity);
    }


    public static LinearLayout.LayoutParams linearParams(int width, int height) {
        return new LinearLayout.LayoutParams(toPixels(width), toPixels(height));
    }
    /**
     * Margins here are float dp, unlike the int margins of linearWeightMarginsGravity and
     * linearMarginsGravity.
     */
    public static LinearLayout.LayoutParams linearParamsWithMargins(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toPixels(width), toPixels(height));
        params.setMargins(
                DimensionUtils.dpToPx(leftMargin),
                DimensionUtils.dpToPx(topMargin),
                DimensionUtils.dpToPx(rightMargin),
                DimensionUtils.dpToPx(bottomMargin));
        return params;
    }

    /**
     * weight goes to the LinearLayout.LayoutParams constructor, and gravity sets the child's
     * layout gravity.
     */
    public static LinearLayout.LayoutParams linearWeightGravity(int width, int height, float weight, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toPixels(width), toPixels(height), weight);
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams linearWeightMarginsGravity(int width, int height, float weight, int gravity, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toPixels(width), toPixels(height), weight);
        params.setMargins(
                DimensionUtils.dpToPx(left),
                DimensionUtils.dpToPx(top),
                DimensionUtils.dpToPx(right),
                DimensionUtils.dpToPx(bottom));
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams linearGravity(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toPixels(width), toPixels(height));
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams linearMarginsGravity(int width, int height, int gravity, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toPixels(width), toPixels(height));
        params.setMargins(
                DimensionUtils.dpToPx(left),
                DimensionUtils.dpToPx(top),
                DimensionUtils.dpToPx(right),
                DimensionUtils.dpToPx(bottom));
        params.gravity = gravity;
        return params;
    }


    /**
     * Creates RelativeLayout.LayoutParams with the given parameters.
     *
     * @param width        Width in dp, or a negative size constant
     * @param height       Height in dp, or a negative size constant
     * @param marginLeft   Left margin in dp
     * @param marginTop    Top margin in dp
     * @param marginRight  Right margin in dp
     * @param marginBottom Bottom margin in dp
     * @param alignParent  Rule without anchor, ignored if negative
     * @param alignRelative Rule with anchor, ignored if it or the anchor is negative
     * @param anchorRelative Anchor view id for the second rule
     */
    public static RelativeLayout.LayoutParams relativeParams(float width, float height, int marginLeft, int marginTop, int marginRight, int marginBottom, int alignParent, int alignRelative, int anchorRelative) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toPixels(width), toPixels(height));
        // RelativeLayout rule verbs are non-negative, which is why -1 works as the no-rule value
        // here.
        if (alignParent >= 0) {
            params.addRule(alignParent);
        }
        if (alignRelative >= 0 && anchorRelative >= 0) {
            params.addRule(alignRelative, anchorRelative);
        }
        params.leftMargin = DimensionUtils.dpToPx(marginLeft);
        params.topMargin = DimensionUtils.dpToPx(marginTop);
        params.rightMargin = DimensionUtils.dpToPx(marginRight);
        params.bottomMargin = DimensionUtils.dpToPx(marginBottom);
        return params;
    }

    /**
     * Creates a RelativeLayout.LayoutParams with given width and height.
     *
     * @param width  Width in dp
     * @param height Height in dp
     */
    public static RelativeLayout.LayoutParams relativeSize(int width, int height) {

        // Passing -1 for both rules and the anchor adds no rule, which leaves plain size params
        // with zero margins.
        return relativeParams(width, height, 0, 0, 0, 0, -1, -1, -1);
    }



    public static RelativeLayout.LayoutParams relativeMargins(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {

        return relativeParams(width, height, marginLeft, marginTop, marginRight, marginBottom, -1, -1, -1);
    }

    /**
     * Same shape as frameParamsWithMargins but with an int height, and the margins are written to
     * the fields one by one instead of through setMargins.
     */
    public static FrameLayout.LayoutParams frameMargins(int width, int height, int gravity, float marginLeft, float marginTop, float marginRight, float marginBottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toPixels(width), toPixels(height), gravity);
        params.leftMargin = DimensionUtils.dpToPx(marginLeft);
        params.topMargin = DimensionUtils.dpToPx(marginTop);
        params.rightMargin = DimensionUtils.dpToPx(marginRight);
        params.bottomMargin = DimensionUtils.dpToPx(marginBottom);
        return params;
    }

    private static int toPixels(float size){
        // Negative sizes are layout constants such as MATCH_PARENT (-1) and WRAP_CONTENT (-2).
        // They must not be scaled, and the cast keeps them exact.
        if(size < 0) return (int)size;
        return  DimensionUtils.dpToPx(size);
    }

}

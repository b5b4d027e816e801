/*
 * Ties a caller-supplied camera to this SurfaceView. When the surface is created it becomes the
 * preview target and the preview starts. On each size or format change, the display orientation is
 * reset from the current screen rotation.
 */
package org.elvatro;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Shows a camera's preview while its surface exists. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public final Activity activity;
    public final Camera camera;
    /**
     * Only surfaceChanged reads this, so a new id takes effect at the next surface change.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public CameraPreview(Context context, Activity activity, Camera camera) {
        super(context);
        this.activity = activity;
        this.camera = camera;
        getHolder().addCallback(this);
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraPreview", "preview not started", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        camera.setDisplayOrientation(Orientation.getDegrees(activity, cameraId, false));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** How far a camera's image turns to stand upright on the screen, or in a recording. */
    public static final class Orientation {
        private Orientation() {
        }

        public static int getDegrees(Activity activity, int cameraId, boolean forRecorder) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int[] rotations = {0, 90, 180, 270};
            // getRotation yields 0–3, which indexes the table of degrees.
            int screen = rotations[activity.getWindowManager().getDefaultDisplay().getRotation() & 3];
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front preview is mirrored, so the angle is negated. Example: sensor 270 and
                // screen 0 give 270, then (360 − 270) % 360 = 90. The recorder gets the unmirrored
                // sum.
                return forRecorder ? (info.orientation + screen) % 360 : (360 - (info.orientation + screen) % 360) % 360;
            }
            // Back camera example: sensor 90 and screen 270 give (90 − 270 + 360) % 360 = 180.
            return (info.orientation - screen + 360) % 360;
        }
    }
}

/*
 * Shows the front camera in a SurfaceView, takes one picture, rotates it and crops it to the
 * rectangle drawn by CroppedCameraView, saves it as a PNG in mssTemp under the external cache, and
 * finishes with RESULT_OK or RESULT_CANCELED. onCreate and onResume start the preview once the
 * camera permission is held, or request it. onCameraPermissionResult either starts the preview or
 * turns the take-picture button into a link to the app's settings. The SurfaceHolder callbacks
 * restart the preview when the surface changes and release the camera when it is destroyed.
 * isPreviewing is static, so its value is shared by every instance of this class.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.elvatro.AppContext;
import org.elvatro.BaseActivity;
import org.elvatro.MsauConfig;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycUserInfo;
import org.elvatro.mss.msau.sdk.android.ui.view.CroppedCameraView;

public class FakeCameraActivity extends BaseActivity implements SurfaceHolder.Callback {
  /**
   * saveCapturedPicture uses this config's context to find the external cache directory.
   */
  private final MsauConfig msauConfig = AppContext.appComponent.msauConfig;

  private SurfaceView surfaceView;
  private SurfaceHolder surfaceHolder;
  private Camera camera;
  private static boolean isPreviewing = false;
  private Button takePicButton;

  private ProgressDialog progressDialog;

  /**
   * On grant the preview starts. On denial a toast is shown, and the button is relabelled to open
   * the app's settings page, where the permission can be granted by hand.
   */
  private void onCameraPermissionResult(boolean isAgree) {
    if (isAgree) {
      startCameraPreview();
    } else {
      Toast toast =
          Toast.makeText(
              FakeCameraActivity.this,
              getString(R.string.msau_issue_cert_camera_deny_error),
              Toast.LENGTH_LONG);
      toast.show();

      takePicButton.setText(getString(R.string.msau_issue_cert_camera_permission_button));
      takePicButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              handleCameraPermission(true);
            }
          });
    }
  }

  /**
   * Ends without a picture, with RESULT_CANCELED.
   */
  public void cancel(View view) {
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_camera);

    surfaceView = findViewById(R.id.sview);
    takePicButton = findViewById(R.id.takePicButton);

    Intent intent = getIntent();
    EkycUserInfo ekycUserInfo =
        (EkycUserInfo) intent.getSerializableExtra("USER_ISSUE_CERT_INFO");

    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      handleCameraPermission(false);
    } else {
      startCameraPreview();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      // Only CAMERA is requested under 200, so only the first grant result is read; an empty
      // result counts as a denial.
      case 200:
        {
          onCameraPermissionResult(
              grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // A denial is told only by the permission answer, not while the request is still open.
    boolean agree = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    // The preview starts again on each resume while the permission is held.
    if (agree) {
      onCameraPermissionResult(agree);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {}

  /**
   * Stops any running preview, then binds the camera to the stored holder and restarts it; with no
   * camera open, nothing restarts.
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    if (isPreviewing) {
      camera.stopPreview();
      isPreviewing = false;
    }
    if (camera != null) {
      try {
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
        isPreviewing = true;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Frees the camera, so the next startCameraPreview call opens it again.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    camera.stopPreview();
    camera.release();
    camera = null;
    isPreviewing = false;
  }

  /**
   * Registers this class for surface callbacks on every call, but opens a camera only when no
   * preview is running, picking the first camera that faces front.
   */
  private void startCameraPreview() {
    getWindow().setFormat(PixelFormat.UNKNOWN);
    surfaceHolder = surfaceView.getHolder();
    surfaceHolder.addCallback(this);
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    if (!isPreviewing) {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

      int cameraId = -1;

      int numberOfCameras = Camera.getNumberOfCameras();
      for (int i = 0; i < numberOfCameras; i++) {
        Camera.getCameraInfo(i, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
          cameraId = i;
          break;
        }
      }

      // Without a front-facing camera none is opened, and taking a picture does nothing.
      camera = cameraId < 0 ? null : Camera.open(cameraId);

      if (camera != null) {
        try {
          // The display is turned 90 degrees; cropCapturedBitmap rotates the saved picture by -90.
          camera.setDisplayOrientation(90);
          camera.setPreviewDisplay(surfaceHolder);
          camera.stopPreview();
          camera.startPreview();
          isPreviewing = true;
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // The button takes a picture and shows a waiting dialog, which saveCapturedPicture dismisses.
    takePicButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (camera != null) {
              // The second argument gets raw data and the third gets JPEG data. Each callback that
              // receives non-null data decodes it and saves it, and saving finishes the activity.
              camera.takePicture(shutterCallback, pictureCallback, secondPictureCallback);
              progressDialog = AndroidUIUtil.showWaitingUIThread(FakeCameraActivity.this);
            }
          }
        });

    takePicButton.setText(getString(R.string.msau_issue_cert_take_pic));
  }

  private Camera.ShutterCallback shutterCallback =
      new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
          System.out.println();
        }
      };

  private Camera.PictureCallback pictureCallback =
      new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
          if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            saveCapturedPicture(FakeCameraActivity.this, bitmap);
          }
        }
      };

  private Camera.PictureCallback secondPictureCallback =
      new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
          if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            saveCapturedPicture(FakeCameraActivity.this, bitmap);
          }
        }
      };

  /**
   * Rotates the picture by -90 degrees, then maps the crop rectangle from view coordinates to
   * bitmap pixels. x values are scaled by bitmapWidth/viewWidth and y values by
   * bitmapHeight/viewHeight. Example: a rotated bitmap of 1200x1600 in a 600x800 view scales by 2,
   * so a rectangle from (50,100) to (550,400) becomes left 100, top 200, width 1000, height 600.
   */
  private Bitmap cropCapturedBitmap(Bitmap srcBitmap) {
    Matrix matrix = new Matrix();
    matrix.preRotate(-90);

    Bitmap rotatedBitmap =
        Bitmap.createBitmap(
            srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
    // The source bitmap is recycled here, so the caller must not use its bitmap afterward.
    srcBitmap.recycle();
    srcBitmap = rotatedBitmap;

    CroppedCameraView croppedCameraView = findViewById(R.id.croppedCameraView);

    RectF rectF = croppedCameraView.getCropRect();

    int realBitmapWidth = srcBitmap.getWidth();
    int realBitmapHeight = srcBitmap.getHeight();

    int cameraViewWidth = croppedCameraView.getWidth();
    int cameraViewHeight = croppedCameraView.getHeight();

    float scalingWidth = (float) realBitmapWidth / (float) cameraViewWidth;
    float scalingHeight = (float) realBitmapHeight / (float) cameraViewHeight;

    float left = rectF.left;
    float top = rectF.top;
    float width = rectF.right - rectF.left;
    float height = rectF.bottom - rectF.top;

    left = left * scalingWidth;
    top = top * scalingHeight;
    width = width * scalingWidth;
    height = height * scalingHeight;

    Bitmap resultBitmap =
        Bitmap.createBitmap(
            srcBitmap, (int) left, (int) top, (int) width, (int) height);

    return resultBitmap;
  }

  /**
   * Static, and takes the activity to read its config and dialog. It deletes earlier files in
   * mssTemp, writes temp_<milliseconds in uppercase hex>.png, dismisses the waiting dialog, sets
   * the result and finishes. An IOException while writing turns the result into RESULT_CANCELED.
   */
  private static void saveCapturedPicture(FakeCameraActivity activity, Bitmap srcBitmap) {
    srcBitmap = activity.cropCapturedBitmap(srcBitmap);
    MsauConfig msauConfig = activity.msauConfig;
    // A picture that could not be saved is no result.
    int result = RESULT_OK;

    try {
      // Keep only the latest capture in the temp folder
      File tempDir = new File(msauConfig.context.getExternalCacheDir(), "mssTemp");
      if (!tempDir.exists()) {
        tempDir.mkdir();
      } else {
        File[] oldFiles = tempDir.listFiles();
        for (File oldFile : oldFiles) {
          oldFile.delete();
        }
      }

      File tempFile =
          new File(tempDir, String.format("temp_%X.png", System.currentTimeMillis()));
      FileOutputStream stream = new FileOutputStream(tempFile, false);
      srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      stream.close();
    } catch (IOException e) {
      e.printStackTrace();
      result = RESULT_CANCELED;
    }

    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    }

    activity.setResult(result);
    activity.finish();
  }

  /**
   * With true, it opens this package's app-details settings screen using code 200. With false, it
   * requests CAMERA using code 200, and onRequestPermissionsResult handles the answer.
   */
  private void handleCameraPermission(boolean forceRequestApplicationSettings) {
    if (forceRequestApplicationSettings) {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", getPackageName(), null);
      intent.setData(uri);
      startActivityForResult(intent, 200);
    } else {
      ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
      ActivityCompat.requestPermissions(
          this,
          new String[] {Manifest.permission.CAMERA},
          200);
    }
  }
}

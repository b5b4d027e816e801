/*
 * Records a short liveness video while the user holds the record button, plays it back, and hands
 * the file to the caller. onCreate reads the EkycSettings extra and wires the buttons, and
 * onResume either asks for camera and microphone permission or opens the camera through
 * openCamera, which picks a preview size and attaches a CameraPreview. A press on the record
 * button runs prepareRecorder and starts the MediaRecorder; a release leads to stopRecording,
 * which rejects a clip shorter than the configured length and resets, or else moves on to
 * showPlayback. The camera, recorder, preview, output file and isRecording fields are shared by
 * all these steps, and onPause and resetRecording tear the camera and recorder down. sendVideo
 * returns the file with RESULT_OK; a failure ends with RESULT_CANCELED and an EKYC_ERROR extra.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.elvatro.BaseActivity;
import org.elvatro.CameraPreview;
import org.elvatro.EkycCountDownTimer;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycErrorType;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.EkycSettings;

public class EkycActivity extends BaseActivity implements View.OnTouchListener {
  /**
   * Both permissions are checked in onResume, because the clip records picture and sound.
   */
  public static final String[] REQUIRED_PERMISSIONS = {
    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
  };

  /**
   * Starts on the front camera; the switch button flips the id with (cameraId + 1) % 2, so 1
   * becomes 0 and 0 becomes 1.
   */
  private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
  private Camera camera;
  private EkycSettings settings;
  private CameraPreview cameraPreview;
  /**
   * A new recorder is created on each prepareRecorder call and is reset and released by
   * releaseRecorder.
   */
  private MediaRecorder mediaRecorder;
  /**
   * The last recording; resetRecording deletes it and sendVideo returns it.
   */
  private File videoFile;
  private CountDownTimer countDownTimer;

  /**
   * The wanted preview size; openCamera overwrites both values with the supported size it picks,
   * so after the first open they hold that size rather than 640.
   */
  private int previewWidth = 640;
  private int previewHeight = 640;

  /**
   * Guards against a second start or stop, so that each press starts at most one recorder and
   * releasing it stops at most once.
   */
  private volatile boolean isRecording;
  /**
   * Set when recording or playback starts; stopRecording measures the clip length from it.
   */
  private long recordStartTime;

  private View resetButton;
  private TextView timeText;
  private ProgressBar recordProgressBar;
  private FrameLayout cameraPreviewContainer;
  private VideoView videoView;
  private View recordButton, switchCameraButton, playButton;
  private NestedScrollView scrollView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ekyc);

    switchCameraButton = findViewById(R.id.switch_camera_button);
    recordProgressBar = findViewById(R.id.recordProgressBar);
    recordButton = findViewById(R.id.record_btn);
    resetButton = findViewById(R.id.reset_camera);
    videoView = findViewById(R.id.video_view);
    timeText = findViewById(R.id.textView_time);
    cameraPreviewContainer = findViewById(R.id.camera_preview);
    playButton = findViewById(R.id.play_button);
    scrollView = findViewById(R.id.nestedScrollView);

    // Without any camera, a toast is shown and the result is RESULT_CANCELED with the error type
    // under EKYC_ERROR.
    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
      // No camera on this device
      EkycErrorType type = EkycErrorType.CAMERA_NOT_SUPPORTED;
      Toast.makeText(this, getString(type.getErrorMessageResId()), Toast.LENGTH_LONG).show();

      Intent intent = new Intent();
      intent.putExtra("EKYC_ERROR", type);

      setResult(RESULT_CANCELED, intent);

      finish();
    }

    // The settings sent by the caller under EKYC_SETTINGS supply the video length, the capture
    // quality and the captcha text used below.
    settings = (EkycSettings) getIntent().getExtras().getSerializable("EKYC_SETTINGS");

    // The timer runs for the whole video length with 10 ms ticks; it is started both for recording
    // and for playback.
    countDownTimer =
        new EkycCountDownTimer(EkycActivity.this, settings.getVideoLengthMillis(), 10L);

    showCaptchaText();

    recordButton.setOnTouchListener(this);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // The maximum is in milliseconds, the same unit as the timer length.
    recordProgressBar.setMax(settings.getVideoLengthMillis());

    // Switching releases the recorder, flips the camera id, passes the new id to the preview, and
    // then resetRecording reopens the camera with it.
    switchCameraButton.setOnClickListener(
        v -> {
          releaseRecorder();

          cameraId = (cameraId + 1) % 2;

          if (cameraPreview != null) {
            cameraPreview.setCameraId(cameraId);
          }

          resetRecording();
        });

    resetButton.setOnClickListener(v -> resetRecording());
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      // Code 200 matches the request made in onResume. The loop stops at the first denied
      // permission, which shows a toast and ends the activity with PERMISSIONS_NOT_GRANTED; the
      // camera opens only when every permission was granted.
      case 200:
        {
          boolean havePermission = true;
          for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              EkycErrorType type = EkycErrorType.PERMISSIONS_NOT_GRANTED;

              Toast.makeText(this, getString(type.getErrorMessageResId()), Toast.LENGTH_LONG).show();

              Intent intent = new Intent();
              intent.putExtra("EKYC_ERROR", type);

              setResult(RESULT_CANCELED, intent);

              finish();
              havePermission = false;
              break;
            }
          }

          if (havePermission) {
            openCamera();
          }

          break;
        }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Only permissions still missing are requested, under code 200, which
    // onRequestPermissionsResult matches. When all are granted, the camera opens on every resume
    // where it is not open.
    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
      List<String> requiredPermissionsWaitResult = new ArrayList<>();

      for (String permission : REQUIRED_PERMISSIONS) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          requiredPermissionsWaitResult.add(permission);
        }
      }

      if (!requiredPermissionsWaitResult.isEmpty()) {
        String[] permissions = new String[requiredPermissionsWaitResult.size()];
        requiredPermissionsWaitResult.toArray(permissions);
        ActivityCompat.requestPermissions(this, permissions, 200);
      } else if (camera == null) {
        // The permission answer may have opened it already.
        openCamera();
      }
    }

  }

  @Override
  public void onPause() {
    // The camera goes back to the system while the screen is away; onResume opens it again.
    if (isRecording) {
      stopRecording();
    }
    // releaseRecorder re-locks the camera before releaseCamera frees it, and the preview view is
    // removed so that the next openCamera can add a fresh one.
    releaseRecorder();
    releaseCamera();
    cameraPreviewContainer.removeAllViews();
    super.onPause();
  }

  /**
   * A press starts recording and a release or cancel stops it. Returning true consumes every event
   * for the button, so the ACTION_UP that follows a press still arrives here.
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(100);
      // isRecording keeps a second ACTION_DOWN from starting another recorder while one is
      // running; without an open camera or a prepared recorder nothing starts.
      if (!isRecording && prepareRecorder()) {
        mediaRecorder.start();
        recordStartTime = System.currentTimeMillis();
        countDownTimer.start();
        switchCameraButton.setVisibility(View.INVISIBLE);
        isRecording = true;
      }
    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
        || motionEvent.getAction() == MotionEvent.ACTION_UP) {
      view.animate().scaleX(1f).scaleY(1f).setDuration(100);
      try {
        if (isRecording) {
          // The stop runs 100 ms later through a Handler on this thread's looper, so that delay
          // counts toward the measured length.
          new Handler().postDelayed(this::stopRecording, 100L);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return true;
  }

  /**
   * Returns true only when a recorder is configured and prepared for the open camera. Any failure
   * releases the recorder and returns false, so onTouch starts nothing. The steps follow
   * MediaRecorder's required order: unlock and attach the camera, then sources, output format,
   * encoders and sizes, output file, and finally prepare.
   */
  private boolean prepareRecorder() {
    try {
      mediaRecorder = new MediaRecorder();

      if (camera == null) {
        return false;
      }

      // The recording orientation comes from the same helper as the display orientation, but with
      // the flag set to true, where openCamera passes false.
      mediaRecorder.setOrientationHint(CameraPreview.Orientation.getDegrees(this, cameraId, true));

      // Step 1: Unlock and set camera to MediaRecorder
      camera.unlock();

      if (mediaRecorder == null) {
        return false;
      }

      mediaRecorder.setCamera(camera);

      // Step 2: Set sources
      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

      // The frame size, bit rate and frame rate all come from the chosen camera's camcorder
      // profile, at the quality set in the settings.
      CamcorderProfile camcorderProfile =
          CamcorderProfile.get(cameraId, settings.getCaptureQuality().getAndroidQualityConfig());

      mediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);

      mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
      mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
      mediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
      mediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);

      // The name holds only the day, as SDKTest-yyyyMMdd.mp4, so a recording made later on the
      // same day deletes the earlier file and reuses the name.
      final String date = new SimpleDateFormat("yyyyMMdd").format(new Date());

      try {
        videoFile =
            new File(getExternalCacheDir().getPath() + File.separator + "SDKTest-" + date + ".mp4");
        if (videoFile.exists()) {
          videoFile.delete();
        }
      } catch (Exception e) {
        videoFile = null;
      }

      mediaRecorder.setOutputFile(videoFile.getAbsolutePath());

      if (cameraPreview != null && cameraPreview.getHolder() != null) {
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
      }

      // The recorder's limit equals the video length; when it is reached, onRecordInfo goes
      // straight to playback.
      mediaRecorder.setMaxDuration(settings.getVideoLengthMillis());

      MediaRecorder.OnInfoListener onRecordInfoListener = this::onRecordInfo;

      mediaRecorder.setOnInfoListener(onRecordInfoListener);

      // Step 6: Prepare configured MediaRecorder
      try {
        mediaRecorder.prepare();
      } catch (IllegalStateException e) {
        Log.d("TAG", "IllegalStateException preparing MediaRecorder: " + e.getMessage());

        releaseRecorder();
        return false;
      } catch (IOException e) {
        Log.d("TAG", "IOException preparing MediaRecorder: " + e.getMessage());
        releaseRecorder();
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      releaseRecorder();
      return false;
    }

    return true;
  }

  /**
   * Only the max-duration notice is handled; every other info code is ignored.
   */
  private void onRecordInfo(MediaRecorder mr, int what, int extra) {
    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
      showPlayback();
    }
  }

  /**
   * Opens cameraId; if that fails, camera and cameraPreview stay null and no view is added, so
   * prepareRecorder later returns false. Among the supported sizes whose width/height ratio is
   * within 0.1 of the target ratio, it picks the one whose height is nearest previewHeight. For
   * example, with a 640x640 target and sizes 640x480 (ratio 1.33), 720x720 and 480x480, it picks
   * 720x720 (height off by 80, where 480x480 is off by 160). If no size fits the ratio, it takes
   * the nearest height regardless of ratio.
   */
  private void openCamera() {
    try {
      camera = Camera.open(cameraId);
    } catch (Exception e) {
      camera = null;
    }

    if (camera != null) {
      // Set camera features
      Camera.Parameters parameters = camera.getParameters();

      // Set the PreviewSize and AutoFocus:
      Camera.Size optimalSize = null;
      List<Camera.Size> supportPreviewSizes = parameters.getSupportedPreviewSizes();
      double ASPECT_TOLERANCE = 0.1;

      double targetRatio = (double) previewWidth / previewHeight;

      double minHeightDiff;

      if (supportPreviewSizes != null) {
        optimalSize = null;
        minHeightDiff = Double.MAX_VALUE;
        for (Camera.Size size : supportPreviewSizes) {
          double ratio = (double) size.width / size.height;
          if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
          if (Math.abs(size.height - previewHeight) < minHeightDiff) {
            optimalSize = size;
            minHeightDiff = Math.abs(size.height - previewHeight);
          }
        }
        if (optimalSize == null) {
          minHeightDiff = Double.MAX_VALUE;
          for (Camera.Size size : supportPreviewSizes) {
            if (Math.abs(size.height - previewHeight) < minHeightDiff) {
              optimalSize = size;
              minHeightDiff = Math.abs(size.height - previewHeight);
            }
          }
        }
      }

      if (previewWidth != optimalSize.width || previewHeight != optimalSize.height) {
        previewWidth = optimalSize.width;
        previewHeight = optimalSize.height;
      }

      parameters.setPreviewSize(previewWidth, previewHeight);

      // Continuous video focus is set only when the camera lists it as supported.
      if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
      }

      camera.setParameters(parameters);
    }

    if (camera != null) {
      camera.setDisplayOrientation(CameraPreview.Orientation.getDegrees(this, cameraId, false));

      cameraPreview = new CameraPreview(this, this, camera);
    } else {
      cameraPreview = null;
    }

    if (cameraPreview != null) {
      cameraPreviewContainer.addView(cameraPreview);
    }
  }

  /**
   * Sets camera to null so that onResume opens it again.
   */
  private void releaseCamera() {
    try {
      if (camera != null) {
        camera.stopPreview();
        camera.release();
      }

      camera = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * reset comes before release. Locking the camera takes it back from the recorder, which
   * prepareRecorder gave it to by unlocking it. The mediaRecorder field still refers to the
   * released object.
   */
  private void releaseRecorder() {
    try {
      if (mediaRecorder != null) {
        mediaRecorder.reset();
        mediaRecorder.release();
      }

      if (camera != null) {
        camera.lock();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns to the ready-to-record state: it frees the camera and recorder, clears progress and
   * time, hides playback and the send button, deletes the last clip and reopens the camera.
   */
  private void resetRecording() {
    releaseCamera();
    releaseRecorder();

    cameraPreviewContainer.removeAllViews();
    recordProgressBar.setProgress(0);
    timeText.setText("00:00");
    videoView.stopPlayback();
    videoView.setVisibility(View.GONE);
    playButton.setVisibility(View.GONE);
    if (videoFile != null) {
      videoFile.delete();
    }
    openCamera();
    resetButton.setVisibility(View.INVISIBLE);
    recordButton.setVisibility(View.VISIBLE);
    switchCameraButton.setVisibility(View.VISIBLE);

    Button sendVideoButton = findViewById(R.id.sendVideoButton);
    sendVideoButton.setVisibility(View.GONE);
  }

  /**
   * Puts the file, which is Serializable, under EKYC_RECORDED_VIDEO_FILE and finishes with
   * RESULT_OK.
   */
  public void sendVideo(View view) {
    Intent intent = new Intent();
    intent.putExtra("EKYC_RECORDED_VIDEO_FILE", videoFile);
    setResult(RESULT_OK, intent);

    finish();
  }

  /**
   * Shows the send button and scrolls to the bottom, posting the scroll so it runs after the
   * layout change. It then frees the camera and recorder and loads the clip into the VideoView
   * only if the file is readable; any exception shows its message in a toast.
   */
  private void showPlayback() {
    try {
      Button sendVideoButton = findViewById(R.id.sendVideoButton);
      sendVideoButton.setVisibility(View.VISIBLE);

      scrollView.post(
          new Runnable() {
            @Override
            public void run() {
              scrollView.smoothScrollTo(0, scrollView.getBottom());
            }
          });

      releaseRecorder();
      releaseCamera();
      cameraPreviewContainer.removeAllViews();

      if (videoFile.canRead()) {
        videoView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);

        videoView.setVideoURI(Uri.fromFile(videoFile));

        playButton.setOnClickListener(this::onPlayClicked);
      }
    } catch (Exception e) {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Restarts the timer and the start time, so the progress display follows the playback.
   */
  private void onPlayClicked(View v) {
    videoView.start();
    recordStartTime = System.currentTimeMillis();

    countDownTimer.start();
  }

  /**
   * Stops the recorder and timer and swaps the reset and record buttons. The length check then
   * runs even when nothing was recording.
   */
  private void stopRecording() {
    if (isRecording) {
      try {
        mediaRecorder.stop();
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        countDownTimer.cancel();
        isRecording = false;

        resetButton.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // A clip counts as too short when it falls more than 100 ms below the set length. With a
    // length of 5000 ms, 4850 ms elapsed is under 4900 and is rejected with a reset, while 4950 ms
    // passes to playback.
    if (System.currentTimeMillis() - recordStartTime
        < settings.getVideoLengthMillis() - 100) {
      Toast.makeText(
              EkycActivity.this,
              getString(
                  R.string.msau_ekyc_video_too_short_error,
                      settings.getVideoLengthMillis() / 1000),
              Toast.LENGTH_LONG)
          .show();

      resetRecording();
      return;
    }

    showPlayback();
  }

  /**
   * The gesture text takes priority; the voice text is shown only when the gesture text is null.
   */
  private void showCaptchaText() {
    TextView captchaTextView = findViewById(R.id.videoCaptchaTextView);

    if (settings.getLivenessGestureCaptchaText() == null) {
      captchaTextView.setText(
          getString(
              R.string.msau_ekyc_voice_captcha_desc, settings.getLivenessVoiceCaptchaText()));
    } else {
      captchaTextView.setText(
          getString(
              R.string.msau_ekyc_action_captcha_desc, settings.getLivenessGestureCaptchaText()));
    }
  }
}

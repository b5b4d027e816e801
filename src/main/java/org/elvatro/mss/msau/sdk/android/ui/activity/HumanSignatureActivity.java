/*
 * Lets the user draw a handwritten signature, starting from the one saved in the registered user's
 * preferences, and submits it with a certificate request. takeHumanSign rejects an empty canvas
 * with an error dialog. Otherwise it stores the PNG bytes in the IssueCertInfo taken from the
 * launching intent, sets its class to 2, and passes it to IssueCertActivity.submitIssueCert with a
 * ProceedCallback.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.kyanogen.signatureview.SignatureView;

import java.io.ByteArrayOutputStream;

import org.elvatro.AppContext;
import org.elvatro.BaseActivity;
import org.elvatro.ProceedCallback;
import org.elvatro.MsauConfig;
import org.elvatro.MsauUserManager;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;
import org.spongycastle.util.encoders.Base64;

public class HumanSignatureActivity extends BaseActivity {
  private final MsauConfig msauConfig = AppContext.appComponent.msauConfig;

  private SignatureView signatureView;
  private ViewFlipper flipper;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_human_sign);

    signatureView = findViewById(R.id.signature_view);

    IUserPreference userPreference = MsauUserManager.getUserManager().getRegisteredUserPreference();
    // The saved signature is Base64 text. It is decoded without density scaling and as a mutable
    // bitmap, so the view gets it at its stored pixel size and in a form that can be drawn on.
    if (userPreference.getPhysicalSignatureBase64BmpImage() != null) {
      byte[] data = Base64.decode(userPreference.getPhysicalSignatureBase64BmpImage());

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inScaled = false;
      options.inMutable = true;

      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

      signatureView.setBitmap(bitmap);
    }

    flipper = findViewById(R.id.flipper);

    flipper.setDisplayedChild(0);
  }

  /**
   * Closes without setting a result.
   */
  public void cancel(View view) {
    finish();
  }

  public void clearSign(View view) {
    signatureView.clearCanvas();
  }

  /**
   * An empty canvas shows an error and submits nothing.
   */
  public void takeHumanSign(View view) {
    if (signatureView.isBitmapEmpty()) {
      AndroidUIUtil.showErrorDialogUIThread(
          this, getString(R.string.msau_error_message_issue_cert_empty_sign_error));
    } else {
      Bitmap signatureBitmap = signatureView.getSignatureBitmap();

      Intent intent = getIntent();
      IssueCertInfo certRequestMessage =
          (IssueCertInfo) intent.getSerializableExtra("USER_ISSUE_CERT_INFO");

      certRequestMessage.setCertClass(2);

      byte[] bitmapData = convertBitmap(signatureBitmap);
      certRequestMessage.setHumanSignatureBitmapImage(bitmapData);

      IssueCertActivity.submitIssueCert(this, certRequestMessage, new ProceedCallback(this));
    }
  }

  /**
   * Encodes as PNG, which is lossless, so the quality value of 100 has no effect on the bytes.
   */
  private byte[] convertBitmap(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    byte[] byteArray = stream.toByteArray();

    return byteArray;
  }
}

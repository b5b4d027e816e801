/*
 * Shows details of one key and its certificate, chosen by the key ID in the starting intent. Key
 * data comes from the user repository. When a certificate exists for that ID, its issuer, validity
 * dates, subject names and key protection are filled in as well. The validation status goes
 * through one listener: a status already stored on the certificate is passed to it at once,
 * otherwise a request to the validation service receives the listener. The listener hides the
 * progress bar and reveals the status text.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.Objects;

import org.elvatro.BaseActivity;
import org.elvatro.CertStatusChecker;
import org.elvatro.CertValidationRequest;
import org.elvatro.MsauUserManager;
import org.elvatro.ServiceFactory;
import org.elvatro.VaProvider;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.network.dto.VA.CertificateDto;
import org.elvatro.mss.msau.sdk.network.service.VAService;

import retrofit2.Call;

public class CertDetailsActivity extends BaseActivity {

    /**
     * Set in onCreate from the repository; null when no certificate is stored for the key ID, and
     * then only the key ID and key length are shown.
     */
    public CertInfo certInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_details);

        // Requires the intent to carry extras; the same ID drives both the key lookup and the
        // certificate lookup.
        String keyId = getIntent().getExtras().getString("CERT_KEY_ID_EXTRA");
        KeyInfo keyInfo = MsauUserManager.getUserManager()
                .getUserRepo()
                .getKeyInfoByID(keyId);
        certInfo = MsauUserManager.getUserManager()
                .getUserRepo()
                .getCetInfoByID(keyId);

        TextView keyIdTextView = findViewById(R.id.certDetailsKeyId);
        keyIdTextView.setText(keyId);


        TextView keyLenTextView = findViewById(R.id.certDetailsKeyLength);
        // Algorithm and key length joined by a space, such as "RSA 2048"; Locale.ENGLISH keeps the
        // number in ASCII digits.
        keyLenTextView.setText(String.format(Locale.ENGLISH, "%s %d", keyInfo.getAlgorithm(), keyInfo.getKeyLen()));

        if (certInfo != null) {
            TextView issuerTextView = findViewById(R.id.certDetailsIssuerDn);
            issuerTextView.setText(certInfo.getIssuerCN());

            // ASCII digits are shown as Extended Arabic-Indic digits
            TextView fromTextView = findViewById(R.id.certDetailsValidateFrom);
            String validateFrom = "";
            // Each char is copied and only '0' to '9' are shifted, e.g. '3' (0x33) becomes 0x33 -
            // 0x30 + 0x06F0 = 0x06F3, while separators pass through unchanged.
            for (char ch : certInfo.getValidateFromShamsi().toCharArray()) {
                int code = ch;
                if (code >= '0' && code <= '9') {
                    code = (char) (code - '0' + '\u06F0');
                }
                validateFrom = validateFrom + (char) code;
            }
            fromTextView.setText(validateFrom);

            TextView toTextView = findViewById(R.id.certDetailsValidateTo);
            String validateTo = "";
            for (char ch : certInfo.getValidateToShamsi().toCharArray()) {
                int code = ch;
                if (code >= '0' && code <= '9') {
                    code = (char) (code - '0' + '\u06F0');
                }
                validateTo = validateTo + (char) code;
            }
            toTextView.setText(validateTo);

            VaProvider vaProvider = MsauUserManager.getUserManager().getUserRepo().getVAProvider();
            CertInfo certInfo1 = certInfo;
            CertStatusChecker.StatusListener statusListener = new CertStatusChecker.StatusListener() {
                @Override
                public void onStatusChecked(CertInfo.CertValidationStatus status) {
                    ((ProgressBar) CertDetailsActivity.this.findViewById(R.id.certStatusProgressBar)).setVisibility(View.GONE);
                    TextView statusTextView = CertDetailsActivity.this.findViewById(R.id.certDetailsValidateStatus);
                    statusTextView.setVisibility(View.VISIBLE);
                    statusTextView.setText(status.getUIString());
                }
            };
            // Throws NullPointerException when the repository has no validation provider, even
            // when a stored status would be shown.
            Objects.requireNonNull(vaProvider);

            // A null status means none is stored yet, so only then is the network asked.
            if (certInfo1.getCertValidationStatus() == null) {
                ServiceFactory serviceFactory = new ServiceFactory(ServiceFactory.DssEndpointConfig.VA);
                VAService vaService = serviceFactory.createService(VAService.class);

                CertificateDto dto = new CertificateDto();
                dto.setCertBase64(certInfo1.getEncodedBase64());

                Call responseCall = vaService.getCertStatus(dto, vaProvider.config.getApiBearerToken());

                CertValidationRequest request =
                        new CertValidationRequest(vaProvider, certInfo1, statusListener);

                // ResponseAdapter is an inner class of ServiceFactory, so it is created on this
                // factory instance; the request bundles the provider, certificate and listener for
                // it.
                responseCall.enqueue(serviceFactory.new ResponseAdapter<>(request));
            } else {
                // Runs synchronously here, so the progress bar is hidden before onCreate returns.
                statusListener.onStatusChecked(certInfo1.getCertValidationStatus());
            }

            TextView certCNTextView = findViewById(R.id.certDetailsCN);
            // Subject CN on the first line, given name and surname on the second.
            certCNTextView.setText(certInfo.getIssuedCN() + "\n" + certInfo.getGivenName() + " " + certInfo.getSurName());


            TextView keyProtectionTextView = findViewById(R.id.certDetailsKeyProtection);
            keyProtectionTextView.setText(keyInfo.getKeyStoreType().getKeyProtectionCode());
            certInfo.getCRLUrl();
        }
    }
}

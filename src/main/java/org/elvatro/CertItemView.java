package org.elvatro;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.elvatro.mss.msau.sdk.android.ui.activity.CertDetailsActivity;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;

/** A certificate in the list: its holder's name and key; a tap opens its details. */
public class CertItemView extends TextView {
    public final CertInfo certInfo;

    public CertItemView(final Context context, final CertInfo certInfo) {
        super(context);
        this.certInfo = certInfo;
        setText(certInfo.getGivenName() + " " + certInfo.getSurName() + "\n" + certInfo.getKeyID());
        setOnClickListener(view -> context.startActivity(new Intent(context, CertDetailsActivity.class)
                .putExtra("CERT_KEY_ID_EXTRA", certInfo.getKeyID())));
    }
}

/*
 * Shows a request dialog for signing a document and makes its neutral button open that document as
 * a PDF, with a long toast when no viewer can open it.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.android.R;

/**
 * Activity for Document Signing
 */
public class DocSignActivity extends RequestDialogActivity {

    public File document;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so the extra is already present when the parent activity
        // sets itself up.
        getIntent().putExtra("DIALOG_NEUTRAL_BUTTON", getString(R.string.msau_socket_request_sign_doc_open_document_button_text));
        super.onCreate(savedInstanceState);
        // The DOC_FILE extra must hold a File; any other Serializable type throws
        // ClassCastException.
        document = (File) getIntent().getExtras().getSerializable("DOC_FILE");

    }

    public void openDocument() {
        if (!AndroidUIUtil.showFile(this, this.document, "application/pdf")) {
            Toast.makeText(this, getString(R.string.msau_socket_request_sign_doc_pdf_viewer_not_found_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void neutralClicked(View view) {
        super.neutralClicked(view);
        openDocument();
    }
}

/*
 * Shows a PDF file, passed in the launching intent, in a viewer that scrolls pages vertically from
 * the first page. The file arrives as a serialized File extra. The viewer is set up in one builder
 * chain that ends in load. A failure to load the document, or a single page, is reported as a long
 * toast, and the activity stays open.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.util.Locale;

import org.elvatro.mss.msau.sdk.android.R;

public class PdfBrowserActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the caller stored a java.io.File under the "DOC_FILE" key.
        File docFile = (File) getIntent().getExtras().getSerializable("DOC_FILE");
        setContentView(R.layout.activity_pdf_browser);
        PDFView pdfView = findViewById(R.id.pdfView);

        // Swiping moves between pages vertically, double-tap zoom is on, and viewing starts at
        // page index 0.
        pdfView.fromFile(docFile)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A failure of the whole document only shows this toast, so the user is
                        // left on an empty viewer screen.
                        Toast.makeText(PdfBrowserActivity.this, R.string.msau_socket_request_sign_doc_open_document_error, Toast.LENGTH_LONG).show();
                    }
                })
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        // The string resource is used as a format pattern, with the failing page
                        // index as its argument; Locale.ENGLISH keeps the number's digits the same
                        // whatever the device locale.
                        String msg = String.format(Locale.ENGLISH, getString(R.string.msau_socket_request_sign_doc_page_error), page);
                        Toast.makeText(PdfBrowserActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                })
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .invalidPageColor(Color.WHITE) // color of page that is invalid and cannot be loaded
                .load();
    }
}

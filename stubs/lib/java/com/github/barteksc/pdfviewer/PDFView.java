/*
 * Replacement for the PDF viewer library, which no registry here serves: only the members the SDK
 * calls. It shows every page of the file, one under the other, through Android's own PdfRenderer;
 * the display options are accepted and the platform's defaults kept.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

/**
 * Renders every page of the file at screen width, eagerly and at load time, as bitmaps stacked in
 * a vertical list inside this scroll view. It uses the platform PdfRenderer, and Configurator
 * gathers the options. Only the two listeners and the page colour change anything here.
 */
public class PDFView extends ScrollView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The options of one load. */
    public class Configurator {
        private final File file;
        private OnErrorListener errorListener;
        private OnPageErrorListener pageErrorListener;
        private int background = Color.WHITE;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.pageErrorListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object handle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /**
         * The library uses this colour only for pages that fail to render. Here it fills the
         * background of every page before drawing.
         */
        public Configurator invalidPageColor(int color) {
            this.background = color;
            return this;
        }

        public void load() {
            LinearLayout pages = new LinearLayout(getContext());
            pages.setOrientation(LinearLayout.VERTICAL);
            removeAllViews();
            addView(pages);
            PdfRenderer renderer;
            try {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (Exception e) {
                if (errorListener != null) {
                    errorListener.onError(e);
                }
                return;
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(background);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(getContext());
                    view.setImageBitmap(bitmap);
                    view.setAdjustViewBounds(true);
                    pages.addView(view);
                } catch (RuntimeException e) {
                    if (pageErrorListener != null) {
                        pageErrorListener.onPageError(i, e);
                    }
                }
            }
            renderer.close();
        }
    }
}

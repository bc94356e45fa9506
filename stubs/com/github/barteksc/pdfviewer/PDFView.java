// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer, not on Maven Central; its fork needs native pdfium): a scrolling column with one rendered image per page, drawn through the PdfiumCore stand-in.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private boolean swipeEnabled = true;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    /** Renders every page at the view's width (the screen's before layout). */
    private void load(File file, int spacing) throws IOException {
        pages.removeAllViews();
        // Before layout this falls back to the screen's width; the library waits to load until the
        // view has its size.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        PdfiumCore core = new PdfiumCore(getContext());
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            PdfDocument document = core.newDocument(fd);
            for (int i = 0; i < core.getPageCount(document); i++) {
                core.openPage(document, i);
                int height = Math.max(1, width * core.getPageHeightPoint(document, i) / Math.max(1, core.getPageWidthPoint(document, i)));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                core.renderPageBitmap(document, bitmap, i, 0, 0, width, height);
                ImageView page = new ImageView(getContext());
                page.setImageBitmap(bitmap);
                page.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = i == 0 ? 0 : spacing;
                pages.addView(page, params);
            }
            core.closeDocument(document);
        }
    }

    /** Options are kept as given; double-tap zoom and horizontal paging are not drawn by this stand-in. */
    public class Configurator {
        private final File file;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            swipeEnabled = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            // Ignored here; the library uses this flag to smooth what it draws.
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = Math.round(spacing * getResources().getDisplayMetrics().density);
            return this;
        }

        public void load() {
            try {
                PDFView.this.load(file, spacing);
            } catch (IOException | RuntimeException e) {
                // no error listener is set by the app, so the failure is only logged
                android.util.Log.e("PDFView", "load pdf error", e);
            }
        }
    }
}

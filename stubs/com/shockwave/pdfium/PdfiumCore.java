// Stand-in for com.shockwave.pdfium.PdfiumCore (pdfium-android, native code that cannot load on the JVM): page count, page size and rendering are handed on to Apache PDFBox.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    /** Reads the whole document from the descriptor; the descriptor stays open. */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new PdfDocument(PDDocument.load(bytes.toByteArray()));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /** PDFBox reads pages on demand, so this only checks the index and hands it back. */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int pageIndex) {
        // The size comes back here even for a page never passed to openPage, while pdfium-android
        // returns 0 for a page that is not open.
        return Math.round(box(doc, pageIndex).getWidth());
    }

    public int getPageHeightPoint(PdfDocument doc, int pageIndex) {
        return Math.round(box(doc, pageIndex).getHeight());
    }

    /** Draws the page, scaled to drawSizeX x drawSizeY on white, into the bitmap at startX/startY. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        PDRectangle box = box(doc, pageIndex);
        BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, drawSizeX, drawSizeY);
            new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, graphics,
                    drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + pageIndex, e);
        } finally {
            graphics.dispose();
        }
        int width = Math.min(drawSizeX, bitmap.getWidth() - startX);
        int height = Math.min(drawSizeY, bitmap.getHeight() - startY);
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, startX, startY, width, height);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            // Only the PDFBox document is closed here and the descriptor given to newDocument
            // stays open, while pdfium-android's closeDocument also closes that descriptor.
            doc.document.close();
        } catch (IOException ignored) {
            // nothing is left to release
        }
    }

    private static PDRectangle box(PdfDocument doc, int pageIndex) {
        return doc.document.getPage(pageIndex).getCropBox();
    }
}

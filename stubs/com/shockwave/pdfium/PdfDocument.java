// Stand-in for com.shockwave.pdfium.PdfDocument (pdfium-android, native code that cannot load on the JVM): an open document, held as an Apache PDFBox PDDocument.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {

    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}

// Stand-in for pdfium-android's open document (com.shockwave.pdfium, whose renderer is native; see PdfiumCore): the
// document PDFBox read, and a link on a page as the PDF viewer reads it.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

public class PdfDocument {
    org.apache.pdfbox.pdmodel.PDDocument document;
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument() {
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public RectF getBounds() {
            return bounds;
        }
    }
}

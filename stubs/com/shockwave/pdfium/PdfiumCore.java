// Stand-in for pdfium-android's PdfiumCore (com.github.mhiew:pdfium-android), the PDF viewer's renderer: the served
// one reads an Android-only FileDescriptor field and calls the native pdfium library, which cannot load here. This one
// opens the document with PDFBox (org.apache.pdfbox, served) and gives its real page count, page sizes and links; it
// draws each page plain (white paper with a grey edge), without its content.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    private static final Object lock = new Object();
    private final int mCurrentDpi;

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /** Reads the whole file from the descriptor, which the document keeps until it is closed. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // pdfium-android passes the descriptor's number to the native library, which reads the
        // file as it needs it; this stub reads every byte of the file into memory before PDFBox
        // parses it.
        PdfDocument document = newDocument(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), password);
        document.parcelFileDescriptor = fd;
        return document;
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        synchronized (lock) {
            document.document = Loader.loadPDF(data, password == null ? "" : password);
        }
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return doc.document.getNumberOfPages();
        }
    }

    /** Checks that the page is there; its handle is its index (the page is read from the document on each call). */
    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            doc.document.getPage(pageIndex);
            return pageIndex;
        }
    }

    /** The page's size in pixels at the screen's density, as shown (turned by its rotation). */
    public Size getPageSize(PdfDocument doc, int index) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(index);
            PDRectangle box = page.getCropBox();
            int width = Math.round(box.getWidth() * mCurrentDpi / 72);
            int height = Math.round(box.getHeight() * mCurrentDpi / 72);
            return page.getRotation() % 180 == 0 ? new Size(width, height) : new Size(height, width);
        }
    }

    /**
     * Draws the page plain over the area it takes in the bitmap (a part of the page, which may start outside it): white
     * paper with a grey edge, so that it shows on the viewer's white.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX,
                                 int drawSizeY, boolean renderAnnot) {
        // The renderAnnot argument is ignored; pdfium-android draws the page's annotations when it
        // is true, while this stub draws neither the page's content nor its annotations.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, paint);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(startX + 1, startY + 1, startX + drawSizeX - 1, startY + drawSizeY - 1, paint);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            try {
                doc.document.close();
                if (doc.parcelFileDescriptor != null) {
                    doc.parcelFileDescriptor.close();
                }
            } catch (IOException ignored) {
            }
            doc.parcelFileDescriptor = null;
        }
    }

    /** The page's links: their rectangles in page coordinates, and the page or address each leads to. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        synchronized (lock) {
            try {
                for (PDAnnotation annotation : doc.document.getPage(pageIndex).getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) {
                        continue;
                    }
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDAction action = link.getAction();
                    PDDestination destination = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination()
                            : link.getDestination();
                    Integer page = destination instanceof PDPageDestination
                            ? ((PDPageDestination) destination).retrievePageNumber() : null;
                    String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                    PDRectangle r = link.getRectangle();
                    links.add(new PdfDocument.Link(new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(),
                            r.getLowerLeftY()), page == null || page < 0 ? null : page, uri));
                }
            } catch (IOException ignored) {
            }
        }
        return links;
    }

    /**
     * Maps a rectangle in page coordinates to the device area the page is drawn in (start, size), the page turned by its
     * rotation and by rotate quarter turns.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY, int rotate,
                                 RectF coords) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(pageIndex);
            PDRectangle box = page.getCropBox();
            int turn = (page.getRotation() / 90 + rotate) & 3;
            float[] a = toDevice(box, turn, coords.left, coords.top);
            float[] b = toDevice(box, turn, coords.right, coords.bottom);
            return new RectF(startX + Math.min(a[0], b[0]) * sizeX, startY + Math.min(a[1], b[1]) * sizeY,
                    startX + Math.max(a[0], b[0]) * sizeX, startY + Math.max(a[1], b[1]) * sizeY);
        }
    }

    /** A page point as a fraction of the drawn area (0..1 across and down). */
    private static float[] toDevice(PDRectangle box, int turn, float x, float y) {
        float u = (x - box.getLowerLeftX()) / box.getWidth();
        float v = (box.getUpperRightY() - y) / box.getHeight();
        switch (turn) {
            case 1:
                return new float[]{1 - v, u};
            case 2:
                return new float[]{1 - u, 1 - v};
            case 3:
                return new float[]{v, 1 - u};
            default:
                return new float[]{u, v};
        }
    }
}

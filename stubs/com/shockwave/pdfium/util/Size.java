// Stand-in for pdfium-android's page size in pixels (com.shockwave.pdfium, whose renderer is native; see PdfiumCore).
package com.shockwave.pdfium.util;

public class Size {
    private final int width;
    private final int height;

    /**
     * Unlike pdfium-android's Size, this stub has no equals or hashCode, so two sizes match only
     * as the same object.
     */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

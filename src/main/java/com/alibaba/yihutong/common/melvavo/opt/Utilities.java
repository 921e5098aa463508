/*
 * Shared helpers: conversions between milliseconds and seconds, ASCII encoding, label and code
 * formatting, and turning HTML into styled text. htmlToSpanned passes a tag handler that turns ul
 * and li tags into blank lines and bulleted, indented paragraphs. It then strips the newlines left
 * at the end of the result.
 */
package com.alibaba.yihutong.common.melvavo.opt;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;

import org.xml.sax.XMLReader;

public class Utilities {
    public static final long MILLIS_PER_SECOND = 1000L;
    public static final long MILLIS_PER_MINUTE = 60000L;

    private Utilities() {
    }

    /**
     * Counts CR and LF characters from the end; if there are none, the same object comes back,
     * otherwise a SpannedString of the prefix, so ab followed by two newlines becomes ab.
     */
    private static Spanned trimTrailingNewlines(Spanned text) {
        int index = text.length() - 1;

        int count;
        for(count = 0; index >= 0; --index) {
            char ch = text.charAt(index);
            if (ch != '\n' && ch != '\r') {
                break;
            }

            ++count;
        }

        if (count == 0) {
            return text;
        }else {
            return new SpannedString(text.subSequence(0, text.length() - count));
        }
    }

    public static byte[] toAsciiBytes(String value) {
        try {
            return value.getBytes("US-ASCII");
        }catch (UnsupportedEncodingException e) {
            // US-ASCII is a charset every Java platform must support, so this branch is not
            // expected to run.
            throw new RuntimeException("US-ASCII character encoding not supported", e);
        }
    }

    /**
     * Example: label Work and value 123 give Work (123); a null or empty label returns the value
     * alone.
     */
    public static String formatWithLabel(String label, String value) {
        if (!Strings.isNullOrEmpty(label)) {
            return label + " (" + value + ")";
        }else {
            return value;
        }
    }

    /**
     * Null comes back as null, and anything that is not exactly six ASCII digits is returned
     * unchanged, so 123456 becomes 123 456 but 12345a stays as it is.
     */
    public static String formatCode(String code) {
        if (code == null) {
            return null;
        }
        if (code.length() != 6) {
            return code;
        }
        // only six-digit codes are split into two groups of three
        for (int i = 0; i < 6; i++) {
            if ('0' > code.charAt(i) || code.charAt(i) > '9') {
                return code;
            }
        }
        return code.substring(0, 3) + " " + code.substring(3, 6);
    }

    public static Spanned htmlToSpanned(String html) {
        Spanned spanned = Html.fromHtml(html, null, new Utilities.ListTagHandler());
        return trimTrailingNewlines(spanned);
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 second.
     */
    public static final long millisToSeconds(long millis) {
        return millis / 1000L;
    }

    public static final long secondsToMillis(long seconds) {
        return seconds * 1000L;
    }

    private static class ListTagHandler implements Html.TagHandler {

        /**
         * Appends a newline when the text is empty or does not already end with one.
         */
        private static void ensureNewline(Editable text) {
            int length = text.length();
            if (length == 0) {
                text.append('\n');
            }else if (text.charAt(length - 1) != '\n') {
                text.append('\n');
            }

        }

        /**
         * After ensureNewline the text ends in a newline, so the character before it decides
         * whether a second one is needed; a text of just one newline always gets another.
         */
        private static void ensureBlankLine(Editable text) {
            ensureNewline(text);
            int length = text.length();
            if (length == 1) {
                text.append('\n');
            }else if (text.charAt(length - 2) != '\n') {
                text.append('\n');
            }

        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Both the opening and the closing ul tag separate the list from the surrounding text
            // with a blank line.
            if ("ul".equalsIgnoreCase(tag)) {
                ensureBlankLine(output);
            }else if ("li".equalsIgnoreCase(tag)) {
                ensureNewline(output);
                int length = output.length();
                if (opening) {
                    // A zero-length span at the current end marks where the item starts; the
                    // closing tag looks it up to find the item's range.
                    output.setSpan(new BulletSpan(), length, length, 17);
                }else {
                    BulletSpan[] spans = output.getSpans(0, length, BulletSpan.class);
                    if (spans.length > 0) {
                        // Takes the last bullet in the returned array and replaces it with margin
                        // and bullet spans over the item's text; an item with no text gets no
                        // bullet.
                        BulletSpan span = spans[spans.length - 1];
                        int spanStart = output.getSpanStart(span);
                        output.removeSpan(span);
                        if (spanStart != length) {
                            output.setSpan(new LeadingMarginSpan.Standard(10), spanStart, length, 33);
                            output.setSpan(new BulletSpan(10), spanStart, length, 33);
                        }
                    }
                }
            }

        }

    }
}

/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer), whose rendering needs a
 * native PDF library that no Linux JVM loads. It is not the real view: it keeps only the members
 * the app calls (fromBytes(...).enableSwipe(...).load(), useBestQuality) and shows the decoded
 * document plainly, as the text its pages draw with the Tj operator, one line each.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /**
     * Empty in this stub, unlike AndroidPdfViewer's PDFView, where the flag selects a
     * higher-quality bitmap format for rendering.
     */
    public void useBestQuality(boolean bestQuality) {
    }

    public class Configurator {
        private final byte[] bytes;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
            StringBuilder text = new StringBuilder();
            Matcher m = Pattern.compile("\\((.*?)\\)\\s*Tj").matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            while (m.find()) {
                text.append(m.group(1)).append('\n');
            }
            setText(text.toString().trim());
        }
    }
}

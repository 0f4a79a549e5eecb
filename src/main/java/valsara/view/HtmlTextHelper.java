/*
 * Wraps a string in an HTML div 400 pixels wide for Swing's HTML rendering. The static wrapHtml
 * forwards to the private instance method, and a null source becomes the text "null".
 */
package valsara.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Wraps text in a fixed-width HTML block.
 */
public final class HtmlTextHelper {
    private final String wrapHtml(String source) {
        return "<html><div width=400>" +  source + "</div></html>";
    }

    private HtmlTextHelper() {
    }

    public static final String wrapHtml(HtmlTextHelper receiver, String source) {
        return receiver.wrapHtml(source);
    }

    public HtmlTextHelper(DefaultConstructorMarker marker) {
        this();
    }
}

package com.ml.searchview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;

import org.xml.sax.XMLReader;

/**
 * Handles the notice tags that Html.fromHtml drops before API 24: lists, struck-out text and span.
 * Span text keeps the content view's own colours, because its style attribute is not read on those
 * versions.
 */
public class CustomTagHandler implements Html.TagHandler {
    private final ColorStateList textColors;

    public CustomTagHandler(Context context, ColorStateList textColors) {
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The tag name is matched in any case.
        if (tag.equalsIgnoreCase("li")) {
            // Runs on both the opening and the closing tag, so an item starts on its own line and
            // the text after it does too.
            startLine(output);
            if (opening) {
                // The bullet goes only before the item text.
                output.append("\u2022 ");
            }
        } else if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            // A list starts and ends on a line of its own.
            startLine(output);
        } else if (tag.equalsIgnoreCase("del") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")) {
            if (opening) {
                start(output, new StrikethroughSpan());
            } else {
                end(output, StrikethroughSpan.class);
            }
        } else if (tag.equalsIgnoreCase("span")) {
            if (opening) {
                // No family, style or size is given, so only the colours change and the text size
                // stays.
                start(output, new TextAppearanceSpan(null, 0, 0, textColors, null));
            } else {
                end(output, TextAppearanceSpan.class);
            }
        }
    }

    private static void startLine(Editable output) {
        // No newline is added at the very start or after one already there, so nested lists add no
        // blank lines.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }

    // An opening tag leaves an empty marker span at the end of the text
    private static void start(Editable output, Object span) {
        int len = output.length();
        // The SPAN_MARK_MARK flag sets an open marker apart from a finished span, which end gives
        // other flags.
        output.setSpan(span, len, len, Spannable.SPAN_MARK_MARK);
    }

    // The closing tag stretches the last open marker of that kind over the text written since
    private static void end(Editable output, Class<?> kind) {
        int len = output.length();
        Object[] spans = output.getSpans(0, len, kind);
        // Searching from the end finds the innermost open tag first, so nested tags of the same
        // kind close in the right order.
        for (int i = spans.length - 1; i >= 0; i--) {
            if (output.getSpanFlags(spans[i]) == Spannable.SPAN_MARK_MARK) {
                int start = output.getSpanStart(spans[i]);
                output.removeSpan(spans[i]);
                // An element with no text loses its marker and gets no span. A closing tag with no
                // open marker changes nothing.
                if (start != len) {
                    output.setSpan(spans[i], start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            }
        }
    }
}

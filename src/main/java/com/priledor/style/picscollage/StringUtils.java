package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.Locale;

/** Small string helpers. */
public class StringUtils {

    /**
     * The text as HTML with every occurrence of the query (ignoring case) marked in colour; the
     * text itself when the query does not occur, so a caller can tell a match by comparing.
     */
    public static String highlight(String text, String query) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) {
            return text;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        int found = lowerText.indexOf(lowerQuery);
        if (found < 0) {
            return text;
        }
        StringBuilder html = new StringBuilder();
        int from = 0;
        while (found >= 0) {
            html.append(TextUtils.htmlEncode(text.substring(from, found)))
                    .append("<font color=\"#FF4081\">")
                    .append(TextUtils.htmlEncode(text.substring(found, found + query.length())))
                    .append("</font>");
            from = found + query.length();
            found = lowerText.indexOf(lowerQuery, from);
        }
        html.append(TextUtils.htmlEncode(text.substring(from)));
        return html.toString();
    }

    /** The text with its first letter in upper case: "png" gives "Png". */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    /** The last piece of the text split by the regular expression: ("a.b.c", "\\.") gives "c". */
    public static String splitLast(String text, String regex) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(regex);
        return parts.length == 0 ? "" : parts[parts.length - 1];
    }
}

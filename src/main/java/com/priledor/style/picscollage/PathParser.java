/*
 * Converts SVG path data into a Path with the support library's parser and reports every failure
 * as a checked ParseException at offset 0, so callers handle one exception type.
 */
package com.priledor.style.picscollage;

import android.graphics.Path;

import java.text.ParseException;

/** Turns SVG path data ("M41,464 C67,391 ...") into a Path. */
public class PathParser {

    public Path parse(String pathData) throws ParseException {
        try {
            Path path = android.support.v4.graphics.PathParser.createPathFromPathData(pathData);
            if (path == null) {
                // ParseException is checked, not a RuntimeException, so the catch below does not
                // rewrap it.
                throw new ParseException("Empty path data", 0);
            }
            return path;
        } catch (RuntimeException e) {
            // The message carries the whole input, and the runtime error is kept as the cause.
            ParseException error = new ParseException("Bad path data: " + pathData, 0);
            error.initCause(e);
            throw error;
        }
    }
}

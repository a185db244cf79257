/*
 * Converts untyped values to boolean, double, int or String, falling back to false, 0 or null
 * instead of throwing when the input has no usable form.
 */
package com.priledor.style.picscollage;

final class ValueConverter {
    static boolean toBoolean(Object value) {
        boolean b = false;
        if (value instanceof Boolean) {
            b = (boolean) value;
        } else if (value instanceof String) {
            String s = (String) value;
            if ("true".equalsIgnoreCase(s)) {
                b = true;
            } else if ("false".equalsIgnoreCase(s)) {
                b = false;
            }
        }
        return b;
    }

    static double toDouble(Object value) {
        double db = 0.0;
        if (value instanceof Double) {
            db = (double) value;
        } else if (value instanceof Number) {
            db = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            String s = (String) value;
            try {
                // Double.valueOf trims surrounding whitespace, so " 2.5 " gives 2.5; text that
                // does not parse gives 0.0.
                db = Double.valueOf(s);
            } catch (NumberFormatException e) {
                db = 0.0;
            }
        } else {
            db = 0.0;
        }
        return db;
    }

    static int toInt(Object value) {
        int i = 0;
        if (value instanceof Integer) {
            i = (int) value;
        } else if (value instanceof Number) {
            i = ((Number) value).intValue();
        } else if (value instanceof String) {
            String s = (String) value;
            try {
                // Parsing as a double accepts decimals and truncates toward zero: "3.9" gives 3
                // and "-2.7" gives -2. Values out of int range clamp, so "1e10" gives
                // Integer.MAX_VALUE.
                i = (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                i = 0;
            }
        } else {
            i = 0;
        }
        return i;
    }

    static String toText(Object value) {
        if (value instanceof String) {
            return (String) value;
        } else if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }
}

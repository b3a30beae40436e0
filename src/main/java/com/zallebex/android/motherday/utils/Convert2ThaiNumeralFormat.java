package com.zallebex.android.motherday.utils;

/**
 * Writes the ASCII digits of a text as Thai digits, for dates and counts shown in Thai.
 */
public class Convert2ThaiNumeralFormat {

    public static String getText(String text) {
        StringBuilder thai = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Thai digits follow U+0E50 in order, so "12" becomes U+0E51 U+0E52.
            thai.append(c >= '0' && c <= '9' ? (char) ('\u0e50' + (c - '0')) : c);
        }
        return thai.toString();
    }
}

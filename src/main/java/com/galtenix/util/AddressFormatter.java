/*
 * Shortens a place text made of exactly three nonempty dash-separated parts to its middle part, so
 * "A-B-C" becomes "B"; texts such as "A-B" or "A--C" come back unchanged, and null gives null.
 */
package com.galtenix.util;

public class AddressFormatter {

    /**
     * "省-市-区" 取市，其他文字原样返回
     */
    public static String format(String place) {
        if (place == null) {
            return null;
        }
        // The limit of -1 keeps trailing empty parts, so "A-B-" splits into three parts, one of
        // them empty, and is returned whole.
        String[] parts = place.split("-", -1);
        if (parts.length == 3 && !parts[0].isEmpty() && !parts[1].isEmpty() && !parts[2].isEmpty()) {
            return parts[1];
        }
        return place;
    }
}

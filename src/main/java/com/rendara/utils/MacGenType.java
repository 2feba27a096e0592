package com.rendara.utils;

import java.io.File;

/** Orders for FileOrStringComparator: nulls first, then by name (files) or text, ignoring case. */
public class MacGenType {

    public static int compareFiles(File a, File b) {
        return compareStrings(a == null ? null : a.getName(), b == null ? null : b.getName());
    }

    public static int compareStrings(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int c = a.compareToIgnoreCase(b);
        return c != 0 ? c : a.compareTo(b);
    }
}

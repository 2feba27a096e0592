/*
 * Orders objects either as files or as strings by passing them to MacGenType's comparison helpers.
 * The mode is fixed at construction, and the two shared instances cover both cases.
 */
package com.rendara.utils;

import java.io.File;
import java.util.Comparator;

public final class FileOrStringComparator implements Comparator {

    public static final FileOrStringComparator stringComparator = new FileOrStringComparator(1);

    public static final FileOrStringComparator fileComparator = new FileOrStringComparator(0);
    // 0 compares files, any other value compares strings
    public final int mode;

    public FileOrStringComparator(int i) {
        this.mode = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (mode) {
            case 0:
                // The casts are unchecked, so a non-File argument in file mode, or a non-String in
                // string mode, throws ClassCastException.
                return MacGenType.compareFiles((File) obj, (File) obj2);
            default:
                return MacGenType.compareStrings((String) obj, (String) obj2);
        }
    }
}

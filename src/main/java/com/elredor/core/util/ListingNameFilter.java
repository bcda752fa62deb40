/*
 * FilenameFilter that keeps names String.matches accepts, so the regex must cover the whole name:
 * "a\\.txt" accepts "a.txt" but not "b_a.txt".
 */
package com.elredor.core.util;

import java.io.File;
import java.io.FilenameFilter;

class ListingNameFilter implements FilenameFilter {

    final FileSystem fileSystem;
    final String regex;

    ListingNameFilter(FileSystem fileSystem, String regex) {
        this.fileSystem = fileSystem;
        this.regex = regex;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.matches(regex);
    }
}

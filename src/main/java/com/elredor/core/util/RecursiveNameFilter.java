package com.elredor.core.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Same rule as ListingNameFilter: full-name regex match, so an empty regex accepts no entries.
 */
class RecursiveNameFilter implements FilenameFilter {

    final FileSystem fileSystem;
    final String regex;

    RecursiveNameFilter(FileSystem fileSystem, String regex) {
        this.fileSystem = fileSystem;
        this.regex = regex;
    }

    @Override
    public boolean accept(File dir, String filename) {
        boolean result = filename.matches(regex);

        return result;
    }
}

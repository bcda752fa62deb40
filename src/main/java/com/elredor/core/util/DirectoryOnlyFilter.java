/*
 * FileFilter that accepts only entries File.isDirectory reports as directories; missing paths and
 * plain files are rejected.
 */
package com.elredor.core.util;

import java.io.File;
import java.io.FileFilter;

class DirectoryOnlyFilter implements FileFilter {

    final FileSystem fileSystem;

    DirectoryOnlyFilter(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}

/*
 * FileFilter that accepts only entries File.isFile reports as regular files; missing paths and
 * directories are rejected.
 */
package com.elredor.core.util;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter {

    final FileSystem fileSystem;

    FileOnlyFilter(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile();
    }
}

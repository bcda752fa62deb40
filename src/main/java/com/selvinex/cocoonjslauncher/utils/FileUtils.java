/*
 * Small file helpers: recursive deletion, choosing the app's storage directory, and listing a
 * directory's entries filtered by extension. listFiles collects its results as a side effect of
 * the FileFilter, not from the array that File.listFiles returns.
 */
package com.selvinex.cocoonjslauncher.utils;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtils {


    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }



    /**
     * Deletes children depth-first before the directory, since a non-empty directory cannot be
     * removed. A directory returns true even if some deletes failed, and a path that does not
     * exist returns false.
     */
    public static boolean deleteFile(File file){
        boolean ok = false;
        if (file.isFile())
            ok =  file.delete();
        else if (file.isDirectory()){
            String[] children = file.list();
            for (int i=0;i<children.length; i++){
                deleteFile( new File(file, children[i]));
            }
            file.delete();
            ok = true;
        }
        return ok;
    }


    /*
        Returns the path where the application stores its files, preferring external storage
     */
    public static String getOutputPath(Context context) {

        String newPath = null;

        if (context.getExternalFilesDir(null)!=null) {
            newPath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            newPath = context.getFilesDir().getAbsolutePath();
        }

        return  newPath;
    }


    /**
     * Lists only the top level, without recursion. Extensions are given without the dot and
     * matched case-sensitively, so "a.PNG" misses "png" and "x.tar.gz" matches "gz".
     */
    public static ArrayList<File> listFiles(String dirPath, String [] exts, final boolean includeDir) {

        final ArrayList extensions = new ArrayList<String>(Arrays.asList(exts));

        final ArrayList<File> files = new ArrayList<File>();

        FileFilter fileFilter = new FileFilter() {

            @Override
            public boolean accept(File file) {

                if (file.isDirectory()) {
                    if (includeDir) {
                        files.add(file);
                        return true;
                    } else return false;
                } else if (file.isFile()) {

                    int index = file.getName().lastIndexOf(".");
                    if (index == -1) return false;

                    String ext = file.getName().substring(index + 1);
                    if (extensions.contains(ext)) {
                        files.add(file);
                        return true;

                    }
                }

                return false;
            }
        };

        File dir = new File(dirPath);
        // The returned array is ignored; if dirPath is not a readable directory the filter never
        // runs and the list comes back empty.
        dir.listFiles(fileFilter);

        return files;
    }


}

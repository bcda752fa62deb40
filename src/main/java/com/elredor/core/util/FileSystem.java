/*
 * Gives one set of existence, size, load, save and listing operations over four storage kinds on
 * Android: packaged assets read through AssetManager, the app's internal files folder (shared by
 * INTERNAL_STORAGE and TEMPORARY_STORAGE) and external storage. Each operation maps the storage
 * kind either to a root path, which the caller's relative name is joined to, or to asset access,
 * where a file is told apart from a folder by trying to open it. An instance must get a Context
 * from init before use and give it up with end; most instance methods check this and throw
 * IllegalStateException otherwise. Asset folder listings are cached per parent folder in
 * m_assetDirsContents. Failures mostly come back as null, false, 0 or an empty array, while
 * saveFile throws IOException.
 */
package com.elredor.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FileSystem {

    /**
     * Constant order is part of the contract, because storageType(int) picks a constant by its
     * ordinal.
     */
    public enum StorageType {
        APP_STORAGE, INTERNAL_STORAGE, EXTERNAL_STORAGE, TEMPORARY_STORAGE;
    }

    /**
     * Both fields are set together by init and cleared together by end; setContext may later swap
     * the context alone.
     */
    private Context context = null;
    private boolean initialized = false;

    public FileSystem() {
    }

    /**
     * Looks the name up in the cached listing of its parent asset folder instead of opening the
     * asset, so repeated checks in one folder cost a single AssetManager.list call.
     */
    private boolean existsInAppStorage(String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        String fixedFileName;
        // getCanonicalPath resolves the name against the working directory and folds any ".."
        // segments; if it fails, the name is used with only "/./" collapsed.
        try {
            fixedFileName = fixAppStoragePath(fileName);
            // Asset paths are relative: drop the leading separator of the canonical path.
            String absolutePath = (new File(fixedFileName)).getCanonicalPath();
            fixedFileName = absolutePath.substring(1);
        } catch (IOException e) {
            e.printStackTrace();
            fixedFileName = fixAppStoragePath(fileName);
        }

        // Cache the asset listing of each parent folder.
        if (m_assetDirsContents == null)
            m_assetDirsContents = new HashMap<String, List<String>>();

        // A top-level asset has no parent, so its listing is cached under the key "", which is the
        // asset root for AssetManager.list.
        File fileNameFile = new File(fixedFileName);
        String parentFolder = fileNameFile.getParent();

        final String fileNameFileString = fileNameFile.getName();
        boolean exists = false;

        if (parentFolder == null)
            parentFolder = "";

        // On a cache miss the folder is listed once; if listing throws, the method returns false
        // and caches nothing, so a later call tries again.
        if (!m_assetDirsContents.containsKey(parentFolder)) {
            exists = false;

            try {
                AssetManager assets = context.getAssets();
                m_assetDirsContents.put(parentFolder, Arrays.asList(assets.list(parentFolder)));
            } catch (IOException e) {
                return exists;
            }
        }

        List<String> assetsDirListContents = m_assetDirsContents.get(parentFolder);

        // The comparison ignores case, so "Logo.PNG" counts as present when the folder lists
        // "logo.png".
        for (String fileNameTmp : assetsDirListContents) {
            if (fileNameFileString.equalsIgnoreCase(fileNameTmp)) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Keyed by asset parent folder ("" for the root), holding that folder's entry names; created
     * lazily in existsInAppStorage and not cleared by end or setContext.
     */
    HashMap<String, List<String>> m_assetDirsContents = null;

    /**
     * Joins the name to the storage root and asks the file system; callers send APP_STORAGE to
     * existsInAppStorage instead.
     */
    private boolean existsInStorage(StorageType storage, String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        String absolutePath = getAbsolutePathForStorageType(storage);
        File file = new File(absolutePath, fileName);
        return file.exists();
    }

    /**
     * Keeps everything after the last "/", so "a/b/c.png?v=2" gives "c.png?v=2"; with no "/",
     * lastIndexOf returns -1 and the whole string comes back.
     */
    public static String extractFileNameAndExtensionFromURL(String url) {
        int lastSlashIndex = url.lastIndexOf("/");
        return url.substring(lastSlashIndex + 1);
    }

    /**
     * Only external storage can be unavailable; a read-only mount counts as available just for
     * reading. TEMPORARY_STORAGE shares the internal files folder and is available like it.
     */
    public static boolean isStorageAvailable(StorageType storage, boolean forWriting) {
        boolean result;
        switch (storage) {
            case APP_STORAGE:
            case INTERNAL_STORAGE:
            case TEMPORARY_STORAGE:
                result = true;
                break;

            case EXTERNAL_STORAGE:
                String state = Environment.getExternalStorageState();

                if (Environment.MEDIA_MOUNTED.equals(state))
                    result = true;
                else
                if (!forWriting && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                    result = true;
                else
                    result = false;
                break;

            default:
                result = false;
        }

        return result;
    }

    /**
     * Uses the same name normalization as existsInAppStorage, then reads the whole asset into
     * memory; returns null if the asset cannot be opened or read.
     */
    private byte[] loadFileFromAppStorage(String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        String fixedFileName;
        try {
            fixedFileName = fixAppStoragePath(fileName);
            // Asset paths are relative: drop the leading separator of the canonical path.
            String absolutePath = (new File(fixedFileName)).getCanonicalPath();
            fixedFileName = absolutePath.substring(1);
        } catch (IOException e) {
            e.printStackTrace();
            fixedFileName = fixAppStoragePath(fileName);
        }

        byte[] loadedBytes = null;
        try {

            AssetManager assets = context.getAssets();
            InputStream inputStream = assets.open(fixedFileName);
            loadedBytes = InputStreamUtils.loadDataFromInputStream(inputStream);

        } catch (IOException e) {}

        return loadedBytes;
    }

    /**
     * Returns null when the file is missing, is a directory or cannot be read, because
     * FileInputStream and the read both throw IOException.
     */
    private byte[] loadFileFromStorage(StorageType storage, String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        String absolutePath = getAbsolutePathForStorageType(storage);
        byte[] loadedBytes = null;
        try {

            File file = new File(absolutePath, fileName);
            InputStream inputStream = new FileInputStream(file);

            loadedBytes = InputStreamUtils.loadDataFromInputStream(inputStream);

        } catch (IOException e) {}

        return loadedBytes;
    }

    /**
     * Static and needs no init: the path is used as given, not joined to any storage root, and
     * text is encoded with the platform default charset. An existing file is overwritten, and the
     * stream is closed even when write throws.
     */
    public static void saveStringToFile(String content, String fileName) throws IOException {
       FileOutputStream fileOutputStream = new FileOutputStream(fileName);
       try {
           fileOutputStream.write(content.getBytes());
       } finally {
           fileOutputStream.close();
       }
    }

    /**
     * Index by ordinal: 0 APP_STORAGE, 1 INTERNAL_STORAGE, 2 EXTERNAL_STORAGE, 3
     * TEMPORARY_STORAGE; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static StorageType storageType(int type) {
        return StorageType.values()[type];
    }

    /**
     * Returns true only when this call created the folder, parents included; an existing path, a
     * failed mkdirs or any exception gives false.
     */
    public boolean createDirectory(StorageType storage, String directory) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        String absolutePath = getAbsolutePathForStorageType(storage);
        boolean result = false;
        try
        {
            File file = new File(absolutePath, directory);
            if (!file.exists())
                result = file.mkdirs();
            else
                result = false;

        } catch (Exception e) { }

        return result;
    }

    /**
     * Requires init first; afterwards the instance may be initialized again with a new context.
     */
    public void end() {
        if (!isInitialized())
            throw new IllegalStateException("Trying to end a non initialized " + this.getClass().getName() + " instance.");

        context = null;
        initialized = false;
    }

    public boolean exists(StorageType storage, String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        boolean result;
        // A null storage throws NullPointerException here, as a switch on a null enum does.
        switch (storage) {
            case APP_STORAGE:
                result = existsInAppStorage(fileName);
                break;

            case INTERNAL_STORAGE:
            case EXTERNAL_STORAGE:
            case TEMPORARY_STORAGE:
                result = existsInStorage(storage, fileName);
                break;

            default:
                Log.log(Log.LogLevel.IDTK_LOG_ERROR, "Checking file existence for unknown storage type. File:" + fileName + ". Storage: " + storage.toString());
                result = false;
        }

        return result;
    }

    /**
     * One left-to-right pass over non-overlapping matches: "a/./b/./c" becomes "a/b/c", but
     * "a/././b" becomes "a/./b" and a leading "./" is left as is.
     */
    public String fixAppStoragePath(String fileName) {
        // Collapse "/./" segments in asset paths.
        return fileName.replace("/./", "/");
    }

    public String getAbsolutePathForStorageType(StorageType storageType) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        String result;
        switch (storageType) {
            // Assets have no file-system path; callers that join names to this "" root handle
            // APP_STORAGE separately.
            case APP_STORAGE:
                result = "";
                break;

            case INTERNAL_STORAGE:
            case TEMPORARY_STORAGE:
                // INTERNAL_STORAGE and TEMPORARY_STORAGE resolve to the same folder, so names
                // saved under one are visible under the other.
                File file = context.getFilesDir();
                result = file.getAbsolutePath();
                break;

            case EXTERNAL_STORAGE:
                result = Environment.getExternalStorageDirectory().getAbsolutePath();
                break;

            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Returns 0 when the file does not exist. For APP_STORAGE the size is that of the asset's
     * contents.
     */
    public long getFileSize(StorageType storage, String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        String path = getAbsolutePathForStorageType(storage);
        long result = 0;

        try
        {
            String modifiedFilename = fileName;
            // Assets have no length query here, so the whole asset is loaded to count its bytes;
            // large assets make this costly.
            if (storage == StorageType.APP_STORAGE) {
                modifiedFilename = fixAppStoragePath(fileName);
                byte[] loadedBytes = loadFileFromAppStorage(modifiedFilename);
                return loadedBytes == null ? 0 : loadedBytes.length;
            }
            File file = new File(path, modifiedFilename);
            result = file.length();

        } catch (Exception e) { }

        return result;
    }

    /**
     * Must come first, on an uninitialized instance, with a non-null context; a second init
     * without end throws IllegalStateException.
     */
    public void init(Context context) {
        if (isInitialized())
            throw new IllegalStateException("Trying to initialize an already initialized " + this.getClass().getName() + " instance.");

        if (context == null)
            throw new NullPointerException("The given context cannot be null.");

        this.context = context;
        this.initialized = true;
    }

    public boolean is(StorageType storage, String fileName, boolean checkAsFile) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        boolean result = false;
        // An asset is a file if it both shows in its folder listing and can be opened; a listed
        // entry that cannot be opened counts as a folder.
        if (storage == StorageType.APP_STORAGE) {
            fileName = fixAppStoragePath(fileName);

            boolean exists = existsInAppStorage(fileName);
            if (!exists)
                result = false;
            else {
                try {

                    AssetManager assetManager = context.getAssets();
                    InputStream is = assetManager.open(fileName);
                    is.close();
                    result = checkAsFile;

                } catch (IOException e) {

                    result = !checkAsFile; // An existing asset that cannot be opened is a directory.

                }
            }
        }
        else {
            // A missing path gives false for both checks, since File.isFile and File.isDirectory
            // are false when nothing exists.
            String path = getAbsolutePathForStorageType(storage);
            File file = new File(path, fileName);

            if (checkAsFile)
                result = file.isFile();
            else
                result = file.isDirectory();
        }

        return result;
    }

    public boolean isDirectory(StorageType storage, String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        return is(storage, fileName, false);
    }

    public boolean isFile(StorageType storage, String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        return is(storage, fileName, true);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Lists one folder without recursion; a null filterRegex throws NullPointerException. For
     * assets, an empty regex lists everything, names can be prefixed with the folder, and null
     * comes back when listing or opening fails with anything but FileNotFoundException.
     */
    public String[] listContentsOfDirectory(StorageType storage, String directory, final String filterRegex, boolean listFilesOnly, boolean listDirsOnly, boolean listWithFullPath) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        String[] result = null;

        if (storage == StorageType.APP_STORAGE) {

            try {
                directory = fixAppStoragePath(directory);
                AssetManager assetManager = context.getAssets();
                String[] assetsList = assetManager.list(directory);

                ArrayList<String> finalNames = new ArrayList<String>();
                for (int i = 0; i < assetsList.length; i++) {
                    if (filterRegex.equalsIgnoreCase("") || assetsList[i].matches(filterRegex)) {
                        try {

                            // Opening is the only test of kind: it succeeds for a file, while a
                            // folder throws FileNotFoundException and is handled as a directory
                            // below.
                            assetManager.open(directory + File.separator + assetsList[i]).close();

                            // It is a file!
                            if (!listDirsOnly) {
                                if (listWithFullPath)
                                    finalNames.add(directory + File.separator + assetsList[i]);
                                else
                                    finalNames.add(assetsList[i]);
                            }

                        } catch (FileNotFoundException e) {

                            // It is a directory!
                            if (!listFilesOnly) {
                                if (listWithFullPath)
                                    finalNames.add(directory + File.separator + assetsList[i]);
                                else
                                    finalNames.add(assetsList[i]);
                            }

                        }
                    }
                }

                // toArray with an array sized to the list fills and returns that array.
                result = finalNames.toArray(new String[finalNames.size()]);

            } catch (IOException e) {

            }

        }
        else {
            // Outside assets the regex is applied as given, with no empty-string shortcut, and a
            // missing folder makes listFiles or list return null, which leaves the result empty
            // rather than null.
            ArrayList<String> finalNames = new ArrayList<String>();
            File file = new File(getAbsolutePathForStorageType(storage), directory);

            FileOnlyFilter fileOnlyFilter = new FileOnlyFilter(this);
            DirectoryOnlyFilter directoryOnlyFilter = new DirectoryOnlyFilter(this);
            ListingNameFilter nameFilter = new ListingNameFilter(this, filterRegex);

            // Only one branch runs: listFilesOnly takes precedence over listDirsOnly, and when
            // both are false, files and folders are listed together.
            if (listFilesOnly) {
                File[] files = file.listFiles(fileOnlyFilter);

                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().matches(filterRegex))
                            finalNames.add(files[i].getName());
                    }
                }
            }
            else
            if (listDirsOnly) {
                File[] files = file.listFiles(directoryOnlyFilter);

                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().matches(filterRegex))
                            finalNames.add(files[i].getName());
                    }
                }
            }
            else
            {
                // ListingNameFilter already keeps only names matching the regex, so the check in
                // the loop below passes for each name it returns.
                String[] names = file.list(nameFilter);

                if (names != null) {
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].matches(filterRegex))
                            finalNames.add(names[i]);
                    }
                }
            }

            result = finalNames.toArray(new String[finalNames.size()]);
        }

        return result;
    }

    /**
     * Appends depth-first to the caller's list, adding each folder before its contents. Example:
     * folder "data" holding "a.txt" and "sub/b.txt", regex ".*\\.txt", listFilesOnly and
     * listWithFullPath true, gives "data/a.txt" then "data/sub/b.txt".
     */
    public void listContentsOfDirectoryRecursive(ArrayList<String> result, StorageType storage, String directory, final String filterRegex, boolean listFilesOnly, boolean listDirsOnly, boolean listWithFullPath) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        if (storage == StorageType.APP_STORAGE) {

            try {
                directory = fixAppStoragePath(directory);
                AssetManager assetManager = context.getAssets();
                String[] assetsList = assetManager.list(directory);

                for (int i = 0; i < assetsList.length; i++) {
                    // The filter chooses what is listed; every directory is searched.
                    boolean matches = filterRegex.equalsIgnoreCase("") || assetsList[i].matches(filterRegex);
                    try {

                        // For assets, a failure other than FileNotFoundException reaches the outer
                        // catch and ends this folder's loop, keeping what was already added.
                        assetManager.open(directory + File.separator + assetsList[i]).close();

                        // It is a file!
                        if (matches && !listDirsOnly) {
                            if (listWithFullPath)
                                result.add(directory + File.separator + assetsList[i]);
                            else
                                result.add(assetsList[i]);
                        }

                    } catch (FileNotFoundException e) {

                        // It is a directory!
                        if (matches && !listFilesOnly) {
                            if (listWithFullPath)
                                result.add(directory + File.separator + assetsList[i]);
                            else
                                result.add(assetsList[i]);
                        }

                        // Recursion goes one call per folder level, passing the joined path, so
                        // full paths stay relative to the asset root.
                        listContentsOfDirectoryRecursive(result, storage, directory + File.separator + assetsList[i], filterRegex, listFilesOnly, listDirsOnly, listWithFullPath);
                    }
                }

            } catch (IOException e) {}

        }
        else {
            File file = new File(getAbsolutePathForStorageType(storage), directory);
            // File.list returns null for a missing path or a plain file, which adds nothing and
            // stops the recursion there.
            String[] names = file.list();

            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    boolean matches = names[i].matches(filterRegex);
                    // As for assets: paths relative to the storage root, only matching names
                    // listed, and recursion into every directory.
                    File curFile = new File(file, names[i]);
                    String curPath = directory + File.separator + names[i];
                    if (curFile.isDirectory()) {
                        if (matches && !listFilesOnly)
                            result.add(listWithFullPath ? curPath : names[i]);
                        listContentsOfDirectoryRecursive(result, storage, curPath, filterRegex, listFilesOnly, listDirsOnly, listWithFullPath);
                    }
                    else
                    if (matches && curFile.isFile()&& !listDirsOnly)
                        result.add(listWithFullPath ? curPath : names[i]);
                }
            }
        }
    }

    /**
     * Sends assets to the AssetManager reader and every other kind to the file reader with its
     * root; the result is null when the file cannot be read.
     */
    public byte[] loadFile(StorageType storage, String fileName) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        byte[] result;

        switch (storage) {
            case APP_STORAGE:
                result = loadFileFromAppStorage(fileName);
                break;

            case INTERNAL_STORAGE:
                result = loadFileFromStorage(StorageType.INTERNAL_STORAGE, fileName);
                break;

            case EXTERNAL_STORAGE:
                result = loadFileFromStorage(StorageType.EXTERNAL_STORAGE, fileName);
                break;

            case TEMPORARY_STORAGE:
                result = loadFileFromStorage(StorageType.TEMPORARY_STORAGE, fileName);
                break;

            default:
                result = null;
        }

        return result;
    }

    /**
     * Assets are read-only, so APP_STORAGE is refused before any path work. The target is
     * truncated on open, and I/O errors reach the caller as IOException.
     */
    public void saveFile(StorageType storage, String fileName, byte[] data) throws IOException {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        if (storage == StorageType.APP_STORAGE)
            throw new IllegalArgumentException("Trying to store the '" + fileName + "' path to the APP_STORAGE.");

        String absolutePath = getAbsolutePathForStorageType(storage);

        // Parent folders are created first so the stream can be opened; for "saves/slot1.dat" in
        // INTERNAL_STORAGE, "saves" is made under the files folder. createDirectory's false for an
        // existing folder is ignored on purpose.
        File file = new File(fileName);
        String fileParent = file.getParent();
        if (fileParent != null) {
            if (fileParent.length() > 0)
                createDirectory(storage, fileParent);
        }

        FileOutputStream fileOutputStream = null;
        try {

            fileOutputStream = new FileOutputStream(absolutePath + File.separator + fileName, false);
            fileOutputStream.write(data);

        }
        finally
        {
            // If the constructor threw, the stream is still null and the exception propagates with
            // nothing to close.
            if (fileOutputStream != null) {
                fileOutputStream.flush();

                fileOutputStream.close();
            }
        }
    }

    /**
     * Swaps the context of an already initialized instance, for example after the old one goes
     * away; the cached asset listings are kept.
     */
    public void setContext(Context context) {
        if (!isInitialized())
            throw new IllegalStateException("The instance has not been initialized yet.");

        if (context == null)
            throw new NullPointerException("The given context cannot be null.");

        this.context = context;
    }
}

package com.pellalix.android;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the file at path. A null path or a missing file is left alone and gives false.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile is false for a directory, so a directory path is left in place and gives false.
        return file.isFile() && file.delete();
    }
}

/*
 * The app folder (MyConstant.APP_DIR on external storage) and small file helpers.
 */
package com.drasavik.video.downloader.controller.util;

import android.content.Context;
import android.os.Environment;

import com.drasavik.video.downloader.model.MyConstant;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FileUtils {

    private static FileUtils instance;

    private File appDir;

    private FileUtils(Context context) {
        appDir = new File(Environment.getExternalStorageDirectory(), MyConstant.APP_DIR);
    }

    public static synchronized FileUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtils(context);
        }
        return instance;
    }

    /**
     * Makes the app folder when missing and a new file name + extension in it; characters that
     * can't stand in a file name become _.
     */
    public File createVideoFileWithName(String name, String extension) throws IOException {
        if (!appDir.exists() && !appDir.mkdirs()) {
            throw new IOException("Cannot create " + appDir);
        }
        File file = new File(appDir, name.replaceAll("[/\\\\:*?\"<>|]", "_") + extension);
        file.createNewFile();
        return file;
    }

    /**
     * The app folder's files; an empty array when it is empty or missing.
     */
    public File[] getListVideo() {
        File[] files = appDir.listFiles();
        return files == null ? new File[0] : files;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static String getFileType(String fileName) {
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    public static String getFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static Date getFileLastModified(String path) {
        return new Date(new File(path).lastModified());
    }
}

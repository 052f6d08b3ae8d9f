/*
 * Holds the shared name of the folder where downloaded videos are saved.
 */
package com.drasavik.video.downloader.model;

public class MyConstant {

    public static final String APP_DIR = "VideoDownloader";//Tên folder mà chương trình sẽ lưu video.

}

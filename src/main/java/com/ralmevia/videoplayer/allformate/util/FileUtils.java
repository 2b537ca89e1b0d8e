package com.ralmevia.videoplayer.allformate.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Writes the bitmap as a JPEG at quality 100 to picPath + ".jpg" and returns that file. IO
     * errors are only logged; a file that can't be opened is returned unwritten.
     */
    public static File saveBitmap(String picPath, Bitmap bitmap) {
        File file = new File(picPath + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e("FileUtils", "There was an error saving the image");
        }
        FileOutputStream ostream = null;
        try {
            ostream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return file;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
        try {
            ostream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Drops everything from the last "?" and keeps the text from the last "." after the last "/"
     * onward, dot included. Known types are normalized, so "v.mp4?x=1" gives ".mp4". No dot there
     * gives ".unknown".
     */
    public static String getFileExtension(String url) {
        int cutIndex = url.lastIndexOf("?");
        if (cutIndex != -1) {
            url = url.substring(0, cutIndex);
        }
        int dotIndex = url.lastIndexOf(".");
        String extension = dotIndex > url.lastIndexOf("/") ? url.substring(dotIndex, url.length())
                : ".unknown";
        if (extension.contains("mp4")) {
            extension = ".mp4";
        } else if (extension.contains("flv")) {
            extension = ".flv";
        }else if (extension.contains("mkv")) {
            extension = ".mkv";
        }else if (extension.contains("3gp")) {
            extension = ".3gp";
        } else if (extension.contains("mp3")) {
            extension = ".mp3";
        }
        return extension;
    }
}

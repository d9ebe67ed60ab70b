package com.renbevo.app.util;

import android.os.Environment;

import com.google.api.client.util.DateTime;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public final class Utilities {

    /**
     * The position of the current entry after the entry at from has moved to to.
     */
    public static int currentPositionMoved(int current, int from, int to) {
        if (current == from) {
            return to;
        } else if (from < current && to >= current) {
            return current - 1;
        } else if (from > current && to <= current) {
            return current + 1;
        }
        return current;
    }

    /**
     * Looks in the folder that DriveMusicService downloads into.
     */
    public static boolean isFileExistInExternalStorage(String fileName) {
        return fileName != null
                && new File(Environment.getExternalStorageDirectory() + "/Isai-Drive/" + fileName).exists();
    }

    public static String formattedDate(DateTime dateTime) {
        if (dateTime == null) {
            return null;
        }
        return DateFormat.getDateInstance().format(new Date(dateTime.getValue()));
    }
}

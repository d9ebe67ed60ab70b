/*
 * Turns a list of excluded folder paths into a SQL selection that rejects any media file whose
 * data path starts with one of those paths.
 */
package com.renbevo.app.audio;

import android.provider.MediaStore;

import com.renbevo.app.util.StringHelper;

import java.util.List;

public class ExcludeDataSource {
    public ExcludeDataSource(List<String> folderList) {
        this.mExcludeDirectoryList = folderList;
    }

    private List<String> mExcludeDirectoryList;

    public String getExcludeQuerySelection() {
        // A null or empty list gives an empty string, which AudioDataSource treats as no folder
        // filter.
        if (mExcludeDirectoryList == null || mExcludeDirectoryList.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (String path : mExcludeDirectoryList) {
            if (StringHelper.isNotEmpty(builder.toString()))
                builder.append(" AND ");

            builder.append(MediaStore.Audio.Media.DATA);
            builder.append(" NOT LIKE ");
            builder.append("'");
            // escape quotes so the path stays inside the SQL literal
            builder.append(path == null ? null : path.replace("'", "''"));
            builder.append("%");
            builder.append("'");
        }

       return builder.toString();
    }
}

/*
 * Lists one directory without recursion. getFoldersByName picks the path, and getFiles splits its
 * entries into subfolders and recognised audio files. The resulting FolderList is stamped with the
 * path that was listed. Other files are left out, and a directory that cannot be listed yields two
 * empty lists.
 */
package com.renbevo.app.manager;

import android.os.Environment;

import com.renbevo.app.adapter.FolderAdapter;
import com.renbevo.app.libs.MediaFile;
import com.renbevo.app.protocol.model.FileFolder;
import com.renbevo.app.protocol.model.FolderList;
import com.renbevo.app.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FolderManager {

    private FolderList getFiles(File directory) {
        List<FileFolder> folders = new ArrayList<>();
        List<FileFolder> audioFiles = new ArrayList<>();

        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = directory.listFiles();
        if (files == null)
            return new FolderList(folders, audioFiles);

        for (File file : files) {
            boolean isDirectory = file.isDirectory();
            // getCanonicalPath can throw IOException; the empty catch then skips just that entry
            // and the loop goes on with the next one.
            try {

                Date lastModDate = new Date(file.lastModified());
                // The modification date is shown in the default locale's date style, with no time
                // part.
                DateFormat dateInstance = DateFormat.getDateInstance();
                String formattedDate = dateInstance.format(lastModDate);

                if (isDirectory) {
                    folders.add(new FileFolder(file.getName(), FolderAdapter.FOLDER_TYPE, file.getCanonicalPath(),
                            file.getAbsolutePath(), formattedDate));
                } else {

                    // A plain file stays only when MediaFile knows its type and that type is
                    // audio.
                    MediaFile.MediaFileType mediaFileType = MediaFile.getFileType(file.getAbsolutePath());
                    if (mediaFileType != null && MediaFile.isAudioFileType(mediaFileType.fileType)) {
                        audioFiles.add(new FileFolder(file.getName(), FolderAdapter.FILE_TYPE, null,
                                file.getCanonicalPath(), file.getAbsolutePath(), formattedDate));
                    }
                }

            } catch (IOException e) {
                // nothing to do with folder or file with file permissions
            }
        }

        return new FolderList(folders, audioFiles);
    }

    public FolderList getFoldersByName(FileFolder fileFolder) {
        String filePath = null;

        if (fileFolder != null)
            filePath = fileFolder.getAbsolutePath();
        // A null folder or a blank path falls back to the external storage root.
        if (StringHelper.isBlank(filePath))
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        FolderList folderList = getFiles(new File(filePath));

        folderList.setPath(filePath);

        return folderList;
    }
}

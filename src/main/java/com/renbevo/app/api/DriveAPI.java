package com.renbevo.app.api;

import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The Drive v3 calls of the app: the account's audio files, and one file's content.
 */
public class DriveAPI {
    private static final String AUDIO_FILES_QUERY = "mimeType contains 'audio/' and trashed = false";
    private static final String FILE_FIELDS =
            "nextPageToken, files(id, name, size, createdTime, modifiedTime, shared, description, sharingUser)";

    /**
     * Every page of the listing, sorted by name.
     */
    public static List<File> getAudioFiles(Drive service) throws IOException {
        List<File> files = new ArrayList<>();
        String pageToken = null;
        do {
            FileList result = service.files().list()
                    .setQ(AUDIO_FILES_QUERY)
                    .setFields(FILE_FIELDS)
                    .setOrderBy("name")
                    .setPageToken(pageToken)
                    .execute();
            if (result.getFiles() != null) {
                files.addAll(result.getFiles());
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
        return files;
    }

    /**
     * The whole content, read into memory; the listener hears the download's progress.
     */
    public static OutputStream downloadFile(Drive service, String fileId,
                                            MediaHttpDownloaderProgressListener listener) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Drive.Files.Get request = service.files().get(fileId);
        request.getMediaHttpDownloader().setDirectDownloadEnabled(true).setProgressListener(listener);
        request.executeMediaAndDownloadTo(outputStream);
        return outputStream;
    }
}

package com.renbevo.app.libs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media file types by file name extension.
 */
public class MediaFile {
    private static final int FILE_TYPE_AUDIO = 1;

    public static class MediaFileType {
        public final int fileType;

        MediaFileType(int fileType) {
            this.fileType = fileType;
        }
    }

    private static final Map<String, MediaFileType> sFileTypeMap = new HashMap<>();

    static {
        for (String extension : new String[]{"MP3", "M4A", "WAV", "AMR", "AWB", "WMA", "OGG", "OGA", "AAC",
                "MKA", "FLAC", "MID", "MIDI", "OPUS"}) {
            sFileTypeMap.put(extension, new MediaFileType(FILE_TYPE_AUDIO));
        }
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }

    /**
     * Returns null for a name without an extension or with one of no known media type.
     */
    public static MediaFileType getFileType(String path) {
        int lastDot = path.lastIndexOf('.');
        if (lastDot < 0 || lastDot < path.lastIndexOf('/')) {
            return null;
        }
        return sFileTypeMap.get(path.substring(lastDot + 1).toUpperCase(Locale.ROOT));
    }
}

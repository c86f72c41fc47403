package app.util;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media type codes of files, from their name extension (case-insensitive). The codes are the media
 * module types: 503 photo, 504 audio, 505 video, 506 other document; the document kinds 5061
 * spreadsheet, 5062 word processing, 5063 presentation, 5064 PDF, 5065 archive. -1 for anything
 * else (or no file).
 */
public final class FileTypeResolver {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_PHOTO = 503;
    public static final int TYPE_AUDIO = 504;
    public static final int TYPE_VIDEO = 505;
    public static final int TYPE_DOC = 506;
    public static final int TYPE_DOC_EXCEL = 5061;
    public static final int TYPE_DOC_WORD = 5062;
    public static final int TYPE_DOC_PPT = 5063;
    public static final int TYPE_DOC_PDF = 5064;
    public static final int TYPE_DOC_ZIP = 5065;

    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        put(TYPE_PHOTO, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "wbmp", "dng", "raw", "tif",
            "tiff", "arw", "cr2", "nef", "nrw", "orf", "raf", "rw2", "pef", "srw");
        put(TYPE_AUDIO, "mp3", "wav", "amr", "awb", "aac", "m4a", "ogg", "oga", "flac", "mid", "midi", "xmf", "mxmf",
            "imy", "ota", "rtttl", "rtx", "wma", "ape", "opus", "3ga", "mka");
        put(TYPE_VIDEO, "mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mkv", "webm", "avi", "mov", "wmv", "flv",
            "ts", "mpg", "mpeg", "rmvb", "rm", "asf", "f4v", "vob");
        put(TYPE_DOC_EXCEL, "xls", "xlsx", "xlsm", "xlt", "xltx", "et", "ett", "csv", "ods");
        put(TYPE_DOC_WORD, "doc", "docx", "docm", "dot", "dotx", "wps", "wpt", "rtf", "odt");
        put(TYPE_DOC_PPT, "ppt", "pptx", "pptm", "pps", "ppsx", "pot", "potx", "dps", "dpt", "odp");
        put(TYPE_DOC_PDF, "pdf");
        put(TYPE_DOC_ZIP, "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz");
        put(TYPE_DOC, "txt", "log", "xml", "html", "htm", "epub", "umd", "ebk", "chm", "mobi", "md", "json");
    }

    private FileTypeResolver() {
    }

    private static void put(int type, String... extensions) {
        for (String extension : extensions) {
            TYPES.put(extension, type);
        }
    }

    private static int typeOfName(String name) {
        if (name == null) {
            return TYPE_UNKNOWN;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return TYPE_UNKNOWN;
        }
        Integer type = TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? TYPE_UNKNOWN : type;
    }

    /**
     * Media type of the file: 503-506 or a document kind 5061-5065; -1 when unknown.
     *
     * @param file file
     * @return type code
     */
    public static int getFileType(File file) {
        return file == null ? TYPE_UNKNOWN : typeOfName(file.getName());
    }

    /**
     * Document kind of the file (5061-5065), 506 for another document, -1 for a non-document.
     *
     * @param file file
     * @return document code
     */
    public static int getMimeType(File file) {
        int type = getFileType(file);
        return type == TYPE_DOC || type >= TYPE_DOC_EXCEL ? type : TYPE_UNKNOWN;
    }

    /**
     * Category a file is grouped under: its type code; 0 when it is no media file.
     *
     * @param file file
     * @return category code, 0 for none
     */
    public static int resolveCategory(File file) {
        int type = getFileType(file);
        return type == TYPE_UNKNOWN ? 0 : type;
    }
}

package app.backup.media;

/**
 * A directory of backed-up media of one media type (503 photo, 504 audio, 505 video, 506 doc).
 */
public class MediaPathEntry {
    private final int type;

    private final String path;

    private final boolean recursive;

    /**
     * @param type media type of the files in the directory
     * @param path directory path
     * @param recursive true for the directories that keep the source folders below them
     *     (pictures, movies, audios, doc); false for the flat camera directories (photo, video,
     *     recording)
     */
    public MediaPathEntry(int type, String path, boolean recursive) {
        this.type = type;
        this.path = path;
        this.recursive = recursive;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public boolean isRecursive() {
        return recursive;
    }
}

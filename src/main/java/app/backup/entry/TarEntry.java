package app.backup.entry;

/**
 * One entry taken out of an app data tar: its name in the tar and its size.
 */
public class TarEntry {
    private final String name;

    private final long size;

    public TarEntry(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}

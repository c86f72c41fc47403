package model;

/**
 * One entry of a backup-medium list: the home screen's cards and the medium selection screens.
 * The first constructor argument is the entry's id, which the screens also read as its medium
 * type (3 SD card, 4 USB, 8 shared folder, 0 the scan row, 301x the home-screen entrances).
 * The display name is set after construction; the screens name that setter setTitle, setName or
 * withTypeName, and each returns the item so it can be chained after the constructor.
 */
public class MediumItem {
    private final int id;

    private final String summary;

    private final String tip;

    private final int icon;

    private final boolean enabled;

    private String name = "";

    public MediumItem(int id, String summary, String tip, int icon, boolean enabled) {
        this.id = id;
        this.summary = summary == null ? "" : summary;
        this.tip = tip == null ? "" : tip;
        this.icon = icon;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    /**
     * The medium type, which is the id the item was created with.
     */
    public int getType() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Drawable id of the item's icon; 0 when the item has none.
     */
    public int getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public MediumItem setName(String name) {
        this.name = name == null ? "" : name;
        return this;
    }

    public MediumItem setTitle(String title) {
        return setName(title);
    }

    public MediumItem withTypeName(String typeName) {
        return setName(typeName);
    }

    @Override
    public String toString() {
        return "MediumItem{id=" + id + ", name=" + name + ", enabled=" + enabled + "}";
    }
}

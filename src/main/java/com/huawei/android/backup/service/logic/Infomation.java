package com.huawei.android.backup.service.logic;

/**
 * This class stores information about an file: file path and file stat.
 *
 */
public class Infomation {
    /**
     * Both fields are null until set, and nothing checks that the stat belongs to the path.
     */
    private String path;

    private Stat stat;

    public String getPath() {
        return path;
    }

    public Stat getStat() {
        return stat;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }
}

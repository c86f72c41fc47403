/*
 * Plain holder of a file's mode, size, and access and modification times, each time split into
 * seconds and nanoseconds in its own object; nothing is derived or checked, and the time objects
 * stay null until set.
 */
package com.huawei.android.backup.service.logic;

/**
 * This class stores information about an file stat.
 *
 */
public class Stat {
    private StAtim st_atim;

    private long stMode;

    private StMtim st_mtim;

    private long stSize;

    public StAtim getStAtim() {
        return st_atim;
    }

    public long getStMode() {
        return stMode;
    }

    public StMtim getStMtim() {
        return st_mtim;
    }

    public long getStSize() {
        return stSize;
    }

    public void setStAtim(StAtim st_atim) {
        this.st_atim = st_atim;
    }

    public void setStMode(long stMode) {
        this.stMode = stMode;
    }

    public void setStMtim(StMtim st_mtim) {
        this.st_mtim = st_mtim;
    }

    public void setStSize(long stSize) {
        this.stSize = stSize;
    }
}

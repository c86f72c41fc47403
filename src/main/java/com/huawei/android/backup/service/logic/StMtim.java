package com.huawei.android.backup.service.logic;

/**
 * This class stores information about an file stat: struct timespec st_mtim.
 *
 */
public class StMtim {
    /**
     * Seconds plus nanoseconds, as in struct timespec. Nothing here keeps tv_nsec within one
     * second.
     */
    private long tv_nsec;

    private long tv_sec;

    public long getTvNsec() {
        return tv_nsec;
    }

    public long getTvSec() {
        return tv_sec;
    }

    public void setTvNsec(long tv_nsec) {
        this.tv_nsec = tv_nsec;
    }

    public void setTvSec(long tv_sec) {
        this.tv_sec = tv_sec;
    }
}

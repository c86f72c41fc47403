/*
 * Plain holder pairing a file name with its Infomation (path and Stat) and two flags; nothing is
 * validated, and both flags start false until set.
 */
package com.huawei.android.backup.service.logic;

/**
 * This class stores information about an file.
 *
 */

@SuppressWarnings({"checkstyle:JavadocMethod"})
public class SingleData {
    private String fileName;

    private Infomation information;

    private boolean isBigFile;

    private boolean isUserTar;

    // Infomation has no toString of its own, so it prints as class name and hash code, or null
    // when unset.
    @Override
    public String toString() {
        return "SingleData{"
                + "fileName=\'" + fileName + '\''
                + ", information=" + information
                + ", isBigFile=" + isBigFile
                + ", isUserTar=" + isUserTar
                + '}';
    }

    public String getFileName() {
        return fileName;
    }

    public Infomation getInformation() {
        return information;
    }

    public boolean isBigFile() {
        return isBigFile;
    }

    public boolean isUserTar() {
        return isUserTar;
    }

    // The flags are independent; nothing here makes isBigFile and isUserTar exclusive.
    public void setBigFile(boolean isBigFile) {
        this.isBigFile = isBigFile;
    }

    public void setFileName(String filename) {
        this.fileName = filename;
    }

    public void setInformation(Infomation information) {
        this.information = information;
    }

    public void setUserTar(boolean isUserTar) {
        this.isUserTar = isUserTar;
    }
}

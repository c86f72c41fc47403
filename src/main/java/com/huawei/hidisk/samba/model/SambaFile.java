/*
 * Holds one share name together with the server device it belongs to, plus a mount path and a
 * connection flag that can change after construction, while the name and device stay fixed.
 * getServerKey delegates to the device and gives null when no device was given.
 */
package com.huawei.hidisk.samba.model;

import java.io.Serializable;

/**
 * One share folder of a server and where it is mounted.
 */
public class SambaFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fileName;
    private final SambaDevice parentDevice;
    /**
     * Null until setMountedPath is called.
     */
    private String mountedPath;
    private boolean connected;

    public SambaFile(String fileName, SambaDevice parentDevice) {
        this.fileName = fileName;
        this.parentDevice = parentDevice;
    }

    public String getFileName() {
        return fileName;
    }

    public SambaDevice getParentDevice() {
        return parentDevice;
    }

    public String getMountedPath() {
        return mountedPath;
    }

    public void setMountedPath(String mountedPath) {
        this.mountedPath = mountedPath;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The key of the server this share belongs to. */
    public String getServerKey() {
        return parentDevice == null ? null : parentDevice.getServerKey();
    }

    @Override
    public String toString() {
        // Leaves out the device and the mount path.
        return "SambaFile{" + fileName + ", connected=" + connected + "}";
    }
}

package com.huawei.hidisk.samba.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One SMB server, the credentials used on it and its share folders.
 */
public class SambaDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serverName;
    /** The address used to reach the server: "host" or "host:port". */
    private String ip;
    /** Hardware address when known, otherwise the address the server was found at. */
    private String macAddress;
    private String userName;
    private transient String pwd;
    private boolean rememberPWD;
    private boolean connected;
    private boolean logOnbyIp = true;
    private ArrayList<SambaFile> shareFolders = new ArrayList<>();

    public SambaDevice(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isRememberPWD() {
        return rememberPWD;
    }

    public void setRememberPWD(boolean rememberPWD) {
        this.rememberPWD = rememberPWD;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isLogOnbyIp() {
        return logOnbyIp;
    }

    public void setLogOnbyIp(boolean logOnbyIp) {
        this.logOnbyIp = logOnbyIp;
    }

    /**
     * Names this server across sessions: server name and hardware (or found-at) address. It does
     * not depend on the user, so a device rebuilt from saved name / address gives the same key.
     */
    public String getServerKey() {
        String id = macAddress != null && !macAddress.isEmpty() ? macAddress : ip;
        return (serverName == null ? "" : serverName) + "|" + (id == null ? "" : id);
    }

    /** The host an SMB connection goes to: the address, or the server name when no address is known. */
    public String getConnectHost() {
        if (ip != null && !ip.isEmpty() && (logOnbyIp || serverName == null || serverName.isEmpty())) {
            return ip;
        }
        return serverName != null && !serverName.isEmpty() ? serverName : ip;
    }

    public ArrayList<SambaFile> getShareFolders() {
        return shareFolders;
    }

    public void setShareFolders(List<SambaFile> folders) {
        ArrayList<SambaFile> copy = new ArrayList<>();
        if (folders != null) {
            copy.addAll(folders);
        }
        shareFolders = copy;
    }

    public void clearShareFolder() {
        shareFolders = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "SambaDevice{" + serverName + ", connected=" + connected + ", shares=" + shareFolders.size() + "}";
    }
}

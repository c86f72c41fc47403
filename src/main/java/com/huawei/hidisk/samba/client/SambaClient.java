package com.huawei.hidisk.samba.client;

import android.content.Context;
import android.util.Log;

import com.huawei.hidisk.common.util.AppContextHolder;
import com.huawei.hidisk.samba.dynamiclink.SambaException;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;
import com.huawei.hidisk.samba.task.TaskDealCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtStatus;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * The samba client: server discovery probes only the hosts the app's config names (see
 * SambaScanner); share listing, log-on and the existence check go through jcifs-ng (SMB2/3) to
 * those hosts. A host may name a port ("host:port"); jcifs-ng opens the share-listing RPC pipe on
 * port 445 whatever the port, so a server on another port can be logged on to and checked but not
 * listed.
 */
public class SambaClient {
    /** Error codes carried by SambaException, as the app's callers read them. */
    public static final int ERR_BAD_NETWORK = -1;
    public static final int ERR_NETWORK_TIMEOUT = -4;
    public static final int ERR_UNKNOWN = -5;
    public static final int ERR_ACCESS_DENIED = -6;
    public static final int ERR_UNKNOWN_HOST = -7;
    public static final int ERR_LOGON_FAILURE = -8;
    public static final int ERR_NO_CONNECT_TO_SERVER = -10;
    public static final int ERR_NETWORK_NAME_NOT_FOUND = -11;

    private static final String TAG = "SambaClient";
    private static SambaClient instance;

    private final CIFSContext baseContext;
    /** For guest log-on: a guest session has no key to sign with, so IPC signing is not required. */
    private final CIFSContext guestContext;
    private final List<SambaDevice> foundDevices = new ArrayList<>();
    private volatile boolean queryStopped;

    private SambaClient(CIFSContext baseContext, CIFSContext guestContext) {
        this.baseContext = baseContext;
        this.guestContext = guestContext;
    }

    /** The one client of the process; null when jcifs-ng cannot be set up. */
    public static synchronized SambaClient getInstance(Context context) {
        AppContextHolder.setContext(context);
        if (instance == null) {
            Properties properties = new Properties();
            // Names are resolved by DNS only (an IP needs no lookup): no NetBIOS broadcast.
            properties.setProperty("jcifs.resolveOrder", "DNS");
            properties.setProperty("jcifs.smb.client.dfs.disabled", "true");
            properties.setProperty("jcifs.smb.client.connTimeout", "5000");
            properties.setProperty("jcifs.smb.client.responseTimeout", "10000");
            properties.setProperty("jcifs.smb.client.soTimeout", "15000");
            properties.setProperty("jcifs.smb.client.minVersion", "SMB202");
            Properties guestProperties = new Properties();
            guestProperties.putAll(properties);
            guestProperties.setProperty("jcifs.smb.client.ipcSigningEnforced", "false");
            try {
                instance = new SambaClient(new BaseContext(new PropertyConfiguration(properties)),
                        new BaseContext(new PropertyConfiguration(guestProperties)).withGuestCrendentials());
            } catch (CIFSException e) {
                Log.e(TAG, "jcifs-ng setup failed: " + e.getMessage());
                return null;
            }
        }
        return instance;
    }

    /**
     * Finds the configured servers that answer on their SMB port and reports them through
     * callback.onServerFound(list, 0), then onScanResult(true, 0). Without reSearch the servers
     * of the previous query are reported again when there are any.
     */
    public void querySambaServers(TaskDealCallback callback, boolean reSearch) throws SambaException {
        if (callback == null) {
            return;
        }
        queryStopped = false;
        List<SambaDevice> devices;
        synchronized (foundDevices) {
            if (reSearch || foundDevices.isEmpty()) {
                foundDevices.clear();
                for (String host : SambaScanner.scan()) {
                    foundDevices.add(newDevice(host));
                }
            }
            devices = new ArrayList<>(foundDevices);
        }
        if (queryStopped) {
            callback.onScanResult(false, 0);
            return;
        }
        Log.i(TAG, "servers found: " + devices.size());
        if (!devices.isEmpty()) {
            callback.onServerFound(devices, 0);
        }
        callback.onScanResult(true, 0);
    }

    public void stopQuery() {
        queryStopped = true;
    }

    /**
     * Logs on to the device's server with its user name and password (guest when both are
     * empty) and lists the server's disk shares into device.getShareFolders().
     */
    public boolean getShares(SambaDevice device) throws SambaException {
        if (device == null || device.getConnectHost() == null) {
            throw new SambaException(ERR_UNKNOWN_HOST, null, "no host");
        }
        try (SmbFile server = new SmbFile("smb://" + device.getConnectHost() + "/", contextFor(device))) {
            ArrayList<SambaFile> shares = new ArrayList<>();
            for (SmbFile share : server.listFiles()) {
                String name = share.getName();
                share.close();
                if (name.endsWith("/")) {
                    name = name.substring(0, name.length() - 1);
                }
                // Administrative and IPC shares (name ending in '$') are not offered.
                if (name.isEmpty() || name.endsWith("$")) {
                    continue;
                }
                shares.add(new SambaFile(name, device));
            }
            device.setShareFolders(shares);
            Log.i(TAG, "shares listed: " + shares.size());
            return true;
        } catch (IOException e) {
            throw toSambaException(e);
        }
    }

    /** Throws unless the share exists on the file's server and the credentials open it. */
    public void checkExist(SambaFile file, String name) throws SambaException {
        if (file == null || file.getParentDevice() == null || name == null || name.isEmpty()) {
            throw new SambaException(ERR_NETWORK_NAME_NOT_FOUND, null, "no share");
        }
        SambaDevice device = file.getParentDevice();
        try (SmbFile share = new SmbFile("smb://" + device.getConnectHost() + "/" + name + "/", contextFor(device))) {
            if (!share.exists()) {
                throw new SambaException(ERR_NETWORK_NAME_NOT_FOUND, null, "The network name cannot be found");
            }
        } catch (IOException e) {
            throw toSambaException(e);
        }
    }

    private CIFSContext contextFor(SambaDevice device) {
        String user = device.getUserName();
        String pwd = device.getPwd();
        boolean noUser = user == null || user.isEmpty();
        boolean noPwd = pwd == null || pwd.isEmpty();
        if (noUser && noPwd) {
            return guestContext;
        }
        String domain = null;
        String name = user == null ? "" : user;
        int slash = name.indexOf('\\');
        if (slash > 0) {
            domain = name.substring(0, slash);
            name = name.substring(slash + 1);
        }
        return baseContext.withCredentials(new NtlmPasswordAuthenticator(domain, name, pwd == null ? "" : pwd));
    }

    private static SambaDevice newDevice(String host) {
        SambaDevice device = new SambaDevice(host);
        device.setIp(host);
        String mac = arpAddress(SambaScanner.hostOf(host));
        device.setMacAddress(mac != null ? mac : host);
        return device;
    }

    /** The hardware address of an IP from the kernel's ARP table, when the system lets us read it. */
    private static String arpAddress(String ip) {
        File arp = new File("/proc/net/arp");
        if (!arp.canRead()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(arp))) {
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && columns[0].equals(ip) && !"00:00:00:00:00:00".equals(columns[3])) {
                    return columns[3];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    static SambaException toSambaException(IOException e) {
        String msg = String.valueOf(e);
        if (e instanceof MalformedURLException) {
            return new SambaException(ERR_UNKNOWN_HOST, e, msg);
        }
        if (e instanceof SmbException) {
            int status = ((SmbException) e).getNtStatus();
            if (e instanceof SmbAuthException || status == NtStatus.NT_STATUS_LOGON_FAILURE
                    || status == NtStatus.NT_STATUS_WRONG_PASSWORD) {
                return new SambaException(ERR_LOGON_FAILURE, e, msg);
            }
            if (status == NtStatus.NT_STATUS_ACCESS_DENIED) {
                return new SambaException(ERR_ACCESS_DENIED, e, msg);
            }
            if (status == NtStatus.NT_STATUS_BAD_NETWORK_NAME) {
                return new SambaException(ERR_NETWORK_NAME_NOT_FOUND, e, msg);
            }
        }
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException) {
                return new SambaException(ERR_UNKNOWN_HOST, e, msg);
            }
            if (cause instanceof SocketTimeoutException || cause instanceof InterruptedIOException) {
                return new SambaException(ERR_NETWORK_TIMEOUT, e, msg);
            }
            if (cause instanceof ConnectException || cause instanceof NoRouteToHostException) {
                return new SambaException(ERR_NO_CONNECT_TO_SERVER, e, msg);
            }
        }
        if (!AppContextHolder.isNetworkConnected(null)) {
            return new SambaException(ERR_BAD_NETWORK, e, msg);
        }
        if (msg.contains("Failed to connect")) {
            return new SambaException(ERR_NO_CONNECT_TO_SERVER, e, msg);
        }
        return new SambaException(ERR_UNKNOWN, e, msg);
    }
}

package com.huawei.hidisk.samba.client;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Finds samba servers. It does not scan a subnet: it probes only the hosts the app's config names
 * (class-path /assets/config/url.properties, key "nas.hosts", comma-separated "host" or
 * "host:port"; default 127.0.0.1) with a TCP connect to the SMB port.
 */
public final class SambaScanner {
    static final String CONFIG_RESOURCE = "/assets/config/url.properties";
    static final String HOSTS_KEY = "nas.hosts";
    static final String DEFAULT_HOSTS = "127.0.0.1";
    static final int SMB_PORT = 445;
    private static final int PROBE_TIMEOUT_MS = 1500;
    private static final String TAG = "SambaScanner";

    private static volatile boolean stopped;

    private SambaScanner() {
    }

    public static void stopScan() {
        stopped = true;
    }

    /** The configured hosts, in order, as "host" or "host:port". */
    static List<String> configuredHosts() {
        String value = DEFAULT_HOSTS;
        Properties properties = new Properties();
        try (InputStream in = SambaScanner.class.getResourceAsStream(CONFIG_RESOURCE)) {
            if (in != null) {
                properties.load(in);
                value = properties.getProperty(HOSTS_KEY, DEFAULT_HOSTS);
            }
        } catch (IOException e) {
            Log.w(TAG, "config not readable, using " + DEFAULT_HOSTS);
        }
        List<String> hosts = new ArrayList<>();
        for (String part : value.split(",")) {
            String host = part.trim();
            if (!host.isEmpty() && !hosts.contains(host)) {
                hosts.add(host);
            }
        }
        return hosts;
    }

    /** The configured hosts that accept a TCP connection on their SMB port. */
    static List<String> scan() {
        stopped = false;
        List<String> found = new ArrayList<>();
        for (String host : configuredHosts()) {
            if (stopped) {
                Log.i(TAG, "scan stopped");
                break;
            }
            if (isReachable(host)) {
                found.add(host);
            }
        }
        return found;
    }

    /** TCP connect to the SMB port of "host" or "host:port". */
    public static boolean isReachable(String hostAndPort) {
        if (hostAndPort == null || hostAndPort.isEmpty()) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(hostOf(hostAndPort), portOf(hostAndPort)), PROBE_TIMEOUT_MS);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    static String hostOf(String hostAndPort) {
        int colon = hostAndPort.lastIndexOf(':');
        if (colon > 0 && hostAndPort.indexOf(':') == colon) {
            return hostAndPort.substring(0, colon);
        }
        return hostAndPort;
    }

    static int portOf(String hostAndPort) {
        int colon = hostAndPort.lastIndexOf(':');
        if (colon > 0 && hostAndPort.indexOf(':') == colon) {
            try {
                return Integer.parseInt(hostAndPort.substring(colon + 1));
            } catch (NumberFormatException e) {
                return SMB_PORT;
            }
        }
        return SMB_PORT;
    }
}

// Stand-in for the vendor framework's CIFS mount (com.huawei.android.os.HwMountManagerEx), which the
// app reaches only by reflection (MountInterface). The kernel mount is replaced by a copy over
// jcifs-ng: mounting \\host\share with the username and password of the options copies the share's
// files into a local folder of the app (<files dir>/cifs/<host>_<share>) and returns its path;
// unmounting writes back what was added, changed or deleted there, then empties the folder.
// Failures are thrown as the system does, a ServiceSpecificException with an errno code.
package com.huawei.android.os;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceSpecificException;

import com.huawei.hidisk.common.util.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtStatus;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public final class HwMountManagerEx {
    private static final int EACCES = 13;
    private static final int ENOENT = 2;
    private static final int EIO = 5;
    private static final int EINVAL = 22;
    private static final int ENETUNREACH = 101;

    private static final Map<String, Mount> MOUNTED = new ConcurrentHashMap<>();

    private HwMountManagerEx() {
    }

    /** 0: the kernel has CIFS. */
    public static int isSupportedCifs() {
        return 0;
    }

    /**
     * Mounts source ("\\host\share") with options "username=..,password=..,..." (",," is a comma);
     * a share mounted already keeps its folder.
     */
    public static String mountCifs(String source, String options, IBinder token) {
        String[] parts = source == null ? new String[0] : source.replace('\\', '/').replaceAll("^/+", "").split("/");
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            throw new ServiceSpecificException(EINVAL, "no share in source");
        }
        Map<String, String> option = parseOptions(options);
        String user = option.getOrDefault("username", "");
        String password = option.getOrDefault("password", "");
        File folder = new File(baseDir(), (parts[0] + "_" + parts[1]).replaceAll("[^A-Za-z0-9._-]", "_"));
        if (MOUNTED.containsKey(folder.getAbsolutePath())) {
            return folder.getAbsolutePath();
        }
        Mount mount = new Mount();
        try {
            mount.share = new SmbFile("smb://" + parts[0] + "/" + parts[1] + "/", context(user, password));
            deleteTree(folder);
            if (!folder.mkdirs()) {
                throw new ServiceSpecificException(EIO, "cannot create mount point");
            }
            download(mount.share, folder, "", mount.copied);
        } catch (IOException e) {
            throw new ServiceSpecificException(errno(e), "mount failed: " + e.getMessage());
        }
        String path = folder.getAbsolutePath();
        MOUNTED.put(path, mount);
        return path;
    }

    /** Writes the folder's changes back to the share, then empties it. */
    public static void unmountCifs(String mountPoint) {
        Mount mount = mountPoint == null ? null : MOUNTED.get(mountPoint);
        if (mount == null) {
            throw new ServiceSpecificException(EINVAL, "not mounted");
        }
        File folder = new File(mountPoint);
        try {
            upload(folder, mount.share, "", mount.copied);
            List<String> gone = new ArrayList<>(mount.copied.keySet());
            gone.sort((a, b) -> b.length() - a.length());
            for (String rel : gone) {
                SmbFile remote = new SmbFile(mount.share, rel);
                if (!new File(folder, rel).exists() && remote.exists()) {
                    remote.delete();
                }
            }
        } catch (IOException e) {
            throw new ServiceSpecificException(errno(e), "unmount failed: " + e.getMessage());
        }
        MOUNTED.remove(mountPoint);
        deleteTree(folder);
    }

    private static void download(SmbFile dir, File local, String rel, Map<String, String> copied) throws IOException {
        for (SmbFile remote : dir.listFiles()) {
            String name = remote.getName();
            File target = new File(local, name);
            if (remote.isDirectory()) {
                target.mkdirs();
                copied.put(rel + name, "folder");
                download(remote, target, rel + name, copied);
            } else {
                try (InputStream in = remote.getInputStream()) {
                    Files.copy(in, target.toPath());
                }
                target.setLastModified(remote.lastModified());
                copied.put(rel + name, stamp(target));
            }
        }
    }

    private static void upload(File local, SmbFile dir, String rel, Map<String, String> copied) throws IOException {
        File[] files = local.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                SmbFile remote = new SmbFile(dir, file.getName() + "/");
                if (!copied.containsKey(rel + file.getName() + "/") && !remote.exists()) {
                    remote.mkdir();
                }
                upload(file, remote, rel + file.getName() + "/", copied);
            } else if (!stamp(file).equals(copied.get(rel + file.getName()))) {
                SmbFile remote = new SmbFile(dir, file.getName());
                try (OutputStream out = remote.getOutputStream()) {
                    Files.copy(file.toPath(), out);
                }
            }
        }
    }

    private static CIFSContext context(String user, String password) throws CIFSException {
        Properties properties = new Properties();
        properties.setProperty("jcifs.resolveOrder", "DNS");
        properties.setProperty("jcifs.smb.client.connTimeout", "5000");
        properties.setProperty("jcifs.smb.client.responseTimeout", "10000");
        BaseContext base = new BaseContext(new PropertyConfiguration(properties));
        if ("guest".equals(user) && password.isEmpty()) {
            return base.withGuestCrendentials();
        }
        return base.withCredentials(new NtlmPasswordAuthenticator(null, user, password));
    }

    private static int errno(IOException e) {
        if (e instanceof SmbAuthException || e instanceof SmbException
                && ((SmbException) e).getNtStatus() == NtStatus.NT_STATUS_ACCESS_DENIED) {
            return EACCES;
        }
        if (e instanceof SmbException && ((SmbException) e).getNtStatus() == NtStatus.NT_STATUS_BAD_NETWORK_NAME) {
            return ENOENT;
        }
        return e instanceof SmbException && e.getCause() instanceof IOException ? ENETUNREACH : EIO;
    }

    /** Splits "a=b,c=d"; a doubled comma stands for a comma in a value. */
    private static Map<String, String> parseOptions(String options) {
        Map<String, String> result = new HashMap<>();
        String text = options == null ? "" : options;
        StringBuilder item = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            if (i < text.length() && text.charAt(i) == ',' && i + 1 < text.length() && text.charAt(i + 1) == ',') {
                item.append(',');
                i++;
            } else if (i == text.length() || text.charAt(i) == ',') {
                int eq = item.indexOf("=");
                if (eq > 0) {
                    result.put(item.substring(0, eq), item.substring(eq + 1));
                }
                item.setLength(0);
            } else {
                item.append(text.charAt(i));
            }
        }
        return result;
    }

    private static String stamp(File file) {
        return file.length() + "@" + file.lastModified();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteTree(child);
        }
        file.delete();
    }

    private static File baseDir() {
        Context context = AppContextHolder.getContext();
        File root = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(root, "cifs");
    }

    /** A mounted share and what was copied from it: relative path to size and time (-1 for a folder). */
    private static final class Mount {
        SmbFile share;
        final Map<String, String> copied = new HashMap<>();
    }
}

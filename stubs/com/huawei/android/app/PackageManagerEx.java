/*
 * Stand-in for the vendor's system API com.huawei.android.app.PackageManagerEx (backup sessions of
 * the package manager): runs the text commands of a session on the local file system (tar, dir
 * copy, tar slices) and reports each task through the session's IBackupSessionCallback.
 */
package com.huawei.android.app;

import android.os.IBackupSessionCallback;
import android.os.RemoteException;
import android.util.Log;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Backup sessions. Commands (space separated):
 * backup tar SRC DEST (DEST/&lt;name of SRC&gt;.tar, or DEST itself when it ends in .tar);
 * backup dir SRC DEST (copy of SRC as DEST/&lt;name of SRC&gt;) and restore dir SRC DEST (the
 * contents of SRC/&lt;name of DEST&gt;, or of SRC when it holds no such folder, into DEST);
 * restore tar TAR DEST; backup split SRC DIR MB (next slice DIR/&lt;name&gt;_N.tar of at most MB
 * megabytes, listed in DIR/&lt;name&gt;.tar.txt); restore split LIST DEST; restore shortcuts and
 * clear shortcuts temp files (nothing to do on this file system); keepalive; getVersionCode.
 * A path without a leading '/' is a package data path; /data/user/N/PKG and /data/data/PKG are
 * the installed package's data directory.
 */
public final class PackageManagerEx {
    private static final String TAG = "PackageManagerEx";
    private static final int STATUS_DONE = 0;
    private static final int STATUS_BEGIN = 1;
    private static final int STATUS_STOPPED = 3;
    private static final int STATUS_SLICE = 4;
    private static final int STATUS_FAILED = -1;
    private static final int NO_SESSION = -1;
    private static final int BAD_COMMAND = -3;
    /** Command set level: 1 tar and dir, 2 shortcuts, 3 split slices and keepalive. */
    private static final int COMMAND_LEVEL = 3;
    /** Tasks start a moment after executeBackupTask returns, so the caller can record the id. */
    private static final long START_DELAY_MS = 50L;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Session> SESSIONS = new ConcurrentHashMap<>();

    private PackageManagerEx() {
    }

    /**
     * @return the new session id, or -1 without a callback
     */
    public static int startBackupSession(IBackupSessionCallback callback) {
        if (callback == null) {
            return NO_SESSION;
        }
        Session session = new Session(NEXT_ID.getAndIncrement(), callback);
        SESSIONS.put(session.id, session);
        return session.id;
    }

    /**
     * @return the task id; the command level for getVersionCode; 0 for keepalive; -1 for an
     *     unknown session; -3 for a command this service does not know
     */
    public static int executeBackupTask(int sessionId, String command) {
        String[] args = command == null ? new String[0] : command.trim().split("\\s+");
        if (args.length == 1 && "getVersionCode".equals(args[0])) {
            return COMMAND_LEVEL;
        }
        Session session = SESSIONS.get(sessionId);
        if (session == null) {
            return NO_SESSION;
        }
        if (args.length == 1 && "keepalive".equals(args[0])) {
            return 0;
        }
        if (!isKnown(args)) {
            Log.w(TAG, "unknown command " + command);
            return BAD_COMMAND;
        }
        int taskId = NEXT_ID.getAndIncrement();
        session.worker.execute(() -> session.run(taskId, args));
        return taskId;
    }

    /**
     * Closes the session; a task still running stops at its next file.
     *
     * @return 0, or -1 when the session is not open
     */
    public static int finishBackupSession(int sessionId) {
        Session session = SESSIONS.remove(sessionId);
        if (session == null) {
            return NO_SESSION;
        }
        session.closed = true;
        session.worker.shutdown();
        return 0;
    }

    private static boolean isKnown(String[] a) {
        String verb = a.length >= 2 ? a[0] + " " + a[1] : "";
        switch (verb) {
            case "backup tar":
            case "backup dir":
            case "restore tar":
            case "restore dir":
            case "restore split":
                return a.length == 4;
            case "backup split":
                return a.length == 5 && a[4].matches("\\d+");
            default:
                return Arrays.asList("restore shortcuts", "clear shortcuts temp files").contains(String.join(" ", a));
        }
    }

    /**
     * Maps a command path onto the file system: /data/user/N/PKG and /data/data/PKG are the
     * data directory of the package PKG; where that path is not on this file system, the
     * installed package's ApplicationInfo.dataDir.
     */
    private static File resolve(String path) {
        String p = path.startsWith("/") ? path : "/data/user/0/" + path;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/data/(?:user/\\d+|data)/([^/]+)(.*)").matcher(p);
        File plain = new File(m.matches() ? "/data/data/" + m.group(1) + m.group(2) : p);
        if (!m.matches() || new File("/data/data/" + m.group(1)).exists()) {
            return plain;
        }
        try {
            android.app.Application app = (android.app.Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
            return new File(app.getPackageManager().getApplicationInfo(m.group(1), 0).dataDir + m.group(2));
        } catch (Exception e) {
            Log.w(TAG, "no installed package " + m.group(1));
            return plain;
        }
    }

    /** One open session: its callback, a worker that runs its tasks in order, and split progress. */
    private static final class Session {
        final int id;
        final IBackupSessionCallback callback;
        final ThreadPoolExecutor worker;
        final Map<String, Slicer> slicers = new HashMap<>();
        volatile boolean closed;

        Session(int id, IBackupSessionCallback callback) {
            this.id = id;
            this.callback = callback;
            worker = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "BackupSession-" + id);
                thread.setDaemon(true);
                return thread;
            });
            worker.allowCoreThreadTimeOut(true);
        }

        void run(int taskId, String[] a) {
            try {
                Thread.sleep(START_DELAY_MS);
                report(taskId, STATUS_BEGIN, "");
                switch (a[0] + " " + a[1]) {
                    case "backup tar":
                        File src = resolve(a[2]);
                        File dest = a[3].endsWith(".tar") ? resolve(a[3]) : new File(resolve(a[3]), src.getName() + ".tar");
                        writeTar(src, listTree(src), dest);
                        break;
                    case "backup dir":
                        File from = resolve(a[2]);
                        copyTree(from, from.isFile() ? resolve(a[3]) : new File(resolve(a[3]), from.getName()));
                        break;
                    case "restore dir":
                        File to = resolve(a[3]);
                        File staged = new File(resolve(a[2]), new File(a[3]).getName());
                        copyTree(staged.isDirectory() ? staged : resolve(a[2]), to);
                        break;
                    case "restore tar":
                        readTar(resolve(a[2]), resolve(a[3]));
                        break;
                    case "backup split":
                        if (!nextSlice(taskId, resolve(a[2]), resolve(a[3]), Long.parseLong(a[4]) << 20)) {
                            return;
                        }
                        break;
                    case "restore split":
                        File list = resolve(a[2]);
                        for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
                            if (!line.trim().isEmpty()) {
                                File slice = new File(line.trim());
                                readTar(slice.isAbsolute() ? slice : new File(list.getParentFile(), line.trim()), resolve(a[3]));
                            }
                        }
                        break;
                    default:
                        break;
                }
                report(taskId, STATUS_DONE, "");
            } catch (InterruptedException | InterruptedIOException e) {
                report(taskId, STATUS_STOPPED, "stopped");
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "task " + taskId + " failed: " + e);
                report(taskId, STATUS_FAILED, String.valueOf(e.getMessage()));
            }
        }

        /**
         * Writes the next slice and reports it (status 4); the last one carries "|end".
         *
         * @return whether that was the last slice
         */
        boolean nextSlice(int taskId, File src, File dir, long limit) throws IOException {
            String key = src.getPath() + "|" + dir.getPath();
            Slicer slicer = slicers.get(key);
            if (slicer == null) {
                slicer = new Slicer(listTree(src));
                slicers.put(key, slicer);
                Files.deleteIfExists(new File(dir, src.getName() + ".tar.txt").toPath());
            }
            List<File> part = new ArrayList<>();
            long size = 0;
            while (slicer.next < slicer.files.size()) {
                File file = slicer.files.get(slicer.next);
                long length = file.isFile() ? file.length() : 0;
                if (!part.isEmpty() && size + length > limit) {
                    break;
                }
                part.add(file);
                size += length;
                slicer.next++;
            }
            File slice = new File(dir, src.getName() + "_" + slicer.count++ + ".tar");
            writeTar(src, part, slice);
            try (FileWriter writer = new FileWriter(new File(dir, src.getName() + ".tar.txt"), StandardCharsets.UTF_8, true)) {
                writer.write(slice.getName() + "\n");
            }
            boolean last = slicer.next >= slicer.files.size();
            report(taskId, STATUS_SLICE, last ? slice.getPath() + "|end" : slice.getPath());
            return last;
        }

        /** Everything below root, parents before children, in name order. */
        List<File> listTree(File root) throws IOException {
            if (!root.isDirectory()) {
                throw new IOException("no directory " + root);
            }
            List<File> out = new ArrayList<>();
            addChildren(root, out);
            return out;
        }

        private void addChildren(File dir, List<File> out) {
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            Arrays.sort(children);
            for (File child : children) {
                out.add(child);
                if (child.isDirectory()) {
                    addChildren(child, out);
                }
            }
        }

        /** Tars the given files of root under their paths relative to root. */
        void writeTar(File root, List<File> files, File tar) throws IOException {
            mkdirs(tar.getAbsoluteFile().getParentFile());
            String base = root.getPath();
            try (TarArchiveOutputStream out = new TarArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(tar)))) {
                out.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
                out.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
                for (File file : files) {
                    checkOpen();
                    String name = file.getPath().substring(base.length() + 1).replace(File.separatorChar, '/');
                    out.putArchiveEntry(new TarArchiveEntry(file, file.isDirectory() ? name + "/" : name));
                    if (file.isFile()) {
                        try (InputStream in = new FileInputStream(file)) {
                            copy(in, out);
                        }
                    }
                    out.closeArchiveEntry();
                }
                out.finish();
            }
        }

        /** Unpacks a tar into dest; entries that would leave dest are refused. */
        void readTar(File tar, File dest) throws IOException {
            String root = dest.getCanonicalPath() + File.separator;
            try (TarArchiveInputStream in = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(tar)))) {
                TarArchiveEntry entry;
                while ((entry = in.getNextTarEntry()) != null) {
                    checkOpen();
                    File target = new File(dest, entry.getName());
                    if (!(target.getCanonicalPath() + File.separator).startsWith(root)) {
                        throw new IOException("entry outside destination: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        mkdirs(target);
                    } else {
                        mkdirs(target.getParentFile());
                        try (OutputStream out = new FileOutputStream(target)) {
                            copy(in, out);
                        }
                    }
                    target.setLastModified(entry.getModTime().getTime());
                }
            }
        }

        /** Copies the contents of src (or src itself when it is a file) into dest. */
        void copyTree(File src, File dest) throws IOException {
            if (src.isFile()) {
                mkdirs(dest);
                copyFile(src, new File(dest, src.getName()));
                return;
            }
            for (File file : listTree(src)) {
                checkOpen();
                File target = new File(dest, file.getPath().substring(src.getPath().length() + 1));
                if (file.isDirectory()) {
                    mkdirs(target);
                } else {
                    mkdirs(target.getParentFile());
                    copyFile(file, target);
                }
            }
            mkdirs(dest);
        }

        private void copyFile(File src, File dest) throws IOException {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                copy(in, out);
            }
            dest.setLastModified(src.lastModified());
        }

        private void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                checkOpen();
                out.write(buffer, 0, read);
            }
        }

        private void checkOpen() throws InterruptedIOException {
            if (closed) {
                throw new InterruptedIOException("session finished");
            }
        }

        private static void mkdirs(File dir) throws IOException {
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
        }

        private void report(int taskId, int status, String appendData) {
            try {
                callback.onTaskStatusChanged(id, taskId, status, appendData);
            } catch (RemoteException | RuntimeException e) {
                Log.w(TAG, "callback failed: " + e);
            }
        }
    }

    /** Files of one split backup and how far the slices have got. */
    private static final class Slicer {
        final List<File> files;
        int next;
        int count;

        Slicer(List<File> files) {
            this.files = files;
        }
    }
}

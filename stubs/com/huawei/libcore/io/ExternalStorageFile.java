/*
 * Stand-in for the vendor's system API com.huawei.libcore.io.ExternalStorageFile (a File on
 * external storage reached through the vendor's I/O layer); on a stock device a plain File.
 */
package com.huawei.libcore.io;

import java.io.File;

/**
 * File on external storage.
 */
public class ExternalStorageFile extends File {
    public ExternalStorageFile(String path) {
        super(path);
    }

    public ExternalStorageFile(File parent, String child) {
        super(parent, child);
    }

    public ExternalStorageFile(String parent, String child) {
        super(parent, child);
    }
}

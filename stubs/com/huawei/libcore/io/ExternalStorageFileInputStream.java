/*
 * Stand-in for the vendor's system API com.huawei.libcore.io.ExternalStorageFileInputStream; on a
 * stock device a plain FileInputStream.
 */
package com.huawei.libcore.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads a file on external storage.
 */
public class ExternalStorageFileInputStream extends FileInputStream {
    public ExternalStorageFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public ExternalStorageFileInputStream(String path) throws FileNotFoundException {
        super(path);
    }

    public ExternalStorageFileInputStream(FileDescriptor descriptor) {
        super(descriptor);
    }
}

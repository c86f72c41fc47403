/*
 * Stand-in for the vendor's system API com.huawei.libcore.io.ExternalStorageFileOutputStream; on a
 * stock device a plain FileOutputStream.
 */
package com.huawei.libcore.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Writes a file on external storage.
 */
public class ExternalStorageFileOutputStream extends FileOutputStream {
    public ExternalStorageFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public ExternalStorageFileOutputStream(String path) throws FileNotFoundException {
        super(path);
    }

    public ExternalStorageFileOutputStream(FileDescriptor descriptor) {
        super(descriptor);
    }
}

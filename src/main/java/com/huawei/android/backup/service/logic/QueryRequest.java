/*
 * Carries the parts of a content query: a uri, a name, a map from column name to index, a
 * selection and its arguments. The selection arguments are copied both in and out, so neither the
 * caller's array nor an array returned by the getter can change the stored one. The uri and map
 * are stored and returned as the same references.
 */
package com.huawei.android.backup.service.logic;

import android.net.Uri;

import java.util.HashMap;

public class QueryRequest {
    public Uri uri;
    public String name;
    public String selection;
    public String[] selectionArgs;
    public HashMap<String, Integer> columnIndexMap;

    public QueryRequest(Uri uri, String name, HashMap<String, Integer> columnIndexMap, String selection, String[] selectionArgs) {
        this.uri = uri;
        this.name = name;
        this.columnIndexMap = columnIndexMap;
        this.selection = selection;
        setSelectionArgs(selectionArgs);
    }

    public String getName() {
        return this.name;
    }

    public HashMap<String, Integer> getColumnIndexMap() {
        return this.columnIndexMap;
    }

    public String[] getSelectionArgs() {
        if (this.selectionArgs != null) {
            return (String[]) this.selectionArgs.clone();
        }
        return null;
    }

    public String getSelection() {
        return this.selection;
    }

    public Uri getUri() {
        return this.uri;
    }

    /**
     * Declared final, so the constructor's call cannot dispatch to a subclass override. A null
     * argument stays null rather than becoming an empty array.
     */
    public final void setSelectionArgs(String[] args) {
        if (args != null) {
            this.selectionArgs = (String[]) args.clone();
        } else {
            this.selectionArgs = null;
        }
    }
}

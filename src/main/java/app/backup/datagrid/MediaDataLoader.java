/*
 * Loads grouped media entries off the main thread for the loader framework and caches the last
 * result. setLoadType and setLoadMode must be called before loading starts: loadType picks the
 * source and is 0 by default, which yields null. Types 113 and 106 read media through
 * MediaFileManager2, 114 and 115 query backed-up media files, and each returned list is sorted
 * first.
 */
package app.backup.datagrid;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

import app.backup.media.MediaFileManager;
import app.backup.media.MediaFileManager2;
import app.backup.model.ModuleGroup;
import app.util.StorageVolumeUtil;
import app.util3.CollectionsUtils;
import app.util3.LogUtil;

public class MediaDataLoader extends AsyncTaskLoader<List<ModuleGroup>> {
    /**
     * Media type passed to every query.
     */
    public int category;

    public int loadType;

    /**
     * Source path for types 113 and 106 and the logic name for 114 and 115.
     */
    public String path;

    public int loadMode;

    /**
     * Becomes the recursive flag of the backed-files query; the other types do not use it.
     */
    public boolean showHidden;

    public List<ModuleGroup> items;

    public MediaDataLoader(Context context, int category, String path, boolean showHidden) {
        super(context);
        this.category = category;
        this.path = path;
        this.showHidden = showHidden;
    }

    @Override
    public void deliverResult(List<ModuleGroup> files) {
        LogUtil.logInfo("MediaDataLoader", " deliverResult files ");
        items = files;
        // The result is cached even while stopped, so the next onStartLoading delivers it without
        // loading again.
        if (isStarted()) {
            super.deliverResult(files);
        }
    }

    @Override
    public List<ModuleGroup> loadInBackground() {
        LogUtil.logInfo("MediaDataLoader", " loadInBackground");
        switch (loadType) {
            case 113: {
                // loadMode selects the storage path the sources are read from.
                List<ModuleGroup> list = MediaFileManager2.getMediaWithSources(getContext(), category, path, StorageVolumeUtil.getStoragePath(getContext(), loadMode));
                CollectionsUtils.sortList(list);
                return list;
            }
            // Both types run the same query, with loadMode as storage type and no file path.
            case 114:
            case 115: {
                MediaFileManager.MediaQuery query = new MediaFileManager.MediaQuery();
                query.setMediaType(category);
                query.setStorageType(loadMode);
                query.setLogicName(path);
                query.setRecursive(showHidden);
                query.setPath(null);
                List<ModuleGroup> list2 = MediaFileManager.getBackedMediaFiles(getContext(), query);
                CollectionsUtils.sortList(list2);
                return list2;
            }
            case 106: {
                List<ModuleGroup> list3 = MediaFileManager2.getMediaByType(getContext(), category, path);
                CollectionsUtils.sortList(list3);
                return list3;
            }
            default:
                return null;
        }
    }

    public void setLoadType(int type) {
        loadType = type;
    }

    public void setLoadMode(int mode) {
        loadMode = mode;
    }

    @Override
    public void onReset() {
        // Cancels any running load and drops the cache, so the next start loads afresh.
        super.onReset();
        onStopLoading();
        if (items != null) {
            items = null;
        }
    }

    @Override
    public void onStartLoading() {
        LogUtil.logInfo("MediaDataLoader", " onStartLoading");
        // A cached result is delivered at once; otherwise a background load is forced.
        if (items != null) {
            deliverResult(items);
        } else {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        LogUtil.logInfo("MediaDataLoader", " onStopLoading");
        cancelLoad();
    }
}

/*
 * Loads the media modules of one group in the background and caches the result for redelivery. The
 * group is found by media type and key. Load mode 113 splits its modules by type; any other mode
 * classifies existing files by media and sub type. onStartLoading hands back the cached result or
 * starts a load, and onReset cancels loading and drops the cache.
 */
package app.backup2;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.backup.datagrid.MediaModuleManager;
import app.backup.media.MediaFileManager2;
import app.backup.model.CollatedModule;
import app.backup.model.ModuleGroup;
import app.util3.LogUtil;

public class LeafMediaDataLoader extends AsyncTaskLoader<List<List<CollatedModule>>>
{
    public int mediaType;
    public String groupKey;
    public int subType;
    /**
     * Defaults to 0, so setLoadMode must be called before loading starts for the 113 branch to
     * apply.
     */
    public int loadMode;

    public LeafMediaDataLoader(Context context, int _mediaType, String _groupKey, int _subType)
    {
        super(context);
        mediaType = _mediaType;
        groupKey = _groupKey;
        subType = _subType;
    }

    /**
     * Holds the last delivered result; a non-null value makes the next start redeliver it instead
     * of loading again.
     */
    public List<List<CollatedModule>> mediaData;

    /**
     * Caches the result and delivers it while the loader is started.
     *
     * @param data the result of the load
     */
    @Override
    public void deliverResult(List<List<CollatedModule>> data)
    {
        LogUtil.logInfo("LeafMediaDataLoader", " deliverResult ");
        // Cached even while stopped, so the next onStartLoading delivers it without reloading.
        mediaData = data;
        if(isStarted())
        {
            super.deliverResult(data);
        }
    }

    /**
     * Loads the modules of the group found for the media type and group key.
     *
     * @return The result of the load operation.
     */
    @Override
    public List<List<CollatedModule>> loadInBackground()
    {
        LogUtil.logInfo("LeafMediaDataLoader"," loadInBackground");
        ModuleGroup group = MediaModuleManager.getInstance().findModuleByPath(mediaType, groupKey);
        if(group == null)
        {
            // The empty list is still non-null, so it is cached and the group is not looked up
            // again until a reset.
            return Collections.emptyList();
        }
        ArrayList<CollatedModule> media = group.getModules();
        if(loadMode == 113)
        {
            return MediaModuleManager.getInstance().splitByType(media);
        }
        else
        {
            return MediaFileManager2.classifyExistingFiles(getContext(), media, mediaType, subType);
        }
    }

    @Override
    public void onCanceled(List<List<CollatedModule>> data)
    {
        super.onCanceled(data);
        LogUtil.logInfo("LeafMediaDataLoader", " onCanceled");
    }

    public void setLoadMode(int loadMode)
    {
        this.loadMode = loadMode;
    }

    @Override
    public void onReset()
    {
        super.onReset();
        LogUtil.logInfo("LeafMediaDataLoader", " onReset");
        // Cancels any running load before the cache is dropped.
        onStopLoading();
        mediaData = null;
    }

    @Override
    public void onStartLoading()
    {
        LogUtil.logInfo("LeafMediaDataLoader", " onStartLoading");
        if(mediaData != null)
        {
            deliverResult(mediaData);
        }
        else
        {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading()
    {
        LogUtil.logInfo("LeafMediaDataLoader", " onStopLoading");
        cancelLoad();
    }
}

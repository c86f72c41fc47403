package com.huawei.hmf.tasks.a;

import android.app.Activity;
import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import task.TaskCompletionListener;

public final class g_2
        extends Fragment
{
    /**
     * Keys and values are both weak, so this map keeps neither an Activity nor its fragment alive.
     */
    public static final WeakHashMap<Activity, WeakReference<g_2>> b = new WeakHashMap();
    public final List<WeakReference<TaskCompletionListener<?>>> a = new ArrayList();

    @Override
    public final void onStop()
    {
        super.onStop();
        // Iterating and clearing under the list's lock avoids a ConcurrentModificationException
        // from adds made under the same lock.
        synchronized (this.a)
        {
            Iterator localIterator = this.a.iterator();
            while (localIterator.hasNext())
            {
            	TaskCompletionListener localTaskCompletionListener = (TaskCompletionListener)((WeakReference)localIterator
                        .next()).get();
                // Collected listeners leave null references, which are skipped.
                if (localTaskCompletionListener != null) {
                    localTaskCompletionListener.cancel();
                }
            }
            // Clearing after cancelling means each registered listener is cancelled at most once.
            this.a.clear();
        }
    }
}

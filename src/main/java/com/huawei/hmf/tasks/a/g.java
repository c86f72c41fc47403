/*
 * Holds weak references to task completion listeners in a Fragment and, when the fragment stops,
 * cancels each listener still alive and forgets them all.
 */
package com.huawei.hmf.tasks.a;

import android.app.Activity;
import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import task.TaskCompletionListener;

public final class g extends Fragment
{
    /**
     * Activities are weak keys and fragments are held through WeakReference values, so this map
     * keeps neither alive.
     */
    public static final WeakHashMap<Activity, WeakReference<g>> a;
    public final List<WeakReference<TaskCompletionListener<?>>> b;

    static
    {
        a = new WeakHashMap();
    }

    public g()
    {
        this.b = new ArrayList();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // Locking the list itself serializes this pass with any other code synchronizing on b.
        synchronized (this.b)
        {
            // cancel every task still tracked when the host stops
            Iterator localIterator = this.b.iterator();
            while (localIterator.hasNext())
            {
            	TaskCompletionListener localTaskCompletionListener = (TaskCompletionListener)((WeakReference)localIterator
                        .next()).get();
                // Listeners already garbage-collected yield null and are skipped.
                if (localTaskCompletionListener != null) {
                    localTaskCompletionListener.cancel();
                }
            }
            // Clearing means a later stop cancels only listeners added afterwards.
            this.b.clear();
        }
    }
}

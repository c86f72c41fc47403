package com.huawei.hmf.tasks.a;

import android.app.Activity;
import android.app.Fragment;

import common.base.task.cancel.CancelableTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class g extends Fragment
{
    public static final WeakHashMap<Activity, WeakReference<g>> a;
    public final List<WeakReference<CancelableTask<?>>> b;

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
        // The loop holds b's lock. References whose task has already been collected are skipped.
        // Clearing the list afterwards means a later onStop cancels none of these tasks again.
        super.onStop();
        List localList = b;
        synchronized (localList)
        {
            // cancel every task still tracked when the host stops
            for (WeakReference<CancelableTask<?>> weakReference : b)
            {
                CancelableTask task = (CancelableTask) weakReference.get();
                if (task != null) {
                    task.cancel();
                }
            }
            this.b.clear();
            return;
        }
    }
}

/*
 * Holds either a string resource id or a private copy of an Integer array; getState reports which
 * constructor built it, 1 for the resource-id form and 2 for the array form, and getItems hands
 * out a fresh copy on each call.
 */
package app.backup.model2;

import android.annotation.NonNull;
import android.content.Context;

public class ArrayHolder {
    public Integer[] items2;
    public int items;
    public int resourceId;

    public ArrayHolder(int resourceId) {
        this.items = 1;
        this.items2 = null;
        this.resourceId = resourceId;
    }

    public ArrayHolder(@NonNull Integer[] values) {
        this.items = 1;
        this.items2 = null;
        if (values != null) {
            this.items2 = ((Integer[])values.clone());
        }
        this.items = 2;
    }

    public Integer[] getItems()
    {
        return (Integer[])this.items2.clone();
    }

    public String getResourceString(Context context)
    {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(this.resourceId);
    }

    public int getState()
    {
        return this.items;
    }
}

package com.huawei.cp3.widget.widgetinterfce.subtabwidget;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A row of sub tabs, each showing one fragment in a ViewPager.
 */
public interface SubTabWidgetInterface {
    /**
     * Adds a tab titled {@code title} whose page is {@code fragment} (given {@code args}); selects it when asked.
     */
    void addSubTab(CharSequence title, Fragment fragment, Bundle args, boolean setSelected);

    void setSubTabSelected(int position);
}

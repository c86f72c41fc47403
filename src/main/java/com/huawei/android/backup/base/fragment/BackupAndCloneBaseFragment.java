/*
 * Base fragment that turns on its options menu and stores its host activity in a public field when
 * created.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public class BackupAndCloneBaseFragment extends Fragment {

    /**
     * activity
     */
    public Activity activity = null;

    public void refreshActivity() {
        // getActivity returns null while detached, so call this again to update the stored
        // reference.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        refreshActivity();
    }
}

package app.backup.execute;

import android.view.View;

/**
 * Click listener contract for every module grid item.
 */
public interface ItemActionListener {
    /**
     * Called when an item body is clicked.
     *
     * @param view     clicked view
     * @param position adapter position
     */
    void onItemClick(View view, int position);

    /**
     * Reports a check box change for the item at the given adapter position.
     */
    void onItemCheckChanged(View view, int position, boolean checked);
}

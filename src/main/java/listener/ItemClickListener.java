package listener;

import android.view.View;

/**
 * Row taps of a record list whose rows handle their own touches (swipe rows), reported by
 * position.
 */
public interface ItemClickListener {
    /**
     * @param view the tapped row
     * @param position the row position in the adapter
     */
    void onItemClick(View view, int position);

    /**
     * @param view the long-pressed row
     * @param position the row position in the adapter
     */
    void onItemLongClick(View view, int position);
}

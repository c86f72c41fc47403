// Stand-in for the swipe-layout library's list adapter base (swipe.BaseSwipeAdapter): a BaseAdapter that builds
// each row through generateView, binds it through fillValues and keeps at most one row's SwipeLayout open.
package swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    /** Position value meaning no row is open. */
    public static final int INVALID_POSITION = -1;

    private final Set<SwipeLayout> shownLayouts = Collections.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());
    private final Map<SwipeLayout, RowListener> rowListeners = new WeakHashMap<>();
    private int openPosition = INVALID_POSITION;

    /** Creates the row view for {@code position}. */
    public abstract View generateView(int position, ViewGroup parent);

    /** Binds the data of {@code position} to the row view. */
    public abstract void fillValues(int position, View convertView);

    /** Id of the row's SwipeLayout. */
    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        bindSwipeLayout(view, position);
        fillValues(position, view);
        return view;
    }

    private void bindSwipeLayout(View row, int position) {
        View found = row.findViewById(getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout layout = (SwipeLayout) found;
        RowListener listener = rowListeners.get(layout);
        if (listener == null) {
            listener = new RowListener();
            rowListeners.put(layout, listener);
            layout.addSwipeListener(listener);
        }
        listener.position = position;
        shownLayouts.add(layout);
        if (position == openPosition) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /** Opened rows, as positions; a single entry of INVALID_POSITION when none is open. */
    public List<Integer> getOpenItems() {
        return new ArrayList<>(Collections.singletonList(openPosition));
    }

    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout layout : shownLayouts) {
            if (layout.getOpenStatus() != SwipeLayout.Status.CLOSE) {
                open.add(layout);
            }
        }
        return open;
    }

    public boolean isOpen(int position) {
        return openPosition == position && position != INVALID_POSITION;
    }

    public void openItem(int position) {
        openPosition = position;
        notifyDataSetChanged();
    }

    public void closeItem(int position) {
        if (openPosition == position) {
            openPosition = INVALID_POSITION;
        }
        notifyDataSetChanged();
    }

    public void closeAllItems() {
        openPosition = INVALID_POSITION;
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
    }

    public void closeAllExcept(SwipeLayout keep) {
        for (SwipeLayout layout : shownLayouts) {
            if (layout != keep) {
                layout.close();
            }
        }
    }

    private final class RowListener implements SwipeLayout.SwipeListener {
        int position = INVALID_POSITION;

        @Override
        public void onOpen(SwipeLayout layout) {
            openPosition = position;
            closeAllExcept(layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openPosition == position) {
                openPosition = INVALID_POSITION;
            }
        }
    }
}

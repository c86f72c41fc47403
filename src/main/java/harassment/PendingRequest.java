/*
 * Carries one queued request: blocked ids, content values keyed by id, and the Handler callback
 * and tag to report through. It also holds a position, key and iterator that only setState writes.
 * The constructor fills the first four fields. iterator and key stay null and position stays zero
 * until setState stores them together. Every field is public, and the getters return the stored
 * references, so changes made through either path are shared.
 */
package harassment;

import android.content.ContentValues;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

public class PendingRequest {

    public Handler.Callback callback;

    public Object tag;

    public HashSet<Integer> blockedIds;

    public HashMap<Long, ContentValues> valuesById;

    /**
     * Walks entries whose values are insertion-ordered sets; stays null until setState supplies
     * it.
     */
    public Iterator<Map.Entry<Long, LinkedHashSet<ContentValues>>> iterator;

    public int position;

    public Long key;

    /**
     * Creates a pending request.
     *
     * @param blockedIds blockedIds
     * @param values values
     * @param callback callback
     * @param tag tag
     */
    public PendingRequest(HashSet<Integer> blockedIds, HashMap<Long, ContentValues> values,
        Handler.Callback callback, Object tag) {
        this.blockedIds = blockedIds;
        this.valuesById = values;
        this.callback = callback;
        this.tag = tag;
    }

    public Handler.Callback getCallback() {
        return callback;
    }

    public Object getTag() {
        return tag;
    }

    public HashSet<Integer> getBlockedIds() {
        return blockedIds;
    }

    public int getPosition() {
        return position;
    }

    public Iterator<Map.Entry<Long, LinkedHashSet<ContentValues>>> getIterator() {
        return iterator;
    }

    public Long getKey() {
        return key;
    }

    public HashMap<Long, ContentValues> getValuesById() {
        return valuesById;
    }

    /**
     * Setting state
     *
     * @param position position
     * @param key key
     * @param iterator iterator
     */
    public void setState(int position, Long key,
        Iterator<Map.Entry<Long, LinkedHashSet<ContentValues>>> iterator) {
        // All three fields are replaced in one call, and passing null for key or iterator clears
        // the earlier value.
        this.iterator = iterator;
        this.position = position;
        this.key = key;
    }
}

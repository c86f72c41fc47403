/*
 * Holds the parameters of one backup or restore task: a key, a code, progress counts, a title, a
 * Handler callback, an opaque payload, the BackupStore it works on and an enabled flag. The long
 * constructors all end in the nine-argument one, which sets every field. The four-argument
 * constructor sets only title, callback, payload and enabled, so key and request stay null and the
 * counts stay 0. Fields are public, so the getters and the single setter are not the only way to
 * change them.
 */
package backup.media;

import android.os.Handler;

import app.backup.store.BackupStore;

public class BackupTask {
    public String key;

    public int code;

    public int total;

    public int done;

    public String title;

    public Handler.Callback callback;

    public Object payload;

    public BackupStore request;

    public boolean enabled;

    /**
     * Same as the full constructor with enabled fixed to false.
     */
    public BackupTask(String key, int code, int total, int done, String title, Handler.Callback callback, Object payload,
        BackupStore request) {
        this(key, code, total, done, title, callback, payload, request, false);
    }

    /**
     * BackupTask constructor.
     * 
     * @param code code
     * @param total total
     * @param title title
     * @param callback callback
     * @param payload payload
     * @param request request
     */
    public BackupTask(
        int code,
        int total, String title, Handler.Callback callback, Object payload,
        BackupStore request) {
        // Leaves key null and starts done at 0, so this form suits a task whose progress has not
        // begun; enabled ends up false through the eight-argument constructor.
        this(null, code, total, 0, title, callback, payload, request);
    }

    /**
     * BackupTask Constructor
     * @param name name
     * @param callback callback
     * @param enabled enabled
     * @param payload payload
     */
    public BackupTask(String name, Handler.Callback callback, boolean enabled, Object payload) {
        // Only these four fields are set here; code, total, done, key and request keep their Java
        // defaults.
        this.title = name;
        this.callback = callback;
        this.payload = payload;
        this.enabled = enabled;
    }

    public BackupTask(
        String key, int code, int total, int done, String title, Handler.Callback callback, Object payload,
        BackupStore request, boolean enabled) {
        this.key = key;
        this.code = code;
        this.total = total;
        this.done = done;
        this.title = title;
        this.callback = callback;
        this.payload = payload;
        this.request = request;
        this.enabled = enabled;
    }

    public int getDone() {
        return done;
    }

    public Handler.Callback getCallback() {
        return callback;
    }

    public Object getPayload() {
        return payload;
    }

    public int getTotal() {
        return total;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public BackupStore getRequest() {
        return request;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Title is the only field with a setter, so a task can be renamed after it is built.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}

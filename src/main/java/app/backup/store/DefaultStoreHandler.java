/*
 * Configures a store handler with transactional set and an empty extension.
 */
package app.backup.store;

public class DefaultStoreHandler extends RecordDatabase {
    public DefaultStoreHandler() {
        this.transactional = true;
        this.extension = "";
    }
}

/*
 * Checked exception that carries only a text message and no cause.
 */
package failure;

public class BackupException extends Exception {
    private static final long serialVersionUID = 121871724086170348L;
    public BackupException(String message) {
        super(message);
    }
}

package app.backup;

/**
 * Thrown by BackupKeyEncryptUtils when a key file on the device cannot be read, written or
 * replaced.
 */
public class DeviceUtils extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceUtils(String message) {
        super(message);
    }
}

package app.navigation;

import com.huawei.android.backup.service.utils.BackupConstant;

import java.util.Collections;
import java.util.Map;

/**
 * What the BI reports need to know about the record or run they describe, and the names modules
 * are reported under.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Modules that the screens show under the owning app's name are reported under that app too
     * (for example alarm and clock under the clock app). A module missing from the map is reported
     * under its logic name.
     */
    public static Map<String, String> getNameMap() {
        return Collections.unmodifiableMap(BackupConstant.getModuleAppMap());
    }

    /**
     * The record or run a report is about: in the privacy space or not, a single-record ("next")
     * restore or not, a combined restore or not, and the storage type (2 internal, 3 SD, 4 USB,
     * 8 NAS, 9 privacy).
     */
    public static class ConfigEntry {
        private final boolean privacySpace;

        private final boolean next;

        private final boolean combine;

        private final int storageType;

        /**
         * A record operation: the record's privacy flag and its single-record flag.
         */
        public ConfigEntry(boolean privacySpace, boolean next) {
            this(privacySpace, next, false, 0);
        }

        /**
         * A run: single record or not, the storage it reads or writes, combined restore or not.
         */
        public ConfigEntry(boolean next, int storageType, boolean combine) {
            this(false, next, combine, storageType);
        }

        public ConfigEntry(boolean privacySpace, boolean next, boolean combine, int storageType) {
            this.privacySpace = privacySpace;
            this.next = next;
            this.combine = combine;
            this.storageType = storageType;
        }

        public boolean isPrivacySpace() {
            return this.privacySpace;
        }

        public boolean isNext() {
            return this.next;
        }

        public boolean isCombine() {
            return this.combine;
        }

        public int getStorageType() {
            return this.storageType;
        }
    }
}

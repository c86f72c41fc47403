package app.samba.scan;

import com.huawei.hidisk.samba.model.SambaDevice;

import java.util.ArrayList;

/**
 * State of one network scan for shared-folder servers. The samba task callback adds every server
 * it finds to the scanned list and clears the task-running flag when the scan reports; the screen
 * copies the scanned list into the device list it shows when it handles the "devices found"
 * message, so the shown list changes only on the screen's thread.
 */
public class ServerScanner {
    /**
     * Servers shown by the screen; the list adapters read it.
     */
    private final ArrayList<SambaDevice> deviceList = new ArrayList<>();

    /**
     * Servers found by the running scan, filled from the samba callback.
     */
    private final ArrayList<SambaDevice> scannedDevices = new ArrayList<>();

    /**
     * The screen shows its scanning state.
     */
    private volatile boolean scanning = false;

    /**
     * A scan task was handed to the samba client and has not reported yet.
     */
    private volatile boolean scanTaskRunning = false;

    public ArrayList<SambaDevice> getDeviceList() {
        return deviceList;
    }

    public ArrayList<SambaDevice> getScannedDevices() {
        return scannedDevices;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isScanTaskRunning() {
        return scanTaskRunning;
    }

    public void setScanTaskRunning(boolean scanTaskRunning) {
        this.scanTaskRunning = scanTaskRunning;
    }
}

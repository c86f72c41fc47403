package app.backup.query;

import java.util.ArrayList;
import java.util.List;

/**
 * What an app's backup provider answers to "backup_query": its protocol version, the URIs to back
 * up and those whose rows must be counted.
 */
public class BackupInfo {
    private int version;

    private List<String> uriList = new ArrayList<>();

    private List<String> uriListNeedCount = new ArrayList<>();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<String> getUriList() {
        return uriList;
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setUriList(List<String> uriList) {
        this.uriList = uriList == null ? new ArrayList<>() : uriList;
    }

    public List<String> getUriListNeedCount() {
        return uriListNeedCount;
    }

    public void setUriListNeedCount(List<String> uriListNeedCount) {
        this.uriListNeedCount = uriListNeedCount == null ? new ArrayList<>() : uriListNeedCount;
    }
}

// Stand-in for the HMS GRS (global route service) request parameters
// (com.huawei.hms.framework.network.grs.GrsBaseInfo): the app sets its values; nothing here reads them.
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    public void setAppName(String appName) {
    }

    public void setIssueCountry(String issueCountry) {
    }
}

// Stand-in for the HMS GRS (global route service) request parameters
// (com.huawei.hms.framework.network.grs.GrsBaseInfo): a bean.
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String appName;
    private String issueCountry;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }
}

// Stand-in for the app-store update SDK's description of an available update
// (com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo), carried as a Serializable extra.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}

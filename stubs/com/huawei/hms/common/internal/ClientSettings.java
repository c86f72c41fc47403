// Stand-in for the HMS Core client settings handed to a HuaweiApi (the fourth constructor
// argument): no settings are needed without an HMS Core service to bind.
package com.huawei.hms.common.internal;

public class ClientSettings {
}

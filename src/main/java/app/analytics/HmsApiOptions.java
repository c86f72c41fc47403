/*
 * Empty options type that satisfies the HMS Api HasOptions interface.
 */
package app.analytics;

import com.huawei.hms.api.Api;

public class HmsApiOptions implements Api.ApiOptions.HasOptions {
}

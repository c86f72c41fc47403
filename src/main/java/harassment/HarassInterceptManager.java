package harassment;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.harassmentinterception.service.IHarassmentInterceptionService;

import app.intent.BinderHelper;
import app.util3.LogUtil;

/**
 * Static wrappers around the harassment interception service. Each call looks the binder up again,
 * so no service proxy is cached between calls.
 */
public final class HarassInterceptManager {

    /**
     * Add phone blocklist
     *
     * @param textBundle bundle passed to the service
     * @param width width
     * @param senderKey sender key
     * @return int
     */
    public static int addPhoneNumberBlockItem(Bundle textBundle, int width, int senderKey) {
        // -1 comes back both when the service cannot be found and when the remote call throws, so
        // callers cannot tell these two failures apart.
        try {
            IHarassmentInterceptionService xiService = getBlackListService();
            if (xiService != null) {
                return xiService.addPhoneNumberBlockItem(textBundle, width, senderKey);
            }
        } catch (RemoteException e) {
            LogUtil.logError("HarassInterceptManager", "addPhoneNumberBlockItem exception");
        }
        return -1;
    }

    /**
     * Get blacklist service
     *
     * @return IHarassmentInterceptionService, or null if the service binder is unavailable
     */
    public static IHarassmentInterceptionService getBlackListService() {
        // A null binder is logged here and returned as null, which the wrappers above treat as
        // failure.
        IBinder iBinder = BinderHelper.getService(
            "com.huawei.harassmentinterception.service.HarassmentInterceptionService");
        if (iBinder == null) {
            LogUtil.logError("HarassInterceptManager", "getBlackListService null");
            return null;
        }
        // asInterface returns the local object when the binder lives in this process, otherwise a
        // proxy that forwards the calls.
        return IHarassmentInterceptionService.Stub.asInterface(iBinder);
    }

    /**
     * Remove phone blacklist
     *
     * @param textBundle bundle passed to the service
     * @param width width
     * @param senderKey sender key
     * @return int
     */
    public static int removePhoneNumberBlockItem(Bundle textBundle, int width, int senderKey) {
        try {
            IHarassmentInterceptionService xiService = getBlackListService();
            if (xiService != null) {
                return xiService.removePhoneNumberBlockItem(textBundle, width, senderKey);
            }
        } catch (RemoteException e) {
            LogUtil.logError("HarassInterceptManager", "removePhoneNumberBlockItem exception");
        }
        return -1;
    }
}

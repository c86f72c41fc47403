/*
 * Lazily created singleton holding a Context. StateKey turns the per-network allow flags of the
 * ModuleState found for a tag and type into a bit mask.
 */
package app.analytics;

import android.content.Context;

public class ContextHolder {

    public static ContextHolder instance;
    public Context context;

    public static ContextHolder getInstance() {
        ContextHolder holder;
        // The whole check-and-create runs under the class lock, so every caller gets the same
        // instance.
        synchronized (ContextHolder.class) {
            if (instance == null) {
                instance = new ContextHolder();
            }
            holder = instance;
        }
        return holder;
    }

    public static class StateKey extends FlagProvider {

        public String tag;

        public String type;

        public StateKey(String str, String str2) {
            this.tag = str;
            this.type = str2;
        }

        // Bit 4: ethernet, bit 2: mobile, bit 1: Wi-Fi
        @Override
        public int getFlags() {
            ModuleState ethernetState = HmsContextUtil.getService(this.tag, this.type);
            // A null ModuleState leaves that bit clear. For example, mobile and Wi-Fi allowed with
            // ethernet not allowed gives 2 | 1 = 3.
            int flags = ethernetState != null && ethernetState.ethernetAllowed ? 4 : 0;
            ModuleState mobileState = HmsContextUtil.getService(this.tag, this.type);
            flags |= mobileState != null && mobileState.mobileAllowed ? 2 : 0;
            ModuleState wifiState = HmsContextUtil.getService(this.tag, this.type);
            return flags | (wifiState != null && wifiState.wifiAllowed ? 1 : 0);
        }
    }
}

/*
 * A single shared LogAdaptor instance with the tag "ServiceVerifyKit", used by LogWrapper.
 */
package logging;

import com.huawei.appgallery.log.LogAdaptor;

public class ServiceVerifyLogAdaptor extends LogAdaptor {
    public static final ServiceVerifyLogAdaptor INSTANCE = new ServiceVerifyLogAdaptor();

    public ServiceVerifyLogAdaptor() {
        super("ServiceVerifyKit", 1);
    }
}

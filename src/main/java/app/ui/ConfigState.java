/*
 * Holds one shared set of configuration values (package, directory, token, file name, path, app
 * name, version) and three flags, read and written through plain getters and setters on the shared
 * instance. resetState clears part of that state. The static resetMaskConfig and release instead
 * zero the stored mask geometry in the "config_info" store and leave this object's fields alone.
 */
package app.ui;

import android.content.Context;

import config.ConfigStore;

/**
 * 配置状态信息
 */
public class ConfigState {
    // 饿汉单例模式
    public static ConfigState instance = new ConfigState();

    public String packageName;

    public String dir;

    public String token;

    public String fileName;

    public String path;

    public String appName;

    public String version;

    /**
     * Set through setRunning and cleared by resetState; no getter here reads it.
     */
    public boolean running = false;

    public boolean enabled = false;

    public boolean locked = false;

    public ConfigState() {}

    /**
     * 提供获取单例
     *
     * @return 单例
     */
    public static ConfigState getInstance() {
        // Returns whatever the public instance field currently holds; that field is not final, so
        // assigning it elsewhere changes what every caller gets.
        return instance;
    }

    /**
     * 重置状态信息
     */
    public void resetState() {
        // Clears only package name, version, running, enabled, app name and path; dir, token,
        // fileName and locked keep their values across a reset.
        packageName = null;

        version = null;

        running = false;

        enabled = false;

        appName = null;

        path = null;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDir() {
        return dir;
    }

    public String getToken() {
        return token;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPackageName(String mPackageName) {
        packageName = mPackageName;
    }

    public void setEnabled(boolean mEnabled) {
        enabled = mEnabled;
    }

    public void setRunning(boolean mRunning) {
        running = mRunning;
    }

    public void setDir(String mDir) {
        dir = mDir;
    }

    public void setToken(String mToken) {
        token = mToken;
    }

    public void setFileName(String mFileName) {
        fileName = mFileName;
    }

    public void setAppName(String mAppName) {
        appName = mAppName;
    }

    public void setPath(String mPath) {
        path = mPath;
    }

    public void setVersion(String mVersion) {
        version = mVersion;
    }

    public void setLocked(boolean mLocked) {
        locked = mLocked;
    }

    /**
     * 重置遮罩配置
     * @param context 上下文
     */
    public static void resetMaskConfig(Context context) {
        // A null context leaves the stored mask values unchanged.
        if (context == null) {
            return;
        }
        // Writes 0 to each of the four mask keys (width, height, left x and left y).
        ConfigStore store = new ConfigStore(context, "config_info");
        store.putInt("mask_width", 0);
        store.putInt("mask_height", 0);
        store.putInt("mask_leftx", 0);
        store.putInt("mask_lefty", 0);
    }

    /**
     * 页面销毁时释放配置：重置遮罩配置，见resetMaskConfig
     *
     * @param context 上下文
     */
    public static void release(Context context) {
        // Only the stored mask values are reset here; the fields of the shared instance stay as
        // they are.
        resetMaskConfig(context);
    }
}

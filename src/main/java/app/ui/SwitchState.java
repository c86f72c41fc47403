package app.ui;

/**
 * 控件状态类
 */
public class SwitchState {
    // 饿汉单例模式
    public static final SwitchState INSTANCE = new SwitchState();

    // 是否切换
    public boolean dirty = false;

    // 当前可用状态
    public boolean enabled = true; // at default enabled

    /**
     * The constructor is public, so instances other than INSTANCE can be made. Only INSTANCE is
     * shared through getInstance.
     */
    public SwitchState() {}

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static SwitchState getInstance() {
        return INSTANCE;
    }

    /**
     * 重置控件dirty
     *
     * @param isDirty 是否需要刷新
     */
    public void setDirty(boolean isDirty) {
        dirty = isDirty;
    }

    /**
     * 设置开关状态
     */
    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    // Set when the upgrade backup flow starts; the combine flow is then off.
    public boolean upgradeState = false;

    public boolean combineState = false;

    public void setUpgradeState(boolean isUpgrade) {
        upgradeState = isUpgrade;
    }

    public boolean isUpgradeState() {
        return upgradeState;
    }

    public void setCombineState(boolean isCombine) {
        combineState = isCombine;
    }

    public boolean isCombineState() {
        return combineState;
    }
}

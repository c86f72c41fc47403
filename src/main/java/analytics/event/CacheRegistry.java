/*
 * Holds one shared registry of per-tag server configs, retry states and network policies, plus a
 * single runtime environment. Callers reach it through INSTANCE or getInstance and read the maps
 * directly. The maps are ConcurrentHashMap instances, while config and INSTANCE are plain public
 * fields that any caller can reassign.
 */
package analytics.event;

import app.crypto3.RuntimeEnvironment;
import app.crypto3.ServiceProvider;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import policy.NetworkPolicy;

/**
 * 缓存注册表，用于存储和管理应用信息、事件服务器配置、重试状态以及网络策略等信息。
 */
public class CacheRegistry {
    // 单例对象
    public static CacheRegistry INSTANCE = new CacheRegistry();

    // 运行环境配置
    public RuntimeEnvironment config;

    // 服务器配置映射表，以标签为键，存储服务器配置信息
    public Map<String, ServiceProvider> serverConfigs = new ConcurrentHashMap<>();

    // 标签状态映射表，以标签为键，存储重试状态信息
    public Map<String, RetryState> tagStates = new ConcurrentHashMap<>();

    // 网络策略映射表，以标签为键，存储网络策略信息
    public Map<String, NetworkPolicy> networkPolicies = new ConcurrentHashMap<>();

    // 静态方法，返回单例对象
    public static CacheRegistry getInstance() {
        return INSTANCE;
    }

    // 根据标签获取服务器配置
    public ServiceProvider getServerConfig(String setting) {
        // Returns null for a tag with no registered config; a null tag makes ConcurrentHashMap
        // throw NullPointerException.
        return this.serverConfigs.get(setting);
    }
    
    // 获取运行环境配置
    public RuntimeEnvironment getConfig(){
        return this.config;
    }
}

/*
 * Holds per-tag upload state: an EventStorage, a paused flag, and concurrent maps of last send
 * time, retry delay and retry count. recordFailure and resetRetry change the count and the delay
 * together; sendTimes and paused are not touched by them.
 */
package analytics.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import storage.EventStorage;

/**
 * 事件上报状态管理类。
 */
public class RetryState {
    // 存储事件数据的接口
    public EventStorage storage;
    // 标记是否阻塞上报
    public boolean paused = false;
    // 记录指定标签的上次发送时间
    public Map<String, Long> sendTimes = new ConcurrentHashMap<>();
    // 记录指定标签的重试间隔时间
    public Map<String, Long> retryDelays = new ConcurrentHashMap<>();
    // 记录指定标签的重试次数
    public Map<String, Integer> retryCounts = new ConcurrentHashMap<>();

    /**
     * 失败重试机制
     *
     * @param setting 标签
     */
    public void recordFailure(String setting) {
        Integer integer = retryCounts.get(setting);
        int i = integer != null ? integer : 0;
        int nextRetry = i + 1;
        retryCounts.put(setting, nextRetry); // 增加重试次数
        // Counts 1 to 4 give delays of 5, 10, 15 and 20 minutes; the fifth failure onward, or a
        // count that wrapped to zero or below, gives 30 minutes.
        if (nextRetry <= 0 || nextRetry > 4) {
            retryDelays.put(setting, 30 * 60 * 1000L); // 设置重试间隔为30分钟
        } else {
            retryDelays.put(setting, nextRetry * 5 * 60 * 1000L); // 设置重试间隔为重试次数×5分钟
        }
    }

    /**
     * 重置重试状态
     *
     * @param setting 标签
     */
    public void resetRetry(String setting) {
        Integer num = this.retryCounts.get(setting);
        // A tag that never failed or was already reset keeps its current delay; otherwise the
        // delay drops to 30 seconds.
        if (num != null && num != 0) { // 如果重试次数不为0
            this.retryDelays.put(setting, 30 * 1000L); // 设置重试间隔为30秒
            this.retryCounts.put(setting, 0); // 重置重试次数为0
        }
    }
}

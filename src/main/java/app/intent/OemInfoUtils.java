/*
 * Keeps a rolling JSON log of user operation records in a protected storage area.
 * writeUserOperationInfo stamps a record with the current time and build display id, then reads
 * the existing list with readOemInfo. It appends the record through concatenateData and writes the
 * result back with writeUserOperationOemInfoFile. Both the read length and the serialized list are
 * held to 64512, and the oldest records are dropped first when the list grows past that.
 */
package app.intent;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.backup.service.utils.UserOperationInfo;
import com.huawei.android.os.ProtectAreaEx;
import com.huawei.android.os.SystemPropertiesEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util3.LogUtil;

public class OemInfoUtils {

    /**
     * 拼接用户数据到OEM分区 保证拼接后不能超过64512字节
     *
     * @param oemInfo 当前OEM分区内容
     * @param userOperationInfo 要拼接的用户数据
     * @return 返回拼接后结果
     */
    public static String concatenateData(String oemInfo, UserOperationInfo userOperationInfo) {
        Gson gson = new Gson();
        List<UserOperationInfo> userOperationInfoArray = new ArrayList<>();
        try {
            userOperationInfoArray =
                    gson.fromJson(
                            oemInfo, new TypeToken<List<UserOperationInfo>>() {}.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.logError("OemInfoUtils", "ConcatenatingData gson.fromJson fail");
        }
        if (userOperationInfoArray == null) {
            userOperationInfoArray = new ArrayList<>();
        }

        // A malformed or null oemInfo leaves the list empty, so the stored history is replaced by
        // just this record.
        userOperationInfoArray.add(userOperationInfo);
        String result = gson.toJson(userOperationInfoArray);

        // The limit is measured with String.length(), in chars. Records are dropped from index 0,
        // the oldest first. The loop stops before removing the new record only if that record
        // alone, plus its brackets, fits, which writeUserOperationInfo checks beforehand.
        while (result.length() > 64512) {
            // 超过分区可用空间时删除最早的记录
            userOperationInfoArray.remove(0);
            result = gson.toJson(userOperationInfoArray);
        }
        return result;
    }

    /**
     * 获取当前的版本号
     *
     * @return 当前的版本号
     */
    public static String getCurrentVersion() {
        // The vendor display-id property is tried first, with ro.build.display.id as its default
        // and "" as the final fallback, which is only logged.
        String currentVersion =
                SystemPropertiesEx.get("ro.huawei.build.display.id",
                        SystemPropertiesEx.get("ro.build.display.id", ""));
        if (TextUtils.isEmpty(currentVersion)) {
            LogUtil.logWarn("OemInfoUtils", "getCurrentVersion fail");
        }
        return currentVersion;
    }

    /**
     * 读取用户操作记录记录
     *
     * @param optItem 目标分区
     * @return 读取到的结果字符串
     */
    public static String readOemInfo(String optItem) {
        int[] size = new int[1];
        String[] value = new String[1];
        // The size array receives a status value from the read, which is logged as errno. Only a
        // return code of 0 counts as success.
        int length = 64512;
        int iRet = ProtectAreaEx.readProtectArea(optItem, length, value, size);
        LogUtil.logDebug(
                "OemInfoUtils",
                "readOemInfo readLen is "
                        + length
                        + " errno is "
                        + Arrays.toString(size)
                        + " interfaceCode is "
                        + iRet);
        if (iRet == 0) {
            return value[0];
        }
        LogUtil.logWarn("OemInfoUtils", "readOemInfo read failed");
        // Callers must compare against this exact sentinel string, as writeUserOperationInfo does.
        return "OEM_INFO_READ_FAILED";
    }

    /**
     * 写用户操作记录
     *
     * @param optItem 目标分区
     * @param str 要写入的内容
     */
    public static void writeUserOperationOemInfoFile(String optItem, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        int[] size = new int[1];
        // The length passed is str.length(), the char count. The result is only logged, and
        // failures are not reported to the caller.
        int iRet = ProtectAreaEx.writeProtectArea(optItem, str.length(), str, size);
        LogUtil.logInfo(
                "OemInfoUtils",
                "writeOemInfo errno is "
                        + Arrays.toString(size)
                        + " interfaceCode is "
                        + iRet
                        + " writeOemInfo interfaceCode is "
                        + iRet
                        + ", optItem = "
                        + optItem);
    }

    /**
     * 写用户操作记录
     *
     * @param userOperationInfo 需要写入的用户操作记录
     */
    public static void writeUserOperationInfo(UserOperationInfo userOperationInfo) {
        if (userOperationInfo == null) {
            return;
        }
        String optItem = "UPDATE_OH_AND_ROLLBACK_RECORDS";
        String currentTime =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // Time and version are set on the caller's own object, so they remain on it after this
        // call.
        userOperationInfo.setTime(currentTime);
        userOperationInfo.setCurrentVersion(getCurrentVersion());
        String userOperationString = new Gson().toJson(userOperationInfo);
        // 如果操作记录为空或加上列表括号后长度大于64512，不写OEM
        if (TextUtils.isEmpty(userOperationInfo.getOperation())
                || userOperationString.length() + 2 > 64512) {
            LogUtil.logWarn("OemInfoUtils", "writeUserOperationOemInfo optItem fail");
            return;
        }
        String oemInfoJsonFromOem = readOemInfo(optItem);
        // 如果读操作失败，将当极数据内容转为list直接写OEM
        if (TextUtils.equals(oemInfoJsonFromOem, "OEM_INFO_READ_FAILED")) {
            LogUtil.logWarn(
                    "OemInfoUtils",
                    "writeUserOperationOemInfo optItem fail, reason is readOemInfo fail");
            List<UserOperationInfo> userOperationInfoArray = new ArrayList<>();
            userOperationInfoArray.add(userOperationInfo);
            oemInfoJsonFromOem = new Gson().toJson(userOperationInfoArray);
        } else {
            oemInfoJsonFromOem = concatenateData(oemInfoJsonFromOem, userOperationInfo);
        }
        writeUserOperationOemInfoFile(optItem, oemInfoJsonFromOem);
    }
}

/*
 * Keeps per-file check codes inside a BackupFileModuleInfo as two strings of "code_path" entries
 * joined by "**". addCheckMsg appends entries keyed by bare file name to checkMsgV3, and
 * lookupCheckMsg reads them back. addComplexCheckMsg either stores a .db file's code as the whole
 * checkMsgV3, or appends entries keyed by the path after the "bkfiles" or account-name marker to
 * checkComplexMsgV3, which resolveCheckMsg reads back. A missing entry yields "".
 */
package backupinfo;

import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.util3.SdCardFileOperateUtils;

public class ModuleInfoUtils {
    /**
     * Null module info gives "" for the name and -1 for the type and record total.
     */
    public static String getModuleName(BackupFileModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return "";
        }
        return moduleInfo.getName();
    }

    public static int getModuleType(BackupFileModuleInfo moduleInfo) {

        if (moduleInfo == null) {
            return -1;
        }
        return moduleInfo.getType();
    }

    public static int getRecordTotal(BackupFileModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return -1;
        }
        return moduleInfo.getRecordTotal();
    }

    public static String resolveCheckMsg(String path, BackupFileModuleInfo moduleinfo) {
        String checkCode = "";
        if (moduleinfo == null || moduleinfo.getCheckMsgV3() == null || path == null) {
            return checkCode;
        }
        // For a .db path the whole checkMsgV3 is the code, as addComplexCheckMsg stores it, so no
        // entries are parsed.
        if (path.endsWith(".db")) {
            return moduleinfo.checkMsgV3;
        } else {
            if (moduleinfo.getCheckComplexMsgV3() == null) {
                return checkCode;
            }
            String realPath = path;
            // split treats the marker as a regex. ".../bkfiles/a/b.txt" splits into two pieces
            // with key "/a/b.txt". A path holding the marker twice gives three pieces and yields
            // "".
            String bkPath = path.contains("bkfiles") ? "bkfiles" : FileHelper.getAccountName();
            String[] pathSplit = realPath.split(bkPath);
            String[] modifyMsgs = moduleinfo.getCheckComplexMsgV3().split("\\*\\*");
            Map<String, String> pathModifyList = new HashMap<String, String>();
            for (String modifyMsg : modifyMsgs) {
                // Each entry splits at its first underscore, so the code can't contain one while
                // the path may. "c1_/a/b_c.txt" gives code c1 for "/a/b_c.txt", and a repeated
                // path keeps its last code.
                int index = modifyMsg.indexOf("_");
                if (index < 0) {
                    continue;
                }
                String modifyCode = modifyMsg.substring(0, index);
                String relPath = modifyMsg.substring(index + 1);
                pathModifyList.put(relPath, modifyCode);
            }
            if (pathSplit.length != 2 || !pathModifyList.containsKey(pathSplit[1])) {
                return checkCode;
            }
            checkCode = pathModifyList.get(pathSplit[1]);
        }

        return checkCode;
    }

    public static String lookupCheckMsg(String path, BackupFileModuleInfo moduleinfo) {
        String checkCode = "";
        if (moduleinfo == null || moduleinfo.getCheckMsgV3() == null || path == null) {
            return checkCode;
        }
        String[] modifyMsgs = moduleinfo.checkMsgV3.split("\\*\\*");
        Map<String, String> pathModifyList = new HashMap<String, String>();
        for (String modifyMsg : modifyMsgs) {
            int index = modifyMsg.indexOf("_");
            if (index < 0) {
                continue;
            }
            String modifyCode = modifyMsg.substring(0, index);
            String relPath = modifyMsg.substring(index + 1);
            pathModifyList.put(relPath, modifyCode);
        }
        // Matched against the bare names that addCheckMsg stores, so the caller passes a file
        // name, not a full path.
        if (pathModifyList.containsKey(path)) {
            checkCode = pathModifyList.get(path);
        }
        return checkCode;
    }

    public static void addCheckMsg(String checkMassage, String path, BackupFileModuleInfo moduleinfo) {
        File file = SdCardFileOperateUtils.getFile(path);
        if (checkMassage == null || moduleinfo == null) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        // Only the file name is kept, so same-named files in different folders share one key.
        String relpath = file.getName();
        if (moduleinfo.getCheckMsgV3() == null) {
            buffer.append(checkMassage + "_" + relpath);
        } else {
            buffer.append(moduleinfo.getCheckMsgV3() + "**" + checkMassage + "_" + relpath);
        }
        moduleinfo.setCheckMsgV3(buffer.toString());

    }

    public static void addComplexCheckMsg(String checkMassage, String path, BackupFileModuleInfo moduleinfo) {
        if (checkMassage == null || path == null) {
            return;
        }
        File file = SdCardFileOperateUtils.getFile(path);

        if (!file.exists()) {
            return;
        }

        if (moduleinfo == null) {
            return;
        }
        if (path.endsWith(".db")) {
            moduleinfo.setCheckMsgV3(checkMassage);
        } else {

            String realPath = path;
            String bkPath = path.contains("bkfiles") ? "bkfiles" : FileHelper.getAccountName();
            String[] pathSplit = realPath.split(bkPath);
            // A path without the marker splits into one piece and records nothing.
            if (pathSplit.length < 2) {
                return;
            }
            StringBuilder buffer = new StringBuilder();
            String relPath = pathSplit[1];
            if (moduleinfo.getCheckComplexMsgV3() == null) {
                buffer.append(checkMassage + "_" + relPath);
            } else {
                buffer.append(moduleinfo.getCheckComplexMsgV3() + "**" + checkMassage + "_" + relPath);
            }
            moduleinfo.setCheckComplexMsgV3(buffer.toString());
        }
    }
}

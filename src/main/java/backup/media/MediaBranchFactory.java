/*
 * Creates a media branch by name: the name is mapped to a class name through
 * BackupConstant.MEDIA_BRANCH_CLASSES, and that class is loaded and built with its no-argument
 * constructor.
 */
package backup.media;

import app.util3.LogUtil;

import com.huawei.android.backup.service.utils.BackupConstant;

public class MediaBranchFactory {
    private static final String MEDIA_BRANCH_FACTORY = "MediaBranchFactory";
    public static BackupMedia createBranch(String branchName) {
        BackupMedia branch = null;
        String fullBranchName = BackupConstant.MEDIA_BRANCH_CLASSES.get(branchName);
        try {
            Class clazz = Class.forName(fullBranchName);
            branch = (BackupMedia) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            LogUtil.logError(MEDIA_BRANCH_FACTORY, "class not found error.");
        } catch (IllegalAccessException e) {
            LogUtil.logError(MEDIA_BRANCH_FACTORY, "illegal access error.");
        } catch (InstantiationException e) {
            LogUtil.logError(MEDIA_BRANCH_FACTORY, "instantiation error.");
        }
        // Stays null when loading, access or instantiation failed, so callers must check before
        // use.
        return branch;
    }
}

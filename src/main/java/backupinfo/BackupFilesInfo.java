/*
 * Holds what is known about one backup record and fills itself from the nested Bundle a backup
 * file describes. parseBundle drives the reading: it reads the header, encryption and phone
 * sub-bundles, then walks the module sub-bundle. It stores each known module's count and leaves in
 * remainingCount how many module keys no reader recognised. Counts arrive as strings and pass
 * through parseCount, which turns bad text into 0. The rest is accessors, list state (checked,
 * nextVersion) and aliases used when records are compared for duplicates.
 */
package backupinfo;

import android.os.Bundle;

import com.huawei.android.backup.service.utils.BackupConstant;

import app.util3.BundleUtils;
import app.util3.LogUtil;

public class BackupFilesInfo {
    /**
     * Record name, used as the last fallback in resolveFileName and returned by getPkgName. It is
     * separate from fileName, which only its own setter writes.
     */
    public String backFileName;
    public String passwdCheckString;
    public String wordPrompt;
    public String autoBackupRandom;
    public String perBackupKeySalt;
    public String perBackupKey;
    public String phoneModel;
    public String deviceNumber;
    public String phoneSnHash;
    public String bopdInfo;
    public String bopdReason;
    public String bopdRunningMode;
    public String sourceName;
    public int photoCount;
    public int audioCount;
    public int videoCount;
    public int photoNewCount;
    public int audioNewCount;
    public int videoNewCount;
    public int appCount;
    public int contactCount;
    public int callLogCount;
    public int smsCount;
    public int docCount;
    public int docNewCount;
    public int encryptType;
    /**
     * Number of module keys that none of the readers in parseBundle account for; see the worked
     * example there.
     */
    public int remainingCount;
    public long dataSize;
    public long createTime;
    public long lastModified;
    public boolean autoBackup;
    public boolean encrypted;
    /**
     * Both constructors start a record enabled, and only setEnabled changes it.
     */
    public boolean enabled;
    public boolean restricted;
    public boolean backupBopd;
    /**
     * setValid(false) sets this to true, so duplicate removal and rejection share one flag.
     */
    public boolean rejected;
    public boolean compressed;
    public int softVersion;
    public String fileName;
    public String backupPath;

    /**
     * Sets the encryption fields and list flags explicitly. Counts, sizes and phone fields keep
     * the Java defaults of 0, false and null.
     */
    public BackupFilesInfo() {
        encrypted = false;
        passwdCheckString = null;
        wordPrompt = null;
        encryptType = 0;
        softVersion = 0;
        perBackupKeySalt = null;
        perBackupKey = null;
        enabled = true;
        restricted = false;
        rejected = false;
    }

    /**
     * Used when only the name, times and path are known. Encryption fields stay at their Java
     * defaults, which match what the other constructor assigns.
     */
    public BackupFilesInfo(String name, long creattime, long modified, String path) {
        enabled = true;
        backFileName = name;
        createTime = creattime;
        lastModified = modified;
        backupPath = path;
        compressed = false;
    }

    public final void readFileHeader(Bundle fileHeader) {
        // A null header gives createTime 0 but leaves dataSize, autoBackup, backupBopd and
        // autoBackupRandom holding their old values. A key missing from a non-null header reads as
        // 0, false or null.
        createTime = (fileHeader != null) ? fileHeader.getLong("backupFileCreateTime") : 0L;
        if (fileHeader != null) {
            dataSize = fileHeader.getLong("backupFileDataSize");
            autoBackup = fileHeader.getBoolean("backupFileAuto");
            backupBopd = fileHeader.getBoolean("key_backup_isbackup_bopd");
            // This is the only place autoBackupRandom is written: the class has a getter for it
            // but no setter.
            autoBackupRandom = fileHeader.getString("autoBackupRandom");
        }
    }

    public final void readPhoneInfo(Bundle phoneInfoBundle) {
        String modelNumber = "";
        String deviceNumberTmp = "";
        String snHash = "";
        String bopdReasonTmp = "";
        String bopdRunningMode = "";
        String bopdInfoTmp = "";
        // The phone fields sit in a sub-bundle under "BackupFilePhoneInfo" of the bundle passed
        // in, not at its top level.
        Bundle phoneBundle = (phoneInfoBundle != null && phoneInfoBundle.containsKey("BackupFilePhoneInfo"))
                ? phoneInfoBundle.getBundle("BackupFilePhoneInfo") : null;
        if (phoneBundle != null) {
            modelNumber = phoneBundle.getString("backupFilePhoneInfoModelNumber");
            deviceNumberTmp = phoneBundle.getString("backupFilePhoneInfoDeviceNumber");
            snHash = phoneBundle.getString("backupFilePhoneInfoSnHash");
            bopdReasonTmp = phoneBundle.getString("backupFilePhoneInfoBopdReason");
            bopdRunningMode = phoneBundle.getString("backupFilePhoneInfoBopdRunningMode");
            bopdInfoTmp = phoneBundle.getString("backupFilePhoneInfoBopdInfo");
        }
        // All six fields are always overwritten. With no sub-bundle they become "", while a
        // sub-bundle that lacks a key gives null for that field.
        phoneModel = modelNumber;
        deviceNumber = deviceNumberTmp;
        phoneSnHash = snHash;
        bopdInfo = bopdInfoTmp;
        bopdReason = bopdReasonTmp;
        this.bopdRunningMode = bopdRunningMode;
    }

    public final void readEncryptInfo(Bundle encryptInfoBundle) {
        boolean isEncrypt = false;
        String pwdCheckStr = null;
        int softVse = 0;
        String saltStr = null;
        String pwdKey = null;
        String wordPrompt = null;
        int encryptType = 0;
        // Read from the "BackupFileEncryptInfo" sub-bundle. When it is missing, the fields are
        // reset to the unencrypted defaults (false, null, 0) rather than left alone.
        Bundle encryptBundle = (encryptInfoBundle != null
                && encryptInfoBundle.containsKey("BackupFileEncryptInfo"))
                ? encryptInfoBundle.getBundle("BackupFileEncryptInfo") : null;
        if (encryptBundle != null) {
            isEncrypt = encryptBundle.getBoolean("key_is_encrypt");
            pwdCheckStr = encryptBundle.getString("key_passwdCheckString") ;
            wordPrompt = encryptBundle.getString("key_word_prompt");
            encryptType = encryptBundle.getInt("key_encryptType");
            softVse = encryptBundle.getInt("key_softVersion");
            saltStr = encryptBundle.getString("key_perbackupkey_salt");
            pwdKey = encryptBundle.getString("key_perbackupkey");
        }
        setEncrypted(isEncrypt);
        setPasswdCheckString(pwdCheckStr);
        setWordPrompt(wordPrompt);
        setEncryptType(encryptType);
        setSoftVersion(softVse);
        setPerBackupKeySalt(saltStr);
        setPerBackupKey(pwdKey);
    }

    /**
     * Picks the name in this order: the message of a BackupConstant.MsgData, then "backFileName"
     * from the bundle, then the stored backFileName. A non-null bundle without that key gives null
     * rather than falling through.
     */
    public final String resolveFileName(Object msgData, Bundle bundle) {
        String filename = "";
        if (msgData instanceof BackupConstant.MsgData) {
            filename = ((BackupConstant.MsgData) msgData).getMessage();
        } else if (bundle != null) {
            filename = bundle.getString("backFileName");
        } else {
            filename = getBackFileName();
        }
        return filename;
    }

    /**
     * Null, empty and non-numeric text all become 0 after a log entry, because Integer.parseInt
     * throws NumberFormatException for each. "12" gives 12, "abc" gives 0, and the out-of-range
     * "99999999999" also gives 0.
     */
    public final int parseCount(String count) {
        int counts = 0;
        try {
            counts = Integer.parseInt(count);
        } catch (NumberFormatException exception) {
            LogUtil.logError("BackupFilesInfo", "string format error");
        }
        return counts;
    }

    /**
     * The count changes only when "calllog" is present, so an older value survives a bundle
     * without it.
     */
    public final void readCallLogCount(Bundle bundle) throws NumberFormatException {
        if (bundle.containsKey("calllog")) {
            String count = bundle.getString("calllog");
            setCallLogCount(parseCount(count));
        }
    }

    public final void readSmsCount(Bundle bundle) throws NumberFormatException {
        // sms and rcs are summed into one count: "5" and "3" give 8. With neither key the count is
        // reset to 0, unlike the call-log reader.
        int smsCount = bundle.containsKey("sms")
                ? parseCount(bundle.getString("sms")) : 0;
        if (bundle.containsKey("rcs")) {
            smsCount += parseCount(bundle.getString("rcs"));
        }
        setSmsCount(smsCount);
    }

    /**
     * Returns how many of its keys are present (0 to 2), which parseBundle subtracts from the
     * module key count. The stored contact count is a separate value.
     */
    public final int readContactCount(Bundle bundle) throws NumberFormatException {
        int count = 0;
        if (bundle.containsKey("contact")) {
            count++;
            String contact = bundle.getString("contact");
            setContactCount(parseCount(contact));
        }

        // contact_net is not stored. It adds one present key to the returned number.
        if (bundle.containsKey("contact_net")) {
            count++;
        }
        return count;
    }

    /**
     * Stores each doc count that is present and returns the number of keys found, 0 to 2.
     */
    public final int readDocCount(Bundle bundle) throws NumberFormatException {
        int count = 0;
        if (bundle.containsKey("doc")) {
            count++;
            String doc = bundle.getString("doc");
            setDocCount(parseCount(doc));
        }
        if (bundle.containsKey("doc_new")) {
            count++;
            String docNew = bundle.getString("doc_new");
            setDocNewCount(parseCount(docNew));
        }
        return count;
    }

    /**
     * Returns how many of the six keys were found, not the sum of their counts. For example, photo
     * "40" and video "3" return 2.
     */
    public final int readMediaCount(Bundle bundle) throws NumberFormatException {
        int count = 0;
        if (bundle.containsKey("photo")) {
            count++;
            String photo = bundle.getString("photo");
            setPhotoCount(parseCount(photo));
        }
        if (bundle.containsKey("photo_new")) {
            count++;
            String photoNew = bundle.getString("photo_new");
            setPhotoNewCount(parseCount(photoNew));
        }
        if (bundle.containsKey("audio")) {
            count++;
            String audio = bundle.getString("audio");
            setAudioCount(parseCount(audio));
        }
        if (bundle.containsKey("audio_new")) {
            count++;
            String audioNew = bundle.getString("audio_new");
            setAudioNewCount(parseCount(audioNew));
        }
        if (bundle.containsKey("video")) {
            count++;
            String video = bundle.getString("video");
            setVideoCount(parseCount(video));
        }
        if (bundle.containsKey("video_new")) {
            count++;
            String videoNew = bundle.getString("video_new");
            setVideoNewCount(parseCount(videoNew));
        }
        return count;
    }

    /**
     * Returns 0 or 1 rather than a boolean so that parseBundle can subtract it along with the
     * other key counts.
     */
    public final int hasWechatRecord(Bundle bundle) {
        int ret = 0;
        if (bundle.containsKey("wechat_record")) {
            ret++;
        }
        return ret;
    }

    public boolean parseBundle(Bundle fileInfoBundle, Object msgData) {
        if (fileInfoBundle == null) {
            return false;
        }

        // Without module entries the record is unusable, and false is returned before any field is
        // touched.
        Bundle backupFileHeaderBundle = BundleUtils.getSafeBundle(fileInfoBundle, "BackupFileHeaderInfo");
        Bundle backupFileModuleBundle = BundleUtils.getSafeBundle(fileInfoBundle, "BackupFileModuleInfo");
        if (BundleUtils.isSafeEmpty(backupFileModuleBundle)) {
            return false;
        }
        // These readers run before the module checks, so a later false return still leaves the
        // header, encryption and phone fields updated. That later false comes from an app count of
        // "0" or a NumberFormatException. The encryption and phone readers get the outer bundle
        // because they look up their own sub-bundles.
        readFileHeader(backupFileHeaderBundle);
        readEncryptInfo(fileInfoBundle);
        readPhoneInfo(fileInfoBundle);

        try {
            // Starts at the number of module keys and drops one per recognised key. With keys app,
            // sms, photo, contact, wechat_record and calendar it starts at 6. app and sms bring it
            // to 4, then media 1, doc 0, contact 1 and wechat 1 leave 1, which is the unrecognised
            // calendar.
            int count = BundleUtils.getSafeSize(backupFileModuleBundle);
            if (backupFileModuleBundle.containsKey("app")) {
                --count;
                String appCountString = BundleUtils.getSafeString(backupFileModuleBundle, "app");
                String fileName = resolveFileName(msgData, backupFileHeaderBundle);
                // An "app" key with a null value still counts as recognised but leaves appCount as
                // it was.
                if (appCountString != null) {
                    // A record named "App" whose app count is exactly the text "0" is turned down.
                    // "00" would pass and parse to 0.
                    if ("App".equals(fileName) && "0".equals(appCountString)) {
                        return false;
                    }
                    setAppCount(parseCount(appCountString));
                }
            }
            // sms, rcs and calllog are subtracted here because their readers return nothing. The
            // media, doc, contact and wechat readers report their own key counts below.
            if (backupFileModuleBundle.containsKey("sms")) {
                --count;
            }
            if (backupFileModuleBundle.containsKey("rcs")) {
                --count;
            }
            if (backupFileModuleBundle.containsKey("calllog")) {
                --count;
            }

            readCallLogCount(backupFileModuleBundle);
            readSmsCount(backupFileModuleBundle);
            int mediaCount = readMediaCount(backupFileModuleBundle);
            int docCount = readDocCount(backupFileModuleBundle);
            int contactCount = readContactCount(backupFileModuleBundle);
            int wxRecordCount = hasWechatRecord(backupFileModuleBundle);
            count = count - mediaCount - docCount - contactCount - wxRecordCount;
            setRemainingCount(count);
            return true;
        } catch (NumberFormatException exception) {
            LogUtil.logError("BackupFilesInfo", "NumberFormatException happen");
            return false;
        }
    }

    /**
     * to check the file encrypted or not.
     *
     * @return true :encrypted, false:not.
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean isEncrypted) {
        encrypted = isEncrypted;
    }

    public String getPasswdCheckString() {
        return passwdCheckString;
    }

    public void setPasswdCheckString(String check) {
        passwdCheckString = check;
    }

    public String getPerBackupKeySalt() {
        return perBackupKeySalt;
    }

    public void setPerBackupKeySalt(String salt) {
        perBackupKeySalt = salt;
    }

    public String getPerBackupKey() {
        return perBackupKey;
    }

    public void setPerBackupKey(String key) {
        perBackupKey = key;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int type) {
        encryptType = type;
    }

    public int getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(int version) {
        softVersion = version;
    }

    /**
     * get word prompt
     *
     * @return word prompt
     */
    public String getWordPrompt() {
        return this.wordPrompt;
    }

    public void setWordPrompt(String prompt) {
        this.wordPrompt = prompt;
    }

    /**
     * get backup extran file name.
     *
     * @return extran file String name.
     */
    public String getBackFileName() {
        return backFileName;
    }

    /**
     * to set back file name.
     *
     * @param fileName backup extran file.
     */
    public void setBackFileName(String fileName) {
        this.backFileName = fileName;
    }

    /**
     * get creat time.
     *
     * @return creat time
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * set creat time.
     *
     * @param times creat
     */
    public void setCreateTime(long times) {
        this.createTime = times;
    }

    /**
     * get backup extran file data size.
     *
     * @return extran file data size.
     */
    public long getDataSize() {
        return dataSize;
    }

    /**
     * set backup extran file data size.
     *
     * @param size extran file data size.
     */
    public void setDataSize(long size) {
        this.dataSize = size;
    }

    public boolean isAutoBackup() {
        return this.autoBackup;
    }

    public void setAutoBackup(boolean autoBackup) {
        this.autoBackup = autoBackup;
    }

    public String getAutoBackupRandom() {
        return this.autoBackupRandom;
    }

    public boolean isBackupBopd() {
        return this.backupBopd;
    }

    public void setBackupBopd(boolean backupBopd) {
        this.backupBopd = backupBopd;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getPhoneSnHash() {
        return phoneSnHash;
    }

    public void setPhoneSnHash(String phoneSnHash) {
        this.phoneSnHash = phoneSnHash;
    }

    public String getBopdInfo() {
        return this.bopdInfo;
    }

    public void setBopdInfo(String bopdInfo) {
        this.bopdInfo = bopdInfo;
    }

    public String getBopdReason() {
        return this.bopdReason;
    }

    public void setBopdReason(String bopdReason) {
        this.bopdReason = bopdReason;
    }

    public String getBopdRunningMode() {
        return this.bopdRunningMode;
    }

    public void setBopdRunningMode(String bopdRunningMode) {
        this.bopdRunningMode = bopdRunningMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String name) {
        this.sourceName = name;
    }

    /**
     * to set contact count
     *
     * @param contacts contact count.
     */
    public final void setContactCount(int contacts) {
        this.contactCount = contacts;
    }

    /**
     * to set sms count
     *
     * @param count sms count
     */
    public final void setSmsCount(int count) {
        this.smsCount = count;
    }

    public final void setCallLogCount(int count) {
        this.callLogCount = count;
    }

    /**
     * get file name
     *
     * @return file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * to set file name.
     *
     * @param name file name
     */
    public void setFileName(String name) {
        this.fileName = name;
    }

    public final void setAppCount(int count) {
        appCount = count;
    }

    public final void setPhotoCount(int count) {
        this.photoCount = count;
    }

    public final void setPhotoNewCount(int count) {
        this.photoNewCount = count;
    }

    public final void setAudioCount(int count) {
        this.audioCount = count;
    }

    public final void setAudioNewCount(int count) {
        this.audioNewCount = count;
    }

    public final void setVideoCount(int count) {
        this.videoCount = count;
    }

    public final void setVideoNewCount(int count) {
        this.videoNewCount = count;
    }

    public final void setDocCount(int count) {
        docCount = count;
    }

    public final void setDocNewCount(int count) {
        docNewCount = count;
    }

    public final void setRemainingCount(int count) {
        remainingCount = count;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String path) {
        this.backupPath = path;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /** Selected in a record list. */
    public boolean checked;

    /** Written by a newer system version than the one running. */
    public boolean nextVersion;

    /** Record (package) name of the backup, compared when removing duplicate records. */
    public String getPkgName() {
        return backFileName;
    }

    /** Path of the backup, whose session suffix is compared when removing duplicate records. */
    public String getPkgKey() {
        return backupPath;
    }

    /** A record found to be a duplicate is set invalid, which rejects it from the record lists. */
    public void setValid(boolean valid) {
        this.rejected = !valid;
    }

    /** Id of the device that made the backup. */
    public String getDeviceId() {
        return deviceNumber;
    }

    /** Name (model) of the device that made the backup. */
    public String getDeviceName() {
        return phoneModel;
    }

    /** Hash of the serial number of the device that made the backup. */
    public String getSnHash() {
        return phoneSnHash;
    }

    /** A backup made on power down (emergency backup). */
    public boolean isEmergencyBackup() {
        return backupBopd;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isNextVersion() {
        return nextVersion;
    }

    public void setNextVersion(boolean nextVersion) {
        this.nextVersion = nextVersion;
    }
}

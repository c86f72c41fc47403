/*
 * Encrypts and decrypts backup files and strings, choosing for each call between a stream path
 * through the held CipherService and native routines that take hex-decoded key bytes. encryptFile
 * and decryptFile are the dispatchers. When VersionConfig reports test mode, both go to the older
 * native routines. Otherwise encryption asks BackupServiceUtils whether to use the stream cipher,
 * and decryption takes the stream path only when EncryptManager.isEncrypted() is false and
 * compatMode is off. The engine and compatMode fields are shared by every string and stream call,
 * so setCompatMode must run before the calls it should affect. Exceptions thrown inside the cipher
 * calls are caught, logged and turned into false or an empty string.
 */
package app.crypto;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.datarecovery.security.NativeHelper;

import app.util.VersionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.backup.security.HexConvert;
import app.backup.security.Pbkdf2Hash;
import app.backup.security.SecurityUtil;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import app.intent.RadarException;

import cipher.CipherService;

// Declares the core class for performing file and string encryption and decryption using CipherService.
public class FileCipher {

	// Sets the logging tag identifier for encryption-related operational logs.
	private static final String TAG = "Encrypt";

	// Cipher service used for the stream-based file and string operations.
	public CipherService engine;

	// Flag passed along with the cipher parameters; when set, decryptFile takes the native OpenSSL path.
	public boolean compatMode = false;

   // Initializes the FileCipher with the required CipherService engine.
    public FileCipher(CipherService engine) {
        this.engine = engine;
    }

    // Encrypts a source file to a destination file using the given keys and salt.
	public boolean encryptFile(String sourceName, String destName, String pwdOrKey, String ivOrSalt,
			String appKey) {
		// In test mode the stream-cipher check and the newer key derivation are both skipped, and
		// the older native routine uses pwdOrKey and a cut-down appKey directly.
		if (VersionConfig.isTestEnabled()) {
			return encryptFileWithOpenSSL(sourceName, destName, pwdOrKey, ivOrSalt, appKey);
		}

		// The choice depends on a check against the application's base context, so it can differ
		// between devices or runs even when the arguments are the same.
		if (BackupServiceUtils
				.shouldUseStreamCipher(HwBackupServiceBaseApplication.getInstance().getBaseContext())) {
			return encryptFileStream(sourceName, destName, pwdOrKey, ivOrSalt, appKey);
		} else {
			return encryptFileWithOpenSSLNew(sourceName, destName, pwdOrKey, ivOrSalt, appKey);
		}
	}



	// Encrypts a single string and returns the encrypted output as a string.
	public String encryptString(String source, String pwdOrKey, String ivOrSalt, String appKey) {
		// The empty string is returned both for rejected input and for any caught failure, so
		// callers must treat it as the error signal.
		String target = "";
		// ivOrSalt and appKey are not null-checked here; only source, the key and the engine are
		// checked before the engine is called.
		if (source == null || pwdOrKey == null || engine == null) {
			LogUtil.logError(TAG, "[encrypt] source == null or key == null");
			return target;
		}
		try {
			// Each call builds a fresh CipherParams that includes the current compatMode, so a
			// change to compatMode takes effect from the next call on.
			target = engine.encryptText(source,
				new CipherService.CipherParams(pwdOrKey, ivOrSalt, appKey, compatMode));
		} catch (IllegalArgumentException e) {
			LogUtil.logError(TAG, "encrypt error");
		} catch (RadarException be) {
			LogUtil.logError(TAG, "encrypt error, " + "BackupException");
		} catch (Exception e) {
			LogUtil.logError(TAG, "encrypt error");
		}
		return target;
	}

	// Decrypts an encrypted string back to its original string value.
	public String decryptString(String source, String pwdOrKey, String ivOrSalt, String appKey) {
		String target = "";
		if (source == null || pwdOrKey == null || engine == null) {
			LogUtil.logError(TAG, "[decrypt] source == null or key == null");
			return target;
		}
		try {
			// decryptText takes an extra second argument, which this method always passes as null.
			target = engine.decryptText(source, null,
				new CipherService.CipherParams(pwdOrKey, ivOrSalt, appKey, compatMode));
		} catch (IllegalArgumentException e) {
			LogUtil.logError(TAG,  "decrypt error, " + "illegal");
		} catch (RadarException be) {
			LogUtil.logError(TAG, "decrypt error, " + "BackupException");
		} catch (Exception e) {
			LogUtil.logError(TAG, "decrypt error");
		}
		return target;
	}

	// Decrypts an encrypted file back to its original unencrypted state using the provided keys and salt.
	public boolean decryptFile(String encryptFileName, String decryptFileName,
			String pwdOrKey, String ivOrSalt, String appKey) {
		// Test mode uses the older native decryptor, as encryptFile does in its own test branch.
		if (VersionConfig.isTestEnabled()) {
			return decryptFileWithOpenSSL(encryptFileName, decryptFileName, pwdOrKey, ivOrSalt, appKey);
		} else {
			// Unlike encryptFile, this choice ignores the stream-cipher check: the stream path
			// runs only when both flags are false, and if either flag is set the file goes to the
			// newer native decryptor.
			if (!EncryptManager.isEncrypted() && !compatMode) {
				return decryptFileStream(encryptFileName, decryptFileName, pwdOrKey, ivOrSalt, appKey);
			} else {
				return decryptFileWithOpenSSLNew(encryptFileName, decryptFileName, pwdOrKey, ivOrSalt, appKey);
			}
		}
	}


	/**
	 * Encrypts through the engine's stream API. A missing or zero-length source counts as success
	 * and writes nothing. Otherwise success needs three things: the engine call returns, both
	 * streams close, and the destination exists afterwards.
	 */
	public final boolean encryptFileStream(String sourceName, String destName,
			String pwdOrKey, String ivOrSalt, String appKey) {
		if (sourceName == null || destName == null || pwdOrKey == null || engine == null) {
			return false;
		}
		File dbFileInstant = SdCardFileOperateUtils.getFile(sourceName);
		if (dbFileInstant.exists() && dbFileInstant.length() > 0) {
			boolean hasEncrySucc = false;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = SdCardFileOperateUtils.getFileInputStream(sourceName);
				fos = SdCardFileOperateUtils.getFileOutputStream(destName);
				engine.encryptFile(fis, fos, new CipherService.CipherParams(pwdOrKey, ivOrSalt, appKey, compatMode));
				hasEncrySucc = true;
			} catch (RadarException e) {
				// reported as failure once the streams are closed
				hasEncrySucc = false;
				LogUtil.logError(TAG, "encryptFile failed, NoSuchAlgorithm");
			} catch (Exception e) {
				hasEncrySucc = false;
				LogUtil.logError(TAG, "encryptFile failed.");
			} finally {
				// Closing runs in finally so both streams are released on every path. A failed
				// close turns an otherwise good run into false, and the && keeps an earlier
				// failure false even when closing succeeds.
				hasEncrySucc = SecurityUtil.closeStreams(fis, fos) && hasEncrySucc;
			}
			// This check runs after closing and forces false whenever no destination file exists,
			// whatever the engine reported.
			File dbEncryptFile = new File(destName);
			if (!dbEncryptFile.exists()) {
				LogUtil.logInfoArgs(TAG, "encrypted file not exist:",
					StorageVolumeUtil.maskFileName(destName));
				hasEncrySucc = false;
			}
			return hasEncrySucc;
		} else {
			LogUtil.logInfo(TAG, "encryptFile: dbFileInstance is empty.");
			// True is returned with no destination written, so a true result does not mean
			// destName exists.
			return true;
		}
	}

	/**
	 * Stream decryption also passes the destination path to the engine. Unlike encryptFileStream,
	 * it has no empty-source shortcut and no check that the output exists, so the result is true
	 * only when the engine call returns and both streams close.
	 */
	public final boolean decryptFileStream(String encryptFileName, String decryptFileName,
		String pwdOrKey, String ivOrSalt, String appKey) {
		if (encryptFileName == null || decryptFileName == null
				|| pwdOrKey == null || engine == null) {
			return false;
		}
		boolean hasDecryFileSuc = false;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = SdCardFileOperateUtils.getFileInputStream(encryptFileName);
			fos = SdCardFileOperateUtils.getFileOutputStream(decryptFileName);
			engine.decryptFile(fis, fos, decryptFileName, new CipherService.CipherParams(pwdOrKey, ivOrSalt, appKey, compatMode));
			hasDecryFileSuc = true;
		} catch (RadarException e) {
			LogUtil.logErrorArgs(TAG, "decryptFile failed, NoSuchAlgorithm, e is ", e.getMessage());
			// reported as failure once the streams are closed
			hasDecryFileSuc = false;
		} catch (Exception e) {
			LogUtil.logError(TAG, "decryptFile failed.");
		} finally {
			// This uses the same close-and-combine rule as encryptFileStream.
			hasDecryFileSuc = SecurityUtil.closeStreams(fis, fos) && hasDecryFileSuc;
		}
		return hasDecryFileSuc;
	}

	/**
	 * Older native encryption hex-decodes pwdOrKey straight into key bytes and uses a truncated
	 * appKey for the second byte array. ivOrSalt must be non-null but is not used here. A null,
	 * missing or empty source returns true with no output.
	 */
	public final boolean encryptFileWithOpenSSL(String sourceName, String destName,
			String pwdOrKey, String ivOrSalt, String appKey) {
		if (sourceName == null || destName == null) {
			LogUtil.logInfo(TAG, "[encryptFileWithOpenSSL] File path is null");
			return false;
		}
		if (pwdOrKey == null || ivOrSalt == null || appKey == null) {
			LogUtil.logInfo(TAG, "[encryptFileWithOpenSSL] param for encrypt is null");
			return false;
		}
		File dbFileInstant = SdCardFileOperateUtils.getFile(sourceName);
		if (dbFileInstant == null || !dbFileInstant.exists() || dbFileInstant.length() <= 0) {
			LogUtil.logInfo(TAG, "[encryptFileWithOpenSSL] encryptFile: dbFileInstance is empty.");
			return true;
		}
		boolean hasEncrySuc = false;
		try {
			// only the first 24 characters of appKey are used
			String ivPart = appKey;
			// For example, a 32-character appKey is cut to its first 24 characters before
			// decoding, while a 24-character or shorter appKey is decoded unchanged.
			if (appKey.length() > 24) {
				ivPart = appKey.substring(0, 24);
			}
			hasEncrySuc = NativeHelper.isEncryptFileSuccess(sourceName, destName,
					HexConvert.fromHex(pwdOrKey), HexConvert.fromHex(ivPart));
		} catch (IllegalArgumentException e) {
			LogUtil.logError(TAG, "[encryptFileWithOpenSSL] encryptFile failed, NoSuchAlgorithm");
			hasEncrySuc = false;
		} catch (Exception e) {
			LogUtil.logError(TAG, "[encryptFileWithOpenSSL] encryptFile failed.");
			hasEncrySuc = false;
		}
		// The destination must exist after the native call; if it does not, the result is false
		// even when the native routine reported success.
		File dbEncryptFile = new File(destName);
		if (!dbEncryptFile.exists()) {
			LogUtil.logInfoArgs(TAG, "encrypted file not exist:", StorageVolumeUtil.maskFileName(destName));
			hasEncrySuc = false;
		}
		return hasEncrySuc;
	}

	/**
	 * Newer native encryption derives the key instead of decoding it directly:
	 * Pbkdf2Hash.hashStrong combines pwdOrKey with ivOrSalt, and the hex result is decoded into
	 * key bytes. The whole appKey is decoded, with no 24-character cut.
	 */
	public final boolean encryptFileWithOpenSSLNew(String sourceName, String destName,
			String pwdOrKey, String ivOrSalt, String appKey) {
		if (sourceName == null || destName == null) {
			LogUtil.logInfo(TAG, "[encryptFileWithOpenSSLNew] File path is null");
			return false;
		}
		if (pwdOrKey == null || ivOrSalt == null || appKey == null) {
			LogUtil.logInfo(TAG, "[encryptFileWithOpenSSLNew] param for encrypt is null");
			return false;
		}
		File dbFileInstant = SdCardFileOperateUtils.getFile(sourceName);
		// As in the older routine, a null, missing or empty source returns true before any native
		// call.
		if (dbFileInstant == null || !dbFileInstant.exists() || dbFileInstant.length() <= 0) {
			LogUtil.logInfo(TAG, "[encryptFileWithOpenSSLNew] encryptFile: dbFileInstance is empty.");
			return true;
		}
		boolean hasEncrySuc = false;
		try {
			hasEncrySuc = NativeHelper.isEncryptFileSuccessNew(sourceName, destName,
					HexConvert.fromHex(Pbkdf2Hash.hashStrong(pwdOrKey, ivOrSalt)), HexConvert.fromHex(appKey));
		} catch (IllegalArgumentException e) {
			LogUtil.logError(TAG, "[encryptFileWithOpenSSLNew] encryptFile failed, NoSuchAlgorithm");
			hasEncrySuc = false;
		} catch (Exception e) {
			LogUtil.logError(TAG, "[encryptFileWithOpenSSLNew] encryptFile failed.");
			hasEncrySuc = false;
		}
		File dbEncryptFile = new File(destName);
		if (!dbEncryptFile.exists()) {
			LogUtil.logInfoArgs(TAG, "[encryptFileWithOpenSSLNew] encrypted file not exist:", StorageVolumeUtil.maskFileName(destName));
			hasEncrySuc = false;
		}
		return hasEncrySuc;
	}

	/**
	 * Reverses encryptFileWithOpenSSL using the same key decoding and the same appKey cut. It has
	 * no empty-source shortcut and no output existence check, so the native routine's answer is
	 * the result.
	 */
	public final boolean decryptFileWithOpenSSL(String encryptFileName, String decryptFileName,
				 String pwdOrKey, String ivOrSalt, String appKey) {
		if (encryptFileName == null || decryptFileName == null) {
			LogUtil.logInfo(TAG, "[decryptFileWithOpenSSL] File path is null");
			return false;
		}
		if (pwdOrKey == null || ivOrSalt == null || appKey == null) {
			LogUtil.logInfo(TAG, "[decryptFileWithOpenSSL] param for decrypt is null");
			return false;
		}
		boolean hasDecryFileSuc = false;
		try {
			// only the first 24 characters of appKey are used
			String ivPart = appKey;
			if (appKey.length() > 24) {
				ivPart = appKey.substring(0, 24);
			}
			hasDecryFileSuc = NativeHelper.isDecryptFileSuccess(encryptFileName, decryptFileName,
				HexConvert.fromHex(pwdOrKey), HexConvert.fromHex(ivPart));
		} catch (IllegalArgumentException e) {
			LogUtil.logError(TAG, "[decryptFileWithOpenSSL] decryptFile failed, IllegalArgumen");
		} catch (Exception e) {
			LogUtil.logError(TAG, "[decryptFileWithOpenSSL] decryptFile failed.");
		}
		return hasDecryFileSuc;
	}

	/**
	 * Reverses encryptFileWithOpenSSLNew using the same Pbkdf2Hash.hashStrong key derivation and
	 * the full appKey. The native routine's answer is returned, with no check on the output file.
	 */
	public final boolean decryptFileWithOpenSSLNew(String encryptFileName, String decryptFileName,
			String pwdOrKey, String ivOrSalt, String appKey) {
		if (encryptFileName == null || decryptFileName == null) {
			LogUtil.logInfo(TAG, "[decryptFileWithOpenSSLNew] File path is null");
			return false;
		}
		if (pwdOrKey == null || ivOrSalt == null || appKey == null) {
			LogUtil.logInfo(TAG, "[decryptFileWithOpenSSLNew] param for decrypt is null");
			return false;
		}
		boolean hasDecryFileSuc = false;
		try {
			hasDecryFileSuc = NativeHelper.isDecryptFileSuccessNew(encryptFileName, decryptFileName,
					HexConvert.fromHex(Pbkdf2Hash.hashStrong(pwdOrKey, ivOrSalt)), HexConvert.fromHex(appKey));
		} catch (IllegalArgumentException e) {
			LogUtil.logError(TAG, "[decryptFileWithOpenSSLNew] decryptFile failed, IllegalArgument");
		} catch (Exception e) {
			LogUtil.logError(TAG, "[decryptFileWithOpenSSLNew] decryptFile failed.");
		}
		return hasDecryFileSuc;
	}

	// Sets the flag passed along with the cipher parameters.
	public void setCompatMode(boolean compatMode) {
		// Only calls made after this one see the new value, because each call reads the field when
		// it builds its CipherParams or chooses a decrypt path.
		this.compatMode = compatMode;
	}
}

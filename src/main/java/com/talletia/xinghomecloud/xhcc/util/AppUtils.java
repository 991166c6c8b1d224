/*
 * Static helpers shared across the app. They build storage paths under the external storage root,
 * falling back to the app's internal files folder when storage is not mounted. They read and write
 * single keys in the default shared preferences. They turn server, account and login error codes
 * into localized messages from resources. Message dispatch looks up Handlers in the application
 * cache and sends each one its own copy of a Message. A saved password makes a DES round trip:
 * setLastPwd encrypts it and Base64-encodes it, and getDecryptedLastPwd decodes it and decrypts it
 * with the same key string and IV.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.LoginInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.LoginResponse;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Error codes arrive as strings. Each public array is copied into a HashSet below when the
     * class loads, and getErrorMessage looks codes up in those sets, so a later write into an
     * array element does not change the lookup.
     */
    public static final String[] serverBusyCodes = {"16", "130", "842", "9250", "21400"};
    public static final String[] storageFullCodes = {"5", "28", "112", "204", "15400"};
    public static final String[] invalidResourceCodes = {"206", "207", "208", "4112", "4200", "4202", "4225", "11005",
            "11007", "11009", "15364", "15386", "15389", "15414", "24590", "102445", "102446", "102448", "102456",
            "102457", "102458", "102459"};
    public static final String[] unknownErrorCodes = {"78", "88", "100", "101", "401", "3", "4", "32", "102", "107",
            "108", "2298", "9217", "9230", "9237", "9245", "9251", "9262", "9264", "10251", "10255", "10260", "15383",
            "15393"};
    /**
     * These codes are Integers rather than strings because getLoginErrorMessage receives an int,
     * which is autoboxed when the set is checked.
     */
    private static final Integer[] loginNetErrorCodes = {202010, 202011, 202012};
    /**
     * HashSet gives constant-time contains checks, and duplicate codes in an array would collapse
     * into one entry.
     */
    private static final HashSet<String> serverBusyCodeSet = new HashSet<String>(Arrays.asList(serverBusyCodes));
    private static final HashSet<String> storageFullCodeSet = new HashSet<String>(Arrays.asList(storageFullCodes));
    private static final HashSet<String> invalidResourceCodeSet = new HashSet<String>(Arrays.asList(invalidResourceCodes));
    private static final HashSet<String> unknownErrorCodeSet = new HashSet<String>(Arrays.asList(unknownErrorCodes));
    private static final HashSet<Integer> loginNetErrorSet = new HashSet<>(Arrays.asList(loginNetErrorCodes));

    /**
     * nextId and prefixWithId share this counter, so their ids never repeat within one process.
     * The counter starts again at 1 each time the process starts, and getAndIncrement keeps the
     * ids unique across threads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /** The box folder of disk partition N (1-based), e.g. "/storage/external_storage/sda/sda1". */
    public static final String HOME_DIRECTORY_FORMAT = "/storage/external_storage/sda/sda%d";
    /** The start of a box path built with a doubled slash. */
    public static final String HOME_DIRECTORY_PREFIX = "//";

    /**
     * Returns the ids in sequence as decimal text: "1", then "2", and so on.
     */
    public static String nextId() {
        return Integer.toString(idCounter.getAndIncrement());
    }

    /**
     * Produces text such as "5,song.mp3": a fresh id, a comma, then the name. stripIdPrefix turns
     * it back into the name.
     */
    public static String prefixWithId(String name) {
        return Integer.toString(idCounter.getAndIncrement()) + "," + name;
    }

    /**
     * Only the first comma is cut, so "5,a,b" gives "a,b". With no comma, indexOf returns -1 and
     * substring(0) returns the whole string. Null or empty input gives "".
     */
    public static String stripIdPrefix(String prefixedName) {
        if (TextUtils.isEmpty(prefixedName)) {
            return "";
        } else {
            return prefixedName.substring(prefixedName.indexOf(",") + 1);
        }
    }

    /**
     * @return The path of the external storage root, or an empty string
     * if it does not exist.
     */
    public static String getStorageRoot() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path);
        // Only a folder that is missing and looks emulated is rewritten, for example
        // "/storage/emulated/0" becomes "/storage/sdcard0". The \d{1,2} part accepts one- or
        // two-digit user numbers.
        if (!file.exists()) {
            Matcher matcher = Pattern.compile("/?storage/emulated/\\d{1,2}").matcher(path);
            if (matcher.find()) {
                path = path.replaceAll("storage/emulated/", "storage/sdcard");
            }
        }
        File sdFile = new File(path);
        // The path is checked again after any rewrite, so the result is either an existing folder
        // or "".
        if (sdFile.exists())
            return path;
        else
            return "";
    }

    /**
     * Like the photo, video and file folders below, this path is built on getStorageRoot without
     * checking whether storage is mounted. When the root is "", the result starts at
     * "/XingCalvaNix".
     */
    public static String getMusicDir() {
        return getStorageRoot() + "/XingCalvaNix/music";
    }

    public static String getPhotoDir() {
        return getStorageRoot() + "/XingCalvaNix/photo";
    }

    public static String getVideoDir() {
        return getStorageRoot() + "/XingCalvaNix/video";
    }

    public static String getFileDir() {
        return getStorageRoot() + "/XingCalvaNix/file";
    }

    public static String getCacheDir() {
        // When external storage is not mounted, the path falls back to the app's internal files
        // folder, so callers must not assume the cache lies on external storage.
        if (isStorageMounted()) {
            return getStorageRoot() + "/XingCalvaNix/cache";
        } else {
            return MyApplication.getInstance().getFilesDir().getAbsolutePath()
                    + "/XingCalvaNix/cache";
        }
    }

    /**
     * The file name is appended as given. A name that contains separators lands in a subfolder of
     * the cache.
     */
    public static String getCacheFilePath(String fileName) {
        return getCacheDir() + File.separator + fileName;
    }

    public static String getHashedCachePath(String cacheName) {
        // Md5.md5 names the file after the cache key, so the same key always maps to the same
        // file.
        return getCacheDir() + File.separator + Md5.md5(cacheName);
    }

    public static String getAppDir() {
        if (isStorageMounted()) {
            // This uses the same mounted-or-internal fallback as getCacheDir, with the last folder
            // taken from AppConfig.logDir.
            return getStorageRoot() + "/XingCalvaNix/" + AppConfig.logDir;
        } else {
            return MyApplication.getInstance().getFilesDir().getAbsolutePath()
                    + "/XingCalvaNix/" + AppConfig.logDir;
        }
    }

    public static String getHomeRoot(int partition) {
        // Locale.US keeps the partition number in ASCII digits whatever the device locale.
        return String.format(Locale.US, HOME_DIRECTORY_FORMAT, partition);
    }

    public static boolean isStorageMounted() {
        // Only MEDIA_MOUNTED counts. A read-only mount or any other state gives false, which sends
        // getCacheDir and getAppDir to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    public static String getDatabasesDir(Context context) {
        // The databases folder sits beside the files folder inside the app's data folder, so its
        // path is built from the parent of getFilesDir.
        return context.getFilesDir().getParent() + File.separator + "databases";
    }

    public static boolean isValidPhoneNumber(String number) {
        // matches requires the whole string to fit: a 1 followed by exactly ten digits, eleven in
        // all. Null and empty input are rejected first, so matches never receives null.
        return !TextUtils.isEmpty(number) && number.matches("[1]\\d{10}");

    }

    /**
     * Each handler gets its own copy from Message.obtain(msg), because one Message object can be
     * queued only once. The original msg itself is never sent.
     */
    private static synchronized void broadcastMessage(Message msg) {
        for (Handler handler : MyApplication.getInstance().getCache().getHandlerMap().values()) {
            handler.sendMessage(Message.obtain(msg));
        }
    }

    /**
     * With class names, only the handlers registered under those names in the application cache
     * receive a copy; a name with no handler is logged and skipped. With no names, every
     * registered handler gets a copy. Both methods lock the class, so two dispatches do not
     * interleave their sends.
     */
    public static synchronized void dispatchMessage(Message msg, String... classNames) {
        Handler theHandler;
        if (classNames.length > 0) {
            for (String cls : classNames) {
                theHandler = MyApplication.getInstance().getCache().getHandlerMap().get(cls);
                if (null != theHandler) {
                    // sendMessage returns false when the handler's queue is no longer accepting
                    // messages. The result is only logged and is not retried.
                    boolean isOk = theHandler.sendMessage(Message.obtain(msg));
                    LogEx.w(TAG, "handler isOk:" + isOk + " className:" + cls);
                } else {
                    LogEx.e(TAG, "handler null:" + cls);
                }
            }
        } else {
            broadcastMessage(msg);
        }
    }

    public static int dpToPx(Context context, float dps) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive value to the nearest pixel. For example, 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5, where a plain cast would give
        // 4.
        return (int) (dps * scale + 0.5f);
    }

    public static void setDeviceId(String deviceId) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("device_id", deviceId);
        // commit stores the value synchronously and returns only after it is written. Every setter
        // in this class follows the same pattern with one key per call.
        editor.commit();
    }

    public static String getDeviceId() {
        // Returns "" until setDeviceId has run.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "device_id", "");
    }

    public static String getLastHc100() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "last_hc100", "");
    }

    public static void setLastBoxType(int boxType) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putInt("last_box_type", boxType);
        editor.commit();
    }

    public static int getLastBoxType() {
        // -1 means no box type has been saved yet; detectBoxType yields values from -1 to 4.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getInt(
                "last_box_type", -1);
    }

    public static String getLastHc100Name() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "last_hc100_name", "");
    }

    /** The box logged in to last. */
    public static LoginInfo getLoginInfo() {
        // Both fields come from the keys written by saveLoginData, and each reads "" when nothing
        // has been saved.
        LoginInfo info = new LoginInfo();
        info.setHcId(getLastHc100());
        info.setHcName(getLastHc100Name());
        return info;
    }

    /** Keeps the box of a login as the one logged in to last. */
    public static void saveLoginData(LoginInfo info) {
        // The id and the name go into one editor and one commit, so they are stored together.
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("last_hc100", info.getHcId());
        editor.putString("last_hc100_name", info.getHcName());
        editor.commit();
    }

    /** The box of a login reply; the reply names none, so the result holds none. */
    public static LoginInfo convertLoginResponse(LoginResponse response) {
        return new LoginInfo();
    }

    public static void clearLastHc100() {
        // Only the box id is removed and last_hc100_name stays, so getLoginInfo afterwards returns
        // an empty id with the old name.
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.remove("last_hc100");
        editor.commit();
    }

    public static void setTorrentPath(String path) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("torrent_path", path);
        editor.commit();
    }

    public static String getTorrentPath() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "torrent_path", "");
    }

    public static void clearTorrentPath() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.remove("torrent_path");
        editor.commit();
    }

    public static boolean isFirstUse() {
        // The default is true, so this reports first use until markFirstUseDone stores false. The
        // dialog and splash-logo flags below follow the same pattern.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getBoolean(
                "first_use", true);
    }

    public static void markFirstUseDone() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putBoolean("first_use", false);
        editor.commit();
    }

    public static boolean isFirstDialog() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getBoolean(
                "first_dialog", true);
    }

    public static boolean isFirstSplashLogo() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getBoolean(
                "first_splash_logo", true);
    }

    public static void markFirstSplashLogoDone() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putBoolean("first_splash_logo", false);
        editor.commit();
    }

    public static void markFirstDialogDone() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putBoolean("first_dialog", false);
        editor.commit();
    }

    public static String getYearPart(String date) {
        // These three helpers expect a date laid out as YYYY-MM-DD: the year is characters 0 to 3,
        // the month 5 to 6 and the day 8 to 9. Each length check guards its own substring, so a
        // string that is too short gives null rather than an exception.
        if (TextUtils.isEmpty(date) || date.length() < 4) {
            return null;
        }
        return date.substring(0, 4);
    }

    public static String getMonthPart(String date) {
        if (TextUtils.isEmpty(date) || date.length() < 7) {
            return null;
        }
        return date.substring(5, 7);
    }

    public static String getDayPart(String date) {
        if (TextUtils.isEmpty(date) || date.length() < 10) {
            return null;
        }
        return date.substring(8, 10);
    }

    public static void setLastLogin(String userName) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("last_login", userName);
        editor.commit();
    }

    public static void setLastPwd(String password) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        // The value stored is the Base64 text returned by encrypt, not the password itself.
        // getDecryptedLastPwd reverses it with the same key string, so the two strings must stay
        // equal.
        editor.putString("last_pwd", encrypt("DES_KEY_PLACEHOLDER", password));
        editor.commit();
    }

    public static void setBackupAccount(String account) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("backup_account", account);
        editor.commit();
    }

    public static String getBackupAccount() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("backup_account", "");

    }

    public static String getLastLogin() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "last_login", "");
    }

    public static void setContactMovePath(String contactsPath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("contact_move_path", contactsPath);
        editor.commit();

    }

    public static void setContactMoveDirPath(String contactsPath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("contact_move_dir_path", contactsPath);
        editor.commit();

    }

    public static String getUploadImagePath() {
        // Each upload kind (image, music, file) keeps a file path and a folder path under separate
        // keys. Keys that were never set read as "".
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "upload_image_path", "");
    }

    public static void setUploadImagePath(String imagePath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("upload_image_path", imagePath);
        editor.commit();
    }

    public static String getUploadImageDirPath() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "upload_image_dir_path", "");
    }

    public static void setUploadImageDirPath(String imagePath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("upload_image_dir_path", imagePath);
        editor.commit();
    }

    public static String getUploadMusicPath() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "upload_music_path", "");
    }

    public static void setUploadMusicPath(String musicPath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("upload_music_path", musicPath);
        editor.commit();
    }

    public static String getUploadMusicDirPath() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "upload_music_dir_path", "");
    }

    public static void setUploadMusicDirPath(String musicPath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("upload_music_dir_path", musicPath);
        editor.commit();
    }

    public static String getUploadFilePath() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "upload_file_path", "");
    }

    public static void setUploadFilePath(String filePath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("upload_file_path", filePath);
        editor.commit();
    }

    public static String getUploadFileDirPath() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "upload_file_dir_path", "");
    }

    public static void setUploadFileDirPath(String filePath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("upload_file_dir_path", filePath);
        editor.commit();
    }

    public static String getDownFilePath() {
        // The download file path and the download folder path set below use separate keys.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "down_file_path", "");
    }

    public static void setDownFilePath(String filePath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("down_file_path", filePath);
        editor.commit();
    }

    public static void setAccessToken(String accessToken) {
        // access_token and access_token_refresh are cleared together by resetCloudState.
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("access_token", accessToken);
        editor.commit();
    }

    public static String getAccessToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "access_token", "");
    }

    public static void setAccessTokenRefresh(String accessTokenRefresh) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("access_token_refresh", accessTokenRefresh);
        editor.commit();
    }

    public static void setBaiduExpiresIn(int expiresIn) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        // The expiry is stored as an int, whereas setTianyiExpiresIn stores a long.
        editor.putInt("baidu_expiresin", expiresIn);
        editor.commit();
    }

    public static void markBaiduTokenValid() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        // This writes 1 under the token-status key. resetCloudState leaves this key in place.
        editor.putInt("baidu_token_status", 1);
        editor.commit();
    }

    public static void setBaiduAccount(String baiduAccount) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("baidu_account", baiduAccount);
        editor.commit();
    }

    public static String getBaiduAccount() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(
                "baidu_account", "");
    }

    public static void setDownloadFileDirPath(String filePath) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("download_file_dir_path", filePath);
        editor.commit();
    }

    public static String getDecryptedLastPwd() {
        // The stored Base64 text is decoded and then decrypted. If decryption throws for any
        // reason, decryptBytes catches it and the result is null.
        return decryptBytes("DES_KEY_PLACEHOLDER", Base64.decode(PreferenceManager
                        .getDefaultSharedPreferences(MyApplication.getInstance())
                        .getString("last_pwd", ""),
                Base64.DEFAULT));
    }

    public static void clearLastLogin() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.remove("last_login");
        editor.commit();
    }

    public static void clearLastPwd() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.remove("last_pwd");
        editor.commit();
    }

    /**
     * Forgets the saved platform login, as logging out does.
     */
    public static void resetLoginState() {
        // Each clear commits on its own, so the two keys are removed in two separate writes.
        clearLastLogin();
        clearLastPwd();
    }

    /**
     * Forgets the saved cloud-drive bindings (Baidu, Tianyi, mCloud) and their tokens.
     */
    public static void resetCloudState() {
        // All seven removals share one editor and one commit, so they are stored together. The
        // expiry values and the token-status value are left in place.
        getDefaultPreferences().edit().remove("access_token").remove("access_token_refresh").remove("baidu_account")
                .remove("tianyi_token").remove("tianyi_account").remove("backup_heaccount").remove("backup_token")
                .commit();
    }

    public static CloudAccount getLastLoginAccount() {
        String lastLogin = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString("last_login", "");
        // The cache is refreshed before the lookup so the account matches the database as it is
        // now. With no saved login name the result is null.
        MyApplication.getInstance().getCache().refreshDatabaseCache();
        return !TextUtils.isEmpty(lastLogin) ? MyApplication.getInstance().getCache().getDatabaseCache().getByKey(lastLogin) : null;

    }

    public static CloudAccount getDefaultAccount() {
        // After the refresh, this looks up the account stored under the key "default". A null
        // database cache gives null.
        MyApplication.getInstance().getCache().refreshDatabaseCache();
        if (MyApplication.getInstance().getCache().getDatabaseCache() != null)
            return MyApplication.getInstance().getCache().getDatabaseCache().getByKey("default");
        return null;

    }

    /**
     * Returns the default shared preferences of the application.
     */
    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    public static SharedPreferences getNamedPreferences(String subject) {
        // Opens a private preferences file named after the subject plus "_pref"; for example,
        // "upload" gives "upload_pref".
        return MyApplication.getInstance().getSharedPreferences(subject + "_pref",
                Context.MODE_PRIVATE);
    }

    public static boolean isDownloadClicked() {
        // The default is false until markDownloadClicked stores true, the opposite of the
        // first-use flags.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getBoolean("download_click", false);
    }

    public static void markDownloadClicked() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).edit();
        editor.putBoolean("download_click", true);
        editor.commit();
    }

    public static void setTianyiToken(String backupToken) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("tianyi_token", backupToken);
        editor.commit();

    }


    public static String getTianyiToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("tianyi_token", "");
    }

    public static void setTianyiAccount(String account) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("tianyi_account", account);
        editor.commit();
    }

    public static String getTianyiAccount() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("tianyi_account", "");

    }

    public static void setTianyiExpiresIn(long expiresIn) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        // Stored as a long under its own key. getTianyiExpiresIn reads 0 when nothing has been
        // saved.
        editor.putLong("tianyi_expiresIn", expiresIn);
        editor.commit();
    }

    public static long getTianyiExpiresIn() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getLong("tianyi_expiresIn", 0);
    }

    public static void setBackupHeAccount(String account) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("backup_heaccount", account);
        editor.commit();

    }

    public static String getBackupHeAccount() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("backup_heaccount", "");

    }

    public static void setBackupToken(String backupToken) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit();
        editor.putString("backup_token", backupToken);
        editor.commit();

    }

    public static String getBackupToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("backup_token", "");
    }

    public static Properties loadProperties(InputStream raw) {
        // Any failure while reading discards the partly filled Properties and returns null, so
        // callers must check for null instead of receiving partial entries.
        Properties properties = new Properties();
        try {
            // Buffering the raw stream lets Properties.load read it in larger chunks.
            InputStream fin = new BufferedInputStream(raw);
            properties.load(fin);
        } catch (Exception e) {
            properties = null;
            e.printStackTrace();
        }
        return properties;
    }

    public static ProgressDialog2 createLoadingDialog(Context context) {
        ProgressDialog2 cpd = new ProgressDialog2(context);
        // Both the back key and a touch outside the dialog dismiss it.
        cpd.setCancelable(true);
        cpd.setCanceledOnTouchOutside(true);
        return cpd;

    }

    /**
     * Returns -1 for a null item or an empty title, and 2 for any item outside the path "99" with
     * id "10". Otherwise it returns a number chosen by substrings of the lower-cased title.
     */
    public static int detectBoxType(final FileItem fileItem) {
        if (null != fileItem) {
            String lowerTitle = fileItem.getTitle().toLowerCase();
            if (TextUtils.isEmpty(lowerTitle))
                return -1;
            String title = lowerTitle.toLowerCase(Locale.getDefault());
            String fileType = fileItem.getPath();
            String nasId = fileItem.getHcId();
            // A path of "32" with id "1" is first remapped to "99" with "10", so both pairs go
            // through the same title checks below.
            if ("32".equals(fileType) && "1".equals(nasId)) {
                fileType = "99";
                nasId = "10";
            }
            if ("99".equals(fileType) && "10".equals(nasId)) {
                // Longer names are tested before their prefixes, because contains would otherwise
                // match the shorter one first. A title holding "b860av2.1-a" gives 4, not 3 or 1.
                if (title.contains("hc100"))
                    return 0;
                else if (title.contains("b860av2.1-a"))
                    return 4;
                else if (title.contains("b860av2.1"))
                    return 3;
                else if (title.contains("b860av2"))
                    return 1;
                else if (title.contains("S100"))
                    return 3;
                return 2;
            } else
                return 2;
        }
        return -1;
    }

    public static int getMemoryCacheSize() {
        // Returns a quarter of the heap limit in bytes; with a 256 MB limit, this is 64 MB.
        return (int) (Runtime.getRuntime().maxMemory() / 4);
    }

    public static int getExifRotation(String filePath) {
        // A missing tag, a mirrored orientation and an unreadable file all give 0 degrees.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    /**
     * 半角转换为全角
     */
    public static String toFullWidth(final String str) {

        // Null and empty input give "". A space becomes the ideographic space U+3000. Each
        // character from '!' to '~' moves up by 65248 (0xFEE0) into the full-width block: '!' at
        // 0x21 becomes 0xFF01 and 'A' at 0x41 becomes 0xFF21. Control characters, DEL and
        // non-ASCII characters stay as they are.
        if (TextUtils.isEmpty(str))
            return "";
        char c[] = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 全角转换为半角
     */
    public static String toHalfWidth(final String str) {

        // This reverses toFullWidth. U+3000 becomes a space, and U+FF01 to U+FF5E move down by
        // 65248 to '!' through '~'. All other characters are kept.
        char c[] = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        String returnString = new String(c);
        return returnString;
    }

    private static Key buildDesKey(String keySource) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException {
        // DESKeySpec uses the first 8 bytes of the key string and throws InvalidKeyException when
        // there are fewer. The bytes come from the platform default charset.
        DESKeySpec desKeySpec = new DESKeySpec(keySource.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(desKeySpec);
        return key;
    }

    public static String encrypt(String seed, String plainText) {
        return encryptBytes(seed, plainText.getBytes());
    }

    private static String encryptBytes(String seed, byte[] rawBytes) {
        try {
            // CBC with PKCS5 padding pads the input to a multiple of 8 bytes. encryptBytes and
            // decryptBytes use the same fixed 8-byte IV, which is what lets getDecryptedLastPwd
            // read back what setLastPwd stored. Any exception returns null.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("01020304".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, buildDesKey(seed), iv);
            byte[] encryptBytes = cipher.doFinal(rawBytes);
            // Base64.DEFAULT inserts line breaks into long output. Decoding with DEFAULT in
            // getDecryptedLastPwd accepts them.
            return Base64.encodeToString(encryptBytes, Base64.DEFAULT);
        } catch (Exception e) {

        }

        return null;
    }

    private static String decryptBytes(String seed, byte[] bytes) {

        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("01020304".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, buildDesKey(seed), iv);
            // A wrong key, a wrong IV or corrupted input usually fails the padding check here,
            // which leads to the null return below.
            byte[] decrypted = cipher.doFinal(bytes);
            // The bytes become a String in the default charset, matching the getBytes call in
            // encrypt.
            return new String(decrypted);
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Returns at most one folder: the Camera subfolder of DCIM when the DCIM path is non-empty,
     * otherwise the Pictures folder.
     */
    public static List<String> getCameraDirs() {
        List<String> images = new ArrayList<String>();
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        String picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

        if (!TextUtils.isEmpty(dcimPath))
            images.add(dcimPath + "/Camera");
        else if (!TextUtils.isEmpty(picturePath))
            images.add(picturePath);
        return images;
    }

    public static String stripTitleNoise(String title) {
        // Each regex from the video_title_filter_regex resource is applied in array order, each to
        // the result of the one before. If the filters remove everything, the original title is
        // used with only [ ] and 【 】 removed; for example, if the filters leave nothing of "[HD]",
        // the result is "HD".
        String filterRegexs[] = MyApplication.getInstance().getResources().getStringArray(R.array.video_title_filter_regex);
        if (TextUtils.isEmpty(title) || null == filterRegexs) {
            return title;
        }
        String filtered = title;
        for (String filterRegex : filterRegexs) {
            filtered = filtered.replaceAll(filterRegex, "");
        }
        if (TextUtils.isEmpty(filtered)) {
            filtered = title.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("【", "").replaceAll("】", "");
        }
        return filtered;
    }

    /**
     * The code is checked against "-1", the busy set, "205", then the storage-full,
     * invalid-resource and unknown sets, and the first match wins. An empty code, or one in no
     * set, gives "", so callers can fall back to their own text.
     */
    public static String getErrorMessage(String code) {
        String errorMessage = "";
        if (!TextUtils.isEmpty(code)) {
            if ("-1".equals(code)) {
                errorMessage = MyApplication.getInstance().getResources().getString(R.string.network_abnormal);
            } else if (serverBusyCodeSet.contains(code)) {
                errorMessage = MyApplication.getInstance().getResources().getString(R.string.server_busy);
            } else if ("205".equals(code)) {
                errorMessage = MyApplication.getInstance().getResources().getString(R.string.storage_path_invalid);
            } else if (storageFullCodeSet.contains(code)) {
                errorMessage = MyApplication.getInstance().getResources().getString(R.string.insufficient_storage_space);
            } else if (invalidResourceCodeSet.contains(code)) {
                errorMessage = MyApplication.getInstance().getResources().getString(R.string.resources_invalid);
            } else if (unknownErrorCodeSet.contains(code)) {
                errorMessage = MyApplication.getInstance().getResources().getString(R.string.unknown_error);
            }
        }
        return errorMessage;
    }

    public static String getAccountErrorMessage(String code) {
        String msg = "";
        // An empty code gives "". Any non-empty code not listed gets the reset-password failure
        // text, and "-4" shares the not-registered text with 13003.
        if (TextUtils.isEmpty(code)) {
            return msg;
        }
        if (code.equals("14012")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_validation_error);
        } else if (code.equals("14011")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_validation_overdue);
        } else if (code.equals("14013")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_validation_invalidation);
        } else if (code.equals("13001")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_user_has_register);
        } else if (code.equals("13002")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_user_has_exist);
        } else if (code.equals("13003") || code.equals("-4")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_user_not_register);
        } else if (code.equals("14021")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_password_incorrect);
        } else if (code.equals("14022")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_old_password_incorrect);
        } else if (code.equals("14023")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_password_validate_fail);
        } else if (code.equals("14024")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_password_checkout_fail);
        } else if (code.equals("14025")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_password_old_new_not_same);
        } else if (code.equals("1")) {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_connection_time_out);
        } else {
            msg = MyApplication.getInstance().getResources().getString(R.string.toast_reset_pwd_fail);
        }
        return msg;
    }

    /**
     * Each message is a resource format with the code passed as its argument. The branches run top
     * to bottom and the first match wins, so a code listed in an explicit branch gets that
     * branch's text even if it is also in loginNetErrorSet. Codes that match no branch use status:
     * true selects the login-failed text and false the change-box-failed text.
     */
    public static String getLoginErrorMessage(int code, boolean status) {
        String errorMessage = "";
        // These codes return their own messages
        if (201001 == code || 201006 == code) {
            return String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.error_code_bind_time_out), code);
        } else if (202001 == code || 202101 == code) {
            return String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.login_fail_device_not_online), code);
        }
        if (202002 == code || 202003 == code) {
            errorMessage = String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.error_code_connect_time_out), code);
        } else if (202004 == code || 202009 == code) {
            errorMessage = String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.login_fail_connect_fail), code);
        } else if (202013 == code) {
            errorMessage = String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.login_fail_net_error_again), code);
        } else if (202005 == code || 202006 == code || 202007 == code
                || 202008 == code || 202010 == code || 202011 == code) {
            errorMessage = String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.error_code_remote_time_out), code);
        } else if (201004 == code || 201005 == code || 201101 == code
                || 201102 == code) {
            errorMessage = String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.error_code_bind_error), code);
        } else if (201007 == code || 201008 == code || 201010 == code) {
            errorMessage = String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.error_code_remote_time_out), code);
        } else if (201009 == code) {
            errorMessage = String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.error_code_remote_bind_fail), code);
        } else if (loginNetErrorSet.contains(code)) {
            errorMessage = String.format(MyApplication.getInstance().getResources()
                    .getString(R.string.login_fail_net_error), code);
        } else {
            if (status) {
                errorMessage = String.format(MyApplication.getInstance().getResources()
                        .getString(R.string.toast_login_failed), code);
            } else {
                errorMessage = String.format(MyApplication.getInstance().getResources()
                        .getString(R.string.text_change_hc_fail), code);
            }
        }
        return errorMessage;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Scans the whole installed-package list, fetched with flags 0, and compares names
        // exactly. A null list counts as not installed.
        List<PackageInfo> infoList = context.getPackageManager().getInstalledPackages(0);
        if (null == infoList) {
            return false;
        }
        for (int i = 0; i < infoList.size(); i++) {
            if (packageName.equals(infoList.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }
}

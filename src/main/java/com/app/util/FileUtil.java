/*
 * Builds and creates app storage directories, and offers helpers for file names, sizes, deletion
 * and copying. getSavePath picks a storage root (external storage, then external private files,
 * then internal files) and makes sure it exists as a directory. The path getters append the folder
 * name and a subfolder to that root and create the result with makeDir. The folder name is shared
 * static state: setFolderName overrides it, and on external storage getFolderName fills it with
 * the package name while it is still empty. Cache file paths for URLs are built from Util.md5 and
 * the URL's extension.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.app.download.StringUtil2;
import com.app.model.RuntimeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class FileUtil {

    /**
     * Empty until set by setFolderName or defaulted by getFolderName; getPrivatePath reads it
     * directly, so it gets no package-name default there.
     */
    private static String FOLDER_NAME = "";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the size the path getters pass to getSavePath.
     */
    private static final long MIN_STORAGE = 50 * 1024 * 1024;

    public static void setFolderName(String folderName) {
        // Empty or null names are ignored and the current value is kept.
        if (!TextUtils.isEmpty(folderName)) {
            FOLDER_NAME = folderName;
        }
    }


    public static String getFolderName() {
        // The package-name default applies only when external storage is selected; otherwise the
        // value can stay empty and subfolders sit directly under the save root.
        if (RuntimeData.getInstance().isSDCardExternalStore()) {
            if (TextUtils.isEmpty(FOLDER_NAME)) {
               String packageName= Util.getPackageName(RuntimeData.getInstance().getContext());
               FOLDER_NAME =   packageName;
            }
        }
        return FOLDER_NAME;
    }

    public static boolean isExist(String dir, boolean requireNotEmpty) {
        File file;
        if (TextUtils.isEmpty(dir))
            return false;
        file = new File(dir);
        if (requireNotEmpty) {
            // With requireNotEmpty true, an existing but empty directory (or a plain file) reports
            // false.
            return (file.exists() && (file.list() != null && file.list().length > 0));
        } else {
            return file.exists();
        }
    }

    /**
     * 判断文件是否为空
     *
     * @param src
     * @return 为空返回true，否则返回false
     */
    public static boolean isEmptyFile(String src) {
        // Null, empty, missing and zero-length paths all count as empty.
        if (TextUtils.isEmpty(src))
            return true;

        File file = new File(src);
        return !(file.exists() && file.length() > 0);
    }

    /**
     * 获取缓存文件目录
     *
     * @return
     */
    public static String getCachePath() {
        // Returns null when no storage root is available. Root and folder name are joined with no
        // separator, so a root of "/s/" and folder "pkg" give "/s/pkg/cache".
        String dir = getSavePath(MIN_STORAGE);
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        dir += getFolderName() + "/cache";
        makeDir(dir);
        return dir;
    }

    public static String getPakageCachePath() {
        String dir = getSavePath(MIN_STORAGE);
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        // Uses the package name directly instead of the configured folder name.
        String packageName= Util.getPackageName(RuntimeData.getInstance().getContext());
        dir += packageName + "/cache";
        makeDir(dir);
        return dir;
    }

    /**
     * 获取文件目录
     *
     * @return
     */
    public static String getFilePath() {
        String dir = getSavePath(MIN_STORAGE) + getFolderName() + "/file";
        makeDir(dir);
        return dir;
    }

    public static String getLogPath() {
        String dir = getSavePath(MIN_STORAGE) + getFolderName() + "/log";
        makeDir(dir);
        return dir;
    }

    /**
     * 图片文件路径
     *
     * @param isDeleteSrc
     * @return
     */
    public static String getPicturePath(boolean isDeleteSrc) {
        String filePath = getSavePath(MIN_STORAGE) + getFolderName() + "/file";
        makeDir(filePath);
        // The file name is fixed, so every call addresses one shared picture file; isDeleteSrc
        // removes any previous copy first.
        filePath = filePath + "/picture.png";
        if (isDeleteSrc) {
            deleteFile(filePath);
        }
        return filePath;
    }

    /**
     * 获取隐私文件存储目录
     *
     * @return
     */
    public static String getPrivatePath() {
        String filePath = StorageUtil.getInternalFileStorageDirectory() + FOLDER_NAME;
        makeDir(filePath);
        return filePath;
    }

    public static String getPluginPath() {
        // Plugin libraries live in a lib folder under internal file storage, independent of the
        // folder name.
        String filePath = StorageUtil.getInternalFileStorageDirectory() + "/lib";
        makeDir(filePath);
        return filePath;
    }


    /**
     * Returns true only when this call created the directory; both an existing directory and a
     * failed mkdirs give false.
     */
    public static boolean makeDir(String dirPath) {
        File dirFile = new File(dirPath);

        if (!dirFile.exists()) {
            return dirFile.mkdirs();
        }

        return false;
    }

    public static void deleteFile(String src) {
        if (!TextUtils.isEmpty(src)) {
            File file = new File(src);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Preference order is external storage, external private files, then internal storage. An
     * empty root is returned as is. Otherwise the root is created if missing, and a plain file
     * occupying the path is deleted and replaced by a directory.
     */
    public static String getSavePath(long fsize) {
        String savePath = "";
        if (RuntimeData.getInstance().isSDCardExternalStore()) { // 优先SD卡，最优选择
            savePath = StorageUtil.getExternalStorageDirectory();
        } else if (RuntimeData.getInstance().isSDCardPrivateStore()) { // 优先SD卡
            savePath = StorageUtil.getExternalPrivateFilesDirectory();
        } else {// 其次内部存储空间
            savePath = StorageUtil.getInternalFileStorageDirectory();
        }
        if (!TextUtils.isEmpty(savePath)) {
            File fileDir = new File(savePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            } else {
                if (!fileDir.isDirectory()) {
                    fileDir.delete();
                    fileDir.mkdirs();
                }
            }
        } else {
            return savePath;
        }
        return savePath;
    }

    /**
     * 文件夹（或者文件）是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean isFileExists(String filePath) {
        return isExist(filePath, false);

    }

    public static void deleteFilesByDirectory(String filePath) {
        // Deletes only direct children; File.delete fails on subdirectories that still hold files,
        // so those stay.
        File dir = new File(filePath);
        if (dir.exists() && dir.isDirectory()) {// 判断是否是目录
            File[] listFiles = dir.listFiles();
            if (listFiles == null) {
                return;
            }
            for (File file : listFiles) {
                file.delete();
            }
        }
    }

    @SuppressLint("NewApi")
    public static boolean support() {
        // True on API 18 and newer, that is, above JELLY_BEAN_MR1 (API 17).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        return false;
    }

    /**
     * 根据URL获取文件名称
     *
     * @param url
     * @return
     */
    public static String getFileNameByUrl(String url) {
        if (StringUtil2.isEmpty(url)) {
            return null;
        }
        int paramsIndex = url.lastIndexOf('?');
        int lastIndex = url.lastIndexOf("/");
        if (paramsIndex > 0 && lastIndex >= paramsIndex) {
            return UUID.randomUUID().toString();
        }
        return url.substring(lastIndex + 1, paramsIndex < 0 ? url.length() : paramsIndex);
    }

    /**
     * 根据URL获取文件扩展名
     *
     * @param fileName
     * @return
     */
    public static String getFileExtendName(String fileName) {
        if (StringUtil2.isEmpty(fileName)) {
            return null;
        }
        // Returns the text after the last dot: "a.b.png" gives "png", no dot gives "unknown", and
        // a trailing dot gives "".
        int lastIndex = fileName.lastIndexOf('.');
        if (lastIndex < 0) {
            return "unknown";
        }
        return fileName.substring(lastIndex + 1);
    }

    public static String getFileName(String location) {
        if (TextUtils.isEmpty(location)) {
            return "";
        } else {
            location = location.trim();
            // With no '/' the index is -1, so the whole trimmed string is returned.
            int startPoi = location.lastIndexOf("/");
            return location.substring(startPoi + 1);
        }
    }

    public static File getVideoCacheFile(String videoUrl) {
        String cachePath = getCachePath();
        if (TextUtils.isEmpty(cachePath)) {
            return null;
        }
        // The name is built from Util.md5 and Util.getExtensionName of the URL under the cache
        // directory; DownloadUtil looks for earlier downloads at this same path.
        return new File(cachePath + "/" + Util.md5(videoUrl) + "." + Util.getExtensionName(videoUrl));
    }

    public static String getCacheFilePath(String videoUrl) {
        File file = getVideoCacheFile(videoUrl);
        if (file == null) {
            // An empty string, not null, signals that there is no cache directory.
            return "";
        }
        return file.getAbsolutePath();
    }

    public static String getAudioCachePath() {
        String dir = getCachePath();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        dir += "/audio";
        makeDir(dir);
        return dir;
    }

    public static String getVideoCachePath() {
        String dir = getCachePath();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        dir += "/video";
        makeDir(dir);
        return dir;
    }

    public static String getImageCachePath() {
        String savePath = getSavePath(MIN_STORAGE);
        if (TextUtils.isEmpty(savePath)) {
            return null;
        }
        String filePath = savePath + getFolderName() + "/image";
        makeDir(filePath);
        return filePath;
    }

    public static String getCurrentAppSavePath(){
        String savePath = FileUtil.getSavePath(MIN_STORAGE);
        if (TextUtils.isEmpty(savePath)) {
            return null;
        }
        savePath+=FileUtil.getFolderName();
        return  savePath;
    }

    public static void clearCacheByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        clearCache(new File(filePath));
    }

    public static void clearCache(File path) {
        if (path == null) {
            return;
        }
        // Empties the tree depth-first, deleting each child after its contents while keeping the
        // directory passed in. For a plain file, listFiles returns null, so the recursive call on
        // it returns at once.
        File[] files = path.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearCache(file);
                try {
                    // Delete failures are swallowed and the loop continues.
                    file.delete();
                } catch (Exception e) {
                }
            } else {
                if (file.exists()) {
                    clearCache(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static String getCurrentAppCacheSize(String filePath) {
        try {
            // Any failure yields an empty string.
            return getFormatSize(getFolderSize(new File(filePath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static double getFolderSize(File file) throws Exception {
        double size = 0;
        try {
            // Sizes are added recursively. If the path is not a directory, listFiles returns null,
            // the length access throws, and the catch leaves the size at 0.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getFormatSize(double size) {
        // Divides by 1024 until the value drops below 1024, then rounds half-up to two decimals:
        // 1536 gives "1.50 KB" and 5,242,880 gives "5.00 MB". Values under 1024 print the raw
        // double, e.g. 500 gives "500.0 Byte".
        if (size == 0) {
            return "0";
        }
        double kiloByte = size / 1024f;
        double megaByte = kiloByte / 1024f;
        double gigaByte = megaByte / 1024f;
        double teraBytes = gigaByte / 1024f;
        if (kiloByte < 1) {
            return size + " Byte";
        }
        BigDecimal result4;
        if (megaByte < 1) {
            double result2 = kiloByte;
            result4 = new BigDecimal(Double.toString(result2));
            return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KB";

        }
        if (gigaByte < 1) {
            double result2 = megaByte;
            result4 = new BigDecimal(Double.toString(result2));
            return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MB";
        }
        if (teraBytes < 1) {
            double result2 = gigaByte;
            result4 = new BigDecimal(Double.toString(result2));
            return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB";
        }
        double result2 = teraBytes;
        result4 = new BigDecimal(result2);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB";

    }

    public static void copyFile(String oldFile, String newFilePath) {
        // Paths that are equal ignoring case are a no-op. A missing or directory source is logged
        // and skipped, copy errors are logged, and both channels are closed in finally.
        if (oldFile.equalsIgnoreCase(newFilePath)) {
            return;
        }

        FileChannel ixc = null;
        FileChannel oxc = null;
        try {
            File file = new File(oldFile);
            if (file.exists() && !file.isDirectory()) {

                File newFile = new File(newFilePath);
                // Any existing file at the destination is removed before the copy is written.
                newFile.delete();
                ixc = new FileInputStream(new File(oldFile)).getChannel();
                oxc = new FileOutputStream(newFile).getChannel();
                // Copies the full source length starting at offset 0 in a single transferTo call.
                ixc.transferTo(0, ixc.size(), oxc);
                ixc.close();

            } else {
                MLog.w("fileutil", "file not exists or is directory:" + file);
            }

        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(e.getLocalizedMessage());
        } finally {
            try {
                if (ixc != null)
                    ixc.close();
                if (oxc != null)
                    oxc.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

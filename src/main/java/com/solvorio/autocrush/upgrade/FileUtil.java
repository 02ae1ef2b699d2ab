/*
 * Static helpers over external storage and the package manager: a mounted check, the storage root,
 * and package details read from an APK file.
 */
package com.solvorio.autocrush.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class FileUtil {


    public static boolean isSdCardExist()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static File getSdPath()
    {
        return Environment.getExternalStorageDirectory();
    }

    public static PackageInfo getApkFilePackageInfo(Context context, String apkFilePath){

        // Parses the archive on disk without installing it, and returns null when the file cannot
        // be parsed.
        return context.getPackageManager().getPackageArchiveInfo(apkFilePath,
                PackageManager.GET_ACTIVITIES);

    }

}

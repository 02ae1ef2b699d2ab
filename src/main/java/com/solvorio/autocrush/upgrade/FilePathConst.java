/*
 * Fixed File paths resolved once at class load: "autocrush" under external storage, with "upgrade"
 * inside it.
 */
package com.solvorio.autocrush.upgrade;

import java.io.File;

public class FilePathConst {

    public static final File SD_ROOT = FileUtil.getSdPath();

    public static final File AUTOCRUSH_DIR = new File(SD_ROOT, "autocrush");

    public static final File UPGRADE_DIR = new File(AUTOCRUSH_DIR, "upgrade");

}

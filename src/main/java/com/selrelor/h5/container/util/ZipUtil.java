/*
 * Extracts a zip archive entry by entry into a destination folder, making folders as needed and
 * streaming each file through one shared 8 KB buffer.
 */
package com.selrelor.h5.container.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /** Unzips into the folder; false when the zip can't be read. */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            String destPath = dest.getCanonicalPath();
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dest, entry.getName());
                String outPath = out.getCanonicalPath();
                // Canonical paths resolve "..", so an entry such as ../x that would land outside
                // destDir ends the unzip with false, and files already written stay on disk.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream file = new FileOutputStream(out)) {
                    // zip.read returns -1 at the end of the current entry, not of the archive, so
                    // this loop copies one file.
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        file.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

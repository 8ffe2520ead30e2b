/*
 * Reads free space on the data partition through StatFs and converts bytes to B, K, M or G as a
 * double rounded by DecimalFormat.
 */
package com.selrelor.baselib.i;

import android.os.Environment;
import android.os.StatFs;

import com.selrelor.baselib.log.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 磁盘工具类
 */
public class DiskSpace {
    static DecimalFormat integerFormat = new DecimalFormat("#0");

    /**
     * Locale.US keeps a dot as the decimal separator, which Double.parseDouble can read; at most
     * one fraction digit is kept.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("#0.#", DecimalFormatSymbols.getInstance(Locale.US));


    /**
     * 空间是否可用
     *
     * @return true为可用，false不可用
     */
    public static boolean isSpaceAvailable() {
        double availableSize = getAvailableSize(SizeUnit.K);
        // The KB value is already rounded to one decimal, so 40 free bytes are 0.039 KB, format to
        // 0 and count as no space.
        if (availableSize <= 0) {
            Logger.error("可用空间不足：" + availableSize + "KB");
            return false;
        }
        return true;
    }

    public static double getAvailableSize(SizeUnit sizeUnit) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        //BLOCK块的数量
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are available blocks times block size, e.g. 1,000 blocks of 4,096 bytes give
        // 4,096,000 bytes, which is 4000 KB.
        return formatSize(availableBlocks * blockSize, false, sizeUnit);
    }

    public static double formatSize(long size, boolean isInteger,
                                     SizeUnit sizeUnit) {
        DecimalFormat formater = null;
        if (isInteger) {
            formater = integerFormat;
        } else {
            formater = decimalFormat;
        }

        String fileSizeString = "0";
        // A null unit is treated as bytes; each larger unit divides by another 1024, e.g.
        // 1,572,864 bytes in M gives 1.5.
        if (sizeUnit == null || sizeUnit == SizeUnit.B) {
            fileSizeString = formater.format(size);
        } else if (sizeUnit == SizeUnit.K) {
            fileSizeString = formater.format((double) size / 1024);
        } else if (sizeUnit == SizeUnit.M) {
            fileSizeString = formater.format((double) size / (1024 * 1024));
        } else if (sizeUnit == SizeUnit.G) {
            fileSizeString = formater.format((double) size
                    / (1024 * 1024 * 1024));
        }

        return Double.parseDouble(fileSizeString);
    }

    public enum SizeUnit {
        B, K, M, G
    }


}

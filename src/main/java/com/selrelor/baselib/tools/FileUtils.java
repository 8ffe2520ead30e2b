/*
 * Static file-system helpers: clearing and recursively deleting directories, creating files
 * together with their parent directories, writing text lines, and zipping a file or directory tree
 * next to itself. writeLines calls createFileIfAbsent, which goes through createParentDirs and
 * createDirs down to getParentPath. zipFile names the archive with removeExtension and walks the
 * input with addFileToZip. Blank paths mean there is nothing to do, while write and close failures
 * surface as RuntimeException.
 */
package com.selrelor.baselib.tools;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {


    /**
     * 清空目录
     *
     * @param path
     */
    public static void clearDirectory(String path) {
        if (StringUtils.isBlank(path)) {
            return;
        }
        if (new File(path).isDirectory()) {
            File[] files = new File(path).listFiles();
            if (null == files) {
                return;
            }
            // Only direct children are deleted. File.delete removes a directory only when it is
            // empty, so non-empty subdirectories and their contents stay.
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * 将一些文本行写入指定的文件
     * @param file 指定的文件
     * @param lines 要写入的文本行
     * @param append 在原文件中添加
     * @return
     */
    public static boolean writeLines(File file, List<String> lines, boolean append) {
        // Null or empty input writes nothing, does not even create the file, and returns false.
        if (lines == null || lines.isEmpty()) {
            return false;
        }
        FileWriter fileWriter = null;
        try {
            FileUtils.createFileIfAbsent(file.getAbsolutePath());
            fileWriter = new FileWriter(file, append);
            // A separator is written before every line except the first, so ["a","b"] becomes
            // "a\r\nb" with no trailing line break. When appending, the first new line directly
            // follows the existing text.
            int i = 0;
            for (String line : lines) {
                if (i++ > 0) {
                    fileWriter.write("\r\n");
                }
                fileWriter.write(line);
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            FileUtils.closeQuietly(fileWriter);
        }
        return true;
    }


    /**
     * 获取文件父目录
     *
     * @param path
     * @return
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Examples: "/a/b/c.txt" gives "/a/b", "/x" gives "", and "c.txt", which has no separator,
        // gives "".
        int lastFlashPos = path.lastIndexOf(File.separator);
        if (lastFlashPos == -1) {
            return "";
        }
        return path.substring(0, lastFlashPos);
    }


    /**
     * 创建目录
     *
     * @param path
     * @param isFile true表示path是目录的时候，创建该目录，false表示path是文件的时候，创建父目录。
     * @return 返回创建成功与否。
     */
    public static boolean createDirs(String path, boolean isFile) {
        // With isFile false, the parent of path is the directory created, so "/a/b/c.txt" makes
        // "/a/b". With true, path itself is created.
        if (!isFile) {
            path = getParentPath(path);
        }

        // A path directly under the root, or one without a separator, has an empty parent and
        // returns false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }


    /**
     * 创建一个文件的时候，此文件夹可能不存在，此时，该方法可以创建它的父目录。
     *
     * @param path
     * @return 返回创建成功与否。
     */
    public static boolean createParentDirs(String path) {
        return createDirs(path, false);
    }

    /**
     * 创建文件
     *
     * @param filePath
     */
    public static void createFileIfAbsent(String filePath) {
        File file = new File(filePath);
        createParentDirs(filePath);
        // A creation failure is only printed and is not reported to the caller.
        if (!isFileExists(filePath)) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 判断文件是否存在
     *
     * @param path
     * @return
     */
    public static boolean isFileExists(String path) {
        if (StringUtils.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }


    /**
     * 递归删除目录或文件
     *
     * @param path 需要删除的文件或目录
     * @return
     */
    public static boolean deleteRecursively(String path) {
        // Blank or missing paths count as already deleted and return true.
        if (StringUtils.isBlank(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        // A path that exists but is neither a file nor a directory returns false.
        if (!file.isDirectory()) {
            return false;
        }

        File[] files = file.listFiles();
        if (files != null) {
            // Child results are ignored. If any child remains, the final delete of the still
            // non-empty directory fails and false is returned.
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f.getAbsolutePath());
                }
            }
        }
        return file.delete();
    }

    /**
     * 关闭资源，忽略 {@code null} 值。
     *
     * @param closeable 资源
     */
    public static void closeQuietly(Closeable closeable) {
        // A failing close is rethrown wrapped in a RuntimeException; only null is skipped.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        }
    }

    /**
     * zip压缩
     * @param inputFile 压缩的文件
     * @return
     * @throws IOException
     */
    public static File zipFile(File inputFile) throws IOException {
        if(inputFile == null) return  null;
        // The archive sits beside the input: "/d/log.txt" gives "/d/log.zip", and a directory
        // "/d/logs" gives "/d/logs.zip". An existing file at that path is deleted first.
        String targetPath = removeExtension(inputFile.getPath()) + ".zip";
        File resultFile = new File(targetPath);
        if (resultFile.exists()) {
            resultFile.delete();
        }
        ZipOutputStream outZip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(resultFile), 1048576));
        addFileToZip(inputFile, outZip, "");
        outZip.close();
        return resultFile;
    }


    /**
     * 具体到每个File添加压缩文件
     * @param inputFile    需要压缩的单个文件
     * @param outZip 压缩文件到指定目录
     * @param zipPath 压缩文件内部的路径
     * @throws FileNotFoundException
     * @throws IOException
     */
    static void addFileToZip(File inputFile, ZipOutputStream outZip, String zipPath) throws FileNotFoundException, IOException {
        // The separator is added only for a non-blank prefix, so the top-level entry is the
        // input's own name and nested entries read like "logs/sub/a.txt" where the separator is
        // '/'.
        String filePath = zipPath + (zipPath.trim().length() == 0 ? "" : File.separator) + inputFile.getName();
        // The name's ISO-8859-1 bytes are decoded again as GB2312, and that text becomes the entry
        // name.
        filePath = new String(filePath.getBytes("8859_1"), "GB2312");
        if (inputFile.isDirectory()) {
            File[] files = inputFile.listFiles();
            // Each child recurses with this entry path as its prefix. No entry is written for a
            // directory itself, so an empty directory leaves nothing in the archive.
            int length = files != null ? files.length : 0;
            for (int i = 0; i < length; i++) {
                addFileToZip(files[i], outZip, filePath);
            }
        } else {
            byte[] buffer = new byte[1024 * 1024];
            BufferedInputStream instream = new BufferedInputStream(new FileInputStream(inputFile), 1048576);
            // Each file's bytes are copied through a 1 MiB buffer into their own entry, which is
            // closed before the next entry starts.
            ZipEntry ze = new ZipEntry(filePath);
            outZip.putNextEntry(ze);
            int len;
            while ((len = instream.read(buffer)) != -1) {
                outZip.write(buffer, 0, len);
            }
            instream.close();
            outZip.flush();
            outZip.closeEntry();
        }
    }

    /**
     * 移除路径的后缀名
     * @param path
     * @return
     */
    public static String removeExtension(String path) {
        if (path != null && path.length() > 0) {
            // Only a dot in the last name counts, so "dir.v2/file" is returned unchanged, as is a
            // path with no dot.
            int dot = path.lastIndexOf('.');
            // Example: "/d/a.tar.gz" gives "/d/a.tar", and a dot-file such as "/d/.cfg" gives
            // "/d/".
            if (dot > path.lastIndexOf(File.separatorChar) && dot < (path.length())) {
                return path.substring(0, dot);
            }
        }
        return path;
    }

}

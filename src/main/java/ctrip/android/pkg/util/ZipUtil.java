/*
 * Writes a single file, or the contents of a directory, into a new zip archive. zip opens one
 * ZipOutputStream and passes each top-level item to zipFileOrDirectory, which recurses into
 * directories and builds entry names from the accumulated relative path.
 */
package ctrip.android.pkg.util;

import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * 压缩文件和文件夹
     * 如果srcFilePath是文件则压缩该文件；
     * 如果srcFilePath是文件夹则压缩其中的所有文件
     *
     * @param srcFilePath 要压缩的源文件路径。如果压缩一个文件，则为该文件的全路径；如果压缩一个目录，则为该目录的顶层目录路径
     * @param zipFilePath 压缩后zip文件路径。
     * @return 成功：TRUE
     */
    public static boolean zip(String srcFilePath, String zipFilePath) {
        // Empty paths return false before any file is created.
        if (StringUtil.emptyOrNull(srcFilePath) || StringUtil.emptyOrNull(zipFilePath)) {
            return false;
        }
        boolean isSuccess = true;
        File zipFile = null;
        File file = null;
        ZipOutputStream zipOutputStream = null;
        try {
            //压缩文件,创建ZIP
            zipFile = new File(zipFilePath);
            //提供用于写入文件到一个压缩为ZIP格式文件的类
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));

            //待压缩的文件
            file = new File(srcFilePath);
            //如果srcFilePath所指为一个文件夹，则将所包含的所有文件压缩至指定的ZIP文件
            if (file.isFile()) {
                // A single file becomes one entry under its bare name.
                zipFileOrDirectory(zipOutputStream, file, "");
            } else {
                // The top folder itself is not an entry: a source folder holding a.txt and
                // sub/b.txt yields entries a.txt and sub/b.txt.
                File[] fileList = file.listFiles();
                if (fileList != null) {
                    //填充 filename Entry.,填充 zipOutputStream
                    for (int i = 0; i < fileList.length; i++) {
                        zipFileOrDirectory(zipOutputStream, fileList[i], "");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The result turns false only for errors opening or closing the output here; per-file
            // errors are caught inside zipFileOrDirectory and leave it true.
            isSuccess = false;
        } finally {//关闭输出流
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 逐个文件的封装到 zip 输出流中
     *
     * @param dest
     * @param zipFile
     * @param parent
     */
    private static void zipFileOrDirectory(ZipOutputStream dest, File zipFile, String parent) {
        // Each call allocates its own 4 KB buffer and copies the file in chunks until read returns
        // -1.
        byte[] buf = new byte[4096];
        FileInputStream in = null;
        try {
            int read = 0;
            //判断待压缩的文件是否为文件夹目录
            if (zipFile.isDirectory()) {
                //返回抽象路径名数组，这些路径名表示此抽象路径名表示的目录中的文件。
                File[] files = zipFile.listFiles();
                // Directories only extend the name prefix, so an empty directory adds no entry and
                // is absent from the archive.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        //递归调用
                        zipFileOrDirectory(dest, files[i], parent + zipFile.getName() + "/");
                    }
                }
            } else {
                try {//获得带压缩文件的输入流
                    in = new FileInputStream(zipFile);
                    //生成指定名称的 ZipEntry 对象
                    dest.putNextEntry(new ZipEntry(parent + zipFile.getName()));
                    //读取文件
                    //将文件内容写入dest
                    while ((read = in.read(buf)) != -1) {
                        dest.write(buf, 0, read);
                    }
                    //关闭Entry
                    dest.closeEntry();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }//end if
        } finally {//关闭输入流
            // The input stream is closed here whether or not the copy succeeded.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}

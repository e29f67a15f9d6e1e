/*
 * Installs downloaded package files on disk and builds merged bundle files. unzipFile checks a
 * file's first bytes to tell a 7z archive from a zip and extracts it. If extraction fails, it
 * removes the target folder. mergeHybridFile copies the installed product folder into a temporary
 * merge folder and extracts the diff over it. It then renames the result to the product's
 * to-be-installed folder, writes the package info there and deletes the temporary folder.
 * mergeZipFile writes a new zip from two inputs through copyEntries, and a shared name set makes
 * the first zip's copy of any entry win.
 */
package ctrip.android.pkg.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.util.FileUtil;

/**
 * Unpacks downloaded packages (zip or 7z, told apart by their first bytes) and applies diff
 * packages: a diff holds the changed files of the product folder, laid over the installed copy.
 */
public class PackageDiffUtil {
    /**
     * Compared byte for byte with the first bytes of the file in is7z.
     */
    private static final byte[] SEVEN_Z_SIGNATURE = {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C};

    public static boolean unzipFile(String path, String extractedDirectory) {
        // A null argument or a path that is not a regular file fails before anything is created.
        if (path == null || extractedDirectory == null || !new File(path).isFile()) return false;
        // 7z archives go to Un7zUtil, and its result is returned as is.
        if (is7z(path)) return Un7zUtil.extract7z(path, extractedDirectory);
        try {
            unzip(new FileInputStream(path), new File(extractedDirectory));
            return true;
        } catch (IOException e) {
            // Removes whatever was partly extracted, so a failed unzip leaves no half-filled
            // folder.
            FileUtil.deleteFolderAndFile(new File(extractedDirectory));
            return false;
        }
    }

    private static boolean is7z(String path) {
        byte[] head = new byte[SEVEN_Z_SIGNATURE.length];
        try {
            InputStream in = new FileInputStream(path);
            try {
                // A file shorter than the signature cannot be 7z, so it falls through to the zip
                // path.
                if (in.read(head) != head.length) return false;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        return java.util.Arrays.equals(head, SEVEN_Z_SIGNATURE);
    }

    private static void unzip(InputStream input, File root) throws IOException {
        root.mkdirs();
        // The trailing separator makes the prefix test below match only paths inside root, not a
        // sibling folder whose name merely starts the same way.
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(input));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            boolean any = false;
            while ((entry = zin.getNextEntry()) != null) {
                any = true;
                File target = new File(root, entry.getName());
                // Each entry's resolved path must stay under the root, so names containing ".."
                // cannot write outside the extraction folder, and one such entry aborts the whole
                // unzip.
                if (!target.getCanonicalPath().startsWith(rootPath)) throw new IOException("Entry outside target: " + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates folders for entries whose directory entries are absent from the zip or
                // come later.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = zin.read(buf)) > 0) out.write(buf, 0, n);
                } finally {
                    out.close();
                }
            }
            // A stream with no entries, which is what a non-zip file yields here, counts as
            // failure so that unzipFile cleans up and returns false.
            if (!any) throw new IOException("Not a zip file or empty");
        } finally {
            zin.close();
        }
    }

    /**
     * Lays the diff package over a copy of the installed product folder and puts the result in
     * the product's to-be-installed (bak) folder.
     */
    public static PackageError mergeHybridFile(String diffPackagePath, PackageModel model) {
        String productName = model.productName;
        File workDir = new File(PackageUtil.getHybridModuleDirectoryPath(productName));
        // A diff can only be applied over an installed product folder.
        if (!workDir.isDirectory()) return PackageError.PackageError_Hybrid_Merge_Diff_Pkg;
        String mergePath = PackageUtil.toBeSavedMergePathForPackage(productName);
        File mergeDir = new File(mergePath);
        // Clears a merge folder left by an earlier run, so stale files cannot mix into this merge.
        FileUtil.deleteFolderAndFile(mergeDir);
        File merged = new File(mergeDir, productName);
        // The diff is extracted into mergePath, the parent of the copied folder, so diff entries
        // overlay the copy only when they sit under the product name's folder. Either failure
        // discards the merge folder.
        if (!FileUtil.copyFolder(workDir.getAbsolutePath(), merged.getAbsolutePath())
                || !unzipFile(diffPackagePath, mergePath)) {
            FileUtil.deleteFolderAndFile(mergeDir);
            return PackageError.PackageError_Hybrid_Merge_Diff_Pkg;
        }
        File bakDir = new File(PackageUtil.toBeRenamedBackPathForPackage(productName));
        // Any older to-be-installed folder is replaced. The rename below needs the target name
        // free.
        FileUtil.deleteFolderAndFile(bakDir);
        if (!merged.renameTo(bakDir)) {
            FileUtil.deleteFolderAndFile(mergeDir);
            return PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
        }
        // The package info is written into the renamed folder, so it sits next to the merged
        // files.
        PackageUtil.writePackageInfo(model, bakDir.getAbsolutePath());
        // After the rename the merge folder is left empty and is removed.
        FileUtil.deleteFolderAndFile(mergeDir);
        return PackageError.None;
    }

    /**
     * Makes the new bundle file: the entries of the diff zip, then the original APK's entries the
     * diff does not replace. Returns 0 on success, 1 when a file cannot be read or written.
     */
    public static int mergeZipFile(Context context, String originalApkPath, String diffZipPath, String outPath, PackageModel model) {
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outPath));
            try {
                Set<String> written = new HashSet<>();
                // The diff goes first, so its entries claim their names in written, and the APK's
                // copies of those names are skipped.
                copyEntries(new ZipFile(diffZipPath), out, written);
                copyEntries(new ZipFile(originalApkPath), out, written);
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            // Removes the partial output so that a failed merge leaves no broken bundle.
            new File(outPath).delete();
            return 1;
        }
    }

    private static void copyEntries(ZipFile zip, ZipOutputStream out, Set<String> written) throws IOException {
        try {
            byte[] buf = new byte[8192];
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Set.add is false for a name already written, which drops duplicates both across
                // and within the two zips.
                if (!written.add(entry.getName())) continue;
                // A new entry that carries only the name makes ZipOutputStream pick its default
                // method and work out sizes and CRC from the copied data.
                out.putNextEntry(new ZipEntry(entry.getName()));
                InputStream in = zip.getInputStream(entry);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            // Each zip passed in is closed here, even when copying fails.
            zip.close();
        }
    }
}

/*
 * Inspects and extracts zip archives on local storage. hasEntry scans the archive's entry list
 * with ZipFile for a .so entry under a name prefix. unzip streams entries with ZipInputStream,
 * keeps only those under a prefix and strips it, and writes each under a destination root once its
 * canonical path is found to stay inside that root. Existing files are replaced, directories are
 * created as needed, and any failure during extraction is rethrown as a RuntimeException.
 */
package ctrip.android.basebusiness.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil{
	
	/**
	 * Sizes both the buffered streams and the copy buffer.
	 */
	static int bufferSize = 8192;

	public ZipUtil() {
	}

	// 判断zip包中是否有以指定前缀开头的so文件
	public static boolean hasEntry(String zipfile, String entryPrifix) throws IOException {
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipfile);
			Enumeration<? extends ZipEntry> entries = zf.entries();// 枚举出zip里头的文件
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// A match needs both the prefix and the ".so" suffix; for example, prefix
				// "lib/arm" matches "lib/armeabi/libx.so".
				String name = entry.getName() == null ? "" : entry.getName();
				// 只匹配指定前缀下的so文件
				if (name.startsWith(entryPrifix) && name.endsWith(".so")) {
					return true;
				}
			}

			return false;

		} finally {
			if (zf != null) {
				zf.close();
			}
		}
	}

	/**
	 * 将ZIP压缩包全部解压到指定目录.
	 */
	public static void unzip(String zipFile, String rootPath) {
		// Every name starts with "", so every entry passes the filter and nothing is stripped.
		unzip(zipFile, "", rootPath);
	}

	/**
	 * 将ZIP压缩包解压到指定目录.
	 * 
	 * @param zipFile
	 *            指定的ZIP压缩包
	 * @param prefix
	 *            只解压以该前缀开头的条目，并去掉条目名中的前缀。如果为空，则全部解压出来
	 * @param rootPath
	 *            指定解压目录
	 */
	public static void unzip(String zipFile, String prefix, String rootPath) {
		try {
			byte buf[] = new byte[bufferSize];
			// The trailing slash lets entry names be appended directly to form child paths.
			if (!rootPath.endsWith("/")) {
				rootPath = rootPath + "/";
			}

			File destDir = new File(rootPath);
			if (!destDir.isDirectory()) {
				destDir.mkdirs();
			}
			String destCanonical = destDir.getCanonicalPath();
			// The separator is appended so that a sibling such as "/data/out2" does not pass the
			// containment check for "/data/out".
			String destPrefix = destCanonical.endsWith(File.separator) ? destCanonical : destCanonical + File.separator;

			ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile),
					bufferSize));

			// 前缀非空时去掉条目名中的前缀
			boolean isPrefixExists = !prefix.isEmpty();

			try {
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					if (!e.getName().startsWith(prefix)) {
						in.closeEntry();
						continue;
					}
					String entryName;
					if (isPrefixExists) {
						// With prefix "lib/arm64/", entry "lib/arm64/a.so" becomes "a.so", written
						// directly under the root.
						entryName = e.getName().substring(prefix.length(), e.getName().length());
						System.out.println("----sub:" + entryName);
					} else {
						entryName = e.getName();
					}
					
					String target = rootPath + entryName;

					File targcFile = new File(target);
					String targetCanonical = targcFile.getCanonicalPath();
					// Entries that resolve outside the root, for example through "..", are
					// skipped; a path equal to the root itself is allowed.
					if (!targetCanonical.equals(destCanonical) && !targetCanonical.startsWith(destPrefix)) {
						in.closeEntry();
						continue;
					}
					
					boolean writeable = false;
					if (targcFile != null  && targcFile.exists()) {
						writeable = targcFile.canWrite();
					}

					System.out.println("----------ExampleSO:" + target+"，" + targcFile.exists() + "," + writeable);
					
					// Parent directories are created here because an archive may list files
					// without separate directory entries.
					if (!e.isDirectory()) {
						File parent = targcFile.getParentFile();
						if (parent != null && !parent.isDirectory()) {
							parent.mkdirs();
						}
						if(targcFile.exists())
						{
							// Any existing file is deleted first, then opened fresh with append
							// set to false.
							boolean result = targcFile.delete();
							System.out.println("----------ExampleSO: delete:"+result);		
						}
						
						FileOutputStream fos = new FileOutputStream(targcFile, false);
						BufferedOutputStream dest = new BufferedOutputStream(fos, bufferSize);
						int count = 0;
						try {
							// read returns -1 at the end of the current entry, not at the end of
							// the archive.
							while ((count = in.read(buf, 0, bufferSize)) != -1) {
								dest.write(buf, 0, count);
							}
							in.closeEntry();
						} finally {
							dest.flush();
							dest.close();
							fos.close();
						}
					} else {
						if (!targcFile.isDirectory()) {
							targcFile.mkdirs();
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Checked exceptions become unchecked, so callers get a RuntimeException, and files
			// already written are left in place.
			throw new RuntimeException(e);
		}
	}
	
}

/*
 * Unpacks a zip archive into a directory, and packs a file or directory tree into a zip archive.
 * Extraction walks the entries in order, recreates directories and copies each file's bytes. It
 * skips any entry whose resolved path lands outside the output directory. Packing recurses through
 * zipFiles and names each entry by its path relative to the source's parent, so the source's own
 * name becomes the archive root.
 */
package com.brarivik.paxz.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩/解压工具
 */
public class ToolsZip {

	/**
	 * 解压到指定目录(保留压缩包内的目录结构)
	 */
	public static void UnZipFolder(String zipFilePath, String outPath) throws Exception {
		File outDir = new File(outPath);
		String outCanonical = outDir.getCanonicalPath();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				// 不允许解压到目标目录之外
				String targetCanonical = target.getCanonicalPath();
				// The trailing separator keeps a sibling such as "out2" from passing the prefix
				// test for "out".
				String outPrefix = outCanonical.endsWith(File.separator) ? outCanonical : outCanonical + File.separator;
				if (!targetCanonical.equals(outCanonical) && !targetCanonical.startsWith(outPrefix)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(target);
				try {
					int len;
					// read returns -1 at the end of the current entry, not the end of the archive,
					// so this loop copies exactly one file.
					while ((len = zis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} finally {
					fos.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * 压缩文件或文件夹, 压缩包内以文件夹名称为根目录
	 */
	public static void ZipFolder(String srcFilePath, String zipFilePath) throws Exception {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
		try {
			File src = new File(srcFilePath);
			// Passing the parent as the base and the name as the relative path makes every entry
			// start with the source name. For a source folder "photos", a file inside it is stored
			// as "photos/a.jpg".
			zipFiles(src.getParent(), src.getName(), zos);
		} finally {
			zos.close();
		}
	}

	private static void zipFiles(String folderPath, String fileName, ZipOutputStream zos) throws Exception {
		File file = new File(folderPath, fileName);
		if (file.isFile()) {
			zos.putNextEntry(new ZipEntry(fileName));
			InputStream is = new BufferedInputStream(new FileInputStream(file));
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					zos.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			zos.closeEntry();
		} else {
			String[] children = file.list();
			// A directory gets its own empty entry ending in a separator, so empty folders still
			// appear in the archive.
			zos.putNextEntry(new ZipEntry(fileName + File.separator));
			zos.closeEntry();
			if (children != null) {
				for (String child : children) {
					// Each child is joined onto the relative name while the base folder stays
					// fixed for the whole recursion.
					zipFiles(folderPath, fileName + File.separator + child, zos);
				}
			}
		}
	}
}

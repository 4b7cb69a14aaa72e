/*
 * Manages files under the app's root folder. It picks that folder, creates and deletes folders,
 * writes bytes, text and sample arrays, copies streams, reads whole files or lines, and searches
 * mounted volumes for a .xdt file. Most I/O methods print and swallow errors, so callers learn of
 * a failure only from a null, an empty list or a missing file.
 */
package com.brarivik.paxz.tools;

import android.os.Environment;

import com.brarivik.paxz.base.BaseApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作工具: 应用目录、文件夹创建删除、文件读写复制
 */
public class ToolsFileOperation {

	private static final String APP_FOLDER_NAME = "paxz";
	private static final String IMAGE_LOADER_FOLDER_NAME = "imageloader";

	/**
	 * 应用根目录, 以路径分隔符结尾(调用处直接拼接文件名).
	 * 优先使用应用专属的外部存储目录(不需要存储权限), 应用尚未启动时使用存储卡上的 paxz 文件夹.
	 */
	public static String obtainAppRootPath() {
		File root = null;
		// Before the application instance exists, the root falls back to a paxz folder on shared
		// external storage.
		if (BaseApplication.instance != null) {
			root = BaseApplication.instance.getExternalFilesDir(null);
			// getExternalFilesDir returns null when external storage is unavailable, and the
			// internal files directory is used instead.
			if (root == null) {
				root = BaseApplication.instance.getFilesDir();
			}
		}
		if (root == null) {
			root = new File(Environment.getExternalStorageDirectory(), APP_FOLDER_NAME);
		}
		// The trailing separator lets callers append a file name directly.
		return root.getAbsolutePath() + File.separator;
	}

	/**
	 * 图片加载缓存目录, 以路径分隔符结尾
	 */
	public static String obtainAppImageLoaderRootPath() {
		return obtainAppRootPath() + IMAGE_LOADER_FOLDER_NAME + File.separator;
	}

	public static void createFolder(String folderPath) {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			// mkdirs also creates any missing parents, and its result is not checked.
			folder.mkdirs();
		}
	}

	/**
	 * 删除文件或整个文件夹
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are deleted first because a directory must be empty before it can
					// be removed.
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	private static void createParentFolder(String filePath) {
		File parent = new File(filePath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	public static void createFileWithByte(String filePath, byte[] data) {
		createParentFolder(filePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			fos.write(data);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			close(fos);
			// On a write failure, the partial file is removed.
			new File(filePath).delete();
		} finally {
			close(fos);
		}
	}

	/**
	 * 保存文本文件(UTF-8)
	 */
	public static void saveFile(String filePath, String content) {
		try {
			// Encodes as UTF-8. A null content is caught and printed, and nothing is written.
			createFileWithByte(filePath, content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存心电数据, 每行一个采样值, 返回保存的文件路径, 失败返回null
	 */
	public static String saveFile(String filePath, double[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (double value : data) {
			// Writes each sample in Double's text form, one per line, so 0.5 and 1.0 become
			// "0.5\n1.0\n".
			sb.append(value).append("\n");
		}
		saveFile(filePath, sb.toString());
		// Success is judged only by whether the file exists afterward.
		return new File(filePath).exists() ? filePath : null;
	}

	public static void copyFile(String srcPath, String destPath) {
		try {
			copyFile(new FileInputStream(srcPath), destPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void copyFile(InputStream is, String destPath) {
		createParentFolder(destPath);
		OutputStream os = null;
		try {
			// Copies in 8 KB chunks. Both streams are closed in finally, including the input
			// stream the caller passed in.
			os = new FileOutputStream(destPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(os);
			close(is);
		}
	}

	/**
	 * 读取整个文件, 失败返回null
	 */
	public static byte[] readFile(String filePath) {
		if (filePath == null) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The whole file is held in memory.
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(fis);
		}
	}

	/**
	 * 按行读取心电csv文件
	 */
	public static List<String> readEcgFile(String filePath) {
		List<String> lines = new ArrayList<>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and blank lines are skipped.
				line = line.trim();
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(reader);
		}
		return lines;
	}

	/**
	 * 读取心电csv文件为采样数组(逗号或换行分隔), 失败返回null
	 */
	public static float[] readFileToFloatArr(String filePath) {
		byte[] data = readFile(filePath);
		if (data == null) {
			return null;
		}
		try {
			// Splits on runs of commas or whitespace, so "1,2\n3" gives {1, 2, 3}. Any non-numeric
			// item makes the result null, and an empty file also fails, on its single empty item.
			String[] items = new String(data, "UTF-8").trim().split("[,\\s]+");
			float[] result = new float[items.length];
			for (int i = 0; i < items.length; i++) {
				result[i] = Float.parseFloat(items[i]);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查找插入的心电记录卡(U盘)上的心电文件(.xdt), 没有找到返回null
	 */
	public static String readUsbXdtFile() {
		// Scans the top level of each /storage volume, then /mnt/usb_storage, and returns the
		// first file whose name ends in .xdt in any letter case. Subfolders are not searched.
		List<File> roots = new ArrayList<>();
		File storage = new File("/storage");
		File[] volumes = storage.listFiles();
		if (volumes != null) {
			for (File volume : volumes) {
				roots.add(volume);
			}
		}
		roots.add(new File("/mnt/usb_storage"));
		for (File root : roots) {
			File[] files = root.listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				if (file.isFile() && file.getName().toLowerCase().endsWith(".xdt")) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

package cn.obrodex.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileIOUtil {
	/** Writes data to path, making its folders first. */
	public static void saveImage(byte[] data, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}

/*
 * Two stream helpers: one writes bytes to a file and one reads a stream to its end. Both close
 * their stream even when an IOException is thrown.
 */
package cn.obrodex.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileIOUtil {
	/** Writes data to path, making its folders first. */
	public static void saveImage(byte[] data, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Replaces any existing file with that name; if mkdirs failed, the failure shows up here
		// as an exception.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** All the bytes of the stream, which is then closed. */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			// read returns -1 at the end of the stream, which stops the loop; an empty stream
			// gives an empty array.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

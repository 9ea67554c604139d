/*
 * Writes each message with a time stamp to standard output. When both path constants are set, it
 * also appends the message to a file.
 */
package cn.obrodex.common.util;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.obrodex.util.Constants;

/**
 * Appends a dated line to log.txt under SDCARD_PATH + PATH_LOG. It never throws: before the paths
 * are known, or when the file can't be written, the line goes to the console only.
 */
public class FileLog {
	public static void log(String msg) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg;
		System.out.println(line);
		if (Constants.SDCARD_PATH == null || Constants.SDCARD_PATH.equals("")
				|| Constants.PATH_LOG == null || Constants.PATH_LOG.equals("")) {
			return;
		}
		try {
			File dir = new File(Constants.SDCARD_PATH + Constants.PATH_LOG);
			dir.mkdirs();
			// Passing true opens the file in append mode, so earlier lines are kept.
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(line + "\n");
			writer.close();
		} catch (Exception e) {
			System.out.println("FileLog " + e.getMessage());
		}
	}
}

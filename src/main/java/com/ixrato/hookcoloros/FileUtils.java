/*
 * Overwrites a file with a string's bytes in the platform default charset; I/O errors are printed
 * and swallowed, and the stream is closed whenever it was opened.
 */
package com.ixrato.hookcoloros;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 写文件
	 *
	 * @param filePath 文件路径
	 * @param text     要写入的内容
	 */
	public static void writeFile(String filePath, String text) {
		File file = new File(filePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(text.getBytes());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}

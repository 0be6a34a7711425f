/*
 * Copies one file to another through an 8 KB buffer, first creating the destination's missing
 * parent folders.
 */
package com.utils.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Copies source to destination, creating the destination's folders when missing.
	 */
	public static void copyFile(File source, File destination) throws IOException {
		File parent = destination.getParentFile();
		// mkdirs returns false on failure, so a folder that can't be made fails before any stream
		// is opened.
		if (parent != null && !parent.exists() && !parent.mkdirs())
			throw new IOException("Cannot create " + parent);
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(destination);
			// The nested try blocks close the input even when opening the output throws.
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1)
					out.write(buffer, 0, read);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}

package app.util;

import java.io.File;

public class FileUtils {
	/** Deletes the file at path when it exists. */
	public static boolean delete(String path) {
		File f = new File(path);
		return f.exists() && f.delete();
	}
}

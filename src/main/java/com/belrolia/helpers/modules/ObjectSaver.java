package com.belrolia.helpers.modules;

import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves Serializable objects, one file per name, in a directory.
 */
public class ObjectSaver {

	private static String mDirectory;
	private static boolean mUseMD5Names;

	/**
	 * Call at least in Application.onCreate.
	 * @param directory
	 *            Directory of the files, created if missing.
	 * @param useMD5Names
	 *            Name each file by the MD5 of its name, so any name makes a valid file name.
	 */
	public static void initialize(String directory, boolean useMD5Names) {
		// Static, so one directory serves the whole process; initialize must run before read or
		// save.
		mDirectory = directory;
		mUseMD5Names = useMD5Names;
		// The result is ignored; if the directory can't be made, save returns false.
		new File(mDirectory).mkdirs();
	}

	private static File getFile(String name) {
		return new File(mDirectory, mUseMD5Names ? SecurityUtils.getMD5String(name) : name);
	}

	/**
	 * Read a saved object.
	 * @param name
	 *            Name it was saved under.
	 * @return The object, or null if it is missing or can not be read.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T read(String name) {
		ObjectInputStream inputStream = null;
		try {
			inputStream = new ObjectInputStream(new FileInputStream(getFile(name)));
			// The cast is unchecked, so a wrong type shows up as ClassCastException at the caller,
			// not as null here.
			return (T) inputStream.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			StreamUtils.tryCloseInputStream(inputStream);
		}
	}

	/**
	 * Save an object, replacing any saved under the same name.
	 * @param name
	 *            Name to save under.
	 * @param obj
	 *            A Serializable object.
	 * @return Is saved successfully.
	 */
	public static boolean save(String name, Object obj) {
		File file = getFile(name);
		ObjectOutputStream outputStream = null;
		try {
			outputStream = new ObjectOutputStream(new FileOutputStream(file));
			outputStream.writeObject(obj);
			// Closed inside try so that a failure while flushing on close also counts as a
			// failure.
			outputStream.close();
			return true;
		} catch (Exception e) {
			StreamUtils.tryCloseOutputStream(outputStream);
			// FileOutputStream already truncated any older file, so after a failure nothing is
			// left under this name.
			file.delete();
			return false;
		}
	}

}

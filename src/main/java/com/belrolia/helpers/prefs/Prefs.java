/*
 * Holds app preferences in one static in-memory map that initialize loads from a private app file
 * by Java object deserialization, starting empty on any read failure. Typed put methods and remove
 * change the map and mark it dirty; nothing reaches the file until commit serializes the whole map
 * back. initialize must run before any other call, since the map starts null.
 */
package com.belrolia.helpers.prefs;

import android.content.Context;

import com.belrolia.helpers.utils.StreamUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class Prefs {

	private static Context mContext;
	private static String mPrefsFileName;
	private static HashMap<String, Object> mItems;
	private static boolean mItemsChanged;

	/**
	 * Call at least in Application.onCreate.
	 * @param appContext
	 * @param prefsFileName
	 */
	@SuppressWarnings("unchecked")
	public static void initialize(Context appContext, String prefsFileName) {
		// Keeps the application-level context, which commit later uses to open the same file for
		// writing.
		mContext  = appContext.getApplicationContext();
		mPrefsFileName = prefsFileName;
		// open preferences file
		ObjectInputStream mInputStream = null;
		FileInputStream mFileInputStream = null;
		try {
			mFileInputStream = mContext.openFileInput(mPrefsFileName);
			mInputStream = new ObjectInputStream(mFileInputStream);
			// Only the HashMap type is checked at run time; key and value types are not, hence the
			// suppressed warning.
			mItems = (HashMap<String, Object>)mInputStream.readObject();
		} catch (Exception e) {
			// start with empty preferences
			mItems = new HashMap<String, Object>();
		} finally {
			StreamUtils.tryCloseInputStream(mInputStream);
			StreamUtils.tryCloseInputStream(mFileInputStream);
		}
		// A freshly loaded or empty map counts as unchanged, so commit writes nothing until a put
		// or remove.
		mItemsChanged = false;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		// A value stored under another type, such as an Integer read here, throws
		// ClassCastException rather than returning defValue.
		return mItems.containsKey(key) ? (Boolean)mItems.get(key) : defValue;
	}

	public static void putBoolean(String key, boolean value) {
		// The map is marked dirty even when the value equals the stored one, so commit rewrites
		// the file.
		mItemsChanged = true;
		mItems.put(key, value);
	}

	public static float getFloat(String key, float defValue) {
		return mItems.containsKey(key) ? (Float)mItems.get(key) : defValue;
	}

	public static void putFloat(String key, float value) {
		mItemsChanged = true;
		mItems.put(key, value);
	}

	public static int getInt(String key, int defValue) {
		return mItems.containsKey(key) ? (Integer)mItems.get(key) : defValue;
	}

	public static void putInt(String key, int value) {
		mItemsChanged = true;
		mItems.put(key, value);
	}

	public static double getDouble(String key, double defValue) {
		return mItems.containsKey(key) ? (Double)mItems.get(key) : defValue;
	}

	public static void putDouble(String key, double value) {
		mItemsChanged = true;
		mItems.put(key, value);
	}

	public static long getLong(String key, long defValue) {
		return mItems.containsKey(key) ? (Long)mItems.get(key) : defValue;
	}

	public static void putLong(String key, long value) {
		mItemsChanged = true;
		mItems.put(key, value);
	}

	public static String getString(String key, String defValue) {
		// containsKey is used, so a key put with a null string returns null, not defValue.
		return mItems.containsKey(key) ? (String)mItems.get(key) : defValue;
	}

	public static void putString(String key, String value) {
		mItemsChanged = true;
		mItems.put(key, value);
	}

	public static String[] getStringArray(String key, String[] defValue) {
		return mItems.containsKey(key) ? (String[])mItems.get(key) : defValue;
	}

	public static void putStringArray(String key, String[] value) {
		mItemsChanged = true;
		// The array itself is stored, so later changes to its elements by the caller also change
		// the stored value.
		mItems.put(key, value);
	}

	public static boolean contains(String key) {
		return mItems.containsKey(key);
	}

	public static void remove(String key) {
		mItemsChanged = true;
		mItems.remove(key);
	}

	/**
	 * Must call to commit changes.
	 * @return Is committed successfully.
	 */
	public static boolean commit() {
		boolean mIsCommitted = false;
		// With no change since the last load or commit, this returns false without touching the
		// file, so false does not always mean a failure.
		if (mItemsChanged) {
			ObjectOutputStream mOutputStream = null;
			try {
				FileOutputStream mFileOutputStream = mContext.openFileOutput(mPrefsFileName, Context.MODE_PRIVATE);
				mOutputStream = new ObjectOutputStream(mFileOutputStream);
				mOutputStream.writeObject(mItems);
				mOutputStream.close();
				// The flag is cleared only after close succeeds; on an exception it stays set, so
				// the next commit writes again.
				mItemsChanged = false;
				mIsCommitted = true;
			} catch (Exception e) {
				StreamUtils.tryCloseOutputStream(mOutputStream);
			}
		}
		return mIsCommitted;
	}

}

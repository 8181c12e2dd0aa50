package com.belrolia.helpers.modules;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the stack trace of every uncaught exception to a file named by the time of the crash.
 */
public class FatalErrorRecorder {

	private static String mDirectory;
	private static boolean mCallDefaultHandler;
	private static Thread.UncaughtExceptionHandler mDefaultHandler;
	private static boolean mIsInitialized = false;

	/**
	 * Call at least in Application.onCreate.
	 * @param directory
	 *            Directory of the records, created when needed.
	 * @param callDefaultHandler
	 *            Pass the exception on to the previous default handler after recording it, so the
	 *            app still crashes as usual.
	 */
	public static void initialize(String directory, boolean callDefaultHandler) {
		mDirectory = directory;
		mCallDefaultHandler = callDefaultHandler;
		// The handler is installed only once. Later calls change only the directory and the flag,
		// so mDefaultHandler is never this handler itself.
		if (!mIsInitialized) {
			mIsInitialized = true;
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					record(ex);
					if (mCallDefaultHandler && mDefaultHandler != null) {
						mDefaultHandler.uncaughtException(thread, ex);
					}
				}
			});
		}
	}

	private static void record(Throwable ex) {
		PrintStream printStream = null;
		try {
			// The result is ignored. A missing directory then fails at FileOutputStream, and that
			// failure is swallowed below.
			new File(mDirectory).mkdirs();
			// Names have a resolution of one second. A second crash within the same second
			// overwrites the record.
			String name = new SimpleDateFormat("yyyy-MM-dd HHmmss").format(new Date()) + ".txt";
			printStream = new PrintStream(new FileOutputStream(new File(mDirectory, name)));
			ex.printStackTrace(printStream);
		} catch (Exception e) {
			// Nothing more can be done while crashing.
		} finally {
			if (printStream != null) {
				printStream.close();
			}
		}
	}

}

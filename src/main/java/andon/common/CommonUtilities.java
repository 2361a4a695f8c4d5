package andon.common;

import android.content.Context;

/**
 * Values shared across the app.
 */
public class CommonUtilities {

	/** The application context, set by MainActivity on start. */
	public static Context APPLICATION_CONTEXT;

	public static final long ONE_DAY_IN_MIL_SECOND = 24L * 60 * 60 * 1000;

	/**
	 * The siren test command's fields, each a little-endian int: sound type 1 (Beep, see
	 * SirenSetting_Control), volume 3 (the Beep default in SirenSetting_Control.defaultvalue) and
	 * a sounding time of 3 seconds.
	 */
	public static final byte[] SIREN_TEST_VOLUM_TYPE = ByteOperator.intTobyteArray(1);
	public static final byte[] SIREN_TEST_VOLUM_LEVEL = ByteOperator.intTobyteArray(3);
	public static final byte[] SIREN_TEST_VOLUM_TIME = ByteOperator.intTobyteArray(3);

	/**
	 * Deletes the log files gathered for a log report (C.readminePath), so the next report
	 * starts empty.
	 */
	public static void deletRedmineLogFile() {
		C.deleteFiles(C.readminePath);
	}
}

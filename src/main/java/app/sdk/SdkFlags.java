package app.sdk;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Changes in the Android SDK can necessitate code changes in target applications. This
 * class allows addressing such issues at a central place.
 */
public final class SdkFlags
{

	/**
	 * PendingIntent.FLAG_MUTABLE on API 31 or newer and on API 30 previews with a codename from S to Z,
	 * otherwise 0.
	 */
	public static final int mutableFlag;

	/**
	 * Computed once at class load; Build.VERSION values do not change while the process runs, so
	 * callers can read the field without repeating the check.
	 */
	static
	{
		int sdk = Build.VERSION.SDK_INT;
		int flag = PendingIntent.FLAG_MUTABLE;
		if (sdk < Build.VERSION_CODES.S) {
			if (sdk >= Build.VERSION_CODES.R) {
				String codename = Build.VERSION.CODENAME;
				// Only a single-letter codename from S to Z counts as a newer preview; any longer
				// or other codename on API 30 gives 0.
				if (codename.length() != 1 || codename.charAt(0) < 'S'
						|| codename.charAt(0) > 'Z')
				{
					flag = 0;
				}
			} else {
				flag = 0;
			}
		}
		mutableFlag = flag;
	}
}

/*
 * Reports fingerprint unlock as possible only when the USE_FINGERPRINT permission is granted, the
 * fingerprint service exists, its hardware is present and at least one fingerprint is enrolled.
 */
package app.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.content.ContextCompat;

/** Tells whether the user can unlock with a fingerprint. */
public final class FingerPrintChecker {

    private FingerPrintChecker() {
    }

    public static boolean isAvailable(Context context) {
        // Checked first, because the FingerprintManager queries below need this permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}

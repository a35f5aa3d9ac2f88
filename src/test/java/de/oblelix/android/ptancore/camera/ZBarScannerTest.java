package de.oblelix.android.ptancore.camera;

import static de.oblelix.android.ptancore.camera.ScannerTest.ACTIVATION;
import static de.oblelix.android.ptancore.camera.ScannerTest.assertReturned;
import static de.oblelix.android.ptancore.camera.ScannerTest.field;
import static de.oblelix.android.ptancore.camera.ScannerTest.messageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.oblelix.android.R;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;
import support.AppTest;

/** The default scanner. Its native decoder does not load on this host, so the test hands it what a decoded frame gives. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"me.dm7.barcodescanner.zbar", "net.sourceforge.zbar"})
public class ZBarScannerTest extends AppTest {

    @Test
    public void otherTextsShowWhyAndScanningGoesOnThenAnActivationTextReturns() throws Exception {
        ActivityController<ZBarActivity> controller = Robolectric.buildActivity(ZBarActivity.class).setup();
        ZBarActivity scanner = controller.get();

        // A token without a service URL is not an activation text.
        decoded(scanner, "userToken = u1");
        assertEquals(scanner.getString(R.string.no_ptan_qrcode), messageOf(scanner.snackbar));
        // decoded() took the handler off, so this shows the activity put itself back to keep
        // scanning.
        assertSame(scanner, field(ZBarScannerView.class, "mResultHandler").get(scanner.scannerView));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the message shows until its time is up
        // A service URL with a scheme other than http or https gets its own message.
        decoded(scanner, "userToken = u1\nserviceUrl = ftp://bank.example/service");
        assertEquals(scanner.getString(R.string.invalid_ptan_url), messageOf(scanner.snackbar));
        assertSame(scanner, field(ZBarScannerView.class, "mResultHandler").get(scanner.scannerView));
        assertFalse(scanner.isFinishing());

        // still subscribed to its result after being stopped and started again
        controller.pause().stop().restart().start().resume();
        decoded(scanner, ACTIVATION);
        assertReturned(scanner, ACTIVATION);
    }

    /** What ZBarScannerView does when a frame decodes: takes the handler off, stops the preview, hands over the result. */
    private static void decoded(ZBarActivity scanner, String text) {
        // Same order as the view: without the handler taken off, the checks on mResultHandler
        // would prove nothing.
        scanner.scannerView.setResultHandler(null);
        scanner.scannerView.stopCameraPreview();
        Result result = new Result();
        result.setContents(text);
        result.setBarcodeFormat(BarcodeFormat.QRCODE);
        scanner.handleResult(result);
        // Runs the work that handling posts to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

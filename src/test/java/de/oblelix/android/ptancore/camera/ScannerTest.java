/*
 * Robolectric tests that drive the scanner activities (ZxingActivity, API2Activity and
 * PlayServiceActivity) by feeding them NV21 frames that hold a drawn QR code, and also check the
 * URL rule in LockTimestamps. frame builds each image, and waitUntil pumps the main looper while
 * background threads decode. assertReturned then checks the result code, the extra and a played
 * tone. Reflection helpers reach the camera objects that the activities and libraries keep in
 * private fields. Each test starts from AppTest's fresh device.
 */
package de.oblelix.android.ptancore.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import app.activation.CameraFragment;
import app.activation.DecodeTask;
import de.oblelix.android.R;
import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;
import support.AppTest;
import util.LockTimestamps;

/** The scanners read an activation QR code from camera frames and return its text. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends AppTest {

    /**
     * Two lines, a user token and a service URL; the URL has an https scheme, a host and a port,
     * so it passes isAllowedUrl in the last test.
     */
    static final String ACTIVATION = "userToken = u1\nserviceUrl = https://bank.example:10443/service";

    @Test
    public void zxingReturnsTheCodeInAPreviewFrame() throws Exception {
        addBackCamera();
        // The stop and restart cycle checks that scanning still works after the activity comes
        // back from the background.
        ZxingActivity scanner = Robolectric.buildActivity(ZxingActivity.class).setup()
                .pause().stop().restart().start().resume().get();
        // The view opens the camera on its own thread, so the camera is polled rather than read at
        // once.
        waitUntil("the camera", () -> cameraOf(scanner.scannerView) != null);

        Camera camera = cameraOf(scanner.scannerView);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn inside the framing rectangle mapped to the preview size, so it lands
        // in the part of the frame that the view looks at.
        Rect finder = scanner.scannerView.getFramingRectInPreview(size.width, size.height);
        // The frame is delivered here by calling onPreviewFrame directly, not by the camera.
        scanner.scannerView.onPreviewFrame(frame(size.width, size.height, finder, ACTIVATION), camera);

        waitUntil("the result", scanner::isFinishing);
        assertReturned(scanner, ACTIVATION);
    }

    @Test
    public void api2DecodesAYPlaneOnItsPoolAndReturnsTheText() throws Exception {
        API2Activity scanner = Robolectric.buildActivity(API2Activity.class).setup()
                .pause().stop().restart().start().resume().get();
        CameraFragment camera = (CameraFragment) scanner.getFragmentManager().findFragmentById(R.id.fragment_container);
        // With the whole 640x480 frame as the area, frame draws a 480x480 code at its top left.
        Rect all = new Rect(0, 0, 640, 480);

        // another text: the message reaches the main thread and scanning goes on
        camera.imageListener.executor.execute(new DecodeTask(camera.imageListener,
                frame(640, 480, all, "no activation"), 640, 480, new QRCodeReader()));
        // The snackbar is set on the main thread, so waitUntil must idle the looper before it
        // appears.
        waitUntil("the message", () -> camera.snackbar != null);
        assertEquals(scanner.getString(R.string.no_ptan_qrcode), messageOf(camera.snackbar));
        assertFalse(scanner.isFinishing());

        camera.imageListener.executor.execute(new DecodeTask(camera.imageListener,
                frame(640, 480, all, ACTIVATION), 640, 480, new QRCodeReader()));
        waitUntil("the result", scanner::isFinishing);
        assertReturned(scanner, ACTIVATION);
        // After a success the decode pool has been shut down.
        assertTrue(camera.imageListener.executor.isShutdown());
    }

    @Test
    public void playServicesReturnTheCodeInAPreviewFrame() throws Exception {
        addBackCamera();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // With this package installed, GoogleApiAvailability's package lookup succeeds and it
        // answers SUCCESS.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        PlayServiceActivity scanner = Robolectric.buildActivity(PlayServiceActivity.class).setup().get();
        // No availability dialog shows.
        assertNull(ShadowDialog.getLatestDialog());

        // Robolectric does not run the surface callbacks by itself; the camera field is read only
        // after they have run.
        surfaceCreated(scanner);
        // CameraSource keeps its Camera in a private field.
        Camera camera = (Camera) field(CameraSource.class, "camera").get(scanner.cameraSource);
        Size size = scanner.cameraSource.getPreviewSize();
        // The frame goes to the preview callback that CameraSource registered. That callback posts
        // it to its frame thread, which is why the result is waited for.
        shadowOf(camera).invokePreviewCallback(frame(size.getWidth(), size.getHeight(),
                new Rect(0, 0, size.getWidth(), size.getHeight()), ACTIVATION));

        waitUntil("the result", scanner::isFinishing);
        assertReturned(scanner, ACTIVATION);
    }

    @Test
    public void withoutPlayServicesTheAvailabilityDialogShows() {
        addBackCamera();
        // No Play Services package is installed, so the check answers SERVICE_MISSING and the
        // error dialog shows instead of the scanner finishing.
        PlayServiceActivity scanner = Robolectric.buildActivity(PlayServiceActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void onlyHttpAndHttpsUrlsWithAHostAreAllowed() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(LockTimestamps.isAllowedUrl(context, "https://bank.example:10443/service"));
        // The scheme matches without regard to case.
        assertTrue(LockTimestamps.isAllowedUrl(context, "HTTP://10.0.2.2/"));
        assertFalse(LockTimestamps.isAllowedUrl(context, "ftp://bank.example/service"));
        // These four are rejected: another scheme, an empty host, no scheme at all, and a space in
        // the host.
        assertFalse(LockTimestamps.isAllowedUrl(context, "https:///service"));
        assertFalse(LockTimestamps.isAllowedUrl(context, "bank.example/service"));
        assertFalse(LockTimestamps.isAllowedUrl(context, "https://bank example/"));
    }

    /** The scanner finished with RESULT_OK and the text in QR_CODE_DATA, after a beep. */
    static void assertReturned(Activity scanner, String text) {
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("QR_CODE_DATA"));
        // At least one tone must have been played.
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
    }

    static String messageOf(Snackbar snackbar) {
        // The snackbar must be shown or queued before its text is read.
        assertTrue(snackbar.isShownOrQueued());
        return ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** An NV21 frame, white but for a QR code of the text drawn into the area of its Y plane. */
    static byte[] frame(int width, int height, Rect area, String text) throws Exception {
        // The code is square, so its side is the shorter edge of the area.
        int side = Math.min(area.width(), area.height());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The Y plane takes width*height bytes and the interleaved chroma takes half that again;
        // 640x480 gives 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0xff makes every luminance byte white.
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // The Y plane is row-major, so pixel (x, y) of the code is at row area.top+y
                    // and column area.left+x.
                    nv21[(area.top + y) * width + area.left + x] = 0;
                }
            }
        }
        return nv21;
    }

    private static void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing, which is the kind that CameraSource.findCamera
        // searches for.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The camera that the dm7 view opened on its own thread, or null. */
    private static Camera cameraOf(BarcodeScannerView view) {
        try {
            // The wrapper is null until the view has opened its camera.
            CameraWrapper wrapper = (CameraWrapper) field(BarcodeScannerView.class, "mCameraWrapper").get(view);
            return wrapper == null ? null : wrapper.mCamera;
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** What the system does once the preview's surface exists. */
    private static void surfaceCreated(PlayServiceActivity scanner) {
        SurfaceHolder holder = scanner.cameraSourcePreview.surfaceView.getHolder();
        // The callbacks registered on the fake holder are the ones a real surface would notify.
        for (SurfaceHolder.Callback callback : shadowOf(scanner.cameraSourcePreview.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones;
        // setAccessible lets private fields be read.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

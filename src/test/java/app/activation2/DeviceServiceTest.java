/*
 * Sends each device-layer request with the app's own tasks, without any screen, to a DeviceService
 * that each test gets fresh. Events, registered on the default EventBus before each test, collects
 * every posted event; await waits for the first one of a type and removes it, so a second await of
 * the same type needs a new event. register runs the scanned-text registration through
 * KeyGenerationSubscriber and DeviceRegistrationTask2, and fetch starts the stamp fetch in mode 2
 * through the DeviceManager. Outcomes are checked through events, the service's order status and
 * the device.config preferences.
 */
package app.activation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cipherstamp.EventCipherStampMode2Response;
import app.deviceevents.UpdateDeviceFailedEvent;
import app.dialog.BackKeyListener;
import app.dialog.ScrollTextDialogFragment;
import app.dialog.ThreeButtonDialogFragment;
import app.dialog.ThreeButtonKeyListener;
import app.deviceevents.UpdateDeviceSucceedEvent;
import app.events.DeleteIdFailedEvent;
import app.events.DeleteIdSuccessEvent;
import app.events.SignIdFailedEvent;
import app.events.SignIdSuccessEvent;
import app.setup.DeviceInitErrorEvent;
import app.setup.KeyExchangeDoneEvent;
import app.setup.SessionEvent;
import app.stamp.OrderInfo;
import app.stamp.TanErrorCode;
import app.stamp.TanException;
import app.stamp.TanResponse;
import app.stamp.TanStamp;
import app.uievents.RefreshEvent;
import host.AndroidKeyStoreProvider;
import host.DeviceService;
import support.AppTest;

/** Each request of the device layer, sent by the app's own tasks to the device service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest extends AppTest {

    /** Catches every event that the app posts. */
    public static final class Events {
        /**
         * A copy-on-write list lets events be added from the posting thread while the test thread
         * streams over the list.
         */
        final List<Object> caught = new CopyOnWriteArrayList<>();

        /**
         * A subscriber for Object receives events of every type, since EventBus delivers events to
         * subscribers of their supertypes.
         */
        @Subscribe
        public void on(Object event) {
            caught.add(event);
        }
    }

    private final Events events = new Events();
    private Context context;
    private DeviceManager manager;
    private DeviceService service;

    @Before
    public void startService() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The manager provides the storage and listener that the tasks below are given.
        manager = DeviceManagerFactory.createDeviceManager();
        service = new DeviceService();
        // Registered for every test, so events from the first request on are caught.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopService() {
        service.close();
    }

    @Test
    public void registrationStoresTheDeviceToken() {
        register(KeyExchangeDoneEvent.class);
        String device = service.lastDevice();

        assertNotNull(device);
        // The token the service issued must be stored in the settings that SettingsStore reads
        // through the manager's storage.
        assertEquals(device, SettingsStore.load(context, manager.storage).getString("device-token"));
        assertTrue(context.getSharedPreferences("device.config", 0).getBoolean("device.activated", false));
    }

    @Test
    public void stampFetchGivesTheDeviceStateAndTheIssuedStamp() throws Exception {
        register(KeyExchangeDoneEvent.class);
        String device = service.lastDevice();
        // After registration the fetch reports device state 2, and after activation state 3.
        assertEquals(2, fetch().deviceState);
        service.activate(device);
        assertEquals(3, fetch().deviceState);

        String order = service.createOrder(device);
        // createToken turns the fetched cipher stamp into a TanStamp whose TAN, id and order type
        // match the order.
        TanStamp stamp = manager.storage.createToken(context, fetch().cipherStamp);
        assertEquals(service.tanOf(order), stamp.token);
        assertEquals(order, stamp.id);
        assertEquals("SEPA-Überweisung", stamp.orderInfo.challengeClass);
    }

    @Test
    public void approveChangesTheOrderStatus() {
        String order = activeDeviceWithOrder();
        // Approving an order runs through UpdateDeviceKeyTask, executed with the order's id.
        new UpdateDeviceKeyTask(context, manager.storage).execute(order);

        assertEquals(order, await(SignIdSuccessEvent.class).getId());
        assertEquals("approved", service.statusOf(order));
    }

    @Test
    public void rejectChangesTheOrderStatusThenRefreshes() {
        String order = activeDeviceWithOrder();
        // The runnable is run on the test thread here; it posts a delete success for the order and
        // then a RefreshEvent.
        new ScheduledSyncRunnable(manager, context, order).run();

        assertEquals(order, await(DeleteIdSuccessEvent.class).getId());
        assertEquals("rejected", service.statusOf(order));
        await(RefreshEvent.class);
    }

    @Test
    public void reKeyMakesComfortModePossible() {
        register(KeyExchangeDoneEvent.class);
        // DeviceUnregisterTask, given the manager's listener and storage, makes comfort mode
        // possible when it succeeds.
        new DeviceUnregisterTask(context, manager.listener).execute(manager.storage);

        await(UpdateDeviceSucceedEvent.class);
        assertTrue(context.getSharedPreferences("device.config", 0).getBoolean("comfort.modus.possible", false));
    }

    @Test
    public void serviceErrorsAndAnUnreachableServiceReachTheirErrorEvents() {
        service.failWith(500);
        DeviceInitErrorEvent initError = register(DeviceInitErrorEvent.class);
        assertEquals(TanErrorCode.SERVICE_INIT_ERROR, initError.error);
        // The status code arrives as the event's message text, here "500".
        assertEquals("500", initError.message);

        service.failWith(0);
        // Failures are off while the device is set up, and on again for the requests that follow.
        String order = activeDeviceWithOrder();
        service.failWith(500);
        TanResponse failed = fetch();
        // A fetch answered with 500 gives device state 6 and SERVICE_GETSTAMP_ERROR.
        assertEquals(6, failed.deviceState);
        assertEquals(TanErrorCode.SERVICE_GETSTAMP_ERROR, failed.status);
        new UpdateDeviceKeyTask(context, manager.storage).execute(order);
        await(SignIdFailedEvent.class);
        new DeviceUnregisterTask(context, manager.listener).execute(manager.storage);
        await(UpdateDeviceFailedEvent.class);
        // Read with true as default, so the check passes only if a false value has been stored.
        assertFalse(context.getSharedPreferences("device.config", 0).getBoolean("device.activated", true));

        service.close();
        // With the service closed, the fetch gives device state 0 with the same error status.
        TanResponse unreachable = fetch();
        assertEquals(0, unreachable.deviceState);
        assertEquals(TanErrorCode.SERVICE_GETSTAMP_ERROR, unreachable.status);
        new DeleteDeviceTask(context, manager.storage).execute(order);
        await(DeleteIdFailedEvent.class);
        // The failed delete leaves the order open.
        assertEquals("open", service.statusOf(order));
    }

    @Test
    public void unreadableSettingsPostOneStickySessionEvent() {
        // Before registration the check reports no registration and posts no SessionEvent.
        assertTrue(manager.isNotRegistered(context));
        assertFalse(events.caught.stream().anyMatch(SessionEvent.class::isInstance));

        register(KeyExchangeDoneEvent.class);
        // the keys are gone (as after a restore to another device), the settings file stays
        AndroidKeyStoreProvider.reset();
        assertTrue(manager.isNotRegistered(context));
        assertTrue(manager.isNotRegistered(context));
        // The check runs twice but only one SessionEvent is posted, and it stays on the bus as
        // sticky.
        assertEquals(1, events.caught.stream().filter(SessionEvent.class::isInstance).count());
        assertNotNull(EventBus.getDefault().getStickyEvent(SessionEvent.class));
    }

    @Test
    public void stampThatDoesNotDecryptGivesEncryptionError() {
        activeDeviceWithOrder();
        String stamp = fetch().cipherStamp;
        // The character at index 400 is swapped: 'A' becomes 'B', anything else 'A', so the text
        // always differs there; the stamp must be at least 401 characters long.
        String tampered = stamp.substring(0, 400) + (stamp.charAt(400) == 'A' ? 'B' : 'A') + stamp.substring(401);

        TanException e = assertThrows(TanException.class, () -> manager.storage.createToken(context, tampered));
        assertEquals(TanErrorCode.ENCRYPTION_ERROR, e.status);
    }

    @Test
    public void stampFetchGoesThroughTheHttpsProxyOfTheSystem() {
        register(KeyExchangeDoneEvent.class);
        // the service itself answers as the proxy: an HTTP proxy gets the request with the full URL
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The port is taken from the end of the URL: one ending in ":43210/" gives "43210".
        System.setProperty("https.proxyPort", service.url().replaceAll(".*:(\\d+)/$", "$1"));
        try {
            // The fetch still reaches the service and reports state 2 with the proxy properties
            // set.
            assertEquals(2, fetch().deviceState);
        } finally {
            // Clearing in finally keeps the proxy out of the tests that follow, even when the
            // assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void stampWithoutMemoGivesNoOrderData() throws Exception {
        // A JSON with only token and id and no memo gives empty order data.
        OrderInfo info = OrderInfo.fromMemo(context, new JSONObject("{\"token\":\"123456\",\"id\":\"o1\"}"));
        assertTrue(info.orderData.isEmpty());
    }

    @Test
    public void oneBackKeyPressOnTheDialogsReportsOnce() {
        int[] calls = new int[1];
        ScrollTextDialogFragment scroll = new ScrollTextDialogFragment();
        scroll.callback = new ScrollTextDialogFragment.ScrollTextCallback() {
            public void onScrollTextPositive() { }
            public void onScrollTextNegative() { }
            public void onDismiss() { calls[0]++; }
        };
        ThreeButtonDialogFragment three = new ThreeButtonDialogFragment();
        three.callback = new ThreeButtonDialogFragment.ThreeButtonCallback() {
            public void onClose() { calls[0]++; }
            public void onOpenSecuritySettings() { }
            public void onUseAppPassword() { }
        };
        for (DialogInterface.OnKeyListener listener : List.of(new BackKeyListener(scroll), new ThreeButtonKeyListener(three))) {
            // Each listener gets a full press, down then up, with a null dialog.
            listener.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            listener.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        // Two calls for two listeners: each reports one press once, not on both down and up.
        assertEquals(2, calls[0]);
    }

    /** Registers as the app does with a scanned activation text (keys, settings, device registration); answers the outcome event. */
    private <T> T register(Class<T> outcome) {
        // A fresh activity for the subscriber, which needs a FragmentActivity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KeyGenerationSubscriber subscriber = new KeyGenerationSubscriber(manager, activity);
        // The subscriber is registered only for this run and removed once the outcome event has
        // arrived.
        EventBus.getDefault().register(subscriber);
        // The task gets the text the service creates, as a scan would deliver it.
        new DeviceRegistrationTask2(activity, manager.listener, service.createUser(), null).execute(manager.storage);
        T event = await(outcome);
        EventBus.getDefault().unregister(subscriber);
        return event;
    }

    private String activeDeviceWithOrder() {
        register(KeyExchangeDoneEvent.class);
        String device = service.lastDevice();
        // The device is activated before the order, as a device must be for its TANs.
        service.activate(device);
        return service.createOrder(device);
    }

    /** The device state request (the stamp fetch) as the app's progress screen makes it. */
    private TanResponse fetch() {
        // Mode 2, as the app's progress screen asks for it; the answer comes as an
        // EventCipherStampMode2Response.
        manager.startTask(context, 2);
        return await(EventCipherStampMode2Response.class).response;
    }

    private <T> T await(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> events.caught.stream().anyMatch(type::isInstance));
        Object event = events.caught.stream().filter(type::isInstance).findFirst().get();
        // The event is removed so a later await of the same type does not find it again.
        events.caught.remove(event);
        return type.cast(event);
    }
}

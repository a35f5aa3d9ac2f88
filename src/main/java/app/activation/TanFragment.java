/*
 * Shows the current TAN with its order details and runs the comfort approve/reject swipe flow. A
 * server response arrives as a bus event or as a Bundle argument and goes through
 * handleTanResponse, which checks for errors and device state, stores the cipher and calls
 * loadTan. loadTan turns the cipher into stamp through the device storage, adjusts its expiry,
 * then calls showTan, showOrderType and slideInTanView. showTan splits the token into three pairs
 * and arms a timer that posts TanExpiredEvent at expiry; expiry and the comfort outcomes end in
 * slideOutTanView. The static flags resumed and authResultReceived pass state between onPause,
 * onActivityResult and onResume.
 */
package app.activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.reginald.swiperefresh.CustomSwipeRefreshLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import de.oblelix.android.R;
import de.oblelix.android.ptancore.widgets.SwipeButton;
import de.oblelix.android.ptancore.widgets.TextViewSemiBold;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.activation2.DeviceManager;
import app.activation2.DeviceManagerFactory;
import app.activation2.MetadataAdapter;
import app.activation2.SettingsStore;
import app.activation2.TabletMetadataAdapter;
import app.dialog.InfoDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.TextDialogFragment;
import app.navigation.FragmentNavigator;
import util.LockTimestamps;
import app.events.CheckIdResponseEvent;
import app.events.DeleteIdFailedEvent;
import app.events.DeleteIdSuccessEvent;
import app.uievents.RefreshEvent;
import app.events.SignIdFailedEvent;
import app.events.SignIdSuccessEvent;
import app.events.TanExpiredEvent;
import app.deviceevents.UpdateDeviceFailedEvent;
import app.deviceevents.UpdateDeviceSucceedEvent;
import app.cipherstamp.EventCipherStampResponse;
import app.ordertypes.OrderTypeMap;
import app.stamp.TanStamp;
import app.refresh.RefreshHeadView;
import app.util.VersionCheck;
import app.stamp.OrderInfo;
import app.stamp.TanErrorCode;
import app.stamp.TanException;
import app.stamp.TanMetadataItem;
import app.stamp.TanResponse;
import app.spinner.SpinnerAnimationCallback;
import app.polling.TanPollTask;

/**
 * Serves as the callback for the message and text dialogs it shows and as the pull-to-refresh
 * listener. onCancel, onConfirm, onPositive, onNegative and onRefresh are overrides from these
 * interfaces, not Fragment methods.
 */
public final class TanFragment extends androidx.fragment.app.Fragment implements
        MessageDialogFragment.MessageCallback,
        TextDialogFragment.TextCallback,
        CustomSwipeRefreshLayout.OnRefreshListener
{
    /**
     * tanCode1 to tanCode3 show the three two-character pairs of the large TAN. miniTanCode1 to
     * miniTanCode3 show the same pairs in the compact block used with the comfort button.
     */
    public TextView tanCode1;
    public TextView tanCode2;
    public TextView tanCode3;
    public TextView miniTanLabel;
    public TextView miniTanEndLabel;
    public TextView miniTanCode1;
    public TextView miniTanCode2;
    public TextView miniTanCode3;
    public TextView tanLabel;
    public View noTanLayout;
    public View tanBlockView;
    public View miniTanBlockView;
    public View comfortSuccessLayout;
    public View tanViewBackground;
    public View rootView;
    public ListView metaDataList;
    public CustomSwipeRefreshLayout swipeRefreshLayout;
    public TextViewSemiBold orderTypeLabel;
    public SwipeButton comfortButton;
    /**
     * Non-null while a comfort approval is being polled. onSignIdSuccess sets it, and each
     * onCheckIdResponse replaces it with the next attempt. onCheckIdResponse ignores events while
     * it is null, and loadTan clears it for a new comfort TAN.
     */
    public TanPollTask pendingPollTask;
    public MenuItem refreshMenuItem;
    /**
     * Built from cipher by loadTan. It stays null before the first TAN, and is set to null when a
     * response has no cipher stamp and in onDestroy. showTan and the id-failure handlers use it
     * without a null check.
     */
    public TanStamp stamp;
    /**
     * Cipher stamp text from the last accepted response, and the only input loadTan reads to build
     * stamp. It is saved and restored under "CIPHER".
     */
    public String cipher;

    /**
     * Static, so every TanFragment instance shares it and it outlives a single instance. onPause
     * sets it, onResume consumes it, and onViewCreated and onDestroy clear it.
     */
    public static boolean resumed = false;
    /**
     * Set by onActivityResult for request 30 and cleared by the next onResume, whether or not that
     * resume navigated.
     */
    public static boolean authResultReceived = false;

    /**
     * One static instance, so removeCallbacks on any handler can find and cancel the pending post.
     * Its TanExpiredEvent reaches onTANExpired on whichever fragments are registered with the bus
     * at that moment.
     */
    public static final Runnable expiryRunnable = new Runnable() {
        @Override
        public void run()
        {
            EventBus.getDefault().post(new TanExpiredEvent());
        }
    };

    /**
     * Handler holding the pending expiryRunnable. showTan replaces it, and slideOutTanView and
     * onTANExpired clear it, so at most one expiry post is pending through this field.
     */
    public Handler expiryHandler;
    /**
     * Read by onResume, which skips its GET_TAN navigation while this is true; onCreateView and
     * enableRefresh set it to false.
     */
    public boolean loading;
    /**
     * Last info dialog shown by loadTan or by the comfort failure tasks. onResume dismisses it if
     * it is still added, so it does not outlive a pause.
     */
    public InfoDialogFragment dialog;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers for the bus events handled by the @Subscribe methods below. The matching
        // unregister is in onDestroy().
        EventBus.getDefault().register(this);
        this.getActivity();

        // Makes this fragment the primary navigation fragment. commitAllowingStateLoss lets the
        // commit proceed even when the activity state has already been saved.
        androidx.fragment.app.FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null)
        {
            androidx.fragment.app.FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            transaction.setPrimaryNavigationFragment(this);
            transaction.commitAllowingStateLoss();
        }
        // Sets the initial activity title; showError and showNoTanState replace it later with
        // their own text.
        LockTimestamps.setTitle(this.getActivity(), "P-TAN");
        Context ctx = this.getContext();
        if (ctx != null)
        {
            DeviceManager dm = DeviceManagerFactory.createDeviceManager();
            // The service URL from the settings store decides whether screenshots are blocked. A
            // null URL counts as a non-development backend, so the window is secured.
            String currentServiceUrl = SettingsStore.load(ctx, dm.storage).getString("service-url");
            boolean testUrl = currentServiceUrl != null
                    && (currentServiceUrl.contains(".dev.vendor.example")
                            || currentServiceUrl.contains("192.168.102"));
            // Screenshots are blocked unless a development backend is configured
            if (!testUrl)
            {
                Activity activity = this.getActivity();
                if (activity != null)
                {
                    // FLAG_SECURE keeps the window content out of screenshots and off non-secure
                    // displays. Nothing in this class clears it again.
                    activity.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        androidx.fragment.app.FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null)
        {
            fragmentManager.getBackStackEntryCount();
        }
        // Inflated without attaching; the framework attaches the returned view to container.
        View view = inflater.inflate(R.layout.tan_view_layout, container, false);
        this.rootView = view;
        this.tanViewBackground = view.findViewById(R.id.tanview_background);
        this.metaDataList = view.findViewById(R.id.tan_meta_data);
        this.tanLabel = view.findViewById(R.id.tanLabel);
        this.miniTanBlockView = view.findViewById(R.id.mini_tan_block_view);
        this.noTanLayout = view.findViewById(R.id.notantext_layout);
        this.comfortSuccessLayout = view.findViewById(R.id.comfort_tan_success_layout);
        this.tanBlockView = view.findViewById(R.id.tan_block_view);
        // The TAN background, both TAN blocks and the comfort success layout start hidden. loadTan
        // or the state restore in onViewCreated make them visible when there is a stamp to show.
        hideViews(this.tanViewBackground,
                this.miniTanBlockView,
                this.tanBlockView,
                this.comfortSuccessLayout);
        this.tanCode1 = view.findViewById(R.id.tancode_1);
        this.tanCode2 = view.findViewById(R.id.tancode_2);
        this.tanCode3 = view.findViewById(R.id.tancode_3);
        this.miniTanLabel = view.findViewById(R.id.tan_mini_label);
        this.miniTanEndLabel = view.findViewById(R.id.tan_mini_end_label);
        this.miniTanCode1 = view.findViewById(R.id.tan_mini_code_1);
        this.miniTanCode2 = view.findViewById(R.id.tan_mini_code_2);
        this.miniTanCode3 = view.findViewById(R.id.tan_mini_code_3);
        // The comfort button gets a NoOpClickListener for clicks and a SwipeConfirmListener bound
        // to this fragment for swipes. onUpdateDeviceSucceed later casts getSwipeButtonListener()
        // back to SwipeConfirmListener, so this listener type must stay.
        this.comfortButton = view.findViewById(R.id.tan_comfort_button);
        this.comfortButton.setOnClickListener(new NoOpClickListener());
        this.comfortButton.setOnSwipeListener(new SwipeConfirmListener(this));
        this.comfortButton.resetSwipe();
        this.orderTypeLabel = view.findViewById(R.id.orderType);
        // There is no adapter until showMetadata sets one for the current stamp.
        this.metaDataList.setAdapter(null);
        this.loading = false;
        return view;
    }

    @Override
    public final void onDestroy()
    {
        // super is called first in every override here, before the override's own work.
        super.onDestroy();
        // Drops the TAN data held by this instance along with the fragment.
        this.cipher = null;
        this.stamp = null;
        // Cleared here so a later onResume() does not navigate to GET_TAN for a fragment that has
        // gone.
        resumed = false;
        EventBus.getDefault().unregister(this);
    }


    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Records that the fragment went through a pause, so the next onResume may reload the TAN
        // through GET_TAN navigation.
        resumed = true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        // Kept so that enableRefresh can re-enable the item later. If the menu has no
        // action_refresh item, the field stays null.
        this.refreshMenuItem = menu.findItem(R.id.action_refresh);
        if (this.refreshMenuItem != null)
        {
            this.refreshMenuItem.setVisible(true);
            this.refreshMenuItem.setEnabled(true);
        }
    }


    @Override
    public final void onResume()
    {
        super.onResume();
        androidx.fragment.app.FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null)
        {
            int entrySize = fragmentManager.getBackStackEntryCount();
            if (entrySize > 0)
            {
                androidx.fragment.app.FragmentManager.BackStackEntry last =
                        fragmentManager.getBackStackEntryAt(entrySize - 1);
                String pinRequestTag = "PIN_REQUEST";
                pinRequestTag.equals(last.getName());
            }
        }
        // Navigates to GET_TAN only when all of these hold: the fragment manager exists, onPause()
        // set resumed, no result came back through onActivityResult() for request 30, and no load
        // is running. Both flags are then reset, so each resume triggers this at most once.
        if (fragmentManager != null
                && resumed
                && !authResultReceived
                && !this.loading)
        {
            FragmentNavigator.navigate(fragmentManager, FragmentNavigator.Screen.GET_TAN, null);
        }
        authResultReceived = false;
        resumed = false;
        // Dismisses a leftover info dialog. The isAdded check skips a dialog that was never shown
        // or has already been removed.
        if (this.dialog != null && this.dialog.isAdded())
        {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        if (this.stamp != null)
        {
            // These "STAMP" and "CIPHER" keys are the ones onViewCreated() reads back on restore.
            outState.putSerializable("STAMP", this.stamp);
        }
        if (this.cipher != null)
        {
            outState.putString("CIPHER", this.cipher);
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Cleared on view creation, so the first onResume for this view does not navigate to
        // GET_TAN.
        resumed = false;
        // Enables the options menu, which onPrepareOptionsMenu() fills in with the refresh item.
        this.setHasOptionsMenu(true);
        this.swipeRefreshLayout = view.findViewById(R.id.swipe_view);
        RefreshHeadView headView = new RefreshHeadView(getContext());
        this.swipeRefreshLayout.setCustomHeadview(headView);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setFilterTouchesWhenObscured(true);
        this.swipeRefreshLayout.setRefreshMode(2);

        Bundle arg = this.getArguments();
        // Arguments win over saved state. A TanResponse passed under "CIPHER" is handled like a
        // server response, and the arguments are cleared so the same response is not processed
        // again.
        if (arg != null && arg.get("CIPHER") != null) {
            this.handleTanResponse((TanResponse) arg.get("CIPHER"));
            arg.clear();
        }
        else if (savedInstanceState != null)
        {
            // A saved stamp brings back the full TAN (never the compact block) and its order type;
            // with no saved stamp, the no-TAN error shows. showTan re-arms the expiry timer from
            // the stamp's stored expiryDate, or posts TanExpiredEvent at once if that time has
            // passed.
            if (savedInstanceState.get("STAMP") != null)
            {
                this.stamp = (TanStamp) savedInstanceState.get("STAMP");
                this.stamp.toString();
                this.showNoTanState();
                this.showTan(false);
                this.showOrderType();
            }
            else {
                this.showError(this.getString(R.string.no_tan_available));
            }
            if (savedInstanceState.get("CIPHER") != null)
            {
                this.cipher = savedInstanceState.getString("CIPHER");
            }
            // Cleared once its values have been copied into the fields.
            savedInstanceState.clear();
        }
    }

    /**
     * Shows message as the activity title together with the no-TAN layout, and hides the TAN,
     * order type, metadata and comfort success views. Unlike showNoTanState, it leaves the stamp,
     * the poll task and the comfort button untouched.
     */
    public final void showError(String message) {
        this.tanLabel.setText("");
        LockTimestamps.setTitle(this.getActivity(), message);
        this.orderTypeLabel.setText("");
        showViews(this.noTanLayout);
        hideViews(this.tanViewBackground,
                this.miniTanBlockView,
                this.tanLabel,
                this.orderTypeLabel,
                this.comfortSuccessLayout);
        this.metaDataList.setAdapter(null);
    }

    @Override
    public final void onCancel() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Null entries are skipped, so callers may pass views that were not found in the layout.
     */
    public static void hideViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public static void showViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike showError, this hides noTanLayout as well, so the screen shows no TAN state until
     * another method sets one. It also cancels a running poll task and resets the comfort swipe.
     */
    public final void showNoTanState() {
        this.tanLabel.setText("");
        LockTimestamps.setTitle(this.getActivity(), this.getString(R.string.no_tan_available_action_bar));
        this.orderTypeLabel.setText("");
        this.metaDataList.setAdapter(null);
        hideViews(this.tanViewBackground,
                this.miniTanBlockView,
                this.tanLabel,
                this.noTanLayout,
                this.orderTypeLabel,
                this.comfortSuccessLayout);
        if (this.pendingPollTask != null) {
            this.pendingPollTask.task.cancel(true);
        }
        this.comfortButton.resetSwipe();
    }

    /**
     * Builds stamp from the current cipher, so cipher must be set first: handleTanResponse sets
     * it, and onActivityResult relies on the one already stored. tanResponse only supplies the
     * server time offset and may be null. Any failure shows an error state and returns before
     * anything is displayed, leaving stamp as it was.
     */
    public final void loadTan(TanResponse tanResponse) {
        try {
            DeviceManager dm = DeviceManagerFactory.createDeviceManager();
            Context ctx = this.getContext();
            this.stamp = dm.storage.createToken(ctx, this.cipher);
        } catch (TanException e) {
            e.getMessage();
            // An invalid key shows the no-TAN state and offers a device reset in a retained
            // TextDialogFragment. showError runs last, so the activity title ends up as the
            // exception message.
            if (TanErrorCode.INVALID_KEY.equals(e.status)) {
                this.showNoTanState();
                String message = this.getResources().getString(
                        R.string.key_invalid,
                        LockTimestamps.getUserName(this.getContext())
                );
                String title = this.getString(R.string.attention);
                String btnText = this.getString(R.string.reset_device);
                TextDialogFragment fragment = new TextDialogFragment();
                fragment.title = title;
                fragment.message = message;
                fragment.positiveText = btnText;
                fragment.setRetainInstance(true);
                showDialog(fragment, "INVALID_KEY_DIALOG");
                this.showError(e.getMessage());
            } else if (TanErrorCode.ENCRYPTION_ERROR.equals(e.status)) {
                String message = e.getMessage();
                this.dialog = InfoDialogFragment.newInstance(
                        "Encryption error",
                        message,
                        "OK"
                );
                showDialog(this.dialog, "ENCRYPTION_ERROR_DIALOG");
                this.showError("");
            } else {
                this.showError(this.getString(R.string.wrong_password_title));
            }
            return;
        } catch (Exception ex) {
            ex.getMessage();
            this.showError(this.getString(R.string.wrong_password_title));
            return;
        }

        // Shift the expiry by the server time offset unless it is below ten seconds
        if (tanResponse != null && 0 != tanResponse.timeDifferenceToServer) {
            // Worked example: an offset of 15000 ms moves an expiry at time t to t + 15000 ms.
            // Offsets of 9999 or -9999 ms leave it unchanged, as does a null tanResponse such as
            // the one onActivityResult passes.
            if (this.stamp.expiryDate != null) {
                Calendar.getInstance().getTime().toString();
                if (tanResponse.timeDifferenceToServer < 10000 && tanResponse.timeDifferenceToServer > -10000) {
                    this.stamp.expiryDate.toString();
                } else {
                    this.stamp.expiryDate.toString();
                    // expiryDate is changed in place, so the stamp itself carries the adjusted
                    // expiry that showTan and later saved state use.
                    this.stamp.expiryDate.setTime(this.stamp.expiryDate.getTime() + tanResponse.timeDifferenceToServer);
                    this.stamp.expiryDate.toString();
                }
            }
        }

        this.showOrderType();

        // A non-empty stamp id marks a comfort TAN. The compact block with the swipe button is
        // used only when the comfortmode_active resource is also true; otherwise the full TAN is
        // shown.
        String comfortId = this.stamp.id;
        boolean hasComfort = comfortId != null && comfortId.length() > 0;

        if (hasComfort && this.getResources().getBoolean(R.bool.comfortmode_active)) {
            // Clearing the old poll task makes onCheckIdResponse ignore results that belong to a
            // previous TAN.
            this.pendingPollTask = null;
            this.comfortButton.resetSwipe();
            this.showTan(true);
        } else {
            this.showTan(false);
        }

        // The slide-in runs for both layouts, after the codes, order type and metadata are in
        // place.
        this.slideInTanView();
    }


    /**
     * Re-enables pull-to-refresh and the menu item. refreshMenuItem must already be set by
     * onPrepareOptionsMenu(), or this throws.
     */
    public final void enableRefresh() {
        // Resetting loading lets the next onResume navigate to GET_TAN again.
        this.loading = false;
        this.swipeRefreshLayout.setEnabled(true);
        this.refreshMenuItem.setEnabled(true);
    }

    public final void showMetadata(List<TanMetadataItem> metadataItems) {
        // isTablet comes from a string resource parsed with Boolean.valueOf, so any text other
        // than "true" (in any case) selects the phone adapter. A null context returns early and
        // leaves the current adapter in place.
        Boolean isTablet = Boolean.valueOf(this.getResources().getString(R.string.isTablet));
        Context ctx = this.getContext();
        if (ctx == null) {
            return;
        } else if (isTablet) {
            this.metaDataList.setAdapter(new TabletMetadataAdapter(
                    ctx,
                    R.layout.tan_metadata_layout_tablet,
                    metadataItems
            ));
        } else {
            this.metaDataList.setAdapter(new MetadataAdapter(
                    ctx,
                    R.layout.tan_metadata_layout,
                    metadataItems
            ));
        }
    }

    /**
     * Requires a non-null stamp whose token has at least six characters; a shorter token makes
     * substring throw. Example: token "123456" shows "12", "34" and "56" in both the large and the
     * compact blocks.
     */
    public final void showTan(boolean showMiniTan) {
        String first = this.stamp.token.substring(0, 2);
        String second = this.stamp.token.substring(2, 4);
        String third = this.stamp.token.substring(4, 6);
        this.miniTanCode1.setText(first);
        this.tanCode1.setText(first);
        this.miniTanCode2.setText(second);
        this.tanCode2.setText(second);
        this.miniTanCode3.setText(third);
        this.tanCode3.setText(third);
        this.tanLabel.setText(this.getString(R.string.tan));
        hideViews(this.comfortSuccessLayout, this.noTanLayout);
        showViews(this.tanViewBackground);

        Date expiryDate = this.stamp.expiryDate;
        if (expiryDate != null) {
            long now = Calendar.getInstance().getTime().getTime();
            long expiryTime = expiryDate.getTime();
            // An expiry already in the past posts TanExpiredEvent at once instead of arming the
            // timer, so the TAN slides out straight away.
            if (now > expiryTime) {
                Calendar.getInstance().getTime().toString();
                expiryDate.toString();
                expiryDate.toString();
                EventBus.getDefault().post(new TanExpiredEvent());
            } else {
                long timeUntilExpiry = expiryTime - now;
                // Any earlier timer is cancelled before a new handler is made, so only one
                // expiryRunnable is pending. Example: an expiry 90000 ms from now is posted with a
                // delay of 90000 ms.
                if (this.expiryHandler != null) {
                    this.expiryHandler.removeCallbacks(expiryRunnable);
                    this.expiryHandler = null;
                }
                this.expiryHandler = new Handler();
                this.expiryHandler.postDelayed(expiryRunnable, timeUntilExpiry);
            }
        }

        // showMiniTan picks which of the two TAN blocks is visible. The comfort button appears
        // only with the compact block.
        if (showMiniTan) {
            showViews(this.comfortButton,
                    this.miniTanBlockView,
                    this.miniTanLabel,
                    this.miniTanEndLabel,
                    this.miniTanCode1,
                    this.miniTanCode2,
                    this.miniTanCode3);
            hideViews(this.tanBlockView,
                    this.tanLabel,
                    this.tanCode1,
                    this.tanCode2,
                    this.tanCode3);
        } else {
            hideViews(this.comfortButton,
                    this.miniTanBlockView,
                    this.miniTanLabel,
                    this.miniTanEndLabel,
                    this.miniTanCode1,
                    this.miniTanCode2,
                    this.miniTanCode3);
            showViews(this.tanBlockView,
                    this.tanLabel,
                    this.tanCode1,
                    this.tanCode2,
                    this.tanCode3);
        }
    }

    @Override
    public final void onConfirm() {
        this.swipeRefreshLayout.setVisibility(View.INVISIBLE);
        DeviceManagerFactory.createDeviceManager().startTask(this.getContext(), 4);
    }

    @Override
    public final void onRefresh() {
        // The result comes back later as an event. handleTanResponse, reached from
        // onEventCipherStampResponse, then stops the refresh indicator.
        DeviceManagerFactory.createDeviceManager().startTask(this.getContext(), 4);
    }

    public final void slideInTanView() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = this.getResources().getDisplayMetrics().density;
        // The pixel height is divided by density, and the result is passed as an ABSOLUTE (type 0)
        // offset. Example: on a 1920 px screen with density 3, the view starts 640 px below its
        // final position.
        float screenHeight = metrics.heightPixels / density;
        float startX = 0.0f;
        float endX = 0.0f;
        float startY = screenHeight;
        float endY = 0.0f;
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startX,
                Animation.RELATIVE_TO_SELF, endX,
                0, startY,
                0, endY
        );
        slideIn.setDuration(300L);
        // The views are made visible before their animations start, so they stay shown once the
        // animations end. One AlphaAnimation instance is shared by both faded views.
        showViews(this.tanViewBackground, this.orderTypeLabel, this.metaDataList);
        this.tanViewBackground.startAnimation(slideIn);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300L);
        this.orderTypeLabel.startAnimation(fadeIn);
        this.metaDataList.startAnimation(fadeIn);
    }

    public static AlphaAnimation createFadeOutAnimation() {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300L);
        return fadeOut;
    }

    /**
     * Cancels the expiry timer, then slides the TAN away and fades out the order details. With
     * showConfirmation true, the full TAN is then shown and slid back in; with false, only the
     * no-TAN layout remains. It does nothing when no activity is attached.
     */
    public final void slideOutTanView(boolean showConfirmation) {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        if (this.expiryHandler != null) {
            this.expiryHandler.removeCallbacks(expiryRunnable);
            this.expiryHandler = null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = this.getResources().getDisplayMetrics().density;
        float screenHeight = metrics.heightPixels / density;

        Animation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                0, 0.0f,
                0, screenHeight
        );
        slideOut.setDuration(300L);
        // Each view is set to GONE before its animation starts, so its final state does not depend
        // on the animation finishing.
        this.tanViewBackground.setVisibility(View.GONE);
        this.tanViewBackground.startAnimation(slideOut);

        // One fade-out instance is shared by up to three views. The listener set on it below runs
        // the follow-up step once the fade ends.
        AlphaAnimation fadeOut = createFadeOutAnimation();
        boolean fading = false;
        if (this.comfortSuccessLayout.getVisibility() == View.VISIBLE) {
            this.comfortSuccessLayout.setVisibility(View.GONE);
            this.comfortSuccessLayout.startAnimation(fadeOut);
            fading = true;
        }
        if (this.metaDataList.getVisibility() == View.VISIBLE) {
            this.metaDataList.setVisibility(View.GONE);
            this.metaDataList.startAnimation(fadeOut);
            fading = true;
        }
        if (this.orderTypeLabel.getVisibility() == View.VISIBLE) {
            this.orderTypeLabel.setVisibility(View.GONE);
            this.orderTypeLabel.startAnimation(fadeOut);
            fading = true;
        }

        // If none of the three views was visible, the fade is never started, so this listener is
        // called at once below.
        Animation.AnimationListener fadeEnd = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation noTanFadeOut = new AlphaAnimation(1.0f, 0.0f);
                // noTanLayout becomes visible, and the swipe is reset and the success layout
                // hidden, whether or not the TAN is shown again.
                TanFragment.this.noTanLayout.setVisibility(View.VISIBLE);
                TanFragment.this.noTanLayout.startAnimation(noTanFadeOut);
                TanFragment.this.comfortButton.resetSwipe();
                TanFragment.this.comfortSuccessLayout.setVisibility(View.GONE);
                if (showConfirmation) {
                    // showTan(false) re-arms the expiry timer from the stamp before the background
                    // slides back in.
                    TanFragment.this.showTan(false);
                    TanFragment.this.showOrderType();
                    TanFragment.this.tanViewBackground.clearAnimation();
                    TanFragment.this.slideInTanView();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        fadeOut.setAnimationListener(fadeEnd);
        if (!fading) {
            fadeEnd.onAnimationEnd(fadeOut);
        }
    }

    /**
     * Checks in order: a null response gives a service-unavailable dialog, then an error status,
     * then the device state, then a missing cipher stamp. Only a response that passes all four
     * reaches loadTan. The refresh indicator is stopped first in every case.
     */
    public final void handleTanResponse(TanResponse tanResponse) {
        this.swipeRefreshLayout.setRefreshing(false);
        if (tanResponse == null) {
            this.showDialog(
                    MessageDialogFragment.newInstance(
                            this.getString(R.string.pptan_service_unavailable_title),
                            this.getString(R.string.pptan_service_unavailable_text),
                            this.getString(R.string.try_again)
                    ),
                    "ERROR-DIALOG"
            );
            return;
        }

        boolean isError = tanResponse.status != null;
        // Example: a non-null status with httpStatus 426 shows only the app-version-expired
        // notice. The same status with httpStatus 500 shows the device error text followed by
        // "Error: " and the server message, with a retry button.
        boolean isUpgradeRequired = tanResponse.httpStatus == 426;
        String message;

        if (isError) {
            if (isUpgradeRequired) {
                message = this.getString(R.string.app_version_expired_message) + "\n";
                InfoDialogFragment fragment = new InfoDialogFragment();
                fragment.message = message;
                // setRetainInstance keeps the dialog fragment instance across configuration
                // changes.
                fragment.setRetainInstance(true);
                this.showDialog(fragment, "INFO-DIALOG");
            } else {
                message = this.getString(R.string.device_on_error_message) + "\n\nError: " + tanResponse.message;
                this.showDialog(
                    MessageDialogFragment.newInstance(
                        this.getString(R.string.attention),
                        message,
                        this.getString(R.string.try_again)
                    ),
                    "ERROR-DIALOG"
                );
            }
            return;
        }

        int deviceState = tanResponse.deviceState;
        if (!VersionCheck.matches(3, deviceState)) {
            // When VersionCheck.matches rejects state 3, the TAN display is cleared first. States
            // accepted for 4, 2 or 6 then get a reset dialog, navigation to the activation code
            // screen, or an unknown-state dialog with the HTTP status. Any other state shows only
            // the no-TAN state.
            this.showNoTanState();
            if (VersionCheck.matches(4, deviceState)) {
                String deletedMessage = this.getResources().getString(
                        R.string.pptan_device_deleted_message,
                        LockTimestamps.getUserName(this.getContext())
                );
                String title = this.getString(R.string.attention);
                String btnText = this.getString(R.string.reset_device);
                TextDialogFragment fragment = new TextDialogFragment();
                fragment.title = title;
                fragment.message = deletedMessage;
                fragment.positiveText = btnText;
                fragment.setRetainInstance(true);
                this.showDialog(fragment, "ERROR-DIALOG");
            } else if (VersionCheck.matches(2, deviceState)) {
                FragmentNavigator.navigate(getFragmentManager(), FragmentNavigator.Screen.ACTIVATION_CODE, null);
            } else if (VersionCheck.matches(6, deviceState)) {
                message = this.getString(R.string.device_unknown_status_error)
                        + "\n\nState: " + tanResponse.httpStatus;
                this.showDialog(
                    MessageDialogFragment.newInstance(
                            this.getString(R.string.attention),
                            message,
                            this.getString(R.string.try_again)
                    ),
                    "DIALOG"
                );
            }
            return;
        }

        String newCipher = tanResponse.cipherStamp;
        // With no cipher stamp, the stored TAN is dropped, so a later onSaveInstanceState writes
        // neither key.
        if (newCipher == null) {
            this.showError(this.getString(R.string.no_tan_available));
            this.stamp = null;
            this.cipher = null;
            return;
        }

        // Count the event towards the app rating prompt until the app has been rated
        Context ctx = this.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean alreadyRated = prefs.getBoolean("app_already_rated", false);
        if (!alreadyRated) {
            SharedPreferences.Editor editor = prefs.edit();
            // Example: a stored count of 4 becomes 5. apply() writes in the background without
            // blocking the UI thread.
            int count = prefs.getInt("rating_relevant_event_count", 0) + 1;
            editor.putInt("rating_relevant_event_count", count);
            editor.apply();
        }

        // cipher must be assigned before loadTan, which reads this field rather than the response.
        this.cipher = newCipher;
        this.loadTan(tanResponse);
    }

    @Override
    public final void onPositive() {
        // Resets the device through a fresh DeviceManager and returns to the device-state screen.
        DeviceManagerFactory.createDeviceManager().reset(this.getContext());
        FragmentNavigator.navigate(getFragmentManager(), FragmentNavigator.Screen.GET_DEVICE_STATE, null);
    }

    /**
     * Shows dialog only while a fragment manager is attached. An IllegalStateException from show,
     * such as after state was saved, is swallowed, and the dialog is then simply not shown.
     */
    public final void showDialog(androidx.fragment.app.DialogFragment dialog, String tag) {
        try {
            androidx.fragment.app.FragmentManager fragmentManager = this.getFragmentManager();
            if (fragmentManager != null) {
                dialog.show(fragmentManager, tag);
            }
        } catch (IllegalStateException e) {
        }
    }

    @Subscribe
    public void onCheckIdResponse(CheckIdResponseEvent event) {
        Objects.toString(event);
        if (this.pendingPollTask == null) {
            return;
        }
        this.pendingPollTask.task.cancel(true);

        if (View.VISIBLE == this.comfortSuccessLayout.getVisibility()) {
            this.comfortSuccessLayout.setVisibility(View.GONE);
            AlphaAnimation fadeOut = createFadeOutAnimation();
            this.comfortSuccessLayout.startAnimation(fadeOut);
        }
        if (this.metaDataList.getVisibility() == View.VISIBLE) {
            this.metaDataList.setVisibility(View.GONE);
            AlphaAnimation fadeOut = createFadeOutAnimation();
            this.metaDataList.startAnimation(fadeOut);
        }
        if (this.orderTypeLabel.getVisibility() == View.VISIBLE) {
            this.orderTypeLabel.setVisibility(View.GONE);
            AlphaAnimation fadeOut = createFadeOutAnimation();
            this.orderTypeLabel.startAnimation(fadeOut);
        }
        if (this.miniTanBlockView.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the layout space of the compact block while its
            // content is hidden.
            this.miniTanBlockView.setVisibility(View.INVISIBLE);
        }

        TanResponse response = event.response;
        // A response with neither a cipher nor an error is treated as approval. The button gets its
        // success state, and the TAN slides out after 10 s.
        if (response.cipherStamp == null && response.status == null) {
            SwipeButton button = this.comfortButton;
            // The success animation depends on the button state. From state 2, the slider's
            // AnimatedVectorDrawable background is started; from state 4, the icon switches to
            // ic_authorize. Both end in state 5, and any other state keeps its current look.
            if (VersionCheck.matches(2, button.state)) {
                button.setSwipeEnabled(false);
                button.hideLabel();
                button.stopAnimation();
                button.state = 5;
                ((AnimatedVectorDrawable) button.slider.getBackground()).start();
                button.state = 5;
            } else if (VersionCheck.matches(4, button.state)) {
                button.stopAnimation();
                button.animateIcon(R.drawable.ic_authorize);
                button.state = 5;
            }
            hideViews(this.metaDataList, this.orderTypeLabel, this.miniTanBlockView);
            this.tanLabel.setText(this.getString(R.string.comfort_order_approved));
            showViews(this.tanLabel, this.comfortSuccessLayout);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TanFragment.this.slideOutTanView(false);
                    TanFragment.this.enableRefresh();
                }
            }, 10000L);
            return;
        }
        // An error status cancels the swipe. After 2 s, slideOutTanView(true) brings the full TAN
        // back, and the comfort button is hidden and refresh enabled.
        if (response.status != null) {
            this.comfortButton.cancelSwipe();
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    TanFragment.this.slideOutTanView(true);
                    TanFragment.this.comfortButton.setVisibility(View.GONE);
                    TanFragment.this.enableRefresh();
                }
            }, 2000L);
            return;
        }
        // Stop polling after 60 attempts
        if (this.pendingPollTask.pollCount >= 60) {
            this.pendingPollTask.task.cancel(true);
            this.slideOutTanView(false);
            this.comfortButton.setVisibility(View.GONE);
            this.enableRefresh();
        } else {
            // Otherwise the previous task's pollCount goes to a new TanPollTask. Example: a count
            // of 59 starts another task, while a count of 60 or more ends polling.
            this.pendingPollTask = new TanPollTask(this.pendingPollTask.pollCount, this.getContext(),
                    DeviceManagerFactory.createDeviceManager().storage);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Dropping the adapter and rebuilding the order type and metadata picks the tablet or
        // phone adapter again for the new configuration.
        this.metaDataList.setAdapter(null);
        showOrderType();
    }

    @Subscribe
    public void onDeleteIdFailed(DeleteIdFailedEvent event) {
        // Clearing stamp.id removes the comfort id, so a later showOrderType no longer treats the
        // stamp as a session TAN. The error dialog follows 500 ms later, and the slide-out comes 2
        // s after that.
        this.stamp.id = null;
        new Handler().postDelayed(new ComfortDeleteFailTask(this), 500L);
    }

    @Subscribe
    public void onDeleteIdSuccess(DeleteIdSuccessEvent event) {
        // Replaces the compact TAN with the rejected text, cancels the swipe and slides out after
        // 2.5 s. The event id is passed to LockTimestamps.recordTimestamp, and a null event skips
        // that step.
        this.miniTanBlockView.setVisibility(View.GONE);
        this.tanLabel.setText(this.getString(R.string.comfort_order_rejected));
        this.tanLabel.setVisibility(View.VISIBLE);
        this.comfortButton.cancelSwipe();
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                TanFragment.this.slideOutTanView(false);
                TanFragment.this.enableRefresh();
            }
        }, 2500L);

        Context ctx = this.getContext();
        if (event != null) {
            LockTimestamps.recordTimestamp(ctx, event.getId());
        }
    }

    @Subscribe
    public void onEventCipherStampResponse(EventCipherStampResponse response) {
        this.handleTanResponse(response.response);
    }

    @Subscribe
    public void onLongRunningSignIdTask(RefreshEvent event) {
        // EventBus delivers @Subscribe methods on the posting thread by default, so the button
        // change is moved onto the UI thread. In states 2 or 3, the button is locked, its slider
        // switches to a spinner animation and it moves to state 4, which onCheckIdResponse and
        // onUpdateDeviceSucceed read.
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SwipeButton button = TanFragment.this.comfortButton;

                    if (VersionCheck.matches(2, button.state)
                            || VersionCheck.matches(3, button.state)) {

                        button.setSwipeEnabled(false);
                        button.hideLabel();
                        button.stopAnimation();
                        button.slider.setBackgroundResource(R.drawable.anim_slider_2_spinner);
                        AnimatedVectorDrawable animDrawable = (AnimatedVectorDrawable)
                                button.slider.getBackground();
                        animDrawable.registerAnimationCallback(new SpinnerAnimationCallback());
                        animDrawable.start();
                        button.state = 4;
                    }
                }
            });
        }
    }

    @Subscribe
    public void onSignIdFailed(SignIdFailedEvent event) {
        // Same pattern as onDeleteIdFailed: the comfort id is cleared at once, and
        // ComfortSignFailTask shows the dialog after 500 ms.
        this.stamp.id = null;
        new Handler().postDelayed(new ComfortSignFailTask(this), 500L);
    }

    @Subscribe
    public void onSignIdSuccess(SignIdSuccessEvent event) {
        Context ctx = this.getContext();

        if (event != null) {
            LockTimestamps.recordTimestamp(ctx, event.getId());
        }

        // Starts polling at count 0. Each onCheckIdResponse then either ends the poll or creates
        // the next task.
        this.pendingPollTask = new TanPollTask(0, this.getContext(),
                DeviceManagerFactory.createDeviceManager().storage);
    }


    @Subscribe
    public void onTANExpired(TanExpiredEvent event)
    {
        // Slides out without showing the TAN again and records the stamp id. slideOutTanView
        // returns before clearing the timer when no activity is attached, so the check below
        // cancels it in that case.
        slideOutTanView(false);

        if (expiryHandler != null)
        {
            expiryHandler.removeCallbacks(expiryRunnable);
            expiryHandler = null;
        }

        TanStamp currentStamp = this.stamp;
        Context ctx = this.getContext();
        if (currentStamp != null)
        {
            LockTimestamps.recordTimestamp(ctx, currentStamp.id);
        }
    }


    @Subscribe
    public void onUpdateDeviceFailed(UpdateDeviceFailedEvent event)
    {
        // Same outcome as an error poll result, but after 1 s: the full TAN comes back, the
        // comfort button is hidden and refresh is enabled.
        this.comfortButton.cancelSwipe();
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                TanFragment.this.slideOutTanView(true);
                TanFragment.this.comfortButton.setVisibility(View.GONE);
                TanFragment.this.enableRefresh();
            }
        }, 1000L);
    }

    @Subscribe
    public void onUpdateDeviceSucceed(UpdateDeviceSucceedEvent event)
    {
        // Continues the swipe that waited for the device update. State 2 proceeds as a comfort
        // swipe and state 3 as a standard one, while any other state does nothing. The casts rely
        // on the listener set in onCreateView.
        if (VersionCheck.matches(2, this.comfortButton.state))
        {
            ((SwipeConfirmListener) this.comfortButton.getSwipeButtonListener()).onSwipeComfort();
        }
        else if (VersionCheck.matches(3, this.comfortButton.state))
        {
            ((SwipeConfirmListener) this.comfortButton.getSwipeButtonListener()).onSwipeStandard();
        }
    }


    @Override
    public final void onNegative()
    {
        // Declining finishes the activity, as onCancel does.
        Activity activity = this.getActivity();
        if (activity != null)
        {
            activity.finish();
        }
    }

    /**
     * Sets the order label and metadata from stamp.orderInfo, which must be non-null; it returns
     * early when stamp is null. Example: orderType "90" with an id starting
     * "SubmitCredentialRequest" shows the session TAN title and description. Type "90" without
     * such an id falls through, and the label then comes from challengeClass if present, else from
     * OrderTypeMap for the type code, else the unknown-order text.
     */
    public final void showOrderType()
    {
        TanStamp currentStamp = this.stamp;
        String orderText = null;

        if (currentStamp == null)
        {
            return;
        }

        OrderInfo orderInfo = currentStamp.orderInfo;
        this.orderTypeLabel.setVisibility(View.VISIBLE);

        boolean hasOrderCode = orderInfo.orderType != null && !orderInfo.orderType.isEmpty();
        if (hasOrderCode && "90".equals(orderInfo.orderType))
        {
            String comfortId = this.stamp.id;
            boolean hasComfortId = comfortId != null && !comfortId.isEmpty();
            boolean isSessionTan = hasComfortId
                    && this.stamp.id.startsWith("SubmitCredentialRequest");

            if (isSessionTan)
            {
                String title = this.getString(R.string.session_tan_title);
                String desc = this.getString(R.string.session_tan_description);
                this.orderTypeLabel.setText(title);
                this.showMetadata(Collections.singletonList(
                        new TanMetadataItem("", desc)));
                return;
            }
        }

        if (orderInfo.challengeClass != null && !orderInfo.challengeClass.isEmpty())
        {
            this.orderTypeLabel.setText(orderInfo.challengeClass);
        }
        else if (orderInfo.orderType != null && !orderInfo.orderType.isEmpty())
        {
            String typeCode = orderInfo.orderType;
            Context ctx = this.getActivity();
            if (typeCode != null && OrderTypeMap.labels.containsKey(typeCode))
            {
                orderText = OrderTypeMap.labels.get(typeCode);
            }
            else
            {
                orderText = ctx.getString(R.string.unknown_order);
            }
            this.orderTypeLabel.setText(orderText);
        }
        else
        {
            this.orderTypeLabel.setText(this.getString(R.string.unknown_order));
        }

        // The adapter receives a new ArrayList copied from orderData.
        this.showMetadata(new ArrayList<>(orderInfo.orderData));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 30)
        {
            // Marks that an auth result arrived, so onResume() skips its GET_TAN navigation. On
            // success the existing cipher is decrypted with no time-offset adjustment.
            authResultReceived = true;
            if (resultCode == Activity.RESULT_OK)
            {
                loadTan(null);
            }
            else
            {
                // Any result other than RESULT_OK, including a cancel, shows the auth-aborted
                // error.
                showError(this.getString(R.string.device_auth_aborted_title));
            }
        }
    }
}

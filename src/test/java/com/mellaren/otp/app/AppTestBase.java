package com.mellaren.otp.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import android.widget.EditText;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.database.ReportLogRepo;
import com.mellaren.otp.app.lib.api.AccountDomainListHelper;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.api.UserMobileDeviceHelper;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.fragment.AddAccountPinFragment;
import com.mellaren.otp.app.model.db.AccountItem;
import com.mellaren.otp.app.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import io.swagger.client.Configuration;
import keystore.AndroidKeyStore;
import otpserver.StubServer;

/**
 * Plays the host's part: installs the device's keystore stand-in and starts the server stand-in
 * once, before the first Application starts and reads the server settings, and waits for the
 * app's background work.
 */
public abstract class AppTestBase {
    protected static StubServer server;
    protected static ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        AndroidKeyStore.install();
        if (server == null) server = StubServer.start();
    }

    /**
     * The app's singletons (the database connection, the helpers' caches, the shared API client's
     * token, the time of the last token refresh) outlive each test's Application and clock here, as they would not between two
     * installs: start each test from none.
     */
    @Before
    public void clearAppState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        forgetLastRefresh();
        AccountRepo.getINSTANCE().deleteAll();
        ReportLogRepo.getINSTANCE().deleteAll();
        Configuration.getDefaultApiClient().setAccessToken(null);
        AccountDomainListHelper.getInstance(context).reset();
        UserMobileDeviceHelper.getInstance(context).reset();
    }

    /**
     * Lets the app's background work of this test reach the server and come back before the next
     * test starts, since the app's singletons would carry it over.
     */
    @After
    public void letBackgroundWorkEnd() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        int quiet = 0;
        while (quiet < 2 && System.currentTimeMillis() < end) {
            int seen = server.requests.size();
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = seen == server.requests.size() ? quiet + 1 : 0;
        }
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        controller = null;
    }

    /** The token refresh's 30-second guard starts from no earlier refresh. */
    protected static void forgetLastRefresh() throws Exception {
        Field lastRefresh = RefreshTokenHelper.class.getDeclaredField("mLastClickTime");
        lastRefresh.setAccessible(true);
        lastRefresh.setLong(null, 0);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        for (com.mellaren.otp.app.model.db.ReportLogItem r : com.mellaren.otp.app.database.ReportLogRepo.getINSTANCE().getData()) System.out.println("error log: " + r.log);
        Dialog dialog = latestDialog();
        fail("timed out waiting" + (dialog != null && dialog.isShowing() ? "; dialog: " + text(dialog, R.id.tvDialogTitle) + " / " + text(dialog, R.id.tvDialogContent) : ""));
    }

    /** Lets the app's clock run, for delayed work such as the timed dialogs. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app from its launcher activity and waits for home. */
    protected static MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitUntil(() -> screen(activity) instanceof HomeFragment
                && activity.findViewById(R.id.vHomeSwipeRefresh) != null);
        return activity;
    }

    protected static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected static HomeFragment home(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return (HomeFragment) fragment;
        }
        return null;
    }

    /** From home: add, pick the organization, type the id and code, next. */
    protected static void enrol(MainActivity activity, int organization, String accountId, String code) {
        tap(find(activity, R.id.ivBottomAdd));
        waitUntil(() -> screen(activity) instanceof AddAccountFragment);
        tap(find(activity, R.id.llOrganizationsPane));
        pick(organization);
        ((EditText) find(activity, R.id.etAccountId)).setText(accountId);
        ((EditText) find(activity, R.id.etActivateCode)).setText(code);
        tap(find(activity, R.id.ivDone));
    }

    /** On the PIN screen: the PIN twice, done. */
    protected static void setPin(MainActivity activity, String pin) {
        waitUntil(() -> screen(activity) instanceof AddAccountPinFragment);
        ((EditText) find(activity, R.id.etPin)).setText(pin);
        ((EditText) find(activity, R.id.etReEnterPin)).setText(pin);
        tap(find(activity, R.id.ivDone));
    }

    /** A MELLAREN account enrolled by hand with its PIN and registered with the server. */
    protected static MainActivity startEnrolled(String accountId, String pin) {
        server.addEnrolment("MELLAREN", accountId, "900000", true);
        MainActivity activity = startApp();
        enrol(activity, 0, accountId, "900000");
        setPin(activity, pin);
        waitUntil(() -> {
            advance(500);
            AccountItem item = AccountRepo.getINSTANCE().getAccount("MELLAREN", accountId);
            return item != null && item.isSync;
        });
        return activity;
    }

    /** The first account card on home's current tab. */
    protected static View firstCard(MainActivity activity) {
        androidx.viewpager.widget.ViewPager pager = home(activity).getView().findViewById(R.id.viewPager);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return null;
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        if (page.getView() == null) return null;
        androidx.recyclerview.widget.RecyclerView list = page.getView().findViewById(R.id.vBaseRecyclerView);
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    /** An enrol or reset link as the codes carry it: the payload is URL-safe Base64 of its JSON. */
    protected static String codeUrl(String action, String org, String accountId, String code) {
        return codeUrl(action, org, accountId, code, server.url() + StubServer.PROFILE_PATH);
    }

    protected static String codeUrl(String action, String org, String accountId, String code, String caUrl) {
        String json = "{\"org\":\"" + org + "\",\"acccount_id\":\"" + accountId + "\",\"ca_url\":\""
                + caUrl + "\",\"code\":\"" + code + "\"}";
        return "https://auth.demo.example/otp/" + action + "/"
                + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** The add-account form as it is filled: organization, account id, activation code. */
    protected static String[] form(MainActivity activity) {
        return new String[]{((TextView) find(activity, R.id.tvOrganizations)).getText().toString(),
                ((TextView) find(activity, R.id.etAccountId)).getText().toString(),
                ((TextView) find(activity, R.id.etActivateCode)).getText().toString()};
    }

    /** An enrolled account (PIN 135790), with the fingerprint offer declined: home. */
    protected static MainActivity startEnrolledAtHome(String accountId) {
        MainActivity activity = startEnrolled(accountId, "135790");
        tap(find(activity, R.id.tvBtnLater));
        return activity;
    }

    /** A view of the screen on top. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(MainActivity activity, int id) {
        return (T) screen(activity).getView().findViewById(id);
    }

    /** A tap, past the app's 200 ms guard against double taps. */
    protected static void tap(View view) {
        advance(250);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of the latest pick list. */
    protected static void pick(int position) {
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && dialog.getListView() != null
                    && dialog.getListView().getAdapter() != null && dialog.getListView().getAdapter().getCount() > position;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** Whether a dialog that is showing has this title or message. */
    protected static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            for (int id : new int[]{R.id.tvDialogTitle, R.id.tvDialogContent}) {
                View view = dialog.findViewById(id);
                if (view != null && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString()))
                    return true;
            }
        }
        return false;
    }
}

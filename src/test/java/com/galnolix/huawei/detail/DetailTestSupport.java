package com.galnolix.huawei.detail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.app.account.login.authcode.AuthInfo;
import com.galnolix.huawei.app.account.login.authcode.SmsCodeHelper;
import com.galnolix.huawei.model.api.APIManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Server;

import static org.junit.Assert.assertTrue;

/**
 * Shared set-up of the detail, catalog, comment and ticket tests: the backend stand-in on a free
 * port with the app pointed at it, a logged-out start, waiting by idling the main looper, and a
 * login through the app's SMS login.
 */
public abstract class DetailTestSupport {

    protected Server server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = Server.start(0);
        APIManager.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
        }
        settle();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        settle();
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
        }
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for a while, letting network and database work finish. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(20);
        }
    }

    /** Idles the main looper until the condition holds (or fails after about 10 s). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(25);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts activity from intent (created, started, resumed and shown), ended after the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        controller.setup();
        controller.visible();
        settle();
        return controller.get();
    }

    /** Shows fragmentClass in a DetailHostActivity with the given extras as its arguments. */
    protected DetailHostActivity host(Class<? extends Fragment> fragmentClass, Intent extras) {
        Intent intent = new Intent(app(), DetailHostActivity.class);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        intent.putExtra(DetailHostActivity.EXTRA_FRAGMENT, fragmentClass.getName());
        return start(DetailHostActivity.class, intent);
    }

    /**
     * Logs in through the app's SMS login: SmsCodeHelper asks the server for a code, which the
     * stand-in prints (read from System.out), then AccountManager logs in with phone and code.
     */
    protected void login(String phone) {
        if (AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // the login shows its loading dialog over the current activity
        host(Fragment.class, null);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        String code;
        try {
            SmsCodeHelper.getInstance().sendSmsCode(phone, new Button(app()));
            Pattern pattern = Pattern.compile("SMS code for " + phone + ": (\\d+)");
            waitFor("sms code", () -> pattern.matcher(printed.toString()).find());
            Matcher matcher = pattern.matcher(printed.toString());
            matcher.find();
            code = matcher.group(1);
        } finally {
            System.setOut(out);
        }
        // the extra of an SMS login (type 1): phone number and code, as LoginFragment fills it
        AuthInfo data = new AuthInfo();
        data.authType = phone;
        data.authValue = code;
        AccountManager.getInstance().login(1, data);
        waitFor("login", () -> AccountManager.getInstance().isLoggedIn()
                && AccountManager.getInstance().getAccountInfo() != null);
        settle();
    }

    protected static int itemCount(RecyclerView recyclerView) {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /** Lays the window out at a phone's size so that list rows exist as views. */
    protected static void layout(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The visible texts under view, depth first. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

package com.galnolix.huawei.shelf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.model.AppDatabase;
import com.galnolix.huawei.model.api.APIManager;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Server;

import static org.junit.Assert.assertTrue;

/**
 * Shared set-up of the shelf, sign-in and search tests: the backend stand-in on a free port, the
 * app pointed at it, a logged-out start, and waiting by idling the main looper.
 */
public abstract class ShelfTestSupport {

    protected Server server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = Server.start(0);
        APIManager.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        // The account manager outlives a test; every test starts logged out.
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

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Logs in through the app's own login code (Huawei ID, whose stand-in answers with a local account). */
    protected void login() {
        if (AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // the login shows its loading dialog over the current activity
        ActivityController<ShelfHostActivity> controller = Robolectric.buildActivity(ShelfHostActivity.class,
                new Intent(app(), ShelfHostActivity.class).putExtra(ShelfHostActivity.EXTRA_FRAGMENT, Fragment.class.getName()));
        controller.setup();
        controllers.add(controller);
        AccountManager.getInstance().login(5, null);
        waitFor("login", () -> AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getAccountInfo() != null);
        settle();
    }

    /** The app's start again: the database is closed and opened anew, as FoApplication sets it up. */
    protected static void reopenDatabase() {
        FlowManager.init(FlowConfig.builder(app())
                .addDatabaseConfig(DatabaseConfig.builder(AppDatabase.class)
                        .modelNotifier(DirectModelNotifier.get())
                        .build())
                .build());
    }

    /** Shows fragmentClass in a host activity with the given extras as arguments. */
    protected ShelfHostActivity host(Class<? extends Fragment> fragmentClass, Intent extras) {
        Intent intent = new Intent(app(), ShelfHostActivity.class);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        intent.putExtra(ShelfHostActivity.EXTRA_FRAGMENT, fragmentClass.getName());
        ActivityController<ShelfHostActivity> controller = Robolectric.buildActivity(ShelfHostActivity.class, intent);
        controller.setup();
        controllers.add(controller);
        settle();
        return controller.get();
    }

    protected static int itemCount(RecyclerView recyclerView) {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /** Lays the list out at a phone's size so that its rows exist as views. */
    protected static void layout(View view) {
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
}

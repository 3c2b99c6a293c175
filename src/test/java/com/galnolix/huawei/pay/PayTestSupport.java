package com.galnolix.huawei.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnolix.huawei.R;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.view.actvitity.LoginActivity;
import com.galnolix.huawei.view.actvitity.RechargeActivity;
import com.galnolix.huawei.view.actvitity.WalletActivity;
import com.huawei.android.hms.agent.HMSAgent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the purchase and wallet tests: the backend stand-in on a free port, the app
 * pointed at it, logged out, the billing stand-ins unpaid; SMS login through the login screen
 * (the stand-in prints the code it sends), and a recharge made paid from test code.
 */
public abstract class PayTestSupport {

    private static final Pattern SMS_CODE = Pattern.compile("SMS code for (\\d+): (\\d{6})");

    protected Server server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();
    private PrintStream stdout;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() {
        stdout = System.out;
        System.setOut(new PrintStream(new Tee(stdout, printed), true));
        PayTask.paidForTests = false;
        HMSAgent.Pay.paidForTests = false;
        // chapter texts kept by an earlier test would open without asking: start as installed
        deleteTree(new File(AppConstants.bookCacheDir));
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
        PayTask.paidForTests = false;
        HMSAgent.Pay.paidForTests = false;
        server.stop();
        System.setOut(stdout);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for a while, letting network work finish. */
    protected static void settle() {
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(20);
        }
    }

    /** Idles the main looper until the condition holds (fails after about 10 s). */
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

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent);
        controller.setup();
        controllers.add(controller);
        settle();
        return controller.get();
    }

    /** The activity that the app started last, opened as the system would. */
    protected <T extends Activity> T openStarted(Class<T> type) {
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Drops the record of screens started so far. */
    protected static void forgetStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // next
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    /** Logs in on the login screen with an SMS code, read from what the backend stand-in prints. */
    protected void loginBySms(String phone) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText(phone);
        login.findViewById(R.id.login_btn_authcode).performClick();
        waitFor("the SMS code", () -> smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_et_authcode)).setText(smsCode(phone));
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor("login", () -> AccountManager.getInstance().isLoggedIn());
        settle();
        forgetStarted();
    }

    private String smsCode(String phone) {
        String code = null;
        Matcher m = SMS_CODE.matcher(new String(printed.toByteArray(), StandardCharsets.UTF_8));
        while (m.find()) {
            if (m.group(1).equals(phone)) {
                code = m.group(2);
            }
        }
        return code;
    }

    /** The id of the newest recharge order the backend stand-in made. */
    @SuppressWarnings("unchecked")
    protected String lastOrderId() {
        try {
            Field field = Server.class.getDeclaredField("orders");
            field.setAccessible(true);
            String last = null;
            synchronized (server) {
                for (String id : ((Map<String, ?>) field.get(server)).keySet()) {
                    last = id;
                }
            }
            return last;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    protected static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out at a phone's size, so that its rows exist as views. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row view at position, after a layout of the list. */
    protected static View row(Activity activity, RecyclerView list, int position) {
        laidOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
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

    /**
     * Recharges the plan at position through the recharge screen with Huawei pay, its stand-in
     * set to answer paid, then has the backend credit the order as its payment notice would.
     */
    protected void rechargePaid(int position) {
        RechargeActivity recharge = open(RechargeActivity.class, null);
        RecyclerView plans = list(recharge);
        waitFor("the plans", () -> itemCount(plans) == 3);
        row(recharge, plans, position).performClick();
        HMSAgent.Pay.paidForTests = true;
        recharge.findViewById(R.id.btn_hmsPay).performClick();
        waitFor("the paid answer", () -> string(R.string.recharge_success).equals(toast()));
        HMSAgent.Pay.paidForTests = false;
        assertTrue(recharge.isFinishing());
        assertTrue(Server.markPaid(lastOrderId()));
    }

    /** The wallet's balance line as shown, e.g. "3300币". */
    protected String walletTotal() {
        WalletActivity wallet = open(WalletActivity.class, null);
        TextView total = wallet.findViewById(R.id.tv_total_coin);
        waitFor("the balance", () -> total.getText().length() > 0);
        return total.getText().toString();
    }

    /** Copies what is printed to the console into a buffer as well. */
    private static final class Tee extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        Tee(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            synchronized (b) {
                b.write(c);
            }
        }

        @Override
        public void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            synchronized (b) {
                b.write(buf, off, len);
            }
        }
    }
}

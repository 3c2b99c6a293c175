package com.galnolix.huawei.app.account;

import android.os.Looper;

import com.galnolix.huawei.event.Event;
import com.galnolix.huawei.event.EventDispatcher;
import com.galnolix.huawei.model.api.APIManager;

import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the account tests: the backend stand-in started in-process with the app pointed at
 * it, what the stand-in prints (the SMS codes it "sends"), waiting on the main looper, and the
 * app's login/logout events as they are posted.
 */
public final class AccountTestSupport {

    private static Server server;
    private static PrintStream originalOut;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Login (code 1) and logout (code 2) events posted since {@link #setUp()}. */
    public static final EventRecorder events = new EventRecorder();

    private AccountTestSupport() {
    }

    /** Starts the server once, points the app at it and starts each test logged out. */
    public static void setUp() {
        if (server == null) {
            server = Server.start(0);
        }
        APIManager.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        synchronized (printed) {
            printed.reset();
        }
        if (originalOut == null) {
            originalOut = System.out;
            System.setOut(new PrintStream(new Tee(originalOut), true));
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
        }
        idle();
        events.list.clear();
        EventDispatcher.getInstance().register(events);
    }

    public static void tearDown() {
        EventDispatcher.getInstance().unregister(events);
    }

    /** What the server printed since the test began. */
    public static String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** The code the server printed for this phone (waits for it). */
    public static String smsCodeFor(String phone) {
        final Pattern pattern = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d+)");
        final String[] code = new String[1];
        waitUntil(() -> {
            Matcher m = pattern.matcher(printed());
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies come on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An AccountManager built afresh from what is stored, as after an app restart. */
    public static AccountManager restarted() throws Exception {
        Constructor<AccountManager> constructor = AccountManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    public static class EventRecorder {
        public final List<Event<?>> list = new ArrayList<>();

        @Subscribe
        public void onEvent(Event<Boolean> event) {
            list.add(event);
        }

        public boolean has(int code, boolean data) {
            for (Event<?> e : list) {
                if (e.code == code && Boolean.valueOf(data).equals(e.data)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Copies what is printed into {@link #printed} and on to the real output. */
    private static class Tee extends OutputStream {
        private final OutputStream out;

        Tee(OutputStream out) {
            this.out = out;
        }

        @Override
        public void write(int b) throws IOException {
            synchronized (printed) {
                printed.write(b);
            }
            out.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            synchronized (printed) {
                printed.write(b, off, len);
            }
            out.write(b, off, len);
        }
    }
}

package com.alrilio.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrilio.boss.activity.TxBossAccountSession;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.TxBossBilling;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.InitListener;
import com.alrilio.txboss.account.listener.LoginListener;
import com.alrilio.txboss.account.listener.RegisterListener;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.BossServer;

/** Test helper of the boss tests: the local server, a fresh SDK, listeners that record callbacks; and until, the one wait of all the tests. */
public final class Boss {

    /**
     * The application of the running Robolectric test.
     */
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The server, no saved login, and the SDK initialised against it as the app does. */
    public static void setUp() throws Exception {
        // start runs in every setUp, and reset then clears what earlier tests left on the server.
        BossServer.start();
        BossServer.reset();
        // Clearing the static instance drops a helper kept from an earlier test, so no saved login
        // carries over.
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TxBossAccountSession.getInstance().release();
        Calls init = new Calls();
        TxBossAccount.init(app(), "producation", "YOUR_APP_KEY", "YOUR_DEVELOPER_KEY", 1, init.of(InitListener.class));
        // Billing init and every test call wait until the account SDK reports success.
        init.expect("onSuccess");
        TxBossBilling.init(app());
    }

    /** Registers through the SDK with the SMS code the server sent; leaves the user logged in. */
    public static void register(String phone, String user, String password) throws Exception {
        Calls calls = new Calls();
        TxBossAccount.getSmsVerifyCodeForRegister(phone, calls.of(SmsVerifyCodeListener.class));
        calls.expect("onSuccess");
        // The code is read from the server for this phone. parseInt throws if it is not numeric.
        TxBossAccount.register(phone, user, password, Integer.parseInt(BossServer.smsCode(phone)),
                calls.of(RegisterListener.class));
        calls.expect("onSuccess");
    }

    public static Object[] login(String account, String password) throws Exception {
        Calls calls = new Calls();
        TxBossAccount.login(account, password, 0, calls.of(LoginListener.class));
        // This returns whichever callback comes first, success or failure, for the caller to
        // check.
        return calls.next();
    }

    /**
     * The tests' one wait: until the condition gives a value that is neither null nor false, and returns it;
     * fails after 20 s. Meanwhile the main looper runs in step with the time waited, as on a device (the app
     * answers on its own threads and posts to it, some of it delayed).
     */
    public static <T> T until(Callable<T> condition) {
        // There is one 20 s deadline for the whole wait, not one per try.
        long end = System.currentTimeMillis() + 20000;
        try {
            for (T value = condition.call(); ; value = condition.call()) {
                // Any value that is neither null nor FALSE ends the wait, so a condition may
                // return the object it found.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is an Error, so the catches below let
                    // it through.
                    fail("timed out");
                }
                // The real sleep lets the app's threads progress. Idling the looper then advances
                // its clock by the same 10 ms, so posted and delayed messages run.
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            }
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged. Only checked ones from call are wrapped.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends View> T view(Activity activity, String id) {
        // getIdentifier gives 0 for an unknown name.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** Records each callback of a listener: method name, then the arguments. */
    public static final class Calls implements InvocationHandler {
        private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();

        public <T> T of(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here and never queued, so the proxy can be compared,
                // hashed or printed without adding a callback.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "Calls";
            }
            // call[0] is the method name and the arguments follow from index 1. A method with no
            // arguments gives a one-element array.
            Object[] call = new Object[args == null ? 1 : args.length + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            // The queue is unbounded and thread-safe, since callbacks arrive on the SDK's threads.
            queue.add(call);
            return null;
        }

        public Object[] next() throws InterruptedException {
            // Each callback gets 10 s. A missing one fails with "no callback".
            Object[] call = queue.poll(10, TimeUnit.SECONDS);
            assertNotNull("no callback", call);
            return call;
        }

        public Object[] expect(String name) throws InterruptedException {
            Object[] call = next();
            // The call is taken off the queue even when the name is wrong. The message prints the
            // whole call.
            assertEquals(Arrays.toString(call), name, call[0]);
            return call;
        }
    }
}

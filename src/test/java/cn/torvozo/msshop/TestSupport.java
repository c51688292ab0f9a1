package cn.torvozo.msshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** What the tests share: the shop server stand-in, pointed at by the server setting, and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a seeded stand-in server and points the app's server setting at it. */
    public static ShopServer startServer() throws IOException {
        ShopServer server = ShopServer.start();
        System.setProperty("msshop.api.host", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (replies come back on it), failing after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

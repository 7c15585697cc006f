package com.example.app.bitcoinsfreeplay.epcoin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.app.bitcoinsfreeplay.epcoin.activites.LoginActivity_socialmedia;
import com.example.app.bitcoinsfreeplay.epcoin.activites.MainActivity;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.Constants;
import com.example.backend.BackendStub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The tests' one helper: the backend stand-in on Constants.baseurl, and the main looper. */
public final class Host {

    /** Starts the backend stand-in once per run; each test class that talks to it calls this first. */
    public static void start() throws IOException {
        // The system property is a once-per-JVM flag. putIfAbsent returns null only for the first
        // caller, so later test classes reuse the backend already listening on Constants.baseurl's
        // port.
        if (System.getProperties().putIfAbsent("backend.started", "yes") == null) {
            BackendStub.start(URI.create(Constants.baseurl).getPort());
        }
    }

    /** Runs the main looper until the condition holds, while Volley's threads talk to the stand-in. */
    public static void waitFor(BooleanSupplier condition) {
        // Each try idles the main looper, so Volley replies posted there are delivered. With 1000
        // tries of 10 ms sleep it fails after about ten seconds.
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", tries < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for that long, so that late replies and timer ticks reach the app. */
    public static void runFor(long millis) {
        long start = System.nanoTime();
        // Millis to nanos: 1000 ms is 1_000_000_000 ns.
        waitFor(() -> System.nanoTime() - start > millis * 1_000_000L);
    }

    /** Takes the next activity that the app started and tells whether it is the given screen. */
    public static boolean opened(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked once. It returns null when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName());
    }

    /** Signs a new user up at the stand-in; gives its profile. */
    public static JSONObject signUp(String email, String refral) throws Exception {
        // Values go into the form as is, without URL-encoding, so email and refral must not hold &
        // or =.
        return first("signup.php", "email=" + email + "&name=Tester&phone=1&refral=" + refral);
    }

    /** Logs a user of the stand-in in through the login screen. */
    public static void logIn(String email) {
        LoginActivity_socialmedia login = Robolectric.buildActivity(LoginActivity_socialmedia.class).setup().get();
        // Calls fetch_user directly, skipping Google's sign-in screen.
        login.fetch_user(email, "Tester", "empty");
        waitFor(() -> opened(login, MainActivity.class));
    }

    /**
     * Signs up, then logs in through the login screen; returns the signup profile.
     */
    public static JSONObject signIn(String email, String refral) throws Exception {
        JSONObject user = signUp(email, refral);
        logIn(email);
        return user;
    }

    /** Posts a form to the stand-in directly and returns the first row of its "data". */
    public static JSONObject first(String endpoint, String form) throws Exception {
        return post(endpoint, form).getJSONArray("data").getJSONObject(0);
    }

    /** Posts a form to the stand-in directly and returns its "response" object. */
    public static JSONObject post(String endpoint, String form) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) URI.create(Constants.baseurl + endpoint).toURL().openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream is = c.getInputStream()) {
            // A non-2xx reply makes getInputStream throw, so a failed call fails the test.
            return new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("response");
        }
    }
}

/*
 * Robolectric tests of MainActivity, launched through ActivityController, checking what it does on
 * launch and on new intents. They read back the notification channels it registers, the runtime
 * permission request it makes, how its WebChromeClient answers a page's media requests, and the
 * JavaScript it evaluates in the WebView for an SOS intent. The WebView is found as the first
 * child of the content frame, and delayed work is released by advancing the paused main looper.
 */
package com.telralio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so the channels, the
     * permission request and the WebView all exist when this returns.
     */
    private static ActivityController<MainActivity> uruchom(Intent intencja) {
        return Robolectric.buildActivity(MainActivity.class, intencja).setup();
    }

    /**
     * Relies on the WebView being the only content view; the cast fails if the activity puts any
     * other view first in the content frame.
     */
    private static WebView widokPrzegladarki(MainActivity aktywnosc) {
        return (WebView) ((ViewGroup) aktywnosc.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The quotes in the title and the backslash and newline in the message check that extras are
     * escaped into JavaScript string literals, not pasted in raw.
     */
    private static Intent intencjaSos() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
            .putExtra("sos_alarm", true)
            .putExtra("sos_tytul", "SOS \"Mama\"")
            .putExtra("sos_wiadomosc", "C:\\dom\nwyjście")
            .putExtra("sos_krag_id", "k1");
    }

    /**
     * Traced: the quote in the title becomes backslash-quote, the backslash in C:\dom becomes two
     * backslashes and the newline becomes backslash-n, while ś stays as it is; the Java literal
     * then doubles each backslash once more. The comparison is exact, so spacing and key order
     * matter too.
     */
    private static final String SKRYPT_SOS = "window.dispatchEvent(new CustomEvent('sosAlarmNatywny', "
        + "{ detail: { tytul: \"SOS \\\"Mama\\\"\", wiadomosc: \"C:\\\\dom\\nwyjście\", krag_id: \"k1\" } }));";

    /** Żądanie strony o dostęp do mediów, które zapamiętuje odpowiedź. */
    private static class Zadanie extends PermissionRequest {
        private final String[] zasoby;
        /**
         * Stays null unless grant is called, so null after the callback shows that nothing was
         * granted.
         */
        String[] przyznane;
        boolean odrzucone;

        Zadanie(String... zasoby) {
            this.zasoby = zasoby;
        }

        @Override public Uri getOrigin() { return Uri.parse("https://localhost"); }
        @Override public String[] getResources() { return zasoby; }
        @Override public void grant(String[] resources) { przyznane = resources; }
        @Override public void deny() { odrzucone = true; }
    }

    /**
     * getNotificationChannel gives null for an id that was not registered, so a missing channel
     * fails here with a NullPointerException rather than an assertion message. The sound URIs
     * contain the package name, checked first, and must match exactly.
     */
    @Test
    public void uruchomienieRejestrujeKanalyPowiadomien() {
        MainActivity aktywnosc = uruchom(null).get();
        assertEquals("com.telralio.app", aktywnosc.getPackageName());
        NotificationManager menedzer = aktywnosc.getSystemService(NotificationManager.class);

        NotificationChannel dzwonek = menedzer.getNotificationChannel("wideorozmowa_dzwonek");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, dzwonek.getImportance());
        assertEquals(Uri.parse("android.resource://com.telralio.app/2131558401"), dzwonek.getSound());
        assertEquals(AudioAttributes.USAGE_NOTIFICATION_RINGTONE, dzwonek.getAudioAttributes().getUsage());
        assertTrue(dzwonek.shouldVibrate());

        NotificationChannel sos = menedzer.getNotificationChannel("sos_alarm");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, sos.getImportance());
        assertEquals(Uri.parse("android.resource://com.telralio.app/2131558400"), sos.getSound());
        assertEquals(AudioAttributes.USAGE_ALARM, sos.getAudioAttributes().getUsage());
        // The pattern alternates off and on times in milliseconds: no initial delay, then three
        // 500 ms pulses separated by 250 ms pauses.
        assertArrayEquals(new long[]{0, 500, 250, 500, 250, 500}, sos.getVibrationPattern());
        assertTrue(sos.canBypassDnd());

        NotificationChannel bateria = menedzer.getNotificationChannel("bateria_alert");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, bateria.getImportance());
        assertTrue(bateria.shouldVibrate());
    }

    @Test
    public void prosiOMikrofonIKamereTylkoGdyBrakUprawnien() {
        // Only the latest request is kept; code 9001 and the order, audio before camera, must both
        // match.
        PermissionsRequest prosba = shadowOf(uruchom(null).get()).getLastRequestedPermission();
        assertEquals(9001, prosba.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
            prosba.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // A fresh activity launched after both grants must make no request at all, not even for
        // one of the two permissions.
        assertNull(shadowOf(uruchom(null).get()).getLastRequestedPermission());
    }

    @Test
    public void stronaDostajeTylkoMediaZPrzyznanymUprawnieniem() {
        WebView widok = widokPrzegladarki(uruchom(null).get());
        Zadanie nic = new Zadanie(PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        // With nothing granted, a page asking for audio and video is denied outright and grant is
        // never called.
        shadowOf(widok).getWebChromeClient().onPermissionRequest(nic);
        assertTrue(nic.odrzucone);
        assertNull(nic.przyznane);

        // The same WebView and client are reused, so the permission is read when the page asks,
        // not at launch. With only audio granted, video is dropped and the rest is granted rather
        // than the whole request denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Zadanie dzwiek = new Zadanie(PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        shadowOf(widok).getWebChromeClient().onPermissionRequest(dzwiek);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, dzwiek.przyznane);
    }

    @Test
    public void alarmSosZZimnegoStartuTrafiaDoStronyPo500ms() {
        MainActivity aktywnosc = uruchom(intencjaSos()).get();
        // No script has been evaluated right after setup; it appears once the main looper is
        // advanced 500 ms, so the delay is above zero and at most 500 ms.
        assertNull(shadowOf(widokPrzegladarki(aktywnosc)).getLastEvaluatedJavascript());
        shadowOf(aktywnosc.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(SKRYPT_SOS, shadowOf(widokPrzegladarki(aktywnosc)).getLastEvaluatedJavascript());
    }

    @Test
    public void alarmSosZNowejIntencjiTrafiaDoStrony() {
        ActivityController<MainActivity> kontroler = uruchom(null);
        // A plain MAIN intent without sos_alarm must evaluate nothing, even after a full second.
        kontroler.newIntent(new Intent(Intent.ACTION_MAIN));
        shadowOf(kontroler.get().getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(widokPrzegladarki(kontroler.get())).getLastEvaluatedJavascript());
        kontroler.newIntent(intencjaSos());
        // An SOS intent delivered to the running activity gives the same script within 500 ms as a
        // cold start.
        shadowOf(kontroler.get().getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(SKRYPT_SOS, shadowOf(widokPrzegladarki(kontroler.get())).getLastEvaluatedJavascript());
    }
}

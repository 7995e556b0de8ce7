/*
 * Sets up the app's native side around a web view bridge when the activity starts. It registers
 * three high-importance notification channels and asks for microphone and camera permission. It
 * allows the web view's media-capture requests only for resources whose Android permission is
 * already granted, and schedules two unique 15-minute background jobs. Launch intents flagged as
 * SOS alarms, whether from a cold start or onNewIntent, are turned into a JavaScript event that is
 * dispatched in the web view once it exists.
 */
package com.telralio.app;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.PermissionRequest;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebChromeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BridgeActivity {

    /**
     * Request code for the combined microphone and camera permission request; it is only passed to
     * requestPermissions in onCreate.
     */
    private static final int REQUEST_RECORD_AUDIO = 9001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kanały powiadomień wymagają Androida 8+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Kanał 1: przychodzące połączenie wideo
            Uri dzwiekUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.dzwonek);
            // Ringtone usage with sonification content makes the call channel's custom sound play
            // as a ringtone rather than as media.
            AudioAttributes atrybuty = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
            NotificationManager menedzerPowiadomien =
                getSystemService(NotificationManager.class);
            // onCreate runs createNotificationChannel on every launch; reusing the same id updates
            // the existing channel instead of adding a duplicate, so the sound and vibration set
            // at first creation stay in effect.
            NotificationChannel kanalDzwonek = new NotificationChannel(
                "wideorozmowa_dzwonek",
                "Przychodzące połączenie wideo",
                NotificationManager.IMPORTANCE_HIGH
            );
            kanalDzwonek.setSound(dzwiekUri, atrybuty);
            kanalDzwonek.enableVibration(true);
            menedzerPowiadomien.createNotificationChannel(kanalDzwonek);

            // Kanał 2: alarm SOS (USAGE_ALARM — omija DND)
            Uri dzwiekSosUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm_sos);
            AudioAttributes atrybutyAlarmu = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
            NotificationChannel kanalSos = new NotificationChannel(
                "sos_alarm",
                "Alert SOS",
                NotificationManager.IMPORTANCE_HIGH
            );
            kanalSos.setSound(dzwiekSosUri, atrybutyAlarmu);
            kanalSos.enableVibration(true);
            // The pattern alternates off and on times in milliseconds: a 0 ms delay, then three
            // 500 ms buzzes separated by 250 ms pauses, 2000 ms in total.
            kanalSos.setVibrationPattern(new long[]{0, 500, 250, 500, 250, 500});
            kanalSos.setBypassDnd(true);
            menedzerPowiadomien.createNotificationChannel(kanalSos);

            // Kanał 3: alert baterii/lokalizacji
            NotificationChannel kanalBateria = new NotificationChannel(
                "bateria_alert",
                "Alert baterii i lokalizacji",
                NotificationManager.IMPORTANCE_HIGH
            );
            kanalBateria.enableVibration(true);
            menedzerPowiadomien.createNotificationChannel(kanalBateria);
        }

        // Prosi o pozwolenie na mikrofon i kamerę (wideorozmowy), jeśli nie zostało jeszcze przyznane
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together even if only one is missing; the system
            // shows only the ones not yet granted.
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                REQUEST_RECORD_AUDIO);
        }

        // Przechwytuje zapytanie o dostęp do mikrofonu/kamery z wewnętrznej przeglądarki
        // i przyznaje je tylko wtedy, gdy aplikacja ma odpowiednie uprawnienie Androida.
        bridge.getWebView().setWebChromeClient(new BridgeWebChromeClient(bridge) {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // The grant or deny decision is posted to the UI thread before the request is
                // answered.
                runOnUiThread(() -> {
                    List<String> przyznane = new ArrayList<>();
                    // Only audio and video capture are considered, and anything else is never
                    // granted. Example: a request for audio and video with only RECORD_AUDIO
                    // granted results in grant of the audio resource alone.
                    for (String zasob : request.getResources()) {
                        if (zasob.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE) && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            przyznane.add(zasob);
                        }
                        if (zasob.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE) && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            przyznane.add(zasob);
                        }
                    }
                    // If nothing qualifies, the whole request is denied rather than left
                    // unanswered.
                    if (!przyznane.isEmpty()) {
                        request.grant(przyznane.toArray(new String[0]));
                    } else {
                        request.deny();
                    }
                });
            }
        });

        // Bliscy 24 — monitor baterii (co 15 minut)
        PeriodicWorkRequest zadanieBaterii =
            new PeriodicWorkRequest.Builder(BatteryWorker.class, 15, TimeUnit.MINUTES).build();
        // KEEP leaves an already scheduled job with this name untouched, so relaunching the app
        // does not reset its 15-minute period. Fifteen minutes is WorkManager's minimum periodic
        // interval.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "sprawdzanieBaterii",
            ExistingPeriodicWorkPolicy.KEEP,
            zadanieBaterii
        );

        // Bliscy 24 - monitor lokalizacji SOS (co 15 minut)
        PeriodicWorkRequest zadanieLokalizacji =
            new PeriodicWorkRequest.Builder(LocationWorker.class, 15, TimeUnit.MINUTES).build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "sprawdzanieLokalizacji",
            ExistingPeriodicWorkPolicy.KEEP,
            zadanieLokalizacji
        );

        // Sprawdź czy cold start z tapu alarmu SOS
        sprawdzIntencjeSOS(getIntent());
    }

    // Sprawdzaj intencję przy każdym warm start (app już działa, alarm przyszedł)
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this alarm and not the
        // original launch intent.
        setIntent(intent);
        sprawdzIntencjeSOS(intent);
    }

    private void sprawdzIntencjeSOS(Intent intent) {
        // Only intents carrying a true "sos_alarm" extra are forwarded. Missing text extras arrive
        // as null and become empty strings in jsString.
        if (intent != null && intent.getBooleanExtra("sos_alarm", false)) {
            String tytul = intent.getStringExtra("sos_tytul");
            String wiadomosc = intent.getStringExtra("sos_wiadomosc");
            String kragId = intent.getStringExtra("sos_krag_id");
            wstrzykniDoWebView(tytul, wiadomosc, kragId, 0);
        }
    }

    private void wstrzykniDoWebView(String tytul, String wiadomosc, String kragId, int proba) {
        // proba starts at 0 and each try waits 500 ms, so tries 0 to 20 give at most 21 attempts,
        // about 10.5 s.
        if (proba > 20) return; // stop po ok. 10 s ponawiania
        Handler handler = new Handler(Looper.getMainLooper());
        // Even the first attempt is delayed 500 ms, giving the bridge time to create its web view
        // after onCreate.
        handler.postDelayed(() -> {
            if (bridge == null || bridge.getWebView() == null) {
                wstrzykniDoWebView(tytul, wiadomosc, kragId, proba + 1);
                return;
            }
            String js = "window.dispatchEvent(new CustomEvent('sosAlarmNatywny', { detail: { tytul: "
                + jsString(tytul) + ", wiadomosc: " + jsString(wiadomosc) + ", krag_id: " + jsString(kragId) + " } }));";
            // The page must listen for the "sosAlarmNatywny" window event; the script's return
            // value is ignored because no callback is passed.
            bridge.getWebView().evaluateJavascript(js, null);
        }, 500);
    }

    private String jsString(String s) {
        // Backslashes are escaped first, so the backslashes added for quotes and line breaks are
        // not doubled. Example: a"b\ becomes "a\"b\\".
        return "\"" + (s == null ? "" : s).replace("\\", "\\\\").replace("\"", "\\\"")
            .replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

}

/*
 * Tests the battery and location workers as MainActivity schedules them, driven by the WorkManager
 * in stubs, which runs each periodic job once when the main looper idles and then every period.
 * Battery state is fed in as a sticky broadcast and location through the shadow LocationManager.
 * Alerts are read back from the shadow NotificationManager and cleared with cancelAll between
 * phases.
 */
package com.telralio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitoryTest {

    /**
     * WorkManager keeps its schedules per application context, so every launch within one test
     * shares them; the relaunch test depends on this.
     */
    private final Application aplikacja = RuntimeEnvironment.getApplication();

    private void uruchom() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Scale is fixed at 100, so level equals percent: 10 gives 10*100/100 = 10, within the 15
     * limit.
     */
    private void bateria(int poziom, int status) {
        aplikacja.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, poziom)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /**
     * Both providers are set together because the location alert needs both of them off.
     */
    private void lokalizacja(boolean wlaczona) {
        LocationManager menedzer = aplikacja.getSystemService(LocationManager.class);
        shadowOf(menedzer).setProviderEnabled(LocationManager.GPS_PROVIDER, wlaczona);
        shadowOf(menedzer).setProviderEnabled(LocationManager.NETWORK_PROVIDER, wlaczona);
    }

    private List<Notification> alerty() {
        return shadowOf(aplikacja.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void uplyw(Duration czas) {
        shadowOf(Looper.getMainLooper()).idleFor(czas);
    }

    @Test
    public void bateriaOstrzegaPrzy15ProcentachBezLadowania() {
        // Location is on, so only the battery check can post; the alert already exists right after
        // launch, so the first run happens during setup.
        lokalizacja(true);
        bateria(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        uruchom();
        assertEquals(1, alerty().size());
        assertEquals("bateria_alert", alerty().get(0).getChannelId());
        assertTrue(alerty().get(0).extras.getString(Notification.EXTRA_TEXT).contains("10%"));

        aplikacja.getSystemService(NotificationManager.class).cancelAll();
        // Charging at 10% and, one period later, discharging at 80% must both post nothing.
        bateria(10, BatteryManager.BATTERY_STATUS_CHARGING);
        uplyw(Duration.ofMinutes(15));
        assertEquals(0, alerty().size());

        bateria(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        uplyw(Duration.ofMinutes(15));
        assertEquals(0, alerty().size());
    }

    @Test
    public void lokalizacjaOstrzegaGdyWylaczona() {
        lokalizacja(true);
        uruchom();
        assertEquals(0, alerty().size());

        lokalizacja(false);
        uplyw(Duration.ofMinutes(15));
        assertEquals(1, alerty().size());
        assertEquals("bateria_alert", alerty().get(0).getChannelId());
        assertTrue(alerty().get(0).extras.getString(Notification.EXTRA_TEXT).contains("lokalizacj"));
    }

    @Test
    public void ponowneUruchomienieNiePlanujeZadaniaDrugiRaz() {
        lokalizacja(false);
        uruchom();
        // A relaunch under KEEP must not start a second schedule: no alert for 14 minutes, then
        // one when the first schedule's 15-minute period ends.
        assertEquals(1, alerty().size());

        aplikacja.getSystemService(NotificationManager.class).cancelAll();
        uruchom();
        uplyw(Duration.ofMinutes(14));
        assertEquals(0, alerty().size());
        uplyw(Duration.ofMinutes(1));
        assertEquals(1, alerty().size());
    }
}

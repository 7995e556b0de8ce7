/*
 * Bliscy 24 — monitor lokalizacji SOS: co 15 minut sprawdza, czy lokalizacja jest włączona, i
 * ostrzega na kanale "bateria_alert", gdy alarm SOS nie mógłby jej udostępnić.
 */
package com.telralio.app;

import android.content.Context;
import android.location.LocationManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class LocationWorker extends Worker {

    private static final int ID_POWIADOMIENIA = 2402;

    public LocationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context kontekst = getApplicationContext();
        LocationManager lokalizacja = kontekst.getSystemService(LocationManager.class);
        // Wyłączona, gdy nie działa ani GPS, ani lokalizacja sieciowa
        if (!lokalizacja.isProviderEnabled(LocationManager.GPS_PROVIDER)
            && !lokalizacja.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            BatteryWorker.pokazAlert(kontekst, ID_POWIADOMIENIA, "Lokalizacja wyłączona",
                "Alarm SOS nie może udostępnić Twojej lokalizacji. Włącz lokalizację.");
        }
        return Result.success();
    }
}

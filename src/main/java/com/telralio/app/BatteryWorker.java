/*
 * Bliscy 24 — monitor baterii: co 15 minut sprawdza stan baterii i ostrzega na kanale
 * "bateria_alert", gdy poziom spadnie do 15% lub niżej, a telefon się nie ładuje.
 */
package com.telralio.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class BatteryWorker extends Worker {

    private static final int ID_POWIADOMIENIA = 2401;

    public BatteryWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context kontekst = getApplicationContext();
        // Ostatni stan baterii z trwałej (sticky) transmisji, bez rejestrowania odbiornika
        Intent stan = kontekst.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (stan == null) return Result.success();
        int poziom = stan.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int skala = stan.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = stan.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean laduje = status == BatteryManager.BATTERY_STATUS_CHARGING
            || status == BatteryManager.BATTERY_STATUS_FULL;
        int procent = poziom * 100 / skala;
        if (poziom >= 0 && procent <= 15 && !laduje) {
            pokazAlert(kontekst, ID_POWIADOMIENIA, "Niski poziom baterii",
                "Bateria: " + procent + "%. Podłącz ładowarkę, aby alarm SOS działał.");
        }
        return Result.success();
    }

    // Wspólne z LocationWorker: powiadomienie na kanale "bateria_alert"; to samo id zastępuje poprzednie
    static void pokazAlert(Context kontekst, int id, String tytul, String tresc) {
        Notification.Builder budowniczy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new Notification.Builder(kontekst, "bateria_alert")
            : new Notification.Builder(kontekst);
        Notification powiadomienie = budowniczy
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle(tytul)
            .setContentText(tresc)
            .setAutoCancel(true)
            .build();
        kontekst.getSystemService(NotificationManager.class).notify(id, powiadomienie);
    }
}

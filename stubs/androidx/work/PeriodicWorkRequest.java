/*
 * Zastępnik (stand-in) androidx.work PeriodicWorkRequest, którego żaden dostępny rejestr nie
 * udostępnia: klasa zadania i jego okres.
 */
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {

    final Class<? extends Worker> klasaZadania;
    final long okresMs;

    private PeriodicWorkRequest(Class<? extends Worker> klasaZadania, long okresMs) {
        this.klasaZadania = klasaZadania;
        this.okresMs = okresMs;
    }

    public static final class Builder {

        private final PeriodicWorkRequest zadanie;

        /**
         * Intervals under 15 minutes are kept here; real WorkManager raises them to 15.
         */
        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            zadanie = new PeriodicWorkRequest(workerClass, repeatIntervalTimeUnit.toMillis(repeatInterval));
        }

        public PeriodicWorkRequest build() {
            return zadanie;
        }
    }
}

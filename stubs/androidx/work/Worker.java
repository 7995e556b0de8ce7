/*
 * Zastępnik (stand-in) androidx.work Worker, którego żaden dostępny rejestr nie udostępnia:
 * zadanie, które WorkManager tworzy i uruchamia przez doWork().
 */
package androidx.work;

import android.content.Context;

public abstract class Worker {

    private final Context kontekst;

    public Worker(Context context, WorkerParameters workerParams) {
        this.kontekst = context;
    }

    public final Context getApplicationContext() {
        return kontekst.getApplicationContext();
    }

    public abstract Result doWork();

    public static final class Result {

        private Result() {
        }

        public static Result success() {
            return new Result();
        }
    }
}

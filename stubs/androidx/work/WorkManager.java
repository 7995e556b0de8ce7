/*
 * Zastępnik (stand-in) androidx.work WorkManager, którego żaden dostępny rejestr nie udostępnia.
 * Uruchamia zadanie okresowe na głównym wątku: od razu, potem co okres. Stan należy do kontekstu
 * aplikacji, a nazwa już zaplanowana (KEEP) zostaje bez zmian.
 */
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class WorkManager {

    private static final Map<Context, WorkManager> INSTANCJE = new WeakHashMap<>();

    private final Context kontekst;
    private final Set<String> zaplanowane = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WorkManager(Context kontekst) {
        this.kontekst = kontekst;
    }

    public static synchronized WorkManager getInstance(Context context) {
        return INSTANCJE.computeIfAbsent(context.getApplicationContext(), WorkManager::new);
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy,
                                          PeriodicWorkRequest periodicWork) {
        // KEEP to jedyna polityka: nazwa już zaplanowana zostaje bez zmian
        if (!zaplanowane.add(uniqueWorkName)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    periodicWork.klasaZadania.getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(kontekst, new WorkerParameters()).doWork();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                handler.postDelayed(this, periodicWork.okresMs);
            }
        });
    }
}

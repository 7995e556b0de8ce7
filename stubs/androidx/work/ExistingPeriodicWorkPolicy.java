/* Zastępnik (stand-in) androidx.work, którego żaden dostępny rejestr nie udostępnia. */
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    /** Zadanie już zaplanowane pod tą nazwą zostaje bez zmian. */
    KEEP
}

/* Zastępnik (stand-in) androidx.work, którego żaden dostępny rejestr nie udostępnia. */
package androidx.work;

public final class WorkerParameters {

    WorkerParameters() {
    }
}

package br.com.calleria.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Perf – diagnóstico de tempo por método, thread‑safe, com log de resumo.
 *
 * Exemplo:
 * <pre>
 * try (Perf p = Perf.scope("PedidosRepository.getPedidos" + tamanho)) {
 *     Log.i(TAG, "Recuperou Pedidos - row:" + contador);
 * }
 * </pre>
 * Ao final da sessão, chame {@link #dumpResumo()} para ver estatísticas.
 */
public final class Perf implements AutoCloseable {
    /**
     * Each label maps to {call count, total ms, max ms}. Access goes through synchronized (STATS)
     * because the HashMap itself is not thread-safe.
     */
    private static final String TAG = "Perf";

    /* ---------- mapa global de estatísticas ---------- */
    private static final Map<String, long[]> STATS = new HashMap<>();
    //          rótulo -> {n, soma_tempo_ms, max_ms}

    /* ---------- campos de instância ---------- */
    private final String label;
    /**
     * elapsedRealtime is monotonic, so wall-clock changes do not distort durations.
     */
    private final long t0;

    private Perf(String label) {
        this.label = label;
        this.t0    = SystemClock.elapsedRealtime();
    }

    /** Cria o escopo em try‑with‑resources. */
    public static Perf scope(String label) {
        return new Perf(label);
    }

    @Override
    public void close() {
        long dt = SystemClock.elapsedRealtime() - t0;

        synchronized (STATS) {
            long[] arr = STATS.get(label);
            if (arr == null) {
                // An entry only exists after at least one close, so the count is at least 1 and
                // the average below never divides by zero.
                arr = new long[] {0, 0, 0};
                STATS.put(label, arr);
            }
            arr[0]++;              // contagem
            arr[1] += dt;          // soma
            if (dt > arr[2]) arr[2] = dt; // max
        }
        Log.i(TAG, label + " = " + dt + "ms");
    }

    /* ---------- util ---------- */

    /** Exibe o resumo completo das métricas coletadas até agora. */
    public static void dumpResumo() {
        synchronized (STATS) {
            Log.i(TAG, "---- RESUMO ----");
            for (Map.Entry<String,long[]> e : STATS.entrySet()) {
                long[] v = e.getValue();
                // Integer division truncates, e.g. 3 calls totalling 10 ms show media=3ms.
                long media = v[1] / v[0];
                Log.i(TAG, String.format("%-40s n=%-4d media=%4dms max=%4dms total=%dms",
                        e.getKey(), v[0], media, v[2], v[1]));
            }
        }
    }

    /** Limpa todas as estatísticas. */
    public static void reset() {
        synchronized (STATS) { STATS.clear(); }
    }
}

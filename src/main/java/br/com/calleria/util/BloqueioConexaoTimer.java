/*
 * Keeps timed locks per key in private SharedPreferences, each stored as an absolute deadline in
 * epoch milliseconds. bloquear saves now plus the requested time, limited by a maximum taken from
 * the app parameters. getTempoRestante gives the time left and pulls a stored deadline back when
 * the maximum has since become smaller. estaBloqueado and limpar build on these calls.
 */
package br.com.calleria.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BloqueioConexaoTimer {
    public static final String CHAVE_BLOQUEIO_CONEXAO = "bloqueio_conexao";
    public static final String CHAVE_BLOQUEIO_CONEXAO_PEDIDO = "bloqueio_conexao_pedido";
    public static final String CHAVE_BLOQUEIO_CONEXAO_FOTOS = "bloqueio_conexao_fotos";
    public static final String CHAVE_BLOQUEIO_ATUALIZAR_CLIENTE = "bloqueio_atualizar_cliente";
    public static final String CHAVE_BLOQUEIO_ATUALIZAR_PRODUTO = "bloqueio_atualizar_produto";
    public static final String CHAVE_BLOQUEIO_ATUALIZAR_TODOS_PRODUTOS = "bloqueio_atualizar_todos_produtos";

    private static final String PREFS_NAME = "bloqueio_temporario_prefs";

    public static void bloquear(Context context, String chave, long duracaoMs) {
        long tempoMaximo = getTempoMaximoPermitido(context, chave);
        // Example: a request of 600000 with a maximum of 300000 stores now + 300000.
        long duracaoAplicada = Math.min(duracaoMs, tempoMaximo);

        long timeout = System.currentTimeMillis() + duracaoAplicada;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(chave, timeout)
                .apply();
    }

    public static long getTempoRestante(Context context, String chave) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as deadline 0, so the time left is negative and 0 is returned.
        long timeout = prefs.getLong(chave, 0);
        long agora = System.currentTimeMillis();
        long restante = timeout - agora;

        if (restante <= 0) return 0;

        long tempoMaximo = getTempoMaximoPermitido(context, chave);
        // If the maximum has dropped since the lock was set, the deadline is rewritten to now +
        // maximum.
        if (restante > tempoMaximo) {
            bloquear(context, chave, tempoMaximo);
            return tempoMaximo;
        }

        return restante;
    }

    public static boolean estaBloqueado(Context context, String chave) {
        return getTempoRestante(context, chave) > 0;
    }

    public static void limpar(Context context, String chave) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(chave)
                .apply();
    }

    private static long getTempoMaximoPermitido(Context context, String chave) {
        // The connection key uses the larger of the success and error timers; every other key uses
        // the online-module timer.
        if (CHAVE_BLOQUEIO_CONEXAO.equals(chave)) {
            return Math.max((long) Utilitarios.getParametros().getTempoTimerConexaoSucesso(),
                            (long) Utilitarios.getParametros().getTempoTimerConexaoErro());
        }
        return Utilitarios.getParametros().getTempoTimerModuloOnline();
    }
}

package br.com.calleria.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Helper para implementar controle de clique de botão com timer bloqueante.
 * 
 * Uso:
 * 1. Crie um campo na Activity: private TimerBotaoHelper timerHelper = new TimerBotaoHelper();
 * 2. No onClick do botão:
 *    timerHelper.iniciar(botao, 5000, "NOME DO BOTÃO", new TimerBotaoHelper.Callback() {
 *        public void aoFinalizarTimer() {
 *            // Opcional: código a executar após o timer
 *        }
 *    });
 * 3. Opcional: em onDestroy, chame timerHelper.cancelar()
 */
public class TimerBotaoHelper {

    private CountDownTimer countDownTimer;

    /**
     * Interface de callback executado automaticamente ao finalizar o timer.
     */
    public interface Callback {
        void aoFinalizarTimer();
    }

    /**
     * Inicia o timer bloqueando o botão.
     *
     * @param botao           O botão a ser bloqueado
     * @param tempoMilissegundos Tempo total em ms (ex: 5000 para 5 segundos)
     * @param textoOriginal   O texto original do botão
     * @param callback        Callback opcional executado ao finalizar (pode ser null)
     */
    public void iniciar(final Button botao, final long tempoMilissegundos,
                        final String textoOriginal, final Callback callback) {

        // Cancels any running timer first. Otherwise two timers would fight over the button text,
        // and the older one would re-enable the button early.
        cancelar();

        // Se tiver 0 ou menos, restaura o botão, executa o callback e retorna
        if (tempoMilissegundos <= 0) {
            botao.setEnabled(true);
            botao.setText(textoOriginal);
            if (callback != null) callback.aoFinalizarTimer();
            return;
        }

        botao.setEnabled(false);

        countDownTimer = new CountDownTimer(tempoMilissegundos, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Adds 1 so the count rounds up: 4,999 ms left shows "5s", and the display never
                // reaches "0s".
                int segundos = (int) (millisUntilFinished / 1000) + 1;
                botao.setText("Aguarde (" + segundos + "s)");
            }

            @Override
            public void onFinish() {
                botao.setEnabled(true);
                botao.setText(textoOriginal);
                if (callback != null) {
                    callback.aoFinalizarTimer();
                }
            }
        }.start();
    }

    /**
     * Cancela o timer se estiver em andamento.
     * Pode ser chamado no onDestroy da Activity.
     */
    public void cancelar() {
        if (countDownTimer != null) {
            // Cleared so repeated calls do nothing. Cancelling leaves the button disabled and does
            // not run the callback.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}

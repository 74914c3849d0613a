/*
 * Logs any uncaught exception to a local file and to the online log, tagged with the rep code,
 * then hands it to whatever handler was the default when this one was built. Each logging step is
 * wrapped on its own, so a failure in one still lets the next step and the chained handler run.
 */
package br.com.calleria.util;

import android.content.Context;
import android.util.Log;

import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;

import java.util.Arrays;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CustomExceptionHandler(Context context) {
        this.context = context;
        // The previous default is captured here so it still runs after the custom logging.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

   
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            ExceptionLogger.salvar(throwable);
        } catch (Throwable t) {

        }

        try {

            sendExceptionToWebService(throwable);
        } catch (Throwable t) {

        }

        // If there was no previous handler, handling stops after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void sendExceptionToWebService(Throwable throwable) {
        String erro = "CodRca: " + getcodrca() + " |Erro: " + throwable.getMessage()  + " |Stack: " + Arrays.toString(throwable.getStackTrace());
        LogOnline logOnline = new LogOnline();
        logOnline.gravar(context, erro, null);
        Log.d("ExceptionHandler", "Enviando exceção para o servidor: " + throwable.getMessage());
    }

    private String getcodrca() {
        try {
        BancoDeDados bd = BancoDeDados.getInstance(context);
        Rca rca = Rca.getInstance(bd, true);
        return rca.getCodRca();
        } catch (Exception e) {
            // Any failure while reading the rep yields this placeholder, so the report is still
            // sent.
            return "NAO ENCONTRADO";
        }

     }
}

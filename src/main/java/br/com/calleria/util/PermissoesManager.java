/*
 * Requests the listed permissions one at a time and runs a callback once all are settled.
 * solicitarProxima walks the list from indiceAtual, skipping entries not requested at run time and
 * entries already granted. It stops at the first permission it must request. The hosting activity
 * must forward the result to onRequestPermissionsResult. A grant advances the index and resumes
 * the walk; a refusal finishes the activity.
 */
package br.com.calleria.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissoesManager {
    /**
     * The activity must forward permission results that carry this code.
     */
    public static final int REQUEST_CODE = 100;
    private final Activity activity;
    private final Runnable aoFinalizar;

    private static final String[] PERMISSOES = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.DISABLE_KEYGUARD,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.RECEIVE_BOOT_COMPLETED
    };

    /**
     * Position in PERMISSOES, shared by both public methods. It only increases, so starting over
     * needs a new instance.
     */
    private int indiceAtual = 0;

    public PermissoesManager(Activity activity, Runnable aoFinalizar) {
        this.activity = activity;
        this.aoFinalizar = aoFinalizar;
    }

    /**
     * Returns right after each request, so at most one permission dialog is open at a time.
     * aoFinalizar runs only when the index passes the last entry.
     */
    public void solicitarProxima() {
        while (indiceAtual < PERMISSOES.length) {
            String permissao = PERMISSOES[indiceAtual];

            // Se não for perigosa, apenas avança
            if (!precisaSolicitarEmTempoDeExecucao(permissao)) {
                indiceAtual++;
                continue;
            }

            if (ContextCompat.checkSelfPermission(activity, permissao) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{permissao},
                        REQUEST_CODE
                );
                return; // espera retorno no onRequestPermissionsResult
            }

            indiceAtual++; // permissão já concedida
        }

        aoFinalizar.run();
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;

        // An empty result array, as when the request is interrupted, is treated like a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            indiceAtual++;
            solicitarProxima();
        } else {
            activity.finish();
        }
    }

    /**
     * Returns false only for the eight permissions named here; the loop skips them without
     * checking, and every other entry is checked and possibly requested.
     */
    private boolean precisaSolicitarEmTempoDeExecucao(String permissao) {
        return !(permissao.equals(Manifest.permission.INTERNET)
                || permissao.equals(Manifest.permission.ACCESS_WIFI_STATE)
                || permissao.equals(Manifest.permission.ACCESS_NETWORK_STATE)
                || permissao.equals(Manifest.permission.DISABLE_KEYGUARD)
                || permissao.equals(Manifest.permission.BLUETOOTH)
                || permissao.equals(Manifest.permission.BLUETOOTH_ADMIN)
                || permissao.equals(Manifest.permission.WAKE_LOCK)
                || permissao.equals(Manifest.permission.RECEIVE_BOOT_COMPLETED));
    }
}

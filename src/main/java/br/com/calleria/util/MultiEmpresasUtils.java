/*
 * Stores the list of companies the device serves in two places: a plain text file under the system
 * root, and a JSON array in private SharedPreferences that retornarEmpresas turns back into
 * EmpresaInfo objects. salvarEmpresas overwrites both on every call.
 */
package br.com.calleria.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Companies (company/RCA pairs) the device may work for. The companies file keeps one line per company with the
 * name of its database without the extension (codEmpresa_codRca), the line the splash screen offers and opens; the
 * full list (EmpresaInfo as JSON) is kept in the SharedPreferences "empresa_selecionada".
 */
public class MultiEmpresasUtils {

    private static final String PREFERENCIAS = "empresa_selecionada";
    private static final String CHAVE_EMPRESAS = "empresas";
    private static final String EXTENSAO_BANCO = ".sqlite3";

    /**
     * Returns null when no list was saved yet.
     */
    public static ArrayList<EmpresaInfo> retornarEmpresas() throws JSONException {
        SharedPreferences prefs = AppJCom.getContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        // A missing key is kept apart from an empty list: null means nothing was ever saved, while
        // a saved empty array gives an empty list.
        String json = prefs.getString(CHAVE_EMPRESAS, null);
        if (json == null) {
            return null;
        }
        JSONArray array = new JSONArray(json);
        ArrayList<EmpresaInfo> empresas = new ArrayList<EmpresaInfo>();
        for (int i = 0; i < array.length(); i++) {
            empresas.add(EmpresaInfo.fromJson(array.getJSONObject(i)));
        }
        return empresas;
    }

    public static void salvarEmpresas(List<EmpresaInfo> empresas) throws JSONException, IOException {
        JSONArray array = new JSONArray();
        for (EmpresaInfo empresa : empresas) {
            array.put(empresa.toJson());
        }

        File arquivo = new File(PathUtils.getArquivoEmpresas());
        BufferedWriter bw = new BufferedWriter(new FileWriter(arquivo, false));
        try {
            for (EmpresaInfo empresa : empresas) {
                String nomeBanco = empresa.getNomeBanco();
                // Drops as many trailing characters as EXTENSAO_BANCO has, so a database named
                // "12_345.sqlite3" is written as "12_345".
                bw.write(nomeBanco.substring(0, nomeBanco.length() - EXTENSAO_BANCO.length()));
                bw.newLine();
            }
        } finally {
            bw.close();
        }

        // Runs only after the file was written and closed, so if writing throws, the preferences
        // keep the previous list. commit writes synchronously, so the list is stored when the
        // method returns.
        AppJCom.getContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE)
                .edit()
                .putString(CHAVE_EMPRESAS, array.toString())
                .commit();
    }

}

/*
 * Client helpers for a set of HTTP handlers on the host from Utilitarios.getParametros(). Each
 * network method builds its own DefaultHttpClient and posts UTF-8 form fields identifying the
 * device (MAC and IMEI), often with company and user. It takes the first entry of
 * ValidadorRetornoConexao.validarRetorno and interprets it. Connection-settings replies are
 * pipe-separated records of 11 fields each, parsed into ConfiguracoesConexao objects and
 * EmpresaInfo entries stored through MultiEmpresasUtils. validarConexao asks for a status code
 * and, on certain codes, calls verificarConexaoManual and getDadosConexao to refresh and persist
 * the caller's settings, or getDadosConexaoAtualizar to refresh the company list.
 * confirmarlogConexao skips its post for the id -1, the value logarConexao leaves in slot 4 when
 * the server sends no fourth field.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import br.com.calleria.R;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmSplashScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Stateless holder of static methods. Every request runs on the calling thread and blocks for up
 * to the 30-second timeouts set in each method.
 */
public class WsFV {

    /**
     * Posts a log entry with the current settings, device, storage, network and app-version
     * details to the registrarLogConexao action, and returns a five-slot array. Slots 0 to 2
     * default to "Indisponível" and slot 4 to "-1". Slot 3 holds the locally read connection type.
     * Reply fields 0 to 3 overwrite slots 0, 1, 2 and 4. Request or reply failures are only
     * printed, so the defaults come back instead of an exception.
     */
    public static String[] logarConexao(ConfiguracoesConexao configuracoes, Context context) {

        // Slot 3 is not set here because it never comes from the server. It is filled with the
        // local connection type before the request.
        String[] respostaFinal = new String[5];
        respostaFinal[0] = "Indisponível";
        respostaFinal[1] = "Indisponível";
        respostaFinal[2] = "Indisponível";
        respostaFinal[4] = "-1";

        // The client is new for each call. The three timeouts bound connecting, waiting for data
        // and obtaining a connection from the manager, at 30000 ms each.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        //timeout de 30 segundos
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        ConnManagerParams.setTimeout(httpParams, 30000);

        // The handler path is appended to the configured host. The same handler serves
        // confirmarlogConexao, and the acao query value selects registration or confirmation.
        String url = Utilitarios.getParametros().getHostComunicacaoWebServices() + "/ws_incluir_log_conexao.ashx?acao=registrarLogConexao";

        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("servidor", configuracoes.getServidor()));
        // Numeric settings are sent as decimal strings, e.g. port 1521 becomes "1521".
        nameValuePairs.add(new BasicNameValuePair("porta", Integer.toString(configuracoes.getPorta())));
        nameValuePairs.add(new BasicNameValuePair("bloco", Integer.toString(configuracoes.getBloco())));
        nameValuePairs.add(new BasicNameValuePair("timeout", Integer.toString(configuracoes.getTimeout())));
        nameValuePairs.add(new BasicNameValuePair("usuario", configuracoes.getUsuario()));
        nameValuePairs.add(new BasicNameValuePair("senha", configuracoes.getSenha()));
        nameValuePairs.add(new BasicNameValuePair("hardware", Build.MANUFACTURER + " " + Build.MODEL));
        // The OS string combines release, SDK level and incremental build, e.g. release "8.1.0"
        // with SDK 27 gives "8.1.0 (SDK:27 VER:" followed by the incremental value and ")".
        nameValuePairs.add(new BasicNameValuePair("versaoOS", Build.VERSION.RELEASE + " (SDK:" + Build.VERSION.SDK_INT + " VER:" + Build.VERSION.INCREMENTAL + ")"));
        // The device clock is formatted as yyyy-MM-dd HH:mm:ss, so the server receives local time
        // without a zone.
        nameValuePairs.add(new BasicNameValuePair("dataHoraEquipamento", new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm:ss").format(new Date())));
        nameValuePairs.add(new BasicNameValuePair("mac", DispositivoUtils.getMacAddress(context)));
        nameValuePairs.add(new BasicNameValuePair("codEmpresa", configuracoes.getCodEmpresa()));

        nameValuePairs.add(new BasicNameValuePair("networkOperatorName", DispositivoUtils.getNetworkOperatorName(context)));
        nameValuePairs.add(new BasicNameValuePair("simOperatorName", DispositivoUtils.getSimOperatorName(context)));
        nameValuePairs.add(new BasicNameValuePair("simSerialNumber", DispositivoUtils.getSimSerialNumber(context)));

        // Free internal storage in MiB is block size times available blocks, divided by 1048576
        // (2^20). Both factors are cast to long before multiplying so the product cannot overflow
        // int. For example, 4096-byte blocks × 1048576 free blocks = 4294967296 bytes, which
        // exceeds int range, and gives 4096.
        StatFs statInternal = new StatFs(Environment.getDataDirectory().getPath());
        @SuppressWarnings("deprecation")
        long memoriaInternaLivre = ((long) statInternal.getBlockSize() * (long) statInternal.getAvailableBlocks()) / 1048576;
        nameValuePairs.add(new BasicNameValuePair("memoriaInternaLivre", String.valueOf(memoriaInternaLivre)));

        // The same MiB computation is applied to the external storage directory.
        StatFs statExternal = new StatFs(Environment.getExternalStorageDirectory().getPath());
        @SuppressWarnings("deprecation")
        long memoriaExternaLivre = ((long) statExternal.getBlockSize() * (long) statExternal.getAvailableBlocks()) / 1048576;
        nameValuePairs.add(new BasicNameValuePair("memoriaExternaLivre", String.valueOf(memoriaExternaLivre)));

        nameValuePairs.add(new BasicNameValuePair("imei", DispositivoUtils.getImei(context)));


        // The connection type is kept in a local because it is both sent as a form field and
        // returned in slot 3.
        String tipoConexao = DispositivoUtils.getTipoVelocidadeConexao(context);
        nameValuePairs.add(new BasicNameValuePair("tipoConexao", tipoConexao));

        //Nome e Código do Aplicativo
        try{
            String nomeApp =  AppJCom.getCurrentVersionName();
            String verssaoApp = AppJCom.getCurrentVersionCode();
            // The version name and code are joined with " Release: ", e.g. name "2.1" and code
            // "45" give "2.1 Release: 45".
            String appNameCool = nomeApp + " Release: " + verssaoApp;
            nameValuePairs.add(new BasicNameValuePair("versaoSistema", appNameCool));
        }
        catch(Exception e){
            // The fallback keeps the versaoSistema field present and replaces only the release
            // part with "Indisponível".
            String erro = "Indisponível";
            nameValuePairs.add(new BasicNameValuePair("versaoSistema", AppJCom.getCurrentVersionName() + " Release: " + erro));
        }

        // Slot 3 is assigned before the request, so it is returned even when the post or reply
        // fails.
        respostaFinal[3] = tipoConexao;

        try {
            //Enviar Log

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

            // The request runs synchronously. Any I/O error or timeout jumps to the outer catch,
            // leaving the defaults in place.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            BufferedReader bf = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            StringBuilder resposta;


            try{
                // Any failure while validating or taking the first entry, including an empty list,
                // is rethrown as one Exception with the localized communication-error message. An
                // empty first entry gets the same treatment. The outer catch only prints it.
                resposta = new StringBuilder(ValidadorRetornoConexao.validarRetorno(bf).get(0));
                if(resposta.length() <=0){
                    throw new Exception( context.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
                }
            }
            catch (Exception e){
                throw new Exception(context.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
            }

            //Processamento da string de comunicação

            String respostaServerSplit = resposta.toString();

            // Splitting with limit -1 keeps trailing empty fields. "OK|a||" gives four elements,
            // "OK", "a", "", "", so empty values overwrite the defaults instead of being dropped.
            String[] retornoLogReplacePipe = respostaServerSplit.split("\\|", -1);
            // The branches copy as many leading fields as exist. "OK|x|y|57" fills slots 0 to 2
            // with OK, x, y and slot 4 with "57". "OK|x" fills slots 0 and 1 only, leaving slot 2
            // as "Indisponível" and slot 4 as "-1". Fields beyond the fourth are ignored.
            if(retornoLogReplacePipe.length >= 4){
                respostaFinal[4] = retornoLogReplacePipe[3];
                respostaFinal[2] = retornoLogReplacePipe[2];
                respostaFinal[1] = retornoLogReplacePipe[1];
                respostaFinal[0] = retornoLogReplacePipe[0];
            }
            else if(retornoLogReplacePipe.length >= 3){
                respostaFinal[2] = retornoLogReplacePipe[2];
                respostaFinal[1] = retornoLogReplacePipe[1];
                respostaFinal[0] = retornoLogReplacePipe[0];
            }
            else if(retornoLogReplacePipe.length >= 2){
                respostaFinal[1] = retornoLogReplacePipe[1];
                respostaFinal[0] = retornoLogReplacePipe[0];
            }
            else if (retornoLogReplacePipe.length >= 1)
            {
                respostaFinal[0] = retornoLogReplacePipe[0];
            }


        } catch (Exception e) {
            // Errors are printed, not thrown. Callers always receive the array, with whatever
            // slots were filled before the failure.
            e.printStackTrace();
        }

        return respostaFinal;
    }

    /**
     * Posts user, device ids, company, app version and database version to the validarConexao
     * action and parses the reply as an integer code. It returns 0 on request or reply failure and
     * also for a non-numeric reply. Codes 1, 6 and 9 refresh and persist the passed configuracoes
     * in place before the code is returned. Code 10 is replaced by the 0 or 1 from
     * getDadosConexaoAtualizar. Any other code is returned unchanged.
     */
    public static int validarConexao(ConfiguracoesConexao configuracoes, Activity oParent,BancoDeDados oDatabase,String senhaBackDoor) {
        int codigoRetorno = 0;

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        //timeout de 30 segundos
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        ConnManagerParams.setTimeout(httpParams, 30000);

        String url = Utilitarios.getParametros().getHostComunicacaoWebServices() + "/ws_validar_conexao.ashx?acao=validarConexao";
        HttpPost httpPost = new HttpPost(url);

        // If the package lookup fails, the exception is swallowed and the version code stays
        // "0000". That value is then sent in both versaocode and versaoname.
        String versaoCodigo = "0000";
        try {
            // versionCode comes from the PackageManager of the passed Activity, not from AppJCom
            // as in logarConexao.
            versaoCodigo = Integer.toString(oParent.getPackageManager().getPackageInfo(oParent.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        //Nome e Código do Aplicativo
        String nomeApp =  AppJCom.getCurrentVersionName();
        String appNameCool = nomeApp + " Release: " + versaoCodigo;

        //Parâmetros da conexão
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("usuario", configuracoes.getUsuario()));
        nameValuePairs.add(new BasicNameValuePair("macAddress", DispositivoUtils.getMacAddress(oParent)));
        nameValuePairs.add(new BasicNameValuePair("codEmpresa", configuracoes.getCodEmpresa()));
        nameValuePairs.add(new BasicNameValuePair("imei", DispositivoUtils.getImei(oParent)));
        nameValuePairs.add(new BasicNameValuePair("codEmpresa", configuracoes.getCodEmpresa()));
        nameValuePairs.add(new BasicNameValuePair("versaocode", versaoCodigo));
        nameValuePairs.add(new BasicNameValuePair("versaoname", appNameCool));

        //Identificador da versão do banco de dados
        nameValuePairs.add(new BasicNameValuePair("versaodb", String.valueOf(BancoDeDados.getDB_VERSION())));

        String respostaServer ="";

        try {
            //Enviar Usuario
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);

            BufferedReader bf = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

            StringBuilder resposta;

            try{
                resposta = new StringBuilder(ValidadorRetornoConexao.validarRetorno(bf).get(0));
                if(resposta.length() <=0){
                    throw new Exception( oParent.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
                }
            }
            catch (Exception e){
                throw new Exception(oParent.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
            }

            respostaServer = resposta.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure before parsing returns 0, the same value codigoRetorno starts with, so
            // the refresh block is never reached.
            return 0;
        }

        try {
            // A parse failure is swallowed and leaves codigoRetorno at 0. A reply such as "OK"
            // therefore returns 0.
            codigoRetorno = Integer.parseInt(respostaServer);
        }
        catch (Exception e){
        }

        // Refresh block. Any exception inside it is swallowed, including network errors, parse
        // errors and a null result from getDadosConexao. The code received is still returned, and
        // the settings may be only partly updated.
        if(codigoRetorno == 1 || codigoRetorno == 6 || codigoRetorno == 9){
            //aqui atualiza as configurações

            ConfiguracoesConexao novasConfiguracoes;
            try {
                // The company and user are sent so a multi-record reply can be filtered by
                // company. With several records and no match this returns null, the next call
                // throws, and the catch skips the update.
                novasConfiguracoes = getDadosConexao(configuracoes.getCodEmpresa(), configuracoes.getUsuario(), oParent,oDatabase);

                // The password is always taken from the server before the branch, so both branches
                // carry it.
                configuracoes.setSenha(novasConfiguracoes.getSenha());

                boolean nIsConexaoManual = verificarConexaoManual(oParent);

                // In manual-connection mode, or when the IMEI equals the literal string compared
                // here, only the password is persisted via inserirSenha and the local server,
                // port, block and timeout are kept. Otherwise those values and the test-user
                // limits are replaced and saved with inserirAlterar. verificarConexaoManual makes
                // its own request here.
                if (nIsConexaoManual || DispositivoUtils.getImei(oParent).equals("000000000000000")) {
                    configuracoes.inserirSenha();
                } else {
                    configuracoes.setServidor(novasConfiguracoes.getServidor());
                    configuracoes.setBloco(novasConfiguracoes.getBloco());
                    configuracoes.setPorta(novasConfiguracoes.getPorta());
                    configuracoes.setTimeout(novasConfiguracoes.getTimeout());

                    configuracoes.setUsuario(configuracoes.getUsuario());

                    configuracoes.setUsuarioTeste(novasConfiguracoes.isUsuarioTeste());
                    configuracoes.setQtdMaximaItensTeste(novasConfiguracoes.getQtdMaximaItensTeste());
                    configuracoes.inserirAlterar();
                }

            } catch (Exception e) {}
        }

        // For code 10 the return value of getDadosConexaoAtualizar, 0 or 1, replaces the 10.
        if(codigoRetorno == 10){
            return getDadosConexaoAtualizar(oParent);
        }

        return codigoRetorno;

    }

    /**
     * Asks the server whether this device, identified by MAC and IMEI, is in manual-connection
     * mode. It returns true only when the reply equals 1. A request or reply failure sets the
     * reply to "0" and gives false.
     */
    public static boolean verificarConexaoManual(Context context) {
        boolean conexaoManual = false;

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        //timeout de 30 segundos
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        ConnManagerParams.setTimeout(httpParams, 30000);

        String url = Utilitarios.getParametros().getHostComunicacaoWebServices() + "/ws_verificar_conexao_manual.ashx?acao=validarConexao";
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("macAddress", DispositivoUtils.getMacAddress(context)));
        nameValuePairs.add(new BasicNameValuePair("imei", DispositivoUtils.getImei(context)));

        String respostaServer = "";
        try {
            //Enviar Verificacao
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            BufferedReader bf = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

            StringBuilder resposta;

            try{
                resposta = new StringBuilder(ValidadorRetornoConexao.validarRetorno(bf).get(0));
                if(resposta.length() <=0){
                    throw new Exception( context.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
                }
            }
            catch (Exception e){
                throw new Exception(context.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
            }

            //Recebe a resposta do server
            respostaServer = resposta.toString();

        } catch (Exception e) {
            e.printStackTrace();
            respostaServer = "0";
        }

        // For example, reply "1" gives true, while "0", or any failure caught above, gives false.
        if (Integer.parseInt(respostaServer) == 1)
            conexaoManual = true;

        return conexaoManual;
    }

    /**
     * Fetches connection settings for the device and, when both are given, for a company and user.
     * Unlike the other methods it throws, whether from the request, an empty reply, fewer than 11
     * fields, or a non-numeric port, block, timeout or limit. With one record it returns that
     * record without checking codEmpresa. With several it returns the last record whose company
     * code equals codEmpresa, or null if none does.
     */
    public static ConfiguracoesConexao getDadosConexao(String codEmpresa, String usuario, Context context,BancoDeDados oDatabase) throws Exception {

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        //timeout de 30 segundos
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        ConnManagerParams.setTimeout(httpParams, 30000);

        String url = Utilitarios.getParametros().getHostComunicacaoWebServices() + "/ws_retornar_configuracoes_conexao.ashx?acao=retornarDados";
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("macAddress", DispositivoUtils.getMacAddress(context)));
        nameValuePairs.add(new BasicNameValuePair("imei", DispositivoUtils.getImei(context)));
        // Company and user are sent only as a pair. If either is null, neither is sent.
        if (!(null == codEmpresa || null == usuario)) {
            nameValuePairs.add(new BasicNameValuePair("empresa", codEmpresa));
            nameValuePairs.add(new BasicNameValuePair("usuario", usuario));
        }

        //Parâmetros da conexão
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

        HttpResponse httpResponse = httpClient.execute(httpPost);
        BufferedReader bf = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

        StringBuilder resposta;

        try{
            resposta = new StringBuilder(ValidadorRetornoConexao.validarRetorno(bf).get(0));
            if(resposta.length() <=0){
                throw new Exception( context.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
            }
        }
        catch (Exception e){
            throw new Exception(context.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
        }

        //recebe a resposta do server
        String resultado = resposta.toString();
        //Split de parametros
        String[] parametros = resultado.split("\\|", -1);

        // Each record needs 11 fields. Fewer means not even one full record.
        if(parametros.length < 11)
            throw new Exception("Retorno de cadastro de conexão inválido!");

        ConfiguracoesConexao configuracoesConexao;
        // Integer division drops incomplete trailing records. For example, 23 fields give 2
        // records and the last field is ignored. Record layout: 0 company code, 1 server, 2 port,
        // 3 block, 4 timeout, 5 user, 6 password, 7 display name, 8 test-user flag, 9 item limit,
        // 10 not read by this method.
        int quantidadeEmpresas = parametros.length / 11;
        if (quantidadeEmpresas > 1) {
            // Percorre todas as empresas; prevalece a última que corresponder ao código informado
            configuracoesConexao = null;
            for (int i = 0; i < quantidadeEmpresas; i++) {
                // 11 * (i + 1) - 11 equals 11 * i, the start of record i. For i = 1 the record
                // spans fields 11 to 21, and offsets -10 to -2 reach fields 12 to 20.
                if (parametros[11 * (i + 1) - 11].equals(codEmpresa)) {
                    // A match creates a new object, so a later match replaces an earlier one
                    // rather than merging with it.
                    configuracoesConexao =  new ConfiguracoesConexao(oDatabase);

                    configuracoesConexao.setCodEmpresa(parametros[11 * (i + 1) - 11]);
                    configuracoesConexao.setServidor(parametros[11 * (i + 1) - 10]);
                    configuracoesConexao.setPorta(Integer.parseInt(parametros[11 * (i + 1) - 9]));
                    configuracoesConexao.setBloco(Integer.parseInt(parametros[11 * (i + 1) - 8]));
                    configuracoesConexao.setTimeout(Integer.parseInt(parametros[11 * (i + 1) - 7]));
                    configuracoesConexao.setUsuario(parametros[11 * (i + 1) - 6]);
                    configuracoesConexao.setSenha(parametros[11 * (i + 1) - 5]);
                    configuracoesConexao.setNomeFantasia(parametros[11 * (i + 1) - 4]);

                    // Only the exact string "1" marks a test user. Any other value, including "",
                    // gives false.
                    configuracoesConexao.setUsuarioTeste(parametros[11 * (i + 1) - 3].equals("1"));
                    configuracoesConexao.setQtdMaximaItensTeste(Integer.parseInt(parametros[11 * (i + 1) - 2]));
                }
            }
            return configuracoesConexao;
        } else {
            // Exactly one complete record is mapped directly, so the company code is not compared
            // with codEmpresa in this branch.
            configuracoesConexao = new ConfiguracoesConexao(oDatabase);

            configuracoesConexao.setCodEmpresa(parametros[0]);
            configuracoesConexao.setServidor(parametros[1]);
            configuracoesConexao.setPorta(Integer.parseInt(parametros[2]));
            configuracoesConexao.setBloco(Integer.parseInt(parametros[3]));
            configuracoesConexao.setTimeout(Integer.parseInt(parametros[4]));
            configuracoesConexao.setUsuario(parametros[5]);
            configuracoesConexao.setSenha(parametros[6]);
            configuracoesConexao.setNomeFantasia(parametros[7]);

            configuracoesConexao.setUsuarioTeste(parametros[8].equals("1"));
            configuracoesConexao.setQtdMaximaItensTeste(Integer.parseInt(parametros[9]));

            return configuracoesConexao;
        }
    }

    /**
     * Variant for the splash screen. It sends only device ids and reports the result through
     * oParent.receberConfiguracoesConexao rather than returning it. Success passes an array with
     * one entry per record and -1 as the message id. A request or reply failure passes null with
     * the invalid-search message. Fewer than 11 fields, or any parse error, passes null with the
     * device-not-identified message.
     */
    public static void getDadosConexao(FrmSplashScreen oParent) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        //timeout de 30 segundos
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        ConnManagerParams.setTimeout(httpParams, 30000);

        String url = Utilitarios.getParametros().getHostComunicacaoWebServices() + "/ws_retornar_configuracoes_conexao.ashx?acao=retornarDados";
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("macAddress", DispositivoUtils.getMacAddress(oParent)));
        nameValuePairs.add(new BasicNameValuePair("imei", DispositivoUtils.getImei(oParent)));

        //recebe a resposta do server
        String resultado = "";
        try {

            //Parâmetros da conexão
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            BufferedReader bf = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

            StringBuilder resposta;

            try{
                resposta = new StringBuilder(ValidadorRetornoConexao.validarRetorno(bf).get(0));
                if(resposta.length() <=0){
                    throw new Exception( oParent.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
                }
            }
            catch (Exception e){
                throw new Exception(oParent.getResources().getString(R.string.mensagemErrorComunicacaoServerJCom));
            }

            //recebe a resposta do server
            resultado = resposta.toString();

        } catch (Exception e1) {
            //Não foi possivel acessar o host de comunicação
            oParent.receberConfiguracoesConexao(null, R.string.mensagemErrorConfiguracoesConexaoBuscaInvalida);
            // The return keeps the success callback below from also running.
            return;
        }

        ConfiguracoesConexao[] configuracoesConexao;
        try {
            //Split de parametros
            String[] parametros = resultado.split("\\|", -1);

            if (parametros.length < 11) {
                //Não foi possivel identificar o hardware
                oParent.receberConfiguracoesConexao(null, R.string.mensagemErrorConfiguracoesConexaoAparelhoNaoIdentificado);
                return;
            }
            // Same record count as in getDadosConexao. For example, 22 fields give 2 entries,
            // indices 0 to 10 and 11 to 21.
            final int quantidadeEmpresas = parametros.length / 11;
            configuracoesConexao = new ConfiguracoesConexao[quantidadeEmpresas];

            final List<EmpresaInfo> empresaInfoList = new ArrayList<EmpresaInfo>();
            for (int i = 0; i < quantidadeEmpresas; i++) {
                // These objects are created with null in place of a BancoDeDados. They are handed
                // to the splash screen and are not persisted by this method.
                configuracoesConexao[i] = new ConfiguracoesConexao(null);
                configuracoesConexao[i].setCodEmpresa(parametros[11 * (i + 1) - 11]);
                configuracoesConexao[i].setServidor(parametros[11 * (i + 1) - 10]);
                configuracoesConexao[i].setPorta(Integer.parseInt(parametros[11 * (i + 1) - 9]));
                configuracoesConexao[i].setBloco(Integer.parseInt(parametros[11 * (i + 1) - 8]));
                configuracoesConexao[i].setTimeout(Integer.parseInt(parametros[11 * (i + 1) - 7]));
                configuracoesConexao[i].setUsuario(parametros[11 * (i + 1) - 6]);
                configuracoesConexao[i].setSenha(parametros[11 * (i + 1) - 5]);
                configuracoesConexao[i].setNomeFantasia(parametros[11 * (i + 1) - 4]);

                // EmpresaInfo takes fields 0, 5, 7 and 10 of the record. This and
                // getDadosConexaoAtualizar are the only places field 10 is read.
                empresaInfoList.add(new EmpresaInfo(parametros[11 * (i + 1) - 11], parametros[11 * (i + 1) - 6], parametros[11 * (i + 1) - 4], parametros[11 * (i + 1) - 1]));

                configuracoesConexao[i].setUsuarioTeste(parametros[11 * (i + 1) - 3].equals("1"));
                configuracoesConexao[i].setQtdMaximaItensTeste(Integer.parseInt(parametros[11 * (i + 1) - 2]));
            }
            // The list is saved only after every record has parsed. A bad number in any record
            // skips the save and reports the device-not-identified message instead.
            MultiEmpresasUtils.salvarEmpresas(empresaInfoList);
        } catch (Exception e2) {
            oParent.receberConfiguracoesConexao(null, R.string.mensagemErrorConfiguracoesConexaoAparelhoNaoIdentificado);
            return;
        }

        // -1 as the message id marks success for the callback.
        oParent.receberConfiguracoesConexao(configuracoesConexao, -1);
    }

    /**
     * Reports the outcome of a connection attempt for a log entry created earlier. It returns at
     * once for id -1, so nothing is sent when no id was obtained. The response is not read, and
     * errors are only printed.
     */
    public static void confirmarlogConexao (int idConexao, int conexaoValidada, int conexaoRealizada, String stituloUltimaAcao, String strTituloMensagemErro, String strMensagemErro, Context context){
        if (idConexao == -1) {
            return;
        }

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        //timeout de 30 segundos
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        ConnManagerParams.setTimeout(httpParams, 30000);

        String url = Utilitarios.getParametros().getHostComunicacaoWebServices() + "/ws_incluir_log_conexao.ashx?acao=confirmarLogConexao";
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(idConexao)));
        // The two integer flags are forwarded as given, e.g. 1 and 0 become "1" and "0".
        nameValuePairs.add(new BasicNameValuePair("conexaoValida", Integer.toString(conexaoValidada)));
        nameValuePairs.add(new BasicNameValuePair("conexaoSucesso", Integer.toString(conexaoRealizada)));
        nameValuePairs.add(new BasicNameValuePair("tituloUltimaAcao", stituloUltimaAcao));
        nameValuePairs.add(new BasicNameValuePair("tituloErro", strTituloMensagemErro));
        nameValuePairs.add(new BasicNameValuePair("msgErro", strMensagemErro));

        try {

            //Parâmetros da conexão
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

            // Only sending matters here. The response body is never consumed.
            httpClient.execute(httpPost);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the device's company list. It returns 0 only when the stored Utilitarios.codEmpresa
     * and codRca pair is not in the server list, after posting an alert to the UI thread. Every
     * other path returns 1, including network failure, an empty reply, no complete record, an
     * unchanged list and a processing error. The list is saved through MultiEmpresasUtils only
     * when it differs from the stored one.
     */
    public static int getDadosConexaoAtualizar(final Activity oParent) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        //timeout de 30 segundos
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        ConnManagerParams.setTimeout(httpParams, 30000);

        String url = Utilitarios.getParametros().getHostComunicacaoWebServices() + "/ws_retornar_configuracoes_conexao.ashx?acao=retornarDados";
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("macAddress", DispositivoUtils.getMacAddress(oParent)));
        nameValuePairs.add(new BasicNameValuePair("imei", DispositivoUtils.getImei(oParent)));

        //recebe a resposta do server
        String resultado = "";
        try {

            //Parâmetros da conexão
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            final BufferedReader bf = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            final List<String> respostasServer = ValidadorRetornoConexao.validarRetorno(bf);
            // An empty list or empty first entry counts as nothing to update, not as an error.
            if (respostasServer.isEmpty() || respostasServer.get(0).isEmpty()){
                return 1;
            }
            //recebe a resposta do server
            resultado = respostasServer.get(0);
        } catch (Exception e1) {
            //Não foi possivel acessar o host de comunicação
            return 1;
        }

        try {
            //Split de parâmetros
            final String[] parametros = resultado.split("\\|", -1);
            // Fewer than 11 fields give 0 records, and 1 is returned without touching the stored
            // list.
            int quantidadeEmpresas = parametros.length / 11;
            if(quantidadeEmpresas <= 0){
                return 1;
            }
            final List<EmpresaInfo> empresaInfoList = new ArrayList<EmpresaInfo>();
            for (int i = 0; i < quantidadeEmpresas; i++) {
                // Fields 11*i, 11*i+5, 11*i+7 and 11*(i+1)-1, which is 11*i+10, are the same
                // fields the splash variant passes to EmpresaInfo. For example, i = 1 reads fields
                // 11, 16, 18 and 21.
                empresaInfoList.add(new EmpresaInfo(parametros[11 * (i)], parametros[11 * (i) + 5], parametros[11 * (i) + 7], parametros[11 * (i + 1) - 1]));
            }
            if (!isInstanciaPresente(empresaInfoList)) {
                // The dialog is built through runOnUiThread, so this method can run off the UI
                // thread. The return of 0 does not wait for the user to close the dialog.
                oParent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(oParent)
                                .setTitle(oParent.getString(R.string.tituloAlertAtencao))
                                .setPositiveButton("ok", null)
                                .setMessage(oParent.getString(R.string.mensagemErrorUsuarioNaoCadastrado, Utilitarios.codEmpresa, Utilitarios.codRca))
                                .create().show();
                    }
                });
                return 0;
            }
            // An unchanged list returns 1 without writing, so repeated checks do not rewrite
            // storage.
            if (empresasIguais(MultiEmpresasUtils.retornarEmpresas(), empresaInfoList)) {
                return 1;
            }
            MultiEmpresasUtils.salvarEmpresas(empresaInfoList);
        } catch (Exception e2) {
            // Parse or save errors are logged and the method still falls through to return 1.
            Log.e("WsFV", "Erro ao processar atualização de conexão", e2);
        }

        return 1;
    }

    /**
     * Returns true when either stored code is empty, so there is nothing to check. Otherwise it
     * returns true only if some entry matches both codEmpresa and codRca.
     */
    private static boolean isInstanciaPresente(List<EmpresaInfo> empresas) {
        if (Utilitarios.codEmpresa.isEmpty() || Utilitarios.codRca.isEmpty()) {
            return true;
        }
        for (EmpresaInfo empresa : empresas) {
            if (empresa.getCodEmpresa().equals(Utilitarios.codEmpresa) && empresa.getCodRca().equals(Utilitarios.codRca)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order-sensitive comparison of company code, RCA code and display name. The fourth
     * EmpresaInfo value is not compared. A null list on either side gives false, so a missing
     * stored list leads to a save. The same entries in a different order also give false. For
     * example, [A, B] against [B, A] fails at index 0.
     */
    private static boolean empresasIguais(List<EmpresaInfo> listaAntiga, List<EmpresaInfo> listaNova) {
        if (listaAntiga == null || listaNova == null) {
            return false;
        }

        if (listaAntiga.size() != listaNova.size()) {
            return false;
        }
        for (int i = 0; i < listaAntiga.size(); i++) {
            EmpresaInfo empresaAntiga = listaAntiga.get(i);
            EmpresaInfo empresaNova = listaNova.get(i);
            if (!empresaAntiga.getCodEmpresa().equals(empresaNova.getCodEmpresa())
                    || !empresaAntiga.getCodRca().equals(empresaNova.getCodRca())
                    || !empresaAntiga.getNomeFantasia().equals(empresaNova.getNomeFantasia())) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Holds process-wide static state and helpers shared across the app: the selected company and its
 * database name, a cached Parametros object, the last GPS reading, and labels for list filters.
 * setEmpresaSelecionada writes the selected company to static fields and SharedPreferences,
 * restaurarEmpresaSelecionada reads it back, and getNomeBancoDados and getInstanciaAtual derive
 * names from those fields. Other helpers generate the next transaction number, let the user pick a
 * paired Bluetooth printer for an order, pad strings and convert dp to pixels. Fields are static,
 * so every caller shares the same values.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;

import br.com.calleria.R;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.db.BancoDeDados;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Utilitarios {

    public final static String descricaoOpcaoExibirNegativados   = "EXIBIR OS CLIENTES NEGATIVOS";
    public final static String descricaoOpcaoExibirPositivados   = "EXIBIR OS CLIENTES POSITIVOS";
    public final static String descricaoOpcaoExibirIncompletos   = "EXIBIR OS CLIENTES INCOMPLETOS";

    public final static String descricaoOpcaoExibirTodosClientes        = "EXIBIR TODOS OS CLIENTES";
    /**
     * Holds the same text as descricaoOpcaoExibirTodosClientes.
     */
    public final static String descricaoOpcaoExibirTodosClientesSubGrupo= "EXIBIR TODOS OS CLIENTES";
    public final static String descricaoOpcaoExibirTodosProdutos        = "EXIBIR TODOS OS PRODUTOS";
    public final static String descricaoOpcaoExibirTodosPreCadastros    = "EXIBIR TODOS OS PRÉ-CADASTROS";
    public final static String descricaoOpcaoExibirNovosProdutos        = "PRODUTOS COM FOTOS NOVAS OU ATUALIZADAS";

    public final static String descricaoOpcaoSugestaoDaEmpresa          = "SUGESTÃO DA EMPRESA";
    public final static String descricaoOpcaoVendaRecorrente            = "VENDA RECORRENTE";
    public final static String descricaoOpcaoExibirTodasSugestoes       = "TODAS SUGESTÕES";
    public static ArrayList<String> listaEmpresas = new ArrayList<>();

    /**
     * Current company code, representative code and company name; empty until a company is
     * selected or restored.
     */
    public static String codEmpresa = "", codRca = "", empresa = "";
    /**
     * Cached database file name; empty means getNomeBancoDados still has to resolve it.
     */
    public static String NOME_BANCO_DADOS = "";
    public static boolean encerrarSistema, atualizarFormularioPrincipal = false, atualizarListaClientesComCoordenada = false;

    /**
     * Example: codEmpresa "1" and codRca "25" give "1_25"; with nothing selected the result is
     * "_".
     */
    public static String getInstanciaAtual() {
        return codEmpresa + "_" + codRca;
    }

    /**
     * Calendar.MONTH is zero-based, matching the array order, so January reads index 0.
     */
    public static String getMes() {
        return meses[Calendar.getInstance().get(Calendar.MONTH)];
    }

    public static String getAno() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Upper-case month names without accents, indexed by Calendar.MONTH in getMes and mesAtual.
     */
    public final static String[] meses = new String[]{"JANEIRO", "FEVEREIRO", "MARCO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    public static String retornarCadastroGeral(BancoDeDados banco){
       // A null user makes the overload read the user code from the stored connection settings.
       return retornarCadastroGeral(banco, null);
    }

    /**
     * Resolution order: the cached name, then the default file name when the companies file does
     * not exist, then the first company listed in that file. Only the file-based result is cached;
     * on any error reading the file the default is returned without caching.
     */
    public static String getNomeBancoDados() {
        if (!Utilitarios.NOME_BANCO_DADOS.isEmpty())
            return Utilitarios.NOME_BANCO_DADOS;
        if (!new File(PathUtils.getArquivoEmpresas()).exists()) {
            return "jcomsoft.sqlite3";
        } else {
            try {
                ArrayList<EmpresaInfo> infos = MultiEmpresasUtils.retornarEmpresas();
                Utilitarios.NOME_BANCO_DADOS = infos.get(0).getNomeBanco();
                return Utilitarios.NOME_BANCO_DADOS;
            } catch (Exception e) {
                return "jcomsoft.sqlite3";
            }
        }
    }

    /**
     * Reads the NumeroPedido counter, adds the configured increment, keeps the last six digits,
     * saves them back and prefixes the user code without leading zeros. Example: counter "000041",
     * increment 1 and user "007" save "000042" and return "7000042"; a sum of 1000000 keeps
     * "000000". The counter is saved before the user code is read, so each call advances it even
     * if that later step throws.
     */
    public static String retornarCadastroGeral(BancoDeDados banco, String usuario){

        Parametros parametros = new Parametros(banco);

        // The six-zero prefix guarantees at least six characters for the cut below when the sum
        // has fewer digits.
        String nLan ="000000"+String.valueOf(
                Integer.parseInt(parametros.getValorByNome("NumeroPedido", "000000"))
                        +Utilitarios.getParametros().getQuantidadeIncrementoTransacao()
        );

        nLan = nLan.substring(nLan.length()-6);

        parametros.insertOuUpdate("NumeroPedido", nLan);

        if (usuario==null) {
            ConfiguracoesConexao configuracoes = new ConfiguracoesConexao(banco);
            configuracoes.carregarConfiguracoes();
            usuario=configuracoes.getUsuario();
        }

        return String.valueOf(Integer.parseInt(usuario)) + nLan ;
    }


    /**
     * Shared cache filled by the first getParametros call or by setParametros; once non-null it is
     * returned without reloading.
     */
    private static Parametros parametros;

    /**
     * Obtem os parametros da classe.
     *
     * @param context contexto.
     * @return obj Parametros.
     */
    public static Parametros getParametros(Context context) {
        // Only the first call verifies the database and loads parameters; later calls get the same
        // object, whatever context they pass.
        if (parametros == null) {
            RotinasSegurancaUtils.verificaIntegridadeBancoDeDados(context);
            parametros = new Parametros(BancoDeDados.getInstance(context));
            parametros.carregarParametros(false);
        }
        return parametros;
    }

    /**
     * Replaces the cached instance; passing null makes the next getParametros call load again.
     */
    public static void setParametros(Parametros parametros) {
        Utilitarios.parametros = parametros;
    }


    /**
     * Uses the application context; if loading throws, it caches a Parametros built with a null
     * database, and since the cache is then non-null, later calls return that object instead of
     * retrying.
     */
    public static Parametros getParametros() {

        try {
            return getParametros(AppJCom.getContext());
        } catch (Exception e) {
            if (parametros == null) {
                parametros = new Parametros(null);
            }
            return parametros;
        }
    }


    /**
     * Appends fill until s reaches n characters; longer strings come back unchanged, not
     * truncated. Example: padRight("12", 5, '0') gives "12000", and padLeft gives "00012".
     */
    public static String padRight(String s, int n, char fill) {
        while (s.length() < n)
            s = s + fill;
        return s;
    }

    public static String padLeft(String s, int n, char fill) {
        while (s.length() < n)
            s = fill + s;
        return s;
    }

    public static  boolean iniciouSistema = false;
    /**
     * Last GPS reading, kept for other classes to read; every value starts at zero.
     */
    public static double
            gpsLatitude = 0.0,
            gpslongintude = 0.0,
            gpsAltitude = 0.0,
            gpsVelocidade = 0.0,
            gpsPrecisao = 0.0,
            gpsRolamento= 0.0;
    /**
     * Both start at class-load time, not at a real reading.
     */
    public static Date gpsDataLeitura= new Date(), gpsData= new Date();
    public static String gpsProvider = "";


    /**
     * Lists the paired printers by name in a dialog; choosing one closes the list, shows pDialog
     * again and prints the order on a new thread through PrinterImprimirPedido. With no paired
     * printer it closes pInfo and shows an error whose button dismisses pDialog and, when encerrar
     * is true, finishes the activity.
     */
    public static  void imprimirPedido(final Handler 	        handler 	,
                                       final Pedidos 	        objPedido 	,
                                       final Activity           aContext    ,
                                       final BancoDeDados       banco       ,
                                       final boolean            encerrar    ,
                                       final ProgressDialog     pDialog ) {

        final PrinterBluetoothInfo pInfo = new PrinterBluetoothInfo();
        // Consumes every key press, so the back key cannot close these dialogs and the user must
        // use their buttons or pick an item.
        DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        };
        if(pInfo.getDeviceInfo().keySet().toArray().length>0) {

            DialogInterface.OnClickListener listennerImpressora = new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    pDialog.show();
                    try{
                        Thread t = new Thread() {
                            public void run() {
                                // which is the position tapped in the list; it indexes the device
                                // key array to fetch the value handed to the printer class.
                                final String valor = pInfo.getDeviceInfo().get(pInfo.getDeviceInfo().keySet().toArray(new String[0])[which]);
                                // Realiza impressão.
                                final PrinterImprimirPedido pInPed = new PrinterImprimirPedido(
                                        valor,
                                        banco,
                                        handler,
                                        aContext,
                                        pDialog,
                                        encerrar );
                                pInPed.imprimir(objPedido.getNumeroPedido());
                                // Runs on the worker thread after imprimir returns.
                                pInfo.close();
                            }
                        };
                        t.start();
                    } catch (Exception e) {
                        pInfo.close();
                        pDialog.dismiss();
                        new AlertDialog.Builder(aContext)
                                .setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemErrorConectarImpressora)
                                .setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pDialog.dismiss();
                                        if (encerrar) {
                                            aContext.finish();
                                        }
                                    }
                                }).setOnKeyListener(onKey).create().show();
                    }
                }
            };


            // The caller's progress dialog is hidden while the printer list is open and shown
            // again once a printer is chosen.
            pDialog.dismiss();

            // "Sair" only closes the list; pDialog stays dismissed and the activity is not
            // finished.
            DialogInterface.OnClickListener listenerButao = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            };


            new AlertDialog.Builder(aContext)
                    .setTitle(
                            aContext.getResources().getString(
                                    R.string.cabecalhoSpinnerImpressora))
                    .setNegativeButton("Sair", listenerButao)
                    .setOnKeyListener(onKey)
                    .setSingleChoiceItems(
                            pInfo.getDeviceInfo().keySet().toArray(new String[0]), -1,
                            listennerImpressora).show();
        }else{
            pInfo.close();

            new AlertDialog.Builder(aContext)
                    .setTitle(R.string.tituloAlertErro)
                    .setMessage(R.string.mensagemErrorNaoHaDispositivosEmparelhados)
                    .setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {
                            }
                            if (encerrar) {
                                aContext.finish();
                            }
                        }
                    }).setOnKeyListener(onKey).create().show();
        }
    }




    /**
     * COUNT(*) yields one row, so the loop body runs once and returns whether the photo table has
     * any rows; a cursor with no rows gives false.
     */
    public static boolean verificarFotosPastaArquivoFotos(BancoDeDados banco) {
        String sql =
                "SELECT COUNT(*) AS QTD " +
                        "FROM TB_PRODUTOS_FOTOS ";

            Cursor rs = banco.select(sql);

            while (rs.moveToNext()) {
                if (rs.getInt(0) > 0)
                    return true;
                else
                    return false;
            }
        return false;
    }



    /**
     * Same result as getMes.
     */
    public static String mesAtual() {
        return meses[Calendar.getInstance().get(Calendar.MONTH)];
    }

    /**
     * Método que obter se a hora do sistema operacional esta setada automatica.
     *
     * @return boolean.
     */

    public static  boolean isTimeAutomatic(Context c) {
        // Reads the global automatic-time setting; a missing value defaults to 0, which counts as
        // not automatic.
        return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * Método que converte um valor em dp para pixels.
     *
     * @return int.
     */

    public static int dptoInt(int dp, Context context) {
        // The float from applyDimension is truncated toward zero, so 1.5 pixels becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }



    //REMOVE CARACTERES REFERENTE A EXPORTACOES
    public String removerCaracteresEXP(String txt){
        // Swaps each pipe for a slash and each line feed or carriage return for a space, keeping
        // the text on one line; replacements are one-for-one, so the length is unchanged. Unlike
        // the rest of the class, this method needs an instance.
        txt = txt.replace('|', '/');
        txt = txt.replace('\n', ' ');
        txt = txt.replace('\r', ' ');
        return txt;
    }




    /**
     * Updates the static fields and persists the same four values to the empresa_selecionada
     * preferences with a synchronous commit, so restaurarEmpresaSelecionada can rebuild them
     * later.
     */
    public static void setEmpresaSelecionada(EmpresaInfo empresa) {
        Utilitarios.NOME_BANCO_DADOS = empresa.getNomeBanco();
        Utilitarios.codEmpresa = empresa.getCodEmpresa();
        Utilitarios.codRca = empresa.getCodRca();
        Utilitarios.empresa = empresa.getNomeFantasia();
        AppJCom.getContext().getSharedPreferences("empresa_selecionada", Context.MODE_PRIVATE)
                .edit()
                .putString("nome_banco", Utilitarios.NOME_BANCO_DADOS)
                .putString("cod_empresa", Utilitarios.codEmpresa)
                .putString("cod_rca", Utilitarios.codRca)
                .putString("empresa", Utilitarios.empresa)
                .commit();
    }

    public static void setEmpresaSelecionada(ConfiguracoesConexao configuracoes) {
        // The user from the connection settings is passed in two of the four EmpresaInfo argument
        // positions.
        EmpresaInfo empresa = new EmpresaInfo(configuracoes.getCodEmpresa(), configuracoes.getUsuario(), configuracoes.getNomeFantasia(), configuracoes.getUsuario());
        setEmpresaSelecionada(empresa);
    }

    /**
     * Missing keys restore as empty strings; an empty database name makes getNomeBancoDados
     * resolve it again.
     */
    public static void restaurarEmpresaSelecionada() {
        SharedPreferences prefs = AppJCom.getContext().getSharedPreferences(
                "empresa_selecionada", Context.MODE_PRIVATE);
        Utilitarios.NOME_BANCO_DADOS = prefs.getString("nome_banco", "");
        Utilitarios.codEmpresa = prefs.getString("cod_empresa", "");
        Utilitarios.codRca = prefs.getString("cod_rca", "");
        Utilitarios.empresa = prefs.getString("empresa", "");
    }


}

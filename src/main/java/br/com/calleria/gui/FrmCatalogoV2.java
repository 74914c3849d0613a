/*
 * Shows a grid of flyers kept in the local database and can refresh them from the sales module
 * server. onCreate reads the order context from the intent, sets up the image loader and either
 * binds the stored flyers to the grid or offers a download when the table is empty. conectar,
 * reached from that offer or the refresh button, checks the server version and then fetches four
 * JSON arrays in order (flyers, pages, page products, page groupings). It upserts each row with
 * one shared timestamp, fetches page images that are absent or whose MD5 does not match, confirms
 * with the server and rebinds the grid on the UI thread. Tapping a cell forwards the order context
 * and the flyer code to FrmCatalogoV2Catalogo.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Alertas;
import br.com.calleria.bo.Encartes;
import br.com.calleria.bo.EncartesPaginas;
import br.com.calleria.bo.EncartesPaginasAgrupamento;
import br.com.calleria.bo.EncartesPaginasProdutos;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlertaBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.EncarteBase;
import br.com.calleria.dto.EncartePaginasAgrupamentoBase;
import br.com.calleria.dto.EncartePaginasBase;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.GetFile;
import br.com.calleria.util.GetJSON;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.ModuloOnlineVendas;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrmCatalogoV2 extends FrmJanelaCustomizada implements View.OnClickListener {

    /**
     * Built once in onCreate from the options below and handed to the global ImageLoader
     * singleton.
     */
    private ImageLoaderConfiguration config;
    /**
     * Display options reused by every grid cell when the adapter calls displayImage.
     */
    private DisplayImageOptions options;

    private ImageButton btnAtualizar;

    private GridView gridCatalogo;

    /**
     * One database helper shared by every business object this screen creates, including the
     * per-row objects built during a sync.
     */
    private BancoDeDados banco = null;

    private Encartes catalogo;
    /**
     * Cursor over the stored flyers that backs the grid; a sync replaces it with a fresh query
     * before a new adapter is set.
     */
    private Cursor cCatalogo;
    /**
     * These screen-level instances are only used for the delete calls after each table is synced;
     * each parsed row gets its own new instance.
     */
    private EncartesPaginas catalogoPaginas;
    private EncartesPaginasProdutos catalogoPaginasProdutos;
    private EncartesPaginasAgrupamento catalogoPaginasAgrupamento;

    private Parametros parametros;

    private ClienteBase cliente;

    /**
     * Taken from CODPRAZO when selling and from CODPRAZO_PADRAO otherwise, so it is filled in both
     * modes.
     */
    private String codPrazoPag;

    private double percRetorno;
    private double saldoLiberadoCliente;
    private int colunaPreco;

    // Pedido
    private boolean vendeProduto;
    /**
     * This field and the order fields below are read from the intent only when VENDE_PRODUTO is
     * true. Otherwise they keep Java defaults (0, false or null) and are still forwarded unchanged
     * when a flyer is opened.
     */
    private double encargos;
    private double totalPedido;
    private String nomeTabela;

    private String codClassificacaoPed;
    private String qualEstoque;

    private String numeroPedido;
    private int qtdItensPedido;
    private String codFilial;
    private String codFilialOriginal;
    private String codTabelaPreco;
    private boolean controlaEstoqueProdutos;
    private boolean calcularSt;
    private String codPromotor;

    /**
     * Price table header passed in as a Serializable extra and forwarded as-is to the flyer detail
     * screen.
     */
    TabelaPrecoCabBase tabelaPrecoCab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_catalogo_v2);

        titulo.setText("Encarte");
        icone.setImageResource(R.drawable.ic_encarte_v2_icone);

        banco = new BancoDeDados(this);

        catalogo = new Encartes(banco);

        catalogoPaginas = new EncartesPaginas(banco);
        catalogoPaginasProdutos = new EncartesPaginasProdutos(banco);
        catalogoPaginasAgrupamento = new EncartesPaginasAgrupamento(banco);

        Bundle b = getIntent().getExtras();

        // Decides which extras are read: the full order context when true, only the default
        // payment term when false.
        vendeProduto = b.getBoolean("VENDE_PRODUTO");
        if (vendeProduto) {

            codPrazoPag = b.getString("CODPRAZO");
            percRetorno = b.getDouble("PERCENTUAL_RETORNO_CLIENTE");
            saldoLiberadoCliente = b.getDouble("SALDO_CLIENTE");
            colunaPreco = b.getInt("COLUNA_PRECO");
            encargos = b.getDouble("ENCARGOS");
            totalPedido = b.getDouble("TOTAL_PEDIDO");
            nomeTabela = b.getString("NOME_TABELA");

            codClassificacaoPed = b.getString("CODCLASSIFICACAOPED");
            qualEstoque = b.getString("QUAL_ESTOQUE");
            numeroPedido = b.getString("NUMERO_PEDIDO");
            qtdItensPedido = b.getInt("QTD_ITENS_PEDIDO");

            codFilial = b.getString("CODFILIAL");
            codFilialOriginal = b.getString("CODFILIALORIGINAL");
            codTabelaPreco = b.getString("CODTABELAPRECO");
            controlaEstoqueProdutos = b.getBoolean("CONTROLA_ESTOQUE");
            calcularSt = b.getBoolean("CALCULAR_ST");
            codPromotor = b.getString("CODPROMOTOR");
            tabelaPrecoCab = (TabelaPrecoCabBase) b.getSerializable("TABELA_PRECO_CAB");

        } else {
            codPrazoPag = b.getString("CODPRAZO_PADRAO");
        }

        try {
            // The cast sits in a try so that a CLIENTE extra of another type falls back to an
            // empty ClienteBase; a missing key gives null, which the cast accepts, so cliente
            // stays null.
            cliente = (ClienteBase) b.get("CLIENTE");
        } catch (Exception e) {
            cliente = new ClienteBase();
        }

        options = ImageTools.DisplayImagemOptions();

        config = ImageTools.ImageLoaderConfiguration(options);

        ImageLoader.getInstance().init(config);

        // Both image caches are cleared on each creation, so every cell reads its PNG from disk
        // again and shows any file replaced by a previous sync.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        parametros = Utilitarios.getParametros();

        btnAtualizar = (ImageButton) findViewById(R.id.FrmCatalogoV2_BtnAtualizar);

        gridCatalogo = (GridView) findViewById(R.id.FrmCatalogoV2_GridProdutos);

        btnAtualizar.setOnClickListener(this);

        // With no stored flyers the screen has nothing to show, so it asks before downloading. The
        // dialog cannot be cancelled, so the user must choose Sim (sync) or Não (close).
        if (catalogo.isExisteDados() == false) {
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_confirmacao).setTitle(getString(R.string.tituloAlertConfirmacao))
                    .setMessage(getString(R.string.mensagemConfirmacaoNaoHaEncartes)).setCancelable(false)
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // conectar only starts the background work or shows a dialog;
                                // errors in the download itself are handled inside the task and do
                                // not reach this catch.
                                conectar();
                            } catch (Exception e) {
                                Log.i("ERRO", e.getMessage());
                            }

                        }
                    }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();

                }
            }).create().show();
        } else {

            // Local data exists, so the grid is bound directly and no network call happens until
            // the refresh button is pressed.
            cCatalogo = Encartes.retornar(banco);

            // The Handler is created here on the UI thread, so the adapter's posted image loads
            // run on that thread.
            GridViewAdapter adapter = new GridViewAdapter(cCatalogo, this, new Handler());

            gridCatalogo.setAdapter(adapter);
            gridCatalogo.setSelection(0);
        }

        // Result code 1 goes back to the caller however this screen is closed, since nothing later
        // changes it.
        setResult(1);
    }

    public void conectar() throws Exception {

        // The sync runs only on a connection reported as "WIFI", with emulators exempt. Any other
        // connection shows an error whose OK button closes the screen.
        if (!DispositivoUtils.getTipoVelocidadeConexao(this).equals("WIFI") && !DispositivoUtils.isEmulator(this)) {
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_error).setTitle(getString(R.string.tituloAlertErro))
                    .setMessage(getString(R.string.mensagemAtencaoCatalogoNaoAtualizadoSemWifi))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        } else {
            // The third constructor argument and the handler field come from WidgetWaitCursor.
            // Every dialog inside doInBackground is posted through handler rather than shown
            // directly.
            new WidgetWaitCursor(FrmCatalogoV2.this, new Handler(), false) {

                @Override
                protected Void doInBackground(Void... voids) {
                    List<EncarteBase> listaEncartes = null;
                    List<EncartePaginasBase> listaEncartePaginas = null;
                    List<EncartePaginasProdutosBase> listaEncartePaginasProdutos = null;
                    List<EncartePaginasAgrupamentoBase> listaEncartePaginasAgrupamento = null;

                    // Stays empty only if the first try fails, and in that case the method returns
                    // before the value is used.
                    String dataAtual = "";

                    String hostEncartes;
                    String hostEncartesPaginas;
                    String hostEncartesPaginasProdutos;
                    String hostEncartesPaginasAgrupamento;

                    try {

                        listaEncartes = new ArrayList<EncarteBase>();
                        listaEncartePaginas = new ArrayList<EncartePaginasBase>();
                        listaEncartePaginasProdutos = new ArrayList<EncartePaginasProdutosBase>();
                        listaEncartePaginasAgrupamento = new ArrayList<EncartePaginasAgrupamentoBase>();

                        StringBuilder params = new StringBuilder();
                        // Every endpoint in the first block gets the same query string with the
                        // current RCA code; only the controller action name differs.
                        params.append("?CodRca=" + Rca.codRCA);

                        // getHostModuloVendas builds each URL from a controller name, an action
                        // name and the query string; a failure here shows the connection error and
                        // stops the sync.
                        hostEncartes = parametros.getHostModuloVendas("Encarte", "Encarte", params.toString());
                        hostEncartesPaginas = parametros.getHostModuloVendas("Encarte", "EncartePaginas", params.toString());
                        hostEncartesPaginasProdutos = parametros.getHostModuloVendas("Encarte", "EncartePaginasProdutos", params.toString());
                        hostEncartesPaginasAgrupamento = parametros.getHostModuloVendas("Encarte", "EncartePaginasAgrupamento", params.toString());

                        Log.i("hostCatalogo", hostEncartes);
                        Log.i("hostCatalogoPaginas", hostEncartesPaginas);
                        Log.i("hostCatalogoPaginasProdutos", hostEncartesPaginasProdutos);

                        // One timestamp for the whole run: every insert, update and delete in the
                        // four tables receives this same value.
                        dataAtual = Formatter.sdfDateTimeBanco.format(new Date());

                    } catch (Exception e) {
                        Log.i("error", e.getMessage());

                        // doInBackground must not touch views, so the dialog is posted through the
                        // handler. Its Exibir Erro button shows a detail string resource, not the
                        // exception message.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(FrmCatalogoV2.this)
                                        .setIcon(R.drawable.ic_error)
                                        .setTitle(getString(R.string.tituloAlertErro))
                                        .setMessage(getString(R.string.mensagemErrorCatalogoConexao))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .setNegativeButton("Exibir Erro", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                new AlertDialog.Builder(FrmCatalogoV2.this)
                                                        .setIcon(R.drawable.ic_error)
                                                        .setTitle(getString(R.string.tituloAlertErro))
                                                        .setMessage(getString(R.string.mensagemErrorCatalogoConexao) + "\n \nMensagem de erro: "
                                                                + getString(R.string.mensagemErrorCatalogoConexaoDetalhe))
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                            }
                                                        }).create().show();
                                            }
                                        }).create().show();
                            }
                        });

                        return null;
                    }

                    JSONArray jsonArrayEncartes = null;
                    JSONArray jsonArrayEncartesPaginas = null;
                    JSONArray jsonArrayEncartesPaginasProdutos = null;
                    JSONArray jsonArrayEncartesPaginasAgrupamento = null;

                    try {
                        ModuloOnlineVendas modOnline = new ModuloOnlineVendas();
                        // Status 0 shows a message built from the app release and the server
                        // release; status 2 shows the flyer connection error. Both close the
                        // screen on Ok. Any other value lets the download go on.
                        int statusVersao = modOnline.verificarVersao(Utilitarios.getParametros().getHostModuloVendas());
                        if (statusVersao == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(FrmCatalogoV2.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
                                            .setMessage(getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas,
                                                    modOnline.getReleaseSistema(), modOnline.getReleaseServidor()))
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }).create().show();
                                }
                            });
                            return null;
                        } else if (statusVersao == 2) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(FrmCatalogoV2.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
                                            .setMessage(getResources().getString(R.string.mensagemErrorEncarteConexao))
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }).create().show();
                                }
                            });
                            return null;
                        }
                    } catch (Exception e) {
                        // An exception during the version check ends the sync with no dialog; the
                        // grid keeps whatever it showed before.
                        return null;
                    }

                    try {
                        // A read failure is swallowed here, leaving the array null; the loop below
                        // then throws, and the outer catch shows the connection error dialog.
                        jsonArrayEncartes = GetJSON.readerArray(hostEncartes);
                    } catch (Exception e) {
                    }

                    // Encartes
                    try {
                        // Counts only flyers that were inserted, not updated. If the server sends
                        // three flyers and two are already stored, qtd ends at 1, which later
                        // triggers the new-flyers alert.
                        int qtd = 0;
                        for (int i = 0; i < jsonArrayEncartes.length(); i++) {
                            EncarteBase catalogo = new EncarteBase();
                            try {
                                // Each element of the response is itself a JSON array of column
                                // values, not an object. A row that fails to parse throws
                                // JSONException, is skipped, and never reaches the list or the
                                // database.
                                catalogo.setAtributos(jsonArrayEncartes.getJSONArray(i));

                                listaEncartes.add(catalogo);

                                Encartes cat = new Encartes(banco);

                                cat.setCatalogo(catalogo);

                                // check decides between update and insert for this flyer, so a
                                // flyer sent twice is inserted once and then updated.
                                if (cat.check()) {
                                    cat.update(dataAtual);
                                } else {
                                    cat.insert(dataAtual);
                                    qtd++;
                                }
                            } catch (JSONException e) {
                            }
                        }

                        // Runs only after the whole flyer array has been stored, and receives the
                        // same timestamp given to each insert and update above.
                        catalogo.delete(dataAtual);

                        try {
                            jsonArrayEncartesPaginas = GetJSON.readerArray(hostEncartesPaginas);
                        } catch (Exception e) {
                        }

                        // Pages follow the same parse, upsert and delete pattern. They are also
                        // collected in listaEncartePaginas, which drives the image check after all
                        // four tables are stored.
                        for (int i = 0; i < jsonArrayEncartesPaginas.length(); i++) {
                            EncartePaginasBase catalogoPaginas = new EncartePaginasBase();
                            try {

                                catalogoPaginas.setAtributos(jsonArrayEncartesPaginas.getJSONArray(i));

                                listaEncartePaginas.add(catalogoPaginas);

                                EncartesPaginas catPaginas = new EncartesPaginas(banco);

                                catPaginas.setCatalogoPaginas(catalogoPaginas);

                                if (catPaginas.check()) {
                                    catPaginas.update(dataAtual);
                                } else {
                                    catPaginas.insert(dataAtual);
                                }
                            } catch (JSONException e) {
                            }
                        }

                        catalogoPaginas.delete(dataAtual);

                        try {
                            jsonArrayEncartesPaginasProdutos = GetJSON.readerArray(hostEncartesPaginasProdutos);
                        } catch (Exception e) {

                        }

                        // Page products use the same per-row upsert; a row that fails to parse is
                        // skipped without stopping the loop.
                        for (int i = 0; i < jsonArrayEncartesPaginasProdutos.length(); i++) {
                            EncartePaginasProdutosBase catalogoPaginasProdutos = new EncartePaginasProdutosBase();
                            try {
                                catalogoPaginasProdutos.setAtributos(jsonArrayEncartesPaginasProdutos.getJSONArray(i));

                                listaEncartePaginasProdutos.add(catalogoPaginasProdutos);

                                EncartesPaginasProdutos catPaginasProdutos = new EncartesPaginasProdutos(banco);

                                catPaginasProdutos.setCatalogoPaginasProdutos(catalogoPaginasProdutos);

                                if (catPaginasProdutos.check()) {
                                    catPaginasProdutos.update(dataAtual);
                                } else {
                                    catPaginasProdutos.insert(dataAtual);
                                }
                            } catch (JSONException e) {
                            }
                        }

                        catalogoPaginasProdutos.delete(dataAtual);

                        try {
                            jsonArrayEncartesPaginasAgrupamento = GetJSON.readerArray(hostEncartesPaginasAgrupamento);
                        } catch (Exception e) {

                        }

                        // Page groupings are the last table synced, again with the run's shared
                        // timestamp.
                        for (int i = 0; i < jsonArrayEncartesPaginasAgrupamento.length(); i++) {
                            EncartePaginasAgrupamentoBase catalogoPaginasAgrupamento = new EncartePaginasAgrupamentoBase();
                            try {
                                catalogoPaginasAgrupamento.setAtributos(jsonArrayEncartesPaginasAgrupamento.getJSONArray(i));

                                listaEncartePaginasAgrupamento.add(catalogoPaginasAgrupamento);

                                EncartesPaginasAgrupamento catPaginasAgrupamentoAux = new EncartesPaginasAgrupamento(banco);

                                catPaginasAgrupamentoAux.setCatalogoPaginasAgrupamento(catalogoPaginasAgrupamento);

                                if (catPaginasAgrupamentoAux.check()) {
                                    catPaginasAgrupamentoAux.update(dataAtual);
                                } else {
                                    catPaginasAgrupamentoAux.insert(dataAtual);
                                }

                            } catch (JSONException e) {
                            }
                        }

                        catalogoPaginasAgrupamento.delete(dataAtual);

                        // Only pages parsed in this run are checked, and each page image lives at
                        // the encarte folder plus the image name plus ".png".
                        for (EncartePaginasBase encartesPaginas : listaEncartePaginas) {

                            String nomeImg = PathUtils.getPastaArquivosEncarte() + encartesPaginas.getImagem() + ".png";

                            File img = new File(nomeImg);

                            // An absent file is downloaded at once with no hash check.
                            if (!img.exists()) {
                                baixaArquivo(encartesPaginas);
                            } else {
                                String md5Banco = encartesPaginas.getImagem();
                                try {

                                    InputStream in = new FileInputStream(new File(nomeImg));
                                    String md5Arquivo = null;
                                    try {

                                        // DigestUtils.md5 reads the whole stream into a 16-byte
                                        // digest, and Hex.encodeHex turns it into 32 lowercase hex
                                        // characters.
                                        md5Arquivo = new String(Hex.encodeHex(DigestUtils.md5(in)));
                                        in.close();

                                        // The page's image name doubles as the expected hash: if
                                        // the name does not contain the file's 32-character
                                        // digest, the file is deleted and fetched again. A name
                                        // holding that digest keeps the file.
                                        if (!md5Banco.contains(md5Arquivo)) {
                                            // Excluir imagem divergente
                                            new File(nomeImg).delete();

                                            baixaArquivo(encartesPaginas);
                                        }

                                    } catch (IOException e) {

                                    }

                                } catch (FileNotFoundException e) {
                                }
                            }
                        }

                        // The confirmation call uses its own query string, built only after all
                        // tables and images have been processed.
                        StringBuilder params = new StringBuilder();
                        params.append("?codRca=" + Rca.codRCA);

                        String hostEncartesConfirmar = Utilitarios.getParametros().getHostModuloVendas("Encarte", "EncarteConfirmar", params.toString());

                        // If the response lacks a Retorno key, getString throws JSONException and
                        // the outer catch shows the connection error. In that case the grid is not
                        // rebound even though the tables were already written.
                        JSONObject retornoConfirmar = GetJSON.readerObject(hostEncartesConfirmar);

                        String isConfirmou = retornoConfirmar.getString("Retorno").toUpperCase();
                        // The upper-casing lets "true" or "True" count as confirmed. Any other
                        // value skips both alert changes but still reloads the grid.
                        if (isConfirmou.equals("TRUE")) {
                            // A new-flyers alert is stored only when this run inserted at least
                            // one flyer. It is unread ("0"), keyed "004003", with text and title
                            // from string resources.
                            if (qtd > 0) {
                                AlertaBase alerta = new AlertaBase();
                                alerta.setCodAlerta(Utilitarios.retornarCadastroGeral(banco, Rca.codRCA));
                                alerta.setDataHora(new Date());
                                alerta.setLido("0");
                                alerta.setTexto(AppJCom.getContext().getResources().getString(R.string.textNotificacaoEncarteNovos_004003));
                                alerta.setTitulo(AppJCom.getContext().getResources().getString(R.string.textNotificacaoEncarteNovosTitulo_004003));
                                alerta.setTipo("0");
                                alerta.setChave("004003");

                                Alertas.inserir(banco, alerta);
                            }
                            // On every confirmed sync, stored alerts under key "004001" are
                            // removed whether or not new flyers arrived.
                            Alertas.excluir(banco, "004001");
                        }

                        // Re-queried on the background thread; only creating the adapter and
                        // changing the grid is posted to the UI thread.
                        cCatalogo = Encartes.retornar(banco);

                        // Called after all tables are stored and before the grid is rebound.
                        Utilitarios.getParametros().carregarParametros(false);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A new adapter over the new cursor replaces the old one, and the
                                // grid scrolls back to the first cell.
                                GridViewAdapter adapter = new GridViewAdapter(cCatalogo, FrmCatalogoV2.this, new Handler());
                                gridCatalogo.setAdapter(adapter);
                                gridCatalogo.setSelection(0);
                            }
                        });

                    } catch (Exception e) {

                        // Any exception from the table loops, the image pass or the confirmation
                        // lands here. The user gets the same two-step error dialog as the
                        // URL-building failure, and each path ends in finish.
                        Log.i("error", e.getMessage());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(FrmCatalogoV2.this).setIcon(R.drawable.ic_error).setTitle(getString(R.string.tituloAlertErro))
                                        .setMessage(getString(R.string.mensagemErrorCatalogoConexao)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setNegativeButton("Exibir Erro", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new AlertDialog.Builder(FrmCatalogoV2.this).setIcon(R.drawable.ic_error)
                                                .setTitle(getString(R.string.tituloAlertErro))
                                                .setMessage(getString(R.string.mensagemErrorCatalogoConexao) + "\n \nMensagem de erro: "
                                                        + getString(R.string.mensagemErrorCatalogoConexaoDetalhe))
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        finish();
                                                    }
                                                }).create().show();
                                    }
                                }).create().show();
                            }
                        });
                    }
                    return null;
                }

                // Requests the EncarteDownloadImagem action with ?Imagem= set to the page's image
                // name and writes to the same path that the hash check reads. An IOException is
                // only logged, and the image loop continues with the next page.
                private void baixaArquivo(EncartePaginasBase encartesPaginas) {
                    StringBuilder urlImg = new StringBuilder().append("?Imagem=" + encartesPaginas.getImagem());

                    try {
                        GetFile.GetFile(parametros.getHostModuloVendas("Encarte", "EncarteDownloadImagem", urlImg.toString()),
                                PathUtils.getPastaArquivosEncarte() + encartesPaginas.getImagem() + ".png");
                    } catch (IOException e) {
                        Log.i("Erro", e.getMessage());
                    }
                }

                // The keep-screen-on flag is set through the handler, so the window change happens
                // on the UI thread while the sync runs.
                protected void onPreExecute() {

                    handler.post(new Runnable() {
                        public void run() {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                    });
                    super.onPreExecute();
                }

                ;

                // Clears the keep-screen-on flag once doInBackground has returned, including the
                // early-return error paths.
                protected void onPostExecute(Void result) {
                    handler.post(new Runnable() {
                        public void run() {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
                    super.onPostExecute(result);
                }

                ;
            }.execute();
        }
    }

    @Override
    public void onClick(View v) {

        // The button's id is compared because this activity is the click listener for its views.
        if (v.getId() == btnAtualizar.getId()) {

            try {
                conectar();
            } catch (Exception e) {
                Log.i("ERRO", e.getMessage());
            }
        }

    }

    /**
     * Reads rows straight from the shared cursor by position instead of from a list, so the cursor
     * must stay open while the grid shows it.
     */
    private class GridViewAdapter extends BaseAdapter {
        /**
         * These two formats turn DATA_INICIO and DATA_FIM from the stored yyyy-MM-dd text into
         * dd/MM/yyyy for display.
         */
        SimpleDateFormat sdfBr = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfEn = new SimpleDateFormat("yyyy-MM-dd");

        private LayoutInflater inflater;

        private Cursor cCatalogos;

        private Handler handler;

        public GridViewAdapter(Cursor cursor, Context context, Handler handler) {
            this.cCatalogos = cursor;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.handler = handler;
        }

        @Override
        public int getCount() {
            // One grid cell per cursor row; an empty table gives an empty grid.
            return cCatalogos.getCount();
        }

        @Override
        public Object getItem(int position) {

            // Cells are filled from the cursor inside getView, so callers get no object from here.
            return null;
        }

        @Override
        public long getItemId(int position) {

            // Returns the position where the cursor currently sits, which is wherever the last
            // getView call left it, not the position argument.
            return cCatalogos.getPosition();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as-is, and the code below overwrites its text, listener
            // and image.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.frm_catalogo_v2_grid_view_item, null);
            try {
                // The cursor is shared by all cells, so it must be repositioned on every call
                // before reading any column.
                cCatalogos.moveToPosition(position);

                // These values are final so the click listener and the image loader can capture
                // them after the cursor has moved to other rows.
                final String codCatalogo = cCatalogos.getString(cCatalogos.getColumnIndex("CODCATALOGO"));
                final String imagem = cCatalogos.getString(cCatalogos.getColumnIndex("IMAGEM"));
                final String nome = cCatalogos.getString(cCatalogos.getColumnIndex("NOME"));

                // A date that does not match yyyy-MM-dd throws ParseException. The catch logs it
                // and the view is returned without the new name, period or listener.
                final String dataInicio = sdfBr.format(sdfEn.parse(cCatalogos.getString(cCatalogos.getColumnIndex("DATA_INICIO"))));
                final String dataFim = sdfBr.format(sdfEn.parse(cCatalogos.getString(cCatalogos.getColumnIndex("DATA_FIM"))));

                LinearLayout llytPrincipal = (LinearLayout) convertView.findViewById(R.id.FrmCatalogoV2LlytPrincipal);

                // The listener is attached to the cell's root layout, so a tap anywhere on the
                // cell opens that flyer.
                llytPrincipal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order context is forwarded with this cell's CODCATALOGO added; in
                        // non-selling mode the order fields carry their default values.
                        Intent itNovo = new Intent(FrmCatalogoV2.this, FrmCatalogoV2Catalogo.class);
                        itNovo.putExtra("CLIENTE", cliente);
                        itNovo.putExtra("CODCATALOGO", codCatalogo);
                        itNovo.putExtra("VENDE_PRODUTO", vendeProduto);
                        itNovo.putExtra("CODPRAZO", codPrazoPag);
                        itNovo.putExtra("PERCENTUAL_RETORNO_CLIENTE", percRetorno);
                        itNovo.putExtra("COLUNA_PRECO", colunaPreco);
                        itNovo.putExtra("ENCARGOS", encargos);
                        itNovo.putExtra("SALDO_CLIENTE", saldoLiberadoCliente);
                        itNovo.putExtra("TOTAL_PEDIDO", totalPedido);
                        itNovo.putExtra("NOME_TABELA", nomeTabela);
                        itNovo.putExtra("QUAL_ESTOQUE", qualEstoque);
                        itNovo.putExtra("CODCLASSIFICACAOPED", codClassificacaoPed);
                        itNovo.putExtra("NUMERO_PEDIDO", numeroPedido);
                        itNovo.putExtra("QTD_ITENS_PEDIDO", qtdItensPedido);
                        itNovo.putExtra("CODFILIAL", codFilial);
                        itNovo.putExtra("CODFILIAL_ORIGINAL", codFilialOriginal);
                        itNovo.putExtra("CODTABELAPRECO", codTabelaPreco);
                        itNovo.putExtra("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
                        itNovo.putExtra("CALCULAR_ST", calcularSt);
                        itNovo.putExtra("CODPROMOTOR", codPromotor);
                        itNovo.putExtra("TABELA_PRECO_CAB", tabelaPrecoCab);

                        // Request code 200 identifies the flyer screen; onActivityResult below
                        // only delegates to the superclass.
                        FrmCatalogoV2.this.startActivityForResult(itNovo, 200);
                    }
                });

                // Same naming rule as the download and hash check, so a cell shows the file saved
                // by the last sync for that image name.
                final String fotoSrc = PathUtils.getPastaArquivosEncarte() + imagem + ".png";

                final ImageView img = (ImageView) convertView.findViewById(R.id.FrmCatalogoV2GridViewItemImg);

                TextView textNome = (TextView) convertView.findViewById(R.id.FrmCatalogoV2GridViewItemTextNome);
                textNome.setText(nome);

                TextView textVigencia = (TextView) convertView.findViewById(R.id.FrmCatalogoV2GridViewItemTextVigencia);
                StringBuilder vigencia = new StringBuilder().append(dataInicio + " a " + dataFim);
                textVigencia.setText(vigencia.toString());

                // The new thread only posts to the handler, so displayImage is invoked on the
                // handler's thread, which is the UI thread when the adapter was built there.
                Thread thFotoProduto = new Thread() {
                    public void run() {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The loader receives a file URI for the local PNG and the shared
                                // display options. The image is made visible whether loading
                                // succeeds or fails, so a failed load still shows whatever the
                                // options put in the view.
                                ImageLoader.getInstance().displayImage("file:/" + fotoSrc, img, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        // Ainda não fazemos uso deste método.
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        img.setVisibility(View.VISIBLE); // Seta a visibilidade da imagem
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        img.setVisibility(View.VISIBLE); // Seta a visibilidade da imagem
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        // Ainda não fazemos uso deste método.
                                    }
                                });
                            }
                        });
                    }
                };
                thFotoProduto.start();
            } catch (Exception e) {
                // Any failure while filling the cell is logged, and the inflated or recycled view
                // is still returned so the grid keeps its cell count.
                Log.i("Erro", e.getMessage());
            }

            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here, so results from the flyer screen opened with code 200
        // have no effect on this grid.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

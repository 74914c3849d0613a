package br.com.calleria.gui.pedido;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.PoliticaComercial0e1Adapter;
import br.com.calleria.adapter.PoliticaComercial2Adapter;
import br.com.calleria.adapter.PoliticaComercial3Adapter;
import br.com.calleria.adapter.PoliticaComercial4Adapter;
import br.com.calleria.adapter.PoliticaComercial5Adapter;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.cache.ListaProdutosPcom0Cache;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom2;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom3;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom5;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrmPedidoListaProdutos_v2 extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static String codFilial;

    private Cursor cGruposProdutos0;
    private Cursor cGruposProdutos1;
    private Cursor cGruposPcom2Grupo;

    private Cursor[] cProdutosPcom0;
    private Cursor[] cProdutosPcom1;
    private Cursor[] cProdutosPcom2;
    private Cursor[] cProdutosPcom3;
    private Cursor[] cProdutosPcom4;

    public Cursor cGruposPcom2;
    public Cursor[] cProdutosPCom5;

    public ArrayList<String> listaClientesProdutos = new ArrayList<>();

    private EditText editPesquisaProdutosPCom0;
    private EditText editPesquisaProdutosPCom1;
    private EditText editPesquisaProdutosPCom2;
    private EditText editPesquisaProdutosPCom3;
    private EditText editPesquisaProdutosPCom4;
    private EditText editPesquisaProdutosPCom5;

    private List<ProdutoListaProdutosPcom0e1> listaPcom0;
    private List<ProdutoListaProdutosPcom0e1> listaPcom0Filtrada;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1Filtrada;
    private List<ProdutoListaProdutosPcom2> listaPcom2;
    private List<ProdutoListaProdutosPcom2> listaPcom2Filtrada;
    private List<ProdutoListaProdutosPcom3> listaPcom3;
    private List<ProdutoListaProdutosPcom3> listaPcom3Filtrada;
    private List<ProdutoListaProdutosPcom4> listaPcom4;
    private List<ProdutoListaProdutosPcom4> listaPcom4Filtrada;
    private List<ProdutoListaProdutosPcom5> listaPcom5;
    private List<ProdutoListaProdutosPcom5> listaPcom5Filtrada;

    PoliticaComercial0e1Adapter pcom0Adapter;
    PoliticaComercial0e1Adapter pcom1Adapter;
    PoliticaComercial2Adapter pcom2Adapter;
    PoliticaComercial3Adapter pcom3Adapter;
    PoliticaComercial4Adapter pcom4Adapter;
    PoliticaComercial5Adapter pcom5Adapter;

    private String codGrupoPcom2Atual;
    private String codDescProMixAtual;
    private String codGrupoPcom4Atual;
    private String codDescProMixCasadaAtual;
    private String codGrupoCasadoAtual;
    private String codPromoClienteAtual;

    public ClienteBase cliente;
    private PrazoPagBase prazoPagBase;
    private String codTabPrecoSelec;
    private String codPromotor;
    private String codClassPed;
    private double opRetorno;
    public boolean calcularSt;
    private boolean haProdBloqueado;
    private String tipoGrupoProdutos0 = "";
    private WidgetSpinner spnGruposProdutosPCom0;
    private WidgetSpinner spnGruposProdutosPCom1;
    private WidgetSpinner spnGruposProdutosPCom2;
    private WidgetSpinner spnGruposProdutosPCom3;
    private WidgetSpinner spnGruposProdutosPCom4;
    private WidgetSpinner spnGruposProdutosPCom5;
    private String nomePastaDesenhos;
    private Handler handler;
    private boolean isTable = false;

    /**
     * Reloads the policy 0 and 1 product lists after an online module update. Cursors and lists
     * are built on a worker thread, and the results are handed to the views only on the main
     * thread. Any earlier cached policy 0 list is dropped first, so the list built from the fresh
     * cursor is the only one stored.
     */
    private void atualizarListaPCom0e1PorAtualizacaoModuloOnLine() {
        ListaProdutosPcom0Cache.invalidar();

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.aguarde));
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        executorService.execute(() -> {
            carregarListaProdutosPcom0Cursor(true);
            List<ProdutoListaProdutosPcom0e1> novaListaPcom0 = ProdutoListaProdutosPcom0e1.fromCursor(
                    cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()], 0, listaClientesProdutos);

            // The group cursor is moved to the same index as the spinner selection, so the spinner
            // items must follow the cursor's row order.
            cGruposProdutos0.moveToPosition(spnGruposProdutosPCom0.getSelectedItemPosition());
            String codGrupo0Pcom0 = cGruposProdutos0.getString(cGruposProdutos0.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            // The cache key must hold every value that changes the policy 0 list. If a new
            // parameter starts to affect prices or filtering and is left out of this key, a list
            // built for another context would be reused.
            ListaProdutosPcom0Cache.put(new ListaProdutosPcom0Cache.Assinatura(
                            cliente.getCodCliente(),
                            cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                            codGrupo0Pcom0,
                            codClassPed,
                            codFilial,
                            codPromotor,
                            tipoGrupoProdutos0,
                            prazoPagBase.getCodPrazoPag(),
                            opRetorno,
                            cliente.getPercentualReajuste(),
                            calcularSt,
                            haProdBloqueado),
                    novaListaPcom0);

            // Policy 1 is refreshed only when its adapter exists and its group cursor has more
            // than one row. Otherwise its list, adapter and search field are left as they were.
            boolean temPcom1 = pcom1Adapter != null && cGruposProdutos1.getCount() > 1;
            List<ProdutoListaProdutosPcom0e1> novaListaPcom1 = null;

            if (temPcom1) {
                carregarListaProdutosPcom1Cursor(true);
                novaListaPcom1 = ProdutoListaProdutosPcom0e1.fromCursor(
                        cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()], 1, listaClientesProdutos);
            }

            // novaListaPcom1 is reassigned above, so the lambda needs final copies to capture it.
            boolean finalTemPcom1 = temPcom1;
            List<ProdutoListaProdutosPcom0e1> finalNovaListaPcom1 = novaListaPcom1;

            // List fields, adapters and EditTexts are touched only here, on the main thread. The
            // worker only builds the new lists.
            mainHandler.post(() -> {
                listaPcom0 = novaListaPcom0;
                // The filtered list is reset and the search text cleared, so a previous filter is
                // not applied to the new data.
                listaPcom0Filtrada = null;
                pcom0Adapter.updateList(novaListaPcom0, "", AcaoEnum.DEFAULT);
                editPesquisaProdutosPCom0.setText("");

                if (finalTemPcom1) {
                    listaPcom1 = finalNovaListaPcom1;
                    listaPcom1Filtrada = null;
                    pcom1Adapter.updateList(finalNovaListaPcom1, "", AcaoEnum.DEFAULT);
                    editPesquisaProdutosPCom1.setText("");
                }

                atualizarRodape();
                // The dialog is dismissed only if it is still showing.
                if (dialog.isShowing()) dialog.dismiss();
            });

            // Each call creates its own executor. Shutting it down after this single task lets its
            // thread end.
            executorService.shutdown();
        });

        // This runs at once, not when the reload finishes, so the result is 1 whenever this method
        // was called.
        setResult(1);
    }

    /**
     * doInBackground only posts the reload to handler and returns null. The reload itself runs on
     * the thread of handler's looper.
     */
    private void atualizarListaPCom2PorAtualizacaoModuloOnLine() {
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcom2Adapter != null) {
                            // Both group cursors are read at their current row without being
                            // moved. They must already sit on the selected group and the selected
                            // promix entry.
                            codGrupoPcom2Atual = cGruposPcom2Grupo.getString(cGruposPcom2Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
                            codDescProMixAtual = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));
                            carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);

                            // The cursor array is indexed by the spinner position, so it must have
                            // one entry per spinner item.
                            listaPcom2 = ProdutoListaProdutosPcom2.fromCursor(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()], listaClientesProdutos);
                            listaPcom2Filtrada = null;

                            pcom2Adapter.updateList(listaPcom2, "", AcaoEnum.DEFAULT);
                            editPesquisaProdutosPCom2.setText("");
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                atualizarRodape();
                progress.dismiss();
            }

        }.execute();

        setResult(1);
    }

    private void atualizarListaPCom3PorAtualizacaoModuloOnLine() {
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcom3Adapter != null) {
                            carregarListaProdutosPcom3Cursor(true);
                            listaPcom3 = ProdutoListaProdutosPcom3.fromCursor(cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()], listaClientesProdutos);
                            listaPcom3Filtrada = null;

                            pcom3Adapter.updateList(listaPcom3, "", AcaoEnum.DEFAULT);
                            editPesquisaProdutosPCom3.setText("");
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                atualizarRodape();
                progress.dismiss();
            }

        }.execute();

        setResult(1);
    }

    private void atualizarListaPCom4PorAtualizacaoModuloOnLine() {
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcom4Adapter != null) {
                            // The promotion and group codes are whatever was last stored in these
                            // fields, because this method does not update them.
                            carregarListaProdutosPcom4Cursor(true, codPromoClienteAtual, codGrupoPcom4Atual);
                            listaPcom4 = ProdutoListaProdutosPcom4.fromCursor(cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()], listaClientesProdutos);
                            listaPcom4Filtrada = null;

                            pcom4Adapter.updateList(listaPcom4, "", AcaoEnum.DEFAULT);
                            editPesquisaProdutosPCom4.setText("");
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                atualizarRodape();
                progress.dismiss();
            }

        }.execute();

        setResult(1);
    }

    private void atualizarListaPCom5PorAtualizacaoModuloOnLine() {
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcom5Adapter != null) {
                            // The combined promix and group codes are whatever was last stored in
                            // these fields, because this method does not update them.
                            carregarListaProdutosPcom5Cursor(codDescProMixCasadaAtual, codGrupoCasadoAtual, true);
                            listaPcom5 = ProdutoListaProdutosPcom5.fromCursor(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()], listaClientesProdutos);
                            listaPcom5Filtrada = null;

                            pcom5Adapter.updateList(listaPcom5, "", AcaoEnum.DEFAULT);
                            editPesquisaProdutosPCom5.setText("");
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                atualizarRodape();
                progress.dismiss();
            }

        }.execute();

        setResult(1);
    }

    /**
     * The path is plain string concatenation, so nomePastaDesenhos must end with a path separator.
     * A missing file is ignored, and the result of delete is not checked.
     */
    public void excluiDesenho(String nomeDesenho) {

        Log.i("excluiDesenho", nomePastaDesenhos + nomeDesenho);

        File file = new File(nomePastaDesenhos + nomeDesenho);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sets the list thumbnail for a product, looking up its file paths in the database. When the
     * photo parameter is off it returns before anything changes, so the image keeps its current
     * visibility. Clicking the photo opens the viewer with the product code under "CODPRODUTO".
     */
    public void setImagemProduto(final String codProduto, FrameLayout layoutFoto, ImageView imagem, TextView tituloProduto, TextView preco, LinearLayout layoutInfo) {

        if (!Utilitarios.getParametros().isExibeFotoListaProdutos()) {
            return;
        }

        imagem.setVisibility(View.VISIBLE);

        // The table layout allows 2 title lines and the other layout allows 3. In both cases
        // layoutInfo gets weight 1 and takes the width left beside the photo.
        if (isTable) {
            tituloProduto.setMaxLines(2);
            tituloProduto.setMinLines(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutInfo.setLayoutParams(params);
        } else {
            tituloProduto.setMaxLines(3);
            tituloProduto.setMinLines(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutInfo.setLayoutParams(params);
        }

        layoutFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle param = new Bundle();
                param.putString("CODPRODUTO", codProduto);

                final Intent intent = new Intent(FrmPedidoListaProdutos_v2.this, FrmVisualizarFotoProduto.class);
                intent.putExtras(param);
                startActivity(intent);
            }
        });

        try {
            BancoDeDados bancoDeDados = BancoDeDados.getInstance(this);

            // Only the first thumbnail path is used. With no paths the array is empty, and
            // indexing it throws, which the catch below turns into the default image.
            String[] arquivos = ArquivoFoto.getProdutosComFotoMiniaturaSrc(bancoDeDados, codProduto).toArray(new String[]{});

            File file = new File(arquivos[0]);

            if (file.exists()) {
                // This overload decodes the file on the calling thread. The overload that takes
                // caminhoFoto loads through Glide instead.
                imagem.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            } else {
                imagem.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
            }

        } catch (Exception e) {
            imagem.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
        }

        LayoutUtils.setColorSelector(this, layoutFoto, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
    }

    /**
     * Same as the overload above, but the photo path comes from the caller, so no database lookup
     * is done. Glide shows the placeholder while loading and the default image if the file cannot
     * be decoded.
     */
    public void setImagemProduto(final String codProduto, String caminhoFoto, FrameLayout layoutFoto, ImageView imagem, TextView tituloProduto, TextView preco, LinearLayout layoutInfo) {

        if (!Utilitarios.getParametros().isExibeFotoListaProdutos()) {
            return;
        }

        imagem.setVisibility(View.VISIBLE);

        if (isTable) {
            tituloProduto.setMaxLines(2);
            tituloProduto.setMinLines(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutInfo.setLayoutParams(params);
        } else {
            tituloProduto.setMaxLines(3);
            tituloProduto.setMinLines(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutInfo.setLayoutParams(params);
        }

        layoutFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle param = new Bundle();
                param.putString("CODPRODUTO", codProduto);

                final Intent intent = new Intent(FrmPedidoListaProdutos_v2.this, FrmVisualizarFotoProduto.class);
                intent.putExtras(param);
                startActivity(intent);
            }
        });

        try {
            File file = new File(caminhoFoto);

            // A path that does not exist falls back to the default image without calling Glide.
            if (file.exists()) {
                Glide.with(this)
                        .load(file)
                        .placeholder(LayoutCalculos.getInstance().getDefaultSemImagemResource())
                        .error(LayoutCalculos.getInstance().getDefaultSemImagemResource())
                        .into(imagem);
            } else {
                imagem.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
            }

        } catch (Exception e) {
            imagem.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
        }

        LayoutUtils.setColorSelector(this, layoutFoto, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
    }

    /**
     * Left empty, as the listener interface requires an implementation.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Left empty, as the listener interface requires an implementation.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

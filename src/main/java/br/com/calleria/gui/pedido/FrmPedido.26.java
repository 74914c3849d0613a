package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.adapter.PedidosSugestoesAdapter;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoRelacionado;
import br.com.calleria.bo.ProdutoSugestaoCliente;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.visualizar.FrmVisualizarPedido;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
        AdapterView.OnItemSelectedListener {

    private BancoDeDados banco;
    private ClienteBase cliente;
    public Pedidos pedido;
    public PedidosItens pItens;
    private String codTabelaPrecoSelecionada;
    private String numeroPedido;
    private PrazoPagBase prazoPagBase;
    private TabelaPrecoCabBase tabelaPrecoCab;
    private String codPromotorSelecionado;
    private String codClassificacaoPedSelecionado;
    private String classPedQualEstoque;
    private String nomeTabelaPedidosItens;
    private boolean classPedCalcularSt;
    private boolean classPedControlaEstoque;
    private Cursor cProdutosSugestoes;
    private Cursor cProdutosPedidosSugestoesCliente;
    private Cursor cProdutosCompradosJuntos;
    private Cursor cProdutosPedidosAnteriores;
    private RecyclerView listPedidosSugestoes;
    private TextView textSemSugestoes;
    private LinearLayout llytSpinSugestoes;
    private ProgressBar progressBarSugestoes;
    private double opRetorno;
    private double saldoLiberadoCliente;
    private boolean classPedTroca;
    private boolean classPedBloqueiaAlterarPreco;

    /**
     * Loads the client's suggested products in the background and shows either the list or the
     * empty caption.
     */
    private void carregarListaProdutosSugeridosCliente() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // The spinner stays visible, and the list and caption stay hidden, until the posted result
        // decides which of the two to show.
        progressBarSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.GONE);
        textSemSugestoes.setVisibility(View.GONE);

        // The query runs on a single worker thread so the database read stays off the UI thread.
        // Only the result is handed back through the main-looper handler, because views may be
        // touched only on the main thread.
        executor.execute(() -> {
            cProdutosPedidosSugestoesCliente = ProdutoSugestaoCliente.getProdutosSugestoesCliente(banco, numeroPedido,
                    nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                    pedido.getCodFilial(), codClassificacaoPedSelecionado);

            // Everything in this block runs on the main thread after the query returns. The field
            // assigned above is read here, so the adapter and the click handler share the same
            // cursor.
            handler.post(() -> {
                progressBarSugestoes.setVisibility(View.GONE);

                // A null cursor and an empty cursor are treated the same way: both hide the list
                // and show the "no suggestions" caption instead.
                if (cProdutosPedidosSugestoesCliente != null && cProdutosPedidosSugestoesCliente.getCount() != 0) {
                    PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
                            cProdutosPedidosSugestoesCliente, classPedControlaEstoque, classPedQualEstoque,
                            classPedCalcularSt, cliente, this::onItemClickListPedidosSugestoesClientes);

                    textSemSugestoes.setVisibility(View.GONE);
                    llytSpinSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
                    listPedidosSugestoes.setAdapter(adapter);
                } else {
                    textSemSugestoes.setVisibility(View.VISIBLE);
                    llytSpinSugestoes.setVisibility(View.GONE);
                    textSemSugestoes.setText(R.string.legendaFrmPedidoSemSugestao);
                    listPedidosSugestoes.setVisibility(View.GONE);
                }
            });
        });
    }

    public boolean existemSugestoes() {
        // The cursor is kept in a field because onItemClickListPedidosSugestoes later reads rows
        // from it by position.
        cProdutosSugestoes = ProdutoSugestaoCliente.getProdutosSugestoes(banco, numeroPedido,
                nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                pedido.getCodFilial(), codClassificacaoPedSelecionado, "TODAS SUGESTÕES");
        return cProdutosSugestoes.getCount() > 0;

    }

    /**
     * This variant builds the adapter on the calling thread with no spinner and no empty check. It
     * shows the list even when the cursor has no rows.
     */
    private void carregarListaProdutosCompradosJuntos_old() {
        cProdutosCompradosJuntos = ProdutoRelacionado.getProdutosCompradosJuntos(banco, numeroPedido,
                nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                pedido.getCodFilial(), codClassificacaoPedSelecionado);

        PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this, cProdutosCompradosJuntos,
                classPedControlaEstoque, classPedQualEstoque, classPedCalcularSt, cliente,
                new PedidosSugestoesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        onItemClickListCompradosJuntos(position);
                    }
                });
        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
        listPedidosSugestoes.setAdapter(adapter);
    }

    /**
     * Loads the products bought together in the background and shows either the list or the empty
     * caption.
     */
    private void carregarListaProdutosCompradosJuntos() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        progressBarSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.GONE);
        textSemSugestoes.setVisibility(View.GONE);

        executor.execute(() -> {
            // This is the same worker-thread pattern as the client suggestions. The result is kept
            // in the field that onItemClickListCompradosJuntos later reads by position.
            cProdutosCompradosJuntos = ProdutoRelacionado.getProdutosCompradosJuntos(banco, numeroPedido,
                    nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                    pedido.getCodFilial(), codClassificacaoPedSelecionado);

            handler.post(() -> {
                progressBarSugestoes.setVisibility(View.GONE);

                if (cProdutosCompradosJuntos != null && cProdutosCompradosJuntos.getCount() != 0) {
                    PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this, cProdutosCompradosJuntos,
                            classPedControlaEstoque, classPedQualEstoque, classPedCalcularSt, cliente,
                            this::onItemClickListCompradosJuntos);

                    textSemSugestoes.setVisibility(View.GONE);
                    llytSpinSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
                    listPedidosSugestoes.setAdapter(adapter);
                } else {
                    textSemSugestoes.setVisibility(View.VISIBLE);
                    llytSpinSugestoes.setVisibility(View.GONE);
                    textSemSugestoes.setText(R.string.legendaFrmPedidoSemSugestao);
                    listPedidosSugestoes.setVisibility(View.GONE);
                }
            });
        });
    }

    private void onItemClickListPedidosAnteriores(int position) {
        String codProduto;
        cProdutosPedidosAnteriores.moveToPosition(position);
        // getColumnIndexOrThrow raises IllegalArgumentException if the cursor has no CODPRODUTO
        // column.
        codProduto = cProdutosPedidosAnteriores.getString(cProdutosPedidosAnteriores
                .getColumnIndexOrThrow("CODPRODUTO"));
        // All four click handlers pass the same fixed arguments after the product code (false,
        // 0.0, 999, null, null, 0). They differ only in which cursor supplies the code.
        WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProduto, cliente, pItens, prazoPagBase,
                classPedQualEstoque, saldoLiberadoCliente, opRetorno, nomeTabelaPedidosItens, numeroPedido,
                codClassificacaoPedSelecionado, pedido.getCodFilial(), false, 0.0, classPedCalcularSt,
                codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999, null, null,
                tabelaPrecoCab, 0, classPedTroca, classPedBloqueiaAlterarPreco);
    }

    private void onItemClickListPedidosSugestoes(int position) {
        String codProduto;
        // The product search opens only while the system validity check passes. Otherwise an alert
        // is shown and the click is dropped.
        if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                    .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            return;
        }
        // The position indexes into the cursor stored by existemSugestoes, so that method must
        // have run before this list is clicked.
        cProdutosSugestoes.moveToPosition(position);
        codProduto = (cProdutosSugestoes.getString(cProdutosSugestoes.getColumnIndexOrThrow("CODPRODUTO")));
        WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProduto, cliente, pItens, prazoPagBase,
                classPedQualEstoque, saldoLiberadoCliente, opRetorno, nomeTabelaPedidosItens, numeroPedido,
                codClassificacaoPedSelecionado, pedido.getCodFilial(), false, 0.0, classPedCalcularSt,
                codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999, null,
                null, tabelaPrecoCab, 0, classPedTroca,
                classPedBloqueiaAlterarPreco);
    }

    private void onItemClickListPedidosSugestoesClientes(int position) {
        String codProduto;
        // The position comes from the adapter built on this same cursor, so it lines up with the
        // cursor's rows only while this field has not been replaced by a later load.
        cProdutosPedidosSugestoesCliente.moveToPosition(position);
        codProduto = (cProdutosPedidosSugestoesCliente
                .getString(cProdutosPedidosSugestoesCliente.getColumnIndexOrThrow("CODPRODUTO")));
        WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProduto, cliente, pItens, prazoPagBase,
                classPedQualEstoque, saldoLiberadoCliente, opRetorno, nomeTabelaPedidosItens, numeroPedido,
                codClassificacaoPedSelecionado, pedido.getCodFilial(), false, 0.0, classPedCalcularSt,
                codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999, null,
                null, tabelaPrecoCab, 0, classPedTroca,
                classPedBloqueiaAlterarPreco);
    }

    private void onItemClickListCompradosJuntos(int position) {
        String codProduto;
        cProdutosCompradosJuntos.moveToPosition(position);
        codProduto = (cProdutosCompradosJuntos.getString(cProdutosCompradosJuntos.getColumnIndexOrThrow("CODPRODUTO")));
        WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProduto, cliente, pItens, prazoPagBase,
                classPedQualEstoque, saldoLiberadoCliente, opRetorno, nomeTabelaPedidosItens, numeroPedido,
                codClassificacaoPedSelecionado, pedido.getCodFilial(), false, 0.0, classPedCalcularSt,
                codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999, null,
                null, tabelaPrecoCab, 0, classPedTroca,
                classPedBloqueiaAlterarPreco);
    }

    /**
     * The parameter shadows the field numeroPedido, so the screen opens the order passed in, not
     * the one being edited. The table names are fixed to the main order tables.
     */
    public void abrirPedidoAnterior(String numeroPedido) {
        Intent intent = new Intent(this, FrmVisualizarPedido.class);
        Bundle bundle = new Bundle();
        bundle.putString("NUMERO_PEDIDO", numeroPedido);
        bundle.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
        bundle.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
        bundle.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * These are empty by design; the implemented listener interfaces require the methods.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * getCurrentFocus returns null when no view holds focus, hence the check.
     */
    private void clearFocus() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }


}

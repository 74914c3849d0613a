package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener,
         android.view.View.OnClickListener, AdapterView.OnItemClickListener
{
    Pedidos pedido;
    private ClienteBase cliente;
    TabHost.TabSpec tabPcom0, tabPcom1;
    private Cursor cProdutosProximoPedido;
    /**
     * These maps are static and keyed by product code. atualizarRodape replaces them with new
     * instances, so a reference kept to an old map stops reflecting the order.
     */
    static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
    static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
    static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>();
    /**
     * This map is reloaded only when price tables may change per item. Otherwise it keeps whatever
     * it held before.
     */
    static HashMap<String, String> mapProdutoTabelaPreco = new HashMap<String, String>();
    private PedidosItens pItens;
    private Produtos produtos;
    private String nomeTabelaItens, numeroPedido;
    private BancoDeDados banco;
    private TextView textLegendaEsquerda, textLegendaDireita;
    private String codDescProMixCasadaAtual, tipoProMixCasadaAtual;
    private ListView listProdutosPCom0;
    private ListView listProdutosPCom1;
    private ListView listProdutosPCom2;
    private ListView listProdutosPCom3;
    private ListView listProdutosPCom4;
    private ListView listProdutosPCom5;
    private ListView listProdutosPCom6;
    private ListView listProdutosProximoPedido;
    private TextView textPcom5Cor1Mix;
    private TextView textPcom5Cor2Mix;
    private TextView textPcom5Qtd;
    private TextView textPcom5Valor;
    private boolean liberarOnResume = false;

    /* Recarrega os mapas dos itens do pedido, a legenda do rodapé e as listas. */
    final void atualizarRodape() {
        /* Carregando o mapa de código de produto por código de política comercial. */
        mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, nomeTabelaItens,
                numeroPedido);

        /* Carregando o mapa de código de produto por quantidade pedida. */
        mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaItens, numeroPedido);

        /* Carregando o mapa de código de produto por quantidade trocada. */
        mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens, numeroPedido);

        /* Carregando o mapa de código de produto por quantidade bonificada. */
        mapProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco, nomeTabelaItens, numeroPedido);

        /* Carregando o mapa de código de produto por preço de venda aplicada ao pedido. */
        mapProdutoPrecoVendaPedido = PedidosItens.getCodProdutoPrecoVendaPedido(banco, nomeTabelaItens, numeroPedido);

        // Parâmetro geral de habilitação de tabelas de preço
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem())
        {
            /* Carregando o mapa de código de produto por tabela de preço aplicada ao pedido. */
            mapProdutoTabelaPreco = PedidosItens.getCodProdutoTabelaPreco(banco, nomeTabelaItens, numeroPedido);
        }

        // The maps are replaced before the legend and the lists are refreshed, so a redraw that
        // reads them sees the current items of the order.
        FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(pItens.getTotalByPedido(numeroPedido), pedido, pItens,
                this, textLegendaEsquerda, textLegendaDireita, banco, nomeTabelaItens);

        carregarCoresPcom5();

        //Atualiza os dados do listView da política comercial 0.
        if ((listProdutosPCom0 != null) && (listProdutosPCom0.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom0.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 1.
        if ((listProdutosPCom1 != null) && (listProdutosPCom1.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom1.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 2.
        if ((listProdutosPCom2 != null) && (listProdutosPCom2.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom2.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 3.
        if ((listProdutosPCom3 != null) && (listProdutosPCom3.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom3.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 4.
        if ((listProdutosPCom4 != null) && (listProdutosPCom4.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom4.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 5.
        if ((listProdutosPCom5 != null) && (listProdutosPCom5.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom5.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 6.
        if ((listProdutosPCom6 != null) && (listProdutosPCom6.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom6.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView de pedidos anteriores
        if ((listPedidosAnteriores != null) && (listPedidosAnteriores.getAdapter() != null))
        {
            ((BaseAdapter) listPedidosAnteriores.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView de pesquisa
        if ((listPesquisa != null) && (listPesquisa.getAdapter() != null))
        {
            ((BaseAdapter) listPesquisa.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView de produtos do próximo pedido
        if ((listProdutosProximoPedido != null) && (listProdutosProximoPedido.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosProximoPedido.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Updates the mix counters for the current codDescPro_MixCasada by comparing primary ("0") and
     * secondary ("1") items of this order. It does nothing while no mix code is set, or when the
     * type is neither "0" nor "1".
     */
    private void carregarCoresPcom5()
    {
        if (codDescProMixCasadaAtual != null)
        {
            //Totais do pedido atual de mesmo codDescPro_MixCasada, primários (0) e secundários (1).
            double quantidadeTotalByPedidoByPCom5ByPriSec0 = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido,
                    "0", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            double quantidadeTotalByPedidoByPCom5ByPriSec1 = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            // This is the quantity of secondary items, while the two calls above return totals in
            // value.
            double qtdTotalByPedidoByPCom5ByPriSec1 = new PedidosItens(banco, nomeTabelaItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            // The discount record is chosen by the primary total, so the objectives below change
            // as primary items are added.
            PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercComum = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(codDescProMixCasadaAtual, quantidadeTotalByPedidoByPCom5ByPriSec0);

            // tipoProMixCasadaAtual is dereferenced here, so it must be set whenever
            // codDescProMixCasadaAtual is.
            if (tipoProMixCasadaAtual.equals("0"))
            {
                if (textPcom5Cor1Mix != null)
                {
                    textPcom5Cor1Mix.setText(Formatter.nfPreco.format(quantidadeTotalByPedidoByPCom5ByPriSec0));
                }

                if (textPcom5Cor2Mix != null)
                {
                    textPcom5Cor2Mix.setText(Formatter.nfPreco.format(quantidadeTotalByPedidoByPCom5ByPriSec1));
                }

                double percentualObjetivo = pcomDescProMixCasadaPercComum.getPercentualVendaSecundario();
                // Target share of the secondary total, based on the primary total. For example, a
                // primary total of 1000 with a 20% objective gives percentualMix 200; a secondary
                // total of 150 then gives valorAtual -50, shown as the magnitude 50 in red.
                double percentualMix = (quantidadeTotalByPedidoByPCom5ByPriSec0 * percentualObjetivo) / 100.00;
                double valorAtual = quantidadeTotalByPedidoByPCom5ByPriSec1 - percentualMix;
                textPcom5Valor.setText(String.format("%s%% (%s)",
                        Formatter.nfPercentualObjetivo.format(percentualObjetivo),
                        Formatter.nfMonetario.format(valorAtual).replace("-", "")));

                // Shows the distance to the secondary quantity objective with the sign stripped.
                // For an objective of 10, selling 7 and selling 13 both show "[3]", so only the
                // colour below tells a shortfall from an excess.
                textPcom5Qtd.setText(String.format("[%s]",Formatter.nfInteiro.format(pcomDescProMixCasadaPercComum.getQtdVendaSecundario() - qtdTotalByPedidoByPCom5ByPriSec1).replace("-", "")));

                textPcom5Valor.setVisibility(View.VISIBLE);

                if (valorAtual >= 0)
                {
                    textPcom5Valor.setTextColor(getResources().getColor(R.color.azul));
                } else
                {
                    textPcom5Valor.setTextColor(getResources().getColor(R.color.vermelho));
                }

                double qtdObjetivo = pcomDescProMixCasadaPercComum.getQtdVendaSecundario();

                // For type "0" the objective counts as met once the secondary quantity reaches it.
                if (qtdTotalByPedidoByPCom5ByPriSec1 >= qtdObjetivo)
                {
                    textPcom5Qtd.setTextColor(getResources().getColor(R.color.azul));
                } else
                {
                    textPcom5Qtd.setTextColor(getResources().getColor(R.color.vermelho));
                }
            } else if (tipoProMixCasadaAtual.equals("1"))
            {
                if (textPcom5Cor1Mix != null)
                {
                    textPcom5Cor1Mix.setText(Formatter.nfQuantidade.format(quantidadeTotalByPedidoByPCom5ByPriSec0));
                }

                if (textPcom5Cor2Mix != null)
                {
                    textPcom5Cor2Mix.setText(Formatter.nfQuantidade.format(quantidadeTotalByPedidoByPCom5ByPriSec1));
                }

                // Type "1" works only with quantities, so the percentage line is hidden.
                textPcom5Valor.setVisibility(View.GONE);

                double qtdObjetivo = pcomDescProMixCasadaPercComum.getQtdVendaSecundario();

                // For type "1" the rule is inverted: the counter stays blue while the secondary
                // quantity is at or under the objective, and turns red once it exceeds it.
                if (qtdTotalByPedidoByPCom5ByPriSec1 <= qtdObjetivo)
                {
                    textPcom5Qtd.setTextColor(getResources().getColor(R.color.azul));
                } else
                {
                    textPcom5Qtd.setTextColor(getResources().getColor(R.color.vermelho));
                }

                textPcom5Qtd.setText(String.format("%s", Formatter.nfInteiro.format(pcomDescProMixCasadaPercComum.getQtdVendaSecundario() - qtdTotalByPedidoByPCom5ByPriSec1).replace("-", "")));
            }
        }
    }

    /**
     * Todas as inicializações necessárias.
     */
    private void inicializar() {
        ProgressDialog progressBar = ProgressBarCreator.getProgressDialog(this);
        progressBar.show();

        // The tabs appear in the order these calls add them, and Pcom5 is added before Pcom4. Tabs
        // whose content is missing are skipped, which leaves their list fields null.
        tabPcom0();
        tabPcom1();
        tabPcom2();
        tabPcom3();
        tabPcom5();
        tabPcom4();
        tabPcom6();
        tabProdutosProximoPedido();
        tabPesquisaPedidos();
        tabPesquisarProdutos();

        // The log still gets a readable order number when none is assigned.
        String numeroPedidoLog = (numeroPedido == null) ? "Indisponível" : numeroPedido;
        PedidosLog.registrar(2, numeroPedidoLog, "FrmPedidoListaProdutos.onCreate", banco);

        progressBar.dismiss();
        // The flag is raised before onResume is called directly, once every tab has been built.
        liberarOnResume = true;
        onResume();
    }


    private EditText editPesquisaTodosProdutos;
    private ImageButton btnRemoverFiltroTodosProdutos;
    private ListView listPesquisa;

    /**
     * camposSelecionados and the saved keys "filtro_0".."filtro_4" follow this array by index.
     * Reordering or inserting names here changes what existing saved preferences mean.
     */
    private final String[] camposFiltro = {"Descrição", "Subdescrição", "Tags", "EAN-13", "Observações"};
    private final boolean[] camposSelecionados = new boolean[camposFiltro.length];
    private final ArrayList<String> camposEscolhidos = new ArrayList<>();

    /**
     * Método para criar a tab de Pesquisar produtos.
     */
    private void tabPesquisarProdutos() {
        TabHost.TabSpec tabPesquisar = getTabHost().newTabSpec("Pesquisar").setIndicator("Pesquisar", getResources().getDrawable(R.drawable.ic_localizar_lupa)).setContent(R.id.FrmPedidoListaProdutos_llytPesquisa);
        ImageButton btnFiltrarTodosProdutos = findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos);
        ImageButton btnOpcoesFiltro = findViewById(R.id.FrmPedidoListaProdutos_btnOpcoesFiltroTodosProdutos);
        TextView txtQtdFiltro = findViewById(R.id.FrmPedidoListaProdutos_textQtdFiltro);

        // This appends to camposEscolhidos without clearing it, so it relies on running once while
        // the list is still empty. A second call would duplicate the names.
        carregarFiltrosSelecionados();
        txtQtdFiltro.setText(String.valueOf(camposEscolhidos.size()));

        btnFiltrarTodosProdutos.setOnClickListener(this);
        btnRemoverFiltroTodosProdutos = findViewById(R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos);
        btnRemoverFiltroTodosProdutos.setOnClickListener(this);
        // The button starts hidden and is shown by the text watcher only while the search field
        // has text.
        btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
        editPesquisaTodosProdutos = findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos);
        listPesquisa = findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
        listPesquisa.setOnItemClickListener(this);

        /**
         * Método para controlar a visibilidade do botão Remover Filtro.
         */
        editPesquisaTodosProdutos.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int qtdNumeros = editPesquisaTodosProdutos.getText().length();
                if (qtdNumeros > 0) {
                    btnRemoverFiltroTodosProdutos.setVisibility(View.VISIBLE);
                } else {
                    btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * Método para demonstrar a caixa de dialogo para definir
         * os filtros de descrição.
         */
        btnOpcoesFiltro.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
            builder.setTitle("Filtrar por:");

            // Ticks write straight into camposSelecionados, so Cancel leaves them in the array.
            // Only OK rebuilds camposEscolhidos and saves them, and the next dialog opens with the
            // cancelled ticks still shown.
            builder.setMultiChoiceItems(camposFiltro, camposSelecionados, (dialog, which, isChecked) -> camposSelecionados[which] = isChecked);

            // Rebuilds the chosen names in the order of camposFiltro, then saves them and updates
            // the counter.
            builder.setPositiveButton("OK", (dialog, which) -> {
                camposEscolhidos.clear();
                for (int i = 0; i < camposSelecionados.length; i++) {
                    if (camposSelecionados[i]) {
                        camposEscolhidos.add(camposFiltro[i]);
                    }
                }
                salvarFiltrosSelecionados();
                txtQtdFiltro.setText(String.valueOf(camposEscolhidos.size()));
            });

            builder.setNegativeButton("Cancelar", null);

            AlertDialog alerta = builder.create();
            alerta.show();
        });

        getTabHost().addTab(tabPesquisar);
    }

    /**
     * Salva no preferences quais filtros foram selecionados.
     */
    private void salvarFiltrosSelecionados() {
        SharedPreferences prefs = getSharedPreferences("FiltrosPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (int i = 0; i < camposFiltro.length; i++) {
            editor.putBoolean("filtro_" + i, camposSelecionados[i]);
        }

        // apply writes in the background, while the in-memory array is already up to date.
        editor.apply();
    }

    /**
     * Carrega os filtros do SharedPreferences e atualiza a lista camposEscolhidos.
     * Filtros sem valor salvo ficam marcados.
     */
    private void carregarFiltrosSelecionados() {
        SharedPreferences prefs = getSharedPreferences("FiltrosPrefs", MODE_PRIVATE);
        boolean selecionarTodas = true;

        for (int i = 0; i < camposFiltro.length; i++) {
            // The contains check is needed because the default of true would make a missing key
            // and a saved true look alike. Any saved key clears selecionarTodas, so the default is
            // saved only when no key exists at all.
            if (prefs.contains("filtro_" + i)) {
                camposSelecionados[i] = prefs.getBoolean("filtro_" + i, true);
                selecionarTodas = false;
            } else {
                camposSelecionados[i] = true;
            }

            if (camposSelecionados[i]) {
                camposEscolhidos.add(camposFiltro[i]);
            }
        }

        /**Sem nenhum filtro salvo, grava a seleção padrão (todas marcadas) */
        if (selecionarTodas) {
            salvarFiltrosSelecionados();
        }
    }

    private ListView listPedidosAnteriores;
    private WidgetSpinner spnPedidosAnteriores;
    private Toast toastPedidosAnteriores;
    private TextView textToastSpinnerPedidosAnteriores;
    private List<Object[]> listaSpinnerPedidosAnteriores;

    /**
     * Método para criar a tab de Pesquisar pedidos.
     */
    private void tabPesquisaPedidos()
    {
        // The tab is added only when the parameter is on and the query returns at least one order.
        // Otherwise listPedidosAnteriores stays null, which is why atualizarRodape checks it for
        // null. cliente must be set while the parameter is on.
        boolean isAtivado = Utilitarios.getParametros().isExibirPesquisarPedidosNaListaDeProdutos();

        if (isAtivado)
        {
            listaSpinnerPedidosAnteriores = Pedidos.getUltimosPedidos(banco,
                    cliente.getCodCliente(), numeroPedido);

            if (listaSpinnerPedidosAnteriores.size() > 0)
            {
                TabHost.TabSpec tabPedidosAnteriores = getTabHost()
                        .newTabSpec("Pesquisar Pedidos")
                        .setIndicator("Pesquisar Pedidos",
                                getResources().getDrawable(R.drawable.ic_pesquisar_pedidos))
                        .setContent(R.id.FrmPedidoListaProdutos_llytPedidosAnteriores);

                spnPedidosAnteriores = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnPedidosAnteriores);

                carregarGrupoPedidosAntigos();

                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.frm_pedido_lista_produtos_toast_spinner_pedidos_anteriores, null);
                textToastSpinnerPedidosAnteriores = (TextView) layout.findViewById(R.id.FrmPedidoListaProdutos_textToastSpinnerPedidosAnteriores);
                // One toast is built here and reused for every spinner message.
                toastPedidosAnteriores = new Toast(FrmPedidoListaProdutos.this);
                toastPedidosAnteriores.setDuration(Toast.LENGTH_LONG);
                toastPedidosAnteriores.setView(layout);

                listPedidosAnteriores = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listPedidosAnteriores);
                spnPedidosAnteriores.setOnItemSelectedListener(this);

                ImageButton btnInformacoesPedidosAnteriores;
                btnInformacoesPedidosAnteriores = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores);
                btnInformacoesPedidosAnteriores.setOnClickListener(this);

                getTabHost().addTab(tabPedidosAnteriores);
            }
        }
    }

    /**
     * Método para criar a tab de Produtos próximo pedido.
     */
    private void tabProdutosProximoPedido() {
        /**
         * Só cria a aba se houver produtos para o próximo pedido.
         */
        if (cProdutosProximoPedido.getCount() > 0) {
            // With no products for the next order, no tab is created and listProdutosProximoPedido
            // stays null. cProdutosProximoPedido must already be open before this runs.
            TabHost.TabSpec tabProdutosProximoPedido = getTabHost().newTabSpec("Catálogo").setIndicator("Catálogo", getResources().getDrawable(R.drawable.ic_catalogo)).setContent(R.id.FrmPedidoListaProdutos_llytProdutosProximoPedido);
            listProdutosProximoPedido = findViewById(R.id.FrmPedidoListaProdutos_listProdutosProximoPedido);
            carregarListaProdutosProximoPedido();
            listProdutosProximoPedido.setOnItemClickListener(this);
            getTabHost().addTab(tabProdutosProximoPedido);
        }
    }

}

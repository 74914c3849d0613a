package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.adapter.PoliticaComercial0e1Adapter;
import br.com.calleria.adapter.PoliticaComercial2Adapter;
import br.com.calleria.adapter.PoliticaComercial3Adapter;
import br.com.calleria.adapter.PoliticaComercial4Adapter;
import br.com.calleria.adapter.PoliticaComercial5Adapter;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom2;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom3;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom5;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrmPedidoListaProdutos_v2 extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
    public static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    public static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>();
    public static HashMap<String, String> mapProdutoTabelaPreco = new HashMap<String, String>();


    private EditText editPesquisaProdutosPCom0, editPesquisaProdutosPCom1, editPesquisaProdutosPCom2, editPesquisaProdutosPCom3, editPesquisaProdutosPCom4, editPesquisaProdutosPCom5;

    private RecyclerView listProdutosPCom0, listProdutosPCom1, listProdutosPCom2, listProdutosPCom3, listProdutosPCom4, listProdutosPCom5;

    private List<br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1> listaPcom0Filtrada;
    private List<br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1> listaPcom1Filtrada;
    private List<ProdutoListaProdutosPcom2> listaPcom2Filtrada;
    private List<ProdutoListaProdutosPcom3> listaPcom3Filtrada;
    private List<ProdutoListaProdutosPcom4> listaPcom4Filtrada;
    private List<ProdutoListaProdutosPcom5> listaPcom5Filtrada;

    private TextView textPcom5Cor1Mix;
    private TextView textPcom5Cor2Mix;
    private TextView textPcom5Valor;
    private TextView textPcom5Qtd;
    private TextView textLegendaEsquerda;
    private TextView textLegendaDireita;

    public BancoDeDados banco;

    Pedidos pedido;
    private PedidosItens pItens;
    public String numeroPedido;
    private String tipoProMixCasadaAtual;
    private String codDescProMixCasadaAtual;
    private boolean classPedBloqueiaAlterarPreco;
    public String nomeTabelaItens;
    private ListView listPedidosAnteriores;

    PoliticaComercial0e1Adapter pcom0Adapter;
    PoliticaComercial0e1Adapter pcom1Adapter;
    PoliticaComercial2Adapter pcom2Adapter;
    PoliticaComercial3Adapter pcom3Adapter;
    PoliticaComercial4Adapter pcom4Adapter;
    PoliticaComercial5Adapter pcom5Adapter;

    TabHost.TabSpec tabPcom0;
    TabHost.TabSpec tabPcom1;

    /**
     * The positions of these labels are the persisted keys ("filtro_0" to "filtro_4"), so keep
     * their order stable. camposSelecionados is sized from this array.
     */
    private final String[] camposFiltro = {"Descrição", "Subdescrição", "Tags", "EAN-13", "Observações"};
    private final boolean[] camposSelecionados = new boolean[camposFiltro.length];
    public final ArrayList<String> camposEscolhidos = new ArrayList<>();

    private ImageButton btnRemoverFiltroTodosProdutos;
    private EditText editPesquisaTodosProdutos;
    private ListView listPesquisa;

    private List<ProdutoListaProdutosPcom0e1> listaPcom0;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1;
    private List<ProdutoListaProdutosPcom2> listaPcom2;
    private List<ProdutoListaProdutosPcom3> listaPcom3;
    private List<ProdutoListaProdutosPcom4> listaPcom4;
    private List<ProdutoListaProdutosPcom5> listaPcom5;

    private boolean liberarOnResume = false;
    private boolean limparBarraPesquisa = false;
    private ListView listProdutosPCom6;
    private ListView listProdutosProximoPedido;

    /**
     * Reloads the per-product order data, the footer legend and the mix totals, then refreshes
     * every list that exists. Each public static map is replaced rather than cleared, so any
     * earlier reference to one keeps the old contents.
     */
    public void atualizarRodape() {
        mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, nomeTabelaItens, numeroPedido);
        mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaItens, numeroPedido);
        mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens, numeroPedido);
        mapProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco, nomeTabelaItens, numeroPedido);
        mapProdutoPrecoVendaPedido = PedidosItens.getCodProdutoPrecoVendaPedido(banco, nomeTabelaItens, numeroPedido);
        // If changing the price table per item is not allowed, this map is left as it was. At
        // first that is the empty map from its declaration.
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            mapProdutoTabelaPreco = PedidosItens.getCodProdutoTabelaPreco(banco, nomeTabelaItens, numeroPedido);
        }
        double totalPedido = pItens.getTotalByPedido(numeroPedido);

        FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(totalPedido, pedido, pItens, this, textLegendaEsquerda, textLegendaDireita, banco, nomeTabelaItens);
        carregarCoresPcom5();

        // Atualiza Pcom0 se estiver na interface
        if (listProdutosPCom0 != null && listProdutosPCom0.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom0.getText().toString();
            // The filtered list is used with FILTRO when a filter result exists. Otherwise the
            // full list is used with DEFAULT. The current search text is passed along so the
            // search stays in effect.
            pcom0Adapter.updateList(
                    listaPcom0Filtrada != null ? listaPcom0Filtrada : listaPcom0, termoPesquisa,
                    listaPcom0Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom1 se estiver na interface
        if (listProdutosPCom1 != null && listProdutosPCom1.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom1.getText().toString();
            pcom1Adapter.updateList(
                    listaPcom1Filtrada != null ? listaPcom1Filtrada : listaPcom1, termoPesquisa,
                    listaPcom1Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom2 se estiver na interface
        if (listProdutosPCom2 != null && listProdutosPCom2.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom2.getText().toString();
            pcom2Adapter.updateList(
                    listaPcom2Filtrada != null ? listaPcom2Filtrada : listaPcom2, termoPesquisa,
                    listaPcom2Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom3 se estiver na interface
        if (listProdutosPCom3 != null && listProdutosPCom3.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom3.getText().toString();
            pcom3Adapter.updateList(
                    listaPcom3Filtrada != null ? listaPcom3Filtrada : listaPcom3, termoPesquisa,
                    listaPcom3Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom4 se estiver na interface
        if (listProdutosPCom4 != null && listProdutosPCom4.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom4.getText().toString();
            pcom4Adapter.updateList(
                    listaPcom4Filtrada != null ? listaPcom4Filtrada : listaPcom4, termoPesquisa,
                    listaPcom4Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom5 se estiver na interface
        if (listProdutosPCom5 != null && listProdutosPCom5.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom5.getText().toString();
            pcom5Adapter.updateList(
                    listaPcom5Filtrada != null ? listaPcom5Filtrada : listaPcom5, termoPesquisa,
                    listaPcom5Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom6 se estiver na interface
        if (listProdutosPCom6 != null && listProdutosPCom6.getAdapter() != null) {
            ((BaseAdapter) listProdutosPCom6.getAdapter()).notifyDataSetChanged();
        }
            // Atualiza Pedidos Anteriores se estiver na interface
        if (listPedidosAnteriores != null && listPedidosAnteriores.getAdapter() != null) {
            ((BaseAdapter) listPedidosAnteriores.getAdapter()).notifyDataSetChanged();
        }
            // Atualiza Pesquisar - Pesquisa Produtos se estiver na interface
        if (listPesquisa != null && listPesquisa.getAdapter() != null) {
            ((BaseAdapter) listPesquisa.getAdapter()).notifyDataSetChanged();
        }
            // Atualiza Produtos Próximo Pedido se estiver na interface
        if (listProdutosProximoPedido != null && listProdutosProximoPedido.getAdapter() != null) {
            ((BaseAdapter) listProdutosProximoPedido.getAdapter()).notifyDataSetChanged();
        }
    }

    private void carregarCoresPcom5() {
        // Nothing is recalculated or redrawn until a mix has been chosen, so these labels keep
        // their previous text.
        if (codDescProMixCasadaAtual != null) {
            // Groups "0" and "1" are totalled separately for the current mix. They feed the cor1
            // and cor2 labels.
            double corOnePedido = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido,
                    "0", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            double corOnePedidoCubagem = corOnePedido;
            double corTwoPedido = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            double corTwoPedidoCubagem = corTwoPedido;
            double corTwoPedidoQtd = new PedidosItens(banco, nomeTabelaItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            double percentual = 0;
            double valorDiferenca = 0;
            double corTwoByPercentual = 0;
            double qtdBasePercentual = 0;

            PComDescProMixCasadaPerc pComDescProMixCasadaPerc = new PComDescProMixCasadaPerc(banco);
            // The percentage rule is looked up with the primary total, so the range chosen depends
            // on how much of group "0" is already in the order.
            PcomDescProMixCasadaPercBase descProMixCasadaPerc = pComDescProMixCasadaPerc.getByProdutoPercentualDesconto(codDescProMixCasadaAtual, corOnePedido);

            // Type "0" compares totals by value. The secondary total must reach a percentage of
            // the primary. For example, with a primary of 1000 and 20%, the target is 200. A
            // secondary of 150 gives a difference of -50, shown as "20% (50)" in red.
            if (tipoProMixCasadaAtual.equals("0")) { //Valor
                if (textPcom5Cor1Mix != null) {
                    textPcom5Cor1Mix.setText(Formatter.nfPreco.format(corOnePedidoCubagem));
                }
                if (textPcom5Cor2Mix != null) {
                    textPcom5Cor2Mix.setText(Formatter.nfPreco.format(corTwoPedidoCubagem));
                }
                percentual = descProMixCasadaPerc.getPercentualVendaSecundario();
                corTwoByPercentual = corOnePedidoCubagem * percentual / 100;
                valorDiferenca = corTwoPedidoCubagem - corTwoByPercentual;
                // The minus sign is stripped from both numbers, so the colour alone shows which
                // side of the target the order is on.
                textPcom5Valor.setText(String.format("%s%% (%s)", Formatter.nfPercentualObjetivo.format(percentual), Formatter.nfMonetario.format(valorDiferenca).replace("-", "")));
                double qtdDiferenca = descProMixCasadaPerc.getQtdVendaSecundario() - corTwoPedidoQtd;
                textPcom5Qtd.setText(String.format("[%s]",Formatter.nfInteiro.format(qtdDiferenca).replace("-", "")));

                textPcom5Valor.setVisibility(View.VISIBLE);
                if (valorDiferenca >= 0) {
                    textPcom5Valor.setTextColor(this.getResources().getColor(R.color.azul));
                } else {
                    textPcom5Valor.setTextColor(this.getResources().getColor(R.color.vermelho));
                }
                qtdBasePercentual = descProMixCasadaPerc.getQtdVendaSecundario();
                // In value mode, the quantity turns blue once the secondary quantity reaches
                // getQtdVendaSecundario().
                if (corTwoPedidoQtd >= qtdBasePercentual) {
                    textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.azul));
                } else {
                    textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.vermelho));
                }
            } else if (tipoProMixCasadaAtual.equals("1")) { //Quantidade
                if (textPcom5Cor1Mix != null) {
                    textPcom5Cor1Mix.setText(Formatter.nfQuantidade.format(corOnePedidoCubagem));
                }
                if (textPcom5Cor2Mix != null) {
                    textPcom5Cor2Mix.setText(Formatter.nfQuantidade.format(corTwoPedidoCubagem));
                }
                textPcom5Valor.setVisibility(View.GONE);
                qtdBasePercentual = descProMixCasadaPerc.getQtdVendaSecundario();
                // In quantity mode ("1") the test is reversed. Blue means the secondary quantity
                // is at or below the base. The value line is hidden.
                if (corTwoPedidoQtd <= qtdBasePercentual) {
                    textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.azul));
                } else {
                    textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.vermelho));
                }
                double qtdDiferenca = descProMixCasadaPerc.getQtdVendaSecundario() - corTwoPedidoQtd;
                textPcom5Qtd.setText(String.format("%s",Formatter.nfInteiro.format(qtdDiferenca).replace("-", "")));
            }
        }
    }

    private void inicializar() {
        ProgressDialog progressDialog = ProgressBarCreator.getProgressDialog(this);
        progressDialog.show();

        tabPcom0();

        // The price-policy tabs after Pcom0 are built only when the order class does not block
        // price changes. For methods that add their tab, call order is tab order, so Pcom5 comes
        // before Pcom4.
        if (!classPedBloqueiaAlterarPreco) {
            tabPcom1();
            tabPcom2();
            tabPcom3();
            tabPcom5();
            tabPcom4();
            tabPcom6();
        }

        tabProdutosProximoPedido();
        tabPesquisaPedidos();
        tabPesquisarProdutos();

        // A missing order number is logged as "Indisponível" instead of null.
        PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onCreate", banco);

        progressDialog.dismiss();

        // Set before the direct onResume() call below, so that call runs with it already true.
        liberarOnResume = true;

        // Read only after all tabs are built. onResume() then runs with the current setting.
        limparBarraPesquisa = Utilitarios.getParametros().isLimparBarraPesquisaPedido();

        onResume();
    }

    private void tabPesquisarProdutos() {
        // The tab spec is made first. It is added only after its buttons, list and listeners are
        // wired.
        TabHost.TabSpec pesqProdutos = getTabHost().newTabSpec("Pesquisar").setIndicator("Pesquisar", getResources().getDrawable(R.drawable.ic_localizar_lupa)).setContent(R.id.FrmPedidoListaProdutos_llytPesquisa);
        ImageButton btnFiltrarTodosProdutos = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos);
        ImageButton btnOpcoesFiltroTodosProdutos = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnOpcoesFiltroTodosProdutos);
        TextView qtdFiltrosSelecionados = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textQtdFiltro);
        carregarFiltrosSelecionados();

        qtdFiltrosSelecionados.setText(String.valueOf(camposEscolhidos.size()));
        btnFiltrarTodosProdutos.setOnClickListener(this);

        btnRemoverFiltroTodosProdutos = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos);
        btnRemoverFiltroTodosProdutos.setOnClickListener(this);
        // The clear button starts hidden. The watcher below shows it only while the search box has
        // text.
        btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);

        editPesquisaTodosProdutos = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos);
        listPesquisa = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
        listPesquisa.setOnItemClickListener(this);
        editPesquisaTodosProdutos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editPesquisaTodosProdutos.getText().length() > 0) {
                    btnRemoverFiltroTodosProdutos.setVisibility(View.VISIBLE);
                } else {
                    btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnOpcoesFiltroTodosProdutos.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this);
            builder.setTitle("Filtrar por:");
            // The dialog uses camposSelecionados as its initial checked state and writes each tap
            // straight into it. Cancel does not undo those taps. Only OK rebuilds camposEscolhidos
            // and saves the preferences.
            builder.setMultiChoiceItems(camposFiltro, camposSelecionados, (dialogInterface, i, isChecked) -> camposSelecionados[i] = isChecked);
            builder.setPositiveButton("OK", (dialogInterface, i) -> {
                // The list is rebuilt from scratch in camposFiltro order. The counter below shows
                // how many fields are chosen, which can be zero.
                camposEscolhidos.clear();
                for (int j = 0; j < camposSelecionados.length; j++) {
                    if (camposSelecionados[j]) {
                        camposEscolhidos.add(camposFiltro[j]);
                    }
                }
                salvarFiltrosSelecionados();
                qtdFiltrosSelecionados.setText(String.valueOf(camposEscolhidos.size()));
            });
            builder.setNegativeButton("Cancelar", null);
            builder.create().show();
        });
        getTabHost().addTab(pesqProdutos);
    }
    /**
     * Each preference key is "filtro_" plus the field's index in camposFiltro. Reordering or
     * inserting entries in camposFiltro therefore maps old saved choices onto different fields.
     * apply() writes to disk asynchronously.
     */
    private void salvarFiltrosSelecionados() {
        SharedPreferences prefs = getSharedPreferences("FiltrosPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (int i = 0; i < camposFiltro.length; i++) {
            editor.putBoolean("filtro_" + i, camposSelecionados[i]);
        }
        editor.apply();
    }

    /**
     * Builds the field filter state from the "FiltrosPrefs" preferences. A field with no stored
     * key counts as selected, so on a first run every field is checked. It appends to
     * camposEscolhidos without clearing it, so call it only once per instance.
     */
    private void carregarFiltrosSelecionados() {
        SharedPreferences prefs = getSharedPreferences("FiltrosPrefs", Context.MODE_PRIVATE);
        boolean todosDesmarcados = true;

        for (int i = 0; i < camposFiltro.length; i++) {
            if (prefs.contains("filtro_" + i)) {
                camposSelecionados[i] = prefs.getBoolean("filtro_" + i, true);
                todosDesmarcados = false;
            } else {
                camposSelecionados[i] = true;
            }
            if (camposSelecionados[i]) {
                camposEscolhidos.add(camposFiltro[i]);
            }
        }
        // This flag stays true only when none of the keys exist. It is not about whether every box
        // is unchecked. In that case the all-true defaults are written once. If only some keys are
        // missing, they default to true in memory but are not saved.
        if (todosDesmarcados) {
            salvarFiltrosSelecionados();
        }
    }

}

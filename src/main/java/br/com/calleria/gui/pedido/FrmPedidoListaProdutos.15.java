package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.TabActivity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import br.com.calleria.widget.WidgetTecladoVirtual;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Product list screen for an order. The static maps below are shared by every instance of this
 * activity in the process, and the adapter reads them on every getView.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Order quantity keyed by product code. It is read only together with
     * mapProdutoPoliticaComercial, so a code missing from that map counts as not in the order
     * here.
     */
    static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<>();
    private static ImageView imgProdutoConstaPedido;
    private ArrayList<String> listaClientesProdutos = new ArrayList<>();
    private String nomeTabelaItens;
    private String numeroPedido;

    private boolean calcularSt;
    private boolean controlaEstoqueProdutos;
    private String qualEstoque;
    private BancoDeDados banco;
    private ClienteBase cliente;
    private String codFilial;

    private Handler handler;

    /**
     * Per product code: element 0 parses as the commercial policy number (4 for this adapter),
     * element 1 is compared with the row's CODPROMO. It is not initialised here and getView
     * dereferences it, so it must be assigned before the list renders.
     */
    static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<>();
    static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<>();
    /**
     * Only the presence of a key matters here. It means the product's "all or nothing" box is
     * checked; the Boolean value is never read.
     */
    static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<>();

    /**
     * Adapter for policy 4 rows, one per cursor row. getItem and getItemId return placeholders, so
     * row actions go through listeners attached in getView rather than item lookups.
     */
    private class PoliticaComercial4Adapter extends BaseAdapter {

        private Cursor cProdutos;
        private LayoutInflater inflater;
        private Activity context;
        private AcaoEnum acao;
        private String filtro;
        private Handler handler;

        private boolean controlaEstoque;

        public PoliticaComercial4Adapter(Activity activity, Cursor cProdutos, Handler handler2, AcaoEnum acao, String filtro) {
            inflater = LayoutInflater.from(activity);
            this.context = activity;

            this.cProdutos = cProdutos;
            this.acao = acao;

            // A null filter becomes "" so the equals check and the tag highlighting never receive
            // null.
            this.filtro = filtro != null ? filtro : "";
            this.handler = handler2;
        }

        @Override
        public int getCount() {
            // Delegates to the cursor, which must stay open while the list is shown.
            return cProdutos.getCount();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View item;
            // Recycled rows keep their previous state. Every visibility, text and listener set
            // below must be set on both paths of each condition, or a reused row shows another
            // product's data.
            if (convertView == null) {
                item = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom4_item,
                        null);
            } else {
                item = convertView;
            }

            // All cursor reads below use this position. The listeners capture the final locals,
            // not the cursor, because the cursor will have moved by the time they fire.
            cProdutos.moveToPosition(position);

            TextView textDescricao = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textDescricao);
            TextView textSubDescricao = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textSubDescricao);
            TextView textQtdPedido = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textQtdPedido);
            TextView textPreco = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textPreco);
            ImageView imgObservacoes = (ImageView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoObservacoes);
            ImageView imgPositivadoCliente = (ImageView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoPositivadoCliente);
            ImageView imgPositivadoMes = (ImageView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoPositivadoMes);
            TextView textIndisponivel = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textIndisponivel);
            LinearLayout llytDescricao = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytDescricao);
            LinearLayout llytContainer = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytContainer);

            TextView tag1 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag1);
            TextView tag2 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag2);
            TextView tag3 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag3);
            TextView tag4 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag4);
            TextView tag5 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag5);


            final String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
            final String subdescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));

            // A null or empty sub-description collapses its line.
            if (subdescricao == null || subdescricao.length() == 0) {
                textSubDescricao.setVisibility(View.GONE);
            } else {
                textSubDescricao.setVisibility(View.VISIBLE);
            }

            // Highlighting applies only to a FILTRO action with a non-empty filter.
            if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
                TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
                TextViewCustom.AlterarCorFundo(subdescricao, textSubDescricao, filtro, true);
            } else {
                textDescricao.setText(descricao);
                textSubDescricao.setText(subdescricao);
            }

            final String codPCom = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPROMO"));
            final String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
            final String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
            final double preco = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO"));
            final double pmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
            final double percReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
            final double percReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
            final double percIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
            final double percIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
            final double percIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
            final double percIva = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
            final double frete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
            final double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
            final double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
            final double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
            final double qtdMinimaVenda = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QTD_MINIMA_VENDA"));
            final double precoTabela = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_TABELA"));
            final double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
            final double percentualMvaAjustado = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO"));
            final double percentualRepasse = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REPASSE"));
            final double valorSt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
            final double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));
            final String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));
            
            // A negative value means a discount. Example: preco 8 and precoTabela 10 give -2 and
            // -20%. A zero table price gives Infinity or NaN in double arithmetic, not an
            // exception.
            final double totalDesconto = preco - precoTabela;
            final double percDesconto = totalDesconto / precoTabela * 100;

            Spanned legenda;

            ImageView miniatura = (ImageView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e4_miniatura);
            FrameLayout llytMiniatura = (FrameLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e4_llytMiniatura);


            setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, textSubDescricao, llytDescricao);

            // The "De X por Y (n%)" form is used only for a discount with tax type "0", IPI
            // calculation off and a zero IPI rate. Any other row gets the shared legend built for
            // policy 4.
            if (totalDesconto < 0 && tipoTributacao.equals("0") && !Utilitarios.getParametros().isCalcularIpi() && percIpi == 0) {
                legenda = Html.fromHtml("De " + Formatter.nfPreco.format(precoTabela) + " por " + Formatter.nfPreco.format(preco) + " ("
                        + Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(percDesconto) + "%)");

            } else {
                legenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, pmc, percReducaoCredito, percReducaoDebito,
                        percIcmsInterno, percIcmsExterno, percIpi, percIva, frete, precoCusto,
                        calcularSt, false, 4, cliente.getTipoTributacao(), percentualRepasse, percentualMvaAjustado, valorSt, valorPauta));
            }

            double qtdNoPedido = 0;

            // The quantity counts only when the product is in the order under policy 4 with this
            // same promo code. The same product under another policy or promo shows 0.
            if (mapProdutoQuantidadePedido.containsKey(codProduto)
                    && mapProdutoPoliticaComercial.containsKey(codProduto)) {
                // Throws NumberFormatException if element 0 is not an integer string.
                if (Integer
                        .parseInt(mapProdutoPoliticaComercial
                                .get(codProduto)
                                .get(0)) == 4) {
                    if (mapProdutoPoliticaComercial.get(codProduto).get(1)
                            .equals(codPCom))
                        qtdNoPedido = mapProdutoQuantidadePedido.get(codProduto);
                }
            }
            final double qtdNoPedidoFinal = qtdNoPedido;

            // The multiple is shown only when the parameter is on and multiplo exceeds 1.
            final boolean exibirMultiplo = Utilitarios.getParametros()
                    .isExibirMultiploListaItens() && multiplo > 1 ? true
                    : false;
            final boolean exibirEstoque = Utilitarios.getParametros()
                    .isExibirEstoqueListaItens();

            // This opening parenthesis and the closing one further down must keep the same
            // condition. The result reads like "(M=6 | E=40)".
            if (exibirMultiplo || exibirEstoque) {
                legenda = (Spanned) TextUtils.concat(legenda, Html.fromHtml("&nbsp;("));
            }
            if (exibirMultiplo) {
                legenda = (Spanned) TextUtils.concat(legenda,
                        Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
            }

            if (exibirMultiplo && exibirEstoque) {
                legenda = (Spanned) TextUtils.concat(legenda, Html.fromHtml("&nbsp;|&nbsp;"));
            }

            // True for LARGE and XLARGE screen size classes.
            boolean ehTablet = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            boolean permiteInclusaoLote = Utilitarios.getParametros().getPermiteInclusaoEmLote() > 0;

            // With photos on a phone and batch inclusion enabled, the indicators and tags are hidden
            boolean usarLayoutAntigo = false;
            if( Utilitarios.getParametros().isExibeFotoListaProdutos() && !ehTablet && permiteInclusaoLote ){
                usarLayoutAntigo = true;
            }

            if (usarLayoutAntigo) {
                imgObservacoes.setVisibility(View.GONE);
                imgPositivadoMes.setVisibility(View.GONE);
                imgPositivadoCliente.setVisibility(View.GONE);
                textIndisponivel.setVisibility(View.GONE);
            } else {
                // Same cursor, still at this row's position.
                final Cursor cObservacoes = cProdutos;
                if (cObservacoes.getInt(cObservacoes.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
                    imgObservacoes.setVisibility(View.VISIBLE);
                } else {
                    imgObservacoes.setVisibility(View.GONE);
                }
                final Cursor cPositivadoMes = cProdutos;
                if (cPositivadoMes.getInt(cPositivadoMes.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
                    imgPositivadoMes.setVisibility(View.VISIBLE);
                } else {
                    imgPositivadoMes.setVisibility(View.GONE);
                }

                if (listaClientesProdutos.contains(codProduto)) {
                    imgPositivadoCliente.setVisibility(View.VISIBLE);
                } else {
                    imgPositivadoCliente.setVisibility(View.GONE);
                }

                // Uses the adapter's own controlaEstoque field, not the activity's
                // controlaEstoqueProdutos used for the stock figure below.
                if (estoque <= 0 && !this.controlaEstoque) {
                    textIndisponivel.setVisibility(View.VISIBLE);
                } else {
                    textIndisponivel.setVisibility(View.GONE);
                }
            }

            // Shown stock is the stock minus what this order already holds as sale, exchange and
            // bonus. Example: 50 - (10 + 2 + 3) shows E=35. Each part is subtracted only if the
            // product is also in mapProdutoPoliticaComercial, whatever its policy.
            if (exibirEstoque) {
                double qtds = 0;

                if (controlaEstoqueProdutos) {
                    if (mapProdutoQuantidadePedido
                            .containsKey(codProduto)
                            && mapProdutoPoliticaComercial
                            .containsKey(codProduto))
                        qtds += mapProdutoQuantidadePedido
                                .get(codProduto);

                    if (mapProdutoQuantidadeTroca
                            .containsKey(codProduto)
                            && mapProdutoPoliticaComercial
                            .containsKey(codProduto))
                        qtds += mapProdutoQuantidadeTroca
                                .get(codProduto);

                    if (mapProdutoQuantidadeBonificacao
                            .containsKey(codProduto)
                            && mapProdutoPoliticaComercial
                            .containsKey(codProduto))
                        qtds += mapProdutoQuantidadeBonificacao
                                .get(codProduto);

                }

                legenda = (Spanned) TextUtils.concat(legenda,
                        Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtds)));
                // Accounting stock is appended in red. With qualEstoque "0" it is shown raw;
                // otherwise the same order quantities are subtracted.
                if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
                    if (qualEstoque.equals("0")) {
                        legenda = (Spanned) TextUtils.concat(legenda,
                                Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
                                        + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
                    } else {
                        legenda = (Spanned) TextUtils.concat(legenda,
                                Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
                                        + Formatter.nfQuantidade.format(estoqueContabil - qtds) + "</font>"));
                    }
                }
            }


            if (exibirMultiplo || exibirEstoque) {
                legenda = (Spanned) TextUtils.concat(legenda,
                        Html.fromHtml(")" + "&nbsp;"));
            }

            textPreco.setText(legenda);

            // In batch mode this label is hidden again below, because the quantity field shows the
            // value instead.
            if (qtdNoPedidoFinal > 0) {
                textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedidoFinal));
                textQtdPedido.setVisibility(View.VISIBLE);
            } else {
                textQtdPedido.setVisibility(View.GONE);
            }

            llytDescricao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListPCom4(context, position,
                            FrmPedidoListaProdutos.imgProdutoConstaPedido,
                            qtdNoPedidoFinal);
                }
            });

            // Batch mode replaces the quantity label with inline add/remove controls and a
            // quantity field.
            if (permiteInclusaoLote) {
                if( Utilitarios.getParametros().isExibeFotoListaProdutos() && !ehTablet ) {
                    textDescricao.setTextSize(12);
                    textSubDescricao.setTextSize(12);
                    textPreco.setTextSize(12);
                }

                CheckBox chkTodosOuNada = (CheckBox) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_todosOuNada);
                LinearLayout llyt1 = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto0);
                LinearLayout llyt2 = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto1);
                ImageButton btnAdicionar = (ImageButton) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnAdicionar);
                ImageButton btnRemover = (ImageButton) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnRemover);
                final EditText editQuantidade = (EditText) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_editQuantidade);

                textQtdPedido.setVisibility(View.GONE);

                llyt1.setVisibility(View.VISIBLE);
                llyt2.setVisibility(View.VISIBLE);

                // A width of 0 keeps the layout's own width.
                int largura = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
                if (largura != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            largura, LinearLayout.LayoutParams.WRAP_CONTENT);

                    editQuantidade.setLayoutParams(params);
                }

                // Detach before setChecked. Otherwise the listener left on a recycled row fires
                // and edits the map entry of the product the row showed before.
                chkTodosOuNada.setOnCheckedChangeListener(null);
                chkTodosOuNada.setChecked(mapProdutoAdicionarAoPedidoTudoOuNada
                        .containsKey(codProduto));
                chkTodosOuNada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        Log.i("isChecked", isChecked + "cod:" + codProduto);
                        if (isChecked) {
                            if (!mapProdutoAdicionarAoPedidoTudoOuNada
                                    .containsKey(codProduto)) {
                                mapProdutoAdicionarAoPedidoTudoOuNada.put(
                                        codProduto, true);
                                Log.i("isChecked.add", true + "");

                            }
                        } else {
                            if (mapProdutoAdicionarAoPedidoTudoOuNada
                                    .containsKey(codProduto)) {
                                mapProdutoAdicionarAoPedidoTudoOuNada
                                        .remove(codProduto);
                                Log.i("isChecked.remove", false + "");

                            }
                        }
                    }
                });

                final String codPComPedido = codPCom;
                btnAdicionar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        double qtdAtual = 0;
                        try {
                            if (editQuantidade.getText().toString().length() > 0)
                                qtdAtual = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0], editQuantidade, FrmPedidoListaProdutos.this, handler);
                        } catch (Exception e) {
                            qtdAtual = 0;
                        }
                        // An empty or zero quantity jumps to the minimum sale quantity when one is
                        // set; otherwise the multiple is added. Example: minimum 12, multiple 6
                        // gives 0→12 and 12→18. Unreadable input or a failed validation counts as
                        // 0.
                        qtdAtual = qtdAtual + (qtdAtual == 0 && qtdMinimaVenda != 0 ? qtdMinimaVenda : multiplo);

                        editQuantidade.setText(Formatter.nfQuantidade
                                .format(qtdAtual));

                        vendeItemPcom4(preco, codProduto, editQuantidade, 0,
                                codPComPedido, handler);
                        atualizarRodape();
                    }
                });

                final double precoPedido = preco;
                btnRemover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double qtdAtual = 0;
                        try {
                            if (editQuantidade.getText().toString().length() > 0)
                                qtdAtual = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0], editQuantidade, FrmPedidoListaProdutos.this, handler);
                        } catch (Exception e) {
                            qtdAtual = 0;
                        }

                        // At the minimum the quantity drops to 0; otherwise one multiple is
                        // removed. Example: minimum 12, multiple 6 gives 18→12 and 12→0. With no
                        // minimum and multiple 6, 3 becomes -3 and only the field is cleared.
                        double qtdNova = qtdAtual == qtdMinimaVenda && qtdMinimaVenda != 0 ? 0 : qtdAtual - multiplo;

                        if (qtdNova == 0) {
                            editQuantidade.setText(Formatter.nfQuantidade
                                    .format(qtdAtual - multiplo));

                            // Reaching zero deletes the item from the order table and drops the
                            // product's policy entry.
                            new PedidosItens(banco, nomeTabelaItens)
                                    .deleteByPedido(numeroPedido, codProduto, null, 0, null, null);

                            mapProdutoPoliticaComercial
                                    .remove(codProduto);
                        } else if (qtdNova > 0) {
                            editQuantidade.setText(Formatter.nfQuantidade
                                    .format(qtdAtual - multiplo));

                            vendeItemPcom4(precoPedido, codProduto,
                                    editQuantidade, 0, codPComPedido, handler);
                        } else {
                            // A negative result clears the field and leaves the order untouched.
                            editQuantidade.setText("");
                        }

                        atualizarRodape();
                    }
                });

                editQuantidade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the on-screen keypad. On confirm it sells the typed quantity and
                        // refreshes the footer before the base onPost runs.
                        new WidgetTecladoVirtual(
                                FrmPedidoListaProdutos.this, "Quantidade",
                                editQuantidade) {
                            @Override
                            public void onPost() {
                                vendeItemPcom4(precoPedido, codProduto,
                                        this.getEditQuantidade(), 0, codPComPedido,
                                        PoliticaComercial4Adapter.this.handler);
                                atualizarRodape();
                                super.onPost();
                            }
                        }.show();
                    }
                });

                // The field is prefilled only for products held under policy 4. Every "." is
                // removed from the formatted quantity before it is placed in the field.
                if (mapProdutoQuantidadePedido.containsKey(codProduto)
                        && mapProdutoPoliticaComercial.containsKey(codProduto)) {
                    if (Integer
                            .parseInt(mapProdutoPoliticaComercial
                                    .get(codProduto)
                                    .get(0)) == 4) {
                        double qtd = mapProdutoQuantidadePedido.get(codProduto);
                        editQuantidade.setText(qtd != 0 ? String.valueOf(Formatter.nfQuantidade.format(qtd)).replace(".", "")
                                : "");
                    } else
                        editQuantidade.setText("");
                } else
                    editQuantidade.setText("");
            }

            final LinearLayout cr1 = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_codFundo);
            // Row background comes from the current cursor row; the quantity label's colour is
            // then inverted against the container.
            CorFundo.AlterarCorFundo(
                    cr1,
                    llytContainer,
                    FrmPedidoListaProdutos.this, cProdutos, true);

            TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido,
                    context);

            if (!usarLayoutAntigo) {
                TextView[] tagsTextViewArray = new TextView[]{tag1, tag2, tag3, tag4, tag5};

                // Tags are "/"-separated, and only the first five are used. Empty segments hide
                // their view. Example: "A//B" shows tag1 A, hides tag2, shows tag3 B and hides
                // tag4 and tag5.
                String[] tagsArray = tags.split("/");

                for (int i = 0; i < 5; i++) {
                    if (i < tagsArray.length && !tagsArray[i].isEmpty()) {
                        LayoutUtils.aplicarTagNaTextView(tagsTextViewArray[i],
                                tagsArray[i], context, filtro);
                    } else {
                        tagsTextViewArray[i].setVisibility(View.GONE);
                    }
                }
            }

            return item;
        }
    }

}

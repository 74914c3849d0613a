package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private Handler handler;

    private String qualEstoque;
    private ClienteBase cliente;
    private String codFilial;

    private String numeroPedido;
    private String nomeTabelaItens;

    private static ImageView imgProdutoConstaPedido;

    static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
    static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>(); // contem os preços que estão no pedido
    static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    static HashMap<String, String> mapProdutoTabelaPreco = new HashMap<String, String>();
    static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();

    private BancoDeDados banco;

    private boolean calcularSt;

    private ArrayList<String> listaClientesProdutos = new ArrayList<String>();


    class PoliticaComercial0e1Adapter extends BaseAdapter {
        int politicaComercial;
        Activity context;
        private LayoutInflater inflater;

        private Cursor cProdutos;
        private AcaoEnum acao;
        private String filtro;
        Handler handler;
        private String qualEstoque;
        private boolean controlaEstoque;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            // Reuse the recycled row when the list passes one. Every field below is reset on each
            // bind, so nothing from the product shown before may be left visible.
            if (convertView == null) {

                view = inflater.inflate(
                        R.layout.frm_pedido_lista_produtos_list_pcom0e1_item,
                        null);
            } else {
                view = convertView;
            }
            // The cursor is shared by all rows, so it must be moved to this position before any
            // column is read.
            cProdutos.moveToPosition(position);

            final String codProduto = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("CODPRODUTO"));
            String descricao = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("DESCRICAO"));
            String subDescricao = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("SUBDESCRICAO"));
            final double multiplo = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("MULTIPLO"));
            String tipoTributacao = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
            double preco = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PRECO"));
            double pmc = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PMC"));
            double percReducaoCredito = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
            double percReducaoDebito = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
            double percIcmsInterno = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
            double percIcmsExterno = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
            double percIpi = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_IPI"));
            double percIva = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_IVA"));
            double percMvaAjustado = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO"));
            double percRepasse = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_REPASSE"));
            double valorSt = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("VALOR_ST"));
            double valorPauta = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("VALOR_PAUTA"));
            double valorFrete = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("VALOR_FRETE"));
            double precoCusto = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PRECO_CUSTO"));
            final double qtdMinima = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("QTD_MINIMA_VENDA"));
            final double estoque = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("ESTOQUE"));
            final double estoqueContabil = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
            String tags = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("TAGS"));

            // Quantity is shown only when the product is in the order under this same politica.
            // The first element of the product's list in mapProdutoPoliticaComercial is the
            // politica code as a string. A missing entry or a parse failure leaves 0.
            double qtdNoPedido = 0;
            try {
                if (mapProdutoQuantidadePedido.containsKey(codProduto)) {
                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        if (Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                            qtdNoPedido = (mapProdutoQuantidadePedido.get(codProduto));
                        }
                    }
                }
            } catch (Exception e) {
                qtdNoPedido = 0;
            }

            double qtdNaTroca = 0;
            try {
                if (FrmPedidoListaProdutos.mapProdutoQuantidadeTroca
                        .containsKey(codProduto)) {
                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        if (Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                            qtdNaTroca = (FrmPedidoListaProdutos.mapProdutoQuantidadeTroca
                                    .get(codProduto));
                        }
                    }
                }
            } catch (Exception e) {
                qtdNaTroca = 0;
            }

            // -1 means there is no order price for this product under this politica. Every later
            // use checks "> 0" and then falls back to the cursor's PRECO.
            double precoVendaPedido = -1;
            try {
                if (mapProdutoQuantidadePedido.containsKey(codProduto)) {
                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        if (Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                            precoVendaPedido = (mapProdutoPrecoVendaPedido.get(codProduto));
                        }
                    }
                }
            } catch (Exception e) {
            }

            // An empty string hides the price-table tag further down.
            String tabPrecoExibicao = "";
            try {
                if (mapProdutoTabelaPreco.containsKey(codProduto)) {
                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        if (Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                            tabPrecoExibicao = mapProdutoTabelaPreco.get(codProduto);
                        }
                    }
                }
            } catch (Exception e) {
                tabPrecoExibicao = "";
            }

            LinearLayout llytContainer = (LinearLayout) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytContainer);
            LinearLayout llytDescricao = (LinearLayout) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytDescricao);
            LinearLayout llytArtefatos = (LinearLayout) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_codFundo);
            final TextView txtDescricao = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textDescricao);
            final TextView txtSubDescricao = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textSubDescricao);
            final TextView txtPreco = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textPreco);
            final TextView txtQuantidade = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdPedido);
            final TextView txtQuantidadeTroca = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdTroca);
            final TextView txtIndisponivel = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textIndisponivel);
            ImageView imgIcone0 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone0);
            ImageView imgIcone1 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone1);
            ImageView imgIcone2 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone2);
            ImageView imgIcone3 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone3);
            ImageView imgIcone4 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone4);
            ImageView imgIcone5 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone5);
            ImageView imgIcone6 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone6);
            ImageView imgIcone7 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone7);
            ImageView imgIcone8 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone8);
            TextView textTag1 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag1);
            TextView textTag2 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag2);
            TextView textTag3 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag3);
            TextView textTag4 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag4);
            TextView textTag5 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag5);
            TextView txtTabelaPreco = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_tagTabelaPreco);

            // Both arrays are indexed in step with the icon list and the tag split below.
            ImageView[] vetorIcones = new ImageView[]{imgIcone0, imgIcone1,
                    imgIcone2, imgIcone3, imgIcone4, imgIcone5, imgIcone6,
                    imgIcone7, imgIcone8};
            TextView[] vetorTags = new TextView[]{textTag1, textTag2, textTag3,
                    textTag4, textTag5};

            //Inicia as Tags Fixas invisiveis
            textTag1.setVisibility(View.GONE);
            textTag2.setVisibility(View.GONE);
            textTag3.setVisibility(View.GONE);
            textTag4.setVisibility(View.GONE);
            textTag5.setVisibility(View.GONE);

            txtIndisponivel.setVisibility(View.GONE);
            imgIcone0.setVisibility(View.GONE);
            imgIcone1.setVisibility(View.GONE);
            imgIcone2.setVisibility(View.GONE);
            imgIcone3.setVisibility(View.GONE);
            imgIcone4.setVisibility(View.GONE);
            imgIcone5.setVisibility(View.GONE);
            imgIcone6.setVisibility(View.GONE);
            imgIcone7.setVisibility(View.GONE);
            imgIcone8.setVisibility(View.GONE);
            final ImageView imgMiniatura = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_miniatura);
            final FrameLayout llytMiniatura = (FrameLayout) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_llytMiniatura);

            setImagemProduto(codProduto, llytMiniatura, imgMiniatura, txtDescricao, txtSubDescricao, llytDescricao);

            // The anonymous listener needs a final copy. It keeps the quantity as it was at bind
            // time, not a value re-read at click time.
            final double qtdNoPedido1 = qtdNoPedido;
            llytDescricao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only politica 0 and 1 have a click handler. Any other value makes the click
                    // do nothing.
                    if (politicaComercial == 0) {

                        onItemClickListPCom0(context, position, imgProdutoConstaPedido, qtdNoPedido1);
                    } else if (politicaComercial == 1) {
                        onItemClickListPCom1(context, position, imgProdutoConstaPedido, qtdNoPedido1);

                    }
                }
            });

            if (qtdNoPedido > 0) {
                txtQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido));
                txtQuantidade.setVisibility(View.VISIBLE);
            } else {
                txtQuantidade.setVisibility(View.GONE);
            }

            if (qtdNaTroca > 0) {
                txtQuantidadeTroca.setText(Formatter.nfQuantidade.format(qtdNaTroca));
                txtQuantidadeTroca.setVisibility(View.VISIBLE);
            } else {
                txtQuantidadeTroca.setVisibility(View.GONE);
            }

            // The per-item price table is shown only when the parameters allow changing the table
            // per item.
            if (!tabPrecoExibicao.isEmpty() &&
                    Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
                txtTabelaPreco.setVisibility(View.VISIBLE);
                txtTabelaPreco.setText(tabPrecoExibicao);
            } else {
                txtTabelaPreco.setVisibility(View.GONE);
            }

            if (subDescricao == null || subDescricao.length() == 0) {
                txtSubDescricao.setVisibility(View.GONE);
            } else {
                txtSubDescricao.setVisibility(View.VISIBLE);
            }

            // With an active filter the matching text is highlighted. Otherwise plain text is set.
            if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
                TextViewCustom.AlterarCorFundo(descricao, txtDescricao, filtro,
                        true);
                TextViewCustom.AlterarCorFundo(subDescricao, txtSubDescricao,
                        filtro, true);
                TextViewCustom.AlterarCorFundo(subDescricao, txtSubDescricao,
                        filtro, true);

            } else {
                txtDescricao.setText(descricao);
                txtSubDescricao.setText(subDescricao);
            }
            // The list holds at most 3 general icons plus 6 politica icons, 9 in all, which
            // matches the nine ImageViews in vetorIcones.
            ArrayList<Integer> icones = new ArrayList<Integer>();

            if (cProdutos
                    .getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
                icones.add(R.drawable.ic_list_ler_observacoes);
            }

            if (listaClientesProdutos.contains(codProduto)) {
                icones.add(R.drawable.ic_list_produto_positivado_cliente);
            }

            if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
                icones.add(R.drawable.ic_list_produto_positivado_mes);
            }


            // On the politica 0 list, icons mark which other politicas (1 to 6) also offer the
            // product, unless the parameters turn this off.
            if (politicaComercial == 0 &&
                    !Utilitarios.getParametros().isNaoExibirIconesPcomNaPcom0()) {
                boolean temPcom1, temPcom2, temPcom3, temPcom4, temPcom5, temPcom6;

                temPcom1 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM1")) > 0);
                temPcom2 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM2")) > 0);
                temPcom3 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM3")) > 0);
                temPcom4 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM4")) > 0);
                temPcom5 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM5")) > 0);
                temPcom6 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM6")) > 0);

                // If the product is offered under the preferred politica, only that icon is kept.
                // If it is not, all of its politica icons stay. Preferred 0 hides them all.
                switch (Utilitarios.getParametros().getPoliticaComercialPreferencial()) {
                    case 1:
                        if (temPcom1) {
                            temPcom2 = false;
                            temPcom3 = false;
                            temPcom4 = false;
                            temPcom5 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 2:
                        if (temPcom2) {
                            temPcom1 = false;
                            temPcom3 = false;
                            temPcom4 = false;
                            temPcom5 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 3:
                        if (temPcom3) {
                            temPcom1 = false;
                            temPcom2 = false;
                            temPcom4 = false;
                            temPcom5 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 4:
                        if (temPcom4) {
                            temPcom1 = false;
                            temPcom2 = false;
                            temPcom3 = false;
                            temPcom5 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 5:
                        if (temPcom5) {
                            temPcom1 = false;
                            temPcom2 = false;
                            temPcom3 = false;
                            temPcom4 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 6:
                        if (temPcom6) {
                            temPcom1 = false;
                            temPcom2 = false;
                            temPcom3 = false;
                            temPcom4 = false;
                            temPcom5 = false;
                        }
                        break;
                    case 0:
                        temPcom1 = false;
                        temPcom2 = false;
                        temPcom3 = false;
                        temPcom4 = false;
                        temPcom5 = false;
                        temPcom6 = false;
                    // Case 0 falls through into default, which does nothing more.
                    default:
                        break;
                }


                if (temPcom1) {
                    icones.add(R.drawable.ic_list_pcom1);
                }
                if (temPcom2) {
                    icones.add(R.drawable.ic_list_pcom2);
                }
                if (temPcom3) {
                    icones.add(R.drawable.ic_list_pcom3);
                }
                if (temPcom4) {
                    icones.add(R.drawable.ic_list_pcom4);
                }
                if (temPcom5) {
                    icones.add(R.drawable.ic_list_pcom5);
                }
                if (temPcom6) {
                    icones.add(R.drawable.ic_list_pcom6);
                }
            }

            // The background is marked differently when this list's politica is not the preferred
            // one.
            boolean eDiferenteDePcomPreferencial = politicaComercial != Utilitarios.getParametros().getPoliticaComercialPreferencial();

            CorFundo.AlterarCorFundo(llytArtefatos, llytContainer, context, cProdutos, eDiferenteDePcomPreferencial);

            // The screen size bits are compared against LARGE, so large and xlarge screens both
            // count.
            boolean isTabletLargeScreen = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            boolean inclusaoEmLote = Utilitarios.getParametros().getPermiteInclusaoEmLote() > 0;
            // This is false only when photos are shown on a screen smaller than large with batch
            // inclusion on. In that layout the unavailable label, icons and tags are skipped.
            boolean isTabletSmall = !(Utilitarios.getParametros().isExibeFotoListaProdutos() && !isTabletLargeScreen && inclusaoEmLote);

            if (isTabletSmall) {
                // A row is marked unavailable when it has no stock and stock is not controlled, or
                // when its price is zero or negative.
                if ((estoque <= 0 && !controlaEstoque)
                        || cProdutos.getDouble(cProdutos
                        .getColumnIndexOrThrow("PRECO")) <= 0) {
                    txtIndisponivel.setVisibility(View.VISIBLE);
                }

                // This is safe only while icones.size() stays at or below 9, the length of
                // vetorIcones.
                for (int i = 0; i < icones.size(); i++) {
                    vetorIcones[i].setImageResource(icones.get(i));
                    vetorIcones[i].setVisibility(View.VISIBLE);
                }
            }

            Spanned txtPrecoFormatado;
            // On politica 1, a product with no IPI and tax type "0" can show a "De ... por ..."
            // discount against PRECO_TABELA.
            if (politicaComercial == 1 && !Utilitarios.getParametros().isCalcularIpi()
                    && percIpi == 0 && tipoTributacao.equals("0")) {

                double precoTabela = cProdutos.getDouble(cProdutos
                        .getColumnIndexOrThrow("PRECO_TABELA"));
                // Both prices are rounded through the display format first. Then "." is stripped
                // and "," becomes ".", so parseDouble reads the shown values. This assumes nfPreco
                // writes "1.234,57" for 1234.567, which becomes "1234.57".
                double diferencaPreco = Double.parseDouble(Formatter.nfPreco.format(
                        preco).replace(".", "").replace(",", "."))
                        - Double.parseDouble(Formatter.nfPreco.format(precoTabela)
                        .replace(".", "").replace(",", "."));
                // The result is negative for a discount. For example, preco 9,00 and tabela 10,00
                // give a difference of -1,00 and -10%. A PRECO_TABELA of 0 gives a non-finite
                // result.
                double calculoDesconto = diferencaPreco / precoTabela * 100;

                if (diferencaPreco < 0 && politicaComercial == 1) {
                    txtPrecoFormatado = Html.fromHtml(
                            "De " + Formatter.nfPreco.format(precoTabela) + " por "
                                    + Formatter.nfPreco.format(preco) + " ("
                                    + Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(calculoDesconto) + "%)");
                } else {
                    // An order price overrides the cursor price in the legend when it is present.
                    txtPrecoFormatado = Html
                            .fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(
                                    precoVendaPedido > 0 ? precoVendaPedido : preco,
                                    tipoTributacao, pmc, percReducaoCredito,
                                    percReducaoDebito, percIcmsInterno, percIcmsExterno, percIpi,
                                    percIva, valorFrete, precoCusto, calcularSt, false,
                                    politicaComercial,
                                    cliente.getTipoTributacao(), percRepasse, percMvaAjustado, valorSt, valorPauta));
                }
            } else {
                txtPrecoFormatado = Html
                        .fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(
                                precoVendaPedido > 0 ? precoVendaPedido : preco,
                                tipoTributacao, pmc, percReducaoCredito,
                                percReducaoDebito, percIcmsInterno, percIcmsExterno, percIpi,
                                percIva, valorFrete, precoCusto, calcularSt, false,
                                politicaComercial,
                                cliente.getTipoTributacao(), percRepasse, percMvaAjustado, valorSt, valorPauta));
            }

            boolean exibirMultiploListaItens = Utilitarios.getParametros().isExibirMultiploListaItens();
            boolean exibeMultiplo = false;
            // The multiple is shown only when it is greater than 1. A multiple of 1 or 0 adds
            // nothing.
            if (exibirMultiploListaItens && multiplo > 1) {
                exibeMultiplo = true;
            }

            boolean exibeEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

            // This builds a suffix after the price. With multiple 6 and stock 120 it reads " (M=6
            // | E=120) ". The opening and closing parentheses depend on the same condition, so
            // they stay balanced.
            if (exibeMultiplo || exibeEstoque) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado, Html.fromHtml("&nbsp;("));
            }

            if (exibeMultiplo) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado,
                        Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
            }

            if (exibeMultiplo && exibeEstoque) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado, Html.fromHtml("&nbsp;|&nbsp;"));

            }

            if (exibeEstoque) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado,
                        Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque)));
                // The accounting stock is appended in red after the normal stock when the
                // parameters use it.
                if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
                    if (qualEstoque.equals("0")) {
                        txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado,
                                Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" +
                                        Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
                    } else {
                        txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado,
                                Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" +
                                        Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
                    }
                }
            }

            if (exibeMultiplo || exibeEstoque) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado, Html.fromHtml(")&nbsp;"));
            }

            TextViewCustom.inveterCorFundo(llytContainer, txtQuantidade, context);

            if (isTabletSmall) {
                // Tags come as one "/"-separated string. Up to five are shown and empty segments
                // are hidden. For example, "A//B" shows A in tag 1, hides tag 2 and shows B in tag
                // 3.
                String[] vetorTag = tags.split("/");

                for (int i = 0; i < 5; i++) {
                    if (i < vetorTag.length && !vetorTag[i].isEmpty()) {
                        LayoutUtils.aplicarTagNaTextView(vetorTags[i], vetorTag[i], context, filtro);
                    } else {
                        vetorTags[i].setVisibility(View.GONE);
                    }
                }
            }

            // Batch inclusion shows inline add and remove controls. The quantity label is hidden
            // because the edit field shows the quantity instead.
            if (inclusaoEmLote) {
                txtQuantidade.setVisibility(View.GONE);

                if (Utilitarios.getParametros().isExibeFotoListaProdutos() &&
                        !isTabletLargeScreen) {
                    // Smaller text leaves room for the photo on screens smaller than large.
                    txtDescricao.setTextSize(12);
                    txtSubDescricao.setTextSize(12);
                    txtPreco.setTextSize(12);
                }


                LinearLayout llytAdicionarItemM1 = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto0);
                LinearLayout llytAdicionarItem = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto1);
                final CheckBox checkboxTodosOuNada = (CheckBox) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_todosOuNada);
                final EditText editQuantidade = (EditText) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_editQuantidade);
                ImageButton btnAdicionar = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnAdicionar);
                ImageButton btnRemover = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnRemover);

                llytAdicionarItem.setVisibility(View.VISIBLE);
                llytAdicionarItemM1.setVisibility(View.VISIBLE);

                int larguraQuantidade = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
                // A width of 0 keeps the width from the layout.
                if (larguraQuantidade != 0) {
                    editQuantidade.setLayoutParams(new LinearLayout.LayoutParams(larguraQuantidade, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // The listener is cleared before setChecked. Otherwise the listener of the product
                // this recycled row showed before would fire and change that product's entry in
                // the shared map.
                checkboxTodosOuNada.setOnCheckedChangeListener(null);

                // The checkbox state comes only from whether the product is a key in the map. The
                // Boolean value is never read here.
                checkboxTodosOuNada.setChecked(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto));

                checkboxTodosOuNada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        Log.i("isChecked", isChecked + "cod:" + codProduto);
                        if (isChecked) {
                            if (!mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                mapProdutoAdicionarAoPedidoTudoOuNada.put(codProduto, true);
                                Log.i("isChecked.add", String.valueOf(isChecked));
                            }
                        } else {
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                mapProdutoAdicionarAoPedidoTudoOuNada.remove(codProduto);
                                Log.i("isChecked.remove", String.valueOf(isChecked));
                            }
                        }
                    }
                });

                final double precoVendaPedidoFinal = precoVendaPedido;
                final double precoFinal = preco;
                final double multiplo1 = multiplo;

                btnAdicionar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A product with price zero or below cannot be added, so the click stops
                        // before any quantity change.
                        if (precoFinal <= 0) {
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.tituloAlertErro)
                                    .setMessage(R.string.mensagemAtencaoProdutoIndisponivelVenda)
                                    .setPositiveButton("Ok", null).create()
                                    .show();

                            return;
                        }

                        if (!(estoque > 0) && Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque()) {
                            Toast.makeText(FrmPedidoListaProdutos.this,
                                    "Nâo é permitido a venda de produto sem estoque",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        double quantidadeBanco;
                        double quantidadeAtual = 0;
                        double quantidade;

                        // The typed quantity is checked against the product row by
                        // ValidarQuantidade. An empty field or any exception counts as 0, so
                        // adding starts from zero.
                        try {
                            if (editQuantidade.getText().toString().length() > 0) {

                                Produtos produto = new Produtos(banco);
                                quantidadeBanco = FrmPedidoInserirProdutosPcom.ValidarQuantidade(
                                        produto.getByCodigo(codProduto, false, false, codFilial,
                                                cliente.getCodCliente())[0],
                                        editQuantidade, FrmPedidoListaProdutos.this, handler);
                                quantidadeAtual = quantidadeBanco;
                            }
                        } catch (Exception e) {
                        }


                        // Each tap adds one multiple, or 1 when the multiple is below 1. For
                        // example, 6 in the field with multiple 6 becomes 12, and 3 with multiple
                        // 0 becomes 4.
                        if (multiplo1 >= 1) {
                            quantidade = quantidadeAtual + multiplo1;
                        } else {
                            quantidade = quantidadeAtual + 1;
                        }

                        quantidadeAtual = 0 + quantidade;
                        // The field is written before the vendeItem call because that call
                        // receives the EditText.
                        editQuantidade.setText(Formatter.nfQuantidade.format(quantidadeAtual));
                        // The price already in the order wins over the list price, so adding does
                        // not overwrite a negotiated price.
                        final double precoVendanteParaVendaItem = precoVendaPedidoFinal > 0 ? precoVendaPedidoFinal : precoFinal;


                        // For politica 0, price and politica errors are shown as dialogs. A credit
                        // limit exception is caught with no message here.
                        if (politicaComercial == 0) {
                            try {
                                FrmPedidoListaProdutos.this.vendeItemPcom0(precoVendanteParaVendaItem, codProduto,
                                        editQuantidade, 0, handler, true);

                            } catch (SemLimiteCreditoClienteException e) {
                            } catch (PrecoAbaixoPermitidoException e) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.tituloAlertErro)
                                        .setMessage(
                                                R.string.mensagemAtencaoPrecoAbaixoPermitido)
                                        .setPositiveButton("Ok", null)
                                        .create().show();
                            } catch (PrecoAcimaPermitidoException e) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.tituloAlertErro)
                                        .setMessage(
                                                R.string.mensagemAtencaoPrecoAcimaPermitido)
                                        .setPositiveButton("Ok", null)
                                        .create().show();
                            } catch (ProdutoOutraPoliticaException e) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.tituloAlertErro)
                                        .setMessage(e.getMessage())
                                        .setPositiveButton("Ok",null).create().show();
                            }

                        } else if (politicaComercial == 1) {
                            FrmPedidoListaProdutos.this.vendeItemPcom1(
                                    precoVendanteParaVendaItem, codProduto, editQuantidade, 0, handler);
                        }



                        // The footer is refreshed after every tap, whether the item was sold or an
                        // exception was caught.
                        atualizarRodape();
                    }
                });

                final double precoVendaRemoverFinal = precoVendaPedido;
                btnRemover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field or a failed validation counts as 0 before subtracting.
                        double qtdProduto;
                        double recebeuQtdItens;

                        try {
                            if (editQuantidade.getText().toString().length() > 0) {
                                Produtos produto = new Produtos(banco);
                                recebeuQtdItens = FrmPedidoInserirProdutosPcom.ValidarQuantidade(
                                        produto.getByCodigo(codProduto, false, false, codFilial,
                                                cliente.getCodCliente())[0],
                                        editQuantidade, FrmPedidoListaProdutos.this, handler);
                                qtdProduto = recebeuQtdItens;
                            } else {
                                qtdProduto = 0;
                            }
                        } catch (Exception e) {
                            qtdProduto = 0;
                        }
                        double quantidade;
                        /*
                         * Comparar a quantidade de produtos getQtdMinimaPedido
                         * igual a quantidade digitada
                         */
                        if (qtdProduto == qtdMinima && qtdMinima != 0) {
                            quantidade = 0;
                        } else if (multiplo1 >= 1) {
                            quantidade = qtdProduto - multiplo1;
                        } else {
                            quantidade = qtdProduto - 1;
                        }

                        // At zero or below, the item row is deleted from the items table for this
                        // order. The product also leaves the politica map, so lists of other
                        // politicas stop showing it as in the order.
                        if (quantidade <= 0) {
                            editQuantidade.setText(Formatter.nfQuantidade
                                    .format(qtdProduto - multiplo1));

                            PedidosItens itensDB = new PedidosItens(banco,
                                    nomeTabelaItens);
                            itensDB.deleteByPedido(numeroPedido, codProduto,
                                    null, 0, null, null);
                            mapProdutoPoliticaComercial.remove(codProduto);
                        } else if (quantidade > 0) {

                            // The order price is kept when it is present, as in the add handler.
                            final double precoVendaRemover = precoVendaRemoverFinal > 0 ? precoVendaRemoverFinal : precoFinal;

                            // The new quantity is written into the field before the call, because
                            // vendeItemPcom0 and vendeItemPcom1 receive the EditText.
                            editQuantidade.setText(Formatter.nfQuantidade
                                    .format(qtdProduto - multiplo1));
                            if (politicaComercial == 0) {
                                FrmPedidoListaProdutos.this.vendeItemPcom0(precoVendaRemover,
                                        codProduto, editQuantidade, 0, handler);
                            } else if (politicaComercial == 1) {
                                FrmPedidoListaProdutos.this.vendeItemPcom1(
                                        precoVendaRemover, codProduto, editQuantidade, 0, handler);
                            }
                        } else {
                            editQuantidade.setText("");
                        }
                        // The footer is refreshed after every removal.
                        atualizarRodape();

                    }
                });

                final double precoFinal2 = preco;

                editQuantidade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the field has the same price and stock checks as the add button,
                        // before focus is given.
                        if (precoFinal2 <= 0) {

                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.tituloAlertErro)
                                    .setMessage(
                                            R.string.mensagemAtencaoProdutoIndisponivelVenda)
                                    .setPositiveButton("Ok", null).create()
                                    .show();

                            return;
                        }

                        if (!(estoque > 0)
                                && Utilitarios.getParametros()
                                .isAceitaVendaProdutoSemEstoque()) {
                            Toast.makeText(
                                    FrmPedidoListaProdutos.this,
                                    "Nâo é permitido a venda de produto sem estoque",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Focus is requested and the keyboard forced open so the quantity can be
                        // typed directly.
                        editQuantidade.requestFocus();
                        InputMethodManager imm = (InputMethodManager) FrmPedidoListaProdutos.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    }
                });

                // The field is prefilled only when the product is in the order under this same
                // politica. The map entry's first element is parsed as the politica code.
                if (FrmPedidoListaProdutos.mapProdutoQuantidadePedido.containsKey(codProduto)
                        && FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)
                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                    double quantidadeNum = FrmPedidoListaProdutos.mapProdutoQuantidadePedido
                            .get(codProduto);

                    // A quantity of 0 shows an empty field. "." is stripped from the formatted
                    // quantity, so "1.000" is shown as "1000".
                    editQuantidade
                            .setText(quantidadeNum != 0 ? String.valueOf(Formatter.nfQuantidade
                                    .format(quantidadeNum)).replace(".", "")
                                    : "");
                } else {
                    editQuantidade.setText("");
                }
            }
            // The price text is set last, after the multiple and stock suffixes have been added to
            // it.
            txtPreco.setText(txtPrecoFormatado);


            return view;

        }


    }

}

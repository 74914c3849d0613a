/*
 * Builds the product rows for a search by code and shows them in a list, each with its
 * commercial-policy icon, a price adjusted by the configured percentages, and markers for photo
 * and for already-ordered products. The constructor reads the whole search cursor once. It copies
 * every kept row into a ProdutoPesquisaFrmPedido list, so getCount, getItem and getView work only
 * on that list and never touch the cursor again. Lookups of ordered products and products with
 * photos are loaded from the database at construction. getView combines them with each item when a
 * row is drawn.
 */
package br.com.calleria.gui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adaptador da busca de produtos por codigo.
 */
class PesquisaProdutoCodigoAdapter extends BaseAdapter {
    /**
     * Filtro utilizado na pesquisa de produtos.
     */
    private String filtro;
    /**
     * Lista de produtos encontrados pela pesquisa.
     */
    private List<ProdutoPesquisaFrmPedido> lista =  new ArrayList<ProdutoPesquisaFrmPedido>();
    /**
     * Contexto que o adaptador esta sendo criado.
     */
    private Context context;
    /**
     * Inflater responsável inflar o list view.
     */
    private LayoutInflater inflater;
    /**
     * Percentual de acrescimo aplicado aos produtos com encargos.
     */
    private double acrescimo;
    /**
     * Percentual de retorno aplicado aos produtos com retorno.
     */
    private double retorno;
    /**
     * Calcular substituição Tributaria.
     */
    private boolean calcularSt;
    /**
     * Map que contem os produtos que ja constam no pedido.
     */
    private HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    /**
     * Lista dos produtos que possuem foto associada, de modo a poder
     * fornecer uma imagem que sinalize quais produtos possuem fotos.
     */
    private List<String> listaProdutoArquivoComFoto;
    /**
     * Mapa contendo todos os produtos que possuem politica comercial preferencial.
     */
    private HashMap<String, Integer> mapProdutoPesquisaPoliticaComercialPreferencial = null;
    /**
     * Percentual de reajuste de preco.
     */
    private double percentualReajuste;
    /**
     * Indica se o app esta utilizando o codigo original de produto
     */
    private boolean usaCodigoOriginal;

    /**
     * Reads every cursor row and keeps the rows that pass the preferential-policy filter. The
     * cursor must expose the columns named below, and PCOM must hold an integer string. The cursor
     * is left positioned after its last row.
     */
    public PesquisaProdutoCodigoAdapter(final Context context, Cursor cPesquisa,
                                        String filtro, double acrescimo, double retorno,
                                        boolean calcularSt, BancoDeDados banco,
                                        String codEmpresa, String codCliente, TextView textPoliticaComercialPreferencial,
                                        double percentualReajuste, boolean buscarTipoTributacao, boolean usaCodigoOriginal) {
        this.context      = context;
        this.filtro       = filtro;
        this.acrescimo    =  acrescimo;
        this.retorno      = retorno;
        this.calcularSt   = calcularSt;
        this.inflater     = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.percentualReajuste = percentualReajuste;
        // Turns the percentage into a multiplier: a reajuste of 5 becomes 5 / 100 + 1 = 1.05,
        // which getView multiplies into every price.
        this.percentualReajuste /= 100.0;
        this.percentualReajuste += 1;
        this.usaCodigoOriginal = usaCodigoOriginal;

        /** Carregar produtos associados a politica comercial */
        this.mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, codEmpresa, codCliente);
        /** Carregar produtos com foto */
        this.listaProdutoArquivoComFoto = ArquivoFoto.getProdutosComFoto(banco);

        /** Mapear os produtos que pertencem a politica comercial preferencial */
        int politicaComercialPreferencial = Utilitarios.getParametros().getPoliticaComercialPreferencial();
        // A negative parameter turns the preferential filter off, and the map then stays null.
        // Otherwise a first pass over the cursor records the products offered under the
        // preferential policy. For each such row it also sets the label text, from cursor column
        // 2.
        if (politicaComercialPreferencial >= 0) {
            this.mapProdutoPesquisaPoliticaComercialPreferencial = new HashMap<String, Integer>();
            if (cPesquisa.moveToFirst()) {
                do {
                    int pcom = Integer.parseInt(cPesquisa.getString(cPesquisa.getColumnIndex("PCOM")));
                    String codProduto = cPesquisa.getString(cPesquisa.getColumnIndex("CODPRODUTO"));
                    if (pcom == politicaComercialPreferencial) {
                        this.mapProdutoPesquisaPoliticaComercialPreferencial.put(codProduto, pcom);
                        textPoliticaComercialPreferencial.setText(context.getResources().getString(R.string.textProdutoPoliticaComercialPreferencial, cPesquisa.getString(2)));
                    }
                } while (cPesquisa.moveToNext());
            }
        }
        // A second pass builds the items. A product found in the preferential map keeps only its
        // rows under that policy. Example: preferential policy 2, product A with rows pcom 0 and
        // 2; the first pass stores A -> 2, so here the pcom 0 row is skipped and the pcom 2 row is
        // kept. Products absent from the map keep all their rows.
        if (cPesquisa.moveToFirst()) {
            do {
                int pcom = Integer.parseInt(cPesquisa.getString(cPesquisa.getColumnIndex("PCOM")));
                String codProduto = cPesquisa.getString(cPesquisa.getColumnIndex("CODPRODUTO"));
                if (this.mapProdutoPesquisaPoliticaComercialPreferencial == null || this.mapProdutoPesquisaPoliticaComercialPreferencial.get(codProduto) == null || this.mapProdutoPesquisaPoliticaComercialPreferencial.get(codProduto) == pcom) {
                    // The item type is taken from the progressive-discount header whose code is in
                    // COD_DPM. This means one database lookup per kept row.
                    ProdutoPesquisaFrmPedido item = new ProdutoPesquisaFrmPedido(PComDescProMixCab.getTipo(banco, cPesquisa.getString(cPesquisa.getColumnIndex("COD_DPM"))));
                    // These flags are stored as text. Only the exact string "1" counts as true;
                    // anything else, including "0", is false.
                    item.setAplicarEncargos(cPesquisa.getString(cPesquisa.getColumnIndex("APLICAR_ENCARGOS")).equals("1"));
                    item.setAplicarRetorno(cPesquisa.getString(cPesquisa.getColumnIndex("APLICAR_RETORNO")).equals("1"));
                    item.setDescontoAutomatico(cPesquisa.getString(cPesquisa.getColumnIndex("DESCONTO_AUTOMATICO")).equals("1"));
                    item.setCodProduto(codProduto);
                    item.setDescricao(cPesquisa.getString(cPesquisa.getColumnIndex("DESCRICAO")));
                    item.setPcom(pcom);
                    item.setPreco(cPesquisa.getDouble(cPesquisa.getColumnIndex("PRECO")));
                    item.setCodDescontoProgresssivo(cPesquisa.getString(cPesquisa.getColumnIndex("COD_DPM")));
                    item.setDataInicioPromocao(cPesquisa.getString(cPesquisa.getColumnIndex("DATA_INICIO_PROMOCAO")));
                    item.setDataFimPromocao(cPesquisa.getString(cPesquisa.getColumnIndex("DATA_FIM_PROMOCAO")));
                    // When tax type is not requested, the TIPO_TRIBUTACAO column is not read at
                    // all. The item gets "0", so the cursor does not need that column in this
                    // case.
                    if (buscarTipoTributacao) {
                        item.setTipoTributacao(cPesquisa.getString(cPesquisa.getColumnIndex("TIPO_TRIBUTACAO")));
                    } else {
                        item.setTipoTributacao("0");
                    }
                    item.setPmc(cPesquisa.getDouble(cPesquisa.getColumnIndex("PMC")));
                    item.setPercentualReducaoCredito(cPesquisa.getDouble(cPesquisa.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO")));
                    item.setPercentualReducaoDebito(cPesquisa.getDouble(cPesquisa.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO")));
                    item.setPercentualIcmsInterno(cPesquisa.getDouble(cPesquisa.getColumnIndex("PERCENTUAL_ICMS_INTERNO")));
                    item.setPercentualIcmsExterno(cPesquisa.getDouble(cPesquisa.getColumnIndex("PERCENTUAL_ICMS_EXTERNO")));
                    item.setPercentualIPI(cPesquisa.getDouble(cPesquisa.getColumnIndex("PERCENTUAL_IPI")));
                    item.setPercentualIVA(cPesquisa.getDouble(cPesquisa.getColumnIndex("PERCENTUAL_IVA")));
                    item.setValorFrete(cPesquisa.getDouble(cPesquisa.getColumnIndex("VALOR_FRETE")));
                    item.setPrecoCusto(cPesquisa.getDouble(cPesquisa.getColumnIndex("PRECO_CUSTO")));

                    item.setDesconto(cPesquisa.getDouble(cPesquisa.getColumnIndex("DESCONTO")));
                    item.setMultiplo(cPesquisa.getDouble(cPesquisa.getColumnIndex("MULTIPLO")));
                    item.setEstoque(cPesquisa.getDouble(cPesquisa.getColumnIndex("ESTOQUE")));
                    item.setEstoqueContabil(cPesquisa.getDouble(cPesquisa.getColumnIndex("ESTOQUE_CONTABIL")));
                    // True only if the product is already in the order under this same policy. The
                    // same product under another policy is not marked.
                    item.setConstaPedido(mapProdutoPoliticaComercial.keySet().contains(item.getCodProduto()) && Integer.parseInt(mapProdutoPoliticaComercial.get(item.getCodProduto()).get(0)) == pcom);
                    item.setPriSec(cPesquisa.getString(cPesquisa.getColumnIndex("PRI_SEC")));
                    item.setDescricaoMix(cPesquisa.getString(cPesquisa.getColumnIndex("DESCRICAO_MIX")));
                    item.setCorFundo(cPesquisa.getString(cPesquisa.getColumnIndex("COR_FUNDO")));
                    this.lista.add(item);
                }
            } while (cPesquisa.moveToNext());
        }
    }

    /**
     * The count comes from the filtered list, not the cursor. Rows dropped by the preferential
     * filter do not appear.
     */
    public int getCount() {
        return this.lista.size();
    }

    public ProdutoPesquisaFrmPedido getItem(int position) {
        return this.lista.get(position);
    }

    /**
     * The id is just the position, because items carry no separate numeric key here.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through convertView, so every visual state below is set in both branches.
     * Otherwise a recycled row would keep values from the product it showed before.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = this.inflater.inflate(R.layout.frm_pedido_alert_busca_produtos_por_codigo_list_item, null);
        }
        final ProdutoPesquisaFrmPedido produto = this.lista.get(position);
        final TextView textDescricao = (TextView)row.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_textDescricao);
        final TextView textPreco     = (TextView)row.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_textPreco);
        final ImageView imgPCom      = (ImageView)row.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_imgPCom);
        final ImageView imgProdutoComFoto = (ImageView)row.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_imgProdutoComFoto);
        final LinearLayout layoutCodFundo = (LinearLayout)row.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_codFundo);
        final LinearLayout layoutContainer = (LinearLayout)row.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_container);
        double preco = produto.getPreco();

        // Surcharges multiply on top of each other. With price 100, acrescimo 10, retorno 5 and
        // reajuste 2 the result is 100 * 1.10 = 110, then 110 * 1.05 = 115.5, then 115.5 * 1.02 =
        // 117.81.
        if(produto.isAplicarEncargos()) {
            preco = preco * (1.0 + this.acrescimo / 100.0);
        }

        if(produto.isAplicarRetorno()) {
            preco = preco* (1.0 + this.retorno/100.0);
        }

        // The reajuste multiplier is applied to every product, whether or not it has encargos or
        // retorno.
        preco = preco * this.percentualReajuste;

            /** Colorir a descricao */
        final StringBuilder descricao = new StringBuilder(produto.getDescricao());
            /* Substitui o padrao no nome do produto por um padrao pintado.. */
        final Pattern pattern = Pattern.compile(Pattern.quote(this.filtro.toUpperCase()));
        final Matcher matcher = pattern.matcher(descricao.toString().toUpperCase());
        final int qntdCaracteresHtml = 20;
        /* HashMap que ira armazenar as posicoes de corte do texto.*/
        final HashMap<Integer, Integer> mapCorte = new HashMap<Integer, Integer>();
        /* Qual o tamanho da string antes de adicionar os cortes*/
        final int tamanhoAntesCorte = descricao.length();
        /* Posicao em que começa a ser adicionado o corte*/
        int inicioAtual;
        /* Posicao em que acaba a ser adicionado o corte*/
        int fimAtual;
        /*Qual é o corte atual que está sendo adicionado*/
        int i = 0;
        /* Ira iterar sobre os padroes encontrados e adicionar os cortes dentro do texto original.*/
        while (matcher.find()) {
            /*Linha para adicionar a em que a posica se inicia o padara e acescentar a diferenca da string*/
            inicioAtual = matcher.start() + (descricao.length() - tamanhoAntesCorte);/*Posica pelo matcher + a diferenca da string original comparada **/
            descricao.insert(inicioAtual, "<font color='black'>");
            /*Linha para adicionar a em que a posica se fin e acescentar a diferenca da string*/
            fimAtual = matcher.start() + (descricao.length() - tamanhoAntesCorte) + matcher.group().length();
            descricao.insert(fimAtual, "</font>");
            inicioAtual -= (qntdCaracteresHtml*i +i*7);
            i++;
            fimAtual -= (qntdCaracteresHtml*i + (i-1)*7);
            mapCorte.put(inicioAtual, fimAtual);
        }
        // A linear search of the photo list runs for each row drawn.
        if(this.listaProdutoArquivoComFoto.contains(produto.getCodProduto())) {
            imgProdutoComFoto.setVisibility(View.VISIBLE);
        } else {
            imgProdutoComFoto.setVisibility(View.GONE);
        }

        // The background colour comes from the product's COR_FUNDO value, passed on to CorFundo
        // with fixed "0" and false arguments.
        CorFundo.AlterarCorFundo(layoutCodFundo, layoutContainer, this.context, produto.getCorFundo(), "0",false);

        int pcom = produto.getPcom();
        // Only a positive adjusted price goes through carregarLegenda, along with the product's
        // tax figures and the calcularSt flag. A zero or negative price shows the mix description
        // in the price field instead.
        if(preco > 0) {
            final String precoFormatado = FrmPedidoInserirProdutosPcom.carregarLegenda(preco, produto.getTipoTributacao(),
                          produto.getPmc(), produto.getPercentualReducaoCredito(),
                          produto.getPercentualReducaoDebito(), produto.getPercentualIcmsInterno(),
                          produto.getPercentualIcmsExterno(), produto.getPercentualIPI(), produto.getPercentualIVA(),
                          produto.getValorFrete(), produto.getPrecoCusto(), this.calcularSt, false, pcom);
            textPreco.setText(precoFormatado);
        } else {
            textPreco.setText(produto.getDescricaoMix());
        }

        // Policies 0 to 5 each pick their own icon and their configured legend, shown in upper
        // case, in the description field.
        if(pcom == 0) {
            imgPCom.setImageResource(R.drawable.ic_tab_pcom0);
            textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial0().toUpperCase());
        } else if(pcom == 1) {
            imgPCom.setImageResource(R.drawable.ic_tab_pcom1);
            textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial1().toUpperCase());
        } else if(pcom == 2) {
            imgPCom.setImageResource(R.drawable.ic_tab_pcom2);
            textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial2().toUpperCase());
        } else if(pcom == 3) {
            imgPCom.setImageResource(R.drawable.ic_tab_pcom3);
            textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial3().toUpperCase());
        } else if(pcom == 4) {
            imgPCom.setImageResource(R.drawable.ic_tab_pcom4);
            textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial4().toUpperCase());
        } else if(pcom == 5) {
            imgPCom.setImageResource(R.drawable.ic_tab_pcom5);
            textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial5().toUpperCase());
        }
        // In this mode the legend set above is overwritten by the product description, in its
        // original case.
        if (this.usaCodigoOriginal) {
            textDescricao.setText(produto.getDescricao());
        }
        final ImageView imgProdutoConstaPedido = (ImageView) row.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_imgProdutoConstaPedido);
        // This repeats the constructor's constaPedido test against the same map, so the marker
        // matches the item's flag.
        if(mapProdutoPoliticaComercial.keySet().contains(produto.getCodProduto()) && Integer.parseInt(mapProdutoPoliticaComercial.get(produto.getCodProduto()).get(0)) == pcom) {
            imgProdutoConstaPedido.setVisibility(View.VISIBLE);
        } else {
            imgProdutoConstaPedido.setVisibility(View.GONE);

        }
        return row;
    }

}

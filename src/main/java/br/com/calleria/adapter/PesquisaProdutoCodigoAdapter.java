/*
 * An Android list adapter for a product search dialog that shows one row per product and
 * commercial policy ("pcom") pair. The constructor reads the whole cursor up front, once or twice.
 * It drops rows that a preferred policy overrides and copies each kept row into an in-memory
 * ProdutoPesquisaFrmPedido, so the cursor is not read again. getView computes each row's display
 * price from the stored base price and the adapter-wide encargos, retorno and reajuste figures. It
 * then sets the photo marker, background, price legend, policy icon and label, and an "already in
 * the order" marker. That marker comes from a policy map loaded once in the constructor.
 */
package br.com.calleria.adapter;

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
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PesquisaProdutoCodigoAdapter extends BaseAdapter {

  /**
   * Filled only by the constructor. getCount, getItem and getView all index it, so an adapter
   * position is exactly a list index.
   */
  private List<ProdutoPesquisaFrmPedido> lista;
  private Context context;
  private LayoutInflater inflater;
  private String filtro;
  /**
   * Percentage applied in getView to products whose APLICAR_ENCARGOS flag is set, e.g. 10 means
   * +10%.
   */
  private double acrescimo;
  /**
   * Percentage applied in getView to products whose APLICAR_RETORNO flag is set. Negative values
   * lower the price and positive values raise it, each clamped per product.
   */
  private double retorno;
  /**
   * Holds a multiplier, not the raw percentage; the constructor converts it.
   */
  private double percentualReajuste;
  /**
   * When true, the row's description replaces the policy legend in the description view.
   */
  private boolean usaCodigoOriginal;
  /**
   * Keyed by product code. Only the first string of each value list is used, parsed as an int and
   * compared with a row's pcom.
   */
  private HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
  /**
   * Product codes that have a photo; getView checks membership for every row drawn.
   */
  private List<String> listaProdutoArquivoComFoto;

  /**
   * Passed unchanged to carregarLegenda for every priced row.
   */
  private String tipoTributacaoCliente;

  /**
   * The cursor must hold PCOM as integer text, or Integer.parseInt throws NumberFormatException.
   * legendaPreferencial is written only when a preferred policy is configured and some row uses
   * it.
   */
  public PesquisaProdutoCodigoAdapter(Context context, Cursor cursor, String filtro, double acrescimo, double retorno,
                                      BancoDeDados db, String codigoCliente, String ultimaTabela,
                                      TextView legendaPreferencial,

                                      double percentualReajuste, boolean usaTipoTributacaoCliente, boolean usaCodigoOriginal, String tipoTributacaoCliente){

    lista = new ArrayList<ProdutoPesquisaFrmPedido>();

    this.context = context;
    this.filtro = filtro;
    this.acrescimo = acrescimo;
    this.retorno = retorno;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    //percentual de reajuste em forma decimal, por exemplo +8% será 1.08, -5% será 0.95
    this.percentualReajuste = (percentualReajuste / 100) + 1;
    this.usaCodigoOriginal = usaCodigoOriginal;

    // Loaded once here; rows drawn later reflect this snapshot even if the order changes
    // afterwards.
    mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(db, codigoCliente, ultimaTabela);
    //lista de codigoDeProduto de todos os produtos com fotos
    listaProdutoArquivoComFoto = ArquivoFoto.getProdutosComFoto(db);
    this.tipoTributacaoCliente = tipoTributacaoCliente;


    // A negative value turns the preferred-policy filtering off, leaving the map below null.
    int politicaComercialPreferencial = Utilitarios.getParametros().getPoliticaComercialPreferencial();

    HashMap<String,Integer> mapProdutoPoliticaComercialPreferencial = null;

    // Mapeia os produtos que possuem a politica comercial preferencial
    if(politicaComercialPreferencial >= 0){

      mapProdutoPoliticaComercialPreferencial = new HashMap<String, Integer>();

      // The first pass only records which products have a row with the preferred policy; nothing
      // is added to the list yet.
      if (cursor.moveToFirst()){

        do{

          int pcom = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("PCOM")));
          String codigoDeProduto = cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO"));

          if(pcom == politicaComercialPreferencial){

            mapProdutoPoliticaComercialPreferencial.put(codigoDeProduto, pcom);

            String textoLegendaPreferencial = context.getResources().getString(R.string.textProdutoPoliticaComercialPreferencial,
                cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO")));

            // Each matching row overwrites the label, so it ends up showing the description of the
            // last matching row in cursor order.
            legendaPreferencial.setText(textoLegendaPreferencial);

          }

        }while(cursor.moveToNext());

      }

    }

    // The second pass rewinds the cursor, so it also works after the first pass has consumed it.
    if (cursor.moveToFirst()) {

      do {

        int pcom = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("PCOM")));
        String codigoDeProduto = cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO"));

        // Se o produto possui a politica comercial preferencial, somente ela e listada
        if( (mapProdutoPoliticaComercialPreferencial == null)
            || (mapProdutoPoliticaComercialPreferencial.get(codigoDeProduto) == null)
            || (mapProdutoPoliticaComercialPreferencial.get(codigoDeProduto) == pcom)){

          ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido();

          // The flags are stored as text, and only "1" counts as true. A NULL column gives a null
          // string, and equals on it throws.
          produtoPesquisaFrmPedido.setAplicarEncargos(cursor.getString(cursor.getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1"));
          produtoPesquisaFrmPedido.setAplicarRetorno(cursor.getString(cursor.getColumnIndexOrThrow("APLICAR_RETORNO")).equals("1"));
          produtoPesquisaFrmPedido.setDescontoAutomatico(cursor.getString(cursor.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
          produtoPesquisaFrmPedido.setCodProdutoBonificacao(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));
          produtoPesquisaFrmPedido.setCodProduto(codigoDeProduto);
          produtoPesquisaFrmPedido.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO")));
          produtoPesquisaFrmPedido.setPcom(pcom);
          produtoPesquisaFrmPedido.setPreco(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO")));
          produtoPesquisaFrmPedido.setCodDescontoProgresssivo(cursor.getString(cursor.getColumnIndexOrThrow("COD_DPM")));
          produtoPesquisaFrmPedido.setDataInicioPromocao(cursor.getString(cursor.getColumnIndexOrThrow("DATA_INICIO_PROMOCAO")));
          produtoPesquisaFrmPedido.setDataFimPromocao(cursor.getString(cursor.getColumnIndexOrThrow("DATA_FIM_PROMOCAO")));
          produtoPesquisaFrmPedido.setTipoDescontoProgresssivo(cursor.getString(cursor.getColumnIndexOrThrow("TIPO_DESCPROMIX")));

          // With client-based taxation off, every item gets tributação "0" whatever the column
          // holds.
          if (usaTipoTributacaoCliente) {

            produtoPesquisaFrmPedido.setTipoTributacao(cursor.getString(cursor.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));

          }

          else {

            produtoPesquisaFrmPedido.setTipoTributacao("0");

          }

          produtoPesquisaFrmPedido.setPmc(cursor.getDouble(cursor.getColumnIndexOrThrow("PMC")));
          produtoPesquisaFrmPedido.setPercentualReducaoCredito(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO")));
          produtoPesquisaFrmPedido.setPercentualReducaoDebito(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
          produtoPesquisaFrmPedido.setPercentualIcmsInterno(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
          produtoPesquisaFrmPedido.setPercentualIcmsExterno(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
          produtoPesquisaFrmPedido.setPercentualIPI(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_IPI")));
          produtoPesquisaFrmPedido.setPercentualIVA(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_IVA")));
          produtoPesquisaFrmPedido.setValorFrete(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_FRETE")));
          produtoPesquisaFrmPedido.setPrecoCusto(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_CUSTO")));
          produtoPesquisaFrmPedido.setPercentualRepasse(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
          produtoPesquisaFrmPedido.setPercentualMvaAjustado(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
          produtoPesquisaFrmPedido.setValorStTabela(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_ST")));
          produtoPesquisaFrmPedido.setValorPauta(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_PAUTA")));
          produtoPesquisaFrmPedido.setDesconto(cursor.getDouble(cursor.getColumnIndexOrThrow("DESCONTO")));
          produtoPesquisaFrmPedido.setAcrescimo(cursor.getDouble(cursor.getColumnIndexOrThrow("ACRESCIMO")));
          produtoPesquisaFrmPedido.setMultiplo(cursor.getDouble(cursor.getColumnIndexOrThrow("MULTIPLO")));
          produtoPesquisaFrmPedido.setEstoque(cursor.getDouble(cursor.getColumnIndexOrThrow("ESTOQUE")));
          produtoPesquisaFrmPedido.setEstoqueContabil(cursor.getDouble(cursor.getColumnIndexOrThrow("ESTOQUE_CONTABIL")));
          // True only when the product code is in the order map and the first policy recorded for
          // it equals this row's pcom. The same test is repeated in getView.
          produtoPesquisaFrmPedido.setConstaPedido(mapProdutoPoliticaComercial.keySet().contains(produtoPesquisaFrmPedido.getCodProduto()) && (Integer.parseInt(mapProdutoPoliticaComercial.get(produtoPesquisaFrmPedido.getCodProduto()).get(0)) == pcom));
          produtoPesquisaFrmPedido.setPriSec(cursor.getString(cursor.getColumnIndexOrThrow("PRI_SEC")));
          produtoPesquisaFrmPedido.setDescricaoMix(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_MIX")));
          produtoPesquisaFrmPedido.setCorFundo(cursor.getString(cursor.getColumnIndexOrThrow("COR_FUNDO")));
          lista.add(produtoPesquisaFrmPedido);

        }


      } while (cursor.moveToNext());

    }

  }

  public int getCount() {
    return lista.size();
  }

  public ProdutoPesquisaFrmPedido getItem(int position) {
    return lista.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * Reuses convertView when the list supplies one, so every view touched below must be set on
   * every call, or a recycled row keeps its old state.
   */
  public View getView(int position, View convertView, ViewGroup parent) {

    View v = convertView;

    if (v == null) {
      v = inflater.inflate(R.layout.frm_pedido_alert_busca_produtos_por_codigo_list_item, parent, false);
    }

    ProdutoPesquisaFrmPedido produto = lista.get(position);
    TextView textDescricao = (TextView) v.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_textDescricao);
    TextView textPreco = (TextView) v.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_textPreco);
    ImageView imgPCom = (ImageView) v.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_imgPCom);
    ImageView imgProdutoComFoto = (ImageView) v.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_imgProdutoComFoto);
    LinearLayout codFundo = (LinearLayout)v.findViewById((R.id.FrmPedido_listProdutosPesquisa_Item_codFundo));
    LinearLayout conteiner = (LinearLayout)v.findViewById((R.id.FrmPedido_listProdutosPesquisa_Item_container));

    // Example: base 100 with acrescimo 10 and encargos gives 110. A retorno of -8 with product
    // desconto 5 clamps to -5 and gives 104.5. A reajuste of 2% then gives 106.59.
    double preco = produto.getPreco();

    if (produto.isAplicarEncargos()) {
      preco = preco * ((acrescimo / 100) + 1);
    }

    if (produto.isAplicarRetorno()) {

      // A local copy is taken so clamping for one product never changes the adapter-wide retorno.
      double r = retorno;

      // A negative retorno is a discount that may not exceed the product's own desconto. A
      // positive one may not exceed the product's acrescimo. Zero leaves the price unchanged.
      if (r < 0) {

        // The desconto is stored as a positive figure, so it is negated to compare against the
        // negative retorno.
        double descMaximoPermitido = produto.getDesconto() * -1;

        if (r < descMaximoPermitido) {
          r = descMaximoPermitido;
        }

      }
      else if (r > 0) {

        if (r > produto.getAcrescimo()) {
          r = produto.getAcrescimo();
        }

      }

      preco = preco * ((r / 100) + 1);

    }

    //se houver reajuste ele sera calculado no final do processo de preco, assim como qualquer outro valor referente ao preco
    preco *= percentualReajuste;

    StringBuilder descricao = new StringBuilder(produto.getDescricao());
    Pattern pattern = Pattern.compile(Pattern.quote(filtro.toUpperCase()));
    Matcher match = pattern.matcher(descricao.toString().toUpperCase());
    int tamanhoOriginal =  descricao.length();
    HashMap<Integer, Integer> mapPosicoes = new HashMap<Integer, Integer>();
    int contadorTags = 0;

    while (match.find()) {

      int inicioTag = (match.start() + descricao.length() - tamanhoOriginal);
      descricao.insert(inicioTag, "<font color='black'>");
      int fimTag =  (match.start()  + descricao.length() - tamanhoOriginal + match.group().length());
      descricao.insert(fimTag, "</font>");
      int posicaoAjustada1 = inicioTag - ( ("<font color='black'>".length()*contadorTags) + ("</font>".length() * contadorTags));
      int posicaoAjustada2 = fimTag - ( ("<font color='black'>".length() * (contadorTags+1)) + ("</font>".length() * contadorTags));
      mapPosicoes.put(posicaoAjustada1, posicaoAjustada2);
      contadorTags++;
    }

    // Set in both branches because the row view may be recycled from a product with a different
    // photo state.
    if(listaProdutoArquivoComFoto.contains(produto.getCodProduto())){
      imgProdutoComFoto.setVisibility(View.VISIBLE);
    }else{
      imgProdutoComFoto.setVisibility(View.GONE);
    }



    String corFundo = produto.getCorFundo();
    // Colours both layouts from the product's COR_FUNDO value.
    CorFundo.AlterarCorFundo(codFundo, conteiner,context, corFundo, "0", false);

    int pcom = produto.getPcom();

    // Policy 6 always shows the price legend followed by the mix description, even when the price
    // is zero or negative. Other policies show the legend only for a positive price and otherwise
    // show just the mix description.
    if (pcom == 6) {
      textPreco.setText(String.format("%s %s", FrmPedidoInserirProdutosPcom.carregarLegenda(preco, produto.getTipoTributacao(),

          produto.getPmc(), produto.getPercentualReducaoCredito(), produto.getPercentualReducaoDebito(),

          produto.getPercentualIcmsInterno(), produto.getPercentualIcmsExterno(), produto.getPercentualIPI(),

          produto.getPercentualIVA(), produto.getValorFrete(), produto.getPrecoCusto(), false, false, pcom,

          this.tipoTributacaoCliente, produto.getPercentualRepasse(), produto.getPercentualMvaAjustado(), produto.getValorStTabela(), produto.getValorPauta()),
          produto.getDescricaoMix()));

    }
    else if (preco > 0) {
      textPreco.setText(FrmPedidoInserirProdutosPcom.carregarLegenda(preco, produto.getTipoTributacao(),

          produto.getPmc(), produto.getPercentualReducaoCredito(), produto.getPercentualReducaoDebito(),

          produto.getPercentualIcmsInterno(), produto.getPercentualIcmsExterno(), produto.getPercentualIPI(),

          produto.getPercentualIVA(), produto.getValorFrete(), produto.getPrecoCusto(), false, false, pcom,

          this.tipoTributacaoCliente, produto.getPercentualRepasse(), produto.getPercentualMvaAjustado(), produto.getValorStTabela(), produto.getValorPauta()));

    }

    else {
      textPreco.setText(produto.getDescricaoMix());
    }

    // Each policy 0 to 6 has its own icon and an upper-cased legend from the parameters. For any
    // other pcom value neither view is set here.
    if (pcom == 0) {
      imgPCom.setImageResource(R.drawable.ic_tab_pcom0);
      textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial0().toUpperCase());
    }
    else if (pcom == 1) {
      imgPCom.setImageResource(R.drawable.ic_tab_pcom1);
      textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial1().toUpperCase());
    }
    else if (pcom == 2) {
      imgPCom.setImageResource(R.drawable.ic_tab_pcom2);
      textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial2().toUpperCase());
    }
    else if (pcom == 3) {
      imgPCom.setImageResource(R.drawable.ic_tab_pcom3);
      textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial3().toUpperCase());
    }
    else if (pcom == 4) {
      imgPCom.setImageResource(R.drawable.ic_tab_pcom4);
      textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial4().toUpperCase());
    }
    else if (pcom == 5) {
      imgPCom.setImageResource(R.drawable.ic_tab_pcom5);
      textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial5().toUpperCase());
    }
    else if (pcom == 6) {
      imgPCom.setImageResource(R.drawable.ic_pcom6);
      textDescricao.setText(Utilitarios.getParametros().getLegendaPoliticaComercial6().toUpperCase());
    }

    // Runs after the policy branch, so the raw description replaces whatever legend was just set.
    if (usaCodigoOriginal){
      textDescricao.setText(produto.getDescricao());
    }

    ImageView imgProdutoConstaPedido = (ImageView) v.findViewById(R.id.FrmPedido_listProdutosPesquisa_Item_imgProdutoConstaPedido);
    // Recomputes the same membership test stored in the item's constaPedido, using the map
    // snapshot taken in the constructor.
    if (mapProdutoPoliticaComercial.keySet().contains(produto.getCodProduto()) && (Integer.parseInt(mapProdutoPoliticaComercial.get(produto.getCodProduto()).get(0)) == pcom)) {
      imgProdutoConstaPedido.setVisibility(View.VISIBLE);
    }
    else {
      imgProdutoConstaPedido.setVisibility(View.GONE);
    }

    return v;
  }

}

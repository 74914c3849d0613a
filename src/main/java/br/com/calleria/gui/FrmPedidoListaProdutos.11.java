package br.com.calleria.gui;

import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private BancoDeDados banco;
	private String qualEstoque;
	private boolean calcularSt;
	private double retorno;
	Pedidos pedido;
    /**
     * Maps a product code to its policy and progressive discount code for items already in the
     * order. It is never assigned here, and getView dereferences it unconditionally, so it must be
     * set before any row is drawn.
     */
    static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    /**
     * Maps a product code to the quantity already in the order; it is shared by all instances.
     */
    static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
    
    /**
     * Product codes that show the client positivation icon.
     */
    private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
    
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Builds the product search rows from a cursor, filtering by preferential policy, and computes
	 * each displayed price as the row is drawn.
	 */
	private class PesquisaAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ProdutoPesquisaFrmPedido> lista = new ArrayList<ProdutoPesquisaFrmPedido>();
		private List<String> listaProdutosComFoto = new ArrayList<String>();
		private Cursor cProdutos;
		private String filtro;
		/**
		 * retorno and calcularSt shadow the activity's fields; the adapter uses only the values
		 * passed to its constructor.
		 */
		private double acrescimo, retorno, percentualReajuste;
		private HashMap<String, Integer> mapProdutoPesquisaPoliticaComercialPreferencial = null;
		private boolean calcularSt;
		private Context context;

		public PesquisaAdapter(Context context, Cursor cProdutos, String filtro, double acrescimo, double retorno, BancoDeDados bd, String codigoCliente, String codigoTabela, double percentualReajuste, boolean calcularSt) {
			this.context = context;
			this.filtro = filtro;
			this.acrescimo = acrescimo;
			this.retorno = retorno;
			this.calcularSt = calcularSt;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The photo list is loaded once here, and setCursor does not reload it.
			listaProdutosComFoto = ArquivoFoto.getProdutosComFoto(bd);
			this.percentualReajuste = percentualReajuste;
			// Turns the percentage into a multiplier, so 5 becomes 1.05 and 0 leaves prices
			// unchanged.
			this.percentualReajuste = (this.percentualReajuste / 100) + 1;
			this.cProdutos = cProdutos;
			atualizar();
		}

		/**
		 * Rebuilds the list right away from the new cursor.
		 */
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
			atualizar();
		}
		
		/**
		 * Only changes the highlight text that getView uses; the list is not rebuilt.
		 */
		private void setFiltro(String filtro) {
			this.filtro = filtro;
		}
		
		public void atualizar() {
			// A negative parameter leaves the preferential map null, which the loop below treats
			// as accepting every row.
			if (Utilitarios.getParametros().getPoliticaComercialPreferencial() >= 0) {
				mapProdutoPesquisaPoliticaComercialPreferencial = new HashMap<String, Integer>();
				if (cProdutos.moveToFirst()) {
					do {
						// PCOM is read as text and parsed, so a null or non-numeric value throws
						// and stops the whole rebuild.
						int pcom = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndex("PCOM")));
						String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
						if (pcom == Utilitarios.getParametros().getPoliticaComercialPreferencial()) {
							mapProdutoPesquisaPoliticaComercialPreferencial.put(codProduto, pcom);
						}
					} while (cProdutos.moveToNext());
				}
			}
			
			if (cProdutos.moveToFirst()) {
				lista.clear();
				do {
					// A product may come in several rows, one per policy. Once the preferential
					// map is built, a product with a preferential row keeps only that row. The
					// Integer from the map is unboxed here, so the comparison is by value.
					int pcom = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndex("PCOM")));
					String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
					// Produtos com a politica comercial preferencial so entram com essa politica
					if(mapProdutoPesquisaPoliticaComercialPreferencial == null
							|| mapProdutoPesquisaPoliticaComercialPreferencial.get(codProduto) == null
							|| mapProdutoPesquisaPoliticaComercialPreferencial.get(codProduto) == pcom){
						Log.i("CODPRODUTO", codProduto);
				        // This uses the activity's banco, not the bd argument. The constructor
				        // already calls atualizar(), so banco must be set before the adapter is
				        // built.
				        ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido(PComDescProMixCab.getTipo(banco, cProdutos.getString(cProdutos.getColumnIndex("COD_DPM"))));
				        // Flag columns are true only for the exact text "1"; a null column throws.
				        produtoPesquisaFrmPedido.setAplicarEncargos(cProdutos.getString(cProdutos.getColumnIndex("APLICAR_ENCARGOS")).equals("1"));
				        produtoPesquisaFrmPedido.setAplicarRetorno(cProdutos.getString(cProdutos.getColumnIndex("APLICAR_RETORNO")).equals("1"));
				        produtoPesquisaFrmPedido.setDescontoAutomatico(cProdutos.getString(cProdutos.getColumnIndex("DESCONTO_AUTOMATICO")).equals("1"));
				        produtoPesquisaFrmPedido.setCodProduto(codProduto);
				        produtoPesquisaFrmPedido.setDescricao(cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO")));
				        produtoPesquisaFrmPedido.setSubDescricao(cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO")));
				        produtoPesquisaFrmPedido.setPcom(pcom);
				        produtoPesquisaFrmPedido.setPreco(cProdutos.getDouble(cProdutos.getColumnIndex("PRECO")));
				        produtoPesquisaFrmPedido.setCodDescontoProgresssivo(cProdutos.getString(cProdutos.getColumnIndex("COD_DPM")));
				        produtoPesquisaFrmPedido.setDataInicioPromocao(cProdutos.getString(cProdutos.getColumnIndex("DATA_INICIO_PROMOCAO")));
				        produtoPesquisaFrmPedido.setDataFimPromocao(cProdutos.getString(cProdutos.getColumnIndex("DATA_FIM_PROMOCAO")));
				        produtoPesquisaFrmPedido.setDestaque(cProdutos.getString(cProdutos.getColumnIndex("DESTAQUE")));
				        produtoPesquisaFrmPedido.setCorFundo(cProdutos.getString(cProdutos.getColumnIndex("COR_FUNDO")));
				        // Without ST calculation the tax type is forced to "0", whatever the
				        // cursor holds.
				        if (calcularSt) {
							produtoPesquisaFrmPedido.setTipoTributacao(cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO")));
						} else {
							produtoPesquisaFrmPedido.setTipoTributacao("0");
						}
				        produtoPesquisaFrmPedido.setPmc(cProdutos.getDouble(cProdutos.getColumnIndex("PMC")));
						produtoPesquisaFrmPedido.setPercentualReducaoCredito(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO")));
						produtoPesquisaFrmPedido.setPercentualReducaoDebito(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO")));
						produtoPesquisaFrmPedido.setPercentualIcmsInterno(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO")));
						produtoPesquisaFrmPedido.setPercentualIcmsExterno(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO")));
						produtoPesquisaFrmPedido.setPercentualIPI(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI")));
						produtoPesquisaFrmPedido.setPercentualIVA(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA")));
						produtoPesquisaFrmPedido.setValorFrete(cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE")));
						produtoPesquisaFrmPedido.setPrecoCusto(cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO")));
						produtoPesquisaFrmPedido.setDesconto(cProdutos.getDouble(cProdutos.getColumnIndex("DESCONTO")));
						produtoPesquisaFrmPedido.setMultiplo(cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO")));
						produtoPesquisaFrmPedido.setEstoque(cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE")));
						produtoPesquisaFrmPedido.setEstoqueContabil(cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL")));
						produtoPesquisaFrmPedido.setPositivadoMes(cProdutos.getString(cProdutos.getColumnIndex("POSITIVADO_MES")).equals("1"));
						produtoPesquisaFrmPedido.setPriSec(cProdutos.getString(cProdutos.getColumnIndex("PRI_SEC")));
						produtoPesquisaFrmPedido.setDescricaoMix(cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO_MIX")));
						lista.add(produtoPesquisaFrmPedido);
					}
				} while (cProdutos.moveToNext());
			}
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public ProdutoPesquisaFrmPedido getItem(int i) {
			return lista.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Ids are positions, so they change when the list is rebuilt.
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Rows are recycled, so every indicator below sets its visibility in both branches.
			// Dropping an else would leave the previous row's state on screen.
			if (view == null) {
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pesquisa_item, null);
			}
			ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = lista.get(position);
			
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytContainer);
			LinearLayout llytDescricao = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytDescricao);
			LinearLayout llytCorFundo = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_corFundo);
			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textDescricao);
			TextView textSubDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textSubDescricao);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textPreco);
			final TextView textQtdPedido= (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textQtdPedido);
			ImageView imgPCom = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPCom);
			ImageView imgProdutoComFoto = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoComFoto);
			ImageView imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoConstaPedido);
			ImageView imgProdutoPositivoMesCliente = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoCliente);
			ImageView imgProdutoPositivoMes = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoMes);
			
			// The shown price is the base price times reajuste, then encargos, then either the
			// minimum-price discount or retorno, never both. Example: 10.00 with reajuste 5 and
			// acrescimo 10 gives 11.55; with desconto 20 that becomes 9.24, otherwise retorno 3
			// gives 11.8965. Only the discount branch rounds, to the configured number of price
			// decimals.
			double preco = produtoPesquisaFrmPedido.getPreco() * percentualReajuste;
			if (produtoPesquisaFrmPedido.isAplicarEncargos()) {
				preco *= ((acrescimo / 100) + 1);
			}
			if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
				preco *= (((produtoPesquisaFrmPedido.getDesconto() * -1) / 100) + 1);
				preco = Calculos.round(preco, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
			} else {
				if (produtoPesquisaFrmPedido.isAplicarRetorno()) {
					preco *= ((retorno / 100) + 1);
				}
			}
			
			if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
				if (produtoPesquisaFrmPedido.getSubDescricao() != null && produtoPesquisaFrmPedido.getSubDescricao().length() != 0) {
					textSubDescricao.setVisibility(View.VISIBLE);
				} else {
					textSubDescricao.setVisibility(View.GONE);
				}
			} else {
				textSubDescricao.setVisibility(View.GONE);
			}
			
			TextViewCustom.AlterarCorFundo(produtoPesquisaFrmPedido.getSubDescricao(), textSubDescricao, filtro, true);
			TextViewCustom.AlterarCorFundo(produtoPesquisaFrmPedido.getDescricao(), textDescricao, filtro, true);
			
			if(listaClientesProdutos.contains(produtoPesquisaFrmPedido.getCodProduto())){
				imgProdutoPositivoMesCliente.setVisibility(View.VISIBLE);
			} else{
				imgProdutoPositivoMesCliente.setVisibility(View.GONE);
			}
			
			if (listaProdutosComFoto.contains(produtoPesquisaFrmPedido.getCodProduto())) {
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			} else {
				imgProdutoComFoto.setVisibility(View.GONE);
			}
			
			if (produtoPesquisaFrmPedido.isPositivadoMes()) {
				imgProdutoPositivoMes.setVisibility(View.VISIBLE);
			} else {
				imgProdutoPositivoMes.setVisibility(View.GONE);
			}
			
			final int pcom = produtoPesquisaFrmPedido.getPcom();
			double qtdNoPedidof = 0;
			Spanned texto = Html.fromHtml("");
			// Rows without a positive price show the mix description instead of the price legend.
			if (preco > 0) {
				texto = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(
												preco, 
												produtoPesquisaFrmPedido.getTipoTributacao(), 
												produtoPesquisaFrmPedido.getPmc(), 
												produtoPesquisaFrmPedido.getPercentualReducaoCredito(), 
												produtoPesquisaFrmPedido.getPercentualReducaoDebito(), 
												produtoPesquisaFrmPedido.getPercentualIcmsInterno(), 
												produtoPesquisaFrmPedido.getPercentualIcmsExterno(), 
												produtoPesquisaFrmPedido.getPercentualIPI(), 
												produtoPesquisaFrmPedido.getPercentualIVA(), 
												produtoPesquisaFrmPedido.getValorFrete(), 
												produtoPesquisaFrmPedido.getPrecoCusto(), 
												calcularSt,
												false,
												pcom));
			} else {
				texto = Html.fromHtml(produtoPesquisaFrmPedido.getDescricaoMix());
			}
			
			// The multiple is shown only when it is greater than 1.
			boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && produtoPesquisaFrmPedido.getMultiplo() > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			
			// The opening and closing brackets must stay paired with the parts inside them. With
			// both parts shown, the text ends like " (M=6 | E=34) ".
			if (exibirMultiplo || exibirEstoque) {
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml("&nbsp;(")); 
			}
			
			if (exibirMultiplo) {
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml("M=" + Formatter.nfQuantidade.format(produtoPesquisaFrmPedido.getMultiplo())));
			}
			
			if (exibirMultiplo && exibirEstoque) {
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml("&nbsp;|&nbsp;")); 
			}
			
			if (exibirEstoque) {
				double qtdPedido = 0;
				// The order quantity is subtracted from the shown stock only when the product is
				// in both maps. For example, estoque 40 with 6 in the order shows E=34.
				if (mapProdutoQuantidadePedido.containsKey(produtoPesquisaFrmPedido.getCodProduto()) && mapProdutoPoliticaComercial.containsKey(produtoPesquisaFrmPedido.getCodProduto())) {
					qtdPedido = mapProdutoQuantidadePedido.get(produtoPesquisaFrmPedido.getCodProduto());
				}
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml("E=" + Formatter.nfQuantidade.format(produtoPesquisaFrmPedido.getEstoque() - qtdPedido)));
				if(Utilitarios.getParametros().isUsarEstoqueContabil()){
					// qualEstoque "0" shows the accounting stock as it is, and any other value
					// also subtracts the order quantity. It must not be null while accounting
					// stock is enabled.
					if(qualEstoque.equals("0")){
						texto = (Spanned) TextUtils.concat(
								texto, 
								Html.fromHtml("  " + "<font color='red'>"  + "&nbsp;" + "&nbsp;" +Formatter.nfQuantidade.format(produtoPesquisaFrmPedido.getEstoqueContabil()) + "</font>"));
					} else{
						texto = (Spanned) TextUtils.concat(
								texto, 
								Html.fromHtml("  " + "<font color='red'>"  + "&nbsp;" + "&nbsp;" +Formatter.nfQuantidade.format(produtoPesquisaFrmPedido.getEstoqueContabil() - qtdPedido) + "</font>"));
					}
				}
			}
			
			if (exibirMultiplo || exibirEstoque) {
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml(")&nbsp;"));	
			} 
			
			textPreco.setText(texto);
			
			// Only policies 0 to 5 have an icon; any other value leaves the ImageView as it was.
			if (pcom == 0) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom0);
			} else if (pcom == 1) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom1);
			} else if (pcom == 2) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom2);
			} else if (pcom == 3) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom3);
			} else if (pcom == 4) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom4);
			} else if (pcom == 5) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom5);
			}
			
			// Politicas 2 e 5 tambem exigem o mesmo desconto progressivo do item no pedido
			if(mapProdutoPoliticaComercial.keySet().contains(produtoPesquisaFrmPedido.getCodProduto())){
				ArrayList<String> politicaPedido = mapProdutoPoliticaComercial.get(produtoPesquisaFrmPedido.getCodProduto());
				if(politicaPedido.get(0).equals(String.valueOf(pcom))){
					if(pcom == 2 || pcom == 5){
						if(politicaPedido.get(1).equals(produtoPesquisaFrmPedido.getCodDescontoProgresssivo())){
							qtdNoPedidof = mapProdutoQuantidadePedido.get(produtoPesquisaFrmPedido.getCodProduto());
							imgProdutoConstaPedido.setVisibility(View.VISIBLE);
						} else{
							imgProdutoConstaPedido.setVisibility(View.GONE);
						}
					} else{
						qtdNoPedidof = mapProdutoQuantidadePedido.get(produtoPesquisaFrmPedido.getCodProduto());
						imgProdutoConstaPedido.setVisibility(View.VISIBLE);
					}
				} else{
					imgProdutoConstaPedido.setVisibility(View.GONE);
				}
			} else{
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}
			
			if (qtdNoPedidof > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedidof));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else{
				textQtdPedido.setVisibility(View.GONE);
			}
			
			// This is captured at bind time. The click handler is replaced on every bind, so a
			// recycled view reports its current position and quantity.
			final double fQtdPedido = qtdNoPedidof;
			
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListPesquisa(position, fQtdPedido);
				}
			});
			
			CorFundo.AlterarCorFundo(llytCorFundo, llytContainer, FrmPedidoListaProdutos.this, produtoPesquisaFrmPedido.getCorFundo(), produtoPesquisaFrmPedido.getDestaque(), true);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			return view;
		}
	}
	
	
}

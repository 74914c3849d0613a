package br.com.calleria.gui;

import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener{

/**
 * Must be assigned before any row is drawn: getView always calls containsKey on it, so a null map
 * throws. Keyed by product code; the first list entry is read as the commercial policy number.
 */
static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
/**
 * Quantity of each product already in the current order, keyed by product code. Used for the stock
 * subtraction and the quantity badge.
 */
static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<>();
static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<>();
private boolean controlaEstoqueProdutos;
private String qualEstoque;

	

	/**
	 * Draws one row per cursor record of previous orders. Rows are recycled, so every view state
	 * set here must be set on every path.
	 */
	private class PedidosAnterioresAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private Cursor cProdutos;
		private boolean controlaEstoque;

		
		/**
		 * getCount and getView read this cursor directly, so the new rows appear only when the
		 * list redraws.
		 */
		private void setCursor(Cursor cProdutos){
			this.cProdutos = cProdutos;
		}

		public PedidosAnterioresAdapter(Context context, Cursor c, boolean controlaEstoque) {
			this.context = context;
			this.cProdutos = c;
			this.controlaEstoque = controlaEstoque;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * No item object is exposed; row data is only reachable by moving the cursor to the
		 * position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view==null){
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pedidos_anteriores,null);
			}


			// The cursor is shared by all rows, so it must be moved to this position before any
			// column is read.
			cProdutos.moveToPosition(position);

			String codigoProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			String subDescricao = cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO"));
			double quantidadeEstoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			double estoqueContabil =(cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL")));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO"));
			double quantidadePedido = cProdutos.getDouble(cProdutos.getColumnIndex("QUANTIDADE_PEDIDO"));
			double preco = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO"));
			double quantidadeAtendida = cProdutos.getDouble(cProdutos.getColumnIndex("QUANTIDADE_ATENDIDA"));
			double quantidadeDisponivel = cProdutos.getDouble(cProdutos.getColumnIndex("QUANTIDADE_DISPONIVEL"));
			// Parsed without a guard: a null or non-numeric POLITICA_COMERCIAL throws and stops
			// the row from drawing.
			int politicaComercial = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndex("POLITICA_COMERCIAL")));
			int status = cProdutos.getInt(cProdutos.getColumnIndex("STATUS"));
			
			double precoAtual      = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_ATUAL"));
			String tipoTributacao         = cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO"));
			double precoAtualReferencia   = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_ATUAL"));
			double pmc                    = cProdutos.getDouble(cProdutos.getColumnIndex("PMC"));  
			double percentualReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO"));
			double percentualReducaoDebito  = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO"));
			double percentualInterno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
			double percentualExterno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO"));
			double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI")); 
			double percentualIva = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE"));
			double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO"));
			double percentualIpiPedido = cProdutos.getDouble(cProdutos.getColumnIndex("PEDIDO_PERCENTUAL_IPI"));
			


			LinearLayout llLista = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytDescricao);
			
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytContainer);
			LinearLayout corFundo =  (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_corFundo);
			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textDescricao);
			TextView textSubDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textSubDescricao);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textPreco);
			TextView textLegenda = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_legenda);
			TextView textQtdPedido = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdPedido);

			ImageView imgIcone0 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone0);
			ImageView imgIcone1 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone1);
			ImageView imgIcone2 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone2);
			ImageView imgIcone3 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone3);
			ImageView imgIcone4 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone4);
			ImageView imgIcone5 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone5);

			ImageView imgPoliticaComercial = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgPoliticaComercial);
			ImageView imgDivergenciaQtdAtendida = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgDivergenciaQtdAtendida);
			ImageView	imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);

			ImageView[] imgIcones = {imgIcone0,imgIcone1,imgIcone2,imgIcone3,imgIcone4,imgIcone5};
			// Recycled rows may still show icons from an earlier row. All six are hidden first,
			// and only the ones collected below are shown again.
			for(int j = 0 ; j < imgIcones.length ;j++){
				imgIcones[j].setVisibility(View.GONE);
			}


			textDescricao.setText(descricao);
			textSubDescricao.setText(subDescricao);



			// The sub-description is shown only when the parameter is above zero and the text is
			// non-empty.
			if(Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0){
				if(subDescricao == null || subDescricao.length() == 0){
					textSubDescricao.setVisibility(View.GONE);
				}else{
					textSubDescricao.setVisibility(View.VISIBLE);
				}
			}else{
				textSubDescricao.setVisibility(View.GONE);
			}
			boolean mostrarIPIPedido = Utilitarios.getParametros().isCalcularIpi() && percentualIpiPedido > 0;
			boolean mostrarIPIEstoque = Utilitarios.getParametros().isCalcularIpi() && percentualIpi > 0;

			if(mostrarIPIPedido){
				// From here on, preco includes IPI, so the "invalid" icon check below tests the
				// taxed price.
				preco = preco + Calculos.CalcularIPI(percentualIpiPedido, preco);
			}
			String textoPreco = Formatter.nfQuantidade.format(quantidadePedido) + " x " + Formatter.nfPreco.format(preco);

			if(mostrarIPIPedido){
				textoPreco = textoPreco + " (IPI:";
				textoPreco = textoPreco + Formatter.nfPerc.format(percentualIpiPedido);
				textoPreco = textoPreco + "%)";
			}

			// Only policies 0 and 1 show the current price; any other policy shows "SobConsulta"
			// instead.
			if(politicaComercial == 0 || politicaComercial == 1){
				textoPreco = textoPreco + " (";
				if(mostrarIPIEstoque) precoAtual = precoAtual + Calculos.CalcularIPI(percentualIpi, precoAtual);
				textoPreco = textoPreco + Formatter.nfPreco.format(precoAtual);
				if(mostrarIPIEstoque){

					textoPreco = textoPreco + " IPI:";
					textoPreco = textoPreco + Formatter.nfPerc.format(percentualIpi);
					textoPreco = textoPreco + "%";
				}
				textoPreco = textoPreco + ")";
			}else{
				textoPreco = textoPreco + " SobConsulta";
			}



			Spanned legenda = Html.fromHtml("");
			// A multiple of 1 or less is never shown.
			boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
			boolean exibirEstoque  = Utilitarios.getParametros().isExibirEstoqueListaItens();


			// The opening and closing parentheses are added only when at least one part is shown,
			// e.g. " (M=12 | E=40) ".
			if(exibirMultiplo || exibirEstoque){
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("&nbsp;("));
			}
			if(exibirMultiplo){
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("M="+Formatter.nfQuantidade.format(multiplo)));
			}
			if(exibirMultiplo && exibirEstoque){
				legenda =(Spanned) TextUtils.concat(legenda,Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if(exibirEstoque){

				// With stock control on, units already in this order and in exchanges are
				// subtracted. They are counted only if the product also has a policy entry. E.g.
				// ESTOQUE 50, order 8, exchange 2 gives E=40.
				double qdeItensPedidoNteste = 0;
				if(controlaEstoqueProdutos){
					if (mapProdutoQuantidadePedido.containsKey(codigoProduto)== true && mapProdutoPoliticaComercial.containsKey(codigoProduto) == true) {
						qdeItensPedidoNteste =  qdeItensPedidoNteste + mapProdutoQuantidadePedido.get(codigoProduto).doubleValue();
					}	
				}

				if(controlaEstoqueProdutos){
					if (mapProdutoQuantidadeTroca.containsKey(codigoProduto)== true && mapProdutoPoliticaComercial.containsKey(codigoProduto) == true) {
						qdeItensPedidoNteste =  qdeItensPedidoNteste + mapProdutoQuantidadeTroca.get(codigoProduto).doubleValue();
					}	
				}

				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("E="+Formatter.nfQuantidade.format(quantidadeEstoque - qdeItensPedidoNteste) ));
				if(Utilitarios.getParametros().isUsarEstoqueContabil() == true){
					// qualEstoque must be non-null whenever accounting stock is enabled. "0" shows
					// the raw accounting stock; any other value subtracts the same in-order
					// quantity.
					if(qualEstoque.equals("0")){
						legenda =(Spanned) TextUtils.concat(legenda,Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					}else{
						legenda =(Spanned) TextUtils.concat(legenda,Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - qdeItensPedidoNteste) + "</font>"));
					}

				}
			}
			if(exibirMultiplo || exibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml(")&nbsp;"));
			}

			textPreco.setText(textoPreco);
			textLegenda.setText(legenda);

			// At most four icons can be added below, which fits the six image slots.
			ArrayList<Integer> alIcones = new ArrayList<Integer>();

			if(cProdutos.getInt(cProdutos.getColumnIndex("OBSERVACOES"))> 0){
				alIcones.add(R.drawable.ic_list_ler_observacoes );
			}
			if(cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES"))> 0){
				alIcones.add(R.drawable.ic_list_produto_positivado_mes);
			}
			// This uses the adapter's own controlaEstoque flag, not the activity's
			// controlaEstoqueProdutos.
			if(controlaEstoque == false && quantidadeEstoque <= cProdutos.getInt(cProdutos.getColumnIndex("ESTOQUE_MINIMO"))){
				alIcones.add(R.drawable.ic_list_produto_alerta);
			}
			
			if((quantidadeEstoque <= 0 && controlaEstoque == false) || preco <= 0){
				alIcones.add(R.drawable.ic_list_produto_invalido);
			}
			//verifica se o produto está no pedido
				if (mapProdutoPoliticaComercial.containsKey(codigoProduto) == true) {
					imgProdutoConstaPedido.setVisibility(View.VISIBLE);
				}else{
					imgProdutoConstaPedido.setVisibility(View.GONE);
				}
			//obtem imgem de politica comercial
			if(politicaComercial == 0){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0);
			}else if(politicaComercial == 1){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom1);
			}else if(politicaComercial == 2){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom2);
			}else if(politicaComercial == 3){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom3);
			}else if(politicaComercial == 4){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom4);
			}else if(politicaComercial == 5){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom5);
			}
			//obtem divergencia na quantidade atendida
			if(status < 2){
				//pedido não atendido
				if(quantidadePedido > quantidadeDisponivel){
					//divergencia encontrada
					textPreco.setText(textoPreco + " {" + Formatter.nfQuantidade.format(quantidadeDisponivel) + "}");
					imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
				}else{
					imgDivergenciaQtdAtendida.setVisibility(View.GONE);
				}
			}else{
				//pedido atendido
				if(quantidadePedido > quantidadeAtendida){
					//divergencia encontrada
					textPreco.setText(textoPreco + " [" + Formatter.nfQuantidade.format(quantidadeAtendida) + "]");
					imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
				}else{
					imgDivergenciaQtdAtendida.setVisibility(View.GONE);
				}
			}
			

			//Exibicao cumtomizada de icones
			for (int index = 0; index < alIcones.size(); index++) {
				imgIcones[index].setImageResource(alIcones.get(index));
				imgIcones[index].setVisibility(View.VISIBLE);
			}
			// Read into a final copy so the click listener can capture it. A missing key or any
			// read failure leaves 0.
			double qtdNoPedidoLida = 0;
			try {
				qtdNoPedidoLida = mapProdutoQuantidadePedido.containsKey(codigoProduto) ? mapProdutoQuantidadePedido.get(codigoProduto).doubleValue() : 0;
			} catch (Exception e) {}
			final double qtdNoPedido = qtdNoPedidoLida;
			if(qtdNoPedido > 0){
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			}else{
				textQtdPedido.setVisibility(View.GONE);
			}
			// 999 is passed when the product has no policy entry or its first entry can't be
			// parsed.
			int politicaLida = 999;
			try {
				politicaLida = mapProdutoPoliticaComercial.containsKey(codigoProduto) ? Integer.parseInt(mapProdutoPoliticaComercial.get(codigoProduto).get(0)) : 999;
			} catch (Exception e) {}
			final int politicaCapturada = politicaLida;
			// The listener is set again on every call because the view is recycled. It captures
			// this row's position and values.
			llLista.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					onItemClickListPedidosAnteriores(position, qtdNoPedido, politicaCapturada);
				}
			});


			// At this point the cursor is still on this row's position when it is handed over.
			CorFundo.AlterarCorFundo(corFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			return view;
		}
	}
}

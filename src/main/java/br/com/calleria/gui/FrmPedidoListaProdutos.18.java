package br.com.calleria.gui;

import android.app.Activity;
import android.app.TabActivity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import br.com.calleria.widget.WidgetTecladoVirtual;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static, so these maps are shared by every instance of the screen and outlive it. All are
	 * keyed by codProduto.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>(); // codProduto -> quantidade
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>(); // codProduto -> quantidadeTroca
	/**
	 * Not created here, yet read outside any try in getView, so it must be assigned before the
	 * list is drawn. Only the first element is used, parsed as the int policy code.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial; // codProduto -> [codPolitica, ...]
	/**
	 * Only key presence matters; the stored value is always true, and unchecking removes the key.
	 */
	static HashMap<String,Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();
	private BancoDeDados banco;
	private String codFilial;
	private String nomeTabelaItens;
	private boolean controlaEstoqueProdutos;
	private String qualEstoque;

	private String numeroPedido;
	private Handler handler;
	private ClienteBase cliente;

	private boolean calcularSt;

	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
 
	private boolean isTable = false;

	/**
	 *  Adapter da lista de produtos das politicas comerciais 0 e 1
	 */
	private class PoliticaComercial0e1Adapter extends BaseAdapter {

		private Cursor cProdutos;
		private LayoutInflater inflater;
		private Handler handler;
		private ClienteAdapter.Acao acao;
		private Activity context;
		private String qualEstoque;
		private boolean controlaEstoque;
		private String filtro;
		private int politicaComercial;

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom0e1_item, null);
			}

			final ImageView imgProdutoConstaPedido = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgProdutoConstaPedido);
			cProdutos.moveToPosition(position);
			String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			String descricaoGrupo = cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO"));
			final double multiplo = cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO"));

			String tributacao = cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO"));
			double precoBase = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO"));
			double pmc = cProdutos.getDouble(cProdutos.getColumnIndex("PMC"));
			double reducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO"));
			double reducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO"));
			double Interno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
			double Externo = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO"));
			double Ipi = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI"));
			double Iva = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE"));
			double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO"));
			// quantidade minima vendivel* esta deve ser levada em conta na validade da quantidade
			final double quantidadeMinimaPedido = cProdutos.getDouble(cProdutos.getColumnIndex("QTD_MINIMA_VENDA"));
			
			double quantidadeEstoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			double quantidadeEstoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL"));

			// quantidade ja lancada no pedido para esta politica comercial
			double quantidadePedido = 0;
			try{
				// Quantity counts only when the product's first policy equals this adapter's
				// policy. A non-numeric code or an empty policy list throws and falls back to 0.
				quantidadePedido = mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial ? mapProdutoQuantidadePedido.get(codProduto) : 0;
			}catch(Exception e){
				quantidadePedido = 0;
			}

			double quantidadeTroca = 0;
			try{
				quantidadeTroca = mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial ? mapProdutoQuantidadeTroca.get(codProduto) : 0;
			}catch(Exception e){}

			final LinearLayout platData = (LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytContainer);
			final LinearLayout llytDescricao = (LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytDescricao);
			final LinearLayout llytCodFundo = (LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_codFundo);
			// Copied into a final so the click listener sees the quantity as it was when this row
			// was bound.
			final double qt = quantidadePedido;

			llytDescricao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (politicaComercial == 0) {
						onItemClickListPCom0(position,imgProdutoConstaPedido,qt);
					} else if (politicaComercial == 1) {
						onItemClickListPCom1(position,imgProdutoConstaPedido,qt);
					}
				}
			});

			final TextView textDescricao = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textDescricao);
			final TextView textDescricaoGrupo = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textSubDescricao);
			final TextView textPreco = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textPreco);
			TextView textQuantidade = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdPedido);
			TextView textTroca = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdTroca);

			ImageView imgIcone[] = {(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone0),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone1),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone2),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone3),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone4),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone5)};

			// Rows are recycled through convertView, so every icon is hidden first; otherwise
			// icons left over from the previous product would stay visible.
			imgIcone[0].setVisibility(View.GONE);
			imgIcone[1].setVisibility(View.GONE);
			imgIcone[2].setVisibility(View.GONE);
			imgIcone[3].setVisibility(View.GONE);
			imgIcone[4].setVisibility(View.GONE);
			imgIcone[5].setVisibility(View.GONE);

			if(quantidadePedido > 0d){
				textQuantidade.setText(Formatter.nfQuantidade.format(quantidadePedido));
				textQuantidade.setVisibility(View.VISIBLE);
			} else {
				textQuantidade.setVisibility(View.GONE);				
			}

			if(quantidadeTroca > 0d){
				textTroca.setText(Formatter.nfQuantidade.format(quantidadeTroca));
				textTroca.setVisibility(View.VISIBLE);
			} else {				
				textTroca.setVisibility(View.GONE);
			}

			// The subdescrição shows only when the parameter is above 0 and the text is non-empty.
			if(Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0){
				if (descricaoGrupo == null || descricaoGrupo.length()==0) {
					textDescricaoGrupo.setVisibility(View.GONE);
				} else {
					textDescricaoGrupo.setVisibility(View.VISIBLE);
				}
			} else {
				textDescricaoGrupo.setVisibility(View.GONE);
			}

			// Highlighting needs both the FILTRO action and a non-empty filter. filtro is
			// dereferenced here, so it must not be null.
			if (acao == ClienteAdapter.Acao.FILTRO && !filtro.equals("")) { // se for true, devemos mudar as cores que carregamos nas cores do filter

				TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo(descricaoGrupo, textDescricaoGrupo, filtro, true);

			} else {
				textDescricao.setText(descricao);
				textDescricaoGrupo.setText(descricaoGrupo);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndex("QTD_FOTOS")) > 0) { 
				ImageView imgFoto = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgProdutoComFoto);
				imgFoto.setVisibility(View.VISIBLE);
			} else {
				ImageView imgFoto = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgProdutoComFoto);
				imgFoto.setVisibility(View.GONE);
			}

			final ArrayList<Integer> iconesDestaque = new ArrayList<Integer>();

			if (cProdutos.getInt(cProdutos.getColumnIndex("OBSERVACOES")) > 0)
				iconesDestaque.add(R.drawable.ic_list_ler_observacoes);

			if(listaClientesProdutos.contains(codProduto))
				iconesDestaque.add(R.drawable.ic_list_produto_positivado_cliente);

			if (cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES")) > 0) {
				iconesDestaque.add(R.drawable.ic_list_produto_positivado_mes);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndex("DESTAQUE")) == 1)
				iconesDestaque.add(R.drawable.ic_list_produto_destaque);

			CorFundo.AlterarCorFundo(llytCodFundo, platData, context, cProdutos,true);

			// The low-stock alert appears only when stock is not controlled, and includes stock
			// equal to ESTOQUE_MINIMO.
			if (!controlaEstoque && quantidadeEstoque <= cProdutos.getInt(cProdutos.getColumnIndex("ESTOQUE_MINIMO")))
				iconesDestaque.add(R.drawable.ic_list_produto_alerta);

			// Non-positive stock flags the product only without stock control, but a price of 0 or
			// less flags it in every case.
			if ((0 >= quantidadeEstoque && !controlaEstoque) || cProdutos.getDouble(cProdutos.getColumnIndex("PRECO")) <= 0) {
				iconesDestaque.add(R.drawable.ic_list_produto_invalido);
			}

			// At most six icons are ever queued (observações, cliente, mês, destaque, alerta,
			// inválido), which exactly fills imgIcone; a seventh condition would overrun the
			// array.
			for (int i = 0; i < iconesDestaque.size(); i++) {
				imgIcone[i].setImageResource(iconesDestaque.get(i));
				imgIcone[i].setVisibility(View.VISIBLE);
			}

			//Verificando se o produto consta no pedido, para habilitar o imgview constapedido
			if(mapProdutoPoliticaComercial.containsKey(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial){
				imgProdutoConstaPedido.setVisibility(View.VISIBLE);
			}else{
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}
			
			// Display price is rounded HALF_UP to the configured number of decimals, for example
			// 12.3456 with 2 places becomes 12.35.
			double precoUnitario = new BigDecimal(precoBase).setScale(Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos(), RoundingMode.HALF_UP).doubleValue();
			Spanned legenda;
			
			// The "De ... por ..." form is only for policy 1 without IPI and with tributação "0".
			// Every other case uses the shared legend builder.
			if (politicaComercial == 1 && !Utilitarios.getParametros().isCalcularIpi() && Ipi==0 && tributacao.equals("0")) {				
				double precoTabela = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_TABELA"));
				
				double diferencaValor = (precoBase - precoTabela);
				// Negative when the price is below the table price: table 10.00 and base 8.50 give
				// -1.50, which is -15%. It is computed from the unrounded base, while the text
				// shows the rounded price.
				double descontoFlexivel = (diferencaValor / precoTabela) * 100;
				
				if (diferencaValor < 0 && politicaComercial == 1) {
					
					String html = "De "  
							+ Formatter.nfPreco.format(precoTabela)
							+ " por " 
							+ Formatter.nfPreco.format(precoUnitario)
							+ " ("
							+ Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(descontoFlexivel)
							+ "%)";
					
					legenda = Html.fromHtml(html);
					
				} else {
					legenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(precoUnitario, tributacao, pmc, reducaoCredito, reducaoDebito, Interno, Externo, Ipi, Iva, valorFrete, precoCusto, calcularSt, false, politicaComercial));
				}
				
			} else {
				legenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(precoUnitario, tributacao, pmc, reducaoCredito, reducaoDebito, Interno, Externo, Ipi, Iva, valorFrete, precoCusto, calcularSt, false, politicaComercial));
			}

			// com este valor configurado deve ser exibido o multiplo ao lado do item igual texto Estoque Contabil
			boolean isExibirMultiploEstoque = (Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1);
			boolean isExibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

			// The suffix is assembled as " (M=x | E=y z) ". The parenthesis opens and closes only
			// when some part is shown, and the separator appears only when both parts are.
			if (isExibirMultiploEstoque || isExibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("&nbsp;("));
			}
			if (isExibirMultiploEstoque){
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("M" + "="+Formatter.nfQuantidade.format(multiplo)));
			}
			if (isExibirMultiploEstoque && isExibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda, Html.fromHtml("&nbsp;|&nbsp;"));
			}
			
			if (isExibirEstoque) {
				double tamanhoTotal = 0;
				// Shown stock subtracts what is already in the order and in trocas. This checks
				// only that the product has some policy, not that it matches this adapter: stock
				// 50, order 12, troca 3 gives E=35.
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						tamanhoTotal += mapProdutoQuantidadePedido.get(codProduto);
					}
					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						tamanhoTotal += mapProdutoQuantidadeTroca.get(codProduto);
					}
				}
				
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("E" + "="+Formatter.nfQuantidade.format(quantidadeEstoque - tamanhoTotal)));
				
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With qualEstoque "0" the contábil stock is shown as stored. Any other value
					// subtracts the same order and troca total.
					if (qualEstoque.equals("0")) {
						legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("  <font color='red'>" + "&nbsp;&nbsp;" + Formatter.nfQuantidade.format(quantidadeEstoqueContabil) + "</font>"));
					} else {
						legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("  <font color='red'>" + "&nbsp;&nbsp;" + Formatter.nfQuantidade.format(quantidadeEstoqueContabil - tamanhoTotal) + "</font>"));
					}					
				}
			}
			
			if (isExibirMultiploEstoque || isExibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml(")&nbsp;"));
			}


			textPreco.setText(legenda);
			
			TextViewCustom.inveterCorFundo(platData, textQuantidade, context);

			// caso a tabela de preco esteja configurada como tabela os campos para lancar quantidade para lancar um item a item serao exibidos
			if(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable){

				((TextView)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdPedido)).setVisibility(View.GONE);

				//Habilitar os botões de adiconar do grid.
				((LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto0)).setVisibility(View.VISIBLE);
				((LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto1)).setVisibility(View.VISIBLE);

				final CheckBox chBox 			= (CheckBox) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_todosOuNada);
				final ImageButton btnAdicionar 	= (ImageButton) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnAdicionar);
				final ImageButton btnRemover   	= (ImageButton) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnRemover);
				EditText editQuantidade= (EditText) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_editQuantidade);


				int tamanhoQuantidade = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos(); 

				// 0 keeps the layout's own width for the quantity field.
				if(tamanhoQuantidade != 0)
					editQuantidade.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidade, LinearLayout.LayoutParams.WRAP_CONTENT));

				// The old listener is detached before setChecked, because a recycled row still
				// holds the listener of its previous product and would add or remove that
				// product's entry.
				chBox.setOnCheckedChangeListener(null);
				chBox.setChecked(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto));
				chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Log.i("isChecked", String.valueOf(isChecked)+"cod:"+codProduto);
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

				// The quantity buttons sell at the unrounded precoBase, not at the rounded
				// precoUnitario shown in the legend.
				final double precoUnitario2 = precoBase;
				final EditText text = editQuantidade;

				View.OnClickListener addQuantidade = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						double quantidadeDesejada = 0;

						try{
							if (text.getText().toString().length()>0){
								quantidadeDesejada = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0], text, FrmPedidoListaProdutos.this, handler);
							}
						}catch(Exception e){
							quantidadeDesejada = 0;
						}

						// primeira inclusao parte da quantidade minima, as demais somam o multiplo
						if(quantidadeDesejada == 0 && quantidadeMinimaPedido != 0)
							quantidadeDesejada += quantidadeMinimaPedido;
						else
							quantidadeDesejada = (quantidadeDesejada + multiplo);

						text.setText(Formatter.nfQuantidade.format(quantidadeDesejada));


						if(politicaComercial == 0){
							vendeItemPcom0(precoUnitario2, codProduto, text, 0, false, handler);
						}
						else if(politicaComercial == 1){
							vendeItemPcom1(precoUnitario2, codProduto, text, 0, false, handler);
						}
						
						atualizarRodape();

					}
				};

				View.OnClickListener removeQuantidade = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						double quantidadeDesejada = 0;
						try{
							if (text.getText().toString().length()>0){
								quantidadeDesejada = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0], text, FrmPedidoListaProdutos.this, handler);
							}
						}catch(Exception e){
							quantidadeDesejada = 0;
						}

						// ao chegar na quantidade minima o item sai do pedido
						double quantidadeNova;
						// At exactly the minimum the item leaves the order instead of dropping
						// below it. With minimum 6 and multiple 6, 6 goes to 0 and 18 goes to 12.
						if(quantidadeDesejada == quantidadeMinimaPedido && quantidadeMinimaPedido != 0)
							quantidadeNova = 0;
						else
							quantidadeNova = quantidadeDesejada - multiplo;

						// Zero deletes this product's item rows for the order and drops it from
						// the policy map. A negative result only clears the field and leaves the
						// order untouched.
						if(quantidadeNova == 0){
							text.setText(Formatter.nfQuantidade.format((quantidadeDesejada - multiplo)));
							new PedidosItens(banco,nomeTabelaItens).deleteByPedido(numeroPedido,codProduto,null,0,null,null);
							mapProdutoPoliticaComercial.remove(codProduto);
							
						}else if(quantidadeNova > 0){
							text.setText(Formatter.nfQuantidade.format((quantidadeDesejada - multiplo)));
							if(politicaComercial == 0)
								vendeItemPcom0(precoUnitario2, codProduto, text, 0, false, handler);
							else if(politicaComercial == 1)
								vendeItemPcom1(precoUnitario2, codProduto, text, 0, false, handler);
						}else{
							text.setText("");
						}
						atualizarRodape();
					}
				};

				//Quantidade a ser inserida pelo teclado virtual
				View.OnClickListener abandonarFocoNaQuantidade = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new WidgetTecladoVirtual(context, "Quantidade", text) {

							@Override
							public void onPost() {
								// Sells with the quantity typed on the virtual keyboard and
								// refreshes the footer before the widget's own onPost runs.
								if(PoliticaComercial0e1Adapter.this.politicaComercial == 0)
									vendeItemPcom0(precoUnitario2, codProduto, getEditQuantidade(),0, false, PoliticaComercial0e1Adapter.this.handler);
								else if(PoliticaComercial0e1Adapter.this.politicaComercial == 1)
									vendeItemPcom1(precoUnitario2, codProduto, getEditQuantidade(),0, false, PoliticaComercial0e1Adapter.this.handler);
								
								atualizarRodape();

								super.onPost();
							}

						}.show();

					}
				};

				//Botão de menos(-) acionado.
				btnRemover.setOnClickListener(removeQuantidade);
				//Botão de mais(+) acionado.
				btnAdicionar.setOnClickListener(addQuantidade);
				//Quantidade a ser inserida *enter
				text.setOnClickListener(abandonarFocoNaQuantidade);

				// Pre-fills the field only when the product is in the order under this adapter's
				// policy. A quantity of 0 shows as empty.
				if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {

					double quantidade = mapProdutoQuantidadePedido.get(codProduto);
					text.setText(quantidade != 0 ? (Formatter.nfQuantidade.format(quantidade)+"").replace(".","") : "");				
				} else {
					text.setText("");
				}

			}

			return(v);
		}
	}
}

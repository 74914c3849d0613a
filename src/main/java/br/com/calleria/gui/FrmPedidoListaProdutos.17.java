package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCabBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exibe uma lista de produtos para um determinado filtro de busca.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Keyed by product code. Entry 0 holds the commercial policy number as text and entry 1 the
	 * mix code. It must be assigned before a row is drawn for a product that is in the quantity
	 * map, because the lookups below reach it then.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	/**
	 * Static maps shared by every instance and keyed by product code. Rows read them to show the
	 * quantity already in the order and to reserve stock.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();	
	private String nomeTabelaItens; // Nome da tabela de itens do pedido
	private String codFilial;
	private String numeroPedido; // Número do pedido
	private double saldoLiberadoCliente; // Saldo liberado para o cliente
	private BancoDeDados banco; // Banco de dados
	private double encargoPrazo; // Encargo prazo do cliente e condição de
									// pagamento selecionado
	private String codTabPrecoSelec; // Código da tabela de preço selecionada
	private int colunaPreco; // Coluna do preço de acordo com o tipo do cliente
	private boolean calcularSt;
	private Produtos produtos;
	private Cursor[] cProdutosPcom2; 
	private Cursor cGruposPcom2;
	private double totalPedido;
	private int qtdItensPedido;
	private String codDescProMixAtual;
	private Spinner spnGruposProdutosPCom2;
	private Handler handler;
	private String qualEstoque;
	private boolean controlaEstoqueProdutos;
	private ClienteBase cliente;
	/**
	 * Holds the tapped row's icon while the item screen is open, so it can still be reached when
	 * that screen returns.
	 */
	private static ImageView imgProdutoConstaPedido;

	private class PoliticaComercial0e1Adapter extends BaseAdapter {
		private Activity context; // Contexto
		private Cursor cProdutos; // Cursor contendo os produtos
		private ClienteAdapter.Acao acao; // Ação
		private String filtro; // Filtro da pesquisa
		private boolean controlaEstoque; // Indica se controla estoque
		private int politicaComercial; // indica a política comercial
		private Handler handler;
		private String qualEstoque;
		private LayoutInflater inflater;

		/**
		 * Replaces the cursor only. The old cursor is not closed, and the list is not refreshed
		 * here.
		 */
		private void setCursor(Cursor novoCursor) {
			cProdutos = novoCursor;
		}

		/**
		 * Moves the shared product cursor, so callers must not rely on its position afterwards.
		 */
		public int getPositivadoMes(int posicao) {
			cProdutos.moveToPosition(posicao);
			return cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES"));
		}

		/**
		 * Cria o adapter para listagem dos produtos
		 */
		public PoliticaComercial0e1Adapter(Activity newContext,
				Cursor newCursor, ClienteAdapter.Acao newAcao, String newFiltro,
				boolean newControlaEstoque, int newPoliticaComercial,
				Handler handler, String newQualEstoque) {
			context = newContext;
			cProdutos = newCursor;
			acao = newAcao;
			filtro = newFiltro;
			controlaEstoque = newControlaEstoque;
			politicaComercial = newPoliticaComercial;
			this.handler = handler;
			qualEstoque = newQualEstoque;

			inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

	}

	/**
	 * Cria o adapter para a política comercial2
	 */
	private class PoliticaComercial2Adapter extends BaseAdapter {
		/** Cursor de produtos */
		private Cursor cProdutos;
		/** Contexto */
		private Context context;
		/** Layout inflater */
		private LayoutInflater inflater;
		/** Código da tabela de preço */
		private String codTabelaPreco;
		/** Coluna do preço */
		private int colunaPreco;

		/**
		 * Define o cursor de produtos
		 * 
		 * @param novoCursor
		 */
		private void setCursor(Cursor novoCursor) {
			// Replaces the cursor only. The old cursor is not closed, and the list is not
			// refreshed here.
			cProdutos = novoCursor;
		}

		public PoliticaComercial2Adapter(Cursor c, Context context, double desconto,
				String codTabelaPreco, int colunaPreco) {
			cProdutos = c;
			this.context = context;
			this.codTabelaPreco = codTabelaPreco;
			this.colunaPreco = colunaPreco;
			inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Rows are addressed by position only. No item object or id is exposed.
		 */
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
			// Capturando o layout ppara exibição
			convertView = (convertView == null) ? inflater.inflate(
					R.layout.frm_pedido_lista_produtos_list_pcom2_item, null)
					: convertView;

			// Movendo o cursor para a posição
			cProdutos.moveToPosition(position);
			LinearLayout llytDescricao = (LinearLayout) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytDescricao);
			LinearLayout llytContainer = (LinearLayout) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytContainer);
			final TextView textCodigoProduto = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textCodigoProduto);
			final TextView textDescricaoProduto = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textDescricaoProduto);
			final TextView textQtdPedido = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textQtdPedido);
			final TextView textSubDescricao = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textSubDescricao);
			
			final TextView textLegenda = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textLegenda);
			
			final ImageButton btnDetalhes; 
			btnDetalhes = (ImageButton) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_btnDetalhes);
			
			final ImageView imgProdutoConstaPedido = (ImageView) convertView.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoConstaPedido);			
			ImageView imgProdutoComFoto = (ImageView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoComFoto);

			String codDescProMix = cProdutos
					.getString(cProdutos.getColumnIndex("CODDESCPROMIX"));
			final String codProduto = cProdutos.getString(cProdutos
					.getColumnIndex("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos
					.getColumnIndex("DESCRICAO"));
			final String subDescricao = cProdutos.getString(cProdutos
					.getColumnIndex("SUBDESCRICAO"));

			double estoque = cProdutos.getDouble(cProdutos
					.getColumnIndex("ESTOQUE"));
			double multiplo = cProdutos.getDouble(cProdutos
					.getColumnIndex("MULTIPLO"));
			double estoqueContabil = cProdutos.getDouble(cProdutos
					.getColumnIndex("ESTOQUE_CONTABIL"));

			// Recuperando a quantidade de itens no pedido
			double qtdPedido = 0;

			// Quantity and the "in order" icon show only when the product is in the order under
			// policy 2 with the same mix code as this row. In every other case the quantity stays
			// 0 and the icon is hidden. Both branches set visibility because recycled rows keep it
			// from earlier use.
			if (mapProdutoQuantidadePedido.containsKey(codProduto)
					&& mapProdutoPoliticaComercial.containsKey(codProduto)) {
				ArrayList<String> values = mapProdutoPoliticaComercial
						.get(codProduto);
				int politicaComercial = Integer.parseInt(values.get(0));
				String codPcom = values.get(1);
				if (politicaComercial == 2 && codPcom.equals(codDescProMix)) {
					qtdPedido = mapProdutoQuantidadePedido.get(codProduto);
					imgProdutoConstaPedido.setVisibility(View.VISIBLE);
				}else {
					imgProdutoConstaPedido.setVisibility(View.GONE);
				}
			}else {
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}

			Spanned legenda = Html.fromHtml("");
			// A multiple of 1 or less is never shown.
			boolean exibirMultiplo = (Utilitarios.getParametros()
					.isExibirMultiploListaItens() && (multiplo > 1));
			boolean exibirEstoque = Utilitarios.getParametros()
					.isExibirEstoqueListaItens();

			// The opening bracket here and the closing one below use the same condition, so they
			// always pair. The separator appears only when both parts show, e.g. " (M=12 | E=7) ".
			if (exibirMultiplo || exibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,
						Html.fromHtml("&nbsp;("));
			}

			if (exibirMultiplo) {
				legenda = (Spanned) TextUtils.concat(
						legenda,
						Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}

			if (exibirMultiplo && exibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,
						Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if (exibirEstoque) {
				// calcular a quantidade que será reservada para não usar estoque do mesmo
				double qtdPedidoReconhecido = 0;
				// Stock is reserved only when stock control is on. Both order and exchange
				// quantities count, and only for products in the policy map. Example: stock 10,
				// order 3, exchange 1 shows E=7.
				if (controlaEstoqueProdutos) {				
					if (mapProdutoQuantidadePedido.containsKey(codProduto)
							&& mapProdutoPoliticaComercial.containsKey(codProduto)
							) {
						qtdPedidoReconhecido += mapProdutoQuantidadePedido.get(codProduto);
					}
					
					if (mapProdutoQuantidadeTroca.containsKey(codProduto)
							&& mapProdutoPoliticaComercial.containsKey(codProduto)
							) {
						qtdPedidoReconhecido += mapProdutoQuantidadeTroca.get(codProduto);
					}
				}						
				
				legenda = (Spanned) TextUtils.concat(legenda,								
						Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtdPedidoReconhecido)));
				
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With "0" the accounting stock is shown unchanged. Otherwise the same
					// reserved quantity is subtracted from it.
					if (qualEstoque.equals("0")) {
						legenda = (Spanned) TextUtils.concat(legenda,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
										+ Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						legenda = (Spanned) TextUtils.concat(legenda,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
										+ Formatter.nfQuantidade.format(estoqueContabil - qtdPedidoReconhecido) + "</font>"));
					}
				} 
			}

			if (exibirMultiplo || exibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,
						Html.fromHtml(")&nbsp;"));
			}

			textLegenda.setText(legenda);

			// Atribuindo os códigos
			textCodigoProduto.setText(codProduto);
			textDescricaoProduto.setText(descricao);
			textSubDescricao.setText(subDescricao);

			// Verificando a quantidade de itens no pedido
			if (qtdPedido > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else
				textQtdPedido.setVisibility(View.GONE);

			// Assim o sistema poderá saber qual o grupo de produto consta na
			// tela
			int parametroSubDescricao = Utilitarios.getParametros()
					.getSubDescricaoComoGrupoProduto();
			// The sub-description shows only when the parameter is above 0 and the text is
			// non-empty.
			if (parametroSubDescricao > 0) {
				if (subDescricao == null || subDescricao.length() == 0)
					textSubDescricao.setVisibility(View.GONE);
				else
					textSubDescricao.setVisibility(View.VISIBLE);
			} else {
				textSubDescricao.setVisibility(View.GONE);
			}

			// Capturando tabelas e preço
			final TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
			// This reads the code from the text view set above, so it must run after that setText.
			final TabelaPrecoBase tabelaPrecoBase = tabelaPreco
					.getByTabelaProduto(cliente.getCodTabelaPreco(
							codTabPrecoSelec, true),
							textCodigoProduto.getText().toString(), calcularSt);

			String periodoPromocaoTemp;
			// Converts the selected group's start and end dates from year-month-day to
			// day/month/year. Any parse failure or missing value yields "Erro" instead of stopping
			// the row.
			try {
				SimpleDateFormat sdfEntrada = new SimpleDateFormat("yyyy-MM-dd"); 
				SimpleDateFormat sdfSaida = new SimpleDateFormat("dd/MM/yyyy");
				// Reads the group cursor at whatever position it holds now. The click handler
				// below moves it to the spinner selection.
				String dataInicioString = sdfSaida.format(sdfEntrada.parse(cGruposPcom2.getString(cGruposPcom2.getColumnIndex("DATA_INICIO"))));
				String dataFimString = sdfSaida.format(sdfEntrada.parse(cGruposPcom2.getString(cGruposPcom2.getColumnIndex("DATA_FIM"))));
				
				periodoPromocaoTemp = dataInicioString+ " a "+ dataFimString;
			} catch (Exception e) {
				periodoPromocaoTemp = "Erro";
			}
			final String periodoPromocao = periodoPromocaoTemp;

			if(cProdutos.getInt(cProdutos.getColumnIndex("QTD_FOTOS")) > 0) {
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			} else {
				imgProdutoComFoto.setVisibility(View.GONE);
			}

			// Alterando a cor de fundo da linha

			CorFundo.AlterarCorFundo(
					(LinearLayout) convertView
							.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_codFundo),
					llytContainer, FrmPedidoListaProdutos.this, cProdutos, true);

			TextViewCustom.inveterCorFundo(llytContainer , textQtdPedido , context);
			
			// Final copies let the click handler use values from this call.
			final double qtdPedidoFinal = qtdPedido;

			// Alocando o objeto para podermos saber se após esta tela ir para
			// segunda ja constava no pedido
			final ImageView imgSalvar = imgProdutoConstaPedido;

			View.OnClickListener onClickItem = new View.OnClickListener() {
				public void onClick(View v) {
					// The first product returned for the code is used.
					ProdutoBase produto = produtos.getByCodigo(textCodigoProduto.getText().toString(), false, false, codFilial, cliente.getCodCliente())[0];

					// verificando o agrupamento
					if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && 
					        Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() &&
							!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())) {
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
								.setTitle(R.string.tituloAlertErro)
								.setIcon(R.drawable.ic_error)
								.setMessage(getResources().getString(
												R.string.mensagemErrorAgrupamentoPedido))
								.setPositiveButton("Ok", null).create().show();
						return;
					}

					// The cursors are repositioned at click time because other rows drawn since
					// then may have moved them. The product cursor and the group cursor are both
					// taken from the spinner index so they stay in step.
					Cursor cursor = cProdutosPcom2[spnGruposProdutosPCom2
							.getSelectedItemPosition()];
					cursor.moveToPosition(position);

					cGruposPcom2
							.moveToPosition(spnGruposProdutosPCom2
									.getSelectedItemPosition());

					PedidosItens pedidosItens = new PedidosItens(banco,
							nomeTabelaItens);
					boolean produtoConstaPedido = false;
					int politicaComercial = pedidosItens.getPoliticaComercial(
							numeroPedido,
							cursor.getString(cursor
									.getColumnIndex("CODPRODUTO")));
					String tipoDesconto = pedidosItens.getTipoDescontoMix(
							numeroPedido,
							cursor.getString(cursor
									.getColumnIndex("CODPRODUTO")));

					// A non-negative policy means the product is already in the order. Any policy
					// other than 2 blocks it here. Policy 2 is also blocked when this row showed
					// no quantity, which happens when it sits under another mix code.
					if (politicaComercial >= 0) {
						if (politicaComercial != 2) {

							String mensagem = getResources()
									.getString(
											R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
											FrmPedidoInserirProdutosPcom
													.getNomePoliticaComercial(politicaComercial));
							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(mensagem).create().show();
							return;

						} else if (politicaComercial == 2
								&& qtdPedidoFinal == 0) {
							// alert
							String mensagem = getResources()
									.getString(
											R.string.mensagemAtencaoProdutoEmOutroTipoMix);
							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(mensagem).create().show();
							return;
						}

						produtoConstaPedido = true;
					}

					// Verificando se o produto já consta no pedido com outro
					// tipo de mix
					if (!tipoDesconto.equals(cGruposPcom2
							.getString(cGruposPcom2.getColumnIndex("TIPO")))
							&& politicaComercial == 2) {
						PComDescProMixCab.getTipo(banco,
								cGruposPcom2.getString(cGruposPcom2
										.getColumnIndex("CODPCOM")));

						// alert
						String mensagem = getResources()
								.getString(
										R.string.mensagemAtencaoProdutoEmOutroTipoMix);
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(mensagem).create().show();
						return;
					}

					// Verificando se o pedido já está com o limite de itens
					// atingido
					if (!produtoConstaPedido
							&& qtdItensPedido >= Utilitarios.getParametros()
									.getNumeroItensPedido()) {
						FrmPedidoInserirProdutosPcom
								.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
						return;
					}

					// Verificando se o preço é válido
					if (tabelaPrecoBase.getPreco(FrmPedidoListaProdutos.this.colunaPreco) <= 0) {
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(
										getResources()
												.getString(
														R.string.mensagemAtencaoProdutoIndisponivelVenda))
								.create().show();
						return;
					}

					double[] qtdItensPedidoPedido = pedidosItens
							.getQtdItensPedidoPedido(numeroPedido,
									produto.getCodProduto());

					Intent intent;
					intent = new Intent(FrmPedidoListaProdutos.this,
							FrmPedidoInserirProdutosPcom2.class);
					// Starts from this screen's own extras. The client object is dropped and only
					// its code is passed on.
					Bundle bundle = getIntent().getExtras();
					bundle.putSerializable("PRODUTO", produto);
					bundle.remove("CLIENTE");
					bundle.putSerializable("TABELAPRECO", tabelaPrecoBase);
					bundle.putString("QUAL_ESTOQUE", qualEstoque);
					bundle.putString("NUMERO_PEDIDO", numeroPedido);
					bundle.putString("CODCLIENTE", cliente.getCodCliente());
					bundle.putDouble("TOTAL_PEDIDO", totalPedido);
					bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
					bundle.putBoolean("PRODUTO_CONSTA_PEDIDO",
							produtoConstaPedido);
					// Only the first value of the returned array is passed on.
					bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
					// The group's CODDESCPROMIX column is sent under the key CODPCOM.
					bundle.putString(
							"CODPCOM",
							cGruposPcom2.getString(cGruposPcom2
									.getColumnIndex("CODDESCPROMIX")));
					bundle.putString("NOME_TABELA", nomeTabelaItens);
					bundle.putString("PERIODO_PROMOCAO", periodoPromocao);
					bundle.putInt("POSITIVADO_MES",
							Produtos.getPositivadoMes(banco, produto.getCodProduto()));
					bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
					bundle.putString("CODFILIAL", codFilial);
					// Um produto que consta no pedido pode ter quantidade 0. Neste caso
					// não podemos inferir que produtoContaPedido e passar por exemplo
					// ALTERAR_QUANTIDADE = false.
					if (qtdPedidoFinal > 0) {
						bundle.putBoolean("ALTERAR_QUANTIDADE", true);						
					}

					intent.putExtras(bundle);
					// Kept static so the icon of the tapped row can be found after request 2
					// returns.
					FrmPedidoListaProdutos.imgProdutoConstaPedido = imgSalvar;
					// Request code 2 identifies the return from the item screen.
					startActivityForResult(intent, 2);
				}
			};

			llytDescricao.setOnClickListener(onClickItem);
			btnDetalhes.setOnClickListener(onClickItem);

			// This replaces the listener set on the button just above. The button opens the price
			// list, while the description area keeps the handler that opens the item screen.
			btnDetalhes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String gTipoDesconto = cGruposPcom2
							.getString(cGruposPcom2.getColumnIndex("TIPO"));
					ProdutoBase produto = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0];
					PComDescProMixCabBase cabBase;
					PComDescProMixCab pComDescProMixCab = new PComDescProMixCab(
							banco);
					// Uses the current mix code of the screen, not the CODDESCPROMIX of this row.
					cabBase = pComDescProMixCab
							.getPComDescProMixCabBase(codDescProMixAtual);
					FrmPedidoInserirProdutosPcom2.criarListaPrecos(
							FrmPedidoListaProdutos.this, produto,
							tabelaPrecoBase, banco, colunaPreco, cliente,
							encargoPrazo, cabBase, null, gTipoDesconto,
							codDescProMixAtual, calcularSt).show();
				}
			});

			return convertView;
		}

	}
}

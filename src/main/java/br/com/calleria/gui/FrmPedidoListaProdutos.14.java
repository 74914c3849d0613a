package br.com.calleria.gui;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These maps are static, so they are shared by every instance of this screen and keep their
	 * contents after the screen closes.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<>();

	private BancoDeDados banco;
	private String numeroPedido;
	private ClienteBase cliente;
	private String codFilial;
	private String codTabPrecoSelec;

	private String qualEstoque;

	private PComDescProMixCasadaCab pComDescProMixCasadaCab;
	private String codDescProMixCasadaAtual;

	private String nomeTabelaItens;

	private int colunaPreco;
	private Handler handler;
	private Cursor cGruposPcom5;
	private double encargoPrazo;

	private Produtos produtos;

	private boolean controlaEstoqueProdutos;
	private double saldoLiberadoCliente;
	private double totalPedido;

	private boolean calcularSt;

	AlertDialog aPercentuais;
	
	private int qtdItensPedido;

	private class PoliticaComercial4Adapter extends BaseAdapter {

		private Context context;
		private Cursor cProdutos;

		private LayoutInflater inflater;

		private ClienteAdapter.Acao acao;
		private String filtro;
		private boolean controlaEstoque;
		private Handler handler;

		private void setCursor(Cursor produtos) {
			cProdutos = produtos;
		}

		public PoliticaComercial4Adapter(Context context, Cursor produtos, ClienteAdapter.Acao acao,
				String filtro, boolean controlaEstoque,Handler handler) {

			this.context = context;
			this.cProdutos = produtos;

			this.acao = acao;
			this.filtro = filtro;

			this.controlaEstoque = controlaEstoque;
			
			this.handler = handler;

			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return this.cProdutos.getCount();
		}

		/**
		 * This moves the shared cursor. Any code that later reads it positionally must move it
		 * back first.
		 */
		public int getPositivadoMes(int position) {
			this.cProdutos.moveToPosition(position);
			return this.cProdutos.getInt(cProdutos
					.getColumnIndex("POSITIVADO_MES"));
		}
	}

	private class PoliticaComercial5Adapter extends BaseAdapter {

		private Context context;
		private Cursor cProdutos;

		private LayoutInflater inflater;

		private double encargosPrazo;
		private String codTabelaPreco;
		private int colunaPreco;

		public PoliticaComercial5Adapter(Cursor produtos, Context context,
				double encargosPrazo, String codTabelaPreco, int colunaPreco) {

			this.cProdutos = produtos;
			this.context = context;

			this.encargosPrazo = encargosPrazo;

			this.codTabelaPreco = codTabelaPreco;
			this.colunaPreco = colunaPreco;

			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private void setCursor(Cursor produtos) {
			cProdutos = produtos;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public int getCount() {
			return this.cProdutos.getCount();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View itemView = convertView;
			ImageButton btnDetalhes;

			// Rows are recycled, so every visibility and listener below is set on every branch.
			// Otherwise a reused row would keep the previous product's state.
			if (itemView == null) {
				itemView = this.inflater.inflate(
						R.layout.frm_pedido_lista_produtos_list_pcom5_item,
						null);
			}

			// This must run before any column read, including the one inside
			// CorFundo.AlterarCorFundo, which reads the same cursor at its current position.
			cProdutos.moveToPosition(position);

			ImageView imgProdutoComFoto;
			LinearLayout llytDetalhes, llytDescricao, codFundo;
			TextView textDescricaoProduto, textLegenda, textSubDescricao, textCodigoProduto, textQtdPedido;
			ImageView btnProdutoConstaPedido;

			/**********************************************************/
			llytDetalhes = (LinearLayout) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytContainer);

			llytDescricao = (LinearLayout) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);

			codFundo = (LinearLayout) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_codFundo);

			btnDetalhes = (ImageButton) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_btnDetalhes);

			textCodigoProduto = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textCodigoProduto);

			textDescricaoProduto = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textDescricaoProduto);

			textSubDescricao = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textSubDescricao);

			textLegenda = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textLegenda);

			textQtdPedido = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textQtdPedido);

			btnProdutoConstaPedido = (ImageView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoConstaPedido);

			imgProdutoComFoto = (ImageView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoComFoto);

			

			String codDescProMixCasada = cProdutos.getString(cProdutos
					.getColumnIndex("CODDESCPROMIXCASADA"));

			String codProduto = cProdutos.getString(cProdutos
					.getColumnIndex("CODPRODUTO"));

			String descricaoProduto = cProdutos.getString(cProdutos
					.getColumnIndex("DESCRICAO"));

			String subDescricaoProduto = cProdutos.getString(cProdutos
					.getColumnIndex("SUBDESCRICAO"));

			String priSec = cProdutos.getString(cProdutos
					.getColumnIndex("PRI_SEC"));

			// These two dates come from cGruposPcom5 at whatever row that cursor currently sits
			// on, not from the product row, so every product in the list shows the same promotion
			// period.
			String dataInicio = cGruposPcom5.getString(cGruposPcom5
					.getColumnIndex("DATA_INICIO"));

			String dataFim = cGruposPcom5.getString(cGruposPcom5
					.getColumnIndex("DATA_FIM"));

			int qtdFotos = cProdutos.getInt(cProdutos
					.getColumnIndex("QTD_FOTOS"));

			double estoque = cProdutos.getDouble(cProdutos
					.getColumnIndex("ESTOQUE"));

			double estoqueContabil = cProdutos.getDouble(cProdutos
					.getColumnIndex("ESTOQUE_CONTABIL"));

			double multiplo = cProdutos.getDouble(cProdutos
					.getColumnIndex("MULTIPLO"));

			double qtdNoPedido = 0;

			// Order and policy maps are keyed by product code plus PRI_SEC, so the same product on
			// a primary and a secondary line counts as two entries.
			if (mapProdutoQuantidadePedido.containsKey(codProduto+priSec)
					&& mapProdutoPoliticaComercial.containsKey(codProduto+priSec)) {

				ArrayList<String> listaPcom = mapProdutoPoliticaComercial
						.get(codProduto+priSec);

				// The check mark and quantity appear only when the product is in the order under
				// policy 5 and under this row's own mix code. The same product under another
				// policy or mix is treated as not in the order here.
				if (Integer.parseInt(listaPcom.get(0)) == 5
						&& listaPcom.get(1).equals(codDescProMixCasada)) {
					qtdNoPedido = mapProdutoQuantidadePedido.get(codProduto+priSec).doubleValue();
					btnProdutoConstaPedido.setVisibility(View.VISIBLE);
				} else {
					btnProdutoConstaPedido.setVisibility(View.GONE);
				}

			} else {
				btnProdutoConstaPedido.setVisibility(View.GONE);
			}

			/**************************************
			 * CARREGANDO AS INFORMAÇÕES SOBRE O ESTOQUE E QTD LIBERADA
			 **************************************/

			// POSSO TER 2 CONFIGURAÇÕES DIFERENTES
			// EXIBIR MULTIPLO E OU EXIBIR ESTOQUE...
			boolean exibirMultiplo = (Utilitarios.getParametros().isExibirMultiploListaItens() == true && multiplo > 1);
			boolean exibirEstoque = Utilitarios.getParametros()
					.isExibirEstoqueListaItens();

			Spanned strLegenda = Html.fromHtml("");

			if (exibirMultiplo || exibirEstoque)
				strLegenda = (Spanned) TextUtils.concat(strLegenda,
						Html.fromHtml("&nbsp;("));

			if (exibirMultiplo) {
				strLegenda = (Spanned) TextUtils.concat(
						strLegenda,
						Html.fromHtml("M="
								+ Formatter.nfQuantidade.format(multiplo)));
			}

			if (exibirMultiplo && exibirEstoque) {
				strLegenda = (Spanned) TextUtils.concat(strLegenda,
						Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if (exibirEstoque) {

				double qtdPedidoTemp = 0;

				// With stock control off, qtdPedidoTemp stays 0 and the legend shows raw stock.
				// With it on, the quantity already ordered plus exchanged is deducted. For
				// example, stock 100, 10 in the order and 2 exchanged, with multiple 12, gives
				// roughly " (M=12 | E=88) ".
				if (controlaEstoqueProdutos) {

					qtdPedidoTemp = 0;
					
					// pedido
					if (mapProdutoQuantidadePedido.containsKey(codProduto+priSec)
							&& mapProdutoPoliticaComercial
									.containsKey(codProduto+priSec)) {

						qtdPedidoTemp += mapProdutoQuantidadePedido
								.get(codProduto+priSec).doubleValue();
								
					}

					// troca
					if (mapProdutoQuantidadeTroca
							.containsKey(codProduto)
							&& mapProdutoPoliticaComercial
									.containsKey(codProduto+priSec)) {
						
						qtdPedidoTemp += mapProdutoQuantidadeTroca
								.get(codProduto).doubleValue();
						
					}
					

				}

				strLegenda = (Spanned) TextUtils.concat(
						strLegenda,
						Html.fromHtml("E="
								+ Formatter.nfQuantidade.format(estoque
										- qtdPedidoTemp)));

				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {

					// When qualEstoque is "0", the accounting stock is shown without deducting the
					// order, so it can differ from the E= value beside it.
					if (qualEstoque.equals("0")) {

						strLegenda = (Spanned) TextUtils
								.concat(strLegenda,
										Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
												+ Formatter.nfQuantidade
														.format(estoqueContabil)
												+ "</font>"));

					} else {

						strLegenda = (Spanned) TextUtils
								.concat(strLegenda,
										Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
												+ Formatter.nfQuantidade
														.format(estoqueContabil
																- qtdPedidoTemp)
												+ "</font>"));
					}

				}

			}

			if (exibirMultiplo || exibirEstoque)
				strLegenda = (Spanned) TextUtils.concat(strLegenda,
						Html.fromHtml(")&nbsp;"));

			/************************************
			 * FIM ESTOQUE
			 ************************************/

			textLegenda.setText(strLegenda);

			textDescricaoProduto.setText(descricaoProduto);

			textCodigoProduto.setText(codProduto);

			textSubDescricao.setText(subDescricaoProduto);

			if (qtdNoPedido > 0) {
				textQtdPedido
						.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			// The subdescription is shown only when the parameter is above 0 and the text is not
			// null or empty.
			if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
				if (subDescricaoProduto == null
						|| subDescricaoProduto.length() == 0) {
					textSubDescricao.setVisibility(View.GONE);
				} else {
					textSubDescricao.setVisibility(View.VISIBLE);
				}
			} else {
				textSubDescricao.setVisibility(View.GONE);
			}

			TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);

			// The price table is looked up on every bind, once per visible row, and is captured by
			// both click listeners.
			final TabelaPrecoBase tabelaPreco = tabelasPrecos
					.getByTabelaProduto(cliente
							.getCodTabelaPreco(codTabPrecoSelec, true),
							textCodigoProduto.getText().toString(),
							calcularSt);

			SimpleDateFormat sdfOriginal, sdfFormatado;
			String periodoPromocao = "Erro";

			// If either date is missing or not in yyyy-MM-dd form, the period stays "Erro" and is
			// still passed on as PERIODO_PROMOCAO.
			try {
				sdfOriginal = new SimpleDateFormat("yyyy-MM-dd");
				sdfFormatado = new SimpleDateFormat("dd/MM/yyyy");

				periodoPromocao = sdfFormatado.format(sdfOriginal
						.parse(dataInicio))
						+ " a "
						+ sdfFormatado.format(sdfOriginal.parse(dataFim));
			} catch (Exception e) {
			}

			// EXIBIR ICONE DE PRODUTO COM FOTO
			if (qtdFotos > 0) {
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			} else {
				imgProdutoComFoto.setVisibility(View.GONE);
			}

			CorFundo.AlterarCorFundo(codFundo, llytDetalhes,
					FrmPedidoListaProdutos.this, cProdutos, false);

			/*************************************************************************/

			final double qtdNoPedidoAtual = qtdNoPedido;

			final String periodoPromocao1 = periodoPromocao;

			// INVERTENDO A COR NO TOUCH
			TextViewCustom.inveterCorFundo(llytDetalhes, textQtdPedido, context);

			llytDescricao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					boolean produtoConstaPedido;
					String strMensagem;

					PedidosItens pedidoItens = new PedidosItens(banco,
							nomeTabelaItens);

					int politicaComercial = pedidoItens.getPoliticaComercial(
							numeroPedido, codProduto);
					String pedPcom = pedidoItens.getPCom(numeroPedido, codProduto);

					// A value of 0 or more means the product is already in the order. A product
					// under another policy, or under another mix with no quantity in this list, is
					// refused with a warning.
					if (politicaComercial >= 0) {

						if (politicaComercial != 5) {

							strMensagem = getResources().getString(
									R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
									FrmPedidoInserirProdutosPcom
											.getNomePoliticaComercial(politicaComercial));

							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(strMensagem).create().show();

							return;
						}

						// qtdNoPedidoAtual was captured when the row was bound, so it reflects the
						// maps as they were at that time, not at click time.
						if (qtdNoPedidoAtual == 0 && !pedPcom.equals(codDescProMixCasada)) {

							strMensagem = getResources()
									.getString(
											R.string.mensagemAtencaoProdutoEmOutroTipoMix);

							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(strMensagem).create().show();

							return;
						}

						produtoConstaPedido = true;
					} else {
						produtoConstaPedido = false;
					}

					// SOMENTE PRODUTO NOVO NO PEDIDO RESPEITA A QUANTIDADE MAXIMA DE ITENS
					if (!produtoConstaPedido && qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido())
					{
						FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
					}
					else
					{
						Intent intent = new Intent(FrmPedidoListaProdutos.this,
								FrmPedidoInserirProdutosPcom5.class);
						// This starts from the extras this screen was opened with, so keys not
						// overwritten below are forwarded as they were. CLIENTE is removed, and
						// the client is passed only as CODCLIENTE.
						Bundle bundle = getIntent().getExtras();
						Log.i("CODPRODUTO", codProduto);
						// Only the first product returned for the code is used.
						bundle.putSerializable("PRODUTO",
								produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0]);
						bundle.remove("CLIENTE");
						bundle.putSerializable("TABELAPRECO",
								tabelaPreco);
						bundle.putString("NUMERO_PEDIDO", numeroPedido);
						bundle.putString("CODCLIENTE",cliente.getCodCliente());
						bundle.putDouble("TOTAL_PEDIDO", totalPedido);
						bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
						// PRODUTO_CONSTA_PEDIDO and QTD_NO_PEDIDO are always sent as false and 0.
						// An edit is signalled only by ALTERAR_QUANTIDADE, which is set only when
						// the quantity is above 0.
						bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", false);
						bundle.putString("QUAL_ESTOQUE", qualEstoque);
						bundle.putDouble("QTD_NO_PEDIDO", 0);
						bundle.putInt("POSITIVADO_MES", Produtos
								.getPositivadoMes(banco, codProduto));
						// The mix code sent is the screen's current one, not the row's
						// CODDESCPROMIXCASADA. The check at the mix comparison above is what keeps
						// the two consistent for products already in the order.
						bundle.putString("CODPCOM", codDescProMixCasadaAtual);
						bundle.putString("NOME_TABELA", nomeTabelaItens);
						bundle.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
						bundle.putString("PERIODO_PROMOCAO", periodoPromocao1);
						bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
						bundle.putBoolean("CALCULAR_ST", calcularSt);
						bundle.putString("CODFILIAL", codFilial);
						bundle.putString("PRI_SEC", priSec);
						
						if (qtdNoPedidoAtual > 0)
							bundle.putBoolean("ALTERAR_QUANTIDADE", true);

						intent.putExtras(bundle);
						// Request code 5 matches the policy number, for handling in the result
						// callback.
						startActivityForResult(intent, 5);
					}
					

				}
			});

			btnDetalhes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					ProdutoBase produto = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0];

					PComDescProMixCasadaCabBase pComDescProMixCasadaCabBase = pComDescProMixCasadaCab
							.getPComDescProMixCasadaCab(codDescProMixCasadaAtual);

					// The table price uses the column chosen for this screen. Charges and
					// readjustment are applied only as the mix header allows.
					double precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(
							tabelaPreco.getPreco(colunaPreco), cliente,
							encargosPrazo, pComDescProMixCasadaCabBase
									.isAplicarEncargos(),
							pComDescProMixCasadaCabBase.isAplicarReajuste());

					// A single dialog field is shared by all rows. It is passed in and replaced on
					// each click.
					aPercentuais = FrmPedidoInserirProdutosPcom5
							.preencherListaPrecos(
									FrmPedidoListaProdutos.this, produto,
									tabelaPreco, banco,
									codDescProMixCasadaAtual, priSec, pComDescProMixCasadaCabBase,
									precoTabela, colunaPreco, encargosPrazo,
									aPercentuais, cliente, calcularSt);

					aPercentuais.show();
				}
			});

			return itemView;

		}

	}

}

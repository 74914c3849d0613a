package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCabBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Each value holds the policy number at index 0 and a CODDESCPROMIX at index 1. It must be
	 * assigned before drawing a row whose product is in mapProdutoQuantidadePedido.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;

	/**
	 * Order, exchange and bonus quantities are keyed by product code and are static, so they
	 * outlive a single instance of the screen.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();

	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();

	static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();

	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();

	private BancoDeDados banco;

	private ClienteBase cliente;

	private String codFilial;

	private String codTabPrecoSelec;

	private boolean controlaEstoqueProdutos;

	private String qualEstoque;

	private Produtos produtos;

	private boolean calcularSt;

	private PrazoPagBase prazoPagBase;

	/**
	 * Static, and passed to onItemClickListPCom2 by every row click.
	 */
	private static ImageView imgProdutoConstaPedido;

	private String codDescProMixAtual;

	private Cursor cGruposPcom2;

	private Handler handler;

	// INNER CLASS

	private class PoliticaComercial2Adapter extends BaseAdapter {

		private Cursor cProdutos;

		private Activity context;

		private LayoutInflater inflater;

		private int colunaPreco;

		private AcaoEnum acao;

		private String filtro;

		private boolean controlaEstoque;

		PoliticaComercial2Adapter(Cursor cProdutos, Activity context, int colunaPreco, AcaoEnum acao, String filtro, boolean controlaEstoque) {
			super();
			this.cProdutos = cProdutos;
			this.context = context;
			this.colunaPreco = colunaPreco;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
		}

		/**
		 * Only swaps the reference. The previous cursor is not closed and the list is not notified
		 * here.
		 */
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Rows are read straight from the cursor, so no item object or stable id is provided.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom2_item, null);
			}

			// The cursor is shared by every row, so it must be moved to this position before any
			// column is read; all values below depend on it.
			cProdutos.moveToPosition(position);

			LinearLayout llyDescricao = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytDescricao);

			LinearLayout llyContainer = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytContainer);

			TextView tvCodigoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textCodigoProduto);
			TextView tvDescricaoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textDescricaoProduto);
			final TextView tvQtdPedido = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textQtdPedido);
			TextView tvSubDescricaoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textSubDescricao);
			TextView tvLegenda = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textLegenda);
			final ImageButton btnDetalhes = (ImageButton) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_btnDetalhes);
			ImageView imgProdutoObservacoes = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoObservacoes);
			ImageView imgProdutoPositivadoCliente = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoPositivadoCliente);
			ImageView imgProdutoPositivadoMes = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoPositivadoMes);
			TextView tvIndisponivel = (TextView) v.findViewById(
					R.id.FrmPedidoListaProdutos_listProdutosPCom2_Item_textIndisponivel);
			TextView tv1 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag1);
			TextView tv2 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag2);
			TextView tv3 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag3);
			TextView tv4 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag4);
			TextView tv5 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag5);

			String codDescProMix = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODDESCPROMIX"));
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String subDescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

			ImageView ivMiniatura = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e2_miniatura);
			FrameLayout flMiniatura = (FrameLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e2_llytMiniatura);

			// Exibe a miniatura do produto no item
			setImagemProduto(codProduto, flMiniatura, ivMiniatura, tvDescricaoProduto, tvSubDescricaoProduto, llyDescricao);

			double qtdPedido = 0;
			// The quantity counts only when the product's policy entry is policy 2 and its group
			// matches this row. For example, entry ["2","15"] shows the quantity on a row with
			// CODDESCPROMIX "15" and 0 on "16". A non-numeric first element throws
			// NumberFormatException.
			if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
				ArrayList<String> aP = mapProdutoPoliticaComercial.get(codProduto);
				if (Integer.parseInt(aP.get(0)) == 2 && aP.get(1).equals(codDescProMix)) {
					qtdPedido += mapProdutoQuantidadePedido.get(codProduto);
				}
			}
			// Final copy so the click listener below can capture the value.
			final double qtdNoPedido = qtdPedido;

			Spanned st = Html.fromHtml("");
			boolean exibirMultiplo = false;
			boolean exibirEstoque = false;
			// The multiple is shown only above 1, since a multiple of 1 adds nothing.
			if (Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1) {
				exibirMultiplo = true;
			}
			if (Utilitarios.getParametros().isExibirEstoqueListaItens()) {
				exibirEstoque = true;
			}
			// Builds a legend such as "(M=6 | E=6)". Parentheses open and close only if at least
			// one part is shown, and the separator appears only when both are.
			if (exibirMultiplo || exibirEstoque) {
				st = (Spanned) TextUtils.concat(st, Html.fromHtml("&nbsp;("));
			}
			if (exibirMultiplo) {
				st = (Spanned) TextUtils.concat(st, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}
			if (exibirMultiplo && exibirEstoque) {
				st = (Spanned) TextUtils.concat(st, Html.fromHtml("&nbsp;|&nbsp;"));
			}
			if (exibirEstoque) {
				double qtdRestante = 0.0;
				// Stock already taken by this order is subtracted only when stock control is on.
				// Unlike the quantity badge, order, exchange and bonus quantities all count,
				// whatever the product's policy or group. For example, stock 10, order 3, exchange
				// 1 gives E=6.
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
						qtdRestante += mapProdutoQuantidadePedido.get(codProduto);
					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
						qtdRestante += mapProdutoQuantidadeTroca.get(codProduto);
					if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
						qtdRestante += mapProdutoQuantidadeBonificacao.get(codProduto);
				}
				st = (Spanned) TextUtils.concat(st,
						Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtdRestante)));
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With qualEstoque "0", accounting stock is shown as stored. Otherwise the
					// same reserved quantity is subtracted. qualEstoque must be non-null whenever
					// accounting stock is enabled.
					if (qualEstoque.equals("0")) {
						st = (Spanned) TextUtils.concat(st, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						st = (Spanned) TextUtils.concat(st, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(estoqueContabil - qtdRestante) + "</font>"));
					}
				}
			}
			if (exibirMultiplo || exibirEstoque) {
				st = (Spanned) TextUtils.concat(st, Html.fromHtml(")&nbsp;"));
			}
			tvLegenda.setText(st);

			// Exibe o codigo, descricao e subdescricao.
			tvCodigoProduto.setText("(" + codProduto + ")");
			tvDescricaoProduto.setText(descricao);
			tvSubDescricaoProduto.setText(subDescricao);
			if (qtdPedido > 0) {
				tvQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedido));
				tvQtdPedido.setVisibility(View.VISIBLE);
			} else {
				tvQtdPedido.setVisibility(View.GONE);
			}
			if (subDescricao == null || subDescricao.length() == 0) {
				tvSubDescricaoProduto.setVisibility(View.GONE);
			} else {
				tvSubDescricaoProduto.setVisibility(View.VISIBLE);
			}

			// When acao is FILTRO, filtro must be non-null. A non-empty filter highlights matches
			// in the description, subdescription and code.
			if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(descricao, tvDescricaoProduto, filtro, true);
				TextViewCustom.AlterarCorFundo(subDescricao, tvSubDescricaoProduto, filtro, true);
				TextViewCustom.AlterarCorFundo(codProduto, tvCodigoProduto, filtro, true);
			} else {
				tvDescricaoProduto.setText(descricao);
				tvSubDescricaoProduto.setText(subDescricao);
				tvCodigoProduto.setText("(" + codProduto + ")");
			}

			// Encontra o preço do produto na tabela de preço do cliente.
			final TabelaPrecoBase tabPreco = new TabelasPrecos(banco)
					.getByTabelaProduto(
							cliente.getCodTabelaPreco(codTabPrecoSelec, true),
							codProduto, calcularSt);
			// Caso o produto tenha observacoes, mostra a imagem.
			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
				imgProdutoObservacoes.setVisibility(View.VISIBLE);
			} else {
				imgProdutoObservacoes.setVisibility(View.GONE);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
				imgProdutoPositivadoMes.setVisibility(View.VISIBLE);
			} else {
				imgProdutoPositivadoMes.setVisibility(View.GONE);
			}

			if (listaClientesProdutos.contains(codProduto)) {
				imgProdutoPositivadoCliente.setVisibility(View.VISIBLE);
			} else {
				imgProdutoPositivadoCliente.setVisibility(View.GONE);
			}

			// Caso o produto esteja indisponivel, mostra o aviso.
			if ((estoque > 0 || controlaEstoque) && tabPreco.getPreco(colunaPreco) > 0) {
				tvIndisponivel.setVisibility(View.GONE);
			} else {
				tvIndisponivel.setVisibility(View.VISIBLE);
			}

			TextView[] tags_array = {tv1, tv2, tv3, tv4, tv5};

			LinearLayout llyCorFundo = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_codFundo);
			// Reads the background colour from the cursor, so it relies on the move to this
			// position above.
			CorFundo.AlterarCorFundo(llyCorFundo, llyContainer, FrmPedidoListaProdutos.this, cProdutos, true);
			TextViewCustom.inveterCorFundo(llyContainer, tvQtdPedido, context);

			// Separa as tags por barra e aplica cada uma em uma das TextView
			String[] listaDeTags = tags.split("/");
			for (int i = 0; i < 5; i++) {
				if (i < listaDeTags.length && !listaDeTags[i].isEmpty()) {
					LayoutUtils.aplicarTagNaTextView(tags_array[i], listaDeTags[i], context, filtro);
				} else {
					tags_array[i].setVisibility(View.GONE);
				}
			}

			// Listeners are set on every bind because recycled views would otherwise keep the
			// position and quantity of an earlier row.
			llyDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View buttonView) {
					FrmPedidoListaProdutos.this.onItemClickListPCom2(context, position, FrmPedidoListaProdutos.imgProdutoConstaPedido, qtdNoPedido);
				}
			});

			btnDetalhes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads cGruposPcom2 at its current position, the group selected at click
					// time, not one tied to this row.
					String tipoDesconto = FrmPedidoListaProdutos.this.cGruposPcom2.getString(
							FrmPedidoListaProdutos.this.cGruposPcom2.getColumnIndexOrThrow("TIPO"));
					// Only the first result is used. An empty result throws
					// ArrayIndexOutOfBoundsException.
					ProdutoBase produtoBase = FrmPedidoListaProdutos.this.produtos.getByCodigo(
							codProduto, false, false,
							FrmPedidoListaProdutos.this.codFilial,
							FrmPedidoListaProdutos.this.cliente.getCodCliente())[0];

					PComDescProMixCabBase pcomDescProMixCab = new PComDescProMixCab(
							FrmPedidoListaProdutos.this.banco).getPComDescProMixCabBase(
							FrmPedidoListaProdutos.this.codDescProMixAtual);
					FrmPedidoInserirProdutosPcom2.criarListaPrecos(FrmPedidoListaProdutos.this,
							produtoBase, tabPreco, FrmPedidoListaProdutos.this.banco,
							colunaPreco, FrmPedidoListaProdutos.this.cliente,
							FrmPedidoListaProdutos.this.prazoPagBase.getEncargos(),
							pcomDescProMixCab, tipoDesconto,
							FrmPedidoListaProdutos.this.codDescProMixAtual,
							calcularSt).show();
				}
			});

			return v;
		}
	}

	class PoliticaComercial0e1Adapter extends BaseAdapter {

		private Cursor cProdutos;

		Activity context;
		private LayoutInflater inflater;

		private AcaoEnum acao;

		private String filtro;

		/**
		 * Its own copy, separate from the outer qualEstoque, fixed at construction.
		 */
		private String qualEstoque;

		private boolean controlaEstoque;

		int politicaComercial;

		Handler handler;

		private PoliticaComercial0e1Adapter(Activity context, Cursor cProdutos, AcaoEnum acao,
											String filtro, boolean controlaEstoque, int politicaComercial, Handler handler, String qualEstoque) {
			super();
			this.context = context;
			this.cProdutos = cProdutos;
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
			this.politicaComercial = politicaComercial;
			this.handler = handler;
			this.qualEstoque = qualEstoque;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Moves the shared cursor, so code reading it afterwards must reposition it first.
		 */
		public int getPositivadoMes(int position) {
			cProdutos.moveToPosition(position);
			return cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES"));
		}
	}

}

package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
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
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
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

	private AlertDialog aPercentuais;
	private Handler handler;
	private Produtos produtos;
	private BancoDeDados banco;
	private boolean calcularSt;
	private ClienteBase cliente;
	private String codTabPrecoSelec;
	private String qualEstoque;
	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
	private PComDescProMixCasadaCab pComDescProMixCasadaCab;
	private String codDescProMixCasadaAtual;
	private boolean controlaEstoqueProdutos;
	private String codFilial;
	private static ImageView imgProdutoConstaPedido;
	/**
	 * Order quantities and policies are keyed by product code concatenated with PRI_SEC. Troca and
	 * bonificação quantities use the product code alone. These maps are static, so every instance
	 * of this screen sees the same contents.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<>();
	static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<>();

	private class PoliticaComercial5Adapter extends BaseAdapter {
		private Cursor cProdutos;
		private Activity context;
		private double encargosPrazo;
		private int colunaPreco;
		private LayoutInflater inflater;
		private AcaoEnum acao;
		private String filtro;
		private boolean controlaEstoque;

		/**
		 * Encargos and the price column are copied from the payment term once. A different term
		 * needs a new adapter.
		 */
		PoliticaComercial5Adapter(Cursor cursor, Activity context, PrazoPagBase prazoPagBase, AcaoEnum acao, String filtro, boolean controlaEstoque) {
			cProdutos = cursor;
			this.context = context;
			encargosPrazo = prazoPagBase.getEncargos();
			colunaPreco = prazoPagBase.getColunaPreco();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
		}

		@SuppressWarnings("unused")
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (convertView == null) {
				v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom5_item, null);
			}
			// The cursor must be positioned before any column read. Rows are recycled, so every
			// view state below is set in both branches.
			cProdutos.moveToPosition(position);

			LinearLayout llytContainer = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytContainer);
			LinearLayout llytDescricao = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
			LinearLayout codFundo = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_codFundo);
			ImageButton btnDetalhes = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_btnDetalhes);
			TextView textCodigoProduto = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textCodigoProduto);
			TextView textDescricaoProduto = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textDescricaoProduto);
			TextView textSubDescricao = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textSubDescricao);
			TextView textLegenda = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textLegenda);
			TextView textQtdPedido = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textQtdPedido);
			ImageView imgProdutoObservacoes = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoObservacoes);
			ImageView imgProdutoPositivadoCliente = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoPositivadoCliente);
			ImageView imgProdutoPositivadoMes = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoPositivadoMes);
			TextView textIndiponivel = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5_Item_textIndisponivel);
			TextView textTag1 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag1);
			TextView textTag2 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag2);
			TextView textTag3 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag3);
			TextView textTag4 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag4);
			TextView textTag5 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag5);
			String codDescProMixCasada = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricaoProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String subDescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
			String priSec = cProdutos.getString(cProdutos.getColumnIndexOrThrow("PRI_SEC"));
			cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_FOTOS"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

			double qtdNoPedido = 0.0;
			// The order quantity badge is shown only when the product is in the order under policy
			// 5 and with the same CODDESCPROMIXCASADA as this row. Otherwise it stays 0 and the
			// badge is hidden.
			if (mapProdutoQuantidadePedido.containsKey(codProduto + priSec) && mapProdutoPoliticaComercial.containsKey(codProduto + priSec)) {
				ArrayList<String> listaDoProduto = mapProdutoPoliticaComercial.get(codProduto + priSec);
				// Entry 0 of the policy list holds the policy number and entry 1 holds the
				// CODDESCPROMIXCASADA code. Entry 0 must parse as an int.
				if (Integer.parseInt(listaDoProduto.get(0)) == 5) {
					if (listaDoProduto.get(1).equals(codDescProMixCasada)) {
						qtdNoPedido = mapProdutoQuantidadePedido.get(codProduto + priSec);
					}
				}
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0)
				imgProdutoObservacoes.setVisibility(View.VISIBLE);
			else
				imgProdutoObservacoes.setVisibility(View.GONE);

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0)
				imgProdutoPositivadoMes.setVisibility(View.VISIBLE);
			else
				imgProdutoPositivadoMes.setVisibility(View.GONE);

			if (listaClientesProdutos.contains(codProduto))
				imgProdutoPositivadoCliente.setVisibility(View.VISIBLE);
			else
				imgProdutoPositivadoCliente.setVisibility(View.GONE);

			// The "unavailable" label depends on the adapter's controlaEstoque flag, not on the
			// activity's controlaEstoqueProdutos.
			if (estoque <= 0 && !controlaEstoque)
				textIndiponivel.setVisibility(View.VISIBLE);
			else
				textIndiponivel.setVisibility(View.GONE);

			TextView[] listaTags = new TextView[]{textTag1, textTag2, textTag3, textTag4, textTag5};
			ImageView miniatura = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e5_miniatura);
			FrameLayout llytMiniatura = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e5_llytMiniatura);
			setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricaoProduto, textSubDescricao, llytDescricao);
			// The legend is built as " (M=6 | E=10)". M appears only when the multiple is above 1.
			// The red accounting figure follows E when that parameter is on. No brackets are
			// written when neither part is shown.
			Spanned lblEstoque = Html.fromHtml("");
			boolean mostrarMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
			boolean mostrarEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			if (mostrarMultiplo || mostrarEstoque)
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("&nbsp;("));
			if (mostrarMultiplo)
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			if (mostrarMultiplo && mostrarEstoque)
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("&nbsp;|&nbsp;"));
			// Shown stock subtracts what this order already holds, but only when
			// controlaEstoqueProdutos is set. For example, ESTOQUE 10 with 3 ordered and 2 in
			// troca shows "E=5". The ordered amount here is not limited to policy 5 or to this
			// row's CODDESCPROMIXCASADA, unlike qtdNoPedido.
			if (mostrarEstoque) {
				double estoqueDisonivelVenda = 0;
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto + priSec) && mapProdutoPoliticaComercial.containsKey(codProduto + priSec)) {
						estoqueDisonivelVenda += mapProdutoQuantidadePedido.get(codProduto + priSec);
					}
					// Troca and bonificação quantities are keyed by the product code alone, while
					// the order quantity is keyed by code plus PRI_SEC.
					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto + priSec)) {
						estoqueDisonivelVenda += mapProdutoQuantidadeTroca.get(codProduto);
					}
					if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						estoqueDisonivelVenda += mapProdutoQuantidadeBonificacao.get(codProduto);
					}
				}
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - estoqueDisonivelVenda)));
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// When qualEstoque is "0", the accounting stock is shown as is. Any other
					// value subtracts the same reserved amount as the sale stock.
					if (qualEstoque.equals("0")) {
						lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - estoqueDisonivelVenda) + "</font>"));
					}
				}
			}
			if (mostrarMultiplo || mostrarEstoque) {
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml(")&nbsp;"));
			}
			textLegenda.setText(lblEstoque);
			textDescricaoProduto.setText(descricaoProduto);
			textCodigoProduto.setText("(" + codProduto + ")");
			textSubDescricao.setText(subDescricao);
			if (qtdNoPedido > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			// A null or empty sub-description hides its line.
			if (subDescricao == null || subDescricao.length() == 0)
				textSubDescricao.setVisibility(View.GONE);
			else
				textSubDescricao.setVisibility(View.VISIBLE);

			// With an active filter, the matching text in the description, sub-description and
			// code is highlighted. Otherwise the plain text is set again, which clears highlights
			// left on a recycled row.
			if (this.acao == AcaoEnum.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(descricaoProduto, textDescricaoProduto, filtro, true);
				TextViewCustom.AlterarCorFundo(subDescricao, textSubDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo("(" + codProduto + ")", textCodigoProduto, filtro, true);
			} else {
				textDescricaoProduto.setText(descricaoProduto);
				textSubDescricao.setText(subDescricao);
				textCodigoProduto.setText("(" + codProduto + ")");
			}
			CorFundo.AlterarCorFundo(codFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);
			// This runs after the row background is set, because it contrasts the quantity badge
			// against that background.
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			// TAGS is split on "/" into at most five slots. Empty or missing slots are hidden and
			// extra segments are ignored. For example, "A//B" fills tag 1 with A and tag 3 with B,
			// and hides tags 2, 4 and 5.
			String[] partesTags = tags.split("/");
			for (int i = 0; i < 5; i++) {
				if (i < partesTags.length && !partesTags[i].isEmpty()) {
					LayoutUtils.aplicarTagNaTextView(listaTags[i], partesTags[i], context, filtro);
				} else {
					listaTags[i].setVisibility(View.GONE);
				}
			}

			// The value is copied into an effectively final variable so the anonymous listener can
			// capture it. The listener also captures the position at bind time.
			double finalQtdNoPedido = qtdNoPedido;
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onItemClickListPCom5(context, position, imgProdutoConstaPedido, finalQtdNoPedido);
				}
			});
			btnDetalhes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The price dialog uses the screen's current codDescProMixCasadaAtual, not
					// this row's code. The price comes from the column chosen by the payment term.
					// Only the first product returned by getByCodigo is used.
					TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
					TabelaPrecoBase tabelaPrecoBase = tabelasPrecos.getByTabelaProduto(
							cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);
					Produtos produtos = FrmPedidoListaProdutos.this.produtos;
					ProdutoBase produto = produtos.getByCodigo(codProduto, false, false, codFilial,
							FrmPedidoListaProdutos.this.cliente.getCodCliente())[0];

					PComDescProMixCasadaCabBase pComDescProMixCasadaCabBase = pComDescProMixCasadaCab.getPComDescProMixCasadaCab(codDescProMixCasadaAtual);
					double preco = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabelaPrecoBase.getPreco(colunaPreco), cliente,
							encargosPrazo, pComDescProMixCasadaCabBase.isAplicarEncargos(), pComDescProMixCasadaCabBase.isAplicarReajuste());

					aPercentuais = FrmPedidoInserirProdutosPcom5.criarListaPrecos(
							FrmPedidoListaProdutos.this, produto, tabelaPrecoBase, banco, codDescProMixCasadaAtual, priSec, pComDescProMixCasadaCabBase, preco, colunaPreco, encargosPrazo, cliente);
					aPercentuais.show();
				}
			});
			return v;
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Row data is read straight from the cursor, so no item object or stable id is exposed.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	private class PoliticaComercial4Adapter extends BaseAdapter {
		private Activity context;
		private Cursor cProdutos;
		private AcaoEnum acao;
		private String filtro;
		private boolean controlaEstoque;
		private Handler handler;
		private LayoutInflater inflater;

		private PoliticaComercial4Adapter(Activity context, Cursor cProdutos, AcaoEnum acao, String filtro, boolean controlaEstoque, Handler handler) {
			this.context = context;
			this.cProdutos = cProdutos;
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
			this.handler = handler;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		@SuppressWarnings("unused")
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		@SuppressWarnings("unused")
		public int getPositivadoMes(int position) {
			cProdutos.moveToPosition(position);
			return cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES"));
		}
	}


}

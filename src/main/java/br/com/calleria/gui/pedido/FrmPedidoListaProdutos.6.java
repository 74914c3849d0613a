package br.com.calleria.gui.pedido;

import android.app.TabActivity;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.com.calleria.R;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixComposto;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetSpinner;
import java.util.ArrayList;
import java.util.List;

/*
 * Order screen activity: loads the product lists and product group lists,
 * and builds the spinner entries for groups and past orders.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
	String oldPequisa;

	private boolean haProdBloqueado;
	private Cursor cPesquisa;
	private Cursor cGruposProdutos0;
	private Cursor cGruposProdutos1;
	private Cursor cGruposProdutos3;
	private Cursor cGruposPcom4;
	private Cursor cProdutosProximoPedido;
	private Cursor cGruposPcom4Grupo;
	private Cursor cGruposPcom5Combo;
	private Cursor cGruposPcom5Grupo;
	private Cursor cGruposPcom6Combo;
	private Cursor cGruposPcom6Grupo;
	private Cursor cGruposPcom2;
	private Cursor cGruposPcom2Grupo;
	/**
	 * Each array holds one cached product cursor per entry of its group spinner. The array must
	 * have at least as many slots as the spinner has entries.
	 */
	private Cursor[] cProdutosPcom0;
	private Cursor[] cProdutosPcom1;
	private Cursor[] cProdutosPcom2;
	private Cursor[] cProdutosPcom3;
	private Cursor[] cProdutosPcom4;
	private Cursor[] cProdutosPCom5;
	private Cursor[] cProdutosPCom6;


	//gui
	private EditText editPesquisaTodosProdutos;
	private LinearLayout llytAdicionarDiretoPcom0_0;
	private LinearLayout llytAdicionarDiretoPcom0_1;
	private LinearLayout llytAdicionarDiretoPcom1_0;
	private LinearLayout llytAdicionarDiretoPcom1_1;
	private WidgetSpinner spnGruposProdutosPCom0;
	private WidgetSpinner spnGruposProdutosPCom1;
	private WidgetSpinner spnGruposProdutosPCom2;
	private WidgetSpinner spnGruposProdutosPCom3;
	private WidgetSpinner spnGruposProdutosPCom4;
	private WidgetSpinner spnGruposProdutosPCom5;
	private WidgetSpinner spnGruposProdutosPCom6;
	private WidgetSpinner spnPedidosAnteriores;

	private ClienteBase cliente;
	private Produtos produtos;
	/**
	 * This list is final, so the same instance is passed to every search query. Its contents are
	 * read by the product search.
	 */
	private final ArrayList<String> camposEscolhidos = new ArrayList<String>();
	private PrazoPagBase prazoPagBase;
	private List<Object[]> listaSpinnerPedidosAnteriores;
	private BancoDeDados banco;
	private String tipoGrupoProdutos0 = "";
	private String tipoGrupoProdutos1 = "";


	//parametros
	private double opRetorno;
	private String codClassPed;
	private String codPromotor;
	private String codFilial;
	private String codTabPrecoSelec;
	private boolean controlaEstoqueProdutos;
	private boolean calcularSt;
	private String numeroPedido;
	private String nomeTabelaItens;

	/**
	 * The price table code comes from the client, using the selected table code and true as
	 * arguments. Every group and product loader in this class calls it the same way.
	 */
	private void carregarGrupoProduto5ComboCursor() {
		cGruposPcom5Combo = GruposProdutos.getAllPCom5Combo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, haProdBloqueado);
	}

	private void carregarGrupoProduto6ComboCursor() {
		cGruposPcom6Combo = GruposProdutos.getAllPCom6Combo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, haProdBloqueado);
	}

	private void carregarGrupoProduto5GrupoCursor(String codGrupo) {
		cGruposPcom5Grupo = GruposProdutos.getAllPCom5Grupo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, codGrupo, haProdBloqueado);
	}

	private void carregarGrupoProduto2GrupoCursor(String codGrupo) {
		cGruposPcom2Grupo = GruposProdutos.getAllPCom2Grupo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, codGrupo, haProdBloqueado);
	}

	private void carregarGrupoProduto4GrupoCursor(String codGrupo) {
		cGruposPcom4Grupo = GruposProdutos.getAllPCom4Grupo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, codGrupo, haProdBloqueado);
	}

	private void carregarGrupoProduto6GrupoCursor(String codGrupo) {
		cGruposPcom6Grupo = GruposProdutos.getAllPCom6Grupo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, codGrupo, haProdBloqueado);
	}

	/**
	 * The result depends on whether stock control is enabled for products, besides the client,
	 * order class, branch and promoter.
	 */
	private void carregarGrupoProdutoProximoPedidoCursor() {
		cProdutosProximoPedido = produtos.getProdutoProximoPedido(haProdBloqueado, cliente.getCodCliente(), codClassPed, codFilial, codPromotor, controlaEstoqueProdutos);
	}

	public void carregarListaProdutosPcom0Cursor(boolean forcar) {
		Log.i("carrListaProdPcom0", "begin");
		resetBotoesAdicionarDireto();
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1);
		// Moving the group cursor to the spinner position works because the spinner entries were
		// built from this cursor in row order. The getString below then reads the selected group's
		// code.
		cGruposProdutos0.moveToPosition(spnGruposProdutosPCom0.getSelectedItemPosition());
		Produtos produto = new Produtos(banco);
		// Product cursors are cached per spinner position. A slot is queried only when it is still
		// empty or forcar is true, so returning to a group reuses its earlier result.
		if (cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom0 = produto.getPcom0(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, cGruposProdutos0.getString(cGruposProdutos0.getColumnIndexOrThrow("CODGRUPOPRODUTO")), opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, numeroPedido, nomeTabelaItens, null, tipoGrupoProdutos0, codPromotor);
			cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] = pcom0;
		}
	}

	public void carregarListaProdutosPcom1Cursor(boolean forcar) {
		Log.i("loadListProdPcom1", "begin");
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1);
		resetBotoesAdicionarDireto();
		cGruposProdutos1.moveToPosition(spnGruposProdutosPCom1.getSelectedItemPosition());
		Produtos produto = new Produtos(banco);
		if (cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom1 = produto.getPcom1(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, cGruposProdutos1.getString(cGruposProdutos1.getColumnIndexOrThrow("CODGRUPOPRODUTO")), opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, null, cliente.getPercentualReajuste(), tipoGrupoProdutos1, codPromotor);
			cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] = pcom1;
		}
	}

	public void carregarListaProdutosPcom2Cursor(String codComposto, boolean forcar, String filtro) {
		Log.i("loadListProdPcom2", "begin");
		Produtos produto = new Produtos(banco);
		// The cache slot is chosen by the spinner position, not by codComposto. A different
		// codComposto at an already filled position keeps the old cursor unless forcar is true.
		if (cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom2 = produto.getPcom2(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codComposto, haProdBloqueado, codClassPed, codFilial, codPromotor, null, filtro);
			cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] = pcom2;
		}
	}

	public void carregarListaProdutosPcom3Cursor(boolean forcar) {
		cGruposProdutos3.moveToPosition(spnGruposProdutosPCom3.getSelectedItemPosition());
		Produtos produto = new Produtos(banco);
		if (cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom3 = produto.getPcom3(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, haProdBloqueado, codClassPed, codFilial, codPromotor, null, cGruposProdutos3.getString(cGruposProdutos3.getColumnIndexOrThrow("CODGRUPOPRODUTO")));
			cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()] = pcom3;
		}
	}

	public void carregarListaProdutosPcom4Cursor(boolean forcar, String orderBy, String filtro) {
		resetBotoesAdicionarDireto();
		cGruposPcom4.moveToPosition(spnGruposProdutosPCom4.getSelectedItemPosition());
		Produtos produto = new Produtos(banco);
		if (cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom4 = produto.getPcom4(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, cGruposPcom4.getString(cGruposPcom4.getColumnIndexOrThrow("CODPROMO")), opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, codPromotor, null, filtro);
			cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] = pcom4;
		}
	}

	public void carregarListaProdutosPcom5Cursor(String pcomCodGrupo, String orderBy, boolean forcar) {
		Produtos produto = new Produtos(banco);
		// The cache slot is chosen by the spinner position alone. A new pcomCodGrupo or orderBy at
		// a filled position has no effect unless forcar is true.
		if (cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom5 = produto.getPcom5(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, pcomCodGrupo, haProdBloqueado, codClassPed, codFilial, codPromotor, orderBy, "");
			cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] = pcom5;
		}
	}

	public void carregarListaProdutosPcom6Cursor(String pcom6Combo, String orderBy, boolean forcar) {
		Produtos produto = new Produtos(banco);
		// The cache slot is chosen by the spinner position alone. A new pcom6Combo or orderBy at a
		// filled position has no effect unless forcar is true.
		if (cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom6 = produto.getPcom6(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, pcom6Combo, opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, codPromotor, calcularSt, null, orderBy);
			cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()] = pcom6;
		}
	}

	public void carregarListaProdutoPesquisaCursor() {
		// Once oldPequisa is set, later calls reuse that first search text and ignore whatever is
		// typed in the field afterwards. Only a null oldPequisa makes this method read the field
		// again.
		String pesquisa = oldPequisa;
		if (null == pesquisa) {
			pesquisa = editPesquisaTodosProdutos.getText().toString();
			oldPequisa = pesquisa;
		}
		// The query always gets oldPequisa. In both branches above it holds the same text as
		// pesquisa.
		cPesquisa = produtos.getByPesquisaTodasPCom_new(prazoPagBase, oldPequisa, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente.getCodCliente(), haProdBloqueado, codClassPed, codFilial, calcularSt, codPromotor, camposEscolhidos);
	}


	private ArrayList<Spanned> listaGrupoProduto0() {
		ArrayList<Spanned> textos = new ArrayList<Spanned>();

		// A null or empty cursor gives an empty list, so the spinner is left with no entries.
		if (null != cGruposProdutos0 && cGruposProdutos0.getCount() > 0 && cGruposProdutos0.moveToFirst()) {
			do {
				textos.add(Html.fromHtml(cGruposProdutos0.getString(cGruposProdutos0.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cGruposProdutos0.moveToNext());
		}
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto1() {
		ArrayList<Spanned> textos = new ArrayList<Spanned>();

		if (null != cGruposProdutos1 && cGruposProdutos1.getCount() > 0 && cGruposProdutos1.moveToFirst()) {
			do {
				textos.add(Html.fromHtml(cGruposProdutos1.getString(cGruposProdutos1.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cGruposProdutos1.moveToNext());
		}
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto2() {
		// This do-while reads the first row before any check. The cursor must be non-null and hold
		// at least one row, otherwise getString throws.
		cGruposPcom2.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();

		do {
			String descMixSelect = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("DESCRICAO_COM_TIPO"));
			String descricao = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("DESCRICAO"));
			// mixes with aggregated products are marked with "(?)"
			if (PComDescProMixComposto.getDescricaoMixAgregados(descricao, cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), banco).size() > 0) {
				descMixSelect = "(?) " + descMixSelect;
			}
			textos.add(Html.fromHtml(descMixSelect));
		} while (cGruposPcom2.moveToNext());
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto2Grupo() {
		// Like the other do-while builders, this needs a non-null cursor with at least one row.
		cGruposPcom2Grupo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();

		do {
			textos.add(Html.fromHtml(cGruposPcom2Grupo.getString(cGruposPcom2Grupo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom2Grupo.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto3() {
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		if (null != cGruposProdutos3 && cGruposProdutos3.getCount() > 0 && cGruposProdutos3.moveToFirst()) {
			do {
				textos.add(Html.fromHtml(cGruposProdutos3.getString(cGruposProdutos3.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cGruposProdutos3.moveToNext());
		}
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto4() {
		cGruposPcom4.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom4.getString(cGruposPcom4.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom4.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto4Grupo() {
		cGruposPcom4Grupo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom4Grupo.getString(cGruposPcom4Grupo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom4Grupo.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto5Combo() {
		cGruposPcom5Combo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom5Combo.moveToNext());
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto6Combo() {
		cGruposPcom6Combo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom6Combo.moveToNext());
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto6Grupo() {
		cGruposPcom6Grupo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom6Grupo.getString(cGruposPcom6Grupo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom6Grupo.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto5Grupo() {
		cGruposPcom5Grupo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom5Grupo.getString(cGruposPcom5Grupo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom5Grupo.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaPedidosAntigos() {
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		int i = 0;
		// Entries keep the order of listaSpinnerPedidosAnteriores, so a spinner position maps
		// directly to the same index in that list.
		for (Object[] proposta : listaSpinnerPedidosAnteriores) {

			// the first entry stands for the product mix
			if (i == 0) {
				textos.add(Html.fromHtml("MIX DE PRODUTOS"));
			} else {
				// Label built from elements 0 and 4 of the row. For example, {123, ..., ..., ...,
				// "X"} is shown as "Nº: 123 (X)".
				textos.add(Html.fromHtml("Nº: " + proposta[0] + " ("
						+ proposta[4] + ")"));
			}
			i++;
		}
		return textos;
	}

	private void carregarGrupoPedidosAntigos() {
		ArrayList<Spanned> textos = listaPedidosAntigos();
		ArrayAdapter<Spanned> adapter = new ArrayAdapter<Spanned>(this,
				android.R.layout.simple_spinner_item, textos);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPedidosAnteriores.setAdapter(adapter);
		// Position 1 is the first past order, so the mix entry at position 0 is not selected
		// initially.
		spnPedidosAnteriores.setSelection(1);
		WidgetCarregarAlertOuActivityDeSelecao.spinner(textos,
				spnPedidosAnteriores, 100,
				"Pedido", "", this);
	}

	private void carregarGruposProdutosPCom0() {
		ArrayList<Spanned> textos = listaGrupoProduto0();
		ArrayAdapter<Spanned> adapter = new ArrayAdapter<Spanned>(this,
				android.R.layout.simple_spinner_item, textos);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGruposProdutosPCom0.setAdapter(adapter);
		// The selection is only changed when there are at least two groups. With a single group
		// the adapter's default position 0 stays.
		if (adapter.getCount() > 1) {
			// This parameter decides whether the group at position 0 is selected initially or the
			// one at position 1.
			boolean exibeGrupoProdutoPrincipal = Utilitarios.getParametros().isExibeGrupoProdutoPrincipal();
			if (exibeGrupoProdutoPrincipal) {
				spnGruposProdutosPCom0.setSelection(0);
			} else {
				spnGruposProdutosPCom0.setSelection(1);
			}
		}
		WidgetCarregarAlertOuActivityDeSelecao.spinner(textos,
				spnGruposProdutosPCom0, 200,
				getString(R.string.cabecalhoSpinnerGrupoProduto), "", this);
	}


}

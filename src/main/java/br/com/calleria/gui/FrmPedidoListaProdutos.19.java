package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.calleria.R;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Utilitarios;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	
	private Spinner spnGruposProdutosPCom0;

	private Spinner spnGruposProdutosPCom1;

	private double totalPedido;

	private double saldoLiberadoCliente;

	private double retorno;

	private String codTabPrecoSelec;
	private Cursor[] cProdutosPcom0;

	private Cursor[] cProdutosPcom1;

	private BancoDeDados banco;

	private String nomeTabelaItens;

	private String numeroPedido;

	private String qualEstoque;

	private Produtos produtos;

	private String codFilial;

	private ClienteBase cliente;

	private boolean controlaEstoqueProdutos;

	private int colunaPreco;

	private boolean calcularSt;

	private static ImageView imgProdutoConstaPedido;

	private int qtdItensPedido;

	/**
	 * Handles taps on the product lists of commercial policies 0 and 1. Each tap validates the
	 * product and opens the matching entry screen.
	 */
	private class PoliticaComercial0e1Adapter extends BaseAdapter {

		private String qualEstoque;

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Checks run in order: policy conflict, grouping, item limit, then price. The first
		 * failure shows a dialog and stops.
		 */
		private void onItemClickListPCom0(final int position, final ImageView v, final double qtdItens) {
			// There is one cursor per product group, chosen by the spinner. It must be positioned
			// on the tapped row before any column is read.
			Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
			c.moveToPosition(position);

			PedidosItens itens = new PedidosItens(banco, nomeTabelaItens);
			double[] qtdItensPedidoPedido = itens.getQtdItensPedidoPedido(numeroPedido, c.getString(c
					.getColumnIndex("CODPRODUTO")));
			// Index 0 is the quantity already in the order and index 1 the exchange quantity.
			// Either being above zero marks the product as present.
			boolean produtoConstadoPedido = qtdItensPedidoPedido[0] > 0;
			boolean produtoTroca = qtdItensPedidoPedido[1] > 0;
			int politicaComercial = itens.getPoliticaComercial(numeroPedido, c.getString(c
					.getColumnIndex("CODPRODUTO")));

			// A product already in the order under a policy other than 0 cannot be launched from
			// this list. Negative values fall through, and so does 0, the policy this list belongs
			// to.
			if (politicaComercial >= 0 && politicaComercial != 0) {
				String mensagem = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
						FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
				new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(mensagem).create()
						.show();
				return;
			}

			// Only the first product returned for the code is used.
			ProdutoBase produtoBase = produtos.getByCodigo(c.getString(c.getColumnIndex("CODPRODUTO")), false, false, codFilial, cliente.getCodCliente())[0];
			
			// This check runs only when a default grouping is set and the parameter enables it.
			// With an empty default, any grouping is accepted.
			if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("")
					&& Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido()
					&& !FrmPedido.produtosAgrupamentoPedidosDefault.equals(produtoBase.getAgrupamentoPedido())) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
				dialog.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			TabelaPrecoBase tabela = new TabelasPrecos(banco).getByTabelaProduto(cliente
					.getCodTabelaPreco(codTabPrecoSelec, true), produtoBase.getCodProduto(), calcularSt);

			// Produto não consta no pedido, verificar se atingiu o número máximo de itens do pedido
			if (!produtoConstadoPedido
					&& qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido()) {
				FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
				return;
			}

			// [INICIO] VERIFICAR SE O PREÇO DO PRODUTO NÃO É Zero NA TABELA SELECIONADA
			if (tabela.getPreco(colunaPreco) <= 0) {
				new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(
								getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create()
						.show();
				return;
			}
			// [FIM] VERIFICAR SE O PREÇO DO PRODUTO NÃO É Zero NA TABELA SELECIONADA

			// Enviando os dados para a tela de lançar o produto
			Intent intent = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom0.class);

			// The caller's extras are reused as the base bundle. Keys not overwritten below pass
			// through unchanged to the next screen.
			Bundle bundle = getIntent().getExtras();
			bundle.putSerializable("PRODUTO", produtoBase);
			// The next screen gets the client only as CODCLIENTE.
			bundle.remove("CLIENTE");
			bundle.putSerializable("TABELAPRECO", tabela);
			bundle.putString("NUMERO_PEDIDO", numeroPedido);
			bundle.putString("CODCLIENTE", cliente.getCodCliente());
			bundle.putString("QUAL_ESTOQUE", qualEstoque);
			bundle.putDouble("TOTAL_PEDIDO", totalPedido);
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstadoPedido);
			bundle.putBoolean("PRODUTO_CONSTA_PEDIDO_TROCA", produtoTroca);
			bundle.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produtoBase.getCodProduto()));
			bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
			bundle.putString("NOME_TABELA", nomeTabelaItens);
			bundle.putDouble("RETORNO", retorno);
			bundle.putSerializable("TABELA_PRECO", tabela);
			bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
			bundle.putBoolean("CALCULAR_ST", calcularSt);
			bundle.putString("CODFILIAL", codFilial);
			// The key is only added when the row already has a quantity. Otherwise it is left as
			// the caller's extras had it.
			if (qtdItens > 0) {
				bundle.putBoolean("ALTERAR_QUANTIDADE", true);
			}
			// This is overwritten on every tap, so it always refers to the icon of the row opened
			// last.
			imgProdutoConstaPedido = v;
			intent.putExtras(bundle);

			// Request code 0 tells the result handler that the policy 0 screen returned. Policy 1
			// uses 1.
			startActivityForResult(intent, 0);
		}

		private void onItemClickListPCom1(final int position, final ImageView v, final double qtdItens) {
			Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];
			c.moveToPosition(position);

			PedidosItens itens = new PedidosItens(banco, nomeTabelaItens);
			boolean produtoConstadoPedido = false;
			int politicaComercial = itens.getPoliticaComercial(numeroPedido, c.getString(c
					.getColumnIndex("CODPRODUTO")));

			// Any non-negative policy means the product is already in the order. Only policy 1 may
			// continue, and then it counts as already present.
			if (politicaComercial >= 0) {
				if (politicaComercial != 1) {
					String mensagem = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
							FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
					new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao).setIcon(
							R.drawable.ic_atencao).setMessage(mensagem).setPositiveButton("Ok", null).create().show();
					return;
				}
				produtoConstadoPedido = true;
			}

			// Produto não consta no pedido, verificar se atingiu o número máximo de itens do pedido
			if (!produtoConstadoPedido
					&& qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido()) {
				FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
				return;
			}

			// Seleciona o produto e pega os dados
			cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].moveToPosition(position);
			ProdutoBase produtoBase = produtos.getByCodigo(cProdutosPcom1[spnGruposProdutosPCom1
					.getSelectedItemPosition()].getString(cProdutosPcom1[spnGruposProdutosPCom1
					.getSelectedItemPosition()].getColumnIndex("CODPRODUTO")), false, false, codFilial, cliente.getCodCliente())[0];

			if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("")
					&& Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido()
					&& !FrmPedido.produtosAgrupamentoPedidosDefault.equals(produtoBase.getAgrupamentoPedido())) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
				dialog.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			PComPromoPeriodoBase tabela = new PComPromoPeriodo(banco).getByTabelaPrecoProduto(
					cliente.getCodTabelaPreco(codTabPrecoSelec, true), produtoBase.getCodProduto());

			// [INICIO] VERIFICAR SE O PREÇO DO PRODUTO NÃO É Zero NA TABELA SELECIONADA
			if (tabela.getPreco() <= 0) {
				new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(
								getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create()
						.show();
				return;
			}
			// [FIM] VERIFICAR SE O PREÇO DO PRODUTO NÃO É Zero NA TABELA SELECIONADA

			double[] qtdItensPedidoPedido = itens.getQtdItensPedidoPedido(numeroPedido, produtoBase.getCodProduto());
			// Enviando os dados para a tela de lançar o produto
			Intent intent = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom1.class);

			Bundle bundle = getIntent().getExtras();
			bundle.putSerializable("PRODUTO", produtoBase);
			bundle.remove("CLIENTE");
			// Under policy 1 the TABELAPRECO key holds a promotion-period record rather than a
			// TabelaPrecoBase. The receiving screen must read it as that type.
			bundle.putSerializable("TABELAPRECO", tabela);
			bundle.putString("NUMERO_PEDIDO", numeroPedido);
			bundle.putString("CODCLIENTE", cliente.getCodCliente());
			bundle.putDouble("TOTAL_PEDIDO", totalPedido);
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstadoPedido);
			bundle.putString("QUAL_ESTOQUE", qualEstoque);
			bundle.putString("NOME_TABELA", nomeTabelaItens);
			bundle.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produtoBase.getCodProduto()));
			bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
			// The promotion price is read without a column, so the column is passed separately
			// here. The policy 0 screen gets no COLUNA_PRECO.
			bundle.putInt("COLUNA_PRECO", colunaPreco);
			bundle.putDouble("RETORNO", retorno);
			bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
			// Whether charges apply comes from the promotion-period record of this table and
			// product.
			bundle.putBoolean("APLICAR_ENCARGOS", tabela.isAplicarEncargos());
			bundle.putBoolean("CALCULAR_ST", calcularSt);
			bundle.putString("CODFILIAL", codFilial);
			if (qtdItens > 0) {
				bundle.putBoolean("ALTERAR_QUANTIDADE", true);
			}
			imgProdutoConstaPedido = v;
			intent.putExtras(bundle);

			startActivityForResult(intent, 1);
		}
	}

}

/*
 * Takes a code typed on the order screen, finds the matching products and, after checks against
 * the items already in the order, opens the item-entry screen that fits each product's commercial
 * policy number. buscaProdutoPorCodigo is the only public entry. It looks the code up, decides
 * whether the item is a quantity change and which pCom code to search with, runs the search
 * cursor, and then either dispatches a single hit at once or shows a picker.
 * buscaProdutoPorCodigoPorPolitica routes a chosen ProdutoPesquisaFrmPedido by getPcom() to one of
 * seven buscaProdutoPorCodigoPcomN/PComN methods. Each of those loads product and price data, runs
 * the private Validar helpers in its own order, and stops at the first one that shows an alert.
 * Otherwise it starts the matching FrmPedidoInserirProdutosPcomN activity for a result, using N as
 * the request code.
 */
package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.PesquisaProdutoCodigoAdapter;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

/**
 * Holds only static methods and no fields. Every method takes the Activity, the database and the
 * order context as arguments, and the Pcom methods have package access so other classes in
 * br.com.calleria.gui.pedido can call them directly.
 */
public class WidgetBuscaProdutos {
	
	/**
	 * Opens FrmPedidoInserirProdutosPcom0 for codProduto. Unlike the methods for 1 to 6, it does
	 * not refuse when classPedBloqueiaAlterarPedido is true; it passes the flag to the price
	 * lookup and to the screen instead. It is also the target of the plain picker in
	 * buscaProdutoPorCodigo, so it can be reached without reading a getPcom() value.
	 */
	static void buscaProdutoPorCodigoPcom0(final Activity activity, BancoDeDados banco,final ClienteBase cliente, PedidosItens pItem,
			final PrazoPagBase prazoPagBase, String qualEstoque,double saldoCliente, String nomeTabelaPedidosItens,final String numeroPedido, 
			 final String codFilial, final double quantidade, final boolean calcularSt, final String codTabelaPrecoSelecionada, 
			 final boolean controlaEstoqueProdutos, String codProduto, boolean alterarQuantidade, 
			 TabelaPrecoCabBase tabelaPrecoCab, double retorno, final int seqDaSequencia, final boolean isTroca, boolean classPedBloqueiaAlterarPedido) {
		
		// Counts the items already in the order through a separate PedidosItens bound to
		// nomeTabelaPedidosItens; ValidarQuantidadeMaximaItensAntigida compares this count with
		// the configured limit.
		int qtdItensPorPedido = new PedidosItens(banco, nomeTabelaPedidosItens).getByQtdItemPedido(numeroPedido);

		boolean produtoConstaPedido = false;
		boolean produtoConstaPedidoTroca = false;
		// When adding, quantities are read for the product across the order. When changing a
		// quantity, only the line with seqDaSequencia is read, so another line of the same product
		// does not mark it as already present.
		if (!alterarQuantidade){
			double [] qtdItensPedidoPedido = pItem.getQtdItensPedidoPedido(numeroPedido, codProduto);
			// Inside this branch alterarQuantidade is false, so the test reduces to quantity above
			// zero and the parameter off. Example: quantity 3 already in the order with
			// isAceitaProdutoMaisDeUmaVezNoPedido true gives false, so the item-limit check treats
			// the product as a new line.
			produtoConstaPedido = qtdItensPedidoPedido[0] > 0 && (!Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() || alterarQuantidade);
			produtoConstaPedidoTroca = qtdItensPedidoPedido[1] > 0 && (!Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() || alterarQuantidade);
		}else{
			// seqDaSequencia is passed in its decimal String form, e.g. 4 becomes "4".
			double [] qtdItensPedidoPedido = pItem.getQtdItensPedidoPedidoSequencial(numeroPedido, codProduto,String.valueOf(seqDaSequencia));
			// Here alterarQuantidade is true, so the parameter no longer matters and the flag is
			// simply whether index 0 for the sequenced line is above zero; index 1 feeds the troca
			// flag the same way.
			produtoConstaPedido = qtdItensPedidoPedido[0] > 0 && (!Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() || alterarQuantidade);
			produtoConstaPedidoTroca = qtdItensPedidoPedido[1] > 0 && (!Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() || alterarQuantidade);
		}

		// codTabelaPreco drives the lookups below, while codTabelaPrecoSelecionada stays unchanged
		// for the CODTABELACAPA extra.
		String codTabelaPreco=codTabelaPrecoSelecionada;
        if(Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
        	// When per-item tables are allowed, a table already recorded for this product in the
        	// order wins over the selected one, and an empty result keeps the selection. The
        	// header tabelaPrecoCab is reloaded through cliente.getCodTabelaPreco, as the price
        	// lookup is, so header and price row come from the same table.
        	String codTabelaPrecoVendido=pItem.getTabelaPrecoVendida(numeroPedido, codProduto);
        	if (!codTabelaPrecoVendido.isEmpty()){
        		codTabelaPreco=codTabelaPrecoVendido;
        		tabelaPrecoCab=TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPreco, true), banco);
        	}
        }
       
		// getByCodigo is called with both flags false on the exact product code, and only element
		// 0 of the result is used.
		ProdutoBase[] produtoArray = new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
		ProdutoBase produto = produtoArray[0];
		// Price data is loaded before the checks, so these database reads run even when a check
		// below rejects the product.
		TabelaPrecoBase tabelaPrecoProdutoSelecionado = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPreco,true), produto.getCodProduto(),calcularSt,classPedBloqueiaAlterarPedido);
		// Checks stop at the first failure. Each helper shows its own dialog before returning
		// true, so the user sees at most one message and no screen opens.
		if(ValidarAgrupamento(activity, produto))
			return;

		// Policy number 0 must match the number the product is already stored under, if any.
		if(ValidarProdutoInserido(activity, pItem, codProduto, 0, numeroPedido))
			return;
		
		
		if(ValidarQuantidadeMaximaItensAntigida(activity, produtoConstaPedido, qtdItensPorPedido))
			return;
		
		
		// Starts from the extras the current activity was launched with. Those keys reach the new
		// screen together with the ones added here, which replace any keys with the same name.
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom0.class); 
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putSerializable("PRODUTO", produto); 
		bundle.putSerializable("TABELAPRECO",tabelaPrecoProdutoSelecionado);
		bundle.putSerializable("TABELA_PRECO_CAB",tabelaPrecoCab);
		bundle.putSerializable("PRAZOPAG",prazoPagBase);
		bundle.putSerializable("CLIENTE",cliente);
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		bundle.putDouble("RETORNO", retorno);
		bundle.putString("QUAL_ESTOQUE", qualEstoque);
		bundle.putString("NUMERO_PEDIDO", numeroPedido);
		bundle.putDouble("SALDO_CLIENTE", saldoCliente);

		// Both flags reflect the branch taken above; CODTABELACAPA below still carries the
		// selected table even when the item's own table overrode codTabelaPreco.
		bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bundle.putBoolean("PRODUTO_CONSTA_PEDIDO_TROCA", produtoConstaPedidoTroca);
		bundle.putDouble("QUANTIDADE", quantidade);
		bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		bundle.putBoolean("CALCULAR_ST", calcularSt);
		bundle.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bundle.putString("CODFILIAL", codFilial);
		bundle.putBoolean("IS_TROCA", isTroca);
		bundle.putInt("SEQUENCIAL", seqDaSequencia);
		bundle.putString("CODTABELACAPA", codTabelaPrecoSelecionada);
		bundle.putBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO", classPedBloqueiaAlterarPedido);
		intent.putExtras(bundle);
		// Request code 0 equals this method's policy number; the other methods use 1 to 6 the same
		// way.
		activity.startActivityForResult(intent,0);
	}
	
	/**
	 * Opens FrmPedidoInserirProdutosPcom1. The price row comes from PComPromoPeriodo rather than
	 * TabelasPrecos, so the TABELAPRECO extra holds a PComPromoPeriodoBase here.
	 */
	static void buscaProdutoPorCodigoPCom1(final Activity activity, BancoDeDados banco,final ClienteBase cliente,PedidosItens pItem, 
			final PrazoPagBase prazoPagBase, String qualEstoque, double saldoCliente, String nomeTabelaPedidosItens,final String numeroPedido, 
			 final String codFilial, final double quantidade, final boolean calcularSt, final String codTabelaPreco,
			 final boolean controlaEstoqueProdutos, String codProduto, boolean alterarQuantidade,
			 double retorno, final int seqDaSequencia, boolean classPedBloqueiaAlterarPedido) {
		
		// With classPedBloqueiaAlterarPedido set, methods 1 to 6 refuse before any database work
		// and name the policy through the matching getLegendaPoliticaComercialN parameter.
		if(classPedBloqueiaAlterarPedido){
			
			String mensagem = activity.getResources().getString(R.string.mensagemErrorClassPedNaoPermiteInserirProdutoPcom, Utilitarios.getParametros().getLegendaPoliticaComercial1());
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
			
			return;
		}
		
		int qtdItensPorPedido = new PedidosItens(banco, nomeTabelaPedidosItens).getByQtdItemPedido(numeroPedido);
		boolean produtoConstaPedido = false;
		// Unlike method 0, presence here is plain quantity above zero, with no regard to
		// isAceitaProdutoMaisDeUmaVezNoPedido or the sequence number.
		double [] qtdItensPedidoPedido = pItem.getQtdItensPedidoPedido(numeroPedido, codProduto);
		produtoConstaPedido = qtdItensPedidoPedido[0] > 0;
		ProdutoBase[] produtoArray = new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
		ProdutoBase produto = produtoArray[0];
		PComPromoPeriodoBase tabelaPrecoProdutoSelecionado = new PComPromoPeriodo(banco).getByTabelaPrecoProduto(cliente.getCodTabelaPreco(codTabelaPreco,true), produto.getCodProduto(),classPedBloqueiaAlterarPedido);

		// This method checks the stored policy before the grouping rule, the reverse of methods 0,
		// 2, 3 and 5. This only changes which message appears when both checks would fail.
		if(ValidarProdutoInserido(activity, pItem, codProduto, 1, numeroPedido))
			return;
		
		if(ValidarAgrupamento(activity, produto))
			return;

		if(ValidarQuantidadeMaximaItensAntigida(activity, produtoConstaPedido, qtdItensPorPedido))
			return;
		
		// Compared with method 0, CODCLIENTE, ACRESCIMO_PRAZO and QTD_NO_PEDIDO are added here,
		// while CLIENTE, TABELA_PRECO_CAB, IS_TROCA and CODTABELACAPA are not.
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom1.class);
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putSerializable("PRODUTO", produto); 
		bundle.putSerializable("TABELAPRECO",tabelaPrecoProdutoSelecionado);
		bundle.putSerializable("PRAZOPAG",prazoPagBase);
		bundle.putString("NUMERO_PEDIDO", numeroPedido);
		bundle.putString("QUAL_ESTOQUE", qualEstoque);
		bundle.putString("CODCLIENTE", cliente.getCodCliente());
		bundle.putDouble("SALDO_CLIENTE", saldoCliente);
		// The payment term's encargos go out as ACRESCIMO_PRAZO. QTD_NO_PEDIDO below carries the
		// raw quantity already ordered, index 0 of the array.
		bundle.putDouble("ACRESCIMO_PRAZO", prazoPagBase.getEncargos());
		bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		bundle.putDouble("RETORNO", retorno);
		bundle.putDouble("QUANTIDADE", quantidade);
		bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		bundle.putBoolean("CALCULAR_ST", calcularSt);
		bundle.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bundle.putString("CODFILIAL", codFilial);
		bundle.putInt("SEQUENCIAL", seqDaSequencia);
		// The early return above guarantees false here; method 0 is the only one that can send
		// true under this key.
		bundle.putBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO", classPedBloqueiaAlterarPedido);  
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,1);
	}
	
	/**
	 * Opens FrmPedidoInserirProdutosPcom2. The ProdutoPesquisaFrmPedido supplies the discount type
	 * and code checked by ValidarProdutoInseridoPcomMixComTipo, as well as the promotion dates
	 * shown by the screen.
	 */
	static void buscaProdutoPorCodigoPCom2(final Activity activity, BancoDeDados banco, final ClienteBase cliente,PedidosItens pItem, 
			final PrazoPagBase prazoPagBase, String qualEstoque,double saldoCliente, String nomeTabelaPedidosItens,final String numeroPedido, 
			 final String codFilial, final double quantidade, final boolean calcularSt, final String codTabelaPreco,
			 final boolean controlaEstoqueProdutos, String codProduto, boolean alterarQuantidade, 
			 ProdutoPesquisaFrmPedido produtoPesquisa, final int seqDaSequencia, boolean classPedBloqueiaAlterarPedido) {
		
		if(classPedBloqueiaAlterarPedido){
			
			String mensagem = activity.getResources().getString(R.string.mensagemErrorClassPedNaoPermiteInserirProdutoPcom, Utilitarios.getParametros().getLegendaPoliticaComercial2());
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
			
			return;
		}
		
		int qtdItensPorPedido = new PedidosItens(banco, nomeTabelaPedidosItens).getByQtdItemPedido(numeroPedido);
		boolean produtoConstaPedido = false;
		double [] qtdItensPedidoPedido = pItem.getQtdItensPedidoPedido(numeroPedido, codProduto);
		produtoConstaPedido = qtdItensPedidoPedido[0] > 0;
		// The search row's type and code are compared with what the order already holds for this
		// product.
		String tipoDescontoProgresssivo =produtoPesquisa.getTipoDescontoProgresssivo();
		String codDescontoPromocaoMix= produtoPesquisa.getCodDescontoProgresssivo();
		
		ProdutoBase[] produtoArray = new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
		ProdutoBase produto = produtoArray[0];
		// Uses the getByTabelaProduto overload without classPedBloqueiaAlterarPedido, since a true
		// flag has already ended the method.
		TabelaPrecoBase tabelaPrecoProdutoSelecionado = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPreco,true), produto.getCodProduto(),calcularSt);
		
		if(ValidarAgrupamento(activity, produto))
			return;	
		
		if(ValidarProdutoInserido(activity, pItem, codProduto, 2, numeroPedido))
			return;
		
		// Runs after ValidarProdutoInserido, so the product is either absent or stored under
		// policy 2; only a line stored under 2 with another type or code is rejected.
		if(ValidarProdutoInseridoPcomMixComTipo(activity, banco, pItem, numeroPedido, codProduto, codDescontoPromocaoMix, tipoDescontoProgresssivo,2))
			return;
		
		if(ValidarQuantidadeMaximaItensAntigida(activity, produtoConstaPedido, qtdItensPorPedido))
			return;
		
		// Method 5 sends otherwise the same extras. Compared with it, this one adds COLUNA_PRECO
		// and ACRESCIMO_PRAZO but sends neither CALCULAR_ST nor PRI_SEC.
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom2.class);
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putSerializable("PRODUTO", produto); 
		bundle.putSerializable("TABELAPRECO",tabelaPrecoProdutoSelecionado);
		bundle.putSerializable("PRAZOPAG",prazoPagBase);
		// COLUNA_PRECO tells the screen which price column of the table row belongs to this
		// payment term.
		bundle.putInt("COLUNA_PRECO",prazoPagBase.getColunaPreco());
		bundle.putDouble("ACRESCIMO_PRAZO", prazoPagBase.getEncargos());
		bundle.putString("NUMERO_PEDIDO", numeroPedido);
		bundle.putString("QUAL_ESTOQUE", qualEstoque);
		bundle.putDouble("SALDO_CLIENTE", saldoCliente);
		bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
		bundle.putString("CODPCOM", produtoPesquisa.getCodDescontoProgresssivo());
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		// Formatter.FormatarPeriodoPromocao combines the start and end strings of the search row
		// into one text for the screen.
		bundle.putString("PERIODO_PROMOCAO",Formatter.FormatarPeriodoPromocao(produtoPesquisa.getDataInicioPromocao(),produtoPesquisa.getDataFimPromocao()));
		bundle.putDouble("QUANTIDADE", quantidade);
		bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		bundle.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bundle.putString("CODFILIAL", codFilial);
		bundle.putInt("SEQUENCIAL", seqDaSequencia);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,2);
	}
	
	/**
	 * Opens FrmPedidoInserirProdutosPcom3. Besides the shared extras, it forwards the search row's
	 * APLICAR_ENCARGOS and DESCONTO_AUTOMATICO flags.
	 */
	static void buscaProdutoPorCodigoPCom3(final Activity activity, BancoDeDados banco,final ClienteBase cliente,PedidosItens pItem, 
			final PrazoPagBase prazoPagBase, String qualEstoque,double saldoCliente, String nomeTabelaPedidosItens,final String numeroPedido, 
			 final String codFilial, final double quantidade, final boolean calcularSt, final String codTabelaPreco, 
			 final boolean controlaEstoqueProdutos, String codProduto, boolean alterarQuantidade, ProdutoPesquisaFrmPedido produtoPesquisa, final int seqDaSequencia, boolean classPedBloqueiaAlterarPedido) {
		
		if(classPedBloqueiaAlterarPedido){
			
			String mensagem = activity.getResources().getString(R.string.mensagemErrorClassPedNaoPermiteInserirProdutoPcom, Utilitarios.getParametros().getLegendaPoliticaComercial3());
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
			
			return;
		}
		
		int qtdItensPorPedido = new PedidosItens(banco, nomeTabelaPedidosItens).getByQtdItemPedido(numeroPedido);
		boolean produtoConstaPedido = false;
		double [] qtdItensPedidoPedido = pItem.getQtdItensPedidoPedido(numeroPedido, codProduto);
		produtoConstaPedido = qtdItensPedidoPedido[0] > 0;
		ProdutoBase[] produtoArray = new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
		ProdutoBase produto = produtoArray[0];
		TabelaPrecoBase tabelaPrecoProdutoSelecionado = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPreco,true), produto.getCodProduto(),calcularSt);
		
		if(ValidarAgrupamento(activity, produto))
			return;
		
		if(ValidarProdutoInserido(activity, pItem, codProduto, 3, numeroPedido))
			return;
		
		if(ValidarQuantidadeMaximaItensAntigida(activity, produtoConstaPedido, qtdItensPorPedido))
			return;
				
		
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom3.class);
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putSerializable("PRODUTO", produto); 
		bundle.putSerializable("TABELAPRECO",tabelaPrecoProdutoSelecionado);
		bundle.putInt("COLUNA_PRECO",prazoPagBase.getColunaPreco());
		bundle.putSerializable("PRAZOPAG",prazoPagBase);
		bundle.putString("NUMERO_PEDIDO", numeroPedido);
		bundle.putString("CODCLIENTE", cliente.getCodCliente());
		bundle.putDouble("SALDO_CLIENTE", saldoCliente);
		bundle.putString("QUAL_ESTOQUE", qualEstoque);
		bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		bundle.putString("PERIODO_PROMOCAO",Formatter.FormatarPeriodoPromocao(produtoPesquisa.getDataInicioPromocao(),produtoPesquisa.getDataFimPromocao()));
		bundle.putDouble("QUANTIDADE", quantidade);
		// These flags come from the search row, not from a database read here.
		bundle.putBoolean("APLICAR_ENCARGOS", produtoPesquisa.isAplicarEncargos());
		bundle.putBoolean("DESCONTO_AUTOMATICO", produtoPesquisa.isDescontoAutomatico());
		bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		bundle.putBoolean("CALCULAR_ST", calcularSt);
		bundle.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bundle.putString("CODFILIAL", codFilial);
		bundle.putInt("SEQUENCIAL", seqDaSequencia);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,3);
	}
	
	/**
	 * Opens FrmPedidoInserirProdutosPcom4. Its price comes from the client promotion tables keyed
	 * by the search row's getCodDescontoProgresssivo code, not from TabelasPrecos, so TABELAPRECO
	 * holds a PComPromoClienteProdBase.
	 */
	static void buscaProdutoPorCodigoPCom4(final Activity activity, BancoDeDados banco,final ClienteBase cliente,PedidosItens pItem, 
			final PrazoPagBase prazoPagBase, String qualEstoque,double saldoCliente, String nomeTabelaPedidosItens,final String numeroPedido, 
			 final String codFilial, final double quantidade, final boolean calcularSt,final String codTabelaPreco, final boolean controlaEstoqueProdutos, String codProduto, 
			boolean alterarQuantidade,
			 ProdutoPesquisaFrmPedido produtoPesquisa, double retorno, final int seqDaSequencia, boolean classPedBloqueiaAlterarPedido) {
		 
		if(classPedBloqueiaAlterarPedido){
			
			String mensagem = activity.getResources().getString(R.string.mensagemErrorClassPedNaoPermiteInserirProdutoPcom, Utilitarios.getParametros().getLegendaPoliticaComercial4());
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
			
			return;
		}
		
		int qtdItensPorPedido = new PedidosItens(banco, nomeTabelaPedidosItens).getByQtdItemPedido(numeroPedido);
		boolean produtoConstaPedido  = false;
		double [] qtdItensPedidoPedido = pItem.getQtdItensPedidoPedido(numeroPedido, codProduto);
		// Same result as the one-line form in the other methods: true only when index 0 is above
		// zero.
		if(qtdItensPedidoPedido[0] > 0 ) 
			produtoConstaPedido = true;
		else 
			produtoConstaPedido = false;
		String codDescontoPromocaoMix= produtoPesquisa.getCodDescontoProgresssivo();
		ProdutoBase[] produtoArray = new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
		ProdutoBase produto = produtoArray[0];
		// The header supplies the promotion code, the encargos and retorno flags and the validity
		// dates; the product row supplies the price checked below.
		PComPromoClienteCabBase pComPromoCliCab = PComPromoCliCab.getByCodPromo(banco, codDescontoPromocaoMix);
		PComPromoClienteProdBase pComPromoCliProd = PComPromoCliProd.getByClienteCab(banco, codDescontoPromocaoMix, produto.getCodProduto(),classPedBloqueiaAlterarPedido);
		
		if(ValidarAgrupamento(activity, produto))
			return;	

		// In this method the item limit is checked before the stored-policy check, unlike in the
		// others.
		if(ValidarQuantidadeMaximaItensAntigida(activity, produtoConstaPedido, qtdItensPorPedido))
			return;
		
		if(ValidarProdutoInserido(activity, pItem, codProduto, 4, numeroPedido))
			return;
		
		// A price of zero or less blocks the item. Example: a promotion row priced 0.00 shows the
		// unavailable-product alert and no screen opens.
		if(validarPrecoZerado(activity,pComPromoCliProd.getPreco()))
			return;
		
		// Start and end dates are sent as day/month/four-digit-year text rather than as date
		// objects.
		SimpleDateFormatThreadSafe formatter = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom4.class);
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putSerializable("PRODUTO", produto); 
		bundle.putSerializable("PRAZOPAG",prazoPagBase);
		bundle.putString("NUMERO_PEDIDO", numeroPedido);
		bundle.putString("CODCLIENTE", cliente.getCodCliente());
		// CODGRUPOPCOM is the header's own promotion code, and CODTABELAPRECO below is the
		// caller's table code, unchanged.
		bundle.putString("CODGRUPOPCOM", pComPromoCliCab.getCodPromo());
		bundle.putDouble("SALDO_CLIENTE", saldoCliente);
		bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bundle.putString("QUAL_ESTOQUE", qualEstoque);
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		bundle.putSerializable("TABELAPRECO", pComPromoCliProd);
		bundle.putBoolean("APLICAR_ENCARGOS", pComPromoCliCab.isAplicarEncargos());
		bundle.putBoolean("APLICAR_RETORNO", pComPromoCliCab.isAplicarRetorno());
		bundle.putString("DATA_INICIO", formatter.format(pComPromoCliCab.getDataInicio()));
		bundle.putString("DATA_FIM", formatter.format(pComPromoCliCab.getDataFim()));
		bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
		bundle.putDouble("RETORNO", retorno);
		bundle.putDouble("QUANTIDADE", quantidade);
		bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		bundle.putBoolean("CALCULAR_ST", calcularSt);
		bundle.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bundle.putString("CODFILIAL", codFilial);
		bundle.putString("CODTABELAPRECO", codTabelaPreco);
		bundle.putInt("SEQUENCIAL", seqDaSequencia);
		// The early return above guarantees false here, as in method 1.
		bundle.putBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO", classPedBloqueiaAlterarPedido); 
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,4);
	}
	
	/**
	 * Opens FrmPedidoInserirProdutosPcom5. The flow matches method 2, including the mix-type
	 * check, and this method also forwards the search row's PRI_SEC value.
	 */
	static void buscaProdutoPorCodigoPCom5(final Activity activity, BancoDeDados banco,final ClienteBase cliente,PedidosItens pItem, 
			final PrazoPagBase prazoPagBase, String qualEstoque, double saldoCliente, String nomeTabelaPedidosItens, final String numeroPedido, 
			 final String codFilial, final double quantidade, final boolean calcularSt, final String codTabelaPreco, 
			 final boolean controlaEstoqueProdutos, String codProduto, boolean alterarQuantidade,
			 ProdutoPesquisaFrmPedido produtoPesquisa, final int seqDaSequencia, boolean classPedBloqueiaAlterarPedido) {
		
		if(classPedBloqueiaAlterarPedido){
			
			String mensagem = activity.getResources().getString(R.string.mensagemErrorClassPedNaoPermiteInserirProdutoPcom, Utilitarios.getParametros().getLegendaPoliticaComercial5());
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
			
			return;
		}
		
		int qtdItensPorPedido = new PedidosItens(banco, nomeTabelaPedidosItens).getByQtdItemPedido(numeroPedido);
		
		boolean produtoConstaPedido  = false;
		double [] qtdItensPedidoPedido = pItem.getQtdItensPedidoPedido(numeroPedido, codProduto);
		if(qtdItensPedidoPedido[0] > 0 ) 
			produtoConstaPedido = true;
		else 
			produtoConstaPedido = false;
		String tipoDescontoProgresssivo =produtoPesquisa.getTipoDescontoProgresssivo();
		String codDescontoPromocaoMix= produtoPesquisa.getCodDescontoProgresssivo();
		
		ProdutoBase[] produtoArray = new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
		ProdutoBase produto = produtoArray[0];
		TabelaPrecoBase tabelaPrecoProdutoSelecionado = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPreco,true), produto.getCodProduto(),calcularSt);
		
		if(ValidarAgrupamento(activity, produto))
			return;	
		
		if(ValidarProdutoInserido(activity, pItem, codProduto, 5, numeroPedido))
			return;
		
		// With 5 passed in, only a line already stored under policy 5 with another type or code is
		// rejected.
		if(ValidarProdutoInseridoPcomMixComTipo(activity, banco, pItem, numeroPedido, codProduto, codDescontoPromocaoMix, tipoDescontoProgresssivo,5))
			return;
		
		if(ValidarQuantidadeMaximaItensAntigida(activity, produtoConstaPedido, qtdItensPorPedido))
			return;
		
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom5.class);
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putSerializable("PRODUTO", produto); 
		bundle.putSerializable("TABELAPRECO",tabelaPrecoProdutoSelecionado);
		bundle.putSerializable("PRAZOPAG",prazoPagBase);
		bundle.putString("NUMERO_PEDIDO", numeroPedido);
		bundle.putString("QUAL_ESTOQUE", qualEstoque);
		bundle.putDouble("SALDO_CLIENTE", saldoCliente);
		bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
		bundle.putString("CODPCOM", produtoPesquisa.getCodDescontoProgresssivo());
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		bundle.putString("PERIODO_PROMOCAO",Formatter.FormatarPeriodoPromocao(produtoPesquisa.getDataInicioPromocao(),produtoPesquisa.getDataFimPromocao()));
		bundle.putDouble("QUANTIDADE", quantidade);
		bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		bundle.putBoolean("CALCULAR_ST", calcularSt);
		bundle.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bundle.putString("CODFILIAL", codFilial);
		// PRI_SEC is taken as it is from the search row.
		bundle.putString("PRI_SEC", produtoPesquisa.getPriSec());
		bundle.putInt("SEQUENCIAL", seqDaSequencia);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,5);
	}
	
	/**
	 * Opens FrmPedidoInserirProdutosPcom6 for the product. It also loads the product named by
	 * codProdutoBonificacao, which is sent as PRODUTO_BONIFICACAO.
	 */
	static void buscaProdutoPorCodigoPCom6(final Activity activity, BancoDeDados banco,final ClienteBase cliente,PedidosItens pItem, 
			final PrazoPagBase prazoPagBase, String qualEstoque, double saldoCliente, String nomeTabelaPedidosItens, final String numeroPedido, 
			 final String codFilial, final double quantidade, final boolean calcularSt, final String codTabelaPreco, 
			 final boolean controlaEstoqueProdutos, String codProduto, boolean alterarQuantidade,
			 double retorno, ProdutoPesquisaFrmPedido produtoPesquisa, final int seqDaSequencia, final String codProdutoBonificacao, boolean classPedBloqueiaAlterarPedido) {
		
		if(classPedBloqueiaAlterarPedido){
			
			String mensagem = activity.getResources().getString(R.string.mensagemErrorClassPedNaoPermiteInserirProdutoPcom, Utilitarios.getParametros().getLegendaPoliticaComercial6());
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
			
			return;
		}
		
		int qtdItensPorPedido = new PedidosItens(banco, nomeTabelaPedidosItens).getByQtdItemPedido(numeroPedido);
		boolean produtoConstaPedido  = false;
		double [] qtdItensPedidoPedido = pItem.getQtdItensPedidoPedido(numeroPedido, codProduto);
		produtoConstaPedido = qtdItensPedidoPedido[0] > 0;
		String codDescontoPromocaoMix= produtoPesquisa.getCodDescontoProgresssivo();
		ProdutoBase[] produtoArray = new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
		ProdutoBase produto = produtoArray[0];
		// Same lookup as for the main product, and again only element 0 is used.
		ProdutoBase[] produtoArrayBonifcaicao = new Produtos(banco).getByCodigo(codProdutoBonificacao, false, false, codFilial, cliente.getCodCliente());
		ProdutoBase produtoBonificacao = produtoArrayBonifcaicao[0];
		TabelaPrecoBase tabelaPrecoProdutoSelecionado = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPreco,true), produto.getCodProduto(),calcularSt);
		
		if(ValidarProdutoInserido(activity, pItem, codProduto, 6, numeroPedido))
			return;
		
		if(ValidarAgrupamento(activity, produto))
			return;
			
		// Unlike the typed variant, only the stored code is compared. A line under policy 6 with
		// another code is rejected, while a line under another policy never reaches this point
		// because ValidarProdutoInserido stopped it first.
		if(ValidarProdutoInseridoPcomMix(activity, banco, pItem, numeroPedido, codProduto, codDescontoPromocaoMix,6))
			return;
		
		if(ValidarQuantidadeMaximaItensAntigida(activity, produtoConstaPedido, qtdItensPorPedido))
			return;
		
		// The price checked is the table row's value in the column chosen by
		// prazoPagBase.getColunaPreco(), the same column the screen will price from.
		if(validarPrecoZerado(activity, tabelaPrecoProdutoSelecionado.getPreco(prazoPagBase.getColunaPreco())))
		    return;
		
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom6.class);
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putSerializable("PRODUTO", produto); 
		bundle.putSerializable("PRODUTO_BONIFICACAO", produtoBonificacao); 
		bundle.putSerializable("TABELAPRECO",tabelaPrecoProdutoSelecionado);
		bundle.putSerializable("PRAZOPAG",prazoPagBase);
		bundle.putString("NUMERO_PEDIDO", numeroPedido);
		bundle.putString("QUAL_ESTOQUE", qualEstoque);
		bundle.putString("CODCLIENTE", cliente.getCodCliente());
		bundle.putDouble("SALDO_CLIENTE", saldoCliente);
		bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		bundle.putString("CODPCOM", produtoPesquisa.getCodDescontoProgresssivo());
		bundle.putDouble("RETORNO", retorno);
		bundle.putDouble("QUANTIDADE", quantidade);
		bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		bundle.putBoolean("CALCULAR_ST", calcularSt);
		bundle.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bundle.putString("CODFILIAL", codFilial);
		bundle.putInt("SEQUENCIAL", seqDaSequencia);
		intent.putExtras(bundle);
		
		
		activity.startActivityForResult(intent,6);
	}

	
	/**
	 * Routes a selected search row by getPcom(): values 0 to 6 each go to their own method, and
	 * any other value returns without doing anything. The row's getCodProduto() replaces the typed
	 * text. Only method 0 receives tabelaPrecoCab and isTroca, only 2, 3, 5 and 6 receive the row
	 * itself, and only 0, 1, 4 and 6 receive retorno.
	 */
	private static void buscaProdutoPorCodigoPorPolitica(final Activity activity, BancoDeDados banco, final ClienteBase cliente,PedidosItens pItem,  final PrazoPagBase prazoPagBase, final String qualEstoque,
			final double saldoCliente, double retorno, final String nomeTabelaPedidosItens, final String numeroPedido, final String codFilial,final double quantidade, 
			final boolean calcularSt, final String codTabelaPreco, final boolean controlaEstoqueProdutos, ProdutoPesquisaFrmPedido produtoPesquisa, boolean alterarQuantidade, 
			TabelaPrecoCabBase tabelaPrecoCab, final int seqDaSequencia, boolean isTroca,boolean classPedBloqueiaAlterarPedido) {
		if(produtoPesquisa.getPcom()==0)
			buscaProdutoPorCodigoPcom0(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, saldoCliente, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, 
				calcularSt, codTabelaPreco, controlaEstoqueProdutos, produtoPesquisa.getCodProduto(), alterarQuantidade, tabelaPrecoCab, retorno, seqDaSequencia, isTroca,classPedBloqueiaAlterarPedido);
		
		else if(produtoPesquisa.getPcom()==1)
			buscaProdutoPorCodigoPCom1(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, saldoCliente, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, calcularSt, codTabelaPreco, 
				controlaEstoqueProdutos, produtoPesquisa.getCodProduto(), alterarQuantidade, retorno, seqDaSequencia,classPedBloqueiaAlterarPedido);
		
		else if(produtoPesquisa.getPcom()==2)
			buscaProdutoPorCodigoPCom2(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, saldoCliente, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, calcularSt, codTabelaPreco, 
				controlaEstoqueProdutos, produtoPesquisa.getCodProduto(), alterarQuantidade, produtoPesquisa, seqDaSequencia,classPedBloqueiaAlterarPedido);

		else if(produtoPesquisa.getPcom()==3){
			
			buscaProdutoPorCodigoPCom3(activity, banco, cliente, pItem,
					prazoPagBase, qualEstoque, saldoCliente, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, 
					calcularSt, codTabelaPreco, controlaEstoqueProdutos, produtoPesquisa.getCodProduto(), alterarQuantidade, produtoPesquisa, seqDaSequencia,classPedBloqueiaAlterarPedido);
			
		}else if(produtoPesquisa.getPcom()==4)
			buscaProdutoPorCodigoPCom4(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, saldoCliente, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, 
					calcularSt, codTabelaPreco, controlaEstoqueProdutos, produtoPesquisa.getCodProduto(), alterarQuantidade, produtoPesquisa, retorno, seqDaSequencia,classPedBloqueiaAlterarPedido);
		
		else if(produtoPesquisa.getPcom()==5)
			buscaProdutoPorCodigoPCom5(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, saldoCliente, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, 
				calcularSt, codTabelaPreco, controlaEstoqueProdutos, produtoPesquisa.getCodProduto(), alterarQuantidade, produtoPesquisa, seqDaSequencia,classPedBloqueiaAlterarPedido);
		
		else if(produtoPesquisa.getPcom()==6)
			buscaProdutoPorCodigoPCom6(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, saldoCliente, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, 
					calcularSt, codTabelaPreco, controlaEstoqueProdutos, produtoPesquisa.getCodProduto(), alterarQuantidade, retorno, produtoPesquisa, seqDaSequencia, produtoPesquisa.getCodProdutoBonificacao(),classPedBloqueiaAlterarPedido);
	}
	
	/**
	 * Shows the unavailable-product alert and returns true when preco is zero or negative; callers
	 * stop on true.
	 */
	private static boolean validarPrecoZerado(Activity activity, double preco) {
		
		if(preco <= 0) {
			
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
			.setPositiveButton("Ok", null)
			.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
			.create().show();
			
			return true;
		}
		
		return false;
	}
	/**
	 * Blocks only products not already in the order once the count reaches the configured maximum.
	 * Example: with a limit of 20 and 20 items, a new product is refused and a product already
	 * present passes; with 19 items both pass.
	 */
	private static boolean ValidarQuantidadeMaximaItensAntigida(Activity activity, boolean produtoConstaPedido, int qtdItensPorPedido) {
		if(!produtoConstaPedido && qtdItensPorPedido >= Utilitarios.getParametros().getNumeroItensPedido() ){
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return true;
		}
		
		return false;
	}
	/**
	 * Warns and returns true when the product sits in the order under this same policy but with a
	 * different mix type or promotion code. It passes when both stored values match, or when the
	 * stored policy differs from politicaComercial. The message text is read through
	 * banco.getContext() rather than the activity.
	 */
	private static boolean ValidarProdutoInseridoPcomMixComTipo(Activity activity, BancoDeDados banco, PedidosItens pItem, String numeroPedido, String codProduto,
			String codDescontoPromocaoMix, String tipoDescontoProgresssivo, int politicaComercial) {
		
		String tipoDescontoMixPedItenSelecionado = pItem.getTipoDescontoMix(numeroPedido, codProduto);
		String codDescontoPromocaoMixBD = pItem.getPCom(numeroPedido, codProduto);
		
		// Example with politicaComercial 2: stored type and code equal to the row's are allowed,
		// and a stored policy of 0 is allowed. Stored policy 2 with a different code gives the
		// warning.
		if((tipoDescontoMixPedItenSelecionado.equals(tipoDescontoProgresssivo) && codDescontoPromocaoMixBD.equals(codDescontoPromocaoMix)) ||
				( pItem.getPoliticaComercial(numeroPedido, codProduto) != politicaComercial)){
			return false;
		}
		
		String msgAtencao = banco.getContext().getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix);
		new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(msgAtencao).create().show();
		return true;
	}

	/**
	 * Same idea without the type: warns only when the stored promotion code differs from
	 * codDescontoPromocaoMix and the stored policy equals politicaComercial.
	 */
	private static boolean ValidarProdutoInseridoPcomMix(Activity activity, BancoDeDados banco, PedidosItens pItem, String numeroPedido, String codProduto,
			String codDescontoPromocaoMix, int politicaComercial) {
		
		String codDescontoProgresssivoMixBD = pItem.getPCom(numeroPedido, codProduto);
		
		if(!codDescontoProgresssivoMixBD.equals(codDescontoPromocaoMix) && pItem.getPoliticaComercial(numeroPedido, codProduto) == politicaComercial){
			
			String msgAtencao = banco.getContext().getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix);
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(msgAtencao).create().show();
			return true;
		}
				
		return false;
	}
	/**
	 * Warns when the product is already stored under another policy and names that policy through
	 * FrmPedidoInserirProdutosPcom.getNomePoliticaComercial. A negative stored value, like the -1
	 * buscaProdutoPorCodigo tests for, counts as no stored policy and passes, and so does an equal
	 * one.
	 */
	private static boolean ValidarProdutoInserido(final Activity activity, PedidosItens pItem, String codProduto, int politicaComercial, String numeroPedido){
		
		int politicaComercialBd = pItem.getPoliticaComercial(numeroPedido, codProduto);
		if((politicaComercialBd >= 0 ) && (politicaComercialBd !=  politicaComercial)){
			String msgAtencao = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercialBd));
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).setMessage(msgAtencao).create().show();
		return true;
		}
		return false;
	}
	/**
	 * Applies only when FrmPedido.produtosAgrupamentoPedidosDefault is non-empty and
	 * isValidaProdutoPeloAgrupamentoPedido is on. In that case the product's getAgrupamentoPedido
	 * must equal that static value exactly; otherwise an error dialog is shown and true is
	 * returned. Whatever the static field holds at call time decides the outcome.
	 */
	private static boolean ValidarAgrupamento(final Activity activity, ProdutoBase produto){
		if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() &&
				!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())){
			new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertErro)
			.setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return true;
		}
		return false;
	}
	
	/**
	 * Entry point for a typed code. It looks up pesquisa, adjusts politicaComercial and the pCom
	 * code from any line already in the order, and lets the search cursor decide the next step.
	 * One row under a policy other than 999 dispatches at once, and several rows show a list
	 * dialog. One row under 999 goes through the ProdutoBase array: a single product is routed
	 * from a search row built by hand, and several get a plain picker that leads to method 0.
	 */
	public static void buscaProdutoPorCodigo(final Activity activity, BancoDeDados banco, String pesquisa,final ClienteBase cliente,PedidosItens pItem,
			final PrazoPagBase prazoPagBase, final String qualEstoque,final double saldoCliente, double retorno, final String nomeTabelaPedidosItens, 
			final String numeroPedido,  String tipoPesquisa, final String codFilial, final boolean variosProdutosMesmoCodigo, final double quantidade, 
			final boolean calcularSt, final String codTabelaPrecoSelecionada, final boolean controlaEstoqueProdutos,String valor, int politicaComercial,
			String pComPadrao, String descricaoFiltro, TabelaPrecoCabBase tabelaPrecoCab, final int seqDaSequencia, final boolean isTroca, boolean classPedBloqueiaAlterarPedido) {
	    
		// Whether the client has blocked products is fetched once and passed on to the search
		// query.
		boolean isHaProdutosBloqueados = Clientes.haProdutosBloqueados(banco, cliente.getCodCliente());
		
		// isNumeric on the typed text chooses the lookup mode given to getByCodigo.
		boolean isPesquisaInteiro = Calculos.isNumeric(pesquisa);
		Produtos produtos = new Produtos(banco);
		ProdutoBase[] produtofnd = null;
		boolean alterarQuantidade;
		Cursor cProdutosPesquisa = null;
		String pCom = pComPadrao;
		// Keeps the caller's value, because politicaComercial may be replaced below and the 999
		// test still needs the original.
		int politicaComercialPadrao = politicaComercial;
		try{
			produtofnd=produtos.getByCodigo(pesquisa, isPesquisaInteiro,variosProdutosMesmoCodigo, codFilial, cliente.getCodCliente());
			// Only a single match inherits the policy already stored for it in the order; -1
			// leaves the caller's value.
			if(produtofnd.length == 1){
				int politicaComercialItem = pItem.getPoliticaComercial(numeroPedido, produtofnd[0].getCodProduto());
				if(politicaComercialItem != -1)
					politicaComercial = politicaComercialItem;
			}

			// Example: the caller passes 999 with isAceitaProdutoMaisDeUmaVezNoPedido true, which
			// gives false even if the product is stored under 2. The caller passes 999 with the
			// parameter off and the product stored under 2, so politicaComercial becomes 2 and the
			// result is true. Whenever politicaComercial is still 999, the result is false.
			if((Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && politicaComercialPadrao == 999) || (politicaComercial == 999))
				alterarQuantidade = false;
			else
				alterarQuantidade = true;

			// For policies 2 and 5 a quantity change searches with the promotion code already
			// recorded on the line, falling back to pComPadrao when that code is empty; every
			// other case uses pComPadrao.
			if((politicaComercial == 2 || politicaComercial == 5) && alterarQuantidade){
				pCom = pItem.getPCom(numeroPedido, produtofnd[0].getCodProduto());
				if(pCom.length() <= 0)
					pCom = pComPadrao;
			}
			else{
				pCom = pComPadrao;
			}
			
		}catch(Exception e){
			// Any exception thrown by the lookups above ends here with the not-found alert and no
			// further work.
			AlertDialogCreator.AlertAtencao(activity, "Código não encontrado!");
			return;
		}

		// The search cursor is only queried when the code matched at least one product; otherwise
		// it stays null and the not-found alert at the end runs.
		if (produtofnd != null && produtofnd.length != 0 ){

			cProdutosPesquisa = produtos.getByPesquisaBuscaProdutoPorCodigo(variosProdutosMesmoCodigo, pesquisa,prazoPagBase,
					codTabelaPrecoSelecionada,cliente,isHaProdutosBloqueados,tipoPesquisa,codFilial,calcularSt,valor,politicaComercial,pCom,descricaoFiltro);
		}

		// The cursor is moved to its first row so the header texts can be read from it.
		if (cProdutosPesquisa != null && cProdutosPesquisa.getCount() >= 1) {
			cProdutosPesquisa.moveToFirst();

			/*
			 * Cria uma tela de seleção de produtos retornada na pesquisa
			 */
			LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated against the decor view for layout parameters but not attached, because the
			// dialog built below takes ownership of the view.
			View viewAlerta = li.inflate(R.layout.frm_pedido_alert_busca_produtos_por_codigo,
					(ViewGroup) activity.getWindow().getDecorView().getRootView(), false);

			final ListView listPesquisaPorCodigo = (ListView) viewAlerta.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_listBuscaProdutosPorCodigo);
			View separador   	   =   viewAlerta.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_separadorBuscaProdutosPorCodigo);
			LinearLayout llytTitulo =  (LinearLayout)viewAlerta.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_llytTituloBuscaProdutosPorCodigo);
			TextView txtTitulo1   	   =   (TextView)viewAlerta.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textTitulo1BuscaProdutosPorCodigo);
			TextView txtTitulo2   	   =   (TextView)viewAlerta.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textTitulo2BuscaProdutosPorCodigo);
			TextView textDescricao     = (TextView)viewAlerta.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textDescricao);
			TextView textSubDescricao  = (TextView)viewAlerta.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textSubDescricao);
			// A final alias lets the picker listener capture the array, since produtofnd itself is
			// reassigned inside the try.
			final ProdutoBase[] produtofndClone = produtofnd;
			// The header shows the first row's description and sub-description; the adapter also
			// receives textDescricao.
			String descricao = cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("DESCRICAO"));
			String subDescricao = cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("SUBDESCRICAO"));
			textDescricao.setText(descricao);
			textSubDescricao.setText(subDescricao);

			// With several products under one code, the separator and the title bar are hidden.
			if (variosProdutosMesmoCodigo){
				separador.setVisibility(View.GONE);
				llytTitulo.setVisibility(View.GONE);
				txtTitulo1.setText(activity.getString(R.string.textProdutoVariosProdutosMesmoCodigoOriginal));
				txtTitulo2.setVisibility(View.GONE);
			}

			// A null or empty sub-description hides its line instead of leaving a blank row.
			if (subDescricao == null || subDescricao.length()==0)
				textSubDescricao.setVisibility(View.GONE);
			else
				textSubDescricao.setVisibility(View.VISIBLE);	

			// Built here, but shown only when the search returns more than one row.
			final AlertDialog aPesquisaProdutos = new AlertDialog.Builder(activity)
			.setView(viewAlerta)
			.setPositiveButton("Ok", null)
			.create();

			//CLIQUE NO ITEM DE ACORDO COM A POLITICA COMERCIAL 
			final boolean alterarQuantidadeLista = alterarQuantidade;
			// Tapping a row dispatches it by its own getPcom(); a row already in the order
			// (isConstaPedido) is always treated as a quantity change.
			AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a,  View v, int position, long id) {
					// Acts only on events from the result list this listener was made for.
					if (a.getId() == R.id.FrmPedido_dialogBuscaProdutoPorCodigo_listBuscaProdutosPorCodigo){
						ProdutoPesquisaFrmPedido produtoPE =  (ProdutoPesquisaFrmPedido) listPesquisaPorCodigo.getItemAtPosition(position);
						buscaProdutoPorCodigoPorPolitica(activity, banco, cliente, pItem, prazoPagBase, qualEstoque,
								saldoCliente, retorno, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, 
								calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos,produtoPE,produtoPE.isConstaPedido() || alterarQuantidadeLista,tabelaPrecoCab, seqDaSequencia, isTroca, classPedBloqueiaAlterarPedido);
						// Dismissed after dispatch, so the list closes once the item screen is
						// opened.
						aPesquisaProdutos.dismiss();

					}

				}


			};
			
			listPesquisaPorCodigo.setOnItemClickListener(clickItem);
			// The adapter must be set before getItemAtPosition(0) below, which reads the first row
			// through it. It receives the cursor and the pricing context it needs to render each
			// row.
			listPesquisaPorCodigo.setAdapter(new PesquisaProdutoCodigoAdapter (activity,cProdutosPesquisa,"",prazoPagBase.getEncargos(),retorno,banco,nomeTabelaPedidosItens,numeroPedido,textDescricao,cliente.getPercentualReajuste(),calcularSt,variosProdutosMesmoCodigo,cliente.getTipoTributacao()));
			// Example: policy 0 with exactly one row is dispatched with no dialog, and policy 999
			// with one row falls to the last branch. Two or more rows always show the list.
			if(politicaComercial != 999 && cProdutosPesquisa.getCount() == 1){ //apenas um produto
				ProdutoPesquisaFrmPedido produto =( ProdutoPesquisaFrmPedido) listPesquisaPorCodigo.getItemAtPosition(0);
				buscaProdutoPorCodigoPorPolitica(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, 
						saldoCliente, retorno, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, 
						calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos,produto,alterarQuantidadeLista,tabelaPrecoCab, seqDaSequencia, isTroca,classPedBloqueiaAlterarPedido);
				
			}else if(cProdutosPesquisa.getCount() > 1){
				aPesquisaProdutos.show();
			}else{
			/*
			 * Este listener irá fazer a ações quando o usuário escolher o produto que foi retornado na pesquisa
			 */
			DialogInterface.OnClickListener listenerSelectProduto = new DialogInterface.OnClickListener() {

				// option is the tapped index in items, which was filled from produtofnd in the
				// same order, so it picks the matching product; the choice always goes to method
				// 0.
				public void onClick(DialogInterface dialog, int option) {
					ProdutoBase produtoEscolhido = produtofndClone[option];
					buscaProdutoPorCodigoPcom0(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, saldoCliente, nomeTabelaPedidosItens,
							numeroPedido, codFilial,  quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtoEscolhido.getCodProduto(), 
							alterarQuantidadeLista, tabelaPrecoCab, retorno, seqDaSequencia,isTroca,classPedBloqueiaAlterarPedido);
					if(dialog != null) dialog.dismiss();
				}
			};
			boolean alterarQuantidadePedido = alterarQuantidade;
			/*
			 * Se a pesquisa retornar apenas um produto não irá exibir a tela de seleção, apenas irá direto para 
			 * a tela de inserir o produto
			 */
			if (produtofnd.length == 1){
				ProdutoPesquisaFrmPedido produtoPesquisa =  new ProdutoPesquisaFrmPedido();
				cProdutosPesquisa.moveToFirst();
				// Flag columns hold text: only "1" means true, and anything else means false.
				produtoPesquisa.setAplicarEncargos(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1") ? true : false);
				produtoPesquisa.setAplicarRetorno(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("APLICAR_RETORNO")).equals("1") ? true : false);
				produtoPesquisa.setDescontoAutomatico(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1") ? true : false);
				produtoPesquisa.setCodProdutoBonificacao(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));						
				produtoPesquisa.setCodProduto(produtofnd[0].getCodProduto());
				produtoPesquisa.setDescricao(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("DESCRICAO")));


				// PCOM is read as text and parsed to an int, so the column must hold a
				// whole-number string.
				produtoPesquisa.setPcom(Integer.parseInt(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("PCOM"))));	
				produtoPesquisa.setPreco(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PRECO")));						
				produtoPesquisa.setCodDescontoProgresssivo(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("COD_DPM")));
				produtoPesquisa.setDataInicioPromocao(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("DATA_INICIO_PROMOCAO")));
				produtoPesquisa.setDataFimPromocao(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("DATA_FIM_PROMOCAO")));
				produtoPesquisa.setTipoDescontoProgresssivo(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("TIPO_DESCPROMIX")));

				// Without ST calculation the tax type is set to "0" instead of the TIPO_TRIBUTACAO
				// column.
				if(calcularSt)
					produtoPesquisa.setTipoTributacao(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
				else
					produtoPesquisa.setTipoTributacao("0");

				produtoPesquisa.setPmc(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PMC")));	
				produtoPesquisa.setPercentualReducaoCredito(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO")));
				produtoPesquisa.setPercentualReducaoDebito(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
				produtoPesquisa.setPercentualIcmsInterno(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
				produtoPesquisa.setPercentualIcmsExterno(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
				produtoPesquisa.setPercentualIPI(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PERCENTUAL_IPI")));
				produtoPesquisa.setPercentualIVA(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PERCENTUAL_IVA")));
				produtoPesquisa.setValorFrete(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("VALOR_FRETE")));
				produtoPesquisa.setPrecoCusto(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PRECO_CUSTO")));
				produtoPesquisa.setPercentualRepasse(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
				produtoPesquisa.setPercentualMvaAjustado(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
				produtoPesquisa.setValorStTabela(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("VALOR_ST")));
				produtoPesquisa.setValorPauta(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("VALOR_PAUTA")));
				produtoPesquisa.setDesconto(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("DESCONTO")));
				produtoPesquisa.setAcrescimo(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("ACRESCIMO")));
				produtoPesquisa.setMultiplo(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("MULTIPLO")));
				produtoPesquisa.setEstoque(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("ESTOQUE")));
				produtoPesquisa.setEstoqueContabil(cProdutosPesquisa.getDouble(cProdutosPesquisa.getColumnIndexOrThrow("ESTOQUE_CONTABIL")));
				produtoPesquisa.setPriSec(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("PRI_SEC")));			
				produtoPesquisa.setDescricaoMix(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("DESCRICAO_MIX")));
				produtoPesquisa.setCorFundo(cProdutosPesquisa.getString(cProdutosPesquisa.getColumnIndexOrThrow("COR_FUNDO")));

				// Routed like a tapped row, except that alterarQuantidade is passed alone, since
				// isConstaPedido is not read on this hand-built row.
				buscaProdutoPorCodigoPorPolitica(activity, banco, cliente, pItem, prazoPagBase, qualEstoque, 
						saldoCliente, retorno, nomeTabelaPedidosItens, numeroPedido, codFilial, quantidade, 
						calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos,produtoPesquisa,alterarQuantidadePedido,tabelaPrecoCab, seqDaSequencia,isTroca,classPedBloqueiaAlterarPedido);

			} else {
				/*  
				 * Se o produto for tiver mais de um produto retornado na pesquisa, irá criar uma lista com o nome 
				 * dos produtos para o usuário selecionar
				 */
				String items[] = new String[produtofnd.length];
				// Picker labels are the products' descriptions, one per element, in array order,
				// which the listener above relies on.
				for (int i = 0; i < produtofnd.length; i++)
					items[i] =  produtofnd[i].getDescricao();
				new AlertDialog.Builder(activity)
				.setItems(items, listenerSelectProduto)
				.setTitle(activity.getResources().getString(R.string.mensagemConfirmacaoEscolhaProdutoPesquisaPorCodigo))
				.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
					// Cancel only closes the picker; no screen is opened.
					public void onClick(DialogInterface dialog,int which) { dialog.dismiss(); }
				})
				.create().show();
			}
			
		  }
		}else{
			// Reached when no product matched the code or the search cursor came back null or
			// empty.
			AlertDialogCreator.AlertAtencao(activity, "Código não encontrado!");
	}

}
}

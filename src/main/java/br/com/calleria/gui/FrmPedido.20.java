package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

/**
 * Order screen with tabs. It registers itself as the click, focus, list, quick-action and text
 * listener, so each callback tells its sources apart by view id or text.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher
{
	public static String produtosAgrupamentoPedidosDefault = ""; //AGRUPAMENTO DEFAULT DO PEDIDO
	/**
	 * The last return percentage parsed from editPercentualRetorno. It is 0 when the text is empty
	 * or unparsable.
	 */
	private double opRetorno = 0;
	private BancoDeDados banco;
	private Pedidos pedido;
	private TextView textQtdCaracteresObservacoes1;
	private TextView textQtdCaracteresObservacoes2;
	private TextView textQtdCaracteresObservacoes3;
	private TextView textQtdCaracteresObservacoesEntrega;
	private EditText editObservacoes1;
	private EditText editObservacoes2;
	private EditText editObservacoes3;
	private EditText editObservacoesEntrega;
	private EditText editPercentualRetorno;
	
	/**
	 * Opens the product screen for policy 0 after refusing products already in another policy,
	 * products over the item limit, products outside the default grouping, and products with no
	 * price.
	 */
	private static void buscaProdutoPorCodigoPcom0(final Activity parentActivity, int qtdItensPedido, BancoDeDados banco, final ClienteBase cliente, final PedidosItens pedidosItens,
												   int colunaPreco, String tabela, double saldoLiberadoCliente, double percentualRetorno, double percentualAcrescPrazo,
											       String tabelaNome, String numeroPedido, double totalPedido, String codFilialPedido, double quantidade, boolean calcularSt,
											       String codTabelaPrecoSelecionada, boolean controlaEstoqueProdutos, final Produtos produtos, final String codProduto, boolean constaAlteracao, TabelaPrecoCabBase tabelaPrecoCab)
	{
		int pCom = pedidosItens.getPoliticaComercial(numeroPedido, codProduto);
		// Index 0 holds the quantity already ordered and index 1 the quantity under exchange
		// (troca). Either above zero marks the product as present.
		double[] qtdNoPedido = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);
		boolean constaPedido = qtdNoPedido[0] > 0;
		boolean constaPedidoTroca = qtdNoPedido[1] > 0;
		
		// getPoliticaComercial returns -1 when the product is not yet in the order, so any
		// positive policy means it already sits there under a different policy. That blocks adding
		// it here.
		if (pCom >= 0 && pCom != 0)
		{
			String politica = FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(pCom);
			
			AlertDialog alertDialog
			= new AlertDialog.Builder(parentActivity)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setPositiveButton("Ok", null)
			
			.setMessage(parentActivity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, politica))
			.create();
		
			alertDialog.show();
			return;
		}
		else
		{
			// The item-count limit applies only to new products. Raising the quantity of one
			// already in the order adds no line.
			if (!constaPedido)
				if (qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido())
				{
					FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(parentActivity);
					return;
				}
		}
		
		ProdutoBase produto = produtos.getByCodigo(codProduto, false, false, codFilialPedido, cliente.getCodCliente())[0];
		
		//VALIDA AGRUPAMENTO DO PEDIDO
		if (!produtosAgrupamentoPedidosDefault.equals(""))
			if (Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				if (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))
				{
					AlertDialog alertDialog
					= new AlertDialog.Builder(parentActivity)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(parentActivity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
					.setPositiveButton("Ok", null)
					.create();
	
					alertDialog.show();
					return;
				}
		
		//TABELA DE PREÇO DO PRODUTO
		TabelaPrecoBase tabelaPreco = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), produto.getCodProduto(), calcularSt);
		// A price of zero or less in the chosen column means the product cannot be sold, so the
		// product screen is never opened.
		if (tabelaPreco.getPreco(colunaPreco) <= 0)
		{
			AlertDialog alertDialog
			= new AlertDialog.Builder(parentActivity)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setPositiveButton("Ok", null)
			
			.setMessage(parentActivity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
			.create();
		
			alertDialog.show();
			return;
		}
		
		Intent activity = new Intent(parentActivity, FrmPedidoInserirProdutosPcom0.class);
		// The bundle starts from the caller's extras, so keys not overwritten below pass through.
		// CLIENTE is dropped, and only CODCLIENTE is sent.
		Bundle extras = parentActivity.getIntent().getExtras();
		extras.putSerializable("PRODUTO", produto);
		extras.remove("CLIENTE");
		extras.putDouble("RETORNO", percentualRetorno);
		extras.putSerializable("TABELAPRECO", tabelaPreco);
		extras.putDouble("ACRESCIMO_PRAZO", percentualAcrescPrazo);
		extras.putInt("COLUNA_PRECO", colunaPreco);
		extras.putString("QUAL_ESTOQUE", tabela);
		extras.putString("NUMERO_PEDIDO", numeroPedido);
		extras.putString("CODCLIENTE", cliente.getCodCliente());
		extras.putDouble("TOTAL_PEDIDO", totalPedido);
		extras.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
		extras.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produto.getCodProduto()));
		extras.putBoolean("PRODUTO_CONSTA_PEDIDO", constaPedido);
		extras.putBoolean("PRODUTO_CONSTA_PEDIDO_TROCA", constaPedidoTroca);
		extras.putDouble("QTD_NO_PEDIDO", qtdNoPedido[0]);
		extras.putDouble("RETORNO", percentualRetorno);
		extras.putString("NOME_TABELA", tabelaNome);
		// TABELAPRECO and TABELA_PRECO carry the same price table under two keys.
		extras.putSerializable("TABELA_PRECO", tabelaPreco);
		extras.putDouble("QUANTIDADE", quantidade);
		extras.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		extras.putBoolean("CALCULAR_ST", calcularSt);
        extras.putBoolean("ALTERAR_QUANTIDADE", constaAlteracao);
		extras.putDouble("PRECO_VENDA", pedidosItens.getPrecoVenda());
        extras.putString("CODFILIAL", codFilialPedido);
        extras.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		activity.putExtras(extras);
		// Request code 0, so the result comes back to the parent activity's onActivityResult.
		parentActivity.startActivityForResult(activity, 0);
	}
	
	/**
	 * Routes a chosen product to the screen of its commercial policy. Only policy 5 receives
	 * priSec, and only policy 0 receives tabelaPrecoCab.
	 */
	private static void buscaProdutoPorCodigoPorPolitica(final Activity parentActivity, int qtdItensPedido, BancoDeDados banco, final ClienteBase cliente, final PedidosItens pedidosItens,
												   	     int colunaPreco, String tabela, double saldoLiberadoCliente, double percentualRetorno, double percentualAcrescPrazo,
												   	     String tabelaNome, String numeroPedido, double totalPedido, String codFilialPedido, String codFilialAll,
												   	     double quantidade, boolean calcularSt, String codTabelaPrecoSelecionada, boolean controlaEstoqueProdutos, Produtos produtos,  
												   	     ProdutoPesquisaFrmPedido produtoPesquisa, int pCom, String codProdutoSelecionado, boolean constaAlteracao, String priSec, TabelaPrecoCabBase tabelaPrecoCab)
	{
		// Only policies 0 to 5 open a product screen. Any other value, such as 999 or -1, does
		// nothing.
		if (pCom == 0)
			buscaProdutoPorCodigoPcom0(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, codProdutoSelecionado, constaAlteracao, tabelaPrecoCab);
		else if (pCom == 1)
			buscaProdutoPorCodigoPCom1(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, codProdutoSelecionado, constaAlteracao);
		else if (pCom == 5)
			buscaProdutoPorCodigoPCom5(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, codProdutoSelecionado, constaAlteracao, priSec);
		else if (pCom == 2)
			buscaProdutoPorCodigoPCom2(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, codProdutoSelecionado, constaAlteracao);
		else if (pCom == 3)
			buscaProdutoPorCodigoPCom3(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, codProdutoSelecionado, constaAlteracao);
		else if (pCom == 4)
			buscaProdutoPorCodigoPCom4(parentActivity, qtdItensPedido, banco, cliente, colunaPreco, tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, codProdutoSelecionado, constaAlteracao);
	}
	
	/**
	 * Looks up products by code and either opens one directly, lists several, or asks which of
	 * several same-code products to use. Every outcome that finds nothing shows "Código não
	 * encontrado!".
	 */
	public static void buscaProdutoPorCodigo(final Activity parentActivity, int qtdItensPedido, BancoDeDados banco, 
											 final String codigo, final ClienteBase cliente, final PedidosItens pedidosItens,
											 int colunaPreco, String tabela, double saldoLiberadoCliente,
											 double percentualRetorno, double percentualAcrescPrazo, 
											 String tabelaNome, String numeroPedido, double totalPedido,
											 String filtro, String codFilial, String codFilialAll, Boolean produtoMesmoCodigoOriginal,
											 double quantidade, boolean calcularSt, String codTabelaPrecoSelecionada,
											 boolean controlaEstoqueProdutos, String filtroAdicional, final int comportamentoPedido, final String priSecExigeConcordancia
											 , String complementoA, String complementoB
											 , TabelaPrecoCabBase tabelaPrecoCab)
	{
		//VERIFICA SE O CLIENTE TEM PRODUTO(S) BLOQUEADOS
		boolean temRestricaoProdutosByCliente = Clientes.haProdutosBloqueados(banco, cliente.getCodCliente());
		
		//CLASSE DE PRODUTOS DATA OBJECT
		final Produtos produtos = new Produtos(banco);
		
		// Long.parseLong rejects text with non-digits, empty text and values beyond the long
		// range. For example "123" gives true and "12A" gives false, and the flag tells
		// getByCodigo how to match.
		boolean stringToLong = false;
		try
		{
			Long.parseLong(codigo);
			stringToLong = true;
		}
		catch (Exception ex)
		{ }
		
		final ProdutoBase[] products;
		int pCom = comportamentoPedido;
		boolean constaAlteracao;
		String priSec = priSecExigeConcordancia;
		try
		{
			products = produtos.getByCodigo(codigo, stringToLong, produtoMesmoCodigoOriginal, codFilial, cliente.getCodCliente());
			if(products.length == 1)
			{
				int auxPcom = pedidosItens.getPoliticaComercial(numeroPedido, products[0].getCodProduto());
				// The item's existing policy overrides comportamentoPedido only when the code
				// matched exactly one product. -1 (not in the order) keeps the requested behavior.
				pCom = (auxPcom == -1) ? pCom : auxPcom; 
			}
			
			// 999 is the only value that clears constaAlteracao. Any other policy, including the
			// default, counts as altering an item.
			constaAlteracao = (pCom != 999);
	
			//seleciona a pri/sec específica do item existente no pedido
			if ((pCom == 2 || pCom == 5) && constaAlteracao)
			{
				// With several matches, products[0] decides pri/sec. An empty products array makes
				// this index throw, which the catch below reports as "code not found".
				priSec = pedidosItens.getPCom(numeroPedido, products[0].getCodProduto());
				if (priSec.length() <= 0)
				{
					priSec = priSecExigeConcordancia; //caso não encontre, prevalece a pri/sec padrão de negociação
				}
			}
		}
		catch (Exception ex)
		{
			AlertDialog alertDialog
			= new AlertDialog.Builder(parentActivity)
			.setTitle(R.string.tituloAlertAtencao)
			.setMessage("Código não encontrado!")
			.setIcon(R.drawable.ic_atencao)
			.setPositiveButton("Ok", null)
			.create();
			alertDialog.show();
			return;
		}
		
		Cursor pesquisaBuscaProdutoPorCodigo = null;
		// The cursor is queried only when at least one product matched. A null or empty cursor is
		// treated as "not found".
		if (products != null)
			if (products.length > 0)
				pesquisaBuscaProdutoPorCodigo = produtos.getByPesquisaBuscaProdutoPorCodigo(produtoMesmoCodigoOriginal, codigo, colunaPreco, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), cliente.getCodCliente(), temRestricaoProdutosByCliente, filtro, codFilial, calcularSt, filtroAdicional, pCom, priSec, complementoA, complementoB);
			
		if ((pesquisaBuscaProdutoPorCodigo == null) || (pesquisaBuscaProdutoPorCodigo.getCount() < 1))
		{
			AlertDialog alertDialog
			= new AlertDialog.Builder(parentActivity)
			.setTitle(R.string.tituloAlertAtencao)
			.setMessage("Código não encontrado!")
			.setIcon(R.drawable.ic_atencao)
			.setPositiveButton("Ok", null)
			.create();
			alertDialog.show();
			return;
		}
		// Positioning on the first row lets the header show that row's description before the
		// adapter takes the cursor.
		pesquisaBuscaProdutoPorCodigo.moveToFirst();
		
		//INFLATER
		LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.frm_pedido_alert_busca_produtos_por_codigo, null);
		final ListView listPesquisaPorCodigo = (ListView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_listBuscaProdutosPorCodigo);
		View separadorBuscaPorCodigo = dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_separadorBuscaProdutosPorCodigo);
		LinearLayout llytTituloBuscaPorCodigo = (LinearLayout) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_llytTituloBuscaProdutosPorCodigo);
		TextView textTitulo1 = (TextView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textTitulo1BuscaProdutosPorCodigo);
		TextView textTitulo2 = (TextView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textTitulo2BuscaProdutosPorCodigo);
		TextView textDescricao = (TextView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textDescricao);
		TextView textSubDescricao = (TextView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textSubDescricao);
				
		final ProdutoBase[] produtos_finals = products;
		String descricao = pesquisaBuscaProdutoPorCodigo.getString(pesquisaBuscaProdutoPorCodigo.getColumnIndex("DESCRICAO"));
		String subDescricao = pesquisaBuscaProdutoPorCodigo.getString(pesquisaBuscaProdutoPorCodigo.getColumnIndex("SUBDESCRICAO"));
		textDescricao.setText(descricao);
		textSubDescricao.setText(subDescricao);
	
		if (produtoMesmoCodigoOriginal)
		{
			separadorBuscaPorCodigo.setVisibility(View.GONE);
			llytTituloBuscaPorCodigo.setVisibility(View.GONE);
			textTitulo1.setText(parentActivity.getString(R.string.textProdutoVariosProdutosMesmoCodigoOriginal));
			textTitulo2.setVisibility(View.GONE);
		}
		
		// The sub-description shows only when the parameter is above zero and the text is not
		// empty.
		if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0)
		{
			if (subDescricao == null || subDescricao.length() == 0)
				textSubDescricao.setVisibility(View.GONE);
			else
				textSubDescricao.setVisibility(View.VISIBLE);
		}
		else
			textSubDescricao.setVisibility(View.GONE);
		
		final AlertDialog aPesquisaProdutos
		= new AlertDialog.Builder(parentActivity)
			.setTitle(parentActivity.getResources().getString(R.string.tituloAlertInformacao))
			.setView(dialogView)
			.setIcon(R.drawable.ic_informacao)
			.setPositiveButton("Ok", null)
			.create();
		
		// constaAlteracao is assigned inside the try, so the anonymous listener needs this final
		// copy to capture it.
		final boolean constaAlteracao_final = constaAlteracao;
		AdapterView.OnItemClickListener listenerItem = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (parent.getId() == R.id.FrmPedido_dialogBuscaProdutoPorCodigo_listBuscaProdutosPorCodigo)
				{
					Produtos produtosBOs = new Produtos(banco);
					ProdutoPesquisaFrmPedido produtoPesquisa = (ProdutoPesquisaFrmPedido) listPesquisaPorCodigo.getItemAtPosition(position);
					final int pCom = produtoPesquisa.getPcom();
					final String codProdutoSelecionado = produtoPesquisa.getCodProduto();
					final Activity finalParentActivity = parentActivity;
					final int finalQtdItensPedido = qtdItensPedido;
					final BancoDeDados finalBanco = banco;
					final ClienteBase finalCliente = cliente;
					final PedidosItens finalPedidosItens = pedidosItens;
					final int finalColunaPreco = colunaPreco;
					final String finalTabela = tabela;
					final double finalSaldoLiberadoCliente = saldoLiberadoCliente;
					final double finalPercentualRetorno = percentualRetorno;
					final double finalPercentualAcrescPrazo = percentualAcrescPrazo;
					final String finalTabelaNome = tabelaNome;
					final String finalNumeroPedido = numeroPedido;
					final double finalTotalPedido = totalPedido;
					final String finalCodFilial = codFilial;
					final String finalCodFilialAll = codFilialAll;
					final double finalQuantidade = quantidade;
					final boolean finalCalcularSt = calcularSt;
					final String finalCodTabelaPrecoSelecionada = codTabelaPrecoSelecionada;
					final boolean finalControlaEstoqueProdutos = controlaEstoqueProdutos;
					// A row already in the order always opens in alteration mode, whatever the
					// search-wide flag says.
					final boolean constaAlteracao = produtoPesquisa.isConstaPedido() ? true : constaAlteracao_final;
					final TabelaPrecoCabBase tabelaPrecoCabFinal = tabelaPrecoCab;
                    buscaProdutoPorCodigoPorPolitica(finalParentActivity, finalQtdItensPedido, finalBanco, finalCliente,
                            finalPedidosItens, finalColunaPreco, finalTabela, finalSaldoLiberadoCliente, finalPercentualRetorno,
                            finalPercentualAcrescPrazo, finalTabelaNome, finalNumeroPedido, finalTotalPedido,
                            finalCodFilial, finalCodFilialAll, finalQuantidade, finalCalcularSt, finalCodTabelaPrecoSelecionada,
                            finalControlaEstoqueProdutos, produtosBOs, produtoPesquisa, pCom, codProdutoSelecionado,
                            constaAlteracao, produtoPesquisa.getPriSec(), tabelaPrecoCabFinal);
					// The list dialog closes only after the product screen has been requested.
					aPesquisaProdutos.dismiss();
				}
			}
		};

		listPesquisaPorCodigo.setOnItemClickListener(listenerItem);
		PesquisaProdutoCodigoAdapter adapter = new PesquisaProdutoCodigoAdapter(parentActivity, pesquisaBuscaProdutoPorCodigo, "", percentualAcrescPrazo, percentualRetorno, false, banco, tabelaNome, numeroPedido, textDescricao, cliente.getPercentualReajuste(), calcularSt, produtoMesmoCodigoOriginal);
		listPesquisaPorCodigo.setAdapter(adapter);
		
		//ABRIR DIRETAMENTE A ACTIVITY DO PRODUTO QUANDO SOMENTE 1 PRODUTO FOR ENCONTRADO...
		if (pCom != 999 && pesquisaBuscaProdutoPorCodigo.getCount() == 1)
		{
			// The adapter is set just above, so position 0 is readable without the dialog being
			// shown.
			ProdutoPesquisaFrmPedido produtoPesquisa = (ProdutoPesquisaFrmPedido) listPesquisaPorCodigo.getItemAtPosition(0);
			buscaProdutoPorCodigoPorPolitica(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco,
					                         tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome,
					                         numeroPedido, totalPedido, codFilial, codFilialAll, quantidade, calcularSt,
					                         codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, pCom,
					                         produtoPesquisa.getCodProduto(), constaAlteracao, produtoPesquisa.getPriSec(), tabelaPrecoCab);
		}
		else if (pesquisaBuscaProdutoPorCodigo.getCount() > 1)
		{
			aPesquisaProdutos.show();
		}
		else
		{
			//CONFIRMAÇÃO DE PRODUTO
			DialogInterface.OnClickListener dialogConfirmacaoProduto
			= new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ProdutoBase produto = produtos_finals[which];

					buscaProdutoPorCodigoPcom0(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco,
											   tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome,
											   numeroPedido, totalPedido, codFilial, quantidade, calcularSt,
											   codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produto.getCodProduto(), constaAlteracao, tabelaPrecoCab);

					if (dialog != null)
						dialog.dismiss();
				}
			};
			if (produtos_finals.length == 1)
			{
				buscaProdutoPorCodigoPcom0(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilial, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtos_finals[0].getCodProduto(), constaAlteracao, tabelaPrecoCab);
			}
			else
			{
				// Names keep the array order, so the index `which` in the click handler points at
				// the same product.
				String nomesProdutos[] = new String[produtos_finals.length];
				for (int i = 0; i < produtos_finals.length; i++)
				{
					ProdutoBase produto = produtos_finals[i];
					nomesProdutos[i] = produto.getDescricao();
				}

				new AlertDialog.Builder(parentActivity)
				.setItems(nomesProdutos, dialogConfirmacaoProduto)
				.setTitle(parentActivity.getResources().getString(R.string.mensagemConfirmacaoEscolhaProdutoPesquisaPorCodigo, produtos_finals.length))
				.setIcon(R.drawable.ic_confirmacao)
				.setNegativeButton("Cancelar",
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create().show();
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// One watcher serves all five fields. The source is picked by comparing the Editable's
		// hash with each field's text in this order, and the first match wins.
		if (s.hashCode() == editObservacoes1.getText().hashCode())
		{
			// For example, 12 characters with a limit of 200 shows "(12/200)".
			textQtdCaracteresObservacoes1.setText(String.format("(%d/%d)", editObservacoes1.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		}
		else if (s.hashCode() == editObservacoes2.getText().hashCode())
		{
			textQtdCaracteresObservacoes2.setText(String.format("(%d/%d)", editObservacoes2.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		}
		else if (s.hashCode() == editObservacoes3.getText().hashCode())
		{
			textQtdCaracteresObservacoes3.setText(String.format("(%d/%d)", editObservacoes3.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		}
		else if (s.hashCode() == editObservacoesEntrega.getText().hashCode())
		{
			textQtdCaracteresObservacoesEntrega.setText(String.format("(%d/%d)", editObservacoesEntrega.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		}
		else if (s.hashCode() == editPercentualRetorno.getText().hashCode())
		{
			try
			{
				// Any parse failure, including an empty field, leaves 0, which paints the text
				// black. "5" gives 5.0 and green.
				opRetorno = Formatter.nfPerc.parse(editPercentualRetorno.getText().toString()).doubleValue();
			}
			catch (Exception ex)
			{
				opRetorno = 0;
			}
			
			if (opRetorno > 0)
			{
				editPercentualRetorno.setTextColor(this.getResources().getColor(R.color.monetario_positivo));
			}
			else if (opRetorno < 0)
			{
				editPercentualRetorno.setTextColor(this.getResources().getColor(R.color.monetario_negativo));
			}
			else
			{
				editPercentualRetorno.setTextColor(this.getResources().getColor(R.color.preto));
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{	
		// Every focus change, gained or lost on any registered view, refreshes the order first.
		atualizarPedido();
		
		// An empty return field is reset to "0" only when focus moves on another view, so the user
		// can clear it while editing.
		if (v.getId() != R.id.FrmPedido_editPercentualRetorno)
		{
			if (editPercentualRetorno.getText().length() == 0)
			{
				editPercentualRetorno.setText("0");
			}
		}
	}
	
	@Override
	public void onStop()
	{
		// The order number falls back to "Indisponível" when there is no order or no number yet.
		// Logging happens before super.onStop.
		PedidosLog.registrar(2,
							 				pedido != null ? (pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível") : "Indisponível",
							 				"FrmPedido.onStop",
							 				banco);
		
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		PedidosLog.registrar(2,
				 				pedido != null ? (pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível") : "Indisponível",
				 				"FrmPedido.onDestroy",
				 				banco);
		
		super.onDestroy();
	}
}

package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProProd;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Utilitarios;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists products for an order and routes the picked one, by its commercial policy, to the
 * insertion screen for that policy. The order, client and pricing context travel along in the
 * intent extras.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	private BancoDeDados banco;
	private ListView listPesquisa;
	private ClienteBase cliente;
	private Produtos produtos;
	private String numeroPedido;
	private String nomeTabelaItens;
	private String qualEstoque;
	/**
	 * Forwarded as RETORNO to the policy 0, 1 and 4 screens.
	 */
	private double retorno;
	private double totalPedido;
	/**
	 * Passed to cliente.getCodTabelaPreco on every lookup to pick which price table code applies.
	 */
	private String codTabPrecoSelec;
	private String codFilial;
	private double saldoLiberadoCliente;
	private boolean controlaEstoqueProdutos;
	private boolean calcularSt;
	/**
	 * Forwarded as ACRESCIMO_PRAZO to every policy screen except policy 0.
	 */
	private double encargoPrazo;
	/**
	 * Price column checked on TabelaPrecoBase for policies 0, 2, 3 and 5.
	 */
	private int colunaPreco;
	/**
	 * Items already in the order, compared with the parameter limit before a new product may be
	 * added.
	 */
	private int qtdItensPedido;
	
	// Called when the user picks a product from the search list: checks the commercial policy,
	// the price and the order limits, then opens the matching product-insertion screen with the
	// order data attached.
	private void onItemClickListPesquisa(int idx,double quantidade) { 
		//preenche o objeto com o valor da posicao clicado			
		 
		final ProdutoPesquisaFrmPedido obj = (ProdutoPesquisaFrmPedido) listPesquisa.getAdapter().getItem(idx);
		// Reads the items of the order table named by nomeTabelaItens. The count and policy checks
		// below all go through it.
		PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);
		// The policy of the picked row selects the branch. Values 0 to 5 each open their own
		// insertion screen, and any other value does nothing.
		int polComercial = obj.getPcom();
		String codProduto = obj.getCodProduto();
		
		if(polComercial == 0){// PEDIDO NORMAL
			
			//Verifica se o produto esta em outra politica comercial
			int politicaComercial = pedidosItens.getPoliticaComercial(numeroPedido, codProduto);  
			//Quantidade do produto no pedido e na troca
			double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);
			boolean produtoConstaPedido = false;
			// In the normal policy, whether the item is already in the order comes from the stored
			// quantity, not from getPoliticaComercial. Index 0 is the quantity in the order and
			// index 1 the quantity in the exchange.
			if(qtdPedidoTroca[0] > 0){
				produtoConstaPedido = true;				
			}
			
			boolean produtoConstaPedidoTroca = false;
			if( qtdPedidoTroca[1] > 0){
				produtoConstaPedidoTroca = true;
			}
			
			// A negative result skips both checks, so only zero or more counts as the product
			// already being in the order under some policy.
			if(politicaComercial >= 0){
				if(politicaComercial != 0) {
					//produto ja esta em outra politica comercial
					String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
							FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
					new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertAtencao)
					.setIcon(R.drawable.ic_atencao)
					.setPositiveButton("Ok", null)
					.setMessage(msg).create().show();
					
					return;
				}else{
					// A quantidade of zero means a fresh pick rather than a quantity change.
					// Picking a product already in the normal order again is refused. With
					// quantidade above zero it passes, and ALTERAR_QUANTIDADE is set further down.
					if(politicaComercial == 0 && quantidade == 0){//Produto ja esta no pedido Normal
						String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix);					
						new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(msg).create().show();
						return;						
					}
				}
			}
			
			// An item already in the order does not take a new slot, so the limit is checked only
			// for new products. With the limit at 10 and qtdItensPedido at 10, a new product is
			// refused while one already in the order can still be changed.
			if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
				//alerta de quantitade maxima de itens no pedido excedida
				FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
				return;
			}
			ProdutoBase produto[];
			
			// produto[0] is used with no length check, so getByCodigo must return at least one
			// product for a code taken from the list. The grouping check below applies only when
			// FrmPedido holds a non-empty default grouping and the parameter enables it. An empty
			// default lets any product through.
			produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
			
			/*
			 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
			 */
			if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
					!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){
				new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
				.setPositiveButton("Ok", null)
				.create().show();
				return;
			}	
			
			TabelaPrecoBase tabelaPreco;			
			TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);			
			tabelaPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto() ,calcularSt); //codigo da tabela de precos, e o codigo do produto
			// colunaPreco picks which price column is checked. A price of zero or less marks the
			// product as unavailable, and nothing is opened.
			if(tabelaPreco.getPreco(colunaPreco) <= 0.0){
				new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertAtencao)
				.setIcon(R.drawable.ic_atencao)
				.setPositiveButton("Ok", null)
				.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
				.create().show();
			}else{
				//Especifico para esta politica comercial
				Intent intent0 = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom0.class);
				// getIntent().getExtras() returns null when this screen was started without
				// extras, so these branches rely on having them. The received values are forwarded
				// along with the ones added below.
				Bundle extras0 = getIntent().getExtras();
				extras0.putSerializable("PRODUTO", produto[0]);
				// The client object is taken out before forwarding. The next screen gets only its
				// code under CODCLIENTE.
				extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
				extras0.putDouble("RETORNO", retorno);
				extras0.putSerializable("TABELAPRECO", tabelaPreco);
				extras0.putString("NUMERO_PEDIDO", numeroPedido);
				extras0.putString("CODCLIENTE", cliente.getCodCliente());
				extras0.putDouble("TOTAL_PEDIDO", totalPedido);
				extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
				extras0.putString("QUAL_ESTOQUE", qualEstoque);
				extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
				
				//Positivado MES
				int positivadoMes = Produtos.getPositivadoMes(banco, produto[0].getCodProduto());
				extras0.putInt("POSITIVADO_MES", positivadoMes);
				
				//Especificos para troca de produtos
				extras0.putBoolean("PRODUTO_CONSTA_PEDIDO_TROCA",produtoConstaPedidoTroca);
				extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
				
				//Controla estoque
				extras0.putString("NOME_TABELA", nomeTabelaItens);
				extras0.putSerializable("TABELA_PRECO", tabelaPreco);
				extras0.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
				
				//Calcula ST
				extras0.putBoolean("CALCULAR_ST", calcularSt);
				
				// ALTERAR_QUANTIDADE is put only for a quantity change. When it is absent,
				// Bundle.getBoolean on the receiving side reads false.
				if(quantidade > 0){
					extras0.putBoolean("ALTERAR_QUANTIDADE", true);
				}
				extras0.putString("CODFILIAL", codFilial);
				
				intent0.putExtras(extras0);
				// The request code equals the policy number in every branch (0 to 5), so a result
				// can be told apart by the screen that produced it.
				startActivityForResult(intent0, 0);
			}

		}else{
			if(polComercial == 1){
				
				//Verifica se o produto esta em outra politica comercial
				int politicaComercial = pedidosItens.getPoliticaComercial(numeroPedido, codProduto);
				
				if(politicaComercial >= 0){
					if(politicaComercial != 1) {
						//produto ja esta em outra politica comercial
						String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
								FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
						new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(msg).create().show();
						
						return;
					}else{
						if(politicaComercial == 1 && quantidade == 0){//Produto ja esta no pedido nesta politica
							String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, "");
							
							new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", null)
							.setMessage(msg).create().show();
							return;						
						}
					}
				}
				
				// In this branch the limit applies to every pick, with no exemption for a product
				// already in the order.
				if(qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
					//alerta de quantitade maxima de itens no pedido excedida
					FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
					return;
				}
				
				ProdutoBase produto[];
				
				produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
				
				/*
				 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
				 */
				if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
						!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){
					new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
					.setPositiveButton("Ok", null)
					.create().show();
					return;
				}	
				
				PComPromoPeriodoBase tabelaPreco;				
				PComPromoPeriodo pComPromoPeriodo = new PComPromoPeriodo(banco);
				// For policy 1 the price comes from the promotional period row for the client's
				// price table. That row has a single price with no column.
				tabelaPreco = pComPromoPeriodo.getByTabelaPrecoProduto( cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto()); //codigo da tabela de precos, e o codigo do produto
				if(tabelaPreco.getPreco() <= 0.0){
					new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertAtencao)
					.setIcon(R.drawable.ic_atencao)
					.setPositiveButton("Ok", null)
					.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
					.create().show();
				}else{
					
					double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto()); 
					Intent intent1 = new Intent(FrmPedidoListaProdutos.this,FrmPedidoInserirProdutosPcom1.class);				
					Bundle extras0 = getIntent().getExtras();
					extras0.putSerializable("PRODUTO", produto[0]);
					extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
					extras0.putSerializable("TABELAPRECO", tabelaPreco);
					extras0.putString("NUMERO_PEDIDO", numeroPedido);
					extras0.putString("CODCLIENTE", cliente.getCodCliente());
					extras0.putDouble("TOTAL_PEDIDO", totalPedido);
					extras0.putString("QUAL_ESTOQUE", qualEstoque);
					
					//Positivado MES
					int positivadoMes = Produtos.getPositivadoMes(banco, produto[0].getCodProduto());
					extras0.putInt("POSITIVADO_MES", positivadoMes);
					
					extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
					
					//Verificacao de a quantidade do produto
					extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",false);
					extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);				
					
					//Controla estoque
					extras0.putString("NOME_TABELA", nomeTabelaItens);
					extras0.putDouble("RETORNO", retorno);
					extras0.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
					
					// Whether charges apply comes from the promotional period row. The term
					// surcharge itself is the value held by this screen.
					extras0.putBoolean("APLICAR_ENCARGOS", tabelaPreco.isAplicarEncargos());
					extras0.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
					//Calcula o ST
					
					extras0.putBoolean("CALCULAR_ST", calcularSt);
					
					extras0.putString("CODFILIAL", codFilial);

					if(quantidade > 0){
						extras0.putBoolean("ALTERAR_QUANTIDADE", true);
					}
					intent1.putExtras(extras0);
					startActivityForResult(intent1, 1);
				}
			}else{
				if(polComercial == 2){								
					
					// "Erro" stays when either promotion date is null or not in yyyy-MM-dd form,
					// since any parse failure is swallowed, and the next screen gets it as the
					// period. Otherwise the text is both dates in dd/MM/yyyy joined by " a ".
					String dataPromo = "Erro";
					try{
						SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");						
						SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
						Date dataInicio = format1.parse(obj.getDataInicioPromocao());
						Date dataFim = format1.parse(obj.getDataFimPromocao());
						dataPromo = format2.format(dataInicio) + " a " + format2.format(dataFim);
							
					}catch(Exception e){
						
					}
					
					//Verifica se o produto esta em outra politica comercial
					PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);
					int politicaComercial = pedItens.getPoliticaComercial(numeroPedido, codProduto);						
					
					ProdutoBase produto[];
					produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
					
					
					/*
					 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
					 * 
					 */
					if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
							!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){

						new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
						.setPositiveButton("Ok", null)
						.create().show();
						return;
					}	
					
					TabelaPrecoBase tabelaPreco;
					TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
					tabelaPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto() ,calcularSt); //codigo da tabela de precos, e o codigo do produto
					
					// In the policy 2, 3, 4 and 5 branches this becomes true only when the product
					// is already under the same policy and quantidade is above zero. That is why
					// the item limit check comes after the policy checks there.
					boolean produtoConstaPedido = false;
					if(politicaComercial >= 0){
						if(politicaComercial != 2) {
							//produto ja esta em outra politica comercial
							String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
									FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
							new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", null)
							.setMessage(msg).create().show();
							
							return;
						}else{
							if(politicaComercial == 2 && quantidade == 0){//Produto ja esta no pedido nesta politica
								
								// The message names the progressive discount of the picked row
								// with its type.
								String descricaoComTipo = PComDescProMixCab.getDescricaoComTipo(banco, obj.getCodDescontoProgresssivo());
								
								String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, descricaoComTipo);								
								new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(msg).create().show();
								return;						
							}
							produtoConstaPedido = true;
						}
					}
					
					String tipoDesconto = obj.getTipoDescontoProgresssivo();
					String tipoDescontoPedido = pedidosItens.getTipoDescontoMix(numeroPedido, codProduto);
					//Verifica se o tipo de mix do pedido e igual ao produto informado
					if(!tipoDescontoPedido.equals(tipoDesconto) && politicaComercial == 2){							
						
						String descricaoComTipo = PComDescProMixCab.getDescricaoComTipo(banco, obj.getCodDescontoProgresssivo());
						
						String msg = banco.getContext().getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, descricaoComTipo);
						
						// Unlike the other alerts, this one and its message use the context held
						// by banco instead of this activity.
						new AlertDialog.Builder(banco.getContext())
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(msg).create().show();
						return;				
					}
					
					if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
						//alerta de quantitade maxima de itens no pedido excedida
						FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
						return;
					}
					
					if(tabelaPreco.getPreco(colunaPreco) <= 0.0){
						new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
						.create().show();
					}else{
						// Read through pedidosItens, which works on the same database and items
						// table as pedItens.
						double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto()); 
						Intent intent2 = new Intent(FrmPedidoListaProdutos.this,FrmPedidoInserirProdutosPcom2.class);				
						Bundle extras0 = getIntent().getExtras();
						extras0.putSerializable("PRODUTO", produto[0]);
						extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
						extras0.putSerializable("TABELAPRECO", tabelaPreco);
						extras0.putString("NUMERO_PEDIDO", numeroPedido);
						extras0.putString("CODCLIENTE", cliente.getCodCliente());
						extras0.putDouble("TOTAL_PEDIDO", totalPedido);
						extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);

						extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
						extras0.putString("QUAL_ESTOQUE", qualEstoque);

						//Verificacao de a quantidade do produto
						extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
						
						//Positivado MES
						int positivadoMes = Produtos.getPositivadoMes(banco, codProduto);
						extras0.putInt("POSITIVADO_MES", positivadoMes);
						
						// The code of the picked row, forwarded so the next screen knows which
						// discount the item falls under.
						extras0.putString("CODPCOM", obj.getCodDescontoProgresssivo());								
						//Controla estoque
						extras0.putString("NOME_TABELA", nomeTabelaItens);
						
						extras0.putString("PERIODO_PROMOCAO", dataPromo);
						
						extras0.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
						extras0.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
						
						extras0.putBoolean("CALCULAR_ST", calcularSt);
						
						extras0.putString("CODFILIAL", codFilial);
						
						if(quantidade > 0){
							extras0.putBoolean("ALTERAR_QUANTIDADE", true);
						}
						intent2.putExtras(extras0);
						startActivityForResult(intent2, 2);
					}
				}else{
					
					// Policy 5 follows policy 2, except that it has no mix-type check and also
					// forwards PRI_SEC from the picked row.
					if(polComercial == 5){								
						
						// Same period text as in policy 2: "Erro" unless both dates parse as
						// yyyy-MM-dd.
						String dataPromo = "Erro";
						try{
							SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");						
							SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
							Date dataInicio = format1.parse(obj.getDataInicioPromocao());
							Date dataFim = format1.parse(obj.getDataFimPromocao());
							dataPromo = format2.format(dataInicio) + " a " + format2.format(dataFim);
								
						}catch(Exception e){
							
						}
						
						//Verifica se o produto esta em outra politica comercial
						PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);
						int politicaComercial = pedItens.getPoliticaComercial(numeroPedido, codProduto);						
						
						ProdutoBase produto[];
						produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
						
						
						/*
						 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
						 * 
						 */
						if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
								!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){

							new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
							.setPositiveButton("Ok", null)
							.create().show();
							return;
						}	
						
						TabelaPrecoBase tabelaPreco;
						TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
						tabelaPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto() ,calcularSt); //codigo da tabela de precos, e o codigo do produto
						
						boolean produtoConstaPedido = false;
						if(politicaComercial >= 0){
							if(politicaComercial != 5) {
								//produto ja esta em outra politica comercial
								String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
										FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
								new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(msg).create().show();
								
								return;
							}else{
								if(politicaComercial == 5 && quantidade == 0){//Produto ja esta no pedido nesta politica
									
									String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix,"");								
									new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(msg).create().show();
									return;						
								}
								produtoConstaPedido = true;
							}
						}
						
						if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
							//alerta de quantitade maxima de itens no pedido excedida
							FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
							return;
						}
						
						if(tabelaPreco.getPreco(colunaPreco) <= 0.0){
							new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", null)
							.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
							.create().show();
						}else{
							double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto()); 
							Intent intent5 = new Intent(FrmPedidoListaProdutos.this,FrmPedidoInserirProdutosPcom5.class);				
							Bundle extras5 = getIntent().getExtras();
							extras5.putSerializable("PRODUTO", produto[0]);
							extras5.remove("CLIENTE");//Remove o objeto Cliente do bundle				
							extras5.putSerializable("TABELAPRECO", tabelaPreco);
							extras5.putString("NUMERO_PEDIDO", numeroPedido);
							extras5.putString("CODCLIENTE", cliente.getCodCliente());
							extras5.putDouble("TOTAL_PEDIDO", totalPedido);
							extras5.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
							
							
							extras5.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
							extras5.putString("QUAL_ESTOQUE", qualEstoque);
	
							//Verificacao de a quantidade do produto
							extras5.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
							
							//Positivado MES
							int positivadoMes = Produtos.getPositivadoMes(banco, codProduto);
							extras5.putInt("POSITIVADO_MES", positivadoMes);
							
							extras5.putString("CODPCOM", obj.getCodDescontoProgresssivo());								
							//Controla estoque
							extras5.putString("NOME_TABELA", nomeTabelaItens);
							
							extras5.putString("PERIODO_PROMOCAO", dataPromo);
							
							extras5.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
							extras5.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
							
							extras5.putBoolean("CALCULAR_ST", calcularSt);
							
							extras5.putString("PRI_SEC", obj.getPriSec());
							
							extras5.putString("CODFILIAL", codFilial);
							
							if(quantidade > 0){
								extras5.putBoolean("ALTERAR_QUANTIDADE", true);
							}
							intent5.putExtras(extras5);
							startActivityForResult(intent5, 5);
						}
					}else{
						// The progressive discount reads its charge and automatic-discount flags
						// from PComDescProProd, looked up by product code alone.
						if(polComercial == 3) {//DESCONTO PROGRESSIVO
							
							//Calcula o periodo das promocoes;
							String dataPromo = "Erro";
							try{
								SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");						
								SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
								Date dataInicio = format1.parse(obj.getDataInicioPromocao());
								Date dataFim = format1.parse(obj.getDataFimPromocao());
								dataPromo = format2.format(dataInicio) + " a " + format2.format(dataFim);
									
							}catch(Exception e){
								
							}
	
							ProdutoBase produto[];						
							produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
							
							
							/*
							 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
							 * 
							 */
							if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
									!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){
								new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErro)
								.setIcon(R.drawable.ic_error)
								.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
								.setPositiveButton("Ok", null)
								.create().show();
								return;
							}	
							
							TabelaPrecoBase tabelaPreco;
							TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
							tabelaPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto() ,calcularSt); //codigo da tabela de precos, e o codigo do produto
							
							// Policy checks read the same items table as pedidosItens, through a
							// separate instance.
							PedidosItens pedidotItens = new PedidosItens(banco, nomeTabelaItens);
							
							//Verifica se o produto esta em outra politica comercial
							int politicaComercial = pedidotItens.getPoliticaComercial(numeroPedido, codProduto);
							boolean produtoConstaPedido = false;
							if(politicaComercial >= 0){
								if(politicaComercial != 3) {
									//produto ja esta em outra politica comercial
									String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
											FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
									new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(msg).create().show();								
									return;
								}else{
									if(politicaComercial == 3 && quantidade == 0){//Produto ja esta no pedido nesta politica								
										String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, "");
										new AlertDialog.Builder(this)
										.setTitle(R.string.tituloAlertAtencao)
										.setIcon(R.drawable.ic_atencao)
										.setPositiveButton("Ok", null)
										.setMessage(msg).create().show();
										return;						
									}
									produtoConstaPedido = true;
								}
							}
							
							if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
								//alerta de quantitade maxima de itens no pedido excedida
								FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
								return;
							}
							
							if(tabelaPreco.getPreco(colunaPreco) <= 0.0){
								new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
								.create().show();
							}else{
								double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto()); 
								Intent intent3 = new Intent(FrmPedidoListaProdutos.this,FrmPedidoInserirProdutosPcom3.class);				
								Bundle extras0 = getIntent().getExtras();
								extras0.putSerializable("PRODUTO", produto[0]);
								extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
								extras0.putSerializable("TABELAPRECO", tabelaPreco);
								extras0.putString("NUMERO_PEDIDO", numeroPedido);
								extras0.putString("CODCLIENTE", cliente.getCodCliente());
								extras0.putDouble("TOTAL_PEDIDO", totalPedido);
								extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
		
								extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
								extras0.putString("QUAL_ESTOQUE", qualEstoque);							
		
								//Positivado MES
								int positivadoMes = Produtos.getPositivadoMes(banco, codProduto);
								extras0.putInt("POSITIVADO_MES", positivadoMes);
								
								//Verificacao de a quantidade do produto
								extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
								
								//Controla estoque
								extras0.putString("NOME_TABELA", nomeTabelaItens);																	
								extras0.putString("PERIODO_PROMOCAO", dataPromo);
								
								extras0.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
								
								// Looked up only after the price check passes. APLICAR_ENCARGOS
								// and DESCONTO_AUTOMATICO for the next screen come from this row.
								PComDescProProdBase pComDescProProdBase = new PComDescProProd(banco).getPComDescProProdBase(produto[0].getCodProduto());
								
								extras0.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
								extras0.putBoolean("APLICAR_ENCARGOS", pComDescProProdBase.isAplicarEncargos());								
								extras0.putBoolean("DESCONTO_AUTOMATICO", pComDescProProdBase.isDescontoAutomatico());
								extras0.putBoolean("CALCULAR_ST", calcularSt);
								
								if(quantidade > 0){
									extras0.putBoolean("ALTERAR_QUANTIDADE", true);
								}
								
								extras0.putString("CODFILIAL", codFilial);
								
								intent3.putExtras(extras0);
								startActivityForResult(intent3, 3);
							}
						}else{
							// For policy 4 the item limit is checked before the product is loaded.
							// The price comes from the client promotion row, not from colunaPreco
							// of the price table.
							if(polComercial == 4) {//PRECO PROMOCIONAL POR CLIENTE							
								
								//Verifica se o produto esta em outra politica comercial
								int politicaComercial = pedidosItens.getPoliticaComercial(numeroPedido, codProduto);  
								boolean produtoConstaPedido = false;								
								
								if(politicaComercial >= 0){
									if(politicaComercial != 4) {
										//produto ja esta em outra politica comercial
										String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
												FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
										new AlertDialog.Builder(this)
										.setTitle(R.string.tituloAlertAtencao)
										.setIcon(R.drawable.ic_atencao)
										.setPositiveButton("Ok", null)
										.setMessage(msg).create().show();
										
										return;
									}else{
										if(politicaComercial == 4 && quantidade == 0){//Produto ja esta no pedido nesta politica
											String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, "");
											
											new AlertDialog.Builder(this)
											.setTitle(R.string.tituloAlertAtencao)
											.setIcon(R.drawable.ic_atencao)
											.setPositiveButton("Ok", null)
											.setMessage(msg).create().show();
											return;						
										}
										produtoConstaPedido = true;
									}
								}
								
								if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
									//alerta de quantitade maxima de itens no pedido excedida
									FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
									return;
								}								
								
								ProdutoBase produto[];
								
								produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
								
								
								/*
								 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
								 * 
								 */
								if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
										!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){

									new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertErro)
									.setIcon(R.drawable.ic_error)
									.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
									.setPositiveButton("Ok", null)
									.create().show();
									return;
								}	
								
								double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto());
								
								String codPromoCliente = obj.getCodDescontoProgresssivo();
								SimpleDateFormat f1 = new SimpleDateFormat("dd/MM/yyyy");	
								// The promotion header supplies the group code, the charge and
								// return flags and the validity dates sent below. It is only used
								// once the price check passes.
								PComPromoClienteCabBase pComPromoClienteCab = PComPromoCliCab.getByCodPromo(banco, codPromoCliente);
								// The price row is matched by the client's price table, the
								// promotion code of the picked row and the product. A price of
								// zero or less ends here with the unavailable alert.
								PComPromoClienteProdBase tabPreco = PComPromoCliProd.getByClienteCab(banco, cliente.getCodTabelaPreco(codTabPrecoSelec,true), codPromoCliente, produto[0].getCodProduto());													
								
								if(tabPreco.getPreco() <= 0.0){
									new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
									.create().show();
								}else{
									//Especifico para esta politica comercial
									Intent intent4 = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom4.class);
									Bundle extras0 = getIntent().getExtras();
									extras0.putSerializable("PRODUTO", produto[0]);
									extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
									extras0.putSerializable("TABELAPRECO", tabPreco);
									extras0.putString("NUMERO_PEDIDO", numeroPedido);
									extras0.putString("CODCLIENTE", cliente.getCodCliente());
									extras0.putDouble("TOTAL_PEDIDO", totalPedido);
									extras0.putString("CODGRUPOPCOM",pComPromoClienteCab.getCodPromo());
									extras0.putString("QUAL_ESTOQUE", qualEstoque);
									extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
				
									extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
									extras0.putString("QUAL_ESTOQUE", qualEstoque);
					
									//Controla estoque
									extras0.putString("NOME_TABELA", nomeTabelaItens);
									extras0.putSerializable("TABELAPRECO", tabPreco);
									
									//Verificacao de a quantidade do produto
									extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
									
									extras0.putBoolean("APLICAR_ENCARGOS", pComPromoClienteCab.isAplicarEncargos());
									// Whether the return value applies comes from the promotion
									// header. The return itself is the value held by this screen.
									extras0.putBoolean("APLICAR_RETORNO", pComPromoClienteCab.isAplicarRetorno());
									// Dates go out as dd/MM/yyyy text. Both header dates are
									// formatted outside any try, so the header must carry them.
									extras0.putString("DATA_INICIO", f1.format(pComPromoClienteCab.getDataInicio()));
									
									//Positivado MES
									int positivadoMes = Produtos.getPositivadoMes(banco, codProduto);
									extras0.putInt("POSITIVADO_MES", positivadoMes);
									
									
									extras0.putString("DATA_FIM", f1.format(pComPromoClienteCab.getDataFim()));
									extras0.putDouble("RETORNO", retorno);
									
									extras0.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
									extras0.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
									
									extras0.putBoolean("CALCULAR_ST", calcularSt);
									
									extras0.putString("CODFILIAL",codFilial);
									
									if(quantidade > 0){
										extras0.putBoolean("ALTERAR_QUANTIDADE", true);
									}
									
									intent4.putExtras(extras0);
									startActivityForResult(intent4, 4);
								}
							}
						}
					}
				}
			}
		}
	}
}

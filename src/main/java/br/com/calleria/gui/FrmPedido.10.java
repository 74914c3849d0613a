package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.Utilitarios;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {
	
	private ClienteBase cliente;
	private Rca rca;
	
	private Pedidos pedido;
	
	private BancoDeDados banco;
	
	private Cursor cPrazosPag;
	private Cursor cItens;
	private Cursor cClassificacaoPed;
	
	private int qtdItensPed;
	private String numeroPedido;
	private String nomeTabelaPedidosItens;
	private double saldoLiberadoCliente;
	private String classPedQualEstoque;
	private boolean classPedCalcularSt;
	private boolean classPedControlaEstoque;
	private TabelaPrecoCabBase tabelaPrecoCab;
	
	private String codTabelaPrecoSelecionada;
	private String codFilialOriginal;
	private String codPrazoPagSelecionado;
	private String codPromotorSelecionado;
	
	private PedidosItens pItens;
	
	private int tituloEnviarAgora;
	private int iconeEnviarAgora;
	
	boolean enviarPedido = false;
	
	/**
	 * An index of -1 means nothing is selected in that list; the checks before the catalog opens
	 * treat any negative index as missing.
	 */
	private int indexClassPed = -1;
	private int indexPrazo = -1;
	private int indexForma = -1;
	private int indexFilial = -1;
	private int indexTabelaPreco = -1;
	private int indexPromotor = -1;
	private int indexTipoFrete = -1;
	private int indexTransportadora = -1;
	private int indexPortador = -1;
	
	private double opRetorno = 0;
	
	private void validarPedido()
	{
		// An empty order is rejected before any progress dialog or thread is started.
		if(qtdItensPed == 0)
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
			    .setMessage(R.string.mensagemErrorPedidoSemItens)
			    .setPositiveButton("Ok", null)
			    .create()
			    .show();
		}
		else
		{
			final WidgetProgressDialog pDialog = new WidgetProgressDialog(this);
			pDialog.setMessage(R.string.mensagemInformacaoAguardeProcessamento);
			pDialog.show();
			
			// The validation id is bumped before the worker starts, so each run passes a new id to
			// validarItensPedido.
			pedido.setIdValidacao(pedido.getIdValidacao() + 1); 
			final Handler handler = new Handler();
			
			// The validation runs on a worker thread so the progress dialog stays responsive; the
			// Handler was created on the UI thread, so everything posted to it runs there. The
			// first element of the array returned by validarItensPedido holds the Boolean result.
			Thread t = new Thread() 
			{
				@Override
				public void run() {
					
					//chama a validacao para enviar
					boolean validou = (Boolean) ModuloOnLine.validarItensPedido(FrmPedido.this, pedido.getNumeroPedido(), pedido.getIdValidacao(), banco, pDialog, handler, nomeTabelaPedidosItens, classPedQualEstoque, pedido.getCodFilial(), null)[0];
					
					if(validou)
					{
						PedidoHistorico pHistorico = new PedidoHistorico();
						
						// A history entry is written on every successful validation; its message
						// depends on whether every item has its quantity available.
						if(PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, nomeTabelaPedidosItens))
						{
							pHistorico.insert(numeroPedido, Rca.codRCA, new Date(), getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco);
						}
						else
						{
							pHistorico.insert(numeroPedido, Rca.codRCA, new Date(), getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco);
						}
					}
					
					// The item cursor is reloaded on the worker, and the screen refresh below is
					// posted to the UI thread after it.
					cItens = pItens.getByPedido(pedido.getNumeroPedido());
								
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							atualizarPedidoItens(false);
							atualizarLista();
							validouPedido(true);				
								
							pDialog.dismiss();
						}
					});
				}
			};
			t.start();
		}		
	}
	
	/**
	 * Validates the items online and, only when every item has its quantity available, saves the
	 * order to be sent and logs the outcome in the order history.
	 */
	private void abrirValidarEnviarPedido() 
	{
		boolean bloqueado = false;
		
		if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda())
		{
			bloqueado = true;
		}
		
		boolean exedeuLimite = false;
		
		// Taxes are added back, so only the net value counts against the credit balance. Example:
		// balance 100, total 130, IPI 10, ICMS 15 gives 100 - 130 + 10 + 15 = -5, which blocks the
		// send.
		if(Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido() && 
		   (saldoLiberadoCliente - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms()) < 0)
		{
			exedeuLimite = true;
		}
		
		// The checks run in a fixed order: client restriction first, then credit limit, then empty
		// order, so only the first failing rule is shown.
		if(bloqueado)
		{
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.mensagemErrorClienteRestricaoVenda))
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else if(exedeuLimite)
		{
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.mensagemErrorClienteLimiteCreditoAtingido))
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else if(qtdItensPed == 0)
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
			    .setMessage(R.string.mensagemErrorPedidoSemItens)
			    .setPositiveButton("Ok", null)
			    .create()
			    .show();
		}
		else if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda())
		{
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.mensagemErrorClienteRestricaoVenda))
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else
		{
			final WidgetProgressDialog pDialog = new WidgetProgressDialog(this);
			pDialog.setMessage(R.string.mensagemInformacaoAguardeProcessamento);
			pDialog.show();
			
			pedido.setIdValidacao(pedido.getIdValidacao()+1);
			
			final Handler handler = new Handler();
			
			Thread t = new Thread() 
			{
				@Override
				public void run() {
					
					//chama a validacao para enviar
					final boolean validou = (Boolean) ModuloOnLine.validarItensPedido(FrmPedido.this, pedido.getNumeroPedido(), pedido.getIdValidacao(), banco, pDialog, handler, nomeTabelaPedidosItens, classPedQualEstoque, pedido.getCodFilial(), null)[0];
					
					cItens = pItens.getByPedido(pedido.getNumeroPedido());
								
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							//atualiza a lista e, se validou, salva e envia o pedido
							atualizarLista();
							
							pDialog.dismiss();
							
							// Unlike validarPedido, here the history entry is written on the UI
							// thread, after the save or the error dialog.
							if(validou)
							{
								PedidoHistorico pHistorico = new PedidoHistorico();
								
								
								//testar se todos os itens do pedido são com qtd disponivel
								if(PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, nomeTabelaPedidosItens))
								{
									
									// The title and icon for the send screen are set before
									// salvarPedido is called, so they are already in place when it
									// runs.
									iconeEnviarAgora = R.drawable.ic_validar_salvar_enviar_icone;
									tituloEnviarAgora = R.string.textTituloActivityEnviarPedidoAposValidacao;
									
									enviarPedido = true;
									salvarPedido();
									
									pHistorico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco);
								}
								else
								{
									new AlertDialog.Builder(FrmPedido.this)
										.setTitle(R.string.tituloAlertErro)
										.setIcon(R.drawable.ic_error)
									    .setMessage(R.string.mensagemErrorPedidoQtdAtendidaMenor)
									    .setPositiveButton("Ok", null)
									    .create()
									    .show();
									
									pHistorico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco);
								}
							}							
							
						}
					});
				}
			};
			t.start();
		}		
	}
	
	/**
	 * Sends without online validation; it applies the same blocking rules as
	 * abrirValidarEnviarPedido, but with the default send title and icon.
	 */
	private void abrirEnviarPedido(){
		
		boolean bloqueado = false;
		
		if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda())
		{
			bloqueado = true;
		}
		
		boolean exedeuLimite = false;
		
		if(Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido() && 
		   (saldoLiberadoCliente - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms()) < 0)
		{
			exedeuLimite = true;
		}
		
		if(bloqueado)
		{
			new AlertDialog.Builder(this)
				.setMessage(R.string.mensagemErrorClienteRestricaoVenda)
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else if(exedeuLimite)
		{
			new AlertDialog.Builder(this)
				.setMessage(R.string.mensagemErrorClienteLimiteCreditoAtingido)
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else if(qtdItensPed == 0)
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
			    .setMessage(R.string.mensagemErrorPedidoSemItens)
			    .setPositiveButton("Ok", null)
			    .create()
			    .show();
		}
		else if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda())
		{
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.mensagemErrorClienteRestricaoVenda))
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else
		{		
			tituloEnviarAgora = R.string.textTituloActivityEnviarPedidoDefault;
			iconeEnviarAgora = R.drawable.ic_salvar_enviar_icone;
			
			// The send flag is set before salvarPedido is called, so it is already true when the
			// save runs.
			enviarPedido = true;
			salvarPedido();
		}			
	}
	
	/**
	 * Opens the catalog so products can be added. Every required header choice must be valid
	 * first; only the first rule that fails is reported.
	 */
	private void abrirPortilofio() {
		
		// Brings the order fields up to date first, because the checks below read values from
		// pedido.
		atualizarPedido();

		if(!Utilitarios.verificarFotosPastaArquivoFotos(banco))
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertInformacao)
				.setIcon(R.drawable.ic_informacao)
				.setPositiveButton("Ok", null)
				.setMessage(R.string.mensagemInformacaoCatalogoSemFotos)
				.create()
				.show();
		}
		else if(indexFilial < 0  && Utilitarios.getParametros().isUsaFilial())
		{
			 new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorFilialInvalida)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show(); 
		}
		else if(indexTabelaPreco < 0 && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(this.cliente.getOrigemPedido()))
		{
			 new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorTabelaInvalido)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show(); 
		}
		else if(indexPromotor < 0 && this.cliente.isPromotorObrigatorio())
		{
			 new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorPromotorInvalido)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show(); 
		}
		else if(indexForma < 0  && !Utilitarios.getParametros().isUsaPortador())
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagInvalida)
			.setPositiveButton("Ok", null)
			.create()
			.show(); 
		}
		else if(indexPortador < 0  && Utilitarios.getParametros().isUsaPortador())
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagPortadorInvalida)
			.setPositiveButton("Ok", null)
			.create()
			.show(); 
		}
		//valida produto por classificacao
		else if(Utilitarios.getParametros().isProdutoClassificacaoPed()
				&& !Produtos.verificarSeHaProdutosParaClassificacaoPed(banco, pedido.getCodClassificacaoPed()))
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorNaoHaProdutosParaClassificacao)
			.setPositiveButton("Ok", null)
			.create()
			.show(); 
		}		
		//Valida o campo de percentual de retorno
		else if(opRetorno < Utilitarios.getParametros().getPercentualDescontoRetorno() ||	opRetorno > Utilitarios.getParametros().getPercentualAcrescimoRetorno())
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorPercentualRetornoInvalido)
			.setPositiveButton("Ok", null)
			.create()
			.show(); 
		}
		else if(indexTipoFrete < 0 && Utilitarios.getParametros().isUsaTipoFreteNoPedido()){
			new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorTipoFreteInvalido)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show();
		}
		else if(indexTransportadora < 0 && Utilitarios.getParametros().isUsaTransporadoraNoPedido()){
			new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorTransportadoraInvalido)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show();
		}
		else
		{
			Intent intent = new Intent(this, FrmCatalogo.class);
			Bundle bundle = new Bundle();

			Log.i("codPrazoPagSelecionado", codPrazoPagSelecionado);
			Log.i("indexPrazo", String.valueOf(indexPrazo));
			
			bundle.putSerializable("CLIENTE", cliente);
			bundle.putBoolean("VENDE_PRODUTO", true);
			bundle.putString("CODPRAZO", pedido.getCodPrazoPag());
			bundle.putDouble("PERCENTUAL_REAJUSTE_CLIENTE", cliente.getPercentualReajuste());
			bundle.putDouble("PERCENTUAL_RETORNO_CLIENTE", opRetorno);
			// The selected payment-term row supplies the price column and charges passed to the
			// catalog.
			cPrazosPag.moveToPosition(indexPrazo);
			bundle.putInt("COLUNA_PRECO", cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO")));
			bundle.putDouble("ENCARGOS", cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS")));
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
			bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
			
			// The classification row supplies the stock source and the classification code.
			cClassificacaoPed.moveToPosition(indexClassPed);
			bundle.putString("QUAL_ESTOQUE", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE")));
			bundle.putSerializable("CODCLASSIFICACAOPED",cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")));
			
			bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
			// With no item cursor loaded yet, the order counts as having zero items.
			bundle.putInt("QTD_ITENS_PEDIDO", (cItens == null ? 0 : cItens.getCount()));
			bundle.putString("CODFILIAL", pedido.getCodFilial());
			bundle.putString("CODFILIAL_ORIGINAL",codFilialOriginal);
			bundle.putBoolean("CALCULAR_ST",classPedCalcularSt);
			
			bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
			
			bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
			
			bundle.putString("CODPROMOTOR", codPromotorSelecionado);
			
			//passa tabela_preco_cab para o catalogo
			bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
			
			intent.putExtras(bundle);
			// Request code 1 identifies the catalog's result when it returns to this screen.
			startActivityForResult(intent, 1);
		}
	}
	
}

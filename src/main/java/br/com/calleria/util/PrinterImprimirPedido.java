/*
 * Prints a stored sales order as a text receipt on a Bluetooth printer driven through the Datecs
 * printer API. imprimir reads a parameter to choose between a default layout and a compact one.
 * Both layouts load the order, log the print request and open the connection through connectBth,
 * then stream the company header, customer, payment terms, items, totals, salesperson and a
 * trailer line by line through mPrinter. The value tipoImpressora picks the output mode for every
 * line: tagged text with a printer reset before each line, or plain text ending in a newline.
 * Errors post an alert dialog to the handler, and pDialog is dismissed after success or when the
 * alert is shown.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Holds one printer connection per instance: connectBth fills mBthConnector and mPrinter, and
 * every print helper writes through mPrinter, so connectBth has to succeed before any line is
 * printed.
 */
public class PrinterImprimirPedido {

	/**
	 * Progress dialog shown by the caller; it is dismissed on each handled outcome: after a
	 * successful print, inside the posted error dialog after a print failure, and inside the
	 * posted dialog after a connection failure.
	 */
	private final ProgressDialog pDialog;
	/**
	 * Set only by connectBth through getPrinter. It stays null until a connection succeeds, which
	 * is why both layouts check the connected flag before printing.
	 */
	private Printer mPrinter; 
	/**
	 * Kept from the last connectBth call; its input and output streams back mPrinter.
	 */
	private PrinterBluetoothConnector mBthConnector;
	private BancoDeDados banco;
	private Handler handler;
	private android.app.Activity aContext;
	/**
	 * When true, the activity is finished after a successful print, or when the user taps the exit
	 * button on an error alert.
	 */
	private boolean finishActivity;
	/**
	 * Address handed to the connector's connect call by both layouts.
	 */
	private final String CONNECTION_STRING;
	
	/**
	 * Stores the collaborators only; no connection is opened here, so constructing the object has
	 * no effect on the printer.
	 */
	public PrinterImprimirPedido(String connection, BancoDeDados banco, final Handler handler, Activity aContext, ProgressDialog pDialog, boolean finishActivity) {
		super();
		this.CONNECTION_STRING = connection;
		this.banco = banco;
		this.handler = handler;
		this.aContext = aContext;
		this.pDialog = pDialog;
		this.finishActivity = finishActivity;
		
	}

	/**
	 * Chooses the layout from the global parameters on every call, so a change to the parameter
	 * takes effect on the next print without building a new instance.
	 */
	public void imprimir(String pedido){
		
		if (Utilitarios.getParametros().isEconomizarEspacoImpressaoPedidos()){
			imprimirMenosEspaco(pedido); 
		}else{
			imprimirDefault(pedido);
		}
		
	}
	
	/**
	 * Full layout: each field gets its own line, item values are split into separate QT, PR, TR
	 * and ST lines, and three blank lines end the receipt.
	 */
	public void imprimirDefault(String pedido){
		
		Pedidos pedidoBO = Pedidos.getByNumeroPedido(pedido, banco, "TB_PEDIDOS");
		// The log entry is written before the connection attempt, so an order is logged as printed
		// even when the printer cannot be reached.
		PedidosLog.registrar(1, pedidoBO.getNumeroPedido(), "Imprimir", banco);
		
		// On failure connectBth has already posted the error dialog, so this method simply does
		// nothing more.
		boolean connected = connectBth(CONNECTION_STRING);

		if (connected) {

			try {
				
				// The column count limits every truncation and wrap below. Type 0 means tagged
				// text and type 1 means plain text; any other value makes every branch skip, and
				// the receipt prints nothing.
				int quantCol = Utilitarios.getParametros().getQuantidadeColunaImpressora();
				int tipoImpressora = Utilitarios.getParametros().getTipoImpressora();
				
				// The customer name is cut to quantCol characters and then padded, so a long name
				// loses its tail instead of wrapping. For example, with 32 columns a 40-character
				// name keeps its first 32 characters.
				String linhaRazaoSocial = pedidoBO.getRazaoSocialCliente().length() > quantCol ? pedidoBO.getRazaoSocialCliente().substring(0, quantCol) : pedidoBO.getRazaoSocialCliente();
				linhaRazaoSocial = Utilitarios.padRight(linhaRazaoSocial, quantCol, ' ');				 
				
				// Each company header field prints only when it is non-null and non-empty, and it
				// goes through formatarLinha so long values wrap instead of being cut.
				if (Utilitarios.getParametros().getEmpresaNomeRazaoSocial()!=null && Utilitarios.getParametros().getEmpresaNomeRazaoSocial().length()>0){
					formatarLinha(quantCol, tipoImpressora, Utilitarios.getParametros().getEmpresaNomeRazaoSocial());
				}
				if (Utilitarios.getParametros().getEmpresaEndereco()!=null && Utilitarios.getParametros().getEmpresaEndereco().length()>0){
					formatarLinha(quantCol, tipoImpressora, Utilitarios.getParametros().getEmpresaEndereco());
				}
				if (Utilitarios.getParametros().getEmpresaCidadeUfCep()!=null && Utilitarios.getParametros().getEmpresaCidadeUfCep().length()>0){
					formatarLinha(quantCol, tipoImpressora, Utilitarios.getParametros().getEmpresaCidadeUfCep());
				}
				if (Utilitarios.getParametros().getEmpresaTelefone()!=null && Utilitarios.getParametros().getEmpresaTelefone().length()>0){
					formatarLinha(quantCol, tipoImpressora, Utilitarios.getParametros().getEmpresaTelefone());
				}
				
				// A dashed separator ends each block of the receipt, using the same width as the
				// columns.
				criarLinhaPontilhada(quantCol, tipoImpressora);
				
				// Unlike the company fields, the customer lines below are truncated to quantCol
				// rather than wrapped.
				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+linhaRazaoSocial+"{br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText(linhaRazaoSocial+"\n");
				}
				
				// The customer record is looked up again by code to get the address fields; the
				// order itself supplies only the customer name.
				Clientes clienteBD = new Clientes(banco);
				ClienteBase cliente = clienteBD.getByCodCliente(pedidoBO.getCodCliente());
				if (cliente.getEndereco().length() > quantCol){
					if (tipoImpressora == 0){
						mPrinter.reset();
						mPrinter.printTaggedText("{reset} "+cliente.getEndereco().substring(0, quantCol)+"{br}");
					}else if (tipoImpressora == 1){
						mPrinter.printText(	cliente.getEndereco().substring(0, quantCol)+"\n");
					}
				}else{
					if (tipoImpressora == 0){
						mPrinter.reset();
						mPrinter.printTaggedText("{reset} "+cliente.getEndereco()+"{br}");
					}else if (tipoImpressora == 1){
						mPrinter.printText(	cliente.getEndereco()+"\n");
					}
				}
				
				if (cliente.getBairro().length() > quantCol){
					if (tipoImpressora == 0){
						mPrinter.reset();
						mPrinter.printTaggedText("{reset} "+cliente.getBairro().substring(0, quantCol)+"{br}");
					}else if (tipoImpressora == 1){
						mPrinter.printText(cliente.getBairro().substring(0, quantCol)+"\n");
					}
				}else{
					if (tipoImpressora == 0){
						mPrinter.reset();
						mPrinter.printTaggedText("{reset} "+cliente.getBairro()+"{br}");
					}else if (tipoImpressora == 1){
						mPrinter.printText(cliente.getBairro()+"\n");
					}
				}
				
				// City, state and postal code are joined with slashes into one line and truncated
				// at quantCol. For example, 'CITY/ST/12345000' fits in 32 columns unchanged.
				String linhaCidadeUFCEP = cliente.getCidade()+"/"+cliente.getUf()+"/"+cliente.getCep();
				
				if (linhaCidadeUFCEP.length() > quantCol){
					if (tipoImpressora == 0){
						mPrinter.reset();
						mPrinter.printTaggedText("{reset} "+linhaCidadeUFCEP.substring(0, quantCol)+"{br}");
					}else if (tipoImpressora == 1){
						mPrinter.printText(linhaCidadeUFCEP.substring(0, quantCol)+"\n");
					}
				}else{
					if (tipoImpressora == 0){
						mPrinter.reset();
						mPrinter.printTaggedText("{reset} "+linhaCidadeUFCEP+"{br}");
					}else if (tipoImpressora == 1){
						mPrinter.printText(linhaCidadeUFCEP+"\n");
					}
				}
			
				criarLinhaPontilhada(quantCol, tipoImpressora);
								
				// The description is cut to quantCol before padRight runs, and the 'CLASS: '
				// prefix is added outside that limit, so the finished line can be longer than
				// quantCol. The PRAZO and FORMA lines below follow the same rule.
				String linhaClassificacao = "CLASS: "+Utilitarios.padRight(pedidoBO.getDescricaoClassificacaoPedido().length() > quantCol ? pedidoBO.getDescricaoClassificacaoPedido().substring(0, quantCol) : pedidoBO.getDescricaoClassificacaoPedido(), quantCol, ' ');
				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+linhaClassificacao+"{br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText(linhaClassificacao+"\n");
				}
				
				String linhaPrazoPag = "PRAZO: "+Utilitarios.padRight(pedidoBO.getDescricaoPrazoPag().length() > quantCol ? pedidoBO.getDescricaoPrazoPag().substring(0, quantCol) : pedidoBO.getDescricaoPrazoPag(), quantCol, ' ');
				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+linhaPrazoPag+"{br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText(linhaPrazoPag+"\n");
				}

				String linhaFormaPag = "FORMA: "+Utilitarios.padRight(pedidoBO.getDescricaoFormaPag().length() > quantCol ? pedidoBO.getDescricaoFormaPag().substring(0, quantCol) : pedidoBO.getDescricaoFormaPag(), quantCol, ' ');
				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+linhaFormaPag+"{br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText(linhaFormaPag+"\n");
				}

				if (tipoImpressora == 0){
					mPrinter.reset();
					// Only the first 16 characters of the formatted order timestamp are kept, so
					// the formatter's output must be at least 16 characters long. Only the tagged
					// branch pads the result.
					mPrinter.printTaggedText("{reset} DATA : "+Utilitarios.padRight((Formatter.sdfDateTimeBR.format(pedidoBO.getDataHora()).substring(0, 16)), quantCol, ' ')+"{br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText("DATA : "+Formatter.sdfDateTimeBR.format(pedidoBO.getDataHora()).substring(0, 16)+"\n");
				}

				criarLinhaPontilhada(quantCol, tipoImpressora);

				// Items are read through a cursor for this order; if there are none, moveToFirst
				// returns false and the item section is skipped, leaving only separators and
				// totals.
				PedidosItens produtosBD = new PedidosItens(banco, "TB_PEDIDOS_ITENS");
				
				Cursor produtos = produtosBD.getByPedido(pedidoBO.getNumeroPedido());
				// Columns are resolved by name with getColumnIndexOrThrow, so a query that lacks
				// any of these columns fails with an exception instead of printing zeros.
				if (produtos.moveToFirst()){
					do {
						
						String codProd = produtos.getString(produtos.getColumnIndexOrThrow("CODPRODUTO"));
						String produtoNome = produtos.getString(produtos.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));
						double quantidade = produtos.getDouble(produtos.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
						double quantidadeTroca = produtos.getDouble(produtos.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
						double preco = produtos.getDouble(produtos.getColumnIndexOrThrow("PRECO_VENDA"));
						double totalSt = produtos.getDouble(produtos.getColumnIndexOrThrow("ICMS_ST"));
						double precoTroca = produtos.getDouble(produtos.getColumnIndexOrThrow("PRECO_TROCA"));
						double qtdVolume = produtos.getDouble(produtos.getColumnIndexOrThrow("QTD_VOLUME"));
						// Unless the totalize-by-volume parameter is set, the volume factor is
						// forced to 1. For example, with price 2.50, quantity 4 and volume 12, the
						// flag makes the unit price 30 and the line total 120; without the flag
						// they are 2.50 and 10.
						qtdVolume = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? qtdVolume : 1; 
						
						// The code and the name form one line that goes through formatarLinha, so
						// a long product name wraps onto further lines. The name is passed to
						// padRight with a width of the code length plus one.
						String linhaProduto = codProd+" ";
						linhaProduto += Utilitarios.padRight(produtoNome, codProd.length() + 1, ' ');
						
						// All values are formatted up front, even those that the checks below
						// leave unprinted.
						String strQuantidade = Formatter.nfQuantidade.format(quantidade);
						String strPreco =  Formatter.nfPreco.format(preco * qtdVolume);
						String strIcmsSt =  Formatter.nfPreco.format(totalSt * qtdVolume);
						String strTotalVenda =  Formatter.nfPreco.format(preco * quantidade * qtdVolume);
						String strTotalIcmsSt =  Formatter.nfPreco.format(totalSt * quantidade * qtdVolume);
						String strQuantidadeTroca =  Formatter.nfQuantidade.format(quantidadeTroca);
						String strPrecoTroca = Formatter.nfPreco.format(precoTroca * qtdVolume);
						
						formatarLinha(quantCol, tipoImpressora, linhaProduto);
						
						String linhaQt = "QT: ";
						String linhaPr = "PR: ";
						String linhaSt = "ST: ";
						String linhaTr = "TR: ";
						
						// Each label line gets values only when its amount is positive, and the
						// print checks below use the same conditions, so an empty 'QT: ' or 'PR: '
						// label is never printed.
						if (quantidadeTroca > 0){
							linhaTr+=strQuantidadeTroca + " x " + strPrecoTroca;
						}
						
						if (quantidade > 0){
							linhaQt+=strQuantidade;
						}
						
						if (quantidade > 0){
							linhaPr+=strPreco+" (";
							linhaPr+=strTotalVenda+")";
						}
						
						if (totalSt > 0){
							linhaSt+=strIcmsSt+" (";
							linhaSt+=strTotalIcmsSt+")";
						}
						
						// Print order for an item is quantity, price with line total in
						// parentheses, exchange quantity times exchange price, then ICMS ST per
						// unit with its total. A line with only exchange quantity shows just the
						// TR line.
						if (quantidade > 0){
							if (tipoImpressora == 0){
								mPrinter.reset();
								mPrinter.printTaggedText("{reset} "+linhaQt+"{br}");
							}else if (tipoImpressora == 1){
								mPrinter.printText(linhaQt+"\n");
							}
						}
						
						if (quantidade > 0){
							if (tipoImpressora == 0){
								mPrinter.reset();
								mPrinter.printTaggedText("{reset} "+linhaPr+"{br}");
							}else if (tipoImpressora == 1){
								mPrinter.printText(linhaPr+"\n");
							}
						}
							
						if (quantidadeTroca > 0){
							if (tipoImpressora == 0){
								mPrinter.reset();
								mPrinter.printTaggedText("{reset} "+linhaTr+"{br}");
							}else if (tipoImpressora == 1){
								mPrinter.printText(linhaTr+"\n");
							}
						}
						
						if (totalSt > 0){
							if (tipoImpressora == 0){
								mPrinter.reset();
								mPrinter.printTaggedText("{reset} "+linhaSt+"{br}");
							}else if (tipoImpressora == 1){
								mPrinter.printText(linhaSt+"\n");
							}
						}

						// A blank line follows each item to separate it from the next one.
						if (tipoImpressora == 0){
							mPrinter.reset();
							mPrinter.printTaggedText("{reset} {br}");
						}else if (tipoImpressora == 1){
							mPrinter.printText("\n");
						}
						
					} while (produtos.moveToNext());
				}
				
				PedidosItens pedidosItensBO = new PedidosItens(banco, "TB_PEDIDOS_ITENS");
				
				// The ST sum comes from a separate query over the order items, not from the
				// per-item values printed above.
				double somaST = pedidosItensBO.getTotalByPedidoICMSSTTotal(pedidoBO.getNumeroPedido());
				int tipoTributacao = pedidosItensBO.getTipoTributacao(pedidoBO.getNumeroPedido());
				
				double total;
				
				// ST is added to the order total only for tax types 1 and 2. For example, a total
				// of 100.00 with ST 12.50 prints TOTAL 112.50 for those types and 100.00 for any
				// other type, while the ST line still shows 12.50.
				if (tipoTributacao == 1 || tipoTributacao == 2){
					total = pedidoBO.getTotalPedido() + somaST;
				}else{
					total = pedidoBO.getTotalPedido();
				}
				
				// Subtotal, ST and total lines are padded on the left to quantCol before printing,
				// which pushes them toward the right edge.
				String strSubTotal = "SUB TOTAL: "+Formatter.nfPreco.format(pedidoBO.getTotalPedido());
				String strTotal = "ST: "+Formatter.nfPreco.format(somaST);
				String strFinal = "TOTAL: "+Formatter.nfPreco.format(total);
				
				criarLinhaPontilhada(quantCol, tipoImpressora);
				
				if (tipoImpressora == 0){
					strSubTotal = Formatter.padLeft(strSubTotal, quantCol, ' ');
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+strSubTotal+"{br}");
				}else if (tipoImpressora == 1){
					strSubTotal = Formatter.padLeft(strSubTotal, quantCol, ' ');
					mPrinter.printText(strSubTotal+"\n");
				}
				
				// The ST line is skipped only when the sum is exactly zero, so a negative sum
				// still prints.
				if (somaST != 0){
					if (tipoImpressora == 0){
						strTotal = Formatter.padLeft(strTotal, quantCol, ' ');
						mPrinter.reset();
						mPrinter.printTaggedText("{reset} "+strTotal+"{br}");
					}else if (tipoImpressora == 1){
						strTotal = Formatter.padLeft(strTotal, quantCol, ' ');
						mPrinter.printText(strTotal+"\n");
					}
				}

				if (tipoImpressora == 0){
					strFinal = Formatter.padLeft(strFinal, quantCol, ' ');
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+strFinal+"{br}");
				}else if (tipoImpressora == 1){
					strFinal = Formatter.padLeft(strFinal, quantCol, ' ');
					mPrinter.printText(strFinal+"\n");
				}
				
				criarLinhaPontilhada(quantCol, tipoImpressora);

				// Salesperson block: '(code) name' goes through formatarLinha, followed by mobile
				// and phone on separate lines when each is non-null and non-empty.
				Rca rcaBO = Rca.getInstance(banco, true);
				String nomeRca = "("+rcaBO.getCodRca()+") "+rcaBO.getNome();
				
				formatarLinha(quantCol, tipoImpressora, nomeRca);

				if (rcaBO.getCelular() != null && !rcaBO.getCelular().equals("")){
					formatarLinha(quantCol, tipoImpressora, rcaBO.getCelular());
				}
				
				if (rcaBO.getTelefone() != null && !rcaBO.getTelefone().equals("")){
					formatarLinha(quantCol, tipoImpressora, rcaBO.getTelefone());
				}
				
				criarLinhaPontilhada(quantCol, tipoImpressora);

				if (tipoImpressora == 0){
					// Trailer code joins customer, classification, payment term, payment method
					// and order number with dots. For example, customer 123, classification 1,
					// term 30, method 2 and order 456 give '123.1.30.2.456'.
					String codigo = pedidoBO.getCodCliente()+"."+pedidoBO.getCodClassificacaoPed()+"."+pedidoBO.getCodPrazoPag()+"."+pedidoBO.getCodFormaPag()+"."+pedidoBO.getNumeroPedido()+"{br}";
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+codigo);
				}else if (tipoImpressora == 1){
					String codigo = pedidoBO.getCodCliente()+"."+pedidoBO.getCodClassificacaoPed()+"."+pedidoBO.getCodPrazoPag()+"."+pedidoBO.getCodFormaPag()+"."+pedidoBO.getNumeroPedido()+"\n";
					mPrinter.printText(codigo);
				}
					
				// The print time comes from the current clock, not from the order, and is
				// truncated to 16 characters in the same way as the order date.
				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+Formatter.sdfDateTimeBR.format(new Date()).substring(0, 16)+"{br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText(Formatter.sdfDateTimeBR.format(new Date()).substring(0, 16)+"\n");	
				}
				
				// Three blank lines end the default layout in both modes.
				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} {br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText("\n");	
				}

				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} {br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText("\n");	
				}

				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} {br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText("\n");	
				}
				
				// Only tagged mode feeds paper at the end; plain mode relies on the blank lines
				// alone.
				if (tipoImpressora == 0){
					mPrinter.feedPaper(110);
				}
				
			} catch (final IOException e) {
				// The dialog is posted to the handler instead of being built here, so it is
				// created on the handler's thread while this method returns straight away.
				handler.post(new Runnable() {
				@Override
					public void run() {
				    	// Because every key is consumed, the back key cannot close the alert, and
				    	// the exit button is the only way out.
				    	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
					        @Override
					        public boolean onKey(android.content.DialogInterface arg0, int keyCode,KeyEvent arg2) {
					                return true; // Consume every key so the dialog stays open
					        }
				    	};
				    	
						// The progress dialog is closed before the alert appears so both are not
						// shown at once.
						pDialog.dismiss();
						// This alert always uses the generic connection message, even for write
						// errors after connecting; only connectBth distinguishes a busy device.
						new AlertDialog.Builder(aContext).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorConectarImpressora).setPositiveButton("Sair", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (finishActivity){
									aContext.finish();
								}
							}
						}).setOnKeyListener(keyListener).create().show();
					
					}
					
					
				});
				
				
				// Returning here skips the success-path dismiss and finish below, since the posted
				// runnable handles both.
				return;
			}
			// Reached after a successful print. After an IOException the method returns once the
			// error dialog is posted.
			pDialog.dismiss();

			if (finishActivity){
				aContext.finish();
			}
		}

	}

	// Type 0 prints tagged text, type 1 prints plain text
	private void criarLinhaPontilhada(int quantCol, int tipoImpressora) throws IOException {
		// The separator is a single dash passed to padRight with a dash filler at quantCol width.
		if (tipoImpressora == 0){
			mPrinter.reset();
			mPrinter.printTaggedText("{reset} "+Utilitarios.padRight("-", quantCol, '-')+"{br}");
		}else if (tipoImpressora == 1){
			mPrinter.printText(Utilitarios.padRight("-", quantCol, '-')+"\n");
		}
	}

	// Prints the text, breaking it into lines of quantCol characters
	private void formatarLinha(int quantCol, int tipoImpressora, String linha) throws IOException {
		// Lines shorter than quantCol print as they are. A line of exactly quantCol goes through
		// the loop, which prints it as one chunk, with the same result.
		if (linha.length() < quantCol){
			if (tipoImpressora == 0){
				mPrinter.reset();
				mPrinter.printTaggedText("{reset} "+linha+"{br}");
			}else if (tipoImpressora == 1){
				mPrinter.printText(linha+"\n");
			}
		}else{
			// The loop steps by quantCol, so it relies on a positive column count. For example,
			// with 32 columns a 70-character line prints characters 0 to 31, then 32 to 63, then
			// the last 6.
			for (int inicio = 0; inicio < linha.length(); inicio += quantCol){
				// The last chunk uses substring from the start offset, so the final line can be
				// shorter than quantCol and is never padded.
				String parte = linha.length() - inicio >= quantCol ? linha.substring(inicio, inicio + quantCol) : linha.substring(inicio);
				if (tipoImpressora == 0){
					mPrinter.reset();
					mPrinter.printTaggedText("{reset} "+parte+"{br}");
				}else if (tipoImpressora == 1){
					mPrinter.printText(parte+"\n");
				}
			}
		}
	}
	
	/**
	 * Returns true only after the connector has connected and mPrinter has been built. Every
	 * IOException on this path is reported through a dialog, and the method returns false.
	 */
	boolean connectBth(String address) {
        try {
            // A connector is fetched again on every call, so each print opens its connection
            // through it afresh.
            mBthConnector = PrinterBluetoothConnector.getConnector(aContext);
            mBthConnector.connect(address);
            InputStream in = mBthConnector.getInputStream();
            OutputStream out = mBthConnector.getOutputStream();
            // getPrinter may wrap the raw socket streams in a protocol channel, so mPrinter does
            // not always write straight to these streams.
            mPrinter = getPrinter(in, out);
        } catch (final IOException e) {
           
        	// The message is chosen on the handler's thread from the captured exception, which is
        	// final so the runnable can read it.
        	handler.post(new Runnable() {


				@Override
					public void run() {
						
				    	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
					        @Override
					        public boolean onKey(android.content.DialogInterface arg0, int keyCode,KeyEvent arg2) {
					                return true; // Consume every key so the dialog stays open
					        }
				    	};

						int mensagemErro;
 
						
						pDialog.dismiss();
						// Only an exception message exactly equal to 'Device or resource busy'
						// selects the busy-printer text; any other message, or a null one, gets
						// the generic connection error.
						if ("Device or resource busy".equals(e.getMessage()))
						{
							mensagemErro = R.string.mensagemErrorConectarImpressoraOcupada;
						}else{
							mensagemErro = R.string.mensagemErrorConectarImpressora;
						}
						new AlertDialog.Builder(aContext).setTitle(R.string.tituloAlertErro).setMessage(mensagemErro).setPositiveButton("Sair", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (finishActivity){
									aContext.finish();
								}
							}
						}).setOnKeyListener(keyListener).create().show();
					
					}
					
					
				});
        	
            // Callers treat false as 'already reported' and print nothing.
            return false;
        }

        return true;
    }

    /**
     * Builds the Datecs Printer on top of the connection, asking the ProtocolAdapter whether the
     * device speaks its framed protocol.
     */
    Printer getPrinter(InputStream in, OutputStream out) throws IOException {
        Printer localPrinter;
        ProtocolAdapter protocolAdapter = new ProtocolAdapter(in, out);
        // In protocol mode the printer is reached through channel 1 of the adapter, so commands go
        // through that channel's streams instead of the raw ones.
        if (protocolAdapter.isProtocolEnabled()) {
            ProtocolAdapter.Channel channel = protocolAdapter.getChannel(1);
            localPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            // Without the protocol, the printer writes directly to the connection streams.
            localPrinter = new Printer(in, out);
        }
        return localPrinter;
    }

    /**
     * Compact layout: address and neighbourhood share a two-line block, each item's values fit on
     * one line, the contacts may share a line, and only two blank lines end the receipt. There are
     * also fewer separators, since none follows the customer block or the date.
     */
    public void imprimirMenosEspaco(String pedido) {

        Pedidos pedidoBO = Pedidos.getByNumeroPedido(pedido, banco, "TB_PEDIDOS");
        // As in the default layout, the print is logged before connecting.
        PedidosLog.registrar(1, pedidoBO.getNumeroPedido(), "Imprimir", banco);

        boolean connected = connectBth(CONNECTION_STRING);

        if (connected) {

            try {

                int quantCol = Utilitarios.getParametros().getQuantidadeColunaImpressora();
                int tipoImpressora = Utilitarios.getParametros().getTipoImpressora();

                String linhaRazaoSocial = pedidoBO.getRazaoSocialCliente().length() > quantCol ? pedidoBO.getRazaoSocialCliente().substring(0, quantCol) : pedidoBO.getRazaoSocialCliente();
                linhaRazaoSocial = Utilitarios.padRight(linhaRazaoSocial, quantCol, ' ');

                if (Utilitarios.getParametros().getEmpresaNomeRazaoSocial()!=null && Utilitarios.getParametros().getEmpresaNomeRazaoSocial().length()>0){
                    formatarLinha(quantCol, tipoImpressora, Utilitarios.getParametros().getEmpresaNomeRazaoSocial());
                }
                if (Utilitarios.getParametros().getEmpresaEndereco()!=null && Utilitarios.getParametros().getEmpresaEndereco().length()>0){
                    formatarLinha(quantCol, tipoImpressora, Utilitarios.getParametros().getEmpresaEndereco());
                }
                if (Utilitarios.getParametros().getEmpresaCidadeUfCep()!=null && Utilitarios.getParametros().getEmpresaCidadeUfCep().length()>0){
                    formatarLinha(quantCol, tipoImpressora, Utilitarios.getParametros().getEmpresaCidadeUfCep());
                }
                if (Utilitarios.getParametros().getEmpresaTelefone()!=null && Utilitarios.getParametros().getEmpresaTelefone().length()>0){
                    formatarLinha(quantCol, tipoImpressora, Utilitarios.getParametros().getEmpresaTelefone());
                }

                criarLinhaPontilhada(quantCol, tipoImpressora);

                if (tipoImpressora == 0){
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} "+linhaRazaoSocial+"{br}");
                }else if (tipoImpressora == 1){
                    mPrinter.printText(linhaRazaoSocial+"\n");
                }

                Clientes clienteBD = new Clientes(banco);
                ClienteBase cliente = clienteBD.getByCodCliente(pedidoBO.getCodCliente());

                // Street and neighbourhood are joined with ' - ' into one value, which is printed
                // on at most two lines of quantCol.
                String enderecoCompleto = cliente.getEndereco()+" - "+cliente.getBairro();

                // For example, with 32 columns a 50-character address prints characters 0 to 31,
                // then 32 to 49; a 70-character address prints 0 to 31 and 32 to 63, and the rest
                // is dropped.
                if (enderecoCompleto.length() > quantCol){

                    if (tipoImpressora == 0) {
                        mPrinter.reset();
                        mPrinter.printTaggedText("{reset} " + enderecoCompleto.substring(0, quantCol) + "{br}");
                        // This offset marks the end of the second line; a longer address is cut
                        // there, and a shorter one prints its remainder.
                        int temporario = quantCol + quantCol;
                        if (enderecoCompleto.length() > temporario) {
                            mPrinter.printTaggedText("{reset} " + enderecoCompleto.substring(quantCol, temporario) + "{br}");
                        } else {
                            mPrinter.printTaggedText("{reset} " + enderecoCompleto.substring(quantCol) + "{br}");
                        }
                    }else if (tipoImpressora == 1){
                        mPrinter.printText(	enderecoCompleto.substring(0, quantCol)+"\n");
                        int temporario = quantCol + quantCol;
                        if (enderecoCompleto.length() > temporario) {
                            mPrinter.printText(	enderecoCompleto.substring(quantCol, temporario)+"\n");
                        } else {
                            mPrinter.printText(	enderecoCompleto.substring(quantCol)+"\n");
                        }
                    }
                }else{
                    if (tipoImpressora == 0){
                        mPrinter.reset();
                        mPrinter.printTaggedText("{reset} "+enderecoCompleto+"{br}");
                    }else if (tipoImpressora == 1){
                        mPrinter.printText(	enderecoCompleto+"\n");
                    }
                }

                String linhaCidadeUFCEP = cliente.getCidade()+"/"+cliente.getUf()+"/"+cliente.getCep();

                if (linhaCidadeUFCEP.length() > quantCol){
                    if (tipoImpressora == 0){
                        mPrinter.reset();
                        mPrinter.printTaggedText("{reset} "+linhaCidadeUFCEP.substring(0, quantCol)+"{br}");
                    }else if (tipoImpressora == 1){
                        mPrinter.printText(linhaCidadeUFCEP.substring(0, quantCol)+"\n");
                    }
                }else{
                    if (tipoImpressora == 0){
                        mPrinter.reset();
                        mPrinter.printTaggedText("{reset} "+linhaCidadeUFCEP+"{br}");
                    }else if (tipoImpressora == 1){
                        mPrinter.printText(linhaCidadeUFCEP+"\n");
                    }
                }

                // In the compact layout the classification, term and method lines are sent without
                // a line-break tag or newline, so consecutive ones run on directly into the next
                // text sent.
                String linhaClassificacao = "CLASS: "+Utilitarios.padRight(pedidoBO.getDescricaoClassificacaoPedido().length() > quantCol ? pedidoBO.getDescricaoClassificacaoPedido().substring(0, quantCol) : pedidoBO.getDescricaoClassificacaoPedido(), quantCol, ' ');
                if (tipoImpressora == 0){
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} "+linhaClassificacao);
                }else if (tipoImpressora == 1){
                    mPrinter.printText(linhaClassificacao);
                }

                String linhaPrazoPag = "PRAZO: "+Utilitarios.padRight(pedidoBO.getDescricaoPrazoPag().length() > quantCol ? pedidoBO.getDescricaoPrazoPag().substring(0, quantCol) : pedidoBO.getDescricaoPrazoPag(), quantCol, ' ');
                if (tipoImpressora == 0){
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} "+linhaPrazoPag);
                }else if (tipoImpressora == 1){
                    mPrinter.printText(linhaPrazoPag);
                }

                String linhaFormaPag = "FORMA: "+Utilitarios.padRight(pedidoBO.getDescricaoFormaPag().length() > quantCol ? pedidoBO.getDescricaoFormaPag().substring(0, quantCol) : pedidoBO.getDescricaoFormaPag(), quantCol, ' ');
                if (tipoImpressora == 0){
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} "+linhaFormaPag);
                }else if (tipoImpressora == 1){
                    mPrinter.printText(linhaFormaPag);
                }

                if (tipoImpressora == 0){
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} DATA : "+Utilitarios.padRight((Formatter.sdfDateTimeBR.format(pedidoBO.getDataHora()).substring(0, 16)), quantCol, ' ')+"{br}");
                }else if (tipoImpressora == 1){
                    mPrinter.printText("DATA : "+Formatter.sdfDateTimeBR.format(pedidoBO.getDataHora()).substring(0, 16)+"\n");
                }

                // Item fields and the volume rule match the default layout; only the way the
                // values are arranged on the line differs.
                PedidosItens produtosBD = new PedidosItens(banco, "TB_PEDIDOS_ITENS");

                Cursor produtos = produtosBD.getByPedido(pedidoBO.getNumeroPedido());
                if (produtos.moveToFirst()){
                    do {

                        String codProd = produtos.getString(produtos.getColumnIndexOrThrow("CODPRODUTO"));
                        String produtoNome = produtos.getString(produtos.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));
                        double quantidade = produtos.getDouble(produtos.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
                        double quantidadeTroca = produtos.getDouble(produtos.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
                        double preco = produtos.getDouble(produtos.getColumnIndexOrThrow("PRECO_VENDA"));
                        double totalSt = produtos.getDouble(produtos.getColumnIndexOrThrow("ICMS_ST"));
                        double precoTroca = produtos.getDouble(produtos.getColumnIndexOrThrow("PRECO_TROCA"));
                        double qtdVolume = produtos.getDouble(produtos.getColumnIndexOrThrow("QTD_VOLUME"));
                        // Again, the volume factor becomes 1 unless the totalize-by-volume
                        // parameter is set.
                        qtdVolume = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? qtdVolume : 1;

                        String linhaProduto = codProd+" ";
                        linhaProduto += Utilitarios.padRight(produtoNome, codProd.length() + 1, ' ');

                        String strQuantidade = Formatter.nfQuantidade.format(quantidade);
                        String strPreco =  Formatter.nfPreco.format(preco * qtdVolume);
                        String strIcmsSt =  Formatter.nfPreco.format(totalSt * qtdVolume);
                        String strTotalVenda =  Formatter.nfPreco.format(preco * quantidade * qtdVolume);
                        String strTotalIcmsSt =  Formatter.nfPreco.format(totalSt * quantidade * qtdVolume);
                        String strQuantidadeTroca =  Formatter.nfQuantidade.format(quantidadeTroca);
                        String strPrecoTroca = Formatter.nfPreco.format(precoTroca * qtdVolume);

                        formatarLinha(quantCol, tipoImpressora, linhaProduto);

                        // The left part is quantity then 'x' then unit price; the right part is '
                        // = ' then the line total. The ST figures are appended to both in '(+ST
                        // ...)' form.
                        String lQ = "";
                        String linhaTr = "";
                        String lPr = "x";
                        String lTr = " = ";

                        if (quantidadeTroca > 0){
                            linhaTr += "TR: " + strQuantidadeTroca + " x " + strPrecoTroca;
                        }

                        if (quantidade > 0){
                            lQ += strQuantidade;
                        }

                        // With quantity 4, price 2.50 and ST 0.30, the left part becomes
                        // 4x2.50(+ST 0.30) and the right part becomes  = 10.00(+ST 1.20), with the
                        // number formats applied.
                        if (quantidade > 0){
                            lPr+=strPreco;
                            lTr+=strTotalVenda;
                        }

                        // ST is appended even when quantity is zero, but the combined line then
                        // does not print, because printing below depends on quantity alone.
                        if (totalSt > 0){
                            lPr+="(+ST ";
                            lPr+=strIcmsSt;
                            lPr+=")";
                            lTr+="(+ST ";
                            lTr+=strTotalIcmsSt;
                            lTr+=")";
                        }

                        String nLinha = lQ + lPr;
                        // Both parts and the column count go to Formatter.padInside2Values to
                        // produce the single value line for the item.
                        String linhaValores = Formatter.padInside2Values(nLinha, lTr, quantCol, ' ');

                        // Items here have no blank line between them, unlike the default layout.
                        if (quantidade > 0){
                            if (tipoImpressora == 0){
                                mPrinter.reset();
                                mPrinter.printTaggedText("{reset} "+linhaValores+"{br}");
                            }else if (tipoImpressora == 1){
                                mPrinter.printText(linhaValores+"\n");
                            }
                        }

                        if (quantidadeTroca > 0){
                            if (tipoImpressora == 0){
                                mPrinter.reset();
                                mPrinter.printTaggedText("{reset} "+linhaTr+"{br}");
                            }else if (tipoImpressora == 1){
                                mPrinter.printText(linhaTr+"\n");
                            }
                        }

                    } while (produtos.moveToNext());
                }

                // Totals are computed exactly as in the default layout: ST is added to the total
                // only for tax types 1 and 2, and the ST line is skipped only when the sum is
                // zero.
                PedidosItens pedidosItensBO = new PedidosItens(banco, "TB_PEDIDOS_ITENS");

                double somaST = pedidosItensBO.getTotalByPedidoICMSSTTotal(pedidoBO.getNumeroPedido());
                int tipoTributacao = pedidosItensBO.getTipoTributacao(pedidoBO.getNumeroPedido());

                double total;

                if (tipoTributacao == 1 || tipoTributacao == 2){
                    total = pedidoBO.getTotalPedido() + somaST;
                }else{
                    total = pedidoBO.getTotalPedido();
                }

                String strSubTotal = "SUB TOTAL: "+Formatter.nfPreco.format(pedidoBO.getTotalPedido());
                String strTotal = "ST: "+Formatter.nfPreco.format(somaST);
                String strFinal = "TOTAL: "+Formatter.nfPreco.format(total);

                criarLinhaPontilhada(quantCol, tipoImpressora);

                if (tipoImpressora == 0){
                    strSubTotal = Formatter.padLeft(strSubTotal, quantCol, ' ');
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} "+strSubTotal+"{br}");
                }else if (tipoImpressora == 1){
                    strSubTotal = Formatter.padLeft(strSubTotal, quantCol, ' ');
                    mPrinter.printText(strSubTotal+"\n");
                }

                if (somaST != 0){
                    if (tipoImpressora == 0){
                        strTotal = Formatter.padLeft(strTotal, quantCol, ' ');
                        mPrinter.reset();
                        mPrinter.printTaggedText("{reset} "+strTotal+"{br}");
                    }else if (tipoImpressora == 1){
                        strTotal = Formatter.padLeft(strTotal, quantCol, ' ');
                        mPrinter.printText(strTotal+"\n");
                    }
                }

                if (tipoImpressora == 0){
                    strFinal = Formatter.padLeft(strFinal, quantCol, ' ');
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} "+strFinal+"{br}");
                }else if (tipoImpressora == 1){
                    strFinal = Formatter.padLeft(strFinal, quantCol, ' ');
                    mPrinter.printText(strFinal+"\n");
                }

                criarLinhaPontilhada(quantCol, tipoImpressora);

                Rca rcaBO = Rca.getInstance(banco, true);
                String nomeRca = "("+rcaBO.getCodRca()+") "+rcaBO.getNome();

                formatarLinha(quantCol, tipoImpressora, nomeRca);

                // When both contacts exist they share one line separated by a space, which
                // formatarLinha wraps if it exceeds quantCol; otherwise whichever one exists
                // prints alone.
                boolean contato1 = false;
                if (rcaBO.getCelular() != null && !rcaBO.getCelular().equals("")){
                    contato1 = true;
                }

                boolean contato2 = false;
                if (rcaBO.getTelefone() != null && !rcaBO.getTelefone().equals("")){
                    contato2 = true;
                }

                if (contato1 && contato2){
                    String linhaContato = rcaBO.getCelular()+" "+rcaBO.getTelefone();
                    formatarLinha(quantCol, tipoImpressora, linhaContato);
                }else{
                    if (contato1){
                        formatarLinha(quantCol, tipoImpressora, rcaBO.getCelular());
                    }

                    if (contato2){
                        formatarLinha(quantCol, tipoImpressora, rcaBO.getTelefone());
                    }
                }

                criarLinhaPontilhada(quantCol, tipoImpressora);

                // The trailer code and print time use the same dotted format and 16-character cut
                // as the default layout.
                if (tipoImpressora == 0){
                    String codigo = pedidoBO.getCodCliente()+"."+pedidoBO.getCodClassificacaoPed()+"."+pedidoBO.getCodPrazoPag()+"."+pedidoBO.getCodFormaPag()+"."+pedidoBO.getNumeroPedido()+"{br}";
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} "+codigo);
                }else if (tipoImpressora == 1){
                    String codigo = pedidoBO.getCodCliente()+"."+pedidoBO.getCodClassificacaoPed()+"."+pedidoBO.getCodPrazoPag()+"."+pedidoBO.getCodFormaPag()+"."+pedidoBO.getNumeroPedido()+"\n";
                    mPrinter.printText(codigo);
                }

                if (tipoImpressora == 0){
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} "+Formatter.sdfDateTimeBR.format(new Date()).substring(0, 16)+"{br}");
                }else if (tipoImpressora == 1){
                    mPrinter.printText(Formatter.sdfDateTimeBR.format(new Date()).substring(0, 16)+"\n");
                }

                // Two blank lines end the compact layout, one fewer than the default layout.
                if (tipoImpressora == 0){
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} {br}");
                }else if (tipoImpressora == 1){
                    mPrinter.printText("\n");
                }

                if (tipoImpressora == 0){
                    mPrinter.reset();
                    mPrinter.printTaggedText("{reset} {br}");
                }else if (tipoImpressora == 1){
                    mPrinter.printText("\n");
                }

                // As in the default layout, only tagged mode feeds paper at the end.
                if (tipoImpressora == 0){
                    mPrinter.feedPaper(110);
                }

            } catch (final IOException e) {
                // Same error handling as the default layout. Execution returns after the dialog is
                // posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(android.content.DialogInterface arg0, int keyCode, KeyEvent arg2) {
                                return true; // Consume every key so the dialog stays open
                            }
                        };

                        pDialog.dismiss();
                        new AlertDialog.Builder(aContext).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorConectarImpressora).setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (finishActivity) {
                                    aContext.finish();
                                }
                            }
                        }).setOnKeyListener(keyListener).create().show();

                    }


                });


                return;
            }
            // Reached only when printing finished without an IOException; the error path returned
            // earlier after posting its dialog.
            pDialog.dismiss();

            if (finishActivity){
                aContext.finish();
            }
        }

    }

}

package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.RcaComissionado;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.pedido.validacoes.ValidacaoOpcional;
import br.com.calleria.gui.pedido.validacoes.ValidacaoPedidoSemelhante;
import br.com.calleria.gui.pedido.validacoes.ValidacaoQuantidadeItensAbaixoMedia;
import br.com.calleria.gui.pedido.validacoes.ValidacaoSugestoes;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity itself handles clicks, focus changes, list item clicks, quick actions, text changes
 * and spinner selections, so every listener callback for the order form lands in this class.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener,
		TextWatcher, AdapterView.OnItemSelectedListener {

	// BD
	private BancoDeDados banco;

	/**
	 * Set to an empty string when the rca comissionado is removed.
	 */
	private String codRcaComissionadoSelecionado;

	// Cliente
	private ClienteBase cliente;

	// Cursores ---------------------------
	private Cursor cPrazosPag;
	private Cursor cFormasPag;
	private Cursor cPortador;
	private Cursor cTipoFrete;
	private Cursor cResponsavel;
	private Cursor cMotorista;
	private Cursor cVeiculo;
	private Cursor cTransportadora;
	private Cursor cClassificacaoPed;
	private Cursor cRcaComissionado;
	/**
	 * A negative index means nothing is selected. Several pickers refuse to open until the index
	 * they depend on is zero or more.
	 */
	private int indexClassPed;

	// --------------------------------------
	private int indexPortador;
	private int indexForma;
	private int indexPrazo;
	private int indexTabelaPreco;
	private int indexReponsavel;
	private int indexMotorista;
	private int indexVeiculo;
	private int indexTransportadora;
	private int indexRcaComissionado;

	// ---------------------------------------
	private LinearLayout llytClassificacaoPedido;

	// Botoes ------------------------
	private Button btnSalvar;
	private ImageButton btnEnviar;
	private ImageButton btnValidarEnviar;

	// Alert dialogs -------------------
	private AlertDialog aPrazoPag;
	private AlertDialog aFormaPag;
	private AlertDialog aPortador;
	private AlertDialog aResponsavel;
	private AlertDialog aTransportadora;
	private AlertDialog aMotorista;
	private AlertDialog aVeiculo;
	private AlertDialog aClassificacaoPed;
	private AlertDialog aRcaComissionado;
	private AlertDialog aRetorno;

	private TextView textRcaComissionado;
	private LinearLayout llytRemoverRcaComissionado;

	/**
	 * Passed to each rebuilt classificação dialog as its single-choice listener.
	 */
	private DialogInterface.OnClickListener eventoClassificacaoPed;

	/**
	 * Builds one parsed entry per freight-type row. A positive VALOR_MINIMO_PEDIDO adds a second,
	 * smaller line with the formatted amount. A zero or negative value shows only the description.
	 */
	private ArrayList<Spanned> listaTipoFrete() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		// A null cursor or an empty one gives an empty list. Iterating leaves the shared cursor
		// positioned past its last row, so later reads of the current row must reposition it
		// first.
		if (cTipoFrete != null) {

			if (cTipoFrete.moveToFirst()) {

				do {
					String descricao = cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO"));
					double valorMinimoPedido = cTipoFrete.getDouble(cTipoFrete.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));

					if (valorMinimoPedido > 0) {
						// Exibe "Grátis a partir de R$X.00" abaixo da descrição
						String htmlText = descricao +
								"<br><small>Grátis a partir de R$" +
								Formatter.nfMonetario.format(valorMinimoPedido) +
								"</small>";
						lista.add(Html.fromHtml(htmlText));
					} else {
						lista.add(Html.fromHtml(descricao));
					}

				} while (cTipoFrete.moveToNext());
			}
		}

		return lista;
	}
	
	/**
	 * Unlike listaTipoFrete(), this returns the raw HTML text without parsing it, so whoever
	 * consumes it receives the markup, including the grey font tag. A minimum of zero or less
	 * yields the bare description.
	 */
	private ArrayList<String> listaTipoFreteString() {
		ArrayList<String> lista = new ArrayList<String>();
		
		if (cTipoFrete != null) {
			if (cTipoFrete.moveToFirst()) {
				do {
					String descricao = cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO"));
					double valorMinimoPedido = cTipoFrete.getDouble(cTipoFrete.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));

					if (valorMinimoPedido > 0) {
						// Exibe "Grátis a partir de R$X.00" em cinza claro
						String htmlText = descricao +
								"<br><small><font color='#bebebe'>Grátis a partir de R$" +
								Formatter.nfMonetario.format(valorMinimoPedido) +
								"</font></small>";
						lista.add(htmlText);
					} else {
						lista.add(descricao);
					}
				} while (cTipoFrete.moveToNext());
			}
		}
		
		return lista;
	}

	private ArrayList<Spanned> listaMotorista() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		if (cMotorista != null) {

			if (cMotorista.moveToFirst()) {

				do {
					// Descriptions are parsed as HTML, so characters such as < or & in the data
					// are treated as markup.
					lista.add(Html.fromHtml(cMotorista.getString(cMotorista
							.getColumnIndexOrThrow("DESCRICAO"))));

				} while (cMotorista.moveToNext());
			}
		}

		return lista;
	}

	private ArrayList<Spanned> listaVeiculo() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		if (cVeiculo != null) {

			if (cVeiculo.moveToFirst()) {

				do {
					lista.add(Html.fromHtml(cVeiculo.getString(cVeiculo
							.getColumnIndexOrThrow("DESCRICAO"))));

				} while (cVeiculo.moveToNext());
			}
		}

		return lista;
	}

	private ArrayList<Spanned> listaResponsavel() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		if (cResponsavel != null) {

			if (cResponsavel.moveToFirst()) {

				do {
					lista.add(Html.fromHtml(cResponsavel.getString(cResponsavel
							.getColumnIndexOrThrow("DESCRICAO"))));

				} while (cResponsavel.moveToNext());
			}
		}

		return lista;
	}

	private ArrayList<Spanned> listaTransportadora() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		if (cTransportadora != null) {

			if (cTransportadora.moveToFirst()) {

				do {
					lista.add(Html.fromHtml(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("DESCRICAO"))));

				} while (cTransportadora.moveToNext());
			}
		}

		return lista;
	}

	/**
	 * Executa validações opcionais em sequência
	 * @param validacoes Lista de validações a serem executadas
	 * @param acaoFinal Ação a ser executada após todas as validações
	 */
	private void executarValidacoesOpcionais(List<ValidacaoOpcional> validacoes, Runnable acaoFinal) {
		List<ValidacaoOpcional> validacoesParaExecutar = new ArrayList<>();

		// Filtra apenas as validações que devem ser executadas
		for (ValidacaoOpcional validacao : validacoes) {
			// Both checks run for every validation before any dialog is shown. validar() is only
			// evaluated when deveValidar() is true. A validation is queued only when both return
			// true, and only queued ones get a confirmation dialog.
			if (validacao.deveValidar() && validacao.validar()) {
				validacoesParaExecutar.add(validacao);
			}
		}

		// Se não há validações para executar, executa a ação final
		if (validacoesParaExecutar.isEmpty()) {
			// With nothing to confirm, the action runs immediately and no dialog is shown.
			acaoFinal.run();
			return;
		}

		// Executa as validações em sequência
		processarValidacoesEmSequencia(validacoesParaExecutar, 0, acaoFinal);
	}

	/**
	 * Processa as validações em sequência, uma por vez
	 * @param validacoes Lista de validações a processar
	 * @param index Índice atual da validação
	 * @param acaoFinal Ação a ser executada após todas as validações
	 */
	private void processarValidacoesEmSequencia(List<ValidacaoOpcional> validacoes, int index, Runnable acaoFinal) {
		// This stops the recursion. Each call advances by one, so a list of three validations ends
		// at index 3.
		if (index >= validacoes.size()) {
			// Todas as validações foram processadas, executa a ação final
			acaoFinal.run();
			return;
		}

		// Executa a validação atual
		ValidacaoOpcional validacaoAtual = validacoes.get(index);
		// The next validation starts only from this dialog's callback, so the dialogs appear one
		// at a time in list order. If a dialog never invokes the callback, the remaining
		// validations and the final action are never reached.
		validacaoAtual.mostrarDialogoConfirmacao(() -> {
			// Callback: processa a próxima validação
			processarValidacoesEmSequencia(validacoes, index + 1, acaoFinal);
		});
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.FrmPedido_llytTabelaPreco) {
			
			llytTabelaPreco();
			
		} else if (v.getId() == R.id.FrmPedido_llytRcaComissionado) {
			
			llytRcaComissionado();
			
		} else if (v.getId() == R.id.FrmPedido_llytRemoverRcaComissionado) {
			
			llytRemoverRcaComissionado();
			
		} else if (v.getId() == R.id.FrmPedido_llytFilial) {
			
			llytFilial();
			
		} else if (v.getId() == R.id.FrmPedido_llytPromotor) {

			llytPromotor();
			
		} else if (v.getId() == R.id.FrmPedido_llytTipoFreteOpcao) {

			llytTipoFreteOpcao();
			
		} else if (v.getId() == R.id.FrmPedido_llytTransportadora) {

			llytTransportadora();
			
		} else if (v.getId() == R.id.FrmPedido_llytClassificacaoPedido) {

			llytClassificacaoPedido();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoPagamento) {

			llytPrazoPagamento();
			
		} else if (v.getId() == R.id.FrmPedido_llytFormaPagamento) {

			llytFormaPagamento();
			
		} else if (v.getId() == R.id.FrmPedido_llytPortador) {

			llytPortador();
			
		} else if (v.getId() == R.id.FrmPedido_llytResponsavelFrete) {

			llytResponsavelFrete();
			
		} else if (v.getId() == R.id.FrmPedido_llytMotorista) {

			llytMotorista();
			
		} else if (v.getId() == R.id.FrmPedido_llytVeiculo) {

			llytVeiculo();
			
		} else if (v.getId() == R.id.FrmPedido_llytDataFaturamento) {

			llytDataFaturamento();
			
		} else if (v.getId() == R.id.FrmPedido_llytDataValidade) {

			llytDataValidade();
			
		} else if (v.getId() == R.id.FrmPedido_llytDataVencimentoFrete) {

			llytDataVencimentoFrete();
			
		} else if (v.getId() == R.id.FrmPedido_btnAdicionarItem) {

			// Adding items is blocked while the order's validity date is expired. The code lookup
			// at 426 and the stock check at 458 use the same guard.
			if (!isDataValidadeExpirada()) {
				abrirListaProdutos_v2();
			}
			
		} else if (v.getId() == R.id.FrmPedido_btnCatalogo) {

			btnEncarte();
			
		} else if (v.getId() == R.id.FrmPedido_btnPortifolio) {

			btnCatalogo();
			
		} else if (v.getId() == R.id.FrmPedido_btnExcluirTodosProdutos) {

			btnExcluirTodosProdutos();
			
		} else if (v.getId() == R.id.FrmPedido_btnCancelar) {

			btnCancelar();
			
		} else if (v.getId() == R.id.FrmPedido_btnSalvar) {
			
			// Executa validações opcionais e depois salva
			executarValidacoesOpcionais(Arrays.asList(new ValidacaoOpcional[] {
					new ValidacaoPedidoSemelhante(this),
					new ValidacaoSugestoes(this),
					new ValidacaoQuantidadeItensAbaixoMedia(this)
			}), () -> btnSalvar());
			
		} else if (v.getId() == R.id.FrmPedido_btnEnviar) {
			
			// Executa validações opcionais e depois envia
			executarValidacoesOpcionais(Arrays.asList(new ValidacaoOpcional[] {
					new ValidacaoPedidoSemelhante(this),
					new ValidacaoSugestoes(this),
					new ValidacaoQuantidadeItensAbaixoMedia(this)
			}), () -> btnEnviar());
					
		} else if (v.getId() == R.id.FrmPedido_btnValidarEnviar) {
			
			// Executa validações opcionais e depois valida/envia
			executarValidacoesOpcionais(Arrays.asList(new ValidacaoOpcional[] {
					new ValidacaoPedidoSemelhante(this),
					new ValidacaoSugestoes(this),
					new ValidacaoQuantidadeItensAbaixoMedia(this)
			}), () -> btnValidarEnviar());
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado1) {

			llytPrazoDigitado1();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado2) {

			llytPrazoDigitado2();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado3) {

			llytPrazoDigitado3();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado4) {

			llytPrazoDigitado4();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado5) {

			llytPrazoDigitado5();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado6) {

			llytPrazoDigitado6();
			
		} else if (v.getId() == R.id.FrmPedido_btnLimparPrazos) {
			
			limparPrazosDigitaveis();
			
		} else if (v.getId() == R.id.FrmPedido_btnCodigoProdutoLocalizar) {
			
            // Validação de data de validade
			if (!isDataValidadeExpirada()) {
				btnCodigoProdutoLocalizar();
            }
			       
		} else if (v.getId() == R.id.FrmPedido_llytPoliticaDebitoCredito) {
			
			llytPoliticaDebitoCredito();

		} else if (v.getId() == R.id.FrmPedido_llytPoliticaTroca) {
			
			llytPoliticaDebitoCreditoTroca();
			
		} else if (v.getId() == R.id.FrmPedido_btnPoliticaRetorno) {
			
			btnPoliticaRetorno();
			
		} else if (v.getId() == R.id.FrmPedido_btnValidar) {
			
		    // Verifica se está bloqueado o botão de atualizar todos os produtos
			long tempoRestante =
			    BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_todos_produtos");

			// The remaining time is in milliseconds and is rounded up to whole seconds. For
			// example, 1001 ms shows "Aguarde mais 2 segundos", and 1000 ms shows 1.
			if (tempoRestante > 0) {
			    Toast.makeText(
			        this,
			        "Aguarde mais " +
			        (int) Math.ceil(tempoRestante / 1000.0) +
			        " segundos antes de atualizar novamente",
			        Toast.LENGTH_SHORT
			    ).show();
			    // Returning here also skips the atualizarPedido() call at the end of onClick.
			    return;
			}
			
			if (!isDataValidadeExpirada()) {
				validarEstoqueItensPedido();
            }
		}
		
		// This runs after every click, including the save and send branches. Those branches may
		// still be waiting on confirmation dialogs, so it usually runs before btnSalvar(),
		// btnEnviar() or btnValidarEnviar(). The blocked-timer return in the btnValidar branch is
		// the only path that skips it.
		atualizarPedido();
	}

	private void btnPoliticaRetorno() {
		aRetorno.show();
	}

	private void llytVeiculo() {
		
		// The veículo picker requires a transportadora to be selected first.
		if (indexTransportadora < 0) {
			

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
										 .setMessage("Selecione primeiro o transportador!")
										 .setPositiveButton("Ok", null)
										 .create()
										 .show();

			return;
		}
		
		// Unlike the lista methods, this reads cVeiculo without a null check, so the cursor must
		// already be assigned when the layout is tapped. The same holds for the other picker
		// handlers.
		if (cVeiculo.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.show(cVeiculo, listaVeiculo(), aVeiculo, 1200, "Veículo", "a", this, indexVeiculo);

			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há veículos disponíveis!")
									 .setPositiveButton("Ok", null).create().show();
	}

	private void llytMotorista() {

		if (cMotorista.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.show(cMotorista, listaMotorista(), aMotorista, 1100, "Motorista", "a", this, indexMotorista);

			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					 				 .setMessage("Não há motoristas disponíveis!")
					 				 .setPositiveButton("Ok", null)
					 				 .create()
					 				 .show();
	}

	private void llytResponsavelFrete() {

		if (cResponsavel.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.show(cResponsavel, listaResponsavel(), aResponsavel, 1000, "Responsável", "a", this, indexReponsavel);

			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há responsáveis disponíveis!")
									 .setPositiveButton("Ok", null)
									 .create()
									 .show();
	}

	private void llytPortador() {

		// With the portador parameter off, tapping this layout does nothing at all. No dialog or
		// message is shown.
		if (Utilitarios.getParametros().isUsaPortador()) {
			if (indexForma < 0) {

				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
											 .setMessage("Selecione primeiro a forma de pagamento!")
											 .setPositiveButton("Ok", null).create()
											 .show();

				return;
			}

			if (cPortador.getCount() > 0) {

				WidgetCarregarAlertOuActivityDeSelecao.show(cPortador, listaPortador(), aPortador, 900, "Portador", "", this, indexPortador);

				return;
			}

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
										 .setMessage("Não há portadores disponíveis!")
										 .setPositiveButton("Ok", null)
										 .create()
										 .show();
		}
	}
	
	private void llytRcaComissionado() {
		// Both the global parameter and the client-level check must hold. Otherwise the tap is
		// ignored silently.
		if (Utilitarios.getParametros().isUsaRcaComissionado() && RcaComissionado.usaRcaComissionadoCliente(banco, cliente.getCodCliente())) {
			
	        // The rca comissionado picker requires a price table to be selected first.
	        if (indexTabelaPreco < 0) {

	            new AlertDialog.Builder(this)
	                .setTitle(R.string.tituloAlertAtencao)
	                .setMessage("Selecione primeiro a tabela de preço!")
	                .setPositiveButton("Ok", null)
	                .create()
	                .show();

	            return;

	        }
	        
			if (cRcaComissionado.getCount() > 0) {

				WidgetCarregarAlertOuActivityDeSelecao.show(cRcaComissionado, listaRcaComissionado(), aRcaComissionado, 1400, "Rca comissionado", "", this, indexRcaComissionado);

				return;
			}

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
										 .setMessage("Não há rca comissionados disponíveis!")
										 .setPositiveButton("Ok", null)
										 .create()
										 .show();
		}
	}
	
	/**
	 * Resets to the same state as "nothing chosen", with index -1 and an empty code. It restores
	 * the default label and hides this remove control, then refreshes the order so totals reflect
	 * the removal.
	 */
	private void llytRemoverRcaComissionado() {
		indexRcaComissionado = -1;
		
		codRcaComissionadoSelecionado = "";
		
		textRcaComissionado.setText(getResources().getString(R.string.textPadraoRcaComissionado));
		
		llytRemoverRcaComissionado.setVisibility(View.GONE);
		
		atualizarPedido();
	}

	private void llytFormaPagamento() {

		// The forma de pagamento picker stays closed while no prazo is selected.
		if (indexPrazo < 0) {

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
										 .setMessage("Selecione primeiro o prazo de pagamento!")
										 .setPositiveButton("Ok", null)
										 .create()
										 .show();

			return;
		}

		if (cFormasPag.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cFormasPag, listaFormaPagString(), aFormaPag, 800, "Forma de Pagamento", "a", this, indexForma);
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
						 			 .setMessage("Não há formas de pagamento disponíveis!")
						 			 .setPositiveButton("Ok", null)
						 			 .create()
						 			 .show();
	}

	private void llytPrazoPagamento() {

		// The pickers form a chain. Prazo needs a classificação, forma needs a prazo, and portador
		// needs a forma.
		if (indexClassPed < 0) {

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
										 .setMessage("Selecione primeiro a classificação do pedido!")
										 .setPositiveButton("Ok", null).create()
										 .show();

			return;
		}

		if (cPrazosPag.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cPrazosPag, listaPrazosPagString(), aPrazoPag, 700, "Prazo de Pagamento", "a", this, indexPrazo);

			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há prazos de pagamento disponíveis!")
									 .setPositiveButton("Ok", null).create()
									 .show();
	}

	private void llytClassificacaoPedido() {
		if (cClassificacaoPed.getCount() > 0) {
			
			// The dialog is rebuilt on each open so the checked item follows the current
			// indexClassPed. listaClassificacaoPed() is evaluated twice, once for this dialog and
			// once for the widget call, and each call walks the cursor again.
			aClassificacaoPed = new AlertDialog.Builder(this)
					.setTitle(
							R.string.cabecalhoSpinnerClassificacaoPedido)
					.setSingleChoiceItems(listaClassificacaoPed().toArray(new Spanned[0]), indexClassPed,
							eventoClassificacaoPed).create();
			
			WidgetCarregarAlertOuActivityDeSelecao.show(cClassificacaoPed, listaClassificacaoPed(), aClassificacaoPed, 600, "Classificação de pedido", "a", this, indexClassPed );
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há classificações de pedido disponíveis!")
									 .setPositiveButton("Ok", null)
									 .create()
									 .show();
	}

	private void llytTransportadora() {

		if (cTransportadora.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.show(cTransportadora, listaTransportadora(), aTransportadora, 500, "Transportadora", "a", this, indexTransportadora);
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há transportadoras disponíveis!")
									 .setPositiveButton("Ok", null)
									 .create()
									 .show();
	}

}

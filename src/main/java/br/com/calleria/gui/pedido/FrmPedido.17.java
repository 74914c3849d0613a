package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.calleria.R;
import br.com.calleria.adapter.PedidosItensAdapter;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.List;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {

	private String nomeTabelaPedidos;
	private String nomeTabelaPedidosItens;
	private String numeroPedido;
	private ImageButton btnEnviar;
	private ImageButton btnValidarEnviar;
	private ImageButton btnValidarItensPedido;

	private SimpleDateFormatThreadSafe brSdf;

	private boolean classPedControlaEstoque;

	boolean enviarPedido;

	private BancoDeDados banco;
	private ListView listItensPedido;
	private String pedidoPreCadastro;

	public Pedidos pedido;

	private Rca rca;
	private ClienteBase cliente;

	private double saldoDebitoCreditoOriginalPedido;

	private String codTabelaPrecoSelecionada;
	private TabelaPrecoCabBase tabelaPrecoCab;
	Handler h;
	private double saldoLiberadoCliente;

	/**
	 * Visibility starts from the module flags, and each rule below can only hide buttons, never
	 * show them again. Keep the flag settings first.
	 */
	private void esconderBotaoEnviar() {

		btnEnviar.setVisibility(Utilitarios.getParametros().isModuloOnLineSalvarEnviar() ? View.VISIBLE : View.GONE);
		btnValidarEnviar.setVisibility(Utilitarios.getParametros().isModuloOnLineValidarSalvarEnviar() ? View.VISIBLE
				: View.GONE);
		btnValidarItensPedido.setVisibility(Utilitarios.getParametros().isModuloOnlineAtualizarEstoqueItens() ? View.VISIBLE
				: View.GONE);

		List<PedidosItens> listItensBloq = new PedidosItens(banco, nomeTabelaPedidosItens).getListaItensPedidoByPedido(
				pedido.getNumeroPedido(), "AND A.ITEM_DIVERGENTE IN (1,2)");
		boolean bloqueiaClienteRestrito = Utilitarios.getParametros().getBloqueiaEnvioPedidoClienteRestrito() == 2
				&& cliente.getRestricaoVenda();

		// IPI and ICMS are added back, so they do not consume the released balance. Example:
		// released 100, total 150, IPI 10 and ICMS 5 give -35, which hides sending when the
		// parameter equals 2.
		boolean bloqueiaLimiteC = (Utilitarios.getParametros().getBloqueiaEnvioPedidoLimiteCreditoAtingido() == 2 && (saldoLiberadoCliente
				- pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms()) < 0.00d);

		boolean bloqueiaPrecoDiferentePermitido = (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 3 && listItensBloq
				.size() > 0);

		if (bloqueiaLimiteC || bloqueiaClienteRestrito || bloqueiaPrecoDiferentePermitido) {
			btnEnviar.setVisibility(View.GONE);
			btnValidarEnviar.setVisibility(View.GONE);
		}

		// pedidoPreCadastro must not be null here. Unlike the other rules, this one also hides the
		// item-validation button.
		if (pedidoPreCadastro.equals("1") && Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2) {
			btnEnviar.setVisibility(View.GONE);
			btnValidarEnviar.setVisibility(View.GONE);
			btnValidarItensPedido.setVisibility(View.GONE);
		}

		// This parameter alone hides both send buttons, whatever the order totals are.
		if (Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
			btnEnviar.setVisibility(View.GONE);
			btnValidarEnviar.setVisibility(View.GONE);
		}

	}

	/**
	 * The dialog is dismissed even when the list has no adapter, and a null dialog is accepted.
	 */
	private void atualizarListaItens(DialogInterface dialog) {

		// Available quantities are refreshed first, then the items, then the order header, and the
		// views are redrawn only after that. Quantities are refreshed only when the order class
		// does not control stock.
		if (listItensPedido.getAdapter() != null) {
			// atualiza a qtd disponivel dos itens
			if (!classPedControlaEstoque)
				PedidosItens.atualizarQtdDisponivel(banco, numeroPedido);
			// atualiza os itens
			atualizarPedidoItens(false);
			// atualiza o pedido principal
			atualizarPedido();

			listItensPedido.invalidateViews();
			listItensPedido.refreshDrawableState();
		}

		if (dialog != null)
			dialog.dismiss();

	}

	private void atualizarLista() {
		((PedidosItensAdapter) listItensPedido.getAdapter()).notifyDataSetChanged(pedido.getCodFilial(),
				cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), tabelaPrecoCab);
	}

	private void validouPedido(boolean validou) {
		pedido.setValidouPedido(validou);
	}

	/**
	 * Returns {RCA balance, client balance} with this order's previously saved debit/credit
	 * removed from the balance it had affected, so re-applying the current value does not count it
	 * twice. Example: an RCA balance of 50 and an original order value of -20 give 70; a new order
	 * value of -30 then yields 40.
	 */
	public double[] saldoOriginal() {
        final double rcaSaldo = rca.getSaldoDebitoCredito();
        double clienteSaldo = cliente.getSaldoDebitoCredito();
        final boolean isDebitoCreditoCliente = cliente.isDebitoCreditoCliente();
        final double saldoOriginalPedido = saldoDebitoCreditoOriginalPedido;

        // Only one side is undone. The client balance is undone when the client carries its own
        // debit/credit, otherwise the RCA balance is, matching the side atualizarSaldoRCAeCLIENTE
        // stores.
        if (isDebitoCreditoCliente) {
            // Se for negativo ou concede credito na digitacao. Ambos tiram o Saldo, portanto levar o saldo para frente
            if ((saldoOriginalPedido < 0) || cliente.isCreditoNaDigitacao()) {
                clienteSaldo -= saldoDebitoCreditoOriginalPedido;
            }
        } else {
            // Se for negativo ou concede credito no momento da venda. Ambos tiram o Saldo, portanto levar o saldo para frente
            if ((saldoOriginalPedido < 0) || Utilitarios.getParametros().isConcedeCreditoMomentoVenda()) {
                // Returns early with the client balance unchanged.
                return new double[] {rcaSaldo - saldoDebitoCreditoOriginalPedido, clienteSaldo};
            }
        }
        return new double[]{rcaSaldo, clienteSaldo};
    }

	/**
	 * The blocked flag is written as "1" or "0" on every call, before any check runs. The checks
	 * run in a fixed order, and the first one returning true ends validation with false, so later
	 * checks are not run.
	 */
	public boolean validarPedido(boolean atualizarEstoqueAutomatico) {

		// Marca o pedido como bloqueado quando o cliente, o limite ou os precos impedem o envio
		if (cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()
				|| pedido.getBloqueiaEnvioPedidoLimiteCreditoAtingido(saldoLiberadoCliente)
				|| (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 3
				&& new PedidosItens(banco, nomeTabelaPedidosItens)
				.getListaItensPedidoByPedido(pedido.getNumeroPedido(), "AND A.ITEM_DIVERGENTE IN (1,2)").size() > 0)) {
			// Clearing enviarPedido also skips the restricted-client and credit-limit checks
			// below.
			enviarPedido = false;
			pedido.marcarPedidoBloqueado(nomeTabelaPedidos, "1");

		} else
			pedido.marcarPedidoBloqueado(nomeTabelaPedidos, "0");

		if (enviarPedido && VerificarClienteRestrito())
			return false;

		if (enviarPedido && VerificarLimiteAtingido())
			return false;

		// True means an invalid header field. The billing date is checked first, then each header
		// selection.
		if (VerificarCapa(true)) {
			return false;
		}

		if (VerificarSeExisteItemPedido())
			return false;

		if (VerificarSeAceitaPrazoDigitado())
			return false;

		if (VerificarPrazoDigitado())
			return false;

		if (VerificarQtdMinimaItens())
			return false;

		if (verificarProdutoItemDivergenteTabelaPreco())
			return false;

		if (VerificarValorMinimoPrazo())
			return false;

		if (VerificarValorMinimoForma())
			return false;

		if (VerificarValorMinimoTabelaPreco())
			return false;

		if (VerificarLimiteCredito())
			return false;

		if (VerificarSePodeSalvarPedidoNegativo())
			return false;

		if (verificarEnderecoEntrega())
			return false;

		if (VerificarEmailCopia())
			return false;

		if (VerificarSolicitarEmailCopia1())
			return false;

		if (VerificarSolicitarEmailCopia2())
			return false;

		if (VerificarClienteBalcao())
			return false;

		if (VerificarObservacao())
			return false;

		if (VerificarVendaCasada())
			return false;

		if (VerificarVendaCasadaPCom0e1())
			return false;

		if (VerificarVendaCasadaPCom5())
			return false;

		if (VerificarDataVencimentoFrete())
			return false;

		if (VerificarMarkup())
			return false;

		if (VerificarTabelaPreco())
			return false;

		if (VerificarProdutoClassificacaoPedido())
			return false;

		if (VerificarFilialProduto())
			return false;

		// Stock availability is checked only when automatic stock update was requested.
		if (atualizarEstoqueAutomatico && VerificarProdutoIndisponivel())
			return false;

		if (VerificarPercentualAbatimentoMaximo())
			return false;

		if (VerificarValorPedidoPorAgrupamentoPedido())
			return false;

		if (VerificarPromotor())
			return false;

		if (VerificarAbatimentoPedido())
			return false;

		if (VerificarProdutoPCom5())
			return false;

		if (VerificarProdutoPCom3())
			return false;

		if (VerificarSaldoTroca())
			return false;

		if (VerificarJustificativaGeolocalizacao())
			return false;
		return true;
	}

	/**
	 * Each VerificarItemCapa call receives the selected index, whether the field is required under
	 * the current parameters, and the invalid-value marker. The first failing field stops the
	 * scan.
	 */
	private boolean VerificarCapa(boolean exibirMsgAviso){

        if (VerificarDataFaturamento1()) return true;

		if (VerificarItemCapa(indexTabelaPreco, Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido()),
				Utilitarios.getParametros().getTabelaInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexRcaComissionado, Utilitarios.getParametros().isValidaRcaComissionado(banco, cliente),
				Utilitarios.getParametros().getRcaComissionadoInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexFilial, Utilitarios.getParametros().isUsaFilial(),
				Utilitarios.getParametros().getFilialInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexClassPed, true, Utilitarios.getParametros().getClassPedidoInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexPrazo, true, Utilitarios.getParametros().getPrazoPagamentoInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexForma, true, Utilitarios.getParametros().getFormaPagamentoInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexForma, true, Utilitarios.getParametros().getFormaPagamentoInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexPortador, Utilitarios.getParametros().isUsaPortador(),
				Utilitarios.getParametros().getPortadorInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexPromotor, cliente.isPromotorObrigatorio(), Utilitarios.getParametros()
				.getPromotorInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexTipoFrete, Utilitarios.getParametros().isUsaTipoFreteNoPedido(),
				Utilitarios.getParametros().getTipoFreteInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexReponsavel, Utilitarios.getParametros().isUsaResponsavelNoPedido(),
				Utilitarios.getParametros().getResponsavelInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexTransportadora, Utilitarios.getParametros().isUsaTransporadoraNoPedido(),
				Utilitarios.getParametros().getTransportadoraInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexVeiculo, Utilitarios.getParametros().isUsaVeiculoNoPedido(),
				Utilitarios.getParametros().getVeiculoInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexMotorista, Utilitarios.getParametros().isUsaMotoristaNoPedido(),
				Utilitarios.getParametros().getMotoristaInvalido(), exibirMsgAviso))
			return true;

		return false;

	}

	private void salvarPedido() {

        // A future billing date needs confirmation. The dialog is posted through h and this method
        // returns at once, so saving continues only when "Sim" is tapped, while "Não" just closes
        // the dialog.
        if (pedido.getDataFaturamento().getTime() > retornarDataAtual().getTime()) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.tituloAlertConfirmacao)
                            .setMessage(getResources().getString(R.string.mensagemConfirmacaoDataFaturamentoAcimaDataAtual, brSdf.format(pedido.getDataFaturamento())))
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    verificarSePrecisaPrencherFormularioObrigatorio();
                                }
                            })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).create().show();

                }
            });
            return;
        }

		// A billing date equal to the current time in milliseconds takes this path without asking.
		verificarSePrecisaPrencherFormularioObrigatorio();

	}

    private boolean VerificarDataFaturamento1() {
        // Fails only on strictly earlier dates, and returns true to mean the order must not be
        // saved.
        if (pedido.getDataFaturamento().getTime() < retornarDataAtual().getTime()){
            new AlertDialog.Builder(FrmPedido.this)
                    .setTitle(R.string.tituloAlertErrorDataFaturamentoAbaixoAtual)
                    .setMessage(R.string.mensagemErrorDataFaturamentoAbaixoAtual)
                    .setPositiveButton("Ok", null)
                    .create().show();
            return true;
        }
        return false;
    }

	/**
	 * saldoOriginal must remove the original order's effect before the current value is added
	 * here, or the order is counted twice.
	 */
	private void atualizarSaldoRCAeCLIENTE() {
        double[] saldoOriginal = saldoOriginal();
        double rcaSaldo = saldoOriginal[0];
        double clienteSaldo = saldoOriginal[1];

		// Valida o momento em q vai concede crédito para o cliente.

		if (pedido.getSaldoDebitoCredito() < 0 || Utilitarios.getParametros().isConcedeCreditoMomentoVenda()) {
            rcaSaldo += pedido.getSaldoDebitoCredito();
		}

		if (pedido.getSaldoDebitoCredito() < 0 || cliente.isCreditoNaDigitacao()) {
            clienteSaldo += pedido.getSaldoDebitoCredito();
		}

		// Both sums are computed, but only the RCA or the client balance is stored, never both.
		if (!cliente.isDebitoCreditoCliente()){
            rca.setSaldoDebitoCredito(rcaSaldo);
            rca.atualizarSaldoDebitoCredito(rcaSaldo, Rca.getInstance(banco).getCodRca());
        }else {
            cliente.setSaldoDebitoCredito(clienteSaldo);
            new Clientes(banco).atualizarSaldoDebitoCredito(clienteSaldo, cliente.getCodCliente());
        }
	}

    private boolean VerificarDataVencimentoFrete() {
        // Checked only when the header shows the freight due date. Strictly earlier dates fail.
        if (Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() && pedido.getDataVencimentoFrete().getTime() < retornarDataAtual().getTime()){
            new AlertDialog.Builder(FrmPedido.this)
                    .setTitle(R.string.tituloAlertAtencao)
                    .setMessage(R.string.mensagemErrorDataVencimentoFreteAbaixoAtual)
                    .setPositiveButton("Ok", null)
                    .create().show();
            return true;
        }
        return false;
    }

    // Prazo de pagamento
    private int indexPrazo;
    // forma de pagamento
    private int indexForma;
    // portadores
    private int indexPortador;
    // Promotor
    private int indexPromotor;
    // Filial
    private int indexFilial;
    // Tipo de frete
    private int indexTipoFrete;
    // Responsavel
    private int indexReponsavel;
    // Classe do pedido
    private int indexClassPed;
    // Transportadora
    private int indexTransportadora;
    // Veiculo
    private int indexVeiculo;
    // Motorista
    private int indexMotorista;
    // Cod Rca Comissionado
    private int indexRcaComissionado;
    // Cod Tabela de preco
    private int indexTabelaPreco;
}

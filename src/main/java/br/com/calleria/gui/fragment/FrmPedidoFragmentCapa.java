package br.com.calleria.gui.fragment;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fragment da interface FrmPedido, trata da CAPA do pedido, cabecalho
 * tambem pode ser classificado como um FORM...
 */
public class FrmPedidoFragmentCapa extends Fragment {

    /**
     * Linear Layouts
     */
    private LinearLayout llyPoliticaDebitoCredito, llytPrazoPagamento, llytFormaPagamento, llytAbatimentoDigitado, llytAbatimentoTroca
            , llytPoliticaRetorno, llytPoliticaRetornoMaster, llytClassificacaoPedido, llytDataFaturamento;

    /**
     * TextViews - TextBoxes
     */
    private TextView textLiberadoParaNovosPedidos, textCodigoCliente, textRazaoSocial
            , textTitulosPendentes, textPedidosPendentes, textLimiteCredito, textSaldoDebitoCreditoPedido
            , textPrazoPagamento, textPrazoPagamentoInfo, textFormaPagamento, textFormaPagamentoInfo
            , textNumeroOrdemCompra, textAlertNumeroUltimoPedido, textAlertSaldoDebitoCreditoPedido
            , textAlertDisponivelValor, textAlertDisponivelUltrapassou, textAlertSaldoDebitoCreditoRCA, textAlertLimiteDebitoRCA
            , textNumeroPedido, textPercentualRetorno, textClassificacaoPedido, textDataFaturamento;
    /**
     * EditTexts
     */
    private EditText editAbatimentoDigitado, textEmail1, textEmail2;

    /**
     * TextViews - Abatimento
     */
    private TextView textAbatimento, textAbatimentoDigitadoMaximo;
    /**
     * Buttons
     */
    private Button btnSalvar, btnCancelar;

    /**
     * AlertDialogs
     */
    private AlertDialog aPrazoPag, aFormaPag, aDebitoCreditoRCA, aRetorno, aClassificacaoPed;

}

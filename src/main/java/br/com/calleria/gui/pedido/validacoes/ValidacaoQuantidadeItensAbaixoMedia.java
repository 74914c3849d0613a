package br.com.calleria.gui.pedido.validacoes;

import android.app.AlertDialog;

import br.com.calleria.R;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.util.Utilitarios;

/**
 * Validação de quantidade de itens abaixo da média.
 * 
 * Verifica se o pedido tem menos itens que a quantidade média configurada
 * nos parâmetros do sistema.
 * 
 * IMPORTANTE: Só executa se o parâmetro estiver habilitado.
 * 
 */
public class ValidacaoQuantidadeItensAbaixoMedia implements ValidacaoOpcional {
    
    private final FrmPedido contexto;

    public ValidacaoQuantidadeItensAbaixoMedia(FrmPedido contexto) {
        this.contexto = contexto;
    }

    @Override
    public boolean deveValidar() {
        return Utilitarios.getParametros().isVerificaQtdMediaItensPedido();
    }

    @Override
    public boolean validar() {
        // Only the first element of the returned array is used as the item count.
        double qtdItens = contexto.pItens.retornarQuantidadeItensPedido(contexto.pedido.getNumeroPedido())[0];
        float qtdMinima = Utilitarios.getParametros().getQtdMediaItensPedido();
        // The check is strict, so a count equal to the minimum passes. For example, with a minimum
        // of 5, an order with 3 items triggers the dialog and one with 5 does not.
        return qtdItens < qtdMinima;
    }

    @Override
    public void mostrarDialogoConfirmacao(Runnable onProceed) {
        new AlertDialog.Builder(contexto)
                .setTitle(R.string.tituloAlertaFrmPedidoQtdMediaItens)
                .setMessage(R.string.mensagemAlertaFrmPedidoFrmQtdMediaItens)
                .setPositiveButton(R.string.mensagemBotaoPositivoAlertaFrmPedidoQtdMediaItens,
                    (dialog, which) -> {
                        onProceed.run();
                    })
                .setNegativeButton(R.string.mensagemBotaoNegativoAlertaFrmPedidoQtdMediaItens, null)
                .show();
    }
}

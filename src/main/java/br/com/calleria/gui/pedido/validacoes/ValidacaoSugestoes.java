package br.com.calleria.gui.pedido.validacoes;

import android.app.AlertDialog;

import br.com.calleria.R;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.util.Utilitarios;

/**
 * Validação de sugestões de produtos.
 * 
 * Alerta o usuário quando existem sugestões para o pedido.
 * 
 * IMPORTANTE: Só executa se o parâmetro do sistema estiver habilitado.
 * 
 */
public class ValidacaoSugestoes implements ValidacaoOpcional {
    
    private final FrmPedido contexto;

    public ValidacaoSugestoes(FrmPedido contexto) {
        this.contexto = contexto;
    }

    @Override
    public boolean deveValidar() {
        return Utilitarios.getParametros().isAvisarPedidosSugestoes();
    }

    @Override
    public boolean validar() {
        return contexto.existemSugestoes();
    }
    
    /**
     * Troca para a aba de sugestões.
     */
    public Runnable getTrocarAbaAction() {
        // The tag must match the tab's tag exactly, accent included, or no tab is selected.
        return () -> contexto.getTabHost().setCurrentTabByTag("Sugestões");
    }

    @Override
    public void mostrarDialogoConfirmacao(Runnable onProceed) {
        new AlertDialog.Builder(contexto)
                .setTitle(R.string.tituloAlertaFrmPedidoPedidoSugestoes)
                .setMessage(R.string.mensagemAlertaFrmPedidoPedidoSugestoes)
                .setPositiveButton(R.string.mensagemBotaoPositivoFrmPedidoPedidoSugestoes,
                    (dialog, which) -> {
                        onProceed.run();
                    })
                .setNegativeButton(R.string.mensagemBotaoNegativoFrmPedidoPedidoSugestoes,
                    (dialog, which) -> getTrocarAbaAction().run())
                .show();
    }
}

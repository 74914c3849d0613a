/*
 * Asks the user to confirm an order that resembles an earlier one, when the system parameter for
 * comparing similar orders is on. validar hands the check to the order form. The dialog then reads
 * the message and the earlier order's number from fields on that same form, so those fields must
 * be set before it opens. The dialog can proceed, open the earlier order, or cancel with nothing
 * run.
 */
package br.com.calleria.gui.pedido.validacoes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.util.Utilitarios;

/**
 * Validação de pedidos semelhantes.
 * 
 * Verifica se o pedido atual é semelhante a pedidos anteriores,
 * com base no parâmetro compararPedidosSemelhantes.
 * 
 * IMPORTANTE: Só executa se o parâmetro estiver habilitado.
 * 
 */
public class ValidacaoPedidoSemelhante implements ValidacaoOpcional {
    
    private final FrmPedido contexto;

    public ValidacaoPedidoSemelhante(FrmPedido contexto) {
        this.contexto = contexto;
    }

    @Override
    public boolean deveValidar() {
        return Utilitarios.getParametros().isCompararPedidosSemelhantes();
    }

    @Override
    public boolean validar() {
        return contexto.verificarSemelhancaPedidosAnteriores();
    }
    
    /**
     * Abre o pedido anterior semelhante.
     */
    public Runnable getVisualizarAction() {
        // The order number is read when the action runs, not when it is created.
        return () -> contexto.abrirPedidoAnterior(contexto.numeroPedidoSemelhante);
    }

    @Override
    public void mostrarDialogoConfirmacao(Runnable onProceed) {
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogRootView = inflater.inflate(R.layout.frm_pedido_alert_pedido_semelhante, null);
        
        TextView tv = dialogRootView.findViewById(R.id.frm_pedido_alert_pedido_semelhante_text);
        tv.setText(contexto.mensagemPedidoSemelhante);
        
        AlertDialog alertDialog = new AlertDialog.Builder(contexto)
                .setTitle(R.string.tituloAlertPedidoSemelhante)
                .setView(dialogRootView)
                .setPositiveButton("Continuar", (dialog, arg1) -> {
                    onProceed.run();
                })
                .setNeutralButton("Visualizar", (dialog, arg1) -> {
                    // Opening the earlier order does not run onProceed, so the flow stops there.
                    getVisualizarAction().run();
                })
                .setNegativeButton("Cancelar", null)
                .create();
        
        // O botão "Continuar" só é liberado após marcar o checkbox
        CheckBox checkbox = dialogRootView.findViewById(R.id.frm_pedido_alert_pedido_semelhante_chk);
        // Unticking the checkbox turns the button off again, so proceeding needs the box ticked at
        // the moment of the click.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
        });
        
        alertDialog.show();
        // AlertDialog creates its buttons only in show(), so this must come after it; called
        // earlier, getButton would return null.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }
}

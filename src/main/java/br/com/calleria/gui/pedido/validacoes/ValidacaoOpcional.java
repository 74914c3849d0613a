package br.com.calleria.gui.pedido.validacoes;

/**
 * Interface base para regras de validação opcional do pedido.
 * 
 * Regras de validação são verificações que podem ser habilitadas/desabilitadas
 * nos parâmetros do sistema, como comparar pedidos semelhantes.
 * 
 */
public interface ValidacaoOpcional {
    /**
     * Verifica se a validação deve ser executada com base nos parâmetros do sistema.
     * 
     * @return true se a validação deve ser executada, false caso contrário
     */
    boolean deveValidar();

    /**
     * Executa a validação.
     * 
     * @return true se a validação deu problema e deve mostrar confirmação, false se passou
     */
    boolean validar();

    /**
     * Mostra a tela de confirmação quando a validação deu problema.
     * Cada validação deve implementar seu próprio dialog com sua lógica específica.
     * 
     * @param onProceed ação a ser executada se o usuário confirmar
     */
    void mostrarDialogoConfirmacao(Runnable onProceed);
}

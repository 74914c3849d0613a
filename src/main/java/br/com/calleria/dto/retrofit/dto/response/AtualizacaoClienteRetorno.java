/*
 * Response bean with two read-only properties, set by the constructor or by JSON deserialization.
 */
package br.com.calleria.dto.retrofit.dto.response;

/**
 * Reply of MoCliente/AtualizarDadosCliente: whether the server accepted the client's contact
 * update and its message. The field names are the JSON keys.
 */
public class AtualizacaoClienteRetorno {
    /**
     * When a reply lacks a key, the field keeps its Java default: false for Sucesso and null for
     * Mensagem.
     */
    private boolean Sucesso;
    private String Mensagem;

    public AtualizacaoClienteRetorno() {
    }

    public AtualizacaoClienteRetorno(boolean sucesso, String mensagem) {
        Sucesso = sucesso;
        Mensagem = mensagem;
    }

    public boolean isSucesso() {
        return Sucesso;
    }

    public String getMensagem() {
        return Mensagem;
    }
}

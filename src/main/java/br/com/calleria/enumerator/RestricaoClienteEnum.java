/*
 * Each of five restriction statuses carries a numeric code from 1 to 5, a short heading and a
 * message template. toEnum maps a stored code back to its constant. getMensagem fills the template
 * with the given balance and the current time for the two no-balance statuses, and returns the
 * others as plain text.
 */
package br.com.calleria.enumerator;

import br.com.calleria.util.Formatter;

import java.util.Date;

public enum RestricaoClienteEnum {

    NAORESTRITO(1, "CNPJ/CPF não possui restrições!",
            "CNPJ/CPF não possui restrições!"),
    ERRO(2, "Houve um erro ao consultar as restrições associadas ao CPNJ/CPF!",
            "Houve um erro ao consultar as restrições associadas ao CPNJ/CPF!"),
    RESTRITOSALDO(3, "CLIENTE SEM SALDO",
            "Cliente sem saldo. Saldo disponível: R$ %s em %s"),
    RESTRITOVENDA(4, "CLIENTE COM RESTRIÇÃO",
            "Cliente com restrição."),
    RESTRITOSALDOVENDA(5, "CLIENTE COM RESTRIÇÃO E SEM SALDO!",
            "Cliente restrito e sem saldo. Saldo disponível: R$ %s em %s");

    /**
     * Codes are distinct across the constants, so the lookup in toEnum finds at most one match.
     */
    private int cod;
    private String descricao;
    private String mensagem;

    RestricaoClienteEnum(int cod, String descricao, String mensagem) {
        this.cod = cod;
        this.descricao = descricao;
        this.mensagem = mensagem;
    }

    public int getCod() {
        return cod;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getMensagem(String valor) {
        switch (this) {
            case RESTRITOSALDO:
            case RESTRITOSALDOVENDA:
                // Fills the first %s with valor and the second with Formatter.convertDateTime
                // applied to new Date().toString(). For example, valor "150,00" gives "Cliente sem
                // saldo. Saldo disponível: R$ 150,00 em " followed by that converted time.
                return String.format(this.mensagem, valor,
                        Formatter.convertDateTime(new Date().toString()));
            default:
                // The other three messages contain no %s placeholders, so valor is ignored for
                // them.
                return this.mensagem.replace("DISPONÍVEL %s em %s", "");
        }
    }

    /**
     * Returns null for null input and the constant whose cod equals the value, e.g. 3 gives
     * RESTRITOSALDO. Any other code, such as 0 or 6, throws IllegalArgumentException.
     */
    public static RestricaoClienteEnum toEnum(Integer cod) {
        if (cod == null) {
            return null;
        }
        for (RestricaoClienteEnum enumn : RestricaoClienteEnum.values()) {
            if (cod.equals(enumn.getCod())) {
                return enumn;
            }
        }
        throw new IllegalArgumentException("Id inválido: " + cod);
    }
}

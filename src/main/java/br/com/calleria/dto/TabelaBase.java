/*
 * Abstract holder for the surcharge, discount and maximum-discount rates used by TabelaPrecoBase.
 * Setters store values with whatever sign they are given and every getter returns the magnitude,
 * so -5 and 5 read back alike.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Utilitarios;

import java.io.Serializable;

public abstract class TabelaBase extends EntidadeComDataHoraDeAtualizacao implements Serializable {

    private double acrescimo;
    private double desconto;
    private double descontoMaximo;

    public double getAcrescimo() {
        if (acrescimo < 0) {
            return acrescimo * -1;
        }
        return acrescimo;
    }

    public void setAcrescimo(double acrescimo) {
        this.acrescimo = acrescimo;
    }

    public double getDesconto(boolean isUtilizadoDescontoMaximo) {
        // Takes the second flag from Utilitarios.getParametros() and delegates to the two-argument
        // overload.
        return getDesconto(isUtilizadoDescontoMaximo, Utilitarios.getParametros().isNaoConsiderarSaldoDebitoAteDesconto());
    }

    public double getDesconto(boolean isUtilizadoDescontoMaximo, boolean isNaoConsiderarSaldoDebitoAteDesconto) {
        double descontoTemp;

        // The maximum discount is used only when both flags are true; e.g. desconto -5,
        // descontoMaximo 10 and flags (true, false) return 5, while (true, true) return 10.
        if (isUtilizadoDescontoMaximo && isNaoConsiderarSaldoDebitoAteDesconto) {
            descontoTemp = descontoMaximo;
        } else {
            descontoTemp = desconto;
        }

        if (descontoTemp < 0) {
            descontoTemp = descontoTemp * -1;
        }

        return descontoTemp;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public double getDescontoMaximo() {
        if (descontoMaximo < 0) {
            return descontoMaximo * -1;
        }
        return descontoMaximo;
    }

    public void setDescontoMaximo(double descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }
}

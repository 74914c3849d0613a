package br.com.calleria.bo;
import br.com.calleria.util.Calculos;

import java.io.Serializable;

/**
 * Code numbers stored for each item divergence. toString() returns the number rather than the
 * constant name, so concatenating a Divergencia yields its code.
 */
public class PedidosItens implements Serializable {

    private double precoVenda;
    /**
     * The default "0" matches no branch in CalculaSt.invoke(), so base, credit and ICMS all come
     * out as 0.
     */
    private String tipoTributacao = "0";
    private double valorFrete = 0;
    private double percentualMvaAjustado = 0d;
    private double valorPauta = 0d;

    public enum Divergencia {

        INDEFINIDA("-1"),
        NENHUMA("0"),
        PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO("1"),
        PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO("2"),
        PRODUTO_INDISPONIVEL_TABELA_PRECO("3"),
        PRODUTO_INDISPONIVEL_PARA_PROMOTOR("4"),
        PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL("5"),
        PRODUTO_INDISPONIVEL("6"),
        PRECO_REAJUSTADO("7"),
        PERCENTUAL_DESCONTO_INDISPONIVEL_PCOM3("8"),
        CLASSPED_BLOQUEIA_ALTERAR_PRECO("9"),
        CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM("10");

        private final String numero;

        Divergencia(String numero) {
            this.numero = numero;
        }

        public String getNumero() {
            return numero;
        }

        /**
         * Accepts only the codes "0" through "10". Any other string throws. A null argument throws
         * NullPointerException from the String switch.
         */
        public static Divergencia retornarPorValor(String numero) throws Exception {
            switch (numero) {
                case "0":
                    return NENHUMA;
                case "1":
                    return PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO;
                case "2":
                    return PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO;
                case "3":
                    return PRODUTO_INDISPONIVEL_TABELA_PRECO;
                case "4":
                    return PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                case "5":
                    return PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL;
                case "6":
                    return PRODUTO_INDISPONIVEL;
                case "7":
                    return PRECO_REAJUSTADO;
                case "8":
                    return PERCENTUAL_DESCONTO_INDISPONIVEL_PCOM3;
                case "9":
                    return CLASSPED_BLOQUEIA_ALTERAR_PRECO;
                case "10":
                    return CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                default:
                    throw new Exception("Item Divergente no pedido por motivo não especificado");
            }
        }

        @Override
        public String toString() {
            return getNumero();
        }
    }

    /**
     * Call invoke() before reading the getters. Until then valorBase, valorCredito and valorICMS
     * hold 0. tipoTributacao must not be null, because invoke() calls equals on it.
     */
    private static class CalculaSt {

        private double valorBase;
        private double valorCredito;
        private double valorICMS;
        private final String tipoTributacao;
        private final double valorPmc;
        private final double perc_reducaoCredito;
        private final double perc_reducaoDebito;
        private final double perc_icms_interno;
        private final double perc_icms_externo;
        private final double perc_ipi;
        private final double perc_iva;
        private final double valorFrete;
        private final double valorCusto;
        private final double precoVenda;
        private final String tipoTributacaoCliente;
        private final double percentualRepasseProduto;
        private final double percentualMvaAjustado;
        private double valorStTabela;
        private double valorPauta;

        /**
         * Almost every parameter is a double. Swapping two of them still compiles, so keep call
         * sites in exactly this order.
         */
        public CalculaSt(String tipoTributacao, double valorPmc, double perc_reducaoCredito, double perc_reducaoDebito,
                double perc_icms_interno, double perc_icms_externo, double perc_ipi, double perc_iva, double valorFrete,
                double valorCusto, double precoVenda, String tipoTributacaoCliente, double percentualRepasseProduto,
                double percentualMvaAjustado, double valorStTabela, double valorPauta) {
            this.tipoTributacao = tipoTributacao;
            this.valorPmc = valorPmc;
            this.perc_reducaoCredito = perc_reducaoCredito;
            this.perc_reducaoDebito = perc_reducaoDebito;
            this.perc_icms_interno = perc_icms_interno;
            this.perc_icms_externo = perc_icms_externo;
            this.perc_ipi = perc_ipi;
            this.perc_iva = perc_iva;
            this.valorFrete = valorFrete;
            this.valorCusto = valorCusto;
            this.precoVenda = precoVenda;
            this.tipoTributacaoCliente = tipoTributacaoCliente;
            this.percentualRepasseProduto = percentualRepasseProduto;
            this.percentualMvaAjustado = percentualMvaAjustado;
            this.valorStTabela = valorStTabela;
            this.valorPauta = valorPauta;
        }

        public double getValorBase() {
            return valorBase;
        }

        public double getValorCredito() {
            return valorCredito;
        }

        public double getValorICMS() {
            return valorICMS;
        }

        /**
         * Returns this so the getters can be chained after the calculation.
         */
        public CalculaSt invoke() {
            // Tributos ST
            if (tipoTributacao.equals("1")) {
                // Only code "1" computes a base and a credit. It uses valorPmc with the internal
                // rate, and the credit comes from precoVenda at the external rate.
                valorBase = Calculos.CalcularBaseSt(valorPmc, perc_reducaoCredito, perc_icms_interno, ParametrosComSuporteTesteUnitarios.getDefault());
                valorCredito = Calculos.CalcularCreditoSt(precoVenda, perc_icms_externo, ParametrosComSuporteTesteUnitarios.getDefault());
                valorICMS = Calculos.CalcularSt(valorPmc, precoVenda, perc_reducaoCredito, perc_icms_interno, perc_icms_externo, ParametrosComSuporteTesteUnitarios.getDefault());
                return this;
            } else if (tipoTributacao.equals("2") || tipoTributacao.equals("3") || tipoTributacao.equals("4") || tipoTributacao.equals("5") || tipoTributacao.equals("6") || tipoTributacao.equals("7")) {
                // Codes "2" through "7" keep base and credit at 0 and compute only the ICMS value.
                valorBase = 0;
                valorCredito = 0;
                // This overload takes perc_iva first, unlike the constructor, so match its own
                // parameter order and not this class's field order.
                valorICMS = Calculos.CalcularSt(perc_iva, precoVenda, valorFrete, perc_reducaoCredito, perc_reducaoDebito, perc_icms_interno, perc_icms_externo, perc_ipi, valorPmc, tipoTributacao, valorCusto, tipoTributacaoCliente, percentualRepasseProduto, percentualMvaAjustado, valorStTabela, valorPauta, ParametrosComSuporteTesteUnitarios.getDefault());
                return this;
            } else {
                valorBase = 0;
                valorCredito = 0;
                valorICMS = 0;
                return this;
            }
        }
    }
}

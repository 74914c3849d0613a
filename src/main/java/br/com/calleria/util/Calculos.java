/*
 * Static helpers for rounding doubles and comma-decimal strings, tax amounts, a CMV percentage,
 * CPF and CNPJ check digits, email checks with android Patterns, and a search-filter check. The
 * class keeps no fields, so every call depends only on its arguments and on settings read through
 * Utilitarios.getParametros(). The tax methods take their rounding scales from the
 * ParametrosComSuporteTesteUnitarios passed in. The longest CalcularSt picks a formula by
 * tipoCalculoBase, while the shorter overloads either delegate to it or combine CalcularBaseSt and
 * CalcularCreditoSt. Those results are rounded half up and clamped so nothing below zero is
 * returned.
 */
package br.com.calleria.util;

import android.util.Patterns;

import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Calculos {

    /**
     * Only whole numbers within long range pass, so "12.5", "" and null all return false because
     * parseLong throws.
     */
    public static boolean isNumeric(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (Exception er) {
            return false;

        }
    }

    /**
     * Accepts a comma as the decimal mark: "3,456" at precision 2 becomes 345.6, rounds to 346,
     * and returns 3.46. Text that is not a number throws NumberFormatException from parseDouble,
     * uncaught here.
     */
    public static double round(String pValue, int precision) {
        String newStr = pValue.replace(',', '.');
        double value = Double.parseDouble(newStr);
        double factor = Math.pow(10, precision);
        return Math.round(value * factor) / factor;
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal text, and ROUND_DOWN cuts toward zero:
     * 2.349 becomes 2.34 and -2.349 becomes -2.34.
     */
    public static double roundDown(double value, int precision) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        decimal = decimal.setScale(precision, BigDecimal.ROUND_DOWN);
        return decimal.doubleValue();
    }

    /**
     * ROUND_CEILING moves toward positive infinity: 2.341 becomes 2.35, while -2.349 becomes
     * -2.34.
     */
    public static double ceiling(double value, int precision) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        decimal = decimal.setScale(precision, BigDecimal.ROUND_CEILING);
        return decimal.doubleValue();
    }

    /**
     * Math.round rounds halves upward on the scaled value, so at precision 0, 2.5 gives 3 and -2.5
     * gives -2.
     */
    public static double round(double value, int precision) {
        double factor = Math.pow(10, precision);
        return Math.round(value * factor) / factor;
    }

    /**
     * The base and the credit are each rounded to their own scale by the helpers before
     * subtraction. Example: value 100, no reduction, rate 18 gives 18.00; credit on 100 at 12
     * gives 12.00; result 6.00. A zero or negative difference returns 0.
     */
    public static double CalcularSt(double oValorNome, double oCreditoNome, double oReducaoBase, double oAliquotaSt, double oAliquotaCredito
            , ParametrosComSuporteTesteUnitarios oParametros) {
        BigDecimal valorSt = new BigDecimal(CalcularBaseSt(oValorNome, oReducaoBase, oAliquotaSt, oParametros) - CalcularCreditoSt(oCreditoNome, oAliquotaCredito, oParametros));
        valorSt = valorSt.setScale(oParametros.getCasasDecimaisArrendondamentoSt(), BigDecimal.ROUND_HALF_UP);
        if (valorSt.doubleValue() > 0)
            return valorSt.doubleValue();
        else
            return 0;
    }

    /**
     * Delegates with tipoLucroLiquido "1" and both MVA percentages 0, so branch "2" takes its
     * inner else path and branches "6" and "7" mark the price up by 0%.
     */
    public static double CalcularSt(double fatorAjusteMedio, double precoUnitario, double despesasAdicionais, double desconto, double reducaoBase
            , double AliquotaInternaSt, double aliquotaInterestadualSt, double aliquotaIPISt, double valorBase, String tipoCalculoBase
            , double custoGerencial, double aliquotaSt, double lucroLiquido
            , ParametrosComSuporteTesteUnitarios oParametros) {
        return CalcularSt(fatorAjusteMedio, precoUnitario, despesasAdicionais, desconto, reducaoBase, AliquotaInternaSt, aliquotaInterestadualSt,
                aliquotaIPISt, valorBase, tipoCalculoBase, custoGerencial, "1", 0, 0, aliquotaSt, lucroLiquido, oParametros);
    }


    /**
     * Example: 200 with a 10% discount gives 200 * 0.9 = 180. The BigDecimal holds the double's
     * exact binary value, with no scale set here.
     */
    public static BigDecimal calcularPrecoRepasse(double PreUni, double PerDesconto) {
        PreUni = PreUni * (1 - (PerDesconto / 100));
        return new BigDecimal(PreUni);
    }

    /**
     * An unknown tipoCalculoBase leaves valorSt at zero, so 0 is returned. tipoCalculoBase, and
     * tipoLucroLiquido in branch "2", must be non-null because equals is called on them.
     */
    public static double CalcularSt(double fatorAjusteMedio, double precoUnitario, double despesasAdicionais, double desconto, double reducaoBase
            , double AliquotaInternaSt, double aliquotaInterestadualSt, double aliquotaIPISt, double valorBase, String tipoCalculoBase
            , double custoGerencial, String tipoLucroLiquido, double pMVASTAjustado, double pMVASTOriginal, double aliquotaSt, double lucroLiquido
            , ParametrosComSuporteTesteUnitarios oParametros) {
        BigDecimal valorSt = BigDecimal.ZERO;

        if (tipoCalculoBase.equals("1")) { // Valor do Nome
            // The base comes from valorBase and the credit from precoUnitario.
            valorSt = new BigDecimal(CalcularBaseSt(valorBase, reducaoBase, AliquotaInternaSt, oParametros) - CalcularCreditoSt(precoUnitario, aliquotaInterestadualSt, oParametros));
        } else if (tipoCalculoBase.equals("2")) { // Custo Gerencial
            // With this setting on, the cost replaces the unit price for the rest of the branch.
            if (oParametros.isCalculaSTComPrecoCusto()) {
                precoUnitario = custoGerencial;
            }

            // Example: price 100, desconto 10, MVA 40, internal 18, interstate 12 gives net base
            // 90 and credit 10.80. The gross amount is 90 * 1.4 * 0.18 = 22.68, so the result is
            // 11.88.
            if (tipoLucroLiquido.equals("2")) {

                // A positive original MVA takes precedence over fatorAjusteMedio.
                double dMVA = (pMVASTOriginal > 0 ? pMVASTOriginal : fatorAjusteMedio);
                BigDecimal baseLiquida = new BigDecimal(precoUnitario * (1 - (desconto / 100)));
                BigDecimal credito = new BigDecimal(baseLiquida.doubleValue() * aliquotaInterestadualSt / 100);
                valorSt = new BigDecimal(baseLiquida.doubleValue() * ((dMVA / 100) + 1) * AliquotaInternaSt / 100).subtract(credito);

            } else {

                // ST sobre o preco com IPI, despesas e MVA, menos o credito sobre o preco com desconto
                valorSt = new BigDecimal((((aliquotaIPISt / 100) + 1) * precoUnitario + despesasAdicionais) * ((fatorAjusteMedio / 100) + 1)
                        * (1 - (reducaoBase / 100)) * (AliquotaInternaSt / 100)
                        - (precoUnitario + despesasAdicionais) * (1 - (desconto / 100)) * (aliquotaInterestadualSt / 100));
            }
        } else if (tipoCalculoBase.equals("3")) { // Valor do Nome(Por dentro)
            // Extracts the amount contained in the price. Example: price 118, internal 18,
            // interstate 12, factor 50 gives a divisor of 1 + (18 - 12 + 0.5 * 18) / 100 = 1.15.
            // Then 118 - 102.61 gives 15.39.
            valorSt = new BigDecimal(precoUnitario - (precoUnitario / (1 + ((AliquotaInternaSt - aliquotaInterestadualSt + (fatorAjusteMedio / 100) * AliquotaInternaSt) / 100))));
        } else if (tipoCalculoBase.equals("4") || tipoCalculoBase.equals("5")) { // Valor fixo
            // aliquotaSt is used as the amount itself, not as a rate; only the final rounding and
            // zero clamp apply.
            valorSt = new BigDecimal(aliquotaSt);

        } else if (tipoCalculoBase.equals("6")) {
            if (oParametros.isCalculaSTComPrecoCusto()) {
                precoUnitario = custoGerencial;
            }
            BigDecimal linha = new BigDecimal((aliquotaInterestadualSt * precoUnitario) / 100);
            // If lucroLiquido exceeds the price, it is the base directly; otherwise the price is
            // marked up by pMVASTOriginal. Example: price 100, lucro 150, internal 18, interstate
            // 12 gives 27 - 12 = 15.
            valorSt = ((lucroLiquido > precoUnitario) ? new BigDecimal((lucroLiquido * AliquotaInternaSt) / 100) : new BigDecimal(precoUnitario * ((pMVASTOriginal / 100) + 1) * AliquotaInternaSt / 100)).subtract(linha);

        } else if (tipoCalculoBase.equals("7")) {

            if (oParametros.isCalculaSTComPrecoCusto()) {
                precoUnitario = custoGerencial;
            }
            BigDecimal linha = new BigDecimal((aliquotaInterestadualSt * precoUnitario) / 100);
            // Unlike branch "6", the base is always the price marked up by pMVASTOriginal.
            BigDecimal superior = new BigDecimal(precoUnitario * ((pMVASTOriginal / 100) + 1) * AliquotaInternaSt / 100);
            valorSt = superior.subtract(linha);

        }

        // Every branch shares this half-up rounding and the clamp below, so callers never receive
        // a negative value.
        BigDecimal valorStRound = valorSt.setScale(oParametros.getCasasDecimaisArrendondamentoSt(), BigDecimal.ROUND_HALF_UP);
        if (valorStRound.doubleValue() > 0)
            return valorStRound.doubleValue();
        else
            return 0;
    }

    /**
     * Example: 250 at 10% gives 25.00 at scale 2. A zero or negative rate or value yields 0.
     */
    public static double CalcularIPI(double oAliquotaIPI, double oValor, ParametrosComSuporteTesteUnitarios oParametros) {
        BigDecimal valorIPI = new BigDecimal(oValor * (oAliquotaIPI / 100));
        valorIPI = valorIPI.setScale(oParametros.getCasasDecimaisArrendondamentoIPI(), BigDecimal.ROUND_HALF_UP);
        if (valorIPI.doubleValue() > 0)
            return valorIPI.doubleValue();
        else
            return 0;
    }

    /**
     * The reduction percentage is removed before the rate applies: 200 with reduction 25 and rate
     * 18 gives 150 * 0.18 = 27.
     */
    public static double CalcularBaseSt(double OValor, double oReducaoBase, double oAliquotaSt, ParametrosComSuporteTesteUnitarios oParametros) {
        BigDecimal baseSt = new BigDecimal((OValor - ((oReducaoBase * OValor) / 100)) * oAliquotaSt / 100);
        baseSt = baseSt.setScale(oParametros.getCasasDecimaisArrendondamentoStBase(), BigDecimal.ROUND_HALF_UP);
        return baseSt.doubleValue();
    }

    /**
     * The credit is rounded half up to its own scale, separate from the base's scale.
     */
    public static double CalcularCreditoSt(double oValor, double oAliquotaCredito, ParametrosComSuporteTesteUnitarios oParametros) {
        BigDecimal creditoSt = new BigDecimal((oValor * oAliquotaCredito / 100));
        creditoSt = creditoSt.setScale(oParametros.getCasasDecimaisArrendondamentoStCredito(), BigDecimal.ROUND_HALF_UP);
        return creditoSt.doubleValue();
    }

    /**
     * Returns cost as a percentage of value, with the unit ST added to the divisor when the
     * setting is on. Example: cost 60, value 100, ST 20 gives 50 with the setting on and 60 with
     * it off. A zero divisor gives Infinity or NaN rather than throwing.
     */
    public static double CalcularCMVByValue(double oValor, double oCustoGerencial, double oValorStImpostoUnitario) {
        return (oCustoGerencial / (Utilitarios.getParametros().isConsideraImpostoICMSSTCMV() ? oValor + oValorStImpostoUnitario : oValor)) * 100;

    }


    public static boolean validarCPF(String strCpf) {
        // Input that is not exactly eleven digits returns false; any other failure, including null
        // input, ends in the outer catch and returns false.
        try {
            try {
                strCpf = strCpf.replace(".", "").replace("-", "");
                Long.parseLong(strCpf);
                if (strCpf.length() != 11) return false;
            } catch (NumberFormatException ex) {
                return false;
            }
            if (strCpf.equals("00000000000")) return false;
            int soma = 0;
            int peso = 10;
            // Example "52998224725": weights 10 down to 2 over the first nine digits sum to 295.
            // 295 % 11 = 9, and 11 - 9 = 2 matches the tenth digit.
            for (int i = 0; i < 9; i++) {
                int num = Integer.parseInt(String.valueOf(strCpf.charAt(i)));
                soma += (peso * num);
                peso--;
            }
            int r = soma % 11;
            if ((r == 0) || (r == 1)) {
                r = 0;
            } else {
                r = (11 - r);
            }
            int dig10 = Integer.parseInt(String.valueOf(strCpf.charAt(9)));
            if (dig10 == r) {
                soma = 0;
                peso = 11;
                // Here weights 11 down to 2 cover ten digits: the example sums to 347. 347 % 11 =
                // 6, giving 5, which matches the last digit.
                for (int i = 0; i < 10; i++) {
                    int num = Integer.parseInt(String.valueOf(strCpf.charAt(i)));
                    soma += (peso * num);
                    peso--;
                }
                r = soma % 11;
                if ((r == 0) || (r == 1)) {
                    r = 0;
                } else {
                    r = (11 - r);
                }
                int dig11 = Integer.parseInt(String.valueOf(strCpf.charAt(10)));

                if (dig11 == r)
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Dots, hyphens and slashes are stripped and letters uppercased. The first twelve characters
     * may be digits or A–Z, and the last two must be digits. Weighted sums use c - '0', so a
     * letter such as 'A' contributes 17. Example "11222333000181": the first sum is 102 and 102 %
     * 11 = 3, giving 8. The second sum is 120 and 120 % 11 = 10, giving 1. Both match.
     */
    public static boolean validarCNPJ(String CNPJ) {
        try {
            CNPJ = CNPJ.replace(".", "").replace("-", "").replace("/", "");
            CNPJ = CNPJ.toUpperCase();
            if (CNPJ.length() != 14) {
                return false;
            }

            for (int z = 0; z < 12; z++) {
                char c = CNPJ.charAt(z);
                if (!Character.isDigit(c) && ((c < 'A') || (c > 'Z'))) {
                    return false;
                }
            }
            if (!Character.isDigit(CNPJ.charAt(12)) || !Character.isDigit(CNPJ.charAt(13))) {
                return false;
            }
            // Rejects fourteen repetitions of one character before any weighting.
            char firstDigit = CNPJ.charAt(0);
            boolean allEqual = true;
            for (int i = 1; i < 14; i++) {
                if (CNPJ.charAt(i) != firstDigit) {
                    allEqual = false;
                    break;
                }
            }
            if (allEqual)
                return false;

            int[] weight = {5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

            int soma = 0;
            for (int i = 0; i < 12; i++) {
                soma += (CNPJ.charAt(i) - '0') * weight[i];
            }

            int r = soma % 11;
            int digito1;

            // A remainder of 0 or 1 maps to check digit 0; any other remainder maps to 11 minus
            // it.
            if (r < 2) {
                digito1 = 0;
            } else {
                digito1 = 11 - r;
            }

            if (digito1 != Character.getNumericValue(CNPJ
                    .charAt(12))) {
                return false;
            }
            int[] weightFull = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

            soma = 0;
            for (int i = 0; i < 13; i++) {
                soma += (CNPJ.charAt(i) - '0') * weightFull[i];
            }

            r = soma % 11;
            int digito2;

            if (r < 2) {
                digito2 = 0;
            } else {
                digito2 = 11 - r;
            }

            return digito2 == Character.getNumericValue(CNPJ
                    .charAt(13));
        } catch (Exception ex) {
        }
        // Reached after any exception, including null input, which fails at the first replace.
        return false;
    }

    /**
     * Verifica se um determinado documento é um CPF ou um CNPJ.
     *
     * @param doc - numero do documento a ser verificado
     * @return 1 se o documento for um CPF, 2 se for um CNPJ.
     * Retorna 0 caso contrário.
     */
    public static int isCPFOrCNPJ(String doc) {
        try {
            // CPF is tried first; an eleven-digit string that fails it also fails the CNPJ length
            // check and ends at 0.
            if (validarCPF(doc))
                return 1;
            else if (validarCNPJ(doc))
                return 2;
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    public static boolean validarEmail(String vEmail) {
        if (vEmail == null)
            return false;

        // The address is trimmed only for matching; limparValidarEmail returns the cleaned text.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(vEmail.trim()).matches();
    }

    //pra quem quiser chamar já limpar o email pode gravar a variável direto no banco sem medo
    public static String limparValidarEmail(String vEmail) {
        if (vEmail == null)
            return null;

        //remove caracteres de controle invisíveis e espaços um inicio e fim
        vEmail = vEmail.replaceAll("\\p{C}", "").trim();

        // Stripping \p{C} removes control, format, private-use and unassigned characters, so input
        // made only of these becomes empty here.
        if (vEmail.isEmpty())
            return null;

        // Invalid, blank and null input all yield null, so callers cannot tell these cases apart.
        if (android.util.Patterns.EMAIL_ADDRESS.matcher(vEmail).matches()) {
            return vEmail;
        }

        return null;
    }

    /**
     * Builds one regex character class: basic and accented settings inserted as written, each
     * special character wrapped by Pattern.quote, with spaces between parts. Example: basic "abc",
     * special "%" gives "[abc  \Q%\E ]". Input containing any class member, a space included,
     * returns false. Null input or three empty settings return true.
     */
    public static boolean validarFiltroBusca(String string) {
        if (string != null && (Utilitarios.getParametros().getFiltroCaracteresBasicos()
                + Utilitarios.getParametros().getFiltroCaracteresEspeciais()
                + Utilitarios.getParametros().getFiltroCaracteresAcentuados()).length() > 0) {
            String filtroCaracteresBasicos = Utilitarios.getParametros().getFiltroCaracteresBasicos();
            String filtroCaracteresAcentuados = Utilitarios.getParametros().getFiltroCaracteresAcentuados();
            char[] filtroCaracteresEspeciais = Utilitarios.getParametros().getFiltroCaracteresEspeciais().toCharArray();
            String especiais = "";
            for (char daix : filtroCaracteresEspeciais) {
                especiais += Pattern.quote("" + daix) + " ";
            }
            String valorFiltro = "[" + filtroCaracteresBasicos + " " + filtroCaracteresAcentuados + " " + especiais + "]";
            Pattern pattern = Pattern.compile(valorFiltro);
            Matcher matcher = pattern.matcher(string);
            return !matcher.find();
        }
        return true;
    }

    /**
     * Both ends are inclusive; if menor exceeds maior, no value qualifies.
     */
    public static boolean between(double valor, double menor, double maior) {
        return ((valor >= menor) && (valor <= maior));
    }

    /**
     * The cast truncates and clamps to int range: 3.0 is true, 3.5 is false, and 1e10 is false
     * because it casts to Integer.MAX_VALUE. NaN casts to 0 and so is false.
     */
    public static boolean isInt(double valor) {
        return ((int) valor == valor);
    }


}

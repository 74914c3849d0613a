package br.com.calleria.dto;

/**
 * Record of type 033 holding a code and a description, filled only through setAtributos.
 */
public class RcaComissionadoBase {

    private String codRcaComissionado;
    private String descricao;

    public String getCodRcaComissionado() {
        return codRcaComissionado;
    }

    public String getDescricao() {
        return descricao;
    }

    private void setAtributosNull() {
        codRcaComissionado = null;
        descricao = null;
    }

    /**
     * @param linha no formato v033 ou 033
     * @throws Exception quantidade de colunas errada ou erro de leitura
     */
    public void setAtributos(String linha) throws Exception {
        setAtributosNull();
        String dados[] = linha.split("\\|", -1);
        // Accepts 3 columns ("033|cod|desc") or 4 with an extra leading column ("x|033|cod|desc").
        // Four columns starting with "033" are rejected. Empty columns are kept as empty strings.
        if (((dados.length == 3) || (dados.length == 4)) && ((dados.length != 4) || !dados[0].equals("033"))) {
            // formato v033 (se existir o registro tipo, ele é ignorado)
            int leitura = 0;
            if (dados.length != 3) {
                leitura = 1;
            }
            if (dados[leitura].equals("033")) {
                codRcaComissionado = dados[leitura + 1];
                descricao = dados[leitura + 2];
            } else {
                throw new Exception("RcaComissionadoBase: tipo de registro inválido!\n" + linha);
            }
        } else {
            throw new Exception("RcaComissionadoBase: quantidade de colunas inválida!\n" + linha);
        }
    }
}

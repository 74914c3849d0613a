package br.com.calleria.dto;

/**
 * Record of type 025 holding a driver code and a description, filled only through setAtributos.
 */
public class ResponsavelFreteBase {

    private String codMotorista;
    private String descricao;

    public String getcodMotorista() {
        return codMotorista;
    }

    public String getDescricao() {
        return descricao;
    }

    private void setAtributosNull() {
        codMotorista = null;
        descricao = null;
    }

    /**
     * @param linha no formato v025 ou 025
     * @throws Exception quantidade de colunas errada ou erro de leitura
     */
    public void setAtributos(String linha) throws Exception {
        setAtributosNull();
        String dados[] = linha.split("\\|", -1);
        // Accepts 3 columns ("025|cod|desc") or 4 with an extra leading column ("x|025|cod|desc").
        // Four columns starting with "025" are rejected. Empty columns are kept as empty strings.
        if (((dados.length == 3) || (dados.length == 4)) && ((dados.length != 4) || !dados[0].equals("025"))) {
            // formato v025 (se existir o registro tipo, ele é ignorado)
            int leitura = 0;
            if (dados.length != 3) {
                leitura = 1;
            }
            if (dados[leitura].equals("025")) {
                codMotorista = dados[leitura + 1];
                descricao = dados[leitura + 2];
            } else {
                throw new Exception("ResponsavelFreteBase: tipo de registro inválido!\n" + linha);
            }
        } else {
            throw new Exception("ResponsavelFreteBase: quantidade de colunas inválida!\n" + linha);
        }
    }
}

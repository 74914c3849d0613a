/*
 * Fills a selector code and name from one pipe-delimited line whose type code is 030, with or
 * without one leading token. A wrong column count or type code throws an Exception that carries
 * the line.
 */
package br.com.calleria.dto;

public class SeletorLivre2Base {

    private String codSeletor;
    private String nome;

    private void setAtributosNull() {
        setCodSeletor(null);
        setNome(null);
    }

    /**
     * @param linha no formato v030 ou 030
     * @throws Exception quantidade de colunas errada ou erro de leitura
     */
    public void setAtributos(String linha) throws Exception {
        setAtributosNull();
        String dados[] = linha.split("\\|", -1);
        // Accepts 3 columns (030|code|name) or 4 with a leading token (X|030|code|name). Because
        // split keeps trailing empties, 030|7|Norte| has 4 columns starting with 030 and is
        // rejected.
        if (((dados.length == 3) || (dados.length == 4)) && ((dados.length != 4) || !dados[0].equals("030"))) {
            // formato v030 (se existir o registro tipo, ele é ignorado)
            int leitura = 0;
            if (dados.length != 3) {
                leitura = 1;
            }
            if (dados[leitura].equals("030")) {
                setCodSeletor(dados[leitura + 1]);
                setNome(dados[leitura + 2]);
            } else {
                throw new Exception("SeletorLivre2Base: tipo de registro inválido!\n" + linha);
            }
        } else {
            throw new Exception("SeletorLivre2Base: quantidade de colunas inválida!\n" + linha);
        }
    }

    public String getCodSeletor() {
        return codSeletor;
    }

    public void setCodSeletor(String codSeletor) {
        this.codSeletor = codSeletor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}

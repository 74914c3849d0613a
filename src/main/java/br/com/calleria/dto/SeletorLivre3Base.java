/*
 * Parses one pipe-delimited record of type "031" into a selector code and a name. setAtributos
 * clears both fields first and assigns them only after every check passes, so a rejected line
 * leaves both null.
 */
package br.com.calleria.dto;

public class SeletorLivre3Base {

    private String codSeletor;
    private String nome;

    private void setAtributosNull() {
        setCodSeletor(null);
        setNome(null);
    }

    public void setAtributos(String linha) throws Exception {
        int b;
        setAtributosNull();
        // The -1 limit keeps trailing empty columns, so "031|A1|" gives three fields with an empty
        // name rather than two fields and a rejection.
        String campo[] = linha.split("\\|", -1);
        if ((campo.length != 3) && (campo.length != 4)) {
            throw new Exception("SeletorLivre3Base: quantidade de colunas inválida!\n" + linha);
        }
        b = 0;
        // A four-column line starting with "031", as "031|A1|Nome|" would split, is refused
        // instead of being read one column off.
        if ((campo.length == 4) && (campo[0].equals("031"))) {
            throw new Exception("SeletorLivre3Base: quantidade de colunas inválida!\n" + linha);
        } else {
            // com 4 colunas, o tipo de registro vem na segunda
            if (campo.length != 3) {
                b = 1;
            }
            if (!campo[b].equals("031")) {
                throw new Exception("SeletorLivre3Base: tipo de registro inválido!\n" + linha);
            }
            codSeletor = campo[++b];
            nome = campo[++b];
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

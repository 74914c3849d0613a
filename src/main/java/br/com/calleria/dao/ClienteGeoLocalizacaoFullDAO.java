package br.com.calleria.dao;

import android.content.ContentValues;

import br.com.calleria.db.BancoDeDados;

/**
 * Holds the client codes that excluirRegistrosNaoExportados in ClienteGeoLocalizacaoDAO keeps.
 * Only insert writes; the other operations do nothing, and check always returns false.
 */
public class ClienteGeoLocalizacaoFullDAO extends ClasseDAO {
    // Reprentacao do Cliente

    private String codCliente;

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public ClienteGeoLocalizacaoFullDAO(BancoDeDados bd) {
        super("TB_CLIENTES_GEOLOCALIZACAO_FULL", "", bd);
    }

    @Override
    public void insert() {

        ContentValues cv = new ContentValues();

        cv.put("CODCLIENTE", getCodCliente());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update() {
        // Este método não pode ser acessado nessa classe.
    }

    @Override
    public void delete() {
        // Este método não pode ser acessado nessa classe.
    }

    @Override
    protected boolean check() {
        // Este método não pode ser acessado nessa classe.
        return false;
    }
}

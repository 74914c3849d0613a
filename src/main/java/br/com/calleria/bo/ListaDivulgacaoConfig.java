/*
 * Loads, saves, deletes and checks rows of TB_LISTA_DIVULGACAO_CONFIG keyed by CODLISTADIVULGACAO,
 * and picks default prazo, tabela and filial codes when none is set. Every database method builds
 * a new ListaDivulgacaoConfigDao on the stored BancoDeDados. The write and check methods pass the
 * object itself to that DAO, so the fields must be set before the call. Cursor rows become
 * instances through toObject, which getLista uses, while get fills this instance from the first
 * row. The default getters take the first row of other business objects' queries through
 * getDefault.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.dao.ListaDivulgacaoConfigDao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ListaDivulgacaoConfigBase;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.ArrayList;

public class ListaDivulgacaoConfig extends ListaDivulgacaoConfigBase implements Serializable {
    /**
     * Database handle given to every DAO this object creates. The no-argument constructor opens
     * its own; the other constructors take the caller's.
     */
    private BancoDeDados banco;

    public ListaDivulgacaoConfig(){
        this.banco = new BancoDeDados();
    }
    public ListaDivulgacaoConfig(BancoDeDados banco) {
        this.banco = banco;
    }

    public ListaDivulgacaoConfig(String codListaDivulgacao, BancoDeDados banco) {
        super(codListaDivulgacao);
        this.banco = banco;
    }

    public ListaDivulgacaoConfig(String codListaDivulgacao, String codPrazosPag, String codFilial, String codTabela, BancoDeDados banco) {
        super(codListaDivulgacao, codPrazosPag, codFilial, codTabela);
        this.banco = banco;
    }

    public ListaDivulgacaoConfig(String codListaDivulgacao, String codPrazosPag, String codFilial, String codTabela, String codCliente, BancoDeDados banco) {
        super(codListaDivulgacao, codPrazosPag, codFilial, codTabela, codCliente);
        this.banco = banco;
    }

    public Cursor getCursor(String codListaDivulgacao) {
        final ListaDivulgacaoConfigDao listaDivulgacaoDao = new ListaDivulgacaoConfigDao(this.banco);
        return listaDivulgacaoDao.selectFromIdLista(codListaDivulgacao);
    }

    /**
     * Copies the cursor's current row into a new instance without moving the cursor. The copy gets
     * its own BancoDeDados from the no-argument constructor, not this one's, and codCliente stays
     * null. A missing column is printed and the fields read so far are kept, so a partly filled
     * object can come back.
     */
    public ListaDivulgacaoConfig toObject(Cursor c){
        ListaDivulgacaoConfig listaDivulgacaoConfig = new ListaDivulgacaoConfig();
        try{
            listaDivulgacaoConfig.setCodListaDivulgacao(c.getString(c.getColumnIndexOrThrow("CODLISTADIVULGACAO") ));
            listaDivulgacaoConfig.setCodPrazosPag(c.getString(c.getColumnIndexOrThrow("CODPRAZOPAG") ));
            listaDivulgacaoConfig.setCodFilial(c.getString(c.getColumnIndexOrThrow("CODFILIAL") ));
            listaDivulgacaoConfig.setCodTabela(c.getString(c.getColumnIndexOrThrow("CODTABELA") ));
        }catch (Exception e){
            e.printStackTrace();
        }

        return listaDivulgacaoConfig;
    }


    /**
     * Reads from the cursor's current position to its end, adding one object per row, so a code
     * with no rows gives an empty list.
     */
    public ArrayList<ListaDivulgacaoConfig> getLista(){
        ArrayList<ListaDivulgacaoConfig> lista = new ArrayList<>();
        Cursor c = this.getCursor(this.getCodListaDivulgacao());
        while(c.moveToNext()) {
            lista.add(this.toObject(c));
        }
        return lista;
    }

    /**
     * Overwrites the four stored codes with the first matching row. With a null code or no
     * matching row nothing changes, so earlier values remain.
     */
    public void get(){
        if (this.getCodListaDivulgacao() != null) {
            ListaDivulgacaoConfigDao listaDivulgacaoConfigDao = new ListaDivulgacaoConfigDao(this.banco);
            Cursor c =  listaDivulgacaoConfigDao.selectFromIdLista(this.getCodListaDivulgacao());

            if(c.getCount() > 0) {
                c.moveToFirst();
                this.setCodListaDivulgacao(c.getString(c.getColumnIndexOrThrow("CODLISTADIVULGACAO")));
                this.setCodPrazosPag(c.getString(c.getColumnIndexOrThrow("CODPRAZOPAG")));
                this.setCodFilial(c.getString(c.getColumnIndexOrThrow("CODFILIAL")));
                this.setCodTabela(c.getString(c.getColumnIndexOrThrow("CODTABELA")));
                c.close();
            }
        }
    }


    /**
     * Passes this object itself to a fresh DAO, so checkInsertOrUpdate works with the field values
     * as they are at this moment.
     */
    public void insertOrUpdate() {
        final ListaDivulgacaoConfigDao dao = new ListaDivulgacaoConfigDao(banco);
        dao.setListaDivulgacaoConfigBase(this);
        dao.checkInsertOrUpdate();
    }

    /**
     * Sets the four codes before saving; codCliente is left as it was.
     */
    public void insertOrUpdate(String codListaDivulgacao, String codPrazosPag, String codFilial, String codTabela) {
        this.setCodListaDivulgacao(codListaDivulgacao);
        this.setCodPrazosPag(codPrazosPag);
        this.setCodFilial(codFilial);
        this.setCodTabela(codTabela);
        this.insertOrUpdate();
    }

    public void remove() {
        final ListaDivulgacaoConfigDao dao = new ListaDivulgacaoConfigDao(banco);
        dao.setListaDivulgacaoConfigBase(this);
        dao.delete();
    }

    /**
     * Replaces this object's list code before the count query, and that change remains after the
     * call. The result is the DAO's check, which is true when the count is zero.
     */
    public boolean existe(String codListaDivulgacao) {
        final ListaDivulgacaoConfigDao dao = new ListaDivulgacaoConfigDao(banco);
        this.setCodListaDivulgacao(codListaDivulgacao);
        dao.setListaDivulgacaoConfigBase(this);
        return dao.check();
    }

    public boolean existe() {
        final ListaDivulgacaoConfigDao dao = new ListaDivulgacaoConfigDao(banco);
        dao.setListaDivulgacaoConfigBase(this);
        return dao.check();
    }

    /**
     * With no code set, falls back to CODPRAZOPAG of the first row of PrazosPag's getAll; an empty
     * result gives an empty string.
     */
    public String getCodPrazosPagOrDefault() {
        if (super.getCodPrazosPag() != null) {
            return this.getCodPrazosPag();
        } else {
            Cursor c = new PrazosPag(banco).getAll();
            return getDefault(c,"CODPRAZOPAG");
        }
    }

    public String getCodTabelaOrDefault() {
        if (this.getCodTabela() != null) {
            return this.getCodTabela();
        } else {
            Cursor c = new TabelasPrecos(banco).getCodigoAll();
            return getDefault(c,"CODTABELAPRECO");
        }
    }

    /**
     * With no code set, the parameters decide the result. With usaFilial on and at least one
     * filial row, it returns the first filial's code. Otherwise, with usaClassPedFilial on, it
     * returns the first classification row's CODFILIAL. Otherwise it returns an empty string. For
     * example, usaFilial on, no filial rows and usaClassPedFilial on ends in the second branch.
     */
    public String getCodFilialOrDefault() {
        if (this.getCodFilial() != null) {
            return this.getCodFilial();
        } else {

            Cursor c;
            // Filial rows are queried before the parameters are checked, so this query runs in
            // every branch.
            c = Filial.getAll(banco);
            if (Utilitarios.getParametros().isUsaFilial() && c.getCount() > 0) {
               return getDefault(c,"CODFILIAL");
            } else if (Utilitarios.getParametros().isUsaClassPedFilial()) {
                c = new ClassificacaoPed(banco).getAll();
                return getDefault(c,"CODFILIAL");
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the named column of the first row. It returns an empty string when there are no rows
     * or when reading fails with any exception.
     */
    private String getDefault(Cursor c,String nomeColuna){
        String cod;
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                cod = c.getString(c.getColumnIndex(nomeColuna));
            } else {
                cod = "";
            }
        }catch (Exception e){
            e.printStackTrace();
            cod = "";
        }
        return cod;
    }


    public BancoDeDados getBanco() {
        return banco;
    }

    public void setBanco(BancoDeDados banco) {
        this.banco = banco;
    }
}

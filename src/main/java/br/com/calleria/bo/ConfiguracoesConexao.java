/*
 * Holds connection settings and moves them to and from TB_CONFIG_CONNECT. carregarConfiguracoes
 * copies the first table row into the fields through the setters, so CODEMPRESA is zero-padded on
 * load. inserirAlterar writes the full set and inserirSenha writes only SENHA. Both insert when
 * the table is empty; otherwise they update with no WHERE clause, so every row is overwritten.
 * senha is static and shared by all instances. nomeFantasia is only held in memory and is never
 * read from or written to the table.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

public class ConfiguracoesConexao {
    private String servidor;
    private String usuario;
    /**
     * Static: setSenha on any instance changes the value getSenha returns on every instance.
     */
    private static String senha;
    private int porta;
    private int bloco;
    private int timeout;
    private boolean eexptxt;
    private String codEmpresa;
    private String nomeFantasia;

    private boolean usuarioTeste;
    private int qtdMaximaItensTeste;
    private int nomeUsuario;

    private BancoDeDados bancoDeDados;

    public ConfiguracoesConexao( BancoDeDados bancoDeDados) {
        super();
        this.bancoDeDados = bancoDeDados;
    }
    
    public String getCodEmpresa() {
		return codEmpresa;
	}

	/**
	 * null is stored as is, and an empty string is ignored, keeping the previous value. Shorter
	 * codes are left-padded to three characters, so "7" becomes "007" and "1234" stays unchanged.
	 */
	public void setCodEmpresa(String codEmpresa) {
		if (codEmpresa == null) {
			this.codEmpresa = codEmpresa;
			return;
		}

		// Completa com zeros à esquerda até 3 dígitos
		if (!codEmpresa.equals("")) {
			while (codEmpresa.length() < 3)
				codEmpresa = "0" + codEmpresa;
			this.codEmpresa = codEmpresa;
		}
	}

	public void setBancoDeDados(BancoDeDados banco){
		this.bancoDeDados = banco;
	}
	
    public void setEexptxt(boolean eexptxt) {
		this.eexptxt = eexptxt;
	}
    
	/**
	 * When servidor is null, trim throws NullPointerException and the catch returns null instead.
	 */
	public String getServidor() {
		try {
			return servidor.trim();
		}
		catch(Exception e){
			return servidor;
		}
	}
	public void setServidor(String servidor) {
		this.servidor = servidor;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		ConfiguracoesConexao.senha = senha;
	}
	public int getPorta() {
		return porta;
	}
	public void setPorta(int porta) {
		this.porta = porta;
	}

	public int getBloco() { return bloco; }
	public void setBloco(int bloco) { this.bloco = bloco; }
	public int getTimeout() { return timeout; }
	public void setTimeout(int timeout) { this.timeout = timeout; }
	public boolean isEexptxt() { return eexptxt; }

	
	/**
	 * Reads only the first row and returns false on an empty table, leaving the fields unchanged.
	 * EEXPTXT counts as true for any nonzero value; USUARIO_TESTE is true only for the string "1".
	 */
	public boolean carregarConfiguracoes(){
		boolean retorno = false;

		Cursor pCursor = bancoDeDados.select("SELECT * FROM TB_CONFIG_CONNECT");

		if (pCursor.moveToNext()) {
			setCodEmpresa(pCursor.getString(pCursor.getColumnIndexOrThrow("CODEMPRESA")));
			setBloco(pCursor.getInt(pCursor.getColumnIndexOrThrow("BLOCO")));
			setPorta(pCursor.getInt(pCursor.getColumnIndexOrThrow("PORTA")));
			setSenha(pCursor.getString(pCursor.getColumnIndexOrThrow("SENHA")));
			setServidor(pCursor.getString(pCursor.getColumnIndexOrThrow("SERVIDOR")));
			setTimeout(pCursor.getInt(pCursor.getColumnIndexOrThrow("TIMEOUT")));
			setUsuario(pCursor.getString(pCursor.getColumnIndexOrThrow("USUARIO")));
			setEexptxt(pCursor.getInt(pCursor.getColumnIndexOrThrow("EEXPTXT")) != 0);
			setUsuario(pCursor.getString(pCursor.getColumnIndexOrThrow("USUARIO")));
			setUsuarioTeste(pCursor.getString(pCursor.getColumnIndexOrThrow("USUARIO_TESTE")).equals("1"));
			setQtdMaximaItensTeste(pCursor.getInt(pCursor.getColumnIndexOrThrow("QTD_MAXIMA_ITEM_TESTE")));
			retorno = true;
		}

		pCursor.close();

		return retorno;
	}

	
	/**
	 * TIMEOUT is put twice, and the second put just replaces the same key. Nothing is saved unless
	 * both codEmpresa and usuario are non-empty.
	 */
	public void inserirAlterar(){
		ContentValues values = new ContentValues();
		values.put("CODEMPRESA", getCodEmpresa());
		values.put("BLOCO", getBloco());
		values.put("PORTA", getPorta());
		values.put("TIMEOUT", getTimeout());
		values.put("SERVIDOR", getServidor());
		values.put("TIMEOUT", getTimeout());
		values.put("USUARIO", getUsuario());
		values.put("SENHA", getSenha());
		values.put("EEXPTXT", isEexptxt());
		values.put("USUARIO_TESTE", isUsuarioTeste());
		values.put("QTD_MAXIMA_ITEM_TESTE", getQtdMaximaItensTeste());
		
		if (getCodEmpresa()!= null && getCodEmpresa().length()>0 && getUsuario()!= null && getUsuario().length()>0){
			
			if (checkInsertUpdate())
				bancoDeDados.insert("TB_CONFIG_CONNECT", values);
			else
				bancoDeDados.update("TB_CONFIG_CONNECT", values, null);
			
		}	
	}
	
	/**
	 * On an empty table this inserts a row holding only SENHA; an empty or null password saves
	 * nothing.
	 */
	public void inserirSenha(){
		ContentValues values = new ContentValues();
		values.put("SENHA", getSenha());
		
		if (getSenha()!= null && getSenha().length()>0){
			
			if (checkInsertUpdate())
				bancoDeDados.insert("TB_CONFIG_CONNECT", values);
			else
				bancoDeDados.update("TB_CONFIG_CONNECT", values, null);
			
		}	
	}
	
	/**
	 * Returns true (insert) only when TB_CONFIG_CONNECT has no rows; any existing row makes
	 * callers update instead.
	 */
	protected boolean checkInsertUpdate(){
		boolean insert = true;

		Cursor cCheck = bancoDeDados.select("SELECT COUNT(*) AS QTD FROM TB_CONFIG_CONNECT");
		cCheck.moveToFirst();
		if (cCheck.getInt(cCheck.getColumnIndexOrThrow("QTD")) > 0)
			insert = false;

		return insert;
	}


    public boolean isUsuarioTeste() {
		return usuarioTeste;
	}

	public void setUsuarioTeste(boolean usuarioTeste) {
		this.usuarioTeste = usuarioTeste;
	}
	public int getQtdMaximaItensTeste() {
		return qtdMaximaItensTeste;
	}

	public void setQtdMaximaItensTeste(int qtdMaximaItensTeste) {
		this.qtdMaximaItensTeste = qtdMaximaItensTeste;
	}


	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}


}

/*
 * Stores bonificações as a header row in TB_BONIFICACOES plus item rows in TB_BONIFICACOES_ITENS,
 * linked by NUMERO_BONIFICACAO. The class is also the Serializable in-memory record. gravar
 * replaces a whole record by deleting and re-inserting header and items, alterar rewrites only the
 * header, and getBonificacao rebuilds the object with its items. The listing queries return an
 * Object[] holding an open cursor and totals. delete can give item quantities back to product
 * stock, then removes the header, its geolocation and orphaned items. The ENVIAR flag marks a
 * record for sending; receberConfimacao saves the returned status and clears the flag, and
 * deleteAll removes only confirmed records no longer marked for sending.
 */
package br.com.calleria.bo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;

public class Bonificacao implements Serializable{
	private static final long serialVersionUID = 123234L;
	private String numeroBonificacao;
	private String codCliente;
	private Date dataHora;
	private String observacoes;
	/**
	 * Saved as 0 by gravar and alterar, overwritten by the returned status in receberConfimacao;
	 * delete gives stock back only when it is above -1.
	 */
	private int status;
	/**
	 * 1 when the record is to be sent, 0 when not, as set by marcarEnviar and marcarNaoEnviar.
	 */
	private int enviar; 
	/**
	 * Keyed by product code in insertion order, so adding a second item with the same code
	 * replaces the first.
	 */
	private LinkedHashMap<String,BonificacaoItem> listaItens = new LinkedHashMap<String,BonificacaoItem>();
	private int idValidacao;
	private String razaoSocial;
	private String cnpjCpf;
	private String codFilial;
	/**
	 * Filled from the fourth field of a confirmation item in receberConfimacao.
	 */
	private String observacoesRetorno;


	/**
	 * verifica se contem algum cliente ja bonificado que contem no banco
	 */
	public static boolean ClienteContem(BancoDeDados db,String codCliente){
		// SELECT * is used only to test whether any row exists for the client.
		Cursor x = db.select("SELECT * FROM TB_BONIFICACOES WHERE CODCLIENTE=? ",codCliente);
		boolean existe = x.moveToFirst();
		x.close();
		return existe;
	}
	
	/**
	 * exclui bonificacao associadas a determinado checkin
	 */
	public static void excluirByCheckIn(String numeroCheckin,BancoDeDados db){
		Cursor x = db.select("SELECT NUMERO_BONIFICACAO FROM TB_BONIFICACOES WHERE NUMERO_CHECKIN = ?",numeroCheckin);
		while (x.moveToNext()){
			// Going through delete keeps the stock return, geolocation removal and item cleanup
			// for each bonificação of the check-in.
			Bonificacao.delete(x.getString(x.getColumnIndexOrThrow("NUMERO_BONIFICACAO")), db);
		}
		x.close();
	}

	/**
	 * grava a bonificacao
	 */
	public static void gravar(BancoDeDados db,Bonificacao bonificacao,ClienteBase erp) {
		// deleta bonificacoes caso ele exista
		db.delete("TB_BONIFICACOES", " NUMERO_BONIFICACAO=? ",bonificacao.getNumeroBonificacao());
		// Deleting header and items first turns gravar into a full replace: items no longer in
		// listaItens do not survive a re-save.
		db.delete("TB_BONIFICACOES_ITENS", " NUMERO_BONIFICACAO=? ",bonificacao.getNumeroBonificacao());
		
		ContentValues values = new ContentValues();
		values.put("NUMERO_BONIFICACAO",bonificacao.getNumeroBonificacao());
		values.put("CODCLIENTE", bonificacao.getCodCliente());
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(bonificacao.getDataHora()));
		values.put("OBSERVACOES",  bonificacao.getObservacoes());
		values.put("RAZAO_SOCIAL", bonificacao.getRazaoSocial());
		values.put("CNPJ_CPF",bonificacao.getCnpjCpf());
		values.put("CODFILIAL", bonificacao.getCodFilial());
		// Every save resets STATUS to 0, discarding any status received earlier.
		values.put("STATUS", 0);
		values.put("ENVIAR",bonificacao.getEnviar());
		values.put("ID_VALIDACAO", bonificacao.getIdValidacao());
		// The check-in number comes from the current check-in at save time, not from this object.
		values.put("NUMERO_CHECKIN",CheckIn.getNumeroCheckin(db));

		db.insert("TB_BONIFICACOES", values);
		
		// grava itens da bonificacao
		for(BonificacaoItem i:bonificacao.getListaItens().values()){
			ContentValues valuesItem = new ContentValues();
			valuesItem.put("NUMERO_BONIFICACAO", i.getNumeroBonificacao());
			valuesItem.put("SEQUENCIAL", i.getSequencial());
			valuesItem.put("CODPRODUTO", i.getCodProduto());
			valuesItem.put("QUANTIDADE", i.getQuantidade());
			valuesItem.put("DESCRICAO", i.getDescricao());
			valuesItem.put("PRECO", i.getPreco());
			valuesItem.put("QUANTIDADE_DISPONIVEL", i.getQuantidadeDisponivel());
			valuesItem.put("PESO_BRUTO", i.getPesoBruto());			
			db.insert("TB_BONIFICACOES_ITENS", valuesItem);			
		}
	}

	/**
	 * metodo altera somente o cabecario da bonificacao nao sendo necessario detetar todos os itens da bonficacao
	 */
	public static void alterar(BancoDeDados db,Bonificacao bonificacao) {
		// Only these header columns change: CNPJ_CPF, CODFILIAL, NUMERO_CHECKIN and all items stay
		// as stored, while STATUS is forced to 0 and ENVIAR to 1.
		ContentValues values = new ContentValues();
		values.put("NUMERO_BONIFICACAO",bonificacao.getNumeroBonificacao());
		values.put("CODCLIENTE", bonificacao.getCodCliente());
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(bonificacao.getDataHora()));
		values.put("OBSERVACOES", bonificacao.getObservacoes());
		values.put("RAZAO_SOCIAL", bonificacao.getRazaoSocial());
		values.put("STATUS", 0);
		values.put("ENVIAR", 1);
		values.put("ID_VALIDACAO",bonificacao.getIdValidacao());

		db.update("TB_BONIFICACOES", values," NUMERO_BONIFICACAO=? ",bonificacao.getNumeroBonificacao());
	}

	/**
	 * retorna a bonificacao
	 */
	public static Bonificacao getBonificacao(BancoDeDados db,String numeroBonificacao){
		Cursor cursor = db.select(" SELECT * FROM TB_BONIFICACOES WHERE NUMERO_BONIFICACAO=? ",numeroBonificacao);
		if (cursor.moveToFirst()){
			Bonificacao bonificacao = new Bonificacao();
			bonificacao.setNumeroBonificacao(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_BONIFICACAO")));
			// A DATAHORA that fails to parse leaves dataHora null instead of failing the load.
			try{
				bonificacao.setDataHora(Formatter.sdfDateTimeBanco.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATAHORA"))));
			}catch(Exception e){
				bonificacao.setDataHora(null);
			}
			bonificacao.setEnviar(cursor.getInt(cursor.getColumnIndexOrThrow("ENVIAR")));
			bonificacao.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")));
			bonificacao.setCodCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
			bonificacao.setObservacoes(cursor.getString(cursor.getColumnIndexOrThrow("OBSERVACOES")));
			bonificacao.setRazaoSocial(cursor.getString(cursor.getColumnIndexOrThrow("RAZAO_SOCIAL")));
			bonificacao.setCnpjCpf(cursor.getString(cursor.getColumnIndexOrThrow("CNPJ_CPF")));
			bonificacao.setCodFilial(cursor.getString(cursor.getColumnIndexOrThrow("CODFILIAL")));
			bonificacao.setObservacoesRetorno(cursor.getString(cursor.getColumnIndexOrThrow("OBSERVACOES_RETORNO")));

			Cursor cursorItens = db.select(" SELECT * FROM TB_BONIFICACOES_ITENS WHERE NUMERO_BONIFICACAO=? ",numeroBonificacao);
			// Items are renumbered 1, 2, 3… in cursor order, so the stored SEQUENCIAL column is
			// not read back.
			int seque=1;
			bonificacao.setListaItens(new LinkedHashMap<String,BonificacaoItem>());
			while (cursorItens.moveToNext()){
				BonificacaoItem item=new BonificacaoItem();
				item.setCodProduto(cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODPRODUTO")));
				item.setNumeroBonificacao(cursorItens.getString(cursorItens.getColumnIndexOrThrow("NUMERO_BONIFICACAO")));
                item.setPreco(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO")));
                item.setQuantidade(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE")));
                item.setDescricao(cursorItens.getString(cursorItens.getColumnIndexOrThrow("DESCRICAO")));
				item.setQuantidadeDisponivel(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL")));
				item.setPesoBruto(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PESO_BRUTO")));
				item.setSequencial(seque);
				// Keyed by product code: two rows for the same product leave only the later one,
				// while seque still advances for both.
				bonificacao.getListaItens().put(item.getCodProduto(),item);
                seque++;
			}
			return bonificacao;
		}
		// null means no header row has this number.
		return null;
	}

	/**
	 * retorna todas as bonificacoes
	 */
	public static Object[] getTodas(BancoDeDados db){
		// Layout: [0] open cursor of headers with a per-record TOTAL_PEDIDO, [1] total value, [2]
		// count of distinct numbers, [3] total weight; the caller owns the cursor.
		Object[] retorno = new Object[4];
		//0- cursor; 1 = total; 2=qte; 3=peso
		retorno[0] = db.select("SELECT a.*,(select sum(QUANTIDADE*PRECO) FROM TB_BONIFICACOES_ITENS b WHERE b.NUMERO_BONIFICACAO = a.NUMERO_BONIFICACAO)as TOTAL_PEDIDO FROM TB_BONIFICACOES a   ORDER BY NUMERO_BONIFICACAO DESC");
		// Totals span every item row in the table; only PESO is wrapped in COALESCE to give 0 when
		// there are no items.
		Cursor x = db.select("SELECT COALESCE(sum(QUANTIDADE*PESO_BRUTO),0) as PESO, count (distinct NUMERO_BONIFICACAO) as QTD,sum(QUANTIDADE*PRECO)as TOTAL FROM TB_BONIFICACOES_ITENS ORDER BY NUMERO_BONIFICACAO DESC");
		x.moveToFirst();
		retorno[1] = x.getDouble(x.getColumnIndexOrThrow("TOTAL"));
		retorno[2] = x.getInt(x.getColumnIndexOrThrow("QTD"));
		retorno[3] = x.getDouble(x.getColumnIndexOrThrow("PESO"));
		return retorno;
	}


	/**
	 * Recupera todas as bonficacoes do cliente
	 */
	public static Object[] getTodas(BancoDeDados db,String codCliente){
		Object[] retorno = new Object[4];
		//0- cursor; 1 = total; 2=qte;3=peso
		retorno[0] = db.select("SELECT a.*,(select sum(QUANTIDADE*PRECO) FROM TB_BONIFICACOES_ITENS b WHERE b.NUMERO_BONIFICACAO = a.NUMERO_BONIFICACAO)as TOTAL_PEDIDO FROM TB_BONIFICACOES a WHERE a.CODCLIENTE=?  ORDER BY NUMERO_BONIFICACAO DESC",codCliente);
		// The IN subquery limits the totals to item rows whose bonificação belongs to the given
		// client.
		Cursor x = db.select("SELECT COALESCE(sum(QUANTIDADE*PESO_BRUTO),0) as PESO, count (distinct NUMERO_BONIFICACAO) as QTD,sum(QUANTIDADE*PRECO)as TOTAL FROM TB_BONIFICACOES_ITENS WHERE NUMERO_BONIFICACAO in(SELECT DISTINCT a.NUMERO_BONIFICACAO FROM TB_BONIFICACOES a WHERE a.CODCLIENTE=?) ORDER BY NUMERO_BONIFICACAO DESC",codCliente);
		x.moveToFirst();
		retorno[1] = x.getDouble(x.getColumnIndexOrThrow("TOTAL"));
		retorno[2] = x.getInt(x.getColumnIndexOrThrow("QTD"));
		retorno[3] = x.getDouble(x.getColumnIndexOrThrow("PESO"));
		return retorno;
	}
	/**
	 * procura bonficacoes por periodo
	 */
	public static Object[] getPorPeriodo(Date dataIni,Date datafim,BancoDeDados db){
		// The bounds cover whole days: passing the same day twice selects from 00:00:00 to
		// 23:59:59 of that day, compared as text against stored DATAHORA.
		SimpleDateFormatThreadSafe safe =  new SimpleDateFormatThreadSafe("yyyy-MM-dd");
    	String data1 = safe.format(dataIni) + " 00:00:00";
    	String data2 = safe.format(datafim) + " 23:59:59";
		Object[] retorno = new Object[4];
		retorno[0] = db.select("SELECT a.*,(select sum(QUANTIDADE*PRECO) FROM TB_BONIFICACOES_ITENS b WHERE b.NUMERO_BONIFICACAO = a.NUMERO_BONIFICACAO)as TOTAL_PEDIDO FROM TB_BONIFICACOES a WHERE a.DATAHORA BETWEEN ? AND ? ORDER BY NUMERO_BONIFICACAO DESC",data1,data2);
		Cursor x = db.select("SELECT COALESCE(sum(a.QUANTIDADE*a.PESO_BRUTO),0) as PESO,count (distinct a.NUMERO_BONIFICACAO) as QTD,sum(a.QUANTIDADE*a.PRECO) as TOTAL FROM TB_BONIFICACOES_ITENS a, TB_BONIFICACOES b WHERE a.NUMERO_BONIFICACAO=b.NUMERO_BONIFICACAO AND b.DATAHORA BETWEEN ? AND ? ORDER BY a.NUMERO_BONIFICACAO DESC",data1,data2);
		x.moveToFirst();
		retorno[1] = x.getDouble(x.getColumnIndexOrThrow("TOTAL"));
		retorno[2] = x.getInt(x.getColumnIndexOrThrow("QTD"));
		retorno[3] = x.getDouble(x.getColumnIndexOrThrow("PESO"));
		x.moveToFirst();
		return retorno;
	}

	/**
	 * exclui bonificacoes
	 */
	public static void delete(String numeroBonificacao,BancoDeDados db) {
		Bonificacao bonificacao = null;
		bonificacao = getBonificacao(db, numeroBonificacao);
		// Fallback lower bound for the stock window, used when a product has no update time of its
		// own.
		String dataHora = Utilitarios.getParametros().getDataHoraUltimaReplicacao();

		// Stock is given back only when stock control is on and the stored status is above -1.
		if(Utilitarios.getParametros().getControlaEstoqueDosProdutos() != 0){
			if(bonificacao.getStatus() > -1){
				for (BonificacaoItem item: bonificacao.getListaItens().values()){
					String dataHoraAux = Produtos.getDataHoraAtualizacao(db,item.getCodProduto());
					// Adds the item's stored QUANTIDADE back to ESTOQUE, counting it only when the
					// bonificação's DATAHORA falls between the product's update time (or the last
					// replication) and now. For example, ESTOQUE 10 with an item quantity of 3
					// becomes 13.
					db.db.execSQL("UPDATE TB_PRODUTOS "
							+ " SET ESTOQUE = ESTOQUE + " +
							"(SELECT QTD FROM " +
							" (SELECT COUNT(*), " +
							" COALESCE(QUANTIDADE,0)AS QTD " +
							" FROM TB_BONIFICACOES_ITENS " +
							" WHERE CODPRODUTO = ? " +
							" AND NUMERO_BONIFICACAO IN (SELECT NUMERO_BONIFICACAO FROM TB_BONIFICACOES WHERE NUMERO_BONIFICACAO=? AND DATAHORA BETWEEN ? AND datetime('now','localtime'))" +
							" ))" +
							" WHERE CODPRODUTO = ? " , new Object[]{item.getCodProduto(),numeroBonificacao,dataHoraAux==null?dataHora:dataHoraAux,item.getCodProduto()});
				}
			}
		}

		// The header goes first; the item rows are then removed by the orphan sweep below.
		db.delete("TB_BONIFICACOES", "NUMERO_BONIFICACAO = ?", numeroBonificacao);

		//apaga geolocalizacao
		GeoLocalizacao.deleteNumeroReferencia(numeroBonificacao,db);

		// Removes every item whose header no longer exists, so it also clears orphans left by
		// other numbers.
		db.db.execSQL("delete from TB_BONIFICACOES_ITENS where NUMERO_BONIFICACAO not in (select distinct NUMERO_BONIFICACAO from TB_BONIFICACOES)");
	}


	/**
	 * marca a bonificacao como nao enviavel
	 */
	public static void marcarNaoEnviar(String numeroBonificacao,BancoDeDados db){
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 0);

		db.update("TB_BONIFICACOES", values, "NUMERO_BONIFICACAO=?", numeroBonificacao);
	}

	/**
	 * marcar a bonificacao como enviavel
	 */
	public static void marcarEnviar(String numeroBonificacao,BancoDeDados db){
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 1);

		db.update("TB_BONIFICACOES", values, "NUMERO_BONIFICACAO=?", numeroBonificacao);
	}

	/**
	 * exclui todas as bonificacoes
	 */
	public static void deleteAll(Cursor cBonificacoes,BancoDeDados db,String nomecoluna){
		// The caller owns the cursor and it stays open. When a TIPO column exists, only rows with
		// TIPO 2 are handled. nomecoluna names the column holding the number, and a row is deleted
		// only when ENVIAR is 0 and STATUS is above 0.
		if (cBonificacoes.moveToFirst()){
			do{
				if (cBonificacoes.getColumnIndex("TIPO") < 0 || cBonificacoes.getInt(cBonificacoes.getColumnIndexOrThrow("TIPO"))==2){
					String numeroBonificacao = cBonificacoes.getString(cBonificacoes.getColumnIndex(nomecoluna));
					int status = cBonificacoes.getInt(cBonificacoes.getColumnIndexOrThrow("STATUS"));
					if (cBonificacoes.getInt(cBonificacoes.getColumnIndexOrThrow("ENVIAR")) == 0 && status > 0){
						Bonificacao.delete(numeroBonificacao, db);
					}
				}
			}while(cBonificacoes.moveToNext());
		}
	}

	/**
	 * exclui todas as bonificacoes exibindo mensagem na tela
	 */
	public static void deleteAll(final Cursor cBonificacoes,BancoDeDados db,String nomecoluna,final ProgressDialog pDialog,Handler handler){
		// Same selection rules as the other deleteAll, but it also reports progress through the
		// handler.
		if (cBonificacoes.moveToFirst()){
			do{
				if (cBonificacoes.getColumnIndex("TIPO") < 0 || cBonificacoes.getInt(cBonificacoes.getColumnIndexOrThrow("TIPO"))==2){
					String numeroBonificacao = cBonificacoes.getString(cBonificacoes.getColumnIndex(nomecoluna));
					int status = cBonificacoes.getInt(cBonificacoes.getColumnIndexOrThrow("STATUS"));
					if (cBonificacoes.getInt(cBonificacoes.getColumnIndexOrThrow("ENVIAR")) == 0 && status > 0){
						Bonificacao.delete(numeroBonificacao, db);
					}
				}
                // Progress is posted once per cursor row, whether or not that row was deleted, so
                // the dialog can reach the row count.
                handler.post(new Runnable() {
                        @Override
                        public void run() {
                                // Each post adds one to the dialog's progress and shows it against
                                // the cursor's total row count.
                                pDialog.setProgress(pDialog.getProgress()+1);
                                pDialog.setMessage("Processando "+pDialog.getProgress()+" de " + cBonificacoes.getCount());
                        }
                });
			}while(cBonificacoes.moveToNext());
		}
	}

	/**
	 * metodo recebe um item passado em formato de array de strings
	 */
	public static void receberConfimacao(BancoDeDados db, String[] item) {
		// Reads item[1] as the number, item[2] as the numeric status and item[3] as the return
		// remarks; a non-numeric status makes parseInt throw before anything is updated.
		ContentValues values = new ContentValues();
		values.put("OBSERVACOES_RETORNO",item[3]);
		values.put("STATUS",Integer.parseInt(item[2]));

		db.update("TB_BONIFICACOES", values, " NUMERO_BONIFICACAO=? ",item[1]);
		// Clearing ENVIAR after storing the status keeps a confirmed record from being sent again.
		marcarNaoEnviar(item[1], db);
	}

	/**
	 * verifica se existe bonificacao associada ao checkin
	 */
	public static boolean existeBonificacaoCheckIn(BancoDeDados db,String numeroCheckIn){
		// COUNT(*) always returns one row, so existe depends only on whether the count is above
		// zero.
		Cursor  x = db.select("SELECT  COUNT(*) AS QTD FROM TB_BONIFICACOES WHERE NUMERO_CHECKIN = ? ",numeroCheckIn);
		boolean existe = false;
		if (x.moveToFirst()){
			existe =  x.getInt(0) > 0;
		}
		x.close();
		return existe;
	}	


	public String getNumeroBonificacao() {
		return numeroBonificacao;
	}

	public void setNumeroBonificacao(String numeroBonificacao) {
		this.numeroBonificacao = numeroBonificacao;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public int getIdValidacao() {
		return idValidacao;
	}


	public void setIdValidacao(int idValidacao) {
		this.idValidacao = idValidacao;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public int getEnviar() {
		return enviar;
	}

	public void setEnviar(int enviar) {
		this.enviar = enviar;
	}


	public LinkedHashMap<String,BonificacaoItem> getListaItens() {
		return listaItens;
	}

	/**
	 * Private: only getBonificacao swaps in a fresh map while loading.
	 */
	private void setListaItens(LinkedHashMap<String,BonificacaoItem> listaItens) {
		this.listaItens = listaItens;
	}



	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public String getCodFilial() {
		return codFilial;
	}

	public void setCodFilial(String codFilial) {
		this.codFilial = codFilial;
	}

	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}

	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}	
    public String getDataFormatada(){
        // Keeps the first ten characters of the sdfDateTimeBR text, so it depends on that format's
        // layout and needs a non-null dataHora.
        return Formatter.sdfDateTimeBR.format(getDataHora()).substring(0,10);
    }

    public String getHoraFormatada(){
        // Takes characters 10 to 15 of the same text, directly after what getDataFormatada keeps.
        return Formatter.sdfDateTimeBR.format(getDataHora()).substring(10,16);
    }

}

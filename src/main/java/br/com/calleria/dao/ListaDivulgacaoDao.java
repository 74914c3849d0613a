/*
 * Stores and searches distribution lists in TB_LISTA_DIVULGACAO, one row per list code. The write
 * methods and check act on the ListaDivulgacaoBase set through setListaDivulgacaoBase, which must
 * be set before they are called. The two select methods take their criteria as arguments instead
 * and return an open Cursor to the caller. The active flag is stored as the text '1' or '0', which
 * is why both selects filter on ATIVO = '1'. Dates are written as text through
 * Formatter.sdfDateTimeBanco.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ListaDivulgacaoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListaDivulgacaoDao extends ClasseDAO 
{	
	/**
	 * The leading and trailing spaces let this clause be concatenated after "WHERE". The same text
	 * serves as the count query's filter and as the row filter in update and delete.
	 */
	static String WHERE = " CODLISTADIVULGACAO = ? ";

	private ListaDivulgacaoBase listaDivulgacaoBase;	
	
	public ListaDivulgacaoDao(BancoDeDados bancoDeDados)
	{
		// The count query is built from WHERE, so its single placeholder is the list code.
		super("TB_LISTA_DIVULGACAO", "SELECT COUNT(*) AS QTD FROM TB_LISTA_DIVULGACAO WHERE " + WHERE, bancoDeDados);
	}

	/**
	 * Realiza a consulta na tabela de lista de divulgação por id.
	 * 
	 * @param codigoListaDivulgacao, código da lista de divulgação.
	 * @param incluirInativos, true para incluir inativos, false caso deseja buscar somente ativos.
	 * @return <code>Cursor</code>
	 */
	public Cursor select(String codigoListaDivulgacao, boolean incluirInativos)
	{	
		// Select da tabela de lista de divulgação.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");	
		sql.append("   DISTINCT LD.CODLISTADIVULGACAO  AS CODLISTADIVULGACAO, ");
		sql.append("   LD.CODRCA                       AS CODRCA, ");
		sql.append("   LD.NOME                         AS NOME, ");
		sql.append("   LD.DESCRICAO                    AS DESCRICAO, ");
		sql.append("   LD.COR                          AS COR, ");
		sql.append("   LD.ATIVO                        AS ATIVO, ");
		sql.append("   LD.DATA_CRIACAO                 AS DATA_CRIACAO, ");
		sql.append("   LD.DATA_HORA_ATUALIZACAO        AS DATA_HORA_ATUALIZACAO, ");
		sql.append("   LD.DATA_HORA_SINCRONIZACAO      AS DATA_HORA_SINCRONIZACAO, ");
		sql.append("   LD.CODPRAZOPAG                  AS CODPRAZOPAG, ");
		sql.append("   LD.CODFILIAL                    AS CODFILIAL, ");
		sql.append("   LD.CODTABELAPRECO               AS CODTABELAPRECO ");
		sql.append(" FROM  ");
		sql.append(NOME_TABELA);
		sql.append(" LD WHERE ");
		sql.append("   LD.CODLISTADIVULGACAO = ?");
		
		// When inactive lists are excluded, this is appended with AND so that it narrows the
		// single-code match.
		if(!incluirInativos)
		{
			sql.append("  AND LD.ATIVO = '1'  ");
		}
		
		// The code is the only argument, matching the one placeholder. The caller must close the
		// returned cursor.
		return getBancoDeDados().select(sql.toString(), String.valueOf(codigoListaDivulgacao));		
	}
	
	/**
	 * Realiza a consulta de listas de divulgação.
	 * 
	 * @param textoBusca, texto digitado pelo o usuário para consulta.
	 * @param buscarCodigoProduto, true incluir o código do produto como critério da busca, false caso não seja necessário.
	 * @param buscarDescricaoProduto, true incluir a descrição do produto como critério da busca, false caso não seja necessário.
	 * @param incluirInativos, true para incluir inativos, false caso deseja buscar somente ativos.
	 * @return <code>Cursor</code>
	 */
	public Cursor selectAll(String textoBusca, boolean buscarCodigoProduto, boolean buscarDescricaoProduto, boolean incluirInativos)
	{	
		// Select da tabela de lista de divulgação.
		StringBuilder sql = new StringBuilder();
		// Collects the values for the placeholders in the same order they are appended to the SQL,
		// because the arguments are bound by position.
		List<String> argumentos = new ArrayList<>();
		sql.append("SELECT ");	
		sql.append("   DISTINCT LD.CODLISTADIVULGACAO  AS CODLISTADIVULGACAO, ");
		sql.append("   LD.CODRCA                       AS CODRCA, ");
		sql.append("   LD.NOME                         AS NOME, ");
		sql.append("   LD.DESCRICAO                    AS DESCRICAO, ");
		sql.append("   LD.COR                          AS COR, ");
		sql.append("   LD.ATIVO                        AS ATIVO, ");
		sql.append("   LD.DATA_CRIACAO                 AS DATA_CRIACAO, ");
		sql.append("   LD.DATA_HORA_ATUALIZACAO        AS DATA_HORA_ATUALIZACAO, ");
		sql.append("   LD.DATA_HORA_SINCRONIZACAO      AS DATA_HORA_SINCRONIZACAO, ");
		sql.append("   LD.CODPRAZOPAG                  AS CODPRAZOPAG, ");
		sql.append("   LD.CODFILIAL                    AS CODFILIAL, ");
		sql.append("   LD.CODTABELAPRECO               AS CODTABELAPRECO ");
		sql.append(" FROM  ");
		sql.append(NOME_TABELA + " LD ");
		// The LEFT JOINs keep lists that have no products. A list with several products produces
		// one joined row per product, and DISTINCT in the column list collapses these back to one
		// row per list.
		sql.append("  LEFT JOIN TB_LISTA_DIVULGACAO_PRODUTO LDP ON LD.CODLISTADIVULGACAO = LDP.CODLISTADIVULGACAO ");
		sql.append("     LEFT JOIN TB_PRODUTOS PR ON PR.CODPRODUTO = LDP.CODPRODUTO ");
		
		if(textoBusca != null)
		{
			// The OR conditions sit inside parentheses so that the later AND on ATIVO applies to
			// the whole group. Without them, an inactive list could still match through the
			// product conditions.
			sql.append("WHERE ( ");
			sql.append("  LD.NOME LIKE ? COLLATE NOCASE ");
			argumentos.add("%" + textoBusca + "%");
			
			sql.append("  OR LD.DESCRICAO LIKE ? COLLATE NOCASE ");
			argumentos.add("%" + textoBusca + "%");
					
			// For example, with the text abc and both flags true, the arguments become %abc%,
			// %abc%, abc and %abc%. The code match is exact, and the other three are
			// case-insensitive substring matches.
			if(buscarCodigoProduto)
			{
				sql.append("  OR LDP.CODPRODUTO = ?  ");
				argumentos.add(textoBusca);
			}
			
			if(buscarDescricaoProduto)
			{
				sql.append("  OR PR.DESCRICAO LIKE ? COLLATE NOCASE ");
				argumentos.add("%" + textoBusca + "%");
			}
			
			sql.append(" ) ");
			
			if(!incluirInativos)
			{
				sql.append("  AND LD.ATIVO = '1'  ");
			}
		}
		else
		{
			// With no search text, WHERE is added only for the active filter. If inactive lists
			// are included as well, every list is returned.
			if(!incluirInativos)
			{
				sql.append("WHERE ");
				sql.append("   LD.ATIVO = '1' ");
			}			
		}
		
		// An empty argument list yields an empty array, which matches a query with no
		// placeholders.
		return getBancoDeDados().select(sql.toString(), argumentos.toArray(new String[0]));		
	}
	
	@Override
	public void insert() 
	{
		ContentValues values = new ContentValues();

		values.put("CODLISTADIVULGACAO", this.getListaDivulgacaoBase().getCodListaDivulgacao());
		values.put("CODRCA", this.getListaDivulgacaoBase().getCodRca());
		values.put("NOME", this.getListaDivulgacaoBase().getNome());
		values.put("DESCRICAO", this.getListaDivulgacaoBase().getDescricao()); 
		values.put("COR", this.getListaDivulgacaoBase().getCor());
		values.put("ATIVO", (this.getListaDivulgacaoBase().isAtivo() ? "1" : "0"));		
		// Unlike the two timestamps below, the creation date has no null check, so the object must
		// carry one before insert.
		values.put("DATA_CRIACAO", Formatter.sdfDateTimeBanco.format(this.getListaDivulgacaoBase().getDataCriacao()));
		// A missing update or synchronization date is stored as NULL instead of as formatted text.
		values.put("DATA_HORA_ATUALIZACAO", (this.getListaDivulgacaoBase().getDataAtualizacao() == null ? null : Formatter.sdfDateTimeBanco.format(this.getListaDivulgacaoBase().getDataAtualizacao())));		
		values.put("DATA_HORA_SINCRONIZACAO", (this.getListaDivulgacaoBase().getDataSincronizacao() != null ? Formatter.sdfDateTimeBanco.format(this.getListaDivulgacaoBase().getDataSincronizacao()) : null));		
		values.put("CODPRAZOPAG", this.getListaDivulgacaoBase().getCodPrazoPag());
		values.put("CODFILIAL", this.getListaDivulgacaoBase().getCodFilial());
		values.put("CODTABELAPRECO", this.getListaDivulgacaoBase().getCodTabelaPreco());	
		this.getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() 
	{
		String formatterDateTime = null;
		
		if(this.getListaDivulgacaoBase().getDataAtualizacao() != null)
		{
			formatterDateTime = Formatter.sdfDateTimeBanco.format(this.getListaDivulgacaoBase().getDataAtualizacao());			
		}
		
		ContentValues values = new ContentValues();
		
		// DATA_CRIACAO is not written here, so the original creation date is kept.
		values.put("CODLISTADIVULGACAO", this.getListaDivulgacaoBase().getCodListaDivulgacao());
		values.put("CODRCA", this.getListaDivulgacaoBase().getCodRca());
		values.put("NOME", this.getListaDivulgacaoBase().getNome());
		values.put("DESCRICAO", this.getListaDivulgacaoBase().getDescricao()); 
		values.put("COR", this.getListaDivulgacaoBase().getCor());   	
		values.put("ATIVO", (this.getListaDivulgacaoBase().isAtivo() ? "1" : "0"));
		// The update timestamp is always set to the current time, whatever date the object holds.
		values.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(new Date()));		
		values.put("DATA_HORA_SINCRONIZACAO", (this.getListaDivulgacaoBase().getDataSincronizacao() == null ? null : Formatter.sdfDateTimeBanco.format(this.getListaDivulgacaoBase().getDataSincronizacao())));		
		values.put("CODPRAZOPAG", this.getListaDivulgacaoBase().getCodPrazoPag());
		values.put("CODFILIAL", this.getListaDivulgacaoBase().getCodFilial());
		values.put("CODTABELAPRECO", this.getListaDivulgacaoBase().getCodTabelaPreco());
		
		// The row is found by the list code through WHERE.
		getBancoDeDados().update(NOME_TABELA, values, WHERE, this.getListaDivulgacaoBase().getCodListaDivulgacao());
	}

	@Override
	public void delete() 
	{
		getBancoDeDados().delete(NOME_TABELA, WHERE, this.getListaDivulgacaoBase().getCodListaDivulgacao());
	}
	
	public void deleteAll()
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("DELETE FROM ");
		stringBuilder.append(NOME_TABELA);			
		
		// This runs a DELETE with no condition directly on the underlying database, which removes
		// every list in the table.
		getBancoDeDados().db.execSQL(stringBuilder.toString());
	}
	
	/**
	 * Retorna o próximo código de cadastro para a lista de divulgação.
	 * 
	 * @return <code>String</code>, novo código
	 */
	public String getNextCodigoDivulgacao() 
	{
		// The new code comes from Utilitarios.retornarCadastroGeral, which is given the database
		// and the code returned by Rca.getInstance(...).getCodRca().
		return Utilitarios.retornarCadastroGeral(getBancoDeDados(), Rca.getInstance(getBancoDeDados()).getCodRca());
	}
	
	@Override
	protected boolean check() 
	{
		Cursor c = getBancoDeDados().select(SQL_CHECK, this.getListaDivulgacaoBase().getCodListaDivulgacao());
		
		c.moveToFirst();
		
		// QTD is read and the cursor closed before comparing. The method returns true only when no
		// list has this code.
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		
		c.close();
		
		if(qtd > 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public ListaDivulgacaoBase getListaDivulgacaoBase() 
	{
		return listaDivulgacaoBase;
	}

	public void setListaDivulgacaoBase(ListaDivulgacaoBase listaDivulgacaoBase) 
	{
		this.listaDivulgacaoBase = listaDivulgacaoBase;
	}
}

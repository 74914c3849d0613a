/*
 * Stores one title record, held in the titulo field, in TB_TITULOS, and removes titles that are
 * not listed in TB_TITULOS_FULL. Callers must set the record with setTitulo before any other call,
 * since every method reads it through getTitulo. Insert and both update variants build the same
 * column set. Issue and due dates are stored as year-month-day text, and the update timestamp uses
 * the shared datetime format from Formatter. update overwrites a row only when the stored
 * timestamp is not newer than the record's, while updateSemValidacaoDataHoraAtualizacao matches by
 * code alone.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TituloBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TituloDAO extends ClasseDAOComDataHoraAtualizacao {
	private TituloBase titulo;
       
	@Override
	protected boolean check() {
		boolean retorno = true;
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getTitulo().getCodTitulo());
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		if (qtd > 0){
			retorno = false;
		}	
		cursor.close();
		return retorno;
	}
      
    /**
     * Hands the superclass the table name, a count query on CODTITULO, the timestamp column name,
     * the caller's sqlCheck string and the database.
     */
    public TituloDAO(BancoDeDados bancoDeDados, String sqlCheck) {
        super("TB_TITULOS", 
        	"Select Count(*) as QTD From TB_TITULOS Where CODTITULO = ?", 
        	"DATA_HORA_ATUALIZACAO",
        	sqlCheck, 
        	bancoDeDados); 
	}

	@Override
	public void insert() {
		
		// A new formatter is made on each call, and its pattern keeps only the day, so any time of
		// day in the issue and due dates is dropped.
		SimpleDateFormatThreadSafe sdfBanco = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
		
		ContentValues values = new ContentValues();
		values.put("CODTITULO", getTitulo().getCodTitulo());
		values.put("CODCLIENTE", getTitulo().getCodCliente());
		values.put("IDENTIFICACAO", getTitulo().getIdentificacao());
		values.put("DATA_EMISSAO", sdfBanco.format(getTitulo().getDataEmissao()));
		values.put("DATA_VENCIMENTO", sdfBanco.format(getTitulo().getDataVencimento()));
		values.put("VALOR_TOTAL", getTitulo().getValorTotal());
		values.put("VALOR_ATUALIZADO", getTitulo().getValorAtualizado());
		// Payment form and notes are left out of the row when they are null or empty, so the
		// column gets whatever the table supplies rather than an empty string.
		if (getTitulo().getFormaPag() != null && !getTitulo().getFormaPag().equals("")){
			values.put("FORMA_PAG", getTitulo().getFormaPag());
		}
		if (getTitulo().getObservacoes() != null && !getTitulo().getObservacoes().equals("")){
			values.put("OBSERVACOES", getTitulo().getObservacoes());
		}
		values.put("QRCODE", getTitulo().getQrCode());
		values.put("LINHA_DIGITAVEL", getTitulo().getLinhaDigitavel());
		// The timestamp column is written only when the record has a timestamp.
		if (getTitulo().getDataHoraAtualizacao() != null){
			values.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getTitulo().getDataHoraAtualizacao()));	
		}
		// Every write resets EXCLUIDO to 0.
		values.put("EXCLUIDO", 0);
		
		getBancoDeDados().insert(NOME_TABELA, values);
	}
	
	@Override
	public void update() {
		
		SimpleDateFormatThreadSafe sdfBanco = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
		
		ContentValues values = new ContentValues();
		values.put("CODCLIENTE", getTitulo().getCodCliente());
		values.put("IDENTIFICACAO", getTitulo().getIdentificacao());
		values.put("DATA_EMISSAO", sdfBanco.format(getTitulo().getDataEmissao()));
		values.put("DATA_VENCIMENTO", sdfBanco.format(getTitulo().getDataVencimento()));
		values.put("VALOR_TOTAL", getTitulo().getValorTotal());
		values.put("VALOR_ATUALIZADO", getTitulo().getValorAtualizado());
		// Because an empty payment form or empty notes are omitted from the values, an update
		// leaves those stored columns unchanged instead of clearing them.
		if (getTitulo().getFormaPag() != null && !getTitulo().getFormaPag().equals("")){
			values.put("FORMA_PAG", getTitulo().getFormaPag());
		}
		if (getTitulo().getObservacoes() != null && !getTitulo().getObservacoes().equals("")){
			values.put("OBSERVACOES", getTitulo().getObservacoes());
		}
		values.put("QRCODE", getTitulo().getQrCode());
		values.put("LINHA_DIGITAVEL", getTitulo().getLinhaDigitavel());
		if (getTitulo().getDataHoraAtualizacao() != null){
			values.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getTitulo().getDataHoraAtualizacao()));	
		}
		values.put("EXCLUIDO", 0);
		
		// The extra timestamp condition makes this a guarded overwrite. If the stored
		// DATA_HORA_ATUALIZACAO is later than the record's, no row matches and nothing changes. An
		// equal timestamp still matches and overwrites.
		getBancoDeDados().update(NOME_TABELA, values, "CODTITULO = ? AND DATA_HORA_ATUALIZACAO <= ? ", 
				getTitulo().getCodTitulo(), Formatter.sdfDateTimeBanco.format(getTitulo().getDataHoraAtualizacao()));
	}
	
	@Override
	public void updateSemValidacaoDataHoraAtualizacao(boolean atualizarDataHoraAtualizacao, 
			Date dataHoraAtualizacao) {
		
		// When asked, the record's timestamp is replaced first, so the given date is the one
		// written to the row below.
		if (atualizarDataHoraAtualizacao) {
			getTitulo().setDataHoraAtualizacao(dataHoraAtualizacao);
		}
		
		SimpleDateFormat sdfBanco = new SimpleDateFormat("yyyy-MM-dd");
		
		ContentValues values = new ContentValues();
		values.put("CODCLIENTE", getTitulo().getCodCliente());
		values.put("IDENTIFICACAO", getTitulo().getIdentificacao());
		values.put("DATA_EMISSAO", sdfBanco.format(getTitulo().getDataEmissao()));
		values.put("DATA_VENCIMENTO", sdfBanco.format(getTitulo().getDataVencimento()));
		values.put("VALOR_TOTAL", getTitulo().getValorTotal());
		values.put("VALOR_ATUALIZADO", getTitulo().getValorAtualizado());
		if (getTitulo().getFormaPag() != null && !getTitulo().getFormaPag().equals("")){
			values.put("FORMA_PAG", getTitulo().getFormaPag());
		}
		if (getTitulo().getObservacoes() != null && !getTitulo().getObservacoes().equals("")){
			values.put("OBSERVACOES", getTitulo().getObservacoes());
		}
		values.put("QRCODE", getTitulo().getQrCode());
		values.put("LINHA_DIGITAVEL", getTitulo().getLinhaDigitavel());
		if (getTitulo().getDataHoraAtualizacao() != null){
			values.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getTitulo().getDataHoraAtualizacao()));	
		}
		values.put("EXCLUIDO", 0);
		
		// Matches by code only, so the row is overwritten whatever its stored timestamp.
		getBancoDeDados().update(NOME_TABELA, values, "CODTITULO = ?  ", 
				getTitulo().getCodTitulo());
	}
	
	@Override
	public boolean validarDataHoraUltimaAtualizacao() {
		
		// Delegates to the superclass, passing the record's update and request timestamps, its
		// received content and a filter on the title code.
		return super.validarDataHoraUltimaAtualizacao(getTitulo().getDataHoraAtualizacao(), 
				getTitulo().getDataHoraRequisicao(), 
				getTitulo().getConteudoRecebidoQuandoAtualizado(), 
				"CODTITULO = ?  ", 
				getTitulo().getCodTitulo());
	}
	
	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, "CODTITULO = ?", getTitulo().getCodTitulo());
	}
		
	public TituloBase getTitulo() {
		return titulo;
	}
	public void setTitulo(TituloBase t) {
		this.titulo = t;
	}
	
	public void excluirRegistrosNaoExportados(String dataHoraAtualizacaoDoRegistro){
		// Deletes titles whose code is absent from TB_TITULOS_FULL and whose timestamp text is
		// earlier than the argument. Rows with a NULL timestamp fail the comparison and are kept.
		// If TB_TITULOS_FULL is empty, every title older than the cutoff is removed, so that table
		// must be filled first.
		getBancoDeDados().db.execSQL(" DELETE FROM TB_TITULOS WHERE CODTITULO NOT IN "
				+ "( SELECT CODTITULO FROM TB_TITULOS_FULL ) "
				+ "AND DATA_HORA_ATUALIZACAO < ? ", new String[]{dataHoraAtualizacaoDoRegistro});
	}
}

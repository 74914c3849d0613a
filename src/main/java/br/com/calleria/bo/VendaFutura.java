/*
 * Reads future sales and their items and works out how much of each item remains to be rescued.
 * Item queries go through selectItens, which also sums what a given rescue has already taken, and
 * montarItem, which maps one row. getItensByVenda uses that sum to rebuild the quantity as it was
 * before that rescue. The list methods all call listar, which returns an open cursor along with
 * the remaining total and the sale count, weighting by volume when the parameters say so.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.VendaFuturaBase;
import br.com.calleria.dto.VendaFuturaItemBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Future sales sent by the company (TB_VENDAS_FUTURAS, records 808/809) and the quantity of each
 * item still available to rescue. Saving a rescue takes its quantities out of
 * QUANTIDADE_DISPONIVEL (see ResgateVendaFuturaItem).
 */
public class VendaFutura {

	public static boolean ClienteContem(BancoDeDados banco, String codCliente) {
		Cursor c = banco.select("SELECT * FROM TB_VENDAS_FUTURAS WHERE CODCLIENTE = ?", codCliente);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	public static boolean contem(BancoDeDados banco) {
		Cursor c = banco.select("SELECT * FROM TB_VENDAS_FUTURAS");
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * True when any item of the sale still has quantity to rescue.
	 */
	public static boolean existeQuantidadeDisponivel(BancoDeDados banco, String numeroPedido) {
		// Items with nothing left (QUANTIDADE_DISPONIVEL zero or below) are ignored, so a fully
		// rescued sale returns false.
		Cursor c = banco.select("SELECT * FROM TB_VENDAS_FUTURAS_ITENS WHERE NUMERO_PEDIDO = ? AND QUANTIDADE_DISPONIVEL > 0", numeroPedido);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * A venda pelo numero, or null when none has it.
	 */
	public static VendaFuturaBase getByNumeroPedido(BancoDeDados banco, String numeroPedido) {
		Cursor c = banco.select("SELECT * FROM TB_VENDAS_FUTURAS WHERE NUMERO_PEDIDO = ?", numeroPedido);
		VendaFuturaBase venda = null;
		if (c.moveToFirst()) {
			venda = new VendaFuturaBase();
			venda.setNumeroPedido(c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			try {
				// DATA is parsed as a date only, while DATA_HORA_ATUALIZACAO below is parsed with
				// time. Any failure, including a null column, leaves that field null.
				venda.setData(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA"))));
			} catch (Exception e) {
				venda.setData(null);
			}
			venda.setCodCliente(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
			venda.setCodClassificacaoPed(c.getString(c.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
			venda.setCodPrazoPag(c.getString(c.getColumnIndexOrThrow("CODPRAZOPAG")));
			venda.setCodFormaPag(c.getString(c.getColumnIndexOrThrow("CODFORMAPAG")));
			venda.setClassificacaoPed(c.getString(c.getColumnIndexOrThrow("CLASSIFICACAOPED")));
			venda.setPrazoPag(c.getString(c.getColumnIndexOrThrow("PRAZOPAG")));
			venda.setFormaPag(c.getString(c.getColumnIndexOrThrow("FORMAPAG")));
			venda.setObservacao(c.getString(c.getColumnIndexOrThrow("OBSERVACAO")));
			venda.setNumeroPedidoERP(c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO_ERP")));
			try {
				venda.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_HORA_ATUALIZACAO"))));
			} catch (Exception e) {
				venda.setDataHoraAtualizacao(null);
			}
		}
		c.close();
		return venda;
	}

	/**
	 * The sale's items keyed "codProduto|sequencial" for the rescue screen. qtdDisponivel is what
	 * is left now; qtdDisponivelOriginal adds back what the rescue numeroResgate (when given)
	 * already took, so the screen can undo it.
	 */
	public static LinkedHashMap<String, VendaFuturaItemBase> getItensByVenda(BancoDeDados banco, String numeroPedido, String numeroResgate) {
		LinkedHashMap<String, VendaFuturaItemBase> itens = new LinkedHashMap<>();
		// selectItens adds QUANTIDADE_RESGATE_ATUAL, the sum this rescue has already taken for the
		// same product and sequence.
		Cursor c = selectItens(banco, numeroPedido, numeroResgate);
		while (c.moveToNext()) {
			VendaFuturaItemBase item = montarItem(c);
			double jaResgatado = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_RESGATE_ATUAL"));
			// Example: 4 left now plus 6 taken by the rescue being edited gives an original of 10.
			// With no rescue, the sum is 0 and the original equals what is left.
			item.setQtdDisponivelOriginal(item.getQtdDisponivel() + jaResgatado);
			// The key joins product and sequence, so the same product on two lines stays as two
			// entries. The LinkedHashMap keeps the SEQUENCIAL order of the query.
			itens.put(item.getCodProduto() + "|" + item.getSequencial(), item);
		}
		c.close();
		return itens;
	}

	/**
	 * All items of the sale, for viewing.
	 */
	public static List<VendaFuturaItemBase> getItensByVendaVisualizar(BancoDeDados banco, String numeroPedido) {
		List<VendaFuturaItemBase> itens = new ArrayList<>();
		Cursor c = selectItens(banco, numeroPedido, null);
		while (c.moveToNext()) {
			VendaFuturaItemBase item = montarItem(c);
			// Here the original comes from the stored QUANTIDADE_DISPONIVEL_ORIGINAL column, not
			// from a rescue sum.
			item.setQtdDisponivelOriginal(c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL_ORIGINAL")));
			itens.add(item);
		}
		c.close();
		return itens;
	}

	private static Cursor selectItens(BancoDeDados banco, String numeroPedido, String numeroResgate) {
		// Parameters bind in order: the rescue number feeds the subquery first, then the order
		// number. A null rescue is replaced because the placeholder still needs a value. The LEFT
		// JOIN keeps items whose product is missing from TB_PRODUTOS, and their drawing flags
		// default to '0'.
		return banco.select(" SELECT A.*, COALESCE(B.DESENHO_TECNICO,'0') AS DESENHO_TECNICO_PRODUTO, "
				+ " COALESCE(B.DESENHO_TECNICO_OBRIGATORIO,'0') AS DESENHO_TECNICO_OBRIGATORIO_PRODUTO, "
				+ " COALESCE((SELECT SUM(R.QUANTIDADE_RESGATE) FROM TB_RESGATE_VENDA_FUTURA_ITENS R "
				+ "            WHERE R.NUMERO_RESGATE = ? AND R.CODPRODUTO = A.CODPRODUTO AND R.SEQUENCIAL = A.SEQUENCIAL), 0) AS QUANTIDADE_RESGATE_ATUAL "
				+ " FROM TB_VENDAS_FUTURAS_ITENS A LEFT JOIN TB_PRODUTOS B ON B.CODPRODUTO = A.CODPRODUTO "
				+ " WHERE A.NUMERO_PEDIDO = ? ORDER BY A.SEQUENCIAL ", numeroResgate == null ? "" : numeroResgate, numeroPedido);
	}

	private static VendaFuturaItemBase montarItem(Cursor c) {
		VendaFuturaItemBase item = new VendaFuturaItemBase();
		item.setNumeroPedido(c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO")));
		item.setSequencial(c.getInt(c.getColumnIndexOrThrow("SEQUENCIAL")));
		item.setCodProduto(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")));
		item.setProduto(c.getString(c.getColumnIndexOrThrow("PRODUTO")));
		// Description and price each fill both the working field and its Original counterpart from
		// the same column.
		item.setDescricaoOriginal(c.getString(c.getColumnIndexOrThrow("PRODUTO")));
		item.setQtdDisponivel(c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL")));
		item.setPreco(c.getDouble(c.getColumnIndexOrThrow("PRECO")));
		item.setPrecoOriginal(c.getDouble(c.getColumnIndexOrThrow("PRECO")));
		try {
			// A null or malformed update timestamp leaves the field null, so one bad row does not
			// stop the listing.
			item.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_HORA_ATUALIZACAO"))));
		} catch (Exception e) {
			item.setDataHoraAtualizacao(null);
		}
		item.setQtdVolume(c.getDouble(c.getColumnIndexOrThrow("QTD_VOLUME")));
		item.setCodClassificacaoProd(c.getString(c.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
		item.setDescricaoClassificacaoProd(c.getString(c.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD")));
		item.setAlturaMM(c.getDouble(c.getColumnIndexOrThrow("ALTURA_MM")));
		item.setLarguraMM(c.getDouble(c.getColumnIndexOrThrow("LARGURA_MM")));
		item.setComprimentoMM(c.getDouble(c.getColumnIndexOrThrow("COMPRIMENTO_MM")));
		item.setEspessuraMM(c.getDouble(c.getColumnIndexOrThrow("ESPESSURA_MM")));
		item.setFundoMM(c.getDouble(c.getColumnIndexOrThrow("FUNDO_MM")));
		item.setDesenhoTecnico(c.getString(c.getColumnIndexOrThrow("DESENHO_TECNICO_PRODUTO")));
		item.setDesenhoTecnicoObrigatorio(c.getString(c.getColumnIndexOrThrow("DESENHO_TECNICO_OBRIGATORIO_PRODUTO")));
		return item;
	}

	/**
	 * Todas as vendas: [0] cursor, [1] total still available (Double), [2] count (Integer).
	 */
	public static Object[] getTodas(BancoDeDados banco) {
		return listar(banco, "", new String[0]);
	}

	/**
	 * As vendas do cliente, with the same layout as getTodas.
	 */
	public static Object[] getTodas(BancoDeDados banco, String codCliente) {
		return listar(banco, " WHERE A.CODCLIENTE = ? ", new String[]{codCliente});
	}

	/**
	 * As vendas do periodo (DATA, whole days), with the same layout as getTodas.
	 */
	public static Object[] getPorPeriodo(Date dataInicio, Date dataFim, BancoDeDados banco) {
		// Formats both days as yyyy-MM-dd and compares them with the first ten characters of DATA,
		// which ignores any time part and includes both end days.
		SimpleDateFormatThreadSafe safe = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
		return listar(banco, " WHERE SUBSTR(A.DATA, 1, 10) BETWEEN ? AND ? ", new String[]{safe.format(dataInicio), safe.format(dataFim)});
	}

	/**
	 * TOTAL_PEDIDO is the value still available (quantity times price, times the volume quantity
	 * when the totals go by volume).
	 */
	private static Object[] listar(BancoDeDados banco, String where, String[] args) {
		// The parameter decides whether quantity × price is also multiplied by QTD_VOLUME.
		// Example: 3 left at 2.00 with QTD_VOLUME 5 counts 30.00 by volume, or 6.00 otherwise. The
		// same text goes into both queries so row totals and the grand total agree.
		String multiplicador = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? "B.QTD_VOLUME" : "1";
		// Slot 0 holds an open cursor the caller must close; slots 1 and 2 hold a boxed Double and
		// Integer.
		Object[] retorno = new Object[3];
		// The LEFT JOIN on clients keeps sales whose client is missing, giving them a blank name.
		retorno[0] = banco.select(" SELECT A.*, COALESCE(C.RAZAO_SOCIAL, '') AS RAZAO_SOCIAL, "
				+ " (SELECT COALESCE(SUM(B.QUANTIDADE_DISPONIVEL * B.PRECO * " + multiplicador + "), 0) FROM TB_VENDAS_FUTURAS_ITENS B WHERE B.NUMERO_PEDIDO = A.NUMERO_PEDIDO) AS TOTAL_PEDIDO "
				+ " FROM TB_VENDAS_FUTURAS A LEFT JOIN TB_CLIENTES C ON C.CODCLIENTE = A.CODCLIENTE "
				+ where + " ORDER BY A.NUMERO_PEDIDO DESC ", args);
		// Reuses the same where text and arguments, which works because this query also aliases
		// the sales table as A. COUNT(DISTINCT) stops a sale with many items from being counted
		// once per item after the join.
		Cursor x = banco.select(" SELECT COUNT(DISTINCT A.NUMERO_PEDIDO) AS QTD, "
				+ " COALESCE(SUM(B.QUANTIDADE_DISPONIVEL * B.PRECO * " + multiplicador + "), 0) AS TOTAL "
				+ " FROM TB_VENDAS_FUTURAS A LEFT JOIN TB_VENDAS_FUTURAS_ITENS B ON B.NUMERO_PEDIDO = A.NUMERO_PEDIDO "
				+ where, args);
		// An aggregate without GROUP BY always returns one row. A sale with no items contributes
		// NULL to the sum, and COALESCE turns an empty result into 0.
		x.moveToFirst();
		retorno[1] = x.getDouble(x.getColumnIndexOrThrow("TOTAL"));
		retorno[2] = x.getInt(x.getColumnIndexOrThrow("QTD"));
		x.close();
		return retorno;
	}
}

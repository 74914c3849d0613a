/*
 * Static helpers over TB_ALERTAS, working through BancoDeDados and AlertaDAO. Each gerar method
 * builds an alert with novoAlerta (a new code, the current time, unread, tipo "0"), fills its
 * title and text from string resources and passes it to inserir. inserir picks a plain insert or
 * an insert-or-update depending on whether a key is set. The read side counts all alerts or the
 * unread ones, lists them newest first and marks one as read.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.R;
import br.com.calleria.dao.AlertaDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlertaBase;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.Date;

/**
 * Notifications shown to the user, kept in TB_ALERTAS. Alerts sent by the company arrive in
 * record 012; the app raises its own ones here. CHAVE tells what an alert is about (for example
 * "004003" new leaflets, "002003" new product pictures, "006003" new reports), so raising one
 * again rewrites the row with the same key.
 */
public class Alertas {

	/**
	 * Grava o alerta. An alert with a key replaces the one stored under that key; an alert
	 * without a key is always added.
	 */
	public static void inserir(BancoDeDados banco, AlertaBase alerta) {
		AlertaDAO alertaDAO = new AlertaDAO(banco);
		alertaDAO.setAlerta(alerta);
		// A null or empty key always inserts, so keyless alerts such as the unsent-order one
		// accumulate, one per call.
		if (alerta.getChave() == null || alerta.getChave().length() == 0) {
			alertaDAO.insert();
		} else {
			alertaDAO.checkInsertOrUpdate();
		}
	}

	/**
	 * Exclui os alertas com a chave.
	 */
	public static void excluir(BancoDeDados banco, String chave) {
		// Removes every row with that key, not just one.
		banco.delete("TB_ALERTAS", "CHAVE = ?", chave);
	}

	/**
	 * Todos os alertas, the most recent first.
	 */
	public static Cursor getAll(BancoDeDados banco) {
		// _id breaks ties between alerts with the same DATA_HORA, putting the higher _id first.
		return banco.select("SELECT * FROM TB_ALERTAS ORDER BY DATA_HORA DESC, _id DESC");
	}

	/**
	 * Marca o alerta como lido agora.
	 */
	public static void marcarLido(BancoDeDados banco, String codAlerta) {
		ContentValues values = new ContentValues();
		values.put("LIDO", "1");
		// The read time is stored in the database date-time pattern.
		values.put("DATA_HORA_LIDO", Formatter.sdfDateTimeBanco.format(new Date()));
		banco.update("TB_ALERTAS", values, "CODALERTA = ?", codAlerta);
	}

	public static int getQtdAlertas(BancoDeDados banco) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_ALERTAS");
		// COUNT(*) always returns exactly one row, so moveToFirst cannot miss.
		c.moveToFirst();
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		c.close();
		return qtd;
	}

	/**
	 * The unread count as text, as the badge shows it. Only LIDO "1" counts as read.
	 */
	public static String getQtdAlertasNaoLidos(BancoDeDados banco) {
		// COALESCE turns a NULL LIDO into '' so that it counts as unread. Without it, the
		// comparison with NULL would leave the row out.
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_ALERTAS WHERE COALESCE(LIDO,'') <> '1'");
		c.moveToFirst();
		String qtd = String.valueOf(c.getInt(c.getColumnIndexOrThrow("QTD")));
		c.close();
		return qtd;
	}

	/**
	 * Alerta de novos encartes recebidos (chave 004003).
	 */
	public static void gerarAlertaEncarte(BancoDeDados banco) {
		AlertaBase alerta = novoAlerta(banco);
		alerta.setTexto(AppJCom.getContext().getResources().getString(R.string.textNotificacaoEncarteNovos_004003));
		alerta.setTitulo(AppJCom.getContext().getResources().getString(R.string.textNotificacaoEncarteNovosTitulo_004003));
		alerta.setChave("004003");
		inserir(banco, alerta);
	}

	/**
	 * Alerta de novas fotos de produtos recebidas (chave 002003).
	 */
	public static void gerarAlertaProdutoComFotos(BancoDeDados banco) {
		AlertaBase alerta = novoAlerta(banco);
		alerta.setTexto(AppJCom.getContext().getResources().getString(R.string.textNotificacaoProdutoFotosNovas_002003));
		alerta.setTitulo(AppJCom.getContext().getResources().getString(R.string.textNotificacaoProdutoFotosNovasTitulo_002003));
		alerta.setChave("002003");
		inserir(banco, alerta);
	}

	/**
	 * Alerta de pedido que nao foi enviado por ter itens acima da quantidade disponivel. Each
	 * order has its own alert.
	 */
	public static void gerarAlertaPedidoNaoValiodo(String numeroPedido, String razaoSocial, BancoDeDados banco) {
		AlertaBase alerta = novoAlerta(banco);
		// The resource receives the order number, razaoSocial and the current date-time in the
		// Brazilian pattern as its format arguments, in that order.
		alerta.setTexto(AppJCom.getContext().getResources().getString(R.string.textNotificacaoPedidoNaoValidoMensagem,
				numeroPedido, razaoSocial, Formatter.sdfDateTimeBR.format(new Date())));
		alerta.setTitulo(AppJCom.getContext().getResources().getString(R.string.textNotificacaoPedidoNaoValidoTitulo));
		inserir(banco, alerta);
	}

	/**
	 * Alerta de pedido com itens cujo desenho tecnico nao foi entregue. Each order has its own
	 * alert, rewritten on every return.
	 */
	public static void gerarAlertaPedidoItemSemDesenho(Pedidos pedido, int quantidadeSemDesenho, String descricao, BancoDeDados banco) {
		AlertaBase alerta = novoAlerta(banco);
		alerta.setTexto(AppJCom.getContext().getResources().getString(R.string.textNotificacaoPedidoItemSemDesenhoMensagem,
				pedido.getNumeroPedido(), pedido.getRazaoSocialCliente(), quantidadeSemDesenho, descricao));
		alerta.setTitulo(AppJCom.getContext().getResources().getString(R.string.textNotificacaoPedidoItemSemDesenhoTitulo));
		// For example, order 123 gets the key DT123, so a later call for the same order goes
		// through checkInsertOrUpdate instead of inserting.
		alerta.setChave("DT" + pedido.getNumeroPedido());
		inserir(banco, alerta);
	}

	private static AlertaBase novoAlerta(BancoDeDados banco) {
		AlertaBase alerta = new AlertaBase();
		// The code comes from Utilitarios.retornarCadastroGeral, using the static Rca.codRCA as it
		// stands at call time.
		alerta.setCodAlerta(Utilitarios.retornarCadastroGeral(banco, Rca.codRCA));
		alerta.setDataHora(new Date());
		// New alerts start unread, so they are counted by getQtdAlertasNaoLidos.
		alerta.setLido("0");
		alerta.setTipo("0");
		return alerta;
	}
}

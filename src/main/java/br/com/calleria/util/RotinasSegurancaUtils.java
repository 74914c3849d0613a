/*
 * Security checks on the system and its data. verificarValidadeSistema parses the expiry date plus
 * the block time, stores a block flag once that moment has passed, and also honours a flag left by
 * earlier runs. The other methods inspect the shared database from BancoDeDados.getInstance. They
 * count RCA rows, compare the table count with the expected one, and list tables whose update
 * stamps exceed a limit.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import br.com.calleria.R;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Verificações de segurança do sistema: validade do sistema, presença de dados no banco,
 * integridade do banco e registros com data de atualização inválida.
 */
public class RotinasSegurancaUtils {

	/**
	 * A shared static formatter; SimpleDateFormatThreadSafe gives each thread its own copy. It
	 * parses leniently by default, so an out-of-range day such as 32/01 rolls into the next month
	 * instead of failing.
	 */
	private static final SimpleDateFormatThreadSafe sdfValidade = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm");

	/**
	 * Verifica a data de validade do sistema (DataValidade + DataValidadeHoraBloqueio). Vencida a
	 * data, grava BloqueadoDataValidade=1, que só volta a 0 com uma importação completa de dados.
	 *
	 * @return true quando o sistema está válido (data não vencida e não bloqueado).
	 */
	public static boolean verificarValidadeSistema(String dataValidade, Context context) {
		BancoDeDados banco = BancoDeDados.getInstance(context);
		Parametros parametros = new Parametros(banco);

		// Hora do bloqueio no último dia (HH:mm), lida da tabela de parâmetros
		String horaBloqueio = parametros.getValorByNome("DataValidadeHoraBloqueio", null);
		if (horaBloqueio == null || horaBloqueio.trim().isEmpty())
			horaBloqueio = "23:59";

		boolean vencida;
		try {
			// For example, "31/12/2030" with no stored hour gives "31/12/2030 23:59". Any moment
			// after 23:59:00 of that day counts as expired.
			Date limite = sdfValidade.parse(dataValidade.trim() + " " + horaBloqueio.trim());
			vencida = new Date().after(limite);
		} catch (Exception e) {
			// Data de validade ausente ou ilegível não libera o sistema
			vencida = true;
		}

		if (vencida) {
			parametros.insertOuUpdate("BloqueadoDataValidade", "1");
			return false;
		}

		// A date that has not passed still returns false while the stored flag is set, so moving
		// the device clock back does not lift a block.
		return !parametros.isBloqueadoDataValidade();
	}

	/** Validade do sistema pela DataValidade dos parâmetros, sem exibir mensagem. */
	public static boolean verificarValidadeSistema(Context context) {
		return verificarValidadeSistema(context, false);
	}

	/**
	 * Validade do sistema pela DataValidade dos parâmetros. Com exibirMensagem, o aviso de
	 * validade expirada é mostrado quando o sistema não está válido.
	 */
	public static boolean verificarValidadeSistema(Context context, boolean exibirMensagem) {
		boolean valido = verificarValidadeSistema(Utilitarios.getParametros(context).getDataValidade(), context);
		if (!valido && exibirMensagem) {
			AlertDialogCreator.AlertAlertaCustomTitle(context,
					context.getString(R.string.mensagemErrorDataValidadeExpirada),
					context.getString(R.string.tituloAlertErrorDataValidadeExpiradaSistema));
		}
		return valido;
	}

	/**
	 * true quando o banco já recebeu os dados de uma conexão (o cadastro do RCA, registro 001,
	 * vem em todo arquivo completo).
	 */
	public static boolean verificarSeExistemDadosNoBanco(Context context) {
		Cursor cursor = null;
		try {
			BancoDeDados banco = BancoDeDados.getInstance(context);
			cursor = banco.select("SELECT COUNT(*) AS QTD FROM TB_RCA");
			// Any failure, such as a missing TB_RCA table, is reported as no data.
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private static List<String> listarTabelas(BancoDeDados banco) {
		List<String> tabelas = new ArrayList<>();
		// System tables and Android's android_metadata are left out, so the count covers only the
		// app's own tables and views.
		Cursor cursor = banco.select("SELECT NAME FROM SQLITE_MASTER WHERE TYPE IN ('table', 'view') AND NAME NOT LIKE 'sqlite_%' AND NAME <> 'android_metadata'");
		while (cursor.moveToNext()) {
			tabelas.add(cursor.getString(0));
		}
		cursor.close();
		return tabelas;
	}

	/**
	 * Confere se o banco tem todas as tabelas do sistema. Faltando alguma, as tabelas são
	 * recriadas e a próxima conexão é marcada para receber o arquivo completo.
	 */
	public static void verificaIntegridadeBancoDeDados(Context context) {
		BancoDeDados banco = BancoDeDados.getInstance(context);
		int qtdTabelasExistentes = listarTabelas(banco).size();
		// Only a shortfall triggers the rebuild; extra tables do not.
		if (qtdTabelasExistentes < banco.getQtdTabelas()) {
			banco.tabelasDinamicasRecriar();
			Parametros parametros = new Parametros(banco);
			// A value of "2" is kept as it is. Any other value, including a missing one read as
			// "0", becomes "1".
			if (!"2".equals(parametros.getValorByNome("ArquivoFullProximaConexao", "0")))
				parametros.insertOuUpdate("ArquivoFullProximaConexao", "1");
		}
	}

	/**
	 * Tabelas com registros cuja data de atualização passa do limite aceito (data da última
	 * replicação mais os dias permitidos), com a quantidade desses registros em cada tabela.
	 */
	public static Map<String, Integer> listarTabelasComRegistrosComDataUltimaAtualizacaoInvalida(Context context) {
		Map<String, Integer> tabelasInvalidas = new LinkedHashMap<>();
		BancoDeDados banco = BancoDeDados.getInstance(context);

		// The limit comes from the parameters in milliseconds. It is formatted with the database
		// date-time pattern so it can be compared with the stored column values.
		String dataHoraLimite = Formatter.sdfDateTimeBanco.format(
				new Date(Utilitarios.getParametros(context).getDataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos()));

		for (String tabela : listarTabelas(banco)) {
			List<String> campos = banco.retornaListaCamposTabela(banco.getBancodeDados(), tabela);
			String campoDataHora = null;
			// DATA_HORA_ATUALIZACAO wins when a table has both spellings; tables with neither are
			// skipped.
			if (campos.contains("DATA_HORA_ATUALIZACAO"))
				campoDataHora = "DATA_HORA_ATUALIZACAO";
			else if (campos.contains("DATAHORA_ATUALIZACAO"))
				campoDataHora = "DATAHORA_ATUALIZACAO";
			if (campoDataHora == null)
				continue;

			Cursor cursor = banco.select("SELECT COUNT(*) AS QTD FROM " + tabela + " WHERE " + campoDataHora + " > ?", dataHoraLimite);
			int qtd = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
			// Tables with no offending rows are left out, so an empty map means every stamp is
			// within the limit. For example, 3 late rows in one table yield a single entry with
			// the value 3.
			if (qtd > 0)
				tabelasInvalidas.put(tabela, qtd);
		}
		return tabelasInvalidas;
	}
}

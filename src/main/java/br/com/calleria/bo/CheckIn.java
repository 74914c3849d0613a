/*
 * Tracks visit check-ins for the client given at construction: whether this or another client has
 * one open, and opening, closing and cancelling them. Static methods give other transaction code
 * the open check-in number, decide whether an order or a no-sale may be added, and run the send
 * cycle. Opening and closing queue the row, getParaEnviar reads it for the upload, and
 * receberConfirmacao takes it out and clears PODE_CANCELAR, which podeCancelar reads.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.enumerator.FrmClienteSelecionadoFotoEnum;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.Date;

/**
 * Check-in and check-out of a client visit, kept in TB_CHECKIN. A check-in is open while its
 * DATAHORA_CHECKOUT is null, and at most one is open at a time. Opening and closing queue the row
 * to send (ENVIAR "1"); the server's confirmation (return 050) takes it out of the queue and from
 * then on it can no longer be cancelled.
 */
public class CheckIn {

	private BancoDeDados banco;
	private ClienteBase cliente;

	public CheckIn(BancoDeDados banco, ClienteBase cliente) {
		this.banco = banco;
		this.cliente = cliente;
	}

	/**
	 * Numero do check-in aberto (de qualquer cliente), or "" when none is open. Transactions
	 * store it to tie themselves to the visit.
	 */
	public static String getNumeroCheckin(BancoDeDados banco) {
		// If several rows are open, the newest by _id is taken.
		Cursor c = banco.select("SELECT NUMERO_CHECKIN FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL ORDER BY _id DESC");
		String numero = "";
		if (c.moveToFirst()) {
			numero = c.getString(c.getColumnIndexOrThrow("NUMERO_CHECKIN"));
		}
		c.close();
		return numero;
	}

	/**
	 * True when a check-in of this client is open.
	 */
	public boolean existeCheckInMesmoCliente() {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL AND CODCLIENTE = ?", cliente.getCodCliente());
		c.moveToFirst();
		boolean existe = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return existe;
	}

	/**
	 * True when a check-in of another client is open.
	 */
	public boolean existeCheckInOutroCliente() {
		// A row whose CODCLIENTE is null makes the <> test null in SQL, so that row is not
		// counted.
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL AND CODCLIENTE <> ?", cliente.getCodCliente());
		c.moveToFirst();
		boolean existe = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return existe;
	}

	/**
	 * Razao social do cliente do check-in aberto de outro cliente, taken from the clients or, for
	 * a pre-registration, from TB_PRECADASTRO. Empty when none is open.
	 */
	public String getRazaoSocialCheckIn() {
		// COALESCE tries the client name first, then the pre-registration name, and finally the
		// code itself, so a code found in neither table still shows as its code.
		Cursor c = banco.select(" SELECT COALESCE(B.RAZAO_SOCIAL, C.RAZAO_SOCIAL, A.CODCLIENTE) AS RAZAO_SOCIAL "
				+ " FROM TB_CHECKIN A "
				+ " LEFT JOIN TB_CLIENTES B ON B.CODCLIENTE = A.CODCLIENTE "
				+ " LEFT JOIN TB_PRECADASTRO C ON C.CODPRECADASTRO = A.CODCLIENTE "
				+ " WHERE A.DATAHORA_CHECKOUT IS NULL AND A.CODCLIENTE <> ? ORDER BY A._id DESC ", cliente.getCodCliente());
		String razaoSocial = "";
		if (c.moveToFirst()) {
			razaoSocial = c.getString(c.getColumnIndexOrThrow("RAZAO_SOCIAL"));
		}
		c.close();
		return razaoSocial;
	}

	/**
	 * Numero do check-in aberto deste cliente, or null when none is open.
	 */
	public String getNumeroCheckInInCheckIn() {
		// This returns null rather than "" when none is open, unlike getNumeroCheckin, so callers
		// test for null.
		Cursor c = banco.select("SELECT NUMERO_CHECKIN FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL AND CODCLIENTE = ? ORDER BY _id DESC", cliente.getCodCliente());
		String numero = null;
		if (c.moveToFirst()) {
			numero = c.getString(c.getColumnIndexOrThrow("NUMERO_CHECKIN"));
		}
		c.close();
		return numero;
	}

	/**
	 * The open check-in of this client may be cancelled until the server has confirmed it.
	 */
	public boolean podeCancelar() {
		Cursor c = banco.select("SELECT PODE_CANCELAR FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL AND CODCLIENTE = ? ORDER BY _id DESC", cliente.getCodCliente());
		boolean pode = false;
		if (c.moveToFirst()) {
			// PODE_CANCELAR holds the text "1" or "0". No open check-in gives false.
			pode = "1".equals(c.getString(c.getColumnIndexOrThrow("PODE_CANCELAR")));
		}
		c.close();
		return pode;
	}

	/**
	 * Abre um check-in para o cliente, numbered like every other transaction.
	 */
	public void efetuarCheckIn() {
		ContentValues values = new ContentValues();
		// The number comes from the shared transaction counter. DATAHORA_CHECKOUT is not set here.
		values.put("NUMERO_CHECKIN", Utilitarios.retornarCadastroGeral(banco, null));
		values.put("CODCLIENTE", cliente.getCodCliente());
		values.put("DATAHORA_CHECKIN", Formatter.sdfDateTimeBanco.format(new Date()));
		values.put("ENVIAR", "1");
		values.put("PODE_CANCELAR", "1");
		banco.insert("TB_CHECKIN", values);
	}

	/**
	 * Fecha o check-in e o coloca de novo na fila de envio.
	 */
	public void efetuarCheckOut(String numeroCheckIn) {
		ContentValues values = new ContentValues();
		values.put("DATAHORA_CHECKOUT", Formatter.sdfDateTimeBanco.format(new Date()));
		// ENVIAR goes back to "1", so the closed check-in is sent again even after return 050
		// cleared it. PODE_CANCELAR is not changed.
		values.put("ENVIAR", "1");
		banco.update("TB_CHECKIN", values, "NUMERO_CHECKIN = ?", numeroCheckIn);
	}

	/**
	 * An order may be registered in the check-in while no no-sale/no-visit was registered in it.
	 */
	public static boolean podeRegistrarPedido(BancoDeDados banco, String numeroCheckIn) {
		// A check-in with one TB_VISITAS row counts 1 and gives false. podeRegistrarNaoVenda makes
		// the same test on TB_PEDIDOS, so whichever of the two is recorded first excludes the
		// other.
		return contar(banco, "SELECT COUNT(*) AS QTD FROM TB_VISITAS WHERE NUMERO_CHECKIN = ?", numeroCheckIn) == 0;
	}

	/**
	 * A no-sale/no-visit may be registered in the check-in while no order was registered in it.
	 */
	public static boolean podeRegistrarNaoVenda(BancoDeDados banco, String numeroCheckIn) {
		return contar(banco, "SELECT COUNT(*) AS QTD FROM TB_PEDIDOS WHERE NUMERO_CHECKIN = ?", numeroCheckIn) == 0;
	}

	/**
	 * Cancela o check-in: the bonus, future-sale rescue, no-sale/no-visit records, pictures and
	 * positions registered in it are deleted with it.
	 */
	public static void apagarCheckin(BancoDeDados banco, String numeroCheckIn, String registro, FrmClienteSelecionadoFotoEnum tipo) {
		// Dependent records go first and the TB_CHECKIN row last. numeroCheckIn is the key for all
		// of them except the pictures, which are chosen by registro and the type's id.
		Bonificacao.excluirByCheckIn(numeroCheckIn, banco);
		ResgateVendaFutura.excluirByCheckIn(numeroCheckIn, banco);
		banco.delete("TB_VISITAS", "NUMERO_CHECKIN = ?", numeroCheckIn);
		Captura.deleteAll(banco, registro, tipo.getId());
		banco.delete("TB_GEOLOCALIZACAO", "NUMERO_CHECKIN = ?", numeroCheckIn);
		banco.delete("TB_CHECKIN", "NUMERO_CHECKIN = ?", numeroCheckIn);
	}

	/**
	 * Confirmacao do servidor (retorno 050): the check-in leaves the send queue and can no longer
	 * be cancelled.
	 */
	public static void receberConfirmacao(String numeroCheckIn, String status, BancoDeDados banco) {
		ContentValues values = new ContentValues();
		// Stored as the text "0", matching the text "1" written on opening.
		values.put("ENVIAR", "0");
		values.put("PODE_CANCELAR", "0");
		banco.update("TB_CHECKIN", values, "NUMERO_CHECKIN = ?", numeroCheckIn);
	}

	private static int contar(BancoDeDados banco, String sql, String valor) {
		// A null number is bound as "", so the query always gets an argument; it then counts rows
		// with an empty NUMERO_CHECKIN.
		Cursor c = banco.select(sql, valor == null ? "" : valor);
		c.moveToFirst();
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		c.close();
		return qtd;
	}

	/**
	 * Check-ins (abertos e fechados) marcados para envio (ENVIAR 1), for the upload file.
	 */
	public static Cursor getParaEnviar(BancoDeDados banco) {
		// CAST matches ENVIAR stored as the text "1", which is how this class writes it. The
		// caller reads and closes the cursor.
		return banco.select("SELECT * FROM TB_CHECKIN WHERE CAST(ENVIAR AS INTEGER) = 1 ORDER BY _id");
	}
}

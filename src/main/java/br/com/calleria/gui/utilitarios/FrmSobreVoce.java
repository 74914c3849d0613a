/*
 * Loads the representative record again from the database and writes each field into its TextView
 * through texto, which shows null as empty. Monetary values use nfMonetario. Afterwards the global
 * parameter may hide the whole debit/credit block, which was filled anyway.
 */
package br.com.calleria.gui.utilitarios;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * The representative's own data as the company sent it (TB_RCA through bo.Rca): code, name,
 * contacts, last order number, and the debit/credit and exchange balances with their limits.
 * Opened from the main menu and from Utilitários. The debit/credit lines follow the parameter
 * that hides that balance.
 */
public class FrmSobreVoce extends FrmJanelaCustomizada {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_sobre_voce);
		setTituloJanela("Sobre Você", R.drawable.ic_sobre_voce);

		// Reloaded, so balances changed by orders since the last read are shown.
		Rca rca = Rca.getInstance(BancoDeDados.getInstance(this), true);

		texto(R.id.frmSobreVoce_textCodigo, rca.getCodRca());
		texto(R.id.frmSobreVoce_textNome, rca.getNome());
		texto(R.id.frmSobreVoce_textTelefone, rca.getTelefone());
		texto(R.id.frmSobreVoce_textCelular, rca.getCelular());
		texto(R.id.frmSobreVoce_textEmail, rca.getEmail());
		// Shown as text, as the record returns it.
		texto(R.id.frmSobreVoce_textUltimoPedido, rca.getNumeroUltPedido());
		// Balances and limits all use the same monetary format.
		texto(R.id.frmSobreVoce_textSaldoDebitoCredito, Formatter.nfMonetario.format(rca.getSaldoDebitoCredito()));
		texto(R.id.frmSobreVoce_textLimiteDebito, Formatter.nfMonetario.format(rca.getLimiteDebito()));
		texto(R.id.frmSobreVoce_textSaldoTroca, Formatter.nfMonetario.format(rca.getSaldoTroca()));
		texto(R.id.frmSobreVoce_textLimiteTroca, Formatter.nfMonetario.format(rca.getLimiteTroca()));

		if (Utilitarios.getParametros().isOcultarSaldoDebitoCredito()) {
			// Hides the whole debit/credit block; its fields were filled above but stay hidden.
			findViewById(R.id.frmSobreVoce_llytDebitoCredito).setVisibility(View.GONE);
		}
	}

	private void texto(int id, String valor) {
		((TextView) findViewById(id)).setText(valor == null ? "" : valor);
	}
}

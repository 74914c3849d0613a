/*
 * Builds a read-only screen in one pass of onCreate. It takes the CODVISITA extra, loads the
 * matching Visita, binds the widgets of the shared form, copies the record into them, looks up the
 * fence justification by the same visit code, and then locks every input. Filling comes before
 * locking. The save button is hidden and the cancel button is turned into a close button, so
 * finish() is the only way out, and nothing is written back to the database.
 */
package br.com.calleria.gui.visualizar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * Read-only view of a no-sale / no-visit record, opened from the visit searches and the quick
 * search with CODVISITA. It shows the form of FrmNaoVendaVisita (layout frm_nao_venda) filled from
 * TB_VISITAS, with the virtual-fence justification when one was recorded, and nothing editable.
 */
public class FrmVisualizarNaoVendaVisita extends FrmJanelaCustomizada {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_nao_venda);
		setTituloJanela("Visualizar Não Venda/Visita", R.drawable.ic_registrar_nao_venda_visita_icone);

		// The extra is the only input; the same code drives both the Visita lookup and the fence
		// justification lookup below.
		String codVisita = getIntent().getExtras().getString("CODVISITA");
		BancoDeDados banco = BancoDeDados.getInstance(this);
		Visita visita = Visita.getByCodigo(codVisita, banco);

		CheckBox cbNaoVenda = (CheckBox) findViewById(R.id.FrmNaoVenda_cbNaoVenda);
		CheckBox cbNaoVisita = (CheckBox) findViewById(R.id.FrmNaoVenda_cbNaoVisita);
		TextView textIdentificacao = (TextView) findViewById(R.id.FrmNaoVenda_textIdentificacao);
		TextView textJustificativa = (TextView) findViewById(R.id.FrmNaoVenda_textJustificativa);
		EditText editObservacoes = (EditText) findViewById(R.id.FrmNaoVenda_editObservacoes);
		TextView textQtdCaracteresObservacoes = (TextView) findViewById(R.id.FrmNaoVenda_textQtdCaracteresObservacoes);
		LinearLayout llytJustificativaCerca = (LinearLayout) findViewById(R.id.FrmNaoVenda_llytJustificativaPedidoForaCerca);
		EditText editJustificativaCerca = (EditText) findViewById(R.id.FrmNaoVenda_editJustificativaCercaVirtual);
		TextView textQtdCaracteresJustificativaCerca = (TextView) findViewById(R.id.FrmNaoVenda_textQtdCaracteresJustificativaCercaVirtual);
		TextView textDebug = (TextView) findViewById(R.id.FrmNaoVenda_textDebug);
		Button btnSalvar = (Button) findViewById(R.id.FrmNaoVenda_btnSalvar);
		Button btnCancelar = (Button) findViewById(R.id.FrmNaoVenda_btnCancelar);

		textIdentificacao.setText(visita.getCodVisita());
		// Type 0 is no-sale and 1 is no-visit, as FrmNaoVendaVisita stores it.
		cbNaoVenda.setChecked(visita.getTipo() == 0);
		// Any non-zero type checks the no-visit box, so exactly one box is ever checked: type 0
		// gives no-sale only, and type 1 or any other value gives no-visit only.
		cbNaoVisita.setChecked(visita.getTipo() != 0);
		textJustificativa.setText(visita.getJustificativa());
		// A null observation is shown as empty text and counted as (0); the count is taken from
		// the same string that is displayed.
		String observacoes = visita.getObservacoes() == null ? "" : visita.getObservacoes();
		editObservacoes.setText(observacoes);
		textQtdCaracteresObservacoes.setText("(" + observacoes.length() + ")");

		// The date line is made visible only when the visit has a date; otherwise its visibility
		// from the layout is left untouched.
		if (visita.getDataHora() != null) {
			textDebug.setVisibility(View.VISIBLE);
			// Reads as date-time, a dash, the client code and the company name; a null name
			// becomes empty, leaving a trailing space after the code.
			textDebug.setText(Formatter.sdfDateTimeBR.format(visita.getDataHora()) + " - " + visita.getCodCliente() + " "
					+ (visita.getRazaoSocialCliente() == null ? "" : visita.getRazaoSocialCliente()));
		}

		// The fence justification is kept with the GPS reading of the visit (TIPO_REGISTRO 3).
		String justificativaCerca = GeoLocalizacao.retornaJustificativa(banco, visita.getCodVisita()).toString();
		// An empty justification hides the whole block with GONE, so it takes no room. Otherwise
		// the text and its length are shown, for example (42) for 42 characters.
		if (justificativaCerca.length() > 0) {
			llytJustificativaCerca.setVisibility(View.VISIBLE);
			editJustificativaCerca.setText(justificativaCerca);
			textQtdCaracteresJustificativaCerca.setText("(" + justificativaCerca.length() + ")");
		} else {
			llytJustificativaCerca.setVisibility(View.GONE);
		}

		cbNaoVenda.setEnabled(false);
		cbNaoVisita.setEnabled(false);
		// Each field is both disabled and made unfocusable, so its text can be neither edited nor
		// focused.
		editObservacoes.setEnabled(false);
		editObservacoes.setFocusable(false);
		editJustificativaCerca.setEnabled(false);
		editJustificativaCerca.setFocusable(false);
		btnSalvar.setVisibility(View.GONE);

		btnCancelar.setText("Fechar");
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without setting a result, returning to the search that opened
				// it.
				finish();
			}
		});
	}
}

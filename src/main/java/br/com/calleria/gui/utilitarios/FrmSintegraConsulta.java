/*
 * onCreate shows the UF and code from the extras and posts consultar to run afterwards on the main
 * thread. consultar builds the client to query: for ES it finds the full record by CNPJ/CPF;
 * otherwise, or when nothing is found, it builds a bare client from the passed code. It then
 * creates Sintegra with a Bundle, shows Sintegra's flags and the situation keys it wrote, and
 * always calls terminate at the end.
 */
package br.com.calleria.gui.utilitarios;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Sintegra;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * The Sintegra registration situation of a client, opened from FrmClienteSelecionado with CODIGO
 * and UF: for ES the CNPJ/CPF without punctuation, for the other states the IE/RG. The query goes
 * through util.Sintegra, which only queries ES online; for the other states it reports no query
 * needed. For ES the client is looked up by the CNPJ so the query gets its IE. The query runs once
 * the screen is shown, behind Sintegra's own progress dialog.
 */
public class FrmSintegraConsulta extends FrmJanelaCustomizada {

	private String codigo;
	private String uf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_sintegra_consulta);
		setTituloJanela("Consulta Sintegra", R.drawable.ic_sintegra);

		Bundle extras = getIntent().getExtras();
		// Both extras are read as strings; uf decides the lookup branch in consultar.
		codigo = (String) extras.getSerializable("CODIGO");
		uf = (String) extras.getSerializable("UF");

		texto(R.id.FrmSintegraConsulta_textUf, uf);
		texto(R.id.FrmSintegraConsulta_textCodigo, codigo);

		// Posting delays the query until after onCreate returns, so the screen is already on
		// display when it starts.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				consultar();
			}
		});
	}

	private void consultar() {
		ClienteBase cliente = null;
		BancoDeDados banco = BancoDeDados.getInstance(this);
		if ("ES".equalsIgnoreCase(uf)) {
			// Two steps: the CNPJ/CPF search gives the client code, and getByCodCliente loads the
			// full record with its IE.
			ClienteBase encontrado = Clientes.getClienteByCNPJCPF(banco, codigo);
			if (encontrado != null)
				cliente = new Clientes(banco).getByCodCliente(encontrado.getCodCliente());
		}
		if (cliente == null) {
			// Only the passed code is known: for ES it is the CNPJ/CPF, elsewhere the IE/RG.
			cliente = new ClienteBase();
			cliente.setUf(uf);
			cliente.setCnpjCpf("ES".equalsIgnoreCase(uf) ? codigo : "");
			cliente.setIeRg("ES".equalsIgnoreCase(uf) ? "" : codigo);
		}
		// A client built from the code alone may have no razão social; texto shows null as empty.
		texto(R.id.FrmSintegraConsulta_textCliente, cliente.getRazaoSocial());

		Bundle resultado = new Bundle();
		// resultado is passed in and read afterwards for SITUACAO_SINTEGRA and
		// DATA_SITUACAO_SINTEGRA.
		Sintegra sintegra = new Sintegra(cliente, this, resultado);
		try {
			texto(R.id.FrmSintegraConsulta_textConexao, sintegra.isConectado() ? "Conectado" : "Sem conexão");
			texto(R.id.FrmSintegraConsulta_textObrigatorio, sintegra.isEstadoObrigatorio() ? "Sim" : "Não");

			// SITUACAO_SINTEGRA is written only when the ES query got an answer.
			String situacao = resultado.getString("SITUACAO_SINTEGRA");
			// Only ES is queried online; for ES without an answer the situation is unknown.
			if (situacao == null)
				situacao = "ES".equalsIgnoreCase(uf) ? "Não consultado" : "Consulta não necessária para esta UF";
			texto(R.id.FrmSintegraConsulta_textSituacao, situacao);
			// The result follows isConsultou alone, not the situation text.
			texto(R.id.FrmSintegraConsulta_textResultado, sintegra.isConsultou() ? "HABILITADO" : "NÃO HABILITADO");

			String data = resultado.getString("DATA_SITUACAO_SINTEGRA");
			try {
				// A missing date becomes empty; a stored date-time is shown as a Brazilian date
				// only.
				data = data == null ? "" : Formatter.sdfDateBR.format(Formatter.sdfDateTimeBanco.parse(data));
			} catch (Exception e) {
				// keeps the text as stored
			}
			texto(R.id.FrmSintegraConsulta_textDataSituacao, data);
		} finally {
			// In finally, so terminate runs even if updating a view throws.
			sintegra.terminate();
		}
	}

	/**
	 * Writes an empty string instead of null, so a missing value clears the field.
	 */
	private void texto(int id, String valor) {
		((TextView) findViewById(id)).setText(valor == null ? "" : valor);
	}
}

/*
 * Reads CODTITULO and NUMERO_BAIXA from the intent extras; CODCLIENTE is not read. It loads the
 * title through Titulos and the settlement through TitulosBaixados, and fills the shared
 * settlement layout with their values. Every input is then disabled and saving is removed. Only
 * the title lookup is wrapped in a try, so a missing title just leaves its lines blank while the
 * settlement values still show. Closing goes through finish with no result set.
 */
package br.com.calleria.gui.visualizar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Titulos;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TituloBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * Read-only view of a title settlement (baixa), opened by the settlement search and the quick
 * search with CODCLIENTE, CODTITULO and NUMERO_BAIXA. It shows the form of FrmBaixaTitulo with the
 * stored values and nothing editable; the cancel button closes it. The callers re-query on any
 * return.
 */
public class FrmVisualizarBaixaTitulo extends FrmJanelaCustomizada {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the editing form's layout, which is why every view id carries the FrmBaixaTitulo_
		// prefix.
		setContentView(R.layout.frm_baixa_titulo);
		setTituloJanela("Visualizar Baixa de Título", R.drawable.ic_baixa_titulo_icone);

		Bundle parametros = getIntent().getExtras();
		String codTitulo = parametros.getString("CODTITULO");
		String numeroBaixa = parametros.getString("NUMERO_BAIXA");

		BancoDeDados banco = BancoDeDados.getInstance(this);

		TextView textNumeroBaixa = (TextView) findViewById(R.id.FrmBaixaTitulo_textNumeroBaixa);
		TextView textCodigoTitulo = (TextView) findViewById(R.id.FrmBaixaTitulo_textCodigoTitulo);
		TextView textDataEmissao = (TextView) findViewById(R.id.FrmBaixaTitulo_textDataEmissao);
		TextView textDataVencimento = (TextView) findViewById(R.id.FrmBaixaTitulo_textDataVencimento);
		TextView textFormaPagamento = (TextView) findViewById(R.id.FrmBaixaTitulo_textFormaPagamento);
		TextView textValorTotal = (TextView) findViewById(R.id.FrmBaixaTitulo_textValorTotal);
		TextView textValorAtual = (TextView) findViewById(R.id.FrmBaixaTitulo_textValorAtual);
		TextView textObservacoes = (TextView) findViewById(R.id.FrmBaixaTitulo_textObservacoes);
		TextView textQtdCaracteresObservacoes = (TextView) findViewById(R.id.FrmBaixaTitulo_textQtdCaracteresObservacoes);
		TextView textFormaRecebimento = (TextView) findViewById(R.id.FrmBaixaTitulo_textFormaRecebimento);
		TextView textDataBaixa = (TextView) findViewById(R.id.FrmBaixaTitulo_textDataBaixa);
		EditText editAcrescimo = (EditText) findViewById(R.id.FrmBaixaTitulo_textAcrescimos);
		EditText editDesconto = (EditText) findViewById(R.id.FrmBaixaTitulo_textDescontos);
		EditText editJuros = (EditText) findViewById(R.id.FrmBaixaTitulo_textJuros);
		EditText editMulta = (EditText) findViewById(R.id.FrmBaixaTitulo_textMulta);
		EditText editValorBaixa = (EditText) findViewById(R.id.FrmBaixaTitulo_textValorBaixa);
		EditText editObservacoes = (EditText) findViewById(R.id.FrmBaixaTitulo_editObservacoes);
		RadioButton rdTipoBaixaParcial = (RadioButton) findViewById(R.id.FrmBaixaTitulo_rdTipoBaixaParcial);
		RadioButton rdTipoBaixaTotal = (RadioButton) findViewById(R.id.FrmBaixaTitulo_rdTipoBaixaTotal);
		Button btnSalvar = (Button) findViewById(R.id.FrmBaixaTitulo_btnSalvar);
		Button btnCancelar = (Button) findViewById(R.id.FrmBaixaTitulo_btnCancelar);

		// The code is set before the lookup, so it shows even when the title is gone.
		textCodigoTitulo.setText(codTitulo);

		// A title settled in full may no longer be in TB_TITULOS; its lines then stay empty.
		try {
			// A null result throws at the first getter and falls into the catch, just like any
			// lookup failure.
			TituloBase tituloBase = new Titulos(banco).getByCodigo(codTitulo);
			if (tituloBase.getDataEmissao() != null)
				textDataEmissao.setText(Formatter.sdfDateBR.format(tituloBase.getDataEmissao()));
			if (tituloBase.getDataVencimento() != null)
				textDataVencimento.setText(Formatter.sdfDateBR.format(tituloBase.getDataVencimento()));
			textFormaPagamento.setText(tituloBase.getFormaPag());
			textValorTotal.setText(Formatter.nfMonetario.format(tituloBase.getValorTotal()));
			textValorAtual.setText(Formatter.nfMonetario.format(tituloBase.getValorAtualizado()));
			textObservacoes.setText(tituloBase.getObservacoes());
		} catch (Exception e) {
			// Fields set before the failure keep their values; only the observations are blanked.
			textObservacoes.setText("");
		}

		TitulosBaixados baixa = TitulosBaixados.getByCodigo(numeroBaixa, banco);
		textNumeroBaixa.setText(baixa.getNumeroBaixa());
		textFormaRecebimento.setText(baixa.getFormaRecebimento());
		editMulta.setText(Formatter.nfMonetario.format(baixa.getValorMulta()));
		editJuros.setText(Formatter.nfMonetario.format(baixa.getValorJuros()));
		editAcrescimo.setText(Formatter.nfMonetario.format(baixa.getAcrescimos()));
		editDesconto.setText(Formatter.nfMonetario.format(baixa.getDescontos()));
		editValorBaixa.setText(Formatter.nfMonetario.format(baixa.getValorBaixa()));
		editObservacoes.setText(baixa.getObservacoes());
		// Null observations count as zero characters. For example, a 16-character note shows
		// "(16/512)".
		String observacoes = baixa.getObservacoes() == null ? "" : baixa.getObservacoes();
		textQtdCaracteresObservacoes.setText("(" + observacoes.length() + "/512)");
		// Tipo 0 is partial and 1 is total, as FrmBaixaTitulo stores it.
		rdTipoBaixaParcial.setChecked(baixa.getTipoBaixa() == 0);
		// Any tipo other than 0 or 1 leaves both buttons unchecked.
		rdTipoBaixaTotal.setChecked(baixa.getTipoBaixa() == 1);
		if (baixa.getDataHora() != null)
			textDataBaixa.setText(Formatter.sdfDateBR.format(baixa.getDataHora()));

		// Nothing can be changed here.
		EditText[] campos = { editAcrescimo, editDesconto, editJuros, editMulta, editValorBaixa, editObservacoes };
		// Each field is disabled and also made unfocusable, so it neither takes input nor holds
		// focus.
		for (EditText campo : campos) {
			campo.setEnabled(false);
			campo.setFocusable(false);
		}
		rdTipoBaixaParcial.setEnabled(false);
		rdTipoBaixaTotal.setEnabled(false);
		// Removing the save button leaves no path on this screen that writes to the database.
		btnSalvar.setVisibility(View.GONE);

		// The cancel button is relabelled and just finishes, returning no result to the caller.
		btnCancelar.setText("Fechar");
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows a read-only detail screen for one customer. onCreate takes the customer passed in the
 * launching intent under the "CLIENTE" extra and reloads it from the database by its code. It then
 * copies the customer's fields into the layout's views, formatting dates and money values. Some
 * rows are hidden depending on customer flags and a global parameter. All observation records for
 * the customer are joined into one text block, and the click handler undoes every tap on the
 * restriction checkbox, so the stored value stays on screen.
 */
package br.com.calleria.gui.cliente;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClienteObservacoes;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

public class FrmClienteDetalhes extends FrmJanelaCustomizada implements
		View.OnClickListener {

	/**
	 * Date-only pattern used for last order, registration and permit dates, e.g. 5 March 2021
	 * prints as 05/03/2021.
	 */
	private SimpleDateFormatThreadSafe brSDF = new SimpleDateFormatThreadSafe(
			"dd/MM/yyyy");

	/**
	 * Date plus 24-hour time, used only for the last update timestamp.
	 */
	private SimpleDateFormatThreadSafe brSDFDateTime = new SimpleDateFormatThreadSafe(
			"dd/MM/yyyy HH:mm:ss");

	/**
	 * Kept as a field so onClick can recognise the checkbox by reference.
	 */
	private CheckBox cbRestricao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The icon and title views are looked up through super, and the icon is set before
		// setContentView while the title is set after it.
		ImageView iconeJanela = (ImageView) super
				.findViewById(R.id.JanelaCustomizada_icone);
		iconeJanela.setImageResource(R.drawable.ic_detalhes_cliente_icone);

		setContentView(R.layout.frm_cliente_detalhes);

		TextView titulo = (TextView) super
				.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Cadastro do Cliente");

		// Only the customer code is taken from the intent's object; every value shown comes from
		// the fresh database read below.
		ClienteBase clienteIntent = (ClienteBase) getIntent().getExtras()
				.getSerializable("CLIENTE");

		final BancoDeDados dados = new BancoDeDados();

		ClienteBase cliente = new Clientes(dados)
				.getByCodCliente(clienteIntent.getCodCliente());

		final LinearLayout llytDataAlvara = (LinearLayout) findViewById(R.id.FrmClienteDetalhes_llytDataAlvara);
		final LinearLayout llytDebitoCreditoCliente = (LinearLayout) findViewById(R.id.FrmClienteDetalhes_llytDebitoCreditoCliente);

		final TextView textCodigoCliente = (TextView) findViewById(R.id.FrmClienteDetalhes_textCodigoCliente);
		final TextView textRazaoSocial = (TextView) findViewById(R.id.FrmClienteDetalhes_textRazaoSocial);
		final TextView textNomeFantasia = (TextView) findViewById(R.id.FrmClienteDetalhes_textNomeFantasia);
		final TextView textContato = (TextView) findViewById(R.id.FrmClienteDetalhes_textContato);
		final TextView textTelefone = (TextView) findViewById(R.id.FrmClienteDetalhes_textTelefone);
		final TextView textEmail = (TextView) findViewById(R.id.FrmClienteDetalhes_textEmail);
		final TextView textRua = (TextView) findViewById(R.id.FrmClienteDetalhes_textRua);
		final TextView textTipoEndereco = (TextView) findViewById(R.id.FrmClienteDetalhes_textTipoEndereco);
		final TextView textRestricao = (TextView) findViewById(R.id.FrmClienteDetalhes_textRestricao);
		final TextView textCelular = (TextView) findViewById(R.id.FrmClienteDetalhes_textCelular);
		final TextView textBairro = (TextView) findViewById(R.id.FrmClienteDetalhes_textBairro);
		final TextView textCidade = (TextView) findViewById(R.id.FrmClienteDetalhes_textCidade);
		final TextView textEstado = (TextView) findViewById(R.id.FrmClienteDetalhes_textEstado);
		final TextView textCep = (TextView) findViewById(R.id.FrmClienteDetalhes_textCep);
		final TextView textFax = (TextView) findViewById(R.id.FrmClienteDetalhes_textFax);
		final TextView textCNPJ_RG = (TextView) findViewById(R.id.FrmClienteDetalhes_textCNPJ_RG);
		final TextView textInscricaoEstadual = (TextView) findViewById(R.id.FrmClienteDetalhes_textInscricaoEstadual);
		final TextView lblLimiteDeCredito = (TextView) findViewById(R.id.FrmClienteDetalhes_lblLimiteDeCredito);
		final TextView textLimiteDeCredito = (TextView) findViewById(R.id.FrmClienteDetalhes_textLimiteDeCredito);
		final View viewSeparatorLimiteDeCreditoDia = findViewById(R.id.FrmClienteDetalhes_viewSeparatorLimiteDeCreditoDia);
		final TextView lblLimiteDeCreditoDia = (TextView) findViewById(R.id.FrmClienteDetalhes_lblLimiteDeCreditoDia);
		final TextView textLimiteDeCreditoDia = (TextView) findViewById(R.id.FrmClienteDetalhes_textLimiteDeCreditoDia);
		final TextView textDataHoraAtualizacao = (TextView) findViewById(R.id.FrmClienteDetalhes_textDataHoraAtualizacao);

		final TextView textDataUltimoPedido = (TextView) findViewById(R.id.FrmClienteDetalhes_textDataUltimoPedido);
		final TextView textDataCadastro = (TextView) findViewById(R.id.FrmClienteDetalhes_textDataCadastro);
		final TextView textDataAlvara = (TextView) findViewById(R.id.FrmClienteDetalhes_textDataAlvara);
		final TextView textNumeroUltimoPedido = (TextView) findViewById(R.id.FrmClienteDetalhes_textNumeroUltimoPedido);
		final TextView textLimiteDebito = (TextView) findViewById(R.id.FrmClienteDetalhes_textLimiteDebito);
		final TextView textSaldoDebitoCredito = (TextView) findViewById(R.id.FrmClienteDetalhes_textSaldoDebitoCredito);
		final TextView textDisponivel = (TextView) findViewById(R.id.FrmClienteDetalhes_textDisponivel);
		final TextView textDisponivelUltrapassou = (TextView) findViewById(R.id.FrmClienteDetalhes_textDisponivelUltrapassou);

		cbRestricao = (CheckBox) findViewById(R.id.FrmClienteDetalhes_cbRestricao);

		if (cliente.getDataUltPedido() != null)
			textDataUltimoPedido.setText(brSDF.format(cliente.getDataUltPedido()));
		if (cliente.getDataCadastro() != null)
			textDataCadastro.setText(brSDF.format(cliente.getDataCadastro()));
		if (cliente.getDataAlvara() != null)
			textDataAlvara.setText(brSDF.format(cliente.getDataAlvara()));

		// The permit date row shows only when the flag is non-null and not exactly "0", so "1"
		// shows it while null or "0" hides it.
		llytDataAlvara.setVisibility((cliente.getAplicarDataAlvara() != null) && (!cliente.getAplicarDataAlvara().equals("0"))? View.VISIBLE : View.GONE);

		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocial.setText(cliente.getRazaoSocial());
		textNomeFantasia.setText(cliente.getNomeFantasia());
		textContato.setText(cliente.getContato());
		textTelefone.setText(cliente.getTelefone());
		textEmail.setText(cliente.getEmail());
		textRua.setText(cliente.getEndereco());

		// A null or empty address type falls back to the generic label "Endereço".
		if(cliente.getTipoEndereco() != null && cliente.getTipoEndereco().length() > 0)
			textTipoEndereco.setText(cliente.getTipoEndereco());
		else
			textTipoEndereco.setText("Endereço");

		textCelular.setText(cliente.getCelular());
		textCNPJ_RG.setText(cliente.getCnpjCpf());
		textInscricaoEstadual.setText(cliente.getIeRg());
		textBairro.setText(cliente.getBairro());
		textCidade.setText(cliente.getCidade());
		textEstado.setText(cliente.getUf());
		textCep.setText(cliente.getCep());
		textFax.setText(cliente.getFax());


        // When the global parameter enables a daily credit limit, the daily row and its separator
        // appear and the main limit is relabelled as global. Otherwise both are hidden and the
        // plain label is used.
        if(Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente()) {


            viewSeparatorLimiteDeCreditoDia.setVisibility(View.VISIBLE);
            lblLimiteDeCreditoDia.setVisibility(View.VISIBLE);
            textLimiteDeCreditoDia.setVisibility(View.VISIBLE);

            textLimiteDeCreditoDia.setText(Formatter.nfMonetario.format(cliente.getLimiteCreditoDia()));

            lblLimiteDeCredito.setText("Limite de crédito global");

        } else {

            viewSeparatorLimiteDeCreditoDia.setVisibility(View.GONE);
            lblLimiteDeCreditoDia.setVisibility(View.GONE);
            textLimiteDeCreditoDia.setVisibility(View.GONE);

            lblLimiteDeCredito.setText("Limite de crédito");
        }

		// Shown in either branch above; only its label depends on the parameter.
		textLimiteDeCredito.setText(Formatter.nfMonetario.format(cliente.getLimiteCredito(false, false)));

		// Atualiza informação de Cliente restrito
		FrmCliente.atualizaClienteRestrito(textRestricao, FrmClienteDetalhes.this, cliente.getRestricaoVenda(), "N");

		// Atualiza informação do CheckBox Restrição
		cbRestricao.setChecked(cliente.getRestricaoVenda());
		// Registers this activity as the click listener handled in onClick below.
		cbRestricao.setOnClickListener(this);

		// Adiciona observaçãoe do Cliente
		TextView textObservacoes = (TextView) findViewById(R.id.FrmClienteDetalhes_textObservacoes);
		// Observations are read through BancoDeDados.getInstance(this), not through the dados
		// instance used to load the customer.
		ClienteObservacoes cliObservacoes = new ClienteObservacoes(BancoDeDados.getInstance(this));
		Cursor c = cliObservacoes.getAllByCliente(cliente.getCodCliente());

		StringBuilder sbObversacoes = new StringBuilder();

		// The separator is appended only after moveToNext succeeds, so entries are split by a
		// blank line with none at the end. Rows "A", "B", "C" give "A\n\nB\n\nC", and no rows
		// leave the field empty.
		boolean temRegistro = c.moveToFirst();
		while (temRegistro) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no
			// OBSERVACOES column.
			sbObversacoes.append(c.getString(c.getColumnIndexOrThrow("OBSERVACOES")));
			temRegistro = c.moveToNext();
			if (temRegistro) {
				sbObversacoes.append("\n\n");
			}
		}

		textObservacoes.setText(sbObversacoes.toString());

		// A missing timestamp shows "Indisponível" rather than leaving the field blank.
		if (cliente.getDataHoraAtualizacao() != null)
			textDataHoraAtualizacao.setText(brSDFDateTime.format(cliente.getDataHoraAtualizacao()));
		else
			textDataHoraAtualizacao.setText("Indisponível");

		// The whole debit/credit block shows only when the customer has this feature flag.
		llytDebitoCreditoCliente.setVisibility(cliente.isDebitoCreditoCliente() ? View.VISIBLE : View.GONE);
		textNumeroUltimoPedido.setText(cliente.getNumeroUltPedido());
		textLimiteDebito.setText(Formatter.nfMonetario.format(cliente.getLimiteDebito()));

		// Only a strictly negative balance takes the negative colour; zero counts as positive.
		if (cliente.getSaldoDebitoCredito() < 0)
			textSaldoDebitoCredito.setTextColor(getResources().getColor(R.color.monetario_negativo));
		else
			textSaldoDebitoCredito.setTextColor(getResources().getColor(R.color.monetario_positivo));

		textSaldoDebitoCredito.setText(Formatter.nfMonetario.format(cliente.getSaldoDebitoCredito()));


		// The sign of the available amount is carried by the label, not the number. -150 gives
		// "Ultrapassou" in the negative colour, and 150 or 0 gives "Disponível".
		if (cliente.getDisponivel() < 0) {
			textDisponivelUltrapassou.setText("Ultrapassou");
			textDisponivel.setTextColor(getResources().getColor(R.color.monetario_negativo));
		} else {
			textDisponivelUltrapassou.setText("Disponível");
			textDisponivel.setTextColor(getResources().getColor(R.color.monetario_positivo));
		}

		// Every '-' and '+' is stripped from the formatted text, so -150 shows as the unsigned
		// formatted 150, matching the label chosen above.
		textDisponivel.setText(Formatter.nfMonetario.format(cliente.getDisponivel()).replace("-", "").replace("+", ""));
	}

	/**
	 * A CheckBox flips its own checked state before its click listener runs, so flipping it again
	 * here restores the loaded value. Taps therefore never change what is shown.
	 */
	@Override
	public void onClick(View v) {

		// Compared by reference, because this listener is registered only on cbRestricao.
		if (v == cbRestricao)
			cbRestricao.setChecked(!cbRestricao.isChecked());

	}
}

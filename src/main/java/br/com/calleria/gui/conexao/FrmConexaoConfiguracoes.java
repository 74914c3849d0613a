/*
 * Builds in code a scrolling form of labelled fields filled from the stored connection settings.
 * The user edits them, and on save the form validates them, writes them with inserirAlterar and
 * reports through the result code whether anything changed. exibirCampoSenha, read once from the
 * intent, decides four things: whether the password field shows, whether the password is taken
 * from the field, whether it takes part in the change check, and what Back does. A second
 * ConfiguracoesConexao is loaded just before the write, so the change check compares the typed
 * values against what was stored.
 */
package br.com.calleria.gui.conexao;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * Edits the single TB_CONFIG_CONNECT row: company code, server, port, block, timeout, user and,
 * when opened with EXIBIR_CAMPO_SENHA (the splash screen on an empty database), the password.
 * Results read by FrmSplashScreen: 1 = saved with changes, 2 = confirmed without changes (both go
 * on to FrmConexao), 0 = cancelled, -20 = Back while the password field is shown (ends the app).
 */
public class FrmConexaoConfiguracoes extends FrmJanelaCustomizada implements View.OnClickListener {

	private BancoDeDados banco;
	private ConfiguracoesConexao configuracoes;
	private EditText editCodEmpresa, editServidor, editPorta, editBloco, editTimeout, editUsuario, editSenha;
	private Button btnSalvar, btnCancelar;
	private boolean exibirCampoSenha;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Missing extras or a missing key both count as false, so opening the screen with no
		// extras hides the password.
		exibirCampoSenha = extras != null && extras.getBoolean("EXIBIR_CAMPO_SENHA", false);

		banco = BancoDeDados.getInstance(this);
		configuracoes = new ConfiguracoesConexao(banco);
		// The settings must be loaded before the fields are built, because each field starts with
		// the matching stored value.
		configuracoes.carregarConfiguracoes();

		LinearLayout llytCampos = new LinearLayout(this);
		llytCampos.setOrientation(LinearLayout.VERTICAL);
		// The 8 dp padding is converted to pixels by the screen density; a density of 2 gives 16
		// px on each side.
		int margem = (int) (8 * getResources().getDisplayMetrics().density);
		llytCampos.setPadding(margem, margem, margem, margem);

		// Each field is added below the previous one, so the order of these calls is the order on
		// screen.
		editCodEmpresa = adicionarCampo(llytCampos, "Código da empresa", configuracoes.getCodEmpresa(), InputType.TYPE_CLASS_NUMBER);
		editServidor = adicionarCampo(llytCampos, "Servidor", configuracoes.getServidor(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		editPorta = adicionarCampo(llytCampos, "Porta", String.valueOf(configuracoes.getPorta()), InputType.TYPE_CLASS_NUMBER);
		editBloco = adicionarCampo(llytCampos, "Bloco", String.valueOf(configuracoes.getBloco()), InputType.TYPE_CLASS_NUMBER);
		editTimeout = adicionarCampo(llytCampos, "Timeout", String.valueOf(configuracoes.getTimeout()), InputType.TYPE_CLASS_NUMBER);
		editUsuario = adicionarCampo(llytCampos, "Usuário", configuracoes.getUsuario(), InputType.TYPE_CLASS_TEXT);
		editSenha = adicionarCampo(llytCampos, "Senha", configuracoes.getSenha(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The password is only shown to the splash screen's first setup; from Utilitários it stays
		// hidden and unchanged.
		if (!exibirCampoSenha) {
			((View) editSenha.getTag()).setVisibility(View.GONE);
			editSenha.setVisibility(View.GONE);
		}

		LinearLayout llytBotoes = new LinearLayout(this);
		llytBotoes.setOrientation(LinearLayout.HORIZONTAL);
		btnSalvar = new Button(this);
		btnSalvar.setText("Salvar");
		btnSalvar.setOnClickListener(this);
		btnCancelar = new Button(this);
		btnCancelar.setText("Cancelar");
		btnCancelar.setOnClickListener(this);
		llytBotoes.addView(btnSalvar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		llytBotoes.addView(btnCancelar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		llytCampos.addView(llytBotoes);

		ScrollView sview = new ScrollView(this);
		sview.addView(llytCampos);
		setContentView(sview);
		setTituloJanela("Configurações de Conexão", R.drawable.ic_conectar_configuracoes);
	}

	/**
	 * Adds a label and a single-line field to the container and returns the field. A null value
	 * shows as an empty field. The label is stored as the field's tag, so code holding only the
	 * field can still reach its label, as the password hiding does.
	 */
	private EditText adicionarCampo(LinearLayout container, String rotulo, String valor, int tipo) {
		TextView label = new TextView(this);
		label.setText(rotulo);
		EditText edit = new EditText(this);
		edit.setInputType(tipo);
		edit.setSingleLine(true);
		edit.setText(valor == null ? "" : valor);
		edit.setTag(label);
		container.addView(label);
		container.addView(edit);
		return edit;
	}

	/**
	 * Returns -1 for anything that does not parse as an int, for example "", "80a" or
	 * "99999999999". salvar's range checks then reject -1 for port, block and timeout.
	 */
	private int lerInteiro(EditText edit) {
		try {
			return Integer.parseInt(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnSalvar) {
			salvar();
		} else if (v == btnCancelar) {
			// Cancel always reports 0, whether or not anything was typed.
			setResult(0);
			finish();
		}
	}

	private void salvar() {
		String codEmpresa = editCodEmpresa.getText().toString().trim();
		String servidor = editServidor.getText().toString().trim();
		String usuario = editUsuario.getText().toString().trim();
		// Port and block must end up above 0. Timeout may be 0 but not negative, so an unreadable
		// timeout (-1) is still refused.
		int porta = lerInteiro(editPorta);
		int bloco = lerInteiro(editBloco);
		int timeout = lerInteiro(editTimeout);

		// Same clean-up of a typed address as the server chooser of FrmConexao.
		if (servidor.startsWith("http://")) {
			servidor = servidor.substring(7);
		} else if (servidor.startsWith("https://")) {
			servidor = servidor.substring(8);
		}
		if (servidor.endsWith("/")) {
			servidor = servidor.substring(0, servidor.length() - 1);
		}

		if (codEmpresa.length() == 0 || servidor.length() == 0 || usuario.length() == 0) {
			Toast.makeText(this, "Informe o código da empresa, o servidor e o usuário!", Toast.LENGTH_LONG).show();
			return;
		}
		if (porta <= 0 || bloco <= 0 || timeout < 0) {
			Toast.makeText(this, "Porta, bloco e timeout devem ser números válidos!", Toast.LENGTH_LONG).show();
			return;
		}

		// With the field hidden, the password already held by the settings is saved back, so
		// saving from Utilitários keeps it.
		String senha = exibirCampoSenha ? editSenha.getText().toString() : configuracoes.getSenha();

		ConfiguracoesConexao anterior = new ConfiguracoesConexao(banco);
		// This read happens before inserirAlterar, so anterior holds the stored values. With no
		// stored row, existia is false and the save always reports a change.
		boolean existia = anterior.carregarConfiguracoes();
		// The password field of ConfiguracoesConexao is static, so the old one is copied now.
		String senhaAnterior = anterior.getSenha();

		configuracoes.setCodEmpresa(codEmpresa);
		configuracoes.setServidor(servidor);
		configuracoes.setPorta(porta);
		configuracoes.setBloco(bloco);
		configuracoes.setTimeout(timeout);
		configuracoes.setUsuario(usuario);
		configuracoes.setSenha(senha);
		configuracoes.inserirAlterar();

		// Any difference counts as a change. For example, the same server with the port changed
		// from 8080 to 8081 gives result 1, and saving the untouched form of an existing row gives
		// 2. The password only counts when its field is shown.
		boolean alterou = !existia
				|| !igual(anterior.getCodEmpresa(), configuracoes.getCodEmpresa())
				|| !igual(anterior.getServidor(), configuracoes.getServidor())
				|| !igual(anterior.getUsuario(), configuracoes.getUsuario())
				|| anterior.getPorta() != porta || anterior.getBloco() != bloco || anterior.getTimeout() != timeout
				|| (exibirCampoSenha && !igual(senhaAnterior, senha));

		setResult(alterou ? 1 : 2);
		finish();
	}

	private static boolean igual(String a, String b) {
		// Null-safe comparison: two nulls are equal, and a null against a value is not.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during the first setup leaves the whole app, as FrmConexao does for a mandatory
		// connection.
		if (keyCode == KeyEvent.KEYCODE_BACK && exibirCampoSenha) {
			Utilitarios.encerrarSistema = true;
			// -20 together with Utilitarios.encerrarSistema tells the caller to end the app rather
			// than go on to FrmConexao.
			setResult(-20);
			finish();
			return true;
		}
		// Outside the first setup, Back reports 0 like Cancelar and then gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Sends one order right away. onCreate builds in code a progress bar, a scrolling list of step
 * rows fed by WidgetListConexao, and the Reenviar/Retornar buttons. It then either starts the send
 * or, when a lockout is still pending, only shows the countdown. enviar hands the views, the
 * handler and this screen to ConexaoEnvioPedidoDireto, which calls iniciarTimerReenviar when it
 * ends. The enviando flag, set between those two points, blocks Back and stops onResume from
 * restarting the countdown. The lockout is kept by BloqueioConexaoTimer under its key, so it
 * outlasts this screen; TimerBotaoHelper only shows it on the button and is cancelled in onPause.
 */
package br.com.calleria.gui.conexao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.ConexaoEnvioPedidoDireto;
import br.com.calleria.util.TimerBotaoHelper;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetListConexao;

/**
 * Sends one order at once ("Enviar Agora" / "Validar e Enviar"): util.ConexaoEnvioPedidoDireto
 * logs and validates the connection, exports only this order, uploads it to the sync server and
 * downloads the return files. Each step is a row of the progress list. "Reenviar" runs it again
 * after the lockout kept under BloqueioConexaoTimer.CHAVE_BLOQUEIO_CONEXAO_PEDIDO.
 */
public class FrmEnviarPedido extends FrmJanelaCustomizada implements View.OnClickListener {

	/**
	 * Extra keys written by startActivity and read back in onCreate; a caller that builds its own
	 * Intent must use the same keys.
	 */
	public static final String NUMERO_PEDIDO = "NUMERO_PEDIDO";
	public static final String TITULO = "TITULO";
	public static final String ICONE = "ICONE";

	private BancoDeDados banco;
	private Handler handler;
	private String numeroPedido;
	private LinearLayout llytAndamento, llytBtns;
	private ScrollView sviewAndamento;
	private ProgressBar pbAndamento;
	private Button btnReenviar, btnRetornar;
	private WidgetListConexao listConexao;
	/**
	 * True from enviar until ConexaoEnvioPedidoDireto calls iniciarTimerReenviar. While it is
	 * true, Back is swallowed and onResume leaves the button timer alone.
	 */
	private boolean enviando = false;
	private final TimerBotaoHelper timerBotaoHelper = new TimerBotaoHelper();

	/**
	 * Opens the send screen for the given order with the title (string resource) and icon chosen
	 * by the caller.
	 */
	public static void startActivity(Activity activity, Pedidos pedido, int titulo, int icone) {
		Intent intent = new Intent(activity, FrmEnviarPedido.class);
		// Only the order number travels in the Intent, not the Pedidos object.
		intent.putExtra(NUMERO_PEDIDO, pedido.getNumeroPedido());
		intent.putExtra(TITULO, titulo);
		intent.putExtra(ICONE, icone);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		numeroPedido = extras.getString(NUMERO_PEDIDO);

		banco = BancoDeDados.getInstance(this);
		// Created in onCreate, so it posts to the main thread; the send task gets it along with
		// the views it updates.
		handler = new Handler();

		LinearLayout llytRaiz = new LinearLayout(this);
		llytRaiz.setOrientation(LinearLayout.VERTICAL);

		pbAndamento = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		llytRaiz.addView(pbAndamento, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		sviewAndamento = new ScrollView(this);
		llytAndamento = new LinearLayout(this);
		llytAndamento.setOrientation(LinearLayout.VERTICAL);
		sviewAndamento.addView(llytAndamento);
		// Height 0 with weight 1 lets the step list take whatever space the progress bar and the
		// buttons leave.
		llytRaiz.addView(sviewAndamento, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		llytBtns = new LinearLayout(this);
		llytBtns.setOrientation(LinearLayout.HORIZONTAL);
		btnReenviar = new Button(this);
		btnReenviar.setText("Reenviar");
		btnReenviar.setOnClickListener(this);
		btnRetornar = new Button(this);
		btnRetornar.setText("Retornar");
		btnRetornar.setOnClickListener(this);
		llytBtns.addView(btnReenviar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		llytBtns.addView(btnRetornar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		llytRaiz.addView(llytBtns);

		setContentView(llytRaiz);
		// A caller that gives no title or icon gets the default send title and icon.
		setTituloJanela(getString(extras.getInt(TITULO, R.string.textTituloActivityEnviarPedidoDefault)),
				extras.getInt(ICONE, R.drawable.ic_salvar_enviar_icone));

		// The transfer may take long; the screen stays on as in FrmConexao.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		listConexao = new WidgetListConexao(this, llytAndamento, sviewAndamento, false);

		// A lockout still running from a previous send only restarts the countdown; otherwise the
		// order goes out at once.
		long tempoRestante = BloqueioConexaoTimer.getTempoRestante(this, BloqueioConexaoTimer.CHAVE_BLOQUEIO_CONEXAO_PEDIDO);
		// A pending lockout, for example one left by a send that ended moments before the screen
		// was reopened, only restarts the button countdown and a notice row. No send happens until
		// Reenviar is pressed.
		if (tempoRestante > 0) {
			timerBotaoHelper.iniciar(btnReenviar, tempoRestante, "Reenviar", null);
			listConexao.atualizarLista("Envio bloqueado temporariamente",
					"Aguarde o término do tempo para reenviar o pedido " + numeroPedido, "1", 1);
		} else {
			enviar();
		}
	}

	/**
	 * Each run hides the buttons and clears the rows of the previous run, so a resend starts with
	 * an empty list. The task receives llytBtns along with the other views.
	 */
	private void enviar() {
		enviando = true;
		llytBtns.setVisibility(View.GONE);
		llytAndamento.removeAllViews();
		new ConexaoEnvioPedidoDireto(banco, handler, listConexao, numeroPedido, this, pbAndamento, llytBtns).execute();
	}

	/**
	 * Called by ConexaoEnvioPedidoDireto when the run ends: locks "Reenviar" for the success or
	 * error time of the parameters.
	 */
	public void iniciarTimerReenviar(boolean sucesso) {
		enviando = false;
		// The lockout length comes from the parameters in milliseconds, with separate times for a
		// success and for an error.
		long tempoMillis = sucesso
				? Utilitarios.getParametros().getTempoTimerConexaoSucesso()
				: Utilitarios.getParametros().getTempoTimerConexaoErro();
		// The lockout is stored first and then read back, so the button counts down from the same
		// time that getTempoRestante will report after the screen is reopened.
		BloqueioConexaoTimer.bloquear(this, BloqueioConexaoTimer.CHAVE_BLOQUEIO_CONEXAO_PEDIDO, tempoMillis);
		timerBotaoHelper.iniciar(btnReenviar,
				BloqueioConexaoTimer.getTempoRestante(this, BloqueioConexaoTimer.CHAVE_BLOQUEIO_CONEXAO_PEDIDO),
				"Reenviar", null);
	}

	@Override
	public void onClick(View v) {
		if (v == btnReenviar) {
			enviar();
		} else if (v == btnRetornar) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is ignored while the order is being sent.
		if (keyCode == KeyEvent.KEYCODE_BACK && enviando)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The countdown stops while the screen is in the background; the stored lockout keeps
		// running, and onResume picks it up again.
		timerBotaoHelper.cancelar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a send is running the button stays hidden and untouched. Otherwise the countdown
		// resumes from the time still stored under the key.
		if (!enviando) {
			long tempoRestante = BloqueioConexaoTimer.getTempoRestante(this, BloqueioConexaoTimer.CHAVE_BLOQUEIO_CONEXAO_PEDIDO);
			timerBotaoHelper.iniciar(btnReenviar, tempoRestante, "Reenviar", null);
		}
	}
}

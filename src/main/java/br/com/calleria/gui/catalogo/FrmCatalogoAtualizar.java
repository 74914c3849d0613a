/*
 * Screen where the user picks a server host and starts a ConexaoProdutosFotos task, with each step
 * shown as a row in a scrolling progress list. conectar checks the photo folder, keeps the screen
 * on and runs the task. atualizarLista appends rows and setConexaoEmAndamento toggles the
 * controls. When a run ends, the Connect button is locked for a configured time through
 * BloqueioConexaoTimer and a countdown; onResume resumes any lock that remains and onPause stops
 * the countdown. verificarImagensSemUso compares the photo files on disk with the count in the
 * database and offers to delete the extras with ApagarFotos.
 */
package br.com.calleria.gui.catalogo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.ApagarFotos;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.ConexaoProdutosFotos;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.TimerBotaoHelper;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class FrmCatalogoAtualizar extends FrmJanelaCustomizada implements View.OnClickListener {

	// Constantes
	private final String S_PADRAO_HOST = "Toque para selecionar";

	// Objeto para usada na exibição da GUI
	private TextView textServidor;
	private LinearLayout llytAndamento;
	private LinearLayout llytServidor;
	private EditText editServidor;
	private Button btnConectar;
	private Button btnCancelar;
	private ScrollView sviewConexao;
	/**
	 * Host dialog built once in onCreate; onDestroy dismisses it if it is still showing.
	 */
	private AlertDialog aServidor;
	/**
	 * Together with imgAnterior, the spinner of the last row added with an in-progress status; the
	 * next row swaps it for a result icon.
	 */
	private ProgressBar pAnterior;
	private ImageView imgAnterior;

	// Objetos usados no processo
	private ConexaoProdutosFotos taskConexao;
	private ApagarFotos taskApagarFotos;
	private Handler handler;
	/**
	 * Set by a final row with an error (status "1", estado 2); setConexaoEmAndamento reads it when
	 * the run ends and then clears it.
	 */
	private boolean houveErroDuranteConexao = false;
	/**
	 * Drives the countdown on btnConectar; it is started at the end of a run and by onResume, and
	 * cancelled in onPause.
	 */
	private final TimerBotaoHelper timerBotaoHelper = new TimerBotaoHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_catalogo_atualizar);

		titulo.setText("Catálogo");
		icone.setImageResource(R.drawable.ic_catalogo_v2_icone);

		// Instanciando objetos
		textServidor = findViewById(R.id.FrmCatalogoAtualizarTextServidor);
		llytAndamento = findViewById(R.id.FrmCatalogoAtualizarLlytAndamento);

		llytServidor = findViewById(R.id.FrmCatalogoAtualizarLlytServidor);
		llytServidor.setOnClickListener(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because this view becomes the body of the host dialog, not
		// part of the screen layout.
		View v = inflater.inflate(R.layout.custom_edittext, null);

		editServidor = v.findViewById(R.id.custom_edittext);

		btnCancelar = findViewById(R.id.FrmCatalogoAtualizarBtnCancelar);
		btnCancelar.setOnClickListener(this);
		btnConectar = findViewById(R.id.FrmCatalogoAtualizarBtnConectar);
		btnConectar.setOnClickListener(this);

		sviewConexao = findViewById(R.id.FrmCatalogoAtualizarSviewConexao);
		
		// Setando parâmetros iniciais
		textServidor.setText(Utilitarios.getParametros().getHostModuloVendas());
		// The label and the dialog field both start from the same configured host, so the two
		// agree until the user edits the field.
		editServidor.setText(Utilitarios.getParametros().getHostModuloVendas());

		// Cria o objeto com as opções
		aServidor = new AlertDialog.Builder(this).setTitle("Conectar usando:")
				.setView(v).setPositiveButton("Ok", eventoServidor)
				.setNegativeButton("Cancelar", null).create();
		// Created on the UI thread and handed to the background tasks started from this screen.
		handler = new Handler();
	}

	public void onClick(View v) {

		// Dispatches by view id among the three views that registered this listener.
		if (btnConectar.getId() == v.getId())
			conectar();
		else if (btnCancelar.getId() == v.getId())
			finish();
		else if (llytServidor.getId() == v.getId())
			aServidor.show();
	}

	private DialogInterface.OnClickListener eventoServidor = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			String host = editServidor.getText().toString();

			if (host.startsWith("http://")) {
				host = host.substring(7);
			} else if (host.startsWith("https://")) {
				host = host.substring(8);
			}
			// Caso a string termine com "/"
			if (host.endsWith("/")) {
				// Only one slash is removed, so "host//" becomes "host/".
				host = host.substring(0, host.length() - 1);
			}
			// Caso seja uma string vazia é atribuído o valor padrão
			if (host.equals("")) {
				textServidor.setText(S_PADRAO_HOST);
				// An empty host shows the placeholder and returns without calling dismiss.
				return;
			}

			textServidor.setText(host);
			dialog.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	// Metodo responsável por iniciar a conexão com um servidor
	public void conectar() {
		// Clears the rows of any previous run before the new one starts.
		llytAndamento.removeAllViews();

		// Estabelecendo o estado para conexão em andamento
		setConexaoEmAndamento(true);
		
		File pastaSDCard = new File(PathUtils.getPastaArquivosFotoMD5());
		
		// The MD5 photo folder must exist as a directory; if it does not, an error row is added
		// and the controls are re-enabled at once.
		if (pastaSDCard.isDirectory()) {
			
			// Setando a tela para não entrar em modo Stand-by durante o processo
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Runnable desbloquearTela = new Runnable() {
				
				@Override
				public void run() {
					getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			};
			
			// Passes the dialog text as typed; the prefix and slash stripping in eventoServidor
			// changes only textServidor.
			taskConexao = new ConexaoProdutosFotos(this, handler,
					editServidor.getText().toString(), desbloquearTela, this);
			taskConexao.execute();
		} else {
			// Status "1" with estado 2 marks an error, so setConexaoEmAndamento(false) starts the
			// lock while houveErroDuranteConexao is true.
			atualizarLista("SDCard não encontrado!", "Verificando SDCard",
					"1", 2, false);

			// Estabelecendo o estado para conexão finalizada
			setConexaoEmAndamento(false);
		}
	}
	
	// Metodo responsável por atualizar os ítens na lista de andamento
	public void atualizarLista(String Titulo, String SubTitulo, String status,
			int estado, boolean remover) {
		// Appends one progress row. Status "1" closes an operation with an icon for estado 2
		// error, 1 alert or 0 ok. Status "2" shows a final icon and forgets the pending row. Any
		// other status leaves a spinner pending until the next row arrives.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater
				.inflate(R.layout.frm_conexao_list_andamento_item, null);
		TextView textTitulo = v
				.findViewById(R.id.FrmConexao_listAndamento_Item_textTitulo);
		TextView textSubTitulo = v
				.findViewById(R.id.FrmConexao_listAndamento_Item_textSubTitulo);
		ProgressBar pbAndamento = v
				.findViewById(R.id.FrmConexao_listAndamento_Item_pbAndamento);
		ImageView imgAndamento = v
				.findViewById(R.id.FrmConexao_listAndamento_Item_imgAndamento);

		// Settles the previously pending row: error icon if this call's estado is 2, otherwise ok.
		if (pAnterior != null && imgAnterior != null) {
			pAnterior.setVisibility(ProgressBar.GONE);
			imgAnterior.setVisibility(ImageView.VISIBLE);
			
			if (estado == 2)
				imgAnterior.setImageResource(R.drawable.ic_error);
			else
				imgAnterior.setImageResource(R.drawable.ic_ok);
		}
		
		// Verificando se a linha anterior se trata da mesma operação
		// Quando não se trata da mesma operação, seta progress para invisivel
		// Quando a operação final for concluida com erro, inclusive a inicial
		if (status.equals("1")) {

			// Only estados 0 and 1 relabel the cancel button to "Retornar"; an error leaves its
			// label unchanged.
			pbAndamento.setVisibility(ProgressBar.GONE);
			imgAndamento.setVisibility(ImageView.VISIBLE);
			
			if (estado == 2) {
				houveErroDuranteConexao = true;
				imgAndamento.setImageResource(R.drawable.ic_error);
			}
			else if (estado == 1) {
				btnCancelar.setText("Retornar");
				imgAndamento.setImageResource(R.drawable.ic_alerta);
			} else if (estado == 0) {
				btnCancelar.setText("Retornar");
				imgAndamento.setImageResource(R.drawable.ic_ok);
			}
		} else if (status.equals("2")) {
			// Setando progress para invisivel e img para visivel
			pbAndamento.setVisibility(ProgressBar.GONE);
			imgAndamento.setVisibility(ImageView.VISIBLE);

			// Quando não for uma operação iniciada, caso seja um status
			// positivo, mostra operação
			// concluida. Caso seja um estado de aviso, concluida com
			// ressalvas
			// Caso contrario, mostra conexão encerrada
			if (estado == 2)
				imgAndamento.setImageResource(R.drawable.ic_error);
			else if (estado == 1)
				imgAndamento.setImageResource(R.drawable.ic_alerta);
			else if (estado == 0)
				imgAndamento.setImageResource(R.drawable.ic_ok);

			// Resetando objetos
			imgAnterior = null;
			// With both references cleared, the next row will not overwrite this row's icon.
			pAnterior = null;
		} else {
			// This row's spinner stays visible and becomes the pending row settled by the next
			// call.
			pbAndamento.setVisibility(ProgressBar.VISIBLE);

			imgAnterior = imgAndamento;
			pAnterior = pbAndamento;
		}
		
		textTitulo.setText(Titulo);
		textSubTitulo.setText(SubTitulo);
		// remover replaces the last row instead of stacking a new one; the count check makes it a
		// no-op on an empty list.
		if (remover) {
			if(llytAndamento.getChildCount() > 0)
			llytAndamento.removeViewAt(llytAndamento.getChildCount() - 1);
			
		}
		llytAndamento.addView(v);

		// Scrolling is posted so it runs after the new row is laid out and the list reaches the
		// bottom.
		sviewConexao.post(new Runnable() {
			public void run() {
				sviewConexao.fullScroll(View.FOCUS_DOWN);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running background task so it does not outlive the screen.
		if (taskConexao != null) {
			taskConexao.cancel(true);
		}
		if (taskApagarFotos != null) {
			taskApagarFotos.cancel(true);
		}

		if (aServidor != null && aServidor.isShowing())
			aServidor.dismiss();
	}

	/**
	 * Disables all three controls while a run is active. When it ends, the lock timer starts and
	 * the error flag is cleared for the next run.
	 */
	public void setConexaoEmAndamento(boolean andamento) {
		btnConectar.setEnabled(!andamento);
		btnCancelar.setEnabled(!andamento);
		llytServidor.setEnabled(!andamento);

		if (andamento) {
			houveErroDuranteConexao = false;
		} else {
			iniciarTimerAtualizarCatalogo(!houveErroDuranteConexao);
			houveErroDuranteConexao = false;
		}
	}

	private void iniciarTimerAtualizarCatalogo(boolean retornarAnterior) {
		// Recupera dos parâmetros o tempo do timer do módulo online e bloqueia o botão de conexão
		long tempo = Utilitarios.getParametros().getTempoTimerModuloOnline();

		// Persists the lock under the key that verificarBloqueioBotaoConectar reads, so the
		// remaining time survives leaving the screen.
		BloqueioConexaoTimer.bloquear(this, "bloqueio_conexao_fotos", tempo);

		timerBotaoHelper.iniciar(
				btnConectar,
				tempo,
				"Conectar",
				null);
	}

	/**
	 * Requires both photo folders to exist, since File.list() returns null for a missing
	 * directory.
	 */
	public void verificarImagensSemUso() {
		BancoDeDados bancoDeDados = new BancoDeDados();

		new File(PathUtils.getPastaArquivosFoto());

		File fotosMD5Dir = new File(PathUtils.getPastaArquivosFotoMD5());
		File fotosMiniaturaDir = new File(PathUtils.getPastaArquivosFotoMiniatura());

		List<String> fotosNomes = new ArrayList<>();
		fotosNomes.addAll(Arrays.asList(fotosMD5Dir.list()));
		fotosNomes.addAll(Arrays.asList(fotosMiniaturaDir.list()));

		// The HashSet drops names present in both folders. For example, MD5 {a,b} and miniature
		// {b,c} give 3; if the database reports 2, the difference of 1 picks the singular message.
		int qtdAppFotosExistentes = new ArrayList<>(new HashSet<>(fotosNomes)).size();

		int qtdMysqlFotosExistentes = Produtos.quantidadeFotosDiferentesCadastradas(bancoDeDados);

		if (qtdAppFotosExistentes > qtdMysqlFotosExistentes) {
			String mensagemAlert = "";
			String mensagemPlural = getApplicationContext().getString(R.string.mensagemAlertVerificarFotosSemUsoPlural);
			int quantidadeDiferencaFotos = qtdAppFotosExistentes - qtdMysqlFotosExistentes;
			mensagemAlert = quantidadeDiferencaFotos == 1 ?
					getApplicationContext().getString(R.string.mensagemAlertVerificarFotosSemUsoSingular) :
					mensagemPlural;
			// Puts the difference into the {qtdFotos} placeholder of the chosen message.
			mensagemAlert = mensagemAlert.replace("{qtdFotos}", String.valueOf(quantidadeDiferencaFotos));
			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertVerificarFotosSemUso)
					.setMessage(mensagemAlert)
					.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same keep-awake pattern as conectar, with the flag cleared through
							// the runnable given to ApagarFotos.
							getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							Runnable desbloquearTela = new Runnable() {

								@Override
								public void run() {
									getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								}
							};

							taskApagarFotos = new ApagarFotos(FrmCatalogoAtualizar.this, handler,
									editServidor.getText().toString(), desbloquearTela, FrmCatalogoAtualizar.this);
							taskApagarFotos.execute();
						}
					})
					.setNegativeButton("Não", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Só verifica o bloqueio do botão se a atividade não estiver sendo fechada
		// e o sistema não estiver sendo encerrado
		if (!this.isFinishing()) {
			// Utilitarios.encerrarSistema is a static flag; while it is set the lock is not
			// checked.
			if(!Utilitarios.encerrarSistema) {
				verificarBloqueioBotaoConectar();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Only the on-screen countdown stops; the persisted lock remains, so onResume restarts it
		// from the remaining time.
		timerBotaoHelper.cancelar();
	}

	private void verificarBloqueioBotaoConectar() {
		// Reads the same key that iniciarTimerAtualizarCatalogo stored; zero or less means the
		// lock has expired.
		long tempoRestante = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_conexao_fotos");

		// A positive remaining time resumes the countdown. Otherwise the button is enabled, unless a
		// run is still in progress, and its label restored.
		if (tempoRestante > 0) {
			timerBotaoHelper.iniciar(
					btnConectar,
					tempoRestante,
					"Conectar",
					null
			);
		} else {
			// btnCancelar is disabled only while a run is in progress (setConexaoEmAndamento).
			btnConectar.setEnabled(btnCancelar.isEnabled());
			btnConectar.setText("Conectar");
		}
	}
}

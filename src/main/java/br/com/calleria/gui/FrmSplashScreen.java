/*
 * Runs startup for the app: it picks the company database, gets connection settings when none are
 * stored, checks device and version limits, and then opens either the main screen or a connection
 * screen. onCreate chooses a path from three facts: whether the device is an emulator, whether a
 * companies file exists, and whether the database exists and holds data. Every path that gets past
 * these checks ends in inicializarSistema. Connection settings arrive in
 * receberConfiguracoesConexao, and results from the connection screens come back through
 * onActivityResult. State is shared through static fields in Utilitarios and the instance fields
 * empresaEscolhida, conexaoManual and senhaCorreta.
 */
package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.gui.conexao.FrmConexaoConfiguracoes;
import br.com.calleria.widget.WidgetProgressDialog;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.ArquivoDados;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.WsFV;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class FrmSplashScreen extends Activity {

	/**
	 * Created in onCreate on the UI thread. Background threads post dialog work through it.
	 */
	private Handler handler;

	/**
	 * Read once in onCreate. Used for the per-device password check and in the unidentified-device
	 * error message.
	 */
	private String imei;

	/**
	 * Extras for FrmConexaoConfiguracoes, which always carry EXIBIR_CAMPO_SENHA set to true.
	 */
	private Bundle paransFrmConfiguracoeConexao;

	/**
	 * Set from WsFV.verificarConexaoManual when settings arrive. When true, only the password is
	 * stored and the configuration screen opens instead of FrmConexao.
	 */
	private boolean conexaoManual;

	/**
	 * Progress dialog shown by obterConfiguracoesDeConexaoAutomatica and dismissed first thing in
	 * receberConfiguracoesConexao.
	 */
	private ProgressDialog dialog;

	/**
	 * Holds -1 until a company is picked in configuracoesAutomaticasConfigurarEmpresas. After that
	 * it is the index into the settings array in receberConfiguracoesConexao.
	 */
	private int empresaEscolhida = -1;

	/**
	 * Never null or empty after onCreate; it falls back to "Indisponível" for the error message.
	 */
	private String macAddress;

	private AlertDialog dialogSenhaEntrarSistema;

	private EditText textSenhaSistema;

	/**
	 * Stays false while the password is wrong, so the dismiss listener keeps reopening the
	 * password dialog.
	 */
	private boolean senhaCorreta = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.frm_splash_screen);
		super.onCreate(savedInstanceState);

		// permitAll lets the blocking file reads below, and later calls made on the UI thread, run
		// without StrictMode policy violations.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		PathUtils.criarPastaRaizDoSistema();
		this.dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.mensagemWaitCursorDadosConexao));

		imei = DispositivoUtils.getImei(this);

		handler = new Handler();
		paransFrmConfiguracoeConexao = new Bundle();
		paransFrmConfiguracoeConexao.putBoolean("EXIBIR_CAMPO_SENHA", true);

		macAddress = DispositivoUtils.getMacAddress(this);
		// Null and empty both become the fallback text, so the formatted error message always has
		// a value.
		if (macAddress == null || macAddress.equals("")) {
			macAddress = "Indisponível";
		}

		// On an emulator, each line of the companies file is one company name. Choosing one sets
		// the database name to the name plus ".sqlite3", so the line "Loja" selects
		// "Loja.sqlite3". No company is picked when the file is absent.
		if (DispositivoUtils.isEmulator(this)) {
			File arquivoEmpresas = new File(PathUtils.getArquivoEmpresas());
			if (arquivoEmpresas.exists()) {

				try {
					BufferedReader br = new BufferedReader(new FileReader(arquivoEmpresas));
					String line = br.readLine();
					Utilitarios.listaEmpresas = new ArrayList<String>();
					while (line != null) {
						Utilitarios.listaEmpresas.add(line);
						line = br.readLine();
					}
					br.close();

					// keyListener swallows back, home, menu and search, so the only way out is a
					// choice or "Sair", which finishes the activity.
					new AlertDialog.Builder(this).setTitle("Selecione a Empresa").setIcon(R.drawable.ic_help2)
							.setNegativeButton("Sair", eventoFinalizar)

							.setSingleChoiceItems(Utilitarios.listaEmpresas.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Utilitarios.NOME_BANCO_DADOS = Utilitarios.listaEmpresas.get(which) + ".sqlite3";
									Utilitarios.empresa = Utilitarios.listaEmpresas.get(which);
									dialog.dismiss();
									inicializarSistema();
								}
							}).setOnKeyListener(keyListener).create().show();
				} catch (Exception e) {
					// Any failure while reading the file is shown as an error, and Ok finishes the
					// activity.
					new AlertDialog.Builder(this).setMessage(e.getMessage()).setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error).setPositiveButton("Ok", eventoFinalizar).create().show();
				}

			} else {
				inicializarSistema();
			}
		} else {
			// On a real device, a companies file means the user must choose a company. Otherwise a
			// missing or empty database triggers the automatic settings fetch, and a populated one
			// starts directly.
			if (new File(PathUtils.getArquivoEmpresas()).exists()) {
				configuracoesAutomaticasConfigurarEmpresas(this);
			} else {
				if (!new File(PathUtils.getPastaBanco() + Utilitarios.NOME_BANCO_DADOS).exists()) {
					obterConfiguracoesDeConexaoAutomatica();
				} else {
					if (!RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(this)) {
						obterConfiguracoesDeConexaoAutomatica();
					} else {
						inicializarSistema();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// encerrarSistema is a static flag set just before the process is killed. If the activity
		// resumes while the flag is set, it closes at once.
		if (Utilitarios.encerrarSistema) {
			finish();
		}

	}

	/**
	 * Runs the gate checks in order and stops at the first failure with a dialog whose Ok finishes
	 * the activity. If all checks pass, it runs the data load and then opens the next screen.
	 */
	private void inicializarSistema() {
		RotinasSegurancaUtils.verificaIntegridadeBancoDeDados(this);
		PathUtils.criarPastasDoSistema();
		Utilitarios.setParametros(null);
		// Resets and reloads the shared parameters. Every check below reads these values.
		Utilitarios.getParametros().carregarParametros(true);
		RotinasSegurancaUtils.verificarValidadeSistema(Utilitarios.getParametros().getDataValidade(), this);

		if (Utilitarios.getParametros().isValidaDataHoraEquipamento()) {
			br.com.calleria.util.AlertDialog.AlertErro(this, R.string.mensagemErrorDataHoraInvalida, eventoFinalizar);
			return;
		}

		DispositivoUtils.VersionFV versaoFV = DispositivoUtils.getVersion(this);
		// The app is blocked when updates are flagged as blocked or the required release is newer
		// than the installed one; for example, a required release of 120 against version code 118
		// blocks it. The anonymous dialog consumes every key, so only Ok, which finishes the
		// activity, closes it.
		if (Utilitarios.getParametros().isBloqueadoUpdate() || Utilitarios.getParametros().getReleaseSistema() > versaoFV.getVersionCode()) {
			AlertDialog alertDialog = new AlertDialog(this) {
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					return true;
				}
			};

			alertDialog.setMessage(getResources().getString(R.string.mensagemAtencaoAplicativoDesatualizado,
					AppJCom.getCurrentVersionName() + " Release " + versaoFV.getRelease()));
			alertDialog.setTitle(R.string.tituloAlertAtencao);
			alertDialog.setIcon(R.drawable.ic_atencao);
			alertDialog.setButton("Ok", eventoFinalizar);
			alertDialog.show();
			return;
		}

		// External storage must have four times the configured internal minimum; a minimum of 50
		// MB requires 200 MB on the sdcard.
		if (!DispositivoUtils.verificaMemoriaSdCard(Utilitarios.getParametros().getMemoriaPrincipalLivre() * 4)) {
			new AlertDialog.Builder(this)
					.setMessage(
							"Memória de armazenamento externo (sdcard) abaixo do mínimo necessário para execução do sistema.\n\nNecessário "
									+ Utilitarios.getParametros().getMemoriaPrincipalLivre() * 4 + " MBytes.\nDisponível "
									+ DispositivoUtils.getMemoriaLivreSdCard() + " MBytes.\n\nApague arquivos desnecessários e execute o sistema novamente.")
					.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", eventoFinalizar).create().show();
		} else if (!DispositivoUtils.verificaMemoriaPrincipal(Utilitarios.getParametros().getMemoriaPrincipalLivre())) {

			new AlertDialog.Builder(this)
					.setMessage("Memória de armazenamento interna abaixo do mínimo necessário para execução do sistema.\n\nNecessário "
							+ Utilitarios.getParametros().getMemoriaPrincipalLivre() + " MBytes.\nDisponível " + DispositivoUtils.getMemoriaLivrePrincipal()
							+ " MBytes.\n\nApague arquivos desnecessários e execute o sistema novamente.")
					.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", eventoFinalizar).create().show();
		} else {
			File dir = new File(PathUtils.getPastaArquivosTMP());
			String[] listaArquivos = dir.list();
			File arquivo, novoArquivo;
			if (listaArquivos != null)
				// arquivo TMP referente a update ou full nao finalizado
				// movido da pasta TMP para IMP tentando ser executado
				// posteriormente
				for (String nomeArquivo : listaArquivos) {
					// Only names containing Updt, Full or IMP are moved. The destination name
					// drops "TMP", so "FullTMP.txt" becomes "Full.txt" in the IMP folder.
					if (nomeArquivo.contains("Updt") || nomeArquivo.contains("Full") || nomeArquivo.contains("IMP")) {
						arquivo = new File(PathUtils.getPastaArquivosTMP() + nomeArquivo);

						novoArquivo = new File(PathUtils.getPastaArquivosIMP() + nomeArquivo.replace("TMP", ""));

						arquivo.renameTo(novoArquivo);
						arquivo.delete();
					}
				}

			// Handed to ArquivoDados rather than started here. With data present it reloads
			// parameters and checks GPS and Play Services before opening the main screen; without
			// data it opens a connection screen.
			Thread thread = new Thread() {
				@Override
				public void run() {
					if (RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(FrmSplashScreen.this)) {
						Utilitarios.getParametros().carregarParametros(false);
						// When GPS on startup is required, a disabled GPS provider blocks entry.
						// The dialog is posted through handler because this code runs off the UI
						// thread.
						if (Utilitarios.getParametros().isAtivarGpsInicializacao() && !((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							handler.post(new Runnable() {
								public void run() {
									dialogErroGeolocalizacaoGpsDesativado();
								}
							});
						} else if (Utilitarios.getParametros().isAtivarGpsInicializacao() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
								&& GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(FrmSplashScreen.this) != ConnectionResult.SUCCESS) {
							handler.post(new Runnable() {
								public void run() {
									dialogErroGeolocalizacaoPlayServicesDesativado();
								}
							});
						} else {
							// Finishes the splash before starting the main screen, which is
							// addressed by its action string.
							finish();
							Intent i = new Intent("br.com.calleria.JComDroid.gui.FrmPrincipal");
							startActivity(i);
						}
					} else {
						Parametros parametros = new Parametros(BancoDeDados.getInstance(FrmSplashScreen.this));
						// Writes "1" unless the stored value is already "2". A missing value
						// defaults to "0", so "0" becomes "1" and "2" is left as it is.
						if (!parametros.getValorByNome("ArquivoFullProximaConexao", "0").equals("2")) {
							parametros.insertOuUpdate("ArquivoFullProximaConexao", "1");
						}
						// Manual connections and emulators open the configuration screen with
						// request 0; all others open FrmConexao with request 1. Both answers
						// return to onActivityResult.
						if (conexaoManual || DispositivoUtils.isEmulator(FrmSplashScreen.this)) {
							Intent i = new Intent(FrmSplashScreen.this, FrmConexaoConfiguracoes.class);
							i.putExtras(paransFrmConfiguracoeConexao);
							startActivityForResult(i, 0);
						} else
							startActivityForResult(new Intent(FrmSplashScreen.this, FrmConexao.class), 1);
					}
				}
			};
			// Horizontal progress dialog passed to ArquivoDados together with handler and the
			// thread above.
			WidgetProgressDialog progressDialog = new WidgetProgressDialog(this);
			progressDialog.setTitle(R.string.tituloAlertInformacao);
			progressDialog.setIcon(R.drawable.ic_informacao);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Aguarde...");

			ArquivoDados arquivoDados = new ArquivoDados(BancoDeDados.getInstance(this), progressDialog, handler, null, null, thread, false);
			// If this IMEI must enter a password, arquivoDados.execute runs only after the correct
			// password is accepted.
			if (Utilitarios.getParametros().isExigirSenhaParaEntrarSistema(imei))
				exibirDialogExigirSenha(arquivoDados, BancoDeDados.getInstance(this));
			else
				arquivoDados.execute();
		}

	}

	/**
	 * Handles results from the connection screens. A result of -20 from any request sets
	 * encerrarSistema and kills the process.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -20) {
			Utilitarios.encerrarSistema = true;
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		switch (requestCode) {
		// Request 0 is the configuration screen. Results 1 and 2 continue to FrmConexao as request
		// 1, result 0 kills the process, and any other result does nothing.
		case 0: {
			switch (resultCode) {
			case 1:
			case 2: {
				startActivityForResult(new Intent(this, FrmConexao.class), 1);
				break;
			}

			case 0: {
				Utilitarios.encerrarSistema = true;
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}

			}
			break;
		}
		// Any other request, such as 1 from FrmConexao, continues only if the database now holds
		// data; otherwise the process is killed.
		default: {
			if (RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(this)) {
				if (Utilitarios.getParametros().isExigirSenhaParaEntrarSistema(imei))
					exibirDialogExigirSenha(null, BancoDeDados.getInstance(this));
				else {
					// Same decision as the thread in inicializarSistema, but the main screen is
					// opened with FLAG_ACTIVITY_CLEAR_TOP. An empty database always leads to the
					// configuration screen.
					new Thread() {
						@Override
						public void run() {
							if (RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(FrmSplashScreen.this)) {
								Utilitarios.getParametros().carregarParametros(false);
								if (Utilitarios.getParametros().isAtivarGpsInicializacao() && !((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
									handler.post(new Runnable() {
										public void run() {
											dialogErroGeolocalizacaoGpsDesativado();
										}
									});
								} else if (Utilitarios.getParametros().isAtivarGpsInicializacao() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
										&& GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(FrmSplashScreen.this) != ConnectionResult.SUCCESS) {
									handler.post(new Runnable() {
										public void run() {
											dialogErroGeolocalizacaoPlayServicesDesativado();
										}
									});
								} else {
									finish();
									Intent i = new Intent("br.com.calleria.JComDroid.gui.FrmPrincipal");
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								}
							} else {
								Parametros parametros = new Parametros(BancoDeDados.getInstance(FrmSplashScreen.this));
								if (!parametros.getValorByNome("ArquivoFullProximaConexao", "0").equals("2")) {
									parametros.insertOuUpdate("ArquivoFullProximaConexao", "1");
								}
								Intent i = new Intent(FrmSplashScreen.this, FrmConexaoConfiguracoes.class);
								i.putExtras(paransFrmConfiguracoeConexao);
								startActivityForResult(i, 0);
							}
						}
					}.start();
				}
			} else {
				Utilitarios.encerrarSistema = true;
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			break;
		}
		}
	}

	/**
	 * Shared by the Ok, "Sair" and "Cancelar" buttons; it only finishes the activity.
	 */
	DialogInterface.OnClickListener eventoFinalizar = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		}
	};

	/**
	 * Consumes back, home, menu and search so these keys cannot dismiss dialogs. Every other key
	 * returns false and is handled normally.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean retorno = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				retorno = true;
			} else if (keyCode == KeyEvent.KEYCODE_HOME) {
				retorno = true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				retorno = true;
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				retorno = true;
			}
			return retorno;
		}
	};

	/**
	 * new Handler() binds to the calling thread's looper. Callers run on the UI thread, so the
	 * dialog is shown there before WsFV.getDadosConexao is called.
	 */
	private void obterConfiguracoesDeConexaoAutomatica() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				dialog.show();
				WsFV.getDadosConexao(FrmSplashScreen.this);
			}
		});
	}

	/**
	 * Public so the settings lookup can deliver its result. Null settings show the error with a
	 * retry. More than one set with no company chosen opens the selection dialog. Otherwise index
	 * 0, or empresaEscolhida when set, is stored; with 3 sets and empresaEscolhida 2, configs[2]
	 * is used. Manual or emulator connections store only the password, other cases insert or
	 * update the full settings, and then startup continues.
	 */
	public void receberConfiguracoesConexao(ConfiguracoesConexao[] configs, int codErro) {
		dialog.dismiss();
		conexaoManual = WsFV.verificarConexaoManual(this);
		if (configs == null)
			exibirMsgErroAoObterConfiguracoesAutomatica(codErro);
		else {
			if (configs.length > 1 && empresaEscolhida == -1)
				configurarEmpresas(this, configs);
			else {
				if (empresaEscolhida == -1) {
					configs[0].setBancoDeDados(BancoDeDados.getInstance(this));
					if (conexaoManual || DispositivoUtils.isEmulator(this)) {
						configs[0].inserirSenha();
					} else {
						configs[0].inserirAlterar();
					}
					inicializarSistema();
				} else {
					configs[empresaEscolhida].setBancoDeDados(BancoDeDados.getInstance(this));
					if (conexaoManual || DispositivoUtils.isEmulator(this)) {
						configs[empresaEscolhida].inserirSenha();
					} else {
						configs[empresaEscolhida].inserirAlterar();
					}
					inicializarSistema();
				}
			}
		}
	}

	/**
	 * Shows the company list and stores config[which] for the row chosen. The file's line order
	 * must match the config array, which needs at least as many entries as lines. Does nothing if
	 * the file is absent, and consumes every key.
	 */
	private void configurarEmpresas(final Context context, final ConfiguracoesConexao[] config) {
		File arquivoEmpresas = new File(PathUtils.getArquivoEmpresas());
		if (arquivoEmpresas.exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(arquivoEmpresas));
				String line = br.readLine();
				Utilitarios.listaEmpresas = new ArrayList<String>();
				while (line != null) {
					Utilitarios.listaEmpresas.add(line);
					line = br.readLine();
				}
				br.close();

				new AlertDialog.Builder(context).setTitle("Selecione a Empresa").setIcon(R.drawable.ic_help2).setNegativeButton("Sair", eventoFinalizar)

						.setSingleChoiceItems(Utilitarios.listaEmpresas.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								Utilitarios.NOME_BANCO_DADOS = Utilitarios.listaEmpresas.get(which) + ".sqlite3";
								Utilitarios.empresa = Utilitarios.listaEmpresas.get(which);
								if (config != null) {
									config[which].setBancoDeDados(BancoDeDados.getInstance(context));
									config[which].inserirAlterar();
								}

								inicializarSistema();
								dialog.dismiss();

							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								return true;
							}
						}).create().show();
			} catch (Exception e) {
				new AlertDialog.Builder(context).setMessage(e.getMessage()).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
						.setPositiveButton("Ok", eventoFinalizar).create().show();
			}

		}
	}

	/**
	 * After a company is picked, its index is saved in empresaEscolhida. If that company's
	 * database exists and holds data, startup continues; otherwise settings are fetched, and
	 * receberConfiguracoesConexao later uses the saved index.
	 */
	private void configuracoesAutomaticasConfigurarEmpresas(final Context context) {
		File arquivo = new File(PathUtils.getArquivoEmpresas());
		if (arquivo.exists()) {

			try {
				BufferedReader br = new BufferedReader(new FileReader(arquivo));
				String line = br.readLine();
				Utilitarios.listaEmpresas = new ArrayList<String>();
				while (line != null) {
					Utilitarios.listaEmpresas.add(line);
					line = br.readLine();
				}
				br.close();

				new AlertDialog.Builder(context).setTitle("Selecione a Empresa").setIcon(R.drawable.ic_help2).setNegativeButton("Sair", eventoFinalizar)

						.setSingleChoiceItems(Utilitarios.listaEmpresas.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, final int which) {
								Utilitarios.NOME_BANCO_DADOS = Utilitarios.listaEmpresas.get(which) + ".sqlite3";
								Utilitarios.empresa = Utilitarios.listaEmpresas.get(which);
								empresaEscolhida = which;
								if (new File(PathUtils.getPastaBanco() + Utilitarios.NOME_BANCO_DADOS).exists()) {
									if (!RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(FrmSplashScreen.this)) {
										obterConfiguracoesDeConexaoAutomatica();
									} else {
										inicializarSistema();
									}
								} else {
									// Dismisses before the fetch and returns, so the dismiss below
									// does not run a second time.
									dialog.dismiss();
									obterConfiguracoesDeConexaoAutomatica();
									return;
								}
								dialog.dismiss();

							}
						}).setOnKeyListener(keyListener).create().show();
			} catch (Exception e) {
				new AlertDialog.Builder(context).setMessage(e.getMessage()).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
						.setPositiveButton("Ok", eventoFinalizar).create().show();
			}
		}
	}

	/**
	 * Only the unidentified-device message takes format arguments: the formatted IMEI and the MAC
	 * address. Other codes are used as plain string resource ids. "Tentar Novamente" repeats the
	 * whole fetch.
	 */
	private void exibirMsgErroAoObterConfiguracoesAutomatica(int codErro) {
		String msg;
		if (codErro == R.string.mensagemErrorConfiguracoesConexaoAparelhoNaoIdentificado) {
			msg = getResources().getString(codErro, Formatter.formatarImei(imei), macAddress);
		} else {
			msg = getResources().getString(codErro);
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(msg).setOnKeyListener(keyListener)
				.setPositiveButton("Tentar Novamente", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						obterConfiguracoesDeConexaoAutomatica();
					}
				}).setNegativeButton("Sair", eventoFinalizar).create().show();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Loads the stored settings, then builds the password dialog. On Ok it first tries to refresh
	 * the password from the web service. The dialog is reopened on dismiss until senhaCorreta is
	 * true. A null arquivoDados means the data load already ran, so success goes straight to the
	 * GPS checks and the main screen.
	 */
	private void exibirDialogExigirSenha(final ArquivoDados arquivoDados, final BancoDeDados bancoDados) {
		final ConfiguracoesConexao config = new ConfiguracoesConexao(bancoDados);
		config.carregarConfiguracoes();

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.frm_splash_screen_dialog_senha, null);
		textSenhaSistema = (EditText) view.findViewById(R.id.FrmSplashScreen_textSenhaSistema);

		CheckBox chkExibeOcultaSenha = (CheckBox) view.findViewById(R.id.FrmSplashScreen_chkExibeOcultaSenha);
		chkExibeOcultaSenha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saves the cursor position and restores it after the input type changes, so
				// showing or hiding the password keeps the caret in place.
				int position = textSenhaSistema.getSelectionStart();
				if (isChecked) {
					textSenhaSistema.setInputType(InputType.TYPE_CLASS_TEXT);
					textSenhaSistema.setSelection(position);
				} else {
					textSenhaSistema.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					textSenhaSistema.setSelection(position);
				}
			}
		});

		dialogSenhaEntrarSistema = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertSenha).setIcon(R.drawable.ic_logo_jcom_v2)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// If the remote password differs, it is stored and the settings are
							// reloaded before the comparison below. Any failure is ignored and the
							// stored password is used.
							ConfiguracoesConexao configsAtualizadasWebService = WsFV.getDadosConexao(config.getCodEmpresa(), config.getUsuario(),
									FrmSplashScreen.this, bancoDados);
							if (!configsAtualizadasWebService.getSenha().equals(config.getSenha())) {
								configsAtualizadasWebService.inserirSenha();
								config.carregarConfiguracoes();
							}
						} catch (Exception e) {

						}

						// Exact, case-sensitive match against the stored password.
						if (textSenhaSistema.getText().toString().equals(config.getSenha())) {
							senhaCorreta = true;
							final ProgressDialog pg = new ProgressDialog(FrmSplashScreen.this);
							pg.setMessage("Aguarde...");
							// The background thread only posts pg.show to handler, so the dialog
							// appears on the UI thread.
							new Thread() {
								@Override
								public void run() {
									handler.post(new Runnable() {
										public void run() {
											pg.show();

										}
									});
								}
							}.start();
							dialogSenhaEntrarSistema.dismiss();
							if (arquivoDados == null) {
								handler.post(new Runnable() {
									public void run() {
										if (Utilitarios.getParametros().isAtivarGpsInicializacao() && !((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
											dialogErroGeolocalizacaoGpsDesativado();
										} else if (Utilitarios.getParametros().isAtivarGpsInicializacao() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
												&& GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(FrmSplashScreen.this) != ConnectionResult.SUCCESS) {
											dialogErroGeolocalizacaoPlayServicesDesativado();
										} else {
											finish();
											Intent i = new Intent("br.com.calleria.JComDroid.gui.FrmPrincipal");
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}
								});
							} else {
								// Runs the data load that inicializarSistema deferred until the
								// password was accepted.
								arquivoDados.execute();
							}
						} else {
							senhaCorreta = false;
							// senhaCorreta stays false, so the dismiss listener shows the dialog
							// again.
							Toast.makeText(FrmSplashScreen.this, R.string.mensagemSenhaIncorreta, Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("Cancelar", eventoFinalizar).setOnKeyListener(keyListener).setView(view).create();
		// reopens the password dialog until the correct password is entered
		dialogSenhaEntrarSistema.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (!senhaCorreta) {
					dialogSenhaEntrarSistema.show();
				}
			}
		});

		if (arquivoDados != null) {
			dialogSenhaEntrarSistema.show();
		} else {
			dialogSenhaEntrarSistema.show();
		}
	}

	/**
	 * Shown when GPS on startup is required but the provider is off. The navigation keys are
	 * blocked, and Ok closes the splash.
	 */
	private void dialogErroGeolocalizacaoGpsDesativado() {
		new AlertDialog.Builder(FrmSplashScreen.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
				.setMessage(R.string.mensagemErrorGPSDesabilitadoFrmPrincipal).setOnKeyListener(keyListener)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FrmSplashScreen.this.finish();
					}
				}).create().show();
	}

	/**
	 * Shown on Android M or later when GPS on startup is required and Play Services is not
	 * available. Ok closes the splash.
	 */
	private void dialogErroGeolocalizacaoPlayServicesDesativado() {
		new AlertDialog.Builder(FrmSplashScreen.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
				.setMessage(R.string.mensagemErrorGooglePlayServicesDesabilitadoFrmPrincipal).setOnKeyListener(keyListener)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FrmSplashScreen.this.finish();
					}
				}).create().show();
	}

	/**
	 * Returns true for every key, including back, so no key press closes the splash screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return true;
	}
}

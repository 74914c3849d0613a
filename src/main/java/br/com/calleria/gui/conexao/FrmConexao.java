/*
 * Runs the connection screen: the user picks a server, options for a full file, a full database or
 * a backup, and starts a sync, with an optional GPS fix recorded first. onCreate loads
 * ConfiguracoesConexao, fills in a missing company code and builds the server-choice dialog. The
 * Connect click either starts Conexao at once or waits for LeitorGPS to fill a Bundle and then
 * runs it. Progress arrives through atualizarLista, which appends rows to llytAndamento.
 * setConexaoEmAndamento locks and unlocks the controls, and when a connection ends it starts a
 * cooldown that is saved by BloqueioConexaoTimer and shown again in onResume.
 */
package br.com.calleria.gui.conexao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.CorreioEntrada;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.correio.FrmCorreioEntrada;
import br.com.calleria.interfaces.IConexao;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.ArquivoDados;
import br.com.calleria.util.ArquivoRetorno;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.Conexao;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.HandlerParametrizado;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.TimerBotaoHelper;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.WsFV;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetProgressDialog;

import java.io.File;
import java.util.Date;

/**
 * Implements IConexao so the activity itself can be handed to Conexao as the target for progress
 * and state updates; the four-argument atualizarLista is the overridden member.
 */
public class FrmConexao extends FrmJanelaCustomizada implements View.OnClickListener, IConexao {
    private BancoDeDados banco;
    /**
     * aServidor is built once in onCreate and reused on every tap of the server row;
     * dialogSenhaEntrarSistema is rebuilt each time the password prompt opens.
     */
    private AlertDialog aServidor, dialogSenhaEntrarSistema;
    private LinearLayout llytBancoDadosCompleto, llytServidor, llytBackup, llytAndamento, llytConexaoNormal;
    private CheckBox cbArquivoCompleto, cbReceberBancoDados, cbBackup, cbLogConexao;
    private Button btnConectar, btnCancelar;
    private EditText textSenhaSistema;
    private TextView textServidor, textDebug;
    /**
     * Shared by the server dialog, the Cancel check and every Conexao started here, so changes
     * Conexao makes to it are visible to the Cancel password check.
     */
    private ConfiguracoesConexao configuracoes;
    /**
     * Handler created in onCreate and passed to Conexao, LeitorGPS and the file-import routines;
     * it must exist before Connect is pressed.
     */
    private HandlerParametrizado h;
    private ScrollView sviewConexao;
    /**
     * imgAnterior and pAnterior hold the icon and spinner of the last progress row that is still
     * running, so the next row can mark that step as finished.
     */
    private ImageView imgAnterior;
    private ProgressBar pAnterior;
    private GeoLocalizacao geolocalizacao;
    private LeitorGPS leitor;
    /**
     * Password captured right after the settings load; Cancel compares the current password with
     * it to decide whether to ask for the system password.
     */
    private String senhaOriginal;
    /**
     * Read by the password dialog's dismiss listener: while false, dismissing the dialog reopens
     * it.
     */
    private boolean senhaCorreta = false;
    /**
     * Register type given to GeoLocalizacao and LeitorGPS; the same value 5 is passed as a literal
     * to GeoLocalizacao.cadastrar.
     */
    private int TIPO_REGISTRO = 5;
    private final TimerBotaoHelper timerBotaoHelper = new TimerBotaoHelper();
    /**
     * Set by atualizarLista when a finished row reports an error, and read and cleared by
     * setConexaoEmAndamento to choose the success or error cooldown.
     */
    private boolean houveErroDuranteConexao = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The custom window's title and icon are set before setContentView, so these views come
        // from the base FrmJanelaCustomizada layout, not from frm_conexao.
        super.onCreate(savedInstanceState);
        ((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Conectar");
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_conectar_icone);
        setContentView(R.layout.frm_conexao);

        banco = BancoDeDados.getInstance(this);

        textDebug = (TextView) findViewById(R.id.FrmConexao_textDebug);

        textServidor = (TextView) findViewById(R.id.FrmConexao_textServidor);
        llytAndamento = (LinearLayout) findViewById(R.id.FrmConexao_llytAndamento);
        llytBancoDadosCompleto = (LinearLayout) findViewById(R.id.FrmConexao_llytBancoDadosCompleto);
        cbArquivoCompleto = (CheckBox) findViewById(R.id.FrmConexao_cbArquivoCompleto);
        cbReceberBancoDados = (CheckBox) findViewById(R.id.FrmConexao_cbBancoDadosCompleto);
        // Both checkboxes share onCheck, which keeps them mutually exclusive.
        cbArquivoCompleto.setOnCheckedChangeListener(onCheck);
        cbReceberBancoDados.setOnCheckedChangeListener(onCheck);
        cbBackup = (CheckBox) findViewById(R.id.FrmConexao_cbBackup);
        cbArquivoCompleto.setOnClickListener(this);
        cbLogConexao = (CheckBox) findViewById(R.id.FrmConexao_cbLogConexao);
        cbLogConexao.setOnClickListener(this);
        // The full-database option is shown, and pre-checked, only when the parameters allow
        // receiving the database.
        llytBancoDadosCompleto.setVisibility(Utilitarios.getParametros().isReceberBancoDados() ? LinearLayout.VISIBLE : LinearLayout.GONE);
        cbReceberBancoDados.setChecked(Utilitarios.getParametros().isReceberBancoDados());
        llytServidor = (LinearLayout) findViewById(R.id.FrmConexao_llytServidor);
        llytServidor.setOnClickListener(this);

        llytBackup = (LinearLayout) findViewById(R.id.FrmConexao_llytBkp);


        btnConectar = (Button) findViewById(R.id.FrmConexao_btnConectar);
        btnConectar.setOnClickListener(this);
        btnCancelar = (Button) findViewById(R.id.FrmConexao_btnCancelar);
        btnCancelar.setOnClickListener(this);

        this.configuracoes = new ConfiguracoesConexao(banco);

        this.configuracoes.carregarConfiguracoes();
        // Taken before any connection can change the settings, so it stands for the password as it
        // was when the screen opened.
        senhaOriginal = configuracoes.getSenha();

        // A missing company code is filled from one of two sources and saved: first from the
        // server address, then from the global parameters.
        if (configuracoes.getCodEmpresa() == null || configuracoes.getCodEmpresa().equals("")) {
            if (configuracoes.getServidor() != null && (configuracoes.getServidor().contains("servidor-app.example") || configuracoes.getServidor().contains("servidor-app-link.example"))) {
                // For one of the two hosted server names the first three characters of the address
                // are taken as the code; for example, "abc" followed by the hosted name gives
                // "abc". This assumes the address has at least three characters, which holds for
                // any address containing those names.
                configuracoes.setCodEmpresa(configuracoes.getServidor().substring(0, 3));
                configuracoes.inserirAlterar();
            } else {
                if (!Utilitarios.getParametros().getCodigoEmpresa().equals("")) {
                    configuracoes.setCodEmpresa(Utilitarios.getParametros().getCodigoEmpresa());
                    configuracoes.inserirAlterar();
                }
            }
        }


        // The backup option is hidden when the local database holds no data to back up.
        if (!RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(this))
            llytBackup.setVisibility(View.GONE);

        // Checked again after the fill-in above; if there is still no company code the screen
        // cannot connect, and a blocking error dialog is shown instead.
        if (configuracoes.getCodEmpresa() == null || configuracoes.getCodEmpresa().equals("")) {

            DialogInterface.OnClickListener aoOk = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };

            // Consumes every key, Back included, so the only way out is the Ok button, which
            // closes the activity.
            DialogInterface.OnKeyListener aoTecla = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            };

            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorCodigoEmpresaInvalido)
                    .setMessage(R.string.mensagemErrorCodigoEmpresaInvalido)
                    .setOnKeyListener(aoTecla)
                    .setPositiveButton("Ok", aoOk).create().show();
        }

        // Needs textServidor and configuracoes to be set already, because it writes the chosen
        // host into the server label.
        configuraHostConexao();

        this.h = new HandlerParametrizado();

        sviewConexao = (ScrollView) findViewById(R.id.FrmConexao_sviewConexao);
        // Keeps the screen awake for the whole visit, so a long sync is not interrupted by screen
        // timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LayoutInflater l = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = l.inflate(R.layout.frm_conexao_opcoes, null);

        final EditText editServidorAlterar = (EditText) view.findViewById(R.id.FrmConexaoOpcoes_editServidor);
        final View lbServidor = view.findViewById(R.id.FrmConexaoOpcoes_lbServidorConexao);

        final RadioButton rbConexaoLocal = (RadioButton) view.findViewById(R.id.FrmConexaoOpcoes_rbConexaoLocal);
        final RadioButton rbConexaoExterna = (RadioButton) view.findViewById(R.id.FrmConexaoOpcoes_rbConexaoExterna);
        final RadioButton rbConexaoAlterar = (RadioButton) view.findViewById(R.id.FrmConexaoOpcoes_rbConexaoAlterar);

        // Each radio label shows the address it would select; the local option is hidden when no
        // local host is configured.
        rbConexaoLocal.setText(" Rede local, " + Utilitarios.getParametros().getHostLocal());
        rbConexaoExterna.setText(" Internet, " + configuracoes.getServidor());

        if (Utilitarios.getParametros().getHostLocal().length() > 0)
            rbConexaoLocal.setVisibility(View.VISIBLE);
        else
            rbConexaoLocal.setVisibility(View.GONE);

        // The free-text server field and its label appear only while the "change" option is
        // checked.
        rbConexaoAlterar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editServidorAlterar.setVisibility(View.VISIBLE);
                    lbServidor.setVisibility(View.VISIBLE);
                } else {
                    editServidorAlterar.setVisibility(View.GONE);
                    lbServidor.setVisibility(View.GONE);
                }
            }
        });

        // On Ok, the label is set from whichever radio is checked; if none is checked the label
        // stays as it is and the dialog closes by default.
        aServidor = new AlertDialog.Builder(this).setTitle(getString(R.string.tituloAlertOpcoesConexao)).setView(view).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (rbConexaoLocal.isChecked()) {
                    textServidor.setText(Utilitarios.getParametros().getHostLocal());
                    dialog.dismiss();
                } else if (rbConexaoExterna.isChecked()) {
                    textServidor.setText(configuracoes.getServidor());
                    dialog.dismiss();
                } else if (rbConexaoAlterar.isChecked()) {
                    // An empty custom address shows a toast and leaves the label unchanged.
                    if (editServidorAlterar.getText().length() > 0) {
                        String servidor = editServidorAlterar.getText().toString().trim();
                        if (servidor.startsWith("http://")) {
                            servidor = servidor.substring(7);
                        } else
                if (servidor.startsWith("https://")) {
                    servidor = servidor.substring(8);
                        }
                        if (servidor.endsWith("/")) {
                            servidor = servidor.substring(0, servidor.length() - 1);
                        }

                        textServidor.setText(servidor);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(FrmConexao.this, "Endereço digitado é inválido!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }).setNegativeButton("Cancelar", null).create();

        // A mandatory full connection that is still pending shows a warning when the screen opens;
        // the message differs depending on whether the app was just updated.
        if (Utilitarios.getParametros().getValorByNome("ConexaoCompletaObrigatoria", "0").equals("1") && Utilitarios.getParametros().getValorByNome("AplicativoAtualizado", "0").equals("0")) {
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConexaoObrigatorio).setMessage(R.string.mensagemAtencaoArquivoNaoProcessadoCorretamente).setPositiveButton("Ok", null).create().show();
        } else if (Utilitarios.getParametros().getValorByNome("ConexaoCompletaObrigatoria", "0").equals("1") && Utilitarios.getParametros().getValorByNome("AplicativoAtualizado", "0").equals("1")) {
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConexaoObrigatorio).setMessage(R.string.mensagemAtencaoArquivoNaoProcessadoCorretamenteAtualizada).setPositiveButton("Ok", null).create().show();
        }
    }


    /**
     * Prefers the online communication host from the parameters and falls back to the saved server
     * when that host is null or empty. The chosen address is written to the label and returned.
     */
    private String configuraHostConexao() {
        String endereco;
        if (Utilitarios.getParametros().getHostComunicacaoOnLine() == null || Utilitarios.getParametros().getHostComunicacaoOnLine().equals("")) {
            endereco = configuracoes.getServidor();
            textServidor.setText(endereco);
        } else {
            endereco = Utilitarios.getParametros().getHostComunicacaoOnLine();
            textServidor.setText(endereco);
        }
        return endereco;
    }

    @Override
    public void onClick(View v) {
        if (v == btnConectar) {

            // When the device date/time check is flagged, an error dialog is shown and nothing
            // starts.
            if (Utilitarios.getParametros().isValidaDataHoraEquipamento()) {
                AlertDialogCreator.AlertErro(this, R.string.mensagemErrorDataHoraInvalida).setTitle(R.string.tituloAlertErrorDataHoraInvalida);
                return;
            }

            // Clears the progress rows of any previous attempt before a new run starts adding
            // rows.
            llytAndamento.removeAllViews();

            // Nothing starts unless the app's file folder exists as a directory; otherwise only a
            // failed progress row is added.
            File sdcard = new File(PathUtils.getPastaArquivos());
            if (sdcard.isDirectory()) {
                // GPS modes 1 and 2 both take a reading before connecting; mode 2 passes
                // obriga=true to LeitorGPS, and mode 1 passes false.
                if (Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 2) {
                    geolocalizacao = new GeoLocalizacao(this.TIPO_REGISTRO, 0, banco);
                    // Shared between LeitorGPS and the two callbacks below; futuro and futuroErro
                    // read the reading or the TIMEOUT flag from it by key.
                    final Bundle extras = new Bundle();
                    // Success path: stores the GPS fix on geolocalizacao, shows debug text, locks
                    // the UI, starts Conexao with the current checkbox values, then saves the
                    // location record.
                    Runnable futuro = new Runnable() {
                        @Override
                        public void run() {
                            geolocalizacao.registrarConexao(extras.getDouble("LONGITUDE"),
                                    extras.getDouble("LATITUDE"),
                                    (Date) extras.getSerializable("DATA_HORA_GPS"),
                                    extras.getDouble("ALTITUDE"),
                                    extras.getFloat("VELOCIDADE"),
                                    extras.getFloat("BUSSULA"),
                                    extras.getFloat("PRECISAO"),
                                    Utilitarios.gpsProvider, (Date) extras.getSerializable("DATAHORA_INICIO"));

                            geolocalizacao.debug(textDebug);

                            setConexaoEmAndamento(true);
                            new Conexao(banco, cbArquivoCompleto.isChecked(), textServidor.getText().toString(), configuracoes, h, FrmConexao.this, cbBackup.isChecked(), cbReceberBancoDados.isChecked()).execute();
                            if (Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 2) {
                                if (geolocalizacao != null) {
                                    GeoLocalizacao.cadastrar(geolocalizacao, banco, true, 5);
                                }
                            }
                        }
                    };

                    // Locks every control except Cancel, so the user can still back out while
                    // waiting for a GPS fix.
                    setGPSEmAndamento(true);
                    atualizarLista("Verificando Configurações", "Aguarde processamento", "0", 0);
                    // Failure path: TIMEOUT "0" is reported as GPS disabled and unlocks the
                    // screen. Any other value is reported as no fix found; it unlocks only in mode
                    // 1 and stays locked in mode 2.
                    Runnable futuroErro = new Runnable() {
                        @Override
                        public void run() {
                            if (extras.getString("TIMEOUT").equals("0")) {
                                atualizarLista("Erro ao obter coordenadas", getResources().getString(R.string.mensagemErrorGPSDesabilitado), "1", 2);
                                setConexaoEmAndamento(false);
                            } else {
                                atualizarLista("Erro ao obter coordenadas", getResources().getString(R.string.mensagemErrorGPSNaoConseguiuLocalizar), "1", 2);
                                if (Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 1)
                                    setConexaoEmAndamento(false);
                                else
                                    setConexaoEmAndamento(true);
                            }
                        }
                    };
                    boolean obriga = (Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 2);
                    // The activity is passed as the context, and h is passed so the callbacks can
                    // be posted through it.
                    leitor = new LeitorGPS(futuro, h, this, extras, futuroErro, obriga, null, this.TIPO_REGISTRO);
                    leitor.execute();
                } else {
                    // Without GPS recording, the connection starts straight away using the values
                    // on screen.
                    setConexaoEmAndamento(true);
                    new Conexao(banco, cbArquivoCompleto.isChecked(), textServidor.getText().toString(), configuracoes, h, this, cbBackup.isChecked(), cbReceberBancoDados.isChecked()).execute();
                    if (Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 2) {
                        if (geolocalizacao != null) {
                            GeoLocalizacao.cadastrar(geolocalizacao, banco, true, 5);
                        }
                    }
                }
            } else {
                atualizarLista("SDCard não encontrado!", "Verificando SDCard", "1", 2);
            }
        } else if (v == btnCancelar) {
            final int status;
            boolean exigeSenha;
            // status is 0 only when the settings' password is non-null and equal to the one
            // captured in onCreate; any change, or null, gives 1.
            status = ((configuracoes.getSenha() != null && configuracoes.getSenha().equals(senhaOriginal)) ? 0 : 1);
            exigeSenha = Utilitarios.getParametros().isExigirSenhaParaEntrarSistema(DispositivoUtils.getImei(this));
            // The system password is asked for only when the password changed and this device's
            // IMEI requires it; otherwise the screen closes directly.
            if (status != 0 && exigeSenha) {
                exibirDialogExigirSenha(banco, h);
            } else {
                // Before leaving: work folders are cleared, the inbox opens when there are unread
                // messages, and the parameters are reloaded.
                PathUtils.limparPastas();
                if (new CorreioEntrada(banco).getCountNaoLidas() > 0) {
                    Intent it = new Intent(this, FrmCorreioEntrada.class);
                    startActivity(it);
                }
                PathUtils.limparPastas();
                Utilitarios.getParametros().carregarParametros(false);
                // When a full connection is still mandatory, result -20 and encerrarSistema tell
                // the caller to close the app.
                if (Utilitarios.getParametros().getValorByNome("ConexaoCompletaObrigatoria", "0").equals("1")) {
                    Utilitarios.encerrarSistema = true;
                    setResult(-20);
                }
                // Stops a GPS read that may still be running, so its callbacks do not start a
                // connection after the screen closes.
                if (Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsConexao() == 2)
                    if (leitor != null)
                        leitor.cancelar();
                finish();
            }
        } else if (v == llytServidor) {
            aServidor.show();
        } else if (v == cbLogConexao) {
            cbLogConexao.setChecked(!cbLogConexao.isChecked());
        }
    }

    /**
     * Builds a modal prompt that can close only through a correct password or Cancel. Ok first
     * tries to refresh the stored password from the web service, then compares the typed text with
     * it.
     */
    private void exibirDialogExigirSenha(final BancoDeDados banco, final Handler handler) {
        final ConfiguracoesConexao config = new ConfiguracoesConexao(banco);
        config.carregarConfiguracoes();
        LayoutInflater l = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = l.inflate(R.layout.frm_splash_screen_dialog_senha, null);
        textSenhaSistema = (EditText) view.findViewById(R.id.FrmSplashScreen_textSenhaSistema);
        CheckBox chkExibeOcultaSenha = (CheckBox) view.findViewById(R.id.FrmSplashScreen_chkExibeOcultaSenha);
        chkExibeOcultaSenha.setOnCheckedChangeListener(evento);
        dialogSenhaEntrarSistema = new AlertDialog.Builder(this)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // When the server's password differs from the local one, it is saved
                            // and config is reloaded, so the check below uses the newer password.
                            // Any failure of this call is ignored and the local password is kept.
                            ConfiguracoesConexao dadosConexao = WsFV.getDadosConexao(config.getCodEmpresa(),
                                    config.getUsuario(), FrmConexao.this, banco);
                            if (!dadosConexao.getSenha().equals(config.getSenha())) {
                                dadosConexao.inserirAlterar();
                                config.carregarConfiguracoes();
                            }
                        } catch (Exception e) {
                        }
                        // On a match the flag is set before dismiss, so the dismiss listener does
                        // not reopen the dialog. The closing work is posted to the handler to run
                        // after the dialog is gone.
                        if (textSenhaSistema.getText().toString().equals(config.getSenha())) {
                            senhaCorreta = true;
                            dialogSenhaEntrarSistema.dismiss();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PathUtils.limparPastas();
                                    if (new CorreioEntrada(banco).getCountNaoLidas() > 0) {
                                        Intent it = new Intent(FrmConexao.this, FrmCorreioEntrada.class);
                                        startActivity(it);
                                    }
                                    PathUtils.limparPastas();
                                    finish();
                                }
                            });
                        } else {
                            // AlertDialog dismisses itself after any button click, so a wrong
                            // password triggers the dismiss listener, which reopens the prompt
                            // with the toast showing.
                            senhaCorreta = false;
                            Toast.makeText(FrmConexao.this, R.string.mensagemSenhaIncorreta, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the prompt marks the app to close and returns result -1.
                        Utilitarios.encerrarSistema = true;
                        FrmConexao.this.setResult(-1);
                        finish();
                    }
                })
                .setOnKeyListener(keyListener).setView(view).create();
        dialogSenhaEntrarSistema.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!senhaCorreta)
                    dialogSenhaEntrarSistema.show();
            }
        });
        dialogSenhaEntrarSistema.show();
    }

    public void verificarArquivos(boolean atualizacaoDisponivel, final Handler handler) {
        // Checks for an update first, then moves finished downloads out of the temporary folder
        // before importing.
        ArquivoDados.verificarUpdate(this, handler);
        String[] arquivos = new File(PathUtils.getPastaArquivosTMP()).list();
        if (arquivos != null) {
            for (String s : arquivos) {
                File arquivoTemp = new File(PathUtils.getPastaArquivosTMP() + s);
                // A name qualifies if its upper-cased form contains UPDT, FULL, IMP, FOTO or
                // SQLITE. It is moved to the import folder with "TMP" removed, so "FULLTMP.db"
                // becomes "FULL.db". The paths are built by plain concatenation, so the folder
                // paths must end with a separator.
                if (s.toUpperCase().contains("UPDT") || s.toUpperCase().contains("FULL")
                        || s.toUpperCase().contains("IMP") || s.toUpperCase().contains("FOTO")
                        || s.toUpperCase().contains("SQLITE")) {
                    arquivoTemp.renameTo(new File(PathUtils.getPastaArquivosIMP() + s.replace("TMP", "")));
                    arquivoTemp.delete();
                }
            }
        }
        // Style 1 is passed to setProgressStyle, and the dialog is handed to ArquivoDados and then
        // to the database update in r.
        final WidgetProgressDialog pDialog = new WidgetProgressDialog(this);
        pDialog.setTitle(R.string.tituloAlertInformacao);
        pDialog.setProgressStyle(1);
        pDialog.setMessage(getString(R.string.aguarde));

        // Runs at once on the calling thread; it is not posted to the handler.
        new Runnable() {
            @Override
            public void run() {


                // Given to ArquivoDados as a follow-up step: return files are checked, then the
                // database is updated with the same progress dialog.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ArquivoRetorno.executarVerificacao(banco, FrmConexao.this, h);
                        ArquivoDados.atualizarBancoDados(pDialog, banco, FrmConexao.this, h);
                    }
                };

                if (!atualizacaoDisponivel)
                    new ArquivoDados(banco, pDialog, handler, FrmConexao.this, null, r, cbReceberBancoDados.isChecked()).execute();
                else
                    new ArquivoDados(banco, pDialog, handler, FrmConexao.this, null, r, cbReceberBancoDados.isChecked()).execute();
            }
        }.run();
    }

    /**
     * Consumes every hardware key, Back included, so the screen can be left only through Cancel or
     * the password prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Makes "full file" and "full database" mutually exclusive. Both listeners are detached first
     * so the setChecked calls below do not re-enter this method. Unchecking one leaves the other
     * unchanged.
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            cbArquivoCompleto.setOnCheckedChangeListener(null);
            cbReceberBancoDados.setOnCheckedChangeListener(null);
            if (buttonView == cbArquivoCompleto && isChecked) {
                cbArquivoCompleto.setChecked(true);
                cbReceberBancoDados.setChecked(false);
            } else if (buttonView == cbReceberBancoDados && isChecked) {
                cbArquivoCompleto.setChecked(false);
                cbReceberBancoDados.setChecked(true);
            }
            cbArquivoCompleto.setOnCheckedChangeListener(onCheck);
            cbReceberBancoDados.setOnCheckedChangeListener(onCheck);
        }
    };

    /**
     * Returning true consumes these keys; every other key is passed on to the dialog.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
                    || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    };

    // Exibe ou oculta a senha digitada, mantendo a posição do cursor
    CompoundButton.OnCheckedChangeListener evento = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int posicaoCursor = textSenhaSistema.getSelectionStart();
            if (isChecked) {
                textSenhaSistema.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                textSenhaSistema.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            textSenhaSistema.setSelection(posicaoCursor);
        }
    };

    /**
     * Starting a connection, true, disables the controls and clears the error flag. Ending one,
     * false, re-enables them and starts the cooldown, using the success time when no error row was
     * reported.
     */
    public void setConexaoEmAndamento(boolean enable) {
        btnConectar.setEnabled(!enable);
        btnCancelar.setEnabled(!enable);
        llytServidor.setEnabled(!enable);
        cbArquivoCompleto.setEnabled(!enable);
        cbReceberBancoDados.setEnabled(!enable);
        cbBackup.setEnabled(!enable);
        cbLogConexao.setEnabled(!enable);

        // The cooldown timer runs after the controls are re-enabled, so it controls the Connect
        // button's final state.
        if (enable) {
            // Reseta o flag quando uma nova conexão inicia
            houveErroDuranteConexao = false;
        } else {
            // Quando a conexão termina, inicia o timer correspondente
            iniciarTimerNovaConexao(!houveErroDuranteConexao);
            houveErroDuranteConexao = false; // Reseta para próxima conexão
        }
    }

    /**
     * The argument is ignored: the controls are always locked except Cancel, and
     * cbReceberBancoDados is left as it is.
     */
    public void setGPSEmAndamento(boolean enable) {
        btnConectar.setEnabled(false);
        btnCancelar.setEnabled(true);
        llytServidor.setEnabled(false);
        cbArquivoCompleto.setEnabled(false);
        cbBackup.setEnabled(false);
        cbLogConexao.setEnabled(false);
    }

    /**
     * Appends one progress row. The "0" status shows a spinner and remembers this row as the step
     * in progress. The next call replaces that spinner with an error icon when tipoMensagem is 2,
     * otherwise a check mark. Status "1" ends this row at once with an icon. Status "2" does the
     * same and clears the in-progress tracking.
     */
    public void atualizarLista(String title, String subTitle, String status, int tipoMensagem, boolean recolocarUltimo) {
        LayoutInflater l = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = l.inflate(R.layout.frm_conexao_list_andamento_item, null);
        TextView tTitle = (TextView) view.findViewById(R.id.FrmConexao_listAndamento_Item_textTitulo);
        TextView tSubTitle = (TextView) view.findViewById(R.id.FrmConexao_listAndamento_Item_textSubTitulo);
        ProgressBar p = (ProgressBar) view.findViewById(R.id.FrmConexao_listAndamento_Item_pbAndamento);
        ImageView iv = (ImageView) view.findViewById(R.id.FrmConexao_listAndamento_Item_imgAndamento);
        if (pAnterior != null && imgAnterior != null) {
            pAnterior.setVisibility(View.GONE);
            imgAnterior.setVisibility(View.VISIBLE);
            if (tipoMensagem == 2)
                imgAnterior.setImageResource(R.drawable.ic_error);
            else
                imgAnterior.setImageResource(R.drawable.ic_ok);
        }
        // A finished row with tipoMensagem 2 marks the run as failed, and the error cooldown is
        // chosen when setConexaoEmAndamento(false) is called. Types 1 and 0 relabel Cancel as
        // "Retornar".
        if (status.equals("1")) {
            p.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);

            if (tipoMensagem == 2) {
                iv.setImageResource(R.drawable.ic_error);
                houveErroDuranteConexao = true; // Marca que houve erro
            } else if (tipoMensagem == 1) {
                btnCancelar.setText("Retornar");
                iv.setImageResource(R.drawable.ic_alerta);
            } else if (tipoMensagem == 0) {
                btnCancelar.setText("Retornar");
                iv.setImageResource(R.drawable.ic_ok);
            }
        } else if (status.equals("2")) {
            p.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            if (tipoMensagem == 2) {
                iv.setImageResource(R.drawable.ic_error);
            } else if (tipoMensagem == 1) {
                iv.setImageResource(R.drawable.ic_alerta);
            } else if (tipoMensagem == 0) {
                iv.setImageResource(R.drawable.ic_ok);
            }
            // Sempre que o status for 2. Ou seja, completo. Zero o controlador
            // de último icone
            imgAnterior = null;
            pAnterior = null;
        } else {
            // Any other status value is treated as "still running".
            p.setVisibility(View.VISIBLE);
            imgAnterior = iv;
            pAnterior = p;
        }
        Log.i(title, subTitle);
        tTitle.setText(title);
        tSubTitle.setText(subTitle);
        // Replaces the last row instead of adding one more; llytAndamento must already have at
        // least one child, or removeViewAt(-1) throws.
        if (recolocarUltimo) {
            llytAndamento.removeViewAt(llytAndamento.getChildCount() - 1);
        }
        llytAndamento.addView(view);
        // Posted so the scroll runs after the new row has been laid out; scrolling at once would
        // stop short of it.
        sviewConexao.post(new Runnable() {
            @Override
            public void run() {
                sviewConexao.fullScroll(View.FOCUS_DOWN);
            }
        });
    }


    @Override
    public void atualizarLista(String title, String subTitle, String status, int tipoMensagem) {
        atualizarLista(title, subTitle, status, tipoMensagem, false);
    }


    /**
     * Saves the lock end under the "bloqueio_conexao" key so it outlives this activity, then
     * counts down visually on the Connect button. The duration comes from the parameters' success
     * time or error time.
     */
    public void iniciarTimerNovaConexao(boolean sucesso) {
        long tempoMillis = sucesso
                ? Utilitarios.getParametros().getTempoTimerConexaoSucesso()
                : Utilitarios.getParametros().getTempoTimerConexaoErro();

        // ✅ SALVA ESTADO COM TEMPO ATUALIZADO
        BloqueioConexaoTimer.bloquear(this, "bloqueio_conexao", tempoMillis);

        // ✅ Inicia o timer visual
        timerBotaoHelper.iniciar(btnConectar, tempoMillis, "Conectar", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the countdown from the saved lock each time the screen comes back to the front.
        verificarBloqueioBotaoConectar();
    }

    /**
     * Resumes the countdown for the remaining time if the lock has not expired; otherwise Connect
     * is enabled with its normal label.
     */
    private void verificarBloqueioBotaoConectar() {
        long tempoRestante = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_conexao");
        if (tempoRestante > 0) {
            // Timer ainda ativo, reinicia a contagem visual
            timerBotaoHelper.iniciar(btnConectar, tempoRestante, "Conectar", null);
        } else {
            // Timer expirado
            btnConectar.setEnabled(true);
            btnConectar.setText("Conectar");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only the on-screen countdown; the saved lock remains, and onResume uses it to
        // restart the countdown.
        timerBotaoHelper.cancelar();
    }
}

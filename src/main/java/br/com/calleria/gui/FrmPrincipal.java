/*
 * Runs the main screen of the app. It shows a spinner of client groups, an optional spinner of
 * subgroups and a list of clients read from the local database, plus buttons that open the
 * utilities, price tables, order search, alerts, profile and connection screens. onCreate builds
 * the views, loads the group cursor and picks a starting group, and each group or subgroup
 * selection then loads a new client cursor into the shared ClienteAdapter. The spinner position is
 * kept in grupo before another screen opens, and onActivityResult puts it back. onResume checks
 * the update, timezone and cleanup rules and may end the app, because finish here kills the whole
 * process.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.ClienteAdapter;
import br.com.calleria.bo.Alertas;
import br.com.calleria.bo.CadastroGeolocalizacao;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.CorreioEntrada;
import br.com.calleria.bo.GruposClientes;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.PesquisaRapida;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.bo.ProdutoFotosNovas;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.enumerator.AgrupamentoClientesEnum;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.gui.correio.FrmCorreioEntrada;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;
import br.com.calleria.gui.utilitarios.FrmNotificacoesLista;
import br.com.calleria.gui.utilitarios.FrmSobreVoce;
import br.com.calleria.gui.utilitarios.FrmTabelasPrecosV2;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;
import br.com.calleria.service.GpsServiceV2;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.ExceptionLogger;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.RecuperacaoPedidosUtils;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Serves as the click listener for its own buttons and as the item-click listener for the client
 * list, so onClick and onItemClick both branch on the id of the view that fired.
 */
public class FrmPrincipal extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener {

    private WidgetSpinner spnGrupoClientes;
    private WidgetSpinner spnSubGrupoClientes;
    private EditText editPesquisaClientes;
    private ListView listClientes;
    private ImageButton btnPesquisaClientes;
    private ImageButton btnFiltraClientes;
    private ImageButton btnRemoverFiltro;
    private ImageButton btnUtilitarios;
    private ImageButton btnTabelaPrecos;
    private ImageButton btnSobreVoce;
    private ImageButton btnPesquisarPedidos;
    private ImageButton btnConexao;
    private ImageButton btnAlertas;
    private ProgressDialog progress;
    private TextView textQtdPedidosPendentes;
    private TextView textQtdAlertas;

    /**
     * Scroll state of the client list, saved just before a client screen opens: the index of the
     * first visible row and that row's pixel offset from the top, or 0 when the list has no child
     * view.
     */
    private int first;
    private int top;

    private BancoDeDados banco;
    /**
     * Group cursor shared by the spinner adapter, both selection listeners, onClick and
     * onActivityResult. Several of these move it and several read from its current row without
     * moving it, so the row it points at is always the last one any code moved to.
     */
    private Cursor cursorGruposClientes;
    /**
     * Client cursor from the last load. onItemClick moves it to the tapped position to read
     * CODCLIENTE, so its rows must stay in the same order as the rows the adapter shows.
     */
    private Cursor cursorListaClientes;
    private Cursor cursorSubGruposClientes;
    private SimpleCursorAdapter cursorGruposClientesAdapter;
    private SimpleCursorAdapter cursorSubGruposClientesAdapter;
    private ClienteAdapter adapter;
    private Clientes clientes;
    private GruposClientes gruposClientes;
    /**
     * Holds the group spinner position, set from the buttons, the selection dialog,
     * carregarGruposClientes and the client load methods. setSelection(grupo) reads it as a
     * position.
     */
    private int grupo;
    /**
     * Position in the subgroup spinner. It is passed to the selection dialog as the preselected
     * entry, and it is reset to 0 whenever a new group is chosen in the group dialog.
     */
    private int subgrupo;
    /**
     * Codes of clients that already have coordinates. onCreate reads them once, and
     * onActivityResult reads them again only when the global coordinate flag is set. Every adapter
     * refresh receives this list.
     */
    private List<String> listaClientesCoordenadasCadastradas;
    /**
     * Request codes for the group and subgroup selection dialogs. Under these codes,
     * onActivityResult reads the chosen row index from the INDEX extra of the returned intent.
     */
    private final int REQUEST_CODE_GRUPOCLIENTES = 8005;
    private final int REQUEST_CODE_SUBGRUPOCLIENTES = 8006;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        banco = BancoDeDados.getInstance(this);
        // Starts the GPS service only when the parameter asks for it. From Android 8.0 (API 26), a
        // service that will put itself in the foreground has to be started with
        // startForegroundService; older versions use plain startService.
        if (Utilitarios.getParametros().isAtivarGpsInicializacao()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, GpsServiceV2.class));
            } else {
                startService(new Intent(this, GpsServiceV2.class));
            }
        }
        Utilitarios.iniciouSistema = true;
        // onItemClick hands this transparent progress dialog to the wait-cursor task while a
        // client is being opened.
        progress = ProgressBarCreator.getProgressDialogTransparente(this);

        setContentView(R.layout.frm_principal);

        icone.setImageResource(R.drawable.ic_jcom_software_icone_v2);

        spnGrupoClientes = findViewById(R.id.FrmPrincipal_spnGrupoClientes);
        spnSubGrupoClientes = findViewById(R.id.FrmPrincipal_spnSubGrupoClientes);
        listClientes = findViewById(R.id.FrmPrincipal_listClientes);
        listClientes.setOnItemClickListener(this);
        btnPesquisaClientes = findViewById(R.id.FrmPrincipal_btnPesquisaClientes);
        btnPesquisaClientes.setOnClickListener(this);
        btnFiltraClientes = findViewById(R.id.FrmPrincipal_btnFiltraClientes);
        btnFiltraClientes.setOnClickListener(this);
        btnRemoverFiltro = findViewById(R.id.FrmPrincipal_btnRemoverPesquisa);
        btnRemoverFiltro.setOnClickListener(this);
        // The clear-search button starts hidden. The text watcher set at the end of onCreate shows
        // it only while the search field holds text.
        btnRemoverFiltro.setVisibility(View.GONE);
        editPesquisaClientes = findViewById(R.id.FrmPrincipal_editPesquisaClientes);
        btnUtilitarios = findViewById(R.id.FrmPrincipal_btnUtilitarios);
        btnUtilitarios.setOnClickListener(this);
        btnTabelaPrecos = findViewById(R.id.FrmPrincipal_btnTabelaPrecos);
        btnTabelaPrecos.setOnClickListener(this);
        btnSobreVoce = findViewById(R.id.FrmPrincipal_btnSobreVoce);
        btnSobreVoce.setOnClickListener(this);
        btnPesquisarPedidos = findViewById(R.id.FrmPrincipal_btnPesquisarPedidos);
        btnPesquisarPedidos.setOnClickListener(this);
        textQtdPedidosPendentes = findViewById(R.id.FrmPrincipal_textQtdPedidosPendentes);
        btnConexao = findViewById(R.id.FrmPrincipal_btnConexao);
        btnConexao.setOnClickListener(this);
        btnAlertas = findViewById(R.id.FrmPrincipal_btnAlertas);
        textQtdAlertas = findViewById(R.id.FrmPrincipal_textAlertas);
        btnAlertas.setOnClickListener(this);

        // Read once here, before any client list is built, so that the first load already has the
        // client codes with stored coordinates.
        listaClientesCoordenadasCadastradas = CadastroGeolocalizacao.getAllClientesCadastrados(banco);

        // Refreshes the client base and the photo status before the lists are built. The global
        // reload flag is then cleared, so the next onActivityResult reloads the groups only if
        // some other screen sets the flag again.
        Clientes.atualizarClienteBase(banco, true);
        ProdutoFotosNovas.atualizarStatus(banco);
        Utilitarios.atualizarFormularioPrincipal = false;

        // The title is the RCA code, a hyphen, and then the selected company when one is set and
        // the company list does not have exactly one entry, otherwise the RCA's first name. Any
        // exception while reading the RCA shows 999-ERRO instead. onActivityResult repeats the
        // same rule.
        try {
            Rca rca = Rca.getInstance(banco, true);
            if (Utilitarios.empresa != null && !Utilitarios.empresa.isEmpty() && Utilitarios.listaEmpresas.size() != 1) {
                titulo.setText(rca.getCodRca() + "-" + Utilitarios.empresa);
            } else {
                titulo.setText(rca.getCodRca() + "-" + rca.getPrimeiroNome());
            }
        } catch (Exception e) {
            titulo.setText("999-ERRO");
        }
        // If any inbox message is unread, the inbox screen opens on top of this one at once. The
        // rest of onCreate still runs underneath.
        if (new CorreioEntrada(banco).getCountNaoLidas() > 0) {
            Intent intent = new Intent(this, FrmCorreioEntrada.class);
            this.startActivity(intent);
        }

        // The adapter is created here but is attached to the list only by the first client-load
        // method that runs. carregarClientesBusca casts the list's adapter, so it needs that first
        // load to have happened.
        adapter = new ClienteAdapter(this);

        ConfiguracoesConexao configuracoesConexao = new ConfiguracoesConexao(banco);
        configuracoesConexao.carregarConfiguracoes();
        // A test-user connection only produces a warning dialog; it does not stop startup.
        if (configuracoesConexao.isUsuarioTeste()) {
            AlertDialogCreator.AlertAtencao(this, getString(R.string.mensagemAtencaoUsuarioTestes));
        }

        // The group cursor and the spinner adapter have to exist before the listeners are
        // registered, because the group listener reads cursorGruposClientes.
        // carregarGruposClientes also makes the first selection.
        gruposClientes = new GruposClientes(banco);
        carregarGruposClientes();
        spnGrupoClientes.setOnItemSelectedListener(new GrupoClienteOnItemSelectedListener());
        spnSubGrupoClientes.setOnItemSelectedListener(new SubGrupoClienteOnItemSelectedListener());

        // Checks for orders that were left unfinished, using the database and this activity as
        // context.
        RecuperacaoPedidosUtils.verificarPedidosNaoFinalizados(banco, this);

        // Seleciona o grupo cujo codigo corresponde ao dia da semana atual
        if (Utilitarios.getParametros().getAgrupamentoClientes() != 0) {
            // Row 0 is never compared. Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7,
            // so on a Wednesday (4) the loop looks for CODGRUPOCLIENTE 3. When no row matches,
            // grupo stays 0. Codes in rows after the first must parse as integers, or parseInt
            // throws out of onCreate. This selection overrides the one made by
            // carregarGruposClientes.
            boolean moveFirst = this.cursorGruposClientes.moveToFirst();
            Calendar calendar = Calendar.getInstance();
            int diaHoje = calendar.get(Calendar.DAY_OF_WEEK);
            this.grupo = 0;
            for (int i = 0; moveFirst; i++) {
                if (i != 0) {
                    if (Integer.parseInt(this.cursorGruposClientes.getString(this.cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"))) == diaHoje - 1) {
                        this.grupo = i;
                        break;
                    }
                }
                moveFirst = this.cursorGruposClientes.moveToNext();
            }
            spnGrupoClientes.setSelection(this.grupo);
        }

        // Parameters are reloaded only at this point. The reads earlier in onCreate used the
        // values already held by Utilitarios.getParametros().
        Utilitarios.getParametros().carregarParametros(false);
        // When a full connection is required, the connection screen opens with request code 9. A
        // result of -1 from it ends the app in onActivityResult.
        if (Utilitarios.getParametros().isConexaoCompletaObrigatoria()) {
            Intent intentConexao = new Intent(this, FrmConexao.class);
            this.startActivityForResult(intentConexao, 9);
        }

        if (Utilitarios.getParametros().getExibirSubDescricaoCliente() != 0)
            editPesquisaClientes.setHint("Insira uma Pesquisa aqui");

        // Only onTextChanged does any work: it toggles the clear button on the new text length,
        // for example visible at 1 character and gone at 0.
        editPesquisaClientes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnRemoverFiltro.setVisibility(editPesquisaClientes.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored value of 2 ends the app right away. The overridden finish kills the process, so
        // the checks below do not run in that case.
        String tipoFull = new Parametros(banco).getValorByNome("ArquivoFullProximaConexao", "0");
        if (tipoFull.equals("2")) {
            finish();
        }

        // Repeated from onCreate so that a parameter changed on another screen updates the hint
        // when the user returns.
        if (Utilitarios.getParametros().getExibirSubDescricaoCliente() != 0)
            editPesquisaClientes.setHint("Insira uma Pesquisa aqui");

        // Alert and pending-order badges are recounted on every resume, so counts changed on other
        // screens show up here.
        atualizaBotoes();

        String versao;
        try {
            // The last two digits of versionCode become a dotted suffix, dropped when they are 00.
            // For example, 12345 gives 123.45, 12305 gives 123.5 (parseInt removes the leading
            // zero) and 12300 gives 123. Codes with fewer than 5 digits are shown unchanged. Any
            // failure shows Indisponível.
            versao = Integer.toString(this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            // Os dois ultimos digitos do versionCode formam o sufixo da release
            if (versao.length() >= 5) {
                versao = versao.substring(0, versao.length() - 2)
                        + (!versao.endsWith("00") ? "." + Integer.parseInt(versao.substring(versao.length() - 2)) : "");
            }
        } catch (Exception ex) {
            versao = "Indisponível";
        }

        // Every dialog opened by onResume uses this listener, so pressing Ok in any of them ends
        // the app.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> finish();
        // When both database and order cleanup flags are off, the PDF cleanup runs and then either
        // the timezone rule or the outdated-app message applies. When either flag is on, only the
        // restart-needed dialog is shown.
        if ((!Utilitarios.getParametros().getApagarBancoDeDadosAposDias() && !Utilitarios.getParametros().getApagarPedidosDigitadosAposDias())) {
            // A setting of 999 turns the PDF cleanup off. Any other value is the age in days
            // beyond which PDFs are deleted.
            if (Utilitarios.getParametros().getApagarPdfPedidosDigitadosAposDias() != 999) {
                File fileArquivosPDF = new File(PathUtils.getPastaArquivosPDF());
                File[] files = fileArquivosPDF.listFiles();
                if (files != null) {
                    Calendar calendar = Calendar.getInstance();
                    // The cutoff is midnight of today minus the configured days. For example, with
                    // 7 set on day 20 at 15:00, every file last modified before midnight of day 13
                    // is deleted. Only regular files directly inside the folder are checked, and a
                    // null listing skips the loop.
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    calendar.add(Calendar.DAY_OF_YEAR, (Utilitarios.getParametros().getApagarPdfPedidosDigitadosAposDias() * -1));
                    long lastData = calendar.getTimeInMillis();
                    for (File file : files) {
                        if (file != null && file.isFile() && file.lastModified() < lastData) {
                            file.delete();
                        }
                    }
                }
            }
            if (!Utilitarios.getParametros().isBloqueadoUpdate()) {
                // Integer division truncates the offset toward zero. A zone of -03:00 (-10800000
                // ms) gives -3 and returns with no dialog, a zone of -02:30 also gives -2 and
                // passes, and UTC+00:00 gives 0, which shows the timezone error whose Ok ends the
                // app.
                int utc = TimeZone.getDefault().getOffset(new Date().getTime()) / 3600000;
                if (utc >= -5 && utc <= -2) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alertDialog = builder.setMessage(getResources().getString(R.string.mensagemAtencaoFusoHorario))
                        .setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", onClickListener)
                        .create();
                alertDialog.show();
                return;
            }
            // Reached only when updates are blocked. The message includes the version name plus
            // the release string computed above.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog = builder
                    .setMessage(getResources().getString(R.string.mensagemAtencaoAplicativoDesatualizado, AppJCom.getCurrentVersionName() + " Release " + versao))
                    .setTitle(R.string.tituloAlertErrorAplicativoDesatualizado)
                    .setPositiveButton("Ok", onClickListener)
                    .create();
            alertDialog.show();
        } else {
            // Shown when either delete-after-days flag is on. Pressing Ok ends the app.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getResources().getString(R.string.mensagemAtencaoAplicativoPrecisaReniciar))
                    .setTitle(R.string.tituloAlertAtencao)
                    .setPositiveButton("Ok", onClickListener)
                    .create()
                    .show();
        }
    }

    private void atualizaBotoes() {
        // The button is enabled whenever any alert exists. The red badge is shown only while the
        // unread count is above zero.
        final int total = Alertas.getQtdAlertas(banco);
        final String qDtNaoLidas = Alertas.getQtdAlertasNaoLidos(banco);
        if (total > 0) {
            btnAlertas.setEnabled(true);
            // The unread count arrives as a string and must be numeric, because it is parsed here.
            // The raw string is what the badge displays.
            int qtd = Integer.parseInt(qDtNaoLidas);
            if (qtd > 0) {
                textQtdAlertas.setText(qDtNaoLidas);
                textQtdAlertas.setVisibility(View.VISIBLE);
            } else {
                textQtdAlertas.setText("");
                textQtdAlertas.setVisibility(View.GONE);
            }
            btnAlertas.setImageResource(R.drawable.ic_alerta);
        } else {
            btnAlertas.setEnabled(false);
            btnAlertas.setImageResource(R.drawable.ic_alerta_disable);
            textQtdAlertas.setText("");
            textQtdAlertas.setVisibility(View.GONE);
        }
        // The pending-order badge follows the same rule: it shows the count when above zero and is
        // hidden otherwise.
        int count = PesquisaRapida.getCount(banco);
        if (count > 0) {
            textQtdPedidosPendentes.setText(Integer.toString(count));
            textQtdPedidosPendentes.setVisibility(View.VISIBLE);
        } else {
            textQtdPedidosPendentes.setText("");
            textQtdPedidosPendentes.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Loads the full client list for a group. When grouping mode is 1, the position argument is
     * replaced by the numeric CODGRUPOCLIENTE of the selected spinner row, and grupo is updated to
     * match. Otherwise the position is passed on as it is.
     */
    public void carregarClientesDefault(String codGrupoCliente, int grupoCliente) {
        try {
            clientes = new Clientes(banco);
            // With more than one group row, position 0 keeps its own value and only later
            // positions are converted to codes. With a single row, position 0 is converted as
            // well. For example, two rows, mode 1 and position 1 use the second row's code, while
            // position 0 stays 0.
            if (cursorGruposClientes.getCount() > 1) {
                if (Utilitarios.getParametros().getAgrupamentoClientes() == 1 && grupoCliente > 0) {
                    cursorGruposClientes.moveToPosition(spnGrupoClientes.getSelectedItemPosition());
                    grupoCliente = Integer.parseInt(cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE")));
                    grupo = spnGrupoClientes.getSelectedItemPosition();
                }
            } else {
                if (Utilitarios.getParametros().getAgrupamentoClientes() == 1 && grupoCliente >= 0) {
                    cursorGruposClientes.moveToPosition(spnGrupoClientes.getSelectedItemPosition());
                    grupoCliente = Integer.parseInt(cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE")));
                    grupo = spnGrupoClientes.getSelectedItemPosition();
                }
            }
            // codGrupoCliente is the text code read by the caller, while grupoCliente is the
            // number worked out above. Passing null as the last argument means no subgroup filter.
            cursorListaClientes = clientes.getClientesLista(codGrupoCliente, grupoCliente, null);
            adapter.atualizarAdapter(cursorListaClientes, null, AcaoEnum.DEFAULT, spnGrupoClientes.getSelectedItemPosition(), listaClientesCoordenadasCadastradas);
            // The adapter is attached only once. Later loads swap the cursor through
            // atualizarAdapter and then notifyDataSetChanged, which redraws the list.
            if (listClientes.getAdapter() == null) {
                listClientes.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionLogger.salvar("FrmPrincipal.carregarClientesDefault", e);
            new AlertDialog.Builder(this)
                    .setMessage(e.getMessage())
                    .setTitle(R.string.tituloAlertErro)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
        }
    }

    /**
     * Shows the subgroup spinner only when the group has subgroups and the subgroup cursor has
     * more than one row. With zero or one subgroup the spinner is hidden, and the subgroup
     * listener then falls back to the default group load.
     */
    public void carregarSubGrupoCliente(String codGrupoCliente) {
        GruposClientes clientes = new GruposClientes(banco);
        if (clientes.possuiSubGruposClientes(codGrupoCliente)) {
            cursorSubGruposClientes = clientes.getSubGruposClientes(codGrupoCliente);
            if (cursorSubGruposClientes != null && cursorSubGruposClientes.getCount() > 1) {
                spnSubGrupoClientes.setVisibility(View.VISIBLE);
                String[] nomes = {"DESCRICAO"};
                int[] ids = {android.R.id.text1};
                cursorSubGruposClientesAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, this.cursorSubGruposClientes, nomes, ids);
                cursorSubGruposClientesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSubGrupoClientes.setAdapter(cursorSubGruposClientesAdapter);
                // The runnable given to setRun builds the list of subgroup names and opens the
                // selection widget with REQUEST_CODE_SUBGRUPOCLIENTES and the current subgrupo as
                // preselection. The choice comes back through onActivityResult.
                spnSubGrupoClientes.setRun(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Spanned> itensRadios = GruposClientes.listaGrupoClientes(cursorSubGruposClientes);
                        final String cabecalho = getResources().getString(R.string.cabecalhoSpinnerSubGrupoClientes);
                        WidgetCarregarAlertOuActivityDeSelecao.show(null, itensRadios, null, REQUEST_CODE_SUBGRUPOCLIENTES, cabecalho, "", FrmPrincipal.this, subgrupo);
                    }
                });
            } else {
                spnSubGrupoClientes.setVisibility(View.GONE);
            }
        } else {
            spnSubGrupoClientes.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the clients that match a filter text inside a group and an optional subgroup. It uses
     * the same mode-1 conversion as carregarClientesDefault, but reads the position straight from
     * the spinner. Unlike that method, any exception here reaches the caller.
     */
    public void carregarClientesFiltro(String codGrupo, String valorFiltro, String subGrupo) {
        // Stays 0 unless grouping mode is 1 and the spinner position qualifies: above 0 when there
        // are several groups, or 0 and up when there is only one.
        int grupoCliente = 0;
        clientes = new Clientes(banco);
        if (cursorGruposClientes.getCount() > 1) {
            if (Utilitarios.getParametros().getAgrupamentoClientes() == 1 && spnGrupoClientes.getSelectedItemPosition() > 0) {
                cursorGruposClientes.moveToPosition(spnGrupoClientes.getSelectedItemPosition());
                grupoCliente = Integer.parseInt(cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE")));
                grupo = spnGrupoClientes.getSelectedItemPosition();
            }
        } else {
            if (Utilitarios.getParametros().getAgrupamentoClientes() == 1 && spnGrupoClientes.getSelectedItemPosition() >= 0) {
                cursorGruposClientes.moveToPosition(spnGrupoClientes.getSelectedItemPosition());
                grupoCliente = Integer.parseInt(cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE")));
                grupo = spnGrupoClientes.getSelectedItemPosition();
            }
        }
        cursorListaClientes = clientes.getClientesListaFiltro(codGrupo, valorFiltro, grupoCliente, subGrupo);
        // The filter text is handed to the adapter along with AcaoEnum.FILTRO, unlike the null
        // text and DEFAULT action used by the plain loads.
        adapter.atualizarAdapter(cursorListaClientes, valorFiltro, AcaoEnum.FILTRO, spnGrupoClientes.getSelectedItemPosition(), listaClientesCoordenadasCadastradas);
        if (listClientes.getAdapter() == null) {
            listClientes.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Searches the rows already loaded without querying the database again, and scrolls the list
     * to the first match. It depends on an adapter that was attached by an earlier load.
     */
    public void carregarClientesBusca(String codGrupo, String valorBusca) {
        Cursor cursor = ((ClienteAdapter) listClientes.getAdapter()).getCursorCliente();
        cursor.moveToFirst();
        // Both sides are upper-cased, which makes the match case-insensitive. For example, ab
        // becomes AB and matches a row whose RAZAO_SOCIAL reads Mercado Abc, and 12 matches a
        // CODCLIENTE of 1203 as a substring.
        valorBusca = valorBusca.toUpperCase();
        int i = 0;
        int position = listClientes.getSelectedItemPosition();
        boolean localizado = false;
        while (i < cursor.getCount()) {
            String razaoSocial = cursor.getString(cursor.getColumnIndexOrThrow("RAZAO_SOCIAL")).toUpperCase();
            String codCliente = cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")).toUpperCase();
            boolean encontrado = razaoSocial.contains(valorBusca) || codCliente.contains(valorBusca);
            // A sub descricao so e consultada quando razao social e codigo nao coincidem
            if (!encontrado) {
                // The sub-description setting picks the extra column that is tested: 1 uses
                // CNPJ_CPF, 2 uses NOME_FANTASIA and 3 uses SUB_TITULO. Any other value tests no
                // extra column.
                if (Utilitarios.getParametros().getExibirSubDescricaoCliente() == 1)
                    encontrado = (cursor.getString(cursor.getColumnIndexOrThrow("CNPJ_CPF")).toUpperCase() + cursor.getString(cursor.getColumnIndexOrThrow("CNPJ_CPF")).toUpperCase()).contains(valorBusca);
                else if (Utilitarios.getParametros().getExibirSubDescricaoCliente() == 2)
                    encontrado = cursor.getString(cursor.getColumnIndexOrThrow("NOME_FANTASIA")).toUpperCase().contains(valorBusca);
                else if (Utilitarios.getParametros().getExibirSubDescricaoCliente() == 3)
                    encontrado = cursor.getString(cursor.getColumnIndexOrThrow("SUB_TITULO")).toUpperCase().contains(valorBusca);
            }
            // The scan stops at the first match, so the earliest matching row in cursor order
            // wins. The cursor is advanced only on misses.
            if (encontrado) {
                position = i;
                localizado = true;
                break;
            } else {
                cursor.moveToNext();
            }
            i++;
        }
        // With no match, an information dialog is shown and the search field is cleared. Clearing
        // it also hides the clear button through the text watcher.
        if (localizado) {
            listClientes.setSelection(position);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaClientes.setText("");
        }
    }

    /**
     * Builds a new group cursor and spinner adapter and chooses the selected position, storing it
     * in grupo. It is called from onCreate and after any return that asks for a reload.
     */
    public void carregarGruposClientes() {
        String[] nomes = new String[1];
        nomes[0] = "DESCRICAO";
        int[] ids = {android.R.id.text1};
        cursorGruposClientes = gruposClientes.getAllData();
        cursorGruposClientesAdapter = new SimpleCursorAdapter(this, R.layout.spinner_custom_item, this.cursorGruposClientes, nomes, ids);
        cursorGruposClientesAdapter.setDropDownViewResource(R.layout.spinner_custom_dropdown_item);
        // The selection runnable reads the cursorGruposClientes field at the moment it runs, so it
        // always lists the groups from the latest reload. It opens the widget with
        // REQUEST_CODE_GRUPOCLIENTES and the current grupo.
        spnGrupoClientes.setRun(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Spanned> itensRadios = GruposClientes.listaGrupoClientes(cursorGruposClientes);
                final String cabecalho = getResources().getString(R.string.cabecalhoSpinnerGrupoClientes);
                WidgetCarregarAlertOuActivityDeSelecao.show(null, itensRadios, null, REQUEST_CODE_GRUPOCLIENTES, cabecalho, "", FrmPrincipal.this, grupo);
            }
        });
        spnGrupoClientes.setAdapter(cursorGruposClientesAdapter);
        // The automatic choice below applies only when the grouping setting equals the ordinal of
        // TBO_GRUPOS_CLIENTES and there is more than one row. In any other case, position 0 is
        // selected.
        if (Utilitarios.getParametros().getAgrupamentoClientes() == AgrupamentoClientesEnum.TBO_GRUPOS_CLIENTES.ordinal()) {
            if (cursorGruposClientesAdapter.getCount() > 1) {
                if (Utilitarios.getParametros().isExibeGrupoClientePrincipal()) {
                    // Counts the leading rows that precede the regular groups, starting from 0 or
                    // 1 for pre-registrations. For example, with pre-registrations and positive
                    // clients but no negative ones, grupo is 2. A count below 2 resets it to 0,
                    // and a count of exactly 2 lowers it to 1.
                    grupo = temPreCadastros();
                    if (Clientes.HaPositivados(banco))
                        grupo += 1;
                    if (Clientes.HaNegativados(banco))
                        grupo += 1;
                    if (cursorGruposClientesAdapter.getCount() < grupo) {
                        grupo = 0;
                    }
                    if (cursorGruposClientesAdapter.getCount() == grupo) {
                        grupo -= 1;
                    }
                } else {
                    // This path starts at 1 and adds one for each of positive clients, negative
                    // clients and pre-registrations, so all three present give 4. The equality
                    // check runs first here: a count of 4 gives 3, and a count of 3 gives 0
                    // because 4 is greater than 3.
                    grupo = 1;
                    if (Clientes.HaPositivados(banco))
                        grupo += 1;
                    if (Clientes.HaNegativados(banco))
                        grupo += 1;
                    if (temPreCadastros() == 1)
                        grupo += 1;
                    cursorGruposClientesAdapter.getCount();
                    if (cursorGruposClientesAdapter.getCount() == grupo) {
                        grupo -= 1;
                    }
                    if (cursorGruposClientesAdapter.getCount() < grupo) {
                        grupo = 0;
                    }
                }
                // A group code saved by the selection dialog overrides the computed position when
                // it matches some row after the first. The loop leaves the cursor on the matching
                // row, or past the last row when nothing matches.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppJCom.getContext());
                String codGrupoCliente = pref.getString("CODGRUPOCLIENTE_SELECIONADO", "");
                boolean moveFirst = this.cursorGruposClientes.moveToFirst();
                int cont = 0;
                while (moveFirst) {
                    if (cont != 0) {
                        if (this.cursorGruposClientes.getString(this.cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE")).equals(codGrupoCliente)) {
                            grupo = cont;
                            break;
                        }
                    }
                    cont++;
                    moveFirst = this.cursorGruposClientes.moveToNext();
                }
                spnGrupoClientes.setSelection(grupo);

            }
        } else {
            spnGrupoClientes.setSelection(0);
        }
    }

    /**
     * Returns 1 or 0 so the caller can add it directly to a row count. It returns 1 only when the
     * pre-registration setting is above 1 and at least one pre-registration exists.
     */
    public int temPreCadastros() {
        if (Utilitarios.getParametros().getHabilitaPedidoPreCadastro() > 1) {
            PreCadastro preCadastro = new PreCadastro(banco);
            if (preCadastro.haPrecadastros()) return 1;
        }
        return 0;
    }

    /**
     * Group number 0 is passed together with the subgroup code, so the group code and the subgroup
     * code alone select the rows.
     */
    public void carregarClientesPorSubGrupo(String codGrupo, String codSubGrupo) {
        clientes = new Clientes(banco);
        cursorListaClientes = clientes.getClientesLista(codGrupo, 0, codSubGrupo);
        adapter.atualizarAdapter(cursorListaClientes, null, AcaoEnum.DEFAULT, spnGrupoClientes.getSelectedItemPosition(), listaClientesCoordenadasCadastradas);
        if (listClientes.getAdapter() == null) {
            listClientes.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FrmPrincipal_btnPesquisaClientes || v.getId() == R.id.FrmPrincipal_btnFiltraClientes) {
            // Search and filter share this check, so invalid characters are rejected before either
            // one runs.
            if (!Calculos.validarFiltroBusca(editPesquisaClientes.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
                return;
            }
            if (v.getId() == R.id.FrmPrincipal_btnPesquisaClientes) {
                // The group code is read from the group cursor's current row without moving it.
                // carregarClientesBusca does not use it.
                carregarClientesBusca(cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE")), editPesquisaClientes.getText().toString());
                return;
            }
            if (v.getId() == R.id.FrmPrincipal_btnFiltraClientes) {
                // An empty field skips the minimum-length rule and filters with empty text. For
                // example, with a minimum of 3, ab shows the error, while abc or an empty field
                // goes on to the filter.
                int quantidadeMinimaFiltro = editPesquisaClientes.getText().length();
                if (quantidadeMinimaFiltro < Utilitarios.getParametros().getQuantidadeCaracteresFiltro() && quantidadeMinimaFiltro != 0) {
                    new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro, String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                } else {
                    String codGrupoCliente = cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
                    String codSubGrupo = null;
                    // Reading the subgroup code may throw, for example when no subgroup cursor was
                    // ever loaded. In that case it stays null and the filter runs without a
                    // subgroup.
                    try {
                        codSubGrupo = cursorSubGruposClientes.getString(cursorSubGruposClientes.getColumnIndexOrThrow("CODSUBGRUPOCLIENTE"));
                    } catch (Exception ignored) {

                    }
                    carregarClientesFiltro(codGrupoCliente, editPesquisaClientes.getText().toString(), codSubGrupo);
                }
                return;
            }
        }
        if (v.getId() == R.id.FrmPrincipal_btnUtilitarios) {
            grupo = spnGrupoClientes.getSelectedItemPosition();
            Intent intent = new Intent(this, FrmUtilitarios.class);
            // A result of -1 from the utilities screen ends the app, and a result of 1 reloads the
            // groups and restores grupo.
            this.startActivityForResult(intent, 2);
            return;
        }
        if (v.getId() == R.id.FrmPrincipal_btnTabelaPrecos) {
            grupo = spnGrupoClientes.getSelectedItemPosition();
            // An expired system date blocks the price tables until a connection is made. With no
            // price tables stored, an error is shown instead of the screen.
            if (!RotinasSegurancaUtils.verificarValidadeSistema(this)) {
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                        .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                        .setPositiveButton("Ok", null)
                        .create().show();
                return;
            }
            if (new TabelasPrecos(banco).getCodigoAll().getCount() > 0) {
                Intent intent = new Intent(this, FrmTabelasPrecosV2.class);
                startActivity(intent);
            } else
                AlertDialogCreator.AlertErro(this, R.string.mensagemErrorTabelaPreco);
            return;
        }
        if (v.getId() == R.id.FrmPrincipal_btnSobreVoce) {
            grupo = spnGrupoClientes.getSelectedItemPosition();
            Intent it = new Intent(this, FrmSobreVoce.class);
            startActivity(it);
            return;
        }
        if (v.getId() == R.id.FrmPrincipal_btnPesquisarPedidos) {
            grupo = spnGrupoClientes.getSelectedItemPosition();
            Intent intent = new Intent(this, FrmPesquisaRapida.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            // An empty bundle is attached. A result of 1 from the order search reloads the groups.
            this.startActivityForResult(intent, 22);
            return;
        }
        if (v.getId() == R.id.FrmPrincipal_btnAlertas) {
            grupo = spnGrupoClientes.getSelectedItemPosition();
            final Intent it = new Intent(this, FrmNotificacoesLista.class);
            startActivity(it);
            return;
        }
        if (v.getId() == R.id.FrmPrincipal_btnConexao) {
            grupo = spnGrupoClientes.getSelectedItemPosition();
            Intent intentConexao = new Intent(this, FrmConexao.class);
            // Uses the same request code 9 as the mandatory connection in onCreate, so a result of
            // -1 ends the app either way.
            this.startActivityForResult(intentConexao, 9);
            return;
        }
        if (v.getId() == R.id.FrmPrincipal_btnRemoverPesquisa) {
            editPesquisaClientes.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            new AlertDialog.Builder(this)
                    .setMessage("Deseja encerrar o sistema?")
                    .setPositiveButton("Sim", onClickListener)
                    .setNegativeButton("Não", null)
                    .create()
                    .show();
        }
        // Returns true for every key code, not only back, so no key press here reaches the default
        // Activity handling.
        return true;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent.getId() == R.id.FrmPrincipal_listClientes) {
            // The background step of the wait-cursor task only posts the work to a handler created
            // on the UI thread. The list and cursor are therefore read, and the client screen
            // started, on the UI thread.
            final WidgetWaitCursor cursor = new WidgetWaitCursor(this, new Handler(), progress, false, true) {
                @Override
                protected Void doInBackground(final Void... arg0) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            final Intent intent = new Intent(FrmPrincipal.this, FrmClienteSelecionado.class);
                            // guarda a posicao da lista para restaurar ao voltar
                            first = listClientes.getFirstVisiblePosition();
                            View v = listClientes.getChildAt(0);
                            top = (v == null) ? 0 : v.getTop();
                            // The tapped position is applied to cursorListaClientes. This assumes
                            // the cursor is still the one the adapter is showing.
                            cursorListaClientes.moveToPosition(position);
                            grupo = spnGrupoClientes.getSelectedItemPosition();
                            intent.putExtra("CLIENTE", cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("CODCLIENTE")));
                            // Request code 10 has no branch of its own in onActivityResult.
                            // Returning from a client runs only the shared steps: database
                            // refresh, clearing the search, the -20 check, the global reload flag
                            // and the title.
                            startActivityForResult(intent, 10);
                        }
                    });
                    return null;
                }

            };
            cursor.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The database is refreshed first, before any reload below reads from it. The search field
        // is then cleared on every return, whatever screen is coming back.
        banco.refresh();

        if (editPesquisaClientes != null) editPesquisaClientes.setText("");
        // Any screen can return -20 to close the whole app. The global flag is set before finish
        // kills the process.
        if (resultCode == -20) {
            Utilitarios.encerrarSistema = true;
            finish();
            return;
        }
        // Another screen can set the global flag to ask for a full reload: the coordinate list (if
        // its own flag is set), the parameters and the groups. The saved grupo then overrides the
        // position chosen by carregarGruposClientes.
        if (Utilitarios.atualizarFormularioPrincipal) {
            if (Utilitarios.atualizarListaClientesComCoordenada) {
                this.listaClientesCoordenadasCadastradas = CadastroGeolocalizacao.getAllClientesCadastrados(banco);
                Utilitarios.atualizarListaClientesComCoordenada = false;
            }
            Utilitarios.atualizarFormularioPrincipal = false;
            Utilitarios.getParametros().carregarParametros(false);
            carregarGruposClientes();
            spnGrupoClientes.setSelection(grupo);
        }
        // -1 is the value of RESULT_OK. For the utilities screen it ends the app, while 1 only
        // reloads the groups and restores the saved position.
        if (requestCode == 2) {
            if (resultCode == -1) {
                finish();
            } else if (resultCode == 1) {
                carregarGruposClientes();
                spnGrupoClientes.setSelection(grupo);
            }
        } else if (requestCode == 9) {
            if (resultCode == -1) {
                finish();
            }
        } else if (requestCode == 22) {
            if (resultCode == 1) {
                carregarGruposClientes();
                spnGrupoClientes.setSelection(grupo);
            }
        } else if (requestCode == REQUEST_CODE_GRUPOCLIENTES) {
            if (resultCode == 1) {
                // The widget returns the chosen row in INDEX. With resultCode 1 the intent and its
                // extras must be present. For example, INDEX 2 selects the third group row, resets
                // subgrupo to 0 and saves that row's code.
                int pos = data.getExtras().getInt("INDEX");
                grupo = pos;
                subgrupo = 0;
                spnGrupoClientes.setSelection(pos);
                cursorGruposClientes.moveToPosition(pos);
                String codGrupoCliente = cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
                // The saved group code is what carregarGruposClientes looks up on later reloads to
                // restore the choice. The subgroup entry is saved as the position 0 written above.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppJCom.getContext()).edit();
                editor.putString("CODGRUPOCLIENTE_SELECIONADO", codGrupoCliente);
                editor.putString("CODSUBGRUPOCLIENTE_SELECIONADO", String.valueOf(subgrupo));
                editor.apply();
            }
        } else if (requestCode == REQUEST_CODE_SUBGRUPOCLIENTES) {
            if (resultCode == 1) {
                int pos = data.getExtras().getInt("INDEX");
                subgrupo = pos;
                spnSubGrupoClientes.setSelection(pos);
                // The subgroup code saved here is taken from the row the user picked, unlike the
                // position 0 saved when a group is chosen.
                cursorSubGruposClientes.moveToPosition(pos);
                String codSubGrupoCliente = cursorSubGruposClientes.getString(cursorSubGruposClientes.getColumnIndexOrThrow("CODSUBGRUPOCLIENTE"));
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppJCom.getContext()).edit();
                editor.putString("CODSUBGRUPOCLIENTE_SELECIONADO", codSubGrupoCliente);
                editor.apply();
            }
        }
        // The title is rebuilt after every return, in case the RCA or the selected company changed
        // on another screen.
        try {
            Rca rca = Rca.getInstance(banco, true);
            if (Utilitarios.empresa != null && !Utilitarios.empresa.isEmpty() && Utilitarios.listaEmpresas.size() != 1) {
                titulo.setText(rca.getCodRca() + "-" + Utilitarios.empresa);
            } else {
                titulo.setText(rca.getCodRca() + "-" + rca.getPrimeiroNome());
            }
        } catch (Exception e) {
            titulo.setText("999-ERRO");
        }
    }

    /**
     * Reacts to a group being selected: it clears the search, rebuilds the subgroup spinner for
     * that group and loads the group's full client list.
     */
    public class GrupoClienteOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            editPesquisaClientes.setText("");
            // The code comes from the group cursor's current row. There is no move to position
            // first, so this depends on where the cursor was last moved.
            String codGrupoCliente = cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
            carregarSubGrupoCliente(codGrupoCliente);
            // The spinner position goes in as the group argument, and carregarClientesDefault
            // turns it into a group code when the grouping mode is 1.
            carregarClientesDefault(codGrupoCliente, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Reacts to a subgroup being selected. When the subgroup spinner is visible, the list is
     * filtered by group and subgroup codes; otherwise the default group load runs again.
     */
    public class SubGrupoClienteOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            editPesquisaClientes.setText("");
            if (spnSubGrupoClientes.getVisibility() == View.VISIBLE) {
                String codGrupoCliente = cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
                // Read from the subgroup cursor's current row, which the spinner's adapter last
                // moved to.
                String codSubGrupoCliente = cursorSubGruposClientes.getString(cursorSubGruposClientes.getColumnIndexOrThrow("CODSUBGRUPOCLIENTE"));
                carregarClientesPorSubGrupo(codGrupoCliente, codSubGrupoCliente);
            } else {
                String codGrupoCliente = cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
                carregarClientesDefault(codGrupoCliente, position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Shows a dialog whose title and body come from the two arrays at index pos. Proximo opens the
     * next index and Anterior the previous one, so the whole set can be stepped through.
     */
    public void testardialog(final int pos) {
        final String titulos[] = new String[]{
                getResources().getString(R.string.tituloAlertConfirmacao),
                getResources().getString(R.string.tituloAlertCadastroGeoLocalizacao),
                getResources().getString(R.string.tituloAlertDebitoCredito),
                getResources().getString(R.string.tituloAlertObservacoesProduto),
                getResources().getString(R.string.tituloAlertPreCadastroConsultaCNPJ),
                getResources().getString(R.string.tituloAlertCampoNaoPreenchido),
                getResources().getString(R.string.tituloAlertPreco),
                getResources().getString(R.string.tituloAlertRetomarPedido),
                getResources().getString(R.string.tituloAlertObservacoes),
                getResources().getString(R.string.tituloAlertTabelaPrecoIndisponivel),
                getResources().getString(R.string.tituloAlertPrazoPagIndisponivel),
                getResources().getString(R.string.tituloAlertCatalogoSemFotos),
                getResources().getString(R.string.tituloAlertCancelarCheckin),
                getResources().getString(R.string.tituloAlertErroWhatsapp),
                getResources().getString(R.string.tituloAlertWhatsappNaoInstalado),
                getResources().getString(R.string.tituloAlertEncerrarSistema),
                getResources().getString(R.string.tituloAlertConfirmarExcluirTodos),
                getResources().getString(R.string.tituloAlertConfirmarExcluirTodosItensPedido),
                getResources().getString(R.string.tituloAlertConfirmarCheckout),
                getResources().getString(R.string.tituloAlertEncarteNaoEncontrado),
                getResources().getString(R.string.tituloAlertErrorFilialNaoSelecionada),
                getResources().getString(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro),
                getResources().getString(R.string.tituloAlertInformacaoNenhumRegistroLocalizado),
                getResources().getString(R.string.tituloAlertBackupNaoLocalizado),
                getResources().getString(R.string.tituloAlertErrorBonificacaoSemItens),
                getResources().getString(R.string.tituloAlertErrorSemJustificativaForaDaCercaVirtual),
                getResources().getString(R.string.tituloAlertErrorProdutoEstoqueIndispFilialBonificacao),
                getResources().getString(R.string.tituloAlertCancelarBonificação),
                getResources().getString(R.string.tituloAlertErrorQuantidadeInvalida),
                getResources().getString(R.string.tituloAlertConfirmarAdicionarQuantidadeItemPedidoExistente),
                getResources().getString(R.string.tituloAlertErrorValorInvalido),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProduto),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoLargura),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoComprimento),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoEspessura),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoAltura),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoFundo),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoUnidade1),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoUnidade2),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoPeso),
                getResources().getString(R.string.tituloAlertErrorValorClassificaçãoProdutoIndisponivel),
                getResources().getString(R.string.tituloAlertErrorGPSNaoConseguiuLocalizar),
                getResources().getString(R.string.tituloAlertErrorGPSDesabilitado),
                getResources().getString(R.string.tituloAlertErrorSemConexaoGoogleMaps),
                getResources().getString(R.string.tituloAlertErrorVocePrecisaEnviarOsPedidosPendentes),
                getResources().getString(R.string.tituloAlertErrorClienteRestricaoVenda),
                getResources().getString(R.string.tituloAlertErrorClienteSemLimite),
                getResources().getString(R.string.tituloAlertErrorDataValidadeExpiradaSistema),
                getResources().getString(R.string.tituloAlertErrorDataHoraInvalida),
                getResources().getString(R.string.tituloAlertErrorTabelaNaoDisponivel),
                getResources().getString(R.string.tituloAlertErrorPromotor),
                getResources().getString(R.string.tituloAlertErrorClassPedNaoDisponivel),
                getResources().getString(R.string.tituloAlertErrorPrazoPagNaoDisponivel),
                getResources().getString(R.string.tituloAlertErrorFormaPagNaoDisponivel),
                getResources().getString(R.string.tituloAlertErrorClienteSemProdutos),
                getResources().getString(R.string.tituloAlertAlvaraVencido),
                getResources().getString(R.string.tituloAlertJustificativa),
                getResources().getString(R.string.tituloAlertConfirmarExclusaoFoto),
                getResources().getString(R.string.tituloAlertErrorCodigoEmpresaInvalido),
                getResources().getString(R.string.tituloAlertErrorConexaoEnderecoInvalido),
                getResources().getString(R.string.tituloAlertErrorConexaoPortaInvalida),
                getResources().getString(R.string.tituloAlertErrorConexaoblocoInvalido),
                getResources().getString(R.string.tituloAlertErrorConexaoTimeoutInvalido),
                getResources().getString(R.string.tituloAlertErrorConexaoUsuarioInvalido),
                getResources().getString(R.string.tituloAlertErrorConexaoSenhaInvalida),
                getResources().getString(R.string.tituloAlertOpcoesConexao),
                getResources().getString(R.string.tituloAlertConexaoObrigatorio),
                getResources().getString(R.string.tituloAlertAtencaoCatalogoNaoAtualizadoSemWifi),
                getResources().getString(R.string.tituloAlertErrorEncarteConexao),
                getResources().getString(R.string.tituloAlertErrorNenhumProdutoVenda),
                getResources().getString(R.string.tituloAlertDataInvalida),
                getResources().getString(R.string.tituloAlertErrorSemItens),
                getResources().getString(R.string.tituloAlertErrorDataFaturamentoAbaixoAtual),
                getResources().getString(R.string.tituloAlertErrorDataVencimentoFreteAbaixoAtual),
                getResources().getString(R.string.tituloAlertErrorVendaCasadaPcom5Valor),
                getResources().getString(R.string.tituloAlertErrorVendaCasadaPcom5QtdTipo0),
                getResources().getString(R.string.tituloAlertErrorVendaCasadaPcom5QtdTipo1),
                getResources().getString(R.string.tituloAlertErrorVendaCasadaPCOM0QtdMinimaItensPCom0),
                getResources().getString(R.string.tituloAlertErrorPreencherEmailCapaPedido),
                getResources().getString(R.string.tituloAlertErrorEmailInvalidoCapaPedido),
                getResources().getString(R.string.tituloAlertErrorDadosIncompletosEntregaPedido),
                getResources().getString(R.string.tituloAlertErrorObservacaoCliente),
                getResources().getString(R.string.tituloAlertErrorObservacaoClienteBalcao),
                getResources().getString(R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente),
                getResources().getString(R.string.tituloAlertErrorValorPedidoInsuficiente),
                getResources().getString(R.string.tituloAlertErrorQuantidadePedidoInsuficiente),
                getResources().getString(R.string.tituloAlertErrorDataVencimentoInvalida),
                getResources().getString(R.string.tituloAlertErrorProdutoInvalido),
                getResources().getString(R.string.tituloAlertErrorJustificativaPendente),
                getResources().getString(R.string.tituloAlertErrorProdutoIndisponivel),
                getResources().getString(R.string.tituloAlertErrorValorInvalidoAgrupamento),
                getResources().getString(R.string.tituloAlertErrorCMVAcima),
                getResources().getString(R.string.tituloAlertErrorMarkupAcima),
                getResources().getString(R.string.tituloAlertErrorMarkupAbaixo),
                getResources().getString(R.string.tituloAlertProdutosPositivos),
                getResources().getString(R.string.tituloAlertConfirmarExcluirProduto),
                getResources().getString(R.string.tituloAlertPrecoForadoLimite),
                getResources().getString(R.string.tituloAlertErrorMotivoTrocaInvalido),
                getResources().getString(R.string.tituloAlertErrorMinimoCaracteresFiltro),
                getResources().getString(R.string.tituloAlertErrorPesquisasExcluirItem),
                getResources().getString(R.string.tituloAlertDataInvalida),
                getResources().getString(R.string.tituloAlertAlteracaoInvalida),
                getResources().getString(R.string.tituloAlertErrorCNPJCPFInvalido),
                getResources().getString(R.string.tituloAlertErrorConexaoinvalida),
                getResources().getString(R.string.tituloAlertErrorJustificativaNaoSelecionada),
                getResources().getString(R.string.tituloAlertErrorPedidoNaoEncontrado),
                getResources().getString(R.string.tituloAlertErrorAplicativoDesatualizado),
                getResources().getString(R.string.tituloAlertRestauracaoFinalizada),
                getResources().getString(R.string.tituloAlertConfirmarRestauracao)};
        final String corpos[] = new String[]{
                getResources().getString(R.string.textConfirmacaoExcluirTodosPedidos),
                getResources().getString(R.string.mensagemConfirmacaoClienteSemLocalizacao2),
                getResources().getString(R.string.tituloAlertDebitoCredito) + " \nVerificar na tela nativa",
                getResources().getString(R.string.tituloAlertObservacoesProduto) + " \nProduto XXX, estoque disponivel, lote 22/04 vence em 2022",
                getResources().getString(R.string.tituloAlertPreCadastroConsultaCNPJ),
                "Valor inválido para o campo: Razão Social!",
                "R$ 3,41",
                "Deseja continuar digitando o pedido pendente para o cliente Loja Modelo?",
                "Produto XXX, estoque disponivel, lote 22/04 vence em 2022",
                getResources().getString(R.string.tituloAlertTabelaPrecoIndisponivel),
                getResources().getString(R.string.mensagemErrorTabelaPadraoNaoDisponivel, "o encarte"),
                getResources().getString(R.string.mensagemInformacaoCatalogoSemFotos),
                getResources().getString(R.string.mensagemConfirmacaoCancelarCheckin),
                getResources().getString(R.string.mensagemErrorWhatsappEnviarMsg),
                getResources().getString(R.string.mensagemErrorWhatsappNaoInstalado),
                "Deseja encerrar o sistema?",
                getResources().getString(R.string.textConfirmacaoExcluirTodosItensBonificacao),
                "Deseja excluir todos os itens do pedido?",
                getResources().getString(R.string.mensagemConfirmacaoCheckOut),
                getResources().getString(R.string.mensagemConfirmacaoNaoHaEncartes),
                getResources().getString(R.string.mensagemErrorFilialInvalida),
                getResources().getString(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro),
                getResources().getString(R.string.tituloAlertInformacaoNenhumRegistroLocalizado),
                getResources().getString(R.string.mensagemInformacaoNenhumRegistroLocalizado),
                getResources().getString(R.string.mensagemErrorBonificacaoSemItens),
                getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual, "o pedido"),
                getResources().getString(R.string.mensagemErrorProdutoEstoqueIndispFilialBonificacao, "Kit teclado/mouse sem fio Dell"),
                "Deseja cancelar a bonificação?",
                getResources().getString(R.string.mensagemErrorQuantidadeInvalida),
                getResources().getString(R.string.mensagemConfirmacaoProdutoNaBonificacao),
                getResources().getString(R.string.mensagemAtencaoPrecoAcimaPermitido),
                getResources().getString(R.string.mensagemErrorValorInvalidoClassificacaoProduto),
                getResources().getString(R.string.mensagemErrorValorInvalidoLargura),
                getResources().getString(R.string.mensagemErrorValorInvalidoComprimento),
                getResources().getString(R.string.mensagemErrorValorInvalidoEspessura),
                getResources().getString(R.string.mensagemErrorValorInvalidoAltura),
                getResources().getString(R.string.mensagemErrorValorInvalidoFundo),
                getResources().getString(R.string.mensagemErrorValorInvalidoUnidade1),
                getResources().getString(R.string.mensagemErrorValorInvalidoUnidade2),
                getResources().getString(R.string.mensagemErrorValorInvalidoPeso),
                "Não há classificações de produtos disponíveis!",
                getResources().getString(R.string.mensagemErrorGPSNaoConseguiuLocalizar),
                getResources().getString(R.string.mensagemErrorGPSDesabilitado),
                getResources().getString(R.string.mensagemErrorSemConexaoGoogleMaps),
                getResources().getString(R.string.mensagemErrorVocePrecisaEnviarOsPedidosPendentes),
                getResources().getString(R.string.mensagemErrorClienteRestricaoVenda),
                getResources().getString(R.string.mensagemErrorClienteLimiteCreditoAtingido),
                "Data de validade do sistema expirada. É necessário conexão para liberação!",
                getResources().getString(R.string.mensagemErrorDataHoraInvalida),
                getResources().getString(R.string.mensagemErrorTabelaNaoDisponivel),
                getResources().getString(R.string.mensagemErrorPromotor),
                getResources().getString(R.string.mensagemErrorClassPedNaoDisponivel),
                getResources().getString(R.string.mensagemErrorPrazoPagNaoDisponivel),
                getResources().getString(R.string.mensagemErrorFormaPagNaoDisponivel),
                getResources().getString(R.string.mensagemErrorClienteSemProdutos),
                "O Alvará Sanitário do cliente %s venceu em %s, deseja digitar o pedido assim mesmo? ",
                getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual),
                getResources().getString(R.string.mensagemConfirmacaoExcluirFoto),
                getResources().getString(R.string.mensagemErrorCodigoEmpresaInvalido),
                "Endereço do servidor inválido!",
                getResources().getString(R.string.tituloAlertErrorConexaoPortaInvalida),
                "Porta inválida!",
                getResources().getString(R.string.tituloAlertErrorConexaoTimeoutInvalido),
                getResources().getString(R.string.tituloAlertErrorConexaoUsuarioInvalido),
                getResources().getString(R.string.tituloAlertErrorConexaoSenhaInvalida),
                getResources().getString(R.string.tituloAlertOpcoesConexao),
                getResources().getString(R.string.mensagemAtencaoArquivoNaoProcessadoCorretamenteAtualizada),
                getResources().getString(R.string.mensagemAtencaoCatalogoNaoAtualizadoSemWifi),
                getResources().getString(R.string.mensagemErrorEncarteConexao),
                getResources().getString(R.string.mensagemErrorNenhumProdutoVenda),
                getResources().getString(R.string.textTituloDataFaturamento),
                getResources().getString(R.string.mensagemErrorPedidoSemItens),
                getResources().getString(R.string.mensagemErrorDataFaturamentoAbaixoAtual),
                getResources().getString(R.string.mensagemErrorDataVencimentoFreteAbaixoAtual),
                getResources().getString(R.string.mensagemErrorVendaCasadaPcom5Valor),
                getResources().getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo0),
                getResources().getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo1),
                getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom0),
                getResources().getString(R.string.mensagemErrorEmails),
                getResources().getString(R.string.mensagemErrorEmailPedidoInvalido),
                getResources().getString(R.string.mensagemErrorEnderecoEntrega),
                getResources().getString(R.string.mensagemErrorObservacaoCliente1),
                getResources().getString(R.string.mensagemErrorObservacaoClienteBalcao),
                "Limite de crédito do cliente é insuficiente!",
                "O valor do pedido é insuficiente para a forma de pagamento escolhida!",
                "Quantidade de itens insuficientes para salvar o pedido.\n \nÉ preciso no mínimo 10 itens!",
                "Datas de Vencimento inválidas!",
                getResources().getString(R.string.mensagemErrorProdutosInvalido),
                getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual, "esse REGISTRO DE NÃO VENDA/NÃO VISITA"),
                getResources().getString(R.string.mensagemErrorAlterarPedidoProdutoInsisponivel),
                getResources().getString(R.string.mensagemErrorValorAbaixoAgrupamento),
                getResources().getString(R.string.mensagemAtencaoCmvMaximoPedido),
                getResources().getString(R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido),
                getResources().getString(R.string.mensagemAtencaoMarckupMinimoItem),
                "Lista de produtos positivados",
                getResources().getString(R.string.tituloAlertConfirmarExcluirProduto),
                getResources().getString(R.string.mensagemConfirmacaoPrecoForaLimite),
                getResources().getString(R.string.mensagemErrorMotivoTrocaInvalido),
                getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro),
                getResources().getString(R.string.mensagemConfirmacaoExcluirBaixaTitulo),
                getResources().getString(R.string.mensagemErrorPeriodoInvalido),
                getResources().getString(R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlteradoComStatus),
                "Número CNPJ/CPF inválido!",
                getResources().getString(R.string.mensagemErrorAtualizarOnLine),
                getResources().getString(R.string.mensagemErrorTipoNaoVendaNaoSelecionado),
                getResources().getString(R.string.tituloAlertErrorPedidoNaoEncontrado),
                getResources().getString(R.string.mensagemAtencaoAplicativoDesatualizado),
                getResources().getString(R.string.mensagemInformacaoRestoreBackupEnceramentoSistema),
                getResources().getString(R.string.mensagemConfirmacaoRestoreBackup),

        };
        final DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Advances by one while pos is before the last title. Pressing forward on the last
                // title ends the app, for example at pos equal to titulos.length - 1.
                int proximo = pos;
                if (proximo < titulos.length) {
                    if (proximo == titulos.length - 1)
                        finish();
                    else {
                        testardialog(proximo + 1);
                    }
                }
            }
        };
        final DialogInterface.OnClickListener onClickListener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Goes back by one while pos is above 0. Pressing back on the first dialog ends
                // the app.
                int anterior = pos;
                if (anterior > 0) {
                    testardialog(anterior - 1);
                } else {
                    finish();
                }
            }
        };
        // corpos is indexed by the same pos as titulos, so both arrays must have an entry at every
        // position reached.
        AlertDialog messagebox = new AlertDialog.Builder(this)
                .setMessage(corpos[pos])
                .setTitle(titulos[pos])
                .setPositiveButton("Proximo", onClickListener1)
                .setNegativeButton("Anterior", onClickListener2)
                .create();
        messagebox.show();
    }

}

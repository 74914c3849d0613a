/*
 * Android activity that lists the orders in TB_PEDIDOS under a search type picked in a spinner,
 * optionally limited to the client passed in the CODCLIENTE extra. The search button maps the
 * spinner position to tipoPesquisa and calls atualizarLista, which runs the matching Pedidos query
 * on a worker thread and posts the result array back to the UI thread to fill the list, the count,
 * the total and the weight footer. A row's quick action arrives through onItemClick with a
 * WidgetQuickAction, which moves the shared cPedidos cursor to that row and then validates, sends,
 * alters, duplicates, deletes, prints or shares the order. The cursor, res, tipoPesquisa, the date
 * fields and numeroPedido are shared fields, so every action reads whatever the latest query left
 * in them. The send flows set the atualizarLista flag so that onResume reloads the list when the
 * send screen returns.
 */
package br.com.calleria.gui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.PedidoExclusao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.AlertDialog;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProntaEntrega;
import br.com.calleria.util.RecuperacaoPedidosUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FrmPesquisaPedidos extends FrmJanelaCustomizada implements View.OnClickListener, WidgetQuickAction.OnActionItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFrmApagaPedidos {

    /**
     * Database instance taken in onCreate and handed to every Pedidos, Clientes and utility call
     * in this screen.
     */
    private BancoDeDados banco;
    private TextView titulo;
    private Spinner spnTipoPesquisa;
    private ListView listPedidos;
    private ImageButton btnPesquisa;
    private ImageButton btnDataInicio;
    private ImageButton btnDataFim;
    private EditText editDataInicio;
    private EditText editDataFim;
    private LinearLayout llytCalendario;
    /**
     * Range actually used by the period queries (types 2 and 5); onClick copies it from the picker
     * fields before each search.
     */
    private Date dataInicio;
    private Date dataFim;
    /**
     * Dates chosen in the two pickers, or null when a picked text fails to parse; kept apart from
     * dataInicio/dataFim so that the presets overwriting those cannot lose the user's choice.
     */
    private Date dataInicioCalendario;
    private Date dataFimCalendario;
    /**
     * Set by enviarPedido and validarEnviarAgora so onResume reloads the list after the send
     * screen; nothing in this class sets it back to false, so once a send has started, every later
     * resume reloads.
     */
    private boolean atualizarLista = false;
    private Pedidos pedidos;
    /**
     * Cursor of the last search; the quick actions move it to the tapped row and read columns
     * straight from it.
     */
    private Cursor cPedidos;
    private PedidosAdapter adapter;
    /**
     * Query result shared between the worker thread and the UI runnable: index 0 is the Cursor, 1
     * the total as a Double, 2 the count as an Integer, and 4 and 5 the pairs ordered and
     * delivered as Doubles when the footer shows pairs.
     */
    private Object[] res;
    /**
     * Scroll state saved before each quick action: index of the first visible row and the pixel
     * offset of its top edge.
     */
    private int first, top;
    private String numeroPedido;
    private String codCliente;
    /**
     * Format of the two date edit fields; the pickers write in it and onClick reads it back by
     * fixed character positions.
     */
    private SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");
    private TextView textQtdPedidos;
    private TextView textTotal;
    private TextView textEstatistica;
    /**
     * Holds the spinner position 0-12, or 13 for the quick "orders of the day" mode;
     * atualizarLista and getCursor branch on it.
     */
    private int tipoPesquisa;
    /**
     * When true, onCreate hides the search bar and loads type 13 at once instead of waiting for
     * the search button.
     */
    private boolean pesquisaRapida;

    /**
     * Passed to the recovery check in onCreate; returning true consumes every key, the back key
     * included, so its dialog stays until answered.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Desabilitar a tecla voltar até o usuário responder a pergunta
            return true;
        }

    };

    /**
     * Spinner labels whose position is the tipoPesquisa value; reordering them means changing the
     * branches in onClick, atualizarLista and getCursor and the positions 2 and 5 tested in
     * onItemSelected.
     */
    private final String[] opcoes = new String[] { "TODOS", "NOVOS", "POR PERÍODO", "HOJE", "ONTEM", "POR DATA DE FATURAMENTO", "SEMANA", "SEMANA PASSADA", "MÊS",
            "MÊS PASSADO", "AGUARDANDO ENVIO", "AGUARDANDO RE-ENVIO", "AGUARDANDO CONFIRMAÇÃO" };


    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();


    }


    // Somente a tecla voltar é processada
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {


	if (keyCode == KeyEvent.KEYCODE_BACK) {

	    return super.onKeyDown(keyCode, event);

	} else {

	    // Returning true marks the key as handled, so every key other than back does nothing on
	    // this screen.
	    return true;

	}

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	// Keeps the display awake while this screen is showing, so it does not sleep during slow
	// queries or sends.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	// Definindo icone e titulo
	((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_pesquisar_pedidos_icone);

	titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);

	titulo.setText("Pesquisar Pedidos");

	// With no extras, codCliente stays null and each query runs for all clients.
	if (this.getIntent().getExtras() != null) {

	    codCliente = this.getIntent().getExtras().getString("CODCLIENTE");

	}

	// Abrindo banco de dados
	banco = BancoDeDados.getInstance(FrmPesquisaPedidos.this);

	// Tabelas do banco
	pedidos = new Pedidos(banco, "TB_PEDIDOS");

	// Exibindo view principal
	setContentView(R.layout.frm_pesquisa_pedidos);

	llytCalendario = (LinearLayout) findViewById(R.id.FrmPesquisaPedidos_llytCalendario);

	// The date row stays hidden until the spinner selects one of the two options that need a user
	// range.
	llytCalendario.setVisibility(View.GONE);

	listPedidos = (ListView) findViewById(R.id.FrmPesquisaPedidos_listPedidos);

	listPedidos.setOnItemClickListener(this);

	textQtdPedidos = (TextView) findViewById(R.id.FrmPesquisaPedidos_textQtdPedidos);
	textTotal = (TextView) findViewById(R.id.FrmPesquisaPedidos_textTotal);
	textEstatistica = (TextView) findViewById(R.id.FrmPesquisaPedidos_textEstatistica);

	// Quick mode loads the list right away; in normal mode the list stays empty until the search
	// button is pressed.
	if (pesquisaRapida) {

	    LinearLayout llytTipoPesquisa = (LinearLayout) findViewById(R.id.FrmPesquisaPedidos_llytTipoPesquisa);

	    llytTipoPesquisa.setVisibility(View.GONE);

	    // Listar pedidos do dia
	    tipoPesquisa = 13;

	    // Type 13 asks getDiaStatus0Enviar for today's date on both ends and ignores codCliente.
	    atualizarLista();

	} else {

	    spnTipoPesquisa = (Spinner) findViewById(R.id.FrmPesquisaPedidos_spnTipoPesquisa);

	    spnTipoPesquisa.setOnItemSelectedListener(this);

	    btnPesquisa = (ImageButton) findViewById(R.id.FrmPesquisaPedidos_btnPesquisa);

	    btnPesquisa.setOnClickListener(this);

	    btnDataInicio = (ImageButton) findViewById(R.id.FrmPesquisaPedidos_btnDataInicio);

	    btnDataInicio.setOnClickListener(this);

	    btnDataFim = (ImageButton) findViewById(R.id.FrmPesquisaPedidos_btnDataFim);

	    btnDataFim.setOnClickListener(this);

	    editDataInicio = (EditText) findViewById(R.id.FrmPesquisaPedidos_editDataInicio);
	    editDataFim = (EditText) findViewById(R.id.FrmPesquisaPedidos_editDataFim);

	    // Preenchendo opções
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FrmPesquisaPedidos.this, android.R.layout.simple_spinner_item, opcoes);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spnTipoPesquisa.setAdapter(adapter);
	    spnTipoPesquisa.setSelected(false);

	}

	// Runs after the layout is set so any recovery dialog is shown over this screen, with
	// keyListener blocking back until the user answers.
	RecuperacaoPedidosUtils.verificarPedidosNaoFinalizados(banco, FrmPesquisaPedidos.this, keyListener);

    }

    /**
     * The search button is matched by reference and the two date buttons by view id.
     */
    public void onClick(View v) {

	if (v == btnPesquisa) {

	    // Types 2 and 5 query with these copies; a null from an unset or unparsable picker makes
	    // atualizarLista show the invalid period alert instead of searching.
	    dataInicio = dataInicioCalendario;
	    dataFim = dataFimCalendario;

	    // O tipo de pesquisa corresponde à posição da opção no spinner
	    if (spnTipoPesquisa.getSelectedItemPosition() == 0) {
		tipoPesquisa = 0;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
		tipoPesquisa = 1;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 2) {
		tipoPesquisa = 2;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 3) {
		tipoPesquisa = 3;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 4) {
		// Yesterday: one day back from now, time of day kept.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -1);
		dataInicio = c.getTime();
		tipoPesquisa = 4;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 5) {
		tipoPesquisa = 5;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 6) {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so going back DAY_OF_WEEK - 1 days
		// lands on this week's Sunday; on a Wednesday (4) that is 3 days back.
		c.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_WEEK) - 1));
		dataInicio = c.getTime();
		tipoPesquisa = 6;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 7) {
		Calendar c = Calendar.getInstance();
		// Going back the full DAY_OF_WEEK lands on the previous Saturday, e.g. a Wednesday (4)
		// minus 4 days; six more days back from there gives the Sunday that opens that week.
		c.add(Calendar.DAY_OF_YEAR, -c.get(Calendar.DAY_OF_WEEK));
		dataFim = c.getTime();
		Calendar c2 = (Calendar) c.clone();
		c2.add(Calendar.DAY_OF_YEAR, -6);
		dataInicio = c2.getTime();
		tipoPesquisa = 7;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 8) {
		Calendar c = Calendar.getInstance();
		// Going back DAY_OF_MONTH - 1 days lands on day 1 of the current month; on day 17 that is
		// 16 days back.
		c.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_MONTH) - 1));
		dataInicio = c.getTime();
		tipoPesquisa = 8;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 9) {
		Calendar c = Calendar.getInstance();
		// Going back the full DAY_OF_MONTH lands on the last day of the previous month; c2 then
		// goes back that day's own DAY_OF_MONTH - 1, e.g. from day 17 back 17 to day 30, then back
		// 29 to day 1.
		c.add(Calendar.DAY_OF_YEAR, -c.get(Calendar.DAY_OF_MONTH));
		Calendar c2 = (Calendar) c.clone();
		c2.add(Calendar.DAY_OF_YEAR, -(c.get(Calendar.DAY_OF_MONTH) - 1));
		dataInicio = c2.getTime();
		dataFim = c.getTime();
		tipoPesquisa = 9;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 10) {
		tipoPesquisa = 10;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 11) {
		tipoPesquisa = 11;
		atualizarLista();
	    } else if (spnTipoPesquisa.getSelectedItemPosition() == 12) {
		tipoPesquisa = 12;
		atualizarLista();
	    }

	} else if (v.getId() == R.id.FrmPesquisaPedidos_btnDataInicio) {

	    // Builds the dd/MM/yyyy text from the picker; monthOfYear is zero-based, hence the +1, and
	    // parsing the text back yields midnight of that day.
	    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		    String dataInicial = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + String.format("%04d", year);

		    editDataInicio.setText(dataInicial);

		    try {

			dataInicioCalendario = brSdf.parse(dataInicial);

		    } catch (ParseException e) {

			dataInicioCalendario = null;
		    }

		}
	    };

	    // The picker opens on the date already in the field, or on today when the field is empty.
	    String dataInicial = editDataInicio.getText().toString();

	    if (dataInicial.equals("")) {
		dataInicial = brSdf.format(new Date());
	    }

	    // Reads day, month and year from fixed positions, so the text must match dd/MM/yyyy
	    // exactly; the month is lowered by one because DatePickerDialog expects a zero-based
	    // month.
	    int dia = Integer.parseInt(dataInicial.substring(0, 2));
	    int mes = Integer.parseInt(dataInicial.substring(3, 5)) - 1;
	    int ano = Integer.parseInt(dataInicial.substring(6));

	    new DatePickerDialog(FrmPesquisaPedidos.this, d, ano, mes, dia).show();

	} else if (v.getId() == R.id.FrmPesquisaPedidos_btnDataFim) {

	    // Same flow as the start date, writing to the end field and dataFimCalendario.
	    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		    String dataFinal = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + String.format("%04d", year);

		    editDataFim.setText(dataFinal);

		    try {

			dataFimCalendario = brSdf.parse(dataFinal);

		    } catch (ParseException e) {
			dataFimCalendario = null;
		    }

		}
	    };

	    // Opens on the end field's date, or on today when empty, split by the same fixed
	    // positions.
	    String dataFinal = editDataFim.getText().toString();

	    if (dataFinal.equals("")) {

		dataFinal = brSdf.format(new Date());

	    }

	    int dia = Integer.parseInt(dataFinal.substring(0, 2));
	    int mes = Integer.parseInt(dataFinal.substring(3, 5)) - 1;
	    int ano = Integer.parseInt(dataFinal.substring(6));

	    new DatePickerDialog(FrmPesquisaPedidos.this, d, ano, mes, dia).show();

	}

    }

    /**
     * Only positions 2 and 5 need a range from the user, so they alone show the date row.
     */
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {

	if (adapter == spnTipoPesquisa) {

	    if (spnTipoPesquisa.getSelectedItemPosition() == 2 || spnTipoPesquisa.getSelectedItemPosition() == 5) {

		llytCalendario.setVisibility(View.VISIBLE);

	    } else {

		llytCalendario.setVisibility(View.GONE);

	    }

	}

    }

    /**
     * Reloads only once a send flow has set the flag.
     */
    public void onResume() {

	super.onResume();

	if (atualizarLista) {

	    atualizarLista();

	}

    }

    @Override
    public void onPause() {
	super.onPause();
    }

    /**
     * Any child activity returning a result reloads the list, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	atualizarLista();
    }

    /**
     * Shows a progress dialog, runs the query chosen by tipoPesquisa on a new thread, and posts
     * the UI update through a Handler bound to the calling thread, so it must be called from the
     * UI thread. Each branch calls the client-filtered overload when codCliente is set.
     */
    public void atualizarLista() {

	final Handler handler = new Handler();

	final ProgressDialog pDialog = new ProgressDialog(FrmPesquisaPedidos.this);

	pDialog.setMessage(getResources().getString(R.string.mensagemInformacaoAguardeProcessamento));

	pDialog.show();

	Runnable r = new Runnable() {

	    public void run() {

		if (tipoPesquisa == 0) {

		    if (codCliente == null) {

			res = pedidos.getTodos();

		    } else {

			res = pedidos.getTodos(codCliente);

		    }
		} else if (tipoPesquisa == 1) {

		    if (codCliente == null) {

			res = pedidos.getNovos();

		    } else {

			res = pedidos.getNovos(codCliente);

		    }
		} else if (tipoPesquisa == 2) {

		    // A missing start or end date shows the alert and returns before any result is posted,
		    // so the list keeps its previous content.
		    if (dataInicio == null || dataFim == null) {

			handler.post(new Runnable() {

			    public void run() {

				new android.app.AlertDialog.Builder(FrmPesquisaPedidos.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
				        .setMessage(R.string.mensagemErrorPeriodoInvalido).setPositiveButton("Ok", null).create().show();

				pDialog.dismiss();

			    }

			});

			return;

		    }

		    if (codCliente == null) {

			res = pedidos.getPorPeriodo(dataInicio, dataFim);

		    } else {

			res = pedidos.getPorPeriodo(dataInicio, dataFim, codCliente);

		    }
		} else if (tipoPesquisa == 3) {

		    if (codCliente == null) {

			res = pedidos.getPorPeriodo(new Date(), new Date());

		    } else {

			res = pedidos.getPorPeriodo(new Date(), new Date(), codCliente);

		    }
		    cPedidos = (Cursor) res[0];

		} else if (tipoPesquisa == 4) {

		    // Yesterday is passed as both the start and the end of the period.
		    Calendar c = Calendar.getInstance();
		    c.add(Calendar.DAY_OF_YEAR, -1);

		    if (codCliente == null) {

			res = pedidos.getPorPeriodo(c.getTime(), c.getTime());

		    } else {

			res = pedidos.getPorPeriodo(c.getTime(), c.getTime(), codCliente);

		    }
		} else if (tipoPesquisa == 5) {

		    if (dataInicio == null || dataFim == null) {

			handler.post(new Runnable() {

			    public void run() {

				new android.app.AlertDialog.Builder(FrmPesquisaPedidos.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
				        .setMessage(R.string.mensagemErrorPeriodoInvalido).setPositiveButton("Ok", null).create().show();

				pDialog.dismiss();

			    }

			});

			return;

		    }

		    if (codCliente == null) {

			res = pedidos.getPorDataFaturamento(dataInicio, dataFim);

		    } else {

			res = pedidos.getPorDataFaturamento(dataInicio, dataFim, codCliente);

		    }
		} else if (tipoPesquisa == 6) {

		    // Same Sunday start as in onClick, with now as the end of the range.
		    Calendar inicioSemana = Calendar.getInstance();
		    inicioSemana.add(Calendar.DAY_OF_YEAR, -(inicioSemana.get(Calendar.DAY_OF_WEEK) - 1));

		    if (codCliente == null) {

			res = pedidos.getPorPeriodo(inicioSemana.getTime(), new Date());

		    } else {

			res = pedidos.getPorPeriodo(inicioSemana.getTime(), new Date(), codCliente);

		    }
		} else if (tipoPesquisa == 7) {

		    // Saturday to Saturday minus six days, the same Sunday-to-Saturday range that onClick
		    // builds for last week.
		    Calendar fimSemana = Calendar.getInstance();
		    fimSemana.add(Calendar.DAY_OF_YEAR, -fimSemana.get(Calendar.DAY_OF_WEEK));
		    Calendar inicioSemana = (Calendar) fimSemana.clone();
		    inicioSemana.add(Calendar.DAY_OF_YEAR, -6);

		    if (codCliente == null) {

			res = pedidos.getPorPeriodo(inicioSemana.getTime(), fimSemana.getTime());

		    } else {

			res = pedidos.getPorPeriodo(inicioSemana.getTime(), fimSemana.getTime(), codCliente);

		    }
		} else if (tipoPesquisa == 8) {

		    // From day 1 of the current month up to now.
		    Calendar inicioMes = Calendar.getInstance();
		    inicioMes.add(Calendar.DAY_OF_YEAR, -(inicioMes.get(Calendar.DAY_OF_MONTH) - 1));

		    if (codCliente == null) {

			res = pedidos.getPorPeriodo(inicioMes.getTime(), new Date());

		    } else {

			res = pedidos.getPorPeriodo(inicioMes.getTime(), new Date(), codCliente);

		    }
		} else if (tipoPesquisa == 9) {

		    // fimMes becomes the last day of the previous month, and inicioMes goes back that
		    // day's DAY_OF_MONTH - 1 to reach its day 1.
		    Calendar fimMes = Calendar.getInstance();
		    fimMes.add(Calendar.DAY_OF_YEAR, -fimMes.get(Calendar.DAY_OF_MONTH));
		    Calendar inicioMes = (Calendar) fimMes.clone();
		    inicioMes.add(Calendar.DAY_OF_YEAR, -(fimMes.get(Calendar.DAY_OF_MONTH) - 1));

		    if (codCliente == null) {

			res = pedidos.getPorPeriodo(inicioMes.getTime(), fimMes.getTime());

		    } else {

			res = pedidos.getPorPeriodo(inicioMes.getTime(), fimMes.getTime(), codCliente);

		    }
		} else if (tipoPesquisa == 10) {

		    if (codCliente == null) {

			res = pedidos.getAguardandoEnvio();

		    } else {

			res = pedidos.getAguardandoEnvio(codCliente);

		    }
		} else if (tipoPesquisa == 11) {

		    if (codCliente == null) {

			res = pedidos.getAguardandoReenvio();

		    } else {

			res = pedidos.getAguardandoReenvio(codCliente);

		    }
		} else if (tipoPesquisa == 12) {

		    if (codCliente == null) {

			res = pedidos.getAguardandoConfirmacao();

		    } else {

			res = pedidos.getAguardandoConfirmacao(codCliente);

		    }
		} else if (tipoPesquisa == 13) {

		    // Quick mode lists today's orders only, with no client filter.
		    res = pedidos.getDiaStatus0Enviar(new Date(), new Date());
		}

		// All widget updates run on the UI thread through the handler after the query has filled
		// res.
		handler.post(new Runnable() {

		    public void run() {

			// The casts require the query to have put a Cursor, a Double and an Integer at
			// positions 0, 1 and 2.
			cPedidos = (Cursor) res[0];

			double total = (Double) res[1];
			int qtdPedidos = (Integer) res[2];

			textQtdPedidos.setText("(" + qtdPedidos + ")");

			String textoTotal = Formatter.nfPreco.format(total);

			// When the parameter is on, the footer appends pairs ordered, pairs delivered and
			// their percentage, read from positions 4 and 5.
			if (Utilitarios.getParametros().isExibeParesRodape()) {

			    double paresPedido = (Double) res[4];
			    double paresEntregues = (Double) res[5];

			    double percentual = 0.0;

			    // Guards against dividing by zero; e.g. 200 pairs ordered and 150 delivered give
			    // 75, shown as " (200/150-75%)" after the total.
			    if (paresPedido > 0) {

				percentual = paresEntregues / paresPedido * 100;

			    }

			    textoTotal += " (" + Formatter.nfPerc.format(paresPedido) + "/" + Formatter.nfPerc.format(paresEntregues) + "-"
			            + Formatter.nfInteiro.format(percentual) + "%)";

			}

			textTotal.setText(textoTotal);

			// The adapter is made once, on the first search, and later searches only hand it the
			// new cursor.
			if (adapter == null) {

			    adapter = new PedidosAdapter(FrmPesquisaPedidos.this, cPedidos, banco);

			    listPedidos.setAdapter(adapter);

			} else {

			    adapter.atualizarLista(cPedidos);
			}

            // The weight footer collects the order numbers of every row, asks
            // getEstatisticasPesquisa for statistics and shows index 2 in Kg; it is hidden when
            // there are no rows.
            if (cPedidos != null && cPedidos.getCount() > 0) {

                double[] estatisticas = pedidos.getEstatisticasPesquisa(informacoes(cPedidos));

                String peso = "(" + Formatter.nfPeso.format(estatisticas[2]) + "Kg)";

                textEstatistica.setVisibility(View.VISIBLE);
                textEstatistica.setText(peso);

            } else {

                textEstatistica.setVisibility(View.GONE);

            }

            pDialog.dismiss();

		    }
		});
	    }
	};
	new Thread(r).start();
    }

    /**
     * Walks the cursor from first to last collecting NUMERO_PEDIDO; an empty cursor gives an empty
     * list, and the cursor is left past the last row, which is harmless because the actions
     * position it themselves.
     */
    private ArrayList<String> informacoes(Cursor c) {
        boolean ok = c.moveToFirst();
        ArrayList<String> lista = new ArrayList<String>();
        while (ok) {
            lista.add(c.getString(c.getColumnIndex("NUMERO_PEDIDO")));
            ok = c.moveToNext();
        }
        return lista;

    }






    /**
     * Runs the same query selection as atualizarLista, but synchronously on the calling thread and
     * without the null date check, and overwrites the shared res. If no branch matches, res keeps
     * its earlier value; the catch returns null when indexing fails, e.g. when res is still null.
     */
    public Cursor getCursor() {

	if (tipoPesquisa == 0) {

	    if (codCliente == null) {

		res = pedidos.getTodos();

	    } else {

    		res = pedidos.getTodos(codCliente);

	    }
	} else if (tipoPesquisa == 1) {

	    if (codCliente == null) {

		res = pedidos.getNovos();

	    } else {

    		res = pedidos.getNovos(codCliente);

	    }
	} else if (tipoPesquisa == 2) {

	    if (codCliente == null) {

		res = pedidos.getPorPeriodo(dataInicio, dataFim);

	    } else {

    		res = pedidos.getPorPeriodo(dataInicio, dataFim, codCliente);

	    }

	} else if (tipoPesquisa == 3) {

	    if (codCliente == null) {

		res = pedidos.getPorPeriodo(new Date(), new Date());

	    } else {

    		res = pedidos.getPorPeriodo(new Date(), new Date(), codCliente);

	    }
	    cPedidos = (Cursor) res[0];

	} else if (tipoPesquisa == 4) {

	    Calendar c = Calendar.getInstance();
	    c.add(Calendar.DAY_OF_YEAR, -1);

	    if (codCliente == null) {

		res = pedidos.getPorPeriodo(c.getTime(), c.getTime());

	    } else {

    		res = pedidos.getPorPeriodo(c.getTime(), c.getTime(), codCliente);

	    }
	} else if (tipoPesquisa == 5) {

	    if (codCliente == null) {

		res = pedidos.getPorDataFaturamento(dataInicio, dataFim);

	    } else {

    		res = pedidos.getPorDataFaturamento(dataInicio, dataFim, codCliente);

	    }
	} else if (tipoPesquisa == 6) {

	    Calendar inicioSemana = Calendar.getInstance();
	    inicioSemana.add(Calendar.DAY_OF_YEAR, -(inicioSemana.get(Calendar.DAY_OF_WEEK) - 1));

	    if (codCliente == null) {

		res = pedidos.getPorPeriodo(inicioSemana.getTime(), new Date());

	    } else {

    		res = pedidos.getPorPeriodo(inicioSemana.getTime(), new Date(), codCliente);

	    }
	} else if (tipoPesquisa == 7) {

	    Calendar fimSemana = Calendar.getInstance();
	    fimSemana.add(Calendar.DAY_OF_YEAR, -fimSemana.get(Calendar.DAY_OF_WEEK));
	    Calendar inicioSemana = (Calendar) fimSemana.clone();
	    inicioSemana.add(Calendar.DAY_OF_YEAR, -6);

	    if (codCliente == null) {

		res = pedidos.getPorPeriodo(inicioSemana.getTime(), fimSemana.getTime());

	    } else {

    		res = pedidos.getPorPeriodo(inicioSemana.getTime(), fimSemana.getTime(), codCliente);

	    }
	} else if (tipoPesquisa == 8) {

	    Calendar inicioMes = Calendar.getInstance();
	    inicioMes.add(Calendar.DAY_OF_YEAR, -(inicioMes.get(Calendar.DAY_OF_MONTH) - 1));

	    if (codCliente == null) {

		res = pedidos.getPorPeriodo(inicioMes.getTime(), new Date());

	    } else {

    		res = pedidos.getPorPeriodo(inicioMes.getTime(), new Date(), codCliente);

	    }
	} else if (tipoPesquisa == 9) {

	    Calendar fimMes = Calendar.getInstance();
	    fimMes.add(Calendar.DAY_OF_YEAR, -fimMes.get(Calendar.DAY_OF_MONTH));
	    Calendar inicioMes = (Calendar) fimMes.clone();
	    inicioMes.add(Calendar.DAY_OF_YEAR, -(fimMes.get(Calendar.DAY_OF_MONTH) - 1));

	    if (codCliente == null) {

		res = pedidos.getPorPeriodo(inicioMes.getTime(), fimMes.getTime());

	    } else {

    		res = pedidos.getPorPeriodo(inicioMes.getTime(), fimMes.getTime(), codCliente);

	    }
	} else if (tipoPesquisa == 10) {

	    if (codCliente == null) {

		res = pedidos.getAguardandoEnvio();

	    } else {

    		res = pedidos.getAguardandoEnvio(codCliente);

	    }
	} else if (tipoPesquisa == 11) {

	    if (codCliente == null) {

		res = pedidos.getAguardandoReenvio();

	    } else {

    		res = pedidos.getAguardandoReenvio(codCliente);

	    }
	} else if (tipoPesquisa == 12) {

	    if (codCliente == null) {

		res = pedidos.getAguardandoConfirmacao();

	    } else {

    		res = pedidos.getAguardandoConfirmacao(codCliente);

	    }
	} else if (tipoPesquisa == 13) {

	    res = pedidos.getDiaStatus0Enviar(new Date(), new Date());
	}

	try {

	    return (Cursor) res[0];

	} catch (Exception e) {

	    return null;

	}

    }

    /**
     * actionId is used as the row position in cPedidos and pos as the index of the chosen item in
     * the quick action; the action is picked by its title text, so titles in the menu must match
     * the strings tested here.
     */
    public void onItemClick(WidgetQuickAction source, int pos, int actionId) {

    // Saves the scroll position before any action that may reload the list.
    first = listPedidos.getFirstVisiblePosition();
    View v = listPedidos.getChildAt(0);
    top = (v == null) ? 0 : (v.getTop());
    cPedidos.moveToPosition(actionId);
    // Send now: validation runs first; an order that was copied from a sent one (reference set and
    // origin "A") is sent only if podeAlterarPedido still allows it, and otherwise the reference
    // order's status is reported.
    if (source.getActionItem(pos).getTitle().toUpperCase().equalsIgnoreCase(("Enviar Agora").toUpperCase())) {


	    final Clientes c1 = new Clientes(banco);
        final ClienteBase cliente = c1.getByCodCliente(cPedidos.getString(cPedidos.getColumnIndex("CODCLIENTE")));


	    // Stored in the field because enviarPedido and the posted runnables read numeroPedido
	    // later.
	    numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));

        final String numeroPedidoReferencia = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO_REFERENCIA"));
        final String origemDuplicidade = cPedidos.getString(cPedidos.getColumnIndex("ORIGEM_DUPLICIDADE"));

	    if (validarPedido(cPedidos)) {

            // The origin is compared only after the reference is known to be non-empty.
            if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado() && (numeroPedidoReferencia != null && numeroPedidoReferencia.length() > 0 && origemDuplicidade.equals("A"))) {

                new WidgetWaitCursor(FrmPesquisaPedidos.this, new Handler()) {

                    protected Void doInBackground(Void... params) {

                        // The permission check and the send run inside the Runnable posted through
                        // the wait cursor's handler, not inside doInBackground itself.
                        handler.post(new Runnable() {

                            public void run() {

                                if (Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco, FrmPesquisaPedidos.this, cliente)) {

                                    enviarPedido();

                                } else {

                                    String mensagem = Pedidos.getByNumeroPedido(numeroPedidoReferencia, banco, "TB_PEDIDOS").getStatusMensagem(FrmPesquisaPedidos.this);

                                    // A status text containing "Indefinido" falls back to the
                                    // generic message without a status.
                                    if (!mensagem.contains("Indefinido")) {
                                        AlertDialog.AlertErro(FrmPesquisaPedidos.this, getString(R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlteradoComStatus, mensagem));
                                    } else {
                                        AlertDialog.AlertErro(FrmPesquisaPedidos.this, R.string.mensagemErrorErroPedidoNaoPodeMaisSerAlterado);
                                    }

                                    atualizarLista();

                                }

                            }
                        });

                        return null;
                    }

                }.execute();

            } else {

                enviarPedido();

		}



	    }

        } else if (source.getActionItem(pos).getTitle().toUpperCase().equalsIgnoreCase(("Validar e Enviar").toUpperCase())) {

            final Clientes c1 = new Clientes(banco);
            final ClienteBase cliente = c1.getByCodCliente(cPedidos.getString(cPedidos.getColumnIndex("CODCLIENTE")));


            numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));

            final String numeroPedidoReferencia = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO_REFERENCIA"));
            final String origemDuplicidade = cPedidos.getString(cPedidos.getColumnIndex("ORIGEM_DUPLICIDADE"));

            if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado() && (numeroPedidoReferencia != null && numeroPedidoReferencia.length() > 0 && origemDuplicidade.equals("A"))) {

                new WidgetWaitCursor(FrmPesquisaPedidos.this, new Handler()) {

                    protected Void doInBackground(Void... params) {

                        handler.post(new Runnable() {

                            public void run() {

                                if (Pedidos.podeAlterarPedido(numeroPedidoReferencia, numeroPedido, banco, FrmPesquisaPedidos.this, cliente)) {

                                    if (validarPedido(cPedidos)) {
                                        validarEnviarAgora();
                                    }

                                } else {

                                    atualizarLista();

                                }

                            }
                        });

                        return null;
                    }

                }.execute();

            } else {

                if (validarPedido(cPedidos)) {
                    validarEnviarAgora();
                }

            }

	    }  else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Alterar")) {
	    	
	    	// The row's STATUS is handed to the alter/duplicate flow as jaDuplicado.
	    	final int jaDuplicado = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
	    	
	        /* Valida data de validade do pedido */
	        final int compareTo = testaDataValidadePedido();
	        
	        // A compareTo of zero or more means now is at or past the order's validity deadline,
	        // so altering is refused with an error.
	        if (compareTo >= 0) {
	        	
	            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FrmPesquisaPedidos.this);
	            
	            final String mensagem = getString(R.string.mensagemErrorDataValidadePedido);
	            
	            builder.setMessage(String.format(mensagem, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")))).setTitle(R.string.tituloAlertErro)
	                    .setIcon(R.drawable.ic_error).setPositiveButton("Ok", null).show();
	            
	            return;
	            
	        }

		// false selects altering in the shared FrmPedido flow; the Runnable reloads the list once
		// that flow finishes.
		FrmPedido.validarDuplicarOuAlterarPedido(FrmPesquisaPedidos.this, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")),
				cPedidos.getString(cPedidos.getColumnIndex("CODCLIENTE")), banco, new Runnable() {

			@Override
			public void run() {

			    atualizarLista();

			}
		}, false, jaDuplicado);


	    } else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Duplicar")) {

		// Duplicating skips the validity check and passes true to the same flow.
		final int jaDuplicado = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));

		FrmPedido.validarDuplicarOuAlterarPedido(FrmPesquisaPedidos.this, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")),
				cPedidos.getString(cPedidos.getColumnIndex("CODCLIENTE")), banco, new Runnable() {

				    @Override
				    public void run() {

					atualizarLista();

				    }
				}, true, jaDuplicado);


	    } else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Excluir")) {

		// Deletion needs confirmation. On yes it first removes the drawing files, then reads the
		// stock flag, the stock kind and the client (left null if the lookup throws) while
		// cPedidos is still on the row, and deletes through Pedidos.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialog, int which) {

			switch (which) {

			case DialogInterface.BUTTON_POSITIVE:

			    excluirDesenhos(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));

			    boolean controlaEstoque = cPedidos.getInt(cPedidos.getColumnIndex("CONTROLA_ESTOQUE")) == 1;

			    String qualEstoque = ClassificacaoPed.getQualEstoque(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), FrmPesquisaPedidos.this.banco);

            ClienteBase cliente = null;
            try {
    		        cliente = new Clientes(banco).getByCodCliente(cPedidos.getString(cPedidos.getColumnIndex("CODCLIENTE")));
            } catch (Exception e) {
		
            }

            pedidos.delete(cliente, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), qualEstoque, controlaEstoque);

            // atualizarLista replaces cPedidos only when its query finishes, so every row value
            // has to be read before this call.
            atualizarLista();

            // Result 1 tells the caller that an order was deleted.
            setResult(1);
		    break;

			default:

			    dialog.dismiss();

			    break;

			}

		    }

		};

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FrmPesquisaPedidos.this);

        builder.setMessage("Deseja excluir o pedido nº " + cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"))).setTitle(R.string.tituloAlertConfirmacao)
                .setIcon(R.drawable.ic_confirmacao).setPositiveButton("Sim", dialogClickListener).setNegativeButton("Não", dialogClickListener).create()
			.show();

	    } else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Não enviar")) {

		// Marking not-to-send skips validation and reloads so the row shows its new state.
		pedidos.marcarNaoEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));

		atualizarLista();

	    } else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Enviar")) {
	    	
	        // Marking to send goes through the same checks as sending now; marking to re-send
	        // below skips them.
	        if (validarPedido(cPedidos)) {
	        	
	    		pedidos.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));

	    		atualizarLista();
	        	
	        }

	    } else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar")) {

		pedidos.marcarEnviar(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));

		atualizarLista();

	    } else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Visualizar")) {

		// The table names point the viewer at the main order, item and quote tables.
		Intent intent = new Intent(FrmPesquisaPedidos.this, FrmVisualizarPedido.class);
		Bundle bundle = new Bundle();

		numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));

		bundle.putString("NUMERO_PEDIDO", numeroPedido);
		bundle.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
		bundle.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
		bundle.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
		intent.putExtras(bundle);
		startActivity(intent);

	    } else if (source.getActionItem(pos).getTitle().equals("Imprimir")) {

		numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));

		final Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");

		// imprimirPedido receives this dialog together with the handler.
		final ProgressDialog progressDialog = new ProgressDialog(this);

		progressDialog.setMessage(getResources().getString(R.string.mensagemInformacaoAndamentoImpressao));

		progressDialog.show();

		final Handler handler = new Handler();

		Utilitarios.imprimirPedido(handler, pedido, FrmPesquisaPedidos.this, banco, false, progressDialog);
	    } else if (source.getActionItem(pos).getTitle().equals("Compartilhar")) {

		numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));

		CompartilhamentoUtils.compartilharPedido(banco, FrmPesquisaPedidos.this, numeroPedido);
	    } else if (source.getActionItem(pos).getTitle().equals("Pronta Entrega")) {

		// Every column is read on the UI thread before the background task starts; QUAL_ESTOQUE
		// "1" becomes the boolean flag passed to ProntaEntrega.
		final String codClientePedido = cPedidos.getString(cPedidos.getColumnIndex("CODCLIENTE"));
		numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
		
		final String qualEstoque = cPedidos.getString(cPedidos.getColumnIndex("QUAL_ESTOQUE"));
		
		new WidgetWaitCursor(FrmPesquisaPedidos.this, new Handler(), false) {

		    protected Void doInBackground(Void... params) {
			new ProntaEntrega(FrmPesquisaPedidos.this).imprimir(banco, codClientePedido, numeroPedido, qualEstoque.equals("1"), handler);
			return null;
		    }

		}.execute();

	    } else if (source.getActionItem(pos).getTitle().equals("Excluir Todos")) {
	    	
	    	final View viewConfirmacao = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	    			.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);
	    	
	    	final android.app.AlertDialog mensagem = new android.app.AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
	    			.setView(viewConfirmacao).setPositiveButton("Continuar", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

		    				final Handler handler = new Handler();
		    				final WidgetProgressDialog pDialog = new WidgetProgressDialog(FrmPesquisaPedidos.this);
		    				pDialog.setTitle(R.string.tituloAlertInformacao);
		    				pDialog.setIcon(R.drawable.ic_informacao);
		    				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    				pDialog.setMessage("Excluindo Pedidos");
		    				// The progress bar maximum is the row count of the current search.
		    				pDialog.setMax(cPedidos.getCount());
		    				pDialog.setCanceledOnTouchOutside(false);
		    				pDialog.show();
		    				
		    				// Runs when PedidoExclusao finishes: reloads, reports result 1 to the
		    				// caller and closes the progress dialog.
		    				final Runnable aoConcluir = new Runnable() {

		    					public void run() {
		    						
		    						atualizarLista();
		    						setResult(1);
		    						pDialog.dismiss();
		    						
		    					}
		    					
		    				};
		    				
		    				final PedidoExclusao pedido = new PedidoExclusao(FrmPesquisaPedidos.this, pDialog, handler, pedidos, banco, aoConcluir, false);
		    				pedido.execute();
		    				
		    			}
		    			
		    		}).setNegativeButton("Cancelar", null).create();
	    	
	    	final CheckBox chkConfirmar = (CheckBox) viewConfirmacao.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
	    	
	    	chkConfirmar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
					
				}
				
			});
	    	
	    	mensagem.show();
	    	// AlertDialog.getButton returns null until the dialog has been shown, so the button is
	    	// disabled right after show().
	    	mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    	
	    }

    }


    /*
	 * Método para validar um pedido antes do envio
	 * Validações:
	 *  - Valida se o pedido já está expirado
	 *  - Valida se o cliente possui restrição de venda
	 *  - Valida se o limite de crédito do cliente foi atingido
	 */
	private boolean validarPedido(Cursor cPedidos) {
		
		// Row values read up front; PEDIDO_ORCAMENTO "1" marks a quote, which changes the credit
		// limit taken from the client.
		final String codCliente = cPedidos.getString(cPedidos.getColumnIndex("CODCLIENTE"));
		final boolean orcamento = cPedidos.getString(cPedidos.getColumnIndex("PEDIDO_ORCAMENTO")).equals("1");
		final String numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
		final double totalPedido = cPedidos.getDouble(cPedidos.getColumnIndex("TOTAL_PEDIDO"));
		
        /* Valida data de validade do pedido */
        final int compareTo = testaDataValidadePedido();

        // Checks stop at the first failure, each showing its own alert and returning false:
        // validity first, then sales restriction, then credit.
        if (compareTo >= 0) {

            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FrmPesquisaPedidos.this);

            final String mensagem = getString(R.string.mensagemErrorDataValidadePedido);

            builder.setMessage(String.format(mensagem, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")))).setTitle(R.string.tituloAlertErro)
                    .setIcon(R.drawable.ic_error).setPositiveButton("Ok", null).show();

            return false;

        }
		
        /* Bloqueio não enviar pedido para cliente com restrição de venda*/
        if (Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito()) {
        	
        	final Clientes cliente = new Clientes(banco);
            
            // Looked up only when the restriction parameter is on; a client flagged with a sales
            // restriction blocks sending.
            if (cliente.getByCodCliente(codCliente).getRestricaoVenda()) {
    	        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FrmPesquisaPedidos.this);
    	        
    	        final String mensagem = getString(R.string.mensagemErrorClienteRestricaoVenda);
    	        
    	        builder.setMessage(String.format(mensagem, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")))).setTitle(R.string.tituloAlertErro)
    	                .setIcon(R.drawable.ic_error).setPositiveButton("Ok", null).show();
    	        
    	        return false;
            }
        	
        }
        
        /* Bloqueio não enviar pedido para cliente com limite de crédito atingido */
        if (Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido()) {
        	
            final Clientes cliente = new Clientes(banco);
            final ClienteBase cl = cliente.getByCodCliente(codCliente);

            final double totalizadorTitulos = new Titulos(banco).getTotalPorCliente(codCliente);
            
            Rca rca = null;
			try {
				rca = new Rca(banco);
			} catch (Exception e) {
			}
            
	        final Pedidos pedidos = new Pedidos(banco, "TB_PEDIDOS");
	        
	        // Available credit is the client limit minus the total from getTotalCliente, minus
	        // open bills, minus this order; e.g. limit 10000, other orders 4000, bills 3500 and
	        // this order 3000 give -500, which blocks sending.
	        final double totalDisponivel = cl.getLimiteCredito(orcamento)
	        		- pedidos.getTotalCliente(cl.getCodCliente(), numeroPedido, rca.getNumeroUltPedido()) - totalizadorTitulos - totalPedido;
	        
	        if (totalDisponivel < 0) {
    	        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FrmPesquisaPedidos.this);
    	        
    	        final String mensagem = getString(R.string.mensagemErrorClienteLimiteCreditoAtingido);
    	        
    	        builder.setMessage(String.format(mensagem, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")))).setTitle(R.string.tituloAlertErro)
    	                .setIcon(R.drawable.ic_error).setPositiveButton("Ok", null).show();
    	        
    	        return false;
    	        
	        }
        	
        }
		
		return true;
		
	}


    /**
     * Validates the order's items online and opens the send screen only when every item is
     * available. The validation id is increased and saved before the call, so ModuloOnLine
     * receives the new id.
     */
    private void validarEnviarAgora() {

	atualizarLista = true;

	numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));

	final Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");

	final WidgetProgressDialog pDialog = new WidgetProgressDialog(FrmPesquisaPedidos.this);
	pDialog.setMessage(R.string.mensagemInformacaoAguardeProcessamento);
	pDialog.show();

	pedido.setIdValidacao(pedido.getIdValidacao() + 1);

	pedido.AlterarIdValidacaosalvar();

	final Handler handler = new Handler();

	new Thread() {

	    public void run() {

		try {
		    // Rca is built on the worker thread, with any exception ignored, before the item
		    // validation.
		    new Rca(banco);
		} catch (Exception e) {

		}

		String qualEstoque = ClassificacaoPed.getQualEstoque(numeroPedido, banco);

		// Element 0 of the returned array is cast to Boolean; when it is false, only the progress
		// dialog is closed.
		final boolean ok = (Boolean) ModuloOnLine.validarItensPedido(FrmPesquisaPedidos.this, pedido.getNumeroPedido(), pedido.getIdValidacao(), banco, pDialog,
		        handler, "TB_PEDIDOS_ITENS", qualEstoque, pedido.getCodFilial(), null)[0];

		handler.post(new Runnable() {

		    public void run() {

			pDialog.dismiss();

			PedidoHistorico ph = new PedidoHistorico();

			if (ok) {

			    // Verifica se todos os itens estão disponiveis.
			    boolean todosDisponiveis = PedidosItens.isTodosProdutosDisponiveis(FrmPesquisaPedidos.this.banco, numeroPedido,
				    "TB_PEDIDOS_ITENS");

			    // Both outcomes are written to the order history with the RCA code and the current
			    // time.
			    if (todosDisponiveis) {

				FrmEnviarPedido.startActivity(FrmPesquisaPedidos.this, pedido, R.string.textTituloActivityEnviarPedidoAposValidacao,
				        R.drawable.ic_validar_salvar_enviar_icone);
				ph.insert(numeroPedido, Rca.codRCA, new Date(), getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco);
				    
			    } else {
				// não envia o pedido quando todos não estiverem disponíveis.
				ph.insert(numeroPedido, Rca.codRCA, new Date(), getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar),
				        banco);

				new android.app.AlertDialog.Builder(FrmPesquisaPedidos.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
				        .setMessage(R.string.mensagemErrorPedidoQtdAtendidaMenor).setPositiveButton("Ok", null).create().show();

				// Reloads so the row reflects the item quantities just checked.
				atualizarLista();
			    }
			}

		    }

		});

	    }

	}.start();

    }

    /**
     * Opens the send screen with the order loaded from TB_PEDIDOS; the flag makes onResume reload
     * on return.
     */
    private void enviarPedido() {

	atualizarLista = true;

	numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));

	FrmEnviarPedido.startActivity(FrmPesquisaPedidos.this, Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS"), R.string.textTituloActivityEnviarPedidoDefault,
	        R.drawable.ic_salvar_enviar_icone);

    }

    /**
     * Returns the comparison of now with the order's deadline: negative while still valid, zero or
     * positive once expired. The deadline is the start date plus the validity days parameter, at
     * 23:59:59; e.g. a start on day 10 with 5 days expires at the end of day 15.
     */
    private int testaDataValidadePedido() {
        Date dataInicial;
    	
        try {
    	    final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	    
    	    final String dataInicialBanco = cPedidos.getString(cPedidos.getColumnIndex("DATAHORA_INICIO_PED"));
    	    
    	    // DateFormat.parse reads only the leading yyyy-MM-dd and ignores any trailing time;
    	    // any failure, including a missing column value, falls back to today.
    	    dataInicial = df.parse(dataInicialBanco);
    	    
        } catch (final Exception e) {
    	    // Na ausência da data molda como se fosse a data atual
    	    dataInicial = new Date();
    	}
        
        final Calendar minhaData2 = Calendar.getInstance();
        final Calendar minhaData = Calendar.getInstance();
        
        minhaData.setTime(dataInicial);
        minhaData.add(Calendar.DAY_OF_YEAR, Utilitarios.getParametros().getDataValidadePedido());
        // Keeps the day reached after adding the days but moves its time to 23:59:59, so the order
        // stays valid through that whole day.
        minhaData.set(minhaData.get(Calendar.YEAR), minhaData.get(Calendar.MONTH), minhaData.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        
        final int compareTo = minhaData2.compareTo(minhaData);
        
        return compareTo;
        
    }

    /**
     * For each item of the order, deletes the drawing file named in NOME_DESENHO_TECNICO from the
     * drawings folder; files that do not exist are skipped. The name is appended directly to the
     * folder string, so that string must end with a separator.
     */
    public void excluirDesenhos(String nrPedido) {

	// This local cursor hides the field of the same name, so the list cursor is left where it was.
	Cursor cPedidos = PedidosItens.getByPedido(banco, nrPedido, "TB_PEDIDOS_ITENS");

	for (boolean ok = cPedidos.moveToFirst(); ok; ok = cPedidos.moveToNext()) {

	    String nomeImagem = cPedidos.getString(cPedidos.getColumnIndex("NOME_DESENHO_TECNICO"));

	    File arquivo = new File(PathUtils.getPastaArquivosDesenho() + nomeImagem);

	    if (arquivo.exists()) {

		arquivo.delete();

	    }

	}

    }

    /**
     * Taps on list rows do nothing here; row actions arrive through the WidgetQuickAction
     * callback.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    public void onNothingSelected(AdapterView<?> parent) {

    }

}

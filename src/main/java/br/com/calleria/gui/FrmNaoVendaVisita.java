/*
 * Android screen that records, or edits, a client's no-sale or no-visit entry with a chosen
 * justification and free-text notes. onCreate reads the client and visit codes from the intent,
 * wires the views, and either generates a new identifier or loads the stored visit. The two
 * checkboxes are kept mutually exclusive, and each change rebuilds the cursor and dialog that list
 * justifications of that type. When the virtual fence is on, a fence justification may become
 * mandatory, and when the GPS parameter is 1 or 2 a GeoLocalizacao reading is registered at
 * startup. Saving validates, stores the Visita, then stores the location.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.Justificativas;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.JustificativaBase;
import br.com.calleria.util.Utilitarios;

import java.util.Date;

/**
 * Classe de Interface Gráfica para o Registro de Não Venda/Não Visita.
 * 
 */

public class FrmNaoVendaVisita extends FrmJanelaCustomizada {

  /**
   * Read from the CODVISITA extra; carreagarDados loads this visit, and it is the GPS record code
   * when editing.
   */
  private String codVisita;

  private EditText editObservacoes;

  /**
   * aJustificativa is rebuilt by ajustarCursorJustificativas on every type change; aErroTipo is
   * created on first need and then reused.
   */
  private AlertDialog aJustificativa, aErroTipo;

  /**
   * Null until picked from the dialog or loaded in edit mode; validar refuses to save while it is
   * null.
   */
  private JustificativaBase justificativa;

  private Button btnSalvar, btnCancelar;

  private CheckBox cbNaoVenda, cbNaoVisita;

  private TextView textJustificativa, textIdentificacao, textQtdCaracteresObservacoes;

  /**
   * Null means no type has been chosen yet, which both the justification click and validar check.
   */
  private Cursor cJustificativas;

  private LinearLayout llytJustificativa;

  /**
   * isAlteracao comes from the ALTERACAO extra and decides between alterar and cadastrar on save.
   */
  private boolean isAlteracao, isVisualizacao = false;

  private BancoDeDados banco;

  private String codCliente = "";

  /**
   * Placeholder restored to the justification label when a type change discards the chosen
   * justification.
   */
  private String textoOriginalJustificativa;

  // gps
  private GeoLocalizacao geolocalizacao;
  private TextView textDebug;
  /**
   * Reading handed in through the intent extras and forwarded to GeoLocalizacao.registrarPedido.
   */
  private double pLatitude;
  private double pLongitude;
  private Date pDataHoraGPS;
  private Date dataHoraGPS;

  private LinearLayout llytJustificativaPedidoForaCerca;
  private EditText editJustificativaCercaVirtual;
  private TextView textQtdCaracteresJustificativaCercaVirtual;
  /**
   * When true, the fence justification must be filled before saving; onCreate sets it from the
   * client's GPS check or from the JUSTIFICATIVA_OBRIGATORIA extra.
   */
  private boolean exigirJustificativaPedidoForaCerca;


  private CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
    public void onCheckedChanged(CompoundButton button, boolean state) {
      // Listeners are detached so that setting the other box below does not fire this callback
      // again.
      cbNaoVenda.setOnCheckedChangeListener(null);
      cbNaoVisita.setOnCheckedChangeListener(null);
      // marca o outro checkbox com o estado oposto ao do checkbox alterado
      if (button == cbNaoVenda) {
        // Checking one box unchecks the other, and unchecking one checks the other, so after any
        // tap exactly one is checked.
        cbNaoVisita.setChecked(!cbNaoVenda.isChecked());
      } else if (button == cbNaoVisita) {
        cbNaoVenda.setChecked(!cbNaoVisita.isChecked());
      }
      cbNaoVenda.setOnCheckedChangeListener(onCheck);
      cbNaoVisita.setOnCheckedChangeListener(onCheck);

      // alterando justificativa e descartando o cursor atual...
      if (justificativa != null && justificativa.getTipo() != 2) {
        // A justification of tipo 2 survives the switch; any other is dropped because it belonged
        // to the previous type.
        textJustificativa.setText(textoOriginalJustificativa);
        // setando a justificativa como nula, ja que o tipo de justificativa mudou.
        justificativa = null;
      }

      // Cleared before the rebuild so that, if neither box is checked, validar and the
      // justification click see no type selected.
      cJustificativas = null;
      ajustarCursorJustificativas();
    }
  };

  /**
   * Listener que dispara quando o usuario da um clique sobre o item do alert de justificativas
   * 
   */
  private DialogInterface.OnClickListener eventoJustificativa = new DialogInterface.OnClickListener() {
    // index is the row position in the single-choice list built from cJustificativas, so
    // Justificativas.get reads that same cursor row.
    public void onClick(DialogInterface dialog, int index) {
      // pegar justificativa baseado no indice.
      justificativa = Justificativas.get(cJustificativas, index);
      textJustificativa.setText(justificativa.getDescricao());
      dialog.dismiss();
    }
  };

  private View.OnClickListener eventollytJustificativa = new View.OnClickListener() {
    // Without a chosen type the cursor is null, so the user gets the error alert instead of the
    // list.
    public void onClick(View v) {
      // so mostrar caso tenha sido selecionado o tipo de nao venda
      if (cJustificativas != null) {
        aJustificativa.show();
      } else {
        if (aErroTipo == null) {
          aErroTipo =
              new AlertDialog.Builder(FrmNaoVendaVisita.this).setIcon(R.drawable.ic_error).setTitle(R.string.tituloAlertErro)
                  .setMessage(R.string.mensagemErrorTipoNaoVendaNaoSelecionado).setPositiveButton("Ok", null).create();
        }
        aErroTipo.show();
      }
    }
  };

  /**
   * While it is -1, the type loaded in ajustarCursorJustificativas follows whichever box is
   * checked; it is reset to -1 when neither is.
   */
  private int tipoSelecionado = -1;

  private TextWatcher textChanged = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Shows the current length against the configured limit; with 12 characters typed and a
      // limit of 200 it reads (12/200). The LengthFilter set in onCreate keeps the text within the
      // limit.
      textQtdCaracteresObservacoes.setText("(" + editObservacoes.getText().length() + "/" + Utilitarios.getParametros().getTamanhoObsJustificativa() + ")");
    }
  };

  private View.OnClickListener cancelarOnClick = new View.OnClickListener() {
    public void onClick(View v) {
      finish();
    }
  };

  private View.OnClickListener salvarOnClick = new View.OnClickListener() {
    public void onClick(View v) {
      // validar shows its own alert on failure, so nothing more happens here when it returns
      // false.
      if (validar()) {
        Visita visita = new Visita();
        visita.setCodJustificativa(justificativa.getCodJustificativa());
        // The identifier shown on screen, generated in onCreate or loaded by carreagarDados,
        // becomes the visit code.
        visita.setCodVisita(textIdentificacao.getText().toString());
        visita.setDataHora(new Date());
        visita.setEnviar(1);
        visita.setStatus(0);
        visita.setJustificativa(justificativa.getDescricao());
        String obs = "";
        // Pipes become slashes and line breaks become spaces, so "a|b\nc" is stored as "a/b c".
        obs = editObservacoes.getText().toString().replace('|', '/');
        obs = obs.replace('\n', ' ');
        obs = obs.replace('\r', ' ');
        visita.setObservacoes(obs);
        // 0 is no sale and 1 is no visit, the same tipo values used to load justifications.
        visita.setTipo(cbNaoVenda.isChecked() ? 0 : 1);
        visita.setCodCliente(codCliente);
        Clientes clienteBD = new Clientes(banco);
        Clientes cliente = clienteBD.getByCodCliente(codCliente);
        visita.setRazaoSocialCliente(cliente.getRazaoSocial());
        try {
          if (isAlteracao)
            visita.alterar(banco);
          else
            visita.cadastrar(banco);

          // geolocalizacao is non-null only when onCreate registered a reading, and it is written
          // only after the visit itself; the fence text is attached even when empty.
          if (geolocalizacao != null && (Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2)) {

            geolocalizacao.setJustificativa(editJustificativaCercaVirtual.getText().toString());
            GeoLocalizacao.cadastrar(geolocalizacao, banco, true, 3);
          }
          // The screen closes only when both writes succeed; an exception keeps it open and shows
          // its message.
          finish();
        } catch (Exception e) {
          new AlertDialog.Builder(FrmNaoVendaVisita.this).setIcon(R.drawable.ic_error).setTitle(R.string.tituloAlertErro).setMessage(
              e.getMessage()).setPositiveButton("Ok", null).create().show();
        }
      }
    }

  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.frm_nao_venda);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // Without extras the fields keep their defaults: empty client code, new record, null visit
      // code.
      codCliente = extras.getString("CODCLIENTE");
      isAlteracao = extras.getBoolean("ALTERACAO");
      codVisita = extras.getString("CODVISITA");
    }

    banco = BancoDeDados.getInstance(this);

    // Start - Eventos

    titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
    icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
    icone.setImageResource(R.drawable.ic_registrar_nao_venda_visita_icone);
    titulo.setText("Não Venda/Visita");
    cbNaoVenda = (CheckBox) findViewById(R.id.FrmNaoVenda_cbNaoVenda);
    cbNaoVisita = (CheckBox) findViewById(R.id.FrmNaoVenda_cbNaoVisita);
    llytJustificativa = (LinearLayout) findViewById(R.id.FrmNaoVenda_llytJustificativa);
    textJustificativa = (TextView) findViewById(R.id.FrmNaoVenda_textJustificativa);
    textIdentificacao = (TextView) findViewById(R.id.FrmNaoVenda_textIdentificacao);
    textQtdCaracteresObservacoes = (TextView) findViewById(R.id.FrmNaoVenda_textQtdCaracteresObservacoes);
    editObservacoes = (EditText) findViewById(R.id.FrmNaoVenda_editObservacoes);
    btnSalvar = (Button) findViewById(R.id.FrmNaoVenda_btnSalvar);
    btnCancelar = (Button) findViewById(R.id.FrmNaoVenda_btnCancelar);
    textDebug = (TextView) findViewById(R.id.FrmNaoVenda_textDebug);

    cbNaoVenda.setOnCheckedChangeListener(onCheck);
    cbNaoVisita.setOnCheckedChangeListener(onCheck);
    llytJustificativa.setOnClickListener(eventollytJustificativa);

    textJustificativa.setText(getResources().getString(R.string.textPadraoJustificativa));
    editObservacoes.addTextChangedListener(textChanged);
    // The counter is drawn once here because the watcher only runs on edits.
    InputFilter[] filtersObservacoes = {new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsJustificativa())};
    editObservacoes.setFilters(filtersObservacoes);
    textQtdCaracteresObservacoes.setText("(" + editObservacoes.getText().length() + "/" + Utilitarios.getParametros().getTamanhoObsJustificativa() + ")");
    textoOriginalJustificativa = getResources().getString(R.string.textPadraoJustificativa);

    btnSalvar.setOnClickListener(salvarOnClick);
    btnCancelar.setOnClickListener(cancelarOnClick);

    // Controles relativos a tela para justificar um registro fora da cerca virtual
    InputFilter[] filtersCercaVirtual = {new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido())};
    // The fence field is capped by the order-notes size instead, with its own counter kept the
    // same way.
    llytJustificativaPedidoForaCerca = (LinearLayout) findViewById(R.id.FrmNaoVenda_llytJustificativaPedidoForaCerca);
    editJustificativaCercaVirtual = (EditText) findViewById(R.id.FrmNaoVenda_editJustificativaCercaVirtual);
    textQtdCaracteresJustificativaCercaVirtual = (TextView) findViewById(R.id.FrmNaoVenda_textQtdCaracteresJustificativaCercaVirtual);
    textQtdCaracteresJustificativaCercaVirtual.setText("(" + editJustificativaCercaVirtual.getText().length() + "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
    editJustificativaCercaVirtual.setFilters(filtersCercaVirtual);
    editJustificativaCercaVirtual.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        textQtdCaracteresJustificativaCercaVirtual.setText("(" + editJustificativaCercaVirtual.getText().length() + "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
      }
    });


    // -------- FIM EVENTOS ------------

    if (!isAlteracao && !isVisualizacao) {
      // New records take their identifier from Utilitarios.retornarCadastroGeral with the RCA
      // code; if that throws, the label shows Indisponível, which would then be saved as the visit
      // code.
      try {
        Rca rca = new Rca(banco);
        textIdentificacao.setText(Utilitarios.retornarCadastroGeral(banco, rca.getCodRca()));
      } catch (Exception e) {
        textIdentificacao.setText("Indisponível");
      }
    } else {
      // Runs after the checkbox listeners are set, so checking the stored type also builds the
      // justification cursor.
      carreagarDados();
    }

    // ###################################### GEO LOCALIZACAO ######################################
    // se a cerca virtual estiver ativa, exibir campo para justificativa de venda fora da cerca virtual
    boolean vaiGravarGPS = true;
    if (Utilitarios.getParametros().isTemCercaVirtual() && !isVisualizacao) {
      // A client with no registered GPS position forces the fence justification while still
      // recording the reading; otherwise the caller decides through JUSTIFICATIVA_OBRIGATORIA.
      vaiGravarGPS = Clientes.verificarGPSCadastrado(codCliente, true, banco, FrmNaoVendaVisita.this);
      if (!vaiGravarGPS) {
        exigirJustificativaPedidoForaCerca = true;
        vaiGravarGPS = true;
      } else {
        exigirJustificativaPedidoForaCerca = extras.getBoolean("JUSTIFICATIVA_OBRIGATORIA");
      }

      if (exigirJustificativaPedidoForaCerca) {
        llytJustificativaPedidoForaCerca.setVisibility(LinearLayout.VISIBLE);
      }
    }


    if (isVisualizacao) {
      vaiGravarGPS = false;
    }

    // A reading is registered only when the parameter is 1 or 2 and this is not view mode; with
    // parameter 2 and the fence off, for instance, it is registered.
    if ((Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2) && vaiGravarGPS) {

      // Dados do rca logado atualmente no sistema.
      String nomeRca = Utilitarios.retornarCadastroGeral(banco, Rca.codRCA);

      // Inicializando o objeto que fara a coleta dos dados e registros no banco.
      geolocalizacao = new GeoLocalizacao(this, nomeRca, 3, isAlteracao ? 1 : 0, banco);

      // The reading comes from intent extras, where getDouble and getFloat give 0 for absent keys.
      // The record code is codVisita when editing and the new identifier otherwise, and the
      // client's coordinates come from Clientes.getLocalizacao.
      pDataHoraGPS = (Date) extras.getSerializable("DATA_HORA_GPS");
      pLatitude = extras.getDouble("LATITUDE");
      pLongitude = extras.getDouble("LONGITUDE");
      double altitude = extras.getDouble("ALTITUDE");
      float velocidade = extras.getFloat("VELOCIDADE");
      float bussula = extras.getFloat("BUSSULA");
      float precisao = extras.getFloat("PRECISAO");
      Date dataHoraInicio = (Date) extras.getSerializable("DATAHORA_INICIO");
      // Localizacao do cliente
      double[] gpsCliente = Clientes.getLocalizacao(codCliente, banco, this);


      // Registriando um novo envio do pedido com o codigo informado.
      geolocalizacao.registrarPedido(pDataHoraGPS, pLongitude, pLatitude, isAlteracao ? codVisita : textIdentificacao.getText().toString(), gpsCliente[0], gpsCliente[1], codCliente, "", altitude, velocidade, bussula, precisao, Utilitarios.gpsProvider, dataHoraInicio);

      // debug
      geolocalizacao.debug(textDebug);
    }
    // ###################################### FIM GEO LOCALIZACAO ###################################

  }

  /**
   * The box is checked first, which through onCheck builds the cursor; only then are the label,
   * notes and justificativa restored, so the type change cannot clear them.
   */
  private void carreagarDados() {
    Visita visita = Visita.getByCodigo(codVisita, banco);
    textIdentificacao.setText(visita.getCodVisita());
    if (visita.getTipo() == 0) {
      cbNaoVenda.setChecked(true);
    } else {
      cbNaoVisita.setChecked(true);
    }
    textJustificativa.setText(visita.getJustificativa());
    editObservacoes.setText(visita.getObservacoes());

    justificativa = Justificativas.getByCodigo(banco, visita.getCodJustificativa());

  }

  /**
   * Loads the checked type's justifications and a dialog listing them by the DESCRICAO column;
   * when that type has none, the dialog is an error alert instead, though the cursor is still set.
   */
  private void ajustarCursorJustificativas() {
    // tipo 0 = nao venda, tipo 1 = nao visita
    if (tipoSelecionado != 0 && cbNaoVenda.isChecked()) {
      cJustificativas = Justificativas.getByTipo(0, banco);

      if (Justificativas.haJustificativas(banco, 0)) {
        aJustificativa = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerJustificativa).setIcon(
            R.drawable.ic_help2).setSingleChoiceItems(cJustificativas, -1, "DESCRICAO", eventoJustificativa).create();
      } else {
        aJustificativa =
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_error).setTitle(R.string.tituloAlertErro).setMessage(
                R.string.mensagemErrorNaoHaJustificativas).setPositiveButton("Ok", null).create();
      }
    } else if (tipoSelecionado != 1 && cbNaoVisita.isChecked()) {
      cJustificativas = Justificativas.getByTipo(1, banco);

      if (Justificativas.haJustificativas(banco, 1)) {
        aJustificativa = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerJustificativa).setIcon(
            R.drawable.ic_help2).setSingleChoiceItems(cJustificativas, -1, "DESCRICAO", eventoJustificativa).create();
      } else {
        aJustificativa =
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_error).setTitle(R.string.tituloAlertErro).setMessage(
                R.string.mensagemErrorNaoHaJustificativas).setPositiveButton("Ok", null).create();
      }
    } else if (!cbNaoVenda.isChecked() && !cbNaoVisita.isChecked()) {
      // With neither box checked no list is offered and the type marker resets.
      cJustificativas = null;
      tipoSelecionado = -1;
    }
  }

  /**
   * Checks type, then justification, then fence text; the first failure shows its alert and
   * returns false, so one tap gives at most one message.
   */
  private boolean validar() {

    if (cJustificativas == null) {
      new AlertDialog.Builder(this).setIcon(R.drawable.ic_error).setTitle(R.string.tituloAlertErro).setMessage(
          R.string.mensagemErrorTipoNaoSelecionado).setPositiveButton("Ok", null).create().show();
      return false;
    } else if (justificativa == null) {
      new AlertDialog.Builder(this).setIcon(R.drawable.ic_error).setTitle(R.string.tituloAlertErro).setMessage(
          R.string.mensagemErrorJustificativaNaoSelecionada).setPositiveButton("Ok", null).create().show();
      return false;
    }

    // ###################################### GEO LOCALIZACAO ######################################
    if (exigirJustificativaPedidoForaCerca && editJustificativaCercaVirtual.getText().toString().length() == 0) {
      new AlertDialog.Builder(FrmNaoVendaVisita.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual, "esse REGISTRO DE NÃO VENDA/NÃO VISITA")).setPositiveButton("Ok", null).create().show();
      return false;
    }
    // ###################################### FIM GEO LOCALIZACAO ###################################


    return true;
  }

}

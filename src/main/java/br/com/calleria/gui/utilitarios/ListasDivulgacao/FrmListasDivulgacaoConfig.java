/*
 * Runs the Android screen that edits the configuration of one distribution list, pairing it with a
 * price table, a payment term and either a filial or an order classification. onCreate reads all
 * options from the database into cursors, builds a single-choice dialog per field and wires each
 * field's layout to open either that dialog or a selection activity. Both paths end in the same
 * listener, which writes the chosen code into listaDivulgacaoConfig and redraws the labels through
 * atualizar. Saving validates the required codes and persists them, while the back key is handed
 * to the current state object.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.ListaDivulgacaoConfig;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.state.ConfigEditState;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.state.ConfigNovoState;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.state.IListaDivulgacaoConfigState;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoConfigHolder;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.ArrayList;

public class FrmListasDivulgacaoConfig extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Shared by every entity and cursor query on this screen, so all reads and the final
     * insertOrUpdate go through one database object.
     */
    private BancoDeDados banco;
    private ListaDivulgacao listaDivulgacao;
    /**
     * The record every picker writes into; its null or non-null codes drive validation, label
     * refresh and the choice between new and edit state.
     */
    private ListaDivulgacaoConfig listaDivulgacaoConfig;
    /**
     * Starts as ConfigNovoState in onCreate and is replaced in recuperarBundle; only onKeyDown
     * uses it, to cancel.
     */
    private IListaDivulgacaoConfigState state;
    private FrmListaDivulgacaoConfigHolder layoutHolder;

    //--- cursores ---
    private Cursor cTabelaPreco;
    /**
     * Reassigned by atualizar with a fresh query, so selection handlers read by position from
     * whichever cursor this field holds at the time.
     */
    private Cursor cPrazos;
    private Cursor cFilial;
    private Cursor cClassificacaoPed;


    /**
     * Distinct request codes let onActivityResult tell which selection activity returned.
     */
    private final int REQUEST_CODE_TABELAPRECO = 8001;
    private final int REQUEST_CODE_PRAZOSPAG = 8002;
    private final int REQUEST_CODE_FILIAL = 8003;
    private final int REQUEST_CODE_GRUPOPRODUTOS = 8004;
    private final int REQUEST_CODE_CLASSPED = 8005;

    /**
     * Row of the last choice in each picker, passed as the preselected item to both the dialog and
     * the selection activity.
     */
    private int indexTabelaPreco = 0;
    private int indexPrazoPag = 0;
    private int indexFilial = 0;
    private int indexClassPed = 0;

    /**
     * Placeholder that LayoutUtils shows in a combo label when it has no selection or is in error.
     */
    private String hint = "Toque aqui para selecionar";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_listas_divulgacao_config);
		this.setTituloJanela("Configuração de Lista de Divulgação", R.drawable.ic_lista_divulgacao_icone);

		banco = new BancoDeDados(this);
		listaDivulgacao = new ListaDivulgacao(banco);
		listaDivulgacaoConfig = new ListaDivulgacaoConfig(banco);
		// Set before recuperarBundle so the back key has a state even if loading the list fails.
		state = new ConfigNovoState();

		layoutHolder = new FrmListaDivulgacaoConfigHolder(findViewById(android.R.id.content).getRootView());
		layoutHolder.fabSalvar.setOnClickListener(this);

        // Error labels start hidden; validarCampos shows them only after a failed save.
        layoutHolder.textTabelaprecosError.setVisibility(View.GONE);
        layoutHolder.textPrazoPagError.setVisibility(View.GONE);
        layoutHolder.textFilialError.setVisibility(View.GONE);

		layoutHolder.editCliente.setVisibility(View.GONE);
		layoutHolder.inputCliente.setVisibility(View.GONE);
		layoutHolder.inputCliente.setEnabled(false);

        // Pickers are built before recuperarBundle, whose atualizar call then fills the labels for
        // any codes already stored.
        carregarTabelaPreco();
        carregaPrazoPag();
        carregaFilial();
        atualizarEstoqueReservado();
		recuperarBundle();
	}


	/**
	 * Loads the list and its configuration by the CODLISTADIVULGACAO extra, then chooses the
	 * state. With no extras, getExtras() returns null and the NullPointerException is only logged,
	 * so the screen stays in the new state with empty fields.
	 */
	private void recuperarBundle(){
	    try {
            String codListaDivulgacao = this.getIntent().getExtras().getString("CODLISTADIVULGACAO");

            listaDivulgacao.setCodListaDivulgacao(codListaDivulgacao);
            listaDivulgacao.get();

            listaDivulgacaoConfig.setCodListaDivulgacao(codListaDivulgacao);
            listaDivulgacaoConfig.get();

            atualizar();

            // The edit state requires all three codes to be stored; a configuration lacking a
            // filial code stays in the new state even where validarCampos would not require one.
            if((listaDivulgacaoConfig.getCodFilial() != null) && (listaDivulgacaoConfig.getCodTabela() != null) && (listaDivulgacaoConfig.getCodPrazosPag() != null)){
                state = new ConfigEditState();
            }
            else {
                state = new ConfigNovoState();
            }
        } catch (NullPointerException e) {
	        e.printStackTrace();
        } catch (Exception e){
            AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
            e.printStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == layoutHolder.fabSalvar.getId())
            save();

	}
	/**
	 * Finishes the screen only after insertOrUpdate; no result is returned to the caller.
	 */
	public void save(){
		if(!validarCampos()) // primeiro valida campos depois salva
			return;

		listaDivulgacaoConfig.insertOrUpdate();
		super.finish();
	}

	/**
	 * Payment term and price table are required. Filial is required when the filial picker is used.
	 */
	public boolean validarCampos(){
	    // Every check runs without returning early, so all missing fields are flagged in a single
	    // save attempt.
	    boolean valido = true;

		if(listaDivulgacaoConfig.getCodPrazosPag() == null){
			LayoutUtils.setComboboxErrorState(true, layoutHolder.textPrazoPag, layoutHolder.textPrazoPagError, hint);
            valido = false;
		}
		if(listaDivulgacaoConfig.getCodTabela() == null){
            LayoutUtils.setComboboxErrorState(true, layoutHolder.textTabelaPrecos, layoutHolder.textTabelaprecosError, hint);
            valido = false;
		}
		// Only the real filial picker makes the filial required; a filial taken from an order
		// classification is not checked here.
		if(Utilitarios.getParametros().isUsaFilialProduto() && Utilitarios.getParametros().isUsaFilial()
				&& listaDivulgacaoConfig.getCodFilial() == null){
            LayoutUtils.setComboboxErrorState(true, layoutHolder.textFilial, layoutHolder.textFilialError, hint);
            valido = false;
		}

		return valido;
	}
	/**
	 * Rebuilds each combo label from the codes now held in listaDivulgacaoConfig rather than from
	 * picker indexes, so codes loaded from the database show correctly even though no index was
	 * set for them. A field whose code is null is left untouched.
	 */
	public void atualizar() {

		new WidgetWaitCursor(this, new Handler(), false) {

			@Override
			protected Void doInBackground(Void... params) {
				// The lookups and view updates are posted to the handler instead of running
				// directly inside doInBackground.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if(listaDivulgacaoConfig.getCodPrazosPag() != null){
							cPrazos = new PrazosPag(banco).getAll();
                            LayoutUtils.handleSelecaoCombo(true, PrazosPag.getSpannedFromCodPrazoPag(cPrazos, listaDivulgacaoConfig.getCodPrazosPag()), layoutHolder.textPrazoPag, layoutHolder.textPrazoPagError, null);
						}

						if(listaDivulgacaoConfig.getCodTabela() != null){
                            cTabelaPreco = new TabelasPrecos(banco).getCodigoAll();
                            LayoutUtils.handleSelecaoCombo(true, TabelasPrecos.getSpannedFromCodTabelaPreco(cTabelaPreco, listaDivulgacaoConfig.getCodTabela()), layoutHolder.textTabelaPrecos, layoutHolder.textTabelaprecosError, null);
				        }
						// Without filiais the code comes from a classification, which the
						// picker itself shows; there is no filial row to look it up in.
						if(listaDivulgacaoConfig.getCodFilial() != null && Utilitarios.getParametros().isUsaFilial()){
                            cFilial = Filial.getAll(banco);
                            LayoutUtils.handleSelecaoCombo(true, Filial.getSpannedFromCodFilial(cFilial, listaDivulgacaoConfig.getCodFilial()), layoutHolder.textFilial, layoutHolder.textFilialError, null);
				        }
					}
				});
		        
			return null;
			}
		}.execute();
		
		
	}

	/**
	 * Calls Produtos.atualizarEstoqueReservado with the shared database, at startup and again
	 * whenever the filial changes through either picker.
	 */
	private void atualizarEstoqueReservado(){
		new WidgetWaitCursor(this, new Handler(), false) {
			@Override protected Void doInBackground(Void... params) {
				handler.post(new Runnable(){
					@Override public void run() {
						Produtos.atualizarEstoqueReservado(banco, "");
					}
				});
				return null;
			}
		}.execute();

	}

	
	/**
	 * Builds the price-table picker only when the cursor has at least one row; when it is empty no
	 * dialog or click listener is set and the layout keeps its default visibility.
	 */
	private void carregarTabelaPreco(){
      	//-------------TABELAPRECO----------------//
		  		  
		cTabelaPreco = new TabelasPrecos(banco).getCodigoAll();
		// The Spanned list feeds the selection activity, while the dialog shows the same entries
		// from the array built here.
		final ArrayList<Spanned> listaTabelas = TabelasPrecos.listaTabelaPreco(cTabelaPreco);
			if (cTabelaPreco.moveToFirst()) {
                layoutHolder.aTabelaPreco = new AlertDialog.Builder(this)
                        .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                        .setSingleChoiceItems(listaTabelas.toArray(new Spanned[]{}), indexTabelaPreco, eventoTabelaPreco)
                        .create();

                layoutHolder.llytTabelaPrecos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WidgetCarregarAlertOuActivityDeSelecao.show(
                                null,
                                listaTabelas,
                                layoutHolder.aTabelaPreco,
                                REQUEST_CODE_TABELAPRECO, getResources().getString(R.string.cabecalhoSpinnerTabelaPrecos),
                                "a",
                                FrmListasDivulgacaoConfig.this,
                                indexTabelaPreco
                        );
                    }
                });
                layoutHolder.llytTabelaPrecos.setVisibility(cTabelaPreco.getCount() > 0 ? View.VISIBLE : View.GONE);
            }
	}
	/**
	 * Preselects the payment term that matches the configured default, counting rows until a
	 * match. For rows 01, 05, 10 and default 05, the first row fails and the index becomes 1; the
	 * second matches and the loop breaks with index 1. This only highlights a dialog row; the code
	 * is not written into listaDivulgacaoConfig until the user picks one.
	 */
	private void carregaPrazoPag() {
        //-------------PRAZO PAG----------------//
        cPrazos = new PrazosPag(banco).getAll();
        final ArrayList<Spanned> listaPrazos = PrazosPag.listaPrazosPag(cPrazos);

        indexPrazoPag = 0;
        boolean encontrou = false;


        if(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco() != null) {

            if(cPrazos.moveToFirst()){
                do{
                    String codPrazo = cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"));
                    if (codPrazo.equals(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco())){
                        encontrou = true;
                        break;
                    }
                    indexPrazoPag++;
                }
                while (cPrazos.moveToNext());
            }
        }

        // sem prazo padrão encontrado, seleciona o primeiro
        if (!encontrou)
            indexPrazoPag = 0;

        // Unlike the price-table dialog, this one is bound directly to the cursor and labels its
        // rows from the DESCRICAO column.
        layoutHolder.aPrazoPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                .setSingleChoiceItems(cPrazos, indexPrazoPag, "DESCRICAO", eventoPrazoPag)
                .create();

        layoutHolder.llytPrazoPag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetCarregarAlertOuActivityDeSelecao.show(
                        null,
                        listaPrazos,
                        layoutHolder.aPrazoPag,
                        REQUEST_CODE_PRAZOSPAG,
                        getResources().getString(R.string.cabecalhoSpinnerPrazoPagamento),
                        "",
                        FrmListasDivulgacaoConfig.this,
                        indexPrazoPag
                );
            }
        });
        layoutHolder.llytPrazoPag.setVisibility(cPrazos.getCount() > 0 ? View.VISIBLE : View.GONE);
    }
	/**
	 * Three outcomes: the filial picker when both filial flags are on, the order-classification
	 * picker in the same layout when only isUsaClassPedFilial is on, and a hidden layout when
	 * filial per product is off. In the filial branch the layout's visibility is not changed here.
	 */
	private void carregaFilial() {
            //-------------SPINNER FILIAL----------------//
            if(Utilitarios.getParametros().isUsaFilialProduto()) {
                if (Utilitarios.getParametros().isUsaFilial()) {
                    cFilial = Filial.getAll(banco);
                    final ArrayList<Spanned> listaFiliais = Filial.listaFilial(cFilial);

                    layoutHolder.aFilial = new AlertDialog.Builder(this)
                            .setTitle(R.string.cabecalhoSpinnerFilial)
                            .setSingleChoiceItems(cFilial, indexFilial, "DESCRICAO", eventoFilial)
                            .create();


                    layoutHolder.llytFilial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WidgetCarregarAlertOuActivityDeSelecao.show(
                                    null,
                                    listaFiliais,
                                    layoutHolder.aFilial,
                                    REQUEST_CODE_FILIAL, getResources().getString(R.string.cabecalhoSpinnerFilial),
                                    "a",
                                    FrmListasDivulgacaoConfig.this,
                                    indexFilial
                            );
                        }
                    });
                }else if(Utilitarios.getParametros().isUsaClassPedFilial()){
                    // Choosing a classification stores its CODFILIAL as the filial of
                    // listaDivulgacaoConfig.
                    cClassificacaoPed = new ClassificacaoPed(banco).getAll();

                    final ArrayList<Spanned> listaClassPed = ClassificacaoPed.listaClassPed(cClassificacaoPed);

                    layoutHolder.aClassPed = new AlertDialog.Builder(this)
                            .setTitle(R.string.cabecalhoSpinnerClassificacaoPedido)
                            .setSingleChoiceItems(cClassificacaoPed, indexClassPed, "DESCRICAO", eventoClassPed)
                            .create();

                    layoutHolder.llytFilial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WidgetCarregarAlertOuActivityDeSelecao.show(
                                    null,
                                    listaClassPed,
                                    layoutHolder.aClassPed,
                                    REQUEST_CODE_CLASSPED, getResources().getString(R.string.cabecalhoSpinnerClassificacaoPedido),
                                    "a",
                                    FrmListasDivulgacaoConfig.this,
                                    indexClassPed
                            );
                        }
                    });
                    // An empty classification table hides the field, so nothing can be chosen for
                    // it.
                    layoutHolder.llytFilial.setVisibility(cClassificacaoPed.getCount() > 0 ? View.VISIBLE : View.GONE);
                }
            }else{
                layoutHolder.llytFilial.setVisibility(View.GONE);
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each returned index is replayed through the same listener a dialog tap uses, passing the
        // dialog as the DialogInterface, so both paths share cursor movement, the code update,
        // label refresh and dismissal. For example, INDEX 2 for payment terms reads row 2 of
        // cPrazos.
        super.onActivityResult(requestCode, resultCode, data);

        // a tela de seleção devolve 1 quando um item foi escolhido
        if (requestCode == REQUEST_CODE_TABELAPRECO) {
            if (resultCode == 1) {
                Bundle extras = data.getExtras();
                // Bundle.getInt returns 0 when INDEX is absent, which selects the first row.
                int index = extras.getInt("INDEX");
                eventoTabelaPreco.onClick(layoutHolder.aTabelaPreco, index);
            }
        }
        else if (requestCode == REQUEST_CODE_PRAZOSPAG) {
            if (resultCode == 1) {
                Bundle extras = data.getExtras();
                int index = extras.getInt("INDEX");
                eventoPrazoPag.onClick(layoutHolder.aPrazoPag, index);
            }
        }
        else if (requestCode == REQUEST_CODE_FILIAL) {
            if (resultCode == 1) {
                Bundle extras = data.getExtras();
                int index = extras.getInt("INDEX");
                eventoFilial.onClick(layoutHolder.aFilial, index);
            }
        }else if (requestCode == REQUEST_CODE_CLASSPED) {
            if (resultCode == 1) {
                Bundle extras = data.getExtras();
                int index = extras.getInt("INDEX");
                eventoClassPed.onClick(layoutHolder.aClassPed, index);
            }
        }
    }

    /**
     * Listener fields are initialised when the activity is constructed, before onCreate, so the
     * carregar methods can pass them to the dialogs.
     */
    private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            indexTabelaPreco = which;

            // Moving the cursor to the tapped row must come before reading CODTABELAPRECO; the
            // dialog's list order is assumed to match the cursor's row order.
            cTabelaPreco.moveToPosition(
                    which
            );

            String codTabela = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
            listaDivulgacaoConfig.setCodTabela(codTabela);
            LayoutUtils.handleSelecaoCombo(TabelasPrecos.listaTabelaPreco(cTabelaPreco), indexTabelaPreco, layoutHolder.textTabelaPrecos, layoutHolder.textTabelaprecosError, hint);
            // Runs the full label refresh from the stored codes after the direct label update
            // above.
            atualizar();
            dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            indexPrazoPag = which;

            cPrazos.moveToPosition(
                    which
            );

            String codPrazo = cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"));
            listaDivulgacaoConfig.setCodPrazosPag(codPrazo);
            LayoutUtils.handleSelecaoCombo(PrazosPag.listaPrazosPag(cPrazos), indexPrazoPag, layoutHolder.textPrazoPag, layoutHolder.textPrazoPagError, hint);

            atualizar();
            dialog.dismiss();
        }
    };

    /**
     * Besides storing the code, a filial change refreshes reserved stock, as at startup.
     */
    private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            indexFilial = which;

            cFilial.moveToPosition(
                    which
            );

            String codFilial = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
            listaDivulgacaoConfig.setCodFilial(codFilial);

            LayoutUtils.handleSelecaoCombo(Filial.listaFilial(cFilial), indexFilial, layoutHolder.textFilial, layoutHolder.textFilialError, hint);
            atualizar();
            atualizarEstoqueReservado();
            dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener eventoClassPed = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            indexClassPed = which;

            cClassificacaoPed.moveToPosition(
                    which
            );

            // A classification supplies its own CODFILIAL, which becomes the configuration's
            // filial code; its label goes into the filial text views.
            String codFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
            listaDivulgacaoConfig.setCodFilial(codFilial);

            LayoutUtils.handleSelecaoCombo(ClassificacaoPed.listaClassPed(cClassificacaoPed), indexClassPed, layoutHolder.textFilial, layoutHolder.textFilialError, hint);
            atualizar();
            // Same follow-up as a filial choice, since the stored filial code has changed.
            atualizarEstoqueReservado();
            dialog.dismiss();
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, even when cancelar throws; this method never finishes the
        // activity itself, so closing is left to the state.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                state.cancelar(this);
            } catch (Exception e) {
                e.printStackTrace();
                AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
            }

            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // consome a tecla home sem fazer nada
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { }
    @Override public void onNothingSelected(AdapterView<?> parent) { }


	public ListaDivulgacao getListaDivulgacao() {
		return listaDivulgacao;
	}

	public void setListaDivulgacao(ListaDivulgacao listaDivulgacao) {
		this.listaDivulgacao = listaDivulgacao;
	}

	/**
	 * Returns the same instance that pickers fill and save persists, so changes made through it
	 * are what gets stored.
	 */
	public ListaDivulgacaoConfig getListaDivulgacaoConfig() {
		return listaDivulgacaoConfig;
	}

	/**
	 * Replacing this object changes what later picks, validarCampos, atualizar and save operate
	 * on.
	 */
	public void setListaDivulgacaoConfig(ListaDivulgacaoConfig listaDivulgacaoConfig) {
		this.listaDivulgacaoConfig = listaDivulgacaoConfig;
	}

	public BancoDeDados getBanco() {
		return banco;
	}

	/**
	 * Queries and entities already created keep the database object they were built with; only
	 * later uses see the new one.
	 */
	public void setBanco(BancoDeDados banco) {
		this.banco = banco;
	}


}

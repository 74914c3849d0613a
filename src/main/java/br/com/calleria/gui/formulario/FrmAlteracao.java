/*
 * Activity that shows one filled-in form for a client and lets the user fill it in, view it or
 * delete it. onCreate loads the form definition and its items from BancoDeDados and builds one row
 * per item: text inputs with masks or filters, select rows that open a choice list, or read-only
 * rows in view mode. Items of type ANEXO are handed to FormularioAnexos instead. The editable rows
 * are collected in listaEditText, and select rows also register a callback in
 * listaDeEventosDosCamposSelectSpinner so selections arriving through onActivityResult reach the
 * right row. Saving validates every row, writes the form header, then each item, then the
 * attachments.
 */
package br.com.calleria.gui.formulario;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.bo.AlteracaoItem;
import br.com.calleria.bo.AlteracaoItemCliente;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesBase;
import br.com.calleria.dto.AlteracoesItensBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.DecimalDigitsInputFilter;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.MaskEditUtil;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.TextGroupView;
import br.com.calleria.widget.PesquisaWidget;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the save, cancel and delete buttons through its own onClick, comparing the clicked
 * view's id against each button.
 */
public class FrmAlteracao extends FrmJanelaCustomizada implements View.OnClickListener {

	TextGroupView textPeriodo;
	TextView textDescricao;
	TextGroupView textNumero;
	TextGroupView textRazaoSocialCliente;
	TextGroupView textCodigoCliente;
    TextGroupView textDataHora;
	TextView textEnviar;
    TextGroupView textNumeroPedidoErp;
	TextGroupView textObservacaoRetorno;
	TextView textStatus;

	LinearLayout llytAlteracao;
	LinearLayout containerEnvio;
	/**
	 * One entry per editable, non-attachment item, in load order; empty in view mode because
	 * read-only rows create no ItemAlteracao.
	 */
	ArrayList<ItemAlteracao> listaEditText;

	FloatingActionButton btnExcluir;
    FloatingActionButton btnSalvar;
	FloatingActionButton btnCancelar;

	AlteracoesBase alteracao;
	AlteracaoCliente alteracaoCliente;
	ScrollView scroll;

	BancoDeDados banco;

	/**
	 * Number of this filled form; comes from the NUMERO_ALTERACAO extra or, when that is absent or
	 * empty, is generated in onCreate, and is the key used for saving, loading and deleting.
	 */
	String numeroAlteracao;
	String codAlteracao;
	String codCliente;
	String numeroReferencia;
	private final int REQUEST_CODE_OPCOES = 8001;
	/**
	 * Items of type ANEXO pulled out of the field loop; they are passed to FormularioAnexos rather
	 * than drawn as rows.
	 */
	private final List<AlteracoesItensBase> itensAnexo = new ArrayList<>();
	private FormularioAnexos formularioAnexos;

	/**
	 * True opens the form read-only with delete enabled; false opens it for editing with save
	 * enabled.
	 */
	boolean visualizacao;
	/**
	 * Guards the scroll-to-top in onCreate so it is posted only once per instance.
	 */
	boolean moveScroll = true;

    /**
     * Entry i belongs to the i-th select row (counted by idSpinnerCount), and onActivityResult
     * uses the request code as the index into this list, so the add order must match that counter.
     */
    private List<RunnableCustomizado> listaDeEventosDosCamposSelectSpinner = new ArrayList<>();

    /**
     * Callback that applies a chosen option index to one select row, used when the choice comes
     * back as an activity result instead of through the dialog.
     */
    private interface RunnableCustomizado {
        void run(int posicaoSelecionada);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		icone = super.findViewById(R.id.JanelaCustomizada_icone);
		titulo = super.findViewById(R.id.JanelaCustomizada_titulo);

		setContentView(R.layout.frm_alteracao);

		titulo.setText("Formulário");
		icone.setImageResource(R.drawable.ic_formularios_icone);

		banco = new BancoDeDados(this);

		textPeriodo = findViewById(R.id.FrmAlteracao_textPeriodo);
		textDescricao = findViewById(R.id.FrmAlteracao_textDescricao);
		textNumero = findViewById(R.id.FrmAlteracao_textNumFormulario);
		textNumeroPedidoErp = findViewById(R.id.FrmAlteracao_textNumeroPedidoERP);
		textObservacaoRetorno = findViewById(R.id.FrmAlteracao_textObservacoesRetorno);
		textStatus = findViewById(R.id.FrmAlteracao_textStatus);

		scroll = findViewById(R.id.frmSobreVoce_scrollView);

		textRazaoSocialCliente = findViewById(R.id.FrmAlteracao_textRazaoSocialCliente);
		textCodigoCliente = findViewById(R.id.FrmAlteracao_textCodigoCliente);
		textDataHora = findViewById(R.id.FrmAlteracao_textDataHora);

		llytAlteracao = findViewById(R.id.FrmAlteracao_llytContainer);

		containerEnvio = findViewById(R.id.FrmAlteracao_containerEnvio);
		textEnviar = findViewById(R.id.FrmAlteracao_textEnviar);

		btnSalvar = findViewById(R.id.FrmAlteracao_fabSalvar);
		btnCancelar = findViewById(R.id.FrmAlteracao_fabCancelar);
		btnExcluir = findViewById(R.id.FrmAlteracao_fabExcluir);

		btnSalvar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnExcluir.setVisibility(View.GONE);

		containerEnvio.setVisibility(View.GONE);
		textEnviar.setVisibility(View.GONE);
		textDataHora.setVisibility(View.GONE);
		textNumeroPedidoErp.setVisibility(View.GONE);
		textObservacaoRetorno.setVisibility(View.GONE);

		// The extras bundle is dereferenced directly, so the activity must be started with extras;
		// a missing VISUALIZACAO boolean reads as false, which means edit mode.
		Bundle extras = getIntent().getExtras();
		codCliente = extras.getString("CODCLIENTE");
		codAlteracao = extras.getString("CODALTERACAO");
		visualizacao = extras.getBoolean("VISUALIZACAO");
		numeroReferencia = extras.getString("NUMERO_REFERENCIA");

		// A null or empty number, or any exception while reading it, falls back to a newly
		// generated number from Utilitarios.retornarCadastroGeral, so opening without a number
		// starts a new form.
		try {
			numeroAlteracao = extras.getString("NUMERO_ALTERACAO"); // Número da alteração do pedido.

			if (numeroAlteracao != null && numeroAlteracao.length() == 0) {
				numeroAlteracao = Utilitarios.retornarCadastroGeral(banco, null);
			} else if (numeroAlteracao == null) {
				numeroAlteracao = Utilitarios.retornarCadastroGeral(banco, null);
			}
		} catch (Exception e) {
			numeroAlteracao = Utilitarios.retornarCadastroGeral(banco, null);
		}

		textNumero.setInfoText(numeroAlteracao);

		// Loads the form definition; its start and end dates become the period label and its
		// description fills the text below.
		alteracao = new Alteracao(banco).get(codAlteracao);

		textPeriodo.setInfoText(Formatter.sdfDateBR.format(alteracao.getDataInicio()) + " a " + Formatter.sdfDateBR.format(alteracao.getDataFim()));
		textDescricao.setText(alteracao.getDescricao());
		ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
		textCodigoCliente.setInfoText(cliente.getCodCliente());
		textRazaoSocialCliente.setInfoText(cliente.getRazaoSocial());
		// carrega os campos

		listaEditText = new ArrayList<>();
		ArrayList<AlteracoesItensBase> lista;
		AlteracaoItem alteracaoItem = new AlteracaoItem(banco);

		// Items are queried by definition, client and form number, so an existing form's stored
		// values come back in getValor and getChave and prefill the rows.
		lista = alteracaoItem.get(codAlteracao, codCliente, numeroAlteracao);
		int idSpinnerCount = 0;
		for (int i = 0; i < lista.size(); i++) {
			AlteracoesItensBase itemBase = lista.get(i);

			// Attachment items are diverted here and skipped, so they never get a row or an
			// ItemAlteracao.
			if ("ANEXO".equalsIgnoreCase(itemBase.getTipo())) {
				itensAnexo.add(itemBase);
				continue;
			}


			View vazio;
			LayoutInflater inflater = getLayoutInflater();

			// Edit mode builds an input per item: any type other than select becomes a text field,
			// select becomes a tappable row with a choice list.
			if (!visualizacao) {

				if (!itemBase.getTipo().toLowerCase().equals("select")) {

					vazio = inflater.inflate(R.layout.frm_alteracao_item_edit, llytAlteracao, false);
					TextInputEditText edit = vazio.findViewById(R.id.FrmAlteracaoItem_edit);
					TextInputLayout textInputEdit = vazio.findViewById(R.id.FrmAlteracaoItem_inputEdit);
					textInputEdit.setHint(itemBase.getLegenda());

					if (itemBase.getMascara().toUpperCase().contains("D")) {
						String mascara[] = itemBase.getMascara().split(",");
						int decimais = 0;
						if (mascara.length > 0) {
							decimais = mascara[0].trim().length();
						}
						int inteiros = 0;
						if (mascara.length > 1) {
							inteiros = mascara[1].trim().length();
						}
						edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(inteiros, decimais)});
						// Keys are limited to digits and the comma, matching the decimal separator
						// the filter expects.
						edit.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));

					} else if (itemBase.getMascara().toUpperCase().contains("I")) {
						// The maximum length is the whole mask's length, so a mask "IIII" allows
						// up to four digits.
						edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemBase.getMascara().length())});
						edit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
					} else {
						// A blank mask installs no mask watcher; the length filter below replaces
						// any filters array rather than adding to it.
						if (itemBase.getMascara().trim().length() > 0) {
							edit.addTextChangedListener(MaskEditUtil.mask(edit, itemBase.getMascara()));
						}
						if (itemBase.getTipo().toLowerCase().equals("number")) {
							edit.setInputType(InputType.TYPE_CLASS_NUMBER);
						} else {
							edit.setInputType(InputType.TYPE_CLASS_TEXT);
						}
						if (itemBase.getTamanho() > 0) {
							edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemBase.getTamanho())});
						}
					}

					// The stored value is set after the filters and the mask watcher are
					// installed, so it passes through them like typed text.
					edit.setText(itemBase.getValor());
					listaEditText.add(new ItemAlteracao(edit, itemBase));

				} else {

                    vazio = inflater.inflate(R.layout.frm_alteracao_item_spinner, llytAlteracao, false);

                    LinearLayout llytSpinner = vazio.findViewById(R.id.FrmAlteracaoItem_llytSpinner);
                    final TextView textLegendaSpinner = vazio.findViewById(R.id.FrmAlteracaoItem_textLegendaSpinner);
					final TextView textValor = vazio.findViewById(R.id.FrmAlteracaoItem_textValorSpinner);
					final ImageView imgViewError = vazio.findViewById(R.id.FrmAlteracaoItem_imgViewError);
					imgViewError.setVisibility(View.GONE);
					final ItemAlteracao itemAlteracao = new ItemAlteracao(itemBase, imgViewError);

					// Values and keys are read from the same map with no change in between, so
					// index i in both lists refers to the same option.
					final ArrayList<String> valores = new ArrayList<>();
					valores.addAll(itemBase.getHashMapValoresAceitaveis().values());

					final ArrayList<String> chaves = new ArrayList<>();
					chaves.addAll(itemBase.getHashMapValoresAceitaveis().keySet());

					textLegendaSpinner.setText(itemBase.getLegenda());

					// Se houver valores não nulos, atualiza textValor para o valor correspondente.
					if (itemBase.getValor() != null && itemBase.getValor().length() > 0) {
						textValor.setText(itemBase.getValor());
						itemAlteracao.setValor(itemBase.getValor());
					}

					// The stored key picks the pre-checked option; -1 (no key, or a key not in the
					// list) leaves the dialog with nothing checked.
					int posicao = -1;
					if (itemBase.getChave() != null && itemBase.getChave().length() > 0) {
						posicao = chaves.indexOf(itemBase.getChave());
						itemAlteracao.setChave(itemBase.getChave());
					}

					// Option labels are parsed as HTML for the dialog, while the row itself shows
					// the raw string from valores.
					ArrayList<Spanned> listOpcoes = new ArrayList<>();
					for (String valor : valores) {
						listOpcoes.add(Html.fromHtml(valor));
					}

					AlertDialog dialog = new AlertDialog.Builder(this)
							.setTitle(itemBase.getLegenda())
							.setSingleChoiceItems(listOpcoes.toArray(new Spanned[0]), posicao, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
									textValor.setText(valores.get(item));
									itemAlteracao.setChave(chaves.get(item));
									itemAlteracao.setValor(valores.get(item));
									itemAlteracao.imgViewError.setVisibility(View.GONE);
									dialog.dismiss();
								}
							})
							.create();


                    // Final copy of the counter for the click listener, since idSpinnerCount keeps
                    // increasing for later select rows.
                    final int position = idSpinnerCount;

					llytSpinner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Hands the options, the prepared dialog and this row's position to
							// the widget; a choice made there returns either through the dialog
							// listener above or through onActivityResult with this position as the
							// index into the callback list.
							WidgetCarregarAlertOuActivityDeSelecao.show(null, listOpcoes, dialog, position, getResources().getString(R.string.cabecalhoSpinner), "",
									FrmAlteracao.this, -1);
						}
					});

                    listaEditText.add(itemAlteracao);

                    // Same update as the dialog listener, without dismissing a dialog; it is
                    // appended at index idSpinnerCount to keep the list aligned with the positions
                    // passed to the widget.
                    listaDeEventosDosCamposSelectSpinner.add(new RunnableCustomizado() {
                        @Override
                        public void run(int posicaoSelecionada) {

                            textValor.setText(valores.get(posicaoSelecionada));
                            itemAlteracao.setChave(chaves.get(posicaoSelecionada));
                            itemAlteracao.setValor(valores.get(posicaoSelecionada));
                            itemAlteracao.imgViewError.setVisibility(View.GONE);
                        }
                    });

                    idSpinnerCount++;

				}

			} else {

                // View mode shows the legend and stored value only; no ItemAlteracao is created,
                // so save and validation have nothing to process.
                vazio = inflater.inflate(R.layout.frm_alteracao_item_visualizar, llytAlteracao, false);

                TextView textValor = vazio.findViewById(R.id.FrmAlteracaoItem_textValor);
                TextView textLegenda = vazio.findViewById(R.id.FrmAlteracaoItem_textLegenda);

                textLegenda.setText(itemBase.getLegenda());
                textValor.setText(itemBase.getValor());

			}

			// Rows are appended in the order the items were loaded, which is also the order of
			// validation and saving.
			llytAlteracao.addView(vazio);
		}

		// The attachments container is added after all field rows, so attachments always appear at
		// the bottom of the form.
		LinearLayout layoutAnexos = new LinearLayout(this);
		layoutAnexos.setOrientation(LinearLayout.VERTICAL);
		llytAlteracao.addView(layoutAnexos);

		formularioAnexos = new FormularioAnexos(this, banco, layoutAnexos, itensAnexo,
				"FORMULARIO", numeroAlteracao, visualizacao);

		// View mode swaps save for delete and fills the header section from the stored record for
		// this form number.
		if (visualizacao) {

		 	btnExcluir.setVisibility(View.VISIBLE);
			btnSalvar.setVisibility(View.GONE);

			alteracaoCliente = new AlteracaoCliente(banco).get(numeroAlteracao);

			textDataHora.setVisibility(View.VISIBLE);
			textDataHora.setInfoText(Formatter.sdfDateBR.format(alteracaoCliente.getDataHora()) + " " + Formatter.sdfTimeBR.format(alteracaoCliente.getDataHora()));
			// The "sent" label appears only when the stored flag is exactly "1".
			textEnviar.setVisibility("1".equals(alteracaoCliente.getEnviar()) ? View.VISIBLE : View.GONE);

			String observacaoRetorno = alteracaoCliente.getObservacaoRetorno();
            textObservacaoRetorno.setInfoText(observacaoRetorno);
            // The return observation and the ERP number each show only when they contain
            // non-whitespace text.
            textObservacaoRetorno.setVisibility(temConteudo(observacaoRetorno) ? View.VISIBLE : View.GONE);

			String numeroPedidoERP = alteracaoCliente.getNumeroAlteracaoErp();
			textNumeroPedidoErp.setInfoText(numeroPedidoERP);
			textNumeroPedidoErp.setVisibility(temConteudo(numeroPedidoERP) ? View.VISIBLE : View.GONE);

			containerEnvio.setVisibility(View.VISIBLE);
			atualizarStatus(alteracaoCliente.getStatus());

		}

		// Posted so the scroll happens after the rows just added have been laid out, leaving the
		// form opened at its top.
		if (moveScroll) {
			moveScroll = false;
			scroll.post(new Runnable() {
				@Override
				public void run() {
					scroll.smoothScrollTo(0, 0);
				}
			});

		}

	}

    /**
     * Null, empty or whitespace-only text counts as no content.
     */
    private boolean temConteudo(String valor) {
        return valor != null && !valor.trim().isEmpty();
    }

	/**
	 * Sets the status badge's text, background tint and text color from the parameters for status
	 * 0 to 10; any other value leaves the badge unchanged.
	 */
	private void atualizarStatus(int status) {
		// Luminance threshold read from a string resource; it must parse as a double or this
		// method throws.
		double percentualBrancoParaMudarCor = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));
		// Each drawable is mutated before tinting so the color filter does not spread to other
		// users of the same drawable resource.
		Drawable backgroundstatus0 = this.getResources().getDrawable(R.drawable.shape_list_status0);
		Drawable backgroundstatus1 = this.getResources().getDrawable(R.drawable.shape_list_status1);
		Drawable backgroundstatus2 = this.getResources().getDrawable(R.drawable.shape_list_status2);
		Drawable backgroundstatus3 = this.getResources().getDrawable(R.drawable.shape_list_status3);
		Drawable backgroundstatus4 = this.getResources().getDrawable(R.drawable.shape_list_status4);
		Drawable backgroundstatus5 = this.getResources().getDrawable(R.drawable.shape_list_status5);
		Drawable backgroundstatus6 = this.getResources().getDrawable(R.drawable.shape_list_status6);
		Drawable backgroundstatus7 = this.getResources().getDrawable(R.drawable.shape_list_status7);
		Drawable backgroundstatus8 = this.getResources().getDrawable(R.drawable.shape_list_status8);
		Drawable backgroundstatus9 = this.getResources().getDrawable(R.drawable.shape_list_status9);
		Drawable backgroundstatus10 = this.getResources().getDrawable(R.drawable.shape_list_status9);


		// All eleven color parameters are parsed on every call, whatever the status, so each one
		// must be a color string Color.parseColor accepts.
		backgroundstatus0.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
		backgroundstatus1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
		backgroundstatus2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
		backgroundstatus3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
		backgroundstatus4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
		backgroundstatus5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
		backgroundstatus6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
		backgroundstatus7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
		backgroundstatus8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
		backgroundstatus9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
		backgroundstatus10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);

		switch (status) {
			case 0:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
				textStatus.setBackgroundDrawable(backgroundstatus0);
				// Text turns dark on light backgrounds and white on dark ones: with a threshold of
				// 0.5, "#FFFFFF" (luminance 1.0) gets the dark color and "#000000" (luminance 0.0)
				// gets white.
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 1:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
				textStatus.setBackgroundDrawable(backgroundstatus1);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 2:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
				textStatus.setBackgroundDrawable(backgroundstatus2);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 3:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
				textStatus.setBackgroundDrawable(backgroundstatus3);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 4:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
				textStatus.setBackgroundDrawable(backgroundstatus4);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 5:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
				textStatus.setBackgroundDrawable(backgroundstatus5);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 6:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
				textStatus.setBackgroundDrawable(backgroundstatus6);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 7:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
				textStatus.setBackgroundDrawable(backgroundstatus7);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 8:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
				textStatus.setBackgroundDrawable(backgroundstatus8);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 9:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
				textStatus.setBackgroundDrawable(backgroundstatus9);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
			case 10:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
				textStatus.setBackgroundDrawable(backgroundstatus10);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10())) > percentualBrancoParaMudarCor){
					textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else {
					textStatus.setTextColor(getResources().getColor(R.color.branco));
				}
				break;
		}

	}

	@Override
	public void onClick(View view) {

		if (view.getId() == btnSalvar.getId()) {
			// Required attachments are checked first; a message from FormularioAnexos stops the
			// save before any field is checked.
			String erroObrigatorios = formularioAnexos.validarObrigatorios();
			if (erroObrigatorios != null) {
				AlertDialogCreator.AlertErro(FrmAlteracao.this, erroObrigatorios);
				return;
			}
			// Rows are checked in order and the save stops at the first failing row, marking only
			// that row.
			for (ItemAlteracao item : listaEditText) {
				Log.i("Verificacao",item.getAlteracaoItemBase().getVerificacao());
				// A required row fails when empty or when its value equals its own legend; the
				// legend match also makes the save step below store such values as empty.
				if (item.getAlteracaoItemBase().isObrigatorio() && (item.getValor().length() <=0 || item.getAlteracaoItemBase().getLegenda().equals(item.getValor()))) {
					AlertDialogCreator.AlertErro(
							FrmAlteracao.this,
							getString(R.string.textAlterarCampoObrigatorio, item.getAlteracaoItemBase().getLegenda())
					);
					// Select rows show the error icon that a later choice hides; text rows get an
					// inline error on the field.
					if (item.alteracaoItemBase.getTipo().toLowerCase().equals("select")){
						item.imgViewError.setVisibility(View.VISIBLE);
					} else {
						item.editText.setError("Campo obrigatório");
					}
					return;
				}
				else if (item.getAlteracaoItemBase().getVerificacao().equals("EMAIL")){
					if (!Calculos.validarEmail(item.getValor())){
						AlertDialogCreator.AlertErro(
								FrmAlteracao.this,
								getString(R.string.textAlterarCampoInvalido, item.getAlteracaoItemBase().getLegenda())
						);
						item.editText.setError("Campo inválido");
						return;
					}
				}
				else if (item.getAlteracaoItemBase().getVerificacao().equals("CPF")){
					if (!Calculos.validarCPF(item.getValor())){
						AlertDialogCreator.AlertErro(
								FrmAlteracao.this,
								getString(R.string.textAlterarCampoInvalido, item.getAlteracaoItemBase().getLegenda())
						);
						item.editText.setError("CPF inválido");
						return;
					}

				}
				else if (item.getAlteracaoItemBase().getVerificacao().equals("CNPJ")){
					if (!Calculos.validarCNPJ(item.getValor())){
						AlertDialogCreator.AlertErro(
								FrmAlteracao.this,
								getString(R.string.textAlterarCampoInvalido, item.getAlteracaoItemBase().getLegenda())
						);
						item.editText.setError("CNPJ inválido");
						return;
					}
				}
			}

			// The form header is written before its items, and both are written before the
			// attachments.
			AlteracaoCliente alteracaoCliente = new AlteracaoCliente(banco);
			alteracaoCliente.setNumeroAlteracao(numeroAlteracao);
			alteracaoCliente.setAlteracao(alteracao);
			alteracaoCliente.setCodCliente(codCliente);
			alteracaoCliente.setNumeroReferencia(numeroReferencia);
			alteracaoCliente.gravar();

			for (ItemAlteracao item : listaEditText) {

				AlteracaoItemCliente alteracaoItemCliente = new AlteracaoItemCliente(banco);
				alteracaoItemCliente.setNumeroAlteracao(numeroAlteracao);
				alteracaoItemCliente.setCodAlteracaoItem(item.getAlteracaoItemBase().getCodAlteracaoItem());
				// A value equal to the legend is stored with empty value and empty key; text rows
				// store a null key since only select rows set one.
				if (!item.getAlteracaoItemBase().getLegenda().equals(item.getValor())){
					alteracaoItemCliente.setValor(item.getValor());
					alteracaoItemCliente.setChave(item.getChave());
				} else {
					alteracaoItemCliente.setValor("");
					alteracaoItemCliente.setChave("");
				}
				alteracaoItemCliente.gravar();

			}

			// If the attachments fail to save, the activity stays open with the message, while the
			// header and items are already written.
			try {
				formularioAnexos.salvar();
			} catch (Exception e) {
				AlertDialogCreator.AlertErro(this, "Erro ao salvar anexos: " + e.getMessage());
				return;
			}

			// Result 1 tells the caller the form was saved; cancel returns 0.
			setResult(1);

			this.finish();
		} else if (view.getId() == btnCancelar.getId()) {
			confirmarCancelamento();

		} else if (view.getId() == btnExcluir.getId()) {
			confirmarExclusao();
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 9101 e 9102 são os retornos de anexos
		if (requestCode == 9101 || requestCode == 9102) {
			// Request codes 9101 and 9102 belong to attachments and are handled before the select
			// lookup, so they never index the callback list.
			formularioAnexos.onActivityResult(requestCode, resultCode, data);
			return;
		}

		// A selection result applies only with result code 1; the chosen index comes from the
		// INDEX extra and the request code picks the select row's callback.
		if (PesquisaWidget.resultVeioAPartirDaPesquisaWidget(data) && resultCode == 1) {

            int posicaoSelecionada = data.getExtras().getInt("INDEX");

            RunnableCustomizado runnableCustomizado = listaDeEventosDosCamposSelectSpinner.get(requestCode);

            runnableCustomizado.run(posicaoSelecionada);
        }

	}

	@Override
	public void onBackPressed() {
		// Back behaves like the cancel button, including the confirmation in edit mode.
		confirmarCancelamento();
	}

	private void confirmarCancelamento() {
		// View mode has nothing unsaved, so it closes at once with result 0.
		if (visualizacao) {
			setResult(0);
			finish();
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle("Cancelar preenchimento")
				.setMessage("Deseja realmente cancelar o preenchimento? Todos os dados preenchidos e anexos não salvos serão perdidos.")
				.setPositiveButton("Sim, cancelar", (dialog, which) -> {
					// Confirming discards the attachments added in this session before closing
					// with result 0.
					if (formularioAnexos != null) {
						formularioAnexos.descartar();
					}

					setResult(0);
					finish();
				})
				.setNegativeButton("Continuar preenchendo", null)
				.show();
	}

	private void confirmarExclusao() {
		// Deletion is refused while an order linked to this form number exists.
		if (AlteracaoCliente.existePedidoAlteracao(numeroAlteracao, banco)) {
			AlertDialogCreator.AlertErro(this, R.string.mensagemErrorExisteUmPedidoVinculadoEssaAlteracao);
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle("Excluir formulário")
				.setMessage("Deseja realmente excluir o formulário nº " + numeroAlteracao + "? Os dados e anexos serão excluídos.")
				.setPositiveButton("Sim, excluir", (dialog, which) -> {
					// Deletes the stored form by number, then its attachments, and returns 1 so
					// the caller reloads.
					AlteracaoCliente.delete(numeroAlteracao, banco);
					if (formularioAnexos != null) {
						formularioAnexos.excluir();
					}
					setResult(1);
					finish();
				})
				.setNegativeButton("Não", null)
				.show();
	}

	/**
	 * Binds one editable row to its item definition: text rows hold an EditText, select rows hold
	 * the error icon plus the chosen key and value.
	 */
	class ItemAlteracao {
		private AlteracoesItensBase alteracaoItemBase;
		private EditText editText;
		private ImageView imgViewError;
		/** Quando for Spinner. */
		private String chave;
		private String valor;

		public ItemAlteracao(EditText editText, AlteracoesItensBase alteracaoItemBase) {
			this.editText = editText;
			this.setAlteracaoItemBase(alteracaoItemBase);
		}

		public ItemAlteracao(AlteracoesItensBase alteracaoItemBase) {
			this.editText = editText;
			this.setAlteracaoItemBase(alteracaoItemBase);
		}

		public ItemAlteracao(AlteracoesItensBase alteracaoItemBase, ImageView imgViewError){
			this.editText = editText;
			this.setAlteracaoItemBase(alteracaoItemBase);
			this.imgViewError = imgViewError;
		}

		/** Caso seja Spinner é retornado o valor selecionado. */
		public String getValor() {
			if (editText != null) {
				return this.editText.getText().toString();
			} else if (valor != null) {
				return valor;
			}

			return "";
		}

		/** Caso seja Spinner. */
		public String getChave() {
			// Only select rows set this; text rows leave it null.
			return chave;
		}

		/** Caso seja Spinner. */
		public void setChave(String chave) {
			this.chave = chave;
		}

		/** Caso seja Spinner. */
		public void setValor(String valor) {
			this.valor = valor;
		}


		public AlteracoesItensBase getAlteracaoItemBase() {
			return alteracaoItemBase;
		}

		public void setAlteracaoItemBase(AlteracoesItensBase alteracaoItemBase) {
			this.alteracaoItemBase = alteracaoItemBase;
		}

	}

}

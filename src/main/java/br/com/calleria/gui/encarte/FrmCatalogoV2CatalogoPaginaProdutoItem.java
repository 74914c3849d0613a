/*
 * Shows one product of an encarte page with its photos, price and stock, and lets the user set its
 * quantity for the next order. onCreate reads the extras, then the carregar* methods build the
 * cursors, labels and dialogs for filial or order classification, price table, payment term and
 * return percentage. After that, atualizar queries the product cursor with the current choices.
 * Every picker keeps only an index, reached through a dialog listener or through onActivityResult.
 * segundaVez keeps those handlers from calling atualizar until atualizar has run once. The add and
 * remove buttons write each new quantity straight to the database through
 * Produtos.marcarProximoPedido.
 */
package br.com.calleria.gui.encarte;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.catalogo.FrmCatalogoProdutoSelecionadoFotoFragment;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CirclePageIndicator;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The View.OnClickListener implementation reacts only to the id of btnDefinirRetorno; the other
 * buttons get their own anonymous listeners.
 */
public class FrmCatalogoV2CatalogoPaginaProdutoItem extends FragmentActivity implements View.OnClickListener {
	/**
	 * Replaced on every atualizar call; SlidePagerAdapter reads CODPRODUTO from its current row
	 * when it builds the photo fragments.
	 */
	private Cursor cProdutos;
	private ViewPager viewPager;
	private CirclePageIndicator title;

	/**
	 * Path of the page image that carregarImagemPadrao crops the product's default picture from.
	 */
	private String fotoSrc;
	/**
	 * Row of the product cursor shown by the first atualizar call; later refreshes use row 0.
	 */
	private int index;

	/**
	 * Handed to every photo fragment, and used when the product has no photo files.
	 */
	private Bitmap imagemPadrao;

	private ImageButton btnAdicionar;
	private ImageButton btnRemover;
	private EditText editQuantidade;

	private ImageButton btnDefinirRetorno;
	private ImageButton btnDefinirFilial;
	private ImageButton btnDefinirTabelaPreco;
	private LinearLayout llytMenu;

	private String codProduto;
	private TextView textCodigo;
	private TextView textDescricao;
	private TextView textPreco;
	private TextView textEstoque;
	/**
	 * Kept sorted, in the same order as the items of aRetorno, so a dialog position indexes
	 * straight into it.
	 */
	private List<Double> listaRetorno;
	/**
	 * Starts at 0 and is passed to Produtos.getEncarte, so a new choice changes the queried
	 * prices.
	 */
	private double percRetorno;
	/**
	 * Dialog labels for the filials; atualizar turns the label at indexFilial back into a code.
	 */
	private Spanned[] sFilial;
	private Cursor cTabelaPreco;
	private Cursor cPrazos;
	private BancoDeDados banco;

	private ClienteBase cliente;
	private PrazoPagBase prazo;
	private String codFilial;
	/**
	 * Read from the extras only when vendeProduto is set, then passed to cliente.getCodTabelaPreco
	 * in atualizar.
	 */
	private String codTabelaPreco;

	private WidgetSpinner spnPrazo;
	private AlertDialog aRetorno;
	private AlertDialog aFilial;
	private AlertDialog aTabelaPreco;
	private AlertDialog aClassPed;

	private Bundle params;

	/**
	 * Tell selection results apart in onActivityResult, where resultCode 1 means an item was
	 * picked and the extra INDEX holds its position.
	 */
	private final int REQUEST_CODE_FILIAL = 8002;
	private final int REQUEST_CODE_TABELAPRECO = 8003;
	private final int REQUEST_CODE_PRAZOS = 8004;
	private final int REQUEST_CODE_CLASSPED = 8005;

	/**
	 * False until the first atualizar finishes; selection handlers refresh the screen only once it
	 * is true.
	 */
	private boolean segundaVez = false;
	/**
	 * These indices start at 0, so the first entry of each list is the default choice.
	 */
	private int indexFilial = 0;
	private int indexTabelaPreco = 0;
	private int indexPrazoPag = 0;
	int indexClassPed = 0;
	private EncartePaginasProdutosBase catalogoPaginasProdutosBase;
	private boolean vendeProduto;
	private String codClassificacaoPed;
	private boolean controlaEstoqueProdutos;
	private Cursor cClassificacaoPed;
	private boolean calcularSt;
	private String codPromotor;

	private SlidePagerAdapter slider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.frm_catalogo_v2_catalogo_pagina_produto_item);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.frm_janela_customizada);

		((TextView) findViewById(R.id.JanelaCustomizada_titulo))
				.setText("Encarte");
		((ImageView) findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_encarte_v2_icone);

		// The intent must carry extras, because every value below is read from this bundle.
		params = getIntent().getExtras();

		banco = new BancoDeDados(this);

		catalogoPaginasProdutosBase = (EncartePaginasProdutosBase) params
				.get("PRODUTOS");
		fotoSrc = params.getString("IMAGEM");
		index = params.getInt("INDEX");

		vendeProduto = params.getBoolean("VENDE_PRODUTO");
		codClassificacaoPed = params.getString("CODCLASSIFICACAOPED");
		controlaEstoqueProdutos = params.getBoolean("CONTROLA_ESTOQUE");

		calcularSt = params.getBoolean("CALCULAR_ST");

		// If the CLIENTE extra cannot be cast, the screen falls back to a new ClienteBase.
		try {
			cliente = (ClienteBase) params.get("CLIENTE");
			if (vendeProduto) {
				codTabelaPreco = params.getString("CODTABELAPRECO");
			}

		} catch (Exception e) {
			cliente = new ClienteBase();
		}
		codPromotor = params.getString("CODPROMOTOR");

		prazo = new PrazoPagBase();
		viewPager = (ViewPager) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_viewPager);
		title = (CirclePageIndicator) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_titulos);
		spnPrazo = (WidgetSpinner) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_spnPrazosPagamento);
		btnDefinirRetorno = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_btnDefinirRetorno);
		btnDefinirFilial = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_btnDefinirFilial);
		btnDefinirTabelaPreco = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_btnDefinirTabelasPrecos);

		textCodigo = (TextView) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_textCodigo);
		textDescricao = (TextView) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_textDescricao);
		textEstoque = (TextView) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_textEstoque);
		textPreco = (TextView) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_textPreco);

		btnAdicionar = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItemBtnAdicionar);
		btnRemover = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItemBtnRemover);
		editQuantidade = (EditText) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItemEditQuantidade);

		/* Altura fixa do viewPager em telas grandes */
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// On large screens the pager gets a fixed height of 575 pixels instead of the layout's
			// value.
			viewPager.getLayoutParams().height = 575;
		}

		llytMenu = (LinearLayout) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_llytMenu);

		// The selection menu is shown only when browsing without a client.
		if (cliente.getCodCliente() != null) {
			llytMenu.setVisibility(View.GONE);
		} else {
			llytMenu.setVisibility(View.VISIBLE);
		}

		// The loaders must run before atualizar, because it reads cPrazos, cTabelaPreco, sFilial
		// and cClassificacaoPed, which they create.
		carregarFilial();
		carregaTabelaPreco();
		carregarPrazos();
		carregaRetorno();
		carregarImagemPadrao();
		carregarBotoes();

		atualizar(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_FILIAL) {
			// A result from the selection activity goes to the same dialog listener as a choice
			// made in the dialog, so both paths update the index in one place.
			if (resultCode == 1) {
				Bundle params = data.getExtras();
				int index = params.getInt("INDEX");
				eventoFilial.onClick(aFilial, index);
			}
		} else if (requestCode == REQUEST_CODE_TABELAPRECO) {
			if (resultCode == 1) {
				Bundle params = data.getExtras();
				int index = params.getInt("INDEX");
				eventoTabelaPreco.onClick(aTabelaPreco, index);
			}
		} else if (requestCode == REQUEST_CODE_PRAZOS) {
			// Payment terms have no dialog, so the index and the spinner are set here. The result
			// is dropped if atualizar has not run yet.
			if (resultCode == 1 && segundaVez) {
				Bundle params = data.getExtras();
				int index = params.getInt("INDEX");

				indexPrazoPag = index;
				spnPrazo.setSelection(index);

				// After any filter change the refresh shows row 0 of the new cursor.
				atualizar(0);
			}
		} else if (requestCode == REQUEST_CODE_CLASSPED) {
			if (resultCode == 1) {
				Bundle params = data.getExtras();
				int index = params.getInt("INDEX");
				eventoClassPed.onClick(aClassPed, index);
			}
		}

	}

	private void carregarBotoes() {
		// Empty field becomes 1; otherwise the value is increased by one, for example "3" becomes
		// 4 and 4 is stored for the next order. Text that is not a plain integer makes parseInt
		// throw, and the field is then cleared without storing anything.
		btnAdicionar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					/* verificar se há quantidade informada */
					int quantidadeAtual = editQuantidade.getText().length();

					if (quantidadeAtual > 0) {
						/* passar para inteiro */
						int qtde = Integer.parseInt(editQuantidade.getText()
								.toString());

						qtde += 1;
						/* adicione à quantidade adicional 1 e apresentar */
						editQuantidade.setText(String.valueOf(qtde));

						Produtos.marcarProximoPedido(codProduto, qtde,
								catalogoPaginasProdutosBase, banco);

					} else if (editQuantidade.getText().length() == 0) {
						editQuantidade.setText("1");

						Produtos.marcarProximoPedido(codProduto, 1,
								catalogoPaginasProdutosBase, banco);
					}
				} catch (Exception e) {
					Log.i("btnAdicionar", e.toString());
					editQuantidade.setText("");
				}
			}
		});

		// Decreases the value by one, for example "1" becomes 0: the field is cleared but 0 is
		// still stored. An empty field stays empty and nothing is stored.
		btnRemover.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					/* verificar se há quantidade informada */
					int quantidadeAtual = editQuantidade.getText().length();

					if (quantidadeAtual > 0) {
						/* passar para inteiro */
						int qtde = Integer.parseInt(editQuantidade.getText()
								.toString());

						qtde -= 1;

						if (qtde == 0) {
							editQuantidade.setText("");
						} else {
							/* subtrair 1 da quantidade e apresentar */
							editQuantidade.setText(String.valueOf(qtde));
						}

						Produtos.marcarProximoPedido(codProduto, qtde,
								catalogoPaginasProdutosBase, banco);
					} else {
						editQuantidade.setText("");
					}
				} catch (Exception e) {
					Log.i("btnRemover", e.toString());
					editQuantidade.setText("");
				}
			}
		});
	}

	/**
	 * With the parameter on, the page bitmap is cropped to the product's rectangle, which starts
	 * at posicaoX/posicaoY and is distanciaX by distanciaY in size. Bitmap.createBitmap throws
	 * IllegalArgumentException if that rectangle goes past the bitmap. With the parameter off, the
	 * error icon is used.
	 */
	private void carregarImagemPadrao() {
		if (Utilitarios.getParametros()
				.isEncarteExibirFotoPadraoProdutoSemFoto()) {
			/* Carrega imagem na memoria (Sem foto padrão do produto) */
			Bitmap imagem = BitmapFactory.decodeFile(fotoSrc);

			/* Cria uma imagem a partir das coordenadas X e Y de recorte */
			imagemPadrao = Bitmap
					.createBitmap(imagem, (int) catalogoPaginasProdutosBase
							.getPosicaoX(), (int) catalogoPaginasProdutosBase
							.getPosicaoY(), (int) catalogoPaginasProdutosBase
							.getDistanciaX(),
							(int) catalogoPaginasProdutosBase.getDistanciaY());
		} else {
			imagemPadrao = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_error);
		}
	}

	/**
	 * Builds the choices as the minimum, the default, every whole number from ceil(minimum) up to
	 * the maximum, and the maximum, skipping duplicates. For example, min -2.5, max 3 and default
	 * 0 give, once sorted, [-2.5, -2, -1, 0, 1, 2, 3]. When min equals max, the list stays empty
	 * and the button is hidden.
	 */
	public void carregaRetorno() {
		listaRetorno = new ArrayList<Double>();

		double fmenor = Utilitarios.getParametros()
				.getPercentualDescontoRetorno();
		double fmaior = Utilitarios.getParametros()
				.getPercentualAcrescimoRetorno();
		double fretorno = Utilitarios.getParametros().getPercentualDefaultRetorno();

		ImageButton btnDefinirRetorno = this.btnDefinirRetorno;

		if (fmenor != fmaior) {
			btnDefinirRetorno.setVisibility(View.VISIBLE);

			listaRetorno.add(fmenor);

			if (!listaRetorno.contains((double) fretorno)) {
				listaRetorno.add((double) fretorno);
			}

			double inicio = Math.ceil(fmenor);
			for (double i = inicio; i <= fmaior; i++) {
				if (!listaRetorno.contains(i)) {
					listaRetorno.add(i);
				}
			}

			if (!listaRetorno.contains(fmaior)) {
				listaRetorno.add(fmaior);
			}
		} else {
			btnDefinirRetorno.setVisibility(View.GONE);
		}

		Comparator<Double> c = new Comparator<Double>() {
			@Override
			public int compare(Double n1, Double n2) {
				return Double.compare(n1, n2);
			}
		};
		// Sorting is needed both for the display order and for the binarySearch below.
		Collections.sort(listaRetorno, c);

		// Preselects the current percRetorno. The result is negative when the value is absent or
		// the list is empty.
		int index = Collections.binarySearch(listaRetorno, percRetorno, c);

		if (listaRetorno.size() > 0) {
			ArrayList<Spanned> items = new ArrayList<Spanned>();

			for (Double r : listaRetorno) {
				// Zero is shown plain, positives in blue with a plus sign (2.0 shows as "+2.0%"),
				// and negatives in red.
				String value = r == 0 ? r + "%" : r > 0 ? "<font color='blue'>"
						+ "+" + r + "%" + "</font>" : "<font color='red'>" + r
						+ "%" + "</font>";
				items.add(Html.fromHtml(value));
			}
			Spanned[] sArray = items.toArray(new Spanned[0]);
			aRetorno = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerPercentualRetorno)
					.setSingleChoiceItems(sArray, index, eventoRetorno)
					.create();
			this.btnDefinirRetorno.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					aRetorno.show();
				}
			});

		} else {
			this.btnDefinirRetorno.setVisibility(View.GONE);
		}

	}

	private DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int index) {
			// A negative position resets the return to 0.
			if (index >= 0) {
				if (percRetorno != listaRetorno.get(index)) {
					percRetorno = listaRetorno.get(index);
				}
			} else {
				percRetorno = 0;
			}

			if (segundaVez) {
				atualizar(0);
			}

			dialog.dismiss();
		}
	};

	/**
	 * Filials filtered by product take priority. Otherwise, with classification by filial, the
	 * order classifications drive codFilial. With neither, nothing is set up and the button keeps
	 * its layout visibility.
	 */
	public void carregarFilial() {
		if (Utilitarios.getParametros().isUsaFilial()
				&& Utilitarios.getParametros().isUsaFilialProduto()) {
			BancoDeDados banco = this.banco;

			String codProduto = catalogoPaginasProdutosBase.getCodProduto();
			List<String> list = Filial.getAllByProdutoEncarte(banco, codProduto);

			final ArrayList<Spanned> items = Filial.listaFilial(list);
			sFilial = items.toArray(new Spanned[0]);

			aFilial = new AlertDialog.Builder(this).setTitle(
					R.string.cabecalhoSpinnerFilial).setSingleChoiceItems(
					sFilial, indexFilial, eventoFilial).create();

			this.btnDefinirFilial
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// The labels, the dialog and the request code go to
							// WidgetCarregarAlertOuActivityDeSelecao. The choice comes back either
							// through eventoFilial or through onActivityResult with
							// REQUEST_CODE_FILIAL.
							WidgetCarregarAlertOuActivityDeSelecao
									.show(
											null,
											items,
											aFilial,
											REQUEST_CODE_FILIAL,
											getResources()
													.getString(
															R.string.cabecalhoSpinnerFilial),
											"a",
											FrmCatalogoV2CatalogoPaginaProdutoItem.this,
											indexFilial);
						}
					});

			btnDefinirFilial.setVisibility(sFilial.length > 0 ? View.VISIBLE
					: View.GONE);
		} else if (Utilitarios.getParametros().isUsaClassPedFilial()) {
			cClassificacaoPed = new ClassificacaoPed(banco).getAll();
			cClassificacaoPed.moveToFirst();
			btnDefinirFilial.setVisibility(cClassificacaoPed.getCount() > 0 ? View.VISIBLE
					: View.GONE);

			// The first classification's filial is the starting codFilial, matching indexClassPed
			// 0.
			if (cClassificacaoPed.getCount() > 0) {
				codFilial = cClassificacaoPed.getString(cClassificacaoPed
						.getColumnIndexOrThrow("CODFILIAL"));
			}

			final ArrayList<Spanned> listaClassPed = ClassificacaoPed
					.listaClassPed(cClassificacaoPed);

			aClassPed = new AlertDialog.Builder(this).setTitle(
					R.string.cabecalhoSpinnerClassificacaoPedido)
					.setSingleChoiceItems(
							listaClassPed.toArray(new Spanned[0]),
							indexClassPed, eventoClassPed).create();

			this.btnDefinirFilial
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							WidgetCarregarAlertOuActivityDeSelecao
									.show(
											null,
											listaClassPed,
											aClassPed,
											REQUEST_CODE_CLASSPED,
											getResources()
													.getString(
															R.string.cabecalhoSpinnerClassificacaoPedido),
											"a",
											FrmCatalogoV2CatalogoPaginaProdutoItem.this,
											indexClassPed);
						}
					});

			btnDefinirFilial.setVisibility(cClassificacaoPed.getCount() > 0 ? View.VISIBLE
					: View.GONE);
		}
	}

	private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int index) {
			// Only the index is kept; atualizar resolves it to a filial code.
			indexFilial = index;

			if (segundaVez)
				atualizar(0);
			dialog.dismiss();
		}
	};

	private DialogInterface.OnClickListener eventoClassPed = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int index) {
			// atualizar reads CODFILIAL from this row of cClassificacaoPed.
			indexClassPed = index;

			if (segundaVez)
				atualizar(0);
			dialog.dismiss();
		}
	};

	public void carregaTabelaPreco() {
		if (cliente.getCodCliente() != null) {
			btnDefinirTabelaPreco.setVisibility(View.GONE);
		}

		// Placeholder text, replaced by the product description in atualizar.
		textDescricao.setText("CODIGO");

		// Every price table; indexTabelaPreco is a row position in this cursor.
		cTabelaPreco = new TabelasPrecos(banco).getCodigoAll();
		cTabelaPreco.moveToFirst();

		final ArrayList<Spanned> items = TabelasPrecos
				.listaTabelaPreco(cTabelaPreco);

		aTabelaPreco = new AlertDialog.Builder(this).setTitle(
				R.string.cabecalhoSpinnerTabelaPrecos).setSingleChoiceItems(
				items.toArray(new Spanned[0]), indexTabelaPreco,
				eventoTabelaPreco).create();

		this.btnDefinirTabelaPreco.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WidgetCarregarAlertOuActivityDeSelecao
						.show(
								null,
								items,
								aTabelaPreco,
								REQUEST_CODE_TABELAPRECO,
								getResources()
										.getString(
												R.string.cabecalhoSpinnerTabelaPrecos),
								"a",
								FrmCatalogoV2CatalogoPaginaProdutoItem.this,
								indexTabelaPreco);
			}
		});

		btnDefinirTabelaPreco.setVisibility(cTabelaPreco.getCount() > 0 ? View.VISIBLE
				: View.GONE);
	}

	private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int index) {
			indexTabelaPreco = index;

			if (segundaVez) {
				atualizar(0);
			}

			dialog.dismiss();
		}
	};

	public void carregarPrazos() {
		// Without a client every payment term is offered; with a client, only the client's terms.
		if (cliente.getCodCliente() == null) {
			cPrazos = new PrazosPag(banco).getAll();
		} else {
			cPrazos = new PrazosPag(banco).getAllByCliente(cliente
					.getCodCliente(), banco);
		}

		String codPrazoPagDefault;
		/* Prazo de pagamento padrão: do parâmetro ou do cliente */
		if (cliente.getCodCliente() == null) {
			codPrazoPagDefault = Utilitarios.getParametros()
					.getPrazoPagDefaultTabelaPreco();
		} else {
			codPrazoPagDefault = cliente.getCodPrazoPagDefault();
		}

		boolean definirPrazoPagDefaultTabelaPreco = false;

		int posicaoPrazoPagDefault = 0;

		// Linear scan for the default code. If it is found on the third row,
		// posicaoPrazoPagDefault is 2. If it is not found, the flag stays false and the spinner
		// starts at row 0.
		if (codPrazoPagDefault != null) {
			cPrazos.moveToFirst();

			for (int i = 0; i < cPrazos.getCount(); i++) {
				String codPrazoAtual = cPrazos.getString(cPrazos
						.getColumnIndexOrThrow("CODPRAZOPAG"));

				if (codPrazoAtual.equals(codPrazoPagDefault)) {
					definirPrazoPagDefaultTabelaPreco = true;
					break;
				}

				posicaoPrazoPagDefault++;
				cPrazos.moveToNext();
			}
		}

		/* Montar o adapter de prazos */
		SimpleCursorAdapter prazosAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, cPrazos,
				new String[] { "DESCRICAO" },
				new int[] { android.R.id.text1 });
		prazosAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The spinner adapter shares cPrazos with atualizar and can move its position, so
		// atualizar repositions the cursor before reading it.
		spnPrazo.setAdapter(prazosAdapter);
		spnPrazo
				.setSelection(definirPrazoPagDefaultTabelaPreco ? posicaoPrazoPagDefault
						: 0);

		final ArrayList<Spanned> listaPrazosPag = PrazosPag
				.listaPrazosPag(cPrazos);

		// Opens the payment-term selection. No dialog is passed, so the answer only comes back
		// through onActivityResult with REQUEST_CODE_PRAZOS.
		spnPrazo.setRun(new Runnable() {
			public void run() {
				WidgetCarregarAlertOuActivityDeSelecao
						.show(
								null,
								listaPrazosPag,
								null,
								REQUEST_CODE_PRAZOS,
								getResources()
										.getString(
												R.string.cabecalhoSpinnerPrazoPagamento),
								"",
								FrmCatalogoV2CatalogoPaginaProdutoItem.this,
								indexPrazoPag);
			}
		});
	}

	public void onClick(View view) {
		if (view.getId() == btnDefinirRetorno.getId()) {
			aRetorno.show();
		}
	}

	public void atualizar(int posicao) {
		Log.i("Atualizar", "Entrou");

		// Takes the term at the spinner's current position, whatever row the adapter left the
		// cursor on.
		cPrazos.moveToPosition(spnPrazo.getSelectedItemPosition());
		prazo.setCodPrazoPag(cPrazos.getString(cPrazos
				.getColumnIndexOrThrow("CODPRAZOPAG")));
		prazo.setColunaPreco(cPrazos.getInt(cPrazos
				.getColumnIndexOrThrow("COLUNA_PRECO")));

		// The chosen price table is written into cliente before the query, which uses it.
		// Browsing with a client keeps the client's own table; the picker is hidden then.
		if (vendeProduto || cliente.getCodCliente() == null) {
			cTabelaPreco.moveToPosition(indexTabelaPreco);
			cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco
					.getColumnIndexOrThrow("CODTABELAPRECO")));
		}

		if (Utilitarios.getParametros().isUsaFilial()
				&& Utilitarios.getParametros().isUsaFilialProduto()) {
			// toString drops the label's styling, and Filial.getCodigo maps the plain text back to
			// a filial code.
			String filial = sFilial[indexFilial].toString();
			codFilial = Filial.getCodigo(banco, filial);

		} else if (Utilitarios.getParametros().isUsaClassPedFilial()
				&& cClassificacaoPed.getCount() > 0) {
			cClassificacaoPed.moveToPosition(indexClassPed);
			codFilial = cClassificacaoPed.getString(cClassificacaoPed
					.getColumnIndexOrThrow("CODFILIAL"));
		}

		boolean probabilidade = false;

		// Runs the query with every current choice; the new cursor replaces the old reference.
		cProdutos = Produtos.getEncarte(catalogoPaginasProdutosBase, cliente,
				prazo, codFilial, percRetorno, probabilidade, null,
				null, banco, vendeProduto, cliente
						.getCodTabelaPreco(codTabelaPreco, vendeProduto),
				codClassificacaoPed, codPromotor, controlaEstoqueProdutos);

		// Position 0 after a filter change, or the INDEX extra on the first call.
		cProdutos.moveToPosition(posicao);

		codProduto = cProdutos.getString(cProdutos
				.getColumnIndexOrThrow("CODPRODUTO"));

		double quantidaProximoPedido = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("QUANTIDA_PROXIMO_PEDIDO"));

		List<String> minhaLista = ArquivoFoto.getProdutosComFotoSrc(banco,
				codProduto);

		String[] imgArray = minhaLista.toArray(new String[0]);

		boolean indexImagemPadrao = false;
		// With no photo files, a single "PADRAO" entry and the flag make the fragment show
		// imagemPadrao instead.
		if (imgArray.length == 0) {
			imgArray = new String[] { "PADRAO" };
			indexImagemPadrao = true;
		}

		// A new adapter on each call, so the pages follow the product now under the cursor.
		slider = new SlidePagerAdapter(getSupportFragmentManager(), imgArray,
				indexImagemPadrao);

		viewPager.setAdapter(slider);
		title.setViewPager(viewPager);

		// A stored quantity of zero leaves the field's current text unchanged.
		if (quantidaProximoPedido != 0) {
			editQuantidade.setText(Formatter.nfQuantidade.format(quantidaProximoPedido));
		}

		/* Valores de preço da view */
		double precoPcom = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("PRECO_PCOM_0"));
		String tipoTributacao = cProdutos.getString(cProdutos
				.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
		double pmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
		double perRedStFormula1 = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
		double perRedFormula34 = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
		double icmsInterno = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
		double icmsExterno = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
		double ipi = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("PERCENTUAL_IPI"));
		double iva = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("PERCENTUAL_IVA"));
		double frete = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("VALOR_FRETE"));
		double precoCusto = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("PRECO_CUSTO"));
		double valorSt = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("VALOR_ST"));
		double valorPauta = cProdutos.getDouble(cProdutos
				.getColumnIndexOrThrow("VALOR_PAUTA"));

		/* Valor do IPI */
		double vIpi = 0;

		/* Valor do ST */
		double vSt = 0;

		// ST is added only when the CALCULAR_ST extra is set. Type "1" uses the PMC-based
		// calculation, types "2" to "6" use the full one, and any other type leaves vSt at 0.
		if (calcularSt) {
			if (tipoTributacao.equals("1")) {
				vSt = Calculos.CalcularSt(pmc, precoPcom, perRedStFormula1,
						icmsInterno, icmsExterno,
						ParametrosComSuporteTesteUnitarios.getDefault());
			} else if (tipoTributacao.equals("2")
					|| tipoTributacao.equals("3") || tipoTributacao.equals("4")
					|| tipoTributacao.equals("5") || tipoTributacao.equals("6")) {

				vSt = Calculos
						.CalcularSt(iva, precoPcom, frete, perRedStFormula1,
								perRedFormula34, icmsInterno, icmsExterno, ipi,
								pmc, tipoTributacao, precoCusto, valorSt,
								valorPauta, ParametrosComSuporteTesteUnitarios
										.getDefault());
			}
		}

		// IPI is added only when the parameter is on and the product's IPI percentage is positive.
		if (Utilitarios.getParametros().isCalcularIpi()) {
			if (ipi > 0) {
				vIpi = Calculos.CalcularIPI(ipi, precoPcom,
						ParametrosComSuporteTesteUnitarios.getDefault());

			}
		}

		textCodigo.setText(cProdutos.getString(cProdutos
				.getColumnIndexOrThrow("CODPRODUTO")));
		textDescricao.setText(cProdutos.getString(cProdutos
				.getColumnIndexOrThrow("DESCRICAO")));

		// Shown price is the base price plus IPI plus ST, for example 10.00 + 0.50 + 1.20 = 11.70,
		// formatted by nfPreco.
		textPreco.setText(Formatter.nfPreco.format((precoPcom + vIpi + vSt)));

		textEstoque.setText("("
				+ Formatter.nfQuantidade.format(cProdutos.getDouble(cProdutos
						.getColumnIndexOrThrow("ESTOQUE"))) + ")");

		// Nothing in this screen sets the stock label visible again once it is hidden.
		if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
			textEstoque.setVisibility(View.GONE);
		}

		// Set last, so the selection handlers start refreshing only after a full first pass.
		segundaVez = true;
	}

	/**
	 * Creates all photo fragments up front, one per image source. Each gets the CODPRODUTO of
	 * cProdutos' current row, so it must be built after atualizar positions that cursor.
	 */
	private class SlidePagerAdapter extends FragmentStatePagerAdapter {

		private String[] imgResources;
		private int count;
		private FrmCatalogoProdutoSelecionadoFotoFragment[] fragments;

		public SlidePagerAdapter(FragmentManager fm, String[] imgResources,
				boolean indexImagemPadrao) {
			super(fm);
			this.imgResources = imgResources;
			this.count = imgResources.length;

			int i = 0;
			fragments = new FrmCatalogoProdutoSelecionadoFotoFragment[imgResources.length];
			for (String src : imgResources) {
				fragments[i] = new FrmCatalogoProdutoSelecionadoFotoFragment(
						src,
						cProdutos.getString(cProdutos
								.getColumnIndexOrThrow("CODPRODUTO")), false,
						null, null, banco, true, imagemPadrao,
						indexImagemPadrao);
				i++;
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Refreshes the fragment's order state each time the pager asks for the page, then
			// hands back the same prebuilt instance.
			fragments[position].atualizarImgProdutoNoPedido();
			return fragments[position];
		}

		/**
		 * Gives the image source of the given page, as passed to the constructor.
		 */
		public String getImagem(int position) {
			return imgResources[position];
		}

		@Override
		public int getCount() {
			return this.count;
		}

	}
}

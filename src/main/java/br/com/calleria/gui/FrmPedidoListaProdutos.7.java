package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetTecladoVirtual;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Order product list with three product tabs (Pcom0, Pcom1, Pcom4) and a search tab. All buttons
 * go through one onClick, dispatched by view id.
 */
public class FrmPedidoListaProdutos extends TabActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText editQuantidadePcom0, editQuantidadePcom1,
			editQuantidadePcom4, editPesquisaTodosProdutos,
			editPesquisaProdutosPCom0, editPesquisaProdutosPCom1;
	private Spinner spnGruposProdutosPCom0, spnGruposProdutosPCom1,
			spnGruposProdutosPCom4;
	private BancoDeDados banco;
	/**
	 * One cursor per product group, indexed like the group spinner of the same tab.
	 */
	private Cursor[] cProdutosPcom0, cProdutosPcom1, cProdutosPcom4;
	private Cursor cGruposProdutos0, cGruposProdutos1;
	private Produtos produtos;
	private String numeroPedido;
	private String codTabPrecoSelec;
	private int qtdcaraterFiltro;
	private ClienteBase cliente;
	private Handler handler;
	private String nomeTabelaItens;
	private Toast toastPedidosAnteriores;
	private ImageButton btnTodosOuNadaPcom0, btnTodosOuNadaPcom1,
			btnTodosOuNadaPcom4;
	String oldPequisa;

	/**
	 * Static, so these quantities per product code are shared by every instance of the screen and
	 * survive between them.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();

	/**
	 * Mapeia os produtos que o usuario optou por marcar ou desmarcar todos para
	 * adicionar no pedido
	 */
	static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();

	/**
	 * Mapeia as politicas comerciais dos produtos
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial = null;

	/**
	 * These are the multiples counters of each tab, kept in step with the quantity fields.
	 */
	int qtdAddGrupoPcom0 = 0, qtdAddGrupoPcom1 = 0, qtdAddGrupoPcom4 = 0;

	private boolean marcarTudo = true;

	@Override
	public void onClick(View v) {

		// Testa antes se o caracter digitado tem acentuacao ou caracter
		// especial
		if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0
				|| v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {
			// The text is checked before both the filter and the search. The return means neither
			// runs on invalid characters.
			boolean tipo = Calculos.validarFiltroBusca(editPesquisaProdutosPCom0
					.getText().toString());
			if (!tipo) {
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError
						.setMessage(
								R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {
				int rowCount = editPesquisaProdutosPCom0.getText().toString().length();
				// An empty text passes this check and filters with no term. Only a non-empty text
				// shorter than qtdcaraterFiltro is rejected; e.g. with 3, "ab" fails but "" and
				// "abc" pass.
				if ((rowCount < qtdcaraterFiltro && rowCount != 0)) {
					AlertDialog.Builder alertError = new AlertDialog.Builder(
							this);
					// The number shown in the message comes from the parameters, not from
					// qtdcaraterFiltro.
					alertError
							.setMessage(
									getResources()
											.getString(
													R.string.mensagemErrorMinimoCaracteresFiltro,
													String.valueOf(Utilitarios
															.getParametros().getQuantidadeCaracteresFiltro())))
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setPositiveButton("Ok", null).create().show();
				} else {
					// Realiza a filtragem dos produtos pela busca
					carregarProdutosFiltroPcom0(editPesquisaProdutosPCom0
							.getText().toString(), cGruposProdutos0
							.getString(cGruposProdutos0
									.getColumnIndex("CODGRUPOPRODUTO")),
							cliente.getCodTabelaPreco(codTabPrecoSelec, true));
				}
			} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0) {
				// Realiza a busca dos produtos
				carregarProdutosBuscaPcom0(editPesquisaProdutosPCom0.getText()
						.toString());
			}

			// Testa antes se o caracter digitado tem acentuacao ou caracter
			// especial
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1
				|| v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {
			boolean tipo = Calculos.validarFiltroBusca(editPesquisaProdutosPCom1
					.getText().toString());
			if (!tipo) {
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError
						.setMessage(
								R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {
				int rowCount = editPesquisaProdutosPCom1.getText().toString().length();
				if ((rowCount < qtdcaraterFiltro && rowCount != 0)) {
					AlertDialog.Builder alertError = new AlertDialog.Builder(
							this);
					alertError
							.setMessage(
									getResources()
											.getString(
													R.string.mensagemErrorMinimoCaracteresFiltro,
													String.valueOf(Utilitarios
															.getParametros().getQuantidadeCaracteresFiltro())))
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setPositiveButton("Ok", null).create().show();
				} else {
					// Realiza a filtragem dos produtos pela busca
					carregarProdutosFiltroPcom1(editPesquisaProdutosPCom1
							.getText().toString(), cGruposProdutos1
							.getString(cGruposProdutos1
									.getColumnIndex("CODGRUPOPRODUTO")),
							cliente.getCodTabelaPreco(codTabPrecoSelec, true));
				}
			} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1) {
				// Realiza a busca dos produtos
				carregarProdutosBuscaPcom1(editPesquisaProdutosPCom1.getText()
						.toString());
			}

			// Testa antes se o caracter digitado tem acentuacao ou caracter
			// especial
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos) {
			boolean tipo = Calculos.validarFiltroBusca(editPesquisaTodosProdutos
					.getText().toString());
			// Unlike the other two tabs, an empty text is rejected here, since length 0 is below
			// any positive minimum.
			if (!tipo
					|| editPesquisaTodosProdutos.getText().length() < qtdcaraterFiltro) {
				if (!tipo) {
					AlertDialog.Builder alertError = new AlertDialog.Builder(this);
					alertError
							.setMessage(
									R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setPositiveButton("Ok", null).create().show();
					return;
				} else {
					AlertDialog.Builder alertError = new AlertDialog.Builder(this);
					alertError
							.setMessage(
									getResources()
											.getString(
													R.string.mensagemErrorMinimoCaracteresFiltro,
													String.valueOf(Utilitarios
															.getParametros().getQuantidadeCaracteresFiltro())))
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setPositiveButton("Ok", null).create().show();
					return;
				}

			} else {
				new WidgetWaitCursor(FrmPedidoListaProdutos.this,
						new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {
						// The load is posted to handler, so it runs on the handler's thread rather
						// than inside doInBackground.
						handler.post(new Runnable() {
							public void run() {
								// Realiza a busca dos produtos
								oldPequisa = null;
								carregarListaProdutoPesquisa();
							}
						});
						return null;
					}

				}.execute();
			}

			// Tratamento para adicionar todos os produtos ao pedido
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_todosOuNada) {

			new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {

					// Views are changed only through handler.post, never directly from
					// doInBackground.
					handler.post(new Runnable() {
						public void run() {
							// The field is emptied so the next add click starts the counter from 1
							// again.
							editQuantidadePcom0.setText("");
						}
					});
					/*
					 * Aqui é onde o botao de adicionar todos é tratado Quando
					 * selecionado, o botao muda de cor e todos os produtos sao
					 * marcados para adicionar ao pedido
					 */
					if (marcarTudo) {
						// The flag flips only when this posted runnable runs, after the branch has
						// already been chosen. The mark-or-clear decision reads the value from
						// before this click's post.
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom0
										.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
								marcarTudo = false;
							}
						});
						/*
						 * Coloca todas os produtos do spinner no mapa para
						 * serem adicionados
						 */
						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
						// The cursor array is parallel to the spinner entries: the selected group
						// position picks that group's product cursor.
						Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0
								.getSelectedItemPosition()];
						// The do/while reads the first row before testing, so the selected group's
						// cursor is expected to hold at least one row.
						cProduto.moveToFirst();
						do {

							final String codProduto = cProduto
									.getString(cProduto
											.getColumnIndex("CODPRODUTO"));

							mapProdutoAdicionarAoPedidoTudoOuNada
									.put(codProduto, true);

						} while (cProduto.moveToNext());

						/**
						 * Caso contrario, o botao muda de cor e a lista dos
						 * produtos a serem adicionados é limpa
						 */
					} else {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom0
										.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
								marcarTudo = true;
							}
						});

						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
					}
					handler.post(new Runnable() {
						public void run() {
							atualizarRodape();
						}
					});
					return null;

				}

			}.execute();

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_todosOuNada) {

			new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {

					handler.post(new Runnable() {
						public void run() {
							editQuantidadePcom1.setText("");
						}
					});
					/*
					 * Aqui é onde o botao de adicionar todos é tratado Quando
					 * selecionado, o botao muda de cor e todos os produtos sao
					 * marcados para adicionar ao pedido
					 */
					if (marcarTudo) {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom1
										.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
								marcarTudo = false;
							}
						});
						/*
						 * Coloca todas os produtos do spinner no mapa para
						 * serem adicionados
						 */
						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
						Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							final String codProduto = cProduto
									.getString(cProduto
											.getColumnIndex("CODPRODUTO"));

							mapProdutoAdicionarAoPedidoTudoOuNada
									.put(codProduto, true);

						} while (cProduto.moveToNext());

						/**
						 * Caso contrario, o botao muda de cor e a lista dos
						 * produtos a serem adicionados é limpa
						 */
					} else {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom1
										.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
								marcarTudo = true;
							}
						});

						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
					}
					handler.post(new Runnable() {
						public void run() {
							atualizarRodape();
						}
					});
					return null;

				}

			}.execute();

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_todosOuNada) {

			new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {

					handler.post(new Runnable() {
						public void run() {
							editQuantidadePcom4.setText("");
						}
					});
					/*
					 * Aqui é onde o botao de adicionar todos é tratado Quando
					 * selecionado, o botao muda de cor e todos os produtos sao
					 * marcados para adicionar ao pedido
					 */
					if (marcarTudo) {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom4
										.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
								marcarTudo = false;
							}
						});
						/*
						 * Coloca todas os produtos do spinner no mapa para
						 * serem adicionados
						 */
						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
						Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							final String codProduto = cProduto
									.getString(cProduto
											.getColumnIndex("CODPRODUTO"));

							mapProdutoAdicionarAoPedidoTudoOuNada
									.put(codProduto, true);

						} while (cProduto.moveToNext());

						/**
						 * Caso contrario, o botao muda de cor e a lista dos
						 * produtos a serem adicionados é limpa
						 */
					} else {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom4
										.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
								marcarTudo = true;
							}
						});

						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
					}
					handler.post(new Runnable() {
						public void run() {
							atualizarRodape();
						}
					});
					return null;

				}

			}.execute();

			// Fim tratamento adicionar todos os produtos =====================

			// ADICIONAR itens apenas clicando em um botão com quantidade
			// relacionada
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							// The counter is the number in the field plus one. Empty or
							// non-numeric text counts as 0, so the first click gives 1.
							qtdAddGrupoPcom0 = Integer.parseInt(editQuantidadePcom0
									.getText().toString()) + 1;
						} catch (Exception e) {
							qtdAddGrupoPcom0 = 0 + 1;
						}

						Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									// A product missing from the map makes get return null.
									// Unboxing that into a double throws, and the catch turns it
									// into 0, meaning not yet in the order.
									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								// The quantity is derived from the counter. A product not yet in
								// the order that has a minimum goes straight to that minimum,
								// whatever the counter is. Otherwise, with a minimum, it is
								// (counter - 1) * multiplo + minimum, e.g. counter 3, multiplo 6,
								// minimum 6 gives 2*6 + 6 = 18. Without a minimum it is counter *
								// multiplo, e.g. 3 * 5 = 15.
								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom0 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom0 * multiplo))
												+ qtdMinVenda;
									}

								}

								// Products with no policy entry are always sold. Products with an
								// entry are sold only when its first element is this tab's number
								// (0 here, 1 and 4 in the other tabs).
								if (!mapProdutoPoliticaComercial
										.containsKey(codProduto)) {

									// The add button only raises quantities. A product already at
									// or above the computed quantity is skipped.
									if (qtdAddProduto > qtdEditText) {
										boolean vendeu = vendeItemPcom0(
												precoProduto, codProduto, null,
												qtdAddProduto, false, handler);
										Log.i("vendeTudo", vendeu + " r  c "
												+ codProduto);
										if (!vendeu) {
											// The first failed sale stops the whole loop. Products
											// sold before it stay in the order; products after it
											// are not tried.
											break;
										}
									}

								} else if (Integer
										.parseInt(mapProdutoPoliticaComercial
												.get(codProduto).get(0)) == 0) {

									if (qtdAddProduto > qtdEditText) {
										boolean vendeu = vendeItemPcom0(
												precoProduto, codProduto, null,
												qtdAddProduto, false, handler);
										Log.i("vendeTudo", vendeu + " r  c "
												+ codProduto);
										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								// A counter of 0 leaves the field empty; any positive counter is
								// shown formatted.
								if (qtdAddGrupoPcom0 == 0) {
									editQuantidadePcom0.setText("");
								} else if (qtdAddGrupoPcom0 > 0) {
									editQuantidadePcom0
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom0));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom1 = Integer.parseInt(editQuantidadePcom1
									.getText().toString()) + 1;
						} catch (Exception e) {
							qtdAddGrupoPcom1 = 0 + 1;
						}

						Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido

								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom1 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom1 * multiplo))
												+ qtdMinVenda;
									}

								}

								if (!mapProdutoPoliticaComercial
										.containsKey(codProduto)) {
									if (qtdAddProduto > qtdEditText) {
										boolean vendeu = vendeItemPcom1(
												precoProduto, codProduto, null,
												qtdAddProduto, false, handler);
										Log.i("vendeTudo", vendeu + " r  c "
												+ codProduto);
										if (!vendeu) {
											break;
										}
									}
								} else if (Integer
										.parseInt(mapProdutoPoliticaComercial
												.get(codProduto).get(0)) == 1) {
									if (qtdAddProduto > qtdEditText) {
										boolean vendeu = vendeItemPcom1(
												precoProduto, codProduto, null,
												qtdAddProduto, false, handler);
										Log.i("vendeTudo", vendeu + " r  c "
												+ codProduto);
										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								if (qtdAddGrupoPcom1 == 0) {
									editQuantidadePcom1.setText("");
								} else if (qtdAddGrupoPcom1 > 0) {
									editQuantidadePcom1
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom1));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom4 = Integer.parseInt(editQuantidadePcom4
									.getText().toString()) + 1;
						} catch (Exception e) {
							qtdAddGrupoPcom4 = 0 + 1;
						}

						Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							// Only this tab's cursor has a CODPROMO column, and the promotion code
							// is passed along with each sale.
							String codPromocao = cProduto.getString(cProduto
									.getColumnIndex("CODPROMO"));
							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom4 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom4 * multiplo))
												+ qtdMinVenda;
									}

								}

								// Here the quantity comparison wraps the policy test. The outcome
								// is the same as in the other tabs.
								if (qtdAddProduto > qtdEditText) {

									if (!mapProdutoPoliticaComercial
											.containsKey(codProduto)) {
										boolean vendeu = vendeItemPcom4(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												codPromocao, handler);

										if (!vendeu) {
											break;
										}
									} else if (Integer
											.parseInt(mapProdutoPoliticaComercial
													.get(codProduto).get(0)) == 4) {
										boolean vendeu = vendeItemPcom4(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												codPromocao, handler);

										if (!vendeu) {
											break;
										}
									}

								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								if (qtdAddGrupoPcom4 == 0) {
									editQuantidadePcom4.setText("");
								} else if (qtdAddGrupoPcom4 > 0) {
									editQuantidadePcom4
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom4));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		}

		// Remover itens apenas clicando em um botão com quantidade
		// relacionada
		else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnRemover) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							// The counter is the field minus one. Empty or non-numeric text counts
							// as 0 and gives -1, so the field ends up cleared.
							qtdAddGrupoPcom0 = Integer.parseInt(editQuantidadePcom0
									.getText().toString()) - 1;
						} catch (Exception e) {
							qtdAddGrupoPcom0 = 0 - 1;
						}

						Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								// The removal formula differs from the add formula in one step. A
								// quantity already equal to the minimum becomes 0 and the item is
								// deleted. A product not yet in the order with a minimum still
								// gets that minimum, even on a removal. Example: field 3, multiplo
								// 6, minimum 6 gives counter 2 and (2-1)*6 + 6 = 12.
								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else if (qtdEditText == qtdMinVenda) {
									qtdAddProduto = 0;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom0 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom0 * multiplo))
												+ qtdMinVenda;
									}

								}

								// At zero or below, only products whose policy entry names this
								// tab are deleted. Products without an entry are left as they are.
								// The policy entry is removed together with the row, so later
								// clicks treat the product as having no policy.
								if (qtdAddProduto <= 0) {
									if (mapProdutoPoliticaComercial
											.containsKey(codProduto)
											&& Integer
													.parseInt(mapProdutoPoliticaComercial
															.get(codProduto)
															.get(0)) == 0) {
										new PedidosItens(banco,
												nomeTabelaItens)
												.deleteByPedido(numeroPedido,
														codProduto, null, 0,
														null, null);
										mapProdutoPoliticaComercial
												.remove(codProduto);
									}
								} else {
									// Unlike the add branch, there is no comparison with the
									// current quantity here, so vendeItem is called with the lower
									// quantity.
									if (qtdAddProduto > 0) {
										if (!mapProdutoPoliticaComercial
												.containsKey(codProduto)) {
											boolean vendeu = vendeItemPcom0(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													handler);
											if (!vendeu) {
												break;
											}
										} else if (Integer
												.parseInt(mapProdutoPoliticaComercial
														.get(codProduto).get(0)) == 0) {
											boolean vendeu = vendeItemPcom0(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													handler);
											if (!vendeu) {
												break;
											}
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								// A counter at zero or below shows an empty field rather than a
								// number.
								if (qtdAddGrupoPcom0 <= 0) {
									editQuantidadePcom0.setText("");
								} else if (qtdAddGrupoPcom0 > 0) {
									editQuantidadePcom0
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom0));

								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnRemover) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom1 = Integer.parseInt(editQuantidadePcom1
									.getText().toString()) - 1;
						} catch (Exception e) {
							qtdAddGrupoPcom1 = 0 - 1;
						}

						Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else if (qtdEditText == qtdMinVenda) {
									qtdAddProduto = 0;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom1 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom1 * multiplo))
												+ qtdMinVenda;
									}

								}

								if (qtdAddProduto <= 0) {
									if (mapProdutoPoliticaComercial
											.containsKey(codProduto)
											&& Integer
													.parseInt(mapProdutoPoliticaComercial
															.get(codProduto)
															.get(0)) == 1) {
										// This deletes the product's row from the order's item
										// table for numeroPedido.
										new PedidosItens(banco,
												nomeTabelaItens)
												.deleteByPedido(numeroPedido,
														codProduto, null, 0,
														null, null);
										mapProdutoPoliticaComercial
												.remove(codProduto);
									}
								} else {
									if (qtdAddProduto > 0) {
										if (!mapProdutoPoliticaComercial
												.containsKey(codProduto)) {
											boolean vendeu = vendeItemPcom1(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													handler);
											if (!vendeu) {
												break;
											}
										} else if (Integer
												.parseInt(mapProdutoPoliticaComercial
														.get(codProduto).get(0)) == 1) {
											boolean vendeu = vendeItemPcom1(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													handler);
											if (!vendeu) {
												break;
											}
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								if (qtdAddGrupoPcom1 <= 0) {
									editQuantidadePcom1.setText("");
								} else if (qtdAddGrupoPcom1 > 0) {
									editQuantidadePcom1
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom1));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnRemover) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom4 = Integer.parseInt(editQuantidadePcom4
									.getText().toString()) - 1;
						} catch (Exception e) {
							qtdAddGrupoPcom4 = 0 - 1;
						}

						Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codPromocao = cProduto.getString(cProduto
									.getColumnIndex("CODPROMO"));
							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else if (qtdEditText == qtdMinVenda) {
									qtdAddProduto = 0;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom4 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom4 * multiplo))
												+ qtdMinVenda;
									}

								}

								if (qtdAddProduto <= 0) {
									// This tab compares the policy text with "4" directly, while
									// its add and keyboard branches parse it as an integer. A
									// value such as "04" matches those branches but not this one.
									if (mapProdutoPoliticaComercial
											.containsKey(codProduto)
											&& mapProdutoPoliticaComercial
													.get(codProduto).get(0)
													.equals("4")) {
										new PedidosItens(banco,
												nomeTabelaItens)
												.deleteByPedido(numeroPedido,
														codProduto, null, 0,
														null, null);
										mapProdutoPoliticaComercial
												.remove(codProduto);
									}
								} else {
									if (qtdAddProduto > 0) {
										if (!mapProdutoPoliticaComercial
												.containsKey(codProduto)) {
											boolean vendeu = vendeItemPcom4(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													codPromocao, handler);
											if (!vendeu) {
												break;
											}
										} else if (mapProdutoPoliticaComercial
												.get(codProduto).get(0)
												.equals("4")) {
											boolean vendeu = vendeItemPcom4(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													codPromocao, handler);
											if (!vendeu) {
												break;
											}
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								if (qtdAddGrupoPcom4 <= 0) {
									editQuantidadePcom4.setText("");
								} else if (qtdAddGrupoPcom4 > 0) {
									editQuantidadePcom4
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom4));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		}

		else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_editQuantidade) {
			try {

				WidgetTecladoVirtual teclado = new WidgetTecladoVirtual(this,
						"Quantidade", editQuantidadePcom0) {

					@Override
					public void onPost() {

						// Altera o valor da quantidade do multiplo
						try {
							// The keyboard sets the counter to the typed number itself, with no +1
							// or -1. The quantity is valor * multiplo with no minimum added, e.g.
							// 4 * 6 = 24. As in the add buttons, it only ever raises a product's
							// quantity.
							qtdAddGrupoPcom0 = Integer.parseInt(getEditQuantidade()
									.getText().toString());
						} catch (Exception e) {
							qtdAddGrupoPcom0 = 0;
						}
						final int valor = qtdAddGrupoPcom0;
						Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdAddProduto = valor * multiplo;
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}
								if (qtdAddProduto > qtdEditText) {
									if (!mapProdutoPoliticaComercial
											.containsKey(codProduto)) {
										boolean vendeu = vendeItemPcom0(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												FrmPedidoListaProdutos.this.handler);
										if (!vendeu) {
											break;
										}
									} else if (Integer
											.parseInt(mapProdutoPoliticaComercial
													.get(codProduto).get(0)) == 0) {
										boolean vendeu = vendeItemPcom0(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												FrmPedidoListaProdutos.this.handler);
										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						FrmPedidoListaProdutos.this.handler.post(new Runnable() {
							public void run() {

								atualizarRodape();
								// The field is written back without dots, so the next add or
								// remove click can parse it with Integer.parseInt. For example,
								// "1.000" becomes "1000".
								editQuantidadePcom0.setText(getEditQuantidade()
										.getText().toString()
										.replace(".", ""));
							}
						});

					}
				};
				teclado.show();
			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_editQuantidade) {
			try {

				WidgetTecladoVirtual teclado = new WidgetTecladoVirtual(this,
						"Quantidade", editQuantidadePcom1) {

					@Override
					public void onPost() {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom1 = Integer.parseInt(getEditQuantidade()
									.getText().toString());
						} catch (Exception e) {
							qtdAddGrupoPcom1 = 0;
						}
						final int valor = qtdAddGrupoPcom1;
						Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdAddProduto = valor * multiplo;
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}
								if (qtdAddProduto > qtdEditText) {
									if (!mapProdutoPoliticaComercial
											.containsKey(codProduto)) {
										boolean vendeu = vendeItemPcom1(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												FrmPedidoListaProdutos.this.handler);

										if (!vendeu) {
											break;
										}
									} else if (Integer
											.parseInt(mapProdutoPoliticaComercial
													.get(codProduto).get(0)) == 1) {
										boolean vendeu = vendeItemPcom1(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												FrmPedidoListaProdutos.this.handler);

										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						FrmPedidoListaProdutos.this.handler.post(new Runnable() {
							public void run() {

								atualizarRodape();
								editQuantidadePcom1.setText(getEditQuantidade()
										.getText().toString()
										.replace(".", ""));
							}
						});

					}
				};
				teclado.show();
			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_editQuantidade) {
			try {

				WidgetTecladoVirtual teclado = new WidgetTecladoVirtual(this,
						"Quantidade", editQuantidadePcom4) {

					@Override
					public void onPost() {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom4 = Integer.parseInt(getEditQuantidade()
									.getText().toString());
						} catch (Exception e) {
							qtdAddGrupoPcom4 = 0;
						}
						final int valor = qtdAddGrupoPcom4;
						Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codPromocao = cProduto.getString(cProduto
									.getColumnIndex("CODPROMO"));
							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdAddProduto = valor * multiplo;

							double qtdEditText = 0;

							// Tenta buscar a quantidade do produto no
							// pedido
							try {

								qtdEditText = mapProdutoQuantidadePedido
										.get(codProduto);

							} catch (Exception e) {
								qtdEditText = 0;
							}
							// The quantity lookup comes before the marked-products test on this
							// tab. Only marked products are sold either way.
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {
								if (qtdAddProduto > qtdEditText) {
									if (!mapProdutoPoliticaComercial
											.containsKey(codProduto)) {
										boolean vendeu = vendeItemPcom4(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												codPromocao,
												FrmPedidoListaProdutos.this.handler);
										if (!vendeu) {
											break;
										}
									} else if (Integer
											.parseInt(mapProdutoPoliticaComercial
													.get(codProduto).get(0)) == 4) {
										boolean vendeu = vendeItemPcom4(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												codPromocao,
												FrmPedidoListaProdutos.this.handler);
										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						FrmPedidoListaProdutos.this.handler.post(new Runnable() {
							public void run() {

								atualizarRodape();
								editQuantidadePcom4.setText(getEditQuantidade()
										.getText().toString()
										.replace(".", ""));
							}
						});

					}
				};
				teclado.show();
			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0) {
			editPesquisaProdutosPCom0.setText("");
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1) {
			editPesquisaProdutosPCom1.setText("");
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos) {
			editPesquisaTodosProdutos.setText("");
			// Clearing the text also clears oldPequisa, matching what the filter button does
			// before loading.
			oldPequisa = null;
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores) {
			// The toast is built elsewhere and shown again on each click.
			toastPedidosAnteriores.show();
		}
	}
}

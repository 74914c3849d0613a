/*
 * Lists the stored flyers (Encarte) in a grid read through a database cursor, and refreshes them
 * from the sales server on request. onCreate reads the order context from the intent extras, sets
 * up the shared image loader, and then either binds the stored flyers to the grid or, when none
 * exist, offers a download. conectar runs the download as a background task: a version check, then
 * four JSON lists (flyers, pages, page products, page groupings), each written row by row with one
 * shared sync stamp and followed by a delete call using that stamp, then page images, then a
 * server confirmation. Tapping a grid cell opens FrmCatalogoV2Catalogo and passes it the same
 * order context.
 */
package br.com.calleria.gui.encarte;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Alertas;
import br.com.calleria.bo.Encartes;
import br.com.calleria.bo.EncartesPaginas;
import br.com.calleria.bo.EncartesPaginasAgrupamento;
import br.com.calleria.bo.EncartesPaginasProdutos;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.EncarteBase;
import br.com.calleria.dto.EncartePaginasAgrupamentoBase;
import br.com.calleria.dto.EncartePaginasBase;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.GetFile;
import br.com.calleria.util.GetJSON;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.ModuloOnlineVendas;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetWaitCursor;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also its own click listener; only btnAtualizar is routed to onClick, which
 * starts conectar.
 */
public class FrmCatalogoV2 extends FrmJanelaCustomizada implements View.OnClickListener {

	/**
	 * One database handle is shared by the four helpers below and by every per-row helper created
	 * during a sync.
	 */
	private BancoDeDados banco;
	/**
	 * The order context fields from here to tabelaPrecoCab are filled only when VENDE_PRODUTO is
	 * true; otherwise they keep Java defaults (null, 0, false) and are still forwarded unchanged
	 * to the flyer screen.
	 */
	private String codPromotor;
	private String codFilial;
	private String codFilialOriginal;

	private boolean calcularSt;
	private Encartes catalogo;
	private EncartesPaginas catalogoPaginas;
	private EncartesPaginasProdutos catalogoPaginasProdutos;
	private EncartesPaginasAgrupamento catalogoPaginasAgrupamento;
	private Parametros parametros;
	/**
	 * Replaced after each sync by a fresh query, and then bound to a new adapter rather than
	 * refreshed in place.
	 */
	private Cursor cCatalogo;
	private ImageButton btnAtualizar;
	private GridView gridCatalogo;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ClienteBase cliente;
	private boolean vendeProduto;
	private String codPrazoPag;
	private double percRetorno;
	private int colunaPreco;
	private double encargos;
	private double saldoLiberadoCliente;
	private double totalPedido;
	private String nomeTabela;
	private String codClassificacaoPed;
	private String qualEstoque;
	private String numeroPedido;
	private int qtdItensPedido;
	private String codTabelaPreco;
	private boolean controlaEstoqueProdutos;
	
	TabelaPrecoCabBase tabelaPrecoCab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_catalogo_v2);
		this.titulo.setText("Encarte");
		this.icone.setImageResource(R.drawable.ic_encarte_v2_icone);

		banco = new BancoDeDados(this);
		catalogo = new Encartes(banco);
		catalogoPaginas = new EncartesPaginas(banco);
		catalogoPaginasProdutos = new EncartesPaginasProdutos(banco);
		catalogoPaginasAgrupamento = new EncartesPaginasAgrupamento(banco);
		
		Bundle bundle = getIntent().getExtras();

		// VENDE_PRODUTO selects which extras are read: the full order context, or only the default
		// payment term under CODPRAZO_PADRAO.
		vendeProduto = bundle.getBoolean("VENDE_PRODUTO");

		if (vendeProduto) {
			codPrazoPag = bundle.getString("CODPRAZO");
			percRetorno = bundle.getDouble("PERCENTUAL_RETORNO_CLIENTE");
			saldoLiberadoCliente = bundle.getDouble("SALDO_CLIENTE");
			colunaPreco = bundle.getInt("COLUNA_PRECO");
			encargos = bundle.getDouble("ENCARGOS");
			totalPedido = bundle.getDouble("TOTAL_PEDIDO");
			nomeTabela = bundle.getString("NOME_TABELA");
			codClassificacaoPed = bundle.getString("CODCLASSIFICACAOPED");
			qualEstoque = bundle.getString("QUAL_ESTOQUE");
			numeroPedido = bundle.getString("NUMERO_PEDIDO");
			qtdItensPedido = bundle.getInt("QTD_ITENS_PEDIDO");
			codFilial = bundle.getString("CODFILIAL");
			codFilialOriginal = bundle.getString("CODFILIALORIGINAL");
			codTabelaPreco = bundle.getString("CODTABELAPRECO");
			controlaEstoqueProdutos = bundle.getBoolean("CONTROLA_ESTOQUE");
			calcularSt = bundle.getBoolean("CALCULAR_ST");
			codPromotor = bundle.getString("CODPROMOTOR");
			tabelaPrecoCab = (TabelaPrecoCabBase) bundle.getSerializable("TABELA_PRECO_CAB");
			
		} else {
			codPrazoPag = bundle.getString("CODPRAZO_PADRAO");
		}

		// A missing CLIENTE extra leaves cliente null; only an exception, such as a failed cast,
		// falls back to an empty ClienteBase.
		try {
			cliente = (ClienteBase) bundle.get("CLIENTE");
		} catch (Exception e) {
			cliente = new ClienteBase();
		}

		options = ImageTools.DisplayImagemOptions();
		config = ImageTools.ImageLoaderConfiguration(options);
		// The image loader is a singleton and is re-initialised on every onCreate with these
		// options; options is also kept for the adapter. Clearing both caches makes the grid read
		// page images from disk again after a sync has replaced them.
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();

		parametros = Utilitarios.getParametros();

		// Inicializacao dos Componentes
		btnAtualizar = (ImageButton) findViewById(R.id.FrmCatalogoV2_BtnAtualizar);
		gridCatalogo = (GridView) findViewById(R.id.FrmCatalogoV2_GridProdutos);

		// inicialização dos listeners
		btnAtualizar.setOnClickListener(this);
		// With no stored flyers, a non-cancelable dialog forces a choice: "Sim" runs conectar,
		// "Não" closes the screen. Otherwise the stored cursor is bound directly and no sync
		// happens.
		if (!catalogo.isExisteDados()) {
			AlertDialog alert = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.tituloAlertEncarteNaoEncontrado))
					.setMessage(getString(R.string.mensagemConfirmacaoNaoHaEncartes))
					.setCancelable(false)
					.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								conectar();
							} catch (Exception e) {
								Log.i("ERRO", e.getMessage());
							}

						}
					})
					.setNegativeButton("Não", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
			alert.show();
		} else {
			cCatalogo = Encartes.retornar(banco);
			GridViewAdapter adapter = new GridViewAdapter(cCatalogo, FrmCatalogoV2.this, new Handler());
			gridCatalogo.setAdapter(adapter);
			gridCatalogo.setSelection(0);
		}

		
		// Result code 1 is set on every creation, before and regardless of any sync outcome.
		this.setResult(1);
	}

	/**
	 * Syncs only when the connection type reads exactly "WIFI"; any other value shows an alert
	 * whose OK closes the screen, and the method returns without touching the database.
	 */
	public void conectar() throws Exception {

		if (!DispositivoUtils.getTipoVelocidadeConexao(FrmCatalogoV2.this).equals("WIFI")) {
			AlertDialog alert = new AlertDialog.Builder(FrmCatalogoV2.this)
					.setTitle(getString(R.string.tituloAlertAtencaoCatalogoNaoAtualizadoSemWifi))
					.setMessage(getString(R.string.mensagemAtencaoCatalogoNaoAtualizadoSemWifi))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
			alert.show();
			return;
		}
		
		// The Handler is created on the thread calling conectar (a click or dialog callback), so
		// every runnable posted to handler below runs on that thread, not in doInBackground.
		new WidgetWaitCursor(FrmCatalogoV2.this, new Handler(), false) {

			@Override
			protected void onPreExecute() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Keeps the screen awake for the whole sync; onPostExecute clears the flag
						// again.
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				});
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {

				try {
					List<EncarteBase> listaCat = new ArrayList<EncarteBase>();
					List<EncartePaginasBase> listaCatPag = new ArrayList<EncartePaginasBase>();
					List<EncartePaginasProdutosBase> listaCatPagProd = new ArrayList<EncartePaginasProdutosBase>();
					List<EncartePaginasAgrupamentoBase> listaCatPagAgrupamento = new ArrayList<EncartePaginasAgrupamentoBase>();

					StringBuilder queryParameters = new StringBuilder();
					// The same CodRca query string is used for all four list endpoints; the
					// confirmation call further down builds its own with codRca.
					queryParameters.append("?CodRca=" + Rca.getInstance(banco).getCodRca());
					
					final String hostCat = parametros.getHostModuloVendas("Encarte", "Encarte",
							queryParameters.toString());
					final String hostCatPaginas = parametros.getHostModuloVendas("Encarte", "EncartePaginas",
							queryParameters.toString());
					final String hostCatPaginasProdutos = parametros.getHostModuloVendas("Encarte",
							"EncartePaginasProdutos", queryParameters.toString());
					final String hostCatPaginasAgrupamento = parametros.getHostModuloVendas("Encarte",
							"EncartePaginasAgrupamento", queryParameters.toString());

					Log.i("hostCat", hostCat);
					Log.i("hostCatPaginas", hostCatPaginas);
					Log.i("hostCatPaginasProdutos", hostCatPaginasProdutos);

					// One timestamp for the whole pass: every insert, update and delete call below
					// receives it, which ties the delete calls to the rows written in this pass.
					String dataSinc = Formatter.sdfDateTimeBanco.format(new Date());
					JSONArray json = null;
					JSONArray jsonCatPag = null;
					JSONArray jsonCatPagProd = null;
					JSONArray jsonCatPagAgrupamento = null;
					
					// Falhas na verificacao de versao encerram a sincronizacao sem mensagem
					try {
						ModuloOnlineVendas movChecagemVersao = new ModuloOnlineVendas();
						int retornoVerificacao = movChecagemVersao
								.verificarVersao(Utilitarios.getParametros().getHostModuloVendas());

						// A result of 0 shows the release mismatch dialog with the app and server
						// releases; 2 shows the connection error. Both return null with the
						// database unchanged and close the screen on OK; any other value lets the
						// sync go on.
						if (retornoVerificacao == 0) {
							handler.post(new Runnable() {

								@Override
								public void run() {

									AlertDialog alert = new AlertDialog.Builder(FrmCatalogoV2.this)
											.setTitle(R.string.tituloAlertErro)
											.setMessage(getResources().getString(
													R.string.mensagemErrorReleaseDivergenteModuloOnLineVendas,
													movChecagemVersao.getReleaseSistema(),
													movChecagemVersao.getReleaseServidor()))
											.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											}).create();

									alert.show();
								}
							});

							return null;

						}
						if (retornoVerificacao == 2) {
							handler.post(new Runnable() {

								@Override
								public void run() {

									AlertDialog alert = new AlertDialog.Builder(FrmCatalogoV2.this)
											.setTitle(R.string.tituloAlertErrorEncarteConexao)
											.setMessage(getResources()
													.getString(R.string.mensagemErrorEncarteConexao))
											.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											}).create();

									alert.show();
								}
							});

							return null;

						}
					} catch (Exception e) {
						return null;
					}

					// A read failure is swallowed here, leaving json null; the json.length() call
					// in the loop then throws, and that exception reaches the outer catch, which
					// shows the connection error dialog.
					try {
						json = GetJSON.readerArray(hostCat);

					} catch (Exception e) {

					}
					// Counts inserts only, not updates; a value above zero later raises the
					// new-flyer alert.
					int novoCatalogo = 0;
					for (int i = 0; i < json.length(); i++) {

						EncarteBase catalogoBase = new EncarteBase();

						// Each element is itself a JSON array of column values; a malformed
						// element throws JSONException and only that row is skipped.
						try {
							catalogoBase.setAtributos(json.getJSONArray(i));
							listaCat.add(catalogoBase);
							// This local helper shadows the field catalogo; the field is the one
							// used for the delete call after the loop.
							Encartes catalogo = new Encartes(banco);
							catalogo.setCatalogo(catalogoBase);
							if (catalogo.check()) {
								catalogo.update(dataSinc);
							} else {
								catalogo.insert(dataSinc);
								novoCatalogo++;
							}

						} catch (JSONException e) {

						}
					}

					// Runs only after every flyer row of this pass has been written, with the same
					// stamp; pages, page products and groupings follow the same write-then-delete
					// order below.
					catalogo.delete(dataSinc);

					try {
						jsonCatPag = GetJSON.readerArray(hostCatPaginas);
					} catch (Exception e) {

					}
					for (int i = 0; i < jsonCatPag.length(); i++) {
						EncartePaginasBase encartePaginas = new EncartePaginasBase();
						try {
							encartePaginas.setAtributos(jsonCatPag.getJSONArray(i));
							listaCatPag.add(encartePaginas);
							EncartesPaginas catalogoPag = new EncartesPaginas(banco);
							catalogoPag.setCatalogoPaginas(encartePaginas);
							if (catalogoPag.check()) {
								catalogoPag.update(dataSinc);
							} else {
								catalogoPag.insert(dataSinc);
							}

						} catch (JSONException e) {

						}
					}

					catalogoPaginas.delete(dataSinc);

					try {
						jsonCatPagProd = GetJSON.readerArray(hostCatPaginasProdutos);
					} catch (Exception e) {

					}

					for (int i = 0; i < jsonCatPagProd.length(); i++) {
						EncartePaginasProdutosBase encartePaginasProdutos = new EncartePaginasProdutosBase();
						try {

							encartePaginasProdutos.setAtributos(jsonCatPagProd.getJSONArray(i));
							listaCatPagProd.add(encartePaginasProdutos);
							EncartesPaginasProdutos catalogoPagProd = new EncartesPaginasProdutos(banco);
							catalogoPagProd.setCatalogoPaginasProdutos(encartePaginasProdutos);
							if (catalogoPagProd.check()) {
								catalogoPagProd.update(dataSinc);
							} else {
								catalogoPagProd.insert(dataSinc);
							}

						} catch (JSONException e) {

						}
					}

					catalogoPaginasProdutos.delete(dataSinc);

					try {
						jsonCatPagAgrupamento = GetJSON.readerArray(hostCatPaginasAgrupamento);
					} catch (Exception e) {

					}

					for (int i = 0; i < jsonCatPagAgrupamento.length(); i++) {
						EncartePaginasAgrupamentoBase encarteAgrupamentoPaginas = new EncartePaginasAgrupamentoBase();
						try {
							encarteAgrupamentoPaginas.setAtributos(jsonCatPagAgrupamento.getJSONArray(i));
							listaCatPagAgrupamento.add(encarteAgrupamentoPaginas);
							EncartesPaginasAgrupamento catalogoAgrupamentoPaginas = new EncartesPaginasAgrupamento(
									banco);
							catalogoAgrupamentoPaginas.setCatalogoPaginasAgrupamento(encarteAgrupamentoPaginas);
							if (catalogoAgrupamentoPaginas.check()) {
								catalogoAgrupamentoPaginas.update(dataSinc);
							} else {
								catalogoAgrupamentoPaginas.insert(dataSinc);
							}

						} catch (JSONException e) {

						}
					}

					catalogoPaginasAgrupamento.delete(dataSinc);

					// Baixa as imagens ausentes ou cujo MD5 nao confere com o nome
					for (EncartePaginasBase encPag : listaCatPag) {

						// The local path is the encarte folder plus the image name plus ".png";
						// baixaArquivo writes to exactly this path.
						String caminhoArquivo = PathUtils.getPastaArquivosEncarte() + encPag.getImagem() + ".png";
						// A name that resolves outside the encarte folder, for example one
						// containing "../", is skipped: nothing is downloaded, hashed or deleted
						// for it.
						if (!arquivoDentroDaPasta(PathUtils.getPastaArquivosEncarte(), caminhoArquivo)) {
							continue;
						}
						if (!new File(caminhoArquivo).exists()) {
							baixaArquivo(encPag);
						} else {
							// chezoid holds the image name. The file is kept only when that name
							// contains the lowercase hex MD5 of the file's bytes as a substring;
							// otherwise it is deleted and downloaded again.
							String chezoid = encPag.getImagem();
							try {
								InputStream stream = new FileInputStream(new File(caminhoArquivo));
								String enderecoAntigo = new String(Hex.encodeHex(DigestUtils.md5(stream)));
								stream.close();
								if (!chezoid.contains(enderecoAntigo)) {
									new File(caminhoArquivo).delete();
									baixaArquivo(encPag);
								}
							} catch (IOException e) {

							}
						}
					}

					// The confirmation is only sent after all lists and images are processed.
					// Retorno is compared after toUpperCase, so "true" and "True" also count; only
					// then is the new-flyer alert raised (when inserts occurred) and alert
					// "004001" removed.
					JSONObject jsonReader = GetJSON
							.readerObject(Utilitarios
									.getParametros().getHostModuloVendas("Encarte", "EncarteConfirmar",
											"?codRca=" + Rca.getInstance(banco).getCodRca()));
					String ret = jsonReader.getString("Retorno");

					if (ret.toUpperCase().equals("TRUE")) {
						if (novoCatalogo > 0) {
							Alertas.gerarAlertaEncarte(banco);
						}
						Alertas.excluir(banco, "004001");
					}

					// The cursor is re-queried on the background thread, but the adapter swap is
					// posted to the handler so the GridView is only touched on the UI thread.
					cCatalogo = Encartes.retornar(banco);
					Utilitarios.getParametros().carregarParametros(false);

					handler.post(new Runnable() {

						@Override
						public void run() {

							GridViewAdapter adapter = new GridViewAdapter(cCatalogo, FrmCatalogoV2.this,
									new Handler());
							gridCatalogo.setAdapter(adapter);
							gridCatalogo.setSelection(0);

						}
					});

				} catch (final Exception e) {

					Log.i("error", e.getMessage());
					handler.post(new Runnable() {

						@Override
						public void run() {

							AlertDialog alert = new AlertDialog.Builder(FrmCatalogoV2.this)
									.setTitle(getString(R.string.tituloAlertErrorEncarteConexao))
									.setMessage(getString(R.string.mensagemErrorCatalogoConexao))
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									}).setNegativeButton("Exibir Erro", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											AlertDialog alert = new AlertDialog.Builder(FrmCatalogoV2.this)
													.setTitle(getString(R.string.tituloAlertErro))
													.setMessage(getString(R.string.mensagemErrorCatalogoConexao) + "\n "
															+ "\n" + "Mensagem de erro: " + getString(
																	R.string.mensagemErrorCatalogoConexaoDetalhe))
													.setPositiveButton("OK", new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															finish();

														}
													}).create();
											alert.show();
										}
									}).create();
							alert.show();

						}
					});

				}
				return null;
			}

			// Requests the image by name and stores it at the same path that was checked before;
			// an IOException is logged and that page is left without a file, while the sync
			// continues.
			private void baixaArquivo(EncartePaginasBase encPag) {
				StringBuilder queryParameters = new StringBuilder();
				queryParameters.append("?Imagem=" + encPag.getImagem());
				try {
					GetFile.GetFile(parametros.getHostModuloVendas("Encarte", "EncarteDownloadImagem",
							queryParameters.toString()), PathUtils.getPastaArquivosEncarte() + encPag.getImagem() + ".png");
				} catch (IOException e) {
					Log.i("Erro", e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				});
				super.onPostExecute(result);
			}
		}.execute();

	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == btnAtualizar.getId()) {
				conectar();
			}
		} catch (Exception e) {
			Log.i("ERRO", e.getMessage());
			return;
		}

	}

	/**
	 * Only delegates; the result of the flyer screen started with request code 200 is not used
	 * here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. A separator is
	 * appended to the base so that a sibling folder sharing the prefix fails: base /x/enc does not
	 * accept /x/enc2/a.png, since "/x/enc2/a.png" does not start with "/x/enc/". An IOException
	 * counts as outside.
	 */
	private static boolean arquivoDentroDaPasta(String pasta, String caminho) {
		try {
			String base = new File(pasta).getCanonicalPath();
			String alvo = new File(caminho).getCanonicalPath();
			String prefixo = base.endsWith(File.separator) ? base : base + File.separator;
			return alvo.startsWith(prefixo);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Binds one cursor row per grid cell by moving the shared cursor; getItem returns null and
	 * getItemId returns the cursor's current position, the row last moved to.
	 */
	private class GridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Cursor cCatalogos;
		private Handler handler;
		/**
		 * DATA_INICIO and DATA_FIM are parsed with sdfEn and reformatted with sdfBr for display.
		 */
		SimpleDateFormatThreadSafe sdfBr = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
		SimpleDateFormatThreadSafe sdfEn = new SimpleDateFormatThreadSafe("yyyy-MM-dd");

		public GridViewAdapter(Cursor cCatalogos, Context context, Handler handler) {
			super();
			this.cCatalogos = cCatalogos;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.handler = handler;
		}

		@Override
		public int getCount() {
			return cCatalogos.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return cCatalogos.getPosition();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled views are reused as they are; every field and the click listener are
			// overwritten below.
			if (view == null) {
				view = inflater.inflate(R.layout.frm_catalogo_v2_grid_view_item, null);
			}

			try {

				// Must come before the reads, because the cursor is shared by all cells and may
				// sit on another row.
				cCatalogos.moveToPosition(position);
				final String codCatalogo = cCatalogos
						.getString(cCatalogos.getColumnIndexOrThrow("CODCATALOGO"));
				final String imagem = cCatalogos.getString(cCatalogos.getColumnIndexOrThrow("IMAGEM"));
				final String nome = cCatalogos.getString(cCatalogos.getColumnIndexOrThrow("NOME"));
				final String vigenciaInicio = sdfBr.format(
						sdfEn.parse(cCatalogos.getString(cCatalogos.getColumnIndexOrThrow("DATA_INICIO"))));
				// A null or unparsable date throws here and skips the rest of the binding, so a
				// recycled view keeps the previous row's text, image and click target.
				final String vigenciaFim = sdfBr.format(
						sdfEn.parse(cCatalogos.getString(cCatalogos.getColumnIndexOrThrow("DATA_FIM"))));

				LinearLayout llyt = (LinearLayout) view.findViewById(R.id.FrmCatalogoV2LlytPrincipal);

				// The listener captures this row's codCatalogo; every other extra comes from the
				// activity fields at click time.
				llyt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent visualizar = new Intent(FrmCatalogoV2.this, FrmCatalogoV2Catalogo.class);
						visualizar.putExtra("CLIENTE", cliente);
						visualizar.putExtra("CODCATALOGO", codCatalogo);
						visualizar.putExtra("VENDE_PRODUTO", vendeProduto);
						visualizar.putExtra("CODPRAZO", codPrazoPag);
						visualizar.putExtra("PERCENTUAL_RETORNO_CLIENTE", percRetorno);
						visualizar.putExtra("COLUNA_PRECO", colunaPreco);
						visualizar.putExtra("ENCARGOS", encargos);
						visualizar.putExtra("SALDO_CLIENTE", saldoLiberadoCliente);
						visualizar.putExtra("TOTAL_PEDIDO", totalPedido);
						visualizar.putExtra("NOME_TABELA", nomeTabela);
						visualizar.putExtra("QUAL_ESTOQUE", qualEstoque);
						visualizar.putExtra("CODCLASSIFICACAOPED", codClassificacaoPed);
						visualizar.putExtra("NUMERO_PEDIDO", numeroPedido);
						visualizar.putExtra("QTD_ITENS_PEDIDO", qtdItensPedido);
						visualizar.putExtra("CODFILIAL", codFilial);
						visualizar.putExtra("CODFILIAL_ORIGINAL", codFilialOriginal);
						visualizar.putExtra("CODTABELAPRECO", codTabelaPreco);
						visualizar.putExtra("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
						visualizar.putExtra("CALCULAR_ST", calcularSt);
						visualizar.putExtra("CODPROMOTOR", codPromotor);
						visualizar.putExtra("TABELA_PRECO_CAB", tabelaPrecoCab);

						PrazoPagBase prazoPag;

						// The payment term is looked up by code; if the lookup throws, a
						// PrazoPagBase is built from the code, encargos and colunaPreco carried in
						// the intent.
						try {
							prazoPag = PrazosPag.getByCodigo(banco, codPrazoPag);
						} catch (Exception e) {
							prazoPag = new PrazoPagBase();
							prazoPag.setCodPrazoPag(codPrazoPag);
							prazoPag.setEncargos(encargos);
							prazoPag.setColunaPreco(colunaPreco);
						}

						visualizar.putExtra("PRAZOPAG", prazoPag);

						startActivityForResult(visualizar, 200);
					}
				});

				final ImageView img = (ImageView) view.findViewById(R.id.FrmCatalogoV2GridViewItemImg);
				final String fotoSrc = PathUtils.getPastaArquivosEncarte() + imagem + ".png";

				TextView title = (TextView) view.findViewById(R.id.FrmCatalogoV2GridViewItemTextNome);
				title.setText(nome);

				TextView textViewdataInicio = (TextView) view
						.findViewById(R.id.FrmCatalogoV2GridViewItemTextVigencia);
				textViewdataInicio.setText(vigenciaInicio + " a " + vigenciaFim);

				// The thread does nothing but post to the adapter's handler, which was created on
				// the UI thread, so displayImage itself runs on the UI thread.
				Thread thread = new Thread() {

					@Override
					public void run() {

						handler.post(new Runnable() {

							@Override
							public void run() {
								// The URI is "file:/" followed by the absolute path under the
								// encarte folder.
								ImageLoader.getInstance().displayImage(
										"file:/" + fotoSrc,
										img, options, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View loadedView) {

									}

									@Override
									public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
										// Failure and success both make the ImageView visible; on
										// failure it shows whatever the loader options set.
										img.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
										img.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingCancelled(String imageUri, View loadedView) {

									}
								});
							}
						});

					}

				};
				thread.start();

			} catch (Exception e) {
				Log.i("Erro", e.getMessage());
			}
			return view;
		}
	}
}

/*
 * Shows one stored sale (venda), looked up by the "NUMERO_PEDIDO" extra, across three tabs: Capa,
 * Itens and Observações. onCreate requests a custom title bar and inflates a single layout into
 * the tab host's content. It then loads the sale, binds the header fields and registers each tab
 * against a child layout by id. preencherDados fills the remaining fields and calls
 * preencherItensPedido, which writes the summary legends and binds a cursor of the order's items
 * to the list. Tapping an item reads that row from the same cursor and may show a dialog built
 * from its quantities and return observation.
 */
package br.com.calleria.gui.visualizar;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.VisualizarVendasItensAdapter;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Venda;
import br.com.calleria.bo.VendaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.VendaBase;
import br.com.calleria.util.Formatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The class relies on TabActivity and Resources.getDrawable(int), both deprecated platform APIs,
 * so those warnings are silenced.
 */
@SuppressWarnings("deprecation")
public class FrmVisualizarVenda extends TabActivity implements
		AdapterView.OnItemClickListener {

	private VendaBase venda;
	private BancoDeDados banco;
	private Rca rca;

	private TextView textCodigoCliente;
	private TextView textRazaoSocial;
	private TextView textNumeroPedido;
	private TextView textNumeroPedidoERP;
	private TextView textDataHoraDigitacao;
	private TextView textFormaPagamento;
	private TextView textPrazoPagamento;
	private TextView textClassificacaoPedido;
	private TextView textObservacoes;
	private TextView textStatus;
	private TextView textOrigem;
	private TextView textNotaFiscal;
	private TextView textValorComissao;

	private TextView textLegendaEsquerda;
	private TextView textLegendaDireita;
	/**
	 * Kept as a field because onItemClick reads rows from this same cursor after it has been
	 * handed to the list adapter.
	 */
	private Cursor cItens;
	private ListView listItensPedido;
	/**
	 * Set to the cursor's row count when the items are loaded.
	 */
	private int qtdItensPed;

	protected TextView titulo;
	protected ImageView icone;

	private final String inicioValido = "<font color='blue'>";
	private final String fim = "</font>";
	private SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, which happens at the
		// inflate call below.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Changes the JVM-wide default locale for the whole process, so any locale-dependent
		// formatting created with defaults afterwards uses Brazilian Portuguese conventions.
		Locale.setDefault(new Locale("pt", "BR"));

		String numeroPedido = getIntent().getExtras()
				.getString("NUMERO_PEDIDO");

		/*
		 * Tabs
		 */
		TabHost tabHost = getTabHost();
		// All three tab bodies live in this one layout, attached to the tab content view; each
		// addTab below selects its body by child id.
		LayoutInflater.from(this).inflate(R.layout.frm_visualizar_venda,
				tabHost.getTabContentView(), true);

		/*
		 * Títulos da Janela
		 */
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.frm_janela_customizada);
		// The title views come from frm_janela_customizada and can only be found after
		// setFeatureInt installs that layout.
		this.titulo = (TextView) this.findViewById(R.id.JanelaCustomizada_titulo);
		this.icone = (ImageView) this.findViewById(R.id.JanelaCustomizada_icone);

		this.icone.setImageResource(R.drawable.ic_pesquisar_pedidos_icone);
		this.titulo.setText("Visualizar Venda");

		this.banco = BancoDeDados.getInstance(this);
		// The sale is loaded once; everything below dereferences it without a null check.
		this.venda = Venda.getByNumeroPedido(numeroPedido, this.banco);

		// Capa Pedido
		this.textCodigoCliente = (TextView) findViewById(R.id.FrmVisualizarVenda_textCodigoCliente);
		this.textCodigoCliente.setText(venda.getCodCliente());

		this.textRazaoSocial = (TextView) findViewById(R.id.FrmVisualizarVenda_textRazaoSocial);
		// preencherDados sets the company name again, so either call alone would be enough to show
		// it.
		this.textRazaoSocial.setText(venda.getRazaoSocial());

		tabHost.addTab(tabHost
				.newTabSpec("Capa")
				.setIndicator("Capa",
						getResources().getDrawable(R.drawable.ic_pesquisar_pedidos))
				.setContent(R.id.FrmVisualizarVenda_llytCapa));

		this.textClassificacaoPedido = (TextView) findViewById(R.id.FrmVisualizarVenda_textClassificacaoPedido);
		this.textPrazoPagamento = (TextView) findViewById(R.id.FrmVisualizarVenda_textPrazoPagamento);
		this.textFormaPagamento = (TextView) findViewById(R.id.FrmVisualizarVenda_textFormaPagamento);
		this.textObservacoes = (TextView) findViewById(R.id.FrmVisualizarVenda_textObservacoes);
		this.textNumeroPedido = (TextView) findViewById(R.id.FrmVisualizarVenda_textNumeroPedido);
		this.textDataHoraDigitacao = (TextView) findViewById(R.id.FrmVisualizarVenda_textDataHoraDigitacao);
		
		this.textOrigem = (TextView) findViewById(R.id.FrmVisualizarVenda_textOrigem);
		this.textOrigem.setText(venda.getOrigemPedido());

		this.textNotaFiscal = (TextView) findViewById(R.id.FrmVisualizarVenda_textNotaFiscal);
		this.textNotaFiscal.setText(venda.getNotaFiscal());
		
		this.textNumeroPedidoERP = (TextView) findViewById(R.id.FrmVisualizarVenda_textNumeroPedidoERP);
		this.textNumeroPedidoERP.setText(venda.getNumeroPedidoERP());
		
		this.textValorComissao = (TextView) findViewById(R.id.FrmVisualizarVenda_textComissao);
		this.textValorComissao.setText(Formatter.nfMonetario.format(venda.getValorComissao()));

		// Itens de Pedido
		this.listItensPedido = (ListView) findViewById(R.id.FrmVisualizarVenda_listItensPedido);
		this.textLegendaDireita = (TextView) findViewById(R.id.FrmVisualizarVenda_textLegendaDireita);
		this.textLegendaEsquerda = (TextView) findViewById(R.id.FrmVisualizarVenda_textLegendaEsquerda);

		tabHost.addTab(tabHost
				.newTabSpec("Itens")
				.setIndicator("Itens",
						getResources()
								.getDrawable(R.drawable.ic_pedido_itens))
				.setContent(R.id.FrmVisualizarVenda_llytItensPedido));

		this.textStatus = (TextView) findViewById(R.id.FrmVisualizarVenda_textStatus);

		tabHost.addTab(tabHost
				.newTabSpec("Observações")
				.setIndicator(
						"Observações",
						getResources().getDrawable(
								R.drawable.ic_ler_observacoes))
				.setContent(R.id.FrmVisualizarVenda_llytObservacoes));

		// Runs last, after all tabs are added and every TextView field has been found, because it
		// writes to those fields.
		this.preencherDados();
	}

	public void preencherDados() {
		this.textNumeroPedido.setText(venda.getNumeroPedido());
		SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// A null date shows "Indisponível"; otherwise the 24-hour pattern produces day/month/year
		// followed by hours:minutes.
		if (venda.getData() != null)
			this.textDataHoraDigitacao.setText(formatData.format(venda
					.getData()));
		else
			this.textDataHoraDigitacao.setText("Indisponível");

		this.textObservacoes.setText(venda.getObservacao());
		this.textRazaoSocial.setText(venda.getRazaoSocial());

		this.textClassificacaoPedido.setText(venda.getClassificacaoPed());
		this.textPrazoPagamento.setText(venda.getPrazoPag());
		this.textFormaPagamento.setText(venda.getFormapag());
		this.textStatus.setText(venda.getStatus());

		this.preencherItensPedido();
	}

	/*
	 * Preenche as legendas com o preço total do pedido, a quantidade de itens
	 * e a soma das quantidades, e carrega a lista de itens do pedido.
	 */
	private void preencherItensPedido() {
		// The order total is queried separately from the item cursor and shown with the price
		// formatter in the right legend.
		double precoTotal = VendaItem.getTotalByPedido(
				venda.getNumeroPedido(), banco);
		String preco = Formatter.nfPreco.format(precoTotal);
		this.textLegendaDireita.setText(preco);

		double[] valoresTotais = VendaItem
				.retornarQuantidadeItensPedido(venda
						.getNumeroPedido(), banco);
		// Element 0 is the item count, cast to int (3.0 becomes "3"); element 1 is the summed
		// quantity, formatted in parentheses, giving text like "3 (" + quantity + ") ".
		this.textLegendaEsquerda.setText((int) valoresTotais[0] + " ("
				+ Formatter.nfQuantidade.format(valoresTotais[1]) + ") ");

		// The cursor stays open for the activity's lifetime because item clicks keep reading from
		// it.
		this.cItens = VendaItem.getByPedido(
				venda.getNumeroPedido(), banco);
		qtdItensPed = cItens.getCount();

		VisualizarVendasItensAdapter adapter = new VisualizarVendasItensAdapter(
				this.cItens, this);
		this.listItensPedido.setAdapter(adapter);
		this.listItensPedido.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks from any list other than the items list.
		if (parent == this.listItensPedido) {

			// The list position equals the cursor row because the adapter is built on this cursor.
			this.cItens.moveToPosition(position);

			double qtdVenda = this.cItens.getDouble(this.cItens
					.getColumnIndex("QUANTIDADE_PEDIDO"));
			double qtdAtendida = this.cItens.getDouble(cItens
					.getColumnIndex("QUANTIDADE_ATENDIDA"));

			String mensagemDialog = "";

			// Exact double comparison: sold 10 and reserved 8 produces both quantity lines, while
			// equal values add no quantity text.
			if (qtdVenda != qtdAtendida) {
				mensagemDialog = "Qtd. Vendida: "
						+ Formatter.nfQuantidade.format(qtdVenda)
						+ "\n"
						+ "Qtd. Reservada: "
						+ Formatter.nfQuantidade.format(qtdAtendida);
			}

			// Recuperando a observação do item de pedido, caso exista
			String retornoObs = this.cItens.getString(this.cItens
					.getColumnIndex("OBSERVACOES_RETORNO"));

			// A non-empty return observation goes after a blank line when quantity text exists;
			// otherwise it becomes the whole message.
			if (retornoObs != null
					&& !retornoObs.equals("")) {
				if (mensagemDialog != null
						&& !mensagemDialog.equals("")) {
					mensagemDialog += "\n" + " \n" + retornoObs;
				} else {
					mensagemDialog = retornoObs;
				}
			}

			// No dialog appears when both parts are empty, for example a fully reserved item with
			// no observation.
			if (!mensagemDialog.equals("")){
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertInformacao)
						.setIcon(R.drawable.ic_informacao)
						.setMessage(mensagemDialog)
						.setPositiveButton("Ok", null).create().show();
			}
		}
	}
}

/*
 * Shows one title (título) together with its client, both looked up by the "CODCLIENTE" and
 * "CODTITULO" extras, and offers a panel for registering a settlement (baixa). onCreate loads the
 * two records once and fills every text field from them. onResume then decides which settlement
 * options are visible, so the panel is re-checked each time the screen returns to the front.
 * Clicking the register panel opens FrmBaixaTitulo with the same two codes.
 */
package br.com.calleria.gui.visualizar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.gui.titulo.FrmBaixaTitulo;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Titulos;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TituloBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.text.SimpleDateFormat;

public class FrmVisualizarTitulo extends FrmJanelaCustomizada implements
		View.OnClickListener {
	/**
	 * Shared database handle, passed to the lookups in onCreate and to the settlement check in
	 * atualizarOpcoes.
	 */
	private BancoDeDados banco;
	/**
	 * Both records are read once in onCreate and then reused by atualizarOpcoes and onClick
	 * without being reloaded.
	 */
	private ClienteBase cliente;
	private TituloBase titulo;

	private LinearLayout llytBaixa;
	private LinearLayout llytRegistrarBaixaContainer;
	private LinearLayout llytRegistrarBaixa;

	private TextView textCodigoTitulo;
	private TextView textCodigoCliente;
	private TextView textRazaoSocial;
	private TextView textContato;
	private TextView textTelefone;
	private TextView textDataVencimento;
	private TextView textDataEmissao;
	private TextView textFormaPagamento;
	private TextView textTotal;
	private TextView textValorAtual;
	private TextView textObservacoes;
	private TextView textOqueVoceDesejaFazer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_pesquisar_titulos_icone);
		((TextView) super.findViewById(R.id.JanelaCustomizada_titulo))
				.setText("Visualizar Título");

		setContentView(R.layout.frm_visualizar_titulo);
		this.banco = BancoDeDados.getInstance(this);

		// Expects the extras bundle to be present with both codes; getExtras() returning null
		// would fail on the next lines.
		Bundle params = getIntent().getExtras();
		
		this.cliente = new Clientes(this.banco).getByCodCliente(params.getString("CODCLIENTE"));
		this.titulo = new Titulos(this.banco).getByCodigo(params.getString("CODTITULO"));
		
		this.textCodigoTitulo = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textCodigoTitulo);
		this.textCodigoCliente = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textCodigoCliente);
		this.textRazaoSocial = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textRazaoSocial);
		this.textContato = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textContato);
		this.textTelefone = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textTelefone);
		this.textDataEmissao = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textDataEmissao);
		this.textDataVencimento = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textDataVencimento);
		this.textFormaPagamento = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textFormaPagamento);
		this.textTotal = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textTotal);
		this.textValorAtual = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textValorAtual);
		this.textObservacoes = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textObservacoes);
		this.textOqueVoceDesejaFazer = (TextView) this.findViewById(R.id.FrmVisualizarTitulo_textOqueVoceDesejaFazer);
		
		this.llytBaixa = (LinearLayout) this.findViewById(R.id.FrmVisualizarTitulo_llytBaixa);
		this.llytRegistrarBaixaContainer = (LinearLayout) this.findViewById(R.id.FrmVisualizarTitulo_llytRegistrarBaixaContainer);
		this.llytRegistrarBaixa = (LinearLayout) this.findViewById(R.id.FrmVisualizarTitulo_llytRegistrarBaixa);
		this.llytRegistrarBaixa.setOnClickListener(this);

		// The title code shown comes straight from the extra, not from the loaded titulo record.
		textCodigoTitulo.setText(params.getString("CODTITULO"));
		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocial.setText(cliente.getRazaoSocial());
		// Only the phone gets a null fallback to an empty string; every other field is passed to
		// setText as returned.
		textTelefone.setText(cliente.getTelefone() != null ? cliente
				.getTelefone() : "");
		textContato.setText(cliente.getContato());
		// Both dates use a zero-padded day/month/four-digit-year pattern, with a new formatter
		// created for each call.
		textDataEmissao.setText(new SimpleDateFormat("dd/MM/yyyy").format(titulo.getDataEmissao()));
		textDataVencimento.setText(new SimpleDateFormat("dd/MM/yyyy")
				.format(titulo.getDataVencimento()));
		textFormaPagamento.setText(titulo.getFormaPag());
		textTotal.setText(Formatter.nfMonetario
				.format(titulo.getValorTotal()));
		textValorAtual.setText(Formatter.nfMonetario
				.format(titulo.getValorAtualizado()));
		textObservacoes.setText(titulo.getObservacoes());
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluated on every resume, so after a settlement is saved in FrmBaixaTitulo and the
		// user comes back, a fully settled title hides the register option.
		this.atualizarOpcoes();
	}


	/**
	 * Chooses what is visible: with the parameter off, llytBaixa is hidden whatever the title's
	 * state. With it on and the title not fully settled, the prompt and register container are
	 * shown. With it on and the title fully settled, llytBaixa stays visible but the prompt and
	 * container are hidden.
	 */
	private void atualizarOpcoes() {
		// This database check runs before the parameter is read, so it is made even when
		// settlement is disabled.
		boolean tituloBaixado = TitulosBaixados.tituloBaixadoCompleto(this.banco, titulo.getCodTitulo());
		if(Utilitarios.getParametros().isHabilitaBaixaTitulo()){
			this.llytBaixa.setVisibility(View.VISIBLE);
			if(!tituloBaixado){
				this.textOqueVoceDesejaFazer.setVisibility(View.VISIBLE);
				this.llytRegistrarBaixaContainer.setVisibility(View.VISIBLE);
			} else {
				this.textOqueVoceDesejaFazer.setVisibility(View.GONE);
				this.llytRegistrarBaixaContainer.setVisibility(View.GONE);
			}
		} else {
			this.llytBaixa.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Only llytRegistrarBaixa is given this listener, so the single case is the only path that
	 * does anything.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.FrmVisualizarTitulo_llytRegistrarBaixa:
			// Sends the codes read from the loaded records, so FrmBaixaTitulo receives the same
			// keys this screen expects.
			Intent intent = new Intent(FrmVisualizarTitulo.this, FrmBaixaTitulo.class);
			Bundle bundle = new Bundle();
			bundle.putString("CODCLIENTE", this.cliente.getCodCliente());
			bundle.putString("CODTITULO", this.titulo.getCodTitulo());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
	
}

/*
 * Shows one client's record as read-only: the client passed in the intent only supplies its code,
 * the full record is reloaded from the database, and onCreate then fills the layout's identity,
 * address, document, date, notes and debit/credit fields from that copy. The notes come from a
 * separate query and are joined into one text. The restriction checkbox shows the stored flag, and
 * its click handler undoes every user toggle.
 */
package br.com.calleria.gui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClienteObservacoes;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;

import java.text.SimpleDateFormat;

public class FrmClienteDetalhes extends FrmJanelaCustomizada implements View.OnClickListener {
	private CheckBox cbRestricao;
    /**
     * Replaced in onCreate by the record read from the database, so every value shown comes from
     * that copy and not from the object serialized into the intent.
     */
    private ClienteBase cliente;
    /**
     * Day-level format for the DataUltPedido, DataCadastro and DataAlvara dates; brSDFDateTime
     * below adds the time and is used only for the last-update stamp.
     */
    private SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat brSDFDateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
    private LinearLayout llytDataAlvara;
    
    private TextView textTitulo;
    
    private TextView textCodigoCliente;
    private TextView textRazaoSocial;
    private TextView textNomeFantasia;
    private TextView textContato;
    private TextView textTelefone;
    private TextView textEmail;
    private TextView textRua;
    private TextView textTipoEndereco;
    private TextView textRestricao;
    private TextView textCelular;
    private TextView textBairro;
    private TextView textCidade;
    private TextView textEstado;
    private TextView textCep;
    private TextView textFax;
    private TextView textCNPJ_RG;
    private TextView textInscricaoEstadual;
    private TextView textLimiteDeCredito;
    private TextView textObservacoes;
    private TextView textDataHoraAtualizacao;
    private TextView textDataUltimoPedido;
    private TextView textDataCadastro;
    private TextView textDataAlvara;
    
    private LinearLayout llytDebitoCreditoCliente;
    
    private TextView textNumeroUltimoPedido;
    private TextView textLimiteDebito;
    private TextView textSaldoDebitoCredito;
    private TextView textDisponivel;
    private TextView textDisponivelUltrapassou;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Looked up by the JanelaCustomizada ids after super.onCreate has run, before the content
        // layout is loaded.
        ImageView icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
        icone.setImageResource(R.drawable.ic_detalhes_cliente_icone);

        setContentView(R.layout.frm_cliente_detalhes);
        
        textTitulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
        textTitulo.setText("Cadastro do Cliente");

        Bundle extras = getIntent().getExtras();
        
        // The intent must carry a ClienteBase under "CLIENTE", and with no extras at all this line
        // throws; only its client code is used below.
        this.cliente = (ClienteBase) extras.getSerializable("CLIENTE");
        
        BancoDeDados banco = new BancoDeDados();
        
        // Re-reads the client by code through Clientes, so the screen shows the stored values
        // rather than whatever was serialized by the caller.
        cliente = new Clientes(banco).getByCodCliente(this.cliente.getCodCliente());
        
        llytDataAlvara = (LinearLayout) findViewById(R.id.FrmClienteDetalhes_llytDataAlvara);

        llytDebitoCreditoCliente = (LinearLayout) findViewById(R.id.FrmClienteDetalhes_llytDebitoCreditoCliente);

        textCodigoCliente = (TextView) findViewById(R.id.FrmClienteDetalhes_textCodigoCliente);
        textRazaoSocial = (TextView) findViewById(R.id.FrmClienteDetalhes_textRazaoSocial);
        textNomeFantasia = (TextView) findViewById(R.id.FrmClienteDetalhes_textNomeFantasia);
        textContato = (TextView) findViewById(R.id.FrmClienteDetalhes_textContato);
        textTelefone = (TextView) findViewById(R.id.FrmClienteDetalhes_textTelefone);
        textEmail = (TextView) findViewById(R.id.FrmClienteDetalhes_textEmail);
        textRua = (TextView) findViewById(R.id.FrmClienteDetalhes_textRua);
        textTipoEndereco = (TextView) findViewById(R.id.FrmClienteDetalhes_textTipoEndereco);
        textRestricao = (TextView) findViewById(R.id.FrmClienteDetalhes_textRestricao);
        textCelular = (TextView) findViewById(R.id.FrmClienteDetalhes_textCelular);
        textBairro = (TextView) findViewById(R.id.FrmClienteDetalhes_textBairro);
        textCidade = (TextView) findViewById(R.id.FrmClienteDetalhes_textCidade);
        textEstado = (TextView) findViewById(R.id.FrmClienteDetalhes_textEstado);
        textCep = (TextView) findViewById(R.id.FrmClienteDetalhes_textCep);
        textFax = (TextView) findViewById(R.id.FrmClienteDetalhes_textFax);
        textCNPJ_RG = (TextView) findViewById(R.id.FrmClienteDetalhes_textCNPJ_RG);
        textInscricaoEstadual = (TextView) findViewById(R.id.FrmClienteDetalhes_textInscricaoEstadual);
        textLimiteDeCredito = (TextView) findViewById(R.id.FrmClienteDetalhes_textLimiteDeCredito);
        textDataHoraAtualizacao = (TextView) findViewById(R.id.FrmClienteDetalhes_textDataHoraAtualizacao);
        textDataUltimoPedido = (TextView) findViewById(R.id.FrmClienteDetalhes_textDataUltimoPedido);
        textDataCadastro = (TextView) findViewById(R.id.FrmClienteDetalhes_textDataCadastro);
        textDataAlvara = (TextView) findViewById(R.id.FrmClienteDetalhes_textDataAlvara);
        
        textNumeroUltimoPedido = (TextView) findViewById(R.id.FrmClienteDetalhes_textNumeroUltimoPedido);
        textLimiteDebito = (TextView) findViewById(R.id.FrmClienteDetalhes_textLimiteDebito);
        textSaldoDebitoCredito = (TextView) findViewById(R.id.FrmClienteDetalhes_textSaldoDebitoCredito);
        textDisponivel = (TextView) findViewById(R.id.FrmClienteDetalhes_textDisponivel);
        textDisponivelUltrapassou = (TextView) findViewById(R.id.FrmClienteDetalhes_textDisponivelUltrapassou);

        cbRestricao = (CheckBox) findViewById(R.id.FrmClienteDetalhes_cbRestricao);

        // Exibindo os dados do cliente
        
        if (cliente.getDataUltPedido() != null)
        	textDataUltimoPedido.setText(brSDF.format(cliente.getDataUltPedido()));

        // Each date is written only when present; a null leaves whatever text the layout defines
        // for that view.
        if (cliente.getDataCadastro() != null)
        	textDataCadastro.setText(brSDF.format(cliente.getDataCadastro()));
        
        if (cliente.getDataAlvara() != null)
        	textDataAlvara.setText(brSDF.format(cliente.getDataAlvara()));
        
		// The DataAlvara row is shown only when AplicarDataAlvara holds something other than "0":
		// "1" shows it, while "0" or null hides it with GONE so it takes no space.
		llytDataAlvara.setVisibility(
			cliente.getAplicarDataAlvara() != null && !cliente.getAplicarDataAlvara().equals("0") ?
				View.VISIBLE : View.GONE);
        
        textCodigoCliente.setText(cliente.getCodCliente());
        textRazaoSocial.setText(cliente.getRazaoSocial());
        textNomeFantasia.setText(cliente.getNomeFantasia());
        textContato.setText(cliente.getContato());
        textTelefone.setText(cliente.getTelefone());
        textEmail.setText(cliente.getEmail());
        textRua.setText(cliente.getEndereco());
        
        // An empty or null TipoEndereco falls back to the fixed label "Endereço", so this label is
        // never blank.
        if(cliente.getTipoEndereco() != null && cliente.getTipoEndereco().length() > 0)
        	textTipoEndereco.setText(cliente.getTipoEndereco());
        else
        	textTipoEndereco.setText("Endereço");

        textCelular.setText(cliente.getCelular());
        textCNPJ_RG.setText(cliente.getCnpjCpf());
        textInscricaoEstadual.setText(cliente.getIeRg());
        textBairro.setText(cliente.getBairro());
        textCidade.setText(cliente.getCidade());
        textEstado.setText(cliente.getUf());
        textCep.setText(cliente.getCep());
        textFax.setText(cliente.getFax());

        // Goes through the shared Formatter.nfMonetario, the same formatter used for every money
        // value on this screen.
        textLimiteDeCredito.setText(Formatter.nfMonetario.format(cliente.getLimiteCredito(false)));

        // Delegates the restriction text to FrmCliente.atualizaClienteRestrito with this client's
        // RestricaoVenda flag and the literal "N"; the checkbox below mirrors the same flag.
        FrmCliente.atualizaClienteRestrito(textRestricao, this, cliente.getRestricaoVenda(), "N");
        
        cbRestricao.setChecked(cliente.getRestricaoVenda());
        // Registering this activity as listener is what lets onClick revert user toggles.
        cbRestricao.setOnClickListener(this);

        textObservacoes = (TextView) findViewById(R.id.FrmClienteDetalhes_textObservacoes);
        
        ClienteObservacoes clienteObservacoes = new ClienteObservacoes(BancoDeDados.getInstance(this));
        String observacoes = "";
        // All notes rows for the client are joined in cursor order, and the separator is added
        // only when moveToNext finds another row: rows A, B, C give "A\n\nB\n\nC" with no trailing
        // break.
        Cursor cursor = clienteObservacoes.getAllByCliente(cliente.getCodCliente());
        
        // moveToFirst returns false on an empty result, so the loop never runs and the notes view
        // gets an empty string.
        boolean more = cursor.moveToFirst();
        
        while(more) {

        	// The cursor must expose a column named OBSERVACOES; its index is looked up by name on
        	// each row.
        	observacoes += cursor.getString(cursor.getColumnIndex("OBSERVACOES"));

        	more = cursor.moveToNext();
        	
        	if(more)
        		observacoes += "\n\n"; // Gerando uma quebra de linha para diferenciar as observações dos clientes caso tenha mais de uma
        	
        }
        textObservacoes.setText(observacoes);

        // Exibindo as informações sobre crédito e débito do cliente na tela
        
        if(cliente.getDataHoraAtualizacao() != null)
        	textDataHoraAtualizacao.setText(brSDFDateTime.format(cliente.getDataHoraAtualizacao()));
        else
        	textDataHoraAtualizacao.setText("Indisponível");
        
        // The whole debit/credit block is hidden with GONE unless isDebitoCreditoCliente is true,
        // but its views are filled below in either case.
        llytDebitoCreditoCliente.setVisibility(cliente.isDebitoCreditoCliente()
        	? LinearLayout.VISIBLE : LinearLayout.GONE);
        
        textNumeroUltimoPedido.setText(cliente.getNumeroUltPedido());
        textLimiteDebito.setText(Formatter.nfMonetario.format(cliente.getLimiteDebito()));
        
        // Zero counts as positive: only a strictly negative balance gets the monetario_negativo
        // color.
        if(cliente.getSaldoDebitoCredito() < 0)
        	textSaldoDebitoCredito.setTextColor(getResources().getColor(R.color.monetario_negativo));
        else
        	textSaldoDebitoCredito.setTextColor(getResources().getColor(R.color.monetario_positivo));
        
        textSaldoDebitoCredito.setText(Formatter.nfMonetario.format(cliente.getSaldoDebitoCredito()));

        // A negative available amount means the limit was exceeded, so the caption becomes
        // "Ultrapassou" and the value takes the negative color; zero or above reads "Disponível".
        if(cliente.getDisponivel() < 0) {
        	
        	textDisponivelUltrapassou.setText("Ultrapassou");
        	textDisponivel.setTextColor(getResources().getColor(R.color.monetario_negativo));
        	
        } else {
        	
        	textDisponivelUltrapassou.setText("Disponível");
        	textDisponivel.setTextColor(getResources().getColor(R.color.monetario_positivo));
        	
        }
        
        // Signs are stripped from the formatted text, so only the caption tells over from under:
        // an available amount of -150 shows as the formatted 150 next to "Ultrapassou".
        textDisponivel.setText(Formatter.nfMonetario.format(cliente.getDisponivel()).replace("-", "").replace("+", ""));

    }

	/**
	 * The CheckBox has already flipped its own state when this listener runs, so flipping it again
	 * restores the stored RestricaoVenda value and the box stays display-only.
	 */
	@Override
	public void onClick(View v) {

		if (v == cbRestricao)
			cbRestricao.setChecked(!cbRestricao.isChecked());
		
	}
    
}

package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.calleria.R;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Portador;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.Veiculo;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Tabbed order screen. Most choices are kept as a code plus a zero-based index into the cursor
 * that feeds the matching single-choice dialog.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

    private BancoDeDados banco;

    //guia Capa
    private TextView textClassificacaoPedido;
    private Button btnSalvar;
    private Cursor cTransportadora;//transportadora
    private LinearLayout llySalvaPedidoOrcamento;

    private String codTabelaPrecoSelecionada; // código da tabela selecionada
    private String codPrazoPagSelecionado; //código do prazo de pagamento
    private String nomePrazoPagSelecionado; //descrição do prazo de pagamento
    private String codFormaPagSelecionado;
    private String codPortadorSelecionado;
    private String codVeiculoSelecionado;
    private double qtdMinimaItens; //quantidade mínima de itens para o prazo de pagamento
    private String codClassificacaoPedSelecionado; //código da classificação do pedido
    private double encargosPrazoSelecionado;

    //diálogo
    private Cursor cPrazosPag, cFormasPag, cClassificacaoPed;//prazo de pagamento //forma de pagamento //classificação do pedido
    private AlertDialog aPrazoPag, aFormaPag, aClassificacaoPed;//diálogo
    private Cursor cTabelaPreco;//tabela de preços
    private Cursor cPortador;//portador
    private Cursor cTipoFrete;//tipo de frete
    private Cursor cResponsavel;//responsável
    private Cursor cMotorista;//motorista
    private Cursor cVeiculo;//veículo
    private AlertDialog aTabelaPreco;
    private AlertDialog aPortador;//alertDialog dos portadores
    private AlertDialog aTipoFrete;//alertDialog dos tipos de frete
    private AlertDialog aTransportadora;//alertDialog das transportadoras
    private AlertDialog aResponsavel;
    private AlertDialog aMotorista;
    private AlertDialog aVeiculo;
    private int colunaPreco; // coluna de preço do prazo de pagamento

    //classe
    private Pedidos pedido;
    private ClienteBase cliente;//informações sobre o cliente
    private PedidoOrcamentoDAO pedidoOrcamentoDAO;
    private PedidoOrcamentoBase pedidoOrcamentoBase;

    private boolean pedidoEnviado;
    private String classPedDescricao;
    private String codFilialOriginal;
    private TextView textDataFaturamento;
    private TextView textDataVencimentoFrete;
    private EditText editValorFrete, editEmail1, editEmail2, editObservacoes1, editObservacoes2, editObservacoes3;
    private CheckBox ckOrcamento;
    private CheckBox ckEnviarPedido;
    private CheckBox ckEmitirRpa;
    private LinearLayout llytOrcamento;
    private LinearLayout llytEnviarPedido;
    private LinearLayout llytCMV;
    private TextView textEmitirRpa;
    private EditText editAbatimentoDigitado;
    private TextView textAbatimento;
    private EditText editEnderecoEntrega;
    private EditText editNumeroEntrega;
    private EditText editComplementoEntrega;
    private EditText editBairroEntrega;
    private EditText editCepEntrega;
    private EditText editReferenciaEntrega;
    private EditText editUfEntrega;
    private EditText editObservacoesEntrega;
    private EditText editLocalEntrega;
    private EditText editObra;
    private EditText editObs;
    private ToggleButton ckFreteInclusoPrecoProduto;
    private ToggleButton ckPrecoMaterialParaRetirarFabrica;
    private ToggleButton ckDescargaMecanizadaPorContaEmpresa;
    private ToggleButton ckDescargaMecanizadaPorContaCliente;
    private ToggleButton ckGuardaDosPaletesPorContaCliente;
    private ToggleButton ckDevolucaoDosPaletesPorContaCliente;
    private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente;
    private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa;
    private ToggleButton ckFornecimentoPoPedraPorContaCliente;
    private ToggleButton ckNivelamentoDoTerrenoPorContaCliente;
    private ToggleButton ckVarricaoFinaldaObraInclusaNoPreco;
    private ToggleButton ckOrcamentoPedenteAvalicacaoLocal;
    private ToggleButton ckTerraVegetalPlantioFornecimentoGramaNaoIncluso;
    private ToggleButton ckEstamosConsiderandoasInstalacoes;
    private EditText editMedicao;
    private EditText editDiasPrazoInicio;
    private EditText editDiasPrazoExecucao;
    private EditText editPagamento;
    private EditText editOutros1;
    private EditText editOutros2;
    private EditText editFaxParaOrcamento;
    private EditText editEmailParaOrcamento;
    private TextView textDataValidade;
    private ImageButton btnEnviar;
    private boolean duplicar;

    //flag para indicar alteração
    private boolean pedidoNovo;

    //nome das tabelas
    private HashMap<String, Double> mapProdutoQuantidadePedido;
    private HashMap<String, Double> mapProdutoQuantidadeTroca;
    private String nomeTabelaPedidos;
    private String nomeTabelaPedidosItens;
    private String nomeTabelaPedidoOrcamento;

    //Promotor
    private String codPromotorSelecionado, nomePromotorSelecionado;
    private Cursor cPromotor;
    private AlertDialog aPromotor;

    //Filial
    private TextView textFilial;
    private Cursor cFilial;
    private AlertDialog aFilial;

    //Cidades
    private Cursor cCidades;

    //Endereço Entrega
    private Cursor cEnderecoEntrega;

    private ScrollView sViewCapa;
    private TabelaPrecoCabBase tabelaPrecoCab;

    /**
     * Loads a saved order into the screen for alteration or duplication. The steps run in
     * dependency order. The classification picks the payment terms, the terms pick the payment
     * methods, the method picks the bearers, and the transport company picks the vehicles. Each
     * later step reads the cursor row left by the step before it, so reordering them changes what
     * is loaded.
     */
    private void preencherDadosAlteracaoPedido(String numPedidoSelecionado) {
        //registrar log da alteração
        PedidosLog.registrar(1, numPedidoSelecionado, "Alterar", banco);
        //modificar título para alteração
        titulo.setText("Alterar Pedido");

        //localizar pedido a ser alterado
        pedido = Pedidos.getByNumeroPedido(numPedidoSelecionado, banco, nomeTabelaPedidos);
        pedidoOrcamentoDAO = new PedidoOrcamentoDAO(banco, nomeTabelaPedidoOrcamento);
        pedidoOrcamentoBase = pedidoOrcamentoDAO.get(pedido.getNumeroPedido());
        // A new order is checked first, so it is always marked "N" even when duplicar is also
        // true.
        if (pedidoNovo) {
            pedido.setOrigemDuplicidade( "N" );
        } else if (duplicar) {
            pedido.setOrigemDuplicidade( "D" );
        } else if (pedido.getNumeroPedidoReferencia() != null && pedido.getNumeroPedidoReferencia().length() > 0 && ! duplicar && pedidoEnviado ) {
            pedido.setOrigemDuplicidade( "A" );
        } else {
            pedido.setOrigemDuplicidade( "N" );
        }

        //popular listas com os itens de pedidos e trocas e suas quantidades
        mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaPedidosItens, numPedidoSelecionado);
        mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaPedidosItens, numPedidoSelecionado);

        //definir filial original do pedido
        codFilialOriginal = pedido.getCodFilial();
        //definir saldo do pedido original
        saldoDebitoCreditoOriginalPedido = pedido.getSaldoDebitoCredito();

        //definir codigos selecionados
        codPrazoPagSelecionado = pedido.getCodPrazoPag();
        codFormaPagSelecionado = pedido.getCodFormaPag();
        codPortadorSelecionado = pedido.getCodPortador();
        codVeiculoSelecionado = pedido.getCodVeiculo();

        //gera a versão e atribui ao pedido
        pedido.setVersao(pedido.getVersao() + 1);

        //preencher tela
        String texto = pedido.getNumeroPedido();
        // Example: order "123" with reference "45" is shown as "123 [45]". An empty reference
        // shows just the number.
        if( pedido.getNumeroPedidoReferencia() != null && pedido.getNumeroPedidoReferencia().length() > 0 ) {
            texto += " [" + pedido.getNumeroPedidoReferencia() + "]";
        }
        textNumeroPedido.setText(texto);
        textDataFaturamento.setText(brSdf.format(pedido.getDataFaturamento()));//data faturamento
        try {
            // The sentinel date and any failure to read the date, such as a null value, both show
            // the placeholder text.
            if (pedido.getDataVencimentoFrete().getTime() != new Date(1900, 1, 1).getTime()) {
                textDataVencimentoFrete.setText(brSdf.format(pedido.getDataVencimentoFrete()));//data de vencimento do frete
            } else {
                textDataVencimentoFrete.setText("Toque aqui para selecionar");
            }
        } catch (Exception ex) {
            textDataVencimentoFrete.setText("Toque aqui para selecionar");
        }
        editValorFrete.setText(Formatter.nfMonetario.format(pedido.getValorFrete()));//valor do frete

        // Blank or null e-mails leave the field as it was. Stored values are shown trimmed.
        if( pedido.getEmailCopia1() != null && ! pedido.getEmailCopia1().trim().equals("") ) {
            editEmail1.setText(pedido.getEmailCopia1().trim()); //email
        }
        if( pedido.getEmailCopia2() != null && ! pedido.getEmailCopia2().trim().equals("") ) {
            editEmail2.setText(pedido.getEmailCopia2().trim()); //email
        }
        if( pedido.getNumeroOrdemCompra() != null && ! pedido.getNumeroOrdemCompra().equals("") ){
        	textNumeroOrdemCompra.setText(pedido.getNumeroOrdemCompra());
        }
        
        editObservacoes1.setText(pedido.getObservacoes1());//observacoes1
        editObservacoes2.setText(pedido.getObservacoes2());//observacoes2
        editObservacoes3.setText(pedido.getObservacoes3());//observacoes3

        textRazaoSocial.setText(pedido.getRazaoSocialCliente());//razão social do cliente
        ckEnviarPedido.setChecked(pedido.isEnviar());
        ckOrcamento.setChecked(pedido.isPedidoOrcamento());

        //selecionar o registro
        int i = -1;
        // Scans from the cursor's current position without calling moveToFirst. The resulting
        // index is the row position only when the cursor starts before the first row. Counting
        // starts at -1 and grows only after a miss, so a match on the first row gives index 0.
        while (cClassificacaoPed.moveToNext()) {
            String codigo = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED"));
            if (codigo.equals(pedido.getCodClassificacaoPed())) {
                indexClassPed = i + 1;
                codClassificacaoPedSelecionado = pedido.getCodClassificacaoPed();
                break;
            }
            i = i + 1;
        }
        // Without a match, indexClassPed keeps whatever value it held before this method. The
        // payment-terms cursor and dialog are then not rebuilt here.
        if (indexClassPed > (-1)) {
            aClassificacaoPed = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClassificacaoPedido).setIcon(R.drawable.ic_help2).setSingleChoiceItems(cClassificacaoPed, indexClassPed, "DESCRICAO", eventoClassificacaoPed).create();
            // Leaves the cursor on the chosen classification. The CODCLASSIFICACAOPED reads below
            // take it from the current row.
            cClassificacaoPed.moveToPosition(indexClassPed);//mover o cursor
            carregarClassificacaoPed();
            textClassificacaoPedido.setText(classPedDescricao);//Classificação do Pedido
            preencherCkEnviarPedido();
            llySalvaPedidoOrcamento.setVisibility(classPedSalvaPedidoOrcamento ? View.VISIBLE : View.GONE);
            llytEnviarPedido.setVisibility(classPedPerminiteNaoEnviarPedido != 0 ? View.VISIBLE : View.GONE);
            // Depends on ckOrcamento having been set from the order above. The budget section
            // shows only when the classification allows budgets and the box is checked.
            llytOrcamento.setVisibility(classPedOrcamento && ckOrcamento.isChecked()? View.VISIBLE : View.GONE);

            atualizarEstoqueReservado();
            //preencher prazo de pagamento
            PrazosPag prazosPagDao = new PrazosPag(banco);
            // codTabelaPrecoSelecionada still holds its value from before this method. The price
            // table is located from the order further down.
            cPrazosPag = prazosPagDao.getAllByClienteAndClassPed(
                    cliente.getCodCliente(),
                    cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")),
                    cliente.getOrigemPedido(),
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true)
            );
            ArrayList<Spanned> listPrazosPag = listaPrazosPag();
            aPrazoPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPrazoPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listPrazosPag.toArray(new Spanned[0]), indexPrazo, eventoPrazoPag).create();
        } else {
            aClassificacaoPed = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClassificacaoPedido).setIcon(R.drawable.ic_help2).setSingleChoiceItems(cClassificacaoPed, indexClassPed, "DESCRICAO", eventoClassificacaoPed).create();
        }

        //se um prazo de pagamento foi selecionado no pedido, localizá-lo no cursor
        if( pedido.getCodPrazoPag() != null && cPrazosPag != null ) {
            i = -1;
            if( cPrazosPag.moveToFirst() ) {
                do {
                    String codCampo = cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG"));
                    if( codCampo.equals(pedido.getCodPrazoPag()) ) {
                        // The price column is read only for the matching terms row. With no match,
                        // colunaPreco keeps its previous value.
                        indexPrazo = i + 1;
                        colunaPreco = cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO"));
                        break;
                    }
                    i = i + 1;
                } while (cPrazosPag.moveToNext());
            }
            //definir componente
            if( indexPrazo > (-1) ) {
                ArrayList<Spanned> listPrazosPag = listaPrazosPag();
                aPrazoPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPrazoPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listPrazosPag.toArray(new Spanned[0]), indexPrazo, eventoPrazoPag).create();
                // Every read that follows in this block takes the current row, so the cursor must
                // sit on the selected terms once the list is built.
                cPrazosPag.moveToPosition(indexPrazo);//retorna ao mesmo indice de antes
                FormasPag formasPagDao = new FormasPag(banco);
                String codCliente = cliente.getCodCliente();
                String codClassificacaoPedido = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED"));
                String codPrazoPag = cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG"));
                String origemPedido = cliente.getOrigemPedido();
                // Payment methods depend on client, classification, terms and order origin. They
                // can only be loaded after the terms are positioned.
                cFormasPag = formasPagDao.getAllByClienteClassPedPrazoPag(codCliente, codClassificacaoPedido, codPrazoPag, origemPedido);
                ArrayList<Spanned> listFormasPag = listaFormaPag();
                aFormaPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerFormaPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listFormasPag.toArray(new Spanned[0]), indexForma, eventoFormaPag).create();
                //ler dados da configuração definida
                valorMinimoPrazoPag = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
                qtdMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndex("QTD_MINIMA_ITENS"));
                encargosPrazoSelecionado = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS"));
                nomePrazoPagSelecionado = cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO"));
                //atualizar informação
                textPrazoPagamento.setText(nomePrazoPagSelecionado);
                String textoPrazo = "";
                if( valorMinimoPrazoPag > 0 ) {
                    textoPrazo = "Mínimo: " + Formatter.nfMonetario.format(valorMinimoPrazoPag);
                }
                // Example: a minimum of 50 and 3 items gives "Mínimo: " plus the formatted 50,
                // then " - Itens: 3.0". qtdMinimaItens is a double, so it is printed with a
                // decimal. A single item adds no text.
                if( qtdMinimaItens > 1 ) {
                    textoPrazo += (valorMinimoPrazoPag > 0 ? " - " : "") + "Itens: " + qtdMinimaItens;
                }
                // With no minimum value and at most one item, the plain label is shown. Otherwise
                // the limits are shown in red HTML.
                textPrazoPagamentoInfo.setText(textoPrazo.equals("") ? "Prazo de pagamento" : Html.fromHtml("<font color='red'>" + textoPrazo + "</font>"));//prazo de pagamento
            }
        }
        //tentar localizar a forma de pagamento
        if( pedido.getCodFormaPag() != null && cFormasPag != null ) {
            i = -1;
            if( cFormasPag.moveToFirst() ) {
                do {
                    String codCampo = cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG"));
                    if( codCampo.equals(pedido.getCodFormaPag()) ) {
                        indexForma = i + 1;
                        break;
                    }
                    i = i + 1;
                } while (cFormasPag.moveToNext());
            }
            if( indexForma > (-1) ) {
                ArrayList<Spanned> listFormasPag = listaFormaPag();
                aFormaPag = new AlertDialog.Builder(this)
                        .setTitle( R.string.cabecalhoSpinnerFormaPagamento )
                        .setIcon( R.drawable.ic_help2 )
                        .setSingleChoiceItems( listFormasPag.toArray(new Spanned[0]), indexForma, eventoFormaPag )
                        .create();
                // Puts the cursor back on the chosen method. The minimum value, description and
                // bearer lookup below read this row.
                cFormasPag.moveToPosition( indexForma );//retorna ao mesmo indice de antes
                //ler dados da configuração definida
                valorMinimoFormaPag = cFormasPag.getDouble(cFormasPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
                //atualizar informação
                this.textFormaPagamento.setText(cFormasPag.getString(cFormasPag.getColumnIndex("DESCRICAO")));// Forma de Pagamento
                String textoForma = "";
                if (valorMinimoFormaPag > 0) {
                    textoForma = "Mínimo: " + Formatter.nfMonetario.format(valorMinimoFormaPag);
                }
                this.textFormaPagamentoInfo.setText((textoForma.equals("") ? "Forma de pagamento" : Html.fromHtml("<font color='red'>" + textoForma + "</font>")));//forma de pagamento

                // Bearers are filtered by the selected payment method and the client's default
                // bearer. They are built only when the bearer parameter is on.
                if( Utilitarios.getParametros().isUsaPortador() ) {
                    Portador portador = new Portador(this.banco);
                    cPortador = portador.getPortadorByFormaPag(cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG")), this.cliente.getCodPortadorDefault());
                    ArrayList<Spanned> listarPortador = listaPortador();
                    aPortador = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerFormaPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listarPortador.toArray(new Spanned[0]), indexPortador, eventoPortador).create();
                }
            }
        }

        //tentar localizar o portador
        if( Utilitarios.getParametros().isUsaPortador() ) {
        	// Runs only when the bearer cursor was created in the payment method block above.
        	// Without a matching method, the bearer stays unselected.
        	if (pedido.getCodPortador() != null && cPortador != null) {
    	        i = -1;
    	        if (cPortador.moveToFirst()) {
    	            do {
    	                String codCampo = cPortador.getString(cPortador.getColumnIndex("CODPORTADOR"));
    	                if (codCampo.equals(pedido.getCodPortador())) {
    	                    indexPortador = i + 1;
    	                    break;
    	                }
    	                ++i;
    	            } while (cPortador.moveToNext());
    	        }
    	        if (indexPortador > (-1)) {
    	            ArrayList<Spanned> listarPortador = listaPortador();
    	            aPortador = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPortador).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listarPortador.toArray(new Spanned[0]), indexPortador, eventoPortador).create();
    	            cPortador.moveToPosition(indexPortador);//retorna ao mesmo indice de antes
    	            textPortador.setText(cPortador.getString(cPortador.getColumnIndex("DESCRICAO")));// Portador
    	        }
    	    }
		}

        //localizar a tabela selecionada
        if( pedido.getCodTabelaPreco() != null && this.cTabelaPreco != null ) {
            i = -1;
            if( this.cTabelaPreco.moveToFirst() ) {
                do {
                    String codCampo = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
                    if( codCampo.equals(pedido.getCodTabelaPreco() ) ) {
                        indexTabelaPreco = i + 1;
                        break;
                    }
                    ++i;
                } while ( cTabelaPreco.moveToNext() );
            }
            if( indexTabelaPreco > (-1) ) {//tabela selecionada
                cTabelaPreco.moveToPosition( indexTabelaPreco );//retorna ao mesmo indice de antes
                // Must run before the header lookup below, which resolves the client's table from
                // this code.
                codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
                descricaoTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO"));
                textTabelaPreco.setText(descricaoTabelaPrecoSelecionada);//Tabela de Preço
                tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
                llytCMV.setVisibility(tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);
                // Replays the current classification choice through its own handler, now that the
                // price table is known.
                eventoClassificacaoPed.onClick(aClassificacaoPed, indexClassPed);//propagar
            }
        }
        // The table dialog exists only when the order origin allows changing the price table.
        // Otherwise aTabelaPreco keeps its previous value.
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
            aTabelaPreco = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaTabelaPreco().toArray(new Spanned[0]),
                                    indexTabelaPreco,
                                    eventoTabelaPreco
                    ).create();
        }

        //localizar a filial do pedido
        if (pedido.getCodFilial() != null && cFilial != null) {
            i = -1;
            if (cFilial.moveToFirst()) {
                do {
                    String codCampo = cFilial.getString( cFilial.getColumnIndex("CODFILIAL"));
                    if (codCampo.equals(pedido.getCodFilial())) {
                        indexFilial = i + 1;
                        break;
                    }
                    ++i;
                } while (cFilial.moveToNext());
            }
            if (indexFilial > (-1)) {
                cFilial.moveToPosition(indexFilial);//retorna
                textFilial.setText(cFilial.getString(cFilial.getColumnIndex("DESCRICAO")));// Filial
            }
        }

        //definir filial selecionada
        if (Utilitarios.getParametros().isUsaFilial()) {
            ArrayList<Spanned> listaFilial = listaFilial();
            aFilial = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerFilial)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaFilial.toArray(new Spanned[0]),
                                    indexFilial,
                                    eventoFilial
                    ).create();
        }

        //definir promotor selecionado
        if (Utilitarios.getParametros().isUsaPromotorNoPedido()) {
            // A null promoter on the order never matches, because equals(null) is false.
            // indexPromotor then keeps its previous value and no name is shown.
            if (cPromotor != null && cPromotor.getCount() > 0) {
                i = -1;
                if (cPromotor.moveToFirst()) {
                    do {
                        String codCampo = cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR"));
                        if (codCampo.equals(pedido.getCodPromotor())) {
                            indexPromotor = i + 1;
                            break;
                        }
                        ++i;
                    } while (cPromotor.moveToNext());
                }
                if (indexPromotor > (-1)) {
                    cPromotor.moveToPosition(indexPromotor);//retorna
                    codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR"));
                    nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("NOME"));
                    textPromotor.setText(nomePromotorSelecionado);// Promotor
                }
                ArrayList<Spanned> listaPromotor = listaPromotor();
                aPromotor = new AlertDialog.Builder(this)
                        .setTitle( R.string.cabecalhoSpinnerPromotor )
                        .setIcon( R.drawable.ic_help2 )
                        .setSingleChoiceItems( listaPromotor.toArray(new Spanned[0]), indexPromotor, eventoPromotor )
                        .create();
            }
        }

        //definir tipo de frete selecionado
        PreencherInformacoesAlteracoes infoTipoFrete = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaTipoFreteNoPedido(), cTipoFrete, "CODTIPOFRETE", pedido.getCodTipoFrete(), "DESCRICAO", aTipoFrete, textTipoFrete, listaTipoFrete(), R.string.cabecalhoSpinnerTipoFrete, eventoTipoFrete);
        indexTipoFrete = infoTipoFrete.getIndex();
        aTipoFrete     = infoTipoFrete.getAlert();

        //definir transportadora selecionada
        PreencherInformacoesAlteracoes infoTransportadora = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaTransporadoraNoPedido(), cTransportadora, "CODTRANSPORTADORA", pedido.getCodTransportadora(), "DESCRICAO", aTransportadora, textTransportadora, listaTransportadora(), R.string.cabecalhoSpinnerTransportadora, eventoTransportadora);
        indexTransportadora = infoTransportadora.getIndex();
        aTransportadora     = infoTransportadora.getAlert();

        PreencherInformacoesAlteracoes infoMotorista = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaMotoristaNoPedido(), cMotorista, "CODMOTORISTA", pedido.getCodMotorista(), "DESCRICAO", aMotorista, textMotorista, listaMotorista(), R.string.cabecalhoSpinnerMotorista, eventoMotorista);
        indexMotorista = infoMotorista.getIndex();
        aMotorista     = infoMotorista.getAlert();

        //carregar os veículos da transportadora selecionada
        if (indexTransportadora >= 0 ) {
            cTransportadora.moveToPosition(indexTransportadora);
            cVeiculo = Veiculo.getAllByTransportador(banco, cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA")));
        }

        PreencherInformacoesAlteracoes infoVeiculo = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaVeiculoNoPedido(), cVeiculo, "CODVEICULO", pedido.getCodVeiculo(), "DESCRICAO", aVeiculo, textVeiculos, listaVeiculo(), R.string.cabecalhoSpinnerVeiculo, eventoVeiculo);
        indexVeiculo = infoVeiculo.getIndex();
        aVeiculo = infoVeiculo.getAlert();

        PreencherInformacoesAlteracoes infoResponsavel = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaResponsavelNoPedido(), cResponsavel, "CODRESPONSAVELFRETE", pedido.getCodReponsavel(), "DESCRICAO", aResponsavel, textResponsavel, listaResponsavel(), R.string.cabecalhoSpinnerResponsavel, eventoResponsavel);
        indexReponsavel = infoResponsavel.getIndex();
        aResponsavel     = infoResponsavel.getAlert();

        //definir propriedade do pedido 
        ckOrcamento.setChecked(pedido.isPedidoOrcamento());
        
        ckEmitirRpa.setChecked(pedido.isEmiteRpa());
        textEmitirRpa.setText( pedido.isEmiteRpa() ? "SIM" : "NÃO" );

        //preencher limite de crédito
        preencheLimiteCredito();

        //preencher abatimento
        textAbatimento.setText( Formatter.nfMonetario.format(pedido.getAbatimento()) );
        editAbatimentoDigitado.setText( Formatter.nfMonetario.format(pedido.getAbatimentoDigitado()) );
       
        // preencher dados de entrega
        editEnderecoEntrega.setText(pedido.getEnderecoEntrega());
        editNumeroEntrega.setText(pedido.getNumeroEntrega());
        editComplementoEntrega.setText(pedido.getComplementoEntrega());
        editBairroEntrega.setText(pedido.getBairroEntrega());
        editCepEntrega.setText(pedido.getCepEntrega());
        editReferenciaEntrega.setText(pedido.getReferenciaEntrega());
        editUfEntrega.setText(pedido.getUfEntrega());
        editObservacoesEntrega.setText(pedido.getObservacoesEntrega());

        // Budget fields load only when a budget record exists for this order. Otherwise they keep
        // their current contents.
        if(pedidoOrcamentoBase != null) {
            ckFreteInclusoPrecoProduto.setChecked(pedidoOrcamentoBase.isFreteInclusoPrecoProduto());
            ckPrecoMaterialParaRetirarFabrica.setChecked(pedidoOrcamentoBase.isPrecoMaterialRetiradaFabrica());
            ckDescargaMecanizadaPorContaEmpresa.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaEmpresa());
            ckDescargaMecanizadaPorContaCliente.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaCliente());
            ckGuardaDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isGuardaPaletesContaCliente());
            ckDevolucaoDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isDevolucaoPaletesContaCliente());
            // A true value selects the company radio and clears the client one, so exactly one of
            // the pair is always checked.
            if(pedidoOrcamentoBase.isAlimentacaoConta()){
                rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
                rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(true);
            }else{
                rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(true);
                rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
            }
            ckFornecimentoPoPedraPorContaCliente.setChecked(pedidoOrcamentoBase.isFornecimentoPoPedraContaCliente());
            ckNivelamentoDoTerrenoPorContaCliente.setChecked(pedidoOrcamentoBase.isNivelamentoTerraContaCliente());
            ckVarricaoFinaldaObraInclusaNoPreco.setChecked(pedidoOrcamentoBase.isVariacaoFinalObraInclusaPreco());
            ckOrcamentoPedenteAvalicacaoLocal.setChecked(pedidoOrcamentoBase.isOrcamentoPedenteAvaliacaoLocal());
            ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.setChecked(pedidoOrcamentoBase.isTerraVegetalPlantioFornecimentoGrama());
            ckEstamosConsiderandoasInstalacoes.setChecked(pedidoOrcamentoBase.isHidroSanitarioGuardaFerramentaRefeitorioContaCliente());
            editMedicao.setText(pedidoOrcamentoBase.getMedicao());
            // Zero means not set and is shown as an empty field. For example, 0 days gives "" and
            // 15 days gives the integer formatted value.
            if(pedidoOrcamentoBase.getPrazoInicio() != 0)
                editDiasPrazoInicio.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoInicio()));
            else
                editDiasPrazoInicio.setText("");
            if(pedidoOrcamentoBase.getPrazoExecucao() != 0)
                editDiasPrazoExecucao.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoExecucao()));
            else
                editDiasPrazoExecucao.setText("");
            if(pedidoOrcamentoBase.getPagamentoEm() != 0)
                editPagamento.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPagamentoEm()));
            else
                editPagamento.setText("");
            editOutros1.setText(pedidoOrcamentoBase.getOutros1());
            editOutros2.setText(pedidoOrcamentoBase.getOutros2());
            editFaxParaOrcamento.setText(pedidoOrcamentoBase.getEnviarOrcamentoFax());
            editEmailParaOrcamento.setText(pedidoOrcamentoBase.getEnviarOrcamentoEmail());
            editLocalEntrega.setText(pedidoOrcamentoBase.getLocalEntrega());
            editObra.setText(pedidoOrcamentoBase.getObra());
            editObs.setText(pedidoOrcamentoBase.getObservacao());
            textDataValidade.setText(brSdf.format(pedidoOrcamentoBase.getDataValidade()));
        }

        // Seleção  Cidade
        i = -1;
        // Like the classification scan, this counts from the cursor's current position. If no row
        // matches, indexCidade is not changed.
        while(cCidades.moveToNext()) {
            String codCampo = cCidades.getString(cCidades.getColumnIndex("CODCIDADE"));
            if (codCampo.equals(pedido.getCodCidadeEntrega())) {
                indexCidade = i + 1;
                break;
            }
            i = i + 1;
        }

        // Seleção  endereço de Entrega
        i = -1;
        // Same scan rule as the city lookup. An unmatched delivery address leaves
        // indexEnderecoEntrega unchanged.
        while(cEnderecoEntrega.moveToNext()) {
            String codCampo = cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CODENDENTREGA"));
            if (codCampo.equals(pedido.getCodEndEntrega())) {
                indexEnderecoEntrega = i + 1;
                break;
            }
            i = i + 1;
        }

    	preencherPrazosDigitaveis();

        // Item prices are recalculated only when both the payment terms and the payment method are
        // set on the order.
        if (pedido.getCodPrazoPag() != null && pedido.getCodFormaPag() != null) {
            atualizarPedidoItens(false);
        }

        carregarPoliticaRetorno(pedido.getPercentualRetorno());

        //atualizar legendas da tab atual
        if (getTabHost().getCurrentTabTag().equalsIgnoreCase("Títulos")) {
            this.textLegendaDireita.setTextColor(getResources().getColor(R.color.preto));
            this.textLegendaEsquerda.setTextColor(getResources().getColor(R.color.monetario_negativo));
            this.textLegendaDireita.setText(titulosTotal);
            this.textLegendaEsquerda.setText(titulosVencidos);
            this.textLegendaCentro.setText(titulosHaVencer);
            this.textLegendaCentro.setVisibility(View.VISIBLE);
        }
        //pedido enviado e alterado: definir os botões de salvar e enviar
        if (pedido.getOrigemDuplicidade().equals("A")) {
            if (Utilitarios.getParametros().isPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois()) {
                btnSalvar.setVisibility(View.VISIBLE);
            } else {
                btnSalvar.setVisibility(View.GONE);
                btnEnviar.setVisibility(View.VISIBLE);
            }
        }
        if(getTabHost().getCurrentTabTag().equalsIgnoreCase("Capa")) {
            // Posting defers the scroll until the view has processed pending layout, so the header
            // tab opens at the top.
            sViewCapa.post(new Runnable() {
                @Override
                public void run() {
                    sViewCapa.smoothScrollTo(0, 0);
                }
            });
        }
    }
}

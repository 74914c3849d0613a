package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.PComVendaCasada;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.List;

/**
 * Order entry screen. Each Verificar method below shows its own alert and returns true when the
 * order must not proceed.
 */
public class FrmPedido extends TabActivity implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        AdapterView.OnItemClickListener,
        WidgetQuickAction.OnActionItemClickListener,
        TextWatcher,
        AdapterView.OnItemSelectedListener {

	private String classPedQualEstoque;
	public Pedidos pedido;
	public PedidosItens pItens;

	private PrazoPagBase prazoPagBase;

	private ClienteBase cliente;
	private Rca rca;

	private String numeroPedido;

	private BancoDeDados banco;

	private String nomeTabelaPedidos;
	private String nomeTabelaPedidosItens;

	private Cursor cEnderecoEntrega;

	private EditText editEnderecoEntrega;
	private EditText editReferenciaEntrega;
	private EditText editComplementoEntrega;
	private EditText editBairroEntrega;
	private EditText editNumeroEntrega;
	private EditText editCepEntrega;
	private EditText editObservacoesEntrega;

	private EditText editEmail1;
	private EditText editEmail2;

	private int indexCidade;

    /**
     * Validates PCom5 tie-in sales, group "0" first and then group "1". It stops at the first
     * failing mix, shows one alert and returns true. It returns false when the order has no PCom5
     * principal item.
     */
    private boolean VerificarVendaCasadaPCom5(){
        boolean ret = false;
        if(pItens.isContemPcom5Principal(numeroPedido)){
            // The last argument, "0" here and "1" in the second pass, selects the same group in
            // every total and quantity query that follows.
            String[] lVendasCasadas = pItens.getCodMixCasadaPcom5(numeroPedido,"0");
            for (String vendaCasada : lVendasCasadas) {
                String itemPrincipal = "0";
                String itemSecundario = "0";

                double valorItemPrincipal = new PedidosItens(banco, nomeTabelaPedidosItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, itemPrincipal, vendaCasada,null,itemSecundario);
                double valorItemSecundario = new PedidosItens(banco, nomeTabelaPedidosItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", vendaCasada,null,itemSecundario);
                double qtdItemSecundario = new PedidosItens(banco, nomeTabelaPedidosItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", vendaCasada,null,itemSecundario);

                PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercBase = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(vendaCasada,valorItemPrincipal);
                // The discount tier is looked up by the principal items' total. Example: principal
                // 200 at 10% allows 20, so a secondary total of 15 leaves -5 and is rejected.
                double valorDesconto = valorItemPrincipal * pcomDescProMixCasadaPercBase.getPercentualVendaSecundario() / 100;
                double valor = valorItemSecundario - valorDesconto;

                if(valor < 0){
                    // The value is negative here, so stripping the sign shows the shortfall as a
                    // positive amount.
                    String valorFormatado = Formatter.nfPreco.format(valor).replace("-", "");

                    PComDescProMixCasadaCabBase  pComDescProMixCasadaCabBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(vendaCasada);

                    Resources r = getResources();
                    String message = r.getString(R.string.mensagemErrorVendaCasadaPcom5Valor,
                            valorFormatado,
                            pComDescProMixCasadaCabBase.getDescricao());
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorVendaCasadaPcom5Valor)
                            .setMessage(message)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    ret = true;
                    break;
                }
                else if(qtdItemSecundario < pcomDescProMixCasadaPercBase.getQtdVendaSecundario()){
                    String valorFormatado = Formatter.nfQuantidade.format((pcomDescProMixCasadaPercBase.getQtdVendaSecundario() - qtdItemSecundario)).replace("-", "");

                    PComDescProMixCasadaCabBase  pComDescProMixCasadaCabBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(vendaCasada);

                    Resources r = getResources();
                    String message = r.getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo0,
                            valorFormatado,
                            pComDescProMixCasadaCabBase.getDescricao());

                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorVendaCasadaPcom5QtdTipo0)
                            .setMessage(message)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    ret = true;
                    break;
                }
            }
            // The group "1" pass runs only when group "0" passed. At most one alert is shown per
            // call.
            if(!ret){
                lVendasCasadas = pItens.getCodMixCasadaPcom5(numeroPedido,"1");
                for (String vendaCasada : lVendasCasadas) {
                    String itemPrincipal = "0";
                    String itemSecundario = "1";

                    double valorItemPrincipal = new PedidosItens(banco, nomeTabelaPedidosItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, itemPrincipal, vendaCasada,null,itemSecundario);
                    double valorItemSecundario = new PedidosItens(banco, nomeTabelaPedidosItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", vendaCasada,null,itemSecundario);
                    double qtdItemSecundario = new PedidosItens(banco, nomeTabelaPedidosItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", vendaCasada,null,itemSecundario);

                    PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercBase = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(vendaCasada,valorItemPrincipal);
                    double valorDesconto = valorItemPrincipal * pcomDescProMixCasadaPercBase.getPercentualVendaSecundario() / 100;
                    double valor = valorItemSecundario - valorDesconto;

                    if(valor < 0){
                        String valorFormatado = Formatter.nfPreco.format(valor).replace("-", "");

                        PComDescProMixCasadaCabBase  pComDescProMixCasadaCabBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(vendaCasada);

                        Resources r = getResources();
                        String message = r.getString(R.string.mensagemErrorVendaCasadaPcom5Valor,
                                valorFormatado,
                                pComDescProMixCasadaCabBase.getDescricao());
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.tituloAlertErrorVendaCasadaPcom5Valor)
                                .setMessage(message)
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                        ret = true;
                        break;
                    }
                    else if(qtdItemSecundario > pcomDescProMixCasadaPercBase.getQtdVendaSecundario()){
                        String valorFormatado = Formatter.nfQuantidade.format((pcomDescProMixCasadaPercBase.getQtdVendaSecundario() - qtdItemSecundario)).replace("-", "");

                        PComDescProMixCasadaCabBase  pComDescProMixCasadaCabBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(vendaCasada);

                        Resources r = getResources();
                        String message = r.getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo1,
                                valorFormatado,
                                pComDescProMixCasadaCabBase.getDescricao());

                        new AlertDialog.Builder(this)
                                .setTitle(R.string.tituloAlertErrorVendaCasadaPcom5QtdTipo1)
                                .setMessage(message)
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Checks the PCom0/PCom1 pairing. It returns true after showing an alert when the order does
     * not have enough PCom0 items or PCom0 value for its PCom1 items.
     */
    private boolean VerificarVendaCasadaPCom0e1(){
        boolean ret = false;
        double valorPCom0OK = 0;

        // Verificar se tem produto casado
        double valorPCom0 = pItens.getTotalByPedidoByPCom(numeroPedido, "0");
        double valorPCom1 = pItens.getTotalByPedidoByPCom(numeroPedido, "1");
        int qtdItensPCom0 = pItens.getTotalItensByPCom(numeroPedido, "0");
        int qtdItensPCom1 = pItens.getTotalItensByPCom(numeroPedido, "1");

        // Applies only when the representative uses this rule and the order holds at least one
        // PCom1 item. Otherwise the method returns false without querying further.
        if(rca.isUsaPcomVendaCasada() && qtdItensPCom1 > 0){
            String qtdItensPCom0S = "nenhum produto";
            String qtdItensPCom1S = "produto";

            // Builds the label shown in messages: 0 gives "nenhum produto", 1 gives "1 produto", 3
            // gives "3 produtos".
            if(qtdItensPCom0 > 1){
                qtdItensPCom0S = qtdItensPCom0 + " produtos";
            }
            else if(qtdItensPCom0 == 0){
                qtdItensPCom0S = "nenhum produto";
            }
            else{
                qtdItensPCom0S = qtdItensPCom0 + " produto";
            }

            if(qtdItensPCom1 > 1){
                qtdItensPCom1S = qtdItensPCom1 + " produtos";
            }
            else{
                qtdItensPCom1S =  qtdItensPCom1 + " produto";
            }

            // Procurar valor da quantidade de itens PCom1 digitado
            Cursor cPComVendaCasada = PComVendaCasada.retornar(banco, qtdItensPCom1);

            if (cPComVendaCasada.moveToFirst()) {
                // Pegar quantidade de itens PCom0 casada
                int qtdItensPCom0Atual = cPComVendaCasada.getInt(cPComVendaCasada
                        .getColumnIndexOrThrow("QTD_ITENS_PCOM0"));

                // Walks the rows for the typed PCom1 count. It ends either on the first row the
                // current PCom0 count satisfies or when the cursor is exhausted.
                while (true) {
                    int qtdItensPCom0Temp = cPComVendaCasada.getInt(cPComVendaCasada
                            .getColumnIndexOrThrow("QTD_ITENS_PCOM0"));

                    // The first row compares against itself and later rows also against the
                    // previous row's minimum, so passing means the PCom0 count meets both the
                    // current and the previous requirement. Only then is the PCom0 value floor
                    // computed.
                    if(qtdItensPCom0 >= qtdItensPCom0Atual && qtdItensPCom0 >= qtdItensPCom0Temp){
                        // Example: PCom1 total 1000 and a percentage of 30 give a floor of 300 for
                        // the PCom0 total.
                        valorPCom0OK =   (valorPCom1/100) * rca.getPercentualVendaPCom0SobrePCom1() ;
                        break;
                    }
                    // Rows ran out before any requirement was met. The alert reports the last
                    // row's PCom0 count, and the loop ends here, so it cannot spin forever.
                    if (!cPComVendaCasada.moveToNext()) {

                        String qtdItensPCom0TempS = qtdItensPCom0Temp + " produto";
                        if(qtdItensPCom0Temp > 1){
                            qtdItensPCom0TempS = qtdItensPCom0Temp + " produtos";
                        }

                        Resources resources = getResources();
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.tituloAlertErro)
                                .setMessage(String.format(resources
                                        .getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom0),
                                        Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                        qtdItensPCom1S,
                                        Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                        qtdItensPCom0TempS,
                                        Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                        qtdItensPCom0S
                                        ))
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                        ret=true;
                        break;
                    }
                    qtdItensPCom0Atual = qtdItensPCom0Temp;
                }
                // The check is inclusive, so a PCom0 total exactly equal to the floor is rejected
                // too. It is skipped when the count check above already showed an alert, so only
                // one dialog appears.
                if(valorPCom0OK >=  valorPCom0 && !ret){
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorPreencherEmailCapaPedido)
                            .setMessage(String.format(getResources()
                                            .getString(R.string.mensagemErrorVendaCasadaPCOM0ValorMinimoProdutosPCom0),
                                    Formatter.nfPreco.format((valorPCom0OK)),
                                    Formatter.nfPreco.format((valorPCom0)))
                            )
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    ret = true;
                }
            }
            else {
                Cursor cQtdItensMinPCom0 = PComVendaCasada.retornarValorMinimo(banco);

                if (cQtdItensMinPCom0.moveToFirst()) {
                    int qtdItensPCom0TempX = cQtdItensMinPCom0.getInt(cQtdItensMinPCom0
                            .getColumnIndexOrThrow("QTD_ITENS_PCOM1"));
                    int qtdItensPCom1TempX = cQtdItensMinPCom0.getInt(cQtdItensMinPCom0
                            .getColumnIndexOrThrow("QTD_ITENS_PCOM1"));

                    String qtdItensPCom0MenorS = qtdItensPCom0TempX + " produto";
                    if(qtdItensPCom0TempX > 1){
                        qtdItensPCom0MenorS = qtdItensPCom0TempX + " produtos";
                    }

                    String qtdItensPCom1MenorS = qtdItensPCom1TempX + " produto";
                    if(qtdItensPCom1TempX > 1){
                        qtdItensPCom1MenorS = qtdItensPCom1TempX + " produtos";
                    }

                    Resources resources = getResources();
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertAtencao)
                            .setMessage(String.format(resources
                                            .getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom1),
                                    qtdItensPCom1MenorS,
                                    Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                    qtdItensPCom0MenorS,
                                    Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                    qtdItensPCom1S,
                                    Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                    qtdItensPCom0S,
                                    Utilitarios.getParametros().getLegendaPoliticaComercial1()
                                    ))
                            .setPositiveButton("Ok",
                                    null)
                            .create().show();
                    ret = true;
                } else {
                    Resources resources = getResources();
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(resources
                                    .getString(R.string.mensagemErrorVendaCasadaPCOM0PCOM1NaoExiste))
                            .setPositiveButton("Ok",
                                    null)
                            .create().show();
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Returns true and focuses the second email field when the parameters require it and it is
     * empty. The "2" fills the field number into the shared message.
     */
    private boolean VerificarSolicitarEmailCopia2() {
        if (Utilitarios.getParametros().getSolicitarEmail2Copia() && editEmail2.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorPreencherEmailCapaPedido)
                    .setMessage(getResources()
                            .getString(R.string.mensagemErrorEmails,"2"))
                    .setPositiveButton("Ok", null)
                    .create().show();
            editEmail2.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Returns true after showing an alert when delivery data is partly filled. A completely empty
     * form passes.
     */
    private boolean verificarEnderecoEntrega() {
        // Applies only when no saved delivery address is chosen, the feature is enabled, the
        // cursor has rows and at least one delivery field was touched. Once any field is filled,
        // all of them become mandatory.
        if (pedido.getCodEndEntrega().length() == 0
                && Utilitarios.getParametros().isHabilitaEnderecoEntrega()
                && cEnderecoEntrega.getCount() > 0
                && (editEnderecoEntrega.getText().length() > 0
                || editNumeroEntrega.getText().length() > 0
                || editComplementoEntrega.getText().length() > 0
                || editBairroEntrega.getText().length() > 0
                || editCepEntrega.getText().length() > 0
                || editReferenciaEntrega.getText().length() > 0
                || indexCidade > 0 /* SPINNER COM A LISTA DE CIDADES */
                || editObservacoesEntrega.getText().length() > 0)) {
            // Fields are checked in a fixed order, and only the first missing one is reported.
            if (editEnderecoEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorEnderecoEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editNumeroEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorNumeroEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editComplementoEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorComplementoEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editBairroEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorBairroEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editCepEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorCepEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editReferenciaEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorReferenciaEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (indexCidade == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorCidadeEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            }
        }
        return false;
    }

    /**
     * Both addresses are optional here, and only non-empty ones must be valid. The first address
     * is checked first, and focus moves to the field that failed.
     */
    private boolean VerificarEmailCopia() {
        if (!Calculos.validarEmail(editEmail1.getText().toString()) && !editEmail1.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorEmailInvalidoCapaPedido)
                    .setMessage(getResources()
                            .getString(R.string.mensagemErrorEmailPedidoInvalido,
                                    editEmail1.getText().toString()))
                    .setPositiveButton("Ok", null)
                    .create().show();
            editEmail1.requestFocus();
            return true;
        }else if (!Calculos.validarEmail(editEmail2.getText().toString()) && !editEmail2.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorEmailInvalidoCapaPedido)
                    .setMessage(getResources()
                            .getString(R.string.mensagemErrorEmailPedidoInvalido,
                                    editEmail2.getText().toString()))
                    .setPositiveButton("Ok", null)
                    .create().show();
            editEmail2.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Same rule as the second copy address, applied to the first email field.
     */
    private boolean VerificarSolicitarEmailCopia1() {
        if (Utilitarios.getParametros().getSolicitarEmailCopia() && editEmail1.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorPreencherEmailCapaPedido)
                    .setMessage(getResources()
                            .getString(R.string.mensagemErrorEmails,"1"))
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editEmail1.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Returns true after showing an alert when a counter client order lacks the required
     * observation.
     */
    private boolean VerificarClienteBalcao() {
        // The client name is matched either upper-cased against the unaccented form or
        // case-insensitively against the accented form. For such a client the first observation
        // field must not be empty when the parameter demands it.
        if (Utilitarios.getParametros().isDigitarObsPedidoObrigatorio() &&
                (cliente.getRazaoSocial().toUpperCase().equals(
                        "CLIENTE BALCAO") || cliente.getRazaoSocial()
                        .equalsIgnoreCase("CLIENTE BALC\u00c3O")) && pedido.getObservacoes1().length() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorObservacaoClienteBalcao)
                    .setMessage(
                            String.format(getResources().getString(R.string.mensagemErrorObservacaoClienteBalcao),
                                    cliente.getRazaoSocial()))
                    .setPositiveButton("Ok", null)
                    .create().show();
            return true;
        }
        return false;
    }

    /**
     * Returns true after listing every tie-in product problem in one alert. It returns false when
     * the feature is off, the client is exempt or the list is empty.
     */
    private boolean VerificarVendaCasada () {
        if (Utilitarios.getParametros().isUsaProdutoCasado()) {
            if(cliente.getAplicarProdutoCasado()) {
                List produtosCasados = Pedidos.validarVendaCasada(banco, numeroPedido, nomeTabelaPedidos,
                        nomeTabelaPedidosItens, String.valueOf(prazoPagBase.getColunaPreco()), classPedQualEstoque);
                if (!produtosCasados.isEmpty()) {
                    StringBuilder errors = new StringBuilder();
                    for (int i = 0; i < produtosCasados.size(); i++) {
                        // The separator goes between entries only, so the message has no trailing
                        // blank line.
                        String br = i < produtosCasados.size() - 1 ?
                                System.getProperty("line.separator")
                                : "";
                        // The message wording depends on whether all tie-in products must be sold
                        // together.
                        if (Utilitarios.getParametros().isVendaCasadaObrigaVenderTodosProdutos()){
                            errors.append(String.format(getResources().getString(R.string.mensagemErrorProdutoVendaCasadoTrue),
                                    produtosCasados.get(i))).append(br);
                        }else {
                            errors.append(String.format(getResources().getString(R.string.mensagemErrorProdutoVendaCasadoFalse),
                                    produtosCasados.get(i))).append(br);
                        }
                    }
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(errors.toString())
                            .setPositiveButton("Ok", null)
                            .create().show();
                    return true;
                }
            }
        }
        return false;
    }
}

package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixComposto;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * <b>Tela de Tabulacao de Pedidos de Venda</b>
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private BancoDeDados banco;
    private ClienteBase cliente;
    private Produtos produtos;
    private String codFilial;
    private String numeroPedido;
    private double retorno;
    private String nomeTabelaItens;
    private boolean calcularSt;
    private boolean controlaEstoqueProdutos;

    private int colunaPreco;
    private String codTabPrecoSelec;
    private double encargoPrazo;
    private String codClassPed;
    private String codPrazoPag;
    private String qualEstoque;
    private Handler handler;
    private String codDescProMixAtual;
    private String tipoProMixCasadaAtual;
    private String codDescProMixCasadaAtual;
    private String pcomCor1;
    private String pcomCor2;

    private Cursor cGruposPcom2;
    private Cursor cGruposPcom5;
    /**
     * One cursor per group, indexed by the group spinner's selected position.
     */
    private Cursor[] cProdutosPcom0;
    private Cursor[] cProdutosPcom1;
    private Cursor cProdutosPedidosAnteriores;

    private EditText editPesquisaProdutosPCom0;
    private EditText editPesquisaProdutosPCom1;
    private ListView listPedidosAnteriores;
    private ListView listProdutosPCom0;
    private ListView listProdutosPCom1;
    private Spinner spnGruposProdutosPCom0;
    private Spinner spnGruposProdutosPCom1;
    private Spinner spnGruposProdutosPCom2;
    private Spinner spnGruposProdutosPCom5;

    PoliticaComercial0e1Adapter pcom0Adapter;
    PoliticaComercial0e1Adapter pcom1Adapter;

    private List<Object[]> listaSpinnerPedidosAnteriores;
    private Toast toastPedidosAnteriores;
    private TextView textToastSpinnerPedidosAnteriores;

    private boolean haProdBloqueado;

    private ImageButton btnInfoMixComposto;
    private List<String> listaMixCompostoAtual;

    private String tipoGrupoProdutos0 = "";
    private String tipoGrupoProdutos1 = "";

    private String codPromotor = null;
    private boolean isTable = false;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, final int position, long id) {

        // Changing the group clears the search text, so an old filter is not applied to the new
        // group.
        if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0) {
            editPesquisaProdutosPCom0.setText("");
            // doInBackground only posts to handler, so the product load runs on handler's thread
            // rather than the worker thread.
            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom0(false);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1) {
            editPesquisaProdutosPCom1.setText("");
            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom1(false);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2) {
            // Assumes the cursor rows are in the same order as the spinner entries. The row at the
            // selected position supplies the mix code.
            cGruposPcom2.moveToPosition(spnGruposProdutosPCom2.getSelectedItemPosition());
            codDescProMixAtual = cGruposPcom2
                    .getString(cGruposPcom2.getColumnIndex("CODDESCPROMIX"));
            listaMixCompostoAtual = PComDescProMixComposto.getDescricaoMixAgregados(codDescProMixAtual,
                    cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), banco);

            // The info button is shown only when the selected mix has aggregated descriptions.
            if (listaMixCompostoAtual.size() > 0) {
                btnInfoMixComposto.setVisibility(View.VISIBLE);
            } else {
                btnInfoMixComposto.setVisibility(View.GONE);
            }

            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom2(codDescProMixAtual, false);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4) {
            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom4(false);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5) {
            // The mix code, type and both colours are read from the selected group row before the
            // load, which uses them.
            cGruposPcom5.moveToPosition(spnGruposProdutosPCom5.getSelectedItemPosition());
            codDescProMixCasadaAtual = cGruposPcom5.getString(cGruposPcom5
                    .getColumnIndex("CODDESCPROMIXCASADA"));
            tipoProMixCasadaAtual = cGruposPcom5.getString(cGruposPcom5
                    .getColumnIndex("TIPO"));
            pcomCor1 = cGruposPcom5.getString(cGruposPcom5.getColumnIndex("COR_PRI"));
            pcomCor2 = cGruposPcom5.getString(cGruposPcom5.getColumnIndex("COR_SEC"));

            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom5(codDescProMixCasadaAtual, pcomCor1, pcomCor2, false);
                            carregarCoresPcom5();
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnPedidosAnteriores) {
            // Here the query runs in the worker thread. The adapter, the toast and dismissing the
            // progress dialog happen afterwards through handler.
            new WidgetWaitCursor(FrmPedidoListaProdutos.this, handler) {
                protected Void doInBackground(Void... params) {
                    cProdutosPedidosAnteriores = produtos.getPedidosAntigos(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]),
                            colunaPreco, encargoPrazo, retorno, cliente.getPercentualReajuste(), calcularSt,
                            cliente.getCodTabelaPreco(codTabPrecoSelec, true), codFilial);
                    return null;
                }

                protected void onPostExecute(Void result) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregaPedidosAnteriores(position);
                            progress.dismiss();
                        }
                    });
                }

            }.execute();
        }
    }// onItemSelected

    /**
     * Replaces the cursor held for the selected group with one filtered by filtroLike, then binds
     * a new FILTRO-mode adapter for policy 0.
     */
    private void carregarProdutosFiltroPcom0(String filtroLike, String tipoGrupo1, String tipoGrupo2) {
        cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] = produtos.getPcom0(tipoGrupo2, tipoGrupo1, retorno, colunaPreco,
                encargoPrazo, haProdBloqueado, cliente.getCodCliente(), cliente.getPercentualReajuste(), codClassPed,
                codFilial, calcularSt, numeroPedido, nomeTabelaItens, filtroLike, isTable,
                tipoGrupoProdutos0, codPromotor);
        pcom0Adapter = new PoliticaComercial0e1Adapter(FrmPedidoListaProdutos.this, cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()], ClienteAdapter.Acao.FILTRO, filtroLike, controlaEstoqueProdutos, 0, new Handler(), qualEstoque);
        listProdutosPCom0.setAdapter(pcom0Adapter);
    }

    /**
     * Each entry of listaSpinnerPedidosAnteriores holds: [0] order number, [1] payment term, [2]
     * payment method, [3] sale value, [4] order date as a database date-time string, [5] IPI
     * value.
     */
    private void carregaPedidosAnteriores(int position) {
        PedidosAnterioresAdapter adapter = new PedidosAnterioresAdapter(FrmPedidoListaProdutos.this, cProdutosPedidosAnteriores, controlaEstoqueProdutos);
        listPedidosAnteriores.setAdapter(adapter);
        listPedidosAnteriores.setOnItemClickListener(this);

        // informacoes do pedido anterior (para mostrar nos toasts)
        double vVenda = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[3]));
        // parseDouble throws if the stored value is not numeric.
        double vIpi = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[5]));
        Date dataPedido;
        try {
            dataPedido = Formatter.sdfDateTimeBanco.parse(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[4]));
        } catch (ParseException e) {
            // An unparseable date shows the current date and time instead of failing.
            dataPedido = new Date();
        }

        StringBuilder mensagem = new StringBuilder();
        mensagem.append("N\u00ba Pedido ..: " + listaSpinnerPedidosAnteriores.get(position)[0] + "\n");
        mensagem.append("Data .......: " + Formatter.sdfDateTimeBR.format(dataPedido) + "\n");
        mensagem.append("Prazo Pag ..: " + listaSpinnerPedidosAnteriores.get(position)[1] + "\n");
        mensagem.append("Forma Pag ..: " + listaSpinnerPedidosAnteriores.get(position)[2] + "\n");

        // IPI lines appear only when IPI calculation is enabled and the order has IPI. The total
        // then includes it, for example 100.00 + 15.00 = 115.00.
        if (Utilitarios.getParametros().isCalcularIpi() && vIpi > 0) {
            mensagem.append("SubTotal ...: " + Formatter.nfMonetario.format(vVenda) + "\n");
            mensagem.append("IPI ........: " + Formatter.nfMonetario.format(vIpi) + "\n");
            vVenda = vVenda + vIpi;
        }

        mensagem.append("Total ......: " + Formatter.nfMonetario.format(vVenda));
        textToastSpinnerPedidosAnteriores.setText(mensagem);
        toastPedidosAnteriores.show();
    }

    /**
     * Same as carregarProdutosFiltroPcom1's PCom0 counterpart, using getPcom1 and policy 1.
     * getPcom1 also takes codPrazoPag.
     */
    private void carregarProdutosFiltroPcom1(String filtroLike, String tipoGrupo1, String tipoGrupo2) {
        cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] = produtos.getPcom1(tipoGrupo2, tipoGrupo1, retorno, colunaPreco,
                encargoPrazo, haProdBloqueado, cliente.getCodCliente(), codClassPed, codFilial, calcularSt,
                filtroLike, cliente.getPercentualReajuste(), tipoGrupoProdutos1, codPromotor, codPrazoPag);
        pcom1Adapter = new PoliticaComercial0e1Adapter(FrmPedidoListaProdutos.this, cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()], ClienteAdapter.Acao.FILTRO, filtroLike, controlaEstoqueProdutos, 1, new Handler(), qualEstoque);
        listProdutosPCom1.setAdapter(pcom1Adapter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /***
     * Faz a busca dentre os produtos para encontrar o mais proximo do filtro
     *
     * @param filtro Filtro da busca
     */
    public void carregarProdutosBuscaPcom0(String filtro) {
        // Finds the first row whose DESCRICAO starts with the filter, ignoring case, and selects
        // it in the list. The scan stops at the first row that sorts at or after the filter, so it
        // only works if the cursor is ordered by DESCRICAO ascending. For example, with filter
        // "ca" and rows "ABACATE", "CAFE", "AB" sorts before "CA" and is skipped, then "CAFE"
        // matches at i = 1. An empty filter matches row 0.
        cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].moveToFirst();
        String filtroUpper = filtro.toUpperCase();
        int id = listProdutosPCom0.getSelectedItemPosition();
        boolean achou = false;
        for (int i = 0; i < cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getCount(); i++) {
            String itemLista = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getString(cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getColumnIndex("DESCRICAO")).toUpperCase();
            int resultado = -1;
            // Descriptions shorter than the filter keep -1, so they are skipped as if they sorted
            // before it.
            if (itemLista.length() >= filtroUpper.length()) {
                resultado = itemLista.substring(0, filtroUpper.length()).compareTo(filtroUpper);
            }
            if (resultado < 0) {
                cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].moveToNext();
            } else {
                if (resultado == 0) {
                    id = i;
                    achou = true;
                }
                // A prefix that sorts after the filter ends the search with no match. The rows
                // after it can't match in a sorted list.
                break;
            }
        }
        if (achou) {
            listProdutosPCom0.setSelection(id);
        } else { // Alertar que não existe
            AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
            builder.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao).setIcon(R.drawable.ic_informacao);
            builder.setPositiveButton("Ok", null);
            builder.create().show();
            editPesquisaProdutosPCom0.setText("");
        }
    }

    /***
     * Faz a busca dentre os produtos para encontrar o mais proximo do filtro
     *
     * @param filtro Filtro da busca
     */
    public void carregarProdutosBuscaPcom1(String filtro) {
        // Same prefix search as carregarProdutosBuscaPcom0, run on the cursor of the selected
        // PCom1 group.
        cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].moveToFirst();
        String filtroUpper = filtro.toUpperCase();
        int id = listProdutosPCom1.getSelectedItemPosition();
        boolean achou = false;
        for (int i = 0; i < cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].getCount(); i++) {
            String itemLista = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].getString(cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].getColumnIndex("DESCRICAO")).toUpperCase();
            int resultado = -1;
            if (itemLista.length() >= filtroUpper.length()) {
                resultado = itemLista.substring(0, filtroUpper.length()).compareTo(filtroUpper);
            }
            if (resultado < 0) {
                cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].moveToNext();
            } else {
                if (resultado == 0) {
                    id = i;
                    achou = true;
                }
                break;
            }
        }
        if (achou) {
            listProdutosPCom1.setSelection(id);
        } else { // Alertar que não existe
            AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
            builder.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao).setIcon(R.drawable.ic_informacao);
            builder.setPositiveButton("Ok", null);
            builder.create().show();
            editPesquisaProdutosPCom1.setText("");
        }
    }

}

/*
 * Shows one row per order from a database cursor, reading each column straight from the cursor
 * after moving it to the row's position. Each row shows the customer name, total, order number,
 * date in dd/MM/yyyy, and icons for pending sending, status and returned remarks. A details button
 * opens a dialog of cut or unavailable items. A tap on the row builds a quick-action menu whose
 * entries depend on the order's status, send flag and app parameters. The hosting
 * FrmPesquisaPedidos, which the constructor requires as context, is registered as the menu
 * listener. Because getView and the click handlers share one cursor, the tap handler saves and
 * restores its position.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class PedidosAdapter extends BaseAdapter {

    /**
     * Shared by getView and the row click handlers; its position changes with every row drawn, so
     * code that reads it must move it first.
     */
    private Cursor cPedidos;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Parses the leading yyyy-MM-dd part of DATAHORA; SimpleDateFormat.parse(String) ignores any
     * trailing text such as a time.
     */
    private SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Order numbers with unavailable quantities, loaded once in the constructor and used to decide
     * whether a row gets the details button.
     */
    private List<String> listaPedidoQtdIndisponivel;
    private BancoDeDados banco;

    public PedidosAdapter(FrmPesquisaPedidos context, Cursor cPedidos, BancoDeDados banco) {

        this.cPedidos = cPedidos;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded from the database at construction, so rows reflect the unavailable items as of
        // that moment.
        this.listaPedidoQtdIndisponivel = Pedidos.getNumeroPedidoComQtdIndisponivel(banco);
        this.banco = banco;

    }

    @Override
    public int getCount() {
        // Row count follows the current cursor, which atualizarLista can replace.
        return cPedidos.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row data is read straight from the cursor in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = this.inflater.inflate(R.layout.frm_pesquisa_pedidos_list_pedidos_item, null);
        }

        // Positions the shared cursor on this row before any column is read; without it the values
        // would come from whichever row was drawn last.
        this.cPedidos.moveToPosition(position);

        LinearLayout llytItem = (LinearLayout) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_llytItem);
        final TextView tvRazaSocial = (TextView) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textRazaoSocial);
        TextView tvTotalPedido = (TextView) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textTotalPedido);
        final TextView tvNumeroPedido = (TextView) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textNumeroPedido);
        TextView tvData = (TextView) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textData);
        ImageView imgIconeEnviar = (ImageView) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_imgEnviar);
        ImageView imgIconeStatus = (ImageView) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_imgStatus);
        ImageView imgIconeObservacoesRetorno = (ImageView) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_imgObservacoesRetorno);
        final ImageButton btnDetalhes = (ImageButton) view.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_btnDetalhes);

        // Razão Social
        tvRazaSocial.setText(this.cPedidos.getString(this.cPedidos.getColumnIndex("RAZAO_SOCIAL")));

        // Total do pedido
        tvTotalPedido.setText(Formatter.nfPreco.format(this.cPedidos.getDouble(this.cPedidos.getColumnIndex("TOTAL_PEDIDO"))));

        // Número pedido
        final String numeroPedido = this.cPedidos.getString(this.cPedidos.getColumnIndex("NUMERO_PEDIDO"));
        tvNumeroPedido.setText(numeroPedido);

        // Status
        final int status = this.cPedidos.getInt(this.cPedidos.getColumnIndex("STATUS"));
        final int enviar = this.cPedidos.getInt(this.cPedidos.getColumnIndex("ENVIAR"));
        final int temCorte = this.cPedidos.getInt(this.cPedidos.getColumnIndex("TEM_CORTE"));
        // CANCELADO is read as text and compared to "1"; a null value in that column throws here.
        boolean cancelado = this.cPedidos.getString(this.cPedidos.getColumnIndex("CANCELADO")).equals("1");
        boolean contemIndisponivel = listaPedidoQtdIndisponivel.contains(numeroPedido);

        if (cancelado) {
            llytItem.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_pedido_cancelado);
        } else {
            llytItem.setBackgroundResource(R.drawable.selector_list_item);
        }

        // The details button appears when the order has a cut (any nonzero TEM_CORTE) or its
        // number is in the unavailable list; otherwise it is hidden so a recycled view does not
        // keep a stale button.
        if (temCorte != 0 || contemIndisponivel) {
            btnDetalhes.setVisibility(ImageView.VISIBLE);
            btnDetalhes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Cursor cItensComCorte = null;
                    // Only TEM_CORTE equal to 1 loads cut items; any other value, including other
                    // nonzero ones, loads the unavailable items instead.
                    if (temCorte == 1) {
                        cItensComCorte = PedidosItens.getItensCortePorPedido(banco, numeroPedido);
                    } else {
                        cItensComCorte = PedidosItens.getItensIndisponiveisPorPedido(banco, numeroPedido);
                    }
                    // The item list is built from the captured order number and status, so it does
                    // not depend on where the shared cursor points when clicked.
                    VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(cItensComCorte, context,
                            status);
                    ListView list = new ListView(context);
                    list.setAdapter(adapter);

                    String mensagem;

                    // The title mentions non-validated items only when an online communication
                    // port is configured (a nonzero value).
                    if (Utilitarios.getParametros().getPortaComunicacaoOnLine() != 0)
                        mensagem = "Itens com corte, falta ou não validado!";
                    else
                        mensagem = "Itens com corte ou falta";

                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(list).setTitle(mensagem)
                            .setIcon(R.drawable.ic_informacao)
                            .setPositiveButton("Ok", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } else {
            btnDetalhes.setVisibility(ImageView.GONE);
        }

        // Data
        Date dataHora;
        String brDataHora;

        // Both a parse failure and a null DATAHORA are caught, showing "Erro" instead of a date.
        try {
            dataHora = this.enSDF.parse(this.cPedidos.getString(this.cPedidos
                    .getColumnIndex("DATAHORA")));
            brDataHora = this.brSDF.format(dataHora);
            tvData.setText(brDataHora);
        } catch (Exception e) {
            tvData.setText("Erro");
        }

        // Only ENVIAR equal to 1 shows the pending-send icon; any other value hides it.
        if (enviar == 1) {
            imgIconeEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
            imgIconeEnviar.setVisibility(ImageView.VISIBLE);
        } else {
            imgIconeEnviar.setVisibility(ImageView.GONE);
        }

        try {
            // Eleven drawables for statuses 0 to 10; statuses 9 and 10 share the same image.
            int[] imgStatus = new int[]{R.drawable.ic_list_status0, R.drawable.ic_list_status1,
                    R.drawable.ic_list_status2, R.drawable.ic_list_status3, R.drawable.ic_list_status4,
                    R.drawable.ic_list_status5, R.drawable.ic_list_status6, R.drawable.ic_list_status7,
                    R.drawable.ic_list_status8, R.drawable.ic_list_status9, R.drawable.ic_list_status9};

            // A status outside 0 to 10, such as 12 or -1, throws an index exception and falls back
            // to the status1 image below.
            imgIconeStatus.setImageResource(imgStatus[status]);
        } catch (Exception e) {
            imgIconeStatus.setImageResource(R.drawable.ic_list_status1);
        }

        String observacoesRetorno = this.cPedidos.getString(this.cPedidos.getColumnIndex("OBSERVACOES_RETORNO"));

        // The remarks icon shows only for non-null, non-empty text; a blank string of spaces still
        // counts as present.
        if (observacoesRetorno != null && !observacoesRetorno.equals("")) {
            imgIconeObservacoesRetorno.setVisibility(ImageView.VISIBLE);
        } else {
            imgIconeObservacoesRetorno.setVisibility(ImageView.GONE);
        }

        llytItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WidgetQuickAction myQuickAction;

                // The cursor may have been moved by later getView calls, so its current position
                // is saved before reading this row and restored afterwards.
                int posicaoOriginalCursor = cPedidos.getPosition();

                cPedidos.moveToPosition(position);

                // These values are read again at click time rather than captured from getView, so
                // they match the cursor's current data for this position.
                final boolean naoEnviar = (cPedidos.getInt(cPedidos.getColumnIndex("PERMITE_NAO_ENVIAR")) != 0);
                final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
                final int status = cPedidos
                        .getInt(cPedidos.getColumnIndex("STATUS"));
                // QUAL_ESTOQUE is read as text; when the Pronta Entrega check runs with a status
                // of 0 or 1, a null value here makes equals throw.
                final String qualEstoque = cPedidos.getString(cPedidos.getColumnIndex("QUAL_ESTOQUE"));

                if (posicaoOriginalCursor != position)
                    cPedidos.moveToPosition(posicaoOriginalCursor);

                // A fresh menu is built on every tap; each entry carries the row position so the
                // listener can find the order.
                myQuickAction = new WidgetQuickAction(context);

                // Alterar Pedido
                if (status == 0
                        || (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
                        && !Pedidos.existePedidoReferencia(banco, numeroPedido)
                        && Utilitarios.getParametros()
                        .getStatusPermiteAlteracaoPedido()
                        .contains(status))) {
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Alterar",
                            context.getResources().getDrawable(R.drawable.ic_pedido_alterar)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                }

                // Duplicar Pedido
                if (Utilitarios.getParametros().isPermiteDuplicarPedido() && status > 0) {
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Duplicar",
                            context.getResources().getDrawable(R.drawable.ic_duplicar_pedido)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                }

                // Visualizar Pedido
                myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar",
                        context.getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
                myQuickAction.show(v);
                myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);

                // Não enviar
                if ((status == 0 && naoEnviar && enviar == 1)) {
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Não enviar",
                            context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                } else if (enviar == 0 && status == 0) { // Enviar
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Enviar",
                            context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                } else if (status != 0 && enviar == 1) {
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Não enviar",
                            context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                } else if (status != 0 && enviar == 0) { // Re-enviar
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Re-enviar",
                            context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                }

                // Imprimir
                if (Utilitarios.getParametros().isUtilizaImpressao()) {
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Imprimir",
                            context.getResources().getDrawable(R.drawable.ic_imprimir)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                }

                // Compartilhar
                if (Utilitarios.getParametros().isCompartilharPedido()) {
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Compartilhar",
                            context.getResources().getDrawable(R.drawable.ic_compartilhar)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                }

                // Pronta Entrega
				if (Utilitarios.getParametros().isUtilizaProntaEntrega()) {
					// Offered when the status is above 1 or the order used stock "0"; with status
					// 0 or 1 any other stock value hides it.
					if(status > 1 || qualEstoque.equals("0")){
						myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Pronta Entrega",
								context.getResources().getDrawable(R.drawable.ic_imprimir)));
						myQuickAction.show(v);
						myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
					}
				}

                // Excluir
                myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir",
                        context.getResources().getDrawable(R.drawable.ic_pedido_excluir)));
                myQuickAction.show(v);
                myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);

                // Excluir todos os itens
                myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir Todos",
                        context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens)));
                myQuickAction.show(v);
                myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);

                // Send Now and Validate and Send are offered only for status 0 or 1, each behind
                // its own online-module parameter.
                if (Utilitarios.getParametros().isModuloOnLineSalvarEnviar() && status < 2) {
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Enviar Agora",
                            context.getResources().getDrawable(R.drawable.ic_salvar_enviar)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                }

                if (Utilitarios.getParametros().isModuloOnLineValidarSalvarEnviar()
                        && status < 2) {
                    myQuickAction.addActionItem(new WidgetQuickActionItem(position, "Validar e Enviar",
                            context.getResources().getDrawable(R.drawable.ic_validar_salvar_enviar)));
                    myQuickAction.show(v);
                    myQuickAction.setOnActionItemClickListener((FrmPesquisaPedidos) context);
                }
            }
        });

        return view;
    }

    /**
     * Swaps in a new cursor and redraws; the previous cursor is not closed here, and the
     * unavailable-quantity list is not reloaded.
     */
    public void atualizarLista(Cursor cPedidos) {
        this.cPedidos = cPedidos;
        this.notifyDataSetChanged();
    }
}

/*
 * Binds each row of a database cursor to one list item view, filling text fields from named
 * columns, tinting a status badge with colors from Utilitarios.getParametros() and showing or
 * hiding optional labels. Clicking an item builds a WidgetQuickAction popup. Which entries it gets
 * depends on the row's status, send flag, block code, cut and exchange counts, and many global
 * parameters. Entry clicks go to the hosting Activity, which must be a FrmPesquisaPedidosLista or
 * a FrmPesquisaPedidos, chosen by a parameter. The cursor is state shared by every bind and click:
 * getView moves it to the requested row, and the click handler moves it there and back again.
 * atualizarLista swaps in a new cursor and asks the list to redraw.
 */
package br.com.calleria.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.pesquisas.FrmPesquisaPedidos;
import br.com.calleria.gui.pesquisas.FrmPesquisaPedidosLista;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.util.Date;

/**
 * The row count follows the cursor, but getItem and getItemId return fixed values, so the list
 * position is the only row key; it is passed into every popup entry so the listener can find the
 * row.
 */
public class PedidosAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Shared by getView and every click handler; each bind moves its position, so code that reads
     * it must first move to the row it wants. It is replaced by atualizarLista.
     */
    private Cursor cPedidos;
    /**
     * Kept as an Activity, not a plain Context, because the click handler casts it to the popup's
     * item listener and also reads resources through it.
     */
    private Activity context;
    /**
     * Used only at click time, to ask Pedidos.existePedidoReferencia whether the "Alterar" entry
     * applies.
     */
    private BancoDeDados banco;
    private Handler handler;

    /**
     * The inflater is fetched once from the Activity's system services and reused for every new
     * row view.
     */
    public PedidosAdapter(Activity context, Cursor cPedidos, BancoDeDados banco, Handler handler) {
        this.cPedidos = cPedidos;
        this.context = context;
        this.banco = banco;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A cursor with zero rows yields an empty list, and getView is then never called.
        return cPedidos.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so selection APIs that call getItem get nothing back; rows are reached only
        // through the cursor by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Always 0 for every row, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View itemView;
        // A recycled view is reused as is; the resets further down are what clear the old row's
        // state.
        if (convertView == null) {
            // Inflated with no parent, so the view is not attached here; the list attaches the
            // returned view.
            itemView = inflater.inflate(R.layout.frm_pesquisa_pedidos_list_pedidos_item, null);

        } else {
            itemView = convertView;
        }

        // All column reads below depend on this move; without it they would read whichever row the
        // cursor was last left on.
        cPedidos.moveToPosition(position);

        final LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_llytItem);
        LinearLayout llytContainer = (LinearLayout) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_llytContainer);

        TextView textRazaoSocial = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textRazaoSocial);
        TextView textTotalPedido = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textTotalPedido);
        TextView textTitulo = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textTitulo);
        TextView textData = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textData);
        TextView textSubTitulo = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textSubTitulo);
        TextView textDescricao = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textDescricao);
        TextView textStatusPedido = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textStatusPedido);
        TextView textEnviar = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textEnviar);
        TextView textRetorno = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textRetorno);
        TextView textDetalhes = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textDetalhes);
        TextView textTroca = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textTroca);
        TextView textBloqueado = (TextView) itemView.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textBloqueado);

        // New drawable instances are fetched for each bind, and each is mutated before tinting.
        // The color filter then stays on this instance and does not spread to other users of the
        // same resource.
        Drawable drableStatus0 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status0);
        Drawable drableStatus1 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status1);
        Drawable drableStatus2 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status2);
        Drawable drableStatus3 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status3);
        Drawable drableStatus4 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status4);
        Drawable drableStatus5 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status5);
        Drawable drableStatus6 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status6);
        Drawable drableStatus7 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status7);
        Drawable drableStatus8 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status8);
        Drawable drableStatus9 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status9);
        Drawable drableStatus10 = (Drawable) context.getResources().getDrawable(R.drawable.shape_list_status9);

        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // query that builds this cursor must select every column named here and in the click
        // handler.
        final String codCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CODCLIENTE"));
        String razaoSocial = cPedidos.getString(cPedidos.getColumnIndexOrThrow("RAZAO_SOCIAL"));
        final String numeroPedido = cPedidos.getString(cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO"));
        String cnpjCPFCliente = cPedidos.getString(cPedidos.getColumnIndexOrThrow("CNPJ_CPF_CLIENTE"));
        // The total is formatted by Formatter.nfPreco and later shown with the "R$ " prefix.
        String totalPedido = Formatter.nfPreco.format(cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("TOTAL_PEDIDO")));
        // Kept final so the bind can pick the badge. The click handler reads STATUS from the
        // cursor again rather than using this copy.
        final int status = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("STATUS"));
        final int enviar = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("ENVIAR"));
        // Read with getInt, so the value is whole even though it is held as a double; the popup
        // compares it with 0 and 1.
        final double qtdCorte = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("QTD_CORTE"));
        final int pedidoBloqueado = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("PEDIDO_BLOQUEADO"));
        // Stored as text and parsed, so the column must hold a numeric string; a null or
        // non-numeric value throws NumberFormatException and breaks the bind. A value of 0, 1 or
        // anything else picks a title below.
        final int cancelado = Integer.parseInt(cPedidos.getString(cPedidos.getColumnIndexOrThrow("CANCELADO")));
        // Any positive count becomes true; 0 or a negative number is false.
        final boolean qtdIndisponivel = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("QTD_INDISPONIVEL")) > 0;
        final double qtdTroca = cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("QTD_TROCA"));

        cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")).equals("1");
        // The flag is true only for the exact string "1". A null value in this column would throw
        // here.
        final boolean isPedidoPreCadastro = cPedidos.getString(cPedidos.getColumnIndexOrThrow("PEDIDO_PRE_CADASTRO")).equals("1");

        // The threshold comes from a string resource and is parsed as a double. It is compared
        // with ColorUtils luminance, which runs from 0 for black to 1 for white.
        double luminosidadeTrocarCor = Double.parseDouble(context.getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

        // Each badge shape is tinted with its configured color. Color.parseColor accepts forms
        // like "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on other text. SRC_IN
        // keeps the shape's outline and replaces its fill color.
        drableStatus0.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
        drableStatus1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
        drableStatus2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
        drableStatus3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
        drableStatus4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
        drableStatus5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
        drableStatus6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
        drableStatus7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
        drableStatus8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
        drableStatus9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
        drableStatus10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);

        textRazaoSocial.setText(razaoSocial);
        textTotalPedido.setText("R$ " + totalPedido);
        // Joins the document number and the client code with two spaces and parentheses; for
        // example, "X" and "7" give "X  (7)".
        textSubTitulo.setText(cnpjCPFCliente + "  (" + codCliente + ")");

        textEnviar.setText(context.getResources().getString(R.string.FrmPesquisaRapida_txtEnviar));

        // All optional labels are hidden first so a recycled view never shows labels left from
        // another row. The checks below turn on only those that apply.
        textDescricao.setVisibility(View.GONE);
        textDetalhes.setVisibility(View.GONE);
        textTroca.setVisibility(View.GONE);
        textBloqueado.setVisibility(View.GONE);

        // The suffix is singular up to 1 and plural above it; for example, 1 gives " TROCA" and 3
        // gives " TROCAS". A fraction such as 0.5 also takes the singular form.
        if (qtdTroca > 0) {
            textTroca.setVisibility(View.VISIBLE);
            if (qtdTroca > 1) {
                textTroca.setText(Formatter.nfQuantidade.format(qtdTroca) + " TROCAS");
            } else {
                textTroca.setText(Formatter.nfQuantidade.format(qtdTroca) + " TROCA");
            }
        } else {
            textTroca.setVisibility(View.GONE);
        }

        // When a row has both cuts and unavailable quantity, the cut text is set last and
        // overwrites the other. For example, qtdCorte 2 with qtdIndisponivel true shows "2
        // CORTES"; qtdIndisponivel alone shows "QUANTIDADE INDISPONÍVEL".
        if (qtdCorte > 0 || qtdIndisponivel) {

            textDetalhes.setVisibility(View.VISIBLE);

            if (qtdIndisponivel) {
                textDetalhes.setText("QUANTIDADE INDISPONÍVEL");
            }

            if (qtdCorte <= 1 && qtdCorte > 0) {
                textDetalhes.setText(Formatter.nfQuantidade.format(qtdCorte) + " CORTE");
            } else if (qtdCorte > 1) {
                textDetalhes.setText(Formatter.nfQuantidade.format(qtdCorte) + " CORTES");
            }

        } else {
            textDetalhes.setVisibility(View.GONE);
        }

        // CANCELADO picks one of three title forms. For 0 the title is the normal prefix, or the
        // pre-cadastro prefix when the flag is set. For 1 it is the canceled prefix, or the
        // transferred pre-cadastro prefix. Any other value, such as 2, gets the
        // requested-cancellation prefix whatever the pre-cadastro flag. The number is appended
        // directly after the prefix.
        if (cancelado == 0) {

            String titulo = context.getResources().getString(R.string.textTituloPesquisaPedido_Pedido) + numeroPedido;

            if (isPedidoPreCadastro) {
                titulo = context.getResources().getString(R.string.textTituloPesquisaRapida_PrePedido) + numeroPedido;
            }

            textTitulo.setText(titulo);
            textTitulo.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_pedido));

        } else if (cancelado == 1) {

            String titulo = context.getResources().getString(R.string.textTituloPesquisaPedido_PedidoCancelado) + numeroPedido;
            if (isPedidoPreCadastro) {
                titulo = context.getResources().getString(R.string.textTituloPesquisaRapida_PrePedidoTransferido) + numeroPedido;
            }

            textTitulo.setText(titulo);
            textTitulo.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_pedidoCancelado));

        } else {
            textTitulo.setText(context.getResources().getString(R.string.textTituloPesquisaRapida_PedidoCanceladoSolicitidado) + numeroPedido);
            textTitulo.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_pedidoCancelado));
        }

        // Any positive code shows the same label. Codes 1 to 4 also pick distinct icons in the
        // popup.
        if (pedidoBloqueado > 0) {
            textBloqueado.setVisibility(View.VISIBLE);
            textBloqueado.setText(context.getResources().getString(R.string.FrmPesquisaRapida_txtBloqueado));
        }

        // The stored text is parsed with the database pattern and shown with the display pattern.
        // Any failure, such as text that does not fit the pattern or a null value, shows "Erro" so
        // the rest of the row still binds.
        try {
            Date dataHora = Formatter.sdfDateTimeBanco.parse(cPedidos.getString(cPedidos.getColumnIndexOrThrow("DATAHORA")));
            textData.setText(Formatter.sdfDateTimeBR.format(dataHora));
        } catch (Exception e) {
            textData.setText("Erro");
        }

        // Only the value 1 shows the send label; 0 or any other value hides it.
        if (enviar == 1) {
            textEnviar.setVisibility(View.VISIBLE);
        } else {
            textEnviar.setVisibility(View.GONE);
        }

        // The weight line is always shown, which undoes the earlier hide for this label.
        textDescricao.setText(Formatter.nfPeso.format(cPedidos.getDouble(cPedidos.getColumnIndexOrThrow("PESO"))) + " Kg");
        textDescricao.setVisibility(View.VISIBLE);

        // Statuses 0 to 10 each set their own legend text, tinted badge and text color. A status
        // outside that range matches no case, so the badge keeps whatever this view showed last.
        switch (status) {
            case 0: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
                textStatusPedido.setBackgroundDrawable(drableStatus0);
                // Bright badge colors get the dark text color and dark ones get white. With a
                // threshold of 0.5, for example, "#FFFFFF" has luminance 1.0 and gets dark text,
                // while "#000000" has 0.0 and gets white.
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 1: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
                textStatusPedido.setBackgroundDrawable(drableStatus1);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 2: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
                textStatusPedido.setBackgroundDrawable(drableStatus2);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 3: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
                textStatusPedido.setBackgroundDrawable(drableStatus3);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 4: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
                textStatusPedido.setBackgroundDrawable(drableStatus4);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 5: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
                textStatusPedido.setBackgroundDrawable(drableStatus5);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 6: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
                textStatusPedido.setBackgroundDrawable(drableStatus6);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }

            break;
            case 7: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
                textStatusPedido.setBackgroundDrawable(drableStatus7);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 8: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
                textStatusPedido.setBackgroundDrawable(drableStatus8);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 9: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
                textStatusPedido.setBackgroundDrawable(drableStatus9);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
            case 10: {
                textStatusPedido.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
                // The status 10 shape was tinted with the status 10 color earlier in this method,
                // and the text color is chosen from that same color.
                textStatusPedido.setBackgroundDrawable(drableStatus10);
                double luminance = ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()));
                if (luminance > luminosidadeTrocarCor) {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
                } else {
                    textStatusPedido.setTextColor(context.getResources().getColor(R.color.branco));
                }
            }
            break;
        }

        // The first row gets a 5 dp top margin, the last row a 5 dp bottom margin, and the others
        // none. With a single row, position 0 takes the first branch, so it gets only the top
        // margin. Each branch sets both margins because a recycled view may carry the margins of
        // another position.
        if (position == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = Utilitarios.dptoInt(5, context);
            layoutParams.bottomMargin = 0;
            layout.setLayoutParams(layoutParams);
        } else if ((position == getCount() - 1)) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = Utilitarios.dptoInt(5, context);
            layout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layout.setLayoutParams(layoutParams);
        }

        // Surrounding whitespace is trimmed, so text made only of spaces counts as empty and hides
        // the label.
        String retorno = cPedidos.getString(cPedidos.getColumnIndexOrThrow("OBSERVACOES_RETORNO")).trim();

        if (retorno != null && !retorno.equals("")) {
            textRetorno.setVisibility(View.VISIBLE);
            textRetorno.setVisibility(View.VISIBLE);

            // When the parameter turns off showing the text itself, a fixed resource message is
            // shown instead. Otherwise text longer than 48 characters is cut to its first 47 plus
            // "...": a 60-character note shows as 50 characters, and one of exactly 48 is shown
            // whole.
            if (!Utilitarios.getParametros().isExibirObservacoesRetornoTelaPesquisa()) {
                textRetorno.setText(context.getResources().getString(R.string.FrmPesquisaRapida_txtLeiaObservacoes));
            } else if (retorno.length() > 48) {
                textRetorno.setText(retorno.substring(0, 47) + "...");
            } else {
                textRetorno.setText(retorno);
            }

        } else {
            textRetorno.setVisibility(View.GONE);
        }

        // The listener captures position and the bind-time values of qtdCorte, qtdTroca,
        // pedidoBloqueado, isPedidoPreCadastro and numeroPedido. It reads enviar, status,
        // PERMITE_NAO_ENVIAR and QUAL_ESTOQUE from the cursor again when clicked.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // The shared cursor may sit on any row when the click happens. The handler saves
                // that position, moves to the clicked row to read it and then moves back, so the
                // next bind is not affected.
                int posicaoAtual = cPedidos.getPosition();

                cPedidos.moveToPosition(position);

                // Any nonzero value counts as allowing "Não enviar".
                boolean permiteNaoEnviar = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("PERMITE_NAO_ENVIAR")) != 0;
                final int enviar = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("ENVIAR"));
                final int status = cPedidos.getInt(cPedidos.getColumnIndexOrThrow("STATUS"));
                final String qualEstoque = cPedidos.getString(cPedidos.getColumnIndexOrThrow("QUAL_ESTOQUE"));

                if (posicaoAtual != position) {
                    cPedidos.moveToPosition(posicaoAtual);
                }

                // A new popup is built on each click; every entry carries the row's position so
                // the listener can look up the row.
                WidgetQuickAction quickAction = new WidgetQuickAction(context);

                WidgetQuickAction.OnActionItemClickListener itemClickListener = null;

                // The parameter picks which Activity class the context is cast to. If the hosting
                // Activity is not of that class, the cast throws ClassCastException.
                if (!Utilitarios.getParametros().isUsaTelaAntigaPesquisaPedidos()) {
                    itemClickListener = (FrmPesquisaPedidosLista) context;
                } else {
                    itemClickListener = (FrmPesquisaPedidos) context;
                }

                // A cut count of exactly 1 adds "Corte", and any count above 1 adds "Cortes".
                if (qtdCorte == 1) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Corte", context.getResources().getDrawable(R.drawable.ic_alerta)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                if (qtdCorte > 1) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Cortes", context.getResources().getDrawable(R.drawable.ic_alerta)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // Counts in (0, 1] add "Troca" and counts above 1 add "Trocas"; for example, 0.5
                // gives "Troca".
                if (qtdTroca <= 1 && qtdTroca > 0) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Troca", context.getResources().getDrawable(R.drawable.ic_troca)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                if (qtdTroca > 1) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Trocas", context.getResources().getDrawable(R.drawable.ic_troca)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // Codes 1 to 4 add the same "Pedido Bloqueado" entry with different icons. A code
                // above 4 adds no entry, although the list still shows the blocked label.
                if (pedidoBloqueado > 0) {
                    if (pedidoBloqueado == 1) {
                        quickAction.addActionItem(new WidgetQuickActionItem(position, "Pedido Bloqueado", context.getResources().getDrawable(R.drawable.ic_pedido_bloqeuado)));
                        quickAction.show(v);
                        quickAction.setOnActionItemClickListener(itemClickListener);
                    } else if (pedidoBloqueado == 2) {
                        quickAction.addActionItem(new WidgetQuickActionItem(position, "Pedido Bloqueado", context.getResources().getDrawable(R.drawable.ic_pedido_bloqeuado_ok)));
                        quickAction.show(v);
                        quickAction.setOnActionItemClickListener(itemClickListener);
                    } else if (pedidoBloqueado == 3) {
                        quickAction.addActionItem(new WidgetQuickActionItem(position, "Pedido Bloqueado", context.getResources().getDrawable(R.drawable.ic_pedido_bloqeuado_bloqueado)));
                        quickAction.show(v);
                        quickAction.setOnActionItemClickListener(itemClickListener);
                    } else if (pedidoBloqueado == 4) {
                        quickAction.addActionItem(new WidgetQuickActionItem(position, "Pedido Bloqueado", context.getResources().getDrawable(R.drawable.ic_pedido_bloqueado_sem_confirmacao)));
                        quickAction.show(v);
                        quickAction.setOnActionItemClickListener(itemClickListener);
                    }
                }

                // Refresh is offered only when the online module is on and the status is above 0.
                if (Utilitarios.getParametros().isModuloOnLineHabilitado() && status > 0) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Atualizar", context.getResources().getDrawable(R.drawable.ic_atualizar)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // Status 0 can always be edited. For any other status, the parameter must allow
                // editing, Pedidos.existePedidoReferencia must find the number in banco, and the
                // status must be in the allowed set. Short-circuit evaluation means the database
                // is queried only when the status is not 0 and the parameter is on.
                if (status == 0 || (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
                        && Pedidos.existePedidoReferencia(banco, numeroPedido) &&
                        Utilitarios.getParametros().getStatusPermiteAlteracaoPedido().contains(status))) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Alterar",
                            context.getResources().getDrawable(R.drawable.ic_pedido_alterar)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // Cancel is offered only when the parameter is on and the status is in the
                // configured cancel set.
                if (Utilitarios.getParametros().isPermiteCancelarPedidoEnviado()
                        && Utilitarios.getParametros().getStatusPermiteCancelarPedido().contains(status)) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Cancelar",
                            context.getResources().getDrawable(R.drawable.ic_cliente_alvara)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // Transfer needs status 0 or 1, the pre-cadastro flag and pre-cadastro mode 2.
                if (status < 2 && isPedidoPreCadastro && Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Transferir",
                            context.getResources().getDrawable(R.drawable.ic_duplicar_pedido)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                if (Utilitarios.getParametros().isPermiteDuplicarPedido() && status > 0) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Duplicar",
                            context.getResources().getDrawable(R.drawable.ic_duplicar_pedido)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                if (Utilitarios.getParametros().isPermiteGerarNovoPedidoComCortes() && qtdCorte > 0) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Novo pedido com cortes",
                            context.getResources().getDrawable(R.drawable.ic_duplicar_pedido)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // "Visualizar" is added for every row whatever its state.
                quickAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar",
                        context.getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
                quickAction.show(v);
                quickAction.setOnActionItemClickListener(itemClickListener);

                // Only one of these branches adds an entry. A status 0 row with enviar 1 and
                // permission gets "Não enviar". Otherwise, status 0 with enviar 0 gets "Enviar";
                // any other status with enviar 1 gets "Não enviar"; status 1 with enviar 0 gets
                // "Re-enviar"; and a status above 1 with enviar 0 gets "Re-enviar" only when the
                // validation parameter returns 0. Trace: status 0, enviar 1 and no permission fail
                // every test, so no send entry is added.
                if (status == 0 && permiteNaoEnviar && enviar == 1) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Não enviar",
                            context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                } else {
                    // This same guard also appears in the later send checks: a pre-cadastro row
                    // under pre-cadastro mode 2 is never offered sending.
                    if (enviar == 0 && status == 0 && (!isPedidoPreCadastro || Utilitarios.getParametros().getHabilitaPedidoPreCadastro() != 2)) {
                        quickAction.addActionItem(new WidgetQuickActionItem(position, "Enviar",
                                context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                        quickAction.show(v);
                        quickAction.setOnActionItemClickListener(itemClickListener);
                    } else if (status != 0 && enviar == 1) {
                        quickAction.addActionItem(new WidgetQuickActionItem(position, "Não enviar",
                                context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
                        quickAction.show(v);
                        quickAction.setOnActionItemClickListener(itemClickListener);
                    } else if (status == 1 && enviar == 0 && (!isPedidoPreCadastro || Utilitarios.getParametros().getHabilitaPedidoPreCadastro() != 2)) {
                        quickAction.addActionItem(new WidgetQuickActionItem(position, "Re-enviar",
                                context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                        quickAction.show(v);
                        quickAction.setOnActionItemClickListener(itemClickListener);
                    } else if (status > 1 && enviar == 0 && Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 0 && (!isPedidoPreCadastro || Utilitarios.getParametros().getHabilitaPedidoPreCadastro() != 2)) {
                        quickAction.addActionItem(new WidgetQuickActionItem(position, "Re-enviar",
                                context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
                        quickAction.show(v);
                        quickAction.setOnActionItemClickListener(itemClickListener);
                    }
                }

                if (Utilitarios.getParametros().isUtilizaImpressao()) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Imprimir",
                            context.getResources().getDrawable(R.drawable.ic_imprimir)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // Both share entries depend on the same parameter, so they appear together or not
                // at all.
                if (Utilitarios.getParametros().isCompartilharPedido()) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Compartilhar",
                            context.getResources().getDrawable(R.drawable.ic_compartilhar)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                if (Utilitarios.getParametros().isCompartilharPedido()) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Compartilhar por Email",
                            context.getResources().getDrawable(R.drawable.ic_compartilhar_email)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // Short-circuit evaluation reads qualEstoque only when the parameter is on and the
                // status is 0 or 1. A null value there would throw.
                if (Utilitarios.getParametros().isUtilizaProntaEntrega() && (status > 1 || qualEstoque.equals("0"))) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Pronta Entrega",
                            context.getResources().getDrawable(R.drawable.ic_imprimir)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // "Enviar Agora" and "Validar e Enviar" need the same status and pre-cadastro
                // conditions, and the pending-sum parameter must be off. They differ only in which
                // online parameter turns them on.
                if (Utilitarios.getParametros().isModuloOnLineSalvarEnviar() && status < 2 && (!isPedidoPreCadastro || Utilitarios.getParametros().getHabilitaPedidoPreCadastro() != 2)
                        && !Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Enviar Agora",
                            context.getResources().getDrawable(R.drawable.ic_salvar_enviar)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                if (Utilitarios.getParametros().isModuloOnLineValidarSalvarEnviar() && status < 2 && (!isPedidoPreCadastro || Utilitarios.getParametros().getHabilitaPedidoPreCadastro() != 2)
                        && !Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
                    quickAction.addActionItem(new WidgetQuickActionItem(position, "Validar e Enviar",
                            context.getResources().getDrawable(R.drawable.ic_validar_salvar_enviar)));
                    quickAction.show(v);
                    quickAction.setOnActionItemClickListener(itemClickListener);
                }

                // The two delete entries are added for every row and are always the last entries
                // in the popup.
                quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir",
                        context.getResources().getDrawable(R.drawable.ic_pedido_excluir)));
                quickAction.show(v);
                quickAction.setOnActionItemClickListener(itemClickListener);

                quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir Todos",
                        context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens)));
                quickAction.show(v);
                quickAction.setOnActionItemClickListener(itemClickListener);

            }
        });

        return itemView;
    }

    /**
     * Replaces the shared cursor and asks the list to redraw, which calls getCount and getView
     * again on the new rows. The old cursor is not closed here, so closing it is left to the
     * caller.
     */
    public void atualizarLista(Cursor cPedidos) {
        this.cPedidos = cPedidos;
        notifyDataSetChanged();
    }
}

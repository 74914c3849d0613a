/*
 * Binds rows of a cursor of future-sale redemptions (resgates de venda futura) into list items,
 * showing customer name, total, redemption number, date, a status icon and a pending-send icon.
 * getView moves the shared cursor to the requested row, reads the columns, and copies the values
 * that click handlers need into final locals. Tapping a row opens a quick-action menu whose
 * entries depend on the row's STATUS and ENVIAR values, and choices go to the listener supplied by
 * the caller. A details button, shown only when the row has cut or missing items, queries the
 * database and lists those items in a dialog.
 */
package br.com.calleria.adapter;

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
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.visualizar.FrmVisualizarResgateVendaFutura;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.util.Date;
import java.util.List;

public class PesquisaResgateVendaFuturaAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Shared by every getView call, which repositions it, so any code reading it must first move
	 * it to the row it wants.
	 */
	private Cursor cVendas;
	private WidgetQuickAction.OnActionItemClickListener eventoToolTip;
	private BancoDeDados banco;
	private Context context;

	/**
	 * Only keeps references: the cursor is never closed or requeried here, so its lifetime stays
	 * with the caller.
	 */
	public PesquisaResgateVendaFuturaAdapter(Context context, Cursor cResgates, BancoDeDados banco, WidgetQuickAction.OnActionItemClickListener eventoToolTip)
	{
		cVendas = cResgates;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.eventoToolTip = eventoToolTip;
		this.banco = banco;
	}
	@Override
	public int getCount()
	{

		return cVendas.getCount();
	}

	@Override
	public Object getItem(int position)
	{

		return null;
	}

	@Override
	public long getItemId(int position)
	{

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = null;

		// Reuses the recycled row view when the list offers one, so every field below must be set
		// on each call to clear leftovers from the previous row.
		if (convertView == null)
		{
			v = inflater.inflate(R.layout.frm_pesquisa_resgate_venda_futura_list_item, null);
		}
		else
		{
			v = convertView;
		}
		// Has to run before any column read, because the cursor may still be on whichever row was
		// bound last.
		cVendas.moveToPosition(position);

		final LinearLayout llytContainer = (LinearLayout) v.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_llytContainer);
		TextView txtRazaoSocial = (TextView) v.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_textRazaoSocial);
		TextView txtTotalPedido = (TextView) v.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_textTotalPedido);
		TextView txtNumeroPedido = (TextView) v.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_textNumeroPedido);
		TextView txtData = (TextView) v.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_textData);
		ImageView imgStatus = (ImageView) v.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_imgStatus);
		ImageView imgEnviar = (ImageView) v.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_imgEnviar);
		ImageButton btnDetalhes = (ImageButton) v.findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_btnDetalhes);

		// A row with zero cut or missing items (QTD_ITENS_CORTE below 1) gets no details button,
		// and GONE also removes its space.
		if (cVendas.getInt(cVendas.getColumnIndexOrThrow("QTD_ITENS_CORTE")) < 1)
		{
			btnDetalhes.setVisibility(View.GONE);
		}
		else
		{
			btnDetalhes.setVisibility(View.VISIBLE);
			// Read now and captured, since by click time the shared cursor will point at another
			// row.
			final String numeroResgate = cVendas.getString(cVendas.getColumnIndexOrThrow("NUMERO_RESGATE"));
			btnDetalhes.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Items are fetched from the database on each click, not at bind time, so the
					// dialog reflects the current data.
					List<ResgateVendaFuturaItem> cItens = ResgateVendaFutura.getItensCortePorResgate(banco, numeroResgate);
					FrmVisualizarResgateVendaFutura.ResgateItemAdapter adapter = new FrmVisualizarResgateVendaFutura.ResgateItemAdapter(cItens, context);
					ListView list = new ListView(context);
					list.setAdapter(adapter);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setView(list)
							.setTitle("Itens com corte ou falta")
							.setPositiveButton("Ok", null)
							.create().show();

				}
			});
		}

		// Copied into finals so the row's click handler keeps this row's values after the cursor
		// moves on.
		final int enviar = cVendas.getInt(cVendas.getColumnIndexOrThrow("ENVIAR"));
		final int status = cVendas.getInt(cVendas.getColumnIndexOrThrow("STATUS"));

		llytContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WidgetQuickAction qa = new WidgetQuickAction(context);
				if (status == 0)
				{
					// Each action item carries the row position, which lets the shared listener
					// tell which redemption was picked.
					qa.addActionItem(new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar)));
				}
				qa.addActionItem(new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
				if (status == 0 && Utilitarios.getParametros().getPermiteNaoEnviarPedidoNovo() != 0 && enviar == 1)
				{
					qa.addActionItem(new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
				}
				else if (enviar == 0 && status == 0)
				{
					qa.addActionItem(new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
				}
				else if (status != 0 && enviar == 1)
				{
					qa.addActionItem(new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
				}
				else if (status != 0 && enviar == 0)
				{
					qa.addActionItem(new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
				}
				qa.addActionItem(new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir)));

				qa.addActionItem(new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens)));

				qa.show(llytContainer);
				// The listener is attached after show, on the same menu instance that is already
				// displayed.
				qa.setOnActionItemClickListener(eventoToolTip);
			}
		});

		txtRazaoSocial.setText(cVendas.getString(cVendas.getColumnIndexOrThrow("RAZAO_SOCIAL")));
		txtTotalPedido.setText(Formatter.nfPreco.format(cVendas.getDouble(cVendas.getColumnIndexOrThrow("TOTAL_PEDIDO"))));
		txtNumeroPedido.setText(cVendas.getString(cVendas.getColumnIndexOrThrow("NUMERO_RESGATE")));

		try
		{
			// DATA is parsed in the database format and shown in the Brazilian format, and any
			// parse or read failure shows "Erro" instead.
			Date d = Formatter.sdfDateBanco.parse(cVendas.getString(cVendas.getColumnIndexOrThrow("DATA")));
			txtData.setText(Formatter.sdfDateBR.format(d));
		}
		catch (Exception ex)
		{
			txtData.setText("Erro");
		}

		// STATUS is used directly as an index, so status 3 shows ic_list_status3, and only values
		// 0 to 9 have an icon.
		int drawablesPedido[] = { R.drawable.ic_list_status0, R.drawable.ic_list_status1, R.drawable.ic_list_status2, R.drawable.ic_list_status3, R.drawable.ic_list_status4, R.drawable.ic_list_status5, R.drawable.ic_list_status6,
				R.drawable.ic_list_status7, R.drawable.ic_list_status8, R.drawable.ic_list_status9 };
		imgStatus.setImageResource(drawablesPedido[status]);

		// The pending-send icon appears only when ENVIAR is 1, and it is hidden otherwise so a
		// recycled view drops it.
		if (cVendas.getInt(cVendas.getColumnIndexOrThrow("ENVIAR")) == 1)
		{
			imgEnviar.setVisibility(View.VISIBLE);
			imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
		}
		else
		{
			imgEnviar.setVisibility(View.GONE);
		}

		return v;
	}
}

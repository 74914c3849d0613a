/*
 * Builds one list row per cursor record and gives each row a tap menu whose actions depend on its
 * record type and send state. getView moves the shared cursor to the row and reads the common
 * columns. It then styles the row by TIPO, queries the database for item shortfalls on orders and
 * redemptions, and attaches a click listener. Most listeners re-read STATUS and ENVIAR when
 * tapped, because the cursor may have moved since the row was drawn. Each one fills a
 * WidgetQuickAction whose items carry the row position and hands the chosen item to the listener
 * passed in for that type. atualizar replaces the cursor, and later getCount and getView calls
 * read the new one.
 */
package br.com.calleria.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickAction.OnActionItemClickListener;
import br.com.calleria.widget.WidgetQuickActionItem;
import br.com.calleria.gui.visualizar.FrmVisualizarResgateVendaFutura;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List adapter over a single cursor of mixed records; the TIPO column (1 to 8) picks each row's
 * colours, visible fields, details button and quick-action menu, and each type has its own action
 * listener.
 */
public class PesquisaRapidaAdapter extends BaseAdapter
{
	/**
	 * Source of every row. getCount, getView and the click handlers all read it through this
	 * field, so whatever cursor atualizar stores last is the one they use. Columns read include
	 * TIPO, STATUS, ENVIAR, NUMERO_PEDIDO, PESO and several CAMPOn fields.
	 */
	private Cursor cPedidos;
	/**
	 * Used for inflating, for resources and drawables, for the quick-action widget and for the
	 * details dialogs, so it must be able to show dialogs.
	 */
	private Context context;
	/**
	 * Fetched once in the constructor from the context's layout inflater service and reused for
	 * every new row.
	 */
	private LayoutInflater inflater;
	/**
	 * One listener per row type. Tipo 1 uses Pedido, 2 Bonificacao, 3 Precadastro, 4 Correio, 5
	 * Visita, 6 BaixaTitulo, 7 Alteracao, 8 VendaFutura and 9 actionClienteAtualizacao. Each
	 * receives items whose id is the row position, so it can look the row up itself.
	 */
	private OnActionItemClickListener actionListenerPedido, actionListenerBonificacao, actionListenerPrecadastro, actionListenerCorreio, 
										actionListenerVisita, actionListenerBaixaTitulo, actionListenerVendaFutura, actionListenerAlteracao, actionClienteAtualizacao;
	private Handler uiHandler;
	private Runnable atualizarLista;
	/**
	 * Database used for the per-row shortfall queries in getView, for the item lists in the
	 * details dialogs and for the referenced-order check in the tipo 1 menu.
	 */
	private BancoDeDados banco;
	/**
	 * Database dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy. Both formatters are used
	 * only from getView, because SimpleDateFormat instances are not safe to share across threads.
	 */
	private SimpleDateFormat enSDF =  new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat brSDF =  new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * The cursor is shared by row rendering and every click handler, so anything that moves it
	 * must account for the other readers.
	 */
	public PesquisaRapidaAdapter(Context context, Cursor cAgenda, BancoDeDados banco, Handler uiHandler, Runnable atualizarLista, OnActionItemClickListener actionListenerPedido, OnActionItemClickListener actionListenerBonificacao,
									OnActionItemClickListener actionListenerPrecadastro, OnActionItemClickListener actionListenerCorreio, OnActionItemClickListener actionListenerVisita,
									OnActionItemClickListener actionListenerBaixaTitulo, OnActionItemClickListener actionListenerVendaFutura, OnActionItemClickListener actionListenerAlteracao,
									OnActionItemClickListener actionClienteAtualizacao)
	{
		this.uiHandler = uiHandler;
		this.atualizarLista = atualizarLista;
		this.actionClienteAtualizacao = actionClienteAtualizacao;
		this.cPedidos = cAgenda;
		this.context = context;
		// The inflater comes from the context given here, so that context must provide the layout
		// inflater system service.
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.actionListenerPedido = actionListenerPedido;
		this.actionListenerBonificacao = actionListenerBonificacao;
		this.actionListenerPrecadastro = actionListenerPrecadastro;
		this.actionListenerCorreio = actionListenerCorreio;
		this.actionListenerVisita = actionListenerVisita;
		this.actionListenerBaixaTitulo = actionListenerBaixaTitulo;
		this.actionListenerVendaFutura = actionListenerVendaFutura;
		this.actionListenerAlteracao = actionListenerAlteracao;
		this.banco = banco;
	}

	/**
	 * The list length is the cursor's row count. An empty cursor gives an empty list, and getView
	 * is never asked for a row.
	 */
	public int getCount() 
	{
		return this.cPedidos.getCount();
	}

	/**
	 * No item object or id is exposed; each quick-action item carries the row position instead.
	 */
	public Object getItem(int position) 
	{
		return null;
	}

	/**
	 * Every row reports id 0, so the list's own item ids cannot tell rows apart.
	 */
	public long getItemId(int position) 
	{
		return 0;
	}

	/**
	 * Each call does two database queries' worth of work only for tipo 1 and tipo 8 rows. Every
	 * other row is built from the cursor values alone.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// convertView, when given, was inflated from the same item layout, so the findViewById
		// lookups below find the same children.
		View finalView = convertView;
		
		// Rows are recycled, so every visibility and background below must be set on each call, or
		// a reused view keeps the previous row's state.
		if (convertView == null)
			finalView = inflater.inflate(R.layout.frm_pesquisa_rapida_list_item, null);
        
        // All column reads below depend on this move; click handlers that run later re-position
        // the cursor themselves.
        cPedidos.moveToPosition(position);
        // Tap target of the row; the type branches at the end of getView attach its click
        // listener.
        LinearLayout llytItem = (LinearLayout) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_llytItem);
        // Coloured strip whose selector drawable marks the record type. It is hidden only for
        // types outside 1 to 8.
        final LinearLayout codFundo = (LinearLayout) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_codFundo);
        // Outer row background. It takes the type colour only when the fill-colour parameter is
        // on, and otherwise stays black.
        final LinearLayout llytContainer = (LinearLayout) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_llytContainer);
        TextView textRazaoSocial = (TextView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_textRazaoSocial);
        TextView textTotalPedido = (TextView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_textTotalPedido);
        TextView textNumeroPedido = (TextView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_textNumeroPedido);
        final TextView textData = (TextView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_textData);
        final TextView textSubTitulo = (TextView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_textSubTitulo);
        final ImageView imgEnviar = (ImageView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_imgEnviar);
        final ImageView imgStatus = (ImageView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_imgStatus);
        ImageView imgObservacoesRetorno = (ImageView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_imgObservacoesRetorno);
        final ImageView imgTipo = (ImageView) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_imgTipo);
        // Hidden by default so a recycled visit row does not leave its icon on other types; only
        // tipo 5 shows it again.
        imgTipo.setVisibility(View.GONE);
        final ImageButton btnDetalhes = (ImageButton) finalView.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_btnDetalhes);
        
        // CAMPO2 is the title for every type. No branch overwrites it.
        textRazaoSocial.setText(cPedidos.getString(cPedidos.getColumnIndex("CAMPO2")));
        // CAMPO7 is shown as a price here; tipo 5 overwrites this text with a time.
        textTotalPedido.setText(Formatter.nfPreco.format(cPedidos.getDouble(cPedidos.getColumnIndex("CAMPO7"))));
		// CAMPO1 is the default subtitle. Tipo 5 and tipo 7 replace it further down, and tipos 1,
		// 2 and 8 hide it.
		textSubTitulo.setText(cPedidos.getString(cPedidos.getColumnIndex("CAMPO1")));
        // Kept final so the shortfall queries and the details dialogs can use it. For tipo 8 the
        // same value is matched against NUMERO_RESGATE.
        final String numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
        textNumeroPedido.setText(numeroPedido);
        // These values are captured for rendering only. The menu handlers read STATUS and ENVIAR
        // again when tapped rather than trusting these copies.
        final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
        final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
        // Read for every row but used only by tipo 1. A value of 1 selects the cut-item list in
        // the details dialog, and any non-zero value shows the button.
        final int temCorte = cPedidos.getInt(cPedidos.getColumnIndex("CAMPO10"));
        final int tipo = cPedidos.getInt(cPedidos.getColumnIndex("TIPO"));
        // Only the exact string "1" marks the row as cancelled; any other text counts as active.
        final boolean cancelado = cPedidos.getString(cPedidos.getColumnIndex("CAMPO16")).equals("1") ? true : false;
        // Any non-zero CAMPO11 allows "Não enviar" on a new tipo 1 order.
        final boolean permite = cPedidos.getInt(cPedidos.getColumnIndex("CAMPO11")) == 0 ? false : true;        
        
        // Hidden first for every type; only tipo 1 and tipo 8 rows with shortfalls show it again.
        btnDetalhes.setVisibility(View.GONE);
        // Shown again on each call because the branch for unknown types hides it, and a recycled
        // view could arrive hidden.
        codFundo.setVisibility(View.VISIBLE);
        // Sets the black default up front. The type branches below only change the container when
        // the fill preference is on, so with it off every row stays black except cancelled tipo 1
        // orders.
        if (!Utilitarios.getParametros().isPreencherCorFundo())
        	llytContainer.setBackgroundColor(context.getResources().getColor(R.color.preto));
        
        // Each type branch sets both text visibilities, because the recycled view may come from a
        // row of another type.
        if (tipo == 1)
        {
        	// Order rows show the total and hide the subtitle.
        	textTotalPedido.setVisibility(View.VISIBLE);
        	textSubTitulo.setVisibility(View.GONE);
        	
        	if (!cancelado)
        	{
        		// Active and cancelled orders share the same strip; only the container background
        		// tells them apart.
        		codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_pedido);
	        	 
        		// With the fill preference off, the container is reset to plain black.
        		if (Utilitarios.getParametros().isPreencherCorFundo())
         			llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_pedido);
         		else
         			llytContainer.setBackgroundColor(context.getResources().getColor(R.color.preto));
        	}
        	else
        	{
        		// A cancelled order always gets the cancelled container background, whatever the
        		// fill preference.
        		codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_pedido);
        		llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_pedido_cancelado);
        	}
        	
        	// Finds whether any item asks for more than is available. Null requested or exchange
        	// quantities count as 0; for example 5 requested plus 2 exchanged against 6 available
        	// gives 7 > 6, so the order has a shortfall. A null QUANTIDADE_DISPONIVEL makes the
        	// comparison null, so that item is not counted.
        	final Cursor cItensCorte = banco.select(" SELECT DISTINCT NUMERO_PEDIDO" + 
        											" FROM TB_PEDIDOS_ITENS" + 
        											" WHERE COALESCE(QUANTIDADE_PEDIDO,0) + " +
        													"COALESCE(QUANTIDADE_TROCA,0) > QUANTIDADE_DISPONIVEL" +
        											" AND NUMERO_PEDIDO=? ", 
        											numeroPedido);
			// Only whether a row exists matters. An empty result means no shortfall, and the
			// cursor is closed before anything else runs.
			final boolean possuiCorte = cItensCorte.moveToFirst();
			// Closed right after the check so no cursor is left open per rendered row; nothing
			// later reads from it.
			cItensCorte.close();

        	// The details button appears when either the stored cut flag (CAMPO10) or the live
        	// availability check reports a problem.
        	if (temCorte == 0 && !possuiCorte)
        		btnDetalhes.setVisibility(View.GONE);
        	else
        	{
        		// The strip and container are set again here with the same drawables as above, so
        		// the shortfall case looks the same as an active order apart from the button.
        		btnDetalhes.setVisibility(View.VISIBLE);
        		codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_pedido);
				 
        		if (Utilitarios.getParametros().isPreencherCorFundo())
         			llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_pedido);

           		// A new listener is set on every getView, so it always captures this row's
           		// numeroPedido and temCorte. When the button is hidden the old listener stays
           		// attached but cannot be tapped.
           		btnDetalhes.setOnClickListener(new OnClickListener() 
        		{
					public void onClick(View v) 
					{
						// A cut flag of exactly 1 lists the cut items; otherwise the currently
						// unavailable items are listed, matching the query above.
						final Cursor cItensCorte = temCorte == 1 ? PedidosItens.getItensCortePorPedido(banco, numeroPedido) : PedidosItens.getItensIndisponiveisPorPedido(banco, numeroPedido);
						// The order's status is passed on to the item adapter together with the
						// chosen item cursor.
						VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(cItensCorte, context, status);
						ListView listView = new ListView(context);
						listView.setAdapter(adapter);	
						// When the online port parameter is non-zero, the title also mentions
						// items not validated.
						String msg = Utilitarios.getParametros().getPortaComunicacaoModuloVendas() != 0 ? "Itens com corte, falta ou não validado!" : "Itens com corte ou falta";
						// The single Ok button has no listener, so tapping it only dismisses the
						// dialog.
						new AlertDialog.Builder(context).setView(listView).setTitle(msg).setIcon(R.drawable.ic_alerta).setPositiveButton("Ok", null).create().show();
					}
				});
        	}
        }
        else if (tipo == 2)
        {
        	// Bonus rows show the total like orders but have no shortfall check or details button.
        	textTotalPedido.setVisibility(View.VISIBLE);
        	
        	codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_bonificacao);
        	if (Utilitarios.getParametros().isPreencherCorFundo())
     			llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_bonificacao);
     		
			textSubTitulo.setVisibility(View.GONE);
        }
		else if (tipo == 3)
		{
			textTotalPedido.setVisibility(View.GONE);
			// llytItem is made visible only in this branch; no branch hides it, so it keeps
			// whatever the layout or an earlier row left.
			llytItem.setVisibility(View.VISIBLE);
			// Pre-registration rows show the subtitle instead of the total.
			codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_precadastro);
			if (Utilitarios.getParametros().isPreencherCorFundo())
				llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_precadastro);
			
			textSubTitulo.setVisibility(View.VISIBLE);
		}
		else if (tipo == 4)
		{
			textTotalPedido.setVisibility(View.GONE);
			
			// Message rows show the subtitle instead of the total.
			codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_mensagem);
			if (Utilitarios.getParametros().isPreencherCorFundo())
				llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_mensagem);
			
			textSubTitulo.setVisibility(View.VISIBLE);
		}
		else if (tipo == 5)
		{
			codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_visita);
			if (Utilitarios.getParametros().isPreencherCorFundo())
				llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_visita);
			
			// Visit rows show all three: the total field is later filled with a time, the subtitle
			// with CAMPO7, and the icon with the justification type.
			textTotalPedido.setVisibility(View.VISIBLE);
			textSubTitulo.setVisibility(View.VISIBLE);
			imgTipo.setVisibility(View.VISIBLE);
		}
		else if (tipo == 6)
		{
			// Write-off rows show both the total and the subtitle with the values read above.
			codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_baixa_titulo);
			if (Utilitarios.getParametros().isPreencherCorFundo())
				llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_baixa_titulo);
			
			textTotalPedido.setVisibility(View.VISIBLE);
			textSubTitulo.setVisibility(View.VISIBLE);
		}
		else if (tipo == 7)
		{
			codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_alteracao);
			if (Utilitarios.getParametros().isPreencherCorFundo())
				llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_alteracao);
			
			// Change rows hide the total; their subtitle is replaced with CAMPO14 further down.
			textTotalPedido.setVisibility(View.GONE);
        	textSubTitulo.setVisibility(View.VISIBLE);
		}
		else if (tipo == 8)
		{
			codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_resgate);
			if (Utilitarios.getParametros().isPreencherCorFundo())
				llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_resgate);
			
			// Redemption rows show the total, hide the subtitle and may show the details button.
			textTotalPedido.setVisibility(View.VISIBLE);
			textSubTitulo.setVisibility(View.GONE);
			
			// A redemption has a shortfall when any item's requested quantity exceeds what was
			// served, for example 10 requested against 8 served.
			final Cursor cItensCorte = banco.select(" SELECT * FROM TB_RESGATE_VENDA_FUTURA_ITENS" + 
					" WHERE NUMERO_RESGATE=?" +
					" AND QUANTIDADE_RESGATE>QUANTIDADE_ATENDIDA", 
										numeroPedido);
			// As with orders, only the existence of a matching row matters, and the cursor is
			// closed at once.
			final boolean possuiCorte = cItensCorte.moveToFirst();
			cItensCorte.close();

        	// Unlike tipo 1, there is no stored cut flag here; the button depends only on the live
        	// query.
        	if (!possuiCorte)
        		btnDetalhes.setVisibility(View.GONE);
        	else
        	{
        		btnDetalhes.setVisibility(View.VISIBLE);
        		codFundo.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_resgate);
				 
        		if (Utilitarios.getParametros().isPreencherCorFundo())
         			llytContainer.setBackgroundResource(R.drawable.selector_list_item_pesquisa_rapida_resgate);

           		btnDetalhes.setOnClickListener(new OnClickListener() 
        		{
					public void onClick(View v) 
					{
						// The list comes from ResgateVendaFutura rather than from a cursor, and it
						// is built when the button is tapped, so it reflects the database at that
						// moment.
						final List<ResgateVendaFuturaItem> listaCorte = ResgateVendaFutura.getItensCortePorResgate(banco, numeroPedido);
						FrmVisualizarResgateVendaFutura.ResgateItemAdapter adapter = new FrmVisualizarResgateVendaFutura.ResgateItemAdapter(listaCorte, context);
						ListView listView = new ListView(context);
						listView.setAdapter(adapter);	
						// The title is fixed here, with no parameter check as in tipo 1, and an
						// information icon is used instead of the alert icon.
						new AlertDialog.Builder(context).setView(listView).setTitle("Itens com corte ou falta").setIcon(R.drawable.ic_informacao).setPositiveButton("Ok", null).create().show();
					}
				});
        	}
		}
		else
		{
			// Types outside 1 to 8 get the plain selector with the colour strip hidden, and no
			// quick-action branch below matches them.
			codFundo.setVisibility(View.GONE);
			// The plain selector is still applied to the hidden strip, so it is ready if a later
			// row shows it again.
			codFundo.setBackgroundResource(R.drawable.selector_list_item);
			if (Utilitarios.getParametros().isPreencherCorFundo())
				llytContainer.setBackgroundResource(R.drawable.selector_list_item);
		}
        
        // Runs for every type after the type styling, so the date field is always refreshed on a
        // recycled view.
        try 
		{
			// parse(String) reads only the date pattern at the start and ignores anything after
			// it, so a value carrying a time still shows just the date. A null or unparsable value
			// shows "Erro" instead of failing the row.
			Date data = enSDF.parse(cPedidos.getString(cPedidos.getColumnIndex("CAMPO3")));
			// For example, a CAMPO3 of 2023-04-09 is shown as 09/04/2023.
			textData.setText(brSDF.format(data));
		} 
		catch (Exception e) 
		{
			textData.setText("Erro"); 
		}
        
		// Only ENVIAR equal to 1 shows the queued-to-send icon; 0 or any other value hides it.
		if (enviar == 1)
		{
			imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
			imgEnviar.setVisibility(View.VISIBLE);
		}
		else
			imgEnviar.setVisibility(View.GONE);
		
		try
		{
			// Eleven entries cover status 0 to 10, with 10 reusing the status 9 icon. Any other
			// status throws ArrayIndexOutOfBoundsException and falls back to the status 1 icon.
			int [] icones = {R.drawable.ic_list_status0 , R.drawable.ic_list_status1, R.drawable.ic_list_status2, R.drawable.ic_list_status3, R.drawable.ic_list_status4, 
							R.drawable.ic_list_status5, R.drawable.ic_list_status6, R.drawable.ic_list_status7, R.drawable.ic_list_status8, R.drawable.ic_list_status9, 
							R.drawable.ic_list_status9};
			// A negative status also lands in the catch and shows the status 1 icon.
			imgStatus.setImageResource(icones[status]);
		}
		catch(Exception e)
		{
			imgStatus.setImageResource(R.drawable.ic_list_status1);
		}
		
		// CAMPO9 is read for every type; only its presence matters here, not its text.
		String observacao = cPedidos.getString(cPedidos.getColumnIndex("CAMPO9"));
		
		// The icon shows only for a non-null, non-empty observation.
		if (observacao != null && !observacao.equals(""))
			imgObservacoesRetorno.setVisibility(View.VISIBLE);
		else
			imgObservacoesRetorno.setVisibility(View.GONE);
		
		// The second chain over TIPO attaches the tap menu. It covers tipo 9, which the styling
		// chain above treats like any unknown type, so those rows have a hidden strip but still
		// get a menu.
		if (tipo == 1)
		{
			// The anonymous class captures position, numeroPedido and permite from this getView
			// call. The listener is replaced whenever the view is reused for another row.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					// The handler runs later, while getView may have left the shared cursor on
					// another row. It reads this row's current values and then puts the cursor
					// back where it was, so rendering is not disturbed.
					int posicaoCursorAtual = cPedidos.getPosition();
					cPedidos.moveToPosition(position);
					final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
					final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
					final String cpfCnpj = cPedidos.getString(cPedidos.getColumnIndex("CAMPO15"));
					
					if (posicaoCursorAtual != position)
						cPedidos.moveToPosition(posicaoCursorAtual);
					
					// A new menu is built on each tap, so it always matches the row's current
					// status and send flag. Items are added in the order of the blocks below.
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);

					// Editing is allowed for new orders (status 0). A sent order can be edited
					// only when the parameter allows it, no other order references this one, and
					// its status is in the configured list.
					if (status == 0 || 	(Utilitarios.getParametros().isPermiteAlterarPedidoEnviado() &&	!Pedidos.existePedidoReferencia(banco,numeroPedido) &&
				  		Utilitarios.getParametros().getStatusPermiteAlteracaoPedido().contains(status)))
					{
						// The item id is the row position; the pedido listener uses it to find
						// which row was chosen.
						final WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar));
						qlPedido.addActionItem(alterarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPedido);
					}
					
					// Duplicating applies only to orders that already left status 0.
					if (Utilitarios.getParametros().isPermiteDuplicarPedido() && status > 0)
					{
						// For example, a new order with status 0 never offers Duplicar, even with
						// the parameter on.
						final WidgetQuickActionItem duplicarPedido = new WidgetQuickActionItem(position, "Duplicar", context.getResources().getDrawable(R.drawable.ic_duplicar_pedido));
						qlPedido.addActionItem(duplicarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPedido);
					}
					
					// Visualizar is offered for every order regardless of status or parameters.
					final WidgetQuickActionItem visualizarPedido = new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar));
					qlPedido.addActionItem(visualizarPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerPedido);
					
					// Send toggle for tipo 1: a new order queued to send offers "Não enviar" only
					// when CAMPO11 allows it, otherwise no toggle at all. A new unqueued order
					// offers "Enviar", a sent queued one "Não enviar", and a sent unqueued one
					// "Re-enviar". ENVIAR values other than 0 or 1 offer nothing.
					if (status == 0 && permite && enviar == 1)
					{
						final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
						qlPedido.addActionItem(naoEnviarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPedido);
					}
					else
					{
						if (enviar == 0 && status == 0)
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerPedido);
						}
						else
						{
							if (status != 0 && enviar == 1)
							{
								final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
								qlPedido.addActionItem(naoEnviarPedido);
								qlPedido.show(v);
								qlPedido.setOnActionItemClickListener(actionListenerPedido);
							}
							else
							{
								if (status != 0 && enviar == 0)
								{
									final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
									qlPedido.addActionItem(enviarPedido);
									qlPedido.show(v);
									qlPedido.setOnActionItemClickListener(actionListenerPedido);
								}
							}
						}
					}					
					
					// Printing depends only on the parameter, not on the order's status.
					if (Utilitarios.getParametros().isUtilizaImpressao())
					{
						final WidgetQuickActionItem imprimirPedido = new WidgetQuickActionItem(position, "Imprimir", context.getResources().getDrawable(R.drawable.ic_imprimir));
						qlPedido.addActionItem(imprimirPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPedido);
					}
					
					// Pronta Entrega is offered past status 1, or at any status when CAMPO15 is
					// the string "0".
					if (Utilitarios.getParametros().isUtilizaProntaEntrega() && (status > 1 || cpfCnpj.equals("0")))
					{
						final WidgetQuickActionItem imprimirPedido = new WidgetQuickActionItem(position, "Pronta Entrega", context.getResources().getDrawable(R.drawable.ic_imprimir));
						qlPedido.addActionItem(imprimirPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPedido);
					}
					
					if (Utilitarios.getParametros().isCompartilharPedido())
					{
						final WidgetQuickActionItem compartilharPedido = new WidgetQuickActionItem(position, "Compartilhar", context.getResources().getDrawable(R.drawable.ic_compartilhar));
						qlPedido.addActionItem(compartilharPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPedido);
					}
					
					// Both delete actions are offered for every order regardless of status; any
					// further checks belong to the listener.
					final WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir));
					qlPedido.addActionItem(excluirPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerPedido);
					
					final WidgetQuickActionItem excluirTodosItens = new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens));
					qlPedido.addActionItem(excluirTodosItens);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerPedido);
					
					// Both online send actions are limited to status 0 and 1.
					if (Utilitarios.getParametros().isModuloOnLineSalvarEnviar() && status < 2)
					{
						final WidgetQuickActionItem salvarEnviar = new WidgetQuickActionItem(position, "Enviar Agora", context.getResources().getDrawable(R.drawable.ic_salvar_enviar));
						qlPedido.addActionItem(salvarEnviar);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPedido);
					}
					
					if (Utilitarios.getParametros().isModuloOnLineValidarSalvarEnviar() && status < 2)
					{
						final WidgetQuickActionItem validarEnviar = new WidgetQuickActionItem(position, "Validar e Enviar", context.getResources().getDrawable(R.drawable.ic_validar_salvar_enviar));
						qlPedido.addActionItem(validarEnviar);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPedido);
					}
				}
	        });
		}
		else if (tipo == 2)
		{
			// Bonus menus share the order layout but skip duplicate, print, Pronta Entrega and the
			// online send actions.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					// The same save, read and restore as for orders, so a tap leaves the cursor
					// where getView left it.
					int posicaoCursorAtual = cPedidos.getPosition();
					cPedidos.moveToPosition(position);
					final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
					final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
					
					if (posicaoCursorAtual != position)
						cPedidos.moveToPosition(posicaoCursorAtual);
					
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);
					
					// Only new bonuses (status 0) can be edited. There is no parameter-based
					// exception as for orders.
					if (status == 0)
					{
						final WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar));
						qlPedido.addActionItem(alterarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
					}
					
					final WidgetQuickActionItem visualizarPedido = new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar));
					qlPedido.addActionItem(visualizarPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
					
					// Bonuses gate "Não enviar" for new records on the global parameter rather
					// than on the row's CAMPO11.
					if (status == 0 && Utilitarios.getParametros().getPermiteNaoEnviarPedidoNovo() != 0 && enviar == 1)
					{
						final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
						qlPedido.addActionItem(naoEnviarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
					}
					else
					{
						// Example: status 0, ENVIAR 1 and the parameter at 0 reach this test with
						// ENVIAR 1, fail every nested test, and offer no toggle.
						if (enviar == 0 && status == 0)
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
						}
						else
						{
							if (status != 0 && enviar == 1)
							{
								final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
								qlPedido.addActionItem(naoEnviarPedido);
								qlPedido.show(v);
								qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
							}
							else
							{
								if (status != 0 && enviar == 0)
								{
									final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
									qlPedido.addActionItem(enviarPedido);
									qlPedido.show(v);
									qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
								}
							}
						}
					}
					
					// The bonus share action uses the same parameter as the order share action.
					if (Utilitarios.getParametros().isCompartilharPedido())
					{
						final WidgetQuickActionItem compartilharBonificacao = new WidgetQuickActionItem(position, "Compartilhar", context.getResources().getDrawable(R.drawable.ic_compartilhar));
						qlPedido.addActionItem(compartilharBonificacao);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
					}
					
					// Both delete actions are offered for every bonus.
					final WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir));
					qlPedido.addActionItem(excluirPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
					
					final WidgetQuickActionItem excluirTodosItens = new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens));
					qlPedido.addActionItem(excluirTodosItens);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerBonificacao);
				}
	        });
		}
		else if (tipo == 3)
		{
			// Pre-registration menus have no share, print or online actions.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					// Reads this row's values and then returns the cursor to its earlier position.
					int posicaoCursorAtual = cPedidos.getPosition();
					cPedidos.moveToPosition(position);
					final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
					final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
					
					if (posicaoCursorAtual != position)
						cPedidos.moveToPosition(posicaoCursorAtual);
					
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);
					
					// For pre-registrations "Alterar" and "Visualizar" are exclusive. New records
					// can be edited, and others can only be viewed.
					if (status == 0)
					{
						final WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar));
						qlPedido.addActionItem(alterarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPrecadastro);
					}
					else
					{
						final WidgetQuickActionItem visualizarPedido = new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar));
						qlPedido.addActionItem(visualizarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPrecadastro);
					}
					
					// Here a queued record always offers "Não enviar", whatever its status. An
					// unqueued one offers "Enviar" when new and "Re-enviar" otherwise.
					if (enviar == 1)
					{
						final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
						qlPedido.addActionItem(naoEnviarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerPrecadastro);
					}
					else
					{
						if (status == 0)
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerPrecadastro);
						}
						else
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerPrecadastro);
						}
					}
					
					// Both delete actions are offered for every pre-registration.
					final WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir));
					qlPedido.addActionItem(excluirPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerPrecadastro);
					
					final WidgetQuickActionItem excluirTodosItens = new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens));
					qlPedido.addActionItem(excluirTodosItens);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerPrecadastro);
				}
	        });
		}
		else if (tipo == 4)
		{
			// Message rows use the same menu rules as pre-registrations, sent to the Correio
			// listener.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					int posicaoCursorAtual = cPedidos.getPosition();
					cPedidos.moveToPosition(position);
					final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
					final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
					
					if (posicaoCursorAtual != position)
						cPedidos.moveToPosition(posicaoCursorAtual);
					
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);
					
					// As with pre-registrations, new messages offer Alterar, and all others offer
					// only Visualizar.
					if (status == 0)
					{
						final WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar));
						qlPedido.addActionItem(alterarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerCorreio);
					}
					else
					{
						final WidgetQuickActionItem visualizarPedido = new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar));
						qlPedido.addActionItem(visualizarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerCorreio);
					}
					
					// Queued messages always offer Não enviar, whatever the status; unqueued ones
					// offer Enviar when new and Re-enviar otherwise.
					if (enviar == 1)
					{
						final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
						qlPedido.addActionItem(naoEnviarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerCorreio);
					}
					else
					{
						if (status == 0)
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerCorreio);
						}
						else
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerCorreio);
						}
					}
					
					// Both delete actions are offered for every message.
					final WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir));
					qlPedido.addActionItem(excluirPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerCorreio);
					
					final WidgetQuickActionItem excluirTodosItens = new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens));
					qlPedido.addActionItem(excluirTodosItens);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerCorreio);
				}
	        });
		}
		else if (tipo == 5)
		{
			// The cursor still sits on this row from the move at the start of getView, so this
			// save-and-restore leaves the reads below on this row.
			int posicaoCursor = cPedidos.getPosition();
			// Because the start of getView already moved the cursor here, posicaoCursor equals
			// position and the restoring move is skipped.
			cPedidos.moveToPosition(position);
			if (posicaoCursor != position)
				cPedidos.moveToPosition(posicaoCursor);
			
			// Drops the first 11 characters, the date and the separator. For example, yyyy-MM-dd
			// HH:mm:ss leaves HH:mm:ss. A value shorter than 11 characters throws
			// StringIndexOutOfBoundsException.
			textTotalPedido.setText(cPedidos.getString(cPedidos.getColumnIndex("CAMPO3")).substring(11));
			// Visits show CAMPO7 as the subtitle, replacing the CAMPO1 text set earlier.
			textSubTitulo.setText(cPedidos.getString(cPedidos.getColumnIndex("CAMPO7")));
			
			// PESO must hold an integer string. 0 selects the no-sale icon, and any other number
			// selects the no-visit icon.
			int justificativa = Integer.parseInt(cPedidos.getString(cPedidos.getColumnIndex("PESO")));
			// The icon is chosen here, while visibility was set in the styling branch above; other
			// types keep imgTipo hidden from the start of getView.
			if (justificativa == 0)
				imgTipo.setImageResource(R.drawable.ic_justificativa_nao_venda_icone);
			else
				imgTipo.setImageResource(R.drawable.ic_justificativa_nao_visita_icone);
			
			// Visit menus follow the order toggle without the CAMPO11 or parameter gate, and set
			// their listener once, after the items are added.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);
					
					// This handler moves the shared cursor and does not move it back.
					cPedidos.moveToPosition(position);
					final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
					final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
					
					// Unlike pre-registrations, Visualizar is added whatever the status, so a new
					// visit offers both Alterar and Visualizar.
					if (status == 0)
					{
						final WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar));
						qlPedido.addActionItem(alterarPedido);
					}
					
					final WidgetQuickActionItem visualizarPedido = new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar));
					qlPedido.addActionItem(visualizarPedido);
					
					// Example: status 0 and ENVIAR 1 always give Não enviar here; status 4 and
					// ENVIAR 0 give Re-enviar.
					if (status == 0 && enviar == 1)
					{
						final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
						qlPedido.addActionItem(naoEnviarPedido);
					}
					else
					{
						if (enviar == 0 && status == 0)
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
						}
						else
						{
							if (status != 0 && enviar == 1)
							{
								final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
								qlPedido.addActionItem(naoEnviarPedido);
							}
							else
							{
								if (status != 0 && enviar == 0)
								{
									final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
									qlPedido.addActionItem(enviarPedido);
								}
							}
						}
					}
					
					final WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir));
					qlPedido.addActionItem(excluirPedido);
					// The Visita listener is set only once here, after the earlier items and
					// before the last one, on the same menu object that receives all items.
					qlPedido.setOnActionItemClickListener(actionListenerVisita);
					
					final WidgetQuickActionItem excluirTodosItens = new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens));
					qlPedido.addActionItem(excluirTodosItens);
					qlPedido.show(v);
					
					qlPedido.show(v);
				}
	        });
		}
		else if (tipo == 6)
		{
			// Title write-off menus combine Alterar for new records, Visualizar always, the simple
			// send toggle and both delete actions.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					// Same save, read and restore of the shared cursor as in the other handlers.
					int posicaoCursorAtual = cPedidos.getPosition();
					cPedidos.moveToPosition(position);
					final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
					final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
					
					if (posicaoCursorAtual != position)
						cPedidos.moveToPosition(posicaoCursorAtual);
					
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);
					// Only status 0 offers Alterar; Visualizar below is added for every status.
					if (status == 0)
					{
						final WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar));
						qlPedido.addActionItem(alterarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerBaixaTitulo);
					}
					
					final WidgetQuickActionItem visualizarPedido = new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar));
					qlPedido.addActionItem(visualizarPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerBaixaTitulo);
					
					// Title write-offs follow the same simpler toggle as pre-registrations: queued
					// means "Não enviar", otherwise "Enviar" or "Re-enviar" by status.
					if (enviar == 1)
					{
						final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
						qlPedido.addActionItem(naoEnviarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerBaixaTitulo);
					}
					else
					{
						if (status == 0)
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerBaixaTitulo);
						}
						else
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerBaixaTitulo);
						}
					}
					
					// Both delete actions are offered for every write-off.
					final WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir));
					qlPedido.addActionItem(excluirPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerBaixaTitulo);
					
					final WidgetQuickActionItem excluirTodosItens = new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens));
					qlPedido.addActionItem(excluirTodosItens);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerBaixaTitulo);
				}
	        });
		}
		else if (tipo == 7)
		{
			// Change records show CAMPO14 as the subtitle, replacing the CAMPO1 text set earlier.
			textSubTitulo.setText(cPedidos.getString(cPedidos.getColumnIndex("CAMPO14")));
			// The change menu also reads CAMPO13, which decides whether editing is allowed.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					int posicaoCursorAtual = cPedidos.getPosition();
					cPedidos.moveToPosition(position);
					final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
					final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
					// CAMPO13 is read while the cursor is on this row, before the restore below.
					final int venda = cPedidos.getInt(cPedidos.getColumnIndex("CAMPO13"));
					
					if (posicaoCursorAtual != position)
						cPedidos.moveToPosition(posicaoCursorAtual);
					
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);
					// A non-zero CAMPO13 blocks editing even for a new record.
					if (status == 0 && venda == 0)
					{
						final WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar));
						qlPedido.addActionItem(alterarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerAlteracao);
					}
					
					// Visualizar is offered for every change record.
					final WidgetQuickActionItem visualizarPedido = new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar));
					qlPedido.addActionItem(visualizarPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerAlteracao);
					
					// Change records have no Enviar or Não enviar action. Only a sent, unqueued
					// record (status not 0, ENVIAR 0) offers Re-enviar.
					if (status != 0 && enviar == 0)
					{
						final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
						qlPedido.addActionItem(enviarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerAlteracao);
					}
					
					final WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir));
					qlPedido.addActionItem(excluirPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerAlteracao);
				}
	        });
		}
		else if (tipo == 8)
		{
			// Redemption menus mirror the bonus menu without the share action, using the
			// VendaFutura listener.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					int posicaoCursorAtual = cPedidos.getPosition();
					cPedidos.moveToPosition(position);
					final int status = cPedidos.getInt(cPedidos.getColumnIndex("STATUS"));
					final int enviar = cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR"));
					
					if (posicaoCursorAtual != position)
						cPedidos.moveToPosition(posicaoCursorAtual);
					
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);
					// Only new redemptions (status 0) offer Alterar; Visualizar below is added for
					// every status.
					if (status == 0)
					{
						final WidgetQuickActionItem alterarPedido = new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar));
						qlPedido.addActionItem(alterarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerVendaFutura);
					}
					
					final WidgetQuickActionItem visualizarPedido = new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar));
					qlPedido.addActionItem(visualizarPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerVendaFutura);
					
					// Future-sale redemptions use the same send toggle as bonuses, gated by the
					// global parameter.
					if (status == 0 && Utilitarios.getParametros().getPermiteNaoEnviarPedidoNovo() != 0 && enviar == 1)
					{
						final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
						qlPedido.addActionItem(naoEnviarPedido);
						qlPedido.show(v);
						qlPedido.setOnActionItemClickListener(actionListenerVendaFutura);
					}
					else
					{
						// Example: status 1 and ENVIAR 0 fail this test and the next, then match
						// the last one and offer Re-enviar.
						if (enviar == 0 && status == 0)
						{
							final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
							qlPedido.addActionItem(enviarPedido);
							qlPedido.show(v);
							qlPedido.setOnActionItemClickListener(actionListenerVendaFutura);
						}
						else
						{
							if (status != 0 && enviar == 1)
							{
								final WidgetQuickActionItem naoEnviarPedido = new WidgetQuickActionItem(position, "Não enviar", context.getResources().getDrawable(R.drawable.ic_pedido_nao_enviar));
								qlPedido.addActionItem(naoEnviarPedido);
								qlPedido.show(v);
								qlPedido.setOnActionItemClickListener(actionListenerVendaFutura);
							}
							else
							{
								if (status != 0 && enviar == 0)
								{
									final WidgetQuickActionItem enviarPedido = new WidgetQuickActionItem(position, "Re-enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar));
									qlPedido.addActionItem(enviarPedido);
									qlPedido.show(v);
									qlPedido.setOnActionItemClickListener(actionListenerVendaFutura);
								}
							}
						}
					}
					
					// Both delete actions are offered for every redemption.
					final WidgetQuickActionItem excluirPedido = new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir));
					qlPedido.addActionItem(excluirPedido);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerVendaFutura);
					
					final WidgetQuickActionItem excluirTodosItens = new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens));
					qlPedido.addActionItem(excluirTodosItens);
					qlPedido.show(v);
					qlPedido.setOnActionItemClickListener(actionListenerVendaFutura);
				}
	        });
		}
		else if (tipo == 9)
		{
			// Tipo 9 menus read nothing from the cursor and always offer the same two actions,
			// Alterar and Excluir, whatever the row's status.
			llytItem.setOnClickListener(new OnClickListener()
	        {
				public void onClick(View v) 
				{
					WidgetQuickAction qlPedido = new WidgetQuickAction(context);
					qlPedido.addActionItem(new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar)));
					qlPedido.addActionItem(new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir)));
					qlPedido.show(v);
					// The listener is set after show, on the same menu object, so it is in place
					// before an item can be tapped.
					qlPedido.setOnActionItemClickListener(actionClienteAtualizacao);
				}
	        });
		}
         
		// The returned view may come back later as convertView for another position, which is why
		// every field above is set again on each call.
		return finalView;
	}

	/**
	 * Swaps in a new cursor and redraws. The previous cursor is not closed here. Click handlers
	 * read cPedidos when clicked, so they see the new cursor.
	 */
	public void atualizar(Cursor cPedido)
	{
		// getCount and later getView calls use this cursor from now on. Handlers already attached
		// read the field when tapped, so their stored positions refer to rows of the new cursor.
		this.cPedidos = cPedido;
		// Tells the list to ask again for the count and the visible rows, which rebuilds their
		// styling and listeners from the new cursor.
		notifyDataSetChanged();		
	}
}

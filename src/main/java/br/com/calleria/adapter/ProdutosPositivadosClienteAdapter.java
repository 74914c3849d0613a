/*
 * Binds each row of a cursor to a newly inflated row view that shows a reformatted date and time,
 * a quantity and a price. getView moves the cursor to the requested position before reading, and
 * it inflates a new view on every call without using convertView. getItem always returns null and
 * getItemId always returns 0.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Date;

public class ProdutosPositivadosClienteAdapter extends BaseAdapter {
	/**
	 * Display format; enSDF below is the format the DATAHORA column is parsed from.
	 */
	SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm");
	SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm");
	Context context;
	Cursor cItens;

    public ProdutosPositivadosClienteAdapter(Context context, Cursor c) {
        this.context = context;
        cItens = c;
    }

	@Override
	public Object getItem(int index){
		return null;
	}

	@Override
	public long getItemId(int index){
		return 0;
	}

	@Override
	public int getCount(){
		return cItens.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		String DataHoraS;
		// The cursor position is set before any read, and an out-of-range position makes the reads
		// throw.
		cItens.moveToPosition(position);

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//xml do controle
		View v = li.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);

		//controles do item do grid
		TextView textDataHora = (TextView) v.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);
		DataHoraS = cItens.getString(cItens.getColumnIndexOrThrow("DATAHORA"));
		try {
			// A stored value in yyyy-MM-dd HH:mm is rewritten as dd/MM/yyyy HH:mm; a null or
			// unparsable value falls to the catch and shows the current time instead.
			DataHoraS = ptSDF.format(enSDF.parse(DataHoraS));
		} catch (Exception e) {
			DataHoraS = ptSDF.format(new Date());
		}
		textDataHora.setText(DataHoraS);

		TextView textQuantidade = (TextView) v.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
		textQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"))));

		TextView textPreco = (TextView) v.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);
		textPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndexOrThrow("PRECO_VENDA"))));

		return v;
	}
}

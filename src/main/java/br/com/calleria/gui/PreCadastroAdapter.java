/*
 * Binds each row of a pre-registration cursor to a list item that shows the company names, the
 * code, a status icon and two optional indicator icons. getItem and getView share one Cursor and
 * move it to the requested position before every read. The row count comes straight from the
 * cursor, and item ids are plain list positions.
 */
package br.com.calleria.gui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;

class PreCadastroAdapter extends BaseAdapter {

    /*
     * Helpers
     */
    private LayoutInflater inflater;
    /**
     * The caller owns this cursor; the adapter never closes or requeries it, and every read
     * depends on where it is positioned.
     */
    private Cursor cursorPrecadastro;

    public PreCadastroAdapter(Cursor cursorPrecadastro, Context context){
        super();

        this.cursorPrecadastro = cursorPrecadastro;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getCount() {
        return cursorPrecadastro.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the CODPRECADASTRO text of the row, so callers get the code rather than a row
        // object.
        cursorPrecadastro.moveToPosition(position);
        return cursorPrecadastro.getString(cursorPrecadastro.getColumnIndex("CODPRECADASTRO"));
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null){
            view = inflater.inflate(R.layout.frm_precadastro_list_item, null);
        }

        // This must come before every column read below, because getItem or another getView may
        // have left the cursor on a different row.
        cursorPrecadastro.moveToPosition(position);

        TextView textRazaoSocial = (TextView)view.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textRazaoSocial);
        TextView textCodigoPreCadastro = (TextView)view.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textCodigoPreCadastro);
        TextView textNomeFantasia = (TextView)view.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textNomeFantasia);
        ImageView imgEnviar = (ImageView)view.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_imgEnviar);
        ImageView imgStatus = (ImageView)view.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_imgStatus);
        ImageView imgObservacoesRetorno = (ImageView)view.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_imgObservacoesRetorno);

        int status = cursorPrecadastro.getInt(cursorPrecadastro.getColumnIndex("STATUS"));

        // Only ENVIAR equal to 1 shows the icon; any other value, including 0, removes it from the
        // layout with GONE.
        if (cursorPrecadastro.getInt(cursorPrecadastro.getColumnIndex("ENVIAR"))==1){
            imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
            imgEnviar.setVisibility(View.VISIBLE);
        }
        else {
            imgEnviar.setVisibility(View.GONE);
        }

        // Status icon indexed by the STATUS column
        int[] statusImg = {R.drawable.ic_list_status0,R.drawable.ic_list_status1,
                R.drawable.ic_list_status2,R.drawable.ic_list_status3,R.drawable.ic_list_status4,
                R.drawable.ic_list_status5,R.drawable.ic_list_status6,R.drawable.ic_list_status7,
                R.drawable.ic_list_status8,R.drawable.ic_list_status9};

        // STATUS selects the icon by index, so it must be between 0 and 9: STATUS 3 shows
        // ic_list_status3, while 10 or a negative value throws ArrayIndexOutOfBoundsException.
        imgStatus.setImageResource(statusImg[status]);

        textRazaoSocial.setText(cursorPrecadastro.getString(cursorPrecadastro.getColumnIndex("RAZAO_SOCIAL")));
        textNomeFantasia.setText(cursorPrecadastro.getString(cursorPrecadastro.getColumnIndex("NOME_FANTASIA")));
        textCodigoPreCadastro.setText(cursorPrecadastro.getString(cursorPrecadastro.getColumnIndex("CODPRECADASTRO")));

        String observacoesRetorno = cursorPrecadastro.getString(cursorPrecadastro.getColumnIndex("OBSERVACOES_RETORNO"));
        // The return-notes icon appears only when OBSERVACOES_RETORNO holds non-empty text; null
        // or an empty string hides it.
        if (observacoesRetorno != null && !observacoesRetorno.equals("")){
            imgObservacoesRetorno.setVisibility(View.VISIBLE);
        }
        else {
            imgObservacoesRetorno.setVisibility(View.GONE);
        }

        return view;
    }
}

package br.com.calleria.gui.objetivo;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.ObjetivosAdapter;
import br.com.calleria.bo.Objetivos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.view.FrmJanelaCustomizada;

/**Exibe os objetivos que possuem o total do objetivo (dinheiro) e realizado (dinheiro),
 *porcentagem do total do realizado em relação ao objetivo, objetivo positivação de clientes,
 *realizado da positivação de clientes, porcentagem do total da positivação de clientes em relação
 *ao objetivo, objetivo positivação de produtos, realizado da positivação de produtos,
 *porcentagem do total da positivação de produtos em relação ao objetivo.
*/
public class FrmObjetivos extends FrmJanelaCustomizada
{
    private ExpandableListView listObjetivos;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Title and icon are set before setContentView, on the views the base window holds after
        // super.onCreate.
        super.onCreate(savedInstanceState);

        //Define os intrínsecos da janela
        ((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Objetivos");
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_objetivos_icone);
        //Define o layout por frm_objetivos
        setContentView(R.layout.frm_objetivos);

        //Recupera o banco de dados
        BancoDeDados banco = BancoDeDados.getInstance(this);
        //Recupera os objetivos
        Objetivos objetivos = new Objetivos(banco);
        //Instancia o cursor que irá conter os objetivos.
        Cursor cursor = objetivos.getByAnoMes();

        // The adapter receives the cursor from getByAnoMes() and is the only holder of it in this
        // class.
        listObjetivos = (ExpandableListView) findViewById(R.id.FrmObjetivos_listObjetivos);
        //Instancia o adapter do tipo ObjetivosAdapter
        ObjetivosAdapter oAdapter = new ObjetivosAdapter(cursor, this);
        //Associa o listView ao itens adaptados de acordo com o adapter oAdapter
        listObjetivos.setAdapter(oAdapter);

        //OnGroupExpandListener para que apenas um grupo do listView mantenha-se aberto.
        listObjetivos.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            // Keeps at most one group expanded: every other group is collapsed when one opens.
            @Override
            public void onGroupExpand(int groupPosition)
            {
                // getCount() counts list rows, which include every group header, so every group
                // index other than groupPosition gets collapsed.
                for (int i = 0; i < listObjetivos.getCount(); i++) {
                    if (i != groupPosition) {
                        // Collapsing a group that is already closed changes nothing.
                        listObjetivos.collapseGroup(i);
                    }
                }
            }
        });
    }
}

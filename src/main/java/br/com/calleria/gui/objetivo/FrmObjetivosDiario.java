/*
 * Lets the user browse daily objectives in one ExpandableListView, grouped either by description
 * or by month/year, chosen by two radio buttons. Each radio change runs a WidgetWaitCursor task
 * that loads the matching map from the database only while it is still null. The task then posts
 * work that builds that mode's adapter once and attaches it; later switches reuse both the cached
 * map and the adapter. Tapping a child reads codes, descriptions, objective and realized values
 * from the active mode's adapter and opens FrmObjetivosDiarioDetalhes with them in a Bundle.
 * onCreate itself loads no data; it only wires the listeners and gets the database.
 */
package br.com.calleria.gui.objetivo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.ObjetivosDiarioDataAdapter;
import br.com.calleria.adapter.ObjetivosDiarioGrupoAdapter;
import br.com.calleria.bo.ObjetivosDiario;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosDiarioBase;
import br.com.calleria.dto.ObjetivosGeralBase;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**Exibe os objetivos de um determinado dia. Os objetivos podem ser visualizados por data e por
 *descrição.
*/
public class FrmObjetivosDiario extends FrmJanelaCustomizada implements CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener
{
    /**
     * Each adapter is built on the first use of its mode and kept, so switching back neither
     * queries nor rebuilds.
     */
    private ObjetivosDiarioGrupoAdapter tAdapterDescricao;
    private ObjetivosDiarioDataAdapter tAdapterMesAno;
    /**
     * The maps are filled lazily by the background task and then handed to the adapters. A
     * LinkedHashMap keeps the insertion order produced by the loader.
     */
    private LinkedHashMap<String, List<ObjetivosDiarioBase>> itensDescricao;
    private LinkedHashMap<String, List<ObjetivosGeralBase>> itensData;
    private ExpandableListView listItens;
    /**
     * The checked state of rbPorDescricao alone decides the mode, both when loading and when
     * handling child clicks.
     */
    private RadioButton rbPorDescricao;
    private RadioButton rbPorData;
    private TextView titulo;
    private BancoDeDados banco;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Define os intrínsecos da janela
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_objetivos_icone);
        //Define a view que irá conter os itens em frm_objetivos_diario
        setContentView(R.layout.frm_objetivos_diario);

        //Define o título da janela
        titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
        // The title view is fetched after setContentView and kept in a field, unlike the icon,
        // which is set once before it.
        titulo.setText("Objetivos");

        //Recupera os componentes
        listItens = (ExpandableListView) findViewById(R.id.FrmObjetivosDiario_listData);
        rbPorDescricao = (RadioButton) findViewById(R.id.FrmObjetivosDiario_rbPorDescricao);
        rbPorData = (RadioButton) findViewById(R.id.FrmObjetivosDiario_rbPorMesAno);

        // This sets the process-wide default locale to pt-BR, so every later locale-dependent
        // formatting in the app is affected, not only this screen.
        Locale.setDefault(new Locale("pt", "BR"));

        //Tratar eventos
        rbPorData.setOnCheckedChangeListener(this);
        rbPorDescricao.setOnCheckedChangeListener(this);
        // Child clicks rely on the adapter for the checked mode already existing; a child can only
        // be tapped once an adapter is attached.
        listItens.setOnChildClickListener(this);

        //Instancia o banco de dados
        banco = BancoDeDados.getInstance(this);
    }

    /**
     * Both buttons route here, and the mode comes from rbPorDescricao's current state rather than
     * from isChecked or from which button changed. A call for either button therefore loads and
     * shows the same mode, and the caches make a repeated call cheap.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked)
    {
        //Instancia um WidgetWaitCursor para que uma ProgressDialog seja exibida enquanto o usuário
        //aguarda pela operação
        new WidgetWaitCursor(this, new Handler(), false)
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                // Database reads run here; setAdapter runs inside the posted Runnable on the
                // handler's thread.
                final boolean porDescricao = rbPorDescricao.isChecked();
                // Only the two radio buttons pass this id check; any other source skips loading,
                // and the posted Runnable then attaches nothing.
                if (buttonView.getId() == R.id.FrmObjetivosDiario_rbPorDescricao
                        || buttonView.getId() == R.id.FrmObjetivosDiario_rbPorMesAno)
                {
                    if (porDescricao) {
                        // The map is loaded only while it is null, so a loader that returned null
                        // would be queried again on the next switch.
                        if (itensDescricao == null) {
                            //recupera os objetivos do banco de dados
                            itensDescricao = ObjetivosDiario.getAllByCodGrupo(banco);
                        }
                    } else if (itensData == null) {
                        //recupera os objetivos do banco de dados
                        itensData = ObjetivosDiario.getAllAnoMesQtd(banco);
                    }
                }
                // porDescricao was captured before posting, so the Runnable attaches the mode
                // whose data this task just prepared.
                handler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        //Descrição
                        if (buttonView.getId() == R.id.FrmObjetivosDiario_rbPorDescricao
                                || buttonView.getId() == R.id.FrmObjetivosDiario_rbPorMesAno)
                        {
                            if (porDescricao)
                            {
                                // The first adapter built is reused for the life of the activity,
                                // so data loaded later is not picked up while the screen stays
                                // open.
                                if (tAdapterDescricao == null) {
                                    tAdapterDescricao = new ObjetivosDiarioGrupoAdapter(FrmObjetivosDiario.this,
                                            itensDescricao, banco);
                                }
                                listItens.setAdapter(tAdapterDescricao);
                            }
                            else
                            {
                                if (tAdapterMesAno == null) {
                                    tAdapterMesAno = new ObjetivosDiarioDataAdapter(FrmObjetivosDiario.this,
                                            itensData, banco);
                                }
                                listItens.setAdapter(tAdapterMesAno);
                            }
                        }
                    }
                });

                // Nothing is returned; every result reaches the list through the posted Runnable.
                return null;
            }
        }.execute();
    }

    @Override
    /**
     * processando o clique em um item da lista expandida
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        // Five values in a fixed order: period, group code, code, group description and
        // description. Each index maps to one Bundle key below.
        String[] strings;
        double[] quantidade;

        //define as strings a partir da célula selecionada pelo usuário
        if (rbPorDescricao.isChecked())
        {
            // By-description children supply getAnoMesDia, while by-date children supply getAnoMes
            // below; both are sent under ANO_MES.
            strings = new String[]{
                    tAdapterDescricao.getChild(groupPosition, childPosition).getAnoMesDia(),
                    tAdapterDescricao.getChild(groupPosition, childPosition).getCodGrupo(),
                    tAdapterDescricao.getChild(groupPosition, childPosition).getCodigo(),
                    tAdapterDescricao.getChild(groupPosition, childPosition).getDescricaoGrupo(),
                    tAdapterDescricao.getChild(groupPosition, childPosition).getDescricao()};
        }
        else
        {
            strings = new String[]{
                    tAdapterMesAno.getChild(groupPosition, childPosition).getAnoMes(),
                    tAdapterMesAno.getChild(groupPosition, childPosition).getCodGrupo(),
                    tAdapterMesAno.getChild(groupPosition, childPosition).getCodigo(),
                    tAdapterMesAno.getChild(groupPosition, childPosition).getDescricaoGrupo(),
                    tAdapterMesAno.getChild(groupPosition, childPosition).getDescricao()};
        }

        //define a quantidade do item selecionado
        if (rbPorDescricao.isChecked())
        {
            // Index 0 is the objective and index 1 the realized amount, sent as OBJETIVO_MES and
            // REALIZADO_MES.
            quantidade = new double[]{
                    tAdapterDescricao.getChild(groupPosition, childPosition).getObjetivo(),
                    tAdapterDescricao.getChild(groupPosition, childPosition).getRealizado()};
        }
        else
        {
            quantidade = new double[]{
                    tAdapterMesAno.getChild(groupPosition, childPosition).getObjetivo(),
                    tAdapterMesAno.getChild(groupPosition, childPosition).getRealizado()};
        }

        Intent i = new Intent(this, FrmObjetivosDiarioDetalhes.class);
        Bundle b = new Bundle();
        // The detail screen receives plain strings and doubles under these keys rather than the
        // child object itself.
        b.putString("ANO_MES", strings[0]);
        b.putString("CODGRUPO", strings[1]);
        b.putString("CODIGO", strings[2]);
        b.putString("DESC_GRUPO", strings[3]);
        b.putString("DESC", strings[4]);
        b.putDouble("OBJETIVO_MES", quantidade[0]);
        b.putDouble("REALIZADO_MES", quantidade[1]);

        i.putExtras(b);
        this.startActivity(i);

        // Returning false reports the click as not consumed by this listener, even though the
        // detail screen has already been started.
        return false;
    }
}

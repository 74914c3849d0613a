/*
 * Renders one list row per client from a Cursor, marking status with icons and highlighting filter
 * matches. The cursor, filter, action, spinner index and list of codes that have coordinates
 * arrive only through atualizarAdapter, so it must be called before the list asks for counts or
 * views. getView moves the shared cursor to the row and reads its columns. It fills the name, code
 * and sub-description text, the last check-in date and the visit order, all shaped by the values
 * from Utilitarios.getParametros(). It then collects icon resources in a fixed priority order and
 * places them into the row's eight ImageView slots from the first slot on.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.TextViewCustom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClienteAdapter extends BaseAdapter {

    private Cursor cursorCliente;
    private String filtro;
    private AcaoEnum acao;
    private LayoutInflater inflator;
    /**
     * 0 makes the visit-order text include weekday and day/month before the order; any other value
     * shows the order alone.
     */
    private int indexSpinner;
    /**
     * Holds client codes, matched against the CODCLIENTE column with contains.
     */
    private List<String> listaClientesCoordenadasCadastradas;

    // dias da semana
    private final String[] DIA_SEMANA = new String[]{"DOM", "SEG", "TER", "QUA", "QUI", "SEX", "SÁB"};

    public ClienteAdapter(Context context) {
        this.inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the references and does not notify the list itself, so whoever calls it must
     * trigger the redraw.
     */
    public void atualizarAdapter(Cursor cursorCliente, String filtro, AcaoEnum acao, int indexSpinner, List<String> listaClientesCoordenadasCadastradas) {
        this.cursorCliente = cursorCliente;
        this.filtro = filtro;
        this.acao = acao;
        this.indexSpinner = indexSpinner;
        this.listaClientesCoordenadasCadastradas = listaClientesCoordenadasCadastradas;
    }

    public Cursor getCursorCliente() {
        return cursorCliente;
    }

    /**
     * Needs atualizarAdapter to have supplied a cursor first; the count is the cursor's row count.
     */
    public int getCount() {
        return cursorCliente.getCount();
    }

    /**
     * Moves the same cursor getView uses, so the cursor position changes as a side effect.
     */
    public Object getItem(int position) {
        cursorCliente.moveToPosition(position);
        return cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("RAZAO_SOCIAL"));
    }

    /**
     * The row position doubles as the id, so ids are not stable across cursor changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            // Inflates only when the list has no recycled row to reuse.
            view = inflator.inflate(R.layout.frm_principal_list_clientes_item, null);
        }

        cursorCliente.moveToPosition(position);
        TextView textRazaoSocial = (TextView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_textRazaoSocial);
        TextView textUltChkIn = (TextView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_textUltChkIn);
        TextView textCodigoCliente = (TextView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_textCodigoCliente);
        TextView textOrdem = (TextView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_OrdemAtendimento);
        TextView textSubTitulo = (TextView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_textSubTitulo);
        ImageView cliComCheckin = (ImageView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_ClienteComCheckIn);
        ImageView cliNegativo = (ImageView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_ClienteNegativo);
        ImageView cliPositivo = (ImageView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_ClientePositivo);
        ImageView cliObs = (ImageView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_ClienteObservacoes);
        ImageView cliComTitulos = (ImageView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_ClienteComTitulos);
        ImageView cliRestricao = (ImageView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_ClienteRestrito);
        ImageView cliCoordenadas = (ImageView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_ClienteCoordenadas);
        ImageView cliIncompleto = (ImageView) view.findViewById(R.id.FrmPrincipal_listClientes_Item_ClienteIncompleto);

        // Recycled rows keep the icons of the row they showed before, so every slot is hidden
        // first and only the icons needed here are made visible again below.
        cliComCheckin.setVisibility(View.GONE);
        cliNegativo.setVisibility(View.GONE);
        cliPositivo.setVisibility(View.GONE);
        cliObs.setVisibility(View.GONE);
        cliComTitulos.setVisibility(View.GONE);
        cliRestricao.setVisibility(View.GONE);
        cliCoordenadas.setVisibility(View.GONE);
        cliIncompleto.setVisibility(View.GONE);

        // Campos do cursor de clientes
        String codCliente = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("CODCLIENTE"));
        String razao = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("RAZAO_SOCIAL"));
        String dataULTCheckIn = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("DATA_ULT_CHECKIN"));
        boolean isTitulos = cursorCliente.getInt(cursorCliente.getColumnIndexOrThrow("TITULOS")) == 1;
        boolean isObservacoes = cursorCliente.getInt(cursorCliente.getColumnIndexOrThrow("CONTEM_OBSERVACOES")) == 1;
        boolean isPositivado = cursorCliente.getInt(cursorCliente.getColumnIndexOrThrow("POSITIVADO_MES")) == 1;
        boolean isRestricao = cursorCliente.getInt(cursorCliente.getColumnIndexOrThrow("RESTRICAO_VENDA")) == 1;
        boolean isInativo = cursorCliente.getInt(cursorCliente.getColumnIndexOrThrow("INATIVO")) == 1;
        // The code is compared as a String, so it must match the list entries exactly.
        boolean isCoordenadasCadastrada = listaClientesCoordenadasCadastradas.contains(cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("CODCLIENTE")));
        String subTitulo = "";
        String nomeFantasia = "";
        String cnpjCpf = "";
        String inscEstRg = "";
        Date dataAlvara;
        String aplicarDataAlvara = "0";
        try {
            // These columns may be absent from the cursor; getColumnIndexOrThrow then throws, and
            // the field keeps its default.
            subTitulo = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("SUB_TITULO"));
        } catch (Exception ex) {

        }
        try {
            nomeFantasia = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("NOME_FANTASIA"));
        } catch (Exception ex) {

        }
        try {
            cnpjCpf = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("CNPJ_CPF"));
        } catch (Exception ex) {

        }
        try {
            inscEstRg = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("IE_RG"));
        } catch (Exception ex) {

        }
        try {
            dataAlvara = Formatter.sdfDateBanco.parse(cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("DATA_ALVARA")));
        } catch (Exception ex) {
            // A missing or unparsable date falls back to now, and now is never past the end of
            // today, so such a client gets no licence warning.
            dataAlvara = new Date();
        }
        try {
            // The default "0" means no licence check.
            aplicarDataAlvara = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("APLICAR_DATA_ALVARA"));
        } catch (Exception ex) {

        }


        String txtCodigoNome = "(" + codCliente + ") ";
        textCodigoCliente.setText(txtCodigoNome);

        String txtSubDescricao = "";

        // Setting 1 shows CNPJ/CPF and IE/RG separated by three spaces, 2 the trade name, 3 the
        // SUB_TITULO column; any other value leaves the text empty.
        if (Utilitarios.getParametros().getExibirSubDescricaoCliente() == 1) {
            txtSubDescricao += cnpjCpf;
            txtSubDescricao += "   ";
            txtSubDescricao += inscEstRg;
        } else if (Utilitarios.getParametros().getExibirSubDescricaoCliente() == 2) {
            txtSubDescricao += nomeFantasia;
        } else if (Utilitarios.getParametros().getExibirSubDescricaoCliente() == 3) {
            txtSubDescricao += subTitulo;
        }

        // With an active filter, matches of filtro are highlighted in name, code and
        // sub-description; filtro must be non-null whenever acao is FILTRO.
        if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
                TextViewCustom.AlterarCorFundo(razao, textRazaoSocial, filtro, true);
                TextViewCustom.AlterarCorFundo("(" + codCliente + ")", textCodigoCliente, filtro, true);

                if (Utilitarios.getParametros().getExibirSubDescricaoCliente() != 0) {
                    textSubTitulo.setVisibility(View.VISIBLE);
                    TextViewCustom.AlterarCorFundo(txtSubDescricao, textSubTitulo, filtro, true);
                } else {
                    textSubTitulo.setVisibility(View.GONE);
                }
        } else {
            textRazaoSocial.setText(razao);

            if (Utilitarios.getParametros().getExibirSubDescricaoCliente() != 0) {
                textSubTitulo.setVisibility(View.VISIBLE);
                textSubTitulo.setText(txtSubDescricao);
            } else {
                textSubTitulo.setVisibility(View.GONE);
            }
        }

        // A null or empty last check-in counts as no check-in, which hides the text and adds no
        // check-in icon.
        boolean isCheckin = (dataULTCheckIn != null && !dataULTCheckIn.equals(""));

        if (isCheckin) {
            textUltChkIn.setVisibility(View.VISIBLE);

            try {
                Date dataCheckin = Formatter.sdfDateTimeBanco.parse(dataULTCheckIn);
                // The long format is used when the check-in year differs from the current year,
                // the short one otherwise; a parse failure hides the text.
                if (dataCheckin.getYear() != new Date().getYear()) {
                    textUltChkIn.setText(Formatter.sdfDateBRCheckInLong.format(dataCheckin));
                } else {
                    textUltChkIn.setText(Formatter.sdfDateBRCheckIn.format(dataCheckin));
                }
            } catch (Exception ex) {
                textUltChkIn.setVisibility(View.GONE);
            }
        } else {
            textUltChkIn.setVisibility(View.GONE);
        }

        // Visit order is shown only when the client grouping setting is 1.
        if (Utilitarios.getParametros().getAgrupamentoClientes() == 1) {
            textOrdem.setVisibility(View.VISIBLE);

            if (indexSpinner == 0) {
                try {

                    String ordemAtendimento = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("ORDEM_ATENDIMENTO"));
                    String dataAtendimento = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("DATA_ATENDIMENTO"));
                    // DIA_ATENDIMENTO indexes DIA_SEMANA with 0 as Sunday; values outside 0–6
                    // throw, and the catch leaves the text empty.
                    String diaSemana = DIA_SEMANA[cursorCliente.getInt(cursorCliente.getColumnIndexOrThrow("DIA_ATENDIMENTO"))];

                    String ordemAtendimentoHora;

                    // With format "1" and at least four characters, a colon goes after the first
                    // two, so "0830" becomes "08:30".
                    if (Utilitarios.getParametros().getFormatoOrdemAtendimento().equalsIgnoreCase("1") && ordemAtendimento.length() >= 4) {
                        ordemAtendimentoHora = ordemAtendimento.substring(0, 2) + ":" + ordemAtendimento.substring(2);
                    } else {
                        ordemAtendimentoHora = ordemAtendimento;
                    }

                    // Takes characters from index 8 on as day and 5–6 as month, so a value shaped
                    // yyyy-MM-dd appears as dd/MM after the weekday.
                    textOrdem.setText(diaSemana + ", " + dataAtendimento.substring(8) + "/" + dataAtendimento.substring(5, 7) + " - " + ordemAtendimentoHora);

                } catch (Exception e) {
                    textOrdem.setText("");
                }

            } else{
                // This branch shows only the order, with no weekday or date, and runs outside any
                // try.
                String ordemAtendimento = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("ORDEM_ATENDIMENTO"));
                String ordemAtendimentoHora;
                if(Utilitarios.getParametros().getFormatoOrdemAtendimento().equalsIgnoreCase("1") && ordemAtendimento.length() >= 4){
                    ordemAtendimentoHora = ordemAtendimento.substring(0, 2) + ":" + ordemAtendimento.substring(2);
                }else{
                    ordemAtendimentoHora = ordemAtendimento;
                }
                textOrdem.setText(ordemAtendimentoHora);
            }
        } else {
            textOrdem.setVisibility(View.GONE);
        }

        // verifica o alvara
        Calendar alvara = Calendar.getInstance();
        alvara.setTime(dataAlvara);
        // Moves the expiry to 23:59:59 of the licence date, so the licence counts as valid through
        // its whole last day.
        alvara.set(alvara.get(Calendar.YEAR), alvara.get(Calendar.MONTH), alvara.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        boolean alvaraVencido = alvara.getTimeInMillis() < new Date().getTime();

        // Reduces to: the flag is "1" or "2" and the licence has expired; null or "0" never warns.
        boolean apresentarMensagemAvisoAlvara = (aplicarDataAlvara == null || !aplicarDataAlvara.equals("0"))
            && (((aplicarDataAlvara != null && aplicarDataAlvara.equals("1")) && alvaraVencido)
            || ((aplicarDataAlvara != null && aplicarDataAlvara.equals("2")) && alvaraVencido));

        boolean dadosIncompletos = false;

        if (Utilitarios.getParametros().isBloquearDigitacaoDadosContatoClienteIncompleto()) {
            // Read only when the blocking setting is on; otherwise incomplete data is never
            // flagged.
            dadosIncompletos = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("DADOS_INCOMPLETOS")).equals("1");
        }
        boolean atualizarDados = cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("ATUALIZAR_DADOS")).equals("1");

        // Icons are placed in the order they are added here, so this order sets which icons
        // survive when there are more than slots.
        List<Integer> listaImagens = new ArrayList<>();

        if (isCheckin) {
            listaImagens.add(R.drawable.ic_list_check);
        }
        if (isTitulos) {
            listaImagens.add(R.drawable.ic_list_cliente_com_titulos);
        }
        if (isObservacoes) {
            listaImagens.add(R.drawable.ic_list_ler_observacoes);
        }
        if (isPositivado) {
            listaImagens.add(R.drawable.ic_list_cliente_positivo_mes);
        }
        if (isRestricao) {
            listaImagens.add(R.drawable.ic_list_cliente_restrito);
        }
        if (isInativo) {
            listaImagens.add(R.drawable.ic_list_cliente_inativo);
        }
        if (isCoordenadasCadastrada) {
            listaImagens.add(R.drawable.ic_list_cliente_geolocalizacao);
        }
        if (apresentarMensagemAvisoAlvara) {
            listaImagens.add(R.drawable.ic_list_cliente_alvara);
        }

        // Incomplete data wins over outdated data, so at most one of the two icons appears.
        if (dadosIncompletos) {
            listaImagens.add(R.drawable.ic_list_dados_incompletos);
        } else {
            if(atualizarDados){
                listaImagens.add(R.drawable.ic_list_dados_desatualizados);
            }
        }

        Date dataUltimoPedido;
        try {
            SimpleDateFormatThreadSafe sdfDataPedido = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
            dataUltimoPedido = sdfDataPedido.parse(cursorCliente.getString(cursorCliente.getColumnIndexOrThrow("DATA_ULT_PEDIDO")));
        } catch (Exception ex) {
            // A missing or unparsable last order date falls back to now, so such a client is never
            // marked negative.
            dataUltimoPedido = new Date();
        }

        Calendar dataComparacao = Calendar.getInstance();
        // The cutoff is today minus the configured days; for example, with 30 days and a last
        // order 45 days ago, the cutoff is later than the order, so the negative icon is added.
        dataComparacao.add(Calendar.DAY_OF_YEAR, -Utilitarios.getParametros().getDestacaClienteNegativoAposDias());

        if (dataComparacao.getTime().compareTo(dataUltimoPedido) > 0) {
            listaImagens.add(R.drawable.ic_list_cliente_negativo);
        }
        // Slots are filled by position, not by the name of the ImageView, so the check-in icon may
        // sit in any slot.
        ImageView[] icones = {cliComCheckin, cliNegativo, cliPositivo, cliObs,
                cliComTitulos, cliRestricao, cliCoordenadas, cliIncompleto};

        // mostra no maximo um icone por posicao disponivel
        for (int i = 0; i < listaImagens.size() && i < icones.length; i++) {
            // Up to ten icons can be collected but only eight slots exist, so the trailing ones,
            // the negative icon first, are dropped; slots past the list size stay hidden from the
            // earlier reset.
            icones[i].setImageResource(listaImagens.get(i));
            icones[i].setVisibility(View.VISIBLE);
        }

        return view;
    }
}

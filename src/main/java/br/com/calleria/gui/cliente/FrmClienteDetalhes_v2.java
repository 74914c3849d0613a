/*
 * Shows one client's full record on a details screen and lets the user open the client's location
 * in a maps app. onCreate reloads the client from the local database using the code in the
 * "CLIENTE" extra, stores it in the cliente field, and then runs each configurar step to fill one
 * section of the layout from that record. Optional fields fall back to a "not informed" text or
 * are hidden. The map button shows whether coordinates are registered. On click it builds a geo
 * URI, either from those coordinates or from the joined address, and sends it to a maps app.
 */
package br.com.calleria.gui.cliente;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import br.com.calleria.R;
import br.com.calleria.bo.CadastroGeolocalizacao;
import br.com.calleria.bo.ClienteObservacoes;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.TextGroupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FrmClienteDetalhes_v2 extends FrmJanelaCustomizada {

    /**
     * Shared across instances. Used for calendar-only fields such as last order, registration and
     * permit dates.
     */
    private static final SimpleDateFormatThreadSafe SDF_DATA =
            new SimpleDateFormatThreadSafe("dd/MM/yyyy");

    /**
     * Used only for the last-update timestamp, which needs the time of day as well.
     */
    private static final SimpleDateFormatThreadSafe SDF_DATA_HORA =
            new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");

    /**
     * Loaded once in onCreate. Every configurar step and the map click handler read it, so it must
     * be set before any of them run.
     */
    private ClienteBase cliente;
    /**
     * Kept as a field because construirUriMapa updates its legend again when the user clicks,
     * after onCreate has finished.
     */
    private TextGroupView textMapa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_detalhes_cliente_icone);
        ((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText(R.string.frmClienteDetalhes_titulo);
        setContentView(R.layout.frm_cliente_detalhes_v2);

        // Must come before the configurar calls below, since each of them dereferences cliente.
        cliente = carregarCliente();

        configurarAtualizacao();
        configurarIdentificacao();
        configurarEndereco();
        configurarContato();
        configurarOutrasInformacoes();
        configurarDebitoCredito();
        configurarObservacoes();
        configurarBotaoMapa();
    }

    private ClienteBase carregarCliente() {
        // Only the client code is taken from the serialized object passed in. The returned record
        // is the one stored in the database, not this copy.
        ClienteBase clienteRecebido = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");
        Clientes clientes = new Clientes(BancoDeDados.getInstance(this));
        return clientes.getByCodCliente(clienteRecebido.getCodCliente());
    }

    private void configurarAtualizacao() {
        TextGroupView textDataHoraAtualizacao = findViewById(R.id.frmClienteDetalhes_textDataHoraAtualizacao);
        // A missing timestamp shows the "indisponivel" string instead of a formatted date.
        String dataHoraAtualizacao = cliente.getDataHoraAtualizacao() != null
                ? SDF_DATA_HORA.format(cliente.getDataHoraAtualizacao())
                : getString(R.string.indisponivel);
        textDataHoraAtualizacao.setInfoText(dataHoraAtualizacao);
    }

    private void configurarIdentificacao() {
        TextGroupView textCodigoCliente = findViewById(R.id.frmClienteDetalhes_textCodigoCliente);
        TextGroupView textRazaoSocial = findViewById(R.id.frmClienteDetalhes_textRazaoSocial);
        TextGroupView textNomeFantasia = findViewById(R.id.frmClienteDetalhes_textNomeFantasia);
        TextGroupView textCnpj = findViewById(R.id.frmClienteDetalhes_textCNPJ_RG);
        TextGroupView textInscricaoEstadual = findViewById(R.id.frmClienteDetalhes_textInscricaoEstadual);

        textCodigoCliente.setInfoText(cliente.getCodCliente());
        textRazaoSocial.setInfoText(cliente.getRazaoSocial());
        textNomeFantasia.setInfoText(cliente.getNomeFantasia());
        textCnpj.setInfoText(cliente.getCnpjCpf());
        textInscricaoEstadual.setInfoText(cliente.getIeRg());
    }

    private void configurarEndereco() {
        TextGroupView textEndereco = findViewById(R.id.frmClienteDetalhes_textLogradouro);
        TextGroupView textBairro = findViewById(R.id.frmClienteDetalhes_textBairro);
        TextGroupView textMunicipio = findViewById(R.id.frmClienteDetalhes_textCidade);
        TextGroupView textCep = findViewById(R.id.frmClienteDetalhes_textCep);

        textEndereco.setInfoText(cliente.getEndereco());
        textBairro.setInfoText(cliente.getBairro());
        // Joins city and state with a slash, e.g. city "Campinas" and UF "SP" give "Campinas/SP".
        textMunicipio.setInfoText(cliente.getCidade() + "/" + cliente.getUf());
        textCep.setInfoText(cliente.getCep());

        String tipoEndereco = cliente.getTipoEndereco();
        // A null or empty address type falls back to the fixed "Endereço" legend.
        textEndereco.setLegendaText(tipoEndereco != null && !tipoEndereco.isEmpty()
                ? tipoEndereco
                : "Endereço");
    }

    private void configurarContato() {
        TextGroupView textTelefone = findViewById(R.id.frmClienteDetalhes_textTelefone);
        TextGroupView textCelular = findViewById(R.id.frmClienteDetalhes_textCelular);
        TextGroupView textFax = findViewById(R.id.frmClienteDetalhes_textFax);
        TextGroupView textEmail = findViewById(R.id.frmClienteDetalhes_textEmail);
        TextGroupView textContatoResponsavel = findViewById(R.id.frmClienteDetalhes_textContato);

        configurarCampoTelefone(textTelefone, cliente.getTelefone());
        configurarCampoTelefone(textCelular, cliente.getCelular());
        configurarCampoTelefone(textFax, cliente.getFax());
        configurarCampoEmail(textEmail, cliente.getEmail());

        // Blank or null contact shows the "not informed" text; otherwise the trimmed value is
        // shown.
        String contatoResponsavel = valorOuNaoInformado(cliente.getContato());
        textContatoResponsavel.setInfoText(contatoResponsavel);
    }

    private void configurarCampoTelefone(TextGroupView textGroupView, String telefone) {
        // Only a number that passes the digit-count check becomes a phone-type field. Anything
        // else is shown as plain text, or as "not informed" when blank.
        if (isTelefoneValido(telefone)) {
            textGroupView.setInfoText(telefone);
            textGroupView.setFieldType(TextGroupView.FIELD_TYPE_PHONE);
        } else {
            textGroupView.setInfoText(valorOuNaoInformado(telefone));
        }
    }

    private void configurarCampoEmail(TextGroupView textGroupView, String email) {
        // When valid, the email is shown exactly as received, untrimmed. Only the validity check
        // trims it.
        if (isEmailValido(email)) {
            textGroupView.setInfoText(email);
            textGroupView.setFieldType(TextGroupView.FIELD_TYPE_EMAIL);
        } else {
            textGroupView.setInfoText(valorOuNaoInformado(email));
        }
    }

    private boolean isTelefoneValido(String telefone) {
        if (telefone == null || telefone.trim().isEmpty()) {
            return false;
        }

        // All non-digits are stripped before counting. For example, "(11) 3456-7890" becomes
        // "1134567890", which has 10 digits and is accepted because it falls within 8 to 11. "123"
        // has 3 digits and is rejected.
        String telefoneNormalizado = telefone.replaceAll("[^0-9]", "");
        return telefoneNormalizado.length() >= 8 && telefoneNormalizado.length() <= 11;
    }

    private boolean isEmailValido(String email) {
        if (email == null || email.trim().isEmpty()) {
            return false;
        }

        // Trims first, so surrounding spaces do not make an otherwise valid address fail the
        // platform's email pattern.
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    private String valorOuNaoInformado(String valor) {
        // Returns the trimmed value. Null, empty or whitespace-only input returns the "not
        // informed" resource string.
        return valor != null && !valor.trim().isEmpty()
                ? valor.trim()
                : getString(R.string.frmClienteDetalhes_text_naoInformado);
    }

    private void configurarOutrasInformacoes() {
        LinearLayout llytRestricao = findViewById(R.id.frmClienteDetalhes_llytRestricao);
        TextGroupView textUltimaCompra = findViewById(R.id.frmClienteDetalhes_textDataUltimoPedido);
        TextGroupView textDataCadastro = findViewById(R.id.frmClienteDetalhes_textDataCadastro);
        TextGroupView textDataValidadeAlvara = findViewById(R.id.frmClienteDetalhes_textDataAlvara);
        TextGroupView textLimiteDeCredito = findViewById(R.id.frmClienteDetalhes_textLimiteDeCredito);
        TextGroupView textLimiteCreditoDia = findViewById(R.id.frmClienteDetalhes_textLimiteCreditoDia);

        // The restriction panel appears only for clients with a sales restriction and is removed
        // from the layout otherwise.
        if (cliente.getRestricaoVenda()) {
            llytRestricao.setVisibility(View.VISIBLE);

            FrmCliente.atualizaClienteRestrito(
                    findViewById(R.id.frmClienteDetalhes_textRestricao),
                    this,
                    cliente.getRestricaoVenda(),
                    "N"
            );
        } else {
            llytRestricao.setVisibility(View.GONE);
        }

        // When the date is null, the field keeps whatever the layout defines; nothing is written.
        if (cliente.getDataUltPedido() != null) {
            textUltimaCompra.setInfoText(SDF_DATA.format(cliente.getDataUltPedido()));
        }

        if (cliente.getDataCadastro() != null) {
            textDataCadastro.setInfoText(SDF_DATA.format(cliente.getDataCadastro()));
        }

        // The permit date applies when the flag is non-null and anything other than "0". A null
        // flag hides the field, the same as "0".
        boolean possuiDataAlvara = cliente.getAplicarDataAlvara() != null
                && !cliente.getAplicarDataAlvara().equals("0");

        textDataValidadeAlvara.setVisibility(possuiDataAlvara ? View.VISIBLE : View.GONE);

        // The field can be visible yet left unfilled when the flag is set but the permit date
        // itself is null.
        if (possuiDataAlvara && cliente.getDataAlvara() != null) {
            textDataValidadeAlvara.setInfoText(SDF_DATA.format(cliente.getDataAlvara()));
        }

        // This comes from the global parameters, not the client. When it is on, the daily-limit
        // field appears and the main limit is relabelled with the "global" legend. When it is off,
        // the daily field is hidden and the main legend keeps its layout default.
        boolean utilizaLimiteCreditoDiario = Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente();

        textLimiteCreditoDia.setVisibility(utilizaLimiteCreditoDiario ? View.VISIBLE : View.GONE);

        if (utilizaLimiteCreditoDiario) {
            textLimiteDeCredito.setLegendaText(
                    getString(R.string.frmClienteDetalhes_legenda_limiteCredito_global)
            );

            textLimiteCreditoDia.setInfoText(
                    Formatter.nfMonetario.format(cliente.getLimiteCreditoDia())
            );
        }

        // Always filled, whichever limit mode is active.
        textLimiteDeCredito.setInfoText(
                Formatter.nfMonetario.format(
                        cliente.getLimiteCredito(false, false)
                )
        );
    }

    private void configurarDebitoCredito() {
        LinearLayout llytDebitoCredito = findViewById(R.id.frmClienteDetalhes_card_debitoCredito);

        // Clients without debit/credit control get the whole card hidden, and the method returns
        // before reading any of the balance values.
        if (!cliente.isDebitoCreditoCliente()) {
            llytDebitoCredito.setVisibility(View.GONE);
            return;
        }

        llytDebitoCredito.setVisibility(View.VISIBLE);

        TextGroupView textNumeroUltimoPedido = findViewById(R.id.frmClienteDetalhes_textNumeroUltimoPedido);
        TextGroupView textLimiteDebito = findViewById(R.id.frmClienteDetalhes_textLimiteDebito);
        TextGroupView textSaldoDebitoCredito = findViewById(R.id.frmClienteDetalhes_textSaldoDebitoCredito);
        TextGroupView textDisponivel = findViewById(R.id.frmClienteDetalhes_textDisponivel);

        double saldoDebitoCredito = cliente.getSaldoDebitoCredito();
        double disponivel = cliente.getDisponivel();

        textNumeroUltimoPedido.setInfoText(cliente.getNumeroUltPedido());

        textLimiteDebito.setInfoText(
                Formatter.nfMonetario.format(cliente.getLimiteDebito())
        );

        textSaldoDebitoCredito.setInfoText(
                Formatter.nfMonetario.format(saldoDebitoCredito)
        );

        aplicarCorMonetaria(textSaldoDebitoCredito, saldoDebitoCredito);

        // The formatted amount has its minus and plus signs removed, so only the colour and legend
        // below show whether the limit was exceeded. For example, an available amount of -150 is
        // displayed unsigned, in the negative colour, with the "ultrapassou" legend.
        textDisponivel.setInfoText(
                Formatter.nfMonetario.format(disponivel)
                        .replace("-", "")
                        .replace("+", "")
        );

        aplicarCorMonetaria(textDisponivel, disponivel);

        // Zero counts as available, not exceeded, matching aplicarCorMonetaria where zero takes
        // the positive colour.
        String legendaDisponivel = disponivel < 0
                ? getString(R.string.frmClienteDetalhes_legenda_ultrapassou)
                : getString(R.string.frmClienteDetalhes_legenda_disponivel);

        textDisponivel.setLegendaText(legendaDisponivel);
    }

    private void configurarObservacoes() {
        TextView textObservacoes = findViewById(R.id.frmClienteDetalhes_textObservacoes);

        ClienteObservacoes clienteObservacoes = new ClienteObservacoes(
                BancoDeDados.getInstance(this)
        );

        Cursor cWork = clienteObservacoes.getAllByCliente(cliente.getCodCliente());

        StringBuilder observacoes = new StringBuilder();

        // The finally block closes the cursor even when getColumnIndexOrThrow throws because the
        // OBSERVACOES column is missing.
        try {
            boolean temRegistro = cWork.moveToFirst();

            while (temRegistro) {
                String observacao = cWork.getString(
                        cWork.getColumnIndexOrThrow("OBSERVACOES")
                );

                observacoes.append(observacao);

                temRegistro = cWork.moveToNext();

                // The blank-line separator goes only between rows. For example, rows "A" and "B"
                // give "A\n\nB". With no rows the text view is set to an empty string.
                if (temRegistro) {
                    observacoes.append("\n\n");
                }
            }
        } finally {
            cWork.close();
        }

        textObservacoes.setText(observacoes.toString());
    }

    private void configurarBotaoMapa() {
        textMapa = findViewById(R.id.frmClienteDetalhes_textVerMapa);
        textMapa.setInfoTextColor(ContextCompat.getColor(this, R.color.hyperlink));
        // This text is overwritten in both branches below. It only matters if the coordinate
        // lookup throws.
        textMapa.setInfoText(getString(R.string.frmClienteDetalhes_text_mapa));

        double[] latLngCliente =
                CadastroGeolocalizacao.getGeoLocalizacao(
                        cliente.getCodCliente(),
                        BancoDeDados.getInstance(this)
                );

        // The array elements are autoboxed, so the null checks in temCoordenadas never fail on
        // this path. Only the zero checks decide the result.
        boolean possuiLatLng = temCoordenadas(latLngCliente[0], latLngCliente[1]);

        if (possuiLatLng) {
            textMapa.setLegendaText(
                    getString(R.string.frmClienteDetalhes_legenda_coordenadaCadastrada)
            );
            textMapa.setInfoText(
                    getString(R.string.frmClienteDetalhes_text_mapa)
            );
        } else {
            textMapa.setLegendaText(
                    getString(R.string.frmClienteDetalhes_legenda_buscarMapa)
            );
            textMapa.setInfoText(
                    getString(R.string.frmClienteDetalhes_text_buscarMapa)
            );
        }

        // The URI is built at click time rather than here, so coordinates saved after the screen
        // opened are still used.
        textMapa.setOnClickListener(v -> abrirMapa());
    }

    private void abrirMapa() {
        Uri uri = construirUriMapa();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // First targets one specific maps app package.
        intent.setPackage("com.google.android.apps.maps");

        // If that package cannot handle the intent, clearing it lets any installed app that
        // handles geo URIs open it.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setPackage(null);
        }

        // Still unresolved means no app can show the map, so a short toast is shown instead of
        // starting an activity that would fail.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.frmClienteDetalhes_mapa_app_nao_encontrado),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private Uri construirUriMapa() {
        // Reads the coordinates again from the database instead of reusing the lookup in
        // configurarBotaoMapa, and refreshes the legend to match.
        double[] latLngCliente =
                CadastroGeolocalizacao.getGeoLocalizacao(
                        cliente.getCodCliente(),
                        BancoDeDados.getInstance(this)
                );

        Double latitude = latLngCliente[0];
        Double longitude = latLngCliente[1];

        boolean possuiLatLng = temCoordenadas(latitude, longitude);

        if (possuiLatLng) {
            textMapa.setLegendaText(
                    getString(R.string.frmClienteDetalhes_legenda_coordenadaCadastrada)
            );

            // Locale.US forces a dot as the decimal separator, which a comma-decimal locale would
            // otherwise replace. %f prints six decimals, so latitude -23.5 and longitude -46.6
            // give "geo:-23.500000,-46.600000?q=-23.500000,-46.600000(" plus the encoded company
            // name plus ")". The name is encoded so spaces and parentheses inside it do not break
            // the query.
            String geoUri = String.format(
                    Locale.US,
                    "geo:%f,%f?q=%f,%f(%s)",
                    latitude,
                    longitude,
                    latitude,
                    longitude,
                    Uri.encode(cliente.getRazaoSocial())
            );

            return Uri.parse(geoUri);
        }

        textMapa.setLegendaText(
                getString(R.string.frmClienteDetalhes_legenda_buscarMapa)
        );

        String query = construirEnderecoCompleto();
        // Without coordinates, the 0,0 centre plus an address query lets the maps app search for
        // the address text.
        return Uri.parse("geo:0,0?q=" + Uri.encode(query));
    }

    private boolean temCoordenadas(Double latitude, Double longitude) {
        // A value of exactly 0.0 in either latitude or longitude counts as not registered, the
        // same as null.
        return latitude != null
                && longitude != null
                && latitude != 0.0
                && longitude != 0.0;
    }

    private String construirEnderecoCompleto() {
        List<String> partesEndereco = new ArrayList<>();

        adicionarSeNaoVazio(partesEndereco, cliente.getEndereco());
        adicionarSeNaoVazio(partesEndereco, cliente.getBairro());
        adicionarSeNaoVazio(partesEndereco, cliente.getCidade());
        adicionarSeNaoVazio(partesEndereco, cliente.getUf());
        adicionarSeNaoVazio(partesEndereco, cliente.getCep());

        // Joins the trimmed non-blank parts in street, district, city, UF, CEP order. For example,
        // street "Rua A, 10", a blank district, "Campinas", "SP" and a null CEP give "Rua A, 10,
        // Campinas, SP". If every part is blank, the result is an empty string.
        return TextUtils.join(", ", partesEndereco);
    }

    private void adicionarSeNaoVazio(List<String> partes, String valor) {
        if (valor != null && !valor.trim().isEmpty()) {
            partes.add(valor.trim());
        }
    }

    private void aplicarCorMonetaria(TextGroupView textGroupView, double valor) {
        // Only strictly negative values take the negative colour; zero and positive values use the
        // positive one.
        int cor = valor < 0
                ? R.color.monetario_negativo
                : R.color.monetario_positivo;

        textGroupView.setInfoTextColor(
                ContextCompat.getColor(this, cor)
        );
    }
}

/*
 * Sends text and product images from the app to WhatsApp or to any app that accepts shared images.
 * For text, shareToWhatsApp checks which of the two WhatsApp packages are installed and either
 * asks the user to pick one in a dialog or picks one itself. enviarTexto then sends the text to
 * that package, opens the web send URL in a browser if the package cannot take it, and throws
 * WhatsappException if nothing can. For images, getUris turns each product's first photo into a
 * captioned image Uri, which is handed to a batch sharer or to the system chooser. The class keeps
 * no mutable state, only the two package constants.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import br.com.calleria.R;
import br.com.calleria.bo.ProdutosTabelaPrecos;
import br.com.calleria.exceptions.WhatsappException;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;

import java.util.ArrayList;

public class WhatsappUtils {

    // Pacotes do WhatsApp e do WhatsApp Business
    private static final String PKG_WHATSAPP = "com.whatsapp";
    private static final String PKG_WHATSAPP_BUSINESS = "com.whatsapp.w4b";

    // --- Formatação de Texto ---
    public static String negrito(String texto) {
        // Wraps the text in the asterisks WhatsApp renders as bold; nothing inside is escaped, so
        // negrito("R$ 10") gives "*R$ 10*". The three helpers below work the same way with
        // underscores, tildes and triple backticks.
        return String.format("*%s*", texto);
    }

    public static String italico(String texto) {
        return String.format("_%s_", texto);
    }

    public static String tachar(String texto) {
        return String.format("~%s~", texto);
    }

    public static String monoespacado(String texto) {
        return String.format("```%s```", texto);
    }

    // --- Métodos de Compartilhamento ---

    public static void shareToWhatsApp(Context context, String texto) throws WhatsappException {
        boolean whatsappInstalado = appInstalado(context, PKG_WHATSAPP);
        boolean businessInstalado = appInstalado(context, PKG_WHATSAPP_BUSINESS);

        // The dialog is shown only when both apps are installed and the context is an Activity,
        // because AlertDialog needs one. With both apps installed but a non-Activity context, the
        // text goes to the standard package.
        if (whatsappInstalado && businessInstalado && context instanceof Activity) {
            mostrarDialogEscolhaApp((Activity) context, texto);
        } else {
            // Business is the target only when it is the sole app installed. When neither is
            // installed the standard package is targeted, and enviarTexto then falls back to the
            // web link.
            String targetPkg = (businessInstalado && !whatsappInstalado)
                    ? PKG_WHATSAPP_BUSINESS : PKG_WHATSAPP;
            enviarTexto(context, texto, targetPkg);
        }
    }

    private static void mostrarDialogEscolhaApp(Activity activity, String texto) {
        // 1. Definição dos 2 itens apenas
        String[] nomes = {"WhatsApp", "WhatsApp Business"};
        String[] pacotes = {PKG_WHATSAPP, PKG_WHATSAPP_BUSINESS};
        // Both fallback entries point to the same bundled drawable, so a missing app shows the
        // same generic icon in either row.
        int[] ids = {R.drawable.ic_whatsapp, R.drawable.ic_whatsapp};

        // 2. Carregamento dos Ícones
        PackageManager pm = activity.getPackageManager();
        Drawable[] icones = new Drawable[2];

        // The bound of 2 must match the length of the parallel arrays nomes, pacotes, ids and
        // icones.
        for (int i = 0; i < 2; i++) {
            try {
                icones[i] = pm.getApplicationIcon(pacotes[i]);
            } catch (PackageManager.NameNotFoundException e) {
                // Reached when the package is not installed, so a row still gets an icon.
                icones[i] = ContextCompat.getDrawable(activity, ids[i]);
            }
        }

        // 3. Adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_escolha_whatsapp, R.id.txtNome, nomes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ImageView img = v.findViewById(R.id.imgIcone);
                img.setImageDrawable(icones[position]);
                return v;
            }
        };

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.tituloEscolherWhatsapp))
                .setAdapter(adapter, (dialog, index) -> {
                    try {
                        enviarTexto(activity, texto, pacotes[index]);
                    } catch (WhatsappException e) {
                        new AlertDialog.Builder(activity)
                                .setTitle(e.getTitle())
                                .setMessage(e.getMessage())
                                .setPositiveButton("Ok", null)
                                .show();
                    }
                })
                .setNegativeButton(activity.getString(R.string.botaoFechar), null)
                .setCancelable(true) // Permite fechar clicando fora também
                .show();
    }

    // Tratamento de Erro Amigável + Fallback Web
    private static void enviarTexto(Context context, String texto, String pkg) throws WhatsappException {
        // Plain-text ACTION_SEND carrying the message in EXTRA_TEXT.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, texto);

        // Tenta usar o App Específico
        intent.setPackage(pkg);

        // Se o App existe, abre ele.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return;
        }

        // DEGRADAÇÃO GRACIOSA (Graceful Degradation)
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.whatsapp.com/send?text=" + Uri.encode(texto)));

        // Verifica se há um navegador apto a abrir o link
        if (webIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(webIntent);
        } else {
            // Thrown only when neither the app nor any browser can handle the share.
            throw new WhatsappException(context.getString(R.string.mensagemErrorCompartilharImagemSemWhatasapp),
                    context.getString(R.string.tituloAlertErroWhatsapp));
        }
    }

    /**
     * The parameter holds a package name. getPackageInfo with flags 0 throws NameNotFoundException
     * when that package is absent, which maps to false.
     */
    private static boolean appInstalado(Context context, String uri) {
        try {
            context.getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Método auxiliar para copiar texto para a prancheta
     */
    public static void copyToClipboard(Context context, String texto) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip with a fixed label, which replaces the current primary clip.
        ClipData clip = ClipData.newPlainText("label", texto);
        clipboard.setPrimaryClip(clip);
    }

    public static WhatsappImageBatchSharer shareImagesToWhatsApp(Activity activity, ArrayList<ProdutosTabelaPrecos> produtos, int imagensPorLote) {
        // Products without a photo path produce no Uri, so this list can be shorter than produtos.
        ArrayList<Uri> uris = getUris(activity, produtos);

        WhatsappImageBatchSharer sharer = new WhatsappImageBatchSharer(imagensPorLote);
        // The sharer is started here and returned so the caller can keep hold of it.
        sharer.iniciar(activity, uris);

        return sharer;
    }

    public static void shareImagesToApps(Context context, ArrayList<ProdutosTabelaPrecos> produtos) throws WhatsappException {
        // Compartilhamento em lote das imagens com legenda
        ArrayList<Uri> uris = getUris(context, produtos);

        // Usar Intent Genérico (ACTION_SEND_MULTIPLE)
        // Isso abre a janela do sistema listando os apps que aceitam imagens
        Intent shareIntent = createShareIntent(uris);

        // Fails early with a readable message when no installed app accepts multiple images.
        if (shareIntent.resolveActivity(context.getPackageManager()) == null) {
            throw new WhatsappException(
                    context.getString(R.string.mensagemErrorCompartilharImagemSemApp),
                    context.getString(R.string.tituloAlertErroWhatsapp));
        }

        // Usa createChooser para garantir que o usuário sempre escolha o app
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.mensagemListaDivulgacaoShareFileChooser)));
    }

    private static ArrayList<Uri> getUris(Context context, ArrayList<ProdutosTabelaPrecos> produtos) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ProdutosTabelaPrecos produto : produtos) {
            String[] caminhos = produto.getCaminhosFotos();
            // Only the first photo of each product is shared.
            if (caminhos.length > 0) {
                Uri imageUri = Uri.parse(caminhos[0]);
                FrmPedidoInserirProdutosPcom.LegendaPrecoPartes partes = FrmPedidoInserirProdutosPcom.carregarLegendaPartes(
                        produto.getPreco(),
                        produto.getTipoTributacao(),
                        produto.getValorPmc(),
                        produto.getPercReducaoCredito(),
                        produto.getPercReducaoDebito(),
                        produto.getPercIcmsInterno(),
                        produto.getPercIcmsExterno(),
                        produto.getPercIpi(),
                        produto.getPercIva(),
                        produto.getValorFrete(),
                        produto.getValorCusto(),
                        true,
                        false,
                        0,
                        produto.getValorStTabela(),
                        produto.getValorPauta()
                );

                String precoNegrito = partes.getPrecoBase();
                String valoresItalico = partes.getLegendaValores();
                String precoTotalNegrito = partes.getPrecoTotal();
                // A non-blank total price replaces the base price in the bold slot. For example,
                // base "R$ 10,00" and total "R$ 11,50" give precoNegrito "R$ 11,50".
                if (precoTotalNegrito != null && !precoTotalNegrito.trim().isEmpty()) {
                    precoNegrito = precoTotalNegrito;
                }
                // The caption is the values text followed by the total, with a null part becoming
                // empty. If both are null, the caption is "".
                String legendaCompleta = (valoresItalico != null ? valoresItalico : "")
                        + (precoTotalNegrito != null ? precoTotalNegrito : "");

                Uri uriComLegenda = WhatsappImageUtils.addCaptionToImage(
                        context,
                        produto,
                        precoNegrito,
                        legendaCompleta,
                        imageUri
                );
                // The Uri returned by addCaptionToImage is what gets shared, not the original
                // photo Uri.
                uris.add(uriComLegenda);
            }
        }
        return uris;
    }

    private static Intent createWhatsAppIntent(ArrayList<Uri> uris) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.setPackage(PKG_WHATSAPP);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Intent createShareIntent(ArrayList<Uri> uris) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return intent;
    }
}

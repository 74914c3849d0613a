/*
 * Shares image URIs to WhatsApp or WhatsApp Business, and splits large lists into batches that the
 * user sends one at a time from a dialog. iniciar detects which apps are installed, asks the user
 * to pick when both are present, and stores the choice in pacoteEscolhido. prosseguir then either
 * sends everything at once or builds lotes and shows one button per batch. enviarLote reads the
 * Activity from the weak reference set in iniciar, so iniciar must run before any send. It falls
 * back from the chosen app to a system chooser, and then to an error dialog.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import br.com.calleria.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WhatsappImageBatchSharer {
    /**
     * This is the maximum number of URIs per share intent. A list of this size or smaller goes out
     * in one intent without the batch dialog. The field is public and non-final, so a change
     * affects every instance.
     */
    public static int TAMANHO_LOTE = 99;
    private static final String PKG_WHATSAPP = "com.whatsapp";
    private static final String PKG_WHATSAPP_BUSINESS = "com.whatsapp.w4b";
    private final int requestCode;

    /**
     * Rebuilt on each prosseguir call that needs batching. Each entry is a copy of one slice of
     * the caller's list.
     */
    private List<ArrayList<Uri>> lotes;
    private boolean[] lotesEnviados;

    private String pacoteEscolhido;
    /**
     * Held weakly so that a pending share does not keep a finished Activity alive. Once the
     * reference is cleared, enviarLote silently does nothing.
     */
    private WeakReference<Activity> activityRef;

    private AlertDialog dialogLotes;

    public WhatsappImageBatchSharer(int requestCode) {
        this.requestCode = requestCode;
    }

    public void iniciar(Activity activity, ArrayList<Uri> uris) {
        activityRef = new WeakReference<>(activity);

        boolean waInstalado = appInstalado(activity, PKG_WHATSAPP);
        boolean wbInstalado = appInstalado(activity, PKG_WHATSAPP_BUSINESS);

        // With both apps installed, the choice waits for a dialog, and prosseguir then runs from
        // the dialog's click listener instead of here.
        if (waInstalado && wbInstalado) {
            activity.runOnUiThread(() -> mostrarDialogEscolhaApp(activity, uris));
            return;
        }

        // If only Business is installed, Business is used. If neither app is installed, the
        // package stays null and enviarLote goes straight to the generic chooser.
        pacoteEscolhido = wbInstalado ? PKG_WHATSAPP_BUSINESS : (waInstalado ? PKG_WHATSAPP : null);
        prosseguir(activity, uris);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed or not
     * visible to this app. That exception is the only failure mapped to false.
     */
    private boolean appInstalado(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void mostrarDialogEscolhaApp(Activity activity, ArrayList<Uri> uris) {
        String[] nomes = {"WhatsApp", "WhatsApp Business"};
        String[] pacotes = {PKG_WHATSAPP, PKG_WHATSAPP_BUSINESS};

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.tituloEscolherWhatsapp))
                .setAdapter(criarAdapterEscolhaWhatsapp(activity, nomes, pacotes), (dialog, which) -> {
                    // which is the index of the clicked row, and rows follow the order of pacotes.
                    // Closing the dialog instead sends nothing.
                    pacoteEscolhido = pacotes[which];
                    prosseguir(activity, uris);
                })
                .setNegativeButton(activity.getString(R.string.botaoFechar), null)
                .setCancelable(true)
                .show();
    }

    /**
     * Icons are resolved once, up front, and captured by the adapter. When an app icon can't be
     * loaded, the bundled drawable at the same index is used instead.
     */
    private static ListAdapter criarAdapterEscolhaWhatsapp(Activity activity, String[] nomes, String[] packages) {
        final int[] iconeResFallback = new int[]{
                R.drawable.ic_whatsapp,
                R.drawable.ic_whatsapp
        };

        PackageManager pm = activity.getPackageManager();
        final Drawable[] icones = new Drawable[packages.length];
        for (int i = 0; i < packages.length; i++) {
            try {
                icones[i] = pm.getApplicationIcon(packages[i]);
            } catch (PackageManager.NameNotFoundException e) {
                icones[i] = ContextCompat.getDrawable(activity, iconeResFallback[i]);
            }
        }

        return new ArrayAdapter<String>(
                activity,
                R.layout.item_escolha_whatsapp,
                R.id.txtNome,
                nomes
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The super call inflates or recycles the row and fills txtNome. The icon is set
                // on every call so that a recycled row never shows another row's icon.
                View v = super.getView(position, convertView, parent);
                ImageView ico = v.findViewById(R.id.imgIcone);
                ico.setImageDrawable(icones[position]);
                return v;
            }
        };
    }

    private void prosseguir(Activity activity, ArrayList<Uri> uris) {
        if (uris.size() <= TAMANHO_LOTE) {
            enviarLote(uris);
            return;
        }

        lotes = new ArrayList<>();
        // Slices are TAMANHO_LOTE long, with a shorter last one. For example, 250 URIs give
        // batches of 99, 99 and 52, starting at offsets 0, 99 and 198.
        for (int i = 0; i < uris.size(); i += TAMANHO_LOTE) {
            // The slice is copied because subList is a view of uris, and
            // putParcelableArrayListExtra needs an ArrayList.
            lotes.add(new ArrayList<>(uris.subList(i, Math.min(i + TAMANHO_LOTE, uris.size()))));
        }
        lotesEnviados = new boolean[lotes.size()];

        activity.runOnUiThread(() -> mostrarDialogLotes(activity));
    }

    private void mostrarDialogLotes(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(activity, 16);
        layout.setPadding(padding, padding, padding, padding);

        for (int i = 0; i < lotes.size(); i++) {
            ArrayList<Uri> loteAtual = lotes.get(i);

            Button btn = criarBotaoLote(
                    activity,
                    activity.getString(R.string.botaoEnviarLote, i + 1, lotes.size(), loteAtual.size()),
                    true
            );

            // A final copy of the loop index, so that the lambda records and labels its own batch.
            int idx = i;
            // A click sends the batch and restyles the button as outlined. It does not disable the
            // button or close the dialog, so the user can move on to the next batch or resend one.
            btn.setOnClickListener(v -> {
                enviarLote(loteAtual);
                lotesEnviados[idx] = true;
                aplicarEstiloBotao(
                        activity,
                        btn,
                        activity.getString(R.string.botaoLoteEnviado, idx + 1, lotes.size()),
                        false
                );
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(0, 0, 0, padding / 2);
            layout.addView(btn, lp);
        }

        ScrollView scroll = new ScrollView(activity);
        scroll.addView(layout);

        dialogLotes = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.tituloListaDivulgacaoCompartilharLotes))
                .setMessage(activity.getString(R.string.mensagemListaDivulgacaoDivididoEmLotes, lotes.size()))
                .setView(scroll)
                .setPositiveButton(activity.getString(R.string.botaoFechar), (d, w) -> d.dismiss())
                .setCancelable(true)
                .create();

        dialogLotes.show();
    }

    private Button criarBotaoLote(Activity activity, String texto, boolean primario) {
        Button btn = new Button(activity);
        aplicarEstiloBotao(activity, btn, texto, primario);
        return btn;
    }

    private void aplicarEstiloBotao(
            Activity activity,
            Button btn,
            String texto,
            boolean primario
    ) {
        btn.setText(texto);
        btn.setAllCaps(false);
        btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
        btn.setPadding(dp(activity, 16), dp(activity, 14), dp(activity, 16), dp(activity, 14));
        // Removing the state list animator and the elevation drops the default raised shadow, so
        // the flat GradientDrawable shows exactly as drawn.
        btn.setStateListAnimator(null);
        btn.setElevation(0);


        int cor = ContextCompat.getColor(activity, R.color.colorAccent3);
        int branco = ContextCompat.getColor(activity, R.color.branco);

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(activity, 8));

        // The primary style is a filled accent background with white text. The other style is a
        // transparent background with a 2 dp accent outline and accent text, and it marks a sent
        // batch.
        if (primario) {
            bg.setColor(cor);
            btn.setTextColor(branco);
        } else {
            bg.setColor(Color.TRANSPARENT);
            bg.setStroke(dp(activity, 2), cor);
            btn.setTextColor(cor);
        }

        btn.setBackground(bg);
    }

    private int dp(Context context, int value) {
        float density = context.getResources().getDisplayMetrics().density;
        // The result is truncated, not rounded: 16 dp at density 2.75 gives 44 px.
        return (int) (value * density);
    }

    private void enviarLote(ArrayList<Uri> uris) {
        // A null or empty list, or a cleared Activity reference, returns with no feedback to the
        // user.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || uris == null || uris.isEmpty()) {
            return;
        }

        activity.runOnUiThread(() -> {
            try {
                PackageManager pm = activity.getPackageManager();

                // The targeted intent is tried first. If the chosen app can't handle
                // ACTION_SEND_MULTIPLE for images, resolveActivity returns null and control falls
                // through to the chooser.
                if (pacoteEscolhido != null) {
                    Intent wa = createWhatsAppIntent(uris, pacoteEscolhido);
                    if (wa.resolveActivity(pm) != null) {
                        activity.startActivityForResult(wa, requestCode);
                        return;
                    }
                }

                Intent generic = createShareIntent(uris);
                if (generic.resolveActivity(pm) != null) {
                    activity.startActivityForResult(
                            Intent.createChooser(generic, activity.getString(R.string.mensagemListaDivulgacaoShareFileChooser)),
                            requestCode
                    );
                    return;
                }

                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(activity.getString(R.string.mensagemErrorCompartilharImagemSemApp))
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private Intent createWhatsAppIntent(ArrayList<Uri> uris, String pacote) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND_MULTIPLE);
        i.setType("image/*");
        i.setPackage(pacote);
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving app read the content URIs in EXTRA_STREAM without holding its own
        // permission for them.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return i;
    }

    private Intent createWhatsAppIntent(ArrayList<Uri> uris) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND_MULTIPLE);
        i.setType("image/*");
        i.setPackage(PKG_WHATSAPP);
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return i;
    }

    private Intent createShareIntent(ArrayList<Uri> uris) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND_MULTIPLE);
        i.setType("image/*");
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return i;
    }

    public void onActivityResult(int requestCode, int resultCode) {
    }

}

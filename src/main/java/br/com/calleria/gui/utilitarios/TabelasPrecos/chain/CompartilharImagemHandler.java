/*
 * Chain step that wires the product's share button when the product has a photo. It builds the
 * share message once from the configured template. On each tap it looks up the product's photo
 * paths and sends the first one, choosing the target by which messaging packages are installed,
 * and it shows an alert if no activity accepts the intent. Control then moves on, and the next
 * handler's result is returned.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Utilitarios;

public class CompartilharImagemHandler extends TabelaPrecoHandler {
    Context context;
    ImageView imageButtom;
    Boolean podutoComFoto;
    private String codProduto;
    private String preco;
    private String descricao;
    private String msg;

    public CompartilharImagemHandler( Context context, ImageButton imageButtom, Boolean anImage, String aCodProduto, String aPreco, String aDescricao ) {
        this.context = context;
        this.imageButtom = imageButtom;
        this.podutoComFoto = anImage;
        this.codProduto = aCodProduto;
        this.preco = aPreco;
        this.descricao = aDescricao;
    }

    @Override
    public boolean verificar() throws Exception {
        // Without a photo, no listener is attached and the button is left as it is.
        if ( !podutoComFoto ) {
            return verificarProximo();
        }

        // A literal backslash-n pair becomes a real line break, and each placeholder is filled
        // with its value wrapped in asterisks. For example, "%descricao por %preco" with Caneta
        // and 2,50 gives "*Caneta* por *R$ 2,50*". The text is fixed here, when verificar runs,
        // and the listener below captures it.
        String finalMsg = Utilitarios.getParametros().getmsgPadraoCompartilharProdutoWhatsapp()
                .replace( "\\n", "\n" )
                .replace( "%descricao", "*" + this.descricao + "*" )
                .replace( "%preco", "*R$ " + this.preco + "*" )
                .replace( "%codigo", "*" + this.codProduto + "*" );

        // This try wraps only the setOnClickListener call, so anything thrown later inside onClick
        // is not caught by it.
        try {
            imageButtom.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    // Photo paths are queried at tap time, not when the listener is attached, and
                    // only the first path is shared.
                    String[] imgSrcs = ArquivoFoto.getProdutosComFotoSrc( BancoDeDados.getInstance( context ), codProduto ).toArray( new String[]{} );
                    // If both packages are installed, both are offered through
                    // enviarMultiplasIntents with com.whatsapp.w4b listed first. If only one is
                    // installed, that one is targeted. If neither is, only the image goes to
                    // enviarOutrosApps, without the message.
                    if ( CompartilhamentoUtils.isAppInstalled( "com.whatsapp", context.getPackageManager() ) &&
                            CompartilhamentoUtils.isAppInstalled( "com.whatsapp.w4b", context.getPackageManager() ) ) {
                        try {

                            String apps[] = {"com.whatsapp.w4b", "com.whatsapp"};
                            // The cast requires the handler to be built with an Activity context;
                            // otherwise the tap fails with ClassCastException.
                            CompartilhamentoUtils.enviarMultiplasIntents( imgSrcs[0], finalMsg, ( Activity ) context, apps );

                        } catch ( ActivityNotFoundException ex ) {
                            getAlertDialogInfo( context.getString( R.string.tituloAlertErroWhatsapp ), context.getString( R.string.mensagemErrorWhatsappEnviarMsg ) ).show();
                        }
                    } else if ( CompartilhamentoUtils.isAppInstalled( "com.whatsapp", context.getPackageManager() ) ) {
                        try {
                            CompartilhamentoUtils.enviarWhatsapp( imgSrcs[0], finalMsg, ( Activity ) context, "com.whatsapp" );
                        } catch ( ActivityNotFoundException ex ) {
                            getAlertDialogInfo( context.getString( R.string.tituloAlertErroWhatsapp ), context.getString( R.string.mensagemErrorWhatsappEnviarMsg ) ).show();
                        }
                    } else if ( CompartilhamentoUtils.isAppInstalled( "com.whatsapp.w4b", context.getPackageManager() ) ) {
                        try {
                            CompartilhamentoUtils.enviarWhatsapp( imgSrcs[0], finalMsg, ( Activity ) context, "com.whatsapp.w4b" );
                        } catch ( ActivityNotFoundException ex ) {
                            getAlertDialogInfo( context.getString( R.string.tituloAlertErroWhatsapp ), context.getString( R.string.mensagemErrorWhatsappEnviarMsg ) ).show();
                        }
                    } else {
                        try {
                            CompartilhamentoUtils.enviarOutrosApps( imgSrcs[0], ( Activity ) context );
                        } catch ( ActivityNotFoundException ex ) {
                            // Built inline rather than through getAlertDialogInfo, and it uses a
                            // different message resource from the other branches.
                            new AlertDialog.Builder( context )
                                    .setTitle( context.getResources().getString( R.string.tituloAlertErroWhatsapp ) )
                                    .setMessage( context.getString( R.string.mensagemErrorCompartilharImagem ) )
                                    .setPositiveButton( "Ok", null )
                                    .create()
                                    .show();
                        }
                    }
                }
            } );
        } catch ( Exception ex ) {
            // Elemento não existente
        }
        return verificarProximo();
    }

    /**
     * Builds the alert but does not show it; its single Ok button has a null listener, so tapping
     * it only closes the dialog, and callers call show() themselves.
     */
    public AlertDialog getAlertDialogInfo( String title, String info ) {
        return new AlertDialog.Builder( context )
                .setTitle( title )
                .setMessage( info )
                .setPositiveButton( "Ok", null )
                .create();
    }
}

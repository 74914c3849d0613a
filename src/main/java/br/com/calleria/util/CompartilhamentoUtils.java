/*
 * Every sharing path builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent whose streams are
 * content URIs from FileUtils.getUri. It adds the read grant both to the inner intent and to any
 * chooser that wraps it, then starts it from the given activity or context. The order and bonus
 * methods first generate a PDF through PrinterImprimirPdfV2: a null path stops them quietly and an
 * exception becomes an alert. A missing receiving app becomes an AlertDialogCreator alert in those
 * methods, while the image methods let ActivityNotFoundException reach the caller.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Compartilhamento de pedidos, bonificações, fotos de produtos e arquivos com o WhatsApp, o e-mail
 * e os demais aplicativos do aparelho. Os arquivos seguem como content:// do FileProvider.
 */
public class CompartilhamentoUtils {

	private static final String TITULO_ESCOLHA = "Compartilhar";

	/** true quando o pacote está instalado no aparelho. */
	public static boolean isAppInstalled(String pacote, PackageManager packageManager) {
		// Looking up the package info is enough; only NameNotFoundException means the package is
		// absent.
		try {
			packageManager.getPackageInfo(pacote, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String getMimeType(String caminho) {
		// The path is turned into a file URI first so the URL-based extension helper can read it.
		// For example, /pedidos/foto.JPG gives JPG, which is lowercased to jpg and maps to
		// image/jpeg.
		String extensao = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(caminho)).toString());
		String tipo = null;
		if (extensao != null && !extensao.isEmpty())
			tipo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensao.toLowerCase(Locale.ROOT));
		if (tipo == null) {
			String nome = caminho.toLowerCase(Locale.ROOT);
			if (nome.endsWith(".pdf"))
				tipo = "application/pdf";
			else if (nome.endsWith(".png") || nome.endsWith(".jpg") || nome.endsWith(".jpeg"))
				tipo = "image/*";
			else
				tipo = "*/*";
		}
		return tipo;
	}

	private static Intent criarIntentImagem(String caminhoImagem, String mensagem, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(caminhoImagem, context));
		if (mensagem != null)
			intent.putExtra(Intent.EXTRA_TEXT, mensagem);
		// Without this grant the receiving app could not open the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * Envia a imagem com a mensagem direto para o WhatsApp indicado pelo pacote
	 * (com.whatsapp ou com.whatsapp.w4b). Sem o aplicativo lança ActivityNotFoundException.
	 */
	public static void enviarWhatsapp(String caminhoImagem, String mensagem, Activity activity, String pacote) throws ActivityNotFoundException {
		Intent intent = criarIntentImagem(caminhoImagem, mensagem, activity);
		// Limits the intent to that one package, so no chooser appears and a missing app makes
		// startActivity throw.
		intent.setPackage(pacote);
		activity.startActivity(intent);
	}

	/**
	 * Oferece a imagem com a mensagem a cada um dos pacotes, na ordem recebida, para o usuário
	 * escolher o aplicativo.
	 */
	public static void enviarMultiplasIntents(String caminhoImagem, String mensagem, Activity activity, String[] pacotes) throws ActivityNotFoundException {
		ArrayList<Intent> intents = new ArrayList<>();
		// Each package gets its own intent instance; if one instance were shared, the last
		// setPackage would apply to all of them.
		for (String pacote : pacotes) {
			Intent intent = criarIntentImagem(caminhoImagem, mensagem, activity);
			intent.setPackage(pacote);
			intents.add(intent);
		}
		// An empty array fails before any chooser is built.
		if (intents.isEmpty())
			throw new ActivityNotFoundException("Nenhum aplicativo informado");

		// The first intent becomes the chooser's main target and the rest are offered as initial
		// intents. With packages {a, b, c}, a is the target and b and c are the extras. Removing a
		// before toArray keeps it from being listed twice.
		Intent chooser = Intent.createChooser(intents.remove(0), TITULO_ESCOLHA);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
		chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(chooser);
	}

	/** Só a imagem, para o aplicativo que o usuário escolher. */
	public static void enviarOutrosApps(String caminhoImagem, Activity activity) throws ActivityNotFoundException {
		// A null message means no EXTRA_TEXT is added, only the image stream.
		Intent intent = criarIntentImagem(caminhoImagem, null, activity);
		Intent chooser = Intent.createChooser(intent, TITULO_ESCOLHA);
		chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(chooser);
	}

	/** Compartilha um arquivo (PDF, imagem...) com o aplicativo que o usuário escolher. */
	public static void compartilharArquivo(String caminhoArquivo, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(getMimeType(caminhoArquivo));
		intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(caminhoArquivo, context));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent, TITULO_ESCOLHA);
		chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Starting an activity from a non-Activity context needs a new task, or startActivity
		// throws.
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/** Compartilha vários arquivos de uma vez (páginas do encarte). */
	public static void compartilharArquivos(ArrayList<String> caminhosArquivos, Activity activity) {
		ArrayList<Uri> uris = new ArrayList<>();
		String tipo = null;
		for (String caminho : caminhosArquivos) {
			// Missing files are skipped without notice, and the share goes on with the rest.
			if (!new File(caminho).exists())
				continue;
			uris.add(FileUtils.getUri(caminho, activity));
			String tipoArquivo = getMimeType(caminho);
			if (tipo == null)
				tipo = tipoArquivo;
			else if (!tipo.equals(tipoArquivo))
				tipo = "*/*";
		}
		// Reached when the list is empty or none of its files exist.
		if (uris.isEmpty()) {
			AlertDialogCreator.AlertErro(activity, "Nenhum arquivo para compartilhar.");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType(tipo);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent, TITULO_ESCOLHA);
		chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(chooser);
	}

	/**
	 * Gera o PDF do pedido (PrinterImprimirPdfV2, que registra "Compartilhar" no log do pedido) e o
	 * compartilha com o aplicativo escolhido (WhatsApp ou outro).
	 */
	public static void compartilharPedido(BancoDeDados banco, Activity activity, String numeroPedido) {
		String caminhoPdf;
		try {
			// Any failure while generating is caught here, and its message is added to the alert.
			caminhoPdf = new PrinterImprimirPdfV2(banco, activity).imprimir(numeroPedido);
		} catch (Exception e) {
			AlertDialogCreator.AlertErro(activity, "Não foi possível gerar o PDF do pedido " + numeroPedido + ".\n" + e.getMessage());
			return;
		}
		// null: o gerador já avisou o usuário
		if (caminhoPdf == null)
			return;
		// Only a missing receiving app is caught here.
		try {
			compartilharArquivo(caminhoPdf, activity);
		} catch (ActivityNotFoundException e) {
			AlertDialogCreator.AlertErro(activity, "Nenhum aplicativo disponível para compartilhar o pedido.");
		}
	}

	/**
	 * Gera o PDF do pedido e o envia pelo aplicativo de e-mail configurado
	 * (CompartilharEmailPackage), com o assunto e o texto dos parâmetros. Sem esse aplicativo, o
	 * usuário escolhe outro aplicativo de e-mail.
	 */
	public static void compartilharPedidoEmail(BancoDeDados banco, Activity activity, String numeroPedido) {
		String caminhoPdf;
		try {
			caminhoPdf = new PrinterImprimirPdfV2(banco, activity).imprimir(numeroPedido);
		} catch (Exception e) {
			AlertDialogCreator.AlertErro(activity, "Não foi possível gerar o PDF do pedido " + numeroPedido + ".\n" + e.getMessage());
			return;
		}
		if (caminhoPdf == null)
			return;

		Parametros parametros = Utilitarios.getParametros(activity);
		String assunto = parametros.getCompartilharEmailAssunto();
		// A null or empty subject falls back to the order number, for example "Pedido 123".
		if (assunto == null || assunto.isEmpty())
			assunto = "Pedido " + numeroPedido;
		String texto = parametros.getCompartilharEmailTexto();

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/pdf");
		intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
		if (texto != null && !texto.isEmpty())
			intent.putExtra(Intent.EXTRA_TEXT, texto.replace("\\n", "\n"));
		intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(caminhoPdf, activity));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		String pacoteEmail = parametros.getCompartilharEmailPackage();
		try {
			// The configured app is used directly only if it is installed. Otherwise, or when no
			// package is set, the user picks from a chooser.
			if (pacoteEmail != null && !pacoteEmail.isEmpty() && isAppInstalled(pacoteEmail, activity.getPackageManager())) {
				intent.setPackage(pacoteEmail);
				activity.startActivity(intent);
			} else {
				Intent chooser = Intent.createChooser(intent, TITULO_ESCOLHA);
				chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(chooser);
			}
		} catch (ActivityNotFoundException e) {
			AlertDialogCreator.AlertErro(activity, "Nenhum aplicativo de e-mail disponível para enviar o pedido.");
		}
	}

	/**
	 * Gera o PDF da bonificação (PrinterImprimirPdfV2.imprimirBonificacao) e o compartilha.
	 */
	public static void compartilharBonificacao(BancoDeDados banco, Activity activity, String numeroBonificacao) {
		String caminhoPdf;
		try {
			// Same flow as compartilharPedido, using the bonus document generator.
			caminhoPdf = new PrinterImprimirPdfV2(banco, activity).imprimirBonificacao(numeroBonificacao);
		} catch (Exception e) {
			AlertDialogCreator.AlertErro(activity, "Não foi possível gerar o PDF da bonificação " + numeroBonificacao + ".\n" + e.getMessage());
			return;
		}
		if (caminhoPdf == null)
			return;
		try {
			compartilharArquivo(caminhoPdf, activity);
		} catch (ActivityNotFoundException e) {
			AlertDialogCreator.AlertErro(activity, "Nenhum aplicativo disponível para compartilhar a bonificação.");
		}
	}
}

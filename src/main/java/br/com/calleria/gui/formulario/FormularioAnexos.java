/*
 * Manages the attachment slots of a form for one transaction. Each item becomes a row whose
 * thumbnail or placeholder reflects a file found by a name of the form
 * ANEXO_<codTransacao>_<codCampo>.<ext>. In edit mode, stored attachments are first copied from
 * the attachment folder into the temporary folder. Every pick, camera capture and removal then
 * touches only the temporary copies, until salvar promotes them and rebuilds the database records
 * or descartar throws them away. The hosting Activity must forward onActivityResult, and
 * imageViewSelecionado, set on each click, tells the result handling which slot the new file
 * belongs to.
 */
package br.com.calleria.gui.formulario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.Anexo;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesItensBase;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.FileUtils;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gerencia a lista de anexos do formulário pré-cadastro, com miniatura no lugar do ícone.
 */
public class FormularioAnexos {

    /**
     * onActivityResult tells results apart by these codes; the gallery and the document picker
     * share REQUEST_ARQUIVO because both return a Uri that is copied the same way.
     */
    public static final int REQUEST_ARQUIVO = 9101;
    public static final int REQUEST_CAMERA = 9102;

    private static final String[] MIMES_DOCUMENTO = new String[]{
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "image/*"};

    private final Activity activity;
    private final BancoDeDados banco;
    private final LinearLayout container;
    private final List<AlteracoesItensBase> itens;
    private final String tipoTransacao;
    private final String codTransacao;
    private final boolean somenteVisualizacao;
    /**
     * Built once from codTransacao: "42" gives "ANEXO_42_". Every lookup, listing and deletion
     * filters by it, so files of other transactions in the same shared folders are left alone.
     */
    private final String prefixo;

    /**
     * The slot last clicked; it is set before any picker or camera is launched and read back when
     * the result arrives.
     */
    private ImageView imageViewSelecionado;
    /**
     * The camera writes here under a CAM_ name, which does not start with prefixo, so it is not
     * seen as an attachment until renamed.
     */
    private File arquivoCameraTemp;
    /**
     * Names of stored files whose copy to the temporary folder failed; salvar keeps these so a
     * failed recovery does not erase the stored attachment.
     */
    private final List<String> naoRecuperados = new ArrayList<>();

    public FormularioAnexos(Activity activity, BancoDeDados banco, LinearLayout container,
                            List<AlteracoesItensBase> itens, String tipoTransacao, String codTransacao,
                            boolean somenteVisualizacao) {
        this.activity = activity;
        this.banco = banco;
        this.container = container;
        this.itens = itens;
        this.tipoTransacao = tipoTransacao;
        this.codTransacao = codTransacao;
        this.somenteVisualizacao = somenteVisualizacao;
        this.prefixo = "ANEXO_" + codTransacao + "_";
        // The rows are built in the constructor, so the temporary folder is filled before any
        // preview is computed.
        carregar();
    }

    private void carregar() {
        if (itens == null || itens.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        if (!somenteVisualizacao) {
            // In edit mode previews read the temporary folder, so without this copy existing
            // attachments would appear empty and be deleted by salvar.
            recuperarParaTmp();
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        int adicionados = 0;
        for (AlteracoesItensBase item : itens) {
            View vw = inflater.inflate(R.layout.frm_precadastro_formulario_arquivo_item, container, false);
            TextView textTitulo = vw.findViewById(R.id.FrmPreCadastroFormulario_textTitulo);
            TextView textlegenda = vw.findViewById(R.id.FrmPreCadastroFormulario_item_textlegenda);
            TextView textobg = vw.findViewById(R.id.FrmPreCadastroFormulario_item_textObrigatorio);
            FrameLayout frameImg = vw.findViewById(R.id.FrmPreCadastroFormularioAnexos_frameImg);
            ImageView imgAnexo = vw.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);

            textTitulo.setText(item.getLegenda());
            textlegenda.setVisibility(View.GONE);
            textobg.setVisibility(!somenteVisualizacao && item.isObrigatorio() ? View.VISIBLE : View.GONE);

            // Keyed tags hold the slot type and field code; the unkeyed tag is the "filled" marker
            // that atualizarPreview sets to "PREENCHIDO" or clears.
            imgAnexo.setTag(R.id.tag_tipo_arquivo, tipoArquivoDe(item));
            imgAnexo.setTag(R.id.tag_cod_campo, item.getCodAlteracaoItem());

            atualizarPreview(imgAnexo);

            if (somenteVisualizacao) {
                // Em visualização o item só tem conteúdo se houver arquivo; vazio não exibe nada.
                if (imgAnexo.getTag() == null) {
                    // Skipping here leaves the row out of the container and out of the adicionados
                    // count.
                    continue;
                }
            } else {
                frameImg.setOnClickListener(v -> {
                    imageViewSelecionado = imgAnexo;
                    tratarClique((String) imgAnexo.getTag(R.id.tag_tipo_arquivo), imgAnexo.getTag() != null);
                });
            }
            container.addView(vw);
            adicionados++;
        }
        // With items but no rows added, e.g. view mode with no files at all, the whole container
        // stays hidden.
        container.setVisibility(adicionados > 0 ? View.VISIBLE : View.GONE);
    }

    private String tipoArquivoDe(AlteracoesItensBase item) {
        String v = (item.getVerificacao() == null) ? "" : item.getVerificacao().trim().toUpperCase();
        switch (v) {
            case "PDF":
            case "DOCUMENTO":
            case "IMAGEM":
            case "FOTO":
                return v;
            default:
                return "TODOS";
        }
    }

    /*
     * Sem arquivo anexado, os tipos PDF, DOCUMENTO e FOTO abrem direto o seletor correspondente.
     * Nos demais casos (IMAGEM, TODOS ou já existe arquivo), abre um AlertDialog de opções.
     */
    private void tratarClique(String tipo, boolean jaFoiAnexado) {
        if (!jaFoiAnexado) {
            if ("PDF".equals(tipo)) {
                anexarDocumento(new String[]{"application/pdf"});
                return;
            }
            if ("DOCUMENTO".equals(tipo)) {
                anexarDocumento(MIMES_DOCUMENTO);
                return;
            }
            if ("FOTO".equals(tipo)) {
                anexarFotoCamera();
                return;
            }
        }
        abrirDialogEscolha(tipo, jaFoiAnexado);
    }

    private void abrirDialogEscolha(String tipo, boolean jaFoiAnexado) {
        // Parallel lists: the index chosen in the dialog picks the Runnable at the same index.
        final List<String> opcoes = new ArrayList<>();
        final List<Runnable> acoes = new ArrayList<>();
        if ("IMAGEM".equals(tipo) || "TODOS".equals(tipo)) {
            opcoes.add(activity.getString(R.string.opcaoCapturaFoto));
            acoes.add(this::anexarFotoCamera);
            opcoes.add(activity.getString(R.string.opcaoCapturaGaleria));
            acoes.add(this::anexarImagemGaleria);
        }
        if ("TODOS".equals(tipo) || "DOCUMENTO".equals(tipo)) {
            opcoes.add(activity.getString(R.string.opcaoAnexarDocumento));
            acoes.add(() -> anexarDocumento(MIMES_DOCUMENTO));
        }
        // Removal deletes only the temporary copy; the stored file disappears only when salvar
        // runs.
        if (jaFoiAnexado) {
            opcoes.add(activity.getString(R.string.opcaoRemover));
            acoes.add(() -> {
                apagarExistente(imageViewSelecionado);
                atualizarPreview(imageViewSelecionado);
            });
        }
        // Guards against showing a dialog with no options.
        if (opcoes.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.tituloAlertaPrecadastroAnexar))
                .setItems(opcoes.toArray(new String[0]), (d, which) -> acoes.get(which).run())
                .show();
    }

    private void aplicarPlaceholder(ImageView imageView, String tipo) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if ("PDF".equals(tipo) || "DOCUMENTO".equals(tipo)) {
            imageView.setImageResource(R.drawable.add_arquivo);
        } else {
            imageView.setImageResource(R.drawable.add_imagem);
        }
        // Clearing the unkeyed tag makes the slot count as empty for validarObrigatorios and for
        // later clicks.
        imageView.setTag(null);
    }

    private void atualizarPreview(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        String codCampo = (String) imageView.getTag(R.id.tag_cod_campo);
        // Reads the attachment folder in view mode and the temporary folder in edit mode.
        File arquivo = localizar(pastaAtual(), codCampo);
        //Limpe a ImageView antes
        imageView.setImageDrawable(null);
        // Resetting to null first makes the next setImageURI reload even when the replacement file
        // has the same name, because ImageView skips a Uri equal to the current one.
        imageView.setImageURI(null);
        imageView.setTag(null); // Limpando a tag 'PREENCHIDO'
        if (arquivo == null) {
            aplicarPlaceholder(imageView, (String) imageView.getTag(R.id.tag_tipo_arquivo));
            return;
        }

        // Registers the file with the media scanner, with no callback.
        MediaScannerConnection.scanFile(activity,
                new String[]{arquivo.getAbsolutePath()}, null, null);

        // The extension picks the preview: jpg, jpeg, png and webp show the image itself, pdf
        // shows the PDF icon, anything else a generic file icon.
        String ext = extensaoDe(arquivo.getName());
        if (isImagem(ext)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageURI(Uri.fromFile(arquivo));
        } else if ("pdf".equals(ext)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.arquivo_pdf_adicionado);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.arquivo_adicionado);
        }
        imageView.setTag("PREENCHIDO");
    }

    private void anexarFotoCamera() {
        // With codTransacao "42" and field "7" the capture goes to CAM_42_7.jpg in the temporary
        // folder.
        arquivoCameraTemp = new File(PathUtils.getPastaArquivosTMP(),
                "CAM_" + codTransacao + "_" + imageViewSelecionado.getTag(R.id.tag_cod_campo) + ".jpg");
        Uri uri = FileUtils.getUri(arquivoCameraTemp, activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void anexarImagemGaleria() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ARQUIVO);
    }

    private void anexarDocumento(String[] mimes) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(mimes.length == 1 ? mimes[0] : "*/*");
        if (mimes.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_ARQUIVO);
    }

    /**
     * Deve ser chamado pela Activity em onActivityResult quando o requestCode corresponde.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // A capture counts only if the result is OK and the file was really written; otherwise
            // the leftover camera file is deleted.
            if (resultCode == Activity.RESULT_OK && arquivoCameraTemp != null && arquivoCameraTemp.exists()) {
                // The old file for the field goes first, so the renamed photo is the only match
                // localizar can find.
                apagarExistente(imageViewSelecionado);
                File destino = new File(PathUtils.getPastaArquivosTMP(), gerarNome("jpg"));
                // If the rename fails, FileCopy.copy is tried with its IOException ignored, and
                // the camera file is deleted either way.
                if (!arquivoCameraTemp.renameTo(destino)) {
                    try {
                        FileCopy.copy(arquivoCameraTemp.getPath(), PathUtils.getPastaArquivosTMP());
                    } catch (IOException ignored) {
                    }
                    arquivoCameraTemp.delete();
                }
            } else {
                if (arquivoCameraTemp != null) {
                    arquivoCameraTemp.delete();
                }
            }
            // Cleared so descartar does not touch it again; the preview is refreshed in every
            // camera case, success or not.
            arquivoCameraTemp = null;
            atualizarPreview(imageViewSelecionado);
        } else if (requestCode == REQUEST_ARQUIVO && resultCode == Activity.RESULT_OK) {
            // A missing Uri changes nothing and does not refresh the preview.
            if (data != null && data.getData() != null) {
                copiarParaTmp(data.getData());
                atualizarPreview(imageViewSelecionado);
            }
        }
    }

    private void copiarParaTmp(Uri uri) {
        // obterTamanho returns 0 when the size is unknown, so such files always pass this limit.
        long tamanho = obterTamanho(uri);
        if (tamanho > Utilitarios.getParametros().getTamanhoMaximoArquivoAnexo()) {
            Toast.makeText(activity, Utilitarios.getParametros().getTamanhoMaximoArquivoAnexoMsg(), Toast.LENGTH_LONG).show();
            return;
        }
        // The old file is deleted only after the size check, so a rejected file leaves the
        // previous attachment in place.
        apagarExistente(imageViewSelecionado);
        File destino = new File(PathUtils.getPastaArquivosTMP(), gerarNome(obterExtensao(uri)));
        // Any failure, including a null stream from openInputStream, is caught below.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destino)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // The partial copy is removed, so the slot shows empty; the previous attachment was
            // already deleted above.
            destino.delete();
            Toast.makeText(activity, "Erro ao anexar arquivo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Repeats until no match is left, so every file of the field goes whatever its extension, e.g.
     * both ANEXO_42_7.jpg and ANEXO_42_7.pdf; it always looks in the temporary folder.
     */
    private void apagarExistente(ImageView imageView) {
        File arquivo = localizar(new File(PathUtils.getPastaArquivosTMP()),
                (String) imageView.getTag(R.id.tag_cod_campo));
        while (arquivo != null) {
            arquivo.delete();
            arquivo = localizar(new File(PathUtils.getPastaArquivosTMP()),
                    (String) imageView.getTag(R.id.tag_cod_campo));
        }
    }

    private String gerarNome(String extensao) {
        // prefixo "ANEXO_42_", field "7" and "jpg" give "ANEXO_42_7.jpg".
        return prefixo + imageViewSelecionado.getTag(R.id.tag_cod_campo) + "." + extensao;
    }

    private File pastaAtual() {
        return new File(somenteVisualizacao ? PathUtils.getPastaArquivosAnexo() : PathUtils.getPastaArquivosTMP());
    }

    private File localizar(File pasta, String codCampo) {
        File[] arquivos = pasta.listFiles();
        if (arquivos == null) {
            return null;
        }
        // The trailing dot keeps field "7" from matching "ANEXO_42_71.pdf"; the first match in
        // listing order is returned.
        String inicio = prefixo + codCampo + ".";
        for (File f : arquivos) {
            if (f.getName().startsWith(inicio)) {
                return f;
            }
        }
        return null;
    }

    private File[] listar(File pasta) {
        // listFiles returns null when the folder cannot be read; callers get an empty array
        // instead.
        File[] arquivos = pasta.listFiles((dir, name) -> name.startsWith(prefixo));
        return arquivos != null ? arquivos : new File[0];
    }

    private String codCampoDe(String nomeArquivo) {
        // Inverse of gerarNome: "ANEXO_42_7.jpg" gives "7"; a name without a dot after the prefix
        // returns the whole rest.
        String resto = nomeArquivo.substring(prefixo.length());
        int ponto = resto.lastIndexOf('.');
        return ponto > 0 ? resto.substring(0, ponto) : resto;
    }

    private void recuperarParaTmp() {
        for (File f : listar(new File(PathUtils.getPastaArquivosAnexo()))) {
            try {
                FileCopy.copy(f.getPath(), PathUtils.getPastaArquivosTMP());
            } catch (IOException e) {
                // A failed copy removes any partial file and records the name so salvar keeps the
                // stored original.
                new File(PathUtils.getPastaArquivosTMP(), f.getName()).delete();
                naoRecuperados.add(f.getName());
            }
        }
    }

    /**
     * Returns 0 when there is no cursor, no row or no SIZE column.
     */
    private long obterTamanho(Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (idx != -1) {
                    return cursor.getLong(idx);
                }
            }
        }
        return 0L;
    }

    private String obterExtensao(Uri uri) {
        String ext = null;
        String scheme = uri.getScheme();
        // content Uris map their MIME type to an extension, e.g. "image/jpeg" to "jpg"; otherwise
        // the text after the last dot of the path is used, and "dat" is the final fallback.
        if ("content".equals(scheme)) {
            String mime = activity.getContentResolver().getType(uri);
            if (mime != null) {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            }
        }
        if (ext == null) {
            String path = uri.getPath();
            if (path != null && path.contains(".")) {
                ext = path.substring(path.lastIndexOf('.') + 1);
            }
        }
        if (ext == null) {
            ext = "dat";
        }
        return ext.toLowerCase();
    }

    private String extensaoDe(String nomeArquivo) {
        // Returns "" when the name has no dot, which isImagem rejects and which gets the generic
        // icon.
        return nomeArquivo.contains(".") ? nomeArquivo.substring(nomeArquivo.lastIndexOf('.') + 1).toLowerCase() : "";
    }

    private boolean isImagem(String ext) {
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("webp");
    }

    /**
     * Retorna mensagem de erro caso algum anexo obrigatório não tenha conteúdo.
     */
    public String validarObrigatorios() {
        if (somenteVisualizacao) {
            return null;
        }
        // Only rows actually added are checked; the required marker is visible only in edit mode
        // for required items.
        for (int i = 0; i < container.getChildCount(); i++) {
            View vw = container.getChildAt(i);
            TextView textobg = vw.findViewById(R.id.FrmPreCadastroFormulario_item_textObrigatorio);
            if (textobg == null || textobg.getVisibility() != View.VISIBLE) {
                continue;
            }
            ImageView img = vw.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);
            // A null unkeyed tag means atualizarPreview found no file for this slot.
            if (img.getTag() == null) {
                TextView titulo = vw.findViewById(R.id.FrmPreCadastroFormulario_textTitulo);
                return "Anexo obrigatório não informado: " + titulo.getText();
            }
        }
        return null;
    }

    /**
     * Confirma as alterações: substitui os anexos armazenados pelos arquivos da área temporária.
     */
    public void salvar() throws Exception {
        if (somenteVisualizacao) {
            return;
        }
        // The temporary files are listed once here, so the same set drives promotion, cleanup and
        // deletion below.
        File[] temporarios = listar(new File(PathUtils.getPastaArquivosTMP()));
        List<String> nomes = new ArrayList<>();
        List<String> campos = new ArrayList<>();
        // Promove os arquivos da área temporária para a área de anexos
        for (File f : temporarios) {
            FileCopy.copy(f.getPath(), PathUtils.getPastaArquivosAnexo());
            nomes.add(f.getName());
            campos.add(codCampoDe(f.getName()));
        }
        // Remove da área de anexos os arquivos desta transação que não vieram da área temporária,
        // exceto os que não puderam ser recuperados e não foram substituídos
        for (File f : listar(new File(PathUtils.getPastaArquivosAnexo()))) {
            // A stored file is kept if it came from the temporary folder, or if its recovery
            // failed and no new file was made for its field. E.g. a stored ANEXO_42_7.pdf that
            // failed to copy survives unless a new ANEXO_42_7.jpg was promoted.
            if (!nomes.contains(f.getName())
                    && !(naoRecuperados.contains(f.getName()) && !campos.contains(codCampoDe(f.getName())))) {
                f.delete();
            }
        }
        // Temporary files are deleted only after promotion; an exception from FileCopy.copy above
        // leaves them and the database records unchanged.
        for (File f : temporarios) {
            f.delete();
        }
        // Atualiza o registro de anexos do banco para a transação
        Anexo.deleteAll(banco, codTransacao);
        // Records are rebuilt from whatever the attachment folder now holds, including retained
        // unrecovered files, with the field code taken from each name.
        for (File f : listar(new File(PathUtils.getPastaArquivosAnexo()))) {
            Anexo anexo = new Anexo();
            anexo.setArquivo(f.getName());
            anexo.setTipoTransacao(tipoTransacao);
            anexo.setCodTransacao(codTransacao);
            anexo.setCodCampo(codCampoDe(f.getName()));
            anexo.cadastrar(banco);
        }
    }

    /**
     * Descarta as alterações: limpa a área temporária.
     */
    public void descartar() {
        if (somenteVisualizacao) {
            return;
        }
        // Only files of this transaction are removed; the stored attachments are never touched.
        for (File f : listar(new File(PathUtils.getPastaArquivosTMP()))) {
            f.delete();
        }
        // Covers a capture still pending when the form is abandoned.
        if (arquivoCameraTemp != null) {
            arquivoCameraTemp.delete();
        }
    }

    /**
     * Exclui todos os anexos da transação (na área de anexos e na área temporária).
     */
    public void excluir() {
        // Unlike salvar and descartar, this runs in view mode as well.
        for (File f : listar(new File(PathUtils.getPastaArquivosAnexo()))) {
            f.delete();
        }
        for (File f : listar(new File(PathUtils.getPastaArquivosTMP()))) {
            f.delete();
        }
        Anexo.deleteAll(banco, codTransacao);
    }
}

package br.com.calleria.gui.precadastro;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.AnexoConfig;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AnexoConfigBase;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.FileUtils;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    private BancoDeDados banco;
    int novoAlterar;
    private String codPreCadastro;
    private PreCadastro preCadastro;
    private EditText editRazaoSocial;
    private EditText editNomeFantasia;
    private EditText editEndereco;
    private EditText editNumero;
    private EditText editComplemento;
    private EditText editBairro;
    private EditText editCidade;
    private EditText editCep;
    private EditText editCodIbge;
    private EditText editDdd1;
    private EditText editFone1;
    private EditText editFone1Complemento;
    private EditText editDdd2;
    private EditText editFone2;
    private EditText editFone2Complemento;
    private EditText editDddFax;
    private EditText editFoneFax;
    private EditText editEmail;

    private EditText editComprador;
    private EditText editAtividade;
    private EditText editNumCheckout;
    private EditText editCpf;
    private EditText editRg;
    private EditText editCnpj;
    private EditText editInscricaoEstadual;
    private EditText editDataNascimento;
    private EditText editDataFundacao;
    private EditText editInscricaoMunicipal;
    private EditText editInscricaoProdutor;
    private EditText editObservacoes;
    private EditText editReferenciasEntrega;

    private EditText editReferencias1;
    private EditText editReferencias1Fone;
    private EditText editReferencias2;
    private EditText editReferencias2Fone;
    private EditText editReferencias3;
    private EditText editReferencias3Fone;

    private EditText editCampoLivre1;
    private EditText editCampoLivre2;
    private EditText editCampoLivre3;
    private EditText editCampoLivre4;

    private ImageView imageViewSelecionado;

    private void carregarArquivosAnexo() {
        AnexoConfig anexoConfig = new AnexoConfig(banco);
        List<AnexoConfigBase> anexos = anexoConfig.listarPorTipoTransacao("PRECADASTRO");

        // When no attachment is configured for PRECADASTRO, the whole attachments section is
        // hidden, and validation then finds no children to check.
        long total = anexos.stream().count();

        if (total > 0) {
            LinearLayout container = findViewById(R.id.FrmPreCadastroFormulario_llytAnexarArquivos);
            LayoutInflater inflater = LayoutInflater.from(this);

            for (AnexoConfigBase anexo : anexos) {
                View view = inflater.inflate(R.layout.frm_precadastro_formulario_arquivo_item, container, false);

                TextView tvTitulo = view.findViewById(R.id.FrmPreCadastroFormulario_textTitulo);
                TextView tvLegenda = view.findViewById(R.id.FrmPreCadastroFormulario_item_textlegenda);
                TextView tvObrigatorio = view.findViewById(R.id.FrmPreCadastroFormulario_item_textObrigatorio);
                FrameLayout frameImg = view.findViewById(R.id.FrmPreCadastroFormularioAnexos_frameImg);
                ImageView imgAnexo = view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);

                tvTitulo.setText(anexo.getNome());
                tvLegenda.setText(anexo.getLegenda());
                tvObrigatorio.setVisibility(anexo.isObrigatorio() ? View.VISIBLE : View.GONE);

                imgAnexo.setTag(R.id.tag_tipo_arquivo, anexo.getTipo());
                imgAnexo.setTag(R.id.tag_cod_campo, anexo.getCodCampo());
                aplicarPlaceholder(imgAnexo, anexo.getTipo());

                // Only items with status 0 or below get a click listener. Otherwise the
                // attachments are shown but cannot be changed.
                if (preCadastro.getStatus() <= 0) {
                    frameImg.setOnClickListener(v -> {
                        // This must be stored before any picker starts. gerarNomeArquivo and
                        // apagarArquivoAnexoExistente read the field code from this view, so
                        // whichever item was clicked last decides which file name is written or
                        // deleted.
                        imageViewSelecionado = imgAnexo;
                        String tipo = (String) imgAnexo.getTag(R.id.tag_tipo_arquivo);
                        // The plain (unkeyed) tag is the "has a file" marker.
                        // atualizarPreviewImagem sets it to "PREENCHIDO" when a matching file
                        // exists in the TMP folder, and aplicarPlaceholder clears it. The keyed
                        // tags for type and field code are separate and survive both.
                        boolean temArquivo = imgAnexo.getTag() != null;
                        tratarCliqueAnexo(tipo, temArquivo);
                    });
                }
                container.addView(view);
            }
        } else {
            LinearLayout container = findViewById(R.id.FrmPreCadastroFormulario_llytArquivosContainer);
            container.setVisibility(View.GONE);
        }
    }

    private boolean validarAnexosObrigatorios() {
        LinearLayout container = findViewById(R.id.FrmPreCadastroFormulario_llytAnexarArquivos);
        File pastaTmp = new File(PathUtils.getPastaArquivosTMP());
        for (int i = 0; i < container.getChildCount(); i++) {
            View itemView = container.getChildAt(i);

            ImageView imgAnexo = itemView.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);
            TextView tvObrigatorio = itemView.findViewById(R.id.FrmPreCadastroFormulario_item_textObrigatorio);

            // Visibility of the "required" label is the mandatory flag, set from isObrigatorio
            // when the item was inflated. The check stops at the first required field with no file
            // in TMP, shows one alert and returns false.
            if (tvObrigatorio != null && tvObrigatorio.getVisibility() == View.VISIBLE) {
                String codCampo = (String) imgAnexo.getTag(R.id.tag_cod_campo);
                String prefixo = "ANEXO_" + codPreCadastro + "_" + codCampo;
                // The "." after the prefix keeps field codes apart. With codPreCadastro 7 and
                // field 1, the prefix "ANEXO_7_1." matches "ANEXO_7_1.jpg" but not
                // "ANEXO_7_10.pdf". Any extension counts as present.
                File[] arquivos = pastaTmp.listFiles((dir, name) -> name.startsWith(prefixo + "."));
                if (arquivos == null || arquivos.length <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FrmPreCadastroFormulario.this);
                    builder.setMessage(getString(R.string.mensagemErrorAnexoObrigatorioPrecadastro));
                    builder.setTitle(R.string.tituloAlertAtencao).setPositiveButton("Ok", null).create().show();
                    return false;
                }
            }
        }
        return true;
    }

    private void tratarCliqueAnexo(String tipo, boolean temArquivo) {
        // Controle direto para PDF, documento e foto (sem popup extra)
        if ("PDF".equals(tipo) && !temArquivo) {
            anexarPdf();
            return;
        }
        if ("DOCUMENTO".equals(tipo) && !temArquivo) {
            anexarDocumento();
            return;
        }
        if ("FOTO".equals(tipo) && !temArquivo) {
            anexarFotoCamera();
            return;
        }

        // Se chegou aqui, é Imagem/Misto OU já existe um arquivo (pode substituir ou remover)
        abrirDialogEscolhaImagem(tipo, temArquivo);
    }

    private void abrirDialogEscolhaImagem(String tipo, boolean temArquivo) {
        List<String> itens = new ArrayList<>();
        List<Runnable> acoes = new ArrayList<>();

        if ("IMAGEM".equals(tipo)) {
            itens.add(getString(R.string.opcaoCapturaFoto));
            acoes.add(this::anexarFotoCamera);

            itens.add(getString(R.string.opcaoCapturaGaleria));
            acoes.add(this::anexarImagemGaleria);
        }
        if ("TODOS".equals(tipo)) {
            itens.add(getString(R.string.opcaoCapturaFoto));
            acoes.add(this::anexarFotoCamera);

            itens.add(getString(R.string.opcaoCapturaGaleria));
            acoes.add(this::anexarImagemGaleria);

            itens.add(getString(R.string.opcaoAnexarDocumento));
            acoes.add(this::anexarDocumento);
        }
        if ("DOCUMENTO".equals(tipo)) {
            itens.add(getString(R.string.opcaoAnexarDocumento));
            acoes.add(this::anexarDocumento);
        }

        // Remove is always the last option. For PDF or FOTO items that already hold a file, it is
        // the only option, because those types add nothing above.
        if (temArquivo) {
            itens.add(getString(R.string.opcaoRemover));
            acoes.add(this::apagarArquivoAnexoExistente);
        }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.tituloAlertaPrecadastroAnexar))
                .setItems(itens.toArray(new String[0]), (dialog, which) -> {
                    // `which` indexes both lists. Every option must add its label and its action
                    // together, in the same order, or a tap runs the wrong action.
                    acoes.get(which).run();
                })
                .show();
    }

    /**
     * Clearing the tag marks the item as empty. PDF and DOCUMENTO get the file icon, every other
     * type gets the image icon.
     */
    private void aplicarPlaceholder(ImageView imageView, String tipo) {
        if ("PDF".equals(tipo) || "DOCUMENTO".equals(tipo)) {
            imageView.setImageResource(R.drawable.add_arquivo);
        } else {
            imageView.setImageResource(R.drawable.add_imagem);
        }
        imageView.setTag(null);
    }

    /**
     * Requires imageViewSelecionado to be set. Otherwise this throws a NullPointerException.
     */
    private String gerarNomeArquivo(String extensao) {
        return "ANEXO_" + codPreCadastro + "_" + imageViewSelecionado.getTag(R.id.tag_cod_campo) + "." + extensao;
    }

    private void anexarFotoCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File arquivo = new File(PathUtils.getPastaArquivosTMP(), gerarNomeArquivo("jpg"));
        // The camera writes the photo straight to the final TMP name, "ANEXO_<cod>_<campo>.jpg",
        // so no copy step follows.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(arquivo, this));
        // Each picker has its own request code (1002 to 1005) so its result can be told apart.
        startActivityForResult(intent, 1004);
    }

    private void anexarImagemGaleria() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1002);
    }

    private void anexarPdf() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1003);
    }

    private void anexarDocumento() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/pdf",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "image/*"
        });
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1005);
    }

    private long obterTamanhoArquivo(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.SIZE}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                    if (index != -1) return cursor.getLong(index);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    private void salvarArquivo(Uri uri) {
        // An unknown size comes back as 0, so such a file always passes this limit.
        if (obterTamanhoArquivo(uri) > Utilitarios.getParametros().getTamanhoMaximoArquivoAnexo()) {
            Toast.makeText(this, Utilitarios.getParametros().getTamanhoMaximoArquivoAnexoMsg(), Toast.LENGTH_LONG).show();
            return;
        }
        // Earlier files for this field are deleted first because the new one may have a different
        // extension. If both stayed, two files would share the prefix, and the preview would show
        // whichever listFiles returns first.
        apagarArquivoAnexoExistente();
        String extensao = obterExtensao(uri);
        String nomeFinal = gerarNomeArquivo(extensao);
        File arquivoDestino = new File(PathUtils.getPastaArquivosTMP(), nomeFinal);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(arquivoDestino);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void apagarArquivoAnexoExistente() {
        File pastaTmp = new File(PathUtils.getPastaArquivosTMP());
        if (pastaTmp.exists() && pastaTmp.isDirectory()) {
            String prefixo = "ANEXO_" + codPreCadastro + "_" + imageViewSelecionado.getTag(R.id.tag_cod_campo);
            // Every file with this field's prefix is deleted, whatever its extension.
            File[] arquivos = pastaTmp.listFiles();
            if (arquivos != null) {
                for (File arquivo : arquivos) {
                    if (arquivo.getName().startsWith(prefixo + ".")) {
                        arquivo.delete();
                    }
                }
            }
        }
    }

    /**
     * The extension comes from the MIME type first, for example image/jpeg gives "jpg". Next it
     * comes from the path after the last dot, so ".../foto.PNG" gives "png". Failing both, it is
     * "dat". The result is always lowercase.
     */
    private String obterExtensao(Uri uri) {
        String ext = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = getContentResolver().getType(uri);
            if (type != null) {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            }
        }
        if (ext == null) {
            String path = uri.getPath();
            if (path != null && path.contains(".")) {
                ext = path.substring(path.lastIndexOf('.') + 1);
            }
        }
        if (ext == null) ext = "dat";
        return ext.toLowerCase();
    }

    private void atualizarPreviewTodosAnexos() {
        android.widget.LinearLayout container = findViewById(R.id.FrmPreCadastroFormulario_llytAnexarArquivos);


        for (int i = 0; i < container.getChildCount(); i++) {
            android.view.View view = container.getChildAt(i);
            android.widget.ImageView img = view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);
            if (img != null) {
                atualizarPreviewImagem(img);
            }
        }
    }

    private void recuperarArquivosAnexo() {
        String[] anexos = retornarArquivosAnexos(PathUtils.getPastaArquivosAnexo());
        for (String nomeArquivo : anexos) {
            File arquivo = new File(PathUtils.getPastaArquivosAnexo() + nomeArquivo);
            if (arquivo.exists()) {
                try {
                    // Saved attachments are copied into the TMP folder because preview, validation
                    // and removal look only there. A copy that fails with IOException is skipped,
                    // and that field then shows as empty. The path is built by plain
                    // concatenation, so getPastaArquivosAnexo must end with a separator.
                    FileCopy.copy(arquivo.getPath(), PathUtils.getPastaArquivosTMP());
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void atualizarPreviewImagem(ImageView imageView) {
        // The tag is reset here so it ends up "PREENCHIDO" only when a file is found below.
        imageView.setImageDrawable(null);
        imageView.setTag(null);

        File pastaTmp = new File(PathUtils.getPastaArquivosTMP());

        String prefixo = "ANEXO_" + codPreCadastro + "_" + imageView.getTag(R.id.tag_cod_campo);

        File arquivoEncontrado = null;

        File[] arquivos = pastaTmp.listFiles();
        if (arquivos != null) {
            for (File f : arquivos) {
                if (f.getName().startsWith(prefixo + ".")) {
                    arquivoEncontrado = f;
                    break;
                }
            }
        }

        if (arquivoEncontrado == null) {
            // mostra placeholder conforme tipo
            aplicarPlaceholder(imageView, (String) imageView.getTag(R.id.tag_tipo_arquivo));
        } else {
            // The scan only registers the file with the media store. The preview below does not
            // wait for it.
            MediaScannerConnection.scanFile(
                    imageView.getContext(),
                    new String[]{arquivoEncontrado.getAbsolutePath()},
                    null,
                    null
            );

            String nome = arquivoEncontrado.getName();
            String extensao = obterExtensaoArquivo(nome);

            // Clearing the URI first makes the next setImageURI reload the file even when the path
            // is unchanged, such as a photo retaken under the same name.
            imageView.setImageDrawable(null);
            imageView.setImageURI(null);

            // Photos fill the frame with CENTER_CROP. PDF and other files show a fixed icon with
            // CENTER_INSIDE.
            if (isImagem(extensao)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageURI(Uri.fromFile(arquivoEncontrado));
                imageView.setTag("PREENCHIDO");
            } else if ("pdf".equalsIgnoreCase(extensao)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.arquivo_pdf_adicionado);
                imageView.setTag("PREENCHIDO");
            } else {
                // demais arquivos (doc, docx, xls, ppt, etc.)
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.arquivo_adicionado);
                imageView.setTag("PREENCHIDO");
            }
        }
    }

    /**
     * A name with no dot returns "". isImagem rejects that, so the file gets the generic icon.
     */
    private String obterExtensaoArquivo(String nomeArquivo) {
        if (nomeArquivo != null && nomeArquivo.contains(".")) {
            return nomeArquivo.substring(nomeArquivo.lastIndexOf('.') + 1).toLowerCase();
        }
        return "";
    }

    private boolean isImagem(String extensao) {
        return extensao.equals("jpg") ||
                extensao.equals("jpeg") ||
                extensao.equals("png") ||
                extensao.equals("webp");
    }

    /**
     * Each field is rewritten in place with its sanitized text. Because the class is a
     * TextWatcher, this fires text-change callbacks for fields it listens to.
     */
    private void sanitizarCampos() {
        editRazaoSocial.setText(sanitizar(editRazaoSocial.getText().toString()));
        editNomeFantasia.setText(sanitizar(editNomeFantasia.getText().toString()));
        editEndereco.setText(sanitizar(editEndereco.getText().toString()));
        editNumero.setText(sanitizar(editNumero.getText().toString()));
        editComplemento.setText(sanitizar(editComplemento.getText().toString()));
        editBairro.setText(sanitizar(editBairro.getText().toString()));
        editCidade.setText(sanitizar(editCidade.getText().toString()));
        editCep.setText(sanitizar(editCep.getText().toString()));
        editCodIbge.setText(sanitizar(editCodIbge.getText().toString()));
        editDdd1.setText(sanitizar(editDdd1.getText().toString()));
        editFone1.setText(sanitizar(editFone1.getText().toString()));
        editFone1Complemento.setText(sanitizar(editFone1Complemento.getText().toString()));
        editDdd2.setText(sanitizar(editDdd2.getText().toString()));
        editFone2.setText(sanitizar(editFone2.getText().toString()));
        editFone2Complemento.setText(sanitizar(editFone2Complemento.getText().toString()));
        editDddFax.setText(sanitizar(editDddFax.getText().toString()));
        editFoneFax.setText(sanitizar(editFoneFax.getText().toString()));
        editEmail.setText(sanitizar(editEmail.getText().toString()));
        editComprador.setText(sanitizar(editComprador.getText().toString()));
        editAtividade.setText(sanitizar(editAtividade.getText().toString()));
        editNumCheckout.setText(sanitizar(editNumCheckout.getText().toString()));
        editCpf.setText(sanitizar(editCpf.getText().toString()));
        editRg.setText(sanitizar(editRg.getText().toString()));
        editCnpj.setText(sanitizar(editCnpj.getText().toString()));
        editInscricaoEstadual.setText(sanitizar(editInscricaoEstadual.getText().toString()));
        editDataNascimento.setText(sanitizar(editDataNascimento.getText().toString()));
        editDataFundacao.setText(sanitizar(editDataFundacao.getText().toString()));
        editInscricaoMunicipal.setText(sanitizar(editInscricaoMunicipal.getText().toString()));
        editInscricaoProdutor.setText(sanitizar(editInscricaoProdutor.getText().toString()));
        editObservacoes.setText(sanitizar(editObservacoes.getText().toString()));
        editReferenciasEntrega.setText(sanitizar(editReferenciasEntrega.getText().toString()));
        editReferencias1.setText(sanitizar(editReferencias1.getText().toString()));
        editReferencias1Fone.setText(sanitizar(editReferencias1Fone.getText().toString()));
        editReferencias2.setText(sanitizar(editReferencias2.getText().toString()));
        editReferencias2Fone.setText(sanitizar(editReferencias2Fone.getText().toString()));
        editReferencias3.setText(sanitizar(editReferencias3.getText().toString()));
        editReferencias3Fone.setText(sanitizar(editReferencias3Fone.getText().toString()));
        editCampoLivre1.setText(sanitizar(editCampoLivre1.getText().toString()));
        editCampoLivre2.setText(sanitizar(editCampoLivre2.getText().toString()));
        editCampoLivre3.setText(sanitizar(editCampoLivre3.getText().toString()));
        editCampoLivre4.setText(sanitizar(editCampoLivre4.getText().toString()));

    }

    public static String sanitizar(String texto) {
        if (texto == null) return "";
        // Remove caracteres invisíveis (\p{C} = controle, formatação e afins)
        // e remove espaços em branco nas pontas (trim)
        return texto.replaceAll("\\p{C}", "").trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. novoAlterar 0 calls excluir(), 1 calls descartarAlteracoes(),
        // and any other value just closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (novoAlterar == 0) {
                excluir();
            } else if (novoAlterar == 1) {
                descartarAlteracoes();
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}

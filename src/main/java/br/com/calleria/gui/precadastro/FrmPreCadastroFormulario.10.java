package br.com.calleria.gui.precadastro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Captura;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.FrmClienteSelecionadoFotoEnum;
import br.com.calleria.gui.cliente.FrmClienteSelecionadoFotoItem;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.view.FrmJanelaCustomizada;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Date;

public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements
        View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener {

    private LinearLayout llytAnexosContainer;
    private LinearLayout llytAnexos;
    private String codPreCadastro;
    private PreCadastro preCadastro;
    private ScrollView scroll;

    private BancoDeDados banco;

    private RadioButton rbFisica;

    /**
     * Each picker dialog is paired with one of the listeners below; onActivityResult replays
     * picker-screen choices through the same pair.
     */
    private AlertDialog aTipoEndereco;
    private AlertDialog aUf;
    private AlertDialog aTipoAtividade;
    private AlertDialog aSeletorLivre1;
    private AlertDialog aSeletorLivre2;
    private AlertDialog aSeletorLivre3;

    /**
     * arquivoAtual and dataHoraCaptura carry state from launching the camera to handling result
     * 999.
     */
    private String arquivoAtual;
    private Date dataHoraCaptura;

    private int qtdMaximaFotosPreCadastro;
    private int qtdMinimaFotosPreCadastro;

    private DisplayImageOptions options;

    private final DialogInterface.OnClickListener eventoTipoEndereco;
    private final DialogInterface.OnClickListener eventoTipoAtividade;
    private final DialogInterface.OnClickListener eventoUf;
    private final DialogInterface.OnClickListener eventoSeletor1;
    private final DialogInterface.OnClickListener eventoSeletor2;
    private final DialogInterface.OnClickListener eventoSeletor3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The camera result is handled only with RESULT_OK. arquivoAtual and dataHoraCaptura must
        // be set before the camera is launched, because the date is stamped onto the file at that
        // path. The photo list is reloaded in the callback, after the image has been processed.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            final Handler handler = new Handler();

            ImageTools.setTextAndRotationImagem(
                    Formatter.sdfDateTimeBR.format(dataHoraCaptura),
                    PathUtils.getPastaArquivosTMP() + arquivoAtual, handler, FrmPreCadastroFormulario.this, new Runnable() {
                @Override
                public void run() {
                    carregarFotos(true);
                }
            });
        } else if (requestCode == 998 && data != null) {
            salvarImagemDaGaleria(data.getData());
            carregarFotos(true);
        } else if (resultCode == 2 && requestCode == 888) {
            // Result code 2 from the photo item screen (launched with 888 below) reloads the list
            // without scrolling to the end.
            carregarFotos(false);
        } else if (requestCode == 8001) {
            // Request codes 8001 to 8006 come back from picker screens with result code 1 and the
            // chosen position in the "INDEX" extra. The position is passed to the same listener
            // the matching AlertDialog uses, so both ways of choosing apply the selection
            // identically. When the result code is 1, data and its extras must not be null.
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoTipoEndereco.onClick(aTipoEndereco, indice);
            }
        } else if (requestCode == 8002) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoUf.onClick(aUf, indice);
            }
        } else if (requestCode == 8003) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoTipoAtividade.onClick(aTipoAtividade, indice);
            }
        } else if (requestCode == 8004) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoSeletor1.onClick(aSeletorLivre1, indice);
            }
        } else if (requestCode == 8005) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoSeletor2.onClick(aSeletorLivre2, indice);
            }
        } else if (requestCode == 8006) {
            if (resultCode == 1) {
                int indice = data.getExtras().getInt("INDEX");
                eventoSeletor3.onClick(aSeletorLivre3, indice);
            }
        } else if (requestCode == 1002 && data != null) {
            salvarArquivo(data.getData());
            atualizarPreviewTodosAnexos();
        } else if (requestCode == 1003 && data != null) {
            salvarArquivo(data.getData());
            atualizarPreviewTodosAnexos();
        } else if (requestCode == 1004) {
            atualizarPreviewTodosAnexos();
        } else if (requestCode == 1005 && data != null) {
            salvarArquivo(data.getData());
            atualizarPreviewTodosAnexos();
        }
        // super runs after every branch, including codes this method does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void carregarCliente(String codigoCliente, String motivo, String razaoSocial, String nomeFantasia, String cidade, String uf,
                                 String cnpjCpf, DialogInterface.OnClickListener eventoTentarNovamente, boolean clientePreCadastradoInativo,
                                 int tipoDocErro, String cnpjMaster, String tipoDocDescricao) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.frm_precadastro_cliente_existente, null);

        LinearLayout llytCodigo = (LinearLayout) view.findViewById(R.id.FrmPreCadastroClienteExistente_llytCodigo);
        LinearLayout llytSituacao = (LinearLayout) view.findViewById(R.id.FrmPreCadastroClienteExistente_llytSituacao);
        LinearLayout llytMotivo = (LinearLayout) view.findViewById(R.id.FrmPreCadastroClienteExistente_llytMotivo);
        TextView textMensagem = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textMensagem);
        TextView textCodigoCliente = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textCodigoCliente);
        TextView textCodigoSituacao = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textCodigoSituacao);
        TextView textCodigoMotivo = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textCodigoMotivo);
        TextView textRazaoSocial = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textRazaoSocial);
        TextView textNomeFantasia = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textNomeFantasia);
        TextView textCidade = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textCidade);
        TextView textUf = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textUf);
        TextView textGrupoClientes = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textGrupoClientes);
        TextView textGrupoClientesLegenda = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textGrupoClientesLegenda);
        TextView textLegendaRazaoSocial = (TextView) view.findViewById(R.id.FrmPreCadastroClienteExistente_textLegendaRazaoSocial);
        LinearLayout llytNomeFantasia = (LinearLayout) view.findViewById(R.id.FrmPreCadastroClienteExistente_llytNomeFantasia);

        llytCodigo.setVisibility(clientePreCadastradoInativo ? View.GONE : View.VISIBLE);
        llytSituacao.setVisibility(clientePreCadastradoInativo ? View.VISIBLE : View.GONE);
        llytMotivo.setVisibility(clientePreCadastradoInativo ? View.VISIBLE : View.GONE);
        // Only an empty string hides the trade-name row; null keeps it visible. For an individual
        // (CPF) the row is hidden further down regardless.
        llytNomeFantasia.setVisibility(nomeFantasia != null && nomeFantasia.length()== 0 ? View.GONE : View.VISIBLE);
        textCodigoCliente.setText(codigoCliente);
        textCodigoSituacao.setText(codigoCliente);
        textCodigoMotivo.setText(motivo);
        textRazaoSocial.setText(razaoSocial);
        textNomeFantasia.setText(nomeFantasia);

        String mensagemError = "";
        String mensagemInformativa = "";
        // The inactive pre-registration case overrides tipoDocErro and leaves mensagemInformativa
        // empty, so that dialog never gets the "+ info" button.
        if (clientePreCadastradoInativo) {
            mensagemError = getString(R.string.mensagemErrorCnpjComPendencia, Formatter.formatCNPJ(cnpjCpf));
        } else if (rbFisica.isChecked()) {
            textLegendaRazaoSocial.setText("Nome");
            llytNomeFantasia.setVisibility(View.GONE);
            if (tipoDocErro == 1) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 2) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente_DBJCOM, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBOCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 3) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente_ERP, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroVWPRECADASTRO) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 4) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente_ClienteFV, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 5) {
                mensagemError = getString(R.string.mensagemErrorCpfExisteParaOutroCliente_PreCadastroFV, Formatter.formatCPF(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBPRECADASTRO) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            }

        } else {
            // A tipoDocErro outside 1 to 5 leaves both messages empty, so the dialog shows no
            // error text and no "+ info" button. Codes 1 and 4 share the same informative text.
            if (tipoDocErro == 1) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 2) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente_DBJCOM, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBOCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 3) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente_ERP, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroVWPRECADASTRO) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 4) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente_CLienteFV, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBCLIENTE) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            } else if (tipoDocErro == 5) {
                mensagemError = getString(R.string.mensagemErrorCnpjExisteParaOutroCliente_PreCadastroFV, Formatter.formatCNPJ(cnpjCpf));
                mensagemInformativa = getString(R.string.mensagemErrorPrecadastroTBPRECADASTRO) + "\nCNPJ/CPF digitado: " + cnpjCpf;
            }

        }

        textMensagem.setText(mensagemError);
        textCidade.setText(cidade);
        textUf.setText(uf);

        // tipoDocDescricao and cnpjMaster must not be null, because trim() is called on them
        // directly.
        if (tipoDocDescricao.trim().isEmpty()) {
            textGrupoClientesLegenda.setVisibility(View.GONE);
        } else {
            textGrupoClientesLegenda.setVisibility(View.VISIBLE);
            textGrupoClientesLegenda.setText(tipoDocDescricao);
        }

        if (cnpjMaster.trim().isEmpty()) {
            textGrupoClientes.setVisibility(View.GONE);
        } else {
            String gruposModificado = cnpjMaster;
            if (tipoDocErro == 2) {
                // Only for tipoDocErro 2 is the group list split and shortened; every other code
                // shows cnpjMaster unchanged.
                String[] grupos = cnpjMaster.split(",");

                // Shows only the first three groups and how many were left out
                if (grupos.length > 3) {
                    // Worked example: with cnpjMaster "A,B,C,D,E" the five groups become "A, B, C
                    // e outros 2"; with three or fewer groups the text stays as received.
                    gruposModificado = grupos[0] + ", " + grupos[1] + ", " + grupos[2] + " e outros " + (grupos.length - 3);
                }
            }
            textGrupoClientes.setVisibility(View.VISIBLE);
            textGrupoClientes.setText(gruposModificado);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view).setTitle("Resultado").
                setPositiveButton("Ok", eventoTentarNovamente);

        // The "+ info" button appears only when an informative text was built. Its follow-up
        // dialog gets the same eventoTentarNovamente as the Ok button, so both paths end in the
        // same action.
        if (!mensagemInformativa.trim().trim().isEmpty()) {
            final String finalMensagemInformativa = mensagemInformativa;
            builder.setNegativeButton("+ info", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, finalMensagemInformativa, eventoTentarNovamente)
                            .setTitle("Informação");
                }
            });

        }
        AlertDialog alerta = builder.create();
        // Only a touch outside is blocked here. Cancelable is left at its default, so the back key
        // can still close the dialog without calling eventoTentarNovamente.
        alerta.setCanceledOnTouchOutside(false);
        alerta.show();
    }

    /**
     * Rebuilds the photo list from scratch on each call, so repeated calls do not duplicate rows.
     * Delete and tap-to-open are offered only while the pre-registration status is 0; any other
     * status shows photos read-only.
     */
    private void carregarFotos(boolean scrollParaFinal) {
        final Handler handler = new Handler();
        // The returned names are relative to the TMP folder, because every use prefixes them with
        // that folder path.
        final String[] fotos = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP());

        llytAnexos.removeAllViews();
        int posicao = 0;
        for (final String foto : fotos) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = vi.inflate(R.layout.frm_precadastro_formulario_anexo, null);

            final ImageView img = (ImageView) view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgEmpresa);
            ImageView imgExcluir = (ImageView) view.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgExcluir);
            LinearLayout llyt = (LinearLayout) view.findViewById(R.id.FrmPreCadastroFormularioAnexos_llytContainer);

            if (preCadastro.getStatus() != 0) {
                imgExcluir.setVisibility(View.GONE);
            } else {
                imgExcluir.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialogCreator.AlertAlerta(FrmPreCadastroFormulario.this, R.string.mensagemConfirmacaoExcluirFoto,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The capture record is removed before its file. When the
                                        // last row goes, both containers are hidden so an empty
                                        // attachment area is not left on screen.
                                        Captura.delete(banco, foto);
                                        File arquivo = new File(PathUtils.getPastaArquivosTMP() + foto);
                                        if (arquivo.exists()) {
                                            arquivo.delete();
                                        }

                                        llytAnexos.removeView(view);

                                        if (llytAnexos.getChildCount() == 0) {
                                            llytAnexos.setVisibility(View.GONE);
                                            llytAnexosContainer.setVisibility(View.GONE);
                                        }

                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            }

            final boolean finalScrollParaFinal = scrollParaFinal;
            final int finalPosicao = posicao;
            // The thread only posts to handler, which belongs to the thread that called
            // carregarFotos. ImageLoader is therefore initialised and driven from that thread,
            // once for each photo.
            Thread t = new Thread() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            ImageLoader.getInstance().init(ImageTools.ImageLoaderConfiguration(ImageTools.DisplayImagemOptions()));
                            ImageLoader.getInstance().displayImage("file:/" + PathUtils.getPastaArquivosTMP()
                                    + foto, img, options, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Scrolls to the bottom once the last photo has loaded
                                    if (finalScrollParaFinal && finalPosicao + 1 == fotos.length) {
                                        scroll.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scroll.fullScroll(View.FOCUS_DOWN);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });

                        }
                    });
                }
            };

            t.start();

            final int finalPosicao1 = posicao;
            if (preCadastro.getStatus() == 0) {
                llyt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The sequence is the photo's position when the list was built, and the
                        // Captura is created here rather than read back from the database.
                        int idx = finalPosicao1;
                        Captura captura = new Captura();
                        captura.setRegistro(codPreCadastro);
                        captura.setImagem(PathUtils.getPastaArquivosTMP() + foto);
                        captura.setSequecial(idx);
                        captura.setTipo("1");
                        captura.setDataHora(Formatter.sdfDateTimeBR.format(new Date()));
                        captura.setEnviar(true);
                        captura.setNumeroCheckIn(codPreCadastro);
                        captura.setStatus(0);
                        captura.setDataHoraCheckIn(Formatter.sdfDateTimeBR.format(new Date()));

                        Intent intent = new Intent(FrmPreCadastroFormulario.this, FrmClienteSelecionadoFotoItem.class);
                        intent.putExtra("NOME_PASTA_CAPTURA", PathUtils.getPastaArquivosTMP());
                        intent.putExtra("FOTO", captura);
                        intent.putExtra("MAXIMA", qtdMaximaFotosPreCadastro);
                        intent.putExtra("MINIMA", qtdMinimaFotosPreCadastro);
                        // TOTAL is the count from when the list was built, passed along with
                        // MAXIMA and MINIMA so the item screen knows the photo limits.
                        intent.putExtra("TOTAL", fotos.length);
                        intent.putExtra("TIPO", FrmClienteSelecionadoFotoEnum.PRECADASTRO);
                        startActivityForResult(intent, 888);
                    }
                });
            }
            llytAnexos.addView(view);
            posicao++;
        }
        // With no photos this method leaves the containers' visibility as it was; only the delete
        // handler hides them.
        if (fotos.length > 0) {
            llytAnexos.setVisibility(View.VISIBLE);
            llytAnexosContainer.setVisibility(View.VISIBLE);
        }
    }

}

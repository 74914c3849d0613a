package br.com.calleria.gui.precadastro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import br.com.calleria.R;
import br.com.calleria.bo.PreCadastro;
import br.com.calleria.bo.PreCadastroExisteBase;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.retrofit.service.PreCadastroService;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.FileUtils;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.RetrofitUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrmPreCadastroFormulario extends FrmJanelaCustomizada implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

	private BancoDeDados banco;

	private String codPreCadastro;

	private PreCadastro preCadastro;

	private RadioButton rbJuridica;

	private RadioButton rbFisica;

	private EditText editCnpj;

	private EditText editCpf;

	 private static final int REQUEST_CODE_GALERIA = 998;



	private boolean mostrarCpf;

	private boolean mostrarCnpj;




	 public ProgressDialog pDialogModuloOnline;




	/**
	 * Asks for confirmation before deleting the record and closing the screen.
	 */
	private void excluir() {
		final DialogInterface.OnClickListener evento = new DialogInterface.OnClickListener() {

			
				public void onClick(DialogInterface dialog, int which) {
					preCadastro.excluir(preCadastro.getCodPreCadastro());
					// Result 1 tells the calling screen that this pre-cadastro was deleted.
					setResult(1);
					finish();
				}
			};
		Dialog dialog = new AlertDialog.Builder(this).setMessage("Deseja descartar este pré-cadastro?")
				.setTitle(R.string.tituloAlertConfirmacao).setPositiveButton("Sim", evento).setNegativeButton("Não", null).create();

		dialog.show();
	}

	/**
	 * Closes the screen without saving, after confirmation.
	 */
	private void descartarAlteracoes() {
		final DialogInterface.OnClickListener evento = new DialogInterface.OnClickListener() {

			
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
		Dialog dialog = new AlertDialog.Builder(this).setMessage("Deseja descartar as alterações realizadas neste pré-cadastro?")
				.setTitle(R.string.tituloAlertConfirmacao).setPositiveButton("Sim", evento).setNegativeButton("Não", null).create();

		dialog.show();
	}


	private String arquivoAtual;

	private void btn_foto_old() {
		int tamanho = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP()).length;
		if (tamanho < Utilitarios.getParametros().getQuantidadeMaximaFotosPreCadastro()) {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			arquivoAtual = codPreCadastro + "_" + getIndexArquivo() + ".JPG";
			camera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(new File(PathUtils.getPastaArquivosTMP() + arquivoAtual), this));
			startActivityForResult(camera, 999);
		}
		else {
			Dialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.mensagemErrorMaximoFotosPreCadastro)).setTitle(R.string.tituloAlertAtencao)
					.setPositiveButton("Ok", null).create();
			dialog.show();
		}
	}

	private void btn_foto() {
		// Camera and gallery share one limit: the count of files in the TMP folder is checked
		// before either option is offered.
		int tamanho = retornarArquivosCapturas(PathUtils.getPastaArquivosTMP()).length;

		if (tamanho < Utilitarios.getParametros().getQuantidadeMaximaFotosPreCadastro()) {
			if (Utilitarios.getParametros().isPermiteImagensGaleriaPrecadastro()) {
				String[] opcoes = new String[] { getString(R.string.opcaoCapturaFoto), getString(R.string.opcaoCapturaGaleria) };

				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertaPrecadastroCaptura)
						.setItems(opcoes, (dialog, which) -> {
							// Index 0 is the camera option, matching the order of the opcoes
							// array.
							if (which == 0) {
								abrirCamera();
							} else {
								abrirGaleria();
							}
						})
						.show();
			} else {
				abrirCamera();
			}
		} else {
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.mensagemErrorMaximoFotosPreCadastro))
					.setTitle(R.string.tituloAlertAtencao)
					.setPositiveButton("Ok", null)
					.create()
					.show();
		}
	}

	private void abrirGaleria() {
		Intent galeria = new Intent(Intent.ACTION_PICK);
		galeria.setType("image/*");
		startActivityForResult(galeria, REQUEST_CODE_GALERIA);
	}

	private void abrirCamera() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// arquivoAtual records the name the camera writes to through EXTRA_OUTPUT, prefixed by
		// codPreCadastro.
		arquivoAtual = codPreCadastro + "_" + getIndexArquivo() + ".JPG";
		camera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(new File(PathUtils.getPastaArquivosTMP() + arquivoAtual), this));
		// Request code 999 marks a camera result, apart from REQUEST_CODE_GALERIA (998) for
		// gallery picks.
		startActivityForResult(camera, 999);
	}

	private void salvarImagemDaGaleria(Uri uri) {
		try {
			InputStream inputStream = getContentResolver().openInputStream(uri);
			// A gallery image is copied under the same naming scheme as a camera shot, so it
			// counts toward the photo limit.
			arquivoAtual = codPreCadastro + "_" + getIndexArquivo() + ".JPG";
			File outputFile = new File(PathUtils.getPastaArquivosTMP(), arquivoAtual);
			OutputStream outputStream = new FileOutputStream(outputFile);

			byte[] buffer = new byte[1024];
			int length;
			// The copy works in 1024-byte chunks and stops when read returns -1 at end of stream.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			inputStream.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A null evento means the caller wants the form saved. A non-null evento goes on to
	 * carregarPesquisa or carregarCliente instead.
	 */
	private void validarCnpjCpf(final DialogInterface.OnClickListener evento) {
		final String cnpjCpf;

		if (rbJuridica.isChecked()) {
			cnpjCpf = editCnpj.getText().toString();
		} else {
			cnpjCpf = editCpf.getText().toString();
		}

		// Online checking runs only when the document field for the chosen person type is shown.
		// Otherwise the form is saved directly, with no duplicate check.
		if ((mostrarCnpj && rbJuridica.isChecked()) || (mostrarCpf && rbFisica.isChecked())) {
			boolean cnpjCpfValido = validarCnpjCpfCadastrado(evento);
			if (cnpjCpfValido) {


				// The value sets how the online check behaves. With 0 it is skipped. With 1 a
				// failed query blocks, and its alert gets only evento. Any other value warns the
				// user but lets the flow go on.
				if(Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()!=0){

					pDialogModuloOnline = ProgressBarCreator.getProgressDialogTransparente(this);
					// Consumes every key so the progress dialog cannot be dismissed while the query runs
					pDialogModuloOnline.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

							return true;

						}
					});
					pDialogModuloOnline.setCanceledOnTouchOutside(false);
					pDialogModuloOnline.show();
					// cnpjCpfx holds the value the callbacks pass on, taken from the field that
					// matched the radio button when the check started.
					final String cnpjCpfx = cnpjCpf;

					Call<PreCadastroExisteBase> call = RetrofitUtils.retrofit().create(PreCadastroService.class).retornarClienteSeExistir(cnpjCpf, Rca.getInstance(banco).getCodRca());

					call.enqueue(new Callback<PreCadastroExisteBase>() {
						@Override
						public void onResponse(Call<PreCadastroExisteBase> call, Response<PreCadastroExisteBase> response) {
							// The progress dialog is closed before any alert or follow-up step,
							// since its key listener otherwise swallows every key.
							pDialogModuloOnline.dismiss();
							if (!response.isSuccessful()) {
								DialogInterface.OnClickListener x=null;
								if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()==1){
									AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendasObrigatorio, evento);
									a.setTitle(R.string.tituloAlertErrorConexaoinvalida);
								}else {
									final DialogInterface.OnClickListener salvarEvento=new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (evento == null) {
												salvar();
											}
										}
									};
									x=salvarEvento;
									AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendas, x);
									a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
								}
								return;
							}
							PreCadastroExisteBase p = response.body();
							// Return codes: "0" is handled like a failed query, "1" means the
							// CNPJ/CPF may proceed, "2" shows the client it belongs to, and "3"
							// proceeds only when re-entry is allowed.
							switch (p.getRetorno()) {
								case "0":
									DialogInterface.OnClickListener x=null;
									if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()==1){
										AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendasObrigatorio, evento);
										a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
									}else {
										final DialogInterface.OnClickListener salvarEvento=new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (evento == null) {
													salvar();
												} else {
													carregarPesquisa(cnpjCpfx, evento);
												}
											}
										};
										x=salvarEvento;
										AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendas, x);
										a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
									}

									break;
								case "1":
									if (evento == null) {
										salvar();
									} else {
										carregarPesquisa(cnpjCpfx, evento);
									}
									break;
								case "2":
									// A comma in getInformacao is taken as a list of several
									// sellers, so the plural label is used.
									carregarCliente(p.getCodCliente(), null, p.getRazaoSocial(), p.getNomeFantasia(), p.getCidade(), p.getUf(), cnpjCpfx, evento, false, 2, p.getInformacao(), p.getInformacao().contains(",") ? "Vendedores que o atendem" : "Vendedor que o atende");
									break;
								case "3":
									// Re-entry is allowed only for the exact string "1". Any other
									// value shows the client details instead.
									if (p.getPermiteRedigitar().equals("1")) {
										if (evento == null) {
											salvar();
										} else {
											carregarPesquisa(cnpjCpfx, evento);
										}
									}
									else {
										carregarCliente(p.getCodCliente(), null, p.getRazaoSocial(), p.getNomeFantasia(), p.getCidade(), p.getUf(), cnpjCpfx, evento, false, 3, p.getInformacao(), "Informação");
									}
									break;
							}
						}

						@Override
						public void onFailure(Call<PreCadastroExisteBase> call, Throwable t) {
							pDialogModuloOnline.dismiss();
							DialogInterface.OnClickListener x=null;
							if (Utilitarios.getParametros().getValidarCNPJCPFOnlinePreCadastro()==1){
								AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendasObrigatorio, evento);
								a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
							}else{
								final DialogInterface.OnClickListener salvarEvento=new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (evento == null) {
											salvar();
										}
									}
								};
								x=salvarEvento;
								AlertDialog a=AlertDialogCreator.AlertErro(FrmPreCadastroFormulario.this, R.string.mensagemErrorConsultarCNPJWSVendas, x);
								a.setTitle(R.string.tituloAlertErrorConsultaCNPJCPF);
							}
						}
					});
				}else{
					if (evento == null) {
						salvar();
					} else {
						carregarPesquisa(cnpjCpf, evento);
					}
				}
			}
		} else {
			salvar();
		}
	}

}

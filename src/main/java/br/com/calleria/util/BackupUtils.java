/*
 * Makes, restores and moves zipped backups of the app's database file. criarBKP copies the live
 * database file and the log folder into a password-protected archive named by ArquivoBackup.
 * enviarArquivoFTP and baixarArquivoFTP copy such an archive to or from the folder
 * /codEmpresa/codRCA on the FTP server set in the app parameters. restaurarBackup swaps the live
 * database for the one inside an archive. Every worker method runs on its own new Thread and
 * reports back only through handler.post, to onSuccess or onError. ArquivoBackup links one local
 * .bkp name to its FTP name and to a readable date, and the name's layout is what holds these
 * three together.
 */
package br.com.calleria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.calleria.R;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.utilitarios.RunnableParametrizado;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class BackupUtils{
	
	/**
	 * The backup counter in "UltimoBackup" is read and raised by one, with a missing value
	 * counting as 0, so the first backup is number 1. A value that is not a number makes parseInt
	 * throw, and the error goes to onError. The counter and timestamp are saved before the archive
	 * exists, so a failure later on still uses up that number.
	 */
	public static void criarBKP(final String nomeDaVersaoDoAplicativo, final String pastaQueVaiArmazenaroArquivoDeBakup, final int versaoBanco, final BancoDeDados banco, final String codEmpresa, final String codRCa, final HandlerParametrizado handler, final RunnableParametrizado<ArquivoBackup> onSuccess, final RunnableParametrizado<Exception> onError){
		
		new Thread(){
			public void run(){
				try{
					Parametros parametros = new Parametros(banco);
					String ultimoBkp = parametros.getValorByNome("UltimoBackup", null);
					// Example: "UltimoBackup" holds "7", so this archive is number 8 and "8" is
					// written back.
					int numeroDoBackup = (ultimoBkp == null ? 0 : Integer.parseInt(ultimoBkp)) + 1;
					
					SimpleDateFormatThreadSafe sdfParametro = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
					
					// These parameter writes come before the database file is copied below.
					parametros.insertOuUpdate("UltimoBackup", Integer.toString(numeroDoBackup));
					parametros.insertOuUpdate("UltimoBKP", sdfParametro.format(new Date()));
					
					ArquivoBackup backup = new ArquivoBackup(versaoBanco, numeroDoBackup, new Date(), pastaQueVaiArmazenaroArquivoDeBakup, codEmpresa, codRCa, nomeDaVersaoDoAplicativo); 
					PedidosLog.registrar(3, "", "Criar Arquivo Backup ("+backup.getArquivoLocal().getName()+")", banco);
					
					String caminhoDoBancoAtual = "/data/data/br.com.calleria/databases/"+Utilitarios.NOME_BANCO_DADOS;
					String caminhoDoBancoSalvoNaPastaOndeOBackupSeraArmazenado = pastaQueVaiArmazenaroArquivoDeBakup+"/"+Utilitarios.NOME_BANCO_DADOS;
					
					File arquivoDoBanco = new File(caminhoDoBancoSalvoNaPastaOndeOBackupSeraArmazenado);
					// Any earlier copy left in the backup folder is removed so the copy starts
					// from a fresh file.
					if( arquivoDoBanco.exists() ) arquivoDoBanco.delete();
					
					FileCopy.copy(caminhoDoBancoAtual, caminhoDoBancoSalvoNaPastaOndeOBackupSeraArmazenado);
					
					// The log folder is created when it is missing, so the archive always has a
					// directory to include.
					File pastaParaCompactar = new File(PathUtils.getPastaArquivosLOG());
					if( !pastaParaCompactar.exists() || !pastaParaCompactar.isDirectory() ){
						pastaParaCompactar.mkdirs();
					}
					
					// The archive password must match the literal passed to Zip in both restore
					// methods, or those methods cannot open archives made here.
					Zip.compactarBackup(backup.arquivoLocal.getAbsolutePath(), "Dba@0333", true, arquivoDoBanco, pastaParaCompactar);				
					
					// Only the zip is kept in the backup folder; the plain database copy was
					// needed only while compressing.
					arquivoDoBanco.delete();
					
					Utilitarios.getParametros().carregarParametros(false);
					
					handler.post(onSuccess, backup);
				}
				catch(Exception e){
					handler.post(onError, e);
				}
			}
		}.start();
	}
		
	
	/**
	 * The whole archive is extracted to the TMP folder. If exactly one file comes out, its name is
	 * taken as the database name; otherwise the standard name is used. onSuccess is posted whether
	 * or not the temporary copy was created, and the parameters are set only when it was.
	 */
	public static void restaurarBackup_old(final ArquivoBackup arquivoQueVaiSerRestaurado, final Context context, final HandlerParametrizado handler, final Runnable onSuccess, final RunnableParametrizado<Exception> onError){
		
		new Thread(){
			public void run(){
				try{
					
					List<String> arquivosDescompactado = Zip.descompactarBKP(arquivoQueVaiSerRestaurado.getArquivoLocal().getAbsolutePath(), PathUtils.getPastaArquivosTMP(), "Dba@0333");
					
					String nomeBanco = Utilitarios.NOME_BANCO_DADOS;
					if( arquivosDescompactado.size() == 1 ) nomeBanco = arquivosDescompactado.get(0);

					if( !new File(PathUtils.getPastaArquivosTMP()+nomeBanco).exists() ) throw new Exception("Arquivo não encontrado!");
					
					
					// The new database is first written beside the live one under a "tmp" prefix.
					// Only then is the live file deleted and the temporary file renamed into its
					// place.
					String caminhoDoNovoBancoDeDados = "/data/data/br.com.calleria/databases/tmp"+Utilitarios.NOME_BANCO_DADOS;
					FileCopy.copy(PathUtils.getPastaArquivosTMP()+"/"+nomeBanco, caminhoDoNovoBancoDeDados);
					File novoBanco = new File(caminhoDoNovoBancoDeDados);
					if( novoBanco.exists() ){
						new File("/data/data/br.com.calleria/databases/"+Utilitarios.NOME_BANCO_DADOS).delete();
						novoBanco.renameTo(new File("/data/data/br.com.calleria/databases/"+Utilitarios.NOME_BANCO_DADOS));
						
						BancoDeDados banco = BancoDeDados.getInstance(context);
						Parametros parametros = new Parametros(banco);
						
						// The marker and restore time are written through the instance obtained
						// after the file swap.
						parametros.insertOuUpdate("ArquivoFullProximaConexao", "2");
						parametros.insertOuUpdate("DataHoraRestauracao", new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss").format(new Date()));
						
						PedidosLog.registrar(3, "" , "Backup Restaurado ("+arquivoQueVaiSerRestaurado.getArquivoLocal().getName()+")", banco);
					}
					
					handler.post(onSuccess);

				}
				catch(Exception e){
					handler.post(onError, e);
				}
			}
		}.start();
	}
	
	/**
	 * Unlike restaurarBackup_old, a missing extracted file or a missing temporary copy throws, so
	 * both cases reach onError instead of onSuccess.
	 */
	public static void restaurarBackup(final ArquivoBackup arquivoQueVaiSerRestaurado, final Context context, final HandlerParametrizado handler, final Runnable onSuccess, final RunnableParametrizado<Exception> onError){
		
		new Thread(){
			public void run(){
				try{
					// Descompactar somente o arquivo do banco
					String caminhoBancoDescompactado = Zip.descompactarSomenteBanco(arquivoQueVaiSerRestaurado.getArquivoLocal().getAbsolutePath(), PathUtils.getPastaArquivosTMP(), "Dba@0333");
					
					// Verificar se conseguiu descompactar o banco
					if( !new File(caminhoBancoDescompactado).exists() ){
						throw new Exception("Arquivo de banco não encontrado no backup!");
					}
					
					// The swap works the same way: copy into a "tmp"-prefixed file in the
					// databases folder, delete the live file, then rename the copy over it.
					String caminhoDoNovoBancoDeDados = "/data/data/br.com.calleria/databases/tmp"+Utilitarios.NOME_BANCO_DADOS;
					FileCopy.copy(caminhoBancoDescompactado, caminhoDoNovoBancoDeDados);
					File novoBanco = new File(caminhoDoNovoBancoDeDados);
					
					if( !novoBanco.exists() ){
						throw new Exception("Falha ao criar banco temporário!");
					}
						
					// Substituir o arquivo do banco atual pelo restaurado
					new File("/data/data/br.com.calleria/databases/"+Utilitarios.NOME_BANCO_DADOS).delete();
					novoBanco.renameTo(new File("/data/data/br.com.calleria/databases/"+Utilitarios.NOME_BANCO_DADOS));
					
					// The instance is fetched only after the rename, so the writes below follow
					// the swap.
					BancoDeDados banco = BancoDeDados.getInstance(context);
					Parametros parametros = new Parametros(banco);
					
					parametros.insertOuUpdate("ArquivoFullProximaConexao", "2");
					parametros.insertOuUpdate("DataHoraRestauracao", new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss").format(new Date()));
			
					PedidosLog.registrar(3, "" , "Backup Restaurado ("+arquivoQueVaiSerRestaurado.getArquivoLocal().getName()+")", banco);
					
					// Limpar arquivo descompactado temporário
					new File(caminhoBancoDescompactado).delete();
					
					handler.post(onSuccess);
				}
				catch(Exception e){
					handler.post(onError, e);
				}
			}
		}.start();
	}
	
	
	/**
	 * This runs synchronously and throws instead of posting. If a database file is waiting in the
	 * IMP folder, it replaces the live one and is then deleted. The previous database is kept at
	 * the tmp path until replicarTabelaFixa returns. With no file waiting, the current instance is
	 * simply returned.
	 */
	public static BancoDeDados restaurarBancoDeDados(Context context) throws Exception{
		
		if (new File(PathUtils.getPastaArquivosIMP() + Utilitarios.NOME_BANCO_DADOS).exists()) {
			
			String caminhoDoBancoTempAtual = "/data/data/br.com.calleria/databases/tmp"+Utilitarios.NOME_BANCO_DADOS;
			String caminhoDoBancoAtual = "/data/data/br.com.calleria/databases/"+Utilitarios.NOME_BANCO_DADOS;
			String caminhoDoBancoNaPastaImportacao = PathUtils.getPastaArquivosIMP()+Utilitarios.NOME_BANCO_DADOS;
			
			if (new File(caminhoDoBancoTempAtual).exists())
				new File(caminhoDoBancoTempAtual).delete();
			
			// The previous database is saved at the tmp path before being overwritten. That copy
			// is deleted only after replicarTabelaFixa, so the call runs while the copy still
			// exists. If the call throws, the copy stays behind and the imported file is already
			// live.
			FileCopy.copy(caminhoDoBancoAtual, caminhoDoBancoTempAtual);
			
			if (new File(caminhoDoBancoAtual).exists())
				new File(caminhoDoBancoAtual).delete();
			
			FileCopy.copy(caminhoDoBancoNaPastaImportacao, caminhoDoBancoAtual);
			
			// The imported file is removed so the next call takes the plain branch.
			if (new File(caminhoDoBancoNaPastaImportacao).exists())
				new File(caminhoDoBancoNaPastaImportacao).delete();
			
			final BancoDeDados banco = BancoDeDados.getInstance(context);
			
			banco.replicarTabelaFixa();
			
			new File(caminhoDoBancoTempAtual).delete();
			
			return banco;
		}
		else {
			return BancoDeDados.getInstance(context);
		}
		
	}
	
	/**
	 * Host, port, user and password come from the shared parameters. The company folder and the
	 * company/RCA folder are created, the session moves into that folder, and the file is uploaded
	 * under its FTP name. A false result from storeFile is turned into an exception carrying the
	 * server's reply text.
	 */
	public static void enviarArquivoFTP(final ArquivoBackup arquivoDeBackupQueVaiSerEnviado, final String codEmpresa, final String codRCA, final HandlerParametrizado handler, final Runnable onSuccess, final RunnableParametrizado<Exception> onError){
		
		new Thread(){
			
			public void run(){
				
				try{
					
					FTPClient ftpClient = new FTPClient();
					
					ftpClient.connect(InetAddress.getByName(Utilitarios.getParametros().getHostFTP()), Utilitarios.getParametros().getPortaFTP());
					
					ftpClient.login(Utilitarios.getParametros().getUsuarioFTP(), Utilitarios.getParametros().getSenhaFTP());	
					
					// The results of makeDirectory are ignored, so folders that already exist do
					// not stop later uploads.
					ftpClient.makeDirectory(codEmpresa);
					ftpClient.makeDirectory(codEmpresa+"/"+codRCA);
					
					ftpClient.changeWorkingDirectory("/"+codEmpresa+"/"+codRCA+"/");
										
					String respostaServidor = ftpClient.getReplyString();
					
					// 250 is the FTP success reply to a directory change; any other reply is
					// thrown as the error message.
					if( respostaServidor.contains("250") ){
					
						ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
						
						// In passive mode the client opens the data connection, which is needed
						// when it cannot accept incoming connections.
						ftpClient.enterLocalPassiveMode();
						
						if( !ftpClient.storeFile(arquivoDeBackupQueVaiSerEnviado.getNomeArquivoNoServidorServidorFtp() , new FileInputStream(arquivoDeBackupQueVaiSerEnviado.getArquivoLocal().getAbsolutePath())) ){
							throw new Exception(ftpClient.getReplyString());
						}
		
						ftpClient.logout();
						ftpClient.disconnect();
							
						handler.post(onSuccess);
					}
					else{
						throw new Exception(respostaServidor);
					}
					
				}
				catch(Exception e){
					
					handler.post(onError, e);
					
				}
				
				
			}
		}.start();
	}	

	/**
	 * The file /codEmpresa/codRCA/<FTP name> is streamed into arquivo.getArquivoLocal(),
	 * overwriting any file already there. Errors in the transfer are logged, rethrown and then
	 * reach onError through the outer catch.
	 */
	public static void baixarArquivoFTP(final ArquivoBackup arquivo, final String codEmpresa, final String codRCA, final HandlerParametrizado handler, final Runnable onSuccess, final RunnableParametrizado<Exception> onError){
			
			new Thread(){
				
				public void run(){
					
					try{
				
						FTPClient cliente = new FTPClient();
						
						cliente.connect(InetAddress.getByName(Utilitarios.getParametros().getHostFTP()), Utilitarios.getParametros().getPortaFTP());
						
						cliente.login(Utilitarios.getParametros().getUsuarioFTP(), Utilitarios.getParametros().getSenhaFTP());	
				
						cliente.setFileType(FTP.BINARY_FILE_TYPE);
						cliente.enterLocalPassiveMode();
						
						try{
					
							InputStream entrada = cliente.retrieveFileStream("/"+codEmpresa+"/"+codRCA+"/"+arquivo.getNomeArquivoNoServidorServidorFtp());
							
						    FileOutputStream saidaDeArquivo = new FileOutputStream(arquivo.getArquivoLocal().getAbsolutePath());
						    OutputStream saida = new BufferedOutputStream(saidaDeArquivo);
						     
						    byte[] bytesArray = new byte[4096];
						    int bytesRead = -1;
						    // read returns -1 at the end of the stream. Writing only bytesRead
						    // bytes keeps the last partial 4096-byte chunk from being padded.
						    while ((bytesRead = entrada.read(bytesArray)) != -1) {
						        saida.write(bytesArray, 0, bytesRead);
						    }
						     
						    // retrieveFileStream leaves the transfer open. completePendingCommand
						    // must be called after the stream has been read in full to get the
						    // server's final reply, and before logout.
						    boolean transferenciaConcluida = cliente.completePendingCommand();
						    if (transferenciaConcluida) {
						        System.out.println("File #2 has been downloaded successfully.");
						    }
						    
						    saida.flush();
						    saida.close();
						    saidaDeArquivo.close();
						    entrada.close();
						    
						    // The streams are closed before the failure is thrown, so a failed
						    // transfer still releases the local file, though the partly written
						    // file stays on disk.
						    if (!transferenciaConcluida) {
						        throw new Exception(cliente.getReplyString());
						    }
						}
						catch(Exception e){
							e.printStackTrace();
							Log.e("FTP", e.getMessage());
							throw e;
						}
						cliente.logout();
						cliente.disconnect();
				
						handler.post(onSuccess);
						
					}
					catch(Exception e){
						
						handler.post(onError, e);
						
					}
					
				}
			}.start();
			
	}	
	
	
	/**
	 * Shows the confirmation layout. "Continuar" closes the dialog and runs continuacao on the
	 * calling thread. The button stays disabled until the layout's checkbox is checked, and
	 * unchecking it disables the button again.
	 */
	public static void mensagemRestaurarBkp(final Runnable continuacao, Context context){
					
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_utilitarios_mensagem_confirmacao_restore, null);
		
		final AlertDialog mensagem = new AlertDialog.Builder(context).setTitle(R.string.tituloAlertConfirmarRestauracao).
				setView(view).
				setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						continuacao.run();
					}
				})
				.setNegativeButton("Cancelar", null)
				.create();
		
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.FrmUtilitarios_chkConfirmacaoRestore);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
			}
		});

		mensagem.show();
		// getButton gives a usable button only once the dialog is shown, so the first disabling
		// has to follow show().
		mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}
	
	
	
	/**
	 * Equality and hash use only the local file name, so two instances for the same name in
	 * different folders count as equal. Natural order is descending by the readable date text.
	 */
	public static class ArquivoBackup implements Comparable<ArquivoBackup>{
		
				
		private File arquivoLocal;
		private String nomeArquivoNoServidorServidorFtp;
		private String nomeAmigavel;
		
		public ArquivoBackup(int versaoBanco, int numeroBackup, Date DataHoraGeracao, String pasta,  String codEmpresa, String codRca, String nomeDaVersao){
			this(gerarNomeArquivoNoDispositivo(versaoBanco, numeroBackup, DataHoraGeracao), pasta, codEmpresa, codRca, nomeDaVersao);
		}

		public ArquivoBackup(String nomeArquivo, String pasta, String codEmpresa, String codRca, String nomeDaVersaoDoAplicativo){
						
			// A trailing '/' is added so folder and name join into one path. An empty pasta makes
			// charAt(-1) throw.
			if( pasta.charAt(pasta.length()-1) != '/' )
				pasta+="/";
			
			this.arquivoLocal = new File(pasta+nomeArquivo);
			// Both derived names expect the local name to end with a 15-character yyyyMMdd_HHmmss
			// stamp followed by ".bkp". Other layouts give wrong text or throw
			// StringIndexOutOfBoundsException.
			this.nomeAmigavel = getDescricaoAmigavelArquivo(nomeArquivo);
			this.nomeArquivoNoServidorServidorFtp = converterNomeArquivoLocalParaNomeArquivoNoServidorFtp(nomeArquivo, codEmpresa, codRca, nomeDaVersaoDoAplicativo);
			
		}

		public String getNomeAmigavel() {
			return nomeAmigavel;
		}
		
		public String getNomeArquivoNoServidorServidorFtp() {
			return nomeArquivoNoServidorServidorFtp;
		}
		
		public File getArquivoLocal(){
			return arquivoLocal;
		}
		
		
		/**
		 * The filter takes any name that contains ".bkp", not only names that end with it. The
		 * result is sorted by compareTo, so the entries follow the descending order of the
		 * readable date.
		 */
		public static ArquivoBackup[] getArquivosQueEstaoNoDispositivo(final String nomeDaVersaoDoAplicativo, String pasta, final String codEmpresa, final String codRCA){
			
			String[] nomesDosArquivos = (new File(pasta)).list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return filename.contains(".bkp");
				}
			});
			
			ArquivoBackup[] arquivos = new ArquivoBackup[nomesDosArquivos.length];
			
			int indice = 0;
			for(String nomeDoArquivo : nomesDosArquivos)
				arquivos[indice++] = new ArquivoBackup(nomeDoArquivo, pasta, codEmpresa, codRCA, nomeDaVersaoDoAplicativo);

			Arrays.sort(arquivos);
			
			return arquivos;
		}
		
		
		/**
		 * Passive mode is set before login. The login reply must contain 230 (logged in) or 250,
		 * or it is thrown as the error. Each regular file in /codEmpresa/codRCA/ becomes an
		 * ArquivoBackup pointing into the given local folder. Names that fail to parse are logged
		 * and skipped rather than failing the whole list.
		 */
		public static void getArquivosQueEstaoNoServidorFTP(String nomeDaVersaProApp, String pastaLocalParaBaixarOsArquivosQueEstaoNoFTP, String codEmpresa, String codRCA, HandlerParametrizado handler, RunnableParametrizado<ArquivoBackup[]> onSuccess, RunnableParametrizado<Exception> onError){
			
			new Thread(){
				
				public void run(){
					
					try{
				
						FTPClient ftpClient = new FTPClient();
						
						String servidorFTPURL = Utilitarios.getParametros().getHostFTP();
						int porta = Utilitarios.getParametros().getPortaFTP();
						String usuario = Utilitarios.getParametros().getUsuarioFTP();
						String senha = Utilitarios.getParametros().getSenhaFTP();
												
						ftpClient.connect(InetAddress.getByName(servidorFTPURL), porta);
						ftpClient.enterLocalPassiveMode();
						
						ftpClient.login(usuario, senha);					
								
						String mensagem = ftpClient.getReplyString();
																		
						if( mensagem.contains("250") || mensagem.contains("230") ){
						
							FTPFile[] arquivos = ftpClient.listFiles("/"+codEmpresa+"/"+codRCA+"/");
							
							List<ArquivoBackup> listaDeArquivos = new ArrayList<ArquivoBackup>();
							
							for(FTPFile arquivo : arquivos){
								if ( arquivo.isFile() ) {
									try {
										// Example: "E_R_V_10_4_D_T.zip" splits into E, R, V, 10,
										// 4, D and T.zip. That gives the local name "10_4_D_T.bkp"
										// and the app version "V". An underscore inside the
										// company code, the RCA code or the version would shift
										// these positions.
										listaDeArquivos.add(new ArquivoBackup(converterNomeDoArquivoNoServidorFtpParaNomeDoArquivoLocal(arquivo.getName()), pastaLocalParaBaixarOsArquivosQueEstaoNoFTP, codEmpresa, codRCA, PegarVersaoDoAppNoArquivoNoServidorFtp(arquivo.getName())));
									} catch (Exception ex) {
										Log.e("FTP", "Erro ao processar arquivo: " + arquivo.getName(), ex);
									}
								}
							}
									
						    ftpClient.logout();
						    ftpClient.disconnect();
						    	
						    ArquivoBackup[] arquivosLocais = listaDeArquivos.toArray(new ArquivoBackup[0]);
							Arrays.sort(arquivosLocais);
								
							handler.post(onSuccess, arquivosLocais);
						}
						else{
							throw new Exception(mensagem);
						}
	
					}
					catch(Exception e){
						
						handler.post(onError, e);
						
					}
					
				}
			}.start();
						
		}
		
		/**
		 * This needs at least seven underscore-separated parts; a shorter name throws
		 * ArrayIndexOutOfBoundsException, which the caller logs and skips.
		 */
		private static String converterNomeDoArquivoNoServidorFtpParaNomeDoArquivoLocal(String nomeDoArquivoNoServidor) {
			String[] nomes = nomeDoArquivoNoServidor.split("_");
			return (nomes[3]+"_"+nomes[4]+"_"+nomes[5]+"_"+nomes[6]).replace(".zip", ".bkp");
		}

		private static String PegarVersaoDoAppNoArquivoNoServidorFtp(String nomeDoArquivoNoServidor) {
			return nomeDoArquivoNoServidor.split("_")[2];
		}

		
		/**
		 * Example: local "10_4_D_T.bkp", where D_T is the 15-character stamp, with E, R and V
		 * gives "E_R_V_10_4_D_T.zip". substring(L-19, L-4) takes those 15 stamp characters before
		 * ".bkp", which is the inverse of the conversion from server name to local name.
		 */
		private static String converterNomeArquivoLocalParaNomeArquivoNoServidorFtp(String nomeArquivoLocal, String codEmpresa, String codRCA, String versaoDoApp){
			
			String[] nomes = nomeArquivoLocal.split("_");
			
			return codEmpresa+"_"+codRCA+"_"+versaoDoApp+"_"+nomes[0]+"_"+nomes[1]+"_"+ nomeArquivoLocal.substring(nomeArquivoLocal.length () - 19 ,nomeArquivoLocal.length()-4)  + ".zip";
		}

		/**
		 * The offsets count back from the end of yyyyMMdd_HHmmss.bkp, where L is the name's
		 * length. The year is L-19..L-15, the month L-15..L-13, the day L-13..L-11, the hour
		 * L-10..L-8, the minute L-8..L-6 and the second L-6..L-4. Example: for "10_4_" plus the
		 * stamp plus ".bkp", L is 24 and the year starts at 5. The output reads dd/MM/yyyy
		 * HH:mm:ss.
		 */
		private static String getDescricaoAmigavelArquivo(String arquivo){
			
			 int[] indices = { 	arquivo.length() - 13, arquivo.length() - 11, 
					 			arquivo.length() - 15, arquivo.length() - 13,
					 			arquivo.length() - 19, arquivo.length() - 15,
					 			
					 			
					 			arquivo.length() - 10, arquivo.length() - 8,
					 			arquivo.length() - 8, arquivo.length() - 6,
					 			arquivo.length() - 6, arquivo.length() - 4,	
			};
					
			 return arquivo.substring(indices[0], indices[1]) +"/"+
					 arquivo.substring(indices[2], indices[3])+"/"+
					 arquivo.substring(indices[4], indices[5]) +" "+
					 arquivo.substring(indices[6], indices[7]) +":"+
					 arquivo.substring(indices[8], indices[9]) +":"+
					 arquivo.substring(indices[10], indices[11]) ;

		}
		
		@Override
		public int hashCode() {
			return getArquivoLocal().getName().hashCode();
		}

		@Override
		public boolean equals(Object o) {
			
			if(o == null) return false;
				
			else if( o instanceof ArquivoBackup ){
			
				ArquivoBackup backup = (ArquivoBackup)o;
				
				return backup.getArquivoLocal().getName().equals( this.getArquivoLocal().getName() );
			}
			
			return false;
		}

		/**
		 * Example: versaoBanco 10 and numero 4 give "10_4_" + yyyyMMdd_HHmmss + ".bkp".
		 */
		private static String gerarNomeArquivoNoDispositivo(int versaoBanco, int numero, Date data){
			String systemAtt = versaoBanco + "_" + numero + "_" + new SimpleDateFormatThreadSafe("yyyyMMdd_HHmmss").format(data);
			String nome = systemAtt + ".bkp";
			return nome;
		}

		/**
		 * The other object's name is compared with this one's, which reverses the order. The
		 * comparison is on the dd/MM/yyyy text, so the day is compared before the month and the
		 * year.
		 */
		@Override
		public int compareTo(ArquivoBackup arquivoBackup) {
			return arquivoBackup.getNomeAmigavel().compareTo(getNomeAmigavel());
		}
	}
	
}

/*
 * Applies the server's confirmation files to the local database. executarVerificacao first unpacks
 * and deletes every ZIPIMP_ archive in the import folder. It then relists the folder and passes
 * each IMP_ file to processar, posting progress and error messages to iConexao through handler.
 * processar reads pipe-separated records until an END line and dispatches each by its first field
 * to the order, pre-registration, item, outgoing mail, bonus, visit and settled-title updates. It
 * deletes the file once END is reached. All database work runs on the caller's thread; only the
 * status messages are posted.
 */
package br.com.calleria.bo;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.Zip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArquivoRetorno {
	/***
	 * Descompacta os arquivos ZIPIMP_ da pasta de importacao e processa os
	 * arquivos de retorno IMP_ resultantes.
	 */
	public static void executarVerificacao(final BancoDeDados banco,
			final IConexao iConexao, Handler handler) {
		File f = new File(Utilitarios.getPastaArquivosIMP());
		String[] s = f.list();
		if (s != null) {
			for (final String arquivo : s) {
				// ZIPIMP_ names do not start with IMP_, so an archive that fails to unpack is
				// never picked up by the processing loop below.
				if (arquivo.toUpperCase().startsWith("ZIPIMP_")) {
					try {
						Zip.descompactar(Utilitarios.getPastaArquivosIMP()
								+ arquivo, Utilitarios.getPastaArquivosIMP(),
								"Dba@0333");
						new File(Utilitarios.getPastaArquivosIMP() + arquivo)
								.delete();
					} catch (final Exception e) {
						// A failed unpack leaves the zip in place, and the loop moves on to the
						// next archive.
						Runnable r = new Runnable() {
							@Override
							public void run() {
								iConexao.atualizarLista(
										"Um erro ocorreu ao descompactar arquivo de confirmação de dados: "
												+ arquivo + "!",
										e.getMessage(), "1",
										2);
							}
						};
						handler.post(r);
					}
				}
			}
		}
		// Relisted so the IMP_ files just extracted are seen.
		s = f.list();
		if (s != null) {
			// Processando Arquivo de Retorno!
			for (final String arquivo : s) {
				if (arquivo.toUpperCase().startsWith("IMP_")) {
					try {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								iConexao.atualizarLista(
										"Processando Arquivo de Retorno!",
										arquivo, "0", 0);
							}
						};
						handler.post(r);
						// processar catches failures inside the file itself, so the catch below is
						// reached mainly when the file cannot be opened. The completion message is
						// posted even when processar has reported an error.
						processar(Utilitarios.getPastaArquivosIMP() + arquivo,
								banco, handler, iConexao);
						Runnable r1 = new Runnable() {
							@Override
							public void run() {
								iConexao.atualizarLista("Processando Concluído!",
										arquivo, "1", 0);
							}
						};
						handler.post(r1);
					} catch (Exception e) {
						Runnable r1 = new Runnable() {
							@Override
							public void run() {
								iConexao.atualizarLista(
										"Erro no Arquivo de Retorno!",
										e.getMessage(), "1",
										2);
							}
						};
						handler.post(r1);
					}
				}
			}
		}
	}

	/***
	 * Le o arquivo de retorno linha a linha ate "END", aplicando a
	 * confirmacao de cada registro.
	 * 
	 * @param nomeArquivo
	 * @param banco
	 * @param handler
	 * @param iConexao
	 * @throws Exception
	 */
	private static void processar(String nomeArquivo, BancoDeDados banco,
			Handler handler, IConexao iConexao) throws Exception {
		BufferedReader s;
		// The reader is opened outside the try, so a failure to open propagates to
		// executarVerificacao.
		s = new BufferedReader(new FileReader(nomeArquivo));
		try {
			String linha = s.readLine();
			// Each pass handles one line. If a file has no END line, readLine returns null, and
			// the exception from equals goes to the outer catch, which reports it and leaves the
			// file on disk.
			while (!linha.equals("END")) {
				try {
					// The IMP header line is skipped.
					if (linha.equals("IMP")) {
						// Processando Arquivo de Retorno...
					} else {
						// The -1 limit keeps trailing empty fields: "001|123|3|" splits into four
						// fields with an empty observation instead of three.
						String[] dados = linha.split("\\|", -1);
						// Record codes not matched by any branch are ignored without a message.
						if (dados[0].equals("001")) {// PEDIDO
							if (dados.length < 3) {
								Runnable r = new Runnable() {
									@Override
									public void run() {
										iConexao.atualizarLista(
												"Erro no Arquivo de Retorno!",
												"Pedido: Quantidade de registros inválidos!",
												"1",
												2);
									}
								};
								handler.post(r);
							} else {
								String observacaoRetorno;
								if (dados.length >= 4)
									observacaoRetorno = dados[3];
								else
									observacaoRetorno = "";
								Pedidos p = Pedidos.getByNumeroPedido(
										dados[1], banco,
										"TB_PEDIDOS");
								if (p != null) {
									// Credit is granted only when the new status is from 2 to 8,
									// the ConcedeCreditoNoEnvio parameter is positive and the
									// stored order status is below 2.
									if (Integer.parseInt(dados[2]) >= 2
											&& Integer.parseInt(dados[2]) < 9
											&& Utilitarios
													.getParametros(
															banco.getContext())
													.getConcedeCreditoNoEnvio() > 0.0
											&& p.getStatus() < 2) { // Update
										// no
										// Crédito/Débito
										Rca rca = new Rca(banco);
										// The credit is a percentage of the order total, added to
										// the current balance: a total of 200 at 5 gives 10, and a
										// balance of 30 becomes 40.
										double total = p.getTotalPedido();
										total = total
												* Utilitarios
														.getParametros(
																banco.getContext())
														.getConcedeCreditoNoEnvio()
												/ 100d;
										total = total
												+ rca.getSaldoDebitoCredito();
										rca.atualizarSaldoDebitoCredito(total);
									}

									p.alterarStatusInserirObservacoesERP(
											Integer.parseInt(dados[2]),
											dados[1], observacaoRetorno);
									p.marcarNaoEnviar(dados[1]);

									// Each TB_PEDIDOS row for this order updates the client's
									// positivation and DATA_ULT_PEDIDO from its DATAHORA. A date
									// that does not match yyyy-MM-dd HH:mm:ss is logged, and that
									// row is skipped.
									Cursor c = banco
											.select("SELECT CODCLIENTE,DATAHORA FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ? ",
													p.getNumeroPedido());
									boolean next = c.moveToFirst();
									SimpleDateFormat ensdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									while (next) {
										Date data;
										try {
											data = ensdf
													.parse(c.getString(c
															.getColumnIndex("DATAHORA")));
											ClientesPositivados
													.atualizar(
															data,
															c.getString(c
																	.getColumnIndex("CODCLIENTE")),
															banco);
											banco.db.execSQL(
													"UPDATE TB_CLIENTES SET DATA_ULT_PEDIDO = ? WHERE CODCLIENTE = ?",
													new String[] {
															c.getString(c
																	.getColumnIndex("DATAHORA")),
															c.getString(c
																	.getColumnIndex("CODCLIENTE")) });
										} catch (ParseException e) {
											Log.i("EXC", e.getMessage());
										}
										next = c.moveToNext();
									}
									c.close();
									// The order's items update product positivation the same way;
									// moveToNext on a fresh cursor starts at the first row.
									c = banco
											.select("SELECT CODPRODUTO,DATAHORA FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? ",
													p.getNumeroPedido());
									while (c.moveToNext()) {
										Date data;
										try {
											data = ensdf
													.parse(c.getString(c
															.getColumnIndex("DATAHORA")));
											ProdutosPositivados.atualizar(
													data,
													c.getString(c
															.getColumnIndex("CODPRODUTO")),
													banco);
										} catch (ParseException e) {
											Log.i("EXC", e.getMessage());
										}
									}
									c.close();
								}
							}
						} else if (dados[0].equals("004")) { // PEDIDO
							// PRE
							// CADASTRO
							if (dados.length < 3) {
								Runnable r = new Runnable() {
									@Override
									public void run() {
										iConexao.atualizarLista(
												"Erro no arquivo de retorno!",
												"PréCadastro: Quantidade de registros inválidos!",
												"1", 2);
									}
								};
								handler.post(r);
							} else {
								// The optional fourth field is the observation, and it is empty
								// when absent.
								if (dados.length >= 4)
									PreCadastro.marcarComoEntregue(
											dados[1],
											Integer.parseInt(dados[2]),
											banco, dados[3]);
								else
									PreCadastro.marcarComoEntregue(
											dados[1],
											Integer.parseInt(dados[2]),
											banco, "");
							}
						} else if (dados[0].equals("005")) { // ITENS DE
							// PEDIDOS
							if (dados.length < 4) {
								Runnable r = new Runnable() {
									@Override
									public void run() {
										iConexao.atualizarLista(
												"Erro no arquivo de retorno!",
												"Item de Pedido: Quantidade de registros inválidos!",
												"1", 2);
									}
								};
								handler.post(r);
							} else {
								String observacaoRetorno;
								if (dados.length >= 5)
									observacaoRetorno = dados[4];
								else
									observacaoRetorno = "";
								// The quantity may use a decimal comma: "2,5" is parsed as 2.5.
								PedidosItens.alterarQtdAtendidaInserirObservacoes(
										dados[1],
										dados[2],
										Double.parseDouble(dados[3].replace(
												',', '.')),
										"TB_PEDIDOS_ITENS", banco,
										observacaoRetorno);
								// Called after every item change, for the order given in dados[1].
								Pedidos.atualizarColunaTeveCorte(banco,
										dados[1]);
							}
						} else if (dados[0].equals("020")) { // CORREIO
							// SAIDA
							if (dados.length < 3) {
								Runnable r = new Runnable() {
									@Override
									public void run() {
										iConexao.atualizarLista(
												"Erro no arquivo de retorno!",
												"Mensagem: Quantidade de registros inválidos!",
												"1", 2);
									}
								};
								handler.post(r);
							} else {
								// dados[2] must exist but is not passed on; the observation comes
								// from dados[3].
								if (dados.length >= 4)
									CorreioSaida.marcarComoEntregue(
											dados[1], banco, dados[3]);
								else
									CorreioSaida.marcarComoEntregue(
											dados[1], banco, "");
							}
						} else if (dados[0].equals("030")) { // BONIFICACAO
							// Bonus and visit records need at least four fields, and then the
							// whole field array is handed over.
							if (dados.length < 4) {
								Runnable r = new Runnable() {
									@Override
									public void run() {
										iConexao.atualizarLista(
												"[030]Erro no arquivo de retorno!",
												"Mensagem: Quantidade de registros inválidos!",
												"1", 2);
									}
								};
								handler.post(r);
							} else {
								Bonificacao.receberConfimacao(banco, dados);
							}
						} else if (dados[0].equals("010")) { // VISITAS
							if (dados.length < 4) {
								Runnable r = new Runnable() {
									@Override
									public void run() {
										iConexao.atualizarLista(
												"[010]Erro no arquivo de retorno!",
												"Mensagem: Quantidade de registros inválidos!",
												"1", 2);
									}
								};
								handler.post(r);
							} else {
								Visita.receberConfimacao(banco, dados);
							}
						} else if (dados[0].equals("011")) { // TITULOS
							// BAIXADOS
							if (dados.length >= 4)
								TitulosBaixados.receberConfimacao(banco,
										dados);
							else {
								// Fewer than four fields is reported in the same way as for 030
								// and 010.
								Runnable r = new Runnable() {
									@Override
									public void run() {
										iConexao.atualizarLista(
												"[011]Erro no arquivo de retorno!",
												"Mensagem: Quantidade de registros inválidos!",
												"1", 2);
									}
								};
								handler.post(r);
							}
						}
					}
				} catch (final Exception e1) {
					// A bad line is reported and skipped, and finally still reads the next line,
					// so one record never stops the file. This report calls iConexao directly
					// instead of posting it through handler.
					iConexao.atualizarLista("ERRO!", e1.getMessage(), "1",
							2);
				} finally {
					linha = s.readLine();
				}
			}
			s.close();
			// The file is deleted only once END is reached, so an unfinished file stays in the
			// folder and is processed again on the next executarVerificacao.
			new File(nomeArquivo).delete();
		} catch (final Exception e1) {
			// Reached on read failures and on a missing END line; the file is kept in that case.
			Runnable r1 = new Runnable() {
				@Override
				public void run() {
					iConexao.atualizarLista("Erro no Arquivo de Retorno!",
							e1.getMessage(), "1", 2);
				}
			};
			handler.post(r1);
		}
	}

}

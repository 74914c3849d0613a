/*
 * Builds the package the device uploads to the server. It writes a pipe-separated text file and
 * zips it into the EXP folder; separately, gerarArquivoDesenho zips each order item's technical
 * drawing. An instance is bound to one database, one set of login fields and either an order
 * number or null. With a number, only that order (TB_PEDIDOS) and its items go. With null, every
 * TB_PEDIDOS row flagged ENVIAR=1 goes, along with the flagged rows of the other tables read
 * below. Each UPDATE here follows its table's query and moves STATUS 0 to 1. gerarArquivo() does
 * the building, and gerarArquivo(int) wraps it with a progress message and an order-log entry.
 */
package br.com.calleria.bo;

import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.Zip;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The only state is what the constructors store. Every call re-reads the database, so calling an
 * export twice builds a second package from the rows flagged at that moment.
 */
public class ArquivoEnvio{

	/**
	 * TB_PEDIDOS keeps no position: the order's GPS reading is the TB_GEOLOCALIZACAO row of type 1 named by
	 * NUMERO_PEDIDO, given here under the column names record 001 reads.
	 */
	private static final String PEDIDOS_COM_POSICAO = "(SELECT P.*, IFNULL(G.LONGITUDE, '') AS LONGITUDE_INICIAL, IFNULL(G.LATITUDE, '') AS LATITUDE_INICIAL, "
			+ " IFNULL(G.LONGITUDE, '') AS LONGITUDE_FINAL, IFNULL(G.LATITUDE, '') AS LATITUDE_FINAL, G.DATAHORA_INICIO_LEITURA AS DATA_HORA_INICIO_GPS, "
			+ " G.DATAHORA_FINAL_LEITURA AS DATA_HORA_FIM_GPS FROM TB_PEDIDOS P "
			+ " LEFT JOIN TB_GEOLOCALIZACAO G ON G.NUMERO_REFERENCIA = P.NUMERO_PEDIDO AND G.TIPO_REGISTRO = 1)";

	/**
	 * Source of every query and update, and of the Android context used for resources, device data
	 * and parameters.
	 */
	private BancoDeDados banco;
	/**
	 * Null selects the bulk export of everything flagged for sending. Otherwise it is the one
	 * order to export, and it also suffixes the file names and marks the log entries.
	 */
	private String numeroPedido;
	/**
	 * Only positions 1 to 3 are read, each trimmed into the 000 header. An array passed in
	 * therefore needs at least four entries, with no null among those three.
	 */
	private String[] resultadoLogar;
	/**
	 * Optional, together with frmConexao: informar posts screen updates through it, so they run on
	 * the thread this handler is bound to.
	 */
	private Handler handler;
	/**
	 * Receives the progress lines. It is left null by the three-argument constructor, which makes
	 * informar do nothing.
	 */
	private FrmConexao frmConexao;


	/**
	 * Only a null numeroPedido selects bulk mode; any other value, whatever its content, filters
	 * every query to that one order.
	 */
	public ArquivoEnvio(BancoDeDados banco,String[] resultado, String numeroPedido) {
		this.banco = banco;
		this.numeroPedido = numeroPedido;
		//CASO O PARAMETRO ESTIVER NULL FICARÁ INDISPONIVEL
		this.resultadoLogar = (resultado==null?new String[]{"Indispon\u00edvel","Indispon\u00edvel","Indispon\u00edvel","Indispon\u00edvel"}:resultado);
	}

	/**
	 * Same as above, reporting the progress of the export on the connection screen.
	 */
	public ArquivoEnvio(BancoDeDados banco, String[] resultado, String numeroPedido, Handler handler, FrmConexao frmConexao) {
		// Delegates so that a null login array gets the same placeholder values here as in the
		// shorter constructor.
		this(banco, resultado, numeroPedido);
		this.handler = handler;
		this.frmConexao = frmConexao;
	}

	/**
	 * Builds the export file (see gerarArquivo()) for a connection whose control-server status is
	 * statusConexao, telling the connection screen and the order log about it.
	 */
	public boolean gerarArquivo(int statusConexao) throws IOException {
		// Posted before the work starts, so the screen shows the step while the file is being
		// built. statusConexao appears only in this message and in the log text.
		informar("Gerando Arquivo de Dados", "Criando o arquivo com os registros marcados para envio (conex\u00e3o " + statusConexao + ")");
		boolean gerado = gerarArquivo();
		// Reached only after gerarArquivo returns; an IOException skips this entry and propagates
		// to the caller. In bulk mode the entry carries an empty order number.
		PedidosLog.registrar(1, numeroPedido == null ? "" : numeroPedido, "Arquivo de envio gerado [STATUS CONEXAO=" + statusConexao + "]", banco);
		return gerado;
	}

	/**
	 * Zips each technical drawing (PNG in the drawings folder) of the items that go with this
	 * export into the EXP folder, EXPDESENHO_<numeroPedido>_<nome>.zip, so the upload loop sends it
	 * with the data file. Items whose drawing the server asked again (ENVIAR_DESENHO_TECNICO "1")
	 * go as well. Sent drawings get ENVIAR_DESENHO_TECNICO "0". Returns how many were zipped.
	 */
	public int gerarArquivoDesenho(int statusConexao) throws IOException {
		Cursor cDesenhos;
		// Bulk mode takes the drawings of items whose order passes ENVIAR=1 and STATUS above -1,
		// the order filter used when validation is off. It also takes any item flagged
		// ENVIAR_DESENHO_TECNICO '1', whatever its order's flags. Items without a drawing name are
		// left out.
		if (numeroPedido == null) {
			cDesenhos = banco.select("SELECT I.NUMERO_PEDIDO, I.CODPRODUTO, I.SEQUENCIAL, I.NOME_DESENHO_TECNICO FROM TB_PEDIDOS_ITENS I "
					+ " INNER JOIN TB_PEDIDOS P ON P.NUMERO_PEDIDO = I.NUMERO_PEDIDO "
					+ " WHERE I.TEM_DESENHO_TECNICO = '1' AND IFNULL(I.NOME_DESENHO_TECNICO, '') <> '' "
					+ " AND ((P.ENVIAR = 1 AND P.STATUS > -1) OR I.ENVIAR_DESENHO_TECNICO = '1')");
		} else {
			// Single-order mode sends every drawing item of that order and ignores the order and
			// item flags.
			cDesenhos = banco.select("SELECT I.NUMERO_PEDIDO, I.CODPRODUTO, I.SEQUENCIAL, I.NOME_DESENHO_TECNICO FROM TB_PEDIDOS_ITENS I "
					+ " WHERE I.NUMERO_PEDIDO = ? AND I.TEM_DESENHO_TECNICO = '1' AND IFNULL(I.NOME_DESENHO_TECNICO, '') <> '' ", numeroPedido);
		}
		int quantidade = 0;
		while (cDesenhos.moveToNext()) {
			String numero = cDesenhos.getString(cDesenhos.getColumnIndex("NUMERO_PEDIDO"));
			String nomeDesenho = cDesenhos.getString(cDesenhos.getColumnIndex("NOME_DESENHO_TECNICO"));
			// The stored drawing name is appended directly to the folder path PathUtils returns.
			File desenho = new File(PathUtils.getPastaArquivosDesenho() + nomeDesenho);
			// A missing file is logged and skipped. It is not counted and its
			// ENVIAR_DESENHO_TECNICO flag is left as it was, so a pending re-request stays
			// pending.
			if (!desenho.exists()) {
				PedidosLog.registrar(1, numero, "Desenho n\u00e3o encontrado [" + nomeDesenho + "]", banco);
				continue;
			}
			// Cuts at the last dot: "planta.v2.png" gives "planta.v2", and a name with no dot is
			// used whole. The zip is then EXPDESENHO_<order>_planta.v2.zip.
			String nomeSemExtensao = nomeDesenho.contains(".") ? nomeDesenho.substring(0, nomeDesenho.lastIndexOf('.')) : nomeDesenho;
			String arquivoZip = PathUtils.getPastaArquivosEXP() + "EXPDESENHO_" + numero + "_" + nomeSemExtensao + ".zip";
			// The zip lands in the EXP folder beside the data zips; the source PNG is not touched.
			Zip.compactar(arquivoZip, "ZIP_PASSWORD_PLACEHOLDER", desenho.getAbsolutePath());
			// The flag is cleared by the item's key (order, product, sequential) only after its
			// zip is written, so an item that failed to zip keeps its request.
			banco.db.execSQL("UPDATE TB_PEDIDOS_ITENS SET ENVIAR_DESENHO_TECNICO = '0' WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? AND SEQUENCIAL = ?",
					new Object[] { numero, cDesenhos.getString(cDesenhos.getColumnIndex("CODPRODUTO")), cDesenhos.getString(cDesenhos.getColumnIndex("SEQUENCIAL")) });
			PedidosLog.registrar(1, numero, "Exportar desenho [" + arquivoZip + "]", banco);
			quantidade++;
		}
		cDesenhos.close();
		// No message is posted when nothing was zipped.
		if (quantidade > 0)
			informar("Desenhos T\u00e9cnicos", quantidade + " desenho(s) preparado(s) para envio (conex\u00e3o " + statusConexao + ")");
		return quantidade;
	}

	/**
	 * Pushes one line to the connection screen only when both a handler and a screen were given.
	 * The parameters are final because the anonymous Runnable reads them later, on the handler's
	 * thread.
	 */
	private void informar(final String titulo, final String mensagem) {
		if (handler != null && frmConexao != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					frmConexao.atualizarLista(titulo, mensagem, "0", 0);
				}
			});
		}
	}

	/**
	 * Collects every selected record in memory, writes it to EXP_<stamp>[_order].txt, zips that as
	 * EXPZIP_<stamp>[_order].zip and deletes the text file. Records go out in a fixed order: 000,
	 * then each 001 followed by its 002 lines. Bulk mode then adds 004, 010, 011, 020, 030/031,
	 * 032/033, 046/047, 040, 041 and 050. Returns true, or throws when writing fails.
	 */
	public boolean gerarArquivo() throws IOException {
		// Created per call and kept local, because SimpleDateFormat instances are not safe to
		// share across threads. The en* formats read stored values and the br* formats write the
		// file's values.
		SimpleDateFormat enDateTimeSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat brDateTimeSDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");
		String nomeArquivo;
		// gerar nome arquivo
		Date dataArquivo = new Date();
		// dataArquivo is taken once, so the text and zip names share the same second. Order 123
		// gives EXP_<yyyyMMdd_HHmmss>_123.txt; bulk mode drops the _123 suffix.
		nomeArquivo = PathUtils.getPastaArquivosEXP() + "EXP_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(dataArquivo)+(numeroPedido!=null?"_"+numeroPedido:"")+".txt";

		StringBuilder sbConteudo;
		Cursor cPedidos,cPreCadastro,cVisitas,cTitulosBaixados,cMensagens,cBonificacoes,cItens;
		// inicio do arquivo
		sbConteudo = new StringBuilder();
		// The file starts with BEGIN and ends with END, with no line break after END. Every line
		// between them is one CRLF-terminated record of pipe-separated fields, led by its
		// three-digit type.
		sbConteudo.append("BEGIN");
		sbConteudo.append("\r\n");
		// cabeçalho (versão|SO|IMEI|operadora conectada|operadora SIM|serial SIM|dados do login|data e hora)
		sbConteudo.append("000|"
					+banco.getContext().getResources().getString(R.string.versaoSistema)+"|"
					+"sAndroid|"
					+DispositivoUtils.getImei(banco.getContext())+"|"
					+DispositivoUtils.getNetworkOperatorName(banco.getContext())+"|"
					+DispositivoUtils.getSimOperatorName(banco.getContext())+"|"
					+DispositivoUtils.getSimSerialNumber(banco.getContext())+"|"
					+resultadoLogar[1].trim()+"|"
					+resultadoLogar[2].trim()+"|"
					+ resultadoLogar[3].trim()+"|"
					+brDateTimeSDF.format(new Date()));
		// Ends the header line. Its last field is a fresh new Date(), so it can differ by a second
		// from the stamp in the file names.
		sbConteudo.append("\r\n");

		// item 1 (pedido)
		if(numeroPedido==null){
			//VALIDAR PEDIDOS ANTES DE ENVIAR
			if(Utilitarios.getParametros(banco.getContext()).isValidarPedidoAntesDeEnviar() == 1){
				// With validation on, an order is left out whole if any item asks more than
				// QUANTIDADE_DISPONIVEL. An item of 5 against 3 available holds its order back,
				// and the UPDATE below uses the same exclusion, so that order's STATUS stays 0.
				cPedidos = banco.select(" SELECT * FROM "+PEDIDOS_COM_POSICAO+" WHERE STATUS>-1 AND ENVIAR=1 "+
										" AND NUMERO_PEDIDO NOT IN ( SELECT DISTINCT NUMERO_PEDIDO FROM TB_PEDIDOS_ITENS WHERE QUANTIDADE_PEDIDO>QUANTIDADE_DISPONIVEL) "+ // ignora pedidos com item acima da quantidade disponível
										" ORDER BY NUMERO_PEDIDO ASC");
				
				//ATUALIZA O STATUS SE O PEDIDO TEM TODOS OS PRODUTOS APTOS A SER ENVIAD0 COM BASE NA QUANTIDADE DISPONIVEL
				banco.db.execSQL(" UPDATE TB_PEDIDOS SET STATUS=1 WHERE STATUS=0 AND ENVIAR=1 AND NUMERO_PEDIDO NOT IN ( SELECT DISTINCT NUMERO_PEDIDO FROM TB_PEDIDOS_ITENS WHERE QUANTIDADE_PEDIDO>QUANTIDADE_DISPONIVEL)");
			}else{
				
				// Without validation, every order with ENVIAR=1 and STATUS above -1 goes,
				// including those already at STATUS 1. A negative STATUS keeps an order out.
				cPedidos = banco.select("SELECT * FROM "+PEDIDOS_COM_POSICAO+" WHERE STATUS>-1 AND ENVIAR=1 ORDER BY NUMERO_PEDIDO ASC");
				// Only STATUS 0 moves to 1; orders at other values keep theirs.
				banco.db.execSQL("UPDATE TB_PEDIDOS SET STATUS=1 WHERE STATUS=0 AND ENVIAR=1 ");
			}
		}else{
			// Single-order mode ignores ENVIAR and STATUS: the order is exported whatever its
			// flags, then set to STATUS 1 here and in TB_PEDIDOS_TEMP.
			cPedidos = banco.select("SELECT * FROM "+PEDIDOS_COM_POSICAO+" WHERE NUMERO_PEDIDO=?",numeroPedido);
			banco.db.execSQL("UPDATE TB_PEDIDOS SET STATUS=1 WHERE NUMERO_PEDIDO=?",new Object[]{numeroPedido});
			// marca também na tabela temporária
			banco.db.execSQL("UPDATE TB_PEDIDOS_TEMP SET STATUS=1 WHERE NUMERO_PEDIDO=?",new Object[]{numeroPedido});
		}
		
		// An order with no type-1 geolocation still comes through the LEFT JOIN. It carries empty
		// coordinates and the epoch for its GPS times.
		while (cPedidos.moveToNext()) {
			
			// One log line per exported order row, naming the text file rather than the zip.
			PedidosLog.registrar(1, cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")), "Exportar ["+nomeArquivo+"]", banco);
			
			sbConteudo.append("001");
			sbConteudo.append("|");
			// Text columns are appended as stored, with no escaping. A null one is written as the
			// four letters null, which is how StringBuilder.append treats a null String.
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("CODRCA")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("CODCLIENTE")));
			sbConteudo.append("|");
			// Stored as yyyy-MM-dd HH:mm:ss and rewritten as dd/MM/yyyy HH:mm:ss. A null or
			// unparseable value makes parse throw, and the export moment is written instead.
			// SimpleDateFormat is lenient by default, so an out-of-range part such as month 13
			// rolls into the next year rather than failing.
			try {
				String x = cPedidos.getString(cPedidos.getColumnIndex("DATAHORA"));
				Date data = enDateTimeSDF.parse(x);
				sbConteudo.append(brDateTimeSDF.format(data));
			} catch (Exception e) {
				sbConteudo.append(brDateTimeSDF.format(new Date()));
			}
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("CODCLASSIFICACAOPED")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("CODPRAZOPAG")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("CODFORMAPAG")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("CODTABELAPRECO")));
			sbConteudo.append("|");
			// Parsed with the date-time format but written day-only. A stored value without its
			// time part does not parse, and the export date goes out instead.
			try {
				String x = cPedidos.getString(cPedidos.getColumnIndex("DATA_FATURAMENTO"));
				Date data =enDateTimeSDF.parse(x);
				sbConteudo.append(brSDF.format(data));
			} catch (Exception e) {
				sbConteudo.append(brSDF.format(new Date()));
			}
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("OBSERVACOES")));
			sbConteudo.append("|");
			// Every '.' in the formatted number is removed: if nfPreco gave "1.234,50", the field
			// reads "1234,50". The numeric fields below do the same unless noted.
			sbConteudo.append(Formatter.nfPreco.format(cPedidos.getDouble(cPedidos.getColumnIndex("SALDO_DEBITO_CREDITO"))).replace(".", ""));
			sbConteudo.append("|");
			sbConteudo.append(Formatter.nfPreco.format(cPedidos.getDouble(cPedidos.getColumnIndex("TOTAL_PEDIDO"))).replace(".", ""));
			sbConteudo.append("|");
			sbConteudo.append(Formatter.nfPreco.format(cPedidos.getDouble(cPedidos.getColumnIndex("ABATIMENTO"))).replace(".", ""));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("EMAIL_COPIA1")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("EMAIL_COPIA2")));
			sbConteudo.append("|");
			try {
				String x = cPedidos.getString(cPedidos.getColumnIndex("DATAHORA_INICIO_PED"));
				Date data = enDateTimeSDF.parse(x);
				sbConteudo.append(brDateTimeSDF.format(data));
			} catch (Exception e) {
				sbConteudo.append(brDateTimeSDF.format(new Date()));
			}
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("VERSAO")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("STATUS")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("ENVIAR")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("DESCRICAO_FORMAPAG")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("CNPJ_CPF_CLIENTE")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("PERCENTUAL_RETORNO_PEDIDO")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("DIAS_PARCELA1")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("DIAS_PARCELA2")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("DIAS_PARCELA3")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("DIAS_PARCELA4")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("DIAS_PARCELA5")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getInt(cPedidos.getColumnIndex("DIAS_PARCELA6")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("NUMERO_ORDEM_COMPRA")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("ULTIMO_BACKUP")));
			sbConteudo.append("|");
			sbConteudo.append(Formatter.nfPreco.format(cPedidos.getDouble(cPedidos.getColumnIndex("ABATIMENTO_DIGITADO"))).replace(".", ""));
			sbConteudo.append("|");
			// CODFILIAL and CODPROMOTOR write an empty field when unset, instead of the text null
			// that other text columns get.
			String codfilial = cPedidos.getString(cPedidos.getColumnIndex("CODFILIAL"));
			codfilial = (codfilial==null)?"":codfilial;
			sbConteudo.append(codfilial);
			sbConteudo.append("|");
			String codpromotor = cPedidos.getString(cPedidos.getColumnIndex("CODPROMOTOR"));
			codpromotor = (codpromotor==null)?"":codpromotor;
			sbConteudo.append(codpromotor);
			sbConteudo.append("|");
			sbConteudo.append(Formatter.nfPercentual.format(cPedidos.getDouble(cPedidos.getColumnIndex("PERCENTUAL_REAJUSTE"))).replace(".", ""));
			sbConteudo.append("|");
			// These come from the join: '' when the order has no type-1 geolocation. The start and
			// end pairs read the same row, so both show one position.
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("LONGITUDE_INICIAL")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("LATITUDE_INICIAL")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("LONGITUDE_FINAL")));
			sbConteudo.append("|");
			sbConteudo.append(cPedidos.getString(cPedidos.getColumnIndex("LATITUDE_FINAL")));
			sbConteudo.append("|");
			// A missing or unparseable GPS time goes out as new Date(0), the epoch in the device's
			// time zone, rather than the export moment used for the other dates.
			try {
				String x = cPedidos.getString(cPedidos.getColumnIndex("DATA_HORA_INICIO_GPS"));
				Date data = enDateTimeSDF.parse(x);
				sbConteudo.append(brDateTimeSDF.format(data));
			} catch (Exception e) {
				sbConteudo.append(brDateTimeSDF.format(new Date(0)));
			}
			sbConteudo.append("|");
			try {
				String x = cPedidos.getString(cPedidos.getColumnIndex("DATA_HORA_FIM_GPS"));
				Date data = enDateTimeSDF.parse(x);
				sbConteudo.append(brDateTimeSDF.format(data));
			} catch (Exception e) {
				sbConteudo.append(brDateTimeSDF.format(new Date(0)));
			}
			sbConteudo.append("\r\n");

			// item 2 (itens do pedido)
			cItens = banco.select("SELECT * FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? ", cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO")));
			// There is no ORDER BY, so the 002 lines follow the table's row order. Each line
			// repeats the order number read from the item row.
			while (cItens.moveToNext()) {
				sbConteudo.append("002");
				sbConteudo.append("|");
				sbConteudo.append(cItens.getString(cItens.getColumnIndex("NUMERO_PEDIDO")));
				sbConteudo.append("|");
				sbConteudo.append(cItens.getString(cItens.getColumnIndex("CODPRODUTO")));
				sbConteudo.append("|");
				sbConteudo.append(cItens.getString(cItens.getColumnIndex("CODPRODUTO_ORIGINAL")));
				sbConteudo.append("|");
				// Quantities use nfQuantidade, weights nfPeso, percentages nfPercentual and money
				// nfPreco, each with its dots removed.
				sbConteudo.append(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_PEDIDO"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO_TABELA"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO_VENDA"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO_ORIGINAL"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO_CUSTO"))).replace(".", ""));
				sbConteudo.append("|");
				try {
					String x = cItens.getString(cItens.getColumnIndex("DATAHORA"));
					Date data = enDateTimeSDF.parse(x);
					sbConteudo.append(brDateTimeSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append(brDateTimeSDF.format(new Date()));
				}
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPeso.format(cItens.getDouble(cItens.getColumnIndex("PESO_BRUTO"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPercentual.format(cItens.getDouble(cItens.getColumnIndex("DESCONTO_ACRESCIMO"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(cItens.getInt(cItens.getColumnIndex("POLITICA_COMERCIAL")));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("QTD_VOLUME"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPercentual.format(cItens.getDouble(cItens.getColumnIndex("PERCENTUAL_RETORNO_ITEM"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_TROCA"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO_TROCA"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(cItens.getString(cItens.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(cItens.getString(cItens.getColumnIndex("UND_VENDA")));
				sbConteudo.append("|");
				sbConteudo.append(cItens.getString(cItens.getColumnIndex("AGRUPAMENTO_PEDIDO")));
				sbConteudo.append("|");
				sbConteudo.append(cItens.getInt(cItens.getColumnIndex("SEQUENCIAL")));
				sbConteudo.append("|");
				// MULTIPLO is written exactly as nfQuantidade formats it, dots included, unlike
				// the fields around it.
				sbConteudo.append(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("MULTIPLO"))));
				sbConteudo.append("|");
				// A null CODPCOM becomes an empty field.
				String codpcom = cItens.getString(cItens.getColumnIndex("CODPCOM"));
				codpcom = (codpcom==null)?"":codpcom;
				sbConteudo.append(codpcom);
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfPercentual.format(cItens.getDouble(cItens.getColumnIndex("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL"))).replace(".", ""));
				sbConteudo.append("\r\n");
			}
			// Closed per order, because a new item cursor is opened on every pass of the order
			// loop.
			cItens.close();
		}

		// Every section from here on runs only in bulk mode; a single-order file holds just 000,
		// 001 and 002.
		if(numeroPedido==null){

			// item 4 (pré-cadastros)
			cPreCadastro = banco.select("SELECT * FROM TB_PRECADASTRO WHERE ENVIAR=1");
			// Each bulk table follows the same steps: read the ENVIAR=1 rows, then move those at
			// STATUS 0 to 1. STATUS is not in the WHERE, so rows already at 1 but still flagged
			// are included again.
			banco.db.execSQL("UPDATE TB_PRECADASTRO SET STATUS=1 WHERE STATUS=0 AND ENVIAR=1 ");
			while (cPreCadastro.moveToNext()) {
				sbConteudo.append("004");
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("RAZAO_SOCIAL")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("NOME_FANTASIA")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("ENDERECO")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("NUMERO")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("COMPLEMENTO")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("BAIRRO")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CIDADE")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("UF")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CEP")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("DDD1")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("TELEFONE1")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("COMPLEMENTO1")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("DDD2")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("TELEFONE2")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("COMPLEMENTO2")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("DDD_FAX")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("FONE_FAX")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("EMAIL")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("NUMERO_CHECK_OUT")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("COMPRADOR")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("ATIVIDADE")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("OBSERVACOES")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("REF_LOCAL_ENTREGA")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("JURIDICA_FISICA")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CNPJ_CPF")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("IE_RG")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("INSC_MUNICIPAL")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("INSC_PRODUTOR")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("REFERENCIAS1")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("REFERENCIAS1_FONE")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("REFERENCIAS2")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("REFERENCIAS2_FONE")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("REFERENCIAS3")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("REFERENCIAS3_FONE")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CAMPO_LIVRE1")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CAMPO_LIVRE2")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CAMPO_LIVRE3")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CAMPO_LIVRE4")));
				sbConteudo.append("|");
				// DATA_PRE_CADASTRO is a day-only column, so it is parsed with yyyy-MM-dd and
				// falls back to today's date.
				try {
					String x = cPreCadastro.getString(cPreCadastro.getColumnIndex("DATA_PRE_CADASTRO"));
					Date data = enSDF.parse(x);
					sbConteudo.append(brSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append(brSDF.format(new Date()));
				}
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CODRCA")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getString(cPreCadastro.getColumnIndex("CODPRECADASTRO")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getInt(cPreCadastro.getColumnIndex("ENVIAR")));
				sbConteudo.append("|");
				sbConteudo.append(cPreCadastro.getInt(cPreCadastro.getColumnIndex("STATUS")));
				sbConteudo.append("|");
				// An unset or unparseable DATA_FUNDACAO_NASCIMENTO goes out as a fixed day, not
				// today's date.
				try {
					String x = cPreCadastro.getString(cPreCadastro.getColumnIndex("DATA_FUNDACAO_NASCIMENTO"));
					Date data = enSDF.parse(x);
					sbConteudo.append(brSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append("01/01/2000");
				}
				sbConteudo.append("\r\n");
			}

			// item 10 (visitas)
			// TB_VISITAS keeps no position: the visit's GPS reading is the TB_GEOLOCALIZACAO row of type 3 named by CODVISITA.
			cVisitas = banco.select("SELECT V.*, IFNULL(G.LONGITUDE, '') AS LONGITUDE_INICIAL, IFNULL(G.LATITUDE, '') AS LATITUDE_INICIAL, IFNULL(G.LONGITUDE, '') AS LONGITUDE_FINAL, IFNULL(G.LATITUDE, '') AS LATITUDE_FINAL, "
					+ " G.DATAHORA_INICIO_LEITURA AS DATA_HORA_INICIO_GPS, G.DATAHORA_FINAL_LEITURA AS DATA_HORA_FIM_GPS "
					+ " FROM TB_VISITAS V LEFT JOIN TB_GEOLOCALIZACAO G ON G.NUMERO_REFERENCIA = V.CODVISITA AND G.TIPO_REGISTRO = 3 WHERE V.ENVIAR=1");
			banco.db.execSQL("UPDATE TB_VISITAS SET STATUS=1 WHERE STATUS=0 AND ENVIAR=1 ");
			// The position fields mirror record 001: '' coordinates and epoch GPS times when the
			// visit has no type-3 reading.
			while (cVisitas.moveToNext()) {
				sbConteudo.append("010");
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getString(cVisitas.getColumnIndex("CODVISITA")));
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getString(cVisitas.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getInt(cVisitas.getColumnIndex("TIPO")));
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getString(cVisitas.getColumnIndex("CODJUSTIFICATIVA")));
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getString(cVisitas.getColumnIndex("OBSERVACOES")));
				sbConteudo.append("|");
				try {
					String x = cVisitas.getString(cVisitas.getColumnIndex("DATA_HORA"));
					Date data = enDateTimeSDF.parse(x);
					sbConteudo.append(brDateTimeSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append(brDateTimeSDF.format(new Date()));
				}
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getString(cVisitas.getColumnIndex("LONGITUDE_INICIAL")));
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getString(cVisitas.getColumnIndex("LATITUDE_INICIAL")));
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getString(cVisitas.getColumnIndex("LONGITUDE_FINAL")));
				sbConteudo.append("|");
				sbConteudo.append(cVisitas.getString(cVisitas.getColumnIndex("LATITUDE_FINAL")));
				sbConteudo.append("|");
				try {
					String x = cVisitas.getString(cVisitas.getColumnIndex("DATA_HORA_INICIO_GPS"));
					Date data = enDateTimeSDF.parse(x);
					sbConteudo.append(brDateTimeSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append(brDateTimeSDF.format(new Date(0)));
				}
				sbConteudo.append("|");
				try {
					String x = cVisitas.getString(cVisitas.getColumnIndex("DATA_HORA_FIM_GPS"));
					Date data = enDateTimeSDF.parse(x);
					sbConteudo.append(brDateTimeSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append(brDateTimeSDF.format(new Date(0)));
				}
				sbConteudo.append("\r\n");
			}

			// item 11(titulos baixados)
			cTitulosBaixados = banco.select("SELECT * FROM TB_TITULOS_BAIXADOS WHERE ENVIAR = 1");
			banco.db.execSQL("UPDATE TB_TITULOS_BAIXADOS SET STATUS=1 WHERE STATUS=0 AND ENVIAR=1 ");
			while (cTitulosBaixados.moveToNext()) {
				sbConteudo.append("011");
				sbConteudo.append("|");
				sbConteudo.append(cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("NUMERO_BAIXA")));
				sbConteudo.append("|");
				sbConteudo.append(cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("CODTITULO")));
				sbConteudo.append("|");
				sbConteudo.append(cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("CODRCA")));
				sbConteudo.append("|");
				sbConteudo.append(cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
				// Amounts in record 011 use nfMonetario instead of nfPreco, with dots removed as
				// well.
				sbConteudo.append(Formatter.nfMonetario.format(cTitulosBaixados.getDouble(cTitulosBaixados.getColumnIndex("VALOR_JUROS"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfMonetario.format(cTitulosBaixados.getDouble(cTitulosBaixados.getColumnIndex("VALOR_MULTA"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfMonetario.format(cTitulosBaixados.getDouble(cTitulosBaixados.getColumnIndex("ACRESCIMOS"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfMonetario.format(cTitulosBaixados.getDouble(cTitulosBaixados.getColumnIndex("DESCONTOS"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(Formatter.nfMonetario.format(cTitulosBaixados.getDouble(cTitulosBaixados.getColumnIndex("VALOR_BAIXA"))).replace(".", ""));
				sbConteudo.append("|");
				sbConteudo.append(cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("FORMA_RECEBIMENTO")));
				sbConteudo.append("|");
				sbConteudo.append(cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("OBSERVACOES")));
				sbConteudo.append("|");
				// STATUS goes out as text here, whereas records 001 and 004 read it as an integer.
				sbConteudo.append(cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("STATUS")));
				sbConteudo.append("|");
				try {
					String x = cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("DATA_HORA"));
					Date data = enDateTimeSDF.parse(x);
					sbConteudo.append(brDateTimeSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append(brDateTimeSDF.format(new Date()));
				}
				sbConteudo.append("|");
				try {
					String x = cTitulosBaixados.getString(cTitulosBaixados.getColumnIndex("DATA_HORA_ULT_ATUALIZACAO"));
					Date data = enDateTimeSDF.parse(x);
					sbConteudo.append(brDateTimeSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append(brDateTimeSDF.format(new Date()));
				}
				sbConteudo.append("\r\n");
			}

			// item 20 (mensagens)
			cMensagens = banco.select("SELECT * FROM TB_CORREIO_SAIDA WHERE ENVIAR = 1");
			banco.db.execSQL("UPDATE TB_CORREIO_SAIDA SET STATUS=1 WHERE STATUS=0 AND ENVIAR=1 ");
			while (cMensagens.moveToNext()) {
				sbConteudo.append("020");
				sbConteudo.append("|");
				sbConteudo.append(cMensagens.getString(cMensagens.getColumnIndex("CODMENSAGEM")));
				sbConteudo.append("|");
				sbConteudo.append(cMensagens.getString(cMensagens.getColumnIndex("CODDESTINATARIO")));
				sbConteudo.append("|");
				// DATA_MENSAGEM is day-only; HORA_MENSAGEM follows it as stored, with no
				// reformatting.
				try {
					String x = cMensagens.getString(cMensagens.getColumnIndex("DATA_MENSAGEM"));
					Date data = enSDF.parse(x);
					sbConteudo.append(brSDF.format(data));
				} catch (Exception e) {
					sbConteudo.append(brSDF.format(new Date()));
				}
				sbConteudo.append("|");
				sbConteudo.append(cMensagens.getString(cMensagens.getColumnIndex("HORA_MENSAGEM")));
				sbConteudo.append("|");
				sbConteudo.append(cMensagens.getString(cMensagens.getColumnIndex("REMETENTE")));
				sbConteudo.append("|");
				sbConteudo.append(cMensagens.getString(cMensagens.getColumnIndex("MENSAGEM")));
				sbConteudo.append("\r\n");
			}
			
			// item 30 (bonificações)
			cBonificacoes = banco.select("SELECT * FROM TB_BONIFICACOES WHERE ENVIAR=1");
			banco.db.execSQL("UPDATE TB_BONIFICACOES SET STATUS=1 WHERE STATUS=0 AND ENVIAR=1 ");
			while (cBonificacoes.moveToNext()) {
			    
			    sbConteudo.append("030");
				sbConteudo.append("|");
				sbConteudo.append(cBonificacoes.getString(cBonificacoes.getColumnIndex("NUMERO_BONIFICACAO")));
				sbConteudo.append("|");
				sbConteudo.append(cBonificacoes.getString(cBonificacoes.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
			    // DATAHORA is copied raw in its stored form, not converted to dd/MM/yyyy like the
			    // other records' dates.
			    sbConteudo.append(cBonificacoes.getString(cBonificacoes.getColumnIndex("DATAHORA")));
				sbConteudo.append("|");
				sbConteudo.append(cBonificacoes.getString(cBonificacoes.getColumnIndex("OBSERVACOES")));
				sbConteudo.append("\r\n");
				
			    // item 31 (itens das bonificações)
			    cItens = banco.select(" SELECT * FROM TB_BONIFICACOES_ITENS WHERE NUMERO_BONIFICACAO = ? ", cBonificacoes.getString(cBonificacoes.getColumnIndex("NUMERO_BONIFICACAO")));
			    // Each 030 line is followed at once by its 031 lines. Their quantities and prices
			    // keep the formatter's dots.
			    while (cItens.moveToNext()) {
			        sbConteudo.append("031");
			        sbConteudo.append("|");
			        sbConteudo.append(cItens.getString(cItens.getColumnIndex("NUMERO_BONIFICACAO")));
			        sbConteudo.append("|");
			        sbConteudo.append(cItens.getString(cItens.getColumnIndex("CODPRODUTO")));
			        sbConteudo.append("|");
			        sbConteudo.append(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("QUANTIDADE"))));
			        sbConteudo.append("|");
			        sbConteudo.append(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO"))));
			        sbConteudo.append("\r\n");
			    }
			    cItens.close();
			}
		}

		if(numeroPedido==null){
			// item 32 (resgates de vendas futuras) and 33 (their items), confirmed by returns 032 and 033
			Cursor cResgates = banco.select("SELECT * FROM TB_RESGATE_VENDA_FUTURA WHERE CAST(ENVIAR AS INTEGER) = 1 ORDER BY _id");
			banco.db.execSQL("UPDATE TB_RESGATE_VENDA_FUTURA SET STATUS='1' WHERE CAST(STATUS AS INTEGER)=0 AND CAST(ENVIAR AS INTEGER)=1 ");
			while (cResgates.moveToNext()) {
				String numeroResgate = cResgates.getString(cResgates.getColumnIndex("NUMERO_RESGATE"));
				sbConteudo.append("032");
				sbConteudo.append("|");
				sbConteudo.append(numeroResgate);
				sbConteudo.append("|");
				sbConteudo.append(cResgates.getString(cResgates.getColumnIndex("NUMERO_PEDIDO_ORIGEM")));
				sbConteudo.append("|");
				sbConteudo.append(cResgates.getString(cResgates.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cResgates, "DATA", enDateTimeSDF, brDateTimeSDF));
				// The array's order is the field order of record 032; each value is written as
				// stored, and a null shows as null.
				for (String coluna : new String[] { "OBSERVACAO", "ENDERECO_ENTREGA", "NUMERO_ENTREGA", "COMPLEMENTO_ENTREGA", "CEP_ENTREGA", "REFERENCIA_ENTREGA",
						"BAIRRO_ENTREGA", "CODCIDADE_ENTREGA", "CIDADE_ENTREGA", "UF_ENTREGA", "OBSERVACOES_ENTREGA", "CODENDENTREGA", "NUMERO_CHECKIN" }) {
					sbConteudo.append("|");
					sbConteudo.append(cResgates.getString(cResgates.getColumnIndex(coluna)));
				}
				sbConteudo.append("\r\n");

				// Items come in SEQUENCIAL_RESGATE order, each 033 carrying the redemption number
				// taken from its 032 row.
				cItens = banco.select("SELECT * FROM TB_RESGATE_VENDA_FUTURA_ITENS WHERE NUMERO_RESGATE = ? ORDER BY SEQUENCIAL_RESGATE", numeroResgate);
				while (cItens.moveToNext()) {
					sbConteudo.append("033");
					sbConteudo.append("|");
					sbConteudo.append(numeroResgate);
					sbConteudo.append("|");
					sbConteudo.append(cItens.getInt(cItens.getColumnIndex("SEQUENCIAL_RESGATE")));
					sbConteudo.append("|");
					sbConteudo.append(cItens.getInt(cItens.getColumnIndex("SEQUENCIAL")));
					sbConteudo.append("|");
					sbConteudo.append(cItens.getString(cItens.getColumnIndex("CODPRODUTO")));
					sbConteudo.append("|");
					sbConteudo.append(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_RESGATE"))).replace(".", ""));
					sbConteudo.append("|");
					sbConteudo.append(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO"))).replace(".", ""));
					sbConteudo.append("|");
					sbConteudo.append(cItens.getString(cItens.getColumnIndex("CODCLASSIFICACAOPROD")));
					// The five measurements go out in this order through nfQuantidade, dots
					// removed.
					for (String coluna : new String[] { "ALTURA_MM", "LARGURA_MM", "COMPRIMENTO_MM", "ESPESSURA_MM", "FUNDO_MM" }) {
						sbConteudo.append("|");
						sbConteudo.append(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex(coluna))).replace(".", ""));
					}
					sbConteudo.append("|");
					sbConteudo.append(cItens.getString(cItens.getColumnIndex("TEM_DESENHO_TECNICO")));
					sbConteudo.append("|");
					sbConteudo.append(cItens.getString(cItens.getColumnIndex("NOME_DESENHO_TECNICO")));
					sbConteudo.append("\r\n");
				}
				cItens.close();
			}
			cResgates.close();

			// item 46 (respostas de formularios) and 47 (the answered fields), confirmed by return 046
			Cursor cAlteracoes = AlteracaoCliente.getParaEnviar(banco);
			// AlteracaoCliente.getParaEnviar decides which rows come back. Each 046 is followed by
			// its 047 lines in CODALTERACAOITEM order.
			while (cAlteracoes.moveToNext()) {
				String numeroAlteracao = cAlteracoes.getString(cAlteracoes.getColumnIndex("NUMERO_ALTERACAO"));
				sbConteudo.append("046");
				sbConteudo.append("|");
				sbConteudo.append(numeroAlteracao);
				sbConteudo.append("|");
				sbConteudo.append(cAlteracoes.getString(cAlteracoes.getColumnIndex("CODRCA")));
				sbConteudo.append("|");
				sbConteudo.append(cAlteracoes.getString(cAlteracoes.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(cAlteracoes.getString(cAlteracoes.getColumnIndex("CODALTERACAO")));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cAlteracoes, "DATAHORA", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("|");
				sbConteudo.append(cAlteracoes.getString(cAlteracoes.getColumnIndex("NUMERO_REFERENCIA")));
				sbConteudo.append("|");
				sbConteudo.append(cAlteracoes.getString(cAlteracoes.getColumnIndex("NUMERO_CHECKIN")));
				sbConteudo.append("\r\n");

				cItens = banco.select("SELECT * FROM TB_CLIENTES_ALTERACOES_ITENS WHERE NUMERO_ALTERACAO = ? ORDER BY CODALTERACAOITEM", numeroAlteracao);
				while (cItens.moveToNext()) {
					sbConteudo.append("047");
					sbConteudo.append("|");
					sbConteudo.append(numeroAlteracao);
					sbConteudo.append("|");
					sbConteudo.append(cItens.getString(cItens.getColumnIndex("CODALTERACAOITEM")));
					sbConteudo.append("|");
					sbConteudo.append(cItens.getString(cItens.getColumnIndex("VALOR")));
					sbConteudo.append("|");
					sbConteudo.append(cItens.getString(cItens.getColumnIndex("CHAVE")));
					sbConteudo.append("\r\n");
				}
				cItens.close();
			}
			cAlteracoes.close();
			// Runs only after every 046/047 line is in the buffer and the cursor is closed, the
			// same read-then-mark order as the tables above.
			AlteracaoCliente.marcarEnviados(banco);

			// item 40 (coordenadas de clientes cadastradas), confirmed by return 040
			Cursor cCadastroGeo = CadastroGeolocalizacao.getParaEnviar(banco);
			// Dates here go through dataHoraBR, so an unset reading time becomes the export
			// moment, not the epoch that records 001 and 010 use.
			while (cCadastroGeo.moveToNext()) {
				sbConteudo.append("040");
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("NUMERO_GEOLOCALIZACAO")));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cCadastroGeo, "DATAHORA_GPS", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("LATITUDE")));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("LONGITUDE")));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cCadastroGeo, "DATAHORA_INICIO_LEITURA", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cCadastroGeo, "DATAHORA_FINAL_LEITURA", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("PROVIDER")));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("ALTITUDE")));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("PRECISAO")));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("VELOCIDADE")));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("BUSSULA")));
				sbConteudo.append("|");
				sbConteudo.append(cCadastroGeo.getString(cCadastroGeo.getColumnIndex("NUMERO_CHECKIN")));
				sbConteudo.append("\r\n");
			}
			cCadastroGeo.close();
			// Called once the 040 lines are buffered and the cursor is closed.
			CadastroGeolocalizacao.marcarEnviados(banco);

			// item 41 (posições GPS das transações), confirmed by return 041
			Cursor cGeo = GeoLocalizacao.getParaEnviar(banco);
			while (cGeo.moveToNext()) {
				sbConteudo.append("041");
				sbConteudo.append("|");
				// NUMERO_REFERENCIA and TIPO_REGISTRO are sent as stored; they are the same keys
				// the order and visit joins match on, with types 1 and 3.
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("NUMERO_REGISTRO")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("NUMERO_REFERENCIA")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getInt(cGeo.getColumnIndex("TIPO_REGISTRO")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("CODRCA")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cGeo, "DATAHORA_GPS", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("LATITUDE")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("LONGITUDE")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getInt(cGeo.getColumnIndex("TEM_CERCA")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getInt(cGeo.getColumnIndex("TAMANHO_CERCA")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("LATITUDE_CLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("LONGITUDE_CLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getInt(cGeo.getColumnIndex("DISTANCIA_COORDENADA")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("JUSTIFICATIVA")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getInt(cGeo.getColumnIndex("NOVO_ALTERACAO")));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cGeo, "DATAHORA_INICIO_LEITURA", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cGeo, "DATAHORA_FINAL_LEITURA", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("PROVIDER")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("ALTITUDE")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("PRECISAO")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("VELOCIDADE")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("BUSSULA")));
				sbConteudo.append("|");
				sbConteudo.append(cGeo.getString(cGeo.getColumnIndex("NUMERO_CHECKIN")));
				sbConteudo.append("\r\n");
			}
			cGeo.close();
			// Called once the 041 lines are buffered and the cursor is closed.
			GeoLocalizacao.marcarEnviados(banco);

			// item 50 (check-in e check-out), confirmed by return 050; an open check-in goes without its check-out
			Cursor cCheckIn = CheckIn.getParaEnviar(banco);
			while (cCheckIn.moveToNext()) {
				sbConteudo.append("050");
				sbConteudo.append("|");
				sbConteudo.append(cCheckIn.getString(cCheckIn.getColumnIndex("NUMERO_CHECKIN")));
				sbConteudo.append("|");
				sbConteudo.append(cCheckIn.getString(cCheckIn.getColumnIndex("CODCLIENTE")));
				sbConteudo.append("|");
				sbConteudo.append(dataHoraBR(cCheckIn, "DATAHORA_CHECKIN", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("|");
				// A null checkout leaves the field empty. dataHoraBR alone would put the export
				// moment there, and the check-in would look closed.
				sbConteudo.append(cCheckIn.isNull(cCheckIn.getColumnIndex("DATAHORA_CHECKOUT")) ? "" : dataHoraBR(cCheckIn, "DATAHORA_CHECKOUT", enDateTimeSDF, brDateTimeSDF));
				sbConteudo.append("\r\n");
			}
			cCheckIn.close();
		}

		// fim do arquivo transferencia
		sbConteudo.append("END");

		// The whole file is built in memory first, so nothing is written when a query above
		// throws. FileWriter uses the platform's default charset.
		BufferedWriter bw = new BufferedWriter(new FileWriter(nomeArquivo));
		bw.write(sbConteudo.toString());
		bw.close();

		// gerar nome arquivo transferencia
		String arquivoZip;
		// Single-order names add milliseconds (SSS), so two single-order exports within one second
		// get different zip names; bulk names stop at seconds. Both use dataArquivo, matching the
		// text file's stamp.
		arquivoZip = PathUtils.getPastaArquivosEXP() + "EXPZIP_" + new SimpleDateFormat((numeroPedido!=null?"yyyyMMdd_HHmmssSSS":"yyyyMMdd_HHmmss")).format(dataArquivo)+(numeroPedido!=null?"_"+numeroPedido:"")+".zip";

		// The text file is compressed into the zip and then deleted, leaving the zip as the file
		// to upload.
		Zip.compactar(arquivoZip, "ZIP_PASSWORD_PLACEHOLDER", nomeArquivo);
		File arquivo_rm = new File(nomeArquivo);
		arquivo_rm.delete();

		// Every return is true; failures surface as exceptions instead.
		return true;
	}

	/**
	 * A stored date-time (yyyy-MM-dd HH:mm:ss) as the file carries it (dd/MM/yyyy HH:mm:ss); a value that does not
	 * parse (a day-only default) is written as the moment of the export, as the other records do.
	 */
	private static String dataHoraBR(Cursor c, String coluna, SimpleDateFormat enDateTimeSDF, SimpleDateFormat brDateTimeSDF) {
		// A null column value makes parse throw, which lands in the same fallback as a badly
		// formed one.
		try {
			return brDateTimeSDF.format(enDateTimeSDF.parse(c.getString(c.getColumnIndex(coluna))));
		} catch (Exception e) {
			return brDateTimeSDF.format(new Date());
		}
	}
}

/*
 * Parses one pipe-delimited type-602 line into a history entry: history code, order number,
 * codRca, a timestamp, a status and a flag. setAtributos clears the fields, checks the column
 * count and type, then reads the columns in that order, turning the timestamp text into a Date
 * through formatoDataHora. The setters allow filling the fields directly instead.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

public class PedidosHistoricoRetornoBase {
		
		private String codHistorico;
		private String numeroPedido;
		private String codRca;
		private Date dataHora;
		private String status;
		private boolean geraNotificacao;
				
		/**
		 * Each instance builds its own formatter for the 19-character pattern dd/MM/yyyy HH:mm:ss;
		 * the field has package access.
		 */
		DateFormat formatoDataHora = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
		
		public void setNumeroPedido(String numeroPedido) {
				this.numeroPedido = numeroPedido;
		}

		public void setCodRca(String codRca) {
				this.codRca = codRca;
		}

		public void setDataHora(Date dataHora) {
				this.dataHora = dataHora;
		}

		public void setStatus(String status) {
				this.status = status;
		}

		public void setCodHistorico(String codHistorico) {
				this.codHistorico = codHistorico;
		}

		public void setGeraNotificacao(boolean geraNotificacao) {
				this.geraNotificacao = geraNotificacao;
		}

		public String getNumeroPedido() {
				return numeroPedido;
		}
		
		public String getCodRca() {
				return codRca;
		}
		
		public Date getDataHora() {
				return dataHora;
		}
		
		public String getStatus() {
				return status;
		}
		
		public String getCodHistorico() {
				return codHistorico;
		}
		
		public boolean isGeraNotificacao() {
				return geraNotificacao;
		}

		private void setAtributosNull() {
				numeroPedido = null;
				codRca = null;
				dataHora = null;
				status = null;
				geraNotificacao = false;
		}
		
		/**
		 * Accepts 7 columns with the type first, or 8 with one leading column; an 8-column line
		 * starting with "602" is rejected.
		 */
		public void setAtributos(String atributos) throws Exception {
				setAtributosNull();
				String[] linha = atributos.split("\\|",-1);
				if (linha.length != 7 && linha.length != 8 || linha.length == 8 && linha[0].equals("602"))
						throw new Exception("PedidosHistoricoBase: quantidade de colunas inválida!\n"+atributos);
				int indice = 0;
				if (linha.length != 7) indice = 1;					
				if (!linha[indice].equals("602")) 
						throw new Exception("PedidosHistoricoBase: tipo de registro inválido!\n"+atributos);
				indice ++;
				codHistorico = linha[indice];
				indice ++;
				numeroPedido = linha[indice];
				indice ++;
				codRca = linha[indice];
				indice ++;
				// The date column must be exactly 19 characters, the pattern's length, before
				// parsing is tried. Any parse failure is rethrown as an Exception that carries the
				// whole line.
				if (linha[indice] == null || linha[indice].equals("") || linha[indice].length() != 19)
						throw new Exception("PedidosHistoricoBase: data/hora vazia ou inválida!\n"+atributos);
				try {
						dataHora = formatoDataHora.parse(linha[indice]);
				}
				catch (Exception e) {
						throw new Exception("PedidosHistoricoBase: data/hora  inválida!\n"+atributos);
				}
				indice ++;
				status = linha[indice];
				indice ++;
				// Only the exact text "1" sets the flag; "0", "true" or an empty column all give
				// false.
				geraNotificacao = linha[indice].equals("1");
				
		}

	
}

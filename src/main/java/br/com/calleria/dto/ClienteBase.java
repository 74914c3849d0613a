/*
 * Holds one client record received from a server as a pipe-separated line, and derives credit,
 * license and display values from it. setAtributos first resets every field. It then checks the
 * column count and record type, validates the dates and credit limits, assigns the columns by
 * position and keeps the raw line. The credit methods combine the stored limits with totals read
 * through Titulos and Pedidos. Several checks also read global parameters through
 * Utilitarios.getParametros(), so their results depend on that shared configuration. alterou
 * compares two parsed instances field by field to tell whether an update changed anything.
 */
package br.com.calleria.dto;

import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps its own dataHoraAtualizacao field and overrides the parent's getter and setter to use it;
 * serialized with a fixed serialVersionUID of 1.
 */
public class ClienteBase extends EntidadeComDataHoraDeAtualizacao implements Serializable{
	private static final long serialVersionUID = 1L;
	private String codCliente;
	private String razaoSocial;
	private String nomeFantasia;
	private String endereco;
	private String bairro;
	private String cidade;
	private String uf;
	private String cep;
	private String telefone;
	private String fax;
	private String contato;
	private String celular;
	private String email;
	private String cnpjCpf;
	private String ieRg;
	private double limiteCredito;
	private Boolean restricaoVenda;
	private Date dataCadastro;
	private Date dataUltPedido;
	private String codGrupoCliente;
	private String codTabelaPreco;
	private String codPrazoPagDefault;
	private String codFormaPagDefault;
	private boolean promotorObrigatorio;
	private boolean inativo;
	private Date dataHoraAtualizacao;
	private double percentualReajuste;
	private int frequenciaAtendimento;
	private int diaAtendimento;
	private int semanaAtendimento;
	private String ordemAtendimento;
	private String email2;
	private Boolean aplicarProdutoCasado;
	private String codPortadorDefault;
	private Date dataAlvara; 
	private String aplicarDataAlvara;
	private boolean debitoCreditoCliente;
	private double limiteDebito;
	private double saldoDebitoCredito;
	private String numeroUltPedido;
	private boolean creditoNaDigitacao;
	/**
	 * Starts at "0" and is touched by neither setAtributosNull nor setAtributos, so it keeps
	 * whatever setOrigemPedido last stored; getCodTabelaPreco hands it to the parameters check.
	 */
	private String origemPedido = "0";
	private String tipoEndereco;
	private String subTitulo;
	private String codClassificacaoPedDefault;
	private double limiteCreditoDia;
	private String tipoTributacao;
	/**
	 * Filled by setAtributos with the whole unsplit line, so the raw server content of the last
	 * complete parse stays available.
	 */
	private String conteudoRecebidoQuandoAtualizado;
    private String atualizarDados;
    /**
     * Kept exactly as the string given to setAtributos, with no parsing or format check.
     */
    private String dataHoraRequisicao;
    private String codSubGrupoCliente;
    
	public String getDataHoraRequisicao() {
		return dataHoraRequisicao;
	}

	public void setDataHoraRequisicao(String dataHoraRequisicao) {
		this.dataHoraRequisicao = dataHoraRequisicao;
	}

    public String getConteudoRecebidoQuandoAtualizado() {
        return conteudoRecebidoQuandoAtualizado;
    }

    public String getAtualizarDados() {
        return atualizarDados;
    }

    public String getTipoTributacao() {
		return tipoTributacao;
	}

	public double getLimiteCreditoDia() {
		return limiteCreditoDia;
	}

	public boolean isDebitoCreditoCliente() {
		return debitoCreditoCliente;
	}

	public double getLimiteDebito() {
		return limiteDebito;
	}

	public double getSaldoDebitoCredito() {
		return saldoDebitoCredito;
	}

	public String getNumeroUltPedido() {
		return numeroUltPedido;
	}

	public boolean isCreditoNaDigitacao() {
		return creditoNaDigitacao;
	}

	public double getLimiteCredito() {
		return limiteCredito;
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public Date getDataAlvara() {
		return dataAlvara;
	}

	public String getCodSubGrupoCliente() {
        return codSubGrupoCliente;
    }

	/**
	 * Moves the license date to 23:59:59 of that same day in the default time zone, keeping its
	 * milliseconds, so the license counts as expired only once its last day has fully passed; a
	 * date of today gives false until midnight. Needs dataAlvara to be set, since Calendar.setTime
	 * reads it directly.
	 */
	public boolean isAlvararVencido() {
		Date data = getDataAlvara();
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		return cal.getTimeInMillis() < new Date().getTime();
	}

	/**
	 * Steps back the configured number of days from now and returns true when that cutoff is later
	 * than the last order date. With 30 days configured, a last order 45 days ago falls before the
	 * cutoff and gives true, while one 10 days ago gives false. Needs dataUltPedido to be set.
	 */
	public boolean isNegativado() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -Utilitarios.getParametros().getDestacaClienteNegativoAposDias());
		return c.getTime().compareTo(getDataUltPedido()) > 0;
	}

	public String getAplicarDataAlvara() {
		return aplicarDataAlvara;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public String getEndereco() {
		return endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public String getCidade() {
		return cidade;
	}

	/**
	 * Joins by plain string concatenation, so a missing part shows as the text null; for example
	 * "Cidade-SP, 12345-678".
	 */
	public String getCidadeUfCep() {
		return getCidade() + "-" + getUf() + ", " + getCep();
	}

	public String getUf() {
		return uf;
	}

	/**
	 * True only when all three hold: the state is RJ or ES, the IE/RG is present and not ISENTO in
	 * any letter case, and the global parameter enables the view. uf must be set, because equals
	 * is called on it.
	 */
	public boolean isVerSintegra() {
		return (getUf().equals("RJ") || getUf().equals("ES"))
		        && (getIeRg() != null && !getIeRg().isEmpty() && !getIeRg().equalsIgnoreCase("ISENTO"))
		        && Utilitarios.getParametros().isHabilitaVisualizacaoSintegra();
	}

	public String getCep() {
		return cep;
	}

	public String getTelefone() {
		return telefone;
	}

	public String getFax() {
		return fax;
	}

	public String getContato() {
		return contato;
	}

	public String getCelular() {
		return celular;
	}

	public String getEmail() {
		return email;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	/**
	 * Devolve o cnpj ou cpf formatado <br />
	 * 
	 * @return String
	 */
	public String getCnpjCpfFormatado() {
		// Strips every non-digit first, so punctuated input is reformatted the same way as bare
		// digits.
		try {
			String cnpjCpf = this.cnpjCpf.replaceAll("\\D", "");
			// 14 digits get the CNPJ mask and 11 digits the CPF mask: 12345678000195 becomes
			// 12.345.678/0001-95 and 12345678901 becomes 123.456.789-01.
			if (cnpjCpf.length() == 14)
				return cnpjCpf.replaceFirst("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (cnpjCpf.length() == 11)
				return cnpjCpf.replaceFirst("(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1.$2.$3-$4"); //$NON-NLS-1$ //$NON-NLS-2$
			// Any other digit count returns the stored value unchanged, original punctuation
			// included.
			return this.cnpjCpf;
		} catch (Exception e) {
			// A null cnpjCpf fails on replaceAll and lands here, so the method returns null
			// instead of throwing.
			return this.cnpjCpf;
		}
	}

	public String getIeRg() {
		return ieRg;
	}

	public String getCodPortadorDefault() {
		return codPortadorDefault;
	}

	/**
	 * Disabling the limit control yields Double.MAX_VALUE, so any comparison against it passes.
	 * Otherwise, when the daily check is requested, the smaller of the two limits wins: limit 5000
	 * and daily 1000 give 1000, while limit 800 and daily 1000 give 800.
	 */
	public double getLimiteCredito(boolean desabilitarControleLimite, boolean verificarLimiteDia) {
		if (!desabilitarControleLimite) {
			if (verificarLimiteDia && getLimiteCredito() > getLimiteCreditoDia()) {
				return getLimiteCreditoDia();
			} else {
				return getLimiteCredito();
			}
		} else {
			return Double.MAX_VALUE;
		}
	}

	public double getSaldoLiberadoCliente(boolean desabilitarControleLimite, BancoDeDados bd, Pedidos bdPedidos,
	        boolean verificarLimiteDia) {
		// Gathers the client's open titles and order portfolio from the database, then hands the
		// arithmetic to the overload below so the formula lives in one place.
		Titulos titulos = new Titulos(bd);

		double totalTitulos = titulos.getTotalPorCliente(getCodCliente());
		// The order total is requested with the current order number of bdPedidos and the last
		// order number held by the Rca instance for this database.
		double totalCarteira = bdPedidos.getTotalCliente(getCodCliente(), bdPedidos.getNumeroPedido(),
		        Rca.getInstance(bd).getNumeroUltPedido());

		return getSaldoLiberadoCliente(desabilitarControleLimite, verificarLimiteDia, totalCarteira, totalTitulos);
	}

	public double getSaldoLiberadoCliente(boolean desabilitarControleLimite, boolean verificarLimiteDia, double totalCarteira,
	        double totalTitulos) {
		// Asks for the limit with the daily check off, because the daily limit is applied
		// separately below, against the portfolio only.
		double limiteCredito = getLimiteCredito(desabilitarControleLimite, false);
		// Example: limit 5000, portfolio 300 and titles 2000 leave 2700.
		double saldoDisponivel = limiteCredito - totalCarteira - totalTitulos;

		if (verificarLimiteDia) {
			// With a daily limit of 1000 the daily room is 1000 - 300 = 700, so 700 is returned
			// instead of 2700. This branch also runs when limit control is disabled, so the daily
			// limit still caps the result then.
			return Math.min(getLimiteCreditoDia() - totalCarteira, saldoDisponivel);
		} else {
			// When control is disabled the limit is Double.MAX_VALUE, and subtracting ordinary
			// totals leaves it at that magnitude, so the balance is in effect unlimited.
			return saldoDisponivel;
		}
	}

	public Boolean getRestricaoVenda() {
		return restricaoVenda;
	}

	/**
	 * The parameter must be above zero and the client must be marked. Because && short-circuits,
	 * restricaoVenda is unboxed only when the parameter is on, and it must be non-null at that
	 * point.
	 */
	public Boolean getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() {
		// Tem configuracao de bloqueio e esta marcada no cliente
		return Utilitarios.getParametros().getBloqueiaEnvioPedidoClienteRestrito() > 0 && restricaoVenda;
	}

	public Date getDataCadastro() {
		return dataCadastro;
	}

	public Date getDataUltPedido() {
		return dataUltPedido;
	}

	public String getCodGrupoCliente() {
		return codGrupoCliente;
	}

	/**
	 * Returns the order's table only when the caller allows choosing and the parameters permit
	 * changing the table for this origemPedido; otherwise it returns the client's own table.
	 * Passing false always yields codTabelaPreco, which alterou relies on.
	 */
	public String getCodTabelaPreco(String codTabelaPedido, boolean permitirEscolherTabPreco) {
		if (permitirEscolherTabPreco && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(origemPedido)) {
			return codTabelaPedido;
		} else { 
			return codTabelaPreco;
		}
	}


	public String getCodPrazoPagDefault() {
		return codPrazoPagDefault;
	}

	public String getCodFormaPagDefault() {
		return codFormaPagDefault;
	}

	public boolean isPromotorObrigatorio() {
		return promotorObrigatorio;
	}

	/**
	 * The stored flag counts only while the online client-update module is enabled. setAtributos
	 * never assigns inativo, so after a parse it stays false until setInativo is called.
	 */
	public boolean isInativo() {
		return inativo && Utilitarios.getParametros().isModuloOnLineAtualizarCliente();
	}

	@Override
	public Date getDataHoraAtualizacao() {
		return dataHoraAtualizacao;
	}

	public double getPercentualReajuste() {
		return percentualReajuste;
	}

	public int getFrequenciaAtendimento() {
		return frequenciaAtendimento;
	}

	public int getDiaAtendimento() {
		return diaAtendimento;
	}

	public int getSemanaAtendimento() {
		return semanaAtendimento;
	}

	public String getOrdemAtendimento() {
		return ordemAtendimento;
	}

	public String getEmail2() {
		return email2;
	}

	public Boolean getAplicarProdutoCasado() {
		return aplicarProdutoCasado;
	}

	/**
	 * Equals saldoDebitoCredito minus limiteDebito: limit 500 with balance 200 gives -300, and
	 * with balance 700 gives 200.
	 */
	public Double getDisponivel() {
		return (getLimiteDebito() - getSaldoDebitoCredito()) * (-1);
	}

	public String getOrigemPedido() {
		return origemPedido;
	}

	public String getTipoEndereco() {
		return tipoEndereco;
	}

	public String getSubTitulo() {
		return subTitulo;
	}

	public String getCodClassificacaoPedDefault() {
		return codClassificacaoPedDefault;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	/**
	 * cep must not be null. A value that is eight characters after trimming gets a hyphen after
	 * its fifth character, so 12345678 becomes 12345-678; the substrings are taken from the
	 * untrimmed text. Any other length is stored as is. setAtributos writes the field directly, so
	 * parsed CEPs keep the server's form.
	 */
	public void setCep(String cep) {
		if (cep.trim().length() == 8) {
			this.cep = cep.substring(0, 5) + "-" + cep.substring(5);
		} else {
			this.cep = cep;
		}
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public void setIeRg(String ieRg) {
		this.ieRg = ieRg;
	}

	public void setLimiteCredito(double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public void setRestricaoVenda(Boolean restricaoVenda) {
		this.restricaoVenda = restricaoVenda;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public void setDataUltPedido(Date dataUltPedido) {
		this.dataUltPedido = dataUltPedido;
	}

	public void setCodGrupoCliente(String codGrupoCliente) {
		this.codGrupoCliente = codGrupoCliente;
	}

	public void setCodSubGrupoCliente(String codSubGrupoCliente) {
		this.codSubGrupoCliente = codSubGrupoCliente;
	}

	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}

	public void setCodPrazoPagDefault(String codPrazoPagDefault) {
		this.codPrazoPagDefault = codPrazoPagDefault;
	}

	public void setCodFormaPagDefault(String codFormaPagDefault) {
		this.codFormaPagDefault = codFormaPagDefault;
	}

	@Override
	public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}

	public void setFrequenciaAtendimento(int frequenciaAtendimento) {
		this.frequenciaAtendimento = frequenciaAtendimento;
	}

	public void setDiaAtendimento(int diaAtendimento) {
		this.diaAtendimento = diaAtendimento;
	}

	public void setSemanaAtendimento(int semanaAtendimento) {
		this.semanaAtendimento = semanaAtendimento;
	}

	public void setOrdemAtendimento(String ordemAtendimento) {
		this.ordemAtendimento = ordemAtendimento;
	}

	public void setInativo(boolean inativo) {
		this.inativo = inativo;
	}

	public void setPercentualReajuste(double percentualReajuste) {
		this.percentualReajuste = percentualReajuste;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public void setDebitoCreditoCliente(boolean debitoCreditoCliente) {
		this.debitoCreditoCliente = debitoCreditoCliente;
	}

	public void setLimiteDebito(double limiteDebito) {
		this.limiteDebito = limiteDebito;
	}

	public void setSaldoDebitoCredito(double saldoDebitoCredito) {
		this.saldoDebitoCredito = saldoDebitoCredito;
	}

	public void setNumeroUltPedido(String numeroUltPedido) {
		this.numeroUltPedido = numeroUltPedido;
	}

	public void setCreditoNaDigitacao(boolean creditoNaDigitacao) {
		this.creditoNaDigitacao = creditoNaDigitacao;
	}

	public void setPromotorObrigatorio(boolean promotorObrigatorio) {
		this.promotorObrigatorio = promotorObrigatorio;
	}

	public void setDataAlvara(Date dataAlvara) {
		this.dataAlvara = dataAlvara;
	}

	public void setAplicarDataAlvara(String aplicarDataAlvara) {
		this.aplicarDataAlvara = aplicarDataAlvara;
	}

	public void setCodPortadorDefault(String codPortadorDefault) {
		this.codPortadorDefault = codPortadorDefault;
	}

	public void setAplicarProdutoCasado(Boolean aplicarProdutoCasado) {
		this.aplicarProdutoCasado = aplicarProdutoCasado;
	}

	public void setOrigemPedido(String origemPedido) {
		this.origemPedido = origemPedido;
	}

	public void setTipoEndereco(String tipoEndereco) {
		this.tipoEndereco = tipoEndereco;
	}

	public void setSubTitulo(String subTitulo) {
		this.subTitulo = subTitulo;
	}

	public void setCodClassificacaoPedDefault(String codClassificacaoPedDefault) {
		this.codClassificacaoPedDefault = codClassificacaoPedDefault;
	}

	public void setLimiteCreditoDia(double limiteCreditoDia) {
		this.limiteCreditoDia = limiteCreditoDia;
	}

	public void setTipoTributacao(String tipoTributacao) {
		this.tipoTributacao = tipoTributacao;
	}

	public void setAtualizarDados(String atualizarDados) {
		this.atualizarDados = atualizarDados;
	}

	/**
	 * Seta todos os atributos com null ou valores padrão <br />
	 */
	private void setAtributosNull() {
		// Fields not listed here keep their previous values across a reset: origemPedido,
		// tipoEndereco, the attendance frequency, day, week and order, dataHoraRequisicao and the
		// raw content.
		codCliente = null;
		razaoSocial = null;
		nomeFantasia = null;
		endereco = null;
		bairro = null;
		cidade = null;
		uf = null;
		cep = null;
		telefone = null;
		fax = null;
		contato = null;
		celular = null;
		email = null;
		cnpjCpf = null;
		ieRg = null;
		limiteCredito = 0.00;
		// restricaoVenda resets to false but aplicarProdutoCasado resets to null, which matters
		// for code that unboxes them or calls equals on them.
		restricaoVenda = false;
		dataCadastro = null;
		dataUltPedido = null;
		codGrupoCliente = null;
		codTabelaPreco = null;
		codPrazoPagDefault = null;
		codFormaPagDefault = null;
		promotorObrigatorio = false;
		inativo = false;
		// Goes through the overridden setter so that the same field the getter reads is cleared.
		setDataHoraAtualizacao(null);
		percentualReajuste = 0.00;
		email2 = null;
		aplicarProdutoCasado = null;
		codPortadorDefault = null;
		dataAlvara = null;
		// The code-like text fields aplicarDataAlvara, tipoTributacao and atualizarDados reset to
		// "0", while numeroUltPedido, subTitulo and the classification and subgroup codes reset to
		// the empty string.
		aplicarDataAlvara = "0";
		debitoCreditoCliente = false;
		limiteDebito = 0.00;
		saldoDebitoCredito = 0.00;
		numeroUltPedido = "";
		creditoNaDigitacao = false;
		subTitulo = "";
		codClassificacaoPedDefault = "";
		limiteCreditoDia = 0.00;
		tipoTributacao = "0";
		atualizarDados = "0";
		codSubGrupoCliente = "";
	}

	/**
	 * Calls setAtributosNull before anything else, so a rejected line never leaves the previous
	 * client's values behind. A failure in the early checks leaves only reset values, while a
	 * number error in a later column leaves the columns assigned up to that point.
	 */
	public void setAtributos(String clienteStringEnviadaPeloServidor, String dataHoraRequisicao) throws Exception {
		setAtributosNull();

		int indexCorrecao = 0;
		// The -1 limit keeps trailing empty columns, so a line ending in empty fields still counts
		// every separator.
		String[] colunas = clienteStringEnviadaPeloServidor.split("\\|", -1);

		// Accepts exactly two layouts: 47 columns with the record type "100" at position 0, or 48
		// columns with an extra leading column, the type at position 1 and position 0 not equal to
		// "100". Any other count, or a 48-column line that starts with "100", is rejected.
		// indexCorrecao shifts every later position past that leading column.
		if (colunas.length != 47) {
			indexCorrecao = 1; // registro com 48 colunas tem uma coluna a mais no início
			if (colunas.length != 48 || colunas[0].equals("100")) {
				throw new Exception("ClienteBase: quantidade de colunas inválida!\n" + clienteStringEnviadaPeloServidor);
			}
		}

		// Only type "100" is parsed; any other value at the type position ends in the exception at
		// the bottom.
		if (colunas[indexCorrecao].equals("100")) {
			Date dataCadastro, dataUltPedido, dataAlvara, dataHoraAtualizacao;
			SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
			
			int posicao;
			
			// Every column that can fail validation is checked before any field is assigned: the
			// credit limit, the three dates, the update timestamp and the daily limit.
			posicao = 16 + indexCorrecao;
			String limiteCreditoStr = colunas[posicao];
			if (limiteCreditoStr == null) {
				throw new Exception("ClienteBase: limite de credito inválido!\n" + clienteStringEnviadaPeloServidor);
			}

			// The parsed value is discarded; the call only proves the column is numeric, with a
			// comma accepted as the decimal separator, so the real parse below cannot fail. For
			// example, "1500,50" passes as 1500.5.
			try {
				Double.parseDouble(limiteCreditoStr.replace(",", "."));
			} catch (Exception e) {
				throw new Exception("ClienteBase: valor do limite de credito inválido!\n" + clienteStringEnviadaPeloServidor);
			}

			posicao = 18 + indexCorrecao;
			String dataCadastroStr = colunas[posicao];
			// The date must be exactly ten characters, matching dd/MM/yyyy, before the parser is
			// tried. An empty column is rejected, so every client record must carry a registration
			// date.
			if (dataCadastroStr == null || dataCadastroStr.isEmpty() || colunas[posicao].length() != 10) {
				throw new Exception("ClienteBase: data de cadastro do cliente vazia ou inválida!\n" + clienteStringEnviadaPeloServidor);
			} else {
				try {
					dataCadastro = sdf.parse(colunas[posicao]);
				} catch (Exception e) {
					throw new Exception("ClienteBase: data de cadastro do cliente inválida!\n" + clienteStringEnviadaPeloServidor);
				}
			}

			posicao = 19 + indexCorrecao;
			String dataUltPedidoStr = colunas[posicao];
			// Same rule as for the registration date. The value holds only the day, parsed as that
			// day's midnight, which is what isNegativado measures against.
			if (dataUltPedidoStr == null || dataUltPedidoStr.isEmpty() || colunas[posicao].length() != 10) {
				throw new Exception("ClienteBase: data do ultimo pedido vazia ou inválida!\n" + clienteStringEnviadaPeloServidor);
			} else {
				try {
					dataUltPedido = sdf.parse(colunas[posicao]); // somente a última data em que o cliente comprou
				} catch (Exception e) {
					throw new Exception("ClienteBase: data do ultimo pedido inválida!\n" + clienteStringEnviadaPeloServidor);
				}
			}

			posicao = 33 + indexCorrecao;
			String dataAlvaraStr = colunas[posicao];
			// Same ten-character rule; a missing license date rejects the whole record, so
			// isAlvararVencido and alterou always have a date to read after a parse.
			if (dataAlvaraStr == null || dataAlvaraStr.isEmpty() || colunas[posicao].length() != 10) {
				throw new Exception("ClienteBase: data do alvara vazia ou inválida!\n" + clienteStringEnviadaPeloServidor);
			} else {
				try {
					dataAlvara = sdf.parse(colunas[posicao]); // data do alvara do cliente
				} catch (Exception e) {
					throw new Exception("ClienteBase: data do alvara pedido inválida!\n" + clienteStringEnviadaPeloServidor);
				}
			}

			
			posicao = 46 + indexCorrecao;
			String dataHoraAtualizacaoStr = colunas[posicao];
			// The update timestamp must be 19 characters and is parsed with Formatter's shared
			// date-time format rather than the day-only one.
			if (dataHoraAtualizacaoStr == null || dataHoraAtualizacaoStr.isEmpty() || colunas[posicao].length() != 19) {
				throw new Exception("ClienteBase: data da ultima atualização do cliente vazia ou inválida!\n" + clienteStringEnviadaPeloServidor);
			} else {
				try {
					dataHoraAtualizacao = Formatter.sdfDateTimeBanco.parse(colunas[posicao]);
				} catch (Exception e) {
					throw new Exception("ClienteBase: data da ultima atualização do cliente inválida!\n" + clienteStringEnviadaPeloServidor);
				}
			}

			// The daily limit gets the same numeric check as the main limit, so its later parse
			// cannot fail either.
			posicao = 42 + indexCorrecao;
			String limiteCreditoDiaStr = colunas[posicao];
			if (limiteCreditoDiaStr == null) {
				throw new Exception("ClienteBase: limite de credito diário inválido!\n" + clienteStringEnviadaPeloServidor);
			}

			try {
				Double.parseDouble(limiteCreditoDiaStr.replace(",", "."));
			} catch (Exception e) {
				throw new Exception("ClienteBase: valor do limite de credito diário inválido!\n" + clienteStringEnviadaPeloServidor);
			}

			
			// From here each column is copied by fixed position plus indexCorrecao, so inserting
			// or moving a column on the server shifts every field after it. Text columns are
			// stored as received, empty text included.
			posicao = 1 + indexCorrecao;
			codCliente = colunas[posicao];
			
			posicao = 2 + indexCorrecao;
			razaoSocial = colunas[posicao];
			
			posicao = 3 + indexCorrecao;
			nomeFantasia = colunas[posicao];
			
			posicao = 4 + indexCorrecao;
			endereco = colunas[posicao];
			
			posicao = 5 + indexCorrecao;
			bairro = colunas[posicao];
			
			posicao = 6 + indexCorrecao;
			cidade = colunas[posicao];
			
			posicao = 7 + indexCorrecao;
			uf = colunas[posicao];
			
			posicao = 8 + indexCorrecao;
			cep = colunas[posicao];
			
			posicao = 9 + indexCorrecao;
			telefone = colunas[posicao];
			
			posicao = 10 + indexCorrecao;
			fax = colunas[posicao];
			
			posicao = 11 + indexCorrecao;
			contato = colunas[posicao];
			
			posicao = 12 + indexCorrecao;
			celular = colunas[posicao];
			
			posicao = 13 + indexCorrecao;
			email = colunas[posicao];
			
			posicao = 14 + indexCorrecao;
			cnpjCpf = colunas[posicao];

			posicao = 15 + indexCorrecao;
			ieRg = colunas[posicao];
			
			posicao = 16 + indexCorrecao;
			limiteCredito = Double.parseDouble(colunas[posicao].replace(",", "."));
			
			posicao = 17 + indexCorrecao;
			// Flag columns are true only for the exact text "1"; anything else, empty included,
			// gives false. The same rule applies to the other flags below.
			restricaoVenda = colunas[posicao].equals("1");
			
			// The dates parsed during validation are assigned only now, so fields are filled in
			// column order.
			this.dataCadastro = dataCadastro;
			
			this.dataUltPedido = dataUltPedido;
			
			posicao = 20 + indexCorrecao;
			codGrupoCliente = colunas[posicao];
			
			posicao = 21 + indexCorrecao;
			codTabelaPreco = colunas[posicao];

			posicao = 22 + indexCorrecao;
			codPrazoPagDefault = colunas[posicao];
			
			posicao = 23 + indexCorrecao;
			codFormaPagDefault = colunas[posicao];

			posicao = 24 + indexCorrecao;
			promotorObrigatorio = colunas[posicao].equals("1");
			
			posicao = 25 + indexCorrecao;
			// Unlike the limits, this column and the integer and debit columns below were not
			// pre-checked, so a non-numeric value throws NumberFormatException straight out of
			// this method. The attendance integers must be plain digits, because no comma
			// replacement is applied to them.
			percentualReajuste =  Double.parseDouble(colunas[posicao].replace(",", "."));
			
			posicao = 26 + indexCorrecao;
			frequenciaAtendimento =  Integer.parseInt(colunas[posicao]);
			
			posicao = 27 + indexCorrecao;
			diaAtendimento = Integer.parseInt(colunas[posicao]);
			
			posicao = 28 + indexCorrecao;
			semanaAtendimento = Integer.parseInt(colunas[posicao]);
			
			posicao = 29 + indexCorrecao;
			ordemAtendimento = colunas[posicao];
			
			posicao = 30 + indexCorrecao;
			email2 = colunas[posicao];
			
			posicao = 31 + indexCorrecao;
			aplicarProdutoCasado = colunas[posicao].equals("1");
			
			posicao = 32 + indexCorrecao;
			codPortadorDefault = colunas[posicao];
			
			this.dataAlvara = dataAlvara;
			
			posicao = 34 + indexCorrecao;
			aplicarDataAlvara = colunas[posicao];
			
			posicao = 35 + indexCorrecao;
			debitoCreditoCliente = colunas[posicao].equals("1");
			
			posicao = 36 + indexCorrecao;
			limiteDebito =  Double.parseDouble(colunas[posicao].replace(",", "."));
			
			posicao = 37 + indexCorrecao;
			saldoDebitoCredito = Double.parseDouble(colunas[posicao].replace(",", "."));
			
			posicao = 38 + indexCorrecao;
			numeroUltPedido = colunas[posicao];
			
			posicao = 39 + indexCorrecao;
			creditoNaDigitacao = colunas[posicao].equals("1");

			posicao = 40 + indexCorrecao;
			subTitulo = colunas[posicao];
			
			posicao = 41 + indexCorrecao;
			codClassificacaoPedDefault = colunas[posicao];
			
			posicao = 42 + indexCorrecao;
			limiteCreditoDia = Double.parseDouble(colunas[posicao].replace(",", "."));
			
			posicao = 43 + indexCorrecao;
			tipoTributacao = colunas[posicao];
			
			posicao = 44 + indexCorrecao;
			atualizarDados = colunas[posicao];
			
			posicao = 45 + indexCorrecao;
			codSubGrupoCliente = colunas[posicao];
			
			// The update timestamp and the request time are set last, after every column has been
			// assigned.
			setDataHoraAtualizacao(dataHoraAtualizacao);
			
			this.dataHoraRequisicao = dataHoraRequisicao;
			// Stored only after a complete parse, so it always matches the fields just filled.
			this.conteudoRecebidoQuandoAtualizado = clienteStringEnviadaPeloServidor;
		} else {
			// Reached when the type column is anything other than "100"; by then the fields have
			// already been reset.
			throw new Exception("ClienteBase: tipo de registro inválido!\n" + clienteStringEnviadaPeloServidor);
		}
	}

	/**
	 * Verifica se o cliente corrente teve dados alterados
	 * @param clienteCompara
	 * @return true - se alterou algum campo
	 */
	public boolean alterou(ClienteBase clienteCompara){
		// Returns at the first differing field. Both objects must come from a successful
		// setAtributos, because equals is called on values that setAtributosNull leaves null.
		// Fields not compared here, such as percentualReajuste, promotorObrigatorio,
		// codPrazoPagDefault, the attendance schedule, inativo and the update timestamp, never
		// make it return true.
		if (!this.getBairro().equals(clienteCompara.getBairro())) {
			return true;
		}
		if (!this.getCelular().equals(clienteCompara.getCelular())) {
			return true;
		}
		if (!this.getCep().equals(clienteCompara.getCep())) {
			return true;
		}
		if (!this.getCidade().equals(clienteCompara.getCidade())) {
			return true;
		}
		if (!this.getCnpjCpf().equals(clienteCompara.getCnpjCpf())) {
			return true;
		}
		if (!this.getCodCliente().equals(clienteCompara.getCodCliente())) {
			return true;
		}
		if (!this.getCodFormaPagDefault().equals(clienteCompara.getCodFormaPagDefault())) {
			return true;
		}
		if (!this.getCodGrupoCliente().equals(clienteCompara.getCodGrupoCliente())) {
			return true;
		}
		// Passing null and false makes both sides return their own codTabelaPreco and skips the
		// parameter lookup.
		if (!this.getCodTabelaPreco(null, false).equals(clienteCompara.getCodTabelaPreco(null, false))) {
			return true;
		}
		if (!this.getContato().equals(clienteCompara.getContato())) {
			return true;
		}
		// Both dates come from day-only parsing, so only a different day counts as a change.
		if (!this.getDataUltPedido().equals(clienteCompara.getDataUltPedido())) {
			return true;
		}
		if (!this.getDataCadastro().equals(clienteCompara.getDataCadastro())) {
			return true;
		}
		if (!this.getEmail().equals(clienteCompara.getEmail())) {
			return true;
		}
		if (!this.getEndereco().equals(clienteCompara.getEndereco())) {
			return true;
		}
		if (!this.getFax().equals(clienteCompara.getFax())) {
			return true;
		}
		// Doubles are compared exactly; the same column text always parses to the same value, so
		// only a changed number counts.
		if (this.getLimiteCredito() != clienteCompara.getLimiteCredito()) {
			return true;
		}
		if (!this.getNomeFantasia().equals(clienteCompara.getNomeFantasia())) {
			return true;
		}
		if (!this.getIeRg().equals(clienteCompara.getIeRg())) {
			return true;
		}
		if (!this.getRazaoSocial().equals(clienteCompara.getRazaoSocial())) {
			return true;
		}
		if (this.getRestricaoVenda() != clienteCompara.getRestricaoVenda()) {
			return true;
		}
		if (!this.getTelefone().equals(clienteCompara.getTelefone())) {
			return true;
		}
		if (!this.getUf().equals(clienteCompara.getUf())) {
			return true;
		}
		if (!this.getEmail2().equals(clienteCompara.getEmail2())) {
			return true;
		}
		if (!this.getAplicarProdutoCasado().equals(clienteCompara.getAplicarProdutoCasado())) {
			return true;
		}
		if (!this.getDataAlvara().equals(clienteCompara.getDataAlvara())) {
			return true;
		}
		if (!this.getAplicarDataAlvara().equals(clienteCompara.getAplicarDataAlvara())) {
			return true;
		}
		if (this.isDebitoCreditoCliente() != clienteCompara.isDebitoCreditoCliente()) {
			return true;
		}
		if (this.getLimiteDebito() != (clienteCompara.getLimiteDebito())) {
			return true;
		}
		if (this.getSaldoDebitoCredito() != clienteCompara.getSaldoDebitoCredito()) {
			return true;
		}
		if (!this.getNumeroUltPedido().equals(clienteCompara.getNumeroUltPedido())) {
			return true;
		}
		if (this.isCreditoNaDigitacao() != clienteCompara.isCreditoNaDigitacao()) {
			return true;
		}
		if (!this.getSubTitulo().equals(clienteCompara.getSubTitulo())) {
			return true;
		}
		if (!this.getCodClassificacaoPedDefault().equals(clienteCompara.getCodClassificacaoPedDefault())) {
			return true;
		}
		if (this.getLimiteCreditoDia() != clienteCompara.getLimiteCreditoDia()) {
			return true;
		}
		if (!this.getTipoTributacao().equals(clienteCompara.getTipoTributacao())) {
			return true;
		}
		if (!this.getAtualizarDados().equals(clienteCompara.getAtualizarDados())) {
			return true;
		}
		if (!this.getCodSubGrupoCliente().equals(clienteCompara.getCodSubGrupoCliente())) {
			return true;
		}

		return false;
	}
}

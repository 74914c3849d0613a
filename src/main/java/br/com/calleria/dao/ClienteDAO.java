/*
 * Persists one client record, held in the cliente field, into TB_CLIENTES using ContentValues
 * built from its getters. The record must be assigned with setCliente before any operation runs.
 * insert writes a new row. update overwrites a row only when the stored update timestamp is older
 * than the record's. updateSemValidacaoDataHoraAtualizacao overwrites it unconditionally. Every
 * insert and update then calls baixaCheckInPreCadastro, which may close open check-ins tied to a
 * matching pre-registration. delete, check and excluirRegistrosNaoExportados act on the same
 * table, with delete and excluirRegistrosNaoExportados also closing open rows in TB_CHECKIN.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClienteDAO extends ClasseDAOComDataHoraAtualizacao {
    /**
     * Record that every method reads through getCliente; it is null until setCliente is called,
     * and each operation uses whatever record was set last.
     */
    private ClienteBase cliente;

    public ClienteDAO(BancoDeDados bancoDeDados, String campoDataHoraAtualizacao) {
        // Hands the superclass the table name, a count query keyed by CODCLIENTE (used by check),
        // the name of the update-timestamp column, the caller's timestamp field name and the
        // database wrapper.
        super("TB_CLIENTES", "SELECT COUNT(*) AS QTD FROM TB_CLIENTES WHERE CODCLIENTE = ? ", "DATA_HORA_ATUALIZACAO", campoDataHoraAtualizacao, bancoDeDados);
    }

    @Override
    public void insert() {
        // A new formatter per call produces date-only text for the date columns below.
        SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
        ContentValues registro = new ContentValues();
        registro.put("CODCLIENTE", getCliente().getCodCliente());
        registro.put("RAZAO_SOCIAL", getCliente().getRazaoSocial());
        registro.put("NOME_FANTASIA", getCliente().getNomeFantasia());
        // Optional text columns are put only when non-null, so on insert a missing value leaves
        // the column to whatever the table assigns by default.
        if (getCliente().getEndereco() != null) registro.put("ENDERECO", getCliente().getEndereco());
        if (getCliente().getBairro() != null) registro.put("BAIRRO", getCliente().getBairro());
        if (getCliente().getCidade() != null) registro.put("CIDADE", getCliente().getCidade());
        if (getCliente().getUf() != null) registro.put("UF", getCliente().getUf());
        if (getCliente().getCep() != null) registro.put("CEP", getCliente().getCep());
        if (getCliente().getTelefone() != null) registro.put("TELEFONE", getCliente().getTelefone());
        if (getCliente().getFax() != null) registro.put("FAX", getCliente().getFax());
        if (getCliente().getContato() != null) registro.put("CONTATO", getCliente().getContato());
        if (getCliente().getCelular() != null) registro.put("CELULAR", getCliente().getCelular());
        if (getCliente().getEmail() != null) registro.put("EMAIL", getCliente().getEmail());
        if (getCliente().getCnpjCpf() != null) registro.put("CNPJ_CPF", getCliente().getCnpjCpf());
        if (getCliente().getIeRg() != null) registro.put("IE_RG", getCliente().getIeRg());
        registro.put("LIMITE_CREDITO", getCliente().getLimiteCredito());
        registro.put("RESTRICAO_VENDA", getCliente().getRestricaoVenda());
        if (getCliente().getDataCadastro() != null)
            registro.put("DATA_CADASTRO", sdf.format(getCliente().getDataCadastro()));
        // DATA_ULT_PEDIDO and DATA_ALVARA below are formatted without a null check, so the record
        // must carry both dates before insert is called.
        registro.put("DATA_ULT_PEDIDO", sdf.format(getCliente().getDataUltPedido()));
        registro.put("CODGRUPOCLIENTE", getCliente().getCodGrupoCliente());
        registro.put("CODTABELAPRECO", getCliente().getCodTabelaPreco(null, false));
        registro.put("PROMOTOR_OBRIGATORIO", getCliente().isPromotorObrigatorio());
        registro.put("INATIVO", getCliente().isInativo());
        if (getCliente().getCodPrazoPagDefault() != null) {
            registro.put("CODPRAZOPAG_DEFAULT", getCliente().getCodPrazoPagDefault());
        }
        if (getCliente().getCodFormaPagDefault() != null) {
            registro.put("CODFORMAPAG_DEFAULT", getCliente().getCodFormaPagDefault());
        }
        registro.put("PERCENTUAL_REAJUSTE", getCliente().getPercentualReajuste());
        registro.put("FREQUENCIA_ATENDIMENTO", getCliente().getFrequenciaAtendimento());
        registro.put("DIA_ATENDIMENTO", getCliente().getDiaAtendimento());
        registro.put("SEMANA_ATENDIMENTO", getCliente().getSemanaAtendimento());
        registro.put("ORDEM_ATENDIMENTO", getCliente().getOrdemAtendimento());
        registro.put("EMAIL_2", getCliente().getEmail2());
        registro.put("APLICAR_PRODUTO_CASADO", getCliente().getAplicarProdutoCasado());
        registro.put("CODPORTADOR_DEFAULT", getCliente().getCodPortadorDefault());
        registro.put("DATA_ALVARA", sdf.format(getCliente().getDataAlvara()));
        registro.put("APLICAR_DATA_ALVARA", getCliente().getAplicarDataAlvara());
        registro.put("DEBITO_CREDITO_CLIENTE", getCliente().isDebitoCreditoCliente());
        registro.put("LIMITE_DEBITO", getCliente().getLimiteDebito());
        registro.put("SALDO_DEBITO_CREDITO", getCliente().getSaldoDebitoCredito());
        registro.put("NUMERO_ULT_PEDIDO", getCliente().getNumeroUltPedido());
        registro.put("CREDITO_NA_DIGITACAO", getCliente().isCreditoNaDigitacao());
        registro.put("SUB_TITULO", getCliente().getSubTitulo());
        registro.put("CODCLASSIFICACAOPED_DEFAULT", getCliente().getCodClassificacaoPedDefault());
        registro.put("LIMITE_CREDITO_DIA", getCliente().getLimiteCreditoDia());
        registro.put("TIPO_TRIBUTACAO", getCliente().getTipoTributacao());
        registro.put("ATUALIZAR_DADOS", getCliente().getAtualizarDados());
        registro.put("CODSUBGRUPOCLIENTE", getCliente().getCodSubGrupoCliente());
        if (getCliente().getDataHoraAtualizacao() != null) {
            // The update timestamp is stored in the database date-time format, the same format
            // update and delete compare against in their WHERE clauses.
            registro.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao()));
        }
        getBancoDeDados().insert(NOME_TABELA, registro);
        // Runs after the row is written, so a client created from a pre-registration closes that
        // pre-registration's open check-in in the same call.
        baixaCheckInPreCadastro();
    }

    @Override
    public void update() {
        SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
        ContentValues registro = new ContentValues();
        // CODCLIENTE is not in the values because it identifies the row in the WHERE clause
        // instead.
        registro.put("RAZAO_SOCIAL", getCliente().getRazaoSocial());
        registro.put("NOME_FANTASIA", getCliente().getNomeFantasia());
        // On update, a null optional field is skipped rather than written as null, so the stored
        // value for that column is kept. For example, a record with a null phone leaves the
        // existing TELEFONE unchanged.
        if (getCliente().getEndereco() != null) registro.put("ENDERECO", getCliente().getEndereco());
        if (getCliente().getBairro() != null) registro.put("BAIRRO", getCliente().getBairro());
        if (getCliente().getCidade() != null) registro.put("CIDADE", getCliente().getCidade());
        if (getCliente().getUf() != null) registro.put("UF", getCliente().getUf());
        if (getCliente().getCep() != null) registro.put("CEP", getCliente().getCep());
        if (getCliente().getTelefone() != null) registro.put("TELEFONE", getCliente().getTelefone());
        if (getCliente().getFax() != null) registro.put("FAX", getCliente().getFax());
        if (getCliente().getContato() != null) registro.put("CONTATO", getCliente().getContato());
        if (getCliente().getCelular() != null) registro.put("CELULAR", getCliente().getCelular());
        if (getCliente().getEmail() != null) registro.put("EMAIL", getCliente().getEmail());
        if (getCliente().getCnpjCpf() != null) registro.put("CNPJ_CPF", getCliente().getCnpjCpf());
        if (getCliente().getIeRg() != null) registro.put("IE_RG", getCliente().getIeRg());
        registro.put("LIMITE_CREDITO", getCliente().getLimiteCredito());
        registro.put("RESTRICAO_VENDA", getCliente().getRestricaoVenda());
        if (getCliente().getDataCadastro() != null)
            registro.put("DATA_CADASTRO", sdf.format(getCliente().getDataCadastro()));
        registro.put("DATA_ULT_PEDIDO", sdf.format(getCliente().getDataUltPedido()));
        registro.put("CODGRUPOCLIENTE", getCliente().getCodGrupoCliente());
        registro.put("CODTABELAPRECO", getCliente().getCodTabelaPreco(null, false));
        registro.put("PROMOTOR_OBRIGATORIO", getCliente().isPromotorObrigatorio());
        registro.put("INATIVO", getCliente().isInativo());
        if (getCliente().getCodPrazoPagDefault() != null) {
            registro.put("CODPRAZOPAG_DEFAULT", getCliente().getCodPrazoPagDefault());
        }
        if (getCliente().getCodFormaPagDefault() != null) {
            registro.put("CODFORMAPAG_DEFAULT", getCliente().getCodFormaPagDefault());
        }
        registro.put("PERCENTUAL_REAJUSTE", getCliente().getPercentualReajuste());
        registro.put("FREQUENCIA_ATENDIMENTO", getCliente().getFrequenciaAtendimento());
        registro.put("DIA_ATENDIMENTO", getCliente().getDiaAtendimento());
        registro.put("SEMANA_ATENDIMENTO", getCliente().getSemanaAtendimento());
        registro.put("ORDEM_ATENDIMENTO", getCliente().getOrdemAtendimento());
        registro.put("EMAIL_2", getCliente().getEmail2());
        registro.put("APLICAR_PRODUTO_CASADO", getCliente().getAplicarProdutoCasado());
        registro.put("CODPORTADOR_DEFAULT", getCliente().getCodPortadorDefault());
        registro.put("DATA_ALVARA", sdf.format(getCliente().getDataAlvara()));
        registro.put("APLICAR_DATA_ALVARA", getCliente().getAplicarDataAlvara());
        registro.put("DEBITO_CREDITO_CLIENTE", getCliente().isDebitoCreditoCliente());
        registro.put("LIMITE_DEBITO", getCliente().getLimiteDebito());
        registro.put("SALDO_DEBITO_CREDITO", getCliente().getSaldoDebitoCredito());
        registro.put("NUMERO_ULT_PEDIDO", getCliente().getNumeroUltPedido());
        registro.put("CREDITO_NA_DIGITACAO", getCliente().isCreditoNaDigitacao());
        registro.put("SUB_TITULO", getCliente().getSubTitulo());
        registro.put("CODCLASSIFICACAOPED_DEFAULT", getCliente().getCodClassificacaoPedDefault());
        registro.put("LIMITE_CREDITO_DIA", getCliente().getLimiteCreditoDia());
        registro.put("TIPO_TRIBUTACAO", getCliente().getTipoTributacao());
        registro.put("ATUALIZAR_DADOS", getCliente().getAtualizarDados());
        registro.put("CODSUBGRUPOCLIENTE", getCliente().getCodSubGrupoCliente());
        if (getCliente().getDataHoraAtualizacao() != null) {
            registro.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao()));
        }
        // Optimistic update: the row changes only if its stored DATA_HORA_ATUALIZACAO is strictly
        // less than the record's. With stored T2 and incoming T1 where T1 is not later than T2, no
        // row matches and nothing is written. The record's timestamp is formatted here without a
        // null check, so it must be set.
        getBancoDeDados().update(NOME_TABELA, registro, "CODCLIENTE = ? AND DATA_HORA_ATUALIZACAO <? ", getCliente().getCodCliente(), Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao()));
        // Called even when the timestamp condition matched no row, so check-ins can be closed
        // although the client row was left as it was.
        baixaCheckInPreCadastro();
    }

    @Override
    public void updateSemValidacaoDataHoraAtualizacao(boolean definirDataHora, Date dataHora) {
        // When definirDataHora is true, the given time replaces the record's timestamp before the
        // values are built, so that time is what gets stored. When false, the record's own
        // timestamp, if any, is kept.
        if (definirDataHora) {
            getCliente().setDataHoraAtualizacao(dataHora);
        }
        // A plain local SimpleDateFormat is used here; being a local variable, it is not shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ContentValues registro = new ContentValues();
        registro.put("RAZAO_SOCIAL", getCliente().getRazaoSocial());
        registro.put("NOME_FANTASIA", getCliente().getNomeFantasia());
        if (getCliente().getEndereco() != null) registro.put("ENDERECO", getCliente().getEndereco());
        if (getCliente().getBairro() != null) registro.put("BAIRRO", getCliente().getBairro());
        if (getCliente().getCidade() != null) registro.put("CIDADE", getCliente().getCidade());
        if (getCliente().getUf() != null) registro.put("UF", getCliente().getUf());
        if (getCliente().getCep() != null) registro.put("CEP", getCliente().getCep());
        if (getCliente().getTelefone() != null) registro.put("TELEFONE", getCliente().getTelefone());
        if (getCliente().getFax() != null) registro.put("FAX", getCliente().getFax());
        if (getCliente().getContato() != null) registro.put("CONTATO", getCliente().getContato());
        if (getCliente().getCelular() != null) registro.put("CELULAR", getCliente().getCelular());
        if (getCliente().getEmail() != null) registro.put("EMAIL", getCliente().getEmail());
        if (getCliente().getCnpjCpf() != null) registro.put("CNPJ_CPF", getCliente().getCnpjCpf());
        if (getCliente().getIeRg() != null) registro.put("IE_RG", getCliente().getIeRg());
        registro.put("LIMITE_CREDITO", getCliente().getLimiteCredito());
        registro.put("RESTRICAO_VENDA", getCliente().getRestricaoVenda());
        if (getCliente().getDataCadastro() != null)
            registro.put("DATA_CADASTRO", sdf.format(getCliente().getDataCadastro()));
        registro.put("DATA_ULT_PEDIDO", sdf.format(getCliente().getDataUltPedido()));
        registro.put("CODGRUPOCLIENTE", getCliente().getCodGrupoCliente());
        registro.put("CODTABELAPRECO", getCliente().getCodTabelaPreco(null, false));
        registro.put("PROMOTOR_OBRIGATORIO", getCliente().isPromotorObrigatorio());
        registro.put("INATIVO", getCliente().isInativo());
        if (getCliente().getCodPrazoPagDefault() != null) {
            registro.put("CODPRAZOPAG_DEFAULT", getCliente().getCodPrazoPagDefault());
        }
        if (getCliente().getCodFormaPagDefault() != null) {
            registro.put("CODFORMAPAG_DEFAULT", getCliente().getCodFormaPagDefault());
        }
        registro.put("PERCENTUAL_REAJUSTE", getCliente().getPercentualReajuste());
        registro.put("FREQUENCIA_ATENDIMENTO", getCliente().getFrequenciaAtendimento());
        registro.put("DIA_ATENDIMENTO", getCliente().getDiaAtendimento());
        registro.put("SEMANA_ATENDIMENTO", getCliente().getSemanaAtendimento());
        registro.put("ORDEM_ATENDIMENTO", getCliente().getOrdemAtendimento());
        registro.put("EMAIL_2", getCliente().getEmail2());
        registro.put("APLICAR_PRODUTO_CASADO", getCliente().getAplicarProdutoCasado());
        registro.put("CODPORTADOR_DEFAULT", getCliente().getCodPortadorDefault());
        registro.put("DATA_ALVARA", sdf.format(getCliente().getDataAlvara()));
        registro.put("APLICAR_DATA_ALVARA", getCliente().getAplicarDataAlvara());
        registro.put("DEBITO_CREDITO_CLIENTE", getCliente().isDebitoCreditoCliente());
        registro.put("LIMITE_DEBITO", getCliente().getLimiteDebito());
        registro.put("SALDO_DEBITO_CREDITO", getCliente().getSaldoDebitoCredito());
        registro.put("NUMERO_ULT_PEDIDO", getCliente().getNumeroUltPedido());
        registro.put("CREDITO_NA_DIGITACAO", getCliente().isCreditoNaDigitacao());
        registro.put("SUB_TITULO", getCliente().getSubTitulo());
        registro.put("CODCLASSIFICACAOPED_DEFAULT", getCliente().getCodClassificacaoPedDefault());
        registro.put("LIMITE_CREDITO_DIA", getCliente().getLimiteCreditoDia());
        registro.put("TIPO_TRIBUTACAO", getCliente().getTipoTributacao());
        registro.put("ATUALIZAR_DADOS", getCliente().getAtualizarDados());
        // The column list matches update except that CODSUBGRUPOCLIENTE is not written, so that
        // column keeps its stored value.
        if (getCliente().getDataHoraAtualizacao() != null) {
            registro.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao()));
        }
        // Matches on the client code alone, with no timestamp comparison, so the write happens
        // whatever the stored update time is.
        getBancoDeDados().update(NOME_TABELA, registro, "CODCLIENTE = ? ", getCliente().getCodCliente());
        baixaCheckInPreCadastro();
    }

    @Override
    public boolean validarDataHoraUltimaAtualizacao() {
        // Delegates to the superclass check, passing the record's update time, request time and
        // received content, plus a WHERE clause and the client code that select the stored row to
        // compare against.
        return validarDataHoraUltimaAtualizacao(getCliente().getDataHoraAtualizacao(), getCliente().getDataHoraRequisicao(), getCliente().getConteudoRecebidoQuandoAtualizado(), "CODCLIENTE = ? ", getCliente().getCodCliente());
    }

    public void baixaCheckInPreCadastro() {
        // Acts only when the global parameter flag is on; otherwise the method does nothing.
        if (Utilitarios.getParametros().isNaoExibirPedidoPreCadastroClienteExistente()) {
            Object[] args = {
                    getCliente().getCnpjCpf()
            };
            // Closes every check-in whose checkout is still null and whose CODCLIENTE equals the
            // CODPRECADASTRO of a pre-registration with the same CNPJ_CPF once '.', '-' and '/'
            // are removed from both sides. For example, "1.2-3/4" matches "1234".
            // date('now','localtime') stores only the local date. If the client's CNPJ_CPF is
            // null, the SQL comparison is never true and nothing changes.
            getBancoDeDados().db.execSQL("UPDATE TB_CHECKIN SET DATAHORA_CHECKOUT = date('now','localtime') " +
                    "WHERE EXISTS  (SELECT CODPRECADASTRO " +
                    "               FROM TB_PRECADASTRO " +
                    "               WHERE REPLACE(REPLACE(REPLACE(REPLACE(CNPJ_CPF,'.',''),'-',''),'/',''),'','') = REPLACE(REPLACE(REPLACE(REPLACE(?,'.',''),'-',''),'/',''),'','') " +
                    "               AND TB_CHECKIN.CODCLIENTE  = TB_PRECADASTRO.CODPRECADASTRO) " +
                    "       AND DATAHORA_CHECKOUT IS NULL", args);
        }
    }

    @Override
    public void delete() {
        Object[] args = {
                getCliente().getCodCliente()
        };
        // Removes the row only when its stored timestamp is older than the record's, the same
        // guard update uses; the record's timestamp must therefore be non-null.
        getBancoDeDados().delete(NOME_TABELA, "CODCLIENTE = ? AND DATA_HORA_ATUALIZACAO <? ", getCliente().getCodCliente(), Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao()));
        // Closes the client's open check-ins whether or not the delete above removed a row.
        getBancoDeDados().db.execSQL("UPDATE TB_CHECKIN SET DATAHORA_CHECKOUT = date('now','localtime') " +
                "WHERE CODCLIENTE = ?  " +
                "AND DATAHORA_CHECKOUT IS NULL", args);
    }

    @Override
    protected boolean check() {
        // COUNT(*) always returns exactly one row, so moveToFirst always lands on a row here.
        Cursor qr = getBancoDeDados().select(SQL_CHECK, getCliente().getCodCliente());
        qr.moveToFirst();
        // True when no row with this client code exists yet, i.e. when the count is zero.
        boolean jaLancado = qr.getInt(qr.getColumnIndexOrThrow("QTD")) <= 0;
        qr.close();
        return jaLancado;
    }

    public ClienteBase getCliente() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente = cliente;
    }

    /**
     * Reconciles the local table against TB_CLIENTES_FULL: clients missing from that table first
     * get their open check-ins closed with today's local date. Then their TB_CLIENTES rows are
     * deleted, with no timestamp guard.
     */
    public void excluirRegistrosNaoExportados() {
        getBancoDeDados().db.execSQL("UPDATE TB_CHECKIN SET DATAHORA_CHECKOUT = date('now','localtime') " +
                "WHERE CODCLIENTE NOT IN (SELECT CODCLIENTE FROM TB_CLIENTES_FULL) " +
                "AND DATAHORA_CHECKOUT IS NULL ");
        getBancoDeDados().db.execSQL("DELETE FROM TB_CLIENTES " +
                "WHERE CODCLIENTE NOT IN (SELECT CODCLIENTE FROM TB_CLIENTES_FULL) ");
    }

}

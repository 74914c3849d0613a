/*
 * Extends the single-table base with a guard on a row's last-update timestamp column, which each
 * subclass names, plus an origin label used only in log text. Subclasses implement a no-argument
 * validation and an update that takes a flag and the replication time.
 * updateSemValidacaoDataHoraAtualizacao wires these together by passing the update the negated
 * validation result. The shared validation reads the stored timestamp and compares it and the
 * incoming one with a limit taken from the parameters. It may reset the stored value, and it
 * writes a LogOnline entry when it resets or finds an error.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LogOnline;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.util.Date;

public abstract class ClasseDAOComDataHoraAtualizacao extends ClasseDAO {
    private final String NOME_COLUNA_DATA_HORA_ATUALIZACAO;
    private final String ORIGEM;

    public Date getDataHoraUltimaReplicacao() {
        return dataHoraUltimaReplicacao;
    }

    private Date dataHoraUltimaReplicacao;

    protected ClasseDAOComDataHoraAtualizacao(String nomeTabela, String sqlCheck, String nomeColunaDataHoraAtualizacao, String origem, BancoDeDados bancoDeDados) {
        super(nomeTabela, sqlCheck, bancoDeDados);
        NOME_COLUNA_DATA_HORA_ATUALIZACAO = nomeColunaDataHoraAtualizacao;
        ORIGEM = origem;

        // Parsed once here from the parameters' last replication time; any failure, including a
        // null value, falls back to the moment of construction.
        try {
            dataHoraUltimaReplicacao = Formatter.sdfDateTimeBR.parse(Utilitarios.getParametros().getDataHoraUltimaReplicacao());
        } catch (Exception e) {
            dataHoraUltimaReplicacao = new Date();
        }

    }

    public void updateSemValidacaoDataHoraAtualizacao() {
        // The subclass validation runs first, so any reset or log happens before the update, and
        // the update receives true when validation failed.
        updateSemValidacaoDataHoraAtualizacao(!validarDataHoraUltimaAtualizacao(), dataHoraUltimaReplicacao);
    }

    public void checkInsertOrUpdateSemValidacaoDataHoraAtualizacao() {
        if (check()) {
            insert();
        } else {
            updateSemValidacaoDataHoraAtualizacao();
        }
    }

    @Override
    public void checkInsertOrUpdate() {
        if (check()) {
            insert();
        } else {
            // The result is discarded, so the update runs whether validation succeeds or not.
            validarDataHoraUltimaAtualizacao();
            update();
        }
    }

    public abstract boolean validarDataHoraUltimaAtualizacao();

    protected abstract void updateSemValidacaoDataHoraAtualizacao(boolean mensagemErro, Date dataHoraReplicacao);

    /**
     * Returns the timestamp of the first row matching where, or null when no row matches. The
     * stored text is parsed as a date-time first and then as a plain date; if both fail, the
     * second ParseException reaches the caller.
     */
    private Date retornarDataHoraUltimaAtualizacao(String where, String[] parametros) throws ParseException {
        Date retorno;

        StringBuilder sql = new StringBuilder();

        sql.append(" select ")
                .append(NOME_COLUNA_DATA_HORA_ATUALIZACAO)
                .append(" \n from ").append(NOME_TABELA)
                .append(" \n where ").append(where);

        Cursor c = getBancoDeDados().select(sql, parametros);

        if (c.moveToFirst()) {

            try {
                retorno = Formatter.sdfDateTimeBanco.parse(
                        c.getString(
                                c.getColumnIndex(NOME_COLUNA_DATA_HORA_ATUALIZACAO)));

            } catch (ParseException pe) {
                retorno = Formatter.sdfDateBanco.parse(
                        c.getString(
                                c.getColumnIndex(NOME_COLUNA_DATA_HORA_ATUALIZACAO)));
            }

        } else {
            retorno = null;
        }

        c.close();

        return retorno;

    }

    public boolean validarDataHoraUltimaAtualizacao(Date dataHoraUltimaAtualizacao, String dataHoraRequisicao, String conteudoDto, String where, String... parametros) {

        boolean resultado = false;
        Date dataHoraLimite;
        Date dataHoraRegistroBancoLocal;
        ContentValues dados;

        boolean existeErro = false;
        boolean itemAtualizado = false;

        StringBuilder mensagemErro = new StringBuilder();

        String codrca = Rca.getInstance(getBancoDeDados()).getCodRca();

        mensagemErro.append("origem: ").append(ORIGEM).append(" | codrca: ").append(codrca)
                .append(" | chave primária: ").append(where);

        for (String parametro : parametros) {
            mensagemErro.append(" ").append(parametro).append(" ");
        }

        mensagemErro.append("| tabela: ").append(NOME_TABELA);

        // Read from the Parametros table by name, with an empty default, and used only in the log
        // text.
        String dataHoraReplicacao = new Parametros(getBancoDeDados()).getValorByNome("DataHoraUltimaReplicacao", "");
        mensagemErro.append(" | dataHoraReplicação: ").append(dataHoraReplicacao);

        try {
            dataHoraRegistroBancoLocal = retornarDataHoraUltimaAtualizacao(where, parametros);

            mensagemErro.append(" | ")
                    .append("dataHoraRegistroBancoLocal: ")
                    .append((dataHoraRegistroBancoLocal == null ? "null " : Formatter.sdfDateTimeBR.format(dataHoraRegistroBancoLocal)));

            dataHoraLimite = new Date(
                    Utilitarios.getParametros().getDataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos());

            // Example: with a limit of 10:00, a stored stamp of 10:05 takes this branch, so the
            // row is reset and logged, yet the method returns true. A null stamp from a missing
            // row throws here and is caught below as an error.
            if (dataHoraRegistroBancoLocal.getTime() > dataHoraLimite.getTime()) {

                mensagemErro.append(" | ").append("dataHoraUltimaAtualizacao: ").append(Formatter.sdfDateTimeBR.format(dataHoraUltimaAtualizacao));

                dados = new ContentValues();
                dados.put(NOME_COLUNA_DATA_HORA_ATUALIZACAO, "2000-01-01 00:00:00");

                getBancoDeDados().update(NOME_TABELA, dados, where, parametros);

                itemAtualizado = true;

            } else {

                // Here the stored stamp is at or before the limit. An incoming stamp after the
                // limit marks an error, so the method returns false. If both stamps are at or
                // before the limit, nothing is logged and the method returns true.
                if (dataHoraUltimaAtualizacao.getTime() > dataHoraLimite.getTime()) {

                    existeErro = true;

                    mensagemErro.append(" | ")
                            .append("dataHoraUltimaAtualizacao: ")
                            .append(Formatter.sdfDateTimeBR.format(dataHoraUltimaAtualizacao));

                    itemAtualizado = true;
                }
            }

        } catch (Exception e) {
            existeErro = true;
            mensagemErro.append(" | Erro: ").append(e.getMessage());
        }

        if (existeErro || itemAtualizado) {
            mensagemErro.append(" | dataHoraRequisicao: ").append(dataHoraRequisicao);

            try {
                mensagemErro.append(" | ")
                        .append("dataHoraAparelho: ")
                        .append(Formatter.sdfDateTimeBR3.format(new Date()));
            } catch (Exception e) {
                mensagemErro.append(" | dataHoraAparelho: Erro em capturar data hora aparelho");
            }

            mensagemErro.append(" | conteudo: ")
                    .append(conteudoDto)
                    .append(" | dataHoraRegistroBancoLocalAtualizado:");

            try {
                // Re-read after a possible reset so the log shows the value now stored.
                dataHoraRegistroBancoLocal =
                        retornarDataHoraUltimaAtualizacao(where, parametros);

                mensagemErro.append(Formatter.sdfDateTimeBR2.format(dataHoraRegistroBancoLocal));

            } catch (Exception e2) {
                mensagemErro.append("Erro ao capturar/converter dataHora");
            }

            new LogOnline().gravar(getBancoDeDados().getContext(),
                    mensagemErro.toString(), null);
        }

        // A reset counts as success; only a caught exception or an incoming stamp past the limit
        // returns false.
        resultado = (!existeErro);

        return resultado;

    }
}

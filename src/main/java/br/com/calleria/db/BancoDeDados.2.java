package br.com.calleria.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the DDL that creates this database's indexes as plain strings, one statement per list
 * entry, so they can be run one at a time.
 */
public class BancoDeDados {

	/**
	 * Entries keep the order in which they are added. Nothing here removes or deduplicates them,
	 * so each call of the loader appends the whole set again.
	 */
	private final List<String> scriptsCreateTableIndexes = new ArrayList<String>();

	/**
	 * Every statement uses IF NOT EXISTS, so running the list against a database that already has
	 * these indexes skips them instead of failing. The check matches the index name only. Changing
	 * the columns of an existing entry has no effect on a database where that name already exists,
	 * so a changed definition needs a new name. Index names share one namespace across all tables,
	 * so a name reused on another table would also be skipped without error.
	 */
	private void carregarScriptsCreateIndexes() {


		//TABELA PEDIDOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_01     \t     \t               ON TB_PEDIDOS                     (NUMERO_PEDIDO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_02     \t     \t               ON TB_PEDIDOS                     (CODCLIENTE)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_03     \t     \t               ON TB_PEDIDOS                     (QUAL_ESTOQUE)" );
		// A composite index serves a query only through a leading prefix of its columns. This one
		// serves filters on NUMERO_PEDIDO, on NUMERO_PEDIDO plus QUAL_ESTOQUE, or on all three,
		// but not on STATUS alone. The column order matters when editing.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_04     \t     \t               ON TB_PEDIDOS                     (NUMERO_PEDIDO, QUAL_ESTOQUE, STATUS)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_05     \t     \t               ON TB_PEDIDOS                     (NUMERO_PEDIDO, CODFILIAL)" );
		// The tab inside the column list is only whitespace to SQL. The padding throughout these
		// strings is alignment and does not change the statement.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_06     \t     \t               ON TB_PEDIDOS                     (CODCLIENTE,\t   CODFILIAL)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_07     \t     \t               ON TB_PEDIDOS                     (QUAL_ESTOQUE,  CODFILIAL)" );
		// Extends the column list of _04 with CODFILIAL. Both exist under separate names, and the
		// IF NOT EXISTS check never compares their columns.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_08     \t     \t               ON TB_PEDIDOS                     (NUMERO_PEDIDO, QUAL_ESTOQUE, STATUS, CODFILIAL)" );
		
		//TABELA PEDIDOS_TEMP
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_TEMP_01 \t                       ON TB_PEDIDOS_TEMP                (NUMERO_PEDIDO)" );
		
		//TABELA PEDIDOS_ITENS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_01      \t               ON TB_PEDIDOS_ITENS                (NUMERO_PEDIDO) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_02      \t               ON TB_PEDIDOS_ITENS                (NUMERO_PEDIDO, CODPRODUTO) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_03 \t\t\t               ON TB_PEDIDOS_ITENS                (NUMERO_PEDIDO, SEQUENCIAL, CODPRODUTO) " );
		
		//TABELA PEDIDOS_ITENS_TEMP
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_TEMP_01 \t               ON TB_PEDIDOS_ITENS_TEMP           (NUMERO_PEDIDO) " );
		// These use the same column lists as the TB_PEDIDOS_ITENS indexes above, under their own
		// _TEMP names.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_TEMP_02 \t               ON TB_PEDIDOS_ITENS_TEMP           (NUMERO_PEDIDO, CODPRODUTO) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_TEMP_03\t\t\t           ON TB_PEDIDOS_ITENS_TEMP           (NUMERO_PEDIDO, SEQUENCIAL, CODPRODUTO) " );
		
		//TABELA RCA
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_RCA_01 \t\t\t \t\t\t           ON TB_RCA\t\t\t\t          (CODRCA) " );
		
		//TABELA CLASSIFICACAOPED
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLASSIFICACAOPED_01 \t\t\t           ON TB_CLASSIFICACAOPED             (CODCLASSIFICACAOPED) " );
		
		//TABELA PRAZOSPAG
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRAZOSPAG_01 \t\t\t \t\t           ON TB_PRAZOSPAG                    (CODPRAZOPAG)" );
		
		//TABELA FORMASPAG
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_FORMASPAG_01 \t\t\t \t\t           ON TB_FORMASPAG\t\t              (CODFORMAPAG)" );

		//TABELA GRUPOSPRODUTOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_GRUPOSPRODUTOS_01 \t\t\t           ON TB_GRUPOSPRODUTOS\t              (CODGRUPOPRODUTO) " );
		
		//TABELA GRUPOSPRODUTOS_2
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_GRUPOSPRODUTOS_2_01 \t\t\t           ON TB_GRUPOSPRODUTOS_2\t          (CODGRUPOPRODUTO_2) " );
		
		//TABELA GRUPOSPRODUTOS_3
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_GRUPOSPRODUTOS_3_01 \t\t\t           ON TB_GRUPOSPRODUTOS_3\t          (CODGRUPOPRODUTO_3) " );
		
		//TABELA GRUPOSCLIENTES
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_GRUPOSCLIENTES_01 \t\t               ON TB_GRUPOSCLIENTES\t              (CODGRUPOCLIENTE) " );
		
		//TABELA TITULOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TITULOS_01\t\t\t\t          \t   ON TB_TITULOS\t\t\t          (CODTITULO) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TITULOS_02\t\t\t\t\t           ON TB_TITULOS\t\t\t          (CODCLIENTE) " );
		// With the order CODTITULO, CODCLIENTE, this serves filters on CODTITULO alone or on both
		// columns. A filter on CODCLIENTE alone relies on _02.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TITULOS_03\t\t\t\t\t           ON TB_TITULOS\t\t\t          (CODTITULO, CODCLIENTE) " );
		
		//TABELA DESTINATARIOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_DESTINATARIOS_01 \t\t\t\t           ON TB_DESTINATARIOS\t              (CODDESTINATARIO) " );
		
		//TABELA CORREIO ENTRADA
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CORREIO_ENTRADA_01 \t\t\t           ON TB_CORREIO_ENTRADA\t          (CODMENSAGEM) " );
		
		//TABELA VENDAS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_VENDAS_01\t\t\t   \t\t\t           ON TB_VENDAS\t\t\t              (CODCLIENTE) " );
		
		//TABELA CLIENTES
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_01\t\t\t\t\t           ON TB_CLIENTES\t\t\t          (CODCLIENTE) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_02\t\t\t\t\t           ON TB_CLIENTES \t\t              (CODTABELAPRECO )" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_03 \t\t\t\t\t           ON TB_CLIENTES \t\t              (CODGRUPOCLIENTE )" );
		
		// These two statements target TB_CLIENTES_OBSERVACOES and TB_CLIENTES_POSITIVADOS, not
		// TB_CLIENTES, even though they sit under that table's header.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_OBSERVACOES_01                  ON TB_CLIENTES_OBSERVACOES         (CODCLIENTE) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_POSITIVADOS_01                  ON TB_CLIENTES_POSITIVADOS         (CODCLIENTE) " );
		
		//TABELA CLIENTES_ALTERACOES
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_ALTERACOES_01                   ON TB_CLIENTES_ALTERACOES          (CODCLIENTE) " );
		
		//TABELA PRODUTOS_FOTOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_01 \t\t\t           ON TB_PRODUTOS_FOTOS               (FOTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_02\t\t\t\t           ON TB_PRODUTOS_FOTOS               (NOME_ARQUIVO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_03 \t\t\t           ON TB_PRODUTOS_FOTOS               (MD5)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_04 \t\t\t           ON TB_PRODUTOS_FOTOS               (FOTO, NOME_ARQUIVO)" );
		// Under the leading-prefix rule, this three-column index also serves filters on FOTO, and
		// on FOTO plus NOME_ARQUIVO.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_05 \t\t\t           ON TB_PRODUTOS_FOTOS               (FOTO, NOME_ARQUIVO, MD5)" );
		
		//TABELA PRODUTOS_FOTOS_NOVAS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_NOVAS_01\t\t           ON TB_PRODUTOS_FOTOS_NOVAS  \t      (FOTO)" );
		
		//TABELA PRODUTOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_01 \t\t\t\t\t           ON TB_PRODUTOS                     (CODPRODUTO)" );
		// SQL ignores the space before the closing parenthesis; the indexed column is
		// CODGRUPOPRODUTO.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_02 \t\t\t\t\t           ON TB_PRODUTOS                     (CODGRUPOPRODUTO )" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_03 \t\t\t\t\t           ON TB_PRODUTOS                     (CODLINHAVENDA )" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_04 \t\t\t\t\t           ON TB_PRODUTOS                     (CODPRODUTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_05 \t\t\t\t\t           ON TB_PRODUTOS                     (FOTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_06 \t\t\t\t\t           ON TB_PRODUTOS                     (CODGRUPOPRODUTO_2 )" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_07 \t\t\t\t\t           ON TB_PRODUTOS                     (CODGRUPOPRODUTO_3 )" );
		
		//TABELA PRODUTOS_ESTOQUE
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_ESTOQUE_01 \t\t\t           ON TB_PRODUTOS_ESTOQUE             (CODFILIAL)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_ESTOQUE_02 \t\t\t           ON TB_PRODUTOS_ESTOQUE             (CODPRODUTO)" );
		// This index leads with CODPRODUTO, so a filter on CODFILIAL alone relies on _01.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_ESTOQUE_03 \t\t\t           ON TB_PRODUTOS_ESTOQUE             (CODPRODUTO, CODFILIAL)" );
		
		//TABELA PRODUTOS_OBSERVACOES
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_OBSERVACOES_01 \t\t           ON TB_PRODUTOS_OBSERVACOES         (CODPRODUTO)" );
		
		//TABELA PRODUTOS_BLOQUEIO
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_BLOQUEIO_01 \t\t               ON TB_PRODUTOS_BLOQUEIO\t          (CODPRODUTO)" );
		
		//TABELA TABELASPRECOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TB_TABELASPRECOS_01 \t\t\t           ON TB_TABELASPRECOS                (CODTABELAPRECO)" );
		// The doubled TB_ in these names is part of the name the existence check matches. Altering
		// it on an existing database creates an additional index instead of replacing this one.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TB_TABELASPRECOS_02                      ON TB_TABELASPRECOS\t\t \t      (CODPRODUTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TB_TABELASPRECOS_03           \t       ON TB_TABELASPRECOS\t\t          (CODTABELAPRECO, CODPRODUTO)" );
		// DATA_HORA_ATUALIZACAO is the third column. A query that fixes CODTABELAPRECO and
		// CODPRODUTO can therefore also filter or sort on that timestamp through this index.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TB_TABELASPRECOS_04           \t       ON TB_TABELASPRECOS\t\t          (CODTABELAPRECO, CODPRODUTO, DATA_HORA_ATUALIZACAO)" );

		//TABELA PCOM_PROMO_PERIODO
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_PROMO_PERIODO_01        \t\t       ON TB_PCOM_PROMO_PERIODO\t\t      (CODTABELAPRECO, CODPRODUTO )" );
		
		//TABELA PCOM_PROMO_PERIODO_PRAZOSPAG
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_PROMO_PERIODO_PRAZOSPAG_01          ON TB_PCOM_PROMO_PERIODO_PRAZOSPAG (CODTABELAPRECO, CODPRODUTO, CODPRAZOPAG )" );
		
		//TABELA PCOM_PROMO_CLIENTE_CAB
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_PROMO_CLIENTE_CAB_01                ON TB_PCOM_PROMO_CLIENTE_CAB\t      (CODPROMO)" );
		
		//TABELA PRODUTOS_POSITIVADOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_POSITIVADOS_01                  ON TB_PRODUTOS_POSITIVADOS\t\t  (CODPRODUTO)" );

		//TABELA PCOM_DESCPROMIX_CAB
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_DESCPROMIX_CAB_01                   ON TB_PCOM_DESCPROMIX_CAB\t\t  (CODDESCPROMIX)" );
		
		//TABELA PCOM_DESCPROMIX_PERC
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_DESCPROMIX_PERC_01                  ON TB_PCOM_DESCPROMIX_PERC \t      (CODDESCPROMIX)" );
		
		//TABELA PCOM_DESCPROMIX_CASADA_CAB
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_DESCPROMIX_CASADA_CAB_01            ON TB_PCOM_DESCPROMIX_CASADA_CAB   (CODDESCPROMIXCASADA)" );
		
		//TABELA PCOM_DESCPROMIX_CASADA_PERC
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_DESCPROMIX_CASADA_PERC_01           ON TB_PCOM_DESCPROMIX_CASADA_PERC  (CODDESCPROMIXCASADA)" );
		
		//TABELA PCOM_DESCPRO_PROD
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_DESCPRO_PROD_01 \t\t               ON TB_PCOM_DESCPRO_PROD \t\t      (CODPRODUTO)" );
		
		//TABELA PCOM_DESCPRO_PERC
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PCOM_DESCPRO_PERC_01 \t\t\t           ON TB_PCOM_DESCPRO_PERC \t\t      (CODPRODUTO)" );
		
		//TABELA PRECADASTRO
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRECADASTRO_01\t\t\t\t           ON TB_PRECADASTRO \t\t \t\t  (CODPRECADASTRO)" );
		
		//TABELA CORREIO_SAIDA
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CORREIO_SAIDA_01 \t\t\t\t           ON TB_CORREIO_SAIDA\t\t          (CODMENSAGEM)" );
		
		//TABELA CLIENTES_LISTA
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_LISTA_01 \t\t\t           ON TB_CLIENTES_LISTA \t\t \t  (CODCLIENTE)" );
		// TB_CLIENTES_LISTA gets separate single-column indexes on CODCLIENTE and CODGRUPOCLIENTE,
		// so a filter on either column alone has its own leading column.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_LISTA_02 \t\t\t           ON TB_CLIENTES_LISTA \t\t \t  (CODGRUPOCLIENTE)" );
		
		//TABELA LISTA_DIVULGACAO_PRODUTO
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_LISTA_DIVULGACAO_PRODUTO_01 \t\t\t   ON TB_LISTA_DIVULGACAO_PRODUTO \t  (CODLISTADIVULGACAO, CODPRODUTO)" );
		
		//TABELA SUBGRUPOSCLIENTES
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_SUBGRUPOSCLIENTES_01 \t\t               ON TB_SUBGRUPOSCLIENTES\t          (CODSUBGRUPOCLIENTE) " );
		
		//TABELA GRUPOSCLIENTES_SUBGRUPO
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_GRUPOSCLIENTES_SUBGRUPO_01 \t\t       ON TB_GRUPOSCLIENTES_SUBGRUPO\t  (CODGRUPOCLIENTE, CODSUBGRUPOCLIENTE) " );

		//TABELA CLIENTES_ATUALIZACOES
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_ATUALIZACOES_01     \t     \t   ON TB_CLIENTES_ATUALIZACOES        (NUMERO_ATUALIZACAO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_ATUALIZACOES_02     \t     \t   ON TB_CLIENTES_ATUALIZACOES        (CODCLIENTE)" );
		// ENVIAR is indexed on its own, apart from the customer and update-number indexes, so a
		// lookup by that column alone does not depend on them.
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_ATUALIZACOES_03     \t     \t   ON TB_CLIENTES_ATUALIZACOES        (ENVIAR)" );
		
		//TABELA RCA_COMISSIONADO
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_RCA_COMISSIONADO    \t     \t           ON TB_RCA_COMISSIONADO             (CODCLIENTE, CODTABELAPRECO)" );
		
		//TABELA PRODUTOS_CLASPED
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_CLASPED    \t     \t           ON TB_PRODUTOS_CLASPED              (CODCLASSIFICACAOPED, CODPRODUTO_CLASPED)" );
		
		//TABELA CLIENTES_TABELASPRECOS
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_CLIENTES_TABELASPRECOS_01 ON TB_CLIENTES_TABELASPRECOS (CODCLIENTE, CODTABELAPRECO)");

		//TABELA CLIENTES_END_ENTREGA
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_CLIENTES_END_ENTREGA_01 ON TB_CLIENTES_END_ENTREGA (CODCLIENTE)");

		//TABELA TB_CHECKIN
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_CHECKIN_01 ON TB_CHECKIN (CODCLIENTE, DATAHORA_CHECKIN)");
		
		//TABELA PEDIDOS_ORCAMENTO
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_PEDIDOS_ORCAMENTO_01 ON TB_PEDIDOS_ORCAMENTO (NUMERO_PEDIDO, CODCLIENTE)");

		//TABELA BONIFICACOES
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_BONIFICACOES_01 ON TB_BONIFICACOES (NUMERO_BONIFICACAO, CODCLIENTE)");

		//TABELA BONIFICACOES_ITENS
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_BONIFICACOES_ITENS_01 ON TB_BONIFICACOES_ITENS (NUMERO_BONIFICACAO, CODPRODUTO)");
		
		//TABELA PEDIDOS_LOG
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_PEDIDOS_LOG_01 ON TB_PEDIDOS_LOG (NUMERO_PEDIDO)");
		
		//TABELA PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO_01 ON TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO (NUMERO_PEDIDO)");
		
		//TABELA PCOM_DESCPROMIX_TAB
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_PCOM_DESCPROMIX_TAB_01 ON TB_PCOM_DESCPROMIX_TAB (CODDESCPROMIX, CODTABELAPRECO)");

		//TABELA PCOM_DESCPRO_TAB
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_PCOM_DESCPRO_TAB_01 ON TB_PCOM_DESCPRO_TAB (CODPRODUTO, CODTABELAPRECO)");
		
		//TABELA CLASSIFICACAOPROD_PROD
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_CLASSIFICACAOPROD_PROD_01 ON TB_CLASSIFICACAOPROD_PROD (CODCLASSIFICACAOPROD, CODPRODUTO)");
		
		//TABELA VENDAS_ITENS
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_VENDAS_ITENS_01 ON TB_VENDAS_ITENS (NUMERO_PEDIDO, CODPRODUTO)");
		
		//TABELA CLIENTE_TAB_RCA_COMISSIONADO
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_CLIENTE_TAB_RCA_COMISSIONADO_01 ON TB_CLIENTE_TAB_RCA_COMISSIONADO (CODCLIENTE, CODTABELAPRECO)");
		
		//TABELA PRODUTOS_RELACIONADOS
		scriptsCreateTableIndexes.add("CREATE INDEX IF NOT EXISTS IDX_TB_PRODUTOS_RELACIONADOS_01 ON TB_PRODUTOS_RELACIONADOS (TIPO_RELACAO, CODPRODUTO, CODPRODUTO_RELACIONADO)");
	}

}

package br.com.calleria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.calleria.util.AppJCom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import android.database.Cursor;
import android.util.Log;
import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import br.com.calleria.util.Utilitarios;

/**
 * Holds the schema of the app's local SQLite database as CREATE scripts. Both constructors call
 * refresh() before returning.
 *
 * Keeps the DDL that creates this database's indexes as plain strings, one statement per list
 * entry, so they can be run one at a time.
 *
 * Conecta  com o banco de dados
 *
 * Holds the SQL scripts used to rebuild the local SQLite schema. The work is done by the inner
 * helper during Android's version upgrade.
 */
@SuppressWarnings("unused")
public class BancoDeDados {

    /**
     * Holds the same number, 171, that the helper constructor passes to SQLiteOpenHelper and that
     * getDB_VERSION returns. Neither of those reads this constant; each writes the literal itself,
     * so raising the schema version means editing all three places and adding a matching
     * getVersion() block at the end of onUpgrade. The helper compares this number with the version
     * stored in the database file to decide whether onCreate or onUpgrade runs when the file is
     * opened.
     */
    private static final int DB_VERSION = 171;

    /**
     * Set once by a constructor and read by refresh, which builds the helper from it, and by
     * bancoDeDadosApagar through getContext. With the no-argument constructor the value is
     * whatever AppJCom.getContext() returned at construction time.
     */
    private final Context context;

    /**
     * Writable handle returned by the helper in refresh. Every insert, update, delete and select
     * below goes through it, and so do replicarTabelaFixa and the dynamic-table methods. The field
     * is public and not final, and each refresh call replaces it with the handle from a newly
     * built helper.
     */
    public SQLiteDatabase db;

    /**
     * Helper that opened db. It is rebuilt on every refresh, and tabelasDinamicasCriar calls its
     * onCreate directly to rerun the creation scripts against the current handle.
     */
    private BancoDeDadosCreate bancoDeDadosCreate;

    /**
     * Length spliced as text into code-like VARCHAR columns, so "VARCHAR( " + 12 + " )" becomes
     * VARCHAR( 12 ). SQLite gives any declared type containing CHAR text affinity and does not
     * enforce the declared length, so a longer value is stored whole rather than cut or rejected.
     * Changing the constant changes only the text of the scripts; tables already in a file keep
     * their stored definition until they are dropped or rebuilt.
     */
    private static final int CODCLIENTE_TAMANHO  = 12;
    /**
     * Same mechanism as CODCLIENTE_TAMANHO, used for product codes, price-table codes and some
     * longer identifiers, so VARCHAR( 24 ) is emitted. Several scripts write VARCHAR(24) or
     * VARCHAR(12) literally instead of using these constants, and changing a constant does not
     * reach those columns.
     */
    private static final int CODPRODUTO_TAMANHO  = 24;

    /**
     * Filled once by carregarScriptsDeleteTabelasDinamicas and then reused as it stands.
     *
     * Read by deleteTable at the start of every upgrade, right after
     * carregarScriptsDeleteTabelasDinamicas has run. The reference is final but the contents are
     * not, so whatever is in the list at that moment is what gets executed.
     */
    private final List<String> scriptsDeleteTabelasDinamicas  = new ArrayList<>();
    /**
     * Keyed by table or view name, with the full CREATE script as the value. LinkedHashMap
     * iterates in insertion order, so views are put after every table and view they read. Putting
     * an existing key again replaces the text and keeps the original position.
     *
     * Key - NomeTabela  Value - ScriptCreate da Tabela
     *
	 * Keyed map so each table has one script, while insertion order still decides creation order.
     *
     * A LinkedHashMap iterates in insertion order, so createTable sees the scripts in the order
     * they were loaded rather than in hash order.
     */
    private final LinkedHashMap<String, String> scriptsCreateTable = new LinkedHashMap<>();
    /**
     * CREATE INDEX statements appended by carregarScriptsCreateIndexes and run in list order by
     * the helper's createIndex. The method appends without checking whether the list is already
     * filled, so every onCreate on the same instance adds another full copy; each statement
     * carries IF NOT EXISTS, so running a repeated copy creates nothing new.
     */
    private final List<String> scriptsCreateTableIndexes = new ArrayList<>();

    /**
     * Opens the database at once: refresh runs before the constructor returns, so creating an
     * instance can run the helper's onCreate or onUpgrade on the calling thread. The field
     * initializers have already built the empty script collections by then, and those callbacks
     * fill and read them.
     */
    public BancoDeDados(){
        // The only difference from the other constructor is where the Context comes from; here it
        // is taken from AppJCom.getContext() instead of from the caller.
        this.context = AppJCom.getContext();

        // refresh assigns both bancoDeDadosCreate and db, so neither is null once a constructor
        // returns normally; an exception from onCreate or onUpgrade propagates out of the
        // constructor instead.
        refresh();
    }

    /**
     * Uses the caller's Context. The database file it opens is named by
     * Utilitarios.getNomeBancoDados(), not by anything taken from ctx.
     */
    public BancoDeDados( Context ctx ){
        this.context = ctx;

        refresh();
    }

    /**
     * Returns a fresh instance on every call with no caching, so each call builds a new helper,
     * obtains a new writable handle and may run onCreate or onUpgrade.
     */
    public static BancoDeDados getInstance( Context ctx ){
        return new BancoDeDados(ctx);
    }

    /**
     * Fills scriptsCreateTable. put replaces the text for a key that is already present, so
     * calling this again, as getQtdTabelas, onCreate and onUpgrade all do, leaves the map the same
     * size. Objects are created in the order they are put: the three _TEMP entries further down
     * read their source scripts with get and so must stay below them, and the views at the end
     * come after VW_DIA_SEMANA_EXTENSO and TB_CLIENTES_LISTA, which they select from.
     */
    private void carregarScriptsCreate(){

        // Composite UNIQUE on (NUMERO_ALTERACAO, CODCLIENTE), so the same NUMERO_ALTERACAO may
        // repeat across clients but not within one. The table is not in the dynamic drop list;
        // onUpgrade carries its rows forward through recriarTabelaFixa in the blocks for versions
        // below 70, 119, 145 and 152.
        scriptsCreateTable.put( "TB_CLIENTES_ALTERACOES",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_ALTERACOES (" +
                        "_id                           INTEGER                PRIMARY KEY AUTOINCREMENT, " +
                        "NUMERO_ALTERACAO              VARCHAR( "+ CODCLIENTE_TAMANHO + " )          NOT NULL," +
                        "CODRCA\t\t                 VARCHAR( "+ CODCLIENTE_TAMANHO + " )          NOT NULL," +
                        "CODCLIENTE                    VARCHAR( "+ CODCLIENTE_TAMANHO + " )          NOT NULL," +
                        "CODALTERACAO                  VARCHAR( " + CODCLIENTE_TAMANHO + " )          NOT NULL," +
                        "DESCRICAO            \t\t VARCHAR( 80 )          NOT NULL," +
                        "DATA_INICIO       \t\t\t DATETIME               NOT NULL," +
                        "DATA_FIM            \t\t\t DATETIME               NOT NULL," +
                        "DATAHORA                      DATETIME\t            NOT NULL," +
                        "ENVIAR                        INTEGER\t            NOT NULL," +
                        "STATUS                        VARCHAR(1)\t            NOT NULL," +
                        "OBSERVACOES_RETORNO           VARCHAR(512)\t        NULL," +
                        "NUMERO_ALTERACAO_ERP          VARCHAR(" + CODCLIENTE_TAMANHO + ")\t        NULL," +
                        "RAZAO_SOCIAL_CLIENTE          VARCHAR(80)\t        NULL," +
                        "NUMERO_REFERENCIA\t         VARCHAR("+ CODPRODUTO_TAMANHO + ")\t        NULL," +
                        "NUMERO_CHECKIN                VARCHAR(" + CODCLIENTE_TAMANHO + ")            DEFAULT (''),   " +
                        "CNPJ_CPF                      VARCHAR(18)            NULL," +
                        "UNIQUE (NUMERO_ALTERACAO, CODCLIENTE) )" );

        /* ################################################################### ALTERACOES CADASTRAIS #################################################################### */

        scriptsCreateTable.put( "TB_CLIENTES_ALTERACOES_ITENS",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_ALTERACOES_ITENS (" +
                        "_id                           INTEGER                PRIMARY KEY AUTOINCREMENT, " +
                        "CODALTERACAOITEM              INTEGER                 NOT NULL, " +
                        "NUMERO_ALTERACAO              VARCHAR( " + CODCLIENTE_TAMANHO + " )           NOT NULL," +
                        "DATAHORA                      DATETIME\t             NOT NULL," +
                        "VALOR\t\t\t\t         TEXT\t\t             NOT NULL," +
                        "CHAVE\t\t\t\t         TEXT\t\t                 NULL," +
                        "UNIQUE (CODALTERACAOITEM, NUMERO_ALTERACAO) )" );

        // In the dynamic drop list, so every upgrade drops it and createTable recreates it empty;
        // the rebuild in the block below 112 therefore copies from an empty table.
        // OBRIGATORIO_PEDIDO and MULTIPLUS are VARCHAR with DEFAULT(0), and text affinity stores
        // that integer default as the text '0'.
        scriptsCreateTable.put( "TB_ALTERACOES",
                "CREATE TABLE IF NOT EXISTS TB_ALTERACOES (" +
                        "_id                  INTEGER                PRIMARY KEY AUTOINCREMENT, " +
                        "CODALTERACAO         VARCHAR( " + CODCLIENTE_TAMANHO + " )          UNIQUE NOT NULL, " +
                        "DESCRICAO            VARCHAR( 80 )          NOT NULL," +
                        "DATA_INICIO          DATETIME               NOT NULL," +
                        "DATA_FIM             DATETIME               NOT NULL," +
                        "OBRIGATORIO_PEDIDO   VARCHAR(1) \t\t\t   DEFAULT(0)," +
                        "MULTIPLUS            VARCHAR(1) \t\t\t   DEFAULT(0))" );

        // UNIQUE on (CODALTERACAOITEM, CODALTERACAO) lets one item code appear once per
        // CODALTERACAO. Dropped and recreated empty on every upgrade. TAMANHO is declared NULL
        // DEFAULT(0): a row inserted without it holds 0, while an explicit NULL is still accepted.
        scriptsCreateTable.put( "TB_ALTERACOES_ITENS",
                "CREATE TABLE IF NOT EXISTS TB_ALTERACOES_ITENS (" +
                        "_id                  INTEGER               PRIMARY KEY AUTOINCREMENT, " +
                        "CODALTERACAOITEM     VARCHAR( " + CODCLIENTE_TAMANHO + " )         NOT NULL, " +
                        "CODALTERACAO         VARCHAR( " + CODCLIENTE_TAMANHO + " )         NOT NULL," +
                        "TABELA               VARCHAR( 80 )         NOT NULL," +
                        "CAMPO                VARCHAR( 80 )         NOT NULL," +
                        "CHAVE                VARCHAR( 80 )         NOT NULL," +
                        "TIPO                 VARCHAR( 50 )         NOT NULL," +
                        "TAMANHO              INTEGER               NULL DEFAULT(0)," +
                        "MASCARA              VARCHAR( 50 )         NULL DEFAULT('')," +
                        "OBRIGATORIO          VARCHAR( 1 )          NULL DEFAULT('0')," +
                        "VERIFICACAO          VARCHAR( 50 )         NULL DEFAULT('')," +
                        "LEGENDA\t\t        VARCHAR( 80 )         NULL DEFAULT('')," +
                        "VALORES_ACEITAVEIS\tVARCHAR( 1024 )       NULL DEFAULT('')," +
                        "UNIQUE ( CODALTERACAOITEM, CODALTERACAO ))" );

        // Name and value store with NOME UNIQUE NOT NULL, so each name has at most one row. The
        // table is kept across upgrades. replicarTabelaFixa copies only the row whose NOME is
        // NumeroPedido from the attached file, and that insert fails on this UNIQUE constraint
        // when the name is already present here; the caller catches that failure.
        scriptsCreateTable.put("TB_PARAMETROS",
                "CREATE TABLE IF NOT EXISTS TB_PARAMETROS (" +
                        "_id              INTEGER                PRIMARY KEY AUTOINCREMENT, " +
                        "NOME             VARCHAR( 64 )          UNIQUE NOT NULL, " +
                        "VALOR            VARCHAR( 256 )         NOT NULL)");

        /* ################################################################## REPRESENTANTES ############################################################################ */

        scriptsCreateTable.put( "TB_RCA",
                "CREATE TABLE IF NOT EXISTS TB_RCA (" +
                        "_id                             INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODRCA                          VARCHAR( 12 )     NOT NULL UNIQUE," +
                        "NOME                            VARCHAR( 40 )     NOT NULL," +
                        "TELEFONE                        VARCHAR( 14 )     NULL," +
                        "CELULAR                         VARCHAR( 14 )\t NULL," +
                        "EMAIL                           VARCHAR( 128 )    NULL," +
                        "NUMERO_ULT_PEDIDO               VARCHAR( 12 )     NOT NULL," +
                        "LIMITE_DEBITO                   NUMERIC( 12, 2 )  NOT NULL," +
                        "SALDO_DEBITO_CREDITO            NUMERIC( 12, 2 )  NOT NULL," +
                        "USA_PCOM_VENDA_CASADA           BOOLEAN           NOT NULL," +
                        "PERCENTUAL_PCOM0_SOBRE_PCOM1    NUMERIC( 11, 6 )  NOT NULL, " +
                        "GRUPOPRODUTO_PADRAO\t\t\t   INTEGER \t\t\t NOT NULL, " +
                        "LIMITE_TROCA                    NUMERIC( 12, 2 )  NOT NULL, " +
                        "SALDO_TROCA                     NUMERIC( 12, 2 )  NOT NULL )");

        /* ########################################################### CLASSIFICACOES PEDIDOS ############################################################################### */

        scriptsCreateTable.put( "TB_CLASSIFICACAOPED",
                "CREATE TABLE IF NOT EXISTS TB_CLASSIFICACAOPED (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODCLASSIFICACAOPED        \t\t    VARCHAR( 12 )   NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )   NOT NULL," +
                        "QUAL_ESTOQUE              \t\t    VARCHAR( 1 ), " +
                        "GERA_DEBITO               \t\t    BOOLEAN,      " +
                        "SALVA_SALDO_NEGATIVO    \t\t        BOOLEAN,      " +
                        "PERMITE_NAO_ENVIAR       \t\t    BOOLEAN,      " +
                        "SALVA_PEDIDO_ORCAMENTO     \t\t    BOOLEAN,      " +
                        "CALCULAR_ST\t\t          \t\t\tBOOLEAN,      " +
                        "CONTROLA_ESTOQUE\t\t\t\t        BOOLEAN,      " +
                        "ORCAMENTO\t\t\t\t\t        BOOLEAN,      " +
                        "CODFILIAL\t\t\t\t\t        VARCHAR( 12 )," +
                        "TROCA\t\t\t\t\t            BOOLEAN,      " +
                        "BLOQUEIA_ALTERAR_PRECO\t\t\t\tBOOLEAN      )");

        // CODTIPOFRETE is UNIQUE NOT NULL, so a second row with the same code fails on insert. In
        // the dynamic drop list, so every onUpgrade empties it by dropping and recreating it.
        // PERCENTUAL_FRETE and VALOR_MINIMO_PEDIDO are NUMERIC with a precision SQLite does not
        // enforce: 2.5 is kept as the real 2.5, and 3.0 is stored as the integer 3 because numeric
        // affinity converts a whole real losslessly.
        scriptsCreateTable.put( "TB_TIPO_FRETE",
                "CREATE TABLE IF NOT EXISTS TB_TIPO_FRETE (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODTIPOFRETE\t\t        \t\t    VARCHAR( 12 )      NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )      NOT NULL," +
                        "CALCULAR_FRETE                \t\tVARCHAR( 1 )       NOT NULL," +
                        "PERCENTUAL_FRETE                \t\tNUMERIC( 11, 6 )   NOT NULL," +
                        "VALOR_MINIMO_PEDIDO                \tNUMERIC( 12, 2 )   NOT NULL)");

        // Code and description table keyed by CODTRANSPORTADORA, which is UNIQUE NOT NULL.
        // TB_TRANSPORTADORAS_VEICULOS and TB_PEDIDOS refer to these codes by value only, since no
        // script here declares FOREIGN KEY clauses. Dropped and recreated empty on each upgrade.
        scriptsCreateTable.put( "TB_TRANSPORTADORAS",
                "CREATE TABLE IF NOT EXISTS TB_TRANSPORTADORAS (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODTRANSPORTADORA\t       \t\t    VARCHAR( 12 )   NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )   NOT NULL)");

        // No single-column key: UNIQUE(CODTRANSPORTADORA, CODVEICULO) lets one CODTRANSPORTADORA
        // list several CODVEICULO values and one CODVEICULO appear under several CODTRANSPORTADORA
        // values, but never the same pair twice. The tabs before the closing parenthesis are plain
        // whitespace to SQLite.
        scriptsCreateTable.put( "TB_TRANSPORTADORAS_VEICULOS",
                "CREATE TABLE IF NOT EXISTS TB_TRANSPORTADORAS_VEICULOS (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODTRANSPORTADORA\t       \t\t    VARCHAR( 12 )   NOT NULL," +
                        "CODVEICULO                \t\t    VARCHAR( 12 )   NOT NULL," +
                        "UNIQUE(CODTRANSPORTADORA, CODVEICULO)\t\t\t\t\t\t " + ")");

        // Same shape as TB_TRANSPORTADORAS, with CODRESPONSAVELFRETE as the UNIQUE NOT NULL code.
        // The drop list removes this name and separately also names TB_RESPONSAVELFRETE, which no
        // script in this class creates.
        scriptsCreateTable.put( "TB_RESPONSAVEL_FRETE",
                "CREATE TABLE IF NOT EXISTS TB_RESPONSAVEL_FRETE (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODRESPONSAVELFRETE\t       \t\t    VARCHAR( 12 )   NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )   NOT NULL)");

        // CODVEICULO values here are repeated by value in TB_TRANSPORTADORAS_VEICULOS and in
        // TB_PEDIDOS.CODVEICULO, where DESCRICAO_VEICULO keeps its own copy of the text. Dropped
        // and recreated empty on upgrade, which leaves those copies in TB_PEDIDOS as they were.
        scriptsCreateTable.put( "TB_VEICULOS",
                "CREATE TABLE IF NOT EXISTS TB_VEICULOS (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODVEICULO\t\t\t       \t\t    VARCHAR( 12 )   NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )   NOT NULL)");

        // TB_PEDIDOS stores CODMOTORISTA and DESCRICAO_MOTORISTA side by side, so a TB_PEDIDOS row
        // keeps its copy of the description when this table is dropped and refilled during an
        // upgrade.
        scriptsCreateTable.put( "TB_MOTORISTAS",
                "CREATE TABLE IF NOT EXISTS TB_MOTORISTAS (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODMOTORISTA\t\t\t       \t\t    VARCHAR( 12 )   NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )   NOT NULL)");

        /* ############################################################# PRAZOS E FORMAS DE PAGAMENTOS #################################################################### */

        scriptsCreateTable.put( "TB_PRAZOSPAG",
                "CREATE TABLE IF NOT EXISTS TB_PRAZOSPAG (" +
                        " _id                         INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODPRAZOPAG                 VARCHAR( " + CODCLIENTE_TAMANHO + " )     NOT NULL UNIQUE," +
                        "DESCRICAO                   VARCHAR( 40 )     NOT NULL," +
                        "VALOR_MINIMO_PEDIDO         NUMERIC( 12, 2 )  NOT NULL," +
                        "QTD_MINIMA_ITENS            INT               NOT NULL," +
                        "ENCARGOS                    NUMERIC( 11,6 )   NOT NULL," +
                        "COLUNA_PRECO                INT               NOT NULL," +
                        "PARCELAS  \t               VARCHAR( 64 )     NOT NULL, " +
                        "NAO_USA_LIMITE_CREDITO      VARCHAR(1)        DEFAULT('0') )");

        // CODFORMAPAG is UNIQUE NOT NULL, and all four columns are NOT NULL with no DEFAULT, so an
        // insert must supply VALOR_MINIMO_PEDIDO and VALOR_BOLETO_POR_PARCELA explicitly or it is
        // rejected. Dropped and recreated empty on each upgrade; TB_CLIENTES_FORMASPAG,
        // TB_FORMASPAG_CLASPED, TB_FORMASPAG_PRAZOSPAG and TB_PORTADOR_FORMASPAG hold its codes by
        // value.
        scriptsCreateTable.put( "TB_FORMASPAG",
                "CREATE TABLE IF NOT EXISTS TB_FORMASPAG (" +
                        "_id                    INTEGER                PRIMARY KEY AUTOINCREMENT," +
                        "CODFORMAPAG         VARCHAR( " + CODCLIENTE_TAMANHO + " )             NOT NULL UNIQUE," +
                        "DESCRICAO           VARCHAR( 40 )             NOT NULL," +
                        "VALOR_MINIMO_PEDIDO NUMERIC( 12, 2 )          NOT NULL," +
                        "VALOR_BOLETO_POR_PARCELA NUMERIC( 12, 2 )     NOT NULL)");

        /* ##################################################### GRUPOS - RELACIONADOS A PRODUTOS E CLIENTES ########################################################### */

        scriptsCreateTable.put( "TB_GRUPOSPRODUTOS",
                "CREATE TABLE IF NOT EXISTS TB_GRUPOSPRODUTOS (" +
                        "_id             INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODGRUPOPRODUTO VARCHAR( 12 )  NOT NULL UNIQUE," +
                        "DESCRICAO       VARCHAR( 40 )  NOT NULL )");

        // Copy of the TB_GRUPOSPRODUTOS layout with the code column named CODGRUPOPRODUTO_2;
        // TB_PRODUTOS.CODGRUPOPRODUTO_2 and index IDX_TB_PRODUTOS_06 use the same column name. The
        // extra tab after _id in this script is only whitespace.
        scriptsCreateTable.put( "TB_GRUPOSPRODUTOS_2",
                "CREATE TABLE IF NOT EXISTS TB_GRUPOSPRODUTOS_2 (" +
                        "_id             \t INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODGRUPOPRODUTO_2 VARCHAR( 12 )  NOT NULL UNIQUE," +
                        "DESCRICAO         VARCHAR( 40 )  NOT NULL)");

        // Third table of the same layout, with CODGRUPOPRODUTO_3 UNIQUE NOT NULL. Like the other
        // two it is in the dynamic drop list and comes back empty after an upgrade;
        // TB_PRODUTOS.CODGRUPOPRODUTO_3 is indexed by IDX_TB_PRODUTOS_07.
        scriptsCreateTable.put( "TB_GRUPOSPRODUTOS_3",
                "CREATE TABLE IF NOT EXISTS TB_GRUPOSPRODUTOS_3 (" +
                        "_id               INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODGRUPOPRODUTO_3 VARCHAR( 12 )  NOT NULL UNIQUE," +
                        "DESCRICAO         VARCHAR( 40 )  NOT NULL)");

        // Unlike the product-group tables, which write VARCHAR( 12 ) literally, this code column
        // takes its length from CODCLIENTE_TAMANHO, so editing that constant changes this script
        // too. TB_CLIENTES.CODGRUPOCLIENTE, TB_CLIENTES_LISTA.CODGRUPOCLIENTE and
        // TB_GRUPOSCLIENTES_SUBGRUPO hold these codes by value.
        scriptsCreateTable.put( "TB_GRUPOSCLIENTES",
                "CREATE TABLE IF NOT EXISTS TB_GRUPOSCLIENTES (" +
                        "_id             INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODGRUPOCLIENTE VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL UNIQUE," +
                        "DESCRICAO       VARCHAR( 40 )  NOT NULL)");

        /* ############################################################## TIPOS DE ENDERECOS, ATIVIDADES ETC ################################################################## */

        scriptsCreateTable.put( "TB_TIPO_ENDERECOS",
                "CREATE TABLE IF NOT EXISTS TB_TIPO_ENDERECOS (" +
                        "_id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODTIPOENDERECO  VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "DESCRICAO        VARCHAR(40)  NOT NULL)");

        // TB_SELETOR_LIVRE1, 2 and 3 share one layout, with the text column called NOME rather
        // than DESCRICAO as in the neighbouring code tables. TB_PRECADASTRO keeps both
        // CODSELETOR_LIVRE1 and the SELETOR_LIVRE1 text, so its rows keep the text after this
        // table is dropped and refilled on upgrade.
        scriptsCreateTable.put( "TB_SELETOR_LIVRE1",
                "CREATE TABLE IF NOT EXISTS TB_SELETOR_LIVRE1 (" +
                        "_id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODSELETOR  VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "NOME         VARCHAR(40)  NOT NULL)");

        // Second of the three identical seletor tables; TB_PRECADASTRO pairs it with
        // CODSELETOR_LIVRE2 and SELETOR_LIVRE2. CODSELETOR is UNIQUE NOT NULL, and the table is
        // emptied by each upgrade.
        scriptsCreateTable.put( "TB_SELETOR_LIVRE2",
                "CREATE TABLE IF NOT EXISTS TB_SELETOR_LIVRE2 (" +
                        "_id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODSELETOR  VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "NOME         VARCHAR(40)  NOT NULL)");

        // Third seletor table, paired in TB_PRECADASTRO with CODSELETOR_LIVRE3 and SELETOR_LIVRE3;
        // its layout must stay in step with the two above if code reads all three the same way.
        scriptsCreateTable.put( "TB_SELETOR_LIVRE3",
                "CREATE TABLE IF NOT EXISTS TB_SELETOR_LIVRE3 (" +
                        "_id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODSELETOR  VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "NOME         VARCHAR(40)  NOT NULL)");

        // TB_PRECADASTRO mirrors this table through CODTIPOATIVIDADE plus TIPOATIVIDADE, the same
        // pairing it uses for TB_TIPO_ENDERECOS with CODTIPOENDERECO and TIPOENDERECO.
        // CODTIPOATIVIDADE is UNIQUE NOT NULL.
        scriptsCreateTable.put( "TB_TIPO_ATIVIDADES",
                "CREATE TABLE IF NOT EXISTS TB_TIPO_ATIVIDADES (" +
                        "_id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODTIPOATIVIDADE  VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "DESCRICAO         VARCHAR(40)  NOT NULL)");

        /* ################################################################## MENSAGENS ###################################################################################### */

        scriptsCreateTable.put( "TB_DESTINATARIOS",
                "CREATE TABLE IF NOT EXISTS TB_DESTINATARIOS (" +
                        "_id             INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODDESTINATARIO VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL UNIQUE," +
                        "NOME            VARCHAR( 40 )  NOT NULL)");

        // CODMENSAGEM is sized with CODPRODUTO_TAMANHO, 24, and is UNIQUE NOT NULL. Not in the
        // drop list and never rebuilt, so rows persist across upgrades. LIDA is BOOLEAN, which
        // SQLite maps to numeric affinity, so true and false arrive as the integers 1 and 0; it
        // and DATAHORA_LIDA are nullable.
        scriptsCreateTable.put( "TB_CORREIO_ENTRADA",
                "CREATE TABLE IF NOT EXISTS TB_CORREIO_ENTRADA (" +
                        "_id               INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODMENSAGEM       VARCHAR( " + CODPRODUTO_TAMANHO + " )   NOT NULL UNIQUE," +
                        "DATAHORA_MENSAGEM DATETIME        NOT NULL," +
                        "REMETENTE         VARCHAR( 40 )   NOT NULL," +
                        "MENSAGEM          VARCHAR( 512 )  NOT NULL," +
                        "LIDA              BOOLEAN," +
                        "DATAHORA_LIDA     DATETIME," +
                        "PRIORIDADE        VARCHAR( 1 )    NOT NULL)");

        /* ########################################################## CAMERA ############################################################### */

        scriptsCreateTable.put("TB_CAPTURAS",
                "CREATE TABLE IF NOT EXISTS TB_CAPTURAS (" +
                        "_id                              INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "IMAGEM                           VARCHAR(512)    NOT NULL UNIQUE," +
                        "REGISTRO                         VARCHAR("+ CODCLIENTE_TAMANHO + ")     NOT NULL," +
                        "SEQUENCIAL                       INTEGER\t\t    NOT NULL," +
                        "TIPO\t\t                        INTEGER\t\t    NOT NULL," +
                        "ENVIAR                           INTEGER \t\tDEFAULT ( 0 )," +
                        "STATUS                           INTEGER  \t \tDEFAULT ( 0 )," +
                        "DATAHORA_CAPTURA                 DATETIME        DEFAULT (datetime('now','localtime'))," +
                        "NUMERO_CHECKIN                   VARCHAR(" + CODCLIENTE_TAMANHO + ")     DEFAULT ('')   " + ")");

        /* ################################################################## CLIENTES ############################################################################ */

        scriptsCreateTable.put( "TB_CLIENTES_TABELASPRECOS",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_TABELASPRECOS (" +
                        "_id                        INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE                 VARCHAR("+ CODCLIENTE_TAMANHO + ")    NOT NULL," +
                        "CODTABELAPRECO             VARCHAR(" + CODPRODUTO_TAMANHO + ")     NOT NULL )");

        // CODCLIENTE is UNIQUE NOT NULL. Kept across upgrades and rebuilt in more than a dozen
        // version blocks, after being emptied by the blocks below 4 and 5. RAZAO_SOCIAL,
        // NOME_FANTASIA, LIMITE_CREDITO, RESTRICAO_VENDA, DATA_ULT_PEDIDO, CODGRUPOCLIENTE,
        // CODTABELAPRECO and PERCENTUAL_REAJUSTE are NOT NULL with no DEFAULT, so a rebuild
        // succeeds only while the stored table already has them. DATA_HORA_ATUALIZACAO defaults to
        // datetime(...), with a time part.
        scriptsCreateTable.put( "TB_CLIENTES",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES (" +
                        "_id                         \t\t INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE                 \t\t VARCHAR("+ CODCLIENTE_TAMANHO + ")     NOT NULL UNIQUE," +
                        "RAZAO_SOCIAL               \t\t VARCHAR(80)     NOT NULL," +
                        "NOME_FANTASIA              \t\t VARCHAR(80)     NOT NULL," +
                        "ENDERECO                   \t\t VARCHAR(60)         NULL," +
                        "BAIRRO                     \t\t VARCHAR(40)         NULL," +
                        "CIDADE                      \t\t VARCHAR(40)         NULL," +
                        "UF                          \t\t VARCHAR(2)          NULL," +
                        "CEP                         \t\t VARCHAR(9)          NULL," +
                        "TELEFONE                    \t\t VARCHAR(14)         NULL," +
                        "FAX                         \t\t VARCHAR(14)         NULL," +
                        "CONTATO                     \t\t VARCHAR(40)         NULL," +
                        "CELULAR                     \t\t VARCHAR(14)         NULL," +
                        "EMAIL                        \t VARCHAR(128)        NULL," +
                        "CNPJ_CPF                     \t VARCHAR(18)         NULL," +
                        "IE_RG                       \t\t VARCHAR(20)         NULL," +
                        "LIMITE_CREDITO               \t NUMERIC(12,2)   NOT NULL," +
                        "RESTRICAO_VENDA              \t BOOLEAN         NOT NULL," +
                        "DATA_CADASTRO                \t DATE                NULL," +
                        "DATA_ULT_PEDIDO              \t DATE            NOT NULL," +
                        "CODGRUPOCLIENTE             \t\t VARCHAR("+ CODCLIENTE_TAMANHO + ")     NOT NULL," +
                        "CODTABELAPRECO               \t VARCHAR(" + CODPRODUTO_TAMANHO + ")     NOT NULL," +
                        "CODPRAZOPAG_DEFAULT          \t VARCHAR(" + CODCLIENTE_TAMANHO + ")         NULL," +
                        "CODFORMAPAG_DEFAULT          \t VARCHAR(" + CODCLIENTE_TAMANHO + ")         NULL," +
                        "INATIVO                      \t BOOLEAN             NULL," +
                        "PROMOTOR_OBRIGATORIO         \t BOOLEAN             NULL," +
                        "DATA_HORA_ATUALIZACAO        \t DATETIME            DEFAULT (datetime('now','localtime'))," +
                        "PERCENTUAL_REAJUSTE         \t\t NUMERIC(11,6)   NOT NULL," +
                        "FREQUENCIA_ATENDIMENTO       \t INTEGER             NULL," +
                        "DIA_ATENDIMENTO  \t        \t INTEGER             NULL," +
                        "SEMANA_ATENDIMENTO \t        \t INTEGER             NULL," +
                        "ORDEM_ATENDIMENTO \t        \t VARCHAR(4)          NULL," +
                        "EMAIL_2                      \t VARCHAR(128)        NULL," +
                        "APLICAR_PRODUTO_CASADO       \t BOOLEAN             NULL," +
                        "CODPORTADOR_DEFAULT          \t VARCHAR("+ CODCLIENTE_TAMANHO + ")         NULL," +
                        "DATA_ALVARA                  \t DATE                NULL," +
                        "APLICAR_DATA_ALVARA          \t VARCHAR(1)          NULL," +
                        "DEBITO_CREDITO_CLIENTE       \t VARCHAR(1)          NULL," +
                        "LIMITE_DEBITO    \t\t    \t NUMERIC(12,2)       NULL," +
                        "SALDO_DEBITO_CREDITO         \t NUMERIC(12,2)       NULL," +
                        "NUMERO_ULT_PEDIDO           \t\t VARCHAR("+ CODCLIENTE_TAMANHO + ")         NULL," +
                        "CREDITO_NA_DIGITACAO          \t VARCHAR(1)          NULL," +
                        "SUB_TITULO     \t            \t VARCHAR(80)         NULL," +
                        "CODCLASSIFICACAOPED_DEFAULT \t\t VARCHAR(" + CODCLIENTE_TAMANHO + ")         NULL," +
                        "LIMITE_CREDITO_DIA              \t NUMERIC(12,2)       NULL," +
                        "TIPO_TRIBUTACAO              \t VARCHAR(1)          DEFAULT ('0')," +
                        "ATUALIZAR_DADOS              \t VARCHAR(1)          DEFAULT ('0')," +
                        "CODSUBGRUPOCLIENTE              \t VARCHAR("+ CODCLIENTE_TAMANHO + ")         DEFAULT ('')" +
                        ")");

        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and the
        // highest id can be handed out again after that row is deleted. CODCLIENTE is UNIQUE but
        // nullable, and SQLite treats NULLs as distinct, so several rows without a code are
        // allowed. The seven VW_CLIENTES_LISTA_DIA_MAIS views read it with A.*. In the drop list,
        // so it comes back empty after an upgrade.
        scriptsCreateTable.put( "TB_CLIENTES_LISTA",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_LISTA (" +
                        "_id                    INTEGER           PRIMARY KEY," +
                        "RAZAO_SOCIAL           \t\t   VARCHAR( 80 )," +
                        "RESTRICAO_VENDA        \t\t   BOOLEAN," +
                        "POSITIVADO_MES         \t\t   BOOLEAN," +
                        "TITULOS               \t\t   BOOLEAN," +
                        "TOTAL_DEBITO          \t\t   NUMERIC( 12 , 2 )," +
                        "OBSERVACAO            \t\t   VARCHAR( 512 )," +
                        "CODCLIENTE            \t\t   VARCHAR( "+ CODCLIENTE_TAMANHO + " )     UNIQUE," +
                        "CONTEM_OBSERVACOES    \t\t   BOOLEAN," +
                        "DATA_ULT_PEDIDO       \t\t   DATE," +
                        "INATIVO            \t \t\t   BOOLEAN," +
                        "CODGRUPOCLIENTE  \t \t\t   VARCHAR( "+ CODCLIENTE_TAMANHO + " ), " +
                        "FREQUENCIA_ATENDIMENTO \t\t   INTEGER, " +
                        "DIA_ATENDIMENTO       \t\t   INTEGER, " +
                        "SEMANA_ATENDIMENTO  \t\t       INTEGER, " +
                        "ORDEM_ATENDIMENTO    \t\t   VARCHAR( 4 ), " +
                        "DATA_ALVARA \t\t    \t\t   DATE, " +
                        "APLICAR_DATA_ALVARA \t\t       VARCHAR( 1 ), " +
                        "CNPJ_CPF                 \t   VARCHAR(18)," +
                        "IE_RG      \t\t               VARCHAR(20)," +
                        "NOME_FANTASIA\t               VARCHAR(80)," +
                        "SUB_TITULO\t\t               VARCHAR(80)," +
                        "DATA_ULT_CHECKIN          \t   DATE," +
                        "DATA_PENULT_CHECKIN             DATE," +
                        "DADOS_INCOMPLETOS               VARCHAR( 1 )      DEFAULT ('0')," +
                        "ATUALIZAR_DADOS                 VARCHAR( 1 )      DEFAULT ('0')," +
                        "CODSUBGRUPOCLIENTE  \t \t\t   VARCHAR( 12 ) )");

        // UNIQUE (CODCLIENTE, NUMERO) keeps one OBSERVACOES text per numbered entry of a client;
        // NUMERO is sized with CODPRODUTO_TAMANHO, 24. IDX_TB_CLIENTES_OBSERVACOES_01 indexes
        // CODCLIENTE alone. Dropped and recreated empty on upgrade.
        scriptsCreateTable.put( "TB_CLIENTES_OBSERVACOES",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_OBSERVACOES (" +
                        "_id         INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE  VARCHAR( "+ CODCLIENTE_TAMANHO + " )   NOT NULL," +
                        "NUMERO      VARCHAR( "+ CODPRODUTO_TAMANHO + " )   NOT NULL," +
                        "OBSERVACOES VARCHAR( 512 )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, NUMERO ))");

        // Pairs CODCLIENTE with CODCLASSIFICACAOPED; the composite UNIQUE rejects a repeated pair,
        // so inserting the same client and code twice fails instead of adding a duplicate. This
        // table and the next four share that two-code shape and are all in the dynamic drop list.
        scriptsCreateTable.put( "TB_CLIENTES_CLASPED",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_CLASPED (" +
                        "_id                 INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE          VARCHAR( "+ CODCLIENTE_TAMANHO + "  )  NOT NULL," +
                        "CODCLASSIFICACAOPED VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODCLASSIFICACAOPED ))");

        // Same two-code link with CODPRAZOPAG. The UNIQUE constraint gives SQLite an automatic
        // index on (CODCLIENTE, CODPRAZOPAG), which lookups by CODCLIENTE alone can use as a
        // prefix.
        scriptsCreateTable.put( "TB_CLIENTES_PRAZOSPAG",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_PRAZOSPAG (" +
                        "_id         INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE  VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODPRAZOPAG VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODPRAZOPAG ))");

        // Same link shape with CODFORMAPAG; both columns are NOT NULL, so a NULL code is rejected
        // rather than slipping past the UNIQUE check the way NULLs otherwise would.
        scriptsCreateTable.put( "TB_CLIENTES_FORMASPAG",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_FORMASPAG (" +
                        "_id         INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE  VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODFORMAPAG VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODFORMAPAG ))");

        // CODLINHAVENDA values here and TB_PRODUTOS.CODLINHAVENDA, indexed by IDX_TB_PRODUTOS_03,
        // are matched only by value; nothing in the schema ties them.
        scriptsCreateTable.put( "TB_CLIENTES_LINHAVENDA",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_LINHAVENDA (" +
                        "_id                  INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE           VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODLINHAVENDA        VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODLINHAVENDA ))");

        // CODPROMOTOR values here, in TB_PRODUTOS_PROMOTOR, in TB_PEDIDOS.CODPROMOTOR and in
        // TB_PROMOTOR line up by value only. UNIQUE (CODCLIENTE, CODPROMOTOR) allows one row per
        // pair.
        scriptsCreateTable.put( "TB_CLIENTES_PROMOTOR",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_PROMOTOR (" +
                        "_id                  INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE           VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODPROMOTOR          VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODPROMOTOR ))");

        // One row per CODCLIENTE, which is UNIQUE; the twelve INTEGER columns are nullable with no
        // DEFAULT, so a row inserted with only the code holds NULL in each. Not in the drop list
        // and not rebuilt by any version block, so its layout stays as first created.
        scriptsCreateTable.put( "TB_CLIENTES_POSITIVADOS",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_POSITIVADOS (" +
                        "_id            INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE     VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "JANEIRO        INTEGER," +
                        "FEVEREIRO      INTEGER," +
                        "MARCO          INTEGER," +
                        "ABRIL          INTEGER," +
                        "MAIO           INTEGER," +
                        "JUNHO          INTEGER," +
                        "JULHO          INTEGER," +
                        "AGOSTO         INTEGER," +
                        "SETEMBRO       INTEGER," +
                        "OUTUBRO        INTEGER," +
                        "NOVEMBRO       INTEGER," +
                        "DEZEMBRO       INTEGER )");

        // No UNIQUE clause: CODENDENTREGA and the (CODENDENTREGA, CODCLIENTE) pair can repeat.
        // IDX_TB_CLIENTES_END_ENTREGA_01 indexes CODCLIENTE. In the drop list, so it is emptied on
        // upgrade; TB_PEDIDOS keeps its own copy of the address columns with the _ENTREGA suffix.
        scriptsCreateTable.put( "TB_CLIENTES_END_ENTREGA",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_END_ENTREGA (" +
                        "_id            INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODENDENTREGA  VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODCLIENTE     VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "ENDERECO       VARCHAR( 60 ), " +
                        "NUMERO         VARCHAR( 6  ), " +
                        "COMPLEMENTO    VARCHAR( 40 ), " +
                        "BAIRRO         VARCHAR( 40 ), " +
                        "CEP            VARCHAR( 9  ), " +
                        "REFERENCIA     VARCHAR( 80 ), " +
                        "CODCIDADE      VARCHAR( "+ CODCLIENTE_TAMANHO + " ), " +
                        "CIDADE         VARCHAR( 40 ), " +
                        "UF             VARCHAR( 2  ), " +
                        "OBSERVACOES    VARCHAR( 512 ) )");

        /* ################################################################# PRODUTOS ############################################################################## */

        scriptsCreateTable.put( "TB_PRODUTOS",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS (" +
                        " _id                 \t\t\tINTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO          \t\t\tVARCHAR("+ CODPRODUTO_TAMANHO + ")     NOT NULL UNIQUE," +
                        "CODPRODUTO_ORIGINAL \t\t\tVARCHAR("+ CODPRODUTO_TAMANHO + ")     NOT NULL," +
                        "DESCRICAO           \t\t\tVARCHAR(80)     NOT NULL," +
                        "UND_VENDA           \t\t\tVARCHAR(20)     DEFAULT ('')," +
                        "UND_MASTER          \t\t\tVARCHAR(20)     DEFAULT ('')," +
                        "PESO_BRUTO          \t\t\tNUMERIC(10,3)   NOT NULL," +
                        "PESAVEL             \t\t\tVARCHAR(1)      NOT NULL," +
                        "QTD_VOLUME          \t\t\tNUMERIC(11,4)   NOT NULL," +
                        "INDICATIVO_COMISSAO \t\t\tVARCHAR(1)      DEFAULT ('')," +
                        "CODGRUPOPRODUTO     \t\t\tVARCHAR(12)     NOT NULL," +
                        "AGRUPAMENTO_PEDIDO  \t\t\tVARCHAR(4)      NOT NULL," +
                        "ESTOQUE             \t\t\tNUMERIC(11,4)   NOT NULL," +
                        "DESTAQUE            \t\t\tVARCHAR(1)      DEFAULT ('0')," +
                        "MULTIPLO            \t\t\tNUMERIC(11,4)   NOT NULL," +
                        "ESTOQUE_MINIMO         \t\tNUMERIC(11,4)   NOT NULL," +
                        "DATA_HORA_ATUALIZACAO \t\tDATETIME        DEFAULT (datetime('now','localtime'))," +
                        " ESTOQUE_CONTABIL             NUMERIC(11,4)   DEFAULT (''),"+
                        "PERCENTUAL_ABATIMENTO        NUMERIC(11,6)   NOT NULL," +
                        "CODPRODUTO_CLASPED           VARCHAR("+ CODPRODUTO_TAMANHO + ")     NOT NULL," +
                        "FOTO                         VARCHAR("+ CODPRODUTO_TAMANHO + ")     NOT NULL," +
                        "DESENHO_TECNICO              VARCHAR(1)      DEFAULT ('0')," +
                        "DESENHO_TECNICO_OBRIGATORIO  VARCHAR(1)\t\tDEFAULT ('0')," +
                        "CODCLASSIFICACAOPROD_PADRAO  VARCHAR(" + CODCLIENTE_TAMANHO + ")\t\tDEFAULT ('' ),"+
                        "ALTURA_MM                    NUMERIC(10,3)   DEFAULT ( 0 ),"+
                        "LARGURA_MM                   NUMERIC(10,3)   DEFAULT ( 0 ),"+
                        "COMPRIMENTO_MM               NUMERIC(10,3)   DEFAULT ( 0 ),"+
                        "ESPESSURA_MM                 NUMERIC(10,3)   DEFAULT ( 0 ),"+
                        "FUNDO_MM                     NUMERIC(10,3)   DEFAULT ( 0 ),"+
                        "COR_FUNDO \t\t\t\t\tVARCHAR(7)\t    DEFAULT ('' ),"+
                        "CODGRUPOPRODUTO_2        \tVARCHAR(" + CODCLIENTE_TAMANHO + ")\t    DEFAULT ('' ),"+
                        "CODGRUPOPRODUTO_3 \t\t\tVARCHAR(" + CODCLIENTE_TAMANHO + ")  \tDEFAULT ('' ),"+
                        "CODLINHAVENDA    \t\t\tVARCHAR(" + CODCLIENTE_TAMANHO + ")  \tDEFAULT ('' ),"+
                        "QTD_MINIMA_VENDA    \t\t\tNUMERIC(11,4)  \tDEFAULT ('1' ),"+
                        "SYS_FOTO_NOME_ARQUIVO    \tVARCHAR(80)\t    DEFAULT ('' ),"+
                        "SYS_FOTO_NOVA     \t\t   \tVARCHAR(1)\t\tDEFAULT ('0' ),"+
                        "SYS_FOTO_ALTERADA   \t\t   \tVARCHAR(1) \t\tDEFAULT ('0' ),"+
                        "CODPRODUTO_EAN13   \t\t   \tVARCHAR(13) \tDEFAULT ('' ),"+
                        "CODPRODUTO_DUN   \t\t   \tVARCHAR(13) \tDEFAULT ('' ),"+
                        "ESTOQUE_RESERVADO   \t\t\tNUMERIC(11,4)   DEFAULT (0),"+
                        "ESTOQUE_CONTABIL_RESERVADO   NUMERIC(11,4)   DEFAULT (0),"+
                        "SYS_FOTO_DATAHORA_ALTERADA   DATETIME\t    DEFAULT (datetime('now','localtime')),"+
                        " CODPRODUTO_NCM               VARCHAR(8)\t    DEFAULT ('' ),"+
                        " QTD_MAXIMA_PEDIDO            NUMERIC(11,4)   DEFAULT (0 ), "+
                        "PERCENTUAL_REPASSE \t\t\tNUMERIC(11,6)   DEFAULT (0), "+
                        "CODPRODUTO_CEST              VARCHAR(10)     DEFAULT (''), "+
                        "DATA_VALIDADE                DATE            DEFAULT ('1900-01-01'), "+
                        "TAGS                         VARCHAR(265)    DEFAULT (''), "+
                        "SUBDESCRICAO                 VARCHAR(128)    DEFAULT (''), "+
                        "CONTROLADO                   VARCHAR(1)      DEFAULT ('0') )");

        // Stock per (CODPRODUTO, CODFILIAL) with no UNIQUE constraint, so nothing stops two rows
        // for the same pair; IDX_TB_PRODUTOS_ESTOQUE_03 indexes that pair without uniqueness. The
        // four quantity columns default to 0, and DATAHORA_ATUALIZACAO defaults to
        // date('now','localtime'), a date with no time part. In the dynamic drop list, so the
        // rebuild in the block below 82 copies from a table just recreated empty.
        scriptsCreateTable.put( "TB_PRODUTOS_ESTOQUE",
                " CREATE TABLE IF NOT EXISTS TB_PRODUTOS_ESTOQUE (" +
                        "_id                \t\t\t INTEGER        PRIMARY KEY AUTOINCREMENT, " +
                        "CODPRODUTO         \t\t\t VARCHAR( "+ CODPRODUTO_TAMANHO + ") \tNOT NULL, " +
                        "CODFILIAL  \t\t\t         VARCHAR(" + CODCLIENTE_TAMANHO + ") \tNOT NULL, " +
                        "ESTOQUE             \t\t\t NUMERIC(11,4)  DEFAULT (0)," +
                        "ESTOQUE_CONTABIL  \t\t\t NUMERIC(11,4)  DEFAULT (0)," +
                        "ESTOQUE_RESERVADO   \t\t \t NUMERIC(11,4)  DEFAULT (0)," +
                        "ESTOQUE_CONTABIL_RESERVADO    NUMERIC(11,4)  DEFAULT (0)," +
                        "DATAHORA_ATUALIZACAO \t\t DATETIME \t    DEFAULT (date('now','localtime'))  " + ")");

        // The one table script here without an _id column, so SQLite gives it only the hidden
        // rowid and retornaListaCamposTabela has nothing to skip. Both columns are nullable and
        // there is no UNIQUE clause, so duplicate pairs are accepted; IDX_TB_PRODUTOS_CLASPED
        // indexes them with CODCLASSIFICACAOPED first. TB_PRODUTOS.CODPRODUTO_CLASPED holds the
        // values matched here.
        scriptsCreateTable.put( "TB_PRODUTOS_CLASPED",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_CLASPED(" +
                        " CODPRODUTO_CLASPED \t\t\tVARCHAR("+ CODPRODUTO_TAMANHO + "), " +
                        "\t   CODCLASSIFICACAOPED \t\t\tVARCHAR(" + CODCLIENTE_TAMANHO + ") )");

        // UNIQUE (CODPRODUTO, NUMERO) allows one OBSERVACOES text per numbered entry of a product.
        // The text is declared VARCHAR( 5120 ), ten times the 512 used in TB_CLIENTES_OBSERVACOES,
        // though SQLite enforces neither length. Dropped and recreated empty on upgrade.
        scriptsCreateTable.put( "TB_PRODUTOS_OBSERVACOES",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_OBSERVACOES (" +
                        "_id       \t\t\t\t\t  INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO  \t\t\t\t\t  VARCHAR( "+ CODPRODUTO_TAMANHO + " )   NOT NULL," +
                        "NUMERO     \t\t\t\t\t  VARCHAR( "+ CODPRODUTO_TAMANHO + " )   NOT NULL," +
                        "OBSERVACOES \t\t\t\t\t  VARCHAR( 5120 )  NOT NULL," +
                        "UNIQUE ( CODPRODUTO, NUMERO ) )");

        // UNIQUE (CODTABELAPRECO, CODPRODUTO): one row per product in each price table. Not in the
        // drop list, so onUpgrade keeps it and rebuilds it in the blocks below 17, 41, 130, 148,
        // 159 and 160. PRECO_0 through PRECO_7, PRECO_CUSTO, ACRESCIMO and DESCONTO are NOT NULL
        // with no DEFAULT; a rebuild copying rows into a layout that adds such a column would have
        // nothing to put there and its INSERT would fail.
        scriptsCreateTable.put( "TB_TABELASPRECOS",
                "CREATE TABLE IF NOT EXISTS TB_TABELASPRECOS ( " +
                        "_id                        INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTABELAPRECO             \t\t        VARCHAR( "+ CODPRODUTO_TAMANHO + " )      NOT NULL," +
                        "CODPRODUTO                 \t\t        VARCHAR( "+ CODPRODUTO_TAMANHO + " )      NOT NULL," +
                        "PRECO_0        \t\t      \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "PRECO_1        \t    \t \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "PRECO_2       \t\t     \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "PRECO_3       \t\t\t \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "PRECO_4      \t\t\t \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "PRECO_5      \t\t\t \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "PRECO_6      \t\t\t \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "PRECO_7      \t\t\t \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "PRECO_CUSTO \t\t\t     \t\t        NUMERIC( 16, 6 )   NOT NULL," +
                        "ACRESCIMO    \t\t\t \t\t        NUMERIC( 11, 6 )   NOT NULL," +
                        "DESCONTO       \t\t     \t\t        NUMERIC( 11, 6 )   NOT NULL," +
                        "PERCENTUAL_MARKUP_MINIMO  \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "TIPO_TRIBUTACAO            \t\t        VARCHAR( 1 )       DEFAULT ('0')," +
                        "PMC                       \t\t        NUMERIC( 16, 6 )   DEFAULT ( 0 )," +
                        "PERCENTUAL_REDUCAO_CREDITO  \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "PERCENTUAL_ICMS_INTERNO   \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "PERCENTUAL_ICMS_EXTERNO   \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "PERCENTUAL_IPI            \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "PERCENTUAL_IVA           \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "VALOR_FRETE                \t\t        NUMERIC( 16, 6 )   DEFAULT ( 0 )," +
                        "PERCENTUAL_IRRF           \t\t\t    NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "CALCULAR_CMV\t\t           \t\t\t    VARCHAR(1)\t\t   DEFAULT ('0')," +
                        "PERCENTUAL_CMV_MEDIO_MINIMO              NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "PERCENTUAL_CMV_MEDIO_MAXIMO              NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "NAO_CALCULAR_DEBITO_CREDITO \t\t        VARCHAR(1)\t\t   DEFAULT ( 0 )," +
                        "PERCENTUAL_REDUCAO_DEBITO  \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "DESCONTO_MAXIMO          \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "PERCENTUAL_MVA_AJUSTADO     \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "VALOR_ST     \t\t                    NUMERIC( 16, 6 )   DEFAULT ( 0 )," +
                        "VALOR_PAUTA     \t\t                    NUMERIC( 16, 6 )   DEFAULT ( 0 )," +
                        "PERC_CREDITO_ESPECIAL     \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "DATA_HORA_ATUALIZACAO \t             \tDATETIME           DEFAULT (datetime('now','localtime'))," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO ) )");

        // Only the (CODTABELAPRECO, CODPRODUTO) pair, UNIQUE, with the same code widths as
        // TB_TABELASPRECOS. Dropped and recreated empty on each upgrade.
        scriptsCreateTable.put("TB_TABELASPRECOS_FULL",
                "CREATE TABLE IF NOT EXISTS TB_TABELASPRECOS_FULL (" +
                        "_id                                      INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTABELAPRECO                           VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO ) )");

        // NOVA ESTRUTURA ECOMPWEB - PRODUTOS X FILIAIS //

        scriptsCreateTable.put( "TB_PRODUTOS_ESTOQUE_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_ESTOQUE_FULL (" +
                        " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO          VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL, " +
                        "CODFILIAL           VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL, " +
                        "UNIQUE(CODPRODUTO,CODFILIAL))");

        // CODTABELAPRECO is UNIQUE here, one row per code, while TB_TABELASPRECOS holds many rows
        // per code. DECIMAL gets NUMERIC affinity just as NUMERIC does. TB_PEDIDOS repeats
        // HABILITA_CMV, the two PERCENTUAL_CMV_MEDIO columns and PERMITE_VISUALIZAR_PERCENTUAL_CMV
        // under the same names, so those values survive in TB_PEDIDOS when this table is emptied
        // on upgrade.
        scriptsCreateTable.put( "TB_TABELASPRECOS_CAB",
                "CREATE TABLE IF NOT EXISTS TB_TABELASPRECOS_CAB (" +
                        " _id                               INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTABELAPRECO                    VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL UNIQUE," +
                        "          DESCRICAO                         VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "                 HABILITA_CMV \t\t\t         VARCHAR(1)        DEFAULT ('0')," +
                        "            PERCENTUAL_CMV_MEDIO_MINIMO       DECIMAL(11, 6)    DEFAULT ( 0 )," +
                        "            PERCENTUAL_CMV_MEDIO_MAXIMO       DECIMAL(11, 6)    DEFAULT ( 0 )," +
                        "            PERMITE_VISUALIZAR_PERCENTUAL_CMV VARCHAR(1)        DEFAULT ('0')," +
                        "            VALOR_MINIMO                      DECIMAL(11, 6)    DEFAULT (0)" +
                        "               )" );

        // CODBONIFICACAO is UNIQUE NOT NULL. This table, TB_PCOM_BONIFICACAO and
        // TB_PCOM_BONIFICACAO_FULL are all in the dynamic drop list; only the last two are also
        // dropped outright by the block below 131 in onUpgrade.
        scriptsCreateTable.put( "TB_PCOM_BONIFICACAO_CAB",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_BONIFICACAO_CAB (" +
                        "_id                                      INTEGER            PRIMARY KEY AUTOINCREMENT," +
                        "CODBONIFICACAO                           VARCHAR( "+ CODCLIENTE_TAMANHO + " )      NOT NULL UNIQUE," +
                        "DESCRICAO                                VARCHAR( 40 )      NOT NULL )");

        // UNIQUE (CODTABELAPRECO, CODPRODUTO, CODBONIFICACAO), in that column order.
        // QUANTIDADE_VENDA, QUANTIDADE_BONIFICACAO and the APLICAR_ flags are NOT NULL with no
        // DEFAULT, so inserts must supply them, while CODPRODUTO_BONIFICADO has a DEFAULT. When
        // onUpgrade runs on a file older than version 131, createTable recreates this table and
        // the block below 131 then drops it, and nothing later in that call recreates it.
        scriptsCreateTable.put( "TB_PCOM_BONIFICACAO",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_BONIFICACAO (" +
                        "_id                                      INTEGER            PRIMARY KEY AUTOINCREMENT," +
                        "CODBONIFICACAO                           VARCHAR( "+ CODCLIENTE_TAMANHO + " )      NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )      NOT NULL," +
                        "CODTABELAPRECO                           VARCHAR( "+ CODPRODUTO_TAMANHO + " )      NOT NULL," +
                        "DATA_INICIO                              DATE               NOT NULL," +
                        "DATA_FIM                                 DATE               NOT NULL," +
                        "ACRESCIMO                                NUMERIC( 11, 6 )   NOT NULL," +
                        "DESCONTO                                 NUMERIC( 11, 6 )   NOT NULL," +
                        "QUANTIDADE_VENDA                         NUMERIC( 11, 4 )   NOT NULL," +
                        "QUANTIDADE_BONIFICACAO                   NUMERIC( 11, 4 )   NOT NULL," +
                        "APLICAR_ENCARGOS                         BOOLEAN            NOT NULL," +
                        "APLICAR_RETORNO                          BOOLEAN            NOT NULL," +
                        "APLICAR_REAJUSTE                         BOOLEAN            NOT NULL," +
                        "DESCONTO_MAXIMO          \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "DATA_HORA_ATUALIZACAO \t             \tDATETIME           DEFAULT (datetime('now','localtime'))," +
                        "CODPRODUTO_BONIFICADO                    VARCHAR( "+ CODPRODUTO_TAMANHO + " )      DEFAULT ( '' )," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO, CODBONIFICACAO ) )");

        // UNIQUE (CODTABELAPRECO, CODPRODUTO): at most one row per product and price table,
        // whatever DATA_INICIO and DATA_FIM say. Kept across upgrades and rebuilt in the blocks
        // below 17 and 130. IDX_TB_PCOM_PROMO_PERIODO_01 indexes the same two columns.
        scriptsCreateTable.put( "TB_PCOM_PROMO_PERIODO",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_PERIODO (" +
                        "_id                                      INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTABELAPRECO                           VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "DATA_INICIO                              DATE              NOT NULL," +
                        "DATA_FIM                                 DATE              NOT NULL," +
                        "PRECO                                    NUMERIC( 16, 6 )  NOT NULL," +
                        "ACRESCIMO                                NUMERIC( 11,6 )   NOT NULL," +
                        "DESCONTO                                 NUMERIC( 11,6 )   NOT NULL," +
                        "APLICAR_ENCARGOS                         BOOLEAN           NOT NULL," +
                        "APLICAR_RETORNO                          BOOLEAN           NOT NULL," +
                        "APLICAR_REAJUSTE                         BOOLEAN           NOT NULL," +
                        "DESCONTO_MAXIMO          \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "DATA_HORA_ATUALIZACAO \t             \tDATETIME           DEFAULT (datetime('now','localtime'))," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO ) )");

        // Key pairs only, UNIQUE on (CODTABELAPRECO, CODPRODUTO) like TB_PCOM_PROMO_PERIODO;
        // dropped and recreated empty on upgrade.
        scriptsCreateTable.put("TB_PCOM_PROMO_PERIODO_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_PERIODO_FULL (" +
                        "_id                                      INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTABELAPRECO                           VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO ) )");

        // CODPRODUTO_BONIFICADO is NOT NULL here, although TB_PCOM_BONIFICACAO gives it a DEFAULT,
        // so every row inserted here must name it. The UNIQUE triple matches
        // TB_PCOM_BONIFICACAO's. The block below 131 drops this table together with
        // TB_PCOM_BONIFICACAO.
        scriptsCreateTable.put("TB_PCOM_BONIFICACAO_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_BONIFICACAO_FULL (" +
                        "_id                                      INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODBONIFICACAO                           VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL," +
                        "CODTABELAPRECO                           VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO_BONIFICADO                    VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO, CODBONIFICACAO ) )");

        // UNIQUE across (CODTABELAPRECO, CODPRODUTO, CODPRAZOPAG), so one product in one price
        // table can be linked to several CODPRAZOPAG values, each once.
        // IDX_TB_PCOM_PROMO_PERIODO_PRAZOSPAG_01 indexes the same three columns in the same order.
        scriptsCreateTable.put( "TB_PCOM_PROMO_PERIODO_PRAZOSPAG",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_PERIODO_PRAZOSPAG (" +
                        "_id               INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTABELAPRECO    VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO        VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRAZOPAG       VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO, CODPRAZOPAG ) )");

        // CODPROMO is UNIQUE NOT NULL and written as VARCHAR( 12 ) directly, while
        // TB_PCOM_PROMO_CLIENTE_CLI and TB_PCOM_PROMO_CLIENTE_PROD size it with
        // CODCLIENTE_TAMANHO, which is also 12. The three APLICAR_ columns are BOOLEAN NOT NULL
        // with no DEFAULT.
        scriptsCreateTable.put( "TB_PCOM_PROMO_CLIENTE_CAB",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_CLIENTE_CAB (" +
                        "_id             INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODPROMO          VARCHAR( 12 )     NOT NULL UNIQUE," +
                        "DESCRICAO         VARCHAR( 40 )     NOT NULL," +
                        "DATA_INICIO       DATE              NOT NULL," +
                        "DATA_FIM          DATE              NOT NULL," +
                        "APLICAR_ENCARGOS  BOOLEAN           NOT NULL," +
                        "APLICAR_RETORNO   BOOLEAN           NOT NULL," +
                        "APLICAR_REAJUSTE  BOOLEAN           NOT NULL )");

        // UNIQUE (CODPROMO, CODCLIENTE): a client code can be linked to each CODPROMO once.
        // Dropped and recreated empty on every upgrade.
        scriptsCreateTable.put( "TB_PCOM_PROMO_CLIENTE_CLI",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_CLIENTE_CLI (" +
                        "_id                                     INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPROMO                                VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODCLIENTE                              VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODPROMO, CODCLIENTE ))");

        // UNIQUE (CODPROMO, CODPRODUTO). Not in the drop list, unlike TB_PCOM_PROMO_CLIENTE_CAB
        // and TB_PCOM_PROMO_CLIENTE_CLI, so its rows survive an upgrade; it is rebuilt in the
        // blocks below 17 and 130.
        scriptsCreateTable.put( "TB_PCOM_PROMO_CLIENTE_PROD",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_CLIENTE_PROD (" +
                        "_id                                      INTEGER            PRIMARY KEY AUTOINCREMENT," +
                        "CODPROMO                                 VARCHAR( "+ CODCLIENTE_TAMANHO + " )      NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )      NOT NULL," +
                        "PRECO                                    NUMERIC( 16, 6 )   NOT NULL," +
                        "ACRESCIMO                                NUMERIC( 11, 6 )   NOT NULL," +
                        "DESCONTO                                 NUMERIC( 11, 6 )   NOT NULL," +
                        "DESCONTO_MAXIMO          \t\t        NUMERIC( 11, 6 )   DEFAULT ( 0 )," +
                        "DATA_HORA_ATUALIZACAO \t             \tDATETIME           DEFAULT (datetime('now','localtime'))," +
                        "UNIQUE ( CODPROMO, CODPRODUTO ) )");

        // (CODPROMO, CODPRODUTO) pairs, UNIQUE, in the same shape as the key of
        // TB_PCOM_PROMO_CLIENTE_PROD; dropped and recreated empty on upgrade.
        scriptsCreateTable.put("TB_PCOM_PROMO_CLIENTE_PROD_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_CLIENTE_PROD_FULL (" +
                        "_id                                      INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODPROMO                                 VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODPROMO, CODPRODUTO ) )");

        // Product counterpart of TB_CLIENTES_POSITIVADOS: CODPRODUTO is UNIQUE and the twelve
        // INTEGER columns are nullable with no DEFAULT. Not in the drop list and not rebuilt by
        // any version block. IDX_TB_PRODUTOS_POSITIVADOS_01 indexes CODPRODUTO.
        scriptsCreateTable.put( "TB_PRODUTOS_POSITIVADOS",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_POSITIVADOS (" +
                        "_id             INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO      VARCHAR( "+ CODPRODUTO_TAMANHO + " )  NOT NULL UNIQUE," +
                        "JANEIRO         INTEGER," +
                        "FEVEREIRO       INTEGER," +
                        "MARCO           INTEGER," +
                        "ABRIL           INTEGER," +
                        "MAIO            INTEGER," +
                        "JUNHO           INTEGER," +
                        "JULHO           INTEGER," +
                        "AGOSTO          INTEGER," +
                        "SETEMBRO        INTEGER," +
                        "OUTUBRO         INTEGER," +
                        "NOVEMBRO        INTEGER," +
                        "DEZEMBRO        INTEGER )");

        /* ################################################################ DESCONTOS POR QUANTIDADE ############################################################ */

        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_CAB",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_CAB (" +
                        "_id                    INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIX          VARCHAR( 12 )     NOT NULL UNIQUE," +
                        "DESCRICAO     \t      VARCHAR( 40 )     NOT NULL," +
                        "DESCRICAO_COM_TIPO     VARCHAR( 46 )     NOT NULL," +
                        "TIPO                   VARCHAR( 1 )      NOT NULL," +
                        "DATA_INICIO            DATE              NOT NULL," +
                        "DATA_FIM      \t      DATE              NOT NULL, " +
                        "APLICAR_ENCARGOS       BOOLEAN           NOT NULL,"+
                        "APLICAR_REAJUSTE       BOOLEAN           NOT NULL)");

        // UNIQUE (CODDESCPROMIX, QUANTIDADE_MINIMA): one PERCENTUAL per minimum-quantity step of a
        // code. Under NUMERIC affinity 10.0 is stored as the integer 10, so inserting 10 and then
        // 10.0 for the same CODDESCPROMIX collides on this key.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_PERC",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_PERC ( " +
                        "_id               INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIX     VARCHAR( 12 )     NOT NULL," +
                        "QUANTIDADE_MINIMA NUMERIC( 16, 6 )  NOT NULL," +
                        "PERCENTUAL        NUMERIC( 11,6 )   NOT NULL," +
                        "UNIQUE ( CODDESCPROMIX, QUANTIDADE_MINIMA ))");

        // UNIQUE (CODDESCPROMIX, CODPRODUTO). CODDESCPROMIX is a literal VARCHAR( 12 ) throughout
        // the DESCPROMIX tables, while CODPRODUTO uses CODPRODUTO_TAMANHO.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_PROD",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_PROD ( " +
                        "_id           INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIX VARCHAR( 12 )  NOT NULL," +
                        "CODPRODUTO    VARCHAR( "+ CODPRODUTO_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODDESCPROMIX, CODPRODUTO ))");

        /* #################################################### DESCONTOS DE PRODUTOS CASADOS/COMBOS ############################################################ */

        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_CASADA_CAB",
            "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_CASADA_CAB (" +
                        "_id                    INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIXCASADA    VARCHAR( 12 )  NOT NULL UNIQUE," +
                        "DESCRICAO     \t      VARCHAR( 40 )  NOT NULL, " +
                        "DATA_INICIO            DATE           NOT NULL, " +
                        "DATA_FIM      \t      DATE           NOT NULL, " +
                        "COR_PRI   \t\t\t  VARCHAR( 10 )  NULL, " +
                        "COR_SEC   \t\t\t  VARCHAR( 10 )  NULL, " +
                        "APLICAR_ENCARGOS       BOOLEAN        NOT NULL, " +
                        "APLICAR_REAJUSTE       BOOLEAN        NOT NULL, " +
                        "DESCONTO_AUTOMATICO    VARCHAR( 1 )   NOT NULL, " +
                        " TIPO\t\t\t\t      VARCHAR( 1 )   NOT NULL " +
                        " DEFAULT('0') )");

        // UNIQUE over (CODDESCPROMIXCASADA, VALOR_TOTAL_VENDA_PRINCIPAL,
        // PERCENTUAL_VENDA_SECUNDARIO, QTD_VENDA_SECUNDARIO), so two rows that differ only in a
        // PERCENTUAL_DESCONTO column collide. Under numeric affinity 100 and 100.0 are the same
        // stored value and count as equal in this key.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_CASADA_PERC",
            "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_CASADA_PERC ( " +
                        "_id             \t\t\t\t\t     INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIXCASADA                \t VARCHAR( 12   )   NOT NULL," +
                        "VALOR_TOTAL_VENDA_PRINCIPAL\t\t \t NUMERIC( 16, 6)   NOT NULL," +
                        "PERCENTUAL_VENDA_SECUNDARIO       \t NUMERIC( 11, 6)   NOT NULL," +
                        "PERCENTUAL_DESCONTO_PRINCIPAL         NUMERIC( 11, 6)   NOT NULL," +
                        "PERCENTUAL_DESCONTO_SECUNDARIO        NUMERIC( 11, 6)   NOT NULL," +
                        "QTD_VENDA_SECUNDARIO       \t\t\t NUMERIC( 11, 4)   NOT NULL," +
                        "UNIQUE ( CODDESCPROMIXCASADA, VALOR_TOTAL_VENDA_PRINCIPAL, PERCENTUAL_VENDA_SECUNDARIO, QTD_VENDA_SECUNDARIO ))");

        // PRI_SEC is part of the UNIQUE key, so one product can be listed under the same
        // CODDESCPROMIXCASADA once for each PRI_SEC value. PERCENTUAL_ACRESCIMO is NOT NULL with
        // no DEFAULT.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_CASADA_PROD",
            "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_CASADA_PROD ( " +
                        "_id          \t\t    INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIXCASADA \t\tVARCHAR( 12 )     NOT NULL," +
                        "CODPRODUTO   \t\t\tVARCHAR( "+ CODPRODUTO_TAMANHO + " )  \t  NOT NULL," +
                        "PRI_SEC    \t\t\t    VARCHAR( 1 )      NOT NULL," +
                        "PERCENTUAL_ACRESCIMO     NUMERIC( 11, 6 )  NOT NULL," +
                        "UNIQUE ( CODDESCPROMIXCASADA, CODPRODUTO, PRI_SEC ))");

        // UNIQUE (CODDESCPROMIXCASADA, CODCLIENTE). Dropped and recreated empty on each upgrade
        // with the rest of the CASADA group.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_CASADA_CLI",
            "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_CASADA_CLI ( " +
                        "_id          \t\t    INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIXCASADA \t\tVARCHAR( 12 )     NOT NULL," +
                        "CODCLIENTE   \t\t\tVARCHAR( "+ CODCLIENTE_TAMANHO + " )  \t  NOT NULL," +
                        "UNIQUE ( CODDESCPROMIXCASADA, CODCLIENTE ))");

        /* ################################################################## DESCONTOS PRODUTOS ############################################################ */

        scriptsCreateTable.put("TB_PCOM_DESCPRO_PROD",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPRO_PROD (" +
                        "_id    \t\t\t      INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO  \t\t   \t  VARCHAR( "+ CODPRODUTO_TAMANHO + " )  NOT NULL UNIQUE," +
                        "DATA_INICIO \t      \t  DATE           NOT NULL," +
                        "DATA_FIM    \t\t  \t  DATE           NOT NULL," +
                        "APLICAR_ENCARGOS       BOOLEAN        NOT NULL," +
                        "APLICAR_REAJUSTE       BOOLEAN        NOT NULL," +
                        "DESCONTO_AUTOMATICO    VARCHAR(1)     NOT NULL )");

        // UNIQUE (CODPRODUTO, QUANTIDADE_MINIMA, CODTABELAPRECO), so the same quantity step may
        // carry a different PERCENTUAL in each price table. Being in the drop list, it is already
        // empty when the block below 17 rebuilds it.
        scriptsCreateTable.put("TB_PCOM_DESCPRO_PERC",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPRO_PERC " +
                        "( _id               INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO        VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "QUANTIDADE_MINIMA NUMERIC( 11, 4 )  NOT NULL," +
                        "PERCENTUAL        NUMERIC( 11,6 )   NOT NULL," +
                        "CODTABELAPRECO    VARCHAR( "+ CODPRODUTO_TAMANHO + " )    NOT NULL," +
                        "UNIQUE ( CODPRODUTO, QUANTIDADE_MINIMA , CODTABELAPRECO ) )");

        /* ################################################################################ OBJETIVOS ############################################################################ */

        scriptsCreateTable.put("TB_OBJETIVOS",
                "CREATE TABLE IF NOT EXISTS TB_OBJETIVOS (" +
                        "_id                       INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "ANO_MES                   VARCHAR( 6 )      NOT NULL UNIQUE," +
                        "NUMERO_DIAS               INT               NOT NULL," +
                        "QTD_CLIENTES_CARTEIRA     INT               NOT NULL," +
                        "QTD_CLIENTES_OBJETIVO     INT               NOT NULL," +
                        "QTD_CLIENTES_REALIZADO    INT               NOT NULL," +
                        "QTD_MIX_TABELA            INT               NOT NULL," +
                        "QTD_MIX_OBJETIVO          INT               NOT NULL," +
                        "QTD_MIX_REALIZADO         INT               NOT NULL," +
                        "QTD_PEDIDOS_OBJETIVO      INT               NOT NULL," +
                        "QTD_PEDIDOS_REALIZADO     INT               NOT NULL," +
                        "TOTAL_VENDAS_OBJETIVO     NUMERIC( 12, 2 )  NOT NULL," +
                        "TOTAL_VENDAS_REALIZADO    NUMERIC( 12, 2 )  NOT NULL," +
                        "SALDO_DEBITO_CREDITO      NUMERIC( 12, 2 )  NOT NULL," +
                        "COMISSAO                  NUMERIC( 12, 2 )  NOT NULL," +
                        "DESCONTOS                 NUMERIC( 12, 2 )  NOT NULL," +
                        "DATAHORA_OBJETIVO_ATUALIZACAO DATETIME          NOT NULL )");

        /* ############################################################################## NOVAS ESTRUTURAS ECOMPWEB ############################################################# */

        scriptsCreateTable.put( "TB_PRAZOSPAG_CLASPED",
                "CREATE TABLE IF NOT EXISTS TB_PRAZOSPAG_CLASPED (" +
                        " _id                 INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPRAZOPAG         VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODCLASSIFICACAOPED VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODPRAZOPAG, CODCLASSIFICACAOPED ))");

        // UNIQUE (CODFORMAPAG, CODCLASSIFICACAOPED); one of the three link tables under this
        // heading, all in the dynamic drop list.
        scriptsCreateTable.put( "TB_FORMASPAG_CLASPED",
                "CREATE TABLE IF NOT EXISTS TB_FORMASPAG_CLASPED (" +
                        "_id                 INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODFORMAPAG         VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODCLASSIFICACAOPED VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODFORMAPAG, CODCLASSIFICACAOPED ))");

        // UNIQUE (CODFORMAPAG, CODPRAZOPAG) pairs two code sets that both take their width from
        // CODCLIENTE_TAMANHO; the automatic index of that constraint serves lookups by
        // CODFORMAPAG.
        scriptsCreateTable.put( "TB_FORMASPAG_PRAZOSPAG",
                "CREATE TABLE IF NOT EXISTS TB_FORMASPAG_PRAZOSPAG (" +
                        "_id         INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODFORMAPAG VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODPRAZOPAG VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODFORMAPAG, CODPRAZOPAG ))");

        /* ############################################################################## CONFIGURACOES INTERFACE ############################################################################ */

        scriptsCreateTable.put( "TB_CONFIG_CONNECT",
                "CREATE TABLE IF NOT EXISTS TB_CONFIG_CONNECT (" +
                        "_id                     INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "SERVIDOR  \t           VARCHAR(40)," +
                        "PORTA                   INTEGER," +
                        "TIMEOUT                 INTEGER," +
                        "USUARIO                 VARCHAR(40)," +
                        "SENHA                   VARCHAR(8)," +
                        "BLOCO                   INTEGER," +
                        "EEXPTXT                 BOOLEAN," +
                        "CODEMPRESA              VARCHAR("+ CODCLIENTE_TAMANHO + ")," +
                        "USUARIO_TESTE           INTEGER DEFAULT ('0'), "+
                        "QTD_MAXIMA_ITEM_TESTE   INTEGER DEFAULT ('0')  )");

        /* ########################### ############################## PRE CADASTRO ############################################################################ */

        scriptsCreateTable.put( "TB_PRECADASTRO","CREATE TABLE IF NOT EXISTS TB_PRECADASTRO(_id                       INTEGER       PRIMARY KEY AUTOINCREMENT," +
                "RAZAO_SOCIAL              VARCHAR(50)   DEFAULT ( '' ),"+
                "NOME_FANTASIA             VARCHAR(50)   DEFAULT ( '' ),"+
                "ENDERECO                  VARCHAR(40)   DEFAULT ( '' ),"+
                "NUMERO                    VARCHAR(9)    DEFAULT ( '' ),"+
                "COMPLEMENTO               VARCHAR(20)   DEFAULT ( '' ),"+
                "BAIRRO                    VARCHAR(30)   DEFAULT ( '' ),"+
                "CIDADE                    VARCHAR(30)   DEFAULT ( '' ),"+
                "UF                        VARCHAR(2)    DEFAULT ( '' ),"+
                "CEP                       VARCHAR(10)    DEFAULT ( '' ),"+
                "DDD1                      VARCHAR(2)    DEFAULT ( '' ),"+
                "TELEFONE1                 VARCHAR(10)    DEFAULT ( '' ),"+
                "COMPLEMENTO1              VARCHAR(30)   DEFAULT ( '' ),"+
                "DDD2                      VARCHAR(2)    DEFAULT ( '' ),"+
                "TELEFONE2                 VARCHAR(10)    DEFAULT ( '' ),"+
                "COMPLEMENTO2              VARCHAR(30)   DEFAULT ( '' ),"+
                "DDD_FAX                   VARCHAR(2)    DEFAULT ( '' ),"+
                "FONE_FAX                  VARCHAR(9)    DEFAULT ( '' ),"+
                "EMAIL                     VARCHAR(50)   DEFAULT ( '' ),"+
                "NUMERO_CHECK_OUT          VARCHAR(2)    DEFAULT ( '' ),"+
                "COMPRADOR                 VARCHAR(30)   DEFAULT ( '' ),"+
                "ATIVIDADE                 VARCHAR(30)   DEFAULT ( '' ),"+
                "OBSERVACOES               VARCHAR(80)   DEFAULT ( '' ),"+
                "REF_LOCAL_ENTREGA         VARCHAR(80)   DEFAULT ( '' ),"+
                "JURIDICA_FISICA           VARCHAR(1)    DEFAULT ( '' ),"+
                "CNPJ_CPF                  VARCHAR(14)   DEFAULT ( '' ),"+
                "IE_RG                     VARCHAR(30)   DEFAULT ( '' ),"+
                "INSC_MUNICIPAL            VARCHAR(30)   DEFAULT ( '' ),"+
                "INSC_PRODUTOR             VARCHAR(30)   DEFAULT ( '' ),"+
                "REFERENCIAS1              VARCHAR(40)   DEFAULT ( '' ),"+
                "REFERENCIAS1_FONE         VARCHAR(15)   DEFAULT ( '' ),"+
                "REFERENCIAS2              VARCHAR(40)   DEFAULT ( '' ),"+
                "REFERENCIAS2_FONE         VARCHAR(15)   DEFAULT ( '' ),"+
                "REFERENCIAS3              VARCHAR(40)   DEFAULT ( '' ),"+
                "REFERENCIAS3_FONE         VARCHAR(15)   DEFAULT ( '' ),"+
                "CAMPO_LIVRE1              VARCHAR(60)   DEFAULT ( '' ),"+
                "CAMPO_LIVRE2              VARCHAR(60)   DEFAULT ( '' ),"+
                "CAMPO_LIVRE3              VARCHAR(60)   DEFAULT ( '' ),"+
                "CAMPO_LIVRE4              VARCHAR(60)   DEFAULT ( '' ),"+
                "DATA_PRE_CADASTRO         DATETIME \t   DEFAULT (date('now','localtime')),"+
                "CODRCA                    VARCHAR(12)   DEFAULT ( '' ),"+
                "CODPRECADASTRO            VARCHAR(12)   UNIQUE ,"+
                "ENVIAR                    INTEGER \t   DEFAULT ( 0 ),"+
                "STATUS                    INTEGER  \t   DEFAULT ( 0 ),"+
                "OBSERVACOES_RETORNO       VARCHAR(512)  DEFAULT ( '' ),"+
                "DATA_FUNDACAO_NASCIMENTO  DATETIME \t   DEFAULT (date('now','localtime')),"+
                " CODTIPOENDERECO           VARCHAR(12)   DEFAULT ( '' ),"+
                "TIPOENDERECO              VARCHAR(40)   DEFAULT ( '' ),"+
                "CODTIPOATIVIDADE          VARCHAR(12)   DEFAULT ( '' ),"+
                "TIPOATIVIDADE             VARCHAR(40)   DEFAULT ( '' ),"+
                "CODSELETOR_LIVRE1         VARCHAR(12)   DEFAULT ( '' ),"+
                "SELETOR_LIVRE1            VARCHAR(40)   DEFAULT ( '' ),"+
                "CODSELETOR_LIVRE2         VARCHAR(12)   DEFAULT ( '' ),"+
                "SELETOR_LIVRE2            VARCHAR(40)   DEFAULT ( '' ), "+
                "CODSELETOR_LIVRE3         VARCHAR(12)   DEFAULT ( '' ),"+
                "SELETOR_LIVRE3            VARCHAR(40)   DEFAULT ( '' ), "+
                "CODIBGE                   VARCHAR(20)   DEFAULT ( '' ) )");

        /* ################################################################ CORREIO ENVIADO ########################################################################## */

        scriptsCreateTable.put("TB_CORREIO_SAIDA","CREATE TABLE IF NOT EXISTS TB_CORREIO_SAIDA (_id                      INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                "CODMENSAGEM     \t\t\tVARCHAR(24)   NOT NULL UNIQUE,"+
                "CODDESTINATARIO \t\t\tVARCHAR(12)   DEFAULT ( '' )," +
                "DATA_MENSAGEM  \t\t\tDATETIME      DEFAULT (date('now','localtime'))," +
                "HORA_MENSAGEM  \t\t\tVARCHAR(5)    DEFAULT ( '' )," +
                "REMETENTE      \t\t\tVARCHAR(40)   DEFAULT ( '' ),"+
                "MENSAGEM       \t\t\tVARCHAR(512)  DEFAULT ( '' )," +
                "ENVIAR        \t\t\tVARCHAR(1)    DEFAULT ( '' ),"+
                "STATUS        \t\t\tINTEGER       DEFAULT ( 0  ),"+
                "OBSERVACOES_RETORNO      VARCHAR(512)  DEFAULT ( '' ))");

        /* #################################################################### CHECKIN ############################################################ */

        scriptsCreateTable.put("TB_CHECKIN",
                "CREATE TABLE IF NOT EXISTS TB_CHECKIN (_id                     INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_CHECKIN          VARCHAR(12)       NOT NULL, " +
                        "CODCLIENTE              VARCHAR("+ CODCLIENTE_TAMANHO + ")       NOT NULL, "+
                        "DATAHORA_CHECKIN        DATETIME          DEFAULT (date('now','localtime')), " +
                        "DATAHORA_CHECKOUT       DATETIME          DEFAULT (null), " +
                        "ENVIAR                  VARCHAR(1)        DEFAULT ('1'), " +
                        "PODE_CANCELAR           VARCHAR(1)        DEFAULT ('1') )");

        /* #################################################################### PEDIDOS ############################################################ */

        scriptsCreateTable.put("TB_PEDIDOS","CREATE TABLE IF NOT EXISTS TB_PEDIDOS (_id                                          INTEGER      PRIMARY KEY AUTOINCREMENT,"+
                "NUMERO_PEDIDO                                VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ( '' )," +
                "CODCLIENTE                                   VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ( '' )," +
                "CNPJ_CPF_CLIENTE                             VARCHAR(18)       DEFAULT ( '' )," +
                "DATAHORA                                     DATETIME          DEFAULT (date('now','localtime'))," +
                "CODPRAZOPAG                                  VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ( '' )," +
                "CODFORMAPAG                                  VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ( '' )," +
                "CODCLASSIFICACAOPED                          VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ( '' )," +
                "CODTABELAPRECO                               VARCHAR("+ CODPRODUTO_TAMANHO + ")       DEFAULT ( '' )," +
                "DATA_FATURAMENTO                             DATETIME          DEFAULT (date('now','localtime'))," +
                "OBSERVACOES                                  VARCHAR(512)      DEFAULT ( '' )," +
                "SALDO_DEBITO_CREDITO                         NUMERIC(16,6)     DEFAULT ( 0 )," +
                "TOTAL_PEDIDO                                 NUMERIC(16,6)     DEFAULT ( 0 )," +
                "TOTAL_ITENS                                  INTEGER           DEFAULT ( 0 )," +
                "TOTAL_PARES                                  NUMERIC(16,6)     DEFAULT ( 0 )," +
                "TOTAL_PARES_MIX                              INTEGER           DEFAULT ( 0 )," +
                "ABATIMENTO                                   NUMERIC(16,6)     DEFAULT ( 0 )," +
                "EMAIL_COPIA1                                 VARCHAR(128)      DEFAULT ( '' )," +
                "EMAIL_COPIA2                                 VARCHAR(128)      DEFAULT ( '' )," +
                "RAZAO_SOCIAL_CLIENTE                         VARCHAR(80)       DEFAULT ( '' )," +
                "DESCRICAO_CLASSIFICACAOPED                   VARCHAR(40)       DEFAULT ( '' )," +
                "DESCRICAO_PRAZOPAG                           VARCHAR(40)       DEFAULT ( '' )," +
                "DESCRICAO_FORMAPAG                           VARCHAR(40)       DEFAULT ( '' )," +
                "DATAHORA_INICIO_PED                          DATETIME          DEFAULT ( date('now','localtime') )," +
                "VERSAO                                       INTEGER           DEFAULT ( 0 )," +
                "STATUS                                       INTEGER           DEFAULT (0 )," +
                "ENVIAR                                       INTEGER           DEFAULT (0 )," +
                "DIAS_PARCELA1                                INTEGER\t\t      DEFAULT (0 )," +
                "DIAS_PARCELA2                                INTEGER           DEFAULT (0 )," +
                "DIAS_PARCELA3                                INTEGER           DEFAULT (0 )," +
                "DIAS_PARCELA4                                INTEGER           DEFAULT (0 )," +
                "DIAS_PARCELA5                                INTEGER\t\t      DEFAULT (0 )," +
                "DIAS_PARCELA6                                INTEGER           DEFAULT (0 )," +
                "CODRCA                                       VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ('' )," +
                "PERCENTUAL_RETORNO_PEDIDO                    NUMERIC(11,6)     DEFAULT ('' )," +
                "OBSERVACOES_RETORNO                          VARCHAR(512)      DEFAULT ('' )," +
                "NUMERO_ORDEM_COMPRA                          VARCHAR(15)       DEFAULT ('' )," +
                "ULTIMO_BACKUP                                INTEGER           DEFAULT (0 )," +
                "TEM_CORTE                                    INTEGER           DEFAULT (0 )," +
                "ABATIMENTO_DIGITADO                          NUMERIC(16,6)     DEFAULT (0 )," +
                "CODFILIAL        \t\t                    VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ('' )," +
                "CODPROMOTOR        \t                        VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ('' )," +
                "ID_VALIDACAO        \t                        INTEGER           DEFAULT (0 )," +
                "PERCENTUAL_REAJUSTE                          NUMERIC(11,6)     DEFAULT (0 )," +
                "NUMERO_PEDIDO_ERP                            VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ('' )," +
                "SEQUENCIAL_PEDIDO_ITEM                       INTEGER           DEFAULT (0 )," +
                "ENDERECO_ENTREGA                             VARCHAR(40)       DEFAULT ('' )," +
                "NUMERO_ENTREGA                               VARCHAR(9)        DEFAULT ('' )," +
                "COMPLEMENTO_ENTREGA                          VARCHAR(20)       DEFAULT ('' )," +
                "CEP_ENTREGA                                  VARCHAR(9)        DEFAULT ('' )," +
                "REFERENCIA_ENTREGA                           VARCHAR(80)       DEFAULT ('' )," +
                "BAIRRO_ENTREGA                               VARCHAR(30)       DEFAULT ('' )," +
                "CODCIDADE_ENTREGA                            VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ('' )," +
                "CIDADE_ENTREGA                               VARCHAR(40)       DEFAULT ('' )," +
                "UF_ENTREGA                                   VARCHAR(2)        DEFAULT ('' )," +
                "OBSERVACOES_ENTREGA                          VARCHAR(512)      DEFAULT ('' )," +
                "CODENDENTREGA                                VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ('' )," +
                "CODPORTADOR                                  VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ('' )," +
                "DESCRICAO_PORTADOR                           VARCHAR(40)       DEFAULT ('' )," +
                "   OBSERVACOES_2                                VARCHAR(512)      DEFAULT (''   ), "+
                "SITUACAO_SINTEGRA                            VARCHAR(100)      DEFAULT (''   ), "+
                "DATA_SITUACAO_SINTEGRA                       DATETIME          DEFAULT (date('now','localtime')),"+
                "ORIGEM_PEDIDO                                VARCHAR(1)        DEFAULT ('1'  ), "+
                "PERMITE_NAO_ENVIAR \t\t                    VARCHAR(1)        DEFAULT ('0'  ), "+
                "PEDIDO_ORCAMENTO                             VARCHAR(1)        DEFAULT ('0'  ), "+
                "QTD_ADD_GRUPO_PCOM0                          INTEGER           DEFAULT (0   ), " +
                "QTD_ADD_GRUPO_PCOM4                          INTEGER           DEFAULT (0   ), " +
                "CONTROLA_ESTOQUE\t\t\t                    VARCHAR (1)       DEFAULT ('0'  ), "+
                "VALIDOU_MODULOONLINE\t\t                    VARCHAR (1)       DEFAULT ('0'  ), "+
                "CODTIPOFRETE                                 VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT (''   ), " +
                "CODTRANSPORTADORA                            VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT (''   ), " +
                "OBSERVACOES_3 \t\t                        VARCHAR(512)      DEFAULT (''   ), " +
                "TOTAL_ICMS_ST                                NUMERIC(16,6)     DEFAULT (0    ), " +
                "TOTAL_IPI \t                                NUMERIC(16,6)     DEFAULT (0    ), " +
                "TOTAL_ICMS_ST_SOMAR                          NUMERIC(16,6)     DEFAULT (0    ), " +
                "CODRESPONSAVELFRETE                          VARCHAR("+ CODCLIENTE_TAMANHO + ") \t  DEFAULT (''   ), " +
                "CODVEICULO\t\t                            VARCHAR("+ CODCLIENTE_TAMANHO + ") \t  DEFAULT (''   ), " +
                "CODMOTORISTA\t\t\t                        VARCHAR("+ CODCLIENTE_TAMANHO + ") \t  DEFAULT (''   ), " +
                "EMITIR_RPA\t\t                            VARCHAR(1) \t      DEFAULT ('0'  ), " +
                "DESCRICAO_PROMOTOR                           VARCHAR(40)       DEFAULT (''   ), " +
                "DESCRICAO_TIPOFRETE                          VARCHAR(40)       DEFAULT (''   ), " +
                "DESCRICAO_TRANSPORTADORA                     VARCHAR(40)       DEFAULT (''   ), " +
                "DESCRICAO_RESPONSAVELFRETE                   VARCHAR(40)       DEFAULT (''   ), " +
                "DESCRICAO_VEICULO\t\t                    VARCHAR(40) \t  DEFAULT (''   ), " +
                "DESCRICAO_MOTORISTA\t\t\t                VARCHAR(40) \t  DEFAULT (''   ), " +
                "DATA_VENCIMENTO_FRETE\t\t\t            DATE\t\t \t  DEFAULT (date('now','localtime')),"+
                "VALOR_FRETE\t\t\t\t\t                NUMERIC(16,6) \t  DEFAULT (0  ), " +
                "QUAL_ESTOQUE\t\t\t\t\t                VARCHAR(1) \t      DEFAULT ('0'), "+
                "IMP_PROCESSADO\t\t\t\t                INTEGER \t\t  DEFAULT (0  ), " +
                "CANCELADO\t\t\t\t\t                INTEGER \t\t  DEFAULT (0  ), " +
                "NUMERO_PEDIDO_REFERENCIA\t\t                VARCHAR(12)  \t  DEFAULT ('' ), " +
                "ORIGEM_DUPLICIDADE\t\t\t\t            VARCHAR(1)\t\t  DEFAULT ('N'),   " +
                "HABILITA_CMV \t\t\t                    VARCHAR(1)        DEFAULT ('0'),   "+
                "PERCENTUAL_CMV_MEDIO_MINIMO                  DECIMAL(11, 6)    DEFAULT ( 0 ),   "+
                "PERCENTUAL_CMV_MEDIO_MAXIMO                  DECIMAL(11, 6)    DEFAULT ( 0 ),   "+
                "PERMITE_VISUALIZAR_PERCENTUAL_CMV            VARCHAR(1)        DEFAULT ('0'),   "+
                "NUMERO_CHECKIN                               VARCHAR(12)       DEFAULT ('' ),   "+
                "NAO_USA_LIMITE_CREDITO                       VARCHAR(1)        DEFAULT ('0'),    "+
                "PEDIDO_BLOQUEADO                             VARCHAR(1)        DEFAULT ('0'),    "+
                "VALOR_MINIMO_FORMAPAG                        DECIMAL(16, 6)    DEFAULT (0  ),    "+
                "VALOR_MINIMO_PRAZOPAG                        DECIMAL(16, 6)    DEFAULT (0  ),    "+
                "PARCELAS_PRAZOSPAG                           VARCHAR(64)       DEFAULT (0  ),    "+
                "ACRESCIMO_FORMA_PAGAMENTO_POR_PARCELA        DECIMAL(16, 6)    DEFAULT (0  ),    "+
                "TOTAL_ACRESCIMO_FORMAPAG_PARA_PARCELAS       DECIMAL(16, 6)    DEFAULT (0  ),    "+
                "VALOR_TOTAL_DESPESAS_ACESSORIAS              DECIMAL(16, 6)    DEFAULT (0  ),    "+
                "TIPO_TRIBUTACAO_CLIENTE                      VARCHAR(1)        DEFAULT ('0'),    "+
                "SALDO_TROCA                                  NUMERIC(16,6)     DEFAULT ( 0 ),    "+
                "PEDIDO_PRE_CADASTRO                          VARCHAR(1)        DEFAULT ('0'),    "+
                "CODRCA_COMISSIONADO                          VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ('' ),"+
                "DESCRICAO_RCA_COMISSIONADO                   VARCHAR(40)       DEFAULT ('' ))");

        // Not in the drop list, and rebuilt in the blocks below 105, 111 and 118. Its _TEMP twin
        // is derived from this text further down, so this put must stay above that line. The
        // BOOLEAN columns get numeric affinity and default to 0; the many tabs inside the column
        // lines are plain whitespace to SQLite.
        scriptsCreateTable.put("TB_PEDIDOS_ORCAMENTO","CREATE TABLE IF NOT EXISTS TB_PEDIDOS_ORCAMENTO (_id                                          INTEGER      PRIMARY KEY AUTOINCREMENT,"+
                "NUMERO_PEDIDO                                                             VARCHAR(12)          DEFAULT ( ''  )," +
                "CODRCA                         \t\t\t\t\t\t\t\t\t         VARCHAR(12)          DEFAULT ( ''  )," +
                "CODCLIENTE                                                                VARCHAR("+ CODCLIENTE_TAMANHO + ")          DEFAULT ( ''  )," +
                "CNPJ_CPF_CLIENTE                                                          VARCHAR(18)          DEFAULT ( ''  )," +
                "FRETE_INCLUSO_PRECO_PRODUTO                                               BOOLEAN              DEFAULT ( 0   ),"+
                "PRECO_MATERIAL_RETIRADA_FABRICA                                           BOOLEAN              DEFAULT ( 0   ),"+
                "DESCARGA_MECANIZADA_CONTA_EMPRESA                                         BOOLEAN              DEFAULT ( 0   ),"+
                "DESCARGA_MECANIZADA_CONTA_CLIENTE                                         BOOLEAN              DEFAULT ( 0   ),"+
                "GUARDA_PALETES_CONTA_CLIENTE                                              BOOLEAN              DEFAULT ( 0   ),"+
                "DEVOLUCAO_PALETES_CONTA_CLIENTE                                           BOOLEAN              DEFAULT ( 0   ),"+
                "PRAZO_INICIO      \t\t\t\t\t                                     INTEGER              DEFAULT ( 0   ),"+
                "PRAZO_EXECUCAO      \t\t\t\t\t                                     INTEGER              DEFAULT ( 0   ),"+
                "ALIMENTACAO_CONTA             \t\t                                     VARCHAR(1)           DEFAULT (''   ),"+
                "MEDICAO             \t\t  \t\t\t                                     VARCHAR(80)          DEFAULT (''   ),"+
                "PAGAMENTO_EM       \t\t  \t\t\t                                     INTEGER              DEFAULT ( 0   ),"+
                "FORNECIMENTO_PO_PEDRA_CONTA_CLIENTE                                       BOOLEAN              DEFAULT ( 0   ),"+
                "NIVELAMENTO_TERRA_NO_CONTA_CLIENTE                                        BOOLEAN              DEFAULT ( 0   ),"+
                "VARIACAO_FINAL_OBRA_INCLUSA_PRECO                                         BOOLEAN              DEFAULT ( 0   ),"+
                "ORCAMENTO_PEDENTE_AVALICAO_LOCAL                                          BOOLEAN              DEFAULT ( 0   ),"+
                "TERRA_VEGETAL_PLANTIO_FORNECIMENTO_GRAMA      \t\t\t\t\t\t\t BOOLEAN              DEFAULT ( 0   )," +
                "HIDRO_SANITARIA_GUARDA_FERRAMENTA_REFEITORIO_CONTA_CLIENTE       \t\t BOOLEAN              DEFAULT ( 0   )," +
                "OUTROS1           \t\t\t\t\t\t       \t\t\t\t\t\t\t VARCHAR(256)         DEFAULT ( ''  )," +
                "OUTROS2           \t\t\t\t\t\t                                 VARCHAR(256)         DEFAULT ( ''  )," +
                "ENVIAR_ORCAMENTO_EMAIL       \t\t\t\t\t\t\t\t    \t\t VARCHAR(128)         DEFAULT ( ''  )," +
                "ENVIAR_ORCAMENTO_FAX  \t\t    \t\t\t\t\t\t\t\t \t\t VARCHAR(128)         DEFAULT ( ''  )," +
                "STATUS                           \t\t\t\t\t\t\t\t         INTEGER              DEFAULT ( 0   )," +
                "ENVIAR                           \t\t\t\t\t\t\t\t\t\t INTEGER              DEFAULT ( 0   )," +
                "LOCAL_ENTREGA  \t\t    \t\t\t\t\t\t\t\t\t\t \t\t VARCHAR(80)          DEFAULT ( ''  )," +
                "OBRA  \t\t    \t\t\t\t\t\t\t\t \t\t\t\t\t\t VARCHAR(80)          DEFAULT ( ''  )," +
                "OBSERVACAO\t  \t\t    \t\t\t\t\t\t\t\t \t\t \t\t VARCHAR(256)         DEFAULT ( ''  )," +
                "DATA_VALIDADE \t\t    \t\t\t\t\t\t\t\t \t\t \t\t DATE                 DEFAULT (date('now','localtime'))," +
                "PRAZO_ENTREGA      \t\t\t\t\t\t\t\t \t\t\t\t\t\t VARCHAR(30)          DEFAULT ( ''  ) )");

        // No UNIQUE or NOT NULL constraint, and each column shown has a DEFAULT, so a row can be
        // inserted with any subset of columns and a rebuild fills new columns from these defaults.
        // Together with its _TEMP twin it is rebuilt in more version blocks than any other table.
        // The three IDX_TB_PEDIDOS_ITENS indexes all begin with NUMERO_PEDIDO.
        scriptsCreateTable.put("TB_PEDIDOS_ITENS","CREATE TABLE IF NOT EXISTS TB_PEDIDOS_ITENS (_id                                      INTEGER            PRIMARY KEY AUTOINCREMENT,"+
                "NUMERO_PEDIDO                            VARCHAR("+ CODCLIENTE_TAMANHO + ")        DEFAULT ( '' )," +
                "\t\t     CODPRODUTO     \t                        VARCHAR("+ CODPRODUTO_TAMANHO + ")        DEFAULT ( '' )," +
                "\t\t     CODPRODUTO_ORIGINAL                      VARCHAR("+ CODPRODUTO_TAMANHO + ")        DEFAULT ( '' )," +
                "\t\t     QUANTIDADE_PEDIDO                        NUMERIC(11,4)      DEFAULT (  0 )," +
                "\t\t     PRECO_TABELA                             NUMERIC(16,6)      DEFAULT (  0 )," +
                "\t\t     PRECO_VENDA                              NUMERIC(16,6)      DEFAULT (  0 )," +
                "\t\t     PRECO_ORIGINAL                           NUMERIC(16,6)      DEFAULT (  0 )," +
                "\t\t     PRECO_CUSTO                              NUMERIC(16,6)      DEFAULT (  0 )," +
                "\t\t     QTD_VOLUME                               NUMERIC(11,4)      DEFAULT (  0 )," +
                "\t\t     DATAHORA                                 DATETIME           DEFAULT (date('now','localtime'))," +
                "    PESO_BRUTO                               NUMERIC(10,3)      DEFAULT (  0 )," +
                "\t\t     DESCONTO_ACRESCIMO                       NUMERIC(11,6)      DEFAULT (  0 )," +
                "\t\t     POLITICA_COMERCIAL                       INTEGER            DEFAULT (  0 )," +
                "\t\t     DESCRICAO_FORMAPAG                       VARCHAR(40)        DEFAULT ( '' )," +
                "\t\t     QUANTIDADE_TROCA                         NUMERIC(11,4)      DEFAULT (  0 )," +
                "\t\t     PRECO_TROCA                              NUMERIC(16,6)      DEFAULT (  0 )," +
                "\t  \t     APLICA_ENCARGOS                          VARCHAR(1)         DEFAULT ( '' )," +
                "\t  \t     APLICA_RETORNO                           VARCHAR(1)         DEFAULT ( '' )," +
                "\t   \t     CODCLIENTE                               VARCHAR("+ CODCLIENTE_TAMANHO + ")        DEFAULT ( '' )," +
                "\t\t     DESCRICAO_PRODUTO                        VARCHAR(80)        DEFAULT ( '' )," +
                "\t\t     UND_VENDA                                VARCHAR(20)        DEFAULT ( '' )," +
                "\t\t     CODPCOM                                  VARCHAR(12)        DEFAULT ( '' )," +
                "\t\t     AGRUPAMENTO_PEDIDO                       VARCHAR(4)         DEFAULT ( '' )," +
                "\t\t     QUANTIDADE_ATENDIDA                      NUMERIC(11,4)      DEFAULT (  0 )," +
                "\t\t     SEQUENCIAL                               INTEGER            DEFAULT (  0 )," +
                "\t\t     PERCENTUAL_DESCONTO_POLITICA_COMERCIAL   NUMERIC(11,6)      DEFAULT (  0 )," +
                "\t\t     PERCENTUAL_RETORNO_ITEM                  NUMERIC(11,6)      DEFAULT (  0 )," +
                "\t  \t     OBSERVACOES_RETORNO                      VARCHAR(512)       DEFAULT ( '' )," +
                "\t\t     MULTIPLO                                 NUMERIC(11,4)      DEFAULT (  0 )," +
                "\t\t     QUANTIDADE_DISPONIVEL                    NUMERIC(11,4)      DEFAULT (  0 )," +
                "\t\t     ENVIAR_DESENHO_TECNICO                   VARCHAR (1)        DEFAULT ( '' )," +
                "\t\t     TEM_DESENHO_TECNICO                      VARCHAR (1)        DEFAULT ( '' )," +
                "\t\t     NOME_DESENHO_TECNICO                     VARCHAR (50)       DEFAULT ( '' )," +
                "\t\t     STATUS_DESENHO_TECNICO                   VARCHAR (1)        DEFAULT ( '' )," +
                "\t\t     DESENHO_TECNICO_PRODUTO                  VARCHAR(1)         DEFAULT ( '' )," +
                "\t\t     CODCLASSIFICACAOPROD                     VARCHAR("+ CODCLIENTE_TAMANHO + ")        DEFAULT ( '' )," +
                "\t\t     DESCRICAO_CLASSIFICACAOPROD              VARCHAR(80)        DEFAULT ( '' )," +
                "\t \t     ALTURA_MM                                NUMERIC(10,3)      DEFAULT (  0 )," +
                "\t\t     LARGURA_MM                               NUMERIC(10,3)      DEFAULT (  0 )," +
                "\t\t     COMPRIMENTO_MM                           NUMERIC(10,3)      DEFAULT (  0 )," +
                "\t\t     ESPESSURA_MM                             NUMERIC(10,3)      DEFAULT (  0  )," +
                "\t  \t     FUNDO_MM                                 NUMERIC(10,3)      DEFAULT (  0  )," +
                "\t         MEDIDAS_MANUAL                           BOOLEAN            DEFAULT (  0  )," +
                "\t         FORMULA_UN1_P_UN2                        VARCHAR(50)        DEFAULT ( ''  )," +
                "           FORMULA_UN1_P_PESO                       VARCHAR(50)        DEFAULT ( ''  )," +
                "           FORMULA_UN2_P_UN1                        VARCHAR(50)        DEFAULT ( ''  )," +
                "           FORMULA_UN2_P_PESO                       VARCHAR(50)        DEFAULT ( ''  )," +
                "           FORMULA_PESO_P_UN1                       VARCHAR(50)        DEFAULT ( ''  )," +
                "           FORMULA_PESO_P_UN2                       VARCHAR(50)        DEFAULT ( ''  )," +
                "           CALCULADO_UNIDADE_1                      NUMERIC(12,3)      DEFAULT (  0  )," +
                "           CALCULADO_UNIDADE_2                      NUMERIC(12,3)      DEFAULT (  0  )," +
                "           CALCULADO_PESO                           NUMERIC(12,3)      DEFAULT (  0  )," +
                "           CALCULADO_POR                            VARCHAR(1)         DEFAULT ( ''  )," +
                "           TIPO_DESCPROMIX  \t\t\t\t   \t    VARCHAR(1)         DEFAULT ( ''  )," +
                "           COR_FUNDO                                VARCHAR(7)         DEFAULT ( ''  )," +
                "           TIPO_TRIBUTACAO                          VARCHAR(1 )        DEFAULT ( '0' )," +
                "          PMC                                      NUMERIC(16,6)      DEFAULT (  0  )," +
                "           PERCENTUAL_REDUCAO                       NUMERIC(11,6)      DEFAULT (  0  )," +
                "           PERCENTUAL_ICMS_INTERNO                  NUMERIC(11,6)      DEFAULT (  0  )," +
                "           PERCENTUAL_ICMS_EXTERNO                  NUMERIC(11,6)      DEFAULT (  0  )," +
                "           BCR                                      NUMERIC(16,6)      DEFAULT (  0  )," +
                "           CREDITO                                  NUMERIC(16,6)      DEFAULT (  0  )," +
                "           ICMS_ST                                  NUMERIC(16,6)      DEFAULT (  0  )," +
                "           CODMOTIVOTROCA                           VARCHAR(12)        DEFAULT ( ''  )," +
                "           DESCRICAO_TROCA                          VARCHAR(40)        DEFAULT ( ''  )," +
                "           DATA_TROCA                               DATETIME           DEFAULT (date('now','localtime'))," +
                "    PERCENTUAL_IPI                           NUMERIC( 11, 6)    DEFAULT (  0  )," +
                "           PERCENTUAL_IVA                           NUMERIC( 11, 6)    DEFAULT (  0  )," +
                "           VALOR_FRETE                              NUMERIC( 16, 6)    DEFAULT (  0  )," +
                "           PRI_SEC \t\t\t\t\t                VARCHAR(1)         DEFAULT ( ''  )," +
                "           ITEM_DIVERGENTE\t\t\t                VARCHAR(1)         DEFAULT ( '0' )," +
                "          APLICA_REAJUSTE                          VARCHAR(1)         DEFAULT ( ''  )," +
                "           PERCENTUAL_IRRF                          NUMERIC( 11, 6 )   DEFAULT (  0  )," +
                "           CALCULAR_CMV\t\t           \t\t\t    VARCHAR(1)\t\t   DEFAULT ( '0' )," +
                "\t\t     PERCENTUAL_CMV_MEDIO_MINIMO              NUMERIC( 11, 6 )   DEFAULT (  0  )," +
                "\t \t     PERCENTUAL_CMV_MEDIO_MAXIMO              NUMERIC( 11, 6 )   DEFAULT (  0  )," +
                "\t  \t     PRECO_PCOM0\t\t\t\t                NUMERIC( 16, 6 )   DEFAULT (  0  )," +
                "\t\t     NAO_CALCULAR_DEBITO_CREDITO \t\t        VARCHAR( 1 )\t   DEFAULT (  0  )," +
                "   \t\t INDEX_PRECO_SELECIONADO\t\t\t\t\tINTEGER            DEFAULT (  0  )," +
                "\t\t\t PERCENTUAL_REDUCAO_DEBITO                NUMERIC(11,6)      DEFAULT (  0  )," +
                "          DESCONTO_ACRESCIMO_SELECIONADO           NUMERIC(11,6)      DEFAULT (  0  )," +
                "           PRECO_ORIGINAL_0                         NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_ORIGINAL_1                         NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_ORIGINAL_2                         NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_ORIGINAL_3                         NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_ORIGINAL_4                         NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_ORIGINAL_5                         NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_ORIGINAL_6                         NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_ORIGINAL_7                         NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     CODPRODUTO_EAN13   \t\t               \tVARCHAR(13) \t   DEFAULT ( ''  )," +
                "          CODPRODUTO_DUN   \t\t             \tVARCHAR(13)        DEFAULT ( ''  )," +
                "          CODPRODUTO_NCM                       \tVARCHAR(8)\t       DEFAULT ( ''  )," +
                "          ACRESCIMO_MAXIMO                        \tNUMERIC(11, 6)\t   DEFAULT (  0  )," +
                "          DESCONTO_MAXIMO                        \tNUMERIC(11, 6)\t   DEFAULT (  0  )," +
                "          NAO_USA_LIMITE_CREDITO                   VARCHAR(1)         DEFAULT ( '0' )," +
                "          QUANTIDADE_BONIFICACAO                   NUMERIC(11,4)      DEFAULT (  0  )," +
                "\t\t     CODPRODUTO_BONIFICACAO     \t            VARCHAR("+ CODPRODUTO_TAMANHO + ")        DEFAULT (  '' )," +
                "\t\t     DESCRICAO_PRODUTO_BONIFICACAO            VARCHAR(80)        DEFAULT (  '' )," +
                "\t\t     PESO_BRUTO_PRODUTO_BONIFICACAO           NUMERIC(10,3)      DEFAULT (  0  )," +
                "\t\t     PRECO_ANTERIOR                           NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PERCENTUAL_REPASSE                       NUMERIC(11,6)      DEFAULT (  0  )," +
                "\t\t     PERCENTUAL_MVA_AJUSTADO                  NUMERIC(11,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_REPASSE                            NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_VENDA_ORIGINAL                     NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     VALOR_GUELTA_UN                          NUMERIC(16,6)      DEFAULT (  0 )," +
                "\t\t     DESCONTO_AUTOMATICO                      VARCHAR(1)         DEFAULT ( '0' ) ," +
                "         PRECO_VENDA_PRODUTO_BONIFICACAO          NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PRECO_ORIGINAL_PRODUTO_BONIFICACAO       NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     VALOR_PAUTA                              NUMERIC(16,6)      DEFAULT (  0  )," +
                "\t\t     PERC_CREDITO_ESPECIAL                    NUMERIC(11,6)      DEFAULT (  0  )," +
                "\t\t     TROCA_LOTE                               VARCHAR(5)        DEFAULT ( ''  )," +
                "\t\t     TROCA_DATA_VALIDADE                      VARCHAR(10)        DEFAULT ( ''  )," +
                "\t\t     TROCA_HORA_EMPAC_ENG                     VARCHAR(5)         DEFAULT ( ''  )," +
                "\t\t     TROCA_CODMOTIVOTROCA                     VARCHAR(12)        DEFAULT ( ''  )," +
                "          TROCA_MOTIVOTROCA                        VARCHAR(100)       DEFAULT ( ''  )," +
                "          TROCA_OBSERVACOES                        VARCHAR(256)       DEFAULT ( ''  )," +
                "           CODTABELAPRECO                           VARCHAR( 24 )      DEFAULT ( ''  )" +
                "           )");


        /* ############################################################## BONIFICACOES ############################################################ */

        scriptsCreateTable.put("TB_BONIFICACOES", " CREATE TABLE IF NOT EXISTS TB_BONIFICACOES (_id                  INTEGER       PRIMARY KEY AUTOINCREMENT," +
                "NUMERO_BONIFICACAO  VARCHAR(12)    DEFAULT ( '' ), " +
                "          CODCLIENTE          VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' ), " +
                "          DATAHORA            DATETIME       DEFAULT (date('now','localtime'))," +
                "    OBSERVACOES         VARCHAR(512)   DEFAULT ( '' ), " +
                "          OBSERVACOES_RETORNO VARCHAR(512)   DEFAULT ( '' ), " +
                "          STATUS              INTEGER        DEFAULT ( 0  ), " +
                "          ENVIAR              INTEGER        DEFAULT ( 0  ), " +
                "          ID_VALIDACAO        INTEGER        DEFAULT ( 0  ), " +
                "          RAZAO_SOCIAL        VARCHAR(80)    DEFAULT ( '' ), " +
                "          CODFILIAL           VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' ), " +
                "          NUMERO_CHECKIN      VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' ), " +
                "          CNPJ_CPF            VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' )  " +
                "          )");

        // NUMERO_BONIFICACAO is sized by CODCLIENTE_TAMANHO here while TB_BONIFICACOES writes
        // VARCHAR(12); both come to 12. Kept across upgrades and rebuilt in the blocks below 23
        // and 38; IDX_TB_BONIFICACOES_ITENS_01 covers (NUMERO_BONIFICACAO, CODPRODUTO).
        scriptsCreateTable.put("TB_BONIFICACOES_ITENS", " CREATE TABLE IF NOT EXISTS TB_BONIFICACOES_ITENS (_id                   INTEGER             PRIMARY KEY AUTOINCREMENT,"+
                "NUMERO_BONIFICACAO    VARCHAR("+ CODCLIENTE_TAMANHO + ")         DEFAULT ( '' )," +
                "  SEQUENCIAL            INTEGER             DEFAULT ( 0  )," +
                "  CODPRODUTO            VARCHAR("+ CODPRODUTO_TAMANHO + ")         DEFAULT ( '' )," +
                "  QUANTIDADE            NUMERIC(11,4)       DEFAULT ( 0  )," +
                "  PRECO                 NUMERIC(16,6)       DEFAULT ( 0  )," +
                "  DESCRICAO             VARCHAR(80)         DEFAULT ( '' )," +
                "  PESO_BRUTO            NUMERIC( 10, 3 )    DEFAULT ( 0  )," +
                "  QUANTIDADE_DISPONIVEL NUMERIC( 11, 4 )    DEFAULT ( 0  )  " +
                "  )");

        /* ############################################################## LOG PEDIDOS  ############################################################ */

        scriptsCreateTable.put("TB_PEDIDOS_LOG", " CREATE TABLE IF NOT EXISTS TB_PEDIDOS_LOG (_id                 INTEGER      PRIMARY KEY AUTOINCREMENT,"+
                "NUMERO_PEDIDO       VARCHAR("+ CODCLIENTE_TAMANHO + ") \tDEFAULT ( '' )," +
                "DATAHORA            DATETIME \tDEFAULT (date('now','localtime'))," +
                "OBSERVACOES         VARCHAR(512) DEFAULT ( '' )  )");

        /* ############################################################## HISTORICOS ENVIO # RETORNO ############################################################ */

        scriptsCreateTable.put("TB_PEDIDOS_HISTORICO_RETORNO", " CREATE TABLE IF NOT EXISTS TB_PEDIDOS_HISTORICO_RETORNO (_id                 INTEGER      \tPRIMARY KEY AUTOINCREMENT," +
                "CODHISTORICO        VARCHAR(24) \t\tDEFAULT ( '' ) UNIQUE,"+
                "\t  NUMERO_PEDIDO       VARCHAR("+ CODCLIENTE_TAMANHO + ") \t\tDEFAULT ( '' )," +
                "\t\t      CODRCA\t\t       VARCHAR("+ CODCLIENTE_TAMANHO + ") \t\tDEFAULT ( '' )," +
                "\t\t\t  DATAHORA            DATETIME \t\tDEFAULT (date('now','localtime'))," +
                "    STATUS\t           VARCHAR(128)\t\tDEFAULT ('') ," +
                "\t\t\t  CODSTATUS           VARCHAR(2)\t\tDEFAULT ('0') ,"+
                "NOTIFICACAO         INTEGER\t\t    DEFAULT 0 ,"+
                "GEROU_NOTIFICACAO   INTEGER\t\t    DEFAULT 0 )");

        // Shares its first seven columns, including the UNIQUE CODHISTORICO, with
        // TB_PEDIDOS_HISTORICO_RETORNO; this one adds SUBDESCRICAO and ENVIAR where that one has
        // NOTIFICACAO and GEROU_NOTIFICACAO. The tabs after the closing parenthesis are ignored by
        // SQLite. Rebuilt in the blocks below 128 and 154.
        scriptsCreateTable.put("TB_PEDIDOS_HISTORICO_ENVIO", " CREATE TABLE IF NOT EXISTS TB_PEDIDOS_HISTORICO_ENVIO (_id                 INTEGER      \tPRIMARY KEY AUTOINCREMENT," +
                "CODHISTORICO        VARCHAR(24) \t\tDEFAULT ( '' ) UNIQUE,"+
                "\t  NUMERO_PEDIDO       VARCHAR("+ CODCLIENTE_TAMANHO + ") \t\tDEFAULT ( '' )," +
                "\t\t\t  CODRCA\t\t       VARCHAR("+ CODCLIENTE_TAMANHO + ") \t\tDEFAULT ( '' )," +
                "\t\t\t  DATAHORA            DATETIME \t\tDEFAULT (date('now','localtime'))," +
                "\t  STATUS\t           VARCHAR(128)\t\tDEFAULT (''),"+
                "\t\t\t  CODSTATUS           VARCHAR(2)\t\tDEFAULT ('0')            ,"+
                "SUBDESCRICAO        VARCHAR(128)\t\tDEFAULT (''),"+
                "\t\t\t  ENVIAR\t           INTEGER\t\t\tDEFAULT (0)  )"+
                "\t\t\t  ");

        /* ############################################################################### SALDOS  ############################################################ */

        scriptsCreateTable.put("TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO", "CREATE TABLE IF NOT EXISTS TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO " +
                "(_id                               INTEGER      PRIMARY KEY AUTOINCREMENT," +
                "NUMERO_PEDIDO                     VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ( '' )," +
                "SALDO_DEBITO_CREDITO              NUMERIC(16,6)     DEFAULT ( 0 )," +
                "CONSIDERAR_PARA_CALCULO            BOOLEAN           DEFAULT ( 1 ))");

        // Built by copying the TB_PEDIDOS script and replacing the name, so both tables share one
        // column list and a column added to TB_PEDIDOS appears here without editing this line.
        // String.replace changes every occurrence, which works while no column name contains
        // TB_PEDIDOS. get returns null if TB_PEDIDOS has not been put yet and replace then throws
        // NullPointerException, so this line must stay below that put.
        scriptsCreateTable.put("TB_PEDIDOS_TEMP"             , scriptsCreateTable.get("TB_PEDIDOS"          ).replace("TB_PEDIDOS","TB_PEDIDOS_TEMP"));
        // Same derivation for TB_PEDIDOS_ORCAMENTO. The search text is the full name
        // TB_PEDIDOS_ORCAMENTO and it is applied to that table's own script, so the TB_PEDIDOS
        // replacement on the line above does not touch it.
        scriptsCreateTable.put("TB_PEDIDOS_ORCAMENTO_TEMP"      , scriptsCreateTable.get("TB_PEDIDOS_ORCAMENTO"   ).replace("TB_PEDIDOS_ORCAMENTO","TB_PEDIDOS_ORCAMENTO_TEMP"));
        // Same derivation for TB_PEDIDOS_ITENS; onUpgrade rebuilds TB_PEDIDOS_ITENS and
        // TB_PEDIDOS_ITENS_TEMP together because both are created from this one text.
        scriptsCreateTable.put("TB_PEDIDOS_ITENS_TEMP"         , scriptsCreateTable.get("TB_PEDIDOS_ITENS"    ).replace("TB_PEDIDOS_ITENS","TB_PEDIDOS_ITENS_TEMP"));

        /* ############################################################################### OUTRAS TABLELAS DE PRECOS DINAMICAS ############################### */

        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_TAB",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_TAB (" +
                        " _id              \t  INTEGER           PRIMARY KEY," +
                        "CODDESCPROMIX\t\t  VARCHAR(12)," +
                        "CODTABELAPRECO \t      VARCHAR("+ CODPRODUTO_TAMANHO + "))");

        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and a deleted
        // highest id can be reused. Neither code column is NOT NULL or UNIQUE;
        // IDX_TB_PCOM_DESCPRO_TAB_01 indexes (CODPRODUTO, CODTABELAPRECO) without enforcing
        // uniqueness.
        scriptsCreateTable.put("TB_PCOM_DESCPRO_TAB",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPRO_TAB (" +
                        "_id                   INTEGER           PRIMARY KEY," +
                        "CODPRODUTO\t         VARCHAR("+ CODPRODUTO_TAMANHO + ")," +
                        "CODTABELAPRECO  \t\t VARCHAR("+ CODPRODUTO_TAMANHO + "))");

        /* ############################################################################### TABELAS APOIO ECOOMPWEB FULL ############################### */

        scriptsCreateTable.put( "TB_PRODUTOS_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_FULL (" +
                        " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO          VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL UNIQUE)");

        // Second put for TB_PRODUTOS_ESTOQUE_FULL. The map keeps the entry at the position of the
        // first put and swaps in this text, which differs from the first only in whitespace, so
        // the creation order and the created table are unchanged and the map does not grow.
        scriptsCreateTable.put( "TB_PRODUTOS_ESTOQUE_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_ESTOQUE_FULL (" +
                " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT," +
                "CODPRODUTO          VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL, " +
                "CODFILIAL           VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL, " +
                "UNIQUE(CODPRODUTO,CODFILIAL))");

        // CODCLIENTE is UNIQUE NOT NULL, one row per client code. Dropped and recreated empty on
        // upgrade, like TB_PRODUTOS_FULL above it.
        scriptsCreateTable.put("TB_CLIENTES_FULL",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_FULL (" +
                        " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE         VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL UNIQUE)");

        /* ################################################################################### DEVOLUCOES ########################################################### */

        scriptsCreateTable.put( "TB_DEVOLUCOES",
                "CREATE TABLE IF NOT EXISTS TB_DEVOLUCOES (" +
                        " _id                 "+
                        "INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "NUMERO_PEDIDO \t   VARCHAR("+ CODCLIENTE_TAMANHO + ")," +
                        "NUMERO_NF \t  \t   VARCHAR("+ CODCLIENTE_TAMANHO + ")," +
                        "CODCLIENTE \t\t   VARCHAR("+ CODCLIENTE_TAMANHO + ")," +
                        "RAZAO_SOCIAL       VARCHAR(80)," +
                        "DATA               DATE," +
                        "MOTIVO \t\t\t   VARCHAR(512))" );

        // No UNIQUE key and every column nullable; rows relate to TB_DEVOLUCOES through
        // NUMERO_PEDIDO by value only. Both tables are in the dynamic drop list, and
        // replicarTabelaFixa also copies both from the attached DADOS database.
        scriptsCreateTable.put( "TB_DEVOLUCOES_ITENS",
                "CREATE TABLE IF NOT EXISTS TB_DEVOLUCOES_ITENS (" +
                        " _id                 "+
                        "INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "NUMERO_PEDIDO VARCHAR("+ CODCLIENTE_TAMANHO + "),"+
                        "CODPRODUTO VARCHAR(" + CODPRODUTO_TAMANHO + "),"+
                        "DESCRICAO VARCHAR(80),"+
                        "QUANTIDADE NUMERIC(11,4))" );

        /* ########################################################################## PRODUTOS BLOQUEIOS ########################################################### */

        scriptsCreateTable.put( "TB_PRODUTOS_BLOQUEIO",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_BLOQUEIO (" +
                        " _id                 "+
                        "INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "CODPRODUTO VARCHAR(" + CODPRODUTO_TAMANHO + ") ,"+
                        "CODCLIENTE VARCHAR("+ CODCLIENTE_TAMANHO + ") )" );

        /* ########################################################################## NOVAS VIEN ECOMP ONLINE ###################################### */

        scriptsCreateTable.put( "TB_OBJETIVOS_FORNECEDOR",
                "CREATE TABLE IF NOT EXISTS TB_OBJETIVOS_FORNECEDOR (" +
                        " _id                 "+
                        "\t\t\t   INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "CODFORNECEDOR \t\t\t\t   VARCHAR("+ CODCLIENTE_TAMANHO + ") ," +
                        "RAZAO_SOCIAL \t\t\t\t   VARCHAR(80) ," +
                        "ANO_MES \t\t\t\t\t   VARCHAR(6) ," +
                        "VENDAS_OBJETIVO \t\t\t   NUMERIC(12,2) ," +
                        "VENDAS_REALIZADO      \t\t   NUMERIC(12,2) ," +
                        "POSITIVACAO_CLIENTES_OBJETIVO  INT ," +
                        "POSITIVACAO_CLIENTES_REALIZADO INT ," +
                        "POSITIVACAO_PRODUTOS_OBJETIVO  INT ," +
                        "POSITIVACAO_PRODUTOS_REALIZADO INT ," +
                        "DATAHORA_OBJETIVO_ATUALIZACAO  DATETIME )" );

        // Same generic shape as TB_OBJETIVOS_DIARIO, but with ANO_MES instead of ANO_MES_DIA.
        // NUMERO_DECIMAIS is an ordinary column, so the number of decimals travels with each row
        // instead of being fixed by the schema. Dropped and recreated empty on upgrade.
        scriptsCreateTable.put( "TB_OBJETIVOS_GERAL",
                "CREATE TABLE IF NOT EXISTS TB_OBJETIVOS_GERAL (" +
                        " _id                 "+
                        "\t\t\t   INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "CODIGO        \t\t\t\t   VARCHAR("+ CODCLIENTE_TAMANHO + ") ," +
                        "DESCRICAO \t\t\t\t\t   VARCHAR(80) ," +
                        "CODGRUPO \t\t\t\t\t   VARCHAR(" + CODCLIENTE_TAMANHO + ") ," +
                        "DESCRICAO_GRUPO\t\t\t\t   VARCHAR(80) ," +
                        "ANO_MES \t\t\t\t\t   VARCHAR(6) ," +
                        "OBJETIVO \t\t\t\t       NUMERIC(14,4) ," +
                        "REALIZADO      \t\t           NUMERIC(14,4) ," +
                        "NUMERO_DECIMAIS      \t\t   INT ," +
                        "DATAHORA_OBJETIVO_ATUALIZACAO  DATETIME )" );

        /* ################################################################################ FILIAIS - ECOMPWEB */

        scriptsCreateTable.put( "TB_FILIAL",
                "CREATE TABLE IF NOT EXISTS TB_FILIAL (" +
                        " _id                 "+
                        "\t\t\t INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "CODFILIAL        \t\t\t VARCHAR("+ CODCLIENTE_TAMANHO + ") ," +
                        "DESCRICAO \t\t\t\t\t VARCHAR(80) )" );

        /* ################################################################################ PROMOTORES ECOMP WEB */

        scriptsCreateTable.put( "TB_PROMOTOR",
                "CREATE TABLE IF NOT EXISTS TB_PROMOTOR (" +
                        " _id                 "+
                        "\t\t\t INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "CODPROMOTOR        \t\t     VARCHAR("+ CODCLIENTE_TAMANHO + ") ," +
                        "NOME \t\t\t\t\t     VARCHAR(80) )" );

        /* ################################### ACERTOS TITULOS ########################################## */

        scriptsCreateTable.put("TB_TITULOS_FULL",
                "CREATE TABLE IF NOT EXISTS TB_TITULOS_FULL (" +
                        " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT,"+
                        "CODTITULO           VARCHAR( 24 )     )");

        /* ################################### TABELAS ECOMPWEB */

        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_CLI",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_CLI (" +
                        " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT,"+
                        "CODDESCPROMIX    VARCHAR( 12 ) ,"+
                        "CODCLIENTE       VARCHAR( "+ CODCLIENTE_TAMANHO + " )  )");

        // Two nullable CODDESCPROMIX columns with no UNIQUE clause, so the same pair can be stored
        // twice and in either order.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_COMP",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_COMP (" +
                        " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT,"+
                        "CODDESCPROMIX_1    VARCHAR( 12 ) ,"+
                        "CODDESCPROMIX_2    VARCHAR( 12 ) )");

        // No UNIQUE on CODCLASSIFICACAOPROD, so repeated codes are accepted. The six FORMULA_
        // columns appear under the same names in TB_PEDIDOS_ITENS and
        // TB_RESGATE_VENDA_FUTURA_ITENS, which keep their own copies when this table is emptied by
        // an upgrade.
        scriptsCreateTable.put("TB_CLASSIFICACAOPROD",
                "CREATE TABLE IF NOT EXISTS TB_CLASSIFICACAOPROD (" +
                        " _id                     INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODCLASSIFICACAOPROD    VARCHAR( "+ CODCLIENTE_TAMANHO + " ) ,"+
                        "DESCRICAO               VARCHAR( 80 ), "+
                        "PERSONALIZA_ALTURA      BOOLEAN, " +
                        "PERSONALIZA_LARGURA     BOOLEAN, " +
                        "PERSONALIZA_COMPRIMENTO BOOLEAN, " +
                        "PERSONALIZA_ESPESSURA   BOOLEAN, " +
                        "PERSONALIZA_FUNDO       BOOLEAN, " +
                        "FORMULA_UN1_P_UN2       VARCHAR( 50 ), " +
                        "FORMULA_UN1_P_PESO      VARCHAR( 50 ), " +
                        "FORMULA_UN2_P_UN1       VARCHAR( 50 ), " +
                        "FORMULA_UN2_P_PESO      VARCHAR( 50 ), " +
                        "FORMULA_PESO_P_UN1      VARCHAR( 50 ), " +
                        "FORMULA_PESO_P_UN2      VARCHAR( 50 )  )");

        // Link of CODCLASSIFICACAOPROD to CODPRODUTO without UNIQUE;
        // IDX_TB_CLASSIFICACAOPROD_PROD_01 indexes the pair in that order.
        scriptsCreateTable.put("TB_CLASSIFICACAOPROD_PROD",
                "CREATE TABLE IF NOT EXISTS TB_CLASSIFICACAOPROD_PROD (" +
                        " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT,"+
                        "CODCLASSIFICACAOPROD    VARCHAR( "+ CODCLIENTE_TAMANHO + " ) ,"+
                        "CODPRODUTO              VARCHAR( " + CODPRODUTO_TAMANHO + " ) )");

        /* ################################################################################ VIEW DIA SEMANA */

        scriptsCreateTable.put("VW_DIA_SEMANA_EXTENSO",
                "CREATE VIEW IF NOT EXISTS VW_DIA_SEMANA_EXTENSO AS " +
                        "SELECT 0 AS CODIGO, 'DOMINGO'       AS DESCRICAO " +
                        " UNION ALL " +
                        "SELECT 1 AS CODIGO, 'SEGUNDA-FEIRA' AS DESCRICAO " +
                        " UNION ALL " +
                        "SELECT 2 AS CODIGO, 'TER\u00c7A-FEIRA'   AS DESCRICAO " +
                        " UNION ALL " +
                        "SELECT 3 AS CODIGO, 'QUARTA-FEIRA'  AS DESCRICAO " +
                        " UNION ALL " +
                        "SELECT 4 AS CODIGO, 'QUINTA-FEIRA'  AS DESCRICAO " +
                        " UNION ALL " +
                        "SELECT 5 AS CODIGO, 'SEXTA-FEIRA'   AS DESCRICAO " +
                        " UNION ALL " +
                        "SELECT 6 AS CODIGO, 'S\u00c1BADO'        AS DESCRICAO ; " );

        /* ################################################################################ VIEWS CLIENTES */

        scriptsCreateTable.put("VW_CLIENTES_LISTA_DIA_MAIS_0",
                "CREATE VIEW IF NOT EXISTS VW_CLIENTES_LISTA_DIA_MAIS_0 AS " +
                        "SELECT B.CODIGO, " +
                        "       B.DESCRICAO, " +
                        "       date('now','localtime') as DATA_ATENDIMENTO, " +
                        "       A.* " +
                        " FROM TB_CLIENTES_LISTA A, " +
                        "      VW_DIA_SEMANA_EXTENSO B " +
                        " WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " ) " +
                        " AND " +
                        " FREQUENCIA_ATENDIMENTO = 0 " +
                        " AND " +
                        " DIA_ATENDIMENTO = strftime( '%w', 'now','localtime' ) " +
                        " UNION ALL " +
                        " SELECT B.CODIGO, " +
                        " B.DESCRICAO, " +
                        " date('now','localtime') as DATA_ATENDIMENTO, " +
                        " A.* " +
                        " FROM TB_CLIENTES_LISTA A, " +
                        "  VW_DIA_SEMANA_EXTENSO B " +
                        " WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " ) " +
                        " AND " +
                        " FREQUENCIA_ATENDIMENTO = 2 " +
                        " AND " +
                        " DIA_ATENDIMENTO = strftime( '%d', 'now','localtime' ) " +
                        " UNION ALL " +
                        " SELECT B.CODIGO, " +
                        " B.DESCRICAO, " +
                        " date('now','localtime') as DATA_ATENDIMENTO, " +
                        " A.* " +
                        " FROM TB_CLIENTES_LISTA A, " +
                        " VW_DIA_SEMANA_EXTENSO B " +
                        " WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " ) " +
                        " AND " +
                        " FREQUENCIA_ATENDIMENTO = 1 " +
                        " AND " +
                        " DIA_ATENDIMENTO = strftime( '%w', 'now','localtime' ) " +
                        " AND " +
                        // semana par/impar do ano
                        " SEMANA_ATENDIMENTO =( strftime( '%W', 'now','localtime' ) -( ( strftime( '%W', 'now','localtime' ) / 2 ) * 2 ) " +
                        " ); ");

        // Same three-branch union as VW_CLIENTES_LISTA_DIA_MAIS_0 with every date and strftime
        // call shifted by '+1 day'. Each branch joins TB_CLIENTES_LISTA to the single
        // VW_DIA_SEMANA_EXTENSO row whose CODIGO, cast to text, equals strftime('%w'), which runs
        // from 0 for Sunday to 6 for Saturday. FREQUENCIA_ATENDIMENTO 0 then needs DIA_ATENDIMENTO
        // equal to that weekday, 2 needs it equal to the day of the month from '%d', and 1 needs
        // the weekday plus the week-parity test. On a Saturday, '%w' with '+1 day' yields '0', so
        // rows come out with CODIGO 0.
        scriptsCreateTable.put("VW_CLIENTES_LISTA_DIA_MAIS_1",
                "CREATE VIEW IF NOT EXISTS VW_CLIENTES_LISTA_DIA_MAIS_1 AS " +
                        "SELECT B.CODIGO, B.DESCRICAO, date('now','localtime', '+1 day') as DATA_ATENDIMENTO, A.* FROM TB_CLIENTES_LISTA A, VW_DIA_SEMANA_EXTENSO B WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+1 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " ) " +
                        " AND FREQUENCIA_ATENDIMENTO = 0 AND DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+1 day' ) UNION ALL SELECT B.CODIGO, B.DESCRICAO, date('now','localtime', '+1 day') as DATA_ATENDIMENTO, A.* " +
                        "FROM TB_CLIENTES_LISTA A, " +
                        "VW_DIA_SEMANA_EXTENSO B WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+1 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        " AND FREQUENCIA_ATENDIMENTO = 2 AND DIA_ATENDIMENTO = strftime( '%d', 'now','localtime', '+1 day' ) UNION ALL SELECT B.CODIGO, B.DESCRICAO, date('now','localtime', '+1 day') as DATA_ATENDIMENTO, A.* " +
                        "FROM TB_CLIENTES_LISTA A, " +
                        "VW_DIA_SEMANA_EXTENSO B WHERE CAST ( B.CODIGO AS varchar( 1 )  ) = CAST ( ( strftime( '%w', 'now','localtime', '+1 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        " AND FREQUENCIA_ATENDIMENTO = 1 AND DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+1 day' ) " +
                        " AND " +
                        "SEMANA_ATENDIMENTO =( strftime( '%W', 'now','localtime', '+1 day' ) " +
                        " -( ( strftime( '%W', 'now','localtime', '+1 day' ) " +
                        " / 2 ) " +
                        " * 2 ) " +
                        " ); ");

        // Shifted by '+2 day'. In the FREQUENCIA_ATENDIMENTO 2 branch, DIA_ATENDIMENTO has INTEGER
        // affinity, so SQLite converts the text from strftime('%d') before comparing: a target day
        // of '05' becomes 5 and matches a stored 5. Near the end of a month the shift crosses into
        // the next one, so on the 30th of a 30-day month this view matches DIA_ATENDIMENTO 2.
        scriptsCreateTable.put("VW_CLIENTES_LISTA_DIA_MAIS_2",
                "CREATE VIEW IF NOT EXISTS VW_CLIENTES_LISTA_DIA_MAIS_2 AS" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+2 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+2 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 0" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+2 day' )" +
                        "        UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+2 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+2 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 2" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%d', 'now','localtime', '+2 day' )" +
                        "        UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+2 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+2 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 1" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+2 day' )" +
                        "                AND" +
                        "               SEMANA_ATENDIMENTO =( strftime( '%W', 'now','localtime', '+2 day' ) " +
                        " -( ( strftime( '%W', 'now','localtime', '+2 day' ) " +
                        " / 2 ) " +
                        " * 2 ) " +
                        " ); ");

        // Shifted by '+3 day'. The parity test computes W - (W/2)*2 with W from strftime('%W'):
        // text such as '07' becomes 7 in arithmetic, 7/2 is integer division giving 3, 3*2 is 6
        // and 7-6 leaves 1, while '08' leaves 0. So SEMANA_ATENDIMENTO 1 selects odd-numbered
        // weeks and 0 even ones, counting '%W' weeks that begin on Monday.
        scriptsCreateTable.put("VW_CLIENTES_LISTA_DIA_MAIS_3",
                "CREATE VIEW IF NOT EXISTS VW_CLIENTES_LISTA_DIA_MAIS_3 AS" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+3 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+3 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 0 " +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+3 day' )" +
                        "        UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+3 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+3 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "               AND" +
                        "               FREQUENCIA_ATENDIMENTO = 2" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%d', 'now','localtime', '+3 day' )" +
                        "        UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+3 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+3 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "               AND" +
                        "               FREQUENCIA_ATENDIMENTO = 1" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+3 day' )" +
                        "                AND" +
                        "               SEMANA_ATENDIMENTO =( strftime( '%W', 'now','localtime', '+3 day' ) " +
                        " -( ( strftime( '%W', 'now','localtime', '+3 day' ) " +
                        " / 2 ) " +
                        " * 2 ) " +
                        " ); ");

        // Shifted by '+4 day'. The modifier is applied inside each strftime call, so weekday, day
        // of month and week number all describe the same target day: from a Saturday (6) the
        // target is a Wednesday, '%w' gives 3, and only the CODIGO 3 row of VW_DIA_SEMANA_EXTENSO
        // joins.
        scriptsCreateTable.put("VW_CLIENTES_LISTA_DIA_MAIS_4",
                "CREATE VIEW IF NOT EXISTS VW_CLIENTES_LISTA_DIA_MAIS_4 AS" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+4 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+4 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 0" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+4 day' )" +
                        "        UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+4 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+4 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 2" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%d', 'now','localtime', '+4 day' )" +
                        "        UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+4 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+4 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 1" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+4 day' )" +
                        "                AND" +
                        "               SEMANA_ATENDIMENTO =( strftime( '%W', 'now','localtime', '+4 day' ) " +
                        " -( ( strftime( '%W', 'now','localtime', '+4 day' ) " +
                        " / 2 ) " +
                        " * 2 ) " +
                        " ); ");

        // Shifted by '+5 day'. A FREQUENCIA_ATENDIMENTO other than 0, 1 or 2, or a NULL
        // DIA_ATENDIMENTO, satisfies none of the three branches, so such rows never appear in this
        // view or in VW_CLIENTES_LISTA.
        scriptsCreateTable.put("VW_CLIENTES_LISTA_DIA_MAIS_5",
                "CREATE VIEW IF NOT EXISTS VW_CLIENTES_LISTA_DIA_MAIS_5 AS" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+5 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+5 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 0 " +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+5 day' )" +
                        "         UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+5 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+5 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 2" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%d', 'now','localtime', '+5 day' )" +
                        "        UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+5 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "                VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+5 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 1" +
                        "                AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+5 day' )" +
                        "                AND" +
                        "               SEMANA_ATENDIMENTO =( strftime( '%W', 'now','localtime', '+5 day' ) " +
                        " -( ( strftime( '%W', 'now','localtime', '+5 day' ) " +
                        " / 2 ) " +
                        " * 2 ) " +
                        " );");

        // Shifted by '+6 day', the last offset. Together the seven views cover seven consecutive
        // days, so a row with FREQUENCIA_ATENDIMENTO 0 and DIA_ATENDIMENTO between 0 and 6 appears
        // in exactly one of them; with frequency 2 or 1 a row appears at most once, because a
        // day-of-month value or a weekday occurs once in any seven consecutive days.
        scriptsCreateTable.put("VW_CLIENTES_LISTA_DIA_MAIS_6",
                "CREATE VIEW IF NOT EXISTS VW_CLIENTES_LISTA_DIA_MAIS_6 AS" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+6 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+6 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 0" +
                        "               AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+6 day' )" +
                        "         UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+6 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+6 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                 AND" +
                        "               FREQUENCIA_ATENDIMENTO = 2" +
                        "                AND" +
                        "               DIA_ATENDIMENTO = strftime( '%d', 'now','localtime', '+6 day' )" +
                        "         UNION ALL" +
                        "        SELECT B.CODIGO," +
                        "               B.DESCRICAO," +
                        "               date('now','localtime', '+6 day') as DATA_ATENDIMENTO," +
                        "               A.*" +
                        "          FROM TB_CLIENTES_LISTA A," +
                        "               VW_DIA_SEMANA_EXTENSO B" +
                        "         WHERE CAST ( B.CODIGO AS varchar( 1 ) " +
                        " ) = CAST ( ( strftime( '%w', 'now','localtime', '+6 day' ) " +
                        " ) " +
                        " AS VarChar( 1 ) " +
                        " )" +
                        "                AND" +
                        "               FREQUENCIA_ATENDIMENTO = 1" +
                        "                AND" +
                        "               DIA_ATENDIMENTO = strftime( '%w', 'now','localtime', '+6 day' )" +
                        "                 AND" +
                        "               SEMANA_ATENDIMENTO =( strftime( '%W', 'now','localtime', '+6 day' ) " +
                        " -( ( strftime( '%W', 'now','localtime', '+6 day' ) " +
                        " / 2 ) " +
                        " * 2 ) " +
                        " ); ");


        // Unions the seven offset views and sorts by CODIGO, which is the weekday number, not the
        // offset: on a Thursday the rows for Sunday (CODIGO 0, three days ahead) come before
        // today's rows with CODIGO 4. ORDEM_ATENDIMENTO is VARCHAR(4) and sorts as text, so '10'
        // comes before '9'; RAZAO_SOCIAL breaks remaining ties.
        scriptsCreateTable.put("VW_CLIENTES_LISTA",
                "CREATE VIEW IF NOT EXISTS VW_CLIENTES_LISTA AS " +
                        "SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_0 " +
                        "UNION ALL " +
                        "SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_1 " +
                        "UNION ALL " +
                        "SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_2 " +
                        "UNION ALL " +
                        "SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_3 " +
                        "UNION ALL " +
                        "SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_4 " +
                        "UNION ALL " +
                        "SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_5 " +
                        "UNION ALL " +
                        "SELECT * FROM VW_CLIENTES_LISTA_DIA_MAIS_6 " +
                        "ORDER BY CODIGO, ORDEM_ATENDIMENTO, RAZAO_SOCIAL;" );

        /* ################################### TABELAS ECOMPEB - TELAS VENDAS E ITENS VENDAS ##################### */

        scriptsCreateTable.put("TB_VENDAS",
                "CREATE TABLE IF NOT EXISTS TB_VENDAS(" +
                        " _id                 \t\t\t INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "NUMERO_PEDIDO VARCHAR(12) ," +
                        "DATA DATETIME ," +
                        "CODCLIENTE VARCHAR(12) ," +
                        "RAZAO_SOCIAL VARCHAR(80) ," +
                        "CODCLASSIFICACAOPED VARCHAR(12) ," +
                        "CLASSIFICACAOPED VARCHAR(40) ," +
                        "CODPRAZOPAG VARCHAR(12) ," +
                        "PRAZOPAG VARCHAR(40) ," +
                        "CODFORMAPAG VARCHAR(12) ," +
                        "FORMAPAG VARCHAR(40) ," +
                        "OBSERVACAO VARCHAR(512) ," +
                        "ORIGEM_PEDIDO VARCHAR(20) ," +
                        "NUMERO_PEDIDO_ERP VARCHAR(24) ," +
                        "NUMERO_NF VARCHAR(24) ," +
                        "STATUS VARCHAR(20) ," +
                        "VENDA_VALIDA VARCHAR(1) ," +
                        "VALOR_COMISSAO NUMERIC(16,6) )");

        // Rows linked to TB_VENDAS through NUMERO_PEDIDO by value; column widths are literal
        // numbers rather than the size constants. IDX_TB_VENDAS_ITENS_01 covers (NUMERO_PEDIDO,
        // CODPRODUTO). Dropped and recreated empty on upgrade.
        scriptsCreateTable.put("TB_VENDAS_ITENS",
                "CREATE TABLE IF NOT EXISTS TB_VENDAS_ITENS(" +
                        " _id                 \t\t\t INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "NUMERO_PEDIDO        VARCHAR(12) ," +
                        "CODPRODUTO          VARCHAR(24) ," +
                        "PRODUTO             VARCHAR(80) ," +
                        "QUANTIDADE          NUMERIC(11, 4) ," +
                        "PRECO               NUMERIC(16, 6) ," +
                        "PERCENTUAL_COMISSAO NUMERIC(11, 46) )" );

        /* ################################### ALERTAS */

        scriptsCreateTable.put("TB_ALERTAS", " CREATE TABLE IF NOT EXISTS TB_ALERTAS (" +
                "_id            \t\t INTEGER           PRIMARY KEY AUTOINCREMENT," +
                "CODALERTA      \t\t VARCHAR(12)  \t   DEFAULT ( '' ), " +
                "DATA_HORA     \t\t DATETIME          DEFAULT (date('now','localtime')), " +
                "TITULO        \t\t VARCHAR(40)       DEFAULT ( '' ), " +
                "TEXTO          \t\t VARCHAR(512)      DEFAULT ( '' ), " +
                "LIDO           \t\t VARCHAR(1)        DEFAULT ( '' ), " +
                "DATA_HORA_LIDO \t     DATETIME, " +
                "TIPO           \t     VARCHAR(1)        DEFAULT ( '' ), " +
                "CHAVE        \t     VARCHAR(24)       DEFAULT ( '' )  )" );

        /* ################################### JUSTIFICATIVA */

        scriptsCreateTable.put("TB_JUSTIFICATIVAS", " CREATE TABLE IF NOT EXISTS TB_JUSTIFICATIVAS (" +
                "_id                 INTEGER           PRIMARY KEY AUTOINCREMENT," +
                "CODJUSTIFICATIVA   VARCHAR(12) ," +
                "DESCRICAO          VARCHAR(80) ," +
                "TIPO               VARCHAR(1) )");

        // Not in the drop list; rebuilt in the blocks below 28, 33, 38, 114, 145 and 152, the one
        // below 33 followed by an UPDATE of RAZAO_SOCIAL_CLIENTE. replicarTabelaFixa copies it
        // from DADOS. Each column has a DEFAULT, so no rebuild can fail on a NOT NULL here.
        scriptsCreateTable.put("TB_VISITAS", " CREATE TABLE IF NOT EXISTS TB_VISITAS (" +
                "_id                    INTEGER           PRIMARY KEY AUTOINCREMENT," +
                "CODVISITA             VARCHAR(12)   DEFAULT ( '' ), " +
                "CODCLIENTE            VARCHAR("+ CODCLIENTE_TAMANHO + ")   DEFAULT ( '' ), " +
                "TIPO                  VARCHAR(1)    DEFAULT ( '' ), " +
                "CODJUSTIFICATIVA      VARCHAR(12)   DEFAULT ( '' ), " +
                "JUSTIFICATIVA         VARCHAR(80)   DEFAULT ( '' ), " +
                "OBSERVACOES           VARCHAR(512)  DEFAULT ( '' ), " +
                "DATA_HORA             DATETIME      DEFAULT (date('now','localtime')), " +
                "STATUS                INT           DEFAULT ( 0  ), " +
                "ENVIAR                INT           DEFAULT ( 0  ), " +
                "OBSERVACOES_RETORNO   VARCHAR(512)  DEFAULT ( '' ), " +
                "RAZAO_SOCIAL_CLIENTE  VARCHAR(80)   DEFAULT ( '' ), " +
                "NUMERO_CHECKIN        VARCHAR("+ CODCLIENTE_TAMANHO + ")   DEFAULT ( '' ), " +
                "CNPJ_CPF              VARCHAR(18)   DEFAULT ( '' )  )");

        // Three nullable columns with no UNIQUE, so one CODPRAZOPAG can carry several
        // AGRUPAMENTO_PEDIDO rows, or exact duplicates. Dropped and recreated empty on upgrade.
        scriptsCreateTable.put("TB_PRAZOSPAG_AGRUPAMENTO", " CREATE TABLE IF NOT EXISTS TB_PRAZOSPAG_AGRUPAMENTO (" +
                "_id                   INTEGER           PRIMARY KEY AUTOINCREMENT, " +
                "CODPRAZOPAG           VARCHAR("+ CODCLIENTE_TAMANHO + "), " +
                "AGRUPAMENTO_PEDIDO    VARCHAR(4), " +
                "VALOR_MINIMO          NUMERIC( 12, 2 )  )");

        // UNIQUE (CODPRAZOPAG, CODTABELAPRECO) without NOT NULL; SQLite treats NULLs as distinct
        // in a UNIQUE index, so rows with a NULL code never conflict with each other.
        scriptsCreateTable.put("TB_PRAZOSPAG_TABELASPRECOS", " CREATE TABLE IF NOT EXISTS TB_PRAZOSPAG_TABELASPRECOS (" +
                "_id                   INTEGER           PRIMARY KEY AUTOINCREMENT, " +
                "CODPRAZOPAG           VARCHAR("+ CODCLIENTE_TAMANHO + "), " +
                "CODTABELAPRECO        VARCHAR("+ CODPRODUTO_TAMANHO + "), " +
                "UNIQUE ( CODPRAZOPAG, CODTABELAPRECO ) )");

        // CODTITULO is UNIQUE NOT NULL. Kept across upgrades: rebuilt by the blocks below 14, 16
        // and 162 and emptied by the block below 15, so a file older than version 15 loses the
        // rows of this table during the upgrade. DATA_HORA_ATUALIZACAO defaults to datetime(...),
        // with a time part.
        scriptsCreateTable.put("TB_TITULOS",
                "CREATE TABLE IF NOT EXISTS TB_TITULOS (" +
                        "_id                    INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTITULO              VARCHAR( "+ CODPRODUTO_TAMANHO + " )       NOT NULL UNIQUE," +
                        "CODCLIENTE             VARCHAR( "+ CODCLIENTE_TAMANHO + " )       NOT NULL," +
                        "IDENTIFICACAO          VARCHAR( "+ CODPRODUTO_TAMANHO + " )       NOT NULL," +
                        "DATA_EMISSAO           DATE                NOT NULL," +
                        "DATA_VENCIMENTO        DATE                NOT NULL," +
                        "VALOR_TOTAL            NUMERIC( 12, 2 )    NOT NULL," +
                        "VALOR_ATUALIZADO       NUMERIC( 12, 2 )    NOT NULL," +
                        "FORMA_PAG              VARCHAR( "+ CODCLIENTE_TAMANHO + " )\t      DEFAULT( '' )," +
                        "OBSERVACOES      \t  VARCHAR( 256 )\t  DEFAULT( '' )," +
                        "DATA_HORA_ATUALIZACAO  DATETIME            DEFAULT (datetime('now','localtime'))," +
                        "EXCLUIDO\t\t          BOOLEAN, " +
                        "QRCODE      \t          VARCHAR( 256 )\t  DEFAULT( '' )," +
                        "LINHA_DIGITAVEL        VARCHAR( 256 )\t  DEFAULT( '' ))");

        // Kept across upgrades, rebuilt in several blocks and copied from DADOS by
        // replicarTabelaFixa. NUMERO_BAIXA, CODTITULO, CODRCA and CODCLIENTE are NOT NULL with no
        // DEFAULT; every other column has a DEFAULT or is nullable. FORMA_RECEBIMENTO and
        // OBSERVACOES are VARCHAR with DEFAULT ( 0 ), which text affinity stores as the text '0'.
        scriptsCreateTable.put("TB_TITULOS_BAIXADOS", " CREATE TABLE IF NOT EXISTS TB_TITULOS_BAIXADOS (" +
                "_id                 \t\t        INTEGER           PRIMARY KEY AUTOINCREMENT," +
                "NUMERO_BAIXA        \t\t\t    VARCHAR("+ CODCLIENTE_TAMANHO + ")       NOT NULL," +
                "CODTITULO        \t\t    \tVARCHAR("+ CODPRODUTO_TAMANHO + ")       NOT NULL," +
                "CODRCA        \t     \t\t    VARCHAR("+ CODCLIENTE_TAMANHO + ")       NOT NULL," +
                "CODCLIENTE        \t\t        VARCHAR("+ CODCLIENTE_TAMANHO + ")       NOT NULL," +
                "VALOR_JUROS \t\t\t\t\t    NUMERIC(16,6)     DEFAULT ( 0 )," +
                "VALOR_MULTA \t\t\t\t\t    NUMERIC(16,6)     DEFAULT ( 0 )," +
                "VALOR_BAIXA \t\t\t\t    \tNUMERIC(16,6)     DEFAULT ( 0 )," +
                "ACRESCIMOS \t\t\t         \tNUMERIC(16,6)     DEFAULT ( 0 )," +
                "DESCONTOS \t\t\t\t        NUMERIC(16,6)     DEFAULT ( 0 )," +
                "FORMA_RECEBIMENTO\t     \t\tVARCHAR(40)       DEFAULT ( 0  )," +
                "OBSERVACOES \t\t\t\t     \tVARCHAR(512)      DEFAULT ( 0  )," +
                "DATA_HORA \t\t\t\t        DATETIME          DEFAULT (date('now','localtime'))," +
                "DATA_HORA_ULT_ATUALIZACAO    \tDATETIME          DEFAULT (date('now','localtime'))," +
                "STATUS \t\t\t\t\t        INTEGER           DEFAULT ( 0  )," +
                "ENVIAR \t\t\t\t\t        INTEGER           DEFAULT ( 0  )," +
                "OBSERVACOES_RETORNO\t         \tVARCHAR(512)      DEFAULT ( '' )," +
                "RAZAO_SOCIAL_CLIENTE             VARCHAR(80)       DEFAULT ( '' )," +
                "TIPO_BAIXA\t\t                INTEGER           DEFAULT ( 0  )," +
                "TITULO_DATA_EMISSAO      \t\tDATE              NULL," +
                "TITULO_DATA_VENCIMENTO   \t\tDATE              NULL," +
                "TITULO_FORMA_PAG         \t\tVARCHAR( " + CODCLIENTE_TAMANHO + " )     DEFAULT ( '' )," +
                "TITULO_VALOR_TOTAL       \t\tNUMERIC( 12, 2 )  DEFAULT ( 0  )," +
                "TITULO_VALOR_ATUALIZADO \t     \tNUMERIC( 12, 2 )  DEFAULT ( 0  )," +
                "TITULO_OBSERVACOES      \t     \tVARCHAR( 256 )\t  DEFAULT (''), " +
                "NUMERO_CHECKIN                   VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT (''),   " +
                "CNPJ_CPF                         VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ('')   )");

        /* ########################### GRAFICOS E MINHAS VENDAS ##################################### */

        scriptsCreateTable.put("TB_OBJETIVOS_DIARIO",
                "CREATE TABLE IF NOT EXISTS TB_OBJETIVOS_DIARIO ( _id                 " +
                        "\t\t\t   INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "CODIGO        \t\t\t\t   VARCHAR("+ CODCLIENTE_TAMANHO + ") ," +
                        "DESCRICAO \t\t\t\t\t   VARCHAR(80) ," +
                        "CODGRUPO \t\t\t\t\t   VARCHAR("+ CODCLIENTE_TAMANHO + ") ," +
                        "DESCRICAO_GRUPO                VARCHAR(80) ," +
                        "ANO_MES_DIA\t\t\t\t\t   VARCHAR(8) ," +
                        "OBJETIVO \t\t\t\t       NUMERIC(14,4) ," +
                        "REALIZADO      \t\t           NUMERIC(14,4) ," +
                        "NUMERO_DECIMAIS      \t\t   INT ," +
                        "DATAHORA_OBJETIVO_ATUALIZACAO  DATETIME )" );

        // Written out in full with the same columns as TB_OBJETIVOS_DIARIO instead of being
        // derived with replace like the TB_PEDIDOS _TEMP tables, so a change to one script has to
        // be copied to the other by hand. Both tables are in the dynamic drop list.
        scriptsCreateTable.put("TB_OBJETIVOS_DIARIO_TEMP",
                "CREATE TABLE IF NOT EXISTS TB_OBJETIVOS_DIARIO_TEMP ( _id                 " +
                        "\t\t\t   INTEGER           PRIMARY KEY AUTOINCREMENT ," +
                        "CODIGO        \t\t\t\t   VARCHAR("+ CODCLIENTE_TAMANHO + ") ," +
                        "DESCRICAO \t\t\t\t\t   VARCHAR(80) ," +
                        "CODGRUPO \t\t\t\t\t   VARCHAR(" + CODCLIENTE_TAMANHO + ") ," +
                        "DESCRICAO_GRUPO\t\t\t\t   VARCHAR(80) ," +
                        "ANO_MES_DIA\t\t\t\t\t   VARCHAR(8) ," +
                        "OBJETIVO \t\t\t\t       NUMERIC(14,4) ," +
                        "REALIZADO      \t\t           NUMERIC(14,4) ," +
                        "NUMERO_DECIMAIS      \t\t   INT ," +
                        "DATAHORA_OBJETIVO_ATUALIZACAO  DATETIME )" );

        /* ########################### IMAGENS PRODUTOS ##################################### */

        scriptsCreateTable.put("TB_PRODUTOS_FOTOS", " CREATE TABLE IF NOT EXISTS TB_PRODUTOS_FOTOS ( _id          INTEGER         PRIMARY KEY AUTOINCREMENT," +
                "FOTO       \t\t\t\t  VARCHAR( "+ CODPRODUTO_TAMANHO + " )   DEFAULT ( '' )," +
                "NOME_ARQUIVO \t\t\t  VARCHAR( 150 )  DEFAULT ( '' )," +
                "SEQUENCIAL   \t\t\t  INTEGER         DEFAULT ( 0  )," +
                "MD5        \t\t\t      VARCHAR( 128 )  DEFAULT ( '' )," +
                "PRINCIPAL   \t\t\t      VARCHAR(1) \t  DEFAULT ( '' )," +
                "NOVA\t\t   \t\t\t      VARCHAR(1)  \t  DEFAULT ( '' )," +
                "DATA_HORA                  DATETIME, " +
                "\t\tDATA_HORA_ATUALIZACAO      DATETIME " +
                "\t\t\t)" );

        // Three nullable columns and no UNIQUE; IDX_TB_PRODUTOS_FOTOS_NOVAS_01 indexes FOTO. Kept
        // across upgrades, rebuilt by the blocks below 31 and 38, and copied from DADOS by
        // replicarTabelaFixa.
        scriptsCreateTable.put("TB_PRODUTOS_FOTOS_NOVAS",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_FOTOS_NOVAS(" +
                        " _id            INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "FOTO           VARCHAR(" + CODPRODUTO_TAMANHO + ")," +
                        "NOME_ARQUIVO   VARCHAR(80), " +
                        "STATUS         VARCHAR(1)   )" );

        /* ################################################################# GEOLOCALIZACOES ################# */

        scriptsCreateTable.put("TB_CADASTRO_GEOLOCALIZACAO", "CREATE TABLE IF NOT EXISTS TB_CADASTRO_GEOLOCALIZACAO ( " +
                "\t\t\t\t_id                 \t\t        INTEGER     PRIMARY KEY AUTOINCREMENT,"+
                "      NUMERO_GEOLOCALIZACAO            VARCHAR(12)     DEFAULT ( '' )," +
                "             CODCLIENTE \t\t\t\t        VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                "             DATAHORA_GPS \t\t\t        DATETIME        DEFAULT (date('now','localtime'))," +
                "      LATITUDE \t\t\t\t        VARCHAR(24)     DEFAULT ( '' )," +
                "             LONGITUDE \t\t\t\t        VARCHAR(24)     DEFAULT ( '' )," +
                "             STATUS \t\t\t\t\t        INTEGER         DEFAULT ( 0  )," +
                "             ENVIAR \t\t\t\t\t        INTEGER         DEFAULT ( 0  )," +
                "             DATAHORA_INICIO_LEITURA          DATETIME        DEFAULT (date('now','localtime'))," +
                "      DATAHORA_FINAL_LEITURA           DATETIME        DEFAULT (date('now','localtime'))," +
                "      PROVIDER\t\t \t\t\t        VARCHAR(12)     DEFAULT ('')," +
                "               ALTITUDE\t\t \t\t\t        DECIMAL(18,2)   DEFAULT (0),"+
                "                PRECISAO\t\t \t\t\t        DECIMAL(18,2)   DEFAULT (0),"+
                "                VELOCIDADE\t\t \t\t        DECIMAL(18,2)   DEFAULT (0),"+
                "                BUSSULA\t\t \t\t            DECIMAL(18,2)   DEFAULT (0),"+
                "                DATAHORA \t\t    \t        DATETIME        DEFAULT (datetime('now','localtime')),"+
                "  NUMERO_CHECKIN                   VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ('')" +
                "                )");

        // Kept across upgrades and rebuilt in the blocks below 28, 38, 60, 69, 71, 86, 115 and
        // 119. DATAHORA_GPS and the two LEITURA columns default to date(...), a date alone, while
        // DATAHORA defaults to datetime(...) with the time. LATITUDE and LONGITUDE are VARCHAR, so
        // coordinates are stored and compared as text.
        scriptsCreateTable.put("TB_GEOLOCALIZACAO", "CREATE TABLE IF NOT EXISTS TB_GEOLOCALIZACAO ( " +
                "_id                 \t       \t    INTEGER         PRIMARY KEY AUTOINCREMENT, "+
                "NUMERO_REGISTRO                  VARCHAR(12)     DEFAULT ( '' ),            "+
                "NUMERO_REFERENCIA \t            VARCHAR(12)     DEFAULT ( '' ),            "+
                "CODRCA \t\t\t\t            VARCHAR(12)     DEFAULT ( '' ),            "+
                "TIPO_REGISTRO\t\t       \t    INTEGER         DEFAULT ( 0  ),            "+
                "DATAHORA_GPS \t\t       \t    DATETIME        DEFAULT (date('now','localtime')),     "+
                "LATITUDE \t\t\t        \tVARCHAR(24)     DEFAULT ( '' ),            "+
                "LONGITUDE \t\t\t\t        VARCHAR(24)     DEFAULT ( '' ),            "+
                "CODCLIENTE                       VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' ),            "+
                "TEM_CERCA                        INTEGER\t        DEFAULT ( 0  ),            "+
                "TAMANHO_CERCA                    INTEGER         DEFAULT ( 0  ),            "+
                "LATITUDE_CLIENTE                 VARCHAR(24)     DEFAULT ( '' ),            "+
                "LONGITUDE_CLIENTE                VARCHAR(24)     DEFAULT ( '' ),            "+
                "DISTANCIA_COORDENADA             INTEGER         DEFAULT ( 0  ),            "+
                "JUSTIFICATIVA                    VARCHAR(512)    DEFAULT ( '' ),            "+
                "NOVO_ALTERACAO                   INTEGER         DEFAULT ( 0  ),            "+
                "STATUS \t\t\t\t\t        INTEGER         DEFAULT ( 0  ),            "+
                "ENVIAR \t\t\t\t\t        INTEGER         DEFAULT ( 0  ),            "+
                "DATAHORA_INICIO_LEITURA\t        DATETIME        DEFAULT (date('now','localtime')),     "+
                "DATAHORA_FINAL_LEITURA \t        DATETIME        DEFAULT (date('now','localtime')),     "+
                "PROVIDER\t\t \t\t\t        VARCHAR(12)     DEFAULT (''),              "+
                "ALTITUDE\t\t \t\t\t        DECIMAL(18,2)   DEFAULT (0),               "+
                "PRECISAO\t\t \t\t\t        DECIMAL(18,2)   DEFAULT (0),               "+
                "VELOCIDADE\t\t \t\t        DECIMAL(18,2)   DEFAULT (0),               "+
                "BUSSULA\t\t \t\t\t        DECIMAL(18,2)   DEFAULT (0),               "+
                "DATAHORA \t\t    \t        DATETIME        DEFAULT (datetime('now','localtime')), "+
                "NUMERO_CHECKIN                   VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ('')              "+
                ")");


        // No NOT NULL column; ENVIADO is VARCHAR(1) defaulting to the text '0'. Rebuilt in the
        // blocks below 86, 87, 88 and 119, so a file older than 86 passes through all four, each
        // pass copying the same columns.
        scriptsCreateTable.put("TB_GEOLOCALIZACAO_LOG",
                "CREATE TABLE IF NOT EXISTS TB_GEOLOCALIZACAO_LOG ( _id                 " +
                        "\t\t        INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        " LATITUDE \t\t\t\t        VARCHAR(24)     DEFAULT ( '' )," +
                        "\t\t\t LONGITUDE \t\t\t\t        VARCHAR(24)     DEFAULT ( '' )," +
                        "\t\t\t DATAHORA_GPS \t\t\t        DATETIME        DEFAULT (date('now','localtime'))," +
                        "     DATAHORA \t\t    \t        DATETIME        DEFAULT (datetime('now','localtime'))," +
                        " PROVIDER\t\t \t\t\t        VARCHAR(12)     DEFAULT (''  ),  " +
                        "          ENVIADO\t\t \t\t\t        VARCHAR(1)      DEFAULT ('0' ),  " +
                        "          TIPO_REGISTRO\t\t\t        INTEGER         DEFAULT ( 0  )," +
                        "             NUMERO_CHECKIN                   VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ('') )");

        /* ######################################################## COORDENADAS DE CLIENTES E ENVIO*/

        scriptsCreateTable.put("TB_CLIENTES_GEOLOCALIZACAO", "CREATE TABLE IF NOT EXISTS TB_CLIENTES_GEOLOCALIZACAO ( " +
                "_id                              INTEGER         PRIMARY KEY AUTOINCREMENT," +
                "CODCLIENTE                       VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                "LATITUDE                         VARCHAR(24)     DEFAULT ( '0' )," +
                "LONGITUDE                        VARCHAR(24)     DEFAULT ( '0' )," +
                "DATA_HORA_ATUALIZACAO            DATETIME        DEFAULT (date('now','localtime'))," +
                "NUMERO_CHECKIN                   VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ('') )");


        // CODCLIENTE is UNIQUE NOT NULL. In the dynamic drop list, so the rebuild in the block
        // below 86 copies from a table just recreated empty.
        scriptsCreateTable.put("TB_CLIENTES_GEOLOCALIZACAO_FULL",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_GEOLOCALIZACAO_FULL ( _id                 " +
                        "INTEGER          PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE         VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL UNIQUE)");

        /* ######################################################## PRONTA ENTREGA */

        scriptsCreateTable.put("TB_PRODUTOS_PROXIMO_PEDIDO", "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_PROXIMO_PEDIDO (" +
                " _id                INTEGER          PRIMARY KEY AUTOINCREMENT," +
                "CODPRODUTO         VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL UNIQUE," +
                "QUANTIDADE         NUMERIC(11,4)     DEFAULT ( 0 ), " +
                "IMAGEM             VARCHAR(256)      , " +
                "POSICAO_X          INT               , " +
                "POSICAO_Y          INT               , " +
                "DISTANCIA_X        INT               , " +
                "DISTANCIA_Y        INT                )");

        /* ############################################### VENDAS FUTURAS */

        scriptsCreateTable.put("TB_VENDAS_FUTURAS",
                "CREATE TABLE IF NOT EXISTS TB_VENDAS_FUTURAS(" +
                        " _id                    INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_PEDIDO         VARCHAR(12 ) DEFAULT ( '' )," +
                        "DATA                  DATETIME     DEFAULT (date('now','localtime'))," +
                        "CODCLIENTE            VARCHAR("+ CODCLIENTE_TAMANHO + ")  DEFAULT ( '' )," +
                        "CODCLASSIFICACAOPED   VARCHAR(12)  DEFAULT ( '' )," +
                        "CODPRAZOPAG           VARCHAR("+ CODCLIENTE_TAMANHO + ")  DEFAULT ( '' )," +
                        "CODFORMAPAG           VARCHAR("+ CODCLIENTE_TAMANHO + ")  DEFAULT ( '' )," +
                        "CLASSIFICACAOPED      VARCHAR(40)  DEFAULT ( '' )," +
                        "PRAZOPAG              VARCHAR(40)  DEFAULT ( '' )," +
                        "FORMAPAG              VARCHAR(40)  DEFAULT ( '' )," +
                        "OBSERVACAO            VARCHAR(512) DEFAULT ( '' )," +
                        "NUMERO_PEDIDO_ERP     VARCHAR("+ CODCLIENTE_TAMANHO + ")  DEFAULT ( '' )," +
                        "DATA_HORA_ATUALIZACAO DATETIME     DEFAULT (date('now','localtime')))");

        // Rows tied to TB_VENDAS_FUTURAS by NUMERO_PEDIDO with no UNIQUE key. Neither table is in
        // the dynamic drop list and no version block rebuilds them, so their stored layout stays
        // as first created; CREATE TABLE IF NOT EXISTS does not alter an existing table.
        scriptsCreateTable.put("TB_VENDAS_FUTURAS_ITENS",
                "CREATE TABLE IF NOT EXISTS TB_VENDAS_FUTURAS_ITENS(" +
                        " _id                              INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_PEDIDO \t\t\t\t\tVARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' )," +
                        "SEQUENCIAL  \t\t\t\t\t    INTEGER        DEFAULT ( 0  )," +
                        "CODPRODUTO \t\t\t\t\t    VARCHAR("+ CODPRODUTO_TAMANHO + ")    DEFAULT ( '' )," +
                        "PRODUTO \t\t\t\t\t\t    VARCHAR(80)    DEFAULT ( '' )," +
                        "QUANTIDADE_DISPONIVEL \t\t\tNUMERIC(11,4)  DEFAULT ( 0  )," +
                        "QUANTIDADE_DISPONIVEL_ORIGINAL   NUMERIC(11,4)  DEFAULT ( 0  )," +
                        "PRECO \t\t\t\t\t\t    NUMERIC(16,6)  DEFAULT ( 0  )," +
                        "DATA_HORA_ATUALIZACAO \t\t\tDATETIME       DEFAULT (date('now','localtime'))," +
                        "QTD_VOLUME          \t\t\t    NUMERIC(11,4)  DEFAULT ( 0  ),"+
                        "CODCLASSIFICACAOPROD     \t  \tVARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' ),"+
                        "DESCRICAO_CLASSIFICACAOPROD      VARCHAR(80)    DEFAULT ( '' ),"+
                        "ALTURA_MM                      \tNUMERIC(10,3)  DEFAULT ( 0  ),"+
                        "LARGURA_MM                     \tNUMERIC(10,3)  DEFAULT ( 0  ),"+
                        "COMPRIMENTO_MM                 \tNUMERIC(10,3)  DEFAULT ( 0  ),"+
                        "ESPESSURA_MM                   \tNUMERIC(10,3)  DEFAULT ( 0  ),"+
                        "FUNDO_MM                       \tNUMERIC(10,3)  DEFAULT ( 0  ))");


        // Kept across upgrades; rebuilt in the blocks below 33, 38, 39, 119, 145 and 152, and the
        // block below 33 fills RAZAO_SOCIAL_CLIENTE right after its rebuild. replicarTabelaFixa
        // copies it from DADOS. Each column has a DEFAULT.
        scriptsCreateTable.put("TB_RESGATE_VENDA_FUTURA",
                "CREATE TABLE IF NOT EXISTS TB_RESGATE_VENDA_FUTURA(" +
                        " _id                   \t  \t    INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_RESGATE      \t      \t    VARCHAR(12)     DEFAULT ( '' )," +
                        "NUMERO_PEDIDO_ORIGEM \t  \t    VARCHAR(12)     DEFAULT ( '' )," +
                        "DATA                 \t \t    DATETIME        DEFAULT (date('now','localtime'))," +
                        "CODCLIENTE \t\t     \t\t    VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                        "OBSERVACAO \t\t\t \t\t    VARCHAR(512)    DEFAULT ( '' )," +
                        "STATUS \t\t\t    \t\t    VARCHAR(1)      DEFAULT ( '' )," +
                        "ENVIAR \t\t\t   \t\t \t    VARCHAR(1)      DEFAULT ( '' )," +
                        "RAZAO_SOCIAL_CLIENTE     \t    VARCHAR(80)     DEFAULT ( '' )," +
                        "ENDERECO_ENTREGA         \t    VARCHAR(40)     DEFAULT ( '' )," +
                        "NUMERO_ENTREGA           \t    VARCHAR(9)      DEFAULT ( '' )," +
                        "COMPLEMENTO_ENTREGA              VARCHAR(20)     DEFAULT ( '' )," +
                        "CEP_ENTREGA                      VARCHAR(9)      DEFAULT ( '' )," +
                        "REFERENCIA_ENTREGA               VARCHAR(80)     DEFAULT ( '' )," +
                        "BAIRRO_ENTREGA                   VARCHAR(30)     DEFAULT ( '' )," +
                        "CODCIDADE_ENTREGA                VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                        "CIDADE_ENTREGA                   VARCHAR(40)     DEFAULT ( '' )," +
                        "UF_ENTREGA                       VARCHAR(2)      DEFAULT ( '' )," +
                        "OBSERVACOES_ENTREGA              VARCHAR(512)    DEFAULT ( '' )," +
                        "CODENDENTREGA                    VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                        "NUMERO_CHECKIN                   VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                        "CNPJ_CPF                     \t VARCHAR(18)    DEFAULT ( '' ) )");

        // Rebuilt with TB_RESGATE_VENDA_FUTURA in the blocks below 38 and 39, and copied from
        // DADOS by replicarTabelaFixa. NUMERO_RESGATE takes its width from CODCLIENTE_TAMANHO here
        // while TB_RESGATE_VENDA_FUTURA writes VARCHAR(12); both come to 12.
        scriptsCreateTable.put("TB_RESGATE_VENDA_FUTURA_ITENS",
                "CREATE TABLE IF NOT EXISTS TB_RESGATE_VENDA_FUTURA_ITENS(" +
                        " _id                           INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_RESGATE \t\t\t\t VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' )," +
                        "SEQUENCIAL_RESGATE \t\t\t INTEGER        DEFAULT ( 0  )," +
                        "SEQUENCIAL  \t\t\t\t\t INTEGER \t    DEFAULT ( 0  )," +
                        "CODPRODUTO  \t\t\t\t\t VARCHAR("+ CODPRODUTO_TAMANHO + ")    DEFAULT ( '' )," +
                        "QUANTIDADE_RESGATE \t\t\t NUMERIC(11,4)  DEFAULT ( 0  )," +
                        "PRECO \t\t\t\t\t\t NUMERIC(16,6)  DEFAULT ( 0  )," +
                        "QUANTIDADE_ATENDIDA\t\t\t NUMERIC(11,4)  DEFAULT ( 0  )," +
                        "QTD_VOLUME          \t\t\t NUMERIC(11,4)  DEFAULT ( 0  )," +
                        "CODCLASSIFICACAOPROD       \t VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' )," +
                        "DESCRICAO_CLASSIFICACAOPROD   VARCHAR(80)    DEFAULT ( '' )," +
                        "ALTURA_MM                  \t NUMERIC(10,3)  DEFAULT ( 0  )," +
                        "LARGURA_MM                 \t NUMERIC(10,3)  DEFAULT ( 0  )," +
                        "COMPRIMENTO_MM             \t NUMERIC(10,3)  DEFAULT ( 0  )," +
                        "ESPESSURA_MM               \t NUMERIC(10,3)  DEFAULT ( 0  )," +
                        "FUNDO_MM                   \t NUMERIC(10,3)  DEFAULT ( 0  )," +
                        "MEDIDAS_MANUAL             \t BOOLEAN        DEFAULT ( 0  )," +
                        "FORMULA_UN1_P_UN2          \t VARCHAR(50)    DEFAULT ( '' )," +
                        "FORMULA_UN1_P_PESO         \t VARCHAR(50)    DEFAULT ( '' )," +
                        "FORMULA_UN2_P_UN1          \t VARCHAR(50)    DEFAULT ( '' )," +
                        "FORMULA_UN2_P_PESO         \t VARCHAR(50)    DEFAULT ( '' )," +
                        "FORMULA_PESO_P_UN1         \t VARCHAR(50)    DEFAULT ( '' )," +
                        "FORMULA_PESO_P_UN2         \t VARCHAR(50)    DEFAULT ( '' )," +
                        "CALCULADO_UNIDADE_1        \t NUMERIC(12,3)  DEFAULT ( 0  )," +
                        "CALCULADO_UNIDADE_2        \t NUMERIC(12,3)  DEFAULT ( '' )," +
                        "CALCULADO_PESO             \t NUMERIC(12,3)  DEFAULT ( '' )," +
                        "CALCULADO_POR                 VARCHAR(1)     DEFAULT ( '' )," +
                        "TEM_DESENHO_TECNICO           VARCHAR(1)     DEFAULT ( '' )," +
                        "NOME_DESENHO_TECNICO          VARCHAR(50)    DEFAULT ( '' )," +
                        "STATUS_DESENHO_TECNICO        VARCHAR(1)     DEFAULT ( '' )," +
                        "ENVIAR_DESENHO_TECNICO        VARCHAR(1)     DEFAULT ( '' )," +
                        "DESENHO_TECNICO_PRODUTO       VARCHAR(1)     DEFAULT ( '' )," +
                        "DESCRICAO_PRODUTO             VARCHAR(80)    DEFAULT ( '' ))");

        // Single-column list of NUMERO_PEDIDO values with no UNIQUE; dropped and recreated empty
        // on upgrade.
        scriptsCreateTable.put("TB_VENDAS_FUTURAS_FULL",
                "CREATE TABLE IF NOT EXISTS TB_VENDAS_FUTURAS_FULL(" +
                " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT," +
                "NUMERO_PEDIDO VARCHAR("+ CODCLIENTE_TAMANHO + ")) ");

        // (NUMERO_PEDIDO, CODPRODUTO, SEQUENCIAL) rows with no key constraint, so duplicates are
        // accepted; dropped and recreated empty on upgrade.
        scriptsCreateTable.put("TB_VENDAS_FUTURAS_ITENS_FULL",
                "CREATE TABLE IF NOT EXISTS TB_VENDAS_FUTURAS_ITENS_FULL(" +
                        " _id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_PEDIDO \tVARCHAR("+ CODCLIENTE_TAMANHO + "), " +
                        "CODPRODUTO       VARCHAR("+ CODPRODUTO_TAMANHO + "), " +
                        "SEQUENCIAL       INTEGER )");

        // CODCIDADE is neither UNIQUE nor NOT NULL. TB_CLIENTES_END_ENTREGA, TB_PEDIDOS and
        // TB_RESGATE_VENDA_FUTURA keep a city code next to their own city text, so those rows
        // still have the text after this table is emptied by an upgrade.
        scriptsCreateTable.put("TB_CIDADES",
                "CREATE TABLE IF NOT EXISTS TB_CIDADES (" +
                        "_id                 INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODCIDADE           VARCHAR("+ CODCLIENTE_TAMANHO + "), " +
                        "NOME                VARCHAR(40), " +
                        "UF                  VARCHAR(2))  ");

        // UNIQUE (CODPRODUTO_PRINCIPAL, CODPRODUTO_SECUNDARIO) is ordered: (A, B) and (B, A) are
        // different keys, so both may be stored.
        scriptsCreateTable.put("TB_PRODUTOS_CASADO",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_CASADO (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO_PRINCIPAL         VARCHAR("+ CODPRODUTO_TAMANHO + ") NOT NULL,  "+
                        "CODPRODUTO_SECUNDARIO        VARCHAR("+ CODPRODUTO_TAMANHO + ") NOT NULL," +
                        "UNIQUE ( CODPRODUTO_PRINCIPAL, CODPRODUTO_SECUNDARIO ))");

        // UNIQUE (CODPRODUTO, CODPROMOTOR); in the dynamic drop list, so it is emptied on upgrade.
        scriptsCreateTable.put("TB_PRODUTOS_PROMOTOR",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_PROMOTOR (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO         VARCHAR("+ CODPRODUTO_TAMANHO + ") NOT NULL,  "+
                        "CODPROMOTOR        VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL," +
                        "UNIQUE ( CODPRODUTO, CODPROMOTOR ))");

        // CODPORTADOR is NOT NULL but not UNIQUE here. TB_CLIENTES.CODPORTADOR_DEFAULT and
        // TB_PEDIDOS.CODPORTADOR hold its values, and TB_PEDIDOS also keeps DESCRICAO_PORTADOR.
        scriptsCreateTable.put("TB_PORTADOR",
                "CREATE TABLE IF NOT EXISTS TB_PORTADOR (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODPORTADOR                  VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL,  "+
                        "DESCRICAO                    VARCHAR(40) NOT NULL)");


        // UNIQUE (CODPORTADOR, CODFORMAPAG); in the dynamic drop list together with TB_PORTADOR,
        // so both come back empty after an upgrade.
        scriptsCreateTable.put("TB_PORTADOR_FORMASPAG",
                "CREATE TABLE IF NOT EXISTS TB_PORTADOR_FORMASPAG (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODPORTADOR                  VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL, "+
                        "CODFORMAPAG                  VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL," +
                        "UNIQUE ( CODPORTADOR, CODFORMAPAG ))");

        // CODMOTIVOTROCA is NOT NULL without UNIQUE. TB_PEDIDOS_ITENS keeps CODMOTIVOTROCA and
        // TROCA_CODMOTIVOTROCA with their own text columns beside them.
        scriptsCreateTable.put("TB_MOTIVOS_TROCA",
                "CREATE TABLE IF NOT EXISTS TB_MOTIVOS_TROCA (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODMOTIVOTROCA               VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL, "+
                        "DESCRICAO                    VARCHAR(40) NOT NULL )");

        // Every column but _id is NOT NULL with no DEFAULT, so an insert must name all of them.
        // Not in the drop list and never rebuilt. ANO and MES are separate text columns, so MES
        // '02' and '2' do not compare equal.
        scriptsCreateTable.put("TB_DASH_RCA_ULT_12_MES",
                "CREATE TABLE IF NOT EXISTS TB_DASH_RCA_ULT_12_MES (" +
                        "_id                         INTEGER    PRIMARY KEY AUTOINCREMENT,"+
                        "ANO                         VARCHAR(4) NOT NULL, "+
                        "MES                         VARCHAR(2) NOT NULL, "+
                        "TOTAL_VENDAS                DECIMAL(18,6) NOT NULL, "+
                        "CLIENTES_ATENDIDOS          INT NOT NULL, "+
                        "QUANTIDADE_PEDIDOS          INT NOT NULL, "+
                        "MIX_PRODUTOS                INT NOT NULL, " +
                        "TIPO_DE_CONSULTA            INT NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO       DATETIME NOT NULL )");

        // Every column is NOT NULL with no DEFAULT. TIPO_DE_DASHBOARD is VARCHAR(10) here but INT
        // in the ranking tables, so the same value is stored as text here and as an integer there.
        scriptsCreateTable.put("TB_DASH_FATURADOS",
                "CREATE TABLE IF NOT EXISTS TB_DASH_FATURADOS (" +
                        "_id                                  INTEGER     PRIMARY KEY AUTOINCREMENT,"+
                        "DATA_INICIAL                         DATETIME    NOT NULL, "+
                        "DATA_FIM                             DATETIME    NOT NULL, "+
                        "GRAFICO_TIPO_PESQUISA                VARCHAR(12) NOT NULL, "+
                        "GRAFICO_TIPO_ORDENACAO               VARCHAR(10) NOT NULL, "+
                        "RANKING_CLIENTES_TIPO_PESQUISA       VARCHAR(12) NOT NULL, "+
                        "RANKING_CLIENTES_TIPO_ORDENACAO      VARCHAR(10) NOT NULL, "+
                        "RANKING_PRODUTOS_TIPO_PESQUISA       VARCHAR(12) NOT NULL, "+
                        "RANKING_PRODUTOS_TIPO_ORDENACAO      VARCHAR(10) NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO     \t\t\tDATETIME    NOT NULL, "+
                        "TIPO_DE_DASHBOARD                    VARCHAR(10) NOT NULL  )");

        // HORA is VARCHAR(2), so ordering by it is textual: two-digit values such as '09' and '10'
        // sort correctly, while a single digit '9' would sort after '10'.
        scriptsCreateTable.put("TB_DASH_VENDAS_POR_HORA",
                "CREATE TABLE IF NOT EXISTS TB_DASH_VENDAS_POR_HORA (" +
                        "_id                         INTEGER    PRIMARY KEY AUTOINCREMENT,"+
                        "HORA                         VARCHAR(2) NOT NULL, "+
                        "TOTAL_VENDAS                DECIMAL(18,6) NOT NULL, "+
                        "CLIENTES_ATENDIDOS          INT NOT NULL, "+
                        "QUANTIDADE_PEDIDOS          INT NOT NULL, "+
                        "MIX_PRODUTOS                INT NOT NULL, " +
                        "TIPO_DE_CONSULTA            INT NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO       DATETIME NOT NULL )");

        // POSICAO is INTEGER NOT NULL, so ordering by it is numeric. WEBSERVICE is also mandatory,
        // with no DEFAULT, like every other column here.
        scriptsCreateTable.put("TB_DASH_RANKING",
                "CREATE TABLE IF NOT EXISTS TB_DASH_RANKING (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODIGO                      VARCHAR(12)   NOT NULL, "+
                        "NOME                        VARCHAR(80)   NOT NULL, "+
                        "VALOR                       DECIMAL(18,6) NOT NULL, "+
                        "POSICAO                     INTEGER       NOT NULL, "+
                        "TIPO_DE_DASHBOARD           INT           NOT NULL, "+
                        "TIPO_DE_CONSULTA            INT           NOT NULL, "+
                        "WEBSERVICE                  VARCHAR(80)   NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO       DATETIME      NOT NULL  )");

        // Every column but _id is NOT NULL with no DEFAULT. MIX_MEDIO_PEDIDO is INT, and INTEGER
        // affinity keeps a value that is not a whole number, such as 2.5, as the real 2.5 rather
        // than truncating it.
        scriptsCreateTable.put("TB_DASH_RANKING_TOTAIS",
                "CREATE TABLE IF NOT EXISTS TB_DASH_RANKING_TOTAIS (" +
                        "_id                                 INTEGER     PRIMARY KEY AUTOINCREMENT,"+
                        "TOTAL_VENDAS                        DECIMAL(18,6) NOT NULL, "+
                        "CLIENTES_ATENDIDOS                  INT \t\t\t NOT NULL, "+
                        "TOTAL_CLIENTES                      INT \t\t\t NOT NULL, "+
                        "QUANTIDADE_PEDIDOS                  INT \t\t\t NOT NULL, "+
                        "MIX_PRODUTOS                        INT \t\t\t NOT NULL, "+
                        "VALOR_MEDIO_POR_PERIODO             DECIMAL(18,6) NOT NULL, "+
                        "MIX_MEDIO_PEDIDO                    INT \t\t\t NOT NULL, "+
                        "VALOR_MAIOR_PEDIDO      \t\t\t   DECIMAL(18,6) NOT NULL, "+
                        "VALOR_MENOR_PEDIDO                  DECIMAL(18,6) NOT NULL, "+
                        "TIPO_DE_DASHBOARD                   INT           NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO               DATETIME      NOT NULL  )");

        // CODRELATORIO, TITULO, DATA_INICIO, DATA_FIM and ATIVO are NOT NULL with no DEFAULT. Not
        // in the drop list; only the block below 78 rebuilds it.
        scriptsCreateTable.put("TB_RELATORIO",
                "CREATE TABLE IF NOT EXISTS TB_RELATORIO(" +
                        "_id         \t\t\t               INTEGER           PRIMARY KEY AUTOINCREMENT,"+
                        "CODRELATORIO \t   \t\t  \t\t   INT    \t   \t\t NOT NULL, "+
                        "TITULO \t\t\t\t\t\t\t   VARCHAR(80)       NOT NULL, "+
                        "RELATORIO \t\t\t\t\t\t   VARCHAR(256)      NULL,     "+
                        "DATAHORA \t\t\t\t\t\t   DATETIME \t\t NULL,     "+
                        "NOME_ARQUIVO \t\t\t\t\t\t   VARCHAR(256)      NULL,     "+
                        "DATA_INICIO \t\t\t\t\t\t   DATETIME\t\t     NOT NULL, "+
                        "DATA_FIM \t\t\t\t\t\t   DATETIME \t\t NOT NULL, "+
                        "ATIVO \t\t\t\t\t\t\t   INT \t\t\t\t NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO               DATETIME          NULL,\t   "+
                        "DATA_HORA_VISUALIZACAO              DATETIME          NULL\t   "+
                        ")");

        // Same columns as TB_RELATORIO plus ESPECIFICO_CLIENTE. Rebuilt by the blocks below 120,
        // 145 and 152.
        scriptsCreateTable.put("TB_RELATORIO_GENERIC",
                "CREATE TABLE IF NOT EXISTS TB_RELATORIO_GENERIC(" +
                        "_id         \t\t\t               INTEGER           PRIMARY KEY AUTOINCREMENT,"+
                        "CODRELATORIO \t   \t\t  \t\t   INT    \t   \t\t NOT NULL, "+
                        "TITULO \t\t\t\t\t\t\t   VARCHAR(80)       NOT NULL, "+
                        "RELATORIO \t\t\t\t\t\t   VARCHAR(256)      NULL,     "+
                        "DATAHORA \t\t\t\t\t\t   DATETIME \t\t NULL,     "+
                        "NOME_ARQUIVO \t\t\t\t\t   VARCHAR(256)      NULL, "+
                        "DATA_INICIO \t\t\t\t\t\t   DATETIME\t\t     NOT NULL, "+
                        "DATA_FIM \t\t\t\t\t\t   DATETIME \t\t NOT NULL, "+
                        "ATIVO \t\t\t\t\t\t\t   INT \t\t\t\t NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO               DATETIME          NULL,\t   "+
                        "DATA_HORA_VISUALIZACAO              DATETIME          NULL,\t   "+
                        "ESPECIFICO_CLIENTE                  INT               NULL\t   "+
                        ")");

        // Rebuilt with TB_RELATORIO_GENERIC in the blocks below 145 and 152. CODRELATORIOITEM,
        // CODRELATORIO, TIPO, LEGENDA and VAR_REPORT are NOT NULL with no DEFAULT; TIPO_WHERE has
        // neither a constraint nor a DEFAULT, so it is NULL unless set.
        scriptsCreateTable.put("TB_RELATORIO_GENERIC_ITENS",
                "CREATE TABLE IF NOT EXISTS TB_RELATORIO_GENERIC_ITENS(" +
                        "_id         \t\t\t               INTEGER           PRIMARY KEY AUTOINCREMENT,"+
                        "CODRELATORIOITEM \t   \t\t  \t\t    INT    \t     NOT NULL, "+
                        "CODRELATORIO \t   \t\t  \t\t        INT    \t     NOT NULL, "+
                        "TIPO \t\t\t\t\t\t\t   VARCHAR(80)       NOT NULL, "+
                        "MULTIPLE \t\t\t\t\t\t        INT          NULL,     "+
                        "TAMANHO \t\t\t\t\t\t            INT \t\t NULL,     "+
                        "OBRIGATORIO \t\t\t\t\t            INT          NULL,     "+
                        "LEGENDA \t\t\t\t\t\t       VARCHAR(80)\t\t NOT NULL, "+
                        "VALORES_ACEITAVEIS \t\t\t\t   VARCHAR(1024)     NULL,     "+
                        "TIPO_SELECT \t\t\t\t\t\t\t    INT \t\t NULL,     "+
                        "VAR_REPORT                          VARCHAR(50)       NOT NULL, "+
                        "TABELA                              VARCHAR(50)       NULL,\t   "+
                        "DATA_HORA_ATUALIZACAO                DATETIME         NULL,     "+
                        "WHERE_COLUNAS                        VARCHAR(500)     NULL,     "+
                        "WHERE_VALORES                        VARCHAR(500)     NULL,     "+
                        "WHERE_TIPO_COMPARACAO                VARCHAR(100)     NULL,     "+
                        "TIPO_WHERE                           INT                        "+
                        ")");


        // COR and ATIVO are NOT NULL with DEFAULT '#FFFFFF' and '1'; DATA_CRIACAO is NOT NULL with
        // no DEFAULT. CODFILIAL is nullable here but NOT NULL in TB_LISTA_DIVULGACAO_CONFIG.
        // Dropped and recreated empty on upgrade along with the three tables that follow.
        scriptsCreateTable.put("TB_LISTA_DIVULGACAO",
                "CREATE TABLE IF NOT EXISTS TB_LISTA_DIVULGACAO (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODLISTADIVULGACAO          VARCHAR(12)   NOT NULL, "+
                        "CODRCA                      VARCHAR(12)   NOT NULL, "+
                        "NOME                        VARCHAR(20)   NOT NULL, "+
                        "DESCRICAO                   VARCHAR(70)   NOT NULL, "+
                        "COR                         VARCHAR(10)   NOT NULL DEFAULT '#FFFFFF', "+
                        "ATIVO                       VARCHAR(1)    NOT NULL DEFAULT '1', "+
                        "DATA_CRIACAO                DATETIME      NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO       DATETIME      NULL,     "+
                        "DATA_HORA_SINCRONIZACAO     DATETIME      NULL,     "+
                        " CODPRAZOPAG                 VARCHAR(12)   NOT NULL DEFAULT '', "+
                        "CODFILIAL                   VARCHAR(12)   NULL, "+
                        "CODTABELAPRECO              VARCHAR(24)   NOT NULL DEFAULT '' "+
                        ")");

        // (CODLISTADIVULGACAO, CODPRODUTO) with no UNIQUE; IDX_TB_LISTA_DIVULGACAO_PRODUTO_01
        // indexes the pair without preventing duplicates.
        scriptsCreateTable.put("TB_LISTA_DIVULGACAO_PRODUTO",
                "CREATE TABLE IF NOT EXISTS TB_LISTA_DIVULGACAO_PRODUTO (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODLISTADIVULGACAO          VARCHAR(12)   NOT NULL, "+
                        "CODPRODUTO                  VARCHAR(24)   NOT NULL " +
                        ")");

        // The price-table column is named CODTABELA here, not CODTABELAPRECO as in
        // TB_LISTA_DIVULGACAO, so queries must use each table's own name. All four code columns
        // are NOT NULL.
        scriptsCreateTable.put("TB_LISTA_DIVULGACAO_CONFIG",
                "CREATE TABLE IF NOT EXISTS TB_LISTA_DIVULGACAO_CONFIG (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODLISTADIVULGACAO          VARCHAR(12)   NOT NULL, "+
                        "CODPRAZOPAG                 VARCHAR(12)   NOT NULL, "+
                        "CODFILIAL                   VARCHAR(12)   NOT NULL, "+
                        "CODTABELA                   VARCHAR(24)   NOT NULL "+
                        ")");

        // Same codes plus CODRCA and CODCLIENTE. CALCULAR_ST is BOOLEAN NOT NULL with no DEFAULT,
        // so inserts must set it, while PERCENTUAL_REAJUSTE may be NULL.
        scriptsCreateTable.put("TB_LISTA_DIVULGACAO_CONFIG_CLIENTE",
                "CREATE TABLE IF NOT EXISTS TB_LISTA_DIVULGACAO_CONFIG_CLIENTE (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODLISTADIVULGACAO          VARCHAR(12)   NOT NULL, "+
                        "CODRCA                      VARCHAR(12)   NOT NULL, "+
                        "CODCLIENTE                  VARCHAR(12)   NOT NULL, "+
                        "CODPRAZOPAG                 VARCHAR(12)   NOT NULL, "+
                        "CODFILIAL                   VARCHAR(12)   NOT NULL, "+
                        "CODTABELA                   VARCHAR(24)   NOT NULL, "+
                        "PERCENTUAL_REAJUSTE                  NUMERIC(11,6), "+
                        "CALCULAR_ST                 BOOLEAN       NOT NULL "+
                        ")");

        // Not in the drop list and never rebuilt. Every column is NOT NULL with no DEFAULT, and
        // CODCATALOGO is not UNIQUE.
        scriptsCreateTable.put("TB_CATALOGO",
                "CREATE TABLE IF NOT EXISTS TB_CATALOGO (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODCATALOGO                 VARCHAR(12)   NOT NULL, "+
                        "ATIVO                       VARCHAR(1)    NOT NULL, "+
                        "DATA_INICIO                 DATETIME      NOT NULL, "+
                        "DATA_FIM                    DATETIME      NOT NULL, "+
                        "NOME                        VARCHAR(40)   NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO       DATETIME      NOT NULL  "+
                        ")");

        // TEMPO_EXIBICAO and COR_MARCACAO are the only columns with defaults, 1 and '#00d2ff'. The
        // block below 134 rebuilds this table, and any copied row whose old layout lacked those
        // two columns takes these defaults.
        scriptsCreateTable.put("TB_CATALOGO_PAGINAS",
                "CREATE TABLE IF NOT EXISTS TB_CATALOGO_PAGINAS (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODCATALOGO                 VARCHAR(12)   NOT NULL, "+
                        "IMAGEM                      VARCHAR(256)  NOT NULL, "+
                        "NUMERO_PAGINA               INT           NOT NULL, "+
                        "TITULO                      VARCHAR(40)   NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO       DATETIME      NOT NULL, "+
                        "TEMPO_EXIBICAO              INT           NOT NULL DEFAULT 1, "+
                        "COR_MARCACAO                VARCHAR(12)   NOT NULL DEFAULT '#00d2ff'"+
                        ")");

        // POSICAO_X, POSICAO_Y, DISTANCIA_X and DISTANCIA_Y are NOT NULL INT here;
        // TB_PRODUTOS_PROXIMO_PEDIDO has the same four columns but nullable.
        scriptsCreateTable.put("TB_CATALOGO_PAGINAS_PRODUTOS",
                "CREATE TABLE IF NOT EXISTS TB_CATALOGO_PAGINAS_PRODUTOS (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODCATALOGO                 VARCHAR(12)   NOT NULL, "+
                        "CODPRODUTO                  VARCHAR(24)   NOT NULL, "+
                        "IMAGEM                      VARCHAR(256)  NOT NULL, "+
                        "POSICAO_X                   INT           NOT NULL, "+
                        "POSICAO_Y                   INT           NOT NULL, "+
                        "DISTANCIA_X                 INT           NOT NULL, "+
                        "DISTANCIA_Y                 INT           NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO       DATETIME      NOT NULL  "+
                        ")");

        // Same position columns as TB_CATALOGO_PAGINAS_PRODUTOS, with TITULO in place of
        // CODPRODUTO; every column is NOT NULL with no DEFAULT.
        scriptsCreateTable.put("TB_CATALOGO_PAGINAS_AGRUPAMENTO",
                "CREATE TABLE IF NOT EXISTS TB_CATALOGO_PAGINAS_AGRUPAMENTO (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODCATALOGO                 VARCHAR(12)   NOT NULL, "+
                        "IMAGEM                      VARCHAR(256)  NOT NULL, "+
                        "TITULO                      VARCHAR(40)   NOT NULL, "+
                        "POSICAO_X                   INT           NOT NULL, "+
                        "POSICAO_Y                   INT           NOT NULL, "+
                        "DISTANCIA_X                 INT           NOT NULL, "+
                        "DISTANCIA_Y                 INT           NOT NULL, "+
                        "DATA_HORA_ATUALIZACAO       DATETIME      NOT NULL  "+
                        ")");

        // Two NOT NULL INT columns and no key, so several rows can coexist. Dropped and recreated
        // empty on upgrade.
        scriptsCreateTable.put("TB_PCOM_VENDA_CASADA",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_VENDA_CASADA (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "QTD_ITENS_PCOM1 \t\t\t   INT NOT NULL, "+
                        "QTD_ITENS_PCOM0 \t\t\t   INT NOT NULL "+
                        ")");

        // Same shape as TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO with SALDO_TROCA in place of
        // SALDO_DEBITO_CREDITO; CONSIDERAR_PARA_CALCULO defaults to 1. Not in the drop list and
        // never rebuilt.
        scriptsCreateTable.put("TB_PEDIDOS_SALDO_TROCA_PEDIDO",
                "CREATE TABLE IF NOT EXISTS TB_PEDIDOS_SALDO_TROCA_PEDIDO (" +
                        "_id                               INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_PEDIDO                     VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ( '' )," +
                        "SALDO_TROCA              NUMERIC(16,6)     DEFAULT ( 0 )," +
                        "CONSIDERAR_PARA_CALCULO            BOOLEAN           DEFAULT ( 1 ))");

        // CODPERC is an INTEGER code with DEFAULT 0 and no UNIQUE; TB_PERCENTUAIS_PROD links
        // products to it by that number.
        scriptsCreateTable.put("TB_PERCENTUAIS",
                "CREATE TABLE IF NOT EXISTS TB_PERCENTUAIS (" +
                        "_id                               INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPERC                           INTEGER        DEFAULT ( 0 )," +
                        "PERCENTUAL                        NUMERIC(11,6)  DEFAULT ( 0 )," +
                        "DESCRICAO                         VARCHAR(24)    DEFAULT ( '' ))");

        // Links CODPERC to CODPRODUTO with no UNIQUE, so the same pair may repeat. Both this table
        // and TB_PERCENTUAIS are emptied by each upgrade.
        scriptsCreateTable.put("TB_PERCENTUAIS_PROD",
                "CREATE TABLE IF NOT EXISTS TB_PERCENTUAIS_PROD (" +
                        "_id                               INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPERC                           INTEGER        DEFAULT ( 0 )," +
                        "CODPRODUTO                        VARCHAR(24)    DEFAULT ( '' ))");

        scriptsCreateTable.put("TB_SUBGRUPOSCLIENTES",
                "CREATE TABLE IF NOT EXISTS TB_SUBGRUPOSCLIENTES (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODSUBGRUPOCLIENTE               VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' )," +
                        "DESCRICAO                        VARCHAR(40)    DEFAULT ( '' ))");

        scriptsCreateTable.put("TB_GRUPOSCLIENTES_SUBGRUPO",
                "CREATE TABLE IF NOT EXISTS TB_GRUPOSCLIENTES_SUBGRUPO (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODGRUPOCLIENTE                  VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' )," +
                        "CODSUBGRUPOCLIENTE               VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' ))");

        scriptsCreateTable.put("TB_CLIENTES_ATUALIZACOES",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_ATUALIZACOES (" +
                        "_id                      INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_ATUALIZACAO       VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                        "CODCLIENTE               VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                        "CODRCA                   VARCHAR("+ CODCLIENTE_TAMANHO + ")     DEFAULT ( '' )," +
                        "TIPO                     VARCHAR(30)     DEFAULT ( '' )," +
                        "TELEFONE_ANTERIOR        VARCHAR(14)     DEFAULT ( '' )," +
                        "TELEFONE_ATUALIZADO      VARCHAR(14)     DEFAULT ( '' )," +
                        "CELULAR_ANTERIOR         VARCHAR(14)     DEFAULT ( '' )," +
                        "CELULAR_ATUALIZADO       VARCHAR(14)     DEFAULT ( '' )," +
                        "EMAIL_ANTERIOR           VARCHAR(128)    DEFAULT ( '' )," +
                        "EMAIL_ATUALIZADO         VARCHAR(128)    DEFAULT ( '' )," +
                        "DATAHORA                 DATETIME        DEFAULT (date('now','localtime'))," +
                        "STATUS                   INTEGER         DEFAULT ( '' )," +
                        "OBSERVACOES_RETORNO      VARCHAR(512)    DEFAULT ( '' )," +
                        "ENVIAR                   VARCHAR(1)      DEFAULT ( '0' ))");

        scriptsCreateTable.put("TB_PRODUTOS_RELACIONADOS",
            "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_RELACIONADOS (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO                       VARCHAR("+ CODPRODUTO_TAMANHO + ")    DEFAULT ( '' )," +
                        "CODPRODUTO_RELACIONADO           VARCHAR("+ CODPRODUTO_TAMANHO + ")    DEFAULT ( '' )," +
                        "TIPO_RELACAO                     VARCHAR(1)    DEFAULT ( 0 ))");

        scriptsCreateTable.put("TB_SUGESTOES_PRODUTOS_CLIENTES",
                "CREATE TABLE IF NOT EXISTS TB_SUGESTOES_PRODUTOS_CLIENTES (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO                       VARCHAR("+ CODPRODUTO_TAMANHO + ")    DEFAULT ( '' )," +
                        "CODCLIENTE                       VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' ))");

        scriptsCreateTable.put("TB_ANEXOS_CONFIG",
                "CREATE TABLE IF NOT EXISTS TB_ANEXOS_CONFIG (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "TIPO_TRANSACAO                   VARCHAR(24)    DEFAULT ( '' )," +
                        "CODCAMPO                         VARCHAR(24)    DEFAULT ( '' )," +
                        "NOME                             VARCHAR(50)    DEFAULT ( '' )," +
                        "TIPO                             VARCHAR(50)    DEFAULT ( '' )," +
                        "LEGENDA                          VARCHAR(80)    DEFAULT ( '' )," +
                        "OBRIGATORIO                      VARCHAR(1)     DEFAULT ( '0' ))");

        scriptsCreateTable.put("TB_ANEXOS",
                "CREATE TABLE IF NOT EXISTS TB_ANEXOS (" +
                        "_id                              INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "ARQUIVO                           VARCHAR(256)   NOT NULL UNIQUE," +
                        "TIPO_TRANSACAO                    VARCHAR(20)    NOT NULL," +
                        "CODTRANSACAO                      VARCHAR("+ CODCLIENTE_TAMANHO + ")    NOT NULL," +
                        "CODCAMPO                          VARCHAR(20)\tNOT NULL," +
                        "ENVIAR                            INTEGER \t\tDEFAULT ( 0 )," +
                        "STATUS                            INTEGER  \t \tDEFAULT ( 0 )," +
                        "DATAHORA                          DATETIME       DEFAULT (datetime('now','localtime')))");



        scriptsCreateTable.put("TB_RCA_COMISSIONADO",
                "CREATE TABLE IF NOT EXISTS TB_RCA_COMISSIONADO (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODRCA_COMISSIONADO          VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL,  " +
                        "DESCRICAO                    VARCHAR(40) NOT NULL)");


        scriptsCreateTable.put("TB_CLIENTE_TAB_RCA_COMISSIONADO",
            "CREATE TABLE IF NOT EXISTS TB_CLIENTE_TAB_RCA_COMISSIONADO (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE                   VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL,  " +
                        "CODTABELAPRECO               VARCHAR(24) NOT NULL,  " +
                        "CODRCA_COMISSIONADO          VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL " +
                        ")");

        scriptsCreateTable.put("TB_FILIAIS_TABELASPRECOS",
            "CREATE TABLE IF NOT EXISTS TB_FILIAIS_TABELASPRECOS (" +
                    "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                    "CODFILIAL                   VARCHAR("+ CODCLIENTE_TAMANHO + ")   NOT NULL, " +
                    "CODTABELAPRECO               VARCHAR(24) NOT NULL  )");


        scriptsCreateTable.put("TB_PRODUTOS_CONTROLADOS",
            "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_CONTROLADOS (" +
                    "_id                          INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "CODPRODUTO                   VARCHAR("+ CODPRODUTO_TAMANHO +") NOT NULL, " +
                    "CODCLIENTE                   VARCHAR("+ CODCLIENTE_TAMANHO +") NOT NULL, " +
                    "DESCRICAO                    VARCHAR(80), " +
                    "DATA_VALIDADE                VARCHAR(10), " +
                    "UNIQUE (CODPRODUTO, CODCLIENTE))");
    }

	private void carregarScriptsCreateIndexes() {


		//TABELA PEDIDOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_01     \t     \t               ON TB_PEDIDOS                     (NUMERO_PEDIDO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_02     \t     \t               ON TB_PEDIDOS                     (CODCLIENTE)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_03     \t     \t               ON TB_PEDIDOS                     (QUAL_ESTOQUE)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_04     \t     \t               ON TB_PEDIDOS                     (NUMERO_PEDIDO, QUAL_ESTOQUE, STATUS)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_05     \t     \t               ON TB_PEDIDOS                     (NUMERO_PEDIDO, CODFILIAL)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_06     \t     \t               ON TB_PEDIDOS                     (CODCLIENTE,\t   CODFILIAL)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_07     \t     \t               ON TB_PEDIDOS                     (QUAL_ESTOQUE,  CODFILIAL)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_08     \t     \t               ON TB_PEDIDOS                     (NUMERO_PEDIDO, QUAL_ESTOQUE, STATUS, CODFILIAL)" );
		
		//TABELA PEDIDOS_TEMP
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_TEMP_01 \t                       ON TB_PEDIDOS_TEMP                (NUMERO_PEDIDO)" );
		
		//TABELA PEDIDOS_ITENS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_01      \t               ON TB_PEDIDOS_ITENS                (NUMERO_PEDIDO) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_02      \t               ON TB_PEDIDOS_ITENS                (NUMERO_PEDIDO, CODPRODUTO) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_03 \t\t\t               ON TB_PEDIDOS_ITENS                (NUMERO_PEDIDO, SEQUENCIAL, CODPRODUTO) " );
		
		//TABELA PEDIDOS_ITENS_TEMP
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PEDIDOS_ITENS_TEMP_01 \t               ON TB_PEDIDOS_ITENS_TEMP           (NUMERO_PEDIDO) " );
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
		
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_OBSERVACOES_01                  ON TB_CLIENTES_OBSERVACOES         (CODCLIENTE) " );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_POSITIVADOS_01                  ON TB_CLIENTES_POSITIVADOS         (CODCLIENTE) " );
		
		//TABELA CLIENTES_ALTERACOES
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_ALTERACOES_01                   ON TB_CLIENTES_ALTERACOES          (CODCLIENTE) " );
		
		//TABELA PRODUTOS_FOTOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_01 \t\t\t           ON TB_PRODUTOS_FOTOS               (FOTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_02\t\t\t\t           ON TB_PRODUTOS_FOTOS               (NOME_ARQUIVO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_03 \t\t\t           ON TB_PRODUTOS_FOTOS               (MD5)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_04 \t\t\t           ON TB_PRODUTOS_FOTOS               (FOTO, NOME_ARQUIVO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_05 \t\t\t           ON TB_PRODUTOS_FOTOS               (FOTO, NOME_ARQUIVO, MD5)" );
		
		//TABELA PRODUTOS_FOTOS_NOVAS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_FOTOS_NOVAS_01\t\t           ON TB_PRODUTOS_FOTOS_NOVAS  \t      (FOTO)" );
		
		//TABELA PRODUTOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_01 \t\t\t\t\t           ON TB_PRODUTOS                     (CODPRODUTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_02 \t\t\t\t\t           ON TB_PRODUTOS                     (CODGRUPOPRODUTO )" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_03 \t\t\t\t\t           ON TB_PRODUTOS                     (CODLINHAVENDA )" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_04 \t\t\t\t\t           ON TB_PRODUTOS                     (CODPRODUTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_05 \t\t\t\t\t           ON TB_PRODUTOS                     (FOTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_06 \t\t\t\t\t           ON TB_PRODUTOS                     (CODGRUPOPRODUTO_2 )" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_07 \t\t\t\t\t           ON TB_PRODUTOS                     (CODGRUPOPRODUTO_3 )" );
		
		//TABELA PRODUTOS_ESTOQUE
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_ESTOQUE_01 \t\t\t           ON TB_PRODUTOS_ESTOQUE             (CODFILIAL)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_ESTOQUE_02 \t\t\t           ON TB_PRODUTOS_ESTOQUE             (CODPRODUTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_ESTOQUE_03 \t\t\t           ON TB_PRODUTOS_ESTOQUE             (CODPRODUTO, CODFILIAL)" );
		
		//TABELA PRODUTOS_OBSERVACOES
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_OBSERVACOES_01 \t\t           ON TB_PRODUTOS_OBSERVACOES         (CODPRODUTO)" );
		
		//TABELA PRODUTOS_BLOQUEIO
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_PRODUTOS_BLOQUEIO_01 \t\t               ON TB_PRODUTOS_BLOQUEIO\t          (CODPRODUTO)" );
		
		//TABELA TABELASPRECOS
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TB_TABELASPRECOS_01 \t\t\t           ON TB_TABELASPRECOS                (CODTABELAPRECO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TB_TABELASPRECOS_02                      ON TB_TABELASPRECOS\t\t \t      (CODPRODUTO)" );
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_TB_TABELASPRECOS_03           \t       ON TB_TABELASPRECOS\t\t          (CODTABELAPRECO, CODPRODUTO)" );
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
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_CLIENTES_ATUALIZACOES_03     \t     \t   ON TB_CLIENTES_ATUALIZACOES        (ENVIAR)" );
		
		//TABELA RCA_COMISSIONADO
		scriptsCreateTableIndexes.add("CREATE INDEX  IF NOT EXISTS IDX_TB_RCA_COMISSIONADO    \t     \t           ON TB_CLIENTE_TAB_RCA_COMISSIONADO (CODCLIENTE, CODTABELAPRECO)" );
		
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

    private void carregarScriptsDeleteTabelasDinamicas() {
        if (scriptsDeleteTabelasDinamicas.isEmpty()) {
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_RCA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLASSIFICACAOPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRAZOSPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FORMASPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSPRODUTOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSPRODUTOS_2");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSPRODUTOS_3");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSCLIENTES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_DESTINATARIOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_OBSERVACOES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_CLASPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_PRAZOSPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_FORMASPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_LINHAVENDA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_TABELASPRECOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_PROMOTOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_OBSERVACOES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TABELASPRECOS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_BONIFICACAO_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_BONIFICACAO_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_BONIFICACAO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TABELASPRECOS_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_PERIODO_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_PERIODO_PRAZOSPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_CLIENTE_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_CLIENTE_CLI");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_PROMO_CLIENTE_PROD_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_PERC");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CASADA_CAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CASADA_PERC");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CASADA_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CASADA_CLI");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPRO_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPRO_PERC");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRAZOSPAG_CLASPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FORMASPAG_CLASPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FORMASPAG_PRAZOSPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_LISTA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_TAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPRO_TAB");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_PROMOTOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_ESTOQUE_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TITULOS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_DEVOLUCOES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_DEVOLUCOES_ITENS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_BLOQUEIO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS_FORNECEDOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS_GERAL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FILIAL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PROMOTOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_CLI");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_DESCPROMIX_COMP");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VENDAS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VENDAS_ITENS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_ESTOQUE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_JUSTIFICATIVAS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRAZOSPAG_AGRUPAMENTO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS_DIARIO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_CLASPED");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_OBJETIVOS_DIARIO_TEMP");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_GEOLOCALIZACAO_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VENDAS_FUTURAS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VENDAS_FUTURAS_ITENS_FULL");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLASSIFICACAOPROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLASSIFICACAOPROD_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CIDADES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTES_END_ENTREGA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_CASADO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PORTADOR");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PORTADOR_FORMASPAG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_MOTIVOS_TROCA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PCOM_VENDA_CASADA");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TIPO_ENDERECOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TIPO_ATIVIDADES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SELETOR_LIVRE1");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SELETOR_LIVRE2");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SELETOR_LIVRE3");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TIPO_FRETE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TRANSPORTADORAS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_TRANSPORTADORAS_VEICULOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_VEICULOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_RESPONSAVEL_FRETE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_MOTORISTAS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_ALTERACOES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_ALTERACOES_ITENS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRAZOSPAG_TABELASPRECOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_LISTA_DIVULGACAO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_LISTA_DIVULGACAO_PRODUTO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_LISTA_DIVULGACAO_CONFIG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_LISTA_DIVULGACAO_CONFIG_CLIENTE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PERCENTUAIS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PERCENTUAIS_PROD");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SUBGRUPOSCLIENTES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_GRUPOSCLIENTES_SUBGRUPO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_RELACIONADOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_SUGESTOES_PRODUTOS_CLIENTES");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_ANEXOS_CONFIG");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_RESPONSAVELFRETE");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PEDIDOS_HISTORICO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_RCA_COMISSIONADO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_CLIENTE_TAB_RCA_COMISSIONADO");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_FILIAIS_TABELASPRECOS");
            scriptsDeleteTabelasDinamicas.add("Drop Table IF EXISTS TB_PRODUTOS_CONTROLADOS");
        }
    }

    /*===============================================================
				Fixo BANCO DE DADOS
	===============================================================*/
    public void refresh(){
        this.bancoDeDadosCreate = new BancoDeDadosCreate(context);
        this.db = bancoDeDadosCreate.getWritableDatabase();

        Log.i("baseCarregada", bancoDeDadosCreate.getDatabaseName());
    }

    public void replicarTabelaFixa() {
        db.execSQL("ATTACH DATABASE  '/data/data/br.com.calleria/databases/tmp" + Utilitarios.getNomeBancoDados() + "' AS DADOS; ");

        //Set Configuracao
        recriarTabelaFixaDADOS(db, "TB_CONFIG_CONNECT", "TB_CONFIG_CONNECT");

        //Set Recadastro e Pedido
        recriarTabelaFixaDADOS(db, "TB_PRECADASTRO", "TB_PRECADASTRO");
        recriarTabelaFixaDADOS(db, "TB_CORREIO_SAIDA", "TB_CORREIO_SAIDA");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS", "TB_PEDIDOS");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS_TEMP", "TB_PEDIDOS_TEMP");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ITENS_TEMP");
        recriarTabelaFixaDADOS(db, "TB_DEVOLUCOES", "TB_DEVOLUCOES");
        recriarTabelaFixaDADOS(db, "TB_DEVOLUCOES_ITENS", "TB_DEVOLUCOES_ITENS");
        recriarTabelaFixaDADOS(db, "TB_PEDIDOS_LOG", "TB_PEDIDOS_LOG");

        recriarTabelaFixaDADOS(db, "TB_BONIFICACOES", "TB_BONIFICACOES");
        recriarTabelaFixaDADOS(db, "TB_BONIFICACOES_ITENS", "TB_BONIFICACOES_ITENS");

        //Set Visitas e Clientes
        recriarTabelaFixaDADOS(db, "TB_ALERTAS", "TB_ALERTAS");
        recriarTabelaFixaDADOS(db, "TB_VISITAS", "TB_VISITAS");
        recriarTabelaFixaDADOS(db, "TB_TITULOS_BAIXADOS", "TB_TITULOS_BAIXADOS");
        recriarTabelaFixaDADOS(db, "TB_CADASTRO_GEOLOCALIZACAO", "TB_CADASTRO_GEOLOCALIZACAO");
        recriarTabelaFixaDADOS(db, "TB_GEOLOCALIZACAO", "TB_GEOLOCALIZACAO");
        recriarTabelaFixaDADOS(db, "TB_RESGATE_VENDA_FUTURA", "TB_RESGATE_VENDA_FUTURA");
        recriarTabelaFixaDADOS(db, "TB_RESGATE_VENDA_FUTURA_ITENS", "TB_RESGATE_VENDA_FUTURA_ITENS");
        recriarTabelaFixaDADOS(db, "TB_PRODUTOS_FOTOS", "TB_PRODUTOS_FOTOS");
        recriarTabelaFixaDADOS(db, "TB_PRODUTOS_FOTOS_NOVAS", "TB_PRODUTOS_FOTOS_NOVAS");
        recriarTabelaFixaDADOS(db, "TB_CLIENTES_ATUALIZACOES", "TB_CLIENTES_ATUALIZACOES");


        //Set Parametros (somente o numero do pedido)
        try{
            recriarTabelaFixa(db, "TB_PARAMETROS", "TB_PARAMETROS", "DADOS", "WHERE NOME = 'NumeroPedido'");
        }catch(Exception e){

        }



        //Detach dados
        db.execSQL("DETACH DATABASE  'DADOS' ; ");
    }
    private void recriarTabelaFixa(SQLiteDatabase db, String nomeTabela) {
        recriarTabelaFixa(db, nomeTabela, "TEMP", "", "");
    }
    private void apagarTabelaFixa(SQLiteDatabase db, String nomeTabela) {
        String sql = "DELETE FROM " + nomeTabela;
        db.execSQL(sql);
    }
    private void dropTabelaFixa(SQLiteDatabase db, String nomeTabela) {
        String sql = "DROP TABLE " + nomeTabela;
        db.execSQL(sql);
    }

    private void recriarTabelaFixaDADOS(SQLiteDatabase db, String nomeTabela, String nomeTabelaTmp) {
        recriarTabelaFixa(db, nomeTabela, nomeTabelaTmp, "DADOS", "");
    }
    public SQLiteDatabase getBancodeDados() {
        return this.db;
    }

    private void recriarTabelaFixa(SQLiteDatabase db, String nomeTabela, String nomeTabelaTmp, String nomeTabelaSchema, String sWhere) {
        ArrayList<String> listCampos;
        String nomeTabelaTmpSchema;

        if(nomeTabelaTmp.equals("TEMP")) {
            String sql;
            sql = "ALTER TABLE " + nomeTabela + " RENAME TO TEMP ";
            db.execSQL(sql);
            db.execSQL(scriptsCreateTable.get(nomeTabela));
            listCampos = retornaListaCamposTabela(db, nomeTabelaTmp);
        } else {
            listCampos = retornaListaCamposTabela(db, nomeTabelaTmp, nomeTabelaSchema);
        }

        ArrayList<String> listCamposDestino = retornaListaCamposTabela(db, nomeTabela);
        StringBuilder sCampos = new StringBuilder();

        for (String campo : listCampos){
            if(listCamposDestino.contains(campo)){
                sCampos.append(campo);
                sCampos.append(",");
            }
        }
        sCampos = sCampos.delete(sCampos.length()-1, sCampos.length());

        if(!nomeTabelaTmp.equals("TEMP")){
            nomeTabelaTmpSchema = nomeTabelaSchema + "." + nomeTabelaTmp;
        }else{
            nomeTabelaTmpSchema = nomeTabelaTmp;
        }

        String sql = "INSERT INTO " + nomeTabela + " (" + sCampos + ") SELECT " + sCampos + " FROM  " + nomeTabelaTmpSchema + " " + sWhere;
        db.execSQL(sql);
        if(nomeTabelaTmp.equals("TEMP")){
            dropTabelaFixa(db, "TEMP");
        }
    }

    public ArrayList<String> retornaListaCamposTabela(SQLiteDatabase db, String nomeTabela) {
        ArrayList<String> listCampos = new ArrayList<>();
        String sql;
        Cursor rs;

        sql = " PRAGMA table_info('" + nomeTabela + "') ";

        rs = db.rawQuery(sql, new String[]{});

        while (rs.moveToNext())
        {
            String nomeCampo = rs.getString(rs.getColumnIndexOrThrow("name"));
            if(nomeCampo.equals("_id"))
                continue;

            listCampos.add(nomeCampo);
        }
        rs.close();
        return listCampos;
    }
    private ArrayList<String> retornaListaCamposTabela(SQLiteDatabase db, String nomeTabela, String nomeTabelaSchema) {
        ArrayList<String> listCampos = new ArrayList<>();
        String sql;
        Cursor rs;

        sql = " PRAGMA " + nomeTabelaSchema + ".table_info('" + nomeTabela + "') ";

        rs = db.rawQuery(sql, new String[]{});

        while (rs.moveToNext())
        {
            String nomeCampo = rs.getString(rs.getColumnIndexOrThrow("name"));
            if(nomeCampo.equals("_id"))
                continue;

            listCampos.add(nomeCampo);
        }
        rs.close();
        return listCampos;
    }

    public Context getContext() {

        return context;
    }

    public int getQtdTabelas(){
        carregarScriptsCreate();
        return scriptsCreateTable.size();
    }

    public void tabelasDinamicasRecriar(){
        tabelasDinamicasApagar();
        tabelasDinamicasCriar();
    }

    private void tabelasDinamicasApagar(){
        String sql;
        carregarScriptsDeleteTabelasDinamicas();
        for (String script : scriptsDeleteTabelasDinamicas) {
            sql = script;
            Log.i("db.up.Delete.Dinamica", sql);
            db.execSQL(sql);
        }
    }

	private void tabelasDinamicasCriar() {
		bancoDeDadosCreate.onCreate(db);
	}

	public void bancoDeDadosApagar() {
		this.getContext().deleteDatabase(br.com.calleria.util.Utilitarios.getNomeBancoDados());
	}
	
	public void insert(String tabela, String nullColumnHack, ContentValues contentValues) throws SQLException {
		db.insert(tabela, nullColumnHack, contentValues);
	}

	public long insert(String tabela, ContentValues contentValues) throws SQLException {
		return db.insertOrThrow(tabela, null, contentValues);
	}
	
	public int update(String tabela, ContentValues contentValues, String where, String... args) {
		return db.update(tabela, contentValues, where, args);
	}
	
	public void delete(String tabela, String where, String... args) {
		db.delete(tabela, where, args);
	}

	public Cursor select(String selectsql, String... valores) {
		return db.rawQuery(selectsql, valores);
	}

	public Cursor select(StringBuilder stringBuilderSql, String... valores) {
		return db.rawQuery(stringBuilderSql.toString(), valores);
	}

	public static int getDB_VERSION() {
		return 171;
	}

	private class BancoDeDadosCreate extends SQLiteOpenHelper {

        private BancoDeDadosCreate(Context context) {
            super(context, br.com.calleria.util.Utilitarios.getNomeBancoDados(), null, 171);
        }

		private void createTable(SQLiteDatabase db, LinkedHashMap<String, String> scriptsCreateTable) {
			for (String scriptsCreate : scriptsCreateTable.values()) {
                Log.i("createTable", scriptsCreate);
				db.execSQL(scriptsCreate);
			}
		}

		private void createIndex(SQLiteDatabase db, List<String> scriptsCreateTable) {
			try {
				for (String scriptsCreate : scriptsCreateTable) {
                    Log.i("createIndex", scriptsCreate);
					db.execSQL(scriptsCreate);
				}
			} catch (Exception e) {
				Log.i("fail.createIndex", e.toString());
			}
		}
		
		private void deleteTable(SQLiteDatabase db, List<String> scriptsDeleteTable){
			for (String scriptsDelete : scriptsDeleteTable) {
                Log.i("deleteTable", scriptsDelete);
				db.execSQL(scriptsDelete);
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
            carregarScriptsCreate();
            carregarScriptsCreateIndexes();

			createTable(db, scriptsCreateTable);
			createIndex(db, scriptsCreateTableIndexes);
		}

		/**
		 * Rebuilds the dynamic tables and then recreates or removes the fixed
		 * tables whose layout changed after the stored schema version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			carregarScriptsDeleteTabelasDinamicas();
			deleteTable(database, scriptsDeleteTabelasDinamicas);

			carregarScriptsCreate();
			createTable(database, scriptsCreateTable);

			if (database.getVersion() < 2) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 4) {
				apagarTabelaFixa(database, "TB_CLIENTES");
				apagarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 5) {
				database.execSQL("DROP TABLE IF EXISTS TB_METAS ");
				apagarTabelaFixa(database, "TB_CLIENTES");
				apagarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 6) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 7) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 8) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
				recriarTabelaFixa(database, "TB_CORREIO_SAIDA");
			}

			if (database.getVersion() < 9) {
				recriarTabelaFixa(database, "TB_CONFIG_CONNECT");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 10) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 11) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 12) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 13) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 14) {
				recriarTabelaFixa(database, "TB_CLIENTES");
				recriarTabelaFixa(database, "TB_TITULOS");
			}

			if (database.getVersion() < 15) {
				apagarTabelaFixa(database, "TB_TITULOS");
			}

			if (database.getVersion() < 16) {
				recriarTabelaFixa(database, "TB_TITULOS");
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 17) {
				recriarTabelaFixa(database, "TB_PRAZOSPAG");
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_TABELASPRECOS");
				recriarTabelaFixa(database, "TB_PCOM_PROMO_PERIODO");
				recriarTabelaFixa(database, "TB_PCOM_PROMO_CLIENTE_PROD");
				recriarTabelaFixa(database, "TB_PCOM_DESCPROMIX_PERC");
				recriarTabelaFixa(database, "TB_PCOM_DESCPRO_PERC");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");		
				database.execSQL("UPDATE TB_PEDIDOS_ITENS SET  QUANTIDADE_DISPONIVEL =  QUANTIDADE_PEDIDO ");
				database.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET  QUANTIDADE_DISPONIVEL = QUANTIDADE_PEDIDO ");
			}

			if (database.getVersion() < 18) {
				recriarTabelaFixa(database, "TB_CLIENTES");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 20) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 22) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 23) {
				recriarTabelaFixa(database, "TB_BONIFICACOES");
				recriarTabelaFixa(database, "TB_BONIFICACOES_ITENS");
			}

			if (database.getVersion() < 25) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 27) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 28) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_ALERTAS");
				recriarTabelaFixa(database, "TB_VISITAS");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_ALERTAS");				
			}

			if (database.getVersion() < 29) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 30) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 31) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_CLIENTES");
				recriarTabelaFixa(database, "TB_PRODUTOS_FOTOS_NOVAS");
			}

			if (database.getVersion() < 32) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 33) {
				recriarTabelaFixa(database, "TB_VISITAS");
				database.execSQL("UPDATE TB_VISITAS SET RAZAO_SOCIAL_CLIENTE = COALESCE((SELECT RAZAO_SOCIAL FROM TB_CLIENTES WHERE TB_CLIENTES.CODCLIENTE = TB_VISITAS.CODCLIENTE), 'RAZ\u00c3O SOCIAL N\u00c3O ENCONTRADA') ");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");				
				database.execSQL("UPDATE TB_RESGATE_VENDA_FUTURA SET RAZAO_SOCIAL_CLIENTE = COALESCE((SELECT RAZAO_SOCIAL FROM TB_CLIENTES WHERE TB_CLIENTES.CODCLIENTE = TB_RESGATE_VENDA_FUTURA.CODCLIENTE),'RAZ\u00c3O SOCIAL N\u00c3O ENCONTRADA') ");				
			}

			if (database.getVersion() < 34) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 35) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 37) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 38) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
				recriarTabelaFixa(database, "TB_CORREIO_SAIDA");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
				recriarTabelaFixa(database, "TB_DEVOLUCOES");
				recriarTabelaFixa(database, "TB_DEVOLUCOES_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_LOG");
				recriarTabelaFixa(database, "TB_BONIFICACOES");
				recriarTabelaFixa(database, "TB_BONIFICACOES_ITENS");
				recriarTabelaFixa(database, "TB_ALERTAS");
				recriarTabelaFixa(database, "TB_VISITAS");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");				
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA_ITENS");
				recriarTabelaFixa(database, "TB_PRODUTOS_FOTOS");
				recriarTabelaFixa(database, "TB_PRODUTOS_FOTOS_NOVAS");
			}

			if (database.getVersion() < 39) {
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA_ITENS");
			}

			if (database.getVersion() < 40) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 41) {
				recriarTabelaFixa(database, "TB_TABELASPRECOS");
			}

			if (database.getVersion() < 43) {
				recriarTabelaFixa(database, "TB_PRODUTOS_PROXIMO_PEDIDO");
			}

			if (database.getVersion() < 44) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 45) {
				recriarTabelaFixa(database, "TB_PRODUTOS_PROXIMO_PEDIDO");
			}

			if (database.getVersion() < 46) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 47) {
				recriarTabelaFixa(database, "TB_PRODUTOS_FOTOS");
				apagarTabelaFixa(database, "TB_PRODUTOS_FOTOS");								
			}
            
			if (database.getVersion() < 49) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 50) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 51) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 52) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 53) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 54) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
			}

			if (database.getVersion() < 55) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 56) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 57) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 58) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 59) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 60) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 61) {
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 62) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 64) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 65) {
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");								
			}

			if (database.getVersion() < 66) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 67) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 68) {
				recriarTabelaFixa(database, "TB_CAPTURAS");				
			}

			if (database.getVersion() < 69) {
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 70) {
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES");
			}

			if (database.getVersion() < 71) {
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 73) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 74) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 75) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 76) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 77) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 78) {
				recriarTabelaFixa(database, "TB_RELATORIO");
			}

			if (database.getVersion() < 79) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 80) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 81) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 82) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_PRODUTOS_ESTOQUE");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 83) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 84) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 85) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 86) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO_LOG");
				recriarTabelaFixa(database, "TB_CLIENTES_GEOLOCALIZACAO_FULL");
			}

			if (database.getVersion() < 87) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO_LOG");
			}

			if (database.getVersion() < 88) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO_LOG");
			}

			if (database.getVersion() < 89) {
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
			}

			if (database.getVersion() < 90) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
			}

			if (database.getVersion() < 91) {
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 93) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 94) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 96) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 97) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 99) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 100) {
				recriarTabelaFixa(database, "TB_CLIENTES");
			}

			if (database.getVersion() < 101) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 102) {
				recriarTabelaFixa(database, "TB_BONIFICACOES");
			}

			if (database.getVersion() < 104) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 105) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO");
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO_TEMP");
			}

			if (database.getVersion() < 106) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 107) {
				recriarTabelaFixa(database, "TB_CONFIG_CONNECT");
			}

			if (database.getVersion() < 108) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 109) {
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES_ITENS");
			}

			if (database.getVersion() < 110) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 111) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO");
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO_TEMP");
			}

			if (database.getVersion() < 112) {
				recriarTabelaFixa(database, "TB_ALTERACOES");
			}

			if (database.getVersion() < 113) {
				recriarTabelaFixa(database, "TB_CLIENTES");	
			}

			if (database.getVersion() < 114) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_BONIFICACOES");
				recriarTabelaFixa(database, "TB_VISITAS");								
			}

			if (database.getVersion() < 115) {
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");	
			}

			if (database.getVersion() < 117) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 118) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO");
				recriarTabelaFixa(database, "TB_PEDIDOS_ORCAMENTO_TEMP");
			}

			if (database.getVersion() < 119) {
				recriarTabelaFixa(database, "TB_CAPTURAS"); 
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_CADASTRO_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO");
				recriarTabelaFixa(database, "TB_GEOLOCALIZACAO_LOG");	
			}

			if (database.getVersion() < 120) {
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC");
			}

			if (database.getVersion() < 122) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 123) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 124) {				
				database.execSQL("UPDATE TB_PEDIDOS_ITENS SET CODPRODUTO_EAN13 = (SELECT CODPRODUTO_EAN13 FROM TB_PRODUTOS WHERE TB_PEDIDOS_ITENS.CODPRODUTO = TB_PRODUTOS.CODPRODUTO) ");
				database.execSQL("UPDATE TB_PEDIDOS_ITENS SET CODPRODUTO_DUN   = (SELECT CODPRODUTO_DUN   FROM TB_PRODUTOS WHERE TB_PEDIDOS_ITENS.CODPRODUTO = TB_PRODUTOS.CODPRODUTO) ");
				database.execSQL("UPDATE TB_PEDIDOS_ITENS SET CODPRODUTO_NCM   = (SELECT CODPRODUTO_NCM   FROM TB_PRODUTOS WHERE TB_PEDIDOS_ITENS.CODPRODUTO = TB_PRODUTOS.CODPRODUTO) ");
			}

			if (database.getVersion() < 125) {
				recriarTabelaFixa(database, "TB_CHECKIN");
			}

			if (database.getVersion() < 127) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 128) {
				recriarTabelaFixa(database, "TB_PEDIDOS_HISTORICO_ENVIO");
			}

			if (database.getVersion() < 129) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 130) {
				recriarTabelaFixa(database, "TB_TABELASPRECOS");
				recriarTabelaFixa(database, "TB_PCOM_PROMO_CLIENTE_PROD");
				recriarTabelaFixa(database, "TB_PCOM_PROMO_PERIODO");
			}

			if (database.getVersion() < 131) {
				dropTabelaFixa(database, "TB_PCOM_BONIFICACAO");
				dropTabelaFixa(database, "TB_PCOM_BONIFICACAO_FULL");
			}

			if (database.getVersion() < 133) {
				recriarTabelaFixa(database, "TB_CLIENTES");	
			}

			if (database.getVersion() < 134) {
				recriarTabelaFixa(database, "TB_CATALOGO_PAGINAS");
			}

			if (database.getVersion() < 135) {
				recriarTabelaFixa(database, "TB_PEDIDOS_HISTORICO_RETORNO");
			}

			if (database.getVersion() < 137) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 140) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

			if (database.getVersion() < 145) {
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC");
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC_ITENS");
				recriarTabelaFixa(database, "TB_VISITAS");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES");
				recriarTabelaFixa(database, "TB_BONIFICACOES");
			}

			if (database.getVersion() < 145) {
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 147) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 148) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
				recriarTabelaFixa(database, "TB_TABELASPRECOS");
				recriarTabelaFixa(database, "TB_CLIENTES");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");				
			}

			if (database.getVersion() < 149) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 150) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 151) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 152) {
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC");
				recriarTabelaFixa(database, "TB_RELATORIO_GENERIC_ITENS");
				recriarTabelaFixa(database, "TB_VISITAS");
				recriarTabelaFixa(database, "TB_TITULOS_BAIXADOS");
				recriarTabelaFixa(database, "TB_RESGATE_VENDA_FUTURA");
				recriarTabelaFixa(database, "TB_CLIENTES_ALTERACOES");
				recriarTabelaFixa(database, "TB_BONIFICACOES");
			}

			if (database.getVersion() < 153) {
				recriarTabelaFixa(database, "TB_RCA");	
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 154) {
				recriarTabelaFixa(database, "TB_PEDIDOS_HISTORICO_ENVIO");
				recriarTabelaFixa(database, "TB_PEDIDOS_HISTORICO_RETORNO");
			}

			if (database.getVersion() < 155) {
				recriarTabelaFixa(database, "TB_PRECADASTRO");
			}

			if (database.getVersion() < 156) {
				recriarTabelaFixa(database, "TB_CLASSIFICACAOPED");
			}

			if (database.getVersion() < 157) {
				recriarTabelaFixa(database, "TB_PEDIDOS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");				
			}

			if (database.getVersion() < 158) {
				recriarTabelaFixa(database, "TB_PRODUTOS");	
			}

			if (database.getVersion() < 159) {
				recriarTabelaFixa(database, "TB_TABELASPRECOS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");	
			}

			if (database.getVersion() < 160) {
				recriarTabelaFixa(database, "TB_TABELASPRECOS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");	
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}			

			if (database.getVersion() < 162) {
				recriarTabelaFixa(database, "TB_TITULOS");	
			}

			if (database.getVersion() < 163) {
				recriarTabelaFixa(database, "TB_CLIENTES_ATUALIZACOES");
				recriarTabelaFixa(database, "TB_CLIENTES");				
			}

			if (database.getVersion() < 164) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 165) {
				recriarTabelaFixa(database, "TB_PRODUTOS");	
			}

			if (database.getVersion() < 166) {
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS");
				recriarTabelaFixa(database, "TB_PEDIDOS_ITENS_TEMP");
			}

			if (database.getVersion() < 167) {
				recriarTabelaFixa(database, "TB_SUGESTOES_PRODUTOS_CLIENTES");
			}

			if (database.getVersion() < 168) {
				recriarTabelaFixa(database, "TB_CLASSIFICACAOPED");
			}

			if (database.getVersion() < 169) {
				recriarTabelaFixa(database, "TB_ANEXOS_CONFIG");
				recriarTabelaFixa(database, "TB_ANEXOS");
				recriarTabelaFixa(database, "TB_PEDIDOS");
				recriarTabelaFixa(database, "TB_PEDIDOS_TEMP");
			}

			if (database.getVersion() < 170) {
				recriarTabelaFixa(database, "TB_PRODUTOS");
			}

		}
	}

	private static class DB {
		
		private static final String VW_DIA_SEMANA_EXTENSO = "VW_DIA_SEMANA_EXTENSO";

		private static final String TB_PRODUTOS = "TB_PRODUTOS";
		private static final String TB_PRODUTOS_FULL = "TB_PRODUTOS_FULL";
		private static final String TB_PRODUTOS_CASADO = "TB_PRODUTOS_CASADO";
		private static final String TB_PRODUTOS_CONTROLADOS = "TB_PRODUTOS_CONTROLADOS";
		private static final String TB_PRODUTOS_ESTOQUE = "TB_PRODUTOS_ESTOQUE";
		private static final String TB_PRODUTOS_ESTOQUE_FULL = "TB_PRODUTOS_ESTOQUE_FULL";
		private static final String TB_PRODUTOS_OBSERVACOES = "TB_PRODUTOS_OBSERVACOES";
		private static final String TB_PRODUTOS_CLASPED = "TB_PRODUTOS_CLASPED";
		private static final String TB_PRODUTOS_FOTOS = "TB_PRODUTOS_FOTOS";
		private static final String TB_PRODUTOS_FOTOS_NOVAS = "TB_PRODUTOS_FOTOS_NOVAS";
		private static final String TB_PRODUTOS_RELACIONADOS = "TB_PRODUTOS_RELACIONADOS";
		private static final String TB_PRODUTOS_POSITIVADOS = "TB_PRODUTOS_POSITIVADOS";
		private static final String TB_PRODUTOS_PROXIMO_PEDIDO = "TB_PRODUTOS_PROXIMO_PEDIDO";
		private static final String TB_PRODUTOS_BLOQUEIO = "TB_PRODUTOS_BLOQUEIO";
		private static final String TB_PRODUTOS_PROMOTOR = "TB_PRODUTOS_PROMOTOR";

		private static final String VW_CLIENTES_LISTA_DIA_MAIS_0 = "VW_CLIENTES_LISTA_DIA_MAIS_0";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_1 = "VW_CLIENTES_LISTA_DIA_MAIS_1";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_2 = "VW_CLIENTES_LISTA_DIA_MAIS_2";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_3 = "VW_CLIENTES_LISTA_DIA_MAIS_3";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_4 = "VW_CLIENTES_LISTA_DIA_MAIS_4";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_5 = "VW_CLIENTES_LISTA_DIA_MAIS_5";
		private static final String VW_CLIENTES_LISTA_DIA_MAIS_6 = "VW_CLIENTES_LISTA_DIA_MAIS_6";

		private static final String VW_CLIENTES_LISTA = "VW_CLIENTES_LISTA";
		private static final String TB_CLIENTES_LISTA = "TB_CLIENTES_LISTA";
		private static final String TB_CLIENTES = "TB_CLIENTES";
		private static final String TB_CLIENTES_FULL = "TB_CLIENTES_FULL";
		private static final String TB_CLIENTES_PROMOTOR = "TB_CLIENTES_PROMOTOR";
		private static final String TB_CLIENTES_GEOLOCALIZACAO = "TB_CLIENTES_GEOLOCALIZACAO";
		private static final String TB_CLIENTES_GEOLOCALIZACAO_FULL = "TB_CLIENTES_GEOLOCALIZACAO_FULL";
		private static final String TB_CLIENTES_CLASPED = "TB_CLIENTES_CLASPED";
		private static final String TB_CLIENTES_TABELASPRECOS = "TB_CLIENTES_TABELASPRECOS";
		private static final String TB_CLIENTES_FORMASPAG = "TB_CLIENTES_FORMASPAG";
		private static final String TB_CLIENTES_LINHAVENDA = "TB_CLIENTES_LINHAVENDA";
		private static final String TB_CLIENTES_ATUALIZACOES = "TB_CLIENTES_ATUALIZACOES";
		private static final String TB_CLIENTES_OBSERVACOES = "TB_CLIENTES_OBSERVACOES";
		private static final String TB_CLIENTES_ALTERACOES = "TB_CLIENTES_ALTERACOES";
		private static final String TB_CLIENTES_ALTERACOES_ITENS = "TB_CLIENTES_ALTERACOES_ITENS";
		private static final String TB_CLIENTES_POSITIVADOS = "TB_CLIENTES_POSITIVADOS";
		private static final String TB_CLIENTES_END_ENTREGA = "TB_CLIENTES_END_ENTREGA";
		private static final String TB_CLIENTES_PRAZOSPAG = "TB_CLIENTES_PRAZOSPAG";

		private static final String TB_CLIENTE_TAB_RCA_COMISSIONADO = "TB_CLIENTE_TAB_RCA_COMISSIONADO";
		
		private static final String TB_CATALOGO = "TB_CATALOGO";
		private static final String TB_CATALOGO_PAGINAS = "TB_CATALOGO_PAGINAS";

		private static final String TB_CATALOGO_PAGINAS_PRODUTOS = "TB_CATALOGO_PAGINAS_PRODUTOS";
		private static final String TB_CATALOGO_PAGINAS_AGRUPAMENTO = "TB_CATALOGO_PAGINAS_AGRUPAMENTO";
		
		private static final String TB_CIDADES = "TB_CIDADES";
		private static final String TB_DESTINATARIOS = "TB_DESTINATARIOS";
		private static final String TB_PRECADASTRO = "TB_PRECADASTRO";
		private static final String TB_GEOLOCALIZACAO = "TB_GEOLOCALIZACAO";
		private static final String TB_GEOLOCALIZACAO_LOG = "TB_GEOLOCALIZACAO_LOG";
		private static final String TB_GRUPOSCLIENTES = "TB_GRUPOSCLIENTES";
		private static final String TB_GRUPOSCLIENTES_SUBGRUPO = "TB_GRUPOSCLIENTES_SUBGRUPO";
		private static final String TB_GRUPOSPRODUTOS = "TB_GRUPOSPRODUTOS";
		private static final String TB_GRUPOSPRODUTOS_2 = "TB_GRUPOSPRODUTOS_2";
		private static final String TB_GRUPOSPRODUTOS_3 = "TB_GRUPOSPRODUTOS_3";
		private static final String TB_LISTA_DIVULGACAO = "TB_LISTA_DIVULGACAO";
		private static final String TB_LISTA_DIVULGACAO_PRODUTO = "TB_LISTA_DIVULGACAO_PRODUTO";
		private static final String TB_LISTA_DIVULGACAO_CONFIG = "TB_LISTA_DIVULGACAO_CONFIG";
		private static final String TB_LISTA_DIVULGACAO_CONFIG_CLIENTE = "TB_LISTA_DIVULGACAO_CONFIG_CLIENTE";
		private static final String TB_MOTIVOS_TROCA = "TB_MOTIVOS_TROCA";
		private static final String TB_RCA_COMISSIONADO = "TB_RCA_COMISSIONADO";
		private static final String TB_SUBGRUPOSCLIENTES = "TB_SUBGRUPOSCLIENTES";
		private static final String TB_TABELASPRECOS = "TB_TABELASPRECOS";
		private static final String TB_TABELASPRECOS_CAB = "TB_TABELASPRECOS_CAB";
		private static final String TB_TABELASPRECOS_FULL = "TB_TABELASPRECOS_FULL";
		private static final String TB_FILIAIS_TABELASPRECOS = "TB_FILIAIS_TABELASPRECOS";
		private static final String TB_TRANSPORTADORAS_VEICULOS = "TB_TRANSPORTADORAS_VEICULOS";
		private static final String TB_VEICULOS = "TB_VEICULOS";
		private static final String TB_CORREIO_ENTRADA = "TB_CORREIO_ENTRADA";
		private static final String TB_PARAMETROS = "TB_PARAMETROS";
		private static final String TB_RESPONSAVEL_FRETE = "TB_RESPONSAVEL_FRETE";
		private static final String TB_FORMASPAG = "TB_FORMASPAG";
		private static final String TB_FORMASPAG_CLASPED = "TB_FORMASPAG_CLASPED";
		private static final String TB_FORMASPAG_PRAZOSPAG = "TB_FORMASPAG_PRAZOSPAG";
		private static final String TB_FILIAL = "TB_FILIAL";
		private static final String TB_MOTORISTAS = "TB_MOTORISTAS";
		private static final String TB_RCA = "TB_RCA";
		private static final String TB_CLASSIFICACAOPED = "TB_CLASSIFICACAOPED";

		private static final String TB_CLASSIFICACAOPROD = "TB_CLASSIFICACAOPROD";
		private static final String TB_CLASSIFICACAOPROD_PROD = "TB_CLASSIFICACAOPROD_PROD";

		private static final String TB_ANEXOS = "TB_ANEXOS";
		private static final String TB_ANEXOS_CONFIG = "TB_ANEXOS_CONFIG";
		private static final String TB_TITULOS = "TB_TITULOS";
		private static final String TB_TITULOS_FULL = "TB_TITULOS_FULL";
		private static final String TB_TITULOS_BAIXADOS = "TB_TITULOS_BAIXADOS";
		private static final String TB_PEDIDOS = "TB_PEDIDOS";
		private static final String TB_PEDIDOS_TEMP = "TB_PEDIDOS_TEMP";
		private static final String TB_PEDIDOS_ITENS = "TB_PEDIDOS_ITENS";
		private static final String TB_PEDIDOS_ORCAMENTO = "TB_PEDIDOS_ORCAMENTO";
		private static final String TB_PEDIDOS_ORCAMENTO_TEMP = "TB_PEDIDOS_ORCAMENTO_TEMP";
		private static final String TB_PEDIDOS_ITENS_TEMP = "TB_PEDIDOS_ITENS_TEMP";
		private static final String TB_PEDIDOS_HISTORICO_ENVIO = "TB_PEDIDOS_HISTORICO_ENVIO";
		private static final String TB_PEDIDOS_HISTORICO_RETORNO = "TB_PEDIDOS_HISTORICO_RETORNO";
		private static final String TB_PEDIDOS_LOG = "TB_PEDIDOS_LOG";
		private static final String TB_PEDIDOS_SALDO_TROCA_PEDIDO = "TB_PEDIDOS_SALDO_TROCA_PEDIDO";
		private static final String TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO = "TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO";
		private static final String TB_VENDAS = "TB_VENDAS";
		private static final String TB_VENDAS_ITENS = "TB_VENDAS_ITENS";
		private static final String TB_DEVOLUCOES = "TB_DEVOLUCOES";
		private static final String TB_DEVOLUCOES_ITENS = "TB_DEVOLUCOES_ITENS";

		private static final String TB_PRAZOSPAG = "TB_PRAZOSPAG";

		private static final String TB_RESGATE_VENDA_FUTURA = "TB_RESGATE_VENDA_FUTURA";
		private static final String TB_RESGATE_VENDA_FUTURA_ITENS = "TB_RESGATE_VENDA_FUTURA_ITENS";

		private static final String TB_PRAZOSPAG_TABELASPRECOS = "TB_PRAZOSPAG_TABELASPRECOS";
		private static final String TB_PRAZOSPAG_CLASPED = "TB_PRAZOSPAG_CLASPED";
		private static final String TB_PORTADOR = "TB_PORTADOR";
		private static final String TB_PORTADOR_FORMASPAG = "TB_PORTADOR_FORMASPAG";
		private static final String TB_PRAZOSPAG_AGRUPAMENTO = "TB_PRAZOSPAG_AGRUPAMENTO";

		private static final String TB_ALTERACOES = "TB_ALTERACOES";
		private static final String TB_ALTERACOES_ITENS = "TB_ALTERACOES_ITENS";
		
		private static final String TB_PCOM_PROMO_PERIODO = "TB_PCOM_PROMO_PERIODO";
		private static final String TB_PCOM_PROMO_PERIODO_PRAZOSPAG = "TB_PCOM_PROMO_PERIODO_PRAZOSPAG";
		private static final String TB_PCOM_PROMO_CLIENTE_CAB = "TB_PCOM_PROMO_CLIENTE_CAB";
		private static final String TB_PCOM_PROMO_CLIENTE_CLI = "TB_PCOM_PROMO_CLIENTE_CLI";
		private static final String TB_PCOM_PROMO_CLIENTE_PROD_FULL = "TB_PCOM_PROMO_CLIENTE_PROD_FULL";
		private static final String TB_PCOM_PROMO_CLIENTE_PROD = "TB_PCOM_PROMO_CLIENTE_PROD";
		
		private static final String TB_PCOM_PROMO_PERIODO_FULL = "TB_PCOM_PROMO_PERIODO_FULL";
		
		private static final String TB_PCOM_DESCPROMIX_TAB = "TB_PCOM_DESCPROMIX_TAB";
		private static final String TB_PCOM_DESCPROMIX_CAB = "TB_PCOM_DESCPROMIX_CAB";
		private static final String TB_PCOM_DESCPROMIX_CLI = "TB_PCOM_DESCPROMIX_CLI";
		private static final String TB_PCOM_DESCPROMIX_PROD = "TB_PCOM_DESCPROMIX_PROD";
		private static final String TB_PCOM_DESCPROMIX_COMP = "TB_PCOM_DESCPROMIX_COMP";
		private static final String TB_PCOM_DESCPROMIX_PERC = "TB_PCOM_DESCPROMIX_PERC";
		
		private static final String TB_PCOM_DESCPRO_TAB = "TB_PCOM_DESCPRO_TAB";
		private static final String TB_PCOM_DESCPRO_PERC = "TB_PCOM_DESCPRO_PERC";
		private static final String TB_PCOM_DESCPRO_PROD = "TB_PCOM_DESCPRO_PROD";
		
		private static final String TB_PCOM_VENDA_CASADA = "TB_PCOM_VENDA_CASADA";
		
		private static final String TB_PCOM_DESCPROMIX_CASADA_CAB = "TB_PCOM_DESCPROMIX_CASADA_CAB";
		private static final String TB_PCOM_DESCPROMIX_CASADA_CLI = "TB_PCOM_DESCPROMIX_CASADA_CLI";
		private static final String TB_PCOM_DESCPROMIX_CASADA_PERC = "TB_PCOM_DESCPROMIX_CASADA_PERC";
		private static final String TB_PCOM_DESCPROMIX_CASADA_PROD = "TB_PCOM_DESCPROMIX_CASADA_PROD";
		
		private static final String TB_PCOM_BONIFICACAO_CAB = "TB_PCOM_BONIFICACAO_CAB";
		private static final String TB_PCOM_BONIFICACAO = "TB_PCOM_BONIFICACAO";
		private static final String TB_PCOM_BONIFICACAO_FULL = "TB_PCOM_BONIFICACAO_FULL";

		private static final String TB_BONIFICACOES = "TB_BONIFICACOES";
		private static final String TB_BONIFICACOES_ITENS = "TB_BONIFICACOES_ITENS";
		
		private static final String TB_SELETOR_LIVRE1 = "TB_SELETOR_LIVRE1";
		private static final String TB_SELETOR_LIVRE2 = "TB_SELETOR_LIVRE2"; 
		private static final String TB_SELETOR_LIVRE3 = "TB_SELETOR_LIVRE3";
		
		private static final String TB_OBJETIVOS = "TB_OBJETIVOS";
		private static final String TB_OBJETIVOS_DIARIO = "TB_OBJETIVOS_DIARIO";
		private static final String TB_OBJETIVOS_DIARIO_TEMP= "TB_OBJETIVOS_DIARIO_TEMP";
		private static final String TB_OBJETIVOS_GERAL= "TB_OBJETIVOS_GERAL";
		private static final String TB_OBJETIVOS_FORNECEDOR = "TB_OBJETIVOS_FORNECEDOR";
		private static final String TB_PERCENTUAIS = "TB_PERCENTUAIS";
		
		private static final String TB_PROMOTOR = "TB_PROMOTOR";
		private static final String TB_JUSTIFICATIVAS = "TB_JUSTIFICATIVAS";

		private static final String TB_PERCENTUAIS_PROD = "TB_PERCENTUAIS_PROD";
		
		private static final String TB_ALERTAS = "TB_ALERTAS";
		
		private static final String TB_CADASTRO_GEOLOCALIZACAO = "TB_CADASTRO_GEOLOCALIZACAO";
		
		private static final String TB_RELATORIO = "TB_RELATORIO";

		private static final String TB_CHECKIN = "TB_CHECKIN";
		private static final String TB_CAPTURAS = "TB_CAPTURAS";

		private static final String TB_VENDAS_FUTURAS = "TB_VENDAS_FUTURAS";
		private static final String TB_VENDAS_FUTURAS_ITENS = "TB_VENDAS_FUTURAS_ITENS";
		private static final String TB_VENDAS_FUTURAS_FULL = "TB_VENDAS_FUTURAS_FULL";
		private static final String TB_VENDAS_FUTURAS_ITENS_FULL = "TB_VENDAS_FUTURAS_ITENS_FULL";
		
		private static final String TB_TIPO_FRETE = "TB_TIPO_FRETE";
		private static final String TB_TIPO_ENDERECOS = "TB_TIPO_ENDERECOS";
		
		private static final String TB_TRANSPORTADORAS = "TB_TRANSPORTADORAS";
		
		private static final String TB_CONFIG_CONNECT = "TB_CONFIG_CONNECT";
		
		private static final String TB_CORREIO_SAIDA = "TB_CORREIO_SAIDA";
		
		private static final String TB_TIPO_ATIVIDADES = "TB_TIPO_ATIVIDADES";
		private static final String TB_VISITAS = "TB_VISITAS";
		
		private static final String TB_DASH_FATURADOS  = "TB_DASH_FATURADOS";
		private static final String TB_DASH_RANKING  = "TB_DASH_RANKING";
		private static final String TB_DASH_VENDAS_POR_HORA  = "TB_DASH_VENDAS_POR_HORA";
		private static final String TB_DASH_RANKING_TOTAIS  = "TB_DASH_RANKING_TOTAIS";
		private static final String TB_DASH_RCA_ULT_12_MES  = "TB_DASH_RCA_ULT_12_MES";
		
		private static final String TB_SUGESTOES_PRODUTOS_CLIENTES = "TB_SUGESTOES_PRODUTOS_CLIENTES";
		
		private static final String TB_RELATORIO_GENERIC = "TB_RELATORIO_GENERIC";
		private static final String TB_RELATORIO_GENERIC_ITENS = "TB_RELATORIO_GENERIC_ITENS";
		
		
	}
}

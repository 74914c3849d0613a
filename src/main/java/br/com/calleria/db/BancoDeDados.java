package br.com.calleria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.calleria.util.AppJCom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the schema of the app's local SQLite database as CREATE scripts. Both constructors call
 * refresh() before returning.
 */
public class BancoDeDados {

    private static final int DB_VERSION = 171;

    private final Context context;

    public SQLiteDatabase db;

    private BancoDeDadosCreate bancoDeDadosCreate;

    /**
     * Used as the VARCHAR width for most short code columns, not only CODCLIENTE: order numbers,
     * payment terms, branches, check-ins, and more. Changing it changes all of them in new tables
     * at once. SQLite ignores the width in VARCHAR(n), so no value is ever cut or rejected for
     * length.
     */
    private static final int CODCLIENTE_TAMANHO  = 12;
    /**
     * Used as the width for product codes and also for price-table codes, title codes, message
     * codes and TB_TABELASPRECOS_CAB.DESCRICAO. As with the client width, SQLite does not enforce
     * it.
     */
    private static final int CODPRODUTO_TAMANHO  = 24;

    private final List<String> scriptsDeleteTabelasDinamicas  = new ArrayList<>();
    /**
     * Keyed by table or view name, with the full CREATE script as the value. LinkedHashMap
     * iterates in insertion order, so views are put after every table and view they read. Putting
     * an existing key again replaces the text and keeps the original position.
     */
    private final LinkedHashMap<String, String> scriptsCreateTable = new LinkedHashMap<>();
    private final List<String> scriptsCreateTableIndexes = new ArrayList<>();

    public BancoDeDados(){
        // Takes its context from AppJCom, so this form can only be used where AppJCom.getContext()
        // already returns one.
        this.context = AppJCom.getContext();

        refresh();
    }

    /**
     * The given context is kept for as long as this object lives.
     */
    public BancoDeDados( Context ctx ){
        this.context = ctx;

        refresh();
    }

    /**
     * Builds a new BancoDeDados on every call; no instance is cached or shared.
     */
    public static BancoDeDados getInstance( Context ctx ){
        return new BancoDeDados(ctx);
    }

    /**
     * Fills scriptsCreateTable with one CREATE ... IF NOT EXISTS script per table or view. IF NOT
     * EXISTS means a script run against a database that already has the object changes nothing, so
     * a column added here never reaches an existing table. Calling this again replaces every entry
     * with the same text, and the map size does not change.
     */
    private void carregarScriptsCreate(){

        // One alteration per (NUMERO_ALTERACAO, CODCLIENTE). A repeated pair fails the insert
        // unless a conflict clause is used. The tabs inside the strings are plain whitespace to
        // SQLite.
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

        // OBRIGATORIO_PEDIDO and MULTIPLUS are text columns with an integer default. Text affinity
        // stores the omitted value as the string '0'.
        scriptsCreateTable.put( "TB_ALTERACOES",
                "CREATE TABLE IF NOT EXISTS TB_ALTERACOES (" +
                        "_id                  INTEGER                PRIMARY KEY AUTOINCREMENT, " +
                        "CODALTERACAO         VARCHAR( " + CODCLIENTE_TAMANHO + " )          UNIQUE NOT NULL, " +
                        "DESCRICAO            VARCHAR( 80 )          NOT NULL," +
                        "DATA_INICIO          DATETIME               NOT NULL," +
                        "DATA_FIM             DATETIME               NOT NULL," +
                        "OBRIGATORIO_PEDIDO   VARCHAR(1) \t\t\t   DEFAULT(0)," +
                        "MULTIPLUS            VARCHAR(1) \t\t\t   DEFAULT(0))" );

        // CODALTERACAOITEM is text here but INTEGER in TB_CLIENTES_ALTERACOES_ITENS. When the two
        // are compared, SQLite applies numeric affinity to the text side, so '7' and 7 match. The
        // UNIQUE pair allows one item code per alteration code.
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

        // NOME is UNIQUE, so each parameter has one row. Inserting an existing name fails unless a
        // conflict clause is used.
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

        // All columns except _id are NOT NULL with no default, so an insert must supply every one
        // of them.
        scriptsCreateTable.put( "TB_TIPO_FRETE",
                "CREATE TABLE IF NOT EXISTS TB_TIPO_FRETE (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODTIPOFRETE\t\t        \t\t    VARCHAR( 12 )      NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )      NOT NULL," +
                        "CALCULAR_FRETE                \t\tVARCHAR( 1 )       NOT NULL," +
                        "PERCENTUAL_FRETE                \t\tNUMERIC( 11, 6 )   NOT NULL," +
                        "VALOR_MINIMO_PEDIDO                \tNUMERIC( 12, 2 )   NOT NULL)");

        // Code is UNIQUE, so each carrier appears once.
        scriptsCreateTable.put( "TB_TRANSPORTADORAS",
                "CREATE TABLE IF NOT EXISTS TB_TRANSPORTADORAS (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODTRANSPORTADORA\t       \t\t    VARCHAR( 12 )   NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )   NOT NULL)");

        // UNIQUE on the pair, so one vehicle can be linked to several carriers, but each link
        // appears only once.
        scriptsCreateTable.put( "TB_TRANSPORTADORAS_VEICULOS",
                "CREATE TABLE IF NOT EXISTS TB_TRANSPORTADORAS_VEICULOS (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODTRANSPORTADORA\t       \t\t    VARCHAR( 12 )   NOT NULL," +
                        "CODVEICULO                \t\t    VARCHAR( 12 )   NOT NULL," +
                        "UNIQUE(CODTRANSPORTADORA, CODVEICULO)\t\t\t\t\t\t " + ")");

        // Code is UNIQUE, so each freight responsible appears once.
        scriptsCreateTable.put( "TB_RESPONSAVEL_FRETE",
                "CREATE TABLE IF NOT EXISTS TB_RESPONSAVEL_FRETE (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODRESPONSAVELFRETE\t       \t\t    VARCHAR( 12 )   NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )   NOT NULL)");

        // Code is UNIQUE, so each vehicle appears once.
        scriptsCreateTable.put( "TB_VEICULOS",
                "CREATE TABLE IF NOT EXISTS TB_VEICULOS (" +
                        "_id                \t\t            INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODVEICULO\t\t\t       \t\t    VARCHAR( 12 )   NOT NULL UNIQUE," +
                        "DESCRICAO                \t\t    VARCHAR( 40 )   NOT NULL)");

        // Code is UNIQUE, so each driver appears once.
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

        // VALOR_MINIMO_PEDIDO and VALOR_BOLETO_POR_PARCELA are NOT NULL with no default.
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

        // Second product-grouping table with its own key column. TB_PRODUTOS.CODGRUPOPRODUTO_2
        // defaults to '', which is not a code in this table.
        scriptsCreateTable.put( "TB_GRUPOSPRODUTOS_2",
                "CREATE TABLE IF NOT EXISTS TB_GRUPOSPRODUTOS_2 (" +
                        "_id             \t INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODGRUPOPRODUTO_2 VARCHAR( 12 )  NOT NULL UNIQUE," +
                        "DESCRICAO         VARCHAR( 40 )  NOT NULL)");

        // Third product-grouping table. TB_PRODUTOS.CODGRUPOPRODUTO_3 defaults to '' in the same
        // way.
        scriptsCreateTable.put( "TB_GRUPOSPRODUTOS_3",
                "CREATE TABLE IF NOT EXISTS TB_GRUPOSPRODUTOS_3 (" +
                        "_id               INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODGRUPOPRODUTO_3 VARCHAR( 12 )  NOT NULL UNIQUE," +
                        "DESCRICAO         VARCHAR( 40 )  NOT NULL)");

        // Code width follows CODCLIENTE_TAMANHO, like TB_CLIENTES.CODGRUPOCLIENTE.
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

        // Free selector 1. TB_PRECADASTRO keeps its own SELETOR_LIVRE1 text column beside the
        // code, so changing NOME here does not change rows already stored there.
        scriptsCreateTable.put( "TB_SELETOR_LIVRE1",
                "CREATE TABLE IF NOT EXISTS TB_SELETOR_LIVRE1 (" +
                        "_id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODSELETOR  VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "NOME         VARCHAR(40)  NOT NULL)");

        // Free selector 2, same shape as selector 1.
        scriptsCreateTable.put( "TB_SELETOR_LIVRE2",
                "CREATE TABLE IF NOT EXISTS TB_SELETOR_LIVRE2 (" +
                        "_id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODSELETOR  VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "NOME         VARCHAR(40)  NOT NULL)");

        // Free selector 3, same shape as selector 1.
        scriptsCreateTable.put( "TB_SELETOR_LIVRE3",
                "CREATE TABLE IF NOT EXISTS TB_SELETOR_LIVRE3 (" +
                        "_id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODSELETOR  VARCHAR("+ CODCLIENTE_TAMANHO + ")  NOT NULL UNIQUE," +
                        "NOME         VARCHAR(40)  NOT NULL)");

        // Code is UNIQUE, so each activity type appears once.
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

        // CODMENSAGEM is sized by the product-code width (24), not the client width. LIDA has no
        // default, so an unread row inserted without it holds NULL, and LIDA = 0 does not match
        // it.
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

        // LIMITE_CREDITO, RESTRICAO_VENDA, DATA_ULT_PEDIDO, CODGRUPOCLIENTE, CODTABELAPRECO and
        // PERCENTUAL_REAJUSTE are NOT NULL with no default. An insert that leaves out any of them
        // fails. CODTABELAPRECO uses the product-code width to match TB_TABELASPRECOS.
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

        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted row. The tables declared with AUTOINCREMENT never reuse ids. The client views
        // read FREQUENCIA_ATENDIMENTO, DIA_ATENDIMENTO, SEMANA_ATENDIMENTO, ORDEM_ATENDIMENTO and
        // RAZAO_SOCIAL from here, so renaming any of them breaks those views.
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

        // At most one observation per (CODCLIENTE, NUMERO). NUMERO uses the product-code width.
        scriptsCreateTable.put( "TB_CLIENTES_OBSERVACOES",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_OBSERVACOES (" +
                        "_id         INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE  VARCHAR( "+ CODCLIENTE_TAMANHO + " )   NOT NULL," +
                        "NUMERO      VARCHAR( "+ CODPRODUTO_TAMANHO + " )   NOT NULL," +
                        "OBSERVACOES VARCHAR( 512 )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, NUMERO ))");

        // Link table; the UNIQUE pair stops the same link from being stored twice.
        scriptsCreateTable.put( "TB_CLIENTES_CLASPED",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_CLASPED (" +
                        "_id                 INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE          VARCHAR( "+ CODCLIENTE_TAMANHO + "  )  NOT NULL," +
                        "CODCLASSIFICACAOPED VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODCLASSIFICACAOPED ))");

        // Link table; the UNIQUE pair stops the same client/payment-term link from repeating.
        scriptsCreateTable.put( "TB_CLIENTES_PRAZOSPAG",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_PRAZOSPAG (" +
                        "_id         INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE  VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODPRAZOPAG VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODPRAZOPAG ))");

        // Link table; the UNIQUE pair stops the same client/payment-form link from repeating.
        scriptsCreateTable.put( "TB_CLIENTES_FORMASPAG",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_FORMASPAG (" +
                        "_id         INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE  VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODFORMAPAG VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODFORMAPAG ))");

        // Link table; the UNIQUE pair stops the same client/sales-line link from repeating.
        scriptsCreateTable.put( "TB_CLIENTES_LINHAVENDA",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_LINHAVENDA (" +
                        "_id                  INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE           VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODLINHAVENDA        VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODLINHAVENDA ))");

        // Link table; the UNIQUE pair stops the same client/promoter link from repeating.
        scriptsCreateTable.put( "TB_CLIENTES_PROMOTOR",
                "CREATE TABLE IF NOT EXISTS TB_CLIENTES_PROMOTOR (" +
                        "_id                  INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE           VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODPROMOTOR          VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODCLIENTE, CODPROMOTOR ))");

        // One row per client, with twelve month columns. Months not supplied hold NULL, not 0.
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

        // No UNIQUE key, so nothing stops a delivery address code from repeating, even for the
        // same client.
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

        // Nothing prevents two rows for the same product and branch; TB_PRODUTOS_ESTOQUE_FULL
        // declares that pair UNIQUE. DATAHORA_ATUALIZACAO defaults to date(), so it holds the day
        // only.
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

        // Has no _id column and no UNIQUE constraint. The same pair may be stored more than once,
        // and rows are told apart only by SQLite's hidden rowid.
        scriptsCreateTable.put( "TB_PRODUTOS_CLASPED",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_CLASPED(" +
                        " CODPRODUTO_CLASPED \t\t\tVARCHAR("+ CODPRODUTO_TAMANHO + "), " +
                        "\t   CODCLASSIFICACAOPED \t\t\tVARCHAR(" + CODCLIENTE_TAMANHO + ") )");

        // OBSERVACOES is declared as 5120 characters, but SQLite does not enforce the width. One
        // note per (CODPRODUTO, NUMERO).
        scriptsCreateTable.put( "TB_PRODUTOS_OBSERVACOES",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_OBSERVACOES (" +
                        "_id       \t\t\t\t\t  INTEGER         PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO  \t\t\t\t\t  VARCHAR( "+ CODPRODUTO_TAMANHO + " )   NOT NULL," +
                        "NUMERO     \t\t\t\t\t  VARCHAR( "+ CODPRODUTO_TAMANHO + " )   NOT NULL," +
                        "OBSERVACOES \t\t\t\t\t  VARCHAR( 5120 )  NOT NULL," +
                        "UNIQUE ( CODPRODUTO, NUMERO ) )");

        // One row per price table and product. SQLite ignores the precision in NUMERIC(p,s), so
        // fractional prices are stored as REAL floating point, not as fixed decimals. PRECO_0 to
        // PRECO_7 line up with PRECO_ORIGINAL_0 to PRECO_ORIGINAL_7 in TB_PEDIDOS_ITENS.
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

        // Holds only the key pair, under the same UNIQUE key as TB_TABELASPRECOS.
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

        // DESCRICAO takes its width from CODPRODUTO_TAMANHO, so changing the product-code width
        // also changes this description column.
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

        // CODBONIFICACAO is UNIQUE, so each bonus header appears once.
        scriptsCreateTable.put( "TB_PCOM_BONIFICACAO_CAB",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_BONIFICACAO_CAB (" +
                        "_id                                      INTEGER            PRIMARY KEY AUTOINCREMENT," +
                        "CODBONIFICACAO                           VARCHAR( "+ CODCLIENTE_TAMANHO + " )      NOT NULL UNIQUE," +
                        "DESCRICAO                                VARCHAR( 40 )      NOT NULL )");

        // The UNIQUE triple builds an automatic index that serves lookups filtering on
        // CODTABELAPRECO, or on CODTABELAPRECO and CODPRODUTO. CODPRODUTO_BONIFICADO is stored as
        // '' when omitted.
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

        // The UNIQUE key has no date column, so a table and product pair can hold only one
        // promotion period at a time. A second period for the same pair conflicts with the first.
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

        // Key pair only, with the same UNIQUE key as TB_PCOM_PROMO_PERIODO.
        scriptsCreateTable.put("TB_PCOM_PROMO_PERIODO_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_PERIODO_FULL (" +
                        "_id                                      INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTABELAPRECO                           VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO ) )");

        // CODPRODUTO_BONIFICADO is required but is not part of the UNIQUE key, so a second bonus
        // product for the same triple conflicts.
        scriptsCreateTable.put("TB_PCOM_BONIFICACAO_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_BONIFICACAO_FULL (" +
                        "_id                                      INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODBONIFICACAO                           VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL," +
                        "CODTABELAPRECO                           VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO_BONIFICADO                    VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO, CODBONIFICACAO ) )");

        // One row per table, product and payment term.
        scriptsCreateTable.put( "TB_PCOM_PROMO_PERIODO_PRAZOSPAG",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_PERIODO_PRAZOSPAG (" +
                        "_id               INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODTABELAPRECO    VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO        VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "CODPRAZOPAG       VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODTABELAPRECO, CODPRODUTO, CODPRAZOPAG ) )");

        // CODPROMO is written as a literal 12, while TB_PCOM_PROMO_CLIENTE_CLI and _PROD size it
        // from CODCLIENTE_TAMANHO. They match only while that constant stays 12.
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

        // One row per promotion and client.
        scriptsCreateTable.put( "TB_PCOM_PROMO_CLIENTE_CLI",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_CLIENTE_CLI (" +
                        "_id                                     INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPROMO                                VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODCLIENTE                              VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODPROMO, CODCLIENTE ))");

        // One price per promotion and product.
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

        // Key pair only, matching TB_PCOM_PROMO_CLIENTE_PROD.
        scriptsCreateTable.put("TB_PCOM_PROMO_CLIENTE_PROD_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_PROMO_CLIENTE_PROD_FULL (" +
                        "_id                                      INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODPROMO                                 VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL," +
                        "CODPRODUTO                               VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL," +
                        "UNIQUE ( CODPROMO, CODPRODUTO ) )");

        // One row per product, with twelve month columns that are NULL when not supplied.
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

        // QUANTIDADE_MINIMA has NUMERIC affinity, so 10.0 is stored as the integer 10. Inserting
        // 10 and 10.0 for the same CODDESCPROMIX therefore collides on the UNIQUE key.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_PERC",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_PERC ( " +
                        "_id               INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIX     VARCHAR( 12 )     NOT NULL," +
                        "QUANTIDADE_MINIMA NUMERIC( 16, 6 )  NOT NULL," +
                        "PERCENTUAL        NUMERIC( 11,6 )   NOT NULL," +
                        "UNIQUE ( CODDESCPROMIX, QUANTIDADE_MINIMA ))");

        // Each product appears once per CODDESCPROMIX.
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

        // The UNIQUE key spans all four threshold columns, so two tiers differing in any one of
        // them can coexist.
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

        // PRI_SEC is part of the key, so the same product can be listed as both primary and
        // secondary in one combo.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_CASADA_PROD",
            "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_CASADA_PROD ( " +
                        "_id          \t\t    INTEGER           PRIMARY KEY AUTOINCREMENT," +
                        "CODDESCPROMIXCASADA \t\tVARCHAR( 12 )     NOT NULL," +
                        "CODPRODUTO   \t\t\tVARCHAR( "+ CODPRODUTO_TAMANHO + " )  \t  NOT NULL," +
                        "PRI_SEC    \t\t\t    VARCHAR( 1 )      NOT NULL," +
                        "PERCENTUAL_ACRESCIMO     NUMERIC( 11, 6 )  NOT NULL," +
                        "UNIQUE ( CODDESCPROMIXCASADA, CODPRODUTO, PRI_SEC ))");

        // One row per combo and client.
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

        // CODTABELAPRECO is in the UNIQUE key, so a product can have different percentages for the
        // same minimum quantity in different price tables.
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

        // One row per payment form and order classification.
        scriptsCreateTable.put( "TB_FORMASPAG_CLASPED",
                "CREATE TABLE IF NOT EXISTS TB_FORMASPAG_CLASPED (" +
                        "_id                 INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODFORMAPAG         VARCHAR( " + CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "CODCLASSIFICACAOPED VARCHAR( "+ CODCLIENTE_TAMANHO + " )  NOT NULL," +
                        "UNIQUE ( CODFORMAPAG, CODCLASSIFICACAOPED ))");

        // One row per payment form and payment term.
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

        // Source for TB_PEDIDOS_ORCAMENTO_TEMP, which is made by text replacement. Every column
        // change here also changes the temp table's script.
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

        // Source for TB_PEDIDOS_ITENS_TEMP, made by text replacement, so edits here carry over.
        // There is no UNIQUE key, so nothing stops the same SEQUENCIAL from repeating within an
        // order.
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

        // No UNIQUE key; SEQUENCIAL defaults to 0 and nothing stops it from repeating within one
        // NUMERO_BONIFICACAO.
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

        // CODHISTORICO is UNIQUE with DEFAULT '', so only one row can omit it. A second insert
        // without it also gets '' and fails the constraint.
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

        // Must come after the TB_PEDIDOS put. get() on a key not yet in the map returns null, and
        // calling replace on null throws NullPointerException. String.replace swaps every
        // occurrence, so any future column whose name contains "TB_PEDIDOS" would be renamed in
        // the copy as well. Any change to the TB_PEDIDOS script reaches TB_PEDIDOS_TEMP
        // automatically.
        scriptsCreateTable.put("TB_PEDIDOS_TEMP"             , scriptsCreateTable.get("TB_PEDIDOS"          ).replace("TB_PEDIDOS","TB_PEDIDOS_TEMP"));
        // Derived from TB_PEDIDOS_ORCAMENTO in the same way, so it must follow that put, and
        // column changes there carry over here.
        scriptsCreateTable.put("TB_PEDIDOS_ORCAMENTO_TEMP"      , scriptsCreateTable.get("TB_PEDIDOS_ORCAMENTO"   ).replace("TB_PEDIDOS_ORCAMENTO","TB_PEDIDOS_ORCAMENTO_TEMP"));
        // Derived from TB_PEDIDOS_ITENS in the same way. The TB_PEDIDOS script does not contain
        // the text "TB_PEDIDOS_ITENS", so the copy made on the line above is not affected by this
        // one.
        scriptsCreateTable.put("TB_PEDIDOS_ITENS_TEMP"         , scriptsCreateTable.get("TB_PEDIDOS_ITENS"    ).replace("TB_PEDIDOS_ITENS","TB_PEDIDOS_ITENS_TEMP"));

        /* ############################################################################### OUTRAS TABLELAS DE PRECOS DINAMICAS ############################### */

        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_TAB",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_TAB (" +
                        " _id              \t  INTEGER           PRIMARY KEY," +
                        "CODDESCPROMIX\t\t  VARCHAR(12)," +
                        "CODTABELAPRECO \t      VARCHAR("+ CODPRODUTO_TAMANHO + "))");

        // Plain INTEGER PRIMARY KEY with no AUTOINCREMENT, and no UNIQUE on the pair, so ids may
        // be reused and pairs may repeat.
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

        // This key was already put earlier in the method. LinkedHashMap keeps the entry where the
        // first put placed it and only replaces the text, so the map holds one script for
        // TB_PRODUTOS_ESTOQUE_FULL, at the earlier position.
        scriptsCreateTable.put( "TB_PRODUTOS_ESTOQUE_FULL",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_ESTOQUE_FULL (" +
                " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT," +
                "CODPRODUTO          VARCHAR( "+ CODPRODUTO_TAMANHO + " )     NOT NULL, " +
                "CODFILIAL           VARCHAR( "+ CODCLIENTE_TAMANHO + " )     NOT NULL, " +
                "UNIQUE(CODPRODUTO,CODFILIAL))");

        // CODCLIENTE is UNIQUE, so each client code appears once.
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

        // No key beyond _id; the link to TB_DEVOLUCOES by NUMERO_PEDIDO is not enforced.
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

        // Nothing makes CODIGO and ANO_MES unique together, unlike TB_OBJETIVOS, whose ANO_MES is
        // UNIQUE.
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

        // No UNIQUE constraint; (A, B) and (B, A) are separate rows.
        scriptsCreateTable.put("TB_PCOM_DESCPROMIX_COMP",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_DESCPROMIX_COMP (" +
                        " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT,"+
                        "CODDESCPROMIX_1    VARCHAR( 12 ) ,"+
                        "CODDESCPROMIX_2    VARCHAR( 12 ) )");

        // The six FORMULA_ columns appear with the same names in TB_PEDIDOS_ITENS and
        // TB_RESGATE_VENDA_FUTURA_ITENS.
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

        // No UNIQUE key, so the same classification/product pair can repeat.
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

        // Same three branches as the day-0 view above, with every date call shifted by '+1 day'.
        // Each branch cross-joins TB_CLIENTES_LISTA with VW_DIA_SEMANA_EXTENSO, and the CAST
        // filter keeps only the weekday row whose code matches strftime('%w'), so B contributes
        // exactly one row. FREQUENCIA_ATENDIMENTO 0 matches DIA_ATENDIMENTO against the weekday (0
        // = Sunday). FREQUENCIA_ATENDIMENTO 2 matches it against the day of the month.
        // FREQUENCIA_ATENDIMENTO 1 matches the weekday and also requires SEMANA_ATENDIMENTO to
        // equal the week-number parity.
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

        // Same as the +1 day view, shifted by '+2 day'.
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

        // Same as the +1 day view, shifted by '+3 day'.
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

        // Same as the +1 day view, shifted by '+4 day'.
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

        // Same as the +1 day view, shifted by '+5 day'.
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

        // Same as the +1 day view, shifted by '+6 day'; with day 0 this covers seven consecutive
        // days.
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


        // Joins the seven day views with UNION ALL, so this entry must stay after all of them in
        // the map. ORDER BY CODIGO sorts by weekday code, not by distance from today: on a
        // Wednesday (code 3), clients for Sunday (code 0, four days ahead) come first.
        // ORDEM_ATENDIMENTO is a VARCHAR(4) column and sorts as text, so '10' comes before '9'
        // unless the values share one width, e.g. '0009' and '0010'. A client whose
        // FREQUENCIA_ATENDIMENTO is NULL or any value other than 0, 1 or 2 never appears.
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

        // No key beyond _id; rows tie to TB_VENDAS only through NUMERO_PEDIDO.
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

        // DATA_HORA defaults to date(), so an omitted value carries the day only.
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

        // No UNIQUE key, so a term can list the same grouping more than once.
        scriptsCreateTable.put("TB_PRAZOSPAG_AGRUPAMENTO", " CREATE TABLE IF NOT EXISTS TB_PRAZOSPAG_AGRUPAMENTO (" +
                "_id                   INTEGER           PRIMARY KEY AUTOINCREMENT, " +
                "CODPRAZOPAG           VARCHAR("+ CODCLIENTE_TAMANHO + "), " +
                "AGRUPAMENTO_PEDIDO    VARCHAR(4), " +
                "VALOR_MINIMO          NUMERIC( 12, 2 )  )");

        // One row per payment term and price table.
        scriptsCreateTable.put("TB_PRAZOSPAG_TABELASPRECOS", " CREATE TABLE IF NOT EXISTS TB_PRAZOSPAG_TABELASPRECOS (" +
                "_id                   INTEGER           PRIMARY KEY AUTOINCREMENT, " +
                "CODPRAZOPAG           VARCHAR("+ CODCLIENTE_TAMANHO + "), " +
                "CODTABELAPRECO        VARCHAR("+ CODPRODUTO_TAMANHO + "), " +
                "UNIQUE ( CODPRAZOPAG, CODTABELAPRECO ) )");

        // CODTITULO and IDENTIFICACAO are sized by the product-code width (24). EXCLUIDO has no
        // default, so a row inserted without it holds NULL, not 0, and a test for EXCLUIDO = 0
        // does not match it.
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

        // The TITULO_ columns repeat fields of TB_TITULOS, with nullable dates. CODTITULO keeps
        // the same width as in TB_TITULOS.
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

        // Column-for-column copy of TB_OBJETIVOS_DIARIO, written out by hand instead of derived
        // with replace like the order temp tables. A column added to one has to be added to the
        // other by hand.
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

        // No key beyond _id; the same FOTO can appear several times.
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

        // DATAHORA_GPS and the read timestamps default to date(), which stores only YYYY-MM-DD
        // with no time. DATAHORA defaults to datetime() and keeps the time. Both use 'localtime',
        // so values are device local time, not UTC.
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


        // DATAHORA_GPS defaults to date() (day only), while DATAHORA uses datetime() and keeps the
        // time.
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


        // CODCLIENTE is UNIQUE, so each client code appears once.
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

        // No UNIQUE key on NUMERO_PEDIDO and SEQUENCIAL. Date defaults use date(), so they hold
        // the day only.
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


        // Delivery columns repeat those of TB_PEDIDOS with the same widths.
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

        // Technical-drawing and measure columns repeat those of TB_PEDIDOS_ITENS.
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

        // Holds only order numbers, with no UNIQUE constraint.
        scriptsCreateTable.put("TB_VENDAS_FUTURAS_FULL",
                "CREATE TABLE IF NOT EXISTS TB_VENDAS_FUTURAS_FULL(" +
                " _id                 INTEGER           PRIMARY KEY AUTOINCREMENT," +
                "NUMERO_PEDIDO VARCHAR("+ CODCLIENTE_TAMANHO + ")) ");

        // No UNIQUE constraint, so a (NUMERO_PEDIDO, CODPRODUTO, SEQUENCIAL) triple can repeat.
        scriptsCreateTable.put("TB_VENDAS_FUTURAS_ITENS_FULL",
                "CREATE TABLE IF NOT EXISTS TB_VENDAS_FUTURAS_ITENS_FULL(" +
                        " _id              INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_PEDIDO \tVARCHAR("+ CODCLIENTE_TAMANHO + "), " +
                        "CODPRODUTO       VARCHAR("+ CODPRODUTO_TAMANHO + "), " +
                        "SEQUENCIAL       INTEGER )");

        // CODCIDADE has no UNIQUE constraint.
        scriptsCreateTable.put("TB_CIDADES",
                "CREATE TABLE IF NOT EXISTS TB_CIDADES (" +
                        "_id                 INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "CODCIDADE           VARCHAR("+ CODCLIENTE_TAMANHO + "), " +
                        "NOME                VARCHAR(40), " +
                        "UF                  VARCHAR(2))  ");

        // UNIQUE on the ordered pair, so (A, B) and (B, A) are both allowed.
        scriptsCreateTable.put("TB_PRODUTOS_CASADO",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_CASADO (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO_PRINCIPAL         VARCHAR("+ CODPRODUTO_TAMANHO + ") NOT NULL,  "+
                        "CODPRODUTO_SECUNDARIO        VARCHAR("+ CODPRODUTO_TAMANHO + ") NOT NULL," +
                        "UNIQUE ( CODPRODUTO_PRINCIPAL, CODPRODUTO_SECUNDARIO ))");

        // One row per product and promoter.
        scriptsCreateTable.put("TB_PRODUTOS_PROMOTOR",
                "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_PROMOTOR (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO         VARCHAR("+ CODPRODUTO_TAMANHO + ") NOT NULL,  "+
                        "CODPROMOTOR        VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL," +
                        "UNIQUE ( CODPRODUTO, CODPROMOTOR ))");

        // CODPORTADOR has no UNIQUE constraint.
        scriptsCreateTable.put("TB_PORTADOR",
                "CREATE TABLE IF NOT EXISTS TB_PORTADOR (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODPORTADOR                  VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL,  "+
                        "DESCRICAO                    VARCHAR(40) NOT NULL)");


        // One row per payment holder and payment form.
        scriptsCreateTable.put("TB_PORTADOR_FORMASPAG",
                "CREATE TABLE IF NOT EXISTS TB_PORTADOR_FORMASPAG (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODPORTADOR                  VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL, "+
                        "CODFORMAPAG                  VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL," +
                        "UNIQUE ( CODPORTADOR, CODFORMAPAG ))");

        // CODMOTIVOTROCA has no UNIQUE constraint.
        scriptsCreateTable.put("TB_MOTIVOS_TROCA",
                "CREATE TABLE IF NOT EXISTS TB_MOTIVOS_TROCA (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODMOTIVOTROCA               VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL, "+
                        "DESCRICAO                    VARCHAR(40) NOT NULL )");

        // ANO and MES are text, so they sort correctly only while every value has the same width,
        // e.g. '01' to '12'.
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

        // Every column is NOT NULL with no default, so each insert must fill all of them.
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

        // HORA is text, so it sorts correctly only with two-digit values such as '08'.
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

        // Every column is NOT NULL with no default; POSICAO is an integer rank.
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

        // Every column is NOT NULL with no default.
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

        // DATA_INICIO, DATA_FIM and ATIVO are required; the timestamps may be NULL.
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

        // Same columns as TB_RELATORIO plus the nullable ESPECIFICO_CLIENTE.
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

        // CODRELATORIO ties items to TB_RELATORIO_GENERIC; that link is not enforced.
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


        // A plain literal default like '#FFFFFF' needs no parentheses; only expression defaults
        // such as date('now','localtime') do. NOT NULL DEFAULT '' stores '' when the column is
        // omitted but still rejects an explicit NULL.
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

        // No UNIQUE key, so a product can be listed twice in one list.
        scriptsCreateTable.put("TB_LISTA_DIVULGACAO_PRODUTO",
                "CREATE TABLE IF NOT EXISTS TB_LISTA_DIVULGACAO_PRODUTO (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODLISTADIVULGACAO          VARCHAR(12)   NOT NULL, "+
                        "CODPRODUTO                  VARCHAR(24)   NOT NULL " +
                        ")");

        // CODTABELA uses width 24, like CODTABELAPRECO elsewhere.
        scriptsCreateTable.put("TB_LISTA_DIVULGACAO_CONFIG",
                "CREATE TABLE IF NOT EXISTS TB_LISTA_DIVULGACAO_CONFIG (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "CODLISTADIVULGACAO          VARCHAR(12)   NOT NULL, "+
                        "CODPRAZOPAG                 VARCHAR(12)   NOT NULL, "+
                        "CODFILIAL                   VARCHAR(12)   NOT NULL, "+
                        "CODTABELA                   VARCHAR(24)   NOT NULL "+
                        ")");

        // CALCULAR_ST is BOOLEAN NOT NULL with no default, so every insert must supply it. SQLite
        // has no boolean type; the column has NUMERIC affinity and holds 0 or 1.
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

        // All columns are required; CODCATALOGO has no UNIQUE constraint.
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

        // TEMPO_EXIBICAO defaults to 1 and COR_MARCACAO to '#00d2ff' when omitted; an explicit
        // NULL is rejected.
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

        // All coordinates are required integers.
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

        // Same coordinate columns as the page products table, plus TITULO.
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

        // Both counts are required integers.
        scriptsCreateTable.put("TB_PCOM_VENDA_CASADA",
                "CREATE TABLE IF NOT EXISTS TB_PCOM_VENDA_CASADA (" +
                        "_id                         INTEGER       PRIMARY KEY AUTOINCREMENT,"+
                        "QTD_ITENS_PCOM1 \t\t\t   INT NOT NULL, "+
                        "QTD_ITENS_PCOM0 \t\t\t   INT NOT NULL "+
                        ")");

        // CONSIDERAR_PARA_CALCULO defaults to 1, so a row inserted without it counts.
        scriptsCreateTable.put("TB_PEDIDOS_SALDO_TROCA_PEDIDO",
                "CREATE TABLE IF NOT EXISTS TB_PEDIDOS_SALDO_TROCA_PEDIDO (" +
                        "_id                               INTEGER      PRIMARY KEY AUTOINCREMENT," +
                        "NUMERO_PEDIDO                     VARCHAR("+ CODCLIENTE_TAMANHO + ")       DEFAULT ( '' )," +
                        "SALDO_TROCA              NUMERIC(16,6)     DEFAULT ( 0 )," +
                        "CONSIDERAR_PARA_CALCULO            BOOLEAN           DEFAULT ( 1 ))");

        // CODPERC is an integer and defaults to 0 when omitted.
        scriptsCreateTable.put("TB_PERCENTUAIS",
                "CREATE TABLE IF NOT EXISTS TB_PERCENTUAIS (" +
                        "_id                               INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPERC                           INTEGER        DEFAULT ( 0 )," +
                        "PERCENTUAL                        NUMERIC(11,6)  DEFAULT ( 0 )," +
                        "DESCRICAO                         VARCHAR(24)    DEFAULT ( '' ))");

        // Links by the integer CODPERC; nothing enforces that the code exists in TB_PERCENTUAIS.
        scriptsCreateTable.put("TB_PERCENTUAIS_PROD",
                "CREATE TABLE IF NOT EXISTS TB_PERCENTUAIS_PROD (" +
                        "_id                               INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPERC                           INTEGER        DEFAULT ( 0 )," +
                        "CODPRODUTO                        VARCHAR(24)    DEFAULT ( '' ))");

        // Code width follows CODCLIENTE_TAMANHO, like TB_CLIENTES.CODSUBGRUPOCLIENTE.
        scriptsCreateTable.put("TB_SUBGRUPOSCLIENTES",
                "CREATE TABLE IF NOT EXISTS TB_SUBGRUPOSCLIENTES (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODSUBGRUPOCLIENTE               VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' )," +
                        "DESCRICAO                        VARCHAR(40)    DEFAULT ( '' ))");

        // No UNIQUE key, so a group/subgroup pair can repeat.
        scriptsCreateTable.put("TB_GRUPOSCLIENTES_SUBGRUPO",
                "CREATE TABLE IF NOT EXISTS TB_GRUPOSCLIENTES_SUBGRUPO (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODGRUPOCLIENTE                  VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' )," +
                        "CODSUBGRUPOCLIENTE               VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' ))");

        // ENVIAR is text here while most tables use INTEGER. Comparing with the literal 1 still
        // matches, because SQLite applies the column's text affinity to the literal and compares
        // '1'.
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

        // TIPO_RELACAO is text with an integer default, so an omitted value is stored as '0'.
        scriptsCreateTable.put("TB_PRODUTOS_RELACIONADOS",
            "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_RELACIONADOS (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO                       VARCHAR("+ CODPRODUTO_TAMANHO + ")    DEFAULT ( '' )," +
                        "CODPRODUTO_RELACIONADO           VARCHAR("+ CODPRODUTO_TAMANHO + ")    DEFAULT ( '' )," +
                        "TIPO_RELACAO                     VARCHAR(1)    DEFAULT ( 0 ))");

        // No UNIQUE key, so a product/client pair can repeat.
        scriptsCreateTable.put("TB_SUGESTOES_PRODUTOS_CLIENTES",
                "CREATE TABLE IF NOT EXISTS TB_SUGESTOES_PRODUTOS_CLIENTES (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "CODPRODUTO                       VARCHAR("+ CODPRODUTO_TAMANHO + ")    DEFAULT ( '' )," +
                        "CODCLIENTE                       VARCHAR("+ CODCLIENTE_TAMANHO + ")    DEFAULT ( '' ))");

        // OBRIGATORIO defaults to the text '0'.
        scriptsCreateTable.put("TB_ANEXOS_CONFIG",
                "CREATE TABLE IF NOT EXISTS TB_ANEXOS_CONFIG (" +
                        "_id                              INTEGER        PRIMARY KEY AUTOINCREMENT," +
                        "TIPO_TRANSACAO                   VARCHAR(24)    DEFAULT ( '' )," +
                        "CODCAMPO                         VARCHAR(24)    DEFAULT ( '' )," +
                        "NOME                             VARCHAR(50)    DEFAULT ( '' )," +
                        "TIPO                             VARCHAR(50)    DEFAULT ( '' )," +
                        "LEGENDA                          VARCHAR(80)    DEFAULT ( '' )," +
                        "OBRIGATORIO                      VARCHAR(1)     DEFAULT ( '0' ))");

        // ARQUIVO is UNIQUE, so the same file path cannot be recorded twice. DATAHORA uses
        // datetime() and keeps the time.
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



        // CODRCA_COMISSIONADO has no UNIQUE constraint.
        scriptsCreateTable.put("TB_RCA_COMISSIONADO",
                "CREATE TABLE IF NOT EXISTS TB_RCA_COMISSIONADO (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODRCA_COMISSIONADO          VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL,  " +
                        "DESCRICAO                    VARCHAR(40) NOT NULL)");


        // No UNIQUE key, so a client/table pair can hold several commissioned reps.
        scriptsCreateTable.put("TB_CLIENTE_TAB_RCA_COMISSIONADO",
            "CREATE TABLE IF NOT EXISTS TB_CLIENTE_TAB_RCA_COMISSIONADO (" +
                        "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                        "CODCLIENTE                   VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL,  " +
                        "CODTABELAPRECO               VARCHAR(24) NOT NULL,  " +
                        "CODRCA_COMISSIONADO          VARCHAR("+ CODCLIENTE_TAMANHO + ") NOT NULL " +
                        ")");

        // No UNIQUE key, so a branch/table pair can repeat.
        scriptsCreateTable.put("TB_FILIAIS_TABELASPRECOS",
            "CREATE TABLE IF NOT EXISTS TB_FILIAIS_TABELASPRECOS (" +
                    "_id                          INTEGER     PRIMARY KEY AUTOINCREMENT," +
                    "CODFILIAL                   VARCHAR("+ CODCLIENTE_TAMANHO + ")   NOT NULL, " +
                    "CODTABELAPRECO               VARCHAR(24) NOT NULL  )");


        // One row per product and client. DATA_VALIDADE is text of up to ten characters, and
        // SQLite's date functions only read ISO-style text, so comparing it as a date depends on
        // the stored format.
        scriptsCreateTable.put("TB_PRODUTOS_CONTROLADOS",
            "CREATE TABLE IF NOT EXISTS TB_PRODUTOS_CONTROLADOS (" +
                    "_id                          INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "CODPRODUTO                   VARCHAR("+ CODPRODUTO_TAMANHO +") NOT NULL, " +
                    "CODCLIENTE                   VARCHAR("+ CODCLIENTE_TAMANHO +") NOT NULL, " +
                    "DESCRICAO                    VARCHAR(80), " +
                    "DATA_VALIDADE                VARCHAR(10), " +
                    "UNIQUE (CODPRODUTO, CODCLIENTE))");
    }

}

package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.MaskEditUtil;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetWaitCursor;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener,
                                                                 TextWatcher, AdapterView.OnItemSelectedListener {

   // Variaveis globais privada
   private ClienteBase cliente;
   public Pedidos pedido;
   public PedidosItens pItens;
   private PedidoOrcamentoBase pedidoOrcamentoBase;
   private TabelaPrecoCabBase tabelaPrecoCab;
   private double opRetorno;
   private String nomeTabelaPedidosItens;
   private SimpleDateFormatThreadSafe brSdf;
   private String classPedQualEstoque;

   // Cursor globais privada
   private Cursor cTabelaPreco;
   private Cursor cFilial;
   private Cursor cPromotor;
   private Cursor cClassificacaoPed;
   private Cursor cTipoFrete;

   // Variavel de TextView globais privada
   private TextView textDataFaturamento;
   private TextView textDataValidade;
   private TextView textDataVencimentoFrete;

   // Variavel global privada

   private EditText editCodigoProdutoLocalizar;

   // Variaveis globais privada
   private ImageButton btnEnviar;
   private ImageButton btnValidarEnviar;

   private Button btnSalvar;

   // Strings globais privadas
   private String codTabelaPrecoSelecionada;

   private String codClassificacaoPedSelecionado;

   private String codPromotorSelecionado;


   private boolean classPedCalcularSt;
   private boolean classPedControlaEstoque;

   private double saldoLiberadoCliente;

   private boolean classPedTroca;
   private boolean classPedBloqueiaAlterarPreco;

   private int indexClassPed;

   private PrazoPagBase prazoPagBase;

   private BancoDeDados banco;

   Handler h;

   // AlertDialogs globais privada
   private AlertDialog aTabelaPreco;
   private AlertDialog aFilial;
   private AlertDialog aPromotor;
   private AlertDialog aTipoFrete;

   private int indexTabelaPreco, indexFilial, indexPromotor, indexTipoFrete;

   private void llytTipoFreteOpcao() {
      // With an empty cursor an error dialog is shown instead of the selection list. The same rule
      // applies to promoter, branch and price table.
      if (cTipoFrete.getCount() > 0) {
          WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cTipoFrete,
                  listaTipoFreteString(), aTipoFrete, 400, "Tipo de Frete", "",
                  FrmPedido.this, indexTipoFrete);
      } else {
         new AlertDialog.Builder(FrmPedido.this)
                 .setTitle(R.string.tituloAlertErro)
                 .setMessage("Não há tipo de frete disponíveis!")
                 .setPositiveButton("Ok", null)
                 .create()
                 .show();
      }
   }

   private void llytPromotor() {
      if (cPromotor.getCount() > 0) {
          WidgetCarregarAlertOuActivityDeSelecao.show(cPromotor, listaPromotor(),
                  aPromotor, 300, "Promotor", "", FrmPedido.this, indexPromotor);
      } else {
         new AlertDialog.Builder(FrmPedido.this)
                 .setTitle(R.string.tituloAlertErro)
                 .setMessage("Não há promotores disponíveis!")
                 .setPositiveButton("Ok", null)
                 .create()
                 .show();
      }
   }

   private void llytFilial() {
      // When the parameter ties branches to price tables, a branch cannot be chosen until a price
      // table is selected.
      if (Utilitarios.getParametros().isUsaFilialTabelaPreco() && codTabelaPrecoSelecionada==null) {
         new AlertDialog.Builder(this)
                 .setTitle(R.string.tituloAlertAtencao)
                 .setMessage("Necessario selecionar primeiro a tabela de preço!")
                 .setPositiveButton("Ok", null)
                 .create()
                 .show();
         return;
      }
      if (cFilial.getCount() > 0) {
          WidgetCarregarAlertOuActivityDeSelecao.show(cFilial, listaFilial(),
                  aFilial, 200, "Filial", "a", FrmPedido.this, indexFilial);
      } else {
         new AlertDialog.Builder(FrmPedido.this)
                 .setTitle(R.string.tituloAlertErro)
                 .setMessage("Não há filiais disponíveis!")
                 .setPositiveButton("Ok", null)
                 .create()
                 .show();
      }
   }


   private void llytTabelaPreco() {
      if (cTabelaPreco.getCount() > 0) {
          WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cTabelaPreco,
                           listaTabelaPrecoString(), aTabelaPreco, 100, "Tabela de Preço", "a", FrmPedido.this,
                           indexTabelaPreco);
      } else {
         new AlertDialog.Builder(FrmPedido.this)
              .setTitle(R.string.tituloAlertErro)
              .setMessage("Não há tabelas de preço disponíveis!")
              .setPositiveButton("Ok", null)
              .create()
              .show();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The home button is consumed and does nothing else.
      if (item.getItemId() == android.R.id.home) {
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }


   private void converterDataFaturamento(String p_textDataFaturamento, boolean alertaDataMenorAtual) throws Exception {
      // Only the full "##/##/####" mask output is accepted, which is exactly 10 characters, so a
      // partially typed date is rejected before parsing.
      if (p_textDataFaturamento.length() != 10) {
         throw new Exception("Data inválida");
      }

      Date dataFaturamento;

      dataFaturamento = this.brSdf.parse(p_textDataFaturamento);

      // The past-date check only applies when the caller asks for it. The text-box path passes
      // true and the date picker passes false.
      if (alertaDataMenorAtual && dataFaturamento.getTime() < retornarDataAtual().getTime()) {
         throw new Exception("Data inválida");
      }

      // Order and label are only updated after every check passes, so a thrown exception leaves
      // both unchanged.
      pedido.setDataFaturamento(dataFaturamento);
      textDataFaturamento.setText(p_textDataFaturamento);

   }

   private void llytDataFaturamento() {
      if (Utilitarios.getParametros().isExibirDataFaturamentoComoCaixaDeTexto()) {
         LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View vInput = factory.inflate(R.layout.widget_dialog, null);
         final EditText text = (EditText) vInput.findViewById(R.id.widget_dialog_text_editText);
         text.setHint("Data de Faturamento");
         text.setText(textDataFaturamento.getText().toString());
         text.setSelection(text.getText().length(), text.getText().length());
         text.setInputType(InputType.TYPE_CLASS_NUMBER);
         text.addTextChangedListener(MaskEditUtil.mask(text, "##/##/####"));

         TextView textInfo = (TextView) vInput.findViewById(R.id.widget_dialog_text_textInfo);
         textInfo.setText(R.string.textTituloDataFaturamento);

         final AlertDialog alert;

         alert = new AlertDialog.Builder(this)
                  .setTitle(R.string.tituloAlertDataCampoTexto)
                  .setView(vInput)
                  .setCancelable(false)
                  .setPositiveButton("Ok", null)
                  .setNegativeButton("Cancelar", null)
                  .create();
         alert.show();

         //sobrescreve OK
         alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                  converterDataFaturamento(text.getText().toString(), true);
               } catch (Exception e) {
                  // Every failure shows this same message: wrong length, a parse error, or a date
                  // before today.
                  AlertDialogCreator.AlertErro(FrmPedido.this, R.string.mensagemErrorDataFaturamentoAbaixoAtual);
                  return;
               }

               alert.dismiss();
            }
         });

      } else {
         DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
               // DatePicker months are zero-based, so 1 is added back. Day 5 with monthOfYear 2
               // gives "05/03/" followed by the four-digit year.
               String textoData = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/"
                        + String.format("%04d", year);

               Date dataFaturamentoAntiga  = pedido.getDataFaturamento();

               try {
                  converterDataFaturamento(textoData, false);
               } catch (Exception e) {
                  // Puts back the previous date if conversion failed, so the order keeps its old
                  // value.
                  pedido.setDataFaturamento(dataFaturamentoAntiga);
               }

               // Stock and item refresh run even when the date conversion failed. Any exception
               // here is swallowed so that atualizarPedido below always runs.
               try {
                  verificaPorOndeControlaEstoque();
                  atualizarEstoqueReservado();
                  atualizarListaItens(null);
               } catch (Exception e) {
               }
               atualizarPedido();
            }
         };

         String textoData = textDataFaturamento.getText().toString();
         // Expects the label to hold "dd/MM/yyyy". The month is reduced by 1 because
         // DatePickerDialog takes a zero-based month. Text that is shorter or not numeric throws
         // here, since there is no fallback on this path.
         int dia = Integer.parseInt(textoData.substring(0, 2));
         int mes = Integer.parseInt(textoData.substring(3, 5)) - 1;
         int ano = Integer.parseInt(textoData.substring(6, textoData.length()));

         DatePickerDialog datePicker = new DatePickerDialog(FrmPedido.this, dateListener, ano, mes, dia);
         datePicker.show();
      }
   }

   private void llytDataValidade() {
      DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String textoData = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/"
                     + String.format("%04d", year);

            Date dataValidadeAntiga = pedidoOrcamentoBase.getDataValidade();

            try {
               Date dataValidade = brSdf.parse(textoData);
               pedidoOrcamentoBase.setDataValidade(dataValidade);
               textDataValidade.setText(textoData);
            } catch (ParseException e) {
               // On a parse error the previous validity date is kept, and the label is left as it
               // was.
               pedidoOrcamentoBase.setDataValidade(dataValidadeAntiga);
            }

         }
      };

      String textoData = textDataValidade.getText().toString();
      int dia = Integer.parseInt(textoData.substring(0, 2));
      int mes = Integer.parseInt(textoData.substring(3, 5)) - 1;
      int ano = Integer.parseInt(textoData.substring(6, textoData.length()));

      DatePickerDialog dp = new DatePickerDialog(FrmPedido.this, dateListener, ano, mes, dia);
      Calendar c = Calendar.getInstance();
      c.setTime(new Date());
      // Sets the time to the start of today, so today itself stays selectable while earlier days
      // are blocked.
      c.set(Calendar.HOUR_OF_DAY, c.getMinimum(Calendar.HOUR_OF_DAY));
      c.set(Calendar.MINUTE, c.getMinimum(Calendar.MINUTE));
      c.set(Calendar.SECOND, c.getMinimum(Calendar.SECOND));
      c.set(Calendar.MILLISECOND, c.getMinimum(Calendar.MILLISECOND));
      dp.getDatePicker().setMinDate(c.getTimeInMillis());
      // Shows only the spinners, without the calendar view.
      dp.getDatePicker().setCalendarViewShown(false);
      dp.show();
   }

   private void llytDataVencimentoFrete() {
      DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String textoData = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/"
                     + String.format("%04d", year);

            Date dataVencimentoFreteAntiga = pedido.getDataVencimentoFrete();

            // When the stored freight due date equals the value built by new Date(1900, 1, 1), the
            // value restored on a parse failure becomes the current moment instead of that stored
            // value.
            if (dataVencimentoFreteAntiga.getTime() == (new Date(1900, 1, 1)).getTime()) {
               dataVencimentoFreteAntiga = new Date();
            }

            try {
               Date dataVencimentoFrete = brSdf.parse(textoData);
               pedido.setDataVencimentoFrete(dataVencimentoFrete);
               textDataVencimentoFrete.setText(textoData);
            } catch (ParseException e) {
               pedido.setDataVencimentoFrete(dataVencimentoFreteAntiga);
            }

            atualizarPedido();
         }

      };
      String textoData = textDataVencimentoFrete.getText().toString();
      int dia;
      int mes;
      int ano;
      try {
         dia = Integer.parseInt(textoData.substring(0, 2));
         mes = Integer.parseInt(textoData.substring(3, 5)) - 1;
         ano = Integer.parseInt(textoData.substring(6, textoData.length()));
      } catch (Exception e) {
         // sem data valida, abre na data atual
         dia = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
         mes = Calendar.getInstance().get(Calendar.MONTH);
         ano = Calendar.getInstance().get(Calendar.YEAR);
      }

      DatePickerDialog datePicker = new DatePickerDialog(FrmPedido.this, dateListener, ano, mes, dia);
      datePicker.show();
   }

   /**
    * Read by the save flow; btnSalvar sets it to false before salvarPedido.
    */
   boolean enviarPedido;

   private void btnEnviar() {
      // Short-circuit: the restricted-send check only runs after validation passes. The send goes
      // ahead only when that check returns false.
      if (validarPedido(true)
             && Pedidos.verificarBloqueioEnvioPedidoRestrito(cliente.getCodCliente(), banco, FrmPedido.this,
                                                                   h) == false) {
         new WidgetWaitCursor(FrmPedido.this, new Handler()) {
            @Override
            protected Void doInBackground(Void... params) {
               handler.post(new Runnable() {
                  public void run() {
                     // Editing an already sent order needs the parameter enabled, a non-empty
                     // reference number and duplicate origin "A". Only then does podeAlterarPedido
                     // decide whether the callback opening the send screen runs. Otherwise the
                     // screen opens directly.
                     if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
                                     && pedido.getNumeroPedidoReferencia() != null
                                     && pedido.getNumeroPedidoReferencia().length() > 0
                                     && pedido.getOrigemDuplicidade().equals("A")) {
                        Pedidos.podeAlterarPedido(pedido.getNumeroPedidoReferencia(), banco, FrmPedido.this,
                                 new Runnable() {
                                    public void run() {
                                       abrirEnviarPedido();
                                    }
                                 }, null, cliente, true, null, true, getProgressDialog());
                     } else {
                        abrirEnviarPedido();
                     }
                  }
               });

               return null;
            }
         }.execute();

      }
   }

   private void btnValidarEnviar() {
      // Same flow as btnEnviar, but validation is called with false and the validate-and-send
      // screen is opened instead.
      if (validarPedido(false)
             && Pedidos.verificarBloqueioEnvioPedidoRestrito(cliente.getCodCliente(), banco, FrmPedido.this,
                                                                   h) == false) {
         new WidgetWaitCursor(FrmPedido.this, new Handler()) {
            @Override
            protected Void doInBackground(Void... params) {
               handler.post(new Runnable() {
                  public void run() {
                     if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
                                     && pedido.getNumeroPedidoReferencia() != null
                                     && pedido.getNumeroPedidoReferencia().length() > 0
                                     && pedido.getOrigemDuplicidade().equals("A")) {
                        Pedidos.podeAlterarPedido(pedido.getNumeroPedidoReferencia(), banco, FrmPedido.this,
                                 new Runnable() {
                                    public void run() {
                                       abrirValidarEnviarPedido();
                                    }
                                 }, null, cliente, true, null, true, getProgressDialog());
                     } else {
                        abrirValidarEnviarPedido();
                     }
                  }
               });
               return null;
            }
         }.execute();
      }

   }

   private void btnCodigoProdutoLocalizar() {

      atualizarPedido();

      // atualizarPedido runs first so the header check sees current values. A true result from
      // VerificarCapa stops the search.
      if (VerificarCapa(true)) {
         return;
      }

      // Positions the classification cursor on the selected classification before the product
      // search.
      cClassificacaoPed.moveToPosition(indexClassPed);

      WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmPedido.this, banco, editCodigoProdutoLocalizar.getText().toString(),
               cliente, pItens, prazoPagBase, classPedQualEstoque, saldoLiberadoCliente, opRetorno,
               nomeTabelaPedidosItens, pedido.getNumeroPedido(), codClassificacaoPedSelecionado,
               pedido.getCodFilial(), Utilitarios.getParametros().isUsarCodigoOriginalParaBuscarProduto(), 0.0,
               classPedCalcularSt, codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999,
               null, null, tabelaPrecoCab,0, classPedTroca, classPedBloqueiaAlterarPreco);

      // Clears the code field after each search so the next code starts empty.
      editCodigoProdutoLocalizar.setText("");
   }

   private void btnSalvar() {
      if (validarPedido(true)) {

         new WidgetWaitCursor(FrmPedido.this, new Handler()) {
            @Override
            protected Void doInBackground(Void... params) {
                // When an already sent order is being edited, a history entry is written for the
                // reference number before saving. It only happens if podeAlterarPedido runs the
                // callback.
                if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
                                  && pedido.getNumeroPedidoReferencia() != null && pedido.getNumeroPedidoReferencia().length() > 0
                                  && pedido.getOrigemDuplicidade().equals("A")) {
                     Pedidos.podeAlterarPedido(pedido.getNumeroPedidoReferencia(), banco, FrmPedido.this,
                              new Runnable() {
                                 public void run() {
                                    new PedidoHistorico().insert(pedido.getNumeroPedidoReferencia(),
                                                getString(R.string.mensagemInformacaoPedidoCancelado), banco,
                                                String.valueOf(pedido.getStatus()));

                                    atualizarPedido();

                                    // Saving from this button never sends: enviarPedido is set to
                                    // false before salvarPedido.
                                    enviarPedido = false;

                                    salvarPedido();
                                 }
                              }, null, cliente, true, null, true, getProgressDialog());
                  } else {
                      atualizarPedido();

                      enviarPedido = false;

                      salvarPedido();
                  }
                  return null;
            }
         }.execute();

      }

   }

   private void btnExcluirTodosProdutos() {
      DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Runs only from the "Sim" button. "Não" just closes the dialog.
            excluirTodosItensPedido();

            validouPedido(false);
         }
      };

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("Deseja excluir todos os itens do pedido?")
               .setTitle(R.string.tituloAlertConfirmarExcluirTodosItensPedido)
               .setPositiveButton("Sim", dialogClickListener).setNegativeButton("Não", null).create().show();

   }



}

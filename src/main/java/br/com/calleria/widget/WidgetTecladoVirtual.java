/*
 * Shows a modal numeric keypad dialog that edits a quantity and, when a reference table price is
 * given, a price and a percentage that are kept in step with each other. The constructor inflates
 * the layout, fills the fields from the source EditText and the optional prices, and wires the
 * buttons to onClick, which appends characters to whichever field has focus. Two text watchers
 * link price and percentage: editing one recalculates the other through atualizarPreco or
 * atualizarPercentual, and the isUpdating flag stops the pair from re-triggering each other. The
 * percentage field's hint text holds whether the percentage is a discount or an increase. getValue
 * parses the quantity, and the onPost hook runs when OK is pressed, just before the dialog closes.
 */
package br.com.calleria.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import com.google.android.material.textfield.TextInputLayout;

public class WidgetTecladoVirtual implements View.OnClickListener {

    private TextView textPercentual;
    /**
     * Set while atualizarPreco or atualizarPercentual writes a field, so the watcher fired by that
     * write returns at once instead of recalculating back into the field the user is editing.
     */
    private boolean isUpdating = false;
    private Activity context;
    private LinearLayout llytSeparadorPrincipal;
    private LinearLayout llytSeparador;
    private EditText editQuantidade;
    private EditText editPreco;
    private EditText editPercentual;
    private TextInputLayout inputPercentual;
    private ImageButton descontoAcrescimo;
    private LinearLayout llytDesconto;
    private Button btn1, btn2, btn3, btn4, btn5,
                   btn6, btn7, btn8, btn9, btnDigito,
                   btnLimpar, btn0;
    private ImageButton btnOk, btnCancelar;
    /**
     * Reference price that percentages are measured against; stays 0 when the constructor receives
     * the -1 sentinel.
     */
    private double precoTabela;
    private AlertDialog alert;

    /**
     * Same as the full constructor with no preset price (precoToque -1).
     */
    public WidgetTecladoVirtual(Activity context, String titulo, EditText origem, double precoTabela) {
        this(context, titulo, origem, precoTabela, -1);
    }

    /**
     * Quantity-only keypad: both prices are -1, so the discount row is hidden.
     */
    public WidgetTecladoVirtual(Activity context, String titulo, EditText origem) {
        this(context, titulo, origem, -1,-1);
    }

    /**
     * A precoTabela or precoToque of -1 means the value is absent; a given precoToque is shown in
     * the price field in place of precoTabela.
     */
    public WidgetTecladoVirtual(Activity context, String titulo, EditText origem, double precoTabela, double precoToque) {

        LayoutInflater inflater = context.getLayoutInflater();
        View v = inflater.inflate(R.layout.frm_teclado_virtual, null);

        this.context = context;

        llytSeparadorPrincipal = v.findViewById(R.id.FrmTecladoVirtual_llytPrincipal);
        llytSeparador = v.findViewById(R.id.FrmTecladoVirtual_llytSeparador);
        editQuantidade = v.findViewById(R.id.FrmTecladoVirtual_editQuantidade);
        editPreco = v.findViewById(R.id.FrmTecladoVirtual_editPreco);
        editPercentual = v.findViewById(R.id.FrmTecladoVirtual_editPercentual);
        inputPercentual = v.findViewById(R.id.FrmTecladoVirtual_inputPercentual);
        descontoAcrescimo = v.findViewById(R.id.FrmTecladoVirtual_btnDescontoAcrescimo);
        llytDesconto = v.findViewById(R.id.FrmTecladoVirtual_llytDesconto);
        btn1 = v.findViewById(R.id.FrmTecladoVirtual_btn1);
        btn2 = v.findViewById(R.id.FrmTecladoVirtual_btn2);
        btn3 = v.findViewById(R.id.FrmTecladoVirtual_btn3);
        btn4 = v.findViewById(R.id.FrmTecladoVirtual_btn4);
        btn5 = v.findViewById(R.id.FrmTecladoVirtual_btn5);
        btn6 = v.findViewById(R.id.FrmTecladoVirtual_btn6);
        btn7 = v.findViewById(R.id.FrmTecladoVirtual_btn7);
        btn8 = v.findViewById(R.id.FrmTecladoVirtual_btn8);
        btn9 = v.findViewById(R.id.FrmTecladoVirtual_btn9);
        btnDigito = v.findViewById(R.id.FrmTecladoVirtual_btnDigito);
        btnLimpar = v.findViewById(R.id.FrmTecladoVirtual_btnLimpar);
        btn0 = v.findViewById(R.id.FrmTecladoVirtual_btn0);
        btnOk = v.findViewById(R.id.FrmTecladoVirtual_btnOk);
        btnCancelar = v.findViewById(R.id.FrmTecladoVirtual_btnCancelar);

        // The quantity starts with the source field's text and takes focus, so keypad presses go
        // to it until the price or percentage field gets focus; TYPE_NULL on all three fields
        // means input comes from the dialog's own buttons.
        getEditQuantidade().setText(origem.getText().toString());
        getEditQuantidade().setInputType(InputType.TYPE_NULL);
        getEditQuantidade().requestFocus();
        getEditPreco().setInputType(InputType.TYPE_NULL);
        getEditPercentual().setInputType(InputType.TYPE_NULL);

        if (precoTabela != -1) {

            getEditPreco().setText(Formatter.nfPreco.format(precoTabela));

            this.precoTabela = precoTabela;

            getEditPercentual().setInputType(InputType.TYPE_NULL);

            // A preset price gets its percentage and mode derived right away; the watchers are not
            // registered yet, so these writes trigger no recalculation.
            if(precoToque != -1) {
                editPreco.setText(Formatter.nfPreco.format(precoToque));
                atualizarPercentual();
            } else {
                getEditPercentual().setText("0");
            }

            // Registered only after the initial values are set, so the setup writes above fire
            // neither watcher. Each watcher recalculates the other field; for example typing 10 in
            // the percentage rewrites the price, whose watcher then returns early because
            // isUpdating is true.
            editPercentual.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable arg0) {}
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    atualizarPreco();
                }
            });

            getEditPreco().addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable arg0) {}
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    atualizarPercentual();
                }
            });

            descontoAcrescimo.setOnClickListener(this);

        } else {

            // Without a table price there is no reference for a percentage, so the discount row is
            // hidden and no watchers are added; a preset price is still shown.
            llytDesconto.setVisibility(View.GONE);

            if(precoToque != -1) {
                editPreco.setText(Formatter.nfPreco.format(precoToque));
            }
        }

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btnDigito.setOnClickListener(this);
        btnLimpar.setOnClickListener(this);
        btn0.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        llytSeparadorPrincipal.setPadding(Utilitarios.getParametros().getSeparadorPaddingTecladoVirtual(), Utilitarios.getParametros().getSeparadorPaddingTecladoVirtual(), Utilitarios.getParametros().getSeparadorPaddingTecladoVirtual(), Utilitarios.getParametros().getSeparadorPaddingTecladoVirtual());

        // Only on large or extra-large screens do the keys take font size and padding from the app
        // parameters; smaller screens keep the layout's own values.
        if((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {

            int paddingLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
            int paddingTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
            int paddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
            int paddingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
            int fontSize = Utilitarios.getParametros().getTecladoNumericoFontSize();
            int paddingSeparador = Utilitarios.getParametros().getSeparadorPaddingLeftRight();

            llytSeparador.setPadding(paddingSeparador, 0, paddingSeparador, 0);

            btn1.setTextSize(fontSize);
            btn1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn2.setTextSize(fontSize);
            btn2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn3.setTextSize(fontSize);
            btn3.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn4.setTextSize(fontSize);
            btn4.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn5.setTextSize(fontSize);
            btn5.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn6.setTextSize(fontSize);
            btn6.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn7.setTextSize(fontSize);
            btn7.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn8.setTextSize(fontSize);
            btn8.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn9.setTextSize(fontSize);
            btn9.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btn0.setTextSize(fontSize);
            btn0.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btnDigito.setTextSize(fontSize);
            btnDigito.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            btnLimpar.setTextSize(fontSize);
            btnLimpar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // Not cancelable, so the back key and touches outside don't close it; only the OK and
        // Cancel buttons dismiss it.
        alert = new AlertDialog.Builder(context)
                .setTitle("")
                .setCancelable(false)
                .setView(v)
                .create();
    }

    /**
     * Parses the quantity field after turning the decimal comma into a dot: "1,5" gives 1.5. Empty
     * or unparsable text returns 0.
     */
    public double getValue() {
        try {
            return Double.parseDouble(getEditQuantidade().getText().toString().replace(",", "."));
        } catch (Exception e) {
            return 0;
        }
    }

    public void show() {
        alert.show();
    }

    /**
     * Empty hook that OK calls just before dismissing; a subclass overriding it can read getValue
     * or the fields while they still hold the entered values.
     */
    public void onPost() {
    }

    @Override
    public void onClick(View v) {
        // Digit keys append to whichever field getEditSelecionado reports and move the cursor to
        // the end: "12" plus 3 leaves "123" with the cursor at position 3.
        if(v.getId() == R.id.FrmTecladoVirtual_btn0) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "0");
            getEditSelecionado().setSelection(value.length() +1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btn1) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "1");
            getEditSelecionado().setSelection(value.length() + 1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btn2) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "2");
            getEditSelecionado().setSelection(value.length() + 1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btn3) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "3");
            getEditSelecionado().setSelection(value.length() + 1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btn4) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "4");
            getEditSelecionado().setSelection(value.length() + 1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btn5) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "5");
            getEditSelecionado().setSelection(value.length() + 1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btn6) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "6");
            getEditSelecionado().setSelection(value.length() + 1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btn7) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "7");
            getEditSelecionado().setSelection(value.length() + 1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btn8) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "8");
            getEditSelecionado().setSelection(value.length() + 1);
        }  else if(v.getId() == R.id.FrmTecladoVirtual_btn9) {
            String value = getEditSelecionado().getText().toString();
            getEditSelecionado().setText(value + "9");
            getEditSelecionado().setSelection(value.length() + 1);
        } else if(v.getId() == R.id.FrmTecladoVirtual_btnDigito) {
            String value = getEditSelecionado().getText().toString();
            if(!value.contains(",")) {
               getEditSelecionado().setText(value + ",");
               getEditSelecionado().setSelection(value.length() + 1);
            }
        } else if(v.getId() == R.id.FrmTecladoVirtual_btnLimpar) {
            // Clearing a linked field fires its watcher: an empty percentage resets the price to
            // precoTabela, and an empty price clears the percentage.
            getEditSelecionado().setText("");
        } else if(v.getId() == R.id.FrmTecladoVirtual_btnDescontoAcrescimo) {
            atualizarTextoPercentual();
            atualizarPreco();
        } else if(v.getId() == R.id.FrmTecladoVirtual_btnOk) {
            // onPost runs before dismiss, while the dialog's fields still hold the entered values.
            onPost();
            alert.dismiss();
        } else if(v.getId() == R.id.FrmTecladoVirtual_btnCancelar) {
            alert.dismiss();
        }
    }

    public EditText getEditQuantidade() {
        return editQuantidade;
    }

    public EditText getEditPreco() {
        return editPreco;
    }

    public EditText getEditPercentual() {
        return editPercentual;
    }

    public TextInputLayout getInputPercentual() {
        return inputPercentual;
    }

    /**
     * Priority is price, then percentage; anything else, including no field focused, falls to the
     * quantity field.
     */
    public EditText getEditSelecionado() {
        if(getEditPreco().isFocused()) {
            return getEditPreco();
        }

        if(getEditPercentual().isFocused()) {
            return getEditPercentual();
        }

        return getEditQuantidade();
    }

    /**
     * Derives the price from the percentage and the mode stored in the hint: with precoTabela 50
     * and "10", discount gives 50 - 5 = 45 and increase gives 55, then Calculos.ceiling applies
     * the configured number of decimal places for product prices.
     */
    private void atualizarPreco() {
        if(isUpdating) {
            return;
        }

        try {
            isUpdating = true;

            // Dots are stripped before the comma becomes a dot, so dots are treated as grouping:
            // "1.234,5" parses as 1234.5.
            double percentual = Double.parseDouble(getEditPercentual().getText().toString().replace(".", "").replace(",", "."));

            boolean ehDesconto = getTextoPercentual().equals(context.getString(R.string.widgetTecladoVirtualtextPercentualDesconto));

            double novoPreco = ehDesconto ? precoTabela - (percentual * precoTabela / 100.0) : precoTabela + (percentual * precoTabela / 100.0);

            novoPreco = Calculos.ceiling(novoPreco, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());

            // This write fires the price watcher, which returns because isUpdating is still true.
            getEditPreco().setText(Formatter.nfPreco.format(novoPreco));

        }  catch (Exception e) {
            // An empty or unparsable percentage falls back to the table price.
            getEditPreco().setText(Formatter.nfPreco.format(precoTabela));
        } finally {
            isUpdating = false;
        }
    }

    /**
     * Inverse of atualizarPreco: from the typed price it chooses the mode and the percentage
     * relative to precoTabela, updating the hint and the toggle icon to match.
     */
    private void atualizarPercentual() {

        if(isUpdating) {
            return;
        }

        try {

            isUpdating = true;

            // Only the comma is converted here; dots are left in place, unlike the percentage
            // parse in atualizarPreco.
            double preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));

            double percentual = 0;

            // Example with precoTabela 50: price 55 is an increase of (5/50)*100 = 10, price 40 a
            // discount of 20; an equal price leaves percentual at 0 and the mode unchanged.
            if(preco != precoTabela) {
                if(preco > precoTabela) {
                    setTextoPercentual(context.getString(R.string.widgetTecladoVirtualtextPercentualAcrescimo));
                    descontoAcrescimo.setImageDrawable(context.getDrawable(R.drawable.ic_acrescimo));
                    percentual = ((preco - precoTabela)/ precoTabela) * 100;
                } else if(preco < precoTabela) {
                    setTextoPercentual(context.getString(R.string.widgetTecladoVirtualtextPercentualDesconto));
                    descontoAcrescimo.setImageDrawable(context.getDrawable(R.drawable.ic_desconto));
                    percentual = ((precoTabela - preco)/ precoTabela) * 100;
                }
            }

            // A zero percentage shows as an empty field rather than "0"; the percentage watcher
            // fired by this write returns early, so the price is not rewritten.
            if(percentual == 0) {
                getEditPercentual().setText("");
            } else {
                // Rounded with Calculos.round to the same number of decimal places used for
                // prices, then formatted with the percentage formatter.
                percentual = Calculos.round(percentual, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
                getEditPercentual().setText(Formatter.nfPerc.format(percentual));
            }

        } catch (Exception e) {
            // Any parse failure, such as an empty price, leaves the percentage blank.
            getEditPercentual().setText("");
        } finally {
            isUpdating = false;
        }
    }

    /**
     * The mode lives only in the hint text: a hint equal to the discount string switches to
     * increase, any other hint switches to discount, and the icon follows; the price is then
     * recomputed with the new mode.
     */
    private void atualizarTextoPercentual() {

        boolean ehDesconto = getTextoPercentual().equals(context.getString(R.string.widgetTecladoVirtualtextPercentualDesconto));

        if(ehDesconto) {
            setTextoPercentual(context.getString(R.string.widgetTecladoVirtualtextPercentualAcrescimo));
            descontoAcrescimo.setImageDrawable(context.getDrawable(R.drawable.ic_acrescimo));
        } else {
            setTextoPercentual(context.getString(R.string.widgetTecladoVirtualtextPercentualDesconto));
            descontoAcrescimo.setImageDrawable(context.getDrawable(R.drawable.ic_desconto));
        }

        atualizarPreco();
    }

    /**
     * With no input layout the hint cannot hold the mode, so the write is skipped.
     */
    private void setTextoPercentual(String texto) {
        if(inputPercentual != null) {
            inputPercentual.setHint(texto);
        }
    }

    /**
     * Returns "" when the input layout is absent, which never equals the discount string, so every
     * mode check then reads as increase.
     */
    private String getTextoPercentual() {
        if(inputPercentual != null) {
            return inputPercentual.getHint().toString();
        } else {
            return "";
        }
    }

}

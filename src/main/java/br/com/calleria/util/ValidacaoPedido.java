/*
 * Holds the results of an order's checks (client restriction, balance and items) plus a
 * connection-error flag, and turns them into user messages. Setters record each result; isValido
 * requires all three checks to pass with no connection error, and getMensagem builds the combined
 * text from the same flags.
 */
package br.com.calleria.util;

import android.content.Context;

import br.com.calleria.R;

import java.util.Date;

public class ValidacaoPedido {

    /**
     * Every check starts as passed, so a fresh object is valid until a setter marks a failure.
     */
    boolean validouRestricao = true;
    boolean validouSaldo = true;
    boolean validouItens = true;
    double saldo;
    String dataHora;
    String erro;
    boolean erroConexao=false;

    public boolean isValidouSaldo() {
        return validouSaldo;
    }

    public void setValidouSaldo(boolean validouSaldo) {
        this.validouSaldo = validouSaldo;
    }

    public boolean isValidouRestricao() {
        return validouRestricao;
    }

    public void setValidouRestricao(boolean validouRestricao) {
        this.validouRestricao = validouRestricao;
    }

    public boolean isValidouItens() {
        return validouItens;
    }

    public void setValidouItens(boolean validouItens) {
        this.validouItens = validouItens;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        // Each new balance also stamps dataHora with the current time, overwriting any earlier
        // setDataHora value; call setDataHora afterwards to keep a specific time.
        dataHora = Formatter.convertDateTime(new Date().toString());
        this.saldo = saldo;
    }

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public boolean isErroConexao() {
        return erroConexao;
    }

    public void setErroConexao(boolean erroConexao) {
        this.erroConexao = erroConexao;
    }

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }

    public String getMensagem(Context context) {
        // A connection error replaces every other message, whatever the check flags say.
        if (erroConexao){
            return context.getString(R.string.mensagemErrorModuloOnLine);
        }
        String r = "";
        int mensagens = 0;
        if (!validouRestricao) {

            r =getMensagemRestricao(context);
            mensagens++;
        }
        if (!validouSaldo) {
            if (mensagens>0) {
                r =r+"\n\n";
            }
            r = r+getMensagemSaldo(context);
           mensagens++;
        }

        // Unlike the other two checks, an items failure does not increment mensagens, so the
        // closing "not sent" text is appended only when the restriction or balance check failed.
        // Example: with only items failing, the result is just the items message.
        if (!validouItens) {
            if (mensagens>0) {
                r =r+"\n\n";
            }
            r = r+getMensagemItens(context);
        }
        if (mensagens>0) {
            r =r+"\n\n";
            r =r+context.getString(R.string.mensagemPedidoNaoSeraEnviado);
        }
        return r;
    }

    public String getMensagemRestricao(Context context){
        String r;
        r = context.getString(R.string.mensagemValidacaoPedidoClienteRestrito);
        return r;
    }

    /**
     * Fills the template with saldo in price format and the time from dataHora; getDescricaoSaldo
     * uses saldo alone.
     */
    public String getMensagemSaldo(Context context){
        return String.format(context.getString(R.string.mensagemValidacaoPedidolienteSemSaldo),
                Formatter.nfPreco.format(saldo),
                dataHora );

    }

    public String getMensagemItens(Context context){
        String r;
        r = context.getString(R.string.mensagemValidacaoPedidoItens);
        return r;
    }

    public String getDescricaoRestricao(Context context){
        String r;
        r = context.getString(R.string.descricaoValidacaoPedidoClienteRestrito);
        return r;
    }

    public String getDescricaoSaldo(Context context){
        return String.format(context.getString(R.string.descricaoValidacaoPedidolienteSemSaldo),
                Formatter.nfPreco.format(saldo) );
    }

    public String getDescricaoItens(Context context){
        String r;
        r = context.getString(R.string.descricaoVlidacaoPedidoItens);
        return r;
    }

    /**
     * Matches getMensagem's flags: true only when no check failed and no connection error is set.
     */
    public boolean isValido(){
        return validouItens && validouSaldo && validouRestricao && !erroConexao;
    }



}

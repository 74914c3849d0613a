/*
 * Runs a client for a request-and-response protocol carried by a NucleoDeConexao. Each operation
 * resets the shared pacote, adds its own named fields (names taken from TEXTOS) and calls enviar
 * with a numeric task code, which appends the mode, user and session fields and sends the packet
 * with retries. verificarResposta turns the reply into erro and mensagem, and callers read those
 * through Erro() and Mensagem() because the methods return only a boolean. The expected order is
 * Servidor, then Conectar unless operarDesconectado is set, then IniciarSessao to obtain
 * codigoUsuario and codigoSessao, which most later operations require, and finally EncerrarSessao.
 */
package com.quarorel.syncrealtime;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;


/**
 * Operations share pacote, erro and mensagem on the instance, so two operations running at the
 * same time on one Cliente would overwrite each other's request fields and results.
 */
public class Cliente {

    // Nomes dos campos do protocolo e mensagens de erro, guardados codificados
    private static final String[] TEXTOS = {
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar(""), decodificar(""), decodificar(""), decodificar(""), decodificar(""),
        decodificar("")
    };

    /**
     * Created in inicializar and set to null by liberar; after liberar, any method that uses it
     * throws NullPointerException.
     */
    private NucleoDeConexao nucleo = null;
    /**
     * Request under construction. It is reused by every operation and reset with Remover() before
     * and after each one.
     */
    private Elementos pacote = null;
    /**
     * Together with mensagem, this holds the outcome of the last operation. enviar resets both to
     * Nenhum and empty before sending, and the operations reset them on entry.
     */
    private Util.Erros erro;
    private String mensagem;
    /**
     * When true, enviar opens a fresh connection for each request and closes it afterwards. The
     * flag is also sent to the server in every packet.
     */
    private boolean operarDesconectado;
	/**
	 * The value 0 means no session. It is included in requests only when greater than 0 and is
	 * cleared again by encerrarSessao.
	 */
	private int codigoUsuario;
	/**
	 * The value -1 means no session. It is included when >= 0, and the session guards reject
	 * codigoUsuario == 0 or codigoSessao < 0.
	 */
	private int codigoSessao;
	/**
	 * Upper bound on send attempts in enviar. A value of 0 or less makes enviar return null
	 * without sending, which verificarResposta reports as an invalid response.
	 */
	private int numeroDeTentativas;
	/**
	 * Passed to nucleo only inside resolverServidor, so a new value takes effect the next time
	 * Servidor is called.
	 */
	private int tempoDeEsperaDaConexao;
	/**
	 * Milliseconds passed to Thread.sleep, both between retries in enviar and between polls in
	 * aguardarProcessamento.
	 */
	private int tempoDeEsperaEntreTentativas;
	/**
	 * Seconds. aguardarProcessamento multiplies this by 1000 to set its deadline.
	 */
	private int tempoDeEsperaParaMetodosExternos;
    private boolean autoCadastramento;
	/**
	 * Set by Cancelar and cleared only at the start of iniciarSessao. Until then, enviar stops
	 * before sending when Util.verbose is false, so later requests fail with
	 * ProcessamentoCancelado.
	 */
	private boolean cancelado;
	/**
	 * Cancellation is honoured only while this is false. inicializar and iniciarSessao both set it
	 * to false.
	 */
	private boolean concluido;
	/**
	 * Sent with the login request only when it is not empty.
	 */
	private String dadosDoUsuario;
	/**
	 * Updated from the login reply only when that reply carries field TEXTOS[41]; otherwise it
	 * keeps its earlier value.
	 */
	private boolean precisaTrocarSenha;
	private String tarefaEmExecucao;

	// Cada caractere sofre XOR com uma chave que se repete a cada 5 posições
	private static String decodificar(String codificado)
	{
		// XOR is its own inverse, so this same routine converts text to the stored form and back.
		// The key depends only on the character's position, so each character is handled
		// independently.
		char[] caracteres = codificado.toCharArray();
		for (int i = 0; i < caracteres.length; i++)
		{
			int chave;
			switch (i % 5)
			{
				case 0:
					chave = 113;
					break;
				case 1:
					chave = 78;
					break;
				case 2:
					chave = 13;
					break;
				case 3:
					chave = 98;
					break;
				default:
					chave = 73;
					break;
			}
			caracteres[i] = (char) (caracteres[i] ^ chave);
		}
		// intern() makes equal decoded names share one String instance.
		return new String(caracteres).intern();
	}

	/**
	 * All default settings and the initial no-session state come from inicializar.
	 */
	public Cliente()
	{
		inicializar();
	}

    /**
     * Returns the server's reply, or null when connecting, sending or every attempt fails, with
     * erro and mensagem describing the last failure. Callers pass the result straight to
     * verificarResposta.
     */
    private Elementos enviar(int task)
    {
        Elementos retorno = null;
        erro = Util.Erros.Nenhum;
        mensagem = "";
        // In disconnected mode, any open connection is dropped and a new one is opened for this
        // request. If that fails, the method returns at once with the core's error.
        if (operarDesconectado == true)
        {
        	if (nucleo.ConectadoNoServidor() == true)
        		nucleo.Desconectar();
            if (nucleo.Conectar() == false)
            {
                erro = nucleo.Erro();
                mensagem = nucleo.Mensagem();
                return retorno;
            }
        }
        else if (nucleo.ConectadoNoServidor() == false)
        {
            // In persistent mode the caller must already have connected; no connection is
            // attempted here.
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[10];
            return retorno;
        }
        // The session fields are appended after whatever the caller already added, so each caller
        // resets pacote and adds its own fields before calling enviar.
        pacote.Novo(TEXTOS[14], task);
        pacote.Novo(TEXTOS[11], operarDesconectado);
        if (codigoUsuario > 0)
            pacote.Novo(TEXTOS[12], codigoUsuario);
        if (codigoSessao >= 0)
            pacote.Novo(TEXTOS[9], codigoSessao);
        // With the defaults of 3 attempts and 500 ms, a server that never answers costs three
        // sends, three reconnects and 1500 ms of sleep. A failed reconnect ends the loop early and
        // keeps that error. When Util.verbose is true, the body runs once.
        for (int i = 1; i <= numeroDeTentativas; i++)
        {
            if ((cancelado == true) && (concluido == false))
            {
                erro = Util.Erros.ProcessamentoCancelado;
                mensagem = TEXTOS[13];
            	if (Util.verbose == false)
                	break;
            }
            // A non-null reply clears the error left by earlier attempts and, when Util.verbose is
            // false, ends the retries without touching the connection.
            retorno = nucleo.EnviarEReceber(pacote);
            if (retorno != null)
            {
                erro = Util.Erros.Nenhum;
                mensagem = "";
            	if (Util.verbose == false)
                	break;
            }
            // On failure, the core's error is kept and the connection is rebuilt so that the next
            // attempt starts on a new one.
            erro = nucleo.Erro();
            mensagem = nucleo.Mensagem();
            nucleo.Desconectar();
            if (nucleo.Conectar() == false)
            {
                erro = nucleo.Erro();
                mensagem = nucleo.Mensagem();
            	if (Util.verbose == false)
                	break;
            }
            try
            {
                Thread.sleep(tempoDeEsperaEntreTentativas);
            }
            catch (InterruptedException e) {
            }
            if (Util.verbose == true)
            	break;
        }
        // Disconnected mode never leaves a connection open after a request, whatever the outcome.
        if ((operarDesconectado == true) && (nucleo.ConectadoNoServidor() == true))
            nucleo.Desconectar();
        return retorno;
    }

	/**
	 * codigoUsuario 0 and codigoSessao -1 together mark that no session exists. The retry default
	 * is 3 attempts 500 ms apart, and the external-method wait defaults to 30 seconds.
	 */
	private void inicializar()
	{
		nucleo = new NucleoDeConexao();
		pacote = new Elementos();
		erro = Util.Erros.Nenhum;
		mensagem = "";
		operarDesconectado = false;
		codigoUsuario = 0;
		codigoSessao = -1;
		numeroDeTentativas = 3;
		tempoDeEsperaDaConexao = 5;
		tempoDeEsperaEntreTentativas = 500;
		tempoDeEsperaParaMetodosExternos = 30;
		cancelado = false;
		concluido = false;
		dadosDoUsuario = "";
		precisaTrocarSenha = false;
		tarefaEmExecucao = "";
	}

	/**
	 * Asks for the block at byte offset seek with task 7501. On success, bytes holds the returned
	 * data and qtd its length. A reply that carries TEXTOS[59] instead sets qtd to 0 and returns
	 * true, and receberArquivo treats that as the end of the data.
	 */
	private boolean lerBloco(int seek, Parametro<byte[]> bytes, Parametro<Integer> qtd)
	{
		Elementos r = null;
		erro = Util.Erros.Nenhum;
		mensagem = "";
    	pacote.Remover();
    	if (erro == Util.Erros.Nenhum)
        {
    		pacote.Novo(TEXTOS[61], seek);
    		// verificarResposta sets erro, which the next check reads; its return value is not
    		// used.
    		r = enviar(7501);
        	verificarResposta(r);
        }
    	if (erro == Util.Erros.Nenhum)
    	{
    		// This marker is checked before the data field, so a reply that has both is still
    		// treated as zero bytes when Util.verbose is false.
    		if (r.Elemento(TEXTOS[59]) != null)
    		{
	    		qtd.Valor(0);
        		if (Util.verbose == false)
        		{
        			pacote.Remover();
        			return (erro == Util.Erros.Nenhum);
        		}
    		}
    		// A reply without the data field counts as an invalid server response.
    		Elemento e = r.Elemento(TEXTOS[60]);
            if (e == null)
            {
                erro = Util.Erros.RespostaInvalidaDoServidor;
                mensagem = TEXTOS[16];
                if (Util.verbose == true)
                {
		    		bytes.Valor(e.Binario());
		    		qtd.Valor(e.Binario().length);
                }
            }
            else
            {
	            bytes.Valor(e.Binario());
	    		qtd.Valor(e.Binario().length);
            }
    	}
		pacote.Remover();
		return (erro == Util.Erros.Nenhum);
	}

	/**
	 * Requires only a positive user code, not a session code, and a non-empty program name. It
	 * then sends timeOut, programa and parametros under task 2500.
	 */
	private boolean executarPrograma(int timeOut, String programa, String parametros)
	{
		erro = Util.Erros.Nenhum;
		mensagem = "";
		if (CodigoDoUsuario() <= 0)
		{
			erro = Util.Erros.ParametroInvalido;
			mensagem = TEXTOS[26];
			return false;
		}
        if (programa.length() == 0)
		{
            erro = Util.Erros.ParametroInvalido;
            mensagem = TEXTOS[23];
            return false;
        }
		pacote.Remover();
       	pacote.Novo(TEXTOS[25], timeOut);
      	pacote.Novo(TEXTOS[22], programa);
       	pacote.Novo(TEXTOS[24], parametros);
		verificarResposta(enviar(2500));
	   	pacote.Remover();
		return (erro == Util.Erros.Nenhum);
	}

	/**
	 * Logs in with task 2000 and sends device details along with the credentials. On success, it
	 * stores the user and session codes from the reply and clears any earlier cancellation, so a
	 * new session can run after Cancelar.
	 */
	private boolean iniciarSessao(Context contexto, String usuario,	String senha)
	{
		String tmp = "";
		erro = Util.Erros.Nenhum;
		mensagem = "";
		cancelado = false;
		concluido = false;
		// Called first, ahead of the TipoDaBateria and NivelDaBateria reads below.
		Util.InfoDaBateria(contexto);
		pacote.Remover();
		// The identifier's int hashCode is widened to double before it is added to the packet.
		double id = Util.IdentificadorUnico(contexto).hashCode();
		pacote.Novo(TEXTOS[39], id);
		pacote.Novo(TEXTOS[30], usuario);
		pacote.Novo(TEXTOS[32], senha);
		pacote.Novo(TEXTOS[49], autoCadastramento);
		pacote.Novo(TEXTOS[43], Util.TipoDaBateria());
		pacote.Novo(TEXTOS[35], Util.NivelDaBateria());
		pacote.Novo(TEXTOS[48], TEXTOS[40]);
		try
		{
			TelephonyManager tele = (TelephonyManager)contexto.getSystemService(TEXTOS[28]);
			tmp = tele.getDeviceId();
		}
		catch (Exception s)
		{
			// sem acesso ao aparelho o identificador segue vazio
		}
		pacote.Novo(TEXTOS[45], tmp);
		// Total and free JVM memory, in bytes, are sent as text formatted with the pattern
		// TEXTOS[29].
		pacote.Novo(TEXTOS[47], String.format(TEXTOS[29], Runtime.getRuntime().totalMemory()));
		pacote.Novo(TEXTOS[38], String.format(TEXTOS[29], Runtime.getRuntime().freeMemory()));
		pacote.Novo(TEXTOS[33], Util.VersaoDoSO());
		pacote.Novo(TEXTOS[36], new GregorianCalendar(), 2);
		pacote.Novo(TEXTOS[46], 3);
		pacote.Novo(TEXTOS[42], Util.ModeloDoEquipamento());
		// The path is built from the app's private directory TEXTOS[34] and the name TEXTOS[44].
		// File.lastModified returns 0 for a missing file, so the date sent is then the epoch.
		File f = new File(String.format(TEXTOS[31], contexto.getDir(TEXTOS[34], Context.MODE_PRIVATE).getAbsolutePath(), TEXTOS[44]));
		Date dt = new Date(f.lastModified());
		// Date.getYear counts from 1900 and getMonth from 0, which matches the zero-based months
		// of GregorianCalendar; adding 1900 restores the full year.
		GregorianCalendar dataDoArquivo = new GregorianCalendar(dt.getYear() + 1900, dt.getMonth(), dt.getDate(), dt.getHours(), dt.getMinutes(), dt.getSeconds());
		pacote.Novo(TEXTOS[27], dataDoArquivo, 2);
		if (dadosDoUsuario.length() > 0)
			pacote.Novo(TEXTOS[24], dadosDoUsuario);
		Elementos e = enviar(2000);
		verificarResposta(e);
		if (erro == Util.Erros.Nenhum)
		{
			// A missing user code stops the remaining checks. If the user code is present but the
			// session code is missing, codigoUsuario has already been updated while codigoSessao
			// keeps its previous value.
			Elemento f1 = e.Elemento(TEXTOS[25]);
			if (f1 == null)
			{
				erro = Util.Erros.RespostaInvalidaDoServidor;
				mensagem = TEXTOS[37];
				if (Util.verbose == true)
					codigoUsuario = f1.Inteiro();
			}
			else
				codigoUsuario = f1.Inteiro();
		}
		if (erro == Util.Erros.Nenhum)
		{
			Elemento f1 = e.Elemento(TEXTOS[9]);
			if (f1 == null)
			{
				erro = Util.Erros.RespostaInvalidaDoServidor;
				mensagem = TEXTOS[37];
				if (Util.verbose == true)
					codigoSessao = f1.Inteiro();
			}
			else
				codigoSessao = f1.Inteiro();
		}
		if (erro == Util.Erros.Nenhum)
		{
			// These fields are optional, and their absence is not an error.
			Elemento f1 = e.Elemento(TEXTOS[41]);
			if (f1 != null)
				precisaTrocarSenha = f1.Logico();
			Elemento ft = e.Elemento(TEXTOS[27]);
			if (ft != null)
				ft.DataHora();
		}
		pacote.Remover();
		return (erro == Util.Erros.Nenhum);
	}

	/**
	 * Callers ignore the boolean and inspect erro. On success this method leaves erro untouched,
	 * so it relies on enviar having reset erro to Nenhum before sending.
	 */
	private boolean verificarResposta(Elementos r)
	{
		if (r == null)
        {
            erro = Util.Erros.RespostaInvalidaDoServidor;
            mensagem = TEXTOS[16];
            return false;
        }
        if (r.Numero() < 1)
        {
            erro = Util.Erros.RespostaInvalidaDoServidor;
            mensagem = TEXTOS[16];
            return false;
        }
       	// A reply without the success field TEXTOS[8] is a server-side error. Its message joins
       	// fields TEXTOS[6] and TEXTOS[7], either of which may be absent.
       	Elemento e = r.Elemento(TEXTOS[8]);
        if (e == null)
        {
            erro = Util.Erros.ServidorRetornouErro;
            mensagem = "";
           	e = r.Elemento(TEXTOS[6]);
            if (e != null)
            	mensagem += e.String();
           	e = r.Elemento(TEXTOS[7]);
            if (e != null)
            	mensagem += e.String();
        	return false;
        }
        else
        	return true;
	}

	/**
	 * Sends the destination name under task 7400. enviarArquivo requires this to succeed before it
	 * sends any block.
	 */
	private boolean executarComNome(String programa)
	{
		erro = Util.Erros.Nenhum;
		mensagem = "";
		pacote.Remover();
		if (erro == Util.Erros.Nenhum)
        {
       		pacote.Novo(TEXTOS[17], programa);
        	verificarResposta(enviar(7400));
        }
	   	pacote.Remover();
		return (erro == Util.Erros.Nenhum);
	}

	/**
	 * The timeout is applied first, so Servidor resolves and stores the address with the current
	 * setting.
	 */
	private boolean resolverServidor(String host, int porta)
	{
      nucleo.TempoMaximoDeEspera(tempoDeEsperaDaConexao);
      boolean r = nucleo.Servidor(host, porta);
      erro = nucleo.Erro();
      mensagem = nucleo.Mensagem();
      return (r);
	}

    /**
     * existe starts as false and stays false when the reply lacks field TEXTOS[58], even though
     * the method then returns true.
     */
    private boolean arquivoExiste(String arquivo, Parametro<Boolean> existe)
    {
        erro = Util.Erros.Nenhum;
        mensagem = "";
        existe.Valor(false);
        if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
        	return false;
        }
        pacote.Remover();
        if (erro == Util.Erros.Nenhum)
           	pacote.Novo(TEXTOS[17], arquivo);
       	Elementos r = enviar(8009);
    	verificarResposta(r);
        if (erro == Util.Erros.Nenhum)
        {
        	Elemento e = r.Elemento(TEXTOS[58]);
            if (e != null)
               	existe.Valor(e.Logico());
        }
	   	pacote.Remover();
        return (erro == Util.Erros.Nenhum);
    }

    /**
     * Sends the file name and the current block size under task 7500. The reply must carry the
     * size TEXTOS[19] and the timestamp TEXTOS[15]; a missing size skips the timestamp read.
     */
    private boolean lerInfoArquivo(String arquivo, Parametro<Integer> tamanho, Parametro<GregorianCalendar> horas)
    {
    	Elementos r = null;
		erro = Util.Erros.Nenhum;
		mensagem = "";
    	pacote.Remover();
    	if (erro == Util.Erros.Nenhum)
        {
            pacote.Novo(TEXTOS[17], arquivo);
            pacote.Novo(TEXTOS[18], TamanhoDoPacoteDeDados());
    		r = enviar(7500);
        	verificarResposta(r);
        }
    	if (erro == Util.Erros.Nenhum)
        {
        	Elemento f = r.Elemento(TEXTOS[19]);
            if (f == null)
            {
                erro = Util.Erros.RespostaInvalidaDoServidor;
                mensagem = TEXTOS[16];
            	if (Util.verbose == true)
           		    tamanho.Valor(f.Inteiro());
            }
            else
               	tamanho.Valor(f.Inteiro());
        }
    	if (erro == Util.Erros.Nenhum)
        {
        	Elemento e = r.Elemento(TEXTOS[15]);
            if (e == null)
            {
                erro = Util.Erros.RespostaInvalidaDoServidor;
                mensagem = TEXTOS[16];
            	if (Util.verbose == true)
           		    horas.Valor(e.DataHora());
            }
            else
               	horas.Valor(e.DataHora());
        }
		pacote.Remover();
		return (erro == Util.Erros.Nenhum);
    }

    /**
     * Uploads a local file in blocks. Task 7400 names the destination, each block goes through
     * enviarBloco with its byte offset, and finalizarArquivo (task 7402) runs at the end unless
     * the transfer was cancelled. Checks on the path, file existence and session happen before the
     * file is opened.
     */
    private boolean enviarArquivo(String fonte, String destino)
    {
    	Boolean finalizado = false;
    	DataInputStream read;
        erro = Util.Erros.Nenhum;
        mensagem = "";
        int porcentagem = 0;
        if ((fonte == null) || (fonte.length() == 0))
        {
            erro = Util.Erros.ParametroInvalido;
            mensagem = TEXTOS[52];
            return (false);
        }
        File file = new File(fonte);
        if (file.exists() == false)
        {
            erro = Util.Erros.ParametroInvalido;
            mensagem = TEXTOS[63];
            return false;
        }
        if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
        	return false;
        }
    	pacote.Remover();
        try
        {
            read = new DataInputStream(new BufferedInputStream(new FileInputStream(fonte)));
        }
        catch (FileNotFoundException s)
        {
            erro = Util.Erros.AcessoArquivoLocal;
            mensagem = TEXTOS[64];
            return (false);
        }
        // The file length is cast to int and used only to compute the percentage.
        int tamanho = (int)file.length();
        short tamanhoDoBloco = TamanhoDoPacoteDeDados();
        byte[] bytes = new byte[tamanhoDoBloco];
        // If the destination cannot be named on the server, no block is sent and finalizarArquivo
        // is not called.
        if ((erro == Util.Erros.Nenhum) && (executarComNome(destino) == true))
        {
            int b = 0;
            int posicao = 0;
            try
            {
                // read returns -1 at end of file, which ends the loop; a short final read sends
                // only b bytes.
                while ((b = read.read(bytes, 0, tamanhoDoBloco)) > 0)
                {
                    if ((cancelado == true) && (concluido == false))
                    {
                        erro = Util.Erros.ProcessamentoCancelado;
                        mensagem = TEXTOS[55];
                    	if (Util.verbose == false)
                        	break;
                    }
                    // With 1024-byte blocks and a 2500-byte file, the blocks go at offsets 0, 1024
                    // and 2048 with lengths 1024, 1024 and 452.
                    finalizado = enviarBloco(bytes, b, posicao);
                    if ((finalizado == false) && (Util.verbose == false))
                        	break;
                    posicao += b;
                    // For posicao 2048 of 4096 this gives 50. The value is used only for the
                    // Util.verbose exit check.
                    porcentagem = (int)(((double)posicao / (double)tamanho) * 100.0);
                    if ((porcentagem > 100) && (Util.verbose == true))
                			break;
            	}
            }
            catch (IOException s)
            {
                erro = Util.Erros.AcessoArquivoLocal;
                mensagem = TEXTOS[65];
            }
           	// finalizarArquivo resets erro and mensagem, so the transfer error is saved and
           	// restored so that the caller sees why the upload failed.
           	if (cancelado == false)
           	{
                if (erro != Util.Erros.Nenhum)
                {
	                Util.Erros errorCode = erro;
	                String errorMessage = mensagem;
	                finalizarArquivo();
		            erro = errorCode;
	            	mensagem = errorMessage;
                	if (Util.verbose == true)
                		finalizarArquivo();
                }
                else
                	finalizarArquivo();
            }
        }
        // Runs after every path that opened the stream, including failure of executarComNome.
        try
        {
            read.close();
        }
        catch (IOException s)
        {
        }
		return (erro == Util.Erros.Nenhum);
    }

    /**
     * Downloads a server file in blocks, and can resume a partial local copy when sincronizar is
     * true. After a successful, uncancelled run, the local modification time is set to the
     * server's timestamp so that the next sync can recognise the same version.
     */
    private boolean receberArquivo(String servidor, String local, boolean sincronizar)
    {
        erro = Util.Erros.Nenhum;
        mensagem = "";
        DataOutputStream out = null;
        int hora = 0;
        if ((servidor == null) || (servidor.length() == 0))
        {
            erro = Util.Erros.ParametroInvalido;
            mensagem = TEXTOS[53];
            return (false);
        }
        if ((local == null) || (local.length() == 0))
        {
            erro = Util.Erros.ParametroInvalido;
            mensagem = TEXTOS[52];
            return (false);
        }
        if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
        	return false;
        }
        pacote.Remover();
        int atual = 0;
        File file = new File(local);
        try
        {
	        // Without sincronizar, or when no local file exists, the file is recreated empty and
	        // written from offset 0.
	        if ((file.exists() == false) || (sincronizar == false))
	        {
	            if (file.exists() == true)
	                file.delete();
	            if (file.createNewFile() == false)
	            {
	                erro = Util.Erros.AcessoArquivoLocal;
	                mensagem = TEXTOS[56];
	                return false;
	            }
	            atual = 0;
	            hora = 0;
	            out = new DataOutputStream(new FileOutputStream(file));
	        }
	        else
	        {
	            // The local size becomes the resume offset. The modification time is reduced to
	            // seconds to match the server timestamp.
	            atual = (int)file.length();
	            hora = (int)(file.lastModified() / 1000);
	            out = new DataOutputStream(new FileOutputStream(file, true));
	        }
        }
        catch (FileNotFoundException s)
        {
            // segue sem arquivo aberto: se a versão do servidor for outra, o arquivo é recriado abaixo
            out = null;
        }
        catch (IOException s)
        {
            erro = Util.Erros.AcessoArquivoLocal;
            mensagem = TEXTOS[56];
        	return false;
        }
        // Block buffer sized to the current maximum packet size. lerBloco may replace it with the
        // array returned by the server.
        byte[] bytes = new byte[TamanhoDoPacoteDeDados()];
        Parametro<Integer> total = new Parametro<Integer>(0);
        Parametro<GregorianCalendar> horas = new Parametro<GregorianCalendar>(new GregorianCalendar());
        int horaDoServidor = 0;
        // If the size and timestamp cannot be read, no block is requested, but finalizarEscrita
        // still runs below and the error is kept.
        if (lerInfoArquivo(servidor, total, horas) == true)
        {
        	// The server timestamp is converted to whole seconds, the same unit as hora.
        	horaDoServidor = (int)(horas.Valor().getTimeInMillis() / 1000);
        	// o arquivo local só é continuado se for a mesma versão do servidor
        	if ((atual > 0) && ((hora <= 0) || (hora != horaDoServidor) || (atual > total.Valor())))
        	{
                // Example: a local file of 1000 bytes with hora equal to horaDoServidor and a
                // server size of 5000 resumes at offset 1000. A different hora, or a local size of
                // 6000, restarts at 0 on a recreated file.
                atual = 0;
                if (out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
	            file.delete();
	            boolean criado = false;
	            try {
	            	criado = file.createNewFile();
	            } catch (IOException e) {
				}
	            if (criado == false)
	            {
	            	finalizarEscrita();
	                erro = Util.Erros.AcessoArquivoLocal;
	                mensagem = TEXTOS[56];
	            	return false;
	            }
	            try
	            {
	                out = new DataOutputStream(new FileOutputStream(file));
	            }
	            catch (FileNotFoundException s)
	            {
	            	finalizarEscrita();
	                erro = Util.Erros.AcessoArquivoLocal;
	                mensagem = TEXTOS[56];
	            	return false;
	            }
	        }
	        // out is null only when opening the local file failed. That is an error only if there
	        // is still data to receive.
	        if ((out == null) && (atual < total.Valor()))
	        {
	        	finalizarEscrita();
	            erro = Util.Erros.AcessoArquivoLocal;
	            mensagem = TEXTOS[56];
	        	return false;
	        }
	        Parametro<Integer> qtd = new Parametro<Integer>(0);
	        Parametro<byte[]> bytes2 = new Parametro<byte[]>(bytes);
	        // Each pass requests the block at offset atual and appends it. The loop ends when
	        // atual reaches the server size, on cancellation, on a failed read or on a zero-length
	        // block.
	        do
	        {
	            if (atual >= total.Valor())
	                break;
	            if ((cancelado == true) && (concluido == false))
	            {
	                erro = Util.Erros.ProcessamentoCancelado;
	                mensagem = TEXTOS[55];
	            	if (Util.verbose == false)
	                	break;
	            }
	            if (((lerBloco(atual, bytes2, qtd) == false) && (Util.verbose == false)) ||
	            		((qtd.Valor() == 0) && (Util.verbose == false)))
	            	break;
	            try {
	            	if (qtd.Valor() > 0)
	            		out.write(bytes2.Valor(), 0, qtd.Valor());
	            } catch (IOException e) {
	                erro = Util.Erros.AcessoArquivoLocal;
	                mensagem = TEXTOS[54];
	            	if (Util.verbose == false)
	                	break;
				}
	            atual += qtd.Valor();
	        }
	        while (Util.verbose == false);
        }
       	// As in enviarArquivo, the closing call (task 7502) runs unless the transfer was
       	// cancelled, and the earlier error is restored after it.
       	if (cancelado == false)
       	{
            if (erro != Util.Erros.Nenhum)
            {
                Util.Erros errorCode = erro;
                String errorMessage = mensagem;
                finalizarEscrita();
	            erro = errorCode;
            	mensagem = errorMessage;
            	if (Util.verbose == true)
            		finalizarEscrita();
            }
            else
            	finalizarEscrita();
        }
        if (out != null)
            try {
				out.close();
			} catch (IOException e) {
			}
        // Stamping the server time on the file is what lets the resume check accept the file on
        // the next synchronised call.
        if ((erro == Util.Erros.Nenhum) && (cancelado == false))
        	file.setLastModified(((long)horaDoServidor) * 1000);
        return (erro == Util.Erros.Nenhum);
    }

    /**
     * Sends tamanho bytes of bytes together with the offset seek under task 7401.
     */
    private boolean enviarBloco(byte bytes[], int tamanho, int seek)
    {
        erro = Util.Erros.Nenhum;
        mensagem = "";
    	pacote.Remover();
        pacote.Novo(TEXTOS[60], bytes, tamanho);
        pacote.Novo(TEXTOS[62], seek);
   		verificarResposta(enviar(7401));
	   	pacote.Remover();
		return (erro == Util.Erros.Nenhum);
    }

    /**
     * Disconnects when the object is collected, if the caller never did so.
     */
    @Override
    protected void finalize() throws Throwable
    {
    	liberar();
    	super.finalize();
    }

	/**
	 * After this, nucleo and pacote are null and the instance can no longer be used.
	 */
	private void liberar()
	{
    	nucleo.Desconectar();
   		nucleo = null;
    	pacote = null;
	}

	/**
	 * Sends the directory name under task 7000 and requires a session.
	 */
	private boolean mudarDiretorio(String diretorio)
	{
		erro = Util.Erros.Nenhum;
		mensagem = "";
		if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
			return false;
        }
		pacote.Remover();
		if (erro == Util.Erros.Nenhum)
		{
	    pacote.Novo(TEXTOS[57], diretorio);
	    verificarResposta(enviar(7000));
		}
    	pacote.Remover();
    	return (erro == Util.Erros.Nenhum);
	}

	/**
	 * Copies the core's result into erro and mensagem, because the core keeps its own error state.
	 */
	private boolean conectar()
	{
      boolean r = nucleo.Conectar();
      erro = nucleo.Erro();
      mensagem = nucleo.Mensagem();
      return (r);
	}

	/**
	 * Sends the new password under task 7001 and requires a session.
	 */
	private boolean mudarSenha(String senha)
	{
		erro = Util.Erros.Nenhum;
		mensagem = "";
		if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
			return false;
        }
		pacote.Remover();
		if (erro == Util.Erros.Nenhum)
		{
	    pacote.Novo(TEXTOS[2], senha);
	    verificarResposta(enviar(7001));
		}
    	pacote.Remover();
    	return (erro == Util.Erros.Nenhum);
	}

	private void desconectar()
	{
		nucleo.Desconectar();
	}

	/**
	 * Sends the file name under task 8001 and requires a session.
	 */
	private boolean removerArquivo(String arquivo)
	{
		erro = Util.Erros.Nenhum;
		mensagem = "";
		if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
			return false;
        }
		pacote.Remover();
		if (erro == Util.Erros.Nenhum)
	    	pacote.Novo(TEXTOS[17], arquivo);
	    verificarResposta(enviar(8001));
    	pacote.Remover();
    	return (erro == Util.Erros.Nenhum);
	}

	// Consulta o servidor até o método externo terminar ou o tempo de espera acabar
	private boolean aguardarProcessamento()
	{
        // Deadline in milliseconds. With the defaults of 30 s and 500 ms between polls, about 60
        // polls run before the wait ends with Comunicacao.
        long agora = GregorianCalendar.getInstance().getTimeInMillis() + tempoDeEsperaParaMetodosExternos * 1000;
        while (true)
        {
            pacote.Remover();
            Elementos r = enviar(9001);
            verificarResposta(r);
            // The wait ends early only when a successful reply sets TEXTOS[1] to true; a failed
            // poll just moves on to the next one.
            if (erro == Util.Erros.Nenhum)
            	if (r != null)
            		if (r.Elemento(TEXTOS[1]) != null)
                		if ((r.Elemento(TEXTOS[1]).Logico() == true) && (Util.verbose == false))
                    			break;
            try
            {
                Thread.sleep(tempoDeEsperaEntreTentativas);
            }
            catch (InterruptedException e) {
            }
            if (GregorianCalendar.getInstance().getTimeInMillis() > agora)
            {
                erro = Util.Erros.Comunicacao;
                mensagem = TEXTOS[0];
                break;
            }
        }
        pacote.Remover();
        return (erro == Util.Erros.Nenhum);
	}

	/**
	 * Starts the command under task 9000 and, only if that succeeds, blocks in
	 * aguardarProcessamento until the server reports completion or the wait times out.
	 */
	private boolean executarMetodoExterno(String comando)
	{
		erro = Util.Erros.Nenhum;
		mensagem = "";
		if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
			return false;
        }
		pacote.Remover();
		if (erro == Util.Erros.Nenhum)
		{
	    pacote.Novo(TEXTOS[21], comando);
	    verificarResposta(enviar(9000));
	    if (erro == Util.Erros.Nenhum)
	        aguardarProcessamento();
		}
		pacote.Remover();
		return (erro == Util.Erros.Nenhum);
	}

    /**
     * Closes an upload with task 7402. It clears erro and mensagem first, which is why
     * enviarArquivo saves them beforehand.
     */
    private boolean finalizarArquivo()
    {
        erro = Util.Erros.Nenhum;
        mensagem = "";
    	pacote.Remover();
   		verificarResposta(enviar(7402));
	   	pacote.Remover();
		return (erro == Util.Erros.Nenhum);
    }

	/**
	 * Like executarMetodoExterno, but it also sends the local clock time under TEXTOS[20].
	 */
	private boolean executarMetodoExternoComToken(String metodo)
	{
        erro = Util.Erros.Nenhum;
        mensagem = "";
        if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
        	return false;
        }
        pacote.Remover();
        pacote.Novo(TEXTOS[21], metodo);
        Date d = new Date();
        // hora atual no formato HHMMSS
        int hora = d.getHours() * 10000 + d.getMinutes() * 100 + d.getSeconds();
        // For 14:05:09 the value sent is 14*10000 + 5*100 + 9 = 140509.
        pacote.Novo(TEXTOS[20], hora);
        verificarResposta(enviar(9000));
    	if (erro == Util.Erros.Nenhum)
        	aguardarProcessamento();
     	pacote.Remover();
        return (erro == Util.Erros.Nenhum);
	}

    /**
     * Closes a download with task 7502. Like finalizarArquivo, it overwrites erro and mensagem.
     */
    private boolean finalizarEscrita()
    {
        erro = Util.Erros.Nenhum;
        mensagem = "";
    	pacote.Remover();
   		verificarResposta(enviar(7502));
	   	pacote.Remover();
		return (erro == Util.Erros.Nenhum);
    }

	/**
	 * Sends under task 9005 and returns without waiting for completion.
	 */
	private boolean executarMetodoExternoQuandoTimeout(String metodo)
	{
		erro = Util.Erros.Nenhum;
		mensagem = "";
		if ((codigoUsuario == 0) || (codigoSessao < 0))
        {
            erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
			return false;
        }
		pacote.Remover();
		if (erro == Util.Erros.Nenhum)
		{
	    pacote.Novo(TEXTOS[21], metodo);
	    verificarResposta(enviar(9005));
		}
    	pacote.Remover();
    	return (erro == Util.Erros.Nenhum);
	}

    /**
     * Needs no session and sends only the fields that enviar adds itself, under task 1000.
     */
    private boolean ping()
    {
    	pacote.Remover();
    	verificarResposta(enviar(1000));
	   	pacote.Remover();
		return (erro == Util.Erros.Nenhum);
    }

	/**
	 * Sends the core's sent and received byte counters under task 2001.
	 */
	private boolean encerrarSessao()
	{
		erro = Util.Erros.Nenhum;
		mensagem = "";
		if ((codigoUsuario == 0) || (codigoSessao < 0))
		{
			erro = Util.Erros.ServidorNaoConectado;
            mensagem = TEXTOS[3];
			return false;
		}
		pacote.Remover();
        pacote.Novo(TEXTOS[51], nucleo.BytesEnviados());
       	pacote.Novo(TEXTOS[50], nucleo.BytesRecebidos());
		verificarResposta(enviar(2001));
        // The local session is cleared even when the server rejects the request, so later session
        // calls fail locally.
        codigoUsuario = 0;
        codigoSessao = -1;
    	pacote.Remover();
		return (erro == Util.Erros.Nenhum);
	}

    /**
     * Returns the reply of task 7350 with its control fields removed. On failure the reply is
     * returned unfiltered and may be null, so callers should check Erro().
     */
    private Elementos listarArquivos()
    {
    	Elementos r = null;
        erro = Util.Erros.Nenhum;
        mensagem = "";
        pacote.Remover();
        r = enviar(7350);
        verificarResposta(r);
        if (erro == Util.Erros.Nenhum)
        	for (int i = 0; i < r.Numero(); i++)
        	{
        		Elemento e = r.Elemento(i);
        		// retira da lista os campos de controle da resposta
        		if ((e.Nome().equalsIgnoreCase("") == true) ||
        				(e.Nome().equalsIgnoreCase(TEXTOS[5]) == true) ||
        				(e.Nome().equalsIgnoreCase(TEXTOS[8]) == true) ||
        				(e.Nome().equalsIgnoreCase(TEXTOS[4]) == true) ||
        				(e.Nome().equalsIgnoreCase(TEXTOS[6]) == true) ||
        				(e.Nome().equalsIgnoreCase(TEXTOS[7]) == true))
        		{
        			// i-- makes the next pass look at index i again, so an element that moves into
        			// the removed slot is not skipped.
        			r.Remover(i);
        			if (Util.verbose == false)
        			{
        				i--;
        				continue;
        			}
        		}
        		if (Util.verbose == true)
        			break;
        	}
    	pacote.Remover();
	   	return (r);
    }

    public boolean ArquivoExisteNoServidor(String nome, Parametro<Boolean> existe)
    {
        return arquivoExiste(nome, existe);
    }

    public void AutoCadastramento(boolean valor)
    {
        autoCadastramento = valor;
    }

    public boolean AutoCadastramento()
    {
    	return (autoCadastramento);
    }

    /**
     * Only sets the flag. Transfers and enviar check it at their next step, and only IniciarSessao
     * clears it.
     */
    public void Cancelar()
    {
    	cancelado = true;
    }

    public int CodigoDoUsuario()
    {
    	return (codigoUsuario);
    }

    /**
     * Setting a positive code lets session guards pass only if codigoSessao is also >= 0. Session
     * guards reject 0 but not negative codes, while executarPrograma rejects any value <= 0.
     */
    public void CodigoDoUsuario(int valor)
    {
    	codigoUsuario = valor;
    }

    public boolean ConectadoNoServidor()
    {
    	return (nucleo.ConectadoNoServidor());
    }

    public boolean Conectar()
    {
    	return (conectar());
    }

    public String DadosDoUsuario()
    {
    	return (dadosDoUsuario);
    }

    public void DadosDoUsuario(String dados)
    {
    	dadosDoUsuario = dados;
    }

    public void Desconectar()
    {
    	desconectar();
    }

    public boolean EncerrarSessao()
    {
    	return (encerrarSessao());
    }

    public boolean EnviarArquivo(String arquivoLocal, String arquivoServidor)
    {
    	return (enviarArquivo(arquivoLocal, arquivoServidor));
    }

    /**
     * Converts the stored enum to the numeric code through Util.CodigoDoErro.
     */
    public int Erro()
    {
    	return (Util.CodigoDoErro(erro));
    }

    public boolean ExecutarMetodoExterno(String comando)
    {
    	return (executarMetodoExterno(comando));
    }

    public boolean ExecutarMetodoExternoComToken(String comando)
    {
    	return (executarMetodoExternoComToken(comando));
    }

    public boolean ExecutarMetodoExternoQuandoTimeout(String comando)
    {
    	return (executarMetodoExternoQuandoTimeout(comando));
    }

    public boolean ExecutarProgramaExternoSemSessao(int timeOut, String programa, String parametros)
    {
    	return (executarPrograma(timeOut, programa, parametros));
    }

    public boolean IniciarSessao(Context contexto, String usuario, String senha)
    {
    	return (iniciarSessao(contexto, usuario, senha));
    }

    public Elementos ListarArquivos()
    {
    	return (listarArquivos());
    }

    public String Mensagem()
    {
    	return (mensagem);
    }

    public boolean MudarDiretorio(String diretorio)
    {
    	return (mudarDiretorio(diretorio));
    }

    public boolean MudarSenha(String senha)
    {
    	return (mudarSenha(senha));
    }

    public int NumeroDeTentativas()
    {
    	return (numeroDeTentativas);
    }

    /**
     * A value of 0 or less makes every request fail as an invalid response, because enviar then
     * never sends.
     */
    public void NumeroDeTentativas(int valor)
    {
    	numeroDeTentativas = valor;
    }

    public void OperarDesconectado(boolean valor)
    {
    	operarDesconectado = valor;
    }

    public boolean OperarDesconectado()
    {
    	return (operarDesconectado);
    }

    public boolean Ping()
    {
    	return (ping());
    }

    public boolean ReceberArquivo(String arquivoServidor, String arquivoLocal, boolean sincronizar)
    {
    	return (receberArquivo(arquivoServidor, arquivoLocal, sincronizar));
    }

    public boolean RemoverArquivoDoServidor(String arquivoServidor)
    {
    	return (removerArquivo(arquivoServidor));
    }

    /**
     * Must be called before Conectar so that the core knows the address, and it applies
     * TempoDeEsperaDaConexao at the same time.
     */
    public boolean Servidor(String ipOuNome, int porta)
    {
    	return (resolverServidor(ipOuNome, porta));
    }

    public short TamanhoDoPacoteDeDados()
    {
    	return (nucleo.TamanhoMaximoDoPacote());
    }

    /**
     * Also sets the block size for later uploads and downloads, because they read
     * TamanhoDoPacoteDeDados when they start.
     */
    public void TamanhoDoPacoteDeDados(short valor)
    {
    	nucleo.TamanhoMaximoDoPacote(valor);
    }

    public String TarefaEmExecucao()
    {
    	return (tarefaEmExecucao);
    }

    public int TempoDeEsperaDaConexao()
    {
    	return (tempoDeEsperaDaConexao);
    }

    /**
     * Applied only on the next call to Servidor.
     */
    public void TempoDeEsperaDaConexao(int valor)
    {
    	tempoDeEsperaDaConexao = valor;
    }

    public int TempoDeEsperaEntreTentativas()
    {
    	return (tempoDeEsperaEntreTentativas);
    }

    /**
     * Milliseconds, used both between retries and between completion polls.
     */
    public void TempoDeEsperaEntreTentativas(int valor)
    {
    	tempoDeEsperaEntreTentativas = valor;
    }

    public int TempoDeEsperaParaMetodosExternos()
    {
    	return (tempoDeEsperaParaMetodosExternos);
    }

    /**
     * Seconds. It is read each time aguardarProcessamento starts.
     */
    public void TempoDeEsperaParaMetodosExternos(int valor)
    {
    	tempoDeEsperaParaMetodosExternos = valor;
    }

}

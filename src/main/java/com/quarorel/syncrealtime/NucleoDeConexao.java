/*
 * Client side of a TCP request/reply exchange: it resolves a server address, opens a socket with a
 * timeout, writes one framed request built from an Elementos, and reads back a framed reply that
 * it turns into a new Elementos. Calls must follow the order Servidor, Conectar, EnviarEReceber
 * (any number of times), Desconectar, since each step needs the field the previous one set.
 * Failing steps return false or null and in most cases leave a code and text in the error and
 * message fields, read through Erro and Mensagem. Byte counters, packet size and wait time are
 * kept per instance and shared by send and receive.
 */
package com.quarorel.syncrealtime;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.GregorianCalendar;

public class NucleoDeConexao {
    
    // Abstração da conexão do cliente com o servidor.
    
    private InetSocketAddress serverAddress;
    private Socket socket;
    private BufferedInputStream input;
    private DataOutputStream output;
    /**
     * Outcome of the last operation that recorded one; resolveServer and connect reset error and
     * message to Nenhum and empty first, while the others only overwrite them on failure.
     */
    private Util.Erros error;
    private String message;
    /**
     * Running totals for the object's lifetime, set to zero only by initialize in the constructor.
     */
    private int bytesReceived;
    private int bytesSent;
    /**
     * Sent in every request header and used as the starting size of the receive buffer.
     */
    private short maxPacketSize;
    /**
     * Seconds; used as the deadline of the send and receive loops and as the socket's connect and
     * read timeout.
     */
    private int maxWaitTime;
    
    
    /**
     * Sends one request and returns the parsed reply, or null on any failure. Request layout: 4
     * zero bytes, 4 bytes of payload length, 2 bytes of maxPacketSize, the payload, then a 16-byte
     * trailer, hence the 26 extra bytes; a 100-byte payload gives a 126-byte packet with the
     * trailer at offset 110.
     */
    private Elementos exchange(Elementos elements) {
        
        if (elements == null)
        {
            error = Util.Erros.ParametroInvalido;
            message = strings[9];
            return null;
        }
        
        if (socket == null || !socket.isConnected())
        {
            error = Util.Erros.ServidorNaoConectado;
            message = strings[12];
            return null;
        }
                
        byte[] data = elements.PacoteDeTransmissao();
        byte[] packet = new byte[data.length + 26];
        
        // Each number's bytes are reversed after conversion and before being copied; reply numbers
        // are reversed the same way before toInt.
        byte[] number = ConversaoDeDados.toByteArray(0);
        ConversaoDeDados.reverse(number);
        System.arraycopy(number, 0, packet, 0, 4);
        
        number = ConversaoDeDados.toByteArray(data.length);
        ConversaoDeDados.reverse(number);
        System.arraycopy(number, 0, packet, 4, 4);

        number = ConversaoDeDados.toByteArray(maxPacketSize);
        ConversaoDeDados.reverse(number);
        System.arraycopy(number, 0, packet, 8, 2);
                
        System.arraycopy(data, 0, packet, 10, data.length);
        
        // The trailer comes from a fixed entry of the strings table, and exactly 16 bytes of it
        // are copied after the payload.
        number = ConversaoDeDados.toByteArray(strings[11]);
        System.arraycopy(number, 0, packet, 10 + data.length, 16);
        
        if (!send(packet)) return null;
        
        // The reply header holds two 4-byte numbers, a payload length and a packet length; the
        // payload length wins unless it is zero or negative. Example: header values 0 and 40 make
        // the code read 40 payload bytes.
        number = receive(4);
        if (number == null) return null;
        ConversaoDeDados.reverse(number);
        int dataLength = ConversaoDeDados.toInt(number);
         
        number = receive(4);
        if (number == null) return null;
        ConversaoDeDados.reverse(number);
        int packetLength = ConversaoDeDados.toInt(number);
        
        if (dataLength <= 0) dataLength = packetLength;
                
        // A length that is still negative makes receive fail; a zero length yields an empty array
        // that the check below rejects.
        data = receive(dataLength);
        if (data == null) return null;
        
        // A valid reply payload must start with the bytes 70 and 83; anything shorter than two
        // bytes is rejected as well.
        if (data.length < 2 || data[0] != 70 || data[1] != 83) {
            error = Util.Erros.RespostaInvalidaDoServidor;
            message = strings[10];
            return null;
        }
        
        Elementos result = new Elementos();
        // DeTransmissao parses the payload; when it returns false the reply is dropped and null is
        // returned.
        if (!result.DeTransmissao(data)) return null;
        return result;
    }
    
    
    private void initialize() {
        serverAddress = null;
        socket = null;
        input = null;
        output = null;
        error = Util.Erros.Nenhum;
        message = "";
        bytesReceived = 0;
        bytesSent = 0;
        maxPacketSize = 1300;
        maxWaitTime = 5;
    }
    
    /**
     * InetSocketAddress resolves the host name; an unresolved name, or a port outside 0 to 65535
     * (which raises IllegalArgumentException), clears serverAddress and returns false with
     * ParametroInvalido.
     */
    private boolean resolveServer(String servername, int port) {
        
        error = Util.Erros.Nenhum;
        message = "";
        
        try
        {
            serverAddress = new InetSocketAddress(servername, port);
            
            if (serverAddress.isUnresolved())
            {
                serverAddress = null;
                error = Util.Erros.ParametroInvalido;
                message = strings[3];
                return false;
            }
            
            return true;
        }
        catch (IllegalArgumentException e) {
            serverAddress = null;
            error = Util.Erros.ParametroInvalido;
            message = strings[2];
            return false;            
        }
        catch (SecurityException e) {
            serverAddress = null;
            error = Util.Erros.CriacaoDeObjeto;
            message = strings[1];
            return false;            
        }
        catch (Exception e) {
            serverAddress = null;
            error = Util.Erros.CriacaoDeObjeto;
            message = strings[0];
            return false;            
        }
    }
    
    /**
     * Writes the whole remaining buffer in one call and flushes it, so bytesSent grows by the full
     * length at once. The deadline is computed once before the loop: a maxWaitTime of 5 gives now
     * plus 5000 ms.
     */
    private boolean send(byte[] data) {

        boolean cnt = Util.verbose;

        long atEnd = GregorianCalendar.getInstance().getTimeInMillis() + (maxWaitTime * 1000);

        int index = 0;

        while (index < data.length) {
            if (GregorianCalendar.getInstance().getTimeInMillis() > atEnd) {
                error = Util.Erros.Comunicacao;
                message = strings[5];
                return false;
            }

            int remaining = data.length - index;
            try {
                output.write(data, index, remaining);
                output.flush();
                bytesSent += remaining;
            } catch (IOException e) {
                if (!cnt) continue;
            }

            index += remaining;
            if (cnt) break;
        }
        
        return true;
    }
    
    /**
     * Reads exactly count bytes by polling until they arrive or the deadline passes, and returns
     * null if fewer came. The buffer starts at the smaller of count and maxPacketSize (at least 1)
     * and doubles, capped at count, each time it fills: count 3000 with 1300 gives sizes 1300,
     * 2600, 3000, so a full read returns an array of exactly count bytes.
     */
    private byte[] receive(int count) {

        boolean cnt = Util.verbose;

        long atEnd = GregorianCalendar.getInstance().getTimeInMillis() + (maxWaitTime * 1000);

        if (count < 0) {
            error = Util.Erros.RespostaInvalidaDoServidor;
            message = strings[10];
            return null;
        }

        byte[] result = new byte[Math.min(count, Math.max((int) maxPacketSize, 1))];

        int total = 0;
        while (total < count) {
            if (GregorianCalendar.getInstance().getTimeInMillis() > atEnd) {
                error = Util.Erros.Comunicacao;
                message = strings[4];
                return null;
            }

            try {
                // Only polls: when nothing is available the loop spins until data arrives or the
                // deadline passes.
                int available = input.available();
                if (available > 0) {
                    if (total == result.length) {
                        result = Arrays.copyOf(result, (int) Math.min((long) count, (long) result.length * 2));
                    }
                    int read = input.read(result, total, Math.min(available, result.length - total));
                    if (read > 0) {
                        total += read;
                        bytesReceived += read;
                    }
                }
            } catch (IOException e) {
                if (cnt) break;
            }
        }

        if (total < count) return null;
        
        return result;
    }
    
    private boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Opens a fresh Socket on each call, using maxWaitTime as both the connect timeout and the
     * read timeout, and wraps its streams for send and receive; any failure sets socket to null,
     * so isConnected reports false.
     */
    private boolean connect() {
        
        error = Util.Erros.Nenhum;
        message = "";
        
        if (serverAddress == null) {
            error = Util.Erros.ServidorNaoConfigurado;
            message = strings[6];
            return false;
        }
        
        try
        {
            socket = new Socket();
            socket.setSoTimeout(maxWaitTime * 1000);
            socket.setKeepAlive(true);
            socket.connect(serverAddress, maxWaitTime * 1000);
            input = new BufferedInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());
            return true;
        }
        catch(IOException e)
        {
            socket = null;
            error = Util.Erros.ConexaoComServidor;
            message = strings[7];
            return false;
        }
        catch (IllegalArgumentException e) {
            socket = null;
            error = Util.Erros.ParametroInvalido;
            message = strings[2];
            return false;            
        }
        catch (SecurityException e) {
            socket = null;
            error = Util.Erros.CriacaoDeObjeto;
            message = strings[8];
            return false;            
        }
    }
       
    /**
     * Closes the input and output streams, then, if the socket had connected, shuts down both
     * directions and closes it; I/O errors while closing are ignored, and socket is set to null at
     * the end so Conectar can be called again.
     */
    private void disconnect() {
        
        // There is nothing to close if the object never connected or has already disconnected.
        if (socket == null) return;

        try {
            if (input != null) {
                input.close();
                input = null;
            }
            try {
                if (output != null)
                {
                    output.close();
                    output = null;
                }
            }
            catch(IOException e)
            {
                throw e;
            }
        }
        catch(IOException e1)
        {
            ;
        }
        
        if (socket.isConnected()) {
            try {
                socket.shutdownOutput();
                socket.shutdownInput();
                socket.close();
            }
            catch(IOException e)
            {
                ;
            }
            catch(IllegalArgumentException e)
            {
                throw e;
            }
        }
        
        socket = null;
        
    }
   
    /**
     * Starts with no server, no socket, no error, zero counters, 1300-byte packets and a 5-second
     * wait; Servidor must be called before Conectar.
     */
    public NucleoDeConexao() {
        initialize();
    }
        
    public String Mensagem() {
        return message;
    }
    
    public Util.Erros Erro() {
        return error;
    }
    
    public boolean Servidor(String servername, int port) {
        return resolveServer(servername, port);
    } 
    
    public int BytesEnviados() {
        return bytesSent;
    }
    
    public int BytesRecebidos() {
        return bytesReceived;
    }
    
    public boolean ConectadoNoServidor()
    {
        return isConnected();
    }

    public boolean Conectar()
    {
        return connect();
    }

    public void Desconectar()
    {
        disconnect();
    }
    
    public Elementos EnviarEReceber(Elementos elements)
    {
        return exchange(elements);
    }
    
    public short TamanhoMaximoDoPacote()
    {
        return maxPacketSize;
    }

    /**
     * Not validated; the value goes into every request header and sets the initial receive buffer,
     * where values below 1 are treated as 1.
     */
    public void TamanhoMaximoDoPacote(short value)
    {
        maxPacketSize = value;
    }
    
    public int TempoMaximoDeEspera() {
        return maxWaitTime;
    }
    
    /**
     * Not validated; for the socket a timeout of 0 means no limit, while the send and receive
     * deadlines would expire almost at once.
     */
    public void TempoMaximoDeEspera(int seconds)
    {
        maxWaitTime = seconds;
    } 

    /**
     * Table of 13 fixed texts built once when the class loads; its entries serve as error
     * messages, and index 11 serves as the request trailer.
     */
    private static final String[] strings;

    static {
        // Each entry is decoded by XOR with a repeating five-value key.
        String[] tokens = new String[13];
        for (int part = 0; part < tokens.length; part++) {
            char[] chars = "".toCharArray();
            for (int offset = 0; offset < chars.length; offset++) {
                int keyIndex = offset % 5;
                chars[offset] = (char)(chars[offset] ^ (
                        keyIndex == 0 ? 'y' :
                                keyIndex == 1 ? '(' :
                                        keyIndex == 2 ? ']' :
                                                keyIndex == 3 ? '6' :
                                                        '*'));
            }
            tokens[part] = new String(chars).intern();
        }

        strings = tokens;
    }
    
}

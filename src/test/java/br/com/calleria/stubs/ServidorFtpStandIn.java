/*
 * Starts party E, the backup FTP server (util/BackupUtils, commons-net FTPClient, binary, passive), as an embedded
 * Apache FtpServer (org.apache.ftpserver:ftpserver-core, test scope) for the tests and the start example.
 */
package br.com.calleria.stubs;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One FTP user (TB_PARAMETROS UsuarioFTP / SenhaFTP of the app) whose home is the folder given; the backups the app
 * stores land there as codEmpresa/codRca/*.zip. Listens on 127.0.0.1:porta with passive data ports on 127.0.0.1.
 * The app is pointed at it by the 000 records HostFTP=127.0.0.1, PortaFTP=porta, UsuarioFTP, SenhaFTP.
 */
public class ServidorFtpStandIn {

	/**
	 * Kept so that stop() can shut down this same instance.
	 */
	private final FtpServer servidor;

	private ServidorFtpStandIn(FtpServer servidor) {
		this.servidor = servidor;
	}

	/**
	 * Throws FtpException if the server cannot start, for example when the port is already bound.
	 */
	public static ServidorFtpStandIn start(int porta, File pasta, String usuario, String senha) throws FtpException {
		// Creates the home folder up front, so a path that does not exist yet can still serve as
		// the user's home.
		pasta.mkdirs();
		FtpServerFactory fabrica = new FtpServerFactory();
		ListenerFactory ouvinte = new ListenerFactory();
		// Binds the control port on loopback only.
		ouvinte.setServerAddress("127.0.0.1");
		ouvinte.setPort(porta);
		DataConnectionConfigurationFactory dados = new DataConnectionConfigurationFactory();
		// Sets both the internal and the external passive address to loopback, so the PASV reply
		// points the client back at the same host.
		dados.setPassiveAddress("127.0.0.1");
		dados.setPassiveExternalAddress("127.0.0.1");
		ouvinte.setDataConnectionConfiguration(dados.createDataConnectionConfiguration());
		fabrica.addListener("default", ouvinte.createListener());

		// No properties file is configured, so the saved user lives only in this manager for the
		// server's run.
		UserManager usuarios = new PropertiesUserManagerFactory().createUserManager();
		BaseUser u = new BaseUser();
		u.setName(usuario);
		u.setPassword(senha);
		u.setHomeDirectory(pasta.getAbsolutePath());
		List<Authority> permissoes = new ArrayList<>();
		// Without WritePermission the user could list files but uploads would be refused.
		permissoes.add(new WritePermission());
		u.setAuthorities(permissoes);
		usuarios.save(u);
		fabrica.setUserManager(usuarios);

		FtpServer servidor = fabrica.createServer();
		servidor.start();
		return new ServidorFtpStandIn(servidor);
	}

	/**
	 * Shuts the server down and frees its ports, so a later test can use the same port again.
	 */
	public void stop() {
		servidor.stop();
	}
}

/*
 * Fills a read-only screen once in onCreate. It takes the installed version from DispositivoUtils,
 * release, validity and company data from the global Parametros, and device data from Build and
 * DispositivoUtils. Every value goes through texto, which shows null as empty.
 */
package br.com.calleria.gui.utilitarios;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Parametros;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * About the system: the installed version, the release and validity date the company's data
 * carries, the company, and the device (maker, model, Android version, identification, free
 * memory, connection). Opened from Utilitários.
 */
public class FrmSobreSistema extends FrmJanelaCustomizada {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_sobre_sistema);
		setTituloJanela("Sobre o Sistema", R.drawable.ic_sobre_sistema);

		DispositivoUtils.VersionFV versao = DispositivoUtils.getVersion(this);
		Parametros parametros = Utilitarios.getParametros();

		texto(R.id.FrmSobreSistema_textVersao, versao.getVersionName() + " (" + versao.getVersionCode() + ")");
		// String.valueOf turns the release value into text whatever its type.
		texto(R.id.FrmSobreSistema_textRelease, String.valueOf(parametros.getReleaseSistema()));
		texto(R.id.FrmSobreSistema_textDataValidade, parametros.getDataValidade());
		texto(R.id.FrmSobreSistema_textEmpresa, parametros.getEmpresaNomeRazaoSocial());
		texto(R.id.FrmSobreSistema_textCodigoEmpresa, parametros.getCodigoEmpresa());

		texto(R.id.FrmSobreSistema_textAparelho, Build.MANUFACTURER + " " + Build.MODEL);
		texto(R.id.FrmSobreSistema_textAndroid, Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
		texto(R.id.FrmSobreSistema_textIdentificacao, DispositivoUtils.getImei(this));
		// Reading free memory can throw; the field then shows "Indisponível" instead of ending
		// onCreate.
		try {
			texto(R.id.FrmSobreSistema_textMemoriaLivre, DispositivoUtils.getMemoriaLivrePrincipal() + " MB");
		} catch (Exception e) {
			texto(R.id.FrmSobreSistema_textMemoriaLivre, "Indisponível");
		}
		// The connection type is asked for only when a connection exists.
		texto(R.id.FrmSobreSistema_textConexao, DispositivoUtils.isConectado(this) ? DispositivoUtils.getTipoVelocidadeConexao(this) : "Sem conexão");
	}

	private void texto(int id, String valor) {
		((TextView) findViewById(id)).setText(valor == null ? "" : valor);
	}
}

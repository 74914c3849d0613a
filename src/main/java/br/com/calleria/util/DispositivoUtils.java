/*
 * Each helper reads one device or app fact from a system service, Build or the file system.
 * Failures become a neutral value (an empty string, 0, false or "Indefinido"), so callers never
 * need to catch. The connection helpers share getRedeAtiva, and the memory checks reduce free
 * bytes to whole MBytes before comparing.
 */
package br.com.calleria.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Informações do aparelho: identificação (IMEI, MAC, operadora), memória livre, tipo de conexão,
 * emulador e versão instalada.
 */
public class DispositivoUtils {

	/** Versão instalada do aplicativo. */
	public static class VersionFV {
		/**
		 * Holds the two values read once from PackageInfo; getRelease returns the same number as
		 * versionCode.
		 */
		private final int versionCode;
		private final String versionName;

		public VersionFV(int versionCode, String versionName) {
			this.versionCode = versionCode;
			this.versionName = versionName;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		/** O release do sistema é o versionCode instalado. */
		public int getRelease() {
			return versionCode;
		}
	}

	@SuppressWarnings("deprecation")
	public static VersionFV getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return new VersionFV(info.versionCode, info.versionName);
		} catch (Exception e) {
			// Any failure gives code 0 and an empty name.
			return new VersionFV(0, "");
		}
	}

	/**
	 * IMEI do aparelho. Quando o sistema não o fornece (permissão ou versão do Android), usa o
	 * identificador do aparelho (ANDROID_ID); sem nenhum dos dois, texto vazio.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Tried in order: getImei from Android 8, then getDeviceId when that gave nothing.
				// A SecurityException or any other error resets the value to null, so the
				// ANDROID_ID fallback is tried next.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					imei = tm.getImei();
				if (imei == null || imei.isEmpty())
					imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			imei = null;
		}
		if (imei == null || imei.isEmpty()) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				imei = null;
			}
		}
		// Never null: the empty string stands for no identifier at all.
		return imei == null ? "" : imei;
	}

	/** MAC da interface Wi-Fi (wlan0), ou o informado pelo WifiManager; vazio se indisponível. */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMacAddress(Context context) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : interfaces) {
				// Only the interface named wlan0 is read; all others are skipped.
				if (!ni.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] mac = ni.getHardwareAddress();
				// If wlan0 has no address, the search ends and falls back to WifiManager.
				if (mac == null || mac.length == 0)
					break;
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0)
						sb.append(':');
					// Each byte becomes two uppercase hex digits, negative bytes included: the
					// bytes 0x0A and -1 give 0A:FF.
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// segue para o WifiManager
		}
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null && info.getMacAddress() != null)
					return info.getMacAddress().toUpperCase();
			}
		} catch (Exception e) {
			// sem MAC
		}
		return "";
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getNetworkOperatorName(Context context) {
		try {
			// A missing telephony service leads to an exception caught below, giving an empty
			// name.
			String nome = getTelephonyManager(context).getNetworkOperatorName();
			return nome == null ? "" : nome;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSimOperatorName(Context context) {
		try {
			String nome = getTelephonyManager(context).getSimOperatorName();
			return nome == null ? "" : nome;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getSimSerialNumber(Context context) {
		try {
			String serial = getTelephonyManager(context).getSimSerialNumber();
			return serial == null ? "" : serial;
		} catch (Exception e) {
			return "";
		}
	}

	private static long getMemoriaLivre(String caminho) {
		StatFs stat = new StatFs(caminho);
		// Integer division truncates: 1,572,864 free bytes give 1, and anything under 1,048,576
		// gives 0.
		return stat.getAvailableBytes() / 1048576;
	}

	/** Memória interna livre em MBytes. */
	public static long getMemoriaLivrePrincipal() {
		return getMemoriaLivre(Environment.getDataDirectory().getPath());
	}

	/** Memória externa (sdcard) livre em MBytes. */
	public static long getMemoriaLivreSdCard() {
		return getMemoriaLivre(Environment.getExternalStorageDirectory().getPath());
	}

	/** true quando a memória interna livre é de pelo menos minimoMB MBytes. */
	public static boolean verificaMemoriaPrincipal(int minimoMB) {
		// With minimoMB 100, 99 free MBytes fails and 100 passes.
		return getMemoriaLivrePrincipal() >= minimoMB;
	}

	/** true quando a memória externa livre é de pelo menos minimoMB MBytes. */
	public static boolean verificaMemoriaSdCard(int minimoMB) {
		return getMemoriaLivreSdCard() >= minimoMB;
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo getRedeAtiva(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	@SuppressWarnings("deprecation")
	public static boolean isConectado(Context context) {
		try {
			NetworkInfo rede = getRedeAtiva(context);
			// Being available is not enough; the network must report that it is connected.
			return rede != null && rede.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * "WIFI", o tipo da rede móvel ("GPRS", "EDGE", "UMTS", "LTE"...), o nome de outro tipo de rede,
	 * ou "Indefinido" sem conexão.
	 */
	@SuppressWarnings("deprecation")
	public static String getTipoVelocidadeConexao(Context context) {
		try {
			NetworkInfo rede = getRedeAtiva(context);
			// This also covers an active network that is not yet connected.
			if (rede == null || !rede.isConnected())
				return "Indefinido";
			if (rede.getType() == ConnectivityManager.TYPE_WIFI)
				return "WIFI";
			// Mobile networks are named by their subtype through getTipoRedeMovel.
			if (rede.getType() == ConnectivityManager.TYPE_MOBILE)
				return getTipoRedeMovel(rede.getSubtype());
			// Any other network type reports its own type name.
			return rede.getTypeName();
		} catch (Exception e) {
			return "Indefinido";
		}
	}

	private static String getTipoRedeMovel(int subtipo) {
		switch (subtipo) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "1xRTT";
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return "CDMA";
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return "EDGE";
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return "EVDO_0";
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return "EVDO_A";
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return "EVDO_B";
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return "GPRS";
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return "HSDPA";
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return "HSPA";
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return "HSUPA";
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "HSPAP";
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "UMTS";
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "EHRPD";
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "IDEN";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "LTE";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "NR";
			default:
				// Unlisted subtypes, including unknown ones, report the generic MOBILE.
				return "MOBILE";
		}
	}

	/** true quando o aplicativo roda num emulador. */
	public static boolean isEmulator(Context context) {
		// A single match among these build-property checks is enough to count as an emulator.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT)
				|| Build.PRODUCT.startsWith("sdk")
				|| Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu");
	}
}

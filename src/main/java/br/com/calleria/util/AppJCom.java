/*
 * Captures the application context once in onCreate into a static field, which the version helpers
 * then use through the package manager.
 */
package br.com.calleria.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Application do sistema: guarda o contexto da aplicação para as classes que não recebem um
 * contexto e informa a versão instalada.
 */
public class AppJCom extends Application {

	/**
	 * Null until Application.onCreate runs, so anything that reads it earlier gets null.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		AppJCom.context = getApplicationContext();
	}

	public static Context getContext() {
		return AppJCom.context;
	}

	private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	/** versionName do aplicativo instalado; vazio se não puder ser lido. */
	public static String getCurrentVersionName() {
		try {
			return getPackageInfo().versionName;
		} catch (Exception e) {
			// Any exception, including one caused by a null context, yields the empty name.
			return "";
		}
	}

	/** versionCode do aplicativo instalado, como texto; "0" se não puder ser lido. */
	@SuppressWarnings("deprecation")
	public static String getCurrentVersionCode() {
		try {
			// versionCode is an int, so 42 comes back as "42".
			return String.valueOf(getPackageInfo().versionCode);
		} catch (Exception e) {
			return "0";
		}
	}
}

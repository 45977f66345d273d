package com.beldedor.uolelearningcore.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.models.settings.RemoteSettings;

/**
 * Classe com métodos que auxiliam na validação e tratamento
 * de versões novas de aplicativos.
 *
 */
public class AppVersionManager {

	private Context mContext;

	private Intent market;

	/**
	 * Método construtor, atribuindo ao Activity para o método startAcitviy
	 * através do Context que é herdado automaticamente nas Activities
	 * @param mContext Context da classe chamada
	 */
	public AppVersionManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Abre o Google Play (mercado) no link do aplicativo atual.
	 */
	public void updateVersion() {
		// Link do Google Play do aplicativo
		market = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(this.mContext.getString(R.string.market_url), this.mContext.getPackageName())));
		// NEW_TASK is required when mContext is not an Activity; otherwise startActivity from that
		// context throws.
		market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.mContext.startActivity(market);
	}

	/**
	 * Only reads the remote flag. It does not compare the installed version with the remote one.
	 */
	public boolean checkUpdate(RemoteSettings settings) {
		return settings.getVariableUpdateAvailable();
	}

}

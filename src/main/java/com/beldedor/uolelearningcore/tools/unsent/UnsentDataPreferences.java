package com.beldedor.uolelearningcore.tools.unsent;

import android.content.Context;

import com.beldedor.elearning.securitylayer.content.SecureSharedPreferences;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

/**
 * Espaço para centralizar em um mesmo local as SharedPreferences que controlam quantas vezes o 
 * usuário utilizou o recurso para envio periódico de dados não enviados.
 */
public class UnsentDataPreferences extends PreferencesManager{
	private static final String TAG = UnsentDataPreferences.class.getSimpleName();
	private static final String USER_ANONYMOUUS = "anonymous";
	private final SecureSharedPreferences prefs = securePreferences;
	
	public UnsentDataPreferences(Context context){
		super(context);
	}
	
	/**
	 * Incrementa a quantidade de acessos para o usuário atual.
	 */
	public void incrementCurrentUserAccesses(){
		// The username itself is the key, so an empty name and a user literally named "anonymous"
		// share one counter.
		String username = retrieveUsername();
		if (username.isEmpty()){
			username = USER_ANONYMOUUS;
		}
		// A user with no stored entry reads as 0, so the first increment stores 1.
		int accessNumbers = getUserAccessCount(username);
		
		prefs.putInt(username, accessNumbers +1);
	}
	
	/**
	 * Recupera a quantidade de acessos ao recurso associada ao usuário atual.
	 */
	public int getCurrentUserAccessCount(){
		String username = retrieveUsername();
		if (username.isEmpty()){
			username = USER_ANONYMOUUS;
		}
		return getUserAccessCount(username);
	}
	
	/**
	 * Recupera a quantidade de acessos associada a um nome de usuário (membro).
	 */
	private int getUserAccessCount(String username){
		// Absent keys return 0, so an unknown or removed user reads as never having used the
		// feature.
		return prefs.getInt(username, 0);
	}
	
	/**
	 * Remove a quantidade de acessos de um determinado usuário.
	 */
	public void removeUserAccesses(String username){
		prefs.remove(username);
	}
	
	
	/**
	 * Remove a quantidade de acessos do usuário atual.
	 */
	public void removeCurrentUserAccess(){
		// Same empty-name fallback as the other methods, so this clears the same counter they
		// update.
		String username = retrieveUsername();
		if (username.isEmpty()){
			username = USER_ANONYMOUUS;
		}
		removeUserAccesses(username);
	}
	
}

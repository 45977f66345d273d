package com.beldedor.uolelearningcore.data.vo;

/**
 * Token de push do dispositivo, enviado à API.
 */
public class PushToken {
	
	private String token;

	/**
	 * There are no accessors, so the token is set only here.
	 */
	public PushToken(String token) {
		this.token = token;
	}
	
}

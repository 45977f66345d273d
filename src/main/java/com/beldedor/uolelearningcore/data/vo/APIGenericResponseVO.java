package com.beldedor.uolelearningcore.data.vo;

/**
 * Classe para serialização da resposta genérica da API
 * JSON
 * {
 * 		"message" : "..."
 * }
 */
public class APIGenericResponseVO {
	
	private String message;
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * Verifica se a mensagem da resposta da API indica sucesso ("true")
	 * @return boolean
	 */
	public boolean isSuccess() {
		// Case and surrounding spaces are ignored, so " TRUE " counts. Null or any other text is
		// false.
		return message == null ? false : message.trim().equalsIgnoreCase("true");
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

/*
 * Session data from the API; the one-argument constructor sets only the message, leaving token and
 * user_id null.
 */
package com.beldedor.uolelearningcore.data.vo;

public class Session {

	public String token = null;
	public String user_id = null;
	public boolean terms_accepted;
	public String message;

	public Session(){}

	public Session(String pMessage){
		message = pMessage;
	}
	
}

/*
 * Joins recipient names into one readable line.
 */
package com.beldedor.uolelearningcore.data.vo;

/**
 * Classe de serialização dos destinatários de uma mensagem
 */
public class Recipients {
	
	private String[] recipients;
	
	@Override
	public String toString() {
		String result = "";
		for(int i = 0; i < recipients.length; i++) {
			String recipient = recipients[i];
			// Example: A, B, C gives "A, B e C"; a single name gets no separator.
			if(i > 0) {
				if(i == recipients.length - 1) {
					result += " e ";
				}else {
					result += ", ";
				}
			}
			
			result += recipient;
		}
		return result;
	}
}

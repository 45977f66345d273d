/*
 * Carries a where clause as pieces of SQL plus their matching arguments, joining the pieces into
 * one selection string on request.
 */
package com.beldedor.elearning.securitylayer.database.clause;

public class SecureWhereClause {
	
	private String[] selection;
	
	private String[] selectionArgs;
	
	public SecureWhereClause(String[] selection, String[] selectionArgs) {
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	public String getSelection() {
		return arrayToString(selection);
	}	
	
	public String[] getSelectionArgs() {
		return this.selectionArgs;
	}
	
	/**
	 * Appends a space after every piece, so {"<f>", " = ?"} becomes "<f>  = ? ".
	 */
	private String arrayToString(String[] array) {
		
		String result = "";
		
		int count = array.length;
		
		for(int i = 0; i < count; i++) {
			result += array[i] + " ";
		}
		
		return result;
	}
}

/*
 * Holds a finished ORDER BY text, copied from the builder's StringBuilder at construction.
 */
package com.beldedor.elearning.securitylayer.database.clause;

public class SecureOrderByClause {
	
	private String orderByClause;
	
	public SecureOrderByClause(StringBuilder orderBy) {
		orderByClause = orderBy.toString();
	}	
	
	public String getOrderByClause(){
		return orderByClause;
	}
}

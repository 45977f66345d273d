/*
 * Accumulates ORDER BY terms as encrypted column names, each followed by a direction, and wraps
 * the text in a SecureOrderByClause.
 */
package com.beldedor.elearning.securitylayer.database.clause;

import android.content.Context;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;

public class SecureOrderByClauseBuilder {

    private TripleDES tripleDes = new TripleDES();

    private String secretKey;
    
    private StringBuilder orderBy;

    public SecureOrderByClauseBuilder(Context context)
    {
    	secretKey = new AppKeyManager(context).getKey();
    	
    	orderBy = new StringBuilder("");
    }

	public SecureOrderByClauseBuilder add(String column, OrderByDirection direction) {
		
		// Commas go only between terms, so add("name").add("date", DESC) gives "<name> ASC,<date>
		// DESC", with names encrypted.
		if(!orderBy.toString().equals(""))
		{
			orderBy.append(",");
		}
		
		orderBy.append(tripleDes.encrypt(column, secretKey));
		orderBy.append(" ");
		orderBy.append(direction.toString());
		
		return this;
	}
	
	public SecureOrderByClauseBuilder add(String column) {
		return add(column, OrderByDirection.ASC);
	}
	
	/**
	 * An empty builder yields an empty clause string.
	 */
	public SecureOrderByClause build() {
        return new SecureOrderByClause(orderBy);
    }
	
	public static enum OrderByDirection { ASC, DESC };
}

/*
 * Collects where conditions as SQL pieces with encrypted column names, plus encrypted argument
 * values for each "?" placeholder, and turns both lists into a SecureWhereClause. Conditions and
 * the and/or connectors are appended in call order, so the caller must place a connector between
 * two conditions; nothing checks this.
 */
package com.beldedor.elearning.securitylayer.database.clause;

import android.content.Context;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;

import java.util.ArrayList;
import java.util.List;

public class SecureWhereClauseBuilder {
	
	private ArrayList<String> selection, selectionArgs;

	private SecureWhereClause whereClause;
	
    private TripleDES tripleDes = new TripleDES();
    
    private String secretKey;
    
    public SecureWhereClauseBuilder(Context context) 
    {
    	secretKey = new AppKeyManager(context).getKey();
    	
    	selection = new ArrayList<String>();
    	selectionArgs = new ArrayList<String>();
    }    
    
    /**
     * Both column names and expected values are encrypted with the same app key before they reach
     * the query.
     */
    private void appendField(String field) {
    	selection.add(tripleDes.encrypt(field, secretKey));
    }
    
    private void appendExpected(String expected) {
    	selectionArgs.add(tripleDes.encrypt(expected, secretKey));
    }
    
    public SecureWhereClauseBuilder isNull(String field) {
    	
    	appendField(field);
    	// isNull and isNotNull add no argument, unlike the comparison methods.
    	selection.add(" IS NULL");
    	
    	return this;
    }
    
    public SecureWhereClauseBuilder isNotNull(String field) {
    	
    	appendField(field);
    	selection.add(" NOT NULL");
    	
    	return this;
    }
    
    public SecureWhereClauseBuilder equals(String field, String expected) {
    	
    	appendField(field);
    	selection.add(" = ?");
    	appendExpected(expected);
    	
    	return this;
    }
    
    public SecureWhereClauseBuilder notEquals(String field, String expected) {
    	
    	appendField(field);
    	selection.add(" != ?");
    	appendExpected(expected);
    	
    	return this;
    }

    public SecureWhereClauseBuilder like(String field, String expected) {
    	
    	appendField(field);
    	// The placeholder is wrapped in '%' by SQLite string concatenation, so the encrypted value
    	// is matched anywhere inside the column text.
    	selection.add(" LIKE '%' || ? || '%'");
    	appendExpected(expected);
    	
    	return this;
    }
    
    public SecureWhereClauseBuilder notLike(String field, String expected) {
    	
    	appendField(field);
    	selection.add(" NOT LIKE '%' || ? || '%'");
    	appendExpected(expected);
    	
    	return this;
    }

    public SecureWhereClauseBuilder greaterThan(String field, String expected) {
    	
    	appendField(field);
    	selection.add(" > ?");
    	appendExpected(expected);
    	
    	return this;
    }
    
    public SecureWhereClauseBuilder and() {
    	selection.add(" AND ");
    	return this;
    }
    
    public SecureWhereClauseBuilder or() {
    	selection.add(" OR ");
    	return this;
    }
    
    public SecureWhereClause build() {
    	
    	// Returns null unless there is at least one piece and one argument, so an empty builder,
    	// or one holding only isNull or isNotNull conditions, yields null.
    	if (!isValid())
		{
    		return null;
		}
    	
		whereClause = new SecureWhereClause(toArray(selection), toArray(selectionArgs));
		
		return whereClause;
	}

	/**
	 * Copies the list into an array of the same size, keeping element order.
	 */
	private String[] toArray(List<String> list)
    {
        String[] toBeStored = new String[list.size()];

        for(int i = 0; i < list.size(); i++)
        {
            toBeStored[i] = list.get(i);
        }

        return toBeStored;
    }
    
    private boolean isValid()
	{
		return selection.size() == 0 || selectionArgs.size() == 0 ? false : true;
	}    
}

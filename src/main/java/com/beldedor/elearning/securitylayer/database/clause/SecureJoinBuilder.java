/*
 * Builds a SELECT … INNER JOIN query string in which table and column names are encrypted with the
 * app key, while aliases come from the plain names. Call select once first, then join for each
 * extra table, then build to read the accumulated text.
 */
package com.beldedor.elearning.securitylayer.database.clause;

import android.content.Context;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;

import java.text.MessageFormat;
import java.util.HashMap;

public class SecureJoinBuilder {

	private String query = "";
	
	private HashMap<String, String> on = new HashMap<>();
	
	private HashMap<String, String> table = new HashMap<>();
	
	private HashMap<String, String> joinTables = new HashMap<>();
	
	private TripleDES tripleDes = new TripleDES();
	
	private String secretKey;
	
    public SecureJoinBuilder(Context context) 
    {
    	// The key is fetched once here and reused for every name this builder encrypts.
    	secretKey = new AppKeyManager(context).getKey();
    }
    
    private String encrypt(String value) {
    	return tripleDes.encrypt(value, secretKey);
    }
	
	public SecureJoinBuilder select(String tableFrom) {
		
		// For example, select("users") yields "SELECT * FROM <users> al_use", with <users>
		// encrypted.
		query += "SELECT * FROM %s %s";
		query = String.format(query, encrypt(tableFrom), generateAlias(tableFrom));
		
		return this;
	}
    
	/**
	 * Uses the first three characters of the plain name, so names shorter than three characters
	 * throw StringIndexOutOfBoundsException, and tables sharing a prefix get the same alias.
	 */
	private String generateAlias(String table) {
		return String.format("al_%s", table.substring(0, 3));
	}
	
	public SecureJoinBuilder join(String table, String onCurrent, String onTable, String onJoin) {
		
		// For example, join("courses","id","users","course_id") appends " INNER JOIN <courses>
		// al_cou ON al_cou.<id> = al_use.<course_id>", with the names in <> encrypted.
		query += " INNER JOIN {0} {1} ON {1}.{2} = {3}.{4}";		
		query = MessageFormat.format(
			query , 
				encrypt(table), 
				generateAlias(table),
				encrypt(onCurrent), 
				generateAlias(onTable),
				encrypt(onJoin)
		);		
		
		return this;
	}	
	
	public String build() {
		return query;
	}	
}

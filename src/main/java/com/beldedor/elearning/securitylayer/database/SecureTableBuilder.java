/*
 * Assembles and runs a CREATE TABLE IF NOT EXISTS statement in which the table name, column names
 * and referenced names are TripleDES-encrypted in bracketed form and every column is TEXT,
 * matching the encrypted text values SecureSQLiteDatabase writes. Calls go constructor, then any
 * chain of add methods, then build once; each add appends its definition followed by ", ".
 */
package com.beldedor.elearning.securitylayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;

public class SecureTableBuilder{

  private StringBuilder query;
  private SQLiteDatabase db;
  private TripleDES tripleDes;
  private String secretKey;

  public SecureTableBuilder(String tableName, SQLiteDatabase db, Context context){
    this.db = db;
    this.tripleDes= new TripleDES();
    AppKeyManager keyManager= new AppKeyManager(context);
    // The no-argument AppKeyManager key matches the default SecureSQLiteDatabase constructor; a
    // database wrapper given another key will not find these names.
    this.secretKey=keyManager.getKey();
    this.query = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tripleDes.encrypt(tableName,this.secretKey) + " (");
  }

  public SecureTableBuilder addFieldForeign(String fieldName, boolean allowNull, String tableForeignName, String fieldForeignName){
    query.append(tripleDes.encrypt(fieldName,this.secretKey) + " TEXT ");
    if(!allowNull)
      query.append(" NOT NULL ");
    query.append("REFERENCES ");
    // The referenced table and column are given in plain form and encrypted with the same key, so
    // they match names this builder created.
    query.append(tripleDes.encrypt(tableForeignName,this.secretKey));
    query.append(" (" + tripleDes.encrypt(fieldForeignName,this.secretKey) + ") ");
    query.append(", ");
    return this;
  }

  public SecureTableBuilder addField(String fieldName, boolean allowNull){
    query.append(tripleDes.encrypt(fieldName,this.secretKey) + " TEXT ");
    if(!allowNull)
      query.append(" NOT NULL ");
    query.append(", ");
    return this;
  }

  public SecureTableBuilder addPrimaryKey(String fieldName, boolean allowNull){
    query.append(tripleDes.encrypt(fieldName,this.secretKey) + " TEXT ");
    query.append(" PRIMARY KEY ");
    if(!allowNull){
      query.append(" NOT NULL ");
    }
    query.append(", ");
    return this;
  }

  public SecureTableBuilder addPrimaryKey(String fieldName){
    return addPrimaryKey(fieldName, false);
  }

  public SecureTableBuilder addCompositePrimaryKey(String... fieldPrimaryKeys){
    // As a table constraint it must follow all column definitions in SQLite grammar, so call this
    // after the field methods.
    query.append(" PRIMARY KEY ");
    query.append("(");

    for(int i = 0; i < fieldPrimaryKeys.length; i++){
      if(i != 0){
        query.append(",");
      }
      query.append(tripleDes.encrypt(fieldPrimaryKeys[i],this.secretKey));
    }

    query.append(")");
    query.append(", ");
    return this;
  }

  public void build(){
    // Drop the trailing ", " before closing the column list
    String sql = query.toString().substring(0,query.toString().length() - 2) + ");";
    // For example, "... ([a] TEXT , " is trimmed and closed to "... ([a] TEXT );"; with no add
    // calls the trim cuts " (" instead and execSQL rejects the statement.
    this.db.execSQL(sql);
  }
}

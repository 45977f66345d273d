/*
 * Wraps SQLiteDatabase so callers use plain table names, column names and values while the
 * database holds them encrypted by TripleDES in the bracketed form, which SQLite reads as quoted
 * identifiers. Writes encrypt the table name, each ContentValues key and each value; queries
 * encrypt the table and column names and return a SecureCursor sharing this key, so results read
 * back decrypted. Selection and ordering are passed on as the SecureWhereClause and
 * SecureOrderByClause objects supply them.
 */
package com.beldedor.elearning.securitylayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;
import com.beldedor.elearning.securitylayer.database.clause.SecureOrderByClause;
import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClause;

public class SecureSQLiteDatabase{

  private SQLiteDatabase db;
  private Context mContext;
  private TripleDES tripleDes;
  private String secretKey;

  public SecureSQLiteDatabase(SQLiteDatabase db, Context context){
    this.db = db;
    this.mContext = context;
    this.tripleDes= new TripleDES();
    AppKeyManager keyManager= new AppKeyManager(context);
    // Uses the same no-argument AppKeyManager key as SecureTableBuilder, so tables it builds are
    // reachable through this constructor.
    this.secretKey=keyManager.getKey();
  }
  
  public SecureSQLiteDatabase(SQLiteDatabase db, Context context, String secretKey){
    this.db = db;
    this.mContext = context;
    this.tripleDes= new TripleDES();
    this.secretKey=secretKey;
  }

  public long replace(String table, String nullColumnHack, ContentValues initialValues){
    return this.db.replace(tripleDes.encrypt(table,secretKey), nullColumnHack, encryptValues(initialValues));
  }

  public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues){
    return this.db.replaceOrThrow(tripleDes.encrypt(table,secretKey), nullColumnHack, encryptValues(initialValues));
  }

  public int delete(String table, SecureWhereClause whereClause){
    int result = 0;
    if(whereClause==null){
      // Passing "1" as the where clause deletes every row and, unlike null, makes
      // SQLiteDatabase.delete return the number of rows removed.
      result= this.db.delete(tripleDes.encrypt(table,secretKey), "1", null);
    }else{
      result= this.db.delete(tripleDes.encrypt(table,secretKey), whereClause.getSelection(), whereClause.getSelectionArgs());
    }
    return result;
  }

  public int update(String table, ContentValues values, SecureWhereClause whereClause){
    // A null whereClause updates every row in the table.
    return this.db.update(tripleDes.encrypt(table,secretKey), encryptValues(values), whereClause!=null?whereClause.getSelection():null, whereClause!=null?whereClause.getSelectionArgs():null);
  }

  public Cursor query(String table, String[] columns, SecureWhereClause whereClause, String groupBy, String having, SecureOrderByClause orderBy){
    Cursor c = null;
    if(whereClause!=null){
      c = this.db.query(tripleDes.encrypt(table,secretKey), columns!=null?encryptValues(columns):null, whereClause.getSelection(), whereClause.getSelectionArgs(), null, null, orderBy!=null?orderBy.getOrderByClause():null);
    }else{
      c = this.db.query(tripleDes.encrypt(table,secretKey), columns!=null?encryptValues(columns):null, null, null, null, null, orderBy!=null?orderBy.getOrderByClause():null);
    }
    // The wrapper gets this object's key, not a fresh AppKeyManager one, so a custom key from the
    // second constructor also applies when reading.
    return new SecureCursor(c,this.mContext,secretKey);
  }
  
  public Cursor queryDistinct(String table, String[] columns, SecureWhereClause whereClause, String groupBy, String having, SecureOrderByClause orderBy){
    Cursor c = null;
    if(whereClause!=null){
      c = this.db.query(true, tripleDes.encrypt(table,secretKey), columns!=null?encryptValues(columns):null, whereClause.getSelection(), whereClause.getSelectionArgs(), null, null, orderBy!=null?orderBy.getOrderByClause():null, null);
    }else{
      c = this.db.query(true, tripleDes.encrypt(table,secretKey), columns!=null?encryptValues(columns):null, null, null, null, null, orderBy!=null?orderBy.getOrderByClause():null, null);
    }
    return new SecureCursor(c,this.mContext,secretKey);
  }

  private ContentValues encryptValues(ContentValues initialValues){
    ContentValues values = new ContentValues();

    for(String key : initialValues.keySet()){
      // getAsString turns non-text values into text first, e.g. Integer 42 becomes "42" before
      // encryption; a null value stays null because encrypt returns a null input unchanged.
      values.put(tripleDes.encrypt(key,secretKey), tripleDes.encrypt(initialValues.getAsString(key),secretKey));
    }

    return values;
  }

  private String[] encryptValues(String... values){
    String[] valuesEncrypted = null;

    if(values==null){
      valuesEncrypted=null;
    }else{
      valuesEncrypted = new String[values.length];
      for(int c = 0; c < values.length; c++){
        valuesEncrypted[c] = tripleDes.encrypt(values[c],secretKey);
      }
    }

    return valuesEncrypted;
  }
}

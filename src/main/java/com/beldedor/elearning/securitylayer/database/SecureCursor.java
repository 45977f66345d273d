/*
 * Wraps another Cursor over tables whose column names and text values are stored encrypted by
 * TripleDES. Navigation, state and observer calls go straight to the wrapped cursor; name lookups
 * encrypt the plain name in its bracketless form, name reports decrypt, and the typed getters
 * other than getBlob read the value as text, decrypt it, then parse it. The key must be the one
 * used when the table and rows were written, which SecureSQLiteDatabase ensures by passing its own
 * key.
 */
package com.beldedor.elearning.securitylayer.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;

public class SecureCursor implements Cursor{

  private Cursor sqlLiteCursor;
  private TripleDES tripleDes;
  private String secretKey;

  public SecureCursor(Cursor cursor, Context context){
    this.sqlLiteCursor=cursor;
    this.tripleDes= new TripleDES();
    AppKeyManager keyManager= new AppKeyManager(context);
    // Without an explicit key, the key is whatever AppKeyManager.getKey() returns with no
    // argument.
    this.secretKey=keyManager.getKey();
  }
  
  public SecureCursor(Cursor cursor, Context context, String secretKey){
    this.sqlLiteCursor=cursor;
    this.tripleDes= new TripleDES();
    this.secretKey=secretKey;
  }

  @Override
  public int getCount(){
    return this.sqlLiteCursor.getCount();
  }

  @Override
  public int getPosition(){
    return this.sqlLiteCursor.getPosition();
  }

  @Override
  public boolean move(int offset){
    return false;
  }

  @Override
  public boolean moveToPosition(int position){
    return this.sqlLiteCursor.moveToPosition(position);
  }

  @Override
  public boolean moveToFirst(){
    return this.sqlLiteCursor.moveToFirst();
  }

  @Override
  public boolean moveToLast(){
    return this.sqlLiteCursor.moveToLast();
  }

  @Override
  public boolean moveToNext(){
    return this.sqlLiteCursor.moveToNext();
  }

  @Override
  public boolean moveToPrevious(){
    return this.sqlLiteCursor.moveToPrevious();
  }

  @Override
  public boolean isFirst(){
    return this.sqlLiteCursor.isFirst();
  }

  @Override
  public boolean isLast(){
    return this.sqlLiteCursor.isLast();
  }

  @Override
  public boolean isBeforeFirst(){
    return this.sqlLiteCursor.isBeforeFirst();
  }

  @Override
  public boolean isAfterLast(){
    return this.sqlLiteCursor.isAfterLast();
  }

  @Override
  public int getColumnIndex(String s){
    // SQLite reports column names without the enclosing brackets used in the SQL, so the plain
    // name is encrypted with encryptSafe to match that bare form.
    return this.sqlLiteCursor.getColumnIndex(this.tripleDes.encryptSafe(s,secretKey));
  }

  @Override
  public int getColumnIndexOrThrow(String s) throws IllegalArgumentException{
    return this.sqlLiteCursor.getColumnIndexOrThrow(this.tripleDes.encryptSafe(s,secretKey));
  }

  @Override
  public String getColumnName(int columnIndex){
    String colName=this.sqlLiteCursor.getColumnName(columnIndex);
    // A name that fails to decrypt comes back unchanged.
    return this.tripleDes.decrypt(colName,secretKey);
  }

  @Override
  public String[] getColumnNames(){
    String[] names=this.sqlLiteCursor.getColumnNames();
    for (int i = 0; i < names.length; i++){
      // Names are decrypted in place in the array the wrapped cursor returned.
      names[i]=this.tripleDes.decrypt(names[i],secretKey);
    }
    return names;
  }

  @Override
  public int getColumnCount(){
    return this.sqlLiteCursor.getColumnCount();
  }

  @Override
  public byte[] getBlob(int columnIndex){
    // Blobs are returned as stored, without decryption.
    return this.sqlLiteCursor.getBlob(columnIndex);
  }

  @Override
  public String getString(int columnIndex){
    String value = this.sqlLiteCursor.getString(columnIndex);
    // A SQL NULL gives null from the wrapped cursor, and decrypt returns null for it.
    return this.tripleDes.decrypt(value,secretKey);
  }

  @Override
  public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer){
    String value = getString(columnIndex);
    if (value == null){
      buffer.sizeCopied = 0;
    } else {
      // The buffer's array is replaced by a new one sized to the value rather than filled; on null
      // only sizeCopied is reset.
      buffer.data = value.toCharArray();
      buffer.sizeCopied = value.length();
    }
  }

  @Override
  public short getShort(int columnIndex){
    String value = getString(columnIndex);
    // A NULL column parses as -1; decrypted text that is not a number makes parseShort throw
    // NumberFormatException.
    return Short.parseShort(value==null?"-1":value);
  }

  @Override
  public int getInt(int columnIndex){
    String value = getString(columnIndex);
    // For example, a column holding the encrypted text of "42" returns 42, and a NULL returns -1.
    return Integer.parseInt(value==null?"-1":value);
  }

  @Override
  public long getLong(int columnIndex){
    String value = getString(columnIndex);
    return Long.parseLong(value==null?"-1":value);
  }

  @Override
  public float getFloat(int columnIndex){
    String value = getString(columnIndex);
    return Float.parseFloat(value==null?"-1":value);
  }

  @Override
  public double getDouble(int columnIndex){
    String value = getString(columnIndex);
    return Double.parseDouble(value==null?"-1":value);
  }

  @Override
  public int getType(int columnIndex){
    // Reports the stored type, which for encrypted values is text, not the type the decrypted
    // value reads as.
    return this.sqlLiteCursor.getType(columnIndex);
  }

  @Override
  public boolean isNull(int columnIndex){
    // Checks the stored value, so it agrees with getString returning null.
    return this.sqlLiteCursor.isNull(columnIndex);
  }

  @Override
  public void deactivate(){
    this.sqlLiteCursor.deactivate();
  }

  @Override
  public boolean requery(){
    return this.sqlLiteCursor.requery();
  }

  @Override
  public void close(){
    this.sqlLiteCursor.close();
  }

  @Override
  public boolean isClosed(){
    return this.sqlLiteCursor.isClosed();
  }

  @Override
  public void registerContentObserver(ContentObserver observer){
    this.sqlLiteCursor.registerContentObserver(observer);
  }

  @Override
  public void unregisterContentObserver(ContentObserver observer){
    this.sqlLiteCursor.unregisterContentObserver(observer);
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer){
    this.sqlLiteCursor.registerDataSetObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer){
    this.sqlLiteCursor.unregisterDataSetObserver(observer);
  }

  @Override
  public void setNotificationUri(ContentResolver cr, Uri notifyUri){
    this.sqlLiteCursor.setNotificationUri(cr,notifyUri);
  }

  @Override
  public Uri getNotificationUri(){
    // Cursor.getNotificationUri exists only from API 19 (KITKAT); older devices get null.
    return Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT?this.sqlLiteCursor.getNotificationUri():null;
  }

  @Override
  public boolean getWantsAllOnMoveCalls(){
    return this.sqlLiteCursor.getWantsAllOnMoveCalls();
  }

  @Override
  public void setExtras(Bundle extras){
    // setExtras exists from API 23 (M); on older devices the call does nothing.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
      this.sqlLiteCursor.setExtras(extras);
    }
  }

  @Override
  public Bundle getExtras(){
    return this.sqlLiteCursor.getExtras();
  }

  @Override
  public Bundle respond(Bundle extras){
    return this.sqlLiteCursor.respond(extras);
  }
}

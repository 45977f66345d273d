/*
 * Keeps preference entries with both the entry name and the value encrypted by TripleDES, storing
 * longs, ints and booleans as their text form. Each getter first checks for a plain entry under
 * the clear name and, if one exists, removes it and rewrites it encrypted, so clear data is
 * migrated on first read. Reads and removals find an entry by re-encrypting its name, so
 * encryption must give the same text for the same name and key.
 */
package com.beldedor.elearning.securitylayer.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;

public class SecureSharedPreferences {

  private String secretKey;
  private TripleDES tripleDes;
  private SharedPreferences prefs;

  public SecureSharedPreferences(Context context){
    // The literal goes through AppKeyManager.getKey like any caller-supplied string rather than
    // serving as the cipher key itself.
    this(context,PreferenceManager.getDefaultSharedPreferences(context),"ESNbyBUsCvu9YVXMsw7p");
  }
  
  public SecureSharedPreferences(Context context, String secretKey){
    this(context,PreferenceManager.getDefaultSharedPreferences(context),secretKey);
  }

  public SecureSharedPreferences(Context context, SharedPreferences prefs, String secretKey) {
    this.prefs=prefs;
    this.tripleDes= new TripleDES();
    AppKeyManager keyManager= new AppKeyManager(context);
    this.secretKey=keyManager.getKey(secretKey);
  }

  public void putString(String key, String value){
    SharedPreferences.Editor editor = this.prefs.edit();
    key = encryptKey(key);
    editor.putString(key, tripleDes.encrypt(value,secretKey));
    editor.commit();
  }

  public String getString(String key, String defValue){
    checkString(key);
    key = encryptKey(key);
    String value = prefs.getString(key, null);
    // A missing entry returns defValue undecrypted; a stored value that fails to decrypt comes
    // back as stored.
    return value == null ? defValue : tripleDes.decrypt(value,secretKey);
  }

  public void putLong(String key, long value){
    putString(key, String.valueOf(value));
  }

  public long getLong(String key, long defValue){
    checkLong(key);
    // The default travels as text, e.g. getLong("n", 5) with no entry gets "5" back from getString
    // and parses it to 5.
    return Long.parseLong(getString(key, String.valueOf(defValue)));
  }

  public void putInt(String key, int value){
    putString(key, String.valueOf(value));
  }

  public int getInt(String key, int defValue){
    checkInt(key);
    return Integer.parseInt(getString(key, String.valueOf(defValue)));
  }

  public void putBoolean(String key, boolean value){
    putString(key, String.valueOf(value));
  }

  public boolean getBoolean(String key, boolean defValue){
    checkBoolean(key);
    return Boolean.parseBoolean(getString(key, String.valueOf(defValue)));
  }
  
  private String encryptKey(String key){
    return tripleDes.encrypt(key,secretKey);
  }
  
  private void checkBoolean(String key){
    boolean unencryptValue = prefs.getBoolean(key, false);
    // A plain false looks the same as an absent entry, so only true values are migrated.
    if(unencryptValue){
      this.cleanRemove(key);
      putBoolean(key, unencryptValue);
    }    
  }
  
  private void checkInt(String key){
    int unencryptValue = prefs.getInt(key, -1);
    // -1 marks absence, so a plain stored -1 stays unmigrated.
    if(unencryptValue!=-1){
      this.cleanRemove(key);
      putInt(key, unencryptValue);
    }    
  }
  
  private void checkLong(String key){
    // Unlike checkString, a ClassCastException from a clear entry of another type propagates to
    // the caller.
    long unencryptValue = prefs.getLong(key, -1);
    if(unencryptValue!=-1){
      this.cleanRemove(key);
      putLong(key, unencryptValue);
    }    
  }
  
  private void checkString(String key){
    // A ClassCastException from a clear entry of another type is swallowed here, skipping
    // migration.
    try{
      String unencryptValue = prefs.getString(key, null);
      if(unencryptValue!=null){
        this.cleanRemove(key);
        putString(key, unencryptValue);
      }
    }catch(Exception e){
    }
  }
  
  private void cleanRemove(String key){
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(key);
    editor.commit();
  }

  public void remove(String key){
    SharedPreferences.Editor editor = prefs.edit();
    key = tripleDes.encrypt(key,secretKey);
    editor.remove(key);
    editor.commit();
  }

  /**
   * Clears every entry in the preferences file, including any this class did not write.
   */
  public void drop(){
    prefs.edit().clear().commit();
  }
}

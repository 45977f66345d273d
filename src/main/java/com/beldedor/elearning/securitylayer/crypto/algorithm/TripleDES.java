/*
 * Turns a string into DESede ciphertext written as Base64 with '=', '/' and '+' swapped for '$',
 * '-' and '_' and wrapped in square brackets, and reverses that. The key bytes come from a SHA-1
 * digest of the key string, extended to 24 bytes. encrypt, like decrypt, returns its input when a
 * step fails, so a null input comes back null either way.
 */
package com.beldedor.elearning.securitylayer.crypto.algorithm;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class TripleDES{
  private final static String TAG = "TripleDES";

  public String encryptSafe(String str, String secretKey){
    String safeBase64Str = this.encrypt(str, secretKey);

    // Same text minus the brackets, e.g. "[ab_c$]" becomes "ab_c$".
    return safeBase64Str.replace("[","").replace("]","");
  }

  public String encrypt(String str, String secretKey){
    String safeBase64Str = str;
    try{
      byte[] keyBytes = MessageDigest.getInstance("SHA-1").digest(secretKey.getBytes("utf-8"));
      // SHA-1 yields 20 bytes; copyOf pads with 4 zero bytes to the 24 DESede requires.
      keyBytes = Arrays.copyOf(keyBytes, 24);
      SecretKeySpec oSecretKey = new SecretKeySpec(keyBytes, "DESede");
      Cipher oCipher = Cipher.getInstance("DESede");
      oCipher.init(Cipher.ENCRYPT_MODE, oSecretKey);
      safeBase64Str = StringUtils.newStringUtf8(Base64.encodeBase64(oCipher.doFinal(str.getBytes("utf-8"))));
      safeBase64Str = this.safeEncrypt(safeBase64Str);
    }catch(Exception e){
      Log.e(TAG, "Error while encrypting content: " + e.getMessage());
    }
    return safeBase64Str;
  }

  public String decrypt(String str, String secretKey){
    // On failure the input is returned unchanged (e.g. values that were never encrypted)
    String strReturn = str;
    try{
      str = this.safeDecrypt(str);
      byte[] oEncCipher = Base64.decodeBase64(str.getBytes("utf-8"));
      byte[] keyBytes = MessageDigest.getInstance("SHA-1").digest(secretKey.getBytes("utf-8"));
      keyBytes = Arrays.copyOf(keyBytes, 24);
      SecretKeySpec oSecretKey = new SecretKeySpec(keyBytes, "DESede");
      Cipher oCipher = Cipher.getInstance("DESede");
      oCipher.init(Cipher.DECRYPT_MODE, oSecretKey);
      byte[] plainTextBytes = oCipher.doFinal(oEncCipher);
      strReturn = new String(plainTextBytes, "UTF-8");
    }catch(Exception e){
      Log.e(TAG, "Error while decrypting content: "+e.getMessage());
    }
    return strReturn;
  }

  public String safeEncrypt(String str){
    String safeStr = str.replace("=","$");
    safeStr = safeStr.replace("/","-");
    safeStr = safeStr.replace("+","_");
    // The substitutes never occur in standard Base64, so safeDecrypt can undo them exactly; e.g.
    // "a+/b=" becomes "[a_-b$]".
    return "[" + safeStr + "]";
  }

  public String safeDecrypt(String safeStr){
    // Brackets are left in place for the Base64 decoder to skip as non-alphabet characters.
    String str = safeStr.replace("$","=");
    str = str.replace("-","/");
    str = str.replace("_","+");
    return str;
  }

}

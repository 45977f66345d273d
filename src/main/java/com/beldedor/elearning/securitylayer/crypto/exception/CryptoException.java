/*
 * Checked exception type with a no-argument constructor and a message-with-cause constructor, both
 * delegating to Exception.
 */
package com.beldedor.elearning.securitylayer.crypto.exception;

public class CryptoException extends Exception{

  public CryptoException(){
    super();
  }

  public CryptoException(String message, Throwable cause){
    super(message, cause);
  }
}

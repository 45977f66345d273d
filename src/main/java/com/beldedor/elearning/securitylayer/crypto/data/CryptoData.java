package com.beldedor.elearning.securitylayer.crypto.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CryptoData{
  private final static String TAG = "CryptoData";
  private final static String XOR_OLD_KEY = "OLD_XOR_KEY_PLACEHOLDER";
  public final static String XOR_KEY = "ESNbyBUsCvu9YVXMsw7p";
  
  public static void crypto(File input, File dest){
    crypto(input,dest,XOR_KEY);
  }
  
  private static void crypto(File input, File dest, String xorKey){
    try{
      FileInputStream in = new FileInputStream(input);
      byte[] buff;
      try{
        buff = new byte[(int)input.length()];
        in.read(buff);
      }finally{
        in.close();
      }
      buff = xor(buff,xorKey);
      FileOutputStream out = new FileOutputStream(dest);
      try{
        out.write(buff);
      }finally{
        out.close();
      }
    }catch(Exception e){
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Realiza uma operacao xor (ou exclusivo) em um intervalo de 8 bits
   * @param buff Um array de bytes a ser efetuado a operacao.
   * @param xorKey A chave xor.
   * @return Um array de bytes com os dados operados.
   */
  private static byte[] xor(byte[] buff, String xorKey){
    byte[] key = xorKey.getBytes();
    int len = buff.length;
    int keyLen = key.length;
    for(int i=0; i < len; i++){
        buff[i] ^= key[i % keyLen];
    }
    return buff;
  }
  
  public static void cryptoWithOldKey(File input, File dest){
    crypto(input,dest,XOR_OLD_KEY);
  }
  
  public static void upgradeEncrypt(File clearFile){
    cryptoWithOldKey(clearFile,clearFile);
    crypto(clearFile,clearFile);
  }
}

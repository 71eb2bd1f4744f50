/*
 * Wraps the standard AES cipher in CBC mode with PKCS5 padding as two static one-shot calls. Each
 * call builds an IV spec and an AES key spec from the raw bytes given, initializes a fresh Cipher
 * in the matching mode and runs doFinal over the whole input. No state is kept between calls, so
 * decrypt must be given the same IV and key bytes that encrypt used.
 */
package utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	public static byte[] encrypt(byte[] ivIn,byte[] keyIn,byte[] plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {       
	    IvParameterSpec iv=new IvParameterSpec(ivIn);
	      
	    // The key must be 16, 24 or 32 bytes long for AES; any other length makes init throw
	    // InvalidKeyException.
	    SecretKeySpec skeySpec=new SecretKeySpec(keyIn, "AES");
	    Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
	      
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
	      
	    // Padding always adds at least one byte, so output grows to the next 16-byte block: 20
	    // bytes give 32, and exactly 16 also give 32.
	    return cipher.doFinal(plainText);       
	}
	  
	public static byte[] decrypt(byte[] ivIn,byte[] keyIn,byte[] cipherText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {     
	    IvParameterSpec iv=new IvParameterSpec(ivIn);
	      
	    SecretKeySpec skeySpec=new SecretKeySpec(keyIn, "AES");
	    Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
	      
	    cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
	      
	    return cipher.doFinal(cipherText);      
	}

}

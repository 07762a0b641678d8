/*
 * Encrypts a file into another file and back with DES in CFB8 mode, streaming through a 1024-byte
 * buffer. Both methods build the key and the IV from the same static eight-byte array, so a file
 * only decrypts with the exact bytes it was encrypted with. encrypt returns success as a boolean,
 * while decrypt returns nothing and only prints any exception it catches.
 */
package com.selnoren.scanner.db.backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BackupCipher {
	// key bytes, also used as the IV
	private static final byte[] desKey = new byte[8];
	
	static{
		// Decryption depends on these bytes matching the ones used at encryption time; changing
		// any of them leaves earlier backup files unreadable.
		desKey[0] = 0;
		desKey[1] = 0;
		desKey[2] = 0;
		desKey[3] = 0;
		desKey[4] = 0;
		desKey[5] = 0;
		desKey[6] = 0;
		desKey[7] = 0;
	}
	
	/**
	 * Returns false when the cipher file could not be written in full.
	 */
	public static boolean encrypt(File inFile, File outFile){
		// This check sits outside the try, so the IllegalArgumentException reaches the caller
		// instead of becoming a false result.
		if(!inFile.exists() || !inFile.isFile()){
			throw new IllegalArgumentException("source must exist and be a file");
		}
		
		try {
			
			File parent = outFile.getParentFile();
			if(!parent.exists()){
				parent.mkdirs();
			}
			
			// CFB8 works one byte at a time, so no padding is needed and the cipher file is
			// exactly as long as the source: 3000 bytes in gives 3000 bytes out.
			Cipher cipher = Cipher.getInstance("DES/CFB8/NoPadding");
			
			DESKeySpec desKeySpec = new DESKeySpec(desKey);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey desSecretKey = keyFactory.generateSecret(desKeySpec);
			
			IvParameterSpec iv = new IvParameterSpec(desKey);
			cipher.init(Cipher.ENCRYPT_MODE, desSecretKey, iv);
			
			// The output file is created before the source is opened; if opening the source fails,
			// the finally block still closes this stream and the catch below returns false.
			CipherOutputStream cout = new CipherOutputStream(new FileOutputStream(outFile), cipher);
			try {
				FileInputStream in = new FileInputStream(inFile);
				try {
					// 向文件写入数据
					byte[] bytes = new byte[1024];
					for(int c; (c = in.read(bytes)) != -1;){
						cout.write(bytes, 0, c);
					}
				} finally {
					in.close();
				}
			} finally {
				// Closing the cipher stream finishes the cipher and closes the file stream, so the
				// last bytes reach the file only here.
				cout.close();
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only through one of the caught checked exceptions above.
		return false;
	}
	
	public static void decrypt(File inFile, File outFile){
		
		// Earlier output is removed first, so a failure before the output stream is opened leaves
		// no file at this path.
		if(outFile.exists()){
			outFile.delete();
		}
		
		try {
			Cipher cipher = Cipher.getInstance("DES/CFB8/NoPadding");
			
			DESKeySpec desKeySpec = new DESKeySpec(desKey);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey desSecretKey = keyFactory.generateSecret(desKeySpec);
			
			IvParameterSpec iv = new IvParameterSpec(desKey);
			cipher.init(Cipher.DECRYPT_MODE, desSecretKey, iv);
			
			CipherInputStream cin = new CipherInputStream(new FileInputStream(inFile), cipher);

			try {
			FileOutputStream out =  new FileOutputStream(outFile);
			try {
			
			byte[] bytes = new byte[1024]; 
			for(int c; (c = cin.read(bytes)) != -1;){ 
				out.write(bytes, 0, c); 
			} 
			} finally {
				out.close();
			}
			} finally {
				cin.close();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}

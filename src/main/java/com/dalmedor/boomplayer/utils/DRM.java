/*
 * Marks downloaded media files as encrypted or decrypted and converts them in place or into a
 * separate decrypted copy. Only the first 512 KiB or 1 MiB of a file is scrambled, by XOR with a
 * password taken from PhoneDeviceInfo.getImei() when that is non-empty. Each processed file ends
 * with a 10-character zero-padded item ID followed by a 40-byte tail of all '0' (encrypted) or all
 * '1' (decrypted), which isRbm reads before every operation. encry and decry flip the head and the
 * tail in place, while decryMusic and decryVideo stream a decrypted copy through the two shared
 * static streams.
 */
package com.dalmedor.boomplayer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DRM {
	private static final String ENCRY_TAIL="0000000000000000000000000000000000000000";
	private static final String DECRY_TAIL="1111111111111111111111111111111111111111";
	
	private static final int ENCRY_KEY_SIZE=ENCRY_TAIL.length();
	private static final int MIN_LENGHT = 512*1024;
	private static final int DEFAULT_LENGHT = MIN_LENGHT*2;
	private static final int itemIDSize=10;
	/**
	 * Fallback XOR key; the methods that read the head overwrite it whenever getImei returns a
	 * non-empty value, so later calls keep the last key seen.
	 */
	private static String pw="default234";
	
	/**
	 * Shared by decryVideo and decryData; each call closes what a previous call left open before
	 * reusing them.
	 */
	private static FileOutputStream  fileOutputStream = null;
	private static FileInputStream fileInputStream = null;
	
	
	
	public static final byte ENCRY_CHAR='0';
	
	/**
	 * Reads the head and XORs it with the key. Because XOR undoes itself, the same result serves
	 * to encrypt a plain head and to decrypt a scrambled one. Example: a 819200-byte file is below
	 * 1048576, so headLen is 524288; with a 15-character key, byte 17 is XORed with key char 2.
	 */
	private static byte[] readDecryptedHead(File file) throws IOException{
		FileInputStream fis = null;
		int headLen = DEFAULT_LENGHT;
		if(file.length()<DEFAULT_LENGHT) headLen = MIN_LENGHT;
		byte[] head= new byte[headLen];
		try{
			fis = new FileInputStream(file);
			int len = fis.read(head,0,headLen);
			// Fills any bytes the bulk read did not return with single-byte reads.
			for (int i = len; i < headLen; i++) {
				head[i] = (byte)fis.read();
			}
			String pwd = PhoneDeviceInfo.getImei();
			if(!TextUtils.isEmpty(pwd)){
				pw=pwd;
			}
			int size = pw.length();
			for(int i=0;i<headLen;i++){
				head[i] = (byte) (pw.charAt(i%size) ^ head[i]);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis!=null) fis.close();
		}
		return head;
	}
	
	/**
	 * Same check as getDrmType, reduced to whether any tail marker exists.
	 */
	public static boolean isDrm(File file){
		RandomAccessFile raf = null;
		Byte drmData = null;
		try{
			raf  = new RandomAccessFile(file,"");
			drmData = isRbm(file, raf);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(raf!=null)try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return  (drmData!=null);
	}
	
	public static Byte getDrmType(File file){
		RandomAccessFile raf = null;
		Byte drmData = null;
		try{
			raf  = new RandomAccessFile(file,"");
			drmData = isRbm(file, raf);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(raf!=null)try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drmData;
	}
	
	/**
	 * Opening the file and reading one byte is enough to test access; reaching end of file returns
	 * -1 without an exception, so an empty readable file still gives true.
	 */
	public static boolean isAbleReadFile(File file){
        FileInputStream fis = null;
        boolean result = true;
        try {
            fis = new FileInputStream(file);
            fis.read();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }finally{
            if(fis!=null) try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		 return result; 
	}

	/**
	 * Returns the tail character if the last ENCRY_KEY_SIZE bytes are all '0' or all '1', otherwise null.
	 */
	private static Byte isRbm(File file,RandomAccessFile raf) throws IOException {
		// The marker is the last ENCRY_KEY_SIZE (40) bytes, so the check seeks back from the end.
		raf.seek(file.length()-ENCRY_KEY_SIZE);
		byte[] data = new byte[ENCRY_KEY_SIZE];
		raf.readFully(data);
		byte lastByte = 0;
		for(byte b:data){
			// The first byte sets the expected character: after a '1' only '1' may follow, after a
			// '0' only '0', so a mix such as "0…01" returns null.
			if((b!='0' && b!='1') ||  (lastByte!=0 && lastByte=='1' &&  b!='1') ||  (lastByte!=0 && lastByte!='1' &&  b!='0')) return null;
			lastByte = b;
		}
		return lastByte;
	}

	/**
	 * Encrypts the file unless its tail already marks it as encrypted:
	 * XORs the head with the password, then appends the padded item ID and ENCRY_TAIL,
	 * or replaces an existing DECRY_TAIL with ENCRY_TAIL.
	 */
	public static void encry(File file,String itemID) {
		if(!file.exists()) return;
		RandomAccessFile raf = null;
		try{
			raf  = new RandomAccessFile(file,"");
			Byte result = isRbm(file, raf);
			// Comparing Byte with byte unboxes result, so the null test must come first.
			if(result!=null && result==ENCRY_CHAR){//check,已经加密过，不需要操作
				return;
			}
			byte[] head = readDecryptedHead(file);
			if(head==null) return;
			raf.seek(0);
			raf.write(head);
			// No marker means the file has never been processed, so the ID and tail are appended,
			// adding 50 bytes. A '1' tail means the ID is already there and only the tail is
			// flipped.
			if(result==null){
				raf.seek(file.length());
				// Left-pads to itemIDSize, e.g. "12345" becomes "0000012345".
				int len = itemIDSize-itemID.length();
				if(len>0){
					for(int i=0;i<len;i++){
						itemID="0"+itemID;
					}
				}
				raf.writeBytes(itemID);
				raf.writeBytes(ENCRY_TAIL);
			}else{
				raf.seek(file.length()-ENCRY_KEY_SIZE);
				raf.writeBytes(ENCRY_TAIL);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(raf!=null)try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Acts only on a '0' tail; it restores the head and writes the '1' tail, so a later encry only
	 * scrambles the head again and flips the tail.
	 */
	public static void decry(File file){
		if(!file.exists()) return;
		RandomAccessFile raf = null;
		try{
			raf  = new RandomAccessFile(file,"");
			Byte result = isRbm(file, raf);
			if(result!=null && result==ENCRY_CHAR){//check,是加密文件
				byte[] head = readDecryptedHead(file);
				if(head==null) return;
				raf.seek(0);
				raf.write(head);//write file to decrypted format
				raf.seek(file.length()-ENCRY_KEY_SIZE);
				raf.writeBytes(DECRY_TAIL);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(raf!=null)try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null when the file has no marker; otherwise reads the 10 bytes just before the tail.
	 */
	public static String getItemID(File file){
		if(!file.exists()) return null;
		String itemID = null;
		RandomAccessFile raf = null;
		try{
			raf  = new RandomAccessFile(file,"");
			if(isRbm(file, raf)==null){
				return null;
			}
			raf.seek(file.length()-ENCRY_KEY_SIZE-itemIDSize);
			byte[] b = new byte[itemIDSize];
			raf.readFully(b, 0, itemIDSize);
			itemID = new String(b);
			// Strips the padding added by encry, turning "0000012345" back into "12345".
			while(itemID.charAt(0)=='0'){
				itemID = itemID.substring(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(raf!=null)try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return itemID;
	}
	
	/**
	 * Writes the decrypted copy under an app-private file name and returns a descriptor for
	 * reading it.
	 */
	public static FileDescriptor decryMusic(File file){
		String fileName = "";
		return decryData(file, fileName);
	}

	/**
	 * Writes a full decrypted copy to the path from getCacheBaseUri, leaving the source untouched,
	 * and returns that path, or null if an IOException occurred.
	 */
	public static String decryVideo(File file){
		String fileName = PhoneDeviceInfo.getCacheBaseUri()+"";
		int headLen = DEFAULT_LENGHT;
		if(file.length()<DEFAULT_LENGHT) headLen = MIN_LENGHT;
		if(fileOutputStream!=null){
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileOutputStream = null;
		}
		if(fileInputStream!=null){
			try {
				fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileInputStream = null;
		}
		try{
			// The false flag truncates any earlier copy at that path.
			fileOutputStream =  new FileOutputStream(new File(fileName), false);
			fileInputStream = new FileInputStream(file);
			byte[] head= new byte[headLen];
			int len = fileInputStream.read(head,0,headLen);
			for (int i = len; i < headLen; i++) {
				head[i] = (byte)fileInputStream.read();
			}
			String pwd = PhoneDeviceInfo.getImei();
			if(!TextUtils.isEmpty(pwd)){
				pw=pwd;
			}
			int size = pw.length();
			for(int i=0;i<headLen;i++){
				head[i] = (byte) (pw.charAt(i%size) ^ head[i]);
			}
			// The decrypted head is written first, then the rest of the source is copied unchanged
			// in 8192-byte chunks.
			fileOutputStream.write(head, 0, headLen);
			byte[] buf = new byte[8192];
			int dataLen = 0;
			try {
				while ((dataLen = fileInputStream.read(buf))!=-1) {
					fileOutputStream.write(buf, 0, dataLen);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fileOutputStream!=null) fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(fileInputStream!=null) fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}catch(IOException e){
			e.printStackTrace();
			try {
				if(fileOutputStream!=null) fileOutputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if(fileInputStream!=null) fileInputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			fileName = null;
		}
		return fileName;

	}
	/**
	 * Same decryption as decryVideo, but the copy goes through Context.openFileOutput into
	 * app-private storage.
	 */
	private static FileDescriptor decryData(File file,String fileName){
		FileDescriptor result = null;
		int headLen = DEFAULT_LENGHT;
		if(file.length()<DEFAULT_LENGHT) headLen = MIN_LENGHT;
		Context context  = MusicApplication.getInstance();
		if(fileOutputStream!=null){
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileOutputStream = null;
		}
		if(fileInputStream!=null){
			try {
				fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileInputStream = null;
		}
		try{
			fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fileInputStream = new FileInputStream(file);
			byte[] head= new byte[headLen];
			int len = fileInputStream.read(head,0,headLen);
			for (int i = len; i < headLen; i++) {
				head[i] = (byte)fileInputStream.read();
			}
			String pwd = PhoneDeviceInfo.getImei();
			if(!TextUtils.isEmpty(pwd)){
				pw=pwd;
			}
			int size = pw.length();
			for(int i=0;i<headLen;i++){
				head[i] = (byte) (pw.charAt(i%size) ^ head[i]);
			}
			fileOutputStream.write(head, 0, headLen);
			byte[] buf = new byte[8192];
			int dataLen = 0;
			try {
				while ((dataLen = fileInputStream.read(buf))!=-1) {
					fileOutputStream.write(buf, 0, dataLen);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fileOutputStream!=null) fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(fileInputStream!=null) fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// This stream is not closed here, which keeps the returned descriptor open for the
			// caller.
			FileInputStream fis = context.openFileInput(fileName);
			result = fis.getFD();
		}catch(IOException e){
			e.printStackTrace();
			try {
				if(fileOutputStream!=null) fileOutputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if(fileInputStream!=null) fileInputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return result;

	}
	
	/**
	 * Runs an encrypt, read-ID and decrypt cycle on one file in order.
	 */
	public static void main(String[] args) {
		encry(new File(""),"12345");
		System.out.println(getItemID(new File("")));
		decry(new File(""));
	}
}

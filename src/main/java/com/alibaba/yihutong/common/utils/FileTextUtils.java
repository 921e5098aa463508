/*
 * Reads a whole file into a String and writes a String to a file, with the isSecurityFile flag
 * choosing ZSecurityFile streams, which also take the context, or plain ZFile streams. Both
 * directions copy through a 1024-char buffer with the platform default charset. They report
 * failure as null or false instead of throwing, and close their streams in finally blocks.
 */
package com.alibaba.yihutong.common.utils;

import android.content.ContextWrapper;

import com.alipay.android.phone.mobilesdk.storage.file.ZFileInputStream;
import com.alipay.android.phone.mobilesdk.storage.file.ZFileOutputStream;
import com.alipay.android.phone.mobilesdk.storage.file.ZSecurityFileInputStream;
import com.alipay.android.phone.mobilesdk.storage.file.ZSecurityFileOutputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class FileTextUtils {

	/**
	 * 安全的读取文件到String中
	 */
	public static String readFileToString(ContextWrapper app, File file,  boolean isSecurityFile) {
		StringWriter writer = new StringWriter();
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(openInputStream(app, file, isSecurityFile));
			char buf[] = new char[1024];  
			int count = 0;  
            // read returns -1 only at end of stream, and each pass writes just the count chars
            // filled, so a short final read adds no stale chars from the previous pass.
            while (-1 != (count = reader.read(buf))) {  
                writer.write(buf, 0, count);  
            }  
            return writer.toString();
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			sb.append("file2String error:").append(e.getMessage());
			return null;
		}finally{
			// reader stays null when opening failed, so only an opened stream is closed, and a
			// close error does not change the value already chosen for return.
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					StringBuilder sb = new StringBuilder();
					sb.append("file2String error:").append(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 安全的文件输入流
	 */
	private static FileInputStream openInputStream(ContextWrapper app, File file,  boolean isSecurityFile) throws IOException {
		if(isSecurityFile){
			return new ZSecurityFileInputStream(file, app);
		}else{
			return new ZFileInputStream(file);
		}
	}
	
	/**
	 * 安全的文件输出流
	 */
	private static FileOutputStream openOutputStream(ContextWrapper app, File file,  boolean isSecurityFile) throws IOException {
		if(isSecurityFile){
			return new ZSecurityFileOutputStream(file, app);
		}else{
			return new ZFileOutputStream(file);
		}
	}
	
	/**
	 * 安全的写入String到文件中
	 */
	public static boolean writeStringToFile(ContextWrapper app, String source,  File file, boolean isSecurityFile) {
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
			// A null source makes StringReader throw, which the catch turns into false.
			reader = new BufferedReader(new StringReader(source));
			writer = new BufferedWriter(new OutputStreamWriter(openOutputStream(app, file, isSecurityFile)));
			char [] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1)
            {
                writer.write(buffer, 0, read);
            }
            // Flushing and closing inside the try lets write errors reach the catch and give
            // false; the later close in finally is a no-op on a writer that is already closed.
            writer.flush();
            reader.close();
            writer.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(writer != null){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when the try block finished, meaning the whole source was written and
		// closed.
		return true;
	}
}

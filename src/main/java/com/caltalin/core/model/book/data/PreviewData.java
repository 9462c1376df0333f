/*
 * Holds a book's listing data and stores it as a fixed sequence of UTF-8 lines in the book's
 * PREVIEWDATA file. saveToFile and readFromFile use the same line order. Both first create the
 * book's folder, using the id plus "_update" when isUpdate is set, so isUpdate must be set before
 * either call.
 */
package com.caltalin.core.model.book.data;

import android.util.Log;

import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class PreviewData {
	
	public boolean requiresPassword;
	public boolean requiresToken;
	
	public String thumbUrl;
	public String url;
	public String password;
	public String login;
	public String id;
	public String name;
	public String description;
	public String token;
	
	public String ownerId;

	public Date saveDate;
	
	public boolean saved;
	public boolean isUpdate;
	
	public int dataVersion;
	public int metadataVersion;
	
	/**
	 * Gives non-null defaults to each string that saveToFile writes without a null check; saveDate
	 * and ownerId stay null, and saveToFile writes those as empty lines.
	 */
	public PreviewData()
	{
		id = "";
		name = "Untitled";
		url = "nourl";
		thumbUrl = "nourl";
		login = "";
		password = "";
		
		requiresPassword = false;
		requiresToken = false;
		saved = false;
		isUpdate = false;
		description = "";
		
		dataVersion = 0;
		metadataVersion = 0;
	}
	
	/**
	 * Writes the lines in this order: id, name, url, thumbUrl, the two flags as true or false,
	 * login, password, saveDate in milliseconds or empty, ownerId or empty, dataVersion and
	 * metadataVersion. Returns false on an I/O error.
	 */
	public boolean saveToFile()
	{
		if (!isUpdate)
			FileManager.getSharedManager().mkdir(this.id);
		else
			FileManager.getSharedManager().mkdir(this.id+"_"+"update");
		
		ResourceDefinition rd = new ResourceDefinition();
		rd.bookId = this.id;
		rd.rclass = ResourceClass.PREVIEWDATA;
		rd.isUpdate = this.isUpdate;
		File file = FileManager.getSharedManager().getFile(rd, "");
		
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"))) {
			
			writer.write(id);
			writer.newLine();
			writer.write(name);
			writer.newLine();
			writer.write(url);
			writer.newLine();
			writer.write(thumbUrl);
			writer.newLine();
			writer.write((requiresPassword == true)?("true"):("false"));
			writer.newLine();
			writer.write((requiresToken == true)?("true"):("false"));
			writer.newLine();
			writer.write(login);
			writer.newLine();
			writer.write(password);
			writer.newLine();
			Log.v("Updater", "Write: PData requires token: "+requiresToken);
			if (saveDate == null)
				writer.write("");
			else
				writer.write(String.valueOf(saveDate.getTime()));
			writer.newLine();
			if (ownerId != null)
				writer.write(ownerId);
			else
				writer.write("");
			writer.newLine();
			writer.write(String.valueOf(dataVersion));
			writer.newLine();
			writer.write(String.valueOf(metadataVersion));
			writer.newLine();
			writer.flush();

            
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
            return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
            return false;
		} catch (IOException e) {
			e.printStackTrace();
            return false;
		}
		
		return true;
	}
	
	/**
	 * bookId only locates the file; id is then replaced by the file's first line. Lines missing at
	 * the end of the file leave the string fields null.
	 */
	public boolean readFromFile(String bookId)
	{
		if (!isUpdate)
			FileManager.getSharedManager().mkdir(bookId);
		else
			FileManager.getSharedManager().mkdir(bookId+"_"+"update");
		
		ResourceDefinition rd = new ResourceDefinition();
		rd.bookId = bookId;
		rd.rclass = ResourceClass.PREVIEWDATA;
		rd.isUpdate = this.isUpdate;
		File file = FileManager.getSharedManager().getFile(rd, "");
		
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"))) {
			
			id = reader.readLine();
			name = reader.readLine();
			url = reader.readLine();
			thumbUrl = reader.readLine();
			
			String line = reader.readLine();
			// Anything other than exactly "true", including a missing line, reads as false.
			if ("true".equals(line))
				requiresPassword = true;
			else
				requiresPassword = false;
			
			line = reader.readLine();
			if ("true".equals(line))
				requiresToken = true;
			else
				requiresToken = false;
			
			Log.v("Updater", " Read: PData requires token: "+requiresToken+" "+line);
			
			login = reader.readLine();
			password = reader.readLine();
			
			String date = reader.readLine();
			
			// An empty date line leaves saveDate as it was; a non-numeric one throws
			// NumberFormatException out of this method.
			if (date != null && date.length() > 0)
			{
				saveDate = new Date(Long.parseLong(date));
			}
			
			// A null ownerId was saved as an empty line, so it reads back as an empty string.
			ownerId = reader.readLine();
			
			String ver = reader.readLine();
			
			// Files without version lines keep the current version values. A value that fails to
			// parse is printed, stops any further version reading, and the method still returns
			// true.
			if (ver != null && ver.length() > 0)
			{
				try {
					dataVersion = Integer.parseInt(ver);
				
					ver = reader.readLine();
						
					if (ver != null && ver.length() > 0)
					{
						metadataVersion = Integer.parseInt(ver);
					}
					
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}

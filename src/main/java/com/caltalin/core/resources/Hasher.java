/*
 * Keeps one MD5 hash per book page in a UTF-8 text file, one hash per line, where the line index
 * is the zero-based page index. The file's location comes from FileManager for a HASH resource,
 * keyed by book id and the update flag. getHashes loads the file into a list and putHashes
 * rewrites the whole file from a list. putHash joins the two around doHash to replace a single
 * page's entry.
 */
package com.caltalin.core.resources;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class Hasher {
	
	/**
	 * A missing file yields an empty list, and that case is not logged. If another read error
	 * occurs, the lines read before it are still returned.
	 */
	public static List<String> getHashes(String id, boolean forUpdate) {
		List<String> hashes = new ArrayList<String>();
		
		
		ResourceDefinition resource = new ResourceDefinition();
		resource.bookId = id;
		resource.rclass = ResourceClass.HASH;
		resource.isUpdate = forUpdate;
		
		File file = FileManager.getSharedManager().getFile(resource);
		try {
			
			BufferedReader in = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), "utf-8"));
		    String str;
		    while ((str = in.readLine()) != null) {
		        hashes.add(str);
		    }
		    in.close();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return hashes;
	} 
	
	/**
	 * Replaces the file's contents entirely, so the list order becomes the line order and
	 * therefore the page order.
	 */
	public static void putHashes(String id, List<String> hashes, boolean forUpdate) {
		ResourceDefinition resource = new ResourceDefinition();
		resource.bookId = id;
		resource.rclass = ResourceClass.HASH;
		resource.isUpdate = forUpdate;
		
		File file = FileManager.getSharedManager().getFile(resource);
		
		try {
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
		
			for (String str: hashes) {
		        out.write(str);
		        out.newLine();
		    }
			out.close();
		    
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads, changes and rewrites the whole file on every call; synchronized, since the page
	 * downloads finish on several threads at once.
	 */
	public static synchronized void putHash(ResourceDefinition r, boolean forUpdate) {
		List<String> hashes = getHashes(r.bookId, forUpdate);
		// If pageId is 5 and the list holds 3 entries, missing is 2. Two empty lines are added,
		// then the hash, which puts it at index 5 in a list of 6.
		if (r.pageId >= hashes.size()){
			// pad with empty entries so the new hash lands at index pageId
			int missing = r.pageId - hashes.size();
			for (int i=0; i<missing; i++) {
				hashes.add("");
			}
			hashes.add(doHash(r));
		}
		else hashes.set(r.pageId, doHash(r));
		putHashes(r.bookId, hashes, forUpdate);
	}
	
	/**
	 * Streams the resource through MD5 and returns 32 lowercase hex characters. It returns an
	 * empty string when the stream is null or reading fails.
	 */
	public static String doHash(ResourceDefinition r) {
		String hash = "";
		try (InputStream in = FileManager.getSharedManager().getInputStream(r)) {
			if (in == null) {
				Log.v("Hasher", "Input stream was null");
				hash = "";
			}
			else {
				hash = new String(Hex.encodeHex(DigestUtils.md5(in)));
				Log.v("Hasher", "Hash: "+hash);
			}			
		} catch (IOException e) {
			Log.v("Hasher", "Some error");
			e.printStackTrace();
		}
		return hash;
	}
}

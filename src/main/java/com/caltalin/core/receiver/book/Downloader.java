/*
 * Downloads book resources on background threads, one thread per download call, writing each to a
 * temp cache file and renaming it into the book's folder once complete. Progress, completion,
 * pause and failure are reported to the delegate from the download thread. openDownloadStream adds
 * the password or login ticket to the URL, opens the HTTP connection and sorts the answer into a
 * RetStream. Ids come from a shared set so that concurrent downloads get distinct temp file names.
 * A paused FULLPDF download hands back a PausedDownload, which download(rd, saved) later uses to
 * continue with a Range request.
 */
package com.caltalin.core.receiver.book;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.caltalin.core.application.MApplication;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Hasher;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.PasswordEncoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashSet;

import org.apache.commons.io.FileUtils;

public class Downloader {
	/**
	 * Receives progress, completion, pause and failure callbacks, all invoked on the download
	 * thread.
	 */
	public BookDownloaderDelegate delegate = null;
	/**
	 * Set only by the three-argument constructor; it makes openDownloadStream add the loginTicket
	 * parameter unless a password applies, and it raises both timeouts to 10 s.
	 */
	public boolean requiresToken = false;
	public boolean requiresPassword = false;
	/**
	 * Neither constructor sets this, so it must be assigned before downloading whenever
	 * requiresToken is set, since it is appended to the URL as it stands.
	 */
	public String token;
	public String login;
	public String password;
	private boolean active = true;
	/**
	 * When true, each request sends If-Modified-Since taken from modifyDate, which must then be
	 * non-null; a 304 answer reports the resource as already present.
	 */
	public boolean checkModify = false;
	public Date modifyDate;
	Handler handler = new Handler(Looper.getMainLooper()); 
	public boolean continueOnFailure = true;
	/**
	 * Ids reserved by running or paused downloads; guarded by the synchronized getId and freeId.
	 */
	public HashSet<Integer> ids = new HashSet<Integer>();
	/**
	 * One flag for every download of this instance; only FULLPDF downloads check it, after each
	 * chunk is written.
	 */
	boolean paused = false;
	
	/**
	 * Lets the anonymous Runnable in download reach openDownloadStream on this instance.
	 */
	Downloader self = this;
	
	public void pause() {
		paused = true;
	}
	
	/**
	 * Always requires a login ticket; a null login also switches to the book-wide password, which
	 * openDownloadStream checks before anything else.
	 */
	public Downloader(BookDownloaderDelegate delegate, String login, String password) {
		requiresToken = true;
		this.login = login;
		this.password = password;
		if (login == null) {
			requiresPassword = true;
		}
		init(delegate);
	}
	
	public Downloader(BookDownloaderDelegate delegate) {
		init(delegate);
	}
	
	private void init(BookDownloaderDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Returns false when the app context or the connectivity service is missing, so those cases
	 * count as offline.
	 */
	public static boolean isOnline() {
	    if (MApplication.getAppContext() == null) {
	    	Log.v("Downloader", "App context not found");
	    	return false;
	    }
	    ConnectivityManager cm =
	        (ConnectivityManager) MApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm == null) {
	    	Log.v("Downloader", "Connectivity manager not found");
	    	return false;
	    }
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Reserves and returns the smallest non-negative id not in use: with ids {0, 1, 3} it returns
	 * 2 and the set becomes {0, 1, 2, 3}.
	 */
	public synchronized int getId() {
		int i=0;
		while (ids.contains(i)) {
			i++;
		}
		ids.add(i);
		return i;
	}
	
	/**
	 * Removing an absent id, such as -1, changes nothing.
	 */
	public synchronized void freeId(int i) {
		ids.remove(i);
	}

	/**
	 * Starts a fresh download from byte 0 with a new id.
	 */
	public void download(final ResourceDefinition rd) {
		download(rd,null);
	}
	
	/**
	 * A non-null pausedDownload resumes a paused download: it reuses its id and temp file and
	 * appends from pausedDownload.bytes onward.
	 */
	public void download(final ResourceDefinition rd, final PausedDownload pausedDownload) {
		// Each call runs on its own thread, so callbacks for several resources can interleave.
		new Thread(new Runnable() {  
			public void run() {
				if (rd == null) {
					return;
				}
				if (pausedDownload==null && rd.rclass == ResourceClass.FULLPDF) {
					Log.v("PausedDownload", "Started: " + rd.bookId);
				} else if (rd.rclass == ResourceClass.FULLPDF) {
					Log.v("PausedDownload", "Continue: " + rd.bookId + ": " + pausedDownload.bytes + " of " + pausedDownload.total);
				}
				
				// A resumed download keeps its id because its temp file name is built from that
				// id.
				int id;
				if (pausedDownload == null) {
					id = getId();
				} else {
					id = pausedDownload.id;
				}
				
				// wait for a connection; i is reset to 0 once online
				int attempts = 5;
				// Polls up to 5 times at 100 ms intervals; an interrupted sleep is not counted as
				// an attempt, so the wait can run longer.
				int i = 0;
				do {
					if (isOnline()) {
						i=0;
						break;
					}
					try {
						Thread.sleep(100);
						i++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (i<attempts);
				
				// i stays nonzero only when no attempt found a connection.
				if (i != 0) {
					delegate.onDownloadFailed(rd, true, false);
					return;
				}
				
				
				RetStream input = null;
				
				// Records which image suffix succeeded and is passed to getFile so the stored name
				// matches; it stays empty in every other branch.
				String extra = "";
				if (rd.rclass==ResourceClass.IMAGE) {
					// With no known format the image is requested as .jpg first, and any exception
					// from that request falls through to a .png request.
					if (rd.format == null || rd.format.equals("")) {
						try {
							extra = ".jpg";
							input = self.openDownloadStream(rd.getAbstractUrl() + ".jpg", rd, pausedDownload);
						} catch (Exception e) {
							try {
								extra = ".png";
								input = self.openDownloadStream(rd.getAbstractUrl() + ".png", rd, pausedDownload);
							} catch (Exception e1) {
								Log.v("Downloader", "Resource (image) not found\n" + rd.getAbstractUrl() + extra);
								Log.v("Downloader", Log.getStackTraceString(e1));
								if (delegate != null) {
									delegate.onDownloadFailed(rd, true, false);
								}
								freeId(id);
								return;
							}
						}
					} else {
						try {
							input = self.openDownloadStream(rd.getAbstractUrl(), rd, pausedDownload);
						} catch (Exception e) {
							Log.v("Downloader", "Resource not found\n" + rd.getAbstractUrl());
							Log.v("Downloader", Log.getStackTraceString(e));
							if (delegate != null) {
								delegate.onDownloadFailed(rd, true, false);
							}
							freeId(id);
							return;
						}
					}
				} else {
					try {
						input = self.openDownloadStream(rd.getAbstractUrl(), rd, pausedDownload);
					} catch (Exception e) {
						Log.v("Downloader", "Resource not found\n" + rd.getAbstractUrl());
						Log.v("Downloader", Log.getStackTraceString(e));
						if (delegate != null) {
							delegate.onDownloadFailed(rd, true, false);
						}
						freeId(id);
						return;
					}					
				}
				
				try {
					// A 304 answer carries no stream; the existing copy counts as complete and the
					// delegate gets true as the second argument.
					if (input != null && input.fileExists) {
						delegate.onDownloadComplete(rd,true);
					} else {
						if (input == null) {
							throw new DownloaderException("Input RetStream is null? If this happens it's a bad, bad bug.");
						}
						// SEARCHHIGHLIGHT is exempt because its 404 RetStream carries no stream.
						if (input.input == null && rd.rclass != ResourceClass.SEARCHHIGHLIGHT) {
							throw new DownloaderException("Input InputStream is null? Undesirable, really.");
						}
						
						File file = FileManager.getSharedManager().getFile(rd, extra);
						
						File outputFile = null;
						
						// New downloads write to a cache file named from the book id and download
						// id, so concurrent downloads of one book do not share a temp file.
						if (pausedDownload == null) {
							outputFile = FileManager.getSharedManager().getCache(rd.bookId + "_temp" + id + ".publ");
						} else {
							outputFile = FileManager.getSharedManager().getCache(pausedDownload.tempFile);
							Log.v("PausedDownload", "Size of file: " + FileUtils.sizeOf(outputFile));
						}
						boolean result = true;
						// A missing search highlight is stored as an empty file at the final path,
						// so result stays true and completion is reported.
						if (input.fourohfour && rd.rclass == ResourceClass.SEARCHHIGHLIGHT) {
							if (rd.rclass == ResourceClass.SEARCHHIGHLIGHT) {
								FileUtils.write(file, "", Charset.defaultCharset());
							} else {
								result = false;
							}
						} else {
							OutputStream output = null;
							// A resumed download appends to its temp file instead of truncating
							// it.
							if (pausedDownload == null) {
								output = new FileOutputStream(outputFile);
							} else {
								output = new FileOutputStream(outputFile,true);
							}
							byte data[] = new byte[100*1024];
							long total = 0;
							int count = 0;
							// total starts at the bytes already stored, so progress and the saved
							// count cover the whole file.
							if (pausedDownload != null) {
								total = pausedDownload.bytes;
							}
							while ((count = input.input.read(data)) != -1) {
								total += count;
								if (delegate != null) {
									// input.length is this response's Content-Length, -1 when
									// absent; after a Range request it is only the remainder, so
									// resumed progress divides by the saved total instead: paused
									// at 40 of 100 bytes, 10 more bytes give 50/100 = 0.5.
									if (pausedDownload == null) {
										delegate.onDownloadProgress(rd, (float)total/(float)input.length);
									} else {
										delegate.onDownloadProgress(rd, (float)total/(float)pausedDownload.total);
									}
								}
								output.write(data, 0, count);
								// Checked only after a chunk is written, so one more chunk of up
								// to 100 KB can land after pause(), and the saved byte count
								// always matches what is on disk.
								if (paused && rd.rclass == ResourceClass.FULLPDF) {
									PausedDownload saved;
									if (pausedDownload == null) {
										// Keeps the same temp name and id. This thread returns
										// without freeing the id (id is set to -1 before the finally
										// below), so the resume frees it when it finishes.
										saved = new PausedDownload(rd, rd.bookId + "_temp" + id + ".publ", total, input.length,id);
									} else {
										// Keeps the original total so later progress still refers
										// to the full file.
										saved = new PausedDownload(rd, rd.bookId + "_temp" + id + ".publ", total, pausedDownload.total,id);
									}
									if (rd.rclass == ResourceClass.FULLPDF) {
										Log.v("PausedDownload", "Pause: " + rd.bookId + ": " + saved.bytes + " of " + saved.total);
									}
									if (delegate != null) {
										delegate.onDownloadPaused(rd, saved);
									}
									// Flushes and closes before returning so the temp file holds
									// exactly saved.bytes when the resume opens it.
									output.flush();
									output.close();
									input.input.close();
									id = -1;
									return;
								}
							}
							if (rd.rclass == ResourceClass.FULLPDF) {
								Log.v("PausedDownload", "Downloaded: " + rd.bookId);
								Log.v("PausedDownload", "Size of completed file: " + FileUtils.sizeOf(outputFile));
							}
							output.flush();
							output.close();
							input.input.close();
							// Creates the book folder first so the rename has a target directory.
							FileManager.getSharedManager().mkdir(rd.bookId);
							// Moving the finished temp file means the final path never holds a
							// partial download; renameTo reports failure by returning false rather
							// than throwing.
							result = outputFile.renameTo(file);
						}
						
						// A failed move is reported with false as the second argument, unlike the
						// network and read failures below.
						if (!result) {
							Log.v("Downloader",
									"Move to folder failed\n" + (rd.rclass == ResourceClass.IMAGE ? rd.getAbstractUrl() + extra : rd.url) + " " + file.toString() + " " + outputFile.toString());
							if (delegate != null) {
								delegate.onDownloadFailed(rd,false,false);
							}
						} else {
							// The hash is recorded only for thumbnail images, before completion is
							// reported, so a finished update finds every page's hash.
							if (rd.rclass == ResourceClass.IMAGE && rd.quality != null && rd.quality == Quality.THUMBNAIL) {
								Hasher.putHash(rd, rd.isUpdate);
							}
							if (delegate != null) {
								delegate.onDownloadComplete(rd,false);
							}
							Log.v("Downloader", "Download apparently succeeded\n" + rd.getAbstractUrl());
						}
					}
				} catch (DownloaderException e) {
					Log.v(
							"Downloader",
							"Download failed\n" + (rd.rclass == ResourceClass.IMAGE ? rd.getAbstractUrl() + extra : rd.getAbstractUrl()));
					Log.v("Downloader", Log.getStackTraceString(e));
					if (delegate != null) {
						delegate.onDownloadFailed(rd, true, false);
					}
				} catch (FileNotFoundException e) {
					Log.v("Downloader", Log.getStackTraceString(e));
					if (delegate != null) {
						delegate.onDownloadFailed(rd, true, false);
					}
				} catch (IOException e) {
					Log.v("Downloader", Log.getStackTraceString(e));
					if (delegate != null) {
						delegate.onDownloadFailed(rd, true, false);
					}
				} finally {
					freeId(id);
				}
			}
		}).start();
	}
	
	/**
	 * Result of openDownloadStream: either a flag for a 304 (fileExists) or for a SEARCHHIGHLIGHT
	 * 404 (fourohfour), or an open stream together with its Content-Length.
	 */
	public class RetStream {
		public InputStream input;
		public int length;
		public boolean passwordError=false;
		public boolean fileExists = false;
		public boolean fourohfour = false;
	}
	
	/**
	 * Only the first matching credential is added, in the order book password, page password, book
	 * ticket, page ticket. Any other status or content type throws, which download turns into a
	 * failure or, for a formatless image, into the .png retry.
	 */
	private RetStream openDownloadStream(String inurl, ResourceDefinition rd, PausedDownload pausedDownload) throws Exception, FileNotFoundException {
		RetStream r = null;
		URL url = null;
		if (requiresPassword) { // if the whole book requires a password
			url = new URL(inurl + "?password=" + PasswordEncoder.encodePassword(password));
		} else if (rd.requiresPassword) { // if it's just this page
			url = new URL(inurl + "?password=" + PasswordEncoder.encodePassword(rd.password));
		} else if (requiresToken) { // if the whole book requires a token
			url = new URL(inurl + "?loginTicket=" + token);
		} else if (rd.requiresToken) { // if it's just this page
			url = new URL(inurl + "?loginTicket=" + rd.token);
		}  else {
			url = new URL(inurl);
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Downloads that need a ticket get 10 s connect and read timeouts, all others 5 s.
		if (requiresToken) {
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.setConnectTimeout(10000 /* milliseconds */);
		} else {
			connection.setReadTimeout(5000 /* milliseconds */);
			connection.setConnectTimeout(5000 /* milliseconds */);
		}
		if (pausedDownload != null) {
			// range offsets are zero-based, so resume at the first byte not yet stored
			connection.setRequestProperty("Range", "bytes=" + pausedDownload.bytes + "-");
		}
		if (checkModify) {
			connection.setIfModifiedSince(modifyDate.getTime());
		}

		connection.connect();

		if (checkModify) {
			Date d = new Date(connection.getLastModified());
			Log.v("Updater", "Updated: " + d.toString());
			Log.v("Updater", " System: " + modifyDate.toString());
		}
		
		// 304 is checked first, so an unchanged resource is reported before its content type
		// matters.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) { 
			r = new RetStream();
			r.fileExists = true;
			Log.v("Updater","Page " + rd.pageId + " wasn't changed.");
		} else if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND && rd.rclass == ResourceClass.SEARCHHIGHLIGHT) {
			r = new RetStream();
			r.fourohfour = true;
		} else if (connection.getResponseCode() < 400 && connection.getContentType() != null && (connection.getContentType().contains("image") || connection.getContentType().contains("plain")      || connection.getContentType().contains("stream") || connection.getContentType().contains("pdf"))) {
			Log.v("Downloader", connection.getResponseCode() + " " + connection.getContentType());
			int fileLength = connection.getContentLength();
	
			InputStream input = new BufferedInputStream(connection.getInputStream());
			r = new RetStream();
			r.input = input;
			r.length = fileLength;
		} else {
			throw new Exception("Sux, couldn't get file");
		}
		return r;
	}
	
	/**
	 * Only clears the flag; a paused download continues only when download is called again with
	 * its PausedDownload.
	 */
	public void resume() {
		paused = false;
	}
}

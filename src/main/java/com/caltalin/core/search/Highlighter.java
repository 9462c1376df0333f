/*
 * Turns a search query into colored highlight rectangles on one page of a book, using the page's
 * search-highlight text resource. The resource's first line is skipped. Each later line holds a
 * word, a char-2 separator, an optional 'R' marker, and then geometry segments separated by char
 * 4. highlightPageWords marks every place where any query word occurs inside a stored word.
 * highlightPageExact marks only runs of consecutive lines that match the whole query and takes the
 * rectangles from highlightWord. Both replace the page's highlights list.
 */
package com.caltalin.core.search;

import android.graphics.RectF;

import com.cyvoza.airviewer.AirNode;
import com.cyvoza.airviewer.AirPage;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Highlighter {

	/**
	 * Supplies the pages, resource definitions, minimum word length and search color that every
	 * method here reads.
	 */
	Book book;
	
	public Highlighter(Book book) {
		this.book = book;
	}
	
	/**
	 * Removes the highlight nodes of every page; nothing is read from storage.
	 */
	public void dropHighlights() {
		for (int i = 0; i < book.pages.size(); i++) {
			book.pages.get(i).page.highlights.clear();
		}
	}
	
	/**
	 * Marks each place where a query word appears anywhere inside a stored word, so "cat" also
	 * marks part of "concatenate". The page is cleared first, so a missing resource leaves it with
	 * no highlights. Query words shorter than minWordLength are dropped.
	 */
	public void highlightPageWords(String query, int pageId) {
		AirPage page = book.pages.get(pageId).page; page.highlights.clear();
		ResourceDefinition r = book.getDefinition(pageId, null); r.rclass = ResourceClass.SEARCHHIGHLIGHT;
		List<String> qwords = Search.getWordArray(query.toLowerCase(Locale.getDefault()), book.data.minWordLength);
		if (FileManager.getSharedManager().fileExists(r)) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(FileManager.getSharedManager().getInputStream(r), "utf-8"))) {
				String line = reader.readLine();
				// The first line is read and discarded; an empty resource returns with the page
				// already cleared.
				if (line == null) return;
				
				while ((line = reader.readLine()) != null) {
					// Char 2 ends the word text; a line without it carries no geometry and is
					// skipped.
					int pos = line.indexOf(2), start;
					if (pos < 0) continue;
					
					String word = line.substring(0, pos);
					boolean rtl = false;
					for (String qw : qwords) {
						// index is where the query word starts inside the stored word, and the
						// characters before it are left unmarked.
						int index = word.toLowerCase(Locale.getDefault()).indexOf(qw);
						if (index < 0) continue;
						pos = line.indexOf(2); // the segments below reuse pos
						
						// After the separator, 'R' marks right-to-left text and is followed by one
						// more character before the geometry, hence the skip of 3 instead of 1.
						// Once set, rtl stays true for the remaining query words of this line.
						if (line.charAt(pos + 1) == 'R') {
							pos += 3; rtl = true;
						} else pos += 1;
						
						String content = line.substring(pos);
						
						// Char 4 splits the geometry into segments; i counts how many characters
						// the earlier segments covered.
						String[] segments = content.split(new String(Character.toChars(4)));
						int i = 0;
						for (String segment : segments) {
							// Stops once the segments read so far reach the end of the match,
							// which is index plus the query length.
							if (i >= qw.length() + index) break;
							int skipped = i;
							
							// Find X
							pos = 0; start = pos; pos = segment.indexOf(2, pos);
							if (pos < 0) continue;
							// Only the digits of each field are kept before parsing, so a sign is
							// dropped; x, y and height are in tenths, so "1234" becomes 123.4. A
							// field with no digits makes parseInt throw NumberFormatException.
							float startx = Integer.parseInt(segment.substring(start, pos).replaceAll("\\D+","")) / 10.0f;
							
							// Find Y
							pos += 1; start = pos; pos = segment.indexOf(2, pos);
							if (pos < 0) continue;
							float starty = Integer.parseInt(segment.substring(start, pos).replaceAll("\\D+","")) / 10.0f;

							// Find angle
							pos += 1; start = pos; pos = segment.indexOf(2, pos);
							if (pos < 0) continue;
							// The angle is kept whole here and divided by 1000 when it is put on
							// the node.
							float angle = Integer.parseInt(segment.substring(start, pos).replaceAll("\\D+","")) / 1.0f;

							// Find height
							pos += 1; start = pos; pos = segment.indexOf(2, pos);
							if (pos < 0) continue;
							float height = Integer.parseInt(segment.substring(start, pos).replaceAll("\\D+","")) / 10.0f;

							// Find widths
							pos += 1;
							// Char 3 splits the width list, and the segment covers widths.length
							// characters.
							String[] widths = segment.substring(pos).split(new String(Character.toChars(3)));
							
							if (i < qw.length() + index) {
								AirNode node = new AirNode();
								node.color = book.data.searchColor;
								node.useColor = true;
								node.rotation = angle / 1000.0f;
								
								float leftOffset = 0;
								// leftOffset skips the characters before the match inside this
								// segment and width reaches the last matched character; both
								// indexes are clamped to the last entry. With widths 50,120,200,
								// index 1, query length 2 and skipped 0, leftOffset is 5.0 and
								// width is 20.0, so the rectangle spans x+5 to x+20.
								if (index - skipped > 0) leftOffset = Integer.parseInt(widths[Math.min(index - skipped - 1, widths.length - 1)].replaceAll("\\D+","")) / 10.0f;
								float width = Integer.parseInt(widths[Math.min(widths.length - 1, qw.length() + index - 1 - skipped)].replaceAll("\\D+","")) / 10.0f;
								// Adding this segment's character count keeps skipped correct for
								// the next segment.
								i += widths.length;
								
								// Right-to-left text runs leftward from x, so the same example
								// gives x-20 to x-5.
								if (!rtl) node.coordinates = new RectF(startx + leftOffset, starty, startx + width, starty + height);
								else node.coordinates = new RectF(startx - width, starty, startx - leftOffset, starty + height);
								
								page.highlights.add(node);
							}
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				// Read failures are only printed, and the nodes added before the failure stay on
				// the page.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes every SPLITTERS character. Each one is escaped with a backslash, so regex
	 * metacharacters such as '.', '?' and '(' match literally. A null input yields the text
	 * "null".
	 */
	public static String cleanSplitters(String input) {
		String out = new StringBuilder(String.valueOf(input)).toString();
		for (int i = 0; i < Search.SPLITTERS.length; i++) out = out.replaceAll("\\" + String.valueOf(Search.SPLITTERS[i]), "");
		return out;
	}
	
	/**
	 * Marks only places where the query words follow each other on consecutive lines. The first
	 * query word must end a stored word, middle words must equal whole words, and the last must
	 * begin a word. Splitters are removed on both sides, so "big red car" matches the stored words
	 * "Big,", "red" and "cars".
	 */
	public void highlightPageExact(String query, int pageId) {
		AirPage page = book.pages.get(pageId).page; page.highlights.clear();
		ResourceDefinition r = book.getDefinition(pageId, null); r.rclass = ResourceClass.SEARCHHIGHLIGHT;
		List<String> qwords = Search.getWordArray(query.toLowerCase(Locale.getDefault()), book.data.minWordLength);
		
		for (int i = 0; i < qwords.size(); i++) qwords.set(i, cleanSplitters(qwords.get(i)));
		
		if (FileManager.getSharedManager().fileExists(r)) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(FileManager.getSharedManager().getInputStream(r), "utf-8"))) {
				String line = reader.readLine();
				if (line == null) return;
				
				// items holds every line after the header, so later words can be read by offset.
				// nodes gathers the run for one start, and confirmedNodes keeps the completed
				// runs.
				List<String> items = new ArrayList<String>();
				List<AirNode> nodes = new ArrayList<AirNode>();
				List<AirNode> confirmedNodes = new ArrayList<AirNode>();
				
				while ((line = reader.readLine()) != null) items.add(line);
				
				// The bound leaves room for the following query words.
				for (int j = 0; j <= items.size() - qwords.size(); j++) {
					String item = items.get(j);
					int pos = item.indexOf(2);
					if (pos < 0) continue;
					String word = cleanSplitters(item.substring(0, pos)).toLowerCase(Locale.getDefault());
					String qw = qwords.get(0);
					if (!word.endsWith(qw)) continue; // Skip if no success
					
					// The first word is marked from where the query word starts to the word's end;
					// for "unbig" and "big", index is 2.
					int index = word.length() - qw.length();
					
					boolean rtl = false;
					if (item.charAt(pos + 1) == 'R') {
						pos += 3; rtl = true;
					} else pos += 1;
					
					// Found initial word
					String content = item.substring(pos);
					// highlightWord receives the character range from index up to word.length(),
					// end excluded.
					nodes.addAll(highlightWord(content, index, word.length(), rtl, page));
					
					// Process up to the last word
					boolean ok = true;
					// Middle words sit at items j+k. One- and two-word queries skip this loop.
					for (int k = 1; k < qwords.size() - 1; k++) {
						item = items.get(k + j);
						pos = item.indexOf(2);
						if (pos < 0) { ok = false; break; }
						word = cleanSplitters(item.substring(0, pos)).toLowerCase(Locale.getDefault());
						// A middle word that does not match rejects the whole run.
						if (!word.equals(qwords.get(k))) { ok = false; break; }
						
						if (item.charAt(pos + 1) == 'R') {
							pos += 3; rtl = true;
						} else pos += 1;
						
						// Found word
						content = item.substring(pos);
						nodes.addAll(highlightWord(content, 0, word.length(), rtl, page));
					}
					
					// A missing separator or a different middle word discards the partial nodes
					// for this start.
					if (!ok) nodes.clear();
					else {
						// Process last word
						if (qwords.size() > 1) {
							// The last query word sits at item j+n-1, which the bound on j keeps
							// in range.
							item = items.get(qwords.size() + j - 1); // Last item
							// A missing separator or a last word that does not start with the
							// query word drops this start's nodes and moves on.
							pos = item.indexOf(2); if (pos < 0) { nodes.clear(); continue; }
							word = cleanSplitters(item.substring(0, pos)).toLowerCase(Locale.getDefault());
							if (!word.startsWith(qwords.get(qwords.size() - 1))) { nodes.clear(); continue; }
							
							if (item.charAt(pos + 1) == 'R') {
								pos += 3; rtl = true;
							} else pos += 1;
							
							// Found new word
							content = item.substring(pos);
							// Only as many characters as the last query word has are marked, not
							// the whole stored word.
							nodes.addAll(highlightWord(content, 0, qwords.get(qwords.size() - 1).length(), rtl, page));
							confirmedNodes.addAll(nodes);
							nodes.clear();
						} else {
							// A one-word query is confirmed by the suffix test alone.
							confirmedNodes.addAll(nodes);
							nodes.clear();
						}
					}
				}
				
				// The page's list is replaced only after every start has been checked; a read
				// failure before this leaves the page cleared.
				page.highlights.clear();
				page.highlights.addAll(confirmedNodes);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds, but does not add to the page, nodes covering characters start up to end (exclusive)
	 * of one word. It uses the same segment layout and tenth units as highlightPageWords. If end
	 * is 3 and the first segment has 2 widths, the second segment has skipped 2 and takes
	 * widths[0] as its width.
	 */
	public List<AirNode> highlightWord(String segstring, int start, int end, boolean rtl, AirPage page) {
		String[] segments = segstring.split(new String(Character.toChars(4))); int pos, _start;
		int i = 0;
		List<AirNode> list = new ArrayList<AirNode>();
		
		for (String segment : segments) {
			if (i >= end) break;
			int skipped = i;
			
			pos = 0; _start = pos; pos = segment.indexOf(2, pos);
			if (pos < 0) continue;
			float startx = Integer.parseInt(segment.substring(_start, pos).replaceAll("\\D+","")) / 10.0f;
			
			pos += 1; _start = pos; pos = segment.indexOf(2, pos);
			if (pos < 0) continue;
			float starty = Integer.parseInt(segment.substring(_start, pos).replaceAll("\\D+","")) / 10.0f;

			pos += 1; _start = pos; pos = segment.indexOf(2, pos);
			if (pos < 0) continue;
			float angle = Integer.parseInt(segment.substring(_start, pos).replaceAll("\\D+","")) / 1.0f;

			pos += 1; _start = pos; pos = segment.indexOf(2, pos);
			if (pos < 0) continue;
			float height = Integer.parseInt(segment.substring(_start, pos).replaceAll("\\D+","")) / 10.0f;

			pos += 1;
			String[] widths = segment.substring(pos).split(new String(Character.toChars(3)));
			
			if (i < end) {
				AirNode node = new AirNode();
				node.color = book.data.searchColor;
				node.useColor = true;
				node.rotation = angle / 1000.0f;
				
				float leftOffset = 0;
				if (start - skipped > 0) leftOffset = Integer.parseInt(widths[Math.min(start - skipped - 1, widths.length - 1)].replaceAll("\\D+","")) / 10.0f;
				float width = Integer.parseInt(widths[Math.min(widths.length - 1, end - 1 - skipped)].replaceAll("\\D+","")) / 10.0f;
				
				i += widths.length;
				if (!rtl) node.coordinates = new RectF(startx + leftOffset, starty, startx + width, starty + height);
				else node.coordinates = new RectF(startx - width, starty, startx - leftOffset, starty + height);
				
				list.add(node);
			}
		}
		
		return list;
	}
}

/*
 * Keeps one process-wide map from book ID to Book, reached through getActiveBooks, which creates
 * the single instance on its first call.
 */
package com.caltalin.core.model.shelf;

import com.caltalin.core.model.book.Book;

import java.util.HashMap;

public class ActiveBooks {

	private static ActiveBooks _books = null;
	public HashMap<String, Book> books = new HashMap<String, Book>();
	
	public static ActiveBooks getActiveBooks() {
		if (_books == null) _books = new ActiveBooks();
		return _books;
	}
	private ActiveBooks(){}
	
	public Book getBook(String bookId){
		return books.get(bookId);
	}
	
	public void setBook(String bookId, Book book){
		// An ID already present has its Book replaced.
		books.put(bookId, book);
	}
	
	public void clear(){
		books.clear();
	}

}

package com.caltalin.core.model.shelf;

/**
 * Holds no data; getSharedModel hands out one shared instance.
 */
public class SavedBooksModel {

	private static SavedBooksModel _model;
	
	public static SavedBooksModel getSharedModel(){
		if (_model == null) _model = new SavedBooksModel();
		return _model;
	}
	
	private SavedBooksModel(){}
	
}

package com.caltalin.core.model.shelf;

/**
 * Holds no data; getSharedModel is an instance method, so it caches per instance.
 */
public class SavedBooksModel {

	private SavedBooksModel _model;
	
	public SavedBooksModel getSharedModel(){
		if (_model == null) _model = new SavedBooksModel();
		return _model;
	}
	
	private SavedBooksModel(){}
	
}

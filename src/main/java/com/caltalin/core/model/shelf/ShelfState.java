package com.caltalin.core.model.shelf;

/**
 * States follow in declared order, titles first, then images, then loaded.
 */
public enum ShelfState {
	//Initial state, books are loaded
	LOAD_TITLES,
	//Second state, book images are loaded in
	LOAD_IMAGES,
	//Default state of shelf
	LOADED
}

/*
 * Failure causes passed with a cancelled add, as in cancelAdd.
 */
package com.caltalin.core.model.shelf;

public enum ErrorType {
	NOT_FOUND,
	OPEN_ERROR,
	NO_INTERNET
}

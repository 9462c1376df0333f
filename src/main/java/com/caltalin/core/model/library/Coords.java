/*
 * A book position as a category index plus a slot index; equals compares both values, so list
 * lookups and removals match by value rather than by identity.
 */
package com.caltalin.core.model.library;

public class Coords
{
	public int category = 0;
	public int book = 0;
	
	
	
	
	public Coords()
	{
	}
	
	public Coords(int category, int book)
	{
		this.category = category;
		this.book = book;
	}
	
	@Override public boolean equals(Object o)
	{
		if(this == o) return true;
		if(!(o instanceof Coords)) return false;
		Coords c = (Coords) o;
		return category == c.category && book == c.book;
	}
}

/*
 * One book entry placed in a category slot, with its thumbnail address.
 */
package com.caltalin.core.model.library;

public class ShelfBook
{
	public String id;
	public String name;
	
	public String thumbnailUrl;
	
	
	

	public ShelfBook()
	{
	}

}

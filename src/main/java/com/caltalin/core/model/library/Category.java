/*
 * One library category, whose books array holds count slots that are filled page by page.
 */
package com.caltalin.core.model.library;

public class Category
{
	public String id;
	public String name;
	public ShelfBook books[];
	public int count;
	
	
	public Category()
	{
	}
	
	

}

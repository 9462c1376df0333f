package com.caltalin.publicapi;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Shared base of the Vector* list classes of publicapi and nativeapi. The list element holds one
 * child element per item; the constructor converts each child with complexItem (child elements)
 * or primitiveItem (text) and skips the children they return null for, including nil ones.
 * Written back, each item is one element named itemName.
 */
public abstract class VectorBase<E> extends Vector<E> implements KvmSerializable {
	private final String itemName;

	protected VectorBase(String itemName, SoapObject soapObject) {
		this.itemName = itemName;
		// A null element gives an empty list that keeps itemName, so it can still be written.
		if (soapObject == null)
			return;
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			Object property = soapObject.getProperty(i);
			E item = null;
			// A child that is neither SoapObject nor SoapPrimitive yields no item.
			if (property instanceof SoapObject)
				item = complexItem((SoapObject) property);
			else if (property instanceof SoapPrimitive)
				item = primitiveItem(property.toString());
			// A null result means skip, so the list can be shorter than the element's child count.
			if (item != null)
				add(item);
		}
	}

	/**
	 * Both converters default to null. A subclass overrides only the kinds it accepts.
	 */
	protected E complexItem(SoapObject soapObject) {
		return null;
	}

	protected E primitiveItem(String text) {
		return null;
	}

	@Override
	public Object getProperty(int index) {
		// Items are written from the list itself, so changes made after parsing are sent.
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	/**
	 * Ignored, as in the other data classes.
	 */
	@Override
	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Only the name is set; the type is left as the caller passed it.
		info.name = itemName;
	}
}

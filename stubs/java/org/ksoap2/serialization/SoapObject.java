// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * A complex element: the operation wrapper of a request, or a reply element with child elements
 * (or with no content). Properties keep their order; a name may repeat (list items).
 */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** True when a child element has this local name, even if its value is null (i:nil). */
	public boolean hasProperty(String name) {
		return names.contains(name);
	}

	/** The first property with this local name, or null when there is none. */
	public Object getProperty(String name) {
		// A missing name gives null here, whereas ksoap2 throws a RuntimeException.
		int index = names.indexOf(name);
		return index < 0 ? null : values.get(index);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}
}

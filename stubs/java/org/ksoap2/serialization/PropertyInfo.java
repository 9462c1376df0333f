// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2.serialization;

/**
 * Name and type of one KvmSerializable property, filled in by getPropertyInfo. Only the name is
 * used when writing: values are written from their own runtime type.
 */
public class PropertyInfo {
	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> INTEGER_CLASS = Integer.class;
	public static final Class<?> BOOLEAN_CLASS = Boolean.class;
	public static final Class<?> VECTOR_CLASS = java.util.Vector.class;

	public String name;
	public Object type;
}

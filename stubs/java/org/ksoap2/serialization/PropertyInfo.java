// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo: the type field and STRING_CLASS the app sets.
package org.ksoap2.serialization;

public class PropertyInfo {

	public static final Class<?> STRING_CLASS = String.class;

	public Object type;
}

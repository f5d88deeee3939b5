package com.Norlatec.Framework;

/**
 * String utilities shared by the applications.
 */
public class StringHelper {

	/**
	 * Joins the parts with the separator. Example: join(",", {"a","b"}) gives "a,b"; no parts give "".
	 */
	public static String join(String a_separator, String[] a_parts) {
		StringBuilder _builder = new StringBuilder();
		for (int i = 0; i < a_parts.length; i++) {
			if (i > 0)
				_builder.append(a_separator);
			_builder.append(a_parts[i]);
		}
		return _builder.toString();
	}
}

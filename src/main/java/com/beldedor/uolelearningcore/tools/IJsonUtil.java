/*
 * Declares JSON conversion of objects to text and back, by class or by reflective Type.
 */
package com.beldedor.uolelearningcore.tools;

import java.lang.reflect.Type;

public interface IJsonUtil {
	
	String toJson(Object src);
	<T> T fromJson(String json, Class<T> classOfT);
	Object fromJson(String json, Type typeOfT);

}

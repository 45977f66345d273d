/*
 * Gson adapter that maps a JSON string to the TargetType constant whose name matches it once
 * uppercased.
 */
package com.beldedor.uolelearningcore.tools.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.beldedor.uolelearningcore.models.TargetType;

import java.lang.reflect.Type;

public class TargetTypeDeserializer implements JsonDeserializer<TargetType> {
	@Override
	public TargetType deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		String value = json.getAsString();
		TargetType.getValue(value);
		// The returned constant comes from valueOf on the uppercased text. An unmatched name
		// throws IllegalArgumentException out of the parse.
		return TargetType.valueOf(value.toUpperCase());
	}
}

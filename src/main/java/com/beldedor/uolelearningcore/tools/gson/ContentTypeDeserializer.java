/*
 * Gson adapter that turns a JSON string into the RetrieveType constant of the same name, ignoring
 * case.
 */
package com.beldedor.uolelearningcore.tools.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.beldedor.uolelearningcore.models.RetrieveType;

import java.lang.reflect.Type;

public class ContentTypeDeserializer implements JsonDeserializer<RetrieveType> {
	@Override
	public RetrieveType deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		// Uppercasing lets any casing match, e.g. the value abc is looked up as ABC. A name with
		// no matching constant makes valueOf throw IllegalArgumentException, which aborts the
		// parse.
		return RetrieveType.valueOf(json.getAsString().toUpperCase());
	}
}

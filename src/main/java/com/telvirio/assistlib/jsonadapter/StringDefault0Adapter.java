/*
 * Gson serializer and deserializer for String values. On reading, a JSON value whose text is
 * "null" becomes a Java null, and any other value gives its string form. On writing, the string is
 * wrapped as a JSON primitive.
 */
package com.telvirio.assistlib.jsonadapter;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class StringDefault0Adapter implements JsonSerializer<String>,
        JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
        // An exception from the first getAsString is ignored, so the second call below raises it.
        try {
            // the literal text "null" becomes a null value
            if (TextUtils.equals(json.getAsString(),"null"))
                return null;
        } catch (Exception ignored) {
        }
        try {
            return json.getAsString();
        } catch (NumberFormatException e) {
            // Only NumberFormatException is converted to Gson's syntax error; other exceptions
            // propagate unchanged.
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(String src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

}

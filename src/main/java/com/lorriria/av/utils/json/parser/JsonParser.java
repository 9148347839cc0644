/*
 * Turns a token list into an Android Intent whose extras mirror one flat JSON object. The public
 * parse stores the list in a field, and the private parse reads the first token. parseJsonObject
 * then walks the remaining tokens and calls parseJsonArray for array values. Each loop keeps a bit
 * mask of the token types allowed next, and checkExpectToken rejects any token outside it. Numbers
 * become int, long or double extras, strings and booleans are stored directly, and only string
 * arrays are accepted; nested objects and nulls throw JsonParseException.
 */
package com.lorriria.av.utils.json.parser;

import android.content.Intent;

import com.lorriria.av.utils.json.exception.JsonParseException;
import com.lorriria.av.utils.json.token.JsonToken;
import com.lorriria.av.utils.json.token.JsonTokenList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JsonParser { 
	/**
	 * For keys in this set, integer numbers always become a long extra, even when they would fit
	 * in an int.
	 */
	private static final Set<String> FORCE_LONG = new HashSet<String>();
	static {
		FORCE_LONG.add("sound_id");
	}
	private JsonTokenList tokens;

	private void checkExpectToken(JsonToken.Type type, int expect) {
		// Type codes act as bit flags: a token passes only when its code shares a bit with the
		// OR-ed mask of allowed types.
		if ((type.getCode() & expect) == 0) {
			throw new JsonParseException("Parse error, invalid Token.");
		}
	}

	private Intent parse() {
		Intent root = null;
		JsonToken token = tokens.next();
		// An empty token list yields an Intent with no extras rather than an error.
		if(token == null){
			root = new Intent();
		} else if (token.getType() == JsonToken.Type.BEGIN_OBJECT) {
			root = parseJsonObject();
		} else if (token.getType() == JsonToken.Type.BEGIN_ARRAY){
			throw new JsonParseException("not support root is array.");
		} else{
			throw new JsonParseException("Parse error, invalid Token.");
		}
		return root;
	}
	
	private String[] parseJsonArray() {
		List<String> results = new ArrayList<String>();
		
		// The array may open with an element or close at once, so "[]" returns an empty array.
		int expectToken = JsonToken.Type.BEGIN_ARRAY.getCode()
					| JsonToken.Type.END_ARRAY.getCode()
					| JsonToken.Type.BEGIN_OBJECT.getCode()
					| JsonToken.Type.NULL.getCode()
					| JsonToken.Type.NUMBER.getCode()
					| JsonToken.Type.BOOLEAN.getCode()
					| JsonToken.Type.STRING.getCode();
		
		while (tokens.hasMore()) {
			JsonToken token = tokens.next();
			final JsonToken.Type type = token.getType();
			final String value = token.getValue();
			switch (type) {
				case BEGIN_OBJECT:
				case NULL:
				case BEGIN_ARRAY:
				case NUMBER:
				case BOOLEAN:
					checkExpectToken(type, expectToken);
					
					expectToken = JsonToken.Type.SEP_COMMA.getCode()
								| JsonToken.Type.END_ARRAY.getCode();
					// Non-string elements pass the mask check and are then rejected, so only
					// string arrays come back.
					throw new JsonParseException("parseJsonArray only support string array");
					
				case END_DOCUMENT:
				case END_ARRAY: {
					checkExpectToken(type, expectToken);
					return results.toArray(new String[0]);
				}
	
				case STRING:
					checkExpectToken(type, expectToken);
					
					
					results.add(value);
					
					expectToken = JsonToken.Type.SEP_COMMA.getCode()
								| JsonToken.Type.END_ARRAY.getCode();
					
					break;
				case SEP_COMMA:
					checkExpectToken(type, expectToken);
	
					// After a comma an element is required, so in ["a",] the closing bracket fails
					// the mask check.
					expectToken = JsonToken.Type.STRING.getCode()
								| JsonToken.Type.NULL.getCode()
								| JsonToken.Type.NUMBER.getCode()
								| JsonToken.Type.BOOLEAN.getCode()
								| JsonToken.Type.BEGIN_ARRAY.getCode()
								| JsonToken.Type.BEGIN_OBJECT.getCode();
					break;
				default:
					throw new JsonParseException("Unexpected Token.");
			}
		}
		
		// Running out of tokens before the closing bracket is an error.
		throw new JsonParseException("Parse error, invalid Token.");
	}

	private Intent parseJsonObject() {
		Intent results = new Intent();
		// An object must start with a key or close at once, so "{}" returns an empty Intent.
		int expectToken = JsonToken.Type.STRING.getCode()
				| JsonToken.Type.END_OBJECT.getCode();

		// Holds the last key read; each value branch after its colon stores under it.
		String curkey = null;

		while (tokens.hasMore()) {
			JsonToken token = tokens.next();
			final JsonToken.Type type = token.getType();
			final String value = token.getValue();

			switch (type) {
				case BEGIN_OBJECT:
				case NULL:
					checkExpectToken(type, expectToken);
	
					expectToken = JsonToken.Type.SEP_COMMA.getCode()
							| JsonToken.Type.END_OBJECT.getCode();
					throw new JsonParseException("parseJsonObject not support BEGIN_OBJECT or NULL.");

				case END_OBJECT:
				case END_DOCUMENT: {
					checkExpectToken(type, expectToken);
					return results;
				}
	
				case BEGIN_ARRAY: {
					checkExpectToken(type, expectToken);
					
					// The nested call consumes tokens through the closing bracket, leaving the
					// list at the following comma or brace.
					results.putExtra(curkey, parseJsonArray());
					
					expectToken = JsonToken.Type.SEP_COMMA.getCode()
								| JsonToken.Type.END_OBJECT.getCode();
	
					break;
				}
	
				case NUMBER:
					checkExpectToken(type, expectToken);
					// Example: "1.5" or "2e3" becomes a double and "42" an int. "3000000000"
					// exceeds Integer.MAX_VALUE and stays a long, and under sound_id even "42" is
					// stored as a long.
					if (value.contains(".") || value.contains("e")
							|| value.contains("E")) {
						results.putExtra(curkey, Double.parseDouble(value));
					} else {
						if (FORCE_LONG.contains(curkey)) {
							results.putExtra(curkey, Long.parseLong(value));
						} else {
							Long number = Long.valueOf(value);
							if(number<=Integer.MAX_VALUE && number>=Integer.MIN_VALUE)
								results.putExtra(curkey, number.intValue());
							else
								results.putExtra(curkey, number);
						}
					}
	
					expectToken = JsonToken.Type.SEP_COMMA.getCode()
							| JsonToken.Type.END_OBJECT.getCode();
					break;
	
				case BOOLEAN: {
					checkExpectToken(type, expectToken);
					
					results.putExtra(curkey, Boolean.parseBoolean(token.getValue()));
					
					expectToken = JsonToken.Type.SEP_COMMA.getCode()
								| JsonToken.Type.END_OBJECT.getCode();
					
					break;
				}
	
				case STRING:
					checkExpectToken(type, expectToken);
	
					// A string right after a colon is a value. Otherwise it follows "{" or a
					// comma, so it is a key and a colon must come next.
					if (tokens.peekPrevious().getType() == JsonToken.Type.SEP_COLON) {
						// key-value
						results.putExtra(curkey, token.getValue());
						
						expectToken = JsonToken.Type.SEP_COMMA.getCode()
									| JsonToken.Type.END_OBJECT.getCode();
					} else {
						// key
						curkey = token.getValue();
	
						expectToken = JsonToken.Type.SEP_COLON.getCode();
					}
	
					break;
	
				case SEP_COLON:
					checkExpectToken(type, expectToken);
	
					expectToken = JsonToken.Type.NULL.getCode()
								| JsonToken.Type.NUMBER.getCode()
								| JsonToken.Type.BOOLEAN.getCode()
								| JsonToken.Type.STRING.getCode()
								| JsonToken.Type.BEGIN_OBJECT.getCode()
								| JsonToken.Type.BEGIN_ARRAY.getCode();
	
					break;
	
				case SEP_COMMA:
					checkExpectToken(type, expectToken);
	
					// Only a key may follow a comma, so a trailing comma before "}" is rejected.
					expectToken = JsonToken.Type.STRING.getCode();
					break;
	
				default:
					throw new JsonParseException("Unexpected Token.");
			}
		}

		// A token list that ends inside an object is an error.
		throw new JsonParseException("Parse error, invalid Token.");
	}

	/**
	 * Replaces the shared token list and parses from its current position.
	 */
	public Intent parse(JsonTokenList tokens) {
		this.tokens = tokens;
		return parse();
	}
}

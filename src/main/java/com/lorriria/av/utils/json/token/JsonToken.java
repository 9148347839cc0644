package com.lorriria.av.utils.json.token;

/**
 * One lexical token of a JSON text; the value is the token's text (string contents without quotes).
 */
public class JsonToken {
	/**
	 * Each type has its own bit, so a parser can test a token against a mask of allowed types.
	 */
	public enum Type {
		BEGIN_OBJECT(1), END_OBJECT(2), BEGIN_ARRAY(4), END_ARRAY(8), NULL(16), NUMBER(32),
		BOOLEAN(64), STRING(128), SEP_COLON(256), SEP_COMMA(512), END_DOCUMENT(1024);

		private final int code;

		Type(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private final Type type;
	private final String value;

	public JsonToken(Type type, String value) {
		this.type = type;
		this.value = value;
	}

	public Type getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return type + "(" + value + ")";
	}
}

package com.lorriria.av.utils.json.exception;

public class JsonParseException extends RuntimeException {
	public JsonParseException(String message) {
		super(message);
	}
}

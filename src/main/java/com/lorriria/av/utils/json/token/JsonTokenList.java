package com.lorriria.av.utils.json.token;

import java.util.ArrayList;
import java.util.List;

/**
 * Tokens read in order by the parser.
 */
public class JsonTokenList {
	private final List<JsonToken> tokens = new ArrayList<JsonToken>();
	private int pos = 0;

	public void add(JsonToken token) {
		tokens.add(token);
	}

	/** The next token, or null when none is left. */
	public JsonToken next() {
		return pos < tokens.size() ? tokens.get(pos++) : null;
	}

	public boolean hasMore() {
		return pos < tokens.size();
	}

	/** The token before the one next() returned last, or null. */
	public JsonToken peekPrevious() {
		return pos - 2 < 0 ? null : tokens.get(pos - 2);
	}
}

package com.valrovo.ztactiveplugin;

/**
 * One activation result as QuadaNiaActive hands it to its listener: the code and the answer text.
 */
public class MZTMessage {
    public int mWhat;
    private String mResponse;

    public MZTMessage(int what, String response) {
        this.mWhat = what;
        this.mResponse = response;
    }

    public String getResponse() {
        return mResponse;
    }
}

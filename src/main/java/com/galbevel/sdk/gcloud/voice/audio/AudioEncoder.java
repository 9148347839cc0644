package com.galbevel.sdk.gcloud.voice.audio;

/**
 * Base of the file encoders: init sets the format, encode turns a raw PCM file into
 * destinationFile.
 */
public abstract class AudioEncoder {
    protected int SAMPLE_RATE = 8000;
    protected int CHANNEL_COUNT = 1;
    protected int BIT_RATE = 12200;
    protected String destinationFile;

    public void init(int sampleRate, int channelCount, int bitRate) {
        SAMPLE_RATE = sampleRate;
        CHANNEL_COUNT = channelCount;
        BIT_RATE = bitRate;
    }

    public void setDestinationFile(String destinationFile) {
        this.destinationFile = destinationFile;
    }

    public abstract void encode(String srcFile);
}

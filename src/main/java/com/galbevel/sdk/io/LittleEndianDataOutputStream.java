/*
 * Writes primitives to a wrapped OutputStream in little-endian order, lowest byte first, matching
 * what LittleEndianDataInputStream reads back. Each writer builds a small byte array and passes it
 * to the stream in one write call. Float and double go through their raw IEEE bit patterns via
 * writeInt and writeLong. Characters take one byte each, and only their low eight bits are kept.
 */
package com.galbevel.sdk.io;

import java.io.IOException;
import java.io.OutputStream;

public class LittleEndianDataOutputStream {
	OutputStream os = null;
	
    public LittleEndianDataOutputStream (OutputStream os) {
    	this.os = os;
    }
    
    /**
     * Only drops the reference; the wrapped stream is neither flushed nor closed here.
     */
    public void close() {
    	os = null;
    }
    public void flush() throws IOException{
    	os.flush();
    }
    public void write(byte[] buf) throws IOException {
        if (buf == null){
            throw new NullPointerException("buffer == null");
        }
        write(buf, 0, buf.length);
    }
    public void write(byte[] buf, int byteOffset, int byteCount) throws IOException {
        if (buf == null) {
            throw new NullPointerException("buffer == null");
        }
        os.write(buf, byteOffset, byteCount);
    }
	
    public final void writeByte(byte v) throws IOException {
    	byte[] data = new byte[1];
    	data[0] = v;
    	os.write(data);
    }

    public final void writeChar(char v) throws IOException {
    	byte[] data = new byte[1];
    	// The high byte of the char is discarded; e.g. 0x0141 is written as 0x41.
    	data[0] = (byte) (v & 0x00ff);
    	os.write(data);
    }

    public final void writeChars(char s[]) throws IOException {
    	byte[] data = new byte[s.length];
		for(int i=0;i<s.length;i++){
			// The narrowing cast keeps only the low byte of each char, so the output length always
			// equals s.length.
			data[i] = (byte)s[i];
		}
    	os.write(data);
    }

    public final void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    public final void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    public final void writeInt(int v) throws IOException {
    	byte[] data = new byte[4];
        // Shift then mask extracts one byte at a time; e.g. v = 0x12345678 produces bytes 78 56 34
        // 12.
        data[0] = (byte) (v & 0xff);
        data[1] = (byte) ((v >> 8) & 0xff);
        data[2] = (byte) ((v >> 16) & 0xff);
        data[3] = (byte) ((v >> 24) & 0xff);
    	os.write(data);
    }

    public final void writeLong(long v) throws IOException {
    	byte[] data = new byte[8];
        // The & 0xffL mask keeps sign bits from a negative v out of each byte, so -1L gives eight
        // FF bytes.
        data[0] = (byte) (v & 0xffL);
        data[1] = (byte) ((v >> 8) & 0xffL);
        data[2] = (byte) ((v >> 16) & 0xffL);
        data[3] = (byte) ((v >> 24) & 0xffL);
        data[4] = (byte) ((v >> 32) & 0xffL);
        data[5] = (byte) ((v >> 40) & 0xffL);
        data[6] = (byte) ((v >> 48) & 0xffL);
        data[7] = (byte) ((v >> 56) & 0xffL);
    	os.write(data);
    }

    public final void writeShort(short v) throws IOException {
    	byte[] data = new byte[2];
        data[0] = (byte) (v & 0x00ff);
        data[1] = (byte) ((v >> 8) & 0x00ff);
    	os.write(data);
    }
	
}

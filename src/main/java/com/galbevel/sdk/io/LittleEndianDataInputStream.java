/*
 * Reads little-endian primitives from a wrapped InputStream, in the byte layout that
 * LittleEndianDataOutputStream writes. Each multi-byte value is built with byte 0 as the least
 * significant. readFloat and readDouble reuse readInt and readLong on the raw IEEE bit patterns.
 * readInt and readUnsignedByte throw EOFException when the stream ends.
 */
package com.galbevel.sdk.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianDataInputStream {
	InputStream is = null;
	
    public LittleEndianDataInputStream (InputStream is) {
    	this.is = is;
    }
    
    /**
     * Drops the reference without calling close on the wrapped stream, so the caller still owns
     * and must close that stream.
     */
    public void close() {
    	is = null;
    }
	
    public final int read(byte[] buffer) throws IOException{
    	return is.read(buffer);
    }

    public final int read(byte[] buffer, int start, int length) throws IOException{
    	return is.read(buffer, start, length);
    }
	
    public final byte readByte() throws IOException {
        byte[] cbuffer = new byte[1];
        is.read(cbuffer);
        return cbuffer[0];
    }

    public final char readChar() throws IOException {
        byte[] cbuffer = new byte[1];
        is.read(cbuffer);
        return (char)cbuffer[0];
    }

    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final int readInt() throws IOException {
    	byte[] cbuffer = new byte[4];
        int n = 0;
        // Loops because one read call may return fewer bytes than asked for; a negative count
        // means the stream ended before all four bytes arrived.
        while (n < 4) {
            int count = is.read(cbuffer, n, 4 - n);
            if (count < 0) {
                throw new EOFException();
            }
            n += count;
        }

        // Each byte is masked after shifting so the sign extension of Java's signed bytes cannot
        // set higher bits; e.g. bytes 01 00 00 80 give 0x80000001.
        int result = 0;
        result |= cbuffer[0] & 0x000000ff;
        result |= cbuffer[1]<<8 & 0x0000ff00;
        result |= cbuffer[2]<<16 & 0x00ff0000;
        result |= cbuffer[3]<<24 & 0xff000000;

        return result;
    }

    public final long readLong() throws IOException {
    	byte[] cbuffer = new byte[8];
        is.read(cbuffer);

        // The cast to long before shifting matters: an int shift by 32 or more wraps, so without
        // it cbuffer[4]<<32 would equal cbuffer[4].
        long result = 0;
        result |= cbuffer[0] & 0x00000000000000ffL;
        result |= (long) cbuffer[1]<<8 & 0x000000000000ff00L;
        result |= (long) cbuffer[2]<<16 & 0x0000000000ff0000L;
        result |= (long) cbuffer[3]<<24 & 0x00000000ff000000L;
        result |= (long) cbuffer[4]<<32 & 0x000000ff00000000L;
        result |= (long) cbuffer[5]<<40 & 0x0000ff0000000000L;
        result |= (long) cbuffer[6]<<48 & 0x00ff000000000000L;
        result |= (long) cbuffer[7]<<56 & 0xff00000000000000L;

        return result;
    }

    public final short readShort() throws IOException {
    	byte[] cbuffer = new byte[2];
        is.read(cbuffer);
        short result = 0;
        result |= cbuffer[0] & 0x00ff;
        result |= cbuffer[1]<<8 & 0xff00;
        return result;
    }

    public final int readUnsignedByte() throws IOException {
        // InputStream.read() returns 0 to 255, or -1 at end of stream, so no masking is needed.
        int ch = is.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return ch;
    }

    public final int readUnsignedShort() throws IOException {
        // Masks the sign-extended short to the range 0 to 65535; e.g. bytes FF FF read as short -1
        // and return 65535.
        return readShort() & 0xffff;
    }

	
}

/*
 * Parses the server's time reply: after the base fields come a status byte, where 0 means success,
 * and an eight-byte little-endian timestamp. byRet starts at 1, so isSuccess stays false until a
 * reply with status 0 has been read.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;

import java.io.IOException;

public class GRtnServerTimeCmd extends GRtnServerCmd{
	private byte byRet = 1;
	private long curTime;
	
	public GRtnServerTimeCmd()
	{
	}
	
	public int getLength()
	{
		// One status byte plus eight bytes for curTime.
		return super.getLength() + 1 + 8;
	}		

	public long getServerTime()
	{
		return curTime;
	}

	public boolean isSuccess() {
        return byRet == 0;
    }
	
  public boolean read(LittleEndianDataInputStream aReader) throws IOException
  {
	  super.read(aReader);
	  this.byRet = aReader.readByte();
	  this.curTime = aReader.readLong();
      return true;
  }
  	
    public String toString() {
    	return super.toString() + " byRet=" + byRet
    			+ " curTime=" + curTime;
    }

}

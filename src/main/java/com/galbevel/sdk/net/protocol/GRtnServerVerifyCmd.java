/*
 * Parses the verification reply, which adds a single status byte after the base fields. byRet
 * starts at 1, so isSuccess is true only once a 0 status has been read.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;

import java.io.IOException;

public class GRtnServerVerifyCmd extends GRtnServerCmd{
	private byte byRet = 1;

	public int getLength()
	{
		return super.getLength() + 1;
	}
	
	public boolean isSuccess() {
        return byRet == 0;
    }
	
  public boolean read(LittleEndianDataInputStream aReader) throws IOException
  {
	  super.read(aReader);
	  this.byRet = aReader.readByte();
      return true;
  }
  	
    public String toString() {
    	return super.toString() + " byRet=" + byRet;
    }
}

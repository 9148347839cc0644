/*
 * Parses the upload reply: a status byte, a little-endian short length, then that many bytes.
 * Those bytes go through GCryptUtils.cryptBuff and are turned into the url chars. Before any reply
 * is read, getUrl returns a placeholder text instead of null and isSuccess is false.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;
import com.galbevel.sdk.utils.GByteUtils;
import com.galbevel.sdk.utils.GCryptUtils;

import java.io.IOException;

public class GRtnServerUploadCmd extends GRtnServerCmd{
	private byte byRet = 1;
	private short size;
	private char[] url;
	
	public GRtnServerUploadCmd()
	{
	}
	
	public int getLength()
	{		
		if (this.url == null)
			return super.getLength() + 1 + 2;
		else{
			// url.length is the decoded char count, which is only known after read has run.
			return super.getLength() + 1 + 2 + url.length;
		}
	}
	
	public String getUrl()
	{
		return null == url ? "url is null" : new String(url);
	}

	public boolean isSuccess() {
        return byRet == 0;
    }
	
  public boolean read(LittleEndianDataInputStream aReader) throws IOException
  {
	  super.read(aReader);
	  this.byRet = aReader.readByte();
	  this.size = aReader.readShort();
	  // size is a signed short, so a length above 32767 arrives negative and new byte[size] throws
	  // NegativeArraySizeException.
	  byte[] data = new byte[size];
	  aReader.read(data);
	  GCryptUtils.cryptBuff(data, data.length);
	  this.url = GByteUtils.bytesToChars(data);
      return true;
  }
  	
    public String toString() {
    	if(null == this.url){
    		return super.toString() + " byRet=" + byRet
    				+ " size=" + size
    				+ " url=null";    		
    	}
    	return super.toString() + " byRet=" + byRet
    			+ " size=" + size
    			+ " url=" + new String(this.url);
    }
}

/*
 * Builds the request asking the server for its current time: the common ten-byte header followed
 * by the client version as a four-byte little-endian int.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataOutputStream;

import java.io.IOException;

public class GReqServerTimeCmd extends GServerCmd {//请求时间戳
	private int clientVer = 0;
	public GReqServerTimeCmd(int ver) {
		this.clientVer = ver;
		this.scmd = GServerCmd.eVMP_ReqServerTimeMessage;
	}
	
	public int getLength()
	{
		// The four extra bytes hold clientVer, so the total is 14 and the header field written by
		// the base class is 10.
		return super.getLength() + 4;
	}
	
    public String toString() {
    	return super.toString() + " clientVer=" + clientVer ;
    }	
    
  public boolean write(LittleEndianDataOutputStream aWriter) throws IOException
  {
      super.write(aWriter);
      aWriter.writeInt(this.clientVer);
      aWriter.flush();
      return true;
  }	
}

/*
 * Builds the upload request: after the common header come a short size, a flag byte and the data
 * characters, one byte each. The size field is sent as given and is not derived from data.length.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataOutputStream;

import java.io.IOException;

public class GReqServerUploadCmd extends GServerCmd {	
	private short size;
	private byte byFlag;
	private char[] data;
	public GReqServerUploadCmd(short size, byte byFlag, char[] data) {
		this.size = size;
		this.byFlag = byFlag;
		this.data = data;
		this.scmd = GServerCmd.eVMP_ReqServerUploadMessage;
	}
	
	public int getLength()
	{	
		// Null data counts as zero bytes; e.g. three chars give 10 + 2 + 1 + 3 = 16.
		if (this.data == null)
			return super.getLength() + 2 + 1;
		else{
			return super.getLength() + 2 + 1 + data.length;
		}
	}

    public String toString() {
    	if(null == data){
    		return super.toString() + " size=" + size + " byFlag=" + byFlag + " data=null";
    	}
    	return super.toString() + " size=" + size + " byFlag=" + byFlag + " data=" + new String(data);
    }
	
  public boolean write(LittleEndianDataOutputStream aWriter) throws IOException
  {
      super.write(aWriter);
      aWriter.writeShort(this.size);
      aWriter.writeByte(this.byFlag);
      if (this.data != null)
          aWriter.writeChars(this.data);
      aWriter.flush();
      return true;
  }
}

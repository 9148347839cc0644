package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataOutputStream;
import com.galbevel.sdk.utils.GByteUtils;
import com.galbevel.sdk.utils.GCryptUtils;

import java.io.IOException;
import java.util.Arrays;

public class GReqServerVerifyCmd extends GServerCmd {
	private long userID;
	private int gameID;
	private int zoneID; 
	private char[] extensionName = new char[16];
	private int fileSize;
	private char[] token = new char[32+1];
	
	public GReqServerVerifyCmd(long userID, int gameID, int zoneID, char[] extensionName, int fileSize, char[] token) {
		this.userID = userID;
		this.gameID = gameID;
		this.zoneID = zoneID;
        Arrays.fill(this.extensionName, (char)0);
        System.arraycopy(extensionName, 0, this.extensionName, 0, extensionName.length);

        this.fileSize = fileSize;

        Arrays.fill(this.token, (char)0);
        System.arraycopy(token, 0, this.token, 0, token.length);

        
        this.scmd = GServerCmd.eVMP_ReqServerVerifyMessage;
	}
	
	public int getLength()
	{
		//sizeof(long),sizeof(int),sizeof(int),sizeof(char)*16,sizeof(int),sizeof(char)*33
		return super.getLength() + 8 + 4 + 4 + 16 + 4+ 33;   
	}	
	
    public String toString() {
    	return super.toString() + " userID=" + userID + " gameID=" + gameID
    			+ " zoneID=" + zoneID
    			+ " extensionName=" + new String(extensionName)
    			+ " fileSize=" + fileSize
    			+ " token=" + new String(token);    	
    }	
    
  public boolean write(LittleEndianDataOutputStream aWriter) throws IOException
  {
	  super.write(aWriter);

	  byte[] data = new byte[this.getLength() - super.getLength()];
		// userid
		final byte[] b1 = GByteUtils.getBytes(userID); 
		System.arraycopy(b1, 0, data, 0, b1.length);
		//game id 
		final byte[] b2 = GByteUtils.getBytes(gameID); 
		System.arraycopy(b2, 0, data, 8, b2.length);
		//zone id
		final byte[] b3 = GByteUtils.getBytes(zoneID); 
		System.arraycopy(b3, 0, data, 12, b3.length);
	    //extension name
		final byte[] b4 = GByteUtils.charsToBytes(this.extensionName); 
		System.arraycopy(b4, 0, data, 16, b4.length);
		//filesize
		final byte[] b5 = GByteUtils.getBytes(this.fileSize); 
		System.arraycopy(b5, 0, data, 32, b5.length);
		//token
		final byte[] b6 = GByteUtils.charsToBytes(this.token); 
		System.arraycopy(b6, 0, data, 36, b6.length);
		
		GCryptUtils.cryptBuff(data, data.length);		
		aWriter.write(data);
		aWriter.flush();
 
    return true;
  }
}

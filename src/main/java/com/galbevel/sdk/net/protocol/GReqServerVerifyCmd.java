/*
 * Builds the verification request, whose body is a fixed 69-byte block. userID sits at offset 0,
 * gameID at 8, zoneID at 12, the 16-char extension name at 16, fileSize at 32 and the 33-char
 * token at 36. The constructor copies name and token into zero-filled fixed arrays, so shorter
 * inputs are padded with zeros. Longer or null inputs make arraycopy throw. write sends the header
 * first, then the whole body after passing it through GCryptUtils.cryptBuff.
 */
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

	  // Body size is the full length minus the header, 79 − 10 = 69 bytes, so the slot offsets
	  // below must stay in step with getLength.
	  byte[] data = new byte[this.getLength() - super.getLength()];
		// userid
		final byte[] userIdBytes = GByteUtils.getBytes(userID); 
		System.arraycopy(userIdBytes, 0, data, 0, userIdBytes.length);
		//game id 
		final byte[] gameIdBytes = GByteUtils.getBytes(gameID); 
		System.arraycopy(gameIdBytes, 0, data, 8, gameIdBytes.length);
		//zone id
		final byte[] zoneIdBytes = GByteUtils.getBytes(zoneID); 
		System.arraycopy(zoneIdBytes, 0, data, 12, zoneIdBytes.length);
	    //extension name
		final byte[] extensionNameBytes = GByteUtils.charsToBytes(this.extensionName); 
		System.arraycopy(extensionNameBytes, 0, data, 16, extensionNameBytes.length);
		//filesize
		final byte[] fileSizeBytes = GByteUtils.getBytes(this.fileSize); 
		System.arraycopy(fileSizeBytes, 0, data, 32, fileSizeBytes.length);
		//token
		final byte[] tokenBytes = GByteUtils.charsToBytes(this.token); 
		System.arraycopy(tokenBytes, 0, data, 36, tokenBytes.length);
		
		// Only the body goes to cryptBuff; super.write has already written the header unchanged.
		GCryptUtils.cryptBuff(data, data.length);		
		aWriter.write(data);
		aWriter.flush();
 
    return true;
  }
}

/*
 * Base class for the protocol messages. It holds a ten-byte header: a four-byte length, two
 * command bytes and a four-byte timestamp, written and read in that order. Subclasses set scmd to
 * a message code, add their field sizes to getLength, and call super.write or super.read before
 * handling their own fields. That order keeps the header first on the wire.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;
import com.galbevel.sdk.io.LittleEndianDataOutputStream;

import java.io.IOException;

public class GServerCmd implements IServerCmd {

  protected static final int eVMP_ReqServerTimeMessage = 1;//请求当前的时间戳
  protected static final int eVMP_RtnServerTimeMessage = 2;//返回当前时间戳
  protected static final int eVMP_ReqServerVerifyMessage = 3;//请求验证附件信息
  protected static final int eVMP_RtnServerVerifyMessage = 4;//返回验证附件信息结果
  protected static final int eVMP_ReqServerUploadMessage = 5;//请求上传附件数据
  protected static final int eVMP_RtnServerUploadMessage = 6;//返回上传附件结果
  protected static final int VOICE_MESSAGE_USERCMD = 252;
  
  /**
   * 252 does not fit a signed byte, so lcmd holds -4, which is still sent as the single byte 0xFC.
   */
  protected  byte lcmd = (byte)VOICE_MESSAGE_USERCMD;
  protected  byte scmd;
  protected int timeStamp;
  protected int header;

  public int getLength()
  {
      // Four length bytes, lcmd, scmd and four timestamp bytes.
      return 10;
  }
  
  public byte[] toBytes()
  {
	  return null;
  }
  
  public String toString()
  {
      return super.toString() + " header=" + header + " scmd=" + scmd;
  }

  public boolean read(LittleEndianDataInputStream aReader) throws IOException
  {
	  this.header = aReader.readInt();
	  this.lcmd = aReader.readByte();
	  this.scmd = aReader.readByte();
	  this.timeStamp = aReader.readInt();
	  
      return true;
  }

  public boolean write(LittleEndianDataOutputStream aWriter) throws IOException
  {
      // getLength is resolved on the subclass, and header counts the bytes after the length field
      // itself; e.g. a 14-byte time request writes 10.
      header = getLength() - 4;
      // Seconds since the epoch, narrowed to int to fit the four-byte field.
      timeStamp = (int) (System.currentTimeMillis() / 1000);
      aWriter.writeInt(header);
      aWriter.writeByte(lcmd);
      aWriter.writeByte(this.scmd);
      aWriter.writeInt(timeStamp);

      return true;
  }

  
}

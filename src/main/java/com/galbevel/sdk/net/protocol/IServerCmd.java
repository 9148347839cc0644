package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;
import com.galbevel.sdk.io.LittleEndianDataOutputStream;

import java.io.IOException;

/**
 * 上传协议的一条消息
 */
public interface IServerCmd {
	int getLength();

	byte[] toBytes();

	boolean read(LittleEndianDataInputStream aReader) throws IOException;

	boolean write(LittleEndianDataOutputStream aWriter) throws IOException;
}

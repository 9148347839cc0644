package com.galbevel.sdk.net;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.io.LittleEndianDataInputStream;
import com.galbevel.sdk.io.LittleEndianDataOutputStream;
import com.galbevel.sdk.net.protocol.GServerCmd;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 上传服务器的TCP连接。每条消息以小端int32长度开头（不含这4个字节）
 */
public class GSocketClient {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private final String ip;
	private final int port;
	private Socket socket;
	private LittleEndianDataOutputStream writer;
	private DataInputStream reader;

	public GSocketClient(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public boolean connect() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			writer = new LittleEndianDataOutputStream(socket.getOutputStream());
			reader = new DataInputStream(socket.getInputStream());
			GCloudLog.d("connect " + this + " success");
			return true;
		} catch (IOException e) {
			GCloudLog.e("connect " + this + " failed: " + e);
			return false;
		}
	}

	public void sendCmd(GServerCmd cmd) throws IOException {
		GCloudLog.d("send " + cmd);
		cmd.write(writer);
		writer.flush();
	}

	/**
	 * 读入一整条消息后再交给cmd解析，避免TCP分包时字段读不全
	 */
	public void receiveCmd(GServerCmd cmd) throws IOException {
		byte[] head = new byte[4];
		reader.readFully(head);
		int length = (head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24;
		if (length < 0 || length > 1024 * 1024) {
			throw new IOException("bad message length " + length);
		}
		byte[] message = new byte[4 + length];
		System.arraycopy(head, 0, message, 0, 4);
		reader.readFully(message, 4, length);
		cmd.read(new LittleEndianDataInputStream(new ByteArrayInputStream(message)));
		GCloudLog.d("receive " + cmd);
	}

	public void close() throws IOException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	@Override
	public String toString() {
		return ip + ":" + port;
	}
}

/*
 * Uploads one local file through a GSocketClient and reports the outcome to an IUploaderListener
 * on the UI thread. run() calls upload(), which connects, asks the server for its time and sends a
 * verify command. That command carries the file extension, the file length and an MD5 token built
 * from the time; the file then goes out in 8 KB chunks, and one final reply returns the file's
 * URL. setSocketClient and setUploadFile must be called before run(), while the listener is
 * optional. upload() fills the url field that run() passes to onSuccess, and its finally block
 * closes the file stream and the socket.
 */
package com.galbevel.sdk.gcloud;

import android.app.Activity;
import android.content.Context;

import com.galbevel.sdk.gcloud.listener.IUploaderListener;
import com.galbevel.sdk.net.GSocketClient;
import com.galbevel.sdk.net.protocol.GReqServerTimeCmd;
import com.galbevel.sdk.net.protocol.GReqServerUploadCmd;
import com.galbevel.sdk.net.protocol.GReqServerVerifyCmd;
import com.galbevel.sdk.net.protocol.GRtnServerTimeCmd;
import com.galbevel.sdk.net.protocol.GRtnServerUploadCmd;
import com.galbevel.sdk.net.protocol.GRtnServerVerifyCmd;
import com.galbevel.sdk.utils.GByteUtils;
import com.galbevel.sdk.utils.GFileUtils;
import com.galbevel.sdk.utils.GMD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 功能：上传器
 */
public class GUploader implements Runnable {
	//socket客户端
	protected GSocketClient socketClient = null;
	//上传的文件名
	protected String uploadFileName;
	//文件url
	protected String url;
	//文件后缀
	protected String fileExt;
	//上下文
	protected Context context;

	//数据流
	private File file = null;
	private FileInputStream fileInputStream = null;

	//每包数据的长度
	private static final int CHUNK_SIZE = 8*1024;
	//总包数量
	private int nChunkCount;

	//监听器
	protected IUploaderListener listener = null;

	
	//用户ID/游戏ID/游戏分区
	protected long		UID = 0;
	protected int		GID = 0;
	protected int		ZID = 0;
	protected String urlFileName;

	
	/**
	 * Stores the context and IDs only. The context must be an Activity, because the callbacks cast
	 * it to one to reach runOnUiThread.
	 */
	public GUploader(Context context, long uid, int gid, int zid) {
		super();		
		this.context = context;
		
		this.UID = uid;
		this.GID = gid;
		this.ZID = zid;		
	}
	
	/**
	 * The listener is copied into a final local, so the posted Runnable uses the listener set at
	 * call time. Nothing is posted when it is null.
	 */
	protected void onFailed(final String fileName, final String msg) {
		final IUploaderListener flistener = this.listener;
		if(flistener != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					flistener.onFailed(fileName,msg);
				}
			});
		}
	}
	
	protected void onSuccess(final String fileName, final String url) {
		final IUploaderListener flistener = this.listener;
		if(flistener != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					flistener.onSuccess(fileName, url);
				}
			});
		}
	}
	
	/**
	 * Only success is reported here. Each failure branch in upload() calls onFailed itself, except
	 * the missing-socket-client case, which only logs.
	 */
	public void run() {
		if(upload()) {
			this.onSuccess(uploadFileName, url);
		}
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(IUploaderListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置Socket客户端
	 * @param socketClient
	 */
	public void setSocketClient(GSocketClient socketClient) {
		this.socketClient = socketClient;
	}
	
	/**
	 * 设置上传文件
	 * @param filename
	 */
	public void setUploadFile(String filename) {
		this.uploadFileName = filename;
		this.fileExt = GFileUtils.getFileExtension(this.uploadFileName);
	}
	
	/**
	 * Returns true only when every step succeeds: connect, time reply, verify reply, sending all
	 * chunks and the upload reply. Any exception is caught and turned into an onFailed call with
	 * the socket client's text appended.
	 */
	protected boolean upload() {
		if( this.socketClient == null) {
			GCloudLog.e("socketClient is null");
			return false;
		}
		
		boolean ret = false;
		GCloudLog.d("---------------------连接上传服务器---------------------");
		
		try {
			ret = socketClient.connect();
			if(ret) {
				//获取服务器时间
				int clientVer = 20160531;
				GReqServerTimeCmd reqServerTimeCmd = new GReqServerTimeCmd(clientVer);
				socketClient.sendCmd(reqServerTimeCmd);
				
				GRtnServerTimeCmd rtnServerTimeCmd = new GRtnServerTimeCmd();
				socketClient.receiveCmd(rtnServerTimeCmd);
				ret = rtnServerTimeCmd.isSuccess();
				
				if(ret) {
					//验证上传文件
					long sTime = rtnServerTimeCmd.getServerTime();
					sTime = sTime/30;
					// The token joins the divided time, UID, ZID and the divided time again as
					// decimal text. For example, server time 90 gives 3, and with UID 7 and ZID 2
					// the token is "3723", whose MD5 is sent for verification.
					String token = "" + sTime + UID + ZID + sTime;
					String md5 = GMD5Utils.stringToMD5(token);
					
					file = new File(uploadFileName);
					// The length is cast to int, so it and the chunk arithmetic below hold only
					// for files smaller than 2^31 bytes.
					final int voiceLength = (int) file.length();
					GReqServerVerifyCmd reqServerVerifyCmd = new GReqServerVerifyCmd(UID, GID, ZID, this.fileExt.toCharArray(), voiceLength, md5.toCharArray());
					socketClient.sendCmd(reqServerVerifyCmd);
					
					GRtnServerVerifyCmd rtnServerVerifyCmd = new GRtnServerVerifyCmd();
					socketClient.receiveCmd(rtnServerVerifyCmd);
					ret = rtnServerVerifyCmd.isSuccess();
					if(ret) {
						GCloudLog.d("---------------------服务器连接成功---------------------");			
						GCloudLog.d("---------------------开始发送录音---------------------");
						fileInputStream = new FileInputStream(file);

						GCloudLog.d("voiceLength = " + voiceLength);
					
						// Ceiling division: a 20000-byte file gives 20000/8192 = 2 full chunks
						// plus one for the 3616-byte remainder, so 3 chunks.
						if (voiceLength > 0) nChunkCount = voiceLength/CHUNK_SIZE;
						if (voiceLength%CHUNK_SIZE != 0) nChunkCount++;

						byte[] buffer = new byte[CHUNK_SIZE];	
						
						for(int i=0; i<nChunkCount; i++){
							
							//循环读取文件	
							int nChunkSize;
							// The last chunk takes whatever is left, 20000 - 2*8192 = 3616 in the
							// example above. Every other chunk is a full CHUNK_SIZE.
							if(i+1 == nChunkCount){
								nChunkSize = voiceLength - (nChunkCount-1)*CHUNK_SIZE;
							}else{
								nChunkSize = CHUNK_SIZE;
							}
							
							byte[] chunk = new byte[nChunkSize];

							int bytes = 0;
							int pos = 0;
							try {
								// read may return fewer bytes than asked, so the loop keeps
								// reading into buffer at pos until the chunk's byte count is
								// filled.
								while (nChunkSize > 0) {									
									bytes = fileInputStream.read(buffer, pos, nChunkSize);
									nChunkSize -= bytes;
									pos = pos + bytes;
								}
								// Copies only the filled part of the shared buffer into a
								// chunk-sized array, so the short last chunk carries no stale
								// bytes from earlier reads.
								System.arraycopy(buffer, 0, chunk, 0, chunk.length);
								GCloudLog.i("第" + (i+1) + "次上传，本次上传的数据长度为" + chunk.length);
								} catch (Exception e) {
									e.printStackTrace();
									//上传读取文件失败
									onFailed(this.uploadFileName,"上传读取文件失败," + this.socketClient.toString());
									ret = false;
									return ret;
								}
							
							//设置状态位
							byte status;
							// The status tells the server where the chunk sits: 0x03 for a lone
							// chunk, otherwise 0x01 first, 0x00 middle and 0x02 last. Three chunks
							// are sent as 0x01, 0x00, 0x02.
							if(1 == nChunkCount){
								GCloudLog.i("只发一个数据包");
								status = 0x03;
							}else{
								if(i+1 == nChunkCount){
									GCloudLog.i("最后一个数据包");
									status = 0x02;
								}else if(i == 0){
									GCloudLog.i("第一个数据包");
									status = 0x01;
								}else{
									GCloudLog.i("中间数据包");
									status = 0x00;
								}
							}
							
							// The chunk length is cast to short, which fits because a chunk never
							// exceeds 8192 bytes.
							GReqServerUploadCmd reqServerUploadCmd = new GReqServerUploadCmd((short)chunk.length, status, GByteUtils.bytesToChars(chunk));//发送音频数据									
							socketClient.sendCmd(reqServerUploadCmd);
						}

						GCloudLog.d("数据传输完毕，准备接收返回数据");
						
						// The server answers once, after all chunks have been sent, not once per
						// chunk.
						GRtnServerUploadCmd rtnServerUploadCmd = new GRtnServerUploadCmd();
						socketClient.receiveCmd(rtnServerUploadCmd);
						ret = rtnServerUploadCmd.isSuccess();
						if(ret){
							GCloudLog.d("数据传输完毕,返回成功");						
							
							//获取服务器返回的url
							url = rtnServerUploadCmd.getUrl();						
							GCloudLog.d("服务器返回的url：" + url);

							if (fileInputStream != null) {
								fileInputStream.close();
								fileInputStream = null;
							}
							file = null;
							GCloudLog.d("---------------------上传成功---------------------");
						} else {
							ret = false;
							onFailed(this.uploadFileName,"上传服务器上传文件返回失败," + this.socketClient.toString());
							GCloudLog.e("---------------------上传服务器上传文件返回失败---------------------");
						}
							
						
						
					} else {
						ret = false;
						onFailed(this.uploadFileName,"上传服务器验证失败," + this.socketClient.toString());
						GCloudLog.e("---------------------上传服务器验证失败---------------------");
					}
				} else {
					onFailed(this.uploadFileName,"上传服务器获取服务器时间失败," + this.socketClient.toString());
					GCloudLog.e("---------------------上传服务器获取服务器时间失败---------------------");
				}
			} else {
				onFailed(this.uploadFileName,"连接服务器失败," + this.socketClient.toString());
			}
			
		} catch(SocketTimeoutException e) {
			ret = false;
			onFailed(this.uploadFileName,"上传服务器SocketTimeoutException," + this.socketClient.toString());
			GCloudLog.e("GCloudUpload SocketTimeoutException", e);
		} catch (Exception e) {
			ret = false;
			onFailed(this.uploadFileName,"上传服务器GCloudUpload Exception," + this.socketClient.toString());
			GCloudLog.e("GCloudUpload Exception", e);
		} finally {
			// Runs on every path, success or failure. The socket is therefore closed after each
			// upload() call, and the stream is released even when reading failed mid-file.
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
					fileInputStream = null;
				}
			}catch (IOException e) {
				GCloudLog.e("GCloudUpload文件读取流关闭异常！");
			}			
			if(socketClient != null) {
				try {
					socketClient.close();
				} catch(IOException e) {
					GCloudLog.e("GCloudUpload socketClient close关闭异常！");
				}				
			}
		}
		
		return ret;
	}
}

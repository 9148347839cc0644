/*
 * Exposes static methods that native game code calls into Java for platform services, and declares
 * native methods through which Java reports back. Most methods forward straight to static or
 * instance methods of AppActivity, so they rely on AppActivity.instance() being available. The
 * rest do their work here: clipboard copy, opening URLs, copying an image into the media store
 * after a storage-permission request, starting an APK download service and installing from the
 * shared Downloads/zt2download folder, and reading CPU and storage-directory details. Asynchronous
 * results, such as the album copy and the record-permission request, come back to native code
 * through onImageToAlbumResult and triggerNativeCallback.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class Platform {
    public static void saveZoneId(String openid) {
   }

    public static int getPlatformID() {
        return AppActivity.getPlatformID();
    }

    public static boolean isLogined() {
        return AppActivity.isLogined();
    }

    public static void deleteCount() {
        AppActivity.deleteCount();
    }

    public static void loginQuadaNia(boolean isSilence) {
        AppActivity.loginQuadaNia(isSilence);
    }

    public static void switchAccountQuadaNia() {
        AppActivity.switchAccountQuadaNia();
    }

    public static void initQuadaNia(String appId, String appKey) {
        AppActivity.initQuadaNia(appId, appKey);
    }

    public static void countStartWithGameId(String appId, String customid) {
        // Shows the privacy license before the start is counted, so the two AppActivity calls run
        // in that order on every call.
        AppActivity.showPrivacyLicense();
        AppActivity.countStartWithGameId(appId, customid);
    }

    public static void countLoginWithOpenId(String userName, String openid, String token, String serverName) {
        AppActivity.countLoginWithOpenId(userName, openid, token, serverName);
    }

    public static void countLoginOkQuadaNia(String zoneID,
                                          String characterID,
                                          String characterName,
                                          String characterClass,
                                          String MVPLevel,
                                          int friendCount) {
        AppActivity.countLoginOkQuadaNia(zoneID, characterID, characterName, characterClass, MVPLevel, friendCount);
    }

    public static void countCreateRoleQuadaNia(String zoneID,
                                             String characterID,
                                             String characterName,
                                             String characterClass,
                                             String MVPLevel,
                                             int friendCount) {
        AppActivity.countCreateRoleQuadaNia(zoneID, characterID, characterName, characterClass, MVPLevel, friendCount);
    }

    public static void countRoleLevelUpQuadaNia(String zoneID,
                                              String characterID,
                                              String characterName,
                                              String characterClass,
                                              String MVPLevel,
                                              int friendCount) {
        AppActivity.countRoleLevelUpQuadaNia(zoneID, characterID, characterName, characterClass, MVPLevel, friendCount);
    }

    public static void userCenterQuadaNia() {
        AppActivity.userCenterQuadaNia();
    }

    /**
     * Returns a fresh random UUID in its 36-character hyphenated text form.
     */
    public static String createUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getAndroidAppid() {
        return AppActivity.instance().getAndroidAppid();
    }

    /**
     * Puts the text on the system clipboard as plain text, and returns false instead of throwing
     * when anything fails, for example when the clipboard service cannot be obtained.
     */
    public static boolean copyToPasteboard(String text) {
        boolean result = true;
        try {
        	ClipboardManager manager = (ClipboardManager) AppActivity.instance().getSystemService(Context.CLIPBOARD_SERVICE);
			manager.setPrimaryClip(ClipData.newPlainText("", text));
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
        return result;
    }

    /**
     * Path handed to the media scanner when m_msc connects.
     */
    static String m_savedImageURI = "";

    /**
     * Created once, when the class is first initialized, with the activity that
     * AppActivity.instance() returns at that moment. Once connected it scans m_savedImageURI, and
     * it disconnects as soon as that scan completes.
     */
    final static MediaScannerConnection m_msc = new MediaScannerConnection(AppActivity.instance(), new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onMediaScannerConnected() {
            m_msc.scanFile(m_savedImageURI, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            m_msc.disconnect();
        }
    });

    public static void set_zoneId(String zoneId) {
        AppActivity.set_zoneId(zoneId);
    }

    public static void set_WritePath(String path) {
        AppActivity.set_WritePath(path);
    }

    /**
     * Returns true only when an installed app can handle the VIEW intent for the URL and it was
     * started. With no handler it returns false without trying, and any exception is logged and
     * also gives false.
     */
    public static boolean openURL(String url) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(AppActivity.instance().getPackageManager()) != null) {
                AppActivity.instance().startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
            Log.e("Platform", "failed to open url", e);
        }
        return result;
    }

    public static void onGAEvent(String category, String action, String label, int value, int nonInteraction) {
        AppActivity.onGAEvent(category, action, label, value, nonInteraction);
    }

    /**
     * Copies the file at srcPath into the shared image collection asynchronously, after
     * WRITE_EXTERNAL_STORAGE has been requested. The outcome reaches native code only through
     * onImageToAlbumResult.
     */
    public static void moveImageToAlbum(final String srcPath) {
        AppActivity activity = AppActivity.instance();
        activity.runWithPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AppActivity.OnPermissionResult() {

            @Override
            public void onResult(String[] permissions) {
                // The permissions array is not inspected, so the copy is attempted either way. Any
                // failure lands in the catch and is reported as false.
                try {
                    File imageFile = new File(srcPath);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
                    ContentResolver resolver = AppActivity.instance().getContentResolver();
                    // Creates a new media entry named after the source file. If insert returns
                    // null, the following uri.toString() throws and the copy is reported as
                    // failed.
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Log.i("Platform", "move image to album " + srcPath + " -> " + uri.toString());

                    // Copies in 1 MiB chunks. read returns -1 at end of file, which ends the loop.
                    byte[] buff = new byte[1024 * 1024];
                    int readBytes;
                    FileInputStream in = null;
                    OutputStream os = null;
                    try {
                        in = new FileInputStream(srcPath);
                        os = resolver.openOutputStream(uri);
                        while ((readBytes = in.read(buff)) > 0) {
                            os.write(buff, 0, readBytes);
                        }
                    } finally {
                        if (null != in) {
                            in.close();
                        }
                        if (null != os) {
                            os.close();
                        }
                    }
                    values.clear();
                    onImageToAlbumResult(srcPath, true);
                } catch (Exception e) {
                    Log.e("Platform", "failed to move image to album", e);
                    onImageToAlbumResult(srcPath, false);
                }
            }
        });

    }

    /**
     * Starts DownloadRecommdAppService with the URL and file name as extras. True only means the
     * service start request did not throw, not that the download succeeded.
     */
    public static boolean downApkURL(String url, String fileName) {
        boolean result = true;
        try {
            Intent intent = new Intent(AppActivity.instance(), DownloadRecommdAppService.class);
            intent.putExtra("download_url", url);
            intent.putExtra("zt2download.apk", fileName);
            AppActivity.instance().startService(intent);
        } catch (Exception e) {
            Log.e("Platform", "failed to download apk url", e);
            result = false;
        }
        return result;
    }

    /**
     * Looks in the zt2download folder under the public Downloads directory, the same place
     * installApk reads from. A directory with that name counts as absent.
     */
    public static boolean isApkExist(String fileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "zt2download" + File.separator + fileName;
        File defFile = new File(path);
        return defFile.exists() && defFile.isFile();
    }

    /**
     * Hands the APK in Downloads/zt2download to the system installer through a content URI from
     * the app's FileProvider, granting the receiver read access. Returns true once startActivity
     * returns. Exceptions from getUriForFile or startActivity are not caught and reach the caller.
     */
    public static boolean installApk(String filePath) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "zt2download" + File.separator + filePath;
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(AppActivity.instance(), AppActivity.instance().getPackageName() + ".giantfileProvider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        AppActivity.instance().startActivity(intent);
        return true;
    }

    /**
     * Implemented natively. Receives the source path and whether moveImageToAlbum copied it.
     */
    static native void onImageToAlbumResult(String path, boolean ret);

	public static void openYSDKBBS() {
		AppActivity.openYSDKBBS();

	}

    public static float getSafeArea() {
        return AppActivity.instance().getSafeArea();
    }

	public static void realNameAuth() {
		AppActivity.realNameAuth();

	}

	public static boolean isHasSwitchAccount() {
		return AppActivity.isHasSwitchAccount();
	}

	public static boolean isHasRealNameAuth() {
		return AppActivity.isHasRealNameAuth();
	}

	/**
	 * Joins the logged-in user's entity and sign with a semicolon, so entity "E" and sign "S" give
	 * "E;S".
	 */
	public static String getLoginUserInfo() {
		GiantUserInfo userInfo = IZTLibBase.getInstance().getLoginUserInfo();
		StringBuilder sb = new StringBuilder();
		sb.append(userInfo.getEntity()).append(";").append(userInfo.getSign());
		return sb.toString();
	}
	public static String getIMEI() {
		return AppActivity.getIMEI();
	}

	public static void openUserPolicy() {
		AppActivity.openUserPolicy();

	}
	public static void openPrivacyPolicy() {
		AppActivity.openPrivacyPolicy();

	}
	/**
	 * Forwards data from native code to AppActivity. pushDataJavaToCPlus is the native entry point
	 * for the opposite direction.
	 */
	public static void pushDataCPlusToJava(int subID, String data) {
		AppActivity.pushDataCPlusToJava(subID, data);
	}
	public static void pay(String openid, int sub_price,String orderStr,String goodID,
	String good_name, String good_desc){
		AppActivity.pay(openid,sub_price,orderStr,goodID,good_name,good_desc);
	}

	public static long getTotalSize() {
		return AppActivity.getTotalSize();
	}

	public static long getCurrentDlSize() {
		return AppActivity.getCurrentDlSize();
	}

	public static boolean isSmallPkg() {
		return AppActivity.isSmallPkg();
	}

	public static int getDownloadCurrent() {
		return AppActivity.getDownloadCurrent();
	}

	public static int getDownloadTotal() {
		return AppActivity.getDownloadTotal();
	}

	public static boolean isDownloadFinished() {
		return AppActivity.isDownloadFinished();
	}

	public static boolean isInDownLoadService() {
		return AppActivity.instance().isInDownLoadService();
	}



	public static void closeDownload() {
		AppActivity.closeDownload();
	}

	public static boolean isHasUserCenter() {
		return AppActivity.isHasUserCenter();
	}

	public static void showActivity() {
		AppActivity.showActivity();
	}

	public static void openDownload() {
		AppActivity.openDownload();
	}

	public static void initSafeArea() {
    	AppActivity.instance().initSafeArea();
	}

	/**
	 * Implemented natively. Carries a reason code and data from Java into native code.
	 */
	public static native void pushDataJavaToCPlus(int reason, String data);

    /**
     * Implemented natively. Hands an asynchronous result back to native code, tagged with
     * callbackId.
     */
    public static native void triggerNativeCallback(int callbackId, Object result);

    /**
     * Requests RECORD_AUDIO, then passes callbackId back with the permissions array from the
     * result, so native code can match the answer to its request.
     */
    public static void runWithRecordPermission(final int callbackId) {
		Log.d("Platform", "runWithRecordPermission : " + callbackId);
		AppActivity.instance().runWithPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new AppActivity.OnPermissionResult() {
			@Override
			public void onResult(String[] permissions) {
				triggerNativeCallback(callbackId, permissions);
			}
		});
	}

	/**
	 * Reads /proc/cpuinfo line by line and returns the text after the colon and whitespace on the
	 * first line that contains "Hardware" and has that separator; for example "Hardware\t: XYZ"
	 * gives "XYZ". Returns null if no line matches or the file cannot be read.
	 */
	public static String getCpuName() {
		// value of the "Hardware" line in /proc/cpuinfo
		String cpuName = null;
		try {
			FileReader fileReader = new FileReader("/proc/cpuinfo");

			BufferedReader bufferedFileReader = new BufferedReader(
					fileReader);
			String currentLine = bufferedFileReader.readLine();
			while (currentLine != null) {
				if (currentLine.indexOf("Hardware") > -1) {
					// The limit of 2 keeps any later colons inside the value. A line without a
					// colon followed by whitespace yields one element, and scanning goes on.
					String[] hardwareLine = currentLine.split(":\\s+", 2);
					if (hardwareLine.length > 1) {
						cpuName = hardwareLine[1];
						break;
					}
				}
				currentLine = bufferedFileReader.readLine();
			}
			bufferedFileReader.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cpuName;
	}
	/**
	 * Unlike getCpuName, returns the hardware name from android.os.Build instead of parsing /proc.
	 */
	public static String getCpuInfo() {
	    return Build.HARDWARE;
	}

	public static boolean setLight(int value){
		//手机背光的亮度调节
		Log.i("Platform", "setLight");
		return AppActivity.setLight(value);
	}

	/**
	 * Maps "DCIM" and "PICTURES" to the public directories of those names, and "CACHE" to the
	 * app's external cache directory. Any other key, a null key, or an exception such as a missing
	 * cache directory yields an empty string.
	 */
	public static String getExternalStoragePublicDirectory(String sType) {

		String ret = "";
		try {
			if (sType.equals("DCIM")) {
                ret = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            } else if (sType.equals("PICTURES")) {
                ret = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            } else if (sType.equals("CACHE")) {
                ret = AppActivity.instance().getExternalCacheDir().getAbsolutePath();
            }
		} catch (Exception e) {
		}
		return ret;

	}

	/**
	 * Implemented natively. Passes an error code from Java to native code.
	 */
	public static native void txerrorcodefromjava(int code);

    /**
     * Implemented natively. Sends the device and app identifiers to native code in one call.
     */
    public static native void systemInfo(String m_appid, String deviceid, String imei, String imsi, String openuid, String mac, String os, String osver, Boolean Smallpkg, String phonemodel);

    /**
     * Implemented natively. These return a string from the native side for a key, or for a
     * function name with one or two parameters.
     */
    public static native String getLuaValue(String key);
    public static native String getLuaValue2(String sFuncName, String param1);
    public static native String getLuaValue3(String sFuncName, String param1,String param2);

}

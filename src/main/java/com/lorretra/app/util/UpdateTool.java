/*
 * Checks whether a newer app version is available, downloads the package into a temporary file,
 * and starts the system installer on that file. A single lazily created instance holds the
 * progress listener. The temp file reference is static, so deleteTempFile can remove the last
 * download without an instance. Callers compare versions with hasHighVersion, start the TaskThread
 * returned by downFile, and then pass the file to update.
 */
package com.lorretra.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.galvitor.library.http.data.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更新软件
 * 
 */
public class UpdateTool {

	private static UpdateTool tool;
	/**
	 * The storage state is read once, when the class loads, so isMounted reports the state
	 * captured at that moment rather than the current one.
	 */
	private static String storage = Environment.getExternalStorageState();
	private static final String TEMP = "temp.apk";
	/**
	 * Each downFile run sets this when it creates its target file.
	 */
	private static File apkTmpFile;
	/**
	 * Shared by every task that downFile creates, and read on the download thread after each
	 * chunk.
	 */
	private ThreadProgressListener progressListener;

	public static UpdateTool getInstance() {
		if (tool == null) {
			tool = new UpdateTool();
		}
		return tool;
	}

	private UpdateTool() {

	}

	/**
	 * 比较版本
	 * 
	 * @param appInfo
	 * @param context
	 * @return
	 */
	public boolean hasHighVersion(AppInfo appInfo, Context context,String currentVersion) {
		
		// Stays false when appInfo or its version is null, or when either string fails to parse.
		boolean higher = false;

		if (appInfo != null && appInfo.getAppVersion() != null) {

			try {
				int app = versionToint(appInfo.getAppVersion());
				// A null currentVersion converts to 0, so any valid remote version counts as
				// higher.
				int now = versionToint(currentVersion);

				if (app > now)
					higher = true;
				
			} catch (IllegalArgumentException e) {
				higher = false;
				e.printStackTrace();
			} catch (Exception e) {
				higher = false;
				e.printStackTrace();
			}
		}
		return higher;
	}

	/**
	 * Weights the three dot-separated parts by 1000^(2-i): "1.2.3" gives 1,000,000 + 2,000 + 3 =
	 * 1002003. Null returns 0, and any count of parts other than three throws. A non-numeric part
	 * throws NumberFormatException, which is an IllegalArgumentException. A part of 1000 or more
	 * spills into the next weight.
	 */
	public static int versionToint(String versionShort)
			throws IllegalArgumentException {

		int versionCode = 0;

		if (versionShort != null) {

			String[] arr = versionShort.split("\\.");
			if (arr.length != 3) {
				throw new IllegalArgumentException("格式出错");
			}
			if (arr.length == 3) {
				for (int i = 0; i < arr.length; i++) {
					// The compound assignment casts the double product back to int.
					versionCode += Integer.parseInt(arr[i])
							* Math.pow(1000, 2 - i);
				}
			}
		}

		return versionCode;
	}

	/**
	 * 判断存储卡是否已经安装
	 * 
	 * @return
	 */
	public static boolean isMounted() {
		return storage.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 下载Apk到临时文件
	 */
	public TaskThread downFile(final Context context,final String url,final TaskThread.ThreadDoneListener doneListener){
		
		// The task is only built here, and nothing downloads until the caller starts it.
		TaskThread taskThread = new TaskThread() {

			@Override
			public void process() throws Exception {
				HttpClient httpClient = new DefaultHttpClient();  
				HttpGet httpGet = new HttpGet(url);  
				HttpResponse response;
				try {
					response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();     
					InputStream instream = entity.getContent(); 
					// The content length is -1 when the server sends none, and that value reaches
					// the listener as total.
					long count = entity.getContentLength();
					FileOutputStream fos = null;
					if (instream != null) {  
						File file = null;
						
						if(isMounted()){//判断SD卡是否存在,有则把文件放到SD卡
							 file = Environment.getExternalStorageDirectory();
						}else{//放到手机内存
							file = context.getFilesDir();
						}
						
						// The file name is fixed, so each download replaces the previous one.
						File apkFile = new File(file, TEMP);
						apkTmpFile = apkFile;
						if(apkFile.exists())
							apkFile.delete();
						apkFile.createNewFile();
						fos = new FileOutputStream(apkFile);
			            //缓存
						byte buf[] = new byte[1024*50];
					    long downloaded = 0;
					    do{
					    	
					    	int numread = instream.read(buf);
					    	// Cancellation is checked between reads, and a cancelled download
					    	// leaves the partial file on disk.
					    	if(numread == -1 || isCancel())
					    		break;
					    	//写入文件
							fos.write(buf,0,numread);
							downloaded += numread;
							
							if(progressListener != null){
									// Called once per chunk of up to 51,200 bytes, on the download
									// thread, with the running byte total.
									progressListener.progress(apkFile, downloaded, count);//目标文件,下载字节,文件大小
							}
					    }
					    while(true);
					    instream.close();
					}
					fos.flush();
					if(fos != null)
							fos.close();   
				
				} catch (Exception e1) {
					// Network and file failures are reported through error() instead of
					// propagating out of process.
					e1.printStackTrace();
					if(progressListener != null){
						progressListener.error();
					}
				}
			}
		};
		
		taskThread.setThreadDoneListener(doneListener);
		
		return taskThread;
	}
	/**
	 * 删除临时文件
	 */
	public static void deleteTempFile(){
		if(apkTmpFile != null)
			apkTmpFile.delete();
	}
	
	/**
	 * 安装
	 * 
	 * @param apkfile
	 */
	public void update(File apkfile, Context context) {
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is made world-readable first so the installer, which runs as another app, can
		// read it even when it sits in the app's private files directory.
		if (apkfile.exists()) {
			// 读取权限
			chmod(apkfile.getAbsolutePath());
			Uri uri = Uri.fromFile(apkfile);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// 单独启动一个新的任务
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			MLog.makeText("安装失败,安装文件未找到");
		}
	}

	public void chmod(String path) {
		String[] command = { "chmod", "644", path };

		try {
			// Waits for chmod to finish before the install intent is sent, and a failure is only
			// logged.
			Runtime.getRuntime().exec(command).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setProgressListener(ThreadProgressListener progressListener) {
		this.progressListener = progressListener;
	}



	/**
	 * progress receives the target file, the bytes written so far and the reported total length.
	 */
	public interface ThreadProgressListener{
		
		void progress(File downFile, long count, long total);
		
		void error();
	}

}

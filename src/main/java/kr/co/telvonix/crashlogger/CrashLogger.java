/*
 * Records a report whenever a thread dies from an uncaught exception. The report holds the app
 * version, device build details, internal storage figures and the full stack trace with its cause
 * chain, and is written to the app's external cache. init must run before any crash: it creates
 * the CrashModel, fills it, and stores the Context that saveFile needs. After saving, control
 * passes to the handler that was installed before, or the process is killed. sendMail is a
 * separate static helper that shares no state with the crash path.
 */
package kr.co.telvonix.crashlogger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.telvonix.crashlogger.model.CrashModel;

public class CrashLogger implements Thread.UncaughtExceptionHandler{
	
	private static final String LOG_TAG = CrashLogger.class.getSimpleName();

	private Context crashContext;
	/**
	 * The default handler that was in place when init ran; uncaughtException forwards to it so the
	 * platform's usual crash handling still happens.
	 */
	private Thread.UncaughtExceptionHandler preHandler = null;
	
	private CrashModel crashModel;
	private static CrashLogger C_Instance = null;
	
	/**
	 * crashModel must exist before setInfomation fills it. crashContext must be set before a crash
	 * reaches saveFile, which reads the external cache directory from it.
	 */
	public void init(Context ctx) {

		this.preHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this); 
		
		crashModel = new CrashModel();
		setInfomation(ctx);
		crashContext = ctx;
	}
	
	/**
	 * Every setter sits inside the try, so a failed package lookup leaves all fields unset,
	 * including the Build ones that cannot fail.
	 */
	public void setInfomation(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo mPInfo = null;
		try {
			mPInfo = pm.getPackageInfo(context.getPackageName(), 0);
			crashModel.setVersionName(mPInfo.versionName);
			crashModel.setPackageName(mPInfo.packageName);
			crashModel.setFilePath(context.getFilesDir().getAbsolutePath());
			crashModel.setPhoneModel(Build.MODEL);
			crashModel.setAndroidVersion(Build.VERSION.RELEASE);
			crashModel.setBoard(Build.BOARD);
			crashModel.setBrand(Build.BRAND);
			crashModel.setDevice(Build.DEVICE);
			crashModel.setDisplay(Build.DISPLAY);
			crashModel.setFingerPrint(Build.FINGERPRINT);
			crashModel.setHost(Build.HOST);
			crashModel.setId(Build.ID);
			crashModel.setModel(Build.MODEL);
			crashModel.setProduct(Build.PRODUCT);
			crashModel.setTags(Build.TAGS);
			crashModel.setTime(Build.TIME);
			crashModel.setType(Build.TYPE);
			crashModel.setUser(Build.USER);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one "Label : value" line per field. The two memory lines are read fresh on each call
	 * rather than taken from the model.
	 */
	public String creatInfoString() {
		String inforString = "";
		
		inforString = "Version : " + crashModel.getVersionName() + "\n";
		inforString += "Package : " + crashModel.getPackageName() + "\n";
		inforString += "FilePath : " + crashModel.getFilePath() + "\n";
		inforString += "Phone Model : " + crashModel.getPhoneModel() + "\n";
		inforString += "Android Version : " + crashModel.getAndroidVersion() + "\n";
		inforString += "Board : " + crashModel.getBoard() + "\n";
		inforString += "Brand : " + crashModel.getBrand() + "\n";
		inforString += "Device : " + crashModel.getDevice() + "\n";
		inforString += "Display : " + crashModel.getDisplay() + "\n";
		inforString += "Finger Print : " + crashModel.getFingerPrint() + "\n";
		inforString += "Host : " + crashModel.getHost() + "\n";
		inforString += "ID : " + crashModel.getId() + "\n";
		inforString += "Model : " + crashModel.getModel() + "\n";
		inforString += "Product : " + crashModel.getProduct() + "\n";
		inforString += "Tags : " + crashModel.getTags() + "\n";
		inforString += "Time : " + crashModel.getTime() + "\n";
		inforString += "Type : " + crashModel.getType() + "\n";
		inforString += "User : " + crashModel.getUser() + "\n";
		inforString += "Total Internal Memory : " + getTotalInternalMemory() + "\n";
		inforString += "Available Internal Memory : " + getAvailableInternalMemory() + "\n";
		
		return inforString;
	}
	
	/**
	 * The result is block size times block count of the data partition, in bytes. For example,
	 * 4096-byte blocks × 1,000,000 blocks gives 4,096,000,000. Both operands are long, so the
	 * product is computed in long.
	 */
	public long getTotalInternalMemory(){
		File file = Environment.getDataDirectory();
		StatFs stat = new StatFs(file.getPath());
		
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		
		return blockSize * totalBlocks;
	}
	
	/**
	 * Same calculation as the total, but it uses the blocks available to this app instead of all
	 * blocks.
	 */
	public long getAvailableInternalMemory(){
		File file = Environment.getDataDirectory();
		StatFs stat = new StatFs(file.getPath());
		
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		
		return blockSize * availableBlocks;
	}
	
	public static void sendMail(Context sc, String email,
	        String subject, String message, String path) {
	    Intent sender = new Intent(Intent.ACTION_SEND);
	    sender.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 
		Log.e(LOG_TAG, email.toString());
		Log.e(LOG_TAG, subject);
		Log.e(LOG_TAG, message);
		Log.e(LOG_TAG, path);
		
	    sender.setType("text/plain");
	    sender.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
	    sender.putExtra(Intent.EXTRA_SUBJECT, subject);
	    sender.putExtra(Intent.EXTRA_TEXT, message);
	    sender.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));

	    sc.startActivity(sender);
	}
	
	/**
	 * Each crash gets one .txt file named by Date.toString, placed inside a folder named
	 * crashLog-<MM.dd.yyyy>.stacktrace under the external cache. Any exception is swallowed so
	 * that crash handling continues to the delegation step.
	 */
	public void saveFile(String stackTrace) {
		try {
			Date dateTmp = new Date();
			SimpleDateFormat format = new SimpleDateFormat("MM.dd.yyyy");
			String dateString = format.format(dateTmp);
			String fileName = "crashLog-" + dateString + ".stacktrace"; 

			File errorReport = makeDirectory(crashContext.getExternalCacheDir() + "/" + fileName);
			// makeFile returns null when the folder is not a directory, and writeFile then writes
			// nothing.
			errorReport = makeFile(errorReport, crashContext.getExternalCacheDir() + "/" + fileName + "/" + dateTmp.toString() + ".txt");
			writeFile(errorReport, stackTrace.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private File makeDirectory(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
			Log.i(LOG_TAG, "dir not exists");
		} else {
			Log.i(LOG_TAG, "dir exists");
		} 

		return dir;
	}
	
	// Returns null when dir is not a directory
	private File makeFile(File dir, String filePath) {
		File file = null;
		boolean isSuccess = false;
		if (dir.isDirectory()) {
			file = new File(filePath);
			// An existing file is returned unchanged, and writeFile later overwrites it.
			if (file != null && !file.exists()) {
				Log.i(LOG_TAG, "file not exists");
				try {
					isSuccess = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Log.i(LOG_TAG, "파일생성 여부 = " + isSuccess);
				}
			} else {
				Log.i(LOG_TAG, "file.exists");
			}
		}
		return file;
	}
	
	/**
	 * Returns true only when every byte was written and flushed. A missing file or null data
	 * returns false without opening a stream. Opening the stream truncates any existing content.
	 */
	private boolean writeFile(File file, byte[] data) {
		boolean isSuccess = false;
		if (file != null && file.exists()) {
			if (data != null) { 
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					try {
						fos.write(data);
						fos.flush();
						isSuccess = true;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							// Closed in finally so the descriptor is released even when the write
							// fails.
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	    StringBuilder report = new StringBuilder();
	    Date date = new Date();
	    
	    report.append("Error Occurrence Time : ").append(date.toString() + "\n\n"); 
	    report.append("Infomation : \n");
	    report.append(creatInfoString() + "\n");
	    report.append("Stack : \n");
	    // The trace printed for ex already contains its "Caused by" sections. The loop below
	    // appends each cause's trace again under the Cause heading.
	    final StringWriter result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    ex.printStackTrace(printWriter);
	    report.append(result.toString() + "\n\n");
	    
	    report.append("Cause : \n");
	    Throwable cause = ex.getCause();
	    while(cause != null) {
	        // The writer and buffer are shared, so start records the buffer length before
	        // printing. substring(start) then takes only the text this cause added.
	        int start = result.getBuffer().length();
	        cause.printStackTrace(printWriter);
	        report.append(result.getBuffer().substring(start));
	        cause = cause.getCause();
	    }
	    printWriter.close();
	    
	    Log.e("Crash Log == ", report.toString());
	    // Saved before delegating, because both the previous handler and killProcess end the
	    // process.
	    saveFile(report.toString());

	    if (preHandler != null) {
	        preHandler.uncaughtException(thread, ex);
	    } else {
	        // Without a previous handler, the process is killed directly, and System.exit follows.
	        android.os.Process.killProcess(android.os.Process.myPid());
	        System.exit(10);
	    }
	}
}

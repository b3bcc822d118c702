/*
 * Checks the installed app against expected values passed to Initialize, in a fixed order: package
 * name, then the MD5 fingerprint of its first signing certificate, then its minimum
 * targetSdkVersion, then the launch mode of the current activity. The first mismatch sets the
 * static result code, and showNotice maps that code to a toast message. All state is static, so
 * the last Initialize call wins. Initialize must run before any other method because it sets
 * m_Activity and m_PackageManager.
 */
package com.melrerix.packagechecker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;

public class PackageChecker 
{
	static final String LOG_TAG = "MyChecker";
	static final  String Unity_Gameobject_Name  = "AndroidSDKAdapter";
	
	
	/**
	 * Result codes run in the same order as the checks in CheckPacakage, so a lower non-zero code
	 * means an earlier check failed.
	 */
	static final int Check_Succ = 0;
	static final int Check_PackageNameErr = 1;
	static final int Check_MD5Err = 2;
	static final int Check_SDKVersionErr = 3;
	static final int Check_LaunchModeErr = 4;
	
	static final String Notice_Title = "校验不通过";
	static final String Notice_Continue = "继续";
	static final String Notice_Exit = "退出";
	static final String Notice_PackageNameErrMsg = "包名错误";
	static final String Notice_MD5ErrMsg = "签名错误";
	static final String Notice_SDKVersionErrMsg = "targetSdkVersion低于当前版本";
	static final String Notice_LaunchModeErrMsg = "启动模式设置错误";
	
	
	
	
///////////////////
	static String PACKAGE_NAME = "";
	/**
	 * Must match the doFingerprint format exactly: uppercase two-digit hex bytes joined by colons,
	 * such as "0A:FF:…".
	 */
	static String SIGN_MD5 = "";
	/**
	 * This is a minimum: the check fails only when the app's targetSdkVersion is lower than this
	 * value.
	 */
	static int TARGET_SDK_VERSION = 0;
	/**
	 * Compared against ActivityInfo launch-mode constants read from the current activity;
	 * Initialize overwrites this default.
	 */
	static int LAUNCH_MODE = ActivityInfo.LAUNCH_SINGLE_TASK;
	//ActivityInfo.LAUNCH_SINGLE_TASK = 2
///////////////////
	private static Activity m_Activity;
	static PackageManager m_PackageManager;
	/**
	 * Holds the outcome of the last CheckPacakage run; showNotice reads it instead of taking a
	 * parameter.
	 */
	static int result;

	public void Initialize(Activity _activity,String packageName,String sign,String targetSDKVersion,String launchMode)  //初始化
	{
        m_Activity = _activity;
        m_PackageManager = m_Activity.getPackageManager();
		
		PACKAGE_NAME =  packageName;
		SIGN_MD5 =  sign;
		// Integer.valueOf throws NumberFormatException for null or non-numeric text, so no check
		// runs in that case.
		TARGET_SDK_VERSION =  Integer.valueOf(targetSDKVersion);
		LAUNCH_MODE = Integer.valueOf(launchMode);
		
		Log.v(LOG_TAG,"PACKAGE_NAME : "+PACKAGE_NAME);
		Log.v(LOG_TAG,"SIGN_MD5 : "+SIGN_MD5);
		Log.v(LOG_TAG,"TARGET_SDK_VERSION : "+TARGET_SDK_VERSION);
		Log.v(LOG_TAG,"LAUNCH_MODE : "+LAUNCH_MODE);
		
		// GET_SIGNATURES is needed so the signatures array that getCertificate reads is filled in.
		CheckPacakage(getPackageInfoOfAPP(PackageManager.GET_SIGNATURES));
	}
    
	public void CheckPacakage(PackageInfo packageinfo)  //检查包信息
	{
		Log.v(LOG_TAG,"packageName : "+packageinfo.packageName);

		// Checks stop at the first failure, so a wrong package name hides any signature or SDK
		// problem.
		if(PACKAGE_NAME.equals(packageinfo.packageName) == false)
            result =  Check_PackageNameErr;
		else if( SIGN_MD5.equals( getCertificate(packageinfo) ) == false)
            result =  Check_MD5Err;
		else if( TARGET_SDK_VERSION > getTargetSdkVersion(packageinfo))
            result =  Check_SDKVersionErr;
		else if( LAUNCH_MODE != getLaunchMode())
			result =  Check_LaunchModeErr;
		else
            result =  Check_Succ;
		
		Log.v(LOG_TAG,"CheckApp result : "+result);
		if(result!=Check_Succ)
        	showNotice();
	}
	
	
	/**
	 * Returns null and logs the message when the package is not found.
	 */
	public PackageInfo getPackageInfoOfAPP(int flag)
	{
		PackageInfo info = null;
        try {
        	info = m_PackageManager.getPackageInfo(m_Activity.getPackageName(), flag);

		} catch (PackageManager.NameNotFoundException e) {
            Log.v(LOG_TAG,"PackageInfo err: "+e.getMessage());
		}
        return info;
	}
	
	/**
	 * Reads package info from an APK file at path, not from the installed package.
	 */
	public PackageInfo getPackageInfoOfAPK(String path,int flag)
	{
        return m_PackageManager.getPackageArchiveInfo(path, flag);
	}
	
	/**
	 * Only the first signer is used. Any exception makes the result that exception's message,
	 * which may be null.
	 */
	private String getCertificate(PackageInfo apkInfo) 
    {
		String msg = "";
		try 
        {
            Signature sign = apkInfo.signatures[0];
            
            msg = doFingerprint(sign.toByteArray(),"MD5");
		}
		catch (Exception e) 
		{   // 在操作过程中发生错误
			msg = e.getMessage();
        }
		
		Log.v(LOG_TAG,"getCertificate : "+msg);
	    return msg;
    }
	
	private int getTargetSdkVersion(PackageInfo apkInfo) 
    {
		int version = apkInfo.applicationInfo.targetSdkVersion;
		Log.v(LOG_TAG,"TargetSdkVersion : "+version);
	    return version;
    }
	
	/**
	 * Digests the bytes with the named algorithm and formats them. For example, bytes 0x0A and
	 * 0xFF give "0A:FF".
	 */
	private String doFingerprint(byte[] certificateBytes, String algorithm) throws Exception 
    { 
    	MessageDigest md = MessageDigest.getInstance(algorithm); 
        md.update(certificateBytes); 
           byte[] digest = md.digest(); 
      String toRet = ""; 
         for (int i = 0; i < digest.length; i++) 
         { 
         if (i != 0) 
               toRet += ":"; 
   
         // The mask turns a signed byte into 0..255, so -1 becomes 255 and then "ff".
         int b = digest[i] & 0xff; 
         String hex = Integer.toHexString(b); 
         // Pads single hex digits, so 0x0A gives "a" and then "0A".
         if (hex.length() == 1) 
            toRet += "0"; 
         toRet += hex.toUpperCase(); 
      } 
      return toRet; 
    }
	
	/**
	 * Looks up the ActivityInfo of the activity's own component with no flags; -1 means the lookup
	 * threw NameNotFoundException.
	 */
	private int getLaunchMode() {
		int mode = -1;
		try {
			ActivityInfo info = m_PackageManager.getActivityInfo(m_Activity.getComponentName(), 0);
			 mode = info.launchMode;
			 Log.v(LOG_TAG,info.name+" launchMode : "+mode);
			 return mode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v(LOG_TAG,e.getMessage());
		}
		return mode;
	}

	private void showNotice() 
	{
		String noticeMsg = "";
		switch (result)
		{
		case Check_MD5Err:
			noticeMsg = Notice_MD5ErrMsg;
			break;
		case Check_PackageNameErr:
			noticeMsg = Notice_PackageNameErrMsg;
			break;
		case Check_SDKVersionErr:
			noticeMsg = Notice_SDKVersionErrMsg;
			break;
		case Check_LaunchModeErr:
			noticeMsg = Notice_LaunchModeErrMsg;
			break;
		// Unmatched codes leave the message empty.
		default:
			break;
		}
		
		showToastTips(noticeMsg);	

	}

    public void showToastTips(String _tips)
    {
    	Toast.makeText(m_Activity, _tips, Toast.LENGTH_LONG).show();
    }

	private void exit()
	{
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

/*
 * Wraps a single IWXAPI, created and registered by initialize, to share web pages, images, files
 * or ready-made media objects to a chat session or to the timeline. Each typed share method builds
 * its media object and passes it to shareObject. shareObject wraps it in a WXMediaMessage, adds an
 * optional compressed thumbnail and sends a Req with the chosen scene. The share methods return
 * false without sending when the app is not installed, and otherwise return sendReq's result.
 * initialize must run first, and after uninitialize clears the field, the other methods need a new
 * initialize.
 */
package com.belrolia.helpers.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMediaMessage.IMediaObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXApiUtils {
	/**
	 * Null before initialize and after uninitialize; every method except uninitialize uses it
	 * without a null check.
	 */
	private static IWXAPI mWXApi;
	
	public static void initialize(Context context, String appID) {
		// The factory gets the application context, not the Context that was passed in.
		mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appID, false);
		mWXApi.registerApp(appID);
	}
	
	public static IWXAPI getApi() {
		return mWXApi;
	}
	
	public static boolean isAppInstalled() {
		return mWXApi.isWXAppInstalled();
	}
	
	public static boolean isSupportAPI() {
		return mWXApi.isWXAppSupportAPI();
	}
	
	public static boolean shareObject(IMediaObject mediaObj,
			String title, String desc, Bitmap thumb, int scene) {
		boolean success = false;
		
		if(isAppInstalled()) {
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = mediaObj;
			msg.title = title;
			msg.description = desc;
			// A null thumb leaves thumbData unset; otherwise the thumb is compressed with 128, 128
			// and a 32768-byte limit (1024 * 32).
			if(thumb != null) {
				msg.thumbData = BitmapUtils.compressJPEGRestrictDataSize(thumb, 128, 128, 1024 * 32);
			}
			
			Req req = new Req();
			// The transaction id is the current time in milliseconds, so two requests sent in the
			// same millisecond share an id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = scene;
			
			success = mWXApi.sendReq(req);
		}
		
		return success;
	}
	
	public static boolean shareObjectSession(IMediaObject mediaObj,
			String title, String desc, Bitmap thumb) {
		return shareObject(mediaObj, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
	}
	
	public static boolean shareObjectTimeline(IMediaObject mediaObj,
			String title, String desc,Bitmap thumb) {
		return shareObject(mediaObj, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	public static boolean shareWebpage(String url,
			String title, String desc, Bitmap thumb, int scene) {
		boolean success = false;
		
		// This check skips building the object when the app is missing; shareObject checks a
		// second time before it sends.
		if(isAppInstalled()) {
			WXWebpageObject wxWebPage = new WXWebpageObject();
			wxWebPage.webpageUrl = url;
			success = shareObject(wxWebPage, title, desc, thumb, scene);
		}
		
		return success;
	}
	
	public static boolean shareWebpageSession(String url,
			String title, String desc, Bitmap thumb) {
		return shareWebpage(url, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
	}
	
	public static boolean shareWebpageTimeline(String url,
			String title, String desc, Bitmap thumb) {
		return shareWebpage(url, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	public static boolean shareImage(Bitmap image,
			String title, String desc, Bitmap thumb, int scene) {
		boolean success = false;
		
		if(isAppInstalled()) {
			WXImageObject imgObj = new WXImageObject();
			// The full image goes through compressJPEG with quality argument 80, while the
			// separate thumb gets shareObject's own size-limited compression.
			imgObj.imageData = BitmapUtils.compressJPEG(image, 80);
			success = shareObject(imgObj, title, desc, thumb, scene);
		}
		
		return success;
	}
	
	public static boolean shareImageSession(Bitmap image,
			String title, String desc, Bitmap thumb) {
		return shareImage(image, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
	}
	
	public static boolean shareImageTimeline(Bitmap image,
			String title, String desc, Bitmap thumb) {
		return shareImage(image, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	public static boolean shareFile(String path,
			String title, String desc, Bitmap thumb, int scene) {
		boolean success = false;
		
		if(isAppInstalled()) {
			WXFileObject fileObj = new WXFileObject();
			fileObj.filePath = path;
			success = shareObject(fileObj, title, desc, thumb, scene);
		}
		
		return success;
	}
	
	public static boolean shareFileSession(String path,
			String title, String desc, Bitmap thumb) {
		return shareFile(path, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
	}
	
	public static boolean shareFileTimeline(String path,
			String title, String desc, Bitmap thumb) {
		return shareFile(path, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	public static void uninitialize(){
		// The null check makes repeated calls do nothing.
		if(mWXApi != null){
			mWXApi.unregisterApp();
			mWXApi = null;
		}
	}
}

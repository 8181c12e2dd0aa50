/*
 * Turns queued RPC requests into signed, XML-wrapped POST bodies and turns the wrapped replies
 * back into response objects. onRPCInfoTaken builds the body, and onUrlConnectionOpened sets
 * headers from its length. sendData writes the body, in chunks with progress when a send listener
 * is set. onGetData strips the wrapper, parses the JSON and passes the result to
 * handleOKOnUIThread.
 */
package com.arcsoft.beautylink.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Base64;

import com.arcsoft.beautylink.net.req.BinaryDataReq;
import com.arcsoft.beautylink.net.req.CommonReq;
import com.arcsoft.beautylink.net.res.CommonRes;
import com.google.gson.Gson;
import com.belrolia.helpers.rpc.RPCDataSendListener;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCInfoManager;
import com.belrolia.helpers.rpc.RPCRequest;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.DeviceUtils;
import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.utils.StringUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

public class NetClient extends RPCInfoManager {

	private static final String REST_STRING_START_TAG = "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">";
	private static final String REST_STRING_END_TAG = "</string>";
	
	private static final String REST_BINARY_START_TAG = "<base64Binary xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">";
	private static final String REST_BINARY_END_TAG = "</base64Binary>";
	
	protected Gson mGson;
	protected Charset mCharset;
	
	protected String mAppKey;
	protected String mAppSecret;
	
	protected Context mContext;
	public NetClient(Context context, String appKey, String appSecret) {
		mContext = context;
		mGson = new Gson();
		mCharset = Charset.forName("utf-8");
		mAppKey = appKey;
		mAppSecret = appSecret;
	}

	@Override
	@SuppressWarnings("resource")
	protected void onRPCInfoTaken(RPCInfo rpcInfo) throws Exception {
		RPCRequest request = rpcInfo.getRequest();
		
		// Fails with NetworkErrorException before any body is built when no network is available.
		if(!DeviceUtils.isNetworkAvaliable(mContext)) {
			throw new NetworkErrorException();
		}
		
		if(request instanceof CommonReq) {
			CommonReq commonReq = (CommonReq) request;
			// Order matters here. Fields are URL-encoded and AppKey set before the first
			// serialisation, because the signature is the MD5 of that JSON followed by the secret.
			// The second toJson then includes Sign, so any field changed in between would break
			// the match.
			commonReq.urlEncode();
			commonReq.AppKey = mAppKey;
			
			String body = REST_STRING_START_TAG;
			String json = mGson.toJson(request);
			
			String content = json + mAppSecret;
			String sign = SecurityUtils.getMD5String(content.getBytes(mCharset));
			commonReq.Sign = sign;
			
			json = mGson.toJson(request);
			body = body + json + REST_STRING_END_TAG + "\r\n";
			byte[] bodyData = body.getBytes(mCharset);
			rpcInfo.setData(bodyData);
			
		}else if(request instanceof BinaryDataReq) {
			// Binary uploads are sent as Base64 text without line breaks inside a base64Binary
			// element, and are not signed.
			BinaryDataReq binaryDataReq = (BinaryDataReq) request;
			String body = REST_BINARY_START_TAG;
			body = body + Base64.encodeToString(binaryDataReq.BinaryData, Base64.NO_WRAP);
			body = body + REST_BINARY_END_TAG + "\r\n";
			byte[] bodyData = body.getBytes(mCharset);
			rpcInfo.setData(bodyData);
		}
		
	}

	@Override
	protected void onUrlConnectionOpened(RPCInfo info, HttpURLConnection urlConnection) throws Exception {
		urlConnection.setConnectTimeout(10000);
		urlConnection.setReadTimeout(10000);
		urlConnection.setUseCaches(false);
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
		// Uses the byte length of the body stored on the RPCInfo, which onRPCInfoTaken sets for
		// both request kinds.
		urlConnection.setRequestProperty("Content-Length", String.valueOf(info.getData().length));
		urlConnection.setRequestProperty("Accept-Encoding", "identity");
	}

	@Override
	protected void sendData(RPCInfo info, HttpURLConnection urlConnection, OutputStream stream) throws Exception {
		RPCDataSendListener listener = info.getSendListener(); 
		// Without a progress listener the body is written in one go.
		if(listener == null) {
			info.writeDataToStream(stream);
	
		}else {
			byte[] data = info.getData();
			int sendedCount = 0;
			int trySendCount = 0;
			
			do {
				// The next chunk is 4096 bytes or the remainder, e.g. 10000 bytes go as 4096, 4096
				// and 1808, with progress reported after each chunk.
				trySendCount =	sendedCount + 4096 <= data.length? 4096 : data.length - sendedCount;
				
				stream.write(data, sendedCount, trySendCount);
				sendedCount += trySendCount;
				
				handleDataSendOnUIThread(info, sendedCount, data.length);
				Thread.sleep(1);
				
			}while(sendedCount < data.length);
			
			stream.flush();
		}
	}
	
	protected RPCResponse getRPCResponse(RPCInfo rpcInfo, String jsonText) {
		Class <? extends RPCResponse> cls = rpcInfo.getResponseClass();
		RPCResponse response = mGson.fromJson(jsonText, cls);
		// Every response class used here must extend CommonRes, otherwise this cast throws
		// ClassCastException.
		CommonRes commonRes = (CommonRes) response;
		commonRes.urlDecode();
		return response;
	}
	
	@Override
	protected void onGetData(RPCInfo rpcInfo, byte[] data) throws Exception {
		String responseString = new String(data, mCharset);		
		/*
		 *  MS  REST服务返回的数据中含有额外的数据:
		 *  <string xmlns = "http://schemas.microsoft.com/2003/10/Serialization/">...</string>
		 *  
		 *  我们用的是json序列化,所以此处要把它们去掉
		 */
		int startIndex = responseString.indexOf(REST_STRING_START_TAG) + REST_STRING_START_TAG.length();
		// Takes the text between the first opening tag and the last closing tag, so the reply is
		// expected to contain both.
		int endIndex = responseString.lastIndexOf(REST_STRING_END_TAG);
		String validBody = responseString.substring(startIndex, endIndex);
		
		// Spaces, carriage returns and line feeds left around the JSON are trimmed before parsing.
		validBody = StringUtils.trim(validBody, true, true, ' ', '\r', '\n');
		
		RPCResponse response = getRPCResponse(rpcInfo, validBody);
		handleOKOnUIThread(rpcInfo, response);
	}

	@Override
	protected void onGetError(RPCInfo info, Exception e) {
		handleErrorOnUIThread(info, e);
	}
	
}

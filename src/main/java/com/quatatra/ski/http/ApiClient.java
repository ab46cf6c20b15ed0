/*
 * Static entry points for the app's HTTP calls. GET and POST string requests and a JSON POST go
 * through Volley, via ParamsRequest or JsonObjectRequest and VolleyManager, tagged with the
 * action. Form posts, query GETs, tagged posts and bitmap uploads each start their own thread
 * instead. Volley replies reach the caller's ResponseCallback through the forwarder listeners, and
 * only getString and postString call onPre before queueing. bitmapToBytes is shared with
 * MultipartUploadThread to turn a bitmap into JPEG bytes.
 */
package com.quatatra.ski.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
	private static final String ENCODING="utf-8";

	private static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";

	private static final String MULTIPART_BOUNDARY = "---------7d4a6d158c9";
	
	private static final int HTTP_OK = 200;

	public static final String KEY_SUCCESS = "success";

	public static final String KEY_RESULT = "result";

	public static final String KEY_MSG = "msg";
	
	public static <T> void getString(String action, Map<String, String> params,
			ResponseCallback<String> callback){
		// onPre runs on the calling thread before the request is queued, so it always precedes
		// onSuccess or onError for this call.
		callback.onPre();
		// The action and params become the query string appended to the fixed endpoint, and the
		// action also serves as the queue tag.
		ParamsRequest  request = new ParamsRequest(Request.Method.GET,"http://api.service.example/app.php"+buildActionUrl(action,params),null,
				new StringResponseForwarder(callback),
				new VolleyErrorForwarder(callback));
		VolleyManager.addRequest(request,action);
	}


	/**
	 * Puts the action into params under the key action, so the caller's map is modified and any
	 * existing action entry is replaced. Null params start from an empty map.
	 */
	private static String buildActionUrl(String action,
			Map<String, String> params){
		if(params == null){
			params = new HashMap<String, String>();
		}
		
		params.put("action", action);
		return buildQueryString(params);
	}
	
	/**
	 * Joins key=value pairs with ampersands behind a leading question mark, with values
	 * URL-encoded as UTF-8. A null value yields key= with nothing after it. Example: {action=list,
	 * q=a b} gives ?action=list&q=a+b, in the map's iteration order. An empty or null map gives an
	 * empty string.
	 */
	private static String buildQueryString(Map<String, String> params){
		StringBuffer buffer = new StringBuffer();
		
		if(params == null){
			return buffer.toString();
		}
		
		for(Map.Entry<String, String> p:params.entrySet()){
			buffer.append(p.getKey().toString());
			buffer.append("=");
			try{
				if(p.getValue()!=null){
					 buffer.append(URLEncoder.encode(p.getValue().toString(), ENCODING));
				}
			}catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			buffer.append("&");
		}
		
		// Drops the ampersand left after the last pair, and only then prepends the question mark.
		if(buffer.length()>0){
			buffer=buffer.deleteCharAt(buffer.length()-1);
			buffer.insert(0, "?");
		}
		
		return buffer.toString();
	}

    public static void postJson(String action, HashMap<String, String> params,
                                ResponseCallback<JSONObject> callback){
        // Here the action is used directly as the request URL and as the queue tag, params become
        // the JSON body, and no onPre is called.
        JsonObjectRequest req = new JsonObjectRequest(action,new JSONObject(params), new JsonResponseForwarder(callback),
                new JsonErrorForwarder(callback));

        VolleyManager.addRequest(req, action);
    }
	
	public static <T> void postString(String action, Map<String, T> params,
			ResponseCallback<String> callback){
		callback.onPre();
		// The action goes into the query string unencoded, while params are handed to
		// ParamsRequest as the request parameters.
		ParamsRequest  request = new ParamsRequest(Request.Method.POST,"http://api.service.example/app.php"+"?action="+action,params,
				new GenericStringResponseForwarder(callback),
				new StringErrorForwarder(callback));
		VolleyManager.addRequest(request,action);

	}
	
	public static void postForm(String action, HashMap<String, String> params,
			ResponseCallback<String> callback){
		// The action is the full URL posted to, and FormPostThread reports every outcome, failures
		// included, through onSuccess.
		FormPostThread thread = new FormPostThread(action,params,callback);
		thread.start();
	}
	
	public static void getQueryAsync(String action, HashMap<String, String> params,
			ResponseCallback<String> callback){
		// The action is appended directly after the fixed endpoint, ahead of the query string
		// built from params.
		QueryGetThread thread = new QueryGetThread(params, action, callback);
		thread.start();
	}
	
	public static void postWithTag(String action, HashMap<String, String> params,
			ResponseCallback<String> callback,String tag){
		UploadThread thread = new UploadThread(action,params,tag,callback);
		thread.start();
	}
	
	public static void uploadBitmap(Context context,String					 action,
			Bitmap              bitmap,
			String				extension,
    		String              fieldName,
    		boolean             showProgressDialog,
    		HashMap<String, String> params,
    		ResponseCallback<String> callback){
		// The bitmap is compressed on the upload thread, not on the caller's thread.
		MultipartUploadThread thread = new MultipartUploadThread(action,
				params,bitmap,extension,fieldName,callback);
		thread.start();
	}
	
	public static byte[] bitmapToBytes(Bitmap bitmap){
		if(bitmap == null){
			return null;
		}
		
		return compressToJpegLimit(bitmap);
	}
	
	/**
	 * Encodes at quality 100 first, then, while the result exceeds 1000 KB by integer division,
	 * re-encodes at the current quality and lowers it by 10. Example: a first pass of 2,150,400
	 * bytes is 2100 KB, so the loop re-encodes at 100, then 90, and so on until the size is at
	 * most 1000 KB.
	 */
	private static byte[] compressToJpegLimit(Bitmap bitmap) {
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		while ((baos.toByteArray().length / 1024) > 1000) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		} 
		
		return baos.toByteArray();
	}
}

/*
 * Sends form-encoded POST requests on the AsyncTask thread pool and hands each result to a
 * caller-supplied callback as a Message. httpPostRequest stores a Message under the request id's
 * decimal string in mMessageCache. While that entry exists, another request with the same id is
 * refused. The worker task builds the body and picks an HTTP or HTTPS connection from the URL
 * text. It reads the whole response and returns the text, or an empty string on any exception.
 * onPostExecute runs on the main thread and delivers the result only if the id is still cached, so
 * cancelRequest and cancelAllRequest suppress late results by clearing that cache.
 */
package andon.http;

import andon.common.Log;

import android.os.AsyncTask;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpModel {
	
	/**
	 * Created on the first getHttpModelInstance call; the private constructor leaves this as the
	 * only way to get an instance.
	 */
	private static HttpModel httpModel = null;
	/**
	 * Both timeouts are in milliseconds: 20 s to connect and 30 s to read. Request id 1001 instead
	 * reads with 20000*3*2 = 120000 ms.
	 */
	private final int HTTP_CONNECT_TIMEOUT =  20000;    
	private final int HTTP_READ_TIMEOUT   =  30000;
	private final String TAG = "HttpModel";
	
	private static final String HTTP_ENCODING_TAG = "UTF-8";
	private static final String URL_TAG = "url";
	private static final String PARAM_TAG = "param";
	/**
	 * Result codes placed in the returned Message's what field. Request messages built by
	 * httpPostRequest use what=100 instead.
	 */
	public static final int HTTPMODEL_RETURN_SUCCESS = 101;
	public static final int HTTPMODEL_RETURN_FAILED = 102;
	/**
	 * When true, sendPostHttpRequest URL-decodes the UTF-8 response text before returning it.
	 */
	private boolean isDecode = false;
	private boolean isEncode = false;
	/**
	 * Keyed by the request id as a decimal string, e.g. 7 becomes "7". An entry means the request
	 * is pending; it is removed on delivery or cancellation.
	 */
	private Map<String, Message> mMessageCache = new HashMap<String, Message>();
	/**
	 * Uses the same id-string keys as mMessageCache, so the cancel methods can reach the running
	 * task.
	 */
	private Map<String, HttpsRequestWorkerTask> taskCollection = new HashMap<String, HttpsRequestWorkerTask>();
	/**
	 * Set only through setHttpCallBack; each posted request uses the callback passed to
	 * httpPostRequest instead.
	 */
	private HttpModelCallBack httpCallBack;
	
	public void setHttpCallBack(HttpModelCallBack callBack){
		httpCallBack = callBack;
	}
	
	private HttpModel(){
		
	}
	
	public static HttpModel getHttpModelInstance(){
		if(httpModel == null){
			httpModel = new HttpModel();
		}
		return httpModel;
	}
	
	/**
	 * 向指定URL发送POST方法的请求
	 * 
	 * @param url
	 *            发送请求的URL
	 * @param param
	 *            请求参数
	 * @return 请求是否已提交；同一httpID的请求尚未完成时返回false
	 */
	public synchronized boolean httpPostRequest(int httpID, String url,
		Map<String, String> param,HttpModelCallBack callBack) {
		boolean isSuccess = true;
		Message returnMsg = null;
		try{
			// A cached entry means this id is still pending. The duplicate is refused with false,
			// and the pending keys are logged.
			returnMsg = getMessageFromMemoryCache(""+httpID);
			if(returnMsg == null){
				// The parameters are copied into a new map, so later changes to the caller's map
				// do not alter the body. A null param throws here, and the catch below turns that
				// into false.
				Map<String, String> paramtemp =new HashMap<String, String>();
				for (String key : param.keySet()) {
					paramtemp.put(key, param.get(key));
				}
				 // The worker reads the url and parameters back from this map using URL_TAG and
				 // PARAM_TAG.
				 HashMap<String, Object> obj = new HashMap<String, Object>(10);
				 obj.put(URL_TAG, url);
				 obj.put(PARAM_TAG, paramtemp);
				 Message msg=new Message();
				 msg.what=100;
				 msg.arg1=httpID;
				 msg.obj=obj;
				 
				 // The id is cached before the task starts, so a repeat call is refused even
				 // before any network work begins.
				 addMessageToMemoryCache(""+httpID,msg);
				 HttpsRequestWorkerTask task=new HttpsRequestWorkerTask(callBack);

				 if(taskCollection.get(httpID)==null){
					 taskCollection.put(httpID+"", task);
					 // Running on the shared thread pool lets requests with different ids proceed
					 // in parallel.
					 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg);	
					 }				 
				return true;
			}else{
				Log.d(TAG, mMessageCache.keySet().toString());
				isSuccess = false;
			}
		}catch(Exception ex){
			Log.e(HTTP_ENCODING_TAG, "http model send:"+ex.toString());
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}
	
	
	/**
	 * Only the first message for a key is stored; an existing entry is never replaced.
	 */
	public void addMessageToMemoryCache(String key, Message returnMsg) {
		if (getMessageFromMemoryCache(key) == null) {
			mMessageCache.put(key, returnMsg);
		}
	} 
			
	public Message  getMessageFromMemoryCache(String key) {
		return  mMessageCache.get(key);
	}
	
	/**
	 * cancel(false) does not interrupt a running task, but AsyncTask then calls onCancelled
	 * instead of onPostExecute, so no callback fires. Clearing both maps lets every id be posted
	 * again.
	 */
	public void cancelAllRequest(){
		Log.d("HttpModel", "cancelAllRequest");
		try{
			if(taskCollection!=null&&taskCollection.size()>0){
				Iterator<String> j=taskCollection.keySet().iterator();
				while(j.hasNext()){
					String entry=j.next();
					taskCollection.get(entry).cancel(false);
				}	
				taskCollection.clear();
			}
			if(mMessageCache!=null){
				mMessageCache.clear();
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "error:"+e.getMessage());
		}
	}
	/**
	 * Does the same for one id; an id with no entries is ignored.
	 */
	public void cancelRequest(int idenIndex){
		
		if(taskCollection!=null){
			if(taskCollection.get(idenIndex+"")!=null){
			taskCollection.get(idenIndex+"").cancel(false);	
			taskCollection.remove(idenIndex+"");
			Log.d(TAG, "移除 taskCollection = "+idenIndex);
			}
		}
		if(mMessageCache.get(idenIndex+"")!=null){
			mMessageCache.remove(idenIndex+"");
			Log.d(TAG, "移除 mMessageCache = "+idenIndex);
		}
	}
	
	/**
	 * One instance per request. Each carries its own callback, so concurrent requests can report
	 * to different listeners.
	 */
	class HttpsRequestWorkerTask extends AsyncTask<Message, Void, Message> {
		 HttpModelCallBack httpCallBack;
		public HttpsRequestWorkerTask(HttpModelCallBack httpModelCallBack) {
			httpCallBack=httpModelCallBack;
		}
		@Override
		protected Message doInBackground(Message... params) {
			Message msg = params[0];
			Message returnMsg=new Message();
			String returnMsgStr="";
			returnMsgStr=sendPostHttpRequest(msg);
			// An empty string covers both an exception and a server that sent zero bytes. Both are
			// reported as HTTPMODEL_RETURN_FAILED with an empty obj, despite the timeout log text.
			if(!returnMsgStr.equals("")){
				returnMsg.what= HTTPMODEL_RETURN_SUCCESS; 
				returnMsg.arg1=msg.arg1;
				returnMsg.obj=returnMsgStr;
			}else{
				returnMsg.what= HTTPMODEL_RETURN_FAILED; 
				returnMsg.arg1=msg.arg1;
				returnMsg.obj=returnMsgStr;
				Log.d("HttpModeltimer", "http time out!");
			}
			return returnMsg;
		}

		 
		@Override
		protected void onPostExecute(Message msg) {
			super.onPostExecute(msg);
			
			// Delivery happens only while the id is still cached. Removing the entry first lets
			// the callback post the same id again.
			if (getMessageFromMemoryCache(""+msg.arg1)!=null) { 
			mMessageCache.remove(""+msg.arg1);
			//从任务集合中注销
			taskCollection.remove(this);
				httpCallBack.returnMsg(msg);
			} 
		}

		/**
		 * Builds "key=value&..." with UTF-8 URL-encoded values and unencoded keys. Entries with
		 * null values are skipped, e.g. {a:"x y", b:null} gives "a=x+y". Any exception yields "".
		 */
		private String sendPostHttpRequest(Message msg) {
			String eturnMsgStr="";
			String paths="";
			try {
				  byte[] resu = new byte[1024];
				@SuppressWarnings("unchecked")
				Map<String, String> paramss = (Map<String, String>) ((HashMap<String, Object>)msg.obj).get(PARAM_TAG);
				int httpID = msg.arg1;
				paths = (String) ((HashMap<String, Object>)msg.obj).get(URL_TAG);
                StringBuilder entityBuilder = new StringBuilder("");			
				if (msg.obj != null) {
					if(!paramss.isEmpty()){
						// Parameters are logged for every URL except one upload endpoint.
						if(!paths.equals("https://ilog.vendor.example:8443/iLog/api/upload_log_info.ashx")){
							Log.p("HttpModel:sendPOSTRequestForInputStream","httpid:"+httpID+"\n url:"+paths.toString()+"\n param:"+paramss.toString());
						}
						for (Map.Entry<String, String> entry : paramss.entrySet()) {
							if(entry.getValue() != null) {
								entityBuilder.append(entry.getKey()).append('=');
									entityBuilder.append(URLEncoder.encode(
										entry.getValue(), HTTP_ENCODING_TAG));
								entityBuilder.append('&');
							}
						}
						// Removes the trailing '&' left by the loop.
						entityBuilder.deleteCharAt(entityBuilder.length() - 1);
			        }
				} 			
				//所有请求数据资源集合，要求byte[]
				byte[] entity = entityBuilder.toString().getBytes();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				URL url = new URL(paths);
				// Any URL containing "https" in any letter case takes the HttpsURLConnection
				// branch.
				if (paths.toLowerCase().indexOf("https")!=-1) {
					HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
					conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
					if(httpID == 1001){
						conn.setReadTimeout(HTTP_CONNECT_TIMEOUT* 3 * 2);
					}else{
						conn.setReadTimeout(HTTP_READ_TIMEOUT);
					}
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							String.valueOf(entity.length));
					OutputStream outStream = conn.getOutputStream();
					outStream.write(entity);
					outStream.flush();
					outStream.close();
					// HttpURLConnection throws IOException here for error status codes, so those
					// responses end as "" via the catch.
					InputStream in = conn.getInputStream();
					int num;
					//read bytes
					while (-1 != (num = in.read(resu))) {
						//write bytes
						bos.write(resu, 0, num);
					}	
				} else {
					HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
					httpConn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
					if(httpID == 1001){
						httpConn.setReadTimeout(HTTP_CONNECT_TIMEOUT* 3 * 2);
					}else{
						httpConn.setReadTimeout(HTTP_READ_TIMEOUT);
					}
					httpConn.setRequestMethod("POST");
					httpConn.setDoOutput(true);
					httpConn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					httpConn.setRequestProperty("Content-Length",
							String.valueOf(entity.length));
					OutputStream outStream = httpConn.getOutputStream();
					outStream.write(entity);
					outStream.flush();
					outStream.close();
					InputStream in = httpConn.getInputStream();
					int num;
					//read bytes
					while (-1 != (num = in.read(resu))) {
						//write bytes
						bos.write(resu, 0, num);
					}						
				}
				
				eturnMsgStr = new String(bos.toByteArray(), HTTP_ENCODING_TAG);
				if (isDecode) {
					eturnMsgStr = URLDecoder.decode(eturnMsgStr, HTTP_ENCODING_TAG);
				}
			} catch (Exception e) {
				e.printStackTrace();
				eturnMsgStr = "";
			}
			
			paths.equals("https://api.vendor.example:8443/api/GetModeListByHome.htm");
			Log.p("HttpsRequestWorkerTask","returnMsgStr=====>>："+paths+":"+eturnMsgStr);
			return eturnMsgStr;
		}
	}
}

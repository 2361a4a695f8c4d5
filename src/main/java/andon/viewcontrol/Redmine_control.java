/*
 * Files problem reports to a Redmine server in two steps, each on its own background thread.
 * sendLog streams a local file to the upload endpoint, and uploadFile keeps the token from the 201
 * reply in SharedPreferences: as the log token for type 0, or as an image token chosen by index
 * for types 1 and 2. sendProblem later builds an issue JSON that attaches the stored log token and
 * any non-empty image tokens, then posts it with credentials. Results come back as empty messages
 * on the handler given to the constructor. The static context set there backs every token read and
 * write.
 */
package andon.viewcontrol;

import andon.common.Log;
import andon.http.HttpClient;
import andon.http.HttpModel;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.fragment.Fragment_5_1_11_redmine;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import iSA.common.Url;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Redmine_control extends Control_Model {
	
	/**
	 * Fixed ids sent as strings in every issue body built by sendProblemRunnable.
	 */
	private static final String project_id = "36";
	protected static final String fixed_version_id = "298";
	
	/**
	 * In-memory copies of the last token read or written. The getters refresh them from
	 * preferences on each call, so the stored values win.
	 */
	private static String log_Token = "";
	private static String img_Token = "";
	
	private static final String phoneModel = Build.MODEL + "_Android";
	
	/**
	 * Static, so the context of the most recently constructed instance serves every static token
	 * getter and setter. An instance must be constructed before those are used.
	 */
	public static Context context;
	
	/**
	 * Codes for sendProblem: success when the POST returns a non-empty body, fail when it returns
	 * an empty one.
	 */
	public static final int success = 100;
	public static final int fail = 101;
	public static final int input_tittle_info = 102;
	public static final int login_tip = 103;
	
	/** 上传成功 **/
	public static final int UPLOAD_LOG_SUCCESS = 5556;
	/** 上传失败或者不需要上传 **/
	public static final int UPLOAD_LOG_FAILED = 5557;
	
	private String imgFilename1 = "";
	private String imgFilename2 = "";
	
	private static final String content_type = "image/png";
	private static final String filename = "log.zip";
	
	/** upload type and img send index **/
	public int type = 0;
	/**
	 * Together with type, mirrors the arguments of the latest sendLog call. The runnable carries
	 * its own copies, so changing these after the thread starts does not affect that upload.
	 */
	public int index = 0;
	
	/**
	 * Overwrites the static context, so every instance shares the context of the newest one.
	 */
	public Redmine_control(Context context, Handler handler){
		super(context, handler);
		Redmine_control.context = context;
		httpModel = HttpModel.getHttpModelInstance();
	}
	
	/**
	 * Reads the token stored under image_Token + "_" + index (index 1 gives the suffix "_1"),
	 * defaulting to "" when none is stored, and caches it in img_Token.
	 */
	public static String getImg_Token(int index) {
		 img_Token = SharePreferenceOperator.getStringValue(context, 
				 PreferenceKey.image_Token + "_" + index, "");
		 return img_Token;
	}

	/**
	 * Persists one token per index, so the tokens for index 0 and index 1 coexist; the shared
	 * img_Token cache holds only the latest one.
	 */
	public static void setImg_Token(int index, String img_Token) {
		Log.e(TAG, "img_Token==" + img_Token + ",index=" + index);
		Redmine_control.img_Token = img_Token;
		SharePreferenceOperator.setStringValue(context, 
				PreferenceKey.image_Token + "_" + index, img_Token);
	}

	/**
	 * Reads the persisted log token, or "" when none is stored, and refreshes log_Token with it.
	 */
	public static String getLog_Token() {
		 log_Token = SharePreferenceOperator.getStringValue(context, 
				 PreferenceKey.log_Token, "");
		 return log_Token;
	}
	
	public static void setLog_Token(String logToken){
		Log.e(TAG, "log_Token==" + logToken);
		Redmine_control.log_Token = logToken;
		SharePreferenceOperator.setStringValue(context, 
				PreferenceKey.log_Token, logToken);
	}
	
	/**
	 * Posts an issue without image file names; any stored image tokens are still attached, but
	 * with empty file names.
	 */
	public void sendProblem(String tittle, String info, String un, String pw){
		new Thread(new sendProblemRunnable(tittle, info, un, pw)).start();
	}
	
	class sendProblemRunnable implements Runnable{

		private String tittle = "";
		private String info = "";
		private String un = "";
		private String pwd = "";
		private String imgFilename1 = "";
		private String imgFilename2 = "";
		
		public sendProblemRunnable(String tittle, String info, String un, String pw){
			// trim() runs in the constructor, so a null title or info throws on the caller's
			// thread before any worker thread starts.
			this.tittle = tittle.trim();
			this.info = info.trim();
			this.un = un;
			this.pwd = pw;
		}
		
		public sendProblemRunnable(String tittle, String info, String un, String pw, String imgfilename1, String imgfilename2){
			this.tittle = tittle.trim();
			this.info = info.trim();
			this.un = un;
			this.pwd = pw;
			this.imgFilename1 = imgfilename1;
			this.imgFilename2 = imgfilename2;
		}
		
		@Override
		public void run() {
			Map<String,String> sysparameter = new HashMap<String,String>();
			sysparameter.put("value", phoneModel);
			sysparameter.put("name", "userTest");
			sysparameter.put("id","1");
			Map<String,String> parameter = new HashMap<String,String>();
			Map<String,String> valueparameter = new HashMap<String,String>();
			valueparameter.put("project_id", project_id);
			valueparameter.put("subject", tittle);
			valueparameter.put("description", info);
			valueparameter.put("custom_fields", sysparameter.toString());
			// getLog_Token() here refreshes the static log_Token from preferences, and jso1 below
			// then reads that field directly.
			valueparameter.put("uploads", getLog_Token());
			valueparameter.put("fixed_version", fixed_version_id);
			parameter.put("issue", valueparameter.toString());
			
			String returnMsg = "";
			
			JSONObject jso = new JSONObject();
			JSONArray jsoarr = new JSONArray();
			JSONObject jso1 = new JSONObject();
			JSONArray jso1arr = new JSONArray();
			JSONObject jso2 = new JSONObject();
			JSONArray jso2arr = new JSONArray();
			JSONObject jso_fixed_version = new JSONObject();
			
			try {
				jso_fixed_version.put("id", fixed_version_id);
				jso_fixed_version.put("name", "isc5用户测试 0710");
			} catch (Exception e) {
				Log.e("fixed ", "fixed err=" + e.toString());
			}
			
			JSONObject jsoImgToken1 = new JSONObject();
			JSONObject jsoImgToken2 = new JSONObject();
			
			JSONObject jso3 = new JSONObject();
			try {
				jso.put("value", phoneModel);
				jso.put("name", "userTest");
				jso.put("id","1");
				// custom_fields becomes a one-element array holding the device model with
				// "_Android" appended, the name userTest and id 1.
				jsoarr.put(jso);
				jso1.put("token",log_Token);
				jso1.put("filename",filename);
				jso1.put("content_type","*/*");
				Log.d(TAG, "getImg_Token(0) = " + getImg_Token(0) 
						+ "imgFilename1=" + imgFilename1);
				Log.d(TAG, "getImg_Token(1) = " + getImg_Token(1)
						+ "imgFilename2=" + imgFilename2);
				// The log upload is always the first entry in uploads, even when its token is "".
				// Image entries follow only if their tokens are non-empty, giving one to three
				// entries.
				jso1arr.put(jso1);
				if(!getImg_Token(0).equals("")){
					Log.d(TAG, "img token");
					jsoImgToken1.put("token",getImg_Token(0));
					jsoImgToken1.put("filename",imgFilename1);
					jsoImgToken1.put("content_type","*/*");
					jso1arr.put(jsoImgToken1);
				}
				if(!getImg_Token(1).equals("")){
					jsoImgToken2.put("token",getImg_Token(1));
					jsoImgToken2.put("filename",imgFilename2);
					jsoImgToken2.put("content_type","*/*");
					jso1arr.put(jsoImgToken2);
				}
				jso2.put("project_id",project_id);
				jso2.put("subject",tittle);
				jso2.put("description",info);
				jso2.put("custom_fields",jsoarr);
				jso2.put("uploads",jso1arr);
				jso2.put("fixed_version_id",fixed_version_id);
				jso3.put("issue",jso2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d(TAG,"parameter=" + jso3.toString());
			// Credentials come from Fragment_5_1_11_redmine.getUnPwd. Success is judged only by a
			// non-empty reply, not by a status code, and closeConnection runs before the handler
			// is told.
			returnMsg = HttpClient.sendPOSTRequestForInputStreamOther(Url.redminIP+Url.sendProblem, jso3.toString()
					, filename, "UTF-8", true, Fragment_5_1_11_redmine.getUnPwd(un, pwd));
			HttpClient.closeConnection();
			Log.d(TAG, "returnMsg==" + returnMsg);
			if(returnMsg.equals("")){
				handler.sendEmptyMessage(fail);
			}else{
				handler.sendEmptyMessage(success);
			}
		}
	}
	
	public void sendProblem(String tittle, String info, String un, String pw, 
			String filename1, String filename2){
		new Thread(new sendProblemRunnable(tittle, info, un, pw, filename1, filename2)).start();
	}
	
	/**
	 * Records type and index on this instance, then uploads on a new thread. index picks the image
	 * token slot for types 1 and 2 and is ignored for type 0.
	 */
	public void sendLog(String filepath, int type, int index, String filename){
		this.type = type;
		this.index = index;
		new Thread(new sendlogRunnable(filepath, filename, type, index)).start();
	}
	
	/**
	 * Shorthand for a zip log upload: type 0 with image index 0, so the reply token becomes the
	 * log token.
	 */
	public void sendLog(String filepath, String filename){
		this.type = 0;  // zip
		this.index = 0;
		new Thread(new sendlogRunnable(filepath, filename, type)).start();
	}
	
	class sendlogRunnable implements Runnable{

		private String filePath = "";
		private String sendfilename = "";
		private int type = 0;
		private int imgindex = 0;
		
		public sendlogRunnable(String filepath, String filename, int type){
			this.filePath = filepath;
			this.sendfilename = filename;
			this.type = type;
		}
		
		public sendlogRunnable(String filepath, String filename, int type, int index){
			this.filePath = filepath;
			this.sendfilename = filename;
			this.type = type;
			this.imgindex = index;
		}
		
		@Override
		public void run() {
			Log.d(TAG, "filePath=" + filePath);
			// An empty path or a missing file reports UPLOAD_LOG_FAILED without any network call.
			if(filePath.equals("")){
				handler.sendEmptyMessage(UPLOAD_LOG_FAILED);
			}else{
				File file = new File(filePath);
				if(!file.exists()){
					Log.d(TAG, "file is null");
					handler.sendEmptyMessage(UPLOAD_LOG_FAILED);
				}else{
					// Always targets the userTestsendLog URL; only type tells the kinds of file
					// apart.
					uploadFile(Url.redminIP + Url.userTestsendLog, filePath, handler, 
							"UTF-8", imgindex, sendfilename, type); 
				}
			}
		}
		
	};
	
	/**
	 * Sends the raw file bytes as the POST body and expects HTTP 201 with a JSON reply holding
	 * upload.token. For example, type 1 with filename "shot" and index 1 sends the header FileName
	 * "shot.zip" and stores the token under the image_Token "_1" key. Type 2 sets neither FileName
	 * nor content-type here. A token for a type other than 0 to 2 is not stored, yet
	 * UPLOAD_LOG_SUCCESS is still sent.
	 */
	private void uploadFile(String serverUrl, String filePath, Handler handler,
			String encodings, int index, String filename, int type) {  
		Log.d(TAG + "uploadFile", "start====" + filename +",type=" + type);
        try {  
        	File file = new File(filePath);  
            // set http conn
        	HttpURLConnection httpconn = (HttpURLConnection) new URL(serverUrl).openConnection();  
        	httpconn.setDoInput(true);  
        	httpconn.setDoOutput(true);  
        	httpconn.setRequestMethod("POST");  
        	// Type 0 ignores the filename argument and always names the upload log.zip.
        	if(type == 0){
        		httpconn.addRequestProperty("FileName", "log.zip");// 文件名
            	httpconn.setRequestProperty("content-type", "application/octet-stream ");  
        	}else if(type == 1){
        		httpconn.addRequestProperty("FileName", filename +".zip");// 文件名
            	httpconn.setRequestProperty("content-type", "application/octet-stream ");  
        	}
            httpconn.setRequestProperty("X-Redmine-API-Key", 
            		"REDMINE_API_KEY_PLACEHOLDER"); //api key 
            
            // Content-Length is the file size, so the declared length matches the bytes streamed
            // below.
            httpconn.setRequestProperty("Content-Length", String.valueOf(file.length()));// length
            BufferedOutputStream bos = new BufferedOutputStream(httpconn.getOutputStream());// output
            FileInputStream fis = new FileInputStream(file);// file input
            // transport file 
            byte[] bytes = new byte[1024];  
            int numReadByte = 0;
            // Copies in chunks of up to 1024 bytes and stops when read returns -1 at end of file.
            while ((numReadByte = fis.read(bytes, 0, 1024)) > 0) {  
                bos.write(bytes, 0, numReadByte);  
            }  
            fis.close();  
            bos.flush();  
            byte[] buf = new byte[1024];  
            int num = 0;  
            String answerStr = "";  
            // getResponseCode completes the request and waits for the reply. Only 201 Created
            // counts as success; any other code reports UPLOAD_LOG_FAILED.
            int response = httpconn.getResponseCode();
            Log.e(TAG + "uploadFile", "response====" + response);
            if(response == HttpURLConnection.HTTP_CREATED) {  
                InputStream is = httpconn.getInputStream();  
                while ((num = is.read(buf)) != -1) {  
                    // Each chunk is decoded with the platform default charset before the whole
                    // reply is URL-decoded with encodings.
                    String temp = new String(buf, 0, num);  
                    answerStr += temp;  
                }
                String returnValue = URLDecoder.decode(answerStr, encodings);
                Log.d(TAG + ":uploadFile", "returnValue:" + returnValue);
                JSONObject jo = new JSONObject(returnValue);
                // The upload value is read as a string and parsed again, so a reply without upload
                // or token throws and ends in the catch as a failure.
                JSONObject jo1 = new JSONObject(jo.getString("upload"));
                Log.d(TAG, "token=" + jo1.getString("token"));
                String token = jo1.getString("token");
                // set token
                Log.d(TAG, "uploadFile type=" + type);
                // Types 1 and 2 both store into the image slot chosen by index.
                switch(type){
					case 0:
						setLog_Token(token);
						break;
					case 1:
						setImg_Token(index,token);
						break;
					case 2:
						setImg_Token(index, token);
						break;
                }
                Log.d(TAG, "uploadFile token==" + token);
                handler.sendEmptyMessage(UPLOAD_LOG_SUCCESS);
                return;
            } else{
                handler.sendEmptyMessage(UPLOAD_LOG_FAILED);
            }
        } catch (Exception e) {  
        	// Any I/O, URL or JSON error, including a malformed reply, reports UPLOAD_LOG_FAILED.
        	e.printStackTrace();
        	handler.sendEmptyMessage(UPLOAD_LOG_FAILED);
        }  
    }  
    
	
}

/*
 * Fetches a file from a url into a directory on a background thread and reports the outcome to a
 * Handler as Message codes. SUCCESS and FIAL carry the file name in obj; LOADING, sent only when
 * progress is asked for, carries loaded and total bytes in arg1 and arg2. downLoadFile and
 * downLoadFileEncode record the url in downLoadMap and store the caller's handler, context and
 * size cap in fields. They then report SUCCESS at once for a finished file, start a worker that
 * writes from byte zero into name.tmp, or start one that extends an existing name.tmp with an HTTP
 * Range request. Each worker picks its HTTPS variant by the url, opens the connection through
 * openUrl or openUrlforHttps, renames the .tmp file on success and clears the url from downLoadMap
 * in its finally block. stop interrupts the last started worker, which checks the flag after each
 * chunk.
 */
package andon.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads files over HTTP or HTTPS, resuming from a ".tmp" file when one exists.
 */
public class DownLoadFile {

    /**
     * Name of the target file from the latest call; the early SUCCESS and IOException messages
     * read it, while workers get their own copy as a parameter.
     */
    private String fileName = "";
    /**
     * Url of the latest call; stop removes this one from downLoadMap, so with several downloads on
     * one instance it clears the newest entry.
     */
    private String url = "";
    private String path = "";
    /**
     * Upper limit in bytes for a download, 40 * 1024 * 1024 = 41943040 by default. A call that
     * passes 0 keeps the current value, which may be a cap set by an earlier call on this
     * instance. Workers compare it with the announced length once, when the response arrives, not
     * while reading.
     */
    private long fileSize = 40 * 1024 * 1024;
    /**
     * Receiver of every result Message for this instance; workers read this field at the moment
     * they send.
     */
    private Handler returnHandler;
    /**
     * Most recently started worker thread, the one stop interrupts; null until a download starts.
     */
    private Thread mythread = null;
    /**
     * Context from the latest call, needed by openUrl and openUrlforHttps to reach the
     * ConnectivityManager.
     */
    private Context context;
    private static final String TAG = "DownLoadFile:";
    /**
     * Urls of downloads in progress mapped to their file name. The entry points add an entry and
     * each worker's finally block removes it. A non-null, non-empty value makes a repeated call
     * for the same url return without sending any message.
     */
    private Map<String, String> downLoadMap  = new HashMap<String, String>();

    /**
     * Message.what codes sent to returnHandler: SUCCESS and FIAL carry the file name in obj,
     * LOADING carries the bytes written so far in arg1 and the expected total in arg2.
     */
    public static final int SUCCESS = 1000;
    public static final int LOADING = 1001;
    public static final int FIAL = 1002;

    public DownLoadFile() {
    }

    /**
     * Starts a download unless the same url is still running. press asks for LOADING messages, and
     * a non-zero fileSize replaces the size cap. The method returns once the worker thread has
     * started, so results arrive only through the handler.
     */
    public void downLoadFile(final String url, final String path, String name, Handler handler, Context context,
            final boolean press, long fileSize) {
        Log.i(TAG + "DownLoadFile", " url==" + url);
        Log.i(TAG + "DownLoadFile", " path==" + path);
        Log.i(TAG + "DownLoadFile", " name==" + name);
        Log.i(TAG + "DownLoadFile", " context==" + context);
        Log.i(TAG + "DownLoadFile", " progress==" + press);

        // A second call for a url whose entry is still present returns here silently; a stored
        // empty name does not block, because only non-empty values count.
        if (downLoadMap.get(url)!=null && !downLoadMap.get(url).equals("")) {
            Log.i(TAG + "DownLoadFile",
                    " this url is already in the downLoadMap downLoadMap.get(url)==" + downLoadMap.get(url));
            return;
        }
        else {
            downLoadMap.put(url, name);
        }

        // Each call replaces these fields. The worker thread is handed its own url and file name,
        // and reads context, fileSize and returnHandler from these fields.
        this.returnHandler = handler;
        this.fileName = name;
        this.url = url;
        this.path = path;
        this.context = context;
        Log.i(TAG + "DownLoadFile", " returnHandler==" + returnHandler);
        if (fileSize != 0)
            this.fileSize = fileSize;

        // mkdirs creates every missing parent directory of the target folder before the file
        // checks below.
        File filePath = new File(path);
        if (!filePath.exists()) {
            Log.i(TAG + ":DownLoadFile", "create file path");
            filePath.mkdirs();
        }

        // FileState.getFileSize returning -1 is taken as no such file; any other value means the
        // finished file is already there, and SUCCESS is sent without touching the network.
        final long size = FileState.getFileSize(path + "/" + fileName);

        if (size == -1) {
            Log.i(TAG + "DownLoadFile", "have no File ==" + path + "/" + fileName);
            // Partial data lives in name.tmp next to the target, for example /dir/a.apk.tmp for
            // /dir/a.apk; its size decides between a fresh start and a resume.
            String path_tmp = path + "/" + fileName + ".tmp";
            final long tmpSize = FileState.getFileSize(path_tmp);
            final File file_tmp = new File(path_tmp);
            try {
                // No .tmp file yet: create an empty one, then download from byte zero. The file is
                // created on the calling thread, so an IOException here is reported as FIAL before
                // any worker exists.
                if (tmpSize == -1) {
                    Log.i(TAG + ":DownLoadFile", "create temporarily file ==" + path_tmp);
                    if (!file_tmp.getParentFile().exists()) {
                        file_tmp.getParentFile().mkdirs();
                    }
                    if (!file_tmp.exists()) {
                        file_tmp.createNewFile();
                    }
                    mythread = new Thread(new Runnable() {
                        public void run() {
                            DownLoad(file_tmp, press, url, name);
                        }
                    });
                    mythread.start();
                } else {
                    // A .tmp file exists: resume from its current length; for example, 1000 bytes
                    // already saved makes the worker ask for bytes=1000-.
                    mythread = new Thread(new Runnable() {
                        public void run() {
                            continueDownLoad(file_tmp, press, tmpSize, url, name);
                        }
                    });
                    mythread.start();
                }
            } catch (IOException e) {
                Log.e(TAG + "DownLoadFile", "error :" + e.getMessage());
                // Only file creation throws IOException in this try, so this FIAL is sent from the
                // calling thread.
                Message message = new Message();
                message.what = FIAL;
                message.obj = fileName;
                returnHandler.sendMessage(message);
                e.printStackTrace();
            }
        } else {
            Log.i(TAG + "DownLoadFile", "file is already in the path ,size==" + size);
            Message message = new Message();
            message.what = SUCCESS;
            message.obj = fileName;
            returnHandler.sendMessage(message);
        }
    }

    /**
     * Worker for a fresh download into the empty .tmp file. It streams the body in 2 KB chunks and
     * then renames the file to drop .tmp. Exactly one of SUCCESS or FIAL is sent from finally,
     * whether the transfer finished, failed or was interrupted.
     */
    private void DownLoad(File file, boolean press, String url, String fileName) {
    	// Any url containing https, in any letter case, goes to the HttpsURLConnection path
    	// instead.
    	if(url.toLowerCase().indexOf("https")!=-1) {
    		HttpsDownLoad(file,press,url,fileName);
    	}else{
	        Log.i(TAG + "DownLoad", "download new file");
	        Log.i(TAG + "DownLoad", "download new press=" + press);
	
	        HttpURLConnection httpConn = null;
	        HttpsURLConnection httpsConn  = null;
	        boolean httpsFlag = false;
	        RandomAccessFile randomFile = null;
	        FileOutputStream fos = null;
	        int numRead = 0;
	        byte[] data = new byte[2 * 1024];
	        InputStream is = null;
	        boolean isSuccess = false;
	        try {
	            // Opening a FileOutputStream truncates the .tmp file, so a fresh start never
	            // appends to leftover bytes.
	            fos = new FileOutputStream(file);
	            // openUrl returns null when the url cannot be opened; connect then returns -1,
	            // which falls to the failure path.
	            httpConn = openUrl(context, url);
	            int respond_code = connect(httpConn);
	            Log.i(TAG + ":DownLoad", "respondCode=" + respond_code);
	            // Only 200 is accepted; any other code, including -1 from connect, leaves
	            // isSuccess false, so FIAL is sent.
	            if (respond_code == 200) {
	                // getContentLength is -1 when the server sends no length; that passes the cap
	                // check below, and progress then reports a total of -1.
	                long filesizeInt = httpConn.getContentLength();
	                long count = 0;
	                Log.d(TAG + ":DownLoad", "file size==" + filesizeInt);
	                // An announced size above the cap skips the transfer entirely, and finally
	                // reports FIAL.
	                if (filesizeInt <= fileSize) {
	                    is = httpConn.getInputStream();
	                    // read returns -1 at end of stream; each chunk is written before the
	                    // interrupt check, so stop takes effect once the next chunk has arrived.
	                    while ((numRead = is.read(data)) != -1) {
	                        fos.write(data, 0, numRead);
	                        count += numRead;
	                        Log.i(TAG + ":DownLoad", "  loadedSize==" + count + ",file size==" + filesizeInt);
	                        // stop sets this flag; throwing here lands in the catch below, finally
	                        // reports FIAL, and the partial .tmp file stays on disk for a later
	                        // resume.
	                        if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("stopped");
	                        if (press) {
	                            Message message = new Message();
	                            message.what = LOADING;
	                            // Counts are cast to int for the Message fields, e.g. 3000 of
	                            // 10000 bytes gives arg1 3000 and arg2 10000; values above
	                            // Integer.MAX_VALUE would wrap.
	                            message.arg1 = (int) count;
	                            message.arg2 = (int) filesizeInt;
	                            returnHandler.sendMessage(message);
	                        }
	                    }
	                    // replace drops each .tmp occurrence from the absolute path, e.g.
	                    // /sdcard/app/a.bin.tmp becomes /sdcard/app/a.bin, the name the entry
	                    // point checks for.
	                    String newPath = file.getAbsolutePath().replace(".tmp", "");
	                    file.renameTo(new File(newPath));
	                    isSuccess = true;
	                    Log.d(TAG + ":DownLoad", "downLoad file finish");
	                }
	            } else {
	                Log.e(TAG + ":DownLoad", "the file is too large  ");
	            }
	            
	        } catch (Exception e) {
	            Log.e(TAG + "DownLoad", "error :" + e.getMessage());
	            e.printStackTrace();
	        } finally {
	        	// The url is removed before the result is sent, so a handler that reacts to FIAL
	        	// by calling again for the same url is not blocked by the duplicate check.
	        	downLoadMap.remove(url);
	            if (isSuccess) {
	                Log.i(TAG + ":DownLoad", "download file finish send what==100");
	                Message message = new Message();
	                message.what = SUCCESS;
	                message.obj = fileName;
	                returnHandler.sendMessage(message);
	            } else {
	                Log.i(TAG + ":DownLoad", "error on download file send what==102");
	                Message message = new Message();
	                message.what = FIAL;
	                message.obj = fileName;
	                returnHandler.sendMessage(message);
	            }
	            // Streams and the connection are closed after the message is sent, so the handler
	            // may see the result before they are released.
	            try {
	                if (is != null)
	                    is.close();
	                if (httpConn != null)
	                    disconnect(httpConn);
	                if (httpsFlag)
	                    disconnect(httpsConn);
	                if (fos != null)
	                    fos.close();
	                if (randomFile != null)
	                    randomFile.close();
	            } catch (Exception e2) {
	                Log.e(TAG + "DownLoad", "Exception: " + e2.getMessage());
	                e2.printStackTrace();
	            }
	        }
    	}
    	
    }
    
   
    /**
     * Same transfer as the http branch of DownLoad, but the connection comes from openUrlforHttps.
     * DownLoadEncode also routes https urls here, where bytes are copied without re-encoding.
     */
    private void HttpsDownLoad(File file, boolean press, String url, String fileName) {
    	
    	Log.i(TAG + "HttpsDownLoad", "download new file");
        Log.i(TAG + "HttpsDownLoad", "download new press=" + press);

        HttpsURLConnection httpsConn  = null;
        RandomAccessFile randomFile = null;
        FileOutputStream fos = null;
        int numRead = 0;
        byte[] data = new byte[2 * 1024];
        InputStream is = null;
        boolean isSuccess = false;
        try {
            // Truncates the .tmp file before connecting, as the http branch does.
            fos = new FileOutputStream(file);
            httpsConn = openUrlforHttps(context, url);
            int respond_code = connect(httpsConn);
            Log.i(TAG + ":HttpsDownLoad", "respondCode=" + respond_code);
            // Any response other than 200, including -1 when the connection failed, ends in FIAL.
            if (respond_code == 200) {
                long filesizeInt = httpsConn.getContentLength();
                long count = 0;
                Log.i(TAG + ":HttpsDownLoad", "file size==" + filesizeInt);
                // A missing Content-Length gives -1, which passes this check.
                if (filesizeInt <= fileSize) {
                    is = httpsConn.getInputStream();
                    while ((numRead = is.read(data)) != -1) {
                        fos.write(data, 0, numRead);
                        count += numRead;
                        Log.i(TAG + ":HttpsDownLoad", "  loadedSize==" + count + ",file size==" + filesizeInt);
                        // Set by stop; the thrown exception makes finally report FIAL and keeps
                        // the partial .tmp file.
                        if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("stopped");
                        if (press) {
                            Message message = new Message();
                            message.what = LOADING;
                            message.arg1 = (int) count;
                            message.arg2 = (int) filesizeInt;
                            returnHandler.sendMessage(message);
                        }
                    }
                    // Strips .tmp to give the final name that the entry point looks for.
                    String newPath = file.getAbsolutePath().replace(".tmp", "");
                    file.renameTo(new File(newPath));
                    isSuccess = true;
                    Log.i(TAG + ":HttpsDownLoad", "downLoad file finish");
                }
            } else {
                Log.e(TAG + ":HttpsDownLoad", "the file is too large  ");
            }
            
        } catch (Exception e) {
            Log.e(TAG + "HttpsDownLoad", "error :" + e.getMessage());
            e.printStackTrace();
        } finally {
        	// Frees the url for a new call before the result message goes out.
        	downLoadMap.remove(url);
            if (isSuccess) {
                Log.i(TAG + ":HttpsDownLoad", "download file finish send what==100");
                Message message = new Message();
                message.what = SUCCESS;
                message.obj = fileName;
                returnHandler.sendMessage(message);
            } else {
                Log.i(TAG + ":HttpsDownLoad", "error on download file send what==102");
                Message message = new Message();
                message.what = FIAL;
                message.obj = fileName;
                returnHandler.sendMessage(message);
            }
            try {
                if (is != null)
                    is.close();
                if (httpsConn != null)
                    disconnect(httpsConn);
                if (fos != null)
                    fos.close();
                if (randomFile != null)
                    randomFile.close();
            } catch (Exception e2) {
                Log.e(TAG + "HttpsDownLoad", "Exception: " + e2.getMessage());
                e2.printStackTrace();
            }
        }

    }
    
    /**
     * Resumes a partial .tmp file of filesizeInt bytes by requesting the rest with a Range header
     * and writing it after the existing data. Example: 1000 bytes on disk, Range bytes=1000-,
     * server answers 206 with Content-Length 4000; the expected total is then 5000, which is
     * checked against the cap and reported as arg2.
     */
    private void continueDownLoad(File file, boolean press, long filesizeInt, String url, String fileName) {
    	if(url.toLowerCase().indexOf("https")!=-1) {
    		continueHttpsDownLoad(file,press,filesizeInt,url,fileName);
    	}else{
	        Log.i(TAG + "continueDownLoad", "continue download file , loaded size ==" + filesizeInt);
	        HttpURLConnection httpConn = null;
	        RandomAccessFile randomFile = null;
	        boolean httpsFlag = false;
	        FileOutputStream fos = null;
	        int numRead = 0;
	        byte[] data = new byte[2 * 1024];
	        InputStream is = null;
	        boolean isSuccess = false;
	        long filesize = filesizeInt;
	        try {
	            // RandomAccessFile in rw mode keeps the existing bytes, unlike FileOutputStream;
	            // setLength pins the file to the length already counted so new data follows it
	            // directly.
	            randomFile = new RandomAccessFile(file, "rw");
	            randomFile.setLength(filesize);
	            httpConn = openUrl(context, url);
	            // Must be set before connect; asks for everything from offset filesize to the end.
	            httpConn.setRequestProperty("Range", "bytes=" + filesize + "-");
	
	            int respond_code = connect(httpConn);
	            Log.i(TAG + ":continueDownLoad", "respondCode=" + respond_code);
	            // Only 206 Partial Content is accepted. A 200 with the full body, any other
	            // status, or -1 from a failed connection sends FIAL and leaves the .tmp file as it
	            // is.
	            if (respond_code == 206) {
	                long fileLength = httpConn.getContentLength();
	                // Saved bytes plus the remaining length give the full size; with no
	                // Content-Length the sum is one less than the saved bytes, e.g. 1000 + (-1) =
	                // 999.
	                long needLoadedSize = filesize + fileLength;
	                Log.i(TAG + ":continueDownLoad", "need downLoad size ==" + needLoadedSize);
	                if (needLoadedSize <= fileSize) {
	                    is = httpConn.getInputStream();
	                    while ((numRead = is.read(data)) != -1) {
	                        // Seeking to the running offset before each write keeps data
	                        // contiguous: a 2048-byte chunk written at 1000 moves the next write
	                        // to 3048.
	                        randomFile.seek(filesize);
	                        randomFile.write(data, 0, numRead);
	                        filesize += numRead;
	                        Log.i(TAG + ":continueDownLoad", "  loadedSize==" + filesize + ",fileSize==" + needLoadedSize);
	                        if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("stopped");
	
	                        if (press) {
	                            Message message = new Message();
	                            message.what = LOADING;
	                            // Progress counts all bytes on disk, including those saved before
	                            // the resume.
	                            message.arg1 = (int) filesize;
	                            message.arg2 = (int) needLoadedSize;
	                            returnHandler.sendMessage(message);
	                        }
	                    }
	                    // Same rename as a fresh download, dropping .tmp from the path.
	                    String newPath = file.getAbsolutePath().replace(".tmp", "");
	                    file.renameTo(new File(newPath));
	                    isSuccess = true;
	                    Log.i(TAG + ":continueDownLoad", "download file finish");
	                } else {
	                    Log.e(TAG + ":continueDownLoad", "download file is too large");
	                }
	            }
	
	            
	        } catch (Exception e) {
	            Log.e(TAG + "continueDownLoad", "error " + e.getMessage());
	            e.printStackTrace();
	        } finally {
	        	// The url is cleared on every outcome, so a failed resume can be retried with a
	        	// new call.
	        	downLoadMap.remove(url);
	            if (isSuccess) {
	                Log.i(TAG + ":continueDownLoad", "download file finish send what==100");
	                Message message = new Message();
	                message.what = SUCCESS;
	                message.obj = fileName;
	                returnHandler.sendMessage(message);
	            } else {
	                Log.i(TAG + ":continueDownLoad", "error on download file send what==102");
	                Message message = new Message();
	                message.what = FIAL;
	                message.obj = fileName;
	                returnHandler.sendMessage(message);
	            }
	            try {
	                if (is != null)
	                    is.close();
	                if (httpConn != null)
	                    disconnect(httpConn);
	                if (httpsFlag)
	                    fos.close();
	                if (randomFile != null)
	                    randomFile.close();
	            } catch (Exception e2) {
	                Log.e(TAG + "continueDownLoad", "Exception :" + e2.getMessage());
	                e2.printStackTrace();
	            }
	        }
    	}
    }
    
    /**
     * HTTPS counterpart of continueDownLoad using openUrlforHttps; the Range request, 206 check,
     * seek-and-write loop and messages are the same.
     */
    private void continueHttpsDownLoad(File file, boolean press, long filesizeInt, String url, String fileName) {
    	Log.i(TAG + "continueHttpsDownLoad", "continue download file , loaded size ==" + filesizeInt);
        HttpsURLConnection httpsConn = null;
        RandomAccessFile randomFile = null;
        boolean httpsFlag = false;
        FileOutputStream fos = null;
        int numRead = 0;
        byte[] data = new byte[2 * 1024];
        InputStream is = null;
        boolean isSuccess = false;
        long filesize = filesizeInt;
        try {
            // rw mode keeps the saved bytes; setLength fixes the starting length to the size the
            // entry point measured.
            randomFile = new RandomAccessFile(file, "rw");
            randomFile.setLength(filesize);
            httpsConn = openUrlforHttps(context, url);
            // Set before connect so the server sends only bytes from offset filesize onward.
            httpsConn.setRequestProperty("Range", "bytes=" + filesize + "-");

            int respond_code = connect(httpsConn);
            Log.i(TAG + ":continueHttpsDownLoad", "respondCode=" + respond_code);
            // Anything but 206 sends FIAL and leaves the partial file untouched.
            if (respond_code == 206) {
                long fileLength = httpsConn.getContentLength();
                long needLoadedSize = filesize + fileLength;
                Log.i(TAG + ":continueHttpsDownLoad", "need downLoad size ==" + needLoadedSize);
                if (needLoadedSize <= fileSize) {
                    is = httpsConn.getInputStream();
                    while ((numRead = is.read(data)) != -1) {
                        // Each chunk goes to the running offset, directly after the previous one.
                        randomFile.seek(filesize);
                        randomFile.write(data, 0, numRead);
                        filesize += numRead;
                        Log.i(TAG + ":continueHttpsDownLoad", "  loadedSize==" + filesize + ",fileSize=" + needLoadedSize);
                        if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("stopped");

                        if (press) {
                            Message message = new Message();
                            message.what = LOADING;
                            message.arg1 = (int) filesize;
                            message.arg2 = (int) needLoadedSize;
                            returnHandler.sendMessage(message);
                        }
                    }
                    String newPath = file.getAbsolutePath().replace(".tmp", "");
                    file.renameTo(new File(newPath));
                    isSuccess = true;
                    Log.i(TAG + ":continueHttpsDownLoad", "download file finish");
                } else {
                    Log.e(TAG + ":continueHttpsDownLoad", "download file is too large");
                }
            }
 
        } catch (Exception e) {
            Log.e(TAG + "continueHttpsDownLoad", "error " + e.getMessage());
            e.printStackTrace();
        } finally {
        	// Cleared on every outcome before the result message is sent.
        	downLoadMap.remove(url);
            if (isSuccess) {
                Log.i(TAG + ":continueHttpsDownLoad", "download file finish send what==100");
                Message message = new Message();
                message.what = SUCCESS;
                message.obj = fileName;
                returnHandler.sendMessage(message);
            } else {
                Log.i(TAG + ":continueHttpsDownLoad", "error on download file send what==102");
                Message message = new Message();
                message.what = FIAL;
                message.obj = fileName;
                returnHandler.sendMessage(message);
            }
            try {
                if (is != null)
                    is.close();
                if (httpsConn != null)
                    disconnect(httpsConn);
                if (httpsFlag)
                    fos.close();
                if (randomFile != null)
                    randomFile.close();
            } catch (Exception e2) {
                Log.e(TAG + "continueHttpsDownLoad", "Exception :" + e2.getMessage());
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds an unconnected HttpURLConnection for urlStr. On a mobile connection it goes through
     * the system default proxy when one is set; otherwise it connects directly. It returns null
     * when the url is malformed, the context is null or opening fails, and connect turns that null
     * into -1.
     */
    private static HttpURLConnection openUrl(Context context, String urlStr) {
        Log.d(TAG + ":openUrl", "urlStr==" + urlStr);
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(urlStr);
            // getActiveNetworkInfo is null without an active network; the connection is still
            // built, so the failure appears when connect is called.
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
            Log.d(TAG, "networkInfo=" + mobNetInfo);
            if (mobNetInfo != null) {
                Log.d(TAG, "networkInfo is not null");
                // type 0 is a mobile connection, which may need the carrier proxy
                if (mobNetInfo.getType() == 0) {
                    Log.d(TAG, "networkInfo.getType()==" + mobNetInfo.getType());
                    String host = Proxy.getDefaultHost();
                    int port = Proxy.getDefaultPort();
                    // android.net.Proxy reports no proxy as a null host or port -1; either one
                    // means a direct connection.
                    if (host == null || port == -1) {
                        Log.d(TAG, "host=" + host);
                        Log.d(TAG, "port=" + host);
                        httpConn = (HttpURLConnection) url.openConnection();
                    } else {
                        Log.d(TAG, "host=" + host);
                        Log.d(TAG, "port=" + host);

                        InetSocketAddress addr = new InetSocketAddress(host, port);
                        // The proxy type comes from the url scheme, so an http url gives
                        // Proxy.Type.HTTP.
                        java.net.Proxy.Type type = java.net.Proxy.Type.valueOf(url.getProtocol().toUpperCase());
                        java.net.Proxy proxy = new java.net.Proxy(type, addr);
                        httpConn = (HttpURLConnection) url.openConnection(proxy);
                    }
                } else {
                    Log.d(TAG, "networkInfo.getType() \uff01=0");
                    httpConn = (HttpURLConnection) url.openConnection();
                }
                httpConn.setDoInput(true);
            } else {
                Log.d(TAG, "No Avaiable Network ");
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setDoInput(true);
            }

        } catch (NullPointerException e1) {
            e1.printStackTrace();
            Log.e(TAG, "NullPointerException " + e1.getMessage());
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            Log.e(TAG, "MalformedURLException " + e1.getMessage());
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.e(TAG, "IOException " + e1.getMessage());
        }
        return httpConn;

    }
    
    /**
     * Same network and proxy choice as openUrl, but yields an HttpsURLConnection; the exceptions
     * caught here are only printed, and the result is then null.
     */
    private static HttpsURLConnection openUrlforHttps(Context context, String urlStr) {
    	Log.d(TAG + ":openUrl", "urlStr==" + urlStr);
    	HttpsURLConnection httpsConn = null;
		try {
			URL url = new URL(urlStr);
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
			Log.d(TAG, "networkInfo=" + mobNetInfo);
			if (mobNetInfo != null) {
				Log.d(TAG, "networkInfo is not null");
				if (mobNetInfo.getType() == 0) {
					Log.d(TAG, "networkInfo.getType()==" + mobNetInfo.getType());
					String host = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();
					if (host == null || port == -1) {
						Log.d(TAG, "host=" + host);
						Log.d(TAG, "port=" + host);
						httpsConn = (HttpsURLConnection) url.openConnection();
					} else {
						Log.d(TAG, "host=" + host);
						Log.d(TAG, "port=" + host);
						InetSocketAddress addr = new InetSocketAddress(host, port);
						// There is no HTTPS proxy type: an https url goes through the HTTP proxy,
						// which tunnels it.
						java.net.Proxy.Type type = java.net.Proxy.Type.HTTP;
						java.net.Proxy proxy = new java.net.Proxy(type, addr);
						httpsConn = (HttpsURLConnection) url.openConnection(proxy);
					}
				} else {
					Log.d(TAG, "networkInfo.getType() \uff01=0");
					httpsConn = (HttpsURLConnection) url.openConnection();
				}
				
				httpsConn.setDoInput(true);
			} else {
				Log.d(TAG, "No Avaiable Network ");
				httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setDoInput(true);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpsConn;
    }

    /**
     * Sends the request and waits for the status line. Returns the HTTP status, or -1 when the
     * connection is null or an IOException occurs, so callers only compare the code.
     */
    private static int connect(HttpURLConnection httpConn) {
        int respond_code = -1;
        if (httpConn != null) {
            try {
                httpConn.connect();
                respond_code = httpConn.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG + " connect", "e.getMessage=" + e.getMessage());
            }
        }
        Log.d(TAG + ":connect", "respond_code=" + respond_code);
        return respond_code;
    }
    
    /**
     * Same as the HttpURLConnection overload; the static type of the argument picks this one for
     * the HTTPS workers.
     */
    private static int connect(HttpsURLConnection http) {
    	int respond_code = -1;
    	if (http != null) {
    		try {
    			http.connect();
    			respond_code = http.getResponseCode();
    		} catch (IOException e) {
    			e.printStackTrace();
    			Log.d(TAG + " connect", "e.getMessage=" + e.getMessage());
    		}
    	}
    	Log.d(TAG + ":connect", "respond_code=" + respond_code);
    	return respond_code;
    }

    /**
     * Null-tolerant disconnect for finally blocks, where opening may have failed and left the
     * reference null.
     */
    public static void disconnect(HttpURLConnection httpConn) {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }
    
    public static void disconnect(HttpsURLConnection httpsConn) {
    	if (httpsConn != null) {
    		httpsConn.disconnect();
    	}
    }

    /**
     * Waits five seconds on the calling thread, then interrupts the last started worker and frees
     * the latest url for a new call. The interrupt only sets a flag: the worker stops after its
     * current read returns, sends FIAL and keeps the partial .tmp file. With no worker started,
     * the NullPointerException is caught and printed, and the url stays in the map.
     */
    public void stop() {
        try {
            Thread.sleep(5000);
            mythread.interrupt();
            downLoadMap.remove(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler getReturnHandler() {
        return returnHandler;
    }

    /**
     * A new handler also receives messages from a worker already running, since workers read the
     * field when they send.
     */
    public void setReturnHandler(Handler returnHandler) {
        this.returnHandler = returnHandler;
    }

    /**
     * Downloads a GB2312 text file line by line and stores it as UTF-8.
     */
    private void DownLoadEncode(File file, boolean press, String url, String fileName) {
    	// https urls skip decoding and go to HttpsDownLoad.
    	if(url.toLowerCase().indexOf("https")!=-1) {
    		HttpsDownLoad(file,press,url,fileName);
    	}else{
	        Log.i(TAG + "DownLoadEncode", "download new file");
	        Log.i(TAG + "DownLoadEncode", "download new press=" + press);
	
	        HttpURLConnection httpConn = null;
	        HttpsURLConnection httpsConn  = null;
	        boolean httpsFlag = false;
	        RandomAccessFile randomFile = null;
	        FileOutputStream fos = null;
	        int numRead = -1;
	        byte[] data = new byte[2 * 1024];
	        InputStream is = null;
	        boolean isSuccess = false;
	        try {
	            fos = new FileOutputStream(file);
	            // The writer wraps fos and encodes each string it is given as UTF-8; it buffers,
	            // so the flush below must run before the rename.
	            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
	            httpConn = openUrl(context, url);
	            int respond_code = connect(httpConn);
	            Log.i(TAG + ":DownLoadEncode", "respondCode=" + respond_code);
	            if (respond_code == 200) {
	                long filesizeInt = httpConn.getContentLength();
	                long count = 0;
	                Log.d(TAG + ":DownLoadEncode", "file size==" + filesizeInt);
	                if (filesizeInt <= fileSize) {
	                    is = httpConn.getInputStream();
	                    // The body is decoded as GB2312 text; readLine returns each line without
	                    // its line terminator, and null at end of stream.
	                    InputStreamReader inputStreamReader = new InputStreamReader(is, "gb2312");
	                    BufferedReader bufferedreader = new BufferedReader(inputStreamReader);
	                    String empString = null;
	                    while ((empString = bufferedreader.readLine()) != null) {
	                        out.write(empString);
	                        count += numRead;
	                        Log.i(TAG + ":DownLoadEncode", "  loadedSize==" + count + ",fileSize=" + fileSize);
	                        if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("stopped");
	                        Log.i("DownLoadFile:", "empString=" + empString);
	                        if (press) {
	                            Message message = new Message();
	                            message.what = LOADING;
	                            message.arg1 = (int) count;
	                            // arg2 here is the size cap, not the announced content length.
	                            message.arg2 = (int) fileSize;
	                            returnHandler.sendMessage(message);
	                        }
	                    }
	                    // Pushes buffered characters into fos before the file is renamed and fos
	                    // is closed in finally.
	                    out.flush();
	                    String newPath = file.getAbsolutePath().replace(".tmp", "");
	                    file.renameTo(new File(newPath));
	                    isSuccess = true;
	                    Log.d(TAG + ":DownLoadEncode", "downLoad file finish");
	                }
	            } else {
	                Log.e(TAG + ":DownLoadEncode", "the file is too large  ");
	            }
	            
	        } catch (Exception e) {
	            Log.e(TAG + "DownLoadEncode", "error :" + e.getMessage());
	            e.printStackTrace();
	        } finally {
	        	// The url is cleared on every outcome, before the result message is sent.
	        	downLoadMap.remove(url);
	            if (isSuccess) {
	                Log.i(TAG + ":DownLoadEncode", "download file finish send what==100");
	                Message message = new Message();
	                message.what = SUCCESS;
	                message.obj = fileName;
	                returnHandler.sendMessage(message);
	            } else {
	                Log.i(TAG + ":DownLoadEncode", "error on download file send what==102");
	                Message message = new Message();
	                message.what = FIAL;
	                message.obj = fileName;
	                returnHandler.sendMessage(message);
	            }
	            try {
	                if (is != null)
	                    is.close();
	                if (httpConn != null)
	                    disconnect(httpConn);
	                if (httpsFlag)
	                    disconnect(httpsConn);
	                if (fos != null)
	                    fos.close();
	                if (randomFile != null)
	                    randomFile.close();
	            } catch (Exception e2) {
	                Log.e(TAG + "DownLoadEncode", "Exception: " + e2.getMessage());
	                e2.printStackTrace();
	            }
	        }
    	}
    }

    /**
     * Entry point with the same duplicate check, field updates and file checks as downLoadFile; a
     * fresh download runs DownLoadEncode, while an existing .tmp file is resumed by
     * continueDownLoad.
     */
    public void downLoadFileEncode(final String url, final String path, String name, Handler handler, Context context,
            final boolean press, long fileSize) {
        Log.i(TAG + "DownLoadFile", " url==" + url);
        Log.i(TAG + "DownLoadFile", " path==" + path);
        Log.i(TAG + "DownLoadFile", " name==" + name);
        Log.i(TAG + "DownLoadFile", " context==" + context);
        Log.i(TAG + "DownLoadFile", " progress==" + press);
        // A url still in progress makes this call return without any message.
        if (downLoadMap.get(url)!=null && !downLoadMap.get(url).equals("")) {
            Log.i(TAG + "DownLoadFile",
                    " this url is already in the downLoadMap downLoadMap.get(url)==" + downLoadMap.get(url));
            return;
        }
        else {
            downLoadMap.put(url, name);
        }
        this.returnHandler = handler;
        this.fileName = name;
        this.url = url;
        this.path = path;
        this.context = context;
        Log.i(TAG + "DownLoadFile", " returnHandler==" + returnHandler);
        if (fileSize != 0)
            this.fileSize = fileSize;

        File filePath = new File(path);
        if (!filePath.exists()) {
            Log.i(TAG + ":DownLoadFile", "create file path");
            filePath.mkdirs();
        }
        // Any size other than -1 means the finished file exists, and SUCCESS is sent without a
        // download.
        final long size = FileState.getFileSize(path + "/" + fileName);
        if (size == -1) {
            Log.i(TAG + "DownLoadFile", "have not File ==" + path + "/" + fileName);
            String path_tmp = path + "/" + fileName + ".tmp";
            final long tmpSize = FileState.getFileSize(path_tmp);
            final File file_tmp = new File(path_tmp);
            try {
                // No .tmp file: create it on this thread and start the decoding worker from byte
                // zero.
                if (tmpSize == -1) {
                    Log.i(TAG + ":DownLoadFile", "create temporarily file ==" + path_tmp);
                    if (!file_tmp.getParentFile().exists()) {
                        file_tmp.getParentFile().mkdirs();
                    }
                    if (!file_tmp.exists()) {
                        file_tmp.createNewFile();
                    }
                    mythread = new Thread(new Runnable() {
                        public void run() {
                            DownLoadEncode(file_tmp, press, url, name);
                        }
                    });
                    mythread.start();
                } else {
                    // An existing .tmp file is extended from its current length with a Range
                    // request.
                    mythread = new Thread(new Runnable() {
                        public void run() {
                            continueDownLoad(file_tmp, press, tmpSize, url, name);
                        }
                    });
                    mythread.start();
                }
            } catch (IOException e) {
                Log.e(TAG + "DownLoadFile", "error :" + e.getMessage());
                Message message = new Message();
                message.what = FIAL;
                message.obj = fileName;
                returnHandler.sendMessage(message);
                e.printStackTrace();
            }
        } else {
            Log.i(TAG + "DownLoadFile", "file is already in the path ,size==" + size);
            Message message = new Message();
            message.what = SUCCESS;
            message.obj = fileName;
            returnHandler.sendMessage(message);
        }
    }

}

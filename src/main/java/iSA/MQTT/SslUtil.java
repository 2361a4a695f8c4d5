/*
 * Builds TLS socket factories for a Paho MQTT client and saves the broker's certificate to disk.
 * Each connecting method reads one PEM CA certificate from a stream and puts it alone in an
 * in-memory keystore. It wraps the first trust manager in SavingTrustManager, so the server chain
 * accepted during the handshake is kept, and then connects and subscribes or publishes. While
 * connflag is false, UpdateCert and UpdateCert1 write the last certificate of that chain as PEM to
 * sslpath, close the first client, set connflag, and reconnect by reading that file back. Once
 * connflag is true, later calls skip the rewrite.
 */
package iSA.MQTT;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;

public class SslUtil {

	public static String TAG = "SslUtil";
	
	/**
	 * Trust manager algorithm name used by getSocketFactory, UpdateCert and UpdateCert1; conn,
	 * connection and sendData ask for PKIX instead.
	 */
	private static final String CLIENT_TRUST_MANAGER = "X509";
 
	/**
	 * Trusts whatever certificates the given BKS keystore holds and presents no client
	 * certificate, because the key manager argument to init is null.
	 */
	static SocketFactory getSocketFactory(final InputStream caCrtFile) throws Exception {
		KeyStore ts = KeyStore.getInstance("BKS");// 创建并返回指定类型的密钥库 
		// The stream must be a BKS keystore opened with this fixed password; a wrong password or
		// format makes load throw, and the exception propagates to the caller.
		ts.load(caCrtFile, "123456".toCharArray());// 从给定的文件中加载此密钥库，并可以使用密码来检查密钥库的完整性 
		
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(CLIENT_TRUST_MANAGER);// 根据所提供的算法创建新的TrustManagerFactory对象 
		tmf.init(ts);// 使用指定的密钥库初始化此TrustManagerFactory对象。 
		
		TrustManager[] tm = tmf.getTrustManagers();// 获取此TrustManagerFactory的信任管理器 
		SSLContext context = SSLContext.getInstance("TLS");// 创建实现指定安全套接字协议SSLContext对象 
		
		context.init(null, tm, null);// 初始化此上下文 
		SocketFactory factory = context.getSocketFactory();// 获取套接字工厂SSLSocketFactory 
		return factory; 
	}
	
	/**更新证书*/
    public static SSLSocketFactory UpdateCert(final InputStream caCrtFile,MqttClient mqttClient,MqttCallback mqttcallback,
    		String[] topicsArray,int[] mQoSLevel) {
    	// Both stay null if setup fails early, so the finally block must check trustManager for
    	// null, and the method can return a null factory.
    	SavingTrustManager trustManager = null;
    	SSLSocketFactory factory = null;
    	Log.i(TAG, "UpdateCert 111111111111");
    	try {
    		
    		//读取CA证书
			Security.addProvider(new BouncyCastleProvider());
			// The whole stream is turned into a byte array first, and only the first PEM object is
			// read; it must be an X.509 certificate or the cast fails.
			PEMReader reader = new PEMReader(new InputStreamReader(new ByteArrayInputStream(CommonMethod.input2byte(caCrtFile))));
			X509Certificate caCert = (X509Certificate)reader.readObject();
			reader.close();
			Log.i(TAG, "UpdateCert 22222222222");
			//生成一个keystore
			KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty keystore, which must happen before any entry can
			// be set.
			caKs.load(null, null);
			caKs.setCertificateEntry("ca-certificate", caCert);
			Log.i(TAG, "UpdateCert 3333333333333");
			
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(CLIENT_TRUST_MANAGER);
			tmf.init(caKs);
			// Only the first trust manager is wrapped; the factory is expected to return an
			// X509TrustManager there.
			X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
			// default is X509TrustManager  
			trustManager = new SavingTrustManager(defaultTrustManager);  
			Log.i(TAG, "UpdateCert 4444444444444");
			// 创建SSL套接字工厂 
			TrustManager[] mytm = new TrustManager[]{trustManager};
			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(null, mytm, null);
			factory = ctx.getSocketFactory();
			// Assigning the parameter changes only the local copy; the caller's client is not
			// replaced, and this method returns the factory, not the client.
			mqttClient = new MqttClient("ssl://broker.example:12883",MQTT_Message_Service.MQTT_CLIENT_ID,null);
			mqttClient.setCallback(mqttcallback);
			// The TLS handshake runs here, and that is when SavingTrustManager records the server
			// chain, but only if the CA check passes.
			mqttClient.connect(MQTT_Message_Service.initOpration(factory));
			mqttClient.setTimeToWait(0);
			mqttClient.subscribe(topicsArray,mQoSLevel);
			Log.p(TAG+"UpdateCert", "start keep alive  topicsArray length="+topicsArray.length);
		}  catch (Exception e) {  
			Log.i(TAG, "UpdateCert err1="+e.toString());
			e.printStackTrace();  
		}finally{
			Log.i(TAG, "UpdateCert finally-------------------");
			Log.i(TAG, "UpdateCert finally  1111");
			// The chain is non-null only if a handshake got past the CA check, even if connect or
			// subscribe threw afterwards.
			X509Certificate[] chain = trustManager != null ? trustManager.getChain() : null;
			Log.i(TAG, "UpdateCert finally  2222");
			if (chain != null && !connflag) {
				Log.e("UpdateCert", "UpdateCert Update="+chain.length+" certificate.");
				System.out.println("Update："+chain.length+" certificate.");
				// The loop body runs exactly once, for the last entry: with a chain of 3, i starts
				// at 2 and then stops at 3.
				for (int i = chain.length - 1; i < chain.length; i++) {
					try {
						X509Certificate x509Cert = chain[i];
						// createFile fills in sslpath when it is empty and returns false if the
						// folder could not be made, which skips the write.
						if (createFile(true)) {
							File f= new File(sslpath);
							Log.i(TAG, "f is exists="+f.exists());
							// createFile may have just made a directory at sslpath; it is removed
							// so that FileWriter can create a file under the same name.
							if(f.exists()){
								f.delete();
							}
							
							// Adding the provider again has no effect once a provider of that name
							// is installed.
							Security.addProvider(new BouncyCastleProvider());
					        PEMWriter writer = new PEMWriter(new FileWriter(new File(sslpath)));
					        writer.writeObject(x509Cert);
					        writer.close();
					        mqttClient.close();
					        System.out.println("Finished");
					        // Setting the flag before reconnecting stops any later call from
					        // rewriting the file, even if the reconnect below fails.
					        connflag = true;
					        InputStream fin = null;
							try {
								// This path equals sslpath when createFile derived it, since
								// sslName is isa, so the certificate just written is read back.
								fin = new FileInputStream(C.rootPath+"/isa");// 加载证书
							} catch (Exception e) {
								Log.e(TAG, "inputstream err="+e.toString());
								e.printStackTrace();
							}
					        // The client returned by conn replaces only the local variable, so a
					        // caller of UpdateCert never gets it.
					        mqttClient = conn(trustManager,factory,fin,mqttClient,mqttcallback,topicsArray,mQoSLevel);
						}
					}catch (Exception e) {
						Log.i(TAG, "UpdateCert err2="+e.toString());
						e.printStackTrace();
					}
				}
			}else{
				Log.e("UpdateCert", "UpdateCert chain is null");
			}
		}
		// This is the factory built at the start; the one made inside conn is never returned here.
		return factory;
	} 
    
    //重新与服务器建立连接，返回新的连接
    public static MqttClient conn(SavingTrustManager trustManager,SSLSocketFactory factory,final InputStream caCrtFile,
    		MqttClient mqttClient,MqttCallback mqttcallback,String[] topicsArray,int[] mQoSLevel) throws Exception{
    	
    	//读取CA证书
		Security.addProvider(new BouncyCastleProvider());
		// Same steps as in UpdateCert, but without the error handling; any failure in reading, the
		// TLS setup, connect or subscribe is thrown to the caller.
		PEMReader reader = new PEMReader(new InputStreamReader(new ByteArrayInputStream(CommonMethod.input2byte(caCrtFile))));
		X509Certificate caCert = (X509Certificate)reader.readObject();
		reader.close();
		//生成一个keystore
		KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
		caKs.load(null, null);
		caKs.setCertificateEntry("ca-certificate", caCert);

		// PKIX is used here, whereas the UpdateCert methods use CLIENT_TRUST_MANAGER.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(caKs);
		X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
		// default is X509TrustManager  
		trustManager = new SavingTrustManager(defaultTrustManager);  
		// 创建SSL套接字工厂 
		TrustManager[] mytm = new TrustManager[]{trustManager};
		SSLContext ctx = SSLContext.getInstance("SSL");
		ctx.init(null, mytm, null);
		// The trustManager and factory parameters are reassigned only locally; only the returned
		// client leaves this method.
		factory = ctx.getSocketFactory();
		MqttClient newClient = new MqttClient("ssl://broker.example:12883",MQTT_Message_Service.MQTT_CLIENT_ID,null);
		newClient.setCallback(mqttcallback);
		newClient.connect(MQTT_Message_Service.initOpration(factory));
		newClient.setTimeToWait(0);
		newClient.subscribe(topicsArray,mQoSLevel);
		Log.p(TAG+"UpdateCert", "start keep alive  topicsArray length="+topicsArray.length);
		return newClient;
    }
    
    //重新与服务器建立连接
    public static MqttClient connection(SavingTrustManager trustManager,SSLSocketFactory factory,final InputStream caCrtFile,
    		MqttClient mqttClient,MqttCallback mqttcallback,String[] topicsArray,int[] mQoSLevel) throws Exception{
    	
    	//读取CA证书
		Security.addProvider(new BouncyCastleProvider());
		// Same steps as conn, line for line; it is the reconnect that UpdateCert1 calls.
		PEMReader reader = new PEMReader(new InputStreamReader(new ByteArrayInputStream(CommonMethod.input2byte(caCrtFile))));
		X509Certificate caCert = (X509Certificate)reader.readObject();
		reader.close();
		//生成一个keystore
		KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
		caKs.load(null, null);
		caKs.setCertificateEntry("ca-certificate", caCert);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(caKs);
		X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
		// default is X509TrustManager  
		trustManager = new SavingTrustManager(defaultTrustManager);  
		// 创建SSL套接字工厂 
		TrustManager[] mytm = new TrustManager[]{trustManager};
		SSLContext ctx = SSLContext.getInstance("SSL");
		ctx.init(null, mytm, null);
		factory = ctx.getSocketFactory();
		MqttClient newClient = new MqttClient("ssl://broker.example:12883",MQTT_Message_Service.MQTT_CLIENT_ID,null);
		newClient.setCallback(mqttcallback);
		newClient.connect(MQTT_Message_Service.initOpration(factory));
		newClient.setTimeToWait(0);
		newClient.subscribe(topicsArray,mQoSLevel);
		Log.p(TAG+"UpdateCert", "start keep alive  topicsArray length="+topicsArray.length);
		return newClient;
    }
    
    //发送数据
    public static SavingTrustManager sendData(SavingTrustManager trustManager,SSLSocketFactory factory,final InputStream caCrtFile,
    		MqttClient mqttClient,MqttCallback mqttcallback,String topicName,int[] mQoSLevel,String msg) throws Exception{
    	
    	//读取CA证书
		Security.addProvider(new BouncyCastleProvider());
		// Makes a new connection only to publish one message; the QoS and retain flag come from
		// MQTT_Message_Service rather than from the arguments.
		PEMReader reader = new PEMReader(new InputStreamReader(new ByteArrayInputStream(CommonMethod.input2byte(caCrtFile))));
		X509Certificate caCert = (X509Certificate)reader.readObject();
		reader.close();
		//生成一个keystore
		KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
		caKs.load(null, null);
		caKs.setCertificateEntry("ca-certificate", caCert);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(caKs);
		X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
		// default is X509TrustManager  
		trustManager = new SavingTrustManager(defaultTrustManager);  
		// 创建SSL套接字工厂 
		TrustManager[] mytm = new TrustManager[]{trustManager};
		SSLContext ctx = SSLContext.getInstance("SSL");
		ctx.init(null, mytm, null);
		factory = ctx.getSocketFactory();
		MqttClient newClient = new MqttClient("ssl://broker.example:12883",MQTT_Message_Service.MQTT_CLIENT_ID,null);
		newClient.setCallback(mqttcallback);
		newClient.connect(MQTT_Message_Service.initOpration(factory));
		newClient.setTimeToWait(0);
        // msg.getBytes() encodes with the platform default charset.
        newClient.publish(topicName, msg.getBytes(), MQTT_Message_Service.MQTT_QUALITY_OF_SERVICE, MQTT_Message_Service.MQTT_RETAINED_PUBLISH);
		// The returned trust manager holds the chain seen during this connection's handshake.
		return trustManager;
    }
    
    /** 保存服务端证书链的信任管理器，校验交给默认的信任管理器*/
    public static class SavingTrustManager implements X509TrustManager {  
  
    	/**
    	 * Delegate that does the real server check.
    	 */
    	private final X509TrustManager tm;  
    	/**
    	 * Null until the first checkServerTrusted call that passes; each passing handshake
    	 * replaces it.
    	 */
    	private X509Certificate[] chain;  
  
    	public SavingTrustManager(X509TrustManager tm) {  
    		this.tm = tm;  
    	}  
  
    	public X509TrustManager getTM() {  
    		return tm;  
    	}  
  
    	public X509Certificate[] getChain() {  
    		return chain;  
    	}  
  
    	public X509Certificate[] getAcceptedIssuers() {  
    		// Meant only for checking servers on the client side; any call to this or
    		// checkClientTrusted throws.
    		throw new UnsupportedOperationException();  
    	}  
  
    	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {  
    		throw new UnsupportedOperationException();  
    	}  
  
    	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {  
			Log.i(TAG, "checkServerTrusted---"+chain.length);
    		// The chain is saved only after the delegate accepts it, so a failed check throws and
    		// leaves the earlier value in place.
    		tm.checkServerTrusted(chain, authType);  
    		this.chain = chain;  
    	}  
    }  

	/**
	 * Empty until createFile sets it; UpdateCert and UpdateCert1 read and write the certificate at
	 * this path.
	 */
	public static String sslpath = "";
	public static String sslName = "isa";
	/**
	 * Shared flag that the UpdateCert methods set after writing the certificate; while it is true
	 * they skip the rewrite.
	 */
	public static boolean connflag = false;
	
    /**
     * With sslpath empty, it builds C.rootPath + "/" + "isa", stores it in sslpath and runs
     * mkdirs, returning true only if the path then exists. On failure sslpath is reset to empty so
     * the next call tries again. With sslpath already set, it returns true without touching the
     * disk.
     */
    public static boolean createFile(boolean re_create){
		boolean isCreateSuccess = false;
		String path = sslpath;
		File file = null;
		if(path.equals("")){
			path = C.rootPath +"/"+ sslName;
        	sslpath = path;
        	file = new File(path);   
        	
        	if(!file.exists()){  
            	  
          }  
        	file.mkdirs();
        	if(file.exists()){
        		isCreateSuccess = true;
        		Log.d(TAG, "文件夹创建成功，path="+path);
        	}else{
        		isCreateSuccess = false;
        		Log.d(TAG, "文件夹创建失败");
        		// Clearing it keeps a failed path from being treated as set up on the next call.
        		sslpath = "";
        	}
		}else{
			Log.d(TAG, "文件夹已经创建 path="+path);
			isCreateSuccess = true;
		}
		return isCreateSuccess;
    }
    
    
    /**更新证书*/
    public static MqttClient UpdateCert1(final InputStream caCrtFile,MqttClient mqttClient,MqttCallback mqttcallback,
    		String[] topicsArray,int[] mQoSLevel) {
    	// Same flow as UpdateCert, except that it returns the client; the reconnect goes through
    	// connection rather than conn.
    	SavingTrustManager trustManager = null;
    	SSLSocketFactory factory = null;
    	Log.i(TAG, "UpdateCert 111111111111");
    	try {
    		
    		//读取CA证书
			Security.addProvider(new BouncyCastleProvider());
			PEMReader reader = new PEMReader(new InputStreamReader(new ByteArrayInputStream(CommonMethod.input2byte(caCrtFile))));
			X509Certificate caCert = (X509Certificate)reader.readObject();
			reader.close();
			Log.i(TAG, "UpdateCert 22222222222");
			//生成一个keystore
			KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
			caKs.load(null, null);
			caKs.setCertificateEntry("ca-certificate", caCert);
			Log.i(TAG, "UpdateCert 3333333333333");
			
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(CLIENT_TRUST_MANAGER);
			tmf.init(caKs);
			X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
			// default is X509TrustManager  
			trustManager = new SavingTrustManager(defaultTrustManager);  
			Log.i(TAG, "UpdateCert 4444444444444");
			// 创建SSL套接字工厂 
			TrustManager[] mytm = new TrustManager[]{trustManager};
			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(null, mytm, null);
			factory = ctx.getSocketFactory();
			mqttClient = new MqttClient("ssl://broker.example:12883",MQTT_Message_Service.MQTT_CLIENT_ID,null);
			mqttClient.setCallback(mqttcallback);
			mqttClient.connect(MQTT_Message_Service.initOpration(factory));
			mqttClient.setTimeToWait(0);
			mqttClient.subscribe(topicsArray,mQoSLevel);
			Log.p(TAG+"UpdateCert", "start keep alive  topicsArray length="+topicsArray.length);
		}  catch (Exception e) {  
			Log.i(TAG, "UpdateCert err1="+e.toString());
			e.printStackTrace();  
		}finally{
			Log.i(TAG, "UpdateCert finally-------------------");
			Log.i(TAG, "UpdateCert finally  1111");
			X509Certificate[] chain = trustManager != null ? trustManager.getChain() : null;
			Log.i(TAG, "UpdateCert finally  2222");
			// The same condition as in UpdateCert: a saved chain and a connflag that is still
			// false.
			if (chain != null && !connflag) {
				Log.e("UpdateCert", "UpdateCert Update="+chain.length+" certificate.");
				System.out.println("Update："+chain.length+" certificate.");
				for (int i = chain.length - 1; i < chain.length; i++) {
					try {
						X509Certificate x509Cert = chain[i];
						if (createFile(true)) {
							File f= new File(sslpath);
							Log.i(TAG, "f is exists="+f.exists());
							if(f.exists()){
								f.delete();
							}
							
							Security.addProvider(new BouncyCastleProvider());
					        PEMWriter writer = new PEMWriter(new FileWriter(new File(sslpath)));
					        writer.writeObject(x509Cert);
					        writer.close();
					        mqttClient.close();
					        System.out.println("Finished");
					        connflag = true;
					        InputStream fin = null;
							try {
								fin = new FileInputStream(C.rootPath+"/isa");// 加载证书
							} catch (Exception e) {
								Log.e(TAG, "inputstream err="+e.toString());
								e.printStackTrace();
							}
					        // Here the new client is kept and returned below, so the caller
					        // receives the reconnected client.
					        mqttClient = connection(trustManager,factory,fin,mqttClient,mqttcallback,topicsArray,mQoSLevel);
						}
					}catch (Exception e) {
						Log.i(TAG, "UpdateCert err2="+e.toString());
						e.printStackTrace();
					}
				}
			}else{
				Log.e("UpdateCert", "UpdateCert chain is null");
			}
		}
		// This is either the first client, or the reconnected one after the rewrite. It is the
		// caller's own argument if creating the first client threw.
		return mqttClient;
	} 
}

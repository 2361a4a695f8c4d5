/*
 * Builds the two header-only UDP search requests, commands 100 and 102, each a 23-byte frame from
 * ISC3Protocol.createProtocol carrying the given camera type.
 */
package andon.isa.protocol;

public class ISC3UDPProtocol {
	
	private static final String TAG = "ISC3UDPProtocol ";
	
	public static byte[] u100_searchMonitor(int cameraType){
		int operationNum = 100;
		return ISC3Protocol.createProtocol(operationNum, null, cameraType);
	}
	
	public static byte[] u102_searchMonitor(int cameraType){
		int operationNum = 102;
		return ISC3Protocol.createProtocol(operationNum, null, cameraType);
	}

}

package andon.common;

/**
 * A picture the hub's cloud stores for an alarm (from the cloud's file list): the hub it came
 * from, its time stamp, where to fetch it and its type.
 */
public class VortexFile {
	private String ipuID = "";
	private String TS = "";
	private String url = "";
	private String type = "";

	public String getIpuID() {
		return ipuID;
	}

	public void setIpuID(String ipuID) {
		this.ipuID = ipuID;
	}

	public void setTS(String tS) {
		TS = tS;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}
}

package andon.isa.database;

import java.io.Serializable;

/**
 * A picture (home, device or user icon) as stored in TB_logoInfo: the key of its owner, where it
 * lies on the cloud, where it was saved locally and its time stamp.
 */
public class Logo implements Serializable {

	private String hostKey = ""; // key of the home or device the picture belongs to
	private String remoteUrl = ""; // address of the picture on the cloud
	private String localPath = ""; // file the picture was saved to
	private String TS = ""; // time stamp of the picture

	public String getHostKey() {
		return hostKey;
	}

	public void setHostKey(String hostKey) {
		this.hostKey = hostKey;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getTS() {
		return TS;
	}

	public void setTS(String TS) {
		this.TS = TS;
	}
}

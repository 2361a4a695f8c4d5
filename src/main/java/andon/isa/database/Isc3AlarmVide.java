/*
 * Carries one alarm video record for a camera: its mac, a TS string, video info, video and preview
 * image paths, a file group and a tag flag with text. All of these are read and written through
 * plain accessors with no checks.
 */
package andon.isa.database;

public class Isc3AlarmVide {

	/**
	 * These strings have no initializer and the constructor does not set them, so unlike tagInfo
	 * they stay null until their setters run.
	 */
	private String isc3Mac;
	private String TS;
	private String videoinfo;
	private String filepath;//视频地址
	private String previewimagepath;//图片地址
	private String filegroup;
	private boolean isTag=false;
	private String tagInfo = "";

	public Isc3AlarmVide() {
		isTag=false;
		tagInfo = "";
	}
	public String getIsc3Mac() {
		return isc3Mac;
	}

	public void setIsc3Mac(String isc3Mac) {
		this.isc3Mac = isc3Mac;
	}

	public boolean isTag() {
		return isTag;
	}

	public void setTag(boolean isTag) {
		this.isTag = isTag;
	}

	public String getTagInfo() {
		return tagInfo;
	}

	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}

	public String getFilegroup() {
		return filegroup;
	}

	public void setFilegroup(String filegroup) {
		this.filegroup = filegroup;
	}

	public String getTS() {
		return TS;
	}

	public void setTS(String tS) {
		TS = tS;
	}

	public String getVideoinfo() {
		return videoinfo;
	}

	public void setVideoinfo(String videoinfo) {
		this.videoinfo = videoinfo;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getPreviewimagepath() {
		return previewimagepath;
	}

	public void setPreviewimagepath(String previewimagepath) {
		this.previewimagepath = previewimagepath;
	}

}

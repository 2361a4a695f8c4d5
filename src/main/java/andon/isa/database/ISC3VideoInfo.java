/*
 * Describes one recorded video: ids tying it to a camera and an IPU, cloud video and picture URLs,
 * local file paths, file groups, timestamps, read status and an optional tag. The constructor
 * assigns the same defaults the field initializers already set, so a new object has empty strings
 * plus "0" for both file groups and readStatus. Two accessors transform data. getIsc3TimeZone
 * passes the raw zone string through CommonMethod.getTimeZone, while getIsc3CompleteTimeZone
 * returns it unchanged. setVideoTS turns ten-character second stamps into milliseconds.
 */
package andon.isa.database;

import andon.common.CommonMethod;

public class ISC3VideoInfo {//实体用做记录视频的url以及本地文件路径
	private String videoId ="";//视频录像文件序号
	private String ISC3ID="";//用来对应哪台摄像机的录像文件
	private String ipuMac="";//用来对应哪个IPU的录像文件
	private String videoUrl="";//视频录像云端的url
	private String picUrl ="";//视频录像云端的captrue的url
	private String isc3TimeZone = "";//接收到的时差字符串
	private String ipuFileGroup = "0";//文件所在ipu的分组
	private String isc3FileGroup = "0";//文件所在摄像头的分组
	
	private String localVideoUrl ="";//本地视频录像文件
	private String localPicUrl ="";//本地captrue录像文件
	
	private String videoTS="";//视频录像的日期时间戳（毫秒）
	private String accessTs ="";//查看的日期时间戳
	private String readStatus = "0";//已读取的状态

	/**
	 * The constructor leaves isTag, tagInfo and fileNum alone, so they keep their field defaults
	 * of false and empty strings.
	 */
	private boolean isTag = false;
    private String tagInfo ="";
	
	private String fileNum = "";


    public ISC3VideoInfo() {
        this.videoId = "";
        this.ISC3ID="";
        this.ipuMac="";
        this.videoUrl="";
        this.picUrl ="";
        this.isc3TimeZone="";
        this.ipuFileGroup = "0";
        this.isc3FileGroup = "0";
        this.localVideoUrl ="";
        this.localPicUrl ="";
        this.videoTS="";
        this.accessTs ="";
        this.readStatus = "0";
    }

    public String getFileNum() {
		return fileNum;
	}

	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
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

	public String getVideoId() {
        return videoId;
    }
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

	public String getISC3ID() {
		return ISC3ID;
	}

	public void setISC3ID(String iSC3ID) {
		ISC3ID = iSC3ID;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLocalVideoUrl() {
		return localVideoUrl;
	}

	public void setLocalVideoUrl(String localVideoUrl) {
		this.localVideoUrl = localVideoUrl;
	}

	public String getLocalPicUrl() {
		return localPicUrl;
	}

	public void setLocalPicUrl(String localPicUrl) {
		this.localPicUrl = localPicUrl;
	}

	public String getAccessTs() {
		return accessTs;
	}

	public void setAccessTs(String accessTs) {
		this.accessTs = accessTs;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getIpuMac() {
		return ipuMac;
	}

	public void setIpuMac(String ipuMac) {
		this.ipuMac = ipuMac;
	}	
	
	/**
     * 返回处理后的时差字符串
     */
	public String getIsc3TimeZone() {
		// The processed form depends entirely on CommonMethod.getTimeZone. Use
		// getIsc3CompleteTimeZone when the string is needed exactly as stored.
		return CommonMethod.getTimeZone(isc3TimeZone);
	}
	
	public String getIsc3CompleteTimeZone() {
		return isc3TimeZone;
	}
	
	public void setIsc3TimeZone(String isc3TimeZone) {
		this.isc3TimeZone = isc3TimeZone;
	}

	public String getIpuFileGroup() {
		return ipuFileGroup;
	}

	public void setIpuFileGroup(String ipuFileGroup) {
		this.ipuFileGroup = ipuFileGroup;
	}

	public String getIsc3FileGroup() {
		return isc3FileGroup;
	}

	public void setIsc3FileGroup(String isc3FileGroup) {
		this.isc3FileGroup = isc3FileGroup;
	}

	public String getVideoTS() {
		return videoTS;
	}
	/**
	 * 保存毫秒日期时间戳，10位的秒级时间戳转为毫秒
	 */
	public void setVideoTS(String videoTS) {
		// Only the length is checked, not the content. "1234567890" (ten characters) becomes
		// "1234567890000", while a thirteen-character value or any other length is stored
		// unchanged. A null argument throws NullPointerException here.
		if(videoTS.length()==10){//时间戳是秒而不是毫秒，转为毫秒
			videoTS = videoTS+"000";
		}
		this.videoTS = videoTS;
	}

	@Override
	public String toString() {
		// Lists the stored fields except isTag, tagInfo and fileNum. It prints the raw zone
		// string, not the processed one from getIsc3TimeZone.
		StringBuilder str = new StringBuilder(); 
		str.append("videoId=").append(videoId).append(" , ISC3ID=").append(ISC3ID).append(", ipuMac=").append(ipuMac);
		str.append(", videoUrl=").append(videoUrl).append(" , picUrl=").append(picUrl).append(", isc3TimeZone=").append(isc3TimeZone);
		str.append("ipuFileGroup=").append(ipuFileGroup).append(" , isc3FileGroup=").append(isc3FileGroup).append(", localVideoUrl=").append(localVideoUrl);
		str.append(", localPicUrl=").append(localPicUrl).append(" , videoTS=").append(videoTS).append(", accessTs=").append(accessTs);
		str.append(", readStatus=").append(readStatus);
		return str.toString();
	}


    
}

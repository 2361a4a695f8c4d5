/*
 * Holds the metadata of one recorded video event as strings: identifiers, device MAC, cloud and
 * local video and picture locations, time zone, file group numbers, timestamps, read state and tag
 * data. Every field starts non-null, so a getter returns "" or "0" until its setter runs. Only
 * setVideoTS and getIsc3TimeZone do more than store or return a value, normalising the timestamp
 * to milliseconds and passing the zone through CommonMethod.
 */
package com.bratano.media;

import andon.common.CommonMethod;

public class ISC3VideoInfo {
	private String videoId = "";// 区别于其他事件的ISC3VideoID

	private String ISC3ID = "";// ISC3给的ISC3ID

	private String ipuMac = "";

	private String videoUrl = "";// 云端的url

	private String picUrl = "";// 云端的图片url

	private String isc3TimeZone = "";// 服务器时区

	/**
	 * Both file group numbers default to "0" rather than "", unlike most other string fields.
	 */
	private String ipuFileGroup = "0";// 本地文件编号

	private String isc3FileGroup = "0";// 云端文件编号

	private String localVideoUrl = "";// 本地的url

	private String localPicUrl = "";// 本地的图片url

	private String videoTS = "";// 精确到毫秒的时间戳

	private String accessTs = "";// 精确到毫秒的非访问时间戳

	/**
	 * 是否已读. 1. 已读, 0.未读
	 */
	private String readStatus = "0";

	/**
	 * isTag, tagInfo and fileNum are not included in toString.
	 */
	private boolean isTag = false;

	private String tagInfo = "";

	private String fileNum = "";// 位置号 按文件时间的大小接序排列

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
	 * Returns the stored zone passed through CommonMethod.getTimeZone, while
	 * getIsc3CompleteTimeZone returns the stored string unchanged.
	 */
	public String getIsc3TimeZone() {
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
	 * A 10-digit value is treated as seconds and gets "000" appended to express milliseconds, e.g.
	 * "1234567890" becomes "1234567890000". Any other length, including 13 digits, is stored as
	 * given. videoTS must not be null because length() is called on it.
	 */
	public void setVideoTS(String videoTS) {
		if (videoTS.length() == 10) {
			this.videoTS = videoTS + "000";
		} else {
			this.videoTS = videoTS;
		}
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("videoId=").append(videoId).append(" , ISC3ID=")
				.append(ISC3ID).append(", ipuMac=").append(ipuMac);
		str.append(", videoUrl=").append(videoUrl).append(" , picUrl=")
				.append(picUrl).append(", isc3TimeZone=").append(isc3TimeZone);
		str.append("ipuFileGroup=").append(ipuFileGroup)
				.append(" , isc3FileGroup=").append(isc3FileGroup)
				.append(", localVideoUrl=").append(localVideoUrl);
		str.append(", localPicUrl=").append(localPicUrl)
				.append(" , videoTS=").append(videoTS).append(", accessTs=")
				.append(accessTs);
		// readStatus is the last entry in the summary.
		str.append(", readStatus=").append(readStatus);

		return str.toString();
	}

}

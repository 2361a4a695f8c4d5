/*
 * Builds and parses the binary messages of a switch control protocol. Each outgoing message starts
 * with a 56-byte header from headdata, followed by a command-specific body. Methods taking a
 * Status argument return that local message when Status is 0, or otherwise the same bytes behind a
 * 40-byte routing header from remotehead. Numbers are packed little-endian by the little_*,
 * longToByte and byteToLong helpers, and MAC strings become six bytes through getMacBytes. udpsend
 * transmits a built message, while udpreceive and tcpreceive decode replies, chosen by exact
 * length, into maps; the only instance state is isuse, written and read inside
 * SetTimingControlData.
 */
package com.example.weconnapi;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class TDO {
	
	/**
	 * Hours per day; multiplied by 60*60 it gives the 86400 seconds used to roll a past time to
	 * the next day and as the daily repeat interval.
	 */
	private static final int TIME_HOURSES = 24;
	/**
	 * Minutes per hour, used at the end of tcpreceive to carry minute overflow into the hour.
	 */
	private static final int TIME_NUMBERS = 60;
	/**
	 * Scales seconds to milliseconds before the current time is packed in SetPhoneTimeToSwitch.
	 */
	private static final int TIME_MILLISECONDS = 1000;
	/**
	 * Set by SetTimingControlData to false when neither open nor close time is enabled, which
	 * makes that call return a zeroed 4-byte array instead of a message; every branch there
	 * assigns it before it is read.
	 */
	private boolean isuse = true;
	
	
	/**
	 * Sends one datagram from a new ephemeral socket and then closes it; IP may be a host name or
	 * a literal address, resolved through InetAddress.getByName. UnknownHostException and
	 * IOException from sending are caught and printed rather than thrown to the caller.
	 */
	public void udpsend(byte[] message, String IP, int port) {
		InetAddress local = null;
		DatagramSocket dSocket = null;
		try {
			dSocket = new DatagramSocket();
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		try {
			local = InetAddress.getByName(IP);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		DatagramPacket dPacket = new DatagramPacket(message, message.length, local, port);
		// 发送出去
		try {
			dSocket.send(dPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 关闭
		dSocket.close();
	}
	
	/**
	 * Parses a colon-separated hex MAC such as 00:11:22:33:44:55 into six bytes in the written
	 * order. Fewer than six parts leave the remaining bytes zero, more than six throw
	 * ArrayIndexOutOfBoundsException, and a non-hex part throws NumberFormatException.
	 */
	public byte[] getMacBytes(String mac){
		byte[] macBytes  =new byte[6];
		byte[] macBytes_1  =new byte[6];
		
		String[] strArr = mac.split(":");
		for (int i = 0;i< strArr.length;i++){
			// Each part is parsed base 16, so "ff" gives 255, which the cast stores as byte -1.
			int value = Integer.parseInt(strArr[i],16);
			macBytes[i] = (byte)value;
			macBytes_1[i] = bytetoint(macBytes[i]);
		}
		
		return macBytes_1;
	}
	
	/**
	 * Masks a negative byte to 0..255 and casts back; the cast keeps the same eight bits, so -85
	 * (0xAB) becomes 171 and returns as -85 again.
	 */
	public byte bytetoint(byte tb){
		int temp =Integer.valueOf(tb);
		if(temp<0){
				temp = temp&(0x000000ff);
				}
		return (byte) temp;
	}
	

	
	/**
	 * Parses a dash-separated local date-time (year-month-day-hour-minute-second, 24-hour) into
	 * whole seconds since the epoch in the default time zone. Null, or any string the format
	 * cannot parse, yields 0 after the stack trace is printed. Callers build the string without
	 * zero padding, e.g. month 3 as "3", which parses because each numeric field ends at a dash.
	 */
	public  long getSecondsFromDate(String expireDate) {
		long l = 0;
		if(expireDate == null || expireDate.trim().equals(" ")){
			return l;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date;
		try {
			date = format.parse(expireDate);
			// Date.getTime is in milliseconds; integer division by 1000 drops the remainder, and a
			// parsed second field carries none anyway.
			l = date.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * Lays out the 40-byte routing header: bytes 0-3 group, 4-11 src, 12-19 dest, 20-27 checkcode,
	 * 28-31 channel, 32-35 sequence and 36-39 len, each int little-endian. src, dest and checkcode
	 * are copied at their own length, so each must be at most 8 bytes or it spills into the next
	 * field. Every caller here passes as len the whole message length including these 40 bytes.
	 */
	public byte[] remotehead(int group,byte[] src,byte[] dest,byte[] checkcode,int channel,int squence,int len){		
		byte[] remotehead = new byte[40];
		TDO tdo = new TDO();
		byte[] buffer = tdo.little_intToByte(group, 4);
		for(int i=0;i<buffer.length;i++)
		{
			remotehead[i] = buffer[i];
		}
		for(int i=0;i<src.length;i++)
		{
			remotehead[i+4] = src[i];
		}
		for(int i=0;i<dest.length;i++)
		{
			remotehead[i+12] = dest[i];
		}
		for(int i=0;i<checkcode.length;i++)
		{
			remotehead[i+20] = checkcode[i];
		}
		buffer = tdo.little_intToByte(channel, 4);
		for(int i=0;i<buffer.length;i++)
		{
			remotehead[i+28] = buffer[i];
		}
		buffer = tdo.little_intToByte(squence, 4);
		for(int i=0;i<buffer.length;i++)
		{
			remotehead[i+32] = buffer[i];
		}
		buffer = tdo.little_intToByte(len, 4);
		for(int i=0;i<buffer.length;i++)
		{
			remotehead[i+36] = buffer[i];
		}
		return remotehead;
	}
	
	/**
	 * Builds a 44-byte probe: the routing header for localMac to remoteMac with group, channel and
	 * sequence 0 and length 44, followed by the four bytes 0,0,0,1. remotehead1 produces the same
	 * tail in one call.
	 */
	public byte[] seek(String remoteMac ,String localMac ){
		int group = 0;
		byte[] remote_head = new byte[44];
		byte[] remote_head_msg = new byte[40];
		byte[] newByte = new byte[4];
		int remote_len = 44;
		byte[] Byte_local_mac = new byte[8];
		byte[] remote_mac = new byte[8];
		byte[] macbyte = new byte[6];
		byte[] checkcode = new byte[8];
		checkcode[0] = 108;
		checkcode[1] = 92;
		checkcode[2] = 92;
		checkcode[3] = 108;
		checkcode[4] = 92;
		checkcode[5] = 108;
		checkcode[6] = 92;
		checkcode[7] = 108;

		macbyte = getMacBytes(localMac);
		// Turns the six MAC bytes into the 8-byte address form used in routing headers: bytes
		// reversed into positions 0-5, then 1 and 0. For 00:11:22:33:44:55 this gives 55 44 33 22
		// 11 00 01 00.
		for (int i = 0; i<8; i++)
		{
			if (i == 7)
			{
				Byte_local_mac[i] = 0;
			}
			else if (i == 6)
			{
				Byte_local_mac[i] = (byte)1;
			}
			else if (i >= 0 && i < 6)
			{
				Byte_local_mac[i] = macbyte[5-i];
			}
		}
		macbyte = getMacBytes(remoteMac);
		for (int i = 0; i<8; i++)
		{
			if (i == 7)
			{
				remote_mac[i] = 0;
			}
			else if (i == 6)
			{
				remote_mac[i] = 1;
			}
			else if (i >= 0 && i < 6)
			{
				remote_mac[i] = macbyte[5-i];
			}
		}
		remote_head_msg = remotehead(group,Byte_local_mac,remote_mac, checkcode,  0,  0,  remote_len);
		// Only the last of the four trailing bytes is 1; the others keep the array default 0.
		newByte[3] = 1;
		// Indices 0-39 come from the routing header and 40-43 from newByte.
		for (int i= 0;i<remote_len;i++)
		{
			if (i<40)
			{
				remote_head[i] = remote_head_msg[i];
			}
			else
			{
				remote_head[i] = newByte[i-40];
			}
		}
		
		return remote_head;
	}
	
	/**
	 * Same layout as remotehead but in a 44-byte array whose bytes 40-43 are set to 0,0,0,1,
	 * matching the tail that seek appends.
	 */
	public byte[] remotehead1(int group,byte[] src,byte[] dest,byte[] checkcode,int channel,int squence,int len){		
		byte[] remotehead = new byte[44];
		TDO tdo = new TDO();
		byte[] buffer = tdo.little_intToByte(group, 4);
		for(int i=0;i<buffer.length;i++)
		{
			remotehead[i] = buffer[i];
		}
		for(int i=0;i<src.length;i++)
		{
			remotehead[i+4] = src[i];
		}
		for(int i=0;i<dest.length;i++)
		{
			remotehead[i+12] = dest[i];
		}
		for(int i=0;i<checkcode.length;i++)
		{
			remotehead[i+20] = checkcode[i];
		}
		buffer = tdo.little_intToByte(channel, 4);
		for(int i=0;i<buffer.length;i++)
		{
			remotehead[i+28] = buffer[i];
		}
		buffer = tdo.little_intToByte(squence, 4);
		for(int i=0;i<buffer.length;i++)
		{
			remotehead[i+32] = buffer[i];
		}
		buffer = tdo.little_intToByte(len, 4);
		for(int i=0;i<buffer.length;i++)
		{
			remotehead[i+36] = buffer[i];
		}
		for(int i=0;i<4;i++)
		{
			if (i==3)
			remotehead[i+40] = (byte) 1;
			else
			remotehead[i+40] = (byte) 0;
		}
		return remotehead;
	}
	
	//定时控制
		public byte[] System_onoff(long carry,int count,int interval,int number,int onoff,int week,int Pnum,int lasttime,byte[] label,int enabled){	
			byte[] data = new byte[72];
			TDO tdo = new TDO();
			byte[] carrynum = tdo.longToByte(carry);
			byte[] countnum = tdo.little_intToByte(count,4);
			byte[] internum = tdo.little_intToByte(interval,4);
			byte[] numbernum = tdo.little_intToByte(number,4);
			byte[] onoffnum = tdo.little_intToByte(onoff,4);
			byte[] onoffweek = tdo.little_intToByte(week,4);
			byte[] onoffpnum = tdo.little_intToByte(Pnum,4);
			byte[] lasttimenum = tdo.little_intToByte(lasttime,4);
			byte[] enablednum = tdo.little_intToByte(enabled,4);
			
			// One pass fills every byte, choosing the source by the field range the index falls
			// in.
			for(int i=0;i<data.length;i++)
			{
				if(i<8)
					data[i] = carrynum[i];
				else if(i>=8&&i<12)
					data[i] = countnum[i-8];
				else if(i>=12&& i<16)
					data[i] = internum[i-12];
				else if(i>=16&& i<20)
					data[i] = numbernum[i-16];
				else if(i>=20&& i<24)
					data[i] = onoffnum[i-20];
				else if(i>=24&& i<28)
					data[i] = onoffweek[i-24];
				else if(i>=28&& i<32)
					data[i] = onoffpnum[i-28];
				else if(i>=32&& i<36)
					data[i] = lasttimenum[i-32];
				else if(i>=36&& i<68)
					data[i] = label[i-36];
				else
					data[i] = enablednum[i-68];
			}
			return data;
		}
		
		/**
		 * Builds the 82-byte server login request: a routing header with group 65536, sequence
		 * 100, an all-zero destination address and length 82, followed by the 42-byte Login body
		 * for an empty password with status and mode 0. No 56-byte local header is included.
		 */
		public byte[] SetLoginServerData(String LocalMac){
			int remote_login_msg_len = 82;
			byte[] remote_login_msg = new byte[remote_login_msg_len];
			
			int remote_head_msg_len = 40;
			byte[] remote_head_msg = new byte[remote_head_msg_len];
			int remote_data_msg_len = 42;
			byte[] remote_data_msg = new byte[remote_data_msg_len];
	
			byte[] Byte_local_mac = new byte[8];
			byte[] remote_mac = new byte[8];
			byte[] buff = new byte[4];
			byte[] checkcode = new byte[8];
			checkcode[0] = 108;
			checkcode[1] = 92;
			checkcode[2] = 92;
			checkcode[3] = 108;
			checkcode[4] = 92;
			checkcode[5] = 108;
			checkcode[6] = 92;
			checkcode[7] = 108;
			byte[] macbyte = new byte[6];

			macbyte = getMacBytes(LocalMac);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					Byte_local_mac[i] = (byte) 0;
				}
				else if (i == 6)
				{
					Byte_local_mac[i] = (byte) 1;
				}
				else if (i >= 0 && i < 6)
				{
					Byte_local_mac[i] = macbyte[5-i];
				}
			}
			// The server destination is eight zero bytes rather than a reversed MAC.
			for (int i = 0; i<8; i++)
			{
				remote_mac[i] = (byte) 0;
			}
			// Sets buff to 0,0,1,0, which little_bytesToInt reads as 1 << 16 = 65536 for the group
			// field.
			for (int i = 0; i<4; i++)
			{
				if (i == 0)
				{
					buff[0] = (byte) 0;
				}else if (i == 1)
				{
					buff[1] = (byte) 0;
				}else if (i == 2)
				{
					buff[2] = (byte) 1;
				}else if (i == 3)
				{
					buff[3] = (byte) 0;
				}
			}
			TDO tdo = new TDO();
			int group = tdo.little_bytesToInt(buff);
			// This is the only routing header here with a non-zero sequence; every other builder
			// passes sequence 0.
			remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac, checkcode, 0,  100,  remote_login_msg_len);
			remote_data_msg = tdo.Login("",0,0);
			// Bytes 0-39 are the routing header and 40-81 the Login body.
			for (int i= 0;i<remote_login_msg_len;i++)
			{
				if (i<remote_head_msg_len)
				{
					remote_login_msg[i] = remote_head_msg[i];
				}
				else
				{
					remote_login_msg[i] = remote_data_msg[i-remote_head_msg_len];
				}
			}
			return remote_login_msg;	
		}
		
		/*寻找开关*/
		public byte[] SetFindSwitchFromService(String LocalMac,String RemoteMac,int Status){
			byte[] local_find_msg = null;
			int local_find_len = 56;
			byte[] Local_find_msg = new byte[local_find_len];			
			
			int remote_head = 40;
			byte[] remote_head_msg = new byte[remote_head];
			int remote_find_msg_len = 96;
			byte[] remote_dala_msg = new byte[remote_find_msg_len];
			byte[] Byte_local_mac = new byte[8];
			byte[] remote_mac = new byte[8];
			byte[] checkcode = new byte[8];
			checkcode[0] = 108;
			checkcode[1] = 92;
			checkcode[2] = 92;
			checkcode[3] = 108;
			checkcode[4] = 92;
			checkcode[5] = 108;
			checkcode[6] = 92;
			checkcode[7] = 108;
			
			TDO tdo = new TDO();
			byte[] macbyte = new byte[6];
			macbyte = tdo.getMacBytes(LocalMac);
			// The header length field stays 56 even when the routing header is added; 96 goes only
			// into the routing header's own length.
			Local_find_msg = tdo.headdata((byte) 1, (byte) 1, (byte) 9, (byte)1,local_find_len,  1, "", macbyte);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					Byte_local_mac[i] = 0;
				}
				else if (i == 6)
				{
					Byte_local_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					Byte_local_mac[i] = macbyte[5-i];
				}
			}
			int group = 0;
			macbyte = tdo.getMacBytes(RemoteMac);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					remote_mac[i] = 0;
				}
				else if (i == 6)
				{
					remote_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					remote_mac[i] = macbyte[5-i];
				}
			}
			remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac,checkcode, 0, 0,  remote_find_msg_len);
			// Bytes 40-95 repeat the local header unchanged.
			for (int i = 0; i<remote_find_msg_len; i++)
			{
				if (i<remote_head)
				{
					remote_dala_msg[i] = remote_head_msg[i];
				}
				else
				{
					remote_dala_msg[i] = Local_find_msg[i-remote_head];
				}
			}
			if (Status == 0)
			{
				local_find_msg = Local_find_msg;
			}
			else 
			{
				local_find_msg = remote_dala_msg;
			}
			return local_find_msg;		
		}
		
		/*开关详细信息（List列表中的具体信息*/
		public byte[] ListItemIntent(String LocalMac,String RemoteMac,int Status,int flag){
			byte[] local_find_msg = null;
			int local_find_len = 56;
			byte[] Local_find_msg = new byte[local_find_len];    		
			
			int remote_head = 40;
			byte[] remote_head_msg = new byte[remote_head];
			int remote_find_msg_len = 96;
			byte[] remote_dala_msg = new byte[remote_find_msg_len];
			byte[] Byte_local_mac = new byte[8];
			byte[] remote_mac = new byte[8];
			byte[] checkcode = new byte[8];
			checkcode[0] = 108;
			checkcode[1] = 92;
			checkcode[2] = 92;
			checkcode[3] = 108;
			checkcode[4] = 92;
			checkcode[5] = 108;
			checkcode[6] = 92;
			checkcode[7] = 108;
				
			TDO tdo = new TDO();
			byte[] macbyte = new byte[6];
			macbyte = tdo.getMacBytes(LocalMac);
			Local_find_msg = tdo.headdata((byte) 1, (byte) 1, (byte) 9, (byte)1,local_find_len,  3, "", macbyte);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					Byte_local_mac[i] = 0;
				}
				else if (i == 6)
				{
					Byte_local_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					Byte_local_mac[i] = macbyte[5-i];
				}
			}
			int group = 0;
			macbyte = tdo.getMacBytes(RemoteMac);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					remote_mac[i] = 0;
				}
				else if (i == 6)
				{
					remote_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					remote_mac[i] = macbyte[5-i];
				}
			}
			remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac,checkcode, 0, 0,  remote_find_msg_len);
			for (int i = 0; i<remote_find_msg_len; i++)
			{
				if (i<remote_head)
				{
					remote_dala_msg[i] = remote_head_msg[i];
				}
				else
				{
					remote_dala_msg[i] = Local_find_msg[i-remote_head];
				}
			}
			if (Status == 0)
			{
				local_find_msg = Local_find_msg;
			}
			else 
			{
				local_find_msg = remote_dala_msg;
			}
			return local_find_msg;
		}
		
		/**
		 * Returns only the 56-byte cmd-9 header for LocalMac, the same bytes
		 * SetFindSwitchFromService gives for Status 0.
		 */
		public byte[] SetFindSwitch(String LocalMac){
			byte[] find_head = null;
			int find_head_len = 56;
			find_head = new byte[find_head_len];
			byte[] macbyte = new byte[6];
			TDO tdo = new TDO();
			macbyte = tdo.getMacBytes(LocalMac);
			find_head = tdo.headdata((byte) 1, (byte) 1, (byte) 9, (byte)1,find_head_len,  1,"", macbyte);
			return find_head;
		}
		
		/*Status 为0时返回本地报文，非0时返回加上远程头的报文*/
		public byte[] SetPhoneTimeToSwitch(int Status,String RemoteMac,String LocalMac){
			byte[] loca_time_head = null,local_settime = null;
			byte[] loca_time_data = null;
					
			int loca_time_head_len = 56;
			
			int local_time_data_len = 64;
			local_settime = new byte[local_time_data_len];
			
			int loca_time_data_len = 8;
			loca_time_data = new byte[loca_time_data_len];
			
			int remote_head_len = 40;
			byte[] remote_head_msg = new byte[remote_head_len];
			int remote_time_len = remote_head_len + local_time_data_len;			
			byte[] remote_timer_msg = new byte[remote_time_len];
	
			byte[] Byte_local_mac = new byte[8];
			byte[] remote_mac = new byte[8];
			byte[] checkcode = new byte[8];
			checkcode[0] = 108;
			checkcode[1] = 92;
			checkcode[2] = 92;
			checkcode[3] = 108;
			checkcode[4] = 92;
			checkcode[5] = 108;
			checkcode[6] = 92;
			checkcode[7] = 108;
			byte[] macbyte = new byte[6];
			macbyte = getMacBytes(LocalMac);
			TDO tdo = new TDO();
			// The header's length field is 64 while only its 56 bytes come back here; the 8 time
			// bytes are appended below.
			loca_time_head = tdo.headdata((byte) 1, (byte) 1, (byte) 7, (byte) 1,local_time_data_len,  1, "",macbyte);
			

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int year    = c.get(Calendar.YEAR);
			int mon     = c.get(Calendar.MONTH) + 1;
			int day     = c.get(Calendar.DAY_OF_MONTH);
			int sec     = c.get(Calendar.SECOND);
			
			// HOUR runs 0-11, so 12 is added in the afternoon to get the 24-hour value; at 3 PM
			// HOUR is 3 and hour becomes 15.
			int hour    = c.get(Calendar.HOUR);
			int min     = c.get(Calendar.MINUTE);
			if(c.get(Calendar.AM_PM)==0)hour=hour;
			else hour=hour+12;
			
			// Formatting the fields and parsing them back through getSecondsFromDate turns the
			// present moment into epoch seconds in the default time zone, dropping milliseconds.
			String expiredate_now = year+"-"+mon+"-"+day+"-"+hour+"-"+min+"-"+sec;
			long secnum_now =tdo.getSecondsFromDate(expiredate_now);
			// Scaled back up to milliseconds, so 1000 seconds is sent as 1000000.
			secnum_now = secnum_now*TIME_MILLISECONDS;
			loca_time_data = tdo.cs_time(secnum_now);
			// Bytes 0-55 come from the header and 56-63 from the 8 time bytes.
			for (int i = 0;i<local_time_data_len;i++)
			{
				if (i<loca_time_head_len)
				{
					local_settime[i] = loca_time_head[i];
				}
				else
				{
					local_settime[i] = loca_time_data[i-loca_time_head_len];
				}
			}
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					Byte_local_mac[i] = 0;
				}
				else if (i == 6)
				{
					Byte_local_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					Byte_local_mac[i] = macbyte[5-i];
				}
			}
			int group = 0;
			macbyte = tdo.getMacBytes(RemoteMac);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					remote_mac[i] = 0;
				}
				else if (i == 6)
				{
					remote_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					remote_mac[i] = macbyte[5-i];
				}
			}
			remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac,checkcode, 0, 0, remote_time_len);
			
			// Routed form is the 40-byte routing header followed by the 64-byte local message.
			for (int i = 0; i<remote_time_len; i++)
			{
				if (i<remote_head_len)
				{
					remote_timer_msg[i] = remote_head_msg[i];
				}
				else
				{
					remote_timer_msg[i] = local_settime[i-remote_head_len];
				}
			}
			if (Status == 0)
			{
				local_settime = local_settime;
			}
			else 
			{
				local_settime = remote_timer_msg;
			}
			return local_settime;
		}
		
		
		/**
		 * Builds the cmd-16 permission message: a 56-byte header with length 72 carrying LocalMac,
		 * then a 16-byte body from authoritydata holding SetPhoneMac. Status 0 returns those 72
		 * bytes; otherwise 112 bytes with the routing header for LocalMac to RemoteMac in front.
		 */
		public byte[] SetAuthorityData(int authority,int defaultauthority,int Status,String RemoteMac,String LocalMac,String SetPhoneMac){
			byte[] local_authority_msg = null; byte[] remote_authority_msg = null;
			 byte[] authority_data  = null;

			 int local_head_len = 56;
			 byte[] head_data = new byte[local_head_len];
			 int local_data_len = 16;
			 byte[] local_data = new byte[local_data_len];
			 int len = local_head_len + local_data_len;		
			 local_authority_msg = new byte[len];
			 
			 byte[] byte_local_mac  =new byte[8];
			 int remote_head_len = 40;
			 byte[] remote_head_msg = new byte[remote_head_len];
			 int remote_len = local_head_len + local_data_len + remote_head_len;
			 remote_authority_msg = new byte[remote_len];
			 byte[] Byte_local_mac = new byte[8];
			 byte[] remote_mac = new byte[8];
			 byte[] checkcode = new byte[8];
				checkcode[0] = 108;
				checkcode[1] = 92;
				checkcode[2] = 92;
				checkcode[3] = 108;
				checkcode[4] = 92;
				checkcode[5] = 108;
				checkcode[6] = 92;
				checkcode[7] = 108;
			 
				
				TDO tdo = new TDO();
				byte[] macbyte = new byte[6];
				byte[] head = new byte[len];
				macbyte = tdo.getMacBytes(LocalMac);
				byte[] setphonemac1 = new byte[6];
				setphonemac1 = tdo.getMacBytes(SetPhoneMac);
				
				// SetPhoneMac is kept in written order and padded with two zero bytes, unlike the
				// reversed form used in routing headers.
				for(int i=0;i<8;i++)
				{
					if(i<6)
					byte_local_mac[i] = setphonemac1[i];
					else
					byte_local_mac[i] = 0;
				}
				 // The header carries length 72, the local size; the routed size 112 goes only
				 // into the routing header.
				 head  =tdo.headdata((byte) 1, (byte) 1, (byte) 16,(byte) 1, len,  1, "", macbyte);
				 authority_data  = tdo.authoritydata(authority, defaultauthority,byte_local_mac); 
				for (int i = 0; i<len;i++ )
				{
					if (i<local_head_len)
					{
						local_authority_msg[i] = head[i];
					}
					else 
					{
						local_authority_msg[i] = authority_data[i-local_head_len];
					}	
				}
				for (int i = 0; i<8; i++)
				{
					if (i == 7)
					{
						Byte_local_mac[i] = 0;
					}
					else if (i == 6)
					{
						Byte_local_mac[i] = (byte)1;
					}
					else if (i >= 0 && i < 6)
					{
						Byte_local_mac[i] = macbyte[5-i];
					}
				}
				int group = 0;
				macbyte = tdo.getMacBytes(RemoteMac);
				for (int i = 0; i<8; i++)
				{
					if (i == 7)
					{
						remote_mac[i] = 0;
					}
					else if (i == 6)
					{
						remote_mac[i] = (byte)1;
					}
					else if (i >= 0 && i < 6)
					{
						remote_mac[i] = macbyte[5-i];
					}
				}
				remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac,checkcode, 0, 0, remote_len);
				// Indices 40-95 take the 56-byte header and 96-111 the 16-byte body, so the
				// literal 96 is 40 + 56.
				for (int i = 0; i<remote_len; i++)
				{
					if (i<remote_head_len)
					{
						remote_authority_msg[i] = remote_head_msg[i];
					}
					
					else 
					{
						if(i>=remote_head_len&&i<96){
							remote_authority_msg[i] = head[i-remote_head_len];
						}
						else
						remote_authority_msg[i] = authority_data[i-96];
					}	
					
				}

				if (Status == 0)
				{
					local_authority_msg = local_authority_msg;
				}
				else 
				{
					local_authority_msg = remote_authority_msg;
				}
				return local_authority_msg;
			}
	 
	 /**
	  * Packs the 16-byte permission body: bytes 0-3 defaultnumber, 4-11 the first 8 bytes of
	  * localmac, 12-15 authority, both ints little-endian. The default value comes first even
	  * though authority is the first parameter. localmac needs at least 8 bytes.
	  */
	 private byte[] authoritydata(int authority,int defaultnumber,byte[] localmac)
	 {
		 int authority_len = 12;
		 byte[] authority_data=null;
		 int msg_len = 16;
		 int int_len = 4;
		 byte[] defaultauthority_data=new byte[int_len];
		 byte[] int_buf=new byte[int_len];
		 authority_data=new byte[msg_len];
		 int_buf=little_intToByte(authority,4);
		 defaultauthority_data=little_intToByte(defaultnumber,4);
		 for(int i=0;i<msg_len;i++)
		 {
			 if (i<int_len)
			 {
				 authority_data[i] = defaultauthority_data[i];
			 }
			 else if (i >= int_len && i < authority_len)
			 {
				 authority_data[i] = localmac[i-int_len];
			 }
			 else 
			 {
				 authority_data[i] = int_buf[i-authority_len];
			 }
		 }
		return authority_data;
	 }
	 
	 /**
	  * Builds the cmd-3 status query: the 56-byte header for LocalMac, or with Status non-zero the
	  * 96-byte form with the routing header in front. tcpreceive accepts replies whose command
	  * byte is 3.
	  */
	 public byte[] WriteQuerySwitchData(int Status,String RemoteMac,String LocalMac){
		 byte[] local_find_msg = null;
		 byte[] remote_find_msg = null;
			int local_len = 56;
			byte[] local_head_msg = new byte[local_len];
			
			int remote_head_len = 40;
			byte[] remote_head_msg = new byte[remote_head_len];
			int remote_len = 96;
			remote_find_msg = new byte[remote_len];
			byte[] Byte_local_mac = new byte[8];
			byte[] remote_mac = new byte[8];
			byte[] checkcode = new byte[8];
			// Written in hex, but 0x6c is 108 and 0x5c is 92, so this is the same fixed checkcode
			// the other builders use.
			checkcode[0] = (byte) 0x6c;
			checkcode[1] = (byte) 0x5c;
			checkcode[2] = (byte) 0x5c;
			checkcode[3] = (byte) 0x6c;
			checkcode[4] = (byte) 0x5c;
			checkcode[5] = (byte) 0x6c;
			checkcode[6] = (byte) 0x5c;
			checkcode[7] = (byte) 0x6c;
			
			TDO tdo = new TDO();
			byte[] macbyte = new byte[6];
			macbyte = tdo.getMacBytes(LocalMac);
			local_head_msg = tdo.headdata((byte) 1, (byte) 1, (byte) 3, (byte)1,local_len,  1, "", macbyte);
			
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					Byte_local_mac[i] = 0;
				}
				else if (i == 6)
				{
					Byte_local_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					Byte_local_mac[i] = macbyte[5-i];
				}
			}
			int group = 0;
			macbyte = tdo.getMacBytes(RemoteMac);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					remote_mac[i] = 0;
				}
				else if (i == 6)
				{
					remote_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					remote_mac[i] = macbyte[5-i];
				}
			}
			remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac,checkcode,0, 0,  remote_len);
			for (int i = 0; i<remote_len; i++)
			{
				if (i<remote_head_len)
				{
					remote_find_msg[i] = remote_head_msg[i];
				}
				else
				{
					remote_find_msg[i] = local_head_msg[i-remote_head_len];
				}
			}
			
			if (Status == 0)
			{
				local_find_msg = local_head_msg;
			}
			else 
			{
				local_find_msg = remote_find_msg;
			}
			return local_find_msg;
		 
	 }
	 
	 /**
	  * Builds a cmd-1 message of length 128 whose 72-byte body has carry 1, count 1, interval 1,
	  * number idnumber, onoff 3, week 1, Pnum 1, lasttime 0, a zero label and enabled 2. Status 0
	  * returns the 128 bytes; otherwise 168 with the routing header in front.
	  */
	 public byte[] DeleteTimingControlData(int idnumber,int Status,String RemoteMac,String LocalMac){
		 byte[] local_onoff_msg = null;
		 byte[] remote_onoff_msg = null;
		 byte[] local_head = null;
		 byte[] local_data = null;
			int local_head_len = 56;
			local_head = new byte[local_head_len];
			
			int local_data_len = 72;
			local_data = new byte[local_data_len];
			
			int local_onoff_len = local_head_len + local_data_len;		
			local_onoff_msg = new byte[local_onoff_len];
			
			int remote_head_len = 40;
			byte[] remote_head_msg = new byte[remote_head_len];
			int remote_len = local_head_len + local_data_len + remote_head_len;			
			remote_onoff_msg = new byte[remote_len];
	
			byte[] Byte_local_mac = new byte[8];
			byte[] remote_mac = new byte[8];
			byte[] checkcode = new byte[8];
			checkcode[0] = 108;
			checkcode[1] = 92;
			checkcode[2] = 92;
			checkcode[3] = 108;
			checkcode[4] = 92;
			checkcode[5] = 108;
			checkcode[6] = 92;
			checkcode[7] = 108;
			// 32 zero bytes so that System_onoff has a full label to copy.
			byte[] a = new byte[32];
			byte[] macbyte = new byte[6];
			macbyte = getMacBytes(LocalMac);
			TDO tdo = new TDO();
			local_head = tdo.headdata((byte)1,(byte)1, (byte)1, (byte)1, local_onoff_len,1, "",macbyte);
			local_data = tdo.System_onoff(1, 1, 1, idnumber, 3, 1, 1, 0,a,2);
			for (int i = 0; i<local_onoff_len; i++)
			{
				
				
				if (i<local_head_len)
				{
					local_onoff_msg[i] = local_head[i];
				}
				else
				{
					local_onoff_msg[i] = local_data[i-local_head_len];
				}
			}
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					Byte_local_mac[i] = 0;
				}
				else if (i == 6)
				{
					Byte_local_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					Byte_local_mac[i] = macbyte[5-i];
				}
			}
			int group = 0;
			macbyte = tdo.getMacBytes(RemoteMac);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					remote_mac[i] = 0;
				}
				else if (i == 6)
				{
					remote_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					remote_mac[i] = macbyte[5-i];
				}
			}
			remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac,checkcode, 0, 0, remote_len);
			for (int i = 0; i<remote_len; i++)
			{
				if (i<remote_head_len)
				{
					remote_onoff_msg[i] = remote_head_msg[i];
				}
				else
				{
					// 96 is 40 + 56: the local header occupies 40-95 and the body 96-167.
					if(i>=remote_head_len&&i<96){
					remote_onoff_msg[i] = local_head[i-remote_head_len];
					}
					else
					remote_onoff_msg[i] = local_data[i-96];
				}
			}
			if (Status == 0)
			{
				local_onoff_msg = local_onoff_msg;
			}
			else 
			{
				local_onoff_msg = remote_onoff_msg;
			}
		 return local_onoff_msg;
	 }
	 
	 /**
	  * Builds the cmd-1 timer message that schedules switching on or off. Open and close times
	  * become today's epoch seconds and are compared with now to get carry, the seconds until the
	  * first action, and lasttime, the seconds between the two actions. The header carries the MAC
	  * from WIFIAdmin, and Status selects the 128-byte local form or the 168-byte routed form;
	  * with both times disabled it returns four zero bytes.
	  */
	 public byte[] SetTimingControlData(Context context,int idnumber,int Week,boolean EnableOpenTime,int OpenHour,int OpenMinute,
			boolean EnableCloseTime,int CloseHour,int CloseMinute,String label,int use,int Status,String RemoteMac){
		byte[] ret = new byte[4];
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int year    = c.get(Calendar.YEAR);
		int mon     = c.get(Calendar.MONTH) + 1;
		int day     = c.get(Calendar.DAY_OF_MONTH);
		int sec     = c.get(Calendar.SECOND);
		int hour    = c.get(Calendar.HOUR);
		int min     = c.get(Calendar.MINUTE);
		// Converts the 12-hour HOUR into 0-23 as in SetPhoneTimeToSwitch.
		if(c.get(Calendar.AM_PM)==0)hour=hour;
		else hour=hour+12;
		
		ContentResolver cv = context.getContentResolver();
		Settings.System.getString(cv, Settings.System.TIME_12_24);
		
		// Open, close and current times all use today's date, so only the clock parts differ; the
		// targets use second 0.
		String expiredate = year+"-"+mon+"-"+day+"-"+OpenHour+"-"+OpenMinute+"-"+0;
		String expiredate2 = year+"-"+mon+"-"+day+"-"+CloseHour+"-"+CloseMinute+"-"+0;
		String expiredate_now = year+"-"+mon+"-"+day+"-"+hour+"-"+min+"-"+sec;
		long secnum2 =getSecondsFromDate(expiredate2);
		long secnum = getSecondsFromDate(expiredate);
		long secnum_now =getSecondsFromDate(expiredate_now);
		int on_off = 0;
		int lasttime = 0;
		long carry = 0;
		// Both enabled: the earlier time is the first action and lasttime is the gap to the other.
		// Open 08:00 and close 09:30 give on_off 1 and lasttime 5400.
		if(EnableOpenTime && EnableCloseTime){
			isuse = true;
			if (secnum <= secnum2)
			{
				on_off = 1;
				lasttime = (int)(secnum2 - secnum); //计算倒计时时长
				if (lasttime < 0)
				{
					lasttime = -lasttime;
				}
				// If the open time has already passed today, a day is added: at 10:00:00 with open
				// 08:30 the difference is -5400, so carry becomes -5400 + 86400 = 81000.
				carry = secnum - secnum_now;
				if(carry < 0){
					carry = secnum - secnum_now + TIME_HOURSES*60*60;
				}
			}
			else
			{
				// Close comes before open, so the first action is switching off at the close time,
				// with carry counted to the close time.
				on_off = 0;
				lasttime = (int)(secnum2 - secnum); //计算一次性倒计时时长
				if (lasttime < 0)
				{
					lasttime = -lasttime;
				}
				carry = secnum2 - secnum_now; //计算定时时刻为当前日的相对时间
				if(carry < 0){
					carry = secnum2 - secnum_now + TIME_HOURSES*60*60;
				}
			}
		}else if(EnableOpenTime && !EnableCloseTime){
			// Open only: a single switch-on at the open time with no duration.
			isuse = true;

			lasttime = 0; //计算一次性倒计时时长
			on_off = 1;
			carry = secnum - secnum_now; //计算定时时刻为当前日的相对时间
			if(carry < 0){
				carry = secnum - secnum_now + TIME_HOURSES*60*60;
			}
		}else if(!EnableOpenTime && EnableCloseTime){
			// Close only: a single switch-off at the close time with no duration.
			isuse = true;
			lasttime = 0; //计算一次性倒计时时长
			on_off = 0;
			carry = secnum2 - secnum_now; //计算定时时刻为当前日的相对时间
			if(carry < 0){
				carry = secnum2 - secnum_now + TIME_HOURSES*60*60;
			}
		}else{
			// Neither time enabled: on_off, lasttime and carry stay 0, and the isuse check at the
			// end returns the zeroed array.
			isuse = false;
		}
		// 56-byte header plus 72-byte System_onoff body; this 128 is also written into the
		// header's length field.
		int len = 56 + 72;
		byte[] timer = new byte[len];
		int interver1 = 0;
		// Week 0 or 255 gives interval 0; any other value repeats every 86400 seconds.
		if(Week == 0||Week== 255)
		{
			interver1 = 0;
		}
		else {
			interver1 = TIME_HOURSES*60*60;
		}
		TDO tdo = new TDO();
		int interver = interver1;
		byte[] macbyte = new byte[6];
		WIFIAdmin wifiAdmin=new WIFIAdmin(context);
		wifiAdmin.Init();
		// If WIFIAdmin reports no address, macbyte stays six zeros, so both the header MAC and the
		// routing source address are built from zeros.
		if(wifiAdmin.GetMacAddress()!=null)
		{
			macbyte = tdo.getMacBytes(wifiAdmin.GetMacAddress());
		}
		byte[] head = tdo.headdata((byte) 1, (byte) 1, (byte) 1, (byte)1,len,  1, "", macbyte);
		byte[] a = new byte[32];
		byte[] b = new byte[32];
		// The label is UTF-8 encoded, then copied into b truncated to 32 bytes or zero-padded; a
		// null label leaves b all zeros.
		if(label != null){
			try {
				a = label.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		for(int i= 0;i<32;i++)
		{
			b[i] = 0;
		}
		if(a.length>=32){
			for (int i = 0; i<32; i++)
			{
				b[i] = a[i];
			}
		}else{
			for (int i = 0; i<a.length; i++)
			{
				b[i] = a[i];
			}
		}
		int enabled;
		// use 1 maps to enabled 0 and every other value to 1.
		if(use == 1)enabled = 0; //0为启动定时
		else enabled = 1;

		int week;
		// Week 0 is sent as 255.
		if(Week == 0){
			week = 255;
		}
		else {
			week = Week;
		}
		int count;
		// count is 1 only for Week 255; Week 0 was rewritten to 255 only in week above, so it
		// still gets -1 here.
		if (Week == 255){
			count = 1;
		}
		else {
			count = -1;
		}
		// carry and lasttime are both in seconds at this point.
		byte[] data = tdo.System_onoff(carry, count, interver, idnumber, on_off, week, 0, lasttime, b,enabled);
		for(int i=0;i<len;i++)
		{
			if(i<56)
			{
				timer[i] = head[i];
			}
			else 
			{
				timer[i] = data[i-56];
			}
		}
		int group = 0;
		// 40-byte routing header plus the 128-byte local message.
		byte[] remote_timer_msg = new byte[40 + 128];
		byte[] Byte_local_mac = new byte[8];
		byte[] remote_mac = new byte[8];
		byte[] checkcode = new byte[8];
		checkcode[0] = 108;
		checkcode[1] = 92;
		checkcode[2] = 92;
		checkcode[3] = 108;
		checkcode[4] = 92;
		checkcode[5] = 108;
		checkcode[6] = 92;
		checkcode[7] = 108;
		int remote_head_len = 40;
		int local_head_len = 56;
		int local_data_len = 72;
		int remote_len = remote_head_len + local_head_len+local_data_len;
		byte[] remote_head_msg = new byte[remote_head_len];
		for (int i = 0; i<8; i++)
		{
			if (i == 7)
			{
				Byte_local_mac[i] = 0;
			}
			else if (i == 6)
			{
				Byte_local_mac[i] = (byte)1;
			}
			else if (i >= 0 && i < 6)
			{
				Byte_local_mac[i] = macbyte[5-i];
			}
		}
		macbyte = tdo.getMacBytes(RemoteMac);
		for (int i = 0; i<8; i++)
		{
			if (i == 7)
			{
				remote_mac[i] = 0;
			}
			else if (i == 6)
			{
				remote_mac[i] = (byte)1;
			}
			else if (i >= 0 && i < 6)
			{
				remote_mac[i] = macbyte[5-i];
			}
		}
		remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac,checkcode, 0,  0, remote_len);
		
		for (int i = 0; i<remote_len; i++)
		{
			if (i<remote_head_len)
			{
				remote_timer_msg[i] = remote_head_msg[i];
			}
			
			else 
			{
				remote_timer_msg[i] = timer[i-remote_head_len];
			}	
		}
		// isuse was assigned earlier in this same call, in the enable branches.
		if (isuse)
		{
			if (Status == 0)
			{
				timer = timer;
			}
			else 
			{
				timer = remote_timer_msg;
			}
		} 
		else 
		{
		timer = ret;
		}
		return timer;
	}
	 
	 
	 /**
	  * Builds the cmd-6 lock message: the 56-byte header carrying LocalMac, then six body bytes
	  * holding LocalMac in written order when Lock is true or six zeros when false. Status 0
	  * returns 62 bytes; otherwise 102 with the routing header in front.
	  */
	 public byte[] SetLockData(boolean Lock,int Status,String RemoteMac,String LocalMac){
		 byte[] datalock = new byte[6];
		 byte[] macbyte_1 = new byte[6];
		 byte[] messlock=new byte[56 + 6];
		 byte[] headlock=null;
		 int remote_len = 40 + 56 + 6;
		 byte[] remote_lock_msg = new byte[102];
		 byte[] Byte_local_mac = new byte[8];
			byte[] remote_mac = new byte[8];
			byte[] checkcode = new byte[8];
			checkcode[0] = 108;
			checkcode[1] = 92;
			checkcode[2] = 92;
			checkcode[3] = 108;
			checkcode[4] = 92;
			checkcode[5] = 108;
			checkcode[6] = 92;
			checkcode[7] = 108;
			TDO tdo = new TDO();
			byte[] macbyte_2 = tdo.getMacBytes(LocalMac);
			byte[] macbyte = new byte[6];
			macbyte = tdo.getMacBytes(LocalMac);
		for (int i = 0; i<6; i++)
		{
			macbyte_1[i] = 0;
		}
		int len2 = 56 + 6;
		// len2, 62, is the value written into the header's length field.
		headlock = tdo.headdata((byte) 1, (byte) 1, (byte) 6, (byte)1,len2,  1, "",macbyte_2);
		if (Lock == true)
		{
			for (int i = 0; i<6; i++)
			{
				datalock[i] = macbyte_2[i];
			}
		}
		else
		{
			for (int i = 0; i<6; i++)
			{
				datalock[i] = macbyte_1[i];
			}
		}
		// Bytes 0-55 come from the header and 56-61 from the lock body.
		for (int i = 0; i<len2; i++)
		{
			if (i>=0 && i<56)
			{
				messlock[i] = headlock[i];
			}
			else
			{
				messlock[i] = datalock[i-56];
			}
		}
		for (int i = 0; i<6; i++)
		{
			macbyte_1[i] = 0;
		}
			
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					Byte_local_mac[i] = 0;
				}
				else if (i == 6)
				{
					Byte_local_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					Byte_local_mac[i] = macbyte[5-i];
				}
			}
			int group = 0;
			macbyte = tdo.getMacBytes(RemoteMac);
			for (int i = 0; i<8; i++)
			{
				if (i == 7)
				{
					remote_mac[i] = 0;
				}
				else if (i == 6)
				{
					remote_mac[i] = (byte)1;
				}
				else if (i >= 0 && i < 6)
				{
					remote_mac[i] = macbyte[5-i];
				}
			}
			byte[] remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac, checkcode,0,0, remote_len);
		for (int i =0;i<remote_lock_msg.length;i++)
		{
			if (i<40)
			{
				remote_lock_msg[i] = remote_head_msg[i];
			}
			else
			{
				remote_lock_msg[i] = messlock[i-40];
			}
		}
		if (Status == 0) 
		{
			messlock = messlock;
		}
		else 
		{
			messlock = remote_lock_msg;
		}
		return messlock;
	 }
	 
	 /**
	  * Builds a cmd-1 message that sets the output directly: a 72-byte body with onoff as given,
	  * count 1 and every other field 0, including a zero label. Status 0 returns 128 bytes;
	  * otherwise 168 with the routing header in front.
	  */
	 public byte[] SetGPIOData(int onoff,int Status,String RemoteMac,String LocalMac){
		byte[] local_onoff_msg = null;
		byte[] head = null;
		byte[] data = null;
		int len = 56 + 72;
		local_onoff_msg = new byte[len];
		long carry = 0;
		int interval = 0;
		int count = 1;
		int number = 0;
		int week = 0;
		int lasttime = 0;
		int enabled = 0;
		int remote_len = 96+72;
		byte[] remote_onoff_len = new byte[remote_len];
		byte[] Byte_local_mac = new byte[8];
		byte[] remote_mac = new byte[8];
		byte[] checkcode = new byte[8];
		checkcode[0] = 108;
		checkcode[1] = 92;
		checkcode[2] = 92;
		checkcode[3] = 108;
		checkcode[4] = 92;
		checkcode[5] = 108;
		checkcode[6] = 92;
		checkcode[7] = 108;
		byte[] a = new byte[32];
		TDO tdo = new TDO();
		byte[] macbyte = new byte[6];
		macbyte = tdo.getMacBytes(LocalMac);
		// The header length is 128, the local size.
		head = tdo.headdata((byte) 1, (byte) 1, (byte) 1, (byte)1,len, 1,"", macbyte);
		data = tdo.System_onoff(carry, count, interval, number, onoff, week, 0,lasttime, a,enabled);
		for(int i=0;i<len;i++)
		{
			if(i<56)
			{
				local_onoff_msg[i] = head[i];
			}
			else 
			{
				local_onoff_msg[i] = data[i-56];
			}
		}
		int remote_head_msg_len = 40;
		byte[] remote_head_msg = new byte[remote_head_msg_len];
		for(int i=0;i<8;i++)
		{
			if(i==7)
			{
				Byte_local_mac[i] = 0;
			}
			else if (i == 6)
			{
				Byte_local_mac[i] = (byte)1;
			}else if(i>=0&&i<6)
			{
				Byte_local_mac[i] = macbyte[5-i];
			}
		}
		int group = 0;
		macbyte = tdo.getMacBytes(RemoteMac);
		for(int i=0;i<8;i++)
		{
			if(i==7)
			{
				remote_mac[i] = 0;
			}else if(i==6)
			{
				remote_mac[i] = 1;
			}else if(i>=0&&i<6)
			{
				remote_mac[i] = macbyte[5-i];
			}
		}
			remote_head_msg = tdo.remotehead(group,Byte_local_mac,remote_mac,checkcode, 0, 0,  remote_len);
		// Routed form: 0-39 routing header, 40-95 local header, 96-167 body.
		for(int i=0;i<remote_len;i++)
		{
			if(i<40)
			{
				remote_onoff_len[i] = remote_head_msg[i];
			}
			else if(i>=40&&i<96)
			{
				remote_onoff_len[i] = head[i-40];
			}
			else
			{
				remote_onoff_len[i] = data[i-96];
			}
		}
			if (Status == 0) 
			{
				local_onoff_msg = local_onoff_msg;
			}
			else 
			{
				local_onoff_msg = remote_onoff_len;
			}
		return local_onoff_msg;
	 }
	 
	 /**
	  * Packs the 42-byte login body: bytes 0-31 the password in the platform default charset,
	  * zero-padded; 32-35 status; 36-41 mode as six bytes whose last two are zero. A password
	  * longer than 32 bytes makes the copy throw ArrayIndexOutOfBoundsException.
	  */
	 public byte[] Login(String password,int status,int mode)
		{
			byte[]	login=new byte[4+32+4+2];
			byte[] buffer=new byte[4];
			byte[] buffer2=new byte[32];
			for(int i=0;i<32;i++)
			{
				buffer2[i] = 0;
			}
			byte[] passwd = password.getBytes();
			for(int i=0;i<passwd.length;i++){
				buffer2[i] = passwd[i];
			}
			for(int i=0;i<buffer2.length;i++)
			{
				login[i] = buffer2[i];
			}
			buffer = little_intToByte(status, 4);
			for(int i=0;i<buffer.length;i++)
			{
				login[i+32] = buffer[i];
			}
			// little_intToByte with length 6 fills bytes 0-3 and leaves 4-5 zero.
			buffer = little_intToByte(mode, 6);
			for(int i=0;i<buffer.length;i++)
			{
				login[i+32+4] = buffer[i];
			}
			return login;
		}

		/**
		 * Builds the 56-byte local header: byte 0 ver, 1 type, 2 cmd, 3 flag, 4-7 len and 8-11
		 * serial little-endian, 12-15 the fixed bytes 5c 6c 5c 6c, 16-47 zero bytes and 48-55 MAC
		 * padded with zeros to 8 bytes. MAC must be at most 8 bytes; callers pass the 6-byte
		 * result of getMacBytes in written order.
		 */
		public byte[] headdata(byte ver,byte type,byte cmd,byte flag,int len,int serial,String password,byte[] MAC)
		{
			
			byte[] mm = new byte[56];
			byte[] pass = new byte[32];
			byte[] serial32byte = new byte[32];
			byte[] mac = new byte[8];
			byte[] serialbyte = new byte[4];
			byte[] msg1_len1 = new byte[4];
			TDO tdo = new TDO();
			mm[0] = ver;
			mm[1] = type;
			mm[2] = cmd;
			mm[3] = flag;
			for(int i = 0;i<32;i++)
			{
				pass[i] = 0;
			}
			for(int i = 0;i<8;i++)
			{
				mac[i] = 0;
			}
			msg1_len1 = tdo.little_intToByte(len, 4);
			for(int i=0;i<4;i++)
			{
				mm[i+4] = msg1_len1[i];
			}
			serialbyte = tdo.little_intToByte(serial, 4);
			for(int i = 0;i<4;i++)
			{
				mm[i+8] = serialbyte[i];
			}
			// These four bytes are the marker udpreceive and tcpreceive compare before decoding a
			// reply.
			mm[12] = (byte) 0x5c;
			mm[13] = (byte) 0x6c;
			mm[14] = (byte) 0x5c;
			mm[15] = (byte) 0x6c;
			String MD5Password = tdo.GetMD5(password);
			MD5Password.getBytes();
			for(int i=0;i<32;i++)
			{
				serial32byte[i] = 0;
			}
			// Bytes 16-47 are filled from serial32byte, which was zeroed just above.
			for(int i=0;i<32;i++)
			{
				mm[i+16] = serial32byte[i];
			}
			// MAC is copied at its own length; a 6-byte MAC leaves header bytes 54 and 55 zero.
			for(int i = 0;i<MAC.length;i++)
			{
				mac[i] = MAC[i];
			}
			for(int i=0;i<8;i++)
			{
				mm[i+16+32] = mac[i];
			}
			return mm;
		}
		
	/**
	 * Four bytes, least significant first: 0x12345678 gives 78 56 34 12.
	 */
	public byte[] intToByte(int i)
	{
		byte[] result = new byte[4];
		result[3] =(byte)((i >> 24) & 0xFF);
		result[2] =(byte)((i >> 16) & 0xFF);
		result[1] =(byte)((i >> 8) & 0xFF);
		result[0] =(byte)(i & 0xFF);
		return result;
	}


	public int bytesToInt(byte[] bytes) 
	{
		int addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF);
		addr |= ((bytes[2] << 16) & 0xFF);
		addr |= ((bytes[3] << 24) & 0xFF);
		return addr;

	}
	
	/**
	 * Returns the 8 little-endian bytes of time, exactly as longToByte does.
	 */
	public byte[] cs_time(long time)
	{
		byte[] temp = null;
		TDO tdo = new TDO();
		temp = tdo.longToByte(time);
		return temp;
	}
	
	/**
	 * Writes the low bytes of i least significant first. len 1 and 2 keep one or two bytes; any
	 * other len writes four bytes and leaves positions past 3 zero, so len must be 1, 2 or at
	 * least 4 or the array access throws. 65536 with len 4 gives 00 00 01 00.
	 */
	public static byte[] little_intToByte(int i,int len) 
	{
		byte[] abyte=new byte[len];
		if(len==1)
		{
			abyte[0] = (byte) (0xff & i);
		}else if(len==2)
		{
			abyte[0] = (byte) ((0xff & i));
			abyte[1] = (byte) ((0xff00 & i) >> 8);
		}else {
			abyte[0] = (byte) (0xff & i);
			abyte[1] = (byte) ((0xff00 & i) >> 8);
			abyte[2] = (byte) ((0xff0000 & i) >> 16);
			// 0xffffffff is -1 as an int, so the mask keeps i unchanged; the shift is arithmetic,
			// but the byte cast keeps only bits 24-31.
			abyte[3] = (byte) ((0xffffffff & i) >> 24);
		}
		return abyte;
	}
	
	/**
	 * Inverse of little_intToByte: reads one byte, two bytes, or otherwise the first four bytes
	 * least significant first, each masked to stop sign extension. An empty or three-byte array
	 * throws. 00 00 01 00 gives 65536.
	 */
	public static int little_bytesToInt(byte[] bytes) 
	{
		int addr;
		if(bytes.length==1)
		{
			addr  = bytes[0] & 0xFF;
		}else if(bytes.length==2)
		{
			addr = bytes[0] & 0xFF;
			addr |= ((bytes[1] << 8) & 0xFF00);
		}else {
			addr = bytes[0] & 0xFF;
			addr |= ((bytes[1] << 8) & 0xFF00);
			addr |= ((bytes[2] << 16) & 0xFF0000);
			// The mask 0xFFFFFFFF keeps every bit, so byte 3 supplies the sign: ff ff ff ff gives
			// -1.
			addr |= ((bytes[3] << 24) & 0xFFFFFFFF);
		}
		return addr;

	}
	
	/**
	 * Two bytes, low first: 0x1234 gives 34 12.
	 */
	public byte[] ShortToByte(short i)
	{
		byte[] result = new byte[2];

		result[1] = (byte) ((i>>8)&0xFF);
		result[0] = (byte) (i&0xFF);
		return result;
	}

	/**
	 * Rebuilds a short from two low-first bytes, so 34 12 gives 4660 (0x1234); the compound |=
	 * casts the int result back to short.
	 */
	public short BytesToShort(byte[] bytes)
	{
		short addr  = (short) (bytes[0] & 0xFF);
		addr |= (bytes[1] << 8) & 0xFF00;
		return addr;
	}
	
	/**
	 * Emits eight bytes least significant first by masking and shifting right eight bits per step;
	 * 1000 gives e8 03 followed by six zero bytes, and a negative number fills the high bytes with
	 * ff because the shift is arithmetic.
	 */
	public static byte[] longToByte(long number) { 
	   long temp = number; 
	   byte[] b=new byte[8];
	   for (int i = 0; i < b.length; i++) {
		  b[i] = new Long(temp & 0xff).byteValue();// 将最低位保存在最低位
		  temp = temp >> 8; // 向右移8位
	   }
	   return b;
	}
	
	/**
	 * Reverses longToByte: each of the first eight bytes is masked to 0-255 and shifted into
	 * place, so e8 03 00 00 00 00 00 00 gives 1000. Arrays shorter than 8 throw.
	 */
	public static long byteToLong(byte[] b) { 
		   long s0 = b[0] & 0xff;// 最低位 
		   long s1 = b[1] & 0xff; 
		   long s2 = b[2] & 0xff; 
		   long s3 = b[3] & 0xff; 
		   long s4 = b[4] & 0xff;
		   long s5 = b[5] & 0xff; 
		   long s6 = b[6] & 0xff; 
		   long s7 = b[7] & 0xff; 

		   s1 <<= 8; 
		   s2 <<= 16; 
		   s3 <<= 24; 
		   s4 <<= 8 * 4; 
		   s5 <<= 8 * 5; 
		   s6 <<= 8 * 6; 
		   s7 <<= 8 * 7; 
		   long s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
		   return s; 
	}
	
	// 将 a 的前32个字节与 b 逐字节异或
	public byte[] MD5(byte[] a,byte[] b)
	{
		// a is modified in place and also returned; both arrays need at least 32 bytes, and XORing
		// again with the same b restores a.
		for(int i =0;i<32;i++)
		{
			a[i] = (byte)(a[i]^b[i]);
		}
		return a;
	}
	
	/**
	 * Returns 16 upper-case hex characters: the MD5 of str's UTF-8 bytes written as 32 lower-case
	 * hex digits, of which characters 8 to 23 are kept. A missing MD5 provider ends the process
	 * through System.exit.
	 */
	private String getMD5Str(String str) 
	{
        MessageDigest messageDigest = null;
        try 
        {
          messageDigest = MessageDigest.getInstance("MD5");
          messageDigest.reset();
          messageDigest.update(str.getBytes("UTF-8"));
        } 
        catch (NoSuchAlgorithmException e) 
        {
          System.exit(-1);
        } 
        catch (UnsupportedEncodingException e) 
        {
          e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) 
        {
          // Bytes below 0x10 get a leading 0 so that each byte is two digits and the substring
          // positions line up.
          if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
            md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
          else
            md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        
        return md5StrBuff.substring(8, 24).toString().toUpperCase();
      }
	
	
	/**
	 * Returns the full 32-digit lower-case hex MD5 of str, or an empty string if no MD5 provider
	 * is available. Each char is cast to a byte, so only its low eight bits are hashed; for ASCII
	 * text this equals hashing its bytes.
	 */
	public String GetMD5(String str) 
	{
		MessageDigest md5 = null;  
	      try 
	      {  
	          md5 = MessageDigest.getInstance("MD5");  
	      }  
	      catch (Exception e) 
	      {  
	          e.printStackTrace();  
	          return "";  
	      }  
	      char[] charArray = str.toCharArray();  
	      byte[] byteArray = new byte[charArray.length];  
	      for (int i = 0; i < charArray.length; i++)  
	               byteArray[i] = (byte) charArray[i];  
	          byte[] md5Bytes = md5.digest(byteArray);  
	          StringBuffer hexValue = new StringBuffer();  
	          for (int i = 0; i < md5Bytes.length; i++)
	          {  
	               int val = ((int) md5Bytes[i]) & 0xff;  
	               if (val < 16)  
	                   hexValue.append("0");  
	               hexValue.append(Integer.toHexString(val));  
	          }  
	          return hexValue.toString();
	}
	
	/**
	 * Left-pads a one-character hex string with 0, so "a" becomes "0a"; other lengths, including
	 * empty, come back unchanged.
	 */
	public String concat(String Str)
	{
		String s;
		if(Str.length()==1)
		{
			s = "0"+Str;
		}else
			s = Str;
		return s;
	}

	/**
	 * Decodes a discovery reply into a map with lock, on_off_size, remoteMac and devicetype. A
	 * 96-byte datagram is read from offset 0; a 136-byte one has a 40-byte routing header first,
	 * so every offset is 40 higher. Only cmd 9 with flag bit 0 clear and the 5c 6c 5c 6c marker is
	 * decoded, and type 1 reads the state bit with the opposite meaning from types 2 and 3. Any
	 * other length or content gives an empty map.
	 */
	public HashMap<String,Object> udpreceive(Context context,byte[] temp){
		HashMap<String,Object> map=new HashMap<String,Object>();
		String onoff;
		String lock;
		String remoteMac ;
		short devicetype;
		byte[] buffer=temp;
		WIFIAdmin wifiAdmin=new WIFIAdmin(context);
		wifiAdmin.Init();
		wifiAdmin.GetIPAddress();
		if(temp.length == 96)
		{
			// Type 1 reply: checks cmd 9, type 1, flag bit 0 clear and the header marker at bytes
			// 12-15.
			if(buffer[2] == 9 && buffer[1] == 1 && (buffer[3] & 1) == 0 && (buffer[12] == (byte) 0x5c) && (buffer[13] == (byte) 0x6c)
					&& (buffer[14] == (byte) 0x5c) && (buffer[15] == (byte) 0x6c))
			{
				// The device MAC sits in the header's MAC field, bytes 48-53, formatted as two hex
				// digits per byte.
				String  mac1 =concat(Integer.toHexString(buffer[32+16] & 0xFF));
				String  mac2 =concat(Integer.toHexString(buffer[32+16+1] & 0xFF));
				String  mac3 =concat(Integer.toHexString(buffer[32+16+2] & 0xFF));
				String  mac4 =concat(Integer.toHexString(buffer[32+16+3] & 0xFF));
				String  mac5 =concat(Integer.toHexString(buffer[32+16+4] & 0xFF));
				String  mac6 =concat(Integer.toHexString(buffer[32+16+5] & 0xFF));
				if(mac1.length() == 1)
				{
					mac1="0"+mac1;
				}
				if(temp.length==60)
				{
					lock="1";
				}
				else
					lock="0";
				// (x | 1) == x holds when bit 0 of byte 56 is set; for type 1 that maps to "0",
				// otherwise "1".
				if((buffer[56]|1)==buffer[56])
				{
					onoff = "0";
				}
				else
					onoff = "1";
				String LocalMac = mac1+":"+mac2+":"+mac3+":"+mac4+":"+mac5+":"+mac6;
				if ((buffer[3] & 2) == 2)
				{
					String  mac11 =concat(Integer.toHexString(buffer[16] & 0xFF));
					String  mac12 =concat(Integer.toHexString(buffer[17] & 0xFF));
					String  mac13 =concat(Integer.toHexString(buffer[18] & 0xFF));
					String  mac14 =concat(Integer.toHexString(buffer[19] & 0xFF));
					String  mac15 =concat(Integer.toHexString(buffer[20] & 0xFF));
					String  mac16 =concat(Integer.toHexString(buffer[21] & 0xFF));
					if(mac11.length() == 1)
					{
						mac11 = "0"+mac11;
					}
					String  LocalMac1 =mac11+":"+mac12+":"+mac13+":"+mac14+":"+mac15+":"+mac16;
					String  LocalMac2="00:00:00:00:00:00";
					if(wifiAdmin.GetMacAddress()!=null)
					{
						LocalMac2=wifiAdmin.GetMacAddress();
					}
					LocalMac1.equals(LocalMac2);
				}
				// remoteMac is the same text as LocalMac above, taken from bytes 48-53.
				remoteMac = mac1+":"+mac2+":"+mac3+":"+mac4+":"+mac5+":"+mac6;
				byte[] type1=new byte[2];
				for(int i=0;i<2;i++)
				{
					type1[i] = buffer[i+6];
				}
				// devicetype is bytes 6 and 7 read as a little-endian short.
				devicetype = BytesToShort(type1);
				map.put("lock", lock);
				map.put("on_off_size", onoff);
				map.put("remoteMac", remoteMac);
				map.put("devicetype", devicetype);
			}
			else if(buffer[2] == 9 && ((buffer[1] == 2)|| (buffer[1] == (byte) 3)) && (buffer[3] & 1) == 0 && (buffer[12] == (byte) 0x5c) && (buffer[13] == (byte) 0x6c)
					&& (buffer[14] == (byte) 0x5c) && (buffer[15] == (byte) 0x6c))
			{
				// Types 2 and 3 take the MAC from the same bytes 48-53 as type 1.
				String  mac1 =concat(Integer.toHexString(buffer[32+16] & 0xFF));
				String  mac2 =concat(Integer.toHexString(buffer[32+16+1] & 0xFF));
				String  mac3 =concat(Integer.toHexString(buffer[32+16+2] & 0xFF));
				String  mac4 =concat(Integer.toHexString(buffer[32+16+3] & 0xFF));
				String  mac5 =concat(Integer.toHexString(buffer[32+16+4] & 0xFF));
				String  mac6 =concat(Integer.toHexString(buffer[32+16+5] & 0xFF));
				if(mac1.length() == 1)
				{
					mac1="0"+mac1;
				}
				byte[] error = new byte[4];
				if(buffer[1] == 3)
				{
					for(int i=0;i<4;i++)
					{
						error[i] = buffer[i+56];
					}
					little_bytesToInt(error);
				}
				if(temp.length==60)
				{
					lock="1";
				}
				else
					lock="0";
				// Here bit 0 set gives "1", the reverse of the type 1 branch.
				if((buffer[56]|1)==buffer[56])
				{
					onoff = "1";
				}
				else
					onoff = "0";
				remoteMac = mac1+":"+mac2+":"+mac3+":"+mac4+":"+mac5+":"+mac6;
				byte[] type1=new byte[2];
				for(int i=0;i<2;i++)
				{
					type1[i] = buffer[i+6];
				}
				devicetype = BytesToShort(type1);
				map.put("lock", lock);
				map.put("on_off_size", onoff);
				map.put("remoteMac", remoteMac);
				map.put("devicetype", devicetype);
			}
		}
		// Same checks shifted by 40 bytes for a reply behind a routing header: cmd at 42, type at
		// 41, flag at 43, marker at 52-55, MAC at 88-93, state at 96 and devicetype at 46-47.
		if(temp.length == 136)
		{
			if(buffer[42] == 9 && buffer[41] == 1 && (buffer[43] & 1) == 0 && (buffer[52] == (byte) 0x5c) && (buffer[53] == (byte) 0x6c)
					&& (buffer[54] == (byte) 0x5c) && (buffer[55] == (byte) 0x6c))
			{
				String  mac1 =concat(Integer.toHexString(buffer[32+56] & 0xFF));
				String  mac2 =concat(Integer.toHexString(buffer[32+56+1] & 0xFF));
				String  mac3 =concat(Integer.toHexString(buffer[32+56+2] & 0xFF));
				String  mac4 =concat(Integer.toHexString(buffer[32+56+3] & 0xFF));
				String  mac5 =concat(Integer.toHexString(buffer[32+56+4] & 0xFF));
				String  mac6 =concat(Integer.toHexString(buffer[32+56+5] & 0xFF));
				if(mac1.length() == 1)
				{
					mac1="0"+mac1;
				}
				if(temp.length==100)
				{
					lock="1";
				}
				else
					lock="0";
				if((buffer[96]|1)==buffer[96])
				{
					onoff = "0";
				}
				else
					onoff = "1";
				String LocalMac = mac1+":"+mac2+":"+mac3+":"+mac4+":"+mac5+":"+mac6;
				if((buffer[43] & 2) == 2)
				{
					String  mac11 =concat(Integer.toHexString(buffer[56] & 0xFF));
					String  mac12 =concat(Integer.toHexString(buffer[57] & 0xFF));
					String  mac13 =concat(Integer.toHexString(buffer[58] & 0xFF));
					String  mac14 =concat(Integer.toHexString(buffer[59] & 0xFF));
					String  mac15 =concat(Integer.toHexString(buffer[60] & 0xFF));
					String  mac16 =concat(Integer.toHexString(buffer[61] & 0xFF));
					if(mac11.length() == 1)
					{
						mac11="0"+mac11;
					}
					String  LocalMac1 =mac11+":"+mac12+":"+mac13+":"+mac14+":"+mac15+":"+mac16;
					String  LocalMac2="00:00:00:00:00:00";
					if(wifiAdmin.GetMacAddress()!=null)
					{
						LocalMac2=wifiAdmin.GetMacAddress();
					}
					LocalMac1.equals(LocalMac2);
				}
				remoteMac = mac1+":"+mac2+":"+mac3+":"+mac4+":"+mac5+":"+mac6;
				byte[] type1=new byte[2];
				for(int i=0;i<2;i++)
				{
					type1[i] = buffer[i+46];
				}
				devicetype = BytesToShort(type1);
				map.put("lock", lock);
				map.put("on_off_size", onoff);
				map.put("remoteMac", remoteMac);
				map.put("devicetype", devicetype);
				// Returns as soon as this branch matches; otherwise the type 2 or 3 check below is
				// tried.
				return map;
			}
			if(buffer[42] == 9 && ((buffer[41] == 2)|| (buffer[41] == (byte) 3)) && (buffer[43] & 1) == 0 && (buffer[52] == (byte) 0x5c) && (buffer[53] == (byte) 0x6c)
					&& (buffer[54] == (byte) 0x5c) && (buffer[55] == (byte) 0x6c))
			{
				String  mac1 =concat(Integer.toHexString(buffer[32+56] & 0xFF));
				String  mac2 =concat(Integer.toHexString(buffer[32+56+1] & 0xFF));
				String  mac3 =concat(Integer.toHexString(buffer[32+56+2] & 0xFF));
				String  mac4 =concat(Integer.toHexString(buffer[32+56+3] & 0xFF));
				String  mac5 =concat(Integer.toHexString(buffer[32+56+4] & 0xFF));
				String  mac6 =concat(Integer.toHexString(buffer[32+56+5] & 0xFF));
				if(mac1.length() == 1)
				{
					mac1="0"+mac1;
				}
				byte[] error = new byte[4];
				if(buffer[41] == 3)
				{
					for(int i=0;i<4;i++)
					{
						error[i] = buffer[i+96];
					}
					little_bytesToInt(error);
				}
				if(temp.length==100)
				{
					lock="1";
				}
				else
					lock="0";
				if((buffer[96]|1)==buffer[96])
				{
					onoff = "1";
				}
				else
					onoff = "0";
				remoteMac = mac1+":"+mac2+":"+mac3+":"+mac4+":"+mac5+":"+mac6;
				byte[] type1=new byte[2];
				for(int i=0;i<2;i++)
				{
					type1[i] = buffer[i+46];
				}
				devicetype = BytesToShort(type1);
				map.put("lock", lock);
				map.put("on_off_size", onoff);
				map.put("remoteMac", remoteMac);
				map.put("devicetype", devicetype);
				return map;
			}
		}
		
		// Reached with an empty map when no branch matched, or with the filled map from the
		// 96-byte path.
		return map;
	}
		
		
		
	/**
	 * Formats currentTime, in milliseconds, as yyyy-MM-dd HH:mm:ss at the fixed GMT+8 offset and
	 * returns the two-digit hour at characters 11-12; for a clock part of 08:15:40 it returns
	 * "08".
	 */
	public static String getHour(long currentTime) {  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));  
        String hour = formatter.format(currentTime).substring(11, 13);  
        return hour;  
    }  
	
	/**
	 * 根据时间戳获得分钟
	 */
	public static String getTime(long currentTime) {  
        // Same formatting; characters 14-15 are the minute, so 08:15:40 gives "15".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String min = formatter.format(currentTime).substring(14, 16);  
        return min;    
    }  
	
	/**
	 * 根据时间戳获得秒数
	 */
	public static String getSec(long currentTime) {  
        // Same formatting; characters 17-18 are the second, so 08:15:40 gives "40".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String sec = formatter.format(currentTime).substring(17, 19);  
        return sec;    
    }
	/**
	 * 将秒数换算为小时和分钟
	 */
	public static long[] formatTime(long seconds){
		// Splits seconds into whole hours and remaining whole minutes, dropping leftover seconds:
		// 5400 gives {1, 30} and 3659 gives {1, 0}.
		long hh = 0;
		long mm = 0;
		long[] hhmm = new long[2];
		hh = seconds/60/60;
		// The minute step runs only when something is left after whole hours; at exactly 7200 mm
		// stays 0.
		if(seconds-hh*60*60>0){
			mm = (seconds-hh*60*60)/60;
		}
		hhmm[0] = hh;
		hhmm[1] = mm;
		return hhmm;
	}
	
	/**
	 * Decodes a status reply into a map of permissions, lock and on state, power readings and the
	 * schedule from the timer records. A 956-byte reply is read from offset 0 and a 996-byte one
	 * has a 40-byte routing header first, shifting every offset by 40. The body holds eight
	 * 88-byte records from offset 100 (or 140), and each record can overwrite the permission and
	 * timer results of earlier ones, so the last matching record wins. Other lengths give an empty
	 * map.
	 */
	public HashMap<String,Object> tcpreceive(Context context,byte[] tmpBuffer){
		String RemoteMac = null;
		int cgrade = 0;
		int isauthority = 0;
		int isadmin = 0;
		int cdefalutauthority = 0;
		boolean locked = true;
		int onoff = 0;
		int RTPower=0;
		long TotalPower=0;
		int hours = 0;
		int minutes = 0;
		int hours2 = 0;
		int minutes2 = 0;
		boolean startebabled = false;
		boolean stopenabled = false;
		byte[] count = new byte[4];
		int countnum = 0;
		byte[] interval = new byte[4];
		byte[] lasttime = new byte[4];
		int lasttimenum = 0;
		byte[] lasttime_near_run_time = new byte[8];
		byte[] mask1 = new byte[4];
		byte[] mask2 = new byte[4];
		byte[] begin = new byte[8];
		long beginnum = 0;
		byte[] near_run_time = new byte[8];
		long near_run_time_num = 0;
		int use = 0;
		int week = 0;
		byte[] fun = new byte[4];
		int funnum = 0;
		byte[] mark = new byte[32];
		byte[] mark1 = null;
		String marknum = null;
		int macflag;
		HashMap<String,Object> map=new HashMap<String,Object>();
		int y;
		if (tmpBuffer.length == 956)
		{
			// Accepts only cmd 3 with the header marker; a 956-byte reply failing this returns the
			// empty map.
			if(tmpBuffer[2] == 3 && (tmpBuffer[12] == (byte) 0x5c) && (tmpBuffer[13] == (byte) 0x6c)
					&& (tmpBuffer[14] == (byte) 0x5c) && (tmpBuffer[15] == (byte) 0x6c))
        	{
				String byToStr1 = concat(Integer.toHexString(tmpBuffer[48] & 0XFF));
				String byToStr2 = concat(Integer.toHexString(tmpBuffer[49] & 0XFF));
				String byToStr3 = concat(Integer.toHexString(tmpBuffer[50] & 0XFF));
				String byToStr4 = concat(Integer.toHexString(tmpBuffer[51] & 0XFF));
				String byToStr5 = concat(Integer.toHexString(tmpBuffer[52] & 0XFF));
				String byToStr6 = concat(Integer.toHexString(tmpBuffer[53] & 0XFF));
				if(byToStr1.length()==1)
				{
					byToStr1 = "0"+byToStr1;
				}
				// The switch's MAC, from the header's MAC field at bytes 48-53, as colon-separated
				// two-digit hex.
				RemoteMac =byToStr1+":"+byToStr2+":"+byToStr3+":"+byToStr4+":"+byToStr5+":"+byToStr6;
				String byToStr11;
		        String byToStr22;
		        String byToStr33;
		        String byToStr44;
		        String byToStr55;
		        String byToStr66;
		        long index = 0;
		        int defalutauthority = 0;
		        // Record i starts at 100 + 88*i, so the eight records cover bytes 100-803.
		        for(int i = 0; i<8; i++)
		        {
		        	TDO tdo = new TDO();
		        	for(int j = 0;j<8;j++)
		        	{
		        		// Eight bytes at record offset 20, tested against zero below; record 0's
		        		// value also decides which permission rules apply.
		        		lasttime_near_run_time[j] = tmpBuffer[i*88+100+20+j]; 
		        	}
		        	long lasttime_near_run_time_num = tdo.byteToLong(lasttime_near_run_time);
		        	for(int j = 0;j<4;j++)
		        	{
		        		mask1[j] = tmpBuffer[i*88+100+12+j]; 
		        	}
		        	int mask1_num = little_bytesToInt(mask1);
		        	for(int j = 0;j<8;j++)
		        	{
		        		near_run_time[j] = tmpBuffer[i*88+100+40+j]; 
		        	}
		        	near_run_time_num = tdo.byteToLong(near_run_time);
		        	for(int j = 0;j<4;j++)
		        	{
		        		mask2[j] = tmpBuffer[i*88+100+48+j]; 
		        	}
		        	int mask2_num = little_bytesToInt(mask2);
		        	// Record 0 supplies index and the default permission value used by the rules
		        	// for later records.
		        	if (i ==0)
		        	{
		        		index = lasttime_near_run_time_num;
		        		defalutauthority = mask1_num;
		        	}
		        	// With index 0 only records 4-7 count, and any non-zero entry sets both grades
		        	// to 65534 and both flags to 0.
		        	if (index == 0)
		        	{
		        		if (i >= 4)
		        		{
		        			if (lasttime_near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+100+20] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String strMAC=byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		        				cgrade = 65534;
		                    	cdefalutauthority = 65534;
		                    	isauthority = 0;
		                    	isadmin = 0;
		        			}
		        			if (near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+100+40] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String  strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		        				cgrade = 65534;
		                    	cdefalutauthority = 65534;
		                    	isauthority = 0;
		                    	isadmin = 0;
		        			}
		        		}
		        	}
		        	else
		        	{
		        		if (i < 4)
		        		{
		        			if (lasttime_near_run_time_num != 0)
		        			{
		        				// With index set, record 0 gives grade 256 with both flags set;
		        				// records 1-3 take their own mask1 as grade with only isauthority
		        				// set.
		        				if (i == 0)
		        				{
		        					byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+100+20] & 0XFF));
		            				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+1] & 0XFF));
		            				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+2] & 0XFF));
		            				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+3] & 0XFF));
		            				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+4] & 0XFF));
		            				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+5] & 0XFF));
		            				if(byToStr11.length()==1)
		            				{
		            					byToStr11 = "0"+byToStr11;
		            				}
		            				String  strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		            				cgrade = 256;
		                        	cdefalutauthority = mask1_num;
		                        	isauthority = 1;
		                        	isadmin = 1;
		        				}
		        				else
		        				{
		        					byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+100+20] & 0XFF));
		            				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+1] & 0XFF));
		            				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+2] & 0XFF));
		            				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+3] & 0XFF));
		            				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+4] & 0XFF));
		            				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+5] & 0XFF));
		            				if(byToStr11.length()==1)
		            				{
		            					byToStr11 = "0"+byToStr11;
		            				}
		            				String  strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		            				cgrade = mask1_num;
		        					cdefalutauthority = defalutauthority;
		        					isauthority = 1;
		        					isadmin = 0;
		        				}
		        			}
		        			// A non-zero value at record offset 40 in records 0-3 takes the grade
		        			// from mask2 at offset 48.
		        			if (near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+100+40] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String  strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		        				cgrade = mask2_num;
		                    	cdefalutauthority = defalutauthority;
		        				isauthority = 1;
		        				isadmin = 0;
		        			}
		        		}
		        		else
		        		{
		        			// Records 4-7 under a non-zero index use the default permission for
		        			// both grades and clear both flags.
		        			if (lasttime_near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+100+20] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+100+20+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String  strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		        				cgrade = defalutauthority;
		        				cdefalutauthority = defalutauthority;
		        				isauthority = 0;
		        				isadmin = 0;
		        			}
		        			if (near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+100+40] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+100+40+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String  strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		        				cgrade = defalutauthority;
		        				cdefalutauthority = defalutauthority;
		        				isauthority = 0;
		        				isadmin = 0;
		        			}
		        		}
		        	}
		        	// count at record offset 4; a zero count skips the timer fields, leaving
		        	// values from an earlier record.
		        	for(int j = 0;j<4;j++)
		        	{
		        		count[j] = tmpBuffer[i*88+100+4+j]; 
		        	}
		        	countnum = little_bytesToInt(count);
		            if(countnum!=0)
			            {
	
		           		 // use, week and onoff are single bytes at record offsets 0, 1 and 2.
		           		 use = tmpBuffer[i*88+100];
		           		 week = tmpBuffer[i*88+100+1];
		           		 // The byte is sign-extended to an int, so 0xFF arrives as -1 and is
		           		 // reported as week 0.
		           		 if(week == (byte) -1)
		           		 {
		           			 week = 0;
		           		 }
		           		 onoff = tmpBuffer[i*88+100+2];
	
		           		 for(int j = 0;j<4;j++)
		           		 {
		           			 interval[j] = tmpBuffer[i*88+100+8+j]; 
		           		 }
		           		 int intervalnum = little_bytesToInt(count);
		           		 for(int j = 0;j<4;j++)
		           		 {
		           			 lasttime[j] = tmpBuffer[i*88+100+16+j]; 
		           		 }
		           		 // lasttime at offset 16 is divided by 1000, turning milliseconds into
		           		 // seconds for formatTime.
		           		 lasttimenum = little_bytesToInt(lasttime);
		           		 lasttimenum = lasttimenum/1000;
		           		 for(int j = 0;j<8;j++)
		           		 {
		           			 lasttime_near_run_time[j] = tmpBuffer[i*88+100+20+j]; 
		           		 }
		           		 lasttime_near_run_time_num = tdo.byteToLong(lasttime_near_run_time);
		           		 for(int j = 0;j<8;j++)
		           		 {
		           			 begin[j] = tmpBuffer[i*88+100+32+j]; 
		           		 }
		           		 // begin at offset 32 is an 8-byte little-endian time in milliseconds,
		           		 // formatted below at GMT+8.
		           		 beginnum = tdo.byteToLong(begin);
		           		 System.out.println("beginnum"+beginnum);
		           		 // fun is read only from record 0.
		           		 if (i ==0)
		           		 {
		           			 for(int j = 0;j<4;j++)
		           			 {
		           				 fun[j] = tmpBuffer[i*88+100+48+j]; 
		           			 }
		           			 funnum = little_bytesToInt(fun);
		           		 }
		           		 // Collects bytes from offsets 56-87 and keeps the first y, where y counts
		           		 // the non-zero ones; a label padded with zeros at the end comes out
		           		 // intact.
		           		 y =0;
		           		 for(int j = 0;j<32;j++)
		           		 {
		           			 if(tmpBuffer[i*88+100+56+j] != 0)
		           			 {
		           				 mark[j] = tmpBuffer[i*88+100+56+j];
		           				 y++;
		           			 }
		           		 }
		           		 mark1 = new byte[y];
		           		 System.arraycopy(mark,0, mark1, 0, y);
		           		 try {
							marknum = new String(mark1,"utf-8");
						} catch (UnsupportedEncodingException e)
		           		{
							e.printStackTrace();
						}
		           		 // onoff 1: begin is the switch-on time and the stop time is begin plus
		           		 // lasttime. Begin 08:15:40 rounds to 08:16, and lasttime 5400 adds 1:30
		           		 // for a stop at 09:46.
		           		 if(onoff == 1)
		           		 {
		           			 if (lasttimenum > 0)
		           			 {
		           				 startebabled = true;
				        		 stopenabled = true;
				        		 hours = Integer.parseInt(getHour(beginnum));
				        		 int sec = Integer.parseInt(getSec(beginnum));
				        		 // Seconds above 30 round the minute up; 0 to 30 keep it.
				        		 if(sec==0)
				        			 minutes = Integer.parseInt(getTime(beginnum));
				        		 else if(sec<=30&&sec>0)
				        			 minutes = Integer.parseInt(getTime(beginnum));
				        		 else
				        			 minutes = Integer.parseInt(getTime(beginnum))+1;
				        		 long[] hhmm = formatTime(lasttimenum);
				        		 hours2 = (int) (hours+hhmm[0]);
				        		 minutes2 = (int) (minutes+hhmm[1]);
		           			 }
		        			 else
		        			 {
		        				 // No duration: only the start is enabled, and the stop fields are
		        				 // set to start plus five minutes.
		        				 startebabled = true;
		                		 stopenabled = false;
		                		 hours = Integer.parseInt(getHour(beginnum));
		                		 int sec = Integer.parseInt(getSec(beginnum));
				        		 if(sec==0)
				        			 minutes = Integer.parseInt(getTime(beginnum));
				        		 else if(sec<=30&&sec>0)
				        			 minutes = Integer.parseInt(getTime(beginnum));
				        		 else
				        			 minutes = Integer.parseInt(getTime(beginnum))+1;
		                		 hours2 = Integer.parseInt(getHour(beginnum));
		                		 minutes2 = minutes + 5;
		        			 }
		           		 }
		           		 else
		           		 {
		           			 // Any other onoff: begin is the switch-off time and the start fields
		           			 // are begin plus lasttime, mirroring the branch above.
		           			 if (lasttimenum > 0)
		           			 {
		           				 startebabled = true;
		                		 stopenabled = true;
		                		 hours2 = Integer.parseInt(getHour(beginnum));
				        		 int sec = Integer.parseInt(getSec(beginnum));
				        		 if(sec==0)
				        			 minutes2 = Integer.parseInt(getTime(beginnum));
				        		 else if(sec<=30&&sec>0)
				        			 minutes2 = Integer.parseInt(getTime(beginnum));
				        		 else
				        			 minutes2 = Integer.parseInt(getTime(beginnum))+1;
		                		 long[] hhmm = formatTime(lasttimenum);
				        		 hours = (int) (hours2+hhmm[0]);
				        		 minutes = (int) (minutes2+hhmm[1]);
		           			 }
		        			 else
		        			 {
		        				 // Stop only: the start fields are set to stop plus five minutes.
		        				 startebabled = false;
		                		 stopenabled = true;
		                		 hours2 = Integer.parseInt(getHour(beginnum));
				        		 int sec = Integer.parseInt(getSec(beginnum));
				        		 if(sec==0)
				        			 minutes2 = Integer.parseInt(getTime(beginnum));
				        		 else if(sec<=30&&sec>0)
				        			 minutes2 = Integer.parseInt(getTime(beginnum));
				        		 else
				        			 minutes2 = Integer.parseInt(getTime(beginnum))+1;
		                		 hours = Integer.parseInt(getHour(beginnum));
		                		 minutes = minutes2 + 5;
		        			 }
		           		 }
			        }
		        }
				// Lock state: any non-zero byte among 60-67 clears locked; all zeros keep it true.
				macflag = 0;
		        if (tmpBuffer.length >= 68)
		        {
		        	for(int i = 0;i<8;i++)
					{
						if(tmpBuffer[i+60] != 0)
						{
							macflag++;
							break;
						}
						else
						{
							macflag = 0;
						}
					}
		        }
		        locked =true;
				if(macflag!=0)
				{
					locked =false;
				}
							
				// Bit 0 of byte 56 set gives onoff 0 and clear gives 1; this replaces any onoff
				// read from the timer records.
				if((tmpBuffer[56]|1)==tmpBuffer[56])
				{
					onoff=0;
				}
				else
					onoff=1;
				byte[] RTPower1=new byte[4];
				byte[] TotalPower21=new byte[8];
				for(int i =0;i<4;i++)
				{
					// RTPower is the 4-byte little-endian int at 952-955 and TotalPower the 8-byte
					// long at 944-951, the last 12 bytes of the reply.
					RTPower1[i]=tmpBuffer[i+952];
				}
				for(int j=0;j<8;j++)
				{
					TotalPower21[j]=tmpBuffer[j+952-8];
				}
				RTPower = little_bytesToInt(RTPower1);
				TotalPower = byteToLong(TotalPower21);
			}
			else
			{
				return map;
			}
		}
		else if(tmpBuffer.length == 996)
		{
			// Same decoding as the 956-byte case with every offset raised by 40: cmd at 42, marker
			// at 52-55, MAC at 88-93 and records from 140.
			if (tmpBuffer[42] == 3 &&  (tmpBuffer[52] == (byte) 0x5c) && (tmpBuffer[53] == (byte) 0x6c)
					&& (tmpBuffer[54] == (byte) 0x5c) && (tmpBuffer[55] == (byte) 0x6c))
        	{
				String byToStr1 = concat(Integer.toHexString(tmpBuffer[88] & 0XFF));
				String byToStr2 = concat(Integer.toHexString(tmpBuffer[89] & 0XFF));
				String byToStr3 = concat(Integer.toHexString(tmpBuffer[90] & 0XFF));
				String byToStr4 = concat(Integer.toHexString(tmpBuffer[91] & 0XFF));
				String byToStr5 = concat(Integer.toHexString(tmpBuffer[92] & 0XFF));
				String byToStr6 = concat(Integer.toHexString(tmpBuffer[93] & 0XFF));
				if(byToStr1.length()==1)
				{
					byToStr1 = "0"+byToStr1;
				}
				RemoteMac =byToStr1+":"+byToStr2+":"+byToStr3+":"+byToStr4+":"+byToStr5+":"+byToStr6;
				String byToStr11;
		        String byToStr22;
		        String byToStr33;
		        String byToStr44;
		        String byToStr55;
		        String byToStr66;
		        long index = 0;
		        int defalutauthority = 0;
		        // Record i starts at 140 + 88*i, covering bytes 140-843.
		        for(int i = 0; i<8; i++)
		        {
		        	TDO tdo = new TDO();
		        	for(int j = 0;j<8;j++)
		        	{
		        		lasttime_near_run_time[j] = tmpBuffer[i*88+140+20+j]; 
		        	}
		        	long lasttime_near_run_time_num = tdo.byteToLong(lasttime_near_run_time);
		        	for(int j = 0;j<4;j++)
		        	{
		        		mask1[j] = tmpBuffer[i*88+140+12+j]; 
		        	}
		        	int mask1_num = little_bytesToInt(mask1);
		        	for(int j = 0;j<8;j++)
		        	{
		        		near_run_time[j] = tmpBuffer[i*88+140+40+j]; 
		        	}
		        	near_run_time_num = tdo.byteToLong(near_run_time);
		        	for(int j = 0;j<4;j++)
		        	{
		        		mask2[j] = tmpBuffer[i*88+140+48+j]; 
		        	}
		        	int mask2_num = little_bytesToInt(mask2);
		        	if (i ==0)
		        	{
		        		index = lasttime_near_run_time_num;
		        		defalutauthority = mask1_num;
		        	}
		        	// Same permission rules as the 956-byte case, applied to the shifted records.
		        	if (index == 0)
		        	{
		        		if (i >= 4)
		        		{
		        			if (lasttime_near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+140+20] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		                    	
		        				cgrade = 65534;
		                    	cdefalutauthority = 65534;
		                    	isauthority = 0;
		                    	isadmin = 0;
		        			}
		        			if (near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+140+40] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		                    
		        				cgrade = 65534;
		                    	cdefalutauthority = 65534;
		                    	isauthority = 0;
		                    	isadmin = 0;
		        			}
		        		}
		        	}
		        	else
		        	{
		        		if (i < 4)
		        		{
		        			if (lasttime_near_run_time_num != 0)
		        			{
		        				if (i == 0)
		        				{
		        					byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+140+20] & 0XFF));
		            				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+1] & 0XFF));
		            				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+2] & 0XFF));
		            				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+3] & 0XFF));
		            				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+4] & 0XFF));
		            				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+5] & 0XFF));
		            				if(byToStr11.length()==1)
		            				{
		            					byToStr11 = "0"+byToStr11;
		            				}
		            				String strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		                        	
		                        	cgrade = 256;
		                        	cdefalutauthority = mask1_num;
		                        	isauthority = 1;
		                        	isadmin = 1;
		        				}
		        				else
		        				{
		        					byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+140+20] & 0XFF));
		            				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+1] & 0XFF));
		            				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+2] & 0XFF));
		            				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+3] & 0XFF));
		            				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+4] & 0XFF));
		            				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+5] & 0XFF));
		            				if(byToStr11.length()==1)
		            				{
		            					byToStr11 = "0"+byToStr11;
		            				}
		            				String strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		                        	
		        					cgrade = mask1_num;
		        					cdefalutauthority = defalutauthority;
		        					isauthority = 1;
		        					isadmin = 0;
		        				}
		        			}
		        			if (near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+140+40] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		                    	
		        				cgrade = mask2_num;
		                    	cdefalutauthority = defalutauthority;
		        				isauthority = 1;
		        				isadmin = 0;
		        			}
		        		}
		        		else
		        		{
		        			if (lasttime_near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+140+20] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+140+20+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		                    	
		        				cgrade = defalutauthority;
		        				cdefalutauthority = defalutauthority;
		        				isauthority = 0;
		        				isadmin = 0;
		        			}
		        			if (near_run_time_num != 0)
		        			{
		        				byToStr11 = concat(Integer.toHexString(tmpBuffer[i*88+140+40] & 0XFF));
		        				byToStr22 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+1] & 0XFF));
		        				byToStr33 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+2] & 0XFF));
		        				byToStr44 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+3] & 0XFF));
		        				byToStr55 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+4] & 0XFF));
		        				byToStr66 = concat(Integer.toHexString(tmpBuffer[i*88+140+40+5] & 0XFF));
		        				if(byToStr11.length()==1)
		        				{
		        					byToStr11 = "0"+byToStr11;
		        				}
		        				String strMAC = byToStr11+":"+byToStr22+":"+byToStr33+":"+byToStr44+":"+byToStr55+":"+byToStr66;
		                    	
		        				cgrade = defalutauthority;
		        				cdefalutauthority = defalutauthority;
		        				isauthority = 0;
		        				isadmin = 0;
		        			}
		        		}
		        	}
		        	for(int j = 0;j<4;j++)
		        	{
		        		count[j] = tmpBuffer[i*88+140+4+j]; 
		        	}
		        	countnum = little_bytesToInt(count);
			        // Timer fields follow the same rules as the 956-byte case, at the shifted
			        // offsets.
			        if(countnum != 0)
			        {
		           		 use = tmpBuffer[i*88+140];
		           		 week = tmpBuffer[i*88+140+1];
		           		 if(week == (byte) -1)
		           		 {
		           			 week = 0;
		           		 }
		           		 onoff = tmpBuffer[i*88+140+2];
	
		           		 for(int j = 0;j<4;j++)
		           		 {
		           			interval[j] = tmpBuffer[i*88+140+8+j]; 
		           		 }
		           		 int intervalnum = little_bytesToInt(count);
		           		 for(int j = 0;j<4;j++)
		           		 {
		           			 lasttime[j] = tmpBuffer[i*88+140+16+j]; 
		           		 }
		           		 lasttimenum = little_bytesToInt(lasttime);
		           		 lasttimenum = lasttimenum/1000;
		           		 for(int j = 0;j<8;j++)
		           		 {
		           			 lasttime_near_run_time[j] = tmpBuffer[i*88+140+20+j]; 
		           		 }
		           		 lasttime_near_run_time_num = tdo.byteToLong(lasttime_near_run_time);
			        	 for(int j = 0;j<8;j++)
		           		 {
		           			 begin[j] = tmpBuffer[i*88+140+32+j]; 
		           		 }
		           		 beginnum = tdo.byteToLong(begin);
			        	 if (i == 0)
		           		 {
			        		 for(int j = 0;j<4;j++)
			        		 {
			        			 fun[j] = tmpBuffer[i*88+140+48+j]; 
			        		 }
			        		 funnum = little_bytesToInt(fun);
		           		 }
		           		 y =0;
		           		 for(int j = 0;j<32;j++)
		           		 {
		           			 if(tmpBuffer[i*88+140+56+j] != 0)
		           			 {   
		           				 mark[j] = tmpBuffer[i*88+140+56+j];
		           				 y++;
		           			 }
		           		 }
		           		 mark1 = new byte[y];
		           		 System.arraycopy(mark,0, mark1, 0, y);
		           		 try {
							marknum = new String(mark1,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
		           		 if(onoff == 1)
		           		 {
		           			 if (lasttimenum > 0)
		           			 {
		           				 startebabled = true;
				        		 stopenabled = true;
				        		 hours = Integer.parseInt(getHour(beginnum));
				        		 int sec = Integer.parseInt(getSec(beginnum));
				        		 if(sec==0)
				        			 minutes = Integer.parseInt(getTime(beginnum));
				        		 else if(sec<=30&&sec>0)
				        			 minutes = Integer.parseInt(getTime(beginnum));
				        		 else
				        			 minutes = Integer.parseInt(getTime(beginnum))+1;
				        		 long[] hhmm = formatTime(lasttimenum);
				        		 hours2 = (int) (hours+hhmm[0]);
				        		 minutes2 = (int) (minutes+hhmm[1]);
		           			 }
		        			 else
		        			 {
		        				 startebabled = true;
		                		 stopenabled = false;
		                		 hours= Integer.parseInt(getHour(beginnum));
		                		 int sec = Integer.parseInt(getSec(beginnum));
				        		 if(sec==0)
				        			 minutes = Integer.parseInt(getTime(beginnum));
				        		 else if(sec<=30&&sec>0)
				        			 minutes = Integer.parseInt(getTime(beginnum));
				        		 else
				        			 minutes = Integer.parseInt(getTime(beginnum))+1;
		                		 hours2 = Integer.parseInt(getHour(beginnum));
		                		 minutes2 = minutes + 5;
		        			 }
		           		 }
		           		 else
		           		 {
		           			 if (lasttimenum > 0)
		           			 {
		           				 startebabled = true;
		                		 stopenabled = true;
		                		 hours2 = Integer.parseInt(getHour(beginnum));
				        		 int sec = Integer.parseInt(getSec(beginnum));
				        		 if(sec==0)
				        			 minutes2 = Integer.parseInt(getTime(beginnum));
				        		 else if(sec<=30&&sec>0)
				        			 minutes2 = Integer.parseInt(getTime(beginnum));
				        		 else
				        			 minutes2 = Integer.parseInt(getTime(beginnum))+1;
		                		 long[] hhmm = formatTime(lasttimenum);
				        		 hours = (int) (hours2+hhmm[0]);
				        		 minutes = (int) (minutes2+hhmm[1]);
		           			 }
		        			 else
		        			 {
		        				 startebabled = false;
		                		 stopenabled = true;
		                		 hours2 = Integer.parseInt(getHour(beginnum));
				        		 int sec = Integer.parseInt(getSec(beginnum));
				        		 if(sec==0)
				        			 minutes2 = Integer.parseInt(getTime(beginnum));
				        		 else if(sec<=30&&sec>0)
				        			 minutes2 = Integer.parseInt(getTime(beginnum));
				        		 else
				        			 minutes2 = Integer.parseInt(getTime(beginnum))+1;
		                		 hours = Integer.parseInt(getHour(beginnum));
		                		 minutes = minutes2 + 5;
		        			 }
		           		 }
			          }
		        }
        	}
			// Unlike the 956-byte case, lock, on state and power below are read even when the
			// header check above failed, since no else returns early here.
			macflag = 0;
			if (tmpBuffer.length >= 68)
	        {
	        	for(int i = 0;i<8;i++)
				{
					// The lock bytes are 100-107 here, 60-67 shifted by 40.
					if(tmpBuffer[i+40+60] != 0)
					{
						macflag++;
						break;
					}
					else
					{
						macflag = 0;
					}
				}
	        }
			locked =true;
			if(macflag!=0)
			{
				locked =false;
			}
						
			// The state bit is in byte 96, byte 56 shifted by 40.
			if((tmpBuffer[40+56]|1)==tmpBuffer[40+56])
			{
				onoff=0;
			}
			else
				onoff=1;
			
			byte[] RTPower1=new byte[4];
			byte[] TotalPower21=new byte[8];
			for(int i =0;i<4;i++)
			{
				// Power fields at 992-995 and 984-991, again the last 12 bytes.
				RTPower1[i]=tmpBuffer[i+40+952];
			}
			for(int j=0;j<8;j++)
			{
				TotalPower21[j]=tmpBuffer[j+40+952-8];
			}
			RTPower = little_bytesToInt(RTPower1);
			TotalPower = byteToLong(TotalPower21);
		}
		else
		{
			return map;
		}
		// Carries minutes past 59 into the hour and wraps at 24: hours 23 with minutes 65 become
		// hours 0 and minutes 5. The timer branches add lasttime and five-minute offsets that can
		// exceed these ranges, so this runs once here for both lengths.
		hours = (hours + minutes / TIME_NUMBERS) % TIME_HOURSES;
		minutes = minutes % TIME_NUMBERS;
		hours2 = (hours2 + minutes2 / TIME_NUMBERS) % TIME_HOURSES;
		minutes2 = minutes2 % TIME_NUMBERS;
		// label stays null when no record had a non-zero count; startebabled and stopenabled keep
		// false in that case.
		map.put("RemoteMac", RemoteMac);
		map.put("cgrade", cgrade);
		map.put("cdefalutauthority", cdefalutauthority);
        map.put("isauthority", isauthority);
        map.put("isadmin", isadmin);
		map.put("locked", locked);
		map.put("onoff", onoff);
		map.put("RTPower", RTPower);
		map.put("TotalPower", TotalPower);
		map.put("hours", hours);
		map.put("minutes", minutes);
		map.put("hours2", hours2);
		map.put("minutes2", minutes2);
		map.put("startebabled", startebabled);
		map.put("stopenabled", stopenabled);
		map.put("use", use);
		map.put("week", week);
		map.put("label", marknum);
		return map;
		
	}
}

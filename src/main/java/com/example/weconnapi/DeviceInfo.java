/*
 * Plain holder for one remote device's MAC string, GPIO and lock status codes, and a short device
 * type, written and read through paired Set and Get methods with no checks.
 */
package com.example.weconnapi;

public class DeviceInfo {
	private String RemoteMac;		
	private int gpiostatus;
	private int lockstatus;
	private short devicetype;
	public void   SetRemoteMac(String CMac)
	{
		RemoteMac=CMac;
	}
	public String GetRemoteMac()
	{
		return RemoteMac;
	}
	
	public void SetGPIOStatus(int cgpio)
	{
		gpiostatus=cgpio;
	}
	public int GetGPIOStatus()
	{
		return gpiostatus;
	}
	
	public void SetLockStatus(int clockstatus)
	{
		lockstatus=clockstatus;
	}
	public int GetLockStatus()
	{
		return lockstatus;
	}
	
	public void SetDeviceType(short cdevicetype)
	{
		devicetype=cdevicetype;
	}
	public short GetDeviceType()
	{
		return devicetype;
	}

}

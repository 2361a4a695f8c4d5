/*
 * Holds one remote device's MAC, switch and lock values, power readings kept as strings, and a
 * table of eight schedule slots. Each value is written and read through a Set/Read method pair.
 * The slot table is a set of parallel arrays indexed by slot: week, use, id, open and close enable
 * flags, hours and minutes, and label. Setters store the caller's array reference and readers
 * return the stored one, so a change made on either side shows on both.
 */
package com.example.weconnapi;

public class GPIOInfo {
	
	public void SetRemoteMac(String CRemoteMac)
	{
		RemoteMac=CRemoteMac;
	}
	public String ReadRemoteMac()
	{
		return RemoteMac;
	}
	
	public void SetQcaTime(int ctime)
	{
		qca_time=ctime;
	}
	public int readQcaTime()
	{
		return qca_time;
	}
	
	public void SetOnoff(int conoff)
	{
		OnOff=conoff;
	}
	public int ReadOnoff()
	{
		return OnOff;
	}
	
	public void SetLock(int clock)
	{
		Lock=clock;
	}
	public int ReadLock()
	{
		return Lock;
	}
	
	public void SetRealTimePower(String crtp){
		RealTimePower=crtp;
	}
	public String ReadRealTimePower(){
		return RealTimePower;
	}
	public void SetTotalPower(String ctp){
		TotalPower=ctp;
	}
	public String ReadTotalPower(){
		return TotalPower;
	}
	
	
	/**
	 * Nothing enforces the eight-slot length; passing an array of another length replaces the
	 * default array with that length.
	 */
	public void SetWeek(int[] cweek)
	{
		Week=cweek;
	}
	public int[] ReadWeek()
	{
		return Week;
	}
	public void SetUse(int[] cuse)
	{
		use=cuse;
	}
	public int[] ReadUse()
	{
		return use;
	}
	public void SetId(int[] cid)
	{
		id=cid;
	}
	public int[] ReadId()
	{
		return id;
	}
	
	
	
	public void SetEnableOpenTime(boolean[] cenableopentime)
	{
		EnableOpenTime=cenableopentime;
	}
	public boolean[] ReadEnableOpenTime()
	{
		return EnableOpenTime;
	}
	
	
	public void SetOpenHour(int[] Chour)
	{
		OpenHour=Chour;
	}
	public int[] ReadOpenHour()
	{
		return OpenHour;
	}
	
	
	
	public void SetOpenMinute(int[] Cminute)
	{
		OpenMinute=Cminute;
	}
	public int[] ReadOpenMinute()
	{
		return OpenMinute;
	}
	
	
	
	
	public void SetEnableCloseTime(boolean[] CEnableOpenTime)
	{
		EnableCloseTime=CEnableOpenTime;
	}
	public boolean[] ReadEnableCloseTime()
	{
		return EnableCloseTime;
	}
	
	
	public void SetCloseHour(int[] CHour)
	{
		CloseHour=CHour;
	}
	public int[] ReadCloseHour()
	{
		return CloseHour;
	}
	
	
	
	public void SetCloseMinute(int[] CMinute)
	{
		CloseMinute=CMinute;
	}
	public int[] ReadCloseMinute()
	{
		return CloseMinute;
	}
	

	
	public void SetLabel(String[] Clabel)
	{
		label=Clabel;
	}
	public String[] ReadLabel()
	{
		return label;
	}
	
	
	/**
	 * Public instance fields holding fixed key text that matches each value's name. string_gpio
	 * starts null, while string_Gpio holds "gpio".
	 */
	public String string_gpio;
	public String string_Gpio = "gpio";
	public String string_Lock = "Lock";
	public String string_RealTimePower = "RealTimePower";
    public String string_TotalPower = "TotalPower";
    
	public String string_qca_time = "qca_time";
		
	public String string_week = "week";
	public String string_use = "use";
	public String string_id = "id";

	
	
	
	public String string_EnableOpenTime = "EnableOpenTime";

	public String string_OpenHour = "OpenHour";

	public String string_OpenMinute = "OpenMinute";

	
	
	
	public String string_EnableCloseTime = "EnableCloseTime";
    public String string_CloseHour       = "CloseHour";
	public String string_CloseMinute     = "CloseMinute";
	

	
	public String string_label = "label";

	
	/**
	 * Field initializers run in declaration order, and num comes before the arrays, so each
	 * default array gets 8 slots.
	 */
	private int num = 8;
	private String RemoteMac;		
	private int qca_time;
	private int OnOff;
	private int Lock;
	private String RealTimePower;
	private String TotalPower;
	
	private int[] Week = new int[num];
	private int[] use  = new int[num];
	private int[] id   = new int[num];
	
	private boolean[] EnableOpenTime = new boolean[num];	
	private int[] OpenHour           = new int[num];
	private int[] OpenMinute         = new int[num];
	
	private boolean[] EnableCloseTime= new boolean[num];	
	private int[] CloseHour          = new int[num];
	private int[] CloseMinute        = new int[num];

	
	/**
	 * Default slots start as null labels, 0 for the int arrays and false for the boolean arrays.
	 */
	private String[] label= new String[num];
}

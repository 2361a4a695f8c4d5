/*
 * Holds the schedule of one timer slot for a smart switch: open and close hour and minute, their
 * enable flags, a weekday mask, and slot bookkeeping such as number, use flag, interval, duration,
 * first action time and count. The weekday mask packs seven booleans into the low seven bits of an
 * int, with Monday in bit 0 through Sunday in bit 6. weeklyRepeatToInt builds the mask and the
 * isMonday to isSunday tests read single bits back. leftWeek and rightWeek build a mask with each
 * input moved one bit down or up, wrapping within seven bits.
 */
package iSA.smartswitch;


public class SmartSwitchTimerTask {
	
	/**
	 * sTime and eTime are plain strings kept apart from the numeric open and close fields; nothing
	 * here converts between them.
	 */
	private String sTime;
	private String eTime;
	private int openhour;
	private int openminute;
	private int closehour;
	private int closeminute;
	private boolean opentime;
	private boolean closetime;
	/**
	 * Weekday bitmask, Monday bit 0 to Sunday bit 6, when filled by the timestamp constructor;
	 * setWeek and the three-argument constructor store any int as given.
	 */
	private int week;
	private int isopen;
	private int taskNumber;
	private int isUse;
	private int intervalTime;
	private int durningTime;
	private long firstActionTime;
	private double count;
	
	private long delay = 0; 
	private static final int action = 1;
	private static final int timerNumber= 0;
	/**
	 * Evaluates to 86400, the number of seconds in one day.
	 */
	private static final int interval = 24*60*60;
	private static final int actionCount = 2;
	private long lastTime = 0;
	    
	public SmartSwitchTimerTask() {}

	public SmartSwitchTimerTask(long delay, int loopCount, int lastTime){
		this.delay = delay;
		// loopCount is stored as the weekday mask, and the int lastTime widens to long.
		this.week = loopCount;
		this.lastTime = lastTime;
	}

	public SmartSwitchTimerTask(long starttime, long endtime, boolean Monday, boolean Tuesday, boolean Wednesday, boolean Thursday, 
								boolean Friday, boolean Saturday, boolean Sunday ){
		// Milliseconds elapsed since starttime; the result is negative when starttime is still in
		// the future.
		this.delay = System.currentTimeMillis() - starttime;
		this.week = weeklyRepeatToInt(Monday, Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday);
		// Length of the start-to-end span in the same unit as the two arguments, negative if
		// endtime precedes starttime.
		this.lastTime = endtime - starttime;
	}
	public int weeklyRepeatToInt(boolean Monday , boolean Tuesday,boolean Wednesday,boolean Thursday,boolean Friday,boolean Saturday,boolean Sunday){
		int weekly = 0;
		// Math.pow(2,n) cast to int yields 1, 2, 4 up to 64, and OR sets that bit; for example
		// Monday and Friday give 1 | 16 = 17.
		if(Monday){weekly = weekly | ((int) Math.pow(2,0));}
		if(Tuesday){weekly = weekly | ((int) Math.pow(2,1));}
		if(Wednesday){weekly = weekly | ((int) Math.pow(2,2));}
		if(Thursday){weekly = weekly | ((int) Math.pow(2,3));}
		if(Friday){weekly = weekly | ((int) Math.pow(2,4));}
		if(Saturday){weekly = weekly | ((int) Math.pow(2,5));}
		if(Sunday){weekly = weekly | ((int) Math.pow(2,6));}
		return weekly;
	}
	/**
	 * Input i lands on bit i-1, and bit0 wraps to bit 6 (value 64); with only bit1 and bit6 true
	 * the result is 1 + 32 = 33.
	 */
	public int leftWeek(boolean bit0,boolean bit1,boolean bit2,boolean bit3,boolean bit4,boolean bit5,boolean bit6){

		int data = 0;
		if(bit0){data = data + 64;}
		if(bit1){data = data + 1;}
		if(bit2){data = data + 2;}
		if(bit3){data = data + 4;}
		if(bit4){data = data + 8;}
		if(bit5){data = data + 16;}
		if(bit6){data = data + 32;}

		return data;
	}

	/**
	 * Input i lands on bit i+1, and bit6 wraps to bit 0 (value 1); with only bit0 and bit6 true
	 * the result is 2 + 1 = 3.
	 */
	public int rightWeek(boolean bit0,boolean bit1,boolean bit2,boolean bit3,boolean bit4,boolean bit5,boolean bit6){

		int data = 0;
		if(bit0){data = data + 2;}
		if(bit1){data = data + 4;}
		if(bit2){data = data + 8;}
		if(bit3){data = data + 16;}
		if(bit4){data = data + 32;}
		if(bit5){data = data + 64;}
		if(bit6){data = data + 1;}

		return data;
	}

	public boolean isMonday(int weekly){
		// Masking isolates one bit and the shift moves it to position 0, so the result is 1 only
		// when that bit is set; for weekly 17, isFriday computes 16 >>> 4 = 1 and returns true.
		int data = (weekly & ((int) Math.pow(2,0)))>>>0;
		return (data == 1);
	}

	public boolean isTuesday(int weekly){
		int data = (weekly & ((int) Math.pow(2,1)))>>>1;
		return (data == 1);
	}

	public boolean isWednesday(int weekly){
		int data = (weekly & ((int) Math.pow(2,2)))>>>2;
		return (data == 1);
	}

	public boolean isThursday(int weekly){
		int data = (weekly & ((int) Math.pow(2,3)))>>>3;
		return (data == 1);
	}

	public boolean isFriday(int weekly){
		int data = (weekly & ((int) Math.pow(2,4)))>>>4;
		return (data == 1);
	}

	public boolean isSaturday(int weekly){
		int data = (weekly & ((int) Math.pow(2,5)))>>>5;
		return (data == 1);
	}

	public boolean isSunday(int weekly){
		int data = (weekly & ((int) Math.pow(2,6)))>>>6;
		return (data == 1);
	}
	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}


	public boolean isOpentime() {
		return opentime;
	}

	public void setOpentime(boolean opentime) {
		this.opentime = opentime;
	}

	public boolean isClosetime() {
		return closetime;
	}

	public void setClosetime(boolean closetime) {
		this.closetime = closetime;
	}

	public int getOpenhour() {
		return openhour;
	}

	public void setOpenhour(int openhour) {
		this.openhour = openhour;
	}

	public int getOpenminute() {
		return openminute;
	}

	public void setOpenminute(int openminute) {
		this.openminute = openminute;
	}

	public int getClosehour() {
		return closehour;
	}

	public void setClosehour(int closehour) {
		this.closehour = closehour;
	}

	public int getCloseminute() {
		return closeminute;
	}

	public void setCloseminute(int closeminute) {
		this.closeminute = closeminute;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getIsopen() {
		return isopen;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	public int getTaskNumber() {
		return taskNumber;
	}

	public void setTaskNumber(int taskNumber) {
		this.taskNumber = taskNumber;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public int getDurningTime() {
		return durningTime;
	}

	public void setDurningTime(int durningTime) {
		this.durningTime = durningTime;
	}

	public long getFirstActionTime() {
		return firstActionTime;
	}

	public void setFirstActionTime(long firstActionTime) {
		this.firstActionTime = firstActionTime;
	}

	public double getCount() {
		return count;
	}

	public void setCount(double count) {
		this.count = count;
	}
		
}

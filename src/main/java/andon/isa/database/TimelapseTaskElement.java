package andon.isa.database;

/**
 * One daily recording window of a timelapse task: start and end as hour and minute. On the wire
 * it is 4 bytes in that order: start hour, start minute, end hour, end minute.
 */
public class TimelapseTaskElement {

	private int startHour = 0;
	private int startMinute = 0;
	private int endHour = 0;
	private int endMinute = 0;

	public TimelapseTaskElement() {
	}

	public TimelapseTaskElement(int startHour, int startMinute, int endHour, int endMinute) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public byte[] toByteArray() {
		return new byte[] { (byte) startHour, (byte) startMinute, (byte) endHour, (byte) endMinute };
	}
}

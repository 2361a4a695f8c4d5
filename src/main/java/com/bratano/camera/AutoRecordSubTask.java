/*
 * Holds one daily recording window as a start hour and minute and an end hour and minute, which
 * AutoRecordTask reads and writes as one byte each. The constructor stores its arguments
 * unchecked, while each setter replaces an out-of-range value with 0.
 */
package com.bratano.camera;

public class AutoRecordSubTask {
	private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;

    public AutoRecordSubTask(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        // Hours outside 0 to 23 become 0, so setStartHour(24) stores 0 rather than wrapping to the
        // next day.
        this.startHour = (startHour<0 || startHour>23) ? 0 : startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = (startMinute<0 || startMinute>59) ? 0 : startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = (endHour < 0 || endHour > 23) ? 0 : endHour; 
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = (endMinute < 0 || endMinute > 59) ? 0 :endMinute;
    }
}

/*
 * Holds one camera alarm-reaction setting as eight fields (a changed flag, an enabled flag, a
 * sensitivity level and five reaction switches) and converts it between object form, a 10-slot
 * byte or int array, a 10-digit string and another instance. The constructor fills in defaults
 * chosen by an alarm type. Callers then change single fields either through the setters or through
 * set/get keyed by the numeric constants below. getReactionByData reads the byte layout that
 * toBytes writes, except for the changed slot, which it always clears.
 */
package andon.isa.database;

import andon.common.Log;

import android.content.Context;

public class CameraReaction {
    private static final String TAG = " CameraReaction ";

    /**
     * Keys for set and get; each value minus one is the slot the field takes in toBytes, toInt,
     * toString and getReactionByData, e.g. SENSITIVITY 3 sits at index 2.
     */
    public static final int IS_CHANGED = 1;
    public static final int IS_ENABLED = 2;
    public static final int SENSITIVITY = 3;
    public static final int IS_REPORT_ALARM = 4;
    public static final int IS_TAKE_ALARM_PHOTO = 5;
    public static final int IS_RECORD_VIDEO = 6;
    public static final int IS_BROADCAST_ALARM = 7;
    public static final int IS_TRACKING = 8;

    private boolean isChanged;
    private boolean isEnabled;
    /**
     * Only setSensitivity writes this, and it keeps the value within 1 to 9; the constructor sets
     * 5, so it never holds the int default 0.
     */
    private int sensitivity;
    private boolean isReportAlarm;
    private boolean isTakeAlarmPhoto;
    private boolean isRecordVideo;
    private boolean isBroadcastAlarm;
    private boolean isTracking;

    /**
     * Starts from the defaults for the given alarm type, so no field is left at its Java default.
     */
    public CameraReaction(int alarmType) {
        setToDefault(alarmType);
    }

    /**
     * Every branch clears changed and enabled and sets sensitivity to 5; the branches differ only
     * in the five reaction switches. Types 2 to 7 turn on all but tracking, types 1 and 8 turn on
     * all five, and any other type, such as 0 or 9, leaves all five off.
     */
    private void setToDefault(int alarmType) {
        switch (alarmType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                setChanged(false);
                setEnabled(false);
                setSensitivity(5);
                setReportAlarm(true);
                setTakeAlarmPhoto(true);
                setRecordVideo(true);
                setBroadcastAlarm(true);
                setTracking(false);
                break;
            case 1:
                setChanged(false);
                setEnabled(false);
                setSensitivity(5);
                setReportAlarm(true);
                setTakeAlarmPhoto(true);
                setRecordVideo(true);
                setBroadcastAlarm(true);
                setTracking(true);
                break;
            case 8:
                setChanged(false);
                setEnabled(false);
                setSensitivity(5);
                setReportAlarm(true);
                setTakeAlarmPhoto(true);
                setRecordVideo(true);
                setBroadcastAlarm(true);
                setTracking(true);
                break;

            default:
                setChanged(false);
                setEnabled(false);
                setSensitivity(5);
                setReportAlarm(false);
                setTakeAlarmPhoto(false);
                setRecordVideo(false);
                setBroadcastAlarm(false);
                setTracking(false);
                break;

        }
    }

    /**
     * Sets one boolean field chosen by key and returns true; SENSITIVITY and unknown keys are
     * logged and rejected with false, since sensitivity goes through the int overload.
     */
    public boolean set(int reaction, boolean value) {
        switch (reaction) {
            case IS_CHANGED:
                setChanged(value);
                break;
            case IS_ENABLED:
                setEnabled(value);
                break;
            case IS_REPORT_ALARM:
                setReportAlarm(value);
                break;
            case IS_TAKE_ALARM_PHOTO:
                setTakeAlarmPhoto(value);
                break;
            case IS_RECORD_VIDEO:
                setRecordVideo(value);
                break;
            case IS_BROADCAST_ALARM:
                setBroadcastAlarm(value);
                break;
            case IS_TRACKING:
                setTracking(value);
                break;
            default:
                Log.e(TAG, "set reaction error. reaction=" + reaction + " value=" + value);
                return false;
        }
        return true;
    }

    /**
     * Only SENSITIVITY is accepted; the value still passes the 1 to 9 check in setSensitivity, so
     * set(SENSITIVITY, 0) returns true while the level stays as it was.
     */
    public boolean set(int reaction, int value) {
        switch (reaction) {
            case SENSITIVITY:
                setSensitivity(value);
                break;
            default:
                Log.e(TAG, "set reaction error. reaction=" + reaction + " value=" + value);
                return false;
        }
        return true;
    }

    /**
     * The second argument acts as a fallback: for a boolean key the field's value is returned,
     * while for SENSITIVITY or an unknown key the error is logged and the passed value comes back,
     * e.g. get(99, true) returns true.
     */
    public boolean get(int reaction, boolean value) {
        switch (reaction) {
            case IS_CHANGED:
                value = isChanged();
                break;
            case IS_ENABLED:
                value = isEnabled();
                break;
            case IS_REPORT_ALARM:
                value = isReportAlarm();
                break;
            case IS_TAKE_ALARM_PHOTO:
                value = isTakeAlarmPhoto();
                break;
            case IS_RECORD_VIDEO:
                value = isRecordVideo();
                break;
            case IS_BROADCAST_ALARM:
                value = isBroadcastAlarm();
                break;
            case IS_TRACKING:
                value = isTracking();
                break;
            default:
                Log.e(TAG, "get reaction error. reaction=" + reaction);
                break;
        }
        return value;
    }

    /**
     * Returns the sensitivity for SENSITIVITY; any other key is logged and the passed value is
     * returned as is.
     */
    public int get(int reaction, int value) {
        switch (reaction) {
            case SENSITIVITY:
                value = getSensitivity();
                break;
            default:
                Log.e(TAG, "get reaction error. reaction=" + reaction);
                break;
        }
        return value;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    /**
     * Values outside 1 to 9 are dropped without notice and the previous level stays, e.g. 12 after
     * the defaults leaves 5.
     */
    public void setSensitivity(int sensitivity) {
        if (sensitivity >= 1 && sensitivity <= 9) {
            this.sensitivity = sensitivity;
        }
    }

    public boolean isReportAlarm() {
        return isReportAlarm;
    }

    public void setReportAlarm(boolean isReportAlarm) {
        this.isReportAlarm = isReportAlarm;
    }

    public boolean isTakeAlarmPhoto() {
        return isTakeAlarmPhoto;
    }

    public void setTakeAlarmPhoto(boolean isTakeAlarmPhoto) {
        this.isTakeAlarmPhoto = isTakeAlarmPhoto;
    }

    public boolean isRecordVideo() {
        return isRecordVideo;
    }

    public void setRecordVideo(boolean isRecordVideo) {
        this.isRecordVideo = isRecordVideo;
    }

    public boolean isBroadcastAlarm() {
        return isBroadcastAlarm;
    }

    public void setBroadcastAlarm(boolean isBroadcastAlarm) {
        this.isBroadcastAlarm = isBroadcastAlarm;
    }

    public boolean isTracking() {
        return isTracking;
    }

    public void setTracking(boolean isTracking) {
        this.isTracking = isTracking;
    }

    /**
     * Packs the eight fields into 10 bytes, each flag as 0 or 1 and sensitivity as its own value,
     * which fits in a byte because it stays within 1 to 9; the last two slots are always 0. The
     * argument is only written to the log.
     */
    public byte[] toBytes(String context) {
        Log.i(TAG, "getSettingsToByte context: " + context.toString());
        byte[] settings = new byte[]{
                translateToByte(isChanged()), translateToByte(isEnabled()), (byte) getSensitivity(), translateToByte(isReportAlarm()),
                translateToByte(isTakeAlarmPhoto()), translateToByte(isRecordVideo()), translateToByte(isBroadcastAlarm()), translateToByte(isTracking()),
                0, 0};// two reserved bytes
        return settings;
    }

    /**
     * Loads fields from a buffer laid out like toBytes output; a null buffer or one shorter than
     * 10 bytes changes nothing but is still logged. Slot 0 is ignored and changed is cleared, a
     * flag is true only for the exact byte 1 (so 2 reads as false), and slot 2 goes through the 1
     * to 9 check. alarmType appears only in the log line.
     */
    public void getReactionByData(int alarmType, byte[] bytes) {
        if (null != bytes && bytes.length >= 10) {
            setChanged(false);

            setEnabled(bytes[1] == 1 ? true : false);
            Log.d(TAG, "data[2]==" + bytes[2]);
            setSensitivity(bytes[2]);
            setReportAlarm(bytes[3] == 1 ? true : false);
            setTakeAlarmPhoto(bytes[4] == 1 ? true : false);

            setRecordVideo(bytes[5] == 1 ? true : false);
            setBroadcastAlarm(bytes[6] == 1 ? true : false);
            setTracking(bytes[7] == 1 ? true : false);
        }
        Log.d(TAG, "this.sensitivity==" + getSensitivity());
        Log.p(TAG + "getReactionByData", "alarmType=" + alarmType + ", reaction=" + this.toString());
    }

    /**
     * Same 10-slot layout as toBytes, but as ints; the argument is only logged.
     */
    public int[] toInt(Context context) {
        Log.i(TAG, "getSettingsToInt context: " + context.toString());
        int[] settings = new int[]{
                translateToInt(isChanged()), translateToInt(isEnabled()), getSensitivity(), translateToInt(isReportAlarm()),
                translateToInt(isTakeAlarmPhoto()), translateToInt(isRecordVideo()), translateToInt(isBroadcastAlarm()), translateToInt(isTracking()),
                0, 0};// two reserved values
        return settings;
    }

    @Override
    public String toString() {
        // Joins the same 10 slots as digits with no separator; because sensitivity is one digit,
        // the result is always 10 characters, e.g. the defaults for type 1 give 0051111100.
        StringBuilder settings = new StringBuilder();
        settings.append(translateToInt(isChanged())).append(translateToInt(isEnabled()))
                .append(getSensitivity()).append(translateToInt(isReportAlarm()))
                .append(translateToInt(isTakeAlarmPhoto())).append(translateToInt(isRecordVideo()))
                .append(translateToInt(isBroadcastAlarm())).append(translateToInt(isTracking()))
                .append(0).append(0);
        return settings.toString();
    }

    /**
     * Encodes true as 1 and false as 0, the value getReactionByData tests for.
     */
    private byte translateToByte(boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    private int translateToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Copies all eight fields from another instance, including its changed flag, and returns true;
     * null leaves this one untouched and returns false. The copied sensitivity passes the range
     * check, since the source's value was set through the same setter.
     */
    public boolean setReaction(CameraReaction reaction){
        boolean isSet;
        if (reaction != null){
            setChanged(reaction.isChanged());
            setEnabled(reaction.isEnabled());
            setSensitivity(reaction.getSensitivity());

            setReportAlarm(reaction.isReportAlarm());
            setTakeAlarmPhoto(reaction.isTakeAlarmPhoto());

            setRecordVideo(reaction.isRecordVideo());
            setBroadcastAlarm(reaction.isBroadcastAlarm());
            setTracking(reaction.isTracking());
            isSet = true;
        }
        else {
            isSet = false;
        }
        return isSet;
    }
}

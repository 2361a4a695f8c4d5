/*
 * Models one camera recording span, with start and end times in epoch seconds, a type code and a
 * status, and converts it between device bytes, timelapse tasks and list rows. Records come either
 * as 9-byte entries in a count-prefixed buffer or from a TimelapseTask. getListFromData merges
 * them into a caller's list and skips any entry that equals one already present. sortList then
 * orders the list, using an instance built only to act as the comparator. For non-timelapse
 * records, getRecordStatus recomputes the status from the current clock on each call and stores
 * it, so toListItem and toString reflect the most recent call.
 */
package com.bratano.camera;

import android.content.Context;

import andon.common.ByteOperator;
import com.bratano.common.C;
import com.bratano.common.Log;
import com.bratano.timelapse.TimelapseTask;

import iSA.common.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class RecordItem implements Comparator {
    public static final int RECORD_TYPE_MANUAL = 0;
    public static final int RECORD_TYPE_AUTO = 1;
    public static final int RECORD_TYPE_TIMELAPSE = 2;
    public static final int RECORD_TYPE_ALARM = 3;
    private static final String TAG = "RecordItem ";
    /**
     * Both setters store 0 for any time at or below this threshold; the constructors never apply
     * it.
     */
    private static final int STANDER_TIME_STAMP = 1483200000;
    /**
     * Stays -1 when a constructor gets null or too-short input, or when the comparator-only
     * constructor is used.
     */
    private long startTimeInSec = -1;
    private long endTimeInSec = -1;
    private int videoType = 0;
    private String imgPath = "";
    /**
     * Read only by compare; true puts the latest start time first.
     */
    private boolean isReversComparator = true;
    /**
     * getRecordStatus overwrites this for every type except timelapse, which keeps the value given
     * at construction or through setRecordStatus.
     */
    private int recordStatus = 0;


    /**
     * Set only from a timelapse task and passed on to list rows; otherwise it stays null.
     */
    private File videoFile;

    public RecordItem(long startTimeInSec, long endTimeInSec, int videoType,
                      int recordStatus) {
        this.startTimeInSec = startTimeInSec;
        this.endTimeInSec = endTimeInSec;
        this.videoType = videoType;
        this.recordStatus = recordStatus;
    }

    /**
     * A null task leaves every field at its default, so the item has times of -1 and the manual
     * type.
     */
    public RecordItem(TimelapseTask tt) {
        if (tt != null) {
            this.startTimeInSec = tt.getStartTimestampInUTCSeconds();
            this.endTimeInSec = tt.getEndTimestampInUTCSeconds();
            videoType = RECORD_TYPE_TIMELAPSE;
            this.recordStatus = tt.state;
            videoFile = tt.getVideoFile(null, "mp4");
        }
    }

    /**
     * Builds a bare item used only as the Comparator in sortList; its times stay -1.
     */
    public RecordItem(boolean isReversComparator) {
        this.isReversComparator = isReversComparator;
    }

    // 每条记录9字节：index开始4字节开始时间，index+4开始4字节结束时间，index+8为录像类型
    public RecordItem(byte[] time_type, int index) {
        // Nothing is parsed unless 9 bytes are available from index on.
        if (time_type != null && time_type.length >= index + 9) {
            this.startTimeInSec = ByteOperator.byteArray4int(time_type, index);
            this.endTimeInSec = ByteOperator.byteArray4int(time_type, index
                    + 4);
            this.videoType = time_type[index + 8];
            // Called for its side effect: it sets recordStatus from the parsed times and the clock
            // before the manual-type check below reads it.
            getRecordStatus();
            /**
             * 手动录像仍在进行时，结束时间按开始时间加一小时计算
             */
            if (this.videoType == 0) {
                //recordStatus==1表示录像状态为持续
                //recordStatus==4表示录像状态为未结束
                if (this.recordStatus == 4 || recordStatus == 1) {
                    // getDuration therefore reports 3600 for such a record, whatever end time the
                    // device sent.
                    this.endTimeInSec = startTimeInSec + 3600;
                }
            }
        }
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        // Subtracts the start times and casts the result to int. With the reverse flag, an lhs
        // start of 100 and an rhs start of 200 give 100, so the later rhs sorts first.
        return isReversComparator ? (int) (((RecordItem) rhs)
                .getStartTimeInSec() - ((RecordItem) lhs)
                .getStartTimeInSec()) : (int) (((RecordItem) lhs)
                .getStartTimeInSec() - ((RecordItem) rhs)
                .getStartTimeInSec());
    }

    @Override
    public boolean equals(Object object) {
        // Matching uses start, end and type only; status, image path and file are ignored. This
        // lets getListFromData drop duplicates and lets lookups match a MyListViewItem row.
        if (object instanceof RecordItem) {
            if ((startTimeInSec == (((RecordItem) object)
                    .getStartTimeInSec()))
                    && (endTimeInSec == ((RecordItem) object)
                    .getEndTimeInSec())
                    && (videoType == ((RecordItem) object).getVideoType())) {
                return true;
            } else {
                return false;
            }
        } else if (object instanceof MyListViewItem) {
            if ((startTimeInSec == ((MyListViewItem) object)
                    .getStartTimeInSec())
                    && (endTimeInSec == ((MyListViewItem) object)
                    .getEndTimeInSec())
                    && (videoType == ((MyListViewItem) object).getVideoType())) {
                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    //Getter
    public long getStartTimeInSec() {
        return startTimeInSec;
    }

    //Setter
    public void setStartTimeInSec(long startTimeInSec) {
        // Example: passing 1000 stores 0.
        this.startTimeInSec = startTimeInSec <= STANDER_TIME_STAMP ? 0
                : startTimeInSec;
    }

    public long getEndTimeInSec() {
        return endTimeInSec;
    }


    public void setEndTimeInSec(long endTimeInSec) {
        this.endTimeInSec = endTimeInSec <= STANDER_TIME_STAMP ? 0
                : endTimeInSec;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int type) {
        // Negative codes are stored as 0, the manual type.
        this.videoType = type <= 0 ? 0 : type;
    }

    /**
     * Calls getRecordStatus and getImgPath rather than reading the fields, so the row gets a
     * freshly computed status and, for manual and auto items, a path rebuilt from the start time.
     */
    public MyListViewItem toListItem(int type) {
        MyListViewItem item = new MyListViewItem();
        item.setItemType(type);
        item.setStartTimeInSec(startTimeInSec);
        item.setEndTimeInSec(endTimeInSec);
        item.setVideoType(videoType);
        item.setRecordStatus(getRecordStatus());
        item.setImgPath(getImgPath());
        item.setVideoFile(videoFile);
        return item;
    }

    /**
     * 解析时间列表数据，列表中不存在的记录追加到列表末尾
     *
     * @param list
     * @param data
     * @return
     */
    public static ArrayList<RecordItem> getListFromData(
            ArrayList<RecordItem> list, byte[] data) {
        if (data != null && list != null) {
            // Layout: a 4-byte count, then count entries of 9 bytes each, so entry i starts at 4 +
            // 9*i; the third entry (i=2) starts at 22. The given list is mutated and returned.
            int number = ByteOperator.byteArray4int(data, 0);
            RecordItem item = null;
            for (int i = 0; i < number; i++) {
                item = new RecordItem(data, 4 + 9 * i);
                // contains relies on equals, so an entry matching one already listed, including
                // one added earlier in this same loop, is not added again.
                if (!list.contains(item)) {
                    list.add(item);
                }
            }

        }
        return list;

    }

    public static ArrayList<RecordItem> getListFromData(Context context,
                                                        ArrayList<RecordItem> list, TimelapseTask t) {
        if (t != null && list != null) {
            RecordItem item = new RecordItem(t);
            // Set directly because getImgPath rebuilds the path only for manual and auto types, so
            // a timelapse item keeps this one.
            item.imgPath = t.getLatestPicPath(context);
            if (!list.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public static ArrayList<RecordItem> sortList(ArrayList<RecordItem> list, boolean isReversOrder) {
        if (null != list) {
            // A fresh comparator instance carries the order flag; true sorts newest first.
            Collections.sort(list, new RecordItem(isReversOrder));
        }
        return list;
    }

    /**
     *
     * @param item
     * @return  比较两个item的开始时间年月日是否一样
     */
    public boolean isSameGroup(RecordItem item) {
        // Compares calendar days in the default time zone; item must not be null.
        return getStartDates().equals(item.getStartDates()) ;
    }

    public String getStartDates() {
        Calendar mCalendar = Calendar.getInstance();
        // The multiplication is done in long arithmetic, so epoch-second values do not overflow.
        mCalendar.setTimeInMillis(startTimeInSec * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        return sdf.format(mCalendar
                .getTime());
    }

    /**
     * 实体实时更新状态
     * 当videoType ==RECORD_TYPE_TIMELAPSE 时直接采用已保存的状态
     * @return  0未开始  2表示已结束 1进行中  4未完成
     */
    public int getRecordStatus() {
        //视频类型是延时摄影直接使用已保存的状态
        if(this.videoType == RECORD_TYPE_TIMELAPSE){
            return recordStatus;
        }
        // Seconds since the epoch, truncated to int and compared against the long fields.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        // Example with now = 1000: start 2000 gives 0; start 500 and end 800 give 2; start 970 and
        // end 1500 give 4, since only 30 seconds have passed; start 500 and end 1500 give 1. A
        // start equal to now counts as not started.
        if (startTimeInSec < currentTime) {
            if (endTimeInSec < currentTime) {
                this.recordStatus = 2;
            } else if (currentTime - startTimeInSec < 60) {
                this.recordStatus = 4;
            } else {
                this.recordStatus = 1;
            }
        } else {
            this.recordStatus = 0;
        }
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String toString() {
        return "startTimeInSec=" + startTimeInSec + "   endTimeInSec="
                + endTimeInSec + " videoType=" + videoType + "  recordStatus="
                + recordStatus;
    }

    /**
     * Logs one line per item under the caller's tag; a null list is ignored.
     */
    public static void listToString(String TAG, ArrayList<RecordItem> list) {
        if (list != null) {
            for (RecordItem item : list) {
                Log.d(TAG, item.toString());
            }
        }
    }

    /**
     * Returns the first position whose item matches the row by start, end and type, or -1 if none
     * does; list must not be null.
     */
    public static int getIndexOfList(ArrayList<RecordItem> list, MyListViewItem item) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(item)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Returns the first item matching the row by start, end and type, or null if none does.
     */
    public static RecordItem findFromList(ArrayList<RecordItem> list, MyListViewItem item) {
        RecordItem mitem = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(item)) {
                mitem = list.get(i);
                break;
            }
        }
        return mitem;
    }

    public String getVideoTypeStr(Context c) {
        String videoTypeStr = "";
        // Unknown type codes fall through and return an empty string.
        switch (videoType) {
            case RECORD_TYPE_MANUAL:
                videoTypeStr = c.getString(R.string.manual_record);
                break;
            case RECORD_TYPE_AUTO:
                videoTypeStr = c.getString(R.string.auto_record);
                break;
            case RECORD_TYPE_TIMELAPSE:
                videoTypeStr = c.getString(R.string.tv_fragment4_2c_timelapse_picture_timelapse);
                break;
            case RECORD_TYPE_ALARM:
                videoTypeStr = c.getString(R.string.alarm_record);
                break;
        }
        Log.i(TAG, "getVideoTypeStr = "+videoTypeStr +" ,videoType="+videoType );
        return videoTypeStr;
    }

    /**
     * @return 获取视频录制时长
     */
    public int getDuration() {
        // End minus start in seconds. An unfilled item (both -1) gives 0.
        return (int) (endTimeInSec - startTimeInSec);
    }


    public String getImgPath() {
        if (videoType == RECORD_TYPE_MANUAL
                || videoType == RECORD_TYPE_AUTO) {
            // Overwrites any stored path for manual and auto items, so setImgPath takes effect
            // only for other types.
            imgPath = C.recordImagePath + startTimeInSec + ".png";
        }
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

}

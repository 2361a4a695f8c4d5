/*
 * Binds stored push messages to list rows, showing an unread marker, the event's date and time, a
 * type label and the message text. The adapter keeps its own list, filled from the constructor
 * argument through CommonMethod.copyList, and each row reads from it by position. Tapping a row's
 * button marks an unread message as read in the database, in memory and in C.readList. It then
 * asks ShowDemonFragmentFactory for the details fragment and passes it the content and time. The
 * context is held in a static field, so the most recently built adapter supplies it to every
 * instance.
 */
package andon.show.demon.adapter;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.DatabaseController;
import andon.isa.database.PushMessage;
import andon.isa.fragment.Fragment10_3_1_message;
import andon.isa.util.ViewHolder;
import andon.show.demon.model.ShowDemonFragmentFactory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ShowDemo_Adapter10_3_1_message extends BaseAdapter {


    private static Context context;
    private String TAG = "ShowDemo_Adapter10_3_1_message";
    private List<PushMessage> list = new ArrayList<PushMessage>();
    /**
     * Instance field reused by every getView call; it holds the current row's time string, in
     * milliseconds form, only while that call runs.
     */
    String date = "";
    private FragmentManager fragmentManager;
    private DatabaseController dbc;

    /**
     * 构造结构
     *
     * @param context
     * @param fragmentManager
     * @param list
     */
    public ShowDemo_Adapter10_3_1_message(Context context, FragmentManager fragmentManager, List<PushMessage> list) {
        ShowDemo_Adapter10_3_1_message.context = context;
        this.fragmentManager = fragmentManager;
        // A new list object is created here, so the field never refers to the caller's list.
        this.list = new ArrayList<PushMessage>();
        CommonMethod.copyList(list,this.list);
        dbc = new DatabaseController(context);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Neither updateResource nor addResource calls notifyDataSetChanged, so rows redraw only after
     * that is called on this adapter.
     */
    public void updateResource(List<PushMessage> list) {
        CommonMethod.copyList(list,this.list);
    }

    public void addResource(List<PushMessage> list) {
        // Appends after the current messages without removing any, so adding the same messages
        // twice lists them twice.
        this.list.addAll(list);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled view is offered; the child views are then
        // looked up on whichever view is in use.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item10_3_1_message, parent, false);
        }
        ImageView iv_item_message_icon = ViewHolder.get(convertView, R.id.iv_item_message_icon);
        TextView tv_item_message_date = ViewHolder.get(convertView, R.id.tv_item_message_date);
        TextView tv_item_message_time = ViewHolder.get(convertView, R.id.tv_item_message_time);
        TextView tv_item_message_type = ViewHolder.get(convertView, R.id.tv_item_message_type);
        TextView tv_item_message_summary = ViewHolder.get(convertView, R.id.tv_item_message_summary);
        Button btn_item_message = ViewHolder.get(convertView, R.id.btn_item_message);

        // For an index beyond the list, the view is returned without binding, so it keeps whatever
        // a recycled view showed before.
        if (position < list.size()) {
            final PushMessage msg = list.get(position);
            Log.i("Adapter10_3_1_message", "position=" + position + "   msg.toString=" + msg.toString());
            // Only a status of exactly "1" hides the unread icon; "0" and any other value show it.
            if (msg.getReadstatus().equals("1")) {
                iv_item_message_icon.setVisibility(View.INVISIBLE);
            } else {
                iv_item_message_icon.setVisibility(View.VISIBLE);
            }

            // Converts happenTime to milliseconds. A 13-digit value is cut to its first 10 digits,
            // and every 10-digit value gets "000" appended, so "1234567890123" becomes
            // "1234567890" and then "1234567890000". Other lengths are parsed unchanged, and a
            // non-numeric string makes Long.parseLong throw NumberFormatException.
            if (msg.getHappenTime().length() == 13) {
                date = msg.getHappenTime().substring(0, 10);
            } else {
                date = msg.getHappenTime();
            }
            if (date.length() == 10) {
                date = date + "000";
            }
            Date tempdate = new Date(Long.parseLong(date));
            // Uses the device locale's date and time patterns, with the zone that
            // CommonMethod.getFormatedTimeZone returns for "0".
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            dateFormat.setTimeZone(CommonMethod.getFormatedTimeZone("0"));
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
            timeFormat.setTimeZone(CommonMethod.getFormatedTimeZone("0"));
            Log.d(TAG, "notification time = " + date + ",d=" + tempdate.toString());

            tv_item_message_date.setText(dateFormat.format(tempdate) + " ");
            tv_item_message_time.setText(timeFormat.format(tempdate));
            tv_item_message_type.setText(Fragment10_3_1_message.getTypeMessage(msg.getMessageName(), context));
            tv_item_message_summary.setText(msg.getContent());
            // The listener calls list.get(position) at tap time, not at bind time, so it acts on
            // whatever message holds that index when tapped.
            btn_item_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //change read status to 1
                    if (list.get(position).getReadstatus().equals("0")) {
                        dbc.updatePushMessageReadStatus(list.get(position).getMessageID(), "1");
                        list.get(position).setReadstatus("1");
                        C.readList.add(list.get(position));
                    }
                    Fragment10_3_1_message.isBatch = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("value", list.get(position).getContent());
                    // The date argument is the first ten characters of happenTime, which is the
                    // seconds part of a 13-digit value; a happenTime shorter than ten characters
                    // makes substring throw.
                    bundle.putString("date",list.get(position).getHappenTime().substring(0,10));
                    // Arguments are set on the instance the factory returns, after the factory
                    // call has been made.
                    Fragment fragmentInstance = ShowDemonFragmentFactory.getFragmentInstance(fragmentManager, "showdemo_fragment10_3_2_details");
                    fragmentInstance.setArguments(bundle);
                }
            });
        }
        return convertView;
    }

    /**
     * Parses cc_time as seconds since the epoch, multiplies by 1000 and formats the result in UTC
     * with formatStr; for example, "60" with "HH:mm" gives "00:01". A non-numeric cc_time makes
     * Long.valueOf throw NumberFormatException.
     */
    public static String getStrTime(String cc_time, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        long lcc_time = Long.valueOf(cc_time);
        return sdf.format(new Date(lcc_time * 1000L));
    }

}

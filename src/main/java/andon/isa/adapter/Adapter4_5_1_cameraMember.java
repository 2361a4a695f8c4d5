/*
 * Binds a list of camera member records to rows showing an avatar, a name and a phone number, plus
 * a delete marker whose visibility follows a shared flag. The owner builds the adapter with the
 * list and a database controller that may be null. updateAdapter swaps in a new list and flag
 * without notifying the list, so the caller must refresh it afterwards. Each row starts with the
 * default member icon, and a stored logo for the member's phone replaces it only when it exists,
 * has a non-empty path and decodes.
 */
package andon.isa.adapter;

import andon.common.ImageProcess;
import andon.isa.database.DatabaseController;
import andon.isa.database.Logo;
import andon.isa.fragment.Fragment4_5_1_cameraMember;
import andon.isa.util.ViewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iSA.common.R;

import java.util.List;

public class Adapter4_5_1_cameraMember extends BaseAdapter{
	private Context context;
	private List<Fragment4_5_1_cameraMember.CameraMemberVo> data;
	private DatabaseController dbc;
	private boolean dele=false;
	
	public Adapter4_5_1_cameraMember(Context context, List<Fragment4_5_1_cameraMember.CameraMemberVo> data, DatabaseController dbc) {
		this.context = context;
		this.data = data;
		this.dbc=dbc;
	}
	
	public void updateAdapter(List<Fragment4_5_1_cameraMember.CameraMemberVo> data, boolean dele){
		this.data=data;
		this.dele=dele;
	}
	
	public int getCount() {
		
		return data.size();
	}

	public Object getItem(int position) {
		
		return data.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.camera_member_item, parent, false);
		}
		ImageView iv_camera_member_item_head = ViewHolder.get(convertView,
				R.id.iv_camera_member_item_head);
		TextView tv_camera_member_item_name = ViewHolder.get(convertView,
				R.id.tv_camera_member_item_name);
		TextView tv_camera_member_item_num = ViewHolder.get(convertView,
				R.id.tv_camera_member_item_num);
		ImageView isc3_members_set_item_del = ViewHolder.get(convertView,
				R.id.isc3_members_set_item_del);
		// Rows are recycled, so the default icon is set on every bind; without it a reused row
		// could keep the previous member's photo when this member has no logo.
		iv_camera_member_item_head.setImageDrawable(context.getResources().getDrawable(
                R.drawable.member_icon));
		
		// Visibility is set in both branches because a recycled row may carry the other state from
		// its last use.
		if(dele)isc3_members_set_item_del.setVisibility(View.VISIBLE);
		else isc3_members_set_item_del.setVisibility(View.GONE);
		
		// The logo lookup is keyed by the member's phone number, and it is skipped entirely when
		// no controller was given.
		if (dbc != null) {
			Logo logo = dbc.selectLogoByHostKey(data.get(position).getPhone());
			if (logo!= null && !logo.getLocalPath().equals("")) {
				Bitmap bitmap = ImageProcess.getImage(logo.getLocalPath());
				if (bitmap != null) {
					iv_camera_member_item_head.setImageBitmap(bitmap);
				}
			}
		}
		tv_camera_member_item_name.setText(data.get(position).getName());
		tv_camera_member_item_num.setText(data.get(position).getPhone());

		return convertView;
	}

}

/*
 * Feeds a five-row list whose first row uses the family-user layout and whose other rows use the
 * security monitoring item layout. Tapping the background image of any row after the first builds
 * a type-3 Sensor and an IPU id into a Bundle, then sets them as arguments on the fragment
 * FragmentFactory returns for the given name.
 */
package andon.isa.adapter;

import andon.common.Log;
import andon.isa.database.Sensor;
import andon.isa.util.FragmentFactory;
import andon.isa.util.ViewHolder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import iSA.common.R;

public class Adapter3_6_monitoring extends BaseAdapter {
	private Context context;
	private FragmentManager fragmentManager;

	public Adapter3_6_monitoring(Context context, FragmentManager fragmentManager) {
		this.context = context;
		this.fragmentManager = fragmentManager;

	}

	@Override
	public int getCount() {
		// The row count is fixed with no backing data, so getItem returns null.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so the layout always
		// matches the position.
		if (position == 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.family_user, parent, false);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.security_monitoring_item, parent, false);
			ImageView security_monitoring_item_backgr=ViewHolder.get(convertView, R.id.security_monitoring_item_backgr);
			security_monitoring_item_backgr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("test", "security_monitoring_item_backgr onclick");
					Bundle bundle = new Bundle();
					
					Sensor sensor = new Sensor();
					sensor.setSensorID("QWERT");
					sensor.setMac("ASDFGHJKLPOIU");
					sensor.setSensorType(3);
					
					bundle.putSerializable("sensor", sensor);
					bundle.putString("ipuid", "123456");
					FragmentFactory.getFragmentInstance(fragmentManager, "fragment3_7_socket_unname").setArguments(bundle);
				}
			});
		}

		return convertView;
	}

}

package andon.isa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import iSA.common.R;
import iSA.smartswitch.WeconnSmartSwitch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import launch.AppSession;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudServer;

/**
 * The smart switch's energy chart: the device list's row of the home's Wi-Fi plug opens
 * Fragment5_1_switch_use_main, whose refreshLineChart asks the power statistics server for the
 * switch's months (by its MAC with colons, WeconnSmartSwitch.newMAC) and shows this year's total
 * and this year's months on the chart.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSwitchPowerChartTest {

	@Before
	public void startCloud() throws Exception {
		CloudServer.start();
		HomePageSignIn.account();
	}

	@After
	public void stopCloud() {
		AppSession.stop();
		CloudServer.stop();
	}

	static JSONObject month(int year, int month, double power) throws Exception {
		return new JSONObject().put("year", year).put("month", month).put("power", power);
	}

	@Test
	public void switchScreenShowsThisYearsPower() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		List<JSONObject> months = new ArrayList<JSONObject>();
		months.add(month(year, 3, 12.5));
		months.add(month(year, 7, 30.25));
		months.add(month(year - 1, 12, 99));
		CloudServer.state().power.put("AC:CF:23:00:00:01", months);

		final Act_HomePage home = HomePageSignIn.signIn();
		home.findViewById(R.id.more_setting_bt_more).performClick();
		AppSession.await("the device list", () -> home.findViewById(R.id.lv_fragment_5_0_device_main_list) != null);
		ListView list = (ListView) home.findViewById(R.id.lv_fragment_5_0_device_main_list);
		ListAdapter rows = list.getAdapter();
		View row = null;
		for (int i = 0; i < rows.getCount() && row == null; i++) {
			Object item = ((Map<?, ?>) rows.getItem(i)).get(Fragment_5_0_device_main.SMARTSWITCH);
			if (item != null && HomePageSignIn.PLUG.equals(((WeconnSmartSwitch) item).getMac())) {
				row = rows.getView(i, null, list);
			}
		}
		assertTrue("the plug has a row in the device list", row != null);
		row.findViewById(R.id.rl_device_main_info_item).performClick();

		AppSession.await("the switch's screen", () -> home.getSupportFragmentManager()
				.findFragmentById(R.id.content) instanceof Fragment5_1_switch_use_main);
		final String total = home.getString(R.string.smart_switch_yearly_total) + ": 42.75 kWh";
		final TextView yearTotal = (TextView) home.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_yeartotal);
		AppSession.await("the yearly total", () -> total.equals(yearTotal.getText().toString()));

		ViewGroup chart = (ViewGroup) home.findViewById(R.id.rl_fragment5_1_switch_use_main_energy_power_linechart_chart);
		GraphicalView shown = (GraphicalView) chart.getChildAt(chart.getChildCount() - 1);
		Field dataset = GraphicalView.class.getDeclaredField("dataset");
		dataset.setAccessible(true);
		XYSeries series = ((XYMultipleSeriesDataset) dataset.get(shown)).getSeriesAt(0);
		assertEquals(12, series.getItemCount());
		for (int i = 0; i < 12; i++) {
			double expected = series.getX(i) == 3 ? 12.5 : series.getX(i) == 7 ? 30.25 : 0;
			assertEquals("month " + series.getX(i), expected, series.getY(i), 0);
		}
	}
}

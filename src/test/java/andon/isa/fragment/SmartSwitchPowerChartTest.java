package andon.isa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import andon.common.C;
import andon.isa.timewheel.WheelView;
import iSA.common.R;
import iSA.smartswitch.WeconnAPI;
import iSA.smartswitch.WeconnSmartSwitch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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

import standin.smartswitch.StandInSmartSwitch;
import stubs.cloud.CloudServer;

/**
 * The smart switch's energy chart: the home's Wi-Fi plug (the stand-in switch, which reports the
 * energy it used to the power statistics server) is turned on and off from its row in the device
 * list; then the row opens Fragment5_1_switch_use_main, whose refreshLineChart asks the power
 * statistics server for the switch's months (by its MAC with colons, WeconnSmartSwitch.newMAC) and
 * shows this year's total and this year's months on the chart.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSwitchPowerChartTest {

	@Before
	public void startCloud() throws Exception {
		CloudServer.start();
		HomePageSignIn.account();
	}

	/** The switch's searches run on WeconnAPI's static timers and the list's static connection outlives the page. */
	@After
	public void stopCloud() {
		WeconnAPI.stopSearch();
		WeconnAPI.stopUDPContectionForSearch();
		Fragment_5_0_device_main.weconnApi = null;
		if (smartSwitch != null) {
			smartSwitch.stop();
		}
		AppSession.stop();
		CloudServer.stop();
	}

	private StandInSmartSwitch smartSwitch;

	static JSONObject month(int year, int month, double power) throws Exception {
		return new JSONObject().put("year", year).put("month", month).put("power", power);
	}

	/** The home's Devices page opened, until it lists the plug found on the local network. */
	private static WeconnSmartSwitch plugOnTheDeviceList(Act_HomePage home) throws Exception {
		home.findViewById(R.id.more_setting_bt_more).performClick();
		AppSession.await("the device list", () -> home.findViewById(R.id.lv_fragment_5_0_device_main_list) != null);
		WeconnSmartSwitch plug = C.getCurrentHome().getWifiSitchList().get(0);
		AppSession.await("the plug found on the local network", () -> plug.getConnectionStatus() == 1);
		return plug;
	}

	/** The plug's row in the device list, drawn as it is now. */
	private static View plugRow(Act_HomePage home) {
		ListView list = (ListView) home.findViewById(R.id.lv_fragment_5_0_device_main_list);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = ((Map<?, ?>) rows.getItem(i)).get(Fragment_5_0_device_main.SMARTSWITCH);
			if (item != null && HomePageSignIn.PLUG.equals(((WeconnSmartSwitch) item).getMac())) {
				return rows.getView(i, null, list);
			}
		}
		throw new AssertionError("the plug has no row in the device list");
	}

	@Test
	public void switchScreenShowsThisYearsPower() throws Exception {
		final int year = Calendar.getInstance().get(Calendar.YEAR);
		List<JSONObject> months = new ArrayList<JSONObject>();
		months.add(month(year - 1, 12, 99));
		CloudServer.state().power.put("AC:CF:23:00:00:01", months);
		// a 3.6 kW heater: on for 5 s it uses 0.005 kWh, the chart's 0.01
		smartSwitch = new StandInSmartSwitch(HomePageSignIn.PLUG, "127.0.0.1", 9957, 9955, 3600);
		smartSwitch.start();

		final Act_HomePage home = HomePageSignIn.signIn();
		final WeconnSmartSwitch plug = plugOnTheDeviceList(home);
		plugRow(home).findViewById(R.id.civ_device_main_info_item_photo).performClick();
		AppSession.await("the plug on", () -> smartSwitch.isOn());
		Thread.sleep(5000);
		plugRow(home).findViewById(R.id.civ_device_main_info_item_photo).performClick();
		AppSession.await("the plug off, its energy reported", () -> !smartSwitch.isOn()
				&& CloudServer.state().power.get("AC:CF:23:00:00:01").size() == 2);
		plugRow(home).findViewById(R.id.rl_device_main_info_item).performClick();

		AppSession.await("the switch's screen", () -> home.getSupportFragmentManager()
				.findFragmentById(R.id.content) instanceof Fragment5_1_switch_use_main);
		final TextView yearTotal = (TextView) home.findViewById(R.id.tv_fragment5_1_switch_use_main_energy_power_yeartotal);
		final String total = home.getString(R.string.smart_switch_yearly_total) + ": 0.01 kWh";
		AppSession.await("the yearly total", () -> total.equals(yearTotal.getText().toString()));

		ViewGroup chart = (ViewGroup) home.findViewById(R.id.rl_fragment5_1_switch_use_main_energy_power_linechart_chart);
		GraphicalView shown = (GraphicalView) chart.getChildAt(chart.getChildCount() - 1);
		Field dataset = GraphicalView.class.getDeclaredField("dataset");
		dataset.setAccessible(true);
		XYSeries series = ((XYMultipleSeriesDataset) dataset.get(shown)).getSeriesAt(0);
		assertEquals(12, series.getItemCount());
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		for (int i = 0; i < 12; i++) {
			assertEquals("month " + series.getX(i), series.getX(i) == month ? 0.01 : 0, series.getY(i), 0);
		}
	}

	/**
	 * A timer task for Mondays, on at 11 AM, set on the switch's timer page in a zone 5 hours
	 * behind UTC that observes daylight time but not now (its daylight time is in the month half
	 * a year on): 11 AM there is midnight on Tuesday in the switch's clock (UTC+8), so the switch
	 * keeps the task for Tuesday.
	 */
	@Test
	public void timerTaskDayUsesTheOffsetInEffect() throws Exception {
		TimeZone zone = HomePageSignIn.zoneWithDaylightTimeHalfAYearOn();
		try {
			smartSwitch = new StandInSmartSwitch(HomePageSignIn.PLUG, 9957, 9955);
			smartSwitch.start();
			final Act_HomePage home = HomePageSignIn.signIn();
			final WeconnSmartSwitch plug = plugOnTheDeviceList(home);
			plugRow(home).findViewById(R.id.rl_device_main_info_item).performClick();
			AppSession.await("the switch's screen with its free task numbers", () -> home.getSupportFragmentManager()
					.findFragmentById(R.id.content) instanceof Fragment5_1_switch_use_main && plug.getTimerTaskList().size() > 0);
			home.findViewById(R.id.iv_fragment5_1_switch_use_main_task_no_task_add).performClick();
			AppSession.await("the timer page", () -> home.getSupportFragmentManager()
					.findFragmentById(R.id.content) instanceof Fragment5_1_add_and_edit_task);
			home.findViewById(R.id.tv_fragment5_1_switch_task_mon).performClick();
			home.findViewById(R.id.iv_fragment5_1_switch_task_add_and_edit_off).performClick();
			home.findViewById(R.id.ll_fragment5_1_switch_task_add_and_edit_on_time).performClick();
			View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
			((WheelView) popup.findViewById(R.id.wv_setting_time_hour)).setCurrentItem(11);
			((WheelView) popup.findViewById(R.id.wv_setting_time_min)).setCurrentItem(0);
			popup.findViewById(R.id.tv_popup_setting_time_ok).performClick();
			home.findViewById(R.id.tv_fragment4_2c_timelapse_picture_title_save).performClick();
			AppSession.await("the task kept by the switch", () -> plug.getTimerTaskList().get(0).getFirstActionTime() != 0);
			assertEquals("the task's days as the switch keeps them", 2, plug.getTimerTaskList().get(0).getWeek());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}

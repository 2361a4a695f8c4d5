/*
 * Holds static demo data for two cameras in two parallel collections: a MAC-keyed camera map with
 * a display-order list, and a MAC-keyed ISC3 map. The init methods seed the collections, and
 * changeNickName renames an entry in both.
 */
package andon.show.demon.model;

import andon.isa.camera.model.CameraInfo;
import andon.isa.database.ISC3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowModelCommon {

	/**
	 * Keyed by camera MAC; orderByResultList holds the same MACs in display order.
	 */
	public static HashMap<String, CameraInfo> show_camera_list = new HashMap<String, CameraInfo>();
	public static ArrayList<String> orderByResultList = new ArrayList<String>();
	
	public static String currentCameraMac = "";
	public static String MONITORSHOWFRAG = "";	 
	public static String intoIcameraPage = "";

	public static Map<String, ISC3> isc3Lists = new HashMap<String, ISC3>();

	public static void initCameraList()
	{
		if(show_camera_list == null)
			{
				show_camera_list = new HashMap<String, CameraInfo>();
			}

		if(orderByResultList == null)
			{
				orderByResultList = new ArrayList<String>();
			}

		// Seeding happens only on an empty map, so later renames survive repeated calls; the order
		// list is cleared first so it ends as living room then kitchen.
		if(show_camera_list.size()==0)
			{
				orderByResultList.clear();
				CameraInfo liveRoomCamera = new CameraInfo();
				liveRoomCamera.setCameraMAC("004D3200FFFF");
				liveRoomCamera.setCameraTypeInString("ISC3", "showModelCommon");
				liveRoomCamera.setCameraName("Living Room");
				show_camera_list.put(liveRoomCamera.getCameraMAC(), liveRoomCamera);
				orderByResultList.add(liveRoomCamera.getCameraMAC());

				CameraInfo kitchenCamera = new CameraInfo();
				kitchenCamera.setCameraMAC("004D3200EEEE");
				kitchenCamera.setCameraTypeInString("ISC3", "showModelCommon");
				kitchenCamera.setCameraName("Kitchen");
				show_camera_list.put(kitchenCamera.getCameraMAC(), kitchenCamera);
				orderByResultList.add(kitchenCamera.getCameraMAC());
			}
	}

	/**
	 * KidsRoom_Mac equals the kitchen camera's MAC, so that device is "Kitchen" in the camera map
	 * but "Kids Room" in the ISC3 map until renamed.
	 */
	public static String livingRoom_Mac = "004D3200FFFF";
	public static String KidsRoom_Mac = "004D3200EEEE";

	public static void initISC3List()
	{
		if(isc3Lists == null)
		{
			isc3Lists = new HashMap<String, ISC3>();
		}

		// The map is rebuilt whenever it does not hold exactly two entries, which also resets
		// renamed nicknames.
		if(isc3Lists.size() != 2)
		{
			isc3Lists.clear();
			ISC3 liveRoomISC3 = new ISC3();
			liveRoomISC3.setiSC3ID(livingRoom_Mac);
			liveRoomISC3.setNickName("Living Room");
			liveRoomISC3.setIpuID("");
			isc3Lists.put(livingRoom_Mac, liveRoomISC3);

			ISC3 kitchenISC3 = new ISC3();
			kitchenISC3.setiSC3ID(KidsRoom_Mac);
			kitchenISC3.setNickName("Kids Room");
			kitchenISC3.setIpuID("");
			isc3Lists.put(KidsRoom_Mac, kitchenISC3);
		}
	}

	/**
	 * Only the two demo MACs are acted on; any other MAC changes nothing. A non-empty map must
	 * contain the matched MAC, or get returns null and the setter call throws.
	 */
	public static void changeNickName(String mac, String name)
	{
		if(isc3Lists != null && isc3Lists.size() > 0)
		{
			if(mac.equals(KidsRoom_Mac))
			{
				isc3Lists.get(KidsRoom_Mac).setNickName(name);
			}else if(mac.equals(livingRoom_Mac))
			{
				isc3Lists.get(livingRoom_Mac).setNickName(name);
			}
		}

		if(show_camera_list != null && show_camera_list.size() > 0)
		{
			if(mac.equals(KidsRoom_Mac))
			{

				show_camera_list.get(KidsRoom_Mac).setCameraName(name);
			}else if(mac.equals(livingRoom_Mac))
			{
				show_camera_list.get(livingRoom_Mac).setCameraName(name);
			}
		}
	}
	
}

/*
 * Groups devices under an id and a name, with members kept in a map keyed by a string that getInfo
 * writes out as each device's mac. getInfo serialises the name and members to JSON text; the id is
 * not part of that output.
 */
package andon.isa.database;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGroup {

    public static String TAG ="DeviceGroup";
    private String groupID = "";
    private String groupName = "";
    /**
     * Keyed by device mac; putting the same key again replaces the earlier entry, so each mac
     * appears once.
     */
    private HashMap<String,GroupDeviceInfo> dlist = new HashMap<>();
    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the live map, so changes the caller makes show up in later getInfo output.
     */
    public HashMap<String, GroupDeviceInfo> getDlist() {
        return dlist;
    }

    public void setDlist(HashMap<String, GroupDeviceInfo> dlist) {
        this.dlist = dlist;
    }

    /**
     * Builds {"name":...,"devices":[{"mac":...,"type":...}]}, with devices in HashMap iteration
     * order rather than insertion order. A JSONException is printed and whatever was built so far
     * is returned; a null map value would throw a NullPointerException at getType.
     */
    public String getInfo(){
        JSONObject obj = new JSONObject();
        try{
            obj.put("name",groupName);
            JSONArray devArr = new JSONArray();
            for(Map.Entry<String,GroupDeviceInfo> data : dlist.entrySet()){
                JSONObject deviceObj = new JSONObject();
                deviceObj.put("mac", data.getKey());
                deviceObj.put("type",data.getValue().getType());
                devArr.put(deviceObj);
            }
            obj.put("devices",devArr);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return obj.toString();
    }
}

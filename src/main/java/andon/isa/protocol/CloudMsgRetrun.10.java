package andon.isa.protocol;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.DeviceGroup;
import andon.isa.database.GroupDeviceInfo;
import andon.isa.database.KeyPad_PWD;
import andon.isa.database.Logo;
import andon.isa.panelModel.KeyPadFunction;

import iSA.Echo.EchoEntity;
import iSA.smartswitch.WeconnSmartSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class holds the result of the responses from cloud
 */
public class CloudMsgRetrun {
    public Queue<WeconnSmartSwitch> switchList = new LinkedBlockingQueue<WeconnSmartSwitch>();
    public float resultMessage;
    public int resultValue;
    public String returnValue;

    public HashMap<String, String> keyvalue = new LinkedHashMap<String, String>();
    private ArrayList<EchoEntity> echoList = new ArrayList<EchoEntity>();

    public ArrayList<String> keypadpwdarr = new ArrayList<String>();
    public ArrayList<KeyPad_PWD> queuepwd = new ArrayList<KeyPad_PWD>();
    public HashMap<String, DeviceGroup> dglist;
    public String groupid = "";

    /*******************************
     * decode the custom config key/value list.
     */
    public float getCustomConfig(String resultMsg, String logInfo) {
        // Each decoder follows the same steps: depose must accept the message, a returnValue of
        // "-1" returns at once, and the payload is parsed only when the error style is 1. Every
        // path returns resultMessage.
        if (depose(resultMsg)) {
            // "-1" leaves keyvalue as it was, so the caller must check the returned status before
            // reading it.
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {
                try {
                    // The map is replaced before parsing. If a later element is malformed, it
                    // holds only the pairs decoded before that element in this response.
                    keyvalue = new LinkedHashMap<String, String>();
                    JSONArray jsonAParser = new JSONArray(returnValue);
                    Log.i(" CloudMsgRetrun ", "jsonAParser ="
                            + jsonAParser.length());
                    if (jsonAParser != null && jsonAParser.length() > 0) {
                        for (int i = 0; i < jsonAParser.length(); i++) {
                            JSONObject obj = jsonAParser.getJSONObject(i);
                            // Keys keep response order, and a duplicate key keeps its last value.
                            keyvalue.put(obj.getString("key"),
                                    obj.getString("value"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(" CloudMsgRetrun ", "getCustomConfig error"
                            + e.toString());
                    Log.e(" CloudMsgRetrun ", e.getMessage());
                }
            }
        }
        return resultMessage;
    }

    /*******************************
     * decode the Echo binding info of the current home.
     */
    public float getEchoInfo(String resultMsg) {
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {
                try {
                    JSONObject jsonAParser = new JSONObject(returnValue);
                    if (jsonAParser != null && jsonAParser.length() > 0) {
                        // HasEcho and DisarmPasscode are both required. If either is missing, the
                        // exception is raised before the current home's Echo list is touched.
                        int haveEcho = jsonAParser.getInt("HasEcho");
                        String disarmCode = jsonAParser
                                .getString("DisarmPasscode");
                        // Only 1 marks the Echo as in use. Any other value still records the
                        // passcode, with isUse 0.
                        if (haveEcho == 1) {
                            EchoEntity echo = new EchoEntity(C
                                    .getCurrentHome().getHomeID(), disarmCode);
                            echo.setIsUse(1);
                            echoList.add(echo);
                            Log.e(" CloudMsgRetrun ", "\u7ed1\u5b9a\u4e86");
                        } else {
                            EchoEntity echo = new EchoEntity(C
                                    .getCurrentHome().getHomeID(), disarmCode);
                            echo.setIsUse(0);
                            echoList.add(echo);
                            Log.e(" CloudMsgRetrun ", "\u6ca1\u7ed1\u5b9a");
                        }
                    }
                    // The home's list is cleared and then replaced by echoList. This runs even
                    // when the object was empty.
                    C.getCurrentHome().getEchoList().clear();
                    C.getCurrentHome().setEchoList(echoList);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(" CloudMsgRetrun ", "getCustomConfig error"
                            + e.toString());
                    Log.e(" CloudMsgRetrun ", e.getMessage());
                }
            }
        }
        return resultMessage;
    }

    /*******************************
     * decode the result of setting the Echo info.
     */
    public float setEchoInfo(String resultMsg) {
        // Both branches yield resultMessage, so the result depends only on what depose leaves in
        // it.
        return depose(resultMsg) && returnValue.equals(String.valueOf(-1)) ? resultMessage
                : resultMessage;
    }

    /*******************************
     * decode the result of deleting the Echo.
     */
    public float delEcho(String resultMsg) {
        return depose(resultMsg) && returnValue.equals(String.valueOf(-1)) ? resultMessage
                : resultMessage;
    }

    /*******************************
     * decode the WiFi plugs list.
     */
    public float getWiFiPlugList(String resultMsg) {
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {
                WeconnSmartSwitch wss;
                try {

                    JSONArray jsonArray = new JSONArray(returnValue);
                    // The queue is replaced, not cleared. A holder of the old reference keeps the
                    // old plugs.
                    switchList = new LinkedBlockingQueue<WeconnSmartSwitch>();

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is re-parsed from its string form. A non-object element
                            // fails the cast and ends the loop, leaving the plugs decoded so far.
                            JSONTokener jsonTElement = new JSONTokener(
                                    jsonArray.getString(i));
                            JSONObject jsonObjElement = (JSONObject) jsonTElement
                                    .nextValue();

                            wss = new WeconnSmartSwitch(jsonObjElement
                                    .getString("mac"));
                            wss.setNickName(jsonObjElement.getString("nickname"));

                            wss.setProductModel(jsonObjElement.getString("pm"));
                            wss.setFirmwareVersion(jsonObjElement
                                    .getString("fwv"));
                            wss.setHardwareVersion(jsonObjElement
                                    .getString("hwv"));

                            Logo logo = new Logo();
                            logo.setRemoteUrl(jsonObjElement
                                    .getString("logoUrl"));
                            wss.setLogo(logo);

                            // The cloud list carries no live state, so connection, on/off and
                            // power start at zero until a device reports.
                            wss.setConnectionStatus(0);
                            wss.setOnOffStatus(0);
                            wss.setRTPower(0.0);
                            switchList.add(wss);
                        }
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun getWiFiPlugList", "ERROR JSON decode:"
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

    /*******************************
     * decode the keypad pwd operation and return key pwd id.
     */
    public float addKeypadPwd(String resultMsg) {
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {

                try {

                    JSONArray jsonarr = new JSONArray(returnValue);

                    if (jsonarr != null && jsonarr.length() > 0) {
                        // The id list is replaced only for a non-empty array. An empty response
                        // leaves the ids from the previous call.
                        keypadpwdarr = new ArrayList<String>();
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONTokener jsonTElement = new JSONTokener(
                                    jsonarr.getString(i));
                            JSONObject jsonObjElement = (JSONObject) jsonTElement
                                    .nextValue();

                            keypadpwdarr.add(jsonObjElement
                                    .getString("pwd_id"));
                        }
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun addKeypadPwd", "ERROR JSON decode:"
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

    /*******************************
     * decode the result of keypad password.
     */
    public float getKeypadPwd(String resultMsg) {
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {

                try {

                    JSONArray jsonarr = new JSONArray(returnValue);
                    
                    if (jsonarr != null && jsonarr.length() > 0) {
                            // Clearing happens only for a non-empty array, so an empty response
                            // keeps the previous passwords.
                            queuepwd.clear();
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONTokener jsonTElement = new JSONTokener(
                                    jsonarr.getString(i));
                            JSONObject jsonObjElement = (JSONObject) jsonTElement
                                    .nextValue();
                            
                            KeyPad_PWD pwd = new KeyPad_PWD();
                            pwd.setId(jsonObjElement.getString("id"));
                            pwd.setName(jsonObjElement.getString("name"));
                            
                            try {
								// The stored password is decrypted with the current home's secret
								// key.
								pwd.setPwd(KeyPadFunction.XXTEAKeyPadPasswordD(C.getCurrentHome().getSecretKey(), jsonObjElement.getString("pwd")));
							} catch (Exception e) {
								// A failed decryption falls back to "0000", so one bad entry does
								// not drop the list. A missing non-password field still aborts the
								// loop.
								pwd.setPwd("0000");
							}
                            
                            pwd.setIs_primary(jsonObjElement.getInt("is_primary"));
                            pwd.setBegin_ts(jsonObjElement.getString("begin_ts"));
                            pwd.setEnd_ts(jsonObjElement.getString("end_ts"));
                            pwd.setBegin_repeat(jsonObjElement.getString("begin_repeat"));
                            pwd.setEnd_repeat(jsonObjElement.getString("end_repeat"));
                            pwd.setDisplay_repeat(jsonObjElement.getString("display_repeat"));
                            pwd.setEnable_state(jsonObjElement.getInt("enable_state"));
                            pwd.setSchedule_type(jsonObjElement.getInt("schedule_type"));
                            
                            queuepwd.add(pwd);
                        }
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun getKeypadPwd", "ERROR JSON decode:"
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

    /******************************
     * decode the return result of adding a device group
     */
    public float addDeviceGroup(String resultMsg) {
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }

            if (C.getErrorStyle(resultMessage) == 1) {

                try {
                    // The reset means a response without a groupid, or with a null one, leaves
                    // groupid as "".
                    groupid = "";
                    Log.i(" CloudMsgRetrun ", "addDeviceGroup returnValue="
                            + returnValue);
                    JSONTokener jsonTElement = new JSONTokener(returnValue);
                    JSONObject jsonObjElement = (JSONObject) jsonTElement
                            .nextValue();

                    if (!jsonObjElement.isNull("groupid")) {
                        groupid = jsonObjElement.getString("groupid");
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun getWiFiPlugList", "ERROR JSON decode:"
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

    /*****************************
     * decode the return result of updating a device group.
     */
    public float updateDeviceGroup(String resultMsg) {
        if (depose(resultMsg)) {
            // Only results of at most two characters are parsed. For example, "0", "1" and "-1"
            // parse as numbers, while anything longer sets resultValue to -1.
            if (returnValue.length() > 2) {
                resultValue = -1;
                return resultMessage;
            } else {
                try {
                    // A short non-numeric value such as "ab" also ends as -1.
                    resultValue = Integer.parseInt(returnValue);
                } catch (Exception ex) {
                    resultValue = -1;
                    ex.printStackTrace();
                }
            }

        }
        return resultMessage;
    }

    /***********************
     * decode the result of deleting a device group
     */
    public float deleteDeviceGroup(String resultMsg) {
        if (depose(resultMsg)) {
            // This uses the same two-character rule as updateDeviceGroup.
            if (returnValue.length() > 2) {
                resultValue = -1;
                return resultMessage;
            } else {
                try {
                    resultValue = Integer.parseInt(returnValue);
                } catch (Exception ex) {
                    resultValue = -1;
                    ex.printStackTrace();
                }
            }

        }
        return resultMessage;
    }

    /******************************
     * decode the return result of the device group list.
     */
    public float getDeviceGroupList(String resultMsg) {
        if (depose(resultMsg)) {
            if (returnValue.equals(String.valueOf(-1))) {
                return resultMessage;
            }
            if (C.getErrorStyle(resultMessage) == 1) {
                try {

                    JSONArray jsonArray = new JSONArray(returnValue);

                    // The map is rebuilt on every decode. A group is added only after all its
                    // devices parse, so a failure keeps the earlier groups.
                    dglist = new HashMap<String, DeviceGroup>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Log.i(" CloudMsgRetrun ",
                                    "-------------------------------------------dglist");
                            DeviceGroup dg = new DeviceGroup();

                            JSONTokener jsonTElement = new JSONTokener(
                                    jsonArray.getString(i));
                            JSONObject jsonObjElement = (JSONObject) jsonTElement
                                    .nextValue();
                            dg.setGroupID(jsonObjElement.getString("id"));
                            dg.setGroupName(jsonObjElement.getString("name"));
                            Log.i(" CloudMsgRetrun ", "name="
                                    + jsonObjElement.getString("name"));
                            // A group whose devices field is absent or null keeps an empty device
                            // list and is left out of dglist below.
                            if (!jsonObjElement.isNull("devices")) {
                                
                                JSONArray gdjsonArray = new JSONArray(
                                        jsonObjElement.getString("devices"));
                                
                                if (gdjsonArray != null
                                        && gdjsonArray.length() > 0) {
                                    for (int j = 0; j < gdjsonArray.length(); j++) {
                                        JSONObject obj = gdjsonArray
                                                .getJSONObject(j);
                                        GroupDeviceInfo gdi = new GroupDeviceInfo();
                                        com.bratano.common.Log.i(" CloudMsgRetrun ",
                                                "gdjsonArray i=" + j);
                                        // A missing or null mac leaves the device's mac as it was
                                        // at construction.
                                        if (!obj.isNull("mac")) {
                                            gdi.setDevicemac(obj
                                                    .getString("mac"));
                                            com.bratano.common.Log.i(" CloudMsgRetrun ",
                                                    "gdjsonArray mac="
                                                            + obj.getString("mac"));
                                        }
                                        if (!obj.isNull("type")) {
                                            // The type arrives as a string. A non-numeric value
                                            // throws NumberFormatException, and the outer catch
                                            // then stops the whole list.
                                            gdi.setType(Integer.parseInt(obj
                                                    .getString("type")));
                                        }

                                        // Devices are keyed by mac, so a repeated mac keeps its
                                        // last entry, and an entry with an empty mac is skipped.
                                        if (gdi != null
                                                && !gdi.getDevicemac().equals("")) {
                                            dg.getDlist().put(
                                                    gdi.getDevicemac(), gdi);
                                        }
                                        
                                        Log.i(" CloudMsgRetrun ",
                                                "dg dlist gdi="
                                                        + gdi.getDevicemac());
                                    }
                                }
                            }
                            if (dg.getDlist() != null
                                    && dg.getDlist().size() > 0) {
                                // Only groups with at least one device are kept, keyed by group
                                // id. A repeated id keeps the last group.
                                dglist.put(dg.getGroupID(), dg);
                            }
                            Log.i(" CloudMsgRetrun ", "dg dlist size="
                                    + dglist.size());

                        }
                    }

                } catch (Exception e) {
                    Log.e(" CloudMsgRetrun getDeviceGroupList",
                            "ERROR JSON decode:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return resultMessage;
    }

}

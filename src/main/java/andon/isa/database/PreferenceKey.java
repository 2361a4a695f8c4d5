/*
 * Gathers string constants as public static fields so that callers share one spelling of each
 * value instead of repeating the literal. Nothing here reads or writes anything; each field only
 * carries text. The fields are static but not final, so an assignment to one changes the value
 * that every later reader of that field sees.
 */
package andon.isa.database;

public class PreferenceKey {
    
    public static String TAG                        = "PreferenceKey";
    public static String TESUSERNAME                = "testUserName";
    public static String USER_PASSWORD              = "password";
    public static String iSA                        = "iSA";
    /**
     * PHONENUM and phoneNum further down hold the same text, "phoneNum", so the two field names
     * address one value, and changing only one of them makes them differ.
     */
    public static String PHONENUM                   = "phoneNum";
    public static String COUNTRYCODE                = "countryCode";
    public static String COUNTRY                    = "country";
    /**
     * ISUPDATETIP, LASTIPUID, LASTHOMEID and USER_UUID begin with a hyphen, while
     * DEFAULT_CAMERA_MAC and showmode end with an underscore, unlike the other values; any code
     * that joins one of them to another string carries that character into the result.
     */
    public static String ISUPDATETIP                = "-istcpupdataTip";
    public static String isFirstintoHome_security   = "isf";
    public static String ISTIMEZONE                 = "isSetTimezone";
    public static String ISREMEMBER                 = "isRemember";
    public static String LASTIPUID                  = "-ipuid";
    public static String isShowFamilyMask           = "isShowFamilyMask";
    public static String isFirstInstall             = "isFirstInstall";
    public static String MONITORSHOWFRAG            = "monitorShowFrag";
    public static String SHOWDEMON_MONITORSHOWFRAG  = "showdemon_monitorShowFrag";
    public static String ICAMERASHOWFRAG            = "icameraShowFrag";
    public static String SHOWDEMON_ICAMERASHOWFRAG  = "showdemon_icameraShowFrag";
    public static String Firmware                   = "firmware";
    public static String DEFAULT_CAMERA_MAC         = "defaultMac_";
    public static String phoneNum                   = "phoneNum";
    public static String setphonetip                = "setphonetip";
    public static String NOTIFICATION_REGISTER_ID   = "notification_ID";
    public static String MI_PUSH_REGISTER_ID        = "mi_push_ID";
    public static String showguidance               = "showguidance";
    public static String log_Token                  = "logtoken";
    public static String image_Token                = "imagetoken";
    public static String showTerm_Conditions        = "showTermConditions";
    public static String userTest_redmine_un        = "redmineLogin_un";
    public static String userTest_redmine_pwd       = "redmineLogin_pwd";
    public static String showmode 				    = "showmode_";

    public static String CURRENT_USER_PHONE        = "current_user_phone";            // 存储当前用户手机
    public static String tackPhotoFragment          = "fragment";
    public static String USER_DISPLAY_SET           = "display_state";
    public static String term_Conditions_version = "term_Conditions_version";
    public static String USER_SHOW_LIVE_VIEW_MENU   = "liveViewMenu_status";
    
    /**
     * The two MQTT values are plain names like the rest; only the topic entry has a note on its
     * meaning.
     */
    public static String MQTT_CLIENT_ID             = "mqtt_client_id";
    public static String MQTT_TOPIC_ARRAY           = "mqtt_topic_array";               // 需要订阅的topic
    
    public static String ISC3TIMEZONE   = "isc3timezone";

    /**
     * UUIDKEY ("UUID") and USER_UUID ("-uuid") are different strings, so they cannot stand in for
     * each other.
     */
    public static String UUIDKEY        = "UUID";
    public static String LASTHOMEID     = "-lasthomeid";

    public static String SHOWDRAWMASK       = "showdrawmask";
    public static String HOMEPIC            = "home";
    public static String SHOWCONTROLMASK    = "showcontrolmask";
    public static String SHOWMEMBERMASK     = "showmembermask";
    public static String USER_UUID          = "-uuid";
    public static String SHOWSENSOR_EXPAINATION     = "sensor_expaination";
    public static String SHOWCAMERA_EXPAINATION     = "camera_expaination";
    /**
     * SHOWZONEPOP's value, "isc3s_pop", shares no text with the field name, so a search for the
     * stored text will not find the field by its name.
     */
    public static String SHOWZONEPOP        = "isc3s_pop";
    
}

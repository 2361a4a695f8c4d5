package andon.isa.database;

/**
 * @ClassName: FirmwareUpdateMode
 * @Description: 设备更新实体
 */
public class FirmwareUpdateMode {
	public static String TAG = "FirmwareUpdateMode";
	
	private static final int tag = 0;				//标签
	private static final int ipu = 1;				//网关
	private static final int camera = 2;			//摄像机
	/**
	 * Type defaults to tag; 0, 1 and 2 select tag, gateway and camera updates.
	 */
	private int Type = tag;							//更新类型
}

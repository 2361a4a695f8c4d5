package andon.viewcontrol;

/** 数据返回接口 */
public interface ParseCallback {
	
	/** 转换数据 */
	public Object parse(String data);
	
}

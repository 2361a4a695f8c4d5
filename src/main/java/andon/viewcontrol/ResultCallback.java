/*
 * Callback contract for a request's outcome: an Object on success, a float on failure.
 */
package andon.viewcontrol;

public interface ResultCallback {
	
	/** 请求成功，使用成功回掉的结果必须对result进行类型转换 **/
	void onSuccess(Object result);
	/** 请求失败，使用失败回掉的结果必须对float进行转换成int类型 **/
	void onFail(float result);
	
}

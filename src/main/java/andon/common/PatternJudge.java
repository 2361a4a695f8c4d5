/*
 * Static checks for user input: a phone number gives a result code, a password needs at least
 * PWD_LENGHT characters, and an email must match a pattern.
 */
package andon.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * verify whether is suit for需求
 */
public class PatternJudge {
	public static String TAG = "PatternJudge:";
	
	public static final int PWD_LENGHT = 8;
    
	/**
	 * Returns 0 for invalid input, 1 for all digits not starting with 867 or 907, 2 for digits
	 * starting with one of them, and 3 for a +1 number that is not 10 digits during precheck.
	 * Example: "+1_2345678901" becomes "2345678901", which is 10 digits and returns 1.
	 */
	public  static int telephoneNumber(String phoneNum,boolean isPrecheck){
		if(phoneNum!=null && phoneNum.length()>=4){
			if(phoneNum.charAt(0)=='+'){
				phoneNum = phoneNum.replace("_", "");
				Log.i(TAG+":telephoneNumber","phoneNum 1 ="+phoneNum);
				if(phoneNum.substring(0, 2).equals("+1")){
					phoneNum = phoneNum.substring(2, phoneNum.length());
					if(phoneNum.length()!=10&&isPrecheck){
						return 3;
					}
					
				}else{
					// Any other "+" prefix loses three characters, the plus and two digits.
					phoneNum = phoneNum.substring(3, phoneNum.length());
				}
				Log.i(TAG+":telephoneNumber","phoneNum 2 ="+phoneNum);
			}
			Log.d(TAG+"phoneNum=",phoneNum);
			//检测是否为全部由数字组成的字符串
			
			if(!phoneNum.matches("^[0-9]*$")){
				return 0;	
			}else{
				if(!(phoneNum.startsWith("867")||phoneNum.startsWith("907"))){
					return 1;
				}else{
					return 2;
				}
			}
		}
		return 0;		// incorrect phone number
	}

	public  static boolean petName(String name){

		return false;

	}

	public  static boolean passWord(String pw){
		if(pw==null||pw.length()<PWD_LENGHT){
			return false;
		}
		return true;
	}

	public  static boolean zoneDescription(String text){

		return false;
	}

	// /检查email
	public static  boolean checkEmail(String email) {

		if (email != null) {
			Log.e(TAG+":checkEmail","邮箱为" + email);
			Pattern pattern = Pattern
					.compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
			Matcher matcher = pattern.matcher(email);
			if (matcher.matches()) {
				return true;
			}
		}
		return false;
	}
	public boolean register(String name,String password,String phone,String email){
		return true;
	}
	
	public void Login(String name,String password){

	}
}

/*
 * Holds the position, size, colours, text and link of one ad-page button, with defaults set by the
 * constructor and values filled by readFromJson. readFromJson reads the keys one by one into a new
 * instance, so a missing or mistyped key ends the reading at that point.
 */
package andon.isa.database;

import andon.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ADButtonStyle {
	private static final String TAG="ADButtonStyle";
	
	public boolean visible;
	public int leftInDP;
	public int topInDP;
	public int widthInDP;
	public int heightInDP;
	public String bgImgUrl;
	public String bgImgName;
	
	public String bgColor;
	public float bgAlpha;
	public String text;
	public int textSizeInSP;
	public String textColor;
	public String linkUrl;
	
	private String jsonString;

	public ADButtonStyle(){
		visible=false;
		leftInDP=0;
		topInDP=0;
		widthInDP=0;
		heightInDP=0;
		bgImgUrl="";
		bgImgName="";
		bgColor="";
		bgAlpha=1.0f;
		text="";
		// The defaults stay in effect for any key not reached by readFromJson: 18 sp text in black
		// and the fixed link URL.
		textSizeInSP=18; 
		textColor="#000000"; 
		linkUrl="https://www.vendor.example";
		jsonString="";
	}
	
	public static ADButtonStyle readFromJson(JSONObject jobj){
		ADButtonStyle btnStyle=new ADButtonStyle();
		Log.d(TAG, "json = "+jobj.toString());
		try {
			btnStyle.jsonString=jobj.toString();
			btnStyle.visible=jobj.getBoolean("visible");
			btnStyle.leftInDP=jobj.getInt("left");
			btnStyle.topInDP=jobj.getInt("top");
			btnStyle.widthInDP=jobj.getInt("width");
			btnStyle.heightInDP=jobj.getInt("height");
			btnStyle.bgImgName=jobj.getString("btn_bg_img_name");
			btnStyle.bgImgUrl=jobj.getString("btn_bg_img_url");
			btnStyle.bgColor=jobj.getString("btn_bg_color");
			// getDouble is narrowed to float, so alpha keeps only float precision.
			btnStyle.bgAlpha=(float)jobj.getDouble("btn_bg_alpha");
			btnStyle.text=jobj.getString("btn_text");
			btnStyle.textSizeInSP=jobj.getInt("btn_text_size");
			btnStyle.textColor=jobj.getString("btn_text_color"); 
			btnStyle.linkUrl=jobj.getString("btn_link_url");
		} catch (JSONException e) {
			Log.e(TAG, "readFromJson exception: "+e.getMessage());
			e.printStackTrace();
		}
		// The instance is returned even after an exception. For example, if "btn_text" is absent,
		// visible through bgAlpha come from the JSON, while text, size, colour and link keep the
		// constructor values.
		return btnStyle;
	}
}

/*
 * Builds the byte payload of an ipu settings message, and holds the setting codes, sound levels
 * and two-byte delay values that go into it. Each setType method takes a different input shape,
 * stores sendType, derives backType and rebuilds data through its matching sortdata method. Every
 * payload starts with a count byte, followed by code/value groups.
 */
package andon.isa.setting;

import andon.common.ByteOperator;
import andon.common.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *ipu设置协议信息
 * ***/
public class Ipu_Setting_Tcp {
	public String TAG = "setting:";
	/**
	 * Codes and level values overlap in one byte space: alarmsound, threa_Sound_Lv and doorSound
	 * are all 0x03. Only their position in data tells them apart.
	 */
	public static final byte alarmTime = (byte) 0x01;
	public static final byte paicTime = (byte) 0x02;
    public static final byte alarmsound = (byte) 0x03;
	public static final byte paicsound = (byte) 0x04;
	public static final byte high_Sound_Lv =(byte) 0x08 ;
	public static final byte mid_Sound_Lv = (byte) 0x06;
	public static final byte low_Sound_Lv = (byte) 0x04;
	public static final byte threa_Sound_Lv = (byte) 0x03;
    public static final byte doorSound = (byte) 0x03;
	public static final byte paicSound = (byte) 0x02;
	public static final byte closeSound = (byte) 0x00;
	public static final byte keySound = (byte) 0x01;
	public static final byte BeepSound = (byte) 0x04;
	/**
	 * sound and timetype are the send types the setType methods recognise, and backSound and
	 * backTime are the reply types they map to.
	 */
	public static final byte sound = (byte)0x13;
	public static final byte backSound = (byte)0x14;
	public static final byte timetype = (byte)0x15;
	public static final byte backTime = (byte)0x16;

	//响铃延时
	public byte[] delaytime = mid_Time;
	//排查延时
	public byte[] paicdelaytime = mid_Time;

	public        byte[]      data;		/**最开始一个字节为有几个修改，然后依次为设置码和设置码对应的含义，data为需要设置的内容。**/
	public byte sendType = sound;

	public byte backType = backSound;

	public  byte defaultSound = high_Sound_Lv;
	
	public static final byte[] high_Time = { (byte) 0xB4, (byte) 0};
	/**
	 * delaytime and paicdelaytime hold this very array, not a copy, so writing into their elements
	 * changes the constant for every instance.
	 */
	public static final byte[] mid_Time = { (byte)0x3c, (byte)0};
	public static final byte[] low_Time = { (byte)0x1e, (byte)0};
	public static final byte[] ten_Time = { (byte)0x0A, (byte)0};
	public static final byte[] three_Time = { (byte)0x2C, (byte)0x01};
	public static final byte[] zero_Time = { 0,0};
	public static final byte[] timely = {0,0};
	public static float msgResult = -1;
	/**
	 * Only setType stores its map here; setType1, setType2 and setType3 leave this field
	 * unchanged.
	 */
	public HashMap<Byte,Byte> settingType;
    public void setType(HashMap<Byte,Byte> settingType ,byte sendType){
    	this.settingType = settingType;
    	this.sendType = sendType;
    	// Any sendType other than sound or timetype leaves backType at its previous value, which
    	// starts as backSound.
    	switch (sendType){
			case sound:{
				this.backType = backSound;
			}break;
			case timetype:{
				this.backType = backTime;
			}
			default:break;
		}
		data = sortdata(settingType);
    }

	public void setType1(HashMap<Byte,byte[]> settingType ,byte sendType){
		this.sendType = sendType;
		switch (sendType){
			case sound:{
				this.backType = backSound;
			}break;
			case timetype:{
				this.backType = backTime;
			}
			default:break;
		}
		data = sortdata1(settingType);
	}

	public void setType2(byte settingType,byte[] value, byte sendType){
		this.sendType = sendType;
		switch (sendType){
			case sound:{
				this.backType = backSound;
			}break;
			case timetype:{
				this.backType = backTime;
			}
			default:break;
		}
		data = sortdata2(settingType,value);
	}
	public void setType3(byte settingType,byte value, byte sendType){
		this.sendType = sendType;
		switch (sendType){
			case sound:{
				this.backType = backSound;
			}break;
			case timetype:{
				this.backType = backTime;
			}
			default:break;
		}
		data = sortdata3(settingType,value);
	}

    /**重新拼接data数据***/
    public  byte[] sortdata(HashMap<Byte,Byte> list){
    	byte[]  data ;
    	// The layout is one count byte, then a key and a value per entry. {0x01→0x04, 0x03→0x08}
    	// gives [2, k, v, k, v], with the pairs in HashMap iteration order rather than insertion
    	// order.
    	data = new byte[list.size() * 2 + 1];
    	// Above 127 entries the cast wraps the count to a negative byte.
    	data[0] = (byte)list.size();
    	Iterator<Map.Entry<Byte, Byte>> iter = list.entrySet().iterator();
    	int index = 1;
    	while(iter.hasNext()){
    		Map.Entry<Byte, Byte> en = iter.next();    	
    		data[index]= en.getKey();	
    		index++;
    		data[index] = en.getValue();
    		index++;    		
    	}    	
    	return data;
    }

	public  byte[] sortdata1(HashMap<Byte,byte[]> list){
		byte[]  data ;
		// Each entry gets three bytes: the key, then a two-byte slot filled through
		// ByteOperator.byteArrayCopy. After the key, index advances by two whatever the value's
		// length.
		data = new byte[list.size()*3 + 1];
		data[0] = (byte)list.size();
		Iterator<Map.Entry<Byte,byte[]>> iter = list.entrySet().iterator();
		int index = 1;
		while(iter.hasNext()){
			Map.Entry<Byte,byte[]> en = iter.next();
			data[index]= en.getKey();
			index++;
			for (int i = 0;i<en.getValue().length;i++){
				Log.d(TAG,"生成data="+en.getValue()[i]);
			}

			ByteOperator.byteArrayCopy(data, index, en.getValue(), 0, en.getValue().length-1);
			index = index+2;
		}
		return data;
	}

	public  byte[] sortdata2(byte settingType,byte[] value){
		// The layout is fixed: [1, settingType, two-byte slot], with value copied into the slot
		// starting at position 2.
		byte[]  data = new byte[4];
		data[0] =(byte)1;
		data[1]=settingType;
		for (int i = 0;i<value.length;i++){
			Log.d(TAG,"生成data="+value[i]);
		}
		ByteOperator.byteArrayCopy(data, 2, value, 0, value.length-1);
		return data;
	}
	public  byte[] sortdata3(byte settingType,byte value){
		byte[]  data = {(byte) 1,settingType,value};
		return data;
	}
}

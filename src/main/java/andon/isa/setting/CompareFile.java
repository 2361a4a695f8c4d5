/*
 * Rebuilds a sensor backup image so it keeps only the sensors that appear in a given sensor queue.
 * The image is treated as a 42-byte header, whose bytes 40 and 41 hold the record count as two hex
 * characters, followed by 40-byte sensor records, each keyed by the MAC string cut from inside it.
 * Each compare overload maps those MACs to record indexes, walks the queue to pick matched records
 * and drop unmatched sensors, then writes a compacted image. The result goes into newbackupFile as
 * Base64, and isMatch records whether both sides agreed.
 */
package andon.isa.setting;

import andon.common.ByteOperator;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.isa.database.Sensor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

public class CompareFile {
	private String TAG = "CompareBackFile";
	/**
	 * Base64 of the image built by the latest compare call; read it after compare returns.
	 */
	public String newbackupFile;
	/**
	 * Starts true and is only ever set to false, so once any call finds a mismatch it stays false
	 * for later calls on this instance.
	 */
	public Boolean isMatch=true;
	
	/**
	 * Same logic as the queue overload, with the queue taken from the IPU; unmatched sensors are
	 * removed from that queue and the queue is returned.
	 */
	public Queue<Sensor> compare(byte[] backupFile,IPU ipuSensorInfo)
	{
		Queue<Sensor> sensorQueue;
		sensorQueue=ipuSensorInfo.getSensorQueue();
		Log.e(TAG,"sensorQueue="+sensorQueue+" , "+(sensorQueue==null?"null":sensorQueue.size()));
		String filecount;
		byte macbyte[]; 
		int count=0,sensorNum;
		byte[]  bufount=ByteOperator.byteArrayCut(backupFile, 40, 41);
		Log.d(TAG,"backupfile:"+ByteOperator.byteArrayToHexString(backupFile));
		Log.e(TAG,"backupfile count:"+ByteOperator.byteArrayToHexString(bufount));
		sensorNum=Integer.parseInt(ByteOperator.byteArrayToString(bufount),16);
		// Caps the header count by how many whole records the array holds, e.g. length 162 gives
		// (162-42)/40 = 3.
		sensorNum=Math.min(sensorNum, Math.max(0, (backupFile.length-42)/40));
		Log.d(TAG,"sensorNum:"+sensorNum);
		Map<String,Integer> map=new HashMap<String,Integer>();
		int [] sensorLocation= new int[sensorNum]; 
		String mac;
		String inputString=new String();
		Log.d(TAG+":compare","sensorNum:"+sensorNum);
		int i;
		for(i=0;i<sensorNum;i++)
		{
			// Record i starts at 42+40i, so its MAC is cut from bytes 48+40i through 55+40i.
			macbyte=ByteOperator.byteArrayCut(backupFile, 8+(i+1)*40, 15+(i+1)*40);
			mac=ByteOperator.byteArrayToString(macbyte);
			Log.d(TAG+":add sensor mac to map","sensorID"+i+":"+mac);
			// A duplicate MAC keeps only its later record index.
			map.put(mac, i);
		}
		Iterator<Sensor> it = sensorQueue.iterator();
		Sensor sensor;
		while(it.hasNext()) {
			sensor = it.next();
			inputString = sensor.getMac();
			Log.d(TAG+":get one sensor mac from cloud list","sensorID :"+inputString);
			if(map.containsKey(inputString))
			{
				Log.d(TAG+":find one","sensorID :"+inputString);
				sensorLocation[count]=map.get(inputString);
				// Removing the entry lets each backup record match at most once, and leaves only
				// unmatched records in the map.
				map.remove(inputString);
				count++;
				Log.d(TAG+":count"," "+count);
			}
			else {
				Log.d(TAG+":not found","sensorID :"+inputString);
				// Sensors with no backup record are dropped from the returned queue.
				sensorQueue.remove(sensor);
				isMatch=false;
			}
		}
		// Leftover entries are backup records for sensors absent from the queue.
		if(map.size()>0)
			isMatch=false;
		// Header plus one 40-byte slot per matched sensor.
		int newfilelength=count*40+42;
		byte[] newbyte = new byte[newfilelength];
		Log.d(TAG,"new byte length:"+newbyte.length);
		
		ByteOperator.byteArrayCopy(newbyte, 0, backupFile, 0, 39);
		Log.d(TAG,"AP info copy:"+ByteOperator.byteArrayToHexString(newbyte));
		Log.d(TAG+":CompareFile","count:"+count);
		// The count is written as ASCII hex, e.g. 10 gives "a", stored as '0','a'; 26 gives
		// '1','a'.
		filecount=Integer.toHexString(count);
		if(filecount.length()==1)
		{
			newbyte[40]=Integer.toHexString(0).getBytes()[0];
			newbyte[41]=filecount.getBytes()[0];
        }
        else 
        	if(filecount.length()==2)
        {
        	newbyte[40]=filecount.getBytes()[0];
			newbyte[41]=filecount.getBytes()[1];
        }
        else{
        	// Counts of 256 or more need three hex digits, so the field is left as zero bytes.
        	newbyte[40]=0;
			newbyte[41]=0;
        }
        
		Log.d(TAG,"AP info copy:"+ByteOperator.byteArrayToHexString(newbyte));
		for(i=0;i<count;i++)
		{
			
			Log.d(TAG,"sensor info copy:"+i);
			// Matched records are packed in queue order, so slot i takes the record at index
			// sensorLocation[i].
			ByteOperator.byteArrayCopy(newbyte, i*40+42, backupFile, sensorLocation[i]*40+42,(sensorLocation[i])*40+81);
		}
		
		Log.d(TAG,"备份文件==="+ByteOperator.byteArrayToHexString(newbyte));
		newbackupFile=ByteOperator.byteArrayToBase64(newbyte);
		return sensorQueue;
	}
	
	/**
	 * Takes the sensor queue directly and edits it in place the same way.
	 */
	public Queue<Sensor> compare(byte[] backupFile,Queue<Sensor> sensorQueue)
	{
		Log.e(TAG,"sensorQueue="+sensorQueue+" , "+(sensorQueue==null?"null":sensorQueue.size()));
		String filecount;
		byte macbyte[]; 
		int count=0,sensorNum;
		byte[]  bufount=ByteOperator.byteArrayCut(backupFile, 40, 41);
		Log.d(TAG,"backupfile:"+ByteOperator.byteArrayToHexString(backupFile));
		Log.e(TAG,"backupfile count:"+ByteOperator.byteArrayToHexString(bufount));
		sensorNum=Integer.parseInt(ByteOperator.byteArrayToString(bufount),16);
		sensorNum=Math.min(sensorNum, Math.max(0, (backupFile.length-42)/40));
		Log.d(TAG,"sensorNum:"+sensorNum);
		Map<String,Integer> map=new HashMap<String,Integer>();
		int [] sensorLocation= new int[sensorNum]; 
		String mac;
		String inputString=new String();
		Log.d(TAG+":compare","sensorNum:"+sensorNum);
		int i;
		for(i=0;i<sensorNum;i++)
		{
			macbyte=ByteOperator.byteArrayCut(backupFile, 8+(i+1)*40, 15+(i+1)*40);
			mac=ByteOperator.byteArrayToString(macbyte);
			Log.d(TAG+":add sensor mac to map","sensorID"+i+":"+mac);
			map.put(mac, i);
		}
		Iterator<Sensor> it = sensorQueue.iterator();
		Sensor sensor;
		while(it.hasNext()) {
			sensor = it.next();
			inputString = sensor.getMac();
			Log.d(TAG+":get one sensor mac from cloud list","sensorID :"+inputString);
			if(map.containsKey(inputString))
			{
				Log.d(TAG+":find one","sensorID :"+inputString);
				sensorLocation[count]=map.get(inputString);
				map.remove(inputString);
				count++;
				Log.d(TAG+":count"," "+count);
			}
			else {
				Log.d(TAG+":not found","sensorID :"+inputString);
				sensorQueue.remove(sensor);
				isMatch=false;
			}
		}
		if(map.size()>0)
			isMatch=false;
		int newfilelength=count*40+42;
		byte[] newbyte = new byte[newfilelength];
		Log.d(TAG,"new byte length:"+newbyte.length);
		
		ByteOperator.byteArrayCopy(newbyte, 0, backupFile, 0, 39);
		Log.d(TAG,"AP info copy:"+ByteOperator.byteArrayToHexString(newbyte));
		Log.d(TAG+":CompareFile","count:"+count);
		filecount=Integer.toHexString(count);
		if(filecount.length()==1)
		{
			newbyte[40]=Integer.toHexString(0).getBytes()[0];
			newbyte[41]=filecount.getBytes()[0];
        }
        else 
        	if(filecount.length()==2)
        {
        	newbyte[40]=filecount.getBytes()[0];
			newbyte[41]=filecount.getBytes()[1];
        }
        else{
        	newbyte[40]=0;
			newbyte[41]=0;
        }
        
		Log.d(TAG,"AP info copy:"+ByteOperator.byteArrayToHexString(newbyte));
		for(i=0;i<count;i++)
		{
			
			Log.d(TAG,"sensor info copy:"+i);
			ByteOperator.byteArrayCopy(newbyte, i*40+42, backupFile, sensorLocation[i]*40+42,(sensorLocation[i])*40+81);
		}
		
		Log.d(TAG,"备份文件==="+ByteOperator.byteArrayToHexString(newbyte));
		newbackupFile=ByteOperator.byteArrayToBase64(newbyte);
		return sensorQueue;
	}
	
}

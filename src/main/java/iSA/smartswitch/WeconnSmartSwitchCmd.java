/*
 * Bundles one command for a switch: the target MAC, a timeout, a command code and the payload
 * bytes. Fields are public and also reachable through getters and setters, and the constructor
 * stores the payload array reference as given.
 */
package iSA.smartswitch;

public class WeconnSmartSwitchCmd {
     
	  public String MAC;
	  public int TimeOut;
	  public int Cmd;
      public byte[] sendData;

	  /**
	   * The TimerOut argument is stored in the TimeOut field.
	   */
	  public WeconnSmartSwitchCmd(int TimerOut,int Cmd,String MAC,byte[] sendData){

		  this.MAC = MAC;
		  this.TimeOut = TimerOut;
		  this.Cmd = Cmd;
		  this.sendData = sendData;
	  }
	  public int getTimeOut() {
		  return TimeOut;
	  }
	  
	  public void setTimeOut(int timeOut) {
		  TimeOut = timeOut;
	  }
	  
	  public int getCmd() {
		  return Cmd;
	  }
	
	  public void setCmd(int cmd) {
		  Cmd = cmd;
	  }
		  
	  public String getMAC() {
		  return MAC;
	  }
	  public void setMAC(String mAC) {
		  MAC = mAC;
	  }
	  
      public byte[] getSendData() {
          return sendData;
      }

      public void setSendData(byte[] sendData) {
          this.sendData = sendData;
      }
}

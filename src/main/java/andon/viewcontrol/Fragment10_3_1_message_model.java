/*
 * Loads push messages for the message box from the cloud, stores them locally and reports the
 * outcome to the screen's Handler. getIsc3Message and getMessage post a GetPushMessageInfo request
 * through HttpModel. Their callback decodes the reply with CloudMsgRetrun, inserts each message
 * through DatabaseController, reloads messageList from the database and sends one Message whose
 * what/arg1 codes tell the screen what happened. updateMessage and batchReadMessage report read
 * messages and lower the unread counter in C. Every request uses the shared C.cloudProtocol,
 * creating it on first need, rather than the inherited cp field.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonUtilities;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.DatabaseController;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.PushMessage;
import andon.isa.fragment.Fragment10_3_1_message;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/*************************************************************************************************
 
 *  description:  The logic of fragment messageBox
 
 *************************************************************************************************/

public class Fragment10_3_1_message_model extends Control_Model {
    
 	/**
 	 * Holds what the screen shows; the network callbacks replace it with a fresh database query
 	 * rather than appending to it.
 	 */
 	private List<PushMessage> messageList;  //List of message
 	/**
 	 * Local store that fetched messages are written to and read back from, so the displayed list
 	 * always comes from the database, not straight from the reply.
 	 */
 	private DatabaseController dbc;         //Database Controller

	/********************************************************************************************* 
	 *  function:  Constructor				
	 *  input parameter:  context
	 *                    handler
	 *  return vale : none
	 **********************************************************************************************/
	public Fragment10_3_1_message_model(Context context, Handler handler) {
		super(context, handler);
		messageList = new ArrayList<PushMessage>();
		dbc = new DatabaseController(context);
	}	

	/********************************************************************************************* 
	 *  function:  get the messageList				
	 *  input parameter:  none
	 *  return vale : messageList
	 **********************************************************************************************/
	public List<PushMessage> getMessageList() {
		// Returns the live reference, which a later callback may clear and replace, so callers
		// should read it again after each handler message.
		return messageList;
	}

	/********************************************************************************************* 
	 *  function:  set message list				
	 *  input parameter:  list
	 *  return vale : none
	 **********************************************************************************************/
	public void setMessageList(List<PushMessage> messageList) {
		this.messageList = messageList;
	}
	
	/*********************************************************************************************
	 *  function:      ISC3 get message from net				
	 *  input parameter: int type
	 *                   int page
	 *                   int pagecount
	 *  return vale : none
	 **********************************************************************************************/	
	 public void getIsc3Message(final int type,final int page,final int pagecount){
			// Lazily creates the shared protocol object from the current user's credentials; later
			// calls reuse whatever C.cloudProtocol already holds.
			if(C.cloudProtocol==null)
				C.cloudProtocol=new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
			// The query window ends one CommonUtilities.ONE_DAY_IN_MIL_SECOND past now, converted
			// from milliseconds to seconds; if that constant is 86,400,000, a clock of
			// 1,700,000,000,000 ms gives endTime 1,700,086,400.
			long endTime=(System.currentTimeMillis()+CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
			// A start of 0 means the window reaches back to the epoch, so only page and pagecount
			// limit how much comes back.
			long startTime=0;
			Log.i(TAG, "startTime "+C.getStrTime(startTime+"", "yyyy MM dd hh:mm:ss"));
			Log.i(TAG, "endTime "+C.getStrTime(endTime+"", "yyyy MM dd hh:mm:ss"));

			// One Message is created per request and captured by the callback, which fills in what
			// and arg1 before sending it; arg1 stays 0 unless set below.
			final Message message = new Message();
			// The type is sent as text and the page/pagecount pair selects which slice the server
			// returns.
			final Map<String, String> para = C.cloudProtocol.getPushMessageInfo("", "", String.valueOf(type), startTime, endTime, page, pagecount, 1, 2);
			final HttpModel httpModel=HttpModel.getHttpModelInstance();
			// Runs when HttpModel delivers the reply; msg.obj must hold the reply text, since it
			// is cast to String for decoding.
			final HttpModelCallBack httpCallBack = new HttpModelCallBack(){
				public void returnMsg(Message msg) {
					 CloudMsgRetrun cloudMsgRetrun = new CloudMsgRetrun();
                    // The returned flag is mapped by C.getErrorStyle: 1 counts as success, 4 as a
                    // case to show a dialog, anything else as failure.
                    float flag = cloudMsgRetrun.getPushMessageInfo((String) msg.obj); // Invoke
                                                                                      // protocol
                                                                                      // interface
                    int isFlag = C.getErrorStyle(flag);
					if (isFlag==1) {  //Success
						// Only the ISC3 queue of the reply is read here, and the list is reloaded
						// with device type "1".
						Queue<PushMessage> msgQueue = cloudMsgRetrun.isc3messageList;
						if (msgQueue != null && msgQueue.size() > 0) {
							// Inside this loop the name message refers to the PushMessage,
							// shadowing the outer Message until the loop ends.
							for (PushMessage message : msgQueue) {
								dbc.insertPushMessage(message);
							}

							Log.d(TAG, "isc3messagelist is not null  " + msgQueue.size());
							if (page == 1) {
								// Clearing before reassigning also empties the old list object, so
								// a caller still holding the earlier getMessageList reference sees
								// it empty.
								messageList.clear();
								messageList = dbc.selectIsc3PushMessageByUserTel_DevType(C
										.getCurrentUser(TAG).getTels(), "1"
										);
							} else {
							 
								messageList.clear();
								messageList = dbc.selectIsc3PushMessageByUserTel_DevType(C
										.getCurrentUser(TAG).getTels(), "1"
										);
							}
							Log.i(TAG + "httpCallBack", "count = "
									+ dbc.getIsc3PushMessageCount(C
											.getCurrentUser(TAG).getTels(), "1",
											"0"));
							Log.i(TAG + "httpCallBack", "count = "
									+ messageList.size());
							// arg1 10311 is set only when the reply filled the whole page, e.g. 20
							// items for pagecount 20; a shorter page leaves arg1 at 0.
							if (msgQueue != null && msgQueue.size() == pagecount) {
								Log.i(TAG + "httpCallBack", "pageCount="
										+ pagecount + "    page =" + page
										+ "    msgQueue.size()="
										+ msgQueue.size());
								message.arg1 = 10311; // to show page date
							}
						} else {
							// An empty reply on the first page clears the list and shows the
							// no_message string; on later pages the list is left as it was.
							if (page == 1) {
								messageList.clear();
								if (msgQueue == null || msgQueue.size() == 0) {
									Log.i(TAG, "msgQueue is null");
									C.show(context, context.getResources()
											.getString(R.string.no_message));

								}
							}
						}
						// 10310 is sent for every success, whether or not messages arrived, so the
						// screen must check arg1 and the list itself.
						message.what = 10310;
					} 

					else if (isFlag==4) { // for showDialog
						Log.d(TAG, "SHOWDIALOG");
						// The raw flag is passed in arg1, truncated to int, so the screen can
						// choose the dialog text.
						message.what = 10312;
						message.arg1 = (int) flag;
					} else {
						Log.d(TAG, "Fragment10_3_1_message.FAIL");
						// Failures also carry the flag in arg1, truncated to int.
						message.what = 10313;
						message.arg1 = (int) flag;
					}

					// Each reply produces exactly one message to the handler.
					handler.sendMessage(message); // send message to handler of the activity
				}
			 };
			 //Invoke network interface to obtain message 
			 httpModel.httpPostRequest(
					 151,
					 "https://api.cloud.example:8443/api/GetPushMessageInfo.htm",
					 para, httpCallBack);
		}
	 
    /*********************************************************************************************
	 *  function:     After message is read(alert data)				
	 *  input parameter:  null
	 *  return vale : none
	 **********************************************************************************************/	
     public  void updateMessage(){
    	 // Same lazy creation of the shared protocol object as in the fetch methods.
    	 if(C.cloudProtocol == null){
    		 C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()); 
    	 }
    	 // The request body is built from C.readList, the ids gathered elsewhere as messages are
    	 // read.
    	 Map<String, String>  para = C.cloudProtocol.updateMessageReadStatus(C.readList);	
    	 // The count is recorded before sending so the callback can subtract it once the server
    	 // confirms.
    	 C.haveRead=C.readList.size();
    	 Log.d(TAG, "message readlist="+C.readList.size());
    	 HttpModel httpModel=HttpModel.getHttpModelInstance();
    	 HttpModelCallBack httpCallBack = new HttpModelCallBack(){
    			public void returnMsg(Message msg) {
    				// Only a reply with what 101 is decoded; anything else is ignored and the
    				// handler is not notified.
    				if(msg.what==101){
    					CloudMsgRetrun cloudMsgRetrun = new CloudMsgRetrun();
    			        float flag = cloudMsgRetrun.Common((String) msg.obj); // Invoke protocol interface
    			        int isFlag = C.getErrorStyle(flag);
						if (isFlag==1) {
							// The unread counter drops only when decoding succeeds and the
							// server's return value is "1".
							if(cloudMsgRetrun.returnValue.equals("1")){
								// For example, needRead 12 with haveRead 5 leaves 7 unread.
								C.needRead-=C.haveRead;  //set the number of unread message
							}							
						}
    				}
    			}};
    			httpModel.httpPostRequest(152,"https://api.cloud.example:8443/api/UpdateMessageReadStatus.htm", para, httpCallBack);
     }
     
 
    /*********************************************************************************************
	 *  function:     mark the messages of a home as read 			
	 *  input parameter: tempIsc3
	 *                   tempIpu
	 *                   home
	 *  return vale : none
	 **********************************************************************************************/	
     public  void batchReadMessage(Queue<ISC3> tempIsc3 ,IPU tempIpu,Home home){
    	 // Same lazy creation of the shared protocol object as elsewhere in this class.
    	 if(C.cloudProtocol == null){
    		 C.cloudProtocol = new CloudProtocol(context, C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode()); 
    	 }
    	 Queue<IPU> ipuList = new LinkedBlockingQueue<IPU>();
    	 if(tempIpu!=null){
    		 Log.d(TAG, "-----------tempIpu is not null = " + tempIpu.getIpuID());
    		 ipuList.add(tempIpu);
    	 }
    	 else{
    		 Log.d(TAG, "-----------tempIpu is null");
    	 }
    	 Queue<Home> homelist = new LinkedBlockingQueue<Home>();
    	 // The request names a single home, wrapped in a queue as batchReadMessage takes
    	 // collections.
    	 homelist.add(home);
    	 Map<String, String>  para = null;
    	 // Only the home queue is sent; both device arguments are null.
    	 para = C.cloudProtocol.batchReadMessage(null,null, homelist);
    	 
    	 HttpModel httpModel=HttpModel.getHttpModelInstance();
    	 HttpModelCallBack httpCallBack = new HttpModelCallBack(){
    			public void returnMsg(Message msg) {
    				// Handles the reply like updateMessage: only what 101 is decoded, and no
    				// handler message is sent.
    				if(msg.what==101){
    					CloudMsgRetrun cloudMsgRetrun = new CloudMsgRetrun();
    					float flag = cloudMsgRetrun.Common((String) msg.obj); // Invoke protocol interface
    					int isFlag = C.getErrorStyle(flag);
						if (isFlag==1) {
							if(cloudMsgRetrun.returnValue.equals("1")){
								// Subtracts whatever C.haveRead last held, such as the count
								// stored by updateMessage.
								C.needRead-=C.haveRead;
							}							
						}
    				}
    			}};
    			httpModel.httpPostRequest(153,"https://api.cloud.example:8443/api/BatchReadMessage.htm", para, httpCallBack);
     }
     
 
     /*********************************************************************************************
      *  function:    ISC3 or IPU get message from net		
      *  input parameter:  int type
      *                   int page
      *                   int pagecount
      *  return vale : none
      **********************************************************************************************/	 
      public  void getMessage(final int type,final int page,final int pagecount){
    			// Shared protocol object is created on first need, as in getIsc3Message.
    			if(C.cloudProtocol==null)
    				C.cloudProtocol=new CloudProtocol(context,C.getCurrentUser(TAG).getTels(),C.getCurrentUser(TAG).getPassWord(),C.getCurrentUser(TAG).getCountryCode());
    			long endTime=(System.currentTimeMillis()+CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
    			long startTime=0;
    			Log.i(TAG, "startTime "+C.getStrTime(startTime+"", "yyyy MM dd hh:mm:ss"));
    			Log.i(TAG, "endTime "+C.getStrTime(endTime+"", "yyyy MM dd hh:mm:ss"));
    	
    			final Message message = new Message();
    			// Same request as getIsc3Message; type decides which device's messages the
    			// callback keeps.
    			final Map<String, String> para = C.cloudProtocol.getPushMessageInfo("", "", String.valueOf(type), startTime, endTime, page, pagecount, 1, 2);
    			final HttpModel httpModel=HttpModel.getHttpModelInstance();
    			final HttpModelCallBack httpCallBack = new HttpModelCallBack(){
    				public void returnMsg(Message msg) {
    					CloudMsgRetrun cloudMsgRetrun = new CloudMsgRetrun();
                        float flag = cloudMsgRetrun.getPushMessageInfo((String) msg.obj); // Invoke protocol interface
                        int isFlag = C.getErrorStyle(flag);
    					if (isFlag==1) {
    						// IPU messages come from the reply's IPU list and are stored with device
    						// type "0"; ISC3 messages from its ISC3 list, with device type "1".
    						boolean isIpu = type == Fragment10_3_1_message.message_Ipu;
    						String devType = isIpu ? "0" : "1";
    						// The chosen queue may be null or empty, which falls through to the
    						// no-message handling below.
    						Queue<PushMessage> msgQueue = isIpu ? cloudMsgRetrun.ipumessageList : cloudMsgRetrun.isc3messageList;
    						if (msgQueue != null && msgQueue.size() > 0) {
    							// As in getIsc3Message, message here is the PushMessage, not the
    							// outgoing handler Message.
    							for (PushMessage message : msgQueue) {
    								dbc.insertPushMessage(message);
    							}
    
    							Log.d(TAG, "isc3messagelist is not null  " + msgQueue.size());
    							// Both branches reload the full stored list for this user and
    							// device type, so every page shows all stored messages, not just
    							// the new ones.
    							if (page == 1) {
    								messageList.clear();
    								messageList = dbc.selectIsc3PushMessageByUserTel_DevType(C
    										.getCurrentUser(TAG).getTels(), devType
    										);
    							} else {
    								messageList.clear();
    								messageList = dbc.selectIsc3PushMessageByUserTel_DevType(C
    										.getCurrentUser(TAG).getTels(), devType
    										);
    							}
    							Log.i(TAG + "httpCallBack", "count = "
    									+ dbc.getIsc3PushMessageCount(C
    											.getCurrentUser(TAG).getTels(), devType,
    											"0"));
    							Log.i(TAG + "httpCallBack", "count = "
    									+ messageList.size());
    							// arg1 10311 marks a reply that filled the whole requested page.
    							if (msgQueue != null && msgQueue.size() == pagecount) {
    								Log.i(TAG + "httpCallBack", "pageCount="
    										+ pagecount + "    page =" + page
    										+ "    msgQueue.size()="
    										+ msgQueue.size());
    								message.arg1 = 10311; // to show page date
    							}
    						} else {
    							// Empty first page: clear the list and show the no_message string;
    							// later empty pages leave it untouched.
    							if (page == 1) {
    								messageList.clear();
    								if (msgQueue == null || msgQueue.size() == 0) {
    									Log.i(TAG, "msgQueue is null");
    									C.show(context, context.getResources()
    											.getString(R.string.no_message));
    
    								}
    							}
    						}
    						// Success always reports 10310, with arg1 distinguishing a full page.
    						message.what = 10310;
    					} else if (isFlag==4) { // for showDialog
    						Log.d(TAG, "SHOWDIALOG");
    						message.what = 10312;
    						message.arg1 = (int) flag;
    					} else {
    						Log.d(TAG, "Fragment10_3_1_message.FAIL");
    						message.what = 10313;
    						message.arg1 = (int) flag;
    					}
    					// One handler message per reply, with the codes set above.
    					handler.sendMessage(message);
    				}
    			 };
    			 httpModel.httpPostRequest(
    					 151,
    					 "https://api.cloud.example:8443/api/GetPushMessageInfo.htm",
    					 para, httpCallBack);
    		}


}

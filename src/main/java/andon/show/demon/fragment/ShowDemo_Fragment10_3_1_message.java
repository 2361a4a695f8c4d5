/*
 * Shows a list of push notifications in a DragListView backed by ShowDemo_Adapter10_3_1_message,
 * filled at view creation from notifications.xml through XMLContentHandler rather than by a server
 * call. The static messageType, read from view creation onward, decides which menu entry is
 * highlighted, which read-status table onPause updates, and which query path getMessage and the
 * handler follow. getMessage posts a paged request whose callback stores the returned messages in
 * the database, reloads messageList and sends one Message to handler. The handler refreshes the
 * adapter and sets the finish flag that gates onLoadMore. The fields messageType, isBatch and
 * fragment are static, so every instance shares them.
 */
package andon.show.demon.fragment;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.CommonUtilities;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.common.XMLContentHandler;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.database.DatabaseController;
import andon.isa.database.IPU;
import andon.isa.database.ISC3;
import andon.isa.database.PreferenceKey;
import andon.isa.database.PushMessage;
import andon.isa.database.SharePreferenceOperator;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;
import andon.isa.util.DragListView;
import com.bratano.ui.DragListViewListener;
import andon.isa.util.PDialogUtil;
import andon.show.demon.adapter.ShowDemo_Adapter10_3_1_message;
import andon.show.demon.model.ShowDemonFragmentFactory;
import andon.viewcontrol.Fragment10_3_1_message_model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ShowDemo_Fragment10_3_1_message extends Fragment implements DragListViewListener{
	/**
	 * Values for messageType: 1 and 3 are tested together everywhere as camera (ISC3) lists and 0
	 * as an IPU list. Value 2 passes through with no read marking in onPause and an empty list
	 * after a server reload.
	 */
	public static final int message_Ipu = 0;
	public static final int message_isc3 = 1;
	public static final int message_all = 2;
	public static final int message_isc3_2 = 3;
	
	private static String TAG = "Fragment10_3_1_message:";
	public static int  messageType = 0;    
	/**
	 * Set back to true on every onCreateView; onPause only marks messages read while this is true.
	 */
	public static boolean isBatch = true;

	private View fragment10_3_1_message;
	private RelativeLayout layout;
	private TextView push_message_tv_title_center,push_message_tv_title_back;
	private Button push_message_bt_title_back;
	private DatabaseController dbc;
	
	private DragListView push_message_listview;
	private List<PushMessage> messageList = new ArrayList<PushMessage>();
	private ShowDemo_Adapter10_3_1_message adapter;
	public Fragment10_3_1_message_model control;
	/**
	 * Name handed to ShowDemonFragmentFactory by toBack; it stays "" until setFragment is called.
	 */
	private static String fragment = "";
	
	
	private PDialogUtil dialogUtil;
	/**
	 * True means no further page is expected. It starts true, so onLoadMore does nothing until the
	 * handler receives REFRES_LIST with arg1 equal to LOAD_MORE.
	 */
	private boolean finish = true;
	/**
	 * One-based page index sent to the server; onLoadMore increments it before each fetch.
	 */
	private int page = 1;
	/**
	 * Used both as the requested page size and as the full-page test that enables loading more.
	 */
	private int pagecount = 20;
	/**
	 * REFRES_LIST, SHOWDIALOG and FAIL travel in msg.what, while LOAD_MORE travels in arg1 beside
	 * REFRES_LIST.
	 */
	public static final int REFRES_LIST = 10310;
	public static final int LOAD_MORE = 10311;
	public static final int SHOWDIALOG = 10312;
	public static final int FAIL = 10313;
	
	public static String getFragment() {
		return fragment;
	}

	public static void setFragment(String fragment) {
		ShowDemo_Fragment10_3_1_message.fragment = fragment;
	}
	
	
	
	public static int getMessageType() {
		return messageType;
	}

	public static void setMessageType(int messageType) {
		ShowDemo_Fragment10_3_1_message.messageType = messageType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ShowDemonFragmentFactory.putFragment(1, "showdemo_fragment10_3_1_message");
		// Camera lists highlight menu entry 3 and record this fragment in preferences; every other
		// type highlights entry 1. The cast requires the host activity to be
		// ShowDemon_Act_HomePage.
		if(messageType == message_isc3 || messageType == message_isc3_2) {
			((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(3);
			SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.ICAMERASHOWFRAG, "fragment10_3_1_message");

		} else {
			((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(1);
		}
		
		isBatch = true;
		
		fragment10_3_1_message = inflater.inflate(R.layout.fragment10_3_1_message, container, false);
		

		// This still refers to the handler field, because the local variable of the same name is
		// declared further down.
		control = new Fragment10_3_1_message_model(getActivity(), handler);
		
		dialogUtil = PDialogUtil.getInstance();
		
		dbc = new DatabaseController(this.getActivity());
		C.haveRead = 0;
		
	
		
		// The local parser handler shadows the field from here on. Its parsed list replaces
		// messageList before initUI, so the adapter is built on these messages.
		XMLContentHandler handler = new XMLContentHandler();
		CommonMethod.parserXML(getActivity(), "notifications.xml", handler);
		messageList = C.turnToList(handler.getMessagelist());
		
		

		initUI();
		onClickEvent();
		
		showProgress();
		
		return fragment10_3_1_message;
	}
	private void showProgress() {
	}

	private void cancelProgress() {
	}
	
	
	/**
	 * 当前IPU信息为同一IPU通知
	 * @param mIpu
	 */
	private void setBatchReadMessage(IPU mIpu) {
		if(messageList != null) {
			// Writes status "1" for every message currently shown, whether or not the user
			// scrolled to it.
			for(PushMessage tempMessage : messageList) {
				Log.i(TAG, "setipu message read="+tempMessage.getMessageID());
				dbc.updatePushMessageReadStatus(tempMessage.getMessageID(), "1");
			}
		} 
		
		// After the database update, the current IPU's unread count becomes "0" and
		// CommonMethod.copyTempIpu is called.
		C.getCurrentIPU(TAG).setUnReadMessageNum(TAG,"0");
		CommonMethod.copyTempIpu(TAG);
		
	}

	
	
	private void setBatchReadMessage() {
		// Gathers the cameras of the current IPU first, then the user's own cameras, logging each
		// ID.
		Queue<ISC3> isc3Queue = new LinkedBlockingQueue<ISC3>();
		if(C.getCurrentIPU(TAG).getiSC3List() != null && C.getCurrentIPU(TAG).getiSC3List().size() > 0) {
			for(ISC3 isc3 : C.getCurrentIPU(TAG).getiSC3List()) {
				isc3Queue.add(isc3);
				Log.i(TAG, "ipu isc3 = "+isc3.getiSC3ID());
			}
		}
		if(C.getCurrentUser(TAG).getIsc3s() != null && C.getCurrentUser(TAG).getIsc3s().size() > 0) {
			for(ISC3 isc3 : C.getCurrentUser(TAG).getIsc3s()) {
				isc3Queue.add(isc3);
				Log.i(TAG, "user isc3 = "+isc3.getiSC3ID());
			}
		}
		
		/**
		 * 取所有ISC3通知,并设成已读
		 */
		if(messageList != null) {
			for(PushMessage tempMessage : messageList) {
				Log.i(TAG, "setisc3 message read="+tempMessage.getMessageID());
				// Camera messages use a separate read-status update from the IPU variant.
				dbc.updateIsc3PushMessageReadStatus(tempMessage.getMessageID(), "1");
			}
		} 
	}

	private void initUI() {
		// Guards against a null list from C.turnToList, so the adapter always gets a list.
		if (messageList == null) {
			messageList = new ArrayList<PushMessage>();
		}
		layout = (RelativeLayout) fragment10_3_1_message.findViewById(R.id.layout);
		push_message_tv_title_center = (TextView) fragment10_3_1_message.findViewById(R.id.push_message_tv_title_center);
		push_message_bt_title_back = (Button) fragment10_3_1_message.findViewById(R.id.push_message_bt_title_back);
		push_message_tv_title_back = (TextView) fragment10_3_1_message.findViewById(R.id.push_message_tv_title_back);
		
		push_message_listview = (DragListView) fragment10_3_1_message.findViewById(R.id.push_message_listview);
		Log.d(TAG, "messageList==========" + messageList.size());
		
		adapter = new ShowDemo_Adapter10_3_1_message(getActivity(),getFragmentManager(), messageList);

		push_message_listview.setAdapter(adapter);
		// Pull-to-load is enabled, but the header and footer are hidden right after.
		push_message_listview.setPullLoadEnable(true);
	
		
		// Routes pull gestures to onRefresh and onLoadMore below.
		push_message_listview.setDragListViewListener(this);
		push_message_listview.hideFooter();
		push_message_listview.hideHead();
		
		if (C.getCurrentUser(TAG).getIpuList() != null) {
			C.getCurrentUser(TAG).getIpuList().size();
		}

	}


	private void onClickEvent() {
		push_message_bt_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		
		push_message_tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});
		
		
	}
	
	public void toBack() {
		// Reopens the fragment named by the static field; callers must have set it with
		// setFragment.
		ShowDemon_Act_HomePage.setIsopenmenu(true);
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(),fragment);
	}
	
	
	@Override
	public void onPause() {
		Log.d(TAG, TAG +"onPause----------------");
		super.onPause();
		
		// Skipped while a PDialogUtil dialog is showing. Type 2 matches neither branch, so nothing
		// is marked.
		if(!dialogUtil.isShowing() && isBatch) {
			if(messageType == message_isc3 || messageType == message_isc3_2) {
				setBatchReadMessage();
			} else if(messageType == message_Ipu) {
				//将读取的消息标记为已读
				setBatchReadMessage(C.getCurrentIPU(TAG));
				
			}
		}
		
	}
	
	/**
	 * 更新服务器读取消息的状态
	 */
	private void updateMessage() {
		Map<String, String> parameter = null;
		// Camera types delegate to the model. Otherwise the request is built from C.readList and
		// its size is stored in C.haveRead.
		if(messageType == message_isc3 || messageType == message_isc3_2) {
			control.updateMessage();
		} else {
			if(C.cloudProtocol == null)
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			parameter = C.cloudProtocol.updateMessageReadStatusByUser(TAG,C.getCurrentIPU(TAG).getIpuID(), C.readList);
			C.haveRead = C.readList.size();
			HttpModel httpModel = HttpModel.getHttpModelInstance();
			HttpModelCallBack httpCallBack = new HttpModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					if (msg.what == 101) {

						CloudMsgRetrun msgReturn = new CloudMsgRetrun();
						float returnNum = msgReturn.Common((String) msg.obj);
						if (C.getErrorStyle(returnNum) == 1 && msgReturn.returnValue.equals("1")) {
							// Example: with three entries in C.readList and C.needRead at 10, a
							// successful reply leaves C.needRead at 7.
							C.needRead -= C.haveRead;
						}
					}

				}
			};

			httpModel.httpPostRequest(104, "https://api.alarm-vendor.example:8443/api/UpdateMessageReadStatusByUser.htm", parameter, httpCallBack);
		}
		
	}
	
	/**
	 * 根据IPUID取消息
	 */
	private void getMessage() {
		Map<String, String> parameter = null;
		
		if(messageType == message_isc3 || messageType == message_isc3_2) {
			control.getIsc3Message(0, page, pagecount);
		} else {
			if(C.cloudProtocol == null)
				C.cloudProtocol = new CloudProtocol(getActivity(), C.getCurrentUser(TAG).getTels(), C.getCurrentUser(TAG).getPassWord(), C.getCurrentUser(TAG).getCountryCode());
			// Adds CommonUtilities.ONE_DAY_IN_MIL_SECOND to the current millisecond time and
			// divides by 1000. If the constant is 86,400,000 and now is 10,000,000 ms, endTime is
			// 96,400. With startTime 0 the window begins at zero.
			long endTime = (System.currentTimeMillis() + CommonUtilities.ONE_DAY_IN_MIL_SECOND)/1000;
			long startTime = 0;
			Log.i(TAG, "startTime "+C.getStrTime(startTime+"", "yyyy MM dd hh:mm:ss"+""));
			Log.i(TAG, "endTime "+C.getStrTime(endTime+"", "yyyy MM dd hh:mm:ss"+""));
			// One Message per request; the callback fills it in and sends it exactly once.
			final Message message =new Message();
			parameter = C.cloudProtocol.getPushMessageInfoByIPU(TAG,C.getCurrentIPU(TAG).getIpuID(), startTime, endTime, page, pagecount, 1, 2);
			HttpModel httpModel = HttpModel.getHttpModelInstance();
			HttpModelCallBack httpCallBack = new HttpModelCallBack() {

				@Override
				public void returnMsg(Message msg) {
					
					CloudMsgRetrun msgReturn = new CloudMsgRetrun();	
					float returnNum = msgReturn.getPushMessageInfoByIPU((String) msg.obj);
					int type = C.getErrorStyle(returnNum);
					// Style 1 means success; other styles fall to the dialog or failure branches
					// below.
					if(type == 1) {
						Queue<PushMessage> msgQueue = msgReturn.ipuMsg_messageinfo;
						if(msgQueue != null && msgQueue.size() > 0) {
							for(PushMessage pushMessage : msgQueue) {
								// Stores every returned message, so the list can be rebuilt from
								// the database.
								dbc.insertPushMessage(pushMessage);
							}
							// In either page branch the list is cleared and reloaded from the
							// database, so the adapter shows all stored messages rather than
							// appending just the new page.
							if(page ==1) {
								messageList.clear();
								if(messageType == 0) {
									messageList = dbc.selectPushMessageByUserTel_IPUID(C.getCurrentUser(TAG).getTels(), C.getCurrentIPU(TAG).getIpuID());
								} else if(messageType == message_isc3 || messageType == message_isc3_2) {
									messageList = dbc.selectIsc3PushMessageByUserTel_DevType(C.getCurrentUser(TAG).getTels(), "1");
								} else {
									//TODO 应该都取出来吗
									Log.d(TAG, "handler messageType is all");
								}
							} else {
								messageList.clear();
								if(messageType == 0) {
									messageList = dbc.selectPushMessageByUserTel_IPUID(C.getCurrentUser(TAG).getTels(), C.getCurrentIPU(TAG).getIpuID());
								} else if(messageType == message_isc3 || messageType == message_isc3_2) {
									messageList = dbc.selectIsc3PushMessageByUserTel_DevType(C.getCurrentUser(TAG).getTels(), "1");
								} else {
									//TODO 应该都取出来吗
									Log.d(TAG, "handler messageType is all");
								}
							}
							
							if(messageType == message_Ipu)
								Log.i(TAG+"httpCallBack", "count = "+dbc.getPushMessageCount(C.getCurrentUser(TAG).getTels(), C.getCurrentIPU(TAG).getIpuID(), "","0"));
							else 
								Log.i(TAG+"httpCallBack", "count = "+dbc.getIsc3PushMessageCount(C.getCurrentUser(TAG).getTels(), "1", ""));
							// Example: with pagecount 20, a reply of 20 messages sets LOAD_MORE so
							// finish becomes false. A reply of 13 leaves arg1 at 0, so finish
							// becomes true.
							if(msgQueue != null && msgQueue.size() == pagecount) {
								
								Log.i(TAG+"httpCallBack", "pageCount="+pagecount + "    page ="+page+"    msgQueue.size()="+msgQueue.size());
								message.arg1 = LOAD_MORE;
							}

						} else {
							// An empty reply clears the list and shows the no-message toast only
							// on page 1; on later pages the shown list is kept.
							if(page ==1) {
								messageList.clear();
								if(msgQueue == null || msgQueue.size() == 0) {
									C.show(getActivity(), getResources().getString(R.string.no_message));
								}
							}
						}
						// Set even for an empty reply, so the handler still resets the list view.
						message.what = REFRES_LIST;
					} else if(type == 4){
						
						// Style 4 passes the raw return number to ErrorCode.onDupLogin through
						// arg1.
						message.what = SHOWDIALOG;
						message.arg1 = (int)returnNum;
					}else {
						message.what = FAIL;
						message.arg1 = (int)returnNum;
					}

					handler.sendMessage(message);
				}
			};

			httpModel.httpPostRequest(103, "https://api.alarm-vendor.example:8443/api/GetPushMessageInfoByIPU.htm", parameter, httpCallBack);

		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Runs before any branch, so every reply, including a failure, stops the refresh and
			// load-more indicators.
			cancelProgress();
			adapter.notifyDataSetChanged();
			push_message_listview.hideFooter();
			push_message_listview.hideHead();
			push_message_listview.stopLoadMore();
			push_message_listview.stopRefresh();
			if (msg.what == REFRES_LIST) {
				if(messageType == message_isc3 || messageType == message_isc3_2) {
					Log.d(TAG, "is isc3 message");
					// Camera lists come from the model object rather than from the database query
					// in getMessage.
					messageList = control.getMessageList();
				}
				if(messageList != null) {
					Log.d(TAG, "10_3 messageList=" + messageList.size());
					for(int i = 0; i<messageList.size(); i ++) {
						Log.d(TAG, "message ="+messageList.get(i).getDeviceType()+","+messageList.get(i).getIpuID());
					}
					adapter.updateResource(messageList);
					adapter.notifyDataSetChanged();
				}
					
				// Only a full page re-enables onLoadMore; any other refresh ends paging.
				if(msg.arg1 == LOAD_MORE) {
					finish = false;
				}else {
					finish = true;
				}
			}
			if(msg.what == SHOWDIALOG) {
				
				ErrorCode.onDupLogin(getActivity(), msg.arg1);
			}
			if(msg.what == FAIL) {
				C.show(getActivity(), getResources().getString(R.string.fail));
				Log.i(TAG+"hanler", "fail returnNum" + msg.arg1);
			}
			super.handleMessage(msg);
		}
	};

	public static String getTypeMessage(String type, Context context) {
		String typeMsg = "";
		// Null or empty input returns "" before parsing.
		if(type == null || type.equals("")) return typeMsg;
		// A non-numeric code such as "a" makes Integer.parseInt throw NumberFormatException, which
		// is not caught here.
		Integer pushType = Integer.parseInt(type);
		// Codes 4 and 14 share the camera sound label and 5 and 13 share the camera motion label.
		// Unmatched codes such as 15 return "".
		switch (pushType) {
		case 0:
			typeMsg = context.getResources().getString(R.string.type_ipu_online);
			break;
		case 1:
			typeMsg = context.getResources().getString(R.string.type_ipu_offline);
			break;
		case 2:
			typeMsg = context.getResources().getString(R.string.type_snesor_offline);
			break;
		case 3:
			typeMsg = context.getResources().getString(R.string.type_pain);
			break;
		case 4:
			typeMsg = context.getResources().getString(R.string.type_isc3_sound);
			break;
		case 5:
			typeMsg = context.getResources().getString(R.string.type_isc3_motion);
			break;
		case 6:
			typeMsg = context.getResources().getString(R.string.type_contact_sensor);
			break;
		case 7:
			typeMsg = context.getResources().getString(R.string.type_motion_sensor);
			break;
		case 8:
			typeMsg = context.getResources().getString(R.string.type_glass_sensor);
			break;
		case 9:
			typeMsg = context.getResources().getString(R.string.type_low_battery);
			break;
		case 10:
			typeMsg = context.getResources().getString(R.string.type_contact_home);
			break;
		case 11:
			typeMsg = context.getResources().getString(R.string.type_isc3_offline);
			break;
		case 12:
			typeMsg = context.getResources().getString(R.string.type_smoke_alert);
			break;
		case 13:
			typeMsg = context.getResources().getString(R.string.type_isc3_motion);
			break;
		case 14:
			typeMsg = context.getResources().getString(R.string.type_isc3_sound);
			break;
		
		}

		return typeMsg;
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh only resets the list view's indicators; it does not fetch anything.
		push_message_listview.hideFooter();
		push_message_listview.hideHead();
		push_message_listview.stopLoadMore();
		push_message_listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page only after the last refresh reported a full page.
		if (!finish) {
			page++;
			showProgress();
			
			getMessage();
		}

	}
}

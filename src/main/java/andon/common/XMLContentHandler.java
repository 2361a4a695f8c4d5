/*
 * Builds domain objects from a SAX parse: users, IPUs with their sensors and ISC3 devices, sensor,
 * ISC3 and IPU diary entries, and push messages. startElement starts a fresh object when a
 * container element opens and records the current tag. characters routes that tag's text to
 * setters on every in-progress object that takes that tag name. endElement files finished objects
 * into queues and links sensors and ISC3s to their IPU. The in-progress objects and the tag name
 * are fields shared by the three callbacks, so a handler follows one document at a time, and
 * callers read the results through the getters after the parse.
 */
package andon.common;

import andon.isa.database.IPU;
import andon.isa.database.IPUDairy;
import andon.isa.database.ISC3;
import andon.isa.database.ISC3Dairy;
import andon.isa.database.Logo;
import andon.isa.database.Profile;
import andon.isa.database.PushMessage;
import andon.isa.database.Sensor;
import andon.isa.database.SensorDairy;
import andon.isa.database.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {
	private User user;
	/**
	 * Besides tagging log lines, this is passed as the first argument of the IPU and User setters
	 * and getters.
	 */
	private String TAG = "XMLContentHandler";
	/**
	 * Each result queue is filled in document order as its element closes. LinkedBlockingQueue is
	 * unbounded, so add never fails for lack of space.
	 */
	private Queue<User> userList = new LinkedBlockingQueue<User>();
	private Queue<IPU> ipuList = new LinkedBlockingQueue<IPU>();
	private Queue<ISC3> isc3List = new LinkedBlockingQueue<ISC3>();
	private Queue<Sensor> sensorList = new LinkedBlockingQueue<Sensor>();
	private Queue<SensorDairy> dairyList = new LinkedBlockingQueue<SensorDairy>();
	private List<IPUDairy> ipuDairyList = new ArrayList<IPUDairy>();
	private Queue<ISC3Dairy> isc3DairyList = new LinkedBlockingQueue<ISC3Dairy>();
	/**
	 * Created together with sd for each dairy element and added alongside it, so dairyList and
	 * isc3DairyList grow in step, one entry each per dairy.
	 */
	private ISC3Dairy isc3Dairy = new ISC3Dairy();
	private Queue<PushMessage> messagelist = new LinkedBlockingQueue<PushMessage>();
	private IPUDairy ipuDairy = new IPUDairy();
	private SensorDairy sd = new SensorDairy();
	private Sensor sensor = new Sensor();
	private ISC3 tempIsc3 = new ISC3();
	/**
	 * The IPU under construction, replaced at each list element. IPU tags, sensor queues and ISC3
	 * lists all go to whichever object is held here when they arrive.
	 */
	private IPU curIpu = new IPU();
	private User person = new User();
	private PushMessage msg = new PushMessage();
	/**
	 * Copied into each ipudairy entry as it closes and never cleared, so an entry without its own
	 * dairyipuid takes the previous entry's value; the first one gets "".
	 */
	private String ipuDairy_ipuid = "";
	/**
	 * Innermost open element, or null between a closing tag and the next opening one.
	 */
	private String tagName = null;
	private String tagText = "";

	/**
	 * The getters return the live collections. The next parse replaces most of them in
	 * startDocument, so a reference taken earlier keeps the earlier results.
	 */
	public Queue<PushMessage> getMessagelist() {
		return messagelist;
	}

	/**
	 * startDocument replaces this queue, so one set before parsing is not the one that gets
	 * filled.
	 */
	public void setMessagelist(Queue<PushMessage> messagelist) {
		this.messagelist = messagelist;
	}

	public Queue<User> getUserList() {
		return userList;
	}

	public void setUserList(Queue<User> userList) {
		this.userList = userList;
	}

	public Queue<ISC3Dairy> getIsc3DairyList() {
		return isc3DairyList;
	}

	public void setIsc3DairyList(Queue<ISC3Dairy> isc3DairyList) {
		this.isc3DairyList = isc3DairyList;
	}

	public List<IPUDairy> getIpuDairyList() {
		return ipuDairyList;
	}

	public void setIpuDairyList(List<IPUDairy> ipuDairyList) {
		this.ipuDairyList = ipuDairyList;
	}

	public User getUser() {
		return user;
	}

	public Queue<SensorDairy> getDairyList() {
		return dairyList;
	}

	/**
	 * dairyList is the only collection that startDocument leaves alone, so a queue set here is
	 * filled as long as the document has no dairylist element to replace it.
	 */
	public void setDairyList(Queue<SensorDairy> dairyList) {
		this.dairyList = dairyList;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Queue<IPU> getIpuList() {
		return ipuList;
	}

	public void setIpuList(Queue<IPU> ipuList) {
		this.ipuList = ipuList;
	}

	public Queue<ISC3> getIsc3List() {
		return isc3List;
	}

	public void setIsc3List(Queue<ISC3> isc3List) {
		this.isc3List = isc3List;
	}

	public Queue<Sensor> getSensorList() {
		return sensorList;
	}

	public void setSensorList(Queue<Sensor> sensorList) {
		this.sensorList = sensorList;
	}

	@Override
	public void startDocument() throws SAXException {
		// Fresh collections for each parse keep results from being added to a previous parse's
		// queues. dairyList is not reset here; only an opening dairylist element replaces it.
		ipuList = new LinkedBlockingQueue<IPU>();
		isc3List = new LinkedBlockingQueue<ISC3>();
		sensorList = new LinkedBlockingQueue<Sensor>();
		ipuDairyList = new ArrayList<IPUDairy>();
		isc3DairyList = new LinkedBlockingQueue<ISC3Dairy>();
		userList = new LinkedBlockingQueue<User>();
		messagelist = new LinkedBlockingQueue<PushMessage>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {


		// Matching uses localName, which a SAX parser fills in only when namespace processing is
		// on. With it off, localName may be empty and no branch matches.
		if (localName.equals("message")) {
			msg = new PushMessage();
		}
		if (localName.equals("user")) {
			user = new User();
		}

		// Both person and user start a new User, but only a closing person adds it to userList.
		if (localName.equals("person")) {
			user = new User();
		}
		// Each list element is one IPU, and its sensors start empty here. isc3List is reset only
		// by an isc3list element, so without one inside a list, ISC3s carry over from the previous
		// IPU.
		if (localName.equals("list")) {
			curIpu = new IPU();
			sensorList = new LinkedBlockingQueue<Sensor>();
		}

		if (localName.equals("dict")) {
			sensor = new Sensor();
		}

		// One dairy element feeds both a sensor diary and an ISC3 diary, because tags are routed
		// by name, not by enclosing element.
		if (localName.equals("dairy")) {
			sd = new SensorDairy();
			isc3Dairy = new ISC3Dairy();
		}

		if (localName.equals("ipudairy")) {
			ipuDairy = new IPUDairy();
		}

		if (localName.equals("ipudairylist")) {
			ipuDairyList = new ArrayList<IPUDairy>();
		}
		if (localName.equals("dairylist")) {
			dairyList = new LinkedBlockingQueue<SensorDairy>();
			isc3DairyList = new LinkedBlockingQueue<ISC3Dairy>();
		}

		if (localName.equals("isc3list")) {
			isc3List = new LinkedBlockingQueue<ISC3>();
		}
		if (localName.equals("isc3")) {
			tempIsc3 = new ISC3();
		}
		// Recording the tag and clearing its text means characters sees only the text of the
		// element just opened.
		tagName = localName;
		tagText = "";
	}

	/**
	 * Text is routed by the most recently opened tag, and nothing is stored once that tag has
	 * closed. A parser may hand one element's text over in several chunks, so each chunk is added
	 * to the text so far and the setters get the whole of it.
	 */
	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (tagName != null) {
			tagText += new String(ch, start, length);
			String data = tagText;
			// Only empty text is skipped. Whitespace-only text still reaches the setters below.
			if (!data.equals("")) {
				// These if-chains are independent. A tag name shared by several objects, such as
				// isc3id, content, ts, action, date, logType or sensorId, sets each of them at
				// once, and only the objects whose container closes get filed.
				if (tagName.equals("ipuid")) {
					curIpu.setIpuID(TAG, data);

				} else if (tagName.equals("ipuname")) {
					curIpu.setIpuname(TAG, data);

				} else if (tagName.equals("displayprofilename")) {
					// Default display (PANIC) and running (DisArm) profiles
					Profile pf = new Profile();
					// The element's text is ignored. The profiles copy curIpu's ID as set so far,
					// so ipuid must come before displayprofilename for them to carry it. The
					// running profile ID "2" matches pf2.
					pf.setDisplaystatus("1");
					pf.setIpuID(curIpu.getIpuID());
					pf.setProfileID("3");
					pf.setProfileName("PANIC");
					pf.setRunstatus("1");

					Profile pf2 = new Profile();
					pf2.setIpuID(curIpu.getIpuID());
					pf2.setProfileID("2");
					pf2.setProfileName("DisArm");
					pf2.setRunstatus("1");

					curIpu.setDisplayProfile(pf);
					curIpu.setRunningProfile(pf2);
					curIpu.setRunningProfileId(TAG, "2");

					Log.d(TAG, "-----------------------------");
					Log.d(TAG, "runprofile=" + curIpu.getRunningProfileId(TAG)
							+ ", " + curIpu.getRunningProfile().getProfileName());

				} else if (tagName.equals("hardwareVersion")) {
					Log.d("hardwareVersion= ", data);
					curIpu.setHardwareVersion(TAG, data);
				} else if (tagName.equals("FirmwareVersion")) {
					Log.d("FirmwareVersion= ", data);
					curIpu.setFirmwareVersion(TAG, data);
				} else if (tagName.equals("productModel")) {
					Log.d("productModel= ", data);
					curIpu.setProductModel(TAG, data);
				} else if (tagName.equals("timezone")) {
					Log.d("timezone= ", data);
					curIpu.setTimezone(TAG, data);
				} else if (tagName.equals("timezoneDisplayName")) {
					Log.d("timezoneDisplayName= ", data);
					curIpu.setTimezoneDisplayName(TAG, data);
				} else if (tagName.equals("panicStatus")) {
					Log.d("panicStatus= ", data);
					curIpu.setPanicStatus(TAG, data);
				} else if (tagName.equals("updateStatus")) {
					Log.d("updateStatus= ", data);
					curIpu.setUpdateStatus(TAG, data);
				} else if (tagName.equals("right")) {
					Log.d("right= ", data);
					curIpu.setRight(TAG, data);
				}

				if (tagName.equals("isc3id")) {
					Log.d("isc3id=", data);
					tempIsc3.setiSC3ID(data);
				} else if (tagName.equals("linkipuid")) {
					Log.d("linkipuid=", data);
					tempIsc3.setIpuID(data);
				} else if (tagName.equals("nickname")) {
					Log.d("nickname=", data);
					tempIsc3.setNickName(data);
				} else if (tagName.equals("uid")) {
					Log.d("uid=", data);
					tempIsc3.setUid(data);
				} else if (tagName.equals("logo")) {
					// Only logged; nothing is stored for logo.
					Log.d("logo=", data);

				}

				if (tagName.equals("isc3id")) {
					Log.d("isc3id=", data);
					isc3Dairy.setiSC3Id(data);
				} else if (tagName.equals("alarmtype")) {
					Log.d("alarmtype=", data);
					isc3Dairy.setAlarmType(data);
				} else if (tagName.equals("content")) {
					Log.d("content=", data);
					isc3Dairy.setContent(data);
				} else if (tagName.equals("logtime")) {
					Log.d("logtime=", data);
					isc3Dairy.setDate(data);
				}

				if (tagName.equals("ts")) {
					Log.d("ts= ", data);
					sensor.setTS(data);
				} else if (tagName.equals("connectstatus")) {
					Log.d("connectstatus= ", data);
					sensor.setConnectStatus(data);
				} else if (tagName.equals("custom")) {
				} else if (tagName.equals("color")) {
					Log.d("color= ", data);
					sensor.setColor(data);
				} else if (tagName.equals("led")) {
					Log.d("led= ", data);
					sensor.setLEdStatus(data);
				} else if (tagName.equals("power")) {
					Log.d("power= ", data);
					sensor.setPower(data);
				} else if (tagName.equals("sensorLogo")) {
					Log.d("sensorLogo= ", data);
					// The logo is keyed by the sensor's MAC as parsed so far, so sensormac must
					// come before sensorLogo within the dict.
					Logo lg = new Logo();
					lg.setHostKey(sensor.getMac());
					lg.setLocalPath(data);
					sensor.setLogo(lg);
				} else if (tagName.equals("sensormac")) {
					Log.d("sensormac= ", data);
					sensor.setMac(data);
				} else if (tagName.equals("sensortype")) {
					Log.d("sensortype= ", data);
					// parseInt throws NumberFormatException on non-numeric text, which ends the
					// parse. Text split into chunks is parsed at each step: "12" arriving as "1"
					// then "2" sets 1, then 12.
					sensor.setSensorType(Integer.parseInt(data));
				} else if (tagName.equals("sensorname")) {
					Log.d("sensorname= ", data);
					sensor.setName(data);
				} else if (tagName.equals("model")) {
					Log.d("model= ", data);
					sensor.setModel(data);
				}

				if (tagName.equals("action")) {
					Log.d("action= ", data);
					sd.setAction(data);
				} else if (tagName.equals("date")) {
					Log.d("date= ", data);
					sd.setDate(data);
				} else if (tagName.equals("logType")) {
					Log.d("logType= ", data);
					sd.setLogType(data);
				} else if (tagName.equals("nickName")) {
					Log.d("nickName= ", data);
					sd.setName(data);
				} else if (tagName.equals("sensorId")) {
					Log.d("sensor diary sensorId= ", data);
					sd.setSensorID(data);
				}

				if (tagName.equals("action")) {
					Log.d("action= ", data);
					ipuDairy.setAction(data);
				} else if (tagName.equals("date")) {
					Log.d("date= ", data);
					ipuDairy.setDate(data);
				} else if (tagName.equals("logType")) {
					Log.d("logType= ", data);
					ipuDairy.setLogType(data);
				} else if (tagName.equals("operationuser")) {
					Log.d("operationuser= ", data);
					// The operationuser text fills both the operator and the sensor name.
					ipuDairy.setOperator(data);
					ipuDairy.setSensorName(data);
				} else if (tagName.equals("sensorId")) {
					Log.d("sensorId= ", data);
					ipuDairy.setSensorID(data);
				} else if (tagName.equals("profileid")) {
					Log.d("profileid= ", data);
					ipuDairy.setProfileId(data);
				} else if (tagName.equals("profilename")) {
					Log.d("profilename= ", data);
					ipuDairy.setProfileName(data);
				} else if (tagName.equals("dairyipuid")) {
					Log.d("dairyipuid= ", data);
					// Held aside and applied to ipuDairy only when ipudairy closes.
					ipuDairy_ipuid = data;
				}

				if (tagName.equals("name")) {
					Log.d("name= ", data);
					// user stays null until a user or person element opens, so these tags before
					// that throw NullPointerException.
					user.setName(TAG, data);
				} else if (tagName.equals("tels")) {
					Log.d("tels= ", data);
					user.setTels(TAG, data);
				} else if (tagName.equals("pw")) {
					// The password text itself is kept out of the log.
					Log.d("pw= ", "******");
					user.setPassWord(TAG, data);
				} else if (tagName.equals("email")) {
					Log.d("email= ", data);
					user.setEmail(TAG, data);
				} else if (tagName.equals("language")) {
					Log.d("language= ", data);
					user.setLanguage(TAG, data);
				} else if (tagName.equals("countryCode")) {
					Log.d("countryCode= ", data);
					user.setCountryCode(TAG, data);
				} else if (tagName.equals("jurisdiction")) {
					Log.d("jurisdiction= ", data);
					user.setJurisdiction(TAG, data);
				}

				if (tagName.equals("messageid")) {
					Log.d("messageid= ", data);
					msg.setMessageID(data);
				} else if (tagName.equals("messagetype")) {
					Log.d("messagetype= ", data);
					msg.setDeviceType(data);
				} else if (tagName.equals("content")) {
					Log.d("content= ", data);
					msg.setContent(data);
				} else if (tagName.equals("ts")) {
					Log.d("ts= ", data);
					msg.setHappenTime(data);
				} else if (tagName.equals("readstatus")) {
					Log.d("readstatus= ", data);
					msg.setReadstatus(data);
				}
			}

		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (localName.equals("dict")) {
			Log.p("dict", "-------------------------------");
			Log.p("int xml", "xml sensor=" + sensor.getMac() + ",name="
					+ sensor.getName());
			// Each closed dict adds one sensor to the current list's sensor queue.
			sensorList.add(sensor);


		}
		if (localName.equals("sensor")) {
			Log.p("sensor", "-------------------------------");
			for (Sensor sensor : sensorList) {
				Log.p("int xml", "xml sensorlist sensor=" + sensor.getMac()
						+ ",name=" + sensor.getName());
			}
			// Hands this list's sensors to the current IPU. sensorList is replaced only when the
			// next list opens.
			curIpu.setSensorQueue(sensorList);
		}
		if (localName.equals("dairy")) {
			// Both diaries are added for every dairy, even if its tags filled only one of them.
			dairyList.add(sd);
			isc3DairyList.add(isc3Dairy);

		}
		if (localName.equals("list")) {
			// Closing a list links the ISC3s collected so far and files the IPU.
			curIpu.setiSC3List(isc3List);
			ipuList.add(curIpu);
		}

		if (localName.equals("ipudairy")) {
			// The IPU ID read from dairyipuid is applied only now, so it may appear anywhere
			// inside the entry.
			ipuDairy.setIpuID(ipuDairy_ipuid);
			ipuDairyList.add(ipuDairy);
		}
		if (localName.equals("isc3")) {
			// tempIsc3 is replaced only when the next isc3 opens, so each closed isc3 adds its own
			// object.
			isc3List.add(tempIsc3);
		}
		if (localName.equals("person")) {
			userList.add(user);
			Log.d(TAG, "+++++++++++++++++++++");
			for (User tempuser : userList) {
				Log.d(TAG, "tempuser=" + tempuser.getName());
			}
		}

		if (localName.equals("message")) {
			messagelist.add(msg);
			for (PushMessage tempmsg : messagelist) {
				Log.d(TAG, "tempmsg=" + tempmsg.getMessageID());
			}

		}

		// A closing user files nothing; that User is read through getUser.
		if (localName.equals("user")) {

		}
		// Clearing the tag keeps text that follows a closing tag, such as whitespace before the
		// next sibling, from reaching the element that just closed.
		tagName = null;
	}
}

package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonUtilities;
import andon.isa.database.Home;
import andon.isa.database.IPU;
import andon.isa.database.User;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.hub.Hub;

/** For the hub tests: the state MainActivity and sign-in leave, with the hub in home "7". */
public final class HubSignIn {

	public static final String HOME_ID = "7";

	private HubSignIn() {
	}

	/** ip: where the hub was found ("" before the search); secretKey: the home's MQTT key. */
	public static void signIn(Context context, Hub hub, String ip, String secretKey) {
		CommonUtilities.APPLICATION_CONTEXT = context.getApplicationContext();
		User user = new User();
		user.setUserID("test", "1001");
		user.setTels("test", "5551234");
		user.setPassWord("test", "secret");
		user.setCountryCode("test", "+1");
		IPU ipu = new IPU();
		ipu.setIpuID("test", hub.getIpuId());
		ipu.setHomeID("test", HOME_ID);
		ipu.setEnr("test", hub.getEnr());
		ipu.setFirmwareVersion("test", hub.getFirmwareVersion());
		ipu.setIp("test", ip);
		Queue<IPU> ipus = new LinkedBlockingQueue<IPU>();
		ipus.add(ipu);
		user.setIpuList("test", ipus);
		C.setCurrentUser("test", user);
		Home home = new Home();
		home.setHomeID(HOME_ID);
		home.setSecretKey(secretKey, "test");
		C.setCurrentHome("test", home);
		C.setCurrentIPU("test", ipu);
	}
}

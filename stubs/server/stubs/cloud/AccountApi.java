package stubs.cloud;

import static stubs.cloud.CloudState.obj;
import static stubs.cloud.CloudState.put;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.cloud.CloudServer.Call;
import stubs.cloud.CloudServer.Fail;
import stubs.cloud.CloudServer.Handler;
import stubs.cloud.CloudState.Account;
import stubs.cloud.CloudState.Device;
import stubs.cloud.CloudState.Home;

/**
 * Stand-in for the cloud's account requests (CloudProtocol.userRegister, userLoginAndGetInitData,
 * resetPassword, sendSecurityCode, …): sign up, sign in with the initial data of the account's
 * homes and devices, password change and reset, security codes, the user's own settings. The
 * code last "sent by SMS" to a phone is read back at /stubs/security_code?phone=PHONE.
 */
final class AccountApi {

	private AccountApi() {
	}

	static void register(Map<String, Handler> r) {
		r.put("/api/user_reg.htm", AccountApi::register);
		r.put("/api/user_exist.htm", c -> c.s.accounts.containsKey(c.p("un")) ? "1" : "0");
		r.put("/api/user_verify.htm", c -> {
			c.s.signIn(c.p("un"), c.p("pw"), c.p("mac"), true);
			return "";
		});
		r.put("/api/UserLoginAndGetInitData.htm", AccountApi::login);
		r.put("/api/verify_get_ipulist_sensorlist.htm", AccountApi::login);
		r.put("/api/user_sync.htm", AccountApi::sync);
		r.put("/api/ChangePassword.htm", c -> {
			Account user = c.s.signIn(c.p("un"), c.p("pw"), c.p("mac"), false);
			if (c.p("newpw").isEmpty()) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			user.pw = c.p("newpw");
			return "1";
		});
		r.put("/api/forget_password.htm", c -> {
			Account account = c.named();
			String code = c.s.securityCodes.get(account.un);
			if (code == null || !code.equals(c.p("scode"))) {
				throw new Fail(CloudState.CODE_WRONG);
			}
			if (c.p("newpwd").isEmpty()) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			c.s.securityCodes.remove(account.un);
			account.pw = c.p("newpwd");
			return "1";
		});
		r.put("/api/SendSecurityCode.htm", c -> sendCode(c, c.p("regtype")));
		r.put("/api/SendSecuritySMS.htm", c -> sendCode(c, c.p("regType")));
		// read-only, for the phone's owner (launch.StartApp with -Dcloud=running): the code "sent by SMS"
		r.put("/stubs/security_code", c -> {
			String code = c.s.securityCode(c.p("phone"));
			return code == null ? new CloudServer.Raw(404, "text/plain", "no code sent to " + c.p("phone"))
					: new CloudServer.Raw(200, "text/plain", code);
		});
		r.put("/api/CheckSecurityCode.htm", c -> {
			String code = c.s.securityCodes.get(c.p("phone"));
			if (code == null || !code.equals(c.p("scode"))) {
				throw new Fail(CloudState.CODE_WRONG);
			}
			return "0";
		});
		// the security mail is the user's Email, which user_sync hands the app
		r.put("/api/SetUserSecurityEmail.htm", c -> {
			Account user = c.user();
			if (c.p("email").trim().isEmpty()) {
				throw new Fail(CloudState.BAD_REQUEST);
			}
			user.email = c.p("email").trim();
			return "0";
		});
		r.put("/api/GetTermConditionByUser.htm", c -> {
			Account user = c.user();
			String read = user.termsRead.isEmpty() ? c.s.termsVersion : user.termsRead;
			return obj("currentversion", read, "currenturl", c.s.termsUrl,
					"readstates", c.s.termsVersion.equals(user.termsRead) ? "1" : "0",
					"newversion", c.s.termsVersion, "newurl", c.s.termsUrl);
		});
		r.put("/api/UpdateTermConditionReadStates.htm", c -> {
			c.user().termsRead = c.p("version");
			return "1";
		});
		r.put("/api/GetCustomConfig.htm", c -> {
			JSONArray answer = new JSONArray();
			for (JSONObject key : CloudState.objects(c.array("keys"))) {
				String value = c.s.customConfig.get(key.optString("key"));
				if (value != null) {
					answer.put(obj("key", key.optString("key"), "value", value));
				}
			}
			return answer;
		});
	}

	/** user_reg.htm: un (phone), pw (MD5 of the password), statNum (country code), email. */
	private static Object register(Call c) throws Fail {
		String un = c.p("un");
		if (un.isEmpty() || c.p("pw").isEmpty()) {
			throw new Fail(CloudState.BAD_REQUEST);
		}
		if (c.s.accounts.containsKey(un)) {
			throw new Fail(CloudState.ACCOUNT_EXISTS);
		}
		String email = c.p("email");
		for (Account other : c.s.accounts.values()) {
			if (!email.isEmpty() && email.equalsIgnoreCase(other.email)) {
				throw new Fail(CloudState.EMAIL_TAKEN);
			}
		}
		Account account = new Account();
		account.un = un;
		account.pw = c.p("pw");
		account.statNum = c.p("statNum");
		account.email = email;
		account.userid = c.s.newId();
		account.mac = c.p("mac");
		account.token = c.p("token");
		account.ts = CloudState.now();
		c.s.accounts.put(un, account);
		return "";
	}

	/** SendSecurityCode: regtype "0" signs up (the number must be new), "1" resets a password. */
	private static Object sendCode(Call c, String regtype) throws Fail {
		String phone = c.p("phone");
		if (phone.isEmpty()) {
			throw new Fail(CloudState.PHONE_NOT_REGISTERED);
		}
		boolean known = c.s.accounts.containsKey(phone);
		if ("1".equals(regtype) && !known) {
			throw new Fail(CloudState.PHONE_NOT_REGISTERED);
		}
		if (!"1".equals(regtype) && known) {
			throw new Fail(CloudState.ACCOUNT_EXISTS);
		}
		String code = String.format("%06d", (int) (Long.parseLong(c.s.hex(3), 16) % 1000000));
		c.s.securityCodes.put(phone, code);
		System.out.println(CloudServer.TAG + ": security code for " + phone + " is " + code);
		return "0";
	}

	/**
	 * user_sync.htm: the UploadData the app sends (Name, Email, Logo) replaces the kept one when
	 * its TS is not older than the kept one's (the app sends TS 0 to read the user); answers the user.
	 */
	private static Object sync(Call c) throws Fail {
		Account user = c.user();
		JSONObject data = c.object("UploadData");
		if (CloudState.parseLong(data.optString("TS"), 0) < CloudState.parseLong(user.ts, 0)) {
			return userJson(user);
		}
		if (data.has("Name")) {
			user.name = data.optString("Name");
		}
		if (data.has("Email") && !data.optString("Email").isEmpty()) {
			user.email = data.optString("Email");
		}
		JSONObject logo = data.optJSONObject("Logo");
		if (logo != null && !logo.optString("Data").isEmpty()) {
			user.logo = c.s.storeFile(logo.optString("Data"));
			user.logoTs = logo.optString("TS", CloudState.now());
		}
		user.ts = CloudState.now();
		return userJson(user);
	}

	private static JSONObject userJson(Account user) {
		return obj("Name", user.name, "TS", user.ts, "Email", user.email, "Tels", user.un,
				"Logo", obj("Data", user.logo.isEmpty() ? "null" : user.logo, "TS", user.logoTs));
	}

	/** UserLoginAndGetInitData.htm: signs in and answers the account's homes, hubs and cameras. */
	private static Object login(Call c) throws Fail {
		Account user = c.s.signIn(c.p("un"), c.p("pw"), c.p("mac"), true);
		if (!c.p("token").isEmpty()) {
			user.token = c.p("token");
		}
		JSONArray ipus = new JSONArray();
		JSONArray homes = new JSONArray();
		JSONArray[] cameras = { new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray() };
		String[] kinds = { "isc3", "isc5", "isc3s", "isc5p" };
		for (Home home : c.s.homesOf(user)) {
			JSONArray modes = new JSONArray();
			for (JSONObject mode : home.modes.values()) {
				modes.put(obj("id", mode.optString("id"), "type", mode.optInt("type"), "name", mode.optString("name")));
			}
			JSONArray plugs = new JSONArray();
			for (Device plug : c.s.devicesOf(home, "plug")) {
				plugs.put(obj("type", "0", "mac", plug.mac, "nickname", plug.get("nickname"), "logo", plug.get("logo")));
			}
			homes.put(obj("homeid", home.homeid, "rights", home.members.get(user.userid), "secretkey", home.secretkey,
					"runmodeid", home.runmodeid, "modelist", modes, "devicelist", plugs));
			for (Device ipu : c.s.devicesOf(home, "ipu")) {
				ipus.put(DeviceApi.ipuJson(c.s, user, ipu));
			}
			for (int k = 0; k < kinds.length; k++) {
				for (Device camera : c.s.devicesOf(home, kinds[k])) {
					cameras[k].put(DeviceApi.iscJson(camera));
				}
			}
		}
		return obj("vortex", "", "userid", user.userid, "ipulist", ipus, "isc3list", cameras[0],
				"isc5list", cameras[1], "isc3slist", cameras[2], "isc5plist", cameras[3], "homelist", homes);
	}

	static void putAll(JSONObject target, JSONObject source) {
		for (java.util.Iterator<String> it = source.keys(); it.hasNext();) {
			String key = it.next();
			put(target, key, source.opt(key));
		}
	}
}

package andon.isa.panelModel;

import andon.common.Log;

import iSA.common.Url;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a feedback or support ticket to the help desk (Url.zendesk_url). The caller's handler gets
 * what = 100 when the help desk created the ticket and 101 when it did not.
 */
public class Zendesk_Model {
	private static String TAG = "Zendesk_Model:";
	private Handler handler;

	public Zendesk_Model(Context context, Handler handler) {
		this.handler = handler;
	}

	/**
	 * Posts {"ticket":{subject, comment, requester}} with the help-desk account's Basic
	 * credentials. requesterName falls back to the requester's e-mail when null.
	 */
	public void sendProblem(final String subject, final String description, final String account,
			final String password, final String requesterName, final String requesterEmail) {
		new Thread() {
			@Override
			public void run() {
				int what = 101;
				try {
					JSONObject ticket = new JSONObject();
					ticket.put("subject", subject);
					ticket.put("comment", new JSONObject().put("body", description));
					ticket.put("requester", new JSONObject().put("name",
							requesterName == null ? requesterEmail : requesterName).put("email", requesterEmail));
					byte[] body = new JSONObject().put("ticket", ticket).toString().getBytes("UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(Url.zendesk_url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
							(account + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					int code = conn.getResponseCode();
					Log.i(TAG + "sendProblem", "help desk answered " + code);
					if (code == HttpURLConnection.HTTP_CREATED || code == HttpURLConnection.HTTP_OK) {
						what = 100;
					}
					conn.disconnect();
				} catch (Exception e) {
					Log.e(TAG + "sendProblem", "ticket not sent: " + e);
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}
}

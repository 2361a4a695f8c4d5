/*
 * Works through a list of Logo records one at a time on the given Looper. Each message with what
 * 7000 takes the list head as the current logo, may refresh its database row, removes it, and
 * passes the next logo to DatabaseController.insertLogo along with this handler. When the list is
 * empty the Looper is quit, ending that thread's message loop.
 */
package andon.isa.database;

import andon.common.C;
import andon.common.Log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

class DownloadHandler extends Handler {
	private List<Logo> logoList = null;
	private DatabaseController dbc = null;
	private Logo currentLogo = null;
	private DataBaseOperator dbo = null;
	private Looper mlooper;

	public DownloadHandler(List<Logo> logoList, DatabaseController dbc,
			Looper looper, DataBaseOperator dbo) {
		super(looper);
		mlooper = looper;
		this.logoList = logoList;
		this.dbc = dbc;
		this.dbo = dbo;

		if (logoList != null) {
			Log.d("DownloadHandler", "logoList.size=" + logoList.size());
		}
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d("DownloadHandlerhandleMessage", "msg.what==>>" + msg.what);
		if (msg.what == 7000) {
			if (logoList != null && logoList.size() > 0) {
				currentLogo = logoList.get(0);
			} else{
				currentLogo = null;
			}

			// The old row for the hostKey is deleted and, only if that succeeds, inserted again
			// with local path C.logoPath + hostKey + ".png" (hostKey "k1" gives C.logoPath +
			// "k1.png") and the same URL and TS.
			if (msg.arg1 == 2) { // 表示图片需要重新下载（之前已经下载过）
				if (currentLogo != null) {
					if (dbo.deleteLogo(currentLogo.getHostKey())) {
						String localPath = C.logoPath
								+ currentLogo.getHostKey() + ".png";
						Logo tempLogo = new Logo();
						tempLogo.setHostKey(currentLogo.getHostKey());
						tempLogo.setLocalPath(localPath);
						tempLogo.setRemoteUrl(currentLogo.getRemoteUrl());
						tempLogo.setTS(currentLogo.getTS());
						dbo.insertLogoInfo(tempLogo);
					}
				}
			}

			if (currentLogo != null) {
				Log.d("DownloadHandlerhandleMessage",
						"currentLogo.getHostkey==>>"
								+ currentLogo.getHostKey());
				logoList.remove(currentLogo);
			}
			Log.d("DownloadHandlerhandleMessage", "logoList.size()==>>"
					+ logoList.size());
			if (logoList.size() > 0) {
				dbc.insertLogo(logoList.get(0), this);
				Log.d("DownloadHandlerhandleMessage",
						"logoList.get(0).hostkey==>>"
								+ logoList.get(0).getHostKey());
			} else {
				if (mlooper != null) {
					mlooper.quit();
				}
			}
		}
		super.handleMessage(msg);
	}

}

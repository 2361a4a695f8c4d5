/*
 * Shows the help center page in a WebView, with the device language added to the URL as the lanid
 * query parameter. A ProgressHandler drives the load progress bar from chrome and page callbacks.
 * An SSL error cancels the load and shows a toast. One exact mailto URL is handed to a mail app
 * instead of being loaded. The back button, the back text and the hardware back key all step back
 * through WebView history first and finish the activity only when there is none.
 */
package andon.isa.setting;

import andon.common.ControlActivity;
import andon.common.Log;
import andon.common.ProgressHandler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Locale;

public class Act5_19_Help_Center extends ControlActivity{
	private ProgressBar pb_loadPage;
	private static String TAG = "Act5_19_Help_Center:";
	private TextView tv_back;
	private Button bt_back;
	private WebView webCon;
	private ProgressHandler progHandler;
	
	/*
	      request the window feature,set the view
	      initiate the views
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.help_center);
		super.onCreate(savedInstanceState);
		
		super.putAndRemove(this);

		init();
	}
	private void init() {
		tv_back=(TextView)this.findViewById(R.id.help_center_tv_back);
		bt_back=(Button) this.findViewById(R.id.help_center_bt_back);
		pb_loadPage = (ProgressBar) this.findViewById(R.id.help_center_progressBar);
		// The bar starts hidden, and onProgressChanged forwards progress only while the bar is
		// shown.
		pb_loadPage.setVisibility(View.GONE);
		webCon = (WebView) this.findViewById(R.id.help_center_webview);
		progHandler = new ProgressHandler(pb_loadPage);
		webCon.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (pb_loadPage.isShown()) {
					progHandler.sendEmptyMessage(newProgress);
				}
			}
		});
		webCon.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling refuses the bad certificate, so the page does not load. The toast is
				// guarded so a failure to show it is only logged.
				handler.cancel();
				Log.e(TAG, "ssl certificat error");
				try {
					Toast.makeText(getActivity(), getResources().getString(R.string.ssl_error), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG,"ssl Toast exception: " + e.getMessage());
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret=false;
				// Only an exact string match is intercepted. Every other URL returns false, so the
				// WebView loads it itself.
				if(url.equals("mailto:customerservice@homesecurity.example"))
				{
					Intent intent=new	Intent(Intent.ACTION_SENDTO, Uri.parse(url)); 
					// startActivity throws ActivityNotFoundException if no app handles
					// ACTION_SENDTO.
					startActivity(intent);
					ret=true;
				}
				return ret;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Codes 101 and 102 mark page start and finish for ProgressHandler, which decides
				// how to show them.
				progHandler.sendEmptyMessage(101);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				progHandler.sendEmptyMessage(102);
			}
		});
		// getLanguage returns a code such as "en", which gives the query parameter lanid=en.
		String lanid = Locale.getDefault().getLanguage();
		String url_Https = "https://helpcenter.homesecurity.example?lanid="+ lanid;
		Log.i(TAG+"init()", "faq url=" + url_Https);
		// JavaScript is enabled so the help pages can run their scripts.
		webCon.getSettings().setJavaScriptEnabled(true);
		webCon.getSettings().setDefaultTextEncodingName("utf-8");
		webCon.loadUrl(url_Https);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button steps back in WebView history when possible; otherwise it
				// finishes the activity.
				if(webCon.canGoBack())webCon.goBack();else goBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webCon.canGoBack())webCon.goBack();else goBack();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=true;
		if(webCon.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK)
		{
			webCon.goBack();
		}else if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			goBack();
		}else ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	private void goBack() {
		this.finish();
	}
}

/*
 * Shows a fixed web page in a WebView, with a progress bar driven by messages sent to a
 * ProgressHandler. Page start, page finish and progress changes are each forwarded as a message.
 * SSL errors cancel the load and show a toast, and one specific mailto link is handed to an email
 * app. toBack steps back through the WebView history first and returns to the "act_About" fragment
 * only when there is no history left.
 */
package andon.isa.fragment;

import andon.common.Log;
import andon.common.ProgressHandler;
import andon.isa.util.FragmentFactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

public class Fragment_About_iSmartAlarm extends Fragment{

	private static String TAG="Fragment_About_iSmartAlarm:";
	private Button bt_back;
	private TextView tv_back;
	private WebView webCon;
	private ProgressBar pb_loadPage;
	private ProgressHandler progHandler;
	private View act_ismartalarm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"-----------in ShowDemo_Act_IsmartAlarm");
		((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		act_ismartalarm = inflater.inflate(R.layout.act_ismartalarm, container, false);
		init();
		return act_ismartalarm;
	}

	private void init(){

		tv_back=(TextView)act_ismartalarm.findViewById(R.id.help_center_tv_back);
		bt_back=(Button)act_ismartalarm.findViewById(R.id.help_center_bt_back);
		pb_loadPage=(ProgressBar)act_ismartalarm.findViewById(R.id.help_center_progressBar);
		// The bar starts hidden, so progress is forwarded only after something makes it visible.
		pb_loadPage.setVisibility(View.GONE);
		webCon=(WebView)act_ismartalarm.findViewById(R.id.help_center_webview);

		//加载提示
		progHandler=new ProgressHandler(pb_loadPage);
		webCon.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress){
					// Progress values are sent as message codes only while the bar is on screen;
					// while it is hidden they are dropped.
					if(pb_loadPage.isShown())
						progHandler.sendEmptyMessage(newProgress);
			}

		});

		webCon.setWebViewClient(new WebViewClient()
				{
					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						// Cancelling stops the load instead of proceeding despite the certificate
						// error.
						handler.cancel();
						Log.e(TAG, "ssl certificat error");
						// getResources throws if the fragment is no longer attached, so the toast
						// is guarded.
						try{
							Toast.makeText(getActivity(), getResources().getString(R.string.ssl_error), Toast.LENGTH_SHORT).show();
						}catch(Exception e){
							e.printStackTrace();
							Log.e(TAG, "ssl Toast exception: "+e.getMessage());
						}

					}
					@Override 
					public boolean shouldOverrideUrlLoading(WebView view, String url) { 
						// Only that exact mailto URL is intercepted and sent as an ACTION_SENDTO
						// intent. Returning false for any other URL lets the WebView load it
						// itself.
						boolean ret=false;
						if (url.equals("mailto:support@vendor.example")) {
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
							startActivity(intent);
							ret=true;
						} 
						return ret; 
					} 
					public void onPageStarted(WebView view, String url, Bitmap favicon)
					{
						//设置正在加载
						progHandler.sendEmptyMessage(101);

					}
					public void onPageFinished(WebView view, String url)
					{	
						//设置加载完毕
						progHandler.sendEmptyMessage(102);
					}
				}
		);

		String faqUrl="https://www.vendor.example";
		Log.i(TAG + "init()", "faq url=" + faqUrl);
		webCon.getSettings().setJavaScriptEnabled(true);
		webCon.getSettings().setDefaultTextEncodingName("utf-8");
		webCon.loadUrl(faqUrl);
		bt_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toBack();

			}
		});

		tv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toBack();

			}
		});
		// A wide viewport with overview mode fits the page to the screen width, and zoom lets the
		// user enlarge it.
		WebSettings settings = webCon.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
	}

	public void toBack() {

		// The back buttons first walk the WebView history and leave the fragment only when that
		// history is empty.
		if(webCon.canGoBack())
		{
			webCon.goBack();
		}
		else {
			goBack();
		}

	}


	private void goBack() {
		FragmentFactory.getFragmentInstance(getFragmentManager() , "act_About");
	}
}

/*
 * Shows a contact page from a fixed address in a WebView with JavaScript on, reporting load
 * progress to a ProgressHandler tied to the page's progress bar. One exact mailto link is handed
 * to the device's mail app, and a certificate error stops the load and shows a toast. Both back
 * controls return to the fragment named in the static frompage.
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

public class Fragment5_19a_contact_us extends Fragment {

	private View fragment5_19a_contact_us;
	private final static String URL = "http://helpcenter.vendor.example/HelpCenter/ContactUs";
	private static String TAG = "fragment5_19a_contact_us";
	private ProgressBar pb_loadPage;
	/**
	 * Tag of the fragment that goBack shows. Callers can overwrite it before opening this page;
	 * otherwise the default is used.
	 */
	public static String frompage = "fragment4_10b_reset_camera";
	private TextView contact_us_tv_title;
	private TextView tv_back;
	private Button bt_back;
	private ProgressHandler progHandler;
	
	private WebView webCon;

	public static String getIpuid() {
		return ipuid;
	}

	public static void setIpuid(String ipuid) {
		Fragment5_19a_contact_us.ipuid = ipuid;
	}

	private static String ipuid = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		fragment5_19a_contact_us = inflater.inflate(
				R.layout.fragment5_19a_contact_us, container, false);
		init();
		return fragment5_19a_contact_us;
	}

	/**
	 * 初始化
	 */
	private void init() {
		
		contact_us_tv_title = (TextView) fragment5_19a_contact_us
				.findViewById(R.id.contact_us_tv_title);
		tv_back = (TextView) fragment5_19a_contact_us
				.findViewById(R.id.contact_us_tv_back);
		bt_back = (Button) fragment5_19a_contact_us
				.findViewById(R.id.contact_us_bt_back);
		pb_loadPage=(ProgressBar) fragment5_19a_contact_us
				.findViewById(R.id.contact_us_progressBar);
		pb_loadPage.setVisibility(View.GONE);
		// Shrinks the title to 13sp when the locale's country is ES.
		if(getResources().getConfiguration().locale.getCountry().equals("ES")){
			contact_us_tv_title.setTextSize(13.0f);
		}
		webCon=(WebView)fragment5_19a_contact_us.findViewById(R.id.contact_us_webview);
		progHandler = new ProgressHandler(pb_loadPage);

		webCon.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is forwarded only while the bar is visible; it starts GONE, so changes
				// are dropped until something makes it visible.
				if(pb_loadPage.isShown()){
					progHandler.sendEmptyMessage(newProgress);
				}
			}
		});
		webCon.setWebViewClient(new WebViewClient(){
			// On a certificate error the load is cancelled, not continued. The toast is wrapped
			// because getResources throws when the fragment is no longer attached.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				 //取消
				 handler.cancel();
				 Log.e(TAG, "ssl certificat error");
				 try{
					 Toast.makeText(getActivity(), getResources().getString(R.string.ssl_error), Toast.LENGTH_SHORT).show();;
				 } catch(Exception e){
					 e.printStackTrace();
					 Log.e(TAG, "ssl Toast exception: " + e.getMessage());
				 }
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only an exact match of this one mailto URL goes to an ACTION_SENDTO intent and
				// returns true so the WebView skips it; any other URL returns false and loads in
				// place.
				if(url.equals("mailto:support@vendor.example")){
					Intent intent= new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
					startActivity(intent);
					return true;
				}else{
					return false;
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// The start and finish codes 101 and 102 lie outside the 0–100 range that
				// onProgressChanged reports.
				progHandler.sendEmptyMessage(101);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				progHandler.sendEmptyMessage(102);
			}
		});
		WebSettings setting=webCon.getSettings();
		
		setting.setJavaScriptEnabled(true);
		//设置默认编码
		setting.setDefaultTextEncodingName("utf-8");
		// Loading starts only after both clients and the settings are in place, so the first
		// page's callbacks and JavaScript setting apply.
		webCon.loadUrl(URL);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	//返回上一页
	public void goBack(){
		// Asks FragmentFactory for the fragment tagged frompage.
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				frompage);
	}
}

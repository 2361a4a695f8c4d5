/*
 * Shows a web page inside a fragment of the home-page activity, with back controls and a progress
 * bar driven through a ProgressHandler. onCreateView marks selection 4 in the host activity,
 * inflates the layout and calls init. init wires the WebView callbacks, loads the page and sets
 * the zoom settings. Page start, page finish and progress events all go as messages to the handler
 * that owns the progress bar. Back first walks the WebView history, and only when none is left
 * does it ask the fragment factory for the more-info fragment.
 */
package andon.show.demon.fragment;

import andon.common.Log;
import andon.common.ProgressHandler;
import andon.show.demon.model.ShowDemonFragmentFactory;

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

public class ShowDemo_Act_IsmartAlarm extends Fragment {
	private View act_ismartalarm;
	
	private  static String TAG = "ShowDemo_Act_IsmartAlarm:";

	private ProgressBar pb_loadPage;
	private WebView webCon;
	private Button bt_back;
	private TextView tv_back;
	private ProgressHandler progHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "-----------in ShowDemo_Act_IsmartAlarm");
		// The cast assumes the host is ShowDemon_Act_HomePage; any other host activity throws
		// ClassCastException here.
		ShowDemon_Act_HomePage act = (ShowDemon_Act_HomePage)this.getActivity();
		act.clearAndchosenSelection(4);
		act_ismartalarm = inflater.inflate(R.layout.act_ismartalarm, container,
				false);
		// init needs act_ismartalarm to be set already, since every view lookup goes through it.
		init();
		
		return act_ismartalarm;
	}

	private void init() {
		tv_back = (TextView)act_ismartalarm.findViewById(R.id.help_center_tv_back);
		bt_back=(Button)act_ismartalarm.findViewById(R.id.help_center_bt_back);
		pb_loadPage = (ProgressBar) act_ismartalarm.findViewById(R.id.help_center_progressBar);
		// The bar starts hidden, so onProgressChanged forwards nothing until something shows it.
		pb_loadPage.setVisibility(View.GONE);
		webCon = (WebView)act_ismartalarm.findViewById(R.id.help_center_webview);
		progHandler = new ProgressHandler(pb_loadPage);
		// WebView progress runs from 0 to 100 and is passed to the handler as the message code.
		webCon.setWebChromeClient(new WebChromeClient(){


			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(pb_loadPage.isShown())
					progHandler.sendEmptyMessage(newProgress);
			
			}
		});

		webCon.setWebViewClient(new WebViewClient(){
			
			

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling aborts the load on any certificate error; the toast only tells the
				// user.
				handler.cancel();
				Log.e(TAG, "ssl certificat error");
				// getActivity can return null once the fragment is detached, so the toast is
				// wrapped in a try block.
				try{
					Toast.makeText(
							ShowDemo_Act_IsmartAlarm.this.getActivity(),
							ShowDemo_Act_IsmartAlarm.this.getResources().getString(R.string.ssl_error),  
							Toast.LENGTH_SHORT).show();		
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG ,"ssl Toast exception: " + e.getMessage());
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The support mail link is handed to a mail app
				boolean flag = false;
				// Only this exact link is intercepted; returning false for any other url lets the
				// WebView load it itself.
				if( url.equals("mailto:support@vendor.example")){
					Intent intent =new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
					ShowDemo_Act_IsmartAlarm.this.startActivity(intent);
					flag=true;
				}
				
				
				return flag;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
				// Fixed codes outside the 0 to 100 progress range mark page start here and page
				// finish below.
				progHandler.sendEmptyMessage(101);
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				progHandler.sendEmptyMessage(102);
				
			}});
			String faqUrl = "http://www.vendor.example";
			Log.i(TAG+"init()", "faq url="+faqUrl);
			
			WebSettings set = webCon.getSettings();
			set.setJavaScriptEnabled(true);
			set.setDefaultTextEncodingName("utf-8"); 
			webCon.loadUrl(faqUrl);
			
			bt_back.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					toBack();
				}});
			
			tv_back.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					toBack();
				}});
			
			// Fit the page to the screen width and allow zooming
			WebSettings settings = webCon.getSettings();
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
		
	}

	/**
	 * Both the button and the text label call this method.
	 */
	public void toBack() {
		if(webCon.canGoBack()){
			
				webCon.goBack();
		}
		else   {
				goBack();
		}
	}	
	private void goBack() {
		
        // The factory receives the fragment manager and a key string for the fragment to show.
        ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), "showdemon_fragment5_1_more_info");
	
	}
	
	
	
	
}

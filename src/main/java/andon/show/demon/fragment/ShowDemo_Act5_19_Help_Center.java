/*
 * Hosts the help center page in a WebView and handles its back navigation. onCreateView marks tab
 * 4 on the host activity, inflates the layout and runs init. init wires a chrome client and a web
 * client that both feed one ProgressHandler, then loads a FAQ address tagged with the device
 * language. Back first walks the WebView's own history. Only when that history is empty does it
 * ask ShowDemonFragmentFactory for the fragment named by the static field, which callers set
 * through setFragment beforehand.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.Locale;

public class ShowDemo_Act5_19_Help_Center extends Fragment {
	private ProgressBar pb_loadPage;
	private View act5_19_Help_Center;
	private Button bt_back;
	private static String TAG = "Act5_19_Help_Center:";
	private TextView tv_back;
	private WebView webCon;
	private ProgressHandler progHandler;
	/**
	 * Shared by all instances. It holds the key of the fragment to return to and stays empty until
	 * setFragment is called.
	 */
	private static String fragment= "";
	public static String getFragment(){
		return fragment;
	}
	
	public static void setFragment(String fragment){
		ShowDemo_Act5_19_Help_Center.fragment  = fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((ShowDemon_Act_HomePage) getActivity()).clearAndchosenSelection(4);
		act5_19_Help_Center = inflater.inflate(R.layout.help_center,
				container, false);
		init();
		return act5_19_Help_Center;
	}

	private void init() {
		tv_back = (TextView) act5_19_Help_Center.findViewById(R.id.help_center_tv_back);
		bt_back = (Button) act5_19_Help_Center.findViewById(R.id.help_center_bt_back);
		pb_loadPage = (ProgressBar) act5_19_Help_Center.findViewById(R.id.help_center_progressBar);
		// The bar starts hidden, and progress from onProgressChanged is forwarded only while the
		// bar is shown.
		pb_loadPage.setVisibility(View.GONE);
		webCon = (WebView) act5_19_Help_Center.findViewById(R.id.help_center_webview);
		progHandler = new ProgressHandler(pb_loadPage);

		webCon.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// The web client below sends 101 at page start and 102 at page finish through the
				// same handler. Both values lie above the 0 to 100 range that progress values use.
				if (pb_loadPage.isShown())
				{
					progHandler.sendEmptyMessage(newProgress);
				}
			}

		});
		webCon.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error)
			{
				// Any certificate error cancels the load instead of proceeding, then a toast is
				// attempted. The try block keeps the client from crashing if the fragment is
				// detached, since getResources then throws.
				handler.cancel();
				Log.e(TAG, "ssl certificat error");
				try
				{
					Toast.makeText(getActivity(),getResources().getString(R.string.ssl_error), Toast.LENGTH_SHORT)
							.show();
				}catch (Exception e){
					e.printStackTrace();
					Log.e(TAG, "ssl Toast exception: "+e.getMessage());
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Only this exact mailto string is handed to the system as a send-to intent and
				// consumed. Returning false lets the WebView load every other URL itself.
				if (url.equals("mailto:support@vendor.example"))
				{

					Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(mailIntent);
					return true;
				}else
				{
					return false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				progHandler.sendEmptyMessage(101);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				progHandler.sendEmptyMessage(102);

			}
		});
		// The language code of the default locale picks the page language, for example "en" on an
		// English device.
		String faqUrl = "http://helpcenter.vendor.example?lanid="+ Locale.getDefault().getLanguage();
		Log.i(TAG+"init()", "faq url="+faqUrl);
		// JavaScript is switched on before loadUrl, so scripts run on the first page as well.
		webCon.getSettings().setJavaScriptEnabled(true);
		webCon.getSettings().setDefaultTextEncodingName("utf-8");
		webCon.loadUrl(faqUrl);
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
			}
		});


		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBack();
				
			}
		});
	}
	
	public void toBack(){
		// Steps back through pages the user has browsed first. The fragment navigates away only
		// from the first page.
		if(webCon.canGoBack()){
			webCon.goBack();
		}else{
			goBack();
		}
			
	}
	
	private  void  goBack(){
		Log.i(TAG, "goback fragment="+fragment);
		ShowDemonFragmentFactory.getFragmentInstance(getFragmentManager(), fragment);
	}

}

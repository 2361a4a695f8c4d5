/*
 * Shows a web help page inside the home activity. onCreateView inflates the layout and init wires
 * a WebView whose loading progress goes to a ProgressHandler. The back controls walk back through
 * the web history before leaving the page. The page to leave to is kept in the static
 * fragment_str, so a caller can choose it with setFragment before this fragment is shown. One
 * fixed mailto link is handed to the system mail app instead of being loaded.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import iSA.common.R;

import java.util.Locale;

/**
 * the help_center webView
 */
public class Act5_19_Help_Center extends Fragment {

	// view
	private View act5_19_Help_Center;
	private Button bt_back;
	private TextView tv_back;
	private WebView webCon;
	private static String TAG = "Act5_19_Help_Center:";
	private ProgressBar pb_loadPage;
	private ProgressHandler progHandler;
	private TextView help_center_tv_ticket2;
	/**
	 * Static and shared by every instance. It starts empty and only the accessors below read or
	 * write it.
	 */
	private static String ipuid = "";
	/**
	 * FragmentFactory key that goGack...
	 */
	public static String fragment_str="fragment5_1_more_info";
	
	public static String getIpuid() {
		return ipuid;
	}

	public static void setIpuid(String ipuid) {
		Act5_19_Help_Center.ipuid = ipuid;
	}
    
	/**
	 * on create view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		((Act_HomePage) getActivity()).hideAllSelection();
		act5_19_Help_Center = inflater.inflate(R.layout.help_center, container,
				false);
		
		init();
		((Act_HomePage) getActivity()).closeMenu();
		return act5_19_Help_Center;
	}

	/**
	 * initial
	 */
	private void init() {
		tv_back = (TextView) act5_19_Help_Center
				.findViewById(R.id.help_center_tv_back);
		bt_back = (Button) act5_19_Help_Center
				.findViewById(R.id.help_center_bt_back);

		pb_loadPage = (ProgressBar) act5_19_Help_Center
				.findViewById(R.id.help_center_progressBar);
		pb_loadPage.setVisibility(View.GONE);
		help_center_tv_ticket2 = (TextView) act5_19_Help_Center
				.findViewById(R.id.help_center_tv_ticket2);
		webCon = (WebView) act5_19_Help_Center
				.findViewById(R.id.help_center_webview);

		progHandler = new ProgressHandler(pb_loadPage);
		webCon.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (pb_loadPage.isShown())
					progHandler.sendEmptyMessage(newProgress);
			}
		});

		webCon.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
				Log.e(TAG, "ssl certificat error");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals("mailto:support@vendor.example")) {
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri
							.parse(url));
					startActivity(mailIntent);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progHandler.sendEmptyMessage(101);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progHandler.sendEmptyMessage(102);
			}

		});

		String faqUrl = "https://help.vendor.example" + "?lanid="
				+ Locale.getDefault().getLanguage();
		Log.i(TAG + "init()", "faq url=" + faqUrl);
		webCon.getSettings().setJavaScriptEnabled(true);
		webCon.getSettings().setDefaultTextEncodingName("utf-8");
		webCon.loadUrl(faqUrl);

		// the return button goes back in the web history or to the calling fragment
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

		// show ticket ui
		help_center_tv_ticket2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentFactory.getFragmentInstance(getFragmentManager(),
						"panel_2_6_1_submit_ticket");
			}
		});

	}

	/**
	 * out the page
	 */
	public void toBack() {
		if (webCon.canGoBack()) {
			webCon.goBack();
		} else {
			goBack();
		}
	}
	
	public static String getFragment() {
		return fragment_str;
	}

	public static void setFragment(String fragment) {
		Act5_19_Help_Center.fragment_str = fragment;
	}
	/**
	 * return to the fragment stored in fragment_str
	 */
	private void goBack() {
		Act_HomePage.setIsopenmenu(true);
		FragmentFactory.getFragmentInstance(getFragmentManager(),
				fragment_str);
		
	}
}

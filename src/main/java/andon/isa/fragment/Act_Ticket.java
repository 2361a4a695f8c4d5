package andon.isa.fragment;

import andon.common.C;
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
import android.view.WindowManager;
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

/**
 * Reuses the help_center layout of Act5_19_Help_Center, retitled with more_ticket and loading a
 * different page.
 */
public class Act_Ticket extends Fragment {

	// view
	private View act5_19_Help_Center;
	private Button bt_back;
	private TextView tv_back,tv_title;
	private WebView webCon;
	/**
	 * Same tag as Act5_19_Help_Center, so log lines from the two screens look alike.
	 */
	private static String TAG = "Act5_19_Help_Center:";
	private ProgressBar pb_loadPage;
	private ProgressHandler progHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((Act_HomePage) getActivity()).clearAndchosenSelection(4);
		// This changes the soft input mode of the whole host window. Nothing here restores it on
		// leaving.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		act5_19_Help_Center = inflater.inflate(R.layout.help_center, container,
				false);
		
		init();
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
		tv_title = (TextView) act5_19_Help_Center
				.findViewById(R.id.help_center_tv_help_center);
		tv_title.setText(this.getResources().getString(R.string.more_ticket));
		pb_loadPage = (ProgressBar) act5_19_Help_Center
				.findViewById(R.id.help_center_progressBar);
		// The bar starts hidden, and progress percentages are forwarded only while it is shown.
		pb_loadPage.setVisibility(View.GONE);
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
				// Cancelling stops the load, so a page with a certificate error is never
				// displayed.
				handler.cancel();
				Log.e(TAG, "ssl certificat error");
				// The callback can run after the fragment is detached. Then getActivity is null
				// and getResources throws, and the catch keeps that from escaping the callback.
				try {
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.ssl_error),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "ssl Toast exception: " + e.getMessage());
				}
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
				// 101 and 102 lie above the 0–100 progress range, so they cannot be mistaken for a
				// percentage.
				progHandler.sendEmptyMessage(101);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progHandler.sendEmptyMessage(102);
			}

		});

		String faqUrl = "https://support.vendor.example/open.php" + "?lanid="
				+ Locale.getDefault().getLanguage();
		Log.i(TAG + "init()", "faq url=" + faqUrl);
		webCon.getSettings().setJavaScriptEnabled(true);
		webCon.getSettings().setDefaultTextEncodingName("utf-8");
		webCon.loadUrl(faqUrl);

		// the return button goes back in the web history or leaves the page
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The web history is stepped back first. The fragment leaves only when there is
				// none.
				if (webCon.canGoBack())
					webCon.goBack();
				else
					goBack();
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webCon.canGoBack())
					webCon.goBack();
				else
					goBack();
			}
		});
	}

	/**
	 * back to more info when an IPU is present, otherwise to person setting
	 */
	private void goBack() {
		// The null check must come first. An IPU with an empty id counts as absent and sends the
		// user to person setting.
		if (C.getCurrentIPU(TAG)!=null&&!C.getCurrentIPU(TAG).getIpuID().equals(""))
			FragmentFactory
			.getFragmentInstance(this.getFragmentManager(),
			"fragment5_1_more_info");
		else
		{
		    FragmentFactory
		    .getFragmentInstance(this.getFragmentManager(),
		    "fragment4_8_person_setting");
		}
		    
	}

}

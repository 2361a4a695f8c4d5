/*
 * Shows a swipeable carousel of local announcements in an ImageSwitcher, with a row of dot
 * indicators, a link button and a coupon label that copies its text to the clipboard. onCreateView
 * loads the stored announcements, appends a default entry, shows the first entry and builds one
 * dot per entry. onTouch turns a horizontal swipe into a step of currentPosition, then calls
 * setSwitcherImage, which chooses the image and passes the entry to changeCoupon and changeLink to
 * restyle the label and button. The link_url field is shared: it is written on every image change
 * and read when the button is clicked. goBack clears the list and returns to the page named by
 * fromPage.
 */
package andon.isa.fragment;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.LocalAnnouncement;
import andon.isa.util.DisplayUtil;
import andon.isa.util.FragmentFactory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import iSA.common.R;

import java.io.File;
import java.util.ArrayList;

public class Fragment_ADs extends Fragment implements ViewSwitcher.ViewFactory,View.OnTouchListener{

	private static String TAG="Fragment_ADs:";
	/**
	 * Index into anlist of the entry on screen; the bounds checks in onTouch keep it within
	 * 0..size-1.
	 */
	private int currentPosition = 0;
	private TextView tv_back;
	private TextView tv_promo_more;
	private Button bt_link;
	private Button bt_back;
	private LinearLayout ll_points;
	private View fragment_ADs;
	private ArrayList<LocalAnnouncement> anlist;
	/**
	 * Page key that goBack passes to FragmentFactory. Because it is static, the last value
	 * assigned persists across instances of this fragment.
	 */
	public static String fromPage="";
	private ImageSwitcher mImageSwitcher;
	private TextView tv_ad_coupon;
	/**
	 * URL opened by the link button; setSwitcherImage and onTouch overwrite it on each image
	 * change.
	 */
	private String link_url = "";
	/**
	 * X position at ACTION_DOWN, compared with the ACTION_UP position to decide the swipe
	 * direction.
	 */
	private float downX;
	/**
	 * One dot per anlist entry, in the same order, so setPoint can use a list index directly.
	 */
	private ImageView[] points;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Act_HomePage) getActivity()).clearAndchosenSelection(5);
		fragment_ADs = inflater.inflate(R.layout.local_ads, container, false);
		init();

		//Default promotion
		LocalAnnouncement deftScrollAn=new LocalAnnouncement(getActivity(), Long.MAX_VALUE, "", "", "https://www.vendor.example", "",
		getString(R.string.learn_more), "", "", "", "", "", "");
		// The list is reused if it exists; it is null on first creation and again after goBack
		// sets it to null.
		if (anlist == null) {
			anlist = new ArrayList<LocalAnnouncement>();
		} else {
			anlist.clear();
		}
		// Stored announcements come first and the default entry is appended after them. This makes
		// the default always the last index and ensures the list is never empty, so get(0) below
		// cannot fail.
		anlist.addAll(LocalAnnouncement.get(getActivity()));
		anlist.add(deftScrollAn);
		mImageSwitcher.setFactory(this);
		mImageSwitcher.setOnTouchListener(this);
		for (LocalAnnouncement lan : anlist) {
			Log.i(TAG, "local an=" + lan.toString());
		}
		currentPosition = 0;
		try {
			String coupon = anlist.get(currentPosition).coupon;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows index 0. If only the default entry exists, the size is 1 and setSwitcherImage
		// takes its default branch.
		setSwitcherImage(currentPosition, anlist.get(currentPosition));
		points = new ImageView[anlist.size()];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(5, 5));
		lp.height = 5;
		lp.width=5;
		// With a single entry there is nothing to swipe to, so the dot row is hidden.
		if(points.length>1){
			ll_points.setVisibility(View.VISIBLE);
		}
		else{
			ll_points.setVisibility(View.GONE);
		}
		for (int i = 0; i < points.length; i++) {
			ImageView iv_point = new ImageView(getActivity());
			iv_point.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_point.setLayoutParams(lp);
			//将点的样式集合保存在数组中，便于当切换页面时调用
			points[i] = iv_point;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Margins are converted from dp so the dot spacing matches across screen densities.
			layoutParams.rightMargin = DisplayUtil.dip2px(getActivity(), 2);
			layoutParams.leftMargin = DisplayUtil.dip2px(getActivity(), 2);
			layoutParams.bottomMargin = DisplayUtil.dip2px(getActivity(), 15);
			iv_point.setBackgroundResource(R.drawable.dot_grey);
			ll_points.addView(iv_point, layoutParams);
		}
		// Highlights the first dot to match currentPosition 0.
		setPoint(0);
		return fragment_ADs;
	}

	private void init(){
		mImageSwitcher=(ImageSwitcher)fragment_ADs.findViewById(R.id.image_switcher);
		tv_back=(TextView)fragment_ADs.findViewById(R.id.tv_local_ads_back);
		tv_promo_more=(TextView)fragment_ADs.findViewById(R.id.tv_promo_more);
		bt_back=(Button)fragment_ADs.findViewById(R.id.btn_local_ads_back);
		bt_link = (Button) fragment_ADs.findViewById(R.id.btn_link);
		ll_points=(LinearLayout)fragment_ADs.findViewById(R.id.ll_switcher_points);
		tv_ad_coupon=(TextView)fragment_ADs.findViewById(R.id.tv_ad_coupon);
		bt_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				goBack();
			}

		});
		tv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				goBack();
			}

		});

		Log.i(TAG, "init finish");
		bt_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!link_url.startsWith("https://")) {
					link_url = "https://" + link_url;
				}
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");  //Action_View
				Uri content_url = Uri.parse(link_url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		tv_ad_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies whatever text the coupon label currently shows, as set by changeCoupon
				// for the entry on screen.
				ClipboardManager myClipboard = (ClipboardManager)getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
				String text = tv_ad_coupon.getText().toString();
				ClipData myClip = ClipData.newPlainText("text", text);
				myClipboard.setPrimaryClip(myClip);
				Toast.makeText(getActivity(), "Coupon Copied", Toast.LENGTH_SHORT).show();
			}
		});
	}


	public void goBack()
	{
		// Dropping the list here means the next onCreateView rebuilds it from storage.
		if(anlist!=null){
			anlist.clear();
			anlist=null;
		}
		Act_HomePage.setIsopenmenu(true);
		FragmentFactory.getFragmentInstance(getFragmentManager() , fromPage);
	}

	private void setPoint(int selectItems){
		// A single dot is always green. Otherwise the dot at selectItems turns green and all
		// others grey.
		if(points.length==1){
			points[0].setBackgroundResource(R.drawable.dot_green);
		}
		else{
			for (int i = 0; i < points.length; i++) {
				if(i==selectItems){
					points[i].setBackgroundResource(R.drawable.dot_green);
				}
				else{
					points[i].setBackgroundResource(R.drawable.dot_grey);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				float lastX = event.getX();
				// Before the position moves, the button text and link_url are taken from the
				// current entry. If the swipe does change the position, setSwitcherImage
				// overwrites both for the new entry. The modulo leaves the index unchanged because
				// currentPosition already lies within 0..size-1.
				bt_link.setText(anlist.get(currentPosition % anlist.size()).text);
				link_url = anlist.get(currentPosition % anlist.size()).link_url;
				Log.d(TAG, "linkUrl = " + link_url);
				// 从左边滑向右边，是上一页
				if (lastX > downX) {
					// At index 0 a rightward swipe does nothing, and the carousel does not wrap
					// around.
					if (currentPosition > 0) {
						// 这里我只实现了一个从左到右的动画
						mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.push_right_in));
						mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.push_right_out));
						currentPosition--;
						setSwitcherImage(currentPosition, anlist.get(currentPosition));
					}
				} else {
					// 从右边滑向做边，是下一页
					if (currentPosition < anlist.size() - 1) {

						// 这里我只实现了一个从右到左的动画
						mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.push_left_in));
						mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.push_left_out));
						currentPosition++;
						setSwitcherImage(currentPosition, anlist.get(currentPosition));
					}
				}
				// The dots are refreshed even when the position did not change, which is harmless.
				setPoint(currentPosition);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		}
		// Consuming ACTION_DOWN is what lets this listener receive the later ACTION_UP.
		return true;
	}

	private void setSwitcherImage(int index, LocalAnnouncement la) {

		Log.d(TAG, "promotion position=" + index);
		Log.d(TAG, "anlist.size()=" + anlist.size());
		// An entry's own image is used only when the list has more than one entry and index is not
		// the last. For example, 3 stored entries plus the default give 4: indices 0 to 2 load
		// files and index 3 shows promotion_more.
		if (anlist.size() > 1 && index >= 0 && index < anlist.size() - 1) {
			Log.i(TAG, "file name=" + anlist.get(index).bg_img_name);
			// The file name is the entry's bg_img_name with ".png" replaced by ".f" under
			// C.adPath, for example "a.png" becomes C.adPath + "a.f". If the file cannot be
			// decoded, Drawable.createFromPath returns null and the switcher shows no image.
			File file = new File(C.adPath + anlist.get(index).bg_img_name.replace(".png", ".f"));
			mImageSwitcher.setImageDrawable(Drawable.createFromPath(file.getPath()));
			changeCoupon(la, true);
			changeLink(la);
			// Set after changeLink so the URL always matches the entry just shown.
			link_url = anlist.get(index).link_url;
		} else {
			Log.d(TAG, " display default");
			// The default branch restyles the button itself and ignores the entry's link fields.
			// The entry is passed only so that changeCoupon hides the coupon label.
			mImageSwitcher.setImageResource(R.drawable.promotion_more);
			changeCoupon(la, false);
			bt_link.setVisibility(View.VISIBLE);
			bt_link.setBackgroundResource(R.drawable.bg_promo_link);
			bt_link.setText(R.string.learn_more);
			bt_link.setTextColor(Color.parseColor("#FFFFFF"));
			link_url = "https://www.vendor.example";
		}
	}

	/**
	 * Variant that takes only the coupon text. It sets the button text from the entry but applies
	 * no colours or backgrounds.
	 */
	private void setSwitcherImage(int index, String coupon) {

		Log.d(TAG, "promotion position=" + index);
		Log.d(TAG, "anlist.size()=" + anlist.size());
		if (anlist.size() > 1 && index >= 0 && index < anlist.size() - 1) {
			Log.i(TAG, "file name=" + anlist.get(index).bg_img_name);
			File file = new File(C.adPath + anlist.get(index).bg_img_name.replace(".png", ".f"));
			mImageSwitcher.setImageDrawable(Drawable.createFromPath(file.getPath()));
			changeCoupon(coupon, true);
			bt_link.setText(anlist.get(index).text);
			link_url = anlist.get(index).link_url;
		} else {
			Log.d(TAG, " display default");
			mImageSwitcher.setImageResource(R.drawable.promotion_more);
			changeCoupon(coupon, false);
			bt_link.setText(R.string.learn_more);
			link_url = "https://www.vendor.example";
		}
	}

	/**
	 * The label is shown only when isForceVisiable is true and coupon is non-empty; every other
	 * case makes it INVISIBLE.
	 */
	private void changeCoupon(String coupon, boolean isForceVisiable) {
		Log.i(TAG, "coupon=" + coupon);
		if (!isForceVisiable) {
			tv_ad_coupon.setVisibility(View.INVISIBLE);
		} else {
			if (C.isStrNotNull(coupon)) {
				tv_ad_coupon.setVisibility(View.VISIBLE);
				tv_ad_coupon.setText(coupon);
			} else {
				tv_ad_coupon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The background rules run last but never hide coupon text that is set. An entry with no coupon text but
	 * with a coupon_bg or coupon_color still ends up visible, keeping its previous text.
	 */
	private void changeCoupon(LocalAnnouncement la, boolean isForceVisiable) {
		Log.i(TAG, "changeCoupon---------");
		Log.i(TAG, "coupon=" + la.coupon);
		Log.i(TAG, "coupon_color=" + la.coupon_color);
		Log.i(TAG, "coupon_bg_url=" + la.coupon_bg);
		Log.i(TAG, "coupon_text_color=" + la.coupon_text_color);
		if (!isForceVisiable) {
			tv_ad_coupon.setVisibility(View.INVISIBLE);
		} else {
			if (C.isStrNotNull(la.coupon)) {
				tv_ad_coupon.setVisibility(View.VISIBLE);
				tv_ad_coupon.setText(la.coupon);
				// If coupon_text_color is missing or cannot be parsed, the exception is caught and
				// the label keeps its previous text colour.
				try {
					tv_ad_coupon.setTextColor(Color.parseColor(la.coupon_text_color));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tv_ad_coupon.setVisibility(View.INVISIBLE);
			}
			if (C.isStrNotNull(la.coupon_bg)) {
				tv_ad_coupon.setVisibility(View.VISIBLE);
				// The background file is resolved relative to C.adPath, and coupon_bg takes
				// priority over coupon_color.
				File skipImgFile = new File(C.adPath, la.coupon_bg);
				tv_ad_coupon.setBackgroundDrawable(Drawable.createFromPath(skipImgFile.getPath()));
			} else if (C.isStrNotNull(la.coupon_color)) {
				tv_ad_coupon.setVisibility(View.VISIBLE);
				try {
					tv_ad_coupon.setBackgroundColor(Color.parseColor(la.coupon_color));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!C.isStrNotNull(la.coupon)) {
				tv_ad_coupon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Same ordering as changeCoupon: the background rules run last but never hide link text that is
	 * set. Empty text with a background set leaves the button visible, showing its old text.
	 */
	private void changeLink(LocalAnnouncement la) {
		Log.i(TAG, "changeLink---------");
		Log.i(TAG, "text=" + la.text);
		Log.i(TAG, "link_color=" + la.link_color);
		Log.i(TAG, "link_bg_url=" + la.link_bg);
		Log.i(TAG, "link_text_color=" + la.link_text_color);
		if (C.isStrNotNull(la.text)) {
			bt_link.setVisibility(View.VISIBLE);
			bt_link.setText(la.text);
			// If the colour string cannot be parsed, the button keeps its previous text colour.
			try {
				bt_link.setTextColor(Color.parseColor(la.link_text_color));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bt_link.setVisibility(View.INVISIBLE);
		}
		if (C.isStrNotNull(la.link_bg)) {
			bt_link.setVisibility(View.VISIBLE);
			// link_bg takes priority over link_color. An image file that fails to decode gives a
			// null background.
			File skipImgFile = new File(C.adPath, la.link_bg);
			bt_link.setBackgroundDrawable(Drawable.createFromPath(skipImgFile.getPath()));
		} else if (C.isStrNotNull(la.link_color)) {
			bt_link.setVisibility(View.VISIBLE);
			try {
				bt_link.setBackgroundColor(Color.parseColor(la.link_color));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!C.isStrNotNull(la.text)) {
			bt_link.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View makeView() {
		// 实现ViewFactory接口必须重写该方法
		// 在这里需要创建一个ImageView对象，作为View工厂要生产的View
		ImageView i = new ImageView(getActivity());
		// FIT_XY stretches each image to fill the whole switcher, ignoring its aspect ratio.
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		i.setLayoutParams(lp);
		return i;
	}

}

/*
 * Lets the user pick a country from C.countryList, sorted by the first letter of each name's
 * spelling, with a side letter bar for jumping and a cancel label. The choice and the return
 * target are kept in static fields. A caller sets from_panel, and phoneindex for the home-group
 * panel, before starting this activity. onCreate clears select_Country, and goBack reopens the
 * panel named by from_panel with the chosen country as the "country" extra, or null after cancel
 * or back.
 */
package andon.isa.newpanel;

import andon.common.C;
import andon.common.Log;
import andon.isa.database.Country;
import andon.isa.sortlist.CharacterParser;
import andon.isa.sortlist.ClearEditText;
import andon.isa.sortlist.PinyinComparator;
import andon.isa.sortlist.SideBar;
import andon.isa.sortlist.SortAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Panel_1_20_Choose_country extends Activity
{
	private ClearEditText mClearEditText;
	private static String TAG="Panel_1_20_Choose_country";
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private List<Country> SourceDateList;
	/**
	 * Static, so it survives between instances; it is only forwarded, as the "index" extra, when
	 * returning to the create-home panel.
	 */
	private static int phoneindex=0;
	private static Country select_Country;
	private ListView sortListView;
	private TextView dialog;
	private SortAdapter adapter;
	private TextView tv_cancel;
	private SideBar sideBar;
	/**
	 * 上一个面板
	 */
	public static final int panel_login = 0;
	public static final int panel_register = 1;
	public static final int panel_forgetpassword = 2;
	public static final int panel_createhome = 3;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;	
	
	// 表示父类面板的变量
    private static int from_panel = 0;
    
	public static int getPhoneindex() {
		return phoneindex;
	}
	public static void setPhoneindex(int phoneindex) {
		Panel_1_20_Choose_country.phoneindex = phoneindex;
	}
	public static Country getSelect_Country()
	{
		return select_Country;
	}
	public static void setSelect_Country(Country Country) {
		select_Country = Country;
	}
	public static int getFrom_panel() {
		return from_panel;
	}
	public static void setFrom_panel(int from_panel) {
		Panel_1_20_Choose_country.from_panel = from_panel;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		  super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sortlistview);		
		// Clearing the static choice means a cancel or back press returns a null country rather
		// than one picked on an earlier visit.
		this.select_Country=null;
		initViews();
	}
	
	
	private void initViews()
	{
		tv_cancel=(TextView)findViewById(R.id.chooes_country_tv_back);
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{

			@Override
			public void onTouchingLetterChanged(String s) 
			{
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 is skipped, so touching a letter with no matching country
				// leaves the list where it is.
				if(position != -1)
				{
					sortListView.setSelection(position);
				}
				
			}
		});
		
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				//这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Toast.makeText(getApplication(), ((Country)adapter.getItem(position)).getCountryName(), Toast.LENGTH_SHORT).show();
				Log.i(TAG, "setOnItemClickListener position="+position);
				// The country is taken from the adapter, which holds the sorted list, so the
				// clicked row maps to the right object after sorting.
				select_Country=(Country)adapter.getItem(position);
				adapter.setSelectitem(position);
				goBack();
				
				
				
				
			}
		});
		
		// filledData returns a new list, but it sets sort letters on the same Country objects held
		// in C.countryList.
		SourceDateList = filledData(C.countryList);
		
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		 adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		
		
		
		tv_cancel.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

	}

	/**
	 * 为ListView填充数据
	 */
	private List<Country> filledData(List<Country> date)
	{
		List<Country> mSortList = new ArrayList<Country>();
		
		for(int i=0; i<date.size(); i++){
			//汉字转换成拼音
			String sortString = characterParser.getSelling(date.get(i).getCountryName()).substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				date.get(i).setSortLetters(sortString.toUpperCase());
			}else{
				date.get(i).setSortLetters("#");
			}
			
			// Every entry is kept and only its letter changes, so the result has the same size and
			// order as the input until it is sorted.
			mSortList.add(date.get(i));
		}
		return mSortList;

	}
	
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr){
		List<Country> filterDateList = new ArrayList<Country>();
		
		if(TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(Country sortModel : SourceDateList)
			{
				String name = sortModel.getCountryName();
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString()))
				{
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
		
	}

    public void goBack()
    {
    	  // Each case starts the panel that opened this one with the selected country and finishes
    	  // this activity. A from_panel outside 0 to 3 falls to default, so nothing is started and
    	  // this screen stays open.
    	  switch (from_panel) {
          case panel_login:
              // 更新panel_login
    		  Intent in = new Intent(this, Panel_1_0_Login.class);
    		  in.putExtra("country",Panel_1_20_Choose_country.getSelect_Country());
          	  this.startActivity(in);
          	  this.finish();
              break;
              
          case panel_register:
        	  Intent in1 = new Intent(this, Panel_1_1_1_Register.class);
        	  in1.putExtra("country",Panel_1_20_Choose_country.getSelect_Country());
          	  this.startActivity(in1);
          	  this.finish();
              break;
              
          case panel_forgetpassword:
        	  Intent in3 = new Intent(this, Panel_1_3_Forget_Password.class);
        	  in3.putExtra("country",Panel_1_20_Choose_country.getSelect_Country());
          	  this.startActivity(in3);
          	  this.finish();
              break;	
          
          case panel_createhome:
        	  Intent in4 = new Intent(this, Panel_1_4_3_Creat_Home_group.class);
        	  in4.putExtra("country",Panel_1_20_Choose_country.getSelect_Country());
        	  // Only the create-home panel also receives the phone index.
        	  in4.putExtra("index",Panel_1_20_Choose_country.getPhoneindex());
          	  this.startActivity(in4);
          	  this.finish();
              break;	
              
            default:
              break;
          }	
    }
	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) 
   	{
   		// Back is always consumed and handled like cancel through goBack.
   		if(keyCode == KeyEvent.KEYCODE_BACK){
           	goBack();
   			
               return true;
           }
   		else
   			return super.onKeyDown(keyCode, event);
   	}
    
}

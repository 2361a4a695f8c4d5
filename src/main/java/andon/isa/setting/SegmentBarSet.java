/*
 * A horizontal segmented control that builds one equal-width Button per string and marks the
 * clicked one as selected. setValue must run first, because it creates the children that
 * setDefaultBarItem and onClick index into. A listener must be registered before any click,
 * because onClick calls it without a null check.
 */
package andon.isa.setting;

import andon.common.Log;
import andon.isa.util.PDialogUtil;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import iSA.common.R;

public class SegmentBarSet extends LinearLayout implements View.OnClickListener{
	   private String[] stringArray;
	    /**
	     * Index of the selected child. It starts at 0, so the first click clears button 0 even if
	     * it was never selected.
	     */
	    private int lastIndex = 0;
	    private OnSegmentBarChangedListener onSegmentBarChangedListener;
	    public SegmentBarSet(Context context , AttributeSet attr) {
	        super(context ,attr);
	    }

	    public SegmentBarSet(final Context context){
	        super(context);
	    }

	    /**
	     * At least two labels are required. Nothing is removed here, so each call appends another
	     * row of buttons after any already present.
	     */
	    public void setValue(final Context context, final String[] _stringArray){
	        this.stringArray = _stringArray;
	        if (_stringArray.length <= 1){
	            throw new RuntimeException("the length of String array must bigger than 1");
	        }
	        this.stringArray = _stringArray;
	        this.resolveStringArray(context);
	    }
	    /**
	     * 解析传入的数组
	     */
	    private void resolveStringArray(final Context context){
	        final int length = this.stringArray.length;

	        for (int i=0 ; i<length ;i++ ){
	            final Button button = new Button(context);
	            button.setText(this.stringArray[i]);
	            button.setTextSize(14);
	            button.setGravity(Gravity.CENTER);
	            button.setHeight(LayoutParams.FILL_PARENT);
	            button.setWidth(LayoutParams.FILL_PARENT);
	            button.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
	            // Weight 1 gives every button an equal share of the bar's width.
	            button.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1));
	            // onClick reads this tag back as the selected index.
	            button.setTag(i);
	            button.setOnClickListener(this);
	            // With three labels the buttons get left, middle and right backgrounds; with two
	            // labels they get only left and right.
	            if (i == 0){
	                button.setBackgroundResource(R.drawable.btn_left_setting);
	            }else if(i != 0 && i < (length-1)){
	                button.setBackgroundResource(R.drawable.btn_middle_setting);
	            }else{
	                button.setBackgroundResource(R.drawable.btn_right_setting);
	            }
	            addView(button);
	        }
	    }

	    @Override
	    public void onClick(View view) {
	    	Log.d( "segmentBar","isEnabled()="+isEnabled());
	    	// Clicks while the bar is disabled are ignored. Otherwise the listener is told first,
	    	// then the selection moves from lastIndex to the clicked button.
	    	if(isEnabled()){
	 	        int index = (Integer)view.getTag();
	 	        onSegmentBarChangedListener.onBarItemChanged(index);
	 	        getChildAt(lastIndex).setSelected(false);
	 	        getChildAt(index).setSelected(true);
	 	        lastIndex = index;
	    	}
	       
	    }

	    public void setDefaultBarItem(int index){
	    	if(index > stringArray.length){
	 	        throw new RuntimeException("the value of default bar item can not bigger than string array's length");
	 	    }
	 	    lastIndex = index;
	         for (int i=0;i<stringArray.length;i++){
	         	if(i!=index){
	         		deleteDefaultBarItem(i);
	         	}
	         } 
	 	    getChildAt(index).setSelected(true);
	 	    // deleteDefaultBarItem overwrites lastIndex with each index it clears, so it is set
	 	    // again here. Without this, the next click would deselect the wrong button.
	 	    lastIndex = index;
	    }
	    public void deleteDefaultBarItem(int index){
	    	if(index > stringArray.length){
	 	        throw new RuntimeException("the value of default bar item can not bigger than string array's length");
	 	    }
	 	    lastIndex = index;
	 	    getChildAt(index).setSelected(false);
	    }

	    /**
	     * 设置应用于整体的字体的大小
	     *
	     * @param _sizeValue
	     *          SP字体大小
	     */
	    public void setTextSize(final float _sizeValue){
	        final int _cnt = getChildCount();
	        for (int i=0;i<_cnt;i++){
	            // The cast holds only while every child is a Button added by resolveStringArray;
	            // any other child view throws ClassCastException.
	            Button btn = (Button) getChildAt(i);
	            btn.setTextSize(_sizeValue);
	        }
	    }

	    /**
	     * 设置应用于整体的字体的颜色
	     *
	     * @param _color
	     *          字体颜色int值
	     */
	    public void setTextColor(final int _color){
	        final int _cnt = getChildCount();
	        for (int i=0;i<_cnt;i++){
	            Button btn = (Button) getChildAt(i);
	            btn.setTextColor(_color);
	        }
	    }

	    public interface OnSegmentBarChangedListener{
	        void onBarItemChanged(final int _index);
	    }

	    public void setOnSegmentBarChangedListener(final OnSegmentBarChangedListener _onSegmentBarChangedListener){
	        this.onSegmentBarChangedListener = _onSegmentBarChangedListener;
	    }

	    /**
	     * 将dip或dp值转换为px值，保证尺寸大小不变
	     */
	    public static int dip2px(Context context, float dipValue) {
	        // For example, density 1.5 and 11 dp give 16.5 + 0.5 = 17.0, truncated to 17 px. The
	        // added 0.5 rounds positive values to the nearest pixel.
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dipValue * scale + 0.5f);
	    }
	  /***添加dialog***/
	    private PDialogUtil dialogUtil;
	    public void setPdialog(PDialogUtil pd){
	    	this.dialogUtil=pd;
	    }
}

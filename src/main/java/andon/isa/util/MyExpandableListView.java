/*
 * An ExpandableListView with the two usual constructors that exports isFocused under the debug
 * property category "focus", returning the base result unchanged.
 */
package andon.isa.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context) {
		super(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@ViewDebug.ExportedProperty(category = "focus")
	public boolean isFocused() {
		return super.isFocused();
	}

}

/*
 * Opens the private "iSA" preferences file into a static field shared by every instance; each
 * construction reassigns it.
 */
package andon.viewcontrol;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferences_Tools {
	
	public static SharedPreferences sharePref;
	public static SharedPreferences.Editor editor;
	public Context context;

	public SharedPreferences_Tools(Context context){
		this.context = context;
		sharePref = context.getSharedPreferences("iSA", Context.MODE_PRIVATE);
	}
}

/*
 * Stores a fixed fragment key in shared preferences each time its view is requested, and otherwise
 * adds nothing to the base Fragment.
 */
package andon.isa.fragment;

import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
				SharePreferenceOperator.setStringValue(getActivity(), PreferenceKey.tackPhotoFragment, "fragment10_1_fortify");
				// The base Fragment implementation returns null, so this fragment has no view of
				// its own.
				return super.onCreateView(inflater, container, savedInstanceState);
	}
}

/*
 * Fragment for the about screen. It registers itself as PanelActivity's current fragment, inflates
 * the about layout and fills the introduction from four string resources, with the app version
 * name after the first one. It also shows an about title in the action bar, which onDestroyView
 * removes.
 */
package com.selnoren.scanner.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.user.ActionBarHelper;

public class AboutFragment extends SherlockFragment
{
    private ActionBarHelper titleBarHelper;

    private View rootView;

    @SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		((PanelActivity)this.getSherlockActivity()).setCurrentFragment(this);

        // Inflated with a null parent, so the layout parameters of the root element are not
        // resolved against container.
        rootView = inflater.inflate(R.layout.about, null);

        // Stays empty if building the text throws, so the introduction shows blank rather than
        // failing the screen.
        String text = "";
        try {
            // Resulting order: aboutword_1, then the version name, then aboutword_2, aboutword_3
            // and aboutword_4, joined with no spaces added.
            text = getResources().getString(R.string.aboutword_1) + App.getInstance().getAppVersionName() + getResources().getString(R.string.aboutword_2) + getResources().getString(R.string.aboutword_3) + getResources().getString(R.string.aboutword_4);
        }catch (Exception e) {
            e.printStackTrace();
        }
        TextView textIntroduction = (TextView) rootView.findViewById(R.id.textIntroduction);
        ((TextView)rootView.findViewById(R.id.about_text_title)).setText(R.string.card_setting_product_introduction);
        textIntroduction.setText(text);

        setHasOptionsMenu(false);

        titleBarHelper = new ActionBarHelper();
        titleBarHelper.showTitleRes(getActivity(), R.string.about);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Relies on onCreateView having created titleBarHelper and shown the title this removes.
        titleBarHelper.removeTitle();
        super.onDestroyView();
    }

}

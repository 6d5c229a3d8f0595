/*
 * Each time the view is created it adds one action bar tab per TABS entry with itself as listener,
 * and onDestroyView removes them all. onTabSelected puts the chosen feed fragment into the
 * FrameLayout through the child fragment manager, using shownTab to skip a repeated selection.
 * onAttach needs the host to be DrabeRen and reports the section number.
 */
package br.com.draberen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Social media section: action bar tabs Facebook, Twitter and Instagram, each showing its feed
 * fragment in this fragment's own container. The tabs live only while this view does.
 */
public class SocialMediaFragment extends Fragment implements ActionBar.TabListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final int[] TABS = {R.string.facebook, R.string.twitter, R.string.instagram};
    /**
     * -1 until a tab is chosen, so the first selection always loads a feed.
     */
    private int shownTab = -1;

    public static SocialMediaFragment newInstance(int sectionNumber) {
        SocialMediaFragment fragment = new SocialMediaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public SocialMediaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        // The id lets the child fragment manager find this container when replacing the feed.
        rootView.setId(R.id.social_media_container);
        ActionBar actionBar = getActionBar();
        for (int title : TABS) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The tabs are removed before the view goes, so the action bar holds no tabs whose
        // listener has lost its container.
        getActionBar().removeAllTabs();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DrabeRen) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    private ActionBar getActionBar() {
        // The host must be an ActionBarActivity, or this cast throws.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Rebuilding the action bar reselects the current tab; its feed is not loaded again then.
        if (tab.getPosition() == shownTab) {
            return;
        }
        shownTab = tab.getPosition();
        Fragment feed;
        switch (shownTab) {
            case 0:
                // The tab position becomes the feed fragment's argument; position 2, and any other
                // value, falls to the Instagram case.
                feed = FacebookFragment.newInstance(shownTab);
                break;
            case 1:
                feed = TwitterItemFragment.newInstance(shownTab);
                break;
            default:
                feed = InstagramItemFragment.newInstance(shownTab);
                break;
        }
        // The child fragment manager keeps the feed inside this fragment, so the feed goes away
        // with it.
        getChildFragmentManager().beginTransaction().replace(R.id.social_media_container, feed).commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}

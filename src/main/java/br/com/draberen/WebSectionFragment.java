package br.com.draberen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.draberen.helpers.LoadUrlToWebViewRunnable;

/**
 * A section that shows one page of the club's site. Its WebView is put in once the drawer has
 * closed, and the section's ReloadManager keeps it for the app's life.
 */
public abstract class WebSectionFragment extends Fragment {

    protected static final String ARG_SECTION_NUMBER = "section_number";

    protected static <T extends WebSectionFragment> T withSection(T fragment, int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    protected abstract LoadUrlToWebViewRunnable.ReloadManager getReloadManager();

    protected abstract String getUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        rootView.postDelayed(new LoadUrlToWebViewRunnable(inflater, getReloadManager(), rootView, getUrl()),
                LoadUrlToWebViewRunnable.timeMStoHideDrawer);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DrabeRen) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
}

/*
 * Builds the drawer list from SECTIONS and keeps the chosen row in mCurrentSelectedPosition, which
 * selectItem updates both from onCreate and from taps. selectItem checks the row, closes the
 * drawer once setUp has supplied the DrawerLayout, and passes the position to the host through
 * NavigationDrawerCallbacks. onAttach needs the host to implement that interface, and the host
 * must call setUp before isDrawerOpen can return true.
 */
package br.com.draberen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Drawer listing the sections in DrabeRen's order; a tap hands its position to the host activity
 * and closes the drawer. Position 0 is selected when the fragment is created.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * A row's position is its index here, so index 0, social_media, is the section onCreate
     * selects.
     */
    private static final int[] SECTIONS = {R.string.social_media, R.string.noticias, R.string.youtube,
            R.string.painel, R.string.calendario, R.string.meus_eventos, R.string.campeonatos,
            R.string.forum, R.string.loja, R.string.quem_somos, R.string.contato, R.string.informacoes};

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Kept in the fragment instance, so a recreated list view is checked at the same row.
     */
    private int mCurrentSelectedPosition = 0;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so the host is told about position 0; the list view and drawer
        // layout are still null here, so only the callback runs.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] titles = new String[SECTIONS.length];
        for (int i = 0; i < SECTIONS.length; i++) {
            titles[i] = getString(SECTIONS[i]);
        }
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundColor(0xFFFFFFFF);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, titles));
        // Restores the check mark on a newly built view from the stored position.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    public boolean isDrawerOpen() {
        // Stays false until setUp has given the drawer layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId names the drawer's own container view, which closeDrawer and isDrawerOpen
        // both take.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        // Null before onCreateView, as in the call from onCreate.
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
            // mDrawerListView is null only in the onCreate call, so this block runs for taps.
            if (mDrawerListView != null) {
                // Once the section has attached, DrabeRen puts its title in the action bar when
                // the menu is rebuilt. At start the first menu comes after it anyway.
                getFragmentManager().executePendingTransactions();
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, selectItem still records the position but notifies no host.
        mCallbacks = null;
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}

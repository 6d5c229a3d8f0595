/*
 * Shows the stored events through the calendar section's EventoAdapter and passes a tapped event
 * to the host activity. onCreateView builds the adapter, and each onResume starts a
 * MeusEventosLoader that reads GeneralHelper's event list off the main thread and swaps the
 * adapter contents when it finishes. onAttach needs the host to be DrabeRen and to implement
 * OnFragmentInteractionListener; onDetach drops the listener so a late tap does nothing.
 */
package br.com.draberen;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import br.com.draberen.bean.Evento;
import br.com.draberen.db.GeneralHelper;

import java.util.List;

/**
 * Lists the saved events from today on, by date and time, as the Calendar shows them. They are
 * read again each time the screen comes back, so an event removed on its screen is gone.
 */
public class MeusEventosFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private OnFragmentInteractionListener mListener;
    private ItemCalendarioFragment.EventoAdapter mAdapter;

    public static MeusEventosFragment newInstance(int sectionNumber) {
        MeusEventosFragment fragment = new MeusEventosFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public MeusEventosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meus_eventos, container, false);
        // Created here, before onResume starts a loader, so onPostExecute always finds an adapter
        // to fill.
        mAdapter = new ItemCalendarioFragment.EventoAdapter(getActivity());
        AbsListView listView = (AbsListView) view.findViewById(android.R.id.list);
        listView.setAdapter(mAdapter);
        // The empty view shows while the adapter has no items, including before the first load
        // returns.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the application context goes to the task, so its parameter holds no reference to
        // the activity.
        new MeusEventosLoader().execute(getActivity().getApplicationContext());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DrabeRen) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // The row position indexes the adapter directly, since the list has no header or
            // loading rows.
            mListener.onFragmentInteraction(mAdapter.getItem(position));
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Evento evento);
    }

    private class MeusEventosLoader extends AsyncTask<Context, Object, List<Evento>> {

        @Override
        protected List<Evento> doInBackground(Context... params) {
            // params[0] is the application context passed in onResume.
            return GeneralHelper.get().getEventosFromDB(params[0]);
        }

        @Override
        protected void onPostExecute(List<Evento> eventos) {
            // Clearing before adding replaces the list, so an event deleted since the last load is
            // not kept.
            mAdapter.clear();
            mAdapter.addAll(eventos);
        }
    }
}

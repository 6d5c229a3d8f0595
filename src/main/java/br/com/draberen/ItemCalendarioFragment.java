package br.com.draberen;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.com.draberen.bean.Evento;
import br.com.draberen.db.GeneralHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * A fragment representing a list of Items.
 * <p />
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener} interface.
 */
public class ItemCalendarioFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * The fragment argument representing the section number for a
	 * fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String TAG = "CALENDARIO_LISTAGEM";
	private OnFragmentInteractionListener mListener;
	private View rootView;
	/**
	 * The fragment's ListView/GridView.
	 */
	private AbsListView mListView;

	/**
	 * The Adapter which will be used to populate the ListView/GridView with Views.
	 */
	private ListAdapter mAdapter;

	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static ItemCalendarioFragment newInstance(int sectionNumber) {
		ItemCalendarioFragment fragment = new ItemCalendarioFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ItemCalendarioFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new EventoAdapter(getActivity());
	}

	/**
	 * Rows of calendario_item, also used by MeusEventosFragment.
	 */
	static class EventoAdapter extends ArrayAdapter<Evento> {

		// A growable ArrayList backs the adapter so the loader can add() to it; the list stays
		// empty until the fetch completes.
		EventoAdapter(Context context) {
			super(context,R.layout.calendario_item,R.id.calendarioActivityTituloTextView,new ArrayList<Evento>());
		}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Evento evento = getItem(position);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// even_data must be yyyy-MM-dd, e.g. "2014-03-07" shows 07, MAR and
					// 07/03/2014, with the month name in the default locale, upper-cased. On a
					// parse error only the description is filled in.
					Date d = sdf.parse(evento.getEven_data());

					TextView tvDia = (TextView)v.findViewById(R.id.calendarioDiaTextView);
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd");				
					tvDia.setText(sdf1.format(d));

					TextView tvMes = (TextView)v.findViewById(R.id.calendarioMesTextView);
					SimpleDateFormat sdf2 = new SimpleDateFormat("MMM");				
					tvMes.setText(sdf2.format(d).toUpperCase());

					TextView tvData = (TextView)v.findViewById(R.id.calendarioDataTextView);
					SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
					// Keeps the first five characters of the time, e.g. "20:30:00" gives "20:30";
					// the string needs at least five characters.
					tvData.setText(sdf3.format(d)+" "+evento.getEven_hora().substring(0,5)+ " (hr. Brasília)");
				} catch (ParseException e) {
					Log.e(TAG, "Erro ao extrair a data"+evento.getEven_data());
				}

				TextView tvDescricao = (TextView)v.findViewById(R.id.calendarioDescricaoTextView);
				tvDescricao.setText(evento.getEven_desc());

				return v;
			} 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_itemcalendariofragment, container, false);
		// Set the adapter
		mListView = (AbsListView) view.findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);
		// Set OnItemClickListener so we can be notified on item clicks
		mListView.setOnItemClickListener(this);
		// Kept so onPostExecute can hide this view once loading ends, whatever the outcome.
		empty=view.findViewById(android.R.id.empty);
		// Started here rather than in onCreate, so every view recreation fetches again; its result
		// replaces the events in the adapter.
		new JsonCalendarioGetter().execute();
		return view;
	}

	private View empty;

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
			// Notify the active callbacks interface (the activity, if the
			// fragment is attached to one) that an item has been selected.
			mListener.onFragmentInteraction((Evento)mAdapter.getItem(position));
		}
	}

	/**
	 * The default content for this Fragment has a TextView that is shown when
	 * the list is empty. If you would like to change the text, call this method
	 * to supply the text it should use.
	 */
	public void setEmptyText(CharSequence emptyText) {
		View emptyView = mListView.getEmptyView();

		if (emptyView instanceof TextView) {
			((TextView) emptyView).setText(emptyText);
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Evento id);
	}
	private class JsonCalendarioGetter extends AsyncTask<Object, Object, ArrayList<Evento>>{

		private static final String TAG = "EVENTOS_JSON_ASYNC_TASK";
		boolean networkException = false;
		boolean generalException = false;

		@Override
		protected ArrayList<Evento> doInBackground(Object... params) {
			ArrayList<Evento> eventosFromAPI;
			try {
				eventosFromAPI = GeneralHelper.get().getEventosFromAPI();
				// The fetched list is synchronized with local storage before being shown; if
				// either step fails, nothing from this load is shown.
				GeneralHelper.get().synchronizeEventos(eventosFromAPI,getActivity());
				return eventosFromAPI;
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException ao obter json do Youtube:  "+ e.toString());
				networkException = true;
			} catch (IOException e) {
				Log.e(TAG, "IOException ao obter json do Youtube: "+ e.toString());
				networkException = true;
			} catch (Exception e) {
				String errorMessage = e.toString();
				Log.e(TAG, errorMessage);
				generalException = true;
			}

			// Every failure ends here with an empty list, so onPostExecute never receives null.
			return new ArrayList<Evento>();
		}

		@Override
		protected void onPostExecute(ArrayList<Evento> result) {
			((ArrayAdapter<Evento>)mAdapter).clear();
			for (Iterator<Evento> iterator = result.iterator(); iterator.hasNext();) {
				Evento evento = iterator.next();
				((ArrayAdapter<Evento>)mAdapter).add(evento);
			}
			if(empty!=null)
				empty.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}
}

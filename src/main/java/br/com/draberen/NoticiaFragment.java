/*
 * onCreate makes the ItemAdapter and starts NoticiaRssLoader, which downloads the feed on a
 * background thread, parses it with decodeNoticiaRss and, back on the main thread, either shows a
 * toast for the error or appends the items. requestException is shared by the loader and the
 * adapter: getCount adds a loading row only while the list is empty and the flag is false. Taps on
 * news rows go to the host's OnFragmentInteractionListener; onAttach needs the host to be DrabeRen
 * and to implement that listener.
 */
package br.com.draberen;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the news of the club's site RSS feed, loaded once when the fragment is created. While the
 * list is empty and no request has failed, a single loading row is shown.
 */
public class NoticiaFragment extends Fragment implements AbsListView.OnItemClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG = "NOTICIA_FRAGMENT";
    private OnFragmentInteractionListener mListener;
    private AbsListView mListView;
    private ItemAdapter mAdapter;
    /**
     * Set by onPostExecute; when true, an empty list has a count of 0, so neither a loading row
     * nor any item shows.
     */
    private boolean requestException = false;

    public static NoticiaFragment newInstance(int sectionNumber) {
        NoticiaFragment fragment = new NoticiaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public NoticiaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists and attached again by each onCreateView, so a recreated
        // view keeps the news already loaded.
        mAdapter = new ItemAdapter();
        // onCreate runs once per fragment instance, so the feed is fetched once, not on each view
        // rebuild.
        new NoticiaRssLoader().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noticia, container, false);
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DrabeRen) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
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
            // getItem gives null for the loading row, which isEnabled marks as disabled.
            mListener.onFragmentInteraction(mAdapter.getItem(position));
        }
    }

    /**
     * Reads title, content:encoded and pubDate of each item. A pubDate that does not parse stops
     * the reading there, keeping the items read before it.
     */
    static List<Noticia> decodeNoticiaRss(InputStream is) throws XmlPullParserException, IOException {
        List<Noticia> noticias = new ArrayList<Noticia>();
        // English locale, so day and month names parse whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take it from the stream.
        parser.setInput(is, null);
        // Null outside an item, so the channel's own title before the first item is ignored.
        Noticia noticia = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // getName is null for text events, which the literal-first equals calls handle.
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                    noticia = new Noticia();
                } else if (event == XmlPullParser.START_TAG && noticia != null) {
                    if ("title".equals(name)) {
                        // nextText reads up to the closing tag, and the loop's next then moves
                        // past it.
                        noticia.title = parser.nextText();
                    } else if ("encoded".equals(name)) {
                        // content:encoded; the parser takes the prefix off the name
                        noticia.content = parser.nextText();
                    } else if ("pubDate".equals(name)) {
                        // A ParseException ends the loop: this item is never added, and the items
                        // already added are returned.
                        noticia.pubDate = sdf.parse(parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                    // The item is added at its closing tag with whichever of the three fields were
                    // found; missing ones stay null.
                    noticias.add(noticia);
                    noticia = null;
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "Erro ao decodificar uma data do RSS de notícias: " + e);
        }
        return noticias;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Noticia item);
    }

    /**
     * One news item of the feed.
     */
    public static class Noticia {
        public String title;
        public String content;
        public Date pubDate;

        @Override
        public String toString() {
            return title;
        }
    }

    private class NoticiaRssLoader extends AsyncTask<Integer, Object, List<Noticia>> {

        private static final String TAG = "NOTICIA_RSS_ASYNC_TASK";
        /**
         * Set in doInBackground and read in onPostExecute, where AsyncTask hands them to the main
         * thread.
         */
        private boolean networkException;
        private boolean generalException;

        @Override
        protected List<Noticia> doInBackground(Integer... params) {
            List<Noticia> noticias = new ArrayList<Noticia>();
            InputStream is = null;
            try {
                is = new URL("http://www.club.example/feed").openConnection().getInputStream();
                noticias = decodeNoticiaRss(is);
            } catch (IOException e) {
                Log.e(TAG, "IOException ao obter o RSS de notícias: " + e);
                networkException = true;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                generalException = true;
            } finally {
                // Closes the stream on both success and failure.
                if (is != null) try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException ao fechar o RSS de notícias: " + e);
                }
            }
            // On any failure this is the empty list made at the start.
            return noticias;
        }

        @Override
        protected void onPostExecute(List<Noticia> result) {
            // Once the user has left the fragment there is nothing to show.
            if (getActivity() == null) return;
            if (networkException) {
                Toast.makeText(getActivity(), R.string.load_list_network_error, Toast.LENGTH_SHORT).show();
            } else if (generalException) {
                Toast.makeText(getActivity(), R.string.load_list_general_error, Toast.LENGTH_SHORT).show();
            } else {
                // Appends; the loader runs once per fragment, so no item is added twice.
                mAdapter.addAll(result);
            }
            // A failed request removes the loading row.
            requestException = (networkException || generalException);
            // Needed even when nothing was added, because the changed flag alone can change
            // getCount from 1 to 0.
            mAdapter.notifyDataSetChanged();
        }
    }

    private class ItemAdapter extends ArrayAdapter<Noticia> {

        /**
         * Two type ids, 0 and 1, matching getViewTypeCount's 2.
         */
        public static final int VIEW_TYPE_LOADING = 0;
        public static final int VIEW_TYPE_ACTIVITY = 1;

        public ItemAdapter() {
            // getActivity is non-null here because onCreate, where the adapter is built, comes
            // after onAttach.
            super(getActivity(), R.layout.noticia_item, R.id.noticiaTextView);
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == VIEW_TYPE_ACTIVITY;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // Examples: no items and no failure gives 1, the loading row; no items after a failure
            // gives 0; five items give 5.
            int superCount = super.getCount();
            if (superCount == 0 && !requestException)
                superCount = 1; // 1 for loading more
            return superCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the real items is the loading row; with no items, position 0 is.
            return (position >= super.getCount()) ? VIEW_TYPE_LOADING : VIEW_TYPE_ACTIVITY;
        }

        @Override
        public Noticia getItem(int position) {
            return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? super.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The loading row gets id -1; news rows use their position.
            return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? position : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == VIEW_TYPE_LOADING) {
                // A view passed back for this type is already the loading layout, so it is
                // returned as it is.
                return (convertView != null) ? convertView
                        : getActivity().getLayoutInflater().inflate(R.layout.load_more, parent, false);
            }
            // super.getView puts the title in noticiaTextView through Noticia.toString.
            View v = super.getView(position, convertView, parent);
            TextView dateTextView = (TextView) v.findViewById(R.id.noticiaDateTextView);
            // Formats pubDate as day/month/year with a new formatter on each call.
            dateTextView.setText(new SimpleDateFormat("dd/MM/yyyy").format(getItem(position).pubDate));
            return v;
        }
    }
}

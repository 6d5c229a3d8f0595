/*
 * Lists feed items fetched as JSON from a remote endpoint, each showing a picture, a one-line
 * message and a creation date. onCreate builds the image downloader and adapter and starts
 * FacebookJsonLoader straight away. The loader downloads and decodes the feed off the main thread,
 * then, back on it, either appends items not yet in the adapter or shows an error toast. Until
 * data or an error arrives, the adapter reports a single disabled loading row. Item taps go to the
 * host activity through OnFragmentInteractionListener.
 */
package br.com.draberen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.draberen.bean.Facebook;
import br.com.draberen.db.GeneralHelper;
import br.com.draberen.helpers.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class FacebookFragment extends Fragment implements AbsListView.OnItemClickListener  {

    private final static String ARG_SECTION_NUMBER = "section_number";
    private final static String TAG = "NOTICIA_FRAGMENT";
    private ImageDownloader imgDownldr;
    private OnFragmentInteractionListener mListener;
    private AbsListView mListView;
    private ListAdapter mAdapter;
    /**
     * loadingMore is reset on finish and on cancel. requestException records whether the last load
     * failed, which removes the loading row from the count.
     */
    private boolean loadingMore = false;
    private boolean requestException = false;

    public static FacebookFragment newInstance(int sectionNumber) {
        FacebookFragment fragment = new FacebookFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public FacebookFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Downloaded pictures are cached under the last path segment of their URL, for example
        // "a.jpg" for ".../a.jpg".
        imgDownldr = new ImageDownloader(getActivity(),new ImageDownloader.ParamsAndAbstractions(new ColorDrawable(Color.BLACK)){
            @Override
            public String generateFileName(String url){
                return url.substring(url.lastIndexOf('/') + 1, url.length());
            }
        });

        mAdapter = new ItemAdapter();

        // The load starts before onCreateView, so the adapter exists first and the list shows its
        // loading row until results arrive.
        new FacebookJsonLoader().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook, container, false);
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener. Otherwise attaching fails with a
            // ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that onItemClick ignores taps once there is no host.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // Only enabled rows report clicks, so position always points at a real item and the
            // cast gets a non-null value.
            mListener.onFragmentInteraction((Facebook) mAdapter.getItem(position));
        }
    }

    /**
     * Works only after onCreateView has set mListView, and only when the list's empty view is a
     * TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Facebook facebook);
    }

    private class FacebookJsonLoader extends AsyncTask<Integer, Object, List<Facebook>> {

        private final static String TAG = "FACEBOOK_JSON_ASYNC_TASK";
        private boolean networkException;
        private boolean generalException;

        @Override
        protected List<Facebook> doInBackground(Integer... params){
            List<Facebook> facebookFeed = new ArrayList<Facebook>();
            String facebookUrlStr = "http://app.club.example/request/social/facebook.php";
            try {

                String jsonStr;
                InputStream is = null;
                Scanner sc = null;
                URL facebookUrl = new URL(facebookUrlStr);
                try {
                    is = facebookUrl.openConnection().getInputStream();
                    // The "\A" delimiter makes the whole stream one token, so next() returns the
                    // entire body. An empty body gives "".
                    sc = new Scanner(is).useDelimiter("\\A");
                    jsonStr = sc.hasNext() ? sc.next() : "";
                } finally {
                    // The scanner is closed before the stream, and both closes run even when
                    // reading throws.
                    if(null != sc) sc.close();
                    if(null != is) is.close();
                }

                facebookFeed = GeneralHelper.get().decodeFacebookJson(jsonStr);

            } catch (MalformedURLException e) {
                // A malformed URL and an I/O failure both count as network errors. Any other
                // exception, including one from decoding, counts as a general error.
                Log.e(TAG, "MalformedURLException ao obter json do Youtube:  " + e.toString());
                networkException = true;
            }catch (IOException e){
                Log.e(TAG, "IOException ao obter json do Youtube: " + e.toString());
                networkException = true;
            }catch(Exception e){
                String message = e.toString();
                Log.e(TAG, message);
                generalException = true;
            }

            return facebookFeed;
        }

        @Override
        protected void onPostExecute(List<Facebook> result) {
            // Once the user has left the fragment there is nothing to show.
            if (getActivity() == null) return;

            if(networkException){
                Toast.makeText(getActivity(), R.string.load_list_network_error, Toast.LENGTH_SHORT).show();
                imgDownldr.hideSpinner();
            }else if(generalException) {
                Toast.makeText(getActivity(), R.string.load_list_general_error, Toast.LENGTH_SHORT).show();
                imgDownldr.hideSpinner();
            }else {

                // The null check returns before the flags and the refresh below are updated.
                ItemAdapter adapter = ((ItemAdapter) mAdapter);
                if (adapter == null){
                    return;
                }

                for (Facebook facebook : result){
                    // getPosition relies on equals, so an item already in the adapter is not added
                    // twice.
                    if ((adapter.getPosition(facebook) == -1) && !isCancelled())
                        adapter.add(facebook);
                }

            }

            // This is set before the refresh, so after a failed load with no items getCount drops
            // from 1 to 0 and the loading row disappears.
            requestException = (networkException || generalException);
            loadingMore = false;
            ((ItemAdapter) mAdapter).notifyDataSetChanged();
        }

        @Override
        protected void onCancelled(){
            loadingMore = false;
            super.onCancelled();
        }
    }

    /**
     * Wraps the feed list and adds a loading row. With no items and no failed request, the count
     * is 1 and position 0 is a disabled loading row whose item is null and whose id is -1. With
     * three items the count is 3 and no loading row appears.
     */
    private class ItemAdapter extends ArrayAdapter<Facebook> {

        public final static int VIEW_TYPE_LOADING = 0;
        public final static int VIEW_TYPE_ACTIVITY = 1;

        public ItemAdapter () {
            super(getActivity(), R.layout.noticia_item, R.id.noticiaTextView);
        }

        @Override
        public boolean isEnabled (int position){
            return (getItemViewType(position) == VIEW_TYPE_ACTIVITY);
        }

        @Override
        public int getViewTypeCount(){
            return 2;
        }

        @Override
        public int getCount(){
            int superCount = super.getCount();
            if (superCount == 0 && !requestException)
                superCount = 1; // 1 for loading more
            return superCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the real items are the loading row. This happens only when the list
            // is empty and getCount pads it to one.
            return (position >= super.getCount()) ?
                    VIEW_TYPE_LOADING : VIEW_TYPE_ACTIVITY;
        }

        @Override
        public Facebook getItem(int position) {
            return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ?
                    super.getItem(position) : null;
        }

        @Override
        public long getItemId(int position){
            return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? position : -1;
        }

        public View getView(int position, View convertView, ViewGroup parent){
            View v;
            if (getItemViewType(position) == VIEW_TYPE_LOADING)
                v = getFooterView(position, convertView, parent);
            else {
                Facebook item = getItem(position);
                // The base adapter inflates noticia_item and fills the title view. The lines below
                // then overwrite that text with the message, newlines turned into spaces.
                v = super.getView(position, convertView, parent);
                imgDownldr.download(item.getPicture(), (ImageView) v.findViewById(R.id.noticiaImageView));

                TextView titleTextView = (TextView)v.findViewById(R.id.noticiaTextView);
                titleTextView.setText(item.getMessage().replaceAll("\n"," "));

                String formattedDate =  null;
                // Converts the created time to day/month/year. On a parse error formattedDate
                // stays null, and the date view gets null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                try {
                    Date dtCreatedTime = sdf.parse(item.getCreatedTime());
                    sdf.applyPattern("dd/MM/yyyy");
                    formattedDate  = sdf.format(dtCreatedTime);
                }catch (ParseException e){Log.e(TAG, "Erro ao fazer parse de data no facebook: " + e);}

                TextView uploadedTextView = (TextView)v.findViewById(R.id.noticiaDateTextView);
                uploadedTextView.setText(formattedDate);
            }
            return v;
        }

        public View getFooterView(int position, View convertView, ViewGroup parent){
            View row = convertView;
            // Reusing convertView is possible because getViewTypeCount reports two types, so the
            // list only recycles a loading row into this slot.
            if (row == null){
                row = getActivity().getLayoutInflater().inflate(R.layout.load_more, parent, false);
            }
            return row;
        }

        @Override
        public void add(Facebook facebook){
            super.add(facebook);
        }
    }

}

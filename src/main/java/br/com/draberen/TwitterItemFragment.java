/*
 * Shows a list of Twitter items fetched once from the fan-club endpoint and passes taps on them to
 * the host activity. onCreate builds the image downloader and the adapter, then starts
 * TwitterJsonLoader. The loader downloads and decodes the feed off the main thread. Back on the
 * main thread it either appends new items or shows an error toast. The loader writes the fragment
 * fields requestException and loadingMore, and ItemAdapter reads requestException so an empty list
 * without errors shows a single load_more footer row. The host activity must implement
 * OnFragmentInteractionListener or attaching fails.
 */
package br.com.draberen;

import android.app.Activity;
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

import br.com.draberen.bean.Twitter;
import br.com.draberen.db.GeneralHelper;
import br.com.draberen.helpers.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class TwitterItemFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "NOTICIA_FRAGMENT";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private OnFragmentInteractionListener mListener;
    private AbsListView mListView;
    private ListAdapter mAdapter;
    private ImageDownloader imgDownldr;
    private boolean loadingMore = false;
    private boolean requestException = false;

    /**
     * Puts the section number in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static TwitterItemFragment newInstance(int sectionNumber) {
        TwitterItemFragment fragment = new TwitterItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public TwitterItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgDownldr = new ImageDownloader(getActivity(), new ImageDownloader.ParamsAndAbstractions(){
            @Override
            public String generateFileName(String url){
                return url.substring(url.lastIndexOf('/')+1, url.length());
            }
        });
        // The adapter is created before the loader starts and before any view exists, so
        // onPostExecute has an adapter to fill; onCreateView later only attaches it to the list.
        mAdapter = new ItemAdapter();
        // Executed with no parameters and only from onCreate, so recreating the view does not
        // reload the feed.
        new TwitterJsonLoader().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_twitteritem_list, container, false);

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);

        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                final int lastInScreen = firstVisibleItem + visibleItemCount;

                //is the bottom item visible & not loading more already?
                if ((lastInScreen == totalItemCount) && !loadingMore) {

                }

            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host without the interface fail when the fragment attaches,
            // with a readable message, instead of on the first tap.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a tap arriving after detach is dropped by the null check in onItemClick.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // Only real rows get here: ItemAdapter disables the footer row, so getItem does not
            // return its null placeholder.
            mListener.onFragmentInteraction((Twitter) mAdapter.getItem(position));
        }
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Needs onCreateView to have run first, since mListView is assigned only there.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    private class TwitterJsonLoader extends AsyncTask<Integer, Object, List<Twitter>>{

        private static final String TAG = "FACEBOOK_JSON_ASYNC_TASK";
        /**
         * Set in doInBackground and read in onPostExecute. An AsyncTask object runs only once, so
         * both flags start false for each load.
         */
        private boolean networkException;
        private boolean generalException;

        @Override
        protected List<Twitter> doInBackground(Integer... params) {

            List<Twitter> twitterFeed= new ArrayList<Twitter>();

            String twitterUrlStr = "http://app.fanclub.example/request/social/twitter.php";
            InputStream is = null;
            Scanner sc = null;

            try{

                URL twitterUrl = new URL(twitterUrlStr);
                String jsonStr;
                try {
                    is = twitterUrl.openConnection().getInputStream();

                    // The \A delimiter matches only the start of input, so a single next() returns
                    // the whole response. An empty body yields no token and becomes an empty
                    // string.
                    sc = new Scanner(is).useDelimiter("\\A");
                    if (sc.hasNext()) {
                        jsonStr = sc.next();
                    } else {
                        jsonStr = "";
                    }
                } finally {
                    // Closed in finally so the connection stream is released whether the read
                    // succeeds or throws.
                    if(sc != null) sc.close();
                    if(is != null) is.close();
                }
                // convert the result to JSON
                twitterFeed = GeneralHelper.get().decodeTwitterJson(jsonStr);

            }catch (MalformedURLException e){
                // MalformedURLException is a subclass of IOException, so it has to be caught
                // first. Both mark a network failure; any other exception, such as one from
                // decoding, marks a general failure.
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

            // On failure this is still the empty list created at the top, never null, so
            // onPostExecute can loop over it.
            return twitterFeed;
        }

        @Override
        protected void onPostExecute(List<Twitter> result){
            // Once the user has left the fragment there is nothing to show.
            if (getActivity() == null) return;

            // An error only shows a toast and leaves rows already in the adapter as they are.
            if(networkException){
                Toast.makeText(TwitterItemFragment.this.getActivity(), R.string.load_list_network_error, Toast.LENGTH_SHORT).show();
                imgDownldr.hideSpinner();
            }else if(generalException){
                Toast.makeText(TwitterItemFragment.this.getActivity(), R.string.load_list_general_error, Toast.LENGTH_SHORT).show();
                imgDownldr.hideSpinner();
            }

            else{
                ItemAdapter adapter = (ItemAdapter)mAdapter;
                if(adapter == null){
                    return;
                }
                for(Twitter twitter : result){
                    // getPosition compares with equals, so an item the adapter already holds is
                    // skipped. The isCancelled check stops adding once the task has been
                    // cancelled.
                    if((adapter.getPosition(twitter) == -1) && !isCancelled()){  //Validando possiveis repetidos
                        adapter.add(twitter);
                    }
                }
            }
            // Example: a failed first load leaves 0 items with requestException true, so getCount
            // returns 0 and the list's empty view shows. A successful load that brings 0 items
            // gives getCount 1, a lone footer row.
            requestException = (networkException || generalException);
            loadingMore = false;
            ((ItemAdapter) mAdapter).notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            // Needed here as well because a cancelled task never reaches onPostExecute.
            loadingMore = false;
            super.onCancelled();
        }
    }

    private class ItemAdapter extends ArrayAdapter<Twitter> {

        /**
         * Footer rows are type 0 and Twitter items type 1. Since getViewTypeCount returns 2, the
         * list only offers a recycled view of the same type back to getView.
         */
        public static final int VIEW_TYPE_LOADING = 0;
        public static final int VIEW_TYPE_ACTIVITY = 1;

        public ItemAdapter() {
            super(TwitterItemFragment.this.getActivity(),
                    R.layout.noticia_item,
                    R.id.noticiaTextView);
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling the footer keeps it from being clicked, so onItemClick never receives its
            // null item.
            return getItemViewType(position) == VIEW_TYPE_ACTIVITY;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            //Quando não existem cadastros na base e ja ocorreu uma request (algum erro devido a conectividade ou API)
            // Essa diferenciação é para mostrar "Nenhum resultado encontrado"
            int superCount = super.getCount();
            if(superCount == 0 && !requestException){
                superCount = 1; // tabela sem cadastros, requisição feita com sucesso e preciso "Mostrar" o load_more
            }
            return superCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the stored item count is the footer. Example: with 0 stored
            // items getCount reports 1, and position 0 is the footer.
            return (position >= super.getCount()) ? VIEW_TYPE_LOADING : VIEW_TYPE_ACTIVITY;
        }

        @Override
        public Twitter getItem(int position){
            // The footer position returns null instead of reading past the end of the stored list.
            return getItemViewType(position) == VIEW_TYPE_ACTIVITY ? super.getItem(position) : null;
        }

        @Override
        public long getItemId(int position){
            // The footer gets -1 as its id; real rows use their position.
            return getItemViewType(position) == VIEW_TYPE_ACTIVITY ? position : -1L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            View v;

            if(getItemViewType(position) == VIEW_TYPE_LOADING){
                // convertView is reused as it is. The view type check lets the list pass only an
                // earlier footer view here.
                v = getFooterView(position, convertView, parent);
            }else{
                Twitter item = getItem(position);

                // The base ArrayAdapter inflates noticia_item and writes the item's toString into
                // noticiaTextView; the lines below then overwrite that text.
                v = super.getView(position, convertView, parent);

                imgDownldr.download(item.getUserProfileImageUrl(), (ImageView) v.findViewById(R.id.noticiaImageView));

                TextView titleTextView = (TextView) v.findViewById(R.id.noticiaTextView);
                // Line breaks are replaced by spaces so the text shows as one line.
                titleTextView.setText(item.getText().replaceAll("\n", " "));

                String formattedDate = null;
                //Fri Feb 20 22:00:01 +0000 2015
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
                try{
                    Date d = sdf.parse(item.getCreatedAt());
                    // The date is rewritten as day/month/year in the device's default time zone.
                    // If parsing fails, formattedDate stays null and the date view is given null.
                    sdf = new SimpleDateFormat("dd/MM/yyyy");
                    formattedDate = sdf.format(d);
                }catch(Exception e) {
                    String message = e.toString();
                    Log.e(TAG, message);
                }
                TextView uploadedTextView = (TextView) v.findViewById(R.id.noticiaDateTextView);
                uploadedTextView.setText(formattedDate);

            }
            return v;
        }

        public View getFooterView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            if (row == null) {
                row = TwitterItemFragment.this.getActivity().getLayoutInflater().inflate(R.layout.load_more, parent, false);
            }

            return row;
        }

        @Override
        public void add(Twitter twitter){
            super.add(twitter);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Twitter social);
    }
}

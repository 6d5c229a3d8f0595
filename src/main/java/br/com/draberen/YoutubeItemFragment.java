/*
 * Lists videos fetched from the fan-club endpoint and passes taps on them to the host activity.
 * onCreate creates the image downloader, the adapter and the loader. YoutubeJsonLoader downloads
 * the response, and decodeYoutubeJson turns its data.items array into Youtube beans. onPostExecute
 * then appends new beans or shows an error toast. The loader and YoutubeAdapter share
 * requestException, and getCount shows a single load_more footer while the list is empty and no
 * request has failed. The host activity must be a DrabeRen that also implements
 * OnFragmentInteractionListener.
 */
package br.com.draberen;

import android.app.Activity;
import android.net.Uri;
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

import br.com.draberen.bean.Youtube;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows videos from the fan-club endpoint; the loader is kept in a field so onDestroy can cancel it.
 */
public class YoutubeItemFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final static String TAG = "YOUTUBE_ITEM_FRAGMENT";
    private static final String ARG_SECTION_NUMBER = "section_number";

    private AbsListView mListView;
    private ListAdapter mAdapter;
    private ImageDownloader imgDownldr;
    private OnFragmentInteractionListener mListener;

    private YoutubeJsonLoader youtubeJsonLoader;

    boolean loadingMore = false;
    private boolean requestException = false;

    /**
     * Create the fragment through this method: onAttach reads the section number from these
     * arguments.
     */
    public static YoutubeItemFragment newInstance(int sectionNumber) {
        YoutubeItemFragment fragment = new YoutubeItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public YoutubeItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgDownldr = new ImageDownloader(getActivity(), new ImageDownloader.ParamsAndAbstractions(){
            @Override
            public String generateFileName(String url){
                return Uri.parse(url.replace(Uri.parse(url).getLastPathSegment(), "")).getLastPathSegment()+".jpg";
            }
        });
        mAdapter = new YoutubeAdapter();
        // Started only here, and cancelled only when the fragment is destroyed.
        youtubeJsonLoader = new YoutubeJsonLoader(); //Assim possivel cancelar do fragment
        // Executed with no parameters, so doInBackground falls back to its default start index and
        // page size.
        youtubeJsonLoader.execute();
    }

    /**
     * Returns the videos decoded before the first JSON or date error. The error is logged and ends
     * the loop, so the bad item and every item after it are dropped and the list holds only what
     * came before.
     */
    private List<Youtube> decodeYoutubeJson(String jsonStr) {

        List<Youtube> youtubies = new ArrayList<Youtube>();
        try {

            // convert the result to JSON
            JSONObject resultJSON = new JSONObject(jsonStr);

            //KEY: "data" VALUE: { kind, itemsPerPage, items: [{id, title, uploaded, thumbnail: {hqDefault}], totalItems, startIndex}
            final JSONObject data = resultJSON.getJSONObject("data");
            //KEY: "items" VALUE: [{id, title, uploaded, thumbnail: {hqDefault}]
            final JSONArray items = data.getJSONArray("items");
            
            for (int i = 0; i < items.length(); i++) {
                final JSONObject item = items.getJSONObject(i);

                String id = item.getString("id");
                String title = item.getString("title");
                String uploadedStr = item.getString("uploaded");
                //2015-01-11T20:30:04.000Z
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                Date uploaded = sdf.parse(uploadedStr);

                JSONObject thumbnail = item.getJSONObject("thumbnail");
                String hqDefaultThumbnail = thumbnail.getString("hqDefault");

                Youtube youtube = new Youtube(id, title, uploaded, hqDefaultThumbnail, "");
                youtubies.add(youtube);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Erro ao efetuar decode do json do Youtube: " + e.toString(), e);
        } catch (ParseException e) {
            Log.e(TAG, "Erro ao decodificar uma data do json do Youtube" + e.toString(), e);
        }

        return youtubies;
    }

    private void loadListItems(){

        if (!loadingMore) {
            loadingMore = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtubeitem, container, false);

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);

        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // Tells the host which section is showing. This needs the host to be a DrabeRen and the
        // arguments set by newInstance; otherwise the cast or getArguments() fails here.
        super.onAttach(activity);
        ((DrabeRen) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));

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
    public void onDestroy(){
        // Cancelling with interruption makes AsyncTask call onCancelled instead of onPostExecute,
        // so no rows or toasts are posted once the fragment is destroyed.
        youtubeJsonLoader.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // The footer row is disabled in YoutubeAdapter, so the item here is a real video and
            // not the footer's null.
            Youtube youtube = (Youtube) mAdapter.getItem(position);
            mListener.onFragmentInteraction(youtube);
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

    private class YoutubeJsonLoader extends AsyncTask<Integer, Object, List<Youtube>>{

        private final static String TAG = "YOUTUBE_JSON_ASYNC_TASK";
        private final static String URL = "http://app.fanclub.example/request/social/youtube.php";

        /**
         * Each task object runs once, so these flags start false for every load; they are set in
         * doInBackground and read in onPostExecute.
         */
        boolean networkException = false;
        boolean generalException = false;

        protected List<Youtube> doInBackground(Integer... params){

            // These defaults hold when fewer than two parameters are passed. A missing one throws
            // ArrayIndexOutOfBoundsException, which is ignored after any earlier assignment, e.g.
            // execute(5) gives startIndex 5 and maxResults 10.
            int startIndex = 1;
            int maxResults = 10;

            List<Youtube> youtubies = new ArrayList<Youtube>();

            try{
                startIndex = params[0];
                maxResults = params[1];
            }catch(ArrayIndexOutOfBoundsException e){
                //Catch vazio pois os dois parametros são opcionais
            }

            String youtubeUrlStr = String.format(URL, startIndex, maxResults);

            try {

                InputStream is = null;
                Scanner sc = null;
                URL youtubeUrl = new URL(youtubeUrlStr);
                String jsonStr;
                try{

                    is = youtubeUrl.openConnection().getInputStream();

                    // The \A delimiter matches only the start of input, so one next() returns the
                    // whole body. An empty body gives no token and becomes an empty string, which
                    // decodeYoutubeJson then fails to parse and answers with an empty list.
                    sc = new Scanner(is).useDelimiter("\\A");
                    if (sc.hasNext()) {
                        jsonStr = sc.next();
                    } else {
                        jsonStr = "";
                    }
                }finally{
                    // Closed in finally so the connection stream is released whether the read
                    // succeeds or throws.
                    if(sc != null) sc.close();
                    if(is != null) is.close();
                }
                // convert the result to JSON
                youtubies = decodeYoutubeJson(jsonStr);

            } catch (MalformedURLException e) {
                // MalformedURLException extends IOException, so it is caught first. Both count as
                // network failures; anything else counts as a general failure.
                Log.e(TAG, "MalformedURLException ao obter json do Youtube:  " + e.toString());
                networkException = true;
            } catch (IOException e) {
                Log.e(TAG, "IOException ao obter json do Youtube: " + e.toString());
                networkException = true;
            } catch (Exception e) {
                String message = e.toString();
                Log.e(TAG, message);
                generalException = true;

            }

            // On failure this is still the empty list created at the top, never null.
            return youtubies;
        }

        /**
         * Runs on the main thread. Only a load without errors touches the adapter's rows, but
         * requestException is updated every time so getCount reflects the latest request.
         */
        protected void onPostExecute(List<Youtube> result){

            if(networkException){
                Toast.makeText(YoutubeItemFragment.this.getActivity(), R.string.load_list_network_error, Toast.LENGTH_SHORT).show();
                imgDownldr.hideSpinner();
            }else if(generalException){
                Toast.makeText(YoutubeItemFragment.this.getActivity(), R.string.load_list_general_error, Toast.LENGTH_SHORT).show();
                imgDownldr.hideSpinner();
            }

            else{
                YoutubeAdapter adapter = (YoutubeAdapter)mAdapter;
                if(adapter == null){
                    return;
                }
                for(Youtube youtube : result){
                    // getPosition compares with equals, so a video already shown is skipped. The
                    // isCancelled check stops adding once the task has been cancelled.
                    if((adapter.getPosition(youtube) == -1) && !isCancelled()){  //Validando possiveis repetidos
                        adapter.add(youtube);
                    }
                }
            }
            // Example: a failed load with 0 videos gives getCount 0 and the empty view shows. A
            // successful load with 0 videos gives getCount 1, a lone footer row.
            requestException = (networkException || generalException);
            loadingMore = false;
            ((YoutubeAdapter) mAdapter).notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            // Needed here too because a cancelled task skips onPostExecute.
            loadingMore = false;
            super.onCancelled();
        }
    }

    private class YoutubeAdapter extends ArrayAdapter<Youtube> {

        /**
         * Footer rows are type 0 and videos type 1. With two view types, the list only recycles a
         * view into a row of the same type.
         */
        public static final int VIEW_TYPE_LOADING = 0;
        public static final int VIEW_TYPE_ACTIVITY = 1;

        public YoutubeAdapter() {
            super(YoutubeItemFragment.this.getActivity(),
                    R.layout.youtube_item,
                    R.id.titleTextView);
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling the footer keeps it from being clicked, so onItemClick never gets the
            // footer's null item.
            return getItemViewType(position) == VIEW_TYPE_ACTIVITY;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            //Quando não existem cadastros na base e ja ocorreu uma request (algum erro devido a conectividade), essa diferenciação é para mostrar "Nenhum resultado encontrado"
            int superCount = super.getCount();
            if(superCount == 0 && !requestException){
                superCount = 1; // tabela sem cadastros, requisição feita com sucesso e preciso "Mostrar" o load_more
            }
            return superCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the stored count is the footer. With 0 stored videos,
            // getCount reports 1 and position 0 is the footer.
            return (position >= super.getCount()) ? VIEW_TYPE_LOADING : VIEW_TYPE_ACTIVITY;
        }

        @Override
        public Youtube getItem(int position){
            // The footer position returns null instead of reading past the stored list.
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
                v = getFooterView(position, convertView, parent);
            }else{
                Youtube youtube = getItem(position);

                // The base ArrayAdapter inflates youtube_item and writes the item's toString into
                // titleTextView; the title is set over it below.
                v = super.getView(position, convertView, parent);

                imgDownldr.download(youtube.getHqDefaultThumbnail(), (ImageView) v.findViewById(R.id.youtubeThumbnailImageView));

                TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
                titleTextView.setText(youtube.getTitle());

                // decodeYoutubeJson only adds videos whose date parsed, so getUploaded is non-null
                // here. It is shown as day/month/year in the default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = sdf.format(youtube.getUploaded());
                TextView uploadedTextView = (TextView) v.findViewById(R.id.uploadedDateTextView);
                uploadedTextView.setText(formattedDate);

            }
            return v;
        }

        public View getFooterView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // A recycled convertView is returned unchanged; a new footer is inflated only when
                // none is given.
                row = YoutubeItemFragment.this.getActivity().getLayoutInflater().inflate(R.layout.load_more, parent, false);
            }
            return row;
        }

        public void hideSpinner(){
            remove(getItem(0));
        }

        @Override
        public void add(Youtube youtube){
            super.add(youtube);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Youtube youtube);
    }

}

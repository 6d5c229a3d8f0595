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

import br.com.draberen.bean.Instagram;
import br.com.draberen.db.GeneralHelper;
import br.com.draberen.helpers.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * A fragment representing a list of Items.
 * <p />
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener} interface.
 */
public class InstagramItemFragment extends Fragment  implements AdapterView.OnItemClickListener {
	private static final String TAG = "NOTICIA_FRAGMENT";
	private OnFragmentInteractionListener mListener;

    /**
     * The fragment's ListView/GridView.
     */
    private AbsListView mListView;

    /**
     * The Adapter which will be used to populate the ListView/GridView with Views.
     */
    private ListAdapter mAdapter;
    private boolean loadingMore=false;
    private boolean requestException=false;
    private ImageDownloader imgDownldr;

	/**
	 * The fragment argument representing the section number for a
	 * fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static InstagramItemFragment newInstance(int sectionNumber) {
		InstagramItemFragment fragment = new InstagramItemFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public InstagramItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgDownldr=new ImageDownloader(getActivity(),new ImageDownloader.ParamsAndAbstractions(new ColorDrawable(Color.BLACK)){
			
			@Override
			public String generateFileName(String url) {
				return url.substring(url.lastIndexOf('/')+1, url.length());
			}
		});

        // The adapter must exist before the loader finishes, since onPostExecute adds to it. Both
        // are set up in onCreate, so recreating only the view keeps the items and does not fetch
        // again.
        mAdapter=new ItemAdapter();
		new InstagramJsonLoader().execute();
        
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instagramitem_list, container, false);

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
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
                if((lastInScreen == totalItemCount) && !(loadingMore)){
                } 
			}
		});

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; anything else fails
            // here with a descriptive message.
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
        // isEnabled keeps the loading row from being clicked, so getItem here returns a real item,
        // not the null placeholder.
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
        	mListener.onFragmentInteraction((Instagram)mAdapter.getItem(position));       
        	}
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Only valid after onCreateView has set mListView.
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
		public void onFragmentInteraction(Instagram id);
    }
    private class InstagramJsonLoader extends AsyncTask<Integer, Object, List<Instagram>> {

		private static final String TAG = "FACEBOOK_JSON_ASYNC_TASK";
		private boolean networkException;
		private boolean generalException;

		@Override
		protected List<Instagram> doInBackground(Integer... params) {
			// Never returns null: on any failure this empty list is returned and a flag records
			// the cause.
			List<Instagram> instagramFeed = new ArrayList<Instagram>();
			
			String instagramUrlStr = "http://app.example/request/social/instagram.php";
			try {
				URL instagramUrl = new URL(instagramUrlStr);
				InputStream is = null;
				Scanner sc = null;
				String jsonStr;
				try {
					is = instagramUrl.openConnection().getInputStream();
					// The \\A delimiter makes the whole stream one token; an empty response yields
					// "" instead of next() throwing NoSuchElementException.
					sc = new Scanner(is).useDelimiter("\\A");
					jsonStr = sc.hasNext() ? sc.next() : "";
				} finally {
					if (sc != null)
						sc.close();
					if (is != null)
						is.close();
				}

				instagramFeed = GeneralHelper.get().decodeInstagramJson(jsonStr);

			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException ao obter json do Youtube:  "+ e.toString());
				networkException = true;
			} catch (IOException e) {
				Log.e(TAG, "IOException ao obter json do Youtube: "
						+ e.toString());
				networkException = true;
			} catch (Exception e) {
				String errorMessage = e.toString();
				Log.e(TAG, errorMessage);
				generalException = true;
			}
			return instagramFeed;
		}

		@Override
		protected void onPostExecute(List<Instagram> result) {
			// Once the user has left the fragment there is nothing to show.
			if (getActivity() == null) return;
			if (networkException) {
				Toast.makeText(getActivity(), R.string.load_list_network_error,
						Toast.LENGTH_SHORT).show();
				imgDownldr.hideSpinner();
			} else if (generalException) {
				Toast.makeText(getActivity(), R.string.load_list_general_error,
						Toast.LENGTH_SHORT).show();
				imgDownldr.hideSpinner();
			} else {
				ItemAdapter adapter = (ItemAdapter) mAdapter;
				if(adapter==null) return;
				Instagram instagram;
				for (Iterator<Instagram> iterator = result.iterator(); iterator
						.hasNext();) {
					instagram = iterator.next();
					// Items already in the adapter, compared by equals through getPosition, are
					// skipped so a repeated load adds no duplicates; nothing is added once
					// cancelled.
					if (adapter.getPosition(instagram) == -1
							&& !isCancelled())
						adapter.add(instagram);
				}
			}
			// Read by getCount: after a failure an empty list shows no loading row.
			requestException=(networkException || generalException); //Em qualquer caso, o controle é o mesmo
			loadingMore=false;
			((ItemAdapter) mAdapter).notifyDataSetChanged();
		}
		
		@Override
		protected void onCancelled() {
			loadingMore=false;
			super.onCancelled();
		}
    }
    
    private class ItemAdapter extends ArrayAdapter<Instagram> {
    	 public final static int VIEW_TYPE_LOADING = 0;
         public final static int VIEW_TYPE_ACTIVITY = 1;
         
		public ItemAdapter() {
			 // The row layout's title view first gets the item's toString(); getView then
			 // overwrites it with the caption.
			 super(getActivity(), R.layout.noticia_item, R.id.noticiaTextView);
		}
		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position)==VIEW_TYPE_ACTIVITY; 
		}
		
		@Override
       public int getViewTypeCount() {
            return 2;
       }
       @Override
       public int getCount() {
           //an empty list shows a single loading row,
           //unless the request failed.
            int allSize = super.getCount();
            // No items and no error gives 1, the loading row at position 0; no items after an
            // error gives 0; n items give n, with no extra row.
            if (allSize == 0) {
            	if(requestException){
	               return allSize;
            	}else{ 
	               return allSize+1;
            	}
         }
         return allSize; 
       }
       @Override
      public int getItemViewType(int position) {
           // Any position past the real items is the loading row, which only happens at position 0
           // of an empty list.
           return position >= super.getCount() ? VIEW_TYPE_LOADING : VIEW_TYPE_ACTIVITY;
      }
       @Override
       public Instagram getItem(int position) {
    	   		if(getItemViewType(position) == VIEW_TYPE_ACTIVITY)
    	   			return super.getItem(position);
    	   		return null;
      }
       @Override
       public long getItemId(int position) {
                int type = getItemViewType(position);
                if(type == VIEW_TYPE_ACTIVITY){
                         // Real items use their position as id; the loading row gets -1.
                         return position;
                }
                return -1;
      }
       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
                int type = getItemViewType(position); View v;
                if(type == VIEW_TYPE_LOADING){
                         v = getFooterView(position, convertView, parent);
                }else{
                         v = super.getView(position, convertView, parent);
                         Instagram item=getItem(position);
                         imgDownldr.download(item.getImagesStandardResolution(), ((ImageView)v.findViewById(R.id.noticiaImageView)));
                         TextView titleTextView = (TextView)v.findViewById(R.id.noticiaTextView);
                         // Newlines are flattened so the caption stays on one line.
                         titleTextView.setText(item.getCaptionText().replaceAll("\n", " "));
                         SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                         // The created time is parsed as seconds and Date wants milliseconds, e.g.
                         // "1400000000" becomes 1400000000000. The date is formatted in the
                         // device's time zone.
                         long time=Long.parseLong(item.getCreatedTime())*1000;
                         String formattedDate = sdf.format(new Date(time));
                         TextView uploadedTextView = (TextView)v.findViewById(R.id.noticiaDateTextView);
                         uploadedTextView.setText(formattedDate);
                }
                return v;
           
       }
       public View getFooterView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        // With two view types, ListView only hands back a recycled loading row here, so
	        // reusing convertView as it is suffices.
	        if (row == null) {
	             row = getActivity().getLayoutInflater().inflate(R.layout.load_more, parent, false);
	        }
	        return row;
       }

       @Override
		public void add(Instagram instagram) {
    	   	super.add(instagram);
		}
    	
    }

}

/*
 * Runs a radio station browser and player screen. It downloads a JSON station list in the
 * background, marks stored favourites, and builds a category menu. It shows the stations in a grid
 * or a list, with native ad entries placed among them in the same list. Tapping a station prepares
 * one static ExoPlayer shared by every instance of the screen, and a listener on that player
 * drives the progress bar and the play/pause icon. Recording and the sleep timer run in separate
 * services started by intents; they report back through broadcast receivers that are registered in
 * onResume and unregistered in onPause. AppPrefs flags such as "record_is_running",
 * "is_ads_disable" and "countdown_remaining" carry state between the screen, the services and
 * later launches.
 */
package radio.maroc.direct;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.gson.reflect.TypeToken;
import com.google.android.exoplayer2.util.Util;

/**
 * Registers itself with the connection-class manager in onCreate and removes itself in onDestroy;
 * bandwidth changes are not handled here but polled by poorNetworkTimer. The billing callbacks
 * switch ads off or consume donations.
 */
public class MainActivity extends Activity implements ConnectionClassManager.ConnectionClassStateChangeListener, BillingProcessor.IBillingHandler {
	private StationAdapter adapter;
	private FastScrollRecyclerView recyclerView;
	private TextView messageText;
	private ProgressBar progressBar;
	private Button playPauseButton;
	/**
	 * Static, so playback outlives a destroyed and recreated activity; getOrCreatePlayer builds it
	 * lazily and releasePlayer sets it back to null.
	 */
	private static SimpleExoPlayer player;
	/** The listener the last tap added to the player, removed by the next tap. */
	private static Player.EventListener playerListener;
	private SeekBar volumeBar;
	private TextView titleText;
	private EditText searchEdit;
	private RelativeLayout searchLayout;
	private RelativeLayout titleLayout;
	
	private ImageView favouriteButton;
	private ImageView backButton;
	private ImageView searchButton;
	private ImageView categoryButton;
	private ImageView sleepTimerButton;
	private ImageView closeButton;
	private LinearLayout rateLayout;
	private LinearLayout modeLayout;
	private LinearLayout themeLayout;
	private LinearLayout recordLayout;
	private ImageView modeButton;
	private ImageView themeButton;
	private ImageView recordButton;
	/**
	 * Static and shared between the timer dialog, the countdown receiver and updateSleepTimerIcon;
	 * setSleepTimerActive lets stopSleepTimer clear it.
	 */
	static boolean sleepTimerActive;
	/**
	 * FavouriteToggleTask reads this to decide whether the favourites view on screen must be
	 * rebuilt after a removal.
	 */
	private int filterMode=0; //0: all, 1: favourites
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	RadioButton radioButton10;
	RadioButton radioButton20;
	RadioButton radioButton30;
	RadioButton radioButton60;
    Button okButton;
    CustomToggleButton timerToggle;
    EditText minutesEdit;
    TextView timerText;
	/**
	 * Set true in onResume and cleared only in onDestroy, so it stays true while the activity is
	 * paused.
	 */
	private static boolean resumed;
	private BillingProcessor billingProcessor;
	private AdLoader adLoader;
	public static boolean isActivityResumed() {
		return resumed;
	}
	/**
	 * Passed to StationAdapter on every showStations call and picks a GridLayoutManager or a
	 * LinearLayoutManager there.
	 */
	private int layoutMode=0; //0: grid, 1: list
	private int nightMode=0; //0: off, 1: on
	/**
	 * Holds Object rather than Station because insertNativeAds can splice UnifiedNativeAd entries
	 * into this master list (the "All" category passes it directly), and removeNativeAds takes
	 * them out again.
	 */
	private ArrayList<Object> stations=new ArrayList<Object>();
	/**
	 * Filled by loadNativeAds, which asks for five ads per request; insertNativeAds places every
	 * ad held here into a list.
	 */
	private ArrayList<com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAds=new ArrayList<com.google.android.gms.ads.formats.UnifiedNativeAd>();
	/**
	 * Rebuilt by StationLoadTask; entry 0 is always the "All (n stations)" label, and
	 * CategoryLoadTask matches each menu title back against these strings.
	 */
	private ArrayList<String> categories=new ArrayList<String>();
	public static void setSleepTimerActive(boolean isActive){
		sleepTimerActive=isActive;
	}
    
    /**
     * Compares trimmed names with String.compareTo, so the order is case-sensitive: "Zed FM" sorts
     * before "atlas" because 'Z' (90) is below 'a' (97). Both arguments are cast to Station, so it
     * is only used on lists already stripped of ad entries.
     */
    public class NameComparator implements Comparator<Object>
    {
        @Override
        public int compare(Object left, Object right) {
            return ((Station) left).name.trim().compareTo(((Station) right).name.trim());
        }
    }
   
	/**
	 * Builds the list for one category-menu title off the UI thread; the title string itself is
	 * the key, so menu labels and the branches below must stay spelled alike.
	 */
	class CategoryLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        String category;
    	public CategoryLoadTask(String category){
    		super();
    		this.category=category;
    	}
        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
           ArrayList<Object> arr=new ArrayList<Object>();
           // Matches the label built in StationLoadTask, e.g. "All (120 stations)". Here arr is
           // the master list itself, not a copy, so the insertNativeAds call below writes ads into
           // stations.
           if (this.category.contains("All (") && this.category.contains("stations)")){
        	   arr=stations;
           }else
           if (this.category.equals("- By country")){
        	   for(Object obj: stations){
            	   if (obj instanceof Station){
            		   if (!((Station)obj).logo.trim().equals("")){
            			   arr.add(obj);
            		   }
            	   }
               }
           }else if (this.category.equals("- Sort A-Z")){
        	   // Copies the stations into a fresh list before sorting, so the master list keeps
        	   // its original order.
        	   for(Object obj: stations){
        		   if (obj instanceof Station){
        			   arr.add(obj);
        		   }
               }
        	   Collections.sort(arr, new NameComparator());
           }else if (this.category.equals("- Records")){
               if (StorageUtil.isStorageAvailable()) {
            	   // Recordings are read from a "PURecord" folder on external storage; mkdir
            	   // creates it on first use and does nothing if it already exists.
            	   String recordDir=Environment.getExternalStorageDirectory().getAbsolutePath() + "/PURecord/";
                   File dir = new File(recordDir);

                   dir.mkdir();
                   File[] files = dir.listFiles();
            	   for(int i=0;i<files.length;i++){
            		   // Each file becomes a Station of type 2, with the file's absolute path as
            		   // its url; playStation treats type 2 as local and skips the network check
            		   // for it.
            		   Station station=new Station();
            		   String fileName=files[i].getName();
            		   station.name=stripMp3Extension(fileName);
            		   station.type=2;
            		   station.url=files[i].getAbsolutePath();
            		   station.category="Record";
            		   arr.add(station);
            	   }
               } else {
            	   // toasts must be shown from the UI thread
            	   runOnUiThread(new Runnable() {
            		   @Override
            		   public void run() {
            			   showToast("Storage is not available",Toast.LENGTH_SHORT);
            		   }
            	   });
               }
           }
            else{
        	  for(Object obj: stations){
        		  if (obj instanceof Station){
            		  // Compares the station's short category for exact equality with the chosen
            		  // title, so a menu entry such as "N/A" collects every station in that group.
            		  String cat=((Station)obj).getShortCategory();
            		  if (cat.equals(category)){
            			  arr.add(obj);
            		  }
        		  }
        	  }
           }
           // refresh is false because onPostExecute shows the list itself on the UI thread.
           insertNativeAds(arr,false);
           return arr;
        }
        @Override
        protected void onPreExecute() {
            showProgress();
        }
        @Override
        protected void onPostExecute(ArrayList<Object> stations) {
        	hideProgress();
        	// Any category view counts as the full mode, not the favourites mode, for
        	// FavouriteToggleTask.
        	filterMode=0;
        	showStations(stations);
        }
     }
	 /**
	  * Downloads and parses the station list, then derives categories and favourite flags from it.
	  * It runs once from onCreate, with controls disabled until it finishes.
	  */
	 class StationLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
	        public StationLoadTask(){
	      	   super();
	         }
	         @Override
	         protected ArrayList<Object> doInBackground(Void... params) {
		         try {
		        	   // The server base can be overridden with the "stations.server" system
		        	   // property; otherwise the default base is used.
		        	   String json = AppPrefs.fetchText(System.getProperty("stations.server", "https://stations.example") + "/apps/maroc.txt");
			           if (json!=null){
			        	   Gson gson=new GsonBuilder().create();
			        	   // Replaces the master list wholesale with the Gson result, so any ads
			        	   // previously inserted into the old list are gone from it.
			        	   stations =gson.fromJson(json, new TypeToken<ArrayList<Station>>(){}.getType());
			        	   
			        		// Favourites are stored as station URLs; a station whose url appears
			        		// there gets sortOrder 1, which FavouriteLoadTask and
			        		// FavouriteToggleTask read.
			        		RadioDatabase db = RadioDatabase.getInstance(MyApplication.getContext());
			        		db.open();
			        		ArrayList<String> favs=db.getFavourites();
			        		db.close();
			        		
			        		// "N/A" stations are counted instead of being added as they are seen,
			        		// so that the label is listed only when some, but not all, stations
			        		// lack a category. For example, 3 of 100 gives an "N/A" entry, while
			        		// 100 of 100 gives none.
			        		boolean hasNA=false;
			        		int countNA=0;
				           for(Object obj: stations){
				        	   if (obj instanceof Station){
					        	   String cat=((Station)obj).getShortCategory();
					        	   if (cat.equals("N/A")){
					        		   countNA++;
					        		   hasNA=true;
					        	   }else{
					        		   if (!categories.contains(cat))
					        		   categories.add(cat);
					        	   }
					        		   String url=((Station)obj).url;
					        		if (favs.contains(url)){
					        			((Station)obj).sortOrder=1;
					        		}
				        	   }
				           }
				           if (hasNA&& countNA!=stations.size()){
				        	   categories.add(0,"N/A");
				           }
			           }
		         }catch(Exception e){
		        	 
		         }

         		// Each add(0, …) pushes the earlier entries right, so the final menu reads "All
         		// (…)", "- Sort A-Z", "- By country", "- Records", then "N/A" if present, then the
         		// categories in first-seen order.
         		if(stations.size()>0){
         			categories.add(0,"- Records");
         			categories.add(0,"- By country");
         			categories.add(0,"- Sort A-Z");
         		}
    			// Added even for an empty list, giving "All (0 stations)". The count subtracts the
    			// ads held, e.g. 120 entries and 0 ads gives "All (120 stations)".
    			categories.add(0,"All ("+(stations.size()-nativeAds.size())+" stations)");


		         return stations;
	        }
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            showProgress();
	            disableControls();
	            // Bandwidth sampling runs alongside the download; poorNetworkTimer stops it after
	            // 16 seconds and reads the measured quality.
	            DeviceBandwidthSampler.getInstance().startSampling();
	            poorNetworkTimer.start();
	            
	        }
	        @Override
	        protected void onPostExecute(ArrayList<Object> stations) {
	        	// Controls are re-enabled whether or not the download succeeded.
	        	enableControls();
	        	onStationsLoaded(stations);
	        }
	     }
	 /**
	  * Collects the stations whose sortOrder is 1, adds ads, and either opens the favourites view
	  * or explains how to add a favourite.
	  */
	 class FavouriteLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
	        public FavouriteLoadTask(){
	      	   super();
	         }
	         @Override
	         protected ArrayList<Object> doInBackground(Void... params) {
	        	ArrayList<Object> arr=new ArrayList<Object>();
		           for(Object obj: stations){
		        	   if (obj instanceof Station){
			        		if (((Station)obj).sortOrder==1){
			        			arr.add(obj);
			        		}
		        	   }
		           }
	        	insertNativeAds(arr, false);
		         return arr;
	        }
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            showProgress();
	        }
	        @Override
	        protected void onPostExecute(ArrayList<Object> arr) {
	        	hideProgress();
	    		// With no favourites, the current view and filterMode stay as they were and only
	    		// an instruction dialog appears.
	    		if (arr.size()==0){
	    			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        	        builder.setTitle("Favourite");
        	        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

        	            public void onClick(DialogInterface arg0, int arg1) {
        	     
        	            }
        	        });
        	        builder.setMessage("PRESS and HOLD on Radio Station to add or remove it to/from your Favourite.");
        	        builder.show();
	    		}else{
	    			// Hides the category button and shows the back button; backButton's listener
	    			// restores both and the full list.
	    			titleText.setText("Favourite");
	    			categoryButton.setVisibility(View.GONE);
	    			backButton.setVisibility(View.VISIBLE);
	        		filterMode=1;
	        		showStations(arr);
	    		}
	        }
	     }
	 /**
	  * Flips one station between favourite and not-favourite according to its current sortOrder,
	  * writing the change to the database and to the in-memory Station. Other lists hold the same
	  * Station object, so they see the change too.
	  */
	 class FavouriteToggleTask extends AsyncTask<Void, Void, Integer> {
		 private Station station;
		 private ArrayList<Object> filtered;
	        public FavouriteToggleTask(Station station){
	      	   super();
	      	 this.station=station;
	         }
	         @Override
	         protected Integer doInBackground(Void... params) {
	        	int sort=0;
	        	RadioDatabase db = RadioDatabase.getInstance(MyApplication.getContext());
	        	db.open();
	 			// sortOrder 0 means not a favourite, so the station is added and becomes 1;
	 			// otherwise it is removed and becomes 0.
	 			if (this.station.sortOrder==0){
	 				db.addFavourite(this.station.url);
	 				sort=1;
	 			}else
	 			{
	 				db.removeFavourite(this.station.url);
	 				sort=0;
	 			}
	 			db.updateFavourite(this.station.url, sort);
	 			db.close();
	 			// Updating the shared Station object here is what lets the filter just below leave
	 			// out the station that was just removed.
	 			this.station.sortOrder=sort;
	 			if (sort==0){
	 				// filtered is built only when a removal happens in the favourites view, which
	 				// is the same pair of conditions under which onPostExecute shows it.
	 				if (filterMode==1){
	 					filtered=new ArrayList<Object>();
	 					for(Object obj: stations){
	 		        	   if (obj instanceof Station){
	 			        		if (((Station)obj).sortOrder==1){
	 			        			filtered.add(obj);
	 			        		}
	 		        	   } 
	 		           }
	 					insertNativeAds(filtered, false);
	 				}
	 			}
		         return sort;
	        }
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            showProgress();
	        }
	        @Override
	        protected void onPostExecute(Integer sort) {
	        	hideProgress();
	 			if (sort==0){
	 				showToast("Removed "+station.name+" from Favourite",Toast.LENGTH_SHORT);
	 				if (filterMode==1){
	 					showStations(filtered);
	 				}
	 			}else
	 			{
	 				showToast("Added "+station.name+" to Favourite",Toast.LENGTH_SHORT);
	 			}
	        }
	     }
	/**
	 * Both progress helpers null-check because they can run from task and player callbacks while
	 * views are still being looked up in onCreate.
	 */
	private void showProgress() {
		if (progressBar!=null){
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	private void hideProgress() {
		if (progressBar!=null){
			progressBar.setVisibility(View.GONE);
		}
	}
	private void hideMessage() {
		if (messageText!=null){
			messageText.setVisibility(View.GONE);
		}
	}
	/**
	 * Random.nextInt(max - min) + min gives min to max-1, so (1, 6) yields 1 to 5. If max <= min,
	 * nextInt throws, and the catch returns 1.
	 */
	private int randomInRange(int min, int max) {
		int number=1;
		try{
		 number= new Random().nextInt((max - min)) + min;
		}catch(Exception e){
			return 1;
		}
		return number;
	}
	/**
	 * Builds a fresh popup on each tap from the current categories list; the clicked item's title
	 * is both the header text and the key passed to CategoryLoadTask.
	 */
	private void showCategoryMenu(View v) {
	    PopupMenu popup = new PopupMenu(MainActivity.this, v);
	    for(String category: categories){
	    	popup.getMenu().add(category);
	    }
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	        public boolean onMenuItemClick(MenuItem item) {
	        	String title=item.getTitle().toString();
	        	titleText.setText(title);
	        	// Records go through showRecords so the storage permission is checked first; other
	        	// titles load straight away.
	        	if (title.equals("- Records")){
	        		showRecords();
	        	}else{
	        	new CategoryLoadTask(title).execute();
	        	}
	            return true;
	        }
	    });

	    popup.show();
	}
	/**
	 * Inflates the custom toast layout and sets its message text; the Toast is built on the
	 * application context.
	 */
	private void showToast(String text, int duration) {
		   LayoutInflater inflater = getLayoutInflater();
		   View layout = inflater.inflate(R.layout.view_custom_toast, (ViewGroup) findViewById(R.id.layout_root));
		   TextView textView = (TextView) layout.findViewById(R.id.txt_message);
		   textView.setText(text);
		   Toast toast = new Toast(MyApplication.getContext());
		   toast.setDuration(duration);
		   toast.setView(layout);
		   toast.show();
	}
	 /**
	  * Runs on the UI thread after the download. A non-empty list hides the message, loads the
	  * banner, and asks for native ads 10000 ms later unless ads are disabled. An empty list shows
	  * a server error when online and a no-network message plus toast otherwise.
	  */
	 private void onStationsLoaded(ArrayList<Object> arr) {
		 	hideProgress();
		 	filterMode=0;
		 	showStations(arr);
		 	if (arr.size()>0){
		 		hideMessage();
		 		if (!AppPrefs.getBoolean(MyApplication.getContext(), "is_ads_disable") ){
		 			loadBannerAd();
		 			// The Handler is created on the UI thread inside onPostExecute, so the delayed
		 			// loadNativeAds call also runs there.
		 			new Handler().postDelayed(new Runnable() {
		 			    @Override
		 			    public void run() {
		 			    	loadNativeAds();
		 			    }
		 			}, 10000);
		 		}
		 	}else{
		 		if (AppPrefs.isOnline(MyApplication.getContext())){
		 			showMessage(getString(R.string.server_error));
		 		}else{
		 			showMessage(getString(R.string.no_network_connection_message));
		 			showToast(getString(R.string.no_network_connection_toast),Toast.LENGTH_SHORT);
		 		}
		 	}
		   
	   }
	 /**
	  * Splices every held native ad into the given list in place. A list of 10 or more starts at
	  * index 5, for example 50 stations with 3 ads gets ads at 5, then 5+21=26, then 26+23=49,
	  * with each index counted after the earlier insertions. A shorter list starts at index 1, so
	  * 3 stations with 3 ads gets one ad at index 1 and stops when 22 exceeds the size of 4.
	  */
	 private void insertNativeAds(final ArrayList<Object> stations,boolean refresh){
		 try{
			 if (AppPrefs.getBoolean(MyApplication.getContext(), "is_ads_disable")){
				 return;
			 }
			 if (nativeAds.size()==0)return;
		 		if (stations.size()==0)return;
		 		
		 		// Guard against a second pass on the same list. A list counts as done when index 1
		 		// already holds an ad entry (lists shorter than 10 items before the pass), or when
		 		// index 5 does (longer lists).
		 		if (stations.size()>1)
		 		if (stations.get(1) instanceof com.google.android.gms.ads.formats.UnifiedNativeAd){
		 			return;
		 		}
		 		if (stations.size()>5){
		 			if (stations.get(5) instanceof com.google.android.gms.ads.formats.UnifiedNativeAd){
		 			return;
		 			}
		 		}
		 		int i=1;
		 		if (stations.size()>=10){
		 			i=5;
		 		}
		 		// ads are placed at alternating gaps of 21 and 23 items
		 		int interval=21;
					for(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd: nativeAds){
						// i may equal the size, so an ad can be appended at the very end; once i
						// passes the size, the remaining ads are left out of this list.
						if (i>stations.size()){
							break;
						}
						stations.add(i, nativeAd);
						i+=interval;
						if (interval==21){
							interval=23;
						}else{
							interval=21;
						}
					}
				// Callers that edit the list on screen pass refresh=true. The redraw goes through
				// the UI thread because views may only be touched there.
				if (refresh){
					runOnUiThread(new Runnable(){
			       		 @Override
			       	     public void run() {
			       			showStations(stations);
			       		 }
			       	});
				}
					   
		 }catch(Exception e){
			 
		 }
	 }
	  /**
	   * Runs 16000 ms with ticks every 8000 ms. The first tick, fired right at start with about
	   * 16000 ms left, fails the <= 8000 test. The mid-way tick can warn, and onFinish warns again
	   * if quality is still POOR, so up to two toasts appear per load.
	   */
	  CountDownTimer poorNetworkTimer=new CountDownTimer(16000, 8000) {

		     public void onTick(long millisUntilFinished) {
		    	 try{
			    	 ConnectionQuality connectionQuality=ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
			         if (millisUntilFinished<=8000 && connectionQuality==ConnectionQuality.POOR){
			        	showToast("Poor network connection",Toast.LENGTH_SHORT); 
			         }
		    	 }catch(Exception e){
		    		 
		    	 }
		     }

		     public void onFinish() {
		    	 try{
		   	      // Sampling is stopped before the final quality is read, so the last reading
		   	      // covers the whole 16-second window.
		   	      DeviceBandwidthSampler.getInstance().stopSampling();
		   	      ConnectionQuality connectionQuality=ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
			         if (connectionQuality==ConnectionQuality.POOR){
			        	showToast("Poor network connection",Toast.LENGTH_SHORT); 
			         }
		    	 }catch(Exception e){
		    		 
		    	 }
	        
		     }
		  };
		  
		  /**
		   * Rebuilds the layout manager, the decorations, a new StationAdapter and both click
		   * listeners on every call, instead of updating the existing adapter. The listeners index
		   * into the stations argument, so they must always get the same list the adapter shows.
		   */
		  private void showStations(final ArrayList<Object> stations) {

			  try{
				  // Without this, each call in grid mode would add another spacing decoration on
				  // top of the earlier ones.
				  clearItemDecorations();
				  if (layoutMode==0){
					  GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
					  gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                      @Override
                      public int getSpanSize(int position) {
                              if (position == RecyclerView.NO_POSITION) {
                                      return 1;
                              }

                              // In the 4-column grid an ad entry spans 3 columns and each station
                              // spans 1.
                              if (stations.get(position) instanceof com.google.android.gms.ads.formats.UnifiedNativeAd) {
                                      return 3;
                              } else {
                                      return 1;
                              }
                      }
					  });
					  recyclerView.addItemDecoration(new GridSpacingItemDecoration(20, 4));
					recyclerView.setLayoutManager(gridLayoutManager);
					adapter = new StationAdapter(MainActivity.this,stations,layoutMode, nightMode);
					recyclerView.setAdapter(adapter);
				  }else{
					  LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
						recyclerView.setLayoutManager(linearLayoutManager);
						adapter = new StationAdapter(MainActivity.this,stations,layoutMode, nightMode);
						recyclerView.setAdapter(adapter);
				  }

			RecyclerItemClickSupport.from(recyclerView)
		    .setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
		        @Override
		        public void onItemClick(RecyclerView recyclerView, int position, View v) {
		        	if (position==RecyclerView.NO_POSITION)return;
		        	try{
		        	Object dataObj=stations.get(position);
		        	if (dataObj instanceof Station){
		        		final Station station=(Station)dataObj;
		        		if (station.type==1){
		        			try{
		        			    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + station.url));
		        			    startActivity(intent);
		        			}catch (android.content.ActivityNotFoundException anfe) {
		        			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + station.url)));
		        			}
		        		}else{
		        	     playStation(station);
		        		}
		        	}
		        	}catch(Exception e){
		        		
		        	}
		        }
		    });
			RecyclerItemClickSupport.from(recyclerView)
		    .setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
		        @Override
		        public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
		        	if (position==RecyclerView.NO_POSITION){
		        		return false;
		        	}
		        	try{
			        	Object dataObj=stations.get(position);
			        	if (dataObj instanceof Station){
			        		final Station station=(Station)dataObj;
			        		// Only type 0 stations can be favourited; app links and recordings
			        		// ignore the long press. The method still returns true for any
			        		// readable item, consuming the event.
			        		if (station.type==0){
			        			showFavouriteDialog(station);
			        		}
			        	}
			        	return true;
		        	}catch(Exception e){
		        		
		        	}
		        	return false;
		        }
		    }); 
			  }catch(Exception e){
				  
			  }
		}
	 /**
	  * The title, message and resulting action all follow the station's current sortOrder;
	  * confirming runs FavouriteToggleTask, which decides again from the same field.
	  */
	 private void showFavouriteDialog(final Station station) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	        builder.setTitle(station.sortOrder==0?"Add to Favourite":"Remove from Favourite");
	        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface arg0, int arg1) {
	            new FavouriteToggleTask(station).execute();
	            }
	        });
	        
	        builder.setMessage(station.sortOrder==0?"Do you want to add "+station.name+" to Favourite ?.":"Do you want to remove "+station.name+" from Favourite ?.");
	        builder.show();
		}
	private void playStation(Station station) {
		try{
			// A recording in progress blocks playback of saved recordings (type 2), but not of
			// live streams.
			if (AppPrefs.getBoolean(this, "record_is_running") && station.type==2){
				showToast("Humm...Please finish recording first",Toast.LENGTH_SHORT);
				return;
			}
			// Streams need connectivity; recordings are local files and skip this check.
			if (station.type!=2 && !AppPrefs.isOnline(MyApplication.getContext())){
				showToast(getString(R.string.no_network_connection_message),Toast.LENGTH_SHORT);
				return;
			}
			titleText.setText(station.name);
			// The saved name is read back in onCreate to title the screen on the next launch; url
			// and logo are stored with it.
			AppPrefs.putValue(MyApplication.getContext(), "station_name", station.name);
			AppPrefs.putValue(MyApplication.getContext(), "station_url", station.url);
			AppPrefs.putValue(MyApplication.getContext(), "station_logo", station.logo);
			int clickCount=AppPrefs.getInt(MyApplication.getContext(), "number_click");
			if (!AppPrefs.getBoolean(MyApplication.getContext(), "is_ads_disable")){
				// an interstitial is shown on some of the station clicks
				if (clickCount<2 && (clickCount!=1 || randomInRange(1, 6)!=1)){
					AppPrefs.putValue(MyApplication.getContext(), "number_click", clickCount+1);
				}else{
					loadInterstitialAd();
					AppPrefs.putValue(MyApplication.getContext(), "number_click", 0);
				}
			}
			adapter.notifyDataSetChanged();
			String url=station.url;
			Uri uri=Uri.parse(url);
			// Both media sources are built from the same factory, but only one is prepared below,
			// chosen by whether the url contains ".m3u8".
			DefaultBandwidthMeter bandwidthMeter=new DefaultBandwidthMeter();
			DefaultDataSourceFactory dataSourceFactory=new DefaultDataSourceFactory(this, Util.getUserAgent(this, "player.radioapp"), bandwidthMeter);
			ExtractorMediaSource extractorSource=new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			HlsMediaSource hlsSource=new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			getOrCreatePlayer();
			player.removeListener(playerListener);
			player.addListener(playerListener=new Player.EventListener() {
				@Override
				public void onSeekProcessed() {
				}

				@Override
				public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
				}

				@Override
				public void onPlayerError(ExoPlaybackException error) {
					// A playback error resets the progress bar and the play icon, and the toast
					// blames the network only when the device is offline.
					hideProgress();
					setPlayButtonState(false);
					if (!AppPrefs.isOnline(MyApplication.getContext())){
						showToast("No network connection",Toast.LENGTH_SHORT);
					}else{
						showToast("Humm...This station is offline now. Will be back soon.",Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
				}

				@Override
				public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
				}

				@Override
				public void onLoadingChanged(boolean value) {
				}

				@Override
				public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
					// Only a ready state with playWhenReady shows the pause icon and starts the
					// foreground notification service.
					if (playbackState==Player.STATE_BUFFERING){
						showProgress();
					}else{
						if (playWhenReady && playbackState==Player.STATE_READY){
							hideProgress();
							setPlayButtonState(true);
							startNotificationService();
							return;
						}
						hideProgress();
					}
					setPlayButtonState(false);
				}

				@Override
				public void onRepeatModeChanged(int value) {
				}

				@Override
				public void onPositionDiscontinuity(int value) {
				}

				@Override
				public void onShuffleModeEnabledChanged(boolean value) {
				}
			});
			if (url.contains(".m3u8")){
				player.prepare(hlsSource);
			}else{
				player.prepare(extractorSource);
			}
			// Playback starts as soon as the player reaches STATE_READY; onPlayerStateChanged then
			// shows the pause icon and starts the notification service.
			player.setPlayWhenReady(true);
		}catch(Exception e){
			showToast("An unknown error occurred. Please restart app.",Toast.LENGTH_SHORT);
		}
	}
	/**
	 * The drawable id is stored as the view tag because recordLayout's click handler reads the tag
	 * to tell whether recording is on; onCreate sets it before that listener can fire.
	 */
	private void setRecordButtonState(boolean isRunning) {
		if (recordButton==null)return;
		if (isRunning) {
			int resourceId=R.drawable.ic_record_red;
			recordButton.setBackgroundResource(resourceId);
			recordButton.setTag(resourceId);
		}else {
			int resourceId=R.drawable.ic_record_white;
			recordButton.setBackgroundResource(resourceId);
			recordButton.setTag(resourceId);
		}
	}
	/**
	 * Stops playback but keeps the instance, so getOrCreatePlayer will reuse it.
	 */
	public static void stopPlayer(){
		if (player!=null){
			player.stop();
		}
	}
	/**
	 * After release the static field is nulled; the next playStation or onCreate builds a fresh
	 * player through getOrCreatePlayer.
	 */
	public static void releasePlayer() {
		if (player!=null){
			player.stop();
			
			player.release();
			player=null;
		}
	}
	private void showMessage(String text) {
		if (messageText!=null){
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(text);
		}
	}
	private void setPlayButtonState(boolean isPlaying) {
		if (playPauseButton==null)return;
		if (isPlaying) {
			playPauseButton.setBackgroundResource(R.drawable.ic_pause);
		}else {
			playPauseButton.setBackgroundResource(R.drawable.ic_play);
		}
	}
	/**
	 * Request code 102 continues in onRequestPermissionsResult, which starts the same Records task
	 * once storage access is granted.
	 */
	@TargetApi(23)
	private void showRecords() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
			return;
		}
		new CategoryLoadTask("- Records").execute();
	}
	/**
	 * The permission order matters: the result handler for code 100 reads grantResults[0] as
	 * storage and grantResults[1] as microphone.
	 */
	@TargetApi(23)
	private void checkRecordPermissions() {
		// any denied permission makes the sum non-zero
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				+ ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != 0) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO}, 100);
			return;
		}
		showRecordNameDialog();
	}
	private void showStopRecordingDialog() {
		new AlertDialog.Builder(this).setTitle("Humm...").setMessage("You are recording. Do you want to stop it ?")
				.setPositiveButton("Stop", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Stopping pauses playback as well as recording, because the play button
						// only reaches this dialog while a recording runs.
						player.setPlayWhenReady(false);
						setPlayButtonState(false);
						setRecordButtonState(false);
						stopRecording();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
	private void showRecordLimitAlert() {
		// Only "Don't show again" stores the flag; "Close" leaves it unset, so the reminder
		// returns with the next recording.
		if (AppPrefs.getBoolean(this, "flag_record_alert_dialog")) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("Remember")
				.setMessage("The maximum recording time is 60 minutes. I will automatically stop recording in case you forget.")
				.setPositiveButton("Don't show again", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppPrefs.putValue(MainActivity.this, "flag_record_alert_dialog", true);
						dialog.dismiss();
					}
				}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
	/**
	 * Loading is enough to show the ad: the interstitial's onAdLoaded listener in onCreate shows
	 * it unless ads were disabled in the meantime.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
	}
	/**
	 * Counts only Station entries in the master list, so ads placed in it are left out of the
	 * "All" title.
	 */
	private int countStations() {
		int count=0;
		for (Object obj: stations){
			if (obj instanceof Station){
				count++;
			}
		}
		return count;
	}
	/**
	 * Takes ads out of the master list and out of the adapter's current items, then clears the
	 * held ads so later insertNativeAds calls return early. It returns before doing anything when
	 * no adapter exists yet.
	 */
	private void removeNativeAds() {
		if (adapter==null)return;
		stations.removeAll(nativeAds);
		nativeAds.clear();
		ArrayList<Object> items=new ArrayList<Object>();
		for (Object obj: adapter.getItems()){
			if (obj instanceof Station){
				items.add(obj);
			}
		}
		adapter.setItems(items);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Asks for five ads in one request. Each ad is collected as it arrives, and the isLoading test
	 * holds insertion back until the batch ends; the resulting single pass goes into whatever list
	 * the adapter currently shows.
	 */
	private void loadNativeAds() {
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_id));
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).setAdChoicesPlacement(2).build();
		adLoader = builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
				// Every loaded or failed ad leads to insertion on the UI thread with refresh=true,
				// applied to the list currently shown.
				nativeAds.add(nativeAd);
				if (!adLoader.isLoading()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							insertNativeAds(adapter.getItems(), true);
						}
					});
				}
			}
		}).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Even on failure, the ads already collected are inserted once loading has
				// stopped.
				Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
				if (!adLoader.isLoading()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							insertNativeAds(adapter.getItems(), true);
						}
					});
				}
			}
		}).withNativeAdOptions(adOptions).build();
		adLoader.loadAds(new AdRequest.Builder().build(), 5);
	}
	/**
	 * Disabled while the station list downloads, and re-enabled in StationLoadTask.onPostExecute.
	 */
	private void disableControls() {
		playPauseButton.setEnabled(false);
		favouriteButton.setEnabled(false);
		categoryButton.setEnabled(false);
		searchButton.setEnabled(false);
	}
	private void enableControls() {
		playPauseButton.setEnabled(true);
		favouriteButton.setEnabled(true);
		categoryButton.setEnabled(true);
		searchButton.setEnabled(true);
	}
	/**
	 * Cuts at the first ".mp3", so "Morning Show.mp3" becomes "Morning Show" and "a.mp3.bak"
	 * becomes "a". With no ".mp3", indexOf returns -1, substring throws, and the trimmed name is
	 * returned, so "clip.wav" stays "clip.wav".
	 */
	public String stripMp3Extension(String fileName) {
		try {
			return fileName.substring(0, fileName.indexOf(".mp3")).trim();
		} catch (Exception e) {
			return fileName.trim();
		}
	}
	public void startRecording(int minutes, String fileName) {
		// The flag is set before the service starts; playStation, the play button, onCreate and
		// the record button read it to know that a recording is running.
		AppPrefs.putValue(this, "record_is_running", true);
		Intent intent = new Intent(this, RecordService.class);
		intent.putExtra("record_countdown_minutes", minutes);
		intent.putExtra("record_file_name", fileName);
		startService(intent);
		showToast("Start recording",Toast.LENGTH_SHORT);
	}
	@Override
	public void onBillingError(int errorCode, Throwable error) {
		// Error code 1 gets the cancel message; any other code gets the failure message.
		showToast(errorCode == 1 ? "Billing canceled :(" : "Billing failed :(",Toast.LENGTH_SHORT);
	}
	@Override
	public void onBandwidthStateChange(ConnectionQuality quality) {
	}
	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		showToast("Successful billing. Thank you",Toast.LENGTH_SHORT);
		// Product ids are the package name, a dot and a string resource. The donation is consumed
		// right away so it can be bought again.
		if (productId.equals(getPackageName()+"."+getString(R.string.product_id_donate_us))){
			billingProcessor.consumePurchase(productId);
			return;
		}
		if (productId.equals(getPackageName()+"."+getString(R.string.product_id_remove_ads))){
			// The flag is what every ad path checks, so setting it stops future banner,
			// interstitial and native ad loads.
			AppPrefs.putValue(MyApplication.getContext(), "is_ads_disable",true);
			if (bannerAd!=null){
				bannerAd.setVisibility(View.GONE);
			}
			// removeNativeAds edits the lists on screen, so it runs on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeNativeAds();
				}
			});
		}
	}
    /**
     * Filters on every keystroke with a case-insensitive substring match on the station name; the
     * matches list gets no ads.
     */
    TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        	 
        }

        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
        	if (adapter==null)return;
        	if (stations.size()>0){
        		ArrayList<Object> arr;
        		String term=searchEdit.getText().toString().trim().toLowerCase();
        		// A blank term shows the master list itself, including any ads already placed in
        		// it.
        		if (term.equals("")){
        			filterMode=0;
        			arr=stations;
        		}else
        		{
        			arr=new ArrayList<Object>();
        			for(Object obj: stations){
        				if (obj instanceof Station){
        					if ((((Station)obj).name).toLowerCase().contains(term)) {
					             arr.add(obj);
					        }
        				}
        	        }
        			filterMode=0;
        		}	  
        		showStations(arr);
        	}
        }

        public void afterTextChanged(Editable s) {
        	
        }
    };
    /**
     * Builds a new dialog on each call and points the radio, toggle and text fields at its views.
     * The choice is kept in sleepTimerActive, sleepTimerSet and sleepMinutes until OK applies it.
     */
    public void showSleepTimerDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCancelable(false);
	    dialog.setContentView(R.layout.view_timer);
	    
	    radioButton10=(RadioButton)dialog.findViewById(R.id.rab10);
	    radioButton20=(RadioButton)dialog.findViewById(R.id.rab20);
	    radioButton30=(RadioButton)dialog.findViewById(R.id.rab30);
	    radioButton60=(RadioButton)dialog.findViewById(R.id.rab60);
	    
        okButton = (Button)dialog.findViewById(R.id.btn_ok);
         timerToggle = (CustomToggleButton)dialog. findViewById(R.id.tog_timer);
         timerText = (TextView)dialog. findViewById(R.id.txt_time);
         minutesEdit = (EditText)dialog. findViewById(R.id.edt_edit);
         if (sleepTimerActive){
        	 timerToggle.setChecked(true,false);
        	    int remainingUntilFinished=AppPrefs.getInt(MyApplication.getContext(),"countdown_remaining");
        	  	// Formats whole minutes as hours and minutes: 5 gives "00:05'", 45 gives "00:45'",
        	  	// and 125 gives "0" + 2 + ":0" + 5 = "02:05'".
        	  	String remaining=remainingUntilFinished < 10 ? "00:0"+remainingUntilFinished+"'" : 
                 remainingUntilFinished >= 10 && remainingUntilFinished < 60 ? "00:"+remainingUntilFinished+"'" :
                 "0"+(remainingUntilFinished/60)+(remainingUntilFinished%60 < 10 ? ":0"+remainingUntilFinished%60+"'": ":"+remainingUntilFinished%60+"'");
        	    timerText.setText(remaining);
         }else{
        	 timerToggle.setChecked(false,false);
        	 timerText.setText("");
         }
         okButton.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v)
             {
            	// An empty minutes field falls through to the choice already made with the toggle
            	// or the radio buttons.
            	if (minutesEdit.getText().toString()==null||minutesEdit.getText().toString().equals("")){
            		
            	}else {
            		try {
            		int minutes=Integer.valueOf(minutesEdit.getText().toString());
            		// Typed values must lie in 10 to 300 inclusive; out-of-range and non-numeric
            		// input get the same toast, and the dialog stays open.
            		if (!(minutes>=10&&minutes<=300)){
            			showToast("Oh, enter minutes from 10 to 300",Toast.LENGTH_SHORT);
            			return;
            		}else{
            			sleepTimerActive=true;
            			sleepTimerSet=true;
            			sleepMinutes=minutes;
            		}
            		} catch (Exception e) {
            			showToast("Oh, enter minutes from 10 to 300",Toast.LENGTH_SHORT);
            			return;
            		}
            	}
            	// A new choice starts CountDownService and stores the minutes as the starting
            	// remaining time. If the timer was already on and nothing new was chosen, OK just
            	// closes. If the timer is off, any running timer is stopped.
            	if (sleepTimerActive){
            		if (sleepTimerSet){
            			showToast("Sleep timer is ON for "+sleepMinutes+" minutes",Toast.LENGTH_SHORT);
            			AppPrefs.putValue(MyApplication.getContext(),"countdown_remaining", sleepMinutes);
            			startSleepTimer(sleepMinutes);
            			sleepTimerSet=false;
            			updateSleepTimerIcon();
            		}
            	}else{
            		showToast("Sleep timer is OFF",Toast.LENGTH_SHORT);
            		sleepTimerSet=false;
                	sleepMinutes=0;
                	stopSleepTimer();
                	timerText.setText("");
            		updateSleepTimerIcon();
            	}
             	dialog.dismiss();
             }
         });
         timerToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        	    @Override
        	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	    	// Switching on defaults to 60 minutes and ticks the 60 button. The text shows
        	    	// one minute less than the choice, matching the countdown display.
        	    	if (isChecked){
        	    		sleepTimerActive=true;
        	    		sleepTimerSet=true;
        	    		sleepMinutes=60;
        	    		 radioButton10.setChecked(false);
        	             radioButton20.setChecked(false);
        	             radioButton30.setChecked(false);
        	             radioButton60.setChecked(true);
        	    		 timerText.setText("00:59'");
        	    	}else{
        	    		sleepTimerActive=false;
        	    		 radioButton10.setChecked(false);
        	             radioButton20.setChecked(false);
        	             radioButton30.setChecked(false);
        	             radioButton60.setChecked(false);
            	    		 timerText.setText("");
        	    	}
        	    }
        	});
         // Each radio button sets its own minutes, unchecks the other three itself, and switches
         // the toggle on.
         radioButton10.setOnClickListener(new OnClickListener(){
             public void onClick(View v) {
            	 sleepTimerActive=true;
     	    	 sleepTimerSet=true;
     	    	 sleepMinutes=10;
                 radioButton20.setChecked(false);
                 radioButton30.setChecked(false);
                 radioButton60.setChecked(false);
                 timerToggle.setChecked(true,false);
        	    		 timerText.setText("00:09'");
             }
         });
         radioButton20.setOnClickListener(new OnClickListener(){
             public void onClick(View v) {
            	 sleepTimerActive=true;
     	    	 sleepTimerSet=true;
     	    	 sleepMinutes=20;
             radioButton10.setChecked(false);
             radioButton30.setChecked(false);
             radioButton60.setChecked(false);
             timerToggle.setChecked(true,false);
    	    		 timerText.setText("00:19'");
         }
     });
         radioButton30.setOnClickListener(new OnClickListener(){
             public void onClick(View v) {
            	 sleepTimerActive=true;
     	    	 sleepTimerSet=true;
     	    	 sleepMinutes=30;
                 radioButton20.setChecked(false);
                 radioButton10.setChecked(false);
                 radioButton60.setChecked(false);
                 timerToggle.setChecked(true,false);
        	    		 timerText.setText("00:29'");
             }
         });
         radioButton60.setOnClickListener(new OnClickListener(){
             public void onClick(View v) {
            	 sleepTimerActive=true;
     	    	 sleepTimerSet=true;
     	    	 sleepMinutes=60;
                 radioButton20.setChecked(false);
                 radioButton30.setChecked(false);
                 radioButton10.setChecked(false);
                 timerToggle.setChecked(true,false);
                 timerText.setText("00:59'");
             }
         });
        
         dialog.show();
	}
	private void showRecordNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The EditText is wrapped in a FrameLayout so the dialog margins can be applied to it.
		final EditText nameEdit = new EditText(this);
		nameEdit.requestFocus();
		FrameLayout container = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
		nameEdit.setLayoutParams(params);
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		container.addView(nameEdit);
		builder.setTitle("Enter record name");
		builder.setView(container);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String name = nameEdit.getText().toString();
				// A non-empty name turns the record icon red and starts a 60-minute recording.
				// With an empty name only a toast appears; the builder's button closes the dialog
				// either way.
				if (name != null && !name.equals("")) {
					dialog.dismiss();
					setRecordButtonState(true);
					startRecording(60, name);
					showRecordLimitAlert();
					return;
				}
				showToast("Enter record name",Toast.LENGTH_SHORT);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	private void sendFeedbackEmail(String email) {
		// ACTION_SENDTO with a "mailto:" data URI limits the choice to mail apps; resolveActivity
		// returning null leads to a toast instead of an ActivityNotFoundException.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		String[] recipients = {email};
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi Friends!,\nHow can i help you?\nWe are here to help you. we speak English, French and Arabic.\n\n");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,"[FEEDBACK] - "+getString(R.string.app_name));
		boolean isIntentSafe=emailIntent.resolveActivity(MyApplication.getContext().getPackageManager())==null?false:true;
		if (isIntentSafe){
			startActivity(emailIntent);
		}else{
			showToast("No Email on Device",Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Uses the application context, so the static player does not hold a reference to this
	 * activity.
	 */
	public ExoPlayer getOrCreatePlayer() {
		if (player==null){
	        // Create a default TrackSelector
	        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
	        AdaptiveTrackSelection.Factory tsFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
	        DefaultTrackSelector trackSelector = new DefaultTrackSelector(tsFactory);
	        // Create a player instance
	        player=ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
		}
		return player;
	}
    PhoneStateListener phoneListener=new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
        	try{
	            // Pauses on ringing only if audio is actually playing, and records that in
	            // pausedByCall. The idle branch resumes only in that case, so a pause the user
	            // made is never undone by a call.
	            if (state == TelephonyManager.CALL_STATE_RINGING) {
	            	if (player!=null){
		            	if (player.getPlayWhenReady()&&player.getPlaybackState()==Player.STATE_READY){
		            		player.setPlayWhenReady(false);
		            		setPlayButtonState(false);
		            		pausedByCall=true;
		            	}
	            	}
	            } else if(state == TelephonyManager.CALL_STATE_IDLE) {
	            	if (player!=null){
		            	if (!player.getPlayWhenReady()&&player.getPlaybackState()==Player.STATE_READY&&pausedByCall){
		            		player.setPlayWhenReady(true);
		            		setPlayButtonState(true);
		            		pausedByCall=false;
		            	}
	            	}
	            } 
        	}catch(Exception e){
        		
        	}
            super.onCallStateChanged(state, incomingNumber);
        }
    };
	/**
	 * LISTEN_NONE detaches phoneListener; onDestroy calls this only when it also releases the
	 * player.
	 */
	public void unregisterPhoneListener(){
		TelephonyManager telephonyManager =((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
	  	 if (telephonyManager != null) {
	  		 if (phoneListener!=null){
	         telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	  		 }
	  	 }
	}
	/**
	 * Both notification methods use startService and differ only in the action string, which
	 * NotificationService receives.
	 */
	public void startNotificationService() {
		Intent intent = new Intent(this, NotificationService.class);
		intent.setAction("radio.maroc.direct.action.startforeground");
		startService(intent);
	}

	public void stopNotificationService() {
		Intent intent = new Intent(this, NotificationService.class);
		intent.setAction("radio.maroc.direct.action.stopforeground");
		startService(intent);
	}
    /**
     * Resets every sleep-timer field and stores 0 remaining, so the dialog and the icon show the
     * timer as off.
     */
    public void stopSleepTimer() {
    	Intent intent = new Intent(this, CountDownService.class);
		stopService(intent);
		setSleepTimerActive(false);
    	sleepTimerSet=false;
    	sleepMinutes=0;
		AppPrefs.putValue(MyApplication.getContext(),"countdown_remaining", 0);
	}
    /**
     * sleepTimerSet marks a choice made in the dialog that OK has not applied yet.
     */
    int sleepMinutes=60;
		boolean sleepTimerSet=false;
		private void updateSleepTimerIcon(){
			if (sleepTimerButton==null)return;
			if (sleepTimerActive){
				sleepTimerButton.setBackgroundResource(R.drawable.ic_clock_yellow);
			}else{
				sleepTimerButton.setBackgroundResource(R.drawable.ic_clock);
			}
		}
		private BroadcastReceiver recordReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null || intent.getExtras() == null)return;
				// Only the finished signal is handled: the record icon goes back to white and a
				// toast explains the stop.
				if (intent.getBooleanExtra("record_countdown_finished", false)){
					setRecordButtonState(false);
                    showToast("Maximum time, recording finished",Toast.LENGTH_SHORT);
				}
			}
		};
		private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null || intent.getExtras() == null)return;
				long remainingUntilFinished = intent.getLongExtra("countdown_remaining", 0);
				// Completion clears the timer state and shows the play icon; otherwise the
				// remaining time, sent in milliseconds, updates the dialog text, e.g. 1530000 ms
				// gives 25 minutes and "00:25'".
				if (intent.getBooleanExtra("countdown_finished", false)){
					sleepTimerActive=false;
                	sleepTimerSet=false;
                	sleepMinutes=0;
					stopSleepTimer();
					setPlayButtonState(false);
					updateSleepTimerIcon();
		         }else{
		        	 
		        	if (timerText!=null){
		        	        int minutes = (int) (remainingUntilFinished / 1000 / 60);
		        	        
		        	        String time=minutes < 10 ? "00:0"+minutes+"'" : 
		                        minutes >= 10 && minutes < 60 ? "00:"+minutes+"'" :
		                            "0"+(minutes/60)+(minutes%60 < 10 ? ":0"+minutes%60+"'": ":"+minutes%60+"'");
		        	    	timerText.setText(time);
		        	}
		         }
			}
		};
		public void stopRecording() {
			 // The flag is cleared before the service stops, so play and record controls act
			 // normally again.
			 AppPrefs.putValue(this, "record_is_running", false);
        	 Intent intent = new Intent(this, RecordService.class);
 			stopService(intent);
 			showToast("Stop recording",Toast.LENGTH_SHORT);
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The billing processor gets the result first; only results it does not handle reach
			// the superclass.
			if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
			}
		}
		@Override
		public void onBillingInitialized() {
			String productId=getPackageName()+"."+getString(R.string.product_id_remove_ads);
			// Restores the ad-free state from past purchases; this only ever sets the flag to
			// true.
			if (billingProcessor.isPurchased(productId)){
				AppPrefs.putValue(MyApplication.getContext(), "is_ads_disable",true);
				if (bannerAd!=null){
					bannerAd.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onPurchaseHistoryRestored() {
			
		}

		/**
		 * Sets up telephony, connection sampling, ads, billing, the views and their listeners,
		 * then starts the station download last. The player state is read at startup because the
		 * static player may still be playing from an earlier instance.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			TelephonyManager telephonyManager =((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		 	 if (telephonyManager != null) {
		 		 if (phoneListener!=null){
		         // The phone listener is registered before the READY_PHONE_STATE request is
		         // answered; on result code 101 nothing more is needed when permission is granted.
		         telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		 		 }
		 	 }
		 	 // Request code 101 is handled in onRequestPermissionsResult.
		 	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
		 		 requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
		 	 }
			ConnectionClassManager.getInstance().register(this);
			MobileAds.initialize(this, getString(R.string.admob_app_id));
			billingProcessor= new BillingProcessor(MainActivity.this,getString(R.string.in_app_billing_key), this);
			billingProcessor.initialize();
			recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
		    recyclerView.setHasFixedSize(true);
		    titleText = (TextView) findViewById(R.id.txt_title);
		    titleText.setSelected(true);
		    String lastStation=AppPrefs.getString(MyApplication.getContext(), "station_name");
		    if (lastStation!=null)
		    	titleText.setText(lastStation);
		    else
			    titleText.setText(getString(R.string.app_name));
		    favouriteButton=(ImageView) findViewById(R.id.img_favourite);
		    favouriteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new FavouriteLoadTask().execute();
				}
			});
		    progressBar=(ProgressBar) findViewById(R.id.prg_loading);
		    messageText=(TextView) findViewById(R.id.txt_message);
		    searchLayout=(RelativeLayout) findViewById(R.id.layout_search);
		    titleLayout=(RelativeLayout) findViewById(R.id.layout_title);
		    searchEdit = (EditText) findViewById(R.id.edt_search);
		    searchEdit.addTextChangedListener(mTextEditorWatcher);
		    modeLayout=(LinearLayout) findViewById(R.id.layout_mode);
		    modeButton=(ImageView) findViewById(R.id.img_mode);
		    // The icon shows the mode you can switch to. Taps before the first list is loaded are
		    // ignored, and the redraw keeps the items currently shown.
		    modeLayout.setOnClickListener(new OnClickListener(){
	             public void onClick(View v) {
	        		if (adapter==null)return;
	     			if (stations.size()==0)return;
	        		if (layoutMode==0){
	        			layoutMode=1;
	        			modeButton.setBackgroundResource(R.drawable.ic_grid);
	        		}else
	        		{
	        			layoutMode=0;
	        			modeButton.setBackgroundResource(R.drawable.ic_list);
	        		}			
	        		showStations(adapter.getItems());
	             }
		    });
			themeLayout=(LinearLayout) findViewById(R.id.layout_privacy);
			themeButton=(ImageView) findViewById(R.id.img_privacy);
			// Switches the adapter between day and night styles and redraws the current items;
			// like the layout toggle, it waits until stations are loaded.
			themeLayout.setOnClickListener(new OnClickListener(){
		             public void onClick(View v) {
		        		if (adapter==null)return;
		     			if (stations.size()==0)return;
		        		if (nightMode==0){
		        			nightMode=1;
		        			themeButton.setBackgroundResource(R.drawable.ic_night);
		        		}else
		        		{
		        			nightMode=0;
		        			themeButton.setBackgroundResource(R.drawable.ic_day);
		        		}	
		        		
		        		showStations(adapter.getItems());
		             }
			    });
 			closeButton=(ImageView) findViewById(R.id.img_close);
		    // Leaves search: restores the header buttons, hides the keyboard and shows the whole
		    // master list with a fresh "All" count.
		    closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					searchLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);
					sleepTimerButton.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.VISIBLE);
					favouriteButton.setVisibility(View.VISIBLE);
					categoryButton.setVisibility(View.VISIBLE);
					
					  InputMethodManager inputMethodManager = (InputMethodManager) 
					  		  getSystemService(Activity.INPUT_METHOD_SERVICE);
					  	inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	                    // The title counts only the Station entries, not the ads placed among them.
	                    titleText.setText("All ("+countStations()+" stations)");
	                    filterMode=0;
	                    showStations(stations);
				}
			});
		    sleepTimerButton=(ImageView) findViewById(R.id.img_clock);
		    updateSleepTimerIcon();
		    sleepTimerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showSleepTimerDialog();
				}
			});
			    
		    searchButton=(ImageView) findViewById(R.id.img_search);
		    searchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					searchLayout.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.GONE); 
					searchEdit.requestFocus();
					  InputMethodManager inputMethodManager = (InputMethodManager)
					  		  getSystemService(Activity.INPUT_METHOD_SERVICE);
					  	  inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		    categoryButton=(ImageView) findViewById(R.id.img_category);
		    categoryButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showCategoryMenu(v);
				}
			});
		    backButton=(ImageView) findViewById(R.id.img_back);
		    // Same reset as the search close button, minus the keyboard; it also serves as the
		    // exit from the favourites view.
		    backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	                    titleText.setText("All ("+countStations()+" stations)");
						searchLayout.setVisibility(View.GONE);
						titleLayout.setVisibility(View.VISIBLE);
						backButton.setVisibility(View.GONE);
						sleepTimerButton.setVisibility(View.VISIBLE);
						searchButton.setVisibility(View.VISIBLE);
						favouriteButton.setVisibility(View.VISIBLE);
						categoryButton.setVisibility(View.VISIBLE);
	                    filterMode=0;
	                    showStations(stations);
				}
			});
		   
			playPauseButton=(Button)findViewById(R.id.btn_play_pause);
			getOrCreatePlayer();
			if (player.getPlayWhenReady()&&player.getPlaybackState()==Player.STATE_READY){
				setPlayButtonState(true);
			}else{
				setPlayButtonState(false);
			}
			playPauseButton.setOnClickListener(new OnClickListener() {
	             @Override
	             public void onClick(View v)
	             {
	            	if (player==null)return;
	             	// While playing with a recording running, a tap asks to stop both instead of
	             	// pausing; otherwise it pauses.
	             	if (player.getPlayWhenReady()&&player.getPlaybackState()==Player.STATE_READY){
             			boolean didRecordInBackground=AppPrefs.getBoolean(MainActivity.this,"record_is_running");
             			if (didRecordInBackground){
             				showStopRecordingDialog();
             				return;
             			}
             			player.setPlayWhenReady(false);
                 		setPlayButtonState(false);
	             	}else{
	             		// When player.getPlaybackState() is not STATE_READY, a tap does nothing.
	             		if (player.getPlaybackState()==Player.STATE_READY){
	                    	player.setPlayWhenReady(true);
			                setPlayButtonState(true);
	                 	}else{
	                 		return;
	                 	}
	             	}
	             }
			});
			volumeBar=(SeekBar)findViewById(R.id.sb_volume);
			 try {
				 final AudioManager audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
	            
	            // The seek bar uses the music stream's own range; setStreamVolume with flags 0
	            // changes the volume without showing the system volume panel.
	            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	            
	    			volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		                @Override
		                public void onStopTrackingTouch(SeekBar seekBar) {
		                   
		                }

		                @Override
		                public void onStartTrackingTouch(SeekBar seekBar) {
		                    
		                }

		                @Override
		                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		                    try
		   				{
		                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
		                    	}catch (Exception e){
			                    
			                }
		                    
		                }
		            });

	            }catch (Exception e){
	                
	            }
			recordLayout=(LinearLayout) findViewById(R.id.layout_record);
			recordButton=(ImageView) findViewById(R.id.img_record);
			boolean didRecordInBackground=AppPrefs.getBoolean(this,"record_is_running");
			setRecordButtonState(didRecordInBackground);
			recordLayout.setOnClickListener(new OnClickListener(){
	             public void onClick(View v) {
	            	// The tag holds the white drawable id when idle; any other value means
	            	// recording, and a tap then stops it.
	            	int resource=(int) recordButton.getTag();
	            	if(resource==R.drawable.ic_record_white) {
	            		// Recording starts only while a station is actually playing.
	            		if (player==null||!player.getPlayWhenReady()||player.getPlaybackState()!=Player.STATE_READY){
		            		MainActivity.this.showToast("Play a radio to start recording",Toast.LENGTH_SHORT);
		            		return;
	            		}
	            		// From API 23 runtime permissions are checked first, and code 100 reopens
	            		// the name dialog on grant; older versions go straight to the dialog.
	            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            		    checkRecordPermissions();
	            		    return;
	            		}else{
	    	            	showRecordNameDialog();
	            		}
	            		
	            	}
	            	else
	            	{
	            		setRecordButtonState(false);
	               	 stopRecording();
	            	}
	             }
			    });
			
			 rateLayout=(LinearLayout) findViewById(R.id.layout_rate);
			 rateLayout.setOnClickListener(new OnClickListener(){
	             public void onClick(View v) {
	            	 
	            	 // Purchase items appear only if one-time purchases are supported; "Remove
	            	 // Ads" is also hidden once ads are off. Item titles are the keys for the
	            	 // dispatch below.
	            	 boolean isAdsDisabled=AppPrefs.getBoolean(MyApplication.getContext(), "is_ads_disable");
	        			PopupMenu popup = new PopupMenu(MainActivity.this, v);
	        			if (!isAdsDisabled){
		        			if (billingProcessor.isOneTimePurchaseSupported()){
		        			    popup.getMenu().add("Remove Ads");  
		        			}
	        			}
	        			if (billingProcessor.isOneTimePurchaseSupported()){
	        			    popup.getMenu().add("Donate Us");  
	        			}
	        			 popup.getMenu().add("Rate & Review");    
	        			 popup.getMenu().add("Contact Us");   
	        			 popup.getMenu().add("Share");   
	    			    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	    			        public boolean onMenuItemClick(MenuItem item) {
	    			        	String title=item.getTitle().toString();
	    			        	if (title.equals("Rate & Review")){
	    			        		try{
	    	        				    Uri uri = Uri.parse("market://details?id=" + MyApplication.getContext().getPackageName());
	    	        	    		    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	    	        	    		    MainActivity.this.startActivity(intent);
	    	        	    			}catch (android.content.ActivityNotFoundException anfe) {
	    	        	    				MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
	    	                                        Uri.parse("https://play.google.com/store/apps/details?id=" + MyApplication.getContext().getPackageName())));
	    	        	    			}
	    	        	    			
	    			        	}else{
		    			        	if (title.equals("Donate Us")){
		    			        		try{
		    			        			String productId=getPackageName()+"."+getString(R.string.product_id_donate_us);
		    			        			billingProcessor.purchase(MainActivity.this, productId);
		    			        		}catch(Exception e){
		    			        			showToast("Play Market is unavailable",Toast.LENGTH_SHORT);
		    			        		}
		    			        	}else
		    			        	if (title.equals("Remove Ads")){
		    			        		try{
		    			        			String productId=getPackageName()+"."+getString(R.string.product_id_remove_ads);
		    			        			billingProcessor.purchase(MainActivity.this, productId);
		    			        		}catch(Exception e){
		    			        			showToast("Play Market is unavailable",Toast.LENGTH_SHORT);
		    			        		}
		    			        	}else
		    			        	if (title.equals("Share")){
					    		        Intent sendIntent = new Intent();
					    		        sendIntent.setAction(Intent.ACTION_SEND);
					    		        sendIntent.setType("text/plain");
					    		        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download "+getString(R.string.app_name)+" - Simple, Easy, Beautiful");
					    		        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + MyApplication.getContext().getPackageName());
					    		        startActivity(Intent.createChooser(sendIntent, "Share this App via"));
					    		        return true;
		    			        	}else{
		    			        		if (title.equals("Contact Us")){
		    			        			sendFeedbackEmail("info@radio-app.example");
		    			        		}
		    			        	}
	    			        	}
	    	                    return true;
	    			        }
	    			    });

	    			    popup.show();
	             }
		    });
			 // The interstitial shows itself as soon as a load finishes unless ads were disabled
			 // since the load started.
			 interstitialAd = new InterstitialAd(this);
			 interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
			interstitialAd.setAdListener(new AdListener() {
			      @Override
			      public void onAdClosed() {
			        
			      }

			      @Override
			      public void onAdLoaded() {
			    	if (!AppPrefs.getBoolean(MyApplication.getContext(), "is_ads_disable"))
			    		interstitialAd.show();
			      }
			    });
			 bannerAd = (AdView)findViewById(R.id.ads_banner);
			 bannerAd.setAdListener(new AdListener() {
		      @Override
		      public void onAdFailedToLoad(int code) {
		        
		      }

		      @Override
		      public void onAdLoaded() {
		    	 // The banner becomes visible only when an ad actually loads; onResume reloads it
		    	 // while it is not visible.
		    	 bannerAd.setVisibility(AppPrefs.getBoolean(MyApplication.getContext(), "is_ads_disable")?View.GONE:View.VISIBLE);
		      }
		    });
			new StationLoadTask().execute();
		}

		@Override
		public void onDestroy() {
			// Clears the lists and releases the banner, the adapter and billing. The player, the
			// notification, the sleep timer and the phone listener are torn down only when nothing
			// is playing, so live playback continues after the activity is gone.
			resumed=false;
			if(stations!=null)
				stations.clear();
			if(nativeAds!=null)
				nativeAds.clear();
			if(categories!=null)
				categories.clear();
		    if (bannerAd != null) {
		    	bannerAd.destroy();
		    }
		    if (adapter!=null){
		    	adapter.destroy();
		    }
		    if (billingProcessor!=null){
		    	billingProcessor.release();
			}
		    ConnectionClassManager.getInstance().remove(this);
			if (player==null||!player.getPlayWhenReady()||player.getPlaybackState()!=Player.STATE_READY)
			{
			try{
		    	releasePlayer();
				stopNotificationService();
				stopSleepTimer();
				unregisterPhoneListener();
			}catch(Exception e){
				
			}
			}
			super.onDestroy();
		}
		boolean pausedByCall=false;
		public void startSleepTimer(int sleepMinutes) {
			Intent intent = new Intent(this, CountDownService.class);
		    intent.putExtra("countdown_minutes", sleepMinutes);
		    startService(intent);
		}
		  @Override
		  public void onPause() {
		    // Must stay paired with the registrations in onResume, because unregisterReceiver
		    // throws IllegalArgumentException for a receiver that is not registered.
		    unregisterReceiver(countdownReceiver);
		    unregisterReceiver(recordReceiver);
			if (!AppPrefs.getBoolean(MyApplication.getContext(), "is_ads_disable"))
			bannerAd.pause();
		    super.onPause();
		  }
		
		@Override
		@TargetApi(23)
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			switch (requestCode) {

				case 100:
				{
				    // Results follow the order requested in checkRecordPermissions: index 0 is
				    // storage, index 1 is microphone.
				    if (grantResults.length > 0) {
				        boolean microphonePermissionGranted=grantResults[1] == PackageManager.PERMISSION_GRANTED;
				        boolean storagePermissionGranted=grantResults[0] == PackageManager.PERMISSION_GRANTED;
				        if (microphonePermissionGranted&&storagePermissionGranted) {
			        	    showRecordNameDialog();
				        } else {
			
				            // After a denial, a false rationale answer means the system will not
				            // ask again, so the snackbar sends the user to the app's settings
				            // page; otherwise it offers to request again.
				            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
				            if (!showRationale) {
				              // user also CHECKED "never ask again"
				            	Snackbar.make(findViewById(android.R.id.content), "Go to Settings and grant Permissions to use this feature", Snackbar.LENGTH_LONG)
			                    .setAction("SETTING", new View.OnClickListener() {
			                        @Override
			                        public void onClick(View v) {

			            				Intent i = new Intent();
			                            i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			                            i.addCategory(Intent.CATEGORY_DEFAULT);
			                            i.setData(Uri.parse("package:" + getPackageName()));
			                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			                            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			                            startActivity(i);
			                        }
			                    }).show();
				              
				            } else {
				        
				              	Snackbar.make(findViewById(android.R.id.content), "Grant Storage & Microphone Permissions for recording", Snackbar.LENGTH_LONG)
				                    .setAction("ENABLE", new View.OnClickListener() {
				                        @Override
				                        public void onClick(View v) {
				            
				                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				            						Manifest.permission.RECORD_AUDIO}, 100);
				                        }
				                    }).show();
				            }
				      
				        }
				    }
				    break;
				}
				case 101:
		    		{
		    	 
		    		    if (grantResults.length > 0) {
		    		        boolean granted=grantResults[0] == PackageManager.PERMISSION_GRANTED;
		    		        // A grant needs no action because phoneListener was registered in
		    		        // onCreate already.
		    		        if (granted) {
		    		        	
		    		        } else {
		    		        	  boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
		    		            if (showRationale) {
		    		            	Snackbar.make(findViewById(android.R.id.content), "Need Phone Permission to pause music on incoming calls", Snackbar.LENGTH_LONG)
						                    .setAction("ENABLE", new View.OnClickListener() {
						                        @Override
						                        public void onClick(View v) {
						                        	requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
						                        }
						                    }).show();
		    		            }
		    		        }
		    		    }
		    		    break;
		    		}
				case 102:
	    		{
	    	 
	    		    if (grantResults.length > 0) {
	    		        boolean granted=grantResults[0] == PackageManager.PERMISSION_GRANTED;
	    		        if (granted) {
	    		            // Permission granted, so the Records list loads just as showRecords
	    		            // would.
	    		            new CategoryLoadTask("- Records").execute();
	    		        } else {
	    		        	  boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    		            if (showRationale) {
	    		            	Snackbar.make(findViewById(android.R.id.content), "Please grant Storage Permission to show records", Snackbar.LENGTH_LONG)
					                    .setAction("ENABLE", new View.OnClickListener() {
					                        @Override
					                        public void onClick(View v) {
					                        	requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
					                        }
					                    }).show();
	    		            }else{
		            				Snackbar.make(findViewById(android.R.id.content), "Go to Settings and grant Storage Permission to use this feature", Snackbar.LENGTH_LONG)
				                    .setAction("SETTING", new View.OnClickListener() {
				                        @Override
				                        public void onClick(View v) {

				            				Intent i = new Intent();
				                            i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				                            i.addCategory(Intent.CATEGORY_DEFAULT);
				                            i.setData(Uri.parse("package:" + getPackageName()));
				                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				                            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				                            startActivity(i);
				                        }
				                    }).show();
	    		            } 
	    		        }
	    		    }
	    		    break;
				}
		    }
		}

	private void clearItemDecorations() {
		if (recyclerView==null)return;
		// Removes from index 0 until none remain, since each removal shifts the remaining
		// decorations down.
		while (recyclerView.getItemDecorationCount() > 0) {
			recyclerView.removeItemDecorationAt(0);
		}
	}
	 @Override
	  public void onResume() {
		 // Registers both receivers for the services' broadcast actions; onPause unregisters them.
		 resumed=true;
		 updateSleepTimerIcon();
		  IntentFilter filter = new IntentFilter("radio.maroc.direct.countdown_br");
		  registerReceiver(countdownReceiver, filter);
		  IntentFilter filterRecord = new IntentFilter("radio.maroc.direct.record_countdown_br");
		  registerReceiver(recordReceiver, filterRecord);
			if (!AppPrefs.getBoolean(MyApplication.getContext(), "is_ads_disable")){
				// Ads resume only after the first list has been shown. The banner is reloaded when
				// it is not visible and not loading, and native ads are requested again when none
				// are held and no request is running.
				if(adapter!=null){
					bannerAd.resume();
					if (!bannerAd.isLoading()&&bannerAd.getVisibility()!=View.VISIBLE){
						loadBannerAd();
					}
					if (nativeAds.size()==0&&(adLoader==null||!adLoader.isLoading()))loadNativeAds();
				}
			}
		    super.onResume();
		  }
	 @Override
	  public void onStart() {
	    super.onStart();

	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    
	  }
	}

/*
 * Shows the items of an RSSFeed, passed in the fragment arguments, as an animated list. Tapping a
 * row expands its toolbar and attaches actions that play the item's audio or speak its text, share
 * it, set a reminder, add it as a favorite or zoom the text. One MediaPlayer, one TextToSpeech
 * engine and the playPause and intialStage flags are shared by every row. The Player task prepares
 * audio off the UI thread and falls back to speech when it can't play. The Sound background music
 * is started, paused or stopped alongside these actions and the fragment's lifecycle.
 */
package com.dratazo.fragments;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratazo.AddActivity;
import com.dratazo.ExpandAnimation;
import com.dratazo.R;
import com.dratazo.ReminderActivity;
import com.dratazo.Sound;
import com.dratazo.UserPrefsData;
import com.dratazo.image.ImageLoader;
import com.dratazo.parser.DOMParser;
import com.dratazo.parser.RSSFeed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.Locale;

public class TesEducation extends Fragment {


	CustomListAdapter adapter;
    private ListView lv;
    private PendingIntent pendingIntent;
    LinearLayout scriptCont;
    private ProgressBar buffering;
    private MediaPlayer mp;
    private TextToSpeech tts;
    private  AlertDialog levelDialog;
    private float mVolume = 0.0f;
    /**
     * True after a read tap that started or requested playback. The next read tap then takes the
     * pause branch instead.
     */
    private boolean playPause;
    private int playbackPosition = 0;
    /**
     * True while mp holds no prepared source. It is set by Player's completion listener, by a
     * failed prepare and by onDestroyView, and cleared once playback starts.
     */
    private boolean intialStage = true;
    private String playerLink;
    private Player player;
    /**
     * feed is static, so all instances of this fragment share it. onCreateView and refreshLink
     * replace it, and the adapter and click handlers read it at the moment they run, not when they
     * were created.
     */
    static  RSSFeed feed,feed2,feed3,feed4,feed5,feed6,feed7,feed8;
    private static boolean mTime=true;
    private UserPrefsData userPrefsData;
    
    boolean invisible=true;
    String feedLink;
    String relationshipFilename, 
    healthFilename, familyFilename,educationFilename,businessFilename;
    /**
     * Confession ends up as the flattened text of the row tapped or read last.
     * Player.onPostExecute speaks this field when it falls back to speech.
     */
    public  String Confession;
    public  String ConfessionShare;
    public  String ConfessionText;
    public  String ReadConf;
    public String titless;
    boolean[] liked = new boolean[3];
    /**
     * Text size in pixels shared by the zoom buttons. Each row tap resets it to the dimen value
     * read back from the row's text view.
     */
    static float textSize;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ffeed_list, container, false);
        userPrefsData = new UserPrefsData(getActivity().getBaseContext());
        Sound.loadSound(getActivity().getBaseContext());
        Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
        // Name of the internal-storage file checked by ReadBusiness and written by WriteBusiness.
        businessFilename = "DRATAZO.ks";
        
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        

        // One player per view. onDestroyView releases it, and Player resets it before each new
        // source.
        mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The caller must put an RSSFeed under "feed". The adapter's getCount dereferences it as
		// soon as the list asks for its size.
		feed =  (RSSFeed)getArguments().getSerializable("feed");
		
        
        lv = (ListView)view.findViewById(R.id.pull_to_refresh_listview);
        lv.setVerticalFadingEdgeEnabled(true);
        
          // Built after feed is set, because the list starts calling getCount once it has an
          // adapter.
          adapter = new CustomListAdapter(this);
          lv.setAdapter(adapter);
          
         lv.setVerticalFadingEdgeEnabled(true);
         TextView emptyText = (TextView)view.findViewById(android.R.id.empty);
         // The list shows this view in place of rows when getCount returns 0.
         lv.setEmptyView(emptyText);
        
        
        // Each tap adds new listeners to the tapped row's buttons, replacing those from an earlier
        // tap on the same row. The listeners capture pos, tv and rowConfession for that row.
        lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
				final int pos = position;
				View toolbar = v.findViewById(R.id.toolbar);
				ExpandAnimation  expandAni = new ExpandAnimation(toolbar, 500);
				toolbar.startAnimation(expandAni);
				
				TextView read = (TextView)v.findViewById(R.id.read);
				TextView share = (TextView)v.findViewById(R.id.share);
				TextView bgsound = (TextView)v.findViewById(R.id.bgsound);
				TextView remind = (TextView)v.findViewById(R.id.rem);
				TextView favorite = (TextView)v.findViewById(R.id.fav);
				TextView zoom = (TextView)v.findViewById(R.id.zoom);
				
				// buffering now points at the tapped row's progress bar, so Player shows and hides
				// the bar of the most recently tapped row.
				buffering=(ProgressBar) v.findViewById(R.id.progressBar1);
		
				// ConfessionShare keeps newlines from Html.fromHtml. ConfessionText is further
				// flattened by stripHtml into one trimmed line.
				ConfessionShare = removeHtmlTags(feed.getItem(pos).getDescription());
				Confession = feed.getItem(pos).getDescription();
				
				ConfessionText = (String)stripHtml(ConfessionShare);
				titless = feed.getItem(pos).getTitle();
				 TextView script = (TextView)v.findViewById(R.id.script);
				 TextView scriptButton = (TextView)v.findViewById(R.id.scriptButton);
				 String scripturea = feed.getItem(pos).getScripture();
	        	 // A row with no scripture hides both the scripture text and its button.
	        	 if (scripturea == null){
	        		     script.setVisibility(View.GONE);
	        		     
	        		     scriptButton.setVisibility(View.GONE);
	        	    }else{
	        		      script.setText(scripturea);
	        	    }
	        	
				 final TextView tv = (TextView)v.findViewById(R.id.desc);
				  // Resetting the size on every tap means zoom always starts from the default
				  // dimen, not from an earlier zoom.
				  tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
				  
				   textSize = tv.getTextSize();
				   // Confession is reassigned here, so share, reminder and speech all use the
				   // stripped description rather than the raw HTML set a few lines up; this row's
				   // own copy, rowConfession, whichever row is tapped after it.
				   ReadConf = removeHtmlTags(feed.getItem(pos).getDescription());
				   Confession = (String)stripHtml(ReadConf);
				   final String rowConfession = Confession;
				  
				   
				   
				 bgsound.setOnClickListener(new OnClickListener() {

				      public void onClick(View v) {
				      	// The preference is reapplied before each Sound call, so a change to the
				      	// sound setting takes effect on the next tap.
				      	Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
				      	Sound.pauseplayMusic();
				      }
				  });
				 read.setOnClickListener(new OnClickListener() {

				      public void onClick(View v1) {
				    	  // Player speaks the field when it can't play, so it takes this row's text.
				    	  Confession = rowConfession;
				    	  String audiolink = feed.getItem(pos).getAudio();
				    	  if(audiolink != null){
				    		  // playPause holds the toggle state across taps. While intialStage is
				    		  // true the player has no source, so the first tap, like a tap on another
				    		  // row's recording, prepares it in the background unless a Player is
				    		  // still buffering, and later taps only resume or pause.
				    		  if (!playPause) {
						            if (intialStage || !audiolink.equals(playerLink)) {
						                if (player == null || player.getStatus() == AsyncTask.Status.FINISHED) {
						                    playerLink = audiolink;
						                    // The running task is kept so later taps can check its
						                    // status, and so onDestroyView can cancel it.
						                    player = (Player) new Player().execute(audiolink);
						                }
						            }
						            else {
						                // Resume path: the same link is already prepared, so mp
						                // continues from where pause left it.
						                if (!mp.isPlaying()) {
						                    mp.start();
						                }
						                Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
						                Sound.playMusicBackground();
						            }
						 
						            playPause = true;
				    		  	} else{
						            // Pause branch: mp is paused only if it is actually playing,
						            // but the flag is cleared and music paused in either case.
						            if (mp.isPlaying()) {
						                mp.pause();
						            }
						        	playPause = false;
						            buffering.setVisibility(View.GONE); 
						            Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
				                  	Sound.pauseplayMusic();
						        	}
				     } else {
				    	  // No audio link: the button toggles speech. QUEUE_FLUSH drops anything
				    	  // still queued before speaking the row's text.
				    	  if(tts.isSpeaking()){
				    		  tts.stop();
				    		 
				    		  Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
				              Sound.pauseplayMusic();
				    	  } else{
				    		  String text = removeHtmlTags(Confession);
				    		    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				    		    Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
				    		    Sound.playMusicBackground();
				    	  	} 
					} 
				    }
				  });
				 
				 share.setOnClickListener(new OnClickListener() {

				      @Override
				     public void onClick(View v) {
				          Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				          sharingIntent.setType("text/plain");
				          String shareSubject = "Keep Saying It!";
				          sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
				          // The body is the row's flattened text, a blank line, then a fixed
				          // promotional line with a store link. The system chooser lets the user
				          // pick the receiving app.
				          String shareBody = rowConfession+" "+"\n" + "\n" + "Get More Confessions, Download Keep Saying it! App:"+" "+"https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
				          sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				          startActivity(Intent.createChooser(sharingIntent, "Share via..."));
				      }
				  });
				 
				 remind.setOnClickListener(new OnClickListener() {

				      public void onClick(View v) {
				    	  // ReminderActivity receives the whole feed, the row's text and its
				    	  // position, plus this fixed request code.
				    	  final int  RQS = 107;
					    	  Bundle bundle = new Bundle();
				    			 bundle.putSerializable("feed", feed);
				    			 Intent remindIntent = new Intent(getActivity().getBaseContext(), ReminderActivity.class);
				    			 remindIntent.putExtras(bundle);
				    			 remindIntent.putExtra("rqs", RQS);
				    			 remindIntent.putExtra("rem", rowConfession);
				    			 remindIntent.putExtra("pos", pos);
				    			 startActivity(remindIntent);
				      			
				      }
				  });
				 
				 favorite.setOnClickListener(new OnClickListener() {
				     // getText sends the title without tags. getText2 sends the description
				     // flattened exactly as the row shows it, so AddActivity gets the visible
				     // text.
				     public String getText(){
				    	String data= removeHtmlTags(feed.getItem(pos).getTitle());
				    return data;
				    }
				    
				    public String getText2(){
				    	String ndata= removeHtmlTags(feed.getItem(pos).getDescription());
				    	String data= (String) stripHtml(ndata);
				    	return data;
				    }
				    
				    
				    public void onClick(View v) {
				    	Intent intent = new Intent(getActivity().getBaseContext(), AddActivity.class);
				    	intent.putExtra("arg", getText());
				    	intent.putExtra("arg2", getText2());
				    	

			    		startActivity(intent);
				    }

				});
				 
				 zoom.setOnClickListener(new OnClickListener() {

				      public void onClick(View v) {
				    	  LayoutInflater layoutInflater
			                = (LayoutInflater)getActivity().getBaseContext()
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			          // Inflated with no parent. The window then sizes itself to the popup's
			          // content.
			          final View popupView = layoutInflater.inflate(R.layout.popup_layout, null);
					final PopupWindow popupWindow = new PopupWindow(popupView, 
			        		                       ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
			          final Button sub = (Button)popupView.findViewById(R.id.Sub);
			        	 final Button add = (Button)popupView.findViewById(R.id.Add);
			          
			          add.setOnClickListener(new View.OnClickListener() {

			              public void onClick(View v) {
			            	  // Example: at 30, Add gives 32, which is not over the limit, so it
			            	  // shows 32 and stays enabled. The next press makes 34, so the view
			            	  // is pinned at 32 and Add is disabled, while textSize keeps 34.
			            	  textSize = textSize + 2.0f;
			            	  if (textSize > 32.0f){
			            		  add.setEnabled(false);
			            		  tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.0f);
			            		  sub.setEnabled(true);
			            	  }else{
			            		  tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			            		  sub.setEnabled(true);
			            		  }	}});
			          
			     sub.setOnClickListener(new View.OnClickListener() {

			 		@Override
			 		public void onClick(View v) {
			 			// Example: at 14, Sub gives 12 and shows it. The next press makes 10, so
			 			// the view is pinned at 12 and Sub is disabled.
			 			textSize = textSize - 2.0f;
		            	  // Lower bound mirrors Add: below 12px the size is pinned at 12 and Sub
		            	  // is disabled. A step back from either limit enables the other again.
		            	  if (textSize < 12.0f){
		            		  sub.setEnabled(false);
		            		  tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.0f);
		            		  add.setEnabled(true);
		            		  }else{
		            	  tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		            	  add.setEnabled(true);
		            	  }
		            	  
			 		}});
			     
			 					          
			         popupWindow.setFocusable(true);
			         // The popup is focusable, outside-touchable and has a background drawable
			         // set, so a touch outside it can close it.
			         popupWindow.setBackgroundDrawable(new BitmapDrawable());
			         popupWindow.setOutsideTouchable(true);
			         // Anchored below the list view, offset 50 px to the right and 90 px up.
			         popupWindow.showAsDropDown(lv, 50, -90);
			   
					  }
			});
			 
			 
			}
        });
        
        return view;
    }

    public void refreshLink(){

		Thread thread1 = new Thread(new Runnable() {
			@Override
			public void run() {
	            DOMParser tmpDOMParser = new DOMParser();
	            // The static feed is replaced, and the adapter told, only on the UI thread, and
	            // only when the new feed has items.
	            final RSSFeed fresh = tmpDOMParser.parseXml(feedLink);
	            // getActivity is called from the worker thread to post the swap back to the main
	            // thread, because the adapter and list must only be touched there.
	            getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if(fresh != null && fresh.getItemCount()>0){
							feed = fresh;
		 	            	adapter.notifyDataSetChanged();	    
		 	           }
					}
				});
			}
		});
		thread1.start();
    }
	  
	  @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	    	new MenuInflater(getActivity()).inflate(R.menu.activity_main, menu);
	    	super.onCreateOptionsMenu(menu, inflater);
	    }
	  
	  @Override
	    public  boolean onOptionsItemSelected(MenuItem item) {
	        boolean rv = true;
	        // Home finishes the hosting activity and returns true to consume the event. Other
	        // items go to the superclass, which decides rv.
	        switch (item.getItemId()) {
	        case android.R.id.home:
	        	getActivity().finish();
	        break;
	        default:
	            rv = super.onOptionsItemSelected(item);
	            break;
	        }

	        return rv;
	    }
	  
	  /**
	   * Takes the audio URL and returns whether mp was prepared. doInBackground runs on a worker
	   * thread, and onPreExecute and onPostExecute run on the UI thread.
	   */
	  class Player extends AsyncTask<String, Void, Boolean> {
		 
		    boolean internetAvailable;
		    private ProgressDialog progress = new ProgressDialog(getActivity().getApplicationContext());
		 
		    @Override
		    protected Boolean doInBackground(String... params) {
		        Boolean prepared;
		        try {
		 
		            // Runs on the AsyncTask worker thread. prepare blocks until the stream is
		            // ready, which is why it is not done on the UI thread. reset() first returns
		            // the player to idle, which setDataSource requires.
		            mp.reset();
		            mp.setDataSource(params[0]);

		            mp.setOnCompletionListener(new OnCompletionListener() {
		 
		                @Override
		                public void onCompletion(MediaPlayer mp) {
		                    // Stopping and resetting returns the player to its idle state, which
		                    // setDataSource requires. intialStage set back to true, and playPause to
		                    // false, makes the next read tap run a fresh Player task.
		                    intialStage = true;
		                    playPause = false;
		                    buffering.setVisibility(View.GONE);
		                    mp.stop();
			                mp.reset();
		                    
		                }
		            });
		            // onPostExecute plays only with this flag and the prepared result. With no
		            // lookup result, or a failed prepare, playback falls back to text-to-speech.
		            internetAvailable = isInternetAvailable();
		 
		            mp.prepare();
		            prepared = true;
		        } catch (IllegalArgumentException e) {
		            Log.d("IllegarArgument", e.getMessage());
		            // Each of these failures gives false. onPostExecute then takes the speech
		            // branch instead of starting mp.
		            prepared = false;
		            e.printStackTrace();
		        } catch (SecurityException e) {
		            prepared = false;
		            e.printStackTrace();
		        } catch (IllegalStateException e) {
		            prepared = false;
		            e.printStackTrace();
		        } catch (IOException e) {
		            prepared = false;
		            e.printStackTrace();
		        }
		        // Only a prepare that returns normally gives true.
		        return prepared;
		    }
		 
		    @Override
		    protected void onPostExecute(Boolean result) {
		        super.onPostExecute(result);
		        // Playback needs both the network lookup and a successful prepare. Starting it
		        // clears intialStage, so later read taps only pause or resume this source.
		        if (internetAvailable && result) {
		        	
		        	 Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
		        	 Sound.playMusicBackground();
			            Log.d("Prepared", "//" + result);
			            mp.start();
			            buffering.setVisibility(View.GONE);
			            intialStage = false;
		        } else {
		        	// Fallback: mp has no usable source, so the next read tap runs a new Player.
		        	// The read button then toggles speech of Confession.
		        	intialStage = true;
		        	buffering.setVisibility(View.GONE);
		        	if(tts.isSpeaking()){
			    		  tts.stop();
			    		  Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
			              Sound.pauseMusic();
			    	  } else{
			    		  String text = removeHtmlTags(Confession);
			    		    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
			    		    Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
			    		    Sound.playMusicBackground();
			    		  }
		        	}
		    }
		 
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        progress.setMessage("Buffering...");
		        buffering.setVisibility(View.VISIBLE);
		 
		    }
		
		    protected void onPause() {
		       
		        if (mp != null) {
		            mp.reset();
		            mp.release();
		            mp = null;
		        }
		    
		}}
	  /**
	   * The player made in onCreateView goes with its view, and a new view makes a new one.
	   */
	  @Override
	    public void onDestroyView(){
	    	super.onDestroyView();
	    	// Cancelling with interrupt stops a Player still preparing, before the player it uses
	    	// is released.
	    	if (player != null)
	    		player.cancel(true);
	    	mp.release();
	    	// Clearing the flags means the next view's first read tap prepares its source from
	    	// scratch.
	    	intialStage = true;
	    	playPause = false;
	    }
	  @Override
	    public void onPause(){
	    	super.onPause();
	    		// Leaving the foreground pauses the background music. onStop then stops it
	    		// completely.
	    		Sound.pauseMusic();
	    	
	    }
	    @Override
	    public void onStop() {
	    	super.onStop();
	    		Sound.stopMusic();
	    	
	    }
	  
	  public static String removeHtmlTags( String htmlString ) {

		    
		    // Html.fromHtml parses tags and entities, and toString drops the styling but keeps
		    // line breaks, so "<b>Hi</b>" becomes "Hi".
		    String noHTMLString = Html.fromHtml(htmlString).toString();
		 
		   
		    return noHTMLString;
		}

	  public class CustomListAdapter extends BaseAdapter implements OnInitListener{
		  	/**
		  	 * Position of the last row bound. Rows at or after it slide in, so scrolling back up
		  	 * shows no animation.
		  	 */
		  	public int lastPosition;
	        private LayoutInflater layoutInflater;
	        public ImageLoader imageLoader;
	        /**
	         * Needs the fragment attached, since it reads the activity's context for the inflater,
	         * the image loader and the speech engine.
	         */
	        public CustomListAdapter(TesEducation activity) {
	            layoutInflater = (LayoutInflater)activity.getActivity().getBaseContext()
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	           
		        imageLoader=new ImageLoader(activity.getActivity().getBaseContext());
		        // The fragment's tts is created here with the adapter as its init listener, so the
		        // adapter must exist before any read tap uses tts. A new view's adapter shuts down
		        // the engine of the view before it.
		        if (tts != null)
		        	tts.shutdown();
		        tts = new TextToSpeech(getActivity().getBaseContext(), this);
	        }
	        
	        @Override
	        public int getCount() {
	        	
	            return feed.getItemCount();
	        }
	 
	        @Override
	        public Object getItem(int position) {
	            // Returns the position itself, not a feed item. Callers read feed directly by
	            // position.
	            return position;
	        }
	 
	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	 
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	
	        	View listItem = convertView;
	        	final int pos = position;
	       	 	if(listItem == null)
	             listItem = layoutInflater.inflate(R.layout.llist_item, null);
	       	 	
	       	 	// only animate rows appearing while scrolling down
	       	 	if(position >= lastPosition)
	                {
	                	   listItem.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.abc_slide_in_bottom));
	                }

	                	  
	                	    listItem.setVisibility(View.INVISIBLE);
	                       listItem.setVisibility(View.VISIBLE);
	                       lastPosition = position;


	        	  ImageView iv = (ImageView)listItem.findViewById(R.id.thumb);
	        	  TextView tvTitle = (TextView)listItem.findViewById(R.id.title);
	        	  TextView tvDesc = (TextView)listItem.findViewById(R.id.desc);
	        	  TextView script = (TextView)listItem.findViewById(R.id.script);
	        	  TextView scriptbutton = (TextView)listItem.findViewById(R.id.scriptButton);
	        	  imageLoader.DisplayImage(feed.getItem(pos).getImage(), iv);
	        	   String titless = feed.getItem(pos).getTitle();
	        	   tvTitle.setText(removeHtmlTags(titless));
	        	
	        	  String des = feed.getItem(pos).getDescription();
	        	  String descrip = removeHtmlTags(des);          	
	        	  String descript = (String)stripHtml(descrip);
	        	  tvDesc.setText(descript);

	        	  String scripturea = feed.getItem(pos).getScripture();
	        	 
	        	  // Visibility is set on every bind, so a recycled row does not keep the scripture
	        	  // state of the item it last showed.
	        	  script.setText(scripturea);
	        	  script.setVisibility(scripturea == null ? View.GONE : View.VISIBLE);
	        	  scriptbutton.setVisibility(script.getVisibility());
	        	  View toolbar = listItem.findViewById(R.id.toolbar);
	        	  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
	        	  // Every bind collapses the toolbar, so a row that was expanded for one item
	        	  // shows up closed when reused for another.
	        	  params.bottomMargin = -50;
	        	  toolbar.setVisibility(View.GONE);

	            return listItem;
	        }

			@Override
			public void onInit(int status) {
	           
	            
	            // Called once the engine is ready. Only US English is requested, and an
	            // unsupported language or a failed start is just logged.
	            if(status == TextToSpeech.SUCCESS){
	                int result=tts.setLanguage(Locale.US);
	                if(result==TextToSpeech.LANG_MISSING_DATA ||
	                    result==TextToSpeech.LANG_NOT_SUPPORTED){
	                    Log.e("TTS", "This Language is not supported");
	                }
	          }
	
	            else{
	                Log.e("TTS", "Initilization Failed!");
	            }	
			}
	    }


	 
	   	 /**
	   	  * Returns a String, so the casts to String at callers succeed. Newlines, non-breaking
	   	  * spaces and object-replacement characters become spaces before trimming, so
	   	  * "<p>Hi&nbsp;there</p>" ends up as "Hi there".
	   	  */
	   	 public static CharSequence stripHtml(String s) {
	   	    return Html.fromHtml(s).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim() ;
	   	}
	   	  
	 	    public boolean isInternetAvailable() {
	 			// Does a blocking DNS lookup, so it is only called from doInBackground. Any
	 			// exception leaves false. A lookup that returns gives true, since an InetAddress
	 			// never equals a String.
	 			boolean isAvailable = false;
	 			try {
	 				InetAddress ip = InetAddress.getByName("google.com");
	 				if (!ip.equals(""))
	 					isAvailable = true;
	 				else
	 					isAvailable = false;
	 			} catch (Exception e) {
	 			}
	 			return isAvailable;
	 		}
	    @Override
	    public void onDestroy() {
		    super.onDestroy();
		    // Runs after onDestroyView. It clears the image cache and stops and shuts down the
		    // speech engine the adapter created.
		    adapter.imageLoader.clearCache();
		    adapter.notifyDataSetChanged();
		    if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
		    if(userPrefsData != null){
		    	userPrefsData.close();
		    }
		        }

	    @Override
	    public void onStart()
	    {
	        super.onStart();
	    }
	    /**
	     * Returns null when the file is absent. Otherwise it deserializes one RSSFeed, and any
	     * failure is printed and also yields null.
	     */
	    private RSSFeed ReadBusiness(String fName)
		 {
			 RSSFeed loaded = null;
				FileInputStream fIn = null;
			 
				File myfile;
				// getFileStreamPath gives the app's private file path without opening anything, so
				// the existence check costs no stream.
				myfile = getActivity().getBaseContext().getFileStreamPath(businessFilename);
				if (!myfile.exists()){
					loaded = null;
					return loaded;
				}else{
	
			 try
			 {
				 fIn=getActivity().openFileInput(fName); 
			ObjectInputStream isr = new ObjectInputStream(fIn);
						 loaded = (RSSFeed) isr.readObject();
			 }catch(Exception e){
			     e.printStackTrace();
			 }finally{
			 try {
			     fIn.close();
			 } catch (IOException e) {
			     e.printStackTrace();
			 }
			 }

			}return loaded;

	}
	    /**
	     * Overwrites the private file with one serialized feed, which ReadBusiness reads back.
	     * Errors are only printed.
	     */
	    private void WriteBusiness(RSSFeed data)
		 {
			 FileOutputStream fOut = null;
			 
			 try
			 {
				// MODE_PRIVATE replaces any earlier contents and keeps the file readable only by
				// this app.
				fOut= getActivity().getBaseContext().openFileOutput(businessFilename, Context.MODE_PRIVATE); 
				 ObjectOutputStream osw = new ObjectOutputStream(fOut);
	             osw.writeObject(data);
	             osw.flush();

			 }catch(Exception e){
			     e.printStackTrace();
			 }finally{
			 try {
			     fOut.close();
			 	} catch (IOException e) {
			     e.printStackTrace();
			 	}
			 }
		 }
}

/*
 * Shows the items of an RSSFeed passed in the fragment's arguments as a list, and on a tap expands
 * that row's toolbar and wires its buttons. The buttons play the item's audio or speak its text,
 * share it, open a reminder or favourite screen, or resize the text. The feed sits in a static
 * field that the adapter and every click handler read by position, and refreshLink can swap it for
 * a newly parsed one. Audio links go through a Player task that prepares the shared MediaPlayer
 * mp. The fields intialStage, playPause and playerLink carry play and pause state from one tap to
 * the next, across rows. When preparing fails, the text is spoken by the TextToSpeech engine
 * instead; that engine is created by the adapter's constructor. Background music from Sound is
 * started or paused alongside each spoken or played item, and two helpers serialize a feed to and
 * from a private file.
 */
package com.dratazo.fragments;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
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

public class TesHome extends Fragment {

	public String ConfessionText;
	private ListView lv;
	/**
	 * Static, so it is shared by every instance of this fragment; each onCreateView overwrites it
	 * from its arguments, and the adapter and handlers index into it by list position.
	 */
	static RSSFeed feed;
	static RSSFeed feed2;
	static RSSFeed feed3;
	static RSSFeed feed4;
	static RSSFeed feed5;
	static RSSFeed feed6;
	static RSSFeed feed7;
	static RSSFeed feed8;

	public String Confession;
	public String ReadConf;
	public String titless;
	public String ConfessionShare;

	private TextToSpeech tts;
	private UserPrefsData userPrefsData;

	CustomListAdapter adapter;
	private PendingIntent pendingIntent;

	String feedLink;
	String businessFilename;
	String relationshipFilename;
	String healthFilename;
	String educationFilename;
	String familyFilename;

	/**
	 * Static pixel size shared by the zoom popups. Each row tap resets it from that row's
	 * description view, and the popup buttons move it in steps of 2.
	 */
	static float textSize;

	boolean invisible = true;
	boolean[] liked = new boolean[3];

	private static boolean mTime = true;
	LinearLayout scriptCont;

	/**
	 * True after a read tap that started or requested audio, even while the stream is still
	 * buffering, so the next tap on read takes the pause branch.
	 */
	private boolean playPause;
	private MediaPlayer mp;
	private int playbackPosition = 0;
	/**
	 * True until a Player task has prepared and started a stream; it goes back to true on
	 * completion, on a failed prepare and in onDestroyView.
	 */
	private boolean intialStage = true;
	/**
	 * The link last handed to a Player; read taps compare it with their row's link to tell whether
	 * mp already holds that recording.
	 */
	private String playerLink;
	private Player player;
	/**
	 * Points at the progress bar of the most recently tapped row, because each tap reassigns it;
	 * Player and the read handler show and hide whichever row that is.
	 */
	private ProgressBar buffering;

	private AlertDialog levelDialog;
	private float mVolume = 0;

    @SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ffeed_list, container, false);
		userPrefsData = new UserPrefsData(getActivity().getBaseContext());
		// Sound is loaded for every new view, and its enabled flag is re-read from the preferences
		// before each play or pause below, so a changed setting applies on the next tap.
		Sound.loadSound(getActivity().getBaseContext());
		Sound.setSoundEnabled(userPrefsData.isSoundEnabled());

		businessFilename = "DRATAZO.ks";

		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

		// One player per view; onDestroyView releases it.
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);


		// The arguments must carry an RSSFeed under "feed", since the adapter counts and reads its
		// items from this field.
		feed = (RSSFeed) getArguments().getSerializable("feed");

		lv = (ListView) view.findViewById(R.id.pull_to_refresh_listview);
		lv.setVerticalFadingEdgeEnabled(true);

		// Constructing the adapter also creates the speech engine, so tts is set from this point
		// on.
		adapter = new CustomListAdapter(this);
		lv.setAdapter(adapter);
		lv.setVerticalFadingEdgeEnabled(true);

		TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
		lv.setEmptyView(emptyText);


		lv.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, final View itemView, final int position,
					long id) {
				final int pos = position;
				final View toolbar = itemView.findViewById(R.id.toolbar);

				// getView leaves the toolbar gone with a negative bottom margin; the animation
				// opens it over 500 ms.
				ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
				toolbar.startAnimation(expandAni); 

				final TextView read = (TextView) itemView.findViewById(R.id.read);
				TextView share = (TextView) itemView.findViewById(R.id.share);
				TextView bgsound = (TextView) itemView.findViewById(R.id.bgsound);
				TextView remind = (TextView) itemView.findViewById(R.id.rem);
				TextView favorite = (TextView) itemView.findViewById(R.id.fav);
				final TextView zoom = (TextView) itemView.findViewById(R.id.zoom);
				buffering = (ProgressBar) itemView.findViewById(R.id.progressBar1);

				ConfessionShare = removeHtmlTags(feed.getItem(pos).getDescription());
				Confession = feed.getItem(pos).getDescription();
				ConfessionText = (String) stripHtml(ConfessionShare);
				titless = feed.getItem(pos).getTitle();

				final TextView script = (TextView) itemView.findViewById(R.id.script);
				TextView scriptButton = (TextView) itemView.findViewById(R.id.scriptButton);
				final String scripturea = feed.getItem(pos).getScripture();
				// Rows without scripture hide both the text and its button, the same rule getView
				// applies when binding.
				if(scripturea==null){ 
					script.setVisibility(View.GONE);
					scriptButton.setVisibility(View.GONE);
				}
				else{
					script.setText(scripturea);
				}
				final TextView tv = (TextView) itemView.findViewById(R.id.desc);

				// Every tap puts the description back to the default dimension, so zooming always
				// starts again from that size, and textSize takes it in pixels.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size));

				textSize = tv.getTextSize();
				// Confession is overwritten with the flattened text, the last tapped item's. The
				// read, share and remind handlers use rowConfession, this item's.
				ReadConf = removeHtmlTags(feed.getItem(pos).getDescription());
				Confession = (String) stripHtml(ReadConf);
				// This row's own text, for its toolbar, whichever row is tapped after it.
				final String rowConfession = Confession;

		
				// Only toggles the background music; it does not touch mp or the speech engine.
				bgsound.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
						Sound.pauseplayMusic();
					}
				});

				read.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Player speaks the field when it can't play, so it takes this row's text.
						Confession = rowConfession;
						// A row with an audio link goes through mp and Player; a row without one
						// toggles text-to-speech instead.
						String audiolink = feed.getItem(pos).getAudio();
						if(audiolink!=null){
							if(!playPause){

								// The first tap, and a tap on another row's recording, prepares the
								// stream on a background task, unless one is still buffering.
								// Later taps resume the already prepared player, until playback
								// completes and the player is reset.
								if(intialStage || !audiolink.equals(playerLink)){
									if(player == null || player.getStatus() == AsyncTask.Status.FINISHED){
										playerLink = audiolink;
										player = (Player) new Player().execute(audiolink);
									}
								}else{
									if(mp.isPlaying()){

									}else{
										// Resumes from where pause left off, since a paused player
										// keeps its position.
										mp.start();
									}
									Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
									Sound.playMusicBackground();
								}
								playPause = true;
							}else{
								// Pausing keeps mp prepared and intialStage unchanged, so a later
								// tap on the same link resumes with start() instead of preparing
								// again.
								if(mp.isPlaying()){

									mp.pause();
								}
								playPause = false;
								buffering.setVisibility(View.GONE);
								Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
								Sound.pauseplayMusic();
							}
						}else{
							// The read button toggles speech: a tap while speaking stops it, and
							// pauses the music.
							if(tts.isSpeaking()){
								tts.stop();
								Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
								Sound.pauseplayMusic();
							}else{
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
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Keep Saying It!");
						// The shared text is this row's flattened description followed by a fixed
						// promotional line.
						String shareBody = rowConfession + " " + "\n"+"\n"+ "Get More Confessions, Download Keep Saying it! App:" + " " + "https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent, "Share via..."));
					}
				});

				remind.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ReminderActivity receives the whole feed, the tapped position, this
						// row's text and the request code 103 under "rqs".
						int RQS=103;
						Bundle bundle = new Bundle();
						bundle.putSerializable("feed",  feed);
						Intent myIntent = new Intent(getActivity().getBaseContext(), ReminderActivity.class);
						myIntent.putExtras(bundle);
						myIntent.putExtra("rqs", RQS);
						myIntent.putExtra("rem", rowConfession);
						myIntent.putExtra("pos", pos);
						startActivity(myIntent);
					}
				});

				favorite.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity().getBaseContext(), AddActivity.class);
						// AddActivity gets the tag-free title as "arg" and the flattened
						// description as "arg2".
						intent.putExtra("arg", getText());
						intent.putExtra("arg2", getText2());
						startActivity(intent);
					}

					public String getText(){

						String data = removeHtmlTags(feed.getItem(pos).getTitle());
						return data;
					}

					public String getText2(){

						String ndata = removeHtmlTags(feed.getItem(pos).getDescription());
						String data = (String) stripHtml(ndata);
						return data;
					}
				});

				zoom.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup holds only the Add and Sub buttons; both change tv, the
						// description of the row tapped.
						LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View popupView = inflater.inflate(R.layout.popup_layout, null); 

						final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						final Button sub = (Button) popupView.findViewById(R.id.Sub);
						final Button add = (Button) popupView.findViewById(R.id.Add);

						add.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Example: tv at 30 px, Add shows 32; a second Add makes textSize
								// 34, which is past 32, so the view is held at 32 and Add is
								// disabled while textSize keeps 34.
								textSize += 2.0;
								if(textSize > 32.0){
									add.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,32.0f);
									sub.setEnabled(true);
								}else{
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
									sub.setEnabled(true);
								}
							}
						});

						sub.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								textSize -= 2.0;
								// The same clamp at the low end: 12 px shows 12, textSize becomes
								// 10 and sub is disabled. A step back from either limit enables
								// the other button again.
								if(textSize < 12.0){
									sub.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,12.0f);
									add.setEnabled(true);
								}else{
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
									add.setEnabled(true);
								}
							}
						});

						// Focusable lets the popup's buttons take touches; with a background
						// drawable set and outside touches allowed, a tap outside it dismisses it.
						popupWindow.setFocusable(true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setOutsideTouchable(true);
						// Anchored to the whole list, not the row, 50 px right of and 90 px above
						// its bottom edge.
						popupWindow.showAsDropDown(lv, 50, -90);
					}
				});
			}
		});

		return view;
	}


	/**
	 * Parses feedLink on a worker thread. The feed is replaced and the adapter notified on the UI
	 * thread, and only when the new feed has items.
	 */
	public void refreshLink(){
		//Getting Data from Internet
		Thread thread1 = new Thread(new Runnable() {
			@Override
			public void run() {
				DOMParser tmpDOMParser = new DOMParser();
				final RSSFeed fresh = tmpDOMParser.parseXml(feedLink);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty parse keeps the current feed, so a failed fetch does not
						// blank the list.
						if (fresh != null && fresh.getItemCount()>0){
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
		MenuInflater menuInflater = new MenuInflater(getActivity());
		menuInflater.inflate(R.menu.activity_main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    switch (item.getItemId()) {
	        // The action bar's up button, enabled in onCreateView, closes the hosting activity;
	        // other items go to the superclass.
	        case android.R.id.home:
	            getActivity().finish();
	            handled = true;
	            break;
	    }
	    return handled?handled:super.onOptionsItemSelected(item);
	}

	public static String removeHtmlTags(String htmlString)

	{ 
		// Html.fromHtml parses tags and entities into styled text, and toString drops the styling.
		String noHTMLString = Html.fromHtml(htmlString).toString();
		return noHTMLString;
	}

	public static CharSequence stripHtml(String s)
	{
		// Flattens to one trimmed line. Newlines, non-breaking spaces and U+FFFC (what fromHtml
		// puts for images) become spaces. Example: "a&nbsp;b<br>c" gives "a b c".
		return Html.fromHtml(s).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFffc', ' ').trim();
	}

	/**
	 * Binds rows from the static feed by position and also serves as the speech engine's init
	 * listener.
	 */
	public class CustomListAdapter extends BaseAdapter implements OnInitListener
	{
		private LayoutInflater layoutInflater;
		public ImageLoader imageLoader; 
		public int lastPosition;

		public CustomListAdapter(TesHome activity) {

			layoutInflater = (LayoutInflater)activity.getActivity().getBaseContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader=new ImageLoader(activity.getActivity().getBaseContext()); 

			// The adapter is the init listener. onInit selects US English, and failures are only
			// logged. A new view's adapter shuts down the engine of the view before it.
			if (tts != null)
				tts.shutdown();
			tts = new TextToSpeech(getActivity().getBaseContext(), this);
		}

		public int getCount()
		{
			// Reads the static field on every call, so a feed swapped in by refreshLink shows
			// after notifyDataSetChanged.
			return feed.getItemCount();
		}


		public Object getItem(int position)
		{
			// Returns the position itself, not a feed item; callers look items up in feed by that
			// index.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{

			View v = convertView;
			final int pos = position;
			if (v == null)
			{
				v = layoutInflater.inflate(R.layout.llist_item, null);
			}
			// Only rows bound at or below the last bound position slide in. After binding row 7,
			// binding 8 animates but binding 3 does not.
			if (position >= lastPosition) { 
				Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.abc_slide_in_bottom);
				v.startAnimation(animation); 
			}
			v.setVisibility(View.INVISIBLE);
			v.setVisibility(View.VISIBLE);

			lastPosition = position;

			ImageView iv = (ImageView)v.findViewById(R.id.thumb);
			TextView  tvTitle = (TextView) v.findViewById(R.id.title);
			TextView tvDesc = (TextView) v.findViewById(R.id.desc);
			final TextView script = (TextView) v.findViewById(R.id.script);
			TextView view = (TextView) v.findViewById(R.id.scriptButton);


			// The thumbnail is loaded through ImageLoader, whose cache onDestroy clears.
			imageLoader.DisplayImage(feed.getItem(pos).getImage(), iv);
			String titless = feed.getItem(pos).getTitle();
			tvTitle.setText(removeHtmlTags(titless));

			String test = feed.getItem(pos).getDescription();

			String des = feed.getItem(pos).getDescription();
			// Same two-step flattening as the click handlers: tags and entities are removed first,
			// then stripHtml turns line breaks and special spaces into single spaces.
			String descrip = removeHtmlTags(des);
			String descript = (String) stripHtml(descrip);
			
			tvDesc.setText(descript);
			String scripture = feed.getItem(pos).getScripture();
			script.setText(scripture);
			// Visibility is set both ways because a recycled row may come from one whose scripture
			// was hidden.
			script.setVisibility(scripture == null ? View.GONE : View.VISIBLE);
			view.setVisibility(script.getVisibility());


			// Toolbar starts collapsed; it is expanded on item click
			final View toolbar = v.findViewById(R.id.toolbar);
			// Recycled rows may carry an expanded toolbar, so each bind collapses it again.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)toolbar.getLayoutParams();
			params.bottomMargin = -50;
			toolbar.setVisibility(View.GONE);

			return v;
		}

		@Override
		public void onInit(int status) {

			if (status == TextToSpeech.SUCCESS) {
				int result = tts.setLanguage(Locale.US);

				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.e("TTS", "This Language is not supported");
				}

			} else {
				Log.e("TTS", "Initilization Failed!");
			}
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// onPause only pauses the background music; onStop stops it.
		Sound.pauseMusic();
	}

	@Override
	public void onStop() {
		super.onStop();
		Sound.stopMusic();
	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clears the thumbnail cache, then stops and frees the speech engine and closes the
		// preferences store.
		adapter.imageLoader.clearCache();
		adapter.notifyDataSetChanged();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		if(userPrefsData!=null)
			userPrefsData.close();
	}

	/**
	 * The player made in onCreateView goes with its view, and a new view makes a new one.
	 */
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		if (player != null)
			player.cancel(true);
		// After release mp cannot be used again, and the next onCreateView creates a fresh player.
		mp.release();
		intialStage = true;
		playPause = false;
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	/**
	 * Returns the deserialized feed, or null when the file is absent or reading fails. Existence
	 * is checked for businessFilename while the stream opens fName, so the two refer to one file
	 * only when the caller passes businessFilename.
	 */
	private RSSFeed ReadBusiness(String fName){
		RSSFeed _feed=null;
		FileInputStream fIn = null;
		File feedFile = getActivity().getBaseContext().getFileStreamPath(businessFilename);
		if (feedFile.exists()){
			try {
				fIn = getActivity().openFileInput(fName); 
				ObjectInputStream isr = new ObjectInputStream(fIn);
				_feed=(RSSFeed) isr.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					fIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return _feed;
	}

	/**
	 * Serializes the whole feed with Java serialization into the private file businessFilename,
	 * replacing its contents; exceptions are printed, not rethrown.
	 */
	private void WriteBusiness(RSSFeed _items ) {
		FileOutputStream fOut = null;

		try {
			fOut = getActivity().getBaseContext().openFileOutput(businessFilename, Context.MODE_PRIVATE);
			ObjectOutputStream osw = new ObjectOutputStream(fOut);
			osw.writeObject(_items);
			osw.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try
			{
				fOut.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prepares the player in the background, because prepare() blocks while the stream buffers.
	 * setDataSource needs an idle player, so reset() first drops whatever it held before.
	 */
	class Player extends AsyncTask<String, Void, Boolean>{
		private ProgressDialog progress = new ProgressDialog(getActivity().getApplicationContext());
		/**
		 * Set on the worker thread before prepare and read in onPostExecute, which also needs it
		 * true before playback starts.
		 */
		boolean internetAvailable;

		public Player() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setMessage("Buffering...");
			// Shows the progress bar of the row tapped last, on the UI thread before the
			// background work begins.
			buffering.setVisibility(View.VISIBLE);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean prepared = false;
			try{
				mp.reset();
				mp.setDataSource(params[0]);

				// The listener is set again on each preparation because reset() clears the
				// player's listeners.
				mp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Completion stops and resets the player back to idle, so the next tap can
						// call setDataSource again. Setting intialStage back to true, and playPause
						// to false, sends that tap through a new Player task.
						intialStage = true;
						playPause = false;
						buffering.setVisibility(View.GONE);
						mp.stop();
						mp.reset();
					}
				});

				// The lookup runs here because network access on the main thread is not allowed.
				internetAvailable = isInternetAvailable();
				mp.prepare();
				prepared = true;
			}catch(IllegalArgumentException e){
				Log.d("IllegarArgument", e.getMessage());
				prepared = false;
				e.printStackTrace();
			}catch(SecurityException e){
				prepared = false;
				e.printStackTrace();
			}catch(IllegalStateException e){
				prepared = false;
				e.printStackTrace();
			}catch(IOException e){
				prepared = false;
				e.printStackTrace();
			}

			// False for any of the caught failures, which sends onPostExecute to the speech
			// fallback.
			return prepared;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The recording plays only when the lookup and the prepare both succeeded; otherwise
			// the text is spoken, and the next tap prepares again.
			if(internetAvailable && result){
				Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
				Sound.playMusicBackground();
				Log.d("Prepared", "//" + result);
				mp.start();
				buffering.setVisibility(View.GONE);
				intialStage = false;
			}else{
				intialStage = true;
				buffering.setVisibility(View.GONE);
				// Same toggle as the read handler. The text spoken is Confession, which the read
				// handler set to its row's text before starting this task.
				if(tts.isSpeaking()){
					tts.stop();
					Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
					Sound.pauseMusic();
				}else{
					String text = removeHtmlTags(Confession);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
					Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
					Sound.playMusicBackground();
				}

			}

		}

		protected void onPause() {
			if (mp != null) {
				mp.reset();
				mp.release(); 
				mp = null;
			}
		}
	}

	/**
	 * Resolves a fixed host name as a connectivity test; any exception, such as no network or an
	 * unknown host, gives false. Called from Player's background thread.
	 */
	public boolean isInternetAvailable() {
		try {
			final InetAddress address = InetAddress.getByName("google.com");
			return !address.equals("");
		} catch (Exception e) {
			return false;
		}
	}
}

package com.dratazo.fragments;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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

/**
 * Fragment listing the items of an RSSFeed passed in its arguments under "feed". Tapping a row
 * expands that row's toolbar and wires its read, share, remind, favorite, zoom and
 * background-sound actions to the tapped item.
 */
public class TesBusiness extends Fragment {
public String Confession;
public String ConfessionShare;
public String ReadConf;
public String titless;
public String ConfessionText;
//URL Address
String feedLink;
CustomListAdapter adapter;
private ListView lv;
private boolean playPause;
private MediaPlayer mp;
//progress bar to show sound buffering
private ProgressBar buffering;
private boolean intialStage = true;
private String playerLink;
private Player player;
private TextToSpeech tts;
private UserPrefsData userPrefsData;
private PendingIntent pendingIntent;
/**
 * Static, so every instance shares one feed; onCreateView and refreshLink both replace it, and the
 * adapter reads it on every call.
 */
static RSSFeed feed;
static RSSFeed feed2;
static RSSFeed feed3;
static RSSFeed feed4;
static RSSFeed feed5;
static RSSFeed feed6;
static RSSFeed feed7;
static RSSFeed feed8;
private AlertDialog levelDialog;
String businessFilename,familyFilename,healthFilename,educationFilename,relationshipFilename;
LinearLayout scriptCont;
private static boolean mTime=true;
private int playbackPosition=0;
private float mVolume=0.0f;
static float textSize;
boolean invisible=true;
boolean liked[]=new boolean[3];
	
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) 
{
	View view = inflater.inflate(R.layout.ffeed_list, container, false);
	userPrefsData = new UserPrefsData(getActivity().getBaseContext());
	// The sound-enabled flag is taken from preferences here and again before each play or pause,
	// so a changed preference applies on the next action.
	Sound.loadSound(getActivity().getBaseContext());
	Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
	businessFilename = "DRATAZO.ks";
	//Enable Action Bar Back Button To Navigate Fragment
	getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
	//new media player instance
	mp = new MediaPlayer();
	// Using the music stream lets the media volume keys control the stream.
	mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
	//Get RSSFeed passed in the fragment arguments
	feed = (RSSFeed) getArguments().getSerializable("feed");
	//Find the ListView
	lv = (ListView) view.findViewById(R.id.pull_to_refresh_listview);
	lv.setVerticalFadingEdgeEnabled(true);
	//Create adapter to populate ListView
	adapter = new CustomListAdapter(this);
	//Set adapter to ListView
	lv.setAdapter(adapter);
	lv.setVerticalFadingEdgeEnabled(true);
	TextView emptyText =(TextView)view.findViewById(android.R.id.empty);
	lv.setEmptyView(emptyText);
	//Set up listener to get event when a list item is clicked
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) 
		{
			final	int pos = position;
			View toolbar=itemView.findViewById(R.id.toolbar);
			ExpandAnimation expandAni=new ExpandAnimation(toolbar,500);
			toolbar.startAnimation(expandAni);
			TextView read = (TextView)itemView.findViewById(R.id.read);
			TextView share = (TextView)itemView.findViewById(R.id.share);
			TextView bgsound = (TextView)itemView.findViewById(R.id.bgsound);
			TextView remind = (TextView)itemView.findViewById(R.id.rem);
			TextView favorite = (TextView)itemView.findViewById(R.id.fav);
			TextView zoom = (TextView)itemView.findViewById(R.id.zoom);
			buffering = (ProgressBar) itemView.findViewById(R.id.progressBar1);
			//assign text values of the selected item
			ConfessionShare = removeHtmlTags((feed.getItem(pos).getDescription()));	
			Confession = feed.getItem(pos).getDescription();
			ConfessionText = (String) (stripHtml(ConfessionShare));
			titless = feed.getItem(pos).getTitle();
			 TextView script=(TextView)itemView.findViewById(R.id.script);
			TextView scriptButton=(TextView)itemView.findViewById(R.id.scriptButton);
			String scripturea=feed.getItem(pos).getScripture();
			// Items without scripture hide both the scripture text and its button.
			if(scripturea==null)
			{
				script.setVisibility(View.GONE);
				scriptButton.setVisibility(View.GONE);
			}else{
			script.setText(scripturea);
			}
			final TextView tv=(TextView)itemView.findViewById(R.id.desc);
			//Zoom
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
			// Every tap resets the static zoom base to the default dimension, so zoom steps start
			// from the default size on each newly tapped row.
			textSize= tv.getTextSize();
			//Read Text
			ReadConf = removeHtmlTags(feed.getItem(pos).getDescription());
			// Confession ends up as the flattened one-line text, which overwrites the raw HTML
			// stored above; read, share and remind use this row's value, rowConfession.
			Confession = (String) (stripHtml(ReadConf));
			final String rowConfession = Confession;
			bgsound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
					Sound.pauseplayMusic();
					}
			});
			read.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Player speaks the field when it can't play, so it takes this row's text.
					Confession = rowConfession;
					String audiolink = feed.getItem(pos).getAudio();//at position
					if(audiolink!=null){
						if (!playPause) {
							// intialStage is true until a prepare has finished, and onCompletion
							// sets it back, so the first tap, every tap after playback ends and a tap
							// on another row's recording set the data source and prepare again,
							// unless a Player is still buffering.
							if (intialStage || !audiolink.equals(playerLink)) {
								if (player == null || player.getStatus() == AsyncTask.Status.FINISHED) {
								playerLink = audiolink;
								player = (Player) new Player().execute(audiolink);}}
							else
							{
							if (!mp.isPlaying()) {
							mp.start();}
							Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
							Sound.playMusicBackground();
							}
							playPause = true;
							} else {
								if (mp.isPlaying()) {
									mp.pause();}
								playPause = false;
								buffering.setVisibility(View.GONE);
								Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
								Sound.pauseplayMusic();
								}}
						else{
											if (tts.isSpeaking()){
								    			tts.stop(); 
								    			Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
												Sound.pauseplayMusic();
								    			}
												else{
								 		   String text =  removeHtmlTags(Confession);
								 		   tts.speak(text, 0, null); 
								 		   Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
									 	   Sound.playMusicBackground();
								               }}}
			});
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//create and launch share intent with the data needed
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Keep Saying It!");
					String shareBody = rowConfession +" "+"\n"+"\n"+ "Get More Confessions, Download Keep Saying it! App:"+" "+"https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(shareIntent, "Share via..."));
				}
			});
			remind.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//open the reminder screen for this item
					int RQS = 108;
					Bundle bundle = new Bundle();
					bundle.putSerializable("feed", feed);
					Intent remindIntent=new Intent(getActivity().getBaseContext(),ReminderActivity.class);
					remindIntent.putExtras(bundle);
					remindIntent.putExtra("rqs", RQS);
					remindIntent.putExtra("rem", rowConfession);
					// The reminder screen receives the whole feed plus this position to find the
					// item.
					remindIntent.putExtra("pos", pos);
					startActivity(remindIntent);
					}
			});
			favorite.setOnClickListener(new View.OnClickListener() {
					public String getText() {
						String data=removeHtmlTags(feed.getItem(pos).getTitle());
				        return data;
				    }
					public String getText2() {
						String ndata;String data;
						ndata=removeHtmlTags(feed.getItem(pos).getDescription());
						data=(String) (stripHtml(ndata));
				        return data;
				    }
					@Override
					public void onClick(View v) 
						{
					   Intent intent = new Intent(getActivity().getBaseContext(),AddActivity.class);
					   intent.putExtra("arg", getText());
					   intent.putExtra("arg2", getText2());
					   startActivity(intent);
				}
			});
			zoom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
							final View textEntryView = ((LayoutInflater) getActivity().getBaseContext()
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout, null);
							PopupWindow popupWindow = new PopupWindow(textEntryView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							 final Button sub=(Button) textEntryView.findViewById(R.id.Sub);
				             final Button add=(Button) textEntryView.findViewById(R.id.Add);
							add.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Steps are 2 px, capped at 32 px. From 30: one press gives
									// 32, and the next makes textSize 34, which disables Add and
									// pins the view at 32. The next Sub press brings it back to
									// 32.
									textSize=textSize+2;
									if(textSize>32){add.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32f);sub.setEnabled(true);
									}
									else
									{tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);sub.setEnabled(true);
									}
								}
							});
							sub.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Mirror of Add with a floor of 12 px. From 14: one press
									// gives 12, and the next makes textSize 10, which disables Sub
									// and pins the view at 12. A step back from either limit enables
									// the other button again.
									textSize=textSize-2;
									if(textSize<12){sub.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f);add.setEnabled(true);
									}
									else
									{tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);add.setEnabled(true);
									}
								}
							});
							
							
							popupWindow.setFocusable(true);
							// Without a background drawable the popup does not dismiss on outside
							// touches.
							popupWindow.setBackgroundDrawable(new BitmapDrawable());
							popupWindow.setOutsideTouchable(true);
							
							// Drops below the list, shifted 50 px right and 90 px up.
							popupWindow.showAsDropDown(lv, 50, -90);
						}
			
			});
	}});
//Return view inflated
	return view;
	}
//Create Refresh list Thread to get back RSSFeed list with new items
public void refreshLink() {
    Thread thread1 = new Thread(new Runnable() {
        public void run() {
            DOMParser tmpDOMParser = new DOMParser();
            final RSSFeed fresh = tmpDOMParser.parseXml(feedLink);
        // Parsing runs off the UI thread. The feed is replaced and the adapter notified on the UI
        // thread, and only when the new feed has items.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                    if (fresh != null && fresh.getItemCount() > 0) {
                    feed = fresh;
                    adapter.notifyDataSetChanged();
                    }
            }
            });
        }
    });
    thread1.start();
}
//Method Strip Tags begin
public static String removeHtmlTags(String htmlString) {
    // Html.fromHtml decodes entities and drops tags; line breaks from the markup remain.
    String noHTMLString = Html.fromHtml(htmlString).toString();
    return noHTMLString;
}
public static CharSequence stripHtml(String s)
{
    // flatten to one line: newlines, non-breaking spaces and object placeholders become spaces
     return Html.fromHtml(s).toString()
    .replace('\n', ' ')
    .replace('\u00A0', ' ')
    .replace('\uFFFC', ' ')
    .trim();
   }
//Method Strip Tags end
@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
{
MenuInflater menuInflater = new MenuInflater(getActivity());
menuInflater.inflate(R.menu.activity_main, menu);	
super.onCreateOptionsMenu(menu, inflater);
}
@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
if (item.getItemId() == android.R.id.home) 
{
     getActivity().finish();
	return true;
}
else {
 return super.onOptionsItemSelected(item);
 }
}
@Override
public void onPause() 
{
super.onPause();
// Background music pauses with the fragment and stops fully in onStop.
Sound.pauseMusic();
}
@Override
public void onStop() 
{
super.onStop();
Sound.stopMusic();
}
@Override
public void onDestroy() 
{
super.onDestroy();
adapter.imageLoader.clearCache();
adapter.notifyDataSetChanged();
//Close the Text to Speech Library
if(tts != null) 
{
	// stop() before shutdown() ends any speech still in progress.
	tts.stop();
	tts.shutdown();
}
//close UserPrefsData
if(userPrefsData != null) 
{
	userPrefsData.close();
}
}
/**
 * The player made in onCreateView goes with its view, and a new view makes a new one.
 */
@Override
public void onDestroyView() 
{
super.onDestroyView();
if (player != null)
	player.cancel(true);
mp.release();
intialStage = true;
playPause = false;
}
@Override
public void onStart() 
{
super.onStart();
}
/**
 * Returns null when businessFilename does not exist or when reading and deserializing throw.
 */
private RSSFeed ReadBusiness(String fName)
{
RSSFeed _feed = null;
FileInputStream fIn = null;
ObjectInputStream isr = null;
File feedFile = getActivity()
.getBaseContext().getFileStreamPath(businessFilename);
if (!feedFile.exists())
{
return _feed;
}
else
{
	try 
	{
		fIn = getActivity().openFileInput(fName);
		isr = new ObjectInputStream(fIn);
		_feed = (RSSFeed) isr.readObject();
	}	
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				fIn.close();
			} 
				catch (IOException e) 
				{
			e.printStackTrace();
			}
		}
	}
	return _feed;
}
/**
 * MODE_PRIVATE replaces any existing businessFilename with this serialized feed.
 */
private void WriteBusiness(RSSFeed data)
{
FileOutputStream fOut = null;
ObjectOutputStream osw = null;
try 
{
	fOut = getActivity()
	.getBaseContext().openFileOutput(businessFilename, Context.MODE_PRIVATE);
	osw = new ObjectOutputStream(fOut);
	osw.writeObject(data);
	osw.flush();
}
catch (Exception e) 
{
	e.printStackTrace();
}
finally 
{
		try 
		{
			fOut.close();
		} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
}
//Custom ListView Adapter
public class CustomListAdapter extends BaseAdapter implements TextToSpeech.OnInitListener 
{

private LayoutInflater layoutInflater;
public ImageLoader imageLoader;
public int lastPosition;

public CustomListAdapter(TesBusiness activity)
{
layoutInflater = (LayoutInflater) activity.getActivity()
.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
imageLoader = new ImageLoader(activity.getActivity().getBaseContext());
// A new view's adapter shuts down the engine of the view before it.
if (tts != null)
	tts.shutdown();
tts = new TextToSpeech(getActivity().getBaseContext(), this);
}
@Override
public int getCount() {
// Reads the static feed directly, so a feed swapped in by refreshLink shows up after
// notifyDataSetChanged.
return feed.getItemCount();
}
@Override
public Object getItem(int position) {
// Returns the position, not the RSSItem; callers look items up in feed themselves.
return position;
}
@Override
public long getItemId(int position) 
{
return position;
}
@Override
public View getView(final int pos, View convertView, ViewGroup parent) 
{
View listItem = convertView;
if (listItem == null)
//pass View object layout file and resource to listAdapter
listItem = layoutInflater.inflate(R.layout.llist_item, null);
// Only rows reached while scrolling down slide in, because lastPosition tracks the last row bound.
if (pos >= lastPosition){
   
	listItem.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.abc_slide_in_bottom));
}
listItem.setVisibility(View.INVISIBLE);
listItem.setVisibility(View.VISIBLE);
lastPosition = pos;

//Find the ImageView of the item
ImageView iv = (ImageView) listItem.findViewById(R.id.thumb);

//Find the TextViews of the item
TextView tvTitle = (TextView) listItem.findViewById(R.id.title);
TextView tvDesc = (TextView) listItem.findViewById(R.id.desc);
final TextView script=(TextView)listItem.findViewById(R.id.script);
TextView view=(TextView)listItem.findViewById(R.id.scriptButton);

imageLoader.DisplayImage(feed.getItem(pos).getImage(), iv);

String titless = feed.getItem(pos).getTitle();
tvTitle.setText(removeHtmlTags(titless));

String descript;
String des =feed.getItem(pos).getDescription();
String descrip=removeHtmlTags(des);
descript =  (String) (stripHtml(descrip));
tvDesc.setText(descript);

String scripture=feed.getItem(pos).getScripture();
script.setText(scripture);
script.setVisibility(scripture==null ? View.GONE : View.VISIBLE);
view.setVisibility(script.getVisibility());

final View toolbar=listItem.findViewById(R.id.toolbar);

((LinearLayout.LayoutParams)toolbar.getLayoutParams()).bottomMargin=-50;
toolbar.setVisibility(View.GONE);


return listItem;
}

//Text to speech start
@Override
public void onInit(int status) 
{
if (status == TextToSpeech.SUCCESS) 
{
// A missing or unsupported US voice is only logged; speak() is still called later.
int result = tts.setLanguage(Locale.US);
if (result == TextToSpeech.LANG_MISSING_DATA
	|| result == TextToSpeech.LANG_NOT_SUPPORTED) 
{
	Log.e("TTS", "This Language is not supported");
}
} 
else 
{
Log.e("TTS", "Initilization Failed!");
}
}
//Text to speech end
}
/**
 * Prepares the shared MediaPlayer from the URL on a background thread, then starts it or falls
 * back to speech.
 */
class Player extends AsyncTask<String, Void, Boolean> 
{
private ProgressDialog progress = new ProgressDialog(getActivity().getApplicationContext());
boolean internetAvailable;
@Override
protected Boolean doInBackground(String... params) 
{
Boolean prepared;
	try 
		{
		// reset() returns the player to idle, which setDataSource needs, whatever it held before.
		mp.reset();
		mp.setDataSource(params[0]);
		//set on completing listener to check to see when song ends
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
		//set media player flag back to true, and the toggle to off, to allow it to start again
		intialStage = true;
		playPause = false;
			buffering.setVisibility(View.GONE);
		//stop it in case
		mp.stop();
		//reset to original state
		mp.reset();
	}
	});
	// The lookup blocks, so it runs here on the worker thread rather than in onPostExecute.
	internetAvailable = isInternetAvailable();
	mp.prepare();
	prepared = true;
	}
		catch (IllegalArgumentException e) 
		{
			Log.d("IllegarArgument", e.getMessage());
			prepared = false;
			e.printStackTrace();
		} 
			catch (SecurityException e) 
			{
			prepared = false;
			e.printStackTrace();
			} 
				catch (IllegalStateException e) 
				{
				prepared = false;
				e.printStackTrace();
				} 
					catch (IOException e) 
					{
					prepared = false;
					e.printStackTrace();
					}
return prepared;
}
@Override
protected void onPostExecute(Boolean result) 
{
super.onPostExecute(result);
//If IternetConnection is available and the stream was prepared
	if(internetAvailable && result) 
	{
		//play audio stream
		//Set sound enabled setting to the current value
		Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
		//start background music
		Sound.playMusicBackground();
		Log.d("Prepared", "//" + result);
		mp.start();
		buffering.setVisibility(View.GONE);
		intialStage = false;
	}
	else
	{
		//If inetrnetConnection not available, or the stream failed, play using Text to Speech Engine
		//Text to speech start; the next tap prepares again
		intialStage = true;
		buffering.setVisibility(View.GONE);
			if (tts.isSpeaking()){
		  			tts.stop(); 
		  			Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
					Sound.pauseMusic();
		   }
			else{
			   String text = removeHtmlTags(Confession);
			   tts.speak(text, 0, null);
			   Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
			   Sound.playMusicBackground();
			   }
		//Text to speech end
	}
}
public Player() 
{
super();
}
@Override
protected void onPreExecute() 
{
	super.onPreExecute();
	progress.setMessage("Buffering...");
	buffering.setVisibility(View.VISIBLE);
}
protected void onPause(){
    if (mp != null){
    	mp.reset();
        mp.release();
        mp=null;
    }
  }
}
//method to check for internet connection by resolving a host name
public boolean isInternetAvailable() 
{
boolean available = false;
try {
InetAddress addr = InetAddress.getByName("google.com");
// An InetAddress never equals a String, so any successful lookup makes this true; only an
// exception leaves it false.
if (!addr.equals("")) {
available = true;
}
} catch (Exception e) {
available = false;
}
return available;
}
}

/*
 * Shows one item of a feed saved in app storage as a popup, picking the item by the day of the
 * month, and lets the user hear it as streamed audio or as speech. onCreate loads the feed, fills
 * the views and wires the buttons. The read button and playNow share the playPause and intialStage
 * flags with the Player task. Player prepares the MediaPlayer off the UI thread, and when the
 * stream or network check fails the text is spoken instead. Speech for items without audio starts
 * from onInit once the engine is ready, and background music from Sound follows each play or
 * pause.
 */
package com.dratazo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratazo.image.ImageLoader;
import com.dratazo.parser.RSSFeed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Implements OnInitListener so the TextToSpeech built in onCreate reports back to onInit when its
 * engine is ready.
 */
@SuppressWarnings("deprecation")
public class NotificationPopupTest extends Activity implements OnInitListener


{
	private ProgressBar buffering;
	private Button more,dismiss;	 
	private ImageButton read,Social,Social2,Zoom, share;
	
	private ScrollView Scroll;
	
    private static int sound1;
    private static int sound2;
    private static int sound3;
    private static int sound4;
    private static int rndSound;
    
	/**
	 * playPause is true while audio or speech is taken to be running, so the next press pauses.
	 * intialStage is true until a stream has been prepared and started, and the completion
	 * listener sets it back to true.
	 */
	private boolean playPause,intialStage;
	/**
	 * One per popup, made in onCreate and released in onDestroy.
	 */
	private MediaPlayer mp ;
	/**
	 * Kept so that a press while it is pending or running starts no second task, and so onDestroy
	 * can cancel it.
	 */
	private Player player;
	private float mVolume = 0;
	private static Uri setRingtone;
	private static boolean setloop=true,mSoundEnabled=true;
    
	private  TextView confession;
	TextView tv;
private AlertDialog levelDialog;


ListView lv;
String fileName;
RSSFeed feed;
private  TextToSpeech tts;
	/**
	 * remText holds the cleaned description of today's item; it is the text shown, shared and
	 * spoken.
	 */
	private String remText,remText2;
/**
 * Index into feed of today's item, set by dayPosition().
 */
private int remPos = 0;
CustomListAdapter adapter;
private UserPrefsData userPrefsData;
/**
 * Current text size in pixels, static so the zoom listeners can change it; each onCreate resets it
 * from the dimension resource.
 */
static float textSize;


public NotificationPopupTest() 
{
intialStage = true;
	}

@SuppressWarnings("deprecation")
@Override
protected void onCreate(Bundle savedInstanceState) 
{
super.onCreate(savedInstanceState);

setContentView(R.layout.notification_popup2);
	String scripture= null;
fileName = "DRATAZO.ks";
// Created before the feed is read, so onDestroy, which also runs when the popup finishes straight
// away, has a player to release.
mp = new MediaPlayer();
mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
// ReadFeed returns null when the file is missing or cannot be read; with nothing to show, the
// popup closes.
feed = ReadFeed(fileName);
if (feed == null) {
	finish();
	return;
}

lv = (ListView) findViewById(R.id.listView);
buffering = (ProgressBar) findViewById(R.id.progressBar1);
// The list is attached but hidden; only the single item below is shown.
adapter = new CustomListAdapter(this);
lv.setAdapter(adapter);
lv.setVisibility(View.INVISIBLE);


more = (Button) findViewById(R.id.save_btn); //button to view more confessions
dismiss = (Button) findViewById(R.id.cancel_btn); //Button to dismiss the popup window
read = (ImageButton) findViewById(R.id.read_aloud);  //read confessions
share = (ImageButton) findViewById(R.id.share);  //share confessions via applications
confession=(TextView) findViewById(R.id.conf_popup); //this is called to display confessions
Zoom =(ImageButton) findViewById(R.id.zoom); // Zoom Text size settings 
Scroll  = (ScrollView) findViewById(R.id.sv);
TextView script = (TextView) findViewById(R.id.credits);

//pass dayPosition() to .getItem(position of the RssFeed Item chosen)
remPos = dayPosition();
// An item for day N sits at index N-1, so the feed must hold at least as many items as the month
// has days; on the 31st, index 30 is read.
scripture = feed.getItem(remPos).getScripture();


// Items without scripture hide the credits line instead of showing an empty one.
if (scripture == null){ 
	script.setVisibility(View.GONE);
			} else { 
		script.setText(scripture);
	}


tv =confession;
// Starts from the dimension resource, and textSize is read back from the view in pixels so the
// zoom steps use the same unit.
tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
textSize=tv.getTextSize();

String des = feed.getItem(remPos).getDescription();
// Two passes: the first decodes tags and entities, the second removes any markup those entities
// produced and flattens whitespace; e.g. "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>", then "Hi".
String descrip = NotificationPopupTest.removeHtmlTags(des);   
remText = (String) NotificationPopupTest.stripHtml(descrip);
		confession.setText(remText);
		// The engine is not ready here; onInit is called once it is.
		tts = new TextToSpeech(NotificationPopupTest.this, this);
		userPrefsData = new UserPrefsData(this);
		 Sound.loadSound(this);
		// Hardware volume keys then adjust the music stream that mp plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

read.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
		// Items with an audio link stream it, and items without one are read out by speech; each
		// press toggles between starting and stopping.
		String audiolink = feed.getItem(remPos).getAudio();
		
		if(audiolink!=null){
		if (!playPause){
			
            // The first play goes through Player because setDataSource() and prepare() block on
            // the network and must stay off the UI thread. Later presses only resume the player
            // that is already prepared, and none starts another Player while one buffers.
            if(intialStage){
            	if(player == null || player.getStatus() == AsyncTask.Status.FINISHED)
            	player = (Player) new Player()
                        .execute(audiolink);
                
                   
            }
            else{
                        // A stream already prepared is resumed from where it paused.
                        if(!mp.isPlaying())
                                mp.start();
                        
            	Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
    			Sound.playMusicBackground();
            }
                                    
            playPause=true;
                        
	}
	else{
		// Pausing keeps the prepared stream, so intialStage stays false and the next press resumes
		// instead of preparing again.
		if(mp.isPlaying())
			mp.pause(); 
			playPause = false;
			buffering.setVisibility(View.GONE);
			

		Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
			Sound.pauseplayMusic();}

	} else{
		// Speech has no pause, so a press while speaking stops it, and the next press starts the
		// text again from the beginning.
		if ( tts.isSpeaking()){
			
		tts.stop();		
		Sound.setSoundEnabled(userPrefsData.isSoundEnabled()); 
		Sound.pauseplayMusic();
		} else{
		
        speakOut();
        
        Sound.setSoundEnabled(userPrefsData.isSoundEnabled()); 
		Sound.playMusicBackground();
		}
		
	
	}

}

});

share.setOnClickListener(new OnClickListener() {

@Override
public void onClick(View v) {

Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
shareIntent.setType("text/plain");

shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Keep Saying It!");
// The shared text is the cleaned item, a blank line, then a store link.
String shareBody = remText + " " + '\n' + '\n' + "Get More Confessions, Download Keep Saying it! App:" + " " + "https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
startActivity(Intent.createChooser(shareIntent, "Share via..."));
}
});



more.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
		// Opens the app's start screen as the launcher would and closes the popup.
		Intent intent =new Intent(NotificationPopupTest.this, SplashActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		startActivity(intent);
		finish();
		
	}

});


dismiss.setOnClickListener(new OnClickListener() {

	public void onClick(View v) {
	
	finish();	
	}

});




Zoom.setOnClickListener(new OnClickListener() {

public void onClick(View view) {
	// A new zoom popup is built on each press; its buttons change the static textSize in steps of
	// 2 pixels.
	LayoutInflater layoutInflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 final View popupView = layoutInflater.inflate(R.layout.popup_layout, null);
	 final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	 final Button sub = (Button) popupView.findViewById(R.id.Sub);
	 final Button add = (Button) popupView.findViewById(R.id.Add);

	 add.setOnClickListener(new OnClickListener() {

 		public void onClick(View v) {
 			textSize = (textSize+2);
			// Sizes stay between 12 and 32 pixels; e.g. at 32 a press makes textSize 34, shows 32
			// and disables the add button, and a subtract press then returns it to 32.
			if(textSize > 32){
 				add.setEnabled(false);
 				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
 				sub.setEnabled(true);
	        	}else{
 				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
 				sub.setEnabled(true);
	        	}
 			
 		}

 	});

 sub.setOnClickListener(new OnClickListener() {

 		public void onClick(View v) {
 		textSize = (textSize-2);
 			// E.g. from 12 a press makes textSize 10, which is shown as 12 and disables the
 			// subtract button; a later add press brings it back to 12.
 			if(textSize>=12){
 				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
 				add.setEnabled(true);
 			}
 			else { 	sub.setEnabled(false);
     	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
     	add.setEnabled(true);
 			
	        	}
 		}

 	});

	 // A focusable popup with a background drawable closes on an outside touch or the back key.
	 popupWindow.setFocusable(true);
	 popupWindow.setBackgroundDrawable(new BitmapDrawable());
	 popupWindow.setOutsideTouchable(true);
	 popupWindow.showAsDropDown(Zoom, 50, -60);

}
});

// start the daily reminder service
        	Intent myIntents = new Intent(this, DailyReminderService.class);
			startService(myIntents); 
			// Playback starts as soon as the popup opens, and speech once its engine is ready (onInit).
			// This shares the toggle state with the read button, so the first press after this pauses.
			if (feed.getItem(remPos).getAudio() != null)
				playNow();
			
}


/**
 * Runs the same toggle as the read button on the same flags. onCreate calls it for items with
 * audio and onInit for items without, and each call flips between starting and stopping.
 */
public void playNow(){
	final String audiolink = feed.getItem(remPos).getAudio();
	
	if(audiolink!=null){
	if (!playPause){
		
        if(intialStage){
        	// While a Player is pending or running, no new task starts, but playPause is still
        	// set, so the next call takes the pause branch.
        	if(player == null || player.getStatus() == AsyncTask.Status.FINISHED)
        	player = (Player) new Player()
                    .execute(audiolink);
            
               
        }
        else{
                    if(!mp.isPlaying())
                            mp.start();
        	Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
			Sound.playMusicBackground();
        }
                                
        playPause=true;
                    
}
else{
	if(mp.isPlaying())
		mp.pause(); 
		playPause = false;
		buffering.setVisibility(View.GONE);
	Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
		Sound.pauseplayMusic();}
	
	
} else{
	if ( tts.isSpeaking()){
	tts.stop();		
	Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
	Sound.pauseplayMusic();
	} else{
    speakOut();
    
    Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
	Sound.playMusicBackground();
	}

	
	}
}
	

/**
 * Backs the hidden list with one row per feed item. getItem and getItemId both return the
 * position, and rows read their text straight from feed.
 */
class CustomListAdapter extends BaseAdapter {


private LayoutInflater layoutInflater;
public ImageLoader imageLoader;

public CustomListAdapter(NotificationPopupTest activity) {
layoutInflater = (LayoutInflater) activity
.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
imageLoader = new ImageLoader(activity.getApplicationContext());
}

@Override
public int getCount() {
	return feed.getItemCount();
}

@Override
public Object getItem(int position) {
return position;
}

@Override
public long getItemId(int position) {
return position;
}

@Override
public View getView(int position, View convertView,
ViewGroup parent) {
View listItem =  convertView;
 int pos = position;
   // A recycled row is refilled; only when none is given is a new one inflated.
   if (listItem == null) {
   listItem = layoutInflater.inflate(R.layout.list_item, null);
   }
  TextView tvTitle = (TextView) listItem
   .findViewById(R.id.title);
  TextView tvDesc = (TextView) listItem
   .findViewById(R.id.desc);
  // Titles get one markup pass, while descriptions get the same two passes as the popup text.
  tvTitle.setText(removeHtmlTags(feed.getItem(pos).getTitle()));
String des = feed.getItem(pos).getDescription();
String descrip = NotificationPopupTest.removeHtmlTags(des);
    String descript = (String) NotificationPopupTest.stripHtml(descrip);
    tvDesc.setText(descript);
    return listItem;
    }

}

    
/**
 * Html.fromHtml parses tags and entities into styled text, and toString keeps only the characters,
 * with line breaks from block tags left in place.
 */
public static String removeHtmlTags(String htmlString) { 
	String noHTMLString = Html.fromHtml(htmlString).toString();
    return noHTMLString;
}

public static CharSequence stripHtml(String s) {
    // Html.fromHtml() leaves non-breaking spaces (U+00A0) and object replacement characters (U+FFFC)
    // for images. These, and newlines, are turned into spaces so the text reads as one line.
    return Html.fromHtml(s).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
MenuInflater inflater = new MenuInflater(this);
inflater.inflate(R.menu.notification_popup, menu);
return super.onCreateOptionsMenu(menu);
}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
boolean res = true;

switch (item.getItemId()) {
case R.id.menu_settings:
	// Entries map to activities by index in the switch below, so this array's order must match the
	// cases.
	CharSequence items[] = new CharSequence[] {"Sound Settings", "Follow Pastor Alex on Yookos", "Read today's Rhapsody of Realities", "About Keep Saying It!"};
    
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Settings");
    builder.setItems(items, new DialogInterface.OnClickListener() {
        
 @SuppressWarnings("deprecation")
@Override
public void onClick(DialogInterface dialog, int item) {
            
    switch (item)
    {
    case 0:
        Intent intent3 =new Intent(NotificationPopupTest.this, OptionsActivity.class);
startActivity(intent3);
        break;

    case 1:
    	Intent intent4 =new Intent(NotificationPopupTest.this, SocialActivity2.class);
startActivity(intent4);
        break;
        
    case 2: 
    	Intent intent5 =new Intent(NotificationPopupTest.this, SocialActivity.class);
    	startActivity(intent5);
            break;

    case 3: 
    	Intent intent6 =new Intent(NotificationPopupTest.this, AboutActivity.class);
    	
		startActivity(intent6);
    break;
    }    
    // levelDialog is the dialog built below; picking an entry closes it after starting the chosen
    // activity.
    levelDialog.dismiss();
}               
});
    levelDialog = builder.create();
levelDialog.show(); 
break;

default:
res = super.onOptionsItemSelected(item);
break;
}       
return res;
}

@Override
public void onPause() {
super.onPause();
}


// called to close the activity
@Override
public void onStop() {
super.onStop();

// Background music stops whenever the popup leaves the screen.
Sound.stopMusic();
}
// called before the activity is killed
@Override
public void onDestroy() {
// Releases Sound, the speech engine, the preparing task, the media player and the preferences. tts
// and userPrefsData are null-checked because onCreate can finish before creating them.
super.onDestroy();

Sound.release();

		if(tts != null) {
tts.stop();
tts.shutdown();
}
// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no playback or speech starts
// after this.
if (player != null)
	player.cancel(true);
mp.release();
		
		if(userPrefsData != null){
    		userPrefsData.close();
    	}

}
/**
 * Prepares mp for a stream URL off the UI thread, then, back on the UI thread, either starts
 * playback or falls back to speech.
 */
class Player extends AsyncTask<String, Void, Boolean> {
private ProgressDialog progress = new ProgressDialog(NotificationPopupTest.this);
 /**
  * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the background
  * work, so the value is visible there.
  */
 boolean internetAvailable;

@Override
protected Boolean doInBackground(String... params) {
   Boolean prepared;
            try {

    // setDataSource() is only valid on an idle player; reset() returns it there, whatever it held.
    mp.reset();
    mp.setDataSource(params[0]);
    // On completion the flags return to their starting values, so the next press prepares the
    // stream again.
    mp.setOnCompletionListener(new OnCompletionListener() {
	    @Override
	    public void onCompletion(MediaPlayer mp) {
	     
	      intialStage= true;
	      playPause = false;
	      buffering.setVisibility(View.GONE);
	        
	            mp.stop();
	            mp.reset();
	      }
	});
    // The network check blocks on a name lookup, which is why it runs here and not on the UI
    // thread.
    internetAvailable = isInternetAvailable();
    mp.prepare();
   prepared = true;

            } catch (IllegalArgumentException e) {
                    // After any of these exceptions prepared is false, and onPostExecute speaks
                    // the text instead.
                    Log.d("IllegarArgument", e.getMessage());
                    prepared =false;
                    e.printStackTrace();
            } catch (SecurityException e) {
                    prepared =false;
                    e.printStackTrace();
            } catch (IllegalStateException e) {
                    prepared =false;
                    e.printStackTrace();
            } catch (IOException e) {
    prepared =false;
                    e.printStackTrace();
            }
            
  return prepared;
}

@Override
protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            
            // Only a reachable network and a prepared stream reach mp.start(); otherwise the text is
            // spoken, and intialStage, still true, lets the next press prepare again.
            if (internetAvailable && result){
            Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
			Sound.playMusicBackground();
			// Each successful start schedules the weekly refresh alarm again.
			forRefreshWeekly();
            Log.d("Prepared", "//" + result);
            mp.start();
            
           
    						buffering.setVisibility(View.GONE);
            intialStage = false;
           
            }
            else{
            buffering.setVisibility(View.GONE);
            // The fallback toggles speech the same way the read button does.
            if (tts.isSpeaking()){
    			
      		tts.stop();
      		Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
      		Sound.pauseMusic();
      		} else{
            speakOut();
            Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
			Sound.playMusicBackground();
      		}
            }
           
          
}

public Player() {
}

@Override
protected void onPreExecute() {
    super.onPreExecute();
    progress.setMessage("Buffering...");
    // The spinner stays until onPostExecute, a pause or the end of the stream hides it.
    buffering.setVisibility(View.VISIBLE);
}
protected void onPause(){
    if(mp!=null){
    mp.release();
    mp.reset();
    mp = null;
    }
    Sound.pauseMusic();
}
protected void onStop(){
    if(mp!=null){
    mp.release();
    mp.reset();
    mp = null;
    }
}

}
//tts methods
@Override
public void onInit(int status) {
// Without a US English voice, the read button stays in its layout state and nothing is spoken
// automatically.
if (status == TextToSpeech.SUCCESS) {
int result = tts.setLanguage(Locale.US);
if (result == TextToSpeech.LANG_MISSING_DATA
|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
Log.e("TTS", "This Language is not supported");
}
else {
// The read button is enabled only once a US English voice is available, and an item without
// audio is read from here, since speech asked for before this is lost.
read.setEnabled(true);
if (feed.getItem(remPos).getAudio() == null)
	playNow();
}
}
else {
Log.e("TTS", "Initilization Failed!");
}
}
private void speakOut() {
// QUEUE_FLUSH drops any utterance still queued, so repeated presses do not pile speech up.
String text = removeHtmlTags(remText);

tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
}



//tts ends here


private RSSFeed ReadFeed(String fName) 
{
// Deserializes the whole feed with Java object serialization. A missing file gives null, and so
// does any read or cast failure, which is printed.
FileInputStream fIn = null;
ObjectInputStream isr = null;
RSSFeed loadedFeed = null;

// read from file
File file = getBaseContext().getFileStreamPath(fileName);
if(!file.exists()){
	loadedFeed = null;
}
else {
try {
	fIn = openFileInput(fName);
     isr =
         new ObjectInputStream(fIn);
     loadedFeed = (RSSFeed) isr.readObject();
 } catch (Exception e) {
 	e.printStackTrace();
 } finally {
   try {
	   fIn.close();
   	} catch (IOException e) {
        e.printStackTrace();
    }
}
}
return loadedFeed;
}
// returns a random element of the array
public static int getRandom(int[] array) {
     // nextInt(length) gives an index from 0 to length-1; for four elements, 0 to 3. An empty
     // array makes nextInt throw IllegalArgumentException.
     int rnd = new Random().nextInt(array.length);
     return array[rnd];
}
/**
 * Schedules a one-shot wakeup broadcast to DailyReminderReceiver at 12:01:00 today, or tomorrow
 * once that time has passed.
 */
public void fordays() {
  Calendar calNow = Calendar.getInstance();

 Calendar calSet = (Calendar) calNow.clone();

 calSet.set(Calendar.AM_PM, Calendar.AM);
 // HOUR_OF_DAY is set after AM_PM, so Calendar takes the hour from it and the time is 12:01 in the
 // afternoon; e.g. at 14:00 the alarm goes to 12:01 the next day.
 calSet.set(Calendar.HOUR_OF_DAY, 12);
 calSet.set(Calendar.MINUTE, 01);
 calSet.set(Calendar.SECOND, 0);

 if(calSet.compareTo(calNow) <= 0){
  //Todays Set time passed, Count to tomorrow
  calSet.add(Calendar.DATE, 1);
 }
 int RQS_1 = 8989891; 

 Intent myIntent = new Intent(NotificationPopupTest.this, DailyReminderReceiver.class);
 // The fixed request code makes each call produce an equal PendingIntent, so a later call replaces
 // the earlier alarm instead of adding one.
 PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationPopupTest.this, RQS_1, myIntent, 0);

 AlarmManager alarmManager = (AlarmManager)(this.getBaseContext().getSystemService(Context.ALARM_SERVICE));
 alarmManager.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pendingIntent);
}
/**
 * Sets a repeating wakeup broadcast for RefreshConfessionService every seven days, starting from
 * Monday 12:02:00 of the current calendar week, which may already have passed.
 */
public void forRefreshWeekly() {
	AlarmManager service = (AlarmManager) 
  	         getSystemService( Context.ALARM_SERVICE);
  	Intent i = new Intent(this, RefreshConfessionService.class);
  	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	// Request code 0 and the same intent give an equal PendingIntent each time, so every
  	// successful playback replaces the alarm instead of adding another.
  	PendingIntent pending = PendingIntent.getBroadcast(this, 0, i, 
  	         Intent.FLAG_ACTIVITY_NEW_TASK);
  	Calendar cal = Calendar.getInstance();
  	cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
	 cal.set(Calendar.AM_PM, Calendar.AM);
  	cal.set(Calendar.HOUR_OF_DAY, 12);
	 cal.set(Calendar.MINUTE, 02);
	 cal.set(Calendar.SECOND, 0);
	
  	// InexactRepeating allows Android to optimize the energy consumption
  	 service.setInexactRepeating(AlarmManager.RTC_WAKEUP, 
  	         cal.getTimeInMillis(), 7 * AlarmManager.INTERVAL_DAY, pending);        

	}
//check for internet connectivity for the audio
//if internet connectivity fetch audio link else use tts
 public boolean isInternetAvailable() {
    // Counts as connected when the host name resolves; any lookup failure returns false.
    try {
    InetAddress ipAddr = InetAddress.getByName("google.com");
    return !ipAddr.equals("");
    
    } catch (Exception e) {
    return false;
    }
 }

/**
 * Maps the day of the month to day minus one, e.g. the 15th gives 14, and stores it in remPos as
 * well as returning it. Days 1 to 31 each have a branch, so remPos is always set.
 */
int dayPosition(){//item index for the day of the month

	 Calendar cal = Calendar.getInstance();
     int day = cal.get(Calendar.DAY_OF_MONTH);
    if (day == 1)
    	 remPos = 0;
    else
    	if (day == 2)
          	 remPos = 1;
    else
    	if (day == 3) 
    		 remPos = 2;
    else 
    	if (day == 4) 
   		 remPos = 3;
    else 
    	if (day == 5) 
      		 remPos = 4;
    else 
    	if (day == 6) 
      		 remPos = 5;
    else 
    	if (day == 7) 
      		 remPos = 6;
    else 
    	if (day == 8) 
      		 remPos = 7;
    else 
    	if (day == 9) 
      		 remPos = 8;
    else 
    	if (day == 10) 
      		 remPos = 9;
    else 
    	if (day == 11) 
      		 remPos = 10;
    else 
    	if (day == 12) 
      		 remPos = 11;
     else
    	if (day == 13) 
          	 remPos = 12;
    else
    	if (day == 14) 
              remPos = 13;
    else if (day == 15) 
          	 remPos = 14;
    else if (day == 16) 
              remPos = 15;
   else if (day == 17) 
                 remPos = 16;
    else if (day == 18) 
           		 remPos = 17;
    else if (day == 19) 
          		 remPos = 18;
    else if (day == 20) 
              	 remPos = 19;
    else if (day == 21) 
                 remPos = 20;
    else if (day == 22) 
     		 remPos = 21;
    else if (day == 23) 
      		 remPos = 22;
    else if (day == 24) 
     		 remPos = 23;
    else if (day == 25) 
     		 remPos = 24;
    else if (day == 26) 
    		 remPos = 25;
    else if (day == 27) 
    		 remPos = 26;
    else if (day == 28) 
     		 remPos = 27;
    else if (day == 29) 
    		 remPos = 28;
    else if (day == 30) 
    		 remPos = 29;
    else if (day == 31) 
    		 remPos = 30;
	
	
	return remPos;

}


} // end of this class

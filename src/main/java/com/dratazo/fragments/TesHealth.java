/*
 * Shows the items of an RSSFeed passed in the fragment arguments as a list. Tapping a row expands
 * that row's toolbar and wires its actions: play the item's audio or speak its text, share, set a
 * reminder, add a favorite, and zoom the description. Audio goes through one MediaPlayer that the
 * Player task prepares off the UI thread. The fields playPause, intialStage and playerLink carry
 * the play and pause state between taps and that task, and the shared Confession field holds the
 * text Player speaks when streaming cannot start. refreshLink reparses feedLink on a worker thread
 * and swaps the result in on the UI thread, while the helpers at the end serialize a feed to
 * private storage and test connectivity.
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

public class TesHealth extends Fragment
{


	/**
	 * True after a Read tap starts or resumes audio, and false after a pause, completion or view
	 * teardown; it decides whether the next Read tap plays or pauses.
	 */
	private boolean playPause;
	/**
	 * While true, a Read tap launches a new Player instead of resuming mp; a successful
	 * preparation clears it and completion or failure sets it again.
	 */
	private boolean intialStage = true;
	/**
	 * Audio URL the latest Player was started with; a tap on a row with a different link counts as
	 * a fresh start.
	 */
	private String playerLink;
	/**
	 * Latest preparation task, checked so a second one is not launched while it still runs.
	 */
	private Player player;
	/**
	 * One player shared by every row; onDestroyView releases it and onCreateView makes a new one.
	 */
	private MediaPlayer mp;
	/**
	 * Created by the adapter constructor and used both by Read and by Player's fallback.
	 */
	private TextToSpeech tts;

	private ListView lv;

	/**
	 * Per page, so each tab lists its own feed; refreshLink replaces it on the UI thread.
	 */
	RSSFeed feed;

	String businessFilename, relationshipFilename, familyFilename,
	healthFilename, educationFilename;
	static RSSFeed feed2, feed3, feed4, feed5, feed6, feed7, feed8;
	CustomListAdapter adapter;

	private ProgressBar buffering;
	public String ConfessionShare, ConfessionText;
	public String Confession, titless;
	public String ReadConf;
	private PendingIntent pendingIntent;
	private static boolean mTime = true;
	/**
	 * Static and in pixels, so all rows and the zoom popup share one current size.
	 */
	static float textSize;

	private UserPrefsData userPrefsData;
	private AlertDialog levelDialog;
	LinearLayout scriptCont;
	/**
	 * URL that refreshLink hands to DOMParser.parseXml.
	 */
	String feedLink;
	private float mVolume = 0.0F;
	boolean invisible = true;
	boolean[] liked = new boolean[3];
	private int playbackPosition = 0;

	/**
	 * getArguments must hold a serialized RSSFeed under "feed"; it is read before the adapter is
	 * built because getCount reads feed.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater
				.inflate(R.layout.ffeed_list, container, false);

		userPrefsData = new UserPrefsData(getActivity().getBaseContext());
		Sound.loadSound(getActivity().getBaseContext());
		Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
		businessFilename = "DRATAZO.ks";
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		feed = (RSSFeed) getArguments().getSerializable("feed");

		lv = (ListView) view.findViewById(R.id.pull_to_refresh_listview); // ListView
		lv.setVerticalFadingEdgeEnabled(true);

		// Building the adapter also creates the TextToSpeech engine, so tts exists before any Read
		// tap.
		adapter = new CustomListAdapter(this);	
		lv.setAdapter(adapter);
		lv.setVerticalFadingEdgeEnabled(true);


		TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
		lv.setEmptyView(emptyText);

		// Each tap sets fresh listeners on the tapped row's buttons, replacing the ones an earlier
		// tap set, since a view keeps one click listener.
		lv.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id)
			{

				final int pos = position;
				final View toolbar = view.findViewById(R.id.toolbar);
				ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);

				// getView leaves this toolbar GONE with a -50 bottom margin; the tap starts
				// ExpandAnimation on it.
				toolbar.startAnimation(expandAni);

				final TextView read = (TextView) view.findViewById(R.id.read);

				TextView share = (TextView) view.findViewById(R.id.share);
				final TextView bgsound = (TextView) view
						.findViewById(R.id.bgsound);

				TextView remind = (TextView) view.findViewById(R.id.rem);

				TextView favorite = (TextView) view.findViewById(R.id.fav);
				TextView zoom = (TextView) view.findViewById(R.id.zoom);

				// The buffering field now points at this row's progress bar, so Player and the
				// pause branch show and hide the bar of the last tapped row.
				buffering = (ProgressBar) view.findViewById(R.id.progressBar1);

				ConfessionShare = removeHtmlTags(feed.getItem(position)
						.getDescription());
				Confession = feed.getItem(position).getDescription();
				// Confession is a field shared by all rows; Share, Remind and Read use
				// rowConfession, the text of the row whose toolbar they are in.
				ConfessionText = ((String) stripHtml(ConfessionShare)).toString();
				titless = feed.getItem(position).getTitle();
				
				final TextView script = (TextView)view.findViewById(R.id.script);
				final TextView scriptButton = (TextView)view.findViewById(R.id.scriptButton);
				
				// Hides the scripture views for an item without scripture; getView also sets both
				// visibilities on every bind, so a recycled row shows them again when its item has
				// scripture.
				String scripturea = feed.getItem(position).getScripture();
				if (scripturea == null) {
				    script.setVisibility(View.GONE);
				    scriptButton.setVisibility(View.GONE);
				} else {
				    // String is not null
					script.setText(scripturea);
				}
				
				
				final TextView tv = (TextView) view.findViewById(R.id.desc);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.text_size));
				
				// Reseeded in pixels on every tap, so zoom always starts from
				// the dimension value rather than the last zoom.
				textSize = tv.getTextSize();

				// The description becomes plain text and then a single trimmed line; rowConfession
				// captures it so this row's listeners keep their text after another tap changes
				// Confession.
				ReadConf = removeHtmlTags(feed.getItem(position)
						.getDescription());

				Confession = ((String) stripHtml(ReadConf)).toString();
				final String rowConfession = Confession;

				// Toggles only the background music, re-reading the sound preference so a changed
				// setting takes effect.
				bgsound.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
						Sound.pauseplayMusic();

					}
				});

				read.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// Player speaks the field when it can't play, so it takes this row's text.
						Confession = rowConfession;
						String audiolink = feed.getItem(pos).getAudio();

						// An item with an audio link streams it; one without is spoken, and a
						// second tap stops the speech.
						if (audiolink != null)
						{
							if (!playPause)
							{

								// The first tap, and a tap on another row's recording, prepares
								// the stream in the background unless a Player is still buffering;
								// later taps only resume mp.
								if (intialStage || !audiolink.equals(playerLink))
								{
									if (player == null || player.getStatus() == AsyncTask.Status.FINISHED)
									{
										playerLink = audiolink;
										player = (Player) new Player().execute(audiolink);
									}
								}

								else
								{
									if (!mp.isPlaying())
									{
										mp.start();
									}

									Sound.setSoundEnabled(userPrefsData
											.isSoundEnabled());
									Sound.playMusicBackground();
								}

								// Set true even when a running Player blocked a new one, so the
								// next tap goes to the pause branch.
								playPause = true;
							}

							else
							{
								if (mp.isPlaying())
								{
									mp.pause();
								}
								playPause = false;
								buffering.setVisibility(View.GONE);

								Sound.setSoundEnabled(userPrefsData
										.isSoundEnabled());
								Sound.pauseplayMusic();
							}
						}

						else
						{
							if (tts.isSpeaking())
							{
								tts.stop();

								Sound.setSoundEnabled(userPrefsData
										.isSoundEnabled());
								Sound.pauseplayMusic();
							} else
							{
								// QUEUE_FLUSH drops anything still queued, so only this row's text
								// is spoken.
								String text = removeHtmlTags(Confession);
								tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

								Sound.setSoundEnabled(userPrefsData
										.isSoundEnabled());
								Sound.playMusicBackground();
							}
						}
					}
				});

				share.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						Intent shareIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");

						shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
								"Keep Saying It!");

						// The shared text is the row's one-line description followed by a blank
						// line and a store link.
						String shareBody = rowConfession
								+ " "
								+ "\n"
								+ "\n"
								+ "Get More Confessions, Download Keep Saying it! App:"
								+ " "
								+ "https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								shareBody);
						startActivity(Intent.createChooser(shareIntent,
								"Share via..."));

					}
				});

				remind.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// ReminderActivity gets the whole feed together with this row's position,
						// its text and the request code 105.
						final int RQS = 105;
						Bundle bundle = new Bundle();
						bundle.putSerializable("feed", feed);

						Intent reminderIntent = new Intent(getActivity()
								.getBaseContext(), ReminderActivity.class);
						reminderIntent.putExtras(bundle);
						reminderIntent.putExtra("rqs", RQS);
						reminderIntent.putExtra("rem", rowConfession);
						reminderIntent.putExtra("pos", pos);
						
						startActivity(reminderIntent);

					}
				});

				favorite.setOnClickListener(new OnClickListener()
				{

					public String getText()
					{

						String data = removeHtmlTags(feed.getItem(pos)
								.getTitle());
						return data;

					}

					public String getText2()
					{

						String ndata = removeHtmlTags(feed.getItem(pos)
								.getDescription());
						String data = (String) stripHtml(ndata);

						return data;
					}

					@Override
					public void onClick(View v)
					{

						// AddActivity receives the plain title as "arg" and the one-line
						// description as "arg2".
						Intent intent = new Intent(getActivity()
								.getBaseContext(), AddActivity.class);
						intent.putExtra("arg", getText());
						intent.putExtra("arg2", getText2());
						startActivity(intent);
					}
				});

				zoom.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// Each tap inflates a new popup whose buttons change the size of this
						// row's description view.
						LayoutInflater layoutInflater = (LayoutInflater) getActivity()
								.getBaseContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						View popupView = layoutInflater.inflate(
								R.layout.popup_layout, null);
						final PopupWindow popupWindow = new PopupWindow(
								popupView, LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);

						final Button sub = (Button) popupView
								.findViewById(R.id.Sub);
						final Button add = (Button) popupView
								.findViewById(R.id.Add);

						add.setOnClickListener(new OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// Steps are 2 px within 12..32. Starting at 30, Add gives 32; the
								// next Add reaches 34, pins the view at 32 and disables Add.
								// textSize keeps 34, so the first Sub shows 32. A step back from
								// either limit enables the other button again.
								textSize += 2;

								if (textSize > 32)
								{
									add.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
									sub.setEnabled(true);
								} else
								{
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									sub.setEnabled(true);
								}

							}
						});

						sub.setOnClickListener(new OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// Mirrors Add: starting at 14, Sub gives 12, and the next Sub
								// reaches 10, pins the view at 12 and disables Sub.
								textSize -= 2;

								if (textSize < 12)
								{
									sub.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
									add.setEnabled(true);
								} else
								{
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									add.setEnabled(true);
								}

							}
						});

						// Focusable and outside-touchable with a background set, so a touch
						// outside closes the popup.
						popupWindow.setFocusable(true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setOutsideTouchable(true);

						// Anchors the popup to the list, shifted 50 px right and 90 px up from the
						// list's bottom-left corner.
						popupWindow.showAsDropDown(lv, 50, -90);

					}
				});

			}
		});

		return view;
	}

	/**
	 * Parses on a new thread and then calls getActivity(), so the fragment must still be attached
	 * when parsing ends.
	 */
	public void refreshLink()
	{

		/** reparse the feed off the UI thread, then refresh the list */
		Thread thread1 = new Thread(new Runnable()
		{
			public void run()
			{

				DOMParser tmpDOMParser = new DOMParser();

				// The feed is replaced on the UI thread, and the list refreshed, only if the new
				// feed has items.
				final RSSFeed fresh = tmpDOMParser.parseXml(feedLink);


				getActivity().runOnUiThread(new Runnable()
				{
					public void run()
					{
						if ((fresh != null) && ((fresh.getItemCount() > 0)))
						{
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
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Inflates the activity_main menu into the menu passed in, then lets the superclass add
		// its items.
		MenuInflater menuInflater = new MenuInflater(getActivity());
		menuInflater.inflate(R.menu.activity_main, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		// Up finishes the hosting activity; every other item goes to the superclass.
		if (item.getItemId() == android.R.id.home)
		{
			getActivity().finish();
			result = true;
		}

		else
			result = super.onOptionsItemSelected(item);

		return result;

	}

	/**
	 * Parses the markup with Html.fromHtml, so "<b>Hi</b>" gives "Hi"; unlike stripHtml it keeps
	 * the newlines that block tags produce.
	 */
	public static String removeHtmlTags(String htmlString)
	{

		// Convert HTML string to text
		String noHTMLString = Html.fromHtml(htmlString).toString();

		return noHTMLString;

	}

	/**
	 * Turns HTML into one trimmed line. Newlines, non-breaking spaces and U+FFFC, which stands in
	 * for embedded images, all become spaces. For example, "<p>Hi&nbsp;there</p>" gives "Hi
	 * there".
	 */
	public static CharSequence stripHtml(String s)
	{
		// Since subroutines usually don't modify passed in values,
		// ...we create a new string we can freely modify here.
		CharSequence text = Html.fromHtml(s).toString();

		// Replace all Android's inserted newline chars with normal spaces:
		text = text.toString().replace('\n', ' ');
		// Replace non-breaking spaces with normal spaces:
		text = text.toString().replace('\u00a0', ' ');

		// Replace dummy character 65532
		text = text.toString().replace('\uFFFC', ' ');

		// Since this text will go into a TextView,
		// ...we also call String.Trim().
		return text.toString().trim();
	}

	/**
	 * Row count and row content come straight from the outer feed field, so assigning feed and
	 * then calling notifyDataSetChanged redraws the list. It also receives the speech engine's
	 * init result.
	 */
	public class CustomListAdapter extends BaseAdapter implements
			OnInitListener
	{

		private LayoutInflater layoutInflater;
		public ImageLoader imageLoader;
		/**
		 * Position of the last bound row, compared against the next one to decide whether to
		 * animate.
		 */
		public int lastPosition;

		public CustomListAdapter(TesHealth TesHealth)
		{
			layoutInflater = (LayoutInflater) TesHealth.getActivity()
					.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(TesHealth.getActivity().getBaseContext());

			// A new view's adapter shuts down the engine of the view before it.
			if (tts != null)
				tts.shutdown();
			tts = new TextToSpeech(getActivity().getBaseContext(), this);
		}

		@Override
		public int getCount()
		{
			return feed.getItemCount();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than a feed item; callers look items up in feed.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View v = convertView;
			final int pos = position;

			// Reuses the recycled row when there is one; otherwise it inflates a row without
			// attaching it to a parent.
			if (v == null)
			{
				v = layoutInflater.inflate(R.layout.llist_item, null);
			}

				// Only animate rows appearing while scrolling down
				if (position >= lastPosition) 
				{
					Animation animation = AnimationUtils.loadAnimation(
							getActivity().getApplicationContext(),
								R.anim.abc_slide_in_bottom);
					v.startAnimation(animation);
				    
				} 
				
				v.setVisibility(View.INVISIBLE); 
				v.setVisibility(View.VISIBLE); 
				// Example: binding 7 after 6 animates because 7 >= 6, and binding 2 after 7 does
				// not.
				lastPosition = position;
			
			
			ImageView iv = (ImageView) v.findViewById(R.id.thumb);

			TextView tvTitle = (TextView) v.findViewById(R.id.title);
			TextView tvDesc = (TextView) v.findViewById(R.id.desc);
			TextView script = (TextView)v.findViewById(R.id.script);
			TextView view =(TextView)v.findViewById(R.id.scriptButton);
			
			
		 imageLoader.DisplayImage(feed.getItem(pos).getImage(), iv);
			

			String titless = feed.getItem(pos).getTitle();
			tvTitle.setText(removeHtmlTags(titless));

			String des = feed.getItem(pos).getDescription();
			String descrip = removeHtmlTags(des);
			String descript = ((String) stripHtml(descrip)).toString();

			tvDesc.setText(descript);
			
			String scripture = feed.getItem(pos).getScripture();
			script.setText(scripture);
			// Visibility is set both ways on every bind because rows are recycled, and the button
			// follows the script view.
			script.setVisibility(scripture == null ? View.GONE : View.VISIBLE);
			view.setVisibility(script.getVisibility());

			final View toolbar = v.findViewById(R.id.toolbar);

			// Each bind collapses the toolbar again, so a recycled row never shows a toolbar a tap
			// expanded; the cast requires the toolbar's parent to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar
					.getLayoutParams();
			params.bottomMargin = -50;

			toolbar.setVisibility(View.GONE);

			return v;
		}

		
		/**
		 * Selects US English when the engine starts. A failed start or a missing language is only
		 * logged.
		 */
		@Override
		public void onInit(int status)
		{

			if (status == TextToSpeech.SUCCESS)
			{
				int result = tts.setLanguage(Locale.US);

				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED)
				{
					Log.e("TTS", "This Language is not supported");
				}

			} else
			{
				Log.e("TTS", "Initilization Failed!");
			}

		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the image cache, stops and shuts down speech, and closes the preferences after
		// the superclass has run.
		adapter.imageLoader.clearCache();
		adapter.notifyDataSetChanged();

		
		if (tts != null)
		{
			tts.stop();
			tts.shutdown();
		}

		if (userPrefsData != null)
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
		// cancel(true) may interrupt the preparing thread; mp is then released and both flags
		// reset, so a new view starts as on first use.
		if (player != null)
			player.cancel(true);
		mp.release();
		intialStage = true;
		playPause = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pausing only pauses the background music; onStop stops it.
		Sound.pauseMusic();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Sound.stopMusic();
	}

	/**
	 * Takes the audio URL, prepares mp synchronously in the background, and then starts playback
	 * or falls back to speech. It reads and writes the outer fields mp, buffering, intialStage and
	 * playPause.
	 */
	class Player extends AsyncTask<String, Void, Boolean>
	{
		private ProgressDialog progress = new ProgressDialog(getActivity()
				.getApplicationContext());
		boolean internetAvailable;

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Each of the four caught exception types yields false, which sends onPostExecute to
			// the speech fallback.
			Boolean prepared;
			try
			{

				// setDataSource requires an idle player, so reset() first drops whatever mp held.
				mp.reset();
				mp.setDataSource(params[0]);
				mp.setOnCompletionListener(new OnCompletionListener()
				{

					@Override
					public void onCompletion(MediaPlayer mp)
					{

						// Resets the player and the toggle so the next Read tap runs a new Player
						// and sets the data source again.
						intialStage = true;
						playPause = false;
						buffering.setVisibility(View.GONE);
						mp.stop();
						mp.reset();
					}
				});

				// Checked before prepare; onPostExecute plays only when this and the preparation
				// succeeded.
				internetAvailable = isInternetAvailable();
				mp.prepare();

				prepared = true;

			} catch (IllegalArgumentException e)
			{
				Log.d("IllegarArgument", e.getMessage());
				prepared = false;
				e.printStackTrace();
			} catch (SecurityException e)
			{
				prepared = false;
				e.printStackTrace();
			} catch (IllegalStateException e)
			{
				prepared = false;
				e.printStackTrace();
			} catch (IOException e)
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
			// When the check or the preparation fails, the text of Confession is spoken instead of
			// the stream being played, and the next tap prepares again.
			if (internetAvailable && result)
			{

				Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
				Sound.playMusicBackground();

				Log.d("Prepared", "//" + result);
				// Starts playback and hides the row's progress bar; clearing intialStage makes
				// later taps on the same link resume mp instead of preparing again.
				mp.start();
				buffering.setVisibility(View.GONE);

				intialStage = false;
			}

			else
			{
				// A failure leaves intialStage true so the next tap prepares again; if speech is
				// already running it is stopped instead of being restarted.
				intialStage = true;
				buffering.setVisibility(View.GONE);

				if (tts.isSpeaking())
				{
					tts.stop();

					Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
					Sound.pauseMusic();
				} else
				{
					String text = removeHtmlTags(Confession);
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

					Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
					Sound.playMusicBackground();
				}
			}

		}

		public Player()
		{
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Sets only the dialog's message; the visible cue is the row's progress bar.
			progress.setMessage("Buffering...");

			buffering.setVisibility(View.VISIBLE);
		}

		protected void onPause()
		{
			if (mp != null)
			{
				// Resets, releases and clears mp whenever it is called.
				mp.reset();
				mp.release();
				mp = null;
			}

		}

	}

	@Override
	public void onStart()
	{

		super.onStart();

	}

	/**
	 * Returns null when the file named by businessFilename does not exist or when any exception
	 * occurs while reading; otherwise it returns the RSSFeed deserialized from fName.
	 */
	private RSSFeed ReadBusiness(String fName)
	{
		FileInputStream fIn = null;

		File feedFile = getActivity().getBaseContext().getFileStreamPath(
				businessFilename);
		RSSFeed _feed = null;

		if (!feedFile.exists()) // Look for a file.
		{
			_feed = null; // File not found, just get out.
		} else
		{

			try
			{
				fIn = getActivity().openFileInput(fName);
				ObjectInputStream inputStream = new ObjectInputStream(fIn);
				_feed = (RSSFeed) inputStream.readObject();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			} finally
			{
				try
				{
					if (fIn != null)
					{
						fIn.close();
					}
				} catch (IOException ioEx)
				{
					ioEx.printStackTrace();
				}
			}
		}

		return _feed;
	}

	/**
	 * Serializes the feed into businessFilename in private mode, replacing the file's contents;
	 * exceptions are only printed.
	 */
	private void WriteBusiness(RSSFeed data)
	{
		FileOutputStream fOut = null;

		try
		{

			fOut = getActivity().getBaseContext().openFileOutput(
					businessFilename, Context.MODE_PRIVATE);

			ObjectOutputStream objectOut = new ObjectOutputStream(fOut);
			objectOut.writeObject(data);
			objectOut.flush();

		} catch (Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			try
			{
				fOut.close();
			} catch (IOException ioEx)
			{
				ioEx.printStackTrace();
			}
		}
	}

	/**
	 * Does a blocking name lookup, and in this code it is called only from Player.doInBackground;
	 * any exception, such as an unknown host, returns false.
	 */
	public boolean isInternetAvailable()
	{
		// A successful DNS lookup counts as being online
		try
		{
			InetAddress ipAddr = InetAddress.getByName("google.com");
			return !ipAddr.equals("");
		} catch (Exception e)
		{
			return false;
		}
	}

}

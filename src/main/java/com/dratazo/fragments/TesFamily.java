/*
 * Shows a list of feed items passed in the fragment arguments, and when a row is tapped it expands
 * that row's toolbar and wires its buttons: read aloud or stream the row's audio, share, set a
 * reminder, add a favorite, toggle background sound and resize the text. Playback state lives in
 * fragment fields shared by all rows: one MediaPlayer, one TextToSpeech engine created by the
 * adapter, the playPause and intialStage flags, and the link of the last recording sent to Player.
 * Player prepares a stream in the background, then either starts it or falls back to reading the
 * row's text with text-to-speech. The feed is a static field, so the adapter, the tap handlers and
 * refreshLink all read the same feed object. ReadBusiness and WriteBusiness serialize a feed to
 * and from a private app file.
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
import android.view.WindowManager;
import android.view.animation.Animation;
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

public class TesFamily extends Fragment {

	private static boolean mTime = true;
	/**
	 * Reassigned on every row tap, so Player and the pause branch show or hide the progress bar of
	 * the last tapped row.
	 */
	private ProgressBar buffering;

	/**
	 * One player shared by every row. It is created for each view in onCreateView and released in
	 * onDestroyView, and Player resets and prepares it for each new recording.
	 */
	private MediaPlayer mp;
	private TextToSpeech tts;
	public String Confession, ConfessionText, ConfessionShare, ReadConf,
			titless;
	private ListView lv;
	/**
	 * Static, so feed outlives a single fragment instance and is shared by the adapter, every tap
	 * handler and refreshLink.
	 */
	static RSSFeed feed, feed2, feed3, feed4, feed5, feed6, feed7, feed8;
	String feedLink;
	CustomListAdapter adapter;
	boolean invisible = true;
	boolean[] liked = new boolean[3];

	private AlertDialog levelDialog;
	private PendingIntent pendingIntent;
	LinearLayout scriptCont;
	private float mVolume = 0.0F;
	private int playbackPosition = 0;

	String businessFilename; // Store the business in this file
	String familyFilename;
	String relationshipFilename;
	String healthFilename;
	String educationFilename;
	private UserPrefsData userPrefsData;

	/**
	 * Reads the feed from the arguments before the adapter is created, because getCount reads it
	 * during layout. It registers one item-click listener, which rewires the tapped row's buttons
	 * on every tap.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.ffeed_list, container,
				false);

		// The handlers read the sound preference again before each Sound call, so a change to the
		// setting takes effect on the next tap.
		userPrefsData = new UserPrefsData(getActivity().getBaseContext());
		Sound.loadSound(getActivity().getBaseContext());
		Sound.setSoundEnabled(userPrefsData.isSoundEnabled());

		businessFilename = "DRATAZO.ks";
		// The up arrow shown here is handled by onOptionsItemSelected, which finishes the
		// activity.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

		// ***************************************PLAYING AUDIO**************************************************************
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		feed = (RSSFeed) getArguments().getSerializable("feed");

		lv = (ListView) view.findViewById(R.id.pull_to_refresh_listview);
		lv.setVerticalFadingEdgeEnabled(true);
		adapter = new CustomListAdapter(this);
		lv.setAdapter(adapter);
		lv.setVerticalFadingEdgeEnabled(true);
		TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
		lv.setEmptyView(emptyText);
		// Listeners are attached again on every tap and replace those from an earlier tap on the
		// same recycled view. Each handler therefore captures the position and text of the row as
		// it was last tapped.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				final int pos = position;

				View toolbar = itemView.findViewById(R.id.toolbar);

				// getView sets the toolbar back to GONE whenever the view is rebound, so a rebound
				// row starts collapsed.
				ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
				toolbar.startAnimation(expandAni);

				final TextView read = (TextView) itemView.findViewById(R.id.read);
				TextView share = (TextView) itemView.findViewById(R.id.share);
				TextView bgsound = (TextView) itemView.findViewById(R.id.bgsound);
				TextView remind = (TextView) itemView.findViewById(R.id.rem);
				TextView favorite = (TextView) itemView.findViewById(R.id.fav);
				TextView zoom = (TextView) itemView.findViewById(R.id.zoom);
				buffering = (ProgressBar) itemView.findViewById(R.id.progressBar1);

				// These fields hold the text of the most recently tapped row. The read, share and
				// remind handlers use rowConfession, the text of the row they were attached to.
				ConfessionShare = removeHtmlTags(feed.getItem(pos)
						.getDescription());
				Confession = feed.getItem(pos).getDescription();
				ConfessionText = stripHtml(ConfessionShare).toString();
				titless = feed.getItem(pos).getTitle();

				final TextView script = (TextView) itemView
						.findViewById(R.id.script);
				final TextView scriptButton = (TextView) itemView
						.findViewById(R.id.scriptButton);
				final String scripturea = feed.getItem(pos).getScripture();

				// getView already hides both views for a null scripture. This repeats that for the
				// tapped view, and otherwise sets the text.
				if (scripturea == null) {
					script.setVisibility(view.GONE);
					scriptButton.setVisibility(view.GONE);
				} else {
					script.setText(scripturea);
				}

				final TextView tv = (TextView) itemView.findViewById(R.id.desc);
				// Resets the description to the dimension size and seeds the static textSize from
				// it. Any zoom applied earlier is discarded, and the zoom buttons start from the
				// base size.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.text_size));
				textSize = tv.getTextSize();
				ReadConf = removeHtmlTags(feed.getItem(pos).getDescription());
				Confession = stripHtml(ReadConf).toString();
				final String rowConfession = Confession;

				bgsound.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
						Sound.pauseplayMusic();
					}
				});

				read.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Player speaks the field when it can't play, so it takes this row's text.
						Confession = rowConfession;
						String audiolink = feed.getItem(pos).getAudio();

						// Rows without a recording toggle text-to-speech. A tap while the engine
						// is speaking stops it and calls pauseplayMusic; otherwise the row's text
						// is spoken, flushing any queued speech, and background music starts.
						if (audiolink == null) {
							if (tts.isSpeaking()) {
								tts.stop();
								Sound.setSoundEnabled(userPrefsData
										.isSoundEnabled());
								Sound.pauseplayMusic();
							} else {
								String text = removeHtmlTags(Confession);
								tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
								Sound.setSoundEnabled(userPrefsData
										.isSoundEnabled());
								Sound.playMusicBackground();
							}

						} else {
							// playPause tracks what the next tap does. Before the first successful
							// start, and for another row's recording, playback goes through Player,
							// unless one is still buffering. After that, a tap only resumes the
							// already prepared player.
							if (!playPause) {
								if (intialStage || !audiolink.equals(playerLink)) {
									// A Player that is still running is left alone, so repeated
									// taps while buffering start no second task. playPause still
									// becomes true below, so the next tap takes the pause branch.
									if (player == null || player.getStatus() == AsyncTask.Status.FINISHED) {
										playerLink = audiolink;
										player = (Player) new Player().execute(audiolink);
									}
								} else {
									if (!mp.isPlaying()) {
										mp.start();
									}
									Sound.setSoundEnabled(userPrefsData
											.isSoundEnabled());
									Sound.playMusicBackground();
								}
								playPause = true;
							} else {
								// Pausing keeps the prepared source and position. The next tap
								// with intialStage false and the same link then resumes through
								// start().
								if (mp.isPlaying()) {
									mp.pause();
								}
								playPause = false;
								buffering.setVisibility(view.GONE);
								Sound.setSoundEnabled(userPrefsData
										.isSoundEnabled());
								Sound.pauseplayMusic();
							}
						}

					}
				});

				share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent shareIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");

						shareIntent.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								"Keep Saying It!");
						// The shared text is the plain description of this row, followed by
						// the store link.
						final String shareBody = rowConfession + " " + "\n"
								+ "\n" + "Get More Confessions, "
								+ "Download Keep Saying it! App:" + " "
								+ "https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
						shareIntent.putExtra(
								android.content.Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(shareIntent,
								"Share via..."));

					}
				});

				remind.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the whole feed to ReminderActivity along with this row's position
						// and plain text, plus a fixed request code under "rqs".
						final int RQS = 106;

						Bundle bundle = new Bundle();
						bundle.putSerializable("feed", feed);

						Intent remindIntent = new Intent(getActivity()
								.getBaseContext(), ReminderActivity.class);

						remindIntent.putExtras(bundle);
						remindIntent.putExtra("rqs", RQS);
						remindIntent.putExtra("rem", rowConfession);
						remindIntent.putExtra("pos", pos);
						startActivity(remindIntent);
					}
				});

				favorite.setOnClickListener(new OnClickListener() {

					// Title with HTML removed, sent as "arg". getText2 runs the description
					// through removeHtmlTags and stripHtml, the same text the row shows, and sends
					// it as "arg2".
					public String getText() {
						String data = removeHtmlTags(feed.getItem(pos)
								.getTitle());
						return data;
					}

					public String getText2() {
						String ndata = removeHtmlTags(feed.getItem(pos)
								.getDescription());
						String data = stripHtml(ndata).toString();
						return data;

					}

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity()
								.getBaseContext(), AddActivity.class);
						intent.putExtra("arg", getText());
						intent.putExtra("arg2", getText2());
						startActivity(intent);
					}

				});

				zoom.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						LayoutInflater layoutInflater = (LayoutInflater) getActivity()
								.getBaseContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						final View popupView = layoutInflater.inflate(
								R.layout.popup_layout, null);
						// The popup holds only the Add and Sub buttons. Both change the static
						// textSize and apply it to this row's description view.
						final PopupWindow popupWindow = new PopupWindow(
								popupView, WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
						final Button sub = (Button) popupView
								.findViewById(R.id.Sub);
						final Button add = (Button) popupView
								.findViewById(R.id.Add);
						add.setOnClickListener(new OnClickListener() {

							public void onClick(View view) {
								// The ceiling is 32 px. From 30, a tap makes 32 and applies it.
								// The next tap makes 34, so 32 is applied and Add is disabled,
								// while textSize stays 34 and a later Sub tap brings it back to
								// 32.
								textSize = textSize + 2;
								if (textSize > 32) {
									add.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
									sub.setEnabled(true);
								} else {
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											textSize);
									sub.setEnabled(true);
								}
							}
						});

						sub.setOnClickListener(new OnClickListener() {

							public void onClick(View view) {
								// The floor is 12 px. For example, 14 becomes 12 and is applied.
								// The next tap makes 10, so 12 is applied and Sub is disabled. A
								// step back from either limit enables the other button again.
								textSize = textSize - 2;
								if (textSize < 12) {
									sub.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
									add.setEnabled(true);
								} else {
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											textSize);
									add.setEnabled(true);
								}
							}
						});

						// The popup is focusable, has a background drawable and accepts outside
						// touches, so a touch outside it dismisses it. It is anchored to the list,
						// offset 50 px to the right and 90 px up.
						popupWindow.setFocusable(true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setOutsideTouchable(true);
						popupWindow.showAsDropDown(lv, 50, -90);
					}
				});
			}
		});

		return view;
	}

	/**
	 * Parsing is network work, so it runs on a separate thread. The feed is replaced and the list
	 * refreshed on the UI thread, and only when the parsed feed has at least one item.
	 */
	public void refreshLink() {
		Thread thread1 = new Thread(new Runnable() {
			@Override
			public void run() {
				DOMParser tmpDOMParser = new DOMParser();
				// feedLink has to be set before this runs. A null or empty result fails the
				// UI-thread check, so the current feed is kept.
				final RSSFeed fresh = tmpDOMParser.parseXml(feedLink);

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ((fresh != null) && (fresh.getItemCount() > 0)) {
							feed = fresh;
							adapter.notifyDataSetChanged();
						}
					}
				});
			}// end of run()
		});
		thread1.start();
	}

	/**
	 * Static, so it is shared by every row and every instance. Each row tap reseeds it from the
	 * description's base size.
	 */
	static float textSize;
	 /**
	  * True while the next tap on a recording row should pause, and false while it should start or
	  * resume.
	  */
	 private boolean playPause;
	 /**
	  * True until a Player prepares and starts a stream, and true again after completion, a failed
	  * prepare or a destroyed view. While it is true, a tap prepares a new stream instead of
	  * resuming.
	  */
	 private boolean intialStage = true;
	 /**
	  * The link handed to the latest Player. A tap on a row with a different link prepares that
	  * link even when intialStage is false.
	  */
	 private String playerLink;
	 private Player player;

	public void onCreateOptionsMenu(android.view.Menu menu,
			MenuInflater inflater) {
		new MenuInflater(getActivity()).inflate(R.menu.activity_main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		// Home finishes the hosting activity and consumes the event. Every other item falls
		// through to the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().finish();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Html.fromHtml drops tags and decodes entities. Line breaks and special spaces can remain in
	 * the result, which stripHtml then replaces.
	 */
	public static String removeHtmlTags(String htmlString) {
		String noHTMLString = Html.fromHtml(htmlString).toString();
		return noHTMLString;
	}

	public static CharSequence stripHtml(String s) {
		// Line breaks, non-breaking spaces and object placeholders become plain spaces
		return Html.fromHtml(s).toString().replace('\n', ' ')
				.replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
	}

	/**
	 * Rows index directly into the static feed. After refreshLink swaps the feed,
	 * notifyDataSetChanged is all that is needed for getCount and getView to redraw from the new
	 * object.
	 */
	public class CustomListAdapter extends BaseAdapter implements
			TextToSpeech.OnInitListener {
		private LayoutInflater layoutInflater;
		public ImageLoader imageLoader;
		/**
		 * The position bound last. Rows bound at or beyond it slide in from the bottom, so only
		 * scrolling down animates.
		 */
		public int lastPosition;

		public CustomListAdapter(TesFamily activity) {

			layoutInflater = (LayoutInflater) activity.getActivity()
					.getBaseContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getActivity()
					.getBaseContext());
			// The engine is created here, and this adapter receives its init callback. The read
			// handlers rely on tts being non-null. A new view's adapter shuts down the engine of the
			// view before it.
			if (tts != null)
				tts.shutdown();
			tts = new TextToSpeech(getActivity().getBaseContext(),
					(OnInitListener) this);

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View listItem = convertView;
			final int pos = position;

			// Recycled views come back as they were. Every field set below, including visibility
			// and the toolbar state, has to be set again on each call.
			if (listItem == null) {
				listItem = layoutInflater.inflate(R.layout.llist_item, null);
			}

			if (position >= lastPosition) {
				Animation animation = AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(),
						R.anim.abc_slide_in_bottom);
				listItem.startAnimation(animation);
			}

			listItem.setVisibility(View.INVISIBLE);
			listItem.setVisibility(View.VISIBLE);

			lastPosition = position;

			ImageView iv = (ImageView) listItem.findViewById(R.id.thumb);
			TextView tvTitle = (TextView) listItem.findViewById(R.id.title);
			TextView tvDesc = (TextView) listItem.findViewById(R.id.desc);
			TextView script = (TextView) listItem.findViewById(R.id.script);
			TextView scriptButton = (TextView) listItem
					.findViewById(R.id.scriptButton);

			imageLoader.DisplayImage(feed.getItem(pos).getImage(), iv);

			String titless = feed.getItem(pos).getTitle();
			tvTitle.setText(removeHtmlTags(titless));

			String des = feed.getItem(pos).getDescription();
			String descrip = removeHtmlTags(des);

			String descript = stripHtml(descrip).toString();

			tvDesc.setText(descript);

			String scripture = feed.getItem(pos).getScripture();
			script.setText(scripture);
			// The scripture line and its button are shown or hidden together, depending only on
			// whether this item has a scripture.
			script.setVisibility(scripture == null ? View.GONE : View.VISIBLE);
			scriptButton.setVisibility(script.getVisibility());

			View toolbar = listItem.findViewById(R.id.toolbar);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
					toolbar.getLayoutParams();
			// Each rebind collapses the toolbar, setting its bottom margin to -50 and hiding it,
			// so a recycled view never carries an expanded toolbar from another row.
			params.bottomMargin = -50;
			toolbar.setVisibility(View.GONE);

			return listItem;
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
	}// CutomAdapterCLass end ***********************************************

	/**
	 * The player made in onCreateView goes with its view, and a new view makes a new one.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The task is cancelled before the player is released. Both flags return to their starting
		// values, so the first tap in a new view prepares a new stream.
		if (player != null)
			player.cancel(true);
		mp.release();
		intialStage = true;
		playPause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Background sound pauses when the fragment pauses and stops when it stops.
		Sound.pauseMusic();
	}

	@Override
	public void onStop() {
		super.onStop();
		Sound.stopMusic();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the image cache, then stops the speech engine and shuts it down. Any speech in
		// progress is cut off before the engine goes away.
		adapter.imageLoader.clearCache();
		adapter.notifyDataSetChanged();

		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}

		if (userPrefsData != null) {
			userPrefsData.close();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressWarnings("unused")
	private RSSFeed ReadBusiness(String fName) {

		RSSFeed feed;
		FileInputStream fIn = null;

		File f = getActivity().getBaseContext().getFileStreamPath(
				businessFilename);
		if (!f.exists()) {
			feed = null;
		} else {
			ObjectInputStream oIn;

			try {
				fIn = getActivity().openFileInput(fName);
				oIn = new ObjectInputStream(fIn);
				feed = (RSSFeed) oIn.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				feed = null;
			} finally {
				try {
					if (fIn != null) {
						fIn.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return feed;
	}

	/**
	 * Overwrites businessFilename in private mode with the serialized feed. Errors are printed and
	 * swallowed, so the caller gets no result either way.
	 */
	private void WriteBusiness(RSSFeed feed) {
		FileOutputStream fOut = null;

		try {
			fOut = getActivity().getBaseContext().openFileOutput(
					businessFilename,
					Context.MODE_PRIVATE);

			ObjectOutputStream oOut = new ObjectOutputStream(fOut);
			oOut.writeObject(feed);
			oOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	 /**
	  * Prepares the given link on the shared player off the UI thread. Back on the UI thread it
	  * either starts playback or falls back to speaking the shared Confession field. onPreExecute
	  * shows the tapped row's progress bar first.
	  */
	 class Player extends AsyncTask<String, Void, Boolean> {

	 private ProgressDialog progress = new ProgressDialog(getActivity()
	 .getApplicationContext());

	 boolean internetAvailable;

	 @Override
	 protected Boolean doInBackground(String... params) {
	 Boolean prepared;
	 try {

	 // setDataSource is only valid in the idle state; reset() returns the player there, whatever it
	 // held before.
	 mp.reset();
	 mp.setDataSource(params[0]);

	 mp.setOnCompletionListener(new OnCompletionListener() {

			 // Reset() returns the player to the idle state, so intialStage goes back to true, playPause
			 // to false, and the next tap runs Player again to set the data source and prepare it.
			 public void onCompletion(MediaPlayer mp) {
				 intialStage = true;
				 playPause = false;
				 buffering.setVisibility(View.GONE);
				 mp.stop();
				 mp.reset();
			 }
	 });

	 // The lookup runs here in the background, before the blocking prepare. A failed lookup still
	 // lets prepare run, but it sends onPostExecute to the speech branch.
	 internetAvailable = isInternetAvailable();
	 mp.prepare();

	 // Reached only when prepare returned. Each caught exception below sets false instead and
	 // prints its stack trace.
	 prepared = true;
	 } catch (IllegalArgumentException e) {
	 Log.d("IllegarArgument", e.getMessage());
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

	 return prepared;
	 }

	 @Override
	 protected void onPostExecute(Boolean result) {
	 super.onPostExecute(result);

	 // The stream plays only when the name lookup and the prepare succeeded. Otherwise the row is
	 // read aloud with text-to-speech instead, and the next tap prepares again.
	 if (internetAvailable && result) {
	 Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
	 Sound.playMusicBackground();
	 Log.d("Prepared", "//" + result);
	 mp.start();
	 buffering.setVisibility(View.GONE);
	 intialStage = false;
	 } else {
	 intialStage = true;
	 buffering.setVisibility(View.GONE);
	 // Speech toggles here as well: if the engine is already speaking, this failed prepare just
	 // stops it.
	 if (tts.isSpeaking()) {
	 tts.stop();
	 Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
	 Sound.pauseMusic();
	 } else {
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
	 }
	 }

	/**
	 * Resolves a public host name. Any exception, such as no network or an unknown host, returns
	 * false. It blocks, so in this class it is called only from Player's background method.
	 */
	public boolean isInternetAvailable() {
		try {
			InetAddress ipAddr = InetAddress.getByName("google.com");

			if (ipAddr.equals("")) {
				return false;
			} else {
				return true;
			}

		} catch (Exception e) {
			return false;
		}

	}
}// Main Class end *****************************************************

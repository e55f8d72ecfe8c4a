/*
 * Lists the items of a serialized RSSFeed passed in through the fragment arguments. Tapping a row
 * expands that row's toolbar and binds its read-aloud, share, reminder, favorite and zoom buttons
 * to that item. The read button either streams the item's audio link through one MediaPlayer,
 * which the Player task prepares off the UI thread, or speaks the text through a TextToSpeech
 * engine that the list adapter creates; playPause and intialStage carry the play state between
 * taps and the task's callbacks. The static feed is shared by the click handlers, the adapter and
 * refreshLink, which swaps in a freshly parsed feed. onCreateView must run first to build the
 * player, adapter and speech engine, and onDestroyView releases the player.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class TesRelationship extends Fragment {

	public String ReadConf;
	static float textSize;
	public String ConfessionText;
	public String ConfessionShare;
	public String Confession;
	public String titless;
	/**
	 * Static, so every instance of this fragment reads and replaces the same feed; the adapter,
	 * each click handler and refreshLink all go through it.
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
	private UserPrefsData userPrefsData;
	private ProgressBar buffering;
	private TextToSpeech tts;
	private PendingIntent pendingIntent;
	private MediaPlayer mp;
	/**
	 * True after a read tap has started or requested audio, false after a pause tap or a finished
	 * track; it decides which way the next tap on an audio item goes.
	 */
	private boolean playPause;
	String feedLink;
	private static boolean mTime = true;
	private float mVolume = 0;
	private ListView lv;
	boolean invisible = true;
	LinearLayout scriptCont;
	boolean[] liked = new boolean[3];
	private int playbackPosition = 0;
	private boolean intialStage = true;
	/**
	 * The audio link most recently given to Player, compared with the tapped item's link to tell a
	 * resume of the same recording from a new one.
	 */
	private String playerLink;
	/**
	 * The latest Player task; a new one is started only when this is null or FINISHED, so two
	 * preparations never overlap.
	 */
	private Player player;
	String businessFilename;
	String healthFilename;
	String familyFilename;
	String educationFilename;
	String relationshipFilename;
	CustomListAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				com.dratazo.R.layout.ffeed_list, container, false);
		// Sound's enabled flag is read again from the preferences before each play or pause in the
		// handlers, so a changed setting takes effect on the next tap.
		userPrefsData = new UserPrefsData(getActivity().getBaseContext());
		Sound.loadSound(getActivity().getBaseContext());
		Sound.setSoundEnabled(userPrefsData.isSoundEnabled());

		businessFilename = "DRATAZO.ks";
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		// One player serves every row of this view; Player resets it and sets each new data source
		// on it.
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The fragment must be created with an arguments bundle holding an RSSFeed under "feed".
		// Writing it to the static field makes it the feed for every instance.
		feed = (RSSFeed) getArguments().getSerializable("feed");
		lv = (ListView) view.findViewById(R.id.pull_to_refresh_listview);
		lv.setVerticalFadingEdgeEnabled(true);
		// Building the adapter also creates tts, so the read handlers below can use it without a
		// null check.
		adapter = new CustomListAdapter(this);
		lv.setAdapter(adapter);
		lv.setVerticalFadingEdgeEnabled(true);
		TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
		lv.setEmptyView(emptyText);
		// Each tap sets fresh listeners on the tapped row's buttons, so a recycled row view acts
		// on the position it shows now, not on an earlier one.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint({ "NewApi", "ServiceCast", "InflateParams" })
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				final int pos = position;
				final View toolbar = view.findViewById(R.id.toolbar);
				ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
				toolbar.startAnimation(expandAni);
				final TextView read = (TextView) view.findViewById(R.id.read);
				final TextView share = (TextView) view.findViewById(R.id.share);
				final TextView bgsound = (TextView) view
						.findViewById(R.id.bgsound);
				final TextView remind = (TextView) view.findViewById(R.id.rem);
				final TextView favorite = (TextView) view.findViewById(R.id.fav);
				final TextView zoom = (TextView) view.findViewById(R.id.zoom);
				// A field rather than a local, so Player and the completion listener show and hide
				// the progress bar of the row tapped most recently.
				buffering = (ProgressBar) view.findViewById(R.id.progressBar1);
				ConfessionShare = Html.fromHtml(
						feed.getItem(pos).getDescription()).toString();
				Confession = feed.getItem(pos).getDescription();
				ConfessionText = (String) stripHtml((String) ConfessionShare);
				titless = feed.getItem(pos).getTitle();
				final TextView script = (TextView) view
						.findViewById(R.id.script);
				final TextView scriptButton = (TextView) view
						.findViewById(R.id.scriptButton);
				// Without a scripture, both the scripture text and its button are hidden for this
				// row.
				String scripturea = feed.getItem(pos).getScripture();
				if (scripturea == null) {
					script.setVisibility(View.GONE);
					scriptButton.setVisibility(View.GONE);
				} else {
					script.setText(scripturea);
				}

				final TextView tv = (TextView) view.findViewById(R.id.desc);
				// The description size is reset to the resource dimension on each tap, and the
				// shared textSize restarts from it, so zoom steps begin from the default size
				// again.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.text_size));
				textSize = tv.getTextSize();
				ReadConf = Html.fromHtml(feed.getItem(pos).getDescription())
						.toString();
				// Confession is assigned twice in this handler. This final, flattened plain-text
				// value is what read-aloud, share and reminder use, as this row's rowConfession.
				Confession = (String) stripHtml(ReadConf);
				final String rowConfession = Confession;

				bgsound.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
						Sound.pauseplayMusic();
					}
				});
				read.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// Items with an audio link toggle the MediaPlayer, and items without one
						// toggle text-to-speech. playPause records which way the next tap goes.
						// Player speaks the field when it can't play, so it takes this row's text.
						Confession = rowConfession;
						String audiolink = feed.getItem(pos).getAudio();
						if (audiolink != null) {
							// For example, the first tap on an audio row starts a Player and sets
							// playPause. A second tap pauses mp and clears playPause. A third tap,
							// after a successful preparation of the same link, finds intialStage
							// false and resumes mp without preparing again.
							if (!playPause) {
								// intialStage is true until Player has prepared and started the
								// stream, and is set back to true on completion. That is because
								// reset() returns the player to its idle state, where a new data
								// source is needed before it can play again. Another row's
								// recording needs one too. No Player starts while one buffers.
								if (intialStage || !audiolink.equals(playerLink)) {
									// While an earlier Player is still running, this tap starts
									// nothing, yet playPause still becomes true, so the next tap
									// takes the pause branch.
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
								if (mp.isPlaying()) {
									mp.pause();
								}
								playPause = false;
								buffering.setVisibility(View.GONE);
								Sound.setSoundEnabled(userPrefsData
										.isSoundEnabled());
								Sound.pauseplayMusic();
							}
						} else if (tts.isSpeaking()) {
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
					}
				});
				// .........................share.......................
				final String SubTitle = "Keep Saying It!", header = "Get More Confessions, "
						+ "Download Keep Saying it! App:";
				final String Link = "https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
				share.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent sharingIntent = new Intent(
								Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, SubTitle);
						// The shared text is the row's plain text, a space, a blank line, then the
						// header, a space and the store link.
						String shareBody = rowConfession + " " + "\n" + "\n"
								+ header + " " + Link;
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent,
								"Share via..."));
					}
				});

				// ...........................reminder.........................
				remind.setOnClickListener(new OnClickListener() {

					@SuppressLint("ShowToast") @Override
					public void onClick(View arg0) {
						// Request code 104 is sent with the whole feed, the row's text and its
						// position, so ReminderActivity can find the item again.
						int RQS = 104;
						Bundle bundle = new Bundle();
						bundle.putSerializable("feed",
								feed);
						Intent remindIntent = new Intent(
								TesRelationship.this
										.getActivity().getBaseContext(), ReminderActivity.class);
						remindIntent.putExtras(bundle);
						remindIntent.putExtra("rqs", RQS);
						remindIntent.putExtra("rem", rowConfession);
						remindIntent.putExtra("pos", pos);
						startActivity(remindIntent);
					}
				});
				// ...........................favorite......

				favorite.setOnClickListener(new OnClickListener() {

					public String getText() {
						String Title = feed.getItem(pos).getTitle();
						String data = removeHtmlTags(Title);
						return data;
					}

					// The description is parsed twice, so markup that the first pass only decodes,
					// such as &lt;b&gt;, becomes a tag on the second pass and is removed; line
					// breaks are flattened to spaces as well.
					public String getText2() {
						String Desc = feed.getItem(pos).getDescription();
						String descrip = removeHtmlTags(Desc);
						String data = (String) stripHtml(descrip);
						return data;
					}

					@Override
					public void onClick(View v) {
						// AddActivity receives the plain title as "arg" and the flattened
						// description as "arg2".
						final Intent intent = new Intent(getActivity()
								.getBaseContext(), AddActivity.class);
						intent.putExtra("arg", getText());
						intent.putExtra("arg2", getText2());

						startActivity(intent);
					}
				});
				// ......................zoom............................
				zoom.setOnClickListener(new OnClickListener() {
					@SuppressLint("InflateParams")
					@Override
					public void onClick(View v) {
						// Each zoom tap inflates a new popup with its own Add and Sub buttons, so
						// their enabled states start afresh every time.
						LayoutInflater layoutInflater = (LayoutInflater) getActivity()
								.getBaseContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						final View popupView = layoutInflater.inflate(
								R.layout.popup_layout, null);
						PopupWindow popupWindow = new PopupWindow(popupView,
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						final Button sub = (Button) popupView
								.findViewById(R.id.Sub);
						final Button add = (Button) popupView
								.findViewById(R.id.Add);
						add.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								// Font size moves in 2 px steps, bounded to 12..32 px. For
								// example, from 30 one tap shows 32, and the next tap passes 32,
								// so the view is held at 32 and Add is disabled until Sub is used;
								// a step back from either limit enables the other button again.
								textSize = textSize + 2;
								if (textSize > 32) {
									add.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											32);
									sub.setEnabled(true);
								} else {
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											textSize);
									sub.setEnabled(true);
								}
							}
						});
						sub.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The counter still moves past the limit. From 14, one tap shows
								// 12. The next tap sets textSize to 10 but shows 12 and disables
								// Sub. The first Add after that brings textSize back to 12, so the
								// visible size does not change on that tap.
								textSize = textSize - 2;
								if (textSize < 12) {
									sub.setEnabled(false);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											12);
									add.setEnabled(true);
								} else {
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											textSize);
									add.setEnabled(true);
								}
							}
						});
						// Focus, a background drawable and outside touch together let a touch
						// outside the popup dismiss it. The popup is anchored to the list, 50 px
						// right and 90 px up from its bottom-left corner.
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

	// ......................Refresh Data...................
	public void refreshLink() {
		// Parsing fetches over the network, so it runs on a worker thread. The feed is then
		// replaced and the list refreshed on the UI thread, because adapters may only be notified
		// from there.
		final Thread thread1 = new Thread(new Runnable() {
			public void run() {
				DOMParser tmpDOMParser = new DOMParser();
				// feedLink is read when the worker thread runs, not when refreshLink is called.
				final RSSFeed fresh = tmpDOMParser.parseXml(feedLink);
				getActivity().runOnUiThread(new Runnable() {
					@SuppressWarnings("static-access")
					public void run() {
						// The feed is replaced and the list notified only for a non-empty result.
						if (fresh != null && fresh.getItemCount() > 0) {
							TesRelationship.feed = fresh;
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
		boolean retVal = true;
		int i = item.getItemId();
		// Home finishes the host activity and reports the item as handled; every other item goes
		// to the default handling.
		if (i == android.R.id.home) {
			// .....................home.....................
			getActivity().finish();
			
		}  else {
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	/**
	 * Keeps the line breaks that the HTML conversion produces. For example, "a<br>b&nbsp;" becomes
	 * "a", a newline, then "b" followed by a non-breaking space, and stripHtml turns that into "a
	 * b".
	 */
	public static String removeHtmlTags(String html_string) {
        String noHTMLString = Html.fromHtml(html_string).toString();
        return noHTMLString;
    }
	public static CharSequence stripHtml(String source) {
	    return Html.fromHtml(source).toString() // Convert HTML to string (will also remove any formatting)
	            .replace('\n', ' ') // Turn line breaks into spaces
	            .replace('\u00A0', ' ') // Treat non-breaking space as a normal space
	            .replace('\uFFFC', ' ') // Remove 'object replacement character'
	            .trim(); // Trim whitespace at the beginning and end
	}

	/**
	 * The player made in onCreateView goes with its view, and a new view makes a new one.
	 */
	@Override
	public void onDestroyView() {
		// Cancelling with interruption stops a preparation still in progress. Resetting both flags
		// makes the next read tap in a new view prepare from scratch instead of resuming the
		// released player.
		super.onDestroyView();
		if (player != null)
			player.cancel(true);
		mp.release();
		intialStage = true;
		playPause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Background music is paused when the fragment pauses and fully stopped when it stops.
		Sound.pauseMusic();
	}

	@Override
	public void onStop() {
		super.onStop();
		Sound.stopMusic();
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
		public void onDestroy() {
			// Clears the image loader's cache, then stops and shuts down speech and closes the
			// preference store. Unlike the player, these are released only when the fragment
			// itself is destroyed.
			super.onDestroy();
			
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

	public class CustomListAdapter extends BaseAdapter implements
			OnInitListener {
		private LayoutInflater layoutInflater;
		/**
		 * The position bound most recently. Rows at or beyond it slide in from the bottom, so
		 * scrolling down animates new rows and scrolling back up does not; after binding 5,
		 * binding 6 animates and binding 3 does not.
		 */
		public int lastPosition;
		public ImageLoader imageLoader;

		public CustomListAdapter(TesRelationship activity) {
			layoutInflater = (LayoutInflater) activity
					.getActivity().getBaseContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getActivity()
					.getBaseContext());
			// The fragment's shared TextToSpeech is created here, with this adapter as its init
			// listener, so tts exists only once the adapter has been built in onCreateView. A new
			// view's adapter shuts down the engine of the view before it.
			if (tts != null)
				tts.shutdown();
			tts = new TextToSpeech(getActivity().getBaseContext(), this);
		}

		@Override
		public int getCount() {
			// The count comes from the static feed, so a feed swapped in by refreshLink is picked
			// up on the next notifyDataSetChanged.
			return feed.getItemCount();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the RSSFeed item; callers look the item up in feed.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			final int pos = position;
			if (row == null) {
				row = layoutInflater.inflate(R.layout.llist_item, null);
			}
			if (position >= lastPosition) {

				Animation slideUp = AnimationUtils
						.loadAnimation(getActivity()
								.getApplicationContext(),
								R.anim.abc_slide_in_bottom);
				row.startAnimation(slideUp);
			}

			row.setVisibility(View.INVISIBLE);
			row.setVisibility(View.VISIBLE);
			lastPosition = position;

			ImageView iv = (ImageView) row.findViewById(R.id.thumb);
			TextView tvTitle = (TextView) row.findViewById(R.id.title);
			TextView tvDesc = (TextView) row.findViewById(R.id.desc);
			TextView script = (TextView) row.findViewById(R.id.script);
			TextView view = (TextView) row.findViewById(R.id.scriptButton);

			// The description goes through the same two passes as the favorite text, so the list
			// shows exactly what gets saved.
			imageLoader.DisplayImage(feed.getItem(pos).getImage(), iv);
			String titless = feed.getItem(pos).getTitle();
			tvTitle.setText(removeHtmlTags(titless));
			String des = feed.getItem(pos).getDescription();
			String descrip = removeHtmlTags(des);
			String descript = (String) stripHtml(descrip);
			tvDesc.setText(descript);
			String scripture = feed.getItem(pos).getScripture();
			script.setText(scripture);
			// Visibility is set in both directions because a recycled row may have been hidden for
			// an earlier item without a scripture.
			script.setVisibility(scripture == null ? View.GONE : View.VISIBLE);
			view.setVisibility(script.getVisibility());
			

			// Each bind hides the toolbar and sets its bottom margin to -50, so a recycled row
			// that a tap had expanded shows collapsed again.
			final View toolbar = row.findViewById(R.id.toolbar);
			LayoutParams lp = (LayoutParams) toolbar.getLayoutParams();
			lp.bottomMargin = -50;
			toolbar.setVisibility(View.GONE);
			return row;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {

				// Speech is set to US English. A missing or unsupported language, or a failed
				// start-up, is only logged, and tts keeps the engine object either way.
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

	/**
	 * Prepares mp for one audio link on a worker thread. It then either starts playback or, when
	 * the network check or the preparation failed, reads the row's text aloud instead.
	 */
	class Player extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progress = new ProgressDialog(TesRelationship
				.this.getActivity()
				.getApplicationContext());
		/**
		 * Written in doInBackground before preparing and read in onPostExecute; the AsyncTask
		 * hand-off makes the value visible on the UI thread.
		 */
		boolean internetAvailable;

		@Override
		protected Boolean doInBackground(String... params) {
			// Any of the four caught exceptions turns into false, which leads onPostExecute to the
			// speech fallback.
			Boolean prepared;
			try {
				// reset() returns the player to idle, which setDataSource needs.
				mp.reset();
				mp.setDataSource(params[0]);
				mp
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								intialStage = true;
								playPause = false;
								buffering.setVisibility(View.GONE);
								mp.stop();
								mp.reset();
							}
						});
				// The network check is a blocking name lookup, so it runs here on the worker
				// thread and not in onPostExecute.
				internetAvailable = isInternetAvailable();
				mp.prepare();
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

		protected void onPause() {
			if (mp != null) {
				mp.reset();
				mp.release();
				mp = null;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The player starts only when the DNS check and the preparation succeeded; otherwise
			// speech is the fallback, and the next tap prepares again.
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
	}

	/**
	 * Deserializes an RSSFeed from app-private storage. The existence check uses businessFilename,
	 * while the file opened is fName. If the file is absent, null is returned; if deserializing
	 * fails after the file has opened, the exception is printed and null is returned.
	 */
	private RSSFeed ReadBusiness(String fName) {// ..........Read....................
		RSSFeed obj = null;
		FileInputStream fIn = null;
		ObjectInputStream ois = null;
		File file = this.getActivity().getBaseContext()
				.getFileStreamPath(businessFilename);
		if (!file.exists())
			return null;
		try {
			fIn = getActivity().openFileInput(fName);
			ois = new ObjectInputStream(fIn);
			obj = (RSSFeed) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return obj;
	}

	/**
	 * Serializes obj into businessFilename in private mode, replacing any earlier contents. The
	 * stream is flushed before the finally block closes the underlying file.
	 */
	private void WriteBusiness(RSSFeed obj) {// ....................write........................
		FileOutputStream fOut = null;
		ObjectOutputStream oos = null;
		try {
			fOut = getActivity().getBaseContext().openFileOutput(businessFilename,
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fOut);
			oos.writeObject(obj);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resolves a fixed hostname: true when the lookup returns an address, false when it throws,
	 * for instance with no network. It blocks, so callers such as Player run it off the UI thread.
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
}

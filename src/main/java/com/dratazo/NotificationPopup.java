/*
 * Shows one feed text in a popup activity, with reading aloud, sharing, a way into the app and
 * text zooming. onCreate reads the text from the "rem" extra and strips its HTML for display. It
 * also starts text-to-speech with this activity as the init listener, and starts background music
 * through Sound according to the user preference. onInit enables the read button once a US English
 * voice is available. Zoom moves the static textSize in 2 px steps between 12 and 32 px, and the
 * lifecycle methods pause, stop and finally release Sound and shut down speech.
 */
package com.dratazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;

public class NotificationPopup extends Activity implements TextToSpeech.OnInitListener{

    private Button more;
    private Button dismiss;
    private ImageButton read;
    private ImageButton share;
    private ImageButton Social;
    private ImageButton Social2;
    private TextView confession;
    private TextToSpeech tts;
    private AlertDialog levelDialog;
    private UserPrefsData userPrefsData;
    private static MediaPlayer mp;
    private float mVolume = 0;
    private static boolean setloop = true;
    private static boolean mSoundEnabled = true;
    private static Uri setRingtone;
    private static int sound1;
    private static int sound2;
    private static int sound3;
    private static int sound4;
    private static int rndSound;
    private int remPos;
    private String remText;
    private String remText2;
    /**
     * Current text size in pixels; static, so shared by every instance, and reset from the
     * dimension resource in each onCreate.
     */
    static float textSize;
    private ImageButton Zoom;
    private ScrollView Scroll;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_popup);

        more = (Button)findViewById(R.id.save_btn);
        dismiss = (Button)findViewById(R.id.cancel_btn);
        read = (ImageButton)findViewById(R.id.read_aloud);
        share = (ImageButton)findViewById(R.id.share);
        confession = (TextView)findViewById(R.id.conf_popup);
        Zoom = (ImageButton)findViewById(R.id.zoom);
        Scroll = (ScrollView)findViewById(R.id.sv);

        //Starting font size for popup
        tv = confession;
        // The dimension is already in pixels, and reading it back in pixels lets the zoom steps
        // below work in pixels too.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
        textSize = tv.getTextSize();

        // Precondition: the starting intent carries extras with a "rem" string, which is converted
        // below.
        remText  = getIntent().getExtras().getString("rem");   //for Notifications
        remText2  = getIntent().getExtras().getString("feed"); //for Notifications
        remPos = getIntent().getExtras().getInt("pos"); //for Notifications
        // Same two-pass conversion as the widget rows: escaped markup left by the first pass is
        // removed by the second.
        String descrip = removeHtmlTags(remText);
        String descript = (String)stripHtml(descrip);

        confession.setText(descript);

        // Initialisation is asynchronous; onInit receives the outcome.
        tts = new TextToSpeech(this,this);//Initialize Text to Speech

        userPrefsData = new UserPrefsData(this);
        Sound.loadSound(this);

        // Sound is driven through static calls, so the preference is applied before the music
        // starts.
        Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
        Sound.playMusicBackground();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-read on every tap, so a changed preference applies without reopening the
                // popup.
                Sound.setSoundEnabled(userPrefsData.isSoundEnabled());
                Sound.playMusicBackground();

                // Acts as a toggle: a tap while speaking stops, otherwise speech restarts from the
                // beginning of the text.
                if(tts.isSpeaking()){
                    tts.stop();
                } else {
                    speakOut();
                }}
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Keep Saying It!";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                // Shares the raw remText, HTML included, followed by two line breaks and the store
                // link.
                shareBody = remText + " " + "\n" + "\n" + "Get More Confessions, Download Keep Saying it! App:" + " " + "https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via..."));
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationPopup.this, SplashActivity.class);
                // MAIN plus LAUNCHER makes this start look like a launcher tap on SplashActivity;
                // the popup then closes itself.
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
                NotificationPopup.this.finish();
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationPopup.this.finish(); //close this popup
            }
        });

        Zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater)getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the size comes from the WRAP_CONTENT arguments
                // below; fresh button views are made on each Zoom tap, so their enabled states
                // start over.
                View popupView = layoutInflater.inflate(R.layout.popup_layout, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                final Button sub = (Button)popupView.findViewById(R.id.Sub);
                final Button add = (Button)popupView.findViewById(R.id.Add);

                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // For example, 30 becomes 32 and shows as is; the next tap makes 34, which
                        // shows as 32 and disables this button while textSize keeps 34. Any tap
                        // enables sub.
                        textSize = (textSize + 2);
                        if (textSize > 32) {
                            add.setEnabled(false);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (32));
                            sub.setEnabled(true);
                        }
                        else {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize));
                            sub.setEnabled(true);
                        }
                    }});

                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors add. For example, 12 becomes 10, which shows as 12 px and
                        // disables this button. A step back from either limit enables the other.
                        textSize = (textSize - 2);
                        if(textSize < 12) {
                            sub.setEnabled(false);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (12));
                            add.setEnabled(true);
                        }else {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize));
                            add.setEnabled(true);
                        }
                    }
                });

                popupWindow.setFocusable(true);
                // An empty drawable background, so outside touches can dismiss the window on older
                // platform versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                // Anchored below Zoom, offset 50 px right and 60 px up.
                popupWindow.showAsDropDown(Zoom, 50, -60);
            }
        });
    }

    /**
     * Converts HTML to plain text, keeping its line breaks.
     */
    public static String removeHtmlTags(String htmlString) {
        String noHTMLString = Html.fromHtml(htmlString).toString();
        return noHTMLString;
    }

    /**
     * Like removeHtmlTags, but newlines, non-breaking spaces and object replacement characters
     * become spaces and the result is trimmed.
     */
    public static CharSequence stripHtml(String s){
        return Html.fromHtml(s).toString().replace('\n',' ').replace('\u00A0',' ').replace('\uFFFC',' ').trim();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.notification_popup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        if (item.getItemId() == R.id.menu_settings) {
            // Positions here match the switch cases below: 0 sound settings, 1 and 2 the two
            // social screens, 3 about.
            CharSequence items[] = new CharSequence[]{"Sound Settings", "Read Pastor Chris Yookos", "Read today's Rhapsody of Realities", "About Keep Saying It!"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Settings");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item){
                        case 0:
                            Intent intent = new Intent(NotificationPopup.this, OptionsActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent social2 = new Intent(NotificationPopup.this, SocialActivity2.class);
                            startActivity(social2);
                            break;
                        case 2:
                            Intent social = new Intent(NotificationPopup.this, SocialActivity.class);
                            startActivity(social);
                            break;
                        case 3:
                            Intent about = new Intent(NotificationPopup.this, AboutActivity.class);
                            startActivity(about);
                            break;
                        default:
                    }
                    // Runs for every choice, including ones the switch ignores.
                    levelDialog.dismiss();
                }
            });
            levelDialog = builder.create();
            levelDialog.show();
        } else {
            // Other items fall through to the framework, whose result is returned.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the music started in onCreate; onStop then stops it and onDestroy releases
        // what loadSound set up.
        Sound.pauseMusic();
    }

    @Override
    public void onStop(){
        super.onStop();
        Sound.stopMusic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sound.release();

        // Don't forget to shutdown tts!
        if (tts != null) {
            // Stop first to cut any current speech, then shutdown frees the engine.
            tts.stop();
            tts.shutdown();
        }
        if(userPrefsData != null) {
            userPrefsData.close();
        }

    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // The result code, not status, tells whether US English can actually be spoken.
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                // The read button is enabled only on this path.
                read.setEnabled(true);
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    private void speakOut() {

        String text = removeHtmlTags(remText);
        // QUEUE_FLUSH drops anything still queued, so each tap starts clean; the spoken text keeps
        // the line breaks that stripHtml would have flattened.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Returns a uniformly chosen element, index 0, 1 or 2 for a three-element array; an empty
     * array makes nextInt throw IllegalArgumentException.
     */
    public static int getRandom(int[] array) {

        int rnd = new Random().nextInt(array.length);

        return array[rnd];

    }

}

/*
 * Shows a splash screen on launch, then either downloads RSS feeds or reads a cached one, and
 * hands the main feed to MainActivity. On first launch, or when the main feed's cache file is
 * missing, it checks for an active network. With no network it shows a dialog whose OK button
 * closes the activity; otherwise it runs AsyncLoadXMLFeed. That task parses nine feed URLs one
 * after another off the UI thread and writes each non-empty result to its own private file. When
 * the task finishes, or straight away when the cache exists, the main feed is passed to
 * startListActivity.
 */
package com.dratazo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.widget.Toast;

import com.dratazo.main.MainActivity;
import com.dratazo.parser.DOMParser;
import com.dratazo.parser.RSSFeed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SplashActivity extends ActionBarActivity{
	/**
	 * Parsed feeds, one per category. They are written on the background thread in doInBackground
	 * and read back in onPostExecute on the UI thread, which runs after doInBackground returns.
	 */
	RSSFeed feed, GreatnessFeed, ChristianFeed, DivineFeed, FaithFeed, FinanceFeed, RelationshipFeed, SuccessFeed, VictoryFeed;
    /**
     * Names of the private files the feeds are serialized into. They are set in onCreate, so no
     * Write method or ReadFeed may run before onCreate.
     */
    String fileName, greatnessFileName, christianFileName, divineFileName, faithFileName, financeFileName, relationshipFileName, successFileName, victoryFileName;
    
    /**
     * Source URL for the main feed. Only this feed's parse result is passed on to MainActivity.
     */
    public String RSSFEEDURL = "http://confessions.example/confessions/home/feed/";
    public String GREATNESSRSSFEEDURL = "http://confessions.example/confessions/greatness/feed/";
    public String CHRISTIANRSSFEEDURL = "http://confessions.example/confessions/christian-life/feed/";
    public String DIVINERSSFEEDURL = "http://confessions.example/confessions/divine-health/feed/";
    public String FAITHRSSFEEDURL = "http://confessions.example/confessions/faith/feed/";
    public String FINANCERSSFEEDURL = "http://confessions.example/confessions/finance/feed/";
    public String RELATIONSHIPRSSFEEDURL = "http://confessions.example/confessions/relationships/feed/";
    public String SUCCESSRSSFEEDURL = "http://confessions.example/confessions/success/feed/";
    public String VICTORYRSSFEEDURL = "http://confessions.example/confessions/victory/feed/";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // The action bar feature is requested before setContentView, because window features must
       // be requested before content is added. The bar is then hidden so the splash layout fills
       // the screen.
       getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
       getActionBar().hide();
       setContentView(R.layout.splash);
       
       final Toast toast;
       final AlertDialog.Builder builder;
       
  	   ConnectivityManager conMgr = null;
       fileName = "DRATAZO.ks";
       greatnessFileName = "Greatness.ks";
       christianFileName = "Christian.ks";
       divineFileName = "Divine.ks";
       faithFileName = "Faith.ks";
       financeFileName = "Finance.ks";
       relationshipFileName = "Relationship.ks";
       successFileName = "Success.ks";
       victoryFileName = "Victory.ks";

       File file = getBaseContext().getFileStreamPath(fileName);     	
       File greatnessFile = getBaseContext().getFileStreamPath(greatnessFileName);
       SharedPreferences firstTimeSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
       // Defaults to false, so a fresh install takes the first-launch branch below.
       boolean firstTime = firstTimeSharedPreferences.getBoolean("firstTime", false);
  
       if( !firstTime ){  			
	       conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	       // getActiveNetworkInfo returns null when no network is active. Only that null case
	       // counts as offline here; a network that exists but is still connecting goes on to the
	       // download.
	       NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
      	
	      if (activeNetwork == null) {
	    	  builder = new AlertDialog.Builder(this);
	    	  // The dialog cannot be cancelled, so leaving the screen goes through the OK button,
	    	  // which finishes the activity.
	    	  builder.setMessage("Keep Saying It! is unable to reach server at the moment as no internet connection has been detected. Please check your connection and try again.")
					.setTitle("No Internet Connection")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   finish();
	    	           }
	    	       }); 
	    		
	    	  AlertDialog alert = builder.create();
	    	  alert.show();
	      }
	      else{
	    	     // Runs all downloads in the background. Navigation then happens in onPostExecute,
	    	     // not here.
	    	     new AsyncLoadXMLFeed().execute();
	      				   	
         }  
           
         // This runs after either branch, online or not. On the next launch the flag is true, so
         // control reaches the cache-file check instead.
         SharedPreferences.Editor editor = firstTimeSharedPreferences.edit();
         editor.putBoolean("firstTime", true);
	     // commit writes synchronously and returns only after the preference is stored.
	     editor.commit();       
        
        } //first time if
       else if( ! file.exists() ){  			
	       // Reached when the flag is already set but the main cache file is absent. The network
	       // check and download are repeated here, but the flag is left as it is.
	       conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	       NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
      	
	      if (activeNetwork == null) {
	    	  builder = new AlertDialog.Builder(this);
	    	  builder.setMessage("Keep Saying It! is unable to reach server at the moment as no internet connection has been detected. Please check your connection and try again.")
					.setTitle("No Internet Connection")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   finish();
	    	           }
	    	       }); 
	    		
	    	  AlertDialog alert = builder.create();
	    	  alert.show();
	      }
	      else{
	    	     new AsyncLoadXMLFeed().execute();
         }  
        
        } //cached feed file missing
        else{  //file name exists meaning not first time      
      	   // The cache exists, so the feed is read here on the UI thread with no network access.
      	   toast = Toast.makeText(this, "Loading Confessions...", Toast.LENGTH_LONG );
   			toast.show();
 			// ReadFeed returns null when the file is absent or deserializing throws, and that
 			// result is passed on unchanged.
 			feed = ReadFeed(fileName);  			
   			startListActivity(feed);
        }
              
	}
        
    /**
     * Packs the feed as a Serializable extra under the key "feed", which MainActivity reads.
     * finish() removes the splash screen from the back stack, so pressing back does not return to
     * it.
     */
    private void startListActivity(RSSFeed feed) {
        Bundle b = new Bundle();
        b.putSerializable("feed", feed);
		Intent intent = new Intent(this, MainActivity.class );
		intent.putExtras(b);
		startActivity(intent);	
    	finish();		
	}
    
    /**
     * Serializes the feed into fileName. MODE_PRIVATE replaces any earlier contents of the file.
     * Exceptions are printed and swallowed, so a failed write leaves no sign to the caller. The
     * finally block closes the underlying FileOutputStream after the object stream has been
     * flushed.
     */
    private void WriteFeed( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(fileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }
    
    /**
     * Same serialize-and-close pattern as WriteFeed, writing to greatnessFileName.
     */
    private void WriteGreatness( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(greatnessFileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }
    /**
     * Same pattern as WriteFeed, writing to christianFileName.
     */
    private void WriteChristian( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(christianFileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }
    
    /**
     * Same pattern as WriteFeed, writing to divineFileName.
     */
    private void WriteDivine( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(divineFileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }
    
    /**
     * Same pattern as WriteFeed, writing to faithFileName.
     */
    private void WriteFaith( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(faithFileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }
    
    /**
     * Same pattern as WriteFeed, writing to financeFileName.
     */
    private void WriteFinance( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(financeFileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }

    /**
     * Same pattern as WriteFeed, writing to relationshipFileName.
     */
    private void WriteRelationship( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(relationshipFileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }
    
    /**
     * Same pattern as WriteFeed, writing to successFileName.
     */
    private void WriteSuccess( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(successFileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }

    /**
     * Same pattern as WriteFeed, writing to victoryFileName.
     */
    private void WriteVictory( RSSFeed feed ){
    	ObjectOutputStream osw = null;
        FileOutputStream fOut = null;
    	try {
        	fOut = openFileOutput(victoryFileName, Context.MODE_PRIVATE );    	    	    		
    		osw = new ObjectOutputStream( fOut );
    		osw.writeObject( feed );
    		osw.flush();

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			fOut.close();
    		} catch (IOException ioEx) {
    			ioEx.printStackTrace();
    		}
    	}
    }


    /**
     * Reads back an RSSFeed written by one of the Write methods. It returns null at once when the
     * existence check fails. Otherwise it opens the file, reads a single object and casts it to
     * RSSFeed.
     */
    private RSSFeed ReadFeed( String fName ){
    	ObjectInputStream objectIn = null;
    	RSSFeed loadedFeed = null;
    	File file = getBaseContext().getFileStreamPath(fileName);
    	if( ! file.exists() ){
    		return null;
    	}
    	else{
        	FileInputStream fIn = null;
        	try {
            	fIn = openFileInput(fName);   
            	objectIn = new ObjectInputStream(fIn);
        		// Any failure here, such as a corrupt stream, a class mismatch or a bad cast, is
        		// caught below. loadedFeed then stays null.
        		loadedFeed = (RSSFeed)objectIn.readObject();		    				    		
        	} catch (Exception e) {
        		e.printStackTrace();
        	} finally {
        		try {
        			fIn.close();
        		} catch (IOException ioEx) {
        			ioEx.printStackTrace();
        		}
        	}
        	return loadedFeed;
    		}
    	}   
    
    /**
     * Fetches and caches all nine feeds in a fixed order on a background thread. Because the
     * fetches run one after another, the splash screen stays up for the total time of all nine.
     */
    private class AsyncLoadXMLFeed extends AsyncTask<Void, Void, Void> {        	
        @Override
         protected Void doInBackground(Void... params) {
             // Each feed gets a fresh DOMParser. A feed is written only when parsing returns a
             // non-null result with at least one item, so a failed or empty fetch leaves any
             // earlier cache file untouched.
             DOMParser myParser = new DOMParser();
             // The main feed is parsed first. A failure in any later category does not affect
             // which feed is passed on to MainActivity.
             feed = myParser.parseXml(RSSFEEDURL);	       		               
	         if( feed != null )
	         		if ( feed.getItemCount() > 0 )
	         			WriteFeed(feed);

	         DOMParser myParser1 = new DOMParser();
	         // The same null and item-count guard applies to each category below, and each one
	         // writes to its own file.
	         GreatnessFeed = myParser1.parseXml(GREATNESSRSSFEEDURL);	       		               
	         if( GreatnessFeed != null )
	         		if ( GreatnessFeed.getItemCount() > 0 )
	         			WriteGreatness(GreatnessFeed);
	         	         
	         DOMParser myParser2 = new DOMParser();
	         ChristianFeed = myParser2.parseXml(CHRISTIANRSSFEEDURL);	       		               
	         if( ChristianFeed != null )
	         	if ( ChristianFeed.getItemCount() > 0 )
	         		WriteChristian(ChristianFeed);
	         
	         DOMParser myParser3 = new DOMParser();
	         DivineFeed = myParser3.parseXml(DIVINERSSFEEDURL);	       		               
	         if( DivineFeed != null )
	         	if ( DivineFeed.getItemCount() > 0 )
	         		WriteDivine(DivineFeed);

	         DOMParser myParser4 = new DOMParser();
	         FaithFeed = myParser4.parseXml(FAITHRSSFEEDURL);	       		               
	         if( FaithFeed != null )
	         	if ( FaithFeed.getItemCount() > 0 )
	         		WriteFaith(FaithFeed);
	         
	         DOMParser myParser5 = new DOMParser();
	         FinanceFeed = myParser5.parseXml(FINANCERSSFEEDURL);	       		               
	         if( FinanceFeed != null )
	         	if ( FinanceFeed.getItemCount() > 0 )
	         		WriteFinance(FinanceFeed);
	         
	         DOMParser myParser6 = new DOMParser();
	         RelationshipFeed = myParser6.parseXml(RELATIONSHIPRSSFEEDURL);	       		               
	         if( RelationshipFeed != null )
	         	if ( RelationshipFeed.getItemCount() > 0 )
	         		WriteRelationship(RelationshipFeed);
	         
	         DOMParser myParser7 = new DOMParser();
	         SuccessFeed = myParser7.parseXml(SUCCESSRSSFEEDURL);	       		               
	         if( SuccessFeed != null )
	         	if ( SuccessFeed.getItemCount() > 0 )
	         		WriteSuccess(SuccessFeed);
	         
	         DOMParser myParser8 = new DOMParser();
	         VictoryFeed = myParser8.parseXml(VICTORYRSSFEEDURL);	       		               
	         if( VictoryFeed != null )
	         	if ( VictoryFeed.getItemCount() > 0 )
	         		WriteVictory(VictoryFeed);	         

				         
           	   // The task produces no value. Results travel through the activity fields instead.
           	   return null;
         }
         
         /**
          * Runs on the UI thread after every fetch has finished. If the main feed failed to parse,
          * feed is null here and MainActivity is still started with that null extra.
          */
         @Override
         protected void onPostExecute(Void result) {
             super.onPostExecute(result);
             startListActivity(feed);
         }
     }
}

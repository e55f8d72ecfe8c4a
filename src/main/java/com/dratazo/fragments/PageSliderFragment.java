/*
 * Hosts a tabbed pager of eight feed pages. When its view is inflated it takes an RSSFeed and a
 * position from the host activity's intent extras and sets the names of the cached feed files.
 * Once the view exists it styles the tab strip and wires a ViewPager to the inner adapter. For
 * each of the first seven pages the adapter looks for that page's file in the app's private files
 * directory, deserializes an RSSFeed from it with Java object streams and hands it to a page
 * fragment under the "feed" argument key. The eighth page instead reuses the intent's feed. When a
 * page's file is absent, the adapter shows a toast and returns a blank fragment.
 */
package com.dratazo.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.dratazo.R;
import com.dratazo.parser.RSSFeed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class PageSliderFragment extends Fragment {

    /**
     * Read from the tab strip and written back to it unchanged; kept as a field only to carry the
     * value between those two calls.
     */
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Filled from the intent extra "feed" in onCreateView, and handed unchanged to the eighth page
     * rather than read from a file.
     */
    RSSFeed feed;
    /**
     * Filled from the intent extra "pos"; Bundle.getInt yields 0 when that key is absent.
     */
    int pos;

    /**
     * This and the other lifecycle overrides only defer to Fragment, so nothing is kept in the
     * saved-instance bundle; all state here is rebuilt from the intent and the files each time the
     * view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.page_slider, container, false);

        // Precondition: the host activity's intent must carry extras, because getExtras() is
        // dereferenced directly. A missing "feed" key gives null, which the eighth page then
        // receives; a value of another type fails the cast.
        feed = (RSSFeed) getActivity().getIntent().getExtras().get("feed");
        pos = getActivity().getIntent().getExtras().getInt(("pos"));

        // These names must be set before onViewCreated creates the adapter, because getItem and
        // the Read methods read them as the pager builds pages. FileName and greatnessFileName
        // name the same file.
        FileName = "Greatness.ks";
        greatnessFileName = "Greatness.ks";
        christianFileName = "Christian.ks";
        divineFileName = "Divine.ks";
        faithFileName = "Faith.ks";
        financeFileName = "Finance.ks";
        relationshipFileName = "Relationship.ks";
        successFileName = "Success.ks";
        victoryFileName = "Victory.ks";

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tab strip's text, indicator and background colours are set from hex strings;
        // Color.parseColor throws IllegalArgumentException on a malformed string.
        PagerSlidingTabStrip tab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        layoutParams = (RelativeLayout.LayoutParams)tab.getLayoutParams();
        tab.setIndicatorColor(Color.parseColor("#eab62a"));
        tab.setBackgroundColor(Color.parseColor("#005118"));
        tab.setTextColor(Color.parseColor("#ffffff"));
        tab.setLayoutParams(layoutParams);

        ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);

        // The child fragment manager is used because the pages live inside this fragment, so their
        // fragments are managed with this fragment's own lifecycle.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        // The strip builds its tabs from the pager's adapter titles, so the adapter is attached to
        // the pager before the strip is bound to it.
        tab.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Plain names resolved against the app's private files directory, both by getFileStreamPath
     * for the existence checks and by openFileInput for reading.
     */
    String FileName;
    String greatnessFileName;
    String christianFileName;
    String divineFileName;
    String faithFileName;
    String financeFileName;
    String relationshipFileName;
    String successFileName;
    String victoryFileName;

    /**
     * Inner class, so it reads the outer fragment's file-name fields and feed and calls
     * getActivity() on it; it is only used while that fragment is attached.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Positions 0 to 7 index both this array and the branches of getItem, so titles and pages
         * stay paired by order. For example, position 0 is titled "Triumph" and is built from
         * Victory.ks.
         */
        private final String[] TITLES = { "Triumph", "Divine Health", "Finance",  "Christian Life", "Faith", "Relationship", "Success", "Greatness"};

        public MyPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // ViewPager and the tab strip only ask for positions below getCount, so the index
            // stays within the eight titles.
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int index){
            // A page whose feed file is absent stays an empty fragment, under the toast.
            Fragment page = new Fragment();

            if (index == 0)
            {
                // Page 0: when Victory.ks exists, its deserialized feed goes into a TesHealth
                // page; otherwise the toast shows and the blank fragment is returned.
                File victoryfeedFile = getActivity().getBaseContext().getFileStreamPath(victoryFileName);
                if (victoryfeedFile.exists() == false) {
                    // Every branch shows this same text, so an absent cache file is reported to
                    // the user as a lost connection. Since ViewPager builds neighbouring pages
                    // ahead of a swipe, the toast can appear for a page the user has not yet
                    // opened.
                    Toast msg = Toast.makeText(getActivity().getBaseContext(), "No internet connection has been detected! Please check your connection and try again.", Toast.LENGTH_LONG);
                    msg.show();
                }else {
                    // The Read method checks the file's existence again and returns null if the
                    // file disappears or fails to deserialize; in that case the page is still
                    // created, with a null "feed" argument.
                    RSSFeed feeder = ReadVictory(victoryFileName);
                    // The page class differs per branch: TesHealth serves indexes 0, 5 and 6, and
                    // each other index has its own class.
                    page = new TesHealth();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feeder);
                    page.setArguments(bundle);
                }
            }
            else if (index == 1)
            {
                File divinefeedFile = getActivity().getBaseContext().getFileStreamPath(divineFileName);
                if (divinefeedFile.exists() == false) {
                    Toast msg = Toast.makeText(getActivity().getBaseContext(), "No internet connection has been detected! Please check your connection and try again.", Toast.LENGTH_LONG);
                    msg.show();
                }else {
                    RSSFeed feeder = ReadDivine(divineFileName);
                    page = new TesBusiness();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feeder);
                    page.setArguments(bundle);
                }
            }
            else if (index == 2)
            {
                // Worked case for index 2: "Finance.ks" is resolved in the private files
                // directory. If it exists, ReadFinance deserializes it and a TesRelationship page
                // is returned with that feed under "feed", shown under the title "Finance".
                File financefeedFile = getActivity().getBaseContext().getFileStreamPath(financeFileName);
                if (financefeedFile.exists() == false) {
                    Toast msg = Toast.makeText(getActivity().getBaseContext(), "No internet connection has been detected! Please check your connection and try again.", Toast.LENGTH_LONG);
                    msg.show();
                }else {
                    RSSFeed feeder = ReadFinance(financeFileName);
                    page = new TesRelationship();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feeder);
                    page.setArguments(bundle);
                }
            }
            else if (index == 3)
            {
                File christianfeedFile = getActivity().getBaseContext().getFileStreamPath(christianFileName);
                if (christianfeedFile.exists() == false) {
                    Toast msg = Toast.makeText(getActivity().getBaseContext(), "No internet connection has been detected! Please check your connection and try again.", Toast.LENGTH_LONG);
                    msg.show();
                }else {
                    RSSFeed feeder = ReadChristian(christianFileName);
                    page = new TesFamily();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feeder);
                    page.setArguments(bundle);
                }
            }
            else if (index == 4)
            {
                File faithfeedFile = getActivity().getBaseContext().getFileStreamPath(faithFileName);
                if (faithfeedFile.exists() == false) {
                    Toast msg = Toast.makeText(getActivity().getBaseContext(), "No internet connection has been detected! Please check your connection and try again.", Toast.LENGTH_LONG);
                    msg.show();
                }else {
                    RSSFeed feeder = ReadFaith(faithFileName);
                    page = new TesEducation();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feeder);
                    page.setArguments(bundle);
                }
            }
            else if (index == 5)
            {
                File relationshipfeedFile = getActivity().getBaseContext().getFileStreamPath(relationshipFileName);
                if (relationshipfeedFile.exists() == false) {
                    Toast msg = Toast.makeText(getActivity().getBaseContext(), "No internet connection has been detected! Please check your connection and try again.", Toast.LENGTH_LONG);
                    msg.show();
                }else {
                    RSSFeed feeder = ReadRelationship(relationshipFileName);
                    page = new TesHealth();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feeder);
                    page.setArguments(bundle);
                }
            }
            else if (index == 6)
            {
                File successfeedFile = getActivity().getBaseContext().getFileStreamPath(successFileName);
                if (successfeedFile.exists() == false) {
                    Toast msg = Toast.makeText(getActivity().getBaseContext(), "No internet connection has been detected! Please check your connection and try again.", Toast.LENGTH_LONG);
                    msg.show();
                }else {
                    RSSFeed feeder = ReadSuccess(successFileName);
                    page = new TesHealth();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feeder);
                    page.setArguments(bundle);
                }
            }
            else if (index == 7)
            {
                // Only the existence of Greatness.ks gates this page; its contents are never read
                // here, and the page shows the outer feed field instead.
                File feedFile = getActivity().getBaseContext().getFileStreamPath(FileName);
                if (feedFile.exists() == false) {
                    Toast msg = Toast.makeText(getActivity().getBaseContext(), "No internet connection has been detected! Please check your connection and try again.", Toast.LENGTH_LONG);
                    msg.show();
                }else {
                    // This page shows the feed passed in with the activity's intent
                    page = new TesHome();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", feed);
                    page.setArguments(bundle);
                }
            }

            // This is either the configured page fragment or, when the branch's file was missing,
            // the bare Fragment created at the top. FragmentPagerAdapter keeps whichever one it
            // receives for that position.
            return page;
        }

        @Override
        public int getCount() {
            // Eight pages, taken from TITLES. A new title needs a matching index branch in
            // getItem, or that page stays empty.
            return TITLES.length;
        }

        /**
         * Checks for the file named by the FileName field but opens the name passed in. It returns
         * the deserialized feed, or null when that file is absent or any exception occurs while
         * reading.
         */
        private RSSFeed ReadFeeds(String fName) {

            FileInputStream fIn = null;
            RSSFeed _feed = null;


                File feedFile = getActivity().getBaseContext().getFileStreamPath(FileName);

                if (feedFile.exists() == false) {

                } else {
                    try {
                        // openFileInput looks in the same private files directory that
                        // getFileStreamPath used for the existence check.
                        fIn = getActivity().openFileInput(fName);
                        ObjectInputStream objectIn = new ObjectInputStream(fIn);
                        // Reads one serialized object and casts it. An object of another class, a
                        // truncated file or a class-version mismatch throws, is caught below, and
                        // leaves _feed null.
                        _feed = (RSSFeed) objectIn.readObject();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally, so it is released whether or not
                        // deserialization succeeded.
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
         * Same read pattern, checking financeFileName. Its caller passes that same field, so the
         * file checked and the file opened are one and the same.
         */
        private RSSFeed ReadFinance(String fName) {

            FileInputStream fIn = null;
            RSSFeed _feed = null;

            File feedFile = getActivity().getBaseContext().getFileStreamPath(financeFileName);

            if (feedFile.exists() == false) {

            } else {
                try {
                    fIn = getActivity().openFileInput(fName);
                    ObjectInputStream objectIn = new ObjectInputStream(fIn);
                    _feed = (RSSFeed) objectIn.readObject();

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

            return _feed;
        }

        /**
         * Same read pattern for the Christian Life page, checking christianFileName. It returns
         * null when the file is absent or unreadable.
         */
        private RSSFeed ReadChristian(String fName) {

            FileInputStream fIn = null;
            RSSFeed _feed = null;

            File feedFile = getActivity().getBaseContext().getFileStreamPath(christianFileName);

            if (feedFile.exists() == false) {

            } else {
                try {
                    fIn = getActivity().openFileInput(fName);
                    ObjectInputStream objectIn = new ObjectInputStream(fIn);
                    _feed = (RSSFeed) objectIn.readObject();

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

            return _feed;
        }

        /**
         * Same read pattern for the Faith page, checking faithFileName. It returns null when the
         * file is absent or unreadable.
         */
        private RSSFeed ReadFaith(String fName) {

            FileInputStream fIn = null;
            RSSFeed _feed = null;

            File feedFile = getActivity().getBaseContext().getFileStreamPath(faithFileName);

            if (feedFile.exists() == false) {

            } else {
                try {
                    fIn = getActivity().openFileInput(fName);
                    ObjectInputStream objectIn = new ObjectInputStream(fIn);
                    _feed = (RSSFeed) objectIn.readObject();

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

            return _feed;
        }

        /**
         * Same read pattern for the Relationship page, checking relationshipFileName. It returns
         * null when the file is absent or unreadable.
         */
        private RSSFeed ReadRelationship(String fName) {

            FileInputStream fIn = null;
            RSSFeed _feed = null;

            File feedFile = getActivity().getBaseContext().getFileStreamPath(relationshipFileName);

            if (feedFile.exists() == false) {

            } else {
                try {
                    fIn = getActivity().openFileInput(fName);
                    ObjectInputStream objectIn = new ObjectInputStream(fIn);
                    _feed = (RSSFeed) objectIn.readObject();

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

            return _feed;
        }

        /**
         * Same read pattern for the Success page, checking successFileName. It returns null when
         * the file is absent or unreadable.
         */
        private RSSFeed ReadSuccess(String fName) {

            FileInputStream fIn = null;
            RSSFeed _feed = null;

            File feedFile = getActivity().getBaseContext().getFileStreamPath(successFileName);

            if (feedFile.exists() == false) {

            } else {
                try {
                    fIn = getActivity().openFileInput(fName);
                    ObjectInputStream objectIn = new ObjectInputStream(fIn);
                    _feed = (RSSFeed) objectIn.readObject();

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

            return _feed;
        }

        /**
         * Same read pattern for page 0, titled "Triumph", checking victoryFileName. It returns
         * null when the file is absent or unreadable.
         */
        private RSSFeed ReadVictory(String fName) {

            FileInputStream fIn = null;
            RSSFeed _feed = null;

            File feedFile = getActivity().getBaseContext().getFileStreamPath(victoryFileName);

            if (feedFile.exists() == false) {

            } else {
                try {
                    fIn = getActivity().openFileInput(fName);
                    ObjectInputStream objectIn = new ObjectInputStream(fIn);
                    _feed = (RSSFeed) objectIn.readObject();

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

            return _feed;
        }

        /**
         * Same read pattern for page 1, titled "Divine Health", checking divineFileName. It
         * returns null when the file is absent or unreadable.
         */
        private RSSFeed ReadDivine(String fName) {

            FileInputStream fIn = null;
            RSSFeed _feed = null;

            File feedFile = getActivity().getBaseContext().getFileStreamPath(divineFileName);

            if (feedFile.exists() == false) {

            } else {
                try {
                    fIn = getActivity().openFileInput(fName);
                    ObjectInputStream objectIn = new ObjectInputStream(fIn);
                    _feed = (RSSFeed) objectIn.readObject();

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

            return _feed;
        }

    }

}

/*
 * Runs the app's main screen: a side menu with matching left and right item sets, a title bar with
 * shortcut icons, and a fragment container whose content changeFragment swaps. At creation it
 * fetches categories on a background task into the shared Vars category list, then turns them into
 * quick-action entries that open the category screen, or hides the category icon when the list
 * comes back empty. The static page flag records whether a non-home fragment is showing, so back
 * goes home first and asks before exiting only from home. On resume, a pending notification count
 * leads to a dialog showing the stored notification title, message and link.
 */
package com.jalmetra.shopperSurprises;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetra.flcsv.global.Vars;
import com.jalmetra.flcsv.menu.ActionItem;
import com.jalmetra.flcsv.menu.QuickAction;
import com.jalmetra.flcsv.utils.JSONParser;
import com.jalmetra.flcsv.utils.Utils;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every side-menu item through onClick, while the title-bar
 * button and icons use their own anonymous listeners.
 */
public class ActivityHome extends FragmentActivity implements View.OnClickListener {
    /**
     * These views are static so other screens can reach them, and each onCreate overwrites them
     * with the views of the newest instance.
     */
    public static TextView tvTitle;
    public static LinearLayout llytop;
    /**
     * 0 while the home fragment is shown and 1 for any other fragment; onBackPressed reads it to
     * choose between returning home and asking to exit.
     */
    public static int page = 0;
    public static ImageView img_category, img_trolly, img_basket,img_Add;

    /**
     * Popup with one entry per category, filled in getCategoryList.onPostExecute and shown from
     * the category icon.
     */
    QuickAction quickAction;
    /**
     * One parser is shared by the category task and the terms task. Both tasks also overwrite
     * resultArray.
     */
    JSONParser jParser = new JSONParser();
    JSONArray resultArray = null;
    ProgressDialog pDialog;
    /**
     * Created in setUpMenu, which must run before changeFragment or dispatchTouchEvent use it.
     */
    private ResideMenu resideMenu;
    /**
     * Left-side items; each has a twin ending in 1 on the right side, and onClick treats the two
     * in a pair the same way.
     */
    private ResideMenuItem itemHome;
    private ResideMenuItem itemFavorites;
    private ResideMenuItem itemHyperMarket;
    private ResideMenuItem itemSuperMarket;
    private ResideMenuItem itemShoppingList;
    private ResideMenuItem itemMyCards;
    private ResideMenuItem itemRegister;
    private ResideMenuItem itemTerms;
    private ResideMenuItem itemSetting;
    private ResideMenuItem itemNearMe;

    private ResideMenuItem itemHome1;
    private ResideMenuItem itemFavorites1;
    private ResideMenuItem itemHyperMarket1;
    private ResideMenuItem itemSuperMarket1;
    private ResideMenuItem itemShoppingList1;
    private ResideMenuItem itemMyCards1;
    private ResideMenuItem itemRegister1;
    private ResideMenuItem itemTerms1;
    private ResideMenuItem itemSetting1;
    private ResideMenuItem itemNearMe1;
    private ResideMenuItem itemShare;
    private ResideMenuItem itemShare1;
    /**
     * 0 means the title-bar button will open the left menu next, and 1 means it will close it.
     * The menu listener keeps it in step however the menu opens or closes.
     */
    private int slideId = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sliding_menu);

        // The menu is built first because changeFragment calls resideMenu.clearIgnoredViewList and
        // would hit a null field otherwise.
        setUpMenu();
        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was showing, and adding home would replace it.
        if (savedInstanceState == null)
            changeFragment(new FragmentHome());

        quickAction = new QuickAction(this, 1);
        llytop = (LinearLayout) findViewById(R.id.layout_top);

        img_category = (ImageView) findViewById(R.id.menuImgMenu);
        img_category.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // With no network an alert is shown and nothing is fetched.
                if (!isOnline()) {
                    Utils.alertNoNetwork(ActivityHome.this);
                } else {
                    // Categories already loaded are shown at once; otherwise a new fetch starts,
                    // and the popup appears only on a later tap after the fetch has filled it.
                    if (Vars.arrtL_categoryList.size() > 0) {
                        quickAction.show(v);
                    } else {
                        new getCategoryList().execute();
                    }
                }


            }
        });
        // Starts loading categories at startup so the first tap on the category icon can usually
        // show the popup straight away.
        if (!isOnline()) {
            Utils.alertNoNetwork(ActivityHome.this);
        } else {
            new getCategoryList().execute();
        }

        tvTitle = (TextView) findViewById(R.id.homeTvTitle);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A positive count means a notification arrived; getNewNotification resets it to 0, so the
        // dialog appears once per count.
        if (Vars.newNotification > 0){
            new getNewNotification().execute();
        }
    }



    /**
     * Returns true whenever the system reports an active network; the connection state of that
     * network is not examined.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null);
    }


    /**
     * Fills the shared category list off the UI thread, then builds the quick-action entries on
     * the UI thread.
     */
    private class getCategoryList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Empties the shared list first so that a repeated fetch replaces the entries
                // instead of appending duplicates.
                if (Vars.arrtL_categoryList.size() > 0) {
                    Vars.arrtL_categoryList.clear();
                }
                getDataFromServer();
            } catch (Exception e) {
                // Errors are swallowed, so a failed fetch leaves the list empty and onPostExecute
                // hides the category icon.
                e.getMessage();
            }

            return null;
        }

        private void getDataFromServer() {

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();


                // A GET with no parameters to the server path plus GetCategory; the reply is
                // expected to hold a category array.
                JSONObject json = jParser.makeHttpRequest(Vars.webPath + "GetCategory", "GET", params);

                try {

                    // A null reply or a missing key throws here, and the catches below leave the
                    // list empty.
                    resultArray = json.getJSONArray("category");


                    // Each element becomes a map with id and type; a missing key throws and ends
                    // the loop, keeping the entries already added.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject c = resultArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("id", c.getString("id"));
                        map.put("type", c.getString("type"));


                        // adding HashMap to ArrayList
                        Vars.arrtL_categoryList.add(map);

                    }

                } catch (NullPointerException ne) {
                    ne.getMessage();
                } catch (Exception e) {
                    e.getMessage();
                }
            } catch (Exception e) {
                e.getMessage();
            }

        }

        /**
         * Runs on the UI thread, so it may touch the popup and the icon; with 3 categories it adds
         * 3 entries with ids 0, 1 and 2.
         */
        protected void onPostExecute(Void unused) {
            if (Vars.arrtL_categoryList.size() > 0) {
                for (int i = 0; i < Vars.arrtL_categoryList.size(); i++) {
                    // The action id is the list index, the label is the category type, and every
                    // entry shares the bag icon.
                    ActionItem nextItem = new ActionItem(i, Vars.arrtL_categoryList.get(i).get("type"), getResources().getDrawable(R.drawable.bag_ic));
                    quickAction.addActionItem(nextItem);
                    // The same listener is set again on each pass and is identical every time.
                    quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction source, int pos, int actionId) {


                            // Stores the tapped position in the shared Vars.catPos before opening
                            // the category screen.
                            Vars.catPos = pos;
                            Intent intent = new Intent(ActivityHome.this, ActivityCategory.class);
                            startActivity(intent);
                            // Finishing removes the home screen from the back stack, so back from
                            // the category screen does not return here.
                            ActivityHome.this.finish();

                        }
                    });

                    quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            } else {
                // INVISIBLE hides the icon but keeps its space in the title bar, so the other
                // icons stay where they are.
                img_category.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Does no work in the background; it only shows a progress dialog and then, on the UI thread,
     * clears the counter and shows the notification dialog.
     */
    private class getNewNotification extends AsyncTask<String, Integer, Double> {

        private ProgressDialog Dialog = new ProgressDialog(ActivityHome.this);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait...");
            Dialog.setCanceledOnTouchOutside(false);
            Dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Double doInBackground(String... params) {

            return null;
        }

        protected void onPostExecute(Double result) {
            try {
                // Reset before the dialog is built so a later onResume does not show the same
                // notification again.
                Vars.newNotification = 0;
                dialogBox();
               Dialog.dismiss();
            }catch (Exception e){

            }
        }
    }

    /**
     * Builds the notification dialog from the shared title, message and link, hiding each view
     * whose text is empty.
     */
    private void dialogBox() {
        final Dialog dialog = new Dialog(ActivityHome.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);


        TextView gcmTital = (TextView) dialog.findViewById(R.id.dialogTvTital);
        if (Vars.gcmTital.length() > 0) {
            gcmTital.setText(Vars.gcmTital);
        } else {
            gcmTital.setVisibility(View.GONE);
        }

        TextView text = (TextView) dialog.findViewById(R.id.dialogTvMsg);
        if (Vars.gcmMsg.length() > 0) {
            text.setText(Vars.gcmMsg);
        } else {
            text.setVisibility(View.GONE);
        }

        final TextView textUrl = (TextView) dialog.findViewById(R.id.dialogTvUrl);
        if (Vars.gcmUrl.length() > 0) {
            textUrl.setText(Vars.gcmUrl);
        } else {
            textUrl.setVisibility(View.GONE);
        }
        textUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (textUrl.getText().toString().trim().contains("http://") || textUrl.getText().toString().trim().contains("https://")) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + textUrl.getText().toString().trim()));
                        startActivity(browserIntent);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else if (textUrl.getText().toString().trim().contains("www")) {
                    // no scheme given, so assume plain http
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + textUrl.getText().toString().trim()));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        });

        // Shown before the button is wired; the button already exists because setContentView
        // inflated the layout.
        dialog.show();

        Button declineButton = (Button) dialog.findViewById(R.id.dialogBtnOk);
        declineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the side menu, wires the title-bar toggle and the market and add-card icons; onCreate
     * calls it once, before the first fragment change.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        // Scale factor the menu library applies to the content while a menu is open.
        resideMenu.setScaleValue(0.6f);


        itemHome = new ResideMenuItem(this, R.drawable.ic_home, "Home");
        itemFavorites = new ResideMenuItem(this, R.drawable.ic_fav, "Favorites");
        itemHyperMarket = new ResideMenuItem(this, R.drawable.ic_hm, "Hypermarkets");
        itemSuperMarket = new ResideMenuItem(this, R.drawable.ic_sm, "Supermarkets");
        itemShoppingList = new ResideMenuItem(this, R.drawable.ic_shopping_list, "Shopping Lists");
        itemMyCards = new ResideMenuItem(this, R.drawable.ic_mycards, "My Shopping Cards");
        itemRegister = new ResideMenuItem(this, R.drawable.ic_register, "Register");

        itemHome1 = new ResideMenuItem(this, R.drawable.ic_home, "Home");
        itemFavorites1 = new ResideMenuItem(this, R.drawable.ic_fav, "Favorites");
        itemHyperMarket1 = new ResideMenuItem(this, R.drawable.ic_hm, "Hypermarkets");
        itemSuperMarket1 = new ResideMenuItem(this, R.drawable.ic_sm, "Supermarkets");
        itemShoppingList1 = new ResideMenuItem(this, R.drawable.ic_shopping_list, "Shopping Lists");
        itemMyCards1 = new ResideMenuItem(this, R.drawable.ic_mycards, "My Shopping Cards");
        itemRegister1 = new ResideMenuItem(this, R.drawable.ic_register, "Register");

        // Share, Terms, Settings and Near By Me each get a left and right copy like the items
        // above.
        itemShare1 = new ResideMenuItem(this, R.drawable.share_ic, "Share");
        itemShare = new ResideMenuItem(this, R.drawable.share_ic, "Share");
        itemTerms = new ResideMenuItem(this, R.drawable.ic_term, "Terms & Conditions");
        itemTerms1 = new ResideMenuItem(this, R.drawable.ic_term, "Terms & Conditions");
        itemSetting = new ResideMenuItem(this, R.drawable.ic_setting, "Settings");
        itemSetting1 = new ResideMenuItem(this, R.drawable.ic_setting, "Settings");
        itemNearMe = new ResideMenuItem(this, R.drawable.ic_nearbyme, "Near By Me");
        itemNearMe1 = new ResideMenuItem(this, R.drawable.ic_nearbyme, "Near By Me");

        // Every menu item routes to this activity's onClick, which tells them apart by identity.
        itemHome.setOnClickListener(this);
        itemFavorites.setOnClickListener(this);
        itemHyperMarket.setOnClickListener(this);
        itemSuperMarket.setOnClickListener(this);
        itemShoppingList.setOnClickListener(this);
        itemMyCards.setOnClickListener(this);
        itemRegister.setOnClickListener(this);
        itemShare.setOnClickListener(this);
        itemShare1.setOnClickListener(this);
        itemTerms.setOnClickListener(this);
        itemTerms1.setOnClickListener(this);
        itemSetting.setOnClickListener(this);
        itemSetting1.setOnClickListener(this);
        itemNearMe.setOnClickListener(this);
        itemNearMe1.setOnClickListener(this);

        itemHome1.setOnClickListener(this);
        itemFavorites1.setOnClickListener(this);
        itemHyperMarket1.setOnClickListener(this);
        itemSuperMarket1.setOnClickListener(this);
        itemShoppingList1.setOnClickListener(this);
        itemMyCards1.setOnClickListener(this);
        itemRegister1.setOnClickListener(this);


        // The left side lists the items in this order, and the right side repeats the same order
        // with the twin items.
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemFavorites, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemHyperMarket, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemSuperMarket, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemNearMe, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemShoppingList, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemMyCards, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemRegister, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemSetting, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemTerms, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemShare, ResideMenu.DIRECTION_LEFT);

        resideMenu.addMenuItem(itemHome1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemFavorites1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemHyperMarket1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemSuperMarket1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemNearMe1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemShoppingList1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemMyCards1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemRegister1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemSetting1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemTerms1, ResideMenu.DIRECTION_RIGHT);
        resideMenu.addMenuItem(itemShare1, ResideMenu.DIRECTION_RIGHT);


        // The toggle only ever opens the left side; closing uses closeMenu, which closes whichever
        // side is open.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slideId == 0) {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                    slideId = 1;
                } else {
                    resideMenu.closeMenu();
                    slideId = 0;
                }
            }
        });


        // Both market shortcuts set page to 1 so that back returns to home rather than offering to
        // exit.
        img_basket = (ImageView) findViewById(R.id.menu_img_basket);
        img_basket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                page = 1;
                changeFragment(new FragmentSuperMarket());

            }
        });

        img_trolly = (ImageView) findViewById(R.id.menu_img_trolly);
        img_trolly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                page = 1;
                changeFragment(new FragmentHyperMarket());

            }
        });

        img_Add = (ImageView) findViewById(R.id.mycardImgAdd);
        img_Add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared edit flag is cleared before the add-card screen opens.
                Vars.isEdit = 0;
                Intent intent = new Intent(ActivityHome.this, ActivityAddMyCard.class);
                startActivity(intent);
            }
        });
    }

    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
            slideId = 1;
        }

        @Override
        public void closeMenu() {
            slideId = 0;
        }
    };

    /**
     * Every touch goes to the menu first so it can detect swipe gestures; the menu decides what
     * reaches the views underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {

        // Fragment choices set page to 0 only for home and 1 for the rest; the shopping list and
        // share open other screens and leave page unchanged.
        if (view == itemHome || view == itemHome1) {
            page = 0;
            changeFragment(new FragmentHome());
        } else if (view == itemNearMe || view == itemNearMe1) {
            page = 1;
            changeFragment(new FragmentNearByMe());
        } else if (view == itemFavorites || view == itemFavorites1) {
            page = 1;
            changeFragment(new FragmentFavourites());
        } else if (view == itemHyperMarket||view ==itemHyperMarket1) {
            page = 1;
            changeFragment(new FragmentHyperMarket());
        } else if (view == itemSuperMarket ||view==itemSuperMarket1) {
            page = 1;
            changeFragment(new FragmentSuperMarket());
        } else if (view == itemShoppingList||view==itemShoppingList1) {
            // Opens a separate activity rather than a fragment, so back from it returns to
            // whatever fragment was showing.
            Intent intent = new Intent(ActivityHome.this, NoteList.class);
            startActivity(intent);
        } else if (view == itemMyCards ||view== itemMyCards1) {
            page = 1;
            changeFragment(new fragmentMyCards());
        } else if (view == itemRegister ||view== itemRegister1) {
            page = 1;
            changeFragment(new FragmentRegister());
        } else if (view == itemShare || view == itemShare1) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Vars.shareSub);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Vars.shareMessage);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (view == itemTerms || view == itemTerms1) {
            // Terms need the server, so they are skipped with an alert when offline.
            if (!isOnline()) {
                Utils.alertNoNetwork(ActivityHome.this);
            } else {
                new getTermsAndConditions().execute();
            }
        } else if (view == itemSetting || view == itemSetting1) {
            page = 1;
            changeFragment(new FragmentSetting());
        }
        // Runs after every branch, so choosing any item also closes the menu.
        resideMenu.closeMenu();

    }


    /**
     * Fetches the terms text and shows it in a dialog; it reuses the shared parser and
     * resultArray, like getCategoryList.
     */
    private class getTermsAndConditions extends AsyncTask<Void, Void, Void> {

        /**
         * Stays empty if the fetch fails, so the dialog then opens with no text.
         */
        String tc = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                getDataFromServer();
            } catch (Exception e) {
                e.getMessage();
            }

            return null;
        }

        private void getDataFromServer() {

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();


                JSONObject json = jParser.makeHttpRequest(Vars.webPath + "gettc", "GET", params);


                try {

                    // Only the first element's tc field is read; an empty array throws and leaves
                    // tc empty.
                    resultArray = json.getJSONArray("tc");

                    JSONObject c = resultArray.getJSONObject(0);

                    tc = c.getString("tc");

                } catch (NullPointerException ne) {
                    ne.getMessage();
                } catch (Exception e) {
                    e.getMessage();
                }
            } catch (Exception e) {
                e.getMessage();
            }

        }

        protected void onPostExecute(Void unused) {
            try {

                final Dialog dialog = new Dialog(ActivityHome.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dilog_msg);

                TextView ok = (TextView) dialog.findViewById(R.id.dgMsgTvOk);
                TextView msg = (TextView) dialog.findViewById(R.id.dgMsgTv);
                // Html.fromHtml renders any HTML markup in the server text as styled text.
                msg.setText(Html.fromHtml(tc));

                ok.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            } catch (Exception e) {

            }

        }

    }


    /**
     * Replaces the current fragment in the main container under the tag fragment; commit is
     * asynchronous, so the swap happens after this method returns.
     */
    public void changeFragment(Fragment targetFragment) {
        // Ignored views are registered by the fragment being replaced, so the list is cleared
        // before it goes.
        resideMenu.clearIgnoredViewList();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * Lets hosted fragments reach the menu, for example to register views the swipe gesture should
     * ignore.
     */
    public ResideMenu getResideMenu() {
        return resideMenu;
    }


    @Override
    public void onBackPressed() {
        // From any other fragment, back first returns to home and resets the flag, so a second
        // back reaches the exit dialog.
        if (page == 1) {
            page = 0;
            changeFragment(new FragmentHome());
        } else {
            final Dialog dialog = new Dialog(ActivityHome.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dilog_exit);

            TextView no = (TextView) dialog.findViewById(R.id.no);
            TextView yes = (TextView) dialog.findViewById(R.id.yes);

            no.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            yes.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // On exit, the LazyList folder on external storage is deleted along with its
                    // contents.
                    File f = new File(Environment.getExternalStorageDirectory() + "/LazyList");
                    recursiveDelete(f);
                    File folder = new File(Environment.getExternalStorageDirectory() + "/.FLCSV");
                    if (folder.exists()) {
                        File newfile = new File(folder.getParent(), ".FLCSV");
                        folder.renameTo(newfile);
                    }

                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Deletes depth-first, children before parents, because File.delete fails on a directory that
     * still has entries; a path that does not exist is neither a directory nor deletable, so
     * nothing happens.
     */
    private void recursiveDelete(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                recursiveDelete(child);
            }
        }
        fileOrDirectory.delete();
    }

}

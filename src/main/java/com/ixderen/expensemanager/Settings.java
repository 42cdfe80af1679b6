/*
 * Shows a settings screen with three fixed entries (change password, edit profile, change
 * language) above a banner ad area. onCreate builds the list, loads user details and the saved
 * language from Session, starts the advertisement service, then creates an AdMob banner and a
 * Facebook banner. The Facebook view is attached to the shared container only when AdMob reports a
 * load failure. Tapping an entry either opens another activity and finishes this one, or opens a
 * dialog that stores a new locale in Session and relaunches this activity; back always returns to
 * MainActivity.
 */
package com.ixderen.expensemanager;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.AdverticementAPICallingService;
import com.ixderen.expensemanager.Utils.ClsCommon;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.SharePrefrClass;
import com.ixderen.expensemanager.Utils.UserService;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings extends AppCompatActivity {
    UserService userService;
    private ImageButton ibtnBack;
    /**
     * Labels are matched by text in the item click listener and by index in the adapter, where
     * index 2 gets the current-language caption, so renaming or reordering entries must update
     * both places.
     */
    public String items[] = {"Change Password", "Edit Profile", "Change Language"};
    ListView lv;
    Session session;
    /**
     * Replaced in onCreate by the session's user details; the empty map only covers the time
     * before that assignment.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();
    AdView mAdView;
    RelativeLayout rlAdContainer;
    SharePrefrClass sharePrefrClass;
    /**
     * Created by bindAdvertisementFB and read both from the AdMob failure callback and from
     * onDestroy.
     */
    private com.facebook.ads.AdView mAdViewFB;

    /**
     * Builds the AdMob banner and adds it to rlAdContainer, taking the unit id stored by
     * SharePrefrClass when it holds one and the ClsCommon default otherwise; rlAdContainer and
     * sharePrefrClass must already be assigned, as onCreate does before calling.
     */
    public void bindAdvertisement() {
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);

        ClsCommon.printLogW("Check", " Check " + sharePrefrClass.isContains());

        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }

        mAdView.loadAd(ClsCommon.GetAdRequest());
        rlAdContainer.addView(mAdView);

        // Fall back to the Facebook banner when the AdMob banner fails
        mAdView.setAdListener(new AdListener() {
            // Reads mAdViewFB, which onCreate creates right after this method returns; the parent
            // check stops a repeated failure from adding the same view twice, which Android
            // rejects with an exception.
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (mAdViewFB.getParent() == null) {
                    rlAdContainer.addView(mAdViewFB);
                }
            }
        });
    }

    /**
     * Creates a 50dp-high Facebook banner and starts loading it without attaching it; attaching is
     * left to the AdMob failure listener.
     */
    public void bindAdvertisementFB() {
        mAdViewFB = new com.facebook.ads.AdView(this, "YOUR_FB_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        AdSettings.addTestDevices(new ArrayList<String>());

        mAdViewFB.loadAd();
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged, so a failed Facebook banner simply shows nothing.
                ClsCommon.printLogW("Ads Error:", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        mAdViewFB.setAdListener(adListener);


    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The runtime check guards the Lollipop-only status bar call; the annotation on onCreate
        // only covers that guarded call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // The adapter reads session in getView, and session is assigned a few lines below; rows
        // are drawn only after onCreate returns, so it is set by then.
        lv = findViewById(R.id.lv);
        ReportAdapter adp = new ReportAdapter();
        lv.setAdapter(adp);


        userService = APIUtils.getUserService(this);
        session = new Session(this);
        hashMap = session.getUserDetails();

        ibtnBack = findViewById(R.id.ibtnBack);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Chooses the action from the row's displayed text rather than the position i, so
                // it depends on tv_item holding exactly one of the items labels.
                String item = ((TextView) view.findViewById(R.id.tv_item)).getText().toString();
                if (item.equals("Change Password")) {
                    Intent i1 = new Intent(Settings.this, ChangePassword.class);
                    startActivity(i1);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    // Finishing removes Settings from the back stack behind the opened screen.
                    finish();
                } else if (item.equals("Edit Profile")) {
                    Intent i1 = new Intent(Settings.this, UpdateProfile.class);
                    startActivity(i1);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                } else if (item.equals("Change Language")) {
                    changeLanguage();
                }
            }
        });

        rlAdContainer = findViewById(R.id.adViewBanner);
        sharePrefrClass = new SharePrefrClass(getApplicationContext());

        // Picks the stored AdMob app id when SharePrefrClass has one, else the ClsCommon default,
        // mirroring the unit id choice in bindAdvertisement.
        if (sharePrefrClass.isContains()) {
            MobileAds.initialize(getApplicationContext(), sharePrefrClass.getAdvAppId());
        } else {
            MobileAds.initialize(getApplicationContext(), ClsCommon.ADV_APP_ID);
        }

        Intent i = new Intent(getApplicationContext(), AdverticementAPICallingService.class);
        getApplicationContext().startService(i);

        // Order matters: the AdMob banner is built first, then the Facebook view its failure
        // listener needs; onDestroy later relies on both views existing.
        bindAdvertisement();
        bindAdvertisementFB();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes this one with a left-to-right slide, the reverse of the
        // transition used when leaving through the list entries.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }

    /**
     * Serves the fixed items array; getItem returns the position itself, not the label.
     */
    class ReportAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return items.length;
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
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_report, parent, false);
            TextView tvTitle = v.findViewById(R.id.tv_item);
            tvTitle.setText(items[position]);

            // Row 2 also shows the current language: session codes hi and gu map to their
            // native-script names, and any other code, including en, shows English.
            if (position == 2) {
                TextView tvCurrentLang = v.findViewById(R.id.tv_currant_lang);
                tvCurrentLang.setVisibility(View.VISIBLE);
                if (session.getLanguage().equalsIgnoreCase("hi")) {
                    tvCurrentLang.setText("हिंदी");
                } else if (session.getLanguage().equalsIgnoreCase("gu")) {
                    tvCurrentLang.setText("ગુજરાતી");
                } else {
                    tvCurrentLang.setText("English");
                }
            }
            return v;
        }
    }

    /**
     * Opens a title-less dialog with a transparent background and one radio button per language,
     * pre-checks the saved one, and on confirm compares the picked code with the saved code to
     * decide between restarting and a toast.
     */
    public void changeLanguage() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.languagedialogue);
        dialog.setCanceledOnTouchOutside(true);


        RadioButton rbhindi = dialog.findViewById(R.id.rbhindi);
        RadioButton rbgujrati = dialog.findViewById(R.id.rbgujrati);
        RadioButton rbenglish = dialog.findViewById(R.id.rbenglish);
        final RadioGroup selected = dialog.findViewById(R.id.selectedlang);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        Button btnNo = dialog.findViewById(R.id.btn_no);

        // Pre-checks the button for the saved language, with English as the fallback for any other
        // code.
        if (session.getLanguage().equalsIgnoreCase("gu")) {
            rbgujrati.setChecked(true);
        } else if (session.getLanguage().equalsIgnoreCase("hi")) {
            rbhindi.setChecked(true);
        } else {
            rbenglish.setChecked(true);
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = selected.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioButton = dialog.findViewById(selectedId);
                String oldlanguage = session.getLanguage();
                String newlanguage = "";
                // Maps the checked button's label back to a code, so the labels in
                // languagedialogue must match these strings; any other label yields en. Example:
                // saved gu, English checked, newlanguage en differs from gu, so the locale is
                // saved and the activity restarts.
                if (radioButton.getText().toString().equalsIgnoreCase("हिंदी")) {
                    newlanguage = "hi";
                } else if (radioButton.getText().toString().equalsIgnoreCase("ગુજરાતી")) {
                    newlanguage = "gu";
                } else {
                    newlanguage = "en";
                }
                if (!newlanguage.equals(oldlanguage)) {
                    dialog.dismiss();
                    session.setLocale(newlanguage);
                    // Finishing and relaunching the same intent rebuilds the screen so its views
                    // and resources load under the new locale.
                    finish();
                    startActivity(getIntent());
                } else {
                    Toast.makeText(Settings.this, "Language already selected!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releases both banners before the activity is torn down; both were created in onCreate,
        // so neither field is null here.
        mAdView.destroy();
        mAdViewFB.destroy();
        super.onDestroy();
    }
}

/*
 * Collects a display name and a gender choice, saves them through Constant.updateNameAndGender,
 * then opens HomeActivity and finishes. When the launching intent carries isEdit true, the fields
 * are first filled from the shared preferences. The three gender TextViews act as one selector:
 * each click handler repaints all three backgrounds and sets the two boolean flags, and the submit
 * handler turns those flags into a numeric code. A banner ad is added to linearAdsBanner only when
 * Constant.isConnected reports a connection, and onDestroy releases it.
 */
package com.normerio.random.live.video.call.livechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class GetInfoActivity extends AppCompatActivity {
   
    /**
     * Created only by addBannerAds, so it stays null when the device is offline; onDestroy checks
     * for that.
     */
    AdView adView;
    /**
     * genderMale and genderFemale together encode the choice, and no handler sets both true; both
     * false means other.
     */
    boolean genderFemale;
    boolean genderMale;


    EditText edit_name;
    RadioGroup radioGroupGender;
    TextView txtSubmit;

TextView tv_male;
TextView tv_female;
TextView tv_other;


/**
 * Defaults to male, so submitting without tapping a gender saves code 1.
 */
public GetInfoActivity() {
    this.genderMale = true;
    this.genderFemale = false;
}

@Override 
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.profile_activity);

    this.edit_name = findViewById(R.id.edit_name);
    this.radioGroupGender = findViewById(R.id.radioGroupGender);
    this.txtSubmit = findViewById(R.id.txtSubmit);

    tv_male = findViewById(R.id.tv_male);
    tv_female = findViewById(R.id.tv_female);
    tv_other = findViewById(R.id.tv_other);

    // Only the edit flow prefills; a first entry keeps the constructor's male default and does not
    // touch the name field.
    if (getIntent().getBooleanExtra("isEdit", false)) {
        String name = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE).getString(Constant.NAME_PREF_KEY, "");
        // Stored gender codes: 1 = male, 2 = female, 3 = other
        int gender = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE).getInt(Constant.GENDER_PREF_KEY, 1);

        this.edit_name.setText(name);
        // Any stored value other than 2 or 3, including the default 1 used when nothing is saved,
        // falls through to the male branch.
        if (gender == 2) {

            tv_male.setBackground(getDrawable(R.drawable.bg_gender_de_select));
            tv_female.setBackground(getDrawable(R.drawable.bg_gender_selected));
            tv_other.setBackground(getDrawable(R.drawable.bg_gender_de_select));


            // The radio group mirrors the stored value, but the saved code is built only from the
            // boolean flags.
            this.radioGroupGender.check(R.id.radioFemale);
            this.genderFemale = true;
            this.genderMale = false;
        } else if (gender == 3) {
            tv_male.setBackground(getDrawable(R.drawable.bg_gender_de_select));
            tv_female.setBackground(getDrawable(R.drawable.bg_gender_de_select));
            tv_other.setBackground(getDrawable(R.drawable.bg_gender_selected));

            this.radioGroupGender.check(R.id.radioOther);
            this.genderMale = false;
            this.genderFemale = false;
        } else {

            tv_male.setBackground(getDrawable(R.drawable.bg_gender_selected));
            tv_female.setBackground(getDrawable(R.drawable.bg_gender_de_select));
            tv_other.setBackground(getDrawable(R.drawable.bg_gender_de_select));

            this.radioGroupGender.check(R.id.radiomale);
            this.genderMale = true;
            this.genderFemale = false;
        }
    }

    // Connectivity is tested here and again inside addBannerAds, so an offline start adds no ad
    // view.
    if ( Constant.isConnected(this)) {
        addBannerAds();
    }
    this.txtSubmit.setOnClickListener(new View.OnClickListener() { 
        @Override 
        public void onClick(View v) {
            // A name of only spaces counts as empty, and the same trimmed text is what gets saved,
            // e.g. "  Ann " is stored as "Ann".
            if (GetInfoActivity.this.edit_name.getText().toString().trim().equals("")) {
                GetInfoActivity.this.edit_name.setError("Enter display name");
                GetInfoActivity.this.edit_name.requestFocus();
                return;
            }
            // The code starts at 3 (other) and is overwritten only when a flag is set; female is
            // tested before male.
            int gender = 3;
            if (GetInfoActivity.this.genderFemale) {
                gender = 2;
            } else if (GetInfoActivity.this.genderMale) {
                gender = 1;
            }
            Constant.updateNameAndGender(GetInfoActivity.this, gender, GetInfoActivity.this.edit_name.getText().toString().trim());
            // finish() after starting HomeActivity keeps this screen from staying beneath it in
            // the back stack.
            Intent intent = new Intent(GetInfoActivity.this, HomeActivity.class);
            GetInfoActivity.this.startActivity(intent);
            GetInfoActivity.this.finish();
        }
    });

    // Each selector handler repaints all three views so that exactly one shows the selected
    // drawable, then sets the flags to match.
    tv_male.setOnClickListener(v -> {
        tv_male.setBackground(getDrawable(R.drawable.bg_gender_selected));
        tv_female.setBackground(getDrawable(R.drawable.bg_gender_de_select));
        tv_other.setBackground(getDrawable(R.drawable.bg_gender_de_select));

        GetInfoActivity.this.genderFemale = false;
        GetInfoActivity.this.genderMale = true;
    });

    tv_female.setOnClickListener(v -> {
        tv_male.setBackground(getDrawable(R.drawable.bg_gender_de_select));
        tv_female.setBackground(getDrawable(R.drawable.bg_gender_selected));
        tv_other.setBackground(getDrawable(R.drawable.bg_gender_de_select));

        GetInfoActivity.this.genderFemale = true;
        GetInfoActivity.this.genderMale = false;
    });

    // Other clears both flags, which the submit handler maps to code 3.
    tv_other.setOnClickListener(v -> {
        tv_male.setBackground(getDrawable(R.drawable.bg_gender_de_select));
        tv_female.setBackground(getDrawable(R.drawable.bg_gender_de_select));
        tv_other.setBackground(getDrawable(R.drawable.bg_gender_selected));

        GetInfoActivity.this.genderFemale = false;
        GetInfoActivity.this.genderMale = false;
    });

}

     void addBannerAds() {
        LinearLayout adLayout = findViewById(R.id.linearAdsBanner);
        // Clearing first keeps repeated calls from stacking banners in the container.
        adLayout.removeAllViews();
        if( Constant.isConnected(this)) {
            this.adView=new AdView(GetInfoActivity.this, getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
            adLayout.addView(this.adView);
            this.adView.loadAd();
        }
    }
    @Override 
    public void onDestroy() {
        // The banner is null when none was created, e.g. when the device was offline at startup.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    
}
}

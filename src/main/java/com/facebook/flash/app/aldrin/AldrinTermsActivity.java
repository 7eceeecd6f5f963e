package com.facebook.flash.app.aldrin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.aldrin.config.AldrinConfig;

/**
 * The launch screen of the Aldrin build (AldrinConfig.getLaunchActivity): the terms and the data
 * policy, linked, and Continue, which opens the app's launcher screen.
 */
public class AldrinTermsActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER);
    layout.setPadding(padding, padding, padding, padding);

    TextView terms = new TextView(this);
    terms.setGravity(Gravity.CENTER);
    terms.setText(new AldrinConfig().getSpannableTitle(this, getResources()));
    terms.setMovementMethod(LinkMovementMethod.getInstance());
    layout.addView(terms);

    Button continueButton = new Button(this);
    continueButton.setText(R.string.aldrin_continue);
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The app's launcher screen (MainActivity), which asks for a login when there is none.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
          startActivity(launch);
        }
        finish();
      }
    });
    layout.addView(continueButton);
    setContentView(layout);
  }
}

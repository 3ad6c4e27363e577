/*
 * Shows the rent or sale home screen, chosen by the stored user_type value, and sends taps on its
 * category cards into the rental library's posting flow. onCreate binds the views, colours the
 * toolbar and calls lay_change, which hides the second category row for sale users. A category tap
 * in click_fun saves its number under rentt_types, and commen_intent then reads that value back,
 * so the save must come first. Network state and the library's registration flag decide whether
 * the posting screen, the login screen or only a toast follows.
 */
package brinoria.tamilnadu.house.land.shop.rent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.Login_Activity_Rental_lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.My_Post_Activity_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.My_Post_List_Activity_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib;

public class MainActivity extends AppCompatActivity {

    CardView design2_card;
    View type2_view;
    LinearLayout type2_linear;
    /**
     * Store read for user_type, which picks rent or sale, and for rentt_types, which holds the
     * last chosen category number from 1 to 4.
     */
    SharedPreference sharedPreference = new SharedPreference();
    TextView your_type_txt;
    CardView user_post_cv;
    Toolbar app_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        design2_card = findViewById(R.id.design2_card);
        type2_view = findViewById(R.id.type2_view);
        type2_linear = findViewById(R.id.type2_linear);
        your_type_txt = findViewById(R.id.your_type_txt);
        user_post_cv = findViewById(R.id.user_post_cv);
        app_bar = findViewById(R.id.app_bar);


        setSupportActionBar(app_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        app_bar.setBackgroundColor(Utils.get_color(this));

        // user_type() reduces the stored value to 1 or 2 before the layout is chosen.
        lay_change(user_type());

        user_post_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkAvailable(MainActivity.this)) {
                    Utils.toast_center(MainActivity.this, "இணைய சேவையை சரிபார்க்கவும்...");

                } else {
                    // The list screen gets TYPE "rent" when user_type() is 1 and "sale" for any
                    // other value.
                    startActivity(new Intent(MainActivity.this, My_Post_List_Activity_Rental_Lib.class)
                            .putExtra("TYPE", user_type() == 1 ? "rent" : "sale"));
                }
            }
        });

    }

    /**
     * Receives taps on the category views and goes by each view's tag: tag "203" stores "3" under
     * rentt_types before commen_intent runs. A tag outside 201 to 204 does nothing, and a view
     * with no tag throws on toString.
     */
    public void click_fun(View view) {

        if (view.getTag().toString().equals("201")) {
            sharedPreference.putString(MainActivity.this, "rentt_types", "1");
            commen_intent();
        } else if (view.getTag().toString().equals("202")) {
            sharedPreference.putString(MainActivity.this, "rentt_types", "2");
            commen_intent();
        } else if (view.getTag().toString().equals("203")) {
            sharedPreference.putString(MainActivity.this, "rentt_types", "3");
            commen_intent();
        } else if (view.getTag().toString().equals("204")) {
            sharedPreference.putString(MainActivity.this, "rentt_types", "4");
            commen_intent();
        }
    }

    public void lay_change(int userType) {
        // Only 2 means sale; any other number gets the rent layout, with the second row of
        // categories visible.
        if (userType == 2) {
            app_bar.setTitle("விற்பனை");
            getSupportActionBar().setTitle("விற்பனை");
            type2_view.setVisibility(View.GONE);
            type2_linear.setVisibility(View.GONE);
            your_type_txt.setText("உங்கள் விற்பனையை பதிவிட");
        } else {
            app_bar.setTitle("வாடகை");
            getSupportActionBar().setTitle("வாடகை");
            type2_view.setVisibility(View.VISIBLE);
            type2_linear.setVisibility(View.VISIBLE);
            your_type_txt.setText("உங்கள் வாடகையை பதிவிட");

        }

        design2_card.setVisibility(View.VISIBLE);
        user_post_cv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dash_menu, menu);
        // The action_dash item from the inflated menu is hidden on this screen.
        menu.findItem(R.id.action_dash).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen, and the item is still passed on to the superclass
                // afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public int user_type() {
        // Any stored value other than "rental", including an empty one, counts as sale (2).
        if (sharedPreference.getString(MainActivity.this, "user_type").equals("rental")) {
            return 1;
        } else
            return 2;
    }

    /**
     * Offline this only shows a centred toast. Online it opens the posting screen for the chosen
     * type, or login first while the user is not registered.
     */
    public void commen_intent() {
        if (!Utils.isNetworkAvailable(MainActivity.this)) {
            Utils.toast_center(MainActivity.this, "இணையதள சேவையை சரிபார்க்கவும் ");
        } else if (new SharedPreference_Rental_Lib().getString(this, "RENTAL_REGISTRATION").equals("SUCCESS")) {
            String typeId = sharedPreference.getString(MainActivity.this, "rentt_types");
            // Rebuilds the tag from the saved number, so "2" gives "202", to find the tapped
            // card's text view. That view must sit inside design2_card, or choice is null.
            TextView choice = design2_card.findViewWithTag("20" + typeId);
            // Opens the posting screen for a new post, with ID "0" and an empty POSTED_BY, and
            // takes TITLE from the card's label.
            startActivity(new Intent(MainActivity.this, My_Post_Activity_Rental_Lib.class)
                    .putExtra("TYPE", user_type() == 1 ? "rent" : "sale").putExtra("TYPE_ID", typeId)
                    .putExtra("TITLE", choice.getText().toString()).putExtra("ID", "0").putExtra("POSTED_BY", ""));
        } else {
            startActivity(new Intent(MainActivity.this, Login_Activity_Rental_lib.class)
                    .putExtra("TYPE", user_type() == 1 ? "rent" : "sale"));
        }
    }
}

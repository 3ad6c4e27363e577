/*
 * Opens a screen whose only content is a WebView showing the privacy-policy page, built from
 * Helper_Rental_Lib's server address plus a fixed path.
 */
package brinoria.tamilnadu.house.land.shop.rent;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib;

/**
 * Shows the server's privacy-policy page.
 */
public class Main_policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_policy);
        WebView web = findViewById(R.id.activity_main_policy);
        web.loadUrl(Helper_Rental_Lib.getSERVER() + "/rental/api/privacy_policy.php");
    }
}

/*
 * Shows a screen of source entries with a back-arrow toolbar and opens the chosen source in a
 * browser through an ACTION_VIEW intent.
 */
package com.dalvonex.bilimate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SourcesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sources);
        initToolbar();
    }

    /**
     * Picks one of three web pages by the id of the clicked view. Any id other than ll_source1 and
     * ll_source2 opens the third page.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.ll_source1){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.nice.org.uk/guidance/cg98")));
        } else if (view.getId() == R.id.ll_source2){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.nice.org.uk/guidance/cg37")));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.nice.org.uk/guidance/cg98/resources/treatment-threshold-graphs-excel-544300525")));
        }

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here and can show the custom back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_ios_black_24dp);

    }
}

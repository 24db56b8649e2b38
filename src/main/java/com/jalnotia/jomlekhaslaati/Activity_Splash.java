/*
 * Loads every category from tbl_category and shows the splash layout for three seconds. It then
 * replaces itself with Activity_One_Category when exactly one category exists, or with
 * Activity_Category otherwise, including when there are none.
 */
package com.jalnotia.jomlekhaslaati;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Activity_Splash extends Activity
{
    private DataBase db;
    int count;
    private String[] Id;
    private String[] Name;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        db = new DataBase(this);
        db.useable();
        // Runs synchronously before the delay, so count, Id and Name are filled when the runnable
        // fires.
        refresh();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // With a single category, go straight to its content
                if (count== 1)
                {
                    Intent in = new Intent(Activity_Splash.this, Activity_One_Category.class);
                    in.putExtra("group", Id[0]);
                    in.putExtra("name", Name[0]);
                    startActivity(in);
                    finish();
                }

                else
                {
                    startActivity(new Intent(Activity_Splash.this, Activity_Category.class));
                    // Both branches finish the splash, so back from the next screen does not
                    // return here.
                    finish();
                }
            }
        }, 3000);
        setContentView(R.layout.splash);
    }

    @Override
    protected void onDestroy()
    {
        // A splash left before the delay ends opens nothing after it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void refresh()
    {
        db.open();
        count = db.count("tbl_category", "title");
        Name = new String[count];
        // Id and Name share indexes, so Id[0] and Name[0] describe the same category handed on
        // when count is 1.
        Id = new String[count];
        for (int i = 0; i < count; i++)
        {
            Name[i] = db.Cat_Name("tbl_category", i);
            Id[i] = db.Cat_id("tbl_category", i);
        }
        db.close();
    }
}

/*
 * Shows the names of week_short in a list whose choice mode depends on the "type" extra, and
 * returns the pick as an activity result. Type 3 uses multiple choice with the source day checked
 * in advance and a confirm button that returns the checked positions; any other type uses single
 * choice and returns as soon as a row is tapped. Day numbers are list positions, so 0 is the first
 * name in week_short. Every way out goes through closeWithAnimation.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;

/**
 * Chooses days of the week, in the order of week_short. Type 1 chooses one day: the current day
 * comes in as the one-item list "usefulDays" and the chosen day goes back as "channelNum". Type 3
 * chooses the days to copy to: the source day comes in as "index" and the checked days go back as
 * the list "usefulDays".
 */
public class WeekdayChooseActivity extends BaseActivity
{
    private ListView dayList;
    
    /**
     * The transition is set right after finish so that it applies to this screen's closing.
     */
    private void closeWithAnimation()
    {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }
    
    /**
     * day is the tapped list position, 0 for the first name in week_short.
     */
    private void returnDay(int day)
    {
        Intent data = new Intent();
        data.putExtra("channelNum", day);
        setResult(RESULT_OK, data);
        closeWithAnimation();
    }
    
    private void returnDays()
    {
        ArrayList<Integer> days = new ArrayList<Integer>();
        // Walking every position gives the days in ascending order: with source day 2 and days 0
        // and 4 also checked, the result is [0, 2, 4]. The source day is included unless the user
        // unchecked it.
        SparseBooleanArray checked = dayList.getCheckedItemPositions();
        for (int i = 0; i < dayList.getCount(); i++)
        {
            if (checked.get(i))
            {
                days.add(i);
            }
        }
        Intent data = new Intent();
        data.putIntegerArrayListExtra("usefulDays", days);
        setResult(RESULT_OK, data);
        closeWithAnimation();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekday_choose);
        // Defaults to 1 when absent; only 3 selects the copy form.
        int type = getIntent().getIntExtra("type", 1);
        String[] weekNames = getResources().getStringArray(R.array.week_short);
        
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back sets no result, so the caller gets RESULT_CANCELED with no data.
                closeWithAnimation();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_center);
        dayList = (ListView) findViewById(R.id.weekday_list);
        
        if (type == 3)
        {
            title.setText(R.string.detect_copy_to);
            dayList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            dayList.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_multiple_choice, weekNames));
            // "index" defaults to 0 when absent, which checks the first day in advance.
            dayList.setItemChecked(getIntent().getIntExtra("index", 0), true);
            ImageView confirm = (ImageView) findViewById(R.id.title_right_image);
            confirm.setBackgroundResource(R.drawable.title_save_btn);
            // The confirm button is made visible only in the copy form.
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    returnDays();
                }
            });
        }
        else
        {
            title.setText(R.string.detect_day);
            dayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            dayList.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_single_choice, weekNames));
            ArrayList<Integer> current = getIntent().getIntegerArrayListExtra("usefulDays");
            // Only the first element is used; a null or empty list leaves no row checked.
            if (current != null && !current.isEmpty())
            {
                dayList.setItemChecked(current.get(0), true);
            }
            dayList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // There is no confirm step here: the tap itself returns the day.
                    returnDay(position);
                }
            });
        }
    }
}

/*
 * Lists every row of tbl_category in a vertical RecyclerView and opens Activity_List for the row
 * whose title is tapped. onCreate readies the database, then refresh() copies every title and id
 * into two parallel arrays under a single open/close. Only after that does it attach the adapter,
 * which reads those arrays by position. A tap passes Id[position] as "group" and Name[position] as
 * "name".
 */
package com.jalnotia.jomlekhaslaati;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The categories of tbl_category. A tap opens Activity_List with the category's "group" (its id)
 * and "name" (its title).
 */
public class Activity_Category extends Activity
{
    private DataBase db;
    /**
     * Id and Name are parallel arrays: index i holds the id and the title of the i-th row ordered
     * by id. refresh() sizes and fills both together.
     */
    private String[] Id;
    private String[] Name;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        db = new DataBase(this);
        db.useable();
        // The arrays must exist before setAdapter, because getItemCount reads Name.length and a
        // null array would throw.
        refresh();
        RecyclerView Recycler = findViewById(R.id.list);
        Recycler.setAdapter(new Adapter());
        Recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void refresh()
    {
        db.open();
        // This count sizes both arrays; with zero rows they are empty and the list shows nothing.
        int count = db.count("tbl_category", "title");
        Name = new String[count];
        Id = new String[count];
        for (int i = 0; i < count; i++)
        {
            // Each call runs its own query and moves to row i, so n categories cost 2n queries; a
            // row index past the end gives null.
            Name[i] = db.Cat_Name("tbl_category", i);
            Id[i] = db.Cat_id("tbl_category", i);
        }
        // The adapter reads only the arrays, so the database can close here.
        db.close();
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder>
    {
        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull final Adapter.ViewHolder holder, final int position)
        {
            // One position indexes both arrays, so title and id always come from the same row.
            holder.title.setText(Name[position]);
            holder.title.setTypeface(AppContext.typeface1);
            holder.title.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(Activity_Category.this, Activity_List.class);
                    // The id travels as a string; BrowseTest expects "2" for the second row of its
                    // data.
                    intent.putExtra("group", Id[position]);
                    intent.putExtra("name", Name[position]);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // The count is fixed when onCreate runs; nothing refreshes the arrays later.
            return Name.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            TextView title;
            public ViewHolder(View itemView)
            {
                super(itemView);
                title = itemView.findViewById(R.id.title);
            }
        }
    }
}

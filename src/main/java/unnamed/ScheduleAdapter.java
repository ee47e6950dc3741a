/*
 * Lists stored call entries, showing each record's name, saved time and saved date. A row's delete
 * icon reports its position to the ScheduleDeleteListener set through setListener. The adapter
 * removes nothing from its list itself, so the row stays until the list it was given changes and
 * the view is refreshed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseAdapter
{
    Context context;
    private ArrayList<UserDetailRecord> items;
    private LayoutInflater inflater;
    int[] sizes;
    ScheduleDeleteListener listener;

    /**
     * Keeps the given list itself rather than a copy, so changes made to it elsewhere show on the
     * next refresh.
     */
    public ScheduleAdapter(Context context, ArrayList<UserDetailRecord> items) {
        this.context = context;
        this.items = items;
        DisplayHelper helper = new DisplayHelper(context);
        this.sizes = helper.getScreenSize();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(ScheduleDeleteListener listener)
    {
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * getItem returns the position and getItemId returns 0 for every row.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ScheduleViewHolder holder;
        if(convertView==null)
        {
            convertView = inflater.inflate(R.layout.fakecall_shedule_item,parent,false);

            holder=new ScheduleViewHolder();

            holder.nameText=(TextView)convertView.findViewById(R.id.tvname);
            holder.timeText=(TextView)convertView.findViewById(R.id.tvtime);
            holder.dateText=(TextView)convertView.findViewById(R.id.tvdate);
            holder.deleteButton=(ImageView)convertView.findViewById(R.id.ivDelete);

            convertView.setTag(holder);

        }
        else
        {
            holder=(ScheduleViewHolder)convertView.getTag();
        }
        // Text is set on every bind, since a recycled row still holds the previous record's
        // values.
        holder.nameText.setText(items.get(position).getName());
        holder.timeText.setText(items.get(position).getSavedTime());
        holder.dateText.setText(items.get(position).getSavedDate());

        // A new click listener is attached on each bind and captures that bind's position; with no
        // listener set, the click does nothing.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                {
                    listener.onDelete(position);
                }
            }
        });
        return convertView;
    }
    /**
     * Receives only the row position, not the record.
     */
    public interface ScheduleDeleteListener
    {
        public void onDelete(int position);
    }

    static class ScheduleViewHolder
    {
        TextView nameText;
        TextView timeText;
        TextView dateText;
        ImageView deleteButton;

        private ScheduleViewHolder() {}
    }
}

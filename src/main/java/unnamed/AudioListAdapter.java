/*
 * Lists recorded audio clips with their name, length and size, and lets each row preview its clip
 * or be picked. All rows share one MediaPlayer field, so at most one clip plays at a time. Each
 * play click and each row pick first calls stopPlayback, which releases the current player. A pick
 * is passed, with its position and record, to the AudioSelectListener set through setListener.
 * releasePlayer gives owners the same cleanup.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AudioListAdapter extends BaseAdapter
{
    Context context;
    private LayoutInflater inflater;
    ArrayList<AudioRecordData> audioRecords;
    DatabaseHelper database;
    MediaPlayer mediaPlayer;
    int[] sizes;

    private AudioSelectListener listener;


    public AudioListAdapter(Context context, ArrayList<AudioRecordData> audioRecords) {
        this.context = context;
        DisplayHelper helper = new DisplayHelper(context);
        this.sizes = helper.getScreenSize();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.database = new DatabaseHelper(context);
        this.audioRecords = audioRecords;

    }
    /**
     * Picks the unit by byte thresholds and formats with two decimals; for example 1536 gives 1.50
     * Kb and 5242880 gives 5.00 Mb. A size of 1024 Gb or more matches no branch and comes back as
     * the empty string it started with.
     */
    public static String formatFileSize(long size) {
        String hrSize = "";

        float k = size / 1024.0f;
        float m = ((size / 1024.0f) / 1024.0f);
        float g = (((size / 1024.0f) / 1024.0f) / 1024.0f);

        DecimalFormat dec = new DecimalFormat("0.00");

        if ( size < 1024f*1024 )
        {
            hrSize = dec.format(k).concat(" Kb");
        }
        else if ( size < 1024f*1024*1024)
        {
            hrSize = dec.format(m).concat(" Mb");
        }
        else if ( size < 1024f*1024*1024*1024 )
        {
            hrSize = dec.format(g).concat(" Gb");
        }

        return hrSize;
    }
    /**
     * Drops the leftover milliseconds and leaves seconds unpadded, so 65000 ms gives 1:5 and
     * 600000 ms gives 10:0.
     */
    private String formatDuration(long millis)
    {
        long total_secs = millis / 1000;

        long minutes = total_secs / 60;
        long seconds = total_secs % 60;
        return ""+minutes+":"+(int)seconds;
    }
    /**
     * The player is stopped while it is playing, then released and cleared, so a paused or
     * finished player is released too.
     */
    public void stopPlayback()
    {
        if(mediaPlayer!=null)
        {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer=null;
        }

    }
    public void setListener(AudioSelectListener listener)
    {
        this.listener=listener;
    }
    /**
     * Assigns a new player to the shared field. The row click calls stopPlayback first so the
     * previous player is released. A clip that can't be prepared is logged and not started.
     */
    public void play(String path)
    {
        mediaPlayer =new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Same as stopPlayback; with no player it does nothing.
     */
    public void releasePlayer()
    {
        stopPlayback();
    }
    @Override
    public int getCount() {
        return this.audioRecords.size();
    }

    /**
     * Returns the position rather than the record; getItemId returns 0 for every row.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a row only when no recycled view is given, keeping its views in a holder tag so
     * reused rows skip the lookups.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        AudioViewHolder holder;
        if(convertView==null)
        {
            convertView= inflater.inflate(R.layout.fakecall_audio_item_layout,parent,false);

            holder=new AudioViewHolder();

            holder.sizeText=(TextView)convertView.findViewById(R.id.tv_size);
            holder.durationText=(TextView)convertView.findViewById(R.id.tv_min);
            holder.nameText=(TextView)convertView.findViewById(R.id.tv_audio_name);
            holder.playButton=(ImageView)convertView.findViewById(R.id.play_audio_imageview);
            holder.container=(RelativeLayout)convertView.findViewById(R.id.audio_list_view);


            convertView.setTag(holder);
        }
        else
        {
            holder=(AudioViewHolder)convertView.getTag();
        }
        // A missing name, or any other failure reading it, shows Unknown instead of stopping the
        // list; the .mp3 suffix is stripped for display.
        try
        {
            holder.nameText.setText(this.audioRecords.get(position).getAudioName().replace(".mp3",""));

        }catch (Exception e)
        {
            holder.nameText.setText("Unknown");
            e.printStackTrace();
        }
        holder.durationText.setText(formatDuration(this.audioRecords.get(position).getDuration()));
        holder.sizeText.setText(formatFileSize(this.audioRecords.get(position).getSize()));

        // Listeners are set again on every bind, so a recycled row acts on its current position
        // rather than the one it was first built for.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
                play(audioRecords.get(position).getAudioPath());

            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any preview before reporting the pick, so no clip keeps playing after the
                // selection.
                stopPlayback();
                if(listener!=null)
                {
                    listener.onAudioSelected(position,audioRecords.get(position));
                }

            }
        });


        return convertView;
    }
    public interface AudioSelectListener
    {
        public void onAudioSelected(int position, AudioRecordData data);
    }
    

    static class AudioViewHolder
    {
        TextView nameText;
        TextView durationText;
        TextView sizeText;
        ImageView playButton;
        RelativeLayout container;

        private AudioViewHolder() {}
    }
}

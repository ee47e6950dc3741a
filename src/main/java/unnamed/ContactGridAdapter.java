/*
 * Fills a grid with contact tiles, one per asset image file name. Each tile loads its image from
 * the contactimages assets folder through the shared image loader and shows the name without its
 * .jpg ending.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.dialog.RoundedImageView;

public class ContactGridAdapter extends BaseAdapter
{
    private String[] names;
    Context context;
    private LayoutInflater inflater;
    int[] sizes;


    public ContactGridAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
        DisplayHelper helper = new DisplayHelper(context);
        this.sizes = helper.getScreenSize();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.names.length;
    }

    /**
     * getItem returns the position and getItemId returns 0 for every tile.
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
     * Inflates a tile only when no recycled view is given, keeping its views in a holder tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;

        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.fakecall_gridview_item,parent,false);

            holder=new ContactViewHolder();

            holder.photo=(RoundedImageView)convertView.findViewById(R.id.ivroundedimageviewcontact);
            holder.nameText=(TextView)convertView.findViewById(R.id.tvnamecontact);

            convertView.setTag(holder);

        }
        else
        {
            holder=(ContactViewHolder)convertView.getTag();
        }
        // Clears the reused tile's old picture before the load starts, so it doesn't briefly show
        // the previous contact while the new one loads.
        holder.photo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage("assets://contactimages/"+names[position],holder.photo, AppConstants.imageOptions);

        // Removes every .jpg occurrence, so a file named friend.jpg is labelled friend.
        holder.nameText.setText(names[position].replace(".jpg",""));
        return convertView;
    }

    static class ContactViewHolder
    {
        RoundedImageView photo;
        TextView nameText;

        private ContactViewHolder() {}
    }
}

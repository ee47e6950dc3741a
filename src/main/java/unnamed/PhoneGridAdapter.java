/*
 * Fills a grid with call-screen choices. Each cell loads a preview image from the callscreens
 * assets folder through the shared image loader and shows the matching entry of a parallel name
 * array.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;

public class PhoneGridAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private String[] imagePaths;
    private String[] phoneNames;
    int[] sizes;

    /**
     * imagePaths and phoneNames are matched by index. The count comes from imagePaths, so
     * phoneNames needs at least as many entries, or binding the last cells throws.
     */
    public PhoneGridAdapter(Context context, String[] imagePaths, String[] phoneNames) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.phoneNames = phoneNames;
        this.sizes = new DisplayHelper(context).getScreenSize();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.imagePaths.length;
    }

    /**
     * getItem returns the position and getItemId returns 0 for every cell.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneViewHolder holder;

        // A holder tag on each inflated cell lets recycled cells skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fakecall_gridselectphone_item, parent, false);
            holder = new PhoneViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewselectphone);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvphonename);

            convertView.setTag(holder);
        } else {
            holder = (PhoneViewHolder) convertView.getTag();
        }
        // Clears the reused cell's previous image before the new load, so a recycled cell doesn't
        // show another phone's preview meanwhile.
        holder.imageView.setImageBitmap(null);
        ImageLoader.getInstance().displayImage("assets://callscreens/" + this.imagePaths[position], holder.imageView, AppConstants.imageOptions);
        holder.nameText.setText(this.phoneNames[position]);
        return convertView;
    }

    static class PhoneViewHolder {
        ImageView imageView;
        TextView nameText;

        private PhoneViewHolder() {}
    }
}

/*
 * Feeds a grid of mirror templates that all show one scaled copy of the edited picture:
 * setBaseBitmap makes that copy in the adapter's ratio, setSelectedPosition or markSelected moves
 * the frame, and each change calls notifyDataSetChanged so that getView redraws the cells.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;

import java.util.ArrayList;

/**
 * The mirror templates of the mirror bar, each shown with a thumbnail of the edited picture;
 * the selected one is framed.
 */
public class MirrorTemplateAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Templet> templets;
    private final Ratio.RATIO ratio;
    private Bitmap thumbnail;
    /**
     * Starts at 0, so the first template is framed until another is chosen.
     */
    private int selectedPosition;

    public MirrorTemplateAdapter(Context context, ArrayList<Templet> templets, Ratio.RATIO ratio) {
        this.context = context;
        this.templets = templets;
        this.ratio = ratio;
    }

    public void setBaseBitmap(Bitmap bitmap, BitmapBean bean) {
        // The thumbnail takes the template's aspect ratio (width / height).
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        float aspect = Ratio.ratios[ratio.ordinal()];
        // The height is the width divided by the aspect, at least 1 pixel: at density 3 the width
        // is 168 px, and an aspect of 2 gives 84 px. A null bitmap clears the thumbnail.
        thumbnail = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, size, Math.max(1, (int) (size / aspect)), true);
        notifyDataSetChanged();
    }

    public Templet getTemplet(int position) {
        return templets.get(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void markSelected(int position, View view) {
        setSelectedPosition(position);
    }

    @Override
    public int getCount() {
        return templets.size();
    }

    @Override
    public Object getItem(int position) {
        return templets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; its size, padding and background
        // are reset every time because it may have framed another cell.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(thumbnail);
        // The padding leaves a band of background showing around the picture, and that band is the
        // frame of the selected cell: a 192 px cell gets 12 px.
        int pad = size / 16;
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(position == selectedPosition ? 0xFFFFFFFF : Color.TRANSPARENT);
        return view;
    }
}

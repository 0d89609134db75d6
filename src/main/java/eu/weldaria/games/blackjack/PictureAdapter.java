/*
 * Supplies a Gallery with one fixed-size square picture per position, with 21 positions. Each view
 * is sized and padded in density-scaled pixels from the owning Settings screen metrics, and gets a
 * background resource read once from the theme at construction. The picture comes from the owner's
 * image loader cache, keyed by the avatar id at the same position. On a cache miss the adapter
 * asks the loader for that image, unless a request is already queued, and shows a placeholder in
 * the meantime.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class PictureAdapter extends BaseAdapter
{

	private Integer[] imageIds;
	
    private int backgroundRes;
    private Context context;
    private Settings owner;
	   
    public PictureAdapter(Settings game, Context c)
    {
    	// The array length sets getCount, and getView indexes owner.avatarIds with the same
    	// positions, so that array needs at least this many entries.
    	imageIds = new Integer[] {
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default,
    			R.drawable.pic_default};
    	
    	owner = game;
        context = c;
        // Reads the first attribute listed in StyleAttrs.attrs from the Settings theme;
        // getResourceId yields 0 when it is unset, and recycle releases the TypedArray for reuse.
        TypedArray a = game.obtainStyledAttributes(StyleAttrs.attrs);
        backgroundRes = a.getResourceId(0, 0);
        a.recycle();
    }
    public int getCount()
    {
        return imageIds.length;
    }

    /**
     * The item is simply the boxed position; callers get no separate data object.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is not reused, so each call builds a fresh ImageView.
        ImageView i = new ImageView(context);

        i.setImageResource(imageIds[position]);
        // Sizes scale with screen density: at density 2.0 the view is 200x200 pixels with 40
        // pixels of horizontal and 20 of vertical padding.
        i.setLayoutParams(new Gallery.LayoutParams((int) (100 * owner.screen.density), (int) (100 * owner.screen.density)));
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setPadding((int) (20 * owner.screen.density), (int) (10 * owner.screen.density), (int) (20 * owner.screen.density), (int) (10 * owner.screen.density));
        i.setBackgroundResource(backgroundRes);

        // Cache keys are the avatar id converted to a string.
        Drawable d = (Drawable) owner.imageLoader.imageCache.get("" + owner.avatarIds[position]);
        // The isQueued check keeps repeated getView calls from requesting the same image again
        // while it is still loading.
        if (d == null && !owner.imageLoader.isQueued(owner.avatarIds[position]))
        {
        	owner.imageLoader.requestImage(owner.avatarIds[position]);
        }
        if (d != null)
        {
        	i.setImageDrawable(d);
        }
        else
        {
        	i.setImageResource(R.drawable.pic_ranking);
        }
        return i;
    }
}

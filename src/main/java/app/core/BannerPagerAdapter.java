/*
 * Supplies pages of login banners to a ViewPager, reading the banner list from the AppController
 * singleton on every call rather than keeping a copy, so the page count follows that shared list.
 * Each page loads its image with Picasso, bypassing the cache, or falls back to a placeholder
 * drawable when the path is empty. Clicks go to the handler given at construction as message 2060
 * with arg1 of -1 rather than a position, so the message carries no banner index.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import net.selrivo.live.R;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private Handler handler;
    private LayoutInflater inflater;


    public BannerPagerAdapter(Context _context, Handler _handler)
    {
        context = _context;
        handler = _handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is read live, so after the shared list changes notifyDataSetChanged must be
        // called for the pager to see the new size.
        return AppController.getInstance().getLoginBannerData().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.row_main_home_ad, null);

        ImageView itemPath = (ImageView)view.findViewById(R.id.imageView);

        // An empty path takes the placeholder branch.
        if(AppController.getInstance().getLoginBannerData().get(position).imgPath.equals("") == false && AppController.getInstance().getLoginBannerData().get(position).imgPath.length() > 0)
        {
            Picasso.get().load(AppController.getInstance().getLoginBannerData().get(position).imgPath)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(itemPath);

            AppController.Debug("Adapter_MainHome_BANNER - setBannerImage : " + AppController.getInstance().getLoginBannerData().get(position).imgPath);
        }
        else
        {
            itemPath.setImageResource(R.drawable.images_non);
        }

        ((ViewPager) container).addView(view, 0);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppController.Debug("Adapter_MainHome_BANNER - onClick(view)");

                // notify the handler that the login banner was clicked
                handler.sendMessage(handler.obtainMessage(2060, -1, 0));
            }
        });

        return view;
    }

    /**
     * Removes the page view that instantiateItem added; this pairing works because
     * isViewFromObject treats the view itself as the page key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);
    }

}

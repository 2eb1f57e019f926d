/*
 * Shows a user's album as swipeable pages, one ImageView per album entry, loaded from the entry's
 * file URL or falling back to a fixed placeholder image. Each page reports its index to an
 * optional click listener. Replacing the list through setAlbums rebuilds every page.
 */
package app.userdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;

import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {

    private Context        context;
    private List<Album>    albums;
    private ImagePresenter imageLoader;

    /**
     * The album list is kept as passed in, and may be null.
     */
    public AlbumPagerAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        imageLoader = new ImagePresenter(-1);
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages carry no key of their own, so after a change every page is rebuilt.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be built before any albums arrive.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        View view = (View) object;
        parent.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, final int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = albums.get(position).getFile_url();
        if (!TextUtils.isEmpty(url)) {
            imageLoader.load(url, view, R.mipmap.bg_user_detail_cmm_auth);
        } else {
            view.setImageResource(R.mipmap.bg_user_detail_cmm_auth);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the pages were built is
                // still called.
                if (null != clickListener) {
                    clickListener.onAlbumClick(position);
                }
            }
        });
        parent.addView(view);
        return view;
    }

    private OnAlbumClickListener clickListener;

    public interface OnAlbumClickListener {

        public void onAlbumClick(int position);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener clickListener) {
        this.clickListener = clickListener;
    }

}

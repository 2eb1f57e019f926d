/*
 * Shows album files as full-size pages in a ViewPager, with one ImageView per page and a
 * placeholder when the file URL is empty. getItemPosition always answers POSITION_NONE, so
 * setAlbums causes every page to be rebuilt. Rebuilding also refreshes the position captured by
 * each page's click listener.
 */
package peltelor.userdetail;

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

    private Context context;
    private List<Album> albums;
    private ImagePresenter imageLoader;
    private PageClickListener clickListener;

    public AlbumPagerAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        imageLoader = new ImagePresenter(-1);
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages carry no key of their own, so after a change every page is rebuilt.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero pages instead of failing.
        if (albums == null)
            return 0;
        else
            return albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = albums.get(position).getFile_url();
        // The placeholder is shown while the image loads and is used directly when there is no
        // URL.
        if (!TextUtils.isEmpty(url)) {
            imageLoader.load(url, view, R.mipmap.bg_user_detail_kiwi);
        } else {
            view.setImageResource(R.mipmap.bg_user_detail_kiwi);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the page is created, and clicks are ignored until a
                // listener is set.
                if (clickListener != null)
                    clickListener.onPageClick(position);
            }
        });
        container.addView(view);
        return view;
    }

    public interface PageClickListener {
        void onPageClick(int position);
    }

    public void setOnPageClickListener(PageClickListener listener) {
        this.clickListener = listener;
    }

}

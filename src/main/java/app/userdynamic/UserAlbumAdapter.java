/*
 * Shows an album as a grid of rounded images, each row filled by bindData from the Album at its
 * position. Bitmaps load asynchronously through ImagePresenter, and a url tag on the image view
 * lets a late result be dropped when the row was reused. Each holder gets one click listener when
 * created, which reports the holder's current position to the AlbumClickListener set through
 * setItemClickListener.
 */
package app.userdynamic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import app.userdetail.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class UserAlbumAdapter extends BaseRecyclerAdapter<CommonViewHolder>
{
	private List<Album>			albums;

	private ImagePresenter		imageLoader;

	private AlbumClickListener	itemClickListener;

	public UserAlbumAdapter(List<Album> albums)
	{
		this.albums = albums;
		this.imageLoader = new ImagePresenter(-1);
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.item_user_detail_dynamic_album_cmm_auth;
	}

	@Override
	protected void bindData(final CommonViewHolder holder, int p)
	{
		Album album = albums.get(p);
		final String url = album.getImage_url();
		// The tag is keyed by the image view's id and set before loading starts, so the callback
		// below can check whether this row still wants this url.
		holder.findView(R.id.iv_image).setTag(R.id.iv_image, url);
		imageLoader.loadBitmap(url, new RequestDataCallback()
		{
			@Override
			public void dataCallback(Object object)
			{
				this.onBitmapLoaded((Bitmap) object);
			}

			public void onBitmapLoaded(Bitmap bitmap)
			{
				// This callback fires after loading, possibly after the holder has been recycled
				// for another position, so the bitmap is only set if the row still shows this url.
				super.dataCallback(bitmap);
				if (bitmap != null && holder.findView(R.id.iv_image).getTag(R.id.iv_image) == url)
				{
					((RoundedImageView) holder.findView(R.id.iv_image)).setImageBitmap(bitmap);
					ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
					// Width is a third of the screen less 20dp, and height is that width scaled by
					// 153/110. Integer division runs left to right: a 1080px screen with 20dp =
					// 60px gives 340 wide and 340*153/110 = 472 high.
					layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 3;
					layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 3 * 153 / 110;
					holder.itemView.setLayoutParams(layoutParams);
				}
			}
		});
	}

	@Override
	public void onHolderCreated(CommonViewHolder holder)
	{
		super.onHolderCreated(holder);
		// The listener is attached once per holder rather than per bind, so it reads the position
		// at click time instead of capturing it.
		holder.findView(R.id.iv_image).setOnClickListener(new AlbumItemClickListener(holder));
	}

	@Override
	public int getItemCount()
	{
		return albums.size();
	}

	class AlbumItemClickListener extends OnNormalClickListener
	{
		private CommonViewHolder	holder;

		AlbumItemClickListener(CommonViewHolder holder)
		{
			this.holder = holder;
		}

		@Override
		public void onNormalClick(View v)
		{
			MLog.i("abc", holder.getAdapterPosition() + ":" + holder.getLayoutPosition());
			// The field is dereferenced directly, so setItemClickListener has to be called before
			// any click arrives.
			itemClickListener.onAlbumClick(holder.getAdapterPosition());
		}
	}

	public interface AlbumClickListener
	{
		void onAlbumClick(int position);
	}

	public void setItemClickListener(AlbumClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}
}

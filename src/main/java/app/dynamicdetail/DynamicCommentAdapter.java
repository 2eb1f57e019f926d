/*
 * Binds the rows of a dynamic's detail screen, either comments or likes depending on the type
 * given to the constructor (1 means comments). Row data and the item count both come from the
 * presenter's lists. Each holder gets its click and long-click listeners once, and they pass row
 * positions back to the presenter.
 */
package app.dynamicdetail;

import android.content.Context;
import android.view.View;

import app.dynamiclist.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;

import java.util.Map;

public class DynamicCommentAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

	private DynamicDetailPresenter presenter;
	private Map<String, Emoticon> emoticonMap;
	/**
	 * typeComment is the fixed value 1 that type is compared against; any other type makes this
	 * adapter use the like layout and count the likes list.
	 */
	private int typeComment = 1;
	private int type = 1;
	private Context context;

	public DynamicCommentAdapter(Context context, DynamicDetailPresenter presenter, int type) {
		this.context = context;
		this.presenter = presenter;
		this.type = type;
		emoticonMap = EmoticonUtil.getEmoticonMap(context);
	}

	@Override
	protected int getLayoutRes() {
		if (typeComment == type) {
			return R.layout.cmm_item_dynamic_comment_auth;
		}else {
			return R.layout.cmm_item_dynamic_like_auth;
		}
	}

	@Override
	protected void bindData(CommonViewHolder holder, int position) {
		// getComment chooses between comments and likes by the presenter's own list mode, not by
		// this adapter's type, so that mode must match for bound rows to come from the list
		// getItemCount counts; a position outside that list gives null and the row is left
		// unbound.
		DynamicComment item = presenter.getComment(position);
		if (item == null) {
			return;
		}
		FrameAvatarView avatar = (FrameAvatarView) holder.findView(R.id.iv_avatar);
		String headUrl = item.getAvatar_url();
		int url = BaseUtil.getDefaultAvatar(item.getSex());
		String frameUrl = item.getAvatar_frame_url();
		avatar.loadAvatar(headUrl, url, frameUrl);
		holder.setTextOrHide(R.id.tv_nickname, item.getNickname());
		holder.setTextOrHide(R.id.tv_time, item.getShow_at_text());
		holder.setInvisible(R.id.iv_noble, item.isNoble());
		holder.loadImage(R.id.iv_noble, item.getNoble_icon_url());
		holder.setVisibility(R.id.iv_auth, item.isReal_person_status() ? View.VISIBLE : View.GONE);
		holder.setVisibility(R.id.tv_status, item.isIs_landlord() ? View.VISIBLE : View.GONE);

		// Only comment rows show the message text and a floor label; like rows keep the header
		// fields only.
		if (type == typeComment) {
			HtmlTextView tv_content = (HtmlTextView) holder.findView(R.id.tv_content);
			tv_content.setEmoticonMap(emoticonMap);
			tv_content.setHtmlText(item.getMessage());
			tv_content.setVisibility(View.VISIBLE);
			// The floor label is one-based: position 0 shows "1L" and position 4 shows "5L".
			holder.setTextOrHide(R.id.tv_floor, (position+1)+"L");
		}
	}

	@Override
	protected void onHolderCreated(CommonViewHolder holder) {
		super.onHolderCreated(holder);
		// Listeners are built once per holder and keep the holder rather than a position, so they
		// read the current adapter position when fired and stay correct after rows shift.
		CommentLongClickListener onLongClickListener = new CommentLongClickListener(holder);
		CommentClickListener onClickListener = new CommentClickListener(holder);
		holder.itemView.setOnLongClickListener(onLongClickListener);
		// The content text gets the same long-click listener as the row, so a long press on the
		// text reaches the presenter the same way.
		holder.findView(R.id.tv_content).setOnLongClickListener(onLongClickListener);

		holder.itemView.setOnClickListener(onClickListener);
		holder.findView(R.id.iv_avatar).setOnClickListener(onClickListener);
		holder.findView(R.id.tv_content).setOnClickListener(onClickListener);
	}

	@Override
	public int getItemCount() {
		if (type == typeComment) {
			return presenter.getComments().size();
		}else {
			return presenter.getLikes().size();
		}
	}

	private class CommentLongClickListener implements View.OnLongClickListener {
		private CommonViewHolder holder;

		CommentLongClickListener(CommonViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public boolean onLongClick(View v) {
			int position = holder.getAdapterPosition();
			presenter.onCommentLongClick(position);
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		}
	}

	private class CommentClickListener implements View.OnClickListener {
		private CommonViewHolder holder;

		CommentClickListener(CommonViewHolder holder) {
			this.holder = holder;
		}
		@Override
		public void onClick(View view) {
			int position = holder.getAdapterPosition();
			// Avatar taps open the author's profile, taking the user id from comments or likes by
			// this adapter's type; taps on any other wired view go to the presenter as a comment
			// click.
			if (view.getId() == R.id.iv_avatar) {
				if (DynamicCommentAdapter.this.type == typeComment) {
					presenter.getDataController().showUserDetail(presenter.getComments().get(position).getUser_id());
				}else
					presenter.getDataController().showUserDetail(presenter.getLikes().get(position).getUser_id());
			} else {
				presenter.onCommentClick(position);
			}
		}

	}
}

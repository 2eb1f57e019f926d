/*
 * Binds each feed-notice row from the presenter's comment list, reading that list on every bind
 * and count instead of holding a copy. Like notices show a like icon, and comment notices show
 * their text with emoticons rendered. The row can also show the feed's image or video thumbnail,
 * badges and a greeting button. Clicks go back to the presenter: the avatar opens the user's
 * detail, the image opens the feed, and the row or text either opens the feed (like) or selects
 * the comment for reply (comment). The greeting button rings the commenter.
 */
package app.pelvofen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Emoticon;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.module.dynamiclist.R;

import java.util.Map;

public class PelvoFenAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private PelvoFenPresenter presenter;
    private ImagePresenter imageLoader;
    /**
     * Loaded once in the constructor and handed to each content view so emoticon codes in messages
     * render as images.
     */
    private Map<String, Emoticon> emoticonMap;

    public PelvoFenAdapter(Context context, PelvoFenPresenter presenter) {
        this.presenter = presenter;
        this.imageLoader = new ImagePresenter();
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cmm_item_dynamic_notify;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int position) {
        final DynamicComment comment = presenter.getComment(position);
        // getComment yields null for an out-of-range position, and then the holder keeps whatever
        // it showed before.
        if (comment == null) {
            return;
        }
         ((FrameAvatarView)holder.findView(R.id.iv_avatar)) .loadAvatar(
                comment.getAvatar_url(),
                BaseUtil.getDefaultAvatar(comment.getSex()),
                comment.getAvatar_frame_url()
        );
        holder.setText(R.id.tv_nickname, (CharSequence) comment.getNickname());
        holder.setVisibility(R.id.iv_like, comment.isLike() ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_content, comment.isComment() ? View.VISIBLE : View.GONE);
        if (comment.isComment()) {
            HtmlTextView tv = (HtmlTextView) holder.findView(R.id.tv_content);
            tv.setEmoticonMap(emoticonMap);
            tv.setHtmlText(comment.getMessage());
        }
        holder.setText(R.id.tv_time, (CharSequence) comment.getShow_at_text());
        // The badge image loads only when a URL is present; it shows only for a noble user with a
        // URL.
        if (!TextUtils.isEmpty(comment.getNoble_icon_url())) {
            imageLoader.load(comment.getNoble_icon_url(), holder.getImageView(R.id.iv_noble));
        }
        holder.setVisibility(R.id.iv_noble, comment.isNoble() && !TextUtils.isEmpty(comment.getNoble_icon_url()) ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_auth, comment.isReal_person_status() ? View.VISIBLE : View.GONE);

        // The image block appears only when the notice carries an image URL. The play overlay uses
        // INVISIBLE rather than GONE, so it keeps its layout space on non-video items.
        if (!TextUtils.isEmpty(comment.getImage_url())) {
            imageLoader.load(comment.getImage_url(), holder.getImageView(R.id.iv_dynaimc_img));
            holder.setVisibility(R.id.rl_img, View.VISIBLE);
            holder.setVisibility(R.id.iv_play, comment.isVideo() ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.rl_img, View.GONE);
        }

        //是否显示招呼按钮
        if (comment.isIs_show_ring()) {
            holder.setVisibility(R.id.rl_accost, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rl_accost,View.GONE);
        }

        // Each bind sets fresh listeners that capture this bind's comment and position, replacing
        // those of any earlier row that reused the holder.
        holder.setOnClick(R.id.iv_avatar, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.getDataController().showUserDetail(comment.getUser_id());
            }
        });
        holder.setOnClick(R.id.rl_img, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.openDynamicDetail(comment.getFeed_id());
            }
        });
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Like is tested first, so a notice flagged as both opens the feed instead of
                // replying; a notice flagged as neither ignores the click.
                if (comment.isLike()) {
                    presenter.openDynamicDetail(comment.getFeed_id());
                } else if (comment.isComment()) {
                    presenter.selectComment(position);
                }
            }
        });
        // The content text takes its own clicks, so it repeats the row's like-first rule.
        holder.setOnClick(R.id.tv_content, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (comment.isLike()) {
                    presenter.openDynamicDetail(comment.getFeed_id());
                } else if (comment.isComment()) {
                    presenter.selectComment(position);
                }
            }
        });

        holder.setOnClick(R.id.rl_accost, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed; the presenter looks the comment up again and
                // returns early if it is gone.
                presenter.ringComment(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (presenter.getComments() == null) {
            return 0;
        }
        return presenter.getComments().size();
    }
}

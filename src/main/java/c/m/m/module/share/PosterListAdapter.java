/*
 * Shows poster images in a horizontal list, each sized from the screen width, with an optional
 * invitation-code label placed over the poster at a relative position taken from the poster data.
 * The dialog later captures the label's view as a bitmap and draws it onto the composed poster, so
 * the label's size and text set here decide what ends up in the saved or shared image.
 */
package c.m.m.module.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.share.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.PostersShare;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.util.ChatUtil;

import java.util.List;

public class PosterListAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    private List<PostersShare> posters;
    private Context context;
    private ImagePresenter imageLoader;

    public PosterListAdapter(Context context, List<PostersShare> posters) {
        this.posters = posters;
        this.context = context;
        imageLoader = new ImagePresenter();
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_share_just_img_cmm;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Margins are reset first because holders are recycled. Only the first item gets a 10dp
        // left margin and only the last gets a 10dp right one; with a single item, only the left
        // margin is set.
        params.leftMargin = 0;
        params.rightMargin = 0;
        if (position == 0) {
            params.leftMargin = DisplayHelper.dp2px(10);
        } else if (position == getItemCount() - 1) {
            params.rightMargin = DisplayHelper.dp2px(10);
        }
        // Items are 70% of the screen width with a 231.5:330 aspect ratio. On a 1080px-wide screen
        // that is 756 by 1077 pixels (756 / 231.5 * 330 ≈ 1077.7, truncated by the int cast).
        params.width = (int) (DisplayHelper.getWidthPixels() * 0.7);
        params.height = (int) (DisplayHelper.getWidthPixels() * 0.7 / 231.5 * 330);
        holder.itemView.setLayoutParams(params);

        PostersShare poster = posters.get(position);
        imageLoader.load(posters.get(position).getPoster_url(), holder.getImageView(R.id.share_main_img));

        float y = 0;
        float x = 0;
        // The position string holds one or two comma-separated numbers. "a,b" gives y = a and x =
        // b, a single value is used for both, and any other count leaves both at 0, which places
        // the label at the top-left.
        String[] xy = poster.getInvite_code_position().split(",");
        if (xy.length == 1) {
            y = ChatUtil.parseFloatSafe(xy[0]);
            x = y;
        } else if (xy.length == 2) {
            y = ChatUtil.parseFloatSafe(xy[0]);
            x = ChatUtil.parseFloatSafe(xy[1]);
        }

        if (TextUtils.isEmpty(poster.getInvite_code())) {
            holder.setVisibility(R.id.tv_invitation_code, View.GONE);
        } else {
            ConstraintLayout.LayoutParams codeParams = (ConstraintLayout.LayoutParams) holder.findView(R.id.tv_invitation_code).getLayoutParams();
            // x drives the vertical bias and y the horizontal one. Each is clamped to 0..1, so 1.4
            // becomes 1 and -0.2 becomes 0.
            codeParams.verticalBias = (x < 0) ? 0 : ((x > 1) ? 1 : x);
            codeParams.horizontalBias = (y < 0) ? 0 : ((y > 1) ? 1 : y);
            // The label is half the screen width wide, whatever the poster's width.
            codeParams.width = DisplayHelper.getWidthPixels() * 50 / 100;
            holder.findView(R.id.tv_invitation_code).setLayoutParams(codeParams);
            holder.setText(R.id.tv_invitation_code, (CharSequence) ("邀请码:" + poster.getInvite_code()));
        }
    }

    @Override
    protected View inflateView(int i, ViewGroup viewGroup) {
        return super.inflateView(i, viewGroup);
    }

    @Override
    public int getItemCount() {
        if (posters == null) {
            return 0;
        } else {
            return posters.size();
        }
    }
}

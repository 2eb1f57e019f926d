/*
 * Shows the presenter's entries as images in a row and opens an entry's click URL on tap. With
 * more than four entries, the item count becomes Integer.MAX_VALUE and each position maps to an
 * entry by modulo, so the row repeats without end.
 */
package app.zalnoren;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dynamic.list.DynamicPresenter;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.ZalnoRen;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

public class ZalnoRenAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    
    private DynamicPresenter presenter;
    private RecyclerView recyclerView;
    
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        
        @Override
        public void onNormalClick(View v) {
            // Expects the tag under the view's own id to hold the position passed to setItemClick
            // in bindData; the modulo maps it back to a real entry.
            int position = (int)v.getTag(v.getId());
            ZalnoRen zalnoRen = presenter.getZalnoRen(
                    position % presenter.getZalnoRenCount());
            if (zalnoRen != null && !TextUtils.isEmpty(zalnoRen.getClick_url())){
                presenter.openWeex(zalnoRen.getClick_url());
            }
        }
    };
    
    public ZalnoRenAdapter(DynamicPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public int getItemCount() {
        if (presenter.getZalnoRenCount() > 4) {
            // For example, with 6 entries, position 13 shows entry 13 % 6 = 1.
            return Integer.MAX_VALUE;
        } else {
            return presenter.getZalnoRenCount();
        }
    }
    
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.item_auto_recycleview;
    }
    
    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // Cell widths come from the attached RecyclerView's measured width, and the modulo below
        // needs a non-zero count, so binding is skipped until both are present.
        if (presenter.getZalnoRenCount() <= 0 || recyclerView == null) {
            return;
        }
        View ivImg = holder.findView(R.id.iv_img);
        ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
        // Four or more entries use quarter-width cells with height 57/83 of width; fewer use
        // third-width cells at 32/55. A 1080px width with dp2px(32) at 96 gives (1080 - 96) / 4 =
        // 246 wide and 246 * 57 / 83 = 168 high.
        if (presenter.getZalnoRenCount() > 3) {
            layoutParams.width = (
                    recyclerView.getMeasuredWidth() - DisplayHelper.dp2px(32)) / 4;
            layoutParams.height = layoutParams.width * 57 / 83;
        } else {
            layoutParams.width = (
                    recyclerView.getMeasuredWidth() - DisplayHelper.dp2px(24)) / 3;
            layoutParams.height = layoutParams.width * 32 / 55;
        }
        ivImg.setLayoutParams(layoutParams);
        
        ZalnoRen zalnoRen = presenter.getZalnoRen(
                position % presenter.getZalnoRenCount());
        if (zalnoRen != null) {
            holder.loadImage(R.id.iv_img, zalnoRen.getPreview_url());
        }
        holder.setItemClick(clickListener, position);
    }
}

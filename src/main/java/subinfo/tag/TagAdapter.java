/*
 * Draws each TagItem from the presenter as a row with its name, its selected state and a check
 * icon, and forwards row taps to presenter.toggleTag. It keeps no data; the presenter's tagItems
 * list supplies the count and the rows.
 */
package subinfo.tag;

import android.view.View;

import app.editinfo.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;

public class TagAdapter extends BaseRecyclerAdapter{

    private TagPresenter presenter;

    public TagAdapter(TagPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.item_edit_tag;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        TagItem tagItem = presenter.getTagItem(position);
        holder.setText(R.id.tv_tag, tagItem.getTagName());
        holder.setSelected(R.id.tv_tag, tagItem.isSelected());
        holder.setInvisible(R.id.iv_check_tag, tagItem.isSelected());
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // toggleTag calls notifyTagChanged with this position only when the toggle takes
                // effect, and that rebinds just this row.
                presenter.toggleTag(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getTagItems() == null ? 0 : presenter.getTagItems().size();
    }
}

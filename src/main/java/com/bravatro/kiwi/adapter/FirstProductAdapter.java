/*
 * Lists Banner items as product cards in a RecyclerView. Each card shows the banner's image and
 * its description text.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Banner;
import com.bravatro.kiwi.R;

import java.util.List;

public class FirstProductAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * The list is kept by reference, so the item count follows its current size.
     */
    private List<Banner> banners;
    private Context context;



    public FirstProductAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_first_product;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        // The position must be inside the list bounds that getItemCount reported.
        Banner banner = banners.get(position);

        holder.loadImage(R.id.iv_product, banner.getImage_url());

        holder.setText(R.id.tv_product,banner.getDescription());


    }



    @Override
    public int getItemCount() {
        return banners.size();
    }




}

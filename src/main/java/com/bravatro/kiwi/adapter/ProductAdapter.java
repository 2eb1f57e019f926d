/*
 * Shows purchasable diamond products as selectable cards. Each card shows the amount, the price,
 * an optional time-limited bonus and an optional tag line. Tapping a card calls selectItem, which
 * flags that product alone and redraws the list. getSelectedProduct then returns the flagged
 * product for checkout.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Product;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.List;

public class ProductAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    private List<Product> products;
    private Context context;
    public static String VIP_TYPE = "vip";
    public static String DIAMOND_TYPE = "diamond";
    private String selectedType;

    /**
     * Reads back the position stored as a tag keyed by the view's own id. bindData passes the
     * position to setItemClick for this.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(v.getId());
            selectItem(position);
        }
    };

    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_product;
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        Product product = products.get(position);
        LinearLayout ll_content = (LinearLayout) holder.findView(R.id.ll_content);
        ViewGroup.LayoutParams params = ll_content.getLayoutParams();
        // Cards narrow when there are many products. Three or more products make every card 80dp
        // wide, while one or two products make them 105dp wide.
        params.width = DisplayHelper.dp2px(products.size() > 2 ? 80 : 105);
        ll_content.setLayoutParams(params);
        // The amount and the "钻石" unit are joined before display, so an amount of 60 shows as
        // "60钻石".
        holder.setText(R.id.tv_diamonds, String.valueOf(product.getAmount() + "钻石"));
        holder.setText(R.id.tv_money, "¥" + product.getPrice());

        // A positive bonus shows "限时多送" followed by the bonus count. Otherwise the label is made
        // INVISIBLE rather than GONE, so it keeps its space in the card.
        if (product.getGive_diamond_amount() > 0) {
            holder.setVisibility(R.id.tv_give, View.VISIBLE);
            holder.setText(R.id.tv_give, "限时多送" + product.getGive_diamond_amount());
        } else {
            holder.setVisibility(R.id.tv_give, View.INVISIBLE);
        }
        // Without tag text the label is hidden but still occupies its space.
        if (TextUtils.isEmpty(product.getTag_text())) {
            holder.setVisibility(R.id.tv_give_phone_bill, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.tv_give_phone_bill, View.VISIBLE);
            holder.setText(R.id.tv_give_phone_bill, product.getTag_text());

        }
        // The selected state of root_item follows the product's is_selected flag, which selectItem
        // maintains.
        holder.setSelected(R.id.root_item, product.isIs_selected());
        holder.setItemClick(clickListener, position);

    }

    /**
     * Tapping the product that is already selected returns early without a redraw. Otherwise only
     * the tapped product is flagged and all others are cleared.
     */
    private void selectItem(int selectPos) {
        if (products.get(selectPos).isIs_selected()) return;
        for (int i = 0; i < products.size(); i++) {
            if (i == selectPos)
                products.get(i).setIs_selected(true);
            else
                products.get(i).setIs_selected(false);

        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first product flagged as selected, or null if no product is flagged.
     */
    public Product getSelectedProduct() {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isIs_selected()) return products.get(i);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}

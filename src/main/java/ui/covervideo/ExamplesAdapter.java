/*
 * Shows the presenter's example videos as items with a preview image and title, and sends taps
 * back through the presenter, which asks the view to play that example. Item count reads the
 * presenter's list directly, so it changes once loadOptions refills the list and the widget
 * notifies the adapter.
 */
package ui.covervideo;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.VideoExample;

public class ExamplesAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
	private CoverVideoPresenter presenter;

	public ExamplesAdapter(CoverVideoPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.cmm_item_examples;
	}

	@Override
	public void bindData(CommonViewHolder holder, final int position) {
		VideoExample example = presenter.getExample(position);
		holder.loadImage(R.id.iv_example, example.getPreview_image_url(), R.mipmap.icon_home_default);
		holder.setText(R.id.tv_example, (CharSequence) example.getTitle());
		holder.setOnClick(R.id.fl_content, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.selectExample(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return presenter.getExamples().size();
	}
}

/*
 * Binds the presenter's word list to rows: each row shows the word's text, hides the divider on
 * the last row, and forwards taps to the presenter by position. It keeps no copy of the data, so
 * item count and content follow the presenter's current list.
 */
package ui.commonwords;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.FastWord;

public class CommonWordsAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

	protected CommonWordsPresenter presenter;

	public CommonWordsAdapter(CommonWordsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.cmm_item_common_words;
	}

	@Override
	public void bindData(CommonViewHolder holder, final int position) {
		FastWord word = presenter.getWord(position);
		if (word == null)
			return;
		holder.setText(R.id.tv_content, (CharSequence) word.getContent());
		// Only the final row hides its divider; rows are recycled, so the else branch has to
		// restore it.
		if (position == presenter.getWords().size() - 1) {
			holder.setVisibility(R.id.view_line, View.GONE);
		} else {
			holder.setVisibility(R.id.view_line, View.VISIBLE);
		}

		holder.itemView.setOnClickListener(new OnNormalClickListener() {
			@Override
			public void onNormalClick(View v) {
				presenter.selectWord(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return presenter.getWords().size();
	}
}

/*
 * Shows a checkable list of tag options for one profile field and returns the chosen tags as one
 * comma-separated string. onAfterCreate reads two stored extras, the field being edited and the
 * option sets, and passes them to the presenter. The adapter draws its rows from the presenter's
 * TagItems. A tap goes through presenter.toggleTag, which calls notifyTagChanged for that row. The
 * result is delivered only when back is pressed: onKeyDown intercepts it and calls
 * submitSelectedTags.
 */
package subinfo.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editinfo.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.presenter.BasePresenter;

public class CMMTagWidget extends BaseWidget implements TagView {

    private TagPresenter presenter;
    private TagAdapter tagAdapter;
    private RecyclerView tagList;

    public CMMTagWidget(Context context) {
        super(context);
    }

    public CMMTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMTagWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_tag);
        tagList = (RecyclerView) findViewById(R.id.recyclerview);
        tagList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        EditInfoB editInfo = (EditInfoB) presenter.getAppController().getExtra("edit_info_tmp", true);
        UserOptionP userOptionP = (UserOptionP) presenter.getAppController().getExtra("edituser_option_tmp", true);
        // Both extras are required; if either is missing, the widget closes instead of showing a
        // list.
        if (editInfo == null || userOptionP == null) {
            finish();
        } else {
            // The order matters, because setUserOption reads the edit info's key to choose which
            // option group to show.
            presenter.setEditInfo(editInfo);
            presenter.setUserOption(userOptionP);
            tagAdapter = new TagAdapter(presenter);
            tagList.setAdapter(tagAdapter);

        }
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new TagPresenter(this);
        }
        return presenter;
    }

    @Override
    public void notifyTagChanged(int position) {
        if (null != tagAdapter) {
            // Refreshing one row is enough, since toggling a tag changes no other row.
            tagAdapter.notifyItemChanged(position);
        }
    }

    public void submitSelectedTags() {
        // Seeded stored tags can push the count over the limit. In that case a toast states the
        // limit, no result is set, and, because onKeyDown still returns true, back does nothing
        // further.
        if (presenter.getSelectedTags().size() > presenter.getMaxSelectCount()) {
            showToast("选中标签不能超过" + presenter.getMaxSelectCount() + "个");
            return;
        }

        // Selected tags are returned as one comma-separated string
        if (!presenter.getSelectedTags().isEmpty()) {
            String joinedTags = "";
            for (String tag : presenter.getSelectedTags()) {
                joinedTags += tag + ",";
            }
            // This drops the trailing comma: for tags a and b the loop builds "a,b," and this
            // yields "a,b". It is reached only for a non-empty list.
            joinedTags = joinedTags.substring(0, joinedTags.length() - 1);
            mActivity.setResult(joinedTags);
        } else {
            // With no tags selected, an empty string is still returned as the result, so clearing
            // every tag is reported too.
            mActivity.setResult("");
        }


    }

    public String getTagTitle() {
        // Falls back to an empty title when no edit info has been set.
        return presenter.getEditInfo() != null ? presenter.getEditInfo().getTag_title() : "";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, whether or not submitSelectedTags set a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitSelectedTags();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Builds the feedback screen: a text box with a live character counter, a three-column grid of
 * feedback types and a three-column image grid. One FeedBackPresenter backs all of them. The type
 * list is filled and its first entry selected before the type adapter is attached. Submit checks
 * the text length and then hands the text to the presenter. Picker results arrive in
 * onActivityResult and are appended to the presenter's image list. On success the screen closes
 * after a short delay.
 */
package app.ui.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FeedBackType;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class FeedBackWidgetCMM extends BaseWidget implements FeedBackView {
    protected RecyclerView typeList;
    protected RecyclerView imageList;
    protected FeedBackPresenter presenter;
    private FeedBackTypeAdapter typeAdapter;
    private FeedBackImageAdapter imageAdapter;
    private EditText contentEdit;
    private TextView countText;
    private TextView commitButton;
    private TextView imageNumberText;
    private String feedbackContent;
    /**
     * 240 sets both the counter label and the point at which the over-limit toast appears.
     */
    private final int maxLength = 240;

    public FeedBackWidgetCMM(Context context) {
        super(context);
    }

    public FeedBackWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackWidgetCMM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.feedback_widget_cmm);
        contentEdit = findViewById(R.id.et_feedback);
        countText = findViewById(R.id.tv_count);
        commitButton = findViewById(R.id.tv_commit);
        imageNumberText = findViewById(R.id.tv_image_number);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // This line and initFeedBackTypes dereference presenter, so getPresenter must have created
        // it before this runs.
        setImageNumber(0);
        // Types are added and the first one selected before the adapter is attached, because
        // submission reads the selected type.
        initFeedBackTypes();
        typeList = (RecyclerView) findViewById(R.id.recyclerview_type);
        typeList.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        typeList.setAdapter(typeAdapter = new FeedBackTypeAdapter(presenter));
        initImageList();
    }

    protected void initImageList() {
        imageList = (RecyclerView) findViewById(R.id.recyclerview_image);
        // Three spans match the image adapter's cells, which are sized to a third of the screen
        // width.
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        imageList.setAdapter(imageAdapter = new FeedBackImageAdapter(presenter));
    }


    /**
     * 初始化反馈分类
     */
    private void initFeedBackTypes() {
        // The first argument is the type key sent to the server and the second is the visible
        // label.
        presenter.getFeedBackTypes().add(new FeedBackType("feature", getString(R.string.feature_suggestions)));
        presenter.getFeedBackTypes().add(new FeedBackType("bug", getString(R.string.bug_suggestions)));
        presenter.getFeedBackTypes().add(new FeedBackType("content", getString(R.string.content_suggestions)));
        presenter.getFeedBackTypes().add(new FeedBackType("experience", getString(R.string.experience_suggestions)));
        presenter.getFeedBackTypes().add(new FeedBackType("other", getString(R.string.other_suggestions)));
        presenter.setSelectedType(presenter.getFeedBackTypes().get(0));
    }



    @Override
    protected void addViewAction() {
        commitButton.setOnClickListener(commitClickListener);
        contentEdit.addTextChangedListener(contentWatcher);
    }

    private OnClickListener commitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_commit) {
                feedbackContent = contentEdit.getText().toString().trim();
                // The length is checked after trimming. Example: "  hello  " trims to 5
                // characters, which is under 8, so a toast shows and nothing is submitted.
                if (TextUtils.isEmpty(feedbackContent) || feedbackContent.length() < 8) {
                    showToast(R.string.no_less_8);
                    return;
                }
                presenter.submitFeedback(feedbackContent);
            }
        }
    };
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: at 240 characters the counter shows "240/240"; at 241 the counter keeps its
            // last text and a toast is shown instead.
            if (s.length() <= maxLength) {
                countText.setText(s.length() + "/" + maxLength);
            } else {
                showToast("最大限制为" + maxLength);
            }
        }
    };


    @Override
    public void onImageClick(int index) {
        // An index equal to the image count is the add cell; any other index opens a preview of
        // the whole list starting at that image.
        if (index == presenter.getImages().size()) {
            openImagePicker();
        } else {
            PictureSelectUtil.preview(index, presenter.getImages());
        }
    }

    private void openImagePicker() {
        // The picker limit is the remaining room. Example: with a maximum of 4 and 1 image already
        // picked, up to 3 more can be chosen.
        PictureSelectUtil.selectImage(presenter.getMaxImageCount() - presenter.getImages().size(), true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Only request code 15 is read as a picker result, but the refresh below runs on
                // every OK result.
                if (requestCode == 15) {
                    List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);
                    for (LocalMedia media : images) {
                        presenter.getImages().add(media);
                    }
                }
                // Refreshes both the grid and the counter, because the picker appends to the list
                // without notifying the view.
                refreshImages();
                break;
        }
    }

    protected void refreshImages() {
        imageAdapter.notifyDataSetChanged();
        setImageNumber(presenter.getImages().size());
    }

    @Override
    public void onFeedBackSuccess(BaseProtocol baseProtocol) {
        // With no activity attached, there is nothing to finish, so the delayed close is skipped.
        if (mActivity == null) {
            return;
        }
        // Waits 200ms before closing, which gives the success toast shown by the presenter a
        // moment to appear.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void updateImageNumber() {
        setImageNumber(presenter.getImages().size());
    }

    public void setImageNumber(int number) {
        imageNumberText.setText(number + "/" + presenter.getMaxImageCount());
    }


    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once and reused, so both adapters and this widget share the
        // same lists.
        if (presenter == null) {
            presenter = new FeedBackPresenter(this);
        }
        return presenter;
    }
}

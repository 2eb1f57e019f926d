/*
 * Holds the tag options and the current selection for one profile field. setEditInfo must come
 * before setUserOption, which uses the field's key to pick one of seven option groups and its
 * selection limit, seeds selectedTags from the field's stored tags, and builds one TagItem per
 * option. toggleTag keeps selectedTags and the TagItem flags in step, enforces the limit, and
 * tells the view which row changed. The widget reads selectedTags when it submits.
 */
package subinfo.tag;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class TagPresenter extends SessionPresenter {
    private TagView view;
    private UserProtocolApi appController;

    private UserOptionP userOption;
    private EditInfoB editInfo;
    /**
     * This is seeded straight from stored data, so it can hold tags missing from the current
     * options; those still count toward the limit and are still returned on submit.
     */
    private List<String> selectedTags = new ArrayList<>();
    private List<TagItem> tagItems = new ArrayList<>();

    /**
     * This default of 10 stays in effect when the field's key matches none of the groups.
     */
    private int maxSelectCount = 10;

    public TagPresenter(TagView view) {
        this.view = view;
        this.appController = ControllerManager.getUserApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public EditInfoB getEditInfo() {
        return editInfo;
    }

    public void setEditInfo(EditInfoB editInfo) {
        this.editInfo = editInfo;
    }

    public void setUserOption(UserOptionP userOption) {
        this.userOption = userOption;
        // If the key matches no group, strings stays null, so tagItems keeps its previous contents
        // (empty on first use) and the list shows nothing new.
        List<String> strings = null;
        // Pick the option list and its selection limit by the edited field's key
        if (TextUtils.equals(editInfo.getKey(), "personal_tags")) {
            strings = userOption.getPersonal_tags().getList();
            maxSelectCount = userOption.getPersonal_tags().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "sports")) {
            strings = userOption.getSports().getList();
            maxSelectCount = userOption.getSports().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "musics")) {
            strings = userOption.getMusics().getList();
            maxSelectCount = userOption.getMusics().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "foots")) {
            strings = userOption.getFoots().getList();
            maxSelectCount = userOption.getFoots().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "movies")) {
            strings = userOption.getMovies().getList();
            maxSelectCount = userOption.getMovies().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "books")) {
            strings = userOption.getBooks().getList();
            maxSelectCount = userOption.getBooks().getMax_select_count();
        } else if (TextUtils.equals(editInfo.getKey(), "tours")) {
            strings = userOption.getTours().getList();
            maxSelectCount = userOption.getTours().getMax_select_count();
        }

        // When the field has no stored tags, selectedTags keeps whatever it held before, which is
        // empty on first use.
        if (!editInfo.isTagDataEmpty()) {
            selectedTags.clear();
            selectedTags.addAll(editInfo.getTagData().getList());
        }

        if (strings != null) {
            tagItems.clear();
            for (String string : strings) {
                // Matching is by exact string equality: stored tag a with options a and b gives a
                // selected and b unselected.
                tagItems.add(new TagItem(string, selectedTags.contains(string)));
            }
        }
    }

    public List<TagItem> getTagItems() {
        return tagItems;
    }


    public TagItem getTagItem(int i) {
        TagItem tagItem = null;
        try {
            // An out-of-range index ends in the catch, which logs and returns null.
            tagItem = tagItems.get(i);
        } catch (Exception e) {
            MLog.e("shizhe", e.getMessage());
        }
        return tagItem;
    }

    public void toggleTag(int i) {
        TagItem tagItem = getTagItem(i);
        // The flag is flipped first and the branches test the new state. The item is used without
        // a null check, so i must be a valid index.
        tagItem.setSelected(!tagItem.isSelected());
        if (!tagItem.isSelected()) {
            // List.remove(Object) removes the first equal entry, so one duplicate stored tag would
            // remain.
            selectedTags.remove(tagItem.getTagName());
        } else {
            // Undo the selection when the limit is already reached
            if (getSelectedTags().size() >= getMaxSelectCount()) {
                view.showToast("选中标签不能超过" + getMaxSelectCount() + "个");
                tagItem.setSelected(false);
                return;
            }
            selectedTags.add(tagItem.getTagName());
        }
        view.notifyTagChanged(i);
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }
}

/*
 * Binds the presenter's users to greeting rows showing an avatar, nickname, age, real-person
 * badge, city and noble icon. One listener is shared by every row. The bind step attaches the
 * position to the item view and the greet button, and the click handler reads it back under the
 * clicked view's id. A tap on the greet button starts the presenter's greet flow, and a tap
 * elsewhere opens the user's detail page with the row's position.
 */
package c.m.m.module.sayhello;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

public class SayHelloAdapter extends BaseRecyclerAdapter<CommonViewHolder> {
    protected SayHelloPresenter presenter;
    protected ImagePresenter avatarLoader;

    public SayHelloAdapter(SayHelloPresenter presenter) {
        this.presenter = presenter;
        // Built with no placeholder, so each load call passes the default avatar itself.
        avatarLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_say_hello_cmm;
    }

    @Override
    public void bindData(CommonViewHolder holder, int p) {
        User user = presenter.getUser(p);
        if (user == null) {
            return;
        }

        AnsenTextView age = (AnsenTextView) holder.findView(R.id.tv_age);
        // The age is set twice; both calls hide the view when the age is empty.
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        // The badge's selected state follows isMan.
        age.setSelected(user.isMan(), true);

        avatarLoader.load(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        // The badge is shown only when the status equals exactly 1, and any other value hides it.
        holder.setVisibility(R.id.iv_auth, user.getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrHide(R.id.tv_location, user.getCity_name());

        //贵族

        if (TextUtils.isEmpty(user.getNoble_icon_url())){
            holder.setVisibility(R.id.iv_noble, View.GONE);
        }else{
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }

        // Reattached on every bind so the position stored with the listener matches the row after
        // recycling.
        holder.setItemClick(clickListener, p);
        holder.setOnClick(R.id.tv_say_hello, clickListener, p);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Reads the position stored under the clicked view's own id, which is the key the two
            // bind calls above store it under.
            int p = (int) v.getTag(v.getId());
            if(v.getId() == R.id.tv_say_hello){
                presenter.greet(p);
            }else {
                // Passes the position with the user id so the detail screen knows which row it
                // came from.
                UserForm userForm = new UserForm(presenter.getUser(p).getId(), "", "");
                userForm.setPos(p);
                presenter.getDataController().showUserDetail(userForm);
            }
        }
    };



    @Override public int getItemCount() {return presenter.getUsers().size();}
}

/*
 * Fills a grid page with emoticon bitmaps plus one trailing delete button. getCount reports one
 * cell more than the list holds, and getView draws the delete icon at the position equal to the
 * list size. Every other cell gets its bitmap from EmoticonUtil, using the emoticon's file, each
 * time it is bound. Cells are reused through a holder kept in the view's tag.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braletia.chatinput.R;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.List;

public class EmoticonAdapter extends BaseAdapter {

    private Context context;
    private List<Emoticon> emoticons;

    public EmoticonAdapter(Context context, List<Emoticon> emoticons) {
        this.context = context;
        this.emoticons = emoticons;
    }

    @Override
    public int getCount() {
        // Example: 20 emoticons give 21 cells, positions 0 to 19 for emoticons and 20 for the
        // delete button.
        return emoticons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmoticonViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoticon, null);
            holder = new EmoticonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmoticonViewHolder) convertView.getTag();
        }
        // Compared with the list size, not getCount, because the count already includes the extra
        // cell.
        if (position == emoticons.size()) {// 删除按钮
            holder.image.setImageResource(R.mipmap.icon_emoticon_delete);
        } else {
            Emoticon emoticon = emoticons.get(position);
            // Null or empty-file entries clear the image, so a recycled cell does not show an old
            // emoticon.
            if (emoticon != null && !TextUtils.isEmpty(emoticon.getFile())) {
                // The bitmap is requested on every bind; this adapter keeps no cache.
                Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, emoticon.getFile());
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageDrawable(null);
            }
        }
        return convertView;
    }

    public class EmoticonViewHolder {
        private ImageView image;

        public EmoticonViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}

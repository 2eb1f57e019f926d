/*
 * Feeds one emoticon page's GridView. Each position shows the bitmap loaded from its emoticon's
 * file, and one extra position after the list shows the delete icon. EmoticonLayout's click
 * listener treats that same trailing position as delete.
 */
package com.braletia.chatinputau.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braletia.chatinputau.R;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.List;

public class EmoticonAdapter extends BaseAdapter {

    private List<Emoticon> emoticons;

    private Context context;

    public EmoticonAdapter(Context context, List<Emoticon> emoticons) {
        this.context = context;
        this.emoticons = emoticons;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete button. A padded list of 27 gives 28 cells, which fills a 7
        // by 4 grid.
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
        ViewHolder holder = null;
        // Views are recycled through the holder stored as the tag, so findViewById runs once per
        // inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoticon, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position equal to the list size is one beyond the list, so the list is never indexed
        // there.
        if (position == emoticons.size()) {//如果是最后一个这个图标为删除图标
            holder.imageView.setImageResource(R.mipmap.icon_emoticon_delete);
        } else {
            Emoticon emoticon = emoticons.get(position);
            // A blank cell clears the image before returning, so a recycled view does not show
            // an earlier bitmap.
            if (emoticon == null || TextUtils.isEmpty(emoticon.getFile())) {//没内容显示空白
                holder.imageView.setImageDrawable(null);
                return convertView;
            }
            // The bitmap is loaded from its file on every bind; nothing in this adapter caches it.
            Bitmap bitmapByFile = EmoticonUtil.getBitmapByFile(context, emoticon.getFile());
            holder.imageView.setImageBitmap(bitmapByFile);
        }
        return convertView;
    }

    public class ViewHolder {
        private ImageView imageView;

        public ViewHolder(View itemView) {
            imageView = itemView.findViewById(R.id.image);
        }


    }
}

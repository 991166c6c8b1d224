/*
 * Fills one list row per Film, copying its name, director, actor and size into the row's text
 * views and leaving the release time, resource and type views empty.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class OnlineFilmAdapter extends BaseListAdapter<Film> {

    public OnlineFilmAdapter(Context context, int layoutId, List<Film> list) {
        super(context, layoutId, list);
    }

    @Override
    public void convert(ViewHolder holder, Film item, int position) {
        holder.getTextView(R.id.online_film_name).setText(item.fileName);
        holder.getTextView(R.id.online_film_director_tx).setText(item.fileDirector);
        holder.getTextView(R.id.online_film_actor_tx).setText(item.fileActor);
        // Setting empty text rather than skipping these views also clears anything a reused row
        // view still shows from an earlier item.
        holder.getTextView(R.id.online_film_releasetime_tx).setText("");
        holder.getTextView(R.id.online_film_resource_tx).setText("");
        holder.getTextView(R.id.online_film_size_tx).setText(item.fileSize);
        holder.getTextView(R.id.online_film_type).setText("");
    }

}

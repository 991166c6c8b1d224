/*
 * Supplies the rows of the music player's play list. It keeps no list of its own: getCount,
 * getItem and getView read playList and the player position straight from the owning
 * LocalMusicPlayerActivity on every call, so that activity must notify the adapter after it
 * changes either one. getView reuses convertView through a MusicListViewHolder kept as the view
 * tag. It fills in the name, artist and duration, and highlights the row whose index equals
 * player.getPosition(), animating that row's icon while the player is playing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

/**
 *  Adapter of music player.
 *
 */
final class MusicPlayerListAdapter extends BaseAdapter
{
    /**
     * Media player activity.
     */
    final LocalMusicPlayerActivity playerActivity;

    /**
     * Save the instance of the context.
     */
    private Context context;

    /**
     * Local music player adapter.
     * Init the instance of context,use it in class, it can service the
     * resource.
     * @param cont the context
     * @param act the music player activity
     */
    public MusicPlayerListAdapter(LocalMusicPlayerActivity act, Context cont)
    {
        playerActivity = act;
        this.context = cont;
    }

    @Override
    public final int getCount()
    {
        return playerActivity.playList.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return playerActivity.playList.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // Ids follow positions, not songs, so the id of a row changes when the list is reordered.
        return i;
    }

    @Override
    public final View getView(int i, View conve, ViewGroup container)
    {
        MusicListViewHolder viewHolder;

        View view = conve;

        // A null convertView means no row can be recycled, so a new one is inflated and its child
        // views are cached in the holder tag; later recycles then skip findViewById.
        if (view == null)
        {
            viewHolder = new MusicListViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.music_player_list_item, null);
            viewHolder.nameView = (TextView)view.findViewById(R.id.item_music_name);
            viewHolder.authorView = (TextView)view.findViewById(R.id.item_music_author);
            viewHolder.timeView = (TextView)view.findViewById(R.id.item_music_time);
            viewHolder.playingIcon = (ImageView)view.findViewById(R.id.item_music_playing_icon);
            view.setTag(viewHolder);

        }
        else
        {
            viewHolder = (MusicListViewHolder)view.getTag();
        }
        Music music = new Music();
        music = playerActivity.playList.get(i);
        viewHolder.nameView.setText(music.getMusicName());
        // Artist and duration follow one rule with opposite test order: empty or null text shows
        // text_music_unknown instead.
        if (TextUtils.isEmpty(music.getMusicActor()))
        {
            viewHolder.authorView.setText(R.string.text_music_unknown);
        }
        else
        {
            viewHolder.authorView.setText(music.getMusicActor());
        }
        if (!TextUtils.isEmpty(music.getMusicDuration()))
        {
            viewHolder.timeView.setText(music.getMusicDuration());
        }
        else
        {
            viewHolder.timeView.setText(R.string.text_music_unknown);
        }
        // Every row is set one way or the other, because a recycled view can still carry the
        // highlight colors and visible icon of the row it showed before.
        if (playerActivity.player.getPosition() == i)
        {
            viewHolder.nameView.setTextColor(playerActivity.getResources().getColor(R.color.music_player_list_item_select));
            viewHolder.timeView.setTextColor(playerActivity.getResources().getColor(R.color.music_player_list_item_select));
            viewHolder.authorView.setTextColor(playerActivity.getResources().getColor(R.color.music_player_list_item_select));
            viewHolder.playingIcon.setVisibility(View.VISIBLE);
            if (playerActivity.player.player.isPlaying())
            {
                // The static image is cleared before the animated background is set, so it does
                // not cover the animation. The cast needs music_play_ani to inflate as an
                // AnimationDrawable.
                viewHolder.playingIcon.setImageResource(0);
                viewHolder.playingIcon.setBackgroundResource(R.anim.music_play_ani);
                AnimationDrawable animationDrawable = (AnimationDrawable)viewHolder.playingIcon.getBackground();
                animationDrawable.start();
            }
            else
            {
                // When the current song is not playing, the animated background is removed and a
                // single static frame is shown in its place.
                viewHolder.playingIcon.clearAnimation();
                viewHolder.playingIcon.setBackgroundResource(0);
                viewHolder.playingIcon.setImageResource(R.drawable.music_ani_3);
            }

        }
        else
        {
            viewHolder.nameView.setTextColor(playerActivity.getResources().getColor(R.color.backup_tips_color));
            viewHolder.timeView.setTextColor(playerActivity.getResources().getColor(R.color.online_film_instruction));
            viewHolder.authorView.setTextColor(playerActivity.getResources().getColor(R.color.online_film_instruction));
            viewHolder.playingIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

}

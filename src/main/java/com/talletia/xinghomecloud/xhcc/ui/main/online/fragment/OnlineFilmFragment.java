/*
 * Shows a list of exactly one row, drawn by OnlineFilmAdapter. The row is a Film built on the spot
 * whose file name is the host activity's title.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineFilmAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of OnlineFilmActivity: the film its title names.
 */
public class OnlineFilmFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Film film = new Film();
        // String.valueOf turns a null title into the text "null" rather than throwing.
        film.fileName = String.valueOf(getActivity().getTitle());
        List<Film> films = new ArrayList<Film>();
        films.add(film);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new OnlineFilmAdapter(getActivity(), R.layout.view_online_film_item, films));
        return listView;
    }
}

/*
 * Drives the right side of the title bar as a small state machine keyed by its current text. Edit
 * starts edit mode and changes the label to select all. More opens the sort popup with the stored
 * sort type highlighted. Select all and select nothing switch into each other while calling the
 * activity's select-all and cancel-all hooks. The screen type matters only in the more branch,
 * where it chooses the stored key and how its values map to items.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

final class RightTitleClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;
    final int type;

    RightTitleClickListener(CustomTitleActivity activity, int i) {
        this.activity = activity;
        type = i;
    }

    @Override
    public final void onClick(View v) {
        // The label is compared with localized strings, so those four strings must stay distinct;
        // a label that matches none of them makes the click do nothing.
        String rightTitle = activity.mRightTitle.getText().toString();

        // The left side swaps the back icon for the cancel text, which BackTitleClickListener
        // later uses to detect edit mode.
        if (rightTitle.equals(activity.getString(R.string.text_local_video_right_edit))) {
            activity.mRightTitle.setText(activity.getString(R.string.text_local_video_edit_select_all));
            activity.mMiddleImage.setVisibility(View.GONE);
            activity.mLeftTitle.setVisibility(View.VISIBLE);
            activity.mLeftTitle.setText(R.string.btn_cancel);
            activity.mLeftImage.setVisibility(View.GONE);
            // The bottom bar opens only when the subclass allows selection, but edit mode is
            // entered either way.
            if (activity.canSelect()) {
                activity.mBottomLayout.setVisibility(View.VISIBLE);
            }
            activity.enterEditMode();

        } else if (rightTitle.equals(activity.getString(R.string.text_more))) {
            // Opening the menu shows the back icon, not the cancel text.
            activity.mLeftTitle.setVisibility(View.GONE);

            activity.mLeftImage.setVisibility(View.VISIBLE);
            // 音乐和视频的排序
            String soryV = activity.sharedPreferences.getString("music_sort_type", "2");
            // All four local sort keys are read on every open, even those the current type
            // ignores. Each defaults to "2" when nothing is stored.
            String soryVi = activity.sharedPreferences.getString("film_sort_type", "2");
            String soryS = activity.sharedPreferences.getString("star_album_sort_type", "2");
            String soryF = activity.sharedPreferences.getString("folder_sort_type", "2");
            // soryC stays "0" for any mCloudDriveType other than 0, 1 or 2, which marks the name
            // item. The three known drives read their own key, each also defaulting to "0".
            String soryC = "0";
            if (activity.mCloudDriveType == 0) {
                soryC = activity.sharedPreferences.getString("baidu_sort_type", "0");
            } else if (activity.mCloudDriveType == 1) {
                soryC = activity.sharedPreferences.getString("tianyiyun_sort_type", "0");
            } else if (activity.mCloudDriveType == 2) {
                soryC = activity.sharedPreferences.getString("hecaiyun_sort_type", "0");
            }

            // For TYPE_MUSIC a stored "2" highlights the time item and "0" the name item;
            // any other value leaves both as they were. Nothing is highlighted while isenable is
            // false.
            if (type == CustomTitleActivity.TYPE_MUSIC) {
                // Example: with music_sort_type "2" and isenable true, tvTime is selected and
                // sortfilename cleared. A stored "1" reaches neither branch, so both items keep
                // their earlier state, which may be both selected after disenableAction.
                if (soryV.equals("2")) {
                    if (activity.isenable) {
                        activity.tvTime.setSelected(true);
                    } else {
                        activity.tvTime.setSelected(false);
                    }
                    activity.sortfilename.setSelected(false);
                } else if (soryV.equals("0")) {
                    activity.tvTime.setSelected(false);
                    if (activity.isenable) {
                        activity.sortfilename.setSelected(true);
                    } else {
                        activity.sortfilename.setSelected(false);
                    }

                }

            }

            // TYPE_FOLDER has the mapping reversed: "0" marks the time item and "2"
            // the name item.
            if (type == CustomTitleActivity.TYPE_FOLDER) {
                // Example: with no folder_sort_type stored, the default "2" selects the name item.
                if (soryF.equals("0")) {
                    if (activity.isenable) {
                        activity.tvTime.setSelected(true);
                    } else {
                        activity.tvTime.setSelected(false);
                    }
                    activity.sortfilename.setSelected(false);
                } else if (soryF.equals("2")) {
                    activity.tvTime.setSelected(false);
                    if (activity.isenable) {
                        activity.sortfilename.setSelected(true);
                    } else {
                        activity.sortfilename.setSelected(false);
                    }

                }

            }
          // TYPE_CLOUDDRIVE: "0" marks the name item and "1" the time item.
          if (type == CustomTitleActivity.TYPE_CLOUDDRIVE) {
              // A stored "2" matches neither branch here and leaves both items unchanged.
              if (soryC.equals("0")) {
                  if (activity.isenable) {
                      activity.sortfilename.setSelected(true);
                  } else {
                      activity.sortfilename.setSelected(false);
                  }

                  activity.tvTime.setSelected(false);
              } else if (soryC.equals("1")) {
                  activity.sortfilename.setSelected(false);
                  if (activity.isenable) {
                      activity.tvTime.setSelected(true);
                  } else {
                      activity.tvTime.setSelected(false);
                  }

              }

          }
            // TYPE_VIDEO and TYPE_STAR follow the music mapping.
            if (type == CustomTitleActivity.TYPE_VIDEO) {
                // Example: film_sort_type "0" with isenable false clears both items.
                if (soryVi.equals("2")) {
                    if (activity.isenable) {
                        activity.tvTime.setSelected(true);
                    } else {
                        activity.tvTime.setSelected(false);
                    }
                    activity.sortfilename.setSelected(false);
                } else if (soryVi.equals("0")) {
                    activity.tvTime.setSelected(false);
                    if (activity.isenable) {
                        activity.sortfilename.setSelected(true);
                    } else {
                        activity.sortfilename.setSelected(false);
                    }

                }

            }
            // Star screens read star_album_sort_type, where "2" means time and "0" means name.
            if (type == CustomTitleActivity.TYPE_STAR) {
                if (soryS.equals("2")) {
                    if (activity.isenable) {
                        activity.tvTime.setSelected(true);
                    } else {
                        activity.tvTime.setSelected(false);
                    }
                    activity.sortfilename.setSelected(false);
                } else if (soryS.equals("0")) {
                    activity.tvTime.setSelected(false);
                    if (activity.isenable) {
                        activity.sortfilename.setSelected(true);
                    } else {
                        activity.sortfilename.setSelected(false);
                    }

                }

            }
            // The popup opens only after the highlights are set, so it shows them right away.
            activity.mMenuPopupWindow.showAtAnchorTopRight();
        } else if (rightTitle.equals(activity.getString(R.string.text_local_video_edit_select_all))) {
            // The bottom bar is shown here whatever canSelect returns. The label becomes select
            // nothing, so the next click undoes the selection.
            activity.mMiddleImage.setVisibility(View.GONE);
            activity.mBottomLayout.setVisibility(View.VISIBLE);
            activity.mRightTitle.setText(activity.getString(R.string.text_select_nothing));
            activity.enterAllSelectMode();
        } else if (rightTitle.equals(activity.getString(R.string.text_select_nothing))) {
                // Keeps the bottom bar visible and turns the label back to select all.
                activity.mBottomLayout.setVisibility(View.VISIBLE);
                activity.enterAllCancelMode();

            activity.mRightTitle.setText(activity.getString(R.string.text_local_video_edit_select_all));
        }
    }
}

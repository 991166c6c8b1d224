/*
 * Holds a storage row's name TextView, stored as the row's tag for reuse.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.widget.TextView;

final class StorageItemHolder {
    final StorageTypeAdapter adapter;

    TextView nameText;

    StorageItemHolder(StorageTypeAdapter adapter) {
        this.adapter = adapter;
    }
}

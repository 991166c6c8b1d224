package com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders;

/**
 * The same contract as StickyGridHeadersAdapter, under the name the phone pickers use.
 */
public interface StickyGridHeadersSimpleAdapter extends StickyGridHeadersAdapter {
}

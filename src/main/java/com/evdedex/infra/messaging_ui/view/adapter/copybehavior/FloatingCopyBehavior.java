package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import android.view.ActionMode;

import java.util.ArrayList;

import callbacks.MessageCallback;

/**
 * The copy behaviour with its actions floating by the picked message.
 */
public class FloatingCopyBehavior extends MessageCallback {

    public FloatingCopyBehavior(ContextualItemAction callback, ArrayList<Integer> selectedPositions, boolean fileSelected) {
        super(callback, selectedPositions, fileSelected);
    }

    @Override
    public int actionModeType() {
        return ActionMode.TYPE_FLOATING;
    }
}

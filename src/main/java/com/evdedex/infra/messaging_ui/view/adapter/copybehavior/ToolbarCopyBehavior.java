/*
 * Keeps MessageCallback's picking and actions but asks for a primary action mode, so the actions
 * appear on the toolbar instead of floating by the message.
 */
package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import android.view.ActionMode;

import java.util.ArrayList;

import callbacks.MessageCallback;

/**
 * The copy behaviour with its actions on the toolbar (contextual_menu_on_toolbar).
 */
public class ToolbarCopyBehavior extends MessageCallback {

    public ToolbarCopyBehavior(ContextualItemAction callback, ArrayList<Integer> selectedPositions, boolean fileSelected) {
        super(callback, selectedPositions, fileSelected);
    }

    @Override
    public int actionModeType() {
        return ActionMode.TYPE_PRIMARY;
    }
}

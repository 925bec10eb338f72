/*
 * Builds a dialog that shows the dislike reasons of one ad as a plain text list. The reason names
 * are copied from the SDK's DislikeInfo when the dialog is constructed, and the list view is
 * filled from that copy in onCreate. Picking any row dismisses the dialog and then calls the
 * optional listener.
 */
package com.fh.library.advert.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbst;
import com.fh.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the ad's dislike reasons; picking one closes the dialog and runs the listener.
 */
public class AdvertDislikeDialog extends TTDislikeDialogAbst {
    private final List<String> reasons = new ArrayList<>();
    private OnDislikeItemClick onDislikeItemClick;

    public AdvertDislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        // The names are copied once, in the SDK's order, so later changes to dislikeInfo do not
        // reach the list.
        for (FilterWord word : dislikeInfo.getFilterWords()) {
            reasons.add(word.getName());
        }
    }

    /**
     * This returns the dialog itself, so the listener can be set in the same chain as the
     * constructor.
     */
    public AdvertDislikeDialog setOnDislikeItemClick(OnDislikeItemClick listener) {
        this.onDislikeItemClick = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_dislike_custom);
        ListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, reasons));
        // The dialog closes before the listener runs, and the picked position is not passed on;
        // without a listener, a pick only closes the dialog.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (onDislikeItemClick != null) {
                onDislikeItemClick.onItemClick();
            }
        });
    }

    public interface OnDislikeItemClick {
        void onItemClick();
    }
}

/*
 * Item-list dialog that adds a ListView to CustomDialog's content area. onCreate inflates the list
 * layout after the base dialog is built and fills it from items buffered by setItems. A tap on an
 * item passes its position to the listener. The dialog stays open, since only button clicks
 * dismiss it.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 带多项的对话框
 * 
 */
public class CustomItemsDialog extends CustomDialog implements AdapterView.OnItemClickListener {

    private ListView lvItems;
    private CharSequence[] mItems;
    private DialogInterface.OnClickListener mOnClickListener;

    public CustomItemsDialog(Context context) {
        super(context);
    }

    CustomItemsDialog(Context context, int theme) {
        super(context, theme);
    }

    private void setListItems(ListView listView, CharSequence[] items) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.simple_expandable_list_item_1, items);

        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View customView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_dialog_items, null);
        // Runs after super.onCreate, so the content area exists and the list view is added to it
        // at once.
        setCustomView(customView);

        lvItems = (ListView) customView.findViewById(R.id.id_lv_items);
        lvItems.setOnItemClickListener(this);

        // Fills the list from items set before onCreate.
        if (mItems != null) {
            setListItems(lvItems, mItems);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // which is the tapped row's position in the items array.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this, which);
        }
    }

    /**
     * 设置项目
     * 
     * @param itemsId
     * @param listener
     */
    public void setItems(int itemsId, DialogInterface.OnClickListener listener) {
        Resources res = getContext().getResources();
        setItems(res.getTextArray(itemsId), listener);
    }

    /**
     * 设置项目
     * 
     * @param items
     * @param listener
     */
    public void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        // Before onCreate, the items are only stored; the listener is replaced in both cases.
        if (lvItems != null) {
            setListItems(lvItems, items);
        } else {
            mItems = items;
        }
        mOnClickListener = listener;
    }

}

/*
 * A popup listing the login history entries returned by HistoryManager in the
 * bk_popwin_multi_account layout. A click on an entry in the adapter is passed to the ItemListener
 * together with this popup, so the caller knows which window the choice came from and can close
 * it.
 */
package com.telvirio.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.telvirio.adapter.BKMultiAccountAdapter;
import com.telvirio.baseui.ui.base.BasePopupWindow;
import com.telvirio.manager.HistoryManager;
import com.telvirio.protocol.bean.LoginHistoryBean;

import java.util.List;

public class BKMultiAccountPopWin extends BasePopupWindow {
    private ListView popwin_account_list;
    private ItemListener mItemListener;

    public BKMultiAccountPopWin(Context context) {
        super(context);
    }

    public BKMultiAccountPopWin(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected String layoutName() {
        return "bk_popwin_multi_account";
    }

    @Override
    protected void initView() {
        popwin_account_list = findViewById("popwin_account_list");
        // The history is read when initView runs, so entries added later are not in this list.
        List<LoginHistoryBean> listAll = HistoryManager.getInstance().getAll();
        BKMultiAccountAdapter adapter = new BKMultiAccountAdapter(mContext, listAll);
        adapter.setItemListener(new BKMultiAccountAdapter.ItemClick() {
            @Override
            public void onItemClick(View v, int position, LoginHistoryBean bean) {
                // The listener is read at click time, so setItemListener works after initView;
                // with none set, clicks are ignored.
                if (mItemListener != null) {
                    mItemListener.onItemClick(BKMultiAccountPopWin.this, position, bean);
                }
            }
        });
        popwin_account_list.setAdapter(adapter);

    }

    @Override
    protected void initData() {

    }

    public void setItemListener(ItemListener l) {
        this.mItemListener = l;
    }

    public interface ItemListener {
        void onItemClick(BKMultiAccountPopWin popWin, int position, LoginHistoryBean bean);
    }
}

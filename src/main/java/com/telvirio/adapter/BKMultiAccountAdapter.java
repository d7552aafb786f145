/*
 * Lists past login records in a list view: each row shows the user name and a "last login" label
 * followed by a relative description of the login time from TimeUtil. A click on a row hands its
 * view, position and record to the listener set through setItemListener. Layouts, view ids and
 * strings are looked up by name at run time, and each row keeps its text views in a ViewHolder
 * stored in the view's tag.
 */
package com.telvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvirio.assistlib.utils.TimeUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.protocol.bean.LoginHistoryBean;

import java.util.List;

/**
 * 多账户登录adapter
 */

public class BKMultiAccountAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Row data read by position on every bind and click, so it must not be null and its size sets
     * the row count.
     */
    private List<LoginHistoryBean> mList;
    private ItemClick mItemListener;


    public BKMultiAccountAdapter(Context mContext, List<LoginHistoryBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The layout is resolved by name, and it is inflated with no parent.
            view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "bk_item_account_list"), null);
            holder = new ViewHolder();

            holder.listv_multi_account = view.findViewById(ResUtil.getId(mContext, "listv_multi_account"));
            holder.listv_multi_time = view.findViewById(ResUtil.getId(mContext, "listv_multi_time"));
            // Keeping the holder in the tag lets a recycled view skip the id lookups in the branch
            // below.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.listv_multi_account.setText(mList.get(i).getUserName());
        holder.listv_multi_time.setText(getTime(mList.get(i).getLoginTime()));

        // A new listener is set on each bind so a recycled view reports the position it now shows,
        // not the one it was made for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks do nothing.
                if (mItemListener != null)
                    mItemListener.onItemClick(view, i, mList.get(i));
            }
        });
        return view;
    }

    public static class ViewHolder {
        TextView listv_multi_account;
        TextView listv_multi_time;
    }

    /**
     * 点击事件接口
     */
    public interface ItemClick {
        void onItemClick(View view, int position, LoginHistoryBean data);
    }


    /**
     * The field is read when a click happens, so the listener may be set after the adapter is
     * attached.
     */
    public void setItemListener(ItemClick itemlistener) {
        this.mItemListener = itemlistener;
    }


    private String getString(String label) {
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws Resources.NotFoundException.
        int resId = mContext.getResources().getIdentifier(label, "string", mContext.getPackageName());
        return mContext.getResources().getString(resId);
    }

    private String getTime(final long time){
       // Label and time text are joined with no separator, so any space must be part of the string
       // resource.
       return getString("bk_lastest_login")+ TimeUtil.getDescriptionTimeFromTimestamp(mContext, time);
    }
}

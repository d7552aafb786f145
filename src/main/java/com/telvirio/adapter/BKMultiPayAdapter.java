/*
 * Shows payment options as rows with an icon and a "currency amount" text, and marks one row as
 * selected by setting each row root's enabled state. views maps each position to the view last
 * bound to it so that setItemBg can reach every row in use. curSelectPos holds the chosen
 * position; a click sets it, so does the first bind of position 0, and getView applies it on every
 * bind. A click updates the rows and records the position before it calls the listener.
 */
package com.telvirio.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvirio.baseui.utils.ImageUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.protocol.bean.GetPayBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BKMultiPayAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetPayBean.PayList> mList;
    private ItemClick mItemListener;
    private Map<Integer, View> views = new HashMap<>();
    /**
     * -1 matches no position, so every row is disabled until a click or the first bind of position
     * 0.
     */
    private int curSelectPos = -1;

    public BKMultiPayAdapter(Context mContext, List<GetPayBean.PayList> mList) {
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

    /**
     * Stays true until position 0 is first bound, so the default selection happens once per
     * adapter instance.
     */
    private  boolean first = true;
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "bk_item_pay_list"), null);
            holder = new ViewHolder();
            holder.listv_pay_icon = view.findViewById(ResUtil.getId(mContext, "listv_pay_icon"));
            holder.listv_pay_amount = view.findViewById(ResUtil.getId(mContext, "listv_pay_amount"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled view leaves the key of its old position, so each view stands under one key.
        views.values().remove(view);
        views.put(i, view);
        Log.e("getView", "==ggggg===");
        ImageUtil.loadImage(holder.listv_pay_icon, mList.get(i).getIcon());
        // For example, currency "USD" and money 9.99 give "USD 9.99".
        holder.listv_pay_amount.setText(String.format("%s %s", mList.get(i).getCurrency(), mList.get(i).getMoney()));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rebinding requested by setItemBg's notifyDataSetChanged runs on a later
                // layout pass, so it reads the curSelectPos assigned on the next line.
                setItemBg(i);
                curSelectPos = i;
                if (mItemListener != null)
                    mItemListener.onItemClick(view, i, mList.get(i));
            }
        });
        // the first item starts out selected
        if (first && i == 0){
            first = false;
            curSelectPos = i;
            // The Handler is tied to the looper of the thread running getView. The delayed task
            // reads curSelectPos when it runs, not when it is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setItemBg(curSelectPos);
                }
            },120);
        }
        // Only this row's state is set here: setItemBg notifies a data change, which would bind
        // the rows again without end.
        view.findViewById(ResUtil.getId(mContext, "listv_pay_root")).setEnabled(i == curSelectPos);
        return view;
    }

    /**
     * Enables the root of the row at position i and disables the roots of all other rows in views,
     * then asks for a rebind. The cast requires each row view to be a LinearLayout, which holds
     * only if the layout's root is one.
     */
    private void setItemBg(int i) {
        for (int key : views.keySet()) {
            if (views.get(key) != null)
                ((LinearLayout) views.get(key)).findViewById(ResUtil.getId(mContext, "listv_pay_root")).setEnabled(key == i);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        ImageView listv_pay_icon;
        TextView listv_pay_amount;
    }

    /**
     * 点击事件接口
     */
    public interface ItemClick {
        void onItemClick(View view, int position, GetPayBean.PayList data);
    }


    public void setItemListener(ItemClick itemlistener) {
        this.mItemListener = itemlistener;
    }

    private Map<String, File> fileMap = new HashMap<>();

}
